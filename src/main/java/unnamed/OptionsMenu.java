/*
 * Sound settings dialog with music and sound-effect toggles and one OK widget (id 12). gapX serves
 * as the selected row: 0 for music, 1 for effects. Keys move and toggle that row only while sound
 * is allowed, but pointer hits on a row toggle it on every update. OK saves both flags under
 * "MAIN_SOUND" and dismisses the layer.
 */
package unnamed;

public final class OptionsMenu extends MessageDialog {
  private boolean initialMusicOn;

  /**
   * reset runs before items is replaced, and currentWidth starts at 5 while width is 100; paint
   * draws and clips to currentWidth rather than width.
   */
  public final void initMenu() {
    this.font = Fonts.bodyFont;
    this.reset();
    this.items = new ObjectList();
    Widget okButton = new Widget(Strings.labelOk, 12, this);
    this.items.add(okButton);
    this.touchButtonB = okButton;
    this.width = 100;
    this.maxWidth = this.width;
    this.currentWidth = 5;
    this.itemHeight = 28;
    this.height = 130;
    this.x = ScreenSize.centerX - this.width / 2;
    this.y = ScreenSize.centerY - this.height / 2 - 5;
    this.initialMusicOn = Settings.musicOn;
    this.layoutButtons(-2, false);
  }

  @Override
  public final void onButton(int id, int idx) {
    switch (id) {
      case 12:
        byte[] flags;
        (flags = new byte[2])[0] = (byte) (Settings.musicOn ? 1 : 0);
        flags[1] = (byte) (Settings.sfxOn ? 1 : 0);
        RandomUtil.saveData("MAIN_SOUND", flags);
        MessageDialog.dismissLayer();
        return;
      default:
    }
  }

  @Override
  public final void paint(Graphics2 g) {
    MainGameCanvas.resetClip(g);
    int rowY = this.y;
    int left = this.x + 20;
    drawPanelFrame(g, ScreenSize.centerX - this.currentWidth / 2, this.y, this.currentWidth, this.height, 0);
    // Clipping to the centred currentWidth hides all content outside the frame's current width.
    g.setClip(ScreenSize.centerX - this.currentWidth / 2, 0, this.currentWidth, ScreenSize.height);
    rowY += 12;
    g.setColor(-805042);
    g.fillRoundRect(this.x + 10, rowY, this.width - 20, 16, 4, 4);
    rowY += 3;
    PacketHandlerBase.drawText(g, Strings.labelSoundSettings, this.x + this.width / 2, rowY, 2, 6, 5);
    int rowTop = rowY + this.itemHeight;
    if (MainGameCanvas.isSoundAllowed()) {
      // Highlight bar behind the selected row.
      int highlightY = rowTop - this.itemHeight / 4 - 1;
      int highlightWidth = 58 + this.itemHeight;
      g.setColor(-2458);
      g.fillRect(left - this.itemHeight / 2 + this.selectionInset / 2, highlightY + this.gapX * this.itemHeight, highlightWidth - this.selectionInset / 2, this.itemHeight);
    }

    g.drawImage(PacketHandlerBase.arrowImage, left, rowTop + 5, 3);
    Fonts.smallText.drawString(g, Strings.labelMusic, left + 12, rowTop, 0);
    if (Settings.musicOn) {
      PacketHandlerBase.checkIcon.draw(2, left, rowTop + 5, 0, 3, g);
    }

    rowTop += this.itemHeight;
    g.drawImage(PacketHandlerBase.arrowImage, left, rowTop + 5, 3);
    if (Settings.sfxOn) {
      PacketHandlerBase.checkIcon.draw(2, left, rowTop + 5, 0, 3, g);
    }

    Fonts.smallText.drawString(g, Strings.labelSfx, left + 12, rowTop, 0);
    if (this.items != null) {
      for (int index = 0; index < this.items.size(); ++index) {
        Widget widget;
        (widget = (Widget) this.items.get(index)).draw(g, widget.posX, widget.posY);
      }
      return;
    }
  }

  @Override
  public final void update() {
    this.tickHint();
    if (this.dismissed) {
      this.shrink();
    } else {
      this.expand();
      if (MainGameCanvas.isSoundAllowed()) {
        this.handleInput();
      }

      this.updateButtons();
    }
  }

  @Override
  public final void handleInput() {
    // Up lowers gapX only while it is positive, and down raises it only while it is at most 0, so
    // starting from 0 it stays in 0..1.
    if (MainGameCanvas.checkKeyGroup(1)) {
      if (super.gapX > 0) {
        --super.gapX;
      }

      MainGameCanvas.clearKeyGroup(1);
    } else if (MainGameCanvas.checkKeyGroup(3)) {
      if (super.gapX <= 0) {
        ++super.gapX;
      }

      MainGameCanvas.clearKeyGroup(3);
    } else if (!MainGameCanvas.checkKeyGroup(0) && !MainGameCanvas.checkKeyGroup(2)) {
      if (MainGameCanvas.keyHeldFlags[5]) {
        MainGameCanvas.clearKeyFlagB(5);
        if (super.items != null && super.selectedIndex < super.items.size()) {
          ((Widget) super.items.get(super.selectedIndex)).activate();
        }
      }

    } else {
      if (super.gapX == 0) {
        Settings.musicOn = !Settings.musicOn;
      } else if (super.gapX == 1) {
        Settings.sfxOn = !Settings.sfxOn;
      }

      MainGameCanvas.clearKeyGroup(0);
      MainGameCanvas.clearKeyGroup(2);
    }

    this.applySelection();
  }

  @Override
  public final void updateButtons() {
    int rowY = this.y;
    int left = this.x;
    // The music hit zone starts at y + 15 + 28 - 7 = y + 36, is 80 wide from x + 10, and the
    // effects zone lies one itemHeight below it.
    rowY += 15 + this.itemHeight - this.itemHeight / 4;
    if (MainGameCanvas.isPointInRect(left + 10, rowY, 80, this.itemHeight)) {
      Settings.musicOn = !Settings.musicOn;
    } else if (MainGameCanvas.isPointInRect(left + 10, rowY + this.itemHeight, 80, this.itemHeight)) {
      Settings.sfxOn = !Settings.sfxOn;
    }

    super.updateButtons();
  }
}
