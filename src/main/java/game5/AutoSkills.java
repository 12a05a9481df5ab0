package game5;

/**
 * Nothing in this class assigns entries, so it starts null.
 */
public class AutoSkills {
    public static short[][] entries;
}
