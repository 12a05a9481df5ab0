package game5;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The sending side: every request of the game to the server is one method here. Each builds a
 * message of its type with Dispatcher.createPacket, writes the arguments in order to the message's
 * data stream and hands it to the connection (ServerConnection) with sendPacket.
 *
 * Wire format, both directions: type byte, unsigned short payload length, payload. Inside the
 * payload, byte/short/int are written big-endian (DataOutputStream), a String as writeUTF, a
 * String[] as a count byte and the strings, a unit list as a count byte and (short id, byte type)
 * per unit.
 *
 * Numbering: a request answered by one reply uses the reply's type, so the type in the switch of
 * PacketDispatcher that handles the answer is the type of the request (requestData -7 is answered by
 * -7, placeBet 80 by 80, ...); sendPosition 6, sendChat 18 and the skills 26/27 take the number of
 * the incoming message of the same kind. Requests of one kind sent under several method names share
 * one type and one payload (the clan/friends message -74, the upgrade message -94, ...). The other
 * requests use types the switch does not handle: 8, 78, 83..127, -98, -99, -102, -106, -107,
 * -109..-114. -27 is the opening message of a connection (ServerConnection). The type of each
 * method is in its comment.
 */
public final class Network extends Dispatcher {

    /**
     * Made on the first getInstance call, then shared by every caller.
     */
    private static Network instance;

    // Version of the attribute data set the client holds (Item.load).
    public static short attributeVersion;

    // Versions of the other data sets and of the images the client holds (message -6 compares
    // them with the server's): monsters (15), potions (28), map names (6), potion and quest
    // names (7), images, upgrade recipes (12, Recipe.load), clan potions (29).
    public static short monsterVersion;
    public static short potionVersion;
    public static short nameMapVersion;
    public static short namePotionVersion;
    public static short imageVersion;
    public static short upgradeVersion;
    public static short clanVersion;

    // Set once data set 11 (the item templates) and data set 26 (the mail texts) have arrived.
    public static boolean itemsLoaded;
    public static boolean mailLoaded;

    public static Network getInstance() {
        if (instance == null) {
            instance = new Network();
        }
        return instance;
    }

    // Type -101. Asks for image `id` (bank offset + key); answered by -101 (id, image data).
    public final void requestImage(short id) {
        try {
            this.createPacket((byte) -101);
            DataOutputStream out = this.packet.getOutput();
            // Big-endian: id 300 goes out as 0x01 0x2C, a 2-byte payload in a 5-byte frame.
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            // The trace is printed and the call returns normally; callers get no sign the request
            // was lost.
            ex.printStackTrace();
        }
    }

    // Type -93. Asks for the category-7 image `id`; answered by -93 (7, id, image data).
    public final void requestIcon(short id) {
        try {
            this.createPacket((byte) -93);
            DataOutputStream out = this.packet.getOutput();
            // The category is implied by the type; only the id travels.
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -7. Asks for data set `set` (2 attributes, 6 map names, 7 potion/quest names, 15 monsters, 28 potions); answered by -7 with the same set byte first.
    public final void requestData(byte set) {
        try {
            this.createPacket((byte) -7);
            DataOutputStream out = this.packet.getOutput();
            // The reply starts with this same byte, which is how the answers for the sets are told
            // apart.
            out.writeByte(set);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -108. Asks for the shared list of kind `kind`; answered by -108.
    public final void requestList(byte kind) {
        try {
            this.createPacket((byte) -108);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(kind);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -58. The saved user names of the account screen; answered by -58 (a menu of them).
    public final void sendNames(String[] names) {
        try {
            this.createPacket((byte) -58);
            DataOutputStream out = this.packet.getOutput();
            // writeByte keeps the low 8 bits, so 256 names go out as count 0. A null array or name
            // throws NullPointerException, which this catch does not take.
            out.writeByte(names.length);
            for (int i = 0; i < names.length; i++) {
                out.writeUTF(names[i]);
            }
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -2. Leaves the game: 1 back to the character list (answered by -2), 0 log out.
    public final void sendLogout(byte mode) {
        try {
            this.createPacket((byte) -2);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(mode);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -105. Asks for the text of an item; answered by -105 (id, text).
    public final void requestItemText(short id) {
        try {
            this.createPacket((byte) -105);
            DataOutputStream out = this.packet.getOutput();
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -106. Asks for the text of an equipment extra; answered by -105.
    public final void requestExtraText(byte kind, short id) {
        try {
            this.createPacket((byte) -106);
            DataOutputStream out = this.packet.getOutput();
            // kind before id: 3 bytes in the order the server reads them.
            out.writeByte(kind);
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 4. Asks for a monster seen in a position list; answered by 4.
    public final void requestMonster(short id) {
        try {
            // Same layout as requestPlayerInfo and requestMarker; only the type tells them apart.
            this.createPacket((byte) 4);
            DataOutputStream out = this.packet.getOutput();
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -5. Asks for a player or NPC seen in a position list; answered by -5.
    public final void requestPlayerInfo(short id) {
        try {
            this.createPacket((byte) -5);
            DataOutputStream out = this.packet.getOutput();
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -24. Asks for the marker of a hidden player; answered by -24.
    public final void requestMarker(short id) {
        try {
            this.createPacket((byte) -24);
            DataOutputStream out = this.packet.getOutput();
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 6. The own player's position; no answer.
    public final void sendPosition(short x, short y) {
        try {
            this.createPacket((byte) 6);
            DataOutputStream out = this.packet.getOutput();
            // Payload 4 bytes: x 100, y 200 goes out as 00 64 00 C8.
            out.writeShort(x);
            out.writeShort(y);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 8. Mode 0 asks for `kind` (0 to 10 on entering the world), mode 1 stores `data` under `kind` (8 the tutorial step); no answer (no handler reads one, and no copy reads a stored `kind` back).
    public final void send(byte mode, byte kind, byte[] data) {
        try {
            this.createPacket((byte) 8);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(mode);
            out.writeByte(kind);
            // With data null only mode and kind go out (2 bytes); otherwise the bytes follow raw
            // with no length, so the rest of the payload is the data.
            if (data != null) {
                out.write(data);
            }
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 85. The map is loaded; answered by the map's units (1 positions).
    public final void sendMapLoaded() {
        try {
            this.createPacket((byte) 85);
            // No payload: the frame is just the type and a length of 0.
            this.sendPacket();
        } catch (Exception ex) {
            // This catch takes any Exception, so a runtime error in createPacket or sendPacket is
            // printed too, unlike in the methods that catch only IOException.
            ex.printStackTrace();
        }
    }

    // Type 86. The map title is shown; no answer.
    public final void sendTitleShown() {
        try {
            this.createPacket((byte) 86);
            this.sendPacket();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Type 12. Picks up a dropped item; answered by 12.
    public final void pickUp(short id, byte type) {
        try {
            this.createPacket((byte) 12);
            DataOutputStream out = this.packet.getOutput();
            out.writeShort(id);
            // 3 bytes, id then type; requestPickup sends the same layout under 87.
            out.writeByte(type);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 87. Picks up a dropped item automatically; answered by 12.
    public final void requestPickup(short id, byte type) {
        try {
            this.createPacket((byte) 87);
            DataOutputStream out = this.packet.getOutput();
            out.writeShort(id);
            out.writeByte(type);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 88. Revives in town; answered by 0 (the map).
    public final void requestRevive(byte mode) {
        try {
            this.createPacket((byte) 88);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(mode);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 89. Sets the player's flag, as the flag list and the PK switch choose it (-1 none, 0 PK); no answer.
    public final void sendFlag(byte flag, byte arg) {
        try {
            this.createPacket((byte) 89);
            DataOutputStream out = this.packet.getOutput();
            // A signed byte: flag -1 goes out as 0xFF.
            out.writeByte(flag);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 90. Idle notice; no answer.
    public final void sendKeepAlive(byte state) {
        try {
            this.createPacket((byte) 90);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(state);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 91. Idle state of the player; no answer.
    public final void sendState(byte kind, byte state, byte arg) {
        try {
            this.createPacket((byte) 91);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(kind);
            out.writeByte(state);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 92. Minigame race step; no answer.
    public final void sendRaceEvent(byte step, byte result) {
        try {
            this.createPacket((byte) 92);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(step);
            out.writeByte(result);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 93. Key pressed in ghost mode; no answer.
    public final void sendGhostInput(byte key) {
        try {
            this.createPacket((byte) 93);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(key);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 94. The quest menu is opened; no answer.
    public final void sendQuestMenuOpened() {
        try {
            this.createPacket((byte) 94);
            this.sendPacket();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Type 95. The players the client keeps; no answer.
    public final void sendPlayerList(ObjectList2 players) {
        try {
            this.createPacket((byte) 95);
            DataOutputStream out = this.packet.getOutput();
            // A one-byte count: 300 players are sent as count 44 while the loop still writes all
            // 300 entries.
            out.writeByte(players.size());
            for (int i = 0; i < players.size(); i++) {
                // Every entry must be an Actor; anything else throws ClassCastException, which the
                // IOException catch lets through.
                Actor actor = (Actor) players.get(i);
                out.writeShort(actor.id);
                out.writeByte(actor.type);
            }
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 16. Asks again for the map objects; answered by 16.
    public final void requestMapObjects() {
        try {
            this.createPacket((byte) 16);
            this.sendPacket();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Type -54. Talks to an NPC; answered by the NPC's menu (-20), whose Talk option shows its text (-54).
    public final void talkTo(short id) {
        try {
            this.createPacket((byte) -54);
            DataOutputStream out = this.packet.getOutput();
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 97. Choice in a server menu; answered by what the choice opens.
    public final void sendMenuChoice(short menu, byte action, byte choice) {
        try {
            this.createPacket((byte) 97);
            DataOutputStream out = this.packet.getOutput();
            // menu is a short, action and choice bytes: a 4-byte payload.
            out.writeShort(menu);
            out.writeByte(action);
            out.writeByte(choice);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 98. Texts typed in an input dialog.
    public final void sendChoices(short action, String[] texts) {
        try {
            this.createPacket((byte) 98);
            DataOutputStream out = this.packet.getOutput();
            // Count as one byte, with the same 255 limit as sendNames; each text is writeUTF, a
            // 2-byte length and then modified UTF-8.
            out.writeShort(action);
            out.writeByte(texts.length);
            for (int i = 0; i < texts.length; i++) {
                out.writeUTF(texts[i]);
            }
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 102. Command chosen in a choice dialog.
    public final void sendCommand(byte command) {
        try {
            this.createPacket((byte) 102);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(command);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 26. Close skill on a target and the units it hits; answered by 7 (hit results).
    public final void sendCloseSkill(short skill, short target, ObjectList2 targets) {
        try {
            this.createPacket((byte) 26);
            DataOutputStream out = this.packet.getOutput();
            // Skill, target, then the hit list: 5 bytes plus 3 per unit, so 2 units make an
            // 11-byte payload.
            out.writeShort(skill);
            out.writeShort(target);
            out.writeByte(targets.size());
            for (int i = 0; i < targets.size(); i++) {
                // Entries must be ItemData; any other type throws ClassCastException outside the
                // catch.
                ItemData unit = (ItemData) targets.get(i);
                out.writeShort(unit.id);
                out.writeByte(unit.type);
            }
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 27. Ranged skill on a target and the units it hits; answered by 27 and 7.
    public final void sendRangedSkill(short skill, short target, ObjectList2 targets) {
        try {
            this.createPacket((byte) 27);
            DataOutputStream out = this.packet.getOutput();
            // Same payload layout as sendCloseSkill; only the type byte differs.
            out.writeShort(skill);
            out.writeShort(target);
            out.writeByte(targets.size());
            for (int i = 0; i < targets.size(); i++) {
                ItemData unit = (ItemData) targets.get(i);
                out.writeShort(unit.id);
                out.writeByte(unit.type);
            }
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 17. Chat line typed in the chat input; answered by 17 (the speaker's bubble and chat line).
    public final void sendChatLine(String text) {
        try {
            this.createPacket((byte) 17);
            DataOutputStream out = this.packet.getOutput();
            // "hi" takes 4 bytes: length 2, then the two characters. A null text throws
            // NullPointerException, not caught here. Over 65535 encoded bytes throws
            // UTFDataFormatException, which is caught before sendPacket, so nothing goes out.
            out.writeUTF(text);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 18. Quick chat phrase on a channel; no answer (the client shows the phrase itself).
    public final void sendChat(byte kind, byte phrase, byte channel, String name) {
        try {
            this.createPacket((byte) 18);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(kind);
            out.writeByte(phrase);
            out.writeByte(channel);
            // The name comes last, after three single bytes, so it starts at payload offset 3.
            out.writeUTF(name);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 103. A chat line from a menu (a title, "ops lockchat"), the message of the chat input's line (sendChatLine) in game4, game6 and unnamed; answered by 17 (the speaker's bubble and chat line).
    public final void sendText(String text) {
        try {
            this.createPacket((byte) 103);
            DataOutputStream out = this.packet.getOutput();
            // Same payload as sendChatLine; only type 103 differs.
            out.writeUTF(text);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 104. Code typed in the code dialog.
    public final void sendCode(byte kind, String text) {
        try {
            this.createPacket((byte) 104);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(kind);
            out.writeUTF(text);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -114. A line typed in a chat tab (ListItem) to the player the tab is named after; that player's answer comes as 18 (sender, text).
    public final void sendPrivate(String name, String text) {
        try {
            this.createPacket((byte) -114);
            DataOutputStream out = this.packet.getOutput();
            // Two writeUTF strings, name first, each with its own 2-byte length.
            out.writeUTF(name);
            out.writeUTF(text);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -69. Opens a chat channel; answered by -69.
    public final void openChannel(byte channel) {
        try {
            this.createPacket((byte) -69);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(channel);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -29. Spam filter setting (2 asks for the friend list, answered by -29 mode 2).
    public final void sendSpamFilter(byte kind, int value) {
        try {
            this.createPacket((byte) -29);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(kind);
            // value is a full 4-byte int, unlike the one-byte kind: a 5-byte payload.
            out.writeInt(value);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 106. Chat mode toward a player.
    public final void sendChatMode(byte mode, short target, byte arg) {
        try {
            this.createPacket((byte) 106);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(mode);
            // target is 2 bytes between two single bytes: a 4-byte payload.
            out.writeShort(target);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 107. Game setting.
    public final void sendSetting(byte kind, byte value) {
        try {
            this.createPacket((byte) 107);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(kind);
            out.writeByte(value);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 108. Quick action switch.
    public final void sendToggle(byte kind, byte on, byte value) {
        try {
            this.createPacket((byte) 108);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(kind);
            out.writeByte(on);
            out.writeByte(value);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 109. Shop icon switch; answered by -95.
    public final void sendToggle(byte kind, byte on, short icon) {
        try {
            // The static type of the third argument picks the overload: a byte goes to 108 and a
            // short to 109, so a cast changes the message sent.
            this.createPacket((byte) 109);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(kind);
            out.writeByte(on);
            out.writeShort(icon);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 110. Shop item switch; answered by -95.
    public final void sendToggleById(byte kind, byte on, short id) {
        try {
            this.createPacket((byte) 110);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(kind);
            out.writeByte(on);
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -74. Clan, party and roster (sub 5 text, 6 row, 13, 17 roster list); answered by -74, 62 or 63.
    public final void send(byte sub, String text, int id, byte arg) {
        try {
            this.createPacket((byte) -74);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            // text may be empty but not null, since writeUTF of null throws NullPointerException.
            out.writeUTF(text);
            // id is an int cut to its low 16 bits: 70000 goes out as 4464. The other -74 methods
            // cut it the same way.
            out.writeShort(id);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -74. Same message as send(byte, String, int, byte).
    public final void sendCommand(byte sub, String text, int id, byte arg) {
        try {
            this.createPacket((byte) -74);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeUTF(text);
            out.writeShort(id);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -74. Same message, a command of the clan member dialog about that member (1, 2, 3 with a slot, 4, 15).
    public final void sendPlayerCommand(byte sub, String name, int id, byte arg) {
        try {
            this.createPacket((byte) -74);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            // The member's name rides in the text field of the shared -74 payload.
            out.writeUTF(name);
            out.writeShort(id);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -74. Same message, clan sub-commands 9, 10, 11.
    public final void sendClanRequest(byte sub, String text, int id, byte arg) {
        try {
            this.createPacket((byte) -74);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeUTF(text);
            out.writeShort(id);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -74. Same message, sub 19 about the hovered player.
    public final void sendTargetRequest(byte sub, String text, int id, byte arg) {
        try {
            this.createPacket((byte) -74);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeUTF(text);
            out.writeShort(id);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -111. Text typed for a player command; answered by -74.
    public final void sendTextCommand(byte sub, String text) {
        try {
            this.createPacket((byte) -111);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeUTF(text);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 114. Player command with an id.
    public final void sendCommand(byte sub, short id) {
        try {
            this.createPacket((byte) 114);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 63. Looks a player up by name; answered by 63.
    public final void requestPlayer(String name) {
        try {
            this.createPacket((byte) 63);
            DataOutputStream out = this.packet.getOutput();
            out.writeUTF(name);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -85. Party action toward a player (0 invite the hovered player, 2 open); answered by -85.
    public final void sendAction(byte sub, int id) {
        try {
            this.createPacket((byte) -85);
            // A short id widens to this int parameter; writeShort keeps the low 16 bits.
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 115. The main menu's Guild row (2, 2, 0), in game4 the same call as the pick in the player list of 101 (sendAction); answered by 101 action 6 (the member list window).
    public final void sendGuild(byte kind, byte sub, byte arg) {
        try {
            this.createPacket((byte) 115);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(kind);
            out.writeByte(sub);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 83. Exit menu choice.
    public final void sendExit(byte mode) {
        try {
            this.createPacket((byte) 83);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(mode);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 84. The character tabs are opened from the world's menu key; no answer.
    public final void sendTabsOpened() {
        try {
            this.createPacket((byte) 84);
            this.sendPacket();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Type -110. Action on the hovered unit.
    public final void sendTargetAction(byte action, short id, byte type) {
        try {
            this.createPacket((byte) -110);
            DataOutputStream out = this.packet.getOutput();
            // The unit goes as id then type, the same shape as an entry of a unit list.
            out.writeByte(action);
            out.writeShort(id);
            out.writeByte(type);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -107. Two texts of the status dialog.
    public final void sendStatus(String first, String second) {
        try {
            this.createPacket((byte) -107);
            DataOutputStream out = this.packet.getOutput();
            // Two strings in a row; nothing but their order tells them apart.
            out.writeUTF(first);
            out.writeUTF(second);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -109. Stops watching.
    public final void sendStopWatch() {
        try {
            this.createPacket((byte) -109);
            this.sendPacket();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Type 127. Asks for record list `kind` (3 from the main menu's Record holder row); answered by the list message -30 with `kind` as its mode (a list window).
    public final void sendRecord(byte kind) {
        try {
            this.createPacket((byte) 127);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(kind);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -12. Bag action on a slot (1 use); answered by -12.
    public final void sendItem(byte sub, byte slot) {
        try {
            this.createPacket((byte) -12);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeByte(slot);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -12. Same message as sendItem(byte, byte).
    public final void sendItemAction(byte sub, byte slot) {
        try {
            this.createPacket((byte) -12);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeByte(slot);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 116. Item count sync (1 add, 2 remove).
    public final void sendItem(byte sub, short id, byte category, int count) {
        try {
            this.createPacket((byte) 116);
            DataOutputStream out = this.packet.getOutput();
            // A short id with an int count picks 116; two bytes pick -12.
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(category);
            // count is 4 bytes, for an 8-byte payload in all.
            out.writeInt(count);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 117. Item action by id (0 use, 2 drop).
    public final void sendItemAction(byte sub, short id) {
        try {
            this.createPacket((byte) 117);
            DataOutputStream out = this.packet.getOutput();
            // (byte, short) picks 117 and (short, byte) picks 118: the order of the argument types
            // alone tells them apart.
            out.writeByte(sub);
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 118. Chooses an item of a list.
    public final void sendItemAction(short id, byte kind) {
        try {
            this.createPacket((byte) 118);
            DataOutputStream out = this.packet.getOutput();
            out.writeShort(id);
            out.writeByte(kind);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 119. Item action from a spawn event.
    public final void sendItemAction(byte sub, short id, byte arg) {
        try {
            this.createPacket((byte) 119);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -95. Bag tab action on an item (0 sell, 1 drop: thrown away); answered by the bag (-12) and, for a sale, the stats (-12 sub 3).
    public final void sendItemAction(byte sub, short id, byte kind, int count) {
        try {
            this.createPacket((byte) -95);
            DataOutputStream out = this.packet.getOutput();
            // (byte, short, byte, int) picks -95: an 8-byte payload.
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(kind);
            out.writeInt(count);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -112. Shop tab order (10) in a tab; answered by -95.
    public final void sendShopOrder(byte sub, int tab, short id, byte kind, short count) {
        try {
            this.createPacket((byte) -112);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            // tab is an int cut to one byte, so 256 goes out as 0; count is a short; 7 bytes in
            // all.
            out.writeByte(tab);
            out.writeShort(id);
            out.writeByte(kind);
            out.writeShort(count);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 19. Equips an item; answered by 19.
    public final void sendEquip(byte sub, short id, byte arg) {
        try {
            this.createPacket((byte) 19);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            // sub, id, arg: the same 4-byte shape as a -48 step, told apart by type 19.
            out.writeShort(id);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -13. Removes an item; answered by -13.
    public final void removeItem(short id, byte kind) {
        try {
            this.createPacket((byte) -13);
            DataOutputStream out = this.packet.getOutput();
            out.writeShort(id);
            out.writeByte(kind);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -86. Buys in a shop; answered by the bag (-12), the stats (-12 sub 3) and a notice (-64).
    public final void requestBuy(byte shop, short id, short count, byte kind) {
        try {
            this.createPacket((byte) -86);
            DataOutputStream out = this.packet.getOutput();
            // shop, id, count, kind: 6 bytes; count is a short, so one request holds at most
            // 32767.
            out.writeByte(shop);
            out.writeShort(id);
            out.writeShort(count);
            out.writeByte(kind);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -80. Uses an item of the shop panel; answered by the bag (-12) and the hp (28).
    public final void requestUse(short id, byte kind) {
        try {
            this.createPacket((byte) -80);
            DataOutputStream out = this.packet.getOutput();
            // The (short, byte) layout of removeItem and requestItemInfo; only the type differs.
            out.writeShort(id);
            out.writeByte(kind);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -113. Shop panel mode.
    public final void sendShopMode(byte mode) {
        try {
            this.createPacket((byte) -113);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(mode);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -28. Item details; answered by the item's text (-105).
    public final void requestItemInfo(short id, byte kind) {
        try {
            this.createPacket((byte) -28);
            DataOutputStream out = this.packet.getOutput();
            out.writeShort(id);
            out.writeByte(kind);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -48. Opens the upgrade screen of mode 5 when sent as (7, 0, 0), answered by -48 action 7; same payload as send(byte, short, byte).
    public final void requestPanel(byte kind, short id, byte arg) {
        try {
            this.createPacket((byte) -48);
            DataOutputStream out = this.packet.getOutput();
            // (7, 0, 0) goes out as 07 00 00 00.
            out.writeByte(kind);
            out.writeShort(id);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 66. Opens the upgrade screen of mode 15 when sent as (7, 0, 0, 0), answered by 66 action 7; same payload as sendEx.
    public final void requestPanelAlternate(byte kind, short id, byte arg, byte flag) {
        try {
            this.createPacket((byte) 66);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(kind);
            // One byte longer than the -48 request: kind, id, arg, flag make 5 bytes.
            out.writeShort(id);
            out.writeByte(arg);
            out.writeByte(flag);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -94. Opens the upgrade screen of mode 18 when sent as (7, 0, 0, 0), answered by -94 type 7; same payload as send(byte, short, byte, byte).
    public final void requestPanelExtended(byte kind, short id, byte arg, byte flag) {
        try {
            this.createPacket((byte) -94);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(kind);
            out.writeShort(id);
            out.writeByte(arg);
            out.writeByte(flag);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -19. Opens an NPC's shop; answered by -19.
    public final void requestShop(byte kind, short npc) {
        try {
            this.createPacket((byte) -19);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(kind);
            out.writeShort(npc);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -91. Chest and store action (2 take, 4 put, 5 sort); answered by -91.
    public final void sendAction(byte sub, short id, byte kind, int count) {
        try {
            this.createPacket((byte) -91);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(kind);
            // -91 takes an int count and the 45 overload a short count, so a short argument goes
            // to 45.
            out.writeInt(count);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -99. Sells an item of the shop window; answered by the bag (-12), the stats and a notice (-64).
    public final void sendShopRequest(byte sub, short id) {
        try {
            this.createPacket((byte) -99);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type given by the first argument. Asks for the reply of type `type` (as -91, the shop screen) with one argument.
    public final void requestByType(byte type, byte arg) {
        try {
            // The caller's byte is the type, so this can build a one-byte-payload frame of any
            // type; requestByType and sendOption build identical frames.
            this.createPacket(type);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type given by the first argument. Asks for the reply of type `type` (as -95) with one argument.
    public final void sendOption(byte type, byte arg) {
        try {
            this.createPacket(type);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -89. Market list lookup (0, 3); answered by -89.
    public final void sendLookup(byte sub, short code) {
        try {
            this.createPacket((byte) -89);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(code);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 123. Market entry action (1, 4, 5); answered by -89.
    public final void sendMarketAction(byte sub, short code, byte arg) {
        try {
            this.createPacket((byte) 123);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(code);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -67. Opens the crafting panel (ActionPanel2) in mode `kind`; answered by -67 state 0.
    public final void openUpgradeScreen(byte kind, short id, byte arg) {
        try {
            this.createPacket((byte) -67);
            DataOutputStream out = this.packet.getOutput();
            // The same three fields as the -48 step send(byte, short, byte), under a different
            // type.
            out.writeByte(kind);
            out.writeShort(id);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -67. Crafting panel action of a mode on an item (sub 0/1 places the item, 4 and up craft); answered by -67.
    public final void send(byte mode, byte sub, short id, byte kind, short count) {
        try {
            this.createPacket((byte) -67);
            DataOutputStream out = this.packet.getOutput();
            // mode, sub, id, kind, count: 7 bytes; sendUpgradeAction and sendItemAction(byte,
            // byte, short, byte, short) build the same frame.
            out.writeByte(mode);
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(kind);
            out.writeShort(count);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -67. Same message as send(byte, byte, short, byte, short).
    public final void sendUpgradeAction(byte mode, byte sub, short id, byte kind, short count) {
        try {
            this.createPacket((byte) -67);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(mode);
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(kind);
            out.writeShort(count);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -67. Same message, from the item panels and the item list window.
    public final void sendItemAction(byte mode, byte sub, short id, byte kind, short count) {
        try {
            this.createPacket((byte) -67);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(mode);
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(kind);
            out.writeShort(count);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -77. Upgrade action with a helper item; answered by -77.
    public final void sendUpgradeActionWithExtra(byte mode, byte sub, short id, byte kind, short count, short extra) {
        try {
            this.createPacket((byte) -77);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(mode);
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(kind);
            out.writeShort(count);
            // extra follows count, so -77 is two bytes longer than -67: 9 bytes.
            out.writeShort(extra);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -77. Same message as sendUpgradeActionWithExtra.
    public final void sendExtraUpgradeAction(byte mode, byte sub, short id, byte kind, short count, short extra) {
        try {
            this.createPacket((byte) -77);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(mode);
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(kind);
            out.writeShort(count);
            out.writeShort(extra);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 45. Upgrade slot step (14 places an item, 17 confirms); answered by 45; same payload as sendAction(byte, short, byte, short).
    public final void sendItemRequest(byte sub, short id, byte kind, short count) {
        try {
            this.createPacket((byte) 45);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(kind);
            // A short count makes 7 bytes, the same as sendAction(byte, short, byte, short).
            out.writeShort(count);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 45. Same message as sendItemRequest(byte, short, byte, short) (9 places an item).
    public final void send(byte sub, short id, byte kind, short count) {
        try {
            this.createPacket((byte) 45);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(kind);
            out.writeShort(count);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 120. Item menu command.
    public final void sendItemCommand(byte sub, short id, byte arg) {
        try {
            this.createPacket((byte) 120);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 121. Upgrade command on two items; answered by -50.
    public final void sendItemCommand(byte sub, short id, short other) {
        try {
            this.createPacket((byte) 121);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            // Two shorts after sub, 5 bytes: a short second argument picks 121, a byte picks 120.
            out.writeShort(other);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -102. Special upgrade action (2, 3); answered by -50.
    public final void sendSpecialAction(byte sub, short id) {
        try {
            this.createPacket((byte) -102);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -48. Step of the upgrade screen of mode 5 and of the wheel panel (4 base item, 5 and 6 helper items, 1 confirm, 2 answer to a cost prompt, 8 help, 15 wheel spin); answered by -48.
    public final void send(byte sub, short id, byte arg) {
        try {
            this.createPacket((byte) -48);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -94. Step of the upgrade screen of mode 18 (4 base item, 5, 6 and 14 helper items, 1 confirm, 2 answer to a prompt); answered by -94.
    public final void send(byte sub, short id, byte arg, byte count) {
        try {
            this.createPacket((byte) -94);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(arg);
            // A byte count makes this step 5 bytes, one more than the 4-byte -48 step.
            out.writeByte(count);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 66. Step of the upgrade screen of mode 15 (4, 5, 6, 14, 1, 2 as for -94); answered by 66.
    public final void sendEx(byte sub, short id, byte arg, byte count) {
        try {
            this.createPacket((byte) 66);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            // The same 5 bytes as the -94 step; only type 66 differs.
            out.writeByte(arg);
            out.writeByte(count);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 81. Step of the skin upgrade window (UpgradeWindow): 0 open, 1 put in (arg 1) or take out (arg 0) a skin (kind 105) or gem, 2 upgrade the skin in cell 0, 3 yes to the prompt (id = its code); answered by 81.
    public final void sendSkinUpgrade(byte sub, short id, byte kind, byte arg) {
        try {
            this.createPacket((byte) 81);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(kind);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 44. The code the player set in the digit layer of message 44 mode 8 (ByteBlob): sub 8, the digit count, one byte per digit.
    public final void sendCode(byte[] digits) {
        try {
            this.createPacket((byte) 44);
            DataOutputStream out = this.packet.getOutput();
            // The sub is fixed: 4 digits give a 6-byte payload, 08 04 and then the digits. More
            // than 255 digits wrap the count, and a null array throws NullPointerException.
            out.writeByte(8);
            out.writeByte(digits.length);
            out.write(digits);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 75. Item slot panel choice; answered by 75.
    public final void send(byte kind, byte dir) {
        try {
            this.createPacket((byte) 75);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(kind);
            // The same two-byte layout as sendAction(byte, byte), which goes out as -72.
            out.writeByte(dir);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 113. OK or cancel of the item slot dialog.
    public final void selectItem(byte choice) {
        try {
            this.createPacket((byte) 113);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(choice);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 45. Skill upgrade (9 level, 12 with an item); answered by 45.
    public final void sendAction(byte sub, short id, byte kind, short count) {
        try {
            this.createPacket((byte) 45);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(kind);
            // A short count picks this 45 overload; an int count picks -91.
            out.writeShort(count);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -49. Trade (1 offer, 2 message, 3 lock, 4 accept, 5 cancel, 6 invite); answered by -49.
    public final void send(byte sub, short id, byte kind, int count, String text) {
        try {
            this.createPacket((byte) -49);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(kind);
            out.writeInt(count);
            // sub, id, kind and count take 8 bytes, and the text's length 2 more: "ok" gives 12.
            // Subs with no message still send a text, which may be empty but not null.
            out.writeUTF(text);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -49. Same message as the trade send, sub 6 invites the hovered player.
    public final void sendTradeInvite(byte sub, short id, byte kind, int count, String text) {
        try {
            this.createPacket((byte) -49);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            out.writeByte(kind);
            out.writeInt(count);
            out.writeUTF(text);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 80. Dice bet; answered by 80.
    public final void placeBet(byte game, byte mode, int amount, byte side, byte quick) {
        try {
            this.createPacket((byte) 80);
            DataOutputStream out = this.packet.getOutput();
            // game, mode, a 4-byte amount, side, quick: an 8-byte payload.
            out.writeByte(game);
            out.writeByte(mode);
            out.writeInt(amount);
            out.writeByte(side);
            out.writeByte(quick);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 78. Dice round state (0 start, 2 after the countdown, 3 poll); answered by 80.
    public final void sendDiceState(byte game, byte code) {
        try {
            this.createPacket((byte) 78);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(game);
            out.writeByte(code);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 77. Lucky wheel spin; answered by 77.
    public final void sendSpin(byte mode) {
        try {
            this.createPacket((byte) 77);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(mode);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 82. Dungeon list (1 open, 2 enter); answered by 82.
    public final void sendDungeonCommand(byte sub) {
        try {
            this.createPacket((byte) 82);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 126. Rank dialog choice.
    public final void sendRankRequest(byte sub, short id) {
        try {
            this.createPacket((byte) 126);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -98. Takes a reward; answered by -98's reply.
    public final void sendRewardRequest(byte sub, short id) {
        try {
            this.createPacket((byte) -98);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 124. Answers a server message.
    public final void sendMessageRequest(short id) {
        try {
            this.createPacket((byte) 124);
            DataOutputStream out = this.packet.getOutput();
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 125. Popup option choice.
    public final void sendOptionRequest(byte option) {
        try {
            this.createPacket((byte) 125);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(option);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -4. Logs in (mode 0 with user and password, 1 with the saved first-login name; an empty user asks for a quick account, answered by -59 first); answered by -4 (the characters).
    public final void login(byte mode, String user, String password) {
        try {
            this.createPacket((byte) -4);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(mode);
            // user "abc" and password "xy" give 1 + 5 + 4 = 10 bytes.
            out.writeUTF(user);
            out.writeUTF(password);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -10. Enters the world with character `id`; answered by -10 (own player), 0 (map), 16 (map objects) and 1 (unit positions).
    public final void selectCharacter(short id) {
        try {
            this.createPacket((byte) -10);
            DataOutputStream out = this.packet.getOutput();
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -3. Creates a character; answered by -4 (the characters, with the new one).
    public final void createCharacter(String name, int classId, byte sex, short head) {
        try {
            this.createPacket((byte) -3);
            DataOutputStream out = this.packet.getOutput();
            out.writeUTF(name);
            // classId is an int cut to one byte; the payload is the name's writeUTF bytes plus 4.
            out.writeByte(classId);
            out.writeByte(sex);
            out.writeShort(head);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -95. Badge journey wheel action (3, 1 spins with badge item `id`); answered by -95 action 3 type 1.
    public final void send(byte action, byte sub, short id) {
        try {
            this.createPacket((byte) -95);
            DataOutputStream out = this.packet.getOutput();
            // Shares type -95 with sendItemAction(byte, short, byte, int) but has another layout:
            // 4 bytes, action and sub as bytes before the id.
            out.writeByte(action);
            out.writeByte(sub);
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -72. Minigame action (3 is an axe minigame key 0-3); answered by -72.
    public final void sendAction(byte action, byte key) {
        try {
            this.createPacket((byte) -72);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(action);
            out.writeByte(key);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 74. Asks for the two images of ground effect `id`; answered by 74 sub-type 0.
    public final void requestGroundEffect(short id) {
        try {
            this.createPacket((byte) 74);
            DataOutputStream out = this.packet.getOutput();
            // The sub-type byte is fixed at 0 and comes before the id: 3 bytes.
            out.writeByte(0);
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 122. Uses `count` of list item `id`; answered by -28 mode 1 (the item as it is now).
    public final void sendUseItem(short id, short count) {
        try {
            this.createPacket((byte) 122);
            DataOutputStream out = this.packet.getOutput();
            out.writeShort(id);
            out.writeShort(count);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 54. Reward box request (3 asks for its items); answered by 54 action 3.
    public final void requestRewardBox(byte sub) {
        try {
            this.createPacket((byte) 54);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 0. Asks for map `id` again; answered by 0 (the map).
    public final void requestMap(short id) {
        try {
            this.createPacket((byte) 0);
            DataOutputStream out = this.packet.getOutput();
            // A short parameter, so map ids above 32767 cannot be passed.
            out.writeShort(id);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 96. Arena state (0 ready once the arena map is shown); no answer.
    public final void sendState(byte state) {
        try {
            this.createPacket((byte) 96);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(state);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 105. The account name has arrived; no answer.
    public final void sendAccountNameReceived() {
        try {
            this.createPacket((byte) 105);
            this.sendPacket();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Type 111. Character list action after leaving the game (3 with a character picked); answered by -4.
    public final void sendAction(byte action) {
        try {
            this.createPacket((byte) 111);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(action);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 112. Choice `choice` in the server menu `menu` of message -11; answered by what the choice opens.
    public final void sendChoice(short menu, byte choice) {
        try {
            this.createPacket((byte) 112);
            DataOutputStream out = this.packet.getOutput();
            // menu as a short and choice as a byte: 3 bytes, one fewer than sendMenuChoice, which
            // adds action.
            out.writeShort(menu);
            out.writeByte(choice);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type 101. Pick in the player list of message 101 (5 with the picked player's id); answered by 101.
    public final void sendAction(byte sub, short id, byte arg) {
        try {
            this.createPacket((byte) 101);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(sub);
            // sub, id, arg: 4 bytes; sendGuild also sends three fields but as three bytes under
            // 115.
            out.writeShort(id);
            out.writeByte(arg);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Type -23. Quest action (2 abandons quest `questId`); answered by -23 action 2 with the id.
    public final void sendQuestAction(byte action, short questId) {
        try {
            this.createPacket((byte) -23);
            DataOutputStream out = this.packet.getOutput();
            out.writeByte(action);
            out.writeShort(questId);
            this.sendPacket();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

}
