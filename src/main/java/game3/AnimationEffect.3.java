/*
 * Sets up one animation effect around a target actor by filling in the sprites, position,
 * velocity, duration and particle data inherited from Actor3. Each private method prepares a
 * different effect: a scripted spawn that also starts weather and a second effect, a random 0/1
 * pattern rising above the target, a column of particles pushed along the target's facing, a
 * five-point ring, and a sliding sheet with a weight table. setupSpawn, initShape and
 * spawnParticles read target, so it must be set before they run.
 */
package game3;

public final class AnimationEffect extends Actor3
{
    private byte kind = 0;
    /**
     * spawnParticles and spawnBurst2 append to this list without clearing it, so repeated calls
     * accumulate particles.
     */
    private ElementList particles = new ElementList();
    private int delay = 0;
    private int counter = 0;
    private int baseY;
    private Actor2 target;
    /**
     * Rows of different lengths; initShape uses counter to pick one row, and that row's length
     * sets baseY and duration.
     */
    private int[][] grid;
    private int[] colors;

    /**
     * prevX and prevY are taken before the shift, so a start at (100, 200) leaves prev (100, 224)
     * and position (70, 140).
     */
    private void setupSpawn()
    {
        GameScreen2.spawnWeather();
        Command command = new Command((short) 9999, (short) 265);
        target.state = 2;
        target.script = new Script(command, target, null);
        // Only the session actor clears Player.atStart.
        if (target == GameScreen2.session)
        {
            Player.atStart = false;
        }
        this.sprite = new TileSheet(396, 20, 20);
        this.altSprite = new TileSheet(393, 110, 110);
        this.sprite3 = new TileSheet(394, 126, 41);
        this.sprite4 = new TileSheet(395, 69, 32);
        this.backdrop = Game.backdrop;
        this.duration = 190;
        this.prevX = this.posX;
        this.prevY = this.posY + 24;
        this.posX -= 30;
        this.posY -= 60;
        this.velocityY = -2;
        this.velocityX = 0;
        GameScreen2.addEffect((short) 163, 0, target.centerX, target.centerY, target.frame, target.layer,
                (byte) 0, target);
    }

    /**
     * Places the effect just above the target's head with horizontal jitter; row 3 (25 entries)
     * gives baseY 25 and duration 50, row 1 (8 entries) gives 33.
     */
    private void initShape()
    {
        this.sprite = new TileSheet(388, 8, 7, 4);
        this.altSprite = new TileSheet(389, 11, 11, 2);
        this.variant = MathUtil.randomInt(2);
        int[][] rows = new int[4][];
        int[] row0 = new int[16];
        row0[0] = 1;
        row0[1] = 1;
        row0[2] = 1;
        row0[3] = 1;
        row0[5] = 1;
        row0[7] = 1;
        row0[8] = 1;
        row0[9] = 1;
        row0[10] = 1;
        row0[11] = 1;
        row0[13] = 1;
        row0[15] = 1;
        rows[0] = row0;
        int[] row1 = new int[8];
        row1[0] = 1;
        row1[1] = 1;
        row1[2] = 1;
        row1[3] = 1;
        row1[5] = 1;
        row1[7] = 1;
        rows[1] = row1;
        int[] row2 = new int[13];
        row2[0] = 1;
        row2[1] = 1;
        row2[2] = 1;
        row2[4] = 1;
        row2[6] = 1;
        row2[7] = 1;
        row2[8] = 1;
        row2[10] = 1;
        row2[12] = 1;
        rows[2] = row2;
        int[] row3 = new int[25];
        row3[0] = 1;
        row3[1] = 1;
        row3[2] = 1;
        row3[4] = 1;
        row3[6] = 1;
        row3[7] = 1;
        row3[8] = 1;
        row3[10] = 1;
        row3[12] = 1;
        row3[13] = 1;
        row3[14] = 1;
        row3[16] = 1;
        row3[18] = 1;
        row3[19] = 1;
        row3[20] = 1;
        row3[22] = 1;
        row3[24] = 1;
        rows[3] = row3;
        this.grid = rows;
        this.posX = target.centerX + MathUtil.randomOffset(10);
        this.posY = target.centerY - target.height / 2 - MathUtil.randomInt(10);
        this.velocityY = -2;
        this.velocityX = MathUtil.randomOffset(3);
        // The -3 offset lets delay start negative.
        this.delay = -3 + MathUtil.randomInt(6);
        this.counter = MathUtil.randomInt(this.grid.length);
        this.baseY = this.grid[this.counter].length;
        this.duration = 25 + this.grid[this.counter].length;
        // flip becomes -1 only when this roll is 0; otherwise it keeps its earlier value.
        if (MathUtil.randomInt(5) == 0)
        {
            this.flip = -1;
        }
    }

    /**
     * Stacks four particles 10 pixels apart down the target, and the Game.frameCounter % 5 * 3
     * term (0 to 12) shifts the whole column from frame to frame.
     */
    private void spawnParticles()
    {
        this.sprite = new TileSheet(388, 8, 7, 4);

        for (int index = 0; index < 4; index++)
        {
            Particle particle;
            (particle = new Particle()).posX = this.target.centerX + MathUtil.randomOffset(5);
            particle.posY = this.target.centerY - this.target.height + 3 + index * 10 + MathUtil.randomOffset(3) +
                    Game.frameCounter % 5 * 3;
            particle.velocityX = -(2 + MathUtil.randomInt(2));
            particle.angle = 0;
            // Facing 0 sends particles right with angle 2; any other facing keeps them moving left
            // with angle 0.
            if (this.target.facing == 0)
            {
                particle.velocityX = 2 + MathUtil.randomInt(2);
                particle.angle = 2;
            }

            // Each particle starts four velocity steps ahead, so velocityX -3 puts it 12 pixels
            // further left.
            particle.posX += particle.velocityX << 2;
            if (MathUtil.randomInt(4) == 0)
            {
                particle.life = MathUtil.randomInt(4);
            }
            else
            {
                particle.life = 2 + MathUtil.randomInt(2);
            }

            particle.state = -1;
            this.particles.add(particle);
        }

        this.duration = 17;
        // This is the reverse of initShape: flip is set to -1 unless the roll is 0.
        if (MathUtil.randomInt(5) != 0)
        {
            this.flip = -1;
        }
    }

    private void spawnBurst2()
    {
        this.colors = new int[]{-1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841};
        this.radius = 40;
        this.duration = 20;
        this.flip = -1;
        int angle = 270;

        // five particles spaced 72 degrees apart on a circle around the effect
        int p;
        for (p = 0; p < 5; p++)
        {
            Particle particle;
            (particle = new Particle()).angle = angle;
            particle.posX = this.radius * MathUtil.cosTable(MathUtil.angleIndex(particle.angle)) / 1000 +
                    this.posX;
            particle.posY = this.radius * MathUtil.sinTable(MathUtil.angleIndex(particle.angle)) / 1000 +
                    this.posY;
            this.particles.add(particle);
            angle += 72;
        }

        // Other effect ids keep whatever sprite is already set.
        if (this.effectId == 155)
        {
            this.sprite = new TileSheet(220, 9, 9, 4);
        }
    }

    private void initTemplate()
    {
        this.dir = 1;
        if (this.mode == 2)
        {
            this.dir = -1;
        }
        this.sprite = new TileSheet(274, 23, 74, 3);
        this.variant = 0;
        // Starting 24 pixels behind the travel direction, dir 1 at posX 100 gives prevX 100, posX
        // 76 and velocityX 12, while mode 2 gives posX 124 and velocityX -12.
        this.velocityX = this.dir * 12;
        this.prevX = this.posX;
        this.posX = this.prevX - this.dir * 24;
        this.duration = 20;
        // kind 1 adds a second sheet and switches to variant 1, which picks the 20-entry table
        // below.
        if (this.kind == 1)
        {
            this.altSprite = new TileSheet(273, 24, 24, 4);
            this.variant = 1;
        }

        // Variant 0 weights stay between 0 and 2, while variant 1 rises to 4 over its last eight
        // entries.
        if (this.variant == 0)
        {
            int[] weights = new int[23];
            weights[0] = 1;
            weights[2] = 1;
            weights[4] = 1;
            weights[7] = 1;
            weights[8] = 1;
            weights[9] = 2;
            weights[10] = 2;
            weights[11] = 2;
            weights[12] = 2;
            weights[13] = 2;
            weights[14] = 2;
            weights[15] = 2;
            weights[16] = 2;
            weights[17] = 2;
            weights[18] = 2;
            weights[19] = 2;
            weights[20] = 2;
            weights[21] = 2;
            weights[22] = 2;
            this.table = weights;
        }
        else
        {
            int[] weights = new int[20];
            weights[0] = 1;
            weights[2] = 1;
            weights[4] = 1;
            weights[7] = 1;
            weights[8] = 2;
            weights[9] = 2;
            weights[10] = 3;
            weights[11] = 3;
            weights[12] = 4;
            weights[13] = 4;
            weights[14] = 4;
            weights[15] = 4;
            weights[16] = 4;
            weights[17] = 4;
            weights[18] = 4;
            weights[19] = 4;
            this.table = weights;
        }
    }
}
