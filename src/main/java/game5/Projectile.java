package game5;

public class Projectile {
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int boundX;
    public int boundY;
    public int scale;
    public int age;
    public int lifetime;
    public int duration;
    public int frame;
    public int kind;
    public int mode;
    public int phase;
    public int speed;
    public int targetX;
    public int targetY;
    public Actor target;

    public void update() {
        this.x += this.vx;
        this.y += this.vy;
        this.age++;
    }
}
