package game5;

/**
 * Attack and effect driver for one boss action; each initX sets sprites, phaseEnd and stepRate for
 * a phase, and each updateX runs per frame until finish() is called once frame reaches phaseEnd
 * and its own projectile list has emptied.
 */
public final class BossStage extends Effect3 {
	private int mode;
	private int spawnIndex;
	private int savedX;
	private int savedY;
	private int[][] offsets2;
	private Actor target;
	private ObjectList2 bullets;
	private ObjectList2 particles;
	private int anchorX;
	private int anchorY;
	private int[] offsets5;
	private int angleStep;

	private void drawFrames() {
		// Follows the first group entry's actor so the ring is drawn around where that actor is
		// now; if it is gone the last position is kept.
		ItemData spawnEntry = ((ItemData) spareN2.get(0));
		if (spawnEntry != null) {
			Actor actor = Actor.find((int) spawnEntry.id, spawnEntry.type);
			if (actor != null) {
				posX = actor.x;
				posY = actor.y;
			}
		}
		for (int i = 0; i < offsets5.length; i++) {
			// Places effect 166 on an ellipse around the anchor: the cos term is doubled, so with
			// angleStep 100 and cos 1024 the X offset is 200 while the Y offset is at most 100.
			GameScreen2.addEffect((short) 166, 0,
				(((((MathUtil.cos(offsets5[i])
				* angleStep) << 1) / 1024) + posX)),
				((MathUtil.sin(offsets5[i])
				* angleStep) / 1024) + posY,
				side, owner);
		}
	}

	private void initIdle() {
		sprite = new TileImage(37, 31, 74);
		sprite3 = new TileImage(40, 63, 20);
		sprite4 = new TileImage(41, 40, 40);
		posY = player.y;
		GameScreen2.addEffect((short) 30, 0, posX, posY - (player.height/2), 1200,
			side, owner);
		curveTable = new int[] {
				-1, -1, -1, -1, 0, 0, 0, 0, 1, 1,
				1, 1, 2, 2, 2, 2, 3, 3, 3, 3,
				3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
				3, 2, 2, 2, 2, 1, 1, 1, 0, 0,
				0,
		};
		scale = 30;
	}

	private void initWalk() {
		sprite = new TileImage(5, 80, 50);
		sprite4 = new TileImage(41, 40, 40);
		sprite2 = new TileImage(43, 84, 110);
		offsets2 = new int[][] { { -40, -35 + player.bodyOffset }, { 20, -67 },
				{ 47, (-50 + player.bodyOffset) } };
		scale = 30;
		maxSpeed = 10;
		posY = player.y;
		GameScreen2.addEffect((short) 30, 0, posX, posY - (player.height/2), 1200,
			side, owner);
	}

	private void initHit() {
		sprite = new TileImage(58, 40, 27);
		sprite2 = new TileImage(57, 42, 50, 32, 38);
		sprite3 = new TileImage(61, 24, 30);
		// Only type 232 gets the extra aux sprite in this phase.
		if (animationId == 232)
			sprite4 = new TileImage(85, 34, 34, 28, 28);
		scale = 30;
		maxSpeed = 12;
	}

	private void initGuard2() {
		sprite = new TileImage(64, 50, 45);
		sprite2 = new TileImage(63, 71, 60, 50, 40);
		sprite3 = new TileImage(65, 59, 65);
		sprite4 = new TileImage(61, 24, 30);
		if (animationId == 234)
			sprite5 = new TileImage(85, 34, 34, 28, 28);
		scale = 30;
		maxSpeed = 26;
	}

	private void initCharge2() {
		sprite = new TileImage(64, 50, 45);
		sprite2 = new TileImage(63, 71, 60, 51, 43);
		sprite3 = new TileImage(86, 32, 79);
		sprite4 = new TileImage(61, 24, 30);
		GameScreen2.addEffect((short) 30, 0, posX, posY, 100,
			side, owner);
		scale = 20;
		maxSpeed = 26;
	}

	private void initLeap() {
		sprite = new TileImage(86, 32, 79);
		sprite2 = new TileImage(87, 35, 35, 28, 28);
		GameScreen2.addEffect((short) 30, 0, posX, posY, 100,
			side, owner);
		rotation = 5;
		// Facing 2 uses a slightly higher speed of 6 instead of 5.
		if (side == 2)
			rotation = 6;
		scale = 20;
		maxSpeed = 14;
	}

	private void initWait2() {
		scale = 6;
	}

	private void initDefend() {
		sprite = new TileImage(212, 33, 24);
		scale = 24;
	}
	
	private void initSpin2() {
		sprite = new TileImage(211, 35, 22);
		sprite2 = new TileImage(32, 45, 45, 34, 34);
		sprite3 = new TileImage(160, 9, 14);
		scale = 20;
		maxSpeed = 16;
	}

	private void initShoot() {
		sprite = new TileImage(211, 35, 22);
		GameScreen2.addEffect((short) 30, 0, posX, posY, 300,
			side, owner);
		scale = 20;
		maxSpeed = 16;
	}

	private void initDash2() {
		sprite = new TileImage(20, 10, 10);
		// Facing 0 moves the effect left and pushes back with -48; other facings mirror both.
		if (side == 0) {
			posX -= 25;
			knockback = -48;
		} else {
			posX += 25;
			knockback = 48;
		}
		posY += 7;
		// anchorX keeps the shifted start so later frames can measure from it.
		anchorX = posX;
		scale = 20;
	}

	private void initRetreat() {
		sprite = new TileImage(20, 10, 10);
		if (side == 0) {
			posX -= 5;
		} else {
			posX += 5;
		}
		posY += 7;
		scale = 25;
		maxSpeed = 14;
	}

	private void initFall() {
		sprite = new TileImage(209, 32, 46);
		if (side == 0) {
			posX -= 10;
		} else {
			posX += 10;
		}
		posY -= 5;
		pose = 2;
		velocityY = -3;
		scale = 4;
	}

	private void initSummon2() {
		// Clears the target id before firing; this reads target.posY, so target must already be
		// set.
		targetId = -1;
		sprite = new TileImage(208, 50, 57);
		sprite2 = new TileImage(144, 37, 55);
		maxSpeed = 14;
		posY = player.y;
		boundY = target.y;
		if (player.controller != null)
			player.controller.setMode((byte) 1);
		computeScale(boundX - posX, boundY - posY, null);
	}

	private void initStrike() {
		sprite = new TileImage(207, 14, 14);
		maxSpeed = 14;
		if (side == 0) {
			posX -= 5;
		} else {
			posX += 5;
		}
		posY -= 20;
		// Picks a side at random and offsets the aim 6 units toward it; mode records which side
		// was chosen.
		if (MathUtil.randomInt(2) == 0) {
			mode = 0;
			boundX += 6;
		} else {
			mode = 1;
			boundX -= 6;
		}
		if (!checkTarget(2))
			boundY = (target.y - (target.height / 2));
		boundY += 14;
		computeScale(boundX - posX, boundY - posY, null);
	}

	private void initThrow() {
		sprite = new TileImage(205, 20, 20);
		sprite2 = new TileImage(206, 20, 20);
		maxSpeed = 18;
		if (side == 0) {
			posX -= 10;
		} else {
			posX += 10;
		}
		posY -= 10;
		int dx = boundX - posX;
		int dy = boundY - posY;
		int angle = MathUtil.angleBetween(dx, dy);
		computeScale(dx, dy, null);
		rotation = getDelay(angle);
	}

	private void initStart() {
		side = (byte) player.direction;
		if (animationId == 185 || animationId == 217)
			sprite = new TileImage(280, 50, 74, 2);
		else
			sprite = new TileImage(165, 27, 50);
		sprite2 = new TileImage(167, 78, 22);
		sprite3 = new TileImage(16, 55, 55);
		sprite4 = new TileImage(17, 55, 55);
		sprite5 = new TileImage(8, 40, 47, 40, 47);
		scale = 30;
		maxSpeed = 12;
		if (animationId == 283) {
			sprite = new TileImage(421, 50, 74, 2);
			sprite3 = new TileImage(409, 4);
		}
		// The start offset is mirrored for facing 2: +15 instead of -15, with the anchor 73 units
		// left of the original position instead of 5.
		int offset = -15;
		savedX = player.x;
		savedY = player.y;
		anchorX = posX - 5;
		anchorY = player.y - 22;
		player.heightOffset = 0;
		if (side == 2) {
			offset = 15;
			anchorX = posX - 73;
		}
		// player.posX and posY are saved before the effect is shifted so they can be restored
		// later.
		posX += offset;
		posY -= 5;
	}

	private void initCast2() {
		scale = 24;
		maxSpeed = 12;
		sprite = new TileImage(8, 40, 47, 40, 47);
	}

	private void updateProjectiles2() {
		// One group entry is consumed every third frame, so a group of 5 entries needs frames 0 to
		// 12 to spawn all of them.
		if (target != null && (tickCount % 3) == 0) {
			if (spawnIndex < spareN2.size()) {
				ItemData spawnEntry = (ItemData) spareN2
						.get(spawnIndex);
				spawnIndex++;
				if (spawnEntry != null) {
					Actor actor = Actor.find((int) spawnEntry.id, spawnEntry.type);
					if (actor != null) {
						int multi = (player.x < actor.x) ? 2 : 0;
						int range = (side == 0) ? (-12) : (12);
						int twin = 0;
						if (animationId == 37) {
							twin = 2;
						}
						GameScreen2.addEffect((short) 13, twin, player.x + range,
							(player.y - player.heightOffset
							- ((player.height / 3) << 1) + 10),
							actor.x,
							actor.y, (byte) multi, owner);
					}
				}
			}
		}
		// The phase only ends once every particle has aged out, so frames past phaseEnd keep
		// running until the list is empty.
		if (tickCount >= scale) {
			if (bullets.size() == 0) {
				finish();
			}
		} else {
			if (animationId == 37) {
				if ((tickCount % 2) == 0) {
					Particle particle = new Particle(
						posX + MathUtil.randomOffset((15)),
						posY + MathUtil.randomOffset((20)));
					bullets.add(particle);
				}
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Particle particle = (Particle) bullets.get(i);
			particle.age++;
			// Particles live 3 frames; the index is stepped back after removal so the element
			// shifted into this slot is not skipped.
			if (particle.age >= 3) {
				bullets.remove(particle);
				i--;
			}
		}
	}

	private void updateEntrance() {
		if (tickCount == 1) {
			int shift = (15);
			if (side == 0)
				shift = (-shift);
			GameScreen2.addEffect((short) 30, 0,
				posX + shift, posY - (player.height/2), 300,
				side, owner);
		}
		if (tickCount == 8 && player != null) {
			int shift = (27);
			if (side == 0)
				shift = (-shift);
			if (animationId == 47 || animationId == 48) {
				int variant = 0;
				if (animationId == 48)
					variant = 1;
				if (!checkTarget(2))
					GameScreen2.addEffect((short) 37, variant,
						posX + shift, posY - (player.height/2),
						target.x,
						target.y, side, owner);
			}
		}
		if (tickCount >= scale) {
			// hitLock is cleared only at the end of the phase, after the spawns at frames 1 and 8.
			player.hitLock = 0;
			finish();
		}
	}

	private void updateExit() {
		// While the target holds, the player is locked in pose 2 and pushed by knockback each
		// frame; both are released at phaseEnd.
		if (!checkTarget(1)) {
			player.inputLocked = true;
			player.pose = 2;
			player.knockback = knockback;
		}
		if (tickCount >= scale) {
			if (!checkTarget(1)) {
				player.inputLocked = false;
				player.pose = 0;
			}
			GameScreen2.addEffect((short) 86, 0,
				posX + (side == 0 ? 20 : -20), posY,
				side, owner);
			GameScreen2.addEffect((short) 9, 0,
				boundX, boundY + 25,
				side, owner);
			finish();
		}
	}

	private void updateLunge() {
		if (tickCount < 2) {
			// Gives a short pull-back before the jump: shiftX is -3 at frame 0 and 0 at frame 1,
			// then eases back from 3 after frame 5.
			shiftX = -3 + tickCount * 3;
		}
		if (tickCount == 4) {
			// Only the local player's move is reported through MoveSender, so remote copies are
			// not sent twice.
			if (!checkTarget(1) && player == GameScreen2.gameData) {
				int fromX = posX;
				int toX = boundX;
				int fromY = posY;
				int toY = boundY + sprite.frameHeight / 2;
				if (player == GameScreen2.gameData) {
					// This compares the start point with itself, so the distance is always 0 and
					// the player is always placed at the target before the stepped move below.
					if (Actor.distance(fromX, fromY, fromX, fromY) <= 30) {
						player.x = toX;
						player.y = toY;
					}
					int span;
					if ((span = MathUtil.abs(fromX - toX)) < MathUtil.abs(fromY - toY)) {
						span = MathUtil.abs(fromY - toY);
					}
					int steps;
					// At least one step so the division below never divides by zero; a span of 45
					// gives 2 steps, a span of 10 gives 1.
					if ((steps = span / 20) == 0) {
						steps = 1;
					}
					int stepX = (toX - fromX) / steps;
					// stepY is computed from the X delta, not the Y delta; the final assignment
					// after the loop still lands the player exactly on toY.
					int stepY = (toX - fromX) / steps;
					// Report the move in steps of about 20 units
					for (int i = 0; i < steps; i++) {
						player.x += stepX;
						player.y += stepY;
						Camera2.getInstance().sendPosition((short) player.x, (short) player.y);
					}
					// Integer division leaves a remainder, so the exact target is set and sent
					// once more after the steps.
					player.x = toX;
					player.y = toY;
					Camera2.getInstance().sendPosition((short) player.x, (short) player.y);
				} else {
					player.x = toX;
					player.y = toY;
				}
			}
			shiftX = 0;
			// The effect itself jumps to the target at frame 4 whether or not the player moved.
			posX = boundX;
			posY = boundY;
		}
		if (tickCount > 5) {
			shiftX = 3 - ((tickCount - 5) * 3);
		}
		if (tickCount >= scale) {
			if (!checkTarget(1)) {
				player.inputLocked = false;
				if (player.controller != null)
					player.controller.setMode((byte) 0);
			}
			if (!checkTarget(2)) {
				GameScreen2.addEffect(
					(short) 9,
					0,
					target.x,
					target.y + 25,
					side, owner);
			}
			GameScreen2.addEffect((short) 86, 0, 
					posX + (side == 0 ? -10 : 10),
					posY - 25, side, owner);
			finish();
		}
	}

	private void updateArrows() {
		for (int i = 0; i < bullets.size(); i++) {
			Projectile arrow = ((Projectile) bullets.get(i));
			arrow.update();
			if (arrow.age >= arrow.scale) {
				bullets.remove(arrow);
				GameScreen2.addEffect((short) 1, 0, arrow.x,
					arrow.y, side, owner);
				i--;
			}
		}
		// Three shots per phase at frames 10, 13 and 15, each re-aimed at the target with up to 8
		// units of vertical jitter.
		if (tickCount == 10 || tickCount == 13 || tickCount == 15) {
			if (!checkTarget(2)) {
				boundX = target.x;
				boundY = target.y
							- (target.height / 2) + MathUtil.randomOffset((8));
			}
			updateDirection();
			if (!checkTarget(1))
				player.direction = side;
			int dx = boundX - posX;
			int dy = boundY - posY;
			int angle = MathUtil.angleBetween(dx, dy);
			Projectile bullet = computeScale(dx, dy, new Projectile());
			bullet.frame = getDelay(angle);
			bullets.add(bullet);
			GameScreen2.addEffect((short) 3, 0, posX, posY, side, owner);
			GameScreen2.addEffect((short) 93, 2, posX, posY, side, owner);
		}
		if (tickCount >= scale) {
			if (bullets.size() == 0)
				finish();
		}
	}

	private void updateVolley() {
		for (int i = 0; i < bullets.size(); i++) {
			Projectile arrow = ((Projectile) bullets.get(i));
			arrow.update();
			if (arrow.age >= arrow.scale) {
				GameScreen2.addEffect((short) 81, 0, arrow.x,
					arrow.y,
					side, owner);
				GameScreen2.addEffect((short) 1, 0, arrow.x,
					arrow.y,
					side, owner);
				bullets.remove(arrow);
				i--;
			}
		}
		// Frames 9 and 19 fire two arrows; the second starts 10 units higher, and posY stays
		// raised until the next shot resets it.
		if (tickCount == 4 || tickCount == 9 || tickCount == 14 || tickCount == 19) {
			if (!checkTarget(3)) {
				boundX = target.x;
				boundY = target.y - (target.height / 2)
							+ MathUtil.randomOffset((8));
				posY = player.y - (player.height/2) - 6;
				if (side == 0)
					posX = player.x - 22;
				else
					posX = player.x + 22;
			}
			GameScreen2.addEffect((short) 3, 0, posX, posY, side, owner);
			updateDirection();
			if (!checkTarget(1))
				player.direction = side;
			int count = 1;
			if (tickCount == 9 || tickCount == 19)
				count = 2;

			for (int j = 0; j < count; j++) {
				// The shift applies only when j is 1, so a single-shot frame never moves the
				// origin.
				if (j == 1)
					posY -= 10;
				int dx = boundX - posX;
				int dy = boundY - posY;
				int angle = MathUtil.angleBetween(dx, dy);
				Projectile bullet = computeScale(dx, dy, new Projectile());
				bullet.frame = getDelay(angle);
				bullets.add(bullet);
			}
		}
		if (tickCount >= scale) {
			if (bullets.size() == 0)
				finish();
		}
	}

	private void updateBurst2() {
		if (tickCount == 10) {
			if (!checkTarget(2)) {
				GameScreen2.addEffect((short) 108, 1, target.x,
					(target.y - (target.height/2)), side, owner);
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Projectile bullet = (Projectile) bullets.get(i);
			bullet.update();
			if (bullet.age >= bullet.scale) {
				bullets.remove(bullet);
				i--;
			}
		}
		// Fires on frames 6, 9, 12, 15 and 18, each a fan of 6 to 9 bullets.
		if (tickCount > 4 && (tickCount % 3) == 0 && tickCount <= 19) {
			GameScreen2.addEffect((short) 3, 0, posX, posY, side, owner);
			int count = MathUtil.randomRange(6, 9);
			for (int i = 0; i < count; i++) {
				Projectile bullet = new Projectile();
				// World coordinates are kept at ten times screen units to give sub-unit motion.
				bullet.x = (posX * (10));
				bullet.y = (posY * (10));
				bullet.vx = ((maxSpeed * (10)) * scaleFactor)
							+ MathUtil.randomOffset((7));
				// Spreads bullets evenly around zero in steps of 13: for count 6 velY runs from
				// -39 to 26.
				bullet.vy = -(count * (13)) / 2 + i * (13);
				bullet.frame = (0);
				bullet.scale = (16);
				bullet.dir = side;
				bullets.add(bullet);
			}
			shake((5), 5, 10, true);
		}
		if (tickCount >= scale) {
			if (bullets.size() == 0)
				finish();
		}
	}

	private void updateFinish() {
		if (tickCount == 3) {
			GameScreen2.addEffect((short) 3, 0, posX, posY, side, owner);
		}
		if (tickCount == scale - 2) {
			GameScreen2.addEffect((short) 1, 0,
				boundX + MathUtil.randomOffset((12)),
				boundY + MathUtil.randomOffset((12)),
				side, owner);
			GameScreen2.addEffect((short) 93, 1,
				boundX + MathUtil.randomOffset((12)),
				boundY + MathUtil.randomOffset((12)),
				side, owner);
		}
		if (tickCount >= scale) {
			GameScreen2.addEffect((short) 1, 0,
				boundX + MathUtil.randomOffset((12)),
				boundY + MathUtil.randomOffset((12)),
				side, owner);
			GameScreen2.addEffect((short) 93, 1,
				boundX + MathUtil.randomOffset((12)),
				boundY + MathUtil.randomOffset((12)),
				side, owner);
			finish();
		}
	}

	private void updateHeal() {
		if (tickCount == 1)
			GameScreen2.addEffect((short) 5, 0, posX, posY, side, owner);
		if (tickCount >= scale) {
			GameScreen2.addEffect((short) 1, 0, 
				boundX + MathUtil.randomOffset((12)),
				boundY
				+ MathUtil.randomOffset((12)), side, owner);
			if (animationId == 64) {
				GameScreen2.addEffect((short) 12, 1, 
					boundX
					+ MathUtil.randomOffset((12)), boundY
					+ MathUtil.randomOffset((12)), side, owner);
			} else if (animationId == 66) {
				// Only type 66 applies a hit here; type 64 shows a different effect instead.
				applyHandling(1, target);
				GameScreen2.addEffect((short) 4, 2,
					(boundX + MathUtil.randomOffset((12))),
						boundY + MathUtil.randomOffset((12)),
					side, owner);
			}
			GameScreen2.addEffect((short) 93, 2,
				boundX + MathUtil.randomOffset((12)),
				boundY + MathUtil.randomOffset((12)), side, owner);
			finish();
		}
	}

	private void updateHits() {
		// Frames 0 and 1 are skipped so the projectiles fired during init are not advanced on
		// their first frame.
		if (tickCount <= 1)
			return;

		for (int i = 0; i < bullets.size(); i++) {
			Projectile attack = ((Projectile) bullets.get(i));
			attack.update();
			if (attack.age >= attack.scale) {
				applyHandling(1, target);
				int variant = 0;
				if (animationId == 9)
					GameScreen2.addEffect((short) 3, 0, boundX, boundY, side, owner);
				else if (animationId == 53) {
					GameScreen2.addEffect((short) 38, 1, boundX, boundY, side, owner);
					variant = 1;
				} else if (animationId == 163) {
					shake((5), 5, 10, true);
					GameScreen2.addEffect((short) 42, 0, boundX, boundY, side, owner);
					variant = 1;
				}
				GameScreen2.addEffect((short) 6, variant, 
						boundX, boundY, side, owner);
				GameScreen2.addEffect((short) 93, 1,boundX, boundY, side, owner);
				bullets.remove(attack);
				i--;
			}
		}
		// Unlike the other updates this ends as soon as the list is empty, regardless of phaseEnd.
		if (bullets.size() == 0)
			finish();
	}

	private void updateWave() {
		if (tickCount == 12 || tickCount == 22) {
			posY = posY + 5;
			Projectile bullet = (computeScale(boundX - posX, boundY - posY, new Projectile()));
			// The second shot is marked with angle 1 so its impact uses the larger effect branch
			// below.
			if (tickCount == 22)
				bullet.frame = (1);
			bullets.add(bullet);
		}
		if (animationId == 222 || animationId == 312) {
			for (int i = 0; i < particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				particle.age++;
				// Trail particles advance one sprite frame every 2 ticks and are dropped after the
				// last frame of auxSprite.
				if ((particle.age / 2) >= sprite4.frameCount) {
					particles.removeAt(i);
					i--;
				}

			}
		}
		if (tickCount > 1) {
			for (int i = 0; i < bullets.size(); i++) {
				Projectile bullet = (Projectile) bullets.get(i);
				// Trails are not added while paused, so the trail list cannot grow while bullets
				// are frozen.
				if ((animationId == 222 || animationId == 312) && !GameScreen.lowGraphics) {
					Particle trail = new Particle(bullet.x,
						bullet.y);
					particles.add(trail);
				}
				bullet.update();
				// This uses a strict comparison, so wave bullets live one frame longer than
				// bullets in the other updates.
				if (bullet.age > bullet.scale) {
					applyHandling(1, target);
					int variant = 1;
					if (animationId == 190) {
						variant = 2;
					} else if (animationId == 222 || animationId == 312) {
						variant = 3;
					}
					shake((5), 5, 10, true);
					if (bullet.frame == 1) {
						int effectId = 2;
						if (animationId == 190 || animationId == 222 || animationId == 312) {
							effectId = 8;
							GameScreen2.addEffect((short) 108, 3, boundX, boundY,
								side, owner);
						}
						GameScreen2.addEffect((short) 54, effectId, boundX, boundY,
								side, owner);
					} else if (!GameScreen.lowGraphics) {
						if (animationId == 222)
							GameScreen2.addEffect((short) 139, 0, boundX, boundY,
								side, owner);
						if (animationId == 312)
							GameScreen2.addEffect((short) 139, 1,
								target.x, target.y,
								side, owner);
					}
					GameScreen2.addEffect((short) 42, 0, boundX, boundY, side, owner);
					GameScreen2.addEffect((short) 6, variant, boundX, boundY, side, owner);
					GameScreen2.addEffect((short) 108, 8, boundX, boundY, side, owner);
					bullets.remove(bullet);
					i--;
				}
			}
		}
		if (tickCount >= scale) {
			if (bullets.size() == 0)
				finish();
		}
	}

	private void updateGuard() {
		if (tickCount == 10) {
			if (!checkTarget(2)) {
				Projectile bullet = ((computeScale(target.x - posX,
					target.y - posY, new Projectile())));
				bullets.add(bullet);
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Projectile bullet = (Projectile) bullets.get(i);
			// Bullets are advanced before the end check so the last one can expire in the same
			// frame that phaseEnd is reached.
			bullet.update();
			if (bullet.age >= bullet.scale) {
				bullets.remove(bullet);
				i--;
			}
		}
		if (tickCount >= scale) {
			if (bullets.size() == 0) {
				if (!checkTarget(2)) {
					GameScreen2.addEffect((short) 8, 0, target.x,
						target.y - (target.height / 2),
						side, owner);
					GameScreen2.addEffect((short) 93, 1, target.x,
						target.y - (target.height / 2),
						side, owner);
				}
				finish();
			}
		}
	}

	private void updateRain() {
		// The player is shown only from frame 2 to 16; outside that window it is hidden even when
		// checkTarget(1) holds.
		if (tickCount >= 2 && tickCount <= 16) {
			if (!checkTarget(1))
				player.hidden = false;
		} else {
			player.hidden = true;
		}
		if (tickCount == 14) {
			if (!checkTarget(2)) {
				Projectile bullet = (computeScale(target.x - posX, target.y
							- posY, new Projectile()));
				bullets.add(bullet);
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Projectile bullet = (Projectile) bullets.get(i);
			bullet.update();
			if (bullet.age >= bullet.scale) {
				bullets.remove(bullet);
				i--;
			}
		}
		if (tickCount >= scale) {
			if (bullets.size() == 0) {
				if (!checkTarget(2)) {
					GameScreen2.addEffect((short) 41,0, target.x,
						target.y - (target.height / 2),
						side, owner);
					GameScreen2.addEffect((short) 8, 0,target.x,
						target.y - (target.height / 2),
						side, owner);
				}
				finish();
			}
		}
	}

	private void updateSwarm() {
		if (tickCount >= 2 && tickCount <= 16) {
			if (!checkTarget(1))
				player.hidden = false;
		} else {
			player.hidden = true;
		}
		// From frame 24 to 34 each frame has a 3 in 4 chance to drop 1 to 3 strikes spread up to
		// 25 units around the target.
		if (tickCount >= 24 && tickCount <= 34) {
			if (!checkTarget(2)
						&& MathUtil.randomInt(4) != 0) {
				int count = MathUtil.randomRange(1, 3);
				for (int i = 0; i < count; i++) {
					int shift = MathUtil.randomSpread(0,
						25);
					GameScreen2.addEffect((short) 90, 1,
						shift + target.x,
						target.y - 10,
						side, owner);
				}
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Projectile bullet = (Projectile) bullets.get(i);
			bullet.update();
			if (bullet.age >= bullet.scale) {
				bullets.remove(bullet);
				i--;
			}
		}
		if (tickCount == 10 || tickCount == 16) {
			if (!checkTarget(3)) {
				// The arc aims 60 units above the target and ends 70 above it, starting at the
				// player's mid-height.
				Projectile arrow = computeScaleInto(
					(target.x - posX),
						(target.y - (60)) - posY, new Projectile(),
					posX, player.y - (player.height/2),
					target.x,
					target.y - (70));
				arrow.frame = (1);
				bullets.add(arrow);
			}
		}
		if (tickCount >= scale) {
			if (bullets.size() == 0) {
				if (!checkTarget(2)) {
					shake((5), 5, 10, true);
					GameScreen2.addEffect((short) 41,
						0,
						target.x,
						target.y
							- (target.height / 2), side, owner);
					GameScreen2.addEffect((short) 8, 0,
						target.x,
						target.y
							- (target.height / 2), side, owner);
					GameScreen2.addEffect((short) 108, 8,
						target.x,
						target.y
							- (target.height / 2), side, owner);
				}
				finish();
			}
		}
	}
}
