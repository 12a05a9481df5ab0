/*
 * Wraps a Vector so index-based calls tolerate bad indexes: get returns null, while set and
 * removeAt do nothing.
 */
package game5;

import java.util.Vector;

public final class ObjectList2 {
	private Vector items;

	/**
	 * mapName is not used; this behaves like the no-argument constructor.
	 */
	public ObjectList2(String mapName) {
		this.items = new Vector();
	}

	public ObjectList2()
	{
		this.items = new Vector();
	}

	public final void add(Object item) {
		this.items.addElement(item);
	}

	public final int size() {
		return this.items == null ? 0 : this.items.size();
	}

	public final Object get(int index) {
		return index >= 0 && index < this.items.size() ? this.items.elementAt(index) : null;
	}

	public final void set(Object item, int index) {
		if (index >= 0 && index < this.items.size()) {
			this.items.setElementAt(item, index);
		}

	}

	public final int indexOf(Object item) {
		return this.items.indexOf(item);
	}

	public final void removeAt(int index) {
		if (index >= 0 && index < this.items.size()) {
			this.items.removeElementAt(index);
		}

	}

	public final void remove(Object item) {
		this.items.removeElement(item);
	}

	public final void clear() {
		this.items.removeAllElements();
	}

	/**
	 * The index argument is ignored; the item always goes to position 0.
	 */
	public final void addFirst(Object item, int index) {
		this.items.insertElementAt(item, 0);
	}
}
