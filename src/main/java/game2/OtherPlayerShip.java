/*
 * Holds and draws another player's unit. The constructor sets the frame size from Constants.mode
 * and copies the start position into the current, origin and spawn coordinates. setType picks an
 * animation table and a frame count for a type code, and clears frameWidth so that drawBody
 * measures the frame size again from the sprite. render and renderAlt pick a name overlay and draw
 * either the idle or effect path or drawBody, then the overlay. update runs movement and the order
 * queue, and can snap the unit back to its spawn point.
 */
package game2;

public final class OtherPlayerShip extends PlayerUnit {

	public OtherPlayerShip(short playerId, byte kind, String playerName, int x, int y) {
		new ObjectList("Other_Player.vecEffShip");
		this.frameHeight = 52;
		if (Constants.mode == 4) {
			this.setBounds(4, 3);
			this.frameWidth = 100;
		} else {
			this.setBounds(7, 7);
			this.frameWidth = 26;
		}

		this.kind = kind;
		this.playerName = playerName;
		this.playerId = playerId;
		this.x = x;
		this.y = y;
		this.originX = x;
		this.originY = y;
		this.spawnX = x;
		this.spawnY = y;
		this.idleTimer = 0;
		// The starting frame comes from MathUtil.randomIndex over the length of effectFrames.
		this.frameIndex = MathUtil.randomIndex(this.effectFrames.length);
		this.stance = 0;
		this.overlay = 5;
		this.initState();
	}

	public final void setType(byte type) {
		// Setting frameWidth to 0 makes drawBody derive frameWidth and frameHeight again from the
		// sprite image and the frameCount set here.
		this.frameWidth = 0;
		this.type = type;
		switch (type) {
			// Types 17 and 19 also reset effectFrame to 0, and any unlisted type gets the stand
			// table with 5 frames.
			case 17 :
				this.frameCount = 4;
				this.frames = AnimIds.dead;
				this.effectFrame = 0;
				break;

			case 4 :
				this.frameCount = 7;
				this.frames = AnimIds.cast;
				break;

			case 0 :
				this.frameCount = 5;
				this.frames = AnimIds.idle;
				break;

			case 1 :
				this.frameCount = 7;
				this.frames = AnimIds.walk;
				break;

			case 19 :
				this.frameCount = 2;
				this.frames = AnimIds.wave;
				this.effectFrame = 0;
				break;

			case 2 :
				this.frameCount = 8;
				this.frames = AnimIds.run;
				break;

			case 13 :
				this.frameCount = 9;
				this.frames = PendingItem.emote;
				break;

			default :
				this.frameCount = 5;
				this.frames = AnimIds.stand;
		}
		new StringBuffer("other_player ").append(this.playerName).append(" nFrame ").append(this.frameCount).append(" type ").append(this.type).toString();
	}

	public final void render(Painter painter) {
		if (!this.visible) {
			return;
		}

		// The overlay starts from this unit's own value, which the constructor sets to 5. A party
		// member whose name matches gets 4, and an id found in Player.pathBuffer gets 6; that
		// check runs second, so 6 wins over 4.
		byte overlay = this.overlay;
		if (Player.partyList.size() > 0) {
			for (int i = 0; i < Player.partyList.size(); ++i) {
				BagSlot bagSlot;
				if ((bagSlot = (BagSlot) Player.partyList.get(i)).name.compareTo(this.playerName) == 0) {
					overlay = 4;
					break;
				}
			}
		}

		if (Player.pathBuffer.length > 0) {
			for (int i = 0; i < Player.pathBuffer.length; ++i) {
				if (this.playerId == Player.pathBuffer[i]) {
					overlay = 6;
				}
			}
		}

		// In stance 4 the effect-sheet offset steps once every 5 values of frameIndex and wraps
		// after effectSheet.frames. For example, frameIndex 12 with 4 frames of width 20 gives
		// 12/5=2, 2%4=2 and 2*20=40.
		if (this.isIdle()) {
			if (this.stance == 4) {
				if (!this.hasSprite) {
					painter.drawImage(Character.shadowImage, this.shadowX + 1, this.shadowY, 3);
					this.drawShadow(painter, this.shadowX, this.shadowY - this.shadowDrop);
				} else {
					if (Constants.mode != 4){
						this.drawUnderlay(painter, this.x);
					}
						
					painter.drawRegion(Images.effectSheet.image,
							0,
							this.frameIndex / 5 % Images.effectSheet.frames * Images.effectSheet.frameWidth,
							Images.effectSheet.frameHeight,
							Images.effectSheet.frameWidth - 2 + this.animTick / 10,
							0,
							this.x - 4,
							this.y - this.heightOffset,
							36);
				}
			} else {
				this.drawAnimated(painter, 0);
			}
		} else {
			// For type 19 in stance 4 the effect and the sprite are drawn here, with mirrorState 2
			// mapped to transform 2 and every other value to 0; heightOffset is cleared every
			// frame for this type.
			if (this.type == 19) {
				if (this.stance == 4) {
					if (this.effectFrame >= 0) {
						this.drawEffect(painter, this.x, 0, this.effectFrame);
					}

					ValueTracker tracker;
					if ((tracker = ItemTable.find(this.spriteId, ItemTable.table, (short) 1000)) != null && tracker.source != null) {
						painter.drawRegion(tracker.source,
								0,
								this.frames[this.stance][this.frameIndex] * this.frameHeight,
								this.frameWidth,
								this.frameHeight,
								this.mirrorState == 2 ? 2 : 0,
								this.x,
								this.y - this.heightOffset,
								33);
					}
				}

				this.heightOffset = 0;
			}

			if (this.stance != 4) {
				this.drawBody(painter);
			}
		}

		this.drawOverlay(painter, overlay, 0);
	}

	/**
	 * This matches render except that an idle unit in any stance other than 4 uses drawStatic, and
	 * a unit without a sprite gets only the shadow image, without drawShadow.
	 */
	public final void renderAlt(Painter painter) {
		if (!this.visible) {
			return;
		}

		byte overlay = this.overlay;
		if (Player.partyList.size() > 0) {
			for (int i = 0; i < Player.partyList.size(); ++i) {
				BagSlot bagSlot;
				if ((bagSlot = (BagSlot) Player.partyList.get(i)).name.compareTo(this.playerName) == 0) {
					overlay = 4;
					break;
				}
			}
		}

		if (Player.pathBuffer.length > 0) {
			for (int i = 0; i < Player.pathBuffer.length; ++i) {
				if (this.playerId == Player.pathBuffer[i]) {
					overlay = 6;
				}
			}
		}

		if (this.isIdle()) {
			if (this.stance == 4) {
				if (!this.hasSprite) {
					painter.drawImage(Character.shadowImage, this.shadowX + 1, this.shadowY, 3);
				} else {
					if (Constants.mode != 4){
						this.drawUnderlay(painter, this.x);
					}
						
					painter.drawRegion(Images.effectSheet.image,
							0,
							this.frameIndex / 5 % Images.effectSheet.frames * Images.effectSheet.frameWidth,
							Images.effectSheet.frameHeight,
							Images.effectSheet.frameWidth - 2 + this.animTick / 10,
							0,
							this.x - 4,
							this.y - this.heightOffset,
							36);
				}
			} else {
				this.drawStatic(painter, 0);
			}
		} else {
			if (this.type == 19) {
				if (this.stance == 4) {
					if (this.effectFrame >= 0) {
						this.drawEffect(painter, this.x, 0, this.effectFrame);
					}

					ValueTracker tracker;
					if ((tracker = ItemTable.find(this.spriteId, ItemTable.table, (short) 1000)) != null && tracker.source != null) {
						painter.drawRegion(tracker.source,
								0,
								this.frames[this.stance][this.frameIndex] * this.frameHeight,
								this.frameWidth,
								this.frameHeight,
								this.mirrorState == 2 ? 2 : 0,
								this.x,
								this.y - this.heightOffset,
								33);
					}
				}

				this.heightOffset = 0;
			}

			if (this.stance != 4) {
				this.drawBody(painter);
			}
		}

		this.drawOverlay(painter, overlay, 0);
	}

	public final void drawMarker(Painter painter) {
		painter.drawImage(Character.shadowImage, this.x, this.y, 3);
		painter.drawImage(Images.markerImage, this.x, this.y, 33);
	}

	private void drawBody(Painter painter) {
		if (this.frames == null) {
			return;
		}

		ValueTracker tracker = ItemTable.find(this.spriteId, ItemTable.table, (short) 1000);

		int stance = this.stance;
		// When in mode 4 or riding with a companion, the walking stance 1 is drawn with the row
		// for stance 0.
		if ((Constants.mode == 4 || this.riding != 0) && this.companion != null && this.stance == 1) {
			stance = 0;
		}

		// An out-of-range stance falls back to row 0, and an out-of-range frameIndex is reset to
		// 0, so the frame lookup below stays inside the table.
		if (stance > this.frames.length - 1) {
			stance = 0;
		}

		if (this.frameIndex > this.frames[stance].length - 1) {
			this.frameIndex = 0;
		}

		Painter copy = painter;
		Character self = this;
		// Every sprite id except 999 gets the selector image under the unit.
		if (self.spriteId != 999) {
			copy.drawImage(Images.selectorImage, self.x, self.y - 3, 3);
		}

		if (tracker != null && tracker.source != null) {
			if (this.frameWidth <= 0 || this.frameHeight <= 0) {
				// The frame height is the sprite's tile height divided by frameCount. For example,
				// an image 10 tiles high with frameCount 5 gives a frameHeight of 2.
				this.frameHeight = SpriteImage.getTilesHigh(tracker.source.image) / this.frameCount;
				this.frameWidth = SpriteImage.getTilesWide(tracker.source.image);
			}

			int drawY = this.y - this.heightOffset;
			// A companion owned by this player is drawn in place of the unit's own sprite.
			if ((Constants.mode == 4 || this.riding != 0) && this.companion != null && this.companion.playerId == this.playerId) {
				this.companion.draw(painter);
				this.companion.drawLabel(painter);
				this.companion.drawBadge(painter);
				this.companion.drawFrame(painter);
			} else {
				painter.drawRegion(
						tracker.source,
						0,
						this.frames[stance][this.frameIndex] * this.frameHeight,
						this.frameWidth,
						this.frameHeight,
						this.transform,
						this.x,
						drawY,
						33);
				// effectType 1 draws icon 0 on the left, 2 draws icon 1 on the right, and 3 draws
				// both. Type 4 draws icon 2 on the left, on the right and above. Icons sit half a
				// frame up plus 5 pixels, so drawY 100 with frameHeight 52 gives 69.
				if (this.effectType > 0) {
					if (this.effectType == 1 || this.effectType == 3) {
						Images.effectSprites.draw(0, this.x - 20, drawY - this.frameHeight / 2 - 5, 0, 3, painter);
					}

					if (this.effectType == 2 || this.effectType == 3) {
						Images.effectSprites.draw(1, this.x + 20, drawY - this.frameHeight / 2 - 5, 0, 3, painter);
					}

					if (this.effectType == 4) {
						Images.effectSprites.draw(2, this.x - 20, drawY - this.frameHeight / 2 - 5, 0, 3, painter);
						Images.effectSprites.draw(2, this.x + 20, drawY - this.frameHeight / 2 - 5, 0, 3, painter);
						Images.effectSprites.draw(2, this.x, drawY - this.frameHeight / 2 - 20, 0, 3, painter);
					}
				}
			}
		}
	}

	public final void update() {
		// In stance 4 the unit only moves toward its target while idle, and everything else is
		// skipped before super.update.
		if (this.stance == 4) {
			if (this.isIdle()) {
				this.moveTowardTarget();
			}
		} else {
			if (this.riding != 0) {
				this.updateState();
				if (this.stance != 5) {
					this.handleCombat();
				}
			}

			this.checkTimeout();
			if (Constants.mode == 3) {
				this.searchTarget();
			}

			Character self = this;
			// The player id is sent only while the unit is hidden, on every 20th frame, and once
			// more than 10 whole seconds have passed. Because of integer division, 10999 ms counts
			// as 10 and sends nothing, while 11000 ms counts as 11 and sends.
			if (!self.visible && MainCanvas.frameCounter % 20 == 0 && (MainCanvas.lastTickTime - self.lastNetSend) / 1000L > 10L) {
				self.lastNetSend = MainCanvas.lastTickTime;
				Audio.getInstance().send(self.playerId);
			}

			if (this.isIdle()) {
				this.moveTowardTarget();
			} else {
				this.setEnabled(false);
				this.updateAnimation();
				if (this.stance != 2) {
					this.updateIdle();
				}
			}

			// Orders run first in, first out: the head becomes current and is prepared before it
			// is removed from the queue.
			if (this.currentOrder == null && this.orders.size() > 0) {
				this.currentOrder = (UnitAi) this.orders.get(0);
				this.onOrderStart();
				this.prepareOrder();
				this.orders.removeAt(0);
			}

			if (this.currentOrder != null) {
				if (this.currentOrder.finished) {
					this.currentOrder = null;
				} else if (MathUtil.abs(this.x - this.originX) < this.arrivalDistance && MathUtil.abs(this.y - this.originY) < this.arrivalDistance) {
					this.onOrderTick();
					this.currentOrder.start();
				}
			}

			// When the unit is not blocking and neither its origin nor its spawn rectangle
			// collides, it snaps back to spawn with zero offsets. The return skips super.update
			// for that frame.
			if (!Character.isBlocking(this)
					&& !Character.collidesRect(this.originX, this.originY, this.frameWidth, this.frameHeight)
					&& !Character.collidesRect(this.spawnX, this.spawnY, this.frameWidth, this.frameHeight)) {
				this.originX = this.spawnX;
				this.originY = this.spawnY;
				this.x = this.originX;
				this.y = this.originY;
				this.offsetX = 0;
				this.offsetY = 0;
				if (this.stance != 4) {
					this.stance = 0;
				}
				return;
			}

			// While not riding and not in stance 2, the path state is cleared and the tile under
			// the offset position is applied.
			if (this.riding == 0 && this.stance != 2) {
				this.clearPathState();
				this.applyTile(MainCanvas.market.tileAt(this.x + this.offsetX, this.y + this.offsetY));
			}
		}

		super.update();
	}

	public final void performAction() {
		// Kind 2 takes priority over actionType, and an actionType other than 0, 1 or 2 does
		// nothing.
		if (this.kind == 2) {
			this.interactWithPlayer();
		} else if (this.actionType == 0) {
			this.openDefaultMenu();
		} else if (this.actionType == 1) {
			this.showPrompt(Strings.prompt1, true);
		} else if (this.actionType == 2) {
			this.showPrompt(Strings.prompt2, true);
		}
	}

	public final void releaseAction() {
		// The tap flag is cleared in both branches, but the handler is released only when it
		// accepts this unit.
		if (GameScreen.handler.accepts(this)) {
			MainCanvas.tapped = false;
			GameScreen.handler.release();
		} else {
			MainCanvas.tapped = false;
		}
	}

	public final void onSoftKey(int key) {
		// Keys go to the handler only when it accepts this unit and the market is not busy;
		// otherwise only key 2 acts, by running performAction.
		if (GameScreen.handler.accepts(this) && !MainCanvas.market.isBusy()) {
			GameScreen.handler.handleKey(key);
		} else if (key == 2) {
			this.performAction();
		}
	}
}
