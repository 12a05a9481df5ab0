package game5;

/**
 * Clan holder; the constructor arguments are not stored, so id stays 0.
 */
public final class ClanData {
	public int id = 0;
	public ObjectList2 members = new ObjectList2("MainClan.vecMem");
	public ObjectList2 chatMessages = new ObjectList2("MainClan.vecChatClan");
	public ObjectList2 achievements = new ObjectList2("MainClan.vecAchi");
	// the clan's details, shown on its level-up page
	public String name = "";
	public String leader = "";
	public String description = "";
	public short iconId;
	public int level;
	public int experience;
	public int experienceMax;
	public int memberCount;
	public int maxMembers;
	public int score;
	public int wins;
	public int extraValue;
	public int bonusValue;
	public int countValue;
	public byte levelUpState;
	public int skillPoints;
	public int[] skillLevels = new int[0];
	public int maxSkillLevel;
	
	public ClanData(short clanId, byte rank) {
	}
	
	public ClanData() {
		
	}
}
