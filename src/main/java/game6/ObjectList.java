/*
 * Wraps a Vector as the object list used for buttons, effects and menus. Index-based calls check
 * bounds: get returns null, and set and removeAt do nothing, for an index outside the list instead
 * of throwing.
 */
package game6;

import java.util.Vector;

public final class ObjectList {
    
    private Vector items = new Vector();
    
    public ObjectList() {
    }
    
    public ObjectList(String name) {
    }
    
    public final void add(Object obj) {
        this.items.addElement(obj);
    }
    
    public final int size() {
        return this.items == null? 0 : this.items.size();
    }
    
    public final Object get(int index) {
        return index >= 0 && index < this.items.size()? this.items.elementAt(index) : null;
    }
    
    public final void set(Object obj, int index) {
        if (index >= 0 && index < this.items.size()) {
            this.items.setElementAt(obj, index);
        }
    }
    
    public final int indexOf(Object obj) {
        return this.items.indexOf(obj);
    }
    
    public final void removeAt(int index) {
        if (index >= 0 && index < this.items.size()) {
            this.items.removeElementAt(index);
        }
    }
    
    public final void remove(Object obj) {
        // Removes only the first occurrence found by equals; an absent object is ignored.
        this.items.removeElement(obj);
    }
    
    public final void clear() {
        this.items.removeAllElements();
    }
    
    public final void insert(Object obj, int index) {
        this.items.insertElementAt(obj, 0);
    }
}
