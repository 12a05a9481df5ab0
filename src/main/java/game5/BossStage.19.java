package game5;

public final class BossStage extends Effect3 {

	private Actor target;
	private ObjectList2 bullets;
	private ObjectList2 particles;

	private int spawnIndex;

	private int anchorX;
	private int anchorY;

	private int savedX;
	private int savedY;

	private void updateIntro3() {
		// The intro also ends early once checkTarget(1) holds, and it returns so no jitter is set
		// after finish().
		if (tickCount >= scale || checkTarget(1)) {
			finish();
			return;
		}
		if (tickCount < 6) {
			// Jitter ramps 0, 40 ... 200 over ticks 0 to 5, holds at 480 while input is locked,
			// then falls 360, 240, 120, 0 over ticks 14 to 17.
			player.shakeX = tickCount * 40;
		}
		if (tickCount >= 6 && tickCount <= 12) {
			player.shakeX = 480;
			player.inputLocked = true;
		}
		if (tickCount == 13) {
			player.inputLocked = false;
			// On tick 13 the player is released and placed at the strike point in the same tick.
			player.x = boundX;
			player.y = boundY;
		}
		if (tickCount > 13 && tickCount < 18) {
			player.shakeX = (17 - tickCount) * 120;
		}
		if (tickCount >= 18) {
			player.shakeX = 0;
		}
		if (tickCount == 18) {
			shake(2, 6, 10, false);
			GameScreen2.addEffect((short) 65, 0, player.x, player.y + 22, side, owner);
			GameScreen2.addEffect((short) 59, 0, player.x + MathUtil.randomOffset(10), player.y, side, owner);
			GameScreen2.addEffect((short) 59, 0, player.x + MathUtil.randomOffset(10), player.y, side, owner);
		}
	}

	private void updateSpawnPhase() {
		if (tickCount == 15) {
			final Particle effect = new Particle(boundX, boundY);
			bullets.add(effect);
		}
		// The phase ends on elapsed game time, not on tick. finish() does not return here, so the
		// rest of this tick still runs.
		if (GameScreen.lastTimeMillis - source >= timer) {
			finish();
		}
		if (tickCount == 17) {
			final Particle effect = new Particle(boundX, boundY);
			effect.state = 2;
			bullets.add(effect);
		}
		// Before tick 25, particles at stage 2 or 4 advance by 2 on ticks 19 and 21. From tick 26
		// every particle advances one frame per tick; tick 25 changes nothing because the outer
		// test needs tick > 25.
		if ((tickCount == 19) || (tickCount == 21) || (tickCount > 25)) {
			for (int i = 0; i < bullets.size(); i++) {
				final Particle effect = (Particle) bullets.get(i);

				if (tickCount >= 25) {
					effect.frame++;
				} else if ((effect.state == 2) || (effect.state == 4)) {
					effect.state += 2;
				}
			}
			// This return is the last statement of the method, so it has no effect.
			return;
		}
	}

	private void updateWalkPhase() {
		int i, j, k;
		if (tickCount >= scale || checkTarget(1)) {
			shake(10, 5, 10, true);

			for (i = 0; i < bullets.size(); i++) {
				final Particle effect = (Particle) bullets.get(i);

				j = 0;
				if (animationId == 185) {
					j = 1;
				}
				GameScreen2.addEffect((short) 64, j, effect.x, effect.y, side, owner);
				applyHandling(1, effect.target);
			}
			finish();
			return;
		}
		// step is 0 until tick 6, so anchorX only drifts during ticks 7 to 14. Ticks 7 to 13 give
		// 7 moves of 8 = 56 units; at tick 14 step is reset to 0 only after the add.
		anchorX += step;
		if (tickCount == 6) {
			step = 8;
			if (side == 0) {
				step = -8;
			}
			player.dx = step;
		}
		if (tickCount == 10 && animationId == 217 && !GameScreen.lowGraphics) {
			GameScreen2.addEffect((short) 137, 0, player.x, player.y + 10, side, owner);
		}
		if (tickCount == 12) {
			player.inputLocked = true;
		}
		if (tickCount == 14) {
			step = 0;
			player.dx = step;
			player.inputLocked = true;
		}
		if (tickCount == 20) {
			for (k = 0; k < spareN2.size(); k++) {
				final ItemData drop = (ItemData) spareN2.get(k);

				if (drop == null) {
					continue;
				}
				final Actor actor = Actor.find((int) drop.id, drop.type);

				if (actor == null) {
					continue;
				}
				GameScreen2.addEffect((short) 108, 1, actor.x, actor.y - actor.height / 2, side, owner);
				GameScreen2.addEffect((short) 24, 0, actor.x, actor.y, actor.frame, actor.state, (byte) 0, null);
			}
		}
		// From tick 16, one group member is taken every third tick, at ticks 18, 21, 24 and so on.
		// spawnIndex advances even when the entry is null or its actor is missing, so each entry
		// is tried only once.
		if (tickCount >= 16 && tickCount % 3 == 0 && spawnIndex < spareN2.size()) {
			final ItemData drop = (ItemData) spareN2.get(spawnIndex++);
			Actor actor;

			if (drop != null && (actor = Actor.find((int) drop.id, drop.type)) != null) {
				final Particle effect = new Particle(actor.x, actor.y - actor.height / 2);

				effect.target = actor;
				bullets.add(effect);
			}
		}
		for (i = 0; i < bullets.size(); i++) {
			final Particle effect = (Particle) bullets.get(i);

			effect.frame++;
			// Each marker follows its actor every tick; target is always set when the marker is
			// created in this phase.
			effect.x = effect.target.x;
			effect.y = effect.target.y - effect.target.height / 2;
		}
		// At tick 24 the player snaps back to the saved spot facing the other way. baseX/baseY
		// become the launch point, offset 15 toward the new facing and 5 up. anchorX sits 15 left
		// of the player, or 63 left when facing 2.
		if (tickCount == 24) {
			toggleDirection();
			player.facing = side;
			player.x = savedX;
			player.y = savedY;
			posX = player.x;
			posY = player.y - player.height / 2;
			anchorX = posX - 15;
			anchorY = player.y - 22;
			k = -15;
			if (side == 2) {
				k = 15;
				anchorX = posX - 63;
			}
			posX += k;
			posY -= 5;
		}
		if (tickCount == 26) {
			player.inputLocked = false;
		}
	}

	private void updateShotPhase() {
		int i, j, k;
		if (tickCount >= scale || checkTarget(1)) {
			shake(10, 5, 10, true);
			for (i = 0; i < bullets.size(); i++) {
				final Projectile projectile = (Projectile) bullets.get(i);
				GameScreen2.addEffect((short) 64, 2, projectile.x, projectile.y - projectile.target.height / 2, side, owner);
				applyHandling(1, projectile.target);
			}
			finish();
			return;
		}
		anchorX += step;
		if (tickCount == 6) {
			step = 8;
			if (side == 0) {
				step = -8;
			}
			player.dx = step;
		}
		if (tickCount == 10 && !GameScreen.lowGraphics) {
			GameScreen2.addEffect((short) 137, 1, player.x, player.y + 10, side, owner);
		}
		if (tickCount == 12) {
			player.inputLocked = true;
		}
		if (tickCount == 14) {
			step = 0;
			player.dx = step;
			player.inputLocked = true;
		}
		if (tickCount == 20) {
			for (k = 0; k < spareN2.size(); k++) {
				final ItemData drop = (ItemData) spareN2.get(k);

				if (drop == null) {
					continue;
				}
				final Actor actor = Actor.find((int) drop.id, drop.type);

				if (actor == null) {
					continue;
				}
				GameScreen2.addEffect((short) 108, 1, actor.x, actor.y - actor.height / 2, side, owner);
			}
		}
		// Same every-third-tick pacing as the walk phase, but starting at tick 12 because the
		// check begins at tick 10.
		if (tickCount >= 10 && tickCount % 3 == 0 && spawnIndex < spareN2.size()) {
			final ItemData drop = (ItemData) spareN2.get(spawnIndex++);
			Actor actor;

			if (drop != null && (actor = Actor.find((int) drop.id, drop.type)) != null) {
				final Projectile projectile = new Projectile();
				j = posY;
				// The launch height is the player's feet when checkTarget(1) is false, and the
				// stored baseY otherwise.
				if (!checkTarget(1)) {
					j = player.y;
				}
				final Projectile shot = computeScaleInto(actor.x - posX, actor.y - j, projectile, posX, j, actor.x, actor.y);

				shot.target = actor;
				bullets.add(shot);
			}
		}
		for (i = 0; i < bullets.size(); i++) {
			final Projectile projectile = (Projectile) bullets.get(i);

			projectile.update();
			// Exactly at lifetime the projectile lands: one hit is applied and it is pinned to the
			// target's position with zero velocity so later advance() calls leave it there.
			if (projectile.age == projectile.scale) {
				applyHandling(1, projectile.target);
				projectile.vx = 0;
				projectile.vy = 0;
				projectile.x = projectile.target.x;
				projectile.y = projectile.target.y;
			}
			// After landing the target shakes every tick, and a -1 effect is applied on each of
			// the three ticks from lifetime+1 to lifetime+3. These projectiles are never removed
			// in this phase; the list is only cleared by finish().
			if (projectile.age > projectile.scale) {
				projectile.target.shakeX = MathUtil.randomRange(20, 30);
				if (projectile.age < projectile.scale + 4) {
					applyHandling(-1, projectile.target);
				}
			}
		}
		if (tickCount == 24) {
			toggleDirection();
			player.facing = side;
			player.x = savedX;
			player.y = savedY;
			posX = player.x;
			posY = player.y - player.height / 2;
			anchorX = posX - 15;
			anchorY = player.y - 22;
			k = -15;
			if (side == 2) {
				k = 15;
				anchorX = posX - 63;
			}
			posX += k;
			posY -= 5;
		}
		if (tickCount == 26) {
			player.inputLocked = false;
		}
	}

	private void toggleDirection() {
		side = (byte) (side == 2 ? 0 : 2);
	}

	private void shake(int n, int i1, int i2, boolean flag) {
		// With flag false the shake always rolls. With flag true it only rolls when checkTarget(1)
		// is false and the player is the local one. The && binds tighter than ||, so the condition
		// reads !flag || (!checkTarget(1) && local).
		if (!flag || !checkTarget(1) && (player == GameScreen2.gameData)) {
			// A 1-in-n chance per call, e.g. n = 5 shakes on about a fifth of calls, with a
			// strength drawn from i1..i2.
			if (MathUtil.randomInt(n) == 0) {
				GameState.shakeTicks = MathUtil.randomRange(i1, i2);
			}
		}
	}

	private void updateBurst3() {
		int i, j, k;
		if (tickCount == 15) {
			for (k = 0; k < spareN2.size(); k++) {
				final ItemData drop = (ItemData) spareN2.get(k);

				if (drop == null) {
					continue;
				}
				final Actor actor = Actor.find((int) drop.id, drop.type);

				if (actor == null) {
					continue;
				}
				GameScreen2.addEffect((short) 24, 0, actor.x, actor.y, actor.frame, actor.state, (byte) 0, null);
			}
		}
		if (tickCount > 20 && tickCount % 3 == 0 && spawnIndex < spareN2.size()) {
			final ItemData drop = (ItemData) spareN2.get(spawnIndex++);
			Actor actor;

			if (drop != null && (actor = Actor.find((int) drop.id, drop.type)) != null) {
				final Projectile projectile = new Projectile();
				j = posY;
				if (!checkTarget(1)) {
					j = player.y;
				}
				final Projectile shot = computeScaleInto(actor.x - posX, actor.y - j, projectile, posX, j, actor.x, actor.y);

				shot.target = actor;
				bullets.add(shot);
			}
		}
		for (i = 0; i < bullets.size(); i++) {
			final Projectile projectile = (Projectile) bullets.get(i);

			projectile.update();
			if (projectile.age == projectile.scale) {
				applyHandling(1, projectile.target);
				projectile.vx = 0;
				projectile.vy = 0;
				projectile.x = projectile.target.x;
				projectile.y = projectile.target.y;
			}
			if (projectile.age > projectile.scale) {
				projectile.target.shakeX = MathUtil.randomRange(20, 30);
				if (projectile.age < projectile.scale + 4) {
					applyHandling(-1, projectile.target);
				}
				if (projectile.age >= projectile.scale + 8) {
					// Removing the current element shifts later ones down, so i is stepped back to
					// avoid skipping the next projectile; hits stay listed for 8 ticks past
					// lifetime before removal.
					bullets.remove(projectile);
					i--;
				}
			}
		}
		if (tickCount >= scale) {
			finish();
		}
	}

	private void updateHitEffects() {
		int i;
		if (tickCount == 15) {
			for (i = 0; i < spareN2.size(); i++) {
				final ItemData drop = (ItemData) spareN2.get(i);

				if (drop == null) {
					continue;
				}
				final Actor actor = Actor.find((int) drop.id, drop.type);

				if (actor == null) {
					continue;
				}
				GameScreen2.addEffect((short) 24, 0, actor.x, actor.y, actor.frame, actor.state, (byte) 0, null);
			}
		}
		if (tickCount == 23) {
			for (i = 0; i < spareN2.size(); i++) {
				final ItemData drop = (ItemData) spareN2.get(i);

				if (drop == null) {
					continue;
				}
				final Actor actor = Actor.find((int) drop.id, drop.type);

				if (actor == null) {
					continue;
				}
				GameScreen2.addEffect((short) 11, 0, actor.x, actor.y - actor.height / 2, side, owner);
				applyHandling(0, actor);
			}
		}
		if (tickCount >= scale) {
			finish();
		}
	}

	private void updateAimPhase() {
		int i;
		if (tickCount == 1 || tickCount == 5 || tickCount == 10) {
			i = 20;
			if (side == 0) {
				i = -20;
			}
			applyHandling(0, target);
			if (!checkTarget(2)) {
				GameScreen2.addEffect((short) 35, 0, target.x, target.y - target.height / 2, side, owner);
			}
			if (!checkTarget(1)) {
				GameScreen2.addEffect((short) 72, tickCount == 5 ? 2 : 1, posX + i, player.y - player.height / 2, side, owner);
			}
		}
		if (tickCount >= scale) {
			finish();
		}
	}

	private void updateBlobs() {
		int i;
		for (i = 0; i < bullets.size(); i++) {
			final Projectile projectile = (Projectile) bullets.get(i);

			projectile.update();
			if (projectile.age >= projectile.scale) {
				GameScreen2.addEffect((short) 93, 0, projectile.x, projectile.y, side, owner);
				GameScreen2.addEffect((short) 8, 0, projectile.x, projectile.y, side, owner);
				// Removal shifts the list left; the i-- keeps the loop from skipping the element
				// that moved into this slot.
				bullets.remove(projectile);
				i--;
			}
		}
		if (tickCount == 3 || tickCount == 11) {
			if (!checkTarget(2)) {
				for (i = 0; i < 2; i++) {
					final Projectile projectile = new Projectile(posX, posY);
					final Projectile shot = computeScale(target.x - posX, target.y - target.height / 2 - posY, projectile);

					shot.frame = MathUtil.randomInt(3);
					shot.dir = side;
					bullets.add(shot);
				}
			}
		}
		// Like the shot sequence, finishing waits for all blobs to land.
		if (tickCount >= scale && bullets.size() == 0) {
			finish();
		}
	}

	private void updateShotSequence() {
		int i;
		for (i = 0; i < bullets.size(); i++) {
			final Projectile projectile = (Projectile) bullets.get(i);

			projectile.update();
			if (projectile.age >= projectile.scale) {
				GameScreen2.addEffect((short) 8, 0, projectile.x, projectile.y, side, owner);
				GameScreen2.addEffect((short) 108, 4, projectile.x, projectile.y, side, owner);
				// The continue skips trail spawning for a projectile that has just been removed
				// and already burst.
				bullets.remove(projectile);
				i--;
				continue;
			}
			if (animationId == 135) {
				final Particle effect = new Particle(projectile.x, projectile.y);
				particles.add(effect);
			}
		}
		for (i = 0; i < particles.size(); i++) {
			final Particle effect = (Particle) particles.get(i);

			effect.frame++;
			if (effect.frame >= 4) {
				particles.remove(effect);
				i--;
			}
		}
		if (tickCount >= 10 && tickCount <= 13 && !checkTarget(1)) {
			// Shift binds looser than minus, so this is (tick - 9) * 8: 8, 16, 24, 32 over ticks
			// 10 to 13.
			player.shakeX = tickCount - 9 << 3;
		}
		if (tickCount >= 14 && tickCount <= 16 && !checkTarget(1)) {
			player.shakeX = 32;
		}
		if (tickCount >= 17 && tickCount <= 20 && !checkTarget(1)) {
			// This is (20 - tick) * 8: 24, 16, 8, 0 over ticks 17 to 20, mirroring the rise.
			player.shakeX = 20 - tickCount << 3;
		}
		if (tickCount == 3 || tickCount == 6) {
			if (!checkTarget(2)) {
				for (i = 0; i < 2; i++) {
					final Projectile projectile = new Projectile(posX, posY);
					final Projectile shot = computeScale(target.x - posX, target.y - target.height / 2 - posY, projectile);

					shot.frame = MathUtil.randomInt(3);
					shot.dir = side;
					if (animationId == 135) {
						shot.duration = 1;
					}
					bullets.add(shot);
				}
			}
		}
		if (tickCount == 15) {
			if (!checkTarget(3)) {
				final Projectile projectile = new Projectile(posX, posY);
				// The projectile starts at the player's raised height (baseY minus jitter, 32 at
				// tick 15), and the aim vector is measured from that raised point.
				final Projectile shot = computeScaleInto(target.x - posX, target.y - target.height / 2 - (posY - player.shakeX), projectile, posX, posY - player.shakeX, target.x, target.y - target.height / 2);
				shot.duration = 1;
				shot.frame = MathUtil.randomInt(4);
				shot.dir = side;
				bullets.add(shot);
			}
		}
		// The phase waits until every projectile has burst, so it can outlast duration.
		if (tickCount >= scale && bullets.size() == 0) {
			if (!checkTarget(1)) {
				player.shakeX = 0;
			}
			finish();
		}
	}

	private void updateFlightPhase() {
		int i;
		// Input is locked during ticks 0 to 4 and 11 to 15, covering the teleport to the target at
		// tick 2 and the return at tick 12.
		if (tickCount <= 4 || tickCount >= 11 && tickCount <= 15) {
			if (!checkTarget(1)) {
				player.inputLocked = true;
			}
		} else if (!checkTarget(1)) {
			player.inputLocked = false;
		}
		if (tickCount == 2) {
			if (!checkTarget(3)) {
				i = target.x - 20;
				if (side == 0) {
					i = target.x + 20;
				}
				player.x = i;
				player.y = target.y;
			}
		}
		if (tickCount == 12) {
			if (!checkTarget(1)) {
				player.x = posX;
				player.y = posY;
			}
		}
		if (target != null && target.height > 0 && (tickCount == 6 || tickCount == 9)) {
			if (!checkTarget(2)) {
				GameScreen2.addEffect((short) 1, 0, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), side, owner);
				GameScreen2.addEffect((short) 93, 2, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), side, owner);
			}
		}
		if (tickCount >= scale) {
			if (!checkTarget(1)) {
				player.x = posX;
				player.y = posY;
			}
			finish();
		}
	}

	private void updateDescentPhase() {
		int i;
		if (tickCount <= 4 || tickCount >= 8 && tickCount <= 13 || tickCount == 19) {
			if (!checkTarget(1)) {
				player.inputLocked = true;
			}
		} else if (!checkTarget(1)) {
			player.inputLocked = false;
		}
		if (tickCount == 2) {
			if (!checkTarget(3)) {
				i = target.x - 20;
				if (side == 0) {
					i = target.x + 20;
				}
				player.x = i;
				player.y = target.y;
				player.facing = side;
			}
		}
		if (tickCount == 12) {
			if (!checkTarget(3)) {
				i = target.x + 20;
				if (side == 0) {
					i = target.x - 20;
				}
				player.x = i;
				player.y = target.y;
				// The second approach comes from the far side, so facing is the reverse of
				// direction.
				player.direction = side == 0 ? 2 : 0;
			}
		}
		if (tickCount == 19) {
			if (!checkTarget(1)) {
				player.x = posX;
				player.y = posY;
				player.facing = side;
			}
		}
		if (target != null && target.height > 0 && (tickCount == 4 || tickCount == 6 || tickCount == 14 || tickCount == 16)) {
			if (!checkTarget(3)) {
				if (player.height > 0) {
					i = 25;
					if (player.facing == 0) {
						i = -25;
					}
					// Shift binds looser than division: (height / 3) * 2, e.g. height 60 gives 40
					// above the feet.
					GameScreen2.addEffect((short) 36, 0, player.x + i, player.y - player.shakeX - (player.height / 3 << 1) + 10, side, owner);
				}
				if (animationId == 137) {
					GameScreen2.addEffect((short) 1, 0, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), side, owner);
				} else {
					GameScreen2.addEffect((short) 4, 0, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3) - 10, side, owner);
					shake(5, 5, 10, true);
				}
			}
		}
		if (tickCount >= scale) {
			if (!checkTarget(1)) {
				player.x = posX;
				player.y = posY;
				player.facing = side;
				player.inputLocked = false;
			}
			finish();
		}
	}

	private void updateAlertPhase() {
		int i;
		if (tickCount == 1) {
			if (!checkTarget(1)) {
				for (i = 0; i < GameScreen2.players.size(); i++) {
					final Actor actor = (Actor) GameScreen2.players.get(i);

					// Only actors in state 0 within 60 units of the player are affected.
					if (actor.state != 0 || Actor.distance(actor.x, actor.y, player.x, player.y) > 60) {
						continue;
					}
					applyHandling(-1, actor);
					GameScreen2.addEffect((short) 3, 0, actor.x, actor.y - actor.height / 2, side, owner);
				}
			}
		}
		if (tickCount >= scale) {
			finish();
		}
	}

	private void updateChargePhase() {
		if (tickCount >= scale) {
			finish();
			return;
		}
		if (tickCount == 15) {
			boundX = target.x;
			boundY = target.y - target.height / 2;
			posY -= 6;
			if (side == 0) {
				posX -= 30;
			} else {
				posX += 30;
			}
			// Signed per-tick steps toward the strike point: 12 horizontally and 2 vertically;
			// prepareStrike() reads them.
			if (boundX > posX) {
				step = 12;
			} else {
				step = -12;
			}
			if (boundY > posY) {
				stepY = 2;
			} else {
				stepY = -2;
			}
			prepareStrike();
			GameScreen2.addEffect((short) 57, 0, posX, posY, side, owner);
			shake(5, 5, 10, true);
		}
		if (tickCount > 15 && tickCount < scale && animationId == 225 && !GameScreen.lowGraphics) {
			GameScreen2.addEffect((short) 140, 0, posX, posY + 40, side, owner);
		}
		// && binds tighter than ||: animation 225 hits at duration-16, and every other animation
		// hits at duration-10.
		if (animationId != 225 && tickCount == scale - 10 || animationId == 225 && tickCount == scale - 16) {
			applyHandling(2, target);
			if (!checkTarget(2)) {
				GameScreen2.addEffect((short) 4, 2, target.x + MathUtil.randomOffset(12), target.y - target.height / 2 + MathUtil.randomOffset(12), side, owner);
				GameScreen2.addEffect((short) 108, 7, target.x, target.y - target.height / 2, side, owner);
			}
		}
	}

	private void updateSwoopPhase() {
		int i, j;
		if (tickCount >= scale) {
			player.inputLocked = false;
			finish();
			return;
		}
		if (tickCount == 15) {
			boundX = target.x;
			boundY = target.y - target.height / 2;
			posY -= 6;
			if (side == 0) {
				posX -= 30;
			} else {
				posX += 30;
			}
			if (boundX > posX) {
				step = 12;
			} else {
				step = -12;
			}
			if (boundY > posY) {
				stepY = 2;
			} else {
				stepY = -2;
			}
			prepareStrike();
			GameScreen2.addEffect((short) 168, 2, posX, posY, side, owner);
			shake(5, 5, 10, true);
		}
		if (tickCount > 15 && tickCount < scale && !GameScreen.lowGraphics) {
			GameScreen2.addEffect((short) 167, 0, posX, posY + 40, side, owner);
		}
		// Both checks can match, so this swoop applies two hits, at duration-16 and duration-10.
		if (tickCount == scale - 10 || tickCount == scale - 16) {
			applyHandling(2, target);
			if (!checkTarget(2)) {
				GameScreen2.addEffect((short) 4, 2, target.x + MathUtil.randomOffset(12), target.y - target.height / 2 + MathUtil.randomOffset(12), side, owner);
				GameScreen2.addEffect((short) 108, 7, target.x, target.y - target.height / 2, side, owner);
			}
		}
		// Ticks 3 to 5 only. Velocity changes by 1 per axis per tick, capped at ±4. The projectile
		// stops once it is within tolerance on both axes. bullets must hold at least one
		// projectile by then.
		if (tickCount > 2 && tickCount < 6) {
			// Steer the first projectile toward its target point, one unit of speed per tick
			final Projectile projectile = (Projectile) bullets.get(0);
			if (projectile.x < projectile.boundX) {
				if (projectile.vx < 4) {
					projectile.vx++;
				}
			} else if (projectile.vx > -4) {
				projectile.vx--;
			}
			if (projectile.y < projectile.boundY) {
				if (projectile.vy < 4) {
					projectile.vy++;
				}
			} else if (projectile.vy > -4) {
				projectile.vy--;
			}
			j = projectile.boundX - projectile.x;
			i = projectile.boundY - projectile.y;
			// With tolerance 0 the strict < is never true, so the projectile never stops this way.
			if (MathUtil.abs(j) < projectile.duration && MathUtil.abs(i) < projectile.duration) {
				projectile.vx = 0;
				projectile.vy = 0;
			} else {
				projectile.x += projectile.vx;
				projectile.y += projectile.vy;
			}
		}
		if (tickCount > 2 && tickCount < 15) {
			player.inputLocked = true;
		} else {
			player.inputLocked = false;
		}
	}

	private void updateSpawnBurst() {
		int i;
		// One particle every 12 ticks starting at 24, placed 15 units to the sign side of the
		// player, or of the base when checkTarget(1) is true.
		if (tickCount > 12 && tickCount % 12 == 0) {
			final Particle effect = new Particle();
			effect.phase = dir * 15;
			if (!checkTarget(1)) {
				effect.y = player.y;
				effect.x = player.x + effect.phase;
			} else {
				effect.y = posY;
				effect.x = posX + effect.phase;
			}
			bullets.add(effect);
		}
		for (i = 0; i < bullets.size(); i++) {
			final Particle effect = (Particle) bullets.get(i);

			effect.update();
			// Stage rises each tick after frame 6; the particle is removed once stage reaches 3.
			if (effect.frame > 6) {
				effect.state++;
			}
			if (effect.state >= 3) {
				bullets.remove(effect);
				i--;
			}
		}
		if (GameScreen.lastTimeMillis - source >= timer) {
			finish();
		}
	}

	private void updateLoopPhase() {
		int i;
		if (tickCount >= scale || checkTarget(3)) {
			if (!checkTarget(1)) {
				player.inputLocked = false;
			}
			finish();
			return;
		}
		// The lock is taken only on ticks whose last digit is 0 or 1, within ticks 6 to 34, e.g.
		// 10, 11, 20, 21, 30, 31.
		if (tickCount % 10 <= 9 && tickCount % 10 > 1 || tickCount <= 5 || tickCount >= 35) {
			player.inputLocked = false;
		} else {
			player.inputLocked = true;
		}
		if (tickCount == 10 || tickCount == 20 || tickCount == 30) {
			// Tick 10 keeps the current side. Ticks 20 and 30 flip direction, so the player hops
			// to the opposite side, 30 units from the target.
			if (tickCount > 10) {
				toggleDirection();
				i = -1;
				if (side == 2) {
					i = 1;
				}
				dir = i;
				player.facing = side;
			}
			player.x = target.x - dir * 30;
			player.y = target.y;
		}
		if (tickCount < 40 && tickCount >= 10) {
			// Two strikes per 10-tick cycle, on ticks ending in 2 and 7, from tick 12 through 37.
			if (tickCount % 10 == 2 || tickCount % 10 == 7) {
				shake(5, 5, 10, true);
				GameScreen2.addEffect((short) 36, 0, player.x + dir * 25, player.y - player.shakeX - (player.height / 3 << 1) + 10, side, owner);
				GameScreen2.addEffect((short) 25, 0, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomOffset(10), side, owner);
				applyHandling(0, target);
			}
		}
		// The last hop flips once more and returns the player to the base point. The unlock
		// happens in the finish branch.
		if (tickCount == 42) {
			player.inputLocked = true;
			toggleDirection();
			i = -1;
			if (side == 2) {
				i = 1;
			}
			dir = i;
			player.facing = side;
			player.x = posX;
			player.y = posY;
		}
	}

}
