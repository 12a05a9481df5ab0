package game5;

import java.util.Hashtable;

/**
 * Table of objects by text key.
 */
public final class Cache extends Hashtable {

    /**
     * Returns null for an absent key; a null name throws NullPointerException, as Hashtable does.
     */
    public final Object getByName(String name) {
        return get(name);
    }
}
