/*
 * Draws and animates a boat that sits at a player's position, built up from ItemIcon layers, an
 * optional animated image and short-lived particles. update moves the particles, bobs the boat up
 * and down and, after an idle countdown, snaps y to PacketHandler.count. draw paints in depth
 * order: the particles with drawState -1 and layer 0 first, then layers 1 and 2, the animated
 * image and the frame icon, then layer 3, the body strip and the remaining particles. The sprite
 * and image statics are shared by every instance and are nulled by clears.
 */
package game6;

public final class Pet extends MapObject {

	public short vecId;
	/**
	 * Set by spawnEffect and cleared by hideEffects, so hideEffects moves particles behind the
	 * boat only once after each spawn.
	 */
	private boolean effectsPending;
	public boolean visible;
	public boolean destroyed;
	public int offsetX;
	public static int heightOffset;
	private byte frameType;
	public static SpriteImage shadowImage;
	public static SpriteImage bodyImage;
	public static SpriteImage damagedImage;
	public static SpriteImage altBodyImage;
	public static SpriteSheet spriteSet;
	public static SpriteSheet effectSprites;
	public static SpriteSheet reserveSprites;
	public static SpriteSheet reserveSprites2;
	public static SpriteSheet altSpriteSet;
	public ObjectList effects;
	public int textX;
	public int textY;
	public int textDuration;
	public int textStyle;
	/**
	 * Holds the icon ids for the four draw slots: slot 0 behind the boat, slots 1 and 2 the boat
	 * itself, and slot 3 the front overlay.
	 */
	public short layerIds[];
	/**
	 * Counts down once per updateEffects call; while it is above zero, update leaves y alone.
	 */
	private int idleTimer;
	/**
	 * frameStamp and frameIndex track which row of the animated image is showing and the
	 * frameCounter value when it last changed.
	 */
	private int frameStamp;
	private int frameIndex;

	static {
		Static.regClass(58);
		cinitclone();
	}

	public static void cinitclone() {
		heightOffset = 12;
	}

	public Pet(short playerId, int x, int y, int targetY, byte direction) {
		effects = new ObjectList("Boat.vecEff");
		layerIds = new short[4];
		layerIds[1] = 1;
		layerIds[2] = 2;
		layerIds[3] = 3;
		idleTimer = 40;
		frameStamp = 0;
		frameIndex = 0;
		vecId = -1;
		effectsPending = true;
		visible = true;
		destroyed = false;
		offsetX = 12;
		frameType = 2;
		width = 100;
		height = 70;
		depthOffset = -50;
		bobStep = 3;
		this.playerId = playerId;
		this.y = y;
		depthY = y + depthOffset;
		bobOffset = 0;
		// Only direction 2 faces right (facing 2); any other value faces 0. x is pushed offsetX
		// toward the facing side, so x=100 gives 112 when facing right and 88 otherwise.
		facing = (byte) ((direction != 2) ? 0 : 2);
		this.x = x + ((direction == 2) ? offsetX : (-offsetX));
		state = 1;
		loadVecId();
	}

	/**
	 * vecId stays -1 unless the owning player has info and the current scene differs from the
	 * target scene; with -1, drawBoat skips the animated image.
	 */
	public final void loadVecId() {
		Player2 load;
		if ((load = Player2.find(playerId, (byte) 0)) != null && load.info != null && MainCanvas.currentScene != MainCanvas.targetScene) {
			vecId = load.info.vecId;
		}
	}

	public final void setLayers(final short[] array, final byte frameType) {
		layerIds = array;
		this.frameType = frameType;
	}

	public final void draw(final GameGraphics gameGraphics) {
		if (visible) {
			drawEffects(gameGraphics);
			drawBoat(gameGraphics);
			drawBody(gameGraphics);
		}
	}

	/**
	 * The 40-tick idle countdown set by the constructor and reset must run out before y snaps to
	 * PacketHandler.count; depthY is recomputed every tick so sorting follows the new y.
	 */
	public final void update() {
		updateEffects();
		updateBob();
		if (idleTimer <= 0) {
			y = PacketHandler.count;
		}
		depthY = y + depthOffset;
	}

	public final void reset(final int n, final int y, final int bobOffset, final byte b) {
		this.y = y;
		this.bobOffset = bobOffset;
		facing = (byte) ((b != 2) ? 0 : 2);
		x = n + ((b == 2) ? offsetX : (-offsetX));
		showInfo(0, 0);
		idleTimer = 40;
	}

	/**
	 * Draws only the particles marked -1, behind the boat. The frame is age / frameLength wrapped
	 * by the sheet's frame count, and kind -1 is drawn 37 px ahead of the boat rather than at its
	 * own position.
	 */
	public final void drawEffects(final GameGraphics gameGraphics) {
		for (int i = 0; i < effects.size(); ++i) {
			final Particle particle = (Particle) effects.get(i);
			if (particle.drawState == -1) {
				if (particle.kind == 2) {
					Pet.effectSprites.drawFrame(particle.age / particle.frameLength % Pet.effectSprites.frameCount, particle.x, particle.y, particle.flip, 3, gameGraphics);
				} else if (particle.kind == -1) {
					SpriteSheet spriteSet = Pet.spriteSet;
					if (Settings.useAltSprites) {
						spriteSet = Pet.altSpriteSet;
					}
					spriteSet.drawFrame(particle.age / particle.frameLength % spriteSet.frameCount, x + ((facing == 2) ? 37 : -37), y + bobOffset / 2 + Pet.heightOffset - 3, facing, 3, gameGraphics);
				} else {
					SpriteSheet spriteSet2 = Pet.spriteSet;
					if (Settings.useAltSprites) {
						spriteSet2 = Pet.altSpriteSet;
					}
					spriteSet2.drawFrame(particle.age / particle.frameLength % spriteSet2.frameCount, particle.x, particle.y, particle.flip, 3, gameGraphics);
				}
			}
		}
		if (layerIds != null) {
			ItemIcon.drawIcon(gameGraphics, layerIds[0], 0, x, y, bobOffset, facing);
		}
	}

	public final void drawBoat(final GameGraphics gameGraphics) {
		final short vecId = this.vecId;
		final GameGraphics gg = gameGraphics;
		final Pet boat = this;
		if (boat.layerIds != null) {
			ItemIcon.drawIcon(gg, boat.layerIds[1], 1, boat.x, boat.y, boat.bobOffset, boat.facing);
			ItemIcon.drawIcon(gg, boat.layerIds[2], 2, boat.x, boat.y, boat.bobOffset, boat.facing);
			int variant2;
			ItemMetrics metrics;
			if (vecId >= 0 && (metrics = Item2.findMetrics(vecId)) != null && metrics.source != null) {
				// The image sways by one pixel every 6 frames, so xOffset alternates between 16
				// and 15 on the facing side.
				variant2 = MainCanvas.frameCounter / 6 % 2;
				int xOffset = -(16 - variant2);
				if (boat.facing == 2) {
					xOffset = 16 - variant2;
				}
				// rowCount -1 means the rows have not been measured yet; refreshRows is run before
				// the row count is used.
				if (metrics.rowCount == -1) {
					metrics.refreshRows();
				}
				if (metrics.rowCount <= 1) {
					gg.drawImage(metrics.source, boat.x + xOffset, boat.y - 30 - boat.bobOffset, 3);
				} else {
					// the last frame is held longer before the animation loops
					int n;
					if (boat.frameIndex >= metrics.rowCount - 1) {
						n = 15;
					} else {
						n = 3;
					}
					// A row stays up for more than 3 frames (15 on the last row). Each row is a
					// square of metrics.width stacked vertically, so frameIndex * width selects
					// the source y.
					if (MathUtil.abs(MainCanvas.frameCounter - boat.frameStamp) > n) {
						++boat.frameIndex;
						if (boat.frameIndex >= metrics.rowCount) {
							boat.frameIndex = 0;
						}
						boat.frameStamp = MainCanvas.frameCounter;
					}
					gg.drawRegion(metrics.source, 0, boat.frameIndex * metrics.width, metrics.width, metrics.width, 0, boat.x + xOffset, boat.y - 30 - boat.bobOffset, 3);
				}
			}
			// The closing icon uses variant frameType + 100, and frameType -1 maps to 103.
			variant2 = boat.frameType;
			if (boat.frameType == -1) {
				variant2 = 3;
			}
			ItemIcon.drawIcon(gg, (short) 0, variant2 + 100, boat.x, boat.y, boat.bobOffset, boat.facing);
		}
	}

	public final void drawShadow(final GameGraphics gameGraphics) {
		// Draws a 59x39 shadow mirrored by facing, which rises as bobOffset grows; draw does not
		// call this method.
		gameGraphics.drawRegion(Pet.shadowImage, 0, 0, 59, 39, facing, x, y + Pet.heightOffset - 6 - bobOffset, 33);
	}

	public final void drawBody(final GameGraphics gameGraphics) {
		byte b = 0;
		// While a dialog is open, defaultNightFlag is passed instead of 0, which drawOverlay uses
		// to pick the body strip and to decide whether front particles are drawn.
		if (MainCanvas.dialog != null && MainCanvas.dialog.open) {
			b = MainCanvas.defaultNightFlag;
		}
		this.drawOverlay(gameGraphics, b);
	}

	public final void drawOverlay(final GameGraphics gameGraphics, final byte b) {
		if (layerIds != null) {
			ItemIcon.drawIcon(gameGraphics, layerIds[3], 3, x, y, bobOffset, facing);
		}
		if (!MainCanvas.lowGraphicsMode) {
			final byte b2 = b;
			final Player2 player2 = this;
			// Each body strip is 78x12, and its source row toggles between y 0 and y 12 every 12
			// frames. A nonzero flag uses damagedImage instead.
			if (b2 == 0) {
				if (Settings.useAltSprites) {
					if (GameScreen.session.commandQueue != 2) {
						gameGraphics.drawRegion(Pet.altBodyImage, 0, 12 * (MainCanvas.frameCounter / 12 % 2), 78, 12, player2.facing, player2.x, player2.y + Pet.heightOffset + 2, 3);
					}
				} else {
					gameGraphics.drawRegion(Pet.bodyImage, 0, 12 * (MainCanvas.frameCounter / 12 % 2), 78, 12, player2.facing, player2.x, player2.y + Pet.heightOffset + 2, 3);
				}
			} else {
				gameGraphics.drawRegion(Pet.damagedImage, 0, 12 * (MainCanvas.frameCounter / 12 % 2), 78, 12, player2.facing, player2.x, player2.y + Pet.heightOffset + 2, 3);
			}
		}
		// When the flag equals defaultNightFlag, the front particles are skipped.
		if (b == MainCanvas.defaultNightFlag) {
			return;
		}
		for (int i = 0; i < effects.size(); ++i) {
			final Particle particle = (Particle) effects.get(i);
			if (particle.drawState >= 0) {
				if (particle.kind == 2) {
					Pet.effectSprites.drawFrame(particle.age / particle.frameLength % Pet.effectSprites.frameCount, particle.x, particle.y, particle.flip, 3, gameGraphics);
				} else if (particle.kind == -1) {
					SpriteSheet spriteSet = Pet.spriteSet;
					if (Settings.useAltSprites) {
						spriteSet = Pet.altSpriteSet;
					}
					spriteSet.drawFrame(particle.age / particle.frameLength % spriteSet.frameCount, x + ((facing == 2) ? 37 : -37), y + bobOffset / 2 + Pet.heightOffset - 3, facing, 3, gameGraphics);
				} else {
					SpriteSheet spriteSet2 = Pet.spriteSet;
					if (Settings.useAltSprites) {
						spriteSet2 = Pet.altSpriteSet;
					}
					spriteSet2.drawFrame(particle.age / particle.frameLength % spriteSet2.frameCount, particle.x, particle.y, particle.flip, 3, gameGraphics);
				}
			}
		}
	}

	public final void updateEffects() {
		for (int i = 0; i < effects.size(); ++i) {
			final Particle particle = (Particle) effects.get(i);
			final Particle particle2 = particle;
			// Particles drift by their velocity and are dropped once their age reaches lifetime.
			particle2.x += particle.velocity;
			++particle.age;
			if (particle.age >= particle.lifetime) {
				effects.remove(particle);
			}
		}
		if (idleTimer > 0) {
			--idleTimer;
		}
	}

	public final void updateBob() {
		// About one tick in 40 picks a random bob direction. The limits below then override it,
		// keeping bobPhase between -33 and 3 from a start in that range, so bobOffset (bobPhase /
		// 10) stays between -3 and 0.
		if (MathUtil.random(40) == 0) {
			if (MathUtil.random(2) == 0) {
				bobStep = 3;
			} else {
				bobStep = -3;
			}
		}
		if (bobPhase > 0 && bobStep > 0) {
			bobStep = -3;
		} else if (bobPhase < -30 && bobStep < 0) {
			bobStep = 3;
		}
		bobPhase += bobStep;
		bobOffset = bobPhase / 10;
	}

	public final void spawnEffect(final int n, final int n2, final int kind, final byte flip, final int velocity) {
		// In low graphics mode no particle is added, but effectsPending is still set.
		effectsPending = true;
		if (!MainCanvas.lowGraphicsMode) {
			final Particle particle = new Particle();
			particle.kind = kind;
			if (kind == -1) {
				particle.x = x;
				particle.y = y;
				particle.velocity = velocity;
				particle.frameLength = 3;
			} else if (kind == 0) {
				// Kind 0 appears a random 20 to 48 px ahead of the boat; kind 1 appears offsetX
				// ahead plus up to 30 px; kind 2 appears offsetX ahead and is drawn behind the
				// boat.
				final int randomBetween = MathUtil.randomBetween(20, 48);
				particle.x = n + ((facing == 2) ? randomBetween : (-randomBetween));
				particle.y = n2 + Pet.heightOffset - 3 + bobOffset / 2;
				particle.velocity = velocity;
				particle.frameLength = 2;
			} else if (kind == 1) {
				final int n3 = MathUtil.randomBelow(30);
				particle.x = n + ((facing == 2) ? offsetX : (-offsetX)) + n3;
				particle.y = n2 + Pet.heightOffset - 3 + bobOffset / 2;
				particle.velocity = velocity;
				particle.frameLength = 3;
			} else if (kind == 2) {
				particle.x = n + ((facing == 2) ? offsetX : (-offsetX));
				particle.y = n2 + Pet.heightOffset - 4 + bobOffset / 2;
				particle.velocity = velocity;
				particle.frameLength = 3;
				particle.drawState = -1;
			}
			particle.flip = flip;
			// Each particle lives for seven animation frames, so frameLength 3 gives 21 updates.
			particle.lifetime = 7 * particle.frameLength;
			effects.add(particle);
		}
	}

	public final void hideEffects() {
		if (effectsPending) {
			for (int i = 0; i < effects.size(); ++i) {
				final Particle particle = (Particle) effects.get(i);
				particle.drawState = -1;
			}
		}
		effectsPending = false;
	}

	public final void showInfo(final int n, final int n2) {
		// For example, with x=112, facing 2 and offsetX 12, textX is 112 - 2 - 30 + n = 80 + n.
		// The text shows for 60 ticks in style 8.
		this.textX = x - ((facing == 2) ? (offsetX - 10) : (-offsetX + 10)) - 30 + n;
		textDuration = 60;
		this.textY = y + n2;
		textStyle = 8;
	}

	public final void showWarning() {
		// Facing right gives x - 11 and facing left gives x - 17, placed 6 px above y for 90 ticks
		// in style 12.
		this.textX = x - ((facing == 2) ? (offsetX - 15) : (-offsetX + 15)) - 14;
		textDuration = 90;
		this.textY = y - 6;
		textStyle = 12;
	}

	public final boolean isOnScreen() {
		// Tests a box 100 px wide centred on x + anchorX, reaching 70 px up from y + bobOffset +
		// 10, against the current menu's screen-sized view.
		return x + anchorX + width / 2 >= Menu.currentMenu.x && x + anchorX - width / 2 <= Menu.currentMenu.x + Config2.screenWidth && y + bobOffset + 10 >= Menu.currentMenu.y && y + bobOffset + 10 - height <= Menu.currentMenu.y + Config2.screenHeight;
	}

	public static void clears() {
		// heightOffset becomes 0 rather than 12 until cinitclone runs again.
		Pet.heightOffset = 0;
		Pet.shadowImage = null;
		Pet.bodyImage = null;
		Pet.damagedImage = null;
		Pet.altBodyImage = null;
		Pet.spriteSet = null;
		Pet.effectSprites = null;
		Pet.reserveSprites = null;
		Pet.reserveSprites2 = null;
		Pet.altSpriteSet = null;
	}
}
