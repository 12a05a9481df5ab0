package game5;

import java.util.Random;

import javax.microedition.rms.RecordStore;

/**
 * Random numbers, angles in whole degrees with sine and cosine scaled by 1000, and the phone's
 * record stores (one record of bytes per store name).
 */
public final class MathUtil {

    private static Random rnd;
    private static int[] sinTable;

    static {
        init();
    }

    public static void init() {
        rnd = new Random();
        sinTable = new int[360];
        for (int a = 0; a < 360; a++) {
            // Adding 0.5 before flooring rounds the value, so 30° gives 500 and 45° gives 707.
            sinTable[a] = (int) Math.floor(Math.sin(Math.toRadians(a)) * 1000 + 0.5);
        }
    }

    // --- random numbers ---

    /** 0 up to n - 1. */
    public static int random(int n) {
        // n must be positive, because Random.nextInt(n) throws otherwise.
        return rnd.nextInt(n);
    }

    /** from up to to - 1. */
    public static int random(int from, int to) {
        // to must be greater than from; from itself can come up but to cannot.
        return from + rnd.nextInt(to - from);
    }

    /** -(n - 1) up to n - 1. */
    public static int randomSigned(int n) {
        // The remainder keeps the sign of nextInt(), which gives the signed range. An n of 0
        // throws ArithmeticException.
        return rnd.nextInt() % n;
    }

    public static int randomSigned(int from, int to) {
        // Unlike randomSigned(n), this gives the plain from..to - 1 range with no sign.
        return random(from, to);
    }

    public static int randomInt(int n) {
        return random(n);
    }

    public static int randomInt(int from, int to) {
        return random(from, to);
    }

    public static int randomBelow(int n) {
        return random(n);
    }

    public static int nextInt(int n) {
        return random(n);
    }

    public static int rand(int n) {
        return random(n);
    }

    public static int chance(int n) {
        return random(n);
    }

    public static int cycle(int n) {
        return random(n);
    }

    public static int randomRange(int n) {
        return random(n);
    }

    public static int randomRange(int from, int to) {
        return random(from, to);
    }

    public static int randomBetween(int from, int to) {
        return random(from, to);
    }

    public static int between(int from, int to) {
        return random(from, to);
    }

    public static int randRange(int from, int to) {
        return random(from, to);
    }

    public static int range(int from, int to) {
        return random(from, to);
    }

    public static int nextRange(int from, int to) {
        return random(from, to);
    }

    public static int randomCount(int from, int to) {
        return random(from, to);
    }

    public static int randomStep(int from, int to) {
        return random(from, to);
    }

    public static int randomOffset(int n) {
        return randomSigned(n);
    }

    public static int randomOffset(int from, int to) {
        return random(from, to);
    }

    public static int randomSpread(int n) {
        return randomSigned(n);
    }

    public static int randomSpread(int from, int to) {
        return random(from, to);
    }

    public static int spread(int n) {
        return randomSigned(n);
    }

    public static int randSigned(int n) {
        return randomSigned(n);
    }

    public static int nextSigned(int n) {
        return randomSigned(n);
    }

    public static int randomPlusMinus(int n) {
        return randomSigned(n);
    }

    public static int nextSign(int n) {
        return randomSigned(n);
    }

    // --- numbers ---

    public static int abs(int value) {
        // Integer.MIN_VALUE has no positive counterpart and stays negative.
        return value < 0 ? -value : value;
    }

    /** The whole part of the square root. */
    public static int sqrt(int value) {
        if (value <= 0) {
            return 0;
        }
        int root = (int) Math.sqrt(value);
        // These two loops correct any floating-point rounding in Math.sqrt: 24 gives 4 and 25
        // gives 5.
        while (root * root > value) {
            root--;
        }
        while ((root + 1) * (root + 1) <= value) {
            root++;
        }
        return root;
    }

    // --- angles ---

    /** The angle in 0..359. */
    public static int normalizeAngle(int angle) {
        angle %= 360;
        // Java's % keeps the sign, so -90 stays -90 and then becomes 270.
        return angle < 0 ? angle + 360 : angle;
    }

    public static int wrapAngle(int angle) {
        return normalizeAngle(angle);
    }

    public static int normalize(int angle) {
        return normalizeAngle(angle);
    }

    public static int angleIndex(int angle) {
        return normalizeAngle(angle);
    }

    /** Sine of the angle, times 1000. */
    public static int sin(int angle) {
        return sinTable[normalizeAngle(angle)];
    }

    /** Cosine of the angle, times 1000. */
    public static int cos(int angle) {
        // The cosine reuses the sine table shifted by 90 degrees.
        return sinTable[normalizeAngle(angle + 90)];
    }

    public static int sinScaled(int angle) {
        return sin(angle);
    }

    public static int cosScaled(int angle) {
        return cos(angle);
    }

    /** The angle (0..359) of the direction dx, dy: the one whose cosine and sine point closest. */
    public static int angle(int dx, int dy) {
        int best = 0;
        long bestDot = Long.MIN_VALUE;
        for (int a = 0; a < 360; a++) {
            // The long products cannot overflow for any int dx, dy. For dx = dy = 0 every dot is
            // 0, so the result is 0.
            long dot = (long) dx * cos(a) + (long) dy * sin(a);
            if (dot > bestDot) {
                bestDot = dot;
                best = a;
            }
        }
        return best;
    }

    public static int angleBetween(int dx, int dy) {
        return angle(dx, dy);
    }

    public static int angleOf(int dx, int dy) {
        return angle(dx, dy);
    }

    public static int angleTo(int dx, int dy) {
        return angle(dx, dy);
    }

    // --- map objects ---

    /** Whether the two boxes (width by height around x, y) overlap once each moves by dx, dy. */
    public static boolean collides(Actor a, Actor b) {
        // x and y are box centres. Each half-extent sum is rounded down by integer division, and
        // boxes that only touch do not count as overlapping.
        return abs(a.x + a.dx - b.x - b.dx) < (a.width + b.width) / 2
                && abs(a.y + a.dy - b.y - b.dy) < (a.height + b.height) / 2;
    }

    public static boolean overlaps(Actor a, Actor b) {
        return collides(a, b);
    }

    /** Sorts the list by y, lowest first, so that nearer objects are drawn last. */
    public static void sortByY(ObjectList2 list) {
        // This is an insertion sort, so objects with equal y keep their order.
        for (int i = 1; i < list.size(); i++) {
            Actor actor = (Actor) list.get(i);
            int j = i - 1;
            while (j >= 0 && ((Actor) list.get(j)).y > actor.y) {
                list.set(list.get(j), j + 1);
                j--;
            }
            list.set(actor, j + 1);
        }
    }

    // --- record stores ---

    /** The bytes saved under the name, or null when there are none. */
    public static byte[] loadRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            // Only record 1 is ever read.
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            // A missing store or any record store error gives null.
            return null;
        }
    }

    public static byte[] readResource(String name) {
        return loadRecord(name);
    }

    /** Saves the bytes under the name, replacing what was saved before. */
    public static void saveRecord(String name, byte[] data) {
        try {
            // The store is created if it does not exist.
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // Failures, including a null data array, are printed and otherwise dropped; the caller
            // is not told.
            e.printStackTrace();
        }
    }

    public static void saveBytes(String name, byte[] data) {
        saveRecord(name, data);
    }

    public static void saveSetting(String name, byte[] data) {
        saveRecord(name, data);
    }
}
