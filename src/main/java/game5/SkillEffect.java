package game5;

/**
 * Effect aimed from a start point at a target; the three non-default constructors leave it
 * unprepared when the session is not ready or no target is resolved.
 */
public final class SkillEffect extends Effect3 {

	private int[][] stripOffsets={{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
	private int mode;
	private int spawnIndex=0;
	private int timeBudget;
	private int[][] patterns;
	private int[][] paths;
	private int limit=0;

	private TileImage[] layers;
	private boolean active=false;

	private Actor target;

	private ObjectList2 bullets=new ObjectList2();
	private ObjectList2 particles=new ObjectList2();
	// Liste des ancres de départ
	private ObjectList2 points=new ObjectList2();

	{
		// Table de motifs construite mais jamais conservée
		int[][][] unusedPatterns = {
				{{4, -26, -23}, {1, -10, 20}},
				{{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
				{{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
				{{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}
		};
		new ObjectList2();
	}

	private short[] strikeOffsetsX={0, 50, 75, 100, 20, 110, 30};

	private int anchorX, anchorY;
	private int bobOffset;

	private int delay, count;
	private int angle;
	private int[] ringAngles={0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
	private int angleStep=15, aimX, aimY, animFrame=0;

	private int burstCount;
	private Projectile anchorLeft;
	private Projectile anchorRight;
	private int anchorLeftCell;
	private int anchorRightCell;
	private int bounceStep=0;

	private short effectId;
	private int altTileRow, gravity, knockback, lift, moveSpeed, pauseTicks, pose, projectileDuration;
	private int scaleFactor, shade, shiftX, shiftY, spacing, spread, step, targetId, velocityY;
	private byte speedCount;
	private int bonus, bounceDir, bounces, driftSpeed, swaySpeed, flag, pushX, pushY, lastShakeX;
	private int power, sweepWidth, stage, range, savedShakeX, spawnX, spawnY, spreadScale, stageIndex, stateIndex;

	// Constructeurs
	public SkillEffect() 
	{
		super();
	}	

	public SkillEffect(ItemInfo el, Actor source, int mx, int my, ObjectList2 targets)	
	{
		super();
		spawnIndex = 0;
		frame = 0;

		// Fields set before this return keep their values even when the session is not ready.
		if (!GameSession.ready) return;
		posX = mx;
		posY = my;
		this.points = targets;
		effectId = el.effectId;

		// Si on a des anchors, récupérer la position de départ
		if (this.points != null && this.points.size() > 0) {
			// The first entry of the list must be a Projectile; its position becomes the target.
			Projectile anchor = (Projectile) this.points.get(0);
			targetX = anchor.x;
			targetY = anchor.y;
		}
		else 
		{
			// Position courante
			targetX = mx;
			targetY = my;
		}

		// Initialiser les paramètres
		duration = -1;
		this.target = source;
		started = false;
		finished = false;
		targetIndex = -1;
		animationId = el.kind;
		mode = el.mode;
		layer = el.layer;
		speed = el.speed;
		player = source;
		visible = true;
		frameDivisor=1;
	}

	public SkillEffect( int stage, int mode, Actor source, ObjectList2 items)
	{
		super();
		spawnIndex = 0;
		frame = 0;
		if (!GameSession.ready) 
			return;

		duration = -1;
		target = null;
		this.mode = mode;
		started = false;
		finished = false;

		// Ignorer une liste nulle ou vide
		if (items != null && items.size() != 0) 
		{
			// An empty or null list stops construction here, so kind, layer and owner stay unset.
			targetList = items;
		}
		else
		{
			return;
		}

		targetIndex = -1;
		animationId= stage;
		layer = GameScreen.defaultLayer;
		player= source;

		// Only the first item picks the target; a null first item leaves target null and ends
		// construction below.
		ItemData itemData = (ItemData) targetList.get(0);
		if (itemData != null) 
		{
			// Charger directement l'ennemi comme cible
			target = Actor.find((int) itemData.id, itemData.type);
		}

		// Without both a target and an owner there is nothing to aim from or at, so the effect is
		// left unprepared.
		if (target == null || player == null) return;

		visible = false;

		// Player effects count as player-owned except in game mode 3.
		if (player == GameScreen2.gameData && TileMap.mode != 3) 
		{
			visible = true;
		}

		frameDivisor=1;
		// Position de départ
		posX = player.x;
		// Starts at the owner's vertical middle, y minus half the height; y 100 with height 40
		// gives 80.
		posY = player.y - player.height / 2;
		// Position de la cible
		targetX = target.x;
		targetY = target.y - target.height / 2;
		// An owner targeting itself is never prepared and its effect ids stay untouched.
		if (player != target) 
		{
			updateFacing();
			player.lastEffectId = effectId;
			player.effectId = effectId;
		}
	}
	
	public SkillEffect(int difficulty, int objectType, Actor source, ObjectList2 effects, int x, int y)
	{
		super();
		spawnIndex = 0;
		frame = 0;
		if (!GameSession.ready) 
			return;

		duration = -1;
		target = null;
		mode = 0;
		started = false;
		finished = false;
		// Ignorer une liste nulle ou vide
		if (effects != null && effects.size() != 0) 
		{
			targetList = effects;
		}
		else
		{
			return;
		}

		targetIndex = -1;
		animationId= difficulty;
		layer = GameScreen.defaultLayer;
		player= source;

		ItemData itemData = (ItemData) targetList.get(0);
		if (itemData != null) 
		{
			// Charger directement l'ennemi comme cible
			target = Actor.find((int) itemData.id, itemData.type);
		}
		if (target == null || player == null) return;
		visible = false;

		if (player == GameScreen2.gameData && TileMap.mode != 3) 
		{
			visible = true;
		}
		frameDivisor=1;
		// Position de départ
		posX = x;
		posY = y;
		// Position de la cible
		targetX = target.x;
		targetY = target.y - target.height / 2;
		if (player != target) 
		{
			updateFacing();
			player.lastEffectId = effectId;
			player.effectId = effectId;
		}

	}

    private int[][] pointTable;

    // Picks one of four axis-aligned directions at random and derives the velocity from it.
    private void initRandomDirection() {
        // The default branch is never reached for values 0 to 3, and it leaves angle unchanged.
        switch (MathUtil.nextInt(4)) {
            case 0:
                heading = 90;
                break;
            case 1:
                heading = 270;
                break;
            case 2:
                heading = 180;
                break;
            case 3:
                heading = 0;
                break;
            default:
                break;
        }
        speed = 4096;
        velX = 0;
        velY = 0;
        stepCount = 0;
        // Fixed-point step: the trig table is scaled by 1024, so with speed 4096 and angle 0 this
        // gives velocityX = 4096 * 1024 >> 10 = 4096 and velocityY = 0.
        offsetX = speed * MathUtil.cos(heading) >> 10;
        offsetY = speed * MathUtil.sin(heading) >> 10;
    }

    // Builds one trajectory from above the caster towards each listed target that still exists.
    private void initTargetedShots() {
        sprite = new TileImage(100, 15, 20);
        // Kind 58 overrides the animation and start height set here, starting 80 above the caster
        // instead of 55.
        posY = player.y - 55;
        if (player.kind == 58) {
            sprite = new TileImage(366, 15, 20);
            posY = player.y - 80;
        }
        maxSpeed = 20;
        for (int i = 0; i < targetList.size(); i++) {
            ItemData entry;
            Actor actor;
            // Entries that are null or whose actor no longer exists are skipped, so the trail list
            // can end up shorter than the target list, or empty.
            if ((entry = (ItemData) targetList.get(i)) != null && (actor = Actor.find((int) entry.id, entry.type)) != null) {
                Projectile trajectory = new Projectile(posX, posY);
                // The aim point is the target's vertical midpoint, y minus half its height, rather
                // than its feet.
                computeStepFrom(actor.x - posX, actor.y - actor.height / 2 - posY, trajectory, posX, posY, actor.x, actor.y - actor.height / 2);
                trajectory.dir = 0;
                // Direction stays 0 when the target is level with or left of the start, and
                // becomes 2 only when it is strictly to the right.
                if (actor.x > posX) {
                    trajectory.dir = 2;
                }
                bullets.add(trajectory);
            }
        }
    }

    private void initOnTarget() {
        sprite = new TileImage(356, 40, 80);
        sprite2 = new TileImage(183, 20, 54);
        // targetActor must be non-null before this runs, because its y is read without a check.
        targetY = target.y;
        duration = 22;
    }

    private void initAtCaster() {
        duration = 20;
        posY = player.y;
        sprite = new TileImage(200, 54, 70, 40, 52);
        player.highlighted = true;
        if (animationId == 235) {
            maxSpeed = 120;
            sprite2 = new TileImage(118, 62, 64);
        }
    }

    private void initScatter() {
        sprite = new TileImage(183, 20, 54);
        sprite2 = new TileImage(330, 46, 49);
        pointTable = new int[][]{{-5, -15}, {5, 15}, {15, -5}, {-15, 5}, {-10, -10}, {10, 10}};
        posY = player.y;
        duration = 18;
        maxSpeed = 24;
        if (animationId == 301) {
            anchorX = posX + 30 * dir;
            sprite3 = new TileImage(416, 4);
            int offsetX = anchorX - posX;
            // Both shots begin from the same horizontal offset, 30 * facing, one at three quarters
            // and one at half the caster's height.
            particles.add(computeStepFrom(offsetX, 0, new Projectile(), posX, posY - player.height / 4 * 3, targetX, targetY));
            particles.add(computeStepFrom(offsetX, 0, new Projectile(), posX, posY - player.height / 2, targetX, targetY));
        }
    }

    private void initTwinBurst() {
        sprite = new TileImage(118, 62, 64);
        if (animationId == 244) {
            sprite2 = new TileImage(138, 62, 64);
        }
        duration = 30;
        // Two effects are spawned side by side, 10 to each side of x, at the caster's mid-height.
        GameScreen2.addEffect((short) 30, 0, posX + 10, player.y - player.height / 2, 600, facing, owner);
        GameScreen2.addEffect((short) 30, 0, posX - 10, player.y - player.height / 2, 600, facing, owner);
        posY = player.y;
    }

    private void initDoubleBurst() {
        sprite = new TileImage(310, 73, 59);
        sprite2 = new TileImage(311, 149, 179);
        GameScreen2.addEffect((short) 30, 0, posX + 10, player.y - player.height / 2, 400, facing, owner);
        GameScreen2.addEffect((short) 30, 0, posX - 10, player.y - player.height / 2, 400, facing, owner);
        duration = 50;
        // This lasts 70 ticks when the player casts it, otherwise 50.
        if (player == GameScreen2.gameData) {
            duration = 70;
        }
    }

    // The variant and frame sequence depend on which statuses the caster currently has.
    private void initMeteor() {
        sprite = new TileImage(274, 23, 74, 3);
        this.subtype = 0;
        velX = dir * 12;
        anchorX = posX;
        GameScreen2.addEffect((short) 30, 0, posX + dir * 20, player.y - player.height / 2, 400, facing, owner);
        // anchorX keeps the original x, and the body then starts 24 behind it against the facing
        // direction.
        posX = anchorX - dir * 24;
        duration = 20;
        if (player.buffs != null) {
            for (int i = 0; i < player.buffs.size(); i++) {
                BuffEffect status;
                // The first matching status decides the variant; status 2040 or 2064 wins over a
                // later 2061, and with no match the variant stays 0.
                if ((status = (BuffEffect) player.buffs.get(i)).effectType == 2040 || status.effectType == 2064) {
                    sprite2 = new TileImage(273, 24, 24, 4);
                    this.subtype = 1;
                    break;
                }
                if (status.effectType == 2061) {
                    sprite2 = new TileImage(273, 24, 24, 4);
                    this.subtype = 3;
                    break;
                }
            }
        }
        // Variant 0 plays 23 frames, and every other variant plays 20 frames that reach frame
        // index 4.
        if (this.subtype == 0) {
            int[] frames = new int[23];
            frames[0] = 1;
            frames[2] = 1;
            frames[4] = 1;
            frames[7] = 1;
            frames[8] = 1;
            frames[9] = 2;
            frames[10] = 2;
            frames[11] = 2;
            frames[12] = 2;
            frames[13] = 2;
            frames[14] = 2;
            frames[15] = 2;
            frames[16] = 2;
            frames[17] = 2;
            frames[18] = 2;
            frames[19] = 2;
            frames[20] = 2;
            frames[21] = 2;
            frames[22] = 2;
            curveTable = frames;
        } else {
            int[] frames = new int[20];
            frames[0] = 1;
            frames[2] = 1;
            frames[4] = 1;
            frames[7] = 1;
            frames[8] = 2;
            frames[9] = 2;
            frames[10] = 3;
            frames[11] = 3;
            frames[12] = 4;
            frames[13] = 4;
            frames[14] = 4;
            frames[15] = 4;
            frames[16] = 4;
            frames[17] = 4;
            frames[18] = 4;
            frames[19] = 4;
            curveTable = frames;
        }
        if (animationId == 242) {
            // Effect 147 inherits this variant and spawns 120 ahead in the facing direction.
            GameScreen2.addEffect((short) 147, (byte) this.subtype, posX + dir * 120, player.y - player.height / 2, 400, facing, owner);
        }
    }

    private void initAimed() {
        sprite = new TileImage(100, 15, 20);
        maxSpeed = 20;
        posY = player.y - 55;
        computeStep(targetX - posX, targetY - posY, null);
    }

    private void initOnTargetLow() {
        sprite = new TileImage(118, 62, 64, 47, 48);
        // targetActor must be set before this runs, and the effect lands 5 below the target's y.
        targetY = target.y + 5;
        layer = 2;
        duration = 8;
    }

    private void initAimedSmall() {
        maxSpeed = 16;
        sprite = new TileImage(213, 15, 15);
        computeStep(targetX - posX, targetY - posY, null);
    }

/**
 * Effect that draws the animation picked by its effect type.
 */
    private int[][] spriteOffsets;

    /**
     * Draws the current frame of this effect; each effect type has its own layout.
     */
    public final void paint(Painter g)
    {
        // Any exception thrown while drawing, such as a failed cast or an index past the end of an
        // array, ends this call quietly, so later parts of the same case are skipped for that
        // frame.
        try {
            // Several effect types share one case; inside a shared case, effectType is checked
            // again only where the variants differ.
            switch (animationId) {
                case -1:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Particle animations here advance every second tick: p.frame 0 and 1 show
                        // cell 0, 2 and 3 show cell 1, and the cell wraps at frameCount.
                        sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 0:
                case 36:
                case 61:
                case 71:
                case 76:
                case 81:
                case 143:
                case 145:
                case 146:
                case 148:
                    // frameDiv slows the animation; with frameDiv 3, ticks 0 to 2 show cell 0 and
                    // tick 3 shows cell 1.
                    sprite.drawFrame(frame / frameDivisor % sprite.frameCount, posX, posY, facing, 3, g);
                    return;
                case 1:
                case 37:
                    sprite.drawFrame(frame / frameDivisor % sprite.frameCount, posX, posY, facing, 3, g);
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite2.drawFrame(p.frame % sprite2.frameCount, p.x, p.y, facing, 3, g);
                    }
                    return;
                case 2:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite.drawStrip(p.kind, p.x, p.y, 0, 33, g);
                    }
                    return;
                case 3:
                case 229:
                case 262:
                case 263:
                case 264:
                    // Bullet positions in this case are fixed-point values scaled by 1000, while
                    // particle positions are plain pixels.
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0) {
                            int cell;
                            // Until the last three ticks of its life, a bullet alternates between
                            // its first cells; in the last three it plays the final columns of the
                            // grid.
                            if (p.frame < p.lifetime - 3) {
                                cell = p.frame % 2;
                            } else {
                                // With 6 columns and duration 20, ticks 17, 18 and 19 give cells
                                // 3, 4 and 5, so the final column falls on the last tick.
                                cell = sprite2.columns - (p.lifetime - p.frame);
                            }
                            sprite2.drawGrid(cell, p.x / 1000, p.y / 1000, 0, 3, g);
                        } else {
                            int cell;
                            if (p.frame < p.lifetime - 3) {
                                // phase offsets each bullet's cycle so that neighbouring bullets
                                // do not flash in step.
                                cell = (p.frame + p.phase) % 3;
                            } else {
                                cell = sprite.columns - (p.lifetime - p.frame);
                            }
                            sprite.drawGrid(cell, p.x / 1000, p.y / 1000, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 0) {
                            sprite2.drawGrid(p.frame % sprite2.columns, p.x, p.y, 0, 3, g);
                        } else if (p.kind == 1) {
                            sprite3.drawGrid(p.frame / 2 % 3, p.x, p.y, 0, 33, g);
                        }
                    }
                    // The body layer is checked first; during ticks 13 to 23 it is drawn instead
                    // of the frameSheet layer, even though the frameSheet window (8 to 28) also
                    // covers those ticks.
                    if (frame >= 13 && frame <= 23) {
                        sprite4.drawGrid(frame / 2 % 3, posX, posY + 8, 0, 33, g);
                        return;
                    }
                    if (frame >= 8 && frame <= 28) {
                        sprite.drawGrid(frame % 5, posX, posY + 3, 0, 33, g);
                        return;
                    }
                    break;
                case 4:
                case 230:
                    // frameIndex maps a tick to a sheet cell; the bounds check means ticks past
                    // the end of the table draw nothing for this layer.
                    if (frame >= 0 && frame < curveTable.length) {
                        sprite3.drawFrame(curveTable[frame], posX, posY + 4, 0, 33, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite4.drawFrame(p.frame / 2 % sprite4.frameCount, p.x, p.y, 0, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // A bullet stays hidden until its own frame count reaches its phase, which
                        // staggers when the bullets appear.
                        if (p.frame >= p.phase) {
                            if (p.kind == 0) {
                                sprite.drawFrame(0, p.x, p.y, 0, 3, g);
                            } else if (p.kind == 1 && sprite.getImage() != null) {
                                // For kind 1 the bottom p.dir pixel rows are cut off, so a larger
                                // dir shows a shorter slice of cell 0.
                                g.drawRegion(sprite.getImage(), 0, 0, sprite.frameWidth, sprite.frameHeight - p.dir, 0, p.x, p.y, 33);
                            }
                        }
                    }
                    return;
                case 5:
                case 231:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite4.drawFrame(p.frame / 2 % sprite4.frameCount, p.x, p.y, 0, 3, g);
                    }
                    if (frame >= 10 && frame <= 15) {
                        // spriteOffsets holds one x/y pair per stage; only x is multiplied by scale, so
                        // the horizontal offset follows facing and the vertical one does not.
                        sprite.drawFrame(0, posX + spriteOffsets[0][0] * dir, posY + spriteOffsets[0][1], facing, 3, g);
                    }
                    if (frame > 15 && frame <= 17) {
                        sprite.drawFrame(1, posX + spriteOffsets[1][0] * dir, posY + spriteOffsets[1][1], facing, 3, g);
                    }
                    if (frame > 17 && frame <= 26) {
                        // Ticks 18 to 26 give (frame - 18) / 3 = 0, 1 and 2, three ticks per cell.
                        sprite2.drawFrame((frame - 18) / 3, posX + spriteOffsets[2][0] * dir, posY + spriteOffsets[2][1], facing, 3, g);
                        return;
                    }
                    break;
                case 6:
                case 232:
                    if (frame >= 20 && frame <= 24) {
                        sprite.drawFrame((frame - 30) / 2, posX, posY, facing, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 1) {
                            sprite4.drawFrame(3 + p.frame % 3, p.x, p.y, 0, 3, g);
                        } else {
                            sprite3.drawFrame(p.frame % sprite3.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // variant / 2 gives the cell, so variants 0 and 1 share cell 0 and
                        // variants 2 and 3 share cell 1.
                        sprite2.drawFrame(shot.frame / 2, shot.x, shot.y, facing, 3, g);
                    }
                    return;
                case 7:
                case 141:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        drawInDirection(g, sprite, shot.frame, shot.x, shot.y);
                    }
                    return;
                case 9:
                case 53:
                case 163:
                    if (frame < 3) {
                        sprite.drawFrame(frame, posX, posY, facing, 3, g);
                        return;
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // tileRow picks a row of the strip; the shot's own frame picks the column
                        // within it and wraps at the column count.
                        sprite2.drawStrip(phase * sprite2.columns + shot.age % sprite2.columns, shot.x, shot.y, 0, 3, g);
                        // Effect type 9 draws only the strip; 53 and 163 also overlay a random
                        // frontSprite cell on every shot.
                        if (animationId != 9) {
                            sprite3.drawFrame(MathUtil.random(sprite3.frameCount), shot.x, shot.y, 0, 3, g);
                        }
                    }
                    return;
                case 10:
                case 234:
                    // The player-anchored parts are drawn only when checkTarget(1) is false; the
                    // particle and bullet loops below run in either case.
                    if (!checkTarget(1)) {
                        if (frame >= 7) {
                            sprite.drawFrame((frame - 7) / 2, player.x, player.y, facing, 33, g);
                        }
                        if (frame >= 7 && frame <= 16) {
                            // player.lift raises the sprite by the player's current height above
                            // ground, and the +5 moves it down a little.
                            sprite2.drawFrame((frame - 11) / 2 % sprite2.frameCount, player.x, player.y - player.heightOffset + 5, facing, 33, g);
                        }
                        if (frame >= 24 && frame <= 29) {
                            sprite2.drawFrame((2 - (frame - 34)) / 2 % sprite2.frameCount, player.x, player.y - player.heightOffset + 5, facing, 33, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 1) {
                            sprite5.drawFrame(3 + p.frame % 3, p.x, p.y, 0, 3, g);
                        } else {
                            sprite4.drawFrame(p.frame % sprite4.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite3.drawFrame(shot.age / 2 % sprite3.frameCount, shot.x, shot.y, facing, 3, g);
                    }
                    return;
                case 11:
                    if (frame > 3 && frame < 12) {
                        sprite3.drawStrip(phase * sprite3.columns + frame % sprite3.columns, altX, altY, facing, 3, g);
                        sprite4.drawFrame(MathUtil.random(sprite4.frameCount), altX, altY, facing, 3, g);
                        sprite2.drawFrame(frame % sprite2.frameCount, posX, posY, 0, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(shot.age % sprite.frameCount, shot.x, shot.y, 0, 33, g);
                    }
                    return;
                case 12:
                case 49:
                case 50:
                case 188:
                case 220:
                case 293:
                    // Each of these cases hands all drawing to one helper, so draw adds nothing
                    // around it.
                    renderBricks(g);
                    return;
                case 13:
                case 258:
                    if (!checkTarget(1)) {
                        if (frame >= 7 && frame <= 12) {
                            sprite.drawFrame((frame - 7) / 2, player.x, player.y, facing, 33, g);
                        }
                        if (frame >= 9 && frame <= 11) {
                            sprite2.drawFrame((frame - 9) % sprite2.frameCount, player.x, player.y - player.heightOffset + 5, facing, 33, g);
                        }
                        if (frame >= 18 && frame <= 20) {
                            sprite2.drawFrame((2 - (frame - 18)) % sprite2.frameCount, player.x, player.y - player.heightOffset + 5, facing, 33, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        if (animationId == 13) {
                            sprite3.drawFrame(0, shot.x, shot.y, facing, 3, g);
                        } else if (sprite3.getImage() != null) {
                            g.drawRegion(sprite3.getImage(), 0, 0, sprite3.frameWidth, 62, 0, shot.x, shot.y, 33);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite4.drawFrame(p.frame % sprite4.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 16:
                case 51:
                    // maxFrame ends the strip animation; after it, the case breaks with nothing
                    // drawn.
                    if (frame < duration) {
                        sprite2.drawStrip(phase * sprite2.columns + frame % sprite2.columns, posX, posY, facing, 3, g);
                        if (sprite != null) {
                            // The overlay cell is random on each call, so it flickers from one
                            // frame to the next.
                            sprite.drawStrip(phase * sprite.columns + MathUtil.random(sprite.columns), posX, posY, facing, 3, g);
                            return;
                        }
                    }
                    break;
                case 18:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x, p.y, facing, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(0, shot.x, shot.y, rotation, 3, g);
                    }
                    return;
                case 19:
                    if (!checkTarget(1) && frame > 0 && frame <= 12) {
                        sprite.drawFrame(frame / 2 % sprite.frameCount, player.x, player.y, 0, 33, g);
                        return;
                    }
                    break;
                case 20:
                    if (frame >= 17 && frame <= 24) {
                        sprite.drawFrame((frame - 17) / 2, posX, posY, facing, 33, g);
                        return;
                    }
                    break;
                case 22:
                case 98:
                    if (!checkTarget(1)) {
                        if (frame < 5) {
                            sprite2.drawFrame(frame % sprite2.frameCount, player.x, player.y - player.heightOffset, 0, 33, g);
                        }
                        if (frame >= 10 && frame <= 14) {
                            sprite.drawFrame(frame % sprite.frameCount, player.x, player.y - player.heightOffset, 0, 33, g);
                            return;
                        }
                    }
                    break;
                case 23:
                    // limit sets how many ticks the fixed cell 3 stays on screen.
                    if (frame < limit) {
                        sprite.drawFrame(3, posX, posY, 0, 3, g);
                        return;
                    }
                    break;
                case 25:
                case 235:
                    drawItems(g);
                    return;
                case 26:
                case 236:
                    renderMarkers(g);
                    return;
                case 27:
                    // The two sheets alternate every two ticks: ticks 0 and 1 use frameSheet,
                    // ticks 2 and 3 use backSprite.
                    if (frame % 4 < 2) {
                        drawInDirection(g, sprite, rotation, posX, posY);
                        return;
                    }
                    drawInDirection(g, sprite2, rotation, posX, posY);
                    return;
                case 28:
                    sprite.drawFrame(frame / 2 % sprite.frameCount, posX, posY, 0, 3, g);
                    return;
                case 29:
                    sprite.drawFrame(frame % sprite.frameCount, player.x, player.y + 5, facing, 33, g);
                    return;
                case 30:
                    if (frame < 3) {
                        sprite.drawFrame(frame / frameDivisor % sprite.frameCount, posX, posY, facing, 3, g);
                        return;
                    }
                    // After the first three ticks only backSprite cell 0 is shown, at the
                    // auxiliary point instead of the base point.
                    sprite2.drawFrame(0, anchorX, anchorY, facing, 3, g);
                    return;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                case 313:
                    if (frame < duration) {
                        sprite2.drawStrip(phase * sprite2.columns + frame % sprite2.columns, posX, posY, facing, 3, g);
                        // frontSprite may be null for some of these types; without this check the
                        // whole case would stop at the exception handler.
                        if (sprite3 != null) {
                            sprite3.drawFrame(frame % sprite2.frameCount, posX, posY, facing, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(shot.age % sprite.frameCount, shot.x, shot.y, facing, 3, g);
                        if (sprite3 != null) {
                            sprite3.drawFrame(shot.age % sprite3.frameCount, shot.x, shot.y, facing, 3, g);
                        }
                    }
                    return;
                case 32:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0) {
                            sprite.drawFrame(0, p.x, p.y, facing, 33, g);
                        } else {
                            sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x, p.y, facing, 33, g);
                        }
                    }
                    return;
                case 34:
                    // Tick 0 draws at the base point, half the player's height lower; tick 1 draws
                    // on the player itself.
                    if (frame <= 1 && player != null) {
                        if (frame == 0) {
                            sprite2.drawFrame(frame, posX, posY + player.height / 2, facing, 33, g);
                        } else {
                            sprite2.drawFrame(frame, player.x, player.y, facing, 33, g);
                        }
                    }
                    if (frame >= 7 && player != null) {
                        // The sprite sits 16 pixels to the side the effect faces: -16 when
                        // direction is 0, +16 otherwise.
                        int offsetX = 16;
                        if (facing == 0) {
                            offsetX = -16;
                        }
                        sprite.drawFrame(2, player.x + offsetX, player.y - player.height / 2 + 2, facing, 3, g);
                        return;
                    }
                    break;
                case 35:
                    if (frame == 0 && player != null) {
                        sprite2.drawFrame(0, posX, posY + player.height / 2, facing, 33, g);
                    }
                    if (frame >= 5 && player != null) {
                        int offsetX = 16;
                        if (facing == 0) {
                            offsetX = -16;
                        }
                        sprite.drawFrame(2, player.x + offsetX, player.y - player.height / 2 + 2, facing, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite2.drawFrame(p.frame / 2, p.x, p.y, facing, 33, g);
                    }
                    return;
                case 39:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(2, shot.x, shot.y, facing, 33, g);
                    }
                    return;
                case 40:
                    // Three bars stacked on baseY, 6, 4 and 2 pixels tall, are drawn from outer to
                    // inner so that each narrower one lies on top; -1 has every bit set.
                    if (facing == 0) {
                        g.setColor(-820712);
                        // With direction 0 the bars run from baseX to auxX, so their width is auxX
                        // - baseX.
                        g.fillRect(posX, posY - 3, anchorX - posX, 6);
                        g.setColor(-791797);
                        g.fillRect(posX, posY - 2, anchorX - posX, 4);
                        g.setColor(-1);
                        g.fillRect(posX, posY - 1, anchorX - posX, 2);
                        return;
                    }
                    g.setColor(-820712);
                    // In this direction the bars start at auxX and the width passed is baseX
                    // itself.
                    g.fillRect(anchorX, posY - 3, posX, 6);
                    g.setColor(-791797);
                    g.fillRect(anchorX, posY - 2, posX, 4);
                    g.setColor(-1);
                    g.fillRect(anchorX, posY - 1, posX, 2);
                    return;
                case 45:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(1, shot.x, shot.y, shot.dir, 3, g);
                    }
                    return;
                case 52:
                case 189:
                case 221:
                case 311:
                    if (frame < duration) {
                        sprite2.drawStrip(phase * sprite2.columns + frame % sprite2.columns, posX, posY, facing, 3, g);
                        // The flash cell is 12 plus a random column; for 221 and 311 it moves back
                        // four cells half the time, so two rows of flashes mix.
                        int cell = 12 + MathUtil.random(sprite.columns);
                        if ((animationId == 221 || animationId == 311) && MathUtil.random(2) == 0) {
                            cell -= 4;
                        }
                        sprite.drawStrip(cell, posX, posY, facing, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Each kind moves back four cells: kind 0 starts at 12, kind 1 at 8, kind
                        // 2 at 4, and p.frame advances within that group.
                        sprite.drawStrip(12 - (p.kind << 2) + p.frame, p.x, p.y, facing, 3, g);
                    }
                    return;
                case 54:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        if (shot.frame == 0) {
                            sprite.drawFrame(0, shot.x, shot.y, shot.dir, 3, g);
                        } else {
                            sprite3.drawFrame(shot.age / 2 % 3, shot.x, shot.y, shot.dir, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        // Markers follow their owner and are hidden once the owner is dead, though
                        // the particle itself is kept.
                        if (p.target != null && !p.target.isDead()) {
                            if (p.kind == 0) {
                                sprite.drawFrame(2, p.target.x, p.target.y - p.target.height / 2, p.dir, 3, g);
                            } else if (p.kind == 1) {
                                sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.target.x, p.target.y - p.target.height / 2 + 5, p.dir, 33, g);
                            }
                        }
                    }
                    return;
                case 57:
                case 64:
                case 66:
                    if (frame < limit) {
                        sprite.drawFrame(0, posX, posY, 0, 3, g);
                        return;
                    }
                    break;
                case 58:
                    sprite.drawFrame(2, posX, posY, 0, 3, g);
                    return;
                case 59:
                    if (!checkTarget(2)) {
                        // For the first six ticks cells 0 to 2 play, two ticks each; after that
                        // cell 3 blinks, shown on ticks where frame % 4 is 0 or 1.
                        if (frame < 6) {
                            sprite.drawFrame(frame / 2, target.x, target.y - target.height / 2, 0, 3, g);
                            return;
                        }
                        if (frame % 4 < 2) {
                            sprite.drawFrame(3, target.x, target.y - target.height / 2, 0, 3, g);
                            return;
                        }
                    }
                    break;
                case 60:
                    if (!checkTarget(2)) {
                        // Cells 4 to 6 play, three ticks each, over the first nine ticks; after
                        // that cell 7 is shown three ticks out of four.
                        if (frame < 9) {
                            sprite.drawFrame(4 + frame / 3, target.x, target.y - target.height / 2, 0, 3, g);
                            return;
                        }
                        if (frame % 4 < 3) {
                            sprite.drawFrame(7, target.x, target.y - target.height / 2, 0, 3, g);
                            return;
                        }
                    }
                    break;
                case 62:
                    sprite.drawFrame(frame / frameDivisor % sprite.frameCount, targetX, targetY, 0, 33, g);
                    return;
                case 63:
                case 190:
                case 222:
                case 312:
                    // frame % 10 turns both windows, 10 to 12 and 20 to 22, into cells 0 to 2.
                    if (frame >= 20 && frame < 23 || frame >= 10 && frame < 13) {
                        sprite.drawFrame(frame % 10, posX, posY, facing, 3, g);
                    }
                    // Only 222 and 312 draw the extra body particles.
                    if (animationId == 222 || animationId == 312) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle p = (Particle) particles.get(i);
                            sprite4.drawFrame(p.frame / 2, p.x, p.y, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite2.drawStrip(phase * sprite2.columns + shot.age % sprite2.columns, shot.x, shot.y, 0, 3, g);
                        sprite3.drawFrame(MathUtil.random(sprite3.frameCount), shot.x, shot.y, 0, 3, g);
                    }
                    return;
                case 65:
                case 107:
                    if (frame < 4) {
                        sprite.drawFrame(frame / 2, posX, posY, facing, 33, g);
                        return;
                    }
                    break;
                case 67:
                case 68:
                case 69:
                case 194:
                case 226:
                    // Nothing is shown before tick 10; from then until maxFrame the sheet cell is
                    // chosen by variant.
                    if (frame >= 10 && frame <= duration) {
                        drawInDirection(g, sprite, rotation, posX, posY);
                        return;
                    }
                    break;
                case 70:
                    if (frame < 4) {
                        sprite.drawFrame(frame / 2, posX, posY, facing, 33, g);
                        return;
                    }
                    // After the four-tick opening, the loop layer cycles one cell per tick.
                    sprite2.drawFrame(frame % sprite2.frameCount, posX, posY, facing, 33, g);
                    return;
                case 72:
                case 92:
                    sprite.drawFrame(3, posX, posY, facing, 3, g);
                    return;
                case 73:
                case 74:
                    if (frame < 2) {
                        sprite.drawFrame(0, posX, posY, facing, 3, g);
                        return;
                    }
                    break;
                case 75:
                    if (frame < 2) {
                        sprite2.drawFrame(0, anchorX, anchorY, facing, 3, g);
                    }
                    sprite.drawFrame(rotation, posX, posY, facing, 3, g);
                    return;
                case 77:
                    {
                        int x = posX;
                        int y = posY;
                        // After tick 7 the second sprite is drawn 15 pixels below the first.
                        if (frame > 7) {
                            sprite.drawFrame(0, x, y, facing, 3, g);
                            y += 15;
                            sprite2.drawFrame(0, x, y, facing, 3, g);
                            return;
                        }
                        break;
                    }
                case 82:
                case 144:
                    if (frame <= duration) {
                        sprite.drawFrame(frame / frameDivisor % sprite.frameCount, posX, posY, facing, 3, g);
                        return;
                    }
                    break;
                case 84:
                case 181:
                case 213:
                case 272:
                    renderSparks(g);
                    return;
                case 85:
                case 182:
                case 214:
                case 273:
                    drawWithShadow(g);
                    return;
                case 86:
                case 157:
                case 183:
                case 215:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // the visible part grows by a third of the frame height per step
                        int visibleHeight = shot.age * sprite.frameHeight / 3 + sprite.frameHeight / 3;
                        if (visibleHeight > sprite.frameHeight) {
                            visibleHeight = sprite.frameHeight;
                        }
                        if (sprite.getImage() != null) {
                            // The source rectangle starts visibleHeight rows above the bottom of
                            // the shot's cell, so the image grows upward from its base.
                            g.drawRegion(sprite.getImage(), 0, sprite.frameHeight - visibleHeight + shot.age % sprite.frameCount * sprite.frameHeight, sprite.frameWidth, visibleHeight, 0, shot.x, shot.y, 33);
                        }
                    }
                    return;
                case 87:
                case 184:
                case 216:
                    // Four separate two-tick windows each replay cells 0 and 1; ticks between the
                    // windows draw nothing.
                    if (frame > 12 && frame < 15) {
                        sprite.drawFrame(frame - 13, player.x, player.y - 10, facing, 33, g);
                        return;
                    }
                    if (frame > 22 && frame < 25) {
                        sprite.drawFrame(frame - 23, player.x, player.y - 10, facing, 33, g);
                        return;
                    }
                    if (frame > 28 && frame < 31) {
                        sprite.drawFrame(frame - 29, player.x, player.y - 10, facing, 33, g);
                        return;
                    }
                    if (frame > 34 && frame < 37) {
                        sprite.drawFrame(frame - 35, player.x, player.y - 10, facing, 33, g);
                        return;
                    }
                    break;
                case 93:
                    if (frame > 2 && frame < 6) {
                        // Cells 0, 1, 2 play during ticks 3 to 5, then 2, 1, 0 during ticks 9 to
                        // 11, so the animation opens and then closes.
                        sprite.drawFrame(frame - 3, player.x, player.y - 10, facing, 33, g);
                    }
                    if (frame > 8 && frame < 12) {
                        sprite.drawFrame(11 - frame, player.x, player.y - 10, facing, 33, g);
                    }
                    if (frame > 26 && frame < 29) {
                        sprite.drawFrame(frame - 27, player.x, player.y - 10, facing, 33, g);
                        return;
                    }
                    break;
                case 94:
                    if (frame <= 3) {
                        sprite.drawFrame(frame / 2, posX, posY, facing, 33, g);
                    }
                    if (frame > 3 && frame <= 7) {
                        // In the second half the same cells are drawn facing the other way:
                        // direction 0 becomes transform 2, and anything else becomes 0.
                        sprite.drawFrame((frame - 4) / 2, posX, posY, facing == 0 ? 2 : 0, 33, g);
                        return;
                    }
                    break;
                case 95:
                    if (frame < 2) {
                        sprite.drawFrame(frame, posX, posY + 3, facing, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(shot.frame, shot.x, shot.y, facing, 3, g);
                    }
                    return;
                case 96:
                    drawBarrage(g);
                    return;
                case 97:
                    if (frame < 4) {
                        sprite3.drawFrame(frame, posX, posY, facing, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        if (shot.frame == 0) {
                            sprite.drawFrame(frame % sprite.frameCount, shot.x, shot.y, facing, 3, g);
                        } else {
                            sprite2.drawFrame(frame % sprite2.frameCount, shot.x, shot.y, facing, 3, g);
                        }
                    }
                    return;
                case 99:
                    {
                        // frame % 4 is always below 4, so the first test never fails and only
                        // frame < 8 limits this.
                        int cell = frame % 4;
                        if (cell < 4 && frame < 8) {
                            // Each step up the cycle raises the sprite two pixels; a second copy
                            // is drawn 20 pixels higher with a mirrored transform, 1 or 3
                            // depending on direction.
                            sprite.drawFrame(cell, posX, posY - (cell << 1) + 5, facing, 3, g);
                            int mirrored = 1;
                            if (facing == 2) {
                                mirrored = 3;
                            }
                            sprite.drawFrame(cell, posX, posY - (cell << 1) - 15, mirrored, 3, g);
                            return;
                        }
                        break;
                    }
                case 100:
                    if (frame >= 5 && frame <= 11) {
                        sprite.drawFrame(0, player.x, player.y, facing, 33, g);
                        return;
                    }
                    break;
                case 101:
                    if (frame >= 6 && frame <= 15) {
                        // (frame - 2) % 4 over ticks 6 to 15 cycles through cells 0 to 3, starting
                        // at cell 0 on tick 6.
                        int cell = (frame - 2) % 4;
                        sprite.drawFrame(cell, player.x + anchorX, player.y - player.height / 2 - (cell << 1) + 5, facing, 3, g);
                        int mirrored = 1;
                        if (facing == 2) {
                            mirrored = 3;
                        }
                        sprite.drawFrame(cell, player.x + anchorX, player.y - player.height / 2 - (cell << 1) - 15, mirrored, 3, g);
                        return;
                    }
                    break;
                case 102:
                    if (frame < 4) {
                        sprite3.drawFrame(frame, posX, posY, facing, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(shot.age % sprite.frameCount, shot.x, shot.y, facing, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite2.drawFrame((p.frame + p.kind) % sprite2.frameCount, p.x, p.y, facing, 3, g);
                    }
                    return;
                case 103:
                    if (frame < 4) {
                        sprite2.drawFrame(0, posX, posY, facing, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Kind 2 always uses transform 5; other kinds follow the effect's
                        // direction.
                        byte transform = facing;
                        if (p.kind == 2) {
                            transform = 5;
                        }
                        sprite.drawFrame(p.kind, p.x, p.y, transform, 3, g);
                    }
                    return;
                case 104:
                    // During the first eight ticks the marker shows on odd ticks only.
                    if (frame < 8 && frame % 2 == 1) {
                        sprite2.drawFrame(0, posX, posY, facing, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 4) {
                            sprite2.drawFrame(0, p.x, p.y, facing, 33, g);
                        } else {
                            int transform = p.dir;
                            int cell = p.kind;
                            // Kind 2 is drawn with transform 5, and kind 3 reuses cell 2 with its
                            // own direction.
                            if (p.kind == 2) {
                                transform = 5;
                            } else if (p.kind == 3) {
                                cell = 2;
                            }
                            sprite.drawFrame(cell, p.x, p.y, transform, 3, g);
                        }
                    }
                    return;
                case 106:
                    // For the first ten ticks the bullets are always drawn; after that, only on
                    // ticks where frame % 4 is 2 or 3, which makes them blink.
                    if (frame < 10 || frame % 4 > 1) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle p = (Particle) bullets.get(i);
                            sprite.drawFrame((frame / 2 + p.kind) % 3, p.x, p.y, facing, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        // In this case the particles list holds Projectile2 objects, not Particle.
                        Projectile shot = (Projectile) particles.get(i);
                        sprite.drawFrame((frame + shot.frame) % 3, shot.x, shot.y - 4, facing, 3, g);
                        // The shadow under each shot is drawn only on even shot frames.
                        if (shot.age % 2 == 0) {
                            sprite2.drawFrame(0, shot.x, shot.y + 4, facing, 3, g);
                        }
                    }
                    return;
                case 108:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // p.dir acts as a per-particle speed divisor here: with dir 3 the cell
                        // moves on every third tick, and p.kind offsets the starting cell.
                        sprite.drawFrame((p.kind + frame / p.dir) % sprite.frameCount, p.x, p.y, facing, 3, g);
                    }
                    return;
                case 109:
                    drawHitEffects(g);
                    return;
                case 110:
                    drawLayers(g);
                    return;
                case 111:
                    drawTargetMarker(g);
                    return;
                case 112:
                case 270:
                    sprite.drawFrame(frame / frameDivisor % sprite.frameCount, posX, posY, facing, 3, g);
                    return;
                case 113:
                case 150:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(frame % sprite.frameCount, shot.x, shot.y, facing, 3, g);
                    }
                    return;
                case 114:
                case 115:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(4, shot.x, shot.y, facing, 3, g);
                    }
                    return;
                case 116:
                    if (frame >= 11 && frame <= 16) {
                        sprite.drawFrame((frame - 11) / 3, posX + anchorX, posY, facing, 3, g);
                        return;
                    }
                    if (frame >= 26 && frame <= 31) {
                        sprite.drawFrame((frame - 26) / 3, posX + anchorX, posY, facing, 3, g);
                        return;
                    }
                    break;
                case 117:
                    drawFlash(g);
                    return;
                case 118:
                    // With more than one target each bullet carries its own animation; otherwise a
                    // single animation plays at the base point.
                    if (targetList.size() > 1) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle p = (Particle) bullets.get(i);
                            sprite.drawFrame(p.frame / 2, p.x, p.y, p.dir, 3, g);
                        }
                        return;
                    }
                    sprite.drawFrame(frame / 2, posX, posY, facing, 3, g);
                    return;
                case 119:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(0, shot.x, shot.y, shot.dir, 3, g);
                        sprite2.drawFrame(0, shot.x, shot.y + 30, shot.dir, 3, g);
                        // On even ticks a random exhaust cell is drawn 25 pixels behind the shot;
                        // only directions 0 and 2 get one.
                        if (frame % 2 == 0) {
                            if (shot.dir == 0) {
                                sprite3.drawFrame(MathUtil.random(2), shot.x - 25, shot.y, 0, 3, g);
                            } else if (shot.dir == 2) {
                                sprite3.drawFrame(MathUtil.random(2), shot.x + 25, shot.y, 2, 3, g);
                            }
                        }
                    }
                    return;
                case 120:
                    // spriteOffsets rows 2 to 4 place backSprite and rows 0 and 1 place frameSheet;
                    // unlike case 5, x is not multiplied by scale here.
                    if (frame <= 9) {
                        sprite2.drawFrame(0, posX + spriteOffsets[2][0], posY + spriteOffsets[2][1], facing, 3, g);
                    } else if (frame >= 10 && frame <= 11) {
                        sprite.drawFrame(0, posX + spriteOffsets[0][0], posY + spriteOffsets[0][1], facing, 3, g);
                        sprite2.drawFrame(1, posX + spriteOffsets[3][0], posY + spriteOffsets[3][1], facing, 3, g);
                    } else if (frame >= 12 && frame <= 13) {
                        sprite.drawFrame(1, posX + spriteOffsets[1][0], posY + spriteOffsets[1][1], facing, 3, g);
                        sprite2.drawFrame(2, posX + spriteOffsets[4][0], posY + spriteOffsets[4][1], facing, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite3.drawFrame(p.kind, p.x, p.y, facing, 33, g);
                    }
                    return;
                case 121:
                    if (frame >= 13) {
                        sprite.drawFrame(frame / 2 % sprite.frameCount, posX, posY, facing, 3, g);
                        return;
                    }
                    break;
                case 122:
                    if (frame >= 16) {
                        sprite.drawFrame(frame / 2 % sprite.frameCount, posX, posY, facing, 3, g);
                        sprite2.drawFrame(frame / 2 % 2, anchorX, anchorY, facing, 0, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite3.drawFrame(shot.age % sprite3.frameCount, shot.x, shot.y, facing, 33, g);
                    }
                    return;
                case 123:
                case 185:
                case 217:
                case 283:
                    if (frame >= 9 && frame <= 11 || frame >= 24 && frame <= 26) {
                        sprite5.drawFrame(0, player.x, player.y, facing, 33, g);
                    }
                    // The effect hides during ticks 12 to 25.
                    if (frame <= 11 || frame >= 26) {
                        // 185, 217 and 283 draw a strip shifted 5 pixels forward, and 217 and 283
                        // start two cells later.
                        if (animationId != 185 && animationId != 217 && animationId != 283) {
                            sprite.drawFrame(frame / 2 % sprite.frameCount, posX, posY, facing, 3, g);
                        } else {
                            int cell = frame / 2 % sprite.frameCount;
                            if (animationId == 217 || animationId == 283) {
                                cell += 2;
                            }
                            sprite.drawStrip(cell, posX + dir * 5, posY, facing, 3, g);
                        }
                        sprite2.drawFrame(frame / 2 % 2, anchorX, anchorY, facing, 0, g);
                    }
                    // 283 draws its bullets as Projectile2 and skips the Particle loop that
                    // follows.
                    if (animationId == 283) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Projectile shot = (Projectile) bullets.get(i);
                            sprite3.drawFrame(shot.age % sprite3.frameCount, shot.x, shot.y, facing, 33, g);
                        }
                        return;
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // The front layer starts three ticks after the body layer; both show three
                        // cells, each lasting two ticks.
                        if (p.frame >= 3 && (p.frame - 3) / 2 < 3) {
                            sprite3.drawFrame((p.frame - 3) / 2, p.x, p.y, facing, 3, g);
                        }
                        if (p.frame / 2 < 3) {
                            sprite4.drawFrame(p.frame / 2, p.x, p.y, facing, 3, g);
                        }
                    }
                    return;
                case 124:
                case 186:
                case 218:
                    if (frame >= 0 && frame <= 5) {
                        sprite.drawFrame(0, player.x, player.y - player.heightOffset, facing, 33, g);
                        return;
                    }
                    break;
                case 125:
                case 162:
                case 187:
                    // The sprite stays on the player as long as player.active is true, with no
                    // tick window.
                    if (player.active) {
                        sprite.drawFrame(0, player.x, player.y - player.heightOffset, facing, 33, g);
                        return;
                    }
                    break;
                case 126:
                case 159:
                case 192:
                    // This loop draws the same cell at the base point once for each bullet, so the
                    // bullets' own positions are not used.
                    for (int i = 0; i < bullets.size(); i++) {
                        sprite.drawFrame(2, posX, posY, 0, 3, g);
                    }
                    if (player.active) {
                        sprite2.drawFrame(0, player.x, player.y - player.heightOffset, facing, 33, g);
                        return;
                    }
                    break;
                case 127:
                case 193:
                case 225:
                case 302:
                    // For 302 the first bullet shows a sprite facing the other way (direction ^ 2)
                    // that steps every three ticks and holds on its last cell.
                    if (animationId == 302 && frame > 2 && frame < 15) {
                        Projectile shot = (Projectile) bullets.get(0);
                        // bullets.get(0) requires at least one bullet during ticks 3 to 14; if
                        // there is none, the exception ends the draw.
                        sprite4.drawFrame(frame / 3 < sprite4.frameCount ? frame / 3 : sprite4.frameCount - 1, shot.x, shot.y, facing ^ 2, 3, g);
                    }
                    if (frame >= 7 && frame <= 15) {
                        sprite.drawFrame(frame / 2 % sprite.frameCount, player.x + dir * 40, player.y - player.height / 2 - 10, facing, 3, g);
                    }
                    if (frame >= 15) {
                        sprite3.drawFrame(0, posX, posY + 50, facing, 3, g);
                        // frameIndex is indexed by frame / 2 modulo its length, so the looped
                        // sequence repeats for as long as the effect lasts.
                        sprite2.drawFrame(curveTable[frame / 2 % curveTable.length], posX, posY, facing, 3, g);
                        return;
                    }
                    break;
                case 133:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // Each shot shakes by up to 3 pixels each way on every draw.
                        sprite.drawFrame((shot.frame + shot.age / 2) % sprite.frameCount, shot.x + MathUtil.randomSigned(3), shot.y + MathUtil.randomSigned(3), shot.dir, 3, g);
                    }
                    if (frame >= 2 && frame <= 4) {
                        // scale * 17 places this sprite 17 pixels ahead of the base point, and the
                        // transform faces it opposite to the effect.
                        sprite2.drawFrame(frame - 7, posX + dir * 17, posY, facing == 2 ? 0 : 2, 3, g);
                    }
                    if (frame >= 10 && frame <= 12) {
                        sprite2.drawFrame(frame - 15, posX + dir * 17, posY, facing == 2 ? 0 : 2, 3, g);
                        return;
                    }
                    break;
                case 134:
                case 135:
                    if (sprite4 != null) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle p = (Particle) particles.get(i);
                            sprite4.drawFrame(1 + p.frame / 2, p.x, p.y, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // Shots in mode 1 use a frontSprite strip cell picked by variant; the rest
                        // animate from frameSheet.
                        if (shot.mode == 1) {
                            sprite3.drawStrip(shot.frame % sprite3.frameCount, shot.x + MathUtil.randomSigned(5), shot.y + MathUtil.randomSigned(5), shot.dir, 3, g);
                        } else {
                            sprite.drawFrame((shot.frame + shot.age / 2) % sprite.frameCount, shot.x + MathUtil.randomSigned(5), shot.y + MathUtil.randomSigned(5), shot.dir, 3, g);
                        }
                    }
                    if (frame >= 2 && frame <= 4) {
                        sprite2.drawFrame(frame - 7, posX + dir * 17, posY, facing == 2 ? 0 : 2, 3, g);
                    }
                    if (frame >= 5 && frame <= 7) {
                        sprite2.drawFrame(frame - 15, posX + dir * 17, posY, facing == 2 ? 0 : 2, 3, g);
                    }
                    // The last window follows player.lift, so the sprite rises with the player.
                    if (!checkTarget(1) && frame >= 10 && frame <= 13) {
                        sprite2.drawFrame(frame - 15, posX + dir * 17, posY - player.heightOffset, facing == 2 ? 0 : 2, 3, g);
                        return;
                    }
                    break;
                case 136:
                    // A flash marks ticks 4, 10 and 14, and the main sprite shows only on ticks 1,
                    // 3, 11 and 13.
                    if (frame == 4 || frame == 10 || frame == 14) {
                        sprite2.drawFrame(0, player.x, player.y, facing, 33, g);
                    }
                    if (frame != 1 && frame != 3 && frame != 11 && frame != 13) {
                        break;
                    }
                    sprite.drawFrame(0, player.x, player.y, 0, 33, g);
                    return;
                case 137:
                case 138:
                    // Like case 136 with its own ticks: flashes on 2, 13 and 18, and the main
                    // sprite on 3, 12 and 19.
                    if (frame == 2 || frame == 13 || frame == 18) {
                        sprite2.drawFrame(0, player.x, player.y, facing, 33, g);
                    }
                    if (frame != 3 && frame != 12 && frame != 19) {
                        break;
                    }
                    sprite.drawFrame(0, player.x, player.y, 0, 33, g);
                    return;
                case 139:
                    if (frame > 2 && frame < 16) {
                        sprite3.drawStrip(phase * sprite3.columns + frame % sprite3.columns, altX, altY, facing, 3, g);
                        sprite4.drawFrame(MathUtil.random(sprite4.frameCount), altX, altY, facing, 3, g);
                        sprite2.drawFrame(frame % sprite2.frameCount, posX, posY, 0, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(shot.age % sprite.frameCount, shot.x, shot.y, 0, 33, g);
                        sprite4.drawFrame(MathUtil.random(sprite4.frameCount), shot.x + MathUtil.randomSigned(10), shot.y - MathUtil.random(10), 0, 33, g);
                    }
                    return;
                case 140:
                    if (frame > 2 && frame < 18) {
                        sprite3.drawStrip(phase * sprite3.columns + frame % sprite3.columns, altX, altY, facing, 3, g);
                        sprite4.drawFrame(MathUtil.random(sprite4.frameCount), altX, altY, facing, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // layers[2] draws the shots; layers[1] draws the random drops, and
                        // layers[0] is the marker above the target.
                        layers[2].drawFrame(shot.age % layers[2].frameCount, shot.x, shot.y, 0, 3, g);
                    }
                    // During ticks 32 to 36 the drops appear three times in four, and at least one
                    // drop is drawn each time.
                    if (frame >= 32 && frame <= 36 && !checkTarget(2) && MathUtil.random(4) != 0) {
                        int count = MathUtil.randomCount(1, 5);
                        for (int i = 0; i < count; i++) {
                            int dropX = MathUtil.randomOffset(0, 25) + target.x;
                            // Drops fall 70 pixels above the target at random horizontal offsets.
                            layers[1].drawFrame(MathUtil.random(layers[1].frameCount), dropX, target.y - 70, 0, 0, g);
                        }
                    }
                    if (frame >= 20 && frame <= 38) {
                        // The marker shows cell 0 during ticks 20 to 23 and 36 to 38, cell 1
                        // during ticks 24 to 27, and cell 2 during ticks 28 to 35.
                        if (frame >= 24 && frame < 36) {
                            if (frame < 28) {
                                layers[0].drawFrame(1, target.x, target.y - 60, 0, 33, g);
                                return;
                            }
                            if (frame < 36) {
                                layers[0].drawFrame(2, target.x, target.y - 60, 0, 33, g);
                                return;
                            }
                            break;
                        }
                        layers[0].drawFrame(0, target.x, target.y - 60, 0, 33, g);
                        return;
                    }
                    break;
                case 142:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // Shot positions here are fixed-point values scaled by 10.
                        sprite.drawFrame((shot.frame + frame) % sprite.frameCount, shot.x / 10, shot.y / 10, shot.dir, 3, g);
                    }
                    return;
                case 147:
                    sprite.drawFrame(5, posX, posY, facing, 3, g);
                    return;
                case 149:
                    {
                        // The animation plays cells 0 to 2 and then holds on cell 2.
                        int frameNo = frame;
                        if (frameNo > 2) {
                            frameNo = 2;
                        }
                        sprite.drawFrame(frameNo, posX, posY, facing, 3, g);
                        return;
                    }
                case 151:
                case 152:
                case 153:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // variant selects a group of three cells, and only the first two
                        // alternate, every two ticks.
                        sprite.drawFrame(rotation * 3 + frame / 2 % 2, shot.x, shot.y, facing, 3, g);
                    }
                    return;
                case 154:
                    sprite.drawFrame(frame % sprite.frameCount, posX, posY, facing, 3, g);
                    return;
                case 155:
                    if (frame < 2 || frame > 5) {
                        sprite.drawFrame(frame % sprite.frameCount, posX + altX, posY, facing, 3, g);
                    }
                    // In ticks 2 to 5 the cell is (frame + (frame > 3 ? 1 : 0)) % 2, which gives
                    // 0, 1, 1, 0.
                    if (frame < 6 && frame > 1) {
                        sprite2.drawFrame((frame + (frame > 3 ? 1 : 0)) % 2, posX + altX, posY, 0, 3, g);
                        return;
                    }
                    break;
                case 158:
                case 177:
                    if (frame >= 20 && frame <= 25) {
                        sprite.drawFrame(0, player.x, player.y - player.heightOffset, facing, 33, g);
                        return;
                    }
                    break;
                case 160:
                    renderTrail(g);
                    return;
                case 161:
                    renderBanner(g);
                    return;
                case 164:
                case 227:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.dir == 0) {
                            sprite.drawFrame(p.kind, p.x, p.y, facing, 3, g);
                        } else {
                            sprite2.drawFrame(p.kind, p.x, p.y, facing, 3, g);
                        }
                    }
                    return;
                case 165:
                case 166:
                    {
                        // With frame / 2 % 6, ticks 0 to 3 are drawn and ticks 4 to 11 are hidden,
                        // a twelve-tick blink.
                        int cell = frame / 2 % 6;
                        if (cell < 2) {
                            sprite.drawFrame(cell, posX, posY, facing, 33, g);
                            return;
                        }
                        break;
                    }
                case 167:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite3.drawFrame(p.kind, p.x, p.y, 0, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite4.drawStrip(p.frame / 3, p.x, p.y, 0, 33, g);
                    }
                    if (frame >= 4 && frame <= 5) {
                        // The flash is cut short from below: on tick 4 it is full height and on
                        // tick 5 half height.
                        g.drawRegion(sprite5.getImage(), 0, 0, sprite5.frameWidth, sprite5.frameHeight / (frame - 3), 0, anchorX, anchorY, 33);
                    }
                    if (frame > 4) {
                        // In the last four ticks before maxFrame the front cell counts down from 3
                        // to 1; before that it holds cell 3.
                        if (frame > duration - 4) {
                            sprite3.drawFrame(duration - frame, anchorX, anchorY, 0, 33, g);
                        } else {
                            sprite3.drawFrame(3, anchorX, anchorY, 0, 33, g);
                        }
                    }
                    if (frame < 8) {
                        sprite2.drawFrame(frame / 2, anchorX, anchorY, 0, 33, g);
                        return;
                    }
                    break;
                case 168:
                    if (frame < 12) {
                        // stripOffsets rows are read two ticks per row, with column 1 as x and column 2
                        // as y; column 0 is not used here.
                        int offsetX = stripOffsets[frame / 2][1];
                        int offsetY = stripOffsets[frame / 2][2];
                        int transform = 0;
                        // When the player is in mode 2 the strip is mirrored and its x offset is
                        // negated.
                        if (!checkTarget(1) && player.mode == 2) {
                            transform = 2;
                            offsetX = -stripOffsets[frame / 2][1];
                        }
                        sprite.drawStrip(frame / 2 % sprite.frameCount, posX + offsetX, posY + offsetY, transform, 3, g);
                        return;
                    }
                    break;
                case 169:
                case 237:
                    if (frame <= 20 && !checkTarget(1)) {
                        sprite5.drawFrame(MathUtil.random(sprite5.frameCount), player.x, player.y - player.height / 2 + 3, 0, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        // Odd-indexed particles are drawn before the beam and even-indexed ones
                        // after it, so the column sits between two layers of pillars.
                        if (i % 2 == 1) {
                            Particle p = (Particle) particles.get(i);
                            // Particle positions are scaled by 10, and each pillar stacks four
                            // pieces 73 pixels apart, each piece flipped at random.
                            sprite2.drawStrip(p.kind * sprite2.columns + GameScreen.frameCounter / 2 % sprite2.columns, p.x / 10, p.y / 10, 0, 3, g);
                            for (int j = 0; j < 4; j++) {
                                sprite.drawStrip(p.kind * sprite.columns, p.x / 10, p.y / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, g);
                            }
                        }
                    }
                    if (frame > 16) {
                        // shift is 0 or 2 on alternate global frames; it moves the three inner
                        // bands and narrows them by twice as much, so they shimmer but stay
                        // centred.
                        int shift = GameScreen.frameCounter % 2 << 1;
                        // The base sprite is drawn only while auxY is 0; auxY raises the whole
                        // beam.
                        if (anchorY == 0) {
                            sprite4.drawStrip(GameScreen.frameCounter / 3 % sprite4.frameCount, posX, posY + 7, 0, 3, g);
                        }
                        g.setColor(-16369695);
                        g.fillRect(posX - 20 + 4, posY - 350 - anchorY, 32, 360);
                        g.setColor(-16745233);
                        g.fillRect(posX - 18 + 4, posY - 350 - anchorY, 28, 360);
                        g.setColor(-5116164);
                        g.fillRect(posX - 16 + 4, posY - 350 - anchorY, 24, 360);
                        g.setColor(-16745233);
                        g.fillRect(posX - 14 + 4 + shift, posY - 350 - anchorY, 20 - (shift << 1), 360);
                        g.setColor(-5116164);
                        g.fillRect(posX - 12 + 4 + shift, posY - 350 - anchorY, 16 - (shift << 1), 360);
                        g.setColor(-262402);
                        g.fillRect(posX - 10 + 4 + shift, posY - 350 - anchorY, 12 - (shift << 1), 360);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite3.drawFrame(p.frame / 2, p.x, p.y, 0, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        if (i % 2 == 0) {
                            Particle p = (Particle) particles.get(i);
                            sprite2.drawStrip(p.kind * sprite2.columns + GameScreen.frameCounter / 2 % sprite2.columns, p.x / 10, p.y / 10, 0, 3, g);
                            for (int j = 0; j < 4; j++) {
                                sprite.drawStrip(p.kind * sprite.columns, p.x / 10, p.y / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, g);
                            }
                        }
                    }
                    return;
                case 170:
                case 238:
                    if (frame <= 20 && !checkTarget(1)) {
                        sprite5.drawFrame(MathUtil.random(sprite5.frameCount), player.x, player.y - player.height / 2 + 3, 0, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        int transform = 0;
                        if (facing == 2) {
                            transform = 2;
                        }
                        // Before its delay a shot shows as a strip cell; after it, only its top
                        // shot.mode rows show, for eight ticks. Either way it is skipped when
                        // frame % 5 is 2, which makes it flicker.
                        if (shot.age >= shot.arrivalAge) {
                            if (sprite.getImage() != null && shot.age % 5 != 2 && shot.age < shot.arrivalAge + 8) {
                                g.drawRegion(sprite.getImage(), shot.kind * sprite.frameWidth, shot.frame * sprite.frameHeight, sprite.frameWidth, shot.mode, transform, shot.x, shot.y, 33);
                            }
                        } else if (shot.age % 5 != 2) {
                            sprite.drawStrip(shot.kind * sprite.columns + shot.frame, shot.x, shot.y, transform, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite4.drawStrip(p.kind * sprite4.columns + GameScreen.frameCounter / 2 % sprite4.columns, p.x / 10, p.y / 10, 0, 3, g);
                        for (int j = 0; j < 4; j++) {
                            sprite3.drawStrip(p.kind * sprite3.columns, p.x / 10, p.y / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, g);
                        }
                    }
                    return;
                case 171:
                case 239:
                    if (frame < 20 && !checkTarget(1) && (frame <= 8 || frame >= 13)) {
                        sprite4.drawFrame(frame / 2 % sprite4.frameCount, player.x, player.y + player.heightOffset, facing, 33, g);
                    }
                    // Bullets are drawn last-to-first, and split by phase into a layer behind the
                    // beam and a layer in front of it.
                    for (int i = bullets.size() - 1; i >= 0; i--) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0 && p.phase >= 2) {
                            // Positions here are fixed-point values scaled by 1000.
                            sprite.drawFrame(p.frame / 2 % sprite.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        } else if (p.kind == 1 && p.phase == 3) {
                            sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        }
                    }
                    if (frame > 6 && frame < duration) {
                        int shift = GameScreen.frameCounter % 2 << 1;
                        sprite3.drawFrame(GameScreen.frameCounter / 3 % sprite3.frameCount, posX, posY - 3, 0, 3, g);
                        g.setColor(-54784);
                        // The beam's height equals auxY and extends upward from baseY, so it grows
                        // as auxY grows.
                        g.fillRect(posX - 20 + 4, posY - anchorY, 32, anchorY);
                        g.setColor(-31744);
                        g.fillRect(posX - 18 + 4, posY - anchorY, 28, anchorY);
                        g.setColor(-12032);
                        g.fillRect(posX - 16 + 4, posY - anchorY, 24, anchorY);
                        g.setColor(-31744);
                        g.fillRect(posX - 14 + 4 + shift, posY - anchorY, 20 - (shift << 1), anchorY);
                        g.setColor(-12032);
                        g.fillRect(posX - 12 + 4 + shift, posY - anchorY, 16 - (shift << 1), anchorY);
                        g.setColor(-131);
                        g.fillRect(posX - 10 + 4 + shift, posY - anchorY, 12 - (shift << 1), anchorY);
                    }
                    for (int i = bullets.size() - 1; i >= 0; i--) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0 && p.phase < 2) {
                            sprite.drawFrame(p.frame / 2 % sprite.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        } else if (p.kind == 1 && p.phase != 3) {
                            sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        }
                    }
                    return;
                case 172:
                case 240:
                    if (frame < 20 && !checkTarget(1) && (frame <= 8 || frame >= 13)) {
                        sprite.drawFrame(frame / 2 % sprite.frameCount, player.x, player.y + player.heightOffset, facing, 33, g);
                        return;
                    }
                    break;
                case 173:
                    drawTrail(g);
                    return;
                case 174:
                    if (frame >= 4 && frame <= duration && !checkTarget(1)) {
                        int cell = 1;
                        if (frame < 6) {
                            cell = 0;
                        }
                        // Cell 0 shows for ticks 4 and 5 and cell 1 after that; it is placed 36
                        // pixels ahead of the player and 25 above.
                        sprite.drawFrame(cell, player.x + dir * 36, player.y - 25, player.direction, 3, g);
                        return;
                    }
                    break;
                case 175:
                    renderOverlay(g);
                    return;
                case 178:
                    drawCaster(g);
                    return;
                case 179:
                case 241:
                    if (frame > 0 && frame <= 2 || frame >= 24 && frame <= 25) {
                        sprite.drawFrame(0, posX + dir * 5, posY, facing, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 0) {
                            // variant 1 selects the richer look with fx, body and front layers;
                            // any other variant draws only the backSprite strips.
                            if (rotation == 1) {
                                sprite5.drawStrip(p.frame / 2 % sprite5.frameCount, p.x, p.y, p.dir, 3, g);
                            } else {
                                sprite2.drawStrip((p.frame + p.kind) % sprite2.frameCount, p.x, p.y, p.dir, 3, g);
                            }
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (rotation == 1) {
                            sprite2.drawFrame(p.frame % sprite2.frameCount, p.x, p.y, p.dir, 3, g);
                            sprite4.drawFrame(0, p.x, p.y + 60, p.dir, 3, g);
                            if (p.frame % 2 == 0) {
                                // altTileRow selects the row of the front strip, which shows on
                                // even particle frames only.
                                sprite3.drawStrip(altTileRow * sprite3.columns + p.frame / 3 % sprite3.columns, p.x + dir * 10, p.y + 5, p.dir, 3, g);
                            }
                        } else {
                            sprite2.drawStrip(p.frame % sprite2.frameCount, p.x, p.y, p.dir, 3, g);
                        }
                    }
                    // Kind 1 particles are drawn in a final pass so that they cover the bullets.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 1 && rotation == 1) {
                            sprite5.drawStrip(p.frame / 2 % sprite5.frameCount, p.x, p.y, p.dir, 3, g);
                        }
                    }
                    return;
                case 195:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        for (int j = 0; j < 4; j++) {
                            // Each bullet draws a column of four pieces going up 73 pixels at a
                            // time, each mirrored at random (transform 0 or 2).
                            sprite.drawFrame(0, p.x / 10, p.y / 10 - 73 - j * 73, MathUtil.random(2) << 1, 0, g);
                        }
                        sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x / 10 + 15, p.y / 10 + 4, MathUtil.random(2) << 1, 33, g);
                    }
                    return;
                case 196:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite.drawFrame(p.frame % sprite.frameCount, p.x, p.y, facing, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 0) {
                            sprite3.drawFrame(p.frame % sprite3.frameCount, p.x, p.y, facing, 3, g);
                        } else {
                            // Kind 1 draws two copies, 50 pixels apart, with opposite transforms
                            // so that they mirror each other.
                            sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x - 50, p.y - 50, 0, 0, g);
                            sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x, p.y - 50, 2, 0, g);
                        }
                    }
                    return;
                case 197:
                    {
                        // The bar widens by 15 pixels every two ticks, capped at 76: ticks 0, 2, 4
                        // and 6 give 30, 45, 60 and 75, and tick 8 is capped at 76.
                        int width = 30 + frame / 2 * 15;
                        int offsetX = 0;
                        if (width > 76) {
                            width = 76;
                        }
                        // When direction is 0 the region is shifted left by its own width so that
                        // it grows away from baseX.
                        if (facing == 0) {
                            offsetX = width;
                        }
                        if (sprite.getImage() != null) {
                            g.drawRegion(sprite.getImage(), 0, 0, width, 27, facing, posX - offsetX, posY - 13, 0);
                            return;
                        }
                        break;
                    }
                case 198:
                    if (frame < 8) {
                        sprite.drawFrame(frame / 4, posX, posY, facing, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(shot.frame, shot.x, shot.y, 0, 3, g);
                    }
                    return;
                case 199:
                    if (!checkTarget(1) && player.active) {
                        sprite.drawFrame(0, posX, posY, facing, 33, g);
                        return;
                    }
                    break;
                case 200:
                    if (frame < 20) {
                        // frame % 4 / 2 * 3 makes the sprite bob: it is 3 pixels higher on ticks 2
                        // and 3 of every four.
                        sprite2.drawFrame(frame / 2 % sprite2.frameCount, posX + 4 * dir, posY - frame % 4 / 2 * 3 + 2, facing, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame((shot.frame + shot.age) % sprite.frameCount, shot.x, shot.y, facing, 3, g);
                    }
                    return;
                case 202:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(shot.age / 2 % 2, shot.x, shot.y, 0, 3, g);
                    }
                    if (!checkTarget(1)) {
                        if (frame < 10) {
                            sprite.drawFrame(frame / 2, posX, player.y - player.height - 15, 0, 3, g);
                            return;
                        }
                        if (frame < 12) {
                            sprite.drawFrame(2, posX + dir * 20, player.y - player.height / 2 - 20, 0, 3, g);
                            return;
                        }
                    }
                    break;
                case 203:
                    if (!checkTarget(1) && player.active) {
                        sprite.drawFrame(0, posX, posY, facing, 33, g);
                        return;
                    }
                    break;
                case 204:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite2.drawFrame(p.frame % sprite2.frameCount, p.x, p.y, p.dir, 3, g);
                        sprite3.drawFrame(0, p.x, p.y + 60, p.dir, 3, g);
                    }
                    return;
                case 205:
                    if (frame > 10 && frame <= duration) {
                        // auxX and auxY are fixed-point offsets scaled by 1000 from the base
                        // point.
                        sprite.drawFrame(0, posX + anchorX / 1000, posY + anchorY / 1000, 0, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Bullet cells start at 1, so cell 0 is kept for the main sprite, and each
                        // cell lasts three ticks.
                        sprite.drawFrame(1 + p.frame / 3, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 206:
                    if (frame < limit) {
                        drawInDirection(g, sprite, rotation, posX, posY);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 207:
                    if (frame < limit) {
                        sprite.drawFrame(3, posX, posY, 0, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 208:
                    renderEnemies(g);
                    return;
                case 209:
                case 242:
                    // 242 also draws a copy of the player 120 pixels ahead, facing the other way,
                    // for the first eleven ticks.
                    if (animationId == 242 && player != null && frame < 11) {
                        player.drawAt(g, player.x + dir * 120, player.y, player.shape, player.direction == 0 ? 2 : 0, true);
                    }
                    if (rotation == 1) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle p = (Particle) bullets.get(i);
                            // The random backing strip is drawn only when backSprite and its image
                            // exist.
                            if (sprite2 != null && sprite2.image != null) {
                                sprite2.drawStrip(MathUtil.random(sprite2.columns), p.x, p.y, 0, 3, g);
                            }
                            sprite.drawStrip(6 + p.kind, p.x, p.y, 0, 3, g);
                        }
                    } else {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle p = (Particle) bullets.get(i);
                            sprite.drawStrip(6 + p.kind, p.x, p.y, 0, 3, g);
                        }
                    }
                    if (frame < duration) {
                        // frameIndex holds cell numbers relative to 6, the first of this effect's
                        // cells.
                        sprite.drawStrip(6 + curveTable[frame], posX, posY, facing, 3, g);
                        return;
                    }
                    break;
                case 210:
                case 243:
                    renderCounter(g);
                    return;
                case 211:
                case 244:
                    renderBullets(g);
                    return;
                case 212:
                case 271:
                case 274:
                case 275:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite.drawFrame(p.frame % sprite.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 219:
                case 292:
                    if (frame == 4) {
                        sprite2.drawFrame(0, posX, posY, facing, 3, g);
                    }
                    if (frame == 24) {
                        sprite2.drawFrame(0, anchorX, anchorY, facing, 33, g);
                    }
                    // A negative frameIndex entry means nothing is drawn on that tick.
                    if (curveTable[frame] >= 0) {
                        sprite.drawFrame(curveTable[frame], posX, posY + 5, facing, 33, g);
                        return;
                    }
                    break;
                case 224:
                    if (frame == 1 || frame == 15) {
                        sprite.drawFrame(0, posX, posY, 0, 33, g);
                    }
                    if (player.active) {
                        // pointTable supplies one x/y pair for every two ticks, starting at tick 2.
                        sprite2.drawFrame(frame / 2 % sprite2.frameCount, posX + pointTable[(frame - 2) / 2][0], posY + pointTable[(frame - 2) / 2][1],
                                facing, 33, g);
                        return;
                    }
                    break;
                case 228:
                case 259:
                case 260:
                case 261:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite3.drawGrid(p.frame, p.x, p.y, 0, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite.drawGrid(p.kind, p.x, p.y, 0, 33, g);
                    }
                    if (!checkTarget(1) && frame >= 4 && frame <= 12) {
                        sprite2.drawGrid(frame % sprite2.columns, player.x - dir * 20, player.y - player.heightOffset - 15, player.direction, 3, g);
                        return;
                    }
                    break;
                case 233:
                    return;
                case 245:
                case 251:
                    // The row index frame - 8 is bounded by pointTable.length, so a shorter table
                    // simply ends the sprite early.
                    if (!checkTarget(1) && frame >= 8 && frame <= 19 && frame - 8 < pointTable.length) {
                        sprite.drawStrip(pointTable[frame - 8][0], player.x + dir * (pointTable[frame - 8][1] + 20),
                                player.y - player.height / 2 - pointTable[frame - 8][2] - player.heightOffset, player.direction, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x, p.y, p.dir, 3, g);
                    }
                    return;
                case 246:
                case 253:
                    if (frame >= 10 && frame <= duration - 4 && frame % 3 != 2) {
                        sprite2.drawFrame(frame / 2 % sprite2.frameCount, posX, posY + 3, facing, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0) {
                            sprite.drawFrame(0, p.x, p.y, 0, 3, g);
                        } else if (p.kind == 1) {
                            if (sprite.getImage() != null) {
                                // The bottom p.dir rows are cut off; kinds 2 and 3 read from the
                                // cell rows one and two below the first.
                                g.drawRegion(sprite.getImage(), 0, 0, sprite.frameWidth, sprite.frameHeight - p.dir, 0, p.x, p.y, 33);
                            }
                        } else if ((p.kind == 2 || p.kind == 3) && sprite.getImage() != null) {
                            g.drawRegion(sprite.getImage(), 0, (p.kind - 1) * sprite.frameHeight, sprite.frameWidth, sprite.frameHeight - p.dir, 0, p.x, p.y, 33);
                        }
                    }
                    return;
                case 247:
                case 254:
                    if (frame >= 5 && frame <= 7) {
                        if (sprite.getImage() != null) {
                            // The region grows a quarter of the frame width per tick: tick 5 shows
                            // 1/4, tick 6 shows 2/4, and tick 7 shows 3/4.
                            g.drawRegion(sprite.getImage(), 0, 0, sprite.frameWidth / 4 * (frame - 4), sprite.frameHeight, facing, posX, posY, 3);
                        }
                        if (!checkTarget(1)) {
                            sprite3.drawFrame(0, posX - dir * 10, player.y - player.height + 10, facing, 3, g);
                        }
                    }
                    if (frame == 7 || frame == 8 || frame == 14 || frame == 15) {
                        sprite.drawFrame(frame / 2 % sprite.frameCount, posX - dir * 14, posY, facing, 3, g);
                        if (!checkTarget(1)) {
                            sprite3.drawFrame(0, posX - dir * 10, player.y - player.height + 10, facing, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // 254 adds random sparks before and after each shot, each with a
                        // one-in-two chance, so there may be zero, one or two per shot.
                        if (animationId == 254 && MathUtil.random(2) == 0) {
                            // Shot positions are scaled by 10, and shot.tint is used as the
                            // transform.
                            sprite4.drawFrame(MathUtil.random(5), shot.x / 10 + MathUtil.randomSigned(5) + dir * 5, shot.y / 10 - 8, shot.tint, 3, g);
                        }
                        sprite.drawFrame(shot.age / 2 % sprite.frameCount, shot.x / 10, shot.y / 10, shot.tint, 3, g);
                        if (animationId == 254 && MathUtil.random(2) == 0) {
                            sprite4.drawFrame(MathUtil.random(5), shot.x / 10 + MathUtil.randomSigned(5) + dir * 20, shot.y / 10 - 8, shot.tint, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        // Particles with a duration of 5 use the body sheet; all others use
                        // backSprite.
                        if (p.lifetime == 5) {
                            sprite4.drawFrame(p.frame % sprite4.frameCount, p.x, p.y, 0, 3, g);
                        } else {
                            sprite2.drawFrame(p.frame % sprite2.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 248:
                case 255:
                    if (!checkTarget(1)) {
                        if (frame == 5 || frame == 6 || frame == 10 || frame == 11 || frame == 14) {
                            sprite2.drawFrame(0, player.x, player.y - player.heightOffset, 0, 33, g);
                        }
                        if (frame >= 15 && frame <= 19) {
                            sprite.drawFrame(frame / 2 % sprite.frameCount, player.x, player.y - player.heightOffset, 0, 33, g);
                            return;
                        }
                    }
                    break;
                case 249:
                case 252:
                    if (!checkTarget(1) && (frame == 6 || frame == 8 || frame == 19 || frame == 21)) {
                        sprite3.drawFrame(0, player.x, player.y, 0, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // The row wraps at the table length, and p.kind offsets each bullet's
                        // place in the sequence.
                        int row = (p.frame + p.kind) % pointTable.length;
                        sprite2.drawStrip(p.frame % sprite2.frameCount, p.x, p.y - p.height, p.dir, 3, g);
                        // p.phase acts as the facing multiplier for the x offset, the way scale
                        // does for the effect itself.
                        sprite.drawStrip(pointTable[row][0], p.x + p.phase * (pointTable[row][1] + 20), p.y - pointTable[row][2] - p.height, p.dir, 3, g);
                    }
                    return;
                case 250:
                    drawPhaseEffects(g);
                    return;
                case 266:
                    for (int i = 0; i < bullets.size(); i++) {
                        // Shots appear four ticks apart: shot 0 after tick 3, shot 1 after tick 7,
                        // shot 2 after tick 11.
                        if (frame > 3 + (i << 2)) {
                            Projectile shot = (Projectile) bullets.get(i);
                            int transform = 0;
                            if (facing == 2) {
                                transform = 2;
                            }
                            sprite.drawFrame(0, shot.x, shot.y, transform, 3, g);
                        }
                    }
                    return;
                case 267:
                    if (frame > 2) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Projectile shot = (Projectile) bullets.get(i);
                            int transform = 0;
                            if (facing == 2) {
                                transform = 2;
                            }
                            sprite.drawFrame(0, shot.x, shot.y - 5, transform, 3, g);
                        }
                        return;
                    }
                    break;
                case 268:
                    if (frame >= 2 && frame <= 11 || frame >= 16 && frame <= 25) {
                        // GameScreen.slowFrame alternates the two cells independently of this
                        // effect's own tick.
                        sprite.drawFrame(GameScreen.slowFrame % 2, anchorX, posY + 3, 0, 3, g);
                        return;
                    }
                    break;
                case 269:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite.drawFrame(GameScreen.slowFrame % 2, p.x, p.y, facing, 3, g);
                    }
                    return;
                case 276:
                case 277:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame((shot.frame + shot.age) % sprite.frameCount, shot.x, shot.y, facing, 3, g);
                    }
                    return;
                case 278:
                case 279:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Particle x is relative to the target, and y is relative to baseY.
                        sprite.drawStrip(p.kind + p.dir * 5, target.x + p.x, posY + p.y, 0, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite2.drawStrip(p.kind + (p.dir << 2), target.x + p.x, posY + p.y, 0, 3, g);
                    }
                    return;
                case 280:
                    sprite2.drawFrame(frame % sprite2.frameCount, posX, posY, 0, 3, g);
                    sprite.drawFrame(0, targetX, targetY, 0, 3, g);
                    return;
                case 281:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        int visibleHeight = shot.age * sprite.frameHeight / 3 + sprite.frameHeight / 3;
                        if (visibleHeight > sprite.frameHeight) {
                            visibleHeight = sprite.frameHeight;
                        }
                        if (sprite.getImage() != null) {
                            g.drawRegion(sprite.getImage(), 0, sprite.frameHeight - visibleHeight + shot.age % sprite.frameCount * sprite.frameHeight, sprite.frameWidth, visibleHeight, 0, shot.x, shot.y, 33);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        // The particles list holds Projectile2 here; particle i appears after tick
                        // 8 + 4i.
                        if (frame > 8 + (i << 2)) {
                            Projectile shot = (Projectile) particles.get(i);
                            int transform = 0;
                            if (facing == 2) {
                                transform = 2;
                            }
                            sprite3.drawFrame(frame % sprite3.frameCount, shot.x, shot.y, transform, 3, g);
                        }
                    }
                    return;
                case 282:
                    if (frame > 12 && frame < 15) {
                        sprite.drawFrame(frame - 13, player.x, player.y - 10, facing, 33, g);
                    } else if (frame > 22 && frame < 25) {
                        sprite.drawFrame(frame - 23, player.x, player.y - 10, facing, 33, g);
                    } else if (frame > 28 && frame < 31) {
                        sprite.drawFrame(frame - 29, player.x, player.y - 10, facing, 33, g);
                    } else if (frame > 34 && frame < 37) {
                        sprite.drawFrame(frame - 35, player.x, player.y - 10, facing, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        int transform = p.dir;
                        int cell = p.kind;
                        if (p.kind == 2) {
                            transform = 5;
                        } else if (p.kind == 3) {
                            cell = 2;
                        }
                        sprite2.drawFrame(cell, p.x, p.y, transform, 3, g);
                    }
                    return;
                case 291:
                    if (frame == 4) {
                        sprite2.drawFrame(0, anchorX, anchorY, facing, 33, g);
                    }
                    if (curveTable[frame] >= 0) {
                        sprite.drawFrame(curveTable[frame], target.x - dir * 30, target.y + 5, facing, 33, g);
                        return;
                    }
                    break;
                case 301:
                    if (frame == 1 || frame == 15) {
                        sprite.drawFrame(0, posX, posY, 0, 33, g);
                    }
                    if (player.active) {
                        sprite2.drawFrame(frame / 2 % sprite2.frameCount, posX + pointTable[(frame - 2) / 2][0], posY + pointTable[(frame - 2) / 2][1],
                                facing, 33, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        // Particle i appears after tick 4i, so particle 0 shows from tick 1 and
                        // particle 1 from tick 5; the transform is mirrored when direction is 0.
                        if (frame > i << 2) {
                            Projectile shot = (Projectile) particles.get(i);
                            int transform = 0;
                            if (facing == 0) {
                                transform = 2;
                            }
                            sprite3.drawFrame(frame % sprite3.frameCount, shot.x, shot.y, transform, 3, g);
                        }
                    }
                    return;
                case 303:
                    if (frame >= 10 && frame <= duration) {
                        drawInDirection(g, sprite, rotation, posX, posY);
                        // The two echoes reuse frameSheet at their own cell and position; both
                        // must be set before tick 10.
                        drawInDirection(g, sprite, anchorLeftCell, anchorLeft.x, anchorLeft.y);
                        drawInDirection(g, sprite, anchorRightCell, anchorRight.x, anchorRight.y);
                        return;
                    }
                    break;
                case 401:
                    return;
                case 402:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind != 0) {
                            int cell;
                            if (p.frame < p.lifetime - 3) {
                                cell = (p.frame + p.phase) % 3;
                            } else {
                                cell = sprite.columns - (p.lifetime - p.frame);
                            }
                            sprite.drawGrid(cell, p.x / 1000, p.y / 1000, 0, 3, g);
                        }
                    }
                    return;
                case 10001:
                    drawBurst(g);
                    return;
                case 10002:
                    if (frame < 6) {
                        sprite.drawFrame(frame % sprite.frameCount, posX, posY - player.heightOffset, facing, 33, g);
                    }
                    if (frame >= 13 && frame <= 18) {
                        sprite2.drawFrame(frame % sprite2.frameCount, player.x, player.y - player.heightOffset, facing, 33, g);
                        return;
                    }
                    break;
                case 10003:
                    renderPattern(g);
                    return;
                case 10004:
                    if (frame < 4) {
                        sprite2.drawFrame(frame / 2 % sprite2.frameCount, posX, posY, facing, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite.drawFrame(p.frame / 2 % sprite.frameCount, p.x, p.y, facing, 33, g);
                    }
                    return;
                case 10006:
                case 10011:
                    for (int i = 0; i < points.size(); i++) {
                        Projectile shot = (Projectile) points.get(i);
                        // Four copies are drawn with transforms 0 to 3 and different anchors,
                        // giving a four-way symmetric shape around the point.
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 0, 40, g);
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 2, 36, g);
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 1, 24, g);
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 3, 0, g);
                        g.setColor(0);
                        // A 3 by 3 dot is drawn on the centre point after the four copies.
                        g.fillRect(shot.x - 1, shot.y - 1, 3, 3);
                    }
                    return;
                case 10007:
                    for (int i = 0; i < points.size(); i++) {
                        Projectile shot = (Projectile) points.get(i);
                        sprite.drawFrame(shot.age / 2 % sprite.frameCount, shot.x, shot.y, facing, 33, g);
                        sprite2.drawFrame(shot.age / 2 % sprite2.frameCount, shot.x, shot.y, facing, 3, g);
                    }
                    return;
                case 10008:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite.drawFrame(p.kind, p.x, p.y, facing, 3, g);
                    }
                    return;
                case 10010:
                case 10013:
                    // These are tied to the global frame counter, not this effect's tick, so they
                    // keep animating however long the effect lives.
                    sprite.drawFrame(GameScreen.frameCounter / frameDivisor % sprite.frameCount, player.x, player.y - player.height / 2, facing, 3, g);
                    return;
                case 10012:
                    if (frame <= duration) {
                        // auxX is scaled by 1000 here, but auxY is used as a plain pixel value.
                        sprite.drawFrame(1, anchorX / 1000, anchorY, facing, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Each particle carries its own sprite sheet.
                        p.sheet.drawFrame(p.frame / 2, p.x, p.y, facing, 3, g);
                    }
                    return;
                case 10015:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite.drawFrame(p.kind, player.x, player.y + p.y, facing, 33, g);
                    }
                    return;
                case 10017:
                    sprite.drawFrame(GameScreen.frameCounter / frameDivisor % sprite.frameCount, player.x, player.y - player.height / 4, facing, 3, g);
                    return;
                case 10018:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite.drawFrame(p.kind, p.x, p.y, facing, 33, g);
                    }
                    return;
                case 10020:
                case 10021:
                case 10022:
                case 10026:
                    sprite.drawFrame(GameScreen.frameCounter / frameDivisor % sprite.frameCount, player.x, player.y - player.height / 2, facing, 3, g);
                    return;
                case 10024:
                    sprite.drawFrame(GameScreen.frameCounter / frameDivisor % sprite.frameCount, player.x, player.y - player.height / 2, facing, 3, g);
                    for (int i = 0; i < points.size(); i++) {
                        Projectile shot = (Projectile) points.get(i);
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 0, 40, g);
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 2, 36, g);
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 1, 24, g);
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 3, 0, g);
                    }
                    return;
                case 10025:
                    sprite.drawFrame(frame / 2 % sprite.frameCount, posX, posY, facing, 3, g);
                    return;
                case 10028:
                    if (frame > 16) {
                        int shift = GameScreen.frameCounter % 2 << 1;
                        if (anchorY == 0) {
                            sprite4.drawStrip(GameScreen.frameCounter / 3 % sprite4.frameCount, posX, posY + 7, 0, 3, g);
                        }
                        g.setColor(-15263716);
                        // Same beam as case 169, drawn with a different set of colours.
                        g.fillRect(posX - 20 + 4, posY - 350 - anchorY, 32, 360);
                        g.setColor(-14868960);
                        g.fillRect(posX - 18 + 4, posY - 350 - anchorY, 28, 360);
                        g.setColor(-9736336);
                        g.fillRect(posX - 16 + 4, posY - 350 - anchorY, 24, 360);
                        g.setColor(-14276565);
                        g.fillRect(posX - 14 + 4 + shift, posY - 350 - anchorY, 20 - (shift << 1), 360);
                        g.setColor(-7236459);
                        g.fillRect(posX - 12 + 4 + shift, posY - 350 - anchorY, 16 - (shift << 1), 360);
                        g.setColor(-262402);
                        g.fillRect(posX - 10 + 4 + shift, posY - 350 - anchorY, 12 - (shift << 1), 360);
                        return;
                    }
                    break;
                case 10030:
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // drawing errors are ignored
        }
    }

	private void renderBricks(Painter g) {
		for (int i = 0; i < bullets.size(); i++) {
			Projectile pro = (Projectile) bullets.get(i);
			sprite.drawFrame(0, pro.x, pro.y, 0, 3, g);
		}

		for (int i = 0; i < particles.size(); i++) {
			Particle p = (Particle) particles.get(i);
			sprite.drawFrame(p.frame, p.x, p.y, 0, 3, g);
		}
	}

	private void renderBullets(Painter g) {
		// frame / 3 holds each animation frame for three ticks. The modulo wraps it to the sheet's
		// frame count.
		for (int i = 0; i < particles.size(); i++) {
			Particle p = (Particle) particles.get(i);
			// On stage id 244, layer-0 particles take their frames from backSheet.
			if (p.layer == 0 && animationId == 244)
				sprite2.drawGrid((p.frame / 3) % sprite2.frameCount, p.x, p.y, facing, 33, g);
			else
				sprite.drawGrid((p.frame / 3) % sprite.frameCount, p.x, p.y, facing, 33, g);
		}
	}

	private void renderCounter(Painter g) {
		if (frame > 20 && sprite.getImage() != null) {
			// both images are shown through a centred window that widens as the stage advances
			int clipX = 0;
			int clipW = sprite.frameWidth;
			int scale = 1;
			// Below stage 24 the window is a third of the width, below 27 a half, and after that
			// the full image. With imageWidth 90 and scale 3, clipW is 30 and clipX is 45 - 15 =
			// 30, so the middle third shows.
			if (frame < 24) {
				scale = 3;
				clipW = sprite.frameWidth / scale;
				clipX = (sprite.frameWidth / 2) - (clipW / 2);
			} else if (frame < 27) {
				scale = 2;
				clipW = sprite.frameWidth / scale;
				clipX = (sprite.frameWidth / 2) - (clipW / 2);
			}

			g.drawRegion(sprite.getImage(), clipX, 0, clipW, sprite.frameHeight, 0,
					BaseScreen.activeScreen.x + posX, BaseScreen.activeScreen.y + posY, 3);
			// scale is kept from the branch above, so backSheet gets the same fraction as
			// frameSheet. Only backSheet is reset to full width from stage 27 on; frameSheet keeps
			// its starting full width.
			if (frame < 24) {
				clipW = sprite2.frameWidth / scale;
				clipX = (sprite2.frameWidth / 2) - (clipW / 2);
			} else if (frame < 27) {
				clipW = sprite2.frameWidth / scale;
				clipX = (sprite2.frameWidth / 2) - (clipW / 2);
			} else {
				clipX = 0;
				clipW = sprite2.frameWidth;
			}

			g.drawRegion(sprite2.getImage(), clipX, 0, clipW, sprite2.frameHeight, 0,
					BaseScreen.activeScreen.x + anchorX, BaseScreen.activeScreen.y + anchorY, 3);
		}
	}

	private void renderEnemies(Painter g) {
		if (frame <= limit) {
			sprite.drawFrame(0, posX, posY, 0, 3, g);
		}

		// Everything in bullets must be a Particle here. Other methods cast it to Projectile2, and
		// a mismatch throws ClassCastException.
		for (int i = 0; i < bullets.size(); i++) {
			Particle p = (Particle) bullets.get(i);
			sprite.drawFrame(p.frame, p.x, p.y, 0, 3, g);
		}
	}

	private void renderPattern(Painter g) {
		if (subtype == 0) {
			sprite.drawGrid(4, posX - dir * 4, (posY + 14) - 4 - 8, facing, 33, g);
			sprite.drawGrid(4, posX + dir * 4, (posY + 14) - 2 - 8, facing, 33, g);
			sprite.drawGrid(5, posX + dir * 8, (posY + 14) - 8, facing, 33, g);
			sprite.drawGrid(5, posX + dir * 12, (posY + 14) + 2 - 8, facing, 33, g);
		} else if (subtype == 1) {
			sprite.drawGrid(2, posX - dir * 5, (posY - 6) - 24, facing, 33, g);
			sprite.drawGrid(2, posX + dir * 5, (posY - 3) - 16, facing, 33, g);
			sprite.drawGrid(3, posX + dir * 15, (posY + 2) - 10, facing, 33, g);
			sprite.drawGrid(3, posX + dir * 25, (posY + 13) - 10, facing, 33, g);
		} else if (subtype == 2) {
			sprite.drawGrid(0, posX - dir * 5, (posY - 6) - 24, facing, 33, g);
			sprite.drawGrid(0, posX + dir * 5, (posY - 3 - 6) - 10, facing, 33, g);
			sprite.drawGrid(0, posX + dir * 15, (posY + 2) - 10, facing, 33, g);
			sprite.drawGrid(0, posX + dir * 25, (posY + 13) - 10, facing, 33, g);
		}

		if (frame >= 10 && frame < 14) {
			if (!checkTarget(1)) {
				// Stages 10 to 13 give frames 2, 2, 3 and 3.
				sprite2.drawGrid(2 + (frame - 10) / 2, player.x + dir * 20, player.y - 50,
						facing, 3, g);
			}
		}
	}

	private void renderOverlay(Painter g) {
		// Walking back to front draws the last entry first, so earlier entries end up on top.
		for (int i = bullets.size() - 1; i >= 0; i--) {
			Particle p = (Particle) bullets.get(i);
			sprite.drawFrame(p.layer, p.x, p.y, facing, 33, g);
		}
	}

	private void renderTrail(Painter g) {
		// This local value flips only the stage < 6 backSheet frame. The loop below reads the
		// field through this.drawFlags.
		int facing = 0;
		if (!checkTarget(1) && player.direction == 2) {
			facing = 2;
		}

		if (frame < 6) {
			sprite2.drawGrid((frame / 2) % sprite2.frameCount, posX - 10 * dir, posY, facing, 3,
					g);
		}

		// Walking back to front draws the last projectile first, so earlier ones end up on top.
		for (int i = bullets.size() - 1; i >= 0; i--) {
			Projectile pro = (Projectile) bullets.get(i);
			sprite.drawFrame((pro.age / 2) % sprite.frameCount, pro.x, pro.y, this.facing, 3, g);
		}
	}

	private void renderSparks(Painter g) {
		for (int i = 0; i < bullets.size(); i++) {
			Particle p = (Particle) bullets.get(i);
			sprite.drawFrame(2 + (p.frame % 3), p.x, p.y, facing, 33, g);
		}
	}

	private void renderMarkers(Painter g) {
		// Marker positions are held at ten times screen scale; x 250 draws at 25.
		for (int i = 0; i < particles.size(); i++) {
			Particle p = (Particle) particles.get(i);
			sprite2.drawFrame(p.frame % sprite2.frameCount, p.x / 10, p.y / 10, 0, 33, g);
		}

		if (frame <= 2) {
			sprite.drawFrame(frame, posX, posY, 0, 33, g);
		}

		// Stages 10, 11 and 12 show frames 2, 1 and 0, so the intro frames play in reverse.
		if (frame >= 10 && frame <= 12) {
			sprite.drawFrame(12 - frame, posX, posY, 0, 33, g);
		}
	}

	private void renderBanner(Painter g) {
		if (frame > 2 && frame < 5) {
			sprite.drawFrame(frame - 13, player.x, player.y - 10, facing, 33, g);
		} else if (frame > 12 && frame < 15) {
			sprite.drawFrame(frame - 23, player.x, player.y - 10, facing, 33, g);
		} else if (frame > 18 && frame < 21) {
			sprite.drawFrame(frame - 29, player.x, player.y - 10, facing, 33, g);
		}
	}

/**
 * Per-frame driver for boss skill effects. update() first ends the effect if the caster is gone,
 * then runs shared frame logic in super.update(), then dispatches on skillId to a per-skill
 * routine or an inline case. Several skill ids share one branch, and some branches then test
 * skillId again to add extras for one id.
 */
    private int savedX;
    private int savedY;
    private int baseX;
    private int baseY;
    private int counter;
    private int index;

    @Override
    public final void update() {
        // The effect ends at once when its caster is dead or in state 4.
        if (player != null && (player.isDead() || player.state == 4)) {
            finish();
            return;
        }
        // The base update runs before the switch, so every frame test below sees the frame value
        // as it is after this call.
        super.update();
        // Per-skill behaviour, selected by the skill id.
        switch (animationId) {
            // Skill -1 advances its own frames only while frame is below duration. It keeps
            // running after that until its particles have aged out.
            case -1:
                if (frame < this.duration) {
                    steerToward(target, 0);
                    this.rotation = frameForAngle(heading);
                }
                // The strict "frame > duration" test means finishing waits at least one frame past
                // the frame that spawns the closing effect.
                if (bullets.size() == 0 && frame > this.duration) {
                    finish();
                }
                for (int i = 0; i < bullets.size(); i++) {
                    Particle particle = (Particle) bullets.get(i);
                    particle.age++;
                    // With integer division a particle is removed once age / 2 exceeds 3. That
                    // happens at age 8, since 8 / 2 = 4.
                    if (particle.age / 2 > 3) {
                        bullets.remove(particle);
                        // Removing from the list shifts later elements down, so the index is
                        // stepped back to avoid skipping the next particle.
                        i--;
                    }
                }
                // This test is an equality check, so the closing effect spawns once, on the exact
                // frame. It returns without finishing; finishing happens on a later frame once the
                // particles are gone.
                if (frame == this.duration) {
                    GameScreen2.addEffect((short) 108, 0, posX, posY + 10, facing, owner);
                    return;
                }
                break;
            // Skill 0 strikes the target on every update and never calls finish() from this
            // branch.
            case 0:
                {
                    applyHitReaction(0, target);
                    return;
                }
            case 1:
            case 37:
                updateBoltChain();
                return;
            case 2:
                updateStageFour();
                return;
            case 3:
            case 229:
            case 262:
            case 263:
            case 264:
                updateStageThree();
                return;
            case 4:
            case 230:
                updateStageFive();
                return;
            case 5:
            case 231:
                updateStageSix();
                return;
            case 6:
            case 232:
                stepAttackWave();
                return;
            case 7:
                tickBombardment();
                return;
            case 9:
            case 53:
            case 163:
                updateHits();
                return;
            case 10:
            case 234:
                stepBossCharge();
                return;
            case 11:
                updateBlobs();
                return;
            case 12:
            case 188:
            case 220:
            case 293:
                spawnEnemies();
                return;
            case 13:
            case 258:
                stepSparkBurst();
                return;
            case 14:
            case 44:
                updateRapidHits();
                return;
            case 15:
            case 38:
                updateLowShots();
                return;
            case 16:
            case 51:
                playCastEffect();
                return;
            case 17:
            case 165:
            case 166:
                // The caster is made visible again before finishing, but only when isMissing(1)
                // reports it present. The same guard protects every caster access in this method
                // except cases 219, 291 and 292.
                if (frame >= this.duration) {
                    if (!checkTarget(1)) {
                        player.hidden = false;
                    }
                    finish();
                    return;
                }
                break;
            case 18:
                updateTargetShots();
                return;
            case 19:
                updateBlinkStrike();
                return;
            case 20:
                updateSeekerVolley();
                return;
            case 21:
            case 33:
            case 176:
                updateSteadyHits();
                return;
            case 22:
            case 98:
                updateGlowStrike();
                return;
            case 23:
                stepFinalBlast();
                return;
            case 24:
            case 80:
                // Hits land on frames 2, 7 and 12. The frame tests are unordered equalities, so
                // each one fires at most once as long as frame only moves forward.
                if (frame == 7 || frame == 2 || frame == 12) {
                    if (!checkTarget(1)) {
                        player.attacking = true;
                    }
                    GameScreen2.addEffect((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, owner);
                    // Skill 24 adds a second effect on the target's body that skill 80 does not
                    // get. The height offset is target.height / 4 * 3, evaluated left to right, so
                    // a height of 50 gives 12 * 3 = 36, not 37.
                    if (animationId == 24 && !checkTarget(2)) {
                        GameScreen2.addEffect((short) 4, 0, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3) - 10, facing, owner);
                    }
                }
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 25:
            case 235:
                stepConvoy();
                return;
            case 26:
            case 236:
                stepHomingShots();
                return;
            case 27:
                if (frame >= this.duration) {
                    if (!checkTarget(2)) {
                        applyHitReaction(0, target);
                        GameScreen2.addEffect((short) 36, 0, target.x, target.y - target.height / 2, facing, owner);
                    }
                    finish();
                    return;
                }
                break;
            case 28:
                // Damage and the directed impact effect are applied only if the target is still
                // present. finish() runs either way, so a vanished target ends the effect without
                // a hit.
                if (frame >= this.duration) {
                    if (!checkTarget(2)) {
                        applyHitReaction(0, target);
                        GameScreen2.addEffect((short) 102, mode, targetX, targetY, target.x, target.y, facing, null);
                    }
                    finish();
                    return;
                }
                break;
            case 29:
                updateMountedEffect();
                return;
            case 30:
                if (frame >= this.duration) {
                    GameScreen2.addEffect((short) 3, 0, posX, posY, facing, owner);
                    finish();
                    return;
                }
                break;
            case 31:
            case 55:
            case 56:
            case 191:
            case 223:
                updateSpawner();
                return;
            case 32:
                updateSpiral();
                return;
            case 34:
                updateAimShot();
                return;
            case 35:
                runSwoopAttack();
                return;
            case 36:
                // Unlike 27 and 28, damage here is not guarded by isMissing, so target must be
                // non-null when this runs.
                if (frame >= this.duration) {
                    applyHitReaction(1, target);
                    finish();
                    return;
                }
                break;
            case 39:
                updateProjectiles();
                return;
            case 40:
                updateFiveWay();
                return;
            case 41:
                updateExit();
                return;
            case 42:
                updateAlarm();
                return;
            case 43:
                updateFinish();
                return;
            case 45:
                updateRing();
                return;
            case 46:
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 47:
            case 48:
                updateEntrance();
                return;
            case 49:
            case 50:
                updateShakingVolley();
                return;
            case 52:
            case 189:
            case 221:
            case 311:
                updateSparks();
                return;
            case 54:
                updateTrailShots();
                return;
            case 57:
                updateSalvo();
                return;
            case 58:
                updateRetreat();
                return;
            case 59:
            case 60:
            case 62:
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 61:
                if (frame >= this.duration) {
                    GameScreen2.addEffect((short) 60, 2, targetX, targetY, facing, owner);
                    finish();
                    return;
                }
                break;
            case 63:
            case 190:
            case 222:
            case 312:
                updateWave();
                return;
            case 64:
            case 66:
                updateHeal();
                return;
            case 65:
                if (frame >= this.duration) {
                    shake(3, 5, 10, false);
                    GameScreen2.addEffect((short) 35, 0, targetX, targetY, facing, owner);
                    GameScreen2.addEffect((short) 21, 0, targetX, targetY, facing, owner);
                    GameScreen2.addEffect((short) 107, 0, targetX, targetY, facing, owner);
                    applyHitReaction(2, target);
                    finish();
                    return;
                }
                break;
            case 67:
            case 68:
            case 69:
            case 194:
                attackWave();
                return;
            case 70:
                // On frame 4 the effect moves forward and up and is launched toward the target.
                // The duration is then extended by 4 frames so the flight has time before the
                // finish check below.
                if (frame == 4) {
                    posX += dir * 20;
                    posY -= 10;
                    computeStep(targetX - posX, targetY - posY, null);
                    // Because duration grows while the effect runs, code that reads duration after
                    // frame 4 sees the larger value.
                    this.duration += 4;
                }
                if (frame >= this.duration) {
                    GameScreen2.addEffect((short) 4, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, owner);
                    finish();
                    return;
                }
                break;
            case 71:
            case 72:
            case 75:
            case 92:
            case 145:
            case 146:
            case 147:
            case 148:
                // This group shares one behaviour: a single hit on the last frame, with the caster
                // flagged as hitting only when it is present.
                if (frame >= this.duration) {
                    if (!checkTarget(1)) {
                        player.attacking = true;
                    }
                    GameScreen2.addEffect((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, owner);
                    finish();
                    return;
                }
                break;
            case 73:
            case 78:
                // Two hits, on frames 0 and 5. Frame 0 only fires if the base update leaves frame
                // at 0 on the first pass.
                if (frame == 5 || frame == 0) {
                    if (!checkTarget(1)) {
                        player.attacking = true;
                    }
                    GameScreen2.addEffect((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, owner);
                }
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 74:
                updateTaunt();
                return;
            case 76:
                if (frame >= this.duration) {
                    GameScreen2.addEffect((short) 8, 0, targetX, targetY, facing, owner);
                    finish();
                    return;
                }
                break;
            case 77:
                runAreaAttack();
                return;
            case 79:
                if (frame == 6 || frame == 0) {
                    if (!checkTarget(1)) {
                        player.attacking = true;
                    }
                    GameScreen2.addEffect((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, owner);
                }
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 81:
            case 143:
            case 149:
                runRushAttack();
                return;
            case 82:
            case 144:
                runHopAttack();
                return;
            case 83:
            case 180:
            case 212:
                updateEffectPhase();
                return;
            case 84:
            case 181:
            case 213:
            case 272:
                updateCharge();
                return;
            case 85:
            case 182:
                runDropAttack();
                return;
            case 86:
            case 183:
            case 215:
                animateBurst();
                return;
            case 87:
            case 184:
            case 216:
                animateJump();
                return;
            case 88:
                updateZigzag();
                return;
            case 89:
                updateLeapStrike();
                return;
            case 90:
            case 91:
                // A strict ">" is used here, so this skill lasts one frame longer than those using
                // ">=".
                if (frame > this.duration) {
                    GameScreen2.addEffect((short) 3, 0, targetX, targetY, facing, owner);
                    finish();
                    return;
                }
                break;
            case 93:
                updateFlash();
                return;
            case 94:
                updateHopAndTurn();
                return;
            case 95:
                stepRally();
                return;
            case 96:
                updateBeams();
                return;
            case 97:
                updateThreeWay();
                return;
            case 99:
                if (frame == 2 || frame == 8) {
                    GameScreen2.addEffect((short) 3, 0, targetX, targetY, facing, owner);
                }
                // Damage lands after the two spawns on frames 2 and 8, on the first frame past
                // duration. It is not guarded by isMissing.
                if (frame > this.duration) {
                    applyHitReaction(0, target);
                    finish();
                    return;
                }
                break;
            case 100:
                updateBurst();
                return;
            case 101:
                updateDrop();
                return;
            case 102:
                stepCollapse();
                return;
            case 103:
                updateTintedSweep();
                return;
            case 104:
                tickPulse();
                return;
            case 105:
            case 107:
                if (frame >= this.duration) {
                    shake(3, 5, 10, false);
                    GameScreen2.addEffect((short) 35, 0, posX, posY, facing, owner);
                    applyHitReaction(1, target);
                    finish();
                    return;
                }
                break;
            case 106:
                updateParticles();
                return;
            case 108:
                updateBobbingParticles();
                return;
            case 109:
                tickFlashTrail();
                return;
            case 110:
                updateChase();
                return;
            case 111:
                updateWarning();
                return;
            case 112:
            case 270:
                updateHitEffects();
                return;
            case 113:
            case 150:
            case 151:
            case 152:
            case 153:
                updateBursts();
                return;
            case 114:
                updateSpin();
                return;
            case 115:
                updateBounce();
                return;
            case 116:
                updateTeaser();
                return;
            case 117:
                updateSummon();
                return;
            case 118:
                updateCamera();
                return;
            case 119:
                updateShots();
                return;
            case 120:
                updateGroundWave();
                return;
            case 121:
                tickDashStrike();
                return;
            case 122:
                updateShotPhase();
                return;
            case 123:
            case 185:
            case 217:
                updateWalkPhase();
                return;
            case 124:
            case 186:
            case 218:
                animateSpecial();
                return;
            case 125:
            case 187:
                animateDeflect();
                return;
            case 126:
            case 192:
                updateShortBeams();
                return;
            case 127:
            case 193:
            case 225:
                updateChargePhase();
                return;
            case 128:
                if (frame == 0 || frame == 8) {
                    GameScreen2.addEffect((short) 8, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, owner);
                }
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 129:
            case 130:
                if (frame == 0 || frame == 8 || frame == 14) {
                    GameScreen2.addEffect((short) 8, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, owner);
                }
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 131:
            case 132:
                updateShakeWarp();
                return;
            case 133:
                updateArrows();
                return;
            case 134:
            case 135:
                updateShotSequence();
                return;
            case 136:
                stepLaserSweep();
                return;
            case 137:
            case 138:
                updateDescentPhase();
                return;
            case 139:
                updatePlayerShots();
                return;
            case 140:
                updateSweepHits();
                return;
            case 141:
                updateSweep();
                return;
            case 142:
                updateTargetLock();
                return;
            case 154:
                updateAimPhase();
                return;
            case 155:
                updateRaid();
                return;
            case 156:
                updateAlertPhase();
                return;
            case 157:
                updateTripleShot();
                return;
            case 158:
            case 177:
                animateCast();
                return;
            case 159:
                tickWarpStrike();
                return;
            case 160:
                updateSwoopPhase();
                return;
            case 161:
                updateLunge();
                return;
            case 162:
                stepRecover();
                return;
            case 164:
            case 227:
                // Each particle loops its animation. Variant 0 uses the base animation's frame
                // count and other variants use the alternate one, so the wrap point differs by
                // variant.
                for (int i = 0; i < bullets.size(); i++) {
                    Particle particle = (Particle) bullets.get(i);
                    particle.update();
                    particle.frame++;
                    if (particle.variant == 0) {
                        if (particle.frame >= sprite.frameCount) {
                            particle.frame = 0;
                        }
                    } else if (particle.frame >= sprite2.frameCount) {
                        particle.frame = 0;
                    }
                    // An expiring particle has a one-in-two chance to damage the target. That is
                    // assuming randomInt(2) returns 0 or 1.
                    if (particle.age >= particle.lifetime) {
                        if (MathUtil.randomInt(2) == 1) {
                            applyHitReaction(0, target);
                        }
                        bullets.remove(particle);
                        i--;
                    }
                }
                // A new particle spawns every third frame, and spawning stops 5 frames before
                // duration so the last particles can expire. For example, with duration 20 the
                // spawns fall on frames 0, 3, ..., 15.
                if (frame <= this.duration - 5 && frame % 3 == 0) {
                    Particle particle = new Particle();
                    particle.x = posX + dir * 15;
                    particle.y = posY;
                    particle.vx = dir * (5 + MathUtil.randomInt(2));
                    // This branch assigns the same expression as the line above. The only effect
                    // is one extra random draw for skill 227.
                    if (animationId == 227) {
                        particle.vx = dir * (5 + MathUtil.randomInt(2));
                    }
                    particle.vy = MathUtil.randomSpread(2);
                    particle.lifetime = 6 + MathUtil.randomInt(3);
                    // About a third of particles use variant 0 and the rest variant 1, assuming
                    // randomInt(3) yields 0 to 2.
                    particle.variant = MathUtil.randomInt(3) == 0 ? 0 : 1;
                    bullets.add(particle);
                    if (MathUtil.randomInt(2) == 0 && !checkTarget(2)) {
                        GameScreen2.addEffect((short) 108, 1, target.x, target.y - target.height / 2, facing, owner);
                    }
                }
                // The effect waits for both the end frame and an empty particle list, so particles
                // alive at the end still resolve their damage rolls.
                if (frame >= this.duration && bullets.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 167:
                updateDropSpawn();
                return;
            case 168:
                animateSpin();
                return;
            case 169:
            case 237:
                updateExplosions();
                return;
            case 170:
            case 238:
                updateMeteorShower();
                return;
            case 171:
            case 239:
                updateBullets();
                return;
            case 172:
            case 240:
                stepVolley();
                return;
            case 173:
                updateDrops();
                return;
            case 174:
                updateFlightPhase();
                return;
            case 175:
                updateRings();
                return;
            case 178:
                runArcAttack();
                return;
            case 179:
            case 241:
                tickFallingStrike();
                return;
            case 195:
                tickSpiral();
                return;
            case 196:
                updateSpeedPhase();
                return;
            case 197:
                stepCharge();
                return;
            case 198:
                tickGuidedMissiles();
                return;
            case 199:
                stepRetreat();
                return;
            case 200:
                tickMissileBarrage();
                return;
            case 201:
                stepScatter();
                return;
            case 202:
                animateSweep();
                return;
            case 203:
                stepVictoryRound();
                return;
            case 204:
                updateCountdown();
                return;
            case 205:
                tickDiveStrike();
                return;
            case 206:
            case 207:
                updateLaunchCombo();
                return;
            case 208:
                stepSpawnWave();
                return;
            case 209:
            case 242:
                tickSpikeColumn();
                return;
            case 210:
            case 243:
                updateStagePhase();
                return;
            case 211:
            case 244:
                spawnPattern();
                return;
            case 214:
            case 273:
                runRainAttack();
                return;
            case 219:
                // finish() is called here but there is no return, so the rest of this case still
                // runs on the same frame.
                if (frame >= this.duration || checkTarget(3)) {
                    player.hidden = false;
                    finish();
                }
                if (frame == 5 || frame == 14) {
                    // The caster snaps onto the target only when within 160 units. Otherwise it
                    // stays put, but it is still hidden and repositioned relative to the target.
                    if (Actor.distance(player.x, player.y, target.x, target.y) < 160) {
                        player.x = target.x;
                        player.y = target.y;
                    }
                    player.hidden = true;
                    updateFacing();
                    // facingSign is +1 only when direction is 2 and -1 for every other direction.
                    // The effect is then placed 30 units on that side of the target.
                    dir = -1;
                    if (facing == 2) {
                        dir = 1;
                    }
                    player.facing = facing;
                    posX = target.x + dir * 30;
                    posY = target.y;
                }
                if (frame == 9 || frame == 19) {
                    player.hidden = true;
                    updateFacing();
                    dir = -1;
                    if (facing == 2) {
                        dir = 1;
                    }
                    player.facing = facing;
                    posX = target.x + dir * 30;
                    posY = target.y;
                }
                // Four hits, on frames 6, 11, 15 and 20. Frames 6 and 15 use variant 1 of the
                // impact effect and frames 11 and 20 use variant 0.
                if (frame == 6 || frame == 11 || frame == 15 || frame == 20) {
                    int variant = 0;
                    if (frame == 6 || frame == 15) {
                        variant = 1;
                    }
                    GameScreen2.addEffect((short) 108, 7, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), facing, owner);
                    shake(5, 5, 10, true);
                    GameScreen2.addEffect((short) 36, variant, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), facing, owner);
                    GameScreen2.addEffect((short) 25, 4, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), facing, owner);
                    applyHitReaction(1, target);
                }
                // On frame 24 the caster reappears at the position stored in savedCasterX/Y. This
                // relies on those fields having been set before the skill started.
                if (frame == 24) {
                    player.hidden = false;
                    player.x = savedX;
                    player.y = savedY;
                    return;
                }
                break;
            case 224:
            case 301:
                updateFormationShots();
                return;
            case 226:
                updateLoopPhase();
                return;
            case 228:
            case 259:
            case 260:
            case 261:
                updateStageTwo();
                return;
            // Skill 233 does nothing per frame here and never finishes from this method.
            case 233:
                return;
            case 245:
            case 251:
                for (int i = 0; i < bullets.size(); i++) {
                    Particle particle = (Particle) bullets.get(i);
                    particle.age++;
                    if (particle.age >= particle.lifetime) {
                        bullets.removeAt(i);
                        i--;
                    }
                }
                // On frame 6 the caster hides and leaves an afterimage 30 units ahead that copies
                // its current animation.
                if (frame == 6 && !checkTarget(1)) {
                    player.hidden = true;
                    Particle particle = new Particle(player.x + dir * 30, player.y - player.height / 2);
                    particle.lifetime = 6;
                    particle.variant = player.animIndex;
                    bullets.add(particle);
                }
                // The teleport behind the target uses the distance from the view, not from the
                // caster, with a 260-unit limit.
                if (frame == 7 && Actor.distance(owner.x, owner.y, target.x, target.y) < 260 && !checkTarget(3)) {
                    player.x = target.x - dir * 30;
                    player.y = target.y;
                    Particle particle = new Particle(player.x - dir * 30, player.y - player.height / 2);
                    particle.lifetime = 6;
                    particle.variant = player.animIndex;
                    bullets.add(particle);
                }
                if (frame == 8 && !checkTarget(1)) {
                    player.hidden = false;
                }
                // For skill 251, caster and target rise together in steps of 12 every 3 frames
                // from frame 8. For example, frame 14 gives (14 - 8) / 3 * 12 = 24, and frame 20
                // gives 48.
                if (animationId == 251 && frame >= 8 && frame <= 20 && !checkTarget(3)) {
                    player.heightOffset = (frame - 8) / 3 * 12;
                    target.heightOffset = player.heightOffset;
                }
                // The effect spawns on frames 9, 12, 15 and 18, but damage is dealt only on 9 and
                // 15.
                if (!checkTarget(2) && (frame == 9 || frame == 12 || frame == 15 || frame == 18)) {
                    // The effect is raised by the target's altitude so it follows the lifted
                    // target.
                    GameScreen2.addEffect((short) 10, 0, target.x, target.y - target.heightOffset - target.height / 2, facing, owner);
                    if (frame == 9 || frame == 15) {
                        applyHitReaction(1, target);
                    }
                }
                if (frame >= this.duration && bullets.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 246:
            case 253:
                for (int i = 0; i < bullets.size(); i++) {
                    Particle particle = (Particle) bullets.get(i);
                    particle.update();
                    // Each falling particle moves through frames 0 to 3. Frame 0 falls until age
                    // reaches lifetime, then it lands, spawns impacts and damages its target if it
                    // has one. Frame 1 lingers for param more ticks, between 16 and 24. Frame 2
                    // lasts 4 ticks and frame 3 lasts 2, after which the particle is removed.
                    if (particle.frame == 0 && particle.age == particle.lifetime) {
                        particle.frame = 1;
                        particle.vx = 0;
                        particle.vy = 0;
                        particle.dir = MathUtil.randomRange(16, 24);
                        GameScreen2.addEffect((short) 133, 1, particle.x, particle.y, facing, owner);
                        GameScreen2.addEffect((short) 59, 0, particle.x, particle.y + 5, facing, owner);
                        if (particle.target != null) {
                            applyHitReaction(1, particle.target);
                        }
                    }
                    // This relies on age still increasing across the transition; particle.update()
                    // is assumed to advance it.
                    if (particle.frame == 1 && particle.age == particle.lifetime + particle.dir) {
                        particle.frame = 2;
                        particle.age = 0;
                    }
                    if (particle.frame == 2 && particle.age == 4) {
                        particle.frame = 3;
                        particle.age = 0;
                    }
                    if (particle.frame == 3 && particle.age == 2) {
                        bullets.remove(particle);
                        i--;
                    }
                }
                if (frame == 12) {
                    for (int i = 0; i < targetList.size(); i++) {
                        ItemData ref;
                        Actor actor;
                        if ((ref = (ItemData) targetList.get(i)) != null && (actor = Actor.find((int) ref.id, ref.type)) != null) {
                            Particle particle = new Particle();
                            particle.vy = MathUtil.randomRange(30, 40);
                            particle.variant = MathUtil.randomRange(14, 26);
                            // Lifetimes are staggered by list index, so targets further down the
                            // list are struck one tick later each.
                            particle.lifetime = i + 4;
                            particle.x = actor.x;
                            particle.y = actor.y + MathUtil.randomInt(5);
                            if (animationId == 253) {
                                for (int j = 0; j < 2; j++) {
                                    Particle side = new Particle();
                                    side.vy = MathUtil.randomRange(30, 40);
                                    side.variant = particle.variant + 10;
                                    side.lifetime = i + 5 + j;
                                    side.x = actor.x - 25 + j * 50;
                                    // The start height is set back by vy * lifetime, so after
                                    // lifetime ticks of falling the particle lands on its target
                                    // point. For example, vy 35 and lifetime 5 gives a start 175
                                    // units above it.
                                    side.y = particle.y - side.vy * side.lifetime;
                                    side.frame = 0;
                                    bullets.add(side);
                                }
                            }
                            particle.y += -particle.vy * particle.lifetime;
                            particle.frame = 0;
                            particle.target = actor;
                            bullets.add(particle);
                        }
                    }
                    if (!checkTarget(1)) {
                        // One to three extra drops land at random around the main target. They
                        // come after all listed targets in timing, because their lifetime starts
                        // at 4 + targets.size().
                        int count = MathUtil.randomRange(1, 3);
                        for (int i = 0; i < count; i++) {
                            Particle particle = new Particle();
                            particle.vy = MathUtil.randomRange(30, 40);
                            particle.variant = MathUtil.randomRange(14, 26);
                            particle.lifetime = 4 + targetList.size() + i;
                            particle.x = target.x + MathUtil.randomSpread(100);
                            particle.y = target.y + MathUtil.randomSpread(80);
                            particle.frame = 0;
                            // Only drop where the tile map reports an empty tile.
                            if (GameScreen.tileMap.tileAt(particle.x, particle.y) == 0) {
                                particle.y += -(particle.vy * particle.lifetime) + MathUtil.randomInt(5);
                                bullets.add(particle);
                            }
                        }
                    }
                }
                if (frame >= this.duration && bullets.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 247:
            case 254:
                // Expired trail particles are removed without stepping the index back, so the
                // element after a removed one is not aged this pass.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.age++;
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                    }
                }
                for (int i = 0; i < bullets.size(); i++) {
                    Projectile projectile = (Projectile) bullets.get(i);
                    projectile.update();
                    // A projectile keeps emitting trail particles until 10 ticks after impact and
                    // is removed after that. Coordinates are stored times 10 and divided by 10 to
                    // get pixels.
                    if (projectile.age < projectile.arrivalAge + 10) {
                        int count = MathUtil.randomRange(1, 4);
                        for (int j = 0; j < count; j++) {
                            Particle particle = new Particle(projectile.x / 10 + MathUtil.randomSpread(4) - projectile.vx / 10, projectile.y / 10 + MathUtil.randomSpread(4) - projectile.vy / 10);
                            particle.lifetime = 4;
                            if (animationId == 254 && j == 0 && MathUtil.randomInt(3) == 0) {
                                particle.lifetime = 5;
                            }
                            particles.add(particle);
                        }
                    } else {
                        bullets.remove(projectile);
                    }
                    // Impact damage and effects fire only on the exact impact tick.
                    if (projectile.age == projectile.arrivalAge && !checkTarget(2)) {
                        applyHitReaction(1, target);
                        GameScreen2.addEffect((short) 8, 0, projectile.x / 10, projectile.y / 10, facing, owner);
                        if (animationId == 254) {
                            GameScreen2.addEffect((short) 108, 1, projectile.x / 10, projectile.y / 10 + MathUtil.randomSpread(10), facing, owner);
                        }
                    }
                }
                if (frame == 10 || frame == 15) {
                    Projectile origin = new Projectile(posX * 10, posY * 10);
                    if (!checkTarget(2)) {
                        int dx = target.x - posX;
                        // All arguments are scaled by 10 to match the projectile's fixed-point
                        // coordinates. The aim point is the target's body centre, half its height
                        // above its feet.
                        Projectile projectile = computeStepFrom(dx * 10, (target.y - target.height / 2 - posY) * 10, origin, posX * 10, posY * 10, target.x * 10,
                                (target.y - target.height / 2) * 10);
                        projectile.dir = 0;
                        // The projectile faces 2 when the target is to the right and 0 otherwise,
                        // including when dx is 0.
                        if (dx > 0) {
                            projectile.dir = 2;
                        }
                        bullets.add(projectile);
                    }
                }
                if (frame >= this.duration && bullets.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 248:
            case 255:
                if (!checkTarget(1)) {
                    if (frame == 6 || frame == 11) {
                        player.hidden = true;
                    }
                    if (frame == 7) {
                        player.hidden = false;
                    }
                    // The caster jumps to just below the target and 400 units up, but only if
                    // within 260 units. Otherwise it drops from its own spot.
                    if (frame == 12 && Actor.distance(player.x, player.y, target.x, target.y) < 260) {
                        player.x = target.x;
                        player.y = target.y + 5;
                        player.heightOffset = 400;
                    }
                    if (frame == 14) {
                        player.hidden = false;
                        player.heightOffset = 400;
                    }
                    // Over frames 15 to 19 the altitude drops 80 per frame while it is
                    // non-negative: 400 falls to 320, 240, 160, 80, 0. On frame 19 it is then
                    // reset to 0 and the landing hit occurs.
                    if (frame >= 15 && frame <= 19) {
                        if (animationId == 255) {
                            GameScreen2.addEffect((short) 108, 5, player.x, player.y - player.heightOffset, facing, owner);
                            GameScreen2.addEffect((short) 108, 5, player.x, player.y - player.heightOffset + 40, facing, owner);
                        }
                        if (player.heightOffset >= 0) {
                            player.heightOffset -= 80;
                        }
                    }
                    if (frame == 19) {
                        player.heightOffset = 0;
                        applyHitReaction(1, target);
                        GameScreen2.addEffect((short) 148, 0, player.x, player.y, facing, owner);
                        if (animationId == 255) {
                            GameScreen2.addEffect((short) 54, 12, player.x, player.y, facing, owner);
                        }
                        GameScreen2.addEffect((short) 45, 0, player.x, player.y + 25, facing, owner);
                    }
                }
                if (frame > this.duration) {
                    finish();
                    return;
                }
                break;
            case 249:
            case 252:
                for (int i = 0; i < bullets.size(); i++) {
                    Particle particle = (Particle) bullets.get(i);
                    particle.age++;
                    if (animationId == 252) {
                        // For skill 252 each particle lifts its target in steps of 12 every 3
                        // ticks. For example, age 7 gives (7 - 1) / 3 * 12 = 24.
                        particle.height = (particle.age - 1) / 3 * 12;
                        particle.target.heightOffset = particle.height;
                    }
                    // Effects spawn at ages 1, 4, 7 and 10, with damage only at ages 1 and 7.
                    if (particle.age == 1 || particle.age == 4 || particle.age == 7 || particle.age == 10) {
                        GameScreen2.addEffect((short) 10, 0, particle.target.x, particle.target.y - particle.target.heightOffset - particle.target.height / 2, facing, owner);
                        if (particle.age == 1 || particle.age == 7) {
                            applyHitReaction(1, particle.target);
                        }
                    }
                    if (particle.age >= particle.lifetime) {
                        bullets.removeAt(i);
                        i--;
                    }
                }
                if (frame == 7 && !checkTarget(1)) {
                    player.hidden = true;
                }
                if (frame == 8) {
                    for (int i = 0; i < targetList.size(); i++) {
                        ItemData ref;
                        Actor actor;
                        if ((ref = (ItemData) targetList.get(i)) != null && (actor = Actor.find((int) ref.id, ref.type)) != null) {
                            Particle particle = new Particle();
                            // variant is 0 or 2. Variant 0 places the particle 30 units to the
                            // right of the actor (param -1) and variant 2 places it 30 units to
                            // the left (param 1).
                            particle.variant = MathUtil.randomInt(2) << 1;
                            particle.dir = -1;
                            if (particle.variant == 2) {
                                particle.dir = 1;
                            }
                            int offset = 30 * particle.dir;
                            particle.x = actor.x - offset;
                            // Each particle lives for one pass through the comboFrames table. Its
                            // starting frame is a random multiple of 3, from 0 to 9.
                            particle.lifetime = pointTable.length;
                            particle.y = actor.y - actor.height / 2;
                            particle.frame = MathUtil.randomInt(4) * 3;
                            particle.target = actor;
                            bullets.add(particle);
                        }
                    }
                }
                if (!checkTarget(2) && (frame == 9 || frame == 12 || frame == 15 || frame == 18)) {
                    // The result of this draw is discarded; it only advances the random sequence
                    // on those frames.
                    MathUtil.randomInt(2);
                }
                if (frame == 20 && !checkTarget(1)) {
                    player.hidden = false;
                }
                if (frame >= this.duration && bullets.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 250:
                tickRingBurst();
                return;
            case 266:
                updateAnchorShot();
                return;
            case 267:
                updateRain();
                return;
            case 268:
                tickLinkPillars();
                return;
            case 269:
                tickScatterWave();
                return;
            case 271:
                updateEmberHit();
                return;
            case 274:
            case 275:
                updateTargetSparks();
                return;
            case 276:
                updateVolleys();
                return;
            case 277:
                tickHomingMissiles();
                return;
            case 278:
            case 279:
                updateRecycledDrops();
                return;
            case 280:
                // The effect's x is clamped so it never passes targetX. While it is clamped it
                // also sinks 5 units per frame until it reaches targetY + 20.
                if (posX > targetX) {
                    posX = targetX;
                    if (posY < targetY + 20) {
                        posY += 5;
                    }
                }
                if (frame == 15) {
                    GameScreen2.addEffect((short) 178, 0, targetX, targetY - 55, facing, owner);
                }
                if (frame == 10) {
                    GameScreen2.addEffect((short) 119, 4, player.x + 20, player.y - player.height / 2 + 2, facing, owner);
                }
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 281:
                runIntroPhase();
                return;
            case 282:
                animateSlam();
                return;
            case 283:
                updateStageOne();
                return;
            case 291:
                {
                    // As in case 219, there is no return after finish(), so the frame's hit logic
                    // can still run.
                    if (frame >= this.duration || checkTarget(3)) {
                        player.hidden = false;
                        finish();
                    }
                    if (frame == 0 || frame == 8 || frame == 15 || frame == 25) {
                        player.hidden = true;
                        dir = -1;
                        if (facing == 2) {
                            dir = 1;
                        }
                        player.facing = facing;
                        posX = target.x + dir * 30;
                        posY = target.y;
                        if (frame == 8 || frame == 15) {
                            GameScreen2.addEffect((short) 119, 4, target.x + dir * 10, target.y - target.height / 2 - 5, facing, owner);
                        }
                    }
                    // Frames other than 6, 11, 15 and 20 stop here. The hit frames return instead
                    // of breaking, so both paths end the update.
                    if (frame != 6 && frame != 11 && frame != 15 && frame != 20) {
                        break;
                    }
                    int variant = 0;
                    if (frame == 6 || frame == 15) {
                        variant = 1;
                    }
                    GameScreen2.addEffect((short) 108, 7, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), facing, owner);
                    shake(5, 5, 10, true);
                    GameScreen2.addEffect((short) 36, variant, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), facing, owner);
                    GameScreen2.addEffect((short) 25, 4, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), facing, owner);
                    applyHitReaction(1, target);
                    return;
                }
            case 292:
                {
                    if (frame >= this.duration || checkTarget(3)) {
                        player.hidden = false;
                        finish();
                    }
                    if (frame == 0 || frame == 8 || frame == 15 || frame == 25) {
                        if (Actor.distance(player.x, player.y, target.x, target.y) < 160) {
                            player.x = target.x;
                            player.y = target.y;
                        }
                        player.hidden = true;
                        updateFacing();
                        dir = -1;
                        if (facing == 2) {
                            dir = 1;
                        }
                        player.facing = facing;
                        posX = target.x + dir * 30;
                        posY = target.y;
                    }
                    // Frames 15 to 19 raise the effect by 12, 24, 36, 48 and 60, for 180 in total.
                    // Frames 20 to 24 lower it by the same amounts, so it returns to where it
                    // started before the landing effect on frame 25.
                    if (frame >= 15 && frame <= 19) {
                        posY -= 12 * (frame - 14);
                        player.hidden = true;
                    }
                    if (frame >= 20 && frame <= 24) {
                        posY += 12 * (frame - 19);
                        player.hidden = true;
                    }
                    if (frame == 25) {
                        GameScreen2.addEffect((short) 172, 0, target.x, posY + 5, facing, owner);
                    }
                    if (frame != 6 && frame != 11 && frame != 15 && frame != 20) {
                        break;
                    }
                    int variant = 0;
                    if (frame == 6 || frame == 15) {
                        variant = 1;
                    }
                    GameScreen2.addEffect((short) 108, 7, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), facing, owner);
                    shake(5, 5, 10, true);
                    GameScreen2.addEffect((short) 36, variant, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), facing, owner);
                    GameScreen2.addEffect((short) 25, 4, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), facing, owner);
                    applyHitReaction(1, target);
                    return;
                }
            case 302:
                updateSwarm();
                return;
            case 303:
                runTwinArcAttack();
                return;
            case 313:
                updatePinningShots();
                return;
            case 401:
                return;
            case 402:
                updateEffects();
                return;
            case 10001:
                updateColumnWaves();
                return;
            case 10002:
                runDiveAttack();
                return;
            case 10003:
            case 10017:
            case 10020:
            case 10021:
            case 10022:
            case 10026:
                // These skills are time-based rather than frame-based. They end once the
                // wall-clock difference reaches timeLimit.
                if (GameScreen.lastTimeMillis - timerStart >= timeBudget) {
                    finish();
                    return;
                }
                break;
            case 10004:
                updateVolley();
                return;
            case 10005:
                updateTimer();
                return;
            case 10006:
                updateShield();
                return;
            case 10007:
                updateScroll();
                return;
            case 10008:
                updateBulletFan();
                return;
            case 10009:
                updateTimer();
                return;
            case 10010:
            case 10013:
                updateTimer();
                return;
            case 10011:
            case 10024:
                updateScrollLeft();
                return;
            case 10012:
                updateGuard();
                return;
            case 10015:
                updateSpawnPhase();
                return;
            case 10018:
                updateSpawnBurst();
                return;
            case 10019:
                // The caster is pushed at 15 per frame in the facing direction for the whole
                // skill, and its velocity is zeroed when the skill ends.
                if (!checkTarget(1)) {
                    player.dx = dir * 15;
                }
                if (frame >= this.duration) {
                    if (!checkTarget(1)) {
                        player.dx = 0;
                    }
                    finish();
                    return;
                }
                break;
            case 10023:
                updateTimer();
                return;
            case 10025:
                if (frame >= this.duration) {
                    GameScreen2.addEffect((short) 57, 0, targetX, targetY, facing, owner);
                    finish();
                    return;
                }
                break;
            case 10027:
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 10028:
                updateTarget();
                // This case breaks instead of returning like the other delegations; both leave
                // update() since nothing follows the switch.
                break;
            case 10030:
                updateTimer();
                return;
            default:
                break;
        }
    }

// Boss stage attack patterns and the movement that drives them, each run from the current step counter.
   // Turns toward the target by at most 15 degrees per step and moves in 10-bit fixed point.
   private void steerTowardPlayer() {
      // When activeId is -1 the point is recorded before moving; for any other id it is recorded
      // after the move, further down.
      if (this.animationId == -1) {
         Particle point;
         (point = new Particle()).x = this.posX;
         point.y = this.posY;
         this.bullets.add(point);
      }

      if (this.target != null && !this.target.dead && this.frame < this.duration) {
         int dx = this.target.x - this.posX;
         int dy = this.target.y - (this.target.height >> 1) - this.posY;
         ++this.stepCount;
         // Ends the homing once within 16 units on both axes, or once the attempt count passes
         // endStep, so a target that cannot be reached still ends the stage.
         if (MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16 || this.stepCount > this.duration) {
            this.frame = this.duration;
            return;
         }

         int heading;
         // Re-aims only while the heading differs from the current angle by under 90 degrees or
         // the target is over 64 units away (64 squared is 4096); close in with a wide turn, the
         // angle is held so the path does not spin around the target.
         if (MathUtil.abs((heading = MathUtil.angleTo(dx, dy)) - this.heading) < 90 || dx * dx + dy * dy > 4096) {
            if (MathUtil.abs(heading - this.heading) < 15) {
               this.heading = heading;
            } else if (heading - this.heading >= 0 && heading - this.heading < 180 || heading - this.heading < -180) {
               this.heading = MathUtil.normalize(this.heading + 15);
            } else {
               this.heading = MathUtil.normalize(this.heading - 15);
            }
         }

         // Speed is in 10-bit fixed point and climbs by 3096 per step until it reaches 8192 or
         // more; from 0 that takes three steps (0, 3096, 6192, 9288), so the cap can be overshot
         // by one increment.
         if (this.speed < 8192) {
            this.speed += 3096;
         }

         // offsetX and offsetY hold the fixed-point velocity here; with speed 8192 and cos 1024
         // for angle 0, offsetX is 8192*1024>>10 = 8192, about 8 whole units.
         this.offsetX = this.speed * MathUtil.cos(this.heading) >> 10;
         this.offsetY = this.speed * MathUtil.sin(this.heading) >> 10;
         // Adds the distance to the fixed-point velocity before the 10-bit shift; the shift floors
         // toward negative infinity, so negative steps round away from zero.
         int stepX = (dx + this.offsetX) >> 10;
         this.posX += stepX;
         int stepY = (dy + this.offsetY) >> 10;
         this.posY += stepY;
         if (this.animationId != -1) {
            Particle point;
            (point = new Particle()).x = this.posX;
            point.y = this.posY;
            this.bullets.add(point);
         }

      } else {
         this.frame = this.duration;
      }
   }

   /**
    * Ages the trail particles, advances each projectile, and finishes only once the step has
    * reached endStep and every trail has expired.
    */
   private void updateTrailShots() {
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle)this.particles.get(i);
         ++particle.age;
         if (particle.age >= particle.lifetime) {
            // Removing by index and then decrementing i keeps the next element from being skipped
            // after the list shifts down.
            this.particles.removeAt(i);
            --i;
         }
      }

      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile shot;
         (shot = (Projectile)this.bullets.get(i)).update();
         if (shot.age >= shot.arrivalAge) {
            // The arrival effect is sent once, when progress reaches duration, and the projectile
            // is dropped in the same step.
            GameScreen2.addEffect((short)25, 4, shot.x, shot.y, (byte)shot.dir, this.owner);
            this.bullets.removeAt(i);
            --i;
         } else {
            Particle trail;
            (trail = new Particle(shot.x, shot.y)).lifetime = 5;
            this.particles.add(trail);
         }
      }

      if (this.frame >= this.duration && this.particles.size() == 0) {
         this.finish();
      }

   }

   /**
    * Sends expanding arcs of sparks every second step from 12 to 30, alternating between a
    * left-facing arc and a right-facing arc.
    */
   private void spawnPattern() {
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle)this.particles.get(i);
         ++particle.age;
         // A state-1 spark is held for 6 steps, then resets to state 0 and starts its age over
         // before the normal expiry applies.
         if (particle.state == 1 && particle.age >= 6) {
            particle.state = 0;
            particle.age = 0;
         }

         // Expires once age/3 reaches 4, that is at age 12.
         if (particle.age / 3 >= 4) {
            this.particles.remove(particle);
            --i;
         }
      }

      if (this.frame >= 12 && this.frame % 2 == 0 && this.frame <= 30) {
         // The wave grows every 4 steps; at step 20 the wave is 2, giving 6 sparks at radius 100
         // with a 16-degree gap.
         int wave = (this.frame - 12) / 4;
         int count = wave + 4;
         int radius = 30 + wave * 35;
         int gap = 100 / count;
         if (this.frame % 4 == 0) {
            // Centres the arc on 180 degrees: with count 6 and gap 16 it starts at 228 and walks
            // down by 16 degrees per spark.
            int heading = 180 + count * gap / 2;

            for(int n = 0; n < count; ++n) {
               Particle spark;
               (spark = new Particle()).x = this.posX + MathUtil.cos(MathUtil.normalize(heading)) * radius / 1000;
               spark.y = this.posY + MathUtil.sin(MathUtil.normalize(heading)) * radius / 1000;
               if (this.animationId == 244) {
                  spark.state = 1;
               }

               int tile;
               // Sparks are kept only where the tile value is 0 or 2, so they never appear on
               // other tiles.
               if ((tile = GameScreen.tileMap.tileAt(spark.x, spark.y)) == 0 || tile == 2) {
                  this.particles.add(spark);
                  if (n % 2 == 0) {
                     GameScreen2.addEffect((short)110, 0, spark.x, spark.y, this.facing, this.owner);
                  }

                  GameScreen2.addEffect((short)63, 0, spark.x, spark.y + 5, this.facing, this.owner);
               }

               heading -= gap;
            }
         }

         if (this.frame % 4 == 2) {
            // The second arc sits 15 units further out and is centred on 360, mirroring the first.
            radius += 15;
            int heading = 360 - count * gap / 2;

            for(int n = 0; n < count; ++n) {
               Particle spark;
               (spark = new Particle()).x = this.posX + MathUtil.cos(MathUtil.normalize(heading)) * radius / 1000;
               spark.y = this.posY + MathUtil.sin(MathUtil.normalize(heading)) * radius / 1000;
               if (this.animationId == 244) {
                  spark.state = 1;
               }

               int tile;
               if ((tile = GameScreen.tileMap.tileAt(spark.x, spark.y)) == 0 || tile == 2) {
                  this.particles.add(spark);
                  if (n % 2 == 0) {
                     GameScreen2.addEffect((short)110, 0, spark.x, spark.y, this.facing, this.owner);
                  }

                  GameScreen2.addEffect((short)63, 0, spark.x, spark.y + 5, this.facing, this.owner);
               }

               heading += gap;
            }
         }
      }

      if (this.frame >= this.duration && this.particles.size() == 0) {
         this.finish();
      }

   }

   /**
    * Drops hail around a position locked at step 14, darkening the screen and locking controls
    * until step 27, then fading back by step 30.
    */
   private void updateStageOne() {
      for(int i = 0; i < this.bullets.size(); ++i) {
         Particle shot;
         (shot = (Particle)this.bullets.get(i)).update();
         if (shot.age >= shot.lifetime) {
            // The result is thrown away, but the call still advances the random sequence.
            MathUtil.randomBelow(2);
            this.bullets.remove(shot);
            GameScreen2.addEffect((short)2, 0, shot.x, shot.y, this.facing, this.owner);
            if (MathUtil.randomBelow(4) == 0) {
               GameScreen2.addEffect((short)110, 1, shot.x, shot.y, this.facing, this.owner);
               GameScreen2.addEffect((short)63, 0, shot.x, shot.y + 5, this.facing, this.owner);
            }

            --i;
         }
      }

      if (this.frame >= 7 && this.frame <= 12 && !this.checkTarget(1)) {
         // Darkness rises 30 per step from step 7 to step 12, going 30, 60 and on up to 180.
         player.dimLevel = (this.frame - 6) * 30;
      }

      if (this.frame >= 14 && this.frame <= 26) {
         // The focus and player anchor are captured once, at step 14, so later drops land where
         // the target stood then rather than following it.
         if (this.frame == 14 && !this.checkTarget(3)) {
            this.targetY = this.target.y;
            this.targetX = this.target.x;
            this.anchorX = player.x;
            this.anchorY = player.y;
         }

         if (!this.checkTarget(1)) {
            player.inputLocked = true;
         }

         if (this.frame > 15 && this.frame % 2 == 1 && this.frame <= 25) {
            int count = MathUtil.randomRange(2, 4);

            for(int i = 0; i < count; ++i) {
               Particle drop;
               (drop = new Particle()).vy = MathUtil.randomRange(25, 35);
               drop.x = this.targetX + MathUtil.randomSpread(0, 50);
               // Starts the drop three fall-steps above the focus, which matches its lifetime of 3
               // so it lands near the focus.
               drop.y = this.targetY - drop.vy * 3 + MathUtil.randomSpread(0, 20) + 5;
               drop.state = MathUtil.randomBelow(sprite2.frameCount);
               drop.lifetime = 3;
               this.bullets.add(drop);
            }
         }

         if (this.frame % 6 == 1) {
            this.applyHitReaction(0, this.target);
            this.shake(1, 6, 12, false);
         }
      }

      if (this.frame == 27 && !this.checkTarget(1)) {
         player.dimLevel = 80;
         // Controls are also released at endStep, in case step 27 was skipped.
         player.inputLocked = false;
      }

      if (this.frame > 27 && this.frame <= 30 && !this.checkTarget(1)) {
         // Fades out from 80 in steps of 20, ending at 20 on step 30.
         player.dimLevel = 80 - (this.frame - 27) * 20;
      }

      if (this.frame >= this.duration) {
         if (!this.checkTarget(1)) {
            player.inputLocked = false;
         }

         this.finish();
      }

   }

   /**
    * The same sequence as stage one, plus rising smoke from each drop and HUD toggling.
    */
   private void updateStageTwo() {
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle)this.particles.get(i);
         ++particle.age;
         particle.y += particle.vy;
         // The lifetime is shared and read from Lifetime.duration, not from each particle.
         if (particle.age >= sprite.frameCount) {
            this.particles.removeAt(i);
            --i;
         }
      }

      for(int i = 0; i < this.bullets.size(); ++i) {
         Particle shot = (Particle)this.bullets.get(i);
         Particle smoke;
         (smoke = new Particle(shot.x, shot.y - 30)).vy = -4;
         this.particles.add(smoke);
         shot.update();
         if (shot.age >= shot.lifetime) {
            MathUtil.randomBelow(2);
            this.bullets.remove(shot);
            if (MathUtil.randomBelow(2) == 0) {
               // The effect variant follows stageIndex, except for activeId 228, which always uses
               // 0.
               byte variant = (byte)(this.stageIndex + 1);
               if (this.animationId == 228) {
                  variant = 0;
               }

               GameScreen2.addEffect((short)141, variant, shot.x, shot.y, this.facing, this.owner);
            } else {
               GameScreen2.addEffect((short)2, 0, shot.x, shot.y, this.facing, this.owner);
            }

            if (MathUtil.randomBelow(2) == 0) {
               GameScreen2.addEffect((short)110, 1, shot.x, shot.y, this.facing, this.owner);
               GameScreen2.addEffect((short)63, 0, shot.x, shot.y + 5, this.facing, this.owner);
            }

            --i;
         }
      }

      if (this.frame >= 4 && this.frame <= 26) {
         player.hideHud = false;
      }

      if (this.frame >= 7 && this.frame <= 12 && !this.checkTarget(1)) {
         // The screen darkens faster than in stage one, at 40 per step, reaching 240 by step 12.
         player.dimLevel = (this.frame - 6) * 40;
      }

      if (this.frame >= 14 && this.frame <= 26) {
         if (this.frame == 14 && !this.checkTarget(3)) {
            this.targetY = this.target.y;
            this.targetX = this.target.x;
            this.anchorX = player.x;
            this.anchorY = player.y;
         }

         if (!this.checkTarget(1)) {
            player.inputLocked = true;
         }

         if (this.frame > 15 && this.frame % 2 == 1 && this.frame <= 25) {
            int count = MathUtil.randomRange(2, 4);

            for(int i = 0; i < count; ++i) {
               Particle drop;
               (drop = new Particle()).vy = MathUtil.randomRange(25, 35);
               drop.x = this.targetX + MathUtil.randomSpread(0, 50);
               drop.y = this.targetY - drop.vy * 3 + MathUtil.randomSpread(0, 20) + 5;
               drop.state = MathUtil.randomBelow(sprite2.frameCount);
               drop.lifetime = 3;
               this.bullets.add(drop);
            }
         }

         if (this.frame % 6 == 1) {
            this.applyHitReaction(0, this.target);
            this.shake(1, 6, 12, false);
         }
      }

      if (this.frame == 27 && !this.checkTarget(1)) {
         player.dimLevel = 80;
         player.inputLocked = false;
         player.hideHud = true;
      }

      if (this.frame > 27 && this.frame <= 30 && !this.checkTarget(1)) {
         player.dimLevel = 80 - (this.frame - 27) * 20;
      }

      if (this.frame >= this.duration) {
         if (!this.checkTarget(1)) {
            player.inputLocked = false;
         }

         this.finish();
      }

   }

   /**
    * Ring bursts at steps 15, 20 and 23; shot positions are kept times 1000 and divided back down
    * when trails are made.
    */
   private void updateStageThree() {
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle particle;
         (particle = (Particle)this.particles.get(i)).update();
         if (particle.state == 0) {
            // A state-0 particle expires once age/2 reaches 5, at age 10; other states use their
            // own lifetime.
            if (particle.age / 2 >= 5) {
               this.particles.remove(particle);
               --i;
            }
         } else if (particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --i;
         }
      }

      for(int i = 0; i < this.bullets.size(); ++i) {
         Particle shot;
         (shot = (Particle)this.bullets.get(i)).update();
         if (shot.state == 1 && this.frame % 4 == 0) {
            Particle trail;
            (trail = new Particle()).x = shot.x / 1000;
            trail.y = shot.y / 1000;
            trail.state = 1;
            trail.lifetime = MathUtil.randomRange(8, 10);
            trail.age = MathUtil.randomBelow(3);
            // Adding the random starting age to lifetime keeps every trail alive for 8 to 10
            // steps, however far its age was offset.
            trail.lifetime += trail.age;
            this.particles.add(trail);
         }

         if (shot.age >= shot.lifetime) {
            this.bullets.remove(shot);
            --i;
         }
      }

      if (this.frame <= 10 && MathUtil.randomBelow(2) == 0) {
         Particle ember;
         (ember = new Particle()).x = this.posX + MathUtil.randomSigned(10);
         ember.y = this.posY - 10 - MathUtil.randomBelow(20);
         ember.vx = MathUtil.randomSigned(3);
         ember.vy = -MathUtil.randomRange(3, 7);
         this.particles.add(ember);
      }

      if (this.frame == 15) {
         int count = this.animationId != 3 ? 16 : 12;
         int heading = 0;

         for(int n = 0; n < count; ++n) {
            int direction = heading % 360;
            Particle shot;
            (shot = new Particle(this.posX * 1000, this.posY * 1000)).vx = MathUtil.cos(direction) * this.maxSpeed;
            // Vertical speed is halved, which flattens the ring into an ellipse.
            shot.vy = MathUtil.sin(direction) * (this.maxSpeed / 2);
            shot.lifetime = 7;
            shot.state = 0;
            this.bullets.add(shot);
            // Heading steps by 360/count; with 12 shots the gap is 30 degrees, with 16 shots it is
            // 22.
            heading = direction + 360 / count;
         }
      }

      if (this.frame == 20) {
         this.shake(1, 6, 12, true);
         int heading = 15;
         int count = this.animationId != 3 ? 20 : 16;

         for(int n = 0; n < count; ++n) {
            int direction = heading % 360;
            Particle shot;
            (shot = new Particle(this.posX * 1000, this.posY * 1000)).vx = MathUtil.cos(direction) * this.maxSpeed;
            shot.vy = MathUtil.sin(direction) * (this.maxSpeed / 2);
            shot.lifetime = 12;
            shot.delay = MathUtil.randomBelow(sprite2.frameCount);
            shot.state = 1;
            this.bullets.add(shot);
            heading = direction + 360 / count;
         }
      }

      if (this.animationId != 3 && this.frame == 23) {
         this.shake(1, 6, 12, true);
         int heading = 30;

         for(int n = 0; n < 24; ++n) {
            heading %= 360;
            Particle shot;
            (shot = new Particle(this.posX * 1000, this.posY * 1000)).vx = MathUtil.cos(heading) * this.maxSpeed;
            shot.vy = MathUtil.sin(heading) * (this.maxSpeed / 2);
            shot.lifetime = 16;
            shot.delay = MathUtil.randomBelow(sprite2.frameCount);
            shot.state = 1;
            this.bullets.add(shot);
            heading += 15;
         }
      }

      if (this.frame == 26) {
         for(int i = 0; i < targetList.size(); ++i) {
            ItemData entry;
            if ((entry = (ItemData)targetList.get(i)) != null) {
               this.applyHitReaction(1, Actor.find((int)entry.id, entry.type));
            }
         }
      }

      // Finishes only after endStep, once both lists are empty.
      if (this.frame >= this.duration && this.bullets.size() == 0 && this.particles.size() == 0) {
         if (!this.checkTarget(1)) {
            player.inputLocked = false;
         }

         this.finish();
      }

   }

   /**
    * Fires the same rings as stage three, but from every stored particle position instead of posX
    * and posY.
    */
   private void updateStageFour() {
      for(int i = 0; i < this.bullets.size(); ++i) {
         Particle shot;
         (shot = (Particle)this.bullets.get(i)).update();
         if (shot.age >= shot.lifetime) {
            this.bullets.remove(shot);
            --i;
         }
      }

      if (this.frame == 7) {
         int count = this.animationId != 3 ? 16 : 12;
         int heading = 0;

         // The heading carries on from one origin to the next and is not reset to 0.
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle origin = (Particle)this.particles.get(i);

            for(int n = 0; n < count; ++n) {
               int direction = heading % 360;
               Particle shot;
               (shot = new Particle(origin.x * 1000, origin.y * 1000)).vx = MathUtil.cos(direction) * this.maxSpeed;
               shot.vy = MathUtil.sin(direction) * (this.maxSpeed / 2);
               shot.lifetime = 7;
               shot.state = 0;
               this.bullets.add(shot);
               heading = direction + 360 / count;
            }
         }
      }

      if (this.frame == 12) {
         this.shake(1, 6, 12, true);
         int heading = 15;
         int count = this.animationId != 3 ? 20 : 16;

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle origin = (Particle)this.particles.get(i);

            for(int n = 0; n < count; ++n) {
               int direction = heading % 360;
               Particle shot;
               (shot = new Particle(origin.x * 1000, origin.y * 1000)).vx = MathUtil.cos(direction) * this.maxSpeed;
               shot.vy = MathUtil.sin(direction) * (this.maxSpeed / 2);
               shot.lifetime = 12;
               shot.delay = MathUtil.randomBelow(sprite2.frameCount);
               shot.state = 1;
               this.bullets.add(shot);
               heading = direction + 360 / count;
            }
         }
      }

      if (this.frame == 26) {
         for(int i = 0; i < targetList.size(); ++i) {
            ItemData entry;
            if ((entry = (ItemData)targetList.get(i)) != null) {
               this.applyHitReaction(1, Actor.find((int)entry.id, entry.type));
            }
         }
      }

      if (this.frame >= this.duration && this.bullets.size() == 0) {
         if (!this.checkTarget(1)) {
            player.inputLocked = false;
         }

         this.finish();
      }

   }

   /**
    * Each call widens the ring by 5 and, on every second call, sends one effect per offset angle.
    * The horizontal offset is doubled.
    */
   private void animateRing() {
      this.angleStep += 5;
      ++this.aimY;
      if (this.aimY % 2 == 0) {
         for(int i = 0; i < this.ringAngles.length; ++i) {
            GameScreen2.addEffect((short)166, 0, 2 * (MathUtil.cos(this.ringAngles[i]) * this.angleStep) / 1024 + this.posX, MathUtil.sin(this.ringAngles[i]) * this.angleStep / 1024 + this.posY, this.facing, this.owner);
            this.ringAngles[i] += 15;
            // Offsets are clamped at 360 and do not wrap.
            if (this.ringAngles[i] > 360) {
               this.ringAngles[i] = 360;
            }
         }
      }

      ++this.aimX;
      // aimX is not reset here, so finish runs on every fifth call counted across the object's
      // whole life.
      if (this.aimX % 5 == 0) {
         this.finish();
      }

   }

   private void updateStageFive() {
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle particle;
         (particle = (Particle)this.particles.get(i)).update();
         if (particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --i;
         }
      }

      for(int i = 0; i < this.bullets.size(); ++i) {
         Particle shot;
         // A shot stands still, only ageing, until its age reaches wait.
         if ((shot = (Particle)this.bullets.get(i)).age >= shot.delay) {
            if (this.animationId == 230) {
               Particle smoke;
               (smoke = new Particle(shot.x, shot.y - 25)).vy = -4;
               smoke.age = MathUtil.randomBelow(2);
               smoke.lifetime = 6;
               this.particles.add(smoke);
            }

            shot.update();
         } else {
            ++shot.age;
         }

         if (shot.state == 0) {
            // A state-0 drop lands at the end of its lifetime, then switches to state 1 with a new
            // lifetime of 10 to 12 and is removed when that runs out.
            if (shot.age >= shot.lifetime) {
               shot.vy = 0;
               shot.state = 1;
               shot.lifetime = MathUtil.randomRange(10, 12);
               shot.age = 0;
               GameScreen2.addEffect((short)17, MathUtil.randomRange(20, 30), shot.x, shot.y, this.facing, this.owner);
               if (MathUtil.randomBelow(2) == 0) {
                  GameScreen2.addEffect((short)110, 2, shot.x, shot.y, this.facing, this.owner);
               }
            }
         } else if (shot.state == 1 && shot.age == shot.lifetime) {
            GameScreen2.addEffect((short)14, 0, shot.x, shot.y, this.facing, this.owner);
            this.bullets.remove(shot);
            --i;
         }
      }

      if (this.frame <= 25 && MathUtil.randomBelow(4) == 0) {
         Particle ember;
         (ember = new Particle()).x = this.posX + MathUtil.randomSigned(15);
         ember.y = this.posY - MathUtil.randomBelow(20);
         ember.vx = MathUtil.randomSigned(3);
         ember.vy = -MathUtil.randomRange(3, 7);
         ember.lifetime = 10;
         this.particles.add(ember);
      }

      if (this.animationId == 230 && this.frame >= 16 && this.frame < 20) {
         Particle drop;
         (drop = new Particle()).vy = MathUtil.randomRange(30, 40);
         drop.vx = MathUtil.randomRange(25, 35);
         drop.delay = 10;
         drop.x = player.x + MathUtil.randomSigned(Screen.screenWidth / 2);
         // Starts 4 fall-steps plus 60 units above the player.
         drop.y = player.y - (drop.vy << 2) - 60;
         drop.state = 0;
         // The lifetime includes wait, because age also counts up through the waiting period.
         drop.lifetime = 5 + drop.delay + MathUtil.randomBelow(3);
         this.bullets.add(drop);
      }

      if (this.frame == 20) {
         for(int i = 0; i < targetList.size(); ++i) {
            ItemData entry;
            Actor actor;
            if ((entry = (ItemData)targetList.get(i)) != null && (actor = Actor.find((int)entry.id, entry.type)) != null) {
               Particle drop;
               (drop = new Particle()).vy = MathUtil.randomRange(30, 40);
               drop.vx = MathUtil.randomRange(25, 35);
               drop.lifetime = 4;
               drop.x = actor.x;
               // Starts lifetime times vy above the actor, so the drop reaches it after 4 steps,
               // give or take up to 4 units.
               drop.y = actor.y - drop.vy * drop.lifetime + MathUtil.randomBelow(5);
               drop.state = 0;
               this.bullets.add(drop);
            }
         }

         if (!this.checkTarget(1)) {
            for(int i = 0; i < 5; ++i) {
               Particle drop;
               (drop = new Particle()).vy = MathUtil.randomRange(30, 40);
               drop.vx = MathUtil.randomRange(25, 35);
               // The five player drops are staggered, 3 steps apart.
               drop.delay = i * 3;
               drop.x = player.x + MathUtil.randomSigned(Screen.screenWidth / 2);
               drop.y = player.y - (drop.vy << 2) - 60;
               drop.state = 0;
               drop.lifetime = 5 + drop.delay + MathUtil.randomBelow(3);
               this.bullets.add(drop);
            }
         }
      }

      if (this.frame == 24) {
         this.shake(1, 6, 12, true);

         for(int i = 0; i < targetList.size(); ++i) {
            ItemData entry;
            if ((entry = (ItemData)targetList.get(i)) != null) {
               this.applyHitReaction(1, Actor.find((int)entry.id, entry.type));
            }
         }
      }

      if (this.frame >= this.duration && this.bullets.size() == 0) {
         this.finish();
      }

   }

   private void updateStageSix() {
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle particle;
         (particle = (Particle)this.particles.get(i)).update();
         if (particle.age / 2 >= 5) {
            this.particles.remove(particle);
            --i;
         }
      }

      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile shot;
         (shot = (Projectile)this.bullets.get(i)).update();
         Particle smoke;
         (smoke = new Particle(shot.x, shot.y)).vx = MathUtil.randomSigned(3);
         smoke.vy = -MathUtil.randomRange(3, 7);
         this.particles.add(smoke);
         // The exact equality assumes progress reaches duration without passing it.
         if (shot.age == shot.arrivalAge) {
            if (!this.checkTarget(2)) {
               this.applyHitReaction(1, this.target);
            }

            if (this.animationId == 231) {
               // activeId 231 sends a symmetric pair of effects when the player is within 60 of
               // the target; otherwise it sends a pair tilted by the sign of the shot direction.
               if (!this.checkTarget(3) && Actor.distance(player.x, player.y, this.target.x, this.target.y) < 60) {
                  GameScreen2.addEffect((short)142, 1, shot.x - 30, shot.y + 8, this.facing, this.owner);
                  GameScreen2.addEffect((short)142, 1, shot.x + 30, shot.y + 8, this.facing, this.owner);
               } else {
                  int tilt = 1;
                  if (shot.dir < 0) {
                     tilt = -1;
                  }

                  if (shot.dir == 0) {
                     tilt = 0;
                  }

                  GameScreen2.addEffect((short)142, 0, shot.x - 40 * this.dir, shot.y + 8 - tilt * 15, this.facing, this.owner);
                  GameScreen2.addEffect((short)142, 1, shot.x - 20 * this.dir, shot.y + 8 - tilt * 7, this.facing, this.owner);
               }
            }

            GameScreen2.addEffect((short)88, 0, shot.x, shot.y + 8, this.facing, this.owner);
            this.shake(2, 6, 12, true);
            this.bullets.remove(shot);
            --i;
         }
      }

      if (this.frame <= 15 && MathUtil.randomBelow(4) == 0) {
         Particle ember;
         (ember = new Particle()).x = this.posX + MathUtil.randomSigned(15);
         ember.y = this.posY - MathUtil.randomBelow(20);
         ember.vx = MathUtil.randomSigned(3);
         ember.vy = -MathUtil.randomRange(3, 7);
         this.particles.add(ember);
      }

      if (this.frame == 18) {
         if (!this.checkTarget(2)) {
            this.targetX = this.target.x;
            this.targetY = this.target.y;
         }

         Projectile blank = new Projectile();
         // Launches from 75 units ahead of the facing side toward the focus; the focus is
         // refreshed first only when checkTarget(2) is false.
         Projectile shot = this.computeStepFrom(this.targetX - (this.posX + this.dir * 75), this.targetY - this.posY, blank, this.posX + this.dir * 75, this.posY, this.targetX, this.targetY);
         this.bullets.add(shot);
         this.shake(2, 6, 12, true);
         GameScreen2.addEffect((short)110, 2, shot.x, shot.y, this.facing, this.owner);
         GameScreen2.addEffect((short)110, 2, shot.x, shot.y, this.facing, this.owner);
      }

      if (this.frame >= this.duration && this.particles.size() == 0) {
         this.finish();
      }

   }

   private void stepAttackWave() {
      // 먼지 파티클 업데이트
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle p = (Particle)this.particles.get(i);
         p.update();
         if (p.age >= p.life) {
            // Removal is by object, which removes the first entry equal to p. Decrementing i then
            // revisits the slot that p occupied.
            this.particles.remove(p);
            --i;
         }
      }

      // 총알 목록 업데이트
      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile shot = (Projectile)this.bullets.get(i);
         shot.update();

         // 특수 공격 시 추가 이펙트
         if (this.animationId == 232 && this.frame % 2 == 0 && !GameScreen.lowGraphics) {
            Particle spark = new Particle();
            spark.x = shot.x;
            spark.y = shot.y;
            spark.life = 7;
            spark.frame = 1;
            this.particles.add(spark);
         }

         // 자취 이펙트
         Particle trail = new Particle();
         trail.x = shot.x + MathUtil.randomInt(5);
         trail.y = shot.y;
         trail.vx = 0;
         trail.vy = -MathUtil.randomBetween(1, 4);
         trail.life = MathUtil.randomBetween(4, 7);
         this.particles.add(trail);

         // 도착 시 시작 위치로 되돌리고 애니메이션 프레임 제한
         ++shot.frame;
         // Once the bullet's age reaches its duration it is snapped back to its start point, with
         // hops and wave cleared. Until then, frame/2 is capped at frameCount - 1.
         if (shot.age >= shot.arrivalAge) {
            shot.vx = 0;
            shot.vy = 0;
            shot.x = shot.boundX;
            shot.y = shot.boundY;
         } else if (shot.frame / 2 > sprite2.frameCount - 1) {
            // Clamping frame to (frameCount - 1) * 2 holds the animation on its last frame. For
            // example, with frameCount 6 frame stays at 10, so frame/2 stays at 5.
            shot.frame = sprite2.frameCount - 1 << 1;
         }

         // 타격 실행
         if (shot.age >= shot.arrivalAge && shot.frame >= sprite2.frameCount) {
            if (!this.checkTarget(2)) {
               this.applyHitReaction(2, this.target);
            }

            GameScreen2.addEffect((short) 18, 0, shot.x, shot.y, this.facing, this.owner);
            GameScreen2.addEffect((short) 108, 4, shot.x, shot.y, this.facing, this.owner);
            GameScreen2.addEffect((short) 54, 3, this.targetX, this.targetY, this.facing, this.owner);

            if (this.animationId == 232) {
               GameScreen2.addEffect((short) 146, 0, this.targetX, this.targetY, this.facing, this.owner);
            }

            this.bullets.remove(shot);
            // Stepping the index back after removing keeps the element that shifted into slot i
            // from being skipped. The same pattern is used in every list loop in this class.
            --i;
         }
      }

      // 충전 이펙트 관리
      if (this.frame > 10 && (this.frame <= 20 || this.frame >= 26)) {
         if (this.frame <= 20 && MathUtil.randomBelow(2) == 0) {
            Particle ember = new Particle();
            ember.x = this.posX + MathUtil.randomInt(15) - this.dir * 10;
            ember.y = this.posY + MathUtil.randomBelow(20);
            ember.vx = MathUtil.randomInt(4);
            ember.vy = -MathUtil.randomBetween(4, 8);
            ember.life = MathUtil.randomBetween(8, 14);
            this.particles.add(ember);
         }
      } else if (MathUtil.randomBelow(4) == 0) {
         Particle ember = new Particle();
         ember.x = this.posX + MathUtil.randomInt(15);
         ember.y = this.posY + MathUtil.randomBelow(20);
         ember.vx = MathUtil.randomInt(3);
         ember.vy = -MathUtil.randomBetween(3, 7);
         ember.life = MathUtil.randomBetween(6, 10);
         this.particles.add(ember);
      }

      // 최종 발사
      if (this.frame == 24) {
         if (!this.checkTarget(2)) {
            this.targetX = this.target.x;
            this.targetY = this.target.y - this.target.height / 2;
         }
         Projectile bullet = new Projectile();
         Projectile aimed = computeStepFrom(this.targetX - this.posX, this.targetY - this.posY,
               bullet, this.posX, this.posY, this.targetX, this.targetY);
         this.bullets.add(aimed);
         this.shake(5, 6, 12, true);
      }

      // 종료 조건
      if (this.frame >= this.duration && this.bullets.size() == 0 && this.particles.size() == 0) {
         this.finish();
      }
   }

   private void stepBossCharge() {
      // 먼지 파티클 업데이트
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle p = (Particle)this.particles.get(i);
         p.update();
         if (p.age >= p.life) {
            this.particles.remove(p);
            --i;
         }
      }

      // 총알 목록 업데이트
      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile shot = (Projectile)this.bullets.get(i);
         shot.update();

         // For attack 234 every bullet leaves an extra short particle (life 3) on every tick, not
         // every other tick as in the wave attack.
         if (this.animationId == 234 && !GameScreen.lowGraphics) {
            Particle spark = new Particle();
            spark.x = shot.x;
            spark.y = shot.y;
            spark.life = 3;
            spark.frame = 1;
            this.particles.add(spark);
         }

         Particle trail = new Particle();
         trail.x = shot.x;
         trail.y = shot.y;
         trail.vx = 0;
         trail.vy = -MathUtil.randomBetween(1, 3);
         trail.life = MathUtil.randomBetween(3, 6);
         this.particles.add(trail);

         // Landing sets a random shakeLevel of 6 to 12 in addition to the regular shake.
         if (shot.age >= shot.arrivalAge) {
            shake(5, 6, 12, true);
            TileMap.shakeTicks = MathUtil.randomBetween(6, 12);

            GameScreen2.addEffect((short) 18, 0, shot.x, shot.y, this.facing, this.owner);
            GameScreen2.addEffect((short) 63, 0, shot.x, shot.y, this.facing, this.owner);
            GameScreen2.addEffect((short) 110, 0, shot.x, shot.y, this.facing, this.owner);

            bullets.remove(shot);
            --i;
         }
      }

      // 보스 차징 파티클
      if (this.frame <= 5 && MathUtil.randomBelow(3) == 0) {
         Particle ember = new Particle();
         ember.x = this.posX + MathUtil.randomInt(15);
         ember.y = this.posY + MathUtil.randomBelow(20);
         ember.vx = MathUtil.randomInt(3);
         ember.vy = -MathUtil.randomBetween(3, 7);
         ember.life = MathUtil.randomBetween(6, 10);
         this.particles.add(ember);
      }

      // 타겟 연출
      if (this.frame == 8 && !this.checkTarget(1)) {
         this.player.hittable = false;
      }
      if (this.frame == 10 && !this.checkTarget(1)) {
         this.player.stunned = true;
      }

      // 상공에서 각 대상에게 투사체 발사
      if (this.frame == 15 || this.frame == 20 ||
            ((this.frame == 12 || this.frame == 17) && this.animationId == 234 && !GameScreen.lowGraphics)) {

         int launchX = this.posX - this.dir * 40 + MathUtil.randomInt(30);
         int launchY = this.posY - 160 + MathUtil.randomInt(20);

         for(int i = 0; i < targetList.size(); ++i) {
            ItemData entry = (ItemData)this.targetList.get(i);
            // Null entries and entities that Actor.find cannot resolve are skipped, so the number
            // of bullets can be lower than entities.size().
            if (entry != null) {
               Actor actor = Actor.find((int)entry.id, entry.type);
               if (actor != null) {
                  Projectile bullet = new Projectile();
                  int offx = MathUtil.randomInt(15);
                  int offy = MathUtil.randomInt(10);
                  Projectile aimed = computeStepFrom(actor.x + offx - launchX, actor.y + offy - launchY,
                        bullet, launchX, launchY, actor.x + offx, actor.y + offy);
                  this.bullets.add(aimed);
               }
            }
         }
      }

      // 연출 종료
      if (this.frame == 26 && !this.checkTarget(1)) {
         this.player.heightOffset = 0;
         this.player.stunned = false;
         this.player.hittable = true;
      }

      // 종료 조건
      if (this.frame >= this.duration && this.bullets.size() == 0 && this.particles.size() == 0) {
         this.finish();
      }
   }

   private void stepSparkBurst() {
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle p = (Particle)this.particles.get(i);
         p.update();
         if (p.age >= p.life) {
            this.particles.remove(p);
            --i;
         }
      }

      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile shot = (Projectile)this.bullets.get(i);
         shot.update();

         // 자취 이펙트
         Particle trail = new Particle();
         trail.x = shot.x;
         trail.y = shot.y;
         trail.vx = 0;
         trail.vy = -MathUtil.randomBetween(1, 3);
         trail.life = MathUtil.randomBetween(3, 6);
         this.particles.add(trail);

         if (shot.age >= shot.arrivalAge) {
            shake(5, 5, 10, false);
            GameScreen2.addEffect((short) 18, 0, shot.x, shot.y, this.facing, this.owner);
            bullets.remove(shot);
            --i;
         }
      }

      // 충전
      if (this.frame <= 7 && MathUtil.randomBelow(4) == 0) {
         Particle ember = new Particle();
         ember.x = this.posX + MathUtil.randomInt(15);
         ember.y = this.posY + MathUtil.randomBelow(20);
         ember.vx = MathUtil.randomInt(3);
         ember.vy = -MathUtil.randomBetween(3, 7);
         ember.life = MathUtil.randomBetween(6, 10);
         this.particles.add(ember);
      }

      // 연출
      if (this.frame == 9 && !this.checkTarget(1)) {
         this.player.hittable = false;
      }
      if (this.frame == 11 && !this.checkTarget(1)) {
         this.player.stunned = true;
      }

      // 발사
      if (this.frame == 15) {
         int launchY = this.posY - 160 + MathUtil.randomInt(20);
         for(int i = 0; i < targetList.size(); ++i) {
            ItemData entry = (ItemData)this.targetList.get(i);
            if (entry != null) {
               Actor actor = Actor.find((int)entry.id, entry.type);
               if (actor != null) {
                  Projectile bullet = new Projectile();
                  int offx = MathUtil.randomInt(15);
                  int offy = MathUtil.randomInt(10);
                  // The bullet starts directly above each entity at height launchY, so the x delta
                  // reduces to offx and the bullet falls almost straight down.
                  Projectile aimed = computeStepFrom(actor.x + offx - actor.x, actor.y + offy - launchY,
                        bullet, actor.x, launchY, actor.x + offx, actor.y + offy);
                  this.bullets.add(aimed);
               }
            }
         }
      }

      // 연출 종료
      if (this.frame == 18 && !this.checkTarget(1)) {
         this.player.heightOffset = 0;
         this.player.stunned = false;
         this.player.hittable = true;
      }

      // 종료
      if (this.frame >= this.duration && this.bullets.size() == 0 && this.particles.size() == 0) {
         this.finish();
      }
   }

   private void stepCollapse() {
      // 자취 파티클
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle p = (Particle)this.particles.get(i);
         // Here only age is advanced; update() is not called, so these particles stay where they
         // were spawned. They are removed once age/2 reaches frameCount, which is about 2 *
         // frameCount ticks.
         ++p.age;
         if (p.age / 2 >= sprite2.frameCount) {
            this.particles.remove(p);
            --i;
         }
      }

      // 총알
      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile shot = (Projectile)this.bullets.get(i);
         shot.update();

         if (this.frame % 2 == 0) {
            Particle trail = new Particle();
            trail.x = shot.x;
            trail.y = shot.y;
            this.particles.add(trail);
         }

         // The equality test means the hit effect fires only on the exact tick age equals
         // duration. The bullet is removed in the same step.
         if (shot.age == shot.arrivalAge) {
            GameScreen2.addEffect((short) 18, 0, shot.x, shot.y, this.facing, this.owner);
            bullets.remove(shot);
            --i;
         }
      }

      // 대상마다 발사
      if (this.frame == 8) {
         for(int i = 0; i < targetList.size(); ++i) {
            ItemData entry = (ItemData)this.targetList.get(i);
            if (entry != null) {
               Actor actor = Actor.find((int)entry.id, entry.type);
               if (actor != null) {
                  Projectile bullet = new Projectile();
                  // The bullet is aimed from the boss to the middle of each entity's body.
                  Projectile aimed = computeStepFrom(
                        actor.x - this.posX,
                        actor.y - actor.height / 2 - this.posY,
                        bullet,
                        this.posX,
                        this.posY,
                        actor.x,
                        actor.y - actor.height / 2);
                  this.bullets.add(aimed);
               }
            }
         }
      }

      // 종료
      if (this.frame >= this.duration && this.bullets.size() == 0 && this.particles.size() == 0) {
         this.finish();
      }
   }

   private void stepFinalBlast() {
      // 연출
      if (this.frame == 3 && !this.checkTarget(1)) {
         // The effect is placed 20 units in front of the boss, on the side given by facing. The
         // player's vertical middle is used for y.
         int y = 20;
         if (this.facing == 0) {
            y = -20;
         }
         GameScreen2.addEffect((short) 72, 2, this.posX + y, this.player.y - this.player.height / 2, this.facing, this.owner);
      }

      // 종료
      if (this.frame >= this.duration) {
         // The player is marked defeated only at the end, and only when checkTarget(1) is false.
         if (!this.checkTarget(1)) {
            this.player.defeated = true;
         }

         GameScreen2.addEffect((short) 1, 0, this.targetX + MathUtil.randomInt(15),
               this.targetY + MathUtil.randomInt(15), this.facing, this.owner);

         this.finish();
      }
   }

   private void stepVictoryRound() {
      if (this.frame == 16) {
         for(int i = 0; i < targetList.size(); ++i) {
            ItemData entry = (ItemData)this.targetList.get(i);
            if (entry != null) {
               Actor actor = Actor.find((int)entry.id, entry.type);
               if (actor != null) {
                  GameScreen2.addEffect((short) 63, 0, actor.x, actor.y, this.facing, this.owner);
                  GameScreen2.addEffect((short) 59, 0, actor.x, actor.y, this.facing, this.owner);
                  applyHitReaction(1, actor);
               }
            }
         }

         TileMap.shakeTicks = 10;
         if (!this.checkTarget(1)) {
            this.player.y += 4;
         }
      }

      if (this.frame >= this.duration) {
         this.finish();
      }
   }

   private void stepRetreat() {
      if (this.frame >= this.duration) {
         this.finish();
         // finish() runs before this loop, so the effects are still sent on the finishing tick.
         for(int i = 0; i < targetList.size(); ++i) {
            ItemData entry = (ItemData)this.targetList.get(i);
            if (entry != null) {
               Actor actor = Actor.find((int)entry.id, entry.type);
               if (actor != null) {
                  GameScreen2.addEffect((short) 4, 0, actor.x + MathUtil.randomInt(15),
                        actor.y - MathUtil.randomBetween(0, actor.height / 4 * 3) - 10,
                        this.facing, this.owner);
                  applyHitReaction(1, actor);
               }
            }
         }

      }
   }

   private void stepConvoy() {
      // 파티클
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle p = (Particle)this.particles.get(i);
         p.update();
         if (p.age >= p.life) {
            // Removal here is by index rather than by object, so the exact slot is removed.
            this.particles.removeAt(i);
            --i;
         }
      }

      // 투사체
      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile shot = (Projectile)this.bullets.get(i);
         shot.update();

         if (shot.age % 2 == 0) {
            Particle trail = new Particle(shot.x, shot.y);
            trail.life = 4;
            this.particles.add(trail);
         }

         if (shot.age >= shot.arrivalAge) {
            this.bullets.removeAt(i);
            --i;
         }
      }

      // 돌진 로직
      if (this.frame == 9 && !this.checkTarget(2)) {
         int dx;
         int dy;
         // For attack 235 an afterimage projectile is added using coordinates scaled by 10. The
         // target y end point is passed unscaled, as the code stands. The player is then placed 48
         // units behind the target, relative to direction.
         if (this.animationId == 235 && !GameScreen.lowGraphics) {
            dx = this.target.x - this.dir * 48 - this.player.x;
            dy = this.target.y - this.player.y;
            Projectile p = new Projectile(this.player.x * 10, this.player.y * 10);
            computeStepFrom(dx * 10, dy * 10, p,
                  this.player.x * 10, this.player.y * 10,
                  (this.target.x - this.dir * 48) * 10, this.target.y);
            this.bullets.add(p);
         }

         this.player.x = this.target.x - this.dir * 48;
         this.player.y = this.target.y;
      }

      // 복귀
      if (this.frame == 12 && !this.checkTarget(1)) {
         this.player.stunned = false;
      }

      // 연쇄 폭발
      if (this.frame == 15) {
         if (!this.checkTarget(2)) {
            shake(10, 5, 10, true);
            // With more than one entity, each one gets its own explosion set attached to that
            // entity. With a single entity, a fixed cluster is played around the target instead.
            if (targetList.size() > 1) {
               for(int i = 0; i < targetList.size(); ++i) {
                  ItemData entry = (ItemData)this.targetList.get(i);
                  if (entry != null) {
                     Actor actor = Actor.find((int)entry.id, entry.type);
                     if (actor != null) {
                        GameScreen2.addEffect((short) 63, 0, actor.x + 10, actor.y, this.facing, actor);
                        GameScreen2.addEffect((short) 98, 0, actor.x, actor.y + 5, this.facing, actor);
                        GameScreen2.addEffect((short) 110, 0, actor.x, actor.y + 5, this.facing, actor);
                        GameScreen2.addEffect((short) 108, 5, actor.x, actor.y - actor.height / 2, this.facing, actor);
                        this.applyHitReaction(1, actor);
                     }
                  }
               }
            } else {
               GameScreen2.addEffect((short) 63, 0, this.target.x, this.target.y, this.facing, this.owner);
               GameScreen2.addEffect((short) 63, 0, this.target.x - 10, this.target.y, this.facing, this.owner);
               GameScreen2.addEffect((short) 63, 0, this.target.x + 10, this.target.y, this.facing, this.owner);
               GameScreen2.addEffect((short) 98, 0, this.target.x, this.target.y + 5, this.facing, this.owner);
               GameScreen2.addEffect((short) 59, 0, this.target.x, this.target.y + 5, this.facing, this.owner);
               GameScreen2.addEffect((short) 110, 0, this.target.x, this.target.y + 5, this.facing, this.owner);
               GameScreen2.addEffect((short) 108, 5, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
            }

            if (this.animationId == 235 && !GameScreen.lowGraphics) {
               GameScreen2.addEffect((short) 54, 10, this.target.x, this.target.y, this.facing, this.owner);
            }
         }

         // This runs at tick 15 even when checkTarget(2) is true.
         this.applyHitReaction(2, this.target);
      }

      if (this.frame >= this.duration) {
         if (!this.checkTarget(1)) {
            this.player.stunned = false;
         }
         this.finish();
      }
   }

   private void stepHomingShots() {
      // 상승 파티클 생성
      if (this.frame % 2 == 0 && this.frame <= this.duration - 3) {
         Particle p = new Particle(this.posX + MathUtil.randomInt(10),
               this.posY + 10 + MathUtil.randomInt(10));
         p.vx = MathUtil.randomInt(3);
         p.vy = -MathUtil.randomBetween(3, 5);
         p.life = MathUtil.randomBetween(10, 14);
         // The rising particles are kept in the bullets list, not in particles. Because the cast
         // below reads them back as Particle, only Particle objects may go in this list for this
         // stage.
         this.bullets.add(p);
      }

      // Finish is checked before the update loop. The stage can therefore finish while the last
      // particles are still present in the same tick that empties the list.
      if (this.frame >= this.duration && this.bullets.size() == 0) {
         this.finish();
      }

      // 파티클 이동
      for(int i = 0; i < this.bullets.size(); ++i) {
         Particle p = (Particle)this.bullets.get(i);
         p.update();
         if (p.age >= p.life) {
            this.bullets.remove(p);
            --i;
         }
      }

      // 연출
      if (this.frame == 13 && !this.checkTarget(1)) {
         int effectVariant = 1;
         if (this.animationId == 236 && !GameScreen.lowGraphics) {
            effectVariant = 11;
         }
         GameScreen2.addEffect((short) 54, effectVariant, this.player.x, this.player.y - this.player.height / 2, this.facing, this.owner);
      }

      // 폭발
      if (this.frame == 15) {
         for(int i = 0; i < targetList.size(); ++i) {
            ItemData entry = (ItemData)this.targetList.get(i);
            if (entry != null) {
               Actor actor = Actor.find((int)entry.id, entry.type);
               if (actor != null) {
                  GameScreen2.addEffect((short) 63, 0, this.target.x, this.target.y, this.facing, this.owner);
                  GameScreen2.addEffect((short) 99, 0, actor.x, actor.y, this.facing, this.owner);
                  GameScreen2.addEffect((short) 59, 0, actor.x, actor.y, this.facing, this.owner);
                  this.applyHitReaction(1, actor);
               }
            }
         }
      }
   }

   private void stepCharge() {
      if (this.frame == 5 && !this.checkTarget(2)) {
         GameScreen2.addEffect((short) 57, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
         applyHitReaction(1, this.target);
      }

      if (this.frame == 8) {
         this.sweepWidth = 0;
      }

      if (this.frame >= this.duration) {
         this.finish();
      }
   }

   private void stepVolley() {
      // Starting at tick 12, every third tick hits the next spawn entry in order through
      // spawnIndex, one per volley. When the entries run out, it fires at a random point near the
      // target half the time.
      if (this.frame > 10 && this.frame % 3 == 0) {
         int effectVariant = 0;
         if (this.animationId == 240) {
            effectVariant = 1;
         }

         if (this.spawnIndex < targetList.size()) {
            // spawnIndex is advanced even for null or unresolved entries, so those entries use up
            // a volley.
            ItemData entry = (ItemData)this.targetList.get(this.spawnIndex++);
            if (entry != null) {
               Actor actor = Actor.find((int)entry.id, entry.type);
               if (actor != null) {
                  GameScreen2.addEffect((short) 113, effectVariant, actor.x, actor.y, this.facing, this.owner);
                  this.applyHitReaction(2, actor);
               }
            }
         } else if (MathUtil.randomBelow(2) == 0) {
            GameScreen2.addEffect((short) 113, effectVariant, this.target.x + MathUtil.randomInt(160),
                  this.target.y + MathUtil.randomInt(80), this.facing, this.owner);
         }

         this.shake(3, 5, 10, false);
      }

      if (this.frame >= this.duration) {
         this.finish();
      }
   }

   private void stepScatter() {
      if (this.frame >= this.duration) {
         this.finish();
      } else if (this.frame % 4 == 0) {
         for(int i = 0; i < targetList.size(); ++i) {
            ItemData entry = (ItemData)this.targetList.get(i);
            if (entry != null) {
               Actor actor = Actor.find((int)entry.id, entry.type);
               if (actor != null) {
                  this.applyHitReaction(1, actor);
                  if (!this.checkTarget(2)) {
                     GameScreen2.addEffect((short) 1, 0, actor.x + MathUtil.randomInt(10),
                           actor.y - actor.height / 2 + MathUtil.randomInt(10), this.facing, this.owner);
                  }
               }
            }
         }

      }
   }

   private void stepRally() {
      // 총알 이동
      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile p = (Projectile)this.bullets.get(i);
         p.update();

         // The hit effect fires once, at age == duration. The bullet then stays for 6 more ticks
         // before it is removed.
         if (p.age == p.arrivalAge) {
            GameScreen2.addEffect((short) 1, 0, p.x + MathUtil.randomInt(10),
                  p.y + MathUtil.randomInt(10), this.facing, this.owner);
            this.applyHitReaction(1, p.target);
         }

         if (p.age >= p.arrivalAge + 6) {
            this.bullets.remove(p);
            --i;
         }
      }

      // 발사 로직
      if (this.frame == 2) {
         for(int i = 0; i < targetList.size(); ++i) {
            ItemData entry = (ItemData)this.targetList.get(i);
            if (entry != null) {
               Actor actor = Actor.find((int)entry.id, entry.type);
               if (actor != null) {
                  Projectile p = new Projectile();
                  p.x = this.posX;
                  p.y = this.posY;
                  Projectile aimed = computeStep(
                        actor.x - p.x, actor.y - actor.height / 2 - p.y, p);
                  aimed.target = actor;
                  aimed.mode = 0;
                  // The mode is chosen by which side of the boss the entity is on: 2 when the
                  // entity is to the right of bossX, otherwise 0.
                  if (this.posX < actor.x) {
                     aimed.mode = 2;
                  }
                  this.bullets.add(aimed);
               }
            }
         }
      }

      // 종료 조건
      if (this.frame >= this.duration && this.bullets.size() == 0) {
         this.finish();
      }
   }

   private void stepRecover() {
      if (!this.checkTarget(1)) {
         // Energy is applied only during ticks 4 to 10 and zeroed on every other tick.
         if (this.frame >= 4 && this.frame <= 10) {
            this.player.energy = this.power * this.dir;
         } else {
            this.player.energy = 0;
         }
      }

      if (this.frame >= this.duration) {
         if (!this.checkTarget(2)) {
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2,
                  this.facing, this.owner);
         }

         this.finish();
      }
   }

   private void stepSpawnWave() {
      // 파티클 업데이트
      for(int i = 0; i < this.bullets.size(); ++i) {
         Particle p = (Particle)this.bullets.get(i);
         p.update();

         // The frame ramps 0 to 1 over the first 4 ticks, holds at 2, and then counts down over
         // the last ticks. For example, with life 30, ages 4 to 28 show frame 2 and age 29 shows
         // frame 1.
         if (p.age < 4) {
            p.frame = p.age / 2;
         } else if (p.age >= 4 && p.age <= p.life - 2) {
            p.frame = 2;
         } else {
            p.frame = p.life - p.age;
         }

         if (p.age >= p.life) {
            this.bullets.removeAt(i);
            --i;
         }
      }

      // 소환 시퀀스
      if (this.frame == 2) {
         for(int i = 0; i < targetList.size(); ++i) {
            ItemData entry = (ItemData)this.targetList.get(i);
            if (entry != null) {
               Actor actor = Actor.find((int)entry.id, entry.type);
               if (actor != null) {
                  Particle p = new Particle();
                  p.x = actor.x;
                  p.y = actor.y + 4;
                  p.life = 30 + MathUtil.randomBelow(12);

                  GameScreen2.addEffect((short) 10, 0, actor.x, actor.y - actor.heightOffset - actor.height / 2,
                        this.facing, this.owner);

                  this.bullets.add(p);
               }
            }
         }

         // Four extra particles are scattered near the target whenever the target is non-null.
         // This check does not depend on checkTarget.
         if (this.target != null) {
            for(int i = 0; i < 4; ++i) {
               Particle p = new Particle();
               p.x = this.target.x + MathUtil.randomInt(160);
               p.y = this.target.y + 4 + MathUtil.randomInt(80);
               p.life = 30 + MathUtil.randomBelow(12);
               this.bullets.add(p);
            }
         }
      }

      // 종료
      if (this.frame >= this.duration && this.bullets.size() == 0) {
         this.finish();
      }
   }

   private void stepLaserSweep() {
      // 시작 로직
      if (this.frame == 10 && !this.checkTarget(2)) {
         // sweepWidth is set only when checkTarget(2) is false. Otherwise the beams at tick 15 use
         // whatever value sweepWidth already has.
         this.sweepWidth = this.dir * this.power;
      }

      // 발사 로직
      if (this.frame == 15) {
         // The four beams start at staggered points, stepping 10 forward and 10 down each. All of
         // them end at bossX + sweepWidth * 20, at the same height they started.
         GameScreen2.addEffect((short) 62, 0, this.posX, this.posY - 30,
               this.posX + this.sweepWidth * 20, this.posY - 30, this.facing, this.owner);
         GameScreen2.addEffect((short) 62, 0, this.posX + 10 * this.dir, this.posY - 20,
               this.posX + this.sweepWidth * 20, this.posY - 20, this.facing, this.owner);
         GameScreen2.addEffect((short) 62, 0, this.posX + 20 * this.dir, this.posY - 10,
               this.posX + this.sweepWidth * 20, this.posY - 10, this.facing, this.owner);
         GameScreen2.addEffect((short) 62, 0, this.posX + 30 * this.dir, this.posY,
               this.posX + this.sweepWidth * 20, this.posY, this.facing, this.owner);
      }

      // 연출 구간
      if (this.frame < 10) {
         this.stage = -1;
      } else if (this.frame < 14) {
         this.stage = 0;
      } else if (this.frame < 30) {
         this.stage = 1;
      } else if (this.frame < 35) {
         this.stage = 2;
      }

      // 종료
      if (this.frame >= this.duration) {
         this.finish();
         for(int i = 0; i < targetList.size(); ++i) {
            ItemData entry = (ItemData)this.targetList.get(i);
            if (entry != null) {
               Actor actor = Actor.find((int)entry.id, entry.type);
               if (actor != null) {
                  this.applyHitReaction(2, actor);
               }
            }
         }
      }
   }

/**
 * Effect animations driven by the stage counter; each tick method plays one kind of effect
 * and finishes once the end stage is reached.
 */
    private int pulseRadius;
    // Roster entries already targeted
    private int slideDir;
    private int phaseCount;
    private int impactStage;

    /**
     * Strike launched at stage 4 toward the aim target, which is hit when the strike reaches age 10.
     * The player is locked from stage 2 to stage 25.
     */
    private void tickFallingStrike()
    {
        // The player is locked on stages 2 to 25 inclusive and is released on every other stage,
        // including the stages after 25.
        if (frame > 1 && frame < 26)
        {
            player.inputLocked = true;
        } else
            player.inputLocked = false;

        // Stepping i back after a removal makes the next element, which has shifted into slot i,
        // get updated on this pass instead of being skipped.
        for (int i = 0; i < particles.size(); i++)
        {
            Particle particle = (Particle) particles.get(i);
            particle.update();

            // Variant B: animated frame
            if (subtype == 1)
            {
                particle.frame = MathUtil.rand(2);
            }

            if (particle.age >= particle.life)
            {
                particles.remove(particle);
                i--;
                continue;
            }
        }

        for (int i = 0; i < bullets.size(); i++)
        {
            Particle particle = (Particle) bullets.get(i);
            particle.update();

            // This compares tick, not stage, so spawning happens only on the single tick where
            // that counter equals 241.
            if (animationId == 241)
            {
                Particle trail = new Particle(particle.x, particle.y);
                // Variant 1 adds two particles, each 10 ages long with an upward velocity of 2 to
                // 5. Other variants add one particle that lives 3 ages and has a random frame.
                if (subtype == 1)
                {
                    trail.x = particle.x + particle.vx + MathUtil.randSigned(5);
                    trail.y = particle.y + particle.vy + 5 + MathUtil.randSigned(15);
                    trail.life = 10;
                    trail.vx = MathUtil.randSigned(2);
                    trail.vy = -MathUtil.randRange(2, 5);
                    Particle extraTrail = new Particle(particle.x + particle.vx + MathUtil.randSigned(5), particle.y + particle.vy + 5 + MathUtil.randSigned(15));
                    extraTrail.life = 10;
                    extraTrail.vx = MathUtil.randSigned(2);
                    extraTrail.vy = -MathUtil.randRange(2, 5);
                    particles.add(extraTrail);
                } else
                {
                    trail.life = 3;
                    trail.frame = MathUtil.rand(3);
                }
                particles.add(trail);
            }

            // Gravity pulls harder after age 10, so the strike curves more steeply once it has
            // passed the hit age.
            if (particle.age > 10)
                particle.vy -= 2;
            else
                particle.vy--;

            // Hit the aim target at age 10
            if (particle.age == 10)
            {
                // With flag 2 set the strike was aimed at the tile position, so no actor is hit.
                if (!checkTarget(2))
                {
                    if (subtype == 1)
                    {
                        GameScreen2.addEffect((short) 118, 0, target.x, target.y - target.height / 2, facing, owner);
                        GameScreen2.addEffect((short) 54, 0, target.x, target.y - target.height / 2, facing, owner);
                    } else
                    {
                        GameScreen2.addEffect((short) 1, 0, target.x, target.y - target.height / 2, facing, owner);
                    }
                    applyHitReaction(2, target);
                }
            }

            if (particle.age >= particle.life)
            {
                bullets.remove(particle);
                i--;
                continue;
            }
        }

        // Stage 4: launch the strike toward the aim target, or toward the tile position if flag 2 is set
        if (frame == 4)
        {
            Particle strike = new Particle();
            int hitX = anchorX;
            int hitY = anchorY;
            if (!checkTarget(2))
            {
                hitX = target.x;
                hitY = target.y - target.height / 2;
            }
            // The start point is 240 behind the base along dir and vx is 24 per age, which is 10
            // steps of vx. This lines up with the hit check at age 10.
            strike.x = hitX - dir * 240;
            strike.vx = 24 * dir;
            strike.y = hitY - 55;
            strike.vy = 9;
            strike.layer = facing;
            strike.life = 20;
            bullets.add(strike);
        }

        // Finishing waits until every strike particle is gone, so the animation can run past
        // endStage.
        if (frame >= duration && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Scatter wave: every second stage after 10, hits each roster actor once,
     * then scatters particles around the aim target.
     */
    private void tickScatterWave()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Particle particle = (Particle) bullets.get(i);
            particle.update();
            // Both removal styles here step i back so the element that shifted into slot i is not
            // skipped.
            if (particle.age >= particle.life)
            {
                bullets.removeAt(i);
                i--;
                continue;
            }
        }
        // The wave fires on even stages strictly between 10 and endStage, for example 12, 14 and
        // 16 when endStage is 18.
        if (frame > 10 && frame < duration && frame % 2 == 0)
        {
            // spawnIndex is kept across stages as a cursor into the roster. Once it reaches the
            // roster size, later wave stages only scatter particles around the aim target.
            if (spawnIndex < targetList.size())
            {
                for (int i = 0; i < targetList.size(); i++)
                {
                    // This reads the entry at the cursor, not at i. Because the cursor also
                    // advances for null entries and actors that are not found, every entry is
                    // consumed.
                    ItemData entry = (ItemData) targetList.get(spawnIndex);
                    if (entry != null)
                    {
                        Actor actor = Actor.find((int) entry.id, entry.type);
                        if (actor != null)
                        {
                            Particle particle = new Particle();
                            // Particle positions here are stored at ten times world scale, as are
                            // the random velocities of up to 30.
                            particle.x = actor.x * 10;
                            particle.y = (actor.y + 4) * 10;
                            particle.vx = MathUtil.randSigned(30);
                            particle.vy = MathUtil.randSigned(30);
                            particle.life = 15 + MathUtil.rand(6);
                            GameScreen2.addEffect((short) 10, 0, actor.x, actor.y - actor.heightOffset - actor.height / 2, facing, owner);
                            applyHitReaction(2, actor);
                            bullets.add(particle);
                        }
                    }
                    spawnIndex++;
                }
            } else
            {
                Particle particle = new Particle();
                // The scatter lands within about 100 horizontally and 80 vertically of the aim
                // target, in world units, before the times-ten scaling.
                particle.x = (target.x + MathUtil.randSigned(100)) * 10;
                particle.y = (target.y + MathUtil.randSigned(80)) * 10;
                particle.vx = MathUtil.randSigned(30);
                particle.vy = MathUtil.randSigned(30);
                particle.life = 10 + MathUtil.rand(6);
                bullets.add(particle);
            }
        }

        if (frame >= duration && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Expanding rings of shards around the center, pulses at stages 15 and 18,
     * and an effect on every roster actor at stage 22.
     */
    private void tickRingBurst()
    {
        // finish() is called, but the rest of this tick still runs, so shards and pulses are aged
        // one more time.
        if (frame >= duration)
        {
            finish();
        }
        // Shards live for 3 stages
        for (int i = 0; i < bullets.size(); i++)
        {
            Particle particle = (Particle) bullets.get(i);
            particle.age++;
            if (particle.age >= 3)
            {
                bullets.remove(particle);
                i--;
                continue;
            }
        }
        for (int i = 0; i < particles.size(); i++)
        {
            Particle particle = (Particle) particles.get(i);
            particle.age++;
            if (particle.age >= particle.life)
            {
                particles.remove(particle);
                i--;
                continue;
            }
        }
        // 8 shards at stages 0 and 9
        if (frame == 0 || frame == 9)
        {
            // MathUtil.cos and sin return values scaled by 1000, which the division undoes. Eight
            // steps of 45 degrees make a full circle on a 30 by 25 ellipse.
            int angleDeg = 0;
            for (int j = 0; j < 8; j++)
            {
                Particle particle = new Particle(posX + 30 * MathUtil.cos(angleDeg) / 1000, posY + 25 * MathUtil.sin(angleDeg) / 1000);
                bullets.add(particle);
                angleDeg = angleDeg + 45;
            }
        }
        // 12 shards on a wider ring at stages 3 and 12
        if (frame == 3 || frame == 12)
        {
            // Twelve steps of 30 degrees cover the circle on a 40 by 30 ellipse.
            int angleDeg = 0;
            for (int j = 0; j < 12; j++)
            {
                Particle particle = new Particle(posX + 40 * MathUtil.cos(angleDeg) / 1000, posY + 30 * MathUtil.sin(angleDeg) / 1000);
                bullets.add(particle);
                angleDeg = angleDeg + 30;
            }
        }
        // 16 shards + frame 0 pulse at stage 15
        if (frame == 15)
        {
            // Sixteen steps of 22 degrees span 352 degrees on a 55 by 35 ellipse.
            int angleDeg = 0;
            for (int j = 0; j < 16; j++)
            {
                Particle particle = new Particle(posX + 55 * MathUtil.cos(angleDeg) / 1000, posY + 35 * MathUtil.sin(angleDeg) / 1000);
                bullets.add(particle);
                angleDeg = angleDeg + 22;
            }
            Particle pulse = new Particle(posX, posY);
            pulse.frame = 0;
            pulse.life = 4;
            particles.add(pulse);
        }
        // Frame 1 pulse at stage 18
        if (frame == 18)
        {
            Particle particle = new Particle(posX, posY);
            particle.frame = 1;
            particle.life = 4;
            particles.add(particle);
        }
        // Stage 22: effect 2 on every roster actor, then effect 121 at the center
        if (frame == 22)
        {
            for (int i = 0; i < targetList.size(); i++)
            {
                ItemData entry = (ItemData) targetList.get(i);
                if (entry != null)
                {
                    Actor actor = Actor.find((int) entry.id, entry.type);
                    applyHitReaction(2, actor);
                }
            }
            GameScreen2.addEffect((short) 121, 0, posX, posY, facing, owner);
        }
    }

    /**
     * Pillars on every roster actor at stage 4.
     */
    private void tickLinkPillars()
    {
        if (frame == 4)
        {
            // Shifting dir left by 3 gives dir times 8, which is 8 or -8 for a dir of plus or
            // minus 1.
            spread = dir << 3;
            for (int i = 0; i < targetList.size(); i++)
            {
                ItemData entry = (ItemData) targetList.get(i);
                if (entry != null)
                {
                    Actor actor = Actor.find((int) entry.id, entry.type);
                    if (actor != null)
                    {
                        applyHitReaction(2, actor);
                        GameScreen2.addEffect((short) 42, 0, actor.x, actor.y, facing, actor);
                    }
                }
            }
        }
        if (frame >= duration)
        {
            finish();
        }
    }

    /**
     * Missiles launched at stage 8 toward every roster actor, filled up to 5 with untargeted ones;
     * each one explodes when its flight time is over.
     */
    private void tickGuidedMissiles()
    {
        // Each missile fires effect 122 at its own position once its flight time is over, then is
        // removed.
        for (int i = 0; i < bullets.size(); i++)
        {
            Projectile missile = (Projectile) bullets.get(i);
            missile.update();
            // Kind alternates between 2 and 3
            missile.kind = 2 + missile.age % 2;
            if (missile.age >= missile.arrivalAge)
            {
                GameScreen2.addEffect((short) 122, 0, missile.x, missile.y, facing, owner);
                bullets.removeAt(i);
                i--;
                continue;
            }
        }
        if (frame == 8)
        {
            for (int i = 0; i < targetList.size(); i++)
            {
                ItemData entry = (ItemData) targetList.get(i);
                if (entry != null)
                {
                    Actor actor = Actor.find((int) entry.id, entry.type);
                    if (actor != null)
                    {
                        Projectile missile = new Projectile();
                        missile.x = posX;
                        missile.y = posY;
                        missile = computeStep(actor.x - missile.x, actor.y - actor.height / 2 - missile.y, missile);
                        missile.target = actor;
                        missile.kind = 1;
                        // The flight time is never shorter than 3 ages, even for a target right
                        // next to the center.
                        if (missile.arrivalAge < 3)
                            missile.arrivalAge = 3;
                        bullets.add(missile);
                    }
                }
                // spawnIndex counts every roster entry, found or not. The fill loop below therefore
                // tops the launch up to 5 entries in total, for example 3 untargeted missiles when
                // the roster has 2 entries.
                spawnIndex++;
            }
            // Extra untargeted missiles
            for (int i = spawnIndex; i < 5; i++)
            {
                Projectile missile = new Projectile();
                missile.x = posX;
                missile.y = posY;
                // Untargeted missiles fly about 110 along dir, with up to 50 of horizontal jitter
                // and 40 of vertical jitter.
                missile = computeStep(110 * dir + MathUtil.randSigned(50), MathUtil.randSigned(40), missile);
                missile.target = null;
                missile.kind = 1;
                if (missile.arrivalAge < 3)
                    missile.arrivalAge = 3;
                bullets.add(missile);
            }
        }
        if (frame >= duration && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * The player jumps next to the aim target at stage 2, strikes at stage 7
     * and returns to the saved position at stage 11.
     */
    private void tickDashStrike()
    {
        // The player is locked on stages 0 to 3 and 9 to 12, which brackets the jump at stage 2
        // and the return at stage 11.
        if (frame >= 4 && (frame < 9 || frame >= 13))
        {
            player.inputLocked = false;
        } else
            player.inputLocked = true;

        // With flag 3 set, the player neither moves nor returns, but the strike at stage 7 still
        // happens.
        if (frame == 2 && !checkTarget(3))
        {
            // savedX and savedY hold the pre-jump position until stage 11 restores it.
            savedX = player.x;
            savedY = player.y;
            // The player lands 30 units on the near side of the target, and the effect center
            // follows the player.
            player.x = target.x - dir * 30;
            player.y = target.y;
            posX = player.x;
            posY = player.y;
        }
        if (frame == 11 && !checkTarget(3))
        {
            player.x = savedX;
            player.y = savedY;
            posX = player.x;
            posY = player.y;
        }
        if (frame == 7)
        {
            GameScreen2.addEffect((short) 123, 1, target.x + MathUtil.randSigned(15), target.y - target.height / 2 - 10 + MathUtil.randSigned(15), facing, owner);
            applyHitReaction(2, target);
        }
        if (frame >= duration)
        {
            finish();
        }
    }

    /**
     * Missile barrage: every second stage from 10 to 18, missiles go to the roster actors
     * (once each) or to random points; targets are hit when a missile arrives.
     */
    private void tickMissileBarrage()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Projectile missile = (Projectile) bullets.get(i);
            missile.update();
            // The hit fires only on the exact arrival age, so each targeted missile hits once.
            if (missile.age == missile.arrivalAge && missile.target != null)
            {
                GameScreen2.addEffect((short) 123, 3, missile.x, missile.y, facing, owner);
                applyHitReaction(2, missile.target);
            }
            // Missiles stay 3 stages after arriving
            if (missile.age >= missile.arrivalAge + 3)
            {
                bullets.removeAt(i);
                i--;
                continue;
            }
        }
        // Missiles fire on stages 10, 12, 14, 16 and 18.
        if (frame >= 10 && frame % 2 == 0 && frame < 20)
        {
            if (spawnIndex < targetList.size())
            {
                for (int i = 0; i < targetList.size(); i++)
                {
                    ItemData entry = (ItemData) targetList.get(i);
                    if (entry != null)
                    {
                        Actor actor = Actor.find((int) entry.id, entry.type);
                        if (actor != null)
                        {
                            Projectile missile = new Projectile();
                            missile.x = posX;
                            missile.y = posY;
                            missile = computeStep(actor.x - missile.x, actor.y - actor.height / 2 - missile.y, missile);
                            missile.target = actor;
                            missile.kind = MathUtil.rand(4);
                            bullets.add(missile);
                        }
                        // Here the cursor advances only for non-null entries. Once it reaches the
                        // roster size, later stages fire single untargeted missiles instead.
                        spawnIndex++;
                    }
                }
            } else
            {
                Projectile missile = new Projectile();
                missile.x = posX;
                missile.y = posY;
                missile = computeStep(150 * dir + MathUtil.randSigned(50), MathUtil.randSigned(40), missile);
                missile.target = null;
                missile.kind = MathUtil.rand(4);
                // Untargeted missiles fly 5 ages longer than their aimed flight time.
                missile.arrivalAge += 5;
                bullets.add(missile);
            }
        }
        if (frame == 20)
        {
            // Setting the release flag at stage 20 comes right after the last firing stage.
            player.actionReleased = true;
        }
        if (frame >= duration && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Bombs launched at stage 10 toward every roster actor, filled up to 5 with random ones;
     * on landing they hit their target and leave ground effects on terrain 0 or 2.
     */
    private void tickBombardment()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Projectile bomb = (Projectile) bullets.get(i);
            bomb.update();
            // Trail every other stage
            if (bomb.age % 2 == 1)
            {
                GameScreen2.addEffect((short) 66, 0, bomb.x, bomb.y, facing, owner);
            }
            if (bomb.age == bomb.arrivalAge)
            {
                int terrain;
                // Ground effects appear only on terrain 0 or 2. The hit on the target happens on
                // any terrain.
                if ((terrain = GameScreen.tileMap.tileAt(bomb.x, bomb.y)) == 0 || terrain == 2)
                {
                    GameScreen2.addEffect((short) 124, 0, bomb.x, bomb.y, facing, owner);
                    GameScreen2.addEffect((short) 125, 0, bomb.x, bomb.y + 8, facing, owner);
                }
                if (bomb.target != null)
                {
                    applyHitReaction(2, bomb.target);
                }
                // This has no continue because nothing follows in the loop body. The step back
                // keeps the next missile from being skipped.
                bullets.removeAt(i);
                i--;
            }
        }
        if (frame == 10)
        {
            for (int i = 0; i < targetList.size(); i++)
            {
                ItemData entry = (ItemData) targetList.get(i);
                if (entry != null)
                {
                    Actor actor = Actor.find((int) entry.id, entry.type);
                    if (actor != null)
                    {
                        Projectile bomb = new Projectile();
                        bomb.x = posX;
                        bomb.y = posY;
                        bomb = computeStep(actor.x - bomb.x, actor.y - actor.height / 2 - bomb.y, bomb);
                        bomb.target = actor;
                        bomb.kind = 1;
                        if (bomb.arrivalAge < 3)
                            bomb.arrivalAge = 3;
                        bullets.add(bomb);
                    }
                }
                // As in the other launches, the cursor counts every roster entry, so roster
                // entries plus filler bombs total 5 when the roster has fewer than 5 entries.
                spawnIndex++;
            }
            // Extra untargeted bombs
            for (int i = spawnIndex; i < 5; i++)
            {
                Projectile bomb = new Projectile();
                bomb.x = posX;
                bomb.y = posY;
                // Filler bombs go 60 to 140 forward without using dir, with up to 60 of vertical
                // jitter.
                bomb = computeStep(MathUtil.randRange(60, 140), MathUtil.randSigned(60), bomb);
                bomb.target = null;
                bomb.kind = 1;
                if (bomb.arrivalAge < 3)
                    bomb.arrivalAge = 3;
                bullets.add(bomb);
            }
        }
        if (frame >= duration && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Homing missiles launched from beside the player at stage 11.
     * After arriving they stick to their target and explode 5 stages later.
     */
    private void tickHomingMissiles()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Projectile missile = (Projectile) bullets.get(i);
            missile.update();
            // Follow the target after arriving
            if (missile.age > missile.arrivalAge && missile.target != null)
            {
                missile.x = missile.target.x;
                missile.y = missile.target.y - missile.target.height / 2;
            }
            // This check comes before the arrival check. A pinned missile explodes and hits its
            // target at age duration + 6, which is 6 ages after arrival.
            if (missile.age > missile.arrivalAge + 5)
            {
                GameScreen2.addEffect((short) 123, 0, missile.x, missile.y, facing, owner);
                applyHitReaction(2, missile.target);
                bullets.removeAt(i);
                i--;
                continue;
            }
            // Arrival: untargeted missiles explode, others lock onto their target
            if (missile.age == missile.arrivalAge)
            {
                // Untargeted missiles explode on arrival, so only targeted missiles reach the
                // later explosion check.
                if (missile.target == null)
                {
                    GameScreen2.addEffect((short) 123, 0, missile.x, missile.y, facing, owner);
                    bullets.removeAt(i);
                    i--;
                } else
                {
                    missile.vx = 0;
                    missile.vy = 0;
                    missile.x = missile.target.x;
                    missile.y = missile.target.y - missile.target.height / 2;
                }
            }
        }
        // Launch at stage 11
        if (frame == 11 && !checkTarget(1))
        {
            for (int i = 0; i < targetList.size(); i++)
            {
                ItemData entry = (ItemData) targetList.get(i);
                if (entry != null)
                {
                    Actor actor = Actor.find((int) entry.id, entry.type);
                    if (actor != null)
                    {
                        Projectile missile = new Projectile();
                        // Missiles start 30 units ahead of the player and 10 above the player's
                        // mid-height.
                        missile.x = player.x + 30 * dir;
                        missile.y = player.y - player.height / 2 - 10;
                        missile = computeStep(actor.x - missile.x, actor.y - actor.height / 2 - missile.y, missile);
                        missile.target = actor;
                        missile.kind = 1;
                        bullets.add(missile);
                    }
                }
                spawnIndex++;
            }
            // Extra missiles at random positions
            for (int i = spawnIndex; i < 5; i++)
            {
                Projectile missile = new Projectile();
                missile.x = player.x + 30 * dir;
                missile.y = player.y - player.height / 2 - 10;
                missile = computeStep(MathUtil.randRange(60, 140), MathUtil.randSigned(60), missile);
                missile.target = null;
                missile.kind = 0;
                if (missile.arrivalAge < 3)
                    missile.arrivalAge = 3;
                bullets.add(missile);
            }
        }
        if (frame >= duration && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * The player warps next to the aim target at stage 2 and strikes it at stage 14.
     */
    private void tickWarpStrike()
    {
        // The player is locked only on stages 0 to 3.
        if (frame < 4)
        {
            player.inputLocked = true;
        } else
            player.inputLocked = false;

        if (frame == 2 && !checkTarget(3))
        {
            savedX = player.x;
            savedY = player.y;
            // With flag 2 set, the position is saved but the player stays put. The warp effect is
            // then drawn at the unchanged center.
            if (!checkTarget(2))
            {
                player.x = target.x - dir * 30;
                player.y = target.y;
                posX = player.x;
                posY = player.y;
            }
            // The position passed uses centerX and centerY after they may have been moved to the
            // player's new spot.
            GameScreen2.addEffect((short) 30, 0, posX, posY - player.height / 2 - 10, 140, facing, owner);
        }
        if (frame == 14)
        {
            GameScreen2.addEffect((short) 123, 0, target.x + MathUtil.randSigned(15), target.y - target.height / 2 - 15 + MathUtil.randSigned(15), facing, owner);
            applyHitReaction(2, target);
        }
        if (frame >= duration)
        {
            finish();
        }
    }

    /**
     * Strike launched at stage 10 toward the aim target, which is hit when the strike reaches age 10.
     */
    private void tickDiveStrike()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Particle particle = (Particle) bullets.get(i);
            particle.update();
            // The strike follows the same launch geometry as the falling strike: 240 back at 24
            // per age, with the hit checked at age 10.
            if (particle.age > 10)
                particle.vy -= 2;
            else
                particle.vy--;
            if (particle.age == 10)
            {
                if (!checkTarget(2))
                {
                    GameScreen2.addEffect((short) 123, 0, target.x, target.y - target.height / 2, facing, owner);
                    applyHitReaction(2, target);
                }
            }
            if (particle.age >= particle.life)
            {
                bullets.remove(particle);
                i--;
                continue;
            }
        }
        // Launch at stage 10
        if (frame == 10)
        {
            Particle strike = new Particle();
            int hitX = anchorX;
            int hitY = anchorY;
            if (!checkTarget(2))
            {
                hitX = target.x;
                hitY = target.y - target.height / 2;
            }
            strike.x = hitX - dir * 240;
            strike.vx = 24 * dir;
            strike.y = hitY - 55;
            strike.vy = 9;
            strike.layer = facing;
            strike.life = 20;
            bullets.add(strike);
        }
        if (frame >= duration && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Spiral of particles around the center after stage 10,
     * with effect 1 on every roster actor at stage 20.
     */
    private void tickSpiral()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Particle particle = (Particle) bullets.get(i);
            particle.age++;
            if (particle.age >= particle.life)
            {
                bullets.removeAt(i);
                i--;
                continue;
            }
        }
        // Stage 10: shift forward and start moving
        if (frame == 10)
        {
            // On layer 0 the shift is also pulled 30 to the left, whatever dir is.
            posX = posX + dir * 20;
            if (facing == 0)
                posX = posX - 30;
            speed = 5;
            spread = dir * speed;
        }
        // One particle per stage, 30 degrees apart, radius growing every 4 stages
        if (frame > 10)
        {
            // Stage 11 gives 360 - 11 * 30 = 30 degrees. Each later stage steps 30 degrees
            // further, wrapping every 12 stages.
            int angleDeg = 360 - frame % 12 * 30;
            // The radius grows by 3 every 4 stages. For example, stage 11 gives 26 + 2 * 3 = 32
            // and stage 12 gives 35.
            int radius = 26 + frame / 4 * 3;
            // The horizontal radius is two thirds of radius, so radius 32 gives 64 / 3 = 21.
            // savedX and savedY are reused here as scratch offsets scaled by 1000.
            savedX = MathUtil.cos(MathUtil.wrapAngle(angleDeg)) * ((radius << 1) / 3);
            savedY = MathUtil.sin(MathUtil.wrapAngle(angleDeg)) * radius;
            // Angles are still computed on or after endStage, but particles are spawned only
            // before it.
            if (frame < duration)
            {
                Particle particle = new Particle(posX + savedX / 1000, posY + savedY / 1000);
                particle.life = 12;
                bullets.add(particle);
            }
        }
        if (frame == 20)
        {
            for (int i = 0; i < targetList.size(); i++)
            {
                ItemData entry = (ItemData) targetList.get(i);
                if (entry != null)
                {
                    Actor actor = Actor.find((int) entry.id, entry.type);
                    if (actor != null)
                    {
                        applyHitReaction(1, actor);
                    }
                }
            }
        }
        if (frame >= duration && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Flash particles at the center every stage before the impactStage stage,
     * then an impact near the tile position at that stage.
     */
    private void tickFlashTrail()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Particle flash = (Particle) bullets.get(i);
            flash.update();
            if (flash.age >= flash.life)
            {
                bullets.removeAt(i);
                i--;
                continue;
            }
        }
        // impactStage acts as the stage threshold here. Particles are spawned before it, one impact
        // is sent on it, and nothing new is sent after it.
        if (frame == impactStage)
        {
            GameScreen2.addEffect((short) 1, 0, anchorX + MathUtil.randSigned(12), anchorY + MathUtil.randSigned(12), facing, owner);
        } else if (frame < impactStage)
        {
            Particle flash = new Particle();
            flash.x = posX;
            flash.y = posY;
            flash.life = 6;
            bullets.add(flash);
        }
        if (frame >= duration && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * A particle at the center every stage before the end stage,
     * then an impact at the tile position on the end stage.
     */
    private void tickPulse()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Particle particle = (Particle) bullets.get(i);
            particle.age++;
            if (particle.age >= particle.life)
            {
                bullets.removeAt(i);
                i--;
                continue;
            }
        }
        if (frame < duration)
        {
            Particle particle = new Particle(posX, posY);
            particle.life = 5;
            bullets.add(particle);
        }
        // The impact fires only on the exact end stage. If stage steps past endStage without
        // landing on it, there is no impact.
        if (frame == duration)
        {
            GameScreen2.addEffect((short) 25, 4, anchorX, anchorY, facing, owner);
        }
        if (frame >= duration && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Spike column: the center steps back at stages 2, 4 and 6, speeds up from stage 7,
     * and hits the aim target at stage 8. Spike particles follow the counts table.
     */
    private void tickSpikeColumn()
    {
        if (frame == 2 || frame == 4 || frame == 6)
        {
            // The step back is measured from savedX, not from the current center. Repeating it on
            // stages 2, 4 and 6 lands on the same spot each time.
            posX = savedX - dir * 24;
        }
        if (frame >= 7 && spread <= 20)
        {
            // Shifting dir left by 1 adds 2 along dir each stage from 7 onward.
            spread = spread + (dir << 1);
        }
        if (frame == 8)
        {
            applyHitReaction(2, target);
            GameScreen2.addEffect((short) 132, (byte) subtype, posX + dir * 10, player.y - player.height / 2 - 5, 0, facing, owner);
        }
        for (int i = 0; i < bullets.size(); i++)
        {
            Particle particle = (Particle) bullets.get(i);
            particle.update();
            // Variant 0 switches to frame 0 at age 2
            if (subtype == 0 && particle.age == 2)
                particle.frame = 0;

            if (particle.age >= particle.life)
            {
                bullets.remove(particle);
                i--;
                continue;
            }
        }
        // counts must have an entry for every stage below endStage.
        if (frame < duration)
        {
            // Variant 1: a column of counts[stage] + 1 particles
            if (subtype == 1)
            {
                for (int i = 0; i <= curveTable[frame]; i++)
                {
                    Particle particle = new Particle();
                    particle.x = posX;
                    // The column is centered on centerY with a spacing of 20. For example, count 2
                    // gives offsets -20, 0 and 20.
                    particle.y = posY - curveTable[frame] * 10 + i * 20;
                    // Counts of 0 or 1 give a column of 1 or 2 particles, each living 2 ages.
                    if (curveTable[frame] >= 2)
                    {
                        if (curveTable[frame] == 2)
                        {
                            // 3 particles: middle one lives longer
                            if (i == 1)
                                particle.life = 4;
                            else
                                particle.life = 2;
                        } else if (curveTable[frame] == 3)
                        {
                            // 4 particles: middle two live longer
                            if (i == 1 || i == 2)
                                particle.life = 4;
                            else
                                particle.life = 2;
                        } else
                        {
                            // More particles: index 2 longest, its neighbours shorter, the rest shortest
                            if (i == 2)
                                particle.life = 6;
                            else if (i == 1 || i == 3)
                                particle.life = 4;
                            else
                                particle.life = 2;
                        }
                    } else
                    {
                        particle.life = 2;
                    }
                    bullets.add(particle);
                }
            } else
            {
                // Other variants: a single particle when the count is 2
                if (curveTable[frame] == 2)
                {
                    Particle particle = new Particle();
                    particle.x = posX;
                    particle.y = posY;
                    particle.frame = 1;
                    particle.life = 4;
                    bullets.add(particle);
                }
            }
        }
        if (frame >= duration && bullets.size() == 0)
        {
            finish();
        }
    }

/**
 * Per-step stage effect; each update method advances one phase keyed on step, and every path ends
 * in finish() once step reaches endStep (some also wait for their lists to drain).
 */
	private int startX;
	private int startY;
	private int endX;
	private int endY;

	private void updateStagePhase() {
		if (this.frame >= 2 && this.frame <= 22) {
			this.shake(2, 5, 12, true);
		}
		if (this.frame == 15) {
			// Vertical offset is halved while horizontal is not, so the centre follows vertical
			// distance from the local player at half strength.
			int offsetX = this.player.x - GameScreen2.gameData.x;
			int offsetY = (this.player.y - GameScreen2.gameData.y) / 2;
			this.posX = Screen.screenWidth + 30 + MathUtil.nextSigned(10) + offsetX;
			this.posY = Screen.screenHeight + MathUtil.nextSigned(10) + offsetY;
			this.anchorX = this.posX - 90 + MathUtil.nextSigned(10);
			this.anchorY = this.posY + MathUtil.nextSigned(10);
		}

		if (this.frame == 22) {
			GameScreen2.addEffect((short) 133, 0, this.player.x, this.player.y, this.facing, this.owner);
			if (this.animationId == 243) {
				GameScreen2.addEffect((short) 113, 2, this.player.x, this.player.y, this.facing, this.owner);
			}

			// The player is nudged down once, at the same step the first hit is sent.
			this.player.y += 3;
		}

		if (this.frame >= 22 && this.frame % 2 == 0 && this.frame <= 32) {
			// Between steps 22 and 32 on even steps, group members are hit first; once spawnIndex
			// reaches the group size, random positions ahead of the player are used instead.
			if (this.spawnIndex < this.targetList.size()) {
				boolean alternate = false;

				// The loop runs group.size() times but reads from spawnIndex, which also advances;
				// entering with spawnIndex above zero walks past the end, and get() is then called
				// with an index at or beyond size.
				for (int count = 0; count < this.targetList.size(); ++count) {
					ItemData entry = (ItemData) this.targetList.get(this.spawnIndex);
					if (this.animationId == 243 && MathUtil.nextInt(2) == 0) {
						alternate = true;
					}

					if (entry != null) {
						Actor actor = Actor.find((int) entry.id, entry.type);
						if (actor != null) {
							this.applyHitReaction(2, actor);
							GameScreen2.addEffect((short) 134, alternate ? 1 : 0, actor.x, actor.y, this.facing, this.owner);
						}
					}

					++this.spawnIndex;
				}
			} else {
				boolean alternate = false;
				if (this.animationId == 243 && MathUtil.nextInt(2) == 0) {
					alternate = true;
				}

				GameScreen2
						.addEffect((short) 134, alternate ? 1 : 0,
								this.player.x + MathUtil.randomRange(110, 140),
								this.player.y + MathUtil.randomRange(10, 40), this.facing, this.owner);
			}
		}

		// Finishing waits for bullets to empty, so an effect past endStep keeps ticking until the
		// last bullet expires.
		if (this.frame >= this.duration && this.bullets.size() == 0) {
			this.finish();
		}
	}

	private void updateBullets() {
		int tile;
		int index;
		// Removing inside the loop decrements index so the element shifted into the freed slot is
		// not skipped.
		for (index = 0; index < this.bullets.size(); ++index) {
			Particle bullet = (Particle) this.bullets.get(index);
			++bullet.age;
			if (bullet.age == 1) {
				if (bullet.phase == 0) {
					// Bullet coordinates are stored at 1000x scale; dividing by 1000 gives tile
					// coordinates. Only tile values 0 and 2 emit the impact, and any other tile
					// kills the bullet.
					if ((tile = GameScreen.tileMap.tileAt(bullet.x / 1000, bullet.y / 1000)) == 0
							|| tile == 2) {
						if (bullet.kind == 0) {
							GameScreen2.addEffect((short) 63, 0, bullet.x / 1000, bullet.y / 1000, this.facing, this.owner);
						}

						if (bullet.kind == 1) {
							GameScreen2.addEffect((short) 63, 3, bullet.x / 1000, bullet.y / 1000, this.facing, this.owner);
						}
					} else {
						bullet.dead = true;
					}
				}

				if (MathUtil.nextInt(6) == 0) {
					GameScreen2.addEffect((short) 110, bullet.kind, bullet.x / 1000, bullet.y / 1000, this.facing, this.owner);
				}
			}

			// A bullet lives while age / 2 is below Difficulty.lifetime, so it lasts about twice
			// that many ticks.
			if (bullet.age / 2 >= sprite.frameCount || bullet.dead) {
				this.bullets.remove(bullet);
				--index;
			}
		}

		// Steps 0 to 6 spawn four bullets on an ellipse whose radius shrinks as (6 - step): 6 at
		// step 0, 0 at step 6. Only the y radius uses scale - 4, flattening the shape vertically.
		if (this.frame < 7) {
			int angleOffset = 0;
			// With variant 239 the pattern rotates 10 degrees per step, e.g. step 3 puts the first
			// bullet at 65 degrees.
			if (this.animationId == 239) {
				angleOffset = this.frame * 10;
			}

			Particle first = new Particle();
			first.x = this.posX * 1000
					+ MathUtil.cos(angleOffset + 35) * (6 - this.frame) * this.spreadScale;
			first.y = this.posY * 1000
					+ MathUtil.sin(angleOffset + 35) * (6 - this.frame) * (this.spreadScale - 4);
			first.phase = this.frame % 2;
			first.variant = 0;
			this.bullets.add(first);
			Particle second = new Particle();
			second.x = this.posX * 1000
					+ MathUtil.cos(angleOffset + 145) * (6 - this.frame) * this.spreadScale;
			second.y = this.posY * 1000
					+ MathUtil.sin(angleOffset + 145) * (6 - this.frame) * (this.spreadScale - 4);
			second.phase = this.frame % 2;
			second.variant = 1;
			this.bullets.add(second);
			Particle third = new Particle();
			third.x = this.posX * 1000
					+ MathUtil.cos(angleOffset + 215) * (6 - this.frame) * this.spreadScale;
			third.y = this.posY * 1000
					+ MathUtil.sin(angleOffset + 215) * (6 - this.frame) * (this.spreadScale - 4);
			third.phase = this.frame % 2;
			third.variant = 2;
			this.bullets.add(third);
			Particle fourth = new Particle();
			fourth.x = this.posX * 1000
					+ MathUtil.cos(MathUtil.wrapAngle(angleOffset + 325)) * (6 - this.frame) *
							this.spreadScale;
			fourth.y = this.posY * 1000 + MathUtil.sin(
					MathUtil.wrapAngle(angleOffset + 325)) * (6 - this.frame) * (this.spreadScale - 4);
			fourth.phase = this.frame % 2;
			fourth.variant = 3;
			this.bullets.add(fourth);
			// first was just created, so its age is still its initial value here. This check
			// divides by 10, unlike the 1000 scale used for bullets above.
			if (first.age % 2 == 1 && ((tile =
					GameScreen.tileMap.tileAt(first.x / 10, first.y / 10)) == 0 || tile == 2)) {
				GameScreen2.addEffect((short) 63, 0, first.x / 10, first.y / 10, this.facing, this.owner);
			}

			if (this.frame % 4 == 2 && this.active) {
			}
		} else if (this.frame < 20) {
			if (this.frame == 7 && !this.checkTarget(2)) {
				this.applyHitReaction(2, this.target);
			}

			GameScreen2.addEffect((short) 108, 7, this.posX,
					this.posY - MathUtil.nextInt(240), this.facing, this.owner);
			if (MathUtil.nextInt(3) == 0) {
				GameScreen2
						.addEffect((short) 110, 1, this.posX, this.posY, this.facing, this.owner);
			}

			// anchorY climbs 60 per step and is clamped at 480.
			this.anchorY += 60;
			if (this.anchorY > 480) {
				this.anchorY = 480;
			}

			// From step 7 on, odd steps spawn an expanding ring at 0, 90, 180 and 270 degrees,
			// with radius (step - 5) / 2: step 7 gives 1 and step 19 gives 7.
			if (this.frame % 2 == 1) {
				int angleOffset = 0;
				if (this.animationId == 239) {
					// The variant 239 rotation grows by 5 degrees every second step, e.g. step 11
					// gives 10.
					angleOffset = (this.frame - 7) / 2 * 5;
				}

				++this.animFrame;
				Particle first = new Particle();
				first.x = this.posX * 1000
						+ MathUtil.cos(MathUtil.wrapAngle(0 + angleOffset)) * ((this.frame - 5) / 2) *
								this.spreadScale;
				first.y = this.posY * 1000 + MathUtil.sin(MathUtil.wrapAngle(0 + angleOffset)) *
						((this.frame - 5) / 2) * (this.spreadScale - 4);
				first.kind = 1;
				first.phase = this.animFrame % 2;
				first.variant = 0;
				this.bullets.add(first);
				Particle second = new Particle();
				second.x = this.posX * 1000
						+ MathUtil.cos(90 + angleOffset) * ((this.frame - 5) / 2) * this.spreadScale;
				second.y = this.posY * 1000
						+ MathUtil.sin(90 + angleOffset) * ((this.frame - 5) / 2) * (this.spreadScale - 4);
				second.kind = 1;
				second.variant = 1;
				second.phase = this.animFrame % 2;
				this.bullets.add(second);
				Particle third = new Particle();
				third.x = this.posX * 1000
						+ MathUtil.cos(180 + angleOffset) * ((this.frame - 5) / 2) * this.spreadScale;
				third.y = this.posY * 1000
						+ MathUtil.sin(180 + angleOffset) * ((this.frame - 5) / 2) * (this.spreadScale - 4);
				third.kind = 1;
				third.phase = this.animFrame % 2;
				third.variant = 2;
				this.bullets.add(third);
				Particle fourth = new Particle();
				fourth.x = this.posX * 1000
						+ MathUtil.cos(MathUtil.wrapAngle(270 + angleOffset)) * ((this.frame - 5) / 2) *
								this.spreadScale;
				fourth.y = this.posY * 1000 + MathUtil.sin(
						MathUtil.wrapAngle(270 + angleOffset)) * ((this.frame - 5) / 2) *
						(this.spreadScale - 4);
				fourth.kind = 1;
				fourth.variant = 3;
				fourth.phase = this.animFrame % 2;
				this.bullets.add(fourth);
			}
		}

		// The closing effect fires five steps before the end so it plays out before finish().
		if (this.frame == this.duration - 5) {
			this.applyHitReaction(2, this.target);
			GameScreen2
					.addEffect((short) 112, 1, this.posX, this.posY, this.facing, this.owner);
		}

		if (this.frame >= this.duration) {
			this.finish();
		} else {
			if (this.frame % 4 == 0) {
				TileMap.musicCue = 105;
				GameScreen2.addEffect((short) 59, 0, this.posX + MathUtil.nextSigned(15),
						this.posY + 5 + MathUtil.nextSigned(5), this.facing, this.owner);
			}
		}
	}

	private void updateEffects() {
		// Until endStep, the player is pinned to the centre unless checkTarget(1) holds.
		if (this.frame < this.duration) {
			if (!this.checkTarget(1)) {
				this.player.x = this.posX;
				this.player.y = this.posY;
				this.player.dx = 4;
			}

			if (this.frame % 2 == 1) {
				Particle trail = new Particle(this.posX, this.posY);
				trail.kind = 0;
				this.bullets.add(trail);
			}
		}

		for (int index = 0; index < this.bullets.size(); ++index) {
			Particle particle = (Particle) this.bullets.get(index);
			++particle.age;
			// Trail particles last four ticks.
			if (particle.age >= 4) {
				this.bullets.remove(particle);
				--index;
			}
		}

		// At endStep the controller mode and shift are reset, and a final burst is placed 24 units
		// above the spawn point. The burst keeps finish() waiting about four more ticks.
		if (this.frame == this.duration) {
			this.player.controller.setMode((byte) 0);
			this.shiftX = 0;
			this.shiftY = 0;
			if (!this.checkTarget(1)) {
				this.player.dx = 0;
			}

			Particle burst = new Particle(this.spawnX, this.spawnY - 24);
			burst.kind = 1;
			this.bullets.add(burst);
		}

		if (this.frame >= this.duration && this.bullets.size() == 0) {
			this.finish();
		}
	}

	private void updateShots() {
		if (this.frame == 4) {
			GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 200, this.facing, this.owner);
		}

		// Starting at step 9, a shot fires every third step through endStep; one group member is
		// consumed per shot, and the fallback fires horizontally toward the side.
		if (this.frame >= 9 && this.frame <= this.duration && this.frame % 3 == 0) {
			Projectile shot;
			if (this.spawnIndex < this.targetList.size()) {
				ItemData entry = (ItemData) this.targetList.get(this.spawnIndex);
				++this.spawnIndex;
				if (entry != null) {
					Actor actor = Actor.find((int) entry.id, entry.type);
					if (actor != null) {
						shot = this.computeStep(actor.x - this.posX,
								actor.y - actor.height / 2 - this.posY, new Projectile());
						this.bullets.add(shot);
					}
				}
			} else {
				int distance = 120 + MathUtil.nextSigned(30);
				// The distance is mirrored by side: side 0 aims left, e.g. -120 plus or minus 30.
				shot = this.computeStep((((this.facing == 0) ? (-distance) : distance)) + 0,
						MathUtil.nextSigned(50) + 0, new Projectile());
				this.bullets.add(shot);
			}
		}

		for (int index = 0; index < this.bullets.size(); ++index) {
			Projectile projectile = (Projectile) this.bullets.get(index);
			projectile.update();
			if (projectile.age >= projectile.arrivalAge) {
				GameScreen2.addEffect((short) 57, 0, projectile.x, projectile.y, this.facing, this.owner);
				this.bullets.remove(projectile);
				--index;
			}
		}

		if (this.frame >= this.duration && this.bullets.size() == 0) {
			this.finish();
		}
	}

	private void updateProjectiles() {
		int index = 0;
		Projectile projectile;
		for (; index < this.bullets.size(); ++index) {
			projectile = (Projectile) this.bullets.get(index);
			projectile.update();
			if (projectile.age >= projectile.arrivalAge) {
				GameScreen2.addEffect((short) 103, 0, projectile.boundX, projectile.boundY, this.facing, this.owner);
				if (projectile.target != null) {
					this.applyHitReaction(2, projectile.target);
					GameScreen2.addEffect((short) 8, 0, projectile.target.x,
							projectile.target.y - projectile.target.height / 2, this.facing,
							projectile.target);
				}

				this.bullets.remove(projectile);
				--index;
			}
		}

		// Step 9 decides the length: a group of several actors fixes endStep at 25, while a single
		// target ends 15 steps after its projectile's flight time.
		if (this.frame == 9 && !this.checkTarget(2)) {
			if (this.targetList.size() > 1) {
				this.duration = 25;
				for (int i = 0; i < this.targetList.size(); ++i) {
					ItemData entry = (ItemData) this.targetList.get(i);
					if (entry != null) {
						Actor actor = Actor.find((int) entry.id, entry.type);
						if (actor != null) {
							projectile = new Projectile();
							Projectile aimed = this.computeStepFrom(actor.x - this.posX,
									actor.y - this.posY, projectile, this.posX, this.posY,
									actor.x, actor.y);
							aimed.dir = this.facing;
							aimed.target = actor;
							this.bullets.add(aimed);
						}
					}
				}
			} else {
				if (this.facing == 0) {
					// Lands 10 units in front of the target depending on side, and 5 below it.
					this.spawnX = this.target.x + 10;
				} else {
					this.spawnX = this.target.x - 10;
				}

				this.spawnY = this.target.y + 5;
				projectile = this.computeStep(this.spawnX - this.posX,
						this.spawnY - this.posY, new Projectile());
				projectile.dir = this.facing;
				projectile.target = this.target;
				this.bullets.add(projectile);
				this.duration = 15 + projectile.arrivalAge;
			}
		}

		// Unlike the other phases, this one finishes without waiting for the bullet list to empty.
		if (this.frame >= this.duration) {
			this.finish();
		}
	}

	private void updateDrops() {
		int index;
		// Drops are launched at step 1 (mode 0) and step 10 (mode 1) toward every live group
		// actor, aimed at half height.
		if (this.frame == 1 || this.frame == 10) {
			index = 0;
			while (index < this.targetList.size()) {
				Projectile drop;
				ItemData entry = (ItemData) this.targetList.get(index);
				if (entry != null) {
					Actor actor = Actor.find((int) entry.id, entry.type);
					if (actor != null) {
						drop = new Projectile();
						drop.target = actor;
						drop = this.computeStep(actor.x - this.posX,
								actor.y - actor.height / 2 - this.posY, drop);
						if (this.frame == 1) {
							drop.mode = 0;
						}

						if (this.frame == 10) {
							drop.mode = 1;
						}

						this.bullets.add(drop);
					}
				}

				++index;
			}
		}

		if (this.frame == 6 && !this.checkTarget(1)) {
			this.player.showText(Strings.stageWarning, true);
		}

		index = 0;
		Projectile projectile;
		while (index < this.bullets.size()) {
			projectile = (Projectile) this.bullets.get(index);
			projectile.update();
			if (projectile.age >= projectile.arrivalAge) {
				if (projectile.mode == 0) {
					Particle particle = new Particle();
					particle.kind = projectile.mode;
					// A mode 0 landing lingers for twice the flight time plus 10, e.g. 15 flight
					// ticks give 40; mode 1 lingers 12 to 20.
					particle.life = (projectile.arrivalAge << 1) + 10;
					particle.target = projectile.target;
					this.particles.add(particle);
				} else {
					Particle particle = new Particle();
					particle.kind = projectile.mode;
					particle.life = MathUtil.randomBetween(12, 20);
					particle.target = projectile.target;
					this.particles.add(particle);
				}

				this.bullets.remove(projectile);
				--index;
			}

			++index;
		}

		for (index = 0; index < this.particles.size(); ++index) {
			Particle particle = (Particle) this.particles.get(index);
			particle.update();
			if (particle.age >= particle.life) {
				this.particles.remove(particle);
				--index;
			}
		}

		// Finishing waits until both the in-flight drops and the lingering particles are gone.
		if (this.frame >= this.duration && this.bullets.size() == 0 &&
				this.particles.size() == 0) {
			this.finish();
		}
	}

	private void updateSpeedPhase() {
		// Steps 30 to 33 release the player with a speed ramp of -20, -10, 10, 20, becoming
		// airborne for the last two; steps 2 to 29 hold the player locked.
		if (this.frame >= 30) {
			if (!this.checkTarget(1) && this.frame == 30) {
				this.player.inputLocked = false;
				this.player.airborne = false;
				this.player.dx = -20;
			}

			if (!this.checkTarget(1) && this.frame == 31) {
				this.player.inputLocked = false;
				this.player.airborne = false;
				this.player.dx = -10;
			}

			if (!this.checkTarget(1) && this.frame == 32) {
				this.player.inputLocked = false;
				this.player.airborne = true;
				this.player.dx = 10;
			}

			if (!this.checkTarget(1) && this.frame == 33) {
				this.player.inputLocked = false;
				this.player.airborne = true;
				this.player.dx = 20;
			}
		} else if (this.frame >= 2 && this.frame < 30 && !this.checkTarget(1)) {
			this.player.inputLocked = true;
		}

		// From step 8, every fifth step hits the next group member and shakes the screen; shaking
		// still happens once the group is exhausted... only while spawnIndex is below the group
		// size.
		if (this.frame >= 8 && this.frame % 5 == 0 &&
				this.spawnIndex < this.targetList.size()) {
			ItemData entry = (ItemData) this.targetList.get(this.spawnIndex);
			++this.spawnIndex;
			if (entry != null) {
				Actor actor = Actor.find((int) entry.id, entry.type);
				if (actor != null) {
					Particle marker = new Particle();
					marker.x = actor.x;
					marker.y = actor.y;
					marker.life = 12;
					this.bullets.add(marker);
					Particle shadow = new Particle();
					shadow.x = actor.x;
					shadow.y = actor.y + 10;
					shadow.life = 20;
					this.particles.add(shadow);
					this.applyHitReaction(2, actor);
				}
			}

			this.shake(3, 5, 10, false);
		}

		for (int index = 0; index < this.bullets.size(); ++index) {
			Particle marker = (Particle) this.bullets.get(index);
			marker.update();
			if (marker.age >= marker.life) {
				this.bullets.remove(marker);
				--index;
			}
		}

		for (int index = 0; index < this.particles.size(); ++index) {
			Particle shadow = (Particle) this.particles.get(index);
			shadow.update();
			// fade in over the first frames and out over the last ones
			if (shadow.age < 3) {
				shadow.kind = shadow.age;
			}

			// With life 20, kind runs 0, 1, 2 while age is under 3, and counts back from 2 over
			// the last three ticks.
			if (shadow.age > shadow.life - 3) {
				shadow.kind = shadow.life - shadow.age;
			}

			if (shadow.age >= shadow.life) {
				this.particles.remove(shadow);
				--index;
			}
		}

		// The lock is cleared before finishing so the player is not left locked.
		if (this.frame >= this.duration) {
			if (!this.checkTarget(1)) {
				this.player.inputLocked = false;
			}

			this.finish();
		}
	}

	private void updateParticles() {
		int index;
		// Every 20 frames each entry gets two sends. nextInt(length - 1) never selects the last
		// element of strikeOffsetsX.
		if (GameScreen.frameCounter % 20 == 0) {
			for (index = 0; index < this.targetList.size(); ++index) {
				ItemData entry = (ItemData) this.targetList.get(index);
				if (entry != null) {
					GameScreen2.addSkillEffect((short) -1, this.player, entry,
							this.posX +
									this.strikeOffsetsX[MathUtil.nextInt(this.strikeOffsetsX.length - 1)],
							this.posY - 200 + MathUtil.randomRange(-10, 10));
					GameScreen2.addSkillEffect((short) -1, this.player, entry,
							this.posX +
									this.strikeOffsetsX[MathUtil.nextInt(this.strikeOffsetsX.length - 1)],
							this.posY - 200 + MathUtil.randomRange(-10, 10));
				}
			}
		}

		// burstCount caps this send at two, even if step 16 is reached again.
		if (this.frame == 16 && this.burstCount <= 1) {
			++this.burstCount;
			GameScreen2.addEffect((short) 164, 0, this.posX, this.posY, this.facing,
					this.owner);
		}

		// Four particles start at the sides of a diamond at 10x scale and move inward; which ones
		// get kind 1 alternates between step 10 and step 16.
		if (this.frame == 10 || this.frame == 16) {
			for (index = 0; index < 4; ++index) {
				Particle particle = new Particle();
				if (index == 0) {
					particle.x = (this.posX - 80) * 10;
					particle.y = this.posY * 10;
					particle.vx = MathUtil.randomBetween(30, 50);
					particle.vy = MathUtil.randomBetween(30, 50);
				} else if (index == 1) {
					particle.x = this.posX * 10;
					particle.y = (this.posY - 40) * 10;
					particle.vx = -MathUtil.randomBetween(40, 60);
					particle.vy = MathUtil.randomBetween(20, 40);
				} else if (index == 2) {
					particle.x = this.posX * 10;
					particle.y = (this.posY + 40) * 10;
					particle.vx = MathUtil.randomBetween(40, 60);
					particle.vy = -MathUtil.randomBetween(25, 45);
				} else if (index == 3) {
					particle.x = (this.posX + 80) * 10;
					particle.y = this.posY * 10;
					particle.vx = -MathUtil.randomBetween(30, 50);
					particle.vy = -MathUtil.randomBetween(30, 50);
				}

				if (index % 2 == 1 && this.frame == 10 || index % 2 == 0 && this.frame == 16) {
					particle.kind = 1;
				}

				particle.life = 22;
				this.particles.add(particle);
			}
		}

		// Finishing is checked before this tick's aging, so a drained list ends the effect one
		// tick early relative to removal.
		if (this.frame >= this.duration && this.bullets.size() == 0) {
			this.finish();
		}

		for (index = 0; index < this.bullets.size(); ++index) {
			Particle particle = (Particle) this.bullets.get(index);
			++particle.age;
			if (particle.age >= 6) {
				this.bullets.remove(particle);
				--index;
			}
		}

		// After step 16 anchorY falls 120 per step to 0; sparks and cues begin only once it
		// reaches 0.
		if (this.frame > 16) {
			if (this.anchorY > 0) {
				this.anchorY -= 120;
				if (this.anchorY < 0) {
					this.anchorY = 0;
				}
			}

			if (this.anchorY == 0 && this.frame < this.duration) {
				if (MathUtil.nextInt(2) == 0) {
					Particle spark = new Particle(
							this.posX + MathUtil.nextSigned(20),
							this.posY + 5 + MathUtil.nextSigned(10));
					this.bullets.add(spark);
				}

				if (this.frame % 4 == 0) {
					TileMap.musicCue = 105;
				}
			}
		}
	}

	private void updateExplosions() {
		// Because && binds tighter than ||, step 10 always bursts and step 16 bursts only for
		// variant 237.
		if (this.frame == 10 ||
				this.frame == 16 && this.animationId == 237) {
			int index = 0;
			while (index < 4) {
				Particle particle = new Particle();
				if (index == 0) {
					particle.x = (this.posX - 80) * 10;
					particle.y = this.posY * 10;
					particle.vx = MathUtil.randomBetween(30, 50);
					particle.vy = MathUtil.randomBetween(30, 50);
				} else if (index == 1) {
					particle.x = this.posX * 10;
					particle.y = (this.posY - 40) * 10;
					particle.vx = -MathUtil.randomBetween(40, 60);
					particle.vy = MathUtil.randomBetween(20, 40);
				} else if (index == 2) {
					particle.x = this.posX * 10;
					particle.y = (this.posY + 40) * 10;
					particle.vx = MathUtil.randomBetween(40, 60);
					particle.vy = -MathUtil.randomBetween(25, 45);
				} else if (index == 3) {
					particle.x = (this.posX + 80) * 10;
					particle.y = this.posY * 10;
					particle.vx = -MathUtil.randomBetween(30, 50);
					particle.vy = -MathUtil.randomBetween(30, 50);
				}

				if (this.animationId == 237 &&
						(index % 2 == 1 && this.frame == 10 || index % 2 == 0 && this.frame == 16)) {
					particle.kind = 1;
				}

				particle.life = 22;
				this.particles.add(particle);
				++index;
			}
		}

		if (this.frame == this.duration - 5) {
			this.applyHitReaction(2, this.target);
			GameScreen2.addEffect((short) 112, 0, this.posX, this.posY + 10, this.facing,
					this.owner);
		}

		if (this.frame >= this.duration && this.bullets.size() == 0) {
			this.finish();
		}

		int index = 0;

		Particle particle;
		for (; index < this.bullets.size(); ++index) {
			particle = (Particle) this.bullets.get(index);
			++particle.age;
			// Bullets here last twice Lifetime.lifetime.
			if (particle.age >= (sprite.frameCount << 1)) {
				this.bullets.remove(particle);
				--index;
			}
		}

		for (index = 0; index < this.particles.size(); ++index) {
			particle = (Particle) this.particles.get(index);
			particle.update();
			// Every fifth tick of age, a particle over tile 0 or 2 emits an impact at its
			// 10x-scaled position.
			if (particle.age % 5 == 0) {
				int tile = GameScreen.tileMap.tileAt(particle.x / 10, particle.y / 10);
				if (tile == 0 || tile == 2) {
					GameScreen2.addEffect((short) 63, 0, particle.x / 10, particle.y / 10, this.facing, this.owner);
				}
			}

			if (particle.age >= particle.life) {
				this.particles.remove(particle);
				--index;
			}
		}

		if (this.frame > 16) {
			if (this.anchorY > 0) {
				this.anchorY -= 120;
				if (this.anchorY < 0) {
					this.anchorY = 0;
				}
			}

			if (this.anchorY == 0 && this.frame < this.duration) {
				GameScreen2
						.addEffect((short) 108, 6, this.posX,
								this.posY - MathUtil.nextInt(240), this.facing, this.owner);
				if (MathUtil.nextInt(2) == 0) {
					particle = new Particle(this.posX + MathUtil.nextSigned(20),
							this.posY + 5 + MathUtil.nextSigned(10));
					this.bullets.add(particle);
				}

				if (this.frame % 4 == 0) {
					TileMap.musicCue = 105;
					GameScreen2.addEffect((short) 110, 0,
							this.posX + MathUtil.nextSigned(15),
							this.posY + 5 + MathUtil.nextSigned(5), this.facing, this.owner);
				}
			}
		}
	}

/**
 * Staged effect driver: each init* method sets endStage, lifetime and sprite sheets for one move,
 * and the update/draw methods advance by stage until endStage, then call finish().
 */
	private void updateMeteorShower()
	{
		int i;
		Projectile shot;
		Particle puff;

		// During stages 10 to 20 one spawn entry is consumed per call; once all entries are used,
		// random extra shots aim at the target instead.
		if(frame >= 10 && frame <= 20) {
			if(spawnIndex < targetList.size()) {
				ItemData entry = (ItemData)targetList.get(spawnIndex);
				spawnIndex++;
				Actor source;
				if(entry != null && (source = Actor.find((int)entry.id, entry.type)) != null) {
					int meteorCount = 1 + MathUtil.random(2);
					for(i = 0; i < meteorCount; i++) {
						shot = new Projectile();
						// Shots start 300 to one side and 400 above the source, with the side
						// mirrored when facing is 2, and fall onto a jittered point near it.
						shot.x = source.x + 300;
						if(facing == 2)
							shot.x = source.x - 300;
						shot.y = source.y - 400;
						shot.boundX = source.x + MathUtil.randomOffset(20);
						shot.boundY = source.y + MathUtil.randomOffset(10);
						Projectile p = computeStepFrom(shot.boundX - shot.x, shot.boundY - shot.y, shot, shot.x, shot.y, shot.boundX, shot.boundY);
						p.duration = MathUtil.randomBetween(16, 30);
						p.mode = MathUtil.randomBetween(10, 25);
						p.frame = MathUtil.random(sprite.frameCount);
						// Only the first shot per entry is marked, so its impact always makes a
						// particle.
						if(i == 0)
							p.flag = 1;
						if(animationId == 238 && MathUtil.random(2) == 0)
							p.kind = 1;
						bullets.add(p);
					}
				}
			} else if(!checkTarget(2)) {
				int meteorCount = 1 + MathUtil.random(4) / 3;
				for(i = 0; i < meteorCount; i++) {
					shot = new Projectile();
					shot.x = target.x + 300;
					if(facing == 2)
						shot.x = target.x - 300;
					shot.y = target.y - 400;
					shot.boundX = target.x + MathUtil.randomOffset(160);
					shot.boundY = target.y + MathUtil.randomOffset(80);
					Projectile p = computeStepFrom(shot.boundX - shot.x, shot.boundY - shot.y, shot, shot.x, shot.y, shot.boundX, shot.boundY);
					p.duration = MathUtil.randomBetween(16, 30);
					p.mode = MathUtil.randomBetween(10, 25);
					p.frame = MathUtil.random(sprite.frameCount);
					if(animationId == 238 && MathUtil.random(2) == 0)
						p.kind = 1;
					bullets.add(p);
				}
			}
		}
		// Removing inside the loop shifts later items down, so i is decremented to avoid skipping
		// the next one.
		for(i = 0; i < bullets.size(); i++) {
			shot =	(Projectile)bullets.get(i);
			shot.update();
			// On arrival the shot stops and snaps to its end point; it is then kept alive until g
			// passes f + e so its remaining frames play.
			if(shot.age == shot.arrivalAge) {
				shot.vx = 0;
				shot.vy = 0;
				shot.x = shot.boundX;
				shot.y = shot.boundY;
				if(MathUtil.random(3) == 0 || shot.flag == 1) {
					puff = new Particle();
					// Particle positions are kept at ten times the world scale and divided by 10
					// whenever the tile map or screen is addressed.
					puff.x = shot.x * 10;
					puff.y = shot.y * 10;
					puff.vx = MathUtil.randomOffset(30);
					puff.vy = MathUtil.randomOffset(30);
					puff.lifetime = 14 + MathUtil.random(6);
					puff.kind = shot.kind;
					particles.add(puff);
					GameScreen2.addEffect((short)59, 0, shot.x, shot.y, facing, owner);
				}
				int tile;
				// A tile value of -1 ends the shot at once; any other tile spawns the impact
				// effect.
				if((tile = GameScreen.tileMap.tileAt(shot.x, shot.y)) == -1)
					shot.dead = true;
				else
					GameScreen2.addEffect((short)63, 0, shot.x, shot.y, facing, owner);
			}
			if(shot.age % 2 == 0) {
				shot.frame++;
				if(shot.frame >= sprite.frameCount)
					shot.frame = 0;
			}
			if(shot.age >= shot.arrivalAge + shot.duration || shot.dead) {
				bullets.remove(shot);
				i--;
			}
		}
		for(i = 0; i < particles.size(); i++) {
			puff = (Particle)particles.get(i);
			puff.update();
			int tile;
			// Every eighth tick, a particle over tile 0 or 2 leaves an effect.
			if(puff.age % 8 == 0 && ((tile = GameScreen.tileMap.tileAt(puff.x / 10, puff.y / 10)) == 0 || tile == 2))
				GameScreen2.addEffect((short)63, 0, puff.x / 10, puff.y / 10, facing, owner);
			if(puff.age >= puff.lifetime) {
				particles.remove(puff);
				i--;
			}
		}
		// The effect ends only after stage reaches endStage and every shot and particle has
		// expired, so nothing is cut off mid-flight.
		if(frame >= duration && bullets.size() == 0 && particles.size() == 0)
			finish();
	}

	private void drawPhase()
	{
		if(frame == 1)
			GameScreen2.addEffect((short)16, 0, player.x, player.y - player.heightOffset - player.height / 2, facing, owner);
		if(frame == 2)
			GameScreen2.addEffect((short)26, 1, target.x, target.y, (byte)0, owner);
		if(frame == 4) {
			int offset = 10;
			if(facing == 0)
				offset = -10;
			GameScreen2.addEffect((short)16, 1, player.x + offset, player.y - player.heightOffset - player.height / 2, facing, owner);
		}
		if(frame == 5)
			GameScreen2.addEffect((short)26, 1, target.x, target.y, (byte)2, owner);
		if(frame >= duration)
			finish();
	}

	public final void stop()
	{
		finish();
	}

	public final void finish()
	{
		if(player == GameScreen2.gameData && GameScreen2.mode == 1)
			GameScreen2.clearEffects();
		// Results in spawns are applied only once, when not cleared; dead or missing actors are
		// skipped.
		if(!done && targetList != null && targetList.size() != 0) {
			for(int i = 0; i < targetList.size(); i++) {
				ItemData entry = (ItemData)targetList.get(i);
				Actor hit = Actor.find((int)entry.id, entry.type);
				if(hit != null && !hit.isDead()) {
					boolean boosted = applyEffect(entry, hit, player, owner);
					if(hit.hp <= 0 && hit.state != 4)
						hit.die(player);
					int kind = 15;
					// Damage text kind: 15 by default, 13 for the local player when checkTarget(1)
					// fails, 14 with the value negated when player.cX is 1, and 16 when the effect
					// was boosted; a zero value always uses 17.
					if(!checkTarget(1) && player == GameScreen2.gameData)
						kind = 13;
					int value = entry.gridX;
					if(player.team == 1) {
						kind = 14;
						value = -value;
					}
					// Text and extras are shown only when the local player is involved or the game
					// is offline.
					if(player == GameScreen2.gameData || hit == GameScreen2.gameData || !GameScreen.online) {
						if(entry.gridX == 0)
							GameScreen2.addNumber(value, entry.gridLevel, hit.x, hit.y - hit.height, (byte)17);
						else {
							if(boosted)
								kind = 16;
							GameScreen2.addNumber(value, entry.gridLevel, hit.x, hit.y - hit.height, (byte)kind);
						}
						// look for effect code 1058 on the entry; show its effect and remember the slot
						int idx = -1;
						if(player != null) {
							for(int n = 0; n < entry.costs.length; n++) {
								if(entry.costs[n] == 1058) {
									GameScreen2.addEffect((short)20, 0, hit.x, hit.y - hit.height / 2, hit.facing, owner);
									idx = n;
									break;
								}
							}
						}
						// When an entry carries code 1058, the value in the same slot of g is
						// shown as an extra text if it is positive.
						if(idx >= 0 && entry.rewards[idx] > 0)
							GameScreen2.addNumber(entry.rewards[idx], entry.gridLevel, hit.x, hit.y - hit.height, (byte)25);
					}
				}
			}
			if(player != GameScreen2.gameData && player.hp <= 0 && player.state != 4)
				player.die(player);
		}
		// Cleanup always runs, and stage -1 together with finished marks the effect as done.
		bullets.clear();
		particles.clear();
		finished = true;
		frame = -1;
	}

	private void initMove()
	{
		duration = 60;
		switch(mode) {
		default:
			break;

		case 0:
			sprite = new TileImage(0, 14, 14);
			break;
		}
		maxSpeed = 8000;
		layer = 2;
		Actor owner = player;
		Effect3 self = this;
		if(owner != null) {
			// Owner direction picks the launch angle; with no owner, angle 0 is used.
			switch(owner.facing) {
			case 0:
				self.heading = 180;
				break;

			case 1:
				self.heading = 270;
				break;

			case 2:
				self.heading = 0;
				break;

			case 3:
				self.heading = 90;
				break;

			default:
				break;
			}
		} else
			self.heading = 0;
		self.speed = 4096;
		self.velX = 0;
		self.velY = 0;
		self.stepCount = 0;
		// Velocity is scale times cos or sin, shifted right by 10 to drop that many fraction bits.
		self.offsetX = (self.speed * MathUtil.cos(self.heading)) >> 10;
		self.offsetY = (self.speed * MathUtil.sin(self.heading)) >> 10;
	}

	private void initBoost()
	{
		posY -= 6;
		if(facing == 0)
			posX -= 30;
		else
			posX += 30;
		duration = 20;
		maxSpeed = 10;
		layer = 2;
		sprite = new TileImage(111, 40, 30, 40, 30);
		GameScreen2.addEffect((short)30, 0, posX, player.y - player.height / 2 - 3, 300, facing, owner);
	}

	private void initSpin()
	{
		posY -= 6;
		posX += 30 * dir;
		duration = 20;
		maxSpeed = 10;
		layer = 2;
		sprite = new TileImage(418, 6);
		GameScreen2.addEffect((short)53, 0, posX, player.y - player.height / 2 - 3, 300, facing, owner);
		GameScreen2.addEffect((short)30, 0, posX, player.y - player.height / 2 - 3, 300, facing, owner);
	}

	private void initRange()
	{
		// Three stages per spawn entry plus 6, but never fewer than 12; e.g. 2 entries give 12, 5
		// entries give 21.
		duration = targetList.size() * 3 + 6;
		if(duration < 12)
			duration = 12;
		sprite = new TileImage(1, 80, 40);
		if(animationId == 37)
			sprite2 = new TileImage(27, 24, 32);
		if(facing == 0)
			posX -= 20;
		else
			posX += 20;
	}

	private void initDelay()
	{
		posY = player.y;
		duration = 12;
	}

	private void initCharge()
	{
		sprite = new TileImage(10, 40, 47);
		int dist;
		// Beyond 50 units the approach always takes 5 stages and stops 24 short of the target;
		// between 24 and 50 it moves 5 per stage; within 24 it does not move. E.g. distance 124
		// gives stepX (124-24)/5 = 20.
		if(MathUtil.abs(dist = player.x - target.x) > 50) {
			duration = 5;
			velX = (MathUtil.abs(dist) - 24) / duration;
		} else
		if(MathUtil.abs(dist) > 24) {
			velX = 5;
			duration = (MathUtil.abs(dist) - 24) / velX;
		} else {
			duration = 1;
			velX = 0;
		}
		// stepX is computed as a magnitude, so its sign is flipped here to match facing 0.
		if(facing == 0) {
			altX = 20;
			velX = -velX;
		} else
			altX = -20;
	}

	private void initGuard()
	{
		sprite = new TileImage(10, 40, 47);
		sprite2 = new TileImage(11, 40, 50);
		duration = 7;
		altY = target.height / 2;
		if(player != null) {
			player.hidden = true;
			if(player.controller != null)
				player.controller.setMode((byte)1);
		}
		if(facing == 0)
			targetX += 30;
		else
			targetX -= 30;
	}

	private void initBlast()
	{
		sprite = new TileImage(12, 15, 15);
		maxSpeed = 24;
		duration = 15;
		posY -= 6;
		if(facing == 0)
			posX -= 20;
		else
			posX += 20;
		GameScreen2.addEffect((short)30, 0, posX, player.y - player.height / 2, 300, facing, owner);
	}

	private void initShield()
	{
		sprite = new TileImage(196, 15, 15);
		maxSpeed = 24;
		duration = 20;
		posY -= 6;
		if(facing == 0)
			posX -= 20;
		else
			posX += 20;
	}

	private void initSummon()
	{
		sprite = new TileImage(197, 15, 10);
		facing = (byte)player.direction;
		maxSpeed = 12;
		duration = 20;
		posY -= 6;
		if(facing == 0)
			posX -= 20;
		else
			posX += 20;
		GameScreen2.addEffect((short)30, 0, posX, player.y - player.height / 2, 600, facing, owner);
	}

	private void initArrow()
	{
		sprite = new TileImage(20, 10, 10);
		maxSpeed = 24;
		if(animationId == 206) {
			reset();
			sprite = new TileImage(305, 16, 12);
			sprite2 = new TileImage(304, 10, 7);
			maxSpeed = 16;
		} else
		if(animationId == 207) {
			reset();
			sprite = new TileImage(20, 10, 10);
			sprite2 = new TileImage(304, 10, 7);
			maxSpeed = 16;
		}
		duration = 5;
		posY -= 6;
		if(facing == 0)
			posX -= 30;
		else
			posX += 30;
		int dx0 = targetX - posX;
		int dy0 = targetY - posY;
		computeStep(dx0, dy0, null);
		if(animationId == 206)
			rotation = frameForAngle(MathUtil.angleOf(dx0, dy0));
		GameScreen2.addEffect((short)3, 0, posX, posY, facing, owner);
		// limit keeps the stage count before endStage is raised to its floor of 5.
		limit = duration;
		if(duration < 5)
			duration = 5;
	}

	private void initBolt()
	{
		sprite = new TileImage(53, 9, 9);
		sprite2 = new TileImage(20, 10, 10);
		maxSpeed = 24;
		duration = 5;
		posY -= 6;
		if(facing == 0)
			posX -= 30;
		else
			posX += 30;
		Projectile shot = computeStep(targetX - posX, targetY - posY, new Projectile());
		shot.frame = 1;
		GameScreen2.addEffect((short)1, 0, posX, posY, facing, owner);
		bullets.add(shot);
	}

	private void initHeal()
	{
		sprite = new TileImage(22, 70, 50);
		sprite2 = new TileImage(298, 24, 24, 6);
		duration = 10;
		if(animationId == 53 || animationId == 163)
			sprite3 = new TileImage(27, 24, 24);
		phase = player.row;
		maxSpeed = 12;
		posY += 5;
		Projectile shot = computeStep(targetX - posX, targetY - posY, new Projectile());
		shot.frame = 0;
		bullets.add(shot);
	}

	private void initBuff()
	{
		sprite = new TileImage(22, 70, 50);
		sprite2 = new TileImage(298, 24, 24, 6);
		if(animationId == 190 || animationId == 222 || animationId == 312) {
			sprite2 = new TileImage(299, 26, 26, 2);
			if(animationId == 222 || animationId == 312) {
				sprite = new TileImage(324, 70, 50);
				sprite4 = new TileImage(326, 26, 26, 3);
			}
		}
		phase = player.row;
		duration = 24;
		sprite3 = new TileImage(27, 24, 24);
		maxSpeed = 12;
		int off;
		if(facing == 0)
			off = 15;
		else
			off = -15;
		GameScreen2.addEffect((short)30, 0, posX + off, player.y - player.height / 2, 500, facing, owner);
	}

	private void initPull()
	{
		altY = posY;
		posY += player.height / 2;
		maxSpeed = 12;
		sprite = new TileImage(28, 46, 50, 46, 50);
		sprite2 = new TileImage(29, 28, 30, 28, 30);
		sprite3 = new TileImage(298, 24, 24, 6);
		phase = player.row;
		if(facing == 0)
			altX = posX - 20;
		else
			altX = posX + 20;
		if(facing == 0)
			posX -= 30;
		else
			posX += 30;
		if(animationId == 139) {
			sprite4 = new TileImage(27, 24, 24);
			GameScreen2.addEffect((short)30, 0, posX, player.y - player.height / 2, 500, facing, owner);
		} else {
			sprite4 = new TileImage(13, 24, 24);
			GameScreen2.addEffect((short)30, 0, posX, player.y - player.height / 2, 300, facing, owner);
		}
	}

	private void initCluster()
	{
		altY = posY;
		posY += player.height / 2;
		maxSpeed = 12;
		sprite3 = new TileImage(298, 24, 24, 6);
		phase = player.row;
		if(facing == 0)
			altX = posX - 20;
		else
			altX = posX + 20;
		if(facing == 0)
			posX -= 30;
		else
			posX += 30;
		sprite4 = new TileImage(27, 24, 24);
		GameScreen2.addEffect((short)30, 0, posX, player.y - player.height / 2, 500, facing, owner);
		layers = new TileImage[3];
		layers[0] = new TileImage(25, 80, 40, 60, 30);
		layers[1] = new TileImage(24, 15, 60);
		layers[2] = new TileImage(81, 24, 24);
	}

	private void initCharm()
	{
		layer = 2;
		maxSpeed = 16;
		duration = 16;
		sprite = new TileImage(31, 70, 70);
		facing = (byte)player.direction;
		int range = 300;
		if(animationId == 12) {
			sprite2 = new TileImage(77, 64, 75, 43, 50);
			sprite3 = new TileImage(224, 22, 28);
			sprite4 = new TileImage(78, 22, 28);
			duration = 24;
			range = 600;
		} else
		if(animationId == 188 || animationId == 220 || animationId == 293) {
			sprite2 = new TileImage(282, 64, 75);
			if(animationId == 293) {
				sprite3 = new TileImage(406, 42, 34);
				sprite5 = new TileImage(283, 22, 28);
				sprite2 = new TileImage(412, 64, 75);
			} else
			if(animationId == 220) {
				sprite3 = new TileImage(325, 32, 31);
				sprite5 = new TileImage(224, 22, 28);
			} else
				sprite3 = new TileImage(224, 22, 28);
			sprite4 = new TileImage(283, 22, 28);
			sprite = new TileImage(284, 70, 70);
			duration = 24;
			range = 600;
		} else
		if(animationId == 49) {
			sprite2 = new TileImage(78, 22, 28);
			sprite3 = new TileImage(102, 35, 19);
		} else
		if(animationId == 50) {
			sprite3 = new TileImage(103, 35, 19, 35, 19);
			sprite2 = new TileImage(78, 22, 28);
		}
		anchorX = posX;
		anchorY = player.y;
		// anchorX and anchorY keep the position from before the 16-unit shift toward facing.
		if(facing == 0)
			posX -= 16;
		else
			posX += 16;
		GameScreen2.addEffect((short)30, 0, posX, player.y - (player.height / 3 << 1), range, facing, owner);
	}

	private void initWave()
	{
		maxSpeed = 16;
		duration = 22;
		facing = (byte)player.direction;
		sprite = new TileImage(428, 1);
		anchorX = posX + 30 * dir;
		// All three wave shots share one horizontal step and spread vertically by -7, 0 and +7.
		int dx0 = anchorX - posX;
		bullets.add(computeStepFrom(dx0, 0, new Projectile(), posX, posY, targetX, targetY));
		bullets.add(computeStepFrom(dx0, -7, new Projectile(), posX, posY, targetX, targetY));
		bullets.add(computeStepFrom(dx0, 7, new Projectile(), posX, posY, targetX, targetY));
	}

	private void initAura()
	{
		maxSpeed = 12;
		duration = 20;
		facing = (byte)player.direction;
		sprite = new TileImage(429, 4);
		if(animationId == 277)
			sprite = new TileImage(430, 4);
	}

	private void initSlash()
	{
		maxSpeed = 17;
		duration = 14;
		facing = (byte)player.direction;
		sprite = new TileImage(75, 1);
		anchorX = posX + 30 * dir;
		int dx0 = anchorX - posX;
		bullets.add(computeStepFrom(dx0, 0, new Projectile(), posX, posY, targetX, targetY));
		GameScreen2.addEffect((short)30, 0, posX + 15 * dir, player.y - (player.height / 3 << 1), 200, facing, owner);
	}

	private void initMark()
	{
		duration = 26;
		sprite = new TileImage(426, 2);
		lifeFlag = -1;
	}

	private void initRain()
	{
		duration = 20;
		sprite = new TileImage(176, 3, 25, 1);
		sprite2 = new TileImage(220, 9, 9, 4);
		count = 30;
		if(animationId == 279)
			count = 60;
		// Low-graphics mode always uses 10 drops, overriding the boss-specific count.
		if(GameScreen.isLowGraphics())
			count = 10;
		for(int i = 0; i < count; i++) {
			Particle drop = new Particle();
			initParticle(drop);
			drop.vy = 20;
			bullets.add(drop);
		}
	}

	private Particle initParticle(Particle drop)
	{
		drop.kind = MathUtil.random(5);
		if(animationId == 279) {
			drop.x = MathUtil.randomOffset(60);
			// Drops start 10 to 70 units above the origin.
			drop.y = -10 - MathUtil.random(60);
			drop.variant = MathUtil.random(6);
		} else {
			drop.x = MathUtil.randomOffset(40);
			drop.y = -10 - MathUtil.random(60);
			drop.variant = 2;
		}
		return drop;
	}

	private void initCast()
	{
		duration = 12;
		if(animationId == 15)
			duration = 15;
	}

	private void initFreeze()
	{
		sprite3 = new TileImage(71, 64, 25);
		sprite = new TileImage(88, 32, 70);
		duration = 20;
		maxSpeed = 12;
	}

	private void initWait()
	{
		maxSpeed = 12;
		posY = player.y + 5;
	}

	private void initDash()
	{
		sprite = new TileImage(8, 40, 47, 40, 47);
		player.hidden = true;
		if(player.controller != null)
			player.controller.setMode((byte)1);
		posX = player.x;
		posY = player.y;
		targetX = target.x;
		targetY = target.y;
		maxSpeed = 20;
		int aimAngle = MathUtil.angleOf(targetX - posX, targetY - posY);
		// Dash target is a fixed 90 units from the start toward the target; cos and sin here are
		// divided by 1000, so they are treated as scaled by 1000.
		targetX = posX + (90 * MathUtil.cos(aimAngle)) / 1000;
		targetY = posY + (90 * MathUtil.sin(aimAngle)) / 1000;
		int dx0 = targetX - posX;
		int dy0;
		// Zero deltas are bumped to 1 so the path always has a nonzero length in both axes.
		if((dy0 = targetY - posY) == 0)
			dy0 = 1;
		if(dx0 == 0)
			dx0 = 1;
		int steps;
		// Step count is the 90-unit dash length divided by lifetime, forced to at least 1 so the
		// per-step division below never divides by zero; e.g. distance 90 with lifetime 20 gives 4
		// steps of about 22 units.
		if((steps = Actor.distance(dx0, dy0) / maxSpeed) == 0)
			steps = 1;
		int sx = dx0 / steps;
		int sy = dy0 / steps;
		// Clamp so a single step never overshoots the whole delta.
		if(MathUtil.abs(sx) > MathUtil.abs(dx0))
			sx = dx0;
		if(MathUtil.abs(sy) > MathUtil.abs(dy0))
			sy = dy0;
		velX = sx;
		velY = sy;
		duration = steps;
		if(duration > 0)
			speedCount = (byte)(duration / 2);
	}

	private void initLink()
	{
		if(player == GameScreen2.gameData)
			GameScreen2.setCameraLocked(true);
		duration = 11;
		if(!checkTarget(3)) {
			// The player is moved next to the target at a distance of bt * 21, on the side set by
			// facing.
			player.x = target.x + player.speed * 3 * 7;
			if(facing == 2)
				player.x = target.x - player.speed * 3 * 7;
			player.y = target.y;
		}
		sprite = new TileImage(4, 20, 20);
		sprite2 = new TileImage(8, 40, 47, 40, 47);
	}

	private void initBurst()
	{
		facing = (byte)player.direction;
		for(int i = 0; i < 2; i++) {
			int span = 25;
			// Vertical spark spread follows half the player's height, or 25 when bs is 1 or less.
			if(player.height > 1)
				span = player.height / 2;
			Particle spark = new Particle(posX + MathUtil.randomOffset(20), posY + MathUtil.randomOffset(span));
			bullets.add(spark);
		}
		duration = 16;
		if(facing == 0)
			posX -= 20;
		else
			posX += 20;
		sprite2 = new TileImage(299, 26, 26, 2);
		sprite = new TileImage(273, 24, 24, 4);
		phase = player.row;
	}

	private void initStun()
	{
		duration = 20;
		maxSpeed = 10;
		anchorX = posX;
		if(player.facing == 0)
			posX -= 20;
		else
			posX += 20;
		phase = player.row;
		if(animationId == 31) {
			sprite = new TileImage(83, 14, 14);
			sprite2 = new TileImage(298, 24, 24, 6);
		} else
		if(animationId == 55 || animationId == 56 || animationId == 191 || animationId == 223 || animationId == 313) {
			sprite = new TileImage(81, 24, 24);
			sprite2 = new TileImage(299, 26, 26, 2);
			sprite3 = new TileImage(27, 24, 24);
			if(animationId == 56 || animationId == 191 || animationId == 223 || animationId == 313) {
				GameScreen2.addEffect((short)30, 0, posX, player.y - (player.height / 3 << 1), 1000, facing, owner);
				duration = 26;
			}
		}
	}

	private void initCurse()
	{
		duration = 16;
		if(facing == 0)
			posX -= 20;
		else
			posX += 20;
		phase = player.row;
		sprite2 = new TileImage(298, 24, 24, 6);
		if(animationId == 51)
			sprite = new TileImage(299, 26, 26, 2);
	}

    private void prepareSwing() {
        // Direction tests across this class use facing 0 in some methods and facing 2 in others.
        // They agree only while facing is 0 or 2.
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        this.posY -= 15;
        this.sprite = new TileImage(116, 38, 53);
        this.sprite2 = new TileImage(117, 38, 22);
        this.duration = 10;
        int effectX = this.posX;
        if (this.facing == 0) {
            effectX += 45;
        } else {
            effectX -= 45;
        }

        GameScreen2.addEffect((short) 30, 0, effectX, this.posY - 30, 300, this.facing, this.owner);
    }

    private void prepareCharge() {
        if (this.facing == 0) {
            this.posX -= 26;
        } else {
            this.posX += 26;
        }

        this.posY -= 15;
        this.sprite = new TileImage(116, 38, 53);
        this.duration = 2;
    }

    private void prepareHurt() {
        if (this.facing == 0) {
            this.posX -= 14;
        } else {
            this.posX += 14;
        }

        this.posY -= 10;
        this.duration = 6;
        if (this.animationId == 73) {
            this.sprite = new TileImage(115, 34, 27);
        } else {
            this.sprite = new TileImage(35, 34, 27);
        }
    }

    private void prepareJump() {
        if (this.facing == 0) {
            this.posX -= 14;
        } else {
            this.posX += 14;
        }

        this.anchorX = this.posX;
        this.anchorY = this.posY - 10;
        this.maxSpeed = 14;
        this.sprite = new TileImage(47, 41, 14);
        this.sprite2 = new TileImage(35, 34, 27);
        this.computeStep(this.targetX - this.posX, this.targetY - this.posY, null);
        // Starts at a random frame of the sub sprite.
        this.stateIndex = MathUtil.nextInt(this.sprite2.frameCount);
    }

    private void prepareStrike() {
        if (this.facing == 0) {
            this.posX -= 25;
        } else {
            this.posX += 25;
        }

        this.maxSpeed = 14;
        this.sprite = new TileImage(20, 10, 10);
        this.computeStep(this.targetX - this.posX, this.targetY - this.posY, null);
        GameScreen2.addEffect((short) 3, 0, this.posX, this.posY, this.facing, this.owner);
    }

    private void prepareByType() {
        this.maxSpeed = 12;
        if (this.animationId == 145) {
            this.sprite = new TileImage(60, 15, 15);
        } else if (this.animationId == 146) {
            this.sprite = new TileImage(59, 23, 23);
        } else if (this.animationId == 147) {
            // Type 147 shares the small sprite used by strike; type 148 also switches to move mode
            // 2.
            this.sprite = new TileImage(20, 10, 10);
        } else if (this.animationId == 148) {
            this.sprite = new TileImage(73, 20, 20);
            this.frameDivisor = 2;
            this.maxSpeed = 14;
        } else {
            this.sprite = new TileImage(114, 21, 14);
        }

        this.computeStep(this.targetX - this.posX, this.targetY - this.posY, null);
        // Aim lock is released after the shot is aimed.
        this.player.aimLocked = false;
    }

    private void prepareBlock() {
        this.duration = 44;
        this.maxSpeed = 12;
        this.sprite = new TileImage(8, 40, 47, 40, 47);
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.owner);
    }

    private void prepareRecover() {
        this.duration = 50;
        this.maxSpeed = 12;
        this.sprite = new TileImage(88, 32, 70);
        this.posY = this.player.y;
    }

    private void prepareDodge() {
        this.duration = 16;
        // Types 183 and 215 use state 18 instead of 16. Only 215 changes the sprite.
        if (this.animationId == 183 || this.animationId == 215) {
            this.duration = 18;
        }

        this.maxSpeed = 12;
        this.sprite = new TileImage(88, 32, 70);
        if (this.animationId == 215) {
            this.sprite = new TileImage(319, 32, 70);
        }

        this.posY = this.player.y;
    }

    private void fireDoubleShot() {
        this.duration = 20;
        this.maxSpeed = 18;
        this.sprite = new TileImage(422, 32, 70);
        this.posY = this.player.y;
        // The anchor sits 30 ahead along sign, so offsetX passed to both shots is always 30*sign.
        this.anchorX = this.posX + 30 * this.dir;
        this.sprite3 = new TileImage(417, 3);
        int offsetX = this.anchorX - this.posX;

        // Two shots leave from above the player's head, 20 and 15 over its height, both aimed at
        // the same target.
        this.particles.add(this.computeStepFrom(offsetX, 0, new Projectile(), this.posX, this.posY - this.player.height - 20, this.targetX, this.targetY));
        this.particles.add(this.computeStepFrom(offsetX, 0, new Projectile(), this.posX, this.posY - this.player.height - 15, this.targetX, this.targetY));
    }

    private void prepareStance() {
        this.flag = -1;
        this.duration = 30;
        if (this.animationId == 182) {
            this.sprite = new TileImage(276, 90, 50);
        } else if (this.animationId == 214 || this.animationId == 273) {
            this.sprite = new TileImage(317, 90, 50);
            // Only types 214 and 273 clear the flag to 0; all others leave it at -1.
            this.flag = 0;
        } else {
            this.sprite = new TileImage(1, 80, 40);
        }

        this.sprite2 = new TileImage(27, 24, 32);
        this.sprite3 = new TileImage(8, 40, 47, 40, 47);
        // The stage takes the player's facing here, so later direction tests follow the player.
        this.facing = this.player.facing;
    }

    private void prepareRetreat() {
        // The screen flag is set only when this stage belongs to the local player.
        if (this.player == GameScreen2.gameData) {
            GameScreen2.setCameraLocked(true);
        }

        // Repositions the player beside the target only when both exist and are alive. Facing 2
        // puts the player 30 to the target's left, any other facing 30 to the right.
        if (!this.checkTarget(3)) {
            this.player.x = this.target.x + 30;
            if (this.facing == 2) {
                this.player.x = this.target.x - 30;
            }

            this.player.y = this.target.y;
        }

        int offsetX = -15;
        if (this.facing == 0) {
            offsetX = 15;
        }

        GameScreen2.addEffect((short) 30, 0, this.posX + offsetX, this.posY, 300, this.facing, this.owner);
        this.sprite = new TileImage(4, 20, 20);
        this.sprite2 = new TileImage(8, 40, 47, 40, 47);
        this.sprite3 = new TileImage(11, 40, 50);
        this.duration = 34;
    }

    private void prepareSpecialRetreat() {
        if (this.player == GameScreen2.gameData) {
            GameScreen2.setCameraLocked(true);
        }

        // Same repositioning as the plain retreat: only when player and target are both present
        // and alive.
        if (!this.checkTarget(3)) {
            this.player.x = this.target.x + 30;
            if (this.facing == 2) {
                this.player.x = this.target.x - 30;
            }

            this.player.y = this.target.y;
        }

        this.sprite = new TileImage(4, 20, 20);
        this.sprite2 = new TileImage(8, 40, 47, 40, 47);
        this.sprite3 = new TileImage(11, 40, 50);
        if (this.animationId == 213 || this.animationId == 272) {
            this.sprite4 = new TileImage(316, 44, 47);
        }

        this.duration = 24;
    }

    private void prepareDash() {
        if (this.facing == 0) {
            this.anchorX = this.posX - 10;
            this.posX -= 20;
        } else {
            this.anchorX = this.posX + 10;
            this.posX += 20;
        }

        this.anchorY = this.posY - 12;
        this.sprite = new TileImage(114, 16, 13);
        this.sprite2 = new TileImage(35, 34, 27);
        this.duration = 6;
        this.speed = 3 * this.dir;
    }

    private void prepareShortHop() {
        this.duration = 5;
        this.sprite = new TileImage(120, 50, 25);
        if (this.animationId == 143) {
            this.sprite = new TileImage(2, 53, 29);
        }

        if (this.animationId == 149) {
            this.sprite = new TileImage(68, 28, 44);
        }

        this.frameDivisor = 1;
        if (this.facing == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }

        if (this.facing == 0) {
            this.speed = -8;
        } else {
            this.speed = 8;
        }
    }

    private void prepareLunge() {
        this.frameDivisor = 1;
        if (this.facing == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }

        if (this.facing == 0) {
            this.velX = -12;
        } else {
            this.velX = 12;
        }

        this.maxSpeed = 12;
        this.sprite = new TileImage(120, 50, 25);
        if (this.animationId == 144) {
            this.sprite = new TileImage(2, 53, 29);
        }

        this.computeStep(this.targetX - this.posX, this.targetY - this.posY, null);
    }

    private void spawnDrops() {
        this.duration = 26;
        if (this.animationId == 227) {
            this.sprite = new TileImage(317, 90, 50);
            this.sprite2 = new TileImage(334, 75, 42);
        } else {
            this.sprite = new TileImage(1, 80, 40);
            this.sprite2 = new TileImage(62, 48, 34);
        }

        // The player is placed 48 behind the target along sign. The stage is then moved onto the
        // player, so the drops below start from the new position.
        if (!this.checkTarget(3)) {
            this.player.x = this.target.x - this.dir * 48;
            this.player.y = this.target.y;
            this.posX = this.player.x;
            this.posY = this.player.y - this.player.height / 2;
        }

        // Two drops launch 15 ahead of posX along sign. Each has horizontal speed 5 or 6 in the
        // facing direction and a life of 6 to 8; about one in three gets kind 0.
        for (int index = 0; index < 2; ++index) {
            Particle particle;
            (particle = new Particle()).x = this.posX + this.dir * 15;
            particle.y = this.posY;
            particle.vx = this.dir * (5 + MathUtil.nextInt(2));
            particle.vy = MathUtil.nextSign(2);
            particle.life = 6 + MathUtil.nextInt(3);
            particle.kind = MathUtil.nextInt(3) == 0 ? 0 : 1;
            this.bullets.add(particle);
        }

    }

    private void prepareTurn() {
        int offsetX = 20;
        if (this.facing == 2) {
            offsetX = -20;
        }

        GameScreen2.addEffect((short) 30, 0, this.posX + offsetX, this.posY, 300, this.facing, this.owner);
        this.duration = 8;
    }

    private void prepareBackstep() {
        this.duration = 5;
        this.sprite = new TileImage(186, 19, 22);
        this.sprite2 = new TileImage(187, 20, 20);
        this.sprite3 = new TileImage(120, 50, 25);
        this.maxSpeed = 14;
        int offsetX = -14;
        if (this.facing == 2) {
            offsetX = 14;
        }

        this.posX += offsetX;
    }

    private void prepareLeap() {
        this.sprite = new TileImage(125, 60, 44, 60, 44);
        this.sprite2 = new TileImage(126, 45, 45);
        this.sprite3 = new TileImage(3, 30, 50);
        this.sprite4 = new TileImage(128, 16, 16);
        this.maxSpeed = 24;
        int offsetX = -14;
        if (this.facing == 2) {
            offsetX = 14;
        }

        this.anchorX = this.posX + offsetX;
        this.anchorY = this.posY + 14;
        this.duration = 49;
    }

    private void prepareRecoil() {
        this.duration = 5;
        int offsetX = -25;
        if (this.facing == 2) {
            offsetX = 25;
        }

        this.posX += offsetX;
        this.sprite = new TileImage(124, 27, 22);
        this.maxSpeed = 10;
    }

    private void prepareRecoilAlt() {
        this.duration = 8;
        this.sprite = new TileImage(120, 50, 25);
        int offsetX = -25;
        if (this.facing == 2) {
            offsetX = 25;
        }

        this.posX += offsetX;
        this.posY += 10;
    }

    private void prepareFall() {
        this.sprite = new TileImage(45, 80, 25);
        this.sprite2 = new TileImage(8, 40, 47, 40, 47);
        this.duration = 18;
        // Movement is locked here and released by the slam, roar or target handling.
        this.player.inputLocked = true;
        this.targetY = this.target.y;
        this.posY = this.player.y;
    }

    private void prepareRetreatStep() {
        this.duration = 5;
        this.sprite = new TileImage(131, 20, 10);
        this.sprite2 = new TileImage(27, 12, 12);
        this.sprite3 = new TileImage(120, 50, 25);
        this.maxSpeed = 14;
        int offsetX = -14;
        if (this.facing == 2) {
            offsetX = 14;
        }

        this.posX += offsetX;
    }

    private void prepareAim() {
        this.sprite = new TileImage(120, 50, 25);
        this.duration = 27;
        this.anchorX = -15;
        if (this.facing == 2) {
            this.anchorX = 15;
        }

        // Speed is one fifth of the gap from the offset point to the target. A gap of 100 gives
        // 20; integer division truncates toward zero.
        this.speed = (this.targetX - (this.posX + this.anchorX)) / 5;
    }

    private void prepareStretch() {
        this.sprite = new TileImage(130, 48, 39);
        this.duration = 12;
        // One fifth of the gap, measured from posX with no offset.
        this.speed = (this.targetX - this.posX) / 5;
    }

    private void prepareStepBack() {
        this.duration = 10;
        this.sprite = new TileImage(120, 50, 25);
        int offsetX = -14;
        if (this.facing == 2) {
            offsetX = 14;
        }

        this.posX += offsetX;
    }

    private void prepareSlide() {
        this.sprite = new TileImage(129, 40, 80);
        this.sprite2 = new TileImage(76, 32, 70);
        this.targetY = this.target.y;
        this.duration = 15;
    }

    private void prepareThrow() {
        this.duration = 32;
        this.sprite = new TileImage(144, 37, 55);
        this.anchorX = -30;
        if (this.facing == 2) {
            this.anchorX = 30;
        }

        this.posY -= 5;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.owner);
    }

    private void prepareShootAndStep() {
        this.maxSpeed = 14;
        this.sprite = new TileImage(20, 10, 10);
        this.duration = 40;
        this.posY -= 5;
        int offsetX = 10;
        if (this.facing == 2) {
            offsetX = -10;
        }

        this.posX += offsetX;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.owner);
    }

    private void prepareStepForward() {
        this.maxSpeed = 14;
        this.sprite = new TileImage(20, 10, 10);
        this.duration = 20;
        this.posY -= 5;
        int offsetX = 10;
        if (this.facing == 2) {
            offsetX = -10;
        }

        this.posX += offsetX;
    }

    private void prepareTransform() {
        this.maxSpeed = 14;
        this.sprite = new TileImage(81, 24, 24);
        if (this.animationId == 150) {
            this.sprite = new TileImage(83, 14, 14);
        } else if (this.animationId == 151) {
            this.sprite = new TileImage(80, 30, 15);
            this.stateIndex = 0;
        } else if (this.animationId == 152) {
            this.sprite = new TileImage(80, 30, 15);
            this.stateIndex = 1;
        } else if (this.animationId == 153) {
            this.sprite = new TileImage(80, 30, 15);
            this.stateIndex = 2;
        }

        // Only type 113 keeps state 24 and gets the long effect. Every other type switches to
        // state 8 with anim speed 16.
        this.duration = 24;
        this.posY -= 10;
        int offsetX = 10;
        if (this.facing == 2) {
            offsetX = -10;
        }

        if (this.animationId == 113) {
            GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 600, this.facing, this.owner);
        } else {
            this.duration = 8;
            this.maxSpeed = 16;
        }

        // The shift is applied after the effect spawns, so type 113's effect appears at the
        // pre-move position.
        this.posX += offsetX;
    }

    private void prepareSpin() {
        this.duration = 30;
        this.sprite = new TileImage(137, 75, 65);
        this.spriteOffsets = new int[2][];
        this.spriteOffsets[0] = new int[2];
        this.spriteOffsets[1] = new int[2];
        this.spriteOffsets[0][0] = 0;
        this.spriteOffsets[0][1] = -37;
        this.spriteOffsets[1][0] = -28;
        this.spriteOffsets[1][1] = -28;
        int offsetX = 25;
        // Facing 2 mirrors the second offset to 28 and flips the effect side to -25. The first
        // offset has x 0 and needs no mirroring.
        if (this.facing == 2) {
            this.spriteOffsets[1][0] = 28;
            offsetX = -25;
        }

        GameScreen2.addEffect((short) 30, 0, this.posX + offsetX, this.posY, 300, this.facing, this.owner);
    }

    private void prepareWeaveA() {
        this.sprite = new TileImage(134, 30, 42);
        this.sprite2 = new TileImage(135, 20, 20);
        this.maxSpeed = 12;
        int offsetX = 10;
        this.anchorX = 15;
        this.step = -10;
        if (this.facing == 0) {
            offsetX = -10;
            this.anchorX = -15;
            this.step = 10;
        }

        this.posX += offsetX;
        this.posY -= 5;
        this.duration = 22;
    }

    private void prepareWeaveB() {
        this.sprite = new TileImage(134, 30, 42);
        this.sprite2 = new TileImage(136, 16, 12);
        this.sprite3 = new TileImage(131, 20, 10);
        this.maxSpeed = 8;
        int offsetX = 10;
        this.anchorX = 15;
        this.step = -10;
        if (this.facing == 0) {
            offsetX = -10;
            this.anchorX = -15;
            this.step = 10;
        }

        this.posX += offsetX;
        this.posY -= 5;
        this.duration = 22;
        // The position is saved after the weave shift, so it holds the moved coordinates.
        this.savedX = this.posX;
        this.savedY = this.posY;
    }

    private void spawnTwinShots() {
        // Aim lock is released before the twin shots spawn.
        this.player.aimLocked = false;
        this.duration = 30;
        this.sprite = new TileImage(133, 36, 44);
        int offsetY = 3;
        this.speed = -8;
        if (this.facing == 2) {
            offsetY = -3;
            this.speed = 8;
        }

        Particle particle1;
        // The two shots sit 15 on each side with opposite vertical offsets. For facing 2 the
        // offsets swap sign and the speed turns positive.
        Particle particle = particle1 = new Particle(this.posX - 15, this.posY + offsetY);
        particle1.variant = 0;
        particle.kind = 4;
        this.bullets.add(particle);
        Particle particle2;
        particle = particle2 = new Particle(this.posX + 15, this.posY - offsetY);
        particle2.variant = 1;
        particle.kind = 4;
        this.bullets.add(particle);
    }

    private void prepareHop() {
        this.sprite = new TileImage(132, 60, 35);
        int offsetX = 25;
        int offsetY = 10;
        if (this.facing == 0) {
            offsetX = -25;
        }

        // Types 65 and 70 use a wider 28 shift and a 13 drop and clear the flag. Only 70 adds a
        // sub sprite and faster animation.
        if (this.animationId == 65 || this.animationId == 70) {
            this.sprite = new TileImage(215, 60, 35);
            if (this.animationId == 70) {
                this.maxSpeed = 16;
                this.sprite2 = new TileImage(216, 18, 18);
            }

            offsetX = 28;
            if (this.facing == 0) {
                offsetX = -28;
            }

            offsetY = 13;
            this.flag = -1;
        }

        this.duration = 6;
        this.posX += offsetX;
        this.posY += offsetY;
    }

    private void spawnPair() {
        this.duration = 34;
        this.maxSpeed = 12;
        this.sprite = new TileImage(78, 22, 28);
        this.sprite2 = new TileImage(20, 10, 10);
        Particle particle1;
        Particle particle = particle1 = new Particle(this.posX - 18, this.posY - 10);
        particle1.variant = MathUtil.nextInt(3);
        this.bullets.add(particle);
        Particle particle2;
        particle = particle2 = new Particle(this.posX + 18, this.posY - 10);
        particle2.variant = MathUtil.nextInt(3);
        this.bullets.add(particle);
    }

    private void prepareKnockback() {
        this.duration = 10;
        int offsetX = 15;
        if (this.facing == 0) {
            offsetX = -15;
        }

        // The effect spawns on the side opposite the move, before posX shifts by offsetX.
        GameScreen2.addEffect((short) 30, 0, this.posX - offsetX, this.posY, 300, this.facing, this.owner);
        this.posX += offsetX;
    }

    private void preparePulse() {
        this.sprite = new TileImage(45, 80, 25);
        this.sprite2 = new TileImage(8, 40, 47, 40, 47);
        this.duration = 38;
        this.posY = this.player.y;
        this.anchorX = this.posX;
        this.anchorY = this.posY;
    }

    private void prepareSlam() {
        this.sprite = new TileImage(148, 104, 85);
        this.sprite2 = new TileImage(149, 73, 73);
        this.sprite3 = new TileImage(150, 66, 70, 42, 45);
        this.player.inputLocked = false;
        this.spriteOffsets = new int[5][];
        this.spriteOffsets[0] = new int[2];
        this.spriteOffsets[1] = new int[2];
        this.spriteOffsets[2] = new int[2];
        this.spriteOffsets[3] = new int[2];
        this.spriteOffsets[4] = new int[2];
        this.spriteOffsets[0][0] = -15;
        this.spriteOffsets[0][1] = -30;
        this.spriteOffsets[1][0] = -30;
        this.spriteOffsets[1][1] = 10;
        this.spriteOffsets[2][0] = 38;
        this.spriteOffsets[2][1] = -30;
        this.spriteOffsets[3][0] = -30;
        this.spriteOffsets[3][1] = -20;
        this.spriteOffsets[4][0] = -20;
        this.spriteOffsets[4][1] = 20;
        // Only the x offsets are mirrored for facing 2. This must happen before the effect below
        // reads spriteOffsets[2].
        if (this.facing == 2) {
            for (int index = 0; index < this.spriteOffsets.length; ++index) {
                this.spriteOffsets[index][0] = -this.spriteOffsets[index][0];
            }
        }

        // The effect spawns at the third offset: 38,-30 for facing 0, or -38,-30 once mirrored.
        GameScreen2.addEffect((short) 30, 0, this.posX + this.spriteOffsets[2][0], this.posY + this.spriteOffsets[2][1], 350, this.facing, this.owner);
        // The earlier state value is replaced here; only 20 stays.
        this.duration = 20;
    }

    private void prepareRoar() {
        this.sprite = new TileImage(146, 96, 24);
        this.sprite2 = new TileImage(147, 48, 12);
        this.sprite3 = new TileImage(256, 80, 40);
        this.player.inputLocked = false;
        this.duration = 40;
        this.maxSpeed = 30;
    }

    private void handleTargets() {
        this.sprite = new TileImage(145, 80, 80, 60, 60);
        this.duration = 12;
        this.player.inputLocked = false;
        // With more than one roster entry, each resolvable actor gets a particle at its
        // mid-height. Otherwise the stage only shifts.
        if (this.targetList.size() > 1) {
            for (int index = 0; index < this.targetList.size(); ++index) {
                ItemData item;
                Actor actor;
                // Null entries and ids that find no actor are skipped without a particle.
                if ((item = (ItemData) this.targetList.get(index)) != null && (actor = Actor.find((int) item.id, item.type)) != null) {
                    Particle particle = new Particle(actor.x, actor.y - actor.height / 2);
                    // Kind 2 when the actor is to the right of the stage, 0 otherwise, including
                    // directly level.
                    if (this.posX < particle.x) {
                        particle.kind = 2;
                    } else {
                        particle.kind = 0;
                    }

                    this.bullets.add(particle);
                }
            }

        } else {
            int offsetX = -15;
            if (this.facing == 2) {
                offsetX = 15;
            }

            this.posX += offsetX;
            this.posY -= 10;
        }
    }

    private void prepareSummon() {
        this.sprite = new TileImage(144, 37, 55);
        this.duration = 30;
        this.anchorX = -25;
        this.anchorY = -25;
        if (this.facing == 2) {
            this.anchorX = 25;
        }

        // Same fifth-of-gap rule as the aim, measured from the point offset 25 toward the facing
        // side.
        this.speed = (this.targetX - (this.posX + this.anchorX)) / 5;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.owner);
    }

    private void spawnDebris() {
        this.duration = 40;
        this.sprite = new TileImage(179, 54, 25);

        for (int index = 0; index < 5; ++index) {
            Particle particle;
            (particle = new Particle()).y = -MathUtil.nextInt(30);
            particle.vy = MathUtil.nextRange(3, 8);
            particle.variant = MathUtil.nextInt(3);
            this.bullets.add(particle);
        }

    }

    private void prepareTimedJump() {
        this.step = 4;
        this.count = 6;
        int riseHeight = 0;
        // Sums 1..count times step, so the total rise is negative (upward): -84 for step 4 and
        // count 6.
        for (int i1 = 1; i1 <= this.count; ++i1) {
            riseHeight -= i1 * this.step;
        }

        this.sprite = new TileImage(83, 14, 14);
        this.sprite2 = new TileImage(51, 9, 9);
        this.sprite3 = new TileImage(52, 5, 5);
        this.posX = this.player.x;
        this.posY = this.player.y - this.player.height / 2;
        // Horizontal position is kept scaled by 1000 so that velX can carry a fractional per-tick
        // move. anchorY stays unscaled.
        this.anchorX = this.posX * 1000;
        this.anchorY = this.posY;
        // Remaining height after the rise. With step 4 and count 6 the rise is -(1+2+3+4+5+6)*4 =
        // -84; subtracting the drop to the target gives how much further the fall must go.
        int remaining = riseHeight - (this.targetY - this.posY);
        // This is never below 5, so the divide for velX never hits zero. A target level with the
        // start leaves remaining -84, which ends at extra 6 with steps 11.
        int steps = this.count - 1;
        // extend the flight until the fall covers the height difference to the target
        if (remaining < 0) {
            // The loop is capped at 59 extra ticks. If the sum never reaches the target, steps
            // stays at count-1 and the jump lands short.
            for (int extra = 1; extra < 60; ++extra) {
                remaining += extra * this.step;
                if (remaining >= 0) {
                    steps += extra;
                    break;
                }
            }
        }

        // The launch speed equals the largest rise step, 4*6 = 24 upward.
        this.velY = -(this.step * this.count);
        // Scaled by 1000 to match anchorX. A 120 pixel gap over 12 steps gives 10000, which is 10
        // pixels per tick.
        this.velX = (this.targetX - this.posX) * 1000 / steps;
        // The state holds the flight length in ticks rather than a fixed state code.
        this.duration = steps;
    }

    private void prepareShoot() {
        this.sprite = new TileImage(165, 27, 50);
        this.sprite2 = new TileImage(167, 78, 22);
        this.sprite3 = new TileImage(166, 50, 60);
        this.duration = 36;
        this.maxSpeed = 12;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 500, this.facing, this.owner);
        int offsetX = -15;
        this.anchorX = this.posX + 15;
        this.anchorY = this.player.y - 22;
        if (this.facing == 2) {
            offsetX = 15;
            this.anchorX = this.posX - 63;
        }

        this.posX += offsetX;
        this.posY -= 5;
    }

    private void prepareShootAlt() {
        this.sprite = new TileImage(165, 27, 50);
        this.duration = 30;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 400, this.facing, this.owner);
        int offsetX = -15;
        if (this.facing == 2) {
            offsetX = 15;
        }

        this.posX += offsetX;
        this.posY -= 5;
    }

    private void prepareFollow() {
        this.sprite = new TileImage(188, 9, 16);
        this.maxSpeed = 12;
        // Height is taken from the target while y comes from the player.
        this.posY = this.player.y - this.target.height / 2;
        if (this.facing == 0) {
            this.posX -= 15;
        } else {
            this.posX += 15;
        }

        this.computeStep(this.targetX - this.posX, this.targetY - this.posY, null);
    }

    private void prepareProjectile() {
        this.maxSpeed = 12;
        this.duration = 34;
        GameScreen2.addEffect((short) 30, 0, this.posX + this.dir * 25, this.posY - 5, 400, this.facing, this.owner);
        this.sprite = new TileImage(185, 55, 25);
        if (this.animationId == 193) {
            this.sprite2 = new TileImage(285, 111, 90);
            this.curveTable = new int[]{0, 1, 2, 1};
        } else if (this.animationId == 225) {
            this.duration = 40;
            this.sprite = new TileImage(333, 55, 25);
            this.sprite2 = new TileImage(332, 111, 90);
            this.curveTable = new int[]{0, 1, 2, 1};
        } else if (this.animationId == 302) {
            this.sprite = new TileImage(419, 2);
            this.sprite2 = new TileImage(404, 3);
            this.curveTable = new int[]{0, 1, 2, 1};
            this.sprite4 = new TileImage(405, 3);
            // Type 302 fires a projectile 50 pixels back against sign, level with the stage.
            int endX = this.posX - 50 * this.dir;
            int offsetX = endX - this.posX;
            this.bullets.add(this.computeStepFrom(offsetX, 0, new Projectile(), this.posX, this.posY, endX, this.posY));
        } else {
            this.sprite2 = new TileImage(184, 111, 70, 79, 50);
            this.curveTable = new int[]{0, 1};
        }

        this.sprite3 = new TileImage(251, 52, 21);
    }

    private void prepareBombA() {
        this.sprite = new TileImage(53, 9, 9);
        this.sprite2 = new TileImage(183, 20, 54);
        this.maxSpeed = 24;
        this.duration = 25;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }

        // The projectile is aimed from the already shifted position. The player position is saved
        // afterwards.
        Projectile projectile = this.computeStep(this.targetX - this.posX, this.targetY - this.posY, new Projectile());
        projectile.mode = 1;
        GameScreen2.addEffect((short) 1, 0, this.posX, this.posY, this.facing, this.owner);
        this.bullets.add(projectile);
        this.savedX = this.player.x;
        this.savedY = this.player.y;
    }

    private void prepareBombB() {
        this.sprite = new TileImage(53, 9, 9);
        this.sprite2 = new TileImage(183, 20, 54);
        this.maxSpeed = 24;
        this.duration = 16;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }

        // Same launch as bomb A but starts in state 16.
        Projectile projectile = this.computeStep(this.targetX - this.posX, this.targetY - this.posY, new Projectile());
        projectile.mode = 1;
        GameScreen2.addEffect((short) 1, 0, this.posX, this.posY, this.facing, this.owner);
        this.bullets.add(projectile);
        this.savedX = this.player.x;
        this.savedY = this.player.y;
    }

    private void prepareWaitA() {
        this.posY = this.player.y;
        this.sprite = new TileImage(183, 20, 54);
        this.duration = 44;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY - this.player.height / 2, 300, this.facing, this.owner);
    }

    private void prepareWaitB() {
        this.posY = this.player.y;
        this.sprite = new TileImage(183, 20, 54);
        this.duration = 24;
    }

    private void prepareSpawnFx() {
        this.sprite = new TileImage(183, 20, 54);
        if (this.animationId == 177) {
            this.sprite = new TileImage(265, 20, 54);
        }

        this.duration = 50;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.owner);
    }

    private void prepareWaitC() {
        this.sprite = new TileImage(183, 20, 54);
        this.duration = 16;
    }

    // mode 1 checks the player, 2 the target, 3 both; true when a checked actor is missing or dead
    private boolean checkTarget(int mode) {
        if (mode == 1 && (this.player == null || this.player.isDead())) {
            return true;
        } else if (mode == 2 && (this.target == null || this.target.isDead())) {
            return true;
        } else {
            return mode == 3 && (this.player == null || this.player.isDead() || this.target == null || this.target.isDead());
        }
    }

    private void prepareFireMode() {
        // Types 259, 260 and 261 map to variants 1, 2 and 3 and tint all three sprites. Other
        // types use untinted sprites, with extra ones only for 228.
        if (this.animationId != 259 && this.animationId != 260 && this.animationId != 261) {
            this.sprite = new TileImage(7, 34, 64, 2);
            if (this.animationId == 228) {
                this.sprite2 = new TileImage(336, 74, 30, 3);
                this.sprite3 = new TileImage(78, 22, 28, 5);
            }
        } else {
            if (this.animationId == 259) {
                this.subtype = 1;
            } else if (this.animationId == 260) {
                this.subtype = 2;
            } else if (this.animationId == 261) {
                this.subtype = 3;
            }

            this.sprite2 = new TileImage(336, 74, 30, (byte) 3, this.subtype);
            this.sprite3 = new TileImage(78, 22, 28, (byte) 5, this.subtype);
            this.sprite = new TileImage(7, 34, 64, (byte) 2, this.subtype);
        }

        this.duration = 30;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 250, this.facing, this.owner);
        this.targetY = this.target.y;
    }

    private void prepareVariant() {
        // Types 262 to 264 map to variants 1 to 3; every other type uses variant 0.
        this.subtype = 0;
        if (this.animationId == 262) {
            this.subtype = 1;
        } else if (this.animationId == 263) {
            this.subtype = 2;
        } else if (this.animationId == 264) {
            this.subtype = 3;
        }

        this.sprite = new TileImage(32, 45, 45, (byte) 5, this.subtype);
        this.sprite2 = new TileImage(78, 22, 28, (byte) 5, this.subtype);
        this.sprite3 = new TileImage(224, 22, 28, (byte) 5, this.subtype);
        this.sprite4 = new TileImage(38, 50, 80, (byte) 3, this.subtype);
        this.duration = 30;
        this.maxSpeed = 12;
        this.posY = this.player.y;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY - this.player.height / 2, 1200, this.facing, this.owner);
    }

/**
 * Attack and effect driver for one boss action; each initX sets sprites, phaseEnd and stepRate for
 * a phase, and each updateX runs per frame until finish() is called once frame reaches phaseEnd
 * and its own projectile list has emptied.
 */
	private void drawFrames() {
		// Follows the first group entry's actor so the ring is drawn around where that actor is
		// now; if it is gone the last position is kept.
		ItemData spawnEntry = ((ItemData) targetList.get(0));
		if (spawnEntry != null) {
			Actor actor = Actor.find((int) spawnEntry.id, spawnEntry.type);
			if (actor != null) {
				posX = actor.x;
				posY = actor.y;
			}
		}
		for (int i = 0; i < ringAngles.length; i++) {
			// Places effect 166 on an ellipse around the anchor: the cos term is doubled, so with
			// angleStep 100 and cos 1024 the X offset is 200 while the Y offset is at most 100.
			GameScreen2.addEffect((short) 166, 0,
				(((((MathUtil.cos(ringAngles[i])
				* angleStep) << 1) / 1024) + posX)),
				((MathUtil.sin(ringAngles[i])
				* angleStep) / 1024) + posY,
				facing, owner);
		}
	}

	private void initIdle() {
		sprite = new TileImage(37, 31, 74);
		sprite3 = new TileImage(40, 63, 20);
		sprite4 = new TileImage(41, 40, 40);
		posY = player.y;
		GameScreen2.addEffect((short) 30, 0, posX, posY - (player.height/2), 1200,
			facing, owner);
		curveTable = new int[] {
				-1, -1, -1, -1, 0, 0, 0, 0, 1, 1,
				1, 1, 2, 2, 2, 2, 3, 3, 3, 3,
				3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
				3, 2, 2, 2, 2, 1, 1, 1, 0, 0,
				0,
		};
		duration = 30;
	}

	private void initWalk() {
		sprite = new TileImage(5, 80, 50);
		sprite4 = new TileImage(41, 40, 40);
		sprite2 = new TileImage(43, 84, 110);
		spriteOffsets = new int[][] { { -40, -35 + player.bodyOffset }, { 20, -67 },
				{ 47, (-50 + player.bodyOffset) } };
		duration = 30;
		maxSpeed = 10;
		posY = player.y;
		GameScreen2.addEffect((short) 30, 0, posX, posY - (player.height/2), 1200,
			facing, owner);
	}

	private void initHit() {
		sprite = new TileImage(58, 40, 27);
		sprite2 = new TileImage(57, 42, 50, 32, 38);
		sprite3 = new TileImage(61, 24, 30);
		// Only type 232 gets the extra aux sprite in this phase.
		if (animationId == 232)
			sprite4 = new TileImage(85, 34, 34, 28, 28);
		duration = 30;
		maxSpeed = 12;
	}

	private void initBossCharge() {
		sprite = new TileImage(64, 50, 45);
		sprite2 = new TileImage(63, 71, 60, 50, 40);
		sprite3 = new TileImage(65, 59, 65);
		sprite4 = new TileImage(61, 24, 30);
		if (animationId == 234)
			sprite5 = new TileImage(85, 34, 34, 28, 28);
		duration = 30;
		maxSpeed = 26;
	}

	private void initSparkBurst() {
		sprite = new TileImage(64, 50, 45);
		sprite2 = new TileImage(63, 71, 60, 51, 43);
		sprite3 = new TileImage(86, 32, 79);
		sprite4 = new TileImage(61, 24, 30);
		GameScreen2.addEffect((short) 30, 0, posX, posY, 100,
			facing, owner);
		duration = 20;
		maxSpeed = 26;
	}

	private void initLeap() {
		sprite = new TileImage(86, 32, 79);
		sprite2 = new TileImage(87, 35, 35, 28, 28);
		GameScreen2.addEffect((short) 30, 0, posX, posY, 100,
			facing, owner);
		rotation = 5;
		// Facing 2 uses a slightly higher speed of 6 instead of 5.
		if (facing == 2)
			rotation = 6;
		duration = 20;
		maxSpeed = 14;
	}

	private void initExit() {
		duration = 6;
	}

	private void initDefend() {
		sprite = new TileImage(212, 33, 24);
		duration = 24;
	}
	
	private void initTrailShots() {
		sprite = new TileImage(211, 35, 22);
		sprite2 = new TileImage(32, 45, 45, 34, 34);
		sprite3 = new TileImage(160, 9, 14);
		duration = 20;
		maxSpeed = 16;
	}

	private void initShoot() {
		sprite = new TileImage(211, 35, 22);
		GameScreen2.addEffect((short) 30, 0, posX, posY, 300,
			facing, owner);
		duration = 20;
		maxSpeed = 16;
	}

	private void initFiveWay() {
		sprite = new TileImage(20, 10, 10);
		// Facing 0 moves the effect left and pushes back with -48; other facings mirror both.
		if (facing == 0) {
			posX -= 25;
			knockback = -48;
		} else {
			posX += 25;
			knockback = 48;
		}
		posY += 7;
		// anchorX keeps the shifted start so later frames can measure from it.
		anchorX = posX;
		duration = 20;
	}

	private void initRetreat() {
		sprite = new TileImage(20, 10, 10);
		if (facing == 0) {
			posX -= 5;
		} else {
			posX += 5;
		}
		posY += 7;
		duration = 25;
		maxSpeed = 14;
	}

	private void initFall() {
		sprite = new TileImage(209, 32, 46);
		if (facing == 0) {
			posX -= 10;
		} else {
			posX += 10;
		}
		posY -= 5;
		pose = 2;
		velocityY = -3;
		duration = 4;
	}

	private void initSpiral() {
		// Clears the target id before firing; this reads target.posY, so target must already be
		// set.
		targetId = -1;
		sprite = new TileImage(208, 50, 57);
		sprite2 = new TileImage(144, 37, 55);
		maxSpeed = 14;
		posY = player.y;
		targetY = target.y;
		if (player.controller != null)
			player.controller.setMode((byte) 1);
		computeStep(targetX - posX, targetY - posY, null);
	}

	private void initStrike() {
		sprite = new TileImage(207, 14, 14);
		maxSpeed = 14;
		if (facing == 0) {
			posX -= 5;
		} else {
			posX += 5;
		}
		posY -= 20;
		// Picks a side at random and offsets the aim 6 units toward it; mode records which side
		// was chosen.
		if (MathUtil.randomInt(2) == 0) {
			mode = 0;
			targetX += 6;
		} else {
			mode = 1;
			targetX -= 6;
		}
		if (!checkTarget(2))
			targetY = (target.y - (target.height / 2));
		targetY += 14;
		computeStep(targetX - posX, targetY - posY, null);
	}

	private void initThrow() {
		sprite = new TileImage(205, 20, 20);
		sprite2 = new TileImage(206, 20, 20);
		maxSpeed = 18;
		if (facing == 0) {
			posX -= 10;
		} else {
			posX += 10;
		}
		posY -= 10;
		int dx = targetX - posX;
		int dy = targetY - posY;
		int angle = MathUtil.angleBetween(dx, dy);
		computeStep(dx, dy, null);
		rotation = frameForAngle(angle);
	}

	private void initStart() {
		facing = (byte) player.direction;
		if (animationId == 185 || animationId == 217)
			sprite = new TileImage(280, 50, 74, 2);
		else
			sprite = new TileImage(165, 27, 50);
		sprite2 = new TileImage(167, 78, 22);
		sprite3 = new TileImage(16, 55, 55);
		sprite4 = new TileImage(17, 55, 55);
		sprite5 = new TileImage(8, 40, 47, 40, 47);
		duration = 30;
		maxSpeed = 12;
		if (animationId == 283) {
			sprite = new TileImage(421, 50, 74, 2);
			sprite3 = new TileImage(409, 4);
		}
		// The start offset is mirrored for facing 2: +15 instead of -15, with the anchor 73 units
		// left of the original position instead of 5.
		int offset = -15;
		savedX = player.x;
		savedY = player.y;
		anchorX = posX - 5;
		anchorY = player.y - 22;
		player.heightOffset = 0;
		if (facing == 2) {
			offset = 15;
			anchorX = posX - 73;
		}
		// player.posX and posY are saved before the effect is shifted so they can be restored
		// later.
		posX += offset;
		posY -= 5;
	}

	private void initLunge() {
		duration = 24;
		maxSpeed = 12;
		sprite = new TileImage(8, 40, 47, 40, 47);
	}

	private void updateBoltChain() {
		// One group entry is consumed every third frame, so a group of 5 entries needs frames 0 to
		// 12 to spawn all of them.
		if (target != null && (frame % 3) == 0) {
			if (spawnIndex < targetList.size()) {
				ItemData spawnEntry = (ItemData) targetList
						.get(spawnIndex);
				spawnIndex++;
				if (spawnEntry != null) {
					Actor actor = Actor.find((int) spawnEntry.id, spawnEntry.type);
					if (actor != null) {
						int boltFacing = (player.x < actor.x) ? 2 : 0;
						int muzzleOffsetX = (facing == 0) ? (-12) : (12);
						int boltVariant = 0;
						if (animationId == 37) {
							boltVariant = 2;
						}
						GameScreen2.addEffect((short) 13, boltVariant, player.x + muzzleOffsetX,
							(player.y - player.heightOffset
							- ((player.height / 3) << 1) + 10),
							actor.x,
							actor.y, (byte) boltFacing, owner);
					}
				}
			}
		}
		// The phase only ends once every particle has aged out, so frames past phaseEnd keep
		// running until the list is empty.
		if (frame >= duration) {
			if (bullets.size() == 0) {
				finish();
			}
		} else {
			if (animationId == 37) {
				if ((frame % 2) == 0) {
					Particle particle = new Particle(
						posX + MathUtil.randomOffset((15)),
						posY + MathUtil.randomOffset((20)));
					bullets.add(particle);
				}
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Particle particle = (Particle) bullets.get(i);
			particle.age++;
			// Particles live 3 frames; the index is stepped back after removal so the element
			// shifted into this slot is not skipped.
			if (particle.age >= 3) {
				bullets.remove(particle);
				i--;
			}
		}
	}

	private void updateEntrance() {
		if (frame == 1) {
			int shift = (15);
			if (facing == 0)
				shift = (-shift);
			GameScreen2.addEffect((short) 30, 0,
				posX + shift, posY - (player.height/2), 300,
				facing, owner);
		}
		if (frame == 8 && player != null) {
			int shift = (27);
			if (facing == 0)
				shift = (-shift);
			if (animationId == 47 || animationId == 48) {
				int variant = 0;
				if (animationId == 48)
					variant = 1;
				if (!checkTarget(2))
					GameScreen2.addEffect((short) 37, variant,
						posX + shift, posY - (player.height/2),
						target.x,
						target.y, facing, owner);
			}
		}
		if (frame >= duration) {
			// hitLock is cleared only at the end of the phase, after the spawns at frames 1 and 8.
			player.hitLock = 0;
			finish();
		}
	}

	private void updateExit() {
		// While the target holds, the player is locked in pose 2 and pushed by knockback each
		// frame; both are released at phaseEnd.
		if (!checkTarget(1)) {
			player.inputLocked = true;
			player.pose = 2;
			player.knockback = knockback;
		}
		if (frame >= duration) {
			if (!checkTarget(1)) {
				player.inputLocked = false;
				player.pose = 0;
			}
			GameScreen2.addEffect((short) 86, 0,
				posX + (facing == 0 ? 20 : -20), posY,
				facing, owner);
			GameScreen2.addEffect((short) 9, 0,
				targetX, targetY + 25,
				facing, owner);
			finish();
		}
	}

	private void updateLunge() {
		if (frame < 2) {
			// Gives a short pull-back before the jump: shiftX is -3 at frame 0 and 0 at frame 1,
			// then eases back from 3 after frame 5.
			shiftX = -3 + frame * 3;
		}
		if (frame == 4) {
			// Only the local player's move is reported through MoveSender, so remote copies are
			// not sent twice.
			if (!checkTarget(1) && player == GameScreen2.gameData) {
				int fromX = posX;
				int toX = targetX;
				int fromY = posY;
				int toY = targetY + sprite.frameHeight / 2;
				if (player == GameScreen2.gameData) {
					// This compares the start point with itself, so the distance is always 0 and
					// the player is always placed at the target before the stepped move below.
					if (Actor.distance(fromX, fromY, fromX, fromY) <= 30) {
						player.x = toX;
						player.y = toY;
					}
					int span;
					if ((span = MathUtil.abs(fromX - toX)) < MathUtil.abs(fromY - toY)) {
						span = MathUtil.abs(fromY - toY);
					}
					int steps;
					// At least one step so the division below never divides by zero; a span of 45
					// gives 2 steps, a span of 10 gives 1.
					if ((steps = span / 20) == 0) {
						steps = 1;
					}
					int stepX = (toX - fromX) / steps;
					// stepY is computed from the X delta, not the Y delta; the final assignment
					// after the loop still lands the player exactly on toY.
					int stepY = (toX - fromX) / steps;
					// Report the move in steps of about 20 units
					for (int i = 0; i < steps; i++) {
						player.x += stepX;
						player.y += stepY;
						Network.getInstance().sendPosition((short) player.x, (short) player.y);
					}
					// Integer division leaves a remainder, so the exact target is set and sent
					// once more after the steps.
					player.x = toX;
					player.y = toY;
					Network.getInstance().sendPosition((short) player.x, (short) player.y);
				} else {
					player.x = toX;
					player.y = toY;
				}
			}
			shiftX = 0;
			// The effect itself jumps to the target at frame 4 whether or not the player moved.
			posX = targetX;
			posY = targetY;
		}
		if (frame > 5) {
			shiftX = 3 - ((frame - 5) * 3);
		}
		if (frame >= duration) {
			if (!checkTarget(1)) {
				player.inputLocked = false;
				if (player.controller != null)
					player.controller.setMode((byte) 0);
			}
			if (!checkTarget(2)) {
				GameScreen2.addEffect(
					(short) 9,
					0,
					target.x,
					target.y + 25,
					facing, owner);
			}
			GameScreen2.addEffect((short) 86, 0, 
					posX + (facing == 0 ? -10 : 10),
					posY - 25, facing, owner);
			finish();
		}
	}

	private void updateArrows() {
		for (int i = 0; i < bullets.size(); i++) {
			Projectile arrow = ((Projectile) bullets.get(i));
			arrow.update();
			if (arrow.age >= arrow.arrivalAge) {
				bullets.remove(arrow);
				GameScreen2.addEffect((short) 1, 0, arrow.x,
					arrow.y, facing, owner);
				i--;
			}
		}
		// Three shots per phase at frames 10, 13 and 15, each re-aimed at the target with up to 8
		// units of vertical jitter.
		if (frame == 10 || frame == 13 || frame == 15) {
			if (!checkTarget(2)) {
				targetX = target.x;
				targetY = target.y
							- (target.height / 2) + MathUtil.randomOffset((8));
			}
			updateFacing();
			if (!checkTarget(1))
				player.direction = facing;
			int dx = targetX - posX;
			int dy = targetY - posY;
			int angle = MathUtil.angleBetween(dx, dy);
			Projectile bullet = computeStep(dx, dy, new Projectile());
			bullet.frame = frameForAngle(angle);
			bullets.add(bullet);
			GameScreen2.addEffect((short) 3, 0, posX, posY, facing, owner);
			GameScreen2.addEffect((short) 93, 2, posX, posY, facing, owner);
		}
		if (frame >= duration) {
			if (bullets.size() == 0)
				finish();
		}
	}

	private void updateVolley() {
		for (int i = 0; i < bullets.size(); i++) {
			Projectile arrow = ((Projectile) bullets.get(i));
			arrow.update();
			if (arrow.age >= arrow.arrivalAge) {
				GameScreen2.addEffect((short) 81, 0, arrow.x,
					arrow.y,
					facing, owner);
				GameScreen2.addEffect((short) 1, 0, arrow.x,
					arrow.y,
					facing, owner);
				bullets.remove(arrow);
				i--;
			}
		}
		// Frames 9 and 19 fire two arrows; the second starts 10 units higher, and posY stays
		// raised until the next shot resets it.
		if (frame == 4 || frame == 9 || frame == 14 || frame == 19) {
			if (!checkTarget(3)) {
				targetX = target.x;
				targetY = target.y - (target.height / 2)
							+ MathUtil.randomOffset((8));
				posY = player.y - (player.height/2) - 6;
				if (facing == 0)
					posX = player.x - 22;
				else
					posX = player.x + 22;
			}
			GameScreen2.addEffect((short) 3, 0, posX, posY, facing, owner);
			updateFacing();
			if (!checkTarget(1))
				player.direction = facing;
			int count = 1;
			if (frame == 9 || frame == 19)
				count = 2;

			for (int j = 0; j < count; j++) {
				// The shift applies only when j is 1, so a single-shot frame never moves the
				// origin.
				if (j == 1)
					posY -= 10;
				int dx = targetX - posX;
				int dy = targetY - posY;
				int angle = MathUtil.angleBetween(dx, dy);
				Projectile bullet = computeStep(dx, dy, new Projectile());
				bullet.frame = frameForAngle(angle);
				bullets.add(bullet);
			}
		}
		if (frame >= duration) {
			if (bullets.size() == 0)
				finish();
		}
	}

	private void updateBulletFan() {
		if (frame == 10) {
			if (!checkTarget(2)) {
				GameScreen2.addEffect((short) 108, 1, target.x,
					(target.y - (target.height/2)), facing, owner);
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Projectile bullet = (Projectile) bullets.get(i);
			bullet.update();
			if (bullet.age >= bullet.arrivalAge) {
				bullets.remove(bullet);
				i--;
			}
		}
		// Fires on frames 6, 9, 12, 15 and 18, each a fan of 6 to 9 bullets.
		if (frame > 4 && (frame % 3) == 0 && frame <= 19) {
			GameScreen2.addEffect((short) 3, 0, posX, posY, facing, owner);
			int count = MathUtil.randomRange(6, 9);
			for (int i = 0; i < count; i++) {
				Projectile bullet = new Projectile();
				// World coordinates are kept at ten times screen units to give sub-unit motion.
				bullet.x = (posX * (10));
				bullet.y = (posY * (10));
				bullet.vx = ((maxSpeed * (10)) * scaleFactor)
							+ MathUtil.randomOffset((7));
				// Spreads bullets evenly around zero in steps of 13: for count 6 velY runs from
				// -39 to 26.
				bullet.vy = -(count * (13)) / 2 + i * (13);
				bullet.frame = (0);
				bullet.arrivalAge = (16);
				bullet.dir = facing;
				bullets.add(bullet);
			}
			shake((5), 5, 10, true);
		}
		if (frame >= duration) {
			if (bullets.size() == 0)
				finish();
		}
	}

	private void updateFinish() {
		if (frame == 3) {
			GameScreen2.addEffect((short) 3, 0, posX, posY, facing, owner);
		}
		if (frame == duration - 2) {
			GameScreen2.addEffect((short) 1, 0,
				targetX + MathUtil.randomOffset((12)),
				targetY + MathUtil.randomOffset((12)),
				facing, owner);
			GameScreen2.addEffect((short) 93, 1,
				targetX + MathUtil.randomOffset((12)),
				targetY + MathUtil.randomOffset((12)),
				facing, owner);
		}
		if (frame >= duration) {
			GameScreen2.addEffect((short) 1, 0,
				targetX + MathUtil.randomOffset((12)),
				targetY + MathUtil.randomOffset((12)),
				facing, owner);
			GameScreen2.addEffect((short) 93, 1,
				targetX + MathUtil.randomOffset((12)),
				targetY + MathUtil.randomOffset((12)),
				facing, owner);
			finish();
		}
	}

	private void updateHeal() {
		if (frame == 1)
			GameScreen2.addEffect((short) 5, 0, posX, posY, facing, owner);
		if (frame >= duration) {
			GameScreen2.addEffect((short) 1, 0, 
				targetX + MathUtil.randomOffset((12)),
				targetY
				+ MathUtil.randomOffset((12)), facing, owner);
			if (animationId == 64) {
				GameScreen2.addEffect((short) 12, 1, 
					targetX
					+ MathUtil.randomOffset((12)), targetY
					+ MathUtil.randomOffset((12)), facing, owner);
			} else if (animationId == 66) {
				// Only type 66 applies a hit here; type 64 shows a different effect instead.
				applyHitReaction(1, target);
				GameScreen2.addEffect((short) 4, 2,
					(targetX + MathUtil.randomOffset((12))),
						targetY + MathUtil.randomOffset((12)),
					facing, owner);
			}
			GameScreen2.addEffect((short) 93, 2,
				targetX + MathUtil.randomOffset((12)),
				targetY + MathUtil.randomOffset((12)), facing, owner);
			finish();
		}
	}

	private void updateHits() {
		// Frames 0 and 1 are skipped so the projectiles fired during init are not advanced on
		// their first frame.
		if (frame <= 1)
			return;

		for (int i = 0; i < bullets.size(); i++) {
			Projectile attack = ((Projectile) bullets.get(i));
			attack.update();
			if (attack.age >= attack.arrivalAge) {
				applyHitReaction(1, target);
				int variant = 0;
				if (animationId == 9)
					GameScreen2.addEffect((short) 3, 0, targetX, targetY, facing, owner);
				else if (animationId == 53) {
					GameScreen2.addEffect((short) 38, 1, targetX, targetY, facing, owner);
					variant = 1;
				} else if (animationId == 163) {
					shake((5), 5, 10, true);
					GameScreen2.addEffect((short) 42, 0, targetX, targetY, facing, owner);
					variant = 1;
				}
				GameScreen2.addEffect((short) 6, variant, 
						targetX, targetY, facing, owner);
				GameScreen2.addEffect((short) 93, 1,targetX, targetY, facing, owner);
				bullets.remove(attack);
				i--;
			}
		}
		// Unlike the other updates this ends as soon as the list is empty, regardless of phaseEnd.
		if (bullets.size() == 0)
			finish();
	}

	private void updateWave() {
		if (frame == 12 || frame == 22) {
			posY = posY + 5;
			Projectile bullet = (computeStep(targetX - posX, targetY - posY, new Projectile()));
			// The second shot is marked with angle 1 so its impact uses the larger effect branch
			// below.
			if (frame == 22)
				bullet.frame = (1);
			bullets.add(bullet);
		}
		if (animationId == 222 || animationId == 312) {
			for (int i = 0; i < particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				particle.age++;
				// Trail particles advance one sprite frame every 2 ticks and are dropped after the
				// last frame of auxSprite.
				if ((particle.age / 2) >= sprite4.frameCount) {
					particles.removeAt(i);
					i--;
				}

			}
		}
		if (frame > 1) {
			for (int i = 0; i < bullets.size(); i++) {
				Projectile bullet = (Projectile) bullets.get(i);
				// Trails are not added while paused, so the trail list cannot grow while bullets
				// are frozen.
				if ((animationId == 222 || animationId == 312) && !GameScreen.lowGraphics) {
					Particle trail = new Particle(bullet.x,
						bullet.y);
					particles.add(trail);
				}
				bullet.update();
				// This uses a strict comparison, so wave bullets live one frame longer than
				// bullets in the other updates.
				if (bullet.age > bullet.arrivalAge) {
					applyHitReaction(1, target);
					int variant = 1;
					if (animationId == 190) {
						variant = 2;
					} else if (animationId == 222 || animationId == 312) {
						variant = 3;
					}
					shake((5), 5, 10, true);
					if (bullet.frame == 1) {
						int effectId = 2;
						if (animationId == 190 || animationId == 222 || animationId == 312) {
							effectId = 8;
							GameScreen2.addEffect((short) 108, 3, targetX, targetY,
								facing, owner);
						}
						GameScreen2.addEffect((short) 54, effectId, targetX, targetY,
								facing, owner);
					} else if (!GameScreen.lowGraphics) {
						if (animationId == 222)
							GameScreen2.addEffect((short) 139, 0, targetX, targetY,
								facing, owner);
						if (animationId == 312)
							GameScreen2.addEffect((short) 139, 1,
								target.x, target.y,
								facing, owner);
					}
					GameScreen2.addEffect((short) 42, 0, targetX, targetY, facing, owner);
					GameScreen2.addEffect((short) 6, variant, targetX, targetY, facing, owner);
					GameScreen2.addEffect((short) 108, 8, targetX, targetY, facing, owner);
					bullets.remove(bullet);
					i--;
				}
			}
		}
		if (frame >= duration) {
			if (bullets.size() == 0)
				finish();
		}
	}

	private void updateGuard() {
		if (frame == 10) {
			if (!checkTarget(2)) {
				Projectile bullet = ((computeStep(target.x - posX,
					target.y - posY, new Projectile())));
				bullets.add(bullet);
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Projectile bullet = (Projectile) bullets.get(i);
			// Bullets are advanced before the end check so the last one can expire in the same
			// frame that phaseEnd is reached.
			bullet.update();
			if (bullet.age >= bullet.arrivalAge) {
				bullets.remove(bullet);
				i--;
			}
		}
		if (frame >= duration) {
			if (bullets.size() == 0) {
				if (!checkTarget(2)) {
					GameScreen2.addEffect((short) 8, 0, target.x,
						target.y - (target.height / 2),
						facing, owner);
					GameScreen2.addEffect((short) 93, 1, target.x,
						target.y - (target.height / 2),
						facing, owner);
				}
				finish();
			}
		}
	}

	private void updateRain() {
		// The player is shown only from frame 2 to 16; outside that window it is hidden even when
		// checkTarget(1) holds.
		if (frame >= 2 && frame <= 16) {
			if (!checkTarget(1))
				player.hidden = false;
		} else {
			player.hidden = true;
		}
		if (frame == 14) {
			if (!checkTarget(2)) {
				Projectile bullet = (computeStep(target.x - posX, target.y
							- posY, new Projectile()));
				bullets.add(bullet);
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Projectile bullet = (Projectile) bullets.get(i);
			bullet.update();
			if (bullet.age >= bullet.arrivalAge) {
				bullets.remove(bullet);
				i--;
			}
		}
		if (frame >= duration) {
			if (bullets.size() == 0) {
				if (!checkTarget(2)) {
					GameScreen2.addEffect((short) 41,0, target.x,
						target.y - (target.height / 2),
						facing, owner);
					GameScreen2.addEffect((short) 8, 0,target.x,
						target.y - (target.height / 2),
						facing, owner);
				}
				finish();
			}
		}
	}

	private void updateSwarm() {
		if (frame >= 2 && frame <= 16) {
			if (!checkTarget(1))
				player.hidden = false;
		} else {
			player.hidden = true;
		}
		// From frame 24 to 34 each frame has a 3 in 4 chance to drop 1 to 3 strikes spread up to
		// 25 units around the target.
		if (frame >= 24 && frame <= 34) {
			if (!checkTarget(2)
						&& MathUtil.randomInt(4) != 0) {
				int count = MathUtil.randomRange(1, 3);
				for (int i = 0; i < count; i++) {
					int shift = MathUtil.randomSpread(0,
						25);
					GameScreen2.addEffect((short) 90, 1,
						shift + target.x,
						target.y - 10,
						facing, owner);
				}
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Projectile bullet = (Projectile) bullets.get(i);
			bullet.update();
			if (bullet.age >= bullet.arrivalAge) {
				bullets.remove(bullet);
				i--;
			}
		}
		if (frame == 10 || frame == 16) {
			if (!checkTarget(3)) {
				// The arc aims 60 units above the target and ends 70 above it, starting at the
				// player's mid-height.
				Projectile arrow = computeStepFrom(
					(target.x - posX),
						(target.y - (60)) - posY, new Projectile(),
					posX, player.y - (player.height/2),
					target.x,
					target.y - (70));
				arrow.frame = (1);
				bullets.add(arrow);
			}
		}
		if (frame >= duration) {
			if (bullets.size() == 0) {
				if (!checkTarget(2)) {
					shake((5), 5, 10, true);
					GameScreen2.addEffect((short) 41,
						0,
						target.x,
						target.y
							- (target.height / 2), facing, owner);
					GameScreen2.addEffect((short) 8, 0,
						target.x,
						target.y
							- (target.height / 2), facing, owner);
					GameScreen2.addEffect((short) 108, 8,
						target.x,
						target.y
							- (target.height / 2), facing, owner);
				}
				finish();
			}
		}
	}

/**
 * Boss attack sequencer. Each update method runs once per phase tick for one attack pattern and
 * calls finish() when its own end condition holds. Shots and particles are stepped and dropped in
 * the same tick.
 */
    private void spawnEnemies() {
        if (this.frame == 4) {
            shake(5, 5, 10, true);
        }
        if (this.frame >= 6 && this.frame <= this.duration) {
            if (!checkTarget(1) && MathUtil.randomInt(2) == 0) {
                this.player.shakeX = MathUtil.randomSpread(2);
                this.savedShakeX = this.player.shakeX;
            }
            // A shot spawns only every third phase. While group entries remain it aims at them in
            // order; after that it fires random filler shots unless low detail is set.
            if (this.frame % 3 == 0) {
                if (this.spawnIndex < this.targetList.size()) {
                    ItemData entry = (ItemData)this.targetList.get(this.spawnIndex);
                    ++this.spawnIndex;
                    Actor actor;
                    // A null entry or an actor that cannot be found still uses up its spawn slot,
                    // because spawnIndex has already advanced.
                    if (entry != null && (actor = Actor.find((int)entry.id, entry.type)) != null) {
                        int offsetX = actor.x - this.posX;
                        int offsetY = actor.y - this.player.height / 2 - this.posY;
                        Projectile template = new Projectile();
                        // Spawn height is scattered only for this shot.
                        int originYSave = this.posY;
                        this.posY += MathUtil.randomSpread(15);
                        Projectile shot = computeStep(offsetX, offsetY, template);
                        this.posY = originYSave;
                        shot.kind = 1;
                        shot.duration = 0;
                        if (this.animationId == 220 || this.animationId == 293) {
                            shot.duration = 5;
                        }
                        shot.mode = this.spawnIndex % 2;
                        this.bullets.add(shot);
                    }
                } else if (!GameScreen.lowGraphics) {
                    ++this.spawnIndex;
                    // Filler shots start about 140 units out on the dirSign side, give or take 20,
                    // with up to 80 of vertical spread.
                    int offsetX = this.dir * 140 + MathUtil.randomSpread(20);
                    int offsetY = MathUtil.randomSpread(80);
                    Projectile template = new Projectile();
                    // Same one-shot height scatter as above, restored before the next spawn.
                    int originYSave = this.posY;
                    this.posY += MathUtil.randomSpread(15);
                    Projectile shot = computeStep(offsetX, offsetY, template);
                    this.posY = originYSave;
                    shot.kind = 0;
                    if (this.animationId == 220 || this.animationId == 293) {
                        shot.duration = 5;
                    }

                    shot.mode = this.spawnIndex % 2;
                    this.bullets.add(shot);
                }
            }
        }

        // The stage ends only once every trail particle has aged out, so the last trails fade out
        // instead of vanishing at lastStep.
        if (this.frame >= this.duration && this.particles.size() == 0) {
            if (!checkTarget(1)) {
                this.player.shakeX = 0;
            }
            finish();
        }

        Particle trail;
        int index;
        // Entries are removed while the list is walked forward. Stepping index back keeps the
        // element that slides into the freed slot from being skipped; the same pattern is used in
        // every loop below.
        for (index = 0; index < this.particles.size(); ++index) {
            trail = (Particle)this.particles.get(index);
            ++trail.age;
            if (trail.age >= this.sprite.frameCount) {
                this.particles.remove(trail);
                --index;
            }
        }

        for (index = 0; index < this.bullets.size(); ++index) {
            Projectile shot = (Projectile)this.bullets.get(index);
            shot.update();
            // Each live shot drops one trail particle per tick. The particle reuses the shot's
            // variant so alternating shots leave alternating trails.
            trail = new Particle(shot.x, shot.y);
            trail.frame = shot.mode;
            this.particles.add(trail);
            // Impact effects fire exactly once, on the arrival frame. Only kind 1 shots, the ones
            // aimed at a found actor, produce them.
            if (shot.age == shot.arrivalAge && shot.kind == 1) {
                GameScreen2.addEffect((short)35, 0, shot.x, shot.y, this.facing, this.owner);
                int variant = 7;
                if (this.animationId == 293) {
                    variant = 0;
                }

                GameScreen2.addEffect((short)108, variant, shot.x, shot.y, this.facing, this.owner);
            }

            // A shot stays for lingerFrames after arrival. That is 0 by default and 5 for stages
            // 220 and 293, so those shots hang for five extra frames.
            if (shot.age >= shot.arrivalAge + shot.duration) {
                this.bullets.remove(shot);
                --index;
            }
        }
    }

    private void updateLowShots() {
        for (int index = 0; index < this.bullets.size(); ++index) {
            // Shots start one after another: the shot at position i starts moving once phase
            // exceeds 3 + 4*i, so position 2 starts after phase 11. Removal shifts later shots to
            // lower positions, which lowers their thresholds.
            if (this.frame > 3 + (index << 2)) {
                Projectile shot = (Projectile)this.bullets.get(index);
                shot.update();
                // Only the shot at position 0 triggers the impact effects when it arrives.
                if (index == 0 & shot.age == shot.arrivalAge) {
                    GameScreen2.addEffect((short)19, 0, shot.x, shot.y, this.facing, this.owner);
                    GameScreen2.addEffect((short)108, 8, shot.x, shot.y, this.facing, this.owner);
                }

                // A shot lingers for 15 frames after arrival before it is dropped.
                if (shot.age >= shot.arrivalAge + 15) {
                    this.bullets.removeAt(index);
                    --index;
                }
            }
        }

        if (this.frame >= this.duration && this.bullets.size() == 0) {
            GameScreen2.addEffect((short)1, 0, this.targetX, this.targetY, this.facing, this.owner);
            finish();
        }
    }

    private void updateThreeWay() {
        // spawnY always comes out as 30 * dirSign, the anchor's offset from aimX.
        this.anchorX = this.posX + (30 * this.dir);
        int spawnY = this.anchorX - this.posX;
        // The two side shots spawn at phase 2 and the centre shot at phase 4. The list keeps spawn
        // order, so position 0 is the -8 side shot.
        if (this.frame == 2) {
            this.bullets.add(computeStepFrom(spawnY, -8, new Projectile(), this.anchorX, this.posY, this.targetX, this.targetY));
            this.bullets.add(computeStepFrom(spawnY, 8, new Projectile(), this.anchorX, this.posY, this.targetX, this.targetY));
        }

        if (this.frame == 4) {
            this.bullets.add(computeStepFrom(spawnY, 0, new Projectile(), this.anchorX, this.posY, this.targetX, this.targetY));
        }

        for (int index = 0; index < this.bullets.size(); ++index) {
            Projectile shot = (Projectile)this.bullets.get(index);
            shot.update();
            if (index == 0 & shot.age == shot.arrivalAge) {
                GameScreen2.addEffect((short)123, 3, shot.x, shot.y, this.facing, this.owner);
                GameScreen2.addEffect((short)108, 3, shot.x, shot.y, this.facing, this.owner);
            }

            if (shot.age >= shot.arrivalAge + 25) {
                this.bullets.removeAt(index);
                --index;
            }
        }

        if (this.frame >= this.duration && this.bullets.size() == 0) {
            GameScreen2.addEffect((short)1, 0, this.targetX, this.targetY, this.facing, this.owner);
            finish();
        }
    }

    /**
     * Same as updateThreeWay with one more pair. The ±14 shots go at phase 2, ±8 at phase 4, and
     * the centre at phase 6.
     */
    private void updateFiveWay() {
        this.anchorX = this.posX + (30 * this.dir);
        int spawnY = this.anchorX - this.posX;
        if (this.frame == 2) {
            this.bullets.add(computeStepFrom(spawnY, -14, new Projectile(), this.anchorX, this.posY, this.targetX, this.targetY));
            this.bullets.add(computeStepFrom(spawnY, 14, new Projectile(), this.anchorX, this.posY, this.targetX, this.targetY));
        }

        if (this.frame == 4) {
            this.bullets.add(computeStepFrom(spawnY, -8, new Projectile(), this.anchorX, this.posY, this.targetX, this.targetY));
            this.bullets.add(computeStepFrom(spawnY, 8, new Projectile(), this.anchorX, this.posY, this.targetX, this.targetY));
        }

        if (this.frame == 6) {
            this.bullets.add(computeStepFrom(spawnY, 0, new Projectile(), this.anchorX, this.posY, this.targetX, this.targetY));
        }

        for (int index = 0; index < this.bullets.size(); ++index) {
            Projectile shot = (Projectile)this.bullets.get(index);
            shot.update();
            if (index == 0 & shot.age == shot.arrivalAge) {
                GameScreen2.addEffect((short)19, 0, shot.x, shot.y, this.facing, this.owner);
                GameScreen2.addEffect((short)108, 7, shot.x, shot.y, this.facing, this.owner);
            }

            if (shot.age >= shot.arrivalAge + 25) {
                this.bullets.removeAt(index);
                --index;
            }
        }

        if (this.frame >= this.duration && this.bullets.size() == 0) {
            GameScreen2.addEffect((short)1, 0, this.targetX, this.targetY, this.facing, this.owner);
            finish();
        }
    }

    private void updateRecycledDrops() {
        int index;
        if (this.frame == 5) {
            GameScreen2.addEffect((short)19, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
        }

        Particle particle;
        for (index = 0; index < this.bullets.size(); ++index) {
            particle = (Particle)this.bullets.get(index);
            particle.x += particle.vx;
            particle.y += particle.vy;
            // Particles reaching y 40 are recycled while their position is below count; any beyond
            // that are dropped, which thins the stream.
            if (particle.y >= 40) {
                if (index >= this.count) {
                    this.bullets.removeAt(index);
                    --index;
                } else {
                    this.initParticle(particle);
                    // Each recycle leaves a spark at a random offset. The spark has size 5, or a
                    // random size below 10 on stage 279, and lives 3 frames.
                    Particle spark = new Particle();
                    spark.x = MathUtil.randomSpread(40);
                    spark.y = MathUtil.randomSpread(30);
                    spark.width = 5;
                    if (this.animationId == 279) {
                        spark.width = MathUtil.randomInt(10);
                    }

                    spark.frame = 0;
                    spark.lifetime = 3;
                    this.particles.add(spark);
                }
            }
        }

        for (index = 0; index < this.particles.size(); ++index) {
            particle = (Particle)this.particles.get(index);
            ++particle.frame;
            if (particle.frame >= particle.lifetime) {
                this.particles.removeAt(index);
                --index;
            }
        }

        if (this.frame >= this.duration) {
            finish();
        }
    }

    private void updateSpin() {
        if (this.frame > 2) {
            for (int index = 0; index < this.bullets.size(); ++index) {
                Projectile shot = (Projectile)this.bullets.get(0);
                shot.update();
                if (this.frame == 4) {
                    GameScreen2.addEffect((short)35, 0, shot.x, shot.y, this.facing, this.owner);
                    GameScreen2.addEffect((short)108, 5, shot.x, shot.y, this.facing, this.owner);
                }
            }
        }

        if (this.frame >= this.duration) {
            GameScreen2.addEffect((short)1, 0, this.targetX, this.targetY, this.facing, this.owner);
            finish();
        }
    }

    private void updateDrop() {
        if (this.frame == 1) {
            this.anchorX = this.posX;
        }

        // The landing spot is fixed at phase 15, 40 units past the target on the dirSign side. It
        // is used at phase 20 when the player reappears.
        if (this.frame == 15) {
            this.anchorX = this.target.x + 40 * this.dir;
        }

        // The player is flagged as teleporting from phase 6 until phase 20, when it is moved and
        // turned around.
        if (this.frame == 6) {
            this.player.teleporting = true;
            GameScreen2.addEffect((short)80, 0, this.player.x, this.posY, this.facing, this.owner);
        }

        if (this.frame == 20) {
            this.player.x = this.anchorX;
            this.toggleDirection();
            this.player.direction = this.facing;
            GameScreen2.addEffect((short)80, 0, this.player.x, this.posY, this.facing, this.owner);
            this.player.teleporting = false;
        }

        if (this.frame == 23) {
            GameScreen2.addEffect((short)123, 2, this.target.x, this.posY, this.facing, this.owner);
        }

        if (this.frame >= this.duration) {
            finish();
        }
    }

    // Queues a waypoint for the teleport chain.
    private void addPoint(int x, int y) {
        Particle point = new Particle();
        point.x = x;
        point.y = y;
        this.bullets.add(point);
    }

    private void updateCamera() {
        // Waypoints are queued at phases 2, 6, 8, 12, 16 and 20, in that order, so they land at
        // positions 0 through 5.
        if (this.frame >= 2 && this.frame <= 20) {
            if (this.frame == 2) {
                this.addPoint(this.posX, this.posY);
            }

            if (this.frame == 6) {
                this.addPoint(this.target.x + 90 * this.dir, this.posY - 60);
            }

            if (this.frame == 8) {
                this.addPoint(this.target.x - 90 * this.dir, this.posY - 60);
            }

            if (this.frame == 12) {
                this.addPoint(this.target.x + 90 * this.dir, this.posY + 60);
            }

            if (this.frame == 16) {
                this.addPoint(this.target.x - 90 * this.dir, this.posY + 60);
            }

            if (this.frame == 20) {
                this.addPoint(this.target.x + 40 * this.dir, this.posY);
            }
        }

        // At phases 4, 8, 12, 16, 20 and 24 the waypoint at (phase-4)/4 is read, giving positions
        // 0 to 5. At phases 8, 12, 16 and 20 the point is queued earlier in this same tick, so
        // this block must stay after the queueing block.
        if (this.frame >= 4 && this.frame <= 25 && (this.frame - 4) % 4 == 0) {
            Particle point = (Particle)this.bullets.get((this.frame - 4) / 4);
            this.player.teleporting = true;
            GameScreen2.addEffect((short)80, 0, point.x, point.y, this.facing, this.owner);
        }

        // The final landing ignores the queued points and places the player 40 units past the
        // target, facing back.
        if (this.frame == 25) {
            this.player.x = this.target.x + 40 * this.dir;
            this.toggleDirection();
            this.player.direction = this.facing;
            this.player.teleporting = false;
            GameScreen2.addEffect((short)80, 0, this.player.x, this.posY, this.facing, this.owner);
        }

        if (this.frame == 23) {
            GameScreen2.addEffect((short)123, 2, this.target.x, this.posY, this.facing, this.owner);
        }

        if (this.frame >= this.duration) {
            finish();
        }
    }

    private void updateRapidHits() {
        // Hits land every fourth phase and only while the target has a positive height.
        if (this.target != null && this.target.height > 0 && this.frame % 4 == 0) {
            if (this.animationId == 14) {
                this.applyHitReaction(0, this.target);
            }

            if (!checkTarget(2)) {
                // The vertical spread uses height/4*3 in integer steps. For example, height 50
                // gives 12*3 = 36.
                GameScreen2.addEffect((short)1, 0, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomRange(0, this.target.height / 4 * 3), this.facing, this.owner);
                GameScreen2.addEffect((short)93, 2, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomRange(0, this.target.height / 4 * 3), this.facing, this.owner);
            }

            if (this.animationId == 44) {
                this.applyHitReaction(1, this.target);
                if (!checkTarget(2)) {
                    GameScreen2.addEffect((short)1, 0, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomRange(0, this.target.height / 4 * 3), this.facing, this.owner);
                }

                int xOffset = 25;
                if (this.facing == 0) {
                    xOffset = -25;
                }

                if (!checkTarget(1)) {
                    // height/3 << 1 is two thirds of the height in integers. For example, 60 gives
                    // 40.
                    GameScreen2.addEffect((short)35, 0, this.player.x + xOffset, this.player.y - this.player.heightOffset - (this.player.height / 3 << 1) + 10, this.facing, this.owner);
                }
            }
        }

        if (this.frame >= this.duration) {
            finish();
        }
    }

    private void updateBurst() {
        if (this.frame == 4 || this.frame == 10) {
            if (!checkTarget(1)) {
                GameScreen2.addEffect((short)30, 0, this.player.x, this.player.y - this.player.height / 2, 200, this.facing, this.owner);
            }
        }

        // Elevation rises 14 per phase up to 56 at phase 4, holds through phase 13, then drops 42,
        // 28, 14 and 0 over phases 14 to 17.
        if (this.frame > 0 && this.frame <= 4 && !checkTarget(1)) {
            this.player.heightOffset = this.frame * 14;
        }

        if (this.frame >= 5 && this.frame <= 13 && !checkTarget(1)) {
            this.player.heightOffset = 56;
        }

        if (this.frame >= 14 && this.frame <= 17 && !checkTarget(1)) {
            this.player.heightOffset = (17 - this.frame) * 14;
        }

        if (this.frame == 5 || this.frame == 11) {
            int xOffset = 20;
            if (this.facing == 0) {
                xOffset = -20;
            }

            if (!checkTarget(1)) {
                GameScreen2.addEffect((short)16, 0, this.posX, this.player.y - this.player.height / 2 - 10 - this.player.heightOffset, this.facing, this.owner);
                GameScreen2.addEffect((short)16, 1, this.posX + xOffset, this.player.y - this.player.height / 2 - 10 - this.player.heightOffset, this.facing, this.owner);
            }
        }

        if (!checkTarget(3) && (this.frame == 6 || this.frame == 12)) {
            shake(5, 5, 10, true);
            byte handId = 0;
            // handId 2 is used when the player stands left of the target, otherwise 0.
            // updateAimShot and updateRaid use the same rule.
            if (this.player.x < this.target.x) {
                handId = 2;
            }

            int xOffset = 18;
            if (this.facing == 0) {
                xOffset = -18;
            }

            GameScreen2.addEffect((short)27, 2, this.player.x + xOffset, this.player.y - this.player.heightOffset - this.player.height / 2, this.target.id, this.target.type, handId, this.owner);
        }

        // Elevation is reset before finishing so the player is not left raised.
        if (this.frame >= this.duration && this.bullets.size() == 0) {
            if (!checkTarget(1)) {
                this.player.heightOffset = 0;
            }

            GameScreen2.addEffect((short)1, 0, this.targetX, this.targetY, this.facing, this.owner);
            finish();
        }
    }

    private void updateAimShot() {
        if (this.frame == 1 && !checkTarget(1)) {
            GameScreen2.addEffect((short)30, 0, this.player.x, this.player.y - this.player.height / 2, 300, this.facing, this.owner);
        }

        if (this.frame == 11) {
            int xOffset = 20;
            if (this.facing == 0) {
                xOffset = -20;
            }

            if (!checkTarget(1)) {
                GameScreen2.addEffect((short)16, 0, this.posX, this.player.y - this.player.height / 2 - 10, this.facing, this.owner);
                GameScreen2.addEffect((short)16, 1, this.posX + xOffset, this.player.y - this.player.height / 2 - 10, this.facing, this.owner);
            }
        }

        if (!checkTarget(3) && this.frame == 12) {
            byte handId = 0;
            if (this.player.x < this.target.x) {
                handId = 2;
            }

            int xOffset = 18;
            if (this.facing == 0) {
                xOffset = -18;
            }

            GameScreen2.addEffect((short)27, 0, this.player.x + xOffset, this.player.y - this.player.heightOffset - this.player.height / 2, this.target.id, this.target.type, handId, this.owner);
        }

        if (this.frame >= this.duration && this.bullets.size() == 0) {
            GameScreen2.addEffect((short)1, 0, this.targetX, this.targetY, this.facing, this.owner);
            finish();
        }
    }

    private void updateRaid() {
        if (this.frame == 7 && !checkTarget(1)) {
            GameScreen2.addEffect((short)30, 0, this.player.x, this.player.y - this.player.height, 250, this.facing, this.owner);
        }

        if (this.frame == 4 || this.frame == 16) {
            if (!checkTarget(1)) {
                int xOffset = 20;
                if (this.facing == 0) {
                    xOffset = -20;
                }

                if (!checkTarget(1)) {
                    GameScreen2.addEffect((short)16, 0, this.posX, this.player.y - this.player.height / 2 - 10, this.facing, this.owner);
                    GameScreen2.addEffect((short)16, 1, this.posX + xOffset, this.player.y - this.player.height / 2 - 10, this.facing, this.owner);
                }
            }
        }

        if (!checkTarget(3) && (this.frame == 5 || this.frame == 17)) {
            byte handId = 0;
            if (this.player.x < this.target.x) {
                handId = 2;
            }

            int xOffset = 18;
            if (this.facing == 0) {
                xOffset = -18;
            }

            GameScreen2.addEffect((short)27, 1, this.player.x + xOffset, this.player.y - this.player.heightOffset - this.player.height / 2, this.target.id, this.target.type, handId, this.owner);
        }

        if (this.frame >= this.duration && this.bullets.size() == 0) {
            GameScreen2.addEffect((short)1, 0, this.targetX, this.targetY, this.facing, this.owner);
            finish();
        }
    }

    private void updateSalvo() {
        if (this.frame == 5) {
            int xOffset = 20;
            if (this.facing == 0) {
                xOffset = -20;
            }

            this.applyHitReaction(0, this.target);
            if (!checkTarget(2)) {
                GameScreen2.addEffect((short)10, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
                GameScreen2.addEffect((short)93, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
            }

            if (!checkTarget(1)) {
                GameScreen2.addEffect((short)16, 1, this.posX + xOffset, this.player.y - this.player.height / 2 - 10 + 5, this.facing, this.owner);
            }
        }

        if (this.frame == 10) {
            int xOffset = 30;
            if (this.facing == 0) {
                xOffset = -30;
            }

            this.applyHitReaction(0, this.target);
            if (!checkTarget(2)) {
                GameScreen2.addEffect((short)10, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
                GameScreen2.addEffect((short)93, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
            }

            if (!checkTarget(1)) {
                GameScreen2.addEffect((short)16, 2, this.posX + xOffset, this.player.y - this.player.height / 2 + 5, this.facing, this.owner);
            }
        }

        if (this.frame == 15) {
            int xOffset = 20;
            if (this.facing == 0) {
                xOffset = -20;
            }

            this.applyHitReaction(1, this.target);
            if (!checkTarget(2)) {
                GameScreen2.addEffect((short)19, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
                GameScreen2.addEffect((short)93, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
            }

            if (!checkTarget(1)) {
                GameScreen2.addEffect((short)16, 1, this.posX + xOffset, this.player.y - this.player.height / 2 - 10 + 5, this.facing, this.owner);
            }
        }

        if (this.frame >= this.duration) {
            finish();
        }
    }

    private void updateRetreat() {
        // This call keeps going after finish(), so the velocity below is still set on the
        // finishing tick. Input is unlocked only for the local player.
        if (this.frame >= this.duration || checkTarget(1)) {
            finish();
            if (this.player == GameScreen2.gameData) {
                GameScreen2.setCameraLocked(false);
            }
        }

        // The player dashes at three times its speed in the facing direction until phase 7, then
        // stops, and the hit lands at phase 7.
        if (this.frame < 7) {
            if (this.facing == 0) {
                this.player.dx = -this.player.speed * 3;
            } else {
                this.player.dx = this.player.speed * 3;
            }
        } else {
            this.player.dx = 0;
        }

        if (this.frame == 7) {
            this.applyHitReaction(1, this.target);
            int xOffset = 20;
            if (this.facing == 0) {
                xOffset = -20;
            }

            GameScreen2.addEffect((short)1, 0, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomRange(0, this.target.height / 4 * 3), this.facing, this.owner);
            GameScreen2.addEffect((short)93, 0, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomRange(0, this.target.height / 4 * 3), this.facing, this.owner);
            GameScreen2.addEffect((short)0, 0, this.player.x + xOffset, this.player.y - this.player.height / 2 + 2, this.facing, this.owner);
        }
    }

    private void updateCharge() {
        if (this.frame < this.duration && !checkTarget(1)) {
            if (this.frame < 6) {
                if (this.facing == 0) {
                    this.player.dx = -this.player.speed * 3;
                } else {
                    this.player.dx = this.player.speed * 3;
                }

                // An afterimage is dropped on each odd phase during the dash, half a velocity step
                // behind the player.
                if (this.frame % 2 == 1) {
                    Particle afterimage = new Particle(this.player.x - this.player.dx / 2, this.player.y);
                    this.bullets.add(afterimage);
                }
            } else {
                this.player.dx = 0;
            }

            int index;
            for (index = 0; index < this.bullets.size(); ++index) {
                Particle afterimage = (Particle)this.bullets.get(index);
                ++afterimage.age;
                // age/2 >= 3 drops an afterimage once its age reaches 6.
                if (afterimage.age / 2 >= 3) {
                    this.bullets.remove(afterimage);
                    --index;
                }
            }

            if (this.frame == 6) {
                this.applyHitReaction(2, this.target);
                int xOffset = 20;
                if (this.facing == 0) {
                    xOffset = -20;
                }

                GameScreen2.addEffect((short)8, 0, this.target.x, this.target.y - this.player.height / 2, this.facing, this.owner);
                GameScreen2.addEffect((short)0, 0, this.player.x + xOffset, this.player.y - this.player.height / 2 + 2, this.facing, this.owner);
            }
        } else {
            finish();
            if (this.player == GameScreen2.gameData) {
                GameScreen2.setCameraLocked(false);
            }
        }

    }

    private void updateSpawner() {
        // The aim point follows the anchor, 20 units toward the player's current direction, every
        // tick.
        if (!checkTarget(1)) {
            if (this.player.direction == 0) {
                this.posX = this.anchorX - 20;
            } else {
                this.posX = this.anchorX + 20;
            }
        }

        int index;
        Projectile shot;
        Actor actor;
        // Spawns happen every third phase after 5. Stages 55 and 31 start at phase 6; the others
        // start at phase 12, the first multiple of 3 that is at least 10.
        if (this.frame > 5 && (this.animationId == 55 || this.animationId == 31 || this.frame >= 10) && this.frame % 3 == 0 && this.frame <= this.duration) {
            if (this.spawnIndex < this.targetList.size()) {
                ItemData entry = (ItemData)this.targetList.get(this.spawnIndex);
                ++this.spawnIndex;
                if (entry != null && (actor = Actor.find((int)entry.id, entry.type)) != null) {
                    // Shots aim at half the actor's height, or at 20 above its top on stages 56,
                    // 191 and 223.
                    int lift = actor.height / 2;
                    if (this.animationId == 56 || this.animationId == 191 || this.animationId == 223) {
                        lift = actor.height + 20;
                    }

                    shot = computeStep(actor.x - this.posX, actor.y - lift - this.posY, new Projectile());
                    shot.target = actor;
                    this.bullets.add(shot);
                }
            } else if (this.animationId == 223 && !GameScreen.lowGraphics) {
                // On stage 223, random filler shots continue once the group is used up, unless low
                // detail is set.
                shot = computeStep(MathUtil.randomSpread(100), -50 + MathUtil.randomSpread(60), new Projectile());
                this.bullets.add(shot);
            }
        }

        for (index = 0; index < this.bullets.size(); ++index) {
            shot = (Projectile)this.bullets.get(index);
            shot.update();
            if (shot.age >= shot.arrivalAge) {
                if (this.animationId == 31) {
                    GameScreen2.addEffect((short)38, 0, shot.x, shot.y, this.facing, this.owner);
                } else if (this.animationId == 55) {
                    GameScreen2.addEffect((short)41, 0, shot.x, shot.y, this.facing, this.owner);
                } else if (this.animationId == 56 || this.animationId == 191 || this.animationId == 191 || this.animationId == 223) {
                    shake(5, 5, 10, true);
                    int variant = 0;
                    if (this.animationId == 191) {
                        variant = 1;
                    } else if (this.animationId == 223) {
                        variant = 2;
                    }

                    // A shot with a target plays its effect on that actor, 20 above its top;
                    // targetless shots play it where they land.
                    if (shot.target == null) {
                        GameScreen2.addEffect((short)39, variant, shot.x, shot.y, this.facing, this.owner);
                    } else {
                        GameScreen2.addEffect((short)39, variant, shot.target.x, shot.target.y - shot.target.height - 20, shot.target.id, shot.target.type, (byte)0, this.owner);
                    }
                }

                GameScreen2.addEffect((short)93, 1, shot.x, shot.y, this.facing, this.owner);
                this.bullets.remove(shot);
                --index;
            }
        }

        // Uses a strict comparison, so the last shot spawned at lastStep gets at least one more
        // tick before finishing.
        if (this.frame > this.duration && this.bullets.size() == 0) {
            finish();
        }
    }

    private void updateRing() {
        if (!checkTarget(1)) {
            if (this.player.direction == 0) {
                this.posX = this.anchorX - 20;
            } else {
                this.posX = this.anchorX + 20;
            }
        }

        int index;
        // The centre shot spawns at phase 10 with no target, so its impact uses variant 3.
        if (this.frame == 10) {
            index = -(this.player.height + 50);
            Projectile centre = computeStep(0, index, new Projectile());
            this.bullets.add(centre);
        }

        Projectile shot;
        if (this.frame >= 10 && this.frame <= 19) {
            int ringHeight = this.player.height + 50;
            // Ten ring shots, one per phase from 10 to 19, are spaced 36 degrees apart on an
            // ellipse 100 wide and 30 tall, using trig scaled by 1000. At phase 12 the angle is 72
            // degrees. index is reused here as the x offset.
            index = 100 * MathUtil.cosScaled((this.frame - 10) * 360 / 10) / 1000;
            int ringY = -ringHeight + 30 * MathUtil.sinScaled((this.frame - 10) * 360 / 10) / 1000;
            shot = new Projectile();
            shot = computeStepFrom(index, ringY, shot, this.posX, this.posY, index - this.posX, ringY - this.posY);
            // Ring shots keep the player as target, which selects impact variant 2.
            shot.target = this.player;
            this.bullets.add(shot);
        }

        for (index = 0; index < this.bullets.size(); ++index) {
            shot = (Projectile)this.bullets.get(index);
            shot.update();
            if (shot.age >= shot.arrivalAge) {
                shake(5, 5, 10, true);
                int variant = 2;
                if (shot.target == null) {
                    variant = 3;
                }

                GameScreen2.addEffect((short)39, variant, shot.x, shot.y, this.facing, this.owner);
                GameScreen2.addEffect((short)93, 1, shot.x, shot.y, this.facing, this.owner);
                this.bullets.remove(shot);
                --index;
            }
        }

        if (this.frame > this.duration && this.bullets.size() == 0) {
            // After the last ring shot lands, every group actor that can still be found gets the
            // closing burst, sent with that actor as owner.
            for (index = 0; index < this.targetList.size(); ++index) {
                ItemData entry = (ItemData)this.targetList.get(index);
                Actor actor;
                if (entry != null && (actor = Actor.find((int)entry.id, entry.type)) != null) {
                    GameScreen2.addEffect((short)42, 0, actor.x, actor.y - actor.height / 2, this.facing, actor);
                    GameScreen2.addEffect((short)41, 0, actor.x, actor.y - actor.height / 2, this.facing, actor);
                    GameScreen2.addEffect((short)8, 0, actor.x, actor.y - actor.height / 2, this.facing, actor);
                    GameScreen2.addEffect((short)108, 8, actor.x, actor.y - actor.height / 2, this.facing, actor);
                }
            }

            finish();
        }

    }

// Boss action sequencer: drives the timing of attack effects.
    // Per-shot offsets, indexed by (step - 2) / 2.
    /**
     * Holds in-flight projectiles, and in updateSparks it holds Particle objects instead, so each
     * update method must cast to the type it stores.
     */
    /**
     * Particles for animations 212 and 301 and for updateEmberHit; these methods wait for this
     * list to empty before finishing.
     */

    /**
     * Every fifth step after step 4 hits the target, so with step counting up that is steps 5, 10,
     * 15 and so on. The finish check comes first, so no hit is spawned on or after the last step.
     */
    private void playCastEffect() {
        if (this.frame >= this.duration) {
            this.finish();
        } else if (this.frame > 4 && this.frame % 5 == 0 && !this.checkTarget(2)) {
            if ((this.animationId == 16)) {
                this.applyHitReaction(0, this.target);
                // The spawn point is spread 15 either side of target.x and raised up to three
                // quarters of the target's height. For example, a height of 40 gives 40 / 4 * 3 =
                // 30.
                GameScreen2.addEffect((short) 3, 0, this.target.x + MathUtil.spread(15), this.target.y - MathUtil.between(0, this.target.height / 4 * 3), this.facing, this.owner);
            } else if (this.animationId == 51) {
                this.applyHitReaction(1, this.target);
                GameScreen2.addEffect((short) 1, 0, this.target.x + MathUtil.spread(15), this.target.y - MathUtil.between(0, this.target.height / 4 * 3), this.facing, this.owner);
            }
            // Type 93 spawns on every hit whatever the animation, even when neither the 16 nor the
            // 51 branch ran.
            GameScreen2.addEffect((short) 93, 1, this.target.x + MathUtil.spread(15), this.target.y - MathUtil.between(0, this.target.height / 4 * 3), this.facing, this.owner);
        }
    }

    /**
     * Pushes the player by the input vector each step until the step runs out or checkTarget(1) is
     * true. On a normal finish it clears the push and lands the hit in front of the player.
     */
    private void updateMountedEffect() {
        if (this.frame >= this.duration || this.checkTarget(1)) {
            // The player state is reset only when checkTarget(1) is false. When it is true the
            // push values are left as they are and only finish() runs.
            if (!this.checkTarget(1)) {
                this.player.knockback = 0;
                this.player.dy = 0;
                this.player.flag = false;
                if (this.player.controller != null) {
                    this.player.controller.setMode((byte) 0);
                }
            }

            // Offset of 30 in front of the player; facing 0 flips it to the left side.
            int sx = 30;
            if (this.facing == 0) {
                sx = -30;
            }

            if (!this.checkTarget(1)) {
                if ((this.animationId == 29)) {
                    this.applyHitReaction(2, this.target);
                    GameScreen2.addEffect((short) 26, 0, this.player.x + sx, this.player.y - 5, this.facing, this.owner);
                } else {
                    GameScreen2.addEffect((short) 19, 0, this.player.x + sx, this.player.y - this.player.height / 2, this.facing, this.owner);
                    this.applyHitReaction(1, this.target);
                }

                GameScreen2.addEffect((short) 93, 0, this.player.x + sx, this.player.y - this.player.height / 2, this.facing, this.owner);
            }

            this.finish();
        } else {
            this.player.knockback = this.pushX;
            this.player.dy = this.pushY;
            // The move is checked against the tile at the destination. If that tile is blocked the
            // push is zeroed for this step instead of being cut short.
            if (TileMap.isSolid(GameScreen.tileMap.tileAt(this.player.x + this.player.knockback, this.player.y + this.player.dy))) {
                this.player.knockback = 0;
                this.player.dy = 0;
            }
        }
    }

    /**
     * Finishes only when the step limit is reached and no shot is still in flight. Shots already
     * in the list keep updating in the same call after finish().
     */
    private void updateAnchorShot() {
        if (this.frame >= this.duration && this.bullets.size() == 0) {
            this.finish();
        }

        Projectile shot;
        int i = 0;
        // Manual index loop so shots can be removed while iterating. The --i undoes the ++i so the
        // element moved into slot i is not skipped.
        while (i < this.bullets.size()) {
            shot = (Projectile) this.bullets.get(i);
            shot.update();
            if (shot.age >= shot.arrivalAge) {
                if ((shot.kind == 0)) {
                    // Kinds 0 and 1 spawn the same pair of effects at the base point, not at the
                    // shot's position.
                    GameScreen2.addEffect((short) 1, 0, this.targetX + MathUtil.spread(20), this.targetY + MathUtil.spread(20), this.facing, this.owner);
                    GameScreen2.addEffect((short) 35, 0, this.targetX, this.targetY, this.facing, this.owner);
                } else if ((shot.kind == 1)) {
                    GameScreen2.addEffect((short) 1, 0, this.targetX + MathUtil.spread(20), this.targetY + MathUtil.spread(20), this.facing, this.owner);
                    GameScreen2.addEffect((short) 35, 0, this.targetX, this.targetY, this.facing, this.owner);
                }

                this.bullets.remove(shot);
                --i;
            }
            ++i;
        }

        // Only one shot is fired, at step 3, aimed from the anchor toward the base point.
        if ((this.frame == 3)) {
            shot = new Projectile();
            shot = this.computeStep(this.targetX - this.anchorX, this.targetY - this.anchorY, shot);
            shot.kind = 1;
            GameScreen2.addEffect((short) 1, 0, this.anchorX, this.anchorY, this.facing, this.owner);
            this.bullets.add(shot);
        }
    }

    /**
     * The && binds tighter than ||, so checkTarget(1) finishes the effect even while shots are
     * still in the list.
     */
    private void updateBeams() {
        if (this.frame >= this.duration && this.bullets.size() == 0 || this.checkTarget(1)) {
            this.finish();
        }

        Projectile shot;
        int sx;
        int i = 0;
        while (i < this.bullets.size()) {
            shot = (Projectile) this.bullets.get(i);
            shot.update();
            if (shot.age >= shot.arrivalAge) {
                // Every landing shot shakes the screen, whatever its kind.
                this.shake(5, 5, 10, true);
                if ((shot.kind == 0)) {
                    GameScreen2.addEffect((short) 1, 0, shot.x + MathUtil.spread(20), shot.y + MathUtil.spread(20), this.facing, this.owner);
                    GameScreen2.addEffect((short) 35, 0, shot.x, shot.y, this.facing, this.owner);
                } else if ((shot.kind == 1)) {
                    GameScreen2.addEffect((short) 1, 0, shot.x + MathUtil.spread(20), shot.y + MathUtil.spread(20), this.facing, this.owner);
                    GameScreen2.addEffect((short) 35, 0, shot.x, shot.y, this.facing, this.owner);
                }

                this.bullets.remove(shot);
                --i;
            }
            ++i;
        }

        // flag is raised at steps 5 and 15 and lowered at 9 and 19, giving two four-step windows
        // around the moves at steps 7 and 17.
        if ((this.frame == 5 || this.frame == 15)) {
            this.player.flag = true;
        }

        // At step 7 the player is moved back by swing * 10 and dropped by 20 or 40. The anchor is
        // then recomputed so the muzzle effects follow the new position.
        if ((this.frame == 7)) {
            this.player.x -= this.dir * 10;
            this.player.y += MathUtil.randomStep(1, 2) * 20;
            // The anchor sits 6 above the player's middle and 30 in front. For example, y = 100
            // and height = 40 gives anchorY = 100 - 20 - 6 = 74.
            this.anchorY = this.player.y - this.player.height / 2;
            this.anchorX = this.player.x;
            this.anchorY -= 6;
            if (this.facing == 0) {
                this.anchorX -= 30;
            } else {
                this.anchorX += 30;
            }
        }

        if ((this.frame == 9 || this.frame == 19)) {
            this.player.flag = false;
        }

        // Step 17 returns the player to savedX and savedY, undoing the step 7 move.
        if ((this.frame == 17)) {
            this.player.x = this.savedX;
            this.player.y = this.savedY;
            this.anchorY = this.player.y - this.player.height / 2;
            this.anchorX = this.player.x;
            this.anchorY -= 6;
            if (this.facing == 0) {
                this.anchorX -= 30;
            } else {
                this.anchorX += 30;
            }
        }

        // Fires at steps 3, 10, 13 and 20; 13 is listed twice, which has no extra effect. No shot
        // is fired while checkTarget(3) is true.
        if ((this.frame == 3 || this.frame == 10 || this.frame == 13 || this.frame == 20 || this.frame == 13) && !this.checkTarget(3)) {
            sx = 30;
            if (this.facing == 0) {
                sx = -30;
            }

            shot = new Projectile();
            // Shots start 30 in front of the player's middle and aim at the target's middle; the
            // first two arguments are the difference between those points.
            shot = this.computeStepFrom(this.target.x - (this.player.x + sx), this.target.y - this.target.height / 2 - (this.player.y - this.player.height / 2), shot, this.player.x + sx, this.player.y - this.player.height / 2, this.target.x, this.target.y - this.target.height / 2);
            shot.kind = 1;
            GameScreen2.addEffect((short) 1, 0, this.anchorX, this.anchorY, this.facing, this.owner);
            this.bullets.add(shot);
        }

    }

    /**
     * Same schedule as updateBeams but shorter: the move is at step 7, the return at step 15 and
     * shots at 3, 10 and 13.
     */
    private void updateShortBeams() {
        if (this.frame >= this.duration && this.bullets.size() == 0 || this.checkTarget(1)) {
            this.finish();
        }

        Projectile shot;
        int sx;
        int i = 0;
        while (i < this.bullets.size()) {
            shot = (Projectile) this.bullets.get(i);
            shot.update();
            if (shot.age >= shot.arrivalAge) {
                this.shake(5, 5, 10, true);
                // Animation 192 uses its own landing effects for every shot. Otherwise the 108
                // effect is added only for the kind-2 shot fired at step 10.
                if ((this.animationId == 192)) {
                    GameScreen2.addEffect((short) 25, 4, shot.x + MathUtil.spread(20), shot.y + MathUtil.spread(20), this.facing, this.owner);
                    GameScreen2.addEffect((short) 108, 7, shot.x, shot.y, this.facing, this.owner);
                } else {
                    GameScreen2.addEffect((short) 1, 0, shot.x + MathUtil.spread(20), shot.y + MathUtil.spread(20), this.facing, this.owner);
                    if ((shot.kind == 2)) {
                        GameScreen2.addEffect((short) 108, 5, shot.x, shot.y, this.facing, this.owner);
                    }
                }

                GameScreen2.addEffect((short) 35, 0, shot.x, shot.y, this.facing, this.owner);
                this.bullets.remove(shot);
                --i;
            }
            ++i;
        }

        if ((this.frame == 5 || this.frame == 14)) {
            this.player.flag = true;
        }

        if ((this.frame == 7)) {
            this.player.x -= this.dir * 10;
            this.player.y += MathUtil.randomStep(1, 2) * 20;
            this.anchorY = this.player.y - this.player.height / 2;
            this.anchorX = this.player.x;
            this.anchorY -= 6;
            if (this.facing == 0) {
                this.anchorX -= 30;
            } else {
                this.anchorX += 30;
            }
        }

        // This runs before the flag check below, so at step 15 the player is put back and flag is
        // cleared in the same update.
        if ((this.frame == 15)) {
            this.player.x = this.savedX;
            this.player.y = this.savedY;
            this.anchorY = this.player.y - this.player.height / 2;
            this.anchorX = this.player.x;
            this.anchorY -= 6;
            if (this.facing == 0) {
                this.anchorX -= 30;
            } else {
                this.anchorX += 30;
            }
        }

        if ((this.frame == 9 || this.frame == 15)) {
            this.player.flag = false;
        }

        if ((this.frame == 3 || this.frame == 10 || this.frame == 13) && !this.checkTarget(3)) {
            sx = 30;
            if (this.facing == 0) {
                sx = -30;
            }

            shot = new Projectile();
            shot = this.computeStepFrom(this.target.x - (this.player.x + sx), this.target.y - this.target.height / 2 - (this.player.y - this.player.height / 2), shot, this.player.x + sx, this.player.y - this.player.height / 2, this.target.x, this.target.y - this.target.height / 2);
            shot.kind = 1;
            if ((this.frame == 10)) {
                shot.kind = 2;
            }

            GameScreen2.addEffect((short) 1, 0, this.anchorX, this.anchorY, this.facing, this.owner);
            this.bullets.add(shot);
        }

    }

    /**
     * Also clears player.flag on finish, with a null check, so the flag raised at step 2 does not
     * stay set.
     */
    private void updateFormationShots() {
        if (this.frame >= this.duration && this.bullets.size() == 0 || this.checkTarget(1)) {
            if (this.player != null) {
                this.player.flag = false;
            }
            this.finish();
        }

        Projectile shot;
        int i = 0;
        while (i < this.bullets.size()) {
            shot = (Projectile) this.bullets.get(i);
            shot.update();
            if (shot.age >= shot.arrivalAge) {
                this.shake(5, 5, 10, true);
                // Landing variant 4, or 3 for the kind-2 shots fired at steps 8 and 14.
                int impactVariant = 4;
                if ((shot.kind == 2)) {
                    impactVariant = 3;
                }

                GameScreen2.addEffect((short) 25, impactVariant, shot.x + MathUtil.spread(20), shot.y + MathUtil.spread(20), this.facing, this.owner);
                GameScreen2.addEffect((short) 108, 7, shot.x, shot.y, this.facing, this.owner);
                GameScreen2.addEffect((short) 35, 0, shot.x, shot.y, this.facing, this.owner);
                this.bullets.remove(shot);
                --i;
            }
            ++i;
        }

        int x;
        if ((this.frame == 2)) {
            this.player.flag = true;
        } else if ((this.frame == 15)) {
            this.player.flag = false;
        }

        // Fires on even steps from 4. row = (step - 2) / 2 indexes pointTable, so step 4 uses row 1
        // and row 0 is never reached. Once row runs past the table the method returns early, which
        // also skips the particle update below.
        if (this.frame > 3 && this.frame % 2 == 0 && !this.checkTarget(3)) {
            x = 25;
            int row;
            if ((row = (this.frame - 2) / 2) >= this.pointTable.length) {
                return;
            }

            if (this.facing == 0) {
                x = -25;
            }

            shot = new Projectile();
            // Only column 0 of each pointTable row is used, and it is added to both x and y.
            shot = this.computeStepFrom(this.player.x + this.pointTable[row][0] - this.target.x + x, this.player.y - this.player.height / 2 + this.pointTable[row][0] - (this.target.y - this.target.height / 2), shot, this.player.x + this.pointTable[row][0] + x, this.player.y - this.player.height / 2 + this.pointTable[row][0], this.target.x, this.target.y - this.target.height / 2);
            shot.kind = 1;
            if ((this.frame == 8 || this.frame == 14)) {
                shot.kind = 2;
            }

            GameScreen2.addEffect((short) 1, 0, this.player.x + this.pointTable[row][0] + x, this.player.y - this.player.height / 2 + this.pointTable[row][0] - 10, this.facing, this.owner);
            this.bullets.add(shot);
        }

        // Particle x is updated only once step > 4 * x, so particle 0 starts after step 0,
        // particle 1 after step 4, and so on.
        if ((this.animationId == 301)) {
            for (x = 0; x < this.particles.size(); ++x) {
                if ((this.frame > x << 2)) {
                    shot = (Projectile) this.particles.get(x);
                    shot.update();
                }
            }
        }
    }

    /**
     * bullets holds Particle objects here. Each one is removed once it is 4 updates old, and aging
     * goes on after finish() as well.
     */
    private void updateSparks() {
        if (this.frame >= this.duration) {
            this.finish();
        } else {
            if ((this.frame == 5)
                    && (this.animationId == 311)) {
                GameScreen2.addEffect((short) 174, 0,
                        this.target.x,
                        this.target.y,
                        this.facing, this.target);
            }
            // Hits land every fifth step from 5. Animations 221 and 311 choose random variants
            // half the time and add the 108 effect on every hit, while others add it only at step
            // 10.
            if (this.frame > 4 && this.frame % 5 == 0 && this.target != null) {
                this.shake(5, 5, 10, true);
                this.applyHitReaction(1, this.target);
                int variant = 1;
                if ((this.animationId == 221 || this.animationId == 311) && MathUtil.nextInt(2) == 0) {
                    variant = 3;
                }
                GameScreen2.addEffect((short) 38, variant, this.target.x + MathUtil.spread(15), this.target.y - MathUtil.between(0, this.target.height / 4 * 3), this.facing, this.owner);
                if (this.frame == 10 || this.animationId == 221 || this.animationId == 311) {
                    int hitVariant = 3;
                    if (this.animationId == 221 || this.animationId == 311) {
                        if (MathUtil.nextInt(2) == 0) {
                            hitVariant = 8;
                        }
                    }
                    GameScreen2.addEffect((short) 108, hitVariant, this.target.x + MathUtil.spread(15), this.target.y - MathUtil.between(0, this.target.height / 4 * 3), this.facing, this.owner);
                }
            }

            // The extra spark every third step from 6 applies only to animations 189, 221 and 311;
            // 221 and 311 swap type 38 for 138 half the time.
            if ((this.animationId == 189 || this.animationId == 221 || this.animationId == 311) && this.frame > 4 && this.frame % 3 == 0 && this.target != null) {
                int sparkType = 38;
                if ((this.animationId == 221 || this.animationId == 311) && MathUtil.nextInt(2) == 0) {
                    sparkType = 138;
                }

                GameScreen2.addEffect((short) sparkType, 2, this.target.x + MathUtil.spread(15), this.target.y - MathUtil.between(0, this.target.height / 4 * 3), this.facing, this.owner);
            }

            // No particles are added while the game is paused, but the existing ones still age in
            // the loop below.
            if (this.player != null && !GameScreen.lowGraphics) {
                int sparkX = this.anchorX - 20;
                if (this.facing == 0) {
                    sparkX = this.anchorX + 20;
                }

                // Vertical spread is half the player's height, falling back to 25 when the height
                // is 1 or less.
                int spreadY = 25;
                if (this.player.height > 1) {
                    spreadY = this.player.height / 2;
                }

                Particle p = new Particle(sparkX + MathUtil.spread(20), this.anchorY + MathUtil.spread(spreadY));
                if ((this.animationId == 221 || this.animationId == 311) && MathUtil.nextInt(2) == 0) {
                    p.kind = 1;
                }

                this.bullets.add(p);
            }
        }

        int i = 0;
        Particle p;
        while (i < this.bullets.size()) {
            p = (Particle) this.bullets.get(i);
            p.age++;
            if (p.age >= 4) {
                this.bullets.remove(p);
                --i;
            }
            ++i;
        }

    }

    /**
     * From step 4 a roster entry is taken every even step. A null entry, or one whose Actor cannot
     * be found, still uses up its index.
     */
    private void updateShakingVolley() {
        ItemData entry;
        if (this.frame >= 4) {
            // Half the steps give the player a random variant in the spread(2) range. On finish
            // the variant is reset to 0.
            if (this.player != null && MathUtil.nextInt(2) == 0) {
                this.player.shakeX = MathUtil.spread(2);
                this.lastShakeX = this.player.shakeX;
            }

            if (this.frame % 2 == 0 && this.spawnIndex < this.targetList.size()) {
                entry = (ItemData) this.targetList.get(this.spawnIndex);
                ++this.spawnIndex;
                if (entry != null) {
                    Actor actor;
                    if ((actor = Actor.find((int) entry.id, entry.type)) != null) {
                        Projectile shot = new Projectile();
                        // The aim subtracts the player's half height from the actor's y, not the
                        // actor's own.
                        shot = this.computeStep(actor.x - this.anchorX, actor.y - this.player.height / 2 - this.anchorY, shot);
                        shot.kind = MathUtil.nextInt(6);
                        this.bullets.add(shot);
                    }
                }
            }
        }

        if (this.frame >= this.duration && this.bullets.size() == 0) {
            if (this.player != null) {
                this.player.shakeX = 0;
            }

            this.finish();
        }

        Projectile shot;
        int i = 0;
        while (i < this.bullets.size()) {
            shot = (Projectile) this.bullets.get(i);
            shot.update();
            if (shot.age >= shot.arrivalAge) {
                // Only animations 49 and 50 add their own landing effect; type 93 variant 2 is
                // spawned for every landing.
                if ((this.animationId == 49)) {
                    GameScreen2.addEffect((short) 1, 0, shot.x, shot.y, this.facing, this.owner);
                } else if ((this.animationId == 50)) {
                    GameScreen2.addEffect((short) 35, 0, shot.x, shot.y, this.facing, this.owner);
                }

                GameScreen2.addEffect((short) 93, 2, shot.x, shot.y, this.facing, this.owner);
                this.bullets.remove(shot);
                --i;
            }
            ++i;
        }

    }

    private void updateSteadyHits() {
        // Hits every fifth step, including step 0, but only while the target has a positive
        // height.
        if (this.target != null && this.target.height > 0 && this.frame % 5 == 0) {
            int strength = 0;
            if ((this.animationId == 33)) {
                strength = 2;
                if (!this.checkTarget(2)) {
                    GameScreen2.addEffect((short) 8, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
                }
            }

            this.applyHitReaction(strength, this.target);
            if (!this.checkTarget(1)) {
                int sx = 28;
                if (this.player.facing == 0) {
                    sx = -28;
                }

                if ((this.animationId == 176)) {
                    // Animation 176 uses the player's own facing and shifts the start by swing *
                    // 8. The height / 3 << 1 term places it at two thirds of the player's height.
                    GameScreen2.addEffect((short) 114, 0, this.player.x + sx - (this.dir << 3), this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 5, this.player.facing, this.owner);
                    GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.offsetY - this.target.height / 2, this.facing, this.owner);
                } else {
                    GameScreen2.addEffect((short) 25, strength, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.facing, this.owner);
                    GameScreen2.addEffect((short) 93, 0, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.facing, this.owner);
                }
            }
        }

        if (this.frame >= this.duration) {
            if ((this.animationId == 176) && !this.checkTarget(1)) {
                GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.offsetY - this.target.height / 2, this.facing, this.owner);
            }

            this.finish();
        }

    }

    /**
     * Five ticks at steps 0, 5, 10 and 15, a timed effect at step 20 with 450 passed in, then one
     * heavy hit at step 32.
     */
    private void updateSummon() {
        int sx;
        if (this.frame < 20 && this.frame % 5 == 0) {
            sx = 28;
            if (this.facing == 0) {
                sx = -28;
            }

            if (!this.checkTarget(2)) {
                Effect3.forceStun(-6, this.target);
                if (this.target.kind == 1 && this.target.mode != 4) {
                    this.target.mode = 3;
                }

                // The target's mark is raised by half the player's height, not the target's.
                GameScreen2.addEffect((short) 8, 0, this.target.x,
                        this.target.y - this.player.height / 2,
                        this.facing, this.owner);
            }

            if (!this.checkTarget(1)) {
                GameScreen2.addEffect((short) 25, 2,
                        this.player.x + sx,
                        this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10,
                        this.facing, this.owner);
            }
        }

        int particleOffset;
        if ((this.frame == 20)) {
            particleOffset = -15;
            if (this.facing == 0) {
                particleOffset = 15;
            }

            GameScreen2.addEffect((short) 171, 0, this.anchorX + particleOffset, this.anchorY, 450, this.facing, this.owner);
        }

        if ((this.frame == 32)) {
            this.shake(5, 5, 10, true);
            this.applyHitReaction(2, this.target);
            sx = 28;
            if (this.facing == 0) {
                sx = -28;
            }

            if (!this.checkTarget(2)) {
                GameScreen2.addEffect((short) 8, 0, this.target.x,
                        this.target.y - this.player.height / 2,
                        this.facing, this.owner);
            }

            if (!this.checkTarget(1)) {
                GameScreen2.addEffect((short) 54, 2,
                        this.player.x + sx,
                        this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10,
                        this.facing, this.owner);
            }
        }

        if (this.frame >= this.duration) {
            this.finish();
        }

    }

    /**
     * Step 4 is a tick and step 5 starts a timed effect with 150 passed in. Animations 83, 180 and
     * 212 then add their hits at their own steps.
     */
    private void updateEffectPhase() {
        int sx;
        int particleOffset;
        if (this.frame == 4) {
            sx = 28;
            if (this.facing == 0) {
                sx = -28;
            }

            if (!this.checkTarget(2)) {
                Effect3.forceStun(-6, this.target);
                if (this.target.kind == 1 && this.target.mode != 4) {
                    this.target.mode = 3;
                }

                GameScreen2.addEffect((short) 8, 0, this.target.x,
                        this.target.y - this.player.height / 2,
                        this.facing, this.owner);
            }

            if (!this.checkTarget(1)) {
                GameScreen2.addEffect((short) 25, 2,
                        this.player.x + sx,
                        this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10,
                        this.facing, this.owner);
            }
        }

        if ((this.frame == 5)) {
            particleOffset = -15;
            if (this.facing == 0) {
                particleOffset = 15;
            }

            GameScreen2.addEffect((short) 30, 0, this.anchorX + particleOffset, this.anchorY, 150, this.facing, this.owner);
        }

        if ((this.animationId == 83)) {
            if (this.frame == 15) {
                this.shake(5, 5, 10, true);
                this.applyHitReaction(2, this.target);
                sx = 28;
                if (this.facing == 0) {
                    sx = -28;
                }

                if (!this.checkTarget(2)) {
                    GameScreen2.addEffect((short) 8, 0, this.target.x, this.target.y - this.player.height / 2, this.facing, this.owner);
                    GameScreen2.addEffect((short) 108, 0, this.target.x, this.target.y - this.player.height / 2, this.facing, this.owner);
                }

                if (!this.checkTarget(1)) {
                    GameScreen2.addEffect((short) 25, 2, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.facing, this.owner);
                    GameScreen2.addEffect((short) 54, 0, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.facing, this.owner);
                }
            }
        } else if ((this.animationId == 180)) {
            if (this.frame == 13 || this.frame == 17) {
                this.shake(5, 5, 10, true);
                this.applyHitReaction(2, this.target);
                sx = 28;
                if (this.facing == 0) {
                    sx = -28;
                }

                if (!this.checkTarget(2)) {
                    GameScreen2.addEffect((short) 8, 0, this.target.x, this.target.y - this.player.height / 2, this.facing, this.owner);
                    GameScreen2.addEffect((short) 108, 0, this.target.x, this.target.y - this.player.height / 2, this.facing, this.owner);
                }

                if (!this.checkTarget(1)) {
                    GameScreen2.addEffect((short) 25, 2, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.facing, this.owner);
                    // The first hit at step 13 uses variant 7 and the second at step 17 uses
                    // variant 6; animation 212 uses 9 for its second hit.
                    GameScreen2.addEffect((short) 54, this.frame == 13 ? 7 : 6, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.facing, this.owner);
                }
            }
        } else if ((this.animationId == 212)) {
            int i = 0;
            while (i < this.particles.size()) {
                Particle p = (Particle) this.particles.get(i);
                p.update();
                if (p.age >= p.lifetime) {
                    this.particles.remove(p);
                    --i;
                }
                ++i;
            }

            if (this.frame < this.duration && this.frame % 3 == 0 && !GameScreen.lowGraphics) {
                Particle p = new Particle();
                p.x = this.anchorX + MathUtil.spread(15);
                p.y = this.anchorY + 15 + MathUtil.spread(5);
                p.vx = MathUtil.spread(2);
                p.vy = -MathUtil.between(1, 4);
                p.lifetime = MathUtil.between(10, 14);
                this.particles.add(p);
            }

            if (this.frame == 13 || this.frame == 17) {
                this.shake(5, 5, 10, true);
                this.applyHitReaction(2, this.target);
                particleOffset = 28;
                if (this.facing == 0) {
                    particleOffset = -28;
                }

                if (!this.checkTarget(2)) {
                    GameScreen2.addEffect((short) 8, 0, this.target.x, this.target.y - this.player.height / 2, this.facing, this.owner);
                    GameScreen2.addEffect((short) 108, 0, this.target.x, this.target.y - this.player.height / 2, this.facing, this.owner);
                }

                if (!this.checkTarget(1)) {
                    GameScreen2.addEffect((short) 25, 2, this.player.x + particleOffset, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.facing, this.owner);
                    GameScreen2.addEffect((short) 54, this.frame == 13 ? 7 : 9, this.player.x + particleOffset, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.facing, this.owner);
                }
            }
        }

        // Animation 212 waits for its rising particles to die out before finishing. Other
        // animations finish as soon as the step reaches duration.
        if (this.frame >= this.duration && (this.animationId != 212 || this.particles.size() == 0)) {
            this.finish();
        }

    }

    /**
     * Timed effect at step 1, the main hit at 10 and a follow-up at 14, with rising particles
     * every third step until duration.
     */
    private void updateEmberHit() {
        if (this.frame >= this.duration && this.particles.size() == 0) {
            this.finish();
        }

        int particleOffset;
        if ((this.frame == 1)) {
            particleOffset = -15;
            if (this.facing == 0) {
                particleOffset = 15;
            }

            GameScreen2.addEffect((short) 171, 0, this.anchorX + particleOffset, this.anchorY, 450, this.facing, this.owner);
        }

        int sx;
        if ((this.frame == 10)) {
            this.shake(5, 5, 10, true);
            this.applyHitReaction(2, this.target);
            sx = 28;
            if (this.facing == 0) {
                sx = -28;
            }

            if (!this.checkTarget(2)) {
                GameScreen2.addEffect((short) 8, 0, this.target.x, this.target.y - this.player.height / 2, this.facing, this.owner);
                GameScreen2.addEffect((short) 108, 5, this.target.x, this.target.y - this.player.height / 2, this.facing, this.owner);
            }

            if (!this.checkTarget(1)) {
                GameScreen2.addEffect((short) 54, 5, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.facing, this.owner);
            }

            // Type 119 spawns whatever checkTarget returns, swing * 20 to the side of the player.
            GameScreen2.addEffect((short) 119, 3, this.player.x + this.dir * 20, this.player.y - this.player.height / 2 + 2, this.facing, this.owner);
        }

        if ((this.frame == 14)) {
            sx = 28;
            if (this.facing == 0) {
                sx = -28;
            }

            if (!this.checkTarget(1)) {
                GameScreen2.addEffect((short) 54, 6, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.facing, this.owner);
            }
        }

        int i = 0;
        Particle p;
        while (i < this.particles.size()) {
            p = (Particle) this.particles.get(i);
            p.update();
            if (p.age >= p.lifetime) {
                this.particles.remove(p);
                --i;
            }
            ++i;
        }

        // Particles are created after the update loop, so a new one is first updated on the next
        // call.
        if (this.frame < this.duration && this.frame % 3 == 0 && !GameScreen.lowGraphics) {
            p = new Particle();
            p.x = this.anchorX + MathUtil.spread(15);
            p.y = this.anchorY + 15 + MathUtil.spread(5);
            p.vx = MathUtil.spread(2);
            p.vy = -MathUtil.between(1, 4);
            // Each particle lives 10 to 14 updates; the effect finishes only after the last one is
            // removed.
            p.lifetime = MathUtil.between(10, 14);
            this.particles.add(p);
        }
    }

   private void updateTargetSparks() {
      // Finishing waits until emission has stopped and every live particle has expired, so the
      // last drops still spawn their effects. The loop below still runs in the same call after
      // finish().
      if (this.frame >= this.duration && this.particles.size() == 0) {
         this.finish();
      }

      // Particles are removed while iterating, so the index steps back after each removal to avoid
      // skipping the element that slides into the freed slot.
      for (int i = 0; i < this.particles.size(); i++) {
         Particle p = (Particle) this.particles.get(i);
         p.update();
         if (p.age >= p.lifetime) {
            int value = MathUtil.randomInt(3) + 1;
            // Boss type 274 always takes the value-2 branch. Every other type picks value 1, 2 or
            // 3 with equal odds.
            if (this.animationId == 274) {
               value = 2;
            }

            if (value == 2) {
               GameScreen2.addEffect((short) 71, 0, p.x, p.y, this.facing, this.owner);
               // With one chance in four, a value-2 drop also spawns effect 108 with variant 4.
               // For values 1 and 3 the extra effect uses variant 3 or 8.
               if (MathUtil.randomInt(4) == 0) {
                  GameScreen2.addEffect((short) 108, 4, p.x, p.y, this.facing, this.owner);
               }
            } else {
               GameScreen2.addEffect((short) 38, value, p.x, p.y, this.facing, this.owner);
               if (MathUtil.randomInt(4) == 0) {
                  if (value == 1) {
                     GameScreen2.addEffect((short) 108, 3, p.x, p.y, this.facing, this.owner);
                  } else {
                     GameScreen2.addEffect((short) 108, 8, p.x, p.y, this.facing, this.owner);
                  }
               }
            }

            this.particles.remove(p);
            i--;
         }
      }

      // keep emitting two particles per frame around the target while running
      if (this.frame < this.duration && !GameScreen.lowGraphics) {
         for (int i = 0; i < 2; i++) {
            Particle p2 = new Particle();
            // The spawn point is jittered around the target's horizontal centre and half its
            // height above its base, since posY is the bottom edge.
            p2.x = this.target.x + MathUtil.randomOffset(15);
            p2.y = this.target.y - this.target.height / 2 + MathUtil.randomOffset(10);
            p2.vx = MathUtil.randomOffset(4);
            p2.vy = MathUtil.randomOffset(5);
            // Each particle lives 10 to 14 ticks, so all drops are gone a few frames after
            // emission stops and the finish condition above can be met.
            p2.lifetime = MathUtil.randomBetween(10, 14);
            this.particles.add(p2);
         }
      }
   }

   /**
    * Nothing happens until frame reaches duration. Then the player-side and target-side effects
    * fire once and the stage finishes in the same call.
    */
   private void fireWideVolley() {
      if (this.frame >= this.duration) {
         // Three effects are placed 20, 13 and 5 units in front of the player. Each offset is
         // negated when direction is 0, so they always fan out on the facing side.
         if (!this.checkTarget(1)) {
            int dx = 20;
            if (this.facing == 0) {
               dx = -20;
            }

            // The vertical anchor is 10 units above the player's visual centre: base posY, minus
            // lift, minus half the height.
            GameScreen2.addEffect((short) 16, 1, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10, this.facing, this.owner);
            dx = 13;
            if (this.facing == 0) {
               dx = -13;
            }

            GameScreen2.addEffect((short) 16, 1, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10, this.facing, this.owner);
            dx = 5;
            if (this.facing == 0) {
               dx = -5;
            }

            GameScreen2.addEffect((short) 16, 1, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10, this.facing, this.owner);
         }

         if (!this.checkTarget(2)) {
            // Only this wide volley shakes the screen. The narrow volley below plays the same
            // target reaction without a shake.
            this.shake(3, 5, 10, false);
            this.applyHitReaction(1, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
         }

         this.finish();
      }
   }

   /**
    * This matches the wide volley but uses effect variant 0 and stagger offsets of -10, -7 and -4
    * on y.
    */
   private void fireNarrowVolley() {
      if (this.frame >= this.duration) {
         if (!this.checkTarget(1)) {
            int dx = 20;
            if (this.facing == 0) {
               dx = -20;
            }

            GameScreen2.addEffect((short) 16, 0, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10, this.facing, this.owner);
            // The facing-right offsets (15, 10) differ in size from the facing-left ones (-13,
            // -5), so the layout is not a mirror image across the two directions.
            dx = 15;
            if (this.facing == 0) {
               dx = -13;
            }

            GameScreen2.addEffect((short) 16, 0, player.x + dx, player.y - player.heightOffset - player.height / 2 - 7, this.facing, this.owner);
            dx = 10;
            if (this.facing == 0) {
               dx = -5;
            }

            GameScreen2.addEffect((short) 16, 0, player.x + dx, player.y - player.heightOffset - player.height / 2 - 4, this.facing, this.owner);
         }

         if (!this.checkTarget(2)) {
            this.applyHitReaction(1, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
         }

         this.finish();
      }
   }

   /**
    * This is a frame-driven combo. Each tick either finishes the stage (duration reached or
    * checkTarget(3)) or runs the keyframes for the current frame, so keyframes must stay inside
    * the duration window.
    */
   private void animateJump() {
      if (this.frame >= this.duration || this.checkTarget(3)) {
         if (!this.checkTarget(2)) {
            this.applyHitReaction(2, this.target);
            GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
         }

         if (!this.checkTarget(1)) {
            int dx = 30;
            int yOffset = 0;
            if (this.facing == 0) {
               dx = -30;
            }

            // Boss types 184 and 216 use their own landing effect variants and drop the effect 10
            // units lower than the default.
            int variant = 0;
            if (this.animationId == 184) {
               variant = 2;
               yOffset = 10;
            } else if (this.animationId == 216) {
               variant = 3;
               yOffset = 10;
            }

            GameScreen2.addEffect((short) 26, variant, player.x + dx, player.y - 5 + yOffset, this.facing, this.owner);
            // Zeroing velocity and setting the aim to the current position stops any leftover dash
            // toward the aim point after the stage ends.
            player.dx = 0;
            player.dy = 0;
            player.targetX = player.x;
            player.targetY = player.y;
            player.attacking = false;
         }

         this.finish();
      } else {
         // The player is attacking only in the open windows 13..19, 23..25, 29..31 and 35..37.
         // Each window runs just before a strike keyframe at 20, 26, 32 and 38.
         if (this.frame <= 12 || this.frame >= 20) {
            if (this.frame <= 22 || this.frame >= 26) {
               if (this.frame <= 28 || this.frame >= 32) {
                  if (this.frame <= 34 || this.frame >= 38) {
                     player.attacking = false;
                  } else {
                     player.attacking = true;
                  }
               } else {
                  player.attacking = true;
               }
            } else {
               player.attacking = true;
            }
         } else {
            player.attacking = true;
         }

         // On frames 17, 18 and 19 the target rises by 8, 4 and 2, for a lift of 14, before it is
         // pinned at 20 on frame 20. The halving relies on integer division.
         if (this.frame == 17) {
            player.y = this.target.y;
            this.bounceStep = 8;
         }

         if (this.frame < 20 && this.frame >= 17) {
            this.target.heightOffset += this.bounceStep;
            this.bounceStep = this.bounceStep / 2;
         }

         // The lift plateaus hold the target 5 units above the player at each hit: 20/15, then
         // 30/25, then 40/35 at frame 32.
         if (this.frame >= 20 && this.frame < 26) {
            this.bounceStep = 0;
            this.target.heightOffset = 20;
            player.heightOffset = 15;
         }

         if (this.frame == 20) {
            this.shake(5, 5, 10, true);
            int dx = 20;
            if (this.facing == 0) {
               dx = -20;
            }

            // The player is teleported beside the origin point, behind the target relative to
            // direction. The y value adds half the target's height so both stand on the same
            // baseline.
            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHitReaction(0, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
            int variant = 1;
            // Boss types 184 and 216 use negative effect variants and a closer effect offset (10
            // instead of 20). Type 216 also layers effect 136 at the same spot.
            if (this.animationId == 184 || this.animationId == 216) {
               variant = -1;
               dx = 10;
               if (this.facing == 0) {
                  dx = -10;
               }
            }

            GameScreen2.addEffect((short) 16, variant, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.facing, this.owner);
            if (this.animationId == 216) {
               GameScreen2.addEffect((short) 136, 0, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.facing, this.owner);
            }
         }

         if (this.frame >= 26 && this.frame < 32) {
            this.target.heightOffset = 30;
            player.heightOffset = 25;
         }

         if (this.frame == 26) {
            this.shake(5, 5, 10, true);
            // Each later hit flips the facing and pushes the player further out (30, then 20), so
            // the strikes alternate sides of the target.
            this.toggleDirection();
            player.facing = this.facing;
            int dx = 30;
            if (this.facing == 0) {
               dx = -30;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHitReaction(0, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
            int variant = 2;
            if (this.animationId == 184 || this.animationId == 216) {
               variant = -2;
               dx = 15;
               if (this.facing == 0) {
                  dx = -15;
               }
            }

            GameScreen2.addEffect((short) 16, variant, player.x + dx, player.y - player.heightOffset - player.height / 2 + 5, this.facing, this.owner);
         }

         if (this.frame == 32) {
            this.toggleDirection();
            player.facing = this.facing;
            int dx = 20;
            if (this.facing == 0) {
               dx = -20;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHitReaction(0, this.target);
            this.target.heightOffset = 40;
            player.heightOffset = 35;
            GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
            int variant = 1;
            if (this.animationId == 184 || this.animationId == 216) {
               variant = -1;
               dx = 10;
               if (this.facing == 0) {
                  dx = -10;
               }
            }

            GameScreen2.addEffect((short) 16, variant, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.facing, this.owner);
         }

         // The final keyframe swaps origin and target, places the player at the old origin, clears
         // both lifts, and launches the player along aimShot's trajectory.
         if (this.frame == 38) {
            this.toggleDirection();
            player.facing = this.facing;
            Projectile shot = new Projectile();
            int dx = 20;
            if (this.facing == 0) {
               dx = -20;
            }

            // swap origin and target positions
            int xt = this.aimX;
            int yt = this.aimY;
            this.aimX = this.targetX;
            this.aimY = this.targetY;
            this.targetX = xt;
            this.targetY = yt;
            // Example: with origin swapped to (100,50), target at (40,50) and dx 20, deltaX = 100
            // - (40 - 20) = 80 and deltaY = 0.
            int deltaX = this.aimX - (this.targetX - dx);
            int deltaY = this.aimY - this.targetY;
            player.x = this.targetX - dx;
            player.y = this.targetY;
            player.heightOffset = 0;
            this.target.heightOffset = 0;
            this.computeStep(deltaX, deltaY, shot);
            player.dx = shot.vx;
            // The shot's vy is negated before use as player velocity.
            player.dy = -shot.vy;
            player.targetX = shot.boundX;
            player.targetY = shot.boundY;
         }

         // After launch, the dash is cancelled once the player is within range of the aim point,
         // so the player does not overshoot. The check runs every tick after frame 38.
         if (this.frame > 38 && Actor.distance(player.x, player.y, player.targetX, player.targetY) < this.range) {
            player.dx = 0;
            player.dy = 0;
            player.targetX = player.x;
            player.targetY = player.y;
         }
      }
   }

   /**
    * This follows the jump combo but with earlier keyframes (10, 16, 22, 28). The lift plateau for
    * frames 20..25 is left over from the jump timing and overlaps the 16..21 plateau.
    */
   private void animateSlam() {
      if (this.frame >= this.duration || this.checkTarget(3)) {
         if (!this.checkTarget(2)) {
            this.applyHitReaction(2, this.target);
            GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
         }

         if (!this.checkTarget(1)) {
            int dx = 30;
            if (this.facing == 0) {
               dx = -30;
            }

            GameScreen2.addEffect((short) 26, 4, player.x + dx, player.y - 5 + 10, this.facing, this.owner);
            player.dx = 0;
            player.dy = 0;
            player.targetX = player.x;
            player.targetY = player.y;
            player.attacking = false;
         }

         this.finish();
      } else {
         if (this.frame <= 12 || this.frame >= 20) {
            if (this.frame <= 22 || this.frame >= 26) {
               if (this.frame <= 28 || this.frame >= 32) {
                  if (this.frame <= 34 || this.frame >= 38) {
                     player.attacking = false;
                  } else {
                     player.attacking = true;
                  }
               } else {
                  player.attacking = true;
               }
            } else {
               player.attacking = true;
            }
         } else {
            player.attacking = true;
         }

         if (this.frame == 17) {
            player.y = this.target.y;
            this.bounceStep = 8;
         }

         if (this.frame < 20 && this.frame >= 17) {
            this.target.heightOffset += this.bounceStep;
            this.bounceStep = this.bounceStep / 2;
         }

         if (this.frame >= 20 && this.frame < 26) {
            this.bounceStep = 0;
            this.target.heightOffset = 20;
            player.heightOffset = 15;
         }

         if (this.frame == 10) {
            this.shake(5, 5, 10, true);
            int dx = 20;
            if (this.facing == 0) {
               dx = -20;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHitReaction(0, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
            // Each strike spawns bullet pairs near the origin, 20 units up, with random horizontal
            // jitter of 5. The first argument alternates between 1 and 0.
            this.spawnPair(1, this.aimX + MathUtil.randomOffset(5), this.aimY - 20, 2);
         }

         if (this.frame >= 16 && this.frame < 22) {
            this.target.heightOffset = 30;
            player.heightOffset = 25;
         }

         if (this.frame == 16) {
            this.shake(5, 5, 10, true);
            this.toggleDirection();
            player.facing = this.facing;
            int dx = 30;
            if (this.facing == 0) {
               dx = -30;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHitReaction(0, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
            this.spawnPair(0, this.aimX + MathUtil.randomOffset(5), this.aimY - 20, 2);
         }

         if (this.frame == 22) {
            this.toggleDirection();
            player.facing = this.facing;
            int dx = 20;
            if (this.facing == 0) {
               dx = -20;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHitReaction(0, this.target);
            this.target.heightOffset = 40;
            player.heightOffset = 35;
            GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
            this.spawnPair(1, this.aimX + MathUtil.randomOffset(5), this.aimY - 20, 2);
         }

         if (this.frame == 28) {
            this.toggleDirection();
            player.facing = this.facing;
            Projectile shot = new Projectile();
            int dx = 20;
            if (this.facing == 0) {
               dx = -20;
            }

            // swap origin and target positions
            int xt = this.aimX;
            int yt = this.aimY;
            this.aimX = this.targetX;
            this.aimY = this.targetY;
            this.targetX = xt;
            this.targetY = yt;
            int deltaX = this.aimX - (this.targetX - dx);
            int deltaY = this.aimY - this.targetY;
            player.x = this.targetX - dx;
            player.y = this.targetY;
            player.heightOffset = 0;
            this.target.heightOffset = 0;
            this.computeStep(deltaX, deltaY, shot);
            player.dx = shot.vx;
            player.dy = -shot.vy;
            player.targetX = shot.boundX;
            player.targetY = shot.boundY;
         }

         if (this.frame > 28 && Actor.distance(player.x, player.y, player.targetX, player.targetY) < this.range) {
            player.dx = 0;
            player.dy = 0;
            player.targetX = player.x;
            player.targetY = player.y;
         }

         // Bullets from spawnPair are aged here and removed once expired. The index steps back
         // after each removal.
         for (int i = 0; i < this.bullets.size(); i++) {
            Particle p = (Particle) this.bullets.get(i);
            p.update();
            if (p.age >= p.lifetime) {
               this.bullets.remove(p);
               i--;
            }
         }
      }
   }

   /**
    * This is a shorter combo with strikes at 10, 16 and 22. The attack windows 3..9, 13..15 and
    * 19..21 precede them.
    */
   private void animateSpin() {
      if (this.frame >= this.duration || this.checkTarget(3)) {
         if (!this.checkTarget(1)) {
            int dx = 30;
            if (this.facing == 0) {
               dx = -30;
            }

            int variant = 0;
            if (this.animationId == 184) {
               variant = 2;
            }

            GameScreen2.addEffect((short) 26, variant, player.x + dx, player.y - 5, this.facing, this.owner);
            GameScreen2.addEffect((short) 108, 3, player.x + dx, player.y - 35, this.facing, this.owner);
            player.dx = 0;
            player.dy = 0;
            player.targetX = player.x;
            player.targetY = player.y;
            player.attacking = false;
         }

         this.finish();
      } else {
         if (this.frame <= 2 || this.frame >= 10) {
            if (this.frame <= 12 || this.frame >= 16) {
               if (this.frame <= 18 || this.frame >= 22) {
                  player.attacking = false;
               } else {
                  player.attacking = true;
               }
            } else {
               player.attacking = true;
            }
         } else {
            player.attacking = true;
         }

         if (this.frame == 7) {
            player.y = this.target.y;
            this.bounceStep = 8;
         }

         if (this.frame < 10 && this.frame >= 7) {
            this.target.heightOffset += this.bounceStep;
            this.bounceStep = this.bounceStep / 2;
         }

         if (this.frame >= 10 && this.frame < 16) {
            this.bounceStep = 0;
            this.target.heightOffset = 20;
            player.heightOffset = 15;
         }

         if (this.frame == 10) {
            this.shake(5, 5, 10, true);
            int dx = 20;
            if (this.facing == 0) {
               dx = -20;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHitReaction(0, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
            GameScreen2.addEffect((short) 16, 1, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.facing, this.owner);
         }

         if (this.frame >= 16 && this.frame < 22) {
            this.target.heightOffset = 30;
            player.heightOffset = 25;
         }

         if (this.frame == 16) {
            this.shake(5, 5, 10, true);
            this.toggleDirection();
            player.facing = this.facing;
            int dx = 30;
            if (this.facing == 0) {
               dx = -30;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHitReaction(0, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
            GameScreen2.addEffect((short) 16, 2, player.x + dx, player.y - player.heightOffset - player.height / 2 + 5, this.facing, this.owner);
         }

         if (this.frame == 22) {
            this.toggleDirection();
            player.facing = this.facing;
            int dx = 20;
            if (this.facing == 0) {
               dx = -20;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHitReaction(0, this.target);
            this.target.heightOffset = 40;
            player.heightOffset = 35;
            GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
            GameScreen2.addEffect((short) 16, 1, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.facing, this.owner);
            // Unlike the other combos, the knockdown pose is applied on the last strike frame, not
            // when the stage finishes.
            if (!this.checkTarget(2)) {
               this.applyHitReaction(2, this.target);
               GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
            }
         }

         // This starts at frame 24, yet this combo sets no new aim point during its run.
         if (this.frame > 23 && Actor.distance(player.x, player.y, player.targetX, player.targetY) < this.range) {
            player.dx = 0;
            player.dy = 0;
            player.targetX = player.x;
            player.targetY = player.y;
         }
      }
   }

   private void animateSweep() {
      if (this.frame >= this.duration || this.checkTarget(3)) {
         if (!this.checkTarget(1)) {
            player.dx = 0;
            player.heightOffset = 0;
         }

         this.finish();
      } else {
         // Each projectile is frozen onto the target one tick after its start frame, so it follows
         // the hit actor. It is dropped 10 ticks after that start.
         for (int i = 0; i < this.bullets.size(); i++) {
            Projectile p = (Projectile) this.bullets.get(i);
            p.update();
            if (p.age == p.arrivalAge + 1) {
               p.vx = 0;
               p.vy = 0;
               p.x = this.target.x;
               p.y = this.target.y;
            }

            if (p.age > p.arrivalAge + 10) {
               this.bullets.remove(p);
               i--;
            }
         }

         // This is always true here, since the outer branch already excludes frame >= duration.
         if (this.frame <= this.duration) {
            if (this.frame == 21) {
               this.bounceStep = 12;
            }

            // Over frames 21..26 the lift grows by 12, 10, 8, 6, 4 and 2, a total of 42. After
            // that it is pinned at 45, with the player at 40.
            if (this.frame >= 21 && this.frame <= 26) {
               this.target.heightOffset += this.bounceStep;
               this.bounceStep -= 2;
            }

            if (this.frame > 26) {
               this.bounceStep = 0;
               this.applyHitReaction(-1, this.target);
               player.y = this.target.y;
               player.dx = 0;
               player.heightOffset = 40;
               this.target.heightOffset = 45;
            } else if (this.frame == 24) {
               this.applyHitReaction(-1, this.target);
               int dx = this.target.x - 10;
               if (this.facing == 0) {
                  dx = this.target.x + 10;
               }

               int offset = dx - player.x;
               // This sets a quarter of the horizontal gap as velocity. Example: a gap of 30 gives
               // velX 7, since integer division truncates toward zero.
               player.dx = offset / 4;
            } else if (this.frame >= 22) {
               this.applyHitReaction(-1, this.target);
            }
         }

         // Frames 5 and 37 produce a shaking close strike, and 10 and 42 a far strike. The pose is
         // set only on the first of each pair.
         if (this.frame != 5 && this.frame != 37) {
            if (this.frame != 10 && this.frame != 42) {
               if (this.frame == 47) {
                  int dx = 20;
                  if (this.facing == 0) {
                     dx = -20;
                  }

                  GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
                  GameScreen2.addEffect((short) 16, 1, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.facing, this.owner);
               }
            } else {
               if (this.frame == 10) {
                  this.applyHitReaction(0, this.target);
               }

               int dx = 30;
               if (this.facing == 0) {
                  dx = -30;
               }

               GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
               GameScreen2.addEffect((short) 16, 2, player.x + dx, player.y - player.heightOffset - player.height / 2 + 5, this.facing, this.owner);
            }
         } else {
            this.shake(5, 5, 10, true);
            if (this.frame == 5) {
               this.applyHitReaction(0, this.target);
            }

            int dx = 20;
            if (this.facing == 0) {
               dx = -20;
            }

            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
            GameScreen2.addEffect((short) 16, 1, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.facing, this.owner);
         }

         if (this.frame == 12) {
            // This spawns a timed effect lasting 300, anchored at the player's centre height.
            GameScreen2.addEffect((short) 30, 0, player.x, player.y - player.height / 2, 300, this.facing, this.owner);
         }

         if (this.frame == 22) {
            this.shake(5, 5, 10, true);
            int dx = 20;
            if (this.facing == 0) {
               dx = -20;
            }

            this.applyHitReaction(0, this.target);
            GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
            GameScreen2.addEffect((short) 16, 1, this.targetX + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.facing, this.owner);
            Projectile shot = new Projectile();
            // The projectile is aimed from the stored target point to the current target position
            // and tracked in bullets, so the loop above can pin and expire it.
            shot = this.computeStep(this.target.x - this.targetX, this.target.y - this.targetY, shot);
            this.bullets.add(shot);
         }
      }
   }

   private void animateBurst() {
      if (this.frame >= this.duration || this.checkTarget(3)) {
         if (!this.checkTarget(1)) {
            player.dx = 0;
            player.heightOffset = 0;
         }

         this.finish();
      } else {
         for (int i = 0; i < this.bullets.size(); i++) {
            Projectile p = (Projectile) this.bullets.get(i);
            p.update();
            if (p.age == p.arrivalAge + 1) {
               p.vx = 0;
               p.vy = 0;
               // For boss types 183 and 215, pinned projectiles rise at 4 per tick and last 7
               // ticks. All others stay still and last 5.
               if (this.animationId == 183 || this.animationId == 215) {
                  p.vy = -4;
               }

               p.x = this.target.x;
               p.y = this.target.y;
            }

            if (this.animationId == 183 || this.animationId == 215) {
               if (p.age > p.arrivalAge + 7) {
                  this.bullets.remove(p);
                  i--;
               }
            } else if (p.age > p.arrivalAge + 5) {
               this.bullets.remove(p);
               i--;
            }
         }

         if (this.frame <= 14) {
            if (this.frame == 1) {
               this.bounceStep = 12;
            }

            // Frames 1..6 raise the lift by 12+10+8+6+4+2 = 42. From frame 7 it is pinned at 45.
            if (this.frame > 0 && this.frame <= 6) {
               this.target.heightOffset += this.bounceStep;
               this.bounceStep -= 2;
            }

            if (this.frame > 6) {
               this.bounceStep = 0;
               this.applyHitReaction(-1, this.target);
               player.y = this.target.y;
               player.dx = 0;
               player.heightOffset = 40;
               this.target.heightOffset = 45;
            } else if (this.frame == 4) {
               this.applyHitReaction(-1, this.target);
               int dx = this.target.x - 10;
               if (this.facing == 0) {
                  dx = this.target.x + 10;
               }

               int offset = dx - player.x;
               player.dx = offset / 4;
            } else if (this.frame >= 2) {
               this.applyHitReaction(-1, this.target);
            }
         }

         // Two identical strikes happen on frames 8 and 12. Boss type 215 swaps the usual effect
         // 16 for effect 135, and type 183 uses the negative variant.
         if (this.frame == 8 || this.frame == 12) {
            this.shake(5, 5, 10, true);
            this.applyHitReaction(1, this.target);
            int dx = 20;
            if (this.facing == 0) {
               dx = -20;
            }

            int variant = 1;
            if (this.animationId == 183) {
               variant = -1;
            }

            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
            GameScreen2.addEffect((short) 108, 2, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.facing, this.owner);
            if (this.animationId == 215) {
               GameScreen2.addEffect((short) 135, 0, player.x + dx, player.y - player.heightOffset - player.height / 2 - 5 + 5, this.facing, this.owner);
            } else {
               GameScreen2.addEffect((short) 16, variant, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.facing, this.owner);
            }
         }

         if (this.frame == 1) {
            Projectile shot = new Projectile();
            shot = this.computeStep(this.target.x - this.targetX, this.target.y - this.targetY, shot);
            this.bullets.add(shot);
         }
      }
   }

/**
 * Per-tick driver for a boss skill; each run method is one attack variant, reads tick/duration
 * from the base class and calls finish() exactly once to end the effect.
 */
    private int liftStep;

    private void runIntroPhase() {
        // Runs until duration or until checkTarget(3) reports true; the else path below restores
        // the player only if checkTarget(1) is false, then finishes.
        if (this.frame < this.duration && !this.checkTarget(3)) {
            for (int index = 0; index < this.bullets.size(); index++) {
                Projectile shadowProjectile = (Projectile) this.bullets.get(index);
                shadowProjectile.update();
                // A shadow projectile is redirected straight up one tick after it starts, then
                // dropped six ticks later; index-- keeps the loop from skipping the element
                // shifted into the removed slot.
                if (shadowProjectile.age == shadowProjectile.arrivalAge + 1) {
                    shadowProjectile.vx = 0;
                    shadowProjectile.vy = -4;
                }
                if (shadowProjectile.age > shadowProjectile.arrivalAge + 7) {
                    this.bullets.remove(shadowProjectile);
                    index--;
                }
            }
            if (this.frame <= 14) {
                if (this.frame == 1) {
                    // Lift applied to the target shrinks by 2 per tick: 12+10+8+6+4+2 = 42 total
                    // over ticks 1..6.
                    this.liftStep = 12;
                }
                if (this.frame > 0 && this.frame <= 6) {
                    this.target.heightOffset = this.target.heightOffset + this.liftStep;
                    this.liftStep -= 2;
                }
                // From tick 7 the player snaps to the target's row and both are held in the air at
                // fixed heights for the finishing hits.
                if (this.frame > 6) {
                    this.liftStep = 0;
                    this.applyHitReaction(-1, this.target);
                    this.player.y = this.target.y;
                    this.player.dx = 0;
                    this.player.heightOffset = 40;
                    this.target.heightOffset = 45;
                } else if (this.frame == 4) {
                    this.applyHitReaction(-1, this.target);
                } else if (this.frame >= 2) {
                    this.applyHitReaction(-1, this.target);
                }
            }
            if (this.frame == 8 || this.frame == 12) {
                this.shake(5, 5, 10, true);
                this.applyHitReaction(1, this.target);
                int effectOffsetX = 20;
                if (this.facing == 0) {
                    effectOffsetX = -20;
                }
                GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.facing, this.owner);
                GameScreen2.addEffect((short) 108, 2, this.player.x + effectOffsetX, this.player.y - this.player.heightOffset - this.player.height / 2 - 10 + 5, this.facing, this.owner);
            }
            if (this.frame == 1) {
                Projectile projectile = this.computeStep(0, this.target.y - this.posY, new Projectile());
                projectile.boundX = this.target.x;
                projectile.boundY = this.target.y;
                this.bullets.add(projectile);
                int effectOffsetX = this.facing == 0 ? 5 : -5;
                GameScreen2.addEffect((short) 170, 0, this.player.x + effectOffsetX, this.player.y + 22, this.facing, this.owner);
            }
            for (int index = 0; index < this.particles.size(); index++) {
                // Particle n starts updating only after tick 8 + 4n, staggering them: particle 0
                // after tick 8, particle 1 after tick 12.
                if (this.frame > 8 + (index << 2)) {
                    Projectile projectile = (Projectile) this.particles.get(index);
                    projectile.update();
                }
            }
            return;
        }
        if (!this.checkTarget(1)) {
            this.player.dx = 0;
            this.player.heightOffset = 0;
            this.player.hidden = false;
        }
        this.finish();
    }

    private void runDropAttack() {
        // Ends only when the time is up and every bullet has expired, or immediately when
        // checkTarget(1) is true.
        if (this.frame >= this.duration && this.bullets.size() == 0 || this.checkTarget(1)) {
            this.finish();
            return;
        }
        if (this.frame == 5) {
            int targetSpawnOffsetX = 30;
            if (this.facing == 2) {
                targetSpawnOffsetX = -30;
            }
            Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y);
            this.particles.add(p);
        }
        if (this.frame == 10) {
            int targetSpawnOffsetX = -10;
            if (this.facing == 2) {
                targetSpawnOffsetX = 10;
            }
            Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - 35);
            this.particles.add(p);
        }
        if (this.frame == 15) {
            int targetSpawnOffsetX = -10;
            if (this.facing == 2) {
                targetSpawnOffsetX = 10;
            }
            Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y + 35);
            this.particles.add(p);
        }
        if (this.frame >= 18) {
            // Every third tick from 18 fires one bolt at the next roster entry; once the roster is
            // used up, the bolts become random misses, each with a 1-in-3 chance from the player
            // and from each particle.
            if (this.frame % 3 == 0) {
                if (this.spawnIndex >= this.targetList.size()) {
                    int spawnOffsetX = 12;
                    if (this.facing == 0) {
                        spawnOffsetX = -12;
                    }
                    int effectVariant = 0;
                    if (this.animationId == 182) {
                        effectVariant = 3;
                    }
                    if (MathUtil.chance(3) == 0) {
                        // Random bolt end point lies about 120 pixels ahead of the player in the
                        // facing direction, with up to 20 of horizontal and 80 of vertical
                        // scatter.
                        int boltEndX = this.player.x + spawnOffsetX + this.dir * 120 + MathUtil.random(20);
                        int boltEndY = this.player.y - this.player.heightOffset - (this.player.height / 3 << 1) + 10 - this.player.height / 2 + MathUtil.random(80);
                        GameScreen2.addEffect((short) 13, (byte) effectVariant, this.player.x + spawnOffsetX, this.player.y - this.player.heightOffset - (this.player.height / 3 << 1) + 10, boltEndX, boltEndY, this.facing, this.owner);
                    }
                    for (int index = 0; index < this.particles.size(); index++) {
                        Particle particle = (Particle) this.particles.get(index);
                        if (MathUtil.chance(3) == 0) {
                            int particleOffsetX = -20;
                            if (this.facing == 2) {
                                particleOffsetX = 20;
                            }
                            int boltEndX = particle.x + spawnOffsetX + particleOffsetX + this.dir * 120 + MathUtil.random(20);
                            int boltEndY = particle.y - this.player.height / 2 + MathUtil.random(80);
                            GameScreen2.addEffect((short) 13, (byte) effectVariant, particle.x + spawnOffsetX + particleOffsetX, particle.y - this.player.height / 2, boltEndX, boltEndY, this.facing, this.owner);
                        }
                    }
                } else {
                    ItemData roster = (ItemData) this.targetList.get(this.spawnIndex);
                    this.spawnIndex++;
                    Actor target;
                    // Missing roster entries or actors that can no longer be found still consume
                    // their turn, because spawnIndex was already advanced.
                    if (roster != null && (target = Actor.find((int) roster.id, roster.type)) != null) {
                        int targetFacingDirection = 0;
                        // The bolt faces toward the target, not the caster's facing, so a target
                        // behind the player gets a reversed effect.
                        if (this.player.x < target.x) {
                            targetFacingDirection = 2;
                        }
                        int spawnOffsetX = 12;
                        if (this.facing == 0) {
                            spawnOffsetX = -12;
                        }
                        int effectVariant = 2;
                        if (this.animationId == 182) {
                            effectVariant = 3;
                        }
                        GameScreen2.addEffect((short) 13, effectVariant, this.player.x + spawnOffsetX, this.player.y - this.player.heightOffset - (this.player.height / 3 << 1) + 10, target.drawX, target.drawY, (byte) targetFacingDirection, this.owner);
                        for (int index = 0; index < this.particles.size(); index++) {
                            Particle particle = (Particle) this.particles.get(index);
                            int particleOffsetX = -20;
                            if (this.facing == 2) {
                                particleOffsetX = 20;
                            }
                            GameScreen2.addEffect((short) 13, effectVariant, particle.x + spawnOffsetX + particleOffsetX, particle.y - this.player.height / 2, target.drawX, target.drawY, (byte) targetFacingDirection, this.owner);
                        }
                    }
                }
            }
            this.shake(15, 5, 10, true);
        }
        for (int index = 0; index < this.particles.size(); index++) {
            Particle particle = (Particle) this.particles.get(index);
            particle.age++;
        }
        for (int index = 0; index < this.bullets.size(); index++) {
            Particle p = (Particle) this.bullets.get(index);
            p.age++;
            // Bullets here live for three ticks of this method before removal.
            if (p.age >= 3) {
                this.bullets.remove(p);
                index--;
            }
        }
    }

    private void runRainAttack() {
        if (this.frame >= this.duration && this.bullets.size() == 0 || this.checkTarget(1)) {
            this.finish();
            return;
        }
        if (this.frame < 4) {
            this.player.dx = -(this.dir * 7);
            // Climb speed falls by 3 each tick: heights gained are 20, 17, 14, 11 over ticks 0..3,
            // for a total of 62, before being pinned to 60.
            this.player.heightOffset = this.player.heightOffset + (20 - this.frame * 3);
        } else if (this.frame < this.duration - 3) {
            this.player.heightOffset = 60;
            this.player.dx = 0;
        } else {
            // Landing over the last three ticks: the height is divided by 3 per tick and snapped
            // to 0 once at or below 10, so 60 goes to 20, then 6, then 0.
            if (this.player.heightOffset <= 10) {
                this.player.heightOffset = 0;
            }
            if (this.player.heightOffset != 0) {
                this.player.heightOffset /= 3;
            }
        }
        if (this.frame == 5) {
            int targetSpawnOffsetX = 40;
            if (this.facing == 2) {
                targetSpawnOffsetX = -40;
            }
            Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset);
            this.particles.add(p);
        }
        // Animation 273 spawns symmetric pairs above and below the player; other animations spawn
        // one extra particle per step.
        if (this.animationId == 273) {
            if (this.frame == 10) {
                int targetSpawnOffsetX = 15;
                if (this.facing == 2) {
                    targetSpawnOffsetX = -15;
                }
                Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset - 45);
                this.particles.add(p);
                Particle p2 = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset + 45);
                this.particles.add(p2);
            }
            if (this.frame == 15) {
                int targetSpawnOffsetX = 40;
                if (this.facing == 2) {
                    targetSpawnOffsetX = -40;
                }
                Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset - 90);
                this.particles.add(p);
                Particle p2 = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset + 90);
                this.particles.add(p2);
            }
        } else {
            if (this.frame == 10) {
                int targetSpawnOffsetX = 15;
                if (this.facing == 2) {
                    targetSpawnOffsetX = -15;
                }
                Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset - 45);
                this.particles.add(p);
            }
            if (this.frame == 15) {
                int targetSpawnOffsetX = 15;
                if (this.facing == 2) {
                    targetSpawnOffsetX = -15;
                }
                Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset + 45);
                this.particles.add(p);
            }
        }
        if (this.frame >= 18) {
            if (this.frame % 3 == 0) {
                if (this.spawnIndex < this.targetList.size()) {
                    ItemData roster = (ItemData) this.targetList.get(this.spawnIndex);
                    this.spawnIndex++;
                    Actor target;
                    if (roster != null && (target = Actor.find((int) roster.id, roster.type)) != null) {
                        int targetFacingDirection = 0;
                        if (this.player.x < target.x) {
                            targetFacingDirection = 2;
                        }
                        int targetSpawnOffsetX = 12;
                        if (this.facing == 0) {
                            targetSpawnOffsetX = -12;
                        }
                        int effectVariant = 4;
                        if (this.animationId == 273) {
                            effectVariant = 5;
                        }
                        GameScreen2.addEffect((short) 13, effectVariant, this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset - (this.player.height / 3 << 1) + 10, target.drawX, target.drawY, (byte) targetFacingDirection, this.owner);
                        for (int index = 0; index < this.particles.size(); index++) {
                            Particle particle = (Particle) this.particles.get(index);
                            int particleOffsetX = -20;
                            if (this.facing == 2) {
                                particleOffsetX = 20;
                            }
                            GameScreen2.addEffect((short) 13, effectVariant, particle.x + targetSpawnOffsetX + particleOffsetX, particle.y - this.player.height / 2, target.drawX, target.drawY, (byte) targetFacingDirection, this.owner);
                        }
                    }
                } else if (!GameScreen.lowGraphics) {
                    int spawnOffsetX = 12;
                    if (this.facing == 0) {
                        spawnOffsetX = -12;
                    }
                    int effectVariant = 4;
                    if (this.animationId == 273) {
                        effectVariant = 5;
                    }
                    if (MathUtil.chance(3) == 0) {
                        int boltEndX = this.player.x + spawnOffsetX + this.dir * 120 + MathUtil.random(20);
                        int boltEndY = this.player.y - this.player.heightOffset - (this.player.height / 3 << 1) + 10 - this.player.height / 2 + MathUtil.random(80);
                        GameScreen2.addEffect((short) 13, (byte) effectVariant, this.player.x + spawnOffsetX, this.player.y - this.player.heightOffset - (this.player.height / 3 << 1) + 10, boltEndX, boltEndY, this.facing, this.owner);
                    }
                    for (int index = 0; index < this.particles.size(); index++) {
                        Particle particle = (Particle) this.particles.get(index);
                        if (MathUtil.chance(3) == 0) {
                            int particleOffsetX = -20;
                            if (this.facing == 2) {
                                particleOffsetX = 20;
                            }
                            int boltEndX = particle.x + spawnOffsetX + particleOffsetX + this.dir * 120 + MathUtil.random(20);
                            int boltEndY = particle.y - this.player.height / 2 + MathUtil.random(80);
                            GameScreen2.addEffect((short) 13, (byte) effectVariant, particle.x + spawnOffsetX + particleOffsetX, particle.y - this.player.height / 2, boltEndX, boltEndY, this.facing, this.owner);
                        }
                    }
                }
            }
            this.shake(15, 5, 10, true);
        }
        for (int index = 0; index < this.particles.size(); index++) {
            Particle particle = (Particle) this.particles.get(index);
            particle.age++;
        }
        for (int index = 0; index < this.bullets.size(); index++) {
            Particle p = (Particle) this.bullets.get(index);
            p.age++;
            if (p.age >= 3) {
                this.bullets.remove(p);
                index--;
            }
        }
    }

    private void runSwoopAttack() {
        if (this.frame < this.duration && !this.checkTarget(1)) {
            // The player is invisible for ticks 12..20, while teleporting; the local player's
            // spawned flag is cleared so it is not treated as present until tick 27.
            if (this.frame >= 12 && this.frame <= 20) {
                this.player.hidden = true;
                if (this.player == GameScreen2.gameData) {
                    Player2.spawned = false;
                }
            } else {
                this.player.hidden = false;
            }
            if (this.frame == 16) {
                int targetPositionOffsetX = 220;
                if (this.facing == 0) {
                    targetPositionOffsetX = -220;
                }
                // Teleports 220 pixels past the start, then reverses facing so the dash that
                // follows heads back toward the target.
                this.player.x += targetPositionOffsetX;
                this.posX = this.player.x;
                this.facing = (byte) (this.facing == 0 ? 2 : 0);
                this.player.facing = this.facing;
            }
            if (this.frame == 12) {
                Effect3.forceStun(-10, this.target);
                int targetSpawnOffsetX = 20;
                if (this.facing == 0) {
                    targetSpawnOffsetX = -20;
                }
                GameScreen2.addEffect((short) 0, 0, this.player.x + targetSpawnOffsetX, this.player.y - this.player.height / 2 + 2, this.facing, this.owner);
            }
            if (this.frame == 29) {
                this.shake(5, 5, 10, true);
                this.applyHitReaction(2, this.target);
                int effectOffsetX = 20;
                if (this.facing == 0) {
                    effectOffsetX = -20;
                }
                if (!this.checkTarget(2)) {
                    GameScreen2.addEffect((short) 8, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
                }
                GameScreen2.addEffect((short) 0, 0, this.player.x + effectOffsetX, this.player.y - this.player.height / 2 + 2, this.facing, this.owner);
            }
            if (this.frame > 20) {
                if (this.frame < 27) {
                    if (this.facing == 0) {
                        // Shifting the negated step by two gives four times the move step in the
                        // facing direction.
                        this.player.dx = -this.player.moveStep << 2;
                    } else {
                        this.player.dx = this.player.moveStep << 2;
                    }
                    // Trail particles are placed half a step behind the player; animation 35 adds
                    // one every tick instead of every other tick.
                    if (this.frame % 2 == 0 || this.animationId == 35) {
                        Particle p = new Particle(this.player.x - this.player.dx / 2, this.player.y);
                        this.bullets.add(p);
                    }
                } else {
                    if (this.player == GameScreen2.gameData) {
                        Player2.spawned = true;
                    }
                    this.player.dx = 0;
                }
                for (int index = 0; index < this.bullets.size(); index++) {
                    Particle p = (Particle) this.bullets.get(index);
                    p.age++;
                    // Integer halving makes trail particles last six ticks.
                    if (p.age / 2 >= 3) {
                        this.bullets.remove(p);
                        index--;
                    }
                }
            }
        } else {
            this.finish();
            if (this.player == GameScreen2.gameData) {
                GameScreen2.setCameraLocked(true);
            }
        }
    }

    private void runDiveAttack() {
        // For animation 213 the dive waits until its afterimages expire before finishing; other
        // animations end when time runs out.
        if (this.frame >= this.duration && (this.animationId != 213 || this.animationId == 272 || this.particles.size() == 0) || this.checkTarget(1)) {
            this.finish();
            if (this.player == GameScreen2.gameData) {
                GameScreen2.setCameraLocked(true);
            }
            return;
        }
        if (this.frame >= 4 && this.frame <= 11) {
            this.player.hidden = true;
            if (this.player == GameScreen2.gameData) {
                Player2.spawned = false;
            }
        } else {
            this.player.hidden = false;
        }
        if (this.frame == 7) {
            int healAmount = 220;
            if (this.facing == 0) {
                healAmount = -220;
            }
            this.player.x += healAmount;
            this.posX = this.player.x;
            this.facing = (byte) (this.facing == 0 ? 2 : 0);
            this.player.facing = this.facing;
        }
        if (this.frame == 3) {
            Effect3.forceStun(-10, this.target);
            int xOffset = 20;
            if (this.facing == 0) {
                xOffset = -20;
            }
            GameScreen2.addEffect((short) 0, 0, this.player.x + xOffset, this.player.y - this.player.height / 2 + 2, this.facing, this.owner);
        }
        if (this.frame == 20) {
            this.shake(5, 5, 10, true);
            this.applyHitReaction(2, this.target);
            int effectOffsetX = 20;
            if (this.facing == 0) {
                effectOffsetX = -20;
            }
            if (!this.checkTarget(2)) {
                GameScreen2.addEffect((short) 8, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
                int effectVariant = 5;
                if (this.animationId == 272) {
                    effectVariant = 3;
                }
                GameScreen2.addEffect((short) 108, effectVariant, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
            }
            if (!this.checkTarget(1)) {
                GameScreen2.addEffect((short) 0, 0, this.player.x + effectOffsetX, this.player.y - this.player.height / 2 + 2, this.facing, this.owner);
                if (this.animationId == 181 || this.animationId == 213 || this.animationId == 272) {
                    int targetSpawnOffsetX = 10;
                    if (this.facing == 0) {
                        targetSpawnOffsetX = -10;
                    }
                    int effectVariant = 0;
                    if (this.animationId == 213) {
                        effectVariant = 3;
                    } else if (this.animationId == 272) {
                        effectVariant = 4;
                    }
                    GameScreen2.addEffect((short) 119, effectVariant, this.player.x + targetSpawnOffsetX, this.player.y - this.player.height / 2 + 2, this.facing, this.owner);
                }
            }
        }
        if (this.frame == 22) {
            if (this.animationId == 272) {
                int effectOffsetX = 10;
                if (this.facing == 0) {
                    effectOffsetX = -10;
                }
                GameScreen2.addEffect((short) 173, 0, this.player.x + effectOffsetX, this.player.y - this.player.height / 2 + 2, this.facing, this.owner);
            }
        }
        if (this.frame > 11) {
            if (this.frame < 18) {
                if (this.facing == 0) {
                    this.player.dx = -this.player.moveStep << 2;
                } else {
                    this.player.dx = this.player.moveStep << 2;
                }
                if (this.frame % 2 == 0 || this.animationId == 35) {
                    Particle particle = new Particle(this.player.x - this.player.dx / 2, this.player.y);
                    this.bullets.add(particle);
                }
                if (!this.checkTarget(1)) {
                    GameScreen2.addEffect((short) 109, 0, this.player.x, this.player.y + 5, this.facing, this.owner);
                }
                if (this.animationId == 213 || this.animationId == 272) {
                    // Afterimage frame follows the dash progress, clamped to the last frame
                    Particle particle = new Particle(this.player.x, this.player.y + 2);
                    // Example: tick 16 gives frame 2; frames beyond the sheet's last index are
                    // clamped.
                    particle.frame = (this.frame - 12) / 2;
                    if (particle.frame >= this.sprite4.frameCount) {
                        particle.frame = this.sprite4.frameCount - 1;
                    }
                    this.particles.add(particle);
                }
            } else {
                if (this.player == GameScreen2.gameData) {
                    Player2.spawned = true;
                }
                this.player.dx = 0;
            }
            for (int index = 0; index < this.bullets.size(); index++) {
                Particle p = (Particle) this.bullets.get(index);
                p.age++;
                if (p.age / 2 >= 3) {
                    this.bullets.remove(p);
                    index--;
                }
            }
            if (this.animationId == 213 || this.animationId == 272) {
                for (int index = 0; index < this.particles.size(); index++) {
                    Particle particle = (Particle) this.particles.get(index);
                    particle.age++;
                    // Afterimages are removed after five ticks; removeAt drops the element by
                    // index, and index-- keeps the next element from being skipped.
                    if (particle.age >= 5) {
                        this.particles.removeAt(index);
                        index--;
                    }
                }
            }
        }
    }

    private void runHopAttack() {
        if (!this.checkTarget(1)) {
            // Sways forward for two ticks, then back for three, then stops; movement is suppressed
            // whenever checkTarget(1) is true.
            if (this.frame < 2) {
                this.player.dx = this.driftSpeed;
            } else if (this.frame < 5) {
                this.player.dx = -this.driftSpeed;
            } else {
                this.player.dx = 0;
            }
        }
        if (this.frame == this.duration) {
            if (!this.checkTarget(1)) {
                this.player.dx = 0;
            }
            if (this.animationId == 144) {
                GameScreen2.addEffect((short) 11, 0, this.targetX + MathUtil.random(5), this.targetY + MathUtil.random(10), this.facing, this.owner);
                this.applyHitReaction(0, this.target);
            } else {
                GameScreen2.addEffect((short) 1, 0, this.targetX + MathUtil.random(15), this.targetY + MathUtil.random(15), this.facing, this.owner);
            }
            // A duration under 4 still runs until tick 4, so the short hop always lasts at least
            // four ticks.
            if (this.duration >= 4) {
                if (!this.checkTarget(1)) {
                    this.player.dx = 0;
                }
                this.finish();
            }
        }
        if (this.duration < 4 && this.frame == 4) {
            if (!this.checkTarget(1)) {
                this.player.dx = 0;
            }
            this.finish();
        }
    }

    private void runRushAttack() {
        if (!this.checkTarget(1)) {
            if (this.frame < 2) {
                this.player.dx = this.swaySpeed;
            } else {
                this.player.dx = -this.swaySpeed;
            }
        }
        if (this.frame >= this.duration) {
            if (!this.checkTarget(1)) {
                this.player.dx = 0;
            }
            // Only animations 149 and 143 deal damage on landing; any other animation only plays
            // the dust effect.
            if (this.animationId == 149) {
                GameScreen2.addEffect((short) 8, 0, this.targetX + MathUtil.random(5), this.targetY + MathUtil.random(10), this.facing, this.owner);
                this.applyHitReaction(0, this.target);
            } else if (this.animationId == 143) {
                GameScreen2.addEffect((short) 11, 0, this.targetX + MathUtil.random(5), this.targetY + MathUtil.random(10), this.facing, this.owner);
                this.applyHitReaction(0, this.target);
            } else {
                GameScreen2.addEffect((short) 1, 0, this.targetX + MathUtil.random(15), this.targetY + MathUtil.random(15), this.facing, this.owner);
            }
            this.finish();
        }
    }

    private void runAreaAttack() {
        if (this.frame == 7) {
            int spawnOffsetX = this.posX;
            if (this.facing == 0) {
                spawnOffsetX -= 15;
            } else {
                spawnOffsetX += 15;
            }
            GameScreen2.addEffect((short) 89, 0, spawnOffsetX, this.posY + 20, this.facing, this.owner);
        }
        if (this.frame >= 7) {
            // From tick 7 the counter is held at 6 on every tick until the effect finishes.
            this.counter = 6;
        }
        if (this.frame >= this.duration) {
            this.shake(3, 5, 10, false);
            // Every roster member is hit at the end, not only the main target; entries that can't
            // be resolved are skipped.
            for (int index = 0; index < this.targetList.size(); index++) {
                ItemData roster = (ItemData) this.targetList.get(index);
                Actor target;
                if (roster != null && (target = Actor.find((int) roster.id, roster.type)) != null) {
                    GameScreen2.addEffect((short) 52, 0, target.x, target.y + 10, this.facing, this.owner);
                    GameScreen2.addEffect((short) 8, 0, target.x, target.y - target.height / 2, this.facing, this.owner);
                }
            }
            this.finish();
        }
    }

    private void runArcAttack() {
        if (this.frame == 1) {
            this.pointTable = new int[][]{{34, -30, 1}, {67, -44, 1}, {100, -42, 2}, {126, -17, 1}};
        }
        if (this.frame == 10 && !this.checkTarget(3)) {
            int aimDx = this.targetX - this.posX;
            int aimDy = this.targetY - this.target.height - this.posY - 50;
            this.computeStep(aimDx, aimDy, null);
            // Extending duration by 10 here pushes the impact tick back, so the impact block below
            // runs at tick 20 instead of at the original duration when the target check passes.
            this.rotation = this.frameForAngle(MathUtil.angle(aimDx, aimDy));
            this.duration += 10;
        }
        if (this.frame == this.duration) {
            this.shake(5, 5, 10, true);
            GameScreen2.addEffect((short) 120, 0, this.posX, this.posY, this.facing, this.owner);
            for (int index = 0; index < this.targetList.size(); index++) {
                ItemData roster = (ItemData) this.targetList.get(index);
                Actor target;
                if (roster != null && (target = Actor.find((int) roster.id, roster.type)) != null) {
                    GameScreen2.addEffect((short) 93, 2, target.x + MathUtil.random(10), target.y - target.height + MathUtil.random(10), this.facing, this.owner);
                }
            }
            this.spawnIndex = 0;
            this.swaySpeed = 0;
            this.counter = 0;
        }
        // After impact, every odd tick spawns a mirrored pair from the next offset row
        if (this.frame > this.duration && this.frame % 2 == 1) {
            if (!GameScreen.lowGraphics) {
                for (int index = 0; index < 2; index++) {
                    // Column 0 is a horizontal distance mirrored to both sides of nearestEnemy,
                    // column 1 a vertical offset from lastTick, column 2 the effect variant; row
                    // {34, -30, 1} gives one effect at nearestEnemy+34 and one at nearestEnemy-34,
                    // both at lastTick-30.
                    GameScreen2.addEffect((short) 120, this.pointTable[this.spawnIndex][2], this.posX + this.pointTable[this.spawnIndex][0] * (index == 0 ? 1 : -1), this.posY + this.pointTable[this.spawnIndex][1], this.facing, this.owner);
                }
            }
            // spawnIndex advances even while paused, so a paused frame skips its pair rather than
            // delaying the sequence.
            this.spawnIndex++;
            if (this.spawnIndex >= this.pointTable.length) {
                this.finish();
            }
        }
    }

    private void runTwinArcAttack() {
        if (this.frame == 1) {
            // Effect variants are rolled once here, so every pair spawned after impact reuses the
            // same random choice for its row.
            this.pointTable = new int[][]{{40, -60, MathUtil.range(2, 4)}, {80, -25, MathUtil.range(1, 3)}, {120, -60, MathUtil.range(2, 4)},
                    {160, -25, MathUtil.range(2, 4)}};
        }
        if (this.frame == 10 && !this.checkTarget(3)) {
            int aimDx = this.targetX - this.posX;
            int aimDy = this.targetY - this.target.height - this.posY - 50;
            this.computeStep(aimDx, aimDy, null);
            this.rotation = this.frameForAngle(MathUtil.angle(aimDx, aimDy));
            this.duration += 10;
            this.duration = 14;
            this.anchorLeft = this.computeStep(this.targetX + 80 - this.posX, aimDy, new Projectile());
            this.anchorRight = this.computeStep(this.targetX - 80 - this.posX, aimDy, new Projectile());
            this.anchorLeftCell = this.frameForAngle(MathUtil.angle(this.targetX + 80 - this.posX, aimDy));
            this.anchorRightCell = this.frameForAngle(MathUtil.angle(this.targetX - 80 - this.posX, aimDy));
        }
        if (this.frame > 10 && this.frame < this.duration) {
            // The anchors are only created at tick 10 when the target check passes; if that branch
            // was skipped they stay unset and these updates would fail, so keep both conditions in
            // step.
            this.anchorLeft.update();
            this.anchorRight.update();
        }
        if (this.frame == this.duration) {
            this.shake(5, 5, 10, true);
            GameScreen2.addEffect((short) 168, 1, this.posX, this.posY, this.facing, this.owner);
            for (int index = 0; index < this.targetList.size(); index++) {
                ItemData roster = (ItemData) this.targetList.get(index);
                Actor target;
                if (roster != null && (target = Actor.find((int) roster.id, roster.type)) != null) {
                    GameScreen2.addEffect((short) 93, 2, target.x + MathUtil.random(10), target.y - target.height + MathUtil.random(10), this.facing, this.owner);
                }
            }
            this.spawnIndex = 0;
            this.swaySpeed = 0;
            this.counter = 0;
        }
        // Same mirrored-pair sequence as the single arc, but with a 40-pixel step between rows:
        // 40, 80, 120, 160.
        if (this.frame > this.duration && this.frame % 2 == 1) {
            if (!GameScreen.lowGraphics) {
                for (int index = 0; index < 2; index++) {
                    GameScreen2.addEffect((short) 168, this.pointTable[this.spawnIndex][2], this.posX + this.pointTable[this.spawnIndex][0] * (index == 0 ? 1 : -1), this.posY + this.pointTable[this.spawnIndex][1], this.facing, this.owner);
                }
            }
            this.spawnIndex++;
            if (this.spawnIndex >= this.pointTable.length) {
                this.finish();
            }
        }
    }

// Scripted attack and movement routines of a boss, with the particle spawn helpers they share.
    private static final int ATTACK_SHOT = 0;
    private static final int ATTACK_VOLLEY = 1;
    private static final int ATTACK_CHARGE = 2;

    private static final int ATTACK_POWERBOMB = 68;
    private static final int ATTACK_HOMING = 69;
    private static final int ATTACK_SHOT4 = 194;


    private void attackWave() {
        // Aiming happens once, at frame 10. Extending duration by 10 gives the shot time to land
        // before the impact block runs.
        if (frame == 10 && !checkTarget(3)) {
            int dx = targetX - posX;
            // Aim at a point 30 above the top of the target, measured from the source.
            int dy = targetY - target.height - posY - 30;
            computeStep(dx, dy, null);
            rotation = frameForAngle(MathUtil.angle(dx, dy));
            // These two attacks skip the launch effect and instead spawn their own bursts on
            // impact.
            if (animationId != ATTACK_HOMING && animationId != ATTACK_SHOT4)
                GameScreen2.addEffect((short) 5, 0, posX, posY, facing, owner);
            duration += 10;
        }
        if (frame >= duration) {
            int variant = 0;
            if (animationId == ATTACK_POWERBOMB)
                variant = 1;
            else if (animationId == ATTACK_HOMING) {
                shake(5, 5, 10, true);
                variant = 2;
                GameScreen2.addEffect((short) 48, 0, posX - 30 + MathUtil.spread(10), posY - 30 + MathUtil.spread(10), facing, owner);
                GameScreen2.addEffect((short) 48, 0, posX + 30 + MathUtil.spread(10), posY - 30 + MathUtil.spread(10), facing, owner);
            } else if (animationId == ATTACK_SHOT4) {
                shake(5, 5, 10, true);
                variant = 2;
                GameScreen2.addEffect((short) 120, 0, posX - 30 + MathUtil.spread(10), posY - 30 + MathUtil.spread(10), facing, owner);
                GameScreen2.addEffect((short) 120, 0, posX + 30 + MathUtil.spread(10), posY - 30 + MathUtil.spread(10), facing, owner);
                GameScreen2.addEffect((short) 120, 0, posX - 60 + MathUtil.spread(10), posY + MathUtil.spread(10), facing, owner);
                GameScreen2.addEffect((short) 120, 0, posX + 60 + MathUtil.spread(10), posY + MathUtil.spread(10), facing, owner);
            }
            GameScreen2.addEffect((short) 48, variant, posX, posY, facing, owner);
            for (int i = 0; i < targetList.size(); i++) {
                ItemData entry = (ItemData) targetList.get(i);
                if (entry != null) {
                    Actor actor = Actor.find((int) entry.id, entry.type);
                    if (actor != null) {
                        if (animationId == 67) {
                            applyHitReaction(ATTACK_SHOT, actor);
                            GameScreen2.addEffect((short) 1, 0, actor.x, actor.y - actor.height / 2, facing, owner);
                        } else if (animationId == ATTACK_POWERBOMB) {
                            applyHitReaction(ATTACK_VOLLEY, actor);
                            GameScreen2.addEffect((short) 1, 0, actor.x + MathUtil.spread(10), actor.y - actor.height / 2 + MathUtil.spread(10), facing, owner);
                            GameScreen2.addEffect((short) 1, 0, actor.x + MathUtil.spread(10), actor.y - actor.height / 2 + MathUtil.spread(10), facing, owner);
                        } else if (animationId == ATTACK_HOMING) {
                            // Only the first listed target takes the charge hit. Every other
                            // target gets a beam drawn from the source.
                            if (i == 0)
                                applyHitReaction(ATTACK_CHARGE, actor);
                            else
                                GameScreen2.addEffect((short) 49, 0, posX, posY, actor.x, actor.y, facing, owner);
                        }
                        // Every found target gets this burst, whatever the attack id.
                        GameScreen2.addEffect((short) 93, 2, actor.x + MathUtil.spread(10), actor.y - actor.height / 2 + MathUtil.spread(10), facing, owner);
                    }
                }
            }

            finish();
        }
    }

    private void updateBlinkStrike() {
        if (frame < duration && !checkTarget(1)) {
            // The caster vanishes for frames 3 to 11 and again for 26 to 30, covering the jump out
            // and the jump back.
            if ((frame >= 3 && frame <= 11)
                    || (frame >= 26 && frame <= 30))
                player.hidden = true;
            else
                player.hidden = false;
            if (frame == 8) {
                int offsetX = 20;
                if (facing == 2)
                    offsetX = -20;
                // The caster teleports while hidden and lands 20 to the side of the target, on the
                // side set by facing.
                player.x = targetX + offsetX;
                player.y = targetY;
            }
            if (frame == 12)
                GameScreen2.addEffect((short) 1, 0, targetX + MathUtil.spread(10), targetY - 5 + MathUtil.spread(10), facing, owner);
            if (frame == 20) {
                GameScreen2.addEffect((short) 1, 0, targetX + MathUtil.spread(10), targetY - 5 + MathUtil.spread(10), facing, owner);
                applyHitReaction(ATTACK_SHOT, target);
            }
            if (frame == 30) {
                // This restores the caster to its starting spot before it becomes visible again.
                player.x = posX;
                player.y = posY;
            }
            return;
        }
        // When checkTarget(1) is true, caster visibility is left untouched.
        if (!checkTarget(1))
            player.hidden = false;
        finish();
    }

    private void updateTaunt() {
        if (frame == 2) {
            GameScreen2.addEffect((short) 1, 0, targetX + MathUtil.spread(10), targetY + MathUtil.spread(10), facing, owner);
            applyHitReaction(ATTACK_SHOT, target);
        }
        if (frame == 6) {
            GameScreen2.addEffect((short) 1, 0, targetX + MathUtil.spread(10), targetY + MathUtil.spread(10), facing, owner);
            applyHitReaction(ATTACK_SHOT, target);
        }
        if (frame >= duration)
            finish();
    }

    private void updateBounce() {
        if (frame == 2) {
            if (!checkTarget(1) && player.controller != null)
                player.controller.setMode((byte) 1);
            Projectile projectile = new Projectile();
            int dx = targetX - posX;
            int dy = targetY - posY;
            projectile.dir = facing;
            projectile.mode = 1;
            computeStep(dx, dy, projectile);
            bullets.add(projectile);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Projectile projectile = (Projectile) bullets.get(i);
            projectile.update();
            if (projectile.age >= projectile.arrivalAge) {
                // An outbound shot impacts the target, then launches a return shot toward the old
                // source.
                if (projectile.mode == 1) {
                    Projectile returnShot = new Projectile();
                    GameScreen2.addEffect((short) 1, 0, targetX, targetY, facing, owner);
                    applyHitReaction(ATTACK_VOLLEY, target);
                    // swap source and target so the second shot flies back
                    int oldSourceX = posX;
                    int oldSourceY = posY;
                    posX = targetX;
                    posY = targetY;
                    targetX = oldSourceX;
                    targetY = oldSourceY;
                    int dx = targetX - posX;
                    int dy = targetY - posY;
                    returnShot.dir = facing;
                    returnShot.mode = 2;
                    computeStep(dx, dy, returnShot);
                    bullets.add(returnShot);
                }
                bullets.remove(projectile);
                // Step the index back after a removal so the element that shifted into slot i is
                // not skipped. Every update loop in this class relies on this.
                i--;
            }
        }
        // The action ends only once both shots are gone, even if duration has passed.
        if (frame >= duration && bullets.size() == 0) {
            if (!checkTarget(1) && player.controller != null)
                player.controller.setMode((byte) 0);
            finish();
        }
    }

    private void updateSweepHits() {
        if (frame == 18)
            GameScreen2.addEffect((short) 30, 0, anchorX, anchorY, 300, facing, owner);
        if (frame == 28) {
            shake(2, 6, 10, false);
            Projectile projectile = new Projectile();
            int dx = -260;
            if (facing == 2)
                dx = 260;
            Projectile aimed = computeStep(dx, 0, projectile);
            aimed.y = anchorY;
            bullets.add(aimed);
        }
        // This check runs before the update loop, so an emptied list ends the action on the next
        // frame.
        if (frame >= duration && bullets.size() == 0)
            finish();
        for (int i = 0; i < bullets.size(); i++) {
            Projectile projectile = (Projectile) bullets.get(i);
            projectile.update();
            if (projectile.age >= projectile.arrivalAge) {
                bullets.remove(projectile);
                i--;
            }
        }
        // Targets are hit one at a time, on every even frame after 28, in list order. A null entry
        // still uses up its turn.
        if (frame > 28 && frame % 2 == 0 && spawnIndex < targetList.size()) {
            ItemData entry = (ItemData) targetList.get(spawnIndex);
            spawnIndex++;
            if (entry != null) {
                Actor actor = Actor.find((int) entry.id, entry.type);
                if (actor != null) {
                    applyHitReaction(ATTACK_VOLLEY, actor);
                    GameScreen2.addEffect((short) 48, 1, actor.x, actor.y - actor.height / 2, facing, owner);
                }
            }
        }
    }

    private void updateTargetLock() {
        for (int i = 0; i < bullets.size(); i++) {
            Projectile projectile = (Projectile) bullets.get(i);
            projectile.update();
            if (projectile.age >= projectile.arrivalAge) {
                // The target is always set for these projectiles when they are created at frame 2.
                GameScreen2.addEffect((short) 1, 0, projectile.target.x + MathUtil.spread(5), projectile.target.y - projectile.target.height / 2 + MathUtil.spread(5), facing, owner);
                bullets.remove(projectile);
                i--;
            }
        }
        if (frame == 2) {
            for (int i = 0; i < targetList.size(); i++) {
                ItemData entry = (ItemData) targetList.get(i);
                if (entry != null) {
                    Actor actor = Actor.find((int) entry.id, entry.type);
                    if (actor != null) {
                        Projectile projectile = new Projectile();
                        Projectile aimed = computeStep(actor.x - posX, actor.y - actor.height / 2 - posY, projectile);
                        aimed.target = actor;
                        // The mode is a random value, not tied to the direction.
                        aimed.mode = MathUtil.random(2);
                        bullets.add(aimed);
                    }
                }
            }
        }
        if (frame >= duration && bullets.size() == 0)
            finish();
    }

    private void updateZigzag() {
        if (frame == 18) {
            int offsetX = -45;
            if (facing == 2)
                offsetX = 45;
            GameScreen2.addEffect((short) 57, 0, posX + offsetX, posY + 12, facing, owner);
        }
        if (frame > 18 && frame < 28 && frame % 2 == 1) {
            // The offset steps 30 further out on each odd frame. Frames 19, 21, 23, 25 and 27 give
            // -70, -100, -130, -160 and -190, or the positive values when facing == 2.
            int offsetX = -40 - 30 * ((frame - 18) / 2 + 1);
            if (facing == 2)
                offsetX = 40 + 30 * ((frame - 18) / 2 + 1);
            GameScreen2.addEffect((short) 58, 0, posX + offsetX, posY + 30, facing, owner);
            GameScreen2.addEffect((short) 59, 0, posX + offsetX, posY + 30, facing, owner);
            shake(2, 5, 10, false);
        }

        if (frame >= duration)
            finish();
    }

    private void updateChase() {
        if (frame == 2)
            savedX += anchorX;
        if (frame == 10 && !checkTarget(2)) {
            shake(3, 5, 10, false);
            Projectile projectile = new Projectile();
            Projectile aimed = computeStep(target.x - posX, target.y - target.height / 2 - posY, projectile);
            GameScreen2.addEffect((short) 12, 1, posX, posY, facing, owner);
            bullets.add(aimed);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Projectile projectile = (Projectile) bullets.get(i);
            projectile.update();
            if (projectile.age >= projectile.arrivalAge) {
                // The impact point becomes the origin of the shards that follow.
                posX = projectile.x;
                posY = projectile.y;
                for (int j = 0; j < targetList.size(); j++) {
                    ItemData entry = (ItemData) targetList.get(j);
                    if (entry != null) {
                        Actor actor = Actor.find((int) entry.id, entry.type);
                        if (actor != null) {
                            // This is set before each shard is aimed, so every shard gets its own
                            // travel time.
                            projectileDuration = 8 + MathUtil.random(5);
                            Projectile shard = new Projectile();
                            Projectile aimed = computeStep(actor.x - posX, actor.y - actor.height / 2 - posY, shard);
                            aimed.target = actor;
                            particles.add(aimed);
                        }
                    }
                }

                GameScreen2.addEffect((short) 57, 0, posX, posY, facing, owner);
                // Untargeted shards are added for spread around the impact.
                if (particles.size() < 8) {
                    for (int j = 0; j < 8 - bullets.size(); j++) {
                        projectileDuration = 8 + MathUtil.random(5);
                        Projectile shard = new Projectile();
                        Projectile aimed = computeStep(MathUtil.spread(120), MathUtil.spread(50), shard);
                        particles.add(aimed);
                    }
                }
                bullets.remove(projectile);
                i--;
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            Projectile projectile = (Projectile) particles.get(i);
            projectile.update();
            // Equality fires the hit on exactly one update. The shard then stays for 8 more frames
            // before it is removed below.
            if (projectile.age == projectile.arrivalAge && projectile.target != null) {
                GameScreen2.addEffect((short) 1, 0, projectile.x + MathUtil.spread(5), projectile.y + MathUtil.spread(5), facing, owner);
                applyHitReaction(ATTACK_SHOT, projectile.target);
            }
            // Removal comes after duration + 8, so trailing shards keep drawing after impact.
            // Shards without a target never trigger a hit and only time out here.
            if (projectile.age > projectile.arrivalAge + 8) {
                particles.remove(projectile);
                i--;
            }
        }

        if (frame >= duration && particles.size() == 0 && bullets.size() == 0)
            finish();
    }

    private void updateSweep() {
        if (frame == 2) {
            // anchorX/anchorY keep the shifted origin, because each shot below jitters
            // sourceX/sourceY and then restores them.
            posX += anchorX;
            anchorX = posX;
            anchorY = posY;
        }
        if (frame == 10) {
            for (int i = 0; i < targetList.size(); i++) {
                ItemData entry = (ItemData) targetList.get(i);
                if (entry != null) {
                    Actor actor = Actor.find((int) entry.id, entry.type);
                    if (actor != null) {
                        for (int shot = 0; shot < 2; shot++) {
                            Projectile projectile = new Projectile();
                            if (facing == 0)
                                posX += MathUtil.random(10);
                            else
                                posX -= MathUtil.random(10);
                            posY += MathUtil.spread(25);
                            int dx = actor.x - posX;
                            int dy = actor.y - actor.height / 2 - posY;
                            Projectile aimed = computeStep(dx, dy, projectile);
                            aimed.mode = frameForAngle(MathUtil.angle(dx, dy));
                            GameScreen2.addEffect((short) 3, 0, posX, posY, facing, owner);
                            // Only one of the two shots per actor carries the target, so each
                            // actor takes a single hit.
                            if (shot == 0)
                                aimed.target = actor;
                            bullets.add(aimed);
                            posX = anchorX;
                            posY = anchorY;
                        }
                    }
                }
            }

            // Untargeted filler shots are added so the volley looks full even with few targets.
            if (bullets.size() < 8) {
                for (int i = 0; i < 8 - bullets.size(); i++) {
                    Projectile projectile = new Projectile();
                    if (facing == 0)
                        posX += MathUtil.random(10);
                    else
                        posX -= MathUtil.random(10);
                    posY += MathUtil.spread(25);
                    // The filler spreads 90 to 150 horizontally. The sign is flipped for facing 0
                    // so the shots fly forward.
                    int dx = 120 + MathUtil.spread(30);
                    int dy = MathUtil.spread(50);
                    if (facing == 0)
                        dx = -dx;
                    Projectile aimed = computeStep(dx, dy, projectile);
                    aimed.mode = frameForAngle(MathUtil.angle(dx, dy));
                    GameScreen2.addEffect((short) 3, 0, posX, posY, facing, owner);
                    bullets.add(aimed);
                    posX = anchorX;
                    posY = anchorY;
                }
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Projectile projectile = (Projectile) bullets.get(i);
            projectile.update();
            // As in the chase routine, the hit fires only on the frame where elapsed equals
            // duration. Filler shots have no target and only expire, 10 frames later.
            if (projectile.age == projectile.arrivalAge && projectile.target != null) {
                GameScreen2.addEffect((short) 1, 0, projectile.x + MathUtil.spread(5), projectile.y + MathUtil.spread(5), facing, owner);
                applyHitReaction(ATTACK_SHOT, projectile.target);
            }
            if (projectile.age > projectile.arrivalAge + 10) {
                bullets.remove(projectile);
                i--;
            }
        }

        if (frame >= duration && bullets.size() == 0)
            finish();
    }

    private void updateDropSpawn() {
        // This runs before the frame body and does not return. On the finishing frame the rest of
        // the method still executes, including the frame == duration restore.
        if ((frame >= duration && bullets.size() == 0) || checkTarget(1)) {
            if (!checkTarget(1))
                player.hidden = false;
            finish();
        }
        if (frame <= 8) {
            // The caster shakes by ±3 around the source during frames 0 to 8.
            if (frame == 0 || frame == 4)
                player.x = posX + 3;
            if (frame == 2 || frame == 8)
                player.x = posX - 3;
        } else if (frame < duration) {
            if (frame == 10) {
                // The first burst at frame 10 always uses kind 0. Later bursts every 4 frames pick
                // a random kind.
                spawnShots(0, targetX + MathUtil.spread(30), targetY - 10 + MathUtil.spread(30), MathUtil.randomBetween(2, 5));
                applyHitReaction(ATTACK_SHOT, target);
            } else if (frame % 4 == 0) {
                spawnShots(MathUtil.random(4), targetX + MathUtil.spread(30), targetY - 10 + MathUtil.spread(30), MathUtil.randomBetween(2, 5));
                applyHitReaction(ATTACK_SHOT, target);
            }
            // While hidden, the caster reappears at random. While visible, it may vanish and jump
            // to a random spot near the target.
            if (player.hidden) {
                if (MathUtil.random(5) == 0)
                    player.hidden = false;
            } else if (MathUtil.random(3) == 0) {
                player.hidden = true;
                player.x = targetX + MathUtil.spread(30);
                player.y = targetY + MathUtil.spread(30);
            }
            if (MathUtil.random(5) == 0) {
                Particle particle = new Particle();
                particle.x = targetX + MathUtil.spread(30);
                particle.y = targetY + MathUtil.spread(30);
                particle.kind = 4;
                particle.lifetime = 3;
                particle.dir = MathUtil.random(2) == 0 ? 0 : 2;
                bullets.add(particle);
                shake(3, 5, 10, false);
            }
        }
        // The closing particle marks the anchor two frames before the caster reappears there.
        if (frame == duration - 2) {
            Particle particle = new Particle();
            particle.x = anchorX;
            particle.y = anchorY;
            particle.kind = 4;
            particle.lifetime = 2;
            particle.dir = facing;
            bullets.add(particle);
        }
        if (frame == duration) {
            player.hidden = false;
            player.x = anchorX;
            player.y = anchorY;
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                bullets.remove(particle);
                i--;
            }
        }

    }

    // kind selects the direction the spawned particles travel in
    private void spawnShots(int kind, int x, int y, int count) {
        if (kind == 0) {
            for (int i = 0; i < count; i++) {
                Particle particle = new Particle();
                particle.y = y;
                if (facing == 2)
                    particle.x = x + 7 * i;
                else
                    particle.x = x - 7 * i;
                particle.vy = -7;
                particle.kind = 2;
                particle.lifetime = 5;
                particle.dir = MathUtil.random(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }

        } else if (kind == 1) {
            for (int i = 0; i < count; i++) {
                Particle particle = new Particle();
                particle.y = y + 7 * i;
                particle.x = x;
                particle.vx = -5;
                particle.kind = 3;
                particle.lifetime = 5;
                particle.dir = MathUtil.random(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }

        } else if (kind == 2) {
            for (int i = 0; i < count; i++) {
                Particle particle = new Particle();
                particle.y = y + 7 * i;
                particle.x = x;
                particle.vx = -3;
                if (facing == 0)
                    particle.vx = 3;
                particle.kind = 0;
                particle.lifetime = 4;
                particle.dir = MathUtil.random(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }

        } else if (kind == 3) {
            for (int i = 0; i < count; i++) {
                Particle particle = new Particle();
                particle.y = y + 7 * i;
                particle.x = x;
                particle.vx = -3;
                if (facing == 0)
                    particle.vx = 3;
                particle.kind = 1;
                particle.lifetime = 4;
                particle.dir = MathUtil.random(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }

        }
    }

    /**
     * count is never used. Each kind always spawns exactly two particles, 15 apart.
     */
    private void spawnPair(int kind, int x, int y, int count) {
        if (kind == 0) {
            for (int i = 0; i < 2; i++) {
                Particle particle = new Particle();
                particle.y = y;
                if (facing == 2)
                    particle.x = x + 15 * i;
                else
                    particle.x = x - 15 * i;
                particle.vy = -7;
                particle.kind = 2;
                particle.lifetime = 4;
                particle.dir = MathUtil.random(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }

        } else if (kind == 1) {
            for (int i = 0; i < 2; i++) {
                Particle particle = new Particle();
                particle.y = y + 15 * i;
                particle.x = x;
                particle.vx = -5;
                particle.kind = 3;
                particle.lifetime = 4;
                particle.dir = MathUtil.random(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }

        }
    }

    private void updateLaunchCombo() {
        if (frame == 2) {
            int offsetX = 14;
            if (facing == 2)
                offsetX = -14;
            posX = targetX + offsetX;
            // The source sits half the caster's height above the target's feet, so particles start
            // mid-body.
            posY = targetY - player.height / 2;
            player.x = posX;
            player.y = targetY;
        }
        if (frame == 4)
            player.hidden = false;
        if (frame == 5) {
            int offsetX = -14;
            if (facing == 2)
                offsetX = 14;
            // This undoes the frame 2 offset, putting the source back over the target.
            posX += offsetX;
            for (int i = 0; i < 3; i++) {
                Particle particle = new Particle();
                particle.y = posY;
                if (facing == 2)
                    particle.x = posX + 7 * i;
                else
                    particle.x = posX - 7 * i;
                particle.vy = -10;
                particle.kind = 2;
                particle.lifetime = 5;
                bullets.add(particle);
            }
        }
        if (frame > 5) {
            if (frame < 11) {
                // Over frames 6 to 10 the caster rises 0 to 40 and the target 0 to 48. Frames 11
                // to 14 then hold them at 50 and 60 while the caster drifts.
                player.heightOffset = 10 * (frame - 6);
                target.heightOffset = 12 * (frame - 6);
            } else if (frame < 15) {
                player.heightOffset = 50;
                target.heightOffset = 60;
                player.dx = -5;
                if (facing == 0)
                    player.dx = 5;
            }
        }
        if (frame == 8)
            applyHitReaction(ATTACK_SHOT, target);
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                bullets.remove(particle);
                i--;
            }
        }
        if (frame == 13) {
            applyHitReaction(ATTACK_VOLLEY, target);
            for (int i = 0; i < 3; i++) {
                Particle particle = new Particle();
                // The particles start at the caster's lifted height, since lift is 50 at frame 13.
                particle.y = posY - player.heightOffset + 7 * i;
                particle.x = posX;
                particle.vx = -3;
                if (facing == 0)
                    particle.vx = 3;
                particle.kind = 0;
                particle.lifetime = 4;
                bullets.add(particle);
            }
        }
        // Lift is reset only here, after the last particle expires.
        if (frame >= duration && bullets.size() == 0) {
            shake(3, 5, 10, false);
            player.heightOffset = 0;
            finish();
        }
    }

    private void updateLeapStrike() {
        if (frame <= duration && !checkTarget(1)) {
            if (frame < 5) {
                // Lift climbs 0, 40, 80, 120, 160 over frames 0 to 4. At frame 5 it is set to 100
                // above the target, then dropped to 0 at frame 6.
                player.heightOffset = 40 * frame;
                player.dx = moveSpeed;
            } else if (frame < 8)
                player.hidden = true;
            if (frame == 5) {
                // The caster is placed directly above the target while hidden.
                player.x = targetX;
                player.dx = 0;
                player.heightOffset = 100;
            }
            if (frame == 6) {
                shake(2, 5, 10, false);
                player.heightOffset = 0;
                applyHitReaction(ATTACK_VOLLEY, target);
                GameScreen2.addEffect((short) 1, 0, targetX + MathUtil.spread(5), target.y - target.height / 2 + MathUtil.spread(5), facing, owner);
                GameScreen2.addEffect((short) 90, 0, targetX, target.y + 10, facing, owner);
            }
            return;
        }
        if (!checkTarget(1)) {
            // homeX is updated so the caster stays where the move took it.
            player.homeX = posX;
            player.hidden = false;
            player.heightOffset = 0;
        }
        applyHitReaction(ATTACK_SHOT, target);
        finish();
    }

    private void updateHopAndTurn() {
        // There is no return after finishAction, so the movement steps below still run on the
        // finishing frame.
        if (frame > duration || checkTarget(1)) {
            if (!checkTarget(1)) {
                player.homeX = posX;
                player.heightOffset = 0;
                player.dx = 0;
            }
            finish();
        }
        if (frame < 3) {
            // Frames 0 to 2 rise 0, 10, 20. Frames 3 to 5 fall 30, 20, 10, and frame 6 lands at 0.
            player.heightOffset = 10 * frame;
            player.dx = moveSpeed;
        } else if (frame < 6) {
            player.heightOffset = 10 * (6 - frame);
            player.dx = moveSpeed;
        }
        if (frame == 6) {
            player.heightOffset = 0;
            player.dx = 0;
        }
        if (frame == 17) {
            // The caster turns around, and the sign of moveSpeed follows the new facing. The
            // second hop therefore travels back the other way.
            player.direction = player.direction == 0 ? 2 : 0;
            moveSpeed = 20;
            if (player.facing == 0)
                moveSpeed = -20;
            applyHitReaction(ATTACK_SHOT, target);
        }
        if (frame == 8 || frame == 13)
            GameScreen2.addEffect((short) 1, 0, targetX + MathUtil.spread(5), target.y - target.height / 2 + MathUtil.spread(5), facing, owner);
        if (frame > 17) {
            if (frame < 22) {
                // The second hop rises 5 to 20 over frames 18 to 21, then falls 15 to 0 over
                // frames 22 to 25.
                player.heightOffset = 5 * (frame - 17);
                player.dx = moveSpeed;
            } else if (frame < 26) {
                player.heightOffset = 5 * (25 - frame);
                player.dx = moveSpeed;
            }
        }
    }

/**
 * Timed effect sequences; each update method advances one sequence by one tick.
 */
    // anchorX is kept in thousandths of a pixel

    private void updateTargetShots() {
        int i;
        Particle p2;
        Projectile p;
        for (i = 0; i < bullets.size(); i++) {
            p = (Projectile) bullets.get(i);
            // Each tick every shot leaves a random-frame particle at its current point; these
            // particles are dropped after 2 ticks, which makes a short trail.
            p2 = new Particle(p.x, p.y);
            p2.frame = MathUtil.randomInt(sprite.frameCount);
            particles.add(p2);
            p.update();
            if (p.age >= p.arrivalAge) {
                GameScreen2.addEffect((short) 1, 0, p.target.x + MathUtil.randomOffset(5), p.target.y - p.target.height / 2 + MathUtil.randomOffset(5), facing, owner);
                bullets.remove(p);
                i--;
            }
        }
        for (i = 0; i < particles.size(); i++) {
            p2 = (Particle) particles.get(i);
            p2.age++;
            if (p2.age >= 2) {
                particles.remove(p2);
                i--;
            }
        }
        // The spawn shots are aimed only once, at phase 2, and each one keeps its actor as the
        // target for its impact effect.
        if (frame == 2) {
            for (i = 0; i < targetList.size(); i++) {
                ItemData entry = (ItemData) targetList.get(i);
                if (entry != null) {
                    Actor actor = Actor.find((int) entry.id, entry.type);
                    if (actor != null) {
                        Projectile shot = new Projectile();
                        shot = computeStep(actor.x - posX, (actor.y - actor.height / 2) - posY, shot);
                        shot.target = actor;
                        bullets.add(shot);
                    }
                }
            }
        }
        if (frame >= duration && bullets.size() == 0) {
            finish();
        }
    }

    private void updateGlowStrike() {
        // Ends early if checkTarget(1) is true; the caster's aim is reset to the center only when
        // that check is false.
        if (frame >= duration || checkTarget(1)) {
            if (!checkTarget(1)) {
                player.targetX = posX;
            }
            finish();
            return;
        }
        // Glow rises by 70 per phase up to phase 4 (280), holds at 330 for phases 5 to 10, then
        // falls by 110 per phase until it reaches 0 at 13.
        if (frame < 5) {
            player.glow = 70 * frame;
        } else {
            if (frame >= 5 && frame <= 10) {
                player.glow = 330;
            } else {
                if (frame <= 13) {
                    player.glow = (13 - frame) * 110;
                }
            }
        }
        if (frame == 10) {
            // Returns the caster home at phase 10, while the glow is still at its peak.
            player.x = savedX;
            player.y = savedY;
        }
        if (frame == 13) {
            shake(3, 5, 10, false);
            player.glow = 0;
            if (!checkTarget(2)) {
                GameScreen2.addEffect((short) 1, 0, savedX + MathUtil.randomOffset(5), target.y - target.height / 2 + MathUtil.randomOffset(5), facing, owner);
            }
            GameScreen2.addEffect((short) 9, 0, savedX, savedY, facing, owner);
            applyHitReaction(2, target);
            if (animationId == 22) {
                GameScreen2.addEffect((short) 45, 0, savedX, savedY + 20, facing, owner);
            }
        }
    }

    private void updateGroundWave() {
        int i;
        Particle p;
        if (frame == 12) {
            // With more than one spawn, each spawn found gets the hit; otherwise only the main
            // target does.
            if (targetList.size() > 1) {
                ItemData entry;
                Actor actor;
                for (i = 0; i < targetList.size(); i++) {
                    entry = (ItemData) targetList.get(i);
                    if (entry != null) {
                        actor = Actor.find((int) entry.id, entry.type);
                        if (actor != null) {
                            applyHitReaction(1, actor);
                        }
                    }
                }
            } else {
                applyHitReaction(1, target);
            }
            GameScreen2.addEffect((short) 8, 0, savedX, savedY, facing, owner);
            p = new Particle(posX + spriteOffsets[4][0], posY + 30);
            p.vx = -10;
            // Facing 2 sends the shot right; all other facings send it left.
            if (facing == 2) {
                p.vx = 10;
            }
            p.width = 12;
            bullets.add(p);
        }
        if (frame == 13) {
            shake(1, 6, 12, false);
            int xOff = -10;
            if (facing == 2) {
                xOff = 10;
            }
            GameScreen2.addEffect((short) 62, 0, posX + spriteOffsets[4][0], posY + 30, posX + spriteOffsets[4][0] + (xOff * 12), posY + 30, facing, owner);
        }
        for (i = 0; i < bullets.size(); i++) {
            p = (Particle) bullets.get(i);
            p.update();
            // The shot flickers between frames 0 and 1 and shows frame 2 for its last two ticks.
            if (p.age < (p.width - 2)) {
                p.frame = MathUtil.randomInt(2);
            } else {
                p.frame = 2;
            }
            if (frame % 3 == 0) {
                GameScreen2.addEffect((short) 59, 0, p.x, p.y, facing, owner);
            }
            if (p.age >= p.width) {
                bullets.remove(p);
                i--;
            }
        }
        if (frame >= duration && bullets.size() == 0) {
            finish();
        }
    }

    private void updatePlayerShots() {
        int i;
        Projectile proj;
        Projectile shot;
        Projectile nextShot;
        // Unlike the other sequences, this check does not return, so the rest of this tick still
        // runs after finish().
        if (frame >= duration && bullets.size() == 0 || checkTarget(3)) {
            if (!checkTarget(1) && player.controller != null) {
                player.controller.setMode((byte) 0);
            }
            finish();
        }
        if (frame == 2) {
            shake(3, 5, 10, false);
            player.inputLocked = true;
            if (player.controller != null) {
                player.controller.setMode((byte) 1);
            }
            proj = new Projectile();
            int sx = (target.x - posX);
            int sy = ((target.y - target.height / 2) - posY);
            proj.target = target;
            shot = computeStep(sx, sy, proj);
            shot.mode = 0;
            shot.dir = facing;
            bullets.add(shot);
        }
        // mode 0 flies out, mode 1 strikes the target, mode 2 returns to the caster
        for (i = 0; i < bullets.size(); i++) {
            shot = (Projectile) bullets.get(i);
            shot.update();
            if (shot.age >= shot.arrivalAge) {
                // Input is unlocked and the charger level reset only when the returning shot
                // expires.
                if (shot.mode == 2) {
                    player.inputLocked = false;
                    if (player.controller != null) {
                        player.controller.setMode((byte) 0);
                    }
                    bullets.remove(shot);
                    i--;
                } else if (shot.age == shot.arrivalAge) {
                    GameScreen2.addEffect((short) 8, 0, savedX, savedY, facing, owner);
                    applyHitReaction(1, target);
                }
            }
            // After 8 ticks the outgoing shot turns into a strike aimed from its current point at
            // the target's middle, with the facing flipped.
            if (shot.mode == 0 && shot.age >= 8) {
                proj = new Projectile();
                int sx = (target.x - shot.x);
                int sy = ((target.y - target.height / 2) - shot.y);
                proj.target = target;
                nextShot = computeStepFrom(sx, sy, proj, shot.x, shot.y, target.x, target.y - target.height / 2);
                nextShot.mode = 1;
                nextShot.dir = facing == 0 ? 2 : 0;
                bullets.add(nextShot);
                bullets.remove(shot);
                i--;
            } else if (shot.age >= 22 && shot.mode == 1) {
                pauseTicks = 20;
                proj = new Projectile();
                nextShot = computeStepFrom(posX - shot.x, posY - shot.y, proj, shot.x, shot.y, posX, posY);
                nextShot.mode = 2;
                nextShot.dir = facing;
                bullets.add(nextShot);
                bullets.remove(shot);
                i--;
            }
        }
    }

    private void updateCountdown() {
        int i;
        Particle p;
        for (i = 0; i < bullets.size(); i++) {
            p = (Particle) bullets.get(i);
            p.age++;
        }
        if (frame == 6) {
            shake(3, 5, 10, false);
            if (targetList.size() > 1) {
                ItemData entry;
                Actor actor;
                for (i = 0; i < targetList.size(); i++) {
                    entry = (ItemData) targetList.get(i);
                    if (entry != null) {
                        actor = Actor.find((int) entry.id, entry.type);
                        if (actor != null) {
                            GameScreen2.addEffect((short) 8, 0, actor.x, actor.y - actor.height / 2, facing, owner);
                            applyHitReaction(1, actor);
                        }
                    }
                }
            } else {
                GameScreen2.addEffect((short) 8, 0, savedX, savedY, facing, owner);
                applyHitReaction(1, target);
            }
        }
        if (frame >= duration) {
            finish();
        }
    }

    private void updateWarning() {
        if (frame >= duration || checkTarget(1)) {
            finish();
            return;
        }
        // Glow rises 0, 10, 20 over phases 10 to 12, then falls 30, 20, 10 over phases 13 to 15;
        // phase 16 clears the glow and tint and applies the hit.
        if (frame >= 10 && frame <= 16) {
            if (frame < 13) {
                player.glow = 10 * (frame - 10);
                player.tint = shade;
            } else {
                if (frame < 16) {
                    player.glow = 10 * (16 - frame);
                    player.tint = shade;
                }
            }
            if (frame == 16) {
                if (!checkTarget(2)) {
                    // Effects appear two-thirds of the way up the target; the shift by 1 doubles
                    // height / 3.
                    GameScreen2.addEffect((short) 25, 0, target.x, target.y - ((target.height / 3) << 1) + 10, facing, owner);
                }
                player.glow = 0;
                player.tint = 0x000000;
                applyHitReaction(1, target);
            }
        }
        if (frame == 18) {
            GameScreen2.addEffect((short) 30, 0, posX, posY + 10, 200, facing, owner);
        }
        if (frame == 26) {
            if (!checkTarget(2)) {
                shake(2, 5, 10, false);
                GameScreen2.addEffect((short) 25, 0, target.x, target.y - ((target.height / 3) << 1) + 5, facing, owner);
            }
            player.glow = 0;
            player.tint = 0x000000;
            applyHitReaction(1, target);
        }
    }

    private void updateAlarm() {
        if (frame == 12 || frame == 27) {
            if (!checkTarget(2)) {
                shake(2, 5, 10, false);
                GameScreen2.addEffect((short) 25, 0, target.x, target.y - ((target.height / 3) << 1) + 10, facing, owner);
                applyHitReaction(0, target);
            }
        }
        if (frame == 15) {
            GameScreen2.addEffect((short) 30, 0, posX, posY, 300, facing, owner);
        }
        if (frame >= duration && bullets.size() == 0) {
            finish();
        }
    }

    private void updateVolleys() {
        int i;
        if (frame >= 10 && frame < duration && frame % 4 == 0) {
            // Every fourth phase from 10 fires. On phases that are multiples of 8, the next spawn
            // is targeted while any remain; other phases fire two random shots to the side the
            // caster faces.
            if (frame % 8 != 0 || spawnIndex >= targetList.size()) {
                for (i = 0; i < 2; i++) {
                    Projectile proj = new Projectile();
                    // The horizontal reach is 120 give or take 30, and the vertical spread is give
                    // or take 50; the reach is flipped when facing is 0.
                    int reachX = 120 + MathUtil.randomOffset(30);
                    int spreadY = MathUtil.randomOffset(50);
                    if (facing == 0) {
                        reachX = -reachX;
                    }
                    proj = computeStep(reachX, spreadY, proj);
                    bullets.add(proj);
                }
            } else {
                // spawnIndex advances even when the entry is null or the actor is gone, so each
                // spawn gets at most one try.
                ItemData entry = (ItemData) targetList.get(spawnIndex);
                spawnIndex++;
                if (entry != null) {
                    Actor actor = Actor.find((int) entry.id, entry.type);
                    if (actor != null) {
                        Projectile proj = new Projectile();
                        proj.target = actor;
                        proj = computeStep(actor.x - posX, (actor.y - actor.height / 2) - posY, proj);
                        bullets.add(proj);
                    }
                }
                shake(3, 5, 10, false);
            }
        }
        Projectile shot;
        for (i = 0; i < bullets.size(); i++) {
            shot = (Projectile) bullets.get(i);
            shot.update();
            if (shot.age >= shot.arrivalAge) {
                GameScreen2.addEffect((short) 61, 0, shot.x, shot.y, facing, owner);
                if (shot.target != null) {
                    applyHitReaction(0, shot.target);
                }
                bullets.remove(shot);
                i--;
            }
        }
        if (frame >= duration && bullets.size() == 0) {
            finish();
        }
    }

    private void updateTripleShot() {
        if (frame == 10 || frame == 14 || frame == 18) {
            if (!checkTarget(2)) {
                Projectile proj = new Projectile();
                proj = computeStep(target.x - posX, (target.y - target.height / 2) - posY, proj);
                bullets.add(proj);
            }
        }
        Projectile shot;
        for (int i = 0; i < bullets.size(); i++) {
            shot = (Projectile) bullets.get(i);
            shot.update();
            if (shot.age >= shot.arrivalAge) {
                GameScreen2.addEffect((short) 61, 0, shot.x, shot.y, facing, owner);
                // Each impact applies the effect with a one-in-three chance.
                if (MathUtil.randomInt(3) == 0) {
                    applyHitReaction(0, target);
                }
                bullets.remove(shot);
                i--;
            }
        }
        if (frame >= duration && bullets.size() == 0) {
            finish();
        }
    }

    private void updateBursts() {
        // A single shot is fired 4 phases before the end, so it has a short time to land before
        // the sequence drains.
        if (frame == duration - 4) {
            if (!checkTarget(2)) {
                Projectile proj = new Projectile();
                proj = computeStep(target.x - posX, (target.y - target.height / 2) - posY, proj);
                bullets.add(proj);
            }
        }
        int impactStyle = 0;
        Projectile shot;
        for (int i = 0; i < bullets.size(); i++) {
            shot = (Projectile) bullets.get(i);
            shot.update();
            impactStyle = 0;
            // Animation 150 selects variant 1 of effect 60, animation 113 selects variant 0, and
            // any other animation uses effects 34 and 87 instead.
            if (animationId == 150) {
                impactStyle = 1;
            } else if (animationId != 113) {
                impactStyle = 2;
            }
            if (shot.age >= shot.arrivalAge) {
                if (impactStyle < 2) {
                    GameScreen2.addEffect((short) 60, impactStyle, shot.x, shot.y, facing, owner);
                } else {
                    GameScreen2.addEffect((short) 34, 0, shot.x, shot.y, facing, owner);
                    GameScreen2.addEffect((short) 87, subtype, shot.x, shot.y, facing, owner);
                }
                bullets.remove(shot);
                i--;
            }
        }
        if (frame >= duration && bullets.size() == 0) {
            finish();
        }
    }

    private void updateTeaser() {
        // Hits at phases 0, 3, 6 and 9.
        if (frame < 10 && frame % 3 == 0) {
            applyHitReaction(0, target);
            GameScreen2.addEffect((short) 1, 0, savedX + MathUtil.randomOffset(15), savedY + MathUtil.randomOffset(15), facing, owner);
            shake(3, 5, 10, false);
        }
        if (frame >= duration) {
            finish();
        }
    }

    private void updateTintedSweep() {
        int i;
        Particle p;
        if (frame == 4) {
            for (i = 0; i < bullets.size(); i++) {
                p = (Particle) bullets.get(i);
                p.mode = 2;
            }
        }
        if (frame == 12) {
            for (i = 0; i < bullets.size(); i++) {
                p = (Particle) bullets.get(i);
                if (!checkTarget(1)) {
                    if (facing == 0) {
                        p.x = (player.x + 20);
                    } else {
                        p.x = (player.x - 20);
                    }
                } else {
                    p.x = posX;
                }
                // Particles stack 4 pixels apart, starting 28 pixels above the caster, 20 pixels
                // ahead of it; if checkTarget(1) is true, they start at the center.
                p.y = (player.y - 28) + (i * 4);
                p.vx = shade;
            }
        }
        for (i = 0; i < bullets.size(); i++) {
            p = (Particle) bullets.get(i);
            p.update();
            // Only the first particle checks, every fourth phase, and it hits when it is within 30
            // pixels of the target horizontally.
            if (!checkTarget(2) && i == 0 && frame % 4 == 0 && MathUtil.abs(p.x - target.x) < 30) {
                GameScreen2.addEffect((short) 1, 0, target.x + MathUtil.randomOffset(5), target.y - target.height / 2 + MathUtil.randomOffset(5), facing, owner);
                applyHitReaction(0, target);
            }
        }
        if (frame >= duration) {
            if (!checkTarget(1)) {
                player.finished = true;
                player.tint = 0;
            }
            finish();
        } else {
            if (frame >= 12) {
                if (!checkTarget(1)) {
                    player.tint = shade;
                }
            }
        }
    }

    private void updateSeekerVolley() {
        ItemData entry;
        Actor actor;
        Projectile p;
        if (frame > 10 && frame < duration && frame % 4 == 0) {
            if (spawnIndex < targetList.size()) {
                entry = (ItemData) targetList.get(spawnIndex);
                spawnIndex++;
                if (entry != null) {
                    actor = Actor.find((int) entry.id, entry.type);
                    if (actor != null) {
                        p = new Projectile();
                        p = computeStep(actor.x - posX, (actor.y - actor.height / 2) - posY, p);
                        // After the spawns run out, shots land within 30 pixels of the main
                        // target; while checkTarget(2) is true, no shots are added.
                        p.mode = MathUtil.randomInt(3);
                        p.target = actor;
                        particles.add(p);
                    }
                }
            } else {
                if (!checkTarget(2)) {
                    p = new Projectile();
                    p = computeStep((target.x + MathUtil.randomOffset(30)) - posX, (target.y + MathUtil.randomOffset(30)) - target.height / 2 - posY, p);
                    p.mode = MathUtil.randomInt(3);
                    particles.add(p);
                }
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            p = (Projectile) particles.get(i);
            p.update();
            if (p.age >= p.arrivalAge) {
                if (p.target != null) {
                    GameScreen2.addEffect((short) 55, 0, p.target.x, p.target.y - (p.target.height / 2), p.target.classId, p.target.team, facing, owner);
                } else {
                    GameScreen2.addEffect((short) 55, 0, p.x, p.y, facing, owner);
                }
                particles.remove(p);
                i--;
            }
        }
        if (frame >= duration && particles.size() == 0) {
            finish();
        }
    }

    private void updateBobbingParticles() {
        Particle p;
        for (int i = 0; i < bullets.size(); i++) {
            p = (Particle) bullets.get(i);
            // Particles bounce vertically between 0 and -30; the direction flips only when a
            // particle moves past a bound.
            if (p.vy > 0 && p.y >= 0 || p.vy < 0 && p.y <= -30) {
                p.vy = -p.vy;
            }
            p.y += p.vy;
        }
        if (frame == 30) {
            if (!checkTarget(1)) {
                player.x = savedX;
                player.y = savedY;
            }
        }
        if (frame >= duration) {
            finish();
        }
    }

    private void updateSpiral() {
        // Gravity is added to velY before the anchor moves, so the first tick already falls by the
        // gravity amount.
        velY += gravity;
        anchorX += velX;
        anchorY += velY;
        // Exactly at endPhase the anchor snaps back to home; later ticks only drain the trail
        // until it is empty, then finish.
        if (frame == duration) {
            anchorX = savedX * 1000;
            // Only x is rescaled on reset; anchorY holds whole pixels, so homeY is stored as is.
            anchorY = savedY;
            GameScreen2.addEffect((short) 68, 0, savedX, savedY + 10, facing, owner);
        }
        if (frame < duration) {
            // The loop body runs exactly once, so one trail particle is added per tick until
            // endPhase.
            for (int i = 0; i <= 0; i++) {
                Particle p = new Particle();
                // Divides back to pixels; 120250 / 1000 places the particle at x 120.
                p.x = (anchorX / 1000);
                p.y = anchorY;
                if (MathUtil.randomInt(3) == 0) {
                    p.sheet = sprite;
                } else {
                    p.sheet = sprite2;
                }
                bullets.add(p);
            }
        } else if (bullets.size() == 0) {
            finish();
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.age++;
            if (p.age >= 8) {
                bullets.remove(p);
                i--;
            }
        }
    }

    private void updateScrollLeft() {
        if (frame > 10) {
            for (int i = 0; i < points.size(); i++) {
                Projectile p = (Projectile) points.get(i);
                p.age++;
            }
        }
        // This sequence is timed by game ticks since the start, not by phase.
        if (GameScreen.lastTimeMillis - timerStart >= timeBudget) {
            finish();
        }
    }

    private void updateTimer() {
        if (frame == 5) {
            if (!checkTarget(1)) {
                // The last argument is the ticks left minus 200, cast to short; the value is
                // negative once fewer than 200 ticks remain.
                GameScreen2.addEffect((short) 30, 2, player.x, player.y - player.height / 2, (short) (int) (timeBudget - (GameScreen.lastTimeMillis - timerStart) - 200), facing, owner);
            }
        }
        if (GameScreen.lastTimeMillis - timerStart >= timeBudget) {
            finish();
        }
    }

    private void updateColumnWaves() {
        int i;
        Particle p;
        if (frame == 5) {
            if (!checkTarget(1)) {
                GameScreen2.addEffect((short) 30, 2, player.x, player.y - player.height / 2, (short) (int) (timeBudget - (GameScreen.lastTimeMillis - timerStart) - 200), facing, owner);
                // Locks the center to the caster's position at phase 5, so the rain columns at
                // phases 20 and 40 line up with where the caster stood.
                posX = player.x;
                posY = player.y;
            }
        }
        if (frame == 20 || frame == 40) {
            for (i = 0; i < 4; i++) {
                p = new Particle();
                // Four shots in a column, 20 pixels apart, starting 20 pixels to the side given by
                // sideSign and moving 40 pixels in that direction.
                p.x = (posX + dir * 20);
                p.y = (posY - 30) + i * 20;
                p.vx = dir * 40;
                bullets.add(p);
            }
        }
        for (i = 0; i < particles.size(); i++) {
            p = (Particle) particles.get(i);
            p.age++;
            // Trail particles hold frame 0 for 6 ticks, then advance one frame every other tick,
            // and are dropped after frame 2.
            if (p.age > 6) {
                if (p.age % 2 == 0) {
                    p.frame++;
                }
            }
            if (p.frame > 2) {
                particles.remove(p);
                i--;
            }
        }
        for (i = 0; i < bullets.size(); i++) {
            p = (Particle) bullets.get(i);
            p.age++;
            // Every third tick (ages 1, 4, 7, ...) a shot leaves a trail particle where it stands,
            // then jumps; this gives visible steps instead of a smooth slide.
            if (p.age % 3 == 1) {
                Particle p2 = new Particle();
                p2.x = p.x;
                p2.y = p.y;
                particles.add(p2);
                p.x += p.vx;
            }
            if (p.age > 13) {
                // Removal does not step i back, so the next shot moves into this slot and is not
                // aged until the following tick.
                bullets.remove(p);
            }
        }
        if (GameScreen.lastTimeMillis - timerStart >= timeBudget) {
            finish();
        }
    }

    private void updateFlash() {
        // Fires at phases 3, 9, 15, 21 and 27.
        if (frame < 30 && frame % 6 == 3) {
            shake(3, 5, 10, false);
            for (int i = 0; i < 4; i++) {
                // Each burst moves 40 pixels further out: phase 3 uses offset 20, phase 9 uses 60,
                // and so on, up to phase 27 using 180.
                GameScreen2.addEffect((short) 52, 0, posX + dir * 20 + dir * (frame / 6) * 40, (posY - 30) + i * 20, facing, owner);
            }
        }
        if (frame >= duration) {
            finish();
        }
    }

    private void updateShield() {
        for (int i = 0; i < points.size(); i++) {
            Projectile p = (Projectile) points.get(i);
            if (p.age == 0) {
                shake(2, 6, 10, false);
                GameScreen2.addEffect((short) 63, 0, p.x, p.y, facing, owner);
                GameScreen2.addEffect((short) 59, 0, p.x, p.y, facing, owner);
            }
            p.age++;
            if (p.age >= 8) {
                points.remove(p);
                i--;
            }
        }
        if (frame >= duration && points.size() == 0) {
            finish();
        }
    }

    private void updateScroll() {
        if (frame > 25) {
            for (int i = 0; i < points.size(); i++) {
                Projectile p = (Projectile) points.get(i);
                p.age++;
            }
        }
        if (GameScreen.lastTimeMillis - timerStart >= timeBudget) {
            finish();
        }
    }

    private void updateTarget() {
        if (frame == 5) {
            GameScreen2.addEffect((short) 30, 2, player.x, player.y - player.height / 2, (short) (int) (timeBudget - (GameScreen.lastTimeMillis - timerStart) - 200), facing, owner);
        }
        // now and then hit the next other actor within range, resuming after the last one hit
        if (MathUtil.randomInt(6) == 0) {
            // Scans from spawnIndex, so each hit resumes after the actor last hit; the caster
            // itself is skipped.
            for (int slot = spawnIndex; slot < GameScreen2.players.size(); slot++) {
                Actor p = (Actor) GameScreen2.players.get(slot);
                // When the scan begins at the last slot, the index is wrapped to 0 in advance, so
                // the next scan starts over even if nothing in range is found.
                if (spawnIndex == GameScreen2.players.size() - 1) {
                    spawnIndex = 0;
                }
                if (p != player) {
                    // Only actors within 220 units of the caster are eligible; at most one is hit
                    // per roll.
                    if (Actor.distance(player.x, player.y, p.x, p.y) <= 220) {
                        // Remembers the slot after the hit actor, wrapping to 0 past the end; for
                        // example with 4 actors, a hit at slot 3 resets the index to 0.
                        spawnIndex = slot + 1;
                        if (spawnIndex >= GameScreen2.players.size()) {
                            spawnIndex = 0;
                        }
                        GameScreen2.addEffect((short) 22, 0, p.x, p.y - p.height / 2, player.classId, player.team, player.mode, owner);
                        break;
                    }
                }
            }
        }
        // Ends when the time budget runs out or when checkTarget(1) reports true, whichever comes
        // first.
        if (GameScreen.lastTimeMillis - timerStart >= timeBudget || checkTarget(1)) {
            finish();
        }
    }

    private void updateRings() {
        int i = 0;
        Particle p;
        if (frame == 2) {
            i = 0;
            for (int k = 0; k < 8; k++) {
                i %= 360;
                // The ring is elliptical with radii 43 by 23; cos and sin appear to be scaled by
                // 1000, so dividing by 1000 gives whole pixels.
                p = new Particle(posX + MathUtil.cos(i) * 43 / 1000, posY + MathUtil.sin(i) * 23 / 1000);
                bullets.add(p);
                GameScreen2.addEffect((short) 66, 0, p.x, p.y, facing, owner);
                i += 45;
            }
        }
        if (frame == 8) {
            i = 22;
            for (int k = 0; k < 12; k++) {
                i %= 360;
                p = new Particle(posX + MathUtil.cos(i) * 65 / 1000, posY + MathUtil.sin(i) * 40 / 1000);
                bullets.add(p);
                GameScreen2.addEffect((short) 66, 0, p.x, p.y, facing, owner);
                i += 30;
            }
        }
        if (frame == 14) {
            i = 45;
            shake(2, 6, 12, false);
            for (int k = 0; k < 16; k++) {
                i %= 360;
                p = new Particle(posX + MathUtil.cos(i) * 100 / 1000, posY + MathUtil.sin(i) * 65 / 1000);
                bullets.add(p);
                GameScreen2.addEffect((short) 66, 0, p.x, p.y, facing, owner);
                // A step of 22 degrees over 16 points covers 352 degrees, so this ring does not
                // quite close.
                i += 22;
            }
        }
        Particle p2;
        for (i = 0; i < bullets.size(); i++) {
            p2 = (Particle) bullets.get(i);
            p2.age++;
            if (p2.age >= 8) {
                bullets.remove(p2);
                i--;
            }
        }
        if (frame >= duration) {
            finish();
        }
    }

	private void updateShakeWarp() {
		// The intro also ends early once checkTarget(1) holds, and it returns so no jitter is set
		// after finish().
		if (frame >= duration || checkTarget(1)) {
			finish();
			return;
		}
		if (frame < 6) {
			// Jitter ramps 0, 40 ... 200 over ticks 0 to 5, holds at 480 while input is locked,
			// then falls 360, 240, 120, 0 over ticks 14 to 17.
			player.shakeX = frame * 40;
		}
		if (frame >= 6 && frame <= 12) {
			player.shakeX = 480;
			player.inputLocked = true;
		}
		if (frame == 13) {
			player.inputLocked = false;
			// On tick 13 the player is released and placed at the strike point in the same tick.
			player.x = targetX;
			player.y = targetY;
		}
		if (frame > 13 && frame < 18) {
			player.shakeX = (17 - frame) * 120;
		}
		if (frame >= 18) {
			player.shakeX = 0;
		}
		if (frame == 18) {
			shake(2, 6, 10, false);
			GameScreen2.addEffect((short) 65, 0, player.x, player.y + 22, facing, owner);
			GameScreen2.addEffect((short) 59, 0, player.x + MathUtil.randomOffset(10), player.y, facing, owner);
			GameScreen2.addEffect((short) 59, 0, player.x + MathUtil.randomOffset(10), player.y, facing, owner);
		}
	}

	private void updateSpawnPhase() {
		if (frame == 15) {
			final Particle effect = new Particle(targetX, targetY);
			bullets.add(effect);
		}
		// The phase ends on elapsed game time, not on tick. finish() does not return here, so the
		// rest of this tick still runs.
		if (GameScreen.lastTimeMillis - timerStart >= timeBudget) {
			finish();
		}
		if (frame == 17) {
			final Particle effect = new Particle(targetX, targetY);
			effect.state = 2;
			bullets.add(effect);
		}
		// Before tick 25, particles at stage 2 or 4 advance by 2 on ticks 19 and 21. From tick 26
		// every particle advances one frame per tick; tick 25 changes nothing because the outer
		// test needs tick > 25.
		if ((frame == 19) || (frame == 21) || (frame > 25)) {
			for (int i = 0; i < bullets.size(); i++) {
				final Particle effect = (Particle) bullets.get(i);

				if (frame >= 25) {
					effect.frame++;
				} else if ((effect.state == 2) || (effect.state == 4)) {
					effect.state += 2;
				}
			}
			// This return is the last statement of the method, so it has no effect.
			return;
		}
	}

	private void updateWalkPhase() {
		int i, j, k;
		if (frame >= duration || checkTarget(1)) {
			shake(10, 5, 10, true);

			for (i = 0; i < bullets.size(); i++) {
				final Particle effect = (Particle) bullets.get(i);

				j = 0;
				if (animationId == 185) {
					j = 1;
				}
				GameScreen2.addEffect((short) 64, j, effect.x, effect.y, facing, owner);
				applyHitReaction(1, effect.target);
			}
			finish();
			return;
		}
		// step is 0 until tick 6, so anchorX only drifts during ticks 7 to 14. Ticks 7 to 13 give
		// 7 moves of 8 = 56 units; at tick 14 step is reset to 0 only after the add.
		anchorX += step;
		if (frame == 6) {
			step = 8;
			if (facing == 0) {
				step = -8;
			}
			player.dx = step;
		}
		if (frame == 10 && animationId == 217 && !GameScreen.lowGraphics) {
			GameScreen2.addEffect((short) 137, 0, player.x, player.y + 10, facing, owner);
		}
		if (frame == 12) {
			player.inputLocked = true;
		}
		if (frame == 14) {
			step = 0;
			player.dx = step;
			player.inputLocked = true;
		}
		if (frame == 20) {
			for (k = 0; k < targetList.size(); k++) {
				final ItemData drop = (ItemData) targetList.get(k);

				if (drop == null) {
					continue;
				}
				final Actor actor = Actor.find((int) drop.id, drop.type);

				if (actor == null) {
					continue;
				}
				GameScreen2.addEffect((short) 108, 1, actor.x, actor.y - actor.height / 2, facing, owner);
				GameScreen2.addEffect((short) 24, 0, actor.x, actor.y, actor.frame, actor.state, (byte) 0, null);
			}
		}
		// From tick 16, one group member is taken every third tick, at ticks 18, 21, 24 and so on.
		// spawnIndex advances even when the entry is null or its actor is missing, so each entry
		// is tried only once.
		if (frame >= 16 && frame % 3 == 0 && spawnIndex < targetList.size()) {
			final ItemData drop = (ItemData) targetList.get(spawnIndex++);
			Actor actor;

			if (drop != null && (actor = Actor.find((int) drop.id, drop.type)) != null) {
				final Particle effect = new Particle(actor.x, actor.y - actor.height / 2);

				effect.target = actor;
				bullets.add(effect);
			}
		}
		for (i = 0; i < bullets.size(); i++) {
			final Particle effect = (Particle) bullets.get(i);

			effect.frame++;
			// Each marker follows its actor every tick; target is always set when the marker is
			// created in this phase.
			effect.x = effect.target.x;
			effect.y = effect.target.y - effect.target.height / 2;
		}
		// At tick 24 the player snaps back to the saved spot facing the other way. baseX/baseY
		// become the launch point, offset 15 toward the new facing and 5 up. anchorX sits 15 left
		// of the player, or 63 left when facing 2.
		if (frame == 24) {
			toggleDirection();
			player.facing = facing;
			player.x = savedX;
			player.y = savedY;
			posX = player.x;
			posY = player.y - player.height / 2;
			anchorX = posX - 15;
			anchorY = player.y - 22;
			k = -15;
			if (facing == 2) {
				k = 15;
				anchorX = posX - 63;
			}
			posX += k;
			posY -= 5;
		}
		if (frame == 26) {
			player.inputLocked = false;
		}
	}

	private void updateShotPhase() {
		int i, j, k;
		if (frame >= duration || checkTarget(1)) {
			shake(10, 5, 10, true);
			for (i = 0; i < bullets.size(); i++) {
				final Projectile projectile = (Projectile) bullets.get(i);
				GameScreen2.addEffect((short) 64, 2, projectile.x, projectile.y - projectile.target.height / 2, facing, owner);
				applyHitReaction(1, projectile.target);
			}
			finish();
			return;
		}
		anchorX += step;
		if (frame == 6) {
			step = 8;
			if (facing == 0) {
				step = -8;
			}
			player.dx = step;
		}
		if (frame == 10 && !GameScreen.lowGraphics) {
			GameScreen2.addEffect((short) 137, 1, player.x, player.y + 10, facing, owner);
		}
		if (frame == 12) {
			player.inputLocked = true;
		}
		if (frame == 14) {
			step = 0;
			player.dx = step;
			player.inputLocked = true;
		}
		if (frame == 20) {
			for (k = 0; k < targetList.size(); k++) {
				final ItemData drop = (ItemData) targetList.get(k);

				if (drop == null) {
					continue;
				}
				final Actor actor = Actor.find((int) drop.id, drop.type);

				if (actor == null) {
					continue;
				}
				GameScreen2.addEffect((short) 108, 1, actor.x, actor.y - actor.height / 2, facing, owner);
			}
		}
		// Same every-third-tick pacing as the walk phase, but starting at tick 12 because the
		// check begins at tick 10.
		if (frame >= 10 && frame % 3 == 0 && spawnIndex < targetList.size()) {
			final ItemData drop = (ItemData) targetList.get(spawnIndex++);
			Actor actor;

			if (drop != null && (actor = Actor.find((int) drop.id, drop.type)) != null) {
				final Projectile projectile = new Projectile();
				j = posY;
				// The launch height is the player's feet when checkTarget(1) is false, and the
				// stored baseY otherwise.
				if (!checkTarget(1)) {
					j = player.y;
				}
				final Projectile shot = computeStepFrom(actor.x - posX, actor.y - j, projectile, posX, j, actor.x, actor.y);

				shot.target = actor;
				bullets.add(shot);
			}
		}
		for (i = 0; i < bullets.size(); i++) {
			final Projectile projectile = (Projectile) bullets.get(i);

			projectile.update();
			// Exactly at lifetime the projectile lands: one hit is applied and it is pinned to the
			// target's position with zero velocity so later advance() calls leave it there.
			if (projectile.age == projectile.arrivalAge) {
				applyHitReaction(1, projectile.target);
				projectile.vx = 0;
				projectile.vy = 0;
				projectile.x = projectile.target.x;
				projectile.y = projectile.target.y;
			}
			// After landing the target shakes every tick, and a -1 effect is applied on each of
			// the three ticks from lifetime+1 to lifetime+3. These projectiles are never removed
			// in this phase; the list is only cleared by finish().
			if (projectile.age > projectile.arrivalAge) {
				projectile.target.shakeX = MathUtil.randomRange(20, 30);
				if (projectile.age < projectile.arrivalAge + 4) {
					applyHitReaction(-1, projectile.target);
				}
			}
		}
		if (frame == 24) {
			toggleDirection();
			player.facing = facing;
			player.x = savedX;
			player.y = savedY;
			posX = player.x;
			posY = player.y - player.height / 2;
			anchorX = posX - 15;
			anchorY = player.y - 22;
			k = -15;
			if (facing == 2) {
				k = 15;
				anchorX = posX - 63;
			}
			posX += k;
			posY -= 5;
		}
		if (frame == 26) {
			player.inputLocked = false;
		}
	}

	private void toggleDirection() {
		facing = (byte) (facing == 2 ? 0 : 2);
	}

	private void shake(int odds, int minTicks, int maxTicks, boolean localOnly) {
		// With localOnly false the shake always rolls. With localOnly true it only rolls when checkTarget(1)
		// is false and the player is the local one. The && binds tighter than ||, so the condition
		// reads !localOnly || (!checkTarget(1) && local).
		if (!localOnly || !checkTarget(1) && (player == GameScreen2.gameData)) {
			// A 1-in-odds chance per call, e.g. odds = 5 shakes on about a fifth of calls, with a
			// strength drawn from minTicks..maxTicks.
			if (MathUtil.randomInt(odds) == 0) {
				TileMap.shakeTicks = MathUtil.randomRange(minTicks, maxTicks);
			}
		}
	}

	private void updatePinningShots() {
		int i, launchY, k;
		if (frame == 15) {
			for (k = 0; k < targetList.size(); k++) {
				final ItemData drop = (ItemData) targetList.get(k);

				if (drop == null) {
					continue;
				}
				final Actor actor = Actor.find((int) drop.id, drop.type);

				if (actor == null) {
					continue;
				}
				GameScreen2.addEffect((short) 24, 0, actor.x, actor.y, actor.frame, actor.state, (byte) 0, null);
			}
		}
		if (frame > 20 && frame % 3 == 0 && spawnIndex < targetList.size()) {
			final ItemData drop = (ItemData) targetList.get(spawnIndex++);
			Actor actor;

			if (drop != null && (actor = Actor.find((int) drop.id, drop.type)) != null) {
				final Projectile projectile = new Projectile();
				launchY = posY;
				if (!checkTarget(1)) {
					launchY = player.y;
				}
				final Projectile shot = computeStepFrom(actor.x - posX, actor.y - launchY, projectile, posX, launchY, actor.x, actor.y);

				shot.target = actor;
				bullets.add(shot);
			}
		}
		for (i = 0; i < bullets.size(); i++) {
			final Projectile projectile = (Projectile) bullets.get(i);

			projectile.update();
			if (projectile.age == projectile.arrivalAge) {
				applyHitReaction(1, projectile.target);
				projectile.vx = 0;
				projectile.vy = 0;
				projectile.x = projectile.target.x;
				projectile.y = projectile.target.y;
			}
			if (projectile.age > projectile.arrivalAge) {
				projectile.target.shakeX = MathUtil.randomRange(20, 30);
				if (projectile.age < projectile.arrivalAge + 4) {
					applyHitReaction(-1, projectile.target);
				}
				if (projectile.age >= projectile.arrivalAge + 8) {
					// Removing the current element shifts later ones down, so i is stepped back to
					// avoid skipping the next projectile; hits stay listed for 8 ticks past
					// lifetime before removal.
					bullets.remove(projectile);
					i--;
				}
			}
		}
		if (frame >= duration) {
			finish();
		}
	}

	private void updateHitEffects() {
		int i;
		if (frame == 15) {
			for (i = 0; i < targetList.size(); i++) {
				final ItemData drop = (ItemData) targetList.get(i);

				if (drop == null) {
					continue;
				}
				final Actor actor = Actor.find((int) drop.id, drop.type);

				if (actor == null) {
					continue;
				}
				GameScreen2.addEffect((short) 24, 0, actor.x, actor.y, actor.frame, actor.state, (byte) 0, null);
			}
		}
		if (frame == 23) {
			for (i = 0; i < targetList.size(); i++) {
				final ItemData drop = (ItemData) targetList.get(i);

				if (drop == null) {
					continue;
				}
				final Actor actor = Actor.find((int) drop.id, drop.type);

				if (actor == null) {
					continue;
				}
				GameScreen2.addEffect((short) 11, 0, actor.x, actor.y - actor.height / 2, facing, owner);
				applyHitReaction(0, actor);
			}
		}
		if (frame >= duration) {
			finish();
		}
	}

	private void updateAimPhase() {
		int i;
		if (frame == 1 || frame == 5 || frame == 10) {
			i = 20;
			if (facing == 0) {
				i = -20;
			}
			applyHitReaction(0, target);
			if (!checkTarget(2)) {
				GameScreen2.addEffect((short) 35, 0, target.x, target.y - target.height / 2, facing, owner);
			}
			if (!checkTarget(1)) {
				GameScreen2.addEffect((short) 72, frame == 5 ? 2 : 1, posX + i, player.y - player.height / 2, facing, owner);
			}
		}
		if (frame >= duration) {
			finish();
		}
	}

	private void updateBlobs() {
		int i;
		for (i = 0; i < bullets.size(); i++) {
			final Projectile projectile = (Projectile) bullets.get(i);

			projectile.update();
			if (projectile.age >= projectile.arrivalAge) {
				GameScreen2.addEffect((short) 93, 0, projectile.x, projectile.y, facing, owner);
				GameScreen2.addEffect((short) 8, 0, projectile.x, projectile.y, facing, owner);
				// Removal shifts the list left; the i-- keeps the loop from skipping the element
				// that moved into this slot.
				bullets.remove(projectile);
				i--;
			}
		}
		if (frame == 3 || frame == 11) {
			if (!checkTarget(2)) {
				for (i = 0; i < 2; i++) {
					final Projectile projectile = new Projectile(posX, posY);
					final Projectile shot = computeStep(target.x - posX, target.y - target.height / 2 - posY, projectile);

					shot.frame = MathUtil.randomInt(3);
					shot.dir = facing;
					bullets.add(shot);
				}
			}
		}
		// Like the shot sequence, finishing waits for all blobs to land.
		if (frame >= duration && bullets.size() == 0) {
			finish();
		}
	}

	private void updateShotSequence() {
		int i;
		for (i = 0; i < bullets.size(); i++) {
			final Projectile projectile = (Projectile) bullets.get(i);

			projectile.update();
			if (projectile.age >= projectile.arrivalAge) {
				GameScreen2.addEffect((short) 8, 0, projectile.x, projectile.y, facing, owner);
				GameScreen2.addEffect((short) 108, 4, projectile.x, projectile.y, facing, owner);
				// The continue skips trail spawning for a projectile that has just been removed
				// and already burst.
				bullets.remove(projectile);
				i--;
				continue;
			}
			if (animationId == 135) {
				final Particle effect = new Particle(projectile.x, projectile.y);
				particles.add(effect);
			}
		}
		for (i = 0; i < particles.size(); i++) {
			final Particle effect = (Particle) particles.get(i);

			effect.frame++;
			if (effect.frame >= 4) {
				particles.remove(effect);
				i--;
			}
		}
		if (frame >= 10 && frame <= 13 && !checkTarget(1)) {
			// Shift binds looser than minus, so this is (tick - 9) * 8: 8, 16, 24, 32 over ticks
			// 10 to 13.
			player.shakeX = frame - 9 << 3;
		}
		if (frame >= 14 && frame <= 16 && !checkTarget(1)) {
			player.shakeX = 32;
		}
		if (frame >= 17 && frame <= 20 && !checkTarget(1)) {
			// This is (20 - tick) * 8: 24, 16, 8, 0 over ticks 17 to 20, mirroring the rise.
			player.shakeX = 20 - frame << 3;
		}
		if (frame == 3 || frame == 6) {
			if (!checkTarget(2)) {
				for (i = 0; i < 2; i++) {
					final Projectile projectile = new Projectile(posX, posY);
					final Projectile shot = computeStep(target.x - posX, target.y - target.height / 2 - posY, projectile);

					shot.frame = MathUtil.randomInt(3);
					shot.dir = facing;
					if (animationId == 135) {
						shot.duration = 1;
					}
					bullets.add(shot);
				}
			}
		}
		if (frame == 15) {
			if (!checkTarget(3)) {
				final Projectile projectile = new Projectile(posX, posY);
				// The projectile starts at the player's raised height (baseY minus jitter, 32 at
				// tick 15), and the aim vector is measured from that raised point.
				final Projectile shot = computeStepFrom(target.x - posX, target.y - target.height / 2 - (posY - player.shakeX), projectile, posX, posY - player.shakeX, target.x, target.y - target.height / 2);
				shot.duration = 1;
				shot.frame = MathUtil.randomInt(4);
				shot.dir = facing;
				bullets.add(shot);
			}
		}
		// The phase waits until every projectile has burst, so it can outlast duration.
		if (frame >= duration && bullets.size() == 0) {
			if (!checkTarget(1)) {
				player.shakeX = 0;
			}
			finish();
		}
	}

	private void updateFlightPhase() {
		int i;
		// Input is locked during ticks 0 to 4 and 11 to 15, covering the teleport to the target at
		// tick 2 and the return at tick 12.
		if (frame <= 4 || frame >= 11 && frame <= 15) {
			if (!checkTarget(1)) {
				player.inputLocked = true;
			}
		} else if (!checkTarget(1)) {
			player.inputLocked = false;
		}
		if (frame == 2) {
			if (!checkTarget(3)) {
				i = target.x - 20;
				if (facing == 0) {
					i = target.x + 20;
				}
				player.x = i;
				player.y = target.y;
			}
		}
		if (frame == 12) {
			if (!checkTarget(1)) {
				player.x = posX;
				player.y = posY;
			}
		}
		if (target != null && target.height > 0 && (frame == 6 || frame == 9)) {
			if (!checkTarget(2)) {
				GameScreen2.addEffect((short) 1, 0, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, owner);
				GameScreen2.addEffect((short) 93, 2, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, owner);
			}
		}
		if (frame >= duration) {
			if (!checkTarget(1)) {
				player.x = posX;
				player.y = posY;
			}
			finish();
		}
	}

	private void updateDescentPhase() {
		int i;
		if (frame <= 4 || frame >= 8 && frame <= 13 || frame == 19) {
			if (!checkTarget(1)) {
				player.inputLocked = true;
			}
		} else if (!checkTarget(1)) {
			player.inputLocked = false;
		}
		if (frame == 2) {
			if (!checkTarget(3)) {
				i = target.x - 20;
				if (facing == 0) {
					i = target.x + 20;
				}
				player.x = i;
				player.y = target.y;
				player.facing = facing;
			}
		}
		if (frame == 12) {
			if (!checkTarget(3)) {
				i = target.x + 20;
				if (facing == 0) {
					i = target.x - 20;
				}
				player.x = i;
				player.y = target.y;
				// The second approach comes from the far side, so facing is the reverse of
				// direction.
				player.direction = facing == 0 ? 2 : 0;
			}
		}
		if (frame == 19) {
			if (!checkTarget(1)) {
				player.x = posX;
				player.y = posY;
				player.facing = facing;
			}
		}
		if (target != null && target.height > 0 && (frame == 4 || frame == 6 || frame == 14 || frame == 16)) {
			if (!checkTarget(3)) {
				if (player.height > 0) {
					i = 25;
					if (player.facing == 0) {
						i = -25;
					}
					// Shift binds looser than division: (height / 3) * 2, e.g. height 60 gives 40
					// above the feet.
					GameScreen2.addEffect((short) 36, 0, player.x + i, player.y - player.shakeX - (player.height / 3 << 1) + 10, facing, owner);
				}
				if (animationId == 137) {
					GameScreen2.addEffect((short) 1, 0, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, owner);
				} else {
					GameScreen2.addEffect((short) 4, 0, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3) - 10, facing, owner);
					shake(5, 5, 10, true);
				}
			}
		}
		if (frame >= duration) {
			if (!checkTarget(1)) {
				player.x = posX;
				player.y = posY;
				player.facing = facing;
				player.inputLocked = false;
			}
			finish();
		}
	}

	private void updateAlertPhase() {
		int i;
		if (frame == 1) {
			if (!checkTarget(1)) {
				for (i = 0; i < GameScreen2.players.size(); i++) {
					final Actor actor = (Actor) GameScreen2.players.get(i);

					// Only actors in state 0 within 60 units of the player are affected.
					if (actor.state != 0 || Actor.distance(actor.x, actor.y, player.x, player.y) > 60) {
						continue;
					}
					applyHitReaction(-1, actor);
					GameScreen2.addEffect((short) 3, 0, actor.x, actor.y - actor.height / 2, facing, owner);
				}
			}
		}
		if (frame >= duration) {
			finish();
		}
	}

	private void updateChargePhase() {
		if (frame >= duration) {
			finish();
			return;
		}
		if (frame == 15) {
			targetX = target.x;
			targetY = target.y - target.height / 2;
			posY -= 6;
			if (facing == 0) {
				posX -= 30;
			} else {
				posX += 30;
			}
			// Signed per-tick steps toward the strike point: 12 horizontally and 2 vertically;
			// prepareStrike() reads them.
			if (targetX > posX) {
				step = 12;
			} else {
				step = -12;
			}
			if (targetY > posY) {
				stepY = 2;
			} else {
				stepY = -2;
			}
			prepareStrike();
			GameScreen2.addEffect((short) 57, 0, posX, posY, facing, owner);
			shake(5, 5, 10, true);
		}
		if (frame > 15 && frame < duration && animationId == 225 && !GameScreen.lowGraphics) {
			GameScreen2.addEffect((short) 140, 0, posX, posY + 40, facing, owner);
		}
		// && binds tighter than ||: animation 225 hits at duration-16, and every other animation
		// hits at duration-10.
		if (animationId != 225 && frame == duration - 10 || animationId == 225 && frame == duration - 16) {
			applyHitReaction(2, target);
			if (!checkTarget(2)) {
				GameScreen2.addEffect((short) 4, 2, target.x + MathUtil.randomOffset(12), target.y - target.height / 2 + MathUtil.randomOffset(12), facing, owner);
				GameScreen2.addEffect((short) 108, 7, target.x, target.y - target.height / 2, facing, owner);
			}
		}
	}

	private void updateSwoopPhase() {
		int i, j;
		if (frame >= duration) {
			player.inputLocked = false;
			finish();
			return;
		}
		if (frame == 15) {
			targetX = target.x;
			targetY = target.y - target.height / 2;
			posY -= 6;
			if (facing == 0) {
				posX -= 30;
			} else {
				posX += 30;
			}
			if (targetX > posX) {
				step = 12;
			} else {
				step = -12;
			}
			if (targetY > posY) {
				stepY = 2;
			} else {
				stepY = -2;
			}
			prepareStrike();
			GameScreen2.addEffect((short) 168, 2, posX, posY, facing, owner);
			shake(5, 5, 10, true);
		}
		if (frame > 15 && frame < duration && !GameScreen.lowGraphics) {
			GameScreen2.addEffect((short) 167, 0, posX, posY + 40, facing, owner);
		}
		// Both checks can match, so this swoop applies two hits, at duration-16 and duration-10.
		if (frame == duration - 10 || frame == duration - 16) {
			applyHitReaction(2, target);
			if (!checkTarget(2)) {
				GameScreen2.addEffect((short) 4, 2, target.x + MathUtil.randomOffset(12), target.y - target.height / 2 + MathUtil.randomOffset(12), facing, owner);
				GameScreen2.addEffect((short) 108, 7, target.x, target.y - target.height / 2, facing, owner);
			}
		}
		// Ticks 3 to 5 only. Velocity changes by 1 per axis per tick, capped at ±4. The projectile
		// stops once it is within tolerance on both axes. bullets must hold at least one
		// projectile by then.
		if (frame > 2 && frame < 6) {
			// Steer the first projectile toward its target point, one unit of speed per tick
			final Projectile projectile = (Projectile) bullets.get(0);
			if (projectile.x < projectile.boundX) {
				if (projectile.vx < 4) {
					projectile.vx++;
				}
			} else if (projectile.vx > -4) {
				projectile.vx--;
			}
			if (projectile.y < projectile.boundY) {
				if (projectile.vy < 4) {
					projectile.vy++;
				}
			} else if (projectile.vy > -4) {
				projectile.vy--;
			}
			j = projectile.boundX - projectile.x;
			i = projectile.boundY - projectile.y;
			// With tolerance 0 the strict < is never true, so the projectile never stops this way.
			if (MathUtil.abs(j) < projectile.duration && MathUtil.abs(i) < projectile.duration) {
				projectile.vx = 0;
				projectile.vy = 0;
			} else {
				projectile.x += projectile.vx;
				projectile.y += projectile.vy;
			}
		}
		if (frame > 2 && frame < 15) {
			player.inputLocked = true;
		} else {
			player.inputLocked = false;
		}
	}

	private void updateSpawnBurst() {
		int i;
		// One particle every 12 ticks starting at 24, placed 15 units to the sign side of the
		// player, or of the base when checkTarget(1) is true.
		if (frame > 12 && frame % 12 == 0) {
			final Particle effect = new Particle();
			effect.phase = dir * 15;
			if (!checkTarget(1)) {
				effect.y = player.y;
				effect.x = player.x + effect.phase;
			} else {
				effect.y = posY;
				effect.x = posX + effect.phase;
			}
			bullets.add(effect);
		}
		for (i = 0; i < bullets.size(); i++) {
			final Particle effect = (Particle) bullets.get(i);

			effect.update();
			// Stage rises each tick after frame 6; the particle is removed once stage reaches 3.
			if (effect.frame > 6) {
				effect.state++;
			}
			if (effect.state >= 3) {
				bullets.remove(effect);
				i--;
			}
		}
		if (GameScreen.lastTimeMillis - timerStart >= timeBudget) {
			finish();
		}
	}

	private void updateLoopPhase() {
		int i;
		if (frame >= duration || checkTarget(3)) {
			if (!checkTarget(1)) {
				player.inputLocked = false;
			}
			finish();
			return;
		}
		// The lock is taken only on ticks whose last digit is 0 or 1, within ticks 6 to 34, e.g.
		// 10, 11, 20, 21, 30, 31.
		if (frame % 10 <= 9 && frame % 10 > 1 || frame <= 5 || frame >= 35) {
			player.inputLocked = false;
		} else {
			player.inputLocked = true;
		}
		if (frame == 10 || frame == 20 || frame == 30) {
			// Tick 10 keeps the current side. Ticks 20 and 30 flip direction, so the player hops
			// to the opposite side, 30 units from the target.
			if (frame > 10) {
				toggleDirection();
				i = -1;
				if (facing == 2) {
					i = 1;
				}
				dir = i;
				player.facing = facing;
			}
			player.x = target.x - dir * 30;
			player.y = target.y;
		}
		if (frame < 40 && frame >= 10) {
			// Two strikes per 10-tick cycle, on ticks ending in 2 and 7, from tick 12 through 37.
			if (frame % 10 == 2 || frame % 10 == 7) {
				shake(5, 5, 10, true);
				GameScreen2.addEffect((short) 36, 0, player.x + dir * 25, player.y - player.shakeX - (player.height / 3 << 1) + 10, facing, owner);
				GameScreen2.addEffect((short) 25, 0, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomOffset(10), facing, owner);
				applyHitReaction(0, target);
			}
		}
		// The last hop flips once more and returns the player to the base point. The unlock
		// happens in the finish branch.
		if (frame == 42) {
			player.inputLocked = true;
			toggleDirection();
			i = -1;
			if (facing == 2) {
				i = 1;
			}
			dir = i;
			player.facing = facing;
			player.x = posX;
			player.y = posY;
		}
	}

// Skill effect: grab/strike sequences against a target actor and the drawing of their sprites
    // Projectile collections


    // caster stands in front of the target and strikes it on every 5th tick
    private void animateDeflect()
    {
        if (frame < duration && !checkTarget(3))
        {
            // tick % 10 <= 9 always holds, so the caster is locked only on ticks 10, 11, 20 and
            // 21, just after each reposition; it is free on every other tick.
            if (frame % 10 <= 9 && frame % 10 > 1 || frame <= 5 || frame >= 25)
            {
                player.inputLocked = false;
            }
            else
            {
                player.inputLocked = true;
            }
            // On ticks 1, 10 and 20 the caster flips direction and reappears 30 px on the far side
            // of the target, so it alternates sides between strike pairs.
            if (frame == 1 || frame == 10 || frame == 20)
            {
                toggleDirection();
                dir = -1;
                if (facing == 2)
                {
                    dir = 1;
                }
                player.direction = facing;
                player.x = target.x - dir * 30;
                player.y = target.y;
            }
            // Strikes land on ticks 2, 7, 12, 17 and 22, where tick % 10 is 2 or 7 and tick < 24.
            if (frame < 24 && (frame % 10 == 2 || frame % 10 == 7))
            {
                // Effect 108 appears only on the strikes where tick % 10 == 2, except for skill
                // 187, which shows it on every strike.
                if (frame % 10 == 2 || animationId == 187)
                {
                    GameScreen2.addEffect((short)108, 7, target.x - dir * 5, target.y - target.height / 2 + MathUtil.random(10), facing, owner);
                }
                shake(5, 5, 10, true);
                GameScreen2.addEffect((short)36, 0, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, facing, owner);
                int hitVariant = 0;
                if (animationId == 187)
                {
                    hitVariant = 4;
                }
                GameScreen2.addEffect((short)25, hitVariant, target.x - dir * 5, target.y - target.height / 2 + MathUtil.random(10), facing, owner);
                if (animationId == 187)
                {
                    GameScreen2.addEffect((short)119, 2, player.x + dir * 25, player.y - player.height / 2 + 2, (byte)player.direction, owner);
                }
                applyHitReaction(0, target);
            }
            // This runs after the strike above on the same tick 22, so the last hit lands before
            // the caster is sent back to posX/posY.
            if (frame == 22)
            {
                player.inputLocked = true;
                toggleDirection();
                dir = -1;
                if (facing == 2)
                {
                    dir = 1;
                }
                player.direction = facing;
                player.x = posX;
                player.y = posY;
            }
            return;
        }
        // After timeout or a failed target check, the caster is unlocked only when checkTarget(1)
        // is false; finish() runs in either case.
        if (!checkTarget(1))
        {
            player.inputLocked = false;
        }
        finish();
    }

    // strike, launch the target into the air, follow it up and slam it back down
    private void animateCast()
    {
        // The target is hit twice, lifted from tick 20 to 27, held in the air with the caster
        // until tick 40, then slammed down from tick 41 to 46.
        if (frame < duration && !checkTarget(3))
        {
            if (frame == 10)
            {
                player.x = target.x - dir * 30;
                player.y = target.y;
            }
            if (frame == 12 || frame == 17)
            {
                if (animationId == 177)
                {
                    GameScreen2.addEffect((short)19, 0, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, facing, owner);
                    GameScreen2.addEffect((short)108, 1, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, facing, owner);
                }
                else
                {
                    GameScreen2.addEffect((short)36, 0, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, facing, owner);
                }
                GameScreen2.addEffect((short)25, 0, target.x - dir * 5, target.y - target.height / 2 + MathUtil.random(10), facing, owner);
            }
            if (frame == 20)
            {
                // speed is set here, before the lift block below, so tick 20 already rises by 35.
                speed = 35;
                player.inputLocked = true;
            }
            // The elevation is assigned before lift grows, so it trails lift by one step. Per tick
            // lift gains 35, 30, 25, 20, 15, 10, 5 and then 0, which is 140 in total.
            if (frame >= 20 && frame <= 27)
            {
                target.heightOffset = lift;
                lift += speed;
                if (speed > 0)
                {
                    speed -= 5;
                }
                applyHitReaction(-1, target);
            }
            if (frame == 25)
            {
                player.inputLocked = false;
            }
            // This block comes after the lift block, so on tick 23 the target has already moved
            // before the caster jumps to elevation 105.
            if (frame == 23)
            {
                player.heightOffset = 105;
                toggleDirection();
                dir = -1;
                if (facing == 2)
                {
                    dir = 1;
                }
                player.direction = facing;
                player.x = target.x - dir * 30;
                GameScreen2.addEffect((short)30, 0, player.x - dir * 5, player.y - player.height / 2 - player.heightOffset, 400, facing, owner);
            }
            if (frame >= 23 && frame <= 40)
            {
                player.heightOffset = 105;
                // From tick 27 the target is pinned at 105. On tick 27 this write overrides the
                // value the lift block set earlier in the same tick.
                if (frame >= 27)
                {
                    target.heightOffset = 105;
                }
                applyHitReaction(-1, target);
            }
            if (frame == 40)
            {
                shake(5, 5, 10, true);
                if (animationId == 177)
                {
                    GameScreen2.addEffect((short)19, 0, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, facing, owner);
                    GameScreen2.addEffect((short)108, 1, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, facing, owner);
                }
                else
                {
                    GameScreen2.addEffect((short)36, 0, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, facing, owner);
                    GameScreen2.addEffect((short)35, 0, target.x - dir * 5, target.y - target.heightOffset - target.height / 2, facing, owner);
                }
                // The descent starts from lift 120, with speed growing 10, 15, ..., 35. Elevations
                // are 110, 95, 75, 50, 20 and then -15, which is clamped to 0 on tick 46.
                speed = 10;
                lift = 120;
            }
            if (frame >= 41 && frame <= 46)
            {
                lift -= speed;
                target.heightOffset = lift;
                speed += 5;
                if (target.heightOffset < 0)
                {
                    target.heightOffset = 0;
                }
                // The push and caster.move() only happen during the fall. Tick 47 keeps the last
                // push speed, and it is cleared from tick 48 on.
                target.knockback = dir * 15;
                player.move();
            }
            if (frame > 47)
            {
                target.knockback = 0;
            }
            return;
        }
        // The cleanup depends on checkTarget(3) being false. The loop above quits on either
        // timeout or that check, so this path only covers the timeout.
        if (!checkTarget(3))
        {
            player.inputLocked = false;
            target.knockback = 0;
        }
        finish();
    }

    // caster moves in front of the target and strikes three times
    private void animateSpecial()
    {
        // The three strikes fall on ticks 7, 10 and 13; tick 10 is the strong middle hit with
        // extra effects.
        if (frame < duration && !checkTarget(3))
        {
            if (frame == 1)
            {
                player.x = target.x - dir * 30;
                player.y = target.y;
            }
            if (frame == 7 || frame == 10 || frame == 13)
            {
                applyHitReaction(0, target);
                int sparkVariant = 1;
                // Variant 1 is used only for skill 218 on ticks 7 and 13. Every other case uses 0.
                if (animationId != 218 || frame == 10)
                {
                    sparkVariant = 0;
                }
                GameScreen2.addEffect((short)36, sparkVariant, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, facing, owner);
                int hitVariant = 0;
                if (animationId == 186)
                {
                    hitVariant = 4;
                }
                GameScreen2.addEffect((short)25, hitVariant, target.x - dir * 5, target.y - target.height / 2 + MathUtil.random(10), facing, owner);
                if (frame == 10)
                {
                    GameScreen2.addEffect((short)108, 7, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, facing, owner);
                    if (animationId == 186)
                    {
                        GameScreen2.addEffect((short)119, 1, player.x + dir * 25, player.y - player.height / 2 + 2, facing, owner);
                    }
                    if (animationId == 218)
                    {
                        GameScreen2.addEffect((short)119, 4, player.x + dir * 20, player.y - player.height / 2 + 2, facing, owner);
                    }
                }
            }
            return;
        }
        if (!checkTarget(3))
        {
            player.inputLocked = false;
            target.knockback = 0;
        }
        finish();
    }

    /**
     * Frames are chosen from the tick: one band covers ticks 15 to 20, and a second covers ticks
     * 25 to 30 drawn 10 px lower.
     */
    private void drawFlash(Painter g)
    {
        if (frame >= 15 && frame <= 20)
            sprite.drawFrame((frame - 11) / 3, player.x + anchorX, player.y + anchorY, facing, 3, g);
        else if (frame >= 25 && frame <= 30)
            sprite.drawFrame((frame - 25) / 3, (player.x + anchorX), player.y + anchorY + 10, facing, 3, g);
    }

    /**
     * On ticks 11 and 12 the marker uses the first offset pair with frame 0. On ticks 13 to 17 it
     * uses the second pair with frame 1.
     */
    private void drawTargetMarker(Painter g)
    {
        int cell = 0;
        if (this.frame > 10 && this.frame < 18)
        {
            int drawX = posX + spriteOffsets[1][0];
            int drawY = posY + spriteOffsets[1][1];
            cell = 1;
            if (this.frame < 13)
            {
                drawX = posX + spriteOffsets[0][0];
                drawY = posY + spriteOffsets[0][1];
                cell = 0;
            }
            sprite.drawFrame(cell, drawX, drawY, facing, 3, g);
        }
    }

    /**
     * Frame choice: ticks 0 to 3 use tick/2 (0 or 1), ticks 4 to 16 use 2, and later ticks count
     * down as 22 - tick (5 at tick 17, 2 at tick 20). Frame 2 is then always replaced by 3.
     */
    private void drawLayers(Painter g)
    {
        if (frame < duration)
        {
            int drawX = savedX;
            int cell = frame / 2;
            // After tick 18 the sprite steps right: one spacing on ticks 19 and 20, two spacings
            // from tick 21.
            if (frame > 16)
            {
                cell = 22 - frame;
                if (frame > 20)
                {
                    drawX = savedX + (spacing << 1);
                }
                else if (frame > 18)
                {
                    drawX = savedX + spacing;
                }
            }
            else if (frame >= 4)
            {
                cell = 2;
            }
            if (cell == 2)
            {
                cell = 3;
            }
            // Ticks 10 to 12 shift by one spacing even though they fall in the middle band.
            if (frame >= 10 && frame <= 12)
            {
                drawX = savedX + spacing;
            }
            sprite.drawFrame(cell, drawX, posY, facing, 3, g);
        }

        for (int k = 0; k < bullets.size(); k++)
        {
            Projectile projectile = (Projectile)bullets.get(k);
            sprite2.drawFrame(0, projectile.x, projectile.y, facing, 3, g);
        }

        for (int l = 0; l < particles.size(); l++)
        {
            Projectile projectile = (Projectile)particles.get(l);
            // Each particle animates on its own tick, wrapped by the frame count, so particles
            // spawned at different times stay out of phase.
            sprite3.drawFrame(projectile.age % sprite3.frameCount, projectile.x, projectile.y, facing, 3, g);
        }

    }

    /**
     * Uses the same frame and offset schedule as drawLayers but starts from posX and keeps frame
     * 2. Bullets are drawn through drawSpriteAt with their own frame offset.
     */
    private void drawWithShadow(Painter g)
    {
        if (frame < duration)
        {
            int drawX = posX;
            int cell = frame / 2;
            if (frame > 16)
            {
                cell = 22 - frame;
                if (frame > 20)
                {
                    drawX = posX + (spacing << 1);
                }
                else if (frame > 18)
                {
                    drawX = posX + spacing;
                }
            }
            else if (frame >= 4)
            {
                cell = 2;
            }
            if (frame >= 10 && frame <= 12)
            {
                drawX = posX + spacing;
            }
            sprite.drawFrame(cell, drawX, posY, facing, 3, g);
        }

        for (int j = 0; j < bullets.size(); j++)
        {
            Projectile projectile = (Projectile)bullets.get(j);
            drawInDirection(g, sprite2, projectile.frame, projectile.x, projectile.y);
        }

    }

    /**
     * bobY shifts the bullet sprite vertically and beamExtra extends the beam behind the anchor. Before tick
     * 28 both are 0, tick 28 gives bobY = -6 with beamExtra = 5, and after tick 28 beamExtra = 10.
     */
    private void drawBarrage(Painter g)
    {
        int bobY = 0;
        int beamExtra = 5;
        if (frame == 28)
        {
            bobY = -6;
        }
        else if (frame > 28)
        {
            bobY = 0;
            beamExtra = 10;
        }
        else
        {
            beamExtra = 0;
        }

        // beam from the anchor to each bullet, drawn as three nested bands
        for (int k = 0; k < bullets.size(); k++)
        {
            Projectile projectile = (Projectile)bullets.get(k);
            // Facing 2 draws the beam rightwards from anchorX - beamExtra. Otherwise the beam starts at
            // the bullet and ends beamExtra px past the anchor. Band heights 14, 12 and 8 stay centred on
            // anchorY, with the narrowest drawn last on top.
            if (facing == 2)
            {
                g.setColor(-820712);
                g.fillRect(anchorX - beamExtra, anchorY - 7, MathUtil.abs(projectile.x - anchorX) + beamExtra, 14);
                g.setColor(-791797);
                g.fillRect(anchorX - beamExtra, anchorY - 6, MathUtil.abs(projectile.x - anchorX) + beamExtra, 12);
                g.setColor(-131587);
                g.fillRect(anchorX - beamExtra, anchorY - 4, MathUtil.abs(projectile.x - anchorX) + beamExtra, 8);
            }
            else
            {
                g.setColor(-820712);
                g.fillRect(anchorX - MathUtil.abs(projectile.x - anchorX), anchorY - 7, MathUtil.abs(projectile.x - anchorX) + beamExtra, 14);
                g.setColor(-791797);
                g.fillRect(anchorX - MathUtil.abs(projectile.x - anchorX), anchorY - 6, MathUtil.abs(projectile.x - anchorX) + beamExtra, 12);
                g.setColor(-131587);
                g.fillRect(anchorX - MathUtil.abs(projectile.x - anchorX), anchorY - 4, MathUtil.abs(projectile.x - anchorX) + beamExtra, 8);
            }
            sprite4.drawFrame(0, projectile.x, projectile.y, facing, 3, g);
        }

        if (frame > 8 && frame < 42)
        {
            // The beamExtra offset points against the facing, so the sprite sits behind the caster in
            // either direction.
            int bodyOffsetX = beamExtra;
            if (facing == 2)
            {
                bodyOffsetX = -beamExtra;
            }
            int bodyCell = 0;
            if (frame < 16)
            {
                bodyCell = 2;
            }
            else if (frame == 16 || frame == 17)
            {
                bodyCell = 1;
            }
            sprite2.drawFrame(bodyCell, posX + bodyOffsetX, posY + 38 + bobY, facing, 33, g);
        }
        if (frame >= 18 && frame <= 20)
        {
            sprite3.drawFrame(frame % sprite3.frameCount, anchorX, anchorY, facing, 3, g);
        }
        // Ticks 2 to 9 alternate frames 1 and 2 every two ticks; ticks 0, 1, 10 and 11 use frame
        // 0. Ticks 41 to 46 repeat the alternation, and frame 0 is used after tick 46.
        if (frame < 12)
        {
            int cell = 1 + frame / 2 % 2;
            if (frame < 2 || frame > 9)
            {
                cell = 0;
            }
            sprite.drawFrame(cell, posX, posY, facing, 17, g);
        }
        if (frame > 40)
        {
            int cell = 1 + frame / 2 % 2;
            if (frame > 46)
            {
                cell = 0;
            }
            sprite.drawFrame(cell, posX, posY, facing, 17, g);
        }
    }

    private void drawItems(Painter g)
    {
        for (int i = 0; i < particles.size(); i++)
        {
            Particle effect = (Particle)particles.get(i);
            // The first three steps count the frames down 2, 1, 0. From step 3 a copy of the
            // caster is drawn at the particle position using its current frame and direction.
            if (effect.step < 3)
            {
                sprite3.drawFrame(2 - effect.step, effect.x, effect.y, facing, 33, g);
            }
            else
            {
                player.drawAt(g, effect.x, effect.y, player.frame, player.direction, true);
            }
            int casterOffsetX = -20;
            if (facing == 2)
            {
                casterOffsetX = 20;
            }
            if (frame > 20)
            {
                // frameDivisor is not set here, so it keeps whatever value drawCaster or other
                // code last stored.
                sprite.drawFrame(frame / frameDivisor % sprite.frameCount, effect.x + casterOffsetX, effect.y - player.height / 2, facing, 3, g);
            }
        }

        if (frame > 20)
        {
            sprite.drawFrame(frame / frameDivisor % sprite.frameCount, posX, posY, facing, 3, g);
        }
    }

    private void drawHitEffects(Painter g)
    {
        if (player != null)
        {
            if (frame == 1)
            {
                sprite2.drawFrame(0, posX, posY + player.height / 2, facing, 33, g);
            }
            // The caster overlay shows on ticks 9 to 11 and 26 to 32, offset 16 px in front of the
            // caster (negative when facing 0).
            if (frame >= 9 && frame <= 11 || frame > 25 && frame < 33)
            {
                int overlayOffsetX = 16;
                if (facing == 0)
                {
                    overlayOffsetX = -16;
                }
                sprite.drawFrame(2, player.x + overlayOffsetX, player.y - player.height / 2 + 2, facing, 3, g);
            }
        }
        if (frame >= 12 && frame <= 15)
        {
            sprite2.drawFrame((frame - 12) / 2, posX, posY, facing, 3, g);
        }
        if (frame >= 17 && frame <= 20)
        {
            sprite3.drawFrame((frame - 17) / 2, posX, posY, facing, 3, g);
        }
        for (int j = 0; j < bullets.size(); j++)
        {
            Particle particle = (Particle)bullets.get(j);
            // Each particle advances one frame every two steps.
            sprite2.drawFrame(particle.step / 2, particle.x, particle.y, facing, 33, g);
        }

    }

    private void drawPhaseEffects(Painter g)
    {
        if (player != null && (frame >= 2 && frame <= 3 || frame > 16 && frame < 22))
        {
            int overlayOffsetX = 16;
            if (facing == 0)
            {
                overlayOffsetX = -16;
            }
            sprite.drawFrame(2, player.x + overlayOffsetX, (player.y - player.height / 2) + 2 - player.heightOffset, facing, 3, g);
        }
        if (frame >= 3 && frame <= 6)
        {
            sprite2.drawFrame((frame - 12) / 2, posX, posY, facing, 3, g);
        }
        if (frame >= 8 && frame <= 11)
        {
            sprite3.drawFrame((frame - 17) / 2, posX, posY, facing, 3, g);
        }
        for (int j = 0; j < bullets.size(); j++)
        {
            Particle effect = (Particle)bullets.get(j);
            sprite2.drawFrame(effect.step / 2, effect.x, effect.y, facing, 33, g);
        }

        // Orb particles are drawn only for skills 213 and 272.
        if (animationId != 213 && animationId != 272)
        {
            return;
        }
        for (int k = 0; k < particles.size(); k++)
        {
            Particle particle = (Particle)particles.get(k);
            sprite4.drawFrame(particle.variant, particle.x, particle.y, facing, 33, g);
        }

    }

    private void drawTrail(Painter g)
    {
        // The trail starts at tick 4, so its animation is offset by 4 ticks before the frame
        // divisor applies.
        if (frame >= 4 && frame < duration)
        {
            sprite.drawFrame((frame - 4) / frameDivisor % sprite.frameCount, posX - spacing, posY, facing, 3, g);
        }
        // Skills 49 and 50 draw only the bullets, each with its own tick and frame offset, and
        // skip the particle drawing below.
        if (animationId == 49 || animationId == 50)
        {
            for (int i = 0; i < bullets.size(); i++)
            {
                Projectile projectile = (Projectile)bullets.get(i);
                if (sprite2 != null)
                {
                    sprite2.drawFrame(projectile.age % sprite2.frameCount, projectile.x, projectile.y, facing, 3, g);
                }
                // frameOffset keeps the vfx frame of each bullet out of step with its bullet
                // frame.
                sprite3.drawFrame((projectile.age + projectile.frame) % sprite3.frameCount, projectile.x, projectile.y, facing, 3, g);
            }

            return;
        }
        if (animationId == 220 || animationId == 293)
        {
            if (frame > 1 && frame < duration - 1 && sprite2 != null)
            {
                sprite2.drawFrame(frame / 2 % sprite2.frameCount, anchorX, anchorY + 5, facing, 33, g);
            }
            for (int j = 0; j < particles.size(); j++)
            {
                Particle particle = (Particle)particles.get(j);
                // Step 0 draws the spawn frame chosen by variant, nudged 5 px forward. Later steps
                // use the orb sprite for variant 0 and the chain sprite for other variants.
                if (particle.step == 0)
                {
                    sprite3.drawFrame(particle.variant, particle.x + dir * 5, particle.y + 4, facing, 3, g);
                }
                else if (particle.variant == 0)
                {
                    sprite4.drawFrame(particle.step, particle.x, particle.y, facing, 3, g);
                }
                else
                {
                    sprite5.drawFrame(particle.step, particle.x, particle.y, facing, 3, g);
                }
            }

            return;
        }
        if (frame > 1 && frame < duration - 1 && sprite2 != null)
        {
            sprite2.drawFrame(frame / 2 % sprite2.frameCount, anchorX, anchorY + 5, facing, 33, g);
        }
        for (int k = 0; k < particles.size(); k++)
        {
            Particle particle = (Particle)particles.get(k);
            if (particle.step == 0)
            {
                sprite3.drawFrame(particle.step, particle.x, particle.y, facing, 3, g);
            }
            else
            {
                sprite4.drawFrame(particle.step, particle.x, particle.y, facing, 3, g);
            }
        }

    }

    /**
     * This sets frameDivisor as a side effect, which other draw methods read: 4 up to tick 40, and
     * 2 afterwards. It cycles two frames first, then the whole sheet.
     */
    private void drawCaster(Painter g)
    {
        int cycleLength = 2;
        frameDivisor = 4;
        if (frame > 40)
        {
            cycleLength = sprite.frameCount;
            frameDivisor = 2;
        }
        sprite.drawFrame(frame / frameDivisor % cycleLength, player.x, player.y - player.height / 2, facing, 3, g);
    }

    // draw the caster's aura and each particle mirrored in four directions
    private void drawBurst(Painter g)
    {
        int cycleLength = 3;
        if (frame > 20)
        {
            cycleLength = sprite.frameCount;
        }
        // Up to tick 20 only the first three aura frames loop; after that the whole sheet loops.
        sprite.drawFrame(frame / 2 % cycleLength, player.x, player.y, facing, 3, g);
        for (int j = 0; j < bullets.size(); j++)
        {
            Particle particle = (Particle)bullets.get(j);
            // Each particle is drawn four times with directions 0 to 3 and different transform
            // values. Its frame toggles between variant and variant + 1 every three steps.
            sprite2.drawFrame(particle.variant + particle.step / 3 % 2, particle.x, particle.y, 0, 40, g);
            sprite2.drawFrame(particle.variant + particle.step / 3 % 2, particle.x, particle.y, 2, 36, g);
            sprite2.drawFrame(particle.variant + particle.step / 3 % 2, particle.x, particle.y, 1, 24, g);
            sprite2.drawFrame(particle.variant + particle.step / 3 % 2, particle.x, particle.y, 3, 0, g);
        }

    }

    // copy updated damage data into the pending entries with the same id
    public final void applyState(ObjectList2 questEntries)
    {
        for (int i = 0; i < targetList.size(); i++)
        {
            ItemData entryA = (ItemData)targetList.get(i);
            // find matching entry in the given list
            if (entryA != null)
            {
                for (int j = 0; j < questEntries.size(); j++)
                {
                    ItemData entryB = (ItemData)questEntries.get(j);
                    if (entryB != null && entryA.id == entryB.id)
                    {
                        if (GameScreen2.debugOverlay)
                        {
                            // This logs the old damage, because it runs before the copy below.
                            GameScreen.chatTabPanel.addMessage(Strings.damageLogTitle, "+DAM: ", new StringBuffer().append(entryA.gridX).toString(), (byte)1, false);
                        }
                        // copy fields
                        entryA.gridX = entryB.gridX;
                        entryA.gridLevel = entryB.gridLevel;
                        // copy arrays with length matching source
                        entryA.costs = new int[entryB.costs.length];
                        entryA.rewards = new int[entryB.costs.length];
                        entryA.levels = new int[entryB.costs.length];
                        for (int k = 0; k < entryA.costs.length; k++)
                        {
                            entryA.costs[k] = entryB.costs[k];
                            entryA.rewards[k] = entryB.rewards[k];
                            entryA.levels[k] = entryB.levels[k];
                        }
                        // Only the first matching entry is copied, so later entries with the same
                        // id are ignored.
                        break;
                    }
                }
            }
        }

    }

    // apply damage entries to their actors; entries whose actor no longer exists are removed
    public static void applyEffects(ObjectList2 targets, Actor attacker, boolean dealDamage)
    {
        for (int i = 0; i < targets.size(); i++)
        {
            ItemData entry = (ItemData)targets.get(i);
            Actor target = Actor.find((int)entry.id, entry.type);
            if (target == null)
            {
                targets.remove(entry);
                // The entry was removed from the list, so stepping i back keeps the next entry
                // from being skipped.
                i--;
            }
            else if (target.state != 4)
            {
                // hp can only go down here: a remainingHp above the current hp is ignored.
                if (entry.gridY < target.hp)
                {
                    target.hp = entry.gridY;
                }
                if (dealDamage)
                {
                    boolean isCrit = applyEffect(entry, target, attacker, attacker);
                    // The message type starts at 15, becomes 13 for the local player, and 14 for
                    // team 1 with the damage sign flipped. Team 1 overrides the player value.
                    byte messageType = 15;
                    int displayDamage = entry.gridX;
                    if (attacker == GameScreen2.gameData)
                    {
                        messageType = 13;
                    }
                    if (attacker.team == 1)
                    {
                        messageType = 14;
                        displayDamage = -displayDamage;
                    }
                    if (attacker == GameScreen2.gameData && GameScreen2.debugOverlay)
                    {
                        GameScreen.chatTabPanel.addMessage(Strings.damageLogTitle, "+DAM: ", new StringBuffer().append(entry.gridX).toString(), (byte)1, false);
                    }
                    // Damage from other actors is shown only when it involves the local player or
                    // hideOtherDamage is off.
                    if (attacker == GameScreen2.gameData || target == GameScreen2.gameData || !GameScreen.hideOtherDamage)
                    {
                        // Zero damage always uses type 17. The crit type 16 applies only to
                        // nonzero damage.
                        if (entry.gridX == 0)
                        {
                            GameScreen2.addNumber(displayDamage, entry.gridLevel, target.x, target.y - target.height, (byte)17);
                        }
                        else
                        {
                            if (isCrit)
                            {
                                messageType = 16;
                            }
                            GameScreen2.addNumber(displayDamage, entry.gridLevel, target.x, target.y - target.height, messageType);
                        }
                    }
                    // The death check runs only when damage is dealt, but hp may already have been
                    // lowered above.
                    if (target.hp <= 0)
                    {
                        target.die(attacker);
                    }
                }
            }
        }

    }

    // apply the entry's status effects to the hit actor; returns true when effect 1010 was triggered
    private static boolean applyEffect(ItemData effect, Actor target, Actor attacker, Actor origin)
    {
        boolean isCrit = false;
        if (effect != null && target != null && attacker != null)
        {
            for (int i = 0; i < effect.costs.length; i++)
            {
                switch (effect.costs[i])
                {
                    // These types become a timed status on the target, with the matching
                    // effectValues entry narrowed to short.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 15:
                    case 16:
                    case 17:
                        target.addStatus((short)effect.costs[i], (short)effect.levels[i]);
                        break;
                        
                    case 12:
                        GameScreen2.addNumber(new StringBuffer(String.valueOf(effect.gridX)).append(Strings.pointsSuffix).toString(), target.x, target.y - target.height, (byte)11);
                        break;
                        
                    case 1010:
                        // This returns at once, so any effect types later in the array are not
                        // applied for damage of 1 or less.
                        if (effect.gridX <= 1)
                        {
                            return false;
                        }
                        GameScreen2.addEffect((short)20, 0, target.x, target.y - target.height / 2, (byte)target.direction, origin);
                        isCrit = true;
                        break;
                        
                    case 1013:
                        GameScreen2.addEffect((short)21, 0, target.x, target.y - target.height / 2, (byte)target.direction, origin);
                        break;
                        
                    case 1014:
                        GameScreen2.addEffect((short)23, 0, target.x, target.y - target.height / 2, attacker.x, attacker.y - attacker.height / 2, (byte)target.direction, origin);
                        break;
                        
                    case 1021:
                    case 1022:
                        // Type 1021 gives variant 1 and type 1022 gives variant 0.
                        GameScreen2.addEffect((short)22, (byte)((effect.costs[i] == 1021) ? 1 : 0), target.x, target.y - target.height / 2, attacker.classId, attacker.team, (byte)attacker.direction, origin);
                        break;

                    default:
                        break;
                }
            }

        }
        return isCrit;
    }

// Skill effect: picks the sprites, timing and start position for each effect type
    private int frameIndex;
    private int frameTimer;
    private int stepX;
    private int stepY;
    private Projectile leadProjectile;
    private Projectile trailProjectile;

    public final boolean start() {
        // Returns false when the caster or the target is missing or dead. It also returns false
        // when a non-stopped effect ends up with an empty target list. Every other path returns
        // true, including the auto-mode drops, which call finish() first.
        if (player == null || target == null || player.isDead() || target.isDead()) {
            return false;
        }
        // The local caster always gets the active flag. Any other caster gets it only when
        // randomIndex(3) returns 0.
        if (player == GameScreen2.gameData || MathUtil.random(3) == 0) {
            this.active = true;
        }
        // The camera follows the caster, and dirSign defaults to -1. It turns to +1 only below,
        // when direction is 2, so every "x += dirSign * n" shift in the cases depends on direction
        // having been set before think runs.
        this.owner = player;
        this.dir = -1;
        // In auto mode, effects of other casters are dropped when far away or when the queue is long
        if (Player2.autoMode > 0 && player != GameScreen2.gameData) {
            Actor local = GameScreen2.gameData;
            if (Actor.distance(local.x, local.y, player.x, player.y) > 120) {
                this.finish();
                return true;
            }
            if (GameScreen2.effects.size() > 30) {
                this.finish();
                return true;
            }
        }
        if (this.facing == 2) {
            this.dir = 1;
        }
        // Each effect type sets its own phase, sprites, damage and start position. Several ids
        // share one branch. Ids with no case fall through with the inherited values.
        switch (this.animationId) {
        case -1:
            this.duration = 60;
            this.sprite = new TileImage(ScaledImage.loadResource("/eff/n1.png"), 14, 15);
            this.sprite2 = new TileImage(ScaledImage.loadResource("/eff/n1.png"), 14, 15);
            this.maxSpeed = 16000;
            this.initRandomDirection();
            this.rotation = this.frameForAngle(this.heading);
            break;
        case 0:
            this.initBlast();
            break;
        case 1:
        case 37:
            this.initRange();
            break;
        case 2:
        case 228:
        case 259:
        case 260:
        case 261:
            this.prepareFireMode();
            break;
        case 3:
        case 229:
        case 262:
        case 263:
        case 264:
            this.prepareVariant();
            break;
        case 4:
        case 230:
            this.initIdle();
            break;
        case 5:
        case 231:
            this.initWalk();
            break;
        case 6:
        case 232:
            this.initHit();
            break;
        case 7:
            this.prepareSwing();
            break;
        case 9:
        case 53:
        case 163:
            this.initHeal();
            break;
        case 10:
        case 234:
            this.initBossCharge();
            break;
        case 11:
            this.duration = 15;
            this.initPull();
            break;
        case 12:
        case 49:
        case 50:
        case 188:
        case 220:
        case 293:
            this.initCharm();
            break;
        case 13:
        case 258:
            this.initSparkBurst();
            break;
        case 14:
        case 44:
            this.duration = 9;
            break;
        case 15:
        case 38:
            this.initCast();
            break;
        case 16:
        case 51:
            this.initCurse();
            break;
        case 17:
            this.done = true;
            // The direction is copied from the caster's facing, and prevX/prevY are saved as the
            // current position.
            this.facing = player.facing;
            this.posY = player.y;
            player.returnX = player.x;
            player.returnY = player.y;
            this.sprite = new TileImage(101, 40, 47);
            this.duration = 20;
            // Stopped effects return here. That skips the push-back and applyEffects steps at the
            // end of the method. The same holds for types 46, 165 and 166.
            return true;
        case 18:
            this.initLeap();
            break;
        case 19:
            this.initFreeze();
            break;
        case 20:
            this.duration = 24;
            this.layer = -1;
            this.sprite = new TileImage(171, 153, 84, 100, 54);
            // The spawn uses the caster's mid-height before y is moved 20 below the caster's feet.
            GameScreen2.addEffect((short) 30, 0, this.posX, player.y - player.height / 2, 600, this.facing, this.owner);
            this.posY = player.y + 20;
            break;
        case 21:
        case 33:
        case 176:
            this.duration = 8;
            break;
        case 22:
        case 98:
            this.prepareSlide();
            break;
        case 23:
            this.duration = 3;
            this.sprite = new TileImage(20, 10, 10);
            this.maxSpeed = 18;
            this.posY -= 5;
            if (this.facing == 0) {
                this.posX -= 10;
            } else {
                this.posX += 10;
            }
            // The offset passed to spawnEffect is measured from the shifted x and y above, so the
            // shift must happen first.
            this.computeStep(this.targetX - this.posX, this.targetY - this.posY, null);
            GameScreen2.addEffect((short) 3, 0, this.posX, this.posY, this.facing, this.owner);
            // limit keeps the phase value as it stood after spawnEffect, before the clamp below.
            // For example, a phase of 3 gives limit 3 and phase 5, while a phase of 8 leaves both
            // at 8.
            this.limit = this.duration;
            if (this.duration < 5) {
                this.duration = 5;
            }
            break;
        case 24:
        case 80:
            this.duration = 14;
            break;
        case 25:
        case 235:
            this.initAtCaster();
            break;
        case 26:
        case 236:
            this.shake(10, 5, 10, true);
            this.duration = 20;
            this.sprite = new TileImage(99, 32, 32);
            this.posY = player.y;
            if (this.active) {
            }
            break;
        case 27:
            this.initThrow();
            break;
        case 28:
            this.initStrike();
            break;
        case 29:
            this.initDash();
            break;
        case 30:
            this.prepareDash();
            break;
        case 31:
        case 55:
        case 56:
        case 191:
        case 223:
        case 313:
            this.initStun();
            break;
        case 32:
            this.initSpiral();
            break;
        case 34:
        case 35:
            this.initLink();
            break;
        case 36:
            this.initFall();
            break;
        case 39:
            this.initBolt();
            break;
        case 40:
            this.initFiveWay();
            break;
        case 41:
            this.initExit();
            break;
        case 42:
            this.duration = 15;
            this.initWait();
            break;
        case 43:
            this.duration = 20;
            this.initWait();
            break;
        case 45:
            this.initShoot();
            break;
        case 46:
            player.returnX = player.x;
            player.returnY = player.y;
            if (player.heldItem != null) {
                player.heldItem = null;
            }
            GameScreen2.addEffect((short) 85, 0, this.posX, this.posY, 500, this.facing, this.owner);
            this.done = true;
            this.duration = 1;
            // Type 46 clears any held item, records the previous position and ends early as a
            // stopped effect with phase 1.
            return true;
        case 47:
        case 48:
            this.initDelay();
            break;
        case 52:
        case 189:
        case 221:
        case 311:
            this.initBurst();
            break;
        case 54:
            this.initTrailShots();
            break;
        case 57:
        case 64:
        case 66:
        case 206:
        case 207:
            this.initArrow();
            break;
        case 58:
            this.initAimed();
            break;
        case 59:
        case 60:
            this.initOnTargetLow();
            break;
        case 61:
            this.initRetreat();
            break;
        case 62:
            this.initAimedSmall();
            break;
        case 63:
        case 190:
        case 222:
        case 312:
            this.initBuff();
            break;
        case 65:
        case 70:
        case 107:
            this.prepareHop();
            break;
        case 67:
        case 68:
        case 69:
        case 194:
        case 226:
            this.initBoost();
            break;
        case 71:
        case 145:
        case 146:
        case 147:
        case 148:
            this.prepareByType();
            break;
        case 72:
        case 92:
            this.prepareStrike();
            break;
        case 73:
        case 74:
            this.prepareHurt();
            break;
        case 75:
            this.prepareJump();
            break;
        case 76:
            this.prepareCharge();
            break;
        case 77:
            this.prepareRoar();
            break;
        case 78:
            this.duration = 6;
            break;
        case 79:
            this.duration = 8;
            break;
        case 81:
        case 143:
        case 149:
            this.prepareShortHop();
            break;
        case 82:
        case 144:
            this.prepareLunge();
            break;
        case 83:
            this.duration = 16;
            // Facing 0 keeps direction 0, and any other facing becomes 2. dirSign was already
            // derived from the earlier direction and is not recomputed here. The same pattern
            // appears in the 180/212 and 271 branches.
            if (player.facing == 0) {
                this.facing = 0;
            } else {
                this.facing = 2;
            }
            break;
        case 84:
        case 181:
        case 213:
        case 272:
            this.prepareSpecialRetreat();
            break;
        case 85:
        case 182:
        case 214:
        case 273:
            this.prepareStance();
            break;
        case 86:
        case 183:
        case 215:
            this.prepareDodge();
            break;
        case 87:
        case 184:
        case 216:
            this.prepareBlock();
            break;
        case 88:
            GameScreen2.addEffect((short) 30, 0, this.posX, this.posY - 30, 300, this.facing, this.owner);
            this.duration = 8;
            break;
        case 89:
            this.prepareTurn();
            break;
        case 90:
        case 91:
            this.duration = 1;
            break;
        case 93:
            // The target's vertical position is captured once, at start.
            this.targetY = this.target.y;
            this.duration = 32;
            this.sprite = new TileImage(8, 40, 47, 40, 47);
            break;
        case 94:
            this.prepareRecoilAlt();
            break;
        case 95:
            this.prepareRecoil();
            break;
        case 96:
            this.prepareLeap();
            break;
        case 97:
            this.prepareBackstep();
            break;
        case 99:
            this.prepareStepBack();
            break;
        case 100:
            this.prepareStretch();
            break;
        case 101:
            this.prepareAim();
            break;
        case 102:
            this.prepareRetreatStep();
            break;
        case 103:
            this.prepareFall();
            break;
        case 104:
            this.preparePulse();
            break;
        case 105:
            this.prepareKnockback();
            break;
        case 106:
            this.spawnPair();
            break;
        case 108:
            this.spawnTwinShots();
            break;
        case 109:
            this.prepareWeaveA();
            break;
        case 110:
            this.prepareWeaveB();
            break;
        case 111:
            this.prepareSpin();
            break;
        case 112:
            this.subtype = 2;
            this.sprite = new TileImage(140, 70, 70);
            if (this.facing == 0) {
                this.posX -= 20;
            } else {
                this.posX += 20;
            }
            this.duration = 15;
            break;
        case 113:
        case 150:
        case 151:
        case 152:
        case 153:
            this.prepareTransform();
            break;
        case 114:
            this.prepareStepForward();
            break;
        case 115:
            this.prepareShootAndStep();
            break;
        case 116:
            this.prepareThrow();
            break;
        case 117:
            this.prepareSummon();
            break;
        case 118:
            this.handleTargets();
            break;
        case 119:
            this.initTargetedShots();
            break;
        case 120:
            this.prepareSlam();
            break;
        case 121:
            this.prepareShootAlt();
            break;
        case 122:
            this.prepareShoot();
            break;
        case 123:
        case 185:
        case 217:
        case 283:
            this.initStart();
            break;
        case 124:
        case 186:
        case 218:
            this.prepareWaitC();
            break;
        case 125:
        case 187:
            this.prepareWaitB();
            break;
        case 126:
        case 192:
            this.prepareBombB();
            break;
        case 127:
        case 193:
        case 225:
        case 302:
            this.prepareProjectile();
            break;
        case 128:
            this.duration = 10;
            break;
        case 129:
        case 130:
            this.duration = 16;
            break;
        case 131:
            this.duration = 6;
            break;
        case 132:
            this.duration = 10;
            break;
        case 133:
            this.sprite = new TileImage(193, 25, 15);
            this.sprite2 = new TileImage(68, 28, 44);
            this.duration = 15;
            this.maxSpeed = 18;
            break;
        case 134:
        case 135:
            this.sprite = new TileImage(193, 25, 15);
            this.sprite2 = new TileImage(68, 28, 44);
            this.sprite3 = new TileImage(194, 48, 34, 1);
            // Type 135 adds a fourth sprite. Type 134 has none.
            if (this.animationId == 135) {
                this.sprite4 = new TileImage(30, 38, 38);
            }
            this.duration = 20;
            this.maxSpeed = 18;
            break;
        case 136:
            this.sprite = new TileImage(183, 20, 54);
            this.sprite2 = new TileImage(8, 40, 47, 40, 47);
            this.duration = 15;
            this.posY = player.y;
            break;
        case 137:
        case 138:
            this.sprite = new TileImage(183, 20, 54);
            this.sprite2 = new TileImage(8, 40, 47, 40, 47);
            this.duration = 20;
            this.posY = player.y;
            break;
        case 139:
            this.duration = 20;
            this.initPull();
            break;
        case 140:
            this.duration = 40;
            this.initCluster();
            break;
        case 141:
            this.initShield();
            break;
        case 142:
            this.initSummon();
            break;
        case 154:
            this.initCharge();
            break;
        case 155:
            this.initGuard();
            break;
        case 156:
            this.duration = 33;
            break;
        case 157:
            this.prepareRecover();
            break;
        case 158:
        case 177:
            this.prepareSpawnFx();
            break;
        case 159:
            this.prepareBombA();
            break;
        case 160:
            this.prepareRetreat();
            break;
        case 161:
            this.initLunge();
            break;
        case 162:
            this.prepareWaitA();
            break;
        case 164:
        case 227:
            this.spawnDrops();
            break;
        case 165:
            this.done = true;
            this.facing = player.facing;
            GameScreen2.addEffect((short) 85, 0, this.posX, this.posY, 900, this.facing, this.owner);
            // Type 165 spawns the same effect twice at the caster's pre-move y, then snaps y to
            // the caster's feet.
            GameScreen2.addEffect((short) 85, 0, this.posX, this.posY, 900, this.facing, this.owner);
            this.posY = player.y;
            player.returnX = player.x;
            player.returnY = player.y;
            this.sprite = new TileImage(101, 40, 47);
            this.duration = 40;
            return true;
        case 166:
            this.done = true;
            this.facing = player.facing;
            this.posY = player.y;
            player.returnX = player.x;
            player.returnY = player.y;
            this.sprite = new TileImage(101, 40, 47);
            this.duration = 20;
            return true;
        case 167:
            this.sprite = new TileImage(152, 25, 21);
            this.sprite2 = new TileImage(201, 64, 50, 45, 35);
            this.sprite3 = new TileImage(217, 39, 18);
            this.sprite4 = new TileImage(92, 64, 126, 45, 89, 1);
            this.sprite5 = new TileImage(218, 64, 64);
            this.posX = player.x;
            this.posY = player.y + 10;
            this.duration = 30;
            // The anchor records the start point before any later movement.
            this.anchorX = this.posX;
            this.anchorY = this.posY;
            this.layer = -1;
            break;
        case 168:
            this.duration = 10;
            this.sprite = new TileImage(255, 42, 50, 3);
            this.posY = player.y;
            break;
        case 169:
        case 237:
            this.sprite = new TileImage(240, 30, 73, 1);
            this.sprite2 = new TileImage(241, 40, 27, 2);
            this.sprite3 = new TileImage(104, 30, 30);
            this.sprite4 = new TileImage(242, 49, 28, 2);
            this.sprite5 = new TileImage(243, 36, 39);
            this.duration = 33;
            this.posX = this.target.x;
            this.posY = this.target.y;
            // anchorY is a fixed 240, not derived from the target. The 10028 branch uses the same
            // value.
            this.anchorY = 240;
            break;
        case 170:
        case 238:
            this.sprite = new TileImage(244, 20, 37, 3);
            this.sprite2 = new TileImage(152, 25, 21);
            this.sprite5 = new TileImage(243, 36, 39);
            this.sprite3 = new TileImage(240, 30, 73, 1);
            this.sprite4 = new TileImage(241, 40, 27, 2);
            this.duration = 43;
            this.maxSpeed = 30;
            if (this.active) {
            }
            break;
        case 171:
        case 239:
            this.posY = this.target.y;
            this.posX = this.target.x;
            this.sprite = new TileImage(118, 62, 64, 47, 48);
            this.sprite2 = new TileImage(174, 40, 40);
            this.sprite3 = new TileImage(247, 49, 28);
            this.sprite4 = new TileImage(254, 30, 40);
            this.maxSpeed = 16;
            this.duration = 24;
            break;
        case 172:
        case 240:
            this.duration = 24;
            this.sprite = new TileImage(254, 30, 40);
            if (this.active) {
            }
            break;
        case 173:
            this.duration = 8;
            this.sprite = new TileImage(257, 15, 51);
            this.sprite2 = new TileImage(3, 30, 50);
            this.maxSpeed = 12;
            this.posX += this.dir * 30;
            break;
        case 174:
            this.duration = 12;
            this.sprite = new TileImage(219, 47, 7);
            this.maxSpeed = 7;
            break;
        case 175:
            this.layer = -1;
            this.duration = 8;
            this.sprite = new TileImage(258, 35, 28);
            break;
        case 178:
            this.sprite = new TileImage(266, 80, 100, 64, 80, 2);
            this.sprite2 = new TileImage(201, 64, 50, 45, 35);
            this.duration = 35;
            GameScreen2.addEffect((short) 30, 0, this.posX, player.y - player.height, 200, this.facing, this.owner);
            this.posX -= this.dir * 15;
            this.posY = player.y;
            this.maxSpeed = 10;
            this.rotation = -1;
            break;
        case 179:
        case 241:
            this.duration = 26;
            // The buff list is searched for effect type 2037. The first match picks the alternate
            // sprite set with subState 1 and stops the search. An absent list, or one with no
            // match, leaves sprite null, which triggers the default set with subState 0 below.
            if (this.player.buffs != null) {
                for (int i = 0; i < this.player.buffs.size(); ++i) {
                    BuffEffect buff = (BuffEffect) this.player.buffs.get(i);
                    if (buff.effectType == 2037) {
                        this.sprite = new TileImage(267, 46, 53);
                        this.sprite2 = new TileImage(270, 80, 47);
                        this.sprite3 = new TileImage(271, 130, 80, 3);
                        this.sprite4 = new TileImage(272, 50, 24);
                        if (this.animationId == 241) {
                            this.sprite5 = new TileImage(224, 22, 28);
                        }
                        this.rotation = 1;
                        break;
                    }
                }
            }
            if (this.sprite == null) {
                this.sprite = new TileImage(10, 40, 47);
                this.sprite2 = new TileImage(260, 54, 54, 1);
                this.rotation = 0;
            }
            // bonus is set for 241 in both the buffed and unbuffed paths.
            if (this.animationId == 241) {
                this.bonus = 1;
            }
            break;
        case 180:
        case 212:
            this.duration = 20;
            if (player.facing == 0) {
                this.facing = 0;
            } else {
                this.facing = 2;
            }
            if (this.animationId == 212) {
                this.sprite = new TileImage(61, 24, 30);
            }
            break;
        case 195:
            this.sprite = new TileImage(238, 30, 73);
            this.sprite2 = new TileImage(195, 40, 27);
            this.duration = 20;
            GameScreen2.addEffect((short) 30, 0, this.posX - this.dir * 20, player.y - player.height / 2 - 5, 300, this.facing, this.owner);
            break;
        case 196:
            this.sprite = new TileImage(225, 24, 32);
            this.sprite2 = new TileImage(286, 50, 100);
            this.sprite3 = new TileImage(98, 78, 70);
            GameScreen2.addEffect((short) 30, 0, this.posX, player.y - player.height / 2, 800, this.facing, this.owner);
            this.duration = 25;
            break;
        case 197:
            this.sprite = new TileImage(287, 76, 27);
            this.duration = 8;
            this.posX += this.dir * 20;
            this.posY -= 10;
            break;
        case 198:
            this.sprite = new TileImage(288, 30, 30);
            this.duration = 20;
            this.maxSpeed = 12;
            this.posX += this.dir * 25;
            break;
        case 199:
            this.sprite = new TileImage(291, 47, 48);
            this.duration = 16;
            this.posY = this.owner.y;
            break;
        case 200:
            // The direction is taken from the caster's facing, so dirSign is recomputed here.
            // Every shift after it in this branch uses the new sign.
            this.facing = player.facing;
            this.dir = -1;
            if (this.facing == 2) {
                this.dir = 1;
            }
            this.sprite = new TileImage(292, 78, 24);
            this.sprite2 = new TileImage(293, 50, 14);
            this.duration = 16;
            this.maxSpeed = 10;
            player.moving = false;
            this.posX += this.dir * 30;
            this.posY -= 5;
            GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 800, this.facing, this.owner);
            break;
        case 201:
            this.duration = 16;
            this.maxSpeed = 10;
            GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 400, this.facing, this.owner);
            this.posY = player.y;
            break;
        case 202:
            this.sprite = new TileImage(295, 34, 24);
            this.maxSpeed = 12;
            GameScreen2.addEffect((short) 30, 0, this.posX, player.y - player.height - 10, 400, this.facing, this.owner);
            this.duration = 16;
            break;
        case 203:
            this.sprite = new TileImage(296, 36, 63);
            this.duration = 16;
            this.posY = this.owner.y;
            break;
        case 204:
            this.duration = 26;
            this.sprite2 = new TileImage(297, 83, 47);
            this.sprite3 = new TileImage(272, 50, 24);
            break;
        case 205:
            this.sprite = new TileImage(224, 22, 28);
            this.sprite2 = new TileImage(32, 45, 45);
            this.duration = 60;
            break;
        case 208:
            this.initDefend();
            break;
        case 209:
        case 242:
            this.initMeteor();
            break;
        case 210:
        case 243:
            this.initDoubleBurst();
            break;
        case 211:
        case 244:
            this.initTwinBurst();
            break;
        case 219:
            this.sprite = new TileImage(323, 92, 64);
            this.sprite2 = new TileImage(183, 20, 54);
            this.duration = 26;
            GameScreen2.addEffect((short) 30, 0, this.posX + this.dir * 15, this.posY, 200, this.facing, this.owner);
            // frameTable has one entry per tick. A value of -1 marks a tick with no frame. The 291
            // and 292 branches use the same layout with different sequences.
            this.curveTable = new int[]{-1, -1, -1, -1, -1, 0, 0, 1, 1, -1, 2, 2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1};
            this.anchorX = player.x;
            this.anchorY = player.y;
            break;
        case 224:
        case 301:
            this.initScatter();
            break;
        case 233:
            this.sprite = new TileImage(107, 50, 54);
            this.duration = 20;
            break;
        case 245:
        case 251:
            this.sprite = new TileImage(357, 100, 100, 2);
            this.sprite2 = new TileImage(358, 51, 22);
            this.duration = 22;
            this.posX += this.dir * 30;
            // Each row holds three integers. The first column steps from 0 to 3 in groups of three
            // rows. The 249/252 branch uses the same shape with larger second-column values.
            this.pointTable = new int[][]{{0, 0, 0}, {0, 10, 0}, {0, 25, 0}, {1, 0, -15}, {1, 10, -5}, {1, 20, 5}, {2, 10, 0}, {2, 15, 5}, {2, 30, 15}, {3, 0, 0}, {3, 10, 0}, {3, 30, 0}};
            break;
        case 246:
        case 253:
            this.sprite = new TileImage(351, 35, 62);
            this.sprite2 = new TileImage(354, 40, 47);
            this.duration = 26;
            GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 400, this.facing, this.owner);
            break;
        case 247:
        case 254:
            this.posY = player.y - player.height + 8;
            this.sprite = new TileImage(352, 52, 15);
            this.sprite2 = new TileImage(353, 9, 7);
            this.sprite3 = new TileImage(355, 9, 10);
            this.sprite4 = new TileImage(224, 22, 28);
            this.duration = 24;
            GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 400, this.facing, this.owner);
            this.maxSpeed = 140;
            // When the caster stands within 32 units of the target horizontally, the caster is
            // moved 32 units, the opposite way from dirSign. dirSign << 5 is ±32. With dirSign -1,
            // posX grows by 32.
            if (MathUtil.abs(player.x - this.target.x) < 32) {
                player.x -= this.dir << 5;
            }
            break;
        case 248:
        case 255:
            this.initRain();
            break;
        case 249:
        case 252:
            this.sprite = new TileImage(357, 100, 100, 2);
            this.sprite2 = new TileImage(359, 64, 64);
            this.sprite3 = new TileImage(183, 20, 54);
            this.duration = 22;
            this.posX += this.dir * 30;
            this.pointTable = new int[][]{{0, 0, 0}, {0, 10, 0}, {0, 35, 0}, {1, 0, -15}, {1, 10, -5}, {1, 30, 5}, {2, 10, 0}, {2, 15, 5}, {2, 40, 15}, {3, 0, 0}, {3, 10, 0}, {3, 40, 0}};
            break;
        case 250:
            this.initOnTarget();
            break;
        case 266:
            this.initWave();
            break;
        case 267:
            this.initSlash();
            break;
        case 268:
        case 269:
            this.initMark();
            break;
        case 270:
            this.subtype = 2;
            this.sprite = new TileImage(427, 4);
            if (this.facing == 0) {
                this.posX -= 20;
            } else {
                this.posX += 20;
            }
            this.duration = 15;
            break;
        case 271:
            this.duration = 15;
            if (player.facing == 0) {
                this.facing = 0;
            } else {
                this.facing = 2;
            }
            this.sprite = new TileImage(61, 24, 30);
            break;
        case 274:
        case 275:
            this.duration = 15;
            this.sprite = new TileImage(431, 2);
            break;
        case 276:
        case 277:
            this.initAura();
            break;
        case 278:
        case 279:
            this.initRain();
            break;
        case 280:
            this.sprite = new TileImage(ScaledImage.loadResource("/eff/khungthanh.png"), 1);
            this.sprite2 = new TileImage(ScaledImage.loadResource("/eff/ball.png"), 4);
            this.posX = player.x;
            this.posY = player.y;
            this.targetX = this.posX + 200;
            this.targetY = this.posY - 30;
            this.bounces = 5;
            this.bounceDir = -1;
            this.maxSpeed = 10;
            // The vertical aim is lowered by a random amount from randomIndex(20), so repeated
            // casts vary.
            this.computeStep(this.targetX - this.posX, this.targetY - this.posY - MathUtil.random(20), null);
            this.duration = 40;
            player.mode = 2;
            break;
        case 281:
            this.fireDoubleShot();
            break;
        case 282:
            this.duration = 34;
            this.maxSpeed = 12;
            this.sprite = new TileImage(413, 91, 73);
            GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.owner);
            this.sprite2 = new TileImage(415, 3);
            break;
        case 291:
            this.sprite = new TileImage(323, 92, 64);
            this.sprite2 = new TileImage(183, 20, 54);
            this.duration = 18;
            GameScreen2.addEffect((short) 30, 0, this.posX + this.dir * 15, this.posY, 200, this.facing, this.owner);
            this.curveTable = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1};
            this.anchorX = player.x;
            this.anchorY = player.y;
            break;
        case 292:
            this.sprite = new TileImage(323, 92, 64);
            this.sprite2 = new TileImage(183, 20, 54);
            this.duration = 26;
            GameScreen2.addEffect((short) 30, 0, this.posX + this.dir * 15, this.posY, 200, this.facing, this.owner);
            this.curveTable = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
            this.anchorX = player.x;
            this.anchorY = player.y;
            break;
        case 303:
            this.initMove();
            break;
        case 400:
            // This appends to the particles list already held by this effect. Unlike 402, it does
            // not create a new list. Entries that are null or whose actor is not found are
            // skipped.
            for (int i = 0; i < this.targetList.size(); ++i) {
                ItemData data;
                Actor hit;
                if ((data = (ItemData) this.targetList.get(i)) != null && (hit = Actor.find((int) data.id, data.type)) != null) {
                    GameScreen2.addBonus((short) 2, hit.x, hit.y);
                    // Each hit target reseeds the viewport, so the last one found decides the
                    // final value.
                    TileMap.shakeTicks = MathUtil.randomBetween(6, 20);
                    GameScreen2.addEffect((short) 112, 0, hit.x, hit.y, this.facing, this.owner);
                    this.particles.add(new Particle(hit.x, hit.y));
                }
            }
            break;
        case 401:
            this.layer = 1;
            this.posX = this.target.x;
            this.posY = this.target.y;
            GameScreen2.addBonus((short) 4, this.posX, this.posY);
            GameScreen2.addEffect((short) 63, 0, this.posX, this.posY, this.facing, this.owner);
            GameScreen2.addEffect((short) 110, 0, this.posX, this.posY, this.facing, this.owner);
            TileMap.shakeTicks = MathUtil.randomBetween(1, 5);
            // Types 401 and 403 play their spawns at the target and end at once through finish().
            // They still run the push-back and applyEffects steps below.
            this.finish();
            break;
        case 402:
            // A fresh particle list is created before hits are collected. Any earlier contents are
            // dropped.
            this.particles = new ObjectList2();
            for (int i = 0; i < this.targetList.size(); ++i) {
                ItemData data;
                Actor hit;
                if ((data = (ItemData) this.targetList.get(i)) != null && (hit = Actor.find((int) data.id, data.type)) != null) {
                    GameScreen2.addBonus((short) 2, hit.x, hit.y);
                    TileMap.shakeTicks = MathUtil.randomBetween(6, 20);
                    GameScreen2.addEffect((short) 112, 0, hit.x, hit.y, this.facing, this.owner);
                    this.particles.add(new Particle(hit.x, hit.y));
                }
            }
            // count is set before the sprite so the sprite is built with four frames.
            this.count = 4;
            this.sprite = new TileImage(32, 45, 45, (byte) 5, this.count);
            this.duration = 30;
            this.maxSpeed = 12;
            this.posY = player.y;
            break;
        case 403:
            this.layer = 1;
            this.posX = this.target.x;
            this.posY = this.target.y;
            GameScreen2.addBonus((short) 8, this.posX, this.posY);
            GameScreen2.addEffect((short) 63, 0, this.posX, this.posY, this.facing, this.owner);
            GameScreen2.addEffect((short) 110, 0, this.posX, this.posY, this.facing, this.owner);
            TileMap.shakeTicks = MathUtil.randomBetween(1, 5);
            this.finish();
            break;
        case 10001:
            this.sprite = new TileImage(173, 70, 42, 50, 30);
            this.sprite2 = new TileImage(172, 60, 43);
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            this.layer = -1;
            break;
        case 10002:
            this.sprite = new TileImage(76, 32, 70);
            this.sprite2 = new TileImage(129, 40, 80);
            this.posX = player.x;
            this.posY = player.y;
            this.duration = 22;
            break;
        case 10003:
            this.sprite = new TileImage(77, 64, 75, 43, 50);
            this.posX = player.x;
            this.posY = player.y - player.height / 4;
            break;
        case 10004:
            this.sprite = new TileImage(174, 40, 40);
            this.sprite2 = new TileImage(26, 40, 40);
            this.posX = player.x;
            this.posY = player.y;
            this.duration = 30;
            break;
        case 10005:
            // Several 10000-range types hand this effect's direction to the caster's mode and
            // centre on the caster, usually at mid-height.
            player.mode = this.facing;
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            break;
        case 10006:
        case 10011:
            this.sprite2 = new TileImage(172, 60, 43);
            this.layer = -1;
            break;
        case 10007:
            this.sprite = new TileImage(118, 62, 64, 47, 48);
            this.sprite2 = new TileImage(173, 70, 42, 50, 30);
            break;
        case 10008:
            this.layer = -1;
            this.sprite = new TileImage(175, 13, 11);
            player.mode = this.facing;
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            break;
        case 10009:
            player.mode = this.facing;
            this.duration = 30;
            break;
        case 10010:
        case 10013:
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            this.sprite = new TileImage(178, 70, 65);
            this.subtype = 2;
            break;
        case 10012:
            this.prepareTimedJump();
            break;
        case 10015:
            this.spawnDebris();
            break;
        case 10017:
            player.mode = this.facing;
            this.posX = player.x;
            this.posY = player.y - player.height / 4;
            this.sprite = new TileImage(180, 32, 63);
            this.subtype = 3;
            break;
        case 10018:
            player.mode = this.facing;
            this.posX = player.x;
            this.posY = player.y;
            this.sprite = new TileImage(8, 40, 47, 40, 47);
            break;
        case 10019:
            player.mode = this.facing;
            this.posX = player.x;
            this.posY = player.y;
            this.duration = 8;
            break;
        case 10020:
            player.mode = this.facing;
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            this.sprite = new TileImage(189, 37, 62);
            this.subtype = 3;
            this.layer = -1;
            break;
        case 10021:
        case 10022:
            player.mode = this.facing;
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            this.sprite = new TileImage(181, 47, 63, 38, 51);
            this.subtype = 3;
            this.layer = -1;
            break;
        case 10023:
            this.duration = 4;
            break;
        case 10024:
            // The state is reset before mode and position are written, so the reset cannot
            // overwrite them.
            this.reset();
            player.mode = this.facing;
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            this.sprite = new TileImage(181, 47, 63, 38, 51);
            this.sprite2 = new TileImage(172, 60, 43);
            this.subtype = 3;
            this.layer = -1;
            break;
        case 10025:
            this.reset();
            player.mode = this.facing;
            this.prepareFollow();
            break;
        case 10026:
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            this.sprite = new TileImage(182, 56, 80, 40, 57);
            this.subtype = 2;
            this.layer = -1;
            break;
        case 10027:
            // Each stored projectile gets one spawn 30 units above it, carrying the caster's
            // screenX, team and mode.
            for (int i = 0; i < this.points.size(); ++i) {
                Projectile projectile = (Projectile) this.points.get(i);
                GameScreen2.addEffect((short) 22, 0, projectile.x, projectile.y - 30, player.classId, player.team, player.mode, this.owner);
            }
            this.duration = 10;
            break;
        case 10028:
            this.sprite4 = new TileImage(242, 49, 28, 2);
            this.duration = 33;
            this.posX = this.target.x;
            this.posY = this.target.y;
            this.anchorY = 240;
            for (int i = 0; i < this.targetList.size(); ++i) {
                ItemData data;
                if ((data = (ItemData) this.targetList.get(i)) != null) {
                    // Each listed target gets three strikes. Each one lands at x plus an entry
                    // picked from strikeOffsetsX, 200 units above y, with a random ±10 vertical spread.
                    // strikeOffsetsX must be set, and long enough for randomIndex(length - 1), before
                    // this type runs.
                    GameScreen2.addSkillEffect((short) -1, player, data, this.posX + this.strikeOffsetsX[MathUtil.random(this.strikeOffsetsX.length - 1)], this.posY - 200 + MathUtil.randomRange(-10, 10));
                    GameScreen2.addSkillEffect((short) -1, player, data, this.posX + this.strikeOffsetsX[MathUtil.random(this.strikeOffsetsX.length - 1)], this.posY - 200 + MathUtil.randomRange(-10, 10));
                    GameScreen2.addSkillEffect((short) -1, player, data, this.posX + this.strikeOffsetsX[MathUtil.random(this.strikeOffsetsX.length - 1)], this.posY - 200 + MathUtil.randomRange(-10, 10));
                }
            }
            GameScreen2.addEffect((short) 112, 0, this.posX, this.posY + 10, this.facing, this.owner);
            break;
        case 10030:
            this.initSpin();
            break;
        default:
            break;
        }
        // The local caster hides its targets during a storm, otherwise pushes close enemies back
        if (player == GameScreen2.gameData) {
            for (int i = 0; i < this.targetList.size(); ++i) {
                ItemData data;
                if ((data = (ItemData) this.targetList.get(i)) != null) {
                    if (GameScreen2.stormState == 1) {
                        Actor hit;
                        if ((hit = Actor.find((int) data.id, data.type)) != null) {
                            hit.hidden = true;
                        }
                    } else {
                        Actor hit;
                        int distance;
                        if ((hit = Actor.find((int) data.id, data.type)) != null && hit.team == 1
                                && (distance = MathUtil.abs(player.x - hit.x)) < 32) {
                            // The shift is dirSign * (distance - 22). A distance of 10 moves the
                            // target 12 units against dirSign, and a distance of 0 moves it 22.
                            hit.x += this.dir * (distance - 32 + 10);
                            // Integer division happens before the sign is applied. A distance of
                            // 10 gives (44 / 2) = 22, and a distance of 31 gives 23 / 2 = 11.
                            hit.knockback = (54 - distance) / 2 * this.dir;
                            // Only targets outside states 4 and 2 that still have hits left enter
                            // state 3, with the timer reset and a refresh. The others keep the
                            // position shift but lose both knockback and vertical speed.
                            if (hit.state != 4 && hit.state != 2 && hit.hitsLeft > 0) {
                                hit.state = 3;
                                hit.stateTimer = 0;
                                hit.onHurt();
                            } else {
                                hit.knockback = 0;
                                hit.dy = 0;
                            }
                        }
                    }
                }
            }
        }
        // Non-stopped effects apply their effects to the target list. If the list is empty
        // afterwards, the effect is marked finished and think reports false. The early-returning
        // stopped types never reach this check.
        if (!this.done) {
            this.applyEffects(this.targetList, player, false);
            if (this.targetList.size() == 0) {
                this.finished = true;
                return false;
            }
        }
        return true;
    }
}
