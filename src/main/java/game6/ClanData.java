/*
 * Holds one clan record: a version number and three separate ObjectList fields, for members, chat
 * entries and achievements, each built with its own label string.
 */
package game6;

/**
 * 血盟信息
 *
 */
public final class ClanData {
    /**
     * 版本号
     */
    public int version = 0;

    /**
     * 血盟成员列表
     */
    public ObjectList members = new ObjectList("MainClan.vecMem");
    /**
     * 血盟聊天频道列表
     */
    public ObjectList chatMembers = new ObjectList("MainClan.vecChatClan");
    /**
     * 血盟达成列表
     */
    public ObjectList achievements = new ObjectList("MainClan.vecAchi");

    public ClanData() {}

    public ClanData(short id, byte type) {}
}
