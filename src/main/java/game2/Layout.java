/*
 * Models a bobbing hull drawn from four item layers, with an optional animated weapon frame, a
 * two-row banner and a list of short-lived Particle effects. tick advances the particles, counts
 * the cooldown down, random-walks the vertical bob and recomputes topY. draw paints in three
 * passes: particles with state -1 and layer 0 behind, then layers 1–2, the weapon frame and the
 * variant item, then layer 3, the banner and particles with state >= 0. clearEffectFlags moves
 * existing particles to the behind pass. clears nulls the shared sprites and zeroes baseHeight
 * until initStatics runs again.
 */
package game2;

public final class Layout extends WorldObject {
	/**
	 * Holds Particle objects; each is removed once its age reaches its lifetime.
	 */
	public ObjectList effects;
	public short weaponId;
	/**
	 * Set by every spawnEffect call; while true, the next clearEffectFlags moves all current
	 * particles to the behind pass.
	 */
	private boolean hitPending;

	public boolean active2 = true;
	public boolean sinking = false;

	public int textX;
	public int textY;
	public int textTimer;
	public int textDuration;

	public int halfWidth = 12;
	public static int baseHeight;

	/**
	 * Item ids drawn bottom to top; index 0 in drawEffects, 1 and 2 in drawBody, 3 in drawOverlay,
	 * so a non-null array needs at least four entries.
	 */
	public short[] layers;
	private byte variant;
	/**
	 * Ticks left before tick starts taking posY from PacketHandler.count; placeAt and the
	 * constructor reset it to 40.
	 */
	private int cooldown;
	/**
	 * Frame counter value at the last weapon frame change, compared in drawBody to pace the
	 * animation.
	 */
	private int lastFrameTick;
	private int frameIndex;

	static {
		 Static.regClass(58);  initStatics(); }
	public static void initStatics() {
		baseHeight = 12;
	}

	/* ── shared sprites, released by clears() ── */
	public static SpriteImage wreckImage;
	public static SpriteImage bannerImage;
	public static SpriteImage altBannerImage;
	public static SpriteImage netBannerImage;
	public static SpriteSheet boatSheet;
	public static SpriteSheet splashSheet;
	public static SpriteSheet wakeSheet;
	public static SpriteSheet smokeSheet;
	public static SpriteSheet altBoatSheet;

// ── constructor ─────────────────────────────────────────────────────────────
	public Layout(short typeId, int x, int y, int level, byte state) {
		this.effects       = new ObjectList("Boat.vecEff");
		this.weaponId      = -1;
		this.hitPending    = true;
		this.layers        = new short[] { 0, 1, 2, 3 };
		this.variant       = 2;
		this.cooldown      = 40;
		this.lastFrameTick = 0;
		this.frameIndex    = 0;

		// Width and height set the box that isOnScreen tests.
		this.width     = 100;  // 0x64
		this.height    = 70;   // 0x46
		this.topOffset = -50;
		this.bobSpeed   = 3;

		this.typeId      = typeId;
		this.posY        = y;
		this.topY        = y + this.topOffset;
		this.bobOffset   = 0;
		// State 2 faces the hull to 2 and shifts posX by +halfWidth; any other state faces 0 and
		// shifts by -halfWidth, e.g. x 100 gives posX 112 or 88.
		this.facing      = (byte)(state == 2 ? 2 : 0);
		this.posX        = x + ((state == 2) ?  this.halfWidth : -this.halfWidth);

		this.kind = 1;
		// Runs after typeId is set because the lookup uses it; weaponId stays -1 if no weapon is
		// found.
		refreshWeapon();
	}

// ── refreshWeapon ───────────────────────────────────────────────────────────
	public final void refreshWeapon() {
		// weaponId keeps its old value when no character or weapon is found or when currentScene
		// is soundManager.
		Character character;
		if ((character = Character.find(this.typeId, (byte) 0)) != null
				&& character.weapon != null
				&& MainCanvas.currentScene != MainCanvas.soundManager) {
			this.weaponId = character.weapon.id;
		}
	}

	// ── setLayers ──────────────────────────────────────────────────────────────
	public final void setLayers(short[] layers, byte variant) {
		// Stores the caller's array reference rather than copying it; a variant of -1 is drawn as
		// item 103 in drawBody.
		this.layers  = layers;
		this.variant = variant;
	}


	// ── draw ───────────────────────────────────────────────────────────────────
	public final void draw(Painter graphics) {
		if (active2) {
			drawEffects(graphics);
			drawBody(graphics);
			drawBanner(graphics);
		}
	}

	// ── tick ───────────────────────────────────────────────────────────────────
	public final void tick() {
		// updateEffects decrements cooldown before the check below, so after placeAt sets 40 the
		// position holds for 40 ticks.
		updateEffects();
		bob();
		if (cooldown <= 0) {
			Layout layout = this;
			posY = PacketHandler.count;
		}
		// topY follows posY every tick, including when posY was just replaced.
		topY = posY + topOffset;
	}

	// ── placeAt ────────────────────────────────────────────────────────────────
	public final void placeAt(int x, int y, int offset, byte dir) {
		this.posY      = y;
		this.bobOffset = offset;
		this.facing    = (byte)(dir == 2 ? 2 : 0);
		this.posX      = x + (dir == 2 ? this.halfWidth : -this.halfWidth);
		// Starts the float text with no extra offset at the new position.
		this.startFloatText(0, 0);
		this.cooldown = 40;
	}

	// Draws particles already released (state -1) behind the hull, then the bottom layer.
	public final void drawEffects(Painter graphics) {
		for (int i = 0; i < this.effects.size(); i++) {
			Particle particle;
			if ((particle = (Particle)this.effects.get(i)).state == -1) {
				if (particle.kind == 2) {
					// Frame index is age / frameDelay wrapped by frameCount, e.g. age 5 with delay
					// 2 shows frame 2.
					splashSheet.drawFrame(particle.age / particle.frameDelay % splashSheet.frameCount, particle.x, particle.y, particle.facing, 3, graphics);
				} else if (particle.kind == -1) {
					SpriteSheet sheet = boatSheet;
					if (Music.altSprites) sheet = altBoatSheet;
					// Kind -1 particles ignore their own x and y and stay pinned 37 px ahead of
					// the hull on its facing side, with half the bob applied.
					sheet.drawFrame(particle.age / particle.frameDelay % sheet.frameCount, this.posX + (this.facing == 2 ? 37 : -37), this.posY + this.bobOffset / 2 + baseHeight - 3, this.facing, 3, graphics);
				} else {
					SpriteSheet sheet = boatSheet;
					if (Music.altSprites) sheet = altBoatSheet;
					sheet.drawFrame(particle.age / particle.frameDelay % sheet.frameCount, particle.x, particle.y, particle.facing, 3, graphics);
				}
			}
		}

		if (this.layers != null) {
			ItemEntity.drawItem(graphics, this.layers[0], 0, this.posX, this.posY, this.bobOffset, this.facing);
		}
	}

	// ── drawBody ───────────────────────────────────────────────────────────────
	public final void drawBody(Painter graphics) {
		short weapon = this.weaponId; Painter g2 = graphics;
		Layout layout = this;

		if (layers != null) {
			ItemEntity.drawItem(g2, layout.layers[1], 1, layout.posX, layout.posY, layout.bobOffset, layout.facing);
			ItemEntity.drawItem(g2, layout.layers[2], 2, layout.posX, layout.posY, layout.bobOffset, layout.facing);

			ValueTracker frame;
			// The weapon is drawn only when weaponId is non-negative and its frame has a source
			// image.
			if (weapon >= 0 && (frame = Item2.getFrame(weapon)) != null && frame.source != null) {
				// phase flips between 0 and 1 every 6 frames, so the weapon sits 16 or 15 px from
				// posX, negative for facing 0.
				int phase   = MainCanvas.frameCounter / 6 % 2;
				int xOffset = -(16 - phase);          // 0xFFFFFFF0 + phase
				if (layout.facing == 2)
					xOffset =  16 - phase;

				// A ratio of -1 means not yet computed, so it is refreshed once before use.
				if (frame.ratio == -1) frame.refreshRatio();

				// A ratio of 1 or less draws the whole image; otherwise the source is a vertical
				// strip of square cells of side current.
				if (frame.ratio <= 1) {
					g2.drawImage(frame.source, layout.posX + xOffset, layout.posY - 30 - layout.bobOffset, 3);
				} else {
					// the last frame is held longer than the others
					int limit;
					if (layout.frameIndex >= frame.ratio - 1) { limit = 15; }
					else                               { limit = 3;  }

					// abs keeps the comparison working if frameCounter moves backwards. With ratio
					// 4, frames 0–2 each last more than 3 ticks and frame 3 more than 15, then the
					// index wraps to 0.
					if (MathUtil.abs(MainCanvas.frameCounter - layout.lastFrameTick) > limit) {
						layout.frameIndex++;
						if (layout.frameIndex >= frame.ratio) layout.frameIndex = 0;
						layout.lastFrameTick = MainCanvas.frameCounter;
					}
					g2.drawRegion(
							frame.source, 0, layout.frameIndex * frame.current,
							frame.current, frame.current, 0,
							layout.posX + xOffset, layout.posY - 30 - layout.bobOffset, 3);
				}
			}

			byte variantIndex = layout.variant;
			// The variant item id is 100 plus variant, with -1 mapped to 3, giving ids 100 to 103
			// for variants 0 to 3.
			if (layout.variant == -1) variantIndex = 3;
			ItemEntity.drawItem(g2, (short)0, variantIndex + 100, layout.posX, layout.posY, layout.bobOffset, layout.facing);
		}
	}

	public final void drawWreck(Painter graphics) {
		graphics.drawRegion(wreckImage, 0, 0, 59, 39, this.facing, this.posX, this.posY + baseHeight - 6 - this.bobOffset, 33);
	}

	public final void drawBanner(Painter graphics) {
		byte mode = 0;

		// mode is the night mode only when bufferA exists and is visible; otherwise it is 0.
		if (MainCanvas.bufferA != null
				&& MainCanvas.bufferA.visible) mode = MainCanvas.nightMode;

		drawOverlay(graphics, mode);
	}

	// Draws the top layer and banner, then the live particles unless mode equals the night mode.
	public final void drawOverlay(Painter graphics, byte mode) {
		if (this.layers != null) {
			ItemEntity.drawItem(graphics, this.layers[3], 3, this.posX, this.posY, this.bobOffset, this.facing);
		}

		// The banner is skipped entirely in low graphics mode.
		if (!MainCanvas.lowGraphics) {
			Painter g2 = graphics; Layout self = this;

			// Each banner image holds two 12 px rows; 12 * ((frameCounter / 12) % 2) picks row 0
			// or 12, switching every 12 frames. Mode 0 with altSprites uses netBannerImage, but
			// only when session.state is not 2; a non-zero mode always uses altBannerImage.
			if(mode == 0)
				if(Music.altSprites == true) {
					if(GameScreen.session.state != 2)
						g2.drawRegion(netBannerImage, 0, 12 * ((MainCanvas.frameCounter / 12) % 2), 78, 12, self.facing, self.posX, self.posY + baseHeight + 2, 3);
				} else
					g2.drawRegion(bannerImage, 0, 12 * ((MainCanvas.frameCounter / 12) % 2), 78, 12, self.facing, self.posX, self.posY + baseHeight + 2, 3);
			else {
				g2.drawRegion(altBannerImage, 0, 12 * ((MainCanvas.frameCounter / 12) % 2), 78, 12, self.facing, self.posX, self.posY + baseHeight + 2, 3);
			}

		}

		// If nightMode is 0, mode 0 also matches here, so the front particles are skipped too.
		if (mode == MainCanvas.nightMode) {
			return;
		}

		for (int i = 0; i < this.effects.size(); i++) {
			Particle particle;
			if ((particle = (Particle)this.effects.get(i)).state >= 0) {
				if (particle.kind == 2) {
					splashSheet.drawFrame(particle.age / particle.frameDelay % splashSheet.frameCount, particle.x, particle.y, particle.facing, 3, graphics);
				} else if (particle.kind == -1) {
					SpriteSheet sheet = boatSheet;
					if (Music.altSprites) sheet = altBoatSheet;
					sheet.drawFrame(particle.age / particle.frameDelay % sheet.frameCount, this.posX + (this.facing == 2 ? 37 : -37), this.posY + this.bobOffset / 2 + baseHeight - 3, this.facing, 3, graphics);
				} else {
					SpriteSheet sheet = boatSheet;
					if (Music.altSprites) sheet = altBoatSheet;
					sheet.drawFrame(particle.age / particle.frameDelay % sheet.frameCount, particle.x, particle.y, particle.facing, 3, graphics);
				}
			}
		}
	}

	public final void updateEffects() {
		for (int i = 0; i < this.effects.size(); i++) {
			Particle particle = (Particle)this.effects.get(i);
			Particle copy = particle;
			particle.x += copy.dx;
			copy.age++;
			if (copy.age >= copy.lifetime) {
				this.effects.remove(copy);
			}
		}

		if (this.cooldown > 0) {
			this.cooldown--;
		}
	}

	/**
	 * Each tick has a 1 in 40 chance to pick a random direction of ±3. The clamp runs afterwards,
	 * so it overrides that pick. bobAccum stays between -33 and 3, and dividing by 10 with
	 * truncation gives a bobOffset between -3 and 0.
	 */
	public final void bob() {
		if (MathUtil.randomBelow(40) == 0) {
			if (MathUtil.randomBelow(2) == 0) {
				this.bobSpeed = 3;
			} else {
				this.bobSpeed = -3;
			}
		}
		if (this.bobAccum > 0 && this.bobSpeed > 0) {
			this.bobSpeed = -3;
		} else if (this.bobAccum < -30 && this.bobSpeed < 0) {
			this.bobSpeed = 3;
		}
		this.bobAccum += this.bobSpeed;
		this.bobOffset = this.bobAccum / 10;
	}

	public final void spawnEffect(int x, int y, int type, byte particleFacing, int dx) {
		// The flag is set even in low graphics mode, where no particle is created.
		this.hitPending = true;
		if (!MainCanvas.lowGraphics) {
			Particle particle;
			(particle = new Particle()).kind = type;
			if (type == -1) {
				particle.x = this.posX;
				particle.y = this.posY;
				particle.dx = dx;
				particle.frameDelay = 3;
			} else if (type == 0) {
				// Type 0 lands a random 20–48 px ahead of x on the facing side at waterline
				// height.
				int offsetX = MathUtil.randomRange(20, 48);
				particle.x = x + (this.facing == 2 ? offsetX : -offsetX);
				particle.y = y + baseHeight - 3 + this.bobOffset / 2;
				particle.dx = dx;
				particle.frameDelay = 2;
			} else if (type == 1) {
				// The jitter is always added to the right, whatever the facing.
				int jitter = MathUtil.randomUpTo(30);
				particle.x = x + (this.facing == 2 ? this.halfWidth : -this.halfWidth) + jitter;
				particle.y = y + baseHeight - 3 + this.bobOffset / 2;
				particle.dx = dx;
				particle.frameDelay = 3;
			} else if (type == 2) {
				particle.x = x + (this.facing == 2 ? this.halfWidth : -this.halfWidth);
				particle.y = y + baseHeight - 4 + this.bobOffset / 2;
				particle.dx = dx;
				particle.frameDelay = 3;
				// Type 2 starts in the behind pass immediately instead of waiting for
				// clearEffectFlags.
				particle.state = -1;
			}

			particle.facing = particleFacing;
			// Each particle plays seven frames, e.g. frameDelay 3 gives a lifetime of 21 ticks.
			particle.lifetime = 7 * particle.frameDelay;
			this.effects.add(particle);
		}
	}

	public final void clearEffectFlags() {
		if (this.hitPending) {
			for (int i = 0; i < this.effects.size(); i++) {
				Particle particle;
				(particle = (Particle)this.effects.get(i)).state = -1;
			}
		}

		this.hitPending = false;
	}

	public final void startFloatText(int dx, int dy) {
		// Facing 2 gives textX = posX - 32 + dx; facing 0 gives posX - 28 + dx.
		this.textX      = this.posX - (this.facing == 2 ? this.halfWidth - 10 : -this.halfWidth + 10) - 30 + dx;
		this.textTimer  = 60;
		this.textY      = this.posY + dy;
		this.textDuration = 8;
	}

	public final void startHitText() {
		// Facing 2 gives textX = posX - 11; facing 0 gives posX - 17.
		this.textX      = this.posX - (this.facing == 2 ? this.halfWidth - 15 : -this.halfWidth + 15) - 14;
		this.textTimer  = 90;
		this.textY      = this.posY - 6;
		this.textDuration = 12;
	}

	// ── isOnScreen ─────────────────────────────────────────────────────────────
	public final boolean isOnScreen() {
		// Inclusive overlap test between the hull box and the viewport at pendingDialog. The box
		// is width wide, centred on posX + offsetX, and rises height px from a bottom edge at posY
		// + bobOffset + 10.
		return this.posX + this.offsetX + this.width / 2 >= NavScreen.pendingDialog.x
				&& this.posX + this.offsetX - this.width / 2 <= NavScreen.pendingDialog.x + Screen.screenWidth
				&& this.posY + this.bobOffset + 10 >= NavScreen.pendingDialog.y
				&& (this.posY + this.bobOffset + 10) - this.height <= NavScreen.pendingDialog.y + Screen.screenHeight;
	}

	public static void clears() {
		// Zeroing baseHeight shifts every waterline-based y until initStatics restores it to 12.
		baseHeight = 0;
		wreckImage = null;
		bannerImage = null;
		altBannerImage = null;
		netBannerImage = null;
		boatSheet = null;
		splashSheet = null;
		wakeSheet = null;
		smokeSheet = null;
		altBoatSheet = null;
	}

}
