/*
 * Animates and draws a timed status effect around a character, picking sprites, particles and
 * timing by numeric effect id in the constructor. Each frame a caller runs update to move, recycle
 * or spawn particles and to set finished once the time since setStartTick passes duration. The
 * caller then runs render, and renderOverlay for a few ids, to draw at a given anchor point.
 * Sheet-based ids animate from the shared MainCanvas.frameCounter, while particle ids keep their
 * own offsets in the particles list. Ids with no branch in a switch do nothing in that method.
 */
package game2;

// Effect display on character
public final class BuffEffect {
	public short effectId;
	public short frameStride;
	/**
	 * Maps an animation step to a frame or sheet index so that steps can repeat frames; only ids
	 * 2042 and 2053 set it, and only they read it.
	 */
	private int[] frameSequence;
	public byte state;
	
	private SpriteSheet sprite;
	private SpriteSheet sprite2;
	/**
	 * Sheets for 2053, one per animation step; each sheet is drawn as a back frame 0 and a front
	 * frame 1.
	 */
	private SpriteSheet[] sprites;
	
	/**
	 * Frame counter ticks per animation step; render and update divide MainCanvas.frameCounter by
	 * it.
	 */
	private byte frameDelay;
	/**
	 * ARGB fill that ids 1019 to 1023 use to paint their particles as squares.
	 */
	private int color;
	/**
	 * Counts update calls; the spawn schedules of 2028, 2032, 2054 and 2059 key off it.
	 */
	private int tick;
	/**
	 * MainCanvas.lastTickTime captured by setStartTick; update measures elapsed time from it.
	 */
	private long startTick;
	private ObjectList particles;
	
	private int yOffset;
	/**
	 * Target particle count for ids 1010 to 1023; when a particle wraps at an index at or past
	 * this count, it is dropped instead of respawned.
	 */
	private int count;
	
	public boolean finished;
	public boolean paused;
	public short flags;
	public short originX;
	public short originY;
	public int duration;
	
	/**
	 * Last anchor passed to render for 2054, used as the origin when spawning its particles.
	 */
	private int baseX;
	private int baseY;
	/**
	 * Per-update shift of baseX for 2054; it is zero until tick 8 and -25 after that.
	 */
	private int driftX;
	
	public ObjectList infoList; 
	
	public BuffEffect(short effectId) {
		this.count = 0;
		this.finished = false;
		this.paused = false;
		this.infoList = new ObjectList("MainBuff.vecInfoAtt");
		this.particles = new ObjectList("MainBuff.vecEffBuff");
		
		this.effectId = effectId;
		this.state = 0;
		this.frameDelay = 6;
		// Per-effect sprites and particle setup
		switch (this.effectId) {
		case 1002:
			sprite = new SpriteSheet(110, 5, 5);
			int count = 12;
			// Low graphics mode halves the particle count, here and in the other particle
			// branches.
			if (MainCanvas.isLowGraphics()) {
				count = 6;
			}
			for (int i = 0; i < count; i++) {
				Particle particle = new Particle(MathUtil.nextSignedInt(22), 8 - MathUtil.nextInt(18));
				particle.frame = MathUtil.nextInt(sprite.frameCount);
				// Stores the spawn offset so that update can return the particle to it when its
				// lifetime ends.
				particle.startX = particle.offsetX;
				particle.startY = particle.offsetY;
				particle.velocityX = 0;
				particle.velocityY = -MathUtil.nextRange(2, 4);
				particle.lifetime = MathUtil.nextRange(15, 20);
				this.particles.add(particle);
			}
			break;
		case 1003:
			sprite = new SpriteSheet(90, 26, 19);
			break;
		case 1010:
		case 1011:
		case 1012:
		case 1013:
		case 1014:
			sprite = new SpriteSheet(176, 3, 25, 1);
			count = 16;
			if (MainCanvas.isLowGraphics()) {
				count = 8;
			}
			// Stored so that update holds the list at this size when particles wrap.
			this.count = count;
			for (int i = 0; i < count; i++) {
				Particle particle = new Particle();
				// initParticle rolls the offset, the start frame and the frame block but leaves
				// velocityY alone, so particles it rerolls keep moving at -5.
				this.initParticle(particle);
				particle.velocityY = -5;
				this.particles.add(particle);
			}
			break;
		case 1019:
		case 1020:
		case 1021:
		case 1022:
		case 1023:
			// The ids in this group differ only in fill colour; their particles are plain squares
			// with no sprite.
			if (effectId == 1019) color = 0xff87aa47;
			else if (effectId == 1020) color = 0xffb680a3;
			else if (effectId == 1021) color = 0xffe1973f;
			else if (effectId == 1022) color = 0xff6f8db1;
			else if (effectId == 1023) color = 0xffb42925;
			count = 16;
			if (MainCanvas.isLowGraphics()) {
				count = 8;
			}
			this.count = count;
			for (int i = 0; i < count; i++) {
				Particle particle = new Particle();
				particle.offsetX = MathUtil.nextSignedInt(15);
				particle.offsetY = 10 - MathUtil.nextInt(40);
				// render uses type as the square's width and height.
				particle.type = 1 + MathUtil.nextInt(3);
				particle.velocityY = -4;
				this.particles.add(particle);
			}
			break;
		case 2008:
			sprite = new SpriteSheet(105, 5, 5);
			
			count = 16;
			if (MainCanvas.isLowGraphics()) {
				count = 8;
			}
			for (int i = 0; i < count; i++) {
				Particle particle = new Particle();
				int m = i;
				particle.frame = MathUtil.nextInt(4);
				// Puts indices into eight-pixel columns: m 0 gives -16, m 1 and 2 give -8, m 3 and
				// 4 give 0, and m 7 gives 16. Through m % 8, indices 8 to 15 reuse the same
				// columns.
				particle.offsetX = -16 + ((m % 8 + 1) / 2 << 3);
				particle.offsetY = 0;
				// Odd indices start at offsetY -50 with velocityY 3 and even ones at 0 with -3, so
				// each moves toward the other's start point.
				if (m % 2 == 1) {
					particle.offsetY = -50;
				}
				particle.startX = particle.offsetX;
				particle.startY = particle.offsetY;
				particle.velocityX = 0;
				if (m % 2 == 1) {
					particle.velocityY = 3;
				} else {
					particle.velocityY = -3;
				}
				particle.lifetime = 20;
				// The second batch of eight starts midway, at offsetY -25 with age 10 of 20, so it
				// runs half a cycle out of phase with the first; it exists only when count is 16.
				if (i >= 8) {
					particle.offsetY = -25;
					particle.age = particle.lifetime / 2;
				}
				
				this.particles.add(particle);
			}
			break;
		case 2010:
			sprite = new SpriteSheet(105, 5, 5);
			sprite2 = new SpriteSheet(110, 5, 5);
			
			count = 16;
			if (MainCanvas.isLowGraphics()) {
				count = 8;
			}
			for (int i = 0; i < count; i++) {
				Particle particle = new Particle();
				int m = i;
				// Dividing m by 2 makes both members of a pair share a column: m 0 and 1 give -16,
				// m 2 to 5 give -8, m 6 to 9 give 0, and m 14 and 15 give 16.
				particle.offsetX = -16 + ((m / 2 + 1) / 2 << 3);
				particle.offsetY = 0;
				// Odd members use sprite2 and start at -50 with velocityY 5; even members use
				// sprite and start at 0 with -5.
				if (m % 2 == 1) {
					particle.type = 1;
					particle.offsetY = -50;
					particle.frame = MathUtil.nextInt(sprite2.frameCount);
				} else {
					particle.type = 0;
					particle.frame = MathUtil.nextInt(sprite.frameCount);
				}
				particle.startX = particle.offsetX;
				particle.startY = particle.offsetY;
				particle.velocityX = 0;
				if (m % 2 == 1) {
					particle.velocityY = 5;
				} else {
					particle.velocityY = -5;
				}
				particle.lifetime = 10;
				this.particles.add(particle);
			}
			break;
		case 2017:
			frameDelay = 2;
			yOffset = 5;
			sprite = new SpriteSheet(180, 32, 63);
			break;
		case 2018:
		case 2019:
		case 2020:
			// These three ids share one sheet; render shows a different frame pair from it for
			// each id, in a different third of a 24-tick cycle.
			state = -1;
			frameDelay = 3;
			sprite = new SpriteSheet(203, 33, 24);
			break;
		case 2028:
			sprite = new SpriteSheet(249, 42, 19);
			state = -1;
			break;
		case 2032:
			sprite = new SpriteSheet(248, 40, 15);
			state = -1;
			break;
		case 2035:
			sprite = new SpriteSheet(308, 43, 30);
			frameDelay = 2;
			state = -1;
			break;
		case 2042:
			sprite = new SpriteSheet(250, 57, 57);
			frameDelay = 4;
			// Plays 0, 1, 2, 1 so the animation swings back instead of jumping from the last frame
			// to the first.
			frameSequence = new int[]{0, 1, 2, 1};
			yOffset = 10;
			break;
		case 2053:
			// Each animation step switches the whole sheet; render draws frame 0 and renderOverlay
			// draws frame 1 of the current sheet.
			sprites = new SpriteSheet[]{
					new SpriteSheet(360, 32, 40),
					new SpriteSheet(361, 32, 40),
					new SpriteSheet(362, 32, 40),
					new SpriteSheet(363, 32, 40),
					new SpriteSheet(364, 32, 40),
					new SpriteSheet(365, 32, 40)
			};
			frameDelay = 2;
			state = -1;
			frameSequence = new int[]{0, 1, 2, 3, 4, 5};
			break;
		
		case 2054:
			sprite = new SpriteSheet(SpriteImage.loadResource("/eff/n2.png"), 66, 15, 55, 1);
			sprite2 = new SpriteSheet(SpriteImage.loadResource("/eff/n3.png"), 67, 3, 25, 1);
			// The first sparks spawn around baseX and baseY, which are still zero because render
			// has not yet stored an anchor.
			this.spawnParticles();
			break;
		case 2057: break;
		case 2059:
			sprite = new SpriteSheet(401, 46, 21);
			state = -1;
			break;
		case 2067:
			sprite = new SpriteSheet(425, 5);
			frameDelay = 3;
			state = -1;
			break;
		case 2070:
			sprite = new SpriteSheet(424, 3);
			frameDelay = 3;
			state = -1;
			break;
		}
	}

	/**
	 * Adds ten type 0 sparks scattered around baseX and baseY, each with a negative velocityY, a
	 * random sprite2 start frame and a random lifetime.
	 */
	private void spawnParticles() {
		for (int j = 0; j < 10; j++) {
			Particle particle = new Particle(this.baseX + MathUtil.nextSignedInt(20), this.baseY - MathUtil.nextInt(30) + 10);
			particle.velocityY = -2 - MathUtil.nextInt(4);
			particle.type = 0;
			particle.frame = MathUtil.nextInt(sprite2.frameCount);
			particle.lifetime = MathUtil.nextRange(12, 20);
			this.particles.add(particle);
		}
	}

	/**
	 * If this is never called, startTick and duration both stay zero, so update sets finished as
	 * soon as lastTickTime is above zero.
	 */
	public final void setStartTick(int duration) {
		this.startTick = MainCanvas.lastTickTime;
		this.duration = duration;
	}

	/**
	 * Centres 1003 and 2053 vertically on the character: a height of 40 gives yOffset -15. It
	 * resets 1002 to 0, other ids keep the constructor's value, and a null character changes
	 * nothing.
	 */
	public final void setOffsetFrom(Character character) {
		if (character != null) {
			switch (this.effectId) {
			case 1002:
				this.yOffset = 0;
				break;
			case 1003:
				this.yOffset = -character.height / 2 + 5;
				break;
			case 2053:
				this.yOffset = -character.height / 2 + 5;
				break;
			}
		}
	}

	/**
	 * Draws the main layer around anchor (x, y). Most branches add particle offsets or yOffset to
	 * the anchor, but 2054 draws at the particles' own coordinates and stores the anchor for
	 * spawning.
	 */
	public final void render(Painter graphics, int x, int y) {
		switch (this.effectId) {
		case 1002:
		case 2008:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				// Adding age to the random start frame makes each particle cycle through frames as
				// it ages, without all particles moving in step.
				sprite.drawFrame((particle.frame + particle.age) % sprite.frameCount, x + particle.offsetX, y + particle.offsetY, 0, 3, graphics);
			}
			break;
		case 1003:
			// The frame advances once every frameDelay counter ticks and wraps at frameCount.
			sprite.drawFrame(MainCanvas.frameCounter / frameDelay % sprite.frameCount, x, y + this.yOffset, 0, 3, graphics);
			break;
		case 1010:
		case 1011:
		case 1012:
		case 1013:
		case 1014:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				// type picks a five-frame block and frame picks the position inside it: frame 2
				// with type 3 draws sequence frame 17.
				sprite.drawSequence(particle.frame + particle.type * 5, x + particle.offsetX, y + particle.offsetY, 0, 3, graphics);
			}
			break;
		case 1019:
		case 1020:
		case 1021:
		case 1022:
		case 1023:
			graphics.setColor(color);
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				graphics.fillRect(x + particle.offsetX, y + particle.offsetY, particle.type, particle.type);
			}
			break;
		case 2010:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				if (particle.type == 0) {
					sprite.drawFrame((particle.frame + particle.age) % sprite.frameCount, x + particle.offsetX, y + particle.offsetY, 0, 3, graphics);
				} else {
					sprite2.drawFrame((particle.frame + particle.age) % sprite2.frameCount, x + particle.offsetX, y + particle.offsetY, 0, 3, graphics);
				}
			}
			break;
		case 2017:
			// Taking the modulo of frameCount + 1 adds one extra step in which nothing is drawn,
			// giving a gap before the loop restarts; update watches for the same step.
			int frame = MainCanvas.frameCounter / frameDelay % (sprite.frameCount + 1);
			if (frame < sprite.frameCount) {
				sprite.drawFrame(frame, x, y + yOffset, 0, 33, graphics);
			}
			break;
		case 2018:
			// The 24-tick cycle is split in thirds: 2018 shows frames 0 and 1 in ticks 0 to 7,
			// 2020 shows frames 2 and 3 in ticks 8 to 15, and 2019 shows frames 4 and 5 in ticks
			// 16 to 23. With frameDelay 3, each pair alternates every three ticks.
			if (MainCanvas.frameCounter % 24 < 8) {
				sprite.drawFrame(MainCanvas.frameCounter / frameDelay % 2, x, y + yOffset, 0, 3, graphics);
			}
			break;
		case 2019:
			if (MainCanvas.frameCounter % 24 >= 16) {
				sprite.drawFrame(4 + MainCanvas.frameCounter / frameDelay % 2, x, y + yOffset, 0, 3, graphics);
			}
			break;
		case 2020:
			if (MainCanvas.frameCounter % 24 >= 8 && MainCanvas.frameCounter % 24 < 16) {
				sprite.drawFrame(2 + MainCanvas.frameCounter / frameDelay % 2, x, y + yOffset, 0, 3, graphics);
			}
			break;
		case 2028:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				if (sprite.getImage() != null) {
					// Draws only the top 10 rows of the particle's frame; renderOverlay draws the
					// next 9 rows starting at row 10.
					graphics.drawRegion(sprite.getImage(), 0, particle.frame * sprite.frameHeight, sprite.frameWidth, 10, 0, x + particle.offsetX, y + particle.offsetY - 9 + 3, 33);
				}
			}
			break;
		case 2032:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				if (sprite.getImage() != null) {
					// The top 8 rows are drawn here and the next 7 in renderOverlay.
					graphics.drawRegion(sprite.getImage(), 0, particle.frame * sprite.frameHeight, sprite.frameWidth, 8, 0, x + particle.offsetX, y + particle.offsetY - 7 + 3, 33);
				}
			}
			break;
		case 2035:
		case 2067:
		case 2070:
			sprite.drawFrame(MainCanvas.frameCounter / frameDelay % sprite.frameCount, x, y + yOffset, 0, 3, graphics);
			break;
		case 2042:
			// With frameDelay 4, counter values 0 to 3 show step 0, 4 to 7 step 1, 8 to 11 step 2
			// and 12 to 15 step 1 again, then the sequence wraps.
			frame = MainCanvas.frameCounter / frameDelay % this.frameSequence.length;
			sprite.drawFrame(this.frameSequence[frame], x, y + yOffset, 0, 33, graphics);
			break;
		case 2053:
			frame = MainCanvas.frameCounter / frameDelay % this.frameSequence.length;
			sprites[(this.frameSequence[frame])].drawFrame(0, x, y + yOffset, 0, 3, graphics);
			break;
		case 2054:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				if (particle.type == 1) {
					// Dividing age by 2 halves the animation speed; coordinates are absolute
					// because these particles were created from baseX and baseY.
					sprite.drawSequence(particle.age / 2 % sprite.frameCount, particle.offsetX, particle.offsetY, 0, 33, graphics);
				} else if (particle.type == 0) {
					sprite2.drawSequence((particle.frame + particle.age / 2) % sprite2.frameCount, particle.offsetX, particle.offsetY, 0, 3, graphics);
				}
			}
			// Stores the anchor so that the next update spawns particles around it.
			this.baseX = x;
			this.baseY = y;
			break;
		case 2059:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				if (sprite.getImage() != null) {
					// The top 10 rows are drawn at y offset -5; renderOverlay adds the next 11
					// rows.
					graphics.drawRegion(sprite.getImage(), 0, particle.frame * sprite.frameHeight, sprite.frameWidth, 10, 0, x + particle.offsetX, y + particle.offsetY - 5, 33);
				}
			}
			break;
		}
	}

	/**
	 * Draws the parts that render leaves out for 2028, 2032, 2053 and 2059; other ids draw nothing
	 * here.
	 */
	public final void renderOverlay(Painter graphics, int x, int y) {
		switch (this.effectId) {
		case 2028:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				if (sprite.getImage() != null) {
					graphics.drawRegion(sprite.getImage(), 0, particle.frame * sprite.frameHeight + 10, sprite.frameWidth, 9, 0, x + particle.offsetX, y + particle.offsetY + 3, 33);
				}
			}
			break;
		case 2032:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				if (sprite.getImage() != null) {
					graphics.drawRegion(sprite.getImage(), 0, particle.frame * sprite.frameHeight + 8, sprite.frameWidth, 7, 0, x + particle.offsetX, y + particle.offsetY + 3, 33);
				}
			}
			break;
		case 2053:
			int frame = MainCanvas.frameCounter / frameDelay % this.frameSequence.length;
			// Uses the same step calculation as render, so both passes pick the same sheet within
			// a frame.
			sprites[(this.frameSequence[frame])].drawFrame(1, x, y + yOffset, 0, 3, graphics);
			break;
		case 2059:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				if (sprite.getImage() != null) {
					graphics.drawRegion(sprite.getImage(), 0, particle.frame * sprite.frameHeight + 10, sprite.frameWidth, 11, 0, x + particle.offsetX, y + particle.offsetY + 5, 33);
				}
			}
			break;
		}
	}

	/**
	 * Advances one step of the id's animation, then marks the effect finished once more than
	 * duration has passed since setStartTick.
	 */
	public final void update() {
		int frame;
		switch (this.effectId) {
		case 1002:
		case 2008:
		case 2010:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				
				// A particle that reaches its lifetime restarts from its start offset with age 0,
				// so these particles loop and are never removed.
				if (particle.age >= particle.lifetime) {
					particle.age = 0;
					particle.offsetX = particle.startX;
					particle.offsetY = particle.startY;
				}
			}
			break;
		case 1010:
		case 1011:
		case 1012:
		case 1013:
		case 1014:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				// Movement is applied here directly, not through particle.update().
				particle.offsetX += particle.velocityX;
				particle.offsetY += particle.velocityY;
				// At -90 a particle wraps. If its index is at or past count, it is removed and i
				// steps back so the particle that shifted into slot i is not skipped; otherwise it
				// is rerolled.
				if (particle.offsetY <= -90) {
					if (i >= this.count) {
						this.particles.removeAt(i);
						i--;
					} else {
						this.initParticle(particle);
					}
				}
			}
			break;
		case 1019:
		case 1020:
		case 1021:
		case 1022:
		case 1023:
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.offsetX += particle.velocityX;
				particle.offsetY += particle.velocityY;
				// Same wrap rule as ids 1010 to 1014 but at -70, with the reroll done inline and a
				// new side length.
				if (particle.offsetY <= -70) {
					if (i >= this.count) {
						this.particles.removeAt(i);
						i--;
					} else {
						particle.offsetX = MathUtil.nextSignedInt(15);
						particle.offsetY = 10 - MathUtil.nextInt(40);
						particle.type = 1 + MathUtil.nextInt(3);
					}
				}
			}
			break;
		case 2017:
			frame = MainCanvas.frameCounter / frameDelay % (sprite.frameCount + 1);
			// state flips between -1 and 0 while the counter sits on the blank step that render
			// skips.
			if (frame == sprite.frameCount) {
				if (state != -1) {
					state = -1;
				} else {
					state = 0;
				}
			}
			break;
		case 2028:
		case 2032:
			tick++;
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				// Only type 1 particles age here; one reaching its lifetime is removed and i steps
				// back to keep the loop aligned.
				if (particle.type == 1) {
					particle.age++;
					if (particle.age >= particle.lifetime) {
						particles.remove(particle);
						i--;
					}
				}
			}
			// In every 12 updates, six particles spawn on the even ticks, each one six pixels
			// higher (offsetY 4, -2 and so on up to -26) and with a lifetime one shorter (8 down
			// to 3).
			if (tick % 12 == 0) {
				Particle particle = new Particle();
				particle.offsetY = 4;
				particle.frame = 0;
				particle.type = 1;
				particle.lifetime = 8;
				this.particles.add(particle);
			} else if (tick % 12 == 2) {
				Particle particle = new Particle();
				particle.offsetY = -2;
				particle.frame = 0;
				particle.type = 1;
				particle.lifetime = 7;
				this.particles.add(particle);
			} else if (tick % 12 == 4) {
				Particle particle = new Particle();
				particle.offsetY = -8;
				particle.frame = 1;
				particle.type = 1;
				particle.lifetime = 6;
				this.particles.add(particle);
			} else if (tick % 12 == 6) {
				Particle particle = new Particle();
				particle.offsetY = -14;
				particle.frame = 2;
				particle.type = 1;
				particle.lifetime = 5;
				this.particles.add(particle);
			} else if (tick % 12 == 8) {
				Particle particle = new Particle();
				particle.offsetY = -20;
				particle.frame = 3;
				particle.type = 1;
				particle.lifetime = 4;
				this.particles.add(particle);
			} else if (tick % 12 == 10) {
				Particle particle = new Particle();
				particle.offsetY = -26;
				particle.frame = 3;
				particle.type = 1;
				particle.lifetime = 3;
				this.particles.add(particle);
			}
			break;
		case 2054:
			tick++;
			// Keys off the shared frame counter rather than tick, so sparks keep coming for as
			// long as the effect lives.
			if (MainCanvas.frameCounter % 5 == 0) {
				this.spawnParticles();
			}
			// render overwrites baseX with its x, so this drift only shifts spawns made before the
			// next render.
			this.baseX += this.driftX;
			// At tick 6 a single type 1 particle with lifetime 10 is placed at the current base.
			if (this.tick == 6) {
				Particle particle = new Particle(this.baseX, this.baseY);
				particle.velocityY = 0;
				particle.type = 1;
				particle.frame = 0;
				particle.lifetime = 10;
				this.particles.add(particle);
			}
			if (tick == 8) {
				this.driftX = -25;
			}
			for (int i = 0; i < this.particles.size(); i++) {
				Particle particle = (Particle) this.particles.get(i);
				particle.update();
				if (particle.type == 1) {
					// The type 1 particle's velocityY follows driftX, which becomes -25 from tick
					// 8 onward.
					particle.velocityY = this.driftX;
				}
				if (particle.age >= particle.lifetime) {
					particles.remove(particle);
					i--;
				}
			}
			// Adds extra bursts of four sparks at ticks 2, 5 and 8.
			if (this.tick < 10 && this.tick % 3 == 2) {
				for (int i = 0; i < 4; i++) {
					Particle particle = new Particle(this.baseX + MathUtil.nextSignedInt(20), this.baseY - MathUtil.nextInt(30) + 10);
					particle.velocityY = -2 - MathUtil.nextInt(4);
					particle.type = 0;
					particle.frame = MathUtil.nextInt(sprite2.frameCount);
					particle.lifetime = MathUtil.nextRange(12, 20);
					this.particles.add(particle);
				}
			}
			break;
		case 2059:
			tick++;
			for (int i = 0; i < particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				if (particle.type == 1) {
					particle.age++;
					if (particle.age >= particle.lifetime) {
						particles.remove(particle);
						i--;
					}
				}
			}
			// Same 12-update schedule as 2028 and 2032, except every particle spawns at offsetY 4.
			if (tick % 12 == 0) {
				Particle particle = new Particle();
				particle.offsetY = 4;
				particle.frame = 0;
				particle.type = 1;
				particle.lifetime = 8;
				particles.add(particle);
			} else if (tick % 12 == 2) {
				Particle particle = new Particle();
				particle.offsetY = 4;
				particle.frame = 0;
				particle.type = 1;
				particle.lifetime = 7;
				particles.add(particle);
			} else if (tick % 12 == 4) {
				Particle particle = new Particle();
				particle.offsetY = 4;
				particle.frame = 1;
				particle.type = 1;
				particle.lifetime = 6;
				particles.add(particle);
			} else if (tick % 12 == 6) {
				Particle particle = new Particle();
				particle.offsetY = 4;
				particle.frame = 2;
				particle.type = 1;
				particle.lifetime = 5;
				particles.add(particle);
			} else if (tick % 12 == 8) {
				Particle particle = new Particle();
				particle.offsetY = 4;
				particle.frame = 3;
				particle.type = 1;
				particle.lifetime = 4;
				particles.add(particle);
			} else if (tick % 12 == 10) {
				Particle particle = new Particle();
				particle.offsetY = 4;
				particle.frame = 3;
				particle.type = 1;
				particle.lifetime = 3;
				particles.add(particle);
			}
			break;
		}
		// This check runs for every id, including ids with no branch above.
		if (MainCanvas.lastTickTime - this.startTick > this.duration) {
			this.finished = true;
		}
	}

	/**
	 * Rerolls a particle of ids 1010 to 1014 in place and returns the same object; the id maps to
	 * a frame block, with 1012 and 1013 using blocks 3 and 2.
	 */
	private Particle initParticle(Particle particle) {
		particle.frame = MathUtil.nextInt(5);
		particle.offsetX = MathUtil.nextSignedInt(15);
		particle.offsetY = 10 - MathUtil.nextInt(40);
		if (effectId == 1010) {
			particle.type = 0;
		} else if (effectId == 1011) {
			particle.type = 1;
		} else if (effectId == 1012) {
			particle.type = 3;
		} else if (effectId == 1013) {
			particle.type = 2;
		} else if (effectId == 1014) {
			particle.type = 4;
		}
		return particle;
	}
}
