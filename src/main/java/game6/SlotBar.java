/*
 * Stores uniform sets: each instance holds a kind and the item ids of equipment slots 0 to 7.
 * load() copies those ids from the session's itemMap, marks itself as the only dirty uniform and
 * shows an opening message. save() sends one unequip for each stored id matching a category-3
 * inventory item. refresh() tags items with uniform kinds.
 */
package game6;

/**
 * 服装数据
 */
public final class SlotBar {
	/**
	 * 枚举表示
	 */
	public byte kind = -1;

	/**
	 * 物品列表
	 */
	public short[] itemIds;
	/**
	 * 是否脏数据
	 */
	public byte dirty = 0;
	/**
	 * 加载数据
	 * @param type 枚举
	 */
	public final void load(byte type) {
		kind = type;
		itemIds = new short[8];
		for (int _i = 0; _i < itemIds.length; _i++) {
			final Item _item;
			// itemMap is keyed by the slot index as a decimal string, "0" to "7".
			if ((_item = (Item) World.session.itemMap.get(new StringBuffer().append(_i).toString())) != null) {
				itemIds[_i] = _item.itemId;
			} else {
				// -1 marks an empty slot, and save skips it.
				itemIds[_i] = -1;
			}
		}
		// Every stored uniform is reset before this one is set to 1, so after load at most this
		// uniform is flagged.
		for (int _j = 0; _j < PlayerData.uniforms.size(); _j++) {
			final SlotBar t;
			(t = (SlotBar) PlayerData.uniforms.get(_j)).dirty = 0;
		}
		dirty = 1;
		// type must be a valid index into stageNames.
		Hud.showMessage(new StringBuffer(String.valueOf(Texts.stageNames[type])).append(Texts.suffixOpen).toString(), Fonts.label);
	}

	/**
	 * 保存数据
	 */
	public final void save() {
		for (int _i = 0; _i < itemIds.length; _i++) {
			if (itemIds[_i] >= 0) {
				boolean found = false;
				// The search stops at the first category-3 match, so each stored id sends at most
				// one unequip even if duplicates exist.
				for (int _j = 0; _j < PlayerData.inventory.size() && !found; _j++) {
					final Item _inv;
					if ((_inv = (Item) PlayerData.inventory.get(_j)).category == 3 && _inv.itemId == itemIds[_i]) {
						Connection.getInstance().sendUnequip(itemIds[_i], (byte) 3);
						found = true;
					}
				}
			}
		}
		dirty = 1;
		Hud.showMessage(new StringBuffer(String.valueOf(Texts.stageNames[kind])).append(Texts.suffixClose).toString(), Fonts.label);
	}

	/**
	 * Marks for each inventory item and each equipped item which uniform slot
	 * it belongs to (2 if it belongs to more than one).
	 * @param clear if true, the marks are only reset
	 */
	public static void refresh(boolean clear) {
		// With no uniforms and no clear request, the old marks are left as they are.
		if (PlayerData.uniforms.size() == 0 && !clear) {
			return;
		}
		for (int _i = 0; _i < PlayerData.inventory.size(); _i++) {
			final Item _im;
			(_im = (Item) PlayerData.inventory.get(_i)).slotIndex = -1;
			if (!clear && _im.category == 3) {
				for (int _j = 0; _j < PlayerData.uniforms.size(); _j++) {
					final SlotBar _rg = (SlotBar) PlayerData.uniforms.get(_j);
					for (int _k = 0; _k < _rg.itemIds.length; _k++) {
						if (_im.itemId == _rg.itemIds[_k]) {
							// The first match stores that uniform's kind and any further match
							// stores 2, for example an item in uniforms of kind 0 and 1 ends with
							// 2.
							if (_im.slotIndex == -1) {
								_im.slotIndex = _rg.kind;
							} else {
								_im.slotIndex = 2;
							}
						}
					}
				}
			}
		}
		// The same marking runs for the equipped slots "0" to "7".
		for (int _i = 0; _i < 8; _i++) {
			final Item _im;
			if ((_im = (Item) World.session.itemMap.get(new StringBuffer().append(_i).toString())) != null) {
				_im.slotIndex = -1;
				if (!clear && _im.category == 3) {
					for (int _j = 0; _j < PlayerData.uniforms.size(); _j++) {
						final SlotBar _rg = (SlotBar) PlayerData.uniforms.get(_j);
						for (int _k = 0; _k < _rg.itemIds.length; _k++) {
							if (_im.itemId == _rg.itemIds[_k]) {
								if (_im.slotIndex == -1) {
									_im.slotIndex = _rg.kind;
								} else {
									_im.slotIndex = 2;
								}
							}
						}
					}
				}
			}
		}
	}
}
