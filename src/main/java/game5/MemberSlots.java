/*
 * Records a set of equipped items as a uniform slot and tags inventory items with the slot they
 * belong to. open() snapshots the type ids at itemMap keys "0" to "7", makes this slot the only
 * active one in Player2.vecUniform and posts a notice. close() asks the server to remove matching
 * kind-3 inventory items. refresh() rewrites each item's rank from the listed slots.
 */
package game5;

public final class MemberSlots {

	/**
	 * Indexes Strings.slotNames; it stays -1 until open() runs.
	 */
	public byte type = -1;
	public byte status;
	public short[] itemIds;

	public final void open(byte type) {
		this.type = type;
		itemIds = new short[8];
		for(int i = 0; i < itemIds.length; i++) {
			Item item;
			// A missing key stores -1, which close() skips.
			if((item = (Item)GameScreen2.gameData.itemMap.get(i + "")) != null)
				itemIds[i] = item.typeId;
			else
				itemIds[i] = -1;
		}
		// Every listed slot is set inactive first, and then this one is set active; this keeps at
		// most one active slot when this slot is itself listed.
		for(int i = 0; i < Player2.vecUniform.size(); i++) {
			MemberSlots slot;
			(slot = (MemberSlots)Player2.vecUniform.get(i)).status = 0;
		}
		status = 1;
		Hud.addNotice(Strings.slotNames[type] + Strings.slotOn, Fonts.small);
	}

	public final void close() {
		for(int i = 0; i < itemIds.length; i++)
			if(itemIds[i] >= 0) {
				boolean toRemove = false;
				// After the first match, toRemove stops the search, so each stored id sends at
				// most one removeItem call.
				for(int j = 0; j < Player2.vecInventory.size() && !toRemove; j++) {
					Item item;
					if((item = (Item)Player2.vecInventory.get(j)).kind == 3 && item.typeId == itemIds[i] ) {
						Network.getInstance().removeItem(itemIds[i], (byte)3);
						toRemove = true;
					}
				}
			}
		status = 0;
		Hud.addNotice(Strings.slotNames[type] + Strings.slotOff, Fonts.small);
	}

	public static void refresh(boolean forceClear) {
		// With no slots and no forced clear, ranks are left untouched.
		if(Player2.vecUniform.size() == 0 && !forceClear)
			return;

		for(int i = 0; i < Player2.vecInventory.size(); i++) {
			Item item;
			(item = (Item)Player2.vecInventory.get(i)).rank = -1;
			if(!forceClear && item.kind == 3) {
				for(int j = 0; j < Player2.vecUniform.size(); j++) {
					MemberSlots slot = (MemberSlots)Player2.vecUniform.get(j);
					for(int k = 0; k < slot.itemIds.length; k++)
						if(item.typeId == slot.itemIds[k]) {
							// The first matching id gives the slot's type. Any further match, even
							// a repeated id in the same slot, gives 2.
							if(item.rank == -1)
								item.rank = slot.type;
							else
								item.rank = 2;
						}
				}
			}
		}
		for(int i = 0; i < 8; i++) {
			Item item;
			if((item = (Item)GameScreen2.gameData.itemMap.get(i + "")) != null) {
				item.rank = -1;
				if(!forceClear && item.kind == 3) {
					for(int j = 0; j < Player2.vecUniform.size(); j++) {
						MemberSlots slot = (MemberSlots)Player2.vecUniform.get(j);
						for(int k = 0; k < slot.itemIds.length; k++)
							if(item.typeId == slot.itemIds[k]) {
								if(item.rank == -1)
									item.rank = slot.type;
								else
									item.rank = 2;
							}
					}
				}
			}
		}
	}
}
