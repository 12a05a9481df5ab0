/*
 * Builds an animated effect actor, extending Actor3, from an effect id, a variant, a position and
 * a direction. Each constructor fills the same 15-entry frame table, stores its arguments, sets
 * state to 1 and calls initState last. The targeted constructor first looks up another Actor2 and
 * copies its position into offsetX and offsetY before spawning. A static block fills a colour
 * table that all instances share.
 */
package game3;

public final class AnimationEffect extends Actor3
{

    public AnimationEffect(short effectId, byte variant, int x, int y, int speed, byte direction, Actor2 owner)
    {
        // The value at index i equals i / 3, so each frame number from 0 to 4 lasts three steps.
        // For example, index 7 gives 2 and index 14 gives 4. Indexes 0 to 2 keep Java's default of
        // 0.
        int[] sequence = new int[15];
        sequence[3] = 1;
        sequence[4] = 1;
        sequence[5] = 1;
        sequence[6] = 2;
        sequence[7] = 2;
        sequence[8] = 2;
        sequence[9] = 3;
        sequence[10] = 3;
        sequence[11] = 3;
        sequence[12] = 4;
        sequence[13] = 4;
        sequence[14] = 4;
        frameSequence = sequence;
        frame = 0;
        mode = 0;
        this.effectId = effectId;
        this.variant = variant;
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.speed = speed;
        // Only this constructor and the targeted one record a start time and a speed. The other
        // constructors leave both at 0.
        startTime = Game.currentTime;
        this.owner = owner;
        state = 1;
        // state is set to 1 before initState runs, and every constructor that completes ends in
        // this order.
        initState();
    }

    /**
     * Unlike the first constructor, this one takes no speed, so speed and startTime stay 0.
     */
    public AnimationEffect(short effectId, byte variant, int x, int y, byte direction, Actor2 owner)
    {
        int[] sequence = new int[15];
        sequence[3] = 1;
        sequence[4] = 1;
        sequence[5] = 1;
        sequence[6] = 2;
        sequence[7] = 2;
        sequence[8] = 2;
        sequence[9] = 3;
        sequence[10] = 3;
        sequence[11] = 3;
        sequence[12] = 4;
        sequence[13] = 4;
        sequence[14] = 4;
        frameSequence = sequence;
        frame = 0;
        mode = 0;
        this.effectId = effectId;
        this.variant = variant;
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.owner = owner;
        state = 1;
        initState();
    }

    // Only the position is taken from the arguments; the other values are fixed.
    public AnimationEffect(short effectIdArg, byte variantArg, int x, int y, byte directionArg)
    {
        int[] sequence = new int[15];
        sequence[3] = 1;
        sequence[4] = 1;
        sequence[5] = 1;
        sequence[6] = 2;
        sequence[7] = 2;
        sequence[8] = 2;
        sequence[9] = 3;
        sequence[10] = 3;
        sequence[11] = 3;
        sequence[12] = 4;
        sequence[13] = 4;
        sequence[14] = 4;
        frameSequence = sequence;
        frame = 0;
        mode = 0;
        // The effect id is fixed at 169 here, whatever effectIdArg is.
        effectId = 169;
        variant = 0;
        this.x = x;
        this.y = y;
        direction = 0;
        state = 1;
        initState();
    }

    public AnimationEffect(short effectId, byte variant, int x, int y, int offsetX, int offsetY, byte direction, Actor2 owner)
    {
        int[] sequence = new int[15];
        sequence[3] = 1;
        sequence[4] = 1;
        sequence[5] = 1;
        sequence[6] = 2;
        sequence[7] = 2;
        sequence[8] = 2;
        sequence[9] = 3;
        sequence[10] = 3;
        sequence[11] = 3;
        sequence[12] = 4;
        sequence[13] = 4;
        sequence[14] = 4;
        frameSequence = sequence;
        frame = 0;
        mode = 0;
        this.effectId = effectId;
        this.variant = variant;
        this.x = x;
        this.y = y;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.direction = direction;
        this.owner = owner;
        state = 1;
        initState();
    }

    public AnimationEffect(short effectId, byte variant, int x, int y, short targetId, byte targetVariant, byte direction, Actor2 owner, int speed)
    {
        int[] sequence = new int[15];
        sequence[3] = 1;
        sequence[4] = 1;
        sequence[5] = 1;
        sequence[6] = 2;
        sequence[7] = 2;
        sequence[8] = 2;
        sequence[9] = 3;
        sequence[10] = 3;
        sequence[11] = 3;
        sequence[12] = 4;
        sequence[13] = 4;
        sequence[14] = 4;
        frameSequence = sequence;
        frame = 0;
        mode = 0;
        this.effectId = effectId;
        this.variant = variant;
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.owner = owner;
        // The short id is widened to int for the lookup, and the result is kept as the target.
        targetEntity = Actor2.find((int)targetId, targetVariant);
        if(targetEntity == null)
        {
            // With no target found, the constructor returns at once. Speed, startTime, offsets,
            // setupSpawn and initState are all skipped, and state keeps its field default.
            finish();
            return;
        }
        this.speed = speed;
        startTime = Game.currentTime;
        // The target's position is copied as plain ints when the effect is built, so a later move
        // of the target does not change these offsets.
        offsetX = targetEntity.posX;
        offsetY = targetEntity.posY;
        // setupSpawn runs after speed, startTime and the offsets are set, so those values are
        // already in place when it is called.
        setupSpawn();
        state = 1;
        initState();
    }

    // Fills the static colour table.
    public static void cinitclone()
    {
        // Each call replaces the whole table with a new array of three rows of three packed int
        // values.
        cache = new int[][]{
            {
                0xfff8e020, 0xfff8b078, 0xffffffff
            }, {
                0xff6b7f00, 0xffc0ee78, 0xffffffff
            }, {
                0xff24baff, 0xffb6e8ff, 0xffffffff
            }
        };
    }

    /**
     * Field initializers such as these run before each constructor body, so the lists exist before
     * any constructor code runs.
     */
    private byte variant = 0;
    private ElementList particles = new ElementList();
    private ElementList effects = new ElementList();
    private int counter = 0;
    private int phase = 0;
    private int loopCount;
    private Actor2 targetEntity;
    private boolean active = true;
    private int buffer[];
    private int grid[][];
    private long startTime;
    private int speed;
    private int lengths[];
    private int cooldown = 0;
    private int frameSequence[];
    private int baseY;
    /**
     * One static table shared by all instances, filled by cinitclone.
     */
    private static int cache[][];
    private int colors[];
    private int frame;
    private int renderX;
    private int renderY;

    static
    {
        // Registration happens before the colour table is filled, during class initialisation and
        // before any instance is created.
        Static.regClass(86);
        cinitclone();
    }
}
