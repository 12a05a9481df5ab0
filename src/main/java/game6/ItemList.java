/*
 * Holds a names array, an index, and selected, which starts at -1.
 */
package game6;

public final class ItemList {
   public String[] names;
   public int index;
   public int selected = -1;
}
