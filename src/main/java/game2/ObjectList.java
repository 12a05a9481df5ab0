package game2;

import java.util.Vector;

/**
 * Generic, growable list used throughout the game (inventories, screen stacks,
 * menus, actor lists, ...).  Backed by {@link Vector}.
 */
public final class ObjectList {

    private Vector items = new Vector();

    /** The tag argument is ignored. */
    public ObjectList(String tag) {
    }

    /** Creates an empty list. */
    public ObjectList() {
    }

    /** Appends an item to the end of the list. */
    public final void add(Object o) {
        this.items.addElement(o);
    }

    /** Number of items currently held. */
    public final int size() {
        return this.items == null ? 0 : this.items.size();
    }

    /** Item at the given index, or null when out of range. */
    public final Object get(int index) {
        return index >= 0 && index < this.items.size() ? this.items.elementAt(index) : null;
    }

    /** Replaces the item at the given index (no-op when out of range). */
    public final void set(Object o, int index) {
        if (index >= 0 && index < this.items.size()) {
            this.items.setElementAt(o, index);
        }
    }

    /** Index of the first occurrence of the given object, or -1. */
    public final int indexOf(Object o) {
        return this.items.indexOf(o);
    }

    /** Removes the element at the given index (no-op when out of range). */
    public final void removeAt(int index) {
        if (index >= 0 && index < this.items.size()) {
            this.items.removeElementAt(index);
        }
    }

    /** Removes the first occurrence of the given object, if present. */
    public final void remove(Object o) {
        this.items.removeElement(o);
    }

    /** Removes all items from the list. */
    public final void clear() {
        this.items.removeAllElements();
    }

    /** Inserts the item at the front of the list; the index argument is ignored. */
    public final void insert(Object o, int index) {
        this.items.insertElementAt(o, 0);
    }
}
