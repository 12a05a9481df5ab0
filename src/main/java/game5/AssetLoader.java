package game5;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Images that the server sends on request. Each bank holds the images of one id range under the
 * id less the range's base (the base is the bank's name); the incoming-message handler fills them.
 */
public final class AssetLoader {

    /**
     * Each bank maps the decimal string of a local id to its SlotLayout.
     */
    public static Cache bank0 = new Cache();
    public static Cache bank1000 = new Cache();
    public static Cache bank2000 = new Cache();
    public static Cache bank3000 = new Cache();
    public static Cache bank4000 = new Cache();
    public static Cache bank4500 = new Cache();
    public static Cache bank5000 = new Cache();
    public static Cache bank6000 = new Cache();
    public static Cache bank6500 = new Cache();
    public static Cache bank7000 = new Cache();
    public static Cache bank8000 = new Cache();
    public static Cache bank9000 = new Cache();
    public static Cache bank10000 = new Cache();
    public static Cache bank20000 = new Cache();
    public static Cache bank22000 = new Cache();
    public static Cache bank23000 = new Cache();
    public static Cache bank24000 = new Cache();
    public static Cache bank25000 = new Cache();
    // Category 7 images, by their own id.
    public static Cache icons = new Cache();

    /**
     * The entry of image id in the bank whose base is offset. A missing entry is added empty and
     * asked for from the server; its template is null until the image arrives.
     */
    public static SlotLayout load(short id, Cache bank, short offset) {
        String key = String.valueOf(id);
        SlotLayout layout = (SlotLayout) bank.get(key);
        if (layout == null) {
            layout = new SlotLayout();
            bank.put(key, layout);
            // The empty entry is stored before the request, so later calls for the same id find it
            // and the server is asked only once.
            Network.getInstance().requestImage((short) (id + offset));
        }
        // Every lookup refreshes the timestamp, which release compares against its cutoff.
        layout.timestamp = System.currentTimeMillis();
        return layout;
    }

    /**
     * The entry of image id + offset, from the bank of its range as the handler stores it.
     */
    public static SlotLayout load(short id, short offset) {
        int full = id + offset;
        // Bases are checked from highest to lowest, so each id goes to the largest base that is
        // not above it.
        if (full >= 26000) {
            // Ids from 26000 up share bank10000 with base 16000, so they are stored from key 10000
            // up. Ids 10000 to 19999 use keys below 10000, so the two never collide. For example,
            // 26500 is stored as 10500 and requested as 26500.
            return load((short) (full - 16000), bank10000, (short) 16000);
        } else if (full >= 25000) {
            return load((short) (full - 25000), bank25000, (short) 25000);
        } else if (full >= 24000) {
            return load((short) (full - 24000), bank24000, (short) 24000);
        } else if (full >= 23000) {
            return load((short) (full - 23000), bank23000, (short) 23000);
        } else if (full >= 22000) {
            return load((short) (full - 22000), bank22000, (short) 22000);
        } else if (full >= 21000) {
            // Ids 21000 to 21999 go to bank4000 under their full id with base 0. Their keys
            // therefore stay apart from ids 4000 to 4499, which are stored as 0 to 499, and the
            // request uses the full id.
            return load((short) full, bank4000, (short) 0);
        } else if (full >= 20000) {
            return load((short) (full - 20000), bank20000, (short) 20000);
        } else if (full >= 10000) {
            return load((short) (full - 10000), bank10000, (short) 10000);
        } else if (full >= 9000) {
            return load((short) (full - 9000), bank9000, (short) 9000);
        } else if (full >= 8000) {
            return load((short) (full - 8000), bank8000, (short) 8000);
        } else if (full >= 7000) {
            return load((short) (full - 7000), bank7000, (short) 7000);
        } else if (full >= 6500) {
            return load((short) (full - 6500), bank6500, (short) 6500);
        } else if (full >= 6000) {
            return load((short) (full - 6000), bank6000, (short) 6000);
        } else if (full >= 5000) {
            return load((short) (full - 5000), bank5000, (short) 5000);
        } else if (full >= 4500) {
            return load((short) (full - 4500), bank4500, (short) 4500);
        } else if (full >= 4000) {
            return load((short) (full - 4000), bank4000, (short) 4000);
        } else if (full >= 3000) {
            return load((short) (full - 3000), bank3000, (short) 3000);
        } else if (full >= 2000) {
            return load((short) (full - 2000), bank2000, (short) 2000);
        } else if (full >= 1000) {
            return load((short) (full - 1000), bank1000, (short) 1000);
        }
        // Ids below 1000, including negative sums, stay in bank0 under the id itself.
        return load((short) full, bank0, (short) 0);
    }

    /**
     * The category 7 image id; asked for from the server when missing, like load.
     */
    public static SlotLayout loadIcon(short id) {
        String key = String.valueOf(id);
        SlotLayout layout = (SlotLayout) icons.get(key);
        if (layout == null) {
            layout = new SlotLayout();
            icons.put(key, layout);
            // Icons have their own cache and their own request, separate from requestImage.
            Network.getInstance().requestIcon(id);
        }
        layout.timestamp = System.currentTimeMillis();
        return layout;
    }

    /** True while the scene-loading screen waits: downloaded images then count in its load queue. */
    public static boolean isLoadingScreen() {
        return GameScreen.currentScreen == GameScreen.session;
    }

    /**
     * Drops the entries of the bank not used for the given number of seconds, or all of them.
     */
    public static void release(Cache bank, int seconds, boolean all) {
        // Multiplying by 1000L keeps the cutoff in long, so large second counts do not overflow
        // int.
        long oldest = System.currentTimeMillis() - seconds * 1000L;
        // Keys are gathered first and removed afterwards, so the bank is not changed while its
        // keys are being enumerated.
        Vector stale = new Vector();
        for (Enumeration keys = bank.keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            // With all set, the cast and timestamp check are skipped. Otherwise every entry must
            // be a SlotLayout.
            if (all || ((SlotLayout) bank.get(key)).timestamp < oldest) {
                stale.addElement(key);
            }
        }
        for (int i = 0; i < stale.size(); i++) {
            bank.remove(stale.elementAt(i));
        }
    }

    /**
     * Like release, for a bank whose entries are groups of images (SlotLayout[]) used together:
     * a group goes when none of its images was used for the given number of seconds.
     */
    public static void releaseGroup(Cache bank, int seconds, boolean all) {
        long oldest = System.currentTimeMillis() - seconds * 1000L;
        Vector stale = new Vector();
        for (Enumeration keys = bank.keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            // An empty group counts as unused and is always dropped.
            SlotLayout[] group = (SlotLayout[]) bank.get(key);
            boolean used = false;
            for (int i = 0; i < group.length; i++) {
                if (group[i].timestamp >= oldest) {
                    used = true;
                }
            }
            if (all || !used) {
                stale.addElement(key);
            }
        }
        for (int i = 0; i < stale.size(); i++) {
            bank.remove(stale.elementAt(i));
        }
    }
}
