/*
 * Popup where the player picks one icon in each of three rows, with each row's picked column kept
 * in the static selectedIndex3 so choices outlive the dialog until clears. On keypads, up and down
 * move a row cursor held in the inherited extraHeight (0 to 2), and left and right shift that
 * row's pick with clamping; taps pick a cell directly. Each shift or tap shows that cell's hint
 * from Strings.gridHints as a toast. The single button sends command 6, which lets the player move
 * again, marks the dialog as closing and resumes GameFlow; update then calls shrink instead of
 * expand.
 */
package game4;

public final class ItemGridScreen extends PopupDialog
{
    /**
     * Icon frame indices per row; the row lengths 4, 4 and 2 bound each row's selection.
     */
    private int[][] rowItems;
    /**
     * One selected column per row, indexed like rowItems.
     */
    public static int[] selectedIndex3;
    private int rowHeight;

    @Override
    public final void handleAction(int command, int value) {
        switch (command) {
            case 6 -> {
                Player.canMove = true;
                closing = true;
                GameFlow.resume();
            }
            default -> {}
        }

    }

    @Override
    public final void initLayout() {
        rowItems = new int[][]{{5, 7, 8, 6}, {5, 1, 2, 6}, {5, 6}};
        font = Assets.dialogFont;
        reset();
        items = new ObjectList();
        Widget buyButton = new Widget(Strings.gridButtonLabel, 6, this);
        items.add(buyButton);
        this.actionButton = buyButton;
        width = Screen.width;
        // Width is clamped to 190..210; a 200-wide screen gives width 200 and, because that is
        // under 210, an icon step of 20 instead of 26.
        if (width > 210) {
            width = 210;
        }

        if (width < 190) {
            width = 190;
        }

        maxWidth = width;
        currentWidth = 5;
        rowHeight = 28;
        // itemHeight serves both as the horizontal spacing between icons and as the width of each
        // icon's tap box.
        itemHeight = 26;
        if (width < 210) {
            itemHeight = 20;
        }

        height = 160;
        x = Screen.centerX - width / 2;
        y = Screen.centerY - height / 2 - 5;
        if (Game.largeLayout) {
            shadowOffset = 28;
        }

        layoutButtons(-2, false);
    }

    @Override
    public final void paint(ScreenGraphics graphics) {
        Game.paintBackground(graphics);
        int rowY = y;
        int left = x + 15;
        drawPanel(graphics, Screen.centerX - currentWidth / 2, rowY, currentWidth, height, 0);
        graphics.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
        rowY += 12;
        graphics.setColor(-805042);
        graphics.fillRoundRect(x + 10, rowY, width - 20, 16, 4, 4);
        rowY += 3;
        Draw.drawCaption(graphics, Strings.gridTitle, x + width / 2, rowY, 2, 6, 5);
        rowY += rowHeight;
        if (Game.isKeypadMode()) {
            // highlight of the row chosen with the keys
            graphics.setColor(-2458);
            // extraHeight picks the row, so row 1 with rowHeight 28 is drawn 28 pixels lower;
            // shadowOffset widens the bar on both sides.
            graphics.fillRect(left + 3 - shadowOffset, rowY - rowHeight / 4 - 1 + extraHeight * rowHeight, width - 36 + (shadowOffset << 1), rowHeight);
        }

        for (int row = 0; row < rowItems.length; ++row) {
            int itemX = left + 70;
            Assets.headerFont.drawString(graphics, Strings.gridRowLabels[row], itemX - 14, rowY, 1);

            for (int column = 0; column < rowItems[row].length; ++column) {
                if (column == selectedIndex3[row]) {
                    graphics.drawImage(Draw.selectionMarker, itemX, rowY + 6, 3);
                }

                // the icon sheet is loaded on the first paint, which draws no icons
                if (PopupDialog.iconSpinner == null) {
                    PopupDialog.iconSpinner = new AnimatedImage(SpriteImage.loadImage("/interface/automphp.png"), 20, 20);
                } else {
                    // The row's frame index selects the icon from the 20x20 sheet, centred at rowY
                    // + 6.
                    PopupDialog.iconSpinner.drawFrame(rowItems[row][column], itemX, rowY + 6, 0, 3, graphics);
                }

                itemX += itemHeight;
            }

            rowY += rowHeight;
        }

        drawToast(graphics);
        if (items != null) {
            for (int index = 0; index < items.size(); ++index) {
                Widget widget;
                (widget = (Widget) items.get(index)).draw(graphics, widget.posX, widget.posY);
            }

        }
    }

    @Override
    public final void update() {
        tickToast();
        if (closing) {
            shrink();
        } else {
            expand();
            if (Game.isKeypadMode()) {
                this.updateInput();
            }

            this.updateButtons();
        }
    }

    public final void updateInput() {
        if (Game.isDirectionPressed(1)) {
            if (extraHeight > 0) {
                --extraHeight;
            }

            Game.clearDirection(1);
        } else if (Game.isDirectionPressed(3)) {
            if (extraHeight < 2) {
                ++extraHeight;
            }

            Game.clearDirection(3);
        } else if (Game.isDirectionPressed(0)) {
            shiftSelection(-1);
            Game.clearDirection(0);
        } else if (Game.isDirectionPressed(2)) {
            shiftSelection(1);
            Game.clearDirection(2);
        } else if (Game.keyPressed[5]) {
            Game.clearKey(5);
            // Activates the widget at the inherited selectedIndex; the list holds only the button
            // built in initLayout.
            if (items != null && selectedIndex < items.size()) {
                ((Widget) items.get(selectedIndex)).activate();
            }
        }

    }

    private void shiftSelection(int delta) {
        // Clamped to the row: in row 2, which holds two icons, moving right from column 1 gives 2,
        // which is pulled back to 1.
        selectedIndex3[extraHeight] += delta;
        if (selectedIndex3[extraHeight] > rowItems[extraHeight].length - 1) {
            selectedIndex3[extraHeight] = rowItems[extraHeight].length - 1;
        }

        if (selectedIndex3[extraHeight] < 0) {
            selectedIndex3[extraHeight] = 0;
        }

        setToast(Strings.gridHints[extraHeight][selectedIndex3[extraHeight]]);
    }

    @Override
    public final void updateButtons() {
        int rowY = y;
        int left = x + 15;
        // Matches paint's first row position, y + 12 + 3 + rowHeight, so the tap boxes line up
        // with the drawn icons.
        rowY += 15 + rowHeight;

        for (int row = 0; row < rowItems.length; ++row) {
            int itemX = left + 70;

            for (int column = 0; column < rowItems[row].length; ++column) {
                // Each box is centred on its icon; with rowHeight 28 it spans from rowY - 8 to
                // rowY + 20.
                if (Game.isTapInside(itemX - itemHeight / 2, rowY + 6 - rowHeight / 2, itemHeight, rowHeight)) {
                    selectedIndex3[row] = column;
                    // The first hit consumes the tap and returns, so the superclass button
                    // handling is skipped for that tap.
                    Game.pointerPressed = false;
                    setToast(Strings.gridHints[row][column]);
                    return;
                }

                itemX += itemHeight;
            }

            rowY += rowHeight;
        }

        super.updateButtons();
    }

    public static void clears() {
        selectedIndex3 = null;
    }

    public static void cinitclone() {
        // A fresh all-zero array puts each row's pick on its first icon.
        selectedIndex3 = new int[3];
    }

    static {
        Static.regClass(99);
        ItemGridScreen.cinitclone();
    }
}
