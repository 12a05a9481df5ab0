/*
 * Shows a centred popup of item sprites that tracks how many of each required item the player has,
 * and lets the player send one of two choices tagged with this panel's kind. setup must run before
 * paint or applyCounts, because it stores the item table, sizes the counts array and builds the
 * buttons. applyCounts fills the counts from item reference/count pairs and decides whether every
 * requirement is met. That ready flag then switches paint from per-item progress (frames and "n/m"
 * labels) to the completed look, and makes update spawn and age sparkle effects.
 */
package game4;

public final class ItemPanel extends PopupDialog {

    /**
     * Each row describes one sprite: [0] image id, [1] frames stacked vertically in the sheet,
     * [2]/[3] offset from the panel centre, [4] draw anchor, [5] required count (negative means
     * drawn only once ready), and [6]/[7] the count label's offset.
     */
    private short[][] items5;

    /**
     * Parallel to items5: the count credited to each row, never above that row's requirement.
     */
    private byte[] counts;

    /**
     * True only after applyCounts finds every row's count at or above its requirement.
     */
    private boolean ready = false;

    private Button prevButton;

    private Button nextButton;
    /**
     * Shared by all panels: a panel whose kind matches gets the ornate frame. It is 4 after class
     * init and 0 after clears.
     */
    private static byte activeKind;

    private byte kind = 0;

    static {
        Static.regClass(68);
        cinitclone();
    }

    /**
     * Sparkles live only in this list: update adds and ages them, and paint draws them while
     * ready.
     */
    private ObjectList effects2 = new ObjectList();

    public static void cinitclone() {
        activeKind = 4;
    }

    public ItemPanel () {
       super ();
    }

    public ItemPanel(byte kind) {
        this.kind = kind;
    }

    /**
     * Builds a fresh 220x200 layout around the screen centre. counts starts at zeros and ready is
     * reset, so counts from an earlier item table never carry over.
     */
    public void setup (short[][] items5) {
        width = 220;
        height = 200;
        x = Screen.centerX - width / 2;
        y = Screen.centerY - height / 2;
        this.items5 = items5;
        items.clear();
        counts      = new byte[items5.length];
        
        prevButton = new Button(Strings.firstChoiceLabel, 0, this);
        nextButton = new Button(Strings.secondChoiceLabel, 1, this);
        focusButton = new Button(Strings.closeLabel, -1, this);
        
        // Only in touch mode are the buttons laid out on screen and added to items: close at the
        // panel's top-right corner, the choice buttons at the bottom corners. Otherwise they are
        // only kept in the alt fields.
        if ( MainCanvas.touchMode) {
            int                          closeX = x + width - 13;
			focusButton.setLayout(closeX, y + 11, ActionMenu2.soundIconSheet, "");
			items.add(focusButton);
			if(nextButton != null)
			{
				nextButton.setLayout(MainCanvas.buttonSize - 3, Screen.height - Button.defaultHeight / 2 + 2, null, nextButton.label);
				items.add(nextButton);
			}
			
			if(prevButton != null)
			{
				prevButton.setLayout(Screen.width - MainCanvas.buttonSize + 3, Screen.height - Button.defaultHeight / 2 + 2, null, prevButton.label);
				items.add(prevButton);
			}
            
        
            activeFocus = focusButton;
            activeNext = nextButton;
            activePrev = prevButton;
            
         } else {
             altPrev = prevButton;
             altNext = nextButton;
             altFocus = focusButton;
         }
        
        effects2.clear();
        ready = false;
    }

    /**
     * -1 (close) clears the screens. 0 and 1 send that choice index along with this panel's kind.
     */
    public void handleAction(int actionID, int sprite) {
        switch (actionID) {
        case -1:
            MainCanvas.clearScreens();
            break;

        case 0:
            ActionSender.getInstance().sendChoice(kind, (byte)0);
            break;

        case 1:
            ActionSender.getInstance().sendChoice(kind, (byte)1);
            break;
        }
    }

  
    public void paint(ScreenGraphics g) {
        MainCanvas.clipScreen(g);
        int midY = y + height / 2;
        int midX = x + width / 2;
        if (kind == activeKind) {
            drawOrnateFrame(g, x, y, width, height, width);
        } else
            PacketHandler2.drawBox(g, x, y, width, height);


        if (ready) {
            for (int i = 0; i < effects2.size(); i++) {
                BattleEffect pe;
                (pe = (BattleEffect)effects2.get(i)).render(g);
            }
        }

        // Walks rows from last to first, so earlier rows are painted over later ones.
        for (int i = items5.length-1; i >= 0; i--) {

            // Get sprite
            ScrollMetrics abl;
            if ((abl = ImageLoader.getImage(items5[i][0], ImageLoader.itemCache, (short)9000)) != null && abl.image != null) {
                // Once ready, only rows with a negative requirement are drawn, cycling frames with
                // frameSlot. Before that, only rows with a requirement of zero or more are drawn.
                if (ready && items5[i][5] < 0) {
                    int itemHeightx = abl.height / items5[i][1];
                    g.drawImageRegion(abl.image, 0, (MainCanvas.frameSlot % items5[i][1]) * itemHeightx, abl.width, itemHeightx, 0, midX + items5[i][2], midY + items5[i][3], items5[i][4]);
                } else if ( ! ready && items5[i][5] >= 0) {
                    // Sheets with more than two frames always animate. One- and two-frame sheets
                    // show progress instead.
                    if (items5[i][1] > 2) {
                        int itemHeightx = abl.height / items5[i][1];
                        g.drawImageRegion(abl.image, 0, (MainCanvas.frameSlot % items5[i][1]) * itemHeightx, abl.width, itemHeightx, 0, midX + items5[i][2], midY + items5[i][3], items5[i][4]);
                    } else {

                        int itemHeightx = abl.height / items5[i][1], frame;
                        frame = 0;
                        // A two-frame row shows frame 1 only when its count equals its
                        // requirement. For example, needing 3 and holding 2 draws frame 0, while
                        // holding 3 draws frame 1.
                        if (items5[i][1] == 2) {
                            if (counts[i] == items5[i][5])
                                frame = 1;
                        }
                        g.drawImageRegion(abl.image, 0, frame * itemHeightx, abl.width, itemHeightx, 0, midX + items5[i][2], midY + items5[i][3], items5[i][4]);

                        // The label appears only for requirements above 1 that are not yet met,
                        // such as "1/3".
                        if (items5[i][5] > 1) {
                            if (counts[i] < items5[i][5])
                                Assets.defaultFont.drawString(g, counts[i] + "/" + items5[i][5], midX + items5[i][2] + items5[i][6], midY + items5[i][3] + items5[i][7], 2);
                        }
                    }
                }
            }
        }

        ScrollMetrics abl;
        // When ready, a two-frame effect sheet toggles every two frameSlots and is drawn at two
        // mirrored spots left and right of centre.
        if (ready && (abl = ImageLoader.getImage((short)192, ImageLoader.effectCache, (short)24000)) != null && abl.image != null) {
            int itemHeightx = abl.height / 2;
            g.drawImageRegion(abl.image, 0, (MainCanvas.frameSlot / 2 % 2) * itemHeightx, abl.width, itemHeightx, 0, midX - 71, midY - 58, 3);
            g.drawImageRegion(abl.image, 0, (MainCanvas.frameSlot / 2 % 2) * itemHeightx, abl.width, itemHeightx, 0, midX + 70, midY - 58, 3);
        }

        
        MainCanvas. clipScreen(g);
        if (items != null) {
         
            for (int i = 0; i < items.size(); i++) {
                Button focusButton2;
                (focusButton2 = (Button)items.get(i)).draw(g, focusButton2.posX, focusButton2.posY);
            }
        }
        super.paintOverlay(g);
          
          
    }

   
    public void update() {
        super.update();

        // Add visual effects
        if (ready) {
            // Every sixth frame while ready, a random number of sparkles is spawned at random
            // points inside the panel, 50 pixels in from its edges.
            if (MainCanvas.frameCounter % 6 == 0) {
                int totalEffects = MathUtil.random(5);
                for (int i = 0; i < totalEffects; i++) {
                    int effectX = MathUtil.randomBetween(x + 50, x + width - 50);
                    int effectY = MathUtil.randomBetween(y + 50, y + width - 50);
                    effects2.add(new BattleEffect((short)169, (byte)0, effectX, effectY, (byte)0));
                }
            }
        }
        for (int i = 0; i < effects2.size(); i++) {
            BattleEffect pe = (BattleEffect)effects2.get(i);
            Scene s        = pe;
            pe.update();
            // Stepping i back after a removal keeps the element that slid into slot i from being
            // skipped.
            if (s.finished) {
                effects2.remove(s);
                i--;
            }
        }
    }

 /**
  * An empty or null reference list clears ready and leaves counts untouched. Otherwise each
  * reference's count is spread over the rows with that image id, in row order.
  */
 public void applyCounts (short[] itemReferences, byte[] itemCounts) {
        if (itemReferences == null || itemReferences.length == 0) {
            ready = false;
            return;
        }

        for (int i = 0; i < itemReferences.length; i++) {
            for (int j = 0; j < items5.length; j++) {
                if (items5[j][0] == itemReferences[i]) {
                    // Each matching row takes at most its requirement. Holding 5 with rows needing
                    // 3 and 4 credits 3, then the remaining 2.
                    if (itemCounts[i] > items5[j][5])
                        counts[j] = (byte) items5[j][5];
                    else
                        counts[j] = itemCounts[i];
                    // Subtracts from the caller's itemCounts array in place, so the same array
                    // comes back reduced.
                    itemCounts[i] -= counts[j];

                    if (itemCounts[i] == 0)
                        break;
                }
            }
        }

        // Ready only when every item has reached its required count
        ready = true;
        // Rows with a negative requirement always pass this check. A single short row clears
        // ready.
        for (int i = 0; i < items5.length; i++)
            if (counts[i] < items5[i][5]) {
                ready = false;
                break;
            }
    }

     /**
      * Resets the shared kind so that no panel of kind 4 gets the ornate frame.
      */
     public static void clears()
    {
            activeKind = 0;
    }
}
