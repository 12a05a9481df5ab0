/*
 * Plain holder for a clan: a member count starting at zero and three labelled object lists; both
 * constructors leave every field at its initial value.
 */
package game2;

public final class ClanData {
	public int memberCount = 0;
	public ObjectList members = new ObjectList("MainClan.vecMem");
	public ObjectList chatClanMembers = new ObjectList("MainClan.vecChatClan");
	public ObjectList achievements = new ObjectList("MainClan.vecAchi");

	public ClanData() {
	}

	public ClanData(short clanId, byte role) {
	}
}
