/*
 * A popup with seven on/off chat filter rows. initLayout marks every row except the first as
 * selected and builds a save button. draw shows a check sprite for each row. Key input moves a
 * cursor and toggles the row under it, and pointer input toggles the clicked row. The static
 * selected array is shared with canSend, which answers for each message type and sender name.
 */
package game4;

public final class ChatFilterPanel extends PopupDialog {

	/**
	 * Static, so the choices from the last layout carry over to later panel instances until clears
	 * sets the array to null; 1 means selected.
	 */
	private static int[] selected;
	private int rowHeight;
	public static boolean spamWarned;

	@Override
	public final void initLayout() {
		selected = new int[7];
		for (int index = 0; index < selected.length; index++) {
			if (index != 0) {
				selected[index] = 1;
			}
		}
		width = 180;
		maxWidth = width;
		rowHeight = 24;
		// width is fixed at 180, so the below-210 branch always applies and itemHeight ends up as
		// 20.
		itemHeight = 26;
		if (width < 210) {
			itemHeight = 20;
		}
		height = 190;
		x = Screen.centerX - (width / 2);
		y = (Screen.centerY - (height / 2)) + 10;
		if (Game.hasPointerEvents) {
			shadowOffset = 28;
		}
		items = new ObjectList();
		Widget button = new Widget(Strings.saveLabel, 15, this);
		// With pointer events the save button sits beside the panel's top-right corner; otherwise
		// it becomes soft key 2 and takes focus.
		if (Game.hasPointerEvents) {
			button.setLayout(x + width + 3, y - 5, Labels.sheetA, "");
			pointerButton = button;
		} else {
			button = PacketHandler2.toSoftKey(button, 2);
			focusButton = button;
		}
		items.add(button);
	}
	// 第一项为总设置，若其他未选中，则第一项未选中，选中则为之，若第一项选中，则其他项选中
	// 第0项需要选中那么选择和非系统好友消息可选，选中共享不可选
	@Override
	public final void draw(ScreenGraphics graphics) {
		Game.setupClip(graphics);
		int textY = y + rowHeight / 2;
		int textX = x + 15;
		drawBackground(graphics, Screen.centerX
				- (currentWidth / 2), y - 7, currentWidth, height, 0);

		graphics.setClip(Screen.centerX - (currentWidth / 2), 0, currentWidth, Screen.screenHeight);

		if (Game.usesPointerInput()) {
			// Highlight bar for the cursor row, widened by shadowOffset on each side.
			int highlightY = textY - (rowHeight >> 2) - 1;
			int highlightWidth = width - 36;
			int highlightTop = highlightY;
			int highlightX = textX + 3;
			ScreenGraphics canvas = graphics;
			ChatFilterPanel self = this;
			canvas.setColor(-2458);
			canvas.fillRect(highlightX - self.shadowOffset, highlightTop + (self.cursor * self.rowHeight), highlightWidth
					+ (self.shadowOffset << 1), self.rowHeight);
		}

		for (int index = 0; index < Strings.filterNames.length; index++) {
			int iconX = textX + 5;
			Assets.textFont.drawString(graphics, Strings.filterNames[index], iconX + 14, textY, 0);
			graphics.drawImageRegion(PacketHandler2.slotSheet, 0, 0, 20, 20, 0, iconX, textY + 6, 3);
			// Check sprite frame 2 marks a selected row and frame 1 an unselected one.
			if (selected[index] == 1) {
				PacketHandler2.checkSprites.drawSprite(2, iconX, textY + 5, 0, 3, graphics);
			} else {
				PacketHandler2.checkSprites.drawSprite(1, iconX, textY + 5, 0, 3, graphics);
			}
			textY += rowHeight;
		}

		drawToast(graphics);
		Game.setupClip(graphics);
		if (items != null) {
			for (int index = 0; index < items.size(); index++) {
				Widget widget = (Widget) items.get(index);
				widget.draw(graphics, widget.posX, widget.posY);
			}
		}
	}

	@Override
	public final void handleInput() {
		if (Game.isKeyGroupActive(1)) {
			if (cursor > 0) {
				cursor--;
			}
			Game.releaseKeyGroup(1);
		} else if (Game.isKeyGroupActive(3)) {
			if (cursor < selected.length - 1) {
				cursor++;
			}
			Game.releaseKeyGroup(3);
		} else if (Game.keyHeldFlags[5]) {
			Game.clearKeyHold(5);
			if (selected[cursor] == 1) {
				selected[cursor] = 0;
			} else{//已选中
				selected[cursor] = 1;
			}
		}
	}

	@Override
	public final void handleClick() {
		int rowY = y + 5;
		int x = this.x;
		for (int index = 0; index < selected.length; index++) {
			int clickX;
			// The first row whose band contains the release is toggled, its key text is shown as a
			// toast and the cursor moves to it. The release is then consumed, so the base class
			// does not handle it too.
			if (Game.isReleaseInRect(clickX=x + 5, rowY, width - 25, rowHeight)) {
				if (selected[index] == 1) {
					selected[index] = 0;
				} else{//已选中
					selected[index] = 1;
				}
				Game.pointerReleased = false;
				setToast(Strings.filterKeys[index]);
				cursor = index;
				return;
			}
			rowY += rowHeight;
		}
		super.handleClick();
	}
	//选中与未选中状态
	// 选择和非系统好友消息可选
	//判断发送的消息选中还是未选中的类型
	public static boolean canSend(int msgType, String name) {
		// Returns false if the panel was never laid out or msgType is outside 0..6. If row 0 is
		// selected, every type returns true; otherwise a selected row returns false. For type 1,
		// members get false when the name exactly matches a friend's and true otherwise.
		// Non-members get true, and the first such call sends action 2 once, guarded by
		// spamWarned.
		if (selected == null) {
			return false;
		}
		if ((msgType < 0) || (msgType >= selected.length)) {
			return false;
		}
		if (selected[0] == 1) {//已选中
			return true;
		}
		if (selected[msgType] == 1) {//已选中
			return false;
		}
		if (msgType == 1) { //发送人的消息
			if (Camera.isMember) {
				for (int index = 0; index < Player.friendList.size(); index++) {
					Player2 friend = (Player2) Player.friendList.get(index);
					if (friend.name.compareTo(name) == 0) {
						return false;
					}
				}
				return true;
			}
			if (!spamWarned) {
				ActionSender.getInstance().sendAction((byte) 2, 0);
				spamWarned = true;
			}
			return true;
		}
		// 系统消息
		if (selected[msgType] == 0) {//未选中
			return true;
		}
		return false;
	}

	public static void sendSpamStat() {
		if (selected == null) {
			return;
		}
		// Stores only the last row's state, as a one-byte record under SUB_SPAM.
		MathUtil.saveRecord("SUB_SPAM", new byte[] { (byte) selected[selected.length - 1] });
	}

	static {
		Static.regClass(105);
		cinitclone();
	}
	public static void cinitclone(){
		spamWarned=false;
	}
	public static void clears(){
		selected=null;
		spamWarned=false;
	}
}
