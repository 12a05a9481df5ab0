/*
 * Stand-in game server for the MIDP client in src/main/java/game5, for running and testing the
 * client on this machine. It is not the real server: it keeps one small world in memory and answers
 * the client's requests with what the client's handlers read.
 *
 * Start:  java stubs/GameServer.java [port]      (port defaults to 2229; needs only a JDK 11+)
 * The client reaches it through its `server` setting "ip-port", e.g. 127.0.0.1-2229.
 *
 * Wire format (the client's own, see game5 AccountService and Camera2), both directions:
 *   type byte, unsigned short payload length, payload.
 * Payload values are big-endian DataOutputStream values; strings are writeUTF.
 *
 * Requests and what answers them (request type -> reply types), as numbered in game5 Camera2:
 *   -27  opening message of a connection              -> none
 *    -4  login (byte mode, UTF user, UTF password)     -> -59 for a new quick account, -4 characters
 *   -10  choose character (short id)                   -> -10 own player, 0 map, 1 units on the map
 *    85  map loaded                                    -> 1 units on the map
 *    86  map title shown                               -> none
 *    -5  player/NPC info (short id)                    -> -5
 *     4  monster info (short id)                       -> 4
 *     6  own position (short x, short y)               -> none (kept for the next map answer)
 *    17  chat line (UTF text)                          -> 17 speech bubble of the own player
 *   -69  open chat channel (byte channel)              -> -69 channel name and type
 * Every other request is printed as "not served" with its bytes, so the answers can be added as
 * the client's handlers for them are read.
 */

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
import java.util.List;

public class GameServer {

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

    /** One unit of the world: a player (type 0), monster (1) or NPC (2). */
    static final class Unit {
        final short id;
        final byte type;
        final String name;
        short x;
        short y;
        final short level;
        final int maxHp;
        String talk;

        Unit(int id, int type, String name, int x, int y, int level, int maxHp) {
            this.id = (short) id;
            this.type = (byte) type;
            this.name = name;
            this.x = (short) x;
            this.y = (short) y;
            this.level = (short) level;
            this.maxHp = maxHp;
        }
    }

    /** The world: one map with its other players, NPCs and monsters. */
    static final class World {
        static final short MAP_ID = 1;
        static final String MAP_TITLE = "Harbor Town";
        static final int MAP_WIDTH = 30;   // tiles
        static final int MAP_HEIGHT = 20;  // tiles
        static final List<Unit> UNITS = new ArrayList<>();

        static {
            UNITS.add(new Unit(101, 0, "Mira", 200, 180, 12, 900));
            UNITS.add(new Unit(102, 0, "Tobin", 320, 260, 8, 640));
            Unit keeper = new Unit(1, 2, "Shopkeeper", 120, 120, 1, 100);
            keeper.talk = "Welcome! Take a look at my goods.";
            UNITS.add(keeper);
            Unit guard = new Unit(2, 2, "Harbor Guard", 400, 120, 1, 100);
            guard.talk = "The sea is rough beyond the harbor.";
            UNITS.add(guard);
            UNITS.add(new Unit(201, 1, "Crab", 500, 300, 3, 120));
            UNITS.add(new Unit(202, 1, "Crab", 540, 340, 3, 120));
            UNITS.add(new Unit(203, 1, "Sea Rat", 600, 280, 5, 200));
        }

        static Unit find(short id, byte type) {
            for (Unit u : UNITS) {
                if (u.id == id && u.type == type) {
                    return u;
                }
            }
            return null;
        }

        /** Tile data of the map: short width, short height, then width*height tile bytes row by row (0 free, 1 wall on the border). */
        static byte[] tiles() throws IOException {
            Msg m = new Msg((byte) 0);
            m.s(MAP_WIDTH).s(MAP_HEIGHT);
            for (int row = 0; row < MAP_HEIGHT; row++) {
                for (int col = 0; col < MAP_WIDTH; col++) {
                    boolean border = row == 0 || col == 0 || row == MAP_HEIGHT - 1 || col == MAP_WIDTH - 1;
                    m.b(border ? 1 : 0);
                }
            }
            return m.bytes();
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

    /** One connected client. */
    static final class Session implements Runnable {
        private final Socket socket;
        private final int number;
        private DataOutputStream out;
        private String account = "";
        private short heroId;
        private String heroName = "";
        private short heroX = 160;
        private short heroY = 200;
        private int heroHp = 1000;
        private final int heroMaxHp = 1000;
        private int gold = 5000;

        Session(Socket socket, int number) {
            this.socket = socket;
            this.number = number;
            this.heroId = (short) (1000 + number);
        }

        public void run() {
            log("connected");
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                while (true) {
                    byte type = in.readByte();
                    byte[] data = new byte[in.readUnsignedShort()];
                    in.readFully(data);
                    handle(type, data);
                }
            } catch (EOFException ex) {
                log("closed");
            } catch (IOException ex) {
                log("closed: " + ex.getMessage());
            } finally {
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
            synchronized (this) {
                out.writeByte(m.type);
                out.writeShort(data.length);
                out.write(data);
                out.flush();
            }
        }

        private void handle(byte type, byte[] data) throws IOException {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            switch (type) {
                case -27:
                    break;
                case -4:
                    login(in.readByte(), in.readUTF(), in.readUTF());
                    break;
                case -10:
                    enterWorld(in.readShort());
                    break;
                case 85:
                    sendUnits();
                    break;
                case 86:
                    break;
                case -5:
                    sendUnitInfo(in.readShort());
                    break;
                case 4:
                    sendMonster(in.readShort());
                    break;
                case 6:
                    heroX = in.readShort();
                    heroY = in.readShort();
                    break;
                case 17:
                    chat(in.readUTF());
                    break;
                case -69:
                    openChannel(in.readByte());
                    break;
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

        /** Mode 0 logs in with user and password; mode 1 with an empty user makes a quick account first. */
        private void login(byte mode, String user, String password) throws IOException {
            if (user.length() == 0) {
                user = "guest" + number;
                password = "pw" + number;
                send(new Msg((byte) -59).utf(user).utf(password));
            }
            account = user;
            heroName = user;
            log("login " + account + " (mode " + mode + ")");
            sendCharacters();
        }

        /** -4: the account's characters: count, then per character id, name, kind, power, head, body, weapon, slots, owner. */
        private void sendCharacters() throws IOException {
            Msg m = new Msg((byte) -4);
            m.b(1);
            m.s(heroId).utf(heroName).b(0).s(10).s(1).s(1).s(-1);
            m.b(0);      // equipment slots
            m.b(0);      // no owner data
            send(m);
        }

        private void enterWorld(short id) throws IOException {
            log("enters the world as " + heroName + " (" + id + ")");
            sendOwnPlayer();
            sendMap();
            sendUnits();
        }

        /** -10: the own player, read by PacketHandler.onCmdMinus10. */
        private void sendOwnPlayer() throws IOException {
            Msg m = new Msg((byte) -10);
            m.s(0);                         // screen layer
            m.utf(heroName);
            m.i(heroX).i(heroY);
            m.i(0);                         // pending hits
            m.i(heroHp);
            m.s(1);                         // type id
            m.s(0);                         // xp value
            m.s(10);                        // level
            m.s(0);                         // xp bonus
            m.i(gold);
            m.b(0);                         // role
            m.i(0);                         // stat
            m.s(100);                       // max power
            m.b(2);                         // direction
            m.b(0);                         // skipped byte
            m.b(World.MAP_ID);              // map id
            m.b(0);                         // rank
            m.b(0);                         // skill bars: none (read by onCmdMinus78)
            m.s(0);                         // extra range
            m.b(0);                         // spawn/alt sequences: none
            m.b(1).b(25).i(0);              // one stat item: id 25 (bonus) = 0
            m.s(-1).s(-1).s(-1).s(-1);      // four slots
            send(m);
        }

        /** 0: the map, read by PacketHandler.onCmd0 and enterLevel. */
        private void sendMap() throws IOException {
            byte[] tiles = World.tiles();
            Msg m = new Msg((byte) 0);
            m.s(World.MAP_ID);              // map (channel) id
            m.b(0);                         // stage kind
            m.b(0);                         // player role
            m.s(heroX).s(heroY);
            m.i(heroHp).i(heroMaxHp).i(100).i(100);
            m.b(1);                         // map with tile data
            m.b(0);                         // game mode
            m.i(tiles.length).raw(tiles);
            m.i(0);                         // no overlay data
            m.b(2);                         // map labels: to the east and south exits
            m.utf("East Road").s(World.MAP_WIDTH * 24 - 40).s(200);
            m.utf("Beach").s(300).s(World.MAP_HEIGHT * 24 - 40);
            m.b(0).s(World.MAP_ID);         // zone type, zone id
            m.b(-1).b(0).b(0);              // no background, mode, ambient
            m.utf(World.MAP_TITLE);
            send(m);
        }

        /** 1: positions of the map's units, type, id, x, y each; the client asks for the ones it does not know. */
        private void sendUnits() throws IOException {
            Msg m = new Msg((byte) 1);
            for (Unit u : World.UNITS) {
                m.b(u.type).s(u.id).s(u.x).s(u.y);
            }
            send(m);
        }

        /** -5: a player or NPC, read by PacketHandler.onCmdMinus5. */
        private void sendUnitInfo(short id) throws IOException {
            Unit u = World.find(id, (byte) 0);
            if (u == null) {
                u = World.find(id, (byte) 2);
            }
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
            m.s(u.level).i(u.maxHp).i(u.maxHp);
            m.s(0);                         // variant
            m.i(0);                         // exp
            m.b(0);                         // move type
            m.b(0);                         // job
            m.b(0);                         // skipped byte
            if (u.type == 2) {
                m.utf(u.name).utf(u.talk);
            }
            m.b(0);                         // extra
            m.s(-1).s(-1).s(-1).s(-1);      // bays
            send(m);
        }

        /** 4: a monster, read by PacketHandler.onCmd4. */
        private void sendMonster(short id) throws IOException {
            Unit u = World.find(id, (byte) 1);
            if (u == null) {
                log("monster asked for unknown id " + id);
                return;
            }
            Msg m = new Msg((byte) 4);
            m.s(u.id);
            m.s(u.level);                   // kind
            m.s(u.x).s(u.y);
            m.s(u.level);
            m.i(u.maxHp).i(u.maxHp);
            m.s(0);                         // action param
            m.s(0);                         // pcode
            m.b(0);                         // flag
            send(m);
        }

        /** 17: the own player's speech bubble with the line typed. */
        private void chat(String text) throws IOException {
            log(heroName + " says: " + text);
            send(new Msg((byte) 17).s(heroId).b(0).utf(text));
        }

        /** -69: the chat channel opened: its name and type. */
        private void openChannel(byte channel) throws IOException {
            send(new Msg((byte) -69).utf(channel == 2 ? "World" : "Clan").s(channel));
        }
    }
}
