package game5;

/**
 * Clan holder; the constructor arguments are not stored, so id stays 0.
 */
public final class ClanData {
	public int id = 0;
	public ObjectList2 members = new ObjectList2("MainClan.vecMem");
	public ObjectList2 chatMessages = new ObjectList2("MainClan.vecChatClan");
	public ObjectList2 achievements = new ObjectList2("MainClan.vecAchi");
	
	public ClanData(short clanId, byte rank) {
	}
	
	public ClanData() {
		
	}
}
