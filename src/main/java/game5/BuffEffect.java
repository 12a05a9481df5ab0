/*
 * Holds one animated buff effect around an actor and advances it one tick at a time. The
 * constructor picks sprites, a frame divisor and a starting particle set for the effect type.
 * update() then moves, recycles, spawns or removes particles, and sets finished once the duration
 * has passed since restart(). draw() and drawOverlay() paint the current state at a screen
 * position; for types 2028, 2032, 2053 and 2059 drawOverlay paints a second layer. Frame choice
 * comes from GameScreen.frameCounter divided by frameDivisor, while timing comes from
 * GameScreen.lastTimeMillis.
 */
package game5;

public final class BuffEffect {

    public short effectType;
    public short iconId;
    private TileImage sprite;
    private TileImage secondarySprite;
    private TileImage[] spriteArray;
    /**
     * Target particle count for types 1010–1014 and 1019–1023. A particle whose index is at or
     * beyond this count is removed when it leaves the top instead of being recycled. It is set
     * only in the constructor and stays 0 for every other type.
     */
    private int maxParticles = 0;
    /**
     * Value of GameScreen.lastTimeMillis at the last restart(); update() measures elapsed time
     * from it.
     */
    private long startTick;
    public int duration;
    /**
     * How many GameScreen frames each animation frame stays on screen. The constructor sets 6
     * first, and some types then override it.
     */
    private byte frameDivisor = 1;
    /**
     * Per-effect tick count, advanced only by update() for 2028, 2032, 2054 and 2059. Their
     * particle spawn schedules are keyed to it.
     */
    private int frameCounter;

    /**
     * Vertical shift added to screenY by the single-sprite draws. It is set by the constructor for
     * 2017 and 2042, and by alignToItem for 1002, 1003 and 2053.
     */
    private int yOffset;
    /**
     * Frame order cycled by 2042 and 2053; for 2053 each entry indexes spriteArray rather than a
     * frame.
     */
    private int [] frameSequence;
    /**
     * For 2054, the screen position from the last draw(), used as the origin for new bubbles and
     * the strip particle.
     */
    private int lastX;
    private int lastY;
    public boolean finished = false;
    public boolean hidden = false;
    /**
     * STATE_ACTIVE or STATE_INACTIVE. The constructor sets it per type, and update() flips it for
     * 2017.
     */
    public byte state;
    /**
     * Used only by 2054. It is 0 until that effect's eighth tick, then -25. Each tick it is added
     * to lastX and copied into the vy of kind-1 particles.
     */
    private int scrollSpeed;
    public short baseY;
    /**
     * Fill color for the 1019–1023 squares, chosen by effect type in the constructor.
     */
    private int tintColor;
    public ObjectList2 infoAttributes = new ObjectList2( "MainBuff.vecInfoAtt" );
    public short bodyPart;
    public short legPart;
    public short headPart;
    /**
     * Live particles for this effect. The meaning of Particle.kind depends on the type: a sprite
     * row, a square size, or a sprite choice.
     */
    private ObjectList2 particles = new ObjectList2( "MainBuff.vecEffBuff" );

    public BuffEffect( short effectType ) {
        this.effectType = effectType;
        // Active by default. Several cases below switch back to STATE_INACTIVE.
        state = STATE_ACTIVE;
        this.frameDivisor = FRAME_DIVISOR_DEFAULT;  // 6
        int count;

        switch ( this.effectType ) {
        case EFFECT_TYPE_1002:
            this.sprite = new TileImage( SPRITE_ID_110, 5, 5 );
            count = 12;
            // Low graphics halves this effect's particles from 12 to 6.
            if ( GameScreen.isLowGraphics() ) {
                count = 6;
            }

            for ( int i = 0; i < count; i++ ) {
                Particle p = new Particle( MathUtil.randomOffset( 22 ), 8 - MathUtil.randomInt( 18 ) );
                p.frame = MathUtil.randomInt( this.sprite.frameCount );
                // The start position is stored so update() can send the particle back here each
                // time its age reaches lifetime, looping it forever.
                p.initialX = p.x;
                p.initialY = p.y;
                p.vx = 0;
                // A negative vy moves the particle toward smaller y, upward on screen.
                p.vy = -MathUtil.randomRange( 2, 4 );
                p.lifetime = MathUtil.randomRange( 15, 20 );
                this.particles.add( p );
            }
            break;

        case EFFECT_TYPE_1003:
            this.sprite = new TileImage( SPRITE_ID_90, 26, 19 );
            break;

        case EFFECT_TYPE_1010:
        case EFFECT_TYPE_1011:
        case EFFECT_TYPE_1012:
        case EFFECT_TYPE_1013:
        case EFFECT_TYPE_1014:
            this.sprite = new TileImage( SPRITE_ID_176, 3, 25, SPRITE_TYPE_1 );
            // 16 particles normally, 8 on low graphics; the same rule is used by 1019–1023, 2008
            // and 2010.
            count = PARTICLE_COUNT_HIGH;
            if ( GameScreen.isLowGraphics() ) {
                count = PARTICLE_COUNT_LOW;
            }

            // update() keeps the list at this size by recycling particles at or below this index.
            this.maxParticles = count;

            for ( int i = 0; i < count; i++ ) {
                Particle particle = new Particle();
                // resetParticle randomizes frame and position and picks the sprite row for the
                // type. It never touches vy, so the -5 set next survives every recycle.
                resetParticle( particle );
                particle.vy = -5;
                this.particles.add( particle );
            }
            break;

        case EFFECT_TYPE_1019:
        case EFFECT_TYPE_1020:
        case EFFECT_TYPE_1021:
        case EFFECT_TYPE_1022:
        case EFFECT_TYPE_1023:
            // Only the tint differs between these five types; motion and recycling are shared.
            if ( effectType == EFFECT_TYPE_1019 ) {
                this.tintColor = TINT_COLOR_1019;
            }
            else if ( effectType == EFFECT_TYPE_1020 ) {
                this.tintColor = TINT_COLOR_1020;
            }
            else if ( effectType == EFFECT_TYPE_1021 ) {
                this.tintColor = TINT_COLOR_1021;
            }
            else if ( effectType == EFFECT_TYPE_1022 ) {
                this.tintColor = TINT_COLOR_1022;
            }
            else if ( effectType == EFFECT_TYPE_1023 ) {
                this.tintColor = TINT_COLOR_1023;
            }

            count = PARTICLE_COUNT_HIGH;
            if ( GameScreen.isLowGraphics() ) {
                count = PARTICLE_COUNT_LOW;
            }

            this.maxParticles = count;

            for ( int i = 0; i < count; i++ ) {
                Particle particle = new Particle();
                particle.x = MathUtil.randomOffset( 15 );
                particle.y = 10 - MathUtil.randomInt( 40 );
                // kind here is the square's side length in pixels, 1 to 3, used by draw().
                particle.kind = 1 + MathUtil.randomInt( 3 );
                particle.vy = -4;
                this.particles.add( particle );
            }
            break;

        case EFFECT_TYPE_2008:
            this.sprite = new TileImage( SPRITE_ID_105, 5, 5 );
            count = PARTICLE_COUNT_HIGH;
            if ( GameScreen.isLowGraphics() ) {
                count = PARTICLE_COUNT_LOW;
            }

            for ( int i = 0; i < count; i++ ) {
                Particle particle = new Particle();
                int index = i;
                particle.frame = MathUtil.randomInt( SPRITE_FRAMES_4 );
                // Shift binds looser than + and /, so x = -16 + 8 * (((i % 8) + 1) / 2). For i =
                // 0..7 that gives -16, -8, -8, 0, 0, 8, 8, 16, so each odd particle shares a
                // column with the even one after it.
                particle.x =  -16 + ( ( ( index % 8 ) + 1 ) / 2 << 3 );
                particle.y = 0;
                // Odd particles start 50 pixels higher and fall (vy 3); even ones start at 0 and
                // rise (vy -3).
                if ( index % 2 == 1 ) {
                    particle.y = -50;
                }

                particle.initialX = particle.x;
                particle.initialY = particle.y;
                particle.vx = 0;
                if ( index % 2 == 1 ) {
                    particle.vy = 3;
                }
                else {
                    particle.vy = -3;
                }
                
                particle.lifetime = PARTICLE_LIFETIME_20;
                // The second row of 8, present only with 16 particles, starts midway at y -25 and
                // half-aged, so it runs out of phase with the first. initialY was already stored,
                // so on reset these return to 0 or -50.
                if ( i >= PARTICLE_ROW_SIZE ) {
                    particle.y = -25;
                    particle.age = particle.lifetime / 2;
                }

                this.particles.add( particle );
            }
            break;

        case EFFECT_TYPE_2010:
            this.sprite = new TileImage( SPRITE_ID_105, 5, 5 );
            this.secondarySprite = new TileImage( SPRITE_ID_110, 5, 5 );
            count = PARTICLE_COUNT_HIGH;
            if ( GameScreen.isLowGraphics() ) {
                count = PARTICLE_COUNT_LOW;
            }

            for ( int i = 0; i < count; i++ ) {
                Particle particle = new Particle();
                int index = i;
                // x = -16 + 8 * ((i / 2 + 1) / 2). For i = 0..7 that gives -16, -16, -8, -8, -8,
                // -8, 0, 0.
                particle.x = -16 + ( ( index / 2 + 1 ) / 2 << 3 );
                particle.y = 0;
                // Odd particles use the secondary sprite (kind 1), start at -50 and fall; even
                // ones use the main sprite (kind 0), start at 0 and rise.
                if ( index % 2 == 1 ) {
                    particle.kind = 1;
                    particle.y = -50;
                    particle.frame = MathUtil.randomInt( this.secondarySprite.frameCount );
                }
                else {
                    particle.kind = 0;
                    particle.frame = MathUtil.randomInt( this.sprite.frameCount );
                }

                particle.initialX = particle.x;
                particle.initialY = particle.y;
                particle.vx = 0;
                if ( index % 2 == 1 ) {
                    particle.vy = 5;
                }
                else {
                    particle.vy = -5;
                }
                
                // update() returns each particle to its start once age reaches 10.
                particle.lifetime = PARTICLE_LIFETIME_10;
                this.particles.add( particle );
            }
            break;

        case EFFECT_TYPE_2028:
            this.sprite = new TileImage( SPRITE_ID_249, 42, 19 );
            // This type starts with no particles; update() adds them on its 12-tick schedule.
            this.state = STATE_INACTIVE; // inactive
            break;

        case EFFECT_TYPE_2032:
            this.sprite = new TileImage( SPRITE_ID_248, 40, 15 );
            this.state = STATE_INACTIVE; // inactive
            break;

        case EFFECT_TYPE_2035:
            this.sprite = new TileImage( SPRITE_ID_308, 43, 30 );
            this.frameDivisor = 2;
            this.state = STATE_INACTIVE; // inactive
            break;

        case EFFECT_TYPE_2017:
            this.frameDivisor = 2;
            this.yOffset = EFFECT_Y_OFFSET_5;
            this.sprite = new TileImage( SPRITE_ID_180, 32, 63 );
            break;

        case EFFECT_TYPE_2018:
        case EFFECT_TYPE_2019:
        case EFFECT_TYPE_2020:
            this.state = STATE_INACTIVE; // inactive
            // The three types share one sprite. draw() shows each one in a different third of a
            // 24-frame cycle, each with its own pair of frames.
            this.frameDivisor = 3;
            this.sprite = new TileImage( SPRITE_ID_203, 33, 24 );
            break;

        case EFFECT_TYPE_2067:
            this.sprite = new TileImage( SPRITE_ID_425, 5 );
            this.frameDivisor = 3;
            this.state = STATE_INACTIVE; // inactive
            break;

        case EFFECT_TYPE_2070:
            this.sprite = new TileImage( SPRITE_ID_424, 3 );
            this.frameDivisor = 3;
            this.state = STATE_INACTIVE; // inactive
            break;

        case EFFECT_TYPE_2042:
            this.sprite = new TileImage( SPRITE_ID_250, 57, 57 );
            this.frameDivisor = 4;
            // A ping-pong cycle over three frames: 0, 1, 2, 1, and then back to 0.
            this.frameSequence = new int[] { 0, 1, 2, 1 };
            this.yOffset = EFFECT_Y_OFFSET_10;
            break;

        case EFFECT_TYPE_2059:
            this.sprite = new TileImage( SPRITE_ID_401, 46, 21 );
            this.state = STATE_INACTIVE; // inactive
            break;

        case EFFECT_TYPE_2053:
            // One image per animation step. draw() paints frame 0 of the current image and
            // drawOverlay() paints frame 1.
            this.spriteArray = new TileImage[] {
                new TileImage( SPRITE_ID_360, 32, 40 ),
                new TileImage( SPRITE_ID_361, 32, 40 ),
                new TileImage( SPRITE_ID_362, 32, 40 ),
                new TileImage( SPRITE_ID_363, 32, 40 ),
                new TileImage( SPRITE_ID_364, 32, 40 ),
                new TileImage( SPRITE_ID_365, 32, 40 )
            };

            this.frameDivisor = 2;
            this.state = STATE_INACTIVE; // inactive
            this.frameSequence = new int[] { 0, 1, 2, 3, 4, 5 };
            break;

        case EFFECT_TYPE_2054:
            this.sprite = new TileImage( ScaledImage.loadResource( "/eff/n2.png" ), 66, 15, 55, SPRITE_TYPE_1 );
            this.secondarySprite = new TileImage( ScaledImage.loadResource( "/eff/n3.png" ), 67, 3, 25, SPRITE_TYPE_1 );
            // lastX and lastY are still 0 here, so the first ten bubbles sit around the origin
            // until a draw() records a position.
            spawnBubbles();
            break;

        // This type gets no sprite and no particles; draw and update only run its timing check.
        case  EFFECT_TYPE_2057:
            break;
        }
    }

    /**
     * Adds ten kind-0 bubbles scattered around (lastX, lastY), each rising at a speed of at least
     * 2 with a random lifetime from randomRange(12, 20). It reads secondarySprite, which only type
     * 2054 sets.
     */
    private void spawnBubbles() {
        for ( int i = 0; i < 10; i++ ) {
            Particle particle = new Particle( this.lastX + MathUtil.randomOffset( 20 ), this.lastY - MathUtil.randomInt( 30 ) + 10 );
            particle.vy = -2 - MathUtil.randomInt( 4 );
            particle.kind = 0;
            particle.frame = MathUtil.randomInt( this.secondarySprite.frameCount );
            particle.lifetime = MathUtil.randomRange( 12, 20 );
            this.particles.add( particle );
        }
    }

    /**
     * Times the buff from now: update() sets finished once more than duration
     * ms of GameScreen.lastTimeMillis has passed since startTick.
     */
    public final void restart( int duration ) {
         this.startTick = GameScreen.lastTimeMillis;
         this.duration = duration;
    }

    /**
     * Puts the buff on the player: placed for the player's size and timed from now for its
     * duration.
     */
    public final void applyTo( Player2 player ) {
        // restart() is called after placement and reuses the current duration, so a duration
        // already held by the field starts counting from this moment.
        alignToItem( player );
        restart( this.duration );
    }

    /**
     * Sets yOffset from the actor's width for 1002, 1003 and 2053; other types keep the yOffset
     * from the constructor. A null actor leaves everything unchanged. Example: for 1003 with width
     * 30, yOffset = -15 + 5 = -10.
     */
    public final void alignToItem( Actor actor ) {
        if ( actor == null ) {
            return;
        }

        switch ( this.effectType ) {
        case EFFECT_TYPE_1002:
            this.yOffset = 0;
            break;
        case EFFECT_TYPE_1003:
            this.yOffset = -actor.width / 2 + 5;
            break;
        case EFFECT_TYPE_2053:
            this.yOffset = -actor.width / 2 + 5;
            break;
        }
    }

    /**
     * Paints the effect at the given screen position. Each case returns after painting, so only
     * one branch runs.
     */
    public final void draw( Painter g2, int screenX, int screenY ) {
        int tempFrame;
        switch ( this.effectType ) {
        case EFFECT_TYPE_1002:
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle p = ( Particle ) this.particles.get( i );
                // Frame = (start frame + age) mod frameCount, so each particle cycles through the
                // frames from its own random start.
                this.sprite.drawFrame( ( p.frame + p.age ) % this.sprite.frameCount, screenX + p.x, screenY + p.y, 0, TRANS_MIRROR_H | TRANS_MIRROR_V, g2 );
            }
            return;

        case EFFECT_TYPE_2054:
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                if ( particle.kind == 1 ) {
                    // Particle positions for 2054 are already in screen space, built from lastX
                    // and lastY, so screenX and screenY are not added. The strip particle advances
                    // one frame every 2 ticks of age.
                    this.sprite.drawStrip( ( particle.age / 2 ) % this.sprite.frameCount, particle.x, particle.y, 0, 33, g2 );
                } else if ( particle.kind == 0 ) {
                    this.secondarySprite.drawStrip( ( particle.frame + ( particle.age / 2 ) ) % this.secondarySprite.frameCount, particle.x, particle.y, 0, TRANS_MIRROR_H | TRANS_MIRROR_V, g2 );
                }
            }
            // Recorded for the next update(), which places new bubbles and the strip at this
            // position.
            this.lastX = screenX;
            this.lastY = screenY;
            return;

        case EFFECT_TYPE_2028:
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                // Paints only the top 10 pixel rows of the particle's frame. drawOverlay paints
                // the next 9 rows, and 10 + 9 = 19 matches the second size given when this sprite
                // was built.
                if ( this.sprite.getImage() != null ) {
                    g2.drawRegion( this.sprite.getImage(), 0, particle.frame * this.sprite.frameHeight, this.sprite.frameWidth, 10, 0, screenX + particle.x, screenY + particle.y - 9 + 3, 33 );
                }
            }
            return;

        case EFFECT_TYPE_2032:
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                if ( this.sprite.getImage() != null ) {
                    // Same split as 2028: 8 rows here and 7 in drawOverlay, and 8 + 7 = 15 matches
                    // this sprite's second size.
                    g2.drawRegion( this.sprite.getImage(), 0, particle.frame * this.sprite.frameHeight, this.sprite.frameWidth, 8, 0, screenX + particle.x, screenY + particle.y - 7 + 3, 33 );
                }
            }
            return;

        case EFFECT_TYPE_1010:
        case EFFECT_TYPE_1011:
        case EFFECT_TYPE_1012:
        case EFFECT_TYPE_1013:
        case EFFECT_TYPE_1014:
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                // Each kind selects a block of 5 frames. Example: kind 3 with frame 2 draws frame
                // 3 * 5 + 2 = 17. The frame never changes after a reset.
                this.sprite.drawStrip( particle.frame + particle.kind * 5, screenX + particle.x, screenY + particle.y, 0, TRANS_MIRROR_H | TRANS_MIRROR_V, g2 );
            }
            return;

        case EFFECT_TYPE_1019:
        case EFFECT_TYPE_1020:
        case EFFECT_TYPE_1021:
        case EFFECT_TYPE_1022:
        case EFFECT_TYPE_1023:
            // One tint for all squares; each square is kind × kind pixels.
            g2.setColor( this.tintColor );
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                g2.fillRect( screenX + particle.x, screenY + particle.y, particle.kind, particle.kind );
            }
            return;

        case EFFECT_TYPE_1003:
            // Example: counter 40, divisor 6, 4 frames gives 40 / 6 = 6, and 6 mod 4 = 2.
            this.sprite.drawFrame( GameScreen.frameCounter / this.frameDivisor % this.sprite.frameCount, screenX, screenY + this.yOffset, 0, TRANS_MIRROR_H | TRANS_MIRROR_V, g2 );
            return;

        case EFFECT_TYPE_2017:
            // the extra frame past the last one draws nothing
            tempFrame = GameScreen.frameCounter / this.frameDivisor % ( this.sprite.frameCount + 1 );
            // tempFrame equals frameCount only on the extra blank step; update() flips state at
            // that same step.
            if ( tempFrame < this.sprite.frameCount ) {
                this.sprite.drawFrame( tempFrame, screenX, screenY + this.yOffset, 0, 33, g2 );
            }
            return;

        case EFFECT_TYPE_2008:
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                this.sprite.drawFrame( ( particle.frame + particle.age ) % this.sprite.frameCount, screenX + particle.x, screenY + particle.y, 0, TRANS_MIRROR_H | TRANS_MIRROR_V, g2 );
            }
            return;

        case EFFECT_TYPE_2010:
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                if ( particle.kind == 0 ) {
                    this.sprite.drawFrame( ( particle.frame + particle.age ) % this.sprite.frameCount, screenX + particle.x, screenY + particle.y, 0, TRANS_MIRROR_H | TRANS_MIRROR_V, g2 );
                }
                else {
                    this.secondarySprite.drawFrame( ( particle.frame + particle.age ) % this.secondarySprite.frameCount, screenX + particle.x, screenY + particle.y, 0, TRANS_MIRROR_H | TRANS_MIRROR_V, g2 );
                }
            }
            return;

        case EFFECT_TYPE_2035:
        case EFFECT_TYPE_2067:
        case EFFECT_TYPE_2070:
            this.sprite.drawFrame( GameScreen.frameCounter / this.frameDivisor % this.sprite.frameCount, screenX, screenY + this.yOffset, 0, TRANS_MIRROR_H | TRANS_MIRROR_V, g2 );
            return;

        case EFFECT_TYPE_2042:
            // Example: counter 13, divisor 4 gives step 3, and frameSequence[3] = 1.
            tempFrame = GameScreen.frameCounter / this.frameDivisor % this.frameSequence.length;
            this.sprite.drawFrame( this.frameSequence[ tempFrame ], screenX, screenY + this.yOffset, 0, 33, g2 );
            return;

        case EFFECT_TYPE_2053:
            tempFrame = GameScreen.frameCounter / this.frameDivisor % this.frameSequence.length;

            // Uses spriteArray array to get the correct sprite
            this.spriteArray[ this.frameSequence[ tempFrame ] ].drawFrame( 0, screenX, screenY + this.yOffset, 0, TRANS_MIRROR_H | TRANS_MIRROR_V, g2 );
            return;

        case EFFECT_TYPE_2018:
            // Shown while the counter mod 24 is 0–7. 2020 uses 8–15 and 2019 uses 16–23, so the
            // three alternate. Within a window, frames alternate every 3 counts because
            // frameDivisor is 3.
            if ( GameScreen.frameCounter % 24 < 8 ) {
                this.sprite.drawFrame( GameScreen.frameCounter / this.frameDivisor % 2, screenX, screenY + this.yOffset, 0, TRANS_MIRROR_H | TRANS_MIRROR_V, g2 );
            }
            return;

        case EFFECT_TYPE_2019:
            if ( GameScreen.frameCounter % 24 >= 16 ) {
                // Frames 4 and 5 of the shared sprite.
                this.sprite.drawFrame( 4 + GameScreen.frameCounter / this.frameDivisor % 2, screenX, screenY + this.yOffset, 0, TRANS_MIRROR_H | TRANS_MIRROR_V, g2 );
            }
            return;

        case EFFECT_TYPE_2020:
            if ( GameScreen.frameCounter % 24 >= 8 && GameScreen.frameCounter % 24 < 16 ) {
                // Frames 2 and 3 of the shared sprite.
                this.sprite.drawFrame( 2 + GameScreen.frameCounter / this.frameDivisor % 2, screenX, screenY + this.yOffset, 0, TRANS_MIRROR_H | TRANS_MIRROR_V, g2 );
                return;
            }

            return;

        case EFFECT_TYPE_2059:
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                if ( this.sprite.getImage() != null ) {
                    // Top 10 rows here; drawOverlay adds the next 11 rows, and 10 + 11 = 21
                    // matches this sprite's second size.
                    g2.drawRegion( this.sprite.getImage(), 0, particle.frame * this.sprite.frameHeight, this.sprite.frameWidth, 10, 0, screenX + particle.x, screenY + particle.y - 5, 33 );
                }
            }
        }
    }

    /**
     * Paints the second layer for 2053, 2028, 2032 and 2059; any other type paints nothing here.
     * Each case mirrors its draw() case, using the same frame choice or the remaining rows of the
     * same frames.
     */
    public final void drawOverlay( Painter g2, int screenX, int screenY ) {
        switch ( this.effectType ) {
        case EFFECT_TYPE_2053:
            // Same step index as draw(), so both layers come from the same image.
            int roundedFrame = GameScreen.frameCounter / this.frameDivisor % this.frameSequence.length;
            this.spriteArray[ this.frameSequence[ roundedFrame ] ].drawFrame( 1, screenX, screenY + this.yOffset, 0, TRANS_MIRROR_H | TRANS_MIRROR_V, g2 );
            return;

        case EFFECT_TYPE_2028:
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                if ( this.sprite.getImage() != null ) {
                    // Source rows start 10 below the frame top, directly under the rows draw()
                    // painted.
                    g2.drawRegion( this.sprite.getImage(), 0, particle.frame * this.sprite.frameHeight + 10, this.sprite.frameWidth, 9, 0, screenX + particle.x, screenY + particle.y + 3, 33 );
                }
            }
            return;

        case EFFECT_TYPE_2032:
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                if ( this.sprite.getImage() != null ) {
                    // Source rows start 8 below the frame top, after the 8 rows draw() painted.
                    g2.drawRegion( this.sprite.getImage(), 0, particle.frame * this.sprite.frameHeight + 8, this.sprite.frameWidth, 7, 0, screenX + particle.x, screenY + particle.y + 3, 33 );
                }
            }
            return;

        case EFFECT_TYPE_2059:
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                if ( this.sprite.getImage() != null ) {
                    // Source rows start 10 below the frame top, after the 10 rows draw() painted.
                    g2.drawRegion( this.sprite.getImage(), 0, particle.frame * this.sprite.frameHeight + 10, this.sprite.frameWidth, 11, 0, screenX + particle.x, screenY + particle.y + 5, 33 );
                }
            }
        }
    }

    /**
     * Advances one tick: the type-specific motion and spawning first, then the duration check that
     * applies to all types. Every speed and lifetime below counts in calls to this method.
     */
    public final void update() {
        switch ( this.effectType ) {
        case EFFECT_TYPE_1010:
        case EFFECT_TYPE_1011:
        case EFFECT_TYPE_1012:
        case EFFECT_TYPE_1013:
        case EFFECT_TYPE_1014:
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                particle.x += particle.vx;
                particle.y += particle.vy;
                // Past y -90 a particle goes back to a random start. If its index is at or beyond
                // maxParticles it is removed instead, and i is decremented so the element shifted
                // into slot i is not skipped.
                if ( particle.y <= -90 ) {
                    if ( i >= this.maxParticles ) {
                        this.particles.removeAt( i );
                        i--;
                    }
                    else {
                        resetParticle( particle );
                    }
                }
            }
            break;

        case EFFECT_TYPE_1019:
        case EFFECT_TYPE_1020:
        case EFFECT_TYPE_1021:
        case EFFECT_TYPE_1022:
        case EFFECT_TYPE_1023:
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                particle.x += particle.vx;
                particle.y += particle.vy;
                // Same recycling as above, at -70. The square is given a new position and a new
                // size of 1 to 3.
                if ( particle.y <= -70 ) {
                    if ( i >= this.maxParticles ) {
                        this.particles.removeAt( i );
                        i--;
                    }
                    else {
                        particle.x = MathUtil.randomOffset( 15 );
                        particle.y = 10 - MathUtil.randomInt( 40 );
                        particle.kind = 1 + MathUtil.randomInt( 3 );
                    }
                }
            }
            break;

        case EFFECT_TYPE_1002:
        case EFFECT_TYPE_2008:
        case EFFECT_TYPE_2010:
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                // Particle.update moves the particle and ages it. At lifetime it jumps back to its
                // stored start with age 0, so the effect loops forever.
                particle.update();
                if ( particle.age >= particle.lifetime ) {
                    particle.age = 0;
                    particle.x = particle.initialX;
                    particle.y = particle.initialY;
                }
            }
            break;

        case EFFECT_TYPE_2017:
            // The condition holds while the step index, computed as in draw(), is on the extra
            // blank step past the last frame; state flips there.
            if ( GameScreen.frameCounter / this.frameDivisor % ( this.sprite.frameCount + 1 ) == this.sprite.frameCount ) {
                if ( this.state == STATE_INACTIVE ) {
                    this.state = STATE_ACTIVE;
                }
                else {
                    this.state = STATE_INACTIVE;
                }
            }
            break;

        case EFFECT_TYPE_2032:
        case EFFECT_TYPE_2028:
            this.frameCounter++;
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                // Only kind-1 particles age, and every particle these types spawn is kind 1.
                // Removal is followed by i-- so the next particle is not skipped.
                if ( particle.kind == 1 ) {
                    particle.age++;
                    if ( particle.age >= particle.lifetime ) {
                        this.particles.remove( particle );
                        i--;
                    }
                }
            }

            // Spawning happens after aging, so a new particle first ages on the next tick. Every
            // 12 ticks six particles appear, two ticks apart, each 6 pixels higher than the last,
            // from 4 up to -26, with lifetimes from 8 down to 3. Example: the tick-12 particle
            // dies at tick 20 and the tick-22 one at tick 25. The first spawn comes at tick 2,
            // since frameCounter is 1 on the first call.
            if ( this.frameCounter % 12 == 0 ) {
                Particle particle = new Particle();
                particle.y = 4;
                particle.frame = 0;
                particle.kind = 1;
                particle.lifetime = PARTICLE_LIFETIME_8;
                this.particles.add( particle );
            }
            else if ( this.frameCounter % 12 == 2 ) {
                Particle particle = new Particle();
                particle.y = -2;
                particle.frame = 0;
                particle.kind = 1;
                particle.lifetime = PARTICLE_LIFETIME_7;
                this.particles.add( particle );
            }
            else if ( this.frameCounter % 12 == 4 ) {
                Particle particle = new Particle();
                particle.y = -8;
                particle.frame = 1;
                particle.kind = 1;
                particle.lifetime = PARTICLE_LIFETIME_6;
                this.particles.add( particle );
            }
            else if ( this.frameCounter % 12 == 6 ) {
                Particle particle = new Particle();
                particle.y = -14;
                particle.frame = 2;
                particle.kind = 1;
                particle.lifetime = PARTICLE_LIFETIME_5;
                this.particles.add( particle );
            }
            else if ( this.frameCounter % 12 == 8 ) {
                Particle particle = new Particle();
                particle.y = -20;
                particle.frame = 3;
                particle.kind = 1;
                particle.lifetime = PARTICLE_LIFETIME_4;
                this.particles.add( particle );
            }
            else if ( this.frameCounter % 12 == 10 ) {
                Particle particle = new Particle();
                particle.y = -26;
                particle.frame = 3;
                particle.kind = 1;
                particle.lifetime = PARTICLE_LIFETIME_3;
                this.particles.add( particle );
            }
            break;

        case EFFECT_TYPE_2054:
            this.frameCounter++;
            // Bubbles here follow the global GameScreen counter, one batch of ten every 5 frames,
            // independent of this effect's own tick count.
            if ( GameScreen.frameCounter % 5 == 0 ) {
                spawnBubbles();
            }

            // draw() resets lastX to the drawn position, so this shift only moves spawns made
            // later in this same call.
            this.lastX += this.scrollSpeed;
            // On the sixth tick one strip particle (kind 1) appears at the last drawn position,
            // lasting 10 ticks.
            if ( this.frameCounter == 6 ) {
                Particle particle = new Particle( this.lastX, this.lastY );
                particle.vy = 0;
                particle.kind = 1;
                particle.frame = 0;
                particle.lifetime = PARTICLE_LIFETIME_10;
                this.particles.add( particle );
            }

            // From the eighth tick the strip moves by -25 each tick, through lastX and through
            // kind-1 vy.
            if ( this.frameCounter == 8 ) {
                this.scrollSpeed = -25;
            }

            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                particle.update();
                if ( particle.kind == 1 ) {
                    // Set after this tick's move, so the new speed takes effect on the next
                    // update().
                    particle.vy = this.scrollSpeed;
                }

                if ( particle.age >= particle.lifetime ) {
                    this.particles.remove( particle );
                    i--;
                }
            }

            // a few extra bubbles during the first frames
            if ( this.frameCounter < 10 && this.frameCounter % 3 == 2 ) {
                for ( int i = 0; i < 4; i++ ) {
                    Particle particle = new Particle( this.lastX + MathUtil.randomOffset( 20 ), this.lastY - MathUtil.randomInt( 30 ) + 10 );
                    particle.vy = -2 - MathUtil.randomInt( 4 );
                    particle.kind = 0;
                    particle.frame = MathUtil.randomInt( this.secondarySprite.frameCount );
                    particle.lifetime = MathUtil.randomRange( 12, 20 );
                    this.particles.add( particle );
                }
            }
            break;

        case EFFECT_TYPE_2059:
            this.frameCounter++;
            for ( int i = 0; i < this.particles.size(); i++ ) {
                Particle particle = ( Particle ) this.particles.get( i );
                if ( particle.kind == 1 ) {
                    particle.age++;
                    if ( particle.age >= particle.lifetime ) {
                        this.particles.remove( particle );
                        i--;
                    }
                }
            }

            // Same 12-tick schedule, frames and lifetimes as 2028 and 2032, but every particle
            // starts at y 4.
            if ( this.frameCounter % 12 == 0 ) {
                Particle particle = new Particle();
                particle.y = 4;
                particle.frame = 0;
                particle.kind = 1;
                particle.lifetime = PARTICLE_LIFETIME_8;
                this.particles.add( particle );
            }
            else if ( this.frameCounter % 12 == 2 ) {
                Particle particle = new Particle();
                particle.y = 4;
                particle.frame = 0;
                particle.kind = 1;
                particle.lifetime = PARTICLE_LIFETIME_7;
                this.particles.add( particle );
            }
            else if ( this.frameCounter % 12 == 4 ) {
                Particle particle = new Particle();
                particle.y = 4;
                particle.frame = 1;
                particle.kind = 1;
                particle.lifetime = PARTICLE_LIFETIME_6;
                this.particles.add( particle );
            }
            else if ( this.frameCounter % 12 == 6 ) {
            Particle particle = new Particle();
            particle.y = 4;
            particle.frame = 2;
            particle.kind = 1;
            particle.lifetime = PARTICLE_LIFETIME_5;
            this.particles.add( particle );
            }
            else if ( this.frameCounter % 12 == 8 ) {
                Particle particle = new Particle();
                particle.y = 4;
                particle.frame = 3;
                particle.kind = 1;
                particle.lifetime = PARTICLE_LIFETIME_4;
                this.particles.add( particle );
            }
            else if ( this.frameCounter % 12 == 10 ) {
                Particle particle = new Particle();
                particle.y = 4;
                particle.frame = 3;
                particle.kind = 1;
                particle.lifetime = PARTICLE_LIFETIME_3;
                this.particles.add( particle );
            }
            break;
        }

        // Elapsed time is measured from restart(). If restart was never called,
        // startTick and duration are both 0, so this counts from time 0.
        if ( ( GameScreen.lastTimeMillis - this.startTick ) > this.duration ) {
            // Once set, nothing in this class clears it; restart() leaves it as it is.
            this.finished = true;
        }
    }

    /**
     * Gives a recycled or new particle a random frame (0 to 4, used within a block of 5), a random
     * position, and a kind from the effect type. The kinds are not in type order: 1012 gets 3 and
     * 1013 gets 2. It returns the same particle it was given.
     */
    private Particle resetParticle( Particle particle ) {
        particle.frame = MathUtil.randomInt( PARTICLE_FRAME_COUNT );
        particle.x = MathUtil.randomOffset( 15 );
        particle.y = 10 - MathUtil.randomInt( 40 );
        if ( this.effectType == EFFECT_TYPE_1010 ) {
            particle.kind = 0;
        }
        else if ( this.effectType == EFFECT_TYPE_1011 ) {
            particle.kind = 1;
        }
        else if ( this.effectType == EFFECT_TYPE_1012 ) {
            particle.kind = 3;
        }
        else if ( this.effectType == EFFECT_TYPE_1013 ) {
            particle.kind = 2;
        }
        else if ( this.effectType == EFFECT_TYPE_1014 ) {
            particle.kind = 4;
        }

        return particle;
    }

    /**
     * Values of state. Most timed single-sprite types start inactive.
     */
    public static final byte STATE_INACTIVE = -1;
    public static final byte STATE_ACTIVE = 0;

    /**
     * Transform flags OR-ed together as the transform argument of drawFrame and drawStrip.
     */
    private static final int TRANS_MIRROR_H = 2;

    private static final int TRANS_MIRROR_V = 1;

    private static final int EFFECT_TYPE_1019 = 1019;

    private static final int EFFECT_TYPE_1020 = 1020;

    private static final int EFFECT_TYPE_1021 = 1021;

    private static final int EFFECT_TYPE_1022 = 1022;

    private static final int EFFECT_TYPE_1023 = 1023;

    private static final int SPRITE_ID_105 = 105;

    private static final int SPRITE_ID_110 = 110;

    private static final int EFFECT_TYPE_2008 = 2008;

    private static final int EFFECT_TYPE_2067 = 2067;

    private static final int EFFECT_TYPE_2017 = 2017;

    private static final int SPRITE_ID_180 = 180;

    private static final int EFFECT_Y_OFFSET_5 = 5;

    private static final int EFFECT_TYPE_2070 = 2070;

    private static final int EFFECT_TYPE_2032 = 2032;

    private static final int SPRITE_ID_248 = 248;

    private static final int SPRITE_ID_249 = 249;

    private static final int EFFECT_TYPE_2028 = 2028;

    private static final int EFFECT_TYPE_2035 = 2035;

    private static final int EFFECT_TYPE_2018 = 2018;

    private static final int EFFECT_TYPE_2019 = 2019;

    private static final int EFFECT_TYPE_2020 = 2020;

    private static final int SPRITE_ID_176 = 176;

    private static final int EFFECT_TYPE_1002 = 1002;

    private static final int EFFECT_TYPE_1003 = 1003;

    private static final int EFFECT_Y_OFFSET_10 = 10;

    /**
     * Frames per animation step that the constructor applies before any per-type override.
     */
    private static final int FRAME_DIVISOR_DEFAULT = 6;

    private static final int EFFECT_TYPE_2042 = 2042;

    private static final int SPRITE_ID_250 = 250;

    private static final int EFFECT_TYPE_2054 = 2054;

    private static final int SPRITE_ID_360 = 360;

    private static final int SPRITE_ID_361 = 361;

    private static final int SPRITE_ID_362 = 362;

    private static final int SPRITE_ID_363 = 363;

    private static final int SPRITE_ID_364 = 364;

    private static final int SPRITE_ID_365 = 365;

    private static final int EFFECT_TYPE_2053 = 2053;

    private static final int EFFECT_TYPE_2059 = 2059;

    private static final int SPRITE_ID_401 = 401;

    private static final int SPRITE_ID_203 = 203;

    private static final int PARTICLE_FRAME_COUNT = 5;

    private static final int SPRITE_ID_90 = 90;

    private static final int EFFECT_TYPE_2057 = 2057;

    private static final int EFFECT_TYPE_2010 = 2010;

    private static final int EFFECT_TYPE_1010 = 1010;

    private static final int EFFECT_TYPE_1011 = 1011;

    private static final int EFFECT_TYPE_1012 = 1012;

    private static final int EFFECT_TYPE_1013 = 1013;

    private static final int EFFECT_TYPE_1014 = 1014;

    private static final int SPRITE_ID_308 = 308;

    private static final int SPRITE_ID_425 = 425;

    private static final int SPRITE_ID_424 = 424;

    private static final int SPRITE_TYPE_1 = 1;

    /**
     * Particle counts for normal and low graphics.
     */
    private static final int PARTICLE_COUNT_HIGH = 16;

    private static final int PARTICLE_COUNT_LOW = 8;

    /**
     * Index from which 2008 particles form the out-of-phase second row.
     */
    private static final int PARTICLE_ROW_SIZE = 8;

    private static final int SPRITE_FRAMES_4 = 4;

    private static final int PARTICLE_LIFETIME_20 = 20;

    private static final int PARTICLE_LIFETIME_10 = 10;

    private static final int PARTICLE_LIFETIME_8 = 8;

    private static final int PARTICLE_LIFETIME_7 = 7;

    private static final int PARTICLE_LIFETIME_6 = 6;

    private static final int PARTICLE_LIFETIME_5 = 5;

    private static final int PARTICLE_LIFETIME_4 = 4;

    private static final int PARTICLE_LIFETIME_3 = 3;

    /**
     * Packed color ints passed to Painter.setColor for types 1019–1023.
     */
    private static final int TINT_COLOR_1019 = -7886265;

    private static final int TINT_COLOR_1020 = -4816733;

    private static final int TINT_COLOR_1021 = -1992897;

    private static final int TINT_COLOR_1022 = -9466447;

    private static final int TINT_COLOR_1023 = -4970203;
}
