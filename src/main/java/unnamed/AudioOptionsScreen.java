/*
 * A centred dialog for setting music volume, effects volume and a two-state subtitle mode, all
 * held in static fields that other code reads directly. update drives it every frame: until
 * dismissed it calls expand, reads keys through handleInput (only when
 * MainGameCanvas.isSoundAllowed) and reads the pointer in updateButtons. Pressing OK runs
 * onButton, which sets dismissed, flags the settings as changed, drops the cached music and sound
 * and saves; after that update only calls shrink. gapX is the selected row (0 music, 1 effects, 2
 * subtitle), shared by handleInput, adjustSlider and paint's highlight band.
 */
package unnamed;

public final class AudioOptionsScreen extends MessageDialog
{

    public static int effectsVolume;   // volume de efeitos sonoros (0-90, passo 10)
    public static int musicVolume;     // volume da musica (0-90, passo 10)
    public static int subtitleMode;    // alterna entre 0 e 1

    static
    {
        Static.regClass(67);
        cinitclone();
    }

    /**
     * Restores the starting values, 30 for both volumes and subtitle mode 0; the static block runs
     * it once when the class loads, while clears zeroes everything instead.
     */
    public static void cinitclone()
    {
        effectsVolume = 30;
        musicVolume = 30;
        subtitleMode = 0;
    }

    public final void onButton(int idx, int code)
    {
        // Only idx 4, the code given to the OK widget in init, does anything; every other idx is
        // ignored.
        switch(idx)
        {
        case 4: // '\004'
            PlayerUnit.settingsChanged = true;
            dismissed = true;
            GameScreen.gameState.cachedMusic = null;
            GameScreen.gameState.cachedSound = null;
            DataSaver.saveSettings();
            break;
        }
    }

    public final void init()
    {
        font = Fonts.labelFont;
        reset();
        items = new ObjectList();
        Widget b;
        items.add(b = new Widget(Strings.okLabel, 4, this));
        focusedAction = b;
        width = 160;
        maxWidth = width;
        // currentWidth starts at 5 while width is 160, and paint sizes the backdrop and clip by
        // currentWidth, so the panel is drawn narrow until currentWidth changes.
        currentWidth = 5;
        itemHeight = 28;
        height = 160;
        // Centres the 160 by 160 box and lifts it 5 more pixels, so with centerY 120 the top edge
        // is at 35.
        x = ScreenSize.centerX - width / 2;
        y = ScreenSize.centerY - height / 2 - 5;
        layoutButtons(-2, false);
    }

    public final void paint(Graphics2 g)
    {
        MainGameCanvas.resetClip(g);
        int cy = y;
        int cx = x + 30;
        drawBackdrop(g, ScreenSize.centerX - currentWidth / 2, cy, currentWidth, height, 0);
        // Clips to the strip currentWidth wide around the screen centre, hiding rows, bars and
        // buttons that fall outside it.
        g.clipRect(ScreenSize.centerX - currentWidth / 2, 0, currentWidth, ScreenSize.height);
        // barra de titulo
        cy += 12; // margem superior
        g.setColor(-805042); // fundo barra titulo
        g.fillRoundRect(x + 10, cy, width - 20, 16, 4, 4);
        cy += 3;
        PacketHandlerBase.drawTitle(g, Strings.audioOptionsTitle, x + width / 2, cy, 2, 6, 5);
        // slider de musica
        cy += itemHeight;
        if(MainGameCanvas.isSoundAllowed())
        {
            g.setColor(-2458); // destaque da linha selecionada
            // The band moves down one itemHeight per gapX step. It is drawn only under the same
            // condition that lets update call handleInput.
            g.fillRect(cx - itemHeight / 2 + borderSize / 2, cy - itemHeight / 4 - 1 + gapX * itemHeight, 100 + itemHeight - borderSize / 2, itemHeight);
        }
        // Each icon is a 10 by 10 region of Cursor.icons, taken from row 0 for music and row 10
        // for effects.
        g.drawRegion(Cursor.icons, 0, 0, 10, 10, 0, cx + 4, cy + 6, 3);
        // Volumes are stored on a 0-90 scale and drawn as percentages against a maximum of 100.
        Cursor.drawBar(g, (byte)1, musicVolume, 100, cx + 10, cy, 0, 12, 90, 1, false, 0, false, 0);
        // slider de efeitos
        cy += itemHeight;
        g.drawRegion(Cursor.icons, 0, 10, 10, 10, 0, cx + 4, cy + 6, 3);
        Cursor.drawBar(g, (byte)2, effectsVolume, 100, cx + 10, cy, 0, 12, 90, 1, false, 0, false, 0);
        cy += itemHeight;
        Fonts.optionFont.drawString(g, Strings.subtitleLabel, cx, cy, 0);
        // The marker moves 30 pixels per mode, landing on the frame 0 icon at cx + 55 for mode 0
        // and on the frame 1 icon at cx + 85 for mode 1.
        g.drawImage(PacketHandlerBase.selectionMarker, (cx + 55) + 30 * subtitleMode, cy + 6, 3);
        // The sprite is loaded on the first paint, and that first frame skips drawing the two
        // icons.
        if(iconAnim == null)
            iconAnim = new Sprite(ResourceLoader.loadImage("/interface/automphp.png"), 20, 20);
        else
        {
            iconAnim.drawFrame(0, cx + 55, cy + 6, 0, 3, g);
            iconAnim.drawFrame(1, (cx + 55) + 30, cy + 6, 0, 3, g);
        }
        drawHint(g);
        // botoes
        if(items != null)
            for(int k = 0; k < items.size(); k++)
            {
                Widget b = (Widget)items.get(k);
                b.draw(g, b.posX, b.posY);
            }

    }

    public final void update()
    {
        tickHint();
        // Once dismissed, only the hint ticks and shrink runs, so no keys or pointer input are
        // read.
        if(dismissed)
        {
            shrink();
            return;
        }
        expand();
        if(MainGameCanvas.isSoundAllowed())
            handleInput();
        updateButtons();
    }

    public final void handleInput()
    {
        // The branches are exclusive, so one key group acts per call: up and down move gapX within
        // 0 to 2, left and right go to adjustSlider, and each clears the group it handled.
        if(MainGameCanvas.checkKeyGroup(1))
        {
            if(gapX > 0) gapX--;
            MainGameCanvas.clearKeyGroup(1);
        }
        else if(MainGameCanvas.checkKeyGroup(3))
        {
            if(gapX < 2) gapX++;
            MainGameCanvas.clearKeyGroup(3);
        }
        else if(MainGameCanvas.checkKeyGroup(0))
        {
            adjustSlider(-1);
            MainGameCanvas.clearKeyGroup(0);
        }
        else if(MainGameCanvas.checkKeyGroup(2))
        {
            adjustSlider(1);
            MainGameCanvas.clearKeyGroup(2);
        }
        else if(MainGameCanvas.keyHeldFlags[5])
        {
            MainGameCanvas.clearKeyFlagB(5);
            // Key flag 5 activates the item at index sw, but only if sw is inside items.
            if(items != null && sw < items.size())
                ((Widget)items.get(sw)).activate();
        }
        finishInput();
    }

    /**
     * Volumes move 10 per step and are held within 0 to 90, so 90 plus one step gives 100 and is
     * cut back to 90. The subtitle row ignores the sign of delta and toggles between 0 and 1, with
     * hint 2 or 3 following the new mode.
     */
    private void adjustSlider(int delta)
    {
        if(gapX == 0)
        {
            musicVolume += delta * 10;
            if(musicVolume > 90) musicVolume = 90;
            if(musicVolume < 0) musicVolume = 0;
            setHint((new StringBuffer()).append(Strings.optionHints[0]).append(musicVolume).append("%").toString());
        }
        else if(gapX == 1)
        {
            effectsVolume += delta * 10;
            if(effectsVolume > 90) effectsVolume = 90;
            if(effectsVolume < 0) effectsVolume = 0;
            setHint((new StringBuffer()).append(Strings.optionHints[1]).append(effectsVolume).append("%").toString());
        }
        else if(gapX == 2)
        {
            subtitleMode++;
            if(subtitleMode > 1) subtitleMode = 0;
            setHint(Strings.optionHints[2 + subtitleMode]);
        }
    }

    public final void updateButtons()
    {
        // With itemHeight 28, fakeY is y + 36, just under the top of paint's music band (y + 35).
        // The effects and subtitle hit rows lie one and two itemHeights below it.
        int fakeY = y + (15 + itemHeight - itemHeight / 4);
        if(MainGameCanvas.isPointerOver(x + 30 + 10, fakeY, 90, itemHeight))
        {
            if(MainGameCanvas.pointerHeld || MainGameCanvas.dragStarted)
            {
                int rx;
                // The offset from the bar's left edge (x + 40) plus 5 is divided by 9 and scaled
                // by 10, so each 9 pixels is one step. A pointer 40 pixels in gives 45 / 9 = 5, so
                // 50. At the right edge 94 / 9 gives 100, which goes to clamp with 90 as the
                // bound.
                musicVolume = PacketHandlerBase.clamp((rx = MainGameCanvas.pointerX - (x + 30 + 10) + 5) / 9 * 10, 90, false);
                setHint((new StringBuffer()).append(Strings.optionHints[0]).append(musicVolume).append("%").toString());
            }
        }else
        if(MainGameCanvas.isPointerOver(x + 30 + 10, fakeY + itemHeight, 90, itemHeight))
        {
            if(MainGameCanvas.pointerHeld || MainGameCanvas.dragStarted)
            {
                int rx;
                effectsVolume = PacketHandlerBase.clamp((rx = MainGameCanvas.pointerX - (x + 30 + 10) + 5) / 9 * 10, 90, false);
                setHint((new StringBuffer()).append(Strings.optionHints[1]).append(effectsVolume).append("%").toString());
            }
        }else
        if(MainGameCanvas.isTapInside(x + 30 + 55 - 15, fakeY + (itemHeight << 1), 60, itemHeight))
        {
            if(MainGameCanvas.pointerDragged)
            {
                if(MainGameCanvas.pointerX < x + 30 + 55 + 15)
                    subtitleMode = 0;
                else
                    subtitleMode = 1;
                // Clearing pointerDragged makes one tap set the mode only once.
                MainGameCanvas.pointerDragged = false;
                setHint(Strings.optionHints[2 + subtitleMode]);
            }
        }
        super.updateButtons();
    }

    /**
     * Sets both volumes and the subtitle mode to 0, not to the starting 30 that cinitclone
     * restores.
     */
    public static void clears() {
        AudioOptionsScreen.effectsVolume = 0;
        AudioOptionsScreen.musicVolume = 0;
        AudioOptionsScreen.subtitleMode = 0;
    }
}
