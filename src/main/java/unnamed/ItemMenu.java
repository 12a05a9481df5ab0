/*
 * Shows the player's skill list as a scrolling, grouped panel, lets the user pick an entry with
 * keys or pointer drags, and acts on the pick by sending an amount request or binding the skill to
 * a slot. beginCooldown counts the groups and builds the scroller, and paint, update and refresh
 * all use those counts to place two header rows. update and refresh move the row index held in
 * status and call selectCurrent, which sets selected and its option widgets. handleAction runs the
 * dialogs and menus that those widgets lead to, and onActivate steps the scroll each frame.
 */
package unnamed;

public final class ItemMenu
  extends CombatPanel
{
  private SkillItem selected;
  /**
   * Widgets drawn and hover-updated while the selection has options; with a pointer this becomes
   * the list passed to setOptions, otherwise it stays empty.
   */
  private ObjectList options = new ObjectList();
  /**
   * Static, so each new ItemMenu replaces it and clears() drops it.
   */
  public static Widget backButton;
  private Dialog inputDialog;
  private SmoothScroller scrollWindow;
  private ScrollBar scrollBar = new ScrollBar(0);
  private HeaderBar headerBar = new HeaderBar();
  /**
   * Static row counts shared by every instance and set by the latest beginCooldown; the first
   * header is drawn after firstGroupCount rows and the second after secondGroupCount rows.
   */
  private static int firstGroupCount;
  private static int secondGroupCount;
  /**
   * Entries of type 3 whose level is at least 0 and whose quality is 0; shown in the first header
   * against PlayerUnit.skillLimit.
   */
  public static int availableCount;
  
  static
  {
    Static.regClass(10);
    cinitclone();
  }
  
  public static void cinitclone()
  {
    firstGroupCount = 0;
  }
  
  public ItemMenu(String paramString)
  {
    this.name = paramString;
    new Widget(Strings.confirmLabel, 0, this);
    backButton = new Widget(Strings.assignLabel, 3, this);
    
    this.scrollWindow = new SmoothScroller();
    
    this.kind = 3;
    
    // bodyX serves as the row height and icon cell width throughout the class.
    this.bodyX = 32;
    if (this.largeScreen) {
      this.bodyX = 36;
    }
    
    // The name scroller gets the row width left after the icon cell, twice the padding and 3 more
    // pixels.
    this.scrollBar = new ScrollBar(this.innerWidth - (this.bodyX + (this.padding << 1) + 3));
  }
  
  public final void beginCooldown()
  {
    this.selected = null;
    // Scroll range: item rows plus a title row and two header rows, plus three paddings, minus the
    // visible height. With 10 items, bodyX 32, innerHeight 200 and padding 4 this is 11*32 - 200 +
    // 12 + 64 = 228.
    int i = (PlayerUnit.listSkill.size() + 1) * this.bodyX - this.innerHeight + this.padding * 3 + (this.bodyX << 1);
    
    this.scrollWindow = new SmoothScroller(this.titleX, this.titleY, this.innerWidth, this.innerHeight, 0, 0, i, true);
    
    this.headerBar.setBounds(this.titleX + this.innerWidth + this.padding, this.titleY + this.padding / 2, this.innerHeight - (this.padding << 1), -7967666);
    

    // Types 1, 4 and 2 count toward both groups, type 3 only toward the second, and the continue
    // leaves other types out of both.
    firstGroupCount = 0;
    secondGroupCount = 0;
    availableCount = 0;
    for (int j = 0; j < PlayerUnit.listSkill.size(); j++)
    {
      SkillItem localSkillItem;
      if (((localSkillItem = (SkillItem)PlayerUnit.listSkill.get(j)).type == 1) || (localSkillItem.type == 4) || (localSkillItem.type == 2))
      {
        firstGroupCount += 1;
      }
      else if (localSkillItem.type == 3)
      {
        if (localSkillItem.level >= 0) {
          if (localSkillItem.quality == 0) {
            availableCount += 1;
          }
        }
      }
      else {
        continue;
      }
      secondGroupCount += 1;
    }
    this.ready = false;
    // With sound allowed, the first row is selected at once; otherwise status -1 leaves nothing
    // highlighted and setOptions(null) removes every command.
    if (MainCanvas.isSoundAllowed()) {
      this.status = 0;
      selectCurrent();
    }
    else
    {
      this.status = -1;
      setOptions(null);
    }
  }
  
  public final void handleAction(int paramInt1, int paramInt2)
  {
    Object localObject;
    switch (paramInt1)
    {
    case 0: 
      // When a stack is already at SkillItem.maxStack the request is refused.
      // PlayerUnit.extraRange chooses the path: above 1 asks for an amount, exactly 1 goes through
      // the confirm dialog, and 0 or less does nothing.
      if (this.selected != null)
      {
        if (PlayerUnit.spawnSeq[this.selected.id] >= SkillItem.maxStack)
        {
          MainCanvas.showMessage(Strings.maxReachedMessage);
          this.options = this.selected.newEffectList();
          return;
        }
        if (PlayerUnit.extraRange > 1)
        {
          this.inputDialog = MainCanvas.showInputDialog(Strings.amountPrompt, new Widget(Strings.acceptLabel, 1, 0, this), true, Strings.confirmLabel);
          


          // Setting the dialog as the overlay keeps it reachable, since case 1 reads its text
          // field later.
          MainCanvas.overlayDialog = this.inputDialog;
          return;
        }
        if (PlayerUnit.extraRange == 1) {
          handleAction(2, 0);
        }
      }
      break;
    case 1: 
      if (this.selected != null)
      {
        // paramInt2 0 comes from the amount dialog, and any other value sends an amount of 1. In
        // the parse, a negative or unparsable entry becomes 1 while 0 is kept, so "-5" and "abc"
        // both send 1.
        if (paramInt2 == 0)
        {
          paramInt2 = 0;
          try
          {
            if ((paramInt2 = Integer.parseInt(this.inputDialog.textField.getText())) < 0) {
              paramInt2 = 1;
            }
          }
          catch (Exception localException)
          {
            paramInt2 = 1;
          }
          NetworkSender.getInstance().sendRequest(this.selected.id, (short)paramInt2);
          MainCanvas.closeAllScenes();
        }
        else
        {
          NetworkSender.getInstance().sendRequest(this.selected.id, (short)1);
          MainCanvas.closeAllScenes();
        }
      }
      break;
    case 2: 
      MainCanvas.showConfirm(Strings.confirmMessage, new Widget(Strings.confirmLabel, 1, 1, this), true);
      
      break;
    case 3: 
      // Only entries above level 0 can be bound. Class 4 may not bind type 1 entries, and every
      // other class may not bind type 4 entries.
      if ((this.selected != null) && (this.selected.level > 0))
      {
        if (this.selected != null) {
          if (((GameConfig.characterClass == 4) && (this.selected.type == 1)) || ((GameConfig.characterClass != 4) && (this.selected.type == 4)))
          {
            MainCanvas.showMessage(Strings.wrongClassMessage);
            return;
          }
        }
        localObject = new ObjectList();
        // Slot 2 is never offered, and slot 5 only with a pointer. Without key names the label is
        // 2i+1, so the keypad menu reads 1, 3, 7, 9, while a pointer menu reads 1, 2, 4, 5, 6.
        for (int i = 0; i < 6; i++) {
          if ((i != 2) && ((MainCanvas.hasPointer) || (i != 5)))
          {
            Widget localWidget;
            if (MainCanvas.hasPointer) {
              localWidget = new Widget(Strings.slotLabel + " " + (i + 1), 4, i, this);
            } else {
              localWidget = Config.useKeyNames ? new Widget(Strings.slotLabel + " " + Strings.slotKeyNames[i], 4, i, this) : new Widget(new StringBuffer(String.valueOf(Strings.slotLabel)).append(" ").append((i << 1) + 1).toString(), 4, i, this);
            }
            ((ObjectList)localObject).add(localWidget);
          }
        }
        MainCanvas.menu.show((ObjectList)localObject, 2, Strings.assignLabel);
        
        break;
      }
      break;
    case 4: 
      // paramInt2 is the slot index carried by the widget built in case 3. Type 2 entries are
      // bound with the special flag set.
      if (this.selected != null)
      {
        ActionParams localActionParams;
        (localActionParams = new ActionParams(this.selected.templateId, (short)-1)).skillId = this.selected.id;
        localActionParams.amount = this.selected.amount;
        localActionParams.special = (this.selected.type == 2);
        PlayerUnit.setSlot(paramInt2, localActionParams, null);
        Cursor.notifyTimer = 100;
      }
      break;
    }
  }
  
  public final void paint(Graphics2 paramGraphics)
  {
    MainCanvas.resetClip(paramGraphics);
    

    PacketHandler.drawFrame(paramGraphics, this.titleX, this.titleY, this.innerWidth, this.innerHeight - this.padding, (byte)0, 4);
    // From here on, drawing uses list coordinates: the origin is the panel's top-left and is
    // shifted up by the scroll offset.
    drawScrollFrame(paramGraphics);
    int i = 0;
    int j = this.padding;
    PacketHandler.drawTitle(paramGraphics, Strings.listTitle, j, i + this.bodyX / 2 - 2, 0);
    
    // Row y starts after the title row; j is the fixed left margin.
    i += this.bodyX;
    if (((this.status >= 0) && (this.status < PlayerUnit.listSkill.size())) && (Screen2.isActiveMode((byte)1)))
    {
      // each group header above the selected row adds one row of offset
      int k = this.bodyX;
      if (this.status >= firstGroupCount) {
        k += this.bodyX;
      }
      if (this.status >= secondGroupCount) {
        k += this.bodyX;
      }
      paramGraphics.setColor(-330796);
      // Four 1-pixel strips outline the selected row instead of filling it, so the icon and text
      // stay visible.
      paramGraphics.fillRect(this.padding / 2, k + this.status * this.bodyX, 1, this.bodyX);
      paramGraphics.fillRect(this.innerWidth - this.padding / 2 - 1, k + this.status * this.bodyX, 1, this.bodyX);
      paramGraphics.fillRect(this.padding / 2 + 1, k + this.status * this.bodyX - 1, this.innerWidth - this.padding - 1, 1);
      paramGraphics.fillRect(this.padding / 2 + 1, k + this.status * this.bodyX + this.bodyX, this.innerWidth - this.padding - 1, 1);
    }
    // Only rows from n to i1 are drawn, with two rows of slack for the header rows that push items
    // down. With displayed 160, bodyX 32 and innerHeight 200, rows 3 to 10 are drawn. Skipped rows
    // still advance y, so the headers stay in place.
    int n = this.scrollWindow.displayed / this.bodyX - 2;
    
    int i1 = this.innerHeight / this.bodyX + 1 + n;
    SkillItem localSkillItem;
    for (int i2 = 0; i2 < PlayerUnit.listSkill.size(); i2++)
    {
      if ((i2 >= n) && (i2 <= i1))
      {
        String str1 = (localSkillItem = (SkillItem)PlayerUnit.listSkill.get(i2)).name;
        if (localSkillItem.level == -1)
        {
          PacketHandler.emptyIcon.paint(3, j + this.bodyX / 2, i + this.bodyX / 2, 0, 3, paramGraphics);
          
          str1 = Strings.emptySlotName;
        }
        else
        {
          localSkillItem.drawIcon(paramGraphics, j + this.bodyX / 2, i + this.bodyX / 2);
        }
        // Reaching the maximum stack adds a suffix to the name; a level of -1 has already swapped
        // in the empty-slot name.
        if (localSkillItem.level == SkillItem.maxStack) {
          str1 = localSkillItem.name + Strings.maxSuffix;
        }
        if (localSkillItem.level < 0)
        {
          Fonts.disabledFont.drawString(paramGraphics, str1, j + this.bodyX + this.padding, i + this.padding / 2 + 1, 0);

        }
        else if ((this.status == i2) && (Screen2.isActiveMode((byte)1)) && (this.scrollBar.scrolling))
        {
          // For the selected row, a name longer than the row scrolls inside a clip of the scroll
          // bar's width. drawScrollFrame then restores the list clip and translation for the rows
          // that follow.
          paramGraphics.clipRect(j + this.bodyX + this.padding, i, this.scrollBar.width - 1, this.bodyX);
          
          Fonts.nameFont.drawString(paramGraphics, str1, j + this.bodyX + this.padding - this.scrollBar.offset, i + this.padding / 2 + 1, 0);
          
          drawScrollFrame(paramGraphics);
        }
        else
        {
          Fonts.nameFont.drawString(paramGraphics, str1, j + this.bodyX + this.padding, i + this.padding / 2 + 1, 0);
        }
        if (localSkillItem.level == -1)
        {
          Fonts.hintFont.drawString(paramGraphics, Strings.emptySlotHint, j + this.bodyX + this.padding, i + this.padding / 2 + MainCanvas.lineHeight + 1, 0);

        }
        else
        {
          String str2;
          // The second line is picked in order: the quality text, then level with type name for
          // types 3 and 2, then max-level text, then level with the range value as text on small
          // screens, or as a bar out of 100 elsewhere.
          if (localSkillItem.quality == 1)
          {
            if (localSkillItem.type == 1) {
              str2 = Strings.qualityTextType1;
            } else if (localSkillItem.type == 3) {
              str2 = Strings.qualityTextType3;
            } else {
              str2 = Strings.qualityTextOther;
            }
            Fonts.infoFont.drawString(paramGraphics, str2, j + this.bodyX + this.padding, i + this.padding / 2 + MainCanvas.lineHeight + 1, 0);

          }
          else if ((localSkillItem.type == 3) || (localSkillItem.type == 2))
          {
            Fonts.infoFont.drawString(paramGraphics, Strings.levelLabel + ": " + localSkillItem.level + " " + localSkillItem.getTypeName(), j + this.bodyX + this.padding, i + this.padding / 2 + MainCanvas.lineHeight + 1, 0);

          }
          else if (localSkillItem.level >= SkillItem.maxStack)
          {
            Fonts.infoFont.drawString(paramGraphics, Strings.maxLevelText, j + this.bodyX + this.padding, i + this.padding / 2 + MainCanvas.lineHeight + 1, 0);

          }
          else if (MainCanvas.smallScreen)
          {
            Fonts.infoFont.drawString(paramGraphics, Strings.levelLabel + ": " + localSkillItem.level + "+" + TextUtil.formatValue(localSkillItem.rangeLimit, (byte)1), j + this.bodyX + this.padding, i + this.padding / 2 + MainCanvas.lineHeight + 1, 0);

          }
          else
          {
            Fonts.infoFont.drawString(paramGraphics, Strings.levelLabel + ": " + localSkillItem.level, j + this.bodyX + this.padding, i + this.padding / 2 + MainCanvas.lineHeight + 1, 0);
            


            Cursor.drawBar(paramGraphics, (byte)3, localSkillItem.rangeLimit, 100, j + (this.bodyX << 1), i + this.padding / 2 + MainCanvas.lineHeight + 1, 0, this.padding << 1, this.innerWidth / 2, 1, false, 0, false, 0);
          }
          if (localSkillItem.cooldown > 0)
          {
            int i3;
            // Overlay height is cooldown/5 plus 1, capped at 22: a cooldown of 50 gives 11 pixels,
            // 4 gives 1, and 100 or more gives 22. The bottom i3 rows of the 22-pixel image are
            // drawn, so the shade shrinks as the cooldown runs down.
            if ((i3 = localSkillItem.cooldown / 5) < 20)
            {
              i3++;

            }
            else if (i3 == 20)
            {
              i3 += 2;

            }
            else
            {
              i3 = 22;
            }
            paramGraphics.drawRegion(PacketHandler.cooldownImage, 0, 22 - i3, 22, i3, 0, j + this.bodyX / 2, i + this.bodyX / 2 + 11, 33);
          }
        }
      }
      i += this.bodyX;
      // A header follows the last row of each group. A group count of 0 never matches an index, so
      // that header is not drawn.
      if (i2 == firstGroupCount - 1)
      {
        PacketHandler.drawTitle(paramGraphics, Strings.availableHeader + ": " + availableCount + "/" + PlayerUnit.skillLimit, j, i + this.bodyX / 2 - 6, 0);

        i += this.bodyX;
      }
      if (i2 == secondGroupCount - 1)
      {
        PacketHandler.drawTitle(paramGraphics, Strings.secondGroupHeader, j, i + this.bodyX / 2 - 6, 0);

        i += this.bodyX;
      }
    }
    MainCanvas.resetClip(paramGraphics);
    if (Screen2.isActiveMode((byte)1))
    {
      if (this.scrollWindow.maxOffset > 0) {
        this.headerBar.draw(paramGraphics);
      }
      // Details appear only once ready is set, and onActivate clears ready while the list is
      // moving.
      if ((this.ready) && (this.selected != null))
      {
        boolean bool = false;
        if ((this.selected.type == 1) || (this.selected.type == 4)) {
          bool = true;
        }
        drawUnit(paramGraphics, this.selected, null, (byte)0, this.anchorX, this.anchorY, bool, null, 0);
      }
      

      if ((this.options != null) && (MainCanvas.canAcceptInput()))
      {
        for (int i3 = 0; i3 < this.options.size(); i3++)
        {
          Widget localWidget;
          (localWidget = (Widget)this.options.get(i3)).draw(paramGraphics, localWidget.posX, localWidget.posY);
        }
      }
      super.paint(paramGraphics);
    }
  }
  
  private void drawScrollFrame(Graphics2 paramGraphics)
  {
    // Reset first so this can run again after the narrower name clip. The clip leaves a small
    // inset inside the frame and stops above the bottom padding.
    MainCanvas.resetClip(paramGraphics);
    
    paramGraphics.clipRect(this.titleX + 2, this.titleY + 1, this.innerWidth - 4, this.innerHeight - 1 - this.padding - 1);
    
    paramGraphics.translate(this.titleX, this.titleY);
    paramGraphics.translate(0, -this.scrollWindow.displayed);
  }
  
  public final void onActivate()
  {
    int i = this.scrollWindow.displayed;
    this.scrollWindow.step();
    this.headerBar.setScroll(this.scrollWindow.displayed, this.scrollWindow.maxOffset);
    // While the scroll is still moving, the detail view is held back; once it settles,
    // updateCooldown runs for the selected entry.
    if ((this.scrollWindow.displayed != i) || (this.scrollWindow.active)) {
      this.ready = false;
    } else if (this.selected != null) {
      updateCooldown();
    }
    this.scrollBar.tick();
  }
  
  public final void update()
  {
    boolean bool = false;
    if (MainCanvas.checkKeyGroup(1))
    {
      this.status -= 1;
      MainCanvas.clearKeyGroup(1);
      bool = true;



    }
    else if (MainCanvas.checkKeyGroup(3))
    {
      this.status += 1;
      MainCanvas.clearKeyGroup(3);
      bool = true;
    }
    // Key groups 0 and 2 switch every Screen2 mode to 0, which ends the conditions that paint
    // needs to draw the highlight and details.
    if ((MainCanvas.checkKeyGroup(0)) || (MainCanvas.checkKeyGroup(2)))
    {
      Screen2.setAllModes((byte)0);
      MainCanvas.clearKeyGroup(0);
      MainCanvas.clearKeyGroup(2);
    }
    if (bool)
    {
      // The index wraps around the list ends. A negative result clears the selection and leaves
      // the scroll where it is.
      this.status = PacketHandler.wrapIndex(this.status, PlayerUnit.listSkill.size() - 1, false);
      if (this.status >= 0)
      {
        if (MainCanvas.isSoundAllowed())
        {
          // Centres the row in the view, one bodyX lower per header above it. With status 5, bodyX
          // 32, innerHeight 200 and firstGroupCount 3: 7*32 - 100 + 32 = 156.
          int i = (this.status + 2) * this.bodyX - this.innerHeight / 2;
          if (this.status >= firstGroupCount) {
            i += this.bodyX;
          }
          if (this.status >= secondGroupCount) {
            i += this.bodyX;
          }
          this.scrollWindow.setOffset(i);
        }
        selectCurrent();
        this.ready = false;
      }
      else
      {
        this.selected = null;
      }
    }
    super.update();
    afterUpdate();
  }
  
  public final void refresh()
  {
    this.scrollWindow.updateX();
    if ((MainCanvas.pointerDragged) && (PlayerUnit.listSkill.size() > 0) && (MainCanvas.isPointerIn(this.titleX, this.titleY, this.innerWidth, this.innerHeight)))
    {
      int j;
      // row 0 and the rows of both group headers are not selectable
      if (((j = (MainCanvas.pointerY - this.titleY + this.scrollWindow.displayed) / this.bodyX) != 0) && (j != firstGroupCount + 1) && (j != secondGroupCount + 2))
      {
        // Removes the title and header rows to get the item index. With firstGroupCount 3 and
        // secondGroupCount 5, rows 1-3 give items 0-2, rows 5-6 give items 3-4, and row 8 gives
        // item 5.
        if (j > secondGroupCount + 1) {
          j -= 3;
        } else if (j > firstGroupCount) {
          j -= 2;
        } else {
          j--;
        }
        if ((j != this.status) && (j >= 0) && (j < PlayerUnit.listSkill.size()))
        {
          this.status = j;
          selectCurrent();
        }
      }
      // Clearing the flag makes each drag event select only once.
      MainCanvas.pointerDragged = false;
    }
    if (this.options != null) {
      for (int j = 0; j < this.options.size(); j++)
      {
        Widget localWidget;
        (localWidget = (Widget)this.options.get(j)).updateHover();
      }
    }
    super.refresh();
  }
  
  private void selectCurrent()
  {
    if ((this.status < 0) || (this.status >= PlayerUnit.listSkill.size())) {
      return;
    }
    SkillItem localSkillItem;
    // Empty slots (level -1) cannot be selected; the old option widgets are kept.
    if ((localSkillItem = (SkillItem)PlayerUnit.listSkill.get(this.status)).level == -1)
    {
      this.selected = null;
      return;
    }
    // Options and the name scroller are rebuilt only when the entry changes, so repeated calls on
    // the same row keep the widgets' state.
    if ((this.selected == null) || (this.selected != localSkillItem))
    {
      this.selected = localSkillItem;
      if (this.selected != null) {
        setOptions(this.selected.newEffectList());
      }
      this.scrollBar.setText(localSkillItem.name, Fonts.scrollFont);
    }
  }
  
  public final void onCooldownEnd()
  {
    if (this.selected.level == -1) {
      return;
    }
    if (this.selected != null) {
      // Reloads the detail data, then places the detail view to the right of the panel at a y
      // worked out from the row index, the row height and the scroll offset.
      this.selected.loadInfo(this.selected.info);
    }
    placeNear(this.selected, this.titleX + CombatPanel.panelWidth, this.titleY + (this.status + 1) * this.bodyX - this.scrollWindow.displayed + 1 + (this.padding << 1));
  }
  
  private void setOptions(ObjectList paramObjectList)
  {
    // Commands and options are cleared first, so passing null leaves no actions.
    this.rightCommand = null;
    this.leftCommand = null;
    this.options.clear();
    if (paramObjectList == null) {
      return;
    }
    // Pointer devices get the entries as laid-out buttons, with the first two also set as the left
    // and right buttons. Key devices get only the first two, as soft-key commands.
    if (MainCanvas.hasPointer)
    {
      this.options = paramObjectList;
      for (int i = 0; i < this.options.size(); i++)
      {
        Widget localWidget1 = PacketHandler.layoutButton((Widget)this.options.get(i), i);
        if (i == 0) {
          this.leftButton = localWidget1;
        }
        if (i == 1) {
          this.rightButton = localWidget1;
        }
      }
    }
    else
    {
      Widget localWidget2;
      for (int j = 0; j < paramObjectList.size(); j++)
      {
        localWidget2 = (Widget)paramObjectList.get(j);
        if (j == 0) {
          this.leftCommand = localWidget2;
        }
        if (j == 1) {
          this.rightCommand = localWidget2;
        }
      }
    }
  }
  
  public static void clears()
  {
    // Resets all static state shared across instances, including the counts that paint and refresh
    // use to find the header rows.
    backButton = null;
    firstGroupCount = 0;
    secondGroupCount = 0;
    availableCount = 0;
  }
}
