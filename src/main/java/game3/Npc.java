/*
 * Runs a stationary map object that is drawn either by the inherited body renderer (mode 1) or
 * from a vertical strip of frames in the object bank (mode 0). The constructor reserves its area
 * on the world map and gives it a random animation phase. setAppearance must run before drawing,
 * since it sets the frame count the strip is divided by. On each tick update advances the actor
 * and applies its pending action. draw then renders the shadow, the animation frame,
 * state-specific labels or hovered-item art, and an effect overlay whose placement row is picked
 * by updateFrame from the static frameTable, which the static initializer fills and clears()
 * empties.
 */
package game3;

public final class Npc extends Actor2
{

    /**
     * word1 and word2 are the map position and byte3 is the drawing mode. The kind is always 2.
     * byte1 and byte2 go only to the world-map area marking.
     */
    public Npc(String s, String s1, short word0, short word1, short word2, byte byte1, byte byte2,
               byte byte3)
    {
        speed = 7;
        offsetY = 0;
        offsetX = 0;
        state = 0;
        lastTick = 0;
        frame = 0;
        name = s;
        subtitle = s1;
        typeId = word0;
        x = word1;
        y = word2;
        kind = 2;
        mode = byte3;
        maxHp = 100;
        hp = 100;
        hitTimer = 0;
        status = 0;
        GameScreen.worldMap.markArea(word1, word2, byte1, byte2);
        // The phase is added to the frame counter in draw, so objects built together do not
        // animate in step.
        phase = (byte)MathUtil.randomBelow(7);
        fontIndex = 5;
        swayStep = 4;
        // Runs after every field above is set, so it sees the final type, position and hp.
        initStats();
    }

    /**
     * byte1 becomes frameCols, the number of frames stacked vertically in the sheet; draw divides
     * the sheet height by it. The speed is reset to 7 on each call, while the crop offsets used by
     * drawIcon are only ever set here, never cleared.
     */
    public final void setAppearance(byte byte0, byte byte1)
    {
        spriteId = byte0;
        frameCols = byte1;
        speed = 7;
        if(spriteId == 36)
        {
            offsetY = 12;
        } else
        if(spriteId == 18)
        {
            offsetY = 18;
        } else
        if(spriteId == 30)
        {
            offsetX = -8;
            offsetY = 3;
        } else
        if(spriteId == 31)
        {
            offsetX = -10;
            offsetY = 13;
        } else
        if(spriteId == 66)
        {
            // Sprite 66 moves the shadow through yOffset rather than the icon crop. A speed of 12
            // slows its frame rate, because draw advances a frame every speed ticks.
            yOffset = 3;
            speed = 12;
        } else
        if(spriteId == 68)
            offsetY = 6;
    }

    public final void draw(Painter g)
    {
        // The shadow only appears in states 1 and 98. It rises with swayOffset/10, so it follows
        // the bobbing.
        if(state == 1 || state == 98)
        {
            g.drawImage(Actor2.shadowImage, x + 1, y - 3 - swayOffset / 10 + yOffset, 3);
        }
        if(mode == 1)
        {
            drawBody(g, 0);
        } else
        if(mode == 0)
        {
            SpriteFrame frame = Config.lookup(spriteId, Config.objectBank, (short)5000);
            if(frame.source != null)
            {
                // The size is computed once, on the first draw that finds the image, with
                // imageWidth 0 meaning not yet known. Example: a sheet 96 pixels high with
                // frameCols 3 gives an imageHeight of 32.
                if(imageWidth == 0)
                {
                    imageHeight = Sprite.tilesHigh(frame.source.image) / frameCols;
                    imageWidth = Sprite.tilesWide(frame.source.image);
                }
                // The source row is ((phase + frameCounter/speed) % frameCols) * imageHeight.
                // Example: phase 2, counter 35 and speed 7 give (2+5)%3 = 1, so the crop starts at
                // y 32. bob keeps swayOffset at about 4 or below, so swayOffset/10 trims a few
                // rows while bobbing.
                g.drawRegion(frame.source, 0, ((phase + GameScreen.frameCounter / speed) % frameCols) * imageHeight, imageWidth, imageHeight + swayOffset / 10, 0, x, y, 33);
            }
            byte flag = 0;
            // State 99 replaces the name plate with a text label for Config2.typeId. It is lifted
            // 3 pixels during game phase 4.
            if(state == 99)
            {
                if(Config2.gamePhase == 4)
                    flag = 3;
                FontSet.defaultFont.drawText(g, (new StringBuffer()).append(Config2.textFor(Config2.typeId)).toString(), x, (y - 22 - swayOffset / 10) - flag, 2);
            } else
            if(state == 98)
            {
                // While the hovered item's frame is drawn, tmp keeps the object's own frame. The
                // animation step count comes from the item's frame ratio.
                SpriteFrame tmp = frame;
                if(GameScreen2.hoverObject != null)
                {
                    // This local frame hides the field; this.frame below is the per-object
                    // animation counter.
                    frame = BasicItem.findItemFrame(GameScreen2.hoverObject.itemId);
                    if(frame != null && frame.source != null)
                    {
                        byte flag2 = 0;
                        // On odd animation steps the item shifts 2 pixels left, giving it a
                        // jiggle.
                        if((phase + GameScreen.frameCounter / speed) % 2 == 1)
                            flag2 = -2;
                        // A ratio of -1 means the frame count has not been worked out yet.
                        if(frame.ratio == -1)
                            frame.recalcRate();
                        if(frame.ratio <= 1)
                        {
                            g.drawImage(frame.source, (x + flag2) - 1 + 3, y - 52, 3);
                        } else
                        {
                            byte byte0;
                            // The last frame is held for more than 15 ticks and each other frame
                            // for more than 3, so the loop pauses before it restarts.
                            if(this.frame >= frame.ratio - 1)
                                byte0 = 15;
                            else
                                byte0 = 3;
                            if(MathUtil.abs(GameScreen.frameCounter - lastTick) > byte0)
                            {
                                this.frame++;
                                if(this.frame >= frame.ratio)
                                    this.frame = 0;
                                lastTick = GameScreen.frameCounter;
                            }
                            // The item frames are square tiles of unitCount pixels stacked
                            // vertically, so frame n starts at y n*unitCount.
                            g.drawRegion(frame.source, 0, this.frame * frame.unitCount, frame.unitCount, frame.unitCount, 0, (x + flag2) - 1 + 3, y - 52, 3);
                        }
                    }
                }
            }
            // The row comes from updateFrame. Column 3 times 3 gives the first frame of a
            // three-frame group, and column 4 scales a 0/1 bob that alternates every 7 ticks.
            // Example: row {36,10,-22,3,1} with effect 1 draws frame 9 at x+10, y-25 or y-24.
            if(effectType > 0)
            {
                if(effectType == 1)
                    PacketHandlerBase.effectSheet.drawFrameAt(0 + frameTable[frameIndex][3] * 3, x + frameTable[frameIndex][1], (y + frameTable[frameIndex][2] - 3) + ((phase + GameScreen.frameCounter / 7) % 2) * frameTable[frameIndex][4], 0, 24, g);
                // Effect 2 alternates between the second and third frames of the group every 4
                // ticks.
                if(effectType == 2)
                    PacketHandlerBase.effectSheet.drawFrameAt(1 + (GameScreen.frameCounter / 4) % 2 + frameTable[frameIndex][3] * 3, x + frameTable[frameIndex][1], (y + frameTable[frameIndex][2] - 3) + ((phase + GameScreen.frameCounter / 7) % 2) * frameTable[frameIndex][4], 0, 24, g);
            }
            // Drawn only for type -993 while the session shows the bar. The 1-pixel marker moves
            // right with barValue and is skipped from 87 upward.
            if(typeId == -993 && GameScreen2.session.showBar)
            {
                PacketHandlerBase.hpBar.drawFrame(2, x, y - imageHeight - 30, 0, 3, g);
                g.setColor(-16711822);
                g.fillRect(x + 20, y - imageHeight - 30 - 3, 3, 7);
                g.setColor(-196864);
                if(GameScreen2.session.barValue < 87)
                    g.fillRect((x - 43) + GameScreen2.session.barValue, y - imageHeight - 30 - 3, 1, 7);
            }
        }
        // States 98 and 99 already drew their own label, so they get no name plate.
        if(state != 99 && state != 98)
            drawName(g, fontIndex, 0);
    }

    /**
     * Nothing is drawn when the screen is blocked, or when this object is the current target and i
     * is 0, or in state 98 or 99. i equal to 1 selects the styled text.
     */
    public final void drawName(Painter g, byte byte0, int i)
    {
        if(GameScreen2.isBlocked((byte)0))
            return;
        if(GameScreen2.target != null && GameScreen2.target == this && i == 0)
            return;
        if(state == 99 || state == 98)
            return;
        byte flag = 0;
        // Status 4 lowers the label by 5 pixels.
        if(status == 4)
            flag = 5;
        int j = (y - labelHeight - imageHeight - 18) + flag;
        // Wide plates are built from a 4-pixel cap at each end and 40-pixel middle slices, with a
        // final slice of (barWidth-8)%40 pixels centred in the leftover gap. Example: barWidth 100
        // gives two full slices centred at x-26 and x+14 and a 12-pixel slice centred at x+40.
        if(barWidth > 51)
        {
            g.drawRegion(PacketHandlerBase.barFrame, 0, 2, 4, 13, 0, (x - barWidth / 2) + 2, j + 6, 3);
            g.drawRegion(PacketHandlerBase.barFrame, 47, 2, 4, 13, 0, x + barWidth / 2 - 2, j + 6, 3);
            int k = (barWidth - 8) / 40;
            for(int i1 = 0; i1 <= (barWidth - 8) / 40; i1++)
                if(i1 == k)
                    g.drawRegion(PacketHandlerBase.barFrame, 4, 2, (barWidth - 8) % 40, 13, 0, ((x - barWidth / 2) + 4 + 20 + i1 * 40) - 20 + (barWidth - 8) % 40 / 2, j + 6, 3);
                else
                    g.drawRegion(PacketHandlerBase.barFrame, 4, 2, 40, 13, 0, (x - barWidth / 2) + 4 + 20 + i1 * 40, j + 6, 3);

        } else
        {
            // Narrow labels use the fixed 51-pixel plate centred on x.
            g.drawRegion(PacketHandlerBase.barFrame, 0, 2, 51, 13, 0, x, j + 6, 3);
        }
        // j1 is the running x for the marker and badge. It starts 10 pixels left when a badge
        // follows and moves 20 right after an icon; with no icon the badge sits at x.
        int j1 = x;
        if(markerCount > 0)
            j1 = x - 10;
        if(iconIndex >= 0)
        {
            drawMarker(g, j1);
            j1 += 20;
        } else
        {
            j1 = x;
        }
        // The badge blinks: it is visible 12 of every 14 ticks.
        if(markerCount > 0 && GameScreen.frameCounter % 14 < 12)
            drawBadge(g, j1);
        if(i == 1)
            PacketHandlerBase.drawTextStyled(g, name, x, j, 2, byte0, 7);
        else
            PacketHandlerBase.drawText(g, name, x, j, 2, byte0);
        drawStatus(g);
    }

    /**
     * Draws only in state 1. Mode 0 crops at most 18×18 pixels from the top frame, centred
     * horizontally and shifted by the appearance offsets. Example: imageWidth 40 with offsetX -8
     * crops from x 3.
     */
    public final void drawIcon(Painter g, int i, int j, int k)
    {
        if(state != 1)
            return;
        if(mode == 1)
        {
            Actor2.drawSprite(g, iconImage, iconSrcX, iconSrcY, i, j + 38, k);
            return;
        }
        SpriteFrame frame = Config.lookup(spriteId, Config.objectBank, (short)5000);
        if(frame.source != null)
        {
            if(imageWidth == 0)
            {
                imageHeight = Sprite.tilesHigh(frame.source.image) / frameCols;
                imageWidth = Sprite.tilesWide(frame.source.image);
            }
            int l;
            if(9 * 2 > imageHeight)
                l = imageHeight;
            else
                l = 9 * 2;
            int i1;
            if(9 * 2 > imageWidth)
                i1 = imageWidth;
            else
                i1 = 9 * 2;
            g.drawRegion(frame.source, imageWidth / 2 - i1 / 2 + offsetX, offsetY, i1, l, 0, i, j, 3);
        }
    }

    public final void bob()
    {
        // Type -119 never sways.
        if(typeId == -119)
            return;
        // Each call has a chance of picking a new sway direction at random, when randomBelow(40)
        // is 0.
        if(MathUtil.randomBelow(40) == 0)
            if(MathUtil.randomBelow(2) == 0)
                swayStep = 4;
            else
                swayStep = -4;
        // The direction flips above 0 and below -50, so swayOffset swings roughly between -54 and
        // 4.
        if(swayOffset > 0 && swayStep > 0)
            swayStep = -4;
        else
        if(swayOffset < -50 && swayStep < 0)
            swayStep = 4;
        swayOffset += swayStep;
    }

    public final void update()
    {
        // The actor advances before its pending action is applied. Bobbing runs only in game phase
        // 4.
        advance();
        applyAction(pendingAction);
        if(Config2.gamePhase == 4)
            bob();
        // While targeted in state 99, a refresh is requested on ticks whose counter is a multiple
        // of 100.
        if(GameScreen2.target != null && GameScreen2.target == this && state == 99 && GameScreen.frameCounter % 100 == 0)
            Network2.get().requestRefresh();
    }

    /**
     * In state 98 the action depends on the hovered object. If its owner matches the player's
     * guild, the server action is requested; otherwise a screen for that object opens. With
     * nothing hovered, nothing happens. States 1 and 2 open a dialog, and every other state
     * requests the action.
     */
    public final void onUse()
    {
        if(state == 98)
        {
            if(GameScreen2.hoverObject != null)
            {
                if(GameScreen2.session.guild != null)
                    (new StringBuffer()).append("vao day 222222222 clan=").append(GameScreen2.session.guild.guildId).append("  ").append(GameScreen2.hoverObject.ownerId).toString();
                if(GameScreen2.session.guild != null && GameScreen2.session.guild.guildId == GameScreen2.hoverObject.ownerId)
                {
                    Network2.get().requestAction(typeId);
                } else
                {
                    Screen screen = new Screen();
                    screen.setOwner(GameScreen2.hoverObject);
                    GameScreen.openScreen(screen);
                }
            }
        } else
        if(state == 2 || state == 1)
            openDialog();
        else
            Network2.get().requestAction(typeId);
    }

    public final MenuItem getMenu()
    {
        return GameScreen2.menu;
    }

    /**
     * Only acts when the chat log holds at least one entry or fewer, in which case it triggers the
     * use action and resets the chat tab to 0.
     */
    public final void dismiss()
    {
        if(Controller.chatLog.count() <= 1)
        {
            onAction(2);
            Controller.chatTab = 0;
        }
    }

    /**
     * Only action 2 is handled; every other value is ignored.
     */
    public final void onAction(int i)
    {
        if(i == 2)
            onUse();
    }

    public final int getState()
    {
        return state;
    }

    /**
     * Takes the first frameTable row whose sprite id matches. If none matches, frameIndex keeps
     * its previous value. After clears(), this and the effect drawing need cinitclone to run again
     * first.
     */
    public final void updateFrame()
    {
        if(effectType == 1 || effectType == 2)
        {
            for(int i = 0; i < frameTable.length; i++)
                if(spriteId == frameTable[i][0])
                {
                    frameIndex = i;
                    break;
                }

        }
    }

    // rows: sprite id, x offset, y offset, effect frame group, bob amount
    public static void cinitclone()
    {
        frameTable = (new int[][] {
                {
                        1, 8, -19, 0, 1
                }, {
                2, 2, -24, 1, 1
        }, {
                3, 8, -21, 1, 1
        }, {
                36, 10, -22, 3, 1
        }, {
                35, -10, -23, 4, 1
        }, {
                34, 5, -20, 0, 1
        }, {
                33, -1, -22, 1, 1
        }, {
                32, -7, -25, 1, 1
        }, {
                29, 6, -19, 3, 1
        }, {
                28, 8, -24, 4, 1
        }, {
                27, -8, -17, 2, 0
        }, {
                22, 4, -25, 0, 1
        }, {
                21, 10, -20, 1, 1
        }, {
                20, 8, -22, 1, 1
        }, {
                19, -8, -12, 2, 0
        }, {
                18, 8, -20, 0, 1
        }, {
                17, 0, -10, 2, 0
        }, {
                16, 8, -24, 3, 1
        }, {
                15, -8, -17, 2, 0
        }, {
                14, 10, -21, 4, 1
        }, {
                13, -12, -17, 2, 0
        }, {
                12, 10, -25, 1, 1
        }, {
                11, -2, -23, 1, 1
        }, {
                10, -8, -17, 2, 0
        }, {
                9, -2, -19, 1, 1
        }, {
                37, 7, -27, 3, 1
        }, {
                38, 4, -25, 4, 1
        }, {
                39, 6, -27, 1, 1
        }, {
                60, 16, -10, 2, 0
        }, {
                59, 6, -22, 0, 1
        }, {
                58, 6, -22, 3, 1
        }
        });
    }

    public static void clears()
    {
        frameTable = (int[][])null;
    }

    /**
     * The class is registered, then the placement table is filled before any instance can use it.
     */
    static 
    {
        Static.regClass(112);
        cinitclone();
    }

    /**
     * 1 draws the inherited body and 0 draws the object-bank strip.
     */
    private byte mode;
    private byte phase;
    /**
     * Ticks per animation frame: 7 by default, 12 for sprite 66.
     */
    private int speed;
    /**
     * offsetY and offsetX are the crop origin for drawIcon.
     */
    private int offsetY;
    private int offsetX;
    private int frameIndex;
    /**
     * Values seen here: 1 and 2 open a dialog, 98 shows hovered-item art, and 99 shows a text
     * label.
     */
    public byte state;
    private static int frameTable[][];
    /**
     * lastTick and frame drive the hovered-item animation in state 98.
     */
    private int lastTick;
    private int frame;
}
