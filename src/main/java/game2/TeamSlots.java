/*
 * Records a snapshot of equipped item ids under a team type and marks matching items. begin()
 * stores the ids in equipment slots 0 to 7 and resets the finished flag of every team in
 * GameState.teams. finish() sends an item action for each recorded id found in the inventory with
 * status 3. refresh() recomputes teamMark on the inventory and equipped items from every team's
 * ids.
 */
package game2;

public final class TeamSlots {
	public byte type = -1;
	public byte finished;
	public short[] ids;

	public final void begin(byte type) {
		this.type = type;
		// Eight entries, one for each equipment slot "0" to "7"; an empty slot is stored as -1.
		this.ids = new short[15 - 7];
		for (int i = 0; i < this.ids.length; i++) {
			Item item;
			if ((item = (Item) GameScreen.player.equipment.get(i + "")) != null) {
				this.ids[i] = item.id;
			} else {
				this.ids[i] = -1;
			}
		}
		// Every listed team is reset to 0 first and this one is set to 1 after, so a listed
		// instance ends up as the only finished team.
		for (int i = 0; i < GameState.teams.size(); i++) {
			TeamSlots team;
			(team = (TeamSlots) GameState.teams.get(i)).finished = 0;
		}
		this.finished = 1;
		Chat.addMessage(Strings.teamNames[this.type] + Strings.teamStarted, Fonts.notice);
	}

	public final void finish() {
		for (int i = 0; i < this.ids.length; i++) {
			if (this.ids[i] >= 0) {
				boolean flag = false;
				// For each recorded id, only the first status-3 inventory item with that id
				// triggers the action, so each id is sent at most once.
				for (int j = 0; (j < GameState.inventory.size()) && (!flag); j++) {
					Item item;
					if (((item = (Item) GameState.inventory.get(j)).status == 3) && (item.id == this.ids[i])) {
						Network.getInstance().sendItemAction(this.ids[i], (byte) 3);
						flag = true;
					}
				}
			}
		}
		this.finished = 1;
		Chat.addMessage(Strings.teamNames[this.type] + Strings.teamFinished, Fonts.notice);
	}

	/**
	 * With release true, every mark is cleared to -1; without teams and without release, nothing
	 * changes.
	 */
	public static void refresh(boolean release) {
		if ((GameState.teams.size() == 0) && (!release)) {
			return;
		}
		for (int i = 0; i < GameState.inventory.size(); i++) {
			Item item;
			(item = (Item) GameState.inventory.get(i)).teamMark = -1;
			if ((!release) && (item.status == 3)) {
				for (int j = 0; j < GameState.teams.size(); j++) {
					TeamSlots team = (TeamSlots) GameState.teams.get(j);
					for (int k = 0; k < team.ids.length; k++)
						if (item.id == team.ids[k]) {
							// One match sets the mark to that team's type. A second match, from
							// another team or a repeated id, sets 2: an item in teams of types 0
							// and 1 ends with mark 2.
							if (item.teamMark == (byte) -1) {
								item.teamMark = team.type;
							} else {
								item.teamMark = (byte) 2;
							}
						}
				}
			}
		}
		// Equipped items get the same treatment, for slots 0 to 7 only.
		for (int i = 0; i < 8; i++) {
			Item item;
			if ((item = (Item) GameScreen.player.equipment.get(i + "")) != null) {
				item.teamMark = -1;
				if ((!release) && (item.status == 3)) {
					for (int j = 0; j < GameState.teams.size(); j++) {
						TeamSlots team = (TeamSlots) GameState.teams.get(j);
						for (int k = 0; k < team.ids.length; k++)
							if (item.id == team.ids[k]) {
								if (item.teamMark == (byte) -1) {
									item.teamMark = team.type;
								} else {
									item.teamMark = (byte) 2;
								}
							}
					}
				}
			}
		}
	}
}
