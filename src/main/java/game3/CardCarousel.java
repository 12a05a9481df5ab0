/*
 * Displays a list of Buff cards one at a time inside a centred panel, stepping the shown index
 * with key groups 0 and 2 or with taps on the left and right halves of the screen. The constructor
 * sizes and centres the panel from the PacketHandlerBase dimensions and installs a decorated ok
 * button as the overlay button. paint draws the parent screen underneath, then the panel, the
 * current card and the chrome. Each step is bound-checked, so the index never leaves 0..size-1 and
 * never wraps.
 */
package game3;

/// Shows the items of a list one at a time; keys or taps on the
/// left/right half of the screen step to the previous/next item.
public final class CardCarousel extends BaseScreen
{
    public static CardCarousel instance;
    private MenuItem navButton;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;

    private int       index;           // Index of the item being shown
    private ElementList cards = new ElementList();

    static
    {
        Static.regClass(2);
        cinitclone();
    }

    public CardCarousel() { }

    public CardCarousel(ElementList cards, byte slotKind, byte actionMode)
    {
        this.cards = cards;
        this.panelWidth = PacketHandlerBase.panelWidth;
        this.panelHeight = PacketHandlerBase.panelHeight;
        // Centres the panel on the screen; panelWidth and panelHeight must already be set because
        // they feed this offset.
        this.panelX = Screen2.centerX - panelWidth / 2;
        this.panelY = Screen2.centerY - panelHeight / 2;
        // The button's id -1 matches the only case handleAction acts on.
        this.navButton = new MenuItem(Texts.okText, -1, this);
        this.navButton = PacketHandlerBase.decorate(this.navButton, 2);
        // The decorated button returned by decorate replaces the raw one, and that replacement is
        // what becomes the overlay button.
        this.overlayButton = this.navButton;
    }

    public void handleAction(int itemId, int direction)
    {
        switch (itemId)
        {
            case -1:
                // Without a parent the ok action does nothing.
                if (parent != null)
                {
                    parent.openFrom(parent.parent);
                }
                return;
            default:
                return;
        }
    }

    public void paint(Painter gg)
    {
        if (parent != null) parent.paint(gg);
        GameScreen.setupClip(gg);
        // Chooses the panel's arrow style: 3 for a single card, 1 on the first card, 0 on the
        // last, 2 in between; e.g. five cards at index 4 give 0. The single-card test comes first
        // so one card never gets the first-card style.
        int navType = 2;
        if (this.cards.size() == 1) {
            navType = 3;
        } else if (this.index == 0) {
            navType = 1;
        } else if (this.index == this.cards.size() - 1) {
            navType = 0;
        }
        PacketHandlerBase.drawPanel(gg, this.panelX, this.panelY, this.panelWidth, this.panelHeight, navType);
        // Guards an empty list, where index 0 is out of range.
        if (index >= 0 && index < cards.size()) {
            drawCard(gg, (Buff) cards.get(index), panelX, panelY, panelWidth);
        }
        drawChrome(gg);
    }

    /**
     * Static so any caller can draw a card with this layout: the name at panelY+102, and only when
     * a preview exists, the preview at panelY+80 and its image at panelY+130, all centred on the
     * panel (the image shifted 4 to the right).
     */
    public static void drawCard(Painter gg, Buff card, int panelX, int panelY, int panelWidth)
    {
        if (card == null) return;
        PacketHandlerBase.drawSprite(gg, card.name, panelX + panelWidth / 2, panelY + 102, 2, 0, 8);
        if (card.preview == null) return;
        card.preview.draw(gg, panelX + panelWidth / 2, panelY + 80, false);
        ImageDrawer.draw(gg, card.preview.image, panelX + panelWidth / 2 + 4, panelY + 130);
    }

    public void update()
    {
        if (parent != null) parent.update();
        super.update();
    }

    public void handleInput()
    {
        if (GameScreen.isKeyGroupActive(0))
        {
            // Stepping stops at either end; the key group is released whether or not the index
            // moved.
            if (index > 0) --index;
            GameScreen.releaseKeyGroup(0);
        }
        else if (GameScreen.isKeyGroupActive(2))
        {
            if (index < cards.size() - 1) ++index;
            GameScreen.releaseKeyGroup(2);
        }
        super.handleInput();
    }

    public void handleClick()
    {
        super.handleClick();
        // Tap on the left half → previous item
        if (GameScreen.pointerReleased && GameScreen.isTouchInRect(0, 0, Screen2.centerX, Screen2.screenHeight))
        {
            // Clearing pointerReleased consumes the tap, so the right-half test below cannot also
            // fire for the same release at the shared centerX edge.
            GameScreen.pointerReleased = false;
            if (index > 0) --index;
        }
        // Tap on the right half → next item
        if (GameScreen.pointerReleased && GameScreen.isTouchInRect(Screen2.centerX, 0, Screen2.centerX, Screen2.screenHeight))
        {
            GameScreen.pointerReleased = false;
            if (index < cards.size() - 1) ++index;
        }
    }

    public static void cinitclone() {}

    public static void clears()
    {
        instance = null;
    }
}
