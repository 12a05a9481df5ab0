package game5;

public class Cooldown {
    public long startTime;
    public long remaining;
    public int duration;
    public byte group;

    /**
     * Returns the one Cooldown kept per id in Player2.variables, under the id as text, and creates
     * an empty one on first use.
     */
    public static Cooldown get(int id) {
        String key = String.valueOf(id);
        Cooldown cooldown;
        if ((cooldown = (Cooldown) Player2.variables.get(key)) == null) {
            cooldown = new Cooldown();
            Player2.variables.put(key, cooldown);
        }
        return cooldown;
    }

    public final boolean isReady() {
        return this.remaining <= 0;
    }
}
