/*
 * Shows a popup with two volume sliders, one for sound effects and one for music, an automatic
 * recovery switch with two modes, and a Done button. It edits the static settings in place. Done,
 * command 4, sets closing, clears the pending trade and invite, flags Player2 for refresh and
 * saves settings. With keys, itemSpacing acts as the row cursor (0 effects, 1 music, 2 auto mode);
 * handleInput, adjustSlider and the highlight in paint all read it. updateItems handles taps and
 * drags against the row positions drawn in paint. update grows the panel while it is open and
 * shrinks it once closing is set.
 */
package game5;

public final class OptionsPanel extends PopupDialog
{

    /**
     * Volumes move in steps of 10 between 0 and 90; autoMode is 0 or 1. The class defaults are 30,
     * 30 and 0, and clears() sets all three to 0.
     */
    public static int musicVolume;
    public static int sfxVolume;
    public static int autoMode;

    static {
        Static.regClass(67);
        cinitclone();
    }

    public static void cinitclone()
    {
        musicVolume = 30;
        sfxVolume = 30;
        autoMode = 0;
    }

    public OptionsPanel()
    {
    }

    public final void onCommand(int command, int param)
    {
        switch(command)
        {
        case 4:
            Player2.pendingRefresh = true;
            closing = true;
            GameScreen2.gameData.pendingTrade = null;
            GameScreen2.gameData.pendingInvite = null;
            SavedData.saveSettings();
            return;
        }
    }

    public final void init()
    {
        textStyle = Fonts.titleFont;
        reset();
        items = new ObjectList2();
        MenuItem button3 = new MenuItem(Strings.doneLabel, 4, this);
        items.add(button3);
        focusedItem = button3;
        // currentHeight is the drawn panel width in paint, starting at 5 pixels and growing toward
        // width. The panel is 160 by 160, centred and 5 pixels above the middle.
        currentHeight = 5;
        width = 160;
        maxHeight = width;
        itemHeight = 28;
        height = 160;
        left = Screen.halfWidth - width / 2;
        top = Screen.halfHeight - height / 2 - 5;
        layoutButtons(-2, false);
        // the two speaker icons of the volume rows (sound effects above, music below), 10 x 10 each
        if(Hud.chatIcons == null)
        {
            Hud.chatIcons = ScaledImage.loadResource("/interface/soundIcons.png");
        }
    }

    public final void paint(Painter g)
    {
        GameScreen.resetClip(g);
        int top = this.top;
        int left = this.left + 30;
        PopupDialog supOptions = this;
        super.drawPanel(g, Screen.halfWidth - currentHeight / 2, supOptions.top, supOptions.currentHeight, height, 0);
        // Clipping to the drawn width reveals the contents as the panel widens.
        g.setClip(Screen.halfWidth - currentHeight / 2, 0, supOptions.currentHeight, Screen.screenHeight);
        top += 12;
        g.setColor(-805042);
        g.fillRoundRect(this.left + 10, top, supOptions.width - 20, 16, 4, 4);
        top += 3;
        View.drawCenteredText(g, Strings.optionsTitle, this.left + supOptions.width / 2, top, 2, 6, 5);
        top += itemHeight;
        // The highlight moves down one itemHeight per cursor row.
        if(GameScreen.isTouchUi())
        {
            // highlight the selected row
            int color = -2458;
            int fillWidth = 100 + itemHeight;
            g.setColor(color);
            g.fillRect(left - itemHeight / 2 + borderWidth / 2, top - itemHeight / 4 - 1 + itemSpacing * itemHeight, fillWidth - borderWidth / 2, itemHeight);
        }
        g.drawRegion(Hud.chatIcons, 0, 0, 10, 10, 0, left + 4, top + 6, 3);
        // The volume runs 0 to 90 and is drawn against a maximum of 100. At 90 the
        // bar is therefore never full.
        Hud.paintBar(g, (byte)1, sfxVolume, 100, left + 10, top, 0, 12, 90, 1, false, 0, false, 0);
        top += itemHeight;
        g.drawRegion(Hud.chatIcons, 0, 10, 10, 10, 0, left + 4, top + 6, 3);
        Hud.paintBar(g, (byte)2, musicVolume, 100, left + 10, top, 0, 12, 90, 1, false, 0, false, 0);
        // 自动吃药
        top += itemHeight;
        Fonts.headerFont.drawText(g, Strings.autoRecoverLabel, left, top, 0);
        // The arrow sits over the first mode icon at left + 55 or, when autoMode is 1, over the
        // second at left + 85.
        g.drawImage(View.arrowImage, left + 55 + 30 * OptionsPanel.autoMode, top + 6, 3);
        // the icon sheet is loaded on the first frame and drawn from the next one on
        if(PopupDialog.iconAnim == null)
        {
            PopupDialog.iconAnim = new TileImage(ScaledImage.loadResource("/interface/automphp.png"), 20, 20);
        } else
        {
            PopupDialog.iconAnim.drawFrame(0, left + 55, top + 6, 0, 3, g);
            PopupDialog.iconAnim.drawFrame(1, left + 85, top + 6, 0, 3, g);
        }
        paintMessage(g);
        if(items != null)
        {
            for (int idx = 0; idx < items.size(); idx++)
            {
                MenuItem b = (MenuItem)items.get(idx);
                b.render(g, b.x, b.y);
            }
        }
    }

    public final void update()
    { // 更新声音窗口
        PopupDialog sup = this;
        sup.tickMessage();
        if(closing)
        {
            sup.shrinkPanel();
        } else
        {
            sup.growPanel();
            if(GameScreen.isTouchUi())
            {
                handleInput();
            }
            updateItems();
        }
    }

    public final void handleInput()
    {
        // Up and down move the cursor between rows 0 and 2 and stop at the ends. Left and right
        // change the value on the current row, and key 5 activates the button at selectedIndex.
        if(GameScreen.isSkillSlotHeld(1))
        {
            if(itemSpacing > 0)
            {
                itemSpacing--;
            }
            GameScreen.releaseSkillSlot(1);
        } else
        if(GameScreen.isSkillSlotHeld(3))
        {
            if(itemSpacing < 2)
            {
                itemSpacing++;
            }
            GameScreen.releaseSkillSlot(3);
        } else
        if(GameScreen.isSkillSlotHeld(0))
        {
            adjustSlider(-1);
            GameScreen.releaseSkillSlot(0);
        } else
        if(GameScreen.isSkillSlotHeld(2))
        {
            adjustSlider(1);
            GameScreen.releaseSkillSlot(2);
        } else
        if(GameScreen.keyHeld[5])
        {
            GameScreen.clearSecondaryFlag(5);
            if(items != null && selectedIndex < items.size())
            {
                ((MenuItem)items.get(selectedIndex)).activate();
            }
        }
        updateFocus();
    }

    /**
     * Volume rows change by 10 per press within 0 to 90, so 90 plus one press stays 90. Row 2
     * flips autoMode whatever the sign of delta, and its message is sliderLabels[2 + autoMode].
     */
    private void adjustSlider(int delta)
    {
        if(itemSpacing == 0)
        {
            sfxVolume += delta * 10;
            if(sfxVolume > 90)
            {
                sfxVolume = 90;
            }
            if(sfxVolume < 0)
            {
                sfxVolume = 0;
            }
            setMessage((new StringBuffer()).append(Strings.sliderLabels[0]).append(sfxVolume).append("%").toString());
        } else
        if(itemSpacing == 1)
        {
            musicVolume += delta * 10;
            if(musicVolume > 90)
            {
                musicVolume = 90;
            }
            if(musicVolume < 0)
            {
                musicVolume = 0;
            }
            setMessage((new StringBuffer()).append(Strings.sliderLabels[1]).append(musicVolume).append("%").toString());
        } else
        if(itemSpacing == 2)
        {
            ++autoMode;
            if(autoMode > 1)
            {
                autoMode = 0;
            }
            setMessage(Strings.sliderLabels[2 + autoMode]);
        }
    }

    public final void updateItems()
    {
        int top = this.top;
        int left = this.left + 30;
        // The first touch row starts at this.top + 15 + 28 - 7 = this.top + 36, lining up with the
        // sfx bar drawn in paint.
        top += 15 + itemHeight - itemHeight / 4;
        if(GameScreen.isVirtualTouchIn(left + 10, top, 90, itemHeight))
        {
            if(GameScreen.pointerDown || GameScreen.dragging)
            {
                // snap the touch position to steps of 10
                int value = (GameScreen.pointerX - (left + 10) + 5) / 9 * 10;
                sfxVolume = View.clampValue(value, 90, false);
                setMessage((new StringBuffer()).append(Strings.sliderLabels[0]).append(sfxVolume).append("%").toString());
            }
        } else
        if(GameScreen.isVirtualTouchIn(left + 10, top + itemHeight, 90, itemHeight))
        {
            if(GameScreen.pointerDown || GameScreen.dragging)
            {
                int value = (GameScreen.pointerX - (left + 10) + 5) / 9 * 10;
                musicVolume = View.clampValue(value, 90, false);
                setMessage((new StringBuffer()).append(Strings.sliderLabels[1]).append(musicVolume).append("%").toString());
            }
        } else
        if(GameScreen.isTouchInRect(left + 55 - 15, top + (itemHeight << 1), 60, itemHeight) && GameScreen.pointerUp)
        {
            if(GameScreen.pointerX < left + 55 + 15)
            {
                autoMode = 0;
            } else
            {
                autoMode = 1;
            }
            GameScreen.pointerUp = false;
            setMessage(Strings.sliderLabels[2 + autoMode]);
        }
        super.updateItems();
    }

    public static void clears()
    {
        musicVolume = 0;
        sfxVolume = 0;
        autoMode = 0;
    }
}
