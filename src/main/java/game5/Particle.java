package game5;

public class Particle {
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int age;
    public int life;
    public int lifetime;
    public int frame;
    public int kind;
    public int phase;
    public int state;
    public int variant;
    public int dir;
    public int layer;
    public int width;
    public int height;
    public int color;
    public int counter;
    public int delay;
    public int step;
    public int style;
    public int mode;
    public int type;
    public int group;
    public int size;
    public int flip;
    public int dirX;
    public int baseY;
    public int startY;
    public int row;
    public int initialX;
    public int initialY;
    public int fadeAt;
    public int popMode;
    public boolean hidden;
    public int flag;
    public boolean dead;
    public Actor target;
    public TileImage sheet;
    // Map marker (arrow) sprites: the label text, where it is drawn and its text anchor, and the
    // vertical bob direction (dirX is the horizontal one).
    public String label;
    public int labelX, labelY, anchor, dirY;
    // Race track tiles: the tile variant (0..6) and a marked tile.
    public int rand;
    public boolean flagged;
    // A swinging piece (the minigame axe): its swing angle and its offset from the pivot.
    public int angle, offsetX, offsetY;

    /**
     * Every field starts at zero, false or null.
     */
    public Particle() {
    }

    public Particle(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Each call moves by one step of (vx, vy) and adds 1 to age, e.g. x 10 with vx 3 gives 13. It
     * never checks life, lifetime or dead; callers end the particle.
     */
    public void update() {
        this.x += this.vx;
        this.y += this.vy;
        this.age++;
    }
}
