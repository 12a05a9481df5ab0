package game5;

public final class ActorController extends Effect3
{
    private byte variant = 0;
    private ObjectList2 particles = new ObjectList2();
    private ObjectList2 bubbles = new ObjectList2();
    private int frameOffset = 0;
    private int elapsed = 0;
    private int counter;
    private Actor target;
    private boolean active = true;
    private int[] frames;
    private int[][] patterns;
    private long startTime;
    private int delay;
    private int[] bonusTable;
    private int burstCount = 0;
    private int[] frames2;
    private int frameIndex;
    private static int[][] cache;
    private int[] colors;
    private int hitCount;
    private int frameCount;
    private int originY;

    static
    {
        Static.regClass(86);
        cinitclone();
    }

    public static void cinitclone()
    {
        // This runs from the static initializer and can be called again, and each call replaces
        // the shared table with a new array.
        cache = new int[][] {
            {
                -466912, -479160, -1
            }, {
                -9732096, -4133256, -1
            }, {
                -14369793, -4790017, -1
            }
        };
    }

    public ActorController(short animation, byte showParticles, int x, int y, int frames, byte primary, Actor actor)
    {
        // Each value 0 to 4 is held for three consecutive steps, so index 7 gives 2 and index 14
        // gives 4.
        frames2 = new int[] {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3,
            3, 3, 4, 4, 4
        };
        hitCount = 0;
        tick = 0;
        animationId = animation;
        variant = showParticles;
        this.x = x;
        this.y = y;
        layer = primary;
        delay = frames;
        // The start time is stored next to the delay so that elapsed time can be measured from
        // construction.
        startTime = GameClock.time;
        owner = actor;
        state = 1;
        configureState();
    }

    public ActorController(short animation, byte showParticles, int x, int y, byte primary, Actor actor)
    {
        frames2 = new int[] {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3,
            3, 3, 4, 4, 4
        };
        hitCount = 0;
        tick = 0;
        animationId = animation;
        variant = showParticles;
        this.x = x;
        this.y = y;
        layer = primary;
        owner = actor;
        state = 1;
        configureState();
    }

    public ActorController(short animation, byte showParticles, int x, int y, byte primary)
    {
        frames2 = new int[] {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3,
            3, 3, 4, 4, 4
        };
        hitCount = 0;
        tick = 0;
        animationId = 169;
        variant = 0;
        this.x = x;
        this.y = y;
        layer = 0;
        state = 1;
        configureState();
    }

    public ActorController(short animation, byte showParticles, int x, int y, int width, int height, byte primary, Actor actor)
    {
        frames2 = new int[] {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3,
            3, 3, 4, 4, 4
        };
        hitCount = 0;
        tick = 0;
        animationId = animation;
        variant = showParticles;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        layer = primary;
        owner = actor;
        state = 1;
        configureState();
    }

    public ActorController(short animation, byte showParticles, int x, int y, short targetType, byte sprite, byte primary, Actor actor, int frames)
    {
        frames2 = new int[] {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3,
            3, 3, 4, 4, 4
        };
        hitCount = 0;
        tick = 0;
        animationId = animation;
        variant = showParticles;
        this.x = x;
        this.y = y;
        layer = primary;
        owner = actor;
        // The lookup must come before width and height are read, because the target's size is
        // copied from the actor it finds.
        target = Actor.find((int) targetType, sprite);

        // no such target actor: end the effect right away
        if (target == null)
        {
            markFinished();
            // On this early exit the state stays unset and configureState is never called, so no
            // other field set below is initialised.
            return;
        }

        delay = frames;
        startTime = GameClock.time;
        // The effect takes the target's size, and the bounds are only recomputed once that size is
        // known.
        width = target.width;
        height = target.height;
        updateBounds();
        // The state is set just before configureState in every constructor, so configureState
        // always runs with state 1.
        state = 1;
        configureState();
    }
}
