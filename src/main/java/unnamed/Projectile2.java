/*
 * Moves a spawned map object and hands it off for pickup. The first constructor launches it in a
 * random arc pulled down by gravity, and the second sends it in a straight line toward a point.
 * update runs the launch for frameCount frames. After that it either homes on a target actor or
 * flies to a screen corner, and the object is marked removed when that flight ends or after
 * lifeSeconds. draw chooses an image bank by type, and an image at least twice as tall as it is
 * wide becomes an animated strip.
 */
package unnamed;

public final class Projectile2 extends Actor {

	/**
	 * Clock value at creation, compared with lifeSeconds to expire the object.
	 */
	private long spawnTime;

	/**
	 * Frames flown on the current homing path.
	 */
	private int moveStep;

	/**
	 * Remaining launch frames; the drop shadow appears only once this reaches 0 or below.
	 */
	private int frameCount;

	/**
	 * Path length in frames: dt + 1, so the final partial step lands on the destination.
	 */
	private int moveSteps;

	/**
	 * Frames elapsed since a pick-up request; requestPending clears after 40.
	 */
	private int flashTicks;

	/**
	 * 0 means the arc launch with gravity, 1 means the straight launch.
	 */
	private byte flag;

	public byte state;

	public int kind;

	private boolean moving;

	/**
	 * Set after the HUD flight converts x to screen coordinates, so draw adds the screen offset
	 * back.
	 */
	private boolean fixedPosition = false;

	/**
	 * Image shared by every type-99 object.
	 */
	public static DataMessage sprite;

	private Sprite animation = null;

	private boolean imageReady = false;

	/**
	 * Clamps the position 48 pixels inside the map: with a map width of 1000, x 990 becomes 952.
	 * Negative vy starts the object upward, and speed 16 is later lowered to 8 for homing.
	 */
	public Projectile2(short id, byte type, String name, int x, int y, short imageId, byte nameColor) {
		this.id = id;
		this.type = type;
		this.name = name;
		if(x < 48) {
			x = 48;
		}
		if(x > MainGameCanvas.shopData.width - 48) {
			x = MainGameCanvas.shopData.width - 48;
		}
		if(y < 48) {
			y = 48;
		}
		if(y > MainGameCanvas.shopData.height - 48) {
			y = MainGameCanvas.shopData.height - 48;
		}
		this.x = x;
		this.y = y;
		this.imageId = imageId;
		this.nameColor = nameColor;
		height = -1;
		width = -1;
		vx = RandomUtil.randomSigned(1, 5);
		vy = -RandomUtil.randomRange(3, 10);
		frameCount = RandomUtil.randomRange(5, 12);
		speed = 16;
		bobStep = 4;
		shadowOffset = 0;
		if(this.type == 4 && (imageId == 10 || imageId == 286)) {
			shadowOffset = 20;
		}
		spawnTime = MainGameCanvas.lastTapMillis;
		lifeSeconds = 60;
		requestPending = false;
		flag = 0;
	}

	/**
	 * Splits the offset into dt equal steps. Zero components become 1 so dt is never 0. If
	 * distance returns 100 for dx 80, dy 60, then dt is 12 and the steps are 6 and 5.
	 */
	public Projectile2(short id, byte type, String name, int x, int y, short imageId, byte nameColor, int targetX, int targetY) {
		this.id = id;
		this.type = type;
		this.name = name;
		if(x < 48) {
			x = 48;
		}
		if(x > MainGameCanvas.shopData.width - 48) {
			x = MainGameCanvas.shopData.width - 48;
		}
		if(y < 48) {
			y = 48;
		}
		if(y > MainGameCanvas.shopData.height - 48) {
			y = MainGameCanvas.shopData.height - 48;
		}
		this.x = x;
		this.y = y;
		this.imageId = imageId;
		this.nameColor = nameColor;
		height = -1;
		width = -1;
		speed = 8;
		spawnTime = MainGameCanvas.lastTapMillis;
		lifeSeconds = 60;
		requestPending = false;
		flag = 1;
		int dy = targetY - y;
		int dx = targetX - x;
		if(dy == 0) {
			dy = 1;
		}
		if(dx == 0) {
			dx = 1;
		}
		int dt;
		if((dt = Actor.distance(dx, dy) / speed) == 0) {
			dt = 1;
		}
		int stepX = dx / dt;
		int stepY = dy / dt;
		// A single step may never exceed the whole offset.
		if(RandomUtil.abs(stepX) > RandomUtil.abs(dx)) {
			stepX = dx;
		}
		if(RandomUtil.abs(stepY) > RandomUtil.abs(dy)) {
			stepY = dy;
		}
		// The straight launch lasts exactly dt frames.
		frameCount = dt;
		vx = stepX;
		vy = stepY;
	}

	public final void draw(Graphics2 graphics) {
		// After the HUD flight, x is screen-relative, so drawing goes through drawAt with the
		// offset restored.
		if(fixedPosition) {
			drawAt(graphics, Screen2.screenCache.offsetX + x, this.y);
			return;
		}
		DataMessage frame = getSprite();
		// Repeats each frame until the image has loaded.
		if(!imageReady) {
			initAnimation(frame);
		}
		if(frame != null && frame.image != null) {
			if(width < 0) {
				width = ResourceLoader.getWidth(frame.image.handle);
			}
			if(height < 0) {
				height = ResourceLoader.getHeight(frame.image.handle);
			}
			int y = this.y;
			// The shadow shows only after the launch has landed.
			if(frameCount <= 0) {
				graphics.drawImage(PacketHandlerBase.dropShadow, x, y - bobOffset / 10 - 4 + shadowOffset, 33);
			}

			if(animation != null) {
				// Advances the strip one frame every 3 ticks.
				int index = MainGameCanvas.frameCounter / 3 % animation.frameCount;
				animation.drawFrame(index > animation.frameCount - 1?0:index, x, y, 0, 3, graphics);
			} else if(bobOffset / 10 != 0) {
				graphics.drawRegion(frame.image, 0, 0, width, height + bobOffset / 10, 0, x, y, 33);
			} else {
				graphics.drawImage(frame.image, x, y, 33);
			}
		}
		// In display mode 1 the name is drawn except for type-4 images 10 and 286. Otherwise only
		// the countdown label appears.
		if(Cursor.displayMode == 1) {
			boolean hidden;
			if(type == 4 && (imageId == 10 || imageId == 286)) {
				hidden = true;
			} else {
				hidden = false;
			}
			if(!hidden) {
				byte color = 0;
				if(type == 3) {
					color = nameColor;
				}
				drawName(graphics, color, 0);
				return;
			}
		} else {
			if(countdown > 0) {
				int xOffset = x;
				int yOffset = this.y - nameOffsetY - height - 18;
				Projectile2 self = this;
				PacketHandlerBase.drawText(graphics, new StringBuffer().append("( ").append(self.countdown).append(" )").toString(),
					xOffset, yOffset, 2, 6, 7);
			}
		}
	}

	/**
	 * Draws centered on the given point, with no shadow or name.
	 */
	public final void drawAt(Graphics2 graphics, int x, int y) {
		DataMessage frame = getSprite();
		if(frame != null && frame.image != null) {
			if(!imageReady) {
				initAnimation(frame);
			}
			if(animation != null) {
				int index = MainGameCanvas.frameCounter / 3 % animation.frameCount;
				animation.drawFrame(index > animation.frameCount - 1?0:index, x, y, 0, 3, graphics);
			} else {
				if(height == 0) {
					height = ResourceLoader.getHeight(frame.image.handle);
				}
				graphics.drawImage(frame.image, x, y, 3);
			}
		}
	}

	// Images at least twice as tall as wide are treated as vertical strips of square frames
	private void initAnimation(DataMessage frame) {
		// Marks ready only when an image exists, so a missing image is retried. Height becomes the
		// image width in both cases, the square frame size for strips.
		if(frame != null && frame.image != null) {
			int imageWidth = ResourceLoader.getWidth(frame.image.handle);
			int imageHeight = ResourceLoader.getHeight(frame.image.handle);
			if(imageHeight / 2 >= imageWidth) {
				animation = new Sprite(frame.image, imageWidth, imageWidth);
			}
			imageReady = true;
			height = imageWidth;
		}
	}

	/**
	 * Style 0 draws the name. An active countdown adds the seconds 10 pixels higher and the owner
	 * 20 pixels higher.
	 */
	public final void drawName(Graphics2 g, byte color, int style) {
		if(GameScreen.isLayerHidden((byte)0)) {
			return;
		}
		int y = this.y - nameOffsetY - height - 18;
		if(style == 0) {
			PacketHandlerBase.getFont(nameColor).drawString(g, name, x, y, 2);
		}
		if(countdown > 0) {
			PacketHandlerBase.drawText(g, new StringBuffer().append("( ").append(this.countdown).append(" )").toString(), this.x, this.y - nameOffsetY - height - 28, 2, 6, 7);
			PacketHandlerBase.drawText(g, this.ownerName, this.x, this.y - nameOffsetY - height - 38, 2, 5, 7);
		}
	}

	/**
	 * Maps type to its image bank. A negative imageId or an unlisted type yields null, and nothing
	 * is drawn.
	 */
	private DataMessage getSprite() {
		if(imageId < 0) {
			return null;
		}
		if(type == 99) {
			return sprite;
		}
		if(type == 3) {
			return Debug.getImage(imageId, Debug.images3000, (short)3000);
		}
		if(type == 4) {
			return Debug.getImage(imageId, Debug.images2000, (short)2000);
		}
		if(type == 5) {
			return Debug.getImage(imageId, Debug.images6000, (short)6000);
		}
		if(type == 7) {
			return Debug.getImage(imageId, Debug.images6500, (short)6500);
		}
		if(type == 109) {
			return Debug.getImage(imageId, Debug.images23000, (short)23000);
		}
		if(type == 105) {
			return Debug.getImage(imageId, Debug.images20000, (short)20000);
		}
		return null;
	}

	/**
	 * Name drawn 48 pixels to the right of the given point.
	 */
	public final void drawLabel(Graphics2 g, int labelX, int labelY) {
		Projectile2 self = this;
		PacketHandlerBase.drawText(g, self.name, labelX + 48, labelY, 1, self.nameColor);
	}

	/**
	 * Order matters: launch, then retargeting once the launch ends, then flash, lifetime, bob and
	 * countdown.
	 */
	public final void update() {
		if(removed) {
			return;
		}

		// Gravity adds 2 each frame for the arc, so vy -6 becomes -4, -2, 0, 2.
		if(frameCount > 0) {
			x += vx;
			y += vy;
			if(flag == 0) {
				vy += 2;
			}

			--frameCount;
		}

		// While the launch counter sits at 0 and focusTimer is 8, the HUD panel is closed.
		if(frameCount == 0) {
			if(GameScreen.focusTimer == 8) {
				HudPanel.setOpen(false);
			}

		}

		// Follows the computed path and removes the object after moveSteps frames.
		if(moving) {
			++moveStep;
			x += vx;
			y += vy;
			if(moveStep >= moveSteps) {
				removed = true;
			}
		} else if(frameCount <= 0) {

			if(frameCount == 0) {
				// Homing always uses speed 8, whichever constructor ran.
				speed = 8;
			}

			// Aims at the target's vertical center with the same step split as the constructor.
			if(target != null) {
				Projectile2 self = this;
				destX = self.target.x;
				destY = self.target.y - self.target.height / 2;
				int dx = destX - x;
				int dy;
				if((dy = destY - y) == 0) {
					dy = 1;
				}
				if(dx == 0) {
					dx = 1;
				}
				int dt;
				if((dt = Actor.distance(dx, dy) / speed) == 0) {
					dt = 1;
				}
				vx = dx / dt;
				vy = dy / dt;
				if(RandomUtil.abs(vx) > RandomUtil.abs(dx)) {
					vx = dx;
				}
				if(RandomUtil.abs(vy) > RandomUtil.abs(dy)) {
					vy = dy;
				}
				moveStep = 0;
				moveSteps = dt + 1;
				frameCount = 0;
				moving = true;
			}
			// Flies to 40 pixels inside the right edge for side 0, or 100 pixels past it
			// otherwise, at height 60, after converting x to screen coordinates.
			if(hudTarget != null) {
				Projectile2 self = this;
				if(self.hudTarget.side == 0) {
					self.destX = ScreenSize.width - 40;
				} else {
					self.destX = ScreenSize.width + 100;
				}
				self.destY = 60;
				self.x -= Screen2.screenCache.offsetX;
				int dx = self.destX - self.x;
				int dy;
				if((dy = self.destY - self.y) == 0) {
					dy = 1;
				}
				if(dx == 0) {
					dx = 1;
				}
				int dt;
				if((dt = Actor.distance(dx, dy) / self.speed) == 0) {
					dt = 1;
				}
				self.vx = dx / dt;
				self.vy = dy / dt;
				if(RandomUtil.abs(self.vx) > RandomUtil.abs(dx)) {
					self.vx = dx;
				}
				if(RandomUtil.abs(self.vy) > RandomUtil.abs(dy)) {
					self.vy = dy;
				}
				self.moveStep = 0;
				self.moveSteps = dt + 1;
				self.frameCount = 0;
				self.moving = true;
				self.fixedPosition = true;
			}
		}

		// Keeps the pickup flag for 40 frames, then allows another request.
		if(requestPending) {
			++flashTicks;
			if(flashTicks > 40) {
				requestPending = false;
				flashTicks = 0;
			}
		}

		// Expires after 60 whole seconds since spawn.
		if((MainGameCanvas.lastTapMillis - spawnTime) / 1000L >= lifeSeconds) {
			removed = true;
		}

		if(GameConfig.effectLevel == 4) {
			wobble();
		}

		if(countdown > 0) {
			long currentTime = MainGameCanvas.lastTapMillis;
			long lastTick = countdownTime;
			// Adds 1000 to countdownTime instead of resetting it, so missed seconds are caught up
			// one per frame.
			if(currentTime - lastTick > 1000L) {
				--countdown;
				countdownTime += 1000L;
			}
		}
	}

	/**
	 * Same bob as the character version, with no id exception.
	 */
	public final void wobble() {
		byte chance = 40;
		if(RandomUtil.nextInt(chance) == 0) {
			byte sides = 2;
			if(RandomUtil.nextInt(sides) == 0) {
				bobStep = 4;
			} else {
				bobStep = -4;
			}
		}

		if(bobOffset > 0 && bobStep > 0) {
			bobStep = -4;
		} else if(bobOffset < -50 && bobStep < 0) {
			bobStep = 4;
		}

		bobOffset += bobStep;
	}

	public final void activate() {
		interact(2);
	}

	/**
	 * Removed objects ignore input. Objects carrying messageData that pass the ownerName check
	 * open a message dialog and are removed locally. Others send a pick-up request and set
	 * requestPending.
	 */
	public final void interact(int command) {
		if(removed) {
			return;
		} else if(ownerName == "" && messageData != null) {
			Actor self = this;
			Message message;
			(message = new Message()).setContent((byte)1, self.name, Strings.dialogText, self.messageData, (short)-1);
			MainGameCanvas.showDialog(message);
			self.removed = true;
		} else {

			Actor self = this;
			NetworkSender.getInstance().pickUp(self.id, self.type);
			requestPending = true;
		}
	}

	/**
	 * Releases the shared type-99 image.
	 */
	public static void clears() {
		sprite = null;
	}

	static {
		// Registers class id 111.
		Static.regClass(111);
		cinitclone();
	}

	public static void cinitclone() {
	}
}
