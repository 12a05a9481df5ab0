/*
 * Draws and drives a monster on the map. Its sprite sheet is cut into vertical strips and shown in
 * turn by a shared frame clock, then overlays are drawn on top: a marker, a counter, a clan icon,
 * an effect frame and a charge bar, chosen by state, id and effectType. The constructor writes the
 * monster's tile into the market map and randomises its animation phase. setKind fixes the
 * template, frame count and per-template crop offsets. The effect overlay reads the static stats
 * table at the row that updateTableIndex finds. tick moves the monster, applies its pending state
 * and bobs it in map mode 4.
 */
package game2;

public final class Monster extends Actor
{
    /**
     * Selects the drawing path in draw: 1 draws the icon, 0 draws the sprite sheet and its
     * overlays, and any other value draws only the label.
     */
    private byte     displayType;
    /**
     * Random offset added to the frame clock, so monsters of the same kind do not change frames in
     * step.
     */
    private byte     phase;
    /**
     * Number of frameCounter ticks each sprite frame stays on screen. setKind resets it to 7, or
     * to 12 for template 66.
     */
    private int      frameDivisor = 7;
    /**
     * Together with xOffset, this only shifts the source crop used by drawThumbnail.
     */
    private int      yOffset = 0;
    private int      xOffset = 0;
    /**
     * Row of stats used for the effect overlay. It stays 0 until updateTableIndex finds a row
     * whose template matches.
     */
    private int      tableIndex;
    /**
     * 1 and 98 draw the marker; 99 draws the counter and hides the label; 98 draws the clan icon;
     * onInteract branches on 98, 1 and 2.
     */
    public byte      state = 0;
    // rows: template id, x offset, y offset, effect row, bob amplitude
    private static int[][] stats;

    /**
     * Together with frameIndex, this steps the clan icon's frames in state 98 independently of the
     * sprite clock.
     */
    private int lastFrameTick = 0;
    private int frameIndex = 0;

    /**
     * Each row is found by matching column 0 against templateId. Column 3 times 3 gives the first
     * effect frame, columns 1 and 2 offset the effect from the monster, and column 4 scales its
     * two-step bob (0 keeps it still).
     */
    public static void cinitclone()
    {
        stats = new int[][] {
            {1, 8, -19, 0, 1},
            {2, 2, -24, 1, 1},
            {3, 8, -21, 1, 1},
            {36, 10, -22, 3, 1},
            {35, -10, -23, 4, 1},
            {34, 5, -20, 0, 1},
            {33, -1, -22, 1, 1},
            {32, -7, -25, 1, 1},
            {29, 6, -19, 3, 1},
            {28, 8, -24, 4, 1},
            {27, -8, -17, 2, 0},
            {22, 4, -25, 0, 1},
            {21, 10, -20, 1, 1},
            {20, 8, -22, 1, 1},
            {19, -8, -12, 2, 0},
            {18, 8, -20, 0, 1},
            {17, 0, -10, 2, 0},
            {16, 8, -24, 3, 1},
            {15, -8, -17, 2, 0},
            {14, 10, -21, 4, 1},
            {13, -12, -17, 2, 0},
            {12, 10, -25, 1, 1},
            {11, -2, -23, 1, 1},
            {10, -8, -17, 2, 0},
            {9, -2, -19, 1, 1},
            {37, 7, -27, 3, 1},
            {38, 4, -25, 4, 1},
            {39, 6, -27, 1, 1},
            {60, 16, -10, 2, 0},
            {59, 6, -22, 0, 1},
            {58, 6, -22, 3, 1},
        };
    }

    public Monster(String name, String other,
                   short monsterId, short x, short y,
                   byte tile, byte tileExtra, byte monsterKind)
    {
        this.name = name;
        subtitle = other;
        id = monsterId;
        this.x = x;
        this.y = y;
        objectType = 2;
        displayType = monsterKind;
        hp = 100;
        maxHp = 100;
        actionState = 0;
        pose = 0;

        // The monster's tile is written into the shared market map at its spawn position.
        MainCanvas.market.placeTile(x, y, tile, tileExtra);

        phase = (byte)MathUtil.random(7);
        nameColor = 5;
        // Starting step for bob, which adds bobStep to bobOffset each call.
        bobStep = 4;

        initStats();
    }

    /**
     * frameDivisor is reset on every call, but xOffset and yOffset are only assigned in the
     * matching branches, so a kind without a branch keeps the offsets of an earlier kind.
     */
    public final void setKind(byte kindId, byte frameCount)
    {
        templateId = kindId;
        this.frameCount = frameCount;

        frameDivisor = 7;

        if(templateId == 36)
        {
            yOffset = 12;
        }
        else if(templateId == 18)
        {
            yOffset = 18;
        }
        else if(templateId == 30)
        {
            xOffset = -8;
            yOffset = 3;
        }
        else if(templateId == 31)
        {
            xOffset =-10;
            yOffset = 13;
        }
        else if(templateId == 66)
        {
            // Lowers the marker by 3 px and slows the animation to one frame per 12 ticks.
            shadowOffset = 3;
            frameDivisor = 12;
        }
        else if(templateId == 68)
        {
            yOffset = 6;
        }
    }

    public final void draw(Painter gg)
    {
        // The marker is drawn before the sprite, so the sprite covers it where they overlap.
        if (state == 1 || state == 98)
        {
            gg.drawImage(Actor.markerImage, x + 1,
                           y -  3 - bobOffset / 10 + shadowOffset, 3);
        }

        SpriteFrame frame;

        if (displayType == 1)
        {
            drawIcon(gg, 0);
        }
        else if (displayType == 0)
        {
            if ((frame = ItemTable.getFrame(templateId, ItemTable.sprites5000, (short)5000)).image != null)
            {
                // The sheet is measured once, on first draw. Frames are stacked vertically, so one
                // frame's height is the sheet height divided by frameCount.
                if(spriteWidth == 0)
                {
                    spriteHeight = SpriteImage.getHeight(frame.image.handle) / frameCount;
                    spriteWidth = SpriteImage.getWidth(frame.image.handle);
                }
                // Example: phase 3, frameCounter 70, frameDivisor 7 and frameCount 4 give (3 + 10)
                // % 4 = 1, so the strip starting at row spriteHeight is drawn.
                int frameCrop = (phase + (MainCanvas.frameCounter / frameDivisor)) % frameCount;
                int yAnim = frameCrop * spriteHeight;
                // bobOffset / 10 is added to the crop height, so a negative bobOffset trims rows
                // off the bottom of the frame.
                gg.drawRegion(frame.image,
                     0, yAnim,
                     spriteWidth, spriteHeight + (bobOffset / 10),
                     0, x, y, 33);
            }

            if (state == 99)
            {
                int yAdjust = 0;

                // In map mode 4 the counter is raised 3 px more; it also follows the bob through
                // bobOffset / 10.
                if(Game2State.mapMode == 4)
                    yAdjust = 3;

                Fonts.defaultFont.drawString(gg,
                 new StringBuffer().append(Game2State.format(Game2State.counter)).toString(), x, y - 22 - bobOffset/10 - yAdjust, 2);
            }
            else if(state == 98)
            {
                if (GameScreen.currentClan != null)
                {
                    if((frame = Item2.getIcon((GameScreen.currentClan.iconId))) != null)
                    {
                        if (frame.image != null)
                        {
                            int yBob = 0;
                            // On odd steps of the frame clock yBob is -2, and it is added to x, so
                            // the icon jitters horizontally.
                            if((phase + (MainCanvas.frameCounter / frameDivisor)) % 2 == 1)
                            {
                                yBob = -2;
                            }

                            // A frameCount of -1 makes loadFrames run before the count is read.
                            if(frame.frameCount == -1)
                            {
                                frame.loadFrames();
                            }

                            if(frame.frameCount <= 1)
                            {
                                gg.drawImage(frame.image, x + yBob + 2, y - 52, 3);
                            }
                            else
                            {
                                int morphInterval;

                                // The last frame is held for 15 ticks and every other frame for 3
                                // ticks.
                                if(frameIndex >= frame.frameCount - 1)
                                    morphInterval = 15;
                                else
                                    morphInterval = 3;

                                // The tick difference is taken as an absolute value, so a
                                // frameCounter that moved backwards still advances the frame.
                                if(MathUtil.abs(MainCanvas.frameCounter - lastFrameTick) > morphInterval)
                                {
                                    frameIndex++;
                                    if(frameIndex >= frame.frameCount)
                                        frameIndex = 0;
                                    lastFrameTick = MainCanvas.frameCounter;
                                }

                                // Icon frames are frameSize squares stacked vertically; frameIndex
                                // selects the row.
                                gg.drawRegion(frame.image,
                                     0, frameIndex * frame.frameSize, frame.frameSize, frame.frameSize,
                                     0, x + yBob + 2, y - 52, 3);
                            }
                        }
                    }
                }
            }

            // Example for template 36 (row 3): effect 1 draws frame 9, while effect 2 alternates
            // frames 10 and 11 every 4 ticks. Both are drawn at x + 10 and y - 25, plus 0 or 1 px
            // on alternate clock steps.
            if (effectType > 0)
            {
                if(effectType == 1)
                {
                    Draw.effectSprite.drawEffectFrame(
                     (stats[tableIndex][3] * 3) + 0,
                     x + stats[tableIndex][1],
                     y + stats[tableIndex][2] - 3 +
                     ((phase + (MainCanvas.frameCounter / 7)) % 2) * stats[tableIndex][4],
                     0, 24, gg);
                }

                if(effectType == 2)
                {
                    Draw.effectSprite.drawEffectFrame(
                     ((MainCanvas.frameCounter / 4) % 2) + 1 + (stats[tableIndex][3] * 3),
                     x + stats[tableIndex][1],
                     y + stats[tableIndex][2] - 3 +
                     ((phase + (MainCanvas.frameCounter / 7)) % 2) * stats[tableIndex][4],
                     0, 24, gg);
                }
            }

            // For id -993, while the player is charging, a bubble is drawn above the sprite with a
            // 1 px marker at x - 43 + chargeProgress. Progress 0 puts the marker at x - 43 and 86
            // at x + 43; from 87 upward no marker is drawn.
            if(id == -993 && GameScreen.player.showingCharge == true)
            {
                Draw.bubbleImage.drawFrame(2, x, y - spriteHeight - 30, 0, 3, gg);
                gg.setColor(0xFF00FF72);
                gg.fillRect(x + 20, y - spriteHeight - 30 - 3, 3, 7);
                gg.setColor(0xFFFCFF00);
                if (GameScreen.player.chargeProgress < 87)
                {
                    gg.fillRect(x - 43 + GameScreen.player.chargeProgress, y - spriteHeight - 30 - 3, 1, 7);
                }
            }
        }

        // States 99 and 98 show a counter or clan icon instead of the name label.
        if((state != 99)&&(state != 98))
        {
            drawLabel(gg, nameColor, 0);
        }


    }

    /**
     * Nothing is drawn while the screen is busy, when this monster is the selected target in mode
     * 0, or in state 99 or 98.
     */
    public final void drawLabel(Painter graphics, byte transform, int mode)
    {
        if(GameScreen.isBusy((byte)0))
            return;
        if(GameScreen.selectedTarget != null && GameScreen.selectedTarget == this && mode == 0)
            return;
        if(state == 99 || state == 98)
            return;

        // This local shadows the field: pose 4 lowers the label by 5 px.
        int yOffset = 0;
        if(pose == 4)
            yOffset = 5;

        int labelY = (y - elevation - spriteHeight - 18) + yOffset;

        // Wider names get a bar built from a left cap (source columns 0-3), a right cap (47-50)
        // and 40 px middle pieces from column 4. For width 100, (100 - 8) / 40 = 2: segments 0 and
        // 1 are full and are placed at x - 26 and x + 14, and the last is 92 % 40 = 12 px wide at
        // x + 40.
        if(nameBarWidth > 51)
        {
            graphics.drawRegion(Draw.barImage, 0, 2, 4, 13, 0, (x - nameBarWidth / 2) + 2, labelY + 6, 3);
            graphics.drawRegion(Draw.barImage, 47, 2, 4, 13, 0, (x + nameBarWidth / 2) - 2, labelY + 6, 3);
            int lastSegment = (nameBarWidth - 8) / 40;
            for(int segment = 0; segment <= (nameBarWidth - 8) / 40; segment++)
            {
                if(segment == lastSegment)
                {
                    graphics.drawRegion(Draw.barImage, 4, 2, (nameBarWidth - 8) % 40, 13, 0, (((x - nameBarWidth / 2) + 4 + 20) + segment * 40) - 20 + ((nameBarWidth - 8) % 40) / 2, labelY + 6, 3);
                } else
                {
                    graphics.drawRegion(Draw.barImage, 4, 2, 40, 13, 0, ((x - nameBarWidth / 2) + 4 + 20) + segment * 40, labelY + 6, 3);
                }
            }

        } else
        {
            // Names up to 51 px use the fixed 51 px bar.
            graphics.drawRegion(Draw.barImage, 0, 2, 51, 13, 0, x, labelY + 6, 3);
        }
        // The name stays at x. A stun shifts the icon 10 px left, and the stun effect is drawn 20
        // px right of the icon, or at x when there is no icon.
        int iconPos = x;
        int nameX = iconPos;
        if(stunTicks > 0)
            iconPos -= 10;
        if(iconId >= 0)
        {
            drawIconAt(graphics, iconPos);
            iconPos += 20;
        } else
        {
            iconPos = x;
        }
        // The stun effect blinks, showing on 12 of every 14 frames.
        if(stunTicks > 0 && MainCanvas.frameCounter % 14 < 12)
            drawStunEffect(graphics, iconPos);
        if(mode == 1)
            Draw.drawTextBordered(graphics, name, nameX, labelY, 2, transform, 7);
        else
            Draw.drawText(graphics, name, nameX, labelY, 2, transform);
        drawStatus(graphics);
    }

    /**
     * Only in state 1. The thumbnail is at most an 18x18 crop from the top centre of the sheet,
     * shifted by the setKind offsets. For a 40 px wide sprite, srcX = 20 - 9 = 11.
     */
    public final void drawThumbnail(Painter graphics, int px, int py, int anchor)
    {
        if(state != 1)
            return;
        if(displayType == 1)
        {
            Actor.drawIconFrame(graphics, iconImage, iconX, iconY, px, py + 38, anchor);
            return;
        }
        SpriteFrame frame;
        if((frame = ItemTable.getFrame(templateId, ItemTable.sprites5000, (short)5000)).image != null)
        {
            if(spriteWidth == 0)
            {
                spriteHeight = SpriteImage.getHeight(frame.image.handle) / frameCount;
                spriteWidth = SpriteImage.getWidth(frame.image.handle);
            }
            int cropH = 18;
            int cropW = 18;
            if(18 > spriteHeight)
                cropH = spriteHeight;
            if(18 > spriteWidth)
                cropW = spriteWidth;
            int srcY = 0;
            int srcX = spriteWidth / 2 - cropW / 2;
            graphics.drawRegion(frame.image, srcX + xOffset, srcY + yOffset, cropW, cropH, 0, px, py, 3);
        }
    }

    /**
     * Monster -119 never bobs. Otherwise, when MathUtil.random(40) returns 0 the direction is
     * picked at random, and the bounds checks then turn the step back down once bobOffset is above
     * 0 and back up once it is below -50.
     */
    public final void bob()
    {
        if(id == -119)
            return;
        if(MathUtil.random(40) == 0)
            if(MathUtil.random(2) == 0)
                bobStep = 4;
            else
                bobStep = -4;
        if(bobOffset > 0 && bobStep > 0)
            bobStep = -4;
        else
        if(bobOffset < -50 && bobStep < 0)
            bobStep = 4;
        bobOffset += bobStep;
    }

    /**
     * Movement runs before the pending state is applied, so this tick's drawing state is settled
     * after the position.
     */
    public final void tick()
    {
        moveStep();
        updateState(pendingState);
        if(Game2State.mapMode == 4)
            bob();
        // While selected in state 99, a network refresh is requested every 100 frames.
        if(GameScreen.selectedTarget != null && GameScreen.selectedTarget == this && state == 99 && MainCanvas.frameCounter % 100 == 0)
            Network.getInstance().refresh();
    }

    public final void onInteract()
    {
        if(state == 98)
        {
            if(GameScreen.currentClan != null)
            {
                if(GameScreen.player.clan != null)
                    new StringBuffer().append("vao day 222222222 clan=").append(GameScreen.player.clan.id).append("  ").append(GameScreen.currentClan.id).toString();
                // Members of the displayed clan send an interact request; anyone else gets a panel
                // about that clan.
                if(GameScreen.player.clan != null && GameScreen.player.clan.id == GameScreen.currentClan.id)
                    Network.getInstance().interact(id);
                else
                {
                    Panel panel = new Panel();
                    panel.setTarget(GameScreen.currentClan);
                    MainCanvas.setOverlay(panel);
                }
            }
            return;
        }
        // States 1 and 2 open the command menu locally; every other state asks the server to
        // interact.
        if(state == 2 || state == 1)
            onCommandMenu();
        else
            Network.getInstance().interact(id);
    }

    public final Button getMenu()
    {
        return GameScreen.menuButton;
    }

    /**
     * Ignored when two or more touches are active; it also resets the chat hold timer.
     */
    public final void activate()
    {
        if(Chat.touches.count() <= 1)
        {
            onAction(2);
            Chat.holdTime = 0;
        }
    }

    public final void onAction(int action)
    {
        if(action == 2)
            onInteract();
    }

    public final int getState()
    {
        return state;
    }

    /**
     * Linear search over stats by templateId. Call it after effectType or templateId changes. If
     * no row matches, tableIndex keeps its previous value.
     */
    public final void updateTableIndex()
    {
        if(effectType != 1 && effectType != 2)
        {
            return;
        } else
        {
            for(int i = 0; i < stats.length; i++)
            {
                if(templateId == stats[i][0])
                {
                    tableIndex = i;
                    return;
                }
            }

            return;
        }
    }

    /**
     * After this, stats is null until cinitclone runs again, so the effect overlay in draw must
     * not be reached in between.
     */
    public static void clears()
    {
        stats = null;
    }

    /**
     * Registers class id 112 and builds the effect table when the class loads.
     */
    static
    {
        Static.regClass(112);
        cinitclone();
    }
}
