package game5;

/**
 * Per-step stage effect; each update method advances one phase keyed on step, and every path ends
 * in finish() once step reaches endStep (some also wait for their lists to drain).
 */
public final class BossStage extends Effect2 {
	private int spawnIndex;
	private boolean active;
	private Actor target;
	private ObjectList2 bullets;
	private ObjectList2 particles;
	private ObjectList2 effects;
	private short[] offsets4;
	private int anchorX;
	private int anchorY;
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	private int animFrame;
	private int burstCount;

	private void updateStagePhase() {
		if (this.step >= 2 && this.step <= 22) {
			this.shake(2, 5, 12, true);
		}
		if (this.step == 15) {
			// Vertical offset is halved while horizontal is not, so the centre follows vertical
			// distance from the local player at half strength.
			int offsetX = this.player.x - this.sender.localPlayer.x;
			int offsetY = (this.player.y - this.sender.localPlayer.y) / 2;
			this.centerX = Screen.width + 30 + MathUtil.nextSigned(10) + offsetX;
			this.centerY = Screen.height + MathUtil.nextSigned(10) + offsetY;
			this.anchorX = this.centerX - 90 + MathUtil.nextSigned(10);
			this.anchorY = this.centerY + MathUtil.nextSigned(10);
		}

		if (this.step == 22) {
			this.sender.send((short) 133, 0, this.player.x, this.player.y, this.side, this.camera);
			if (this.variant == 243) {
				this.sender.send((short) 113, 2, this.player.x, this.player.y, this.side, this.camera);
			}

			// The player is nudged down once, at the same step the first hit is sent.
			this.player.y += 3;
		}

		if (this.step >= 22 && this.step % 2 == 0 && this.step <= 32) {
			// Between steps 22 and 32 on even steps, group members are hit first; once spawnIndex
			// reaches the group size, random positions ahead of the player are used instead.
			if (this.spawnIndex < this.group.size()) {
				boolean alternate = false;

				// The loop runs group.size() times but reads from spawnIndex, which also advances;
				// entering with spawnIndex above zero walks past the end, and get() is then called
				// with an index at or beyond size.
				for (int count = 0; count < this.group.size(); ++count) {
					SpawnEntry entry = (SpawnEntry) this.group.get(this.spawnIndex);
					if (this.variant == 243 && MathUtil.nextInt(2) == 0) {
						alternate = true;
					}

					if (entry != null) {
						Actor actor = Actor.find((int) entry.id, entry.type);
						if (actor != null) {
							this.addEffect(2, actor);
							this.sender.send((short) 134, alternate ? 1 : 0, actor.x, actor.y, this.side, this.camera);
						}
					}

					++this.spawnIndex;
				}
			} else {
				boolean alternate = false;
				if (this.variant == 243 && MathUtil.nextInt(2) == 0) {
					alternate = true;
				}

				this.sender
						.send((short) 134, alternate ? 1 : 0,
								this.player.x + MathUtil.randomRange(110, 140),
								this.player.y + MathUtil.randomRange(10, 40), this.side, this.camera);
			}
		}

		// Finishing waits for bullets to empty, so an effect past endStep keeps ticking until the
		// last bullet expires.
		if (this.step >= this.endStep && this.bullets.size() == 0) {
			this.finish();
		}
	}

	private void updateBullets() {
		int tile;
		int index;
		// Removing inside the loop decrements index so the element shifted into the freed slot is
		// not skipped.
		for (index = 0; index < this.bullets.size(); ++index) {
			Particle bullet = (Particle) this.bullets.get(index);
			++bullet.age;
			if (bullet.age == 1) {
				if (bullet.phase == 0) {
					// Bullet coordinates are stored at 1000x scale; dividing by 1000 gives tile
					// coordinates. Only tile values 0 and 2 emit the impact, and any other tile
					// kills the bullet.
					if ((tile = this.game.tileMap.tileAt(bullet.x / 1000, bullet.y / 1000)) == 0
							|| tile == 2) {
						if (bullet.kind == 0) {
							this.sender.send((short) 63, 0, bullet.x / 1000, bullet.y / 1000, this.side, this.camera);
						}

						if (bullet.kind == 1) {
							this.sender.send((short) 63, 3, bullet.x / 1000, bullet.y / 1000, this.side, this.camera);
						}
					} else {
						bullet.dead = true;
					}
				}

				if (MathUtil.nextInt(6) == 0) {
					this.sender.send((short) 110, bullet.kind, bullet.x / 1000, bullet.y / 1000, this.side, this.camera);
				}
			}

			// A bullet lives while age / 2 is below Difficulty.lifetime, so it lasts about twice
			// that many ticks.
			if (bullet.age / 2 >= Difficulty.lifetime || bullet.dead) {
				this.bullets.remove(bullet);
				--index;
			}
		}

		// Steps 0 to 6 spawn four bullets on an ellipse whose radius shrinks as (6 - step): 6 at
		// step 0, 0 at step 6. Only the y radius uses scale - 4, flattening the shape vertically.
		if (this.step < 7) {
			int angleOffset = 0;
			// With variant 239 the pattern rotates 10 degrees per step, e.g. step 3 puts the first
			// bullet at 65 degrees.
			if (this.variant == 239) {
				angleOffset = this.step * 10;
			}

			Particle first = new Particle();
			first.x = this.centerX * 1000
					+ MathUtil.cos(angleOffset + 35) * (6 - this.step) * this.scale;
			first.y = this.centerY * 1000
					+ MathUtil.sin(angleOffset + 35) * (6 - this.step) * (this.scale - 4);
			first.phase = this.step % 2;
			first.slot = 0;
			this.bullets.add(first);
			Particle second = new Particle();
			second.x = this.centerX * 1000
					+ MathUtil.cos(angleOffset + 145) * (6 - this.step) * this.scale;
			second.y = this.centerY * 1000
					+ MathUtil.sin(angleOffset + 145) * (6 - this.step) * (this.scale - 4);
			second.phase = this.step % 2;
			second.slot = 1;
			this.bullets.add(second);
			Particle third = new Particle();
			third.x = this.centerX * 1000
					+ MathUtil.cos(angleOffset + 215) * (6 - this.step) * this.scale;
			third.y = this.centerY * 1000
					+ MathUtil.sin(angleOffset + 215) * (6 - this.step) * (this.scale - 4);
			third.phase = this.step % 2;
			third.slot = 2;
			this.bullets.add(third);
			Particle fourth = new Particle();
			fourth.x = this.centerX * 1000
					+ MathUtil.cos(MathUtil.wrapAngle(angleOffset + 325)) * (6 - this.step) *
							this.scale;
			fourth.y = this.centerY * 1000 + MathUtil.sin(
					MathUtil.wrapAngle(angleOffset + 325)) * (6 - this.step) * (this.scale - 4);
			fourth.phase = this.step % 2;
			fourth.slot = 3;
			this.bullets.add(fourth);
			// first was just created, so its age is still its initial value here. This check
			// divides by 10, unlike the 1000 scale used for bullets above.
			if (first.age % 2 == 1 && ((tile =
					this.game.tileMap.tileAt(first.x / 10, first.y / 10)) == 0 || tile == 2)) {
				this.sender.send((short) 63, 0, first.x / 10, first.y / 10, this.side, this.camera);
			}

			if (this.step % 4 == 2 && this.active) {
			}
		} else if (this.step < 20) {
			if (this.step == 7 && !this.checkTarget(2)) {
				this.addEffect(2, this.target);
			}

			this.sender.send((short) 108, 7, this.centerX,
					this.centerY - MathUtil.nextInt(240), this.side, this.camera);
			if (MathUtil.nextInt(3) == 0) {
				this.sender
						.send((short) 110, 1, this.centerX, this.centerY, this.side, this.camera);
			}

			// anchorY climbs 60 per step and is clamped at 480.
			this.anchorY += 60;
			if (this.anchorY > 480) {
				this.anchorY = 480;
			}

			// From step 7 on, odd steps spawn an expanding ring at 0, 90, 180 and 270 degrees,
			// with radius (step - 5) / 2: step 7 gives 1 and step 19 gives 7.
			if (this.step % 2 == 1) {
				int angleOffset = 0;
				if (this.variant == 239) {
					// The variant 239 rotation grows by 5 degrees every second step, e.g. step 11
					// gives 10.
					angleOffset = (this.step - 7) / 2 * 5;
				}

				++this.animFrame;
				Particle first = new Particle();
				first.x = this.centerX * 1000
						+ MathUtil.cos(MathUtil.wrapAngle(0 + angleOffset)) * ((this.step - 5) / 2) *
								this.scale;
				first.y = this.centerY * 1000 + MathUtil.sin(MathUtil.wrapAngle(0 + angleOffset)) *
						((this.step - 5) / 2) * (this.scale - 4);
				first.kind = 1;
				first.phase = this.animFrame % 2;
				first.slot = 0;
				this.bullets.add(first);
				Particle second = new Particle();
				second.x = this.centerX * 1000
						+ MathUtil.cos(90 + angleOffset) * ((this.step - 5) / 2) * this.scale;
				second.y = this.centerY * 1000
						+ MathUtil.sin(90 + angleOffset) * ((this.step - 5) / 2) * (this.scale - 4);
				second.kind = 1;
				second.slot = 1;
				second.phase = this.animFrame % 2;
				this.bullets.add(second);
				Particle third = new Particle();
				third.x = this.centerX * 1000
						+ MathUtil.cos(180 + angleOffset) * ((this.step - 5) / 2) * this.scale;
				third.y = this.centerY * 1000
						+ MathUtil.sin(180 + angleOffset) * ((this.step - 5) / 2) * (this.scale - 4);
				third.kind = 1;
				third.phase = this.animFrame % 2;
				third.slot = 2;
				this.bullets.add(third);
				Particle fourth = new Particle();
				fourth.x = this.centerX * 1000
						+ MathUtil.cos(MathUtil.wrapAngle(270 + angleOffset)) * ((this.step - 5) / 2) *
								this.scale;
				fourth.y = this.centerY * 1000 + MathUtil.sin(
						MathUtil.wrapAngle(270 + angleOffset)) * ((this.step - 5) / 2) *
						(this.scale - 4);
				fourth.kind = 1;
				fourth.slot = 3;
				fourth.phase = this.animFrame % 2;
				this.bullets.add(fourth);
			}
		}

		// The closing effect fires five steps before the end so it plays out before finish().
		if (this.step == this.endStep - 5) {
			this.addEffect(2, this.target);
			this.sender
					.send((short) 112, 1, this.centerX, this.centerY, this.side, this.camera);
		}

		if (this.step >= this.endStep) {
			this.finish();
		} else {
			if (this.step % 4 == 0) {
				this.state.musicCue = 105;
				this.sender.send((short) 59, 0, this.centerX + MathUtil.nextSigned(15),
						this.centerY + 5 + MathUtil.nextSigned(5), this.side, this.camera);
			}
		}
	}

	private void updateEffects() {
		// Until endStep, the player is pinned to the centre unless checkTarget(1) holds.
		if (this.step < this.endStep) {
			if (!this.checkTarget(1)) {
				this.player.x = this.centerX;
				this.player.y = this.centerY;
				this.player.speedX = 4;
			}

			if (this.step % 2 == 1) {
				Particle trail = new Particle(this.centerX, this.centerY);
				trail.kind = 0;
				this.bullets.add(trail);
			}
		}

		for (int index = 0; index < this.bullets.size(); ++index) {
			Particle particle = (Particle) this.bullets.get(index);
			++particle.age;
			// Trail particles last four ticks.
			if (particle.age >= 4) {
				this.bullets.remove(particle);
				--index;
			}
		}

		// At endStep the controller mode and shift are reset, and a final burst is placed 24 units
		// above the spawn point. The burst keeps finish() waiting about four more ticks.
		if (this.step == this.endStep) {
			this.player.controller.setMode((byte) 0);
			this.shiftX = 0;
			this.shiftY = 0;
			if (!this.checkTarget(1)) {
				this.player.speedX = 0;
			}

			Particle burst = new Particle(this.spawnX, this.spawnY - 24);
			burst.kind = 1;
			this.bullets.add(burst);
		}

		if (this.step >= this.endStep && this.bullets.size() == 0) {
			this.finish();
		}
	}

	private void updateShots() {
		if (this.step == 4) {
			this.sender.sendSized((short) 30, 0, this.centerX, this.centerY, 200, this.side, this.camera);
		}

		// Starting at step 9, a shot fires every third step through endStep; one group member is
		// consumed per shot, and the fallback fires horizontally toward the side.
		if (this.step >= 9 && this.step <= this.endStep && this.step % 3 == 0) {
			Projectile2 shot;
			if (this.spawnIndex < this.group.size()) {
				SpawnEntry entry = (SpawnEntry) this.group.get(this.spawnIndex);
				++this.spawnIndex;
				if (entry != null) {
					Actor actor = Actor.find((int) entry.id, entry.type);
					if (actor != null) {
						shot = this.aimProjectile(actor.x - this.centerX,
								actor.y - actor.height / 2 - this.centerY, new Projectile2());
						this.bullets.add(shot);
					}
				}
			} else {
				int distance = 120 + MathUtil.nextSigned(30);
				// The distance is mirrored by side: side 0 aims left, e.g. -120 plus or minus 30.
				shot = this.aimProjectile((((this.side == 0) ? (-distance) : distance)) + 0,
						MathUtil.nextSigned(50) + 0, new Projectile2());
				this.bullets.add(shot);
			}
		}

		for (int index = 0; index < this.bullets.size(); ++index) {
			Projectile2 projectile = (Projectile2) this.bullets.get(index);
			projectile.tick();
			if (projectile.elapsed >= projectile.duration) {
				this.sender.send((short) 57, 0, projectile.x, projectile.y, this.side, this.camera);
				this.bullets.remove(projectile);
				--index;
			}
		}

		if (this.step >= this.endStep && this.bullets.size() == 0) {
			this.finish();
		}
	}

	private void updateProjectiles() {
		int index = 0;
		Projectile2 projectile;
		for (; index < this.bullets.size(); ++index) {
			projectile = (Projectile2) this.bullets.get(index);
			projectile.tick();
			if (projectile.elapsed >= projectile.duration) {
				this.sender.send((short) 103, 0, projectile.targetX, projectile.targetY, this.side, this.camera);
				if (projectile.victim != null) {
					this.addEffect(2, projectile.victim);
					this.sender.send((short) 8, 0, projectile.victim.x,
							projectile.victim.y - projectile.victim.height / 2, this.side,
							projectile.victim);
				}

				this.bullets.remove(projectile);
				--index;
			}
		}

		// Step 9 decides the length: a group of several actors fixes endStep at 25, while a single
		// target ends 15 steps after its projectile's flight time.
		if (this.step == 9 && !this.checkTarget(2)) {
			if (this.group.size() > 1) {
				this.endStep = 25;
				for (int i = 0; i < this.group.size(); ++i) {
					SpawnEntry entry = (SpawnEntry) this.group.get(i);
					if (entry != null) {
						Actor actor = Actor.find((int) entry.id, entry.type);
						if (actor != null) {
							projectile = new Projectile2();
							Projectile2 aimed = this.aimProjectileBetween(actor.x - this.centerX,
									actor.y - this.centerY, projectile, this.centerX, this.centerY,
									actor.x, actor.y);
							aimed.side = this.side;
							aimed.victim = actor;
							this.bullets.add(aimed);
						}
					}
				}
			} else {
				if (this.side == 0) {
					// Lands 10 units in front of the target depending on side, and 5 below it.
					this.spawnX = this.target.x + 10;
				} else {
					this.spawnX = this.target.x - 10;
				}

				this.spawnY = this.target.y + 5;
				projectile = this.aimProjectile(this.spawnX - this.centerX,
						this.spawnY - this.centerY, new Projectile2());
				projectile.side = this.side;
				projectile.victim = this.target;
				this.bullets.add(projectile);
				this.endStep = 15 + projectile.duration;
			}
		}

		// Unlike the other phases, this one finishes without waiting for the bullet list to empty.
		if (this.step >= this.endStep) {
			this.finish();
		}
	}

	private void updateDrops() {
		int index;
		// Drops are launched at step 1 (mode 0) and step 10 (mode 1) toward every live group
		// actor, aimed at half height.
		if (this.step == 1 || this.step == 10) {
			index = 0;
			while (index < this.group.size()) {
				Projectile2 drop;
				SpawnEntry entry = (SpawnEntry) this.group.get(index);
				if (entry != null) {
					Actor actor = Actor.find((int) entry.id, entry.type);
					if (actor != null) {
						drop = new Projectile2();
						drop.victim = actor;
						drop = this.aimProjectile(actor.x - this.centerX,
								actor.y - actor.height / 2 - this.centerY, drop);
						if (this.step == 1) {
							drop.mode = 0;
						}

						if (this.step == 10) {
							drop.mode = 1;
						}

						this.bullets.add(drop);
					}
				}

				++index;
			}
		}

		if (this.step == 6 && !this.checkTarget(1)) {
			this.player.showText(Strings.stageWarning, true);
		}

		index = 0;
		Projectile2 projectile;
		while (index < this.bullets.size()) {
			projectile = (Projectile2) this.bullets.get(index);
			projectile.tick();
			if (projectile.elapsed >= projectile.duration) {
				if (projectile.mode == 0) {
					Particle particle = new Particle();
					particle.kind = projectile.mode;
					// A mode 0 landing lingers for twice the flight time plus 10, e.g. 15 flight
					// ticks give 40; mode 1 lingers 12 to 20.
					particle.life = (projectile.duration << 1) + 10;
					particle.owner = projectile.victim;
					this.particles.add(particle);
				} else {
					Particle particle = new Particle();
					particle.kind = projectile.mode;
					particle.life = MathUtil.randomBetween(12, 20);
					particle.owner = projectile.victim;
					this.particles.add(particle);
				}

				this.bullets.remove(projectile);
				--index;
			}

			++index;
		}

		for (index = 0; index < this.particles.size(); ++index) {
			Particle particle = (Particle) this.particles.get(index);
			particle.tick();
			if (particle.age >= particle.life) {
				this.particles.remove(particle);
				--index;
			}
		}

		// Finishing waits until both the in-flight drops and the lingering particles are gone.
		if (this.step >= this.endStep && this.bullets.size() == 0 &&
				this.particles.size() == 0) {
			this.finish();
		}
	}

	private void updateSpeedPhase() {
		// Steps 30 to 33 release the player with a speed ramp of -20, -10, 10, 20, becoming
		// airborne for the last two; steps 2 to 29 hold the player locked.
		if (this.step >= 30) {
			if (!this.checkTarget(1) && this.step == 30) {
				this.player.locked = false;
				this.player.airborne = false;
				this.player.speedX = -20;
			}

			if (!this.checkTarget(1) && this.step == 31) {
				this.player.locked = false;
				this.player.airborne = false;
				this.player.speedX = -10;
			}

			if (!this.checkTarget(1) && this.step == 32) {
				this.player.locked = false;
				this.player.airborne = true;
				this.player.speedX = 10;
			}

			if (!this.checkTarget(1) && this.step == 33) {
				this.player.locked = false;
				this.player.airborne = true;
				this.player.speedX = 20;
			}
		} else if (this.step >= 2 && this.step < 30 && !this.checkTarget(1)) {
			this.player.locked = true;
		}

		// From step 8, every fifth step hits the next group member and shakes the screen; shaking
		// still happens once the group is exhausted... only while spawnIndex is below the group
		// size.
		if (this.step >= 8 && this.step % 5 == 0 &&
				this.spawnIndex < this.group.size()) {
			SpawnEntry entry = (SpawnEntry) this.group.get(this.spawnIndex);
			++this.spawnIndex;
			if (entry != null) {
				Actor actor = Actor.find((int) entry.id, entry.type);
				if (actor != null) {
					Particle marker = new Particle();
					marker.x = actor.x;
					marker.y = actor.y;
					marker.life = 12;
					this.bullets.add(marker);
					Particle shadow = new Particle();
					shadow.x = actor.x;
					shadow.y = actor.y + 10;
					shadow.life = 20;
					this.particles.add(shadow);
					this.addEffect(2, actor);
				}
			}

			this.shake(3, 5, 10, false);
		}

		for (int index = 0; index < this.bullets.size(); ++index) {
			Particle marker = (Particle) this.bullets.get(index);
			marker.tick();
			if (marker.age >= marker.life) {
				this.bullets.remove(marker);
				--index;
			}
		}

		for (int index = 0; index < this.particles.size(); ++index) {
			Particle shadow = (Particle) this.particles.get(index);
			shadow.tick();
			// fade in over the first frames and out over the last ones
			if (shadow.age < 3) {
				shadow.kind = shadow.age;
			}

			// With life 20, kind runs 0, 1, 2 while age is under 3, and counts back from 2 over
			// the last three ticks.
			if (shadow.age > shadow.life - 3) {
				shadow.kind = shadow.life - shadow.age;
			}

			if (shadow.age >= shadow.life) {
				this.particles.remove(shadow);
				--index;
			}
		}

		// The lock is cleared before finishing so the player is not left locked.
		if (this.step >= this.endStep) {
			if (!this.checkTarget(1)) {
				this.player.locked = false;
			}

			this.finish();
		}
	}

	private void updateParticles() {
		int index;
		// Every 20 frames each entry gets two sends. nextInt(length - 1) never selects the last
		// element of offsets4.
		if (this.game.frameCounter % 20 == 0) {
			for (index = 0; index < this.group.size(); ++index) {
				SpawnEntry entry = (SpawnEntry) this.group.get(index);
				if (entry != null) {
					this.sender.sendForEntry((short) -1, this.player, entry,
							this.centerX +
									this.offsets4[MathUtil.nextInt(this.offsets4.length - 1)],
							this.centerY - 200 + MathUtil.randomRange(-10, 10));
					this.sender.sendForEntry((short) -1, this.player, entry,
							this.centerX +
									this.offsets4[MathUtil.nextInt(this.offsets4.length - 1)],
							this.centerY - 200 + MathUtil.randomRange(-10, 10));
				}
			}
		}

		// burstCount caps this send at two, even if step 16 is reached again.
		if (this.step == 16 && this.burstCount <= 1) {
			++this.burstCount;
			this.sender.send((short) 164, 0, this.centerX, this.centerY, this.side,
					this.camera);
		}

		// Four particles start at the sides of a diamond at 10x scale and move inward; which ones
		// get kind 1 alternates between step 10 and step 16.
		if (this.step == 10 || this.step == 16) {
			for (index = 0; index < 4; ++index) {
				Particle particle = new Particle();
				if (index == 0) {
					particle.x = (this.centerX - 80) * 10;
					particle.y = this.centerY * 10;
					particle.vx = MathUtil.randomBetween(30, 50);
					particle.vy = MathUtil.randomBetween(30, 50);
				} else if (index == 1) {
					particle.x = this.centerX * 10;
					particle.y = (this.centerY - 40) * 10;
					particle.vx = -MathUtil.randomBetween(40, 60);
					particle.vy = MathUtil.randomBetween(20, 40);
				} else if (index == 2) {
					particle.x = this.centerX * 10;
					particle.y = (this.centerY + 40) * 10;
					particle.vx = MathUtil.randomBetween(40, 60);
					particle.vy = -MathUtil.randomBetween(25, 45);
				} else if (index == 3) {
					particle.x = (this.centerX + 80) * 10;
					particle.y = this.centerY * 10;
					particle.vx = -MathUtil.randomBetween(30, 50);
					particle.vy = -MathUtil.randomBetween(30, 50);
				}

				if (index % 2 == 1 && this.step == 10 || index % 2 == 0 && this.step == 16) {
					particle.kind = 1;
				}

				particle.life = 22;
				this.particles.add(particle);
			}
		}

		// Finishing is checked before this tick's aging, so a drained list ends the effect one
		// tick early relative to removal.
		if (this.step >= this.endStep && this.bullets.size() == 0) {
			this.finish();
		}

		for (index = 0; index < this.bullets.size(); ++index) {
			Particle particle = (Particle) this.bullets.get(index);
			++particle.age;
			if (particle.age >= 6) {
				this.bullets.remove(particle);
				--index;
			}
		}

		// After step 16 anchorY falls 120 per step to 0; sparks and cues begin only once it
		// reaches 0.
		if (this.step > 16) {
			if (this.anchorY > 0) {
				this.anchorY -= 120;
				if (this.anchorY < 0) {
					this.anchorY = 0;
				}
			}

			if (this.anchorY == 0 && this.step < this.endStep) {
				if (MathUtil.nextInt(2) == 0) {
					Particle spark = new Particle(
							this.centerX + MathUtil.nextSigned(20),
							this.centerY + 5 + MathUtil.nextSigned(10));
					this.bullets.add(spark);
				}

				if (this.step % 4 == 0) {
					this.state.musicCue = 105;
				}
			}
		}
	}

	private void updateExplosions() {
		// Because && binds tighter than ||, step 10 always bursts and step 16 bursts only for
		// variant 237.
		if (this.step == 10 ||
				this.step == 16 && this.variant == 237) {
			int index = 0;
			while (index < 4) {
				Particle particle = new Particle();
				if (index == 0) {
					particle.x = (this.centerX - 80) * 10;
					particle.y = this.centerY * 10;
					particle.vx = MathUtil.randomBetween(30, 50);
					particle.vy = MathUtil.randomBetween(30, 50);
				} else if (index == 1) {
					particle.x = this.centerX * 10;
					particle.y = (this.centerY - 40) * 10;
					particle.vx = -MathUtil.randomBetween(40, 60);
					particle.vy = MathUtil.randomBetween(20, 40);
				} else if (index == 2) {
					particle.x = this.centerX * 10;
					particle.y = (this.centerY + 40) * 10;
					particle.vx = MathUtil.randomBetween(40, 60);
					particle.vy = -MathUtil.randomBetween(25, 45);
				} else if (index == 3) {
					particle.x = (this.centerX + 80) * 10;
					particle.y = this.centerY * 10;
					particle.vx = -MathUtil.randomBetween(30, 50);
					particle.vy = -MathUtil.randomBetween(30, 50);
				}

				if (this.variant == 237 &&
						(index % 2 == 1 && this.step == 10 || index % 2 == 0 && this.step == 16)) {
					particle.kind = 1;
				}

				particle.life = 22;
				this.particles.add(particle);
				++index;
			}
		}

		if (this.step == this.endStep - 5) {
			this.addEffect(2, this.target);
			this.sender.send((short) 112, 0, this.centerX, this.centerY + 10, this.side,
					this.camera);
		}

		if (this.step >= this.endStep && this.bullets.size() == 0) {
			this.finish();
		}

		int index = 0;

		Particle particle;
		for (; index < this.bullets.size(); ++index) {
			particle = (Particle) this.bullets.get(index);
			++particle.age;
			// Bullets here last twice Lifetime.lifetime.
			if (particle.age >= (Lifetime.lifetime << 1)) {
				this.bullets.remove(particle);
				--index;
			}
		}

		for (index = 0; index < this.particles.size(); ++index) {
			particle = (Particle) this.particles.get(index);
			particle.tick();
			// Every fifth tick of age, a particle over tile 0 or 2 emits an impact at its
			// 10x-scaled position.
			if (particle.age % 5 == 0) {
				int tile = this.game.tileMap.tileAt(particle.x / 10, particle.y / 10);
				if (tile == 0 || tile == 2) {
					this.sender.send((short) 63, 0, particle.x / 10, particle.y / 10, this.side, this.camera);
				}
			}

			if (particle.age >= particle.life) {
				this.particles.remove(particle);
				--index;
			}
		}

		if (this.step > 16) {
			if (this.anchorY > 0) {
				this.anchorY -= 120;
				if (this.anchorY < 0) {
					this.anchorY = 0;
				}
			}

			if (this.anchorY == 0 && this.step < this.endStep) {
				this.sender
						.send((short) 108, 6, this.centerX,
								this.centerY - MathUtil.nextInt(240), this.side, this.camera);
				if (MathUtil.nextInt(2) == 0) {
					particle = new Particle(this.centerX + MathUtil.nextSigned(20),
							this.centerY + 5 + MathUtil.nextSigned(10));
					this.bullets.add(particle);
				}

				if (this.step % 4 == 0) {
					this.state.musicCue = 105;
					this.sender.send((short) 110, 0,
							this.centerX + MathUtil.nextSigned(15),
							this.centerY + 5 + MathUtil.nextSigned(5), this.side, this.camera);
				}
			}
		}
	}
}
