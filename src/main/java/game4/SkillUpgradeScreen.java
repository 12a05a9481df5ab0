/*
 * Shows the player's learned skills as a scrollable list beside two upgrade slots, and sends skill
 * requests to the server. The constructor filters Player.skillList into skills, sizes the scroll
 * range from the row count, and lays out the buttons and slot positions. After that, draw, tick,
 * handleKeys and handleTouch run each frame against the shared selectedIndex and
 * scrollList.offset. Selecting a row starts descriptionText scrolling that skill's name, and the
 * OK and action buttons route through onButtonClick to ActionSender. UpgradeScreen.items is
 * static; allocSlots creates it with one entry per slot position.
 */
package game4;

public final class SkillUpgradeScreen extends UpgradeScreen
{
	/**
	 * Holds learned skills only, in Player.skillList order; an index here is the row number used
	 * by selectedIndex, drawing and hit testing.
	 */
	private ObjectList skills;
	/**
	 * Height in pixels of one list row; the scroll range, the visible-row window, the selection
	 * highlight and touch hit testing all multiply or divide by it.
	 */
	private int rowHeight;
	private int padding2;
	private TextScroller descriptionText;
	public static SkillUpgradeScreen instance;
	
	public SkillUpgradeScreen() {
		this.skills = new ObjectList("ScreenUpgradeSkillDevil.vecSkill");
		this.rowHeight = 34;
		this.padding2 = 5;
		this.descriptionText = new TextScroller(0);
		this.mode = 9;
		this.title = Strings.skillTitle;
		this.state = 0;
		this.padding = 10;
		this.screenWidth = 290;
		this.screenHeight = 180;
		// These are derived from the unclamped 290 by 180 size, so gridWidth is 145 and gridHeight
		// 150 even when the clamps below shrink the screen size.
		this.gridWidth = this.screenWidth / 2;
		this.gridHeight = this.screenHeight - this.padding * 3;
		this.cellSize = 24;
		if (canvas.touchMode) {
			this.cellSize = 28;
		}
		if (this.screenWidth > Screen.width) {
			this.screenWidth = Screen.width;
		}
		// The height is capped at the screen height minus twice canvas.tickLimit.
		if (this.screenHeight > Screen.height - (canvas.tickLimit << 1)) {
			this.screenHeight = Screen.height - (canvas.tickLimit << 1);
		}
		this.screenX = Screen.centerX - this.screenWidth / 2;
		this.screenY = Screen.centerY - this.screenHeight / 2 + 5;
		this.gridX = this.screenX + 5;
		this.gridY = this.screenY + 20;
		this.titleX = this.gridX + this.gridWidth + 4;
		this.skills.clear();
		for (int i = 0; i < Player.skillList.size(); ++i) {
			final SkillInfo skill;
			// A skill is listed only if its level is non-negative and its learnedFlag equals 1.
			if ((skill = (SkillInfo)Player.skillList.get(i)).level >= 0 && skill.learnedFlag == 1) {
				this.skills.add(skill);
			}
		}
		// The scroll extent is the list height minus the visible height plus 10: six skills give
		// 6*34-150+10 = 64, while four or fewer give a negative value.
		final int i = this.skills.size() * this.rowHeight - this.gridHeight + 10;
		this.scrollList = new ScrollPhysics(this.screenX, this.screenY + 30, this.screenWidth, this.gridHeight, 0, 0, i, true);
		this.buttonBack = new Widget(Strings.closeLabel, -1, this);
		this.buttonOk = new Widget(Strings.okLabel, 0, this);
		this.buttonAction = new Widget(Strings.actionLabel, 1, this);
		if (canvas.touchMode) {
			// The touch layout places the action button under the slot column and the close button
			// at the panel's top-right corner, and wraps OK through PacketHandler2.wrap before
			// registering all three.
			this.buttonAction.setLayout(this.screenX + this.gridWidth + (this.screenWidth - this.padding * 3 - this.gridWidth) / 2 + this.cellSize / 2, this.screenY + this.screenHeight - Widget.defaultHeight / 2 - 5, null, this.buttonAction.label);
			this.buttonBack.setLayout(this.screenX + this.screenWidth - 15, this.screenY - 15 + 10 + 8, ActionMenu2.sheetA, "");
			this.buttonOk = PacketHandler2.wrap(this.buttonOk, 1);
			this.buttons.add(this.buttonBack);
			this.buttons.add(this.buttonAction);
			this.buttons.add(this.buttonOk);
			if (canvas.usesTouchLayout()) {
				this.backTouch = this.buttonBack;
				this.okTouch = this.buttonOk;
				this.actionTouch = this.buttonAction;
			}
		}
		else {
			this.backSlot = this.buttonBack;
			this.okSlot = this.buttonOk;
			this.actionSlot = this.buttonAction;
		}
		// This is a sixth of the space right of the list; at width 290 it is (290-30-145)/6 = 19.
		// The first slot sits 19 px past the list and the second 19<<2 = 76 px further, both
		// centred vertically.
		final int slotX = this.screenX + this.gridWidth + (this.screenWidth - this.padding * 3 - this.gridWidth) / 6;
		final int n2 = this.screenY + this.screenHeight / 2 - this.cellSize / 2;
		(this.slotPositions = Grid.newArray(2, 2))[0][0] = slotX;
		this.slotPositions[0][1] = n2;
		this.slotPositions[1][0] = slotX + ((this.screenWidth - this.padding * 3 - this.gridWidth) / 6 << 2);
		this.slotPositions[1][1] = n2;
		// Replaces the earlier zero-width scroller; its limit is 145-34-10 = 101 px, the width
		// left for the name after the icon column.
		this.descriptionText = new TextScroller(this.gridWidth - this.rowHeight - 10);
		this.allocSlots();
	}

	public final void allocSlots() {
		// Has one entry per slot position, which is two here; onButtonClick and
		// sendUpgradeRequests read only index 0.
		UpgradeScreen.items = new Equipment[this.slotPositions.length];
	}
	
	public final void onButtonClick(final int n, final int n2) {
		final Equipment equipment;
		switch (n) {
			case 0: {
				// Sends request type 9 with the highlighted skill's itemId; nothing is sent when
				// no row is selected (-1) or the index is out of range.
				if (this.selectedIndex >= 0 && this.selectedIndex < this.skills.size()) {
					final SkillInfo skill = (SkillInfo) this.skills.get(this.selectedIndex);
					ActionSender.getInstance().sendRequest((byte)9, skill.itemId, (byte)104, (short)0);
				}
				return;
			}
			case -1: {
				// Reopens the parent panel on its own parent, or steps the navigator back when
				// there is no parent.
				if (this.parentPanel != null) {
					this.parentPanel.openFrom(this.parentPanel.parentPanel);
				}
				else {
					canvas.navigator.back();
				}
				break;
			}
			case 1: {
				// The action button needs equipment in the first slot; that item's id and category
				// go with request type 12.
				if ((equipment = UpgradeScreen.items[0]) != null) {
					ActionSender.getInstance().sendRequest((byte)12, equipment.itemId, equipment.category, (short)0);
					break;
				}
				break;
			}
		}
	}
	
	public final void draw(final ScreenGraphics g) {
		if (this.parentPanel != null) {
			this.parentPanel.draw(g);
		}
		canvas.clipScreen(g);
		this.renderFrame(g);
		// renderPanel clips to the list column and translates by the scroll offset, so rows below
		// are drawn at row*rowHeight in list coordinates.
		this.renderPanel(g);
		final ScreenGraphics g2 = g;
		final SkillUpgradeScreen skillUpgradeScreen = this;
		final int padding2 = this.padding2;
		int n = 0;
		// Only rows from first to last are drawn. With offset 100, first is 100/34-1 = 1 and last
		// is 150/34+2+1 = 7, leaving a spare row on each side. n still advances for every row, so
		// each row's y stays tied to its index.
		final int first = skillUpgradeScreen.scrollList.offset / skillUpgradeScreen.rowHeight - 1;
		final int last = skillUpgradeScreen.gridHeight / skillUpgradeScreen.rowHeight + 2 + first;
		// The highlight is drawn before the rows so the icons and text land on top of it.
		if (skillUpgradeScreen.selectedIndex >= 0 && skillUpgradeScreen.selectedIndex < skillUpgradeScreen.skills.size()) {
			g2.setColor(-2047864);
			g2.fillRect(skillUpgradeScreen.padding2 + 2, skillUpgradeScreen.selectedIndex * skillUpgradeScreen.rowHeight + 2, skillUpgradeScreen.gridWidth - 3, skillUpgradeScreen.rowHeight - 4);
			g2.fillRect(skillUpgradeScreen.padding2 + skillUpgradeScreen.gridWidth - 1, skillUpgradeScreen.selectedIndex * skillUpgradeScreen.rowHeight + 3, 1, skillUpgradeScreen.rowHeight - 5);
		}
		for (int i = 0; i < skillUpgradeScreen.skills.size(); ++i) {
			if (i >= first && i <= last) {
				final SkillInfo skillInfo2;
				final String name;
				skillInfo2 = (SkillInfo)skillUpgradeScreen.skills.get(i);
				name = skillInfo2.name;
				
				skillInfo2.draw(g2, padding2 + skillUpgradeScreen.rowHeight / 2, n + skillUpgradeScreen.rowHeight / 2);
				// The first row also gets a separator above it; every row gets one below.
				if (i == 0) {
					g2.setColor(-2243683);
					g2.fillRect(padding2 + 1, n - 1, skillUpgradeScreen.gridWidth - 1, 2);
					g2.fillRect(padding2 + 1 + skillUpgradeScreen.gridWidth - 1, n, 1, 2);
				}
				g2.setColor(-2243683);
				g2.fillRect(padding2 + 1, n + skillUpgradeScreen.rowHeight - 1, skillUpgradeScreen.gridWidth - 1, 2);
				g2.fillRect(padding2 + 1 + skillUpgradeScreen.gridWidth - 1, n + skillUpgradeScreen.rowHeight, 1, 2);
				// While the selected name scrolls, it is clipped to descriptionText.limit and
				// shifted left by its position. renderPanel is then called to set the list clip
				// again for the remaining rows.
				if (skillUpgradeScreen.selectedIndex == i && skillUpgradeScreen.descriptionText.scrolling) {
					g2.setClip(padding2 + skillUpgradeScreen.rowHeight + skillUpgradeScreen.padding2, n, skillUpgradeScreen.descriptionText.limit, skillUpgradeScreen.rowHeight);
					Assets.fontName.draw(g2, name, padding2 + skillUpgradeScreen.rowHeight + skillUpgradeScreen.padding2 - skillUpgradeScreen.descriptionText.position, n + skillUpgradeScreen.padding2 / 2 + 1, 0);
					skillUpgradeScreen.renderPanel(g2);
				}
				else {
					Assets.fontName.draw(g2, name, padding2 + skillUpgradeScreen.rowHeight + skillUpgradeScreen.padding2, n + skillUpgradeScreen.padding2 / 2 + 1, 0);
				}
				// The second text line reads bonusPrefix, baseValue, " + ", bonusPercent and "%",
				// e.g. the prefix followed by "12 + 5%".
				Assets.fontDetail.draw(g2, new StringBuffer(String.valueOf(Strings.bonusPrefix)).append(skillInfo2.baseValue).append(" + ").append(skillInfo2.bonusPercent).append("%").toString(), padding2 + skillUpgradeScreen.rowHeight + skillUpgradeScreen.padding2, n + skillUpgradeScreen.padding2 / 2 + canvas.lineHeight + 1, 0);
			}
			n += skillUpgradeScreen.rowHeight;
		}
		// Calls clipScreen again before drawing the HUD, slots and buttons outside the list
		// column.
		canvas.clipScreen(g);
		Hud.drawAt(g, -Hud.width + 8, -Hud.height + 3);
		this.renderEffects(g, -1);
		renderSlots(g);
		this.renderCostText(g);
		if (this.buttons != null && canvas.canInteract()) {
			// Buttons are drawn only while canvas.canInteract() holds.
			for (int n2 = 0; n2 < this.buttons.size(); ++n2) {
				final Widget widget;
				(widget = (Widget)this.buttons.get(n2)).draw(g, widget.posX, widget.posY);
			}
		}
		this.renderBase(g);
		Hud.draw(g, Screen.centerX - Hud.panelWidth / 2, 0 + this.topBar.topY, true, 0);
		this.renderEffects(g, 0);
	}
	
	public final void renderCostText(final ScreenGraphics g) {
		// Draws Strings.percentLabel followed by a fixed "50%" beside the list at titleX, gridY.
		Assets.fontTitle.draw(g, new StringBuffer(String.valueOf(Strings.percentLabel)).append("50%").toString(), this.titleX, this.gridY, 0);
	}
	
	private void renderPanel(final ScreenGraphics g) {
		canvas.clipScreen(g);
		// The clip covers the list column. The translation puts row 0 at screenY+25 and shifts it
		// up by scrollList.offset, which the row drawing in draw relies on.
		g.setClip(this.screenX + 2, this.screenY + 20 + 2, this.gridWidth + 4, this.gridHeight - 1 - this.padding2 - 1 + 5);
		g.translate(this.screenX, this.screenY + 25);
		g.translate(0, -this.scrollList.offset);
	}
	
	public final void tick() {
		if (this.parentPanel != null) {
			this.parentPanel.tick();
		}
		this.scrollList.applyMomentum();
		// Finished effects are removed and i is stepped back, so the element that moves into that
		// index is not skipped.
		for (int i = 0; i < this.effects.size(); ++i) {
			final Scene scene;
			(scene = (Scene)this.effects.get(i)).update();
			if (scene.finished) {
				this.effects.remove(scene);
				--i;
			}
		}
		final SkillUpgradeScreen skillUpgradeScreen = this;
		skillUpgradeScreen.updateFinish();
		skillUpgradeScreen.descriptionText.update();
	}
	
	public final void updateState() {
		this.updateFinish();
	}
	
	public final void handleKeys() {
		if (this.state != 0) {
			return;
		}
		boolean b = false;
		if (canvas.isActionPressed(1)) {
			--this.selectedIndex;
			canvas.releaseActionKeys(1);
			b = true;
		}
		else if (canvas.isActionPressed(3)) {
			++this.selectedIndex;
			canvas.releaseActionKeys(3);
			b = true;
		}
		if (b) {
			// Centres the newly selected row; for index 3 this is 3*34-75+17 = 44. The offset uses
			// the index before selectIndex clamps it.
			int offset = this.selectedIndex * this.rowHeight - this.gridHeight / 2;
			if (this.selectedIndex > 0) {
				offset += this.rowHeight / 2;
			}
			this.scrollList.setPosition(offset);
			this.selectIndex();
		}
		this.updateBase();
		this.updateIdle();
	}
	
	public final void selectIndex() {
		// PacketHandler2.clamp bounds selectedIndex against the last row before the name scroller
		// restarts for that skill.
		this.selectedIndex = PacketHandler2.clamp(this.selectedIndex, this.skills.size() - 1, false);
		if (this.selectedIndex >= 0 && this.selectedIndex < this.skills.size()) {
			SkillInfo skillInfo;
			skillInfo = (SkillInfo)this.skills.get(this.selectedIndex);
			this.descriptionText.start(skillInfo.name, Assets.fontTitle);
		}
	}
	
	public final void handleTouch() {
		if (this.state != 0) {
			return;
		}
		this.scrollList.trackVertical();
		if (canvas.isPointerInArea(this.screenX, this.screenY, this.gridWidth, this.gridHeight)) {
			// Maps pointer y to a row through gridY and the scroll offset: 80 px below gridY at
			// offset 0 gives row 80/34 = 2.
			final int n = (canvas.pointerY - this.gridY + this.scrollList.offset) / this.rowHeight;
			final int size = this.skills.size();
			if (n >= 0 && n < size) {
				canvas.pointerDragged = false;
				// A second tap on the already selected row activates the OK button; a tap on
				// another row only selects it. A tap below the last row clears the selection.
				if (n == this.selectedIndex) {
					this.buttonOk.activate();
				}
				else {
					this.busy = false;
					this.selectedIndex = n;
					this.selectIndex();
				}
			}
			else {
				this.busy = false;
				this.selectedIndex = -1;
			}
		}
		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); ++i) {
				final Widget widget;
				(widget = (Widget)this.buttons.get(i)).handleInput();
			}
		}
		this.handleTouchBase();
	}
	
	/**
	 * Sends no request itself. It finds the Player.skillList entry whose itemId matches the first
	 * slot's item and copies that entry's baseValue and bonusPercent into the matching entry in
	 * skills. It returns early if the slot is empty or no skill matches.
	 */
	public final void sendUpgradeRequests() {
		if (UpgradeScreen.items[0] == null) {
			return;
		}
		SkillInfo desc = null;
		for (int i = 0; i < Player.skillList.size(); i++) {
			final SkillInfo tmp = (SkillInfo) Player.skillList.get(i);
			if (tmp.itemId == UpgradeScreen.items[0].itemId) {
				desc = tmp;
				break;
			}
		}
		if (desc == null) {
			return;
		}
		for (int i = 0; i < this.skills.size(); i++) {
			final SkillInfo tmp = (SkillInfo) this.skills.get(i);
			if (tmp.itemId == UpgradeScreen.items[0].itemId) {
				tmp.baseValue = desc.baseValue;
				tmp.bonusPercent = desc.bonusPercent;
				break;
			}
		}
	}
	
	public static void cinitclone()
	{
	}
	
	public static void clears()
	{
		instance = null;
	}
	
	static {
		// Runs once when the class loads, registering it with Static before the empty cinitclone.
		Static.regClass(19);
		cinitclone();
	}
}
