/*
 * Shows a fixed panel of layered sprites whose per-row animation frames come from caller-supplied
 * bytes, with next, previous and close buttons. initLayout must run first: it builds the sprite
 * table, sizes currentFrames to match it and places the buttons. setFrameData copies bytes into
 * currentFrames and records whether all were non-zero, and render reads both to choose each
 * sprite's frame. onCommand handles the three buttons.
 */
package game2;

public final class EffectPanel extends Dialog {

    // Each row: sprite id, frame rows, x offset, y offset, anchor, group
    private int rows[][];
    private Widget nextButton;
    private Widget prevButton;
    private int[] currentFrames;
    private boolean hasData = false;

    public final void initLayout() {
        // The panel is centered on screen and lifted by half a widget height, leaving room for the
        // buttons placed below it.
        this.panelWidth = 160;
        this.panelHeight = 150;
        this.panelX = Screen.centerX - this.panelWidth / 2;
        this.panelY = Screen.centerY - this.panelHeight / 2 - Widget.defaultHeight / 2;

        this.rows = new int[][] {
            {50, 1, 0, -8, 33, -1},
            {51, 2, 0, -103, 3, 0},
            {52, 2, -12, -74, 3, 0},
            {53, 2, 4, -58, 3, 0},
            {54, 2, -30, -28, 3, 0},
            {55, 2, 30, -28, 3, 0},
            {56, 2, 10, -83, 3, 1},
            {57, 2, 22, -53, 3, 1},
            {58, 2, -19, -47, 3, 1},
            {59, 2, 0, -25, 3, 1},
            {60, 2, -18, -8, 3, 2},
            {61, 2, 21, -12, 3, 2},
            {62, 2, 0, -120, 3, 3},
            {63, 3, 0, -8, 33, -1}
        };

        this.items.clear();
        this.currentFrames = new int[this.rows.length];
        // Action ids 0, 1 and -1 are the values onCommand switches on.
        this.nextButton = new Widget(Strings.nextLabel, 0, this);
        this.prevButton = new Widget(Strings.prevLabel, 1, this);
        this.closeButton = new Widget(Strings.closeLabel, -1, this);

        // With pointer input the close button sits at the top right corner and previous and next
        // sit either side of the centre just below the panel; this branch returns before the
        // soft-key fields are set, so each input mode fills only its own button fields.
        if (MainCanvas.pointerSupported) {
            this.closeButton.setTextAndBounds(this.panelX + this.panelWidth - 13, this.panelY + 13, Labels.fontLarge, "");
            this.items.add(this.closeButton);

            if (this.prevButton != null) {
                this.prevButton.setTextAndBounds(this.panelX + this.panelWidth / 2 - Widget.defaultWidth / 2 - 2, this.panelY + this.panelHeight + Widget.defaultHeight, null, this.prevButton.text);
                this.items.add(this.prevButton);
            }

            if (this.nextButton != null) {
                this.nextButton.setTextAndBounds(this.panelX + this.panelWidth / 2 + Widget.defaultWidth / 2 + 2, this.panelY + this.panelHeight + Widget.defaultHeight, null, this.nextButton.text);
                this.items.add(this.nextButton);
            }

            this.pointerCloseButton = this.closeButton;
            this.pointerPrevButton = this.prevButton;
            this.pointerNextButton = this.nextButton;
            return;
        }

        this.nextButtonBak = this.nextButton;
        this.prevButtonBak = this.prevButton;
        this.cancelButton = this.closeButton;
    }

    public final void onCommand(int action, int param) {
        switch (action) {
            case -1:
                MainCanvas.closeAllOverlays();
                return;

            // Next and previous only play sounds 0 and 1; the frame data shown is not changed
            // here.
            case 0:
                Audio.getInstance().playSound((byte) 0);
                return;

            case 1:
                Audio.getInstance().playSound((byte) 1);
                return;
        }
    }

    public final void render(Painter g) {
        MainCanvas.resetClip(g);
        int textY = this.panelY + 140;
        int centerX = this.panelX + this.panelWidth / 2;

        // The frame starts 5 pixels left of the panel and is 10 wider than targetWidth, giving a 5
        // pixel margin on each side.
        drawFrame(g, this.panelX - 5, this.panelY, this.targetWidth + 10, this.panelHeight, this.targetWidth + 10);

        for (int i = 0; i < this.rows.length; i++) {
            ValueTracker sprite = ItemTable.getImage((short) this.rows[i][0], ItemTable.spriteSheet, (short) 9000);

            // The last row animates on the global animFrame and is drawn only after setFrameData
            // has seen no zero byte; every other row shows the frame stored for it.
            if (i == this.rows.length - 1) {
                if (sprite != null && sprite.source != null && this.hasData) {
                    // Frames are stacked vertically, so one frame is the sprite height divided by
                    // the row's frame count, e.g. height 40 over 2 frames gives 20, and frame 1
                    // starts at y 20.
                    int frameHeight = sprite.max / this.rows[i][1];
                    g.drawRegion(sprite.source, 0, (MainCanvas.animFrame % this.rows[i][1]) * frameHeight, sprite.current, frameHeight, 0, centerX + this.rows[i][2], textY + this.rows[i][3], this.rows[i][4]);
                }
            } else if (sprite != null && sprite.source != null) {
                int frameHeight = sprite.max / this.rows[i][1];
                g.drawRegion(sprite.source, 0, this.currentFrames[i] * frameHeight, sprite.current, frameHeight, 0, centerX + this.rows[i][2], textY + this.rows[i][3], this.rows[i][4]);
            }
        }

        MainCanvas.resetClip(g);

        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                Widget w = (Widget) this.items.get(i);
                w.draw(g, w.posX, w.posY);
            }
        }

        super.renderChildren(g);
    }

    public final void tick() {
        super.tick();
    }

    /**
     * Byte i goes to row i + 1, so row 0 keeps frame 0; bytes past the table are dropped but still
     * count toward the zero check, e.g. {1, 0, 1} sets rows 1 to 3 and clears hasData. Null or
     * empty input returns early and leaves hasData as it was.
     */
    public final void setFrameData(byte[] data) {
        boolean allReady = true;

        if (data == null || data.length == 0) {
            return;
        }

        for (int i = 0; i < data.length; i++) {
            if (i + 1 < this.currentFrames.length) {
                this.currentFrames[i + 1] = data[i];
            }

            if (data[i] == 0) {
                allReady = false;
            }
        }

        this.hasData = allReady;
    }
}
