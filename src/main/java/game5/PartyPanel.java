package game5;

/**
 * The party window: the members of the player's party (Player2.vecParty) in a BaseWindow, opened
 * from the HUD (enter) and laid out again (refreshSelection) when the party changes while it is
 * in front.
 */
public final class PartyPanel extends BaseWindow {

    // The one window, built on first use and dropped when a new map session starts.
    public static PartyPanel current;

    /**
     * Built on first use. Once current is set back to null, the next call builds a new window from
     * Player2.vecParty as it is then.
     */
    public static PartyPanel getInstance() {
        if (current == null) {
            current = new PartyPanel();
        }
        return current;
    }

    private PartyPanel() {
        super((byte) 0, Player2.vecParty, Strings.partyText, 200, 180);
    }

    /** Back to the first member with the list laid out anew, as when the window opens. */
    public final void reset() {
        this.selectedIndex = 0;
        this.refreshSelection();
    }

    public final void paintItem(Painter g, InventoryItem member, int x, int y, int index, int width) {
        // The name is drawn 2 pixels down and the level 4, and the level sits at the item's right
        // edge (x + width).
        View.drawLabel(g, member.name, x, y + 2, 0, (byte) 0);
        Fonts.small.drawString(g, Strings.lv + " " + member.level, x + width, y + 4, 1);
    }
}
