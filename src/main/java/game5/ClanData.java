package game5;

/**
 * A clan: the player's own (its details, members, chat and private messages, shown by the clan
 * window ClanWindow) or another unit's (id, rank in it, flag).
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
	public short[] skillLevels = new short[0];
	public int maxSkillLevel;
	// the unit's rank in its clan
	public byte rank;
	
	public ClanData(short clanId, byte rank) {
		this.id = clanId;
		this.rank = rank;
	}

	public ClanData(short clanId, String name) {
		this.id = clanId;
		this.name = name;
	}
	
	public ClanData() {
		
	}
}
