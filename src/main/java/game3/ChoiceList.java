package game3;

/**
 * A list of strings with two indices.
 */
public final class ChoiceList
{
	/** Entries of the list. */
    public String[] items;

    /**
     * Index of the chosen entry; not bounded here.
     */
    public int selected;

	/** {@code -1} by default. */
    public int index = -1;

}
