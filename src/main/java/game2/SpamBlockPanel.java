/*
 * Dialog with seven toggle rows whose states live in the static slotFlags, so the settings outlive
 * the dialog and can be read by isAllowed. init resets the flags and lays out the dialog. Keys
 * move the cursor row, kept in spacing, and toggle it, while taps toggle the row under the pointer
 * and show that row's hint. isAllowed turns a flag index and a sender name into a yes or no, and
 * sendSpamStatus saves the last flag as a one-byte record.
 */
package game2;

public final class SpamBlockPanel extends Dialog
{
  /**
   * Each entry is 0 or 1. init sets slot 0 to 0 and the rest to 1, and draw shows frame 2 of
   * checkMarks for 1 and frame 1 for 0.
   */
  private static int[] slotFlags;
  private int rowHeight4;
  /**
   * Set once isAllowed has sent its audio message for index 1. cinitclone and clears reset it.
   */
  public static boolean spamWarned;

  public final void init()
  {
    slotFlags = new int[7];
    for (int i = 0; i < slotFlags.length; i++)
      if (i == 0) slotFlags[i] = 0;
      else slotFlags[i] = 1;
    this.dialogWidth = 180;
    this.targetWidth = this.dialogWidth;
    this.rowHeight4 = 24;
    this.rowHeight = 26;
    // With dialogWidth fixed at 180 just above, rowHeight always ends up as 20.
    if (this.dialogWidth < 210) this.rowHeight = 20;
    this.dialogHeight = 190;
    this.x = (Screen.centerX - this.dialogWidth / 2);
    this.y = (Screen.centerY - this.dialogHeight / 2 + 10);

    // Pointer devices get 28 pixels of padding, which also widens the highlight bar in draw.
    if (MainCanvas.pointerSupported) this.padding = 28;
    this.items = new ObjectList();

    Widget widget = new Widget(Strings.dialogButtonLabel, 15, this);

    if (MainCanvas.pointerSupported)
    {
      widget.place(this.x + this.dialogWidth + 3, this.y - 5, ActionPanel.fontLarge, "");
      this.closeButton = widget;
    } else {
      this.centerSoftkey = (widget = Images.toSoftkey(widget, 2));
    }
    this.items.add(widget);
  }

  public final void draw(Painter painter) {
    MainCanvas.resetClip(painter);
    int rowY = this.y + this.rowHeight4 / 2;
    int colX = this.x + 15;

    drawBackground(painter, Screen.centerX - this.frameWidth / 2, this.y - 7, this.frameWidth, this.dialogHeight, 0);

    painter.setClip(Screen.centerX - this.frameWidth / 2, 0, this.frameWidth, Screen.height);

    // The 24 pixel highlight bar sits on the cursor row, spacing rows down from the first.
    if (MainCanvas.usesTouchControls()) {
      painter.setColor(-2458);
      painter.fillRect(colX + 3 - this.padding, rowY - this.rowHeight4 / 4 - 1 + this.spacing * this.rowHeight4, this.dialogWidth - 36 + (this.padding << 1), this.rowHeight4);
    }

    for (int i = 0; i < Strings.spamFilterLabels.length; i++) {
      int slotX = colX + 5;
      Fonts.menuFont.drawString(painter, Strings.spamFilterLabels[i], slotX + 14, rowY, 0);

      painter.drawRegion(Images.checkBox, 0, 0, 20, 20, 0, slotX, rowY + 6, 3);

      if (slotFlags[i] == 1)
        Images.checkMarks.drawFrame(2, slotX, rowY + 5, 0, 3, painter);
      else {
        Images.checkMarks.drawFrame(1, slotX, rowY + 5, 0, 3, painter);
      }
      rowY += this.rowHeight4;
    }
    paintHint(painter);

    MainCanvas.resetClip(painter);
    if (this.items != null)
      for (int i = 0; i < this.items.size(); i++) {
        Widget widget = (Widget)this.items.get(i);
        widget.draw(painter, widget.posX, widget.posY);
      }
  }

  public final void handleInput()
  {
    // Actions 1 and 3 move the cursor within 0..6, stopping at the ends, and key 5 flips the flag
    // under the cursor.
    if (MainCanvas.isActionHeld(1)) {
      if (this.spacing > 0) this.spacing -= 1;
      MainCanvas.releaseActionKeys(1);
    }
    else if (MainCanvas.isActionHeld(3)) {
      if (this.spacing < slotFlags.length - 1) { this.spacing += 1;
      }
      MainCanvas.releaseActionKeys(3);
    }
    else if (MainCanvas.keyHeld[5]) {
      MainCanvas.releaseHeldKey(5);
      if (slotFlags[this.spacing] == 1)
        slotFlags[this.spacing] = 0;
      else
        slotFlags[this.spacing] = 1;
    }
  }

  public final void handleClick()
  {
    // Tap rows start 5 pixels below the dialog top and are 24 pixels tall, so row i spans y+5+24i
    // to y+29+24i. For example, a tap at y+60 lands in row 2.
    int rowY = this.y + 5;
    int left = this.x;
    for (int i = 0; i < slotFlags.length; i++) {
      int tapX = left + 5;
      if (MainCanvas.isTapInside(tapX, rowY, this.dialogWidth - 25, this.rowHeight4))
      {
        if (slotFlags[i] == 1)
          slotFlags[i] = 0;
        else {
          slotFlags[i] = 1;
        }
        // A hit consumes the tap and returns before the base dialog sees it. Misses fall through
        // to super.handleClick.
        MainCanvas.tapped = false;
        setHint(Strings.spamFilterHints[i]);
        this.spacing = i;

        return;
      }
      rowY += this.rowHeight4;

    }

    super.handleClick();
  }

  public static boolean isAllowed(int index, String name)
  {
    // Everything is refused before init runs or after clears, and any out-of-range index is
    // refused too.
    if (slotFlags == null) return false;
    if ((index >= 0) && (index < slotFlags.length)) {
      // slot 0 switches all filtering off
      if (slotFlags[0] == 1) {
        return true;
      }
      // With slot 0 off, a flag of 1 at the index refuses it outright.
      if (slotFlags[index] == 1) return false;

      // For index 1 with flag 0 under Camera.friendsOnly, a name that exactly matches a friend
      // returns false and any other name returns true. Without friendsOnly it returns true and
      // sends the audio message once, until spamWarned is reset.
      if (index == 1) {
        if (Camera.friendsOnly) {
          for (int i1 = 0; i1 < Player.friendList.size(); i1++) {
            BagSlot friend = (BagSlot)Player.friendList.get(i1);
            if (friend.name.compareTo(name) == 0) {
              return false;
            }
          }
          return true;
        }
        if (!spamWarned) 
        {
          Audio.getInstance().send((byte)2, 0);
          spamWarned = true;
        }

        return true;
      }if (slotFlags[index] == 0) {
        return true;
      }

      return false;
    }
    return false;
  }

  public static void sendSpamStatus()
  {
    if (slotFlags == null) return;
    // Only the last slot's flag is stored, as a single byte under the record name SUB_SPAM.
    MathUtil.saveRecord("SUB_SPAM", new byte[] { (byte)slotFlags[(slotFlags.length - 1)] });
  }

  static {
    // Registers id 105. clears also drops the flags, so isAllowed refuses everything until init
    // runs again.
    Static.regClass(105);
    cinitclone();
  }

  public static void cinitclone()
  {
    spamWarned = false;
  }

  public static void clears()
  {
    slotFlags = null;
    spamWarned = false;
  }
}
