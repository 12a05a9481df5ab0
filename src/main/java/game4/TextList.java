/*
 * Text lines with a count and a selected index; -1 means none.
 */
package game4;

public final class TextList {

	public String[] lines;
	public int count;
	public int selectedIndex = -1;
}
