/*
 * Wraps a Vector with index-checked access: get returns null, and set and removeAt do nothing, for
 * an index outside 0 to size - 1. add, remove, indexOf, clear and insert pass straight to the
 * Vector.
 */
package game3;

import java.util.Vector;

public final class ElementList
{

    public final void add(Object Bill)
    {
        items.addElement(Bill);
    }

    public final int size()
    {
        // size tolerates a null Vector and reports 0; the other methods use the Vector directly.
        if(items == null)
            return 0;
        else
            return items.size();
    }

    public final Object get(int i)
    {
        if(i < 0 || i >= items.size())
            return null;
        else
            return items.elementAt(i);
    }

    public final void set(Object obj, int unit)
    {
        if(unit < 0 || unit >= items.size())
        {
            return;
        } else
        {
            items.setElementAt(obj, unit);
            return;
        }
    }

    public final int indexOf(Object obj)
    {
        // Returns -1 when the object is absent, as Vector.indexOf does.
        return items.indexOf(obj);
    }

    public final void removeAt(int i)
    {
        if(i < 0 || i >= items.size())
        {
            return;
        } else
        {
            items.removeElementAt(i);
            return;
        }
    }

    public final void remove(Object obj)
    {
        items.removeElement(obj);
    }

    public final void clear()
    {
        items.removeAllElements();
    }

    // always inserts at the front; the index is not used
    public final void insert(Object obj, int unit)
    {
        items.insertElementAt(obj, 0);
    }

    private Vector items;

    public ElementList(String loadPath)
    {
        items = new Vector();
    }

    public ElementList()
    {
        items = new Vector();
    }
}
