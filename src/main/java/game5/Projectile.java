package game5;

public class Projectile {
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int boundX;
    public int boundY;
    public int arrivalAge;
    public int age;
    public int lifetime;
    public int duration;
    public int frame;
    public int kind;
    public int mode;
    public int phase;
    public int speed;
    public int dir;
    public int flag;
    public int tint;
    public boolean dead;
    public int targetX;
    public int targetY;
    public Actor target;

    public Projectile() {
    }

    public Projectile(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Each call moves by (vx, vy) and adds 1 to age. It never stops at boundX, boundY, the target
     * or lifetime; callers decide when the projectile ends.
     */
    public void update() {
        this.x += this.vx;
        this.y += this.vy;
        this.age++;
    }
}
