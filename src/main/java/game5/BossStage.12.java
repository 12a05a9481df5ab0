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
		SpawnEntry spawnEntry = ((SpawnEntry) group.get(0));
		if (spawnEntry != null) {
			Actor actor = Actor.findActor((int) spawnEntry.kind, spawnEntry.id);
			if (actor != null) {
				posX = actor.posX;
				posY = actor.posY;
			}
		}
		for (int i = 0; i < offsets5.length; i++) {
			// Places effect 166 on an ellipse around the anchor: the cos term is doubled, so with
			// angleStep 100 and cos 1024 the X offset is 200 while the Y offset is at most 100.
			sender.spawn((short) 166, 0,
				(((((MathUtil.cos(offsets5[i])
				* angleStep) << 1) / 1024) + posX)),
				((MathUtil.sin(offsets5[i])
				* angleStep) / 1024) + posY,
				facing, camera);
		}
	}

	private void initIdle() {
		mainSprite = new Sprite(37, 31, 74);
		bodySprite = new Sprite(40, 63, 20);
		auxSprite = new Sprite(41, 40, 40);
		posY = player.posY;
		sender.spawn((short) 30, 0, posX, posY - (player.height/2), 1200,
			facing, camera);
		frameTable = new int[] {
				-1, -1, -1, -1, 0, 0, 0, 0, 1, 1,
				1, 1, 2, 2, 2, 2, 3, 3, 3, 3,
				3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
				3, 2, 2, 2, 2, 1, 1, 1, 0, 0,
				0,
		};
		phaseEnd = 30;
	}

	private void initWalk() {
		mainSprite = new Sprite(5, 80, 50);
		auxSprite = new Sprite(41, 40, 40);
		subSprite = new Sprite(43, 84, 110);
		offsets2 = new int[][] { { -40, -35 + player.bodyOffset }, { 20, -67 },
				{ 47, (-50 + player.bodyOffset) } };
		phaseEnd = 30;
		stepRate = 10;
		posY = player.posY;
		sender.spawn((short) 30, 0, posX, posY - (player.height/2), 1200,
			facing, camera);
	}

	private void initHit() {
		mainSprite = new Sprite(58, 40, 27);
		subSprite = new Sprite(57, 42, 50, 32, 38);
		bodySprite = new Sprite(61, 24, 30);
		// Only type 232 gets the extra aux sprite in this phase.
		if (typeId == 232)
			auxSprite = new Sprite(85, 34, 34, 28, 28);
		phaseEnd = 30;
		stepRate = 12;
	}

	private void initGuard2() {
		mainSprite = new Sprite(64, 50, 45);
		subSprite = new Sprite(63, 71, 60, 50, 40);
		bodySprite = new Sprite(65, 59, 65);
		auxSprite = new Sprite(61, 24, 30);
		if (typeId == 234)
			fxSprite = new Sprite(85, 34, 34, 28, 28);
		phaseEnd = 30;
		stepRate = 26;
	}

	private void initCharge2() {
		mainSprite = new Sprite(64, 50, 45);
		subSprite = new Sprite(63, 71, 60, 51, 43);
		bodySprite = new Sprite(86, 32, 79);
		auxSprite = new Sprite(61, 24, 30);
		sender.spawn((short) 30, 0, posX, posY, 100,
			facing, camera);
		phaseEnd = 20;
		stepRate = 26;
	}

	private void initLeap() {
		mainSprite = new Sprite(86, 32, 79);
		subSprite = new Sprite(87, 35, 35, 28, 28);
		sender.spawn((short) 30, 0, posX, posY, 100,
			facing, camera);
		speed = 5;
		// Facing 2 uses a slightly higher speed of 6 instead of 5.
		if (facing == 2)
			speed = 6;
		phaseEnd = 20;
		stepRate = 14;
	}

	private void initWait2() {
		phaseEnd = 6;
	}

	private void initDefend() {
		mainSprite = new Sprite(212, 33, 24);
		phaseEnd = 24;
	}
	
	private void initSpin2() {
		mainSprite = new Sprite(211, 35, 22);
		subSprite = new Sprite(32, 45, 45, 34, 34);
		bodySprite = new Sprite(160, 9, 14);
		phaseEnd = 20;
		stepRate = 16;
	}

	private void initShoot() {
		mainSprite = new Sprite(211, 35, 22);
		sender.spawn((short) 30, 0, posX, posY, 300,
			facing, camera);
		phaseEnd = 20;
		stepRate = 16;
	}

	private void initDash2() {
		mainSprite = new Sprite(20, 10, 10);
		// Facing 0 moves the effect left and pushes back with -48; other facings mirror both.
		if (facing == 0) {
			posX -= 25;
			knockback = -48;
		} else {
			posX += 25;
			knockback = 48;
		}
		posY += 7;
		// anchorX keeps the shifted start so later frames can measure from it.
		anchorX = posX;
		phaseEnd = 20;
	}

	private void initRetreat() {
		mainSprite = new Sprite(20, 10, 10);
		if (facing == 0) {
			posX -= 5;
		} else {
			posX += 5;
		}
		posY += 7;
		phaseEnd = 25;
		stepRate = 14;
	}

	private void initFall() {
		mainSprite = new Sprite(209, 32, 46);
		if (facing == 0) {
			posX -= 10;
		} else {
			posX += 10;
		}
		posY -= 5;
		pose = 2;
		velocityY = -3;
		phaseEnd = 4;
	}

	private void initSummon2() {
		// Clears the target id before firing; this reads target.posY, so target must already be
		// set.
		targetId = -1;
		mainSprite = new Sprite(208, 50, 57);
		subSprite = new Sprite(144, 37, 55);
		stepRate = 14;
		posY = player.posY;
		targetY = target.posY;
		if (player.guard != null)
			player.guard.set((byte) 1);
		fire(targetX - posX, targetY - posY, null);
	}

	private void initStrike() {
		mainSprite = new Sprite(207, 14, 14);
		stepRate = 14;
		if (facing == 0) {
			posX -= 5;
		} else {
			posX += 5;
		}
		posY -= 20;
		// Picks a side at random and offsets the aim 6 units toward it; mode records which side
		// was chosen.
		if (MathUtil.randomInt(2) == 0) {
			mode = 0;
			targetX += 6;
		} else {
			mode = 1;
			targetX -= 6;
		}
		if (!checkTarget(2))
			targetY = (target.posY - (target.height / 2));
		targetY += 14;
		fire(targetX - posX, targetY - posY, null);
	}

	private void initThrow() {
		mainSprite = new Sprite(205, 20, 20);
		subSprite = new Sprite(206, 20, 20);
		stepRate = 18;
		if (facing == 0) {
			posX -= 10;
		} else {
			posX += 10;
		}
		posY -= 10;
		int dx = targetX - posX;
		int dy = targetY - posY;
		int angle = MathUtil.angleBetween(dx, dy);
		fire(dx, dy, null);
		speed = toVelocity(angle);
	}

	private void initStart() {
		facing = (byte) player.faceDir;
		if (typeId == 185 || typeId == 217)
			mainSprite = new Sprite(280, 50, 74, 2);
		else
			mainSprite = new Sprite(165, 27, 50);
		subSprite = new Sprite(167, 78, 22);
		bodySprite = new Sprite(16, 55, 55);
		auxSprite = new Sprite(17, 55, 55);
		fxSprite = new Sprite(8, 40, 47, 40, 47);
		phaseEnd = 30;
		stepRate = 12;
		if (typeId == 283) {
			mainSprite = new Sprite(421, 50, 74, 2);
			bodySprite = new Sprite(409, 4);
		}
		// The start offset is mirrored for facing 2: +15 instead of -15, with the anchor 73 units
		// left of the original position instead of 5.
		int offset = -15;
		savedX = player.posX;
		savedY = player.posY;
		anchorX = posX - 5;
		anchorY = player.posY - 22;
		player.lift = 0;
		if (facing == 2) {
			offset = 15;
			anchorX = posX - 73;
		}
		// player.posX and posY are saved before the effect is shifted so they can be restored
		// later.
		posX += offset;
		posY -= 5;
	}

	private void initCast2() {
		phaseEnd = 24;
		stepRate = 12;
		mainSprite = new Sprite(8, 40, 47, 40, 47);
	}

	private void updateProjectiles2() {
		// One group entry is consumed every third frame, so a group of 5 entries needs frames 0 to
		// 12 to spawn all of them.
		if (target != null && (frame % 3) == 0) {
			if (spawnIndex < group.size()) {
				SpawnEntry spawnEntry = (SpawnEntry) group
						.get(spawnIndex);
				spawnIndex++;
				if (spawnEntry != null) {
					Actor actor = Actor.findActor((int) spawnEntry.kind, spawnEntry.id);
					if (actor != null) {
						int multi = (player.posX < actor.posX) ? 2 : 0;
						int range = (facing == 0) ? (-12) : (12);
						int twin = 0;
						if (typeId == 37) {
							twin = 2;
						}
						sender.spawn((short) 13, twin, player.posX + range,
							(player.posY - player.lift
							- ((player.height / 3) << 1) + 10),
							actor.startFrame,
							actor.endFrame, (byte) multi, camera);
					}
				}
			}
		}
		// The phase only ends once every particle has aged out, so frames past phaseEnd keep
		// running until the list is empty.
		if (frame >= phaseEnd) {
			if (bullets.size() == 0) {
				finish();
			}
		} else {
			if (typeId == 37) {
				if ((frame % 2) == 0) {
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
		if (frame == 1) {
			int shift = (15);
			if (facing == 0)
				shift = (-shift);
			sender.spawn((short) 30, 0,
				posX + shift, posY - (player.height/2), 300,
				facing, camera);
		}
		if (frame == 8 && player != null) {
			int shift = (27);
			if (facing == 0)
				shift = (-shift);
			if (typeId == 47 || typeId == 48) {
				int variant = 0;
				if (typeId == 48)
					variant = 1;
				if (!checkTarget(2))
					sender.spawn((short) 37, variant,
						posX + shift, posY - (player.height/2),
						target.startFrame,
						target.endFrame, facing, camera);
			}
		}
		if (frame >= phaseEnd) {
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
			player.pushX = knockback;
		}
		if (frame >= phaseEnd) {
			if (!checkTarget(1)) {
				player.inputLocked = false;
				player.pose = 0;
			}
			sender.spawn((short) 86, 0,
				posX + (facing == 0 ? 20 : -20), posY,
				facing, camera);
			sender.spawn((short) 9, 0,
				targetX, targetY + 25,
				facing, camera);
			finish();
		}
	}

	private void updateLunge() {
		if (frame < 2) {
			// Gives a short pull-back before the jump: shiftX is -3 at frame 0 and 0 at frame 1,
			// then eases back from 3 after frame 5.
			shiftX = -3 + frame * 3;
		}
		if (frame == 4) {
			// Only the local player's move is reported through MoveSender, so remote copies are
			// not sent twice.
			if (!checkTarget(1) && player == sender.localPlayer) {
				int fromX = posX;
				int toX = targetX;
				int fromY = posY;
				int toY = targetY + mainSprite.frameHeight / 2;
				if (player == sender.localPlayer) {
					// This compares the start point with itself, so the distance is always 0 and
					// the player is always placed at the target before the stepped move below.
					if (Actor.distance(fromX, fromY, fromX, fromY) <= 30) {
						player.posX = toX;
						player.posY = toY;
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
						player.posX += stepX;
						player.posY += stepY;
						MoveSender.getInstance().sendPosition((short) player.posX, (short) player.posY);
					}
					// Integer division leaves a remainder, so the exact target is set and sent
					// once more after the steps.
					player.posX = toX;
					player.posY = toY;
					MoveSender.getInstance().sendPosition((short) player.posX, (short) player.posY);
				} else {
					player.posX = toX;
					player.posY = toY;
				}
			}
			shiftX = 0;
			// The effect itself jumps to the target at frame 4 whether or not the player moved.
			posX = targetX;
			posY = targetY;
		}
		if (frame > 5) {
			shiftX = 3 - ((frame - 5) * 3);
		}
		if (frame >= phaseEnd) {
			if (!checkTarget(1)) {
				player.inputLocked = false;
				if (player.guard != null)
					player.guard.set((byte) 0);
			}
			if (!checkTarget(2)) {
				sender.spawn(
					(short) 9,
					0,
					target.posX,
					target.posY + 25,
					facing, camera);
			}
			sender.spawn((short) 86, 0, 
					posX + (facing == 0 ? -10 : 10),
					posY - 25, facing, camera);
			finish();
		}
	}

	private void updateArrows() {
		for (int i = 0; i < bullets.size(); i++) {
			Projectile arrow = ((Projectile) bullets.get(i));
			arrow.update();
			if (arrow.age >= arrow.lifetime) {
				bullets.remove(arrow);
				sender.spawn((short) 1, 0, arrow.drawX,
					arrow.drawY, facing, camera);
				i--;
			}
		}
		// Three shots per phase at frames 10, 13 and 15, each re-aimed at the target with up to 8
		// units of vertical jitter.
		if (frame == 10 || frame == 13 || frame == 15) {
			if (!checkTarget(2)) {
				targetX = target.posX;
				targetY = target.posY
							- (target.height / 2) + MathUtil.randomOffset((8));
			}
			resetTargeting();
			if (!checkTarget(1))
				player.lastDir = facing;
			int dx = targetX - posX;
			int dy = targetY - posY;
			int angle = MathUtil.angleBetween(dx, dy);
			Projectile bullet = fire(dx, dy, new Projectile());
			bullet.angle = toVelocity(angle);
			bullets.add(bullet);
			sender.spawn((short) 3, 0, posX, posY, facing, camera);
			sender.spawn((short) 93, 2, posX, posY, facing, camera);
		}
		if (frame >= phaseEnd) {
			if (bullets.size() == 0)
				finish();
		}
	}

	private void updateVolley() {
		for (int i = 0; i < bullets.size(); i++) {
			Projectile arrow = ((Projectile) bullets.get(i));
			arrow.update();
			if (arrow.age >= arrow.lifetime) {
				sender.spawn((short) 81, 0, arrow.drawX,
					arrow.drawY,
					facing, camera);
				sender.spawn((short) 1, 0, arrow.drawX,
					arrow.drawY,
					facing, camera);
				bullets.remove(arrow);
				i--;
			}
		}
		// Frames 9 and 19 fire two arrows; the second starts 10 units higher, and posY stays
		// raised until the next shot resets it.
		if (frame == 4 || frame == 9 || frame == 14 || frame == 19) {
			if (!checkTarget(3)) {
				targetX = target.posX;
				targetY = target.posY - (target.height / 2)
							+ MathUtil.randomOffset((8));
				posY = player.posY - (player.height/2) - 6;
				if (facing == 0)
					posX = player.posX - 22;
				else
					posX = player.posX + 22;
			}
			sender.spawn((short) 3, 0, posX, posY, facing, camera);
			resetTargeting();
			if (!checkTarget(1))
				player.lastDir = facing;
			int count = 1;
			if (frame == 9 || frame == 19)
				count = 2;

			for (int j = 0; j < count; j++) {
				// The shift applies only when j is 1, so a single-shot frame never moves the
				// origin.
				if (j == 1)
					posY -= 10;
				int dx = targetX - posX;
				int dy = targetY - posY;
				int angle = MathUtil.angleBetween(dx, dy);
				Projectile bullet = fire(dx, dy, new Projectile());
				bullet.angle = toVelocity(angle);
				bullets.add(bullet);
			}
		}
		if (frame >= phaseEnd) {
			if (bullets.size() == 0)
				finish();
		}
	}

	private void updateBurst2() {
		if (frame == 10) {
			if (!checkTarget(2)) {
				sender.spawn((short) 108, 1, target.posX,
					(target.posY - (target.height/2)), facing, camera);
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Projectile bullet = (Projectile) bullets.get(i);
			bullet.update();
			if (bullet.age >= bullet.lifetime) {
				bullets.remove(bullet);
				i--;
			}
		}
		// Fires on frames 6, 9, 12, 15 and 18, each a fan of 6 to 9 bullets.
		if (frame > 4 && (frame % 3) == 0 && frame <= 19) {
			sender.spawn((short) 3, 0, posX, posY, facing, camera);
			int count = MathUtil.randomRange(6, 9);
			for (int i = 0; i < count; i++) {
				Projectile bullet = new Projectile();
				// World coordinates are kept at ten times screen units to give sub-unit motion.
				bullet.worldX = (posX * (10));
				bullet.worldY = (posY * (10));
				bullet.velX = ((stepRate * (10)) * scaleFactor)
							+ MathUtil.randomOffset((7));
				// Spreads bullets evenly around zero in steps of 13: for count 6 velY runs from
				// -39 to 26.
				bullet.velY = -(count * (13)) / 2 + i * (13);
				bullet.angle = (0);
				bullet.lifetime = (16);
				bullet.direction = facing;
				bullets.add(bullet);
			}
			shake((5), 5, 10, true);
		}
		if (frame >= phaseEnd) {
			if (bullets.size() == 0)
				finish();
		}
	}

	private void updateFinish() {
		if (frame == 3) {
			sender.spawn((short) 3, 0, posX, posY, facing, camera);
		}
		if (frame == phaseEnd - 2) {
			sender.spawn((short) 1, 0,
				targetX + MathUtil.randomOffset((12)),
				targetY + MathUtil.randomOffset((12)),
				facing, camera);
			sender.spawn((short) 93, 1,
				targetX + MathUtil.randomOffset((12)),
				targetY + MathUtil.randomOffset((12)),
				facing, camera);
		}
		if (frame >= phaseEnd) {
			sender.spawn((short) 1, 0,
				targetX + MathUtil.randomOffset((12)),
				targetY + MathUtil.randomOffset((12)),
				facing, camera);
			sender.spawn((short) 93, 1,
				targetX + MathUtil.randomOffset((12)),
				targetY + MathUtil.randomOffset((12)),
				facing, camera);
			finish();
		}
	}

	private void updateHeal() {
		if (frame == 1)
			sender.spawn((short) 5, 0, posX, posY, facing, camera);
		if (frame >= phaseEnd) {
			sender.spawn((short) 1, 0, 
				targetX + MathUtil.randomOffset((12)),
				targetY
				+ MathUtil.randomOffset((12)), facing, camera);
			if (typeId == 64) {
				sender.spawn((short) 12, 1, 
					targetX
					+ MathUtil.randomOffset((12)), targetY
					+ MathUtil.randomOffset((12)), facing, camera);
			} else if (typeId == 66) {
				// Only type 66 applies a hit here; type 64 shows a different effect instead.
				hitTarget(1, target);
				sender.spawn((short) 4, 2,
					(targetX + MathUtil.randomOffset((12))),
						targetY + MathUtil.randomOffset((12)),
					facing, camera);
			}
			sender.spawn((short) 93, 2,
				targetX + MathUtil.randomOffset((12)),
				targetY + MathUtil.randomOffset((12)), facing, camera);
			finish();
		}
	}

	private void updateHits() {
		// Frames 0 and 1 are skipped so the projectiles fired during init are not advanced on
		// their first frame.
		if (frame <= 1)
			return;

		for (int i = 0; i < bullets.size(); i++) {
			Projectile attack = ((Projectile) bullets.get(i));
			attack.update();
			if (attack.age >= attack.lifetime) {
				hitTarget(1, target);
				int variant = 0;
				if (typeId == 9)
					sender.spawn((short) 3, 0, targetX, targetY, facing, camera);
				else if (typeId == 53) {
					sender.spawn((short) 38, 1, targetX, targetY, facing, camera);
					variant = 1;
				} else if (typeId == 163) {
					shake((5), 5, 10, true);
					sender.spawn((short) 42, 0, targetX, targetY, facing, camera);
					variant = 1;
				}
				sender.spawn((short) 6, variant, 
						targetX, targetY, facing, camera);
				sender.spawn((short) 93, 1,targetX, targetY, facing, camera);
				bullets.remove(attack);
				i--;
			}
		}
		// Unlike the other updates this ends as soon as the list is empty, regardless of phaseEnd.
		if (bullets.size() == 0)
			finish();
	}

	private void updateWave() {
		if (frame == 12 || frame == 22) {
			posY = posY + 5;
			Projectile bullet = (fire(targetX - posX, targetY - posY, new Projectile()));
			// The second shot is marked with angle 1 so its impact uses the larger effect branch
			// below.
			if (frame == 22)
				bullet.angle = (1);
			bullets.add(bullet);
		}
		if (typeId == 222 || typeId == 312) {
			for (int i = 0; i < particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				particle.age++;
				// Trail particles advance one sprite frame every 2 ticks and are dropped after the
				// last frame of auxSprite.
				if ((particle.age / 2) >= auxSprite.frameCount) {
					particles.removeAt(i);
					i--;
				}

			}
		}
		if (frame > 1) {
			for (int i = 0; i < bullets.size(); i++) {
				Projectile bullet = (Projectile) bullets.get(i);
				// Trails are not added while paused, so the trail list cannot grow while bullets
				// are frozen.
				if ((typeId == 222 || typeId == 312) && !game.paused) {
					Particle trail = new Particle(bullet.worldX,
						bullet.worldY);
					particles.add(trail);
				}
				bullet.update();
				// This uses a strict comparison, so wave bullets live one frame longer than
				// bullets in the other updates.
				if (bullet.age > bullet.lifetime) {
					hitTarget(1, target);
					int variant = 1;
					if (typeId == 190) {
						variant = 2;
					} else if (typeId == 222 || typeId == 312) {
						variant = 3;
					}
					shake((5), 5, 10, true);
					if (bullet.angle == 1) {
						int effectId = 2;
						if (typeId == 190 || typeId == 222 || typeId == 312) {
							effectId = 8;
							sender.spawn((short) 108, 3, targetX, targetY,
								facing, camera);
						}
						sender.spawn((short) 54, effectId, targetX, targetY,
								facing, camera);
					} else if (!game.paused) {
						if (typeId == 222)
							sender.spawn((short) 139, 0, targetX, targetY,
								facing, camera);
						if (typeId == 312)
							sender.spawn((short) 139, 1,
								target.posX, target.posY,
								facing, camera);
					}
					sender.spawn((short) 42, 0, targetX, targetY, facing, camera);
					sender.spawn((short) 6, variant, targetX, targetY, facing, camera);
					sender.spawn((short) 108, 8, targetX, targetY, facing, camera);
					bullets.remove(bullet);
					i--;
				}
			}
		}
		if (frame >= phaseEnd) {
			if (bullets.size() == 0)
				finish();
		}
	}

	private void updateGuard() {
		if (frame == 10) {
			if (!checkTarget(2)) {
				Projectile bullet = ((fire(target.posX - posX,
					target.posY - posY, new Projectile())));
				bullets.add(bullet);
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Projectile bullet = (Projectile) bullets.get(i);
			// Bullets are advanced before the end check so the last one can expire in the same
			// frame that phaseEnd is reached.
			bullet.update();
			if (bullet.age >= bullet.lifetime) {
				bullets.remove(bullet);
				i--;
			}
		}
		if (frame >= phaseEnd) {
			if (bullets.size() == 0) {
				if (!checkTarget(2)) {
					sender.spawn((short) 8, 0, target.posX,
						target.posY - (target.height / 2),
						facing, camera);
					sender.spawn((short) 93, 1, target.posX,
						target.posY - (target.height / 2),
						facing, camera);
				}
				finish();
			}
		}
	}

	private void updateRain() {
		// The player is shown only from frame 2 to 16; outside that window it is hidden even when
		// checkTarget(1) holds.
		if (frame >= 2 && frame <= 16) {
			if (!checkTarget(1))
				player.hidden = false;
		} else {
			player.hidden = true;
		}
		if (frame == 14) {
			if (!checkTarget(2)) {
				Projectile bullet = (fire(target.posX - posX, target.posY
							- posY, new Projectile()));
				bullets.add(bullet);
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Projectile bullet = (Projectile) bullets.get(i);
			bullet.update();
			if (bullet.age >= bullet.lifetime) {
				bullets.remove(bullet);
				i--;
			}
		}
		if (frame >= phaseEnd) {
			if (bullets.size() == 0) {
				if (!checkTarget(2)) {
					sender.spawn((short) 41,0, target.posX,
						target.posY - (target.height / 2),
						facing, camera);
					sender.spawn((short) 8, 0,target.posX,
						target.posY - (target.height / 2),
						facing, camera);
				}
				finish();
			}
		}
	}

	private void updateSwarm() {
		if (frame >= 2 && frame <= 16) {
			if (!checkTarget(1))
				player.hidden = false;
		} else {
			player.hidden = true;
		}
		// From frame 24 to 34 each frame has a 3 in 4 chance to drop 1 to 3 strikes spread up to
		// 25 units around the target.
		if (frame >= 24 && frame <= 34) {
			if (!checkTarget(2)
						&& MathUtil.randomInt(4) != 0) {
				int count = MathUtil.randomRange(1, 3);
				for (int i = 0; i < count; i++) {
					int shift = MathUtil.randomSpread(0,
						25);
					sender.spawn((short) 90, 1,
						shift + target.posX,
						target.posY - 10,
						facing, camera);
				}
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			Projectile bullet = (Projectile) bullets.get(i);
			bullet.update();
			if (bullet.age >= bullet.lifetime) {
				bullets.remove(bullet);
				i--;
			}
		}
		if (frame == 10 || frame == 16) {
			if (!checkTarget(3)) {
				// The arc aims 60 units above the target and ends 70 above it, starting at the
				// player's mid-height.
				Projectile arrow = setupArc(
					(target.posX - posX),
						(target.posY - (60)) - posY, new Projectile(),
					posX, player.posY - (player.height/2),
					target.posX,
					target.posY - (70));
				arrow.angle = (1);
				bullets.add(arrow);
			}
		}
		if (frame >= phaseEnd) {
			if (bullets.size() == 0) {
				if (!checkTarget(2)) {
					shake((5), 5, 10, true);
					sender.spawn((short) 41,
						0,
						target.posX,
						target.posY
							- (target.height / 2), facing, camera);
					sender.spawn((short) 8, 0,
						target.posX,
						target.posY
							- (target.height / 2), facing, camera);
					sender.spawn((short) 108, 8,
						target.posX,
						target.posY
							- (target.height / 2), facing, camera);
				}
				finish();
			}
		}
	}
}
