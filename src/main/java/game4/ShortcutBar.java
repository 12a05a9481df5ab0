/*
 * Saves and applies sets of up to eight equipped items. load snapshots the item ids under slot-map
 * keys "0" to "7", marks this bar as the loaded one in Player.shortcutBars, and shows a notice.
 * unload sends a remove request through ActionSender for each recorded id that matches a
 * category-3 inventory entry. updateSlotOwners tags inventory and equipped items with the kind of
 * the bar holding them, or 2 when several entries match. kind picks the bar's name from
 * Strings.barNames and stays -1 until load sets it.
 */
package game4;

public final class ShortcutBar {
    public byte kind;
    public byte loadState;
    public short[] itemIds;

    public ShortcutBar() {
        kind       = -1;
    }

    /**
     * Empty slots record -1. Every bar in the player's list is set to load state 0 before this one
     * is set to 1, so this bar is the only one marked loaded.
     */
    public final void load(byte kind) {
        this.kind = kind;
        this.itemIds      = new short[8];
        for (int i = 0; i < this.itemIds.length; i++) {
            Equipment eq;
            if ((eq = (Equipment) GameScreen.localPlayer.slotMap.get("" + i)) != null) {
                this.itemIds[i] = eq.itemId;
            } else {
                this.itemIds[i] = -1;
            }
        }

        for (int i = 0; i < Player.shortcutBars.size(); i++) {
            ShortcutBar b;
            (b = (ShortcutBar) Player.shortcutBars.get(i)).loadState = 0;

        }
        this.loadState = 1;

        Hud.showText(Strings.barNames[kind] + Strings.barLoadedText, Assets.font);

    }

    /**
     * Each recorded id sends at most one remove, for the first category-3 inventory match. Ids of
     * -1 and ids not found are skipped.
     */
    public final void unload() {
        for (int i = 0; i < this.itemIds.length; i++) {
            if (this.itemIds[i] >= 0) {
                boolean found     = false;
                for (int j = 0; j < Player.inventory.size() && !found; j++) {
                    Equipment eq;
                    if ((eq = (Equipment)Player.inventory.get(j)).category == 3 && eq.itemId == this.itemIds[i]) {
                        ActionSender.getInstance().sendRemove(this.itemIds[i], (byte)3);
                        found = true;
                    }
                }

            }
        }

        this.loadState = 0;
        Hud.showText(Strings.barNames[kind] + Strings.barUnloadedText, Assets.font);

    }

    /**
     * Without force, an empty bar list returns early and changes nothing. With force, every
     * inventory and equipped item is reset to -1 and no bar is consulted. Otherwise, only
     * category-3 items are tagged. The first matching entry gives the bar's kind and any further
     * match gives 2, so an id held by a kind-0 bar and a kind-1 bar ends at 2.
     */
    public static void updateSlotOwners(boolean force) {

        if (Player.shortcutBars.size() == 0 && !force) {
            return;
        } else {
            for (int i = 0; i < Player.inventory.size(); i++) {
                Equipment eq;
                (eq = (Equipment)Player.inventory.get(i)).slotOwner = -1;
                if (!force && eq.category == 3) {
                    for (int j = 0; j < Player.shortcutBars.size(); j++) {
                        ShortcutBar bar = (ShortcutBar) Player.shortcutBars.get(j);
                        for (int k = 0; k < bar.itemIds.length; k++) {
                            if (eq.itemId == bar.itemIds[k]) {
                                if (eq.slotOwner == -1) {
                                    eq.slotOwner = bar.kind;
                                } else {
                                    eq.slotOwner = 2;
                                }
                            }
                        }
                    }
                }
            }

            // Repeats the same tagging for the eight equipped slots, skipping empty keys.
            for (int i = 0; i < 8; i++) {
                Equipment eq;
                if ((eq = (Equipment) GameScreen.localPlayer.slotMap.get(i + "")) != null){
                    eq.slotOwner = -1;
                    if (!force && eq.category == 3) {
                        for (int j = 0; j < Player.shortcutBars.size(); j++) {
                            ShortcutBar bar = (ShortcutBar) Player.shortcutBars.get(j);
                            for (int k = 0; k < bar.itemIds.length; k++) {
                                if (eq.itemId == bar.itemIds[k]) {
                                    if (eq.slotOwner
                                            == -1) {
                                        eq.slotOwner = (byte) bar.kind;
                                    } else {
                                        eq.slotOwner = 2;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
