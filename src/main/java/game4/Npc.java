/*
 * Represents a non-player character standing at a fixed point. draw renders a bobbing vertical
 * sprite strip or a simple sprite, effect overlays placed through a shared offset table, and a
 * marker, emblem or status text chosen by state, plus a tiled name plate. The state field also
 * decides what a tap does: state 98 offers a clan interaction or a popup, states 1 and 2 open a
 * local dialog, and any other state sends an interaction request. updateRow must run after
 * spriteId and effectMode are set, because draw reads the table row it selects.
 */
package game4;

public final class Npc extends Actor {

	/**
	 * 1 draws through drawSimple, and icons through drawSprite. 0 uses the NPC sprite sheet. Any
	 * other value draws only the marker and the name.
	 */
	private byte type;
	/**
	 * Random start offset added to the animation counter, so NPCs created together do not animate
	 * in step.
	 */
	private byte phase;
	/**
	 * Ticks per animation frame: 12 for sprite 66, otherwise 7.
	 */
	private int frameDivisor = 7;
	/**
	 * drawIcon uses this as the top row of its crop within the sheet; setAppearance sets it per
	 * sprite.
	 */
	private int shotTimer = 0;
	private int offsetX = 0;
	/**
	 * Row of spriteTable used for the effect overlay; updateRow sets it, and it is 0 until a match
	 * is found.
	 */
	private int tableRow;
	public byte state = 0;
	private static int[][] spriteTable;
	/**
	 * lastFrame and frame step the animation of the state-98 emblem.
	 */
	private int lastFrame = 0;
	private int frame = 0;

	static {
		Static.regClass(112);
		cinitclone();
	}

	/**
	 * Fills the shared offset table. clears() nulls it, so this must run again before an effect
	 * overlay is drawn or updateRow is called.
	 */
	public static void cinitclone() {
		spriteTable = new int[][] {
			//spriteId, xOffset, yOffset, effect frame group, bob amplitude
			{1, 8, -19, 0, 1},
			{2, 2, -24, 1, 1},
			{3, 8, -21, 1, 1},
			{36, 10, -22, 3, 1},
			{35, -10, -23, 4, 1},
			{34, 5, -20, 0, 1},
			{33, -1, -22, 1, 1},
			{32, -7, -25, 1, 1},
			{29, 6, -19, 3, 1},
			{28, 8, -24, 4, 1},
			{27, -8, -17, 2, 0},
			{22, 4, -25, 0, 1},
			{21, 10, -20, 1, 1},
			{20, 8, -22, 1, 1},
			{19, -8, -12, 2, 0},
			{18, 8, -20, 0, 1},
			{17, 0, -10, 2, 0},
			{16, 8, -24, 3, 1},
			{15, -8, -17, 2, 0},
			{14, 10, -21, 4, 1},
			{13, -12, -17, 2, 0},
			{12, 10, -25, 1, 1},
			{11, -2, -23, 1, 1},
			{10, -8, -17, 2, 0},
			{9, -2, -19, 1, 1},
			{37, 7, -27, 3, 1},
			{38, 4, -25, 4, 1},
			{39, 6, -27, 1, 1},
			{60, 16, -10, 2, 0},
			{59, 6, -22, 0, 1},
			{58, 6, -22, 3, 1}
		};
	}

	/**
	 * Stores the position and creates the NPC at full health with kind 2. The owner argument
	 * becomes type, which picks the drawing path. level and stance go only to menuManager.place,
	 * and both fields are set to 0.
	 */
	public Npc(String name, String title, short id, short chunkX, short chunkY,
			byte level, byte stance, byte owner) {
		this.name      = name;
		this.description = title;
		this.id        = id;
		this.x         = chunkX;
		this.y         = chunkY;
		this.kind        = 2;
		this.type    = owner;
		this.health    = 100;
		this.maxHealth = 100;
		this.level     = 0;
		this.stance    = 0;
		GameClock.menuManager.place(chunkX, chunkY, level, stance);
		this.phase     = (byte) MathUtil.random(7);
		this.color     = 5;
		this.swayStep = 4;
		init();
	}

	/**
	 * Sets the sprite, frame count, icon crop and animation timing. offsetX, shotTimer and yOffset
	 * are assigned only for the listed sprites, so values from an earlier call remain for any
	 * other sprite.
	 */
	public final void setAppearance(byte spriteId, byte frames) {
		this.spriteId = spriteId;
		this.frames = frames;
		frameDivisor = 7;
		if (this.spriteId == 36) {
			shotTimer = 12;
		} else if (this.spriteId == 18) {
			shotTimer = 18;
		} else if (this.spriteId == 30) {
			offsetX = -8;
			shotTimer = 3;
		} else if (this.spriteId == 31) {
			offsetX = -10;
			shotTimer = 13;
		} else if (this.spriteId == 66) {
			yOffset = 3;
			frameDivisor = 12;
		} else if (this.spriteId == 68) {
			shotTimer = 6;
		}
	}

	public final void draw(ScreenGraphics g) {
		if (this.state == 1 || this.state == 98) {
			g.drawImage(Actor.markerImage, this.x + 1,
					this.y - 3 - (this.sway / 10) + this.yOffset,
					3);
		}
		if (this.type == 1) {
			drawSimple(g, 0);
		} else if (this.type == 0) {
			ScrollMetrics imageData =
				ImageLoader.get(this.spriteId, ImageLoader.npcSheet, (short)5000);
			if (imageData.source != null) {
				// Sizes are read once, while imageWidth is still 0, treating the sheet as a
				// vertical strip of equal-height frames.
				if (this.imageWidth == 0) {
					this.imageHeight =
						SpriteImage.tilesHigh(imageData.source.image) / this.frames;
					this.imageWidth = SpriteImage.tilesWide(imageData.source.image);
				}
				// With phase 3, frameCounter 70 and divisor 7, d is 13; with 4 frames that is
				// frame 1, drawn from y = imageHeight. Adding sway/10 to the height crops up to 5
				// bottom rows as the NPC bobs.
				int d = this.phase + (GameClock.frameCounter / this.frameDivisor);
				int frameY = (d % this.frames) * this.imageHeight;
				g.drawImageRegion(imageData.source, 0, frameY,
						this.imageWidth, this.imageHeight + (this.sway / 10),
						0, this.x, this.y,
						33);
			}
			if (this.state == 99) {
				int offsetY = 0;
				if (Audio.state == 4) offsetY = 3;
				Assets.nameFont.drawText(g,
						String.valueOf(Audio.describe(Audio.value)),
						this.x, this.y - 20 - 2 - (this.sway / 10) - offsetY,
						2);
			} else if (this.state == 98 && GameScreen.pendingTarget != null) {
				ScrollMetrics img22 = ImageCache.find(GameScreen.pendingTarget.token);
				if (img22 != null && img22.source != null) {
					int ox = 0;
					// The emblem shifts 2 pixels left on odd animation steps.
					int dtmp = this.phase + (GameClock.frameCounter / this.frameDivisor);
					if (dtmp % 2 == 1) {
						ox = -2;
					}
					if (img22.step == -1) img22.recalcStep();
					// step is the emblem's frame count, and each frame is a visibleCount square
					// stacked vertically. A frame lasts more than 3 ticks, and the last one more
					// than 15, so the loop pauses before restarting.
					if (img22.step <= 1) {
						g.drawImage(img22.source, this.x + ox + 2,
								this.y - 50 - 2, 3);
					} else {
						int step = 3;
						if (this.frame >= img22.step - 1) {
							step = 15;
						}
						if (MathUtil.abs(GameClock.frameCounter - this.lastFrame) > step) {
							this.frame++;
							if (this.frame >= img22.step) {
								this.frame = 0;
							}
							this.lastFrame = GameClock.frameCounter;
						}
						g.drawImageRegion(img22.source, 0, this.frame * img22.visibleCount,
								img22.visibleCount, img22.visibleCount, 0, this.x + ox + 2,
								this.y - 50 - 2, 3);
					}
				}
			}
			// Each frame group in column 3 spans three frames. Mode 1 draws the first; mode 2
			// alternates the second and third every 4 ticks. Columns 1 and 2 offset the overlay,
			// and column 4 adds a 0-or-1 bounce on the 7-tick cycle.
			if (this.effectMode > 0) {
				if (this.effectMode == 1) {
					PacketHandler2.sequenceSprite.drawSequenceFrame(spriteTable[tableRow][3] * 3 + 0, x+spriteTable[tableRow][1], y + spriteTable[tableRow][2] - 3 + (phase + (GameClock.frameCounter/7))%2 * spriteTable[tableRow][4], 0, 24, g);
				}
				if (this.effectMode == 2) {
					PacketHandler2.sequenceSprite.drawSequenceFrame(spriteTable[tableRow][3] * 3 + 1 + ((GameClock.frameCounter/4)%2), x+spriteTable[tableRow][1], y + spriteTable[tableRow][2] - 3 + (phase + (GameClock.frameCounter/7))%2 * spriteTable[tableRow][4], 0, 24, g);
				}
			}
			if (this.id == -993) {
				// Draws a marker and a 3-pixel green mark at x+20. Below 87, a yellow 1-pixel tick
				// is placed barValue pixels right of x-43.
				if (GameScreen.localPlayer.showBar) {
					PacketHandler2.markerSprite.drawFrame(2, this.x,
							this.y - this.imageHeight - 30, 0,
							3, g);
					g.setColor(0xFF00FF72);
					g.fillRect(this.x + 20, this.y - this.imageHeight - 30 - 3, 3, 7);
					g.setColor(0xFFFCFF00);
					if (GameScreen.localPlayer.barValue < 87) {
						g.fillRect(this.x - 43 + GameScreen.localPlayer.barValue,
								this.y - this.imageHeight - 30 - 3, 1, 7);
					}
				}
			}
		}
		if (this.state != 99 && this.state != 98) {
			drawName(g, this.color, 0);
		}
	}

	/**
	 * Draws nothing while this NPC is GameScreen.target unless override is nonzero, and nothing at
	 * all in states 98 and 99.
	 */
	public final void drawName(ScreenGraphics g, byte color, int override) {
		if (GameScreen.isBlocked((byte) 0)) {
			return;
		}
		if (GameScreen.target != null && GameScreen.target == this) {
			if (override == 0) {
				return;
			}
		}
		if (this.state == 99 || this.state == 98) {
			return;
		}
		int hoverOffset = 0;
		// Stance 4 lowers the label by 5 pixels.
		if (this.stance == 4) hoverOffset = 5;
		int labelY = this.y - this.textOffset - this.imageHeight - 18 + hoverOffset;
		// Wider names get a stretched plate: 4-pixel end caps from columns 0 and 47 of barImage,
		// plus 40-pixel middle pieces. For nameWidth 100, (100 - 8) / 40 gives two full pieces and
		// a final piece 12 pixels wide, centred after them. A width leaving remainder 0 ends with
		// a zero-width piece.
		if (nameWidth > 51) {
			g.drawImageRegion(PacketHandler2.barImage, 0, 2, 4, 13, 0,
					this.x - nameWidth / 2 + 2, labelY + 6,
					3);
			g.drawImageRegion(PacketHandler2.barImage, 47, 2, 4, 13, 0,
					this.x + nameWidth / 2 - 2, labelY + 6,
					3);
			int loopCount = (nameWidth - 8) / 40;
			for (int i = 0; i <= (nameWidth - 8) / 40; i++) {
				if (i == loopCount) {
					g.drawImageRegion(PacketHandler2.barImage, 4, 2,
							(nameWidth - 8) % 40, 13, 0,
							this.x - nameWidth / 2 + 4 + 20 + i * 40 - 20
									+ (nameWidth - 8) % 40 / 2, labelY + 6,
							3);
				} else {
					g.drawImageRegion(PacketHandler2.barImage, 4, 2, 40, 13, 0,
							this.x - nameWidth / 2 + 4 + 20 + i * 40, labelY + 6,
							3);
				}
			}
		} else {
			// Names up to 51 pixels wide use the plate's full 51-pixel width unchanged.
			g.drawImageRegion(PacketHandler2.barImage, 0, 2, 51, 13, 0,
					this.x, labelY + 6, 3);
		}

		int nameX = this.x;
		// nameX moves 10 left for the warning. With a badge, the buff icon is drawn first and
		// nameX advances 20; otherwise nameX returns to x, dropping that shift.
		if (this.auraTimer > 0) nameX -= 10;
		if (this.badge >= 0) {
			drawBuff(g, nameX);
			nameX += 20;
		} else {
			nameX = this.x;
		}
		if (this.auraTimer > 0) {
			// Blinks: the warning is visible on 12 of every 14 frames.
			if (GameClock.frameCounter % 14 < 12) {
				drawWarning(g, nameX);
			}
		}

		if (override == 1) {
			PacketHandler2.drawText(g, this.name, this.x, labelY,
					2, color, 7);
		} else {
			PacketHandler2.drawText(g, this.name, this.x, labelY,
					2, color);
		}

		drawHpBar(g);
	}

	/**
	 * Draws only in state 1. Sheet NPCs show a crop up to 18 pixels square, centred horizontally
	 * plus offsetX and starting shotTimer rows down. A frame smaller than 18 pixels shrinks the
	 * crop.
	 */
	public final void drawIcon(ScreenGraphics g, int px, int py, int anchor) {
		if (this.state != 1) return;
		if (this.type == 1) {
			drawSprite(g, iconSheet, this.iconIndex, this.iconSize,
					px, py + 38, anchor);
			return;
		}
		ScrollMetrics imageData =
			ImageLoader.get(this.spriteId, ImageLoader.npcSheet, (short)5000);
		if (imageData.source != null) {
			if (this.imageWidth == 0) {
				this.imageHeight =
					SpriteImage.tilesHigh(imageData.source.image) / this.frames;
				this.imageWidth = SpriteImage.tilesWide(imageData.source.image);
			}

			int frameHeight = 18;
			int frameWidth = 18;
			if (frameWidth > this.imageHeight) frameHeight = this.imageHeight;
			if (frameWidth > this.imageWidth) frameWidth = this.imageWidth;

			g.drawImageRegion(imageData.source,
					this.imageWidth / 2 - frameWidth / 2 + this.offsetX,
					this.shotTimer, frameWidth, frameHeight,
					0, px, py, 3);
		}
	}

	public final void bob() {
		// The NPC with id -119 never bobs. Otherwise sway bounces between about -52 and 4 in steps
		// of 4.
		if (this.id == -119) return;
		if (MathUtil.random(40) == 0) {
			if (MathUtil.random(2) == 0) {
				this.swayStep = 4;
			} else {
				this.swayStep = -4;
			}
		}
		if (this.sway > 0 && this.swayStep > 0) {
			this.swayStep = -4;
		} else if (this.sway < -50 && this.swayStep < 0) {
			this.swayStep = 4;
		}
		this.sway += this.swayStep;
	}

	/**
	 * Each frame advances the NPC, applies damageTaken, and bobs when Audio.state is 4. A targeted
	 * NPC in state 99 also requests a refresh every 100 frames.
	 */
	public final void update() {
		advance();
		takeDamage(this.damageTaken);

		if (Audio.state == 4) this.bob();
		if (GameScreen.target != null && GameScreen.target == this) {
			if (this.state == 99) {
				if (GameClock.frameCounter % 100 == 0)
					ActionSender.getInstance().sendRefresh();
			}
		}
	}

	/**
	 * In state 98, interact is sent directly only when the local player's clan id equals the
	 * pending target's id; otherwise a popup for that target opens. Without a pending target,
	 * state 98 does nothing.
	 */
	public final void interact() {
		if (this.state == 98) {
			if (GameScreen.pendingTarget != null) {
				if (GameScreen.localPlayer.clan != null
						&& GameScreen.localPlayer.clan.id == GameScreen.pendingTarget.id) {
					ActionSender.getInstance().sendInteract(this.id);
				} else {
					PopupDialog pd = new PopupDialog();
					pd.setTarget(GameScreen.pendingTarget);
					GameClock.showPopup(pd);
				}
			}
		} else if (this.state == 2 || this.state == 1) {
			startDialog();
		} else {
			ActionSender.getInstance().sendInteract(this.id);
		}
	}

	public final Widget getMenu() {
		return GameScreen.menuButton;
	}

	public final void onTap() {
		// Taps act only when at most one HUD tab is open, and they then reset Hud.mode to 0.
		if (Hud.tabs.size() <= 1) {
			onAction(2);
			Hud.mode = 0;
		}
	}

	/**
	 * Only mode 2 triggers interaction; other modes are ignored.
	 */
	public final void onAction(int mode) {
		if (mode == 2) interact();
	}

	public final int getState() {
		return this.state;
	}

	/**
	 * Searches only when effectMode is 1 or 2. If no row matches spriteId, tableRow keeps its
	 * previous value.
	 */
	public final void updateRow() {
		if (this.effectMode == 1 || this.effectMode == 2) {
			for (int i = 0; i < spriteTable.length; i++) {
				if (spriteId == spriteTable[i][0]) {
					tableRow = i;
					break;
				}
			}
		}
	}

	/**
	 * After this, drawing an effect overlay or calling updateRow throws a NullPointerException
	 * until cinitclone refills the table.
	 */
	public static void clears() {
		spriteTable = null;
	}
}
