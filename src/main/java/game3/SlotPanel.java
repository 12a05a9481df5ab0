/*
 * A 160x150 panel that draws a layered figure from a table of sprite rows, choosing each row's
 * frame from values received as bytes, and sends previous and next trade actions. initLayout must
 * run first, because it builds slotLayout and sizes slotValues, which paintSlots and setSlotData
 * index. setSlotData copies incoming bytes one slot forward and records whether all of them were
 * nonzero. paintSlots uses that flag to decide whether the last row animates.
 */
package game3;

public final class SlotPanel extends Screen {
    /**
     * Each row holds a sprite id, a frame count, x and y offsets from the bottom-centre origin,
     * and the anchor passed to drawRegion.
     */
    private int[][] slotLayout;
    private int[] slotValues;
    private MenuItem leftButton;
    private MenuItem rightButton;
    private boolean hasSlotData = false;

    public final void initLayout() {
        width = 160;
        height = 150;
        posX = Screen2.screenWidth - width / 2;
        posY = Screen2.screenHeight - height / 2 - MenuItem.defaultHeight / 2;
        this.slotLayout = new int[][]{
                new int[]{50, 1, 0, -8, 33, -1},
                new int[]{51, 2, 0, -103, 3, 0},
                new int[]{52, 2, -12, -74, 3, 0},
                new int[]{53, 2, 4, -58, 3, 0},
                new int[]{54, 2, -30, -28, 3, 0},
                new int[]{55, 2, 30, -28, 3, 0},
                new int[]{56, 2, 10, -83, 3, 1},
                new int[]{57, 2, 22, -53, 3, 1},
                new int[]{58, 2, -19, -47, 3, 1},
                new int[]{59, 2, 0, -25, 3, 1},
                new int[]{60, 2, -18, -8, 3, 2},
                new int[]{61, 2, 21, -12, 3, 2},
                new int[]{62, 2, 0, -120, 3, 3},
                new int[]{63, 3, 0, -8, 33, -1}
        };
        this.buttons.clear();
        this.slotValues = new int[this.slotLayout.length];
        leftButton = new MenuItem(Texts.prevLabel, 0, this);
        rightButton = new MenuItem(Texts.nextLabel, 1, this);
        closeButton = new MenuItem(Texts.closeLabel, -1, this);
        // On pointer devices the buttons are placed on screen: rightButton sits left of centre and
        // leftButton right of it, each offset by half the default width plus 2. Otherwise they
        // fill the soft-key slots.
        if (GameScreen.hasPointerEvents) {
            closeButton.setLabelAt(posX + width - 13, posY + 13, BattlePanel.panelBuffer, "");
            buttons.add(closeButton);
            if (rightButton != null) {
                rightButton.setLabelAt(posX + width / 2 - (MenuItem.defaultWidth) / 2 - 2, posY + height + MenuItem.defaultHeight, null, rightButton.label);
                buttons.add(rightButton);
            }
            if (leftButton != null) {
                leftButton.setLabelAt(posX + width / 2 + (MenuItem.defaultWidth) / 2 + 2, posY + height + MenuItem.defaultHeight, null, leftButton.label);
                buttons.add(leftButton);
            }
            smallCloseButton = closeButton;
            smallRightButton = rightButton;
            smallLeftButton = leftButton;
            return;
        } else {
            this.prevButton = leftButton;
            this.nextButton = rightButton;
            this.closeSlot = closeButton;
        }
    }

    /**
     * The action codes are the ids given to the buttons in initLayout: -1 closes every screen, and
     * 0 and 1 send that same byte as a trade action.
     */
    public final void onAction(int action, int arg) {
        switch (action) {
            case -1:
                GameScreen.closeAllScreens();
                return;
            case 0:
                Network2.getInstance().sendTradeAction((byte) 0);
                break;
            case 1:
                Network2.getInstance().sendTradeAction((byte) 1);
                break;
        }
    }

    public final void paintSlots(Painter painter) {
        int i;
        GameScreen.paintScene(painter);
        // The origin is the panel's horizontal centre, 140 below posY. The row offsets are
        // relative to it, mostly upward.
        int y = this.posY + 140;
        int x = this.posX + this.width / 2;
        this.drawFrame(painter, this.posX - 5, this.posY, this.frameBorder + 10, this.height, this.frameBorder + 10);
        ProgressTracker tracker;
        for (i = 0; i < this.slotLayout.length; ++i) {
            tracker = Config.loadSprite((short) this.slotLayout[i][0], Config.spriteIds, (short) 9000);
            int slot = i;
            if (slot < this.slotLayout.length - 1) {
                if (tracker != null && tracker.source != null) {
                    // Frames are stacked vertically. With totalCount 60 and 2 frames, frameHeight
                    // is 30, so slot value 1 draws rows 30 to 59.
                    int frameHeight = tracker.totalCount / this.slotLayout[i][1];
                    painter.drawRegion(tracker.source, 0, this.slotValues[i] * frameHeight, tracker.unitCount, frameHeight, 0, x + this.slotLayout[i][2], y + this.slotLayout[i][3], this.slotLayout[i][4]);
                }
            } else if (slot == this.slotLayout.length - 1 && tracker != null && tracker.source != null && this.hasSlotData) {
                // the last slot only animates once every slot has data
                int frameHeight = tracker.totalCount / this.slotLayout[i][1];
                // Cycles on slowFrame instead of slot data. With 3 frames, slowFrame 7 draws frame
                // 1.
                painter.drawRegion(tracker.source, 0, GameScreen.slowFrame % this.slotLayout[i][1] * frameHeight, tracker.unitCount, frameHeight, 0, x + this.slotLayout[i][2], y + this.slotLayout[i][3], this.slotLayout[i][4]);
            }
        }

        if (buttons != null) {
            // Buttons are drawn at their stored anchors before the base content.
            for (i = 0; i < buttons.size(); ++i) {
                MenuItem button = (MenuItem) buttons.get(i);
                button.render(painter, button.anchorX, button.anchorY);
            }
        }

        super.paintContent(painter);
    }

    public final void refresh() {
        super.refresh();
    }

    /**
     * Null or empty input returns early and leaves hasSlotData as it was.
     */
    public final void setSlotData(byte[] slotData) {
        boolean allFilled = true;
        if (slotData != null && slotData.length != 0) {
            int i = 0;
            while (true) {
                if (i < slotData.length) {
                    // The zero check comes before the bounds check, so a zero byte clears the flag
                    // even if that byte is dropped.
                    if (slotData[i] == 0) {
                        allFilled = false;
                    }

                    int next = i + 1;
                    int[] values = this.slotValues;
                    if (next < values.length) {
                        // Bytes shift one slot forward, so slot 0 is never set. With 14 slots at
                        // most 13 bytes are stored: {1,2,0} sets slots 1 to 3 and clears
                        // hasSlotData.
                        values[i + 1] = slotData[i];
                    }

                    ++i;
                } else {
                    break;
                }
            }

            this.hasSlotData = allFilled;
            return;
        }
    }
}
