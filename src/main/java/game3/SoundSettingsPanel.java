/*
 * Runs a small centred settings box with a music slider, a sound-effects slider and a two-way
 * language toggle, all kept in static fields. Volumes range from 0 to 90 in steps of ten. tick
 * drives each frame: it finishes once closing is set, and otherwise runs key handling (under
 * pointer input) and then taps. Keys and taps both go through the same clamp and showText
 * feedback. The done button's action 4 ends the screen and flushes DataLogger.
 */
package game3;

public final class SoundSettingsPanel extends Screen {

    public static int sfxVolume;
    public static int musicVolume;
    public static int languageIndex;

    static {
        Static.regClass(67);
        cinitclone();
    }

    public static void cinitclone() {
        sfxVolume = 30;
        musicVolume = 30;
        languageIndex = 0;
    }

    /**
     * The only action is the done button (id 4): it re-enables attacks, clears the session's
     * pending action and target, and sets closing, so the next tick calls finish.
     */
    public final void handleAction(int id, int scrollPos) {
        switch (id) {
            case 4:
                Player.canAttack = true;
                closing = true;
                GameScreen2.session.pendingAction = null;
                GameScreen2.session.pendingTarget = null;
                DataLogger.flush();
                break;
            default:
                break;
        }
    }

    /**
     * The box is 160 px wide and centred on Screen2.screenWidth (left = screenWidth - 80). The row
     * height of 28 must match the one handleClick uses for its hit boxes.
     */
    public final void init() {
        font = FontSet.fontPlain;
        initScreen();
        buttons = new ElementList();
        MenuItem doneBtn = new MenuItem(Texts.labelTitle, 4, this);
        buttons.add(doneBtn);
        focus = doneBtn;
        rowWidth = 160;
        panelWidth = rowWidth;
        lineWidth = 5;
        rowHeight = 28;
        panelHeight = 160;
        left = Screen2.screenWidth - rowWidth / 2;
        top = Screen2.screenY - panelHeight / 2 - 5;
        setFocusRow(-2, false);
    }

    /**
     * The rows start at top + 15 + rowHeight, the same y that handleClick rebuilds for its touch
     * areas.
     */
    public final void paint(Painter g) {
        GameCanvas.setupClip(g);
        int boxTop2 = top;
        int boxLeft = left + 30;
        drawBox(g, Screen2.screenWidth - lineWidth / 2, boxTop2, lineWidth, panelHeight, 0);
        g.setClip(Screen2.screenWidth - lineWidth / 2, 0, lineWidth, Screen2.screenHeight);
        boxTop2 += 12;
        g.setColor(-805042);
        g.fillRoundRect(left + 10, boxTop2, rowWidth - 20, 16, 4, 4);
        boxTop2 += 3;
        PacketHandlerBase.drawHeader(g, Texts.labelHeader, left + rowWidth / 2, boxTop2, 2, 6, 5);
        boxTop2 += rowHeight;
        if (GameCanvas.usesPointerInput()) {
            // highlight the selected row
            int selY = boxTop2 - rowHeight / 4 - 1;
            int selW = 100 + rowHeight;
            int selY2 = selY;
            int selX2 = boxLeft;

            g.setColor(-2458);
            g.fillRect(selX2 - rowHeight / 2 + inset / 2, selY2 + selectedRow * rowHeight, selW - inset / 2, rowHeight);
        }
        g.drawRegion(Controller.icons, 0, 0, 10, 10, 0, boxLeft + 4, boxTop2 + 6, 3);
        // Volumes are stored as 0–90 in steps of ten; the slider takes them as they are on a 100 scale.
        Controller.drawSlider(g, (byte) 1, musicVolume, 100, boxLeft + 10, boxTop2, 0, 12, 90, 1, false, 0, false, 0);
        boxTop2 += rowHeight;
        g.drawRegion(Controller.icons, 0, 10, 10, 10, 0, boxLeft + 4, boxTop2 + 6, 3);
        Controller.drawSlider(g, (byte) 2, sfxVolume, 100, boxLeft + 10, boxTop2, 0, 12, 90, 1, false, 0, false, 0);
        boxTop2 += rowHeight;
        FontSet.fontHeader.drawString(g, Texts.labelFooter, boxLeft, boxTop2, 0);
        // The toggle marker sits at x + 55 for index 0 and x + 85 for index 1, over the two
        // language icons.
        g.drawImage(PacketHandlerBase.toggleIcon, boxLeft + 55 + 30 * languageIndex, boxTop2 + 6, 3);
        // The icon sheet is loaded on the first paint and drawn from the next one on.
        if (Screen.autoIcon == null) {
            Screen.autoIcon = new TileSheet(Sprite.loadFromResource("/interface/automphp.png"), 20, 20);
        } else {
            Screen.autoIcon.drawFrame(0, boxLeft + 55, boxTop2 + 6, 0, 3, g);
            Screen.autoIcon.drawFrame(1, boxLeft + 85, boxTop2 + 6, 0, 3, g);
        }
        paintChildren(g);
        if (buttons != null) {
            MenuItem current;
            for (int i = 0; i < buttons.size(); i++) {
                current = (MenuItem) buttons.get(i);
                current.render(g, current.anchorX, current.anchorY);
            }
            return;
        }
    }

    public final void tick() {
        prepare();
        if (closing) {
            finish();
            return;
        }
        refresh();
        if (GameCanvas.usesPointerInput()) {
            handleInput();
        }
        handleClick();
    }

    /**
     * Groups 1 and 3 move between rows 0 to 2, groups 0 and 2 change the row's value, and held key
     * 5 fires the focused button. Only one of these runs per tick.
     */
    public final void handleInput() {
        if (GameCanvas.isKeyGroupActive(1)) {
            if (selectedRow > 0) {
                selectedRow--;
            }
            GameCanvas.releaseKeyGroup(1);
        } else if (GameCanvas.isKeyGroupActive(3)) {
            if (selectedRow < 2) {
                selectedRow++;
            }
            GameCanvas.releaseKeyGroup(3);
        } else if (GameCanvas.isKeyGroupActive(0)) {
            adjustValue(-1);
            GameCanvas.releaseKeyGroup(0);
        } else if (GameCanvas.isKeyGroupActive(2)) {
            adjustValue(1);
            GameCanvas.releaseKeyGroup(2);
        } else if (GameCanvas.keyHeldFlags[5]) {
            GameCanvas.clearKeyHold(5);
            if (buttons != null && focusIndex < buttons.size()) {
                ((MenuItem) buttons.get(focusIndex)).activate();
            }
        }
        commitSelection();
    }

    /**
     * Volume rows move 10 per press and clamp to 0–90. The language row ignores dir and toggles on
     * either key: 1 + 1 = 2 wraps to 0.
     */
    private void adjustValue(int dir) {
        if (selectedRow == 0) {
            musicVolume += dir * 10;
            if (musicVolume > 90) {
                musicVolume = 90;
            }
            if (musicVolume < 0) {
                musicVolume = 0;
            }
            showText(new StringBuffer(String.valueOf(Texts.optionLabels[0])).append(musicVolume).append("%").toString());
        } else if (selectedRow == 1) {
            sfxVolume += dir * 10;
            if (sfxVolume > 90) {
                sfxVolume = 90;
            }
            if (sfxVolume < 0) {
                sfxVolume = 0;
            }
            showText(new StringBuffer(String.valueOf(Texts.optionLabels[1])).append(sfxVolume).append("%").toString());
        } else if (selectedRow == 2) {
            languageIndex++;
            if (languageIndex > 1) {
                languageIndex = 0;
            }
            showText(Texts.optionLabels[2 + languageIndex]);
        }
    }

    /**
     * Maps a press or drag on a slider to a volume: the x offset plus 5, divided by 9, times 10.
     * For example, an offset of 40 gives 45 / 9 = 5, or 50; an offset of 85 gives 100, which is
     * clamped to 90.
     */
    public final void handleClick() {
        int boxTop3 = top;
        int boxLeft2 = left + 30;
        int sliderY = boxTop3 + 15 + rowHeight;
        int sliderX = boxLeft2 + 10;
        int sliderY2 = sliderY - rowHeight / 4;
        if (GameCanvas.isLastTouchInRect(sliderX, sliderY2, 90, rowHeight)) {
            if (GameCanvas.pointerPressed || GameCanvas.dragStarted) {
                musicVolume = PacketHandlerBase.clampIndex(((GameCanvas.pointerX - sliderX + 5) / 9) * 10, 90, false);
                showText(new StringBuffer(String.valueOf(Texts.optionLabels[0])).append(musicVolume).append("%").toString());
            }
        } else if (GameCanvas.isLastTouchInRect(sliderX, sliderY2 + rowHeight, 90, rowHeight)) {
            if (GameCanvas.pointerPressed || GameCanvas.dragStarted) {
                sfxVolume = PacketHandlerBase.clampIndex(((GameCanvas.pointerX - sliderX + 5) / 9) * 10, 90, false);
                showText(new StringBuffer(String.valueOf(Texts.optionLabels[1])).append(sfxVolume).append("%").toString());
            }
        } else if (GameCanvas.isTouchInRect(boxLeft2 + 55 - 15, sliderY2 + (rowHeight << 1), 60, rowHeight) && GameCanvas.pointerReleased) {
            if (GameCanvas.pointerX < boxLeft2 + 55 + 15) {
                languageIndex = 0;
            } else {
                languageIndex = 1;
            }
            GameCanvas.pointerReleased = false;
            showText(Texts.optionLabels[2 + languageIndex]);
        }
        super.handleClick();
    }

    /**
     * Zeroes all three settings, while the static initializer sets the volumes to 30.
     */
    public static void clears() {
        sfxVolume = 0;
        musicVolume = 0;
        languageIndex = 0;
    }

}
