/*
 * String array with count and selected index, starting at -1.
 */
package game5;

public final class ListEntry {
    public String[] items;
    public int count;
    public int selectedIndex = -1;
}
