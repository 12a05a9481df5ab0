/*
 * Holds a clan's member, chat and achievement lists plus a count; both constructors leave every
 * field at its declared default.
 */
package game4;

public final class ClanData {
    public int count     = 0;
    public ObjectList memberList    = new ObjectList("MainClan.vecMem");
    public ObjectList vecChatClan   = new ObjectList("MainClan.vecChatClan");
    public ObjectList achievementList     = new ObjectList("MainClan.vecAchi");

    public ClanData() {}

    public ClanData(short tag, byte size) {}
}
