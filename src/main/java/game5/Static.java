package game5;

/**
 * Class registration: each class calls regClass with its number from its static initializer.
 */
public final class Static {

    public static boolean[] registered = new boolean[128];

    public static void regClass(int id) {
        if (id >= registered.length) {
            // Grows to exactly id + 1 entries; a negative id throws at the store below.
            boolean[] grown = new boolean[id + 1];
            System.arraycopy(registered, 0, grown, 0, registered.length);
            registered = grown;
        }
        registered[id] = true;
    }
}
