/*
 * Draws and runs a non-player map character, either as a layered figure (mode 1) or as one frame
 * cut from a vertical sprite strip (mode 0). The constructor reserves the character's footprint on
 * the shop map and picks a random animation phase. draw layers several pieces: a shadow, the body
 * frame, an overlay that depends on state (a counter for 99, an icon for 98), an optional marker
 * placed with frameTable, a progress bar for one id, and last the name bar from drawName. Marker
 * drawing reads the frameTable row chosen by findFrameIndex, so that lookup must run after
 * markerType and imageId are set.
 */
package unnamed;

public final class Character extends Actor {

	/**
	 * Rendering choice: 1 draws a composed figure, 0 draws a strip frame, and any other value
	 * draws only the shadow and the name.
	 */
	private byte mode;

	/**
	 * Random start offset added to the frame counter, so characters sharing an image do not
	 * animate in lockstep.
	 */
	private byte phase;

	/**
	 * Game frames per animation frame. At 7 with phase 3 and frameCounter 70, the strip row is (3
	 * + 10) % frameTotal.
	 */
	private int animSpeed = 7;

	/**
	 * Vertical start of the 18-pixel crop used by drawIcon.
	 */
	private int offsetY = 0;

	/**
	 * Horizontal shift of the drawIcon crop window from the frame's center.
	 */
	private int offsetX = 0;

	/**
	 * Row of frameTable used for marker placement. It stays 0 until findFrameIndex finds a match.
	 */
	private int frameIndexTable;

	public byte state = 0;

	// Rows: image id, marker x offset, marker y offset, marker style, bob amplitude
	private static int[][] frameTable;

	/**
	 * frameCounter value when the state-98 icon last advanced a frame.
	 */
	private int lastFrameTime = 0;

	/**
	 * Current frame of the multi-frame state-98 icon.
	 */
	private int frameIndex = 0;

	/**
	 * Sets type 2 and full health, blocks the sizeW by sizeH area at x,y, and calls setup only
	 * after every field is assigned.
	 */
	public Character(String name, String subtitle, short id, short x, short y, byte sizeW, byte sizeH, byte mode) {
		this.name = name;
		this.subtitle = subtitle;
		this.id = id;
		this.x = x;
		this.y = y;
		this.type = 2;
		this.mode = mode;
		this.hp = 100;
		this.maxHp = 100;
		action = 0;
		this.status = 0;
		MainGameCanvas.shopData.blockArea(x, y, sizeW, sizeH);
		this.phase = (byte)RandomUtil.nextInt(7);
		nameColor = 5;
		bobStep = 4;
		setup();
	}

	/**
	 * Every call resets animSpeed to 7, but only the matching branch writes offsetX or offsetY.
	 * Other ids keep whatever offsets were held before.
	 */
	public final void setKind(byte imageId, byte frameTotal) {
		this.imageId = imageId;
		this.frameTotal = frameTotal;
		animSpeed = 7;
		if(this.imageId == 36) {
			offsetY = 12;
			return;
		}
		if(this.imageId == 18) {
			offsetY = 18;
			return;
		}
		if(this.imageId == 30) {
			offsetX = -8;
			offsetY = 3;
			return;
		}
		if(this.imageId == 31) {
			offsetX = -10;
			offsetY = 13;
			return;
		}
		if(this.imageId == 66) {
			shadowOffset = 3;
			animSpeed = 12;
			return;
		}
		if(this.imageId == 68) {
			offsetY = 6;
		}
	}

	public final void draw(Graphics2 graphics) {
		if(state == 1 || state == 98) {
			// Shadow is drawn only for states 1 and 98, and bobOffset / 10 lifts it with the body.
			graphics.drawImage(Actor.shadow, x + 1, y - 3 - bobOffset / 10 + shadowOffset, 3);
		}
		if(this.mode == 1) {
			drawFigure(graphics, 0);
		} else if(this.mode == 0) {
			DataMessage frame = Debug.getImage(imageId, Debug.images5000, (short)5000);
			if(frame.image != null) {
				// A width of 0 means the strip is not measured yet. A 240-pixel-tall strip with
				// frameTotal 4 gives a frame height of 60.
				if(width == 0) {
					height = ResourceLoader.getHeight(frame.image.handle) / frameTotal;
					width = ResourceLoader.getWidth(frame.image.handle);
				}
				// Picks the strip row from the phased frame counter. Adding bobOffset / 10
				// (between -5 and 0 when wobble starts from 0) trims the bottom rows to make the
				// figure bob.
				graphics.drawRegion(frame.image, 0, (phase + MainGameCanvas.frameCounter / animSpeed) % frameTotal * height, width, height +
					bobOffset / 10, 0, x, y, 33);
			}
			if(state == 99) {
				int i = 0;
				// At effect level 4 the counter is raised 3 pixels more, to clear the taller bob.
				if(GameConfig.effectLevel == 4) {
					i = 3;
				}
				Fonts.numberFont.drawString(graphics, new StringBuffer().append(GameConfig.format(GameConfig.counter)).toString(), x,
					y - 22 - bobOffset / 10 - i, 2);
			} else if(state == 98) {
				if(GameScreen.lastView != null) {
					DataMessage frame2 = GemItem.getIcon(GameScreen.lastView.iconId);
					if(frame2 != null && frame2.image != null) {
						int i = 0;
						// On odd animation steps the icon shifts 2 pixels left, giving a small
						// jiggle.
						if((phase + MainGameCanvas.frameCounter / animSpeed) % 2 == 1) {
							i = -2;
						}
						// A frameCount of -1 means the frames have not been counted yet, so they
						// are counted once here.
						if(frame2.frameCount == -1) {
							frame2.countFrames();
						}
						if(frame2.frameCount <= 1) {
							graphics.drawImage(frame2.image, x + i + 2, y - 52, 3);
						} else {
							int limit;
							// The last frame is held for 15 ticks and the others for 3. The
							// absolute difference lets the frame still advance if frameCounter
							// moves backward.
							if(frameIndex >= frame2.frameCount - 1) {
								limit = 15;
							} else {
								limit = 3;
							}
							if(RandomUtil.abs(MainGameCanvas.frameCounter - lastFrameTime) > limit) {
								++frameIndex;
								if(frameIndex >= frame2.frameCount) {
									frameIndex = 0;
								}
								lastFrameTime = MainGameCanvas.frameCounter;
							}
							graphics.drawRegion(frame2.image, 0, frameIndex * frame2.frameSize, frame2.frameSize, frame2.frameSize, 0, x + i + 2,
								y - 52, 3);
						}
					}
				}
			}
			// The marker frame is style * 3, plus 0 for type 1 or a 1/2 pair that alternates every
			// 4 ticks for type 2. The position comes from the table columns, and column 4 adds a
			// 1-pixel bob every 7 ticks.
			if(markerType > 0) {
				Graphics2 g = graphics;
				Character self = this;
				if(markerType == 1) {
					PacketHandlerBase.markers.drawFrameAt(0 + frameTable[self.frameIndexTable][3] * 3, self.x +
						frameTable[self.frameIndexTable][1], self.y + frameTable[self.frameIndexTable][2] - 3 +
						(self.phase + MainGameCanvas.frameCounter / 7) % 2 *
							frameTable[self.frameIndexTable][4], 0, 24, g);
				}
				if(self.markerType == 2) {
					PacketHandlerBase.markers.drawFrameAt(1 + MainGameCanvas.frameCounter / 4 % 2 +
						frameTable[self.frameIndexTable][3] * 3, self.x + frameTable[self.frameIndexTable][1],
						self.y + frameTable[self.frameIndexTable][2] - 3 +
							(self.phase + MainGameCanvas.frameCounter / 7) % 2 *
								frameTable[self.frameIndexTable][4], 0, 24, g);
				}
			}
			// For id -993 a progress bar is drawn above the head. Progress 50 puts the moving tick
			// at x + 7, and from 87 upward the tick is not drawn.
			if(id == -993 && GameScreen.gameState.showProgress) {
				PacketHandlerBase.progressIcon.drawFrame(2, x, y - height - 30, 0, 3, graphics);
				graphics.setColor(-16711822);
				graphics.fillRect(x + 20, y - height - 30 - 3, 3, 7);
				graphics.setColor(-196864);
				if(GameScreen.gameState.progress < 87) {
					graphics.fillRect(x - 43 + GameScreen.gameState.progress, y - height - 30 - 3, 1, 7);
				}
			}
		}
		// Names are suppressed for both overlay states.
		if(state != 99 && state != 98) {
			drawName(graphics, nameColor, 0);
		}
	}

	/**
	 * Returns early when layer 0 is hidden, when this is the targeted unit and highlight is 0, or
	 * in states 98 and 99.
	 */
	public final void drawName(Graphics2 graphics, byte color, int highlight) {
		if(GameScreen.isLayerHidden((byte)0)) {
			return;
		}
		if(GameScreen.targetUnit != null && GameScreen.targetUnit == this && highlight == 0) {
			return;
		}
		if(state == 99 || state == 98) {
			return;
		}
		int offset = 0;
		if(this.status == 4) {
			offset = 5;
		}
		// Status 4 drops the bar 5 pixels.
		int barY = y - nameOffsetY - height - 18 + offset;
		int barWidth;
		// Labels wider than 51 are built from 4-pixel end caps and 40-pixel middle tiles. For
		// width 100 the inner 92 pixels take two full tiles, then a 12-pixel partial tile centered
		// at x + 40.
		if((barWidth = labelWidth) > 51) {
			graphics.drawRegion(PacketHandlerBase.nameBar, 0, 2, 4, 13, 0, this.x - barWidth / 2 + 2, barY + 6, 3);
			graphics.drawRegion(PacketHandlerBase.nameBar, 47, 2, 4, 13, 0, this.x + barWidth / 2 - 2, barY + 6, 3);
			int fullSegments = (barWidth - 8) / 40;
			// Runs fullSegments + 1 times, and the last pass draws only the leftover width.
			for(int segment = 0; segment <= (barWidth - 8) / 40; ++segment) {
				if(segment == fullSegments) {
					graphics.drawRegion(PacketHandlerBase.nameBar, 4, 2, (barWidth - 8) % 40, 13, 0,
						this.x - barWidth / 2 + 4 + 20 + segment * 40 - 20 + (barWidth - 8) % 40 / 2, barY + 6, 3);
				} else {
					graphics.drawRegion(PacketHandlerBase.nameBar, 4, 2, 40, 13, 0, this.x - barWidth / 2 + 4 + 20 + segment * 40,
						barY + 6, 3);
				}
			}
		} else {
			// Short labels use one fixed 51-pixel bar centered on x.
			graphics.drawRegion(PacketHandlerBase.nameBar, 0, 2, 51, 13, 0, this.x, barY + 6, 3);
		}

		// textX positions only the badge and the alert; the name is still centered on this.x.
		int textX = this.x;
		if(alertCount > 0) {
			textX -= 10;
		}
		if(this.badgeId >= 0) {
			drawBadge(graphics, textX);
			textX += 20;
		} else {
			textX = this.x;
		}
		// The alert blinks, visible for 12 of every 14 frames.
		if(alertCount > 0 && MainGameCanvas.frameCounter % 14 < 12) {
			drawAlert(graphics, textX);
		}
		if(highlight == 1) {
			PacketHandlerBase.drawText(graphics, this.name, this.x, barY, 2, color, 7);
		} else {
			PacketHandlerBase.drawText(graphics, this.name, this.x, barY, 2, color);
		}
		drawExtras(graphics);
	}

	/**
	 * Draws nothing unless state is 1. Strip characters show up to an 18x18 crop from the first
	 * frame, starting at offsetY.
	 */
	public final void drawIcon(Graphics2 graphics, int x, int y, int z) {
		if(state != 1) {
			return;
		}
		if(this.mode == 1) {
			Actor.drawAvatar(graphics, head, body, leg, x, y + 38, z);
			return;
		}
		DataMessage frame = Debug.getImage(imageId, Debug.images5000, (short)5000);
		if(frame.image != null) {
			if(width == 0) {
				height = ResourceLoader.getHeight(frame.image.handle) / frameTotal;
				width = ResourceLoader.getWidth(frame.image.handle);
			}
			int iconH;
			if((iconH = 18) > height) {
				iconH = height;
			}
			int iconW;
			if((iconW = 18) > width) {
				iconW = width;
			}
			graphics.drawRegion(frame.image, width / 2 - iconW / 2 + offsetX, offsetY, iconW, iconH, 0, x, y, 3);
		}
	}

	/**
	 * Id -119 never bobs. Each call has a 1-in-40 chance to pick a random direction. The bounds
	 * keep bobOffset, starting from 0, between -52 and 4.
	 */
	public final void wobble() {
		if(id == -119) {
			return;
		}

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

	/**
	 * While this unit is targeted in state 99, it asks the server for an update every 100th frame.
	 */
	public final void update() {
		updateMotion();
		updateAction(actionId);
		if(GameConfig.effectLevel == 4) {
			wobble();
		}

		if(GameScreen.targetUnit != null && GameScreen.targetUnit == this && state == 99 &&
			MainGameCanvas.frameCounter % 100 == 0) {
			NetworkSender.getInstance().requestUpdate();
		}

	}

	/**
	 * In state 98, a clan whose id matches lastView interacts directly, any other view opens a
	 * detail dialog, and a null lastView does nothing. States 1 and 2 select locally, and all
	 * other states send an interact request.
	 */
	public final void handleClick() {
		if(state == 98) {
			MessageDialog dialog;
			if(GameScreen.lastView != null) {
				if(GameScreen.gameState.clan != null && GameScreen.gameState.clan.id == GameScreen.lastView.id) {
					NetworkSender.getInstance().requestInteract(id);
				} else {
					(dialog = new MessageDialog()).showDetail(GameScreen.lastView);
					MainGameCanvas.showDialog(dialog);
				}
			}
		} else if(state == 2 || state == 1) {
			onSelect();
		} else {
			NetworkSender.getInstance().requestInteract(id);
		}
	}

	public final Widget getPanel() {
		return GameScreen.attackMenu;
	}

	/**
	 * Ignored during multi-touch. holdTicks is reset so the tap is not also counted as a hold.
	 */
	public final void activate() {
		if(Cursor.touches.count() <= 1) {
			interact(2);
			Cursor.holdTicks = 0;
		}
	}

	/**
	 * Only command 2 is handled; other values do nothing.
	 */
	public final void interact(int i) {
		if(i == 2) {
			handleClick();
		}
	}

	public final int getState() {
		return state;
	}

	/**
	 * Takes the first row whose column 0 equals imageId. With no match, the previous index stays.
	 */
	public final void findFrameIndex() {
		if(markerType == 1 || markerType == 2) {
			for(int i = 0; i < frameTable.length; ++i) {
				if(imageId == frameTable[i][0]) {
					frameIndexTable = i;
					break;
				}
			}
		}
	}

	/**
	 * Releases the table; cinitclone rebuilds it.
	 */
	public static void clears() {
		frameTable = null;
	}

	static {
		// Registers class id 112, then builds frameTable.
		Static.regClass(112);
		cinitclone();
	}

	public static void cinitclone() {
		frameTable = new int[][]{new int[]{1, 8, -19, 0, 1}, new int[]{2, 2, -24, 1, 1},
		                         new int[]{3, 8, -21, 1, 1}, new int[]{36, 10, -22, 3, 1},
		                         new int[]{35, -10, -23, 4, 1}, new int[]{34, 5, -20, 0, 1},
		                         new int[]{33, -1, -22, 1, 1}, new int[]{32, -7, -25, 1, 1},
		                         new int[]{29, 6, -19, 3, 1}, new int[]{28, 8, -24, 4, 1},
		                         new int[]{27, -8, -17, 2, 0}, new int[]{22, 4, -25, 0, 1},
		                         new int[]{21, 10, -20, 1, 1}, new int[]{20, 8, -22, 1, 1},
		                         new int[]{19, -8, -12, 2, 0}, new int[]{18, 8, -20, 0, 1},
		                         new int[]{17, 0, -10, 2, 0}, new int[]{16, 8, -24, 3, 1},
		                         new int[]{15, -8, -17, 2, 0}, new int[]{14, 10, -21, 4, 1},
		                         new int[]{13, -12, -17, 2, 0}, new int[]{12, 10, -25, 1, 1},
		                         new int[]{11, -2, -23, 1, 1}, new int[]{10, -8, -17, 2, 0},
		                         new int[]{9, -2, -19, 1, 1}, new int[]{37, 7, -27, 3, 1},
		                         new int[]{38, 4, -25, 4, 1}, new int[]{39, 6, -27, 1, 1},
		                         new int[]{60, 16, -10, 2, 0}, new int[]{59, 6, -22, 0, 1},
		                         new int[]{58, 6, -22, 3, 1}};
	}
}
