/*
 * A popup with two volume bars and a two-way switch, whose values live in static fields and so
 * outlive each dialog. update widens the panel from 5 pixels while it is live and shrinks it once
 * closing is set, and paint clips to that width. Keys in updateInput move a row cursor held in
 * extraHeight and change the value on that row. Pointer presses in updateButtons set the same
 * values directly, and the OK button's action 4 closes the dialog.
 */
package game4;

public final class OptionsScreen extends PopupDialog
{
    /**
     * The music and effect volumes run from 0 to 90 in steps of 10; toggleValue is 0 or 1.
     */
    public static int sfxVolume;
    public static int musicVolume;
    public static int toggleValue;

    static
    {
        Static.regClass(67);
        cinitclone();
    }

    public static void cinitclone()
    {
        sfxVolume = 30;
        musicVolume = 30;
        toggleValue = 0;
    }

    public final void handleAction(int actionId, int value)
    {
        switch (actionId)
        {
                // OK sets Player.canAttack, starts the closing shrink, drops both potion
                // references and reloads the UI.
                case 4:
                    Player.canAttack = true;
                    this.closing = true;
                    GameScreen.localPlayer.potion1 = null;
                    GameScreen.localPlayer.potion2 = null;
                    UiRefresher.reload();
            }
    }

    public final void init()
    {
        this.font = Assets.labelFont;
        this.reset();
        this.items = new ObjectList();
        Widget okButton = new Widget(Strings.okLabel, 4, this);
        this.items.add(okButton);
        this.currentButton = okButton;
        // A 160 by 160 panel centred on the point (Screen.screenWidth, Screen.screenHeight - 5);
        // it starts 5 pixels wide and widens in update.
        this.panelWidth = 160;
        this.maxWidth = this.panelWidth;
        this.currentWidth = 5;
        this.itemHeight = 28;
        this.panelHeight = 160;
        this.panelX = Screen.screenWidth - this.panelWidth / 2;
        this.panelY = Screen.screenHeight - this.panelHeight / 2 - 5;
        this.layoutButtons(-2, false);
    }

    public final void paint(ScreenGraphics g)
    {
        MainCanvas.clipScreen(g);
        int y = this.panelY;
        int x = this.panelX + 30;
        // Both the box and the clip use currentWidth centred on screenWidth, so content is
        // revealed as the panel widens.
        this.drawBox(g, Screen.screenWidth - this.currentWidth / 2, y, this.currentWidth, this.panelHeight, 0);
        g.setClip(Screen.screenWidth - this.currentWidth / 2, 0, this.currentWidth, Screen.viewHeight);
        y += 12;
        g.setColor(-805042);
        g.fillRoundRect(this.panelX + 10, y, this.panelWidth - 20, 16, 4, 4);
        y += 3;
        PacketHandler2.drawCenteredText(g, Strings.optionsTitle, this.panelX + this.panelWidth / 2, y, 2, 6, 5);
        y += this.itemHeight;

        // The highlight band sits on row extraHeight, one itemHeight per row.
        if (MainCanvas.useTouchLayout())
        {
            g.setColor(-2458);
            g.fillRect(x - this.itemHeight / 2 + this.shadowOffset / 2, y - this.itemHeight / 4 - 1 + this.extraHeight * this.itemHeight, this.itemHeight + 100 - this.shadowOffset / 2, this.itemHeight);
        }

        g.drawImageRegion(Hud.hudIcons, 0, 0, 10, 10, 0, x + 4, y + 6, 3);
        // Volumes are stored as 0..90 and drawn against a maximum of 100, so the bar never
        // reaches full.
        Hud.drawBar(g, (byte)1, OptionsScreen.musicVolume, 100, x + 10, y, 0, 12, 90, 1, false, 0, false, 0);
        y += this.itemHeight;

        g.drawImageRegion(Hud.hudIcons, 0, 10, 10, 10, 0, x + 4, y + 6, 3);
        Hud.drawBar(g, (byte)2, OptionsScreen.sfxVolume, 100, x + 10, y, 0, 12, 90, 1, false, 0, false, 0);
        y += this.itemHeight;
        Assets.titleFont.drawString(g, Strings.toggleLabel, x, y, 0);
        // The arrow sits over spinner frame 0 at x + 55 or frame 1 at x + 85, depending on
        // toggleValue.
        g.drawImage(PacketHandler2.arrowIcon, x + 55 + 30 * OptionsScreen.toggleValue, y + 6, 3);

        // The spinner image loads on the first paint, and its frames are drawn from the next paint
        // on.
        if (PopupDialog.iconSpinner == null)
        {
            PopupDialog.iconSpinner = new AnimatedImage(SpriteImage.loadImage("/interface/automphp.png"), 20, 20);
        }
        else
        {
            PopupDialog.iconSpinner.drawFrame(0, x + 55, y + 6, 0, 3, g);
            PopupDialog.iconSpinner.drawFrame(1, x + 85, y + 6, 0, 3, g);
        }

        this.drawToast(g);

        if (this.items != null)
        {
            for (int idx = 0; idx < this.items.size(); ++idx)
            {
                Widget button = (Widget)this.items.get(idx);
                button.draw(g, button.posX, button.posY);
            }
        }
    }

    public final void update()
    {
        this.tickToast();

        // Input is taken only while not closing, and updateInput runs only in touch layout.
        if (this.closing)
        {
            this.shrink();
        }
        else
        {
            this.expand();

            if (MainCanvas.useTouchLayout())
            {
                this.updateInput();
            }

            this.updateButtons();
        }
    }

    public final void updateInput()
    {
        // Actions 1 and 3 move the row cursor within 0 to 2, and actions 0 and 2 change the value
        // on that row; a held key 5 activates the widget at selectedIndex.
        if (MainCanvas.isActionPressed(1))
        {
            if (this.extraHeight > 0)
            {
                --this.extraHeight;
            }

            MainCanvas.releaseActionKeys(1);
        }
        else if (MainCanvas.isActionPressed(3))
        {
            if (this.extraHeight < 2)
            {
                ++this.extraHeight;
            }

            MainCanvas.releaseActionKeys(3);
        }
        else if (MainCanvas.isActionPressed(0))
        {
            this.adjustValue(-1);
            MainCanvas.releaseActionKeys(0);
        }
        else if (MainCanvas.isActionPressed(2))
        {
            this.adjustValue(1);
            MainCanvas.releaseActionKeys(2);
        }
        else if (MainCanvas.keyHeldFlags[5])
        {
            MainCanvas.releaseKeyHeld(5);

            if (this.items != null && this.selectedIndex < this.items.size())
            {
                ((Widget)this.items.get(this.selectedIndex)).activate();
            }
        }

        this.refreshLayout();
    }

    /**
     * Steps that row's volume by 10 within 0 to 90, or flips the switch, then shows a toast.
     * Labels 0 and 1 name the volumes, and 2 and 3 the switch states; e.g. music at 90 plus 10
     * stays 90.
     */
    private void adjustValue(int direction)
    {
        if (this.extraHeight == 0)
        {
            musicVolume += direction * 10;

            if (OptionsScreen.musicVolume > 90)
            {
                OptionsScreen.musicVolume = 90;
            }

            if (OptionsScreen.musicVolume < 0)
            {
                OptionsScreen.musicVolume = 0;
            }

            this.setToast(new StringBuffer(String.valueOf(Strings.volumeLabels[0])).append(OptionsScreen.musicVolume).append("%").toString());
        }
        else if (this.extraHeight == 1)
        {
            sfxVolume += direction * 10;

            if (OptionsScreen.sfxVolume > 90)
            {
                OptionsScreen.sfxVolume = 90;
            }

            if (OptionsScreen.sfxVolume < 0)
            {
                OptionsScreen.sfxVolume = 0;
            }

            this.setToast(new StringBuffer(String.valueOf(Strings.volumeLabels[1])).append(OptionsScreen.sfxVolume).append("%").toString());
        }
        else if (this.extraHeight == 2)
        {
            ++toggleValue;

            if (OptionsScreen.toggleValue > 1)
            {
                OptionsScreen.toggleValue = 0;
            }

            this.setToast(Strings.volumeLabels[2 + OptionsScreen.toggleValue]);
        }
    }

    public final void updateButtons()
    {
        // y is the top of the music bar's hit row, panelY + 15 + itemHeight * 3 / 4, e.g. panelY +
        // 36 for itemHeight 28; the effects and switch rows follow one and two itemHeights lower.
        int y = this.panelY;
        int x = this.panelX + 30;
        y += 12 + 3;
        y += this.itemHeight - this.itemHeight / 4;

        if (MainCanvas.isPressInRect(x + 10, y, 90, this.itemHeight))
        {
            // Values change while the pointer is down or moving within the bar.
            if (MainCanvas.pointerActive || MainCanvas.pointerMoved)
            {
                // Map the pointer position on the bar to a value in steps of 10
                OptionsScreen.musicVolume = PacketHandler2.clamp((MainCanvas.pointerX - (x + 10) + 5) / 9 * 10, 90, false);
                this.setToast(new StringBuffer(String.valueOf(Strings.volumeLabels[0])).append(OptionsScreen.musicVolume).append("%").toString());
            }
        }
        else if (MainCanvas.isPressInRect(x + 10, y + this.itemHeight, 90, this.itemHeight))
        {
            if (MainCanvas.pointerActive || MainCanvas.pointerMoved)
            {
                // Same mapping as music: 40 pixels into the bar gives (40 + 5) / 9 = 5, so 50,
                // while 85 pixels gives 100, with 90 passed as the clamp limit.
                OptionsScreen.sfxVolume = PacketHandler2.clamp((MainCanvas.pointerX - (x + 10) + 5) / 9 * 10, 90, false);
                this.setToast(new StringBuffer(String.valueOf(Strings.volumeLabels[1])).append(OptionsScreen.sfxVolume).append("%").toString());
            }
        }
        else if (MainCanvas.isPointerInRect(x + 55 - 15, y + (this.itemHeight << 1), 60, this.itemHeight) && MainCanvas.pointerDragged)
        {
            // A drag left of x + 70 selects 0 and anything further right selects 1; the drag flag
            // is then cleared.
            if (MainCanvas.pointerX < x + 55 + 15)
            {
                OptionsScreen.toggleValue = 0;
            }
            else
            {
                OptionsScreen.toggleValue = 1;
            }

            MainCanvas.pointerDragged = false;
            this.setToast(Strings.volumeLabels[2 + OptionsScreen.toggleValue]);
        }

        super.updateButtons();
    }

    /**
     * Zeroes all three statics, unlike cinitclone, which starts both volumes at 30.
     */
    public static void clears()
    {
        OptionsScreen.sfxVolume = 0;
        OptionsScreen.musicVolume = 0;
        OptionsScreen.toggleValue = 0;
    }
}
