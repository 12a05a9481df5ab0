package game5;

public final class ActorController extends Effect3 {
    private byte variant = 0;
    private ObjectList2 particles = new ObjectList2();
    private int frameOffset = 0;
    private int elapsed = 0;
    private int counter;
    private Actor target;
    private int[][] patterns;
    private int[] colors;

    /**
     * Sets up the actor hand-off and the four images, then takes the origin before shifting the
     * position.
     */
    private void initActor() {
        EffectSender.prepare();
        final Command command = new Command((short) 9999, (short) 265);
        target.mode = 2;
        target.handler = new MessageHandler(command, target, null);
        if (target == EffectSender.player) {
            GameState.spawned = false;
        }
        bodyImage = new TileImage(396, 20, 20);
        glowImage = new TileImage(393, 110, 110);
        overlayImage = new TileImage(394, 126, 41);
        extraImage = new TileImage(395, 69, 32);
        lookup = game.sharedLookup;
        hoverTarget = 190;
        // ix and iy hold the spot before the shifts below. Moving these lines after the
        // subtractions would store the shifted values instead.
        ix = nearestEnemy;
        iy = posY + 24;
        nearestEnemy -= 30;
        posY -= 60;
        tilt = -2;
        drift = 0;
        EffectSender.send((short) 163, 0, target.posX, target.posY, target.animId, target.frameId, (byte) 0, target);
    }

    private void initShapes() {
        bodyImage = new TileImage(388, 8, 7, 4);
        glowImage = new TileImage(389, 11, 11, 2);
        kind = MathUtil.randomInt(2);
        // Four dot masks; 1 marks a drawn cell
        final int[][] shapeMask = new int[4][];
        final int[] array = new int[16];
        array[0] = 1;
        array[1] = 1;
        array[2] = 1;
        array[3] = 1;
        array[5] = 1;
        array[7] = 1;
        array[8] = 1;
        array[9] = 1;
        array[10] = 1;
        array[11] = 1;
        array[13] = 1;
        array[15] = 1;
        shapeMask[0] = array;
        final int[] array2 = new int[8];
        array2[0] = 1;
        array2[1] = 1;
        array2[2] = 1;
        array2[3] = 1;
        array2[5] = 1;
        array2[7] = 1;
        shapeMask[1] = array2;
        final int[] array3 = new int[13];
        array3[0] = 1;
        array3[1] = 1;
        array3[2] = 1;
        array3[4] = 1;
        array3[6] = 1;
        array3[7] = 1;
        array3[8] = 1;
        array3[10] = 1;
        array3[12] = 1;
        shapeMask[2] = array3;
        final int[] array4 = new int[25];
        array4[0] = 1;
        array4[1] = 1;
        array4[2] = 1;
        array4[4] = 1;
        array4[6] = 1;
        array4[7] = 1;
        array4[8] = 1;
        array4[10] = 1;
        array4[12] = 1;
        array4[13] = 1;
        array4[14] = 1;
        array4[16] = 1;
        array4[18] = 1;
        array4[19] = 1;
        array4[20] = 1;
        array4[22] = 1;
        array4[24] = 1;
        shapeMask[3] = array4;
        patterns = shapeMask;
        nearestEnemy = target.posX + MathUtil.randomRange(10);
        posY = target.posY - target.height / 2 - MathUtil.randomInt(10);
        tilt = -2;
        drift = MathUtil.randomRange(3);
        frameOffset = -3 + MathUtil.randomInt(6);
        // elapsed picks one of the masks and must stay below patterns.length. counter and
        // hoverTarget both follow that mask's length, so mask 3 (25 cells) gives hoverTarget 50.
        elapsed = MathUtil.randomInt(patterns.length);
        counter = patterns[elapsed].length;
        hoverTarget = 25 + patterns[elapsed].length;
        // In this method shapeIndex is cleared only when randomInt(5) returns 0. spawnParticles
        // tests the opposite.
        if (MathUtil.randomInt(5) == 0) {
            shapeIndex = -1;
        }
    }

    /**
     * Spawns four particles stacked in rows of 10 along the target's height, all moving to the
     * same side.
     */
    private void spawnParticles() {
        bodyImage = new TileImage(388, 8, 7, 4);
        for (int i = 0; i < 4; ++i) {
            final Particle particle;
            (particle = new Particle()).x = target.posX + MathUtil.randomRange(5);
            // The tick term adds 0 to 12 in steps of 3, so successive spawns start at different
            // heights.
            particle.y = target.posY - target.height + 3 + i * 10 + MathUtil.randomRange(3) + game.tick % 5 * 3;
            particle.speedX = -(2 + MathUtil.randomInt(2));
            particle.phase = 0;
            // Direction 0 flips the speed to positive and uses phase 2. Any other direction keeps
            // the negative speed and phase 0.
            if (target.direction == 0) {
                particle.speedX = 2 + MathUtil.randomInt(2);
                particle.phase = 2;
            }
            // Starts each particle four steps along its path. A speed of 3 places it 12 to the
            // side of the target.
            particle.x += particle.speedX << 2;
            if (MathUtil.randomInt(4) == 0) {
                particle.size = MathUtil.randomInt(4);
            }
            else {
                particle.size = 2 + MathUtil.randomInt(2);
            }
            particle.dirX = -1;
            particles.add(particle);
        }
        hoverTarget = 17;
        if (MathUtil.randomInt(5) != 0) {
            shapeIndex = -1;
        }
    }

    private void spawnRing2() {
        colors = new int[] { -1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841 };
        radius = 40;
        hoverTarget = 20;
        shapeIndex = -1;
        // Five particles spaced 72 degrees apart on a circle
        int num = 270;
        for (int i = 0; i < 5; ++i) {
            final Particle particle;
            (particle = new Particle()).phase = num;
            // The cos and sin results are divided by 1000 after multiplying by radius. A result of
            // 1000 with radius 40 gives an offset of 40 from nearestEnemy or posY.
            particle.x = MathUtil.cos(MathUtil.normalizeAngle(particle.phase)) * radius / 1000 + nearestEnemy;
            particle.y = MathUtil.sin(MathUtil.normalizeAngle(particle.phase)) * radius / 1000 + posY;
            particles.add(particle);
            num += 72;
        }
        if (active == 155) {
            bodyImage = new TileImage(220, 9, 9, 4);
        }
    }

    private void configureFrames() {
        // wait is a sign, -1 only in state 2. It mirrors drift to +/-12 and moves the start 24
        // back against it.
        wait = 1;
        if (state == 2) {
            wait = -1;
        }
        bodyImage = new TileImage(274, 23, 74, 3);
        kind = 0;
        drift = wait * 12;
        // ix must be taken before nearestEnemy moves, since the new value is computed from it.
        ix = nearestEnemy;
        nearestEnemy = ix - wait * 24;
        hoverTarget = 20;
        if (variant == 1) {
            glowImage = new TileImage(273, 24, 24, 4);
            kind = 1;
        }
        // kind is 1 only when variant is 1. That case also loads glowImage and uses the 20-cell
        // mask with values up to 4.
        if (kind == 0) {
            final int[] shapeMask = new int[23];
            shapeMask[0] = 1;
            shapeMask[2] = 1;
            shapeMask[4] = 1;
            shapeMask[7] = 1;
            shapeMask[8] = 1;
            shapeMask[ 9] = 2;
            shapeMask[10] = 2;
            shapeMask[11] = 2;
            shapeMask[12] = 2;
            shapeMask[13] = 2;
            shapeMask[14] = 2;
            shapeMask[15] = 2;
            shapeMask[16] = 2;
            shapeMask[17] = 2;
            shapeMask[18] = 2;
            shapeMask[19] = 2;
            shapeMask[20] = 2;
            shapeMask[21] = 2;
            shapeMask[22] = 2;
            this.shapeMask = shapeMask;
        }
        else {
            final int[] shapeMask2 = new int[20];
            shapeMask2[0] = 1;
            shapeMask2[2] = 1;
            shapeMask2[4] = 1;
            shapeMask2[7] = 1;
            shapeMask2[8] = 2;
            shapeMask2[9] = 2;
            shapeMask2[ 10] = 3;
            shapeMask2[ 11] = 3;
            shapeMask2[ 12] = 4;
            shapeMask2[ 13] = 4;
            shapeMask2[ 14] = 4;
            shapeMask2[ 15] = 4;
            shapeMask2[ 16] = 4;
            shapeMask2[ 17] = 4;
            shapeMask2[ 18] = 4;
            shapeMask2[ 19] = 4;
            this.shapeMask = shapeMask2;
        }
    }
}
