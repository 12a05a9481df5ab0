/*
 * A Vector wrapper whose index-based get, set and removeAt ignore out-of-range indexes; get
 * returns null instead of throwing.
 */
package game4;

import java.util.Vector;

public final class ObjectList
{
  private Vector items = new Vector();
  
  public ObjectList() {}
  
  /**
   * The string argument is not read; it builds the same empty list.
   */
  public ObjectList(String ignored) {}
  
  public final void add(Object item)
  {
    this.items.addElement(item);
  }
  
  public final int size()
  {
    // size reports 0 even if items is null, though the other methods read items directly.
    if (this.items == null) {
      return 0;
    }
    return this.items.size();
  }
  
  public final Object get(int index)
  {
    if ((index >= 0) && (index < this.items.size())) {
      return this.items.elementAt(index);
    }
    return null;
  }
  
  public final void set(Object item, int index)
  {
    if ((index >= 0) && (index < this.items.size())) {
      this.items.setElementAt(item, index);
    }
  }
  
  public final int indexOf(Object item)
  {
    return this.items.indexOf(item);
  }
  
  public final void removeAt(int index)
  {
    if ((index >= 0) && (index < this.items.size())) {
      this.items.removeElementAt(index);
    }
  }
  
  public final void remove(Object item)
  {
    this.items.removeElement(item);
  }
  
  public final void clear()
  {
    this.items.removeAllElements();
  }
  
  /**
   * Always inserts at the front of the list.
   */
  public final void insertFirst(Object item, int index)
  {
    this.items.insertElementAt(item, 0);
  }
}
