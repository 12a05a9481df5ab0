/*
 * Animates and draws a visual effect whose behavior is chosen by a numeric effect id. The effect
 * is either a sprite-sheet loop timed by GameScreen.frameCounter or a list of particles with
 * positions, ages and lifetimes. The constructor picks sheets, frame timing, offsets and starting
 * particles for the id. update moves, spawns, recycles or removes particles and sets expired once
 * the time since restart exceeds duration, while render and renderOverlay draw at a position the
 * caller supplies, the overlay only for four ids. alignToTarget changes the vertical offset from
 * an actor's width.
 */
package game3;

public final class BuffEffect {

	/**
	 * Selects the branch taken in each switch of this class; an id with no case in a given switch
	 * does nothing there.
	 */
	public short effectId;
	public byte state;
	/**
	 * Compared in update with the time since startTime, in the same units as
	 * GameScreen.lastTickMillis.
	 */
	public int duration;
	/**
	 * Set by restart from GameScreen.lastTickMillis; update measures elapsed time from it.
	 */
	private long startTime;
	/**
	 * Set by update once elapsed time exceeds duration; nothing in this class sets it back,
	 * restart included.
	 */
	public boolean expired = false;
	public boolean ready = false;
	public ElementList attrInfos;
	/**
	 * Holds Particle objects for every particle-driven id; what kind, frame and lifetime mean
	 * differs per id, as set up in the constructor and update.
	 */
	private ElementList particles;
	private TileSheet sprite;
	/**
	 * Second sheet, used by 2054 for kind 0 particles and by 2010 for its odd-index particles.
	 */
	private TileSheet secondarySprite;
	/**
	 * Used only by 2053: each animation step picks one of these sheets through frameOrder, and
	 * render draws its frame 0 while renderOverlay draws its frame 1.
	 */
	private TileSheet[] sprites;
	// Sequence of frame indices cycled through while animating
	private int[] frameOrder;
	/**
	 * GameScreen.frameCounter ticks per animation step; the constructor leaves it at 6 unless a
	 * case overrides it.
	 */
	private byte frameDivisor;
	public short frameWidth;
	/**
	 * Counter advanced by update for 2059, 2028, 2032 and 2054, used to schedule particle spawns.
	 */
	private int tick;
	/**
	 * Added to the draw y for sheet-animated ids; alignToTarget can replace it using the target's
	 * width.
	 */
	private int yOffset;
	private int color;
	/**
	 * Spawn point for 2054 particles, set by render to the draw position and shifted by driftX in
	 * update.
	 */
	private int originX;
	private int originY;
	/**
	 * Per-update horizontal shift of the 2054 origin: 0 until tick 8, then -25, which update also
	 * copies into the velY of kind 1 particles.
	 */
	private int driftX;
	// Particles at or beyond this index are dropped instead of recycled
	private int maxParticles;
	public short gravity;
	public short posX;
	public short posY;

	/**
	 * Particle counts are halved when GameScreen.isLowGraphics() is true, for example 16 becomes
	 * 8, and 1002 uses 12 or 6.
	 */
	public BuffEffect(short effectId) {
		this.attrInfos = new ElementList("MainBuff.vecInfoAtt");
		this.particles = new ElementList("MainBuff.vecEffBuff");
		this.maxParticles = 0;
		this.frameDivisor = 1;
		this.effectId = effectId;
		this.state = 0;
		this.frameDivisor = 6;
		int n;
		switch (this.effectId) {
			case 2042: {
				this.sprite = new TileSheet(250, 57, 57);
				this.frameDivisor = 4;
				// Ping-pong order: with divisor 4, counter 13 gives 13/4 = 3, index 3 % 4 = 3, so
				// frame 1 is shown.
				this.frameOrder = new int[]{0, 1, 2, 1};
				this.yOffset = 10;
				break;
			}
			case 2017: {
				this.frameDivisor = 2;
				this.yOffset = 5;
				this.sprite = new TileSheet(180, 32, 63);
				break;
			}
			case 2018:
			case 2019:
			case 2020: {
				// These three ids share one sheet and take turns in render, each visible for a
				// third of a 24-tick cycle.
				this.state = -1;
				this.frameDivisor = 3;
				this.sprite = new TileSheet(203, 33, 24);
				break;
			}
			case 2059: {
				this.sprite = new TileSheet(401, 46, 21);
				this.state = -1;
				break;
			}
			case 2035: {
				this.sprite = new TileSheet(308, 43, 30);
				this.frameDivisor = 2;
				this.state = -1;
				break;
			}
			case 2028: {
				this.sprite = new TileSheet(249, 42, 19);
				this.state = -1;
				break;
			}
			case 2032: {
				this.sprite = new TileSheet(248, 40, 15);
				this.state = -1;
				break;
			}
			case 2053: {
				// Each step swaps the whole sheet rather than the frame, and frameOrder walks the
				// six sheets in order.
				this.sprites = new TileSheet[]{new TileSheet(360, 32, 40), new TileSheet(361, 32, 40), new TileSheet(362, 32, 40), new TileSheet(363, 32, 40), new TileSheet(364, 32, 40), new TileSheet(365, 32, 40)};
				this.frameDivisor = 2;
				this.state = -1;
				this.frameOrder = new int[]{0, 1, 2, 3, 4, 5};
				break;
			}
			case 2070: {
				this.sprite = new TileSheet(424, 3);
				this.frameDivisor = 3;
				this.state = -1;
				break;
			}
			case 2067: {
				this.sprite = new TileSheet(425, 5);
				this.frameDivisor = 3;
				this.state = -1;
				break;
			}
			case 2057: {
				break;
			}
			case 1020:
			case 1019:
			case 1021:
			case 1022:
			case 1023: {
				// Each id gets a fixed fill color, and render draws every particle as a square of
				// that color.
				if (this.effectId == 1019) {
					this.color = -7886265;
				} else if (this.effectId == 1020) {
					this.color = -4816733;
				} else if (this.effectId == 1021) {
					this.color = -1992897;
				} else if (this.effectId == 1022) {
					this.color = -9466447;
				} else if (this.effectId == 1023) {
					this.color = -4970203;
				}
				n = 16;
				if (GameScreen.isLowGraphics()) {
					n = 8;
				}
				this.maxParticles = n;
				for (int i = 0; i < n; ++i) {
					final Particle particle = new Particle();
					// kind, 1 plus randomInt(3), is also the square's side length in render; at
					// velY -4 a particle starting at y = 10 reaches the -70 recycle line after 20
					// updates.
					particle.x = MathUtil.randomSigned(15);
					particle.y = 10 - MathUtil.randomInt(40);
					particle.kind = 1 + MathUtil.randomInt(3);
					particle.velY = -4;
					this.particles.add(particle);
				}
				break;
			}
			case 2054: {
				this.sprite = new TileSheet(Sprite.loadFromResource("/eff/n2.png"), 66, 15, 55, 1);
				this.secondarySprite = new TileSheet(Sprite.loadFromResource("/eff/n3.png"), 67, 3, 25, 1);
				// Seeds the first batch of ten kind 0 particles; update adds more while the effect
				// runs.
				this.spawnParticles();
				break;
			}
			case 1010:
			case 1011:
			case 1012:
			case 1013:
			case 1014: {
				this.sprite = new TileSheet(176, 3, 25, 1);
				n = 16;
				if (GameScreen.isLowGraphics()) {
					n = 8;
				}
				this.maxParticles = n;
				for (int i = 0; i < n; ++i) {
					final Particle particle = new Particle();
					// initParticle sets a kind from the id, and render turns that kind into a
					// five-frame row of this sheet.
					this.initParticle(particle);
					// At 5 units per update, a particle starting at y = 10 reaches the -90 recycle
					// line after 20 updates.
					particle.velY = -5;
					this.particles.add(particle);
				}
				break;
			}
			case 2008: {
				this.sprite = new TileSheet(105, 5, 5);
				n = 16;
				if (GameScreen.isLowGraphics()) {
					n = 8;
				}
				for (int i = 0; i < n; ++i) {
					final Particle particle = new Particle();
					final int n2 = i;
					particle.frame = MathUtil.randomInt(4);
					// For i % 8 from 0 to 7 this gives x = -16, -8, -8, 0, 0, 8, 8, 16, so each
					// inner column gets one rising and one falling particle, -16 only a rising one
					// and 16 only a falling one.
					particle.x = -16 + ((n2 % 8 + 1) / 2 << 3);
					particle.y = 0;
					if (n2 % 2 == 1) {
						particle.y = -50;
					}
					// Start values are captured before the i >= 8 override, so a second-batch
					// particle begins at y = -25 with half its life used but loops back to 0 or
					// -50.
					particle.startX = particle.x;
					particle.startY = particle.y;
					particle.velX = 0;
					if (n2 % 2 == 1) {
						particle.velY = 3;
					} else {
						particle.velY = -3;
					}
					particle.lifetime = 20;
					if (i >= 8) {
						particle.y = -25;
						particle.age = particle.lifetime / 2;
					}
					this.particles.add(particle);
				}
				break;
			}
			case 2010: {
				this.sprite = new TileSheet(105, 5, 5);
				this.secondarySprite = new TileSheet(110, 5, 5);
				n = 16;
				if (GameScreen.isLowGraphics()) {
					n = 8;
				}
				for (int i = 0; i < n; ++i) {
					final Particle particle = new Particle();
					final int n2 = i;
					// x = -16 + 8 * ((i / 2 + 1) / 2): i 0-1 give -16, 2-5 give -8 and 6-9 give 0,
					// so each x holds a rising kind 0 and a falling kind 1 particle.
					particle.x = -16 + ((n2 / 2 + 1) / 2 << 3);
					particle.y = 0;
					if (n2 % 2 == 1) {
						particle.kind = 1;
						particle.y = -50;
						// Random start frames, bounded by each sheet's state (the frame count
						// render uses as modulus), keep the particles out of step.
						particle.frame = MathUtil.randomInt(this.secondarySprite.state);
					} else {
						particle.kind = 0;
						particle.frame = MathUtil.randomInt(this.sprite.state);
					}
					particle.startX = particle.x;
					particle.startY = particle.y;
					particle.velX = 0;
					if (n2 % 2 == 1) {
						particle.velY = 5;
					} else {
						particle.velY = -5;
					}
					particle.lifetime = 10;
					this.particles.add(particle);
				}
				break;
			}
			case 1002: {
				this.sprite = new TileSheet(110, 5, 5);
				n = 12;
				if (GameScreen.isLowGraphics()) {
					n = 6;
				}
				for (int i = 0; i < n; ++i) {
					final Particle particle = new Particle(MathUtil.randomSigned(22), 8 - MathUtil.randomInt(18));
					particle.frame = MathUtil.randomInt(this.sprite.state);
					particle.startX = particle.x;
					particle.startY = particle.y;
					particle.velX = 0;
					// Each particle rises at its own random speed and loops back to its start
					// after its lifetime of 15 to 20.
					particle.velY = -MathUtil.randomRange(2, 4);
					particle.lifetime = MathUtil.randomRange(15, 20);
					this.particles.add(particle);
				}
				break;
			}
			case 1003: {
				this.sprite = new TileSheet(90, 26, 19);
				break;
			}
		}
	}

	private void spawnParticles() {
		for (int i = 0; i < 10; ++i) {
			// Positions are absolute, built from originX and originY, which is why render draws
			// 2054 particles at their own coordinates without adding the draw position.
			final Particle particle = new Particle(this.originX + MathUtil.randomSigned(20), this.originY - MathUtil.randomInt(30) + 10);
			particle.velY = -2 - MathUtil.randomInt(4);
			particle.kind = 0;
			particle.frame = MathUtil.randomInt(this.secondarySprite.state);
			particle.lifetime = MathUtil.randomRange(12, 20);
			this.particles.add(particle);
		}
	}

	/**
	 * Restarts the expiry clock; update compares GameScreen.lastTickMillis minus this start time
	 * with duration.
	 */
	public final void restart(final int duration) {
		this.startTime = GameScreen.lastTickMillis;
		this.duration = duration;
	}

	/**
	 * Null targets and ids other than 2053, 1003 and 1002 leave yOffset unchanged.
	 */
	public final void alignToTarget(final Actor2 actor2) {
		if (actor2 != null) {
			switch (this.effectId) {
				case 2053: {
					// No break here: 2053 runs on into the 1003 case and ends with the same value,
					// for example width 40 gives -20 + 5 = -15.
					this.yOffset = -actor2.width / 2 + 5;
				}
				case 1003: {
					this.yOffset = -actor2.width / 2 + 5;
					break;
				}
				case 1002: {
					this.yOffset = 0;
					break;
				}
			}
		}
	}

	/**
	 * Sheet ids pick their frame from GameScreen.frameCounter divided by frameDivisor, so
	 * animation speed follows the global counter, not calls to update.
	 */
	public final void render(final Painter painter, final int n, final int n2) {
		switch (this.effectId) {
			case 2042: {
				final int n3 = GameScreen.frameCounter / this.frameDivisor % this.frameOrder.length;
				this.sprite.drawFrame(this.frameOrder[n3], n, n2 + this.yOffset, 0, 33, painter);
				break;
			}
			case 2017: {
				// The modulus is state + 1, so one extra step draws nothing; a 3-frame sheet shows
				// 0, 1, 2 and then a blank step before repeating.
				final int n4 = GameScreen.frameCounter / this.frameDivisor % (this.sprite.state + 1);
				if (n4 < this.sprite.state) {
					this.sprite.drawFrame(n4, n, n2 + this.yOffset, 0, 33, painter);
					break;
				}
				break;
			}
			case 2059: {
				for (int i = 0; i < this.particles.size(); ++i) {
					final Particle particle = (Particle) this.particles.get(i);
					if (this.sprite.getImage() != null) {
						// Draws a slice of the particle's frame starting at frame * frameWidth
						// with extent 10; renderOverlay draws the next slice from +10 with extent
						// 11, and 2032 and 2028 split theirs the same way at 8 and 10.
						painter.drawRegion(this.sprite.getImage(), 0, particle.frame * this.sprite.frameWidth, this.sprite.effectId, 10, 0, n + particle.x, n2 + particle.y - 5, 33);
					}
				}
				break;
			}
			case 2070:
			case 2067:
			case 2035: {
				this.sprite.drawFrame(GameScreen.frameCounter / this.frameDivisor % this.sprite.state, n, n2 + this.yOffset, 0, 3, painter);
				break;
			}
			case 2053: {
				final int n5 = GameScreen.frameCounter / this.frameDivisor % this.frameOrder.length;
				this.sprites[this.frameOrder[n5]].drawFrame(0, n, n2 + this.yOffset, 0, 3, painter);
				break;
			}
			case 2032: {
				for (int j = 0; j < this.particles.size(); ++j) {
					final Particle particle2 = (Particle) this.particles.get(j);
					if (this.sprite.getImage() != null) {
						painter.drawRegion(this.sprite.getImage(), 0, particle2.frame * this.sprite.frameWidth, this.sprite.effectId, 8, 0, n + particle2.x, n2 + particle2.y - 7 + 3, 33);
					}
				}
				break;
			}
			case 2028: {
				for (int k = 0; k < this.particles.size(); ++k) {
					final Particle particle3 = (Particle) this.particles.get(k);
					if (this.sprite.getImage() != null) {
						painter.drawRegion(this.sprite.getImage(), 0, particle3.frame * this.sprite.frameWidth, this.sprite.effectId, 10, 0, n + particle3.x, n2 + particle3.y - 9 + 3, 33);
					}
				}
				break;
			}
			case 2018: {
				// In the 24-tick cycle 2018 shows in ticks 0-7, 2020 in 8-15 and 2019 in 16-23,
				// each alternating frames 0-1, 2-3 or 4-5; counter 50 gives 50 % 24 = 2, so 2018
				// draws frame 50 / 3 % 2 = 0.
				if (GameScreen.frameCounter % 24 < 8) {
					this.sprite.drawFrame(GameScreen.frameCounter / this.frameDivisor % 2, n, n2 + this.yOffset, 0, 3, painter);
					break;
				}
				break;
			}
			case 2019: {
				if (GameScreen.frameCounter % 24 >= 16) {
					this.sprite.drawFrame(4 + GameScreen.frameCounter / this.frameDivisor % 2, n, n2 + this.yOffset, 0, 3, painter);
					break;
				}
				break;
			}
			case 2020: {
				if (GameScreen.frameCounter % 24 >= 8 && GameScreen.frameCounter % 24 < 16) {
					this.sprite.drawFrame(2 + GameScreen.frameCounter / this.frameDivisor % 2, n, n2 + this.yOffset, 0, 3, painter);
					break;
				}
				break;
			}
			case 2054: {
				for (int l = 0; l < this.particles.size(); ++l) {
					final Particle particle4 = (Particle) this.particles.get(l);
					if (particle4.kind == 1) {
						// kind 1 plays its sheet from its own age, two ages per frame, and kind 0
						// offsets its random start frame the same way.
						this.sprite.drawFrameAt(particle4.age / 2 % this.sprite.state, particle4.x, particle4.y, 0, 33, painter);
					} else if (particle4.kind == 0) {
						this.secondarySprite.drawFrameAt((particle4.frame + particle4.age / 2) % this.secondarySprite.state, particle4.x, particle4.y, 0, 3, painter);
					}
				}
				// Remember the last draw position so new particles spawn there
				this.originX = n;
				this.originY = n2;
				break;
			}
			case 2010: {
				for (int n6 = 0; n6 < this.particles.size(); ++n6) {
					final Particle particle5 = (Particle) this.particles.get(n6);
					if (particle5.kind == 0) {
						// Adding age to the start frame steps each particle through its sheet as
						// it moves, and it returns to its start frame when update loops it.
						this.sprite.drawFrame((particle5.frame + particle5.age) % this.sprite.state, n + particle5.x, n2 + particle5.y, 0, 3, painter);
					} else {
						this.secondarySprite.drawFrame((particle5.frame + particle5.age) % this.secondarySprite.state, n + particle5.x, n2 + particle5.y, 0, 3, painter);
					}
				}
				break;
			}
			case 1010:
			case 1011:
			case 1012:
			case 1013:
			case 1014: {
				for (int n7 = 0; n7 < this.particles.size(); ++n7) {
					final Particle particle6 = (Particle) this.particles.get(n7);
					// kind selects a row of five frames: 1012 has kind 3, so its frames are 15
					// plus the frame set by initParticle.
					this.sprite.drawFrameAt(particle6.frame + particle6.kind * 5, n + particle6.x, n2 + particle6.y, 0, 3, painter);
				}
				break;
			}
			case 1002:
			case 2008: {
				for (int n8 = 0; n8 < this.particles.size(); ++n8) {
					final Particle particle7 = (Particle) this.particles.get(n8);
					this.sprite.drawFrame((particle7.frame + particle7.age) % this.sprite.state, n + particle7.x, n2 + particle7.y, 0, 3, painter);
				}
				break;
			}
			case 1003: {
				this.sprite.drawFrame(GameScreen.frameCounter / this.frameDivisor % this.sprite.state, n, n2 + this.yOffset, 0, 3, painter);
				break;
			}
			case 1019:
			case 1020:
			case 1021:
			case 1022:
			case 1023: {
				painter.setColor(this.color);
				for (int n9 = 0; n9 < this.particles.size(); ++n9) {
					final Particle particle8 = (Particle) this.particles.get(n9);
					painter.fillRect(n + particle8.x, n2 + particle8.y, particle8.kind, particle8.kind);
				}
				break;
			}
		}
	}

	/**
	 * Second draw pass with cases only for 2053, 2059, 2032 and 2028; for 2053 it uses the same
	 * step index as render, so both layers come from the same sheet.
	 */
	public final void renderOverlay(final Painter painter, final int n, final int n2) {
		switch (this.effectId) {
			case 2053: {
				final int n3 = GameScreen.frameCounter / this.frameDivisor % this.frameOrder.length;
				this.sprites[this.frameOrder[n3]].drawFrame(1, n, n2 + this.yOffset, 0, 3, painter);
				break;
			}
			case 2059: {
				for (int i = 0; i < this.particles.size(); ++i) {
					final Particle particle = (Particle) this.particles.get(i);
					if (this.sprite.getImage() != null) {
						painter.drawRegion(this.sprite.getImage(), 0, particle.frame * this.sprite.frameWidth + 10, this.sprite.effectId, 11, 0, n + particle.x, n2 + particle.y + 5, 33);
					}
				}
				break;
			}
			case 2032: {
				for (int j = 0; j < this.particles.size(); ++j) {
					final Particle particle2 = (Particle) this.particles.get(j);
					if (this.sprite.getImage() != null) {
						painter.drawRegion(this.sprite.getImage(), 0, particle2.frame * this.sprite.frameWidth + 8, this.sprite.effectId, 7, 0, n + particle2.x, n2 + particle2.y + 3, 33);
					}
				}
				break;
			}
			case 2028: {
				for (int k = 0; k < this.particles.size(); ++k) {
					final Particle particle3 = (Particle) this.particles.get(k);
					if (this.sprite.getImage() != null) {
						painter.drawRegion(this.sprite.getImage(), 0, particle3.frame * this.sprite.frameWidth + 10, this.sprite.effectId, 9, 0, n + particle3.x, n2 + particle3.y + 3, 33);
					}
				}
				break;
			}
		}
	}

	/**
	 * The expiry check after the switch runs for every id, because each break inside leaves only
	 * the switch.
	 */
	public final void update() {
		switch (this.effectId) {
			case 2059: {
				++this.tick;
				for (int i = 0; i < this.particles.size(); ++i) {
					final Particle particle = (Particle) this.particles.get(i);
					// Only kind 1 particles age here; after a removal the decrement makes the loop
					// look at index i again.
					if (particle.kind == 1) {
						++particle.age;
						if (particle.age >= particle.lifetime) {
							this.particles.remove(particle);
							--i;
						}
					}
				}
				// Six spawns per 12 ticks with shrinking lifetimes: particles added at ticks 12,
				// 14, 16, 18, 20 and 22 with lifetimes 8 down to 3 expire at ticks 20 through 25,
				// one per tick.
				if (this.tick % 12 == 0) {
					final Particle particle2 = new Particle();
					particle2.y = 4;
					particle2.frame = 0;
					particle2.kind = 1;
					particle2.lifetime = 8;
					this.particles.add(particle2);
					break;
				}
				if (this.tick % 12 == 2) {
					final Particle particle3 = new Particle();
					particle3.y = 4;
					particle3.frame = 0;
					particle3.kind = 1;
					particle3.lifetime = 7;
					this.particles.add(particle3);
					break;
				}
				if (this.tick % 12 == 4) {
					final Particle particle4 = new Particle();
					particle4.y = 4;
					particle4.frame = 1;
					particle4.kind = 1;
					particle4.lifetime = 6;
					this.particles.add(particle4);
					break;
				}
				if (this.tick % 12 == 6) {
					final Particle particle5 = new Particle();
					particle5.y = 4;
					particle5.frame = 2;
					particle5.kind = 1;
					particle5.lifetime = 5;
					this.particles.add(particle5);
					break;
				}
				if (this.tick % 12 == 8) {
					final Particle particle6 = new Particle();
					particle6.y = 4;
					particle6.frame = 3;
					particle6.kind = 1;
					particle6.lifetime = 4;
					this.particles.add(particle6);
					break;
				}
				if (this.tick % 12 == 10) {
					final Particle particle7 = new Particle();
					particle7.y = 4;
					particle7.frame = 3;
					particle7.kind = 1;
					particle7.lifetime = 3;
					this.particles.add(particle7);
					break;
				}
				break;
			}
			case 2032:
			case 2028: {
				++this.tick;
				for (int j = 0; j < this.particles.size(); ++j) {
					final Particle particle8 = (Particle) this.particles.get(j);
					if (particle8.kind == 1) {
						++particle8.age;
						if (particle8.age >= particle8.lifetime) {
							this.particles.remove(particle8);
							--j;
						}
					}
				}
				// Same schedule as 2059, but each spawn sits 6 units higher, from y = 4 up to -26.
				if (this.tick % 12 == 0) {
					final Particle particle9 = new Particle();
					particle9.y = 4;
					particle9.frame = 0;
					particle9.kind = 1;
					particle9.lifetime = 8;
					this.particles.add(particle9);
					break;
				}
				if (this.tick % 12 == 2) {
					final Particle particle10 = new Particle();
					particle10.y = -2;
					particle10.frame = 0;
					particle10.kind = 1;
					particle10.lifetime = 7;
					this.particles.add(particle10);
					break;
				}
				if (this.tick % 12 == 4) {
					final Particle particle11 = new Particle();
					particle11.y = -8;
					particle11.frame = 1;
					particle11.kind = 1;
					particle11.lifetime = 6;
					this.particles.add(particle11);
					break;
				}
				if (this.tick % 12 == 6) {
					final Particle particle12 = new Particle();
					particle12.y = -14;
					particle12.frame = 2;
					particle12.kind = 1;
					particle12.lifetime = 5;
					this.particles.add(particle12);
					break;
				}
				if (this.tick % 12 == 8) {
					final Particle particle13 = new Particle();
					particle13.y = -20;
					particle13.frame = 3;
					particle13.kind = 1;
					particle13.lifetime = 4;
					this.particles.add(particle13);
					break;
				}
				if (this.tick % 12 == 10) {
					final Particle particle14 = new Particle();
					particle14.y = -26;
					particle14.frame = 3;
					particle14.kind = 1;
					particle14.lifetime = 3;
					this.particles.add(particle14);
					break;
				}
				break;
			}
			case 2054: {
				++this.tick;
				// Kind 0 particles are topped up every fifth global frame, apart from tick.
				if (GameScreen.frameCounter % 5 == 0) {
					this.spawnParticles();
				}
				this.originX += this.driftX;
				// Tick 6 adds the only kind 1 particle; from tick 8 driftX is -25, moving the
				// origin and, through velY, that particle.
				if (this.tick == 6) {
					final Particle particle15 = new Particle(this.originX, this.originY);
					particle15.velY = 0;
					particle15.kind = 1;
					particle15.frame = 0;
					particle15.lifetime = 10;
					this.particles.add(particle15);
				}
				if (this.tick == 8) {
					this.driftX = -25;
				}
				int n = 0;
				// After a removal n is decremented and then incremented, so the same index is
				// checked again.
				while (n < this.particles.size()) {
					final Particle particle16 = (Particle) this.particles.get(n);
					particle16.update();
					if (particle16.kind == 1) {
						particle16.velY = this.driftX;
					}
					if (particle16.age >= particle16.lifetime) {
						this.particles.remove(particle16);
						--n;
					}
					++n;
				}
				// Extra bursts of four at ticks 2, 5 and 8; from tick 10 on only the
				// every-fifth-frame spawns remain.
				if (this.tick < 10 && this.tick % 3 == 2) {
					for (int k = 0; k < 4; ++k) {
						final Particle particle17 = new Particle(this.originX + MathUtil.randomSigned(20), this.originY - MathUtil.randomInt(30) + 10);
						particle17.velY = -2 - MathUtil.randomInt(4);
						particle17.kind = 0;
						particle17.frame = MathUtil.randomInt(this.secondarySprite.state);
						particle17.lifetime = MathUtil.randomRange(12, 20);
						this.particles.add(particle17);
					}
					break;
				}
				break;
			}
			case 2010:
			case 2008:
			case 1002: {
				for (int l = 0; l < this.particles.size(); ++l) {
					final Particle particle18 = (Particle) this.particles.get(l);
					particle18.update();
					// Loop the particle back to its start once its lifetime ends
					if (particle18.age >= particle18.lifetime) {
						particle18.age = 0;
						particle18.x = particle18.startX;
						particle18.y = particle18.startY;
					}
				}
				break;
			}
			case 2017: {
				// Toggle the state each time the animation passes its extra blank frame
				if (GameScreen.frameCounter / this.frameDivisor % (this.sprite.state + 1) == this.sprite.state) {
					if (this.state != -1) {
						this.state = -1;
						break;
					}
					this.state = 0;
					break;
				}
				break;
			}
			case 1019:
			case 1020:
			case 1021:
			case 1022:
			case 1023: {
				for (int n2 = 0; n2 < this.particles.size(); ++n2) {
					final Particle particle19 = (Particle) this.particles.get(n2);
					final Particle particle20 = particle19;
					particle20.x += particle19.velX;
					final Particle particle21 = particle19;
					particle21.y += particle19.velY;
					// Once past the top at y <= -70, particles below maxParticles get a fresh
					// random spot and size, while the others are removed and the index revisited.
					if (particle19.y <= -70) {
						if (n2 >= this.maxParticles) {
							this.particles.removeAt(n2);
							--n2;
						} else {
							particle19.x = MathUtil.randomSigned(15);
							particle19.y = 10 - MathUtil.randomInt(40);
							particle19.kind = 1 + MathUtil.randomInt(3);
						}
					}
				}
				break;
			}
			case 1010:
			case 1011:
			case 1012:
			case 1013:
			case 1014: {
				for (int n3 = 0; n3 < this.particles.size(); ++n3) {
					final Particle particle22 = (Particle) this.particles.get(n3);
					final Particle particle23 = particle22;
					particle23.x += particle22.velX;
					final Particle particle24 = particle22;
					particle24.y += particle22.velY;
					// Same recycling with a -90 line; initParticle rerolls position and frame but
					// gives back the same kind for this id.
					if (particle22.y <= -90) {
						if (n3 >= this.maxParticles) {
							this.particles.removeAt(n3);
							--n3;
						} else {
							this.initParticle(particle22);
						}
					}
				}
				break;
			}
		}
		// Strictly greater: with startTime 1000 and duration 3000 the flag is set once
		// lastTickMillis reaches 4001.
		if (GameScreen.lastTickMillis - this.startTime > this.duration) {
			this.expired = true;
		}
	}

	/**
	 * Sets a random frame and a position near the anchor, plus the kind that picks this id's row;
	 * velocity is left unchanged, so recycled particles keep rising.
	 */
	private Particle initParticle(final Particle particle) {
		particle.frame = MathUtil.randomInt(5);
		particle.x = MathUtil.randomSigned(15);
		particle.y = 10 - MathUtil.randomInt(40);
		// Kinds are not in id order: 1012 maps to 3 and 1013 to 2.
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
