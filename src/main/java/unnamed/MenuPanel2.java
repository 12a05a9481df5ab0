/*
 * Shows a 160 by 150 panel of layered images with two choice buttons and a close button. init lays
 * out the panel and buttons. setSlotData fills in, from a byte array, the frame each image row
 * should show. paint draws the rows around a fixed anchor and then draws the buttons. The two
 * choices send option byte 0 or 1 through NetworkSender, and close drops every scene. init must
 * run before setSlotData, because setSlotData writes into the array that init allocates.
 */
package unnamed;

public final class MenuPanel2
  extends MessageDialog
{
    private int[][] itemSlots;
    private int[] slotOffsets;
    private Widget leftButton;
    private Widget rightButton;
    private boolean hasSlotData = false;
    
    public final void init()
    {
        this.panelWidth = 160;
        this.panelHeight = 150;
        this.panelX = ScreenSize.halfWidth - this.panelWidth / 2;
        // The panel is centred, then raised by half a default widget height to leave room for the
        // buttons placed below it.
        this.panelY = ScreenSize.halfHeight - this.panelHeight / 2 - Widget.defaultHeight / 2;
        // per row: image id, frame count, x offset, y offset, anchor, tag
        this.itemSlots = new int[][] { { 50, 1, 0, -8, 33, -1 }, { 51, 2, 0, -103, 3, 0 }, { 52, 2, -12, -74, 3, 0 }, { 53, 2, 4, -58, 3, 0 }, { 54, 2, -30, -28, 3, 0 }, { 55, 2, 30, -28, 3, 0 }, { 56, 2, 10, -83, 3, 1 }, { 57, 2, 22, -53, 3, 1 }, { 58, 2, -19, -47, 3, 1 }, { 59, 2, 0, -25, 3, 1 }, { 60, 2, -18, -8, 3, 2 }, { 61, 2, 21, -12, 3, 2 }, { 62, 2, 0, -120, 3, 3 }, { 63, 3, 0, -8, 33, -1 } };
        
        
        this.items.clear();
        
        
        // Holds one chosen frame per row. Rows that get no data stay at frame 0.
        this.slotOffsets = new int[this.itemSlots.length];
        
        
        this.leftButton = new Widget(Strings.firstChoiceLabel, 0, this);
        this.rightButton = new Widget(Strings.secondChoiceLabel, 1, this);
        this.button = new Widget(Strings.closeLabel, -1, this);
        // On touch screens all three buttons become hit areas. Close sits at the top-right corner.
        // The second choice goes left of centre and the first choice right of centre, each offset
        // by half a widget width plus 2 pixels, below the panel. Without a pointer, the buttons
        // become the soft-key commands instead.
        if (MainGameCanvas.hasPointer)
        {
            this.button.setBounds(this.panelX + this.panelWidth - 13, this.panelY + 13, CombatPanel.mainRenderer, "");
            this.items.add(this.button);
            if (this.rightButton != null)
            {
                this.rightButton.setBounds(this.panelX + this.panelWidth / 2 - Widget.defaultWidth / 2 - 2, this.panelY + this.panelHeight + Widget.defaultHeight, null, this.rightButton.label);
                this.items.add(this.rightButton);
            }
            if (this.leftButton != null)
            {
                this.leftButton.setBounds(this.panelX + this.panelWidth / 2 + Widget.defaultWidth / 2 + 2, this.panelY + this.panelHeight + Widget.defaultHeight, null, this.leftButton.label);
                this.items.add(this.leftButton);
            }
            this.touchCloseButton = this.button;
            // The touch left and right slots are swapped compared with the soft keys, to match
            // where each button was placed.
            this.touchLeftButton = this.rightButton;
            this.touchRightButton = this.leftButton;
            return;
        }
        this.leftCommand = this.leftButton;
        this.rightCommand = this.rightButton;
        this.centerCommand = this.button;
    }
    
    public final void onButton(int id, int unused)
    {
        switch (id)
        {
            case -1: 
                MainGameCanvas.closeAllScenes();
                return;
            case 0: 
                NetworkSender.getInstance().sendOption((byte)0);
                return;
            case 1: 
                NetworkSender.getInstance().sendOption((byte)1);
                break;
        }
    }
    
    public final void paint(Graphics2 graphics)
    {
        int index = 0;
        MainGameCanvas.resetClip(graphics);
        // Every row offset is measured from this point, which is horizontally centred and 140
        // pixels below the panel top.
        int y = this.panelY + 140;
        int x = this.panelX + this.panelWidth / 2;
        drawBackground(graphics, this.panelX - 5, this.panelY, this.contentWidth + 10, this.panelHeight, this.contentWidth + 10);
        index = 0;
        for (;;)
        {
            if (index >= this.itemSlots.length)
            {
                MainGameCanvas.resetClip(graphics);
                if (this.items != null) {
                    for (index = 0; index < this.items.size(); index++)
                    {
                        Widget item;
                        (item = (Widget)this.items.get(index)).paint(graphics, item.posX, item.posY);
                    }
                }
                super.paintSoftKeys(graphics);
                return;
            }
            DataMessage sprite = Debug.load((short)this.itemSlots[index][0], Debug.panelGroup, (short)9000);
            if (index == this.itemSlots.length - 1)
            {
                // the last image is only shown once every slot has data
                if ((sprite != null) && (sprite.image != null) && (this.hasSlotData))
                {
                    // The last row cycles through its frames with the global frame counter, so
                    // with 3 frames it shows frames 0, 1 and 2 in turn.
                    int spriteHeight = sprite.height / this.itemSlots[index][1];
                    graphics.drawRegion(sprite.image, 0, (MainGameCanvas.frameTick % this.itemSlots[index][1]) * spriteHeight, sprite.width, spriteHeight, 0, x + this.itemSlots[index][2], y + this.itemSlots[index][3], this.itemSlots[index][4]);
                }
            }
            else if ((sprite != null) && (sprite.image != null))
            {
                // Each image is a vertical strip of equal frames. A 40-pixel-tall image with 2
                // frames gives 20-pixel frames, and offset 1 draws pixel rows 20 to 39.
                int spriteHeight = sprite.height / this.itemSlots[index][1];
                graphics.drawRegion(sprite.image, 0, this.slotOffsets[index] * spriteHeight, sprite.width, spriteHeight, 0, x + this.itemSlots[index][2], y + this.itemSlots[index][3], this.itemSlots[index][4]);
            }
            index++;
        }
    }
    
    public final void update()
    {
        super.update();
    }
    
    public final void setSlotData(byte[] data)
    {
        // Null or empty input leaves the previous state unchanged.
        if ((data == null) || (data.length == 0)) {
            return;
        }
        boolean hasData = true;
        
        for (int index = 0; index < data.length; index++)
        {
            // Byte i goes to row i+1, so row 0 keeps frame 0. Bytes beyond the last row are only
            // checked for zero.
            if (index + 1 < this.slotOffsets.length) {
                this.slotOffsets[(index + 1)] = data[index];
            }
            // Any zero byte hides the last, animated row. For example, {1,1,0} clears hasSlotData.
            if (data[index] == 0) {
                hasData = false;
            }
        }
        this.hasSlotData = hasData;
    }
}
