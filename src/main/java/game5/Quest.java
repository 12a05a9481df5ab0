package game5;

import java.io.DataInputStream;

/**
 * A quest of the player (Player2.vecQuest), read from the quest messages. category: 0 main, 1 side
 * (with steps), 2 daily; status 1 while running; kind 1 puts its objectives first when a kill or
 * pickup is counted. The static load reads data set 7, the names of the quest items.
 */
public class Quest {
    public short id;
    public byte kind;
    public byte status;
    public byte category;
    public byte rewardType;
    /**
     * The text fields start empty rather than null, so they can be drawn before a message fills
     * them.
     */
    public String title = "";
    public String description = "";
    public String reward = "";
    public String note = "";
    public String goal = "";
    public short level;
    public short maxLevel;
    public short rewardXp;
    public short itemId;
    public int amount;
    public ObjectList2 objectives = new ObjectList2();

    public Quest(short id) {
        this.id = id;
    }

    /** The quest of the player with this id, or null. */
    public static Quest find(short id) {
        // A linear search. If two quests share an id, the first in the list is returned.
        for (int i = 0; i < Player2.vecQuest.size(); i++) {
            Quest quest = (Quest) Player2.vecQuest.get(i);
            if (quest.id == id) {
                return quest;
            }
        }
        return null;
    }

    /** The name the quest goes by in its reward title. */
    public final String getName() {
        return this.title;
    }

    /** Asks the server to drop the quest; its answer (-23, action 2) takes it off the list. */
    public final void abandon(short questId) {
        // Sends the questId argument, not this quest's id. The list stays unchanged until the
        // server answers.
        Network.getInstance().sendQuestAction((byte) 2, questId);
    }

    /**
     * Data set 7: short count, then count names (UTF) of the quest items, indexed by item id
     * (QuestObjective.names); from the server a short version follows, kept for the next login.
     */
    public static void load(DataInputStream data, boolean readVersion) {
        try {
            // A negative count throws, and the catch leaves QuestObjective.names as it was.
            String[] names = new String[data.readShort()];
            for (int i = 0; i < names.length; i++) {
                names[i] = data.readUTF();
            }
            // The array is replaced only after every name is read, so a failed read keeps the old
            // names.
            QuestObjective.names = names;
            if (readVersion) {
                SavedData.saveVersion(Network.namePotionVersion = data.readShort(), "VerdataNamePotionquest");
            }
            data.close();
        } catch (Exception e) {
            return;
        }
    }
}
