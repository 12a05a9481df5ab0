/*
 * Configures boss effect variants, one setup routine each, by filling the inherited sprite,
 * position, speed and timing fields from the shared target and canvas. The routines also set extra
 * per-variant state: the particle list, frame table and color array. Every routine sets
 * hoverTarget. All but spawnRing always replace mainSprite. spawnParticles and spawnRing append to
 * particles rather than clearing it.
 */
package unnamed;

public final class BossAI extends BaseEffect {

	private byte kind = 0;
	/**
	 * Grows by four entries per spawnParticles call and five per spawnRing call.
	 */
	private ObjectList particles = new ObjectList();
	private int frameOffset = 0;
	private int counter = 0;
	private int extraFrames;
	private Actor target;
	/**
	 * Rows of 0/1 values; setupPattern picks one row at random via counter.
	 */
	private int[][] frameTable;
	private int[] colors;

	private void resetState() {
		this.screen.spawnWeather();
		ActionParams params = new ActionParams((short) 9999, (short) 265);
		this.target.mode = 2;
		this.target.command = new Command(params, this.target, null);
		// PlayerUnit.lastPosSaved is cleared only when the target is the screen's gameState.
		if (this.target == this.screen.gameState) {
			PlayerUnit.lastPosSaved = false;
		}

		this.mainSprite = new Sprite(396, 20, 20);
		this.secondSprite = new Sprite(393, 110, 110);
		this.bodySprite = new Sprite(394, 126, 41);
		this.armSprite = new Sprite(395, 69, 32);
		this.playerInfo = this.canvas.playerInfo;
		this.hoverTarget = 190;
		// prevBaseX and targetX are recorded from the unshifted base point, before baseX and baseY
		// move by -30 and -60.
		this.prevBaseX = this.baseX;
		this.targetX = this.baseY + 24;
		this.baseX -= 30;
		this.baseY -= 60;
		this.stage = -2;
		this.speed = 0;
		this.screen.addEffect((short) 163, 0, this.target.baseX, this.target.baseY, this.target.clipY, this.target.layer, (byte) 0, this.target);
	}

	private void setupPattern() {
		this.mainSprite = new Sprite(388, 8, 7, 4);
		this.secondSprite = new Sprite(389, 11, 11, 2);
		this.variant = RandomUtil.nextInt(2);
		this.frameTable = new int[][] { { 1, 1, 1, 1, 0, 1, 0, 1, 1, 1, 1, 1, 0, 1, 0, 1 }, { 1, 1, 1, 1, 0, 1, 0, 1 }, { 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1 }, { 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1 } };
		this.baseX = this.target.baseX + RandomUtil.nextSigned(10);
		this.baseY = this.target.baseY - this.target.height / 2 - RandomUtil.nextInt(10);
		this.stage = -2;
		this.speed = RandomUtil.nextSigned(3);
		this.frameOffset = -3 + RandomUtil.nextInt(6);
		// The chosen row's length drives both extraFrames and hoverTarget; for example, row 1 has
		// 8 entries, giving hoverTarget 33.
		this.counter = RandomUtil.nextInt(this.frameTable.length);
		this.extraFrames = this.frameTable[this.counter].length;
		this.hoverTarget = 25 + this.frameTable[this.counter].length;
		if (RandomUtil.nextInt(5) == 0) {
			this.selected = -1;
		}

	}

	private void spawnParticles() {
		this.mainSprite = new Sprite(388, 8, 7, 4);

		for (int i = 0; i < 4; ++i) {
			Particle p;
			(p = new Particle()).x = this.target.baseX + RandomUtil.nextSigned(5);
			// Stacks the four particles 10 apart from near the target's top, with an extra shift
			// of a multiple of 3 taken from the canvas frame counter.
			p.y = this.target.baseY - this.target.height + 3 + i * 10 + RandomUtil.nextSigned(3) + this.canvas.frameCounter % 5 * 3;
			p.vx = -(2 + RandomUtil.nextInt(2));
			p.angle = 0;
			// Facing 0 sends particles toward positive x with angle 2; any other facing keeps
			// negative vx and angle 0.
			if (this.target.facing == 0) {
				p.vx = 2 + RandomUtil.nextInt(2);
				p.angle = 2;
			}

			// Starts each particle four velocity steps ahead, so vx 3 moves x by 12.
			p.x += p.vx << 2;
			if (RandomUtil.nextInt(4) == 0) {
				p.life = RandomUtil.nextInt(4);
			} else {
				p.life = 2 + RandomUtil.nextInt(2);
			}

			p.state = -1;
			this.particles.add(p);
		}

		this.hoverTarget = 17;
		if (RandomUtil.nextInt(5) != 0) {
			this.selected = -1;
		}

	}

	private void spawnRing() {
		this.colors = new int[] { -1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841 };
		this.radius = 40;
		this.hoverTarget = 20;
		this.selected = -1;
		// The raw angles are 270, 342, 414, 486 and 558, each passed through normalizeAngle before
		// use.
		int angleStep = 270;

		// five particles spaced 72 degrees apart on a circle around the base point
		for (int i = 0; i < 5; ++i) {
			Particle p;
			(p = new Particle()).angle = angleStep;
			// The trig result times radius is divided by 1000, treating cos and sin as
			// thousandths.
			p.x = RandomUtil.cos(RandomUtil.normalizeAngle(p.angle)) * this.radius / 1000 + this.baseX;
			p.y = RandomUtil.sin(RandomUtil.normalizeAngle(p.angle)) * this.radius / 1000 + this.baseY;
			this.particles.add(p);
			angleStep += 72;
		}

		if (this.type == 155) {
			this.mainSprite = new Sprite(220, 9, 9, 4);
		}

	}

	private void buildLayout() {
		this.dir = 1;
		if (this.side == 2) {
			this.dir = -1;
		}

		this.mainSprite = new Sprite(274, 23, 74, 3);
		this.variant = 0;
		this.speed = this.dir * 12;
		this.prevBaseX = this.baseX;
		// Starts 24 units behind prevBaseX against the travel direction, then moves 12 per step
		// along dir.
		this.baseX = this.prevBaseX - this.dir * 24;
		this.hoverTarget = 20;
		if (this.kind == 1) {
			this.secondSprite = new Sprite(273, 24, 24, 4);
			this.variant = 1;
		}

		// variant is 1 only when kind is 1, which also adds the second sprite.
		if (this.variant == 0) {
			this.frames = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };
		} else {
			this.frames = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 };
		}
	}
}
