/*
 * Runs a bonus screen that shows the session's reward item, Back and Start buttons, and a looping
 * sprite. Start sends a command and waits. When showMessage brings state 16 or 17, a longer
 * animation grows eleven beam pieces around the centre, spawns effects near its end, then shows
 * the received message. state3 drives everything: 0 is idle with live buttons, 2 waits after Start
 * for up to 80 updates, and 1 is the long animation. update advances frame2 and the beam sizes,
 * paint reads them, and input is handled only in state 0.
 */
package game3;

public final class BonusPanel extends ScreenUpgrade
{

    /**
     * Shared reference that clears() sets to null; nothing in this class assigns it.
     */
    public static BonusPanel instance;
    /**
     * Text from the last showMessage call, displayed only when the long animation finishes.
     */
    private String message2;
    private Equipment reward;
    /**
     * Extra downward shift of the animation centre below mid-height: 10 with pointer events, 22
     * without.
     */
    private int labelOffset;
    private MenuItem cancelButton2;
    // sprite row shown for each animation frame
    private int shortSequence[];
    /**
     * 178 entries; its length sets how long the long animation runs and when its effects fire.
     */
    private int longSequence[];
    /**
     * 0 is idle with buttons shown, 1 is the long beam animation, and 2 is waiting after Start
     * until the timeout or a showMessage.
     */
    private int state3;
    /**
     * Index into shortSequence in states 0 and 2 and into longSequence in state 1, so it is reset
     * whenever the sequence changes.
     */
    private int frame2;
    /**
     * beamLength1 to beamLength11 are pixel sizes of the beam pieces. update computes them from
     * frame2, and paint skips any that are not positive.
     */
    private int beamLength1;
    private int beamLength2;
    private int beamLength3;
    private int beamLength4;
    private int beamLength5;
    private int beamLength6;
    private int beamLength7;
    private int beamLength8;
    private int beamLength9;
    private int beamLength10;
    private int beamLength11;

    public BonusPanel()
    {
        message2 = "";
        labelOffset = 0;
        shortSequence = (new int[] {
            0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 
            1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 
            2
        });
        longSequence = (new int[] {
            0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 
            1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 
            2, 0, 0, 0, 0, 0, 0, 0, 1, 1, 
            1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 
            2, 2, 0, 0, 0, 0, 0, 0, 0, 1, 
            1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 
            2, 2, 2, 1, 1, 1, 1, 1, 2, 2, 
            2, 2, 0, 0, 0, 0, 1, 1, 1, 2, 
            2, 2, 0, 0, 1, 1, 2, 2, 0, 1, 
            2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 
            0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 
            1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 
            2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 
            0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 
            1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 
            2, 0, 1, 2, 0, 1, 2, 0, 0, 0, 
            0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 
            1, 2, 2, 2, 2, 2, 2, 2
        });
        state3 = 0;
        frame2 = 0;
        beamLength1 = 0;
        beamLength2 = 0;
        beamLength3 = 0;
        beamLength4 = 0;
        beamLength5 = 0;
        beamLength6 = 0;
        beamLength7 = 0;
        beamLength8 = 0;
        beamLength9 = 0;
        beamLength10 = 0;
        beamLength11 = 0;
        width = 150;
        // The height includes bottomMargin because the Start button is placed relative to the
        // bottom less that margin.
        height = (190 + GameScreen.instance.bottomMargin);
        originX = Screen2.centerX - width / 2;
        originY = Screen2.centerY - height / 2 - 5;
        labelOffset = 10;
        // Without pointer events there is no image button row, so the panel is 30 shorter and the
        // animation sits 12 lower.
        if(!GameScreen.instance.hasPointerEvents)
        {
            height -= 30;
            labelOffset += 12;
        }
        clickables = new ElementList();
        closeButton = new MenuItem(Texts.back, 0, this);
        cancelButton2 = new MenuItem(Texts.start, 1, this);
        clickables.add(closeButton);
        clickables.add(cancelButton2);
        // With pointer events the buttons get images, Back at the top right and Start near the
        // bottom. Otherwise both become soft keys 2 and 0 and are kept in the alternate slots.
        if(GameScreen.instance.hasPointerEvents)
        {
            closeButton.setLabelAt(originX + width / 2 + 60, originY + 20, BattlePanel.closeIcon, "");
            cancelButton2.setLabelAt(originX + width / 2, (originY + height) - GameScreen.instance.bottomMargin + 5, BattlePanel.buttonImage, "");
            primaryButton = closeButton;
            secondaryButton = cancelButton2;
        } else
        {
            closeButton = PacketHandlerBase.toSoftKey(closeButton, 2);
            cancelButton2 = PacketHandlerBase.toSoftKey(cancelButton2, 0);
            primaryAlt = closeButton;
            secondaryAlt = cancelButton2;
        }
        Equipment buff2;
        // The reward is set only when session item "7" exists with flag 1; otherwise it stays null
        // and paint skips the reward text.
        if((buff2 = (Equipment)GameScreen2.session.items.get("7")) != null && buff2.flag == 1)
            reward = buff2;
    }

    public final void onButton(int id, int arg0)
    {
        switch(id)
        {
        case 0:
            // Back returns the parent to its own parent, or shows player data when there is no
            // parent.
            if(parent != null)
                parent.openFrom(parent.parent);
            else
                GameScreen.instance.playerData.show();
            break;

        case 1:
            // Start sends command 15 and enters state 2 with a fresh timer; buttons and input stay
            // disabled until the timeout or showMessage.
            Network2.getInstance().sendCommand((byte)15, (short)-1, (byte)0);
            state3 = 2;
            stateTimer = 0;
            break;
        }
    }

    public final void paint(Painter g)
    {
        if(parent != null)
            parent.paint(g);
        GameScreen.instance.setupClip(g);
        StatusBar.draw(g, Screen2.centerX - 160, 3 + GameScreen2.topOffset);
        drawFrame(g, Screen2.centerX - width / 2, originY, width, height, PacketHandlerBase.panelStyle);
        if(reward != null)
        {
            FontSet.small.drawString(g, (new StringBuffer()).append(Texts.bonusLabel).append(": +").append(reward.enhanceLevel).toString(), originX + 10, originY + 33, 0);
            FontSet.small.drawString(g, (new StringBuffer()).append(Texts.costLabel).append(reward.cost).toString(), originX + 10, originY + 33 + GameScreen.instance.lineHeight, 0);
        }
        // Bonus images are loaded on the first paint that finds them missing.
        if(PacketHandlerBase.bonusImages == null)
            PacketHandlerBase.loadBonusImages();
        g.drawImage(PacketHandlerBase.bonusImages[7], originX + width / 2, originY + 20, 3);
        g.drawImage(PacketHandlerBase.bonusImages[0], originX + width / 2, originY + height / 2 + labelOffset, 3);
        // In states 0 and 2 the short sequence picks a 48x50 row of image 6. Example: frame 7
        // reads 1, so the source y is 50.
        if(state3 == 0 || state3 == 2)
        {
            g.drawRegion(PacketHandlerBase.bonusImages[6], 0, 50 * shortSequence[frame2], 48, 50, 0, originX + width / 2, originY + height / 2 + labelOffset, 3);
        } else
        if(state3 == 1)
        {
            // beams blink during the last frames of the animation
            if(frame2 < 115 || GameScreen.instance.frameCounter % 3 != 0)
            {
                // Each piece is a square or strip cut from a beam image and grows with its length.
                // Pieces at zero or below have not reached their start frame and are skipped.
                if(beamLength1 > 0)
                    g.drawRegion(PacketHandlerBase.bonusImages[1], 0, 55 - beamLength1, beamLength1, beamLength1, 0, (originX + width / 2) - 55, originY + height / 2 + labelOffset - beamLength1, 0);
                if(beamLength2 > 0)
                    g.drawRegion(PacketHandlerBase.bonusImages[1], 55, 0, beamLength2, beamLength2, 0, originX + width / 2, (originY + height / 2 + labelOffset) - 55, 0);
                if(beamLength3 > 0)
                    g.drawRegion(PacketHandlerBase.bonusImages[1], 110 - beamLength3, 55, beamLength3, beamLength3, 0, (originX + width / 2 + 55) - beamLength3, originY + height / 2 + labelOffset, 0);
                if(beamLength4 > 0)
                    g.drawRegion(PacketHandlerBase.bonusImages[1], 55 - beamLength4, 110 - beamLength4, beamLength4, beamLength4, 0, originX + width / 2 - beamLength4, (originY + height / 2 + labelOffset + 55) - beamLength4, 0);
                if(beamLength5 > 0)
                    g.drawRegion(PacketHandlerBase.bonusImages[2], 0, 0, 90, beamLength5, 0, originX + width / 2 - 45, originY + height / 2 + labelOffset - 45, 0);
                if(beamLength6 > 0)
                    g.drawRegion(PacketHandlerBase.bonusImages[3], 0, 0, beamLength6, beamLength6, 0, originX + width / 2 - 32, originY + height / 2 + labelOffset - 32, 0);
                if(beamLength7 > 0)
                {
                    g.drawRegion(PacketHandlerBase.bonusImages[3], 62, 0, 2, beamLength7, 0, (originX + width / 2 + 32) - 2, originY + height / 2 + labelOffset - 32, 0);
                    g.drawRegion(PacketHandlerBase.bonusImages[3], 0, 62, beamLength7, 2, 0, originX + width / 2 - 32, (originY + height / 2 + labelOffset + 32) - 2, 0);
                }
                if(beamLength8 > 0)
                    g.drawRegion(PacketHandlerBase.bonusImages[4], 32 - beamLength8, 0, beamLength8, beamLength8, 0, originX + width / 2 - beamLength8, originY + height / 2 + labelOffset - 32, 0);
                if(beamLength9 > 0)
                    g.drawRegion(PacketHandlerBase.bonusImages[4], 0, 32, beamLength9, beamLength9, 0, originX + width / 2 - 32, originY + height / 2 + labelOffset, 0);
                if(beamLength10 > 0)
                    g.drawRegion(PacketHandlerBase.bonusImages[4], 32, 64 - beamLength10, beamLength10, beamLength10, 0, originX + width / 2, (originY + height / 2 + labelOffset + 32) - beamLength10, 0);
                if(beamLength11 > 0)
                    g.drawRegion(PacketHandlerBase.bonusImages[4], 64 - beamLength11, 32 - beamLength11, beamLength11, beamLength11, 0, (originX + width / 2 + 32) - beamLength11, originY + height / 2 + labelOffset - beamLength11, 0);
            }
            // The long-sequence sprite is drawn after the beams so it stays on top of them.
            g.drawRegion(PacketHandlerBase.bonusImages[6], 0, 50 * longSequence[frame2], 48, 50, 0, originX + width / 2, originY + height / 2 + labelOffset, 3);
        }
        // Image 5 is drawn over the centre in every state, after the animation.
        g.drawImage(PacketHandlerBase.bonusImages[5], originX + width / 2, originY + height / 2 + labelOffset, 3);
        GameScreen.instance.setupClip(g);
        // Actors on layer -1 are kept in the list but not drawn.
        for(int i = 0; i < actors.size(); i++)
        {
            Actor3 temp = (Actor3)actors.get(i);
            if(temp.layer != -1)
            {
                temp.draw(g);
                temp.drawAt(g, 0, 0);
            }
        }

        // Buttons are drawn only when idle, so they vanish while waiting and during the animation.
        if(state3 == 0 && clickables != null)
        {
            for(int i = 0; i < clickables.size(); i++)
            {
                MenuItem m = (MenuItem)clickables.get(i);
                m.render(g, m.anchorX, m.anchorY);
            }

        }
    }

    public final void update()
    {
        if(parent != null)
            parent.update();
        // Removing a finished actor shifts the later ones down, so i is stepped back to avoid
        // skipping the next one.
        for(int i = 0; i < actors.size(); i++)
        {
            Actor3 temp = (Actor3)actors.get(i);
            temp.update();
            if(temp.finished)
            {
                actors.remove(temp);
                i--;
            }
        }

        // After 80 updates in state 2 the panel returns to idle even if no showMessage arrived.
        if(state3 == 2)
        {
            stateTimer++;
            if(stateTimer >= 80)
                state3 = 0;
        }
        // frame2 is bumped before the length checks, so the index paint uses always stays below
        // the current sequence length.
        frame2++;
        if(state3 == 0 || state3 == 2)
        {
            // The short loop wraps after 21 updates, and the return skips the state 1 work.
            if(frame2 >= shortSequence.length)
            {
                frame2 = 0;
                return;
            }
        } else
        if(state3 == 1)
        {
            // Each piece grows 5 px per update from its start frame, up to a cap. Piece 1 reaches
            // 55 at frame 11, where piece 2 starts, and piece 2 reaches 55 at frame 22, where
            // piece 3 starts. Later pieces start at 33, 44, 59, 72, 85, 91, 97 and 103, so each
            // begins about when the one before fills.
            beamLength1 = frame2 * 5;
            if(beamLength1 > 55)
                beamLength1 = 55;
            beamLength2 = (frame2 - 11) * 5;
            if(beamLength2 > 55)
                beamLength2 = 55;
            beamLength3 = (frame2 - 22) * 5;
            if(beamLength3 > 55)
                beamLength3 = 55;
            beamLength4 = (frame2 - 33) * 5;
            if(beamLength4 > 55)
                beamLength4 = 55;
            beamLength5 = (frame2 - 44) * 5;
            if(beamLength5 > 90)
                beamLength5 = 90;
            beamLength6 = (frame2 - 59) * 5;
            if(beamLength6 > 63)
                beamLength6 = 63;
            beamLength7 = (frame2 - 72) * 5;
            if(beamLength7 > 64)
                beamLength7 = 64;
            beamLength8 = (frame2 - 85) * 5;
            if(beamLength8 > 32)
                beamLength8 = 32;
            beamLength9 = (frame2 - 91) * 5;
            if(beamLength9 > 32)
                beamLength9 = 32;
            beamLength10 = (frame2 - 97) * 5;
            if(beamLength10 > 32)
                beamLength10 = 32;
            beamLength11 = (frame2 - 103) * 5;
            if(beamLength11 > 32)
                beamLength11 = 32;
            // At frame 178 the animation ends: the state returns to idle, the reward is read again
            // from the session, and the stored message is shown.
            if(frame2 >= longSequence.length)
            {
                frame2 = 0;
                beamLength1 = 0;
                beamLength2 = 0;
                beamLength5 = 0;
                state3 = 0;
                Equipment buff2;
                if((buff2 = (Equipment)GameScreen2.session.items.get("7")) != null && buff2.flag == 1)
                    reward = buff2;
                GameScreen.instance.showMessage(message2);
            }
            // With 178 entries, effect 10 spawns at frames 130, 135, 140, 145, 150 and 155, six
            // times. Once the reset above sets frame2 to 0, none fire.
            if(frame2 >= longSequence.length - 50 && frame2 <= longSequence.length - 20 && frame2 % 5 == 0)
                addEffect((short)10, 0, originX + width / 2, originY + height / 2 + 5, originX + width / 2, originY + height / 2 + 5);
            // At frame 158 the final effects depend on the state from showMessage: 16 or 17 pick
            // different effect sets, and serverMode 1 raises the variant by 2.
            if(frame2 == longSequence.length - 20)
                if(state == 16)
                {
                    int variant = 0;
                    if(GameScreen.instance.serverMode == 1)
                        variant = 2;
                    addEffect((short)79, variant, originX + width / 2, originY + height / 2 + labelOffset, originX + width / 2, originY + height / 2 + labelOffset);
                    addEffect((short)76, 0, originX + width / 2, originY + height / 2 + labelOffset, originX + width / 2, originY + height / 2 + labelOffset);
                    addEffect((short)53, 0, originX + width / 2, originY + height / 2 + labelOffset, originX + width / 2, originY + height / 2 + labelOffset);
                } else
                if(state == 17)
                {
                    int variant = 1;
                    if(GameScreen.instance.serverMode == 1)
                        variant = 3;
                    addEffect((short)79, variant, originX + width / 2, originY + height / 2 + labelOffset, originX + width / 2, originY + height / 2 + labelOffset);
                    addEffect((short)77, 0, originX + width / 2, originY + height / 2 + labelOffset, originX + width / 2, originY + height / 2 + labelOffset);
                }
        }
    }

    public final void handleTouch()
    {
        // Touch reaches the buttons only in the idle state, the same state in which paint draws
        // them.
        if(state3 == 0 && clickables != null)
        {
            for(int i = 0; i < clickables.size(); i++)
            {
                MenuItem m = (MenuItem)clickables.get(i);
                m.update();
            }

        }
    }

    public final void handleKeys()
    {
        // Menu keys are ignored unless idle, so Start cannot be pressed again mid-animation.
        if(state3 == 0)
            super.handleMenuKeys();
    }

    public final void showMessage(byte state2, String s)
    {
        // Only 16 and 17 restart the long animation and record the state. Any other value just
        // replaces message2, which is shown when a long animation ends.
        if(state2 == 16 || state2 == 17)
        {
            frame2 = 0;
            beamLength1 = 0;
            beamLength2 = 0;
            beamLength5 = 0;
            state3 = 1;
            state = state2;
        }
        message2 = s;
        if(cancelButton2 != null)
        {
            // Clears the Start button's hover and press state so it is not left pressed when the
            // buttons reappear.
            cancelButton2.hovered = false;
            cancelButton2.state = 0;
        }
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        instance = null;
    }

    /**
     * Registers the class under id 78 when it loads, then runs cinitclone.
     */
    static 
    {
        Static.regClass(78);
        cinitclone();
    }
}
