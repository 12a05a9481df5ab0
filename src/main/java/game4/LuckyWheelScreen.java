/*
 * Runs a lucky-wheel dialog as a small state machine driven by update, with timer and state
 * deciding the animation. State 0 idles and cycles the centre sprite, state 1 flies an effect from
 * the chosen button to the wheel, state 2 starts the spin, state 3 scrolls the wheel frames, and
 * state 4 plays the result effects before returning to state 0. handleAction id 1 sends a request
 * for reward.itemId, and id -1 closes back to the parent panel. paint draws the parent first, then
 * the frame, wheel, reward slot and widgets, then queued effects. The wheel images are static and
 * shared, loaded once until clears drops them.
 */
package game4;

public final class LuckyWheelScreen extends DialogBase
{

    public Equipment reward;
    private AnimatedImage potionIcon;
    private int spriteFrame;
    public ImageCache potionInfo;
    public boolean rewardTaken;
    private ScrollMetrics iconSource;
    private AnimatedImage potionSprite;
    
    /**
     * Fixed 280x230 dialog centred on screen, with its height capped to the screen.
     */
    public LuckyWheelScreen() {
    	rewardTaken = false;
    	spriteFrame = 0;
        state = 0;
        width = 280;
        height = 230;
        if(height > Screen.height)
            height = Screen.height;
        left = Screen.centerX - width / 2;
        top = Screen.centerY - height / 2;
        wheelX = left + 110;
        wheelY = (top + height / 2) + 6;
        // Divides the usable height into five rows; for 230 this is 205/5 + 5 = 46.
        rowHeight = (height - 25) / 5 + 5;
        rightX = (left + width) - 50;
        rowY = top + 22 + rowHeight;
        loadImages();
        closeButton = new Widget(Strings.backText, -1, this);
        countLabel = new Widget("", 1, this);
        // Places the count button two and a half rows below rowY, e.g. 115 pixels for 46-pixel
        // rows.
        countLabel.setLayout(rightX + 1, rowY + rowHeight * 5 / 2, buttonSprite, "");
        widgets = new ObjectList();
        widgets.add(countLabel);
        widgets.add(closeButton);
        if(MainCanvas.touchMode)
        {
            // In touch mode the close button sits at the top-right corner, kept at least 9 pixels
            // inside the screen edge.
            int x = (left + width) - 13;
            if(x > Screen.width - 9)
                x = Screen.width - 9;
            closeButton.setLayout(x, top + 13, ActionMenu2.sheetA, "");
        } else
        {
            // In key mode close becomes a soft key and takes focus at index 1, its position in
            // widgets.
            PacketHandler2.placeSoftKey(closeButton, 2);
            focusedWidget = closeButton;
            focusIndex = 1;
            countLabel.animated = true;
        }
    }

    public final void handleAction(int actionId, int value)
    {
        switch(actionId)
        {
        case -1: 
            // Closing hands control back to the parent panel, or flushes player data when there is
            // none.
            if(parentPanel != null)
                parentPanel.onSelect(parentPanel.parentPanel);
            else
                MainCanvas.playerData.flush();
            return;
        case 1: // '\001'
            // Sends a request carrying the reward's item id; the spin states are not started here.
            ActionSender.getInstance().send((byte)3, (byte)1, reward.itemId);
            break;
        }
    }

    public final void loadImages()
    {
        // The wheel images are shared by all instances and only loaded when missing; the two
        // animated sprites are rebuilt on every call.
        if(wheelImages == null)
        {
            wheelImages = new SpriteImage[3];
            for(int i = 0; i < wheelImages.length; i++)
                wheelImages[i] = SpriteImage.loadImage((new StringBuffer()).append("/interface/huyhieu").append(i).append(".png").toString());

        }
        buttonSprite = new AnimatedImage(SpriteImage.loadImage("/interface/lucky6.png"), 40, 42);
        potionIcon = new AnimatedImage(SpriteImage.loadImage("/interface/huyhieu3.png"), 12);
    }

    public final void paint(ScreenGraphics g)
    {
        if(parentPanel != null)
            parentPanel.draw(g);
        MainCanvas.clipScreen(g);
        PacketHandler2.fillPanel(g, left, top, width, height, 0);
        PacketHandler2.drawTitle(g, Strings.selectPrompt, Screen.centerX, top - 20, 2, 6, 5);
        drawWheel(g);
        int y = rowY + rowHeight * 3 / 2;
        PacketHandler2.drawFrame(g, rightX - 16, y - 16, 32, 32, (byte)1, 4);
        if(reward != null)
            reward.drawOverlay(g, rightX, y, 32);
        for(int i = 0; i < widgets.size(); i++)
        {
            Widget widget;
            (widget = (Widget)widgets.get(i)).draw(g, widget.posX, widget.posY);
        }

        ActionMenu2.drawMenuBox(g, Screen.width - 78, 4 + GameScreen.topOffset, false);
        renderEffects(g, 0);
    }

    public final void drawWheel(ScreenGraphics g)
    {
        // If the images were cleared, this reloads them and skips drawing for this frame.
        if(wheelImages == null)
        {
            loadImages();
            return;
        }
        g.drawImage(wheelImages[2], rightX, rowY, 3);
        String numpotion = "numpotion quay "+reward.level;
        // Draws reward.level above the count image, so reward must be set before painting.
        PacketHandler2.drawLabel(g, reward.level+"", rightX + 1, rowY + 13, 2, 5);
        Assets.digitFont.drawText(g, "0", rightX + 1, rowY + 23, 2);
        int xStart = 0;
        int numY = 0;
        // Only state 3 picks animated columns and rows; every other state draws the first frame.
        if(state == 3)
        {
            xStart = frameCols[animIndex];
            numY = frameRows[animIndex];
        }
        // The same 90x180 strip is drawn left of wheelX and again, with transform 2, to its right;
        // xStart picks which 90-pixel column is used.
        g.drawImageRegion(wheelImages[0], xStart * 90, 0, 90, 180, 0, wheelX - 89, wheelY - 89, 0);
        g.drawImageRegion(wheelImages[0], xStart * 90, 0, 90, 180, 2, wheelX, wheelY - 89, 0);
        // numY picks one 105-pixel-high row of the second image, drawn centred on the wheel.
        g.drawImageRegion(wheelImages[1], 0, numY * 105, 105, 105, 0, wheelX, wheelY, 3);
        potionIcon.drawFrame(spriteFrame, wheelX + 3, wheelY - 8, 0, 3, g);
    }

    public final void update()
    {
        // Looks up the icon each tick; a sprite is built only when the image is at least twice as
        // tall as wide in tiles, e.g. 2 wide by 6 high gives 2x2-tile frames.
        if(potionInfo != null)
            iconSource = ImageCache.lookup(potionInfo.iconId);
        if(iconSource != null && iconSource.source != null)
        {
            int w = SpriteImage.tilesWide(iconSource.source.image);
            int h = SpriteImage.tilesHigh(iconSource.source.image);
            if(h / 2 >= w)
                potionSprite = new AnimatedImage(iconSource.source, w, w);
        }
        timer++;
        if(state == 0)
        {
            // Idle: advances one of six sprite frames every 4 ticks, e.g. timer 13 gives frame 3.
            spriteFrame = (timer / 4) % 6;
            return;
        }
        if(state == 1)
        {
            spriteFrame = 0;
            // At tick 5 an effect flies to the wheel from the count button for slot 0, or from the
            // second button for any other slot.
            if(timer == 5)
                if(selectedSlot == 0)
                    effects.add(GameScreen.createEffect((short)78, 1, countLabel.posX, countLabel.posY, wheelX - 5, wheelY - 5));
                else
                    effects.add(GameScreen.createEffect((short)78, 2, secondButton.posX, secondButton.posY, wheelX - 5, wheelY - 5));
            if(timer == 33)
            {
                state = 2;
                // A negative timer makes a pause of 10 ticks before the next state starts
                // counting.
                timer = -10;
                animIndex = 0;
                effects.add(GameScreen.createEffect((short)53, 0, wheelX, wheelY, wheelX, wheelY));
                stepIndex = 0;
            }
            if(timer >= 100)
            {
                state = 2;
                timer = -10;
                animIndex = 0;
                effects.add(GameScreen.createEffect((short)53, 0, wheelX, wheelY, wheelX, wheelY));
                stepIndex = 0;
            }
        } else
        if(state == 2)
        {
            if(timer >= 0)
                animIndex++;
            // animIndex stops at the last entry of stepDelays rather than wrapping.
            if(animIndex >= stepDelays.length)
                animIndex = stepDelays.length - 1;
            // After ten ticks the spin moves to state 3 with a 5-tick pause.
            if(timer >= 10)
            {
                state = 3;
                timer = -5;
                animIndex = 0;
            }
            if(timer >= 0)
            {
                int prevIndex = stepIndex;
                // stepIndex advances every 5 ticks at first, then every 3, then every 2, so steps
                // get faster the longer this runs.
                if(timer < 6)
                {
                    if(timer % 5 == 0)
                        stepIndex++;
                } else
                if(timer < 16)
                {
                    if(timer % 3 == 0)
                        stepIndex++;
                } else
                if(timer % 2 == 0)
                    stepIndex++;
                if(stepIndex != prevIndex)
                    return;
            }
        } else
        if(state == 3)
        {
            // The list index moves every other frame and wraps to 0 at the end of itemList.
            if(MainCanvas.frameCounter % 2 == 0)
                listIndex++;
            if(itemList != null && listIndex >= itemList.size())
                listIndex = 0;
            if(timer >= 0)
                animIndex++;
            // Clamped like state 2, so the last wheel frame holds until timer reaches 100.
            if(animIndex >= frameCols.length)
                animIndex = frameCols.length - 1;
            if(timer >= 100)
            {
                state = 4;
                timer = 0;
                return;
            }
        } else
        if(state == 4)
        {
            stepIndex = 0;
            // Plays twelve result frames, one every 3 ticks, over ticks 0..35.
            if(timer < 36)
                spriteFrame = timer / 3;
            if(timer == 36)
            {
                Chat.chatOpen = true;
                // Without rewardTaken, plays effects 79 and 77, with 79 getting value 3 in region
                // 1 and 1 otherwise. With it, plays effect 53 and the potion sprite, then clears
                // the flag.
                if(!rewardTaken)
                {
                    int charId = 1;
                    if(MainCanvas.regionCode == 1)
                        charId = 3;
                    sendEvent((short)79, charId, wheelX + 3, (wheelY - 15) + 10, wheelX + 3, (wheelY - 15) + 10);
                    sendEvent((short)77, 0, wheelX + 3, (wheelY - 15) + 10, wheelX + 3, (wheelY - 15) + 10);
                } else
                {
                    String tem = "potionNhan cat "+potionInfo.potionType+" icon "+potionInfo.iconId;

                    sendEvent((short)53, 0, wheelX + 3, wheelY - 15, wheelX + 3, wheelY - 15);
                    addEffect("", wheelX + 3, wheelY - 15, (byte)3, potionSprite, 0);
                    rewardTaken = false;
                }
            }
            // The dialog is back to idle 100 ticks after the result starts.
            if(timer == 100)
            {
                state = 0;
                timer = 0;
            }
        }
    }
    
    /**
     * Wraps the ids and coordinates in a BattleEffect and queues it for renderEffects.
     */
    private void sendEvent(short effectId, int value, int targetX, int targetY, int sourceX, int sourceY)
    {
        BattleEffect clearEffect = new BattleEffect(effectId, (byte)value, targetX, targetY, sourceX, sourceY, (byte)0, null);
        effects.add(clearEffect);
    }

    private static SpriteImage wheelImages[];

    /**
     * Registers the class under id 22 before running the static initialiser.
     */
    static 
    {
        Static.regClass(23);
        cinitclone();
    }

	public static void cinitclone() {
	}

	/**
	 * Drops the shared images so the next loadImages reloads them.
	 */
	public static void clears() {
		instance = null;
		wheelImages = null;
	}

	public static LuckyWheelScreen instance = null;
	
}
