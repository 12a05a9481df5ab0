/*
 * Holds one saved set of eight equipment item ids tagged with a slot number. loadSlot() records
 * the items being worn into itemIds and sets state to 1 after zeroing every set in
 * PlayerUnit.uniforms. unloadSlot() sends action code 3 for each saved id found among kind-3
 * inventory items. refreshAll() marks each inventory and worn item with the slot of the set that
 * lists it, or 2 when it is listed more than once.
 */
package unnamed;

public final class SlotState {
    public byte slot;
    public short[] itemIds;
    public byte state;
    {
        // slot stays -1 until loadSlot() assigns it.
        slot = -1;
    }
    public final void loadSlot(byte slotIndex) {
        slot = slotIndex;
        itemIds = new short[8];
        for (int i = 0; i < itemIds.length; i++) {
            Item item;
            // equipMap is keyed by the slot number as a decimal string from "0" to "7"; an empty
            // slot is stored as -1.
            if ((item = (Item) GameScreen.gameState.equipMap.get(new StringBuffer().append(i).toString())) != null) {
                itemIds[i] = item.itemId;
            } else {
                itemIds[i] = -1;
            }
        }
        for (int i = 0; i < PlayerUnit.uniforms.size(); i++) {
            SlotState uniform;
            (uniform = (SlotState) PlayerUnit.uniforms.get(i)).state = 0;
        }
        // Every set is zeroed first and this one is set to 1 afterward, so it keeps 1 even when it
        // is in the list.
        state = 1;
        Cursor.showText(new StringBuffer().append(Strings.uniformNames[slotIndex]).append(Strings.equipSuffix).toString(), Fonts.plain);
    }
    public final void unloadSlot() {
        // itemIds is null until loadSlot() has run, so loadSlot() has to be called first.
        for (int i = 0; i < itemIds.length; i++) {
            if (itemIds[i] >= 0) {
                boolean found;
                found = false;
                // The loop stops at the first match, so each id sends at most one action, and an
                // id missing from the inventory sends nothing.
                for (int j = 0; PlayerUnit.inventory.size() > j & !found; j++) {
                    Item item;
                    if ((item = (Item) PlayerUnit.inventory.get(j)).kind == 3 && item.itemId == itemIds[i]) {
                        NetworkSender.instance().sendAction(itemIds[i], (byte) 3);
                        found = true;
                    }
                }
            }
        }
        state = 1;
        Cursor.showText(new StringBuffer().append(Strings.uniformNames[slot]).append(Strings.unequipSuffix).toString(), Fonts.plain);
    }
    public static void refreshAll(boolean clearOnly) {
        // With no sets and clearOnly false, it returns without resetting, so old marks stay; with
        // clearOnly true, every mark is reset to -1.
        if (PlayerUnit.uniforms.size() == 0 && !clearOnly) {
            return;
        }
        for (int i = 0; i < PlayerUnit.inventory.size(); i++) {
            Item item;
            item = (Item) PlayerUnit.inventory.get(i);
            item.slotState = -1;
            if (!clearOnly && item.kind == 3) {
                for (int j = 0; j < PlayerUnit.uniforms.size(); j++) {
                    SlotState uniform;
                    uniform = (SlotState) PlayerUnit.uniforms.get(j);
                    for (int k = 0; k < uniform.itemIds.length; k++) {
                        if (item.itemId == uniform.itemIds[k]) {
                            // For an item listed in sets with slots 0 and 1, the first match gives
                            // 0 and the second turns it into 2.
                            if (item.slotState == -1) {
                                item.slotState = uniform.slot;
                            } else {
                                item.slotState = 2;
                            }
                        }
                    }
                }
            }
        }
        for (int i = 0; i < 8; i++) {
            Item item;
            if ((item = (Item) GameScreen.gameState.equipMap.get(new StringBuffer().append(i).toString())) != null) {
                item.slotState = -1;
                if (!clearOnly && item.kind == 3) {
                    for (int j = 0; j < PlayerUnit.uniforms.size(); j++) {
                        SlotState uniform;
                        uniform = (SlotState) PlayerUnit.uniforms.get(j);
                        for (int k = 0; k < uniform.itemIds.length; k++) {
                            if (item.itemId == uniform.itemIds[k]) {
                                if (item.slotState == -1) {
                                    item.slotState = uniform.slot;
                                } else {
                                    item.slotState = 2;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
