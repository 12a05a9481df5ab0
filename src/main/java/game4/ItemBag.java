/*
 * Shows a scrollable list of Player2 entries with a cost line in the header, and gives each row
 * its own action Widget kept in entries2 at the same index. The constructor picks each row
 * button's action code from player.info.kind: 0 gives view (7), 1 gives disabled (8), and anything
 * else gives active (9). onKey then opens an InventoryScreen for code 7, or sends the row's index
 * through ActionSender for codes 8 and 9. tick, handleClick and draw all read this.scroll, which
 * layoutScroll rebuilds to fit the rows, and handleClick moves the row buttons to follow the
 * scroll offset.
 */
package game4;

// List dialog showing the bag's entries, each row with its own action button.
public final class ItemBag extends ListDialog {
  /**
   * Amount shown beside the cost label in the header; drawTitle formats it with Hud.formatItem.
   */
  private int cost;
  /**
   * Row buttons in the same order as entries, so activateEntry, drawEntry and onCancel look them
   * up by row index.
   */
  private ObjectList entries2 = new ObjectList();
  /**
   * Holds the spriteWidth of the first button built while it is still 0; in touch mode drawEntry
   * subtracts it from the space left for the entry's info.
   */
  private int firstEntryId;
  private ScrollBar scrollBar;
  /**
   * Width given to each entry's info drawing; drawEntry centres it and clips to it.
   */
  private int entryTextWidth;

  public static ItemBag instance;

  static {
    // Registers the class under its fixed id, then runs the empty cinitclone.
    Static.regClass(89);
    cinitclone();
  }
  
  public ItemBag(ObjectList items, int cost) {
    super((byte)0, items, Strings.itemListTitle, 200, 180);
    this.firstEntryId = 0;

	  this.scrollBar = new ScrollBar();
	  this.entryTextWidth = 93;
	 
	  this.cost = cost;
	    // Without touch input the dialog is capped at 160 wide and centred again horizontally.
	    if (!MainCanvas.touchMode) {
	      if (this.width > 160) {
	        this.width = 160;
	      }
	      this.left = (Screen.centerX - this.width / 2);
	    }
	    this.bottomY = 55;
	    this.rowHeight = 53;
	    // With a height of 180 this gives 180 - 55 - 10 = 115 pixels of list, a little over two
	    // 53-pixel rows.
	    this.listHeight = (this.height - this.bottomY - 10);
	    
	    // In touch mode the cancel button is not added to controls; it becomes an unlabelled close
	    // icon near the top-right corner, and draw paints it separately.
	    this.controls.clear();
	    if  (!MainCanvas.touchMode)  {
	      this.controls.add(this.confirmButton);
	    }
	    if (MainCanvas.touchMode) {
	      this.cancelButton.setLayout(this.left + 20 + this.width - 36, this.top + 16 + 8, ActionMenu2.sheetA, "");
	    } else {
	    	this.controls.add(this.cancelButton);
	    }
	    // Row -1 makes onKey case 7 keep the current selectedRow, so the options menu opens
	    // whichever entry is selected.
	    this.optionButton.actionCode = 7;
	    this.optionButton.actionArg = -1;
	    
	    Player2 player;
	    Widget button;
	    for (int i = 0; i < this.entries.size(); i++) {
	      player = (Player2)this.entries.get(i);
	      // Kind 1 gets a disabled button and any kind other than 0 or 1 gets a small active one;
	      // the action codes 7, 8 and 9 match the cases in onKey.
	      if (player.info.kind == 0) {
	    	  button = new Widget(Strings.viewLabel, 7, i, this);
	      } else if (player.info.kind == 1) {
	    	  button = new Widget(Strings.disabledLabel, 8, i, this);
	    	  button.setDisabled();
	      } else {
	    	  button = new Widget(Strings.activeLabel, 9, i, this);
	        button.setSmall();
	      }
	      // Row i's button sits 28 below its row top, so row 1 lands at top + 55 + 53 + 28 = top +
	      // 136 before scrolling; handleClick recomputes this minus the scroll offset.
	      button.setLayout(this.left + 150, this.top + this.bottomY + this.rowHeight * i + 28, Draw.buttonSheet, button.label);
	      
	      this.entries2.add(button);
	      if (this.firstEntryId == 0) {
	        this.firstEntryId = button.spriteWidth;
	      }
	    }
	    attachControls(this.controls);
	    
	    // Places the scroll bar along the right edge of the list area, inset by pad.
	    this.scrollBar.setBounds(this.left + this.width - 20 + pad, this.top + this.bottomY - 1, this.listHeight - pad, -7967666);
  }
  
  /**
   * Switches one row's button to the same state the constructor gives a non-0, non-1 kind: active
   * label, action 9 and small size. The index must be within entries2.
   */
  public final void activateEntry(byte index)
  {
    Widget button = (Widget)this.entries2.get(index);
    button.label = Strings.activeLabel;
    button.actionCode = 9;
    button.setSmall();
  }
  
  public final void onKey(int action, int row)
  {
    Player2 player;
    switch (action) {
    // Row -1 comes from optionButton, and it leaves the current selection in place.
    case 7: 
      if (row != -1) {
        this.selectedRow = row;
      }
      player = (Player2)this.entries.get(this.selectedRow);
      InventoryScreen.instance = new InventoryScreen(this.navigator, player);
      InventoryScreen.instance
    
        .showFor(MainCanvas.playerData);
      break;
    // Codes 8 and 9 both select the row and send item type 1 with the entry's index cast to a
    // byte.
    case 8: 
      this.selectedRow = row;
      player = (Player2)this.entries.get(this.selectedRow);
      ActionSender.getInstance().sendItem((byte)1, (byte)player.index);
      break;
    
    
    case 9: 
      this.selectedRow = row;
      player = (Player2)this.entries.get(this.selectedRow);
      ActionSender.getInstance().sendItem((byte)1, (byte)player.index);
    }
    
    
    // Every action, including those handled above, is passed on to the base list.
    super.onKey(action, row);
  }
  
  /**
   * Does nothing on an empty list. Otherwise it opens an options overlay whose only choice is
   * optionButton, which comes back through onKey as action 7.
   */
  public final void onSelect()
  {
    if (this.entries.size() == 0) {
      return;
    }
    this.selected = ((Player2)this.entries.get(this.selectedRow));
    if (this.selected != null)
    {
      ObjectList list = new ObjectList();
      list.add(this.optionButton);
      MainCanvas.backOverlay
        .showOptions(list, 2, Strings.optionsTitle);
    }
  }
  
  /**
   * The menu is always shown. It contains the selected row's button only when there are entries
   * and touch mode is off; otherwise the list is empty.
   */
  public final void onCancel()
  {
    ObjectList list = new ObjectList();
    String menuTitle = Strings.menuTitle;
    if (this.entries.size() > 0)
    {
      this.selected = ((Player2)this.entries.get(this.selectedRow));
      if ((this.selected != null) && (!MainCanvas.touchMode)) {
        list.add((Widget)this.entries2.get(this.selectedRow));
      }
    }
    MainCanvas.backOverlay
      .showOptions(list, 2, menuTitle);
  }
  
  /**
   * The parent panel is drawn first so that this dialog appears on top of it. On the blank screen
   * nothing but the parent is drawn.
   */
  public final void draw(ScreenGraphics g)
  {
    if (this.parentPanel != null) {
      this.parentPanel.draw(g);
    }
    if (MainCanvas.currentWorld == MainCanvas.blankScreen) {
      return;
    }
    MainCanvas.clipScreen(g);
    drawTitle(g);
    this.cancelButton.draw(g, this.cancelButton.posX, this.cancelButton.posY);
    int i = this.left + 20;
    int j = this.top + this.bottomY;
    drawFrame(g);
    // While open is false the rows are drawn. Otherwise a spinner is drawn whose frame advances
    // once every 6 frame ticks and wraps at frameCount.
    if (!this.open)
    {
      if (this.selectedRow >= 0) {
        drawRow(g, i, j - 1, this.width - 40);
      }
      for (int k = 0; k < this.entries.size(); k++)
      {
        // Draws a row only when its scrolled position overlaps the list area, allowing one row
        // height of slack at the top and the bottom.
        if ((j - this.scroll.offset + this.rowHeight >= this.top + this.bottomY) && (j - this.scroll.offset - this.rowHeight <= this.bottomY + this.listHeight + this.top)) {
        	drawEntry(g, (Player2)this.entries.get(k), i, j, k, this.width - 40);
        }
        j += this.rowHeight;
      }
    }
    else
    {
    	PopupDialog.spinner.drawFrame(MainCanvas.frameTick / 6 % PopupDialog.spinner.frameCount, this.left + this.width / 2, j + this.rowHeight, 0, 3, g);
    }
    // Resets the clip, because drawEntry may narrow it to the selected row's text column.
    MainCanvas.clipScreen(g);
    if (this.scroll.maxPosition > 0) {
      this.scrollBar.draw(g);
    }
    if (this.controls != null) {
      for (int k = 0; k < this.controls.size(); k++)
      {
        Widget button = (Widget)this.controls.get(k);
        button.draw(g, button.posX, button.posY);
      }
    }
    if (this.rightButton != null) {
      this.rightButton.draw(g, this.rightButton.posX, this.rightButton.posY);
    }
  }
  
  /**
   * Draws a 48-pixel row box, an 11-pixel header strip with the title, the formatted name and the
   * cost label, and then the entry's info centred in the space that is left.
   */
  public final void drawEntry(ScreenGraphics g, Player2 player, int x, int y, int index, int rowWidth)
  {
    if (player == null) {
      return;
    }
    
    g.setColor(-2573687);
    g.fillRect(x, y, rowWidth, 48);
    g.setColor(-5271191);
    g.fillRect(x + 2, y + 2, rowWidth - 4, 11);
    Draw.drawText(g, new StringBuffer(String.valueOf(Strings.itemListTitle)).append(" ").append(Hud.formatItem(player.info.name)).append(" ").append(Strings.costLabel).toString(), x + rowWidth / 2, y + 2, 2, (byte)5);
    Widget button;
    if ((MainCanvas.touchMode) ) {
      button = (Widget)this.entries2.get(index);
      button.draw(g);
    }
    int i;
    if (MainCanvas.touchMode) {
      // With width 160 the row is 120 wide, so without touch input the info starts (120 - 93) / 2
      // = 13 in. In touch mode the button width and 5 more pixels are taken off first, and a
      // negative result is clamped to 0.
      i = (rowWidth - this.entryTextWidth - this.firstEntryId - 5) / 2;
    } else {
      i = (rowWidth - this.entryTextWidth) / 2;
    }
    if (i < 0) {
      i = 0;
    }
    // The selected look is used only when the info area (16 to 45 below the row top, after
    // scrolling) lies fully inside the list. Otherwise the entry is drawn with selected cleared.
    if ((this.selectedRow == index) && (y - this.scroll.offset + 16 > this.top + this.bottomY) && (y - this.scroll.offset + 16 + 29 < this.top + this.bottomY + this.listHeight - pad))
    {
      g.setClip(x + i, y, this.entryTextWidth + 1, this.rowHeight);
      
      player.info.selected = true;
      player.info.draw(g, x + i, y + 2 + 14);
      
      drawFrame(g);
    }
    else
    {
      player.info.selected = false;
      player.info.draw(g, x + i, y + 2 + 14);
    }
  }
  
  /**
   * Outlines the selected row 49 high, offsetting y by selectedRow * rowHeight from the list top
   * that draw passes in.
   */
  public final void drawRow(ScreenGraphics g, int x, int y, int rowWidth)
  {
    g.setColor(-4840926);
    g.drawRect(x - 1, y + this.selectedRow * this.rowHeight, rowWidth + 1, 49);
  }
  
  public final void drawTitle(ScreenGraphics g)
  {
	// panel background, title bar and cost line
    drawPanel(g, this.left, this.top, this.width, this.height, 0);
    g.setColor(-805042);
    g.fillRoundRect(this.left + 20, this.top + 16, this.width - 40, 16, 4, 4);
    Draw.drawText(g, this.title, this.left + this.width / 2, this.top + 18, 2, 6, 5);
    // The cost label and its value are placed 2 pixels either side of the dialog's horizontal
    // centre.
    Draw.drawText(g, new StringBuffer(String.valueOf(Strings.costLabel)).append(" :").toString(), this.left + this.width / 2 - 2, this.top + 37, 1, 1, 7);
    Assets.titleFont.drawString(g, Hud.formatItem(this.cost), this.left + this.width / 2 + 2, this.top + 38, 0);
  }

  
  /**
   * Updates each entry's info every tick, then copies the list's offset and maximum into the
   * scroll bar so the bar follows drag and momentum.
   */
  public final void tick()
  {
    super.tick();
    Player2 player;
    for (int i = 0; i < this.entries.size(); i++)
    {
      player = (Player2)this.entries.get(i);
      player.info.update();
    }
    this.scrollBar.scrollTo(this.scroll.offset, this.scroll.maxPosition);
  }
  
  /**
   * In touch mode each soft button is fed input directly if it has a position. Otherwise a tap in
   * its bottom-screen strip activates it: the left, right or centre strip, each 2 * buttonSize
   * wide and tickLimit + 10 tall.
   */
  public final void handleClick() {
    this.scroll.trackVertical();
    if (MainCanvas.touchMode) {
      if (this.menuButton != null) {
        if (this.menuButton.hasPosition()) {
          this.menuButton.handleInput();
        } else if (MainCanvas.isPointerInArea(0, Screen.height - MainCanvas.tickLimit - 5, MainCanvas.buttonSize << 1, MainCanvas.tickLimit + 10)) {
          this.menuButton.activate();
        }
      }
      if (this.rightButton != null) {
        if (this.rightButton.hasPosition()) {
          this.rightButton.handleInput();
        } else if (MainCanvas.isPointerInArea(Screen.width - (MainCanvas.buttonSize << 1), Screen.height - MainCanvas.tickLimit - 5, MainCanvas.buttonSize << 1, MainCanvas.tickLimit + 10)) {
          this.rightButton.activate();
        }
      }
      if (this.centerButton != null) {
        if (this.centerButton.hasPosition()) {
          this.centerButton.handleInput();
        } else if (MainCanvas.isPointerInArea(Screen.centerX - MainCanvas.buttonSize, Screen.height - MainCanvas.tickLimit - 5, MainCanvas.buttonSize << 1, MainCanvas.tickLimit + 10)) {
          this.centerButton.activate();
        }
      }
    }
    if (this.controls != null) {
      for (int i = 0; i < this.controls.size(); i++) {
        Widget button1 = (Widget)this.controls.get(i);
        button1.handleInput();
      }
    }
    // Row buttons are moved on every call so that their hit areas follow the scroll offset.
    for (int i = 0; i < this.entries2.size(); i++) {
      int j = this.top + this.bottomY + this.rowHeight * i + 28 - this.scroll.offset;
     
        Widget button2 = (Widget)this.entries2.get(i);
        button2.setPosition(this.left + 150, j);
      
    }
    // A click inside the list is consumed and mapped to a row with (pointerY - listTop + offset) /
    // rowHeight; 80 below the top at offset 30 gives 110 / 53 = row 2. The first tap selects a
    // row, and a second tap on the same row calls onSelect.
    if ((MainCanvas.clicked) && (this.entries.size() > 0)) {
      if (MainCanvas.isPointerInRect(this.left, this.top + this.bottomY, this.width, this.listHeight)) {
        MainCanvas.clicked = false;
        int i = (MainCanvas.pointerY - (this.top + this.bottomY) + this.scroll.offset) / this.rowHeight;
        if ((i >= 0) && (i < this.entries.size())) {
          if (this.selectedRow != i) {
            this.selectedRow = i;
          } else {
            onSelect();
          }
        }
      }
    }
  }
  
  /**
   * The scroll range is rows * rowHeight - listHeight + 2, so 4 entries with a 115 list give 212 -
   * 115 + 2 = 99. The start position puts the bottom of the selected row at the middle of the
   * list.
   */
  public final void layoutScroll()
  {
    int i = this.entries.size() * this.rowHeight - this.listHeight + 2;
    this.scroll = new ScrollPhysics(this.left + 20, this.top + this.bottomY, this.width - 40, this.listHeight, 0, 0, i, true);
    
    
    this.scroll.setPosition((this.selectedRow + 1) * this.rowHeight - this.listHeight / 2);
  }

  public static void cinitclone() {}
  
  /**
   * Drops the static instance reference.
   */
  public static void clears()
  {
    instance = null;
  }
}
