/*
 * An effect built on BaseEffect: the static block registers class number 86 and fills the shared
 * palette table, and each constructor records its arguments and then calls setupState. The
 * constructors differ only in what extra state they store, such as an angle step with a start
 * time, an offset pair, or a looked-up target actor. The target constructor stops early, without
 * calling setupState, when no actor matches.
 */
package unnamed;

public final class BossAI extends BaseEffect
{
    private byte kind = 0;
    private ObjectList particles = new ObjectList();
    private ObjectList sparks = new ObjectList();
    private int frameOffset = 0;
    private int counter = 0;
    private int phase;
    private Actor target;
    private boolean active = true;
    private int[] frameIds;
    private int[][] frameTable;
    private long startTime;
    private int angleStep;
    private int[] offsets;
    private int i = 0;
    private int[] frames;
    private int frameIndex;
    private static int[][] palettes;
    private int[] frameSequence;
    private int palette;
    private int limit;
    private int extraFrames;
    
    static
    {
        // Runs once, when the class is first initialised, so registration happens before the
        // palette table is filled.
        Static.regClass(86);
        cinitclone();
    }
    
    /**
     * Public, so the palette table can be rebuilt outside class initialisation.
     */
    public static void cinitclone()
    {
        // Three rows of three ints each; every constructor sets palette to 0.
        palettes = (new int[][]{
            {-466912, -479160, -1},
            {-9732096, -4133256, -1},
            {-14369793, -4790017, -1}
        });
    }
    
    public BossAI(short id, byte kind, int nearestEnemy, int game, 
            int angleStep, byte flags, Actor owner)
    {
        // frame number for each of the 15 animation steps
        frames = (new int[] {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3,	4, 4, 4
        });
        palette = 0;
        fanWidth = 0;
        this.id = id;
        this.kind = kind;
        this.nearestEnemy = nearestEnemy;
        this.game = game;
        this.flags = flags;
        this.angleStep = angleStep;
        // Only constructors that take an angle step record a start time, taken from the game clock
        // at creation.
        startTime = Game.currentTime;
        this.owner = owner;
        // Each constructor sets mode to 1 just before calling setupState.
        mode = 1;
        setupState();
    }
    
    public BossAI(short id, byte kind, int nearestEnemy, int game, byte flags, 
            Actor owner)
    {
        frames = (new int[] {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3,
            3, 3, 4, 4, 4
        });
        palette = 0;
        fanWidth = 0;
        this.id = id;
        this.kind = kind;
        this.nearestEnemy = nearestEnemy;
        this.game = game;
        this.flags = flags;
        this.owner = owner;
        mode = 1;
        setupState();
    }
    
    public BossAI(short unusedId, byte unusedKind, int nearestEnemy, int game, byte unusedFlags)
    {
        frames = (new int[] {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3,
            3, 3, 4, 4, 4
        });
        palette = 0;
        fanWidth = 0;
        // This constructor ignores its id, kind and flags arguments, using 169, 0 and 0 instead,
        // and leaves owner unset.
        this.id = 169;
        this.kind = 0;
        this.nearestEnemy = nearestEnemy;
        this.game = game;
        this.flags = 0;
        mode = 1;
        setupState();
    }
    
    public BossAI(short id, byte kind, int nearestEnemy, int game, 
            int offsetX, int offsetY, byte flags, Actor owner)
    {
        frames = (new int[] {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3,
            3, 3, 4, 4, 4
        });
        palette = 0;
        fanWidth = 0;
        this.id = id;
        this.kind = kind;
        this.nearestEnemy = nearestEnemy;
        this.game = game;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.flags = flags;
        this.owner = owner;
        mode = 1;
        setupState();
    }
    
    public BossAI(short id, byte kind, int nearestEnemy, int game, 
            short targetId, byte targetType, byte flags, Actor owner, int angleStep)
    {
        frames = (new int[] {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3,
            3, 3, 4, 4, 4
        });
        palette = 0;
        fanWidth = 0;
        this.id = id;
        this.kind = kind;
        this.nearestEnemy = nearestEnemy;
        this.game = game;
        this.flags = flags;
        this.owner = owner;
        target = Actor.find(targetId, targetType);
        // When no actor matches, the effect is marked finished, and angleStep, startTime and mode
        // keep their field defaults.
        if(target == null)
        {
            markFinished();
            return;
        }
        this.angleStep = angleStep;
        startTime = Game.currentTime;
        // The offsets start at the target's position, and updatePosition runs before setupState.
        offsetX = target.posX;
        offsetY = target.posY;
        updatePosition();
        mode = 1;
        setupState();
    }
}
