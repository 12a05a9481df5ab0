package game4;

/**
 * DungeonListWindow contains the list of dungeons. Clicking on one dungeon will perform the corresponding action.
 */
final public class DungeonListWindow extends ListDialog {
	/**
	 * Close
	 */
	private Widget closeButton;
	
	/**
	 * Enter
	 */
	private Widget enterButton;
	/**
	 * Statically stored list of dungeon
	 */
	static public ObjectList dungeonList;
	
	/**
	 * When set, the close button shows the leave label.
	 */
	static public boolean initialized;
	
	/**
	 * An instance of the DungeonListWindow
	 */
	static public DungeonListWindow instance;
	
	static {
		// The class registers with the id 72 and then sets its statics through the same method
		// that is used to reset them.
		Static.regClass(72);
		cinitclone();
	}
	
	/**
	 * Sets the static fields to their initial values.
	 */
	static public void cinitclone(){
		dungeonList = new ObjectList("ListDungeon.vecDungeon");
		initialized = false;
	}
	
	/**
	 * Costructor for DungeonList
	 */
	public DungeonListWindow(byte dialogType, ObjectList listData, String title){
		// The dialogType argument is ignored, and the super call always passes -4.
		super((byte) -4, listData, title,180,180);
		controls.clear();
		
		closeButton    = new Widget(Strings.close, 0 , this);
		enterButton = new Widget(Strings.enter, 1 , this);
		
		// The close button's label is chosen only once, when the window is built, so changing
		// initialized later does not change an open window.
		if (initialized) {
			closeButton.label = Strings.leave;
		}
		
		selectedEntry = null;
		
		controls.add(closeButton);
		controls.add(enterButton);
		layoutControls(0, controls);
	}
	/**
	 * Handle the action
	 */
	public void onKey(int kind, int id) {
	    // Only kinds 0 and 1 are handled here. Any other kind goes to the list dialog.
	    switch(kind) {
	    case 0:
	    	ActionSender.getInstance().sendDungeonAction((byte)1);
	    	break;
	    case 1:
	    	ActionSender.getInstance().sendDungeonAction((byte)2);
			MainCanvas.mainPanel.refresh();
			break;
		default:
			super.onKey(kind, id);
	    }
	}

	/**
	 * Draws the list entry
	 */
	public void drawEntry(ScreenGraphics graphics, Player2 entry, int lineHeight, int totalLines, int lineWidth, int paddingBottom) {
		String s = entry.name;
	    if(entry.level >= 0) {
	        s += " - "+ entry.level;
	    }
	    //entry icon
	    graphics.drawImage(PacketHandler2.entryIcon, lineHeight+8, totalLines+6, 3);
	    if(entry.state == 1){
	    	PacketHandler2.statusIcons.drawIcon(2,lineHeight+8,totalLines+6,0, 3,graphics);
	    	
	    }
	    if(entry.state == 2){
	    	PacketHandler2.statusIcons.drawIcon(1,lineHeight+8,totalLines+6,0, 3,graphics);
	    	
	    }
	    PacketHandler2.drawLabel(graphics,s,lineHeight+20,totalLines,0,(byte)0,(byte)7);
		Assets.listFont.drawString(graphics,Audio.formatInfo(entry.info),lineHeight+pad, totalLines+17, 0);
	}
	
	/**
	 * After clears, dungeonList is null rather than empty, so code must call cinitclone before the
	 * list is used again.
	 */
	static public void clears(){
		dungeonList = null;
		initialized = false;
        instance = null;
	}
	

}
