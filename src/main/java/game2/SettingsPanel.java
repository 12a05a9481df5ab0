/*
 * A settings dialog with a sound volume bar, a music volume bar, a two-way mode toggle and a
 * confirm button. Values live in static fields. In touch-control mode tick calls handleInput,
 * where keys pick a row (selectedRow 0 to 2) and step its value. Pointer presses in updateItems
 * set values directly from the press position. Every change shows a hint with the new value, and
 * confirming (action 4) sets closing, so tick shrinks the dialog instead of growing it.
 */
package game2;

public final class SettingsPanel extends Dialog {
    /**
     * Both volumes hold 0 to 90 in steps of 10 when changed here; modeIndex is 0 or 1. The
     * defaults are 30, 30 and 0.
     */
    public static int musicVolume;
    public static int soundVolume;
    public static int modeIndex;

    static {
        Static.regClass(67);
        cinitclone();
    }

    public static void cinitclone() {
        musicVolume = 30;
        soundVolume = 30;
        modeIndex = 0;
    }

    /**
     * Action 4, from the confirm button, turns Player.autoSkillsOn on, drops both pending items
     * and finishes the flow.
     */
    public final void handleAction(int action, int arg) {
        switch(action) {
        case 4:
            Player.autoSkillsOn = true;
            this.closing = true;
            GameScreen.screen.pendingItem = null;
            GameScreen.screen.pendingItem2 = null;
            GameFlow.finish();
            break;
        default:
            break;
        }
    }

    /**
     * Builds a 160 by 160 panel holding only the confirm button. width starts at 5 while
     * targetWidth is the full 160, and render clips the drawing to the current width.
     */
    public final void init() {
        this.font = Fonts.smallFont;
        this.reset();
        this.items = new ObjectList();
        Widget confirm = new Widget(Strings.confirmButton, 4, this);
        this.items.add(confirm);
        this.activeButton = confirm;
        this.panelWidth = 160;
        this.targetWidth = this.panelWidth;
        this.width = 5;
        this.rowHeight = 28;
        this.panelHeight = 160;
        this.panelX = Screen.screenWidth - this.panelWidth / 2;
        this.panelY = Screen.viewHeight - this.panelHeight / 2 - 5;
        this.layoutButtons(-2, false);
    }

    public final void render(Painter g) {
        MainCanvas.resetClip(g);
        int top = this.panelY;
        int left = this.panelX + 30;
        this.drawPanel(g, Screen.screenWidth - this.width / 2, top, this.width, this.panelHeight, 0);
        g.setClip(Screen.screenWidth - this.width / 2, 0, this.width, Screen.screenHeight);
        top += 12;
        g.setColor(-805042);
        g.fillRoundRect(this.panelX + 10, top, this.panelWidth - 20, 16, 4, 4);
        top += 3;
        Images.drawCenteredText(g, Strings.volumeTitle, this.panelX + this.panelWidth / 2, top, 2, 6, 5);
        // Rows are laid out one rowHeight apart: sound, then music, then mode, below the title
        // strip.
        int rowY = top + this.rowHeight;
        if (MainCanvas.usesTouchControls()) {
            // Highlight of the row picked with the keys
            int barY = rowY - this.rowHeight / 4 - 1;
            int barWidth = 100 + this.rowHeight;
            g.setColor(-2458);
            // The highlight bar follows selectedRow, so in touch-control mode the keyed row is
            // marked.
            g.fillRect(left - this.rowHeight / 2 + this.spacing / 2, barY + this.selectedRow * this.rowHeight, barWidth - this.spacing / 2, this.rowHeight);
        }

        g.drawRegion(Cursor.sprite, 0, 0, 10, 10, 0, left + 4, rowY + 6, 3);
        Cursor.drawBar(g, (byte)1, soundVolume, 100, left + 10, rowY, 0, 12, 90, 1, false, 0, false, 0);
        int musicY = rowY + this.rowHeight;
        g.drawRegion(Cursor.sprite, 0, 10, 10, 10, 0, left + 4, musicY + 6, 3);
        Cursor.drawBar(g, (byte)2, musicVolume, 100, left + 10, musicY, 0, 12, 90, 1, false, 0, false, 0);
        int modeY = musicY + this.rowHeight;
        Fonts.titleFont.drawText(g, Strings.volumeLabel, left, modeY, 0);
        // The toggle marker sits at left+55 or left+85, over the two mode frames drawn below.
        g.drawImage(Images.toggleIcon, left + 55 + 30 * modeIndex, modeY + 6, 3);
        // The shared mode image is loaded on first use; that frame draws the marker but not the
        // two mode frames.
        if (Dialog.image == null) {
            Dialog.image = new SpriteSheet(SpriteImage.loadResource("/interface/automphp.png"), 20, 20);
        } else {
            Dialog.image.drawFrame(0, left + 55, modeY + 6, 0, 3, g);
            Dialog.image.drawFrame(1, left + 85, modeY + 6, 0, 3, g);
        }

        this.paintHint(g);
        if (this.items != null) {
            for (int index = 0; index < this.items.size(); ++index) {
                Widget widget;
                (widget = (Widget)this.items.get(index)).draw(g, widget.posX, widget.posY);
            }

        }
    }

    public final void tick() {
        this.tickHint();
        if (this.closing) {
            this.shrink();
        } else {
            this.grow();
            if (MainCanvas.usesTouchControls()) {
                this.handleInput();
            }

            this.updateItems();
        }
    }

    /**
     * Up and down move selectedRow within 0 to 2, and left and right step the row's value. Key 5
     * activates the item at selectedIndex, which is separate from selectedRow.
     */
    public final void handleInput() {
        if (MainCanvas.isActionHeld(1)) {
            if (this.selectedRow > 0) {
                --this.selectedRow;
            }

            MainCanvas.releaseActionKeys(1);
        } else if (MainCanvas.isActionHeld(3)) {
            if (this.selectedRow < 2) {
                ++this.selectedRow;
            }

            MainCanvas.releaseActionKeys(3);
        } else if (MainCanvas.isActionHeld(0)) {
            this.adjustValue(-1);
            MainCanvas.releaseActionKeys(0);
        } else if (MainCanvas.isActionHeld(2)) {
            this.adjustValue(1);
            MainCanvas.releaseActionKeys(2);
        } else if (MainCanvas.keyHeld[5]) {
            MainCanvas.releaseHeldKey(5);
            if (this.items != null && this.selectedIndex < this.items.size()) {
                ((Widget)this.items.get(this.selectedIndex)).activate();
            }
        }

        this.refreshSelection();
    }

    /**
     * For example, sound at 90 stepped up gives 100, cut back to 90; at 0 stepped down it stays 0.
     */
    private void adjustValue(int step) {
        if (this.selectedRow == 0) {
            soundVolume += step * 10;
            // The volume is kept between 0 and 90 and the bar shows the value on a scale
            // of 100.
            if (soundVolume > 90) {
                soundVolume = 90;
            }

            if (soundVolume < 0) {
                soundVolume = 0;
            }

            this.setHint((new StringBuffer(String.valueOf(Strings.settingHints[0]))).append(soundVolume).append("%").toString());
        } else if (this.selectedRow == 1) {
            musicVolume += step * 10;
            if (musicVolume > 90) {
                musicVolume = 90;
            }

            if (musicVolume < 0) {
                musicVolume = 0;
            }

            this.setHint((new StringBuffer(String.valueOf(Strings.settingHints[1]))).append(musicVolume).append("%").toString());
        } else if (this.selectedRow == 2) {
            // The mode row ignores the sign of step, so left and right both toggle between 0 and
            // 1.
            ++modeIndex;
            if (modeIndex > 1) {
                modeIndex = 0;
            }

            this.setHint(Strings.settingHints[2 + modeIndex]);
        }
    }

    public final void updateItems() {
        int top = this.panelY;
        int left = this.panelX + 30;
        // Hit rows start 15 + rowHeight*3/4 below panelY; with rowHeight 28 that is 36 pixels.
        int rowY = top + (15 + this.rowHeight - this.rowHeight / 4);
        if (MainCanvas.isPressInRect(left + 10, rowY, 90, this.rowHeight)) {
            if (MainCanvas.pointerHeld || MainCanvas.dragging) {
                // A press d pixels into the 90-pixel bar gives (d+5)/9*10: d = 40 gives 50, and d
                // = 85 gives 100. Images.clamp is given 90 as the bound.
                soundVolume = Images.clamp((MainCanvas.pointerX - (left + 10) + 5) / 9 * 10, 90, false);
                this.setHint((new StringBuffer(String.valueOf(Strings.settingHints[0]))).append(soundVolume).append("%").toString());
            }
        } else if (MainCanvas.isPressInRect(left + 10, rowY + this.rowHeight, 90, this.rowHeight)) {
            if (MainCanvas.pointerHeld || MainCanvas.dragging) {
                musicVolume = Images.clamp((MainCanvas.pointerX - (left + 10) + 5) / 9 * 10, 90, false);
                this.setHint((new StringBuffer(String.valueOf(Strings.settingHints[1]))).append(musicVolume).append("%").toString());
            }
        } else if (MainCanvas.isPointerInRect(left + 55 - 15, rowY + (this.rowHeight << 1), 60, this.rowHeight) && MainCanvas.tapped) {
            if (MainCanvas.pointerX < left + 55 + 15) {
                modeIndex = 0;
            } else {
                modeIndex = 1;
            }

            MainCanvas.tapped = false;
            this.setHint(Strings.settingHints[2 + modeIndex]);
        }

        super.updateItems();
    }

    /**
     * Resets all three settings to 0, not to the 30, 30, 0 set by cinitclone.
     */
    public static void clears() {
        musicVolume = 0;
        soundVolume = 0;
        modeIndex = 0;
    }
}
