package game5;

public class Ailment {
    /**
     * kind starts at 0, Java's default for an int field, until something assigns it.
     */
    public int kind;
}
