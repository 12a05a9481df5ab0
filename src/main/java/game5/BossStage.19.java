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
		if (tick >= duration || checkTarget(1)) {
			finish();
			return;
		}
		if (tick < 6) {
			// Jitter ramps 0, 40 ... 200 over ticks 0 to 5, holds at 480 while input is locked,
			// then falls 360, 240, 120, 0 over ticks 14 to 17.
			player.jitter = tick * 40;
		}
		if (tick >= 6 && tick <= 12) {
			player.jitter = 480;
			player.inputLocked = true;
		}
		if (tick == 13) {
			player.inputLocked = false;
			// On tick 13 the player is released and placed at the strike point in the same tick.
			player.x = strikeX;
			player.y = strikeY;
		}
		if (tick > 13 && tick < 18) {
			player.jitter = (17 - tick) * 120;
		}
		if (tick >= 18) {
			player.jitter = 0;
		}
		if (tick == 18) {
			shake(2, 6, 10, false);
			sender.addEffect((short) 65, 0, player.x, player.y + 22, direction, camera);
			sender.addEffect((short) 59, 0, player.x + MathUtil.randomOffset(10), player.y, direction, camera);
			sender.addEffect((short) 59, 0, player.x + MathUtil.randomOffset(10), player.y, direction, camera);
		}
	}

	private void updateSpawnPhase() {
		if (tick == 15) {
			final Particle effect = new Particle(strikeX, strikeY);
			bullets.add(effect);
		}
		// The phase ends on elapsed game time, not on tick. finish() does not return here, so the
		// rest of this tick still runs.
		if (game.time - startX >= travelLimit) {
			finish();
		}
		if (tick == 17) {
			final Particle effect = new Particle(strikeX, strikeY);
			effect.stage = 2;
			bullets.add(effect);
		}
		// Before tick 25, particles at stage 2 or 4 advance by 2 on ticks 19 and 21. From tick 26
		// every particle advances one frame per tick; tick 25 changes nothing because the outer
		// test needs tick > 25.
		if ((tick == 19) || (tick == 21) || (tick > 25)) {
			for (int i = 0; i < bullets.size(); i++) {
				final Particle effect = (Particle) bullets.get(i);

				if (tick >= 25) {
					effect.frame++;
				} else if ((effect.stage == 2) || (effect.stage == 4)) {
					effect.stage += 2;
				}
			}
			// This return is the last statement of the method, so it has no effect.
			return;
		}
	}

	private void updateWalkPhase() {
		int i, j, k;
		if (tick >= duration || checkTarget(1)) {
			shake(10, 5, 10, true);

			for (i = 0; i < bullets.size(); i++) {
				final Particle effect = (Particle) bullets.get(i);

				j = 0;
				if (animation == 185) {
					j = 1;
				}
				sender.addEffect((short) 64, j, effect.x, effect.y, direction, camera);
				applyActorEffect(1, effect.target);
			}
			finish();
			return;
		}
		// step is 0 until tick 6, so anchorX only drifts during ticks 7 to 14. Ticks 7 to 13 give
		// 7 moves of 8 = 56 units; at tick 14 step is reset to 0 only after the add.
		anchorX += step;
		if (tick == 6) {
			step = 8;
			if (direction == 0) {
				step = -8;
			}
			player.velocityX = step;
		}
		if (tick == 10 && animation == 217 && !game.lowDetail) {
			sender.addEffect((short) 137, 0, player.x, player.y + 10, direction, camera);
		}
		if (tick == 12) {
			player.inputLocked = true;
		}
		if (tick == 14) {
			step = 0;
			player.velocityX = step;
			player.inputLocked = true;
		}
		if (tick == 20) {
			for (k = 0; k < group.size(); k++) {
				final ItemData drop = (ItemData) group.get(k);

				if (drop == null) {
					continue;
				}
				final Actor actor = Actor.find((int) drop.id, drop.type);

				if (actor == null) {
					continue;
				}
				sender.addEffect((short) 108, 1, actor.x, actor.y - actor.height / 2, direction, camera);
				sender.addTargetEffect((short) 24, 0, actor.x, actor.y, actor.frame, actor.state, (byte) 0, null);
			}
		}
		// From tick 16, one group member is taken every third tick, at ticks 18, 21, 24 and so on.
		// spawnIndex advances even when the entry is null or its actor is missing, so each entry
		// is tried only once.
		if (tick >= 16 && tick % 3 == 0 && spawnIndex < group.size()) {
			final ItemData drop = (ItemData) group.get(spawnIndex++);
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
		if (tick == 24) {
			toggleDirection();
			player.facing = direction;
			player.x = savedX;
			player.y = savedY;
			baseX = player.x;
			baseY = player.y - player.height / 2;
			anchorX = baseX - 15;
			anchorY = player.y - 22;
			k = -15;
			if (direction == 2) {
				k = 15;
				anchorX = baseX - 63;
			}
			baseX += k;
			baseY -= 5;
		}
		if (tick == 26) {
			player.inputLocked = false;
		}
	}

	private void updateShotPhase() {
		int i, j, k;
		if (tick >= duration || checkTarget(1)) {
			shake(10, 5, 10, true);
			for (i = 0; i < bullets.size(); i++) {
				final Projectile projectile = (Projectile) bullets.get(i);
				sender.addEffect((short) 64, 2, projectile.x, projectile.y - projectile.target.height / 2, direction, camera);
				applyActorEffect(1, projectile.target);
			}
			finish();
			return;
		}
		anchorX += step;
		if (tick == 6) {
			step = 8;
			if (direction == 0) {
				step = -8;
			}
			player.velocityX = step;
		}
		if (tick == 10 && !game.lowDetail) {
			sender.addEffect((short) 137, 1, player.x, player.y + 10, direction, camera);
		}
		if (tick == 12) {
			player.inputLocked = true;
		}
		if (tick == 14) {
			step = 0;
			player.velocityX = step;
			player.inputLocked = true;
		}
		if (tick == 20) {
			for (k = 0; k < group.size(); k++) {
				final ItemData drop = (ItemData) group.get(k);

				if (drop == null) {
					continue;
				}
				final Actor actor = Actor.find((int) drop.id, drop.type);

				if (actor == null) {
					continue;
				}
				sender.addEffect((short) 108, 1, actor.x, actor.y - actor.height / 2, direction, camera);
			}
		}
		// Same every-third-tick pacing as the walk phase, but starting at tick 12 because the
		// check begins at tick 10.
		if (tick >= 10 && tick % 3 == 0 && spawnIndex < group.size()) {
			final ItemData drop = (ItemData) group.get(spawnIndex++);
			Actor actor;

			if (drop != null && (actor = Actor.find((int) drop.id, drop.type)) != null) {
				final Projectile projectile = new Projectile();
				j = baseY;
				// The launch height is the player's feet when checkTarget(1) is false, and the
				// stored baseY otherwise.
				if (!checkTarget(1)) {
					j = player.y;
				}
				final Projectile shot = aimProjectileFrom(actor.x - baseX, actor.y - j, projectile, baseX, j, actor.x, actor.y);

				shot.target = actor;
				bullets.add(shot);
			}
		}
		for (i = 0; i < bullets.size(); i++) {
			final Projectile projectile = (Projectile) bullets.get(i);

			projectile.advance();
			// Exactly at lifetime the projectile lands: one hit is applied and it is pinned to the
			// target's position with zero velocity so later advance() calls leave it there.
			if (projectile.age == projectile.lifetime) {
				applyActorEffect(1, projectile.target);
				projectile.vx = 0;
				projectile.vy = 0;
				projectile.x = projectile.target.x;
				projectile.y = projectile.target.y;
			}
			// After landing the target shakes every tick, and a -1 effect is applied on each of
			// the three ticks from lifetime+1 to lifetime+3. These projectiles are never removed
			// in this phase; the list is only cleared by finish().
			if (projectile.age > projectile.lifetime) {
				projectile.target.jitter = MathUtil.randomRange(20, 30);
				if (projectile.age < projectile.lifetime + 4) {
					applyActorEffect(-1, projectile.target);
				}
			}
		}
		if (tick == 24) {
			toggleDirection();
			player.facing = direction;
			player.x = savedX;
			player.y = savedY;
			baseX = player.x;
			baseY = player.y - player.height / 2;
			anchorX = baseX - 15;
			anchorY = player.y - 22;
			k = -15;
			if (direction == 2) {
				k = 15;
				anchorX = baseX - 63;
			}
			baseX += k;
			baseY -= 5;
		}
		if (tick == 26) {
			player.inputLocked = false;
		}
	}

	private void toggleDirection() {
		direction = (byte) (direction == 2 ? 0 : 2);
	}

	private void shake(int n, int i1, int i2, boolean flag) {
		// With flag false the shake always rolls. With flag true it only rolls when checkTarget(1)
		// is false and the player is the local one. The && binds tighter than ||, so the condition
		// reads !flag || (!checkTarget(1) && local).
		if (!flag || !checkTarget(1) && (player == sender.localPlayer)) {
			// A 1-in-n chance per call, e.g. n = 5 shakes on about a fifth of calls, with a
			// strength drawn from i1..i2.
			if (MathUtil.randomInt(n) == 0) {
				state.shake = MathUtil.randomRange(i1, i2);
			}
		}
	}

	private void updateBurst3() {
		int i, j, k;
		if (tick == 15) {
			for (k = 0; k < group.size(); k++) {
				final ItemData drop = (ItemData) group.get(k);

				if (drop == null) {
					continue;
				}
				final Actor actor = Actor.find((int) drop.id, drop.type);

				if (actor == null) {
					continue;
				}
				sender.addTargetEffect((short) 24, 0, actor.x, actor.y, actor.frame, actor.state, (byte) 0, null);
			}
		}
		if (tick > 20 && tick % 3 == 0 && spawnIndex < group.size()) {
			final ItemData drop = (ItemData) group.get(spawnIndex++);
			Actor actor;

			if (drop != null && (actor = Actor.find((int) drop.id, drop.type)) != null) {
				final Projectile projectile = new Projectile();
				j = baseY;
				if (!checkTarget(1)) {
					j = player.y;
				}
				final Projectile shot = aimProjectileFrom(actor.x - baseX, actor.y - j, projectile, baseX, j, actor.x, actor.y);

				shot.target = actor;
				bullets.add(shot);
			}
		}
		for (i = 0; i < bullets.size(); i++) {
			final Projectile projectile = (Projectile) bullets.get(i);

			projectile.advance();
			if (projectile.age == projectile.lifetime) {
				applyActorEffect(1, projectile.target);
				projectile.vx = 0;
				projectile.vy = 0;
				projectile.x = projectile.target.x;
				projectile.y = projectile.target.y;
			}
			if (projectile.age > projectile.lifetime) {
				projectile.target.jitter = MathUtil.randomRange(20, 30);
				if (projectile.age < projectile.lifetime + 4) {
					applyActorEffect(-1, projectile.target);
				}
				if (projectile.age >= projectile.lifetime + 8) {
					// Removing the current element shifts later ones down, so i is stepped back to
					// avoid skipping the next projectile; hits stay listed for 8 ticks past
					// lifetime before removal.
					bullets.remove(projectile);
					i--;
				}
			}
		}
		if (tick >= duration) {
			finish();
		}
	}

	private void updateHitEffects() {
		int i;
		if (tick == 15) {
			for (i = 0; i < group.size(); i++) {
				final ItemData drop = (ItemData) group.get(i);

				if (drop == null) {
					continue;
				}
				final Actor actor = Actor.find((int) drop.id, drop.type);

				if (actor == null) {
					continue;
				}
				sender.addTargetEffect((short) 24, 0, actor.x, actor.y, actor.frame, actor.state, (byte) 0, null);
			}
		}
		if (tick == 23) {
			for (i = 0; i < group.size(); i++) {
				final ItemData drop = (ItemData) group.get(i);

				if (drop == null) {
					continue;
				}
				final Actor actor = Actor.find((int) drop.id, drop.type);

				if (actor == null) {
					continue;
				}
				sender.addEffect((short) 11, 0, actor.x, actor.y - actor.height / 2, direction, camera);
				applyActorEffect(0, actor);
			}
		}
		if (tick >= duration) {
			finish();
		}
	}

	private void updateAimPhase() {
		int i;
		if (tick == 1 || tick == 5 || tick == 10) {
			i = 20;
			if (direction == 0) {
				i = -20;
			}
			applyActorEffect(0, target);
			if (!checkTarget(2)) {
				sender.addEffect((short) 35, 0, target.x, target.y - target.height / 2, direction, camera);
			}
			if (!checkTarget(1)) {
				sender.addEffect((short) 72, tick == 5 ? 2 : 1, baseX + i, player.y - player.height / 2, direction, camera);
			}
		}
		if (tick >= duration) {
			finish();
		}
	}

	private void updateBlobs() {
		int i;
		for (i = 0; i < bullets.size(); i++) {
			final Projectile projectile = (Projectile) bullets.get(i);

			projectile.advance();
			if (projectile.age >= projectile.lifetime) {
				sender.addEffect((short) 93, 0, projectile.x, projectile.y, direction, camera);
				sender.addEffect((short) 8, 0, projectile.x, projectile.y, direction, camera);
				// Removal shifts the list left; the i-- keeps the loop from skipping the element
				// that moved into this slot.
				bullets.remove(projectile);
				i--;
			}
		}
		if (tick == 3 || tick == 11) {
			if (!checkTarget(2)) {
				for (i = 0; i < 2; i++) {
					final Projectile projectile = new Projectile(baseX, baseY);
					final Projectile shot = aimProjectile(target.x - baseX, target.y - target.height / 2 - baseY, projectile);

					shot.variant = MathUtil.randomInt(3);
					shot.direction = direction;
					bullets.add(shot);
				}
			}
		}
		// Like the shot sequence, finishing waits for all blobs to land.
		if (tick >= duration && bullets.size() == 0) {
			finish();
		}
	}

	private void updateShotSequence() {
		int i;
		for (i = 0; i < bullets.size(); i++) {
			final Projectile projectile = (Projectile) bullets.get(i);

			projectile.advance();
			if (projectile.age >= projectile.lifetime) {
				sender.addEffect((short) 8, 0, projectile.x, projectile.y, direction, camera);
				sender.addEffect((short) 108, 4, projectile.x, projectile.y, direction, camera);
				// The continue skips trail spawning for a projectile that has just been removed
				// and already burst.
				bullets.remove(projectile);
				i--;
				continue;
			}
			if (animation == 135) {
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
		if (tick >= 10 && tick <= 13 && !checkTarget(1)) {
			// Shift binds looser than minus, so this is (tick - 9) * 8: 8, 16, 24, 32 over ticks
			// 10 to 13.
			player.jitter = tick - 9 << 3;
		}
		if (tick >= 14 && tick <= 16 && !checkTarget(1)) {
			player.jitter = 32;
		}
		if (tick >= 17 && tick <= 20 && !checkTarget(1)) {
			// This is (20 - tick) * 8: 24, 16, 8, 0 over ticks 17 to 20, mirroring the rise.
			player.jitter = 20 - tick << 3;
		}
		if (tick == 3 || tick == 6) {
			if (!checkTarget(2)) {
				for (i = 0; i < 2; i++) {
					final Projectile projectile = new Projectile(baseX, baseY);
					final Projectile shot = aimProjectile(target.x - baseX, target.y - target.height / 2 - baseY, projectile);

					shot.variant = MathUtil.randomInt(3);
					shot.direction = direction;
					if (animation == 135) {
						shot.tolerance = 1;
					}
					bullets.add(shot);
				}
			}
		}
		if (tick == 15) {
			if (!checkTarget(3)) {
				final Projectile projectile = new Projectile(baseX, baseY);
				// The projectile starts at the player's raised height (baseY minus jitter, 32 at
				// tick 15), and the aim vector is measured from that raised point.
				final Projectile shot = aimProjectileFrom(target.x - baseX, target.y - target.height / 2 - (baseY - player.jitter), projectile, baseX, baseY - player.jitter, target.x, target.y - target.height / 2);
				shot.tolerance = 1;
				shot.variant = MathUtil.randomInt(4);
				shot.direction = direction;
				bullets.add(shot);
			}
		}
		// The phase waits until every projectile has burst, so it can outlast duration.
		if (tick >= duration && bullets.size() == 0) {
			if (!checkTarget(1)) {
				player.jitter = 0;
			}
			finish();
		}
	}

	private void updateFlightPhase() {
		int i;
		// Input is locked during ticks 0 to 4 and 11 to 15, covering the teleport to the target at
		// tick 2 and the return at tick 12.
		if (tick <= 4 || tick >= 11 && tick <= 15) {
			if (!checkTarget(1)) {
				player.inputLocked = true;
			}
		} else if (!checkTarget(1)) {
			player.inputLocked = false;
		}
		if (tick == 2) {
			if (!checkTarget(3)) {
				i = target.x - 20;
				if (direction == 0) {
					i = target.x + 20;
				}
				player.x = i;
				player.y = target.y;
			}
		}
		if (tick == 12) {
			if (!checkTarget(1)) {
				player.x = baseX;
				player.y = baseY;
			}
		}
		if (target != null && target.height > 0 && (tick == 6 || tick == 9)) {
			if (!checkTarget(2)) {
				sender.addEffect((short) 1, 0, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), direction, camera);
				sender.addEffect((short) 93, 2, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), direction, camera);
			}
		}
		if (tick >= duration) {
			if (!checkTarget(1)) {
				player.x = baseX;
				player.y = baseY;
			}
			finish();
		}
	}

	private void updateDescentPhase() {
		int i;
		if (tick <= 4 || tick >= 8 && tick <= 13 || tick == 19) {
			if (!checkTarget(1)) {
				player.inputLocked = true;
			}
		} else if (!checkTarget(1)) {
			player.inputLocked = false;
		}
		if (tick == 2) {
			if (!checkTarget(3)) {
				i = target.x - 20;
				if (direction == 0) {
					i = target.x + 20;
				}
				player.x = i;
				player.y = target.y;
				player.facing = direction;
			}
		}
		if (tick == 12) {
			if (!checkTarget(3)) {
				i = target.x + 20;
				if (direction == 0) {
					i = target.x - 20;
				}
				player.x = i;
				player.y = target.y;
				// The second approach comes from the far side, so facing is the reverse of
				// direction.
				player.facing = direction == 0 ? 2 : 0;
			}
		}
		if (tick == 19) {
			if (!checkTarget(1)) {
				player.x = baseX;
				player.y = baseY;
				player.facing = direction;
			}
		}
		if (target != null && target.height > 0 && (tick == 4 || tick == 6 || tick == 14 || tick == 16)) {
			if (!checkTarget(3)) {
				if (player.height > 0) {
					i = 25;
					if (player.facing == 0) {
						i = -25;
					}
					// Shift binds looser than division: (height / 3) * 2, e.g. height 60 gives 40
					// above the feet.
					sender.addEffect((short) 36, 0, player.x + i, player.y - player.jitter - (player.height / 3 << 1) + 10, direction, camera);
				}
				if (animation == 137) {
					sender.addEffect((short) 1, 0, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), direction, camera);
				} else {
					sender.addEffect((short) 4, 0, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3) - 10, direction, camera);
					shake(5, 5, 10, true);
				}
			}
		}
		if (tick >= duration) {
			if (!checkTarget(1)) {
				player.x = baseX;
				player.y = baseY;
				player.facing = direction;
				player.inputLocked = false;
			}
			finish();
		}
	}

	private void updateAlertPhase() {
		int i;
		if (tick == 1) {
			if (!checkTarget(1)) {
				for (i = 0; i < sender.players.size(); i++) {
					final Actor actor = (Actor) sender.players.get(i);

					// Only actors in state 0 within 60 units of the player are affected.
					if (actor.state != 0 || Actor.distance(actor.x, actor.y, player.x, player.y) > 60) {
						continue;
					}
					applyActorEffect(-1, actor);
					sender.addEffect((short) 3, 0, actor.x, actor.y - actor.height / 2, direction, camera);
				}
			}
		}
		if (tick >= duration) {
			finish();
		}
	}

	private void updateChargePhase() {
		if (tick >= duration) {
			finish();
			return;
		}
		if (tick == 15) {
			strikeX = target.x;
			strikeY = target.y - target.height / 2;
			baseY -= 6;
			if (direction == 0) {
				baseX -= 30;
			} else {
				baseX += 30;
			}
			// Signed per-tick steps toward the strike point: 12 horizontally and 2 vertically;
			// prepareStrike() reads them.
			if (strikeX > baseX) {
				step = 12;
			} else {
				step = -12;
			}
			if (strikeY > baseY) {
				stepY = 2;
			} else {
				stepY = -2;
			}
			prepareStrike();
			sender.addEffect((short) 57, 0, baseX, baseY, direction, camera);
			shake(5, 5, 10, true);
		}
		if (tick > 15 && tick < duration && animation == 225 && !game.lowDetail) {
			sender.addEffect((short) 140, 0, baseX, baseY + 40, direction, camera);
		}
		// && binds tighter than ||: animation 225 hits at duration-16, and every other animation
		// hits at duration-10.
		if (animation != 225 && tick == duration - 10 || animation == 225 && tick == duration - 16) {
			applyActorEffect(2, target);
			if (!checkTarget(2)) {
				sender.addEffect((short) 4, 2, target.x + MathUtil.randomOffset(12), target.y - target.height / 2 + MathUtil.randomOffset(12), direction, camera);
				sender.addEffect((short) 108, 7, target.x, target.y - target.height / 2, direction, camera);
			}
		}
	}

	private void updateSwoopPhase() {
		int i, j;
		if (tick >= duration) {
			player.inputLocked = false;
			finish();
			return;
		}
		if (tick == 15) {
			strikeX = target.x;
			strikeY = target.y - target.height / 2;
			baseY -= 6;
			if (direction == 0) {
				baseX -= 30;
			} else {
				baseX += 30;
			}
			if (strikeX > baseX) {
				step = 12;
			} else {
				step = -12;
			}
			if (strikeY > baseY) {
				stepY = 2;
			} else {
				stepY = -2;
			}
			prepareStrike();
			sender.addEffect((short) 168, 2, baseX, baseY, direction, camera);
			shake(5, 5, 10, true);
		}
		if (tick > 15 && tick < duration && !game.lowDetail) {
			sender.addEffect((short) 167, 0, baseX, baseY + 40, direction, camera);
		}
		// Both checks can match, so this swoop applies two hits, at duration-16 and duration-10.
		if (tick == duration - 10 || tick == duration - 16) {
			applyActorEffect(2, target);
			if (!checkTarget(2)) {
				sender.addEffect((short) 4, 2, target.x + MathUtil.randomOffset(12), target.y - target.height / 2 + MathUtil.randomOffset(12), direction, camera);
				sender.addEffect((short) 108, 7, target.x, target.y - target.height / 2, direction, camera);
			}
		}
		// Ticks 3 to 5 only. Velocity changes by 1 per axis per tick, capped at ±4. The projectile
		// stops once it is within tolerance on both axes. bullets must hold at least one
		// projectile by then.
		if (tick > 2 && tick < 6) {
			// Steer the first projectile toward its target point, one unit of speed per tick
			final Projectile projectile = (Projectile) bullets.get(0);
			if (projectile.x < projectile.targetX) {
				if (projectile.vx < 4) {
					projectile.vx++;
				}
			} else if (projectile.vx > -4) {
				projectile.vx--;
			}
			if (projectile.y < projectile.targetY) {
				if (projectile.vy < 4) {
					projectile.vy++;
				}
			} else if (projectile.vy > -4) {
				projectile.vy--;
			}
			j = projectile.targetX - projectile.x;
			i = projectile.targetY - projectile.y;
			// With tolerance 0 the strict < is never true, so the projectile never stops this way.
			if (MathUtil.abs(j) < projectile.tolerance && MathUtil.abs(i) < projectile.tolerance) {
				projectile.vx = 0;
				projectile.vy = 0;
			} else {
				projectile.x += projectile.vx;
				projectile.y += projectile.vy;
			}
		}
		if (tick > 2 && tick < 15) {
			player.inputLocked = true;
		} else {
			player.inputLocked = false;
		}
	}

	private void updateSpawnBurst() {
		int i;
		// One particle every 12 ticks starting at 24, placed 15 units to the sign side of the
		// player, or of the base when checkTarget(1) is true.
		if (tick > 12 && tick % 12 == 0) {
			final Particle effect = new Particle();
			effect.offset = sign * 15;
			if (!checkTarget(1)) {
				effect.y = player.y;
				effect.x = player.x + effect.offset;
			} else {
				effect.y = baseY;
				effect.x = baseX + effect.offset;
			}
			bullets.add(effect);
		}
		for (i = 0; i < bullets.size(); i++) {
			final Particle effect = (Particle) bullets.get(i);

			effect.advance();
			// Stage rises each tick after frame 6; the particle is removed once stage reaches 3.
			if (effect.frame > 6) {
				effect.stage++;
			}
			if (effect.stage >= 3) {
				bullets.remove(effect);
				i--;
			}
		}
		if (game.time - startX >= travelLimit) {
			finish();
		}
	}

	private void updateLoopPhase() {
		int i;
		if (tick >= duration || checkTarget(3)) {
			if (!checkTarget(1)) {
				player.inputLocked = false;
			}
			finish();
			return;
		}
		// The lock is taken only on ticks whose last digit is 0 or 1, within ticks 6 to 34, e.g.
		// 10, 11, 20, 21, 30, 31.
		if (tick % 10 <= 9 && tick % 10 > 1 || tick <= 5 || tick >= 35) {
			player.inputLocked = false;
		} else {
			player.inputLocked = true;
		}
		if (tick == 10 || tick == 20 || tick == 30) {
			// Tick 10 keeps the current side. Ticks 20 and 30 flip direction, so the player hops
			// to the opposite side, 30 units from the target.
			if (tick > 10) {
				toggleDirection();
				i = -1;
				if (direction == 2) {
					i = 1;
				}
				sign = i;
				player.facing = direction;
			}
			player.x = target.x - sign * 30;
			player.y = target.y;
		}
		if (tick < 40 && tick >= 10) {
			// Two strikes per 10-tick cycle, on ticks ending in 2 and 7, from tick 12 through 37.
			if (tick % 10 == 2 || tick % 10 == 7) {
				shake(5, 5, 10, true);
				sender.addEffect((short) 36, 0, player.x + sign * 25, player.y - player.jitter - (player.height / 3 << 1) + 10, direction, camera);
				sender.addEffect((short) 25, 0, target.x - sign * 5, target.y - target.height / 2 + MathUtil.randomOffset(10), direction, camera);
				applyActorEffect(0, target);
			}
		}
		// The last hop flips once more and returns the player to the base point. The unlock
		// happens in the finish branch.
		if (tick == 42) {
			player.inputLocked = true;
			toggleDirection();
			i = -1;
			if (direction == 2) {
				i = 1;
			}
			sign = i;
			player.facing = direction;
			player.x = baseX;
			player.y = baseY;
		}
	}

}
