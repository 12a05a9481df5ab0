package game5;

/**
 * Base of the lucky wheel, the second wheel and the dice screens, and on its own the reward box
 * the server opens (its entries and reward items). The reward items are shared in items; the
 * server fills them and refreshItems lays them out. Effects live in the screen's own list.
 */
public class MissionPanel extends BaseScreen {
    public static MissionPanel instance;
    /**
     * Static, so every panel draws and lays out the same reward list.
     */
    public static ObjectList2 items;
    // Set when the player's coin items change, so the screens look them up again.
    public static boolean needsRefresh;
    // Shared by the wheel screens; a screen clears it to have its own set loaded.
    public static ScaledImage[] images;
    public static TileImage sparkleSheet;

    public int left;
    public int top;
    public int width;
    public int height;
    public int wheelX;
    public int wheelY;
    public int rowSpacing;
    public int buttonX;
    public int buttonY;
    public MenuItem closeButton;
    public MenuItem cancelButton;
    public MenuItem secondButton;
    public TileImage okImage;
    public TileImage cancelImage;
    public TileImage altImage;
    public ObjectList2 widgets;
    public ObjectList2 effects = new ObjectList2();
    public int focusIndex;
    public Item selectedItem;
    public DroppedItem[] entries;
    // 1 when the box holds a full set of 9 entries.
    public byte full;
    public int cursor;
    public int phase;
    public int timer;
    public int frameIndex;
    public int selectedIndex;
    public int resultKind;
    public int spinSpeed;
    public int glowFrame;
    // The three counts the dungeon box receives (message 82 action 4).
    public short firstCount;
    public short secondCount;
    public short thirdCount;
    // Animation tables: rows of the spin-up strip, and the columns and rows of the wheel frames
    // while the prize is shown.
    public int[] frameRows = {0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7};
    public int[] cellColumns = {0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1};
    public int[] cellRows = {0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1};

    static {
        Static.regClass(24);
        cinitclone();
    }

    public static void cinitclone() {
        // Only needsRefresh is reset here; clears resets every static.
        needsRefresh = false;
    }

    public MissionPanel() {
        // The width stays 240 on any screen; only the height is capped to the screen.
        this.width = 240;
        this.height = 200;
        if (this.height > Screen.screenHeight) {
            this.height = Screen.screenHeight;
        }
        this.left = Screen.halfWidth - this.width / 2;
        this.top = Screen.halfHeight - this.height / 2;
        this.closeButton = new MenuItem(Strings.closeLabel, -1, this);
        this.widgets = new ObjectList2();
        // The close button is widget 0, so focusIndex 0 focuses it.
        this.widgets.add(this.closeButton);
        if (GameScreen.hasPointerEvents) {
            // On touch screens close sits 13 pixels in from the top right; otherwise it is a soft
            // key.
            this.closeButton.placeAt(this.left + this.width - 13, this.top + 13, TabPanel.panelImageA, "");
        } else {
            View.addButton(this.closeButton, 2);
            this.rightButton = this.closeButton;
        }
    }

    public void onCommand(int command, int value) {
        if (command == -1) {
            if (this.parent != null) {
                // The return keeps the game screen from also being shown.
                this.parent.enter(this.parent.parent);
                return;
            }
            GameScreen.gameScreen.show();
        }
    }

    /**
     * Starts the screen idle, with the focused button marked.
     */
    public final void setupButtons() {
        this.phase = 0;
        this.timer = 0;
        this.frameIndex = 0;
        this.selectedIndex = 0;
        // Only the focused widget is marked hovered.
        for (int i = 0; i < this.widgets.size(); ++i) {
            ((MenuItem) this.widgets.get(i)).hovered = i == this.focusIndex;
        }
    }

    public final void setEntries(DroppedItem[] entries) {
        // Kept as given. The cursor is not reset here, but handleInput clamps it to the new
        // length.
        this.entries = entries;
    }

    public final void refreshItems() {
        this.layoutSlots();
    }

    /**
     * Places the reward items in a row along the bottom of the box.
     */
    public void layoutSlots() {
        // items must be set before this runs; unlike drawScreen, this loop does not check for
        // null.
        for (int i = 0; i < items.size(); ++i) {
            Item item = (Item) items.get(i);
            // rowIndex holds the x and colIndex the y that drawScreen draws at: item 3 sits at
            // left + 120, 50 pixels above the bottom.
            item.rowIndex = this.left + 30 + i * 30;
            item.colIndex = this.top + this.height - 50;
        }
    }

    public void drawScreen(Painter g) {
        if (this.parent != null) {
            this.parent.drawScreen(g);
        }
        GameScreen.resetClip(g);
        View.drawPanel(g, this.left, this.top, this.width, this.height, 0);
        // Entries are listed only in phase 1, 16 pixels a row from top + 30, with the cursor row
        // highlighted.
        if (this.phase == 1 && this.entries != null) {
            int y = this.top + 30;
            for (int i = 0; i < this.entries.length; ++i) {
                if (i == this.cursor) {
                    g.setColor(-4147789);
                    g.fillRect(this.left + 10, y - 2, this.width - 20, 16);
                }
                Fonts.small.drawString(g, this.entries[i].name, this.left + 15, y, 0);
                y += 16;
            }
        }
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                Item item = (Item) items.get(i);
                item.drawItemBasic(g, item.rowIndex, item.colIndex, 24, 0, (byte) 0);
            }
        }
        for (int i = 0; i < this.widgets.size(); ++i) {
            MenuItem button = (MenuItem) this.widgets.get(i);
            button.render(g, button.x, button.y);
        }
        // Effects on layer 0 and up are drawn last, over the buttons.
        this.renderEffects(g, 0);
    }

    /**
     * Left and right move the focus along the buttons, up and down along the entries; the fire
     * key presses the focused button.
     */
    public void handleInput() {
        int count = this.widgets.size();
        if (count > 0) {
            int previous = this.focusIndex;
            if (GameScreen.isSkillSlotHeld(0)) {
                --this.focusIndex;
                GameScreen.releaseSkillSlot(0);
            } else if (GameScreen.isSkillSlotHeld(2)) {
                ++this.focusIndex;
                GameScreen.releaseSkillSlot(2);
            }
            this.focusIndex = View.clampIndex(this.focusIndex, count - 1, false);
            // Hover flags change only when the focus moved.
            if (previous != this.focusIndex) {
                for (int i = 0; i < count; ++i) {
                    ((MenuItem) this.widgets.get(i)).hovered = i == this.focusIndex;
                }
            }
            if (GameScreen.isActionKeyActive(5)) {
                GameScreen.pressActionKey(5);
                ((MenuItem) this.widgets.get(this.focusIndex)).activate();
            }
        }
        // Up and down move the entry cursor only when entries exist; an empty array leaves it as
        // it was.
        if (this.entries != null && this.entries.length > 0) {
            if (GameScreen.isSkillSlotHeld(1)) {
                --this.cursor;
                GameScreen.releaseSkillSlot(1);
            } else if (GameScreen.isSkillSlotHeld(3)) {
                ++this.cursor;
                GameScreen.releaseSkillSlot(3);
            }
            this.cursor = View.clampIndex(this.cursor, this.entries.length - 1, false);
        }
        super.handleInput();
    }

    public void handleTouch() {
        if (this.widgets != null) {
            for (int i = 0; i < this.widgets.size(); ++i) {
                ((MenuItem) this.widgets.get(i)).handleClick();
            }
        }
        super.handleTouch();
    }

    /**
     * Runs the effects, dropping finished ones, then the screen's own step.
     */
    public void tickScreen() {
        Effect3 effect;
        // After an effect is removed, i steps back so the one that slid into its place is not
        // skipped.
        for (int i = 0; i < this.effects.size(); ++i) {
            (effect = (Effect3) this.effects.get(i)).update();
            if (effect.finished || effect.done) {
                this.effects.remove(effect);
                --i;
            }
        }
        // The screen's own step runs after the effects have moved.
        this.advanceState();
    }

    /**
     * Empty here, so the reward box has no step of its own.
     */
    public void advanceState() {
    }

    /**
     * Layer 0 draws the effects of layer 0 and up, layer -1 those of layer -1.
     */
    public final void renderEffects(Painter g, int layer) {
        for (int i = 0; i < this.effects.size(); ++i) {
            Effect3 effect = (Effect3) this.effects.get(i);
            // Effects on layers below -1 are never drawn, and any layer argument other than 0
            // draws only layer -1.
            if (layer == 0 ? effect.layer >= 0 : effect.layer == -1) {
                effect.paint(g);
            }
        }
    }

    /**
     * A floating text with an icon, drawn with the screen's effects.
     */
    public final void drawLabelWithIcon(String text, int x, int y, byte style, TileImage icon, int frame) {
        // Added to the effects, so tickScreen runs it and drops it once it has finished.
        this.effects.add(new FloatingNumber(text, x, y, style, icon, frame));
    }

    public static void clears() {
        // Resets every static, including the shared items and images.
        instance = null;
        items = null;
        images = null;
        sparkleSheet = null;
        needsRefresh = false;
    }
}
