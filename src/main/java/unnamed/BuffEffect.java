/*
 * Runs one timed visual effect chosen by a numeric id. The constructor picks the sprites, the
 * frame pacing and the first set of particles for that id. update moves the particles one step and
 * marks the effect finished. render and renderSecondary draw the effect at a given anchor. Call
 * start before update, because the expiry check compares MainGameCanvas.lastTapMillis with the
 * startTime and duration that start records. Particle x and y are offsets added to the anchor,
 * except for id 2054, whose particles hold absolute positions taken from the last render call.
 */
package unnamed;

public final class BuffEffect {
	public short effectId;
	public short anchorX;
	public byte phase;
	public int duration;
	/**
	 * Vertical shift added to y by the frame-animated ids. The constructor sets it for 2017 and
	 * 2042, and applyOffset sets it from the actor's height for 1002, 1003 and 2053.
	 */
	private int offsetY;
	private int tintColor;
	private int tick;
	/**
	 * Number of particle slots that update recycles for ids 1010–1014 and 1019–1023. A particle at
	 * an index at or beyond this limit is removed instead of respawned once it rises past the top.
	 */
	private int particleLimit = 0;
	private long startTime;
	/**
	 * Number of frameCounter ticks each animation step is held. The constructor sets it to 6
	 * before its switch, so any id that does not override it uses 6.
	 */
	private byte frameDivisor = 1;
	private Sprite sprite;
	private Sprite altSprite;
	private Sprite[] sprites;
	/**
	 * Anchor from the latest render of id 2054, kept in lastX and lastY. Both stay 0 until the
	 * first render, so the particles spawned in the constructor start around the origin.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Horizontal step that update adds to lastX for id 2054. It is 0 until tick 8 and then -25, so
	 * the spawn point slides left.
	 */
	private int driftX;
	public boolean finished = false;
	public boolean sleeping = false;
	public ObjectList infoAttList = new ObjectList("MainBuff.vecInfoAtt");
	private ObjectList effectList = new ObjectList("MainBuff.vecEffBuff");
	public short speedY;
	public short originX;
	public short originY;
	/**
	 * Maps an animation step to a sprite frame (id 2042) or to an index into sprites (id 2053).
	 * The 2042 table {0,1,2,1} plays forward and then back.
	 */
	private int[] frameSequence;

	/**
	 * When MainGameCanvas.isTrading() is true at this point, the particle ids create half as many
	 * particles (12 become 6 for id 1002, 16 become 8 for the others).
	 */
	public BuffEffect(short effectId) {
		this.effectId = effectId;
		this.phase = 0;
		this.frameDivisor = 6;
		switch (this.effectId) {
		case 1002:
			this.sprite = new Sprite(110, 5, 5);
			int count4 = 12;
			if (MainGameCanvas.isTrading()) {
				count4 = 6;
			}
			for (int index1 = 0; index1 < count4; index1++) {
				Particle particle1;
				(particle1 = new Particle(RandomUtil.randomSigned(22), 8 - RandomUtil.randomInt(18))).frame = RandomUtil.randomInt(this.sprite.frameCount);
				particle1.startX = particle1.x;
				particle1.startY = particle1.y;
				particle1.velocityX = 0;
				particle1.velocityY = -RandomUtil.randomRange(2, 4);
				particle1.lifetime = RandomUtil.randomRange(15, 20);
				this.effectList.add(particle1);
			}
			break;
		case 1003:
			this.sprite = new Sprite(90, 26, 19);
			break;
		case 1019:
		case 1020:
		case 1021:
		case 1022:
		case 1023:
			// Each of the five ids gets its own fill color for the square particles that render
			// draws.
			if (this.effectId == 1019) {
				this.tintColor = -7886265;
			} else if (this.effectId == 1020) {
				this.tintColor = -4816733;
			} else if (this.effectId == 1021) {
				this.tintColor = -1992897;
			} else if (this.effectId == 1022) {
				this.tintColor = -9466447;
			} else if (this.effectId == 1023) {
				this.tintColor = -4970203;
			}
			int count2 = 16;
			if (MainGameCanvas.isTrading()) {
				count2 = 8;
			}
			this.particleLimit = count2;
			for (int index = 0; index < count2; index++) {
				Particle particle;
				(particle = new Particle()).x = RandomUtil.randomSigned(15);
				particle.y = 10 - RandomUtil.randomInt(40);
				// kind also serves as the side length of the filled square that render draws for
				// this particle.
				particle.kind = 1 + RandomUtil.randomInt(3);
				particle.velocityY = -4;
				this.effectList.add(particle);
			}
			break;
		case 1010:
		case 1011:
		case 1012:
		case 1013:
		case 1014:
			this.sprite = new Sprite(176, 3, 25, 1);
			int count3 = 16;
			if (MainGameCanvas.isTrading()) {
				count3 = 8;
			}
			this.particleLimit = count3;
			for (int index = 0; index < count3; index++) {
				Particle particle = new Particle();
				// resetParticle gives each particle a random frame and position, plus a kind fixed
				// by the id. That kind selects a row of five frames in render.
				this.resetParticle(particle);
				particle.velocityY = -5;
				this.effectList.add(particle);
			}
			break;
		case 2008:
			this.sprite = new Sprite(105, 5, 5);
			int count5 = 16;
			if (MainGameCanvas.isTrading()) {
				count5 = 8;
			}
			for (int index = 0; index < count5; index++) {
				Particle particle = new Particle();
				int index3 = index;
				particle.frame = RandomUtil.randomInt(4);
				// This pairs the particles into columns 8 apart. Index 0 gives -16, indexes 1 and
				// 2 give -8, 3 and 4 give 0, 5 and 6 give 8, and 7 gives 16. Odd indexes start at
				// -50 and fall, and even indexes start at 0 and rise.
				particle.x = -16 + ((index3 % 8 + 1) / 2 << 3);
				particle.y = 0;
				if (index3 % 2 == 1) {
					particle.y = -50;
				}
				particle.startX = particle.x;
				particle.startY = particle.y;
				particle.velocityX = 0;
				if (index3 % 2 == 1) {
					particle.velocityY = 3;
				} else {
					particle.velocityY = -3;
				}
				particle.lifetime = 20;
				// The second group of eight starts halfway through its life at y -25, so its loop
				// runs out of step with the first group. With only 8 particles (while trading)
				// this branch never runs.
				if (index >= 8) {
					particle.y = -25;
					particle.age = particle.lifetime / 2;
				}
				this.effectList.add(particle);
			}
			break;
		case 2010:
			this.sprite = new Sprite(105, 5, 5);
			this.altSprite = new Sprite(110, 5, 5);
			int count1 = 16;
			if (MainGameCanvas.isTrading()) {
				count1 = 8;
			}
			for (int index = 0; index < count1; index++) {
				Particle particle = new Particle();
				int index1 = index;
				// Columns change every two indexes. Indexes 0–1 give -16, 2–5 give -8, 6–9 give 0,
				// 10–13 give 8, and 14–15 give 16.
				particle.x = -16 + ((index1 / 2 + 1) / 2 << 3);
				particle.y = 0;
				// Odd indexes use altSprite, start above the anchor and move down. kind tells
				// render which of the two sprites to draw.
				if (index1 % 2 == 1) {
					particle.kind = 1;
					particle.y = -50;
					particle.frame = RandomUtil.randomInt(this.altSprite.frameCount);
				} else {
					particle.kind = 0;
					particle.frame = RandomUtil.randomInt(this.sprite.frameCount);
				}
				particle.startX = particle.x;
				particle.startY = particle.y;
				particle.velocityX = 0;
				if (index1 % 2 == 1) {
					particle.velocityY = 5;
				} else {
					particle.velocityY = -5;
				}
				particle.lifetime = 10;
				this.effectList.add(particle);
			}
			break;
		case 2017:
			this.frameDivisor = 2;
			this.offsetY = 5;
			this.sprite = new Sprite(180, 32, 63);
			break;
		case 2054:
			// altSprite must be assigned before spawnParticles, because that method reads
			// altSprite.frameCount.
			this.sprite = new Sprite(ResourceLoader.loadImage("/eff/n2.png"), 66, 15, 55, 1);
			this.altSprite = new Sprite(ResourceLoader.loadImage("/eff/n3.png"), 67, 3, 25, 1);
			spawnParticles();
			break;
		case 2018:
		case 2019:
		case 2020:
			this.phase = -1;
			this.frameDivisor = 3;
			this.sprite = new Sprite(203, 33, 24);
			break;
		case 2028:
			this.sprite = new Sprite(249, 42, 19);
			this.phase = -1;
			break;
		case 2032:
			this.sprite = new Sprite(248, 40, 15);
			this.phase = -1;
			break;
		case 2035:
			this.sprite = new Sprite(308, 43, 30);
			this.frameDivisor = 2;
			this.phase = -1;
			break;
		case 2042:
			this.sprite = new Sprite(250, 57, 57);
			this.frameDivisor = 4;
			this.frameSequence = new int[] { 0, 1, 2, 1 };
			this.offsetY = 10;
			break;
		case 2053:
			this.sprites = new Sprite[] { 
				new Sprite(360, 32, 40), 
				new Sprite(361, 32, 40), 
				new Sprite(362, 32, 40), 
				new Sprite(363, 32, 40), 
				new Sprite(364, 32, 40), 
				new Sprite(365, 32, 40) 
			};
			this.frameDivisor = 2;
			this.phase = -1;
			this.frameSequence = new int[] { 0, 1, 2, 3, 4, 5 };
			break;
		case 2067:
			this.phase = -1;
			this.sprite = new Sprite(425, 5);
			this.frameDivisor = 3;
			break;
		case 2070:
			this.phase = -1;
			this.sprite = new Sprite(424, 3);
			this.frameDivisor = 3;
			break;
		case 2059:
			this.sprite = new Sprite(401, 46, 21);
			this.phase = -1;
			break;
		// No sprite or particles are set for this id. render and update have no branch for it, so
		// only the expiry check applies.
		case 2057:
			break;
		}
	}
	
	/**
	 * Adds ten kind-0 particles scattered around lastX/lastY. Each gets a negative velocityY, a
	 * random altSprite frame and a random lifetime between 12 and 20.
	 */
	private void spawnParticles() {
		for (int i = 0; i < 10; i++) {
			Particle particle = new Particle(this.lastX + RandomUtil.randomSigned(20), this.lastY - RandomUtil.randomInt(30) + 10);
			particle.velocityY = -2 - RandomUtil.randomInt(4);
			particle.kind = 0;
			particle.frame = RandomUtil.randomInt(this.altSprite.frameCount);
			particle.lifetime = RandomUtil.randomRange(12, 20);
			effectList.add(particle);
		}
	}

	/**
	 * Records the time the expiry check in update measures from. duration uses the same units as
	 * MainGameCanvas.lastTapMillis.
	 */
	public final void start(int duration) {
		this.startTime = MainGameCanvas.lastTapMillis;
		this.duration = duration;
	}

	/**
	 * Only ids 1002, 1003 and 2053 react, and a null actor leaves offsetY unchanged. For example,
	 * an actor 40 high gives -40/2 + 5 = -15, which lifts the effect toward mid-body.
	 */
	public final void applyOffset(Actor actor) {
		if (actor != null) {
			switch (this.effectId) {
			case 1002:
				this.offsetY = 0;
				break;
			case 1003:
				this.offsetY = -actor.height / 2 + 5;
				break;
			case 2053:
				this.offsetY = -actor.height / 2 + 5;
				break;
			}
		}
	}

	public final void render(Graphics2 graphics3, int x, int y) {
		switch (this.effectId) {
		case 2067:
		case 2070:
		case 1003:
		case 2035:
			// The step is frameCounter / frameDivisor, wrapped by frameCount. For example, with a
			// divisor of 3 and a frameCounter of 20, the step is 6, which wraps to frame 1 of a
			// five-frame sprite.
			this.sprite.draw(MainGameCanvas.frameCounter / this.frameDivisor % this.sprite.frameCount, x,
					y + this.offsetY, 0, 3, graphics3);
			break;
		case 1010:
		case 1011:
		case 1012:
		case 1013:
		case 1014:
			for (int index2 = 0; index2 < this.effectList.size(); index2++) {
				Particle particle4 = (Particle) this.effectList.get(index2);
				// kind picks a row of five frames. For example, id 1013 sets kind 2, which gives
				// frames 10 to 14.
				this.sprite.drawFrame(particle4.frame + particle4.kind * 5, x + particle4.x, y + particle4.y, 0, 3,
						graphics3);
			}
			break;
		case 1019:
		case 1020:
		case 1021:
		case 1022:
		case 1023:
			graphics3.setColor(this.tintColor);
			for (int index = 0; index < this.effectList.size(); index++) {
				Particle particle1 = (Particle) this.effectList.get(index);
				graphics3.fillRect(x + particle1.x, y + particle1.y, particle1.kind, particle1.kind);
			}
			break;
		case 1002:
		case 2008:
			for (int index = 0; index < this.effectList.size(); index++) {
				Particle particle2 = (Particle) this.effectList.get(index);
				// Adding age to a random starting frame animates each particle, while the
				// particles stay out of step with one another.
				this.sprite.draw((particle2.frame + particle2.age) % this.sprite.frameCount, x + particle2.x,
						y + particle2.y, 0, 3, graphics3);
			}
			break;
		case 2010:
			for (int index = 0; index < this.effectList.size(); index++) {
				Particle particle3 = (Particle) this.effectList.get(index);
				if (particle3.kind == 0) {
					this.sprite.draw((particle3.frame + particle3.age) % this.sprite.frameCount, x + particle3.x,
							y + particle3.y, 0, 3, graphics3);
				} else {
					this.altSprite.draw((particle3.frame + particle3.age) % this.altSprite.frameCount, x + particle3.x,
							y + particle3.y, 0, 3, graphics3);
				}
			}
			break;
		case 2028:
		case 2032:
			for (int index = 0; index < this.effectList.size(); index++) {
				Particle particle5 = (Particle) this.effectList.get(index);
				// Each particle is drawn from its frame's cell in the image. renderSecondary reads
				// the same cell shifted by 10 for id 2028 or by 8 for id 2032, and these are the
				// numbers passed here.
				if (this.effectId == 2028) {
					if (this.sprite.getImage() != null) {
						graphics3.drawImage(this.sprite.getImage(), 0, particle5.frame * this.sprite.frameWidth,
								this.sprite.imageId, 10, 0, x + particle5.x, y + particle5.y - 9 + 3, 33);
					}
				} else if (this.sprite.getImage() != null) {
					graphics3.drawImage(this.sprite.getImage(), 0, particle5.frame * this.sprite.frameWidth,
							this.sprite.imageId, 8, 0, x + particle5.x, y + particle5.y - 7 + 3, 33);
				}
			}
			break;
		case 2042: {
			// With a divisor of 4, frameCounter values 0–3 show frame 0, 4–7 frame 1, 8–11 frame 2
			// and 12–15 frame 1, and then the cycle repeats.
			int index2 = MainGameCanvas.frameCounter / this.frameDivisor % frameSequence.length;
			this.sprite.draw(frameSequence[index2], x, y + offsetY, 0, 33, graphics3);
			break;
		}
		case 2053: {
			int index3 = MainGameCanvas.frameCounter / this.frameDivisor % frameSequence.length;
			// Each step picks a whole sprite and draws its frame 0. renderSecondary draws frame 1
			// of the same sprite, using the same step formula.
			this.sprites[frameSequence[index3]].draw(0, x, y + this.offsetY, 0, 3, graphics3);
			break;
		}
		case 2054:
			for (int index = 0; index < this.effectList.size(); index++) {
				Particle particle5 = (Particle) this.effectList.get(index);
				if (particle5.kind == 1) {
					// x and y are used without the anchor here, because 2054 particles are spawned
					// at absolute positions. Halving age slows their animation to one frame per
					// two ticks.
					this.sprite.drawFrame(particle5.age / 2 % this.sprite.frameCount,
							particle5.x, particle5.y, 0, 33, graphics3);
				} else if (particle5.kind == 0) {
					this.altSprite.drawFrame(
							(particle5.frame + particle5.age / 2) % this.altSprite.frameCount,
							particle5.x, particle5.y, 0, 3, graphics3);
				}
			}
			// The anchor is remembered so that update and spawnParticles create new particles
			// where the effect was last drawn.
			this.lastX = x;
			this.lastY = y;
			break;
		case 2018:
			// Ids 2018, 2020 and 2019 share a 24-tick cycle split into thirds, shown in ticks 0–7,
			// 8–15 and 16–23. Each uses its own pair of frames (0–1, 2–3, 4–5), switching every
			// frameDivisor ticks.
			if (MainGameCanvas.frameCounter % 24 < 8) {
				this.sprite.draw(MainGameCanvas.frameCounter / this.frameDivisor % 2, x, y + this.offsetY, 0, 3,
						graphics3);
			}
			break;
		case 2019:
			if (MainGameCanvas.frameCounter % 24 >= 16) {
				this.sprite.draw(4 + MainGameCanvas.frameCounter / this.frameDivisor % 2, x, y + this.offsetY, 0, 3,
						graphics3);
			}
			break;
		case 2020:
			if (MainGameCanvas.frameCounter % 24 >= 8 && MainGameCanvas.frameCounter % 24 < 16) {
				this.sprite.draw(2 + MainGameCanvas.frameCounter / this.frameDivisor % 2, x, y + this.offsetY, 0, 3,
						graphics3);
			}
			break;
		case 2017: {
			// one extra slot past the last frame leaves a blank pause in the loop
			int index = MainGameCanvas.frameCounter / this.frameDivisor % (this.sprite.frameCount + 1);
			if (index < this.sprite.frameCount) {
				this.sprite.draw(index, x, y + this.offsetY, 0, 33, graphics3);
			}
			break;
		}
		case 2059:
			for (int index = 0; index < this.effectList.size(); index++) {
				Particle particle6 = (Particle) this.effectList.get(index);
				// Drawn like id 2028 but raised by 5 pixels. renderSecondary adds the matching
				// lower slice.
				if (this.sprite.getImage() != null) {
					graphics3.drawImage(this.sprite.getImage(), 0, particle6.frame * this.sprite.frameWidth,
							this.sprite.imageId, 10, 0, x + particle6.x, y + particle6.y - 5, 33);
				}
			}
			break;
		}
	}

	/**
	 * Second drawing pass for the ids that are split into two layers. Any other id draws nothing
	 * here.
	 */
	public final void renderSecondary(Graphics2 graphics, int x, int y) {
		switch (this.effectId) {
		case 2028:
			for (int index = 0; index < this.effectList.size(); index++) {
				Particle particle = (Particle) this.effectList.get(index);
				if (this.sprite.getImage() != null) {
					graphics.drawImage(this.sprite.getImage(), 0, particle.frame * this.sprite.frameWidth + 10,
							this.sprite.imageId, 9, 0, x + particle.x, y + particle.y + 3, 33);
				}
			}
			break;
		case 2032:
			for (int index = 0; index < this.effectList.size(); index++) {
				Particle particle = (Particle) this.effectList.get(index);
				if (this.sprite.getImage() != null) {
					graphics.drawImage(this.sprite.getImage(), 0, particle.frame * this.sprite.frameWidth + 8,
							this.sprite.imageId, 7, 0, x + particle.x, y + particle.y + 3, 33);
				}
			}
			break;
		case 2053:
			// This uses the same step formula as render, so both layers show the same sprite
			// within one frame.
			int index2 = MainGameCanvas.frameCounter / this.frameDivisor % frameSequence.length;
			this.sprites[frameSequence[index2]].draw(1, x, y + this.offsetY, 0, 3, graphics);
			break;
		case 2059:
			for (int index = 0; index < this.effectList.size(); index++) {
				Particle particle = (Particle) this.effectList.get(index);
				if (this.sprite.getImage() != null) {
					graphics.drawImage(this.sprite.getImage(), 0, particle.frame * this.sprite.frameWidth + 10,
							this.sprite.imageId, 11, 0, x + particle.x, y + particle.y + 5, 33);
				}
			}
			break;
		}
	}

	public final void update() {
		switch (this.effectId) {
		case 1010:
		case 1011:
		case 1012:
		case 1013:
		case 1014:
			for (int index1 = 0; index1 < this.effectList.size(); index1++) {
				Particle particle1 = (Particle) this.effectList.get(index1);
				Particle particle3 = particle1;
				particle1.x += particle3.velocityX;
				particle3.y += particle3.velocityY;
				// A particle that reaches y -90 or above is either reset to a new random start or
				// dropped if its index is at or beyond particleLimit. Decrementing the index after
				// removal keeps the element that slides into this slot from being skipped.
				if (particle3.y <= -90) {
					if (index1 >= this.particleLimit) {
						this.effectList.removeAt(index1);
						--index1;
						continue;
					}
					this.resetParticle(particle3);
				}
			}
			break;
		case 1019:
		case 1020:
		case 1021:
		case 1022:
		case 1023:
			for (int index1 = 0; index1 < this.effectList.size(); index1++) {
				Particle particle1 = (Particle) this.effectList.get(index1);
				Particle particle4 = particle1;
				particle1.x += particle4.velocityX;
				particle4.y += particle4.velocityY;
				// Same recycling at y -70. Here the position and square size are reseeded inline
				// instead of through resetParticle.
				if (particle4.y > -70) {
					continue;
				}
				if (index1 >= this.particleLimit) {
					this.effectList.removeAt(index1);
					--index1;
				} else {
					particle4.x = RandomUtil.randomSigned(15);
					particle4.y = 10 - RandomUtil.randomInt(40);
					particle4.kind = 1 + RandomUtil.randomInt(3);
				}
			}
			break;
		case 2008:
		case 2010:
		case 1002:
			for (int index1 = 0; index1 < this.effectList.size(); index1++) {
				Particle particle5;
				(particle5 = (Particle) this.effectList.get(index1)).update();
				// Once age reaches the lifetime, the particle returns to its start with age 0, so
				// these ids loop until the effect expires.
				if (particle5.age >= particle5.lifetime) {
					particle5.age = 0;
					particle5.x = particle5.startX;
					particle5.y = particle5.startY;
				}
			}
			break;
		case 2017:
			// phase flips between -1 and 0 each time the step lands on the blank slot that render
			// leaves empty.
			int index1 = MainGameCanvas.frameCounter / this.frameDivisor % (this.sprite.frameCount + 1);
			if (index1 == this.sprite.frameCount) {
				if (this.phase != -1) {
					this.phase = -1;
				} else {
					this.phase = 0;
				}
			}
			break;
		case 2028:
		case 2032:
			// tick counts update calls. Kind-1 particles age by one per call and are removed at
			// their lifetime, and i-- keeps the loop aligned after a removal.
			this.tick++;
			for (int i = 0; i < this.effectList.size(); i++) {
				Particle particle3;
				if ((particle3 = (Particle) this.effectList.get(i)).kind == 1 && ++particle3.age >= particle3.lifetime) {
					this.effectList.remove(particle3);
					i--;
				}
			}
			// On even ticks a new particle is added, higher and shorter-lived each time. Tick 2
			// gives y -2 and a lifetime of 7, through tick 10 (y -26, lifetime 3), and tick 12
			// restarts at y 4 with a lifetime of 8. Each break ends only the switch, so the expiry
			// check still runs.
			if (this.tick % 12 == 0) {
				Particle particle3 = new Particle();
				particle3.y = 4;
				particle3.frame = 0;
				particle3.kind = 1;
				particle3.lifetime = 8;
				this.effectList.add(particle3);
				break;
			}
			if (this.tick % 12 == 2) {
				Particle particle3 = new Particle();
				particle3.y = -2;
				particle3.frame = 0;
				particle3.kind = 1;
				particle3.lifetime = 7;
				this.effectList.add(particle3);
				break;
			}
			if (this.tick % 12 == 4) {
				Particle particle3 = new Particle();
				particle3.y = -8;
				particle3.frame = 1;
				particle3.kind = 1;
				particle3.lifetime = 6;
				this.effectList.add(particle3);
				break;
			}
			if (this.tick % 12 == 6) {
				Particle particle3 = new Particle();
				particle3.y = -14;
				particle3.frame = 2;
				particle3.kind = 1;
				particle3.lifetime = 5;
				this.effectList.add(particle3);
				break;
			}
			if (this.tick % 12 == 8) {
				Particle particle3 = new Particle();
				particle3.y = -20;
				particle3.frame = 3;
				particle3.kind = 1;
				particle3.lifetime = 4;
				this.effectList.add(particle3);
				break;
			}
			if (this.tick % 12 == 10) {
				Particle particle3 = new Particle();
				particle3.y = -26;
				particle3.frame = 3;
				particle3.kind = 1;
				particle3.lifetime = 3;
				this.effectList.add(particle3);
			}
			break;
		case 2054:
			this.tick++;
			// This spawn is timed by the global frameCounter, not by tick, so it depends on how
			// the two counters advance relative to each other.
			if (MainGameCanvas.frameCounter % 5 == 0) {
				this.spawnParticles();
			}
			this.lastX += this.driftX;
			// At tick 6 a single kind-1 particle with a lifetime of 10 appears at the current
			// anchor. From tick 8, lastX moves 25 to the left on every update.
			if (this.tick == 6) {
				Particle p = new Particle(lastX, lastY);
				p.velocityY = 0;
				p.kind = 1;
				p.frame = 0;
				p.lifetime = 10;
				this.effectList.add(p);
			}
			if (this.tick == 8) {
				this.driftX = -25;
			}
			for (int i = 0; i < this.effectList.size(); i++) {
				Particle p = (Particle) this.effectList.get(i);
				p.update();
				if (p.kind == 1) {
					// A kind-1 particle's velocityY is overwritten with driftX on every update, so
					// it is 0 before tick 8 and -25 after.
					p.velocityY = this.driftX;
				}
				if (p.age >= p.lifetime) {
					this.effectList.remove(p);
					i--;
				}
			}
			// Ticks 2, 5 and 8 each add four more particles, using the same recipe as
			// spawnParticles.
			if (this.tick < 10 && this.tick % 3 == 2) {
				for (int i = 0; i < 4; i++) {
					Particle p = new Particle(lastX + RandomUtil.randomSigned(20), lastY - RandomUtil.randomInt(30) + 10);
					p.velocityY = -2 - RandomUtil.randomInt(4);
					p.kind = 0;
					p.frame = RandomUtil.randomInt(altSprite.frameCount);
					p.lifetime = RandomUtil.randomRange(12, 20);
					this.effectList.add(p);
				}
			}
			break;
		case 2059:
			this.tick++;
			for (int i = 0; i < this.effectList.size(); i++) {
				Particle particle2 = (Particle) this.effectList.get(i);
				// Same aging and removal as id 2028. Every new particle below starts at y 4, with
				// frames 0, 0, 1, 2, 3, 3 and lifetimes 8 down to 3 across the 12-tick cycle.
				if (particle2.kind == 1 && ++particle2.age >= particle2.lifetime) {
					this.effectList.remove(particle2);
					i--;
				}
			}
			if (this.tick % 12 == 0) {
				Particle particle2 = new Particle();
				particle2.y = 4;
				particle2.frame = 0;
				particle2.kind = 1;
				particle2.lifetime = 8;
				this.effectList.add(particle2);
				break;
			}
			if (this.tick % 12 == 2) {
				Particle particle2 = new Particle();
				particle2.y = 4;
				particle2.frame = 0;
				particle2.kind = 1;
				particle2.lifetime = 7;
				this.effectList.add(particle2);
				break;
			}
			if (this.tick % 12 == 4) {
				Particle particle2 = new Particle();
				particle2.y = 4;
				particle2.frame = 1;
				particle2.kind = 1;
				particle2.lifetime = 6;
				this.effectList.add(particle2);
				break;
			}
			if (this.tick % 12 == 6) {
				Particle particle2 = new Particle();
				particle2.y = 4;
				particle2.frame = 2;
				particle2.kind = 1;
				particle2.lifetime = 5;
				this.effectList.add(particle2);
				break;
			}
			if (this.tick % 12 == 8) {
				Particle particle2 = new Particle();
				particle2.y = 4;
				particle2.frame = 3;
				particle2.kind = 1;
				particle2.lifetime = 4;
				this.effectList.add(particle2);
				break;
			}
			if (this.tick % 12 == 10) {
				Particle particle2 = new Particle();
				particle2.y = 4;
				particle2.frame = 3;
				particle2.kind = 1;
				particle2.lifetime = 3;
				this.effectList.add(particle2);
			}
			break;
		}
		// expires once the duration since start has passed
		if (MainGameCanvas.lastTapMillis - this.startTime > this.duration) {
			this.finished = true;
		}
	}

	/**
	 * Picks one of the five frames in a row and a random offset, and sets kind from the id. The
	 * kind order is not sequential (1012 gives 3 and 1013 gives 2). The same particle is returned.
	 */
	private Particle resetParticle(Particle particle) {
		particle.frame = RandomUtil.randomInt(5);
		particle.x = RandomUtil.randomSigned(15);
		particle.y = 10 - RandomUtil.randomInt(40);
		if (this.effectId == 1010) {
			particle.kind = 0;
		} else if (this.effectId == 1011) {
			particle.kind = 1;
		} else if (this.effectId == 1012) {
			particle.kind = 3;
		} else if (this.effectId == 1013) {
			particle.kind = 2;
		} else if (this.effectId == 1014) {
			particle.kind = 4;
		}
		return particle;
	}
}
