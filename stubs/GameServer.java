/*
 * Stand-in game server for the MIDP client in src/main/java/game5, for running and testing the
 * client on this machine. It is not the real server: it keeps one small world in memory for each
 * connection and answers the client's requests with what the client's handlers read, computed from
 * what the client sent.
 *
 * Start:  java stubs/GameServer.java [port]      (port defaults to 2229; needs only a JDK 11+)
 * It listens on 127.0.0.1 only. The client reaches it through its `server` setting "ip-port",
 * e.g. 127.0.0.1-2229.
 *
 * Wire format (the client's own, see game5 ServerConnection and Network), both directions:
 *   type byte, unsigned short payload length, payload.
 * Payload values are big-endian DataOutputStream values; strings are writeUTF. Requests use the
 * types and payloads of game5 Network (each method there names its type); each method below names
 * the messages it writes, in the order game5 PacketHandler reads them.
 *
 * The world: one map (Harbor Town) with three NPCs (shop, smith, guide), two other players (Mira
 * trades with the player) and monsters that respawn; a small inventory (equipment, potions,
 * materials, a map scrap), three skills, a clan and two friends. The NPCs' menus open every other
 * activity: shop, upgrade and crafting, skill upgrade, the wheels, dice, journey map, dungeons and
 * the axe minigame. Requests nobody reads an answer to are printed as "not served" with their
 * bytes.
 */

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

public class GameServer {

    static final Random RANDOM = new Random();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2229;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("stand-in server listening on 127.0.0.1:" + port);
        int next = 1;
        while (true) {
            Socket socket = server.accept();
            Thread thread = new Thread(new Session(socket, next++));
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** One unit of the world: a player (type 0) or a monster (1). */
    static final class Unit {
        short id;
        final byte type;
        final String name;
        short x;
        short y;
        final short level;
        final int maxHp;
        int hp;
        short kind;             // monster template id
        long deadSince;         // when a monster died, 0 while alive

        Unit(int id, int type, String name, int x, int y, int level, int maxHp) {
            this.id = (short) id;
            this.type = (byte) type;
            this.name = name;
            this.x = (short) x;
            this.y = (short) y;
            this.level = (short) level;
            this.maxHp = maxHp;
            this.hp = maxHp;
        }
    }

    /** An NPC, sent as a map object (message 16); talking to it opens its menu. */
    static final class Npc {
        final short id;
        final String name;
        final String title;
        final short x;
        final short y;
        final String talk;
        final String[] menu;

        Npc(int id, String name, String title, int x, int y, String talk, String... menu) {
            this.id = (short) id;
            this.name = name;
            this.title = title;
            this.x = (short) x;
            this.y = (short) y;
            this.talk = talk;
            this.menu = menu;
        }
    }

    /** An item the player holds: kind 3 equipment, 5 plain item, 7 consumable/material (by template). */
    static final class Item {
        final byte kind;
        final short id;         // equipment: unique code; kind 7: template id; kind 5: item id
        final String name;
        short count;
        byte level;             // equipment upgrade level
        final byte slot;        // equipment slot (0 weapon, 1 armour, 2 hat, 3 shoes)
        final short icon;
        final int price;
        final int[][] stats;    // equipment: {attribute, value}

        Item(int kind, int id, String name, int count, int slot, int icon, int price, int[][] stats) {
            this.kind = (byte) kind;
            this.id = (short) id;
            this.name = name;
            this.count = (short) count;
            this.slot = (byte) slot;
            this.icon = (short) icon;
            this.price = price;
            this.stats = stats;
        }

        Item copy(int newId, int newCount) {
            Item c = new Item(kind, newId, name, newCount, slot, icon, price, stats);
            c.level = level;
            return c;
        }
    }

    /** A kind-7 item template (data set 11): materials and potions. */
    static final class Template {
        final byte id;
        final String name;
        final byte minLevel;
        final byte itemClass;
        final int price;
        final short textId;
        final byte color;
        final int heal;

        Template(int id, String name, int minLevel, int itemClass, int price, int textId, int color, int heal) {
            this.id = (byte) id;
            this.name = name;
            this.minLevel = (byte) minLevel;
            this.itemClass = (byte) itemClass;
            this.price = price;
            this.textId = (short) textId;
            this.color = (byte) color;
            this.heal = heal;
        }
    }

    /** A skill of the player (data set 3). */
    static final class Skill {
        final short id;
        final String name;
        final byte category;    // 1 close, 2 ranged, 3 buff
        byte level;
        final short power;

        Skill(int id, String name, int category, int level, int power) {
            this.id = (short) id;
            this.name = name;
            this.category = (byte) category;
            this.level = (byte) level;
            this.power = (short) power;
        }

        /** The mp a cast takes. */
        int cost() {
            return 10 * level;
        }
    }

    /** The world's fixed data. */
    static final class World {
        static final short MAP_ID = 1;
        static final String MAP_TITLE = "Harbor Town";
        static final int MAP_WIDTH = 30;   // tiles
        static final int MAP_HEIGHT = 20;  // tiles
        static final int TILE = 24;
        static final int FIELD_TOP = 280;  // monsters keep to the field below the NPCs' square, out of their reach (140 px)
        static final short VERSION = 1;    // version of every data set and of the images

        // Attribute names (data set 2): label, category, slot.
        static final String[] ATTRIBUTES = {"Attack", "Defense", "HP", "MP", "Critical", "Dodge"};
        static final int PARTS = 24;       // character part ids (data set 5)
        static final String[] MAP_NAMES = {MAP_TITLE, "Coral Cave", "Sky Ruins", "Sunken Ship"};

        // Monster templates (data set 15): kind, name, level, max hp.
        static final Object[][] MONSTERS = {{1, "Crab", 3, 120}, {2, "Sea Rat", 5, 200}, {3, "Reef Boar", 8, 420}};

        static final Template[] TEMPLATES = {
            new Template(1, "Iron Ore", 1, 0, 40, 1, 0, 0),
            new Template(2, "Sea Crystal", 1, 0, 120, 2, 1, 0),
            new Template(3, "Small Potion", 1, 1, 50, 3, 0, 200),
            new Template(4, "Large Potion", 5, 1, 150, 4, 1, 600),
            new Template(5, "Luck Charm", 1, 2, 300, 5, 2, 0),
            new Template(6, "Journey Badge", 1, 3, 0, 6, 2, 0),
        };

        // Upgrade recipes (data set 12), indexed by the equipment's upgrade level: rows of
        // {template id, count, level or -1}. The client reads the row of an item's level, so the
        // last row's level is the highest an upgrade reaches.
        static final short[][][] RECIPES = {
            {{1, 2, -1}, {2, 1, -1}},
            {{1, 3, -1}, {2, 2, -1}},
            {{1, 4, -1}, {2, 3, -1}},
        };

        // The Smith's crafting recipe (45 mode 20): {template id, count} of each material, the template it makes, its gold.
        // It makes the Large Potion the bag holds as a potion stack (kind 4), so a crafted one goes on that stack.
        static final short[][] CRAFT = {{1, 3}, {2, 1}};
        static final short CRAFT_RESULT = 4;
        static final byte CRAFT_KIND = 4;
        static final int CRAFT_COST = 200;

        // The collection panel's pages (message 75): per piece {template id (also its image in the 9000 bank), frames, x, y,
        // anchor, count of it the bag must hold, label x, label y}; a count of -1 marks a piece shown once the page is complete.
        static final short[][][] COLLECTION = {
            {{1, 2, -30, -20, 3, 5, 12, 8}, {2, 2, 30, -20, 3, 3, 12, 8}, {6, 2, 0, 30, 3, 5, 12, 8}, {7, 3, 0, 0, 3, -1, 0, 0}},
            {{3, 2, -30, 0, 3, 2, 12, 8}, {5, 2, 30, 0, 3, 1, 12, 8}, {8, 3, 0, 0, 3, -1, 0, 0}},
        };

        // Shop: equipment for sale {name, slot, icon, price, attack, defense}.
        static final Object[][] SHOP_EQUIPMENT = {
            {"Cutlass", 0, 12, 800, 18, 0}, {"Leather Vest", 1, 22, 600, 0, 9},
            {"Captain Hat", 2, 32, 450, 0, 4}, {"Deck Boots", 3, 42, 300, 0, 3},
        };
        static final int[] SHOP_SUPPLIES = {1, 2, 3, 4, 5};
        // What selling pays (data set 8, the client shows the same): equipment 30 + (2 grade + required level / 10 + 1) * step, at most cap; other items unit each.
        static final int SELL_STEP = 10, SELL_CAP = 500, SELL_UNIT = 5;
        // The rows of the gift bag window (-96, by level) and the offers window (-90, for gold): {{row id, level or price}, {template id, count}...}.
        static final int[][][] GIFTS = {{{1, 5}, {3, 3}, {1, 2}}, {{2, 10}, {5, 1}}, {{3, 20}, {2, 2}, {5, 1}}};
        static final int[][][] OFFERS = {{{11, 500}, {3, 5}}, {{12, 2000}, {2, 3}, {1, 2}}};
        // The rows of the ruby list window (-97), paid in rubies, the paid currency: {row id, rubies, template id, count}.
        static final int[][] RUBY_ROWS = {{1, 10, 4, 5}, {2, 30, 5, 2}};
        // The info texts of equipment records (data set 26; a record's last byte, its slot, names one; -106 kind 96 asks for one).
        static final String[] SLOT_TEXTS = {"A weapon, held in the hand.", "Armour, worn on the body.", "A hat, worn on the head.", "Shoes, worn on the feet."};

        // Lucky wheel prizes: {template id, count}, one per slot the wheel lays out: 16 on its outer ring, 6 on its inner one.
        static final int[][] WHEEL = {{3, 2}, {1, 3}, {4, 1}, {2, 1}, {5, 1}, {3, 5}, {1, 6}, {2, 2}, {3, 1}, {1, 2}, {4, 2}, {2, 3},
            {5, 2}, {3, 3}, {1, 4}, {6, 1}, {4, 3}, {5, 3}, {2, 5}, {3, 10}, {1, 10}, {6, 2}};

        static final String[] DUNGEONS = {"Coral Cave", "Sky Ruins", "Sunken Ship"};
        // The journey's route: the twelve stops the journey map draws, in order; stop k is reached at level 3k + 1.
        static final String[] JOURNEY = {MAP_TITLE, "Coral Cave", "Sky Ruins", "Sunken Ship", "Gull Rock", "Fog Bay",
            "Iron Reef", "Storm Cape", "Pearl Isle", "Ash Peak", "Ghost Strait", "Last Port"};
        // Skins of the skin upgrade window (message 81): id, icon, name, description.
        static final Object[][] SKINS = {{1, 20, "Sailor Coat", "A coat for the open sea"}, {2, 21, "Harbor Hat", "A hat with a gull feather"}};

        static Template template(int id) {
            for (Template t : TEMPLATES) {
                if (t.id == id) {
                    return t;
                }
            }
            return null;
        }

        static Object[] monster(int kind) {
            for (Object[] m : MONSTERS) {
                if ((Integer) m[0] == kind) {
                    return m;
                }
            }
            return MONSTERS[0];
        }

        /** Tile data of the map: short width, short height, then width*height tile bytes row by row (0 free, 1 wall on the border), then the flag byte (1 = town). */
        static byte[] tiles() throws IOException {
            Msg m = new Msg((byte) 0);
            m.s(MAP_WIDTH).s(MAP_HEIGHT);
            for (int row = 0; row < MAP_HEIGHT; row++) {
                for (int col = 0; col < MAP_WIDTH; col++) {
                    boolean border = row == 0 || col == 0 || row == MAP_HEIGHT - 1 || col == MAP_WIDTH - 1;
                    m.b(border ? 1 : 0);
                }
            }
            m.b(1);
            return m.bytes();
        }

        private static final Map<String, byte[]> PNGS = new HashMap<>();

        /** A blank (transparent) PNG of the given size, for images the client asks for. */
        static synchronized byte[] png(int width, int height) throws IOException {
            String key = width + "x" + height;
            byte[] data = PNGS.get(key);
            if (data == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
                data = out.toByteArray();
                PNGS.put(key, data);
            }
            return data;
        }
    }

    /** A message being built. */
    static final class Msg {
        final byte type;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(bytes);

        Msg(byte type) {
            this.type = type;
        }

        Msg(int type) {
            this((byte) type);
        }

        Msg b(int v) throws IOException { out.writeByte(v); return this; }
        Msg s(int v) throws IOException { out.writeShort(v); return this; }
        Msg i(int v) throws IOException { out.writeInt(v); return this; }
        Msg l(long v) throws IOException { out.writeLong(v); return this; }
        Msg utf(String v) throws IOException { out.writeUTF(v); return this; }
        Msg raw(byte[] v) throws IOException { out.write(v); return this; }

        byte[] bytes() {
            return bytes.toByteArray();
        }
    }

    /** One connected client, with its own copy of the world. */
    static final class Session implements Runnable {
        private final Socket socket;
        private final int number;
        private DataOutputStream out;
        private String account = "";
        private final List<Object[]> characters = new ArrayList<>();   // {id, name, class, head}
        private short heroId;
        private String heroName = "";
        private int heroClass;
        private short heroX = 160;
        private short heroY = 200;
        private int heroHp = 1000;
        private int heroMaxHp = 1000;
        private int heroMp = 300;
        private final int heroMaxMp = 300;
        private long lastCast;      // when the player last cast a skill: mp comes back only out of a fight
        private short heroLevel = 10;
        private short heroXp = 0;
        private int gold = 20000000;
        private int gems = 50;
        private boolean inWorld;

        private final List<Unit> units = new ArrayList<>();
        private final List<Npc> npcs = new ArrayList<>();
        private final List<Item> inventory = new ArrayList<>();
        private final List<Item> chest = new ArrayList<>();     // the storage's items
        private final Item[] equipped = new Item[4];
        private final List<Skill> skills = new ArrayList<>();
        private short nextCode = 301;
        private short nextMonster = 201;
        private final Map<Short, Short> drops = new HashMap<>();  // what lies on the map: drop id -> template id
        private short nextDrop = 1;

        // clan, friends, party
        private String clanNotice = "Welcome aboard, crew!";
        private final List<String> clanMembers = new ArrayList<>();
        private final List<String> friends = new ArrayList<>();
        private final List<String> party = new ArrayList<>();

        // trade with Mira
        private boolean trading;

        // gift bags and offers: the window whose rows -12 sub 1 takes (-96 or -90), the rows taken by id
        private int rowsOf;
        private final boolean[] taken = new boolean[16];
        private final List<Item> myOffer = new ArrayList<>();
        private final List<Item> partnerOffer = new ArrayList<>();
        private int myGoldOffer;
        private int partnerGoldOffer;
        private boolean myLock;

        // upgrade screens: chosen base item and helper items
        private short upgradeBase = -1;
        private short upgradeLuck = -1;
        private short upgradeGuard = -1;

        // crafting panel: mode and the items placed {id, kind, count}
        private byte craftMode;
        private final List<short[]> craftSlots = new ArrayList<>();

        // skill upgrade slot
        private short skillSlot = -1;

        // dice round
        private int diceRound = 1;
        private int diceSide = -1;
        private int diceBet;
        private int[] diceFaces = {1, 2, 3};
        private int smallPot;
        private int bigPot;

        // axe minigame
        private byte[] axeKeys;
        private int axeDone;

        Session(Socket socket, int number) {
            this.socket = socket;
            this.number = number;
            this.heroId = (short) (1000 + number);
            // Mira stands in the map's top right, so a player beside her has no NPC and no monster within
            // reach (140 px) and the fire key targets her; she does not wander (tick).
            units.add(new Unit(101, 0, "Mira", 672, 96, 12, 900));
            units.add(new Unit(102, 0, "Tobin", 320, 260, 8, 640));
            addMonster(1, 500, 300);
            addMonster(1, 540, 340);
            addMonster(2, 600, 280);
            addMonster(3, 480, 400);
            npcs.add(new Npc(1, "Shopkeeper", "Harbor Shop", 120, 120, "Welcome! Take a look at my goods.",
                    "Buy equipment", "Buy supplies", "Level gifts", "Special offers", "Lucky wheel", "Dice table", "Storage", "Item list", "Ruby list", "Talk"));
            npcs.add(new Npc(2, "Smith", "Forge", 400, 120, "Bring me ore and I will sharpen your steel.",
                    "Upgrade", "Refine", "Enhance", "Crafting", "Workshop", "Skill upgrade", "Skin upgrade", "Prize wheel", "Talk"));
            npcs.add(new Npc(3, "Harbor Guard", "Guide", 280, 96, "The sea is rough beyond the harbor.",
                    "Journey map", "Dungeons", "Badge journey", "Collection", "Axe game", "Rankings", "Top players", "Talk"));
            inventory.add(equipment("Rusty Sword", 0, 10, 100, 10, 0));
            inventory.add(equipment("Cloth Armor", 1, 20, 80, 0, 5));
            inventory.add(equipment("Straw Hat", 2, 30, 50, 0, 2));
            inventory.add(new Item(4, 3, "Small Potion", 5, 0, 3, 50, null));   // a potion stack (data set 28)
            inventory.add(new Item(7, 1, "Iron Ore", 6, 0, 1, 40, null));
            inventory.add(new Item(7, 2, "Sea Crystal", 3, 0, 2, 120, null));
            inventory.add(new Item(7, 6, "Journey Badge", 10, 0, 6, 0, null));
            inventory.add(new Item(4, 4, "Large Potion", 2, 0, 4, 150, null));   // a potion stack (data set 28)
            inventory.add(new Item(5, 501, "Old Map Scrap", 1, 0, 0, 0, null));
            skills.add(new Skill(1, "Slash", 1, 1, 60));
            skills.add(new Skill(2, "Wind Shot", 2, 1, 45));
            skills.add(new Skill(3, "Guard", 3, 1, 0));
            clanMembers.add("Mira");
            clanMembers.add("Tobin");
            friends.add("Mira");
            friends.add("Tobin");
        }

        private Item equipment(String name, int slot, int icon, int price, int attack, int defense) {
            return new Item(3, nextCode++, name, 1, slot, icon, price, new int[][] {{0, attack}, {1, defense}});
        }

        private void addMonster(int kind, int x, int y) {
            Object[] t = World.monster(kind);
            Unit u = new Unit(nextMonster++, 1, (String) t[1], x, y, (Integer) t[2], (Integer) t[3]);
            u.kind = (short) kind;
            units.add(u);
        }

        public void run() {
            log("connected");
            Thread ticker = null;
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                ticker = new Thread(this::tick);
                ticker.setDaemon(true);
                ticker.start();
                while (true) {
                    byte type = in.readByte();
                    byte[] data = new byte[in.readUnsignedShort()];
                    in.readFully(data);
                    synchronized (this) {
                        handle(type, data);
                    }
                }
            } catch (EOFException ex) {
                log("closed");
            } catch (IOException ex) {
                log("closed: " + ex.getMessage());
            } finally {
                if (ticker != null) {
                    ticker.interrupt();
                }
                try {
                    socket.close();
                } catch (IOException ex) {
                    // nothing left to do
                }
            }
        }

        private void log(String text) {
            System.out.println("[client " + number + "] " + text);
        }

        private void send(Msg m) throws IOException {
            byte[] data = m.bytes();
            synchronized (out) {
                out.writeByte(m.type);
                out.writeShort(data.length);
                out.write(data);
                out.flush();
            }
        }

        /** Once a second while in the world: the other players (but Mira) and the monsters wander, dead monsters come back. */
        private void tick() {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    Thread.sleep(1000);
                    synchronized (this) {
                        if (!inWorld || axeKeys != null) {
                            continue;
                        }
                        long now = System.currentTimeMillis();
                        Msg m = new Msg(1);
                        for (int k = 0; k < units.size(); k++) {
                            Unit u = units.get(k);
                            if (u.deadSince != 0) {
                                if (now - u.deadSince > 8000) {
                                    units.remove(k--);
                                    addMonster(u.kind, 48 + RANDOM.nextInt(World.MAP_WIDTH * World.TILE - 96),
                                            World.FIELD_TOP + RANDOM.nextInt(World.MAP_HEIGHT * World.TILE - 48 - World.FIELD_TOP));
                                    Unit born = units.get(units.size() - 1);
                                    m.b(born.type).s(born.x).s(born.y).s(born.id);
                                }
                                continue;
                            }
                            if (RANDOM.nextInt(3) == 0) {
                                // Mira stands still; her place is sent all the same, as the client drops a player unseen for a while
                                if (u.id != 101) {
                                    u.x = (short) clamp(u.x + RANDOM.nextInt(49) - 24, 36, World.MAP_WIDTH * World.TILE - 36);
                                    u.y = (short) clamp(u.y + RANDOM.nextInt(49) - 24, u.type == 1 ? World.FIELD_TOP : 36, World.MAP_HEIGHT * World.TILE - 36);
                                }
                                m.b(u.type).s(u.x).s(u.y).s(u.id);
                            }
                        }
                        if (m.bytes().length > 0) {
                            send(m);
                        }
                        // Out of a fight (no cast for 3 s) mp comes back, a fiftieth of the maximum a second: -83 with the
                        // own player's hp block unchanged (hp, max hp, change 0), then mp, max mp and the change.
                        if (heroMp < heroMaxMp && now - lastCast > 3000) {
                            int gain = Math.min(heroMaxMp / 50, heroMaxMp - heroMp);
                            heroMp += gain;
                            send(new Msg(-83).s(heroId).b(0).i(heroHp).i(heroMaxHp).i(0).i(heroMp).i(heroMaxMp).i(gain));
                        }
                    }
                }
            } catch (InterruptedException | IOException ex) {
                // the connection is gone
            }
        }

        private static int clamp(int v, int lo, int hi) {
            return Math.max(lo, Math.min(hi, v));
        }

        private void handle(byte type, byte[] data) throws IOException {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            switch (type) {
                case -27: sendVersions(); break;
                case -7: sendDataSet(in.readByte()); break;
                case -108: sendList(in.readByte()); break;
                case -58: namesMenu(in); break;
                case -4: login(in.readByte(), in.readUTF(), in.readUTF()); break;
                case -3: createCharacter(in.readUTF(), in.readByte(), in.readByte(), in.readShort()); break;
                case -10: enterWorld(in.readShort()); break;
                case -2: logout(in.readByte()); break;
                case 111: sendCharacters(); break;
                case 0: case 83: case 88: backToTown(type); break;
                case 89: { byte flag = in.readByte(); log("flag " + flag); sendFlag(flag); break; }      // the flag list and the PK switch: -1 none, 0 PK, 3 and up a colour
                case 85: sendUnits(); break;
                case 84: case 86: case 90: case 91: case 92: case 93: case 94: case 95: case 96: case 105: case 113: case 119: break;
                case -5: sendUnitInfo(in.readShort()); break;
                case 4: sendMonster(in.readShort()); break;
                case -24: sendMarker(in.readShort()); break;
                case 6: heroX = in.readShort(); heroY = in.readShort(); break;
                case 16: sendNpcs(); break;
                case -54: talk(in.readShort()); break;
                case 97: menuChoice(in.readShort(), in.readByte(), in.readByte()); break;
                case 26: case 27: attack(in.readShort(), in.readShort(), in); break;
                case 12: case 87: pickUp(in.readShort(), in.readByte()); break;
                case 17: chat(in.readUTF()); break;
                case -114: privateLine(in.readUTF(), in.readUTF()); break;
                case -69: openChannel(in.readByte()); break;
                case -29: friendList(in.readByte(), in.readInt()); break;
                case -74: clan(in.readByte(), in.readUTF(), in.readShort(), in.readByte()); break;
                case 63: playerInfo(in.readUTF()); break;
                case -85: send(new Msg(-85).b(in.readByte())); break;
                case -12: bagAction(in.readByte(), in.readByte()); break;
                case 117: itemById(in.readByte(), in.readShort()); break;
                case -95: badgeOrBag(data.length, in); break;
                case 19: equip(in.readByte(), in.readShort()); break;
                case 118: { short id = in.readShort(); in.readByte(); equip((byte) 1, id); break; }
                case -13: removeItem(in.readShort(), in.readByte()); break;
                case -86: buy(in.readByte(), in.readShort(), in.readShort(), in.readByte()); break;
                case -80: { short id = in.readShort(); useItem(in.readByte(), id, 1); break; }
                case -28: store(in.readShort(), in.readByte()); break;
                case 116: if (in.readByte() == 2) { storageAction((byte) 2, in.readShort(), in.readByte(), in.readInt()); } break;
                case -91:
                    if (data.length == 1) {
                        sendItemList();     // the minimap row and the # key: action 0 alone, the list window
                    } else {
                        storageAction(in.readByte(), in.readShort(), in.readByte(), in.readInt());
                    }
                    break;
                case -105: itemText(in.readShort()); break;
                case -106: { byte set = in.readByte(); short id = in.readShort(); send(new Msg(48).b(set).b(id).utf(World.SLOT_TEXTS[id])); break; }
                case -19: in.readByte(); openShop(in.readShort()); break;
                case -99: in.readByte(); rubyRow(in.readShort()); break;
                case -49: trade(in.readByte(), in.readShort(), in.readByte(), in.readInt(), in.readUTF()); break;
                case -48: upgrade(-48, in.readByte(), in.readShort(), in.readByte(), (byte) 1); break;
                case 66: upgrade(66, in.readByte(), in.readShort(), in.readByte(), in.readByte()); break;
                case -94: upgrade(-94, in.readByte(), in.readShort(), in.readByte(), in.readByte()); break;
                case -67:
                    if (data.length == 4) {
                        openCraft(in.readByte());
                    } else {
                        craft(in.readByte(), in.readByte(), in.readShort(), in.readByte(), in.readShort());
                    }
                    break;
                case -77: craft(in.readByte(), in.readByte(), in.readShort(), in.readByte(), in.readShort()); break;
                case 45: skillUpgrade(in.readByte(), in.readShort(), in.readByte()); break;
                case 122: useSkillItem(in.readShort(), in.readShort()); break;
                case 77: wheel(in.readByte()); break;
                case 80: in.readByte(); in.readByte(); bet(in.readInt(), in.readByte()); break;
                case 78: in.readByte(); diceState(in.readByte()); break;
                case 82: dungeon(in.readByte()); break;
                case 81: skinUpgrade(in.readByte(), in.readShort(), in.readByte(), in.readByte()); break;
                case 75: { byte kind = in.readByte(); sendCollection(kind, collectionPage + (in.readByte() == 1 ? 1 : -1)); break; }
                case -72: axeKey(in.readByte(), in.readByte()); break;
                case 74: in.readByte(); send(new Msg(74).b(0).s(in.readShort()).i(0).i(0)); break;
                case 54: send(new Msg(54).b(3).b(0)); break;
                case -23: if (in.readByte() == 2) { send(new Msg(-23).b(2).s(in.readShort())); } break;
                case -101: sendImage(-101, in.readShort()); break;
                case -93: sendImage(-93, in.readShort()); break;
                case 107: case 108: case 109: case 110: log("setting " + type + " " + hex(data)); break;
                case 103: chat(in.readUTF()); break;         // the chat line's message (game4, game6 and unnamed send the title and "ops" lines by the chat input's method)
                case 115: sendCrewList(); break;
                case 127: sendRecordList(in.readByte(), "Record holders"); break;
                default:
                    log("not served: type " + type + " " + hex(data));
            }
        }

        private static String hex(byte[] data) {
            StringBuilder sb = new StringBuilder("[");
            for (int k = 0; k < data.length; k++) {
                sb.append(k == 0 ? "" : " ").append(String.format("%02x", data[k] & 0xff));
            }
            return sb.append("]").toString();
        }

        // ---- start: versions, data sets, login, characters ----

        /** -6: the versions of the data sets; the client asks (-7) for each one it does not hold, then logs in. */
        private void sendVersions() throws IOException {
            short v = World.VERSION;
            send(new Msg(-6).s(v).s(v).s(v).s(0).s(v).s(v).s(0).s(v).s(v).s(v));
        }

        /** -7: data set `set`, the set byte first. */
        private void sendDataSet(byte set) throws IOException {
            Msg m = new Msg(-7).b(set);
            switch (set) {
                case 2:
                    m.s(World.ATTRIBUTES.length);
                    for (String a : World.ATTRIBUTES) {
                        m.utf(a).b(1).b(0);
                    }
                    m.s(World.VERSION);
                    break;
                case 3:
                    m.b(skills.size());
                    for (Skill k : skills) {
                        writeSkill(m, k);
                    }
                    break;
                case 5:
                    m.s(World.PARTS);       // parts 0 .. PARTS-1: one frame each, its own image id
                    for (int k = 0; k < World.PARTS; k++) {
                        m.s(k).b(1).s(k).b(-12).b(-48);
                    }
                    break;
                case 6:
                    m.s(World.MAP_NAMES.length);
                    for (String n : World.MAP_NAMES) {
                        m.utf(n);
                    }
                    m.s(World.VERSION);
                    break;
                case 11:
                    m.b(World.TEMPLATES.length);
                    for (Template t : World.TEMPLATES) {
                        m.b(t.id).utf(t.name).b(t.minLevel).b(t.itemClass).i(t.price).s(t.textId).b(t.color);
                    }
                    break;
                case 12:
                    m.s(World.RECIPES.length);
                    for (short[][] recipe : World.RECIPES) {
                        m.b(recipe.length);
                        for (short[] row : recipe) {
                            m.s(row[0]).s(row[1]).b(row[2]);
                        }
                    }
                    m.s(World.VERSION);
                    break;
                case 15:
                    m.s(World.MONSTERS.length);
                    for (Object[] t : World.MONSTERS) {
                        m.s((Integer) t[0]).utf((String) t[1]).s((Integer) t[2]).i((Integer) t[3]);
                    }
                    m.s(World.VERSION);
                    break;
                case 28:                        // the potions: the templates that heal (effect 1, hp)
                    int potions = 0;
                    for (Template t : World.TEMPLATES) {
                        potions += t.heal > 0 ? 1 : 0;
                    }
                    m.s(potions);
                    for (Template t : World.TEMPLATES) {
                        if (t.heal > 0) {
                            m.s(t.id).utf(t.name).s(t.id).b(t.color).b(1).s(t.heal).s(t.id).i(t.price).utf("Restores " + t.heal + " hp");
                        }
                    }
                    m.s(World.VERSION);
                    break;
                case 7: case 29:
                    m.s(0).s(World.VERSION);    // no quests, no clan potion templates
                    break;
                case 8:
                    m.s(World.SELL_STEP).s(World.SELL_CAP).s(World.SELL_UNIT);
                    break;
                case 19:                        // the upgrade success rates by +level, in tenths of a percent (as successChance); no extra rates
                    m.b(11);
                    for (int k = 0; k <= 10; k++) {
                        m.s(10 * Math.max(10, 80 - 15 * k));
                    }
                    m.b(0);
                    break;
                case 26:                        // the info texts of equipment records, by their id
                    m.b(World.SLOT_TEXTS.length);
                    for (String text : World.SLOT_TEXTS) {
                        m.utf(text);
                    }
                    break;
                default:
                    log("data set " + set + " not held");
                    return;
            }
            send(m);
        }

        /** A skill as the client's list item reader takes it (data set 3). */
        private void writeSkill(Msg m, Skill k) throws IOException {
            // The client's record: category 1 attack on land, 2 support (subtype 1: on oneself); range in
            // pixels (close 40, ranged 150, on oneself 40) and a cooldown of a second.
            m.s(k.id).s(k.id).s(k.id).b(k.category == 3 ? 2 : 1).b(k.category == 3 ? 1 : 0).utf(k.name).s(k.cost()).s(0);
            m.b(1).s(k.power * k.level).i(0).s(k.category == 2 ? 150 : 40).i(1000).b(k.category)
                    .utf(k.name + " level " + k.level).b(k.level).s(0).b(0);
            m.b(0);         // no attributes
            m.b(0);         // no extra flags
            m.b(0).b(0);
        }

        /** -108: shared list `kind` (2 the rankings). */
        private void sendList(byte kind) throws IOException {
            if (kind != 2) {
                log("list " + kind + " not held");
                return;
            }
            String[] names = {heroName, "Mira", "Tobin"};
            int[] levels = {heroLevel, 12, 8};
            Msg m = new Msg(-108).b(2).b(names.length);
            for (int k = 0; k < names.length; k++) {
                m.utf(names[k]).utf(names[k]).s(k + 1).s(levels[k]).s(1);
                m.b(k + 1).s(levels[k] * 100).utf("Level " + levels[k]).b(k);
            }
            send(m);
        }

        /** -58: the saved user names as a menu to pick from. */
        private void namesMenu(DataInputStream in) throws IOException {
            int count = in.readByte();
            Msg m = new Msg(-58).s(0).utf("Accounts").b(count);
            for (int k = 0; k < count; k++) {
                m.utf(in.readUTF());
            }
            send(m);
        }

        /** The account's characters (-4); an empty user gets a quick account, whose notice (-59) comes after the list, as the list's screen closes every popup. */
        private void login(byte mode, String user, String password) throws IOException {
            boolean quick = user.length() == 0;
            if (quick) {
                user = "guest" + number;
                password = "pw" + number;
            }
            account = user;
            if (characters.isEmpty()) {
                characters.add(new Object[] {heroId, user, 1, 1});
            }
            log("login " + account + " (mode " + mode + ")");
            sendDataSet((byte) 5);          // the part table, for the create screen's class column
            sendCharacters();
            if (quick) {
                send(new Msg(-59).utf(user).utf(password));
            }
        }

        private void createCharacter(String name, byte classId, byte sex, short head) throws IOException {
            characters.add(new Object[] {(short) (heroId + 100 * characters.size()), name, (int) classId, (int) head});
            log("created " + name + " (class " + classId + ", sex " + sex + ")");
            sendCharacters();
        }

        /** -4: count, then per character id, name, kind, power, head, body, weapon, slots, owner. */
        private void sendCharacters() throws IOException {
            Msg m = new Msg(-4);
            m.b(characters.size());
            for (Object[] c : characters) {
                m.s((Short) c[0]).utf((String) c[1]).b((Integer) c[2]).s(heroLevel * 10).s((Integer) c[3]).s(1).s(-1);
                m.b(0);      // equipment slots
                m.b(0);      // no owner data
            }
            send(m);
        }

        private void enterWorld(short id) throws IOException {
            for (Object[] c : characters) {
                if ((Short) c[0] == id) {
                    heroId = id;
                    heroName = (String) c[1];
                    heroClass = (Integer) c[2];
                }
            }
            log("enters the world as " + heroName + " (" + heroId + ")");
            sendDataSet((byte) 5);
            sendDataSet((byte) 11);
            sendDataSet((byte) 8);
            sendDataSet((byte) 26);
            sendDataSet((byte) 19);
            sendOwnPlayer();
            sendDataSet((byte) 3);                              // the skills after the player, whose making empties the touch slots they fill
            sendMap(World.MAP_TITLE, (byte) 0);
            inWorld = true;
            sendNpcs();
            sendUnits();
            sendInventory();
            sendStats();
            sendEquipment();
            send(new Msg(-52).b(0).s(7).utf("Harbor Crew"));   // the player's clan: id and name
            sendFlag(-1);                                       // no flag: PK mode off (the client's 0 is PK on)
        }

        /** 14: the own player's flag, kept by PacketHandler.onCmd14 as its pkMode: id, flag, two bytes, a short it skips, two bytes. */
        private void sendFlag(int flag) throws IOException {
            send(new Msg(14).s(heroId).b(flag).b(0).b(0).s(0).b(0).b(0));
        }

        /** -2 back to the character list (mode 1) and the list again; mode 0 logs out: -26 status 0 and a text, the login form and the text in a box. */
        private void logout(byte mode) throws IOException {
            inWorld = false;
            if (mode == 1) {
                send(new Msg(-2));
                sendCharacters();
            } else {
                send(new Msg(-26).b(0).utf("You are logged out."));
            }
        }

        // ---- the world: own player, map, units, NPCs ----

        /** -10: the own player, read by PacketHandler.onCmdMinus10 (on entering the world and after each change of what is worn). */
        private void sendOwnPlayer() throws IOException {
            Msg m = new Msg((byte) -10);
            m.s(heroId);                    // the own player's id
            m.utf(heroName);
            m.i(heroX).i(heroY);
            m.i(1);                         // pending hits
            m.i(heroHp);
            m.s(1);                         // type id
            m.s(heroXp * 10);               // xp value, in tenths of a percent of the level's 100 xp
            m.s(heroLevel);                 // level
            m.s(0);                         // xp bonus
            m.i(gold);
            m.b(heroClass);                 // role: the class chosen at creation
            m.i(0);                         // stat
            m.s(100);                       // max power
            m.b(2);                         // direction
            m.b(0);                         // skipped byte
            m.b(World.MAP_ID);              // map id
            m.b(0);                         // rank
            m.b(1);                         // one skill bar (read by onCmdMinus78): name, two shorts, its slots
            m.utf("Bar 1").s(0).s(skills.size()).b(skills.size());
            for (Skill k : skills) {
                m.b(k.category).i(k.id);
            }
            m.s(0);                         // extra range
            m.b(0);                         // spawn/alt sequences: none
            int[] worn = new int[2];        // attack and defense (attributes 0 and 1) of what is worn, as its records show them
            for (Item it : equipped) {
                for (int k = 0; it != null && k < it.stats.length; k++) {
                    worn[it.stats[k][0]] += it.stats[k][1] + (it.stats[k][1] > 0 ? it.level * 3 : 0);
                }
            }
            m.b(3).b(25).i(0).b(0).i(worn[0]).b(3).i(worn[1]);  // stat items: id 25 (bonus) = 0, 0 attack, 3 defense
            m.s(-1).s(-1).s(-1).s(-1);      // four slots
            send(m);
        }

        /** 0: the map, read by PacketHandler.onCmd0 and enterLevel; game mode 12 is the axe minigame, without tiles. */
        private void sendMap(String title, byte gameMode) throws IOException {
            boolean tiled = gameMode == 0;
            Msg m = new Msg((byte) 0);
            m.s(World.MAP_ID);              // map (channel) id
            m.b(0);                         // stage kind
            m.b(0);                         // player role
            m.s(heroX).s(heroY);
            m.i(heroHp).i(heroMaxHp).i(heroMp).i(heroMaxMp);
            m.b(tiled ? 1 : 0);             // map with tile data
            m.b(gameMode);
            if (tiled) {
                byte[] tiles = World.tiles();
                m.i(tiles.length).raw(tiles);
                m.i(0);                     // no overlay data
                m.b(2);                     // map labels: to the east and south exits
                m.utf("East Road").s(World.MAP_WIDTH * World.TILE - 40).s(200);
                m.utf("Beach").s(300).s(World.MAP_HEIGHT * World.TILE - 40);
            }
            m.b(0).s(World.MAP_ID);         // zone type, zone id
            m.b(-1).b(0).b(0);              // no background, mode, ambient
            m.utf(title);
            send(m);
        }

        /** 16: the map objects (the NPCs): id, name, title, head, x, y, state, flip, area width and height, look mode 0 and two look bytes. */
        private void sendNpcs() throws IOException {
            Msg m = new Msg(16).b(npcs.size());
            for (Npc n : npcs) {
                m.s(n.id).utf(n.name).utf(n.title).utf("").s(n.x).s(n.y).b(0).b(0).b(World.TILE).b(World.TILE).b(0);
                m.b(0).b(0);
            }
            send(m);
        }

        /** 1: positions of the map's living units, type, x, y, id each; the client asks for the ones it does not know. */
        private void sendUnits() throws IOException {
            Msg m = new Msg((byte) 1);
            for (Unit u : units) {
                if (u.deadSince == 0) {
                    m.b(u.type).s(u.x).s(u.y).s(u.id);
                }
            }
            send(m);
        }

        private Unit find(short id, int type) {
            for (Unit u : units) {
                if (u.id == id && u.type == type) {
                    return u;
                }
            }
            return null;
        }

        private Npc npc(short id) {
            for (Npc n : npcs) {
                if (n.id == id) {
                    return n;
                }
            }
            return null;
        }

        /** -5: a player, read by PacketHandler.onCmdMinus5. */
        private void sendUnitInfo(short id) throws IOException {
            Unit u = find(id, 0);
            if (u == null) {
                log("info asked for unknown unit " + id);
                return;
            }
            Msg m = new Msg((byte) -5);
            m.s(u.id).b(u.type);
            m.b(0);                         // player type 0: a walker
            m.b(2).b(2).b(0);               // direction, look direction, pose
            m.b(0);                         // side
            m.utf(u.name);
            m.s(u.level).i(u.maxHp).i(u.hp);
            m.s(0);                         // variant
            m.i(0);                         // exp
            m.b(0);                         // move type
            m.b(0);                         // job
            m.b(0);                         // skipped byte
            m.b(0);                         // extra
            m.s(-1).s(-1).s(-1).s(-1);      // bays
            send(m);
        }

        /** 4: a monster, read by PacketHandler.onCmd4: id, kind, x, y, level, hp, max hp, action param, pcode, flag. */
        private void sendMonster(short id) throws IOException {
            Unit u = find(id, 1);
            if (u == null || u.deadSince != 0) {
                log("monster asked for unknown id " + id);
                return;
            }
            Msg m = new Msg((byte) 4);
            m.s(u.id);
            m.s(u.kind);
            m.s(u.x).s(u.y);
            m.s(u.level);
            m.i(u.hp).i(u.maxHp);
            m.s(0);                         // action param
            m.s(0);                         // pcode
            m.b(0);                         // flag
            send(m);
        }

        /** -24: the marker over an NPC: id, icon, caption, x and y offsets. */
        private void sendMarker(short id) throws IOException {
            Npc n = npc(id);
            if (n != null) {
                send(new Msg(-24).s(n.id).s(0).utf(n.title).b(0).b(-2));
            }
        }

        /** 0 (map asked again), 83 (exit menu), 84 (leave the place), 88 (revive): back on the town map, hp restored after death. */
        private void backToTown(byte type) throws IOException {
            if (type == 88 || heroHp <= 0) {
                heroHp = heroMaxHp;
            }
            axeKeys = null;
            sendMap(World.MAP_TITLE, (byte) 0);
            sendNpcs();
            sendUnits();
        }

        /** Talking to an NPC opens its menu (-20): type 0, menu id = the NPC, stage 0, its line as the title, the options. */
        private void talk(short id) throws IOException {
            Npc n = npc(id);
            if (n == null) {
                log("talk to unknown NPC " + id);
                return;
            }
            Msg m = new Msg(-20).b(0).s(n.id).b(0).utf(n.talk).b(n.menu.length);
            for (String option : n.menu) {
                m.utf(option);
            }
            send(m);
        }

        /** 97: an option of an NPC's menu. */
        private void menuChoice(short menu, byte stage, byte choice) throws IOException {
            Npc n = npc(menu);
            if (n == null || choice < 0 || choice >= n.menu.length) {
                log("menu choice " + menu + "/" + stage + "/" + choice + " unknown");
                return;
            }
            String option = n.menu[choice];
            log("menu: " + option);
            switch (option) {
                case "Talk": send(new Msg(-54).s(n.id).utf(n.talk)); break;
                case "Buy equipment": openShop((short) 1); break;
                case "Buy supplies": openShop((short) 0); break;
                case "Level gifts": sendRows(-96); break;
                case "Special offers": sendRows(-90); break;
                case "Storage": openStorage(); break;
                case "Item list": sendItemList(); break;
                case "Ruby list": sendRubyList(); break;
                case "Lucky wheel": wheelWon = new boolean[World.WHEEL.length]; send(new Msg(77).b(0).utf("Lucky Wheel")); break;
                case "Dice table": openDice(); break;
                case "Upgrade": send(new Msg(-94).b(7)); break;
                case "Refine": send(new Msg(66).b(7)); break;
                case "Enhance": send(new Msg(-48).b(7)); break;
                case "Crafting": openRecipe(); break;
                case "Workshop": openCraft((byte) 1); break;
                case "Skill upgrade": send(new Msg(45).b(8)); break;
                case "Skin upgrade": skinUpgrade((byte) 0, (short) 0, (byte) 0, (byte) 0); break;
                case "Prize wheel": send(new Msg(-48).b(15)); break;
                case "Journey map": journeyMap(); break;
                case "Dungeons": sendParty(); break;
                case "Badge journey": openBadgeJourney(); break;
                case "Collection": sendCollection((byte) 1, 0); break;
                case "Axe game": startAxe(); break;
                case "Rankings": sendRecordList((byte) 1, "Rankings"); break;
                case "Top players": sendTopPlayers(); break;
                default: log("menu option without action: " + option);
            }
        }

        // ---- move and fight ----

        /** 26 and 27: a skill on a target and the units it hits (count, then id and type each); answered by 2 (the results, with the hp and maximum after the kills' xp and level-up), 20 for a buff. */
        private void attack(short skillId, short target, DataInputStream in) throws IOException {
            Skill skill = null;
            for (Skill k : skills) {
                if (k.id == skillId) {
                    skill = k;
                }
            }
            if (skill != null) {
                heroMp = Math.max(0, heroMp - skill.cost());
                lastCast = System.currentTimeMillis();
            }
            Msg results = new Msg(2);
            List<Unit> killed = new ArrayList<>();
            Unit struck = null;
            int hits = 0;
            int count = in.readByte();
            for (int k = 0; k < count; k++) {
                short id = in.readShort();
                byte type = in.readByte();
                Unit monster = type == 1 ? find(id, 1) : null;
                if ((type == 0 && id == heroId) || (skill != null && skill.category == 3)) {
                    buff(skillId, skill == null ? 1 : skill.level);
                    results.s(heroId).b(0).i(0).i(heroHp).b(0);
                    hits++;
                } else if (monster != null && monster.deadSince == 0) {
                    int damage = (skill == null ? 40 : skill.power * skill.level) + heroLevel * 5 + RANDOM.nextInt(20);
                    monster.hp = Math.max(0, monster.hp - damage);
                    results.s(monster.id).b(1).i(damage).i(monster.hp).b(0);
                    hits++;
                    if (monster.hp == 0) {
                        monster.deadSince = System.currentTimeMillis();
                        killed.add(monster);
                    } else if (struck == null) {
                        struck = monster;
                    }
                }
            }
            for (Unit monster : killed) {
                gainXp(monster.level * 12);
            }
            send(new Msg(2).s(heroId).b(0).i(heroHp).i(heroMaxHp).s(skillId).b(hits).raw(results.bytes()));
            for (Unit monster : killed) {
                drop(monster);
            }
            if (struck != null) {
                hitBack(struck);
            }
        }

        /** 20: the support skill's aura (BUFF) on the own player for 5 seconds per skill level: buff type, caster, icon, the cast's effect, duration in ms, the units it is on. */
        private void buff(short skillId, int level) throws IOException {
            send(new Msg(20).b(1).s(BUFF).s(heroId).b(0).s(skillId).s(skillId).i(5000 * level).b(0).b(1).s(heroId).b(0).b(0));
        }

        /** The aura a support skill puts on (a BuffEffect type of the client). */
        static final short BUFF = 2008;

        /** The skill a monster strikes with (its effect). */
        static final short MONSTER_STRIKE = 1;

        /** Xp for a kill (10, the xp in tenths of a percent of the level); every 100 xp a level (-75) with full hp (28). */
        private void gainXp(int gain) throws IOException {
            heroXp += gain;
            if (heroXp >= 100) {
                heroXp -= 100;
                heroLevel++;
                heroMaxHp += 50;
                heroHp = heroMaxHp;
                send(new Msg(-75).s(heroLevel).s(heroLevel).s(0));
                send(new Msg(28).s(heroId).b(0).i(heroHp).i(heroMaxHp).s(-1).s(0));
            }
            send(new Msg(10).s(heroId).s(heroXp * 10).i(gain));
        }

        /** 11: what a fallen monster leaves where it fell: one material (Iron Ore from odd kinds, Sea Crystal from even ones) as a drop of kind 7 (id, kind, icon, colour, name), then the monster and the player it falls to. */
        private void drop(Unit monster) throws IOException {
            Template t = World.template(monster.kind % 2 == 1 ? 1 : 2);
            short id = nextDrop++;
            drops.put(id, (short) t.id);
            send(new Msg(11).b(1).s(id).b(7).s(t.id).b(t.color).utf(t.name).s(monster.id).b(1).s(heroId));
        }

        /** 12 (a drop selected) and 87 (a drop auto play walks by): the drop goes into the bag; 12 tells who took it. */
        private void pickUp(short id, byte kind) throws IOException {
            Short template = drops.remove(id);
            if (template == null) {
                log("pick-up of a drop no longer there: " + id);
                return;
            }
            send(new Msg(12).s(id).b(kind).s(heroId));
            gain(template, 1);
        }

        /** A monster the player hit and did not kill strikes back: 2 with the monster as the caster and the player's new hp. */
        private void hitBack(Unit monster) throws IOException {
            int back = monster.level * 8 + RANDOM.nextInt(10);
            heroHp = Math.max(0, heroHp - back);
            send(new Msg(2).s(monster.id).b(1).i(monster.hp).i(monster.maxHp).s(MONSTER_STRIKE).b(1)
                    .s(heroId).b(0).i(back).i(heroHp).b(0));
        }

        // ---- chat ----

        /** 17: the line typed comes back as the own player's bubble and chat line. */
        private void chat(String text) throws IOException {
            log(heroName + " says: " + text);
            send(new Msg((byte) 17).s(heroId).b(0).utf(text));
        }

        /** -114, a line to a player by name: a friend answers it with 18 (the friend's name, the answer), which the client puts into the friend's tab. */
        private void privateLine(String name, String text) throws IOException {
            log(heroName + " to " + name + ": " + text);
            if (friends.contains(name)) {
                send(new Msg(18).utf(name).utf("Got your \"" + text + "\""));
            }
        }

        /** 115 (the Setting tab's Guild row): 101 action 6, the crew as a member list (id, name, level each), the player first. */
        private void sendCrewList() throws IOException {
            Msg m = new Msg(101).b(6).b(clanMembers.size() + 1).s(heroId).utf(heroName).s(heroLevel);
            for (Unit u : units) {
                if (u.type == 0 && clanMembers.contains(u.name)) {
                    m.s(u.id).utf(u.name).s(u.level);
                }
            }
            send(m);
        }

        /** 127 and the Harbor Guard's Rankings: a record list as the list message -30 (mode `kind`, title, type 0), which opens a list window: the players by level, each id, name, level, hp, mp, place, type, line, count. */
        private void sendRecordList(byte kind, String title) throws IOException {
            List<Unit> players = new ArrayList<>();
            players.add(new Unit(heroId, 0, heroName, heroX, heroY, heroLevel, heroMaxHp));
            for (Unit u : units) {
                if (u.type == 0) {
                    players.add(u);
                }
            }
            players.sort((a, b) -> b.level - a.level);
            Msg m = new Msg(-30).b(kind).utf(title).b(0).b(players.size());
            for (int k = 0; k < players.size(); k++) {
                Unit u = players.get(k);
                m.i(u.id).utf(u.name).s(u.level).s(u.id == heroId ? heroHp : u.hp).s(0).s(k + 1).b(0).utf("Level " + u.level).s(u.level);
            }
            send(m);
        }

        /** -69 from the master and disciple window (ChatPanel): 2 asks for the disciples (-108 sudo 2: avatar, name, three looks, rank, count, line, slot each), 3 for the player's standing (-108 sudo 3: rank 1 the master, level, two counts, no attributes; opens the window). */
        private void openChannel(byte channel) throws IOException {
            if (channel == 2) {
                Unit disciple = null;
                for (Unit u : units) {
                    if (u.type == 0 && disciple == null && !u.name.equals(heroName)) {
                        disciple = u;
                    }
                }
                Msg m = new Msg((byte) -108).b(2).b(disciple == null ? 0 : 1);
                if (disciple != null) {
                    m.utf(disciple.name).utf(disciple.name).s(1).s(1).s(-1).b(2).s(disciple.level).utf("Disciple").b(0);
                }
                send(m);
            } else if (channel == 3) {
                send(new Msg((byte) -108).b(3).b(1).b(1).s(0).s(0).b(0));
            }
        }

        // ---- clan, friends, party ----

        /** A friend as the list reader takes it: id, name, level, hp, mp, rank, type, text, count. */
        private void writeFriend(Msg m, String name) throws IOException {
            Unit u = null;
            for (Unit v : units) {
                if (v.type == 0 && v.name.equals(name)) {
                    u = v;
                }
            }
            m.i(u == null ? name.hashCode() & 0x7fff : u.id).utf(name).s(u == null ? 1 : u.level);
            m.s(u == null ? 0 : u.hp).s(0).s(0).b(u == null ? 0 : 1).utf(u == null ? "offline" : "online").s(0);
        }

        /** -29 with kind 2: the friend list (mode 2). */
        private void friendList(byte kind, int value) throws IOException {
            if (kind != 2) {
                log("spam filter " + kind + " " + value);
                return;
            }
            Msg m = new Msg(-29).b(2).b(friends.size());
            for (String f : friends) {
                writeFriend(m, f);
            }
            send(m);
        }

        /** -74, the clan and party request: party (3 invite, 4 remove), clan (5 notice, 6 raise a clan skill, 9 open, 10 and 11 about a clan, 13 refresh, 17 roster), 19 a player's info; the member dialog's 1, 2 and 15 are not served. */
        private void clan(byte sub, String text, short id, byte arg) throws IOException {
            switch (sub) {
                case 3: {
                    Unit u = find(id, 0);
                    if (u != null && !party.contains(u.name)) {
                        party.add(u.name);
                    }
                    sendParty();
                    break;
                }
                case 4: {
                    Unit u = find(id, 0);
                    if (u != null && party.remove(u.name)) {
                        send(new Msg(-74).b(3).s(0).s(u.id));
                    }
                    break;
                }
                case 5:
                    clanNotice = text;
                    send(new Msg(-52).b(14).utf(clanNotice));
                    break;
                case 6:
                    if (clanSkillPoints > 0 && arg >= 0 && arg < clanSkills.length && clanSkills[arg] < 10) {
                        clanSkills[arg]++;
                        clanSkillPoints--;
                    }
                    sendClanSkills();
                    break;
                case 9:
                    openClan();
                    break;
                case 10: case 11: {
                    Unit u = find(id, 0);
                    send(new Msg(-64).utf(u != null && clanMembers.contains(u.name) ? u.name + " sails with Harbor Crew" : "No clan"));
                    break;
                }
                case 13:
                    sendClanDetails();
                    sendClanMembers();
                    break;
                case 17:
                    sendClanMembers();
                    break;
                case 19: {
                    Unit u = find(id, 0);
                    if (u != null) {
                        playerInfo(u.name);
                    }
                    break;
                }
                default:
                    log("clan sub " + sub + " not served");
            }
        }

        private int clanExp = 2400;
        private int clanSkillPoints = 2;
        private final int[] clanSkills = new int[5];

        /** -74 action 0: the party, shown in the dungeon list window: code, name, members (id, name, level), the leader first. */
        private void sendParty() throws IOException {
            Msg m = new Msg(-74).b(0).s(1).utf(heroName + "'s party").b(party.size() + 1);
            m.s(heroId).utf(heroName).s(heroLevel);
            for (String name : party) {
                for (Unit u : units) {
                    if (u.type == 0 && u.name.equals(name)) {
                        m.s(u.id).utf(u.name).s(u.level);
                    }
                }
            }
            send(m);
        }

        /** -52: the clan: 0 id and name, 2 details (ranking, captain, level, exp, exp to the next level, members, most members, rubies, notice, level-up state, bonus; opens the clan screen), 3 members, 4 skills, 14 notice. */
        private void openClan() throws IOException {
            send(new Msg(-52).b(0).s(7).utf("Harbor Crew"));
            sendClanDetails();
            sendClanMembers();
            sendClanSkills();
            send(new Msg(-52).b(14).utf(clanNotice));
        }

        /** -52 sub 4: the clan's skills: points left, the top level, the five skill levels (clan skill page). */
        private void sendClanSkills() throws IOException {
            Msg m = new Msg(-52).b(4).s(clanSkillPoints).s(10);
            for (int level : clanSkills) {
                m.s(level);
            }
            send(m);
        }

        private void sendClanDetails() throws IOException {
            send(new Msg(-52).b(2).s(3).utf(heroName).s(clanExp / 1000 + 1).i(clanExp)
                    .i((clanExp / 1000 + 1) * 1000).b(clanMembers.size() + 1).b(20).i(gold / 100).utf(clanNotice).b(0).i(clanExp / 10));
        }

        /** -52 sub 3: per member id, name, level, rank (0 the captain, 2 a member), three counts, contribution, three looks, status. */
        private void sendClanMembers() throws IOException {
            Msg m = new Msg(-52).b(3).b(clanMembers.size() + 1);
            m.s(heroId).utf(heroName).s(heroLevel).b(0).s(0).s(0).s(0).i(clanExp / 10).s(1).s(1).s(-1).b(0);
            for (String name : clanMembers) {
                for (Unit u : units) {
                    if (u.type == 0 && u.name.equals(name)) {
                        m.s(u.id).utf(u.name).s(u.level).b(2).s(0).s(0).s(0).i(u.level * 10).s(1).s(1).s(-1).b(1);
                    }
                }
            }
            send(m);
        }

        /** 63: a player's card: id, avatar, name, description, level, class, online, exp. */
        private void playerInfo(String name) throws IOException {
            for (Unit u : units) {
                if (u.type == 0 && u.name.equalsIgnoreCase(name)) {
                    send(new Msg(63).s(u.id).s(1).utf(u.name).utf("Sailor of Harbor Town").s(u.level).b(0).b(1).i(u.level * 100));
                    return;
                }
            }
            send(new Msg(-64).utf("No player named " + name));
        }

        // ---- inventory and items ----

        /** An equipment record as PacketHandler.readEquipment takes it. */
        private void writeEquipment(Msg m, Item it) throws IOException {
            m.s(it.id).utf(it.name).b(0).b(it.slot).s(it.icon).s(1);     // class, slot, icon, required level
            m.b(it.level).b(0).b(0).b(0).b(0);      // upgrade level (the client shows "+level" after the name), owner (0: nobody's), class, stock limit, restock
            m.i(it.price).s(0).b(1).b(it.slot);      // price, size, count, info text id (the slot's, -106)
            m.b(it.stats.length);
            for (int[] stat : it.stats) {
                m.b(stat[0]).s(stat[1] + (stat[1] > 0 ? it.level * 3 : 0));
            }
            m.b(0);         // no sub slots
            m.b(0);         // no class limit
            m.b(0);         // no bonus shorts
        }

        /** The record of one item of the given kind, as the inventory reader takes it. */
        private void writeItem(Msg m, Item it) throws IOException {
            if (it.kind == 3) {
                writeEquipment(m, it);
            } else if (it.kind == 5) {
                m.s(it.id).utf(it.name).s(it.count);
            } else if (it.kind == 4) {
                m.s(it.id).s(it.count);
            } else {
                m.b(it.id).s(it.count);
            }
        }

        /** -12 sub 0: the whole bag, one message per kind (3 equipment, 4 potions, 5 plain items, 7 consumables). */
        private void sendInventory() throws IOException {
            for (int kind : new int[] {3, 4, 5, 7}) {
                List<Item> list = new ArrayList<>();
                for (Item it : inventory) {
                    if (it.kind == kind) {
                        list.add(it);
                    }
                }
                Msg m = new Msg(-12).b(0).b(kind).b(list.size());
                for (Item it : list) {
                    writeItem(m, it);
                }
                send(m);
            }
        }

        /** -12 sub 1 (an item added or changed) or sub 2 (an item gone). */
        private void sendItem(Item it) throws IOException {
            if (it.count <= 0 || !inventory.contains(it)) {
                inventory.remove(it);
                send(new Msg(-12).b(2).b(it.kind).s(it.id));
            } else {
                Msg m = new Msg(-12).b(1).b(it.kind);
                writeItem(m, it);
                send(m);
            }
        }

        /** -12 sub 3: gold, gems, hp, max hp, vip, vip flag, class, class flag, energy, honor, fame. */
        private void sendStats() throws IOException {
            send(new Msg(-12).b(3).b(0).l(gold).i(gems).s(heroHp).s(heroMaxHp).b(0).b(0).b(0).b(0).i(0).i(0).i(0));
        }

        /** 19: what the own player wears: per slot a flag, the record when worn, and the slot's look id. */
        private void sendEquipment() throws IOException {
            Msg m = new Msg(19).s(heroId).b(0).s(heroX).s(heroY).b(equipped.length);
            for (Item it : equipped) {
                if (it != null) {
                    m.b(1);
                    writeEquipment(m, it);
                    m.s(it.icon);
                } else {
                    m.b(0).s(-1);
                }
            }
            m.s(-1).s(equipped[2] == null ? -1 : equipped[2].icon).s(equipped[0] == null ? -1 : equipped[0].icon)
                    .s(equipped[3] == null ? -1 : equipped[3].icon);
            send(m);
        }

        private Item held(int kind, int id) {
            for (Item it : inventory) {
                if (it.kind == kind && it.id == id) {
                    return it;
                }
            }
            return null;
        }

        /** The kind of the bag's stack of template `id`: a template that heals (data set 28) is a potion stack (kind 4), any other kind 7. */
        private static int stackKind(int id) {
            Template t = World.template(id);
            return t != null && t.heal > 0 ? 4 : 7;
        }

        /** Adds `count` of template `id` to the bag's stack of its kind (stackKind) and tells the client. */
        private void gain(int id, int count) throws IOException {
            gain(stackKind(id), id, count);
        }

        /** Adds `count` of template `id` to the bag's stack of that kind (7, or 4 a potion stack) and tells the client. */
        private void gain(int kind, int id, int count) throws IOException {
            Item it = held(kind, id);
            if (it == null) {
                Template t = World.template(id);
                it = new Item(kind, id, t.name, 0, 0, id, t.price, null);
                inventory.add(it);
            }
            it.count += count;
            sendItem(it);
        }

        /** Takes `count` of an item out of the bag and tells the client. */
        private void lose(Item it, int count) throws IOException {
            it.count -= count;
            sendItem(it);
        }

        /** -53 result 2: the shop's answer in a message box (it takes the place of the client's wait box). */
        private void shopResult(String text) throws IOException {
            send(new Msg(-53).b(2).utf(text));
        }

        /** Uses a consumable: a potion heals (28), the bag and the stats follow. */
        private void useItem(byte kind, short id, int count) throws IOException {
            Item it = held(kind, id);
            Template t = World.template(id);
            if (it == null || t == null || t.heal == 0) {
                shopResult("This cannot be used.");
                return;
            }
            count = Math.min(count, it.count);
            heroHp = Math.min(heroMaxHp, heroHp + t.heal * count);
            lose(it, count);
            send(new Msg(28).s(heroId).b(0).i(heroHp).i(heroMaxHp).s(-1).s(0));
            sendStats();
        }

        /** -12 sub 1: the take button of row `id` of the gift bag or offers window. */
        private void bagAction(byte sub, byte id) throws IOException {
            if (sub == 1) {
                takeRow(id);
            } else {
                log("bag action " + sub + " not served");
            }
        }

        /**
         * -96 (gift bags; header: the own level) and -90 (offers; header: the gold), type 0: per row its id, level or price,
         * button state (0 details only, 1 take, 2 taken) and its rewards (name, kind 7, template id, count, colour).
         */
        private void sendRows(int type) throws IOException {
            int[][][] rows = type == -96 ? World.GIFTS : World.OFFERS;
            rowsOf = type;
            Msg m = new Msg(type).b(0).i(type == -96 ? heroLevel : gold).b(rows.length);
            for (int[][] row : rows) {
                int id = row[0][0];
                m.b(id).i(row[0][1]).b(taken[id] ? 2 : type == -90 || heroLevel >= row[0][1] ? 1 : 0).s(row.length - 1);
                for (int k = 1; k < row.length; k++) {
                    Template t = World.template(row[k][0]);
                    m.utf(t.name).b(7).s(t.id).s(row[k][1]).b(t.color);
                }
            }
            send(m);
        }

        /** Takes a row of the window open: a gift once one's level is reached, an offer for its price; the rewards go into the bag, and the row's button turns (type 2, its place in the list). */
        private void takeRow(byte id) throws IOException {
            int[][][] rows = rowsOf == -96 ? World.GIFTS : World.OFFERS;
            for (int slot = 0; slot < rows.length; slot++) {
                int[][] row = rows[slot];
                if (row[0][0] != id || rowsOf == 0) {
                    continue;
                }
                if (taken[id]) {
                    shopResult("That is taken already.");
                } else if (rowsOf == -96 && heroLevel < row[0][1]) {
                    shopResult("Reach level " + row[0][1] + " first.");
                } else if (rowsOf == -90 && gold < row[0][1]) {
                    shopResult("Not enough gold.");
                } else {
                    taken[id] = true;
                    gold -= rowsOf == -90 ? row[0][1] : 0;
                    for (int k = 1; k < row.length; k++) {
                        gain(row[k][0], row[k][1]);
                    }
                    sendStats();
                    send(new Msg(rowsOf).b(2).b(slot));
                }
                return;
            }
            log("row " + id + " not in the window");
        }

        /** 117: item action by id (0 use, 2 drop). */
        private void itemById(byte sub, short id) throws IOException {
            if (sub == 0) {
                useItem((byte) 7, id, 1);
            } else if (sub == 2) {
                Item it = held(7, id);
                if (it != null) {
                    lose(it, it.count);
                }
            }
        }

        /** -95: bag tab sell (0) and drop (1: thrown away, no more than held) with id, kind and count; the badge journey (3, 1, badge id). */
        private void badgeOrBag(int length, DataInputStream in) throws IOException {
            byte sub = in.readByte();
            if (length == 4 && sub == 3) {
                in.readByte();
                badgeSpin(in.readShort());
                return;
            }
            if (length < 8) {
                log("-95 option " + sub + " not served");
                return;
            }
            short id = in.readShort();
            byte kind = in.readByte();
            int count = in.readInt();
            if (sub == 0) {
                sell(id, kind, count);
            } else {
                Item it = held(kind, id);
                if (it != null) {
                    lose(it, Math.min(count, it.count));
                }
            }
        }

        /** 19 (sub 1) and 118 (the item chosen for a slot of the equipment tab): wears equipment `id`; what was worn in its slot goes back to the bag. */
        private void equip(byte sub, short id) throws IOException {
            Item it = held(3, id);
            if (it == null) {
                shopResult("You do not have that item.");
                return;
            }
            Item old = equipped[it.slot];
            equipped[it.slot] = it;
            inventory.remove(it);
            send(new Msg(-12).b(2).b(3).s(it.id));
            if (old != null) {
                inventory.add(old);
                sendItem(old);
            }
            sendEquipment();
            sendOwnPlayer();    // the stats of what is worn now
        }

        /** -13: an item thrown away: id and the count left (0). */
        private void removeItem(short id, byte kind) throws IOException {
            Item it = held(kind, id);
            if (it != null) {
                inventory.remove(it);
                send(new Msg(-13).s(id).s(0));
            }
        }

        /** -105: the text of an item (equipment code or template id). */
        private void itemText(short id) throws IOException {
            String text = "An ordinary item.";
            for (Item it : inventory) {
                if (it.id == id) {
                    text = it.name + (it.kind == 3 ? ", worth " + it.price + " gold" : ", " + it.count + " held");
                }
            }
            Template t = World.template(id);
            if (t != null && id < 100) {
                text = t.name + (t.heal > 0 ? ": restores " + t.heal + " HP" : ": a material") + ", " + t.price + " gold";
            }
            send(new Msg(-105).s(id).utf(text));
        }

        // ---- shop ----

        /** -19: the shop of an NPC: equipment (type 3: record, currency, price) from the Shopkeeper, supplies (type 7: id, count) otherwise. */
        private void openShop(short npcId) throws IOException {
            if (npcId == 1) {
                Msg m = new Msg(-19).b(0).utf("Harbor Shop").b(3).s(World.SHOP_EQUIPMENT.length);
                for (int k = 0; k < World.SHOP_EQUIPMENT.length; k++) {
                    writeEquipment(m, shopEquipment(k));
                    m.b(0).i((Integer) World.SHOP_EQUIPMENT[k][3]);
                }
                send(m);
            } else {
                Msg m = new Msg(-19).b(0).utf("Supplies").b(7).s(World.SHOP_SUPPLIES.length);
                for (int id : World.SHOP_SUPPLIES) {
                    m.b(id).s(99);
                }
                send(m);
            }
        }

        private Item shopEquipment(int k) {
            Object[] e = World.SHOP_EQUIPMENT[k];
            return new Item(3, 900 + k, (String) e[0], 1, (Integer) e[1], (Integer) e[2], (Integer) e[3],
                    new int[][] {{0, (Integer) e[4]}, {1, (Integer) e[5]}});
        }

        /** -86: buys `count` of shop item `id` of `kind`: the bag, the gold and the shop's answer (-53). */
        private void buy(byte shop, short id, short count, byte kind) throws IOException {
            count = (short) Math.max(1, count);
            if (kind == 3 && id >= 900 && id < 900 + World.SHOP_EQUIPMENT.length) {
                Item bought = shopEquipment(id - 900).copy(nextCode++, 1);
                if (gold < bought.price) {
                    shopResult("Not enough gold.");
                    return;
                }
                gold -= bought.price;
                inventory.add(bought);
                sendItem(bought);
                sendStats();
                shopResult("Bought " + bought.name + " for " + bought.price + " gold.");
            } else if (kind == 7 && World.template(id) != null) {
                Template t = World.template(id);
                if (gold < t.price * count) {
                    shopResult("Not enough gold.");
                    return;
                }
                gold -= t.price * count;
                gain(id, count);
                sendStats();
                shopResult("Bought " + count + " " + t.name + " for " + t.price * count + " gold.");
            } else {
                shopResult("That is not for sale.");
            }
        }

        /** Sells `count` of an item at the price of data set 8 (equipment one at a time: grade 0 and required level 1, as its record says, give 30 + step). */
        private void sell(short id, byte kind, int count) throws IOException {
            Item it = held(kind, id);
            if (it == null || it.price == 0) {
                shopResult("That cannot be sold.");
                return;
            }
            count = it.kind == 3 ? 1 : Math.min(Math.max(1, count), it.count);
            int paid = it.kind == 3 ? Math.min(30 + World.SELL_STEP, World.SELL_CAP) : count * World.SELL_UNIT;
            gold += paid;
            lose(it, count);
            sendStats();
            shopResult("Sold " + count + " " + it.name + " for " + paid + " gold.");
        }

        /**
         * The list window (-91 action 0): a row per consumable the bag holds: id, three values (the row shows the last out of the
         * second: the count held out of a stack's 99), the item (kind 7, name, icon, count, colour) and a grade.
         */
        private void sendItemList() throws IOException {
            List<Item> list = new ArrayList<>();
            for (Item it : inventory) {
                if (it.kind == 7) {
                    list.add(it);
                }
            }
            Msg m = new Msg(-91).b(0).b(list.size());
            for (Item it : list) {
                Template t = World.template(it.id);
                m.b(it.id).i(0).i(99).i(it.count).b(7).utf(it.name).s(it.icon).s(it.count).b(t.color).b(0);
            }
            send(m);
        }

        /** The top players (-30 mode 9, title, type 0): the own player and the other players, each id, name, x, y, hp, mp, max hp, max mp, xp and gold. */
        private void sendTopPlayers() throws IOException {
            List<Unit> players = new ArrayList<>();
            for (Unit u : units) {
                if (u.type == 0) {
                    players.add(u);
                }
            }
            Msg m = new Msg(-30).b(9).utf("Top players").b(0).b(1 + players.size());
            m.i(heroId).utf(heroName).s(heroX).s(heroY).s(heroHp).s(0).s(heroMaxHp).s(0).i(heroXp).i(gold);
            for (Unit u : players) {
                m.i(u.id).utf(u.name).s(u.x).s(u.y).s(u.hp).s(0).s(u.maxHp).s(0).i(u.level * 100).i(0);
            }
            send(m);
        }

        /** The ruby list window (-97 type 0): per row its id, its price in rubies and its items (name, kind 7, icon, count, colour). */
        private void sendRubyList() throws IOException {
            Msg m = new Msg(-97).b(0).b(World.RUBY_ROWS.length);
            for (int[] row : World.RUBY_ROWS) {
                Template t = World.template(row[2]);
                m.s(row[0]).i(row[1]).b(1).utf(t.name).b(7).s(t.id).s(row[3]).b(t.color);
            }
            send(m);
        }

        /** -99: a row of the ruby list asked for. Rubies come only from a top-up, which this server never credits, so it is refused. */
        private void rubyRow(short id) throws IOException {
            for (int[] row : World.RUBY_ROWS) {
                if (row[0] == id) {
                    shopResult("Not enough rubies: " + row[1] + " needed, 0 held.");
                    return;
                }
            }
            log("ruby row " + id + " unknown");
        }

        /** Storage: the chest's items (-32 sub 0 per kind, as -12 the bag's), then the storage screen beside the bag tab (-19 shop 99). */
        private void openStorage() throws IOException {
            for (int kind : new int[] {3, 4, 5, 7}) {
                List<Item> list = new ArrayList<>();
                for (Item it : chest) {
                    if (it.kind == kind) {
                        list.add(it);
                    }
                }
                Msg m = new Msg(-32).b(0).b(kind).b(list.size());
                for (Item it : list) {
                    writeItem(m, it);
                }
                send(m);
            }
            send(new Msg(-19).b(99).utf("Storage").b(7).s(0));
        }

        /** -28 (the bag tab's option while the storage is open): the bag's stack of that kind and id goes into the chest. */
        private void store(short id, byte kind) throws IOException {
            Item it = held(kind, id);
            if (it == null) {
                shopResult("You do not hold that.");
                return;
            }
            inventory.remove(it);
            sendItem(it);
            move(it, it.count, chest, -32);
        }

        /** -91 (and 116 sub 2, each material of the chest): 2 takes `count` of a chest item back into the bag, 5 sorts the chest (sent again); other actions are not served. */
        private void storageAction(byte sub, short id, byte kind, int count) throws IOException {
            if (sub == 5) {
                openStorage();
                return;
            }
            Item it = null;
            for (Item c : chest) {
                if (c.kind == kind && c.id == id) {
                    it = c;
                }
            }
            if (sub != 2 || it == null || count <= 0) {
                log("storage action " + sub + " on " + kind + "/" + id + " not served");
                return;
            }
            count = Math.min(count, it.count);
            it.count -= count;
            Msg m = new Msg(-32).b(it.count > 0 ? 1 : 2).b(kind);
            if (it.count > 0) {
                writeItem(m, it);
            } else {
                chest.remove(it);
                m.s(id);
            }
            send(m);
            move(it, count, inventory, -12);
        }

        /** Adds `count` of an item to a list (the stack of the same kind and id, else a copy) and tells the client (-12 bag, -32 chest, sub 1). */
        private void move(Item it, int count, List<Item> to, int type) throws IOException {
            Item into = null;
            for (Item c : to) {
                if (c.kind == it.kind && c.id == it.id) {
                    into = c;
                }
            }
            if (into == null || it.kind == 3) {
                into = it.copy(it.id, 0);
                to.add(into);
            }
            into.count += count;
            Msg m = new Msg(type).b(1).b(into.kind);
            writeItem(m, into);
            send(m);
        }

        // ---- trade with Mira ----

        /** The record of an offered item as -49 action 1 reads it: kind, operation 1, the item. */
        private Msg offerMessage(int side, Item it) throws IOException {
            Msg m = new Msg(-49).b(1).b(side).b(it.kind).b(1);
            writeItem(m, it);
            return m;
        }

        /** -49: 6 invites a player (Mira accepts), 1 offers an item or gold (kind 6) or takes an offered item back, 2 a note, 3 locks, 4 accepts, 5 cancels. Mira answers each step of the player's. */
        private void trade(byte sub, short id, byte kind, int count, String text) throws IOException {
            if (sub == 6) {
                Unit u = find(id, 0);
                if (u == null || !u.name.equals("Mira")) {
                    shopResult(u == null ? "Nobody to trade with." : u.name + " does not want to trade.");
                    return;
                }
                trading = true;
                myOffer.clear();
                partnerOffer.clear();
                myGoldOffer = 0;
                partnerGoldOffer = 0;
                myLock = false;
                send(new Msg(-49).b(0).b(0).utf(u.name));
                return;
            }
            if (!trading) {
                log("trade step " + sub + " without a trade");
                return;
            }
            switch (sub) {
                case 1:
                    if (kind == 6) {
                        myGoldOffer = Math.max(0, Math.min(count, gold));
                        send(new Msg(-49).b(1).b(0).b(6).i(myGoldOffer));
                    } else if (kind != 3 && kind != 4 && kind != 7) {
                        // the client's trade window shows only equipment, potions and materials (-49 reads kinds 3, 7 and 4)
                        log("trade offer of kind " + kind + " not served");
                        return;
                    } else if (myOffer.removeIf(o -> o.kind == kind && o.id == id)) {
                        // an item offered again is taken back (operation 0), and Mira her crystal
                        send(new Msg(-49).b(1).b(0).b(kind).b(0).s(id));
                        partnerOffer.remove(0);
                        send(new Msg(-49).b(1).b(1).b(7).b(0).s(2));
                        for (Item crystal : partnerOffer) {
                            send(offerMessage(1, crystal));
                        }
                    } else {
                        Item it = held(kind, id);
                        if (it == null) {
                            shopResult("You do not have that item.");
                            return;
                        }
                        Item offered = it.copy(it.id, Math.max(1, Math.min(count, it.count)));
                        myOffer.add(offered);
                        send(offerMessage(0, offered));
                    }
                    // Mira offers what the player's side is worth to her: half its price in gold,
                    // and a Sea Crystal for every item.
                    int worth = myGoldOffer / 2;
                    for (Item it : myOffer) {
                        worth += it.price / 2 * it.count;
                    }
                    partnerGoldOffer = worth;
                    send(new Msg(-49).b(1).b(1).b(6).i(partnerGoldOffer));
                    if (kind != 6 && partnerOffer.size() < myOffer.size()) {
                        Item crystal = new Item(7, 2, "Sea Crystal", 1, 0, 2, 120, null);
                        partnerOffer.add(crystal);
                        send(offerMessage(1, crystal));
                    }
                    break;
                case 2:
                    send(new Msg(-49).b(2).b(0).utf(text));
                    send(new Msg(-49).b(2).b(1).utf(myOffer.isEmpty() && myGoldOffer == 0 ? "What do you offer?" : "Fair enough."));
                    break;
                case 3:
                    myLock = true;
                    send(new Msg(-49).b(3).b(0));
                    send(new Msg(-49).b(3).b(1));
                    break;
                case 4:
                    if (!myLock) {
                        shopResult("Lock your offer first.");
                        return;
                    }
                    send(new Msg(-49).b(4).b(0));
                    send(new Msg(-49).b(4).b(1));
                    finishTrade();
                    break;
                case 5:
                    trading = false;
                    send(new Msg(-49).b(5).b(0).utf("The trade was cancelled."));
                    break;
                default:
                    log("trade step " + sub + " not served");
            }
        }

        /** Both sides accepted: the offers change hands. */
        private void finishTrade() throws IOException {
            trading = false;
            for (Item offered : myOffer) {
                Item it = held(offered.kind, offered.id);
                if (it != null) {
                    lose(it, Math.min(offered.count, it.count));
                }
            }
            for (Item got : partnerOffer) {
                gain(got.id, got.count);
            }
            gold = gold - myGoldOffer + partnerGoldOffer;
            sendStats();
            send(new Msg(-49).b(5).b(0).utf("Trade done: you received " + partnerGoldOffer + " gold and " + partnerOffer.size() + " Sea Crystal."));
        }

        // ---- upgrade (three screens) ----

        /**
         * An upgrade screen step: -48 (mode 5), 66 (mode 15), -94 (mode 18). Sub 7 opens the screen,
         * 4 picks the equipment, 5/6/14 the luck, guard and extra items, 1 upgrades, 8 asks for help,
         * 15 (-48 only) spins the prize wheel.
         */
        private void upgrade(int screen, byte sub, short id, byte arg, byte count) throws IOException {
            switch (sub) {
                case 7:
                    send(new Msg(screen).b(7));
                    break;
                case 4: {
                    Item base = held(3, id);
                    if (base == null) {
                        send(new Msg(screen).b(0).utf("Pick a piece of equipment."));
                        return;
                    }
                    upgradeBase = id;
                    short[][] recipe = World.RECIPES[Math.min(base.level, World.RECIPES.length - 1)];
                    Msg m = new Msg(screen).b(4).s(id);
                    if (screen == -94) {
                        m.b(recipe.length);
                        for (short[] row : recipe) {
                            m.s(row[0]).s(row[1]);
                        }
                        m.i(upgradeCost(base)).i(0).i(0).b(successChance(base));
                    } else if (screen == 66) {
                        for (int k = 0; k < 2; k++) {
                            m.s(recipe[k][0]).s(recipe[k][1]);
                        }
                    }
                    send(m);
                    break;
                }
                case 5: case 6: case 14: {
                    boolean present = arg != 0 && held(7, id) != null;      // arg 1 puts the item in, 0 takes it out
                    if (sub == 5) {
                        upgradeLuck = present ? id : -1;
                    } else if (sub == 6) {
                        upgradeGuard = present ? id : -1;
                    }
                    Msg m = new Msg(screen).b(sub).b(present ? 1 : 0).s(id);
                    if (screen == -94 && sub != 14) {
                        m.b(1).b(present ? 10 : 0);
                    } else if (screen == 66 && sub == 6) {
                        m.b(Math.max(1, count));
                    }
                    send(m);
                    break;
                }
                case 1:
                    upgradeNow(screen, id);
                    break;
                case 8:
                    send(new Msg(screen).b(0).utf("Put a piece of equipment and the ore the recipe names, then press Upgrade."));
                    break;
                case 15:
                    prizeWheel();
                    break;
                default:
                    log("upgrade screen " + screen + " step " + sub + " not served");
            }
        }

        private int upgradeCost(Item base) {
            return 500 * (base.level + 1);
        }

        private int successChance(Item base) {
            return Math.max(10, 80 - 15 * base.level);
        }

        /** Upgrades the chosen equipment: the recipe's materials and the gold are spent; success raises its level (2), failure keeps it (3); one at the highest level is refused. */
        private void upgradeNow(int screen, short id) throws IOException {
            Item base = held(3, id >= 0 ? id : upgradeBase);
            if (base == null) {
                send(new Msg(screen).b(0).utf("Pick a piece of equipment."));
                return;
            }
            if (base.level >= World.RECIPES.length - 1) {
                send(new Msg(screen).b(0).utf(base.name + " is at its highest level, +" + base.level + "."));
                return;
            }
            short[][] recipe = World.RECIPES[base.level];
            for (short[] row : recipe) {
                Item have = held(7, row[0]);
                if (have == null || have.count < row[1]) {
                    send(new Msg(screen).b(0).utf("You need " + row[1] + " " + World.template(row[0]).name + "."));
                    return;
                }
            }
            if (gold < upgradeCost(base)) {
                send(new Msg(screen).b(0).utf("Not enough gold."));
                return;
            }
            gold -= upgradeCost(base);
            for (short[] row : recipe) {
                lose(held(7, row[0]), row[1]);
            }
            int chance = successChance(base);
            if (upgradeLuck >= 0 && held(7, upgradeLuck) != null) {
                lose(held(7, upgradeLuck), 1);
                chance += 10;
                upgradeLuck = -1;
            }
            sendStats();
            if (RANDOM.nextInt(100) < chance) {
                base.level++;
                sendItem(base);
                send(new Msg(screen).b(2).utf(base.name + " is now +" + base.level + "."));
            } else {
                send(new Msg(screen).b(3).utf("The upgrade failed; " + base.name + " stays +" + base.level + "."));
            }
        }

        /** -48 16 (a prize) or 17 (nothing) with its text: the prize wheel's result, drawn at random. */
        private void prizeWheel() throws IOException {
            int[] prize = World.WHEEL[RANDOM.nextInt(World.WHEEL.length)];
            if (RANDOM.nextInt(3) == 0) {
                send(new Msg(-48).b(17).utf("No luck this time."));
                return;
            }
            send(new Msg(-48).b(16).utf(award(prize)));
        }

        /** Gives a wheel prize {template id, count} and names it. */
        private String award(int[] prize) throws IOException {
            gain(prize[0], prize[1]);
            return prize[1] + " " + World.template(prize[0]).name;
        }

        // ---- crafting panel ----

        /** -67 state 0: the crafting panel in mode `mode`. */
        private void openCraft(byte mode) throws IOException {
            craftMode = mode;
            craftSlots.clear();
            send(new Msg(-67).b(0).b(mode));
        }

        /** -67: sub 0/1 places an item (state 1: id, kind, count); any other sub crafts from what is placed (state 5, or 4 when something is missing). */
        private void craft(byte mode, byte sub, short id, byte kind, short count) throws IOException {
            if (sub == 0 || sub == 1) {
                Item it = held(kind, id);
                if (it == null) {
                    send(new Msg(-67).b(3).utf("You do not have that item."));
                    return;
                }
                count = (short) Math.max(1, Math.min(count, it.count));
                craftSlots.add(new short[] {id, kind, count});
                send(new Msg(-67).b(1).s(id).b(kind).s(count));
                return;
            }
            int ore = 0;
            int crystal = 0;
            for (short[] slot : craftSlots) {
                if (slot[1] == 7 && slot[0] == 1) {
                    ore += slot[2];
                } else if (slot[1] == 7 && slot[0] == 2) {
                    crystal += slot[2];
                }
            }
            Item haveOre = held(7, 1);
            Item haveCrystal = held(7, 2);
            if (ore < 3 || crystal < 1 || haveOre == null || haveOre.count < 3 || haveCrystal == null || haveCrystal.count < 1) {
                send(new Msg(-67).b(4).utf("Place 3 Iron Ore and 1 Sea Crystal."));
                return;
            }
            lose(haveOre, 3);
            lose(haveCrystal, 1);
            gain(World.CRAFT_KIND, World.CRAFT_RESULT, 1);
            craftSlots.clear();
            send(new Msg(-67).b(5).utf("You crafted a Large Potion.").s(0).s(World.CRAFT_RESULT).s(1).b(World.CRAFT_KIND));
        }

        // ---- crafting recipe (45 mode 20) ----

        private int collectionPage;

        /** 75 (b kind, b 1 next / 0 previous page): the collection panel's page (type 3, its pieces) and the bag's amount of each piece (type 2). */
        private void sendCollection(byte kind, int page) throws IOException {
            collectionPage = (page + World.COLLECTION.length) % World.COLLECTION.length;
            short[][] pieces = World.COLLECTION[collectionPage];
            Msg m = new Msg(75).b(kind).b(3).s(pieces.length);
            Msg counts = new Msg(75).b(kind).b(2).b(pieces.length);
            for (short[] piece : pieces) {
                m.s(piece.length);
                for (short v : piece) {
                    m.s(v);
                }
                Item it = held(stackKind(piece[0]), piece[0]);
                counts.s(piece[0]).b(it == null ? 0 : Math.min(it.count, 127));
            }
            send(m);
            send(counts);
        }

        /** 45 mode 20: the recipe, each material with the count it takes, its gold and what it makes (the crafting screen). */
        private void openRecipe() throws IOException {
            Msg m = new Msg(45).b(20).utf("Crafting").b(World.CRAFT.length);
            for (short[] row : World.CRAFT) {
                m.s(row[0]).s(row[1]).b(7).s(row[0]);
            }
            send(m.i(World.CRAFT_COST).s(0).i(0).s(World.CRAFT_RESULT).s(1).b(World.CRAFT_KIND).s(World.CRAFT_RESULT).b(100));
        }

        /** 45 sub 20 (the result's id): makes it from the bag's materials and gold; 45 mode 21 tells the result (1 made, 0 what is missing). */
        private void craftRecipe(short id) throws IOException {
            String missing = id != World.CRAFT_RESULT ? "Nothing to craft." : gold < World.CRAFT_COST ? "Not enough gold." : null;
            for (short[] row : World.CRAFT) {
                Item have = held(7, row[0]);
                if (missing == null && (have == null || have.count < row[1])) {
                    missing = "You need " + row[1] + " " + World.template(row[0]).name + ".";
                }
            }
            if (missing != null) {
                send(new Msg(45).b(21).b(0).utf(missing));
                return;
            }
            for (short[] row : World.CRAFT) {
                lose(held(7, row[0]), row[1]);
            }
            gold -= World.CRAFT_COST;
            gain(World.CRAFT_KIND, World.CRAFT_RESULT, 1);
            sendStats();
            send(new Msg(45).b(21).b(1).utf("You crafted a " + World.template(World.CRAFT_RESULT).name + "."));
        }

        // ---- skill upgrade ----

        /** 45: 9 puts a skill in the slot (kind 104), 14 an item; 12 and 17 upgrade the skill in the slot (the skill list again, data set 3 as at world entry, then 45 the result; the client's -28 mode 1 would put the skill in the first free quick slot as an entry of skill id -1, which breaks attacking); 20 crafts the recipe. */
        private void skillUpgrade(byte sub, short id, byte kind) throws IOException {
            if (sub == 20) {
                craftRecipe(id);
                return;
            }
            if (sub == 9 || sub == 14) {
                if (kind == 104) {
                    skillSlot = id;
                }
                Skill k = skill(id);
                send(new Msg(45).b(sub).b(0).s(id).b(kind).s(k == null ? 1 : k.level));
                return;
            }
            if (sub != 12 && sub != 17) {
                log("skill upgrade step " + sub + " not served");
                return;
            }
            Skill k = skillSlot >= 0 ? skill(skillSlot) : kind == 104 ? skill(id) : null;
            String text;
            int result = 0;
            if (k == null) {
                text = "Put a skill in the slot.";
            } else if (k.level >= 10) {
                text = k.name + " is at its highest level.";
            } else if (gold < 1000 * k.level) {
                text = "Not enough gold.";
            } else {
                gold -= 1000 * k.level;
                k.level++;
                result = 1;
                text = k.name + " is now level " + k.level + ".";
                sendDataSet((byte) 3);
                sendStats();
            }
            send(new Msg(45).b(sub).b(result).utf(text));
        }

        private Skill skill(short id) {
            for (Skill k : skills) {
                if (k.id == id) {
                    return k;
                }
            }
            return null;
        }

        /** 122: a list item used (any skill, attacks too); the skill list again (data set 3) sends it back as it is now, since -28 mode 1 would put it in the first free quick slot as an entry of skill id -1. */
        private void useSkillItem(short id, short count) throws IOException {
            Skill k = skill(id);
            if (k == null) {
                log("list item " + id + " unknown");
                return;
            }
            sendDataSet((byte) 3);
        }

        // ---- lucky wheel, badge journey, dice ----

        private boolean[] wheelWon = new boolean[World.WHEEL.length];    // the slots won since the wheel opened

        /** 77: 1 asks for the wheel's slots (action 1: slot, kind, id, count, state 1 when won); 3 and 4 spin (action 2: the slot won, drawn at random from those not won yet). */
        private void wheel(byte mode) throws IOException {
            if (mode == 1) {
                Msg m = new Msg(77).b(1).b(World.WHEEL.length);
                for (int k = 0; k < World.WHEEL.length; k++) {
                    int[] prize = World.WHEEL[k];
                    m.b(k).b(7).s(prize[0]).i(prize[1]).b(wheelWon[k] ? 1 : 0);
                }
                send(m);
                return;
            }
            List<Integer> left = new ArrayList<>();
            for (int k = 0; k < World.WHEEL.length; k++) {
                if (!wheelWon[k]) {
                    left.add(k);
                }
            }
            if (left.isEmpty()) {
                shopResult("Every prize of the wheel is won.");
                return;
            }
            if (gold < 1000) {
                shopResult("A spin costs 1000 gold.");
                return;
            }
            gold -= 1000;
            sendStats();
            int slot = left.get(RANDOM.nextInt(left.size()));
            wheelWon[slot] = true;
            send(new Msg(77).b(2).b(slot));
            log("wheel: " + award(World.WHEEL[slot]));
        }

        /** -95 action 3 type 0: the badge journey opens with the badge item (id, coins, kind, icon). */
        private void openBadgeJourney() throws IOException {
            Item badge = held(7, 6);
            send(new Msg(-95).b(3).b(0).s(6).s(badge == null ? 0 : badge.count).b(7).s(6));
        }

        /** -95 action 3 type 1: one spin for a badge: the badges left and the reward's icon and kind (-1: nothing). */
        private void badgeSpin(short id) throws IOException {
            Item badge = held(7, id);
            if (badge == null || badge.count <= 0) {
                shopResult("You hold no badge.");
                return;
            }
            lose(badge, 1);
            int left = held(7, id) == null ? 0 : badge.count;
            int[] prize;
            do {
                prize = World.WHEEL[RANDOM.nextInt(World.WHEEL.length)]; // a prize other than the badge spent
            } while (prize[0] == id);
            if (RANDOM.nextInt(4) == 0) {
                send(new Msg(-95).b(3).b(1).s(left).s(-1));
                return;
            }
            award(prize);
            send(new Msg(-95).b(3).b(1).s(left).s(World.template(prize[0]).id).b(7));
        }

        /** 80 action 0: a dice round: title, countdown, small pot, big pot, bank, own side (-1), the last result (winning side and three faces). */
        private void openDice() throws IOException {
            diceSide = -1;
            diceBet = 0;
            smallPot = 100000 * (1 + RANDOM.nextInt(20));
            bigPot = 100000 * (1 + RANDOM.nextInt(20));
            int total = diceFaces[0] + diceFaces[1] + diceFaces[2];
            send(new Msg(80).b(0).b(0).utf("Dice round " + diceRound).s(10).i(smallPot).i(bigPot).i(smallPot + bigPot)
                    .b(-1).b(total >= 11 ? 1 : 0).b(diceFaces[0]).b(diceFaces[1]).b(diceFaces[2]));
        }

        /** 80 action 1: the pots and the own side: small pot, big pot, bank, side. */
        private void sendPots() throws IOException {
            send(new Msg(80).b(0).b(1).i(smallPot).i(bigPot).i(smallPot + bigPot).b(diceSide));
        }

        /** 80: a bet of `amount` on `side` (0 small, 1 big). */
        private void bet(int amount, byte side) throws IOException {
            if (diceSide >= 0 && diceSide != side) {
                shopResult("You already bet on the other side.");
                return;
            }
            if (amount <= 0 || gold < amount) {
                shopResult("Not enough gold.");
                return;
            }
            gold -= amount;
            diceSide = side;
            diceBet += amount;
            if (side == 0) {
                smallPot += amount;
            } else {
                bigPot += amount;
            }
            sendPots();
            sendStats();
        }

        /** 78: 0 starts the next round, 2 rolls the dice (action 2: winning side and faces) and settles the bet, 3 polls the pots (action 3: small pot, big pot). */
        private void diceState(byte code) throws IOException {
            if (code == 0) {
                diceRound++;
                openDice();
            } else if (code == 2) {
                for (int k = 0; k < 3; k++) {
                    diceFaces[k] = 1 + RANDOM.nextInt(6);
                }
                int total = diceFaces[0] + diceFaces[1] + diceFaces[2];
                int win = total >= 11 ? 1 : 0;
                send(new Msg(80).b(0).b(2).b(win).b(diceFaces[0]).b(diceFaces[1]).b(diceFaces[2]));
                if (diceSide == win) {
                    gold += 2 * diceBet;
                    log("dice: won " + 2 * diceBet);
                }
                diceSide = -1;
                diceBet = 0;
                sendStats();
            } else {
                send(new Msg(80).b(0).b(3).i(smallPot).i(bigPot));      // the pots only: the own side stays as the bet left it
            }
        }

        // ---- skin upgrade (message 81) ----

        private final byte[] skinQuality = {1, 1};
        private short skinCell = -1;                           // the skin in cell 0, -1 none
        private final List<Short> gemCells = new ArrayList<>(); // the gems in cells 1..5

        /** 81 type 0 (the window) or 5 (the lists again): the skins, then the gems (kind-7 Sea Crystal and Luck Charm held). */
        private void sendSkinLists(int type) throws IOException {
            Msg m = new Msg(81).b(type).b(0).b(World.SKINS.length);
            for (int k = 0; k < World.SKINS.length; k++) {
                Object[] skin = World.SKINS[k];
                m.s((Integer) skin[0]).utf((String) skin[2]).utf((String) skin[3]).s((Integer) skin[1]).b(skinQuality[k]);
            }
            List<Item> gems = new ArrayList<>();
            for (Item it : inventory) {
                if (it.kind == 7 && (it.id == 2 || it.id == 5)) {
                    gems.add(it);
                }
            }
            m.b(gems.size());
            for (Item it : gems) {
                m.b(7).s(it.id).s(it.count).utf(it.name).s(it.icon);
            }
            send(m);
        }

        private int skinCost() {
            return skinCell < 1 ? 0 : 5000 * skinQuality[skinCell - 1];
        }

        /** 81: 0 opens the window, 1 puts a skin (kind 105, cell 0) or a gem (cells 1-5) in (arg 1) or out, 2 asks to upgrade the skin (type 4 prompt, code 1), 3 upgrades it: gold and one of each gem go, the quality rises (type 3, 5, 6). */
        private void skinUpgrade(byte sub, short id, byte kind, byte arg) throws IOException {
            if (sub == 0) {
                skinCell = -1;
                gemCells.clear();
                sendSkinLists(0);
            } else if (sub == 1) {
                int position;
                if (kind == 105) {
                    skinCell = arg == 1 ? id : -1;
                    position = 0;
                } else if (arg == 1 && !gemCells.contains(id) && gemCells.size() < 5) {
                    gemCells.add(id);
                    position = gemCells.size();
                } else {
                    position = gemCells.indexOf(id) + 1;
                    gemCells.remove((Short) id);
                }
                send(new Msg(81).b(1).b(kind).s(id).b(1).b(position).b(arg).i(skinCost()).s(50 + 10 * gemCells.size()).i(0));
            } else if (sub == 2) {
                if (skinCell < 1) {
                    shopResult("Put a skin in first.");
                    return;
                }
                send(new Msg(81).b(4).utf("Upgrade " + World.SKINS[skinCell - 1][2] + " for " + skinCost() + " gold?").s(1));
            } else if (sub == 3) {
                if (skinCell < 1) {
                    return;
                }
                int cost = skinCost();
                if (gold < cost) {
                    send(new Msg(81).b(3).b(1).s(skinCell).b(skinQuality[skinCell - 1]).utf("Not enough gold."));
                    return;
                }
                gold -= cost;
                for (short gem : gemCells) {
                    Item it = held(7, gem);
                    if (it != null) {
                        lose(it, 1);
                    }
                }
                skinQuality[skinCell - 1]++;
                send(new Msg(81).b(3).b(0).s(skinCell).b(skinQuality[skinCell - 1])
                        .utf(World.SKINS[skinCell - 1][2] + " is now of quality " + skinQuality[skinCell - 1] + "."));
                skinCell = -1;
                gemCells.clear();
                sendSkinLists(5);
                send(new Msg(81).b(6).b(50));
                sendStats();
            } else {
                log("skin upgrade step " + sub + " not served");
            }
        }

        // ---- journey map, dungeons ----

        /** 79 action 4: the journey map: title, then per stop of the route its name and state: the icon shown on a stop reached (the badge's), -1 for one not reached yet. */
        private void journeyMap() throws IOException {
            Msg m = new Msg(79).b(4).utf("Journey").b(World.JOURNEY.length);
            for (int k = 0; k < World.JOURNEY.length; k++) {
                m.utf(World.JOURNEY[k]).s(heroLevel >= 3 * k + 1 ? World.template(6).id : -1);   // the badge's icon is its template id
            }
            send(m);
        }

        /** 82 (the buttons of the dungeon list, which -74 action 0 opens): 1 opens the dungeon box (action 0), 3 asks for its entries (action 1), its rewards (action 3) and the counts (action 4), 2 (its leave button) leaves the party (-74 action 2). */
        private void dungeon(byte sub) throws IOException {
            if (sub == 1) {
                send(new Msg(82).b(0));
            } else if (sub == 3) {
                Msg m = new Msg(82).b(1).b(World.DUNGEONS.length);
                for (int k = 0; k < World.DUNGEONS.length; k++) {
                    m.b(k).utf(World.DUNGEONS[k]).s(k + 1).i(600 * (k + 1)).b(k);
                }
                send(m);
                send(new Msg(82).b(3).b(2).b(7).s(2).b(7).s(4));
                send(new Msg(82).b(4).s(0).s(3).s(held(7, 6) == null ? 0 : held(7, 6).count));
            } else if (sub == 2) {
                party.clear();
                send(new Msg(-74).b(2).s(1).utf("You left the party."));
            } else {
                log("dungeon step " + sub + " not served");
            }
        }

        // ---- axe minigame ----

        /** The axe minigame: the map in game mode 12, then three rounds of key sequences (-72). */
        private void startAxe() throws IOException {
            sendMap("Axe Trial", (byte) 12);
            axeRound = 0;
            axeRound();
        }

        private int axeRound;

        /** The level of the axe minigame's map, whose tile sheets the client asks for as images 20 + level and 70 + level. */
        static final int AXE_LEVEL = 14;

        /** -72 sub 0: a round: the keys to press, each as an image (int length, PNG), then the time in milliseconds. */
        private void axeRound() throws IOException {
            axeRound++;
            axeKeys = new byte[3 + axeRound];
            axeDone = 0;
            Msg m = new Msg(-72).b(0).b(axeKeys.length);
            for (int k = 0; k < axeKeys.length; k++) {
                axeKeys[k] = (byte) RANDOM.nextInt(4);
                byte[] image = World.png(16 + axeKeys[k], 16);    // one blank image size per key
                m.i(image.length).raw(image);
            }
            m.i(6000 + 1000 * axeKeys.length);
            send(m);
            log("axe round " + axeRound + ": keys " + java.util.Arrays.toString(axeKeys));
        }

        /** -72 (action 3): a key of the axe minigame; a wrong one fails the round (sub 1), the last right one wins it (sub 2) and 300 gold; after three rounds the game closes (sub 5). */
        private void axeKey(byte action, byte key) throws IOException {
            if (action != 3 || axeKeys == null) {
                log("minigame action " + action + " without a round");
                return;
            }
            if (key != axeKeys[axeDone]) {
                send(new Msg(-72).b(1));
            } else if (++axeDone < axeKeys.length) {
                return;
            } else {
                send(new Msg(-72).b(2));
                gold += 300;
                sendStats();
            }
            if (axeRound < 3) {
                axeRound();
            } else {
                axeKeys = null;
                send(new Msg(-72).b(5));
                backToTown((byte) 84);
            }
        }

        // ---- images ----

        /** -101 (image: id, PNG) and -93 (icon: category 7, id, PNG): blank images, 48 pixels square (monsters 1000-1999: 32 x 160, five frames; effect sheets 24000-25999: 160 x 240, a strip as wide and tall as the largest effect frame; the axe map's tile sheets), icons 24. */
        private void sendImage(int type, short id) throws IOException {
            if (type == -101 && id >= 1000 && id < 2000) {
                send(new Msg(-101).s(id).raw(World.png(32, 160)));     // a monster: a strip of 5 frames
            } else if (type == -101 && id >= 24000 && id < 26000) {
                send(new Msg(-101).s(id).raw(World.png(160, 240)));
            } else if (type == -101 && (id == 20 + AXE_LEVEL || id == 70 + AXE_LEVEL)) {
                send(new Msg(-101).s(id).raw(World.png(3 * 24, 10 * 24)));  // the axe level's tile sheets: 24-pixel tiles, ten to a column
            } else if (type == -101) {
                send(new Msg(-101).s(id).raw(World.png(48, 48)));
            } else {
                send(new Msg(-93).b(7).s(id).raw(World.png(24, 24)));
            }
        }
    }
}
