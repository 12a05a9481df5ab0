package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * What the client keeps in the record store between runs: the data sets the server sends (with
 * their versions), the last account used, the account the server made with its password, and
 * the settings and hotkeys of the character played (kept under the character's name).
 */
public final class SavedData {
    /** Name of the last account, shown on the account screen; "" when none is saved. */
    public static String lastUser = "";
    /** Password of the last account, "" when none is saved. */
    public static String lastPassword = "";
    /** Name of the character whose settings are kept. */
    public static String characterName = "";

    /** Stores a data set under its name. */
    public static void save(byte[] data, String name) {
        MathUtil.saveRecord(name, data);
    }

    /** Opens a stored data set, or null when none is stored. */
    public static DataInputStream openStream(String name) {
        // No stored record gives null, which callers take as "nothing saved".
        byte[] data = MathUtil.loadRecord(name);
        if (data == null) {
            return null;
        }
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    /** Stores the version of a data set as two bytes. */
    public static void saveVersion(short version, String name) {
        // The version is stored big-endian: 258 is stored as {1, 2}.
        MathUtil.saveRecord(name, new byte[] {(byte) (version >> 8), (byte) version});
    }

    /** Keeps the account just logged in with (the login form's fields) as the last one. */
    public static void saveAccount(String user, String password) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The record layout is user, password (UTF), then world index (byte). restoreSession
            // reads it in this order, so change both together.
            out.writeUTF(user);
            out.writeUTF(password);
            out.writeByte(GameScreen.worldIndex);
            MathUtil.saveRecord("MAIN_user_last", bytes.toByteArray());
            // Only lastUser is updated in memory here. lastPassword changes only when
            // restoreSession reads the record.
            lastUser = user;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps a new account and its password (message -59) under MAIN_user_pass, which the account
     * screen logs in with at the next start when the last login kept no account and password.
     */
    public static void storeCredentials(String user, String password) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The layout is two UTF strings, user then password, read back in that order by
            // restoreLogin.
            out.writeUTF(user);
            out.writeUTF(password);
            MathUtil.saveRecord("MAIN_user_pass", bytes.toByteArray());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads back what the last run left: the last account, and into the login form's fields the
     * last login's account and password when it has both, else the quick account's, for the
     * account screen to log in with.
     */
    public final void restoreLogin() {
        restoreSession();
        // Both the user and the password must be non-empty. Otherwise the account kept under
        // MAIN_user_pass is tried.
        if (lastUser.length() > 0 && lastPassword.length() > 0) {
            GameScreen.loginScreen.userField.setText(lastUser);
            GameScreen.loginScreen.passField.setText(lastPassword);
            return;
        }
        DataInputStream in = openStream("MAIN_user_pass");
        if (in == null) {
            return;
        }
        try {
            GameScreen.loginScreen.userField.setText(in.readUTF());
            GameScreen.loginScreen.passField.setText(in.readUTF());
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Reads the last account back: its name, its password and the server it was used on. */
    public static void restoreSession() {
        DataInputStream in = openStream("MAIN_user_last");
        if (in == null) {
            return;
        }
        try {
            lastUser = in.readUTF();
            lastPassword = in.readUTF();
            // worldIndex is read last, so it keeps its value if the record breaks before it.
            GameScreen.worldIndex = in.readByte();
            in.close();
        } catch (Exception ex) {
            // A damaged record counts as no saved account.
            lastUser = "";
            lastPassword = "";
        }
    }

    /**
     * Sets the character whose settings are kept and reads them, and puts its hotkeys back into
     * the quick slots that making the own player emptied (an item takes the bag's stack, or
     * Slot.bindItem gives it one when the bag is read). A record from before the hotkeys were
     * kept ends after the settings.
     */
    public static void loadCharacter(String name) {
        // The name is set even when no record exists, so a later saveSettings writes under it.
        characterName = name;
        DataInputStream in = openStream("SET_" + name);
        if (in == null) {
            return;
        }
        try {
            // These reads must match saveCharacter's writes field for field and in the same order.
            GameScreen2.chatEnabled = in.readBoolean();
            Player2.autoMode = in.readByte();
            Player2.autoAttackMode = in.readByte();
            Player2.autoRange = in.readByte();
            Player2.townMode = in.readByte();
            OptionsPanel.sfxVolume = in.readByte();
            OptionsPanel.musicVolume = in.readByte();
            OptionsPanel.autoMode = in.readByte();
            for (int i = 0; i < Player2.quickSlots.length; i++) {
                for (int j = 0; j < Player2.quickSlots[i].length; j++) {
                    byte kind = in.readByte();
                    // Kind 0 reads nothing more and leaves the slot as making the player left it.
                    if (kind == 1) {
                        ItemInfo skill = new ItemInfo(in.readShort(), in.readShort());
                        skill.subtype = in.readByte();
                        skill.instant = in.readBoolean();
                        Player2.quickSlots[i][j].setSkill(skill, in.readByte());
                    } else if (kind == 2) {
                        // The record keeps only kind and type. The bag's own entry of that item is
                        // preferred so the slot shows its stack.
                        Item item = new Item(in.readByte(), (short) 0, in.readShort());
                        Item held = Item.findByTypeAndId(item.kind, item.typeId, Player2.vecInventory);
                        Player2.quickSlots[i][j].setItem(held != null ? held : item);
                    }
                }
            }
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the settings of a character, then each set's quick slots: 0 empty, 1 a skill (the
     * fields the skill tab sets, and its level), 2 an item (kind and type).
     */
    public static void saveCharacter(String name) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(GameScreen2.chatEnabled);
            out.writeByte(Player2.autoMode);
            out.writeByte(Player2.autoAttackMode);
            out.writeByte(Player2.autoRange);
            out.writeByte(Player2.townMode);
            out.writeByte(OptionsPanel.sfxVolume);
            out.writeByte(OptionsPanel.musicVolume);
            out.writeByte(OptionsPanel.autoMode);
            for (int i = 0; i < Player2.quickSlots.length; i++) {
                for (int j = 0; j < Player2.quickSlots[i].length; j++) {
                    Slot slot = Player2.quickSlots[i][j];
                    // A slot holding both a skill and an item is saved as a skill.
                    out.writeByte(slot.skill != null ? 1 : slot.item != null ? 2 : 0);
                    if (slot.skill != null) {
                        out.writeShort(slot.skill.effectId);
                        out.writeShort(slot.skill.skillId);
                        out.writeByte(slot.skill.subtype);
                        out.writeBoolean(slot.skill.instant);
                        // The level follows the skill fields, matching setSkill's second argument
                        // on reading.
                        out.writeByte(slot.level);
                    } else if (slot.item != null) {
                        out.writeByte(slot.item.kind);
                        out.writeShort(slot.item.typeId);
                    }
                }
            }
            MathUtil.saveRecord("SET_" + name, bytes.toByteArray());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Writes the settings of the character played. */
    public static void saveSettings() {
        // Before any character is loaded, characterName is "" and the record is written as "SET_".
        saveCharacter(characterName);
    }
}
