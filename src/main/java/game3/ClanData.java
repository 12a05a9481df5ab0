/*
 * Holds a count starting at zero and three element lists, each built with its own label string;
 * neither constructor changes these defaults.
 */
package game3;

public final class ClanData {
    public int count = 0;
    public ElementList members = new ElementList("MainClan.vecMem");
    public ElementList chatClan = new ElementList("MainClan.vecChatClan");
    public ElementList achievements = new ElementList("MainClan.vecAchi");

    public ClanData(short type, byte index) {
    }

    public ClanData() {
    }
}
