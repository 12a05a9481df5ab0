package game5;

import java.io.DataInputStream;

/**
 * A monster template: name, level and full hp by template id. Data set 15 (kept as "dataMon"):
 * short count, then per template short id, UTF name, short level, int max hp; from the server a
 * short version follows. Its image is the template id in the 1000 bank.
 */
public final class MonsterTemplate {
    public static Cache templates = new Cache();
    public short id;
    public String name;
    public short level;
    public int maxHp;

    public static MonsterTemplate find(int id) {
        // Keys are the decimal text of the id, so find(7) and a loaded id 7 both use "7".
        return (MonsterTemplate) templates.get(String.valueOf(id));
    }

    public static void load(DataInputStream data, boolean readVersion) {
        try {
            // A count of 0 or less adds nothing but still starts the loading scene.
            short count = data.readShort();
            for (int i = 0; i < count; i++) {
                MonsterTemplate template = new MonsterTemplate();
                template.id = data.readShort();
                template.name = data.readUTF();
                template.level = data.readShort();
                template.maxHp = data.readInt();
                templates.put(String.valueOf(template.id), template);
            }
            // The map's units can be made now: the loading scene may start (message -6 sets this
            // itself in low graphics, where the table is not loaded).
            GameSession.started = true;
            // Read only after every template, in the order of the server's copy.
            if (readVersion) {
                SavedData.saveVersion(Network.monsterVersion = data.readShort(), "VerdataMon");
            }
            data.close();
        } catch (Exception e) {
            return;
        }
    }
}
