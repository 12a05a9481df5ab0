/*
 * Sets up one animated effect actor per call of a private setup method: each sets sprite handles,
 * start position, velocity and lifetime, and some also fill the particle list, a frame table or a
 * colour table for later use. Setup methods that read owner dereference it directly, so owner must
 * be assigned first. initStage also locks the owner into a scripted state and turns input off when
 * the owner is the player.
 */
package game2;

public final class Animator extends Actor2 {
    /**
     * Read by setupDirection: the value 1 adds an overlay sprite and switches to the five-frame
     * sequence.
     */
    private byte variant = 0;

    private ObjectList particles = new ObjectList();

    /**
     * initLayout sets this to a random draw shifted down by 3, so it can start negative.
     */
    private int delay = 0;

    // index of the current frame set
    private int counter = 0;

    // length of current frame set
    private int length;

    private Character owner;

    private int[][] frameGroups;

    private int[] palette;

    private void initStage() {
        GameScreen.reset();

        Command r = new Command((short) 9999, (short) 265);
        owner.state = 2;
        // Replaces the owner's handler with one built around a fixed command, so the owner follows
        // that script while the effect runs.
        owner.handler = new MessageHandler(r, owner, null);

        if(owner == GameScreen.player) GameState.inputEnabled = false;

        sprite = new Sprite(396, 20, 20);
        overlaySprite = new Sprite(393, 110, 110);
        extraSprite = new Sprite(394, 126, 41);
        detailSprite = new Sprite(395, 69, 32);

        scrollOffset = Game.scrollX;
        lifetime = 190;
        startX = posX;
        startY = posY + 24;
        posX -= 30;
        posY -= 60;
        velY = -2;
        velX = 0;
        GameScreen.spawnEffect((short) 163, 0, owner.posX, owner.posY, owner.layer, owner.heading, (byte) 0, owner);
    }

    private void initLayout() {
        sprite = new Sprite(388, 8, 7, 4);
        overlaySprite = new Sprite(389, 11, 11, 2);
        mode = MathUtil.random(2);

        // Each row is a 0/1 pattern; one row is picked at random and its size sets both length and
        // lifetime, e.g. the 8-entry row gives lifetime 33.
        frameGroups = new int[][]{
                {1,1,1,1,0,1,0,1,1,1,1,1,0,1,0,1},
                {1,1,1,1,0,1,0,1},
                {1,1,1,0,1,0,1,1,1,0,1,0,1},
                {1,1,1,0,1,0,1,1,1,0,1,0,1,1,1,0,1,0,1,1,1,0,1,0,1}
        };

        posX = owner.posX + MathUtil.randomSigned(10);
        posY = owner.posY - owner.height / 2 - MathUtil.random(10);
        velY = -2;
        velX = MathUtil.randomSigned(3);
        delay = -3 + MathUtil.random(6);
        counter = MathUtil.random(frameGroups.length);
        length = frameGroups[counter].length;
        lifetime = 25 + frameGroups[counter].length;
        if(MathUtil.random(5) == 0) depth = -1;
    }

    private void spawnItems() {
        sprite = new Sprite(388, 8, 7, 4);
        for(int i = 0; i < 4; i++) {
            Particle s;
            (s = new Particle()).x = owner.posX + MathUtil.randomSigned(5);
            // Stacks the four particles 10 pixels apart below the owner's top, plus an offset of
            // 0, 3, 6, 9 or 12 that cycles with the frame counter.
            s.y = owner.posY - owner.height + 3 + i * 10 + MathUtil.randomSigned(3) + Game.frameCounter % 5 * 3;
            s.velX = -(2 + MathUtil.random(2));
            s.angle = 0;

            // move the other way when the owner faces the opposite direction
            if(owner.facing == 0) {
                s.velX = 2 + MathUtil.random(2);
                s.angle = 2;
            }

            // Moves the start four steps along its velocity, e.g. velX 3 puts the particle 12
            // pixels ahead.
            s.x += s.velX << 2;
            s.size = MathUtil.random(4) == 0 ? MathUtil.random(4) : 2 + MathUtil.random(2);
            s.life = -1;
            particles.add(s);
        }

        lifetime = 17;
        if(MathUtil.random(5) != 0) depth = -1;
    }

    private void spawnRing() {
        palette = new int[]{-1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841};
        radius = 40;
        lifetime = 20;
        depth = -1;
        // five particles evenly spaced on a circle, starting at 270 degrees
        for(int m = 270, i = 0; i < 5; i++) {
            Particle s = new Particle();
            // m is never wrapped, so 270, 342, 414, 486 and 558 are passed on; five steps of 72
            // make 360, closing the circle.
            s.angle = m;
            s.x = MathUtil.cos(MathUtil.toAngle(s.angle)) * radius / 1000 + posX;
            s.y = MathUtil.sin(MathUtil.toAngle(s.angle)) * radius / 1000 + posY;
            particles.add(s);
            m += 72;
        }

        if(typeId == 155) sprite = new Sprite(220, 9, 9, 4);
    }

    private void setupDirection() {
        direction = 1;
        if(facing == 2) direction = -1;
        sprite = new Sprite(274, 23, 74, 3);
        mode = 0;
        // Speed 12 per step while posX starts 24 behind startX, so the effect reaches its start
        // point after two steps.
        velX = direction * 12;
        startX = posX;
        posX = startX - direction * 24;
        lifetime = 20;

        if(variant == 1) {
            overlaySprite = new Sprite(273, 24, 24, 4);
            mode = 1;
        }

        if(mode == 0) {
            frameSequence = new int[]{1,0,1,0,1,0,0,1,1,2,2,2,2,2,2,2,2,2,2,2,2,2,2};
            return;
        }

        frameSequence = new int[]{1,0,1,0,1,0,0,1,2,2,3,3,4,4,4,4,4,4,4,4};
    }
}
