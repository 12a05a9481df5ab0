/*
 * Dialog that edits the player's walk mode, which of the player's slotted kind-2 skills are
 * enabled, and a two-state mode flag, then writes them to the player when its confirm widget fires
 * command 9. setup copies the qualifying skills into the static subItems table and reads the
 * current player values; render draws the rows; tick drives the open and close animation and
 * input. The inherited spacing field is the focused row: 0 walk mode, 1 skill icons, 2 checkbox, 3
 * confirm widget. Keys and taps edit the same fields, which reach the player only on command 9.
 */
package game2;

public final class ItemMenu extends Dialog
{
  private int rowHeight2;
  /**
   * Index into Strings.modeNames: 0, 1 or 2, turned into walkMode 1, 2 and -1 on commit.
   */
  private int selectedIndex2 = 0;
  /**
   * Checkbox state, 0 or 1, copied to player.menuMode on commit.
   */
  private int mode = 0;
  // each entry: { item id, enabled flag (1 = on, 0 = off) }
  public static short[][] subItems = (short[][])null;
  private int labelWidth;
  private int valueWidth;
  /**
   * Index of the focused skill icon while row 1 has focus; kept within subItems bounds.
   */
  private int cursor = 0;
  /**
   * Confirm widget with command 9; marked hovered while spacing is 3.
   */
  private Widget actionItem;

  public final void onCommand(int command, int arg)
  {
    switch (command)
    {
    // Commit: autoMode follows the chosen walk mode only when it held the other mode's value, so
    // autoMode 2 becomes 1 when entry 0 is chosen; the third entry sets both to -1.
    case 9:
      this.closing = true;
      if (this.selectedIndex2 == 0)
      {
        player.walkMode = 1;
        if (player.autoMode == 2)
          player.autoMode = 1;
      }
      else if (this.selectedIndex2 == 1)
      {
        player.walkMode = 2;
        if (player.autoMode == 1)
          player.autoMode = 2;
      }
      else
      {
        player.walkMode = -1;
        player.autoMode = -1;
      }
      // hasFlag ends as 1 if at least one skill is still enabled, else 0; with no skill table it
      // is left as it was.
      if (subItems != null)
      {
        player.hasFlag = 0;
        for (int i = 0; i < subItems.length; i++)
        {
          if (subItems[i][1] != 1)
            continue;
          player.hasFlag = 1;
        }
      }
      player.menuMode = (byte)this.mode;
      GameFlow.applyChanges();
    }
  }

  public final void setup()
  {
    this.font = Fonts.defaultFont;
    reset();
    this.items = new ObjectList();
    this.actionItem = new Widget(Strings.title, 9, this);
    this.items.add(this.actionItem);
    this.panelWidth = Screen.screenWidth;
    if (this.panelWidth > 180)
      this.panelWidth = 180;
    this.targetWidth = this.panelWidth;
    this.width = 5;
    this.rowHeight2 = 28;
    this.rowHeight = 24;
    this.panelHeight = 160;
    // Collects item ids of skills that have a slot (slotIndex >= 0) and kind 2 into a scratch
    // array with room for ten.
    int i = 0;
    short[] skillIds = new short[10];
    SkillItem skill;
    for (int j = 0; j < player.skillList.size(); j++)
        if ((skill = (SkillItem)player.skillList.get(j)).slotIndex >= 0)
        if (skill.kind == 2)
        {
          skillIds[i] = skill.itemId;
          i++;
        }
    // Every collected skill starts enabled; when none qualify, subItems is not reassigned here.
    if (i > 0)
    {
      subItems = new short[i][];
      for (int j = 0; j < subItems.length; j++)
      {
        subItems[j] = new short[2];
        subItems[j][0] = skillIds[j];
        subItems[j][1] = 1;
      }
    }
    // More than three skills wrap onto a second icon row, so the panel gets one extra row height.
    if (i > 3)
      this.panelHeight += this.rowHeight2;
    this.posX = (Screen.centerX - this.panelWidth / 2);
    this.posY = (Screen.centerY - this.panelHeight / 2 - 5);
    this.cursor = 0;
    this.mode = player.menuMode;
    // Inverse of the commit mapping: walkMode 2 gives entry 1, -1 gives entry 2, any other value
    // entry 0.
    this.selectedIndex2 = (player.walkMode == 2) ? 1 : ((player.walkMode == -1) ? 2 : 0);
    this.labelWidth = this.font.stringWidth(Strings.labelFirst);
    this.valueWidth = this.font.stringWidth(Strings.labelSecond);
    layoutButtons(-2, false);
  }

  public final void render(Painter painter)
  {
    int i = 0;
    int j = 0;
    canvas.resetClip(painter);
    j = this.posY;
    i = this.posX + 15;
    drawPanel(painter,Screen.centerX - this.width / 2, j, this.width, this.panelHeight, 0);
    painter.setClip(Screen.centerX - this.width / 2, 0, this.width, Screen.screenHeight);
    j += 12;
    painter.setColor(-805042);
    painter.fillRoundRect(this.posX + 10, j, this.panelWidth - 20, 16, 4, 4);
    j += 3;
    Images.drawString(painter, Strings.header, this.posX + this.panelWidth / 2, j, 2, 6, 5);
    // k counts icon rows beyond the first, three icons per row: 1 to 3 skills give 0, 4 skills
    // give 1, 7 give 2.
    int k = subItems == null ? 0 : (subItems.length - 1) / 3;
    j += this.rowHeight2;
    int m;
    // Highlight behind the focused row; the icon row is k+1 rows tall and the checkbox row sits
    // below it, so its offset adds k rows. With rowHeight2 28, spacing 2 and k 1 the bar starts
    // (2+1)*28 = 84 pixels lower than row 0's.
    if ((canvas.usesTouchControls()) && (this.spacing < 3))
    {
      m = this.rowHeight2;
      int n = j - this.rowHeight2 / 4 - 1 + this.spacing * this.rowHeight2;
      if (this.spacing == 1)
        m = this.rowHeight2 * (k + 1);
      if (this.spacing == 2)
        n = j - this.rowHeight2 / 4 - 1 + (this.spacing + k) * this.rowHeight2;
      drawHighlight(painter, this.posX, n, this.panelWidth, m);
    }
    Fonts.labelFont.drawText(painter, Strings.labelFirst, i, j, 0);
    Images.drawString(painter, " " + Strings.modeNames[this.selectedIndex2], i + this.labelWidth, j, 0, (byte)0, (byte)7);
    j += this.rowHeight2;
    Fonts.labelFont.drawText(painter, Strings.labelSecond, i, j, 0);
    if (subItems != null)
      for (int idx = 0; idx < subItems.length; idx++)
      {
        Item item = SkillItem.findItem(subItems[idx][0]);
        // Icon centre: column idx % 3 steps by rowHeight + 8, row idx / 3 steps by rowHeight2; idx
        // 4 lands in column 1 of the second row.
        m = i + this.valueWidth + this.rowHeight / 2 + (this.rowHeight + 8) * (idx % 3);
        int iconY = j + this.rowHeight / 4 + idx / 3 * this.rowHeight2;
        // The focused icon gets a two-tone frame sized from rowHeight2.
        if ((this.spacing == 1) && (this.cursor == idx))
        {
          painter.setColor(-1);
          painter.drawRect(m - this.rowHeight2 / 2 - 1, iconY - this.rowHeight2 / 2 - 1, this.rowHeight2 + 1, this.rowHeight2);
          painter.setColor(0);
          painter.drawRect(m - this.rowHeight2 / 2, iconY - this.rowHeight2 / 2, this.rowHeight2 - 2 + 1, this.rowHeight2 - 2);
        }
        SkillItem.drawSkillIcon(painter, m, iconY, item.iconId, item.spriteFrame);
        // Disabled skills (flag 0) get the mark sprite drawn over their icon.
        if (subItems[idx][1] != 0)
          continue;
        Images.markSprite.drawFrame(0, m, iconY, 0, 3, painter);
      }
    else
      Fonts.hintFont.drawText(painter, " " + Strings.emptyText, i + this.valueWidth, j, 0);
    // Skips past all icon rows to the checkbox row.
    j += this.rowHeight2 * (k + 1);
    painter.drawImage(Images.boxImage, i + 5, j + 5, 3);
    if (this.mode == 1)
      Images.checkSprite.drawFrame(2, i + 5, j + 5, 0, 3, painter);
    Fonts.labelFont.drawText(painter, Strings.footerText, i + 15, j, 0);
    paintHint(painter);
    if (this.items != null)
      for (int idx = 0; idx < this.items.size(); idx++)
      {
        Widget widget;
        (widget = (Widget)this.items.get(idx)).draw(painter, widget.posX, widget.posY);
      }
  }

  /**
   * Fills the row band inset by padding on both sides.
   */
  public final void drawHighlight(Painter painter, int x, int y, int w, int h)
  {
    painter.setColor(-2458);
    painter.fillRect(x + this.padding, y, w - (this.padding << 1), h);
  }

  /**
   * While closing the panel shrinks; otherwise it grows and takes input. Key handling and the
   * confirm widget's hover state run only when canvas.usesTouchControls() is true, while tap
   * handling in updateItems runs on every open tick.
   */
  public final void tick()
  {
    tickHint();
    if (this.closing)
    {
      shrink();
    }
    else
    {
      grow();
      if (canvas.usesTouchControls())
        handleInput();
      updateItems();
      if (canvas.usesTouchControls())
      {
        if (this.spacing == 3)
          this.actionItem.hovered = true;
        else
          this.actionItem.hovered = false;
      }
    }
  }

  /**
   * Actions 1 and 3 move focus among rows 0 to 3, actions 0 and 2 change the value in the focused
   * row, and key 5 toggles the focused skill or activates the selected widget on row 3. Each
   * handled key is released so it acts once per press.
   */
  public final void handleInput()
  {
    if (canvas.isActionHeld(1))
    {
      if (this.spacing > 0)
        this.spacing -= 1;
      canvas.releaseActionKeys(1);
    }
    else if (canvas.isActionHeld(3))
    {
      if (this.spacing < 3)
        this.spacing += 1;
      canvas.releaseActionKeys(3);
    }
    else if (canvas.isActionHeld(0))
    {
      changeSelection(-1);
      canvas.releaseActionKeys(0);
    }
    else if (canvas.isActionHeld(2))
    {
      changeSelection(1);
      canvas.releaseActionKeys(2);
    }
    else if (canvas.keyHeld[5])
    {
      canvas.releaseHeldKey(5);
      if (this.spacing == 1)
      {
        if (subItems != null)
        {
          // After toggling, modeMessages index 3 + flag picks the hint: 3 for a skill turned off,
          // 4 for one turned on.
          if (subItems[this.cursor][1] == 0)
            subItems[this.cursor][1] = 1;
          else
            subItems[this.cursor][1] = 0;
          Item item;
          if ((item = SkillItem.findItem(subItems[this.cursor][0])) != null)
            setHint(Strings.modeMessages[(3 + subItems[this.cursor][1])] + item.displayName);
        }
      }
      else if ((this.spacing == 3) && (this.items != null) && (this.selectedIndex < this.items.size()))
        ((Widget)this.items.get(this.selectedIndex)).activate();
    }
    updateLayout();
  }

  /**
   * Keys clamp at both ends, unlike the tap handler, which wraps the walk mode around.
   */
  private void changeSelection(int delta)
  {
    if (this.spacing == 0)
    {
      this.selectedIndex2 += delta;
      if (this.selectedIndex2 < 0)
        this.selectedIndex2 = 0;
      if (this.selectedIndex2 >= Strings.modeNames.length)
        this.selectedIndex2 = (Strings.modeNames.length - 1);
      String str = Strings.modeMessages[this.selectedIndex2];
      Item item;
      // For entry 1 the hint appends the name of the first entry in the player's skill list.
      if ((this.selectedIndex2 == 1) && ((item = (SkillItem)player.skillList.get(0)) != null))
        str = str + item.displayName;
      setHint(str);
    }
    else if (this.spacing == 1)
    {
      if (subItems == null)
        return;
      this.cursor += delta;
      if (this.cursor < 0)
        this.cursor = 0;
      if (this.cursor >= subItems.length)
        this.cursor = (subItems.length - 1);
    }
    else if (this.spacing == 2)
    {
      if (this.mode == 0)
        this.mode = 1;
      else
        this.mode = 0;
      setHint(Strings.toggleMessage);
    }
  }

  /**
   * Hit-tests a tap against the three editable rows, laid out as render draws them; each hit
   * clears canvas.tapped before super.updateItems runs.
   */
  public final void updateItems()
  {
    int i = this.posY;
    int j = this.posX + 15;
    // k is the top of the walk-mode row; with posY 100 and rowHeight 24 it is 100 + 15 + 24 - 6 =
    // 133.
    int k = i + (15 + this.rowHeight - this.rowHeight / 4);
    if (canvas.tapped)
    {
      if (canvas.isPointerInRect(j + 10, k, this.panelWidth, this.rowHeight2))
      {
        // A tap cycles the walk mode forward, wrapping from 2 back to 0.
        this.selectedIndex2 += 1;
        if (this.selectedIndex2 >= Strings.modeNames.length)
          this.selectedIndex2 = 0;
        String str = Strings.modeMessages[this.selectedIndex2];
        canvas.tapped = false;
        
        Item item;
        if ((this.selectedIndex2 == 1) && ((item = (SkillItem)player.skillList.get(0)) != null))
          str = str + item.displayName;
        setHint(str);
      }
      // m is the number of rows the skill row spans, 1 when there are no skills.
      int m = subItems == null ? 1 : (subItems.length - 1) / 3 + 1;
      if (canvas.isPointerInRect(j + 10, k + this.rowHeight2, this.panelWidth, m * this.rowHeight2) && (subItems != null))
      {
        // Each icon's hit box is rowHeight2 + 8 wide and one row tall, placed with the same column
        // and row steps as in render; a tap inside toggles that skill's enabled flag.
        if (subItems != null)
          for (int n = 0; n < subItems.length; n++)
            if (canvas.isPointerInRect(j + this.valueWidth + (this.rowHeight + 8) * (n % 3) - 4, k + this.rowHeight2 - this.rowHeight / 4 + n / 3 * this.rowHeight2, this.rowHeight2 + 8, this.rowHeight2))
            {
              if (subItems[n][1] == 0)
                subItems[n][1] = 1;
              else
                subItems[n][1] = 0;
              Item item;
              if ((item = SkillItem.findItem(subItems[n][0])) != null)
                setHint(Strings.modeMessages[(3 + subItems[n][1])] + item.displayName);
            }
        canvas.tapped = false;
      }
      // The checkbox row lies below all m icon rows.
      if (canvas.isPointerInRect(j, k + this.rowHeight2 + m * this.rowHeight2, this.panelWidth, this.rowHeight2))
      {
        if (this.mode == 0)
          this.mode = 1;
        else
          this.mode = 0;
        setHint(Strings.toggleMessage);
        canvas.tapped = false;
      }
    }
    super.updateItems();
  }

  public static void cinitclone()
  {
  }

  /**
   * Drops the static skill table, which is shared by all instances and otherwise outlives the
   * dialog.
   */
  public static void clears()
  {
    subItems = (short[][])null;
  }

  /**
   * Registers the class with Static when it is loaded.
   */
  static
  {
    Static.regClass(75);
    cinitclone();
  }
}
