package game5;

/**
 * A single key value kept in an object; nothing here reads or sets it.
 */
public class GhostInput {
    public int key;
}
