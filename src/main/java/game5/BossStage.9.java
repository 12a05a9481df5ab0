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
		if (this.tickCount >= 2 && this.tickCount <= 22) {
			this.shake(2, 5, 12, true);
		}
		if (this.tickCount == 15) {
			// Vertical offset is halved while horizontal is not, so the centre follows vertical
			// distance from the local player at half strength.
			int offsetX = this.player.x - GameScreen2.gameData.x;
			int offsetY = (this.player.y - GameScreen2.gameData.y) / 2;
			this.posX = Screen.screenWidth + 30 + MathUtil.nextSigned(10) + offsetX;
			this.posY = Screen.screenHeight + MathUtil.nextSigned(10) + offsetY;
			this.anchorX = this.posX - 90 + MathUtil.nextSigned(10);
			this.anchorY = this.posY + MathUtil.nextSigned(10);
		}

		if (this.tickCount == 22) {
			GameScreen2.addEffect((short) 133, 0, this.player.x, this.player.y, this.side, this.owner);
			if (this.animationId == 243) {
				GameScreen2.addEffect((short) 113, 2, this.player.x, this.player.y, this.side, this.owner);
			}

			// The player is nudged down once, at the same step the first hit is sent.
			this.player.y += 3;
		}

		if (this.tickCount >= 22 && this.tickCount % 2 == 0 && this.tickCount <= 32) {
			// Between steps 22 and 32 on even steps, group members are hit first; once spawnIndex
			// reaches the group size, random positions ahead of the player are used instead.
			if (this.spawnIndex < this.spareN2.size()) {
				boolean alternate = false;

				// The loop runs group.size() times but reads from spawnIndex, which also advances;
				// entering with spawnIndex above zero walks past the end, and get() is then called
				// with an index at or beyond size.
				for (int count = 0; count < this.spareN2.size(); ++count) {
					ItemData entry = (ItemData) this.spareN2.get(this.spawnIndex);
					if (this.animationId == 243 && MathUtil.nextInt(2) == 0) {
						alternate = true;
					}

					if (entry != null) {
						Actor actor = Actor.find((int) entry.id, entry.type);
						if (actor != null) {
							this.applyHandling(2, actor);
							GameScreen2.addEffect((short) 134, alternate ? 1 : 0, actor.x, actor.y, this.side, this.owner);
						}
					}

					++this.spawnIndex;
				}
			} else {
				boolean alternate = false;
				if (this.animationId == 243 && MathUtil.nextInt(2) == 0) {
					alternate = true;
				}

				GameScreen2
						.addEffect((short) 134, alternate ? 1 : 0,
								this.player.x + MathUtil.randomRange(110, 140),
								this.player.y + MathUtil.randomRange(10, 40), this.side, this.owner);
			}
		}

		// Finishing waits for bullets to empty, so an effect past endStep keeps ticking until the
		// last bullet expires.
		if (this.tickCount >= this.scale && this.bullets.size() == 0) {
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
					if ((tile = GameScreen.tileMap.tileAt(bullet.x / 1000, bullet.y / 1000)) == 0
							|| tile == 2) {
						if (bullet.kind == 0) {
							GameScreen2.addEffect((short) 63, 0, bullet.x / 1000, bullet.y / 1000, this.side, this.owner);
						}

						if (bullet.kind == 1) {
							GameScreen2.addEffect((short) 63, 3, bullet.x / 1000, bullet.y / 1000, this.side, this.owner);
						}
					} else {
						bullet.dead = true;
					}
				}

				if (MathUtil.nextInt(6) == 0) {
					GameScreen2.addEffect((short) 110, bullet.kind, bullet.x / 1000, bullet.y / 1000, this.side, this.owner);
				}
			}

			// A bullet lives while age / 2 is below Difficulty.lifetime, so it lasts about twice
			// that many ticks.
			if (bullet.age / 2 >= sprite.frameCount || bullet.dead) {
				this.bullets.remove(bullet);
				--index;
			}
		}

		// Steps 0 to 6 spawn four bullets on an ellipse whose radius shrinks as (6 - step): 6 at
		// step 0, 0 at step 6. Only the y radius uses scale - 4, flattening the shape vertically.
		if (this.tickCount < 7) {
			int angleOffset = 0;
			// With variant 239 the pattern rotates 10 degrees per step, e.g. step 3 puts the first
			// bullet at 65 degrees.
			if (this.animationId == 239) {
				angleOffset = this.tickCount * 10;
			}

			Particle first = new Particle();
			first.x = this.posX * 1000
					+ MathUtil.cos(angleOffset + 35) * (6 - this.tickCount) * this.spreadScale;
			first.y = this.posY * 1000
					+ MathUtil.sin(angleOffset + 35) * (6 - this.tickCount) * (this.spreadScale - 4);
			first.phase = this.tickCount % 2;
			first.variant = 0;
			this.bullets.add(first);
			Particle second = new Particle();
			second.x = this.posX * 1000
					+ MathUtil.cos(angleOffset + 145) * (6 - this.tickCount) * this.spreadScale;
			second.y = this.posY * 1000
					+ MathUtil.sin(angleOffset + 145) * (6 - this.tickCount) * (this.spreadScale - 4);
			second.phase = this.tickCount % 2;
			second.variant = 1;
			this.bullets.add(second);
			Particle third = new Particle();
			third.x = this.posX * 1000
					+ MathUtil.cos(angleOffset + 215) * (6 - this.tickCount) * this.spreadScale;
			third.y = this.posY * 1000
					+ MathUtil.sin(angleOffset + 215) * (6 - this.tickCount) * (this.spreadScale - 4);
			third.phase = this.tickCount % 2;
			third.variant = 2;
			this.bullets.add(third);
			Particle fourth = new Particle();
			fourth.x = this.posX * 1000
					+ MathUtil.cos(MathUtil.wrapAngle(angleOffset + 325)) * (6 - this.tickCount) *
							this.spreadScale;
			fourth.y = this.posY * 1000 + MathUtil.sin(
					MathUtil.wrapAngle(angleOffset + 325)) * (6 - this.tickCount) * (this.spreadScale - 4);
			fourth.phase = this.tickCount % 2;
			fourth.variant = 3;
			this.bullets.add(fourth);
			// first was just created, so its age is still its initial value here. This check
			// divides by 10, unlike the 1000 scale used for bullets above.
			if (first.age % 2 == 1 && ((tile =
					GameScreen.tileMap.tileAt(first.x / 10, first.y / 10)) == 0 || tile == 2)) {
				GameScreen2.addEffect((short) 63, 0, first.x / 10, first.y / 10, this.side, this.owner);
			}

			if (this.tickCount % 4 == 2 && this.active) {
			}
		} else if (this.tickCount < 20) {
			if (this.tickCount == 7 && !this.checkTarget(2)) {
				this.applyHandling(2, this.target);
			}

			GameScreen2.addEffect((short) 108, 7, this.posX,
					this.posY - MathUtil.nextInt(240), this.side, this.owner);
			if (MathUtil.nextInt(3) == 0) {
				GameScreen2
						.addEffect((short) 110, 1, this.posX, this.posY, this.side, this.owner);
			}

			// anchorY climbs 60 per step and is clamped at 480.
			this.anchorY += 60;
			if (this.anchorY > 480) {
				this.anchorY = 480;
			}

			// From step 7 on, odd steps spawn an expanding ring at 0, 90, 180 and 270 degrees,
			// with radius (step - 5) / 2: step 7 gives 1 and step 19 gives 7.
			if (this.tickCount % 2 == 1) {
				int angleOffset = 0;
				if (this.animationId == 239) {
					// The variant 239 rotation grows by 5 degrees every second step, e.g. step 11
					// gives 10.
					angleOffset = (this.tickCount - 7) / 2 * 5;
				}

				++this.animFrame;
				Particle first = new Particle();
				first.x = this.posX * 1000
						+ MathUtil.cos(MathUtil.wrapAngle(0 + angleOffset)) * ((this.tickCount - 5) / 2) *
								this.spreadScale;
				first.y = this.posY * 1000 + MathUtil.sin(MathUtil.wrapAngle(0 + angleOffset)) *
						((this.tickCount - 5) / 2) * (this.spreadScale - 4);
				first.kind = 1;
				first.phase = this.animFrame % 2;
				first.variant = 0;
				this.bullets.add(first);
				Particle second = new Particle();
				second.x = this.posX * 1000
						+ MathUtil.cos(90 + angleOffset) * ((this.tickCount - 5) / 2) * this.spreadScale;
				second.y = this.posY * 1000
						+ MathUtil.sin(90 + angleOffset) * ((this.tickCount - 5) / 2) * (this.spreadScale - 4);
				second.kind = 1;
				second.variant = 1;
				second.phase = this.animFrame % 2;
				this.bullets.add(second);
				Particle third = new Particle();
				third.x = this.posX * 1000
						+ MathUtil.cos(180 + angleOffset) * ((this.tickCount - 5) / 2) * this.spreadScale;
				third.y = this.posY * 1000
						+ MathUtil.sin(180 + angleOffset) * ((this.tickCount - 5) / 2) * (this.spreadScale - 4);
				third.kind = 1;
				third.phase = this.animFrame % 2;
				third.variant = 2;
				this.bullets.add(third);
				Particle fourth = new Particle();
				fourth.x = this.posX * 1000
						+ MathUtil.cos(MathUtil.wrapAngle(270 + angleOffset)) * ((this.tickCount - 5) / 2) *
								this.spreadScale;
				fourth.y = this.posY * 1000 + MathUtil.sin(
						MathUtil.wrapAngle(270 + angleOffset)) * ((this.tickCount - 5) / 2) *
						(this.spreadScale - 4);
				fourth.kind = 1;
				fourth.variant = 3;
				fourth.phase = this.animFrame % 2;
				this.bullets.add(fourth);
			}
		}

		// The closing effect fires five steps before the end so it plays out before finish().
		if (this.tickCount == this.scale - 5) {
			this.applyHandling(2, this.target);
			GameScreen2
					.addEffect((short) 112, 1, this.posX, this.posY, this.side, this.owner);
		}

		if (this.tickCount >= this.scale) {
			this.finish();
		} else {
			if (this.tickCount % 4 == 0) {
				GameState.musicCue = 105;
				GameScreen2.addEffect((short) 59, 0, this.posX + MathUtil.nextSigned(15),
						this.posY + 5 + MathUtil.nextSigned(5), this.side, this.owner);
			}
		}
	}

	private void updateEffects() {
		// Until endStep, the player is pinned to the centre unless checkTarget(1) holds.
		if (this.tickCount < this.scale) {
			if (!this.checkTarget(1)) {
				this.player.x = this.posX;
				this.player.y = this.posY;
				this.player.dx = 4;
			}

			if (this.tickCount % 2 == 1) {
				Particle trail = new Particle(this.posX, this.posY);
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
		if (this.tickCount == this.scale) {
			this.player.controller.setMode((byte) 0);
			this.shiftX = 0;
			this.shiftY = 0;
			if (!this.checkTarget(1)) {
				this.player.dx = 0;
			}

			Particle burst = new Particle(this.spawnX, this.spawnY - 24);
			burst.kind = 1;
			this.bullets.add(burst);
		}

		if (this.tickCount >= this.scale && this.bullets.size() == 0) {
			this.finish();
		}
	}

	private void updateShots() {
		if (this.tickCount == 4) {
			GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 200, this.side, this.owner);
		}

		// Starting at step 9, a shot fires every third step through endStep; one group member is
		// consumed per shot, and the fallback fires horizontally toward the side.
		if (this.tickCount >= 9 && this.tickCount <= this.scale && this.tickCount % 3 == 0) {
			Projectile shot;
			if (this.spawnIndex < this.spareN2.size()) {
				ItemData entry = (ItemData) this.spareN2.get(this.spawnIndex);
				++this.spawnIndex;
				if (entry != null) {
					Actor actor = Actor.find((int) entry.id, entry.type);
					if (actor != null) {
						shot = this.computeScale(actor.x - this.posX,
								actor.y - actor.height / 2 - this.posY, new Projectile());
						this.bullets.add(shot);
					}
				}
			} else {
				int distance = 120 + MathUtil.nextSigned(30);
				// The distance is mirrored by side: side 0 aims left, e.g. -120 plus or minus 30.
				shot = this.computeScale((((this.side == 0) ? (-distance) : distance)) + 0,
						MathUtil.nextSigned(50) + 0, new Projectile());
				this.bullets.add(shot);
			}
		}

		for (int index = 0; index < this.bullets.size(); ++index) {
			Projectile projectile = (Projectile) this.bullets.get(index);
			projectile.update();
			if (projectile.age >= projectile.scale) {
				GameScreen2.addEffect((short) 57, 0, projectile.x, projectile.y, this.side, this.owner);
				this.bullets.remove(projectile);
				--index;
			}
		}

		if (this.tickCount >= this.scale && this.bullets.size() == 0) {
			this.finish();
		}
	}

	private void updateProjectiles() {
		int index = 0;
		Projectile projectile;
		for (; index < this.bullets.size(); ++index) {
			projectile = (Projectile) this.bullets.get(index);
			projectile.update();
			if (projectile.age >= projectile.scale) {
				GameScreen2.addEffect((short) 103, 0, projectile.boundX, projectile.boundY, this.side, this.owner);
				if (projectile.target != null) {
					this.applyHandling(2, projectile.target);
					GameScreen2.addEffect((short) 8, 0, projectile.target.x,
							projectile.target.y - projectile.target.height / 2, this.side,
							projectile.target);
				}

				this.bullets.remove(projectile);
				--index;
			}
		}

		// Step 9 decides the length: a group of several actors fixes endStep at 25, while a single
		// target ends 15 steps after its projectile's flight time.
		if (this.tickCount == 9 && !this.checkTarget(2)) {
			if (this.spareN2.size() > 1) {
				this.scale = 25;
				for (int i = 0; i < this.spareN2.size(); ++i) {
					ItemData entry = (ItemData) this.spareN2.get(i);
					if (entry != null) {
						Actor actor = Actor.find((int) entry.id, entry.type);
						if (actor != null) {
							projectile = new Projectile();
							Projectile aimed = this.computeScaleInto(actor.x - this.posX,
									actor.y - this.posY, projectile, this.posX, this.posY,
									actor.x, actor.y);
							aimed.dir = this.side;
							aimed.target = actor;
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
				projectile = this.aimProjectile(this.spawnX - this.posX,
						this.spawnY - this.posY, new Projectile());
				projectile.dir = this.side;
				projectile.target = this.target;
				this.bullets.add(projectile);
				this.scale = 15 + projectile.scale;
			}
		}

		// Unlike the other phases, this one finishes without waiting for the bullet list to empty.
		if (this.tickCount >= this.scale) {
			this.finish();
		}
	}

	private void updateDrops() {
		int index;
		// Drops are launched at step 1 (mode 0) and step 10 (mode 1) toward every live group
		// actor, aimed at half height.
		if (this.tickCount == 1 || this.tickCount == 10) {
			index = 0;
			while (index < this.spareN2.size()) {
				Projectile drop;
				ItemData entry = (ItemData) this.spareN2.get(index);
				if (entry != null) {
					Actor actor = Actor.find((int) entry.id, entry.type);
					if (actor != null) {
						drop = new Projectile();
						drop.target = actor;
						drop = this.computeScale(actor.x - this.posX,
								actor.y - actor.height / 2 - this.posY, drop);
						if (this.tickCount == 1) {
							drop.mode = 0;
						}

						if (this.tickCount == 10) {
							drop.mode = 1;
						}

						this.bullets.add(drop);
					}
				}

				++index;
			}
		}

		if (this.tickCount == 6 && !this.checkTarget(1)) {
			this.player.showText(Strings.stageWarning, true);
		}

		index = 0;
		Projectile projectile;
		while (index < this.bullets.size()) {
			projectile = (Projectile) this.bullets.get(index);
			projectile.update();
			if (projectile.age >= projectile.scale) {
				if (projectile.mode == 0) {
					Particle particle = new Particle();
					particle.kind = projectile.mode;
					// A mode 0 landing lingers for twice the flight time plus 10, e.g. 15 flight
					// ticks give 40; mode 1 lingers 12 to 20.
					particle.life = (projectile.scale << 1) + 10;
					particle.target = projectile.target;
					this.particles.add(particle);
				} else {
					Particle particle = new Particle();
					particle.kind = projectile.mode;
					particle.life = MathUtil.randomBetween(12, 20);
					particle.target = projectile.target;
					this.particles.add(particle);
				}

				this.bullets.remove(projectile);
				--index;
			}

			++index;
		}

		for (index = 0; index < this.particles.size(); ++index) {
			Particle particle = (Particle) this.particles.get(index);
			particle.update();
			if (particle.age >= particle.life) {
				this.particles.remove(particle);
				--index;
			}
		}

		// Finishing waits until both the in-flight drops and the lingering particles are gone.
		if (this.tickCount >= this.scale && this.bullets.size() == 0 &&
				this.particles.size() == 0) {
			this.finish();
		}
	}

	private void updateSpeedPhase() {
		// Steps 30 to 33 release the player with a speed ramp of -20, -10, 10, 20, becoming
		// airborne for the last two; steps 2 to 29 hold the player locked.
		if (this.tickCount >= 30) {
			if (!this.checkTarget(1) && this.tickCount == 30) {
				this.player.inputLocked = false;
				this.player.airborne = false;
				this.player.dx = -20;
			}

			if (!this.checkTarget(1) && this.tickCount == 31) {
				this.player.inputLocked = false;
				this.player.airborne = false;
				this.player.dx = -10;
			}

			if (!this.checkTarget(1) && this.tickCount == 32) {
				this.player.inputLocked = false;
				this.player.airborne = true;
				this.player.dx = 10;
			}

			if (!this.checkTarget(1) && this.tickCount == 33) {
				this.player.inputLocked = false;
				this.player.airborne = true;
				this.player.dx = 20;
			}
		} else if (this.tickCount >= 2 && this.tickCount < 30 && !this.checkTarget(1)) {
			this.player.inputLocked = true;
		}

		// From step 8, every fifth step hits the next group member and shakes the screen; shaking
		// still happens once the group is exhausted... only while spawnIndex is below the group
		// size.
		if (this.tickCount >= 8 && this.tickCount % 5 == 0 &&
				this.spawnIndex < this.spareN2.size()) {
			ItemData entry = (ItemData) this.spareN2.get(this.spawnIndex);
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
					this.applyHandling(2, actor);
				}
			}

			this.shake(3, 5, 10, false);
		}

		for (int index = 0; index < this.bullets.size(); ++index) {
			Particle marker = (Particle) this.bullets.get(index);
			marker.update();
			if (marker.age >= marker.life) {
				this.bullets.remove(marker);
				--index;
			}
		}

		for (int index = 0; index < this.particles.size(); ++index) {
			Particle shadow = (Particle) this.particles.get(index);
			shadow.update();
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
		if (this.tickCount >= this.scale) {
			if (!this.checkTarget(1)) {
				this.player.inputLocked = false;
			}

			this.finish();
		}
	}

	private void updateParticles() {
		int index;
		// Every 20 frames each entry gets two sends. nextInt(length - 1) never selects the last
		// element of offsets4.
		if (GameScreen.frameCounter % 20 == 0) {
			for (index = 0; index < this.spareN2.size(); ++index) {
				ItemData entry = (ItemData) this.spareN2.get(index);
				if (entry != null) {
					GameScreen2.addSkillEffect((short) -1, this.player, entry,
							this.posX +
									this.offsets4[MathUtil.nextInt(this.offsets4.length - 1)],
							this.posY - 200 + MathUtil.randomRange(-10, 10));
					GameScreen2.addSkillEffect((short) -1, this.player, entry,
							this.posX +
									this.offsets4[MathUtil.nextInt(this.offsets4.length - 1)],
							this.posY - 200 + MathUtil.randomRange(-10, 10));
				}
			}
		}

		// burstCount caps this send at two, even if step 16 is reached again.
		if (this.tickCount == 16 && this.burstCount <= 1) {
			++this.burstCount;
			GameScreen2.addEffect((short) 164, 0, this.posX, this.posY, this.side,
					this.owner);
		}

		// Four particles start at the sides of a diamond at 10x scale and move inward; which ones
		// get kind 1 alternates between step 10 and step 16.
		if (this.tickCount == 10 || this.tickCount == 16) {
			for (index = 0; index < 4; ++index) {
				Particle particle = new Particle();
				if (index == 0) {
					particle.x = (this.posX - 80) * 10;
					particle.y = this.posY * 10;
					particle.vx = MathUtil.randomBetween(30, 50);
					particle.vy = MathUtil.randomBetween(30, 50);
				} else if (index == 1) {
					particle.x = this.posX * 10;
					particle.y = (this.posY - 40) * 10;
					particle.vx = -MathUtil.randomBetween(40, 60);
					particle.vy = MathUtil.randomBetween(20, 40);
				} else if (index == 2) {
					particle.x = this.posX * 10;
					particle.y = (this.posY + 40) * 10;
					particle.vx = MathUtil.randomBetween(40, 60);
					particle.vy = -MathUtil.randomBetween(25, 45);
				} else if (index == 3) {
					particle.x = (this.posX + 80) * 10;
					particle.y = this.posY * 10;
					particle.vx = -MathUtil.randomBetween(30, 50);
					particle.vy = -MathUtil.randomBetween(30, 50);
				}

				if (index % 2 == 1 && this.tickCount == 10 || index % 2 == 0 && this.tickCount == 16) {
					particle.kind = 1;
				}

				particle.life = 22;
				this.particles.add(particle);
			}
		}

		// Finishing is checked before this tick's aging, so a drained list ends the effect one
		// tick early relative to removal.
		if (this.tickCount >= this.scale && this.bullets.size() == 0) {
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
		if (this.tickCount > 16) {
			if (this.anchorY > 0) {
				this.anchorY -= 120;
				if (this.anchorY < 0) {
					this.anchorY = 0;
				}
			}

			if (this.anchorY == 0 && this.tickCount < this.scale) {
				if (MathUtil.nextInt(2) == 0) {
					Particle spark = new Particle(
							this.posX + MathUtil.nextSigned(20),
							this.posY + 5 + MathUtil.nextSigned(10));
					this.bullets.add(spark);
				}

				if (this.tickCount % 4 == 0) {
					GameState.musicCue = 105;
				}
			}
		}
	}

	private void updateExplosions() {
		// Because && binds tighter than ||, step 10 always bursts and step 16 bursts only for
		// variant 237.
		if (this.tickCount == 10 ||
				this.tickCount == 16 && this.animationId == 237) {
			int index = 0;
			while (index < 4) {
				Particle particle = new Particle();
				if (index == 0) {
					particle.x = (this.posX - 80) * 10;
					particle.y = this.posY * 10;
					particle.vx = MathUtil.randomBetween(30, 50);
					particle.vy = MathUtil.randomBetween(30, 50);
				} else if (index == 1) {
					particle.x = this.posX * 10;
					particle.y = (this.posY - 40) * 10;
					particle.vx = -MathUtil.randomBetween(40, 60);
					particle.vy = MathUtil.randomBetween(20, 40);
				} else if (index == 2) {
					particle.x = this.posX * 10;
					particle.y = (this.posY + 40) * 10;
					particle.vx = MathUtil.randomBetween(40, 60);
					particle.vy = -MathUtil.randomBetween(25, 45);
				} else if (index == 3) {
					particle.x = (this.posX + 80) * 10;
					particle.y = this.posY * 10;
					particle.vx = -MathUtil.randomBetween(30, 50);
					particle.vy = -MathUtil.randomBetween(30, 50);
				}

				if (this.animationId == 237 &&
						(index % 2 == 1 && this.tickCount == 10 || index % 2 == 0 && this.tickCount == 16)) {
					particle.kind = 1;
				}

				particle.life = 22;
				this.particles.add(particle);
				++index;
			}
		}

		if (this.tickCount == this.scale - 5) {
			this.applyHandling(2, this.target);
			GameScreen2.addEffect((short) 112, 0, this.posX, this.posY + 10, this.side,
					this.owner);
		}

		if (this.tickCount >= this.scale && this.bullets.size() == 0) {
			this.finish();
		}

		int index = 0;

		Particle particle;
		for (; index < this.bullets.size(); ++index) {
			particle = (Particle) this.bullets.get(index);
			++particle.age;
			// Bullets here last twice Lifetime.lifetime.
			if (particle.age >= (sprite.frameCount << 1)) {
				this.bullets.remove(particle);
				--index;
			}
		}

		for (index = 0; index < this.particles.size(); ++index) {
			particle = (Particle) this.particles.get(index);
			particle.update();
			// Every fifth tick of age, a particle over tile 0 or 2 emits an impact at its
			// 10x-scaled position.
			if (particle.age % 5 == 0) {
				int tile = GameScreen.tileMap.tileAt(particle.x / 10, particle.y / 10);
				if (tile == 0 || tile == 2) {
					GameScreen2.addEffect((short) 63, 0, particle.x / 10, particle.y / 10, this.side, this.owner);
				}
			}

			if (particle.age >= particle.life) {
				this.particles.remove(particle);
				--index;
			}
		}

		if (this.tickCount > 16) {
			if (this.anchorY > 0) {
				this.anchorY -= 120;
				if (this.anchorY < 0) {
					this.anchorY = 0;
				}
			}

			if (this.anchorY == 0 && this.tickCount < this.scale) {
				GameScreen2
						.addEffect((short) 108, 6, this.posX,
								this.posY - MathUtil.nextInt(240), this.side, this.owner);
				if (MathUtil.nextInt(2) == 0) {
					particle = new Particle(this.posX + MathUtil.nextSigned(20),
							this.posY + 5 + MathUtil.nextSigned(10));
					this.bullets.add(particle);
				}

				if (this.tickCount % 4 == 0) {
					GameState.musicCue = 105;
					GameScreen2.addEffect((short) 110, 0,
							this.posX + MathUtil.nextSigned(15),
							this.posY + 5 + MathUtil.nextSigned(5), this.side, this.owner);
				}
			}
		}
	}
}
