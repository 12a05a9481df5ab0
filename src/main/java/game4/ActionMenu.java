/*
 * A centred modal panel that offers at most one context action for an item slot, plus a cancel
 * button, and passes the chosen action to ActionSender. The constructor chooses the action widget
 * from the slot number and the owner's action modes. It then lays out the list with layoutBottom
 * and fixes the portrait height. draw repaints the parent panel first, then the frame, the buttons
 * and the owner's character. Key focus moves through selectedIndex in handleKeys, and touch goes
 * to each widget in handleTouch; a widget that fires reports back through onButtonClick with its
 * id.
 */
package game4;

public final class ActionMenu
  extends ButtonBar
{
  /**
   * Source of the dispatcher id sent with every action, and of the character drawn as the
   * portrait.
   */
  private Player2 owner;
  public static ActionMenu instance;
  private Widget cancelButton;
  private Widget sellButton;
  private Widget upgradeButton;
  private Widget repairButton;
  private Widget dropButton;
  /**
   * Widgets actually shown, in display order; selectedIndex and the hover flags refer to positions
   * in this list.
   */
  private ObjectList buttons = new ObjectList();
  
  /**
   * Position in buttons of the key-focused widget, clamped in handleKeys.
   */
  private int selectedIndex;
  
  /**
   * Vertical draw position of the character, relative to the panel top, computed once in the
   * constructor.
   */
  private int textY;
  
  static
  {
    Static.regClass(79);
    initClass();
  }
  
  public ActionMenu(byte slot, Player2 player)
  {
    super(slot);
    this.owner = player;
    this.width = PacketHandler2.panelWidth;
    this.height = PacketHandler2.panelHeight;
    // Centres the panel, e.g. a 240-wide screen and a 200-wide panel give left = 20.
    this.left = ((Screen.screenWidth - this.width) / 2);
    this.top = ((Screen.screenHeight - this.height) / 2);
    this.selectedIndex = 0;
    // The second constructor argument is the id that onButtonClick switches on, so a widget's id,
    // not its label, decides what it does.
    this.cancelButton = new Widget(Strings.cancelLabel, -1, this);
    this.sellButton = new Widget(Strings.useLabel, 0, this);
    this.upgradeButton = new Widget(Strings.sellLabel, 1, this);
    this.repairButton = new Widget(Strings.dropLabel, 2, this);
    this.dropButton = new Widget(Strings.backLabel, 3, this);
    this.buttons.clear();
    // At most one action widget is added. Slot 1 gets id 0, slot 4 or 5 with actionMode 0 gets id
    // 1, slot 4 with actionMode 1 gets id 2, and slot 5 with altActionMode 1 gets id 3. Any other
    // combination shows only cancel.
    if (slot == 1) {
      this.buttons.add(this.sellButton);
    } else if (((slot == 5) || (slot == 4)) && (player.actionMode == 0)) {
      this.buttons.add(this.upgradeButton);
    } else if ((slot == 4) && (player.actionMode == 1)) {
      this.buttons.add(this.repairButton);
    } else if ((slot == 5) && (player.altActionMode == 1)) {
      this.buttons.add(this.dropButton);
    }
    // Cancel is added after the action widget, so it is always present and always last.
    this.buttons.add(this.cancelButton);
    layoutBottom(this.buttons);
    // The character is initialised when timeOfDay is 0, before textY reads timeOfDay below.
    if (this.owner.character.timeOfDay == 0)
    {
      this.owner.character.init();
    }
    
    // Midpoint between 7/31 and 3/5 of the height, lowered by half of timeOfDay, minus 7. For
    // example, height 155 gives 35 and 93, midpoint 64; with timeOfDay 20 the result is 64 + 10 -
    // 7 = 67.
    this.textY = (this.height * 7 / 31 + (this.height * 3 / 5 - this.height * 7 / 31) / 2 + this.owner.character.timeOfDay / 2 - 7);
    // Values above 52 are lifted a further 3 pixels.
    if (this.owner.character.timeOfDay > 52) {
      this.textY -= 3;
    }
  }
  
  public void onButtonClick(int id, int state)
  {
    switch (id)
    {
    case -1: 
      TradeListScreen.instance.open(MainCanvas.navigator);
      break;
    case 0: 
      // The owner's dispatcher is narrowed to short for every send.
      ActionSender.getInstance().sendOrder((byte)2, (short)this.owner.dispatcher);
      MainCanvas.navigator.back();
      break;
    case 1: 
      ActionSender.getInstance().sendItem(this.slot, (short)this.owner.dispatcher, (byte)1);
      MainCanvas.navigator.back();
      break;
    case 2: 
      ActionSender.getInstance().sendItem(this.slot, (short)this.owner.dispatcher, (byte)2);
      MainCanvas.navigator.back();
      break;
    case 3: 
      // Unlike ids 0 to 2, id 3 always sends slot 5 rather than this panel's slot, and leaves
      // navigation where it is.
      ActionSender.getInstance().sendItem((byte)5, 
        (short)this.owner.dispatcher, (byte)3);
    }
  }
  
  public void draw(ScreenGraphics g)
  {
    // The parent is painted first so this panel appears on top of it.
    if (this.parentPanel != null) {
      this.parentPanel.draw(g);
    }
    MainCanvas.clipScreen(g);
    int left = this.left;
    int top = this.top;
    if (MainCanvas.touchMode)
    {
      g.drawImage(PacketHandler2.menuPanelImage, left, top, 0);
    }
    else
    {
      PacketHandler2.drawMenuFrame(g, left, top, this.width, this.height);
      // Offsets below are panel-relative until the translate is undone after the sprites.
      g.translate(left, top);
      g.drawImage(PacketHandler2.menuTitleImage, this.width / 2, (this.height << 2) / 31, 3);
      g.setColor(-3757444);
      // Each darker rectangle is one pixel larger than the lighter one drawn next, which leaves a
      // one-pixel border.
      g.fillRect(15, this.height * 7 / 31, this.width - 30, 52);
      g.fillRect(15, 100, this.width - 32, 16);
      g.setColor(-5995930);
      g.fillRect(16, this.height * 7 / 31 + 1, this.width - 30, 50);
      g.fillRect(16, 101, this.width - 32, 14);
      g.drawImage(PacketHandler2.menuSprites[13], this.width / 2, 94, 3);
      g.drawImage(PacketHandler2.menuSprites[14], 23, 130, 3);
      g.drawImage(PacketHandler2.menuSprites[16], 7, 93, 0);
      g.drawImageRegion(PacketHandler2.menuSprites[16], 0, 0, 6, 46, 2, this.width - 13, 93, 0);
      g.drawImage(PacketHandler2.menuSprites[15], 102, 145, 3);
      g.drawImage(PacketHandler2.menuSprites[17], 48, 144, 3);
      g.translate(-left, -top);
    }
    if (this.buttons != null) {
      for (int i = 0; i < this.buttons.size(); i++)
      {
        Widget button = (Widget)this.buttons.get(i);
        // Widgets carry absolute positions, so they are drawn outside any translation.
        button.draw(g, button.posX, button.posY);
      }
    }
    int portraitLeft = this.left;
    int portraitTop = this.top;
    if ((this.owner != null) && (this.owner.character != null))
    {
      g.translate(portraitLeft, portraitTop);
      this.owner.character.draw(g, this.width / 2, this.textY, false);
      PacketHandler2.drawLabel(g, this.owner.character.name, this.width / 2, 103, 2, 0, 8);
      ValueRenderer.drawValue(g, this.owner.character.statValue, this.width / 2 + 4, 128);
      g.translate(-portraitLeft, -portraitTop);
    }
  }
  
  public void tick()
  {
    if (this.parentPanel != null) {
      this.parentPanel.tick();
    }
    super.tick();
  }
  
  public void handleKeys()
  {
    if (this.buttons != null)
    {
      int bSize = this.buttons.size();
      if ((MainCanvas.useTouchLayout()) && (bSize > 0))
      {
        int tmpOldIndex = this.selectedIndex;
        if (MainCanvas.isActionPressed(0))
        {
          this.selectedIndex -= 1;
          MainCanvas.releaseActionKeys(0);
        }
        else if (MainCanvas.isActionPressed(2))
        {
          this.selectedIndex += 1;
          MainCanvas.releaseActionKeys(2);
        }
        // bSize - 1 is passed to clamp as the upper limit, so stepping past either end does not
        // leave the list.
        this.selectedIndex = PacketHandler2.clamp(this.selectedIndex, bSize - 1, false);
        // Hover flags are rewritten only when the index changed, leaving exactly the selected
        // widget hovered.
        if ((tmpOldIndex != this.selectedIndex) && 
          (MainCanvas.useTouchLayout())) {
          for (int i = 0; i < bSize; i++)
          {
            Widget button = (Widget)this.buttons.get(i);
            if (i == this.selectedIndex) {
              button.hovered = true;
            } else {
              button.hovered = false;
            }
          }
        }
      }
    }
    if (MainCanvas.keyHeldFlags[5])
    {
      MainCanvas.releaseKeyHeld(5);
      // The bounds check covers a selectedIndex that is not below the list size.
      if ((this.buttons != null) && (this.selectedIndex < this.buttons.size()))
      {
        Widget widget = (Widget)this.buttons.get(this.selectedIndex);
        widget.activate();
      }
    }
    syncSelection();
  }
  
  public void handleTouch()
  {
    super.handleTouch();
    if (this.buttons != null) {
      for (int i = 0; i < this.buttons.size(); i++)
      {
        Widget button = (Widget)this.buttons.get(i);
        button.handleInput();
      }
    }
  }
  
  public static void initClass() {}
  
  public static void clearInstance()
  {
    instance = null;
  }
}
