package game6;

/**
 * Sliding main menu overlay displayed on the left side of the screen.
 * Contains the primary navigation entries and supports smooth
 * slide-in/out animation with scroll dragging.
 */
public final class MainMenu extends Menu
{
	/** Singleton instance reused across open/close cycles */
	private static MainMenu instance;
	/** Pre-loaded sprite sheets for menu entry icons */
	public static SpriteSheet[] icons;
	/** Background tile image drawn behind menu items */
	public static SpriteImage tile;
	/** Arrow chevron sprite displayed at the edge of the menu */
	public static SpriteImage arrow;
	/** Drag-scrollable area that handles vertical touch scrolling of entries */
	private DragScroller scrollArea;
	private boolean closing = false;
	/** Pixels per frame for the slide animation */
	private int scrollSpeed = 10;
	/** Current horizontal offset of the menu (off-screen when hidden) */
	private int scrollX;
	/** Menu entry definitions: {actionId, iconIndex} pairs */
	private static int[][] menuEntries;
	/** Border line colors next to the arrow, two per state: 0=settled, 1=sliding */
	private int[] colors = {-7387904, -1, -1, -5360};
	
	static {
		Static.regClass(38);
		cinitclone();
	}
	
	public static void cinitclone()
	{
		int[][] array = new int[13][2];
		// Each pair is an action id and an icon index. Rows 10 and 12 swap their icons; every
		// other row uses the same value for both.
		array[0] = new int[] { 0, 0 };
		array[1] = new int[] { 12, 12 };
		array[2] = new int[] { 7, 7 };
		array[3] = new int[] { 2, 2 };
		array[4] = new int[] { 14, 14 };
		array[5] = new int[] { 15, 15 };
		array[6] = new int[] { 13, 13 };
		array[7] = new int[] { 3, 3 };
		array[8] = new int[] { 5, 5 };
		array[9] = new int[] { 6, 6 };
		array[10] = new int[] { 9, 8 };
		array[11] = new int[] { 11, 11 };
		array[12] = new int[] { 8, 9 };
		menuEntries = array;
	}
	
	/** Returns existing instance or creates a new MainMenu */
	public static MainMenu layoutPosition()
	{
		if (instance == null) {
			instance = new MainMenu();
		}
		return instance;
	}
	
	/** Rebuilds the menu items list: filters entries by player state, sets up
	 * the layout, and initializes the drag scroller */
	public final void handleTouch()
	{
		reset();
		this.closing = false;
		this.defaultItem = new Widget2("", -1, this);
		if (Game.usesTouchControls()) {
			this.selectedIndex = 0;
		} else {
			this.selectedIndex = -1;
		}
		this.menuItems = new ObjectList();
		for (int i = 0; i < menuEntries.length; i++) {
			// Entries 6 and 10 appear only when their condition holds: party members exist, or a
			// chat channel is open. Every other listed id is always shown.
			if (menuEntries[i][0] <= 5 || (menuEntries[i][0] == 6 && 
				Player.partyList.size() > 0) || menuEntries[i][0] == 7 || 
				menuEntries[i][0] == 8 || menuEntries[i][0] == 9 || 
				menuEntries[i][0] == 12 || menuEntries[i][0] == 11 || 
				(menuEntries[i][0] == 10 && GameScreen.session.chatChannel != null) ||
				menuEntries[i][0] == 13 || menuEntries[i][0] == 14 || menuEntries[i][0] == 15) {
				int index = menuEntries[i][0];
				// Ids outside the label table fall back to the unknown label instead of throwing.
				String itemText = (index >= 0 && index < Strings.menuLabels.length) ? 
					Strings.menuLabels[index] : Strings.unknownLabel;
				Widget2 btn;
				(btn = new Widget2(itemText, menuEntries[i][0], this)).setIcon(icons[menuEntries[i][1]]);
				this.menuItems.add(btn);
			}
		}
		this.width = 60;
		this.scrollX = -40;
		this.itemHeight = 50;
		this.posX = 0;
		if (Game.fullRedraw) {
			this.posX = 30;
		}
		this.posY = 0;
		this.scrollArea = new DragScroller(this.posX, this.posY, this.itemHeight, Screen.height, 
			0, 0, this.menuItems.size() * this.itemHeight - Screen.height, true);
		resetTouch();
		this.active = true;
		// layoutPosition returns the shared instance, which becomes the active menu.
		Game.setMenu(layoutPosition());
		this.focusedItem = this.defaultItem;
	}

	/** Handles actions dispatched when a menu entry is tapped.
	 * Distinct action IDs(0-15) map to different panel views */
	public final void onAction(int wType, int wValue)
	{
		switch (wType) {
			case -1:
				this.closing = true;
				return;
			case 0:
			{
				ObjectList list;
				(list = new ObjectList()).add(Game.playerData.tabHelp);
				list.add(Game.playerData.tabInfo);
				Game.subMenu.showPanel(list, 2, Strings.menuTitle);
			}
			break;
			case 1:
				Game.playerData.tabInfo.activate();
				break;
			case 2:
				Game.playerData.tabBag.activate();
				break;
			case 3:
			{
				ObjectList list;
				(list = new ObjectList()).add(Game.playerData.tabQuests);
				list.add(Game.playerData.tabRewards);
				Game.subMenu.showPanel(list, 2, Strings.questMenuTitle);
			}
			break;
			case 4:
				Game.playerData.tabRewards.activate();
				break;
			case 5:
				Game.playerData.tabMap.activate();
				break;
			case 6:
				Game.playerData.tabSkills.activate();
				break;
			case 7:
				Game.playerData.tabGuild.activate();
				break;
			case 8:
				Game.playerData.tabFriends.activate();
				break;
			case 9:
				Game.playerData.tabSettings.activate();
				break;
			case 10:
				Game.playerData.tabShop.activate();
				break;
			case 11:
				if (!Game.canRetry()) {
					Game.playerData.tabLogout.activate();
				}
				break;
			case 12:
				Game.playerData.tabEvents.activate();
				break;
			case 13:
				Game.playerData.tabMail.activate();
				break;
			case 14:
				Game.playerData.tabChat.activate();
				break;
			case 15:
				Game.playerData.tabAbout.activate();
				break;
		}
	}

	/** Renders the sliding menu background tiles, arrow chevron, and
	 * labeled menu entries with highlight */
	public final void draw(GameGraphics gx)
	{
		Game.resetClip(gx);
		int x = this.posX + this.scrollX;
		// Tiles are square with the menu width as their side. Tiling runs to height / width
		// inclusive, so the last partial tile still covers the bottom edge.
		for (int i = 0; i <= Screen.height / this.width; i++) {
			gx.drawImage(tile, x, i * this.width, 0);
		}
		if (Game.fullRedraw) {
			for (int i = 0; i <= Screen.height / this.width; i++) {
				gx.drawImage(tile, x - 60, i * this.width, 0);
			}
		}
		int colorIdx = 0;
		// Any nonzero scrollX means the menu is still sliding, which selects the second arrow
		// frame and the second pair of colours.
		if (this.scrollX != 0) {
			colorIdx = 1;
		}
		gx.drawRegion(arrow, 0, colorIdx * 24, 13, 24, 0, x + this.width, Screen.height / 2 - 12, 0);
		gx.setColor(this.colors[colorIdx << 1]);
		gx.fillRect(x + this.width + 1, 0, 1, Screen.height / 2 - 12);
		gx.fillRect(x + this.width + 1, Screen.height / 2 + 12, 1, Screen.height / 2 - 12);
		gx.setColor(this.colors[(colorIdx << 1) + 1]);
		gx.fillRect(x + this.width, 0, 1, Screen.height / 2 - 11);
		gx.fillRect(x + this.width, Screen.height / 2 + 11, 1, Screen.height / 2 - 11);
		gx.translate(0, -this.scrollArea.target);
		for (int i = 0; i < this.menuItems.size(); i++) {
			Widget2 item = (Widget2)this.menuItems.get(i);
			int highlight = 0;
			if (this.selectedIndex == i) {
				highlight = 1;
			}
			item.drawFrame(gx, x + this.width / 2, 
				this.posY + this.itemHeight / 2 + i * this.itemHeight - 5, (byte)highlight);
			Fonts.menu.drawText(gx, item.label, x + this.width / 2, 
				this.posY + this.itemHeight / 2 + 7 + i * this.itemHeight, 2);
		}
	}

	/** Per-frame tick: slides the menu in or out, applies scroll momentum,
	 * and processes touch input for the menu entries */
	public final void tick()
	{
		if (!this.closing) {
			if (this.scrollX < 0) {
				this.scrollX += this.scrollSpeed;
			}
			this.scrollArea.applyMomentum();
			handleTouch2();
		} else {
			this.scrollX -= this.scrollSpeed;
			// The menu deactivates only once it has slid fully past its own width.
			if (this.scrollX < -this.width) {
				this.active = false;
			}
		}
	}

	/** Processes tapping on a menu entry: closes the menu if tapped outside,
	 * otherwise activates the tapped entry */
	public final void handleTouch2()
	{
		if (Game.tapped) {
			if (!Game.isPointerInRect(this.posX, this.posY, this.itemHeight, Screen.height)) {
				this.closing = true;
			} else {
				int tappedIndex;
				// The tapped row comes from the pointer y plus the scroll offset, divided by item
				// height. At scroll 30, y 80 and height 50, the result is row 2.
				if ((tappedIndex = (this.scrollArea.target + Game.pointerY) / this.itemHeight) >= 0 && 
					tappedIndex < this.menuItems.size()) {
					Widget2 menu;
					(menu = (Widget2)this.menuItems.get(tappedIndex)).activate();
					this.active = false;
				}
			}
		}
		this.scrollArea.trackX();
		super.handleTouch2();
	}

	/** Per-frame update: processes keyboard navigation (up/down/enter) and
	 * scrolls to the selection on touch devices */
	public final void update()
	{
		int prevIndex = this.selectedIndex;
		if (Game.isActionPressed(0) || Game.isActionPressed(1)) {
			this.selectedIndex--;
			Game.releaseActionKeys(0);
			Game.releaseActionKeys(1);
		} else if (Game.isActionPressed(2) || Game.isActionPressed(3)) {
			this.selectedIndex++;
			Game.releaseActionKeys(2);
			Game.releaseActionKeys(3);
		}
		// Keeps the selection within the list after stepping up or down.
		this.selectedIndex = Draw.clamp(this.selectedIndex, this.menuItems.size() - 1, false);
		if (Game.keyHeld[5]) {
			Game.releaseHeldKey(5);
			if (this.selectedIndex < this.menuItems.size() && this.selectedIndex >= 0) {
				((Widget2)this.menuItems.get(this.selectedIndex)).activate();
				this.active = false;
			}
		}
		if (prevIndex != this.selectedIndex && 
			Game.usesTouchControls()) {
			// Only touch devices scroll the list to follow the selection; it is centred near the
			// middle of the screen.
			this.scrollArea.setPosition((this.selectedIndex + 1) * this.itemHeight - Screen.height / 2);
		}
		refreshLayout();
	}

	public static void clears() {
		instance = null;
		icons = null;
		tile = null;
		arrow = null;
		menuEntries = null;
	}
}
