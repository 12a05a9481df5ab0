/*
 * Shows a lucky-wheel panel whose slots come from BagScreen.itemList, with two spin buttons, a
 * close button and a counter read from the player's inventory. A spin button sends a request
 * through onCommand. startSpin then sets the target slot and enters state 1, and update runs a
 * tick-driven state machine that paintContent reads every frame through state, stateTimer,
 * frameIndex and selected: 1 is an effect from the pressed button, 2 a hub animation, 3 a fast
 * cursor, 4 a slowing cursor until it reaches the target, 5 the reveal, then back to 0. setOpened
 * must supply the opened array before the cursor moves, since advanceSelection reads it on every
 * step.
 */
package game3;

public final  class LuckyWheelScreen2 extends BagScreen {

    public static void cinitclone() {
    }
   
    public static void clears() {
      // Drops the shared instance and the two images cached from SpriteBank, so paintContent looks
      // the images up again on its next call.
      instance = null;
      highlightImage = null;
      wheelImage = null;
    }

    public LuckyWheelScreen2() {
        // A 280x230 panel centred on screen, its height clamped to the screen height.
        width = 280;
        height = 230;
        if(height > Screen2.screenHeight)
           height = Screen2.screenHeight;
        left = Screen2.centerX - width / 2;
        top = Screen2.centerY - height / 2;
        wheelCenterX = left + 110;
        wheelCenterY = top + height / 2 + 6;
        // With height 230 this gives (230 - 25) / 5 + 5 = 46.
        radius = (height - 25) / 5 + 5;
        // The counter image sits 50 pixels in from the right edge, and the two spin buttons stack
        // below it at radius + 30 and 2 * radius + 25 below its centre, so with radius 46 they
        // land 76 and 117 pixels lower.
        counterX = left + width - 50;
        counterY = top + 22 + radius;
        // Clearing the shared sprites forces loadImages to reload all six wheel images for each
        // new screen.
        BagScreen.wheelImages = null;
        loadImages();
        mainButton = new MenuItem(Texts.close, -1, this);
        leftButton = new MenuItem("", 1, 4, this);
        rightButton = new MenuItem("", 1, 3, this);
        leftButton.place(counterX, counterY + radius + 30, leftIconSheet, "");
        rightButton.place(counterX, counterY + (radius << 1) + 25, rightIconSheet, "");
        items = new ElementList();
        items.add(leftButton);
        items.add(rightButton);
        items.add(mainButton);
        // With touch input the close button gets its own icon at the top-right corner, kept at
        // least 9 pixels from the screen edge; without it the close button takes keyboard focus
        // and the right spin button is marked animated.
        if(GameScreen.hasPointerEvents) {
            int i = left + width - 13;
            if(i > Screen2.screenWidth - 9)
                i = Screen2.screenWidth - 9;
            mainButton.place(i, top + 13, Labels.panelBuffer, "");
        } else {
            Draw.setButtonStyle(mainButton, 2);
            focusButton = mainButton;
            focusIndex = 1;
            rightButton.animated = true;
        }
        setupScreen();
        cachedEntry = null;
        // Each new screen starts with the cursor moving backwards, and onCommand flips the
        // direction on every spin.
        forward = false;
    }

    /**
     * Command -1 closes the screen, returning to the parent's parent when a parent exists and
     * otherwise resuming play. Command 1 sends j as the spin request, reverses the cursor
     * direction so consecutive spins turn opposite ways, and records resultType 4 when j is 4 or 3
     * otherwise; update launches its first effect from the left button for resultType 4 and from
     * the right button for any other value.
     */
    public final void onCommand(int i, int j) {
        switch(i) {
        case -1: 
            if (this.parent != null) {
                parent.switchTo(parent.parent);
                return;
            }
            GameScreen.playerData.resume();
            return;

        case 1:
            Network2.getInstance().sendSpinRequest((byte)j);
            forward = !forward;
            if(j == 4) {
                resultType = 4;
                return;
            }
            resultType = 3;
            break;
        }
    }

    // The first 16 items sit on the outer ring, the rest on an inner ring
    public final void layoutItems() {
        for(int i = 0; i < BagScreen.itemList.size(); i++) {
            Equipment item = (Equipment)BagScreen.itemList.get(i);
            if(i < 16) {
                // Sine and cosine are divided by 1000 after scaling, so outer slots lie 66 pixels
                // from the centre in 22.5-degree steps; slot 4, for instance, gets the angle 360 *
                // 4 / 16 = 90.
                item.posX = wheelCenterX + MathUtil.cos(MathUtil.normalizeAngle((360 * i / 16))) * 66 / 1000;
                item.posY = wheelCenterY + MathUtil.sin(MathUtil.normalizeAngle((360 * i / 16))) * 66 / 1000;
            } else {
                // Inner slots use a 32-pixel radius (<< 5) with one extra pixel of x offset,
                // spaced 60 degrees apart from a 30-degree start, so slot 16 gets the raw angle
                // 360 * 16 / 6 + 30 = 990 before normalizeAngle.
                item.posX = wheelCenterX + 1 + (MathUtil.cos(MathUtil.normalizeAngle((360 * i / 6 + 30))) << 5) / 1000;
                item.posY = wheelCenterY + (MathUtil.sin(MathUtil.normalizeAngle((360 * i / 6 + 30))) << 5) / 1000;
            }
        }

    }

    public final void loadImages() {
        // The six wheel sprites lucky0 to lucky5 are shared across instances and loaded only while
        // the array is null; the three icon sheets are loaded together, keyed on leftIconSheet
        // alone.
        if(BagScreen.wheelImages == null) {
          BagScreen.wheelImages = new Sprite[6];
          for(int i = 0; i < BagScreen.wheelImages.length; i++)
            BagScreen.wheelImages[i] = Sprite.load((new StringBuffer()).append("/interface/lucky").append(i).append(".png").toString());

        }
        if(leftIconSheet == null) {
            leftIconSheet = new TileSheet(Sprite.load("/interface/oc_sen.png"), 28, 27);
            rightIconSheet = new TileSheet(Sprite.load("/interface/lucky6.png"), 40, 42);
            spareIconSheet = new TileSheet(Sprite.load("/interface/lucky7.png"), 40, 42);
        }
    }

    public final void paint(Painter painter)
    {       
        // The parent screen is drawn first so this panel appears over it, the panel frame is
        // skipped on small screens, and the buttons and top bar are drawn after the wheel so they
        // stay on top.
        if(parent != null)
           parent.paint(painter);
        GameScreen.paintBackground(painter);
        if(!GameScreen.isSmallScreen)
           Draw.drawPanel(painter, left, top, width, height, 0);
        Draw.drawText(painter, text, Screen2.centerX, top - 20, 2, 6, 5);
        
        paintContent(painter);
        
        {int i = 0;
        while(i < items.size())
        {
            MenuItem button = (MenuItem)items.get(i);
            button.drawAt(painter, button.rectX, button.rectY);
            i++;
        }}
        Labels.drawTopBar(painter, Screen2.screenWidth - 78, 4 + EffectSender.topOffset, false);
        paintOverlay(painter, 0);
    }

    public final void paintContent(Painter painter) {
        // If the wheel sprites are missing they are loaded now and this frame draws nothing more.
        if(BagScreen.wheelImages == null) {
            loadImages();
            return;
        }
        SpriteFrame frame;
        // The counter backdrop is fetched lazily from SpriteBank and kept in a static field until
        // clears runs.
        if(wheelImage == null && (frame = SpriteBank.find((short)800, SpriteBank.uiCategory, (short)23000)) != null)
            wheelImage = frame.image;
        if(wheelImage != null)
            painter.drawImage(wheelImage, counterX, counterY, 3);
        Draw.drawLabel(painter, (new StringBuffer()).append(getCounterValue()).toString(), counterX + 1, counterY + 13, 2, 5);
        // During the fast and slowing phases the hub shows the selected slot with its two
        // neighbours 14 pixels above and below, wrapping at the list ends: the previous slot is
        // drawn below centre, and with 20 items and selected 0 that slot is index 19.
        if((state == 3 || state == 4) && BagScreen.itemList != null) {
            for(int j = -1; j < 2; j++) {
                int l = selected + j;
                int k1 = BagScreen.itemList.size();
                if(l < 0)
                    l = k1 + l;
                else
                if(l >= k1)
                    l -= k1;
                Equipment item = (Equipment)BagScreen.itemList.get(l);
                item.drawIcon(painter, wheelCenterX, wheelCenterY - j * 14, 24, 0, (byte)0);
            }
        }
        int i = 0;
        int l1 = 0;
        // Only the reveal phase takes the wheel column and hub row from frameColumn and frameRow;
        // other states use frame 0 of each.
        if(state == 5) {
            i = frameColumn[frameIndex];
            l1 = frameRow[frameIndex];
        }
        // The wheel is two 95x190 halves cut from the same region, the second drawn with transform
        // 2 to the right of centre.
        painter.drawRegion(BagScreen.wheelImages[0], i * 95, 0, 95, 190, 0, wheelCenterX - 94, wheelCenterY - 94, 0);
        painter.drawRegion(BagScreen.wheelImages[0], i * 95, 0, 95, 190, 2, wheelCenterX, wheelCenterY - 94, 0);
        painter.drawRegion(BagScreen.wheelImages[1], 0, l1 * 99, 99, 99, 0, wheelCenterX, wheelCenterY, 3);
        // States 0 and 1 show row 1 of sprite 4 in the hub; state 2 plays the sheetRows animation
        // until stateTimer passes 23, then stacks row 1 one pixel below row 0; other states show
        // row 0.
        if(state == 1 || state == 0) {
            painter.drawRegion(BagScreen.wheelImages[4], 0, 33, 33, 33, 0, wheelCenterX, wheelCenterY, 3);
        } else if(state == 2) {
            int i1 = wheelCenterY;
            if(stateTimer <= 23)
                painter.drawRegion(BagScreen.wheelImages[2], 0, sheetRows[frameIndex] * 33, 33, 33, 0, wheelCenterX, i1, 3);
            else {
                painter.drawRegion(BagScreen.wheelImages[4], 0, 33, 33, 33, 0, wheelCenterX, wheelCenterY + 1, 3);
                painter.drawRegion(BagScreen.wheelImages[4], 0, 0, 33, 33, 0, wheelCenterX, wheelCenterY, 3);
            }
        } else {
            painter.drawRegion(BagScreen.wheelImages[4], 0, 0, 33, 33, 0, wheelCenterX, wheelCenterY, 3);
        }
        if(state != 5) {
            // Odd outer slots get a ring marker, the selected slot a highlight, and slots marked 1
            // in opened show sprite 3 in place of their item icon.
            for(int j1 = 0; j1 < BagScreen.itemList.size(); j1++) {
                Equipment item = (Equipment)BagScreen.itemList.get(j1);
                if(j1 < 16 && j1 % 2 != 0)
                    Draw.ringMarker.drawFrame(0, item.posX, item.posY, 0, 3, painter);
                if(j1 == selected) {
                    SpriteFrame frame2;
                    if(highlightImage == null && (frame2 = SpriteBank.find((short)801, SpriteBank.uiCategory, (short)23000)) != null)
                        highlightImage = frame2.image;
                    if(highlightImage != null)
                        painter.drawRegion(highlightImage, 0, 0, 27, 27, 0, item.posX, item.posY, 3);
                }
                if(opened != null && opened[j1] == 1)
                    painter.drawRegion(BagScreen.wheelImages[3], 0, 0, 33, 33, 0, item.posX, item.posY, 3);
                else
                    item.drawIcon(painter, item.posX, item.posY, 24, 0, (byte)0);
            }

        }
        if(state == 5) {
            // The reveal blinks the highlight on even frames and shows the slot under the cursor,
            // which matches the target because update enters state 5 only once selected equals
            // selectedId.
            painter.drawRegion(BagScreen.wheelImages[2], 0, sheetRows[frameIndex] * 33, 33, 33, 0, wheelCenterX, wheelCenterY, 3);
            if(frameIndex % 2 == 0) {
                SpriteFrame frame2;
                if(highlightImage == null && (frame2 = SpriteBank.find((short)801, SpriteBank.uiCategory, (short)23000)) != null)
                    highlightImage = frame2.image;
                if(highlightImage != null)
                    painter.drawImage(highlightImage, wheelCenterX, wheelCenterY, 3);
            }
            Equipment item = (Equipment)BagScreen.itemList.get(selected);
            item.drawIcon(painter, wheelCenterX, wheelCenterY, 24, 0, (byte)0);
        }
    }

    // Advances the spin animation by one tick
    public final void update() {
        stateTimer++;
        if(state == 1) {
            // When startSpin has used up the last unopened slot, remaining is 0 and the earlier
            // phases are skipped: state 4 begins at timer 20, already past its 15-tick wait, so
            // the cursor stops as soon as it reaches the target.
            if(remaining <= 0) {
                state = 4;
                stateTimer = 20;
                return;
            }
            // At tick 5 an effect travels from the pressed spin button to the hub; at tick 33 the
            // hub animation is set to start after a 10-tick delay (timer -10).
            if(stateTimer == 5)
                if(resultType == 4)
                    effectQueue.add(EffectSender.create((short)78, 1, leftButton.rectX, leftButton.rectY, wheelCenterX - 5, wheelCenterY - 5));
                else
                    effectQueue.add(EffectSender.create((short)78, 2, rightButton.rectX, rightButton.rectY, wheelCenterX - 5, wheelCenterY - 5));
            if(stateTimer == 33) {
                state = 2;
                stateTimer = -10;
                frameIndex = 0;
                effectQueue.add(EffectSender.create((short)53, 0, wheelCenterX, wheelCenterY, wheelCenterX, wheelCenterY));
            }
            if(stateTimer >= 100) {
                state = 2;
                stateTimer = -10;
                frameIndex = 0;
                effectQueue.add(EffectSender.create((short)53, 0, wheelCenterX, wheelCenterY, wheelCenterX, wheelCenterY));
            }
        } else if(state == 2) {
            // frameIndex steps once per tick after the delay and holds on the last sheetRows
            // entry; at tick 30 the fast phase begins after a 5-tick delay.
            if(stateTimer >= 0)
                frameIndex++;
            if(frameIndex >= sheetRows.length)
                frameIndex = sheetRows.length - 1;
            if(stateTimer >= 30) {
                state = 3;
                stateTimer = -5;
                frameIndex = 0;
            }
        } else if(state == 3) {
            // The cursor steps at ticks 0 and 6, then 12 and 16, then every third tick, so it
            // speeds up until tick 100 hands over to the slowing phase.
            if(stateTimer >= 0)
                if(stateTimer < 12) {
                    if(stateTimer % 6 == 0)
                        advanceSelection();
                } else if(stateTimer < 20) {
                    if(stateTimer % 4 == 0)
                        advanceSelection();
                } else if(stateTimer % 3 == 0)
                    advanceSelection();
            if(stateTimer >= 100) {
                state = 4;
                stateTimer = 0;
            }
        } else if(state == 4) {
            // Here it steps at ticks 0, 4 and 8, then every sixth tick; after tick 15, the first
            // tick on which selected equals selectedId fires two effects and starts the reveal.
            if(stateTimer >= 0)
                if(stateTimer < 10) {
                    if(stateTimer % 4 == 0)
                        advanceSelection();
                } else if(stateTimer % 6 == 0)
                    advanceSelection();
            if(stateTimer > 15)
                if(selected == selectedId) {
                    Equipment item = (Equipment)BagScreen.itemList.get(selectedId);
                    effectQueue.add(EffectSender.create((short)53, 0, item.posX, item.posY, item.posX, item.posY));
                    state = 5;
                    effectQueue.add(EffectSender.create((short)78, 1, item.posX, item.posY, wheelCenterX, wheelCenterY));
                    stateTimer = 0;
                }
            if(frameIndex % 15 == 0)
                ;
        } else if(state == 5) {
            // frameIndex steps every fourth tick and holds on the last frameColumn entry; tick 34
            // floats " x " and the prize amount with its icon, and tick 70 returns to state 0.
            if(stateTimer >= 0) {
                if(stateTimer % 4 == 0)
                    frameIndex++;
            }
            if(frameIndex >= frameColumn.length)
                frameIndex = frameColumn.length - 1;
            if(stateTimer == 24)
                effectQueue.add(EffectSender.create((short)53, 0, wheelCenterX, wheelCenterY, wheelCenterX, wheelCenterY));
            if(stateTimer == 34) {
                Equipment item = (Equipment)BagScreen.itemList.get(selectedId);
                SpriteFrame frame;
                if((frame = item.getIconFrame()) != null && frame.image != null) {
                    if(frame.frameSize == -1)
                        frame.computeFrames();
                    showFloatingText((new StringBuffer(" x ")).append(Chat.formatNumber(item.amount)).toString(), wheelCenterX, wheelCenterY, (byte)3, new TileSheet(frame.image, frame.frameSize), 0);
                }
            }
            if(stateTimer == 70) {
                state = 0;
                stateTimer = 0;
                // The target is marked opened only here, so the cursor could still land on it
                // earlier; it then steps off this slot while unopened slots remain.
                if(selectedId >= 0 && selectedId < opened.length)
                    opened[selectedId] = 1;
                if(remaining > 0)
                    advanceSelection();
            }
        }
        // Keeps selected inside the list even if the list changed size.
        if(BagScreen.itemList != null) {
            if(selected >= BagScreen.itemList.size())
                selected = 0;
            if(selected < 0)
                selected = BagScreen.itemList.size() - 1;
        }
    }

    /**
     * Keeps the given array, where 1 marks an opened slot, and adds one to remaining for each 0
     * entry without resetting it first: {0, 1, 0} adds 2.
     */
    public final void setOpened(byte states[]) {
        opened = states;
        for(int i = 0; i < opened.length; i++)
            if(opened[i] == 0)
                remaining++;

    }

    /**
     * An id equal to the current target is ignored, so it can't restart the animation or decrement
     * remaining twice; since selectedId starts at -1, an id of -1 is also ignored before any spin.
     */
    public final void startSpin(byte id) {
        if(selectedId == id)
            return;
        selectedId = id;
        remaining--;
        state = 1;
        stateTimer = 0;
    }

    // Moves the cursor one slot, skipping slots already opened
    private void advanceSelection() {
        // Steps in the direction set by forward, wrapping at both ends, until it reaches a slot
        // not marked 1: with 20 items, selected 19 moving forward and slot 0 opened, it ends on
        // slot 1.
        do {
            selected += forward ? 1 : -1;
            if(selected >= BagScreen.itemList.size())
                selected = 0;
            if(selected < 0)
                selected = BagScreen.itemList.size() - 1;
        } while(opened[selected] == 1);
    }

    public final int getCounterValue() {
        // The counter item is the first inventory entry with itemType 4 and itemId 441. It is
        // searched for again only when none is cached or BagScreen.reloadFlag is set, and the flag
        // is cleared only when a match is found; the result is that item's level, or 0 when none
        // has been found.
        if(targetSprite == null || BagScreen.reloadFlag)
            for(int i = 0; i < Player.inventory.size(); i++) {
                Equipment item = (Equipment)Player.inventory.get(i);
                if(item.itemType != 4 || item.itemId != 441)
                    continue;
                targetSprite = item;
                BagScreen.reloadFlag = false;
                break;
            }

        if(targetSprite != null)
            return targetSprite.level;
        else
            return 0;
    }
   
      private MenuItem leftButton = null;
      /**
       * Stays -1 until startSpin sets the slot the current spin must land on.
       */
      private byte selectedId = -1;
      private boolean forward = false;
      /**
       * Parallel to BagScreen.itemList; an entry of 1 marks an opened slot, which the cursor
       * skips.
       */
      private byte opened[];
      /**
       * Title drawn above the panel.
       */
      public String text = "";
      /**
       * Count of unopened slots still to spin, raised by setOpened and lowered by startSpin.
       */
      private int remaining = 0;
      private static Sprite highlightImage = null;
      private static Sprite wheelImage = null;
      public static LuckyWheelScreen2 instance = null;
      /**
       * Counter item cached by getCounterValue.
       */
      private Equipment targetSprite = null;

          static
  {
      Static.regClass(108);
      LuckyWheelScreen2.cinitclone();
  }

}
