/*
 * Records the ids of up to eight equipped items as a named set and marks inventory items that
 * belong to any set. assign copies the items stored under keys "0" to "7" of the session's
 * itemMap, using -1 for empty keys, marks this set active and every set in Player.uniformList
 * inactive. release sends action 3 for each recorded id still found as a type-3 inventory item.
 * refreshOwnership sets each item's overlay icon to the slot of the set holding it, or 2 when it
 * matches more than once. members is only allocated by assign, so release needs assign to have run
 * first.
 */
package game3;

public final class Squad {


    public byte slot;
    public byte state;
    public short[] members;

    public Squad() {
        // -1 marks a set that has not been assigned yet.
        slot = (byte) -1;
    }

    public final void assign(byte slotType) {
        this.slot = slotType;
        this.members = new short[8];

        int i;
        for(i = 0; i < this.members.length; ++i) {
            Equipment item;
            if ((item = (Equipment)GameScreen2.session.itemMap.get(i + "")) != null) {
                this.members[i] = item.itemId;
            } else {
                this.members[i] = -1;
            }
        }

        // Every listed set is marked inactive before this one is set to 1, so if this set is in
        // the list it still ends up active.
        for(i = 0; i < Player.uniformList.size(); ++i) {
            Squad squad;
            (squad = (Squad)Player.uniformList.get(i)).state = 0;
        }

        this.state = 1;
        Controller.show(Texts.slotNames[slotType] + Texts.assignSuffix, FontSet.textFont);
    }

    public final void release() {
        // For each recorded id, only the first matching type-3 inventory item sends the action;
        // the found flag ends the inner search there.
        for(int i = 0; i < this.members.length; ++i) {
            if (this.members[i] >= 0) {
                boolean found = false;

                for(int j = 0; j < Player.inventory.size() && !found; ++j) {
                    Equipment item;
                    if ((item = (Equipment)Player.inventory.get(j)).itemType == 3 && item.itemId == this.members[i]) {
                        Network2.getInstance().sendAction(this.members[i], (byte) 3);
                        found = true;
                    }
                }
            }
        }

        this.state = 1;
        Controller.show(Texts.slotNames[this.slot] + Texts.releaseSuffix, FontSet.textFont);
    }

    /**
     * Runs only when at least one set exists or clear is true; with clear, overlays are reset to
     * -1 and nothing is matched. Each match sets the icon to the set's slot the first time and to
     * 2 after that, so an item with id 55 in sets with slots 0 and 1 ends with 2. The second loop
     * does the same for the eight equipped keys.
     */
    public static void refreshOwnership(boolean clear) {
        int i;
        if (Player.uniformList.size() != 0 || clear) {
            Equipment item;
            for(i = 0; i < Player.inventory.size(); ++i) {
                (item = (Equipment)Player.inventory.get(i)).overlayIcon = -1;
                if (!clear && item.itemType == 3) {
                    for(int j = 0; j < Player.uniformList.size(); ++j) {
                        Squad squad = (Squad)Player.uniformList.get(j);
                        for(int k = 0; k < squad.members.length; ++k) {
                            if (item.itemId == squad.members[k]) {
                                if (item.overlayIcon == -1) {
                                    item.overlayIcon = squad.slot;
                                } else {
                                    item.overlayIcon = 2;
                                }
                            }
                        }
                    }
                }
            }

            for(i = 0; i < 8; ++i) {
                if ((item = (Equipment)GameScreen2.session.itemMap.get(i + "")) != null) {
                    item.overlayIcon = -1;
                    if (!clear && item.itemType == 3) {
                        for(int j = 0; j < Player.uniformList.size(); ++j) {
                            Squad squad = (Squad)Player.uniformList.get(j);
                            for(int k = 0; k < squad.members.length; ++k) {
                                if (item.itemId == squad.members[k]) {
                                    if (item.overlayIcon == -1) {
                                        item.overlayIcon = squad.slot;
                                    } else {
                                        item.overlayIcon = 2;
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
