package game5;

/**
 * Staged effect driver: each init* method sets endStage, lifetime and sprite sheets for one move,
 * and the update/draw methods advance by stage until endStage, then call finish().
 */
public final class BossStage extends Effect3
{
	private int mode, spawnIndex, limit;

	private TileImage[] layers;
	private Actor target;
	private ObjectList2 bullets;
	private ObjectList2 particles;

	private int anchorX;
	private int anchorY;
	private int count;
	private int[] offsets5;
	private int angleStep;
	private int aimX;
	private int aimY;
	private int animFrame;
	private int burstCount;
	private Projectile anchorLeft;
	private Projectile anchorRight;
	private int leap;
	private int blast;
	private int bounceStep;

	private void updateEffects2()
	{
		int i;
		Projectile shot;
		Particle puff;

		// During stages 10 to 20 one spawn entry is consumed per call; once all entries are used,
		// random extra shots aim at the target instead.
		if(tickCount >= 10 && tickCount <= 20) {
			if(spawnIndex < spareN2.size()) {
				ItemData entry = (ItemData)spareN2.get(spawnIndex);
				spawnIndex++;
				Actor source;
				if(entry != null && (source = Actor.find((int)entry.id, entry.type)) != null) {
					int n = 1 + MathUtil.random(2);
					for(i = 0; i < n; i++) {
						shot = new Projectile();
						// Shots start 300 to one side and 400 above the source, with the side
						// mirrored when facing is 2, and fall onto a jittered point near it.
						shot.x = source.x + 300;
						if(side == 2)
							shot.x = source.x - 300;
						shot.y = source.y - 400;
						shot.boundX = source.x + MathUtil.randomOffset(20);
						shot.boundY = source.y + MathUtil.randomOffset(10);
						Projectile p = computeScaleInto(shot.boundX - shot.x, shot.boundY - shot.y, shot, shot.x, shot.y, shot.boundX, shot.boundY);
						p.duration = MathUtil.randomBetween(16, 30);
						p.mode = MathUtil.randomBetween(10, 25);
						p.frame = MathUtil.random(sprite.frameCount);
						// Only the first shot per entry is marked, so its impact always makes a
						// particle.
						if(i == 0)
							p.flag = 1;
						if(animationId == 238 && MathUtil.random(2) == 0)
							p.kind = 1;
						bullets.add(p);
					}
				}
			} else if(!checkTarget(2)) {
				int n = 1 + MathUtil.random(4) / 3;
				for(i = 0; i < n; i++) {
					shot = new Projectile();
					shot.x = target.x + 300;
					if(side == 2)
						shot.x = target.x - 300;
					shot.y = target.y - 400;
					shot.boundX = target.x + MathUtil.randomOffset(160);
					shot.boundY = target.y + MathUtil.randomOffset(80);
					Projectile p = computeScaleInto(shot.boundX - shot.x, shot.boundY - shot.y, shot, shot.x, shot.y, shot.boundX, shot.boundY);
					p.duration = MathUtil.randomBetween(16, 30);
					p.mode = MathUtil.randomBetween(10, 25);
					p.frame = MathUtil.random(sprite.frameCount);
					if(animationId == 238 && MathUtil.random(2) == 0)
						p.kind = 1;
					bullets.add(p);
				}
			}
		}
		// Removing inside the loop shifts later items down, so i is decremented to avoid skipping
		// the next one.
		for(i = 0; i < bullets.size(); i++) {
			shot =	(Projectile)bullets.get(i);
			shot.update();
			// On arrival the shot stops and snaps to its end point; it is then kept alive until g
			// passes f + e so its remaining frames play.
			if(shot.age == shot.scale) {
				shot.vx = 0;
				shot.vy = 0;
				shot.x = shot.boundX;
				shot.y = shot.boundY;
				if(MathUtil.random(3) == 0 || shot.flag == 1) {
					puff = new Particle();
					// Particle positions are kept at ten times the world scale and divided by 10
					// whenever the tile map or screen is addressed.
					puff.x = shot.x * 10;
					puff.y = shot.y * 10;
					puff.vx = MathUtil.randomOffset(30);
					puff.vy = MathUtil.randomOffset(30);
					puff.lifetime = 14 + MathUtil.random(6);
					puff.kind = shot.kind;
					particles.add(puff);
					GameScreen2.addEffect((short)59, 0, shot.x, shot.y, side, owner);
				}
				int tile;
				// A tile value of -1 ends the shot at once; any other tile spawns the impact
				// effect.
				if((tile = GameScreen.tileMap.tileAt(shot.x, shot.y)) == -1)
					shot.dead = true;
				else
					GameScreen2.addEffect((short)63, 0, shot.x, shot.y, side, owner);
			}
			if(shot.age % 2 == 0) {
				shot.frame++;
				if(shot.frame >= sprite.frameCount)
					shot.frame = 0;
			}
			if(shot.age >= shot.scale + shot.duration || shot.dead) {
				bullets.remove(shot);
				i--;
			}
		}
		for(i = 0; i < particles.size(); i++) {
			puff = (Particle)particles.get(i);
			puff.update();
			int tile;
			// Every eighth tick, a particle over tile 0 or 2 leaves an effect.
			if(puff.age % 8 == 0 && ((tile = GameScreen.tileMap.tileAt(puff.x / 10, puff.y / 10)) == 0 || tile == 2))
				GameScreen2.addEffect((short)63, 0, puff.x / 10, puff.y / 10, side, owner);
			if(puff.age >= puff.lifetime) {
				particles.remove(puff);
				i--;
			}
		}
		// The effect ends only after stage reaches endStage and every shot and particle has
		// expired, so nothing is cut off mid-flight.
		if(tickCount >= scale && bullets.size() == 0 && particles.size() == 0)
			finish();
	}

	private void drawPhase()
	{
		if(tickCount == 1)
			GameScreen2.addEffect((short)16, 0, player.x, player.y - player.heightOffset - player.height / 2, side, owner);
		if(tickCount == 2)
			GameScreen2.addEffect((short)26, 1, target.x, target.y, (byte)0, owner);
		if(tickCount == 4) {
			int offset = 10;
			if(side == 0)
				offset = -10;
			GameScreen2.addEffect((short)16, 1, player.x + offset, player.y - player.heightOffset - player.height / 2, side, owner);
		}
		if(tickCount == 5)
			GameScreen2.addEffect((short)26, 1, target.x, target.y, (byte)2, owner);
		if(tickCount >= scale)
			finish();
	}

	public final void stop()
	{
		finish();
	}

	public final void finish()
	{
		if(player == GameScreen2.gameData && GameScreen2.mode == 1)
			GameScreen2.clearEffects();
		// Results in spawns are applied only once, when not cleared; dead or missing actors are
		// skipped.
		if(!done && spareN2 != null && spareN2.size() != 0) {
			for(int i = 0; i < spareN2.size(); i++) {
				ItemData entry = (ItemData)spareN2.get(i);
				Actor hit = Actor.find((int)entry.id, entry.type);
				if(hit != null && !hit.isDead()) {
					boolean boosted = applyEffect(entry, hit, player, owner);
					if(hit.hp <= 0 && hit.state != 4)
						hit.die(player);
					int kind = 15;
					// Damage text kind: 15 by default, 13 for the local player when checkTarget(1)
					// fails, 14 with the value negated when player.cX is 1, and 16 when the effect
					// was boosted; a zero value always uses 17.
					if(!checkTarget(1) && player == GameScreen2.gameData)
						kind = 13;
					int value = entry.gridX;
					if(player.team == 1) {
						kind = 14;
						value = -value;
					}
					// Text and extras are shown only when the local player is involved or the game
					// is offline.
					if(player == GameScreen2.gameData || hit == GameScreen2.gameData || !GameScreen.online) {
						if(entry.gridX == 0)
							GameScreen2.addNumber(value, entry.gridLevel, hit.x, hit.y - hit.height, (byte)17);
						else {
							if(boosted)
								kind = 16;
							GameScreen2.addNumber(value, entry.gridLevel, hit.x, hit.y - hit.height, (byte)kind);
						}
						// look for effect code 1058 on the entry; show its effect and remember the slot
						int idx = -1;
						if(player != null) {
							for(int n = 0; n < entry.costs.length; n++) {
								if(entry.costs[n] == 1058) {
									GameScreen2.addEffect((short)20, 0, hit.x, hit.y - hit.height / 2, (byte)hit.facing, owner);
									idx = n;
									break;
								}
							}
						}
						// When an entry carries code 1058, the value in the same slot of g is
						// shown as an extra text if it is positive.
						if(idx >= 0 && entry.rewards[idx] > 0)
							GameScreen2.addNumber(entry.rewards[idx], entry.gridLevel, hit.x, hit.y - hit.height, (byte)25);
					}
				}
			}
			if(player != GameScreen2.gameData && player.hp <= 0 && player.state != 4)
				player.die(player);
		}
		// Cleanup always runs, and stage -1 together with finished marks the effect as done.
		bullets.clear();
		particles.clear();
		finished = true;
		tickCount = -1;
	}

	private void initMove()
	{
		scale = 60;
		switch(mode) {
		default:
			break;

		case 0:
			sprite = new TileImage(0, 14, 14);
			break;
		}
		maxSpeed = 8000;
		layer = 2;
		Actor owner = player;
		Effect3 self = this;
		if(owner != null) {
			// Owner direction picks the launch angle; with no owner, angle 0 is used.
			switch(owner.facing) {
			case 0:
				self.heading = 180;
				break;

			case 1:
				self.heading = 270;
				break;

			case 2:
				self.heading = 0;
				break;

			case 3:
				self.heading = 90;
				break;

			default:
				break;
			}
		} else
			self.heading = 0;
		self.speed = 4096;
		self.velX = 0;
		self.velY = 0;
		self.stepCount = 0;
		// Velocity is scale times cos or sin, shifted right by 10 to drop that many fraction bits.
		self.offsetX = (self.speed * MathUtil.cos(self.heading)) >> 10;
		self.offsetY = (self.speed * MathUtil.sin(self.heading)) >> 10;
	}

	private void initBoost()
	{
		posY -= 6;
		if(side == 0)
			posX -= 30;
		else
			posX += 30;
		scale = 20;
		maxSpeed = 10;
		layer = 2;
		sprite = new TileImage(111, 40, 30, 40, 30);
		GameScreen2.addEffect((short)30, 0, posX, player.y - player.height / 2 - 3, 300, side, owner);
	}

	private void initSpin()
	{
		posY -= 6;
		posX += 30 * dir;
		scale = 20;
		maxSpeed = 10;
		layer = 2;
		sprite = new TileImage(418, 6);
		GameScreen2.addEffect((short)53, 0, posX, player.y - player.height / 2 - 3, 300, side, owner);
		GameScreen2.addEffect((short)30, 0, posX, player.y - player.height / 2 - 3, 300, side, owner);
	}

	private void initRange()
	{
		// Three stages per spawn entry plus 6, but never fewer than 12; e.g. 2 entries give 12, 5
		// entries give 21.
		scale = spareN2.size() * 3 + 6;
		if(scale < 12)
			scale = 12;
		sprite = new TileImage(1, 80, 40);
		if(animationId == 37)
			sprite2 = new TileImage(27, 24, 32);
		if(side == 0)
			posX -= 20;
		else
			posX += 20;
	}

	private void initDelay()
	{
		posY = player.y;
		scale = 12;
	}

	private void initCharge()
	{
		sprite = new TileImage(10, 40, 47);
		int dist;
		// Beyond 50 units the approach always takes 5 stages and stops 24 short of the target;
		// between 24 and 50 it moves 5 per stage; within 24 it does not move. E.g. distance 124
		// gives stepX (124-24)/5 = 20.
		if(MathUtil.abs(dist = player.x - target.x) > 50) {
			scale = 5;
			velX = (MathUtil.abs(dist) - 24) / scale;
		} else
		if(MathUtil.abs(dist) > 24) {
			velX = 5;
			scale = (MathUtil.abs(dist) - 24) / velX;
		} else {
			scale = 1;
			velX = 0;
		}
		// stepX is computed as a magnitude, so its sign is flipped here to match facing 0.
		if(side == 0) {
			altX = 20;
			velX = -velX;
		} else
			altX = -20;
	}

	private void initGuard()
	{
		sprite = new TileImage(10, 40, 47);
		sprite2 = new TileImage(11, 40, 50);
		scale = 7;
		altY = target.height / 2;
		if(player != null) {
			player.hidden = true;
			if(player.controller != null)
				player.controller.setMode((byte)1);
		}
		if(side == 0)
			boundX += 30;
		else
			boundX -= 30;
	}

	private void initBlast()
	{
		sprite = new TileImage(12, 15, 15);
		maxSpeed = 24;
		scale = 15;
		posY -= 6;
		if(side == 0)
			posX -= 20;
		else
			posX += 20;
		GameScreen2.addEffect((short)30, 0, posX, player.y - player.height / 2, 300, side, owner);
	}

	private void initShield()
	{
		sprite = new TileImage(196, 15, 15);
		maxSpeed = 24;
		scale = 20;
		posY -= 6;
		if(side == 0)
			posX -= 20;
		else
			posX += 20;
	}

	private void initSummon()
	{
		sprite = new TileImage(197, 15, 10);
		side = (byte)player.direction;
		maxSpeed = 12;
		scale = 20;
		posY -= 6;
		if(side == 0)
			posX -= 20;
		else
			posX += 20;
		GameScreen2.addEffect((short)30, 0, posX, player.y - player.height / 2, 600, side, owner);
	}

	private void initArrow()
	{
		sprite = new TileImage(20, 10, 10);
		maxSpeed = 24;
		if(animationId == 206) {
			reset();
			sprite = new TileImage(305, 16, 12);
			sprite2 = new TileImage(304, 10, 7);
			maxSpeed = 16;
		} else
		if(animationId == 207) {
			reset();
			sprite = new TileImage(20, 10, 10);
			sprite2 = new TileImage(304, 10, 7);
			maxSpeed = 16;
		}
		scale = 5;
		posY -= 6;
		if(side == 0)
			posX -= 30;
		else
			posX += 30;
		int dx0 = boundX - posX;
		int dy0 = boundY - posY;
		computeScale(dx0, dy0, null);
		if(animationId == 206)
			rotation = getDelay(MathUtil.angleOf(dx0, dy0));
		GameScreen2.addEffect((short)3, 0, posX, posY, side, owner);
		// limit keeps the stage count before endStage is raised to its floor of 5.
		limit = scale;
		if(scale < 5)
			scale = 5;
	}

	private void initBolt()
	{
		sprite = new TileImage(53, 9, 9);
		sprite2 = new TileImage(20, 10, 10);
		maxSpeed = 24;
		scale = 5;
		posY -= 6;
		if(side == 0)
			posX -= 30;
		else
			posX += 30;
		Projectile shot = computeScale(boundX - posX, boundY - posY, new Projectile());
		shot.frame = 1;
		GameScreen2.addEffect((short)1, 0, posX, posY, side, owner);
		bullets.add(shot);
	}

	private void initHeal()
	{
		sprite = new TileImage(22, 70, 50);
		sprite2 = new TileImage(298, 24, 24, 6);
		scale = 10;
		if(animationId == 53 || animationId == 163)
			sprite3 = new TileImage(27, 24, 24);
		phase = player.row;
		maxSpeed = 12;
		posY += 5;
		Projectile shot = computeScale(boundX - posX, boundY - posY, new Projectile());
		shot.frame = 0;
		bullets.add(shot);
	}

	private void initBuff()
	{
		sprite = new TileImage(22, 70, 50);
		sprite2 = new TileImage(298, 24, 24, 6);
		if(animationId == 190 || animationId == 222 || animationId == 312) {
			sprite2 = new TileImage(299, 26, 26, 2);
			if(animationId == 222 || animationId == 312) {
				sprite = new TileImage(324, 70, 50);
				sprite4 = new TileImage(326, 26, 26, 3);
			}
		}
		phase = player.row;
		scale = 24;
		sprite3 = new TileImage(27, 24, 24);
		maxSpeed = 12;
		int off;
		if(side == 0)
			off = 15;
		else
			off = -15;
		GameScreen2.addEffect((short)30, 0, posX + off, player.y - player.height / 2, 500, side, owner);
	}

	private void initPull()
	{
		altY = posY;
		posY += player.height / 2;
		maxSpeed = 12;
		sprite = new TileImage(28, 46, 50, 46, 50);
		sprite2 = new TileImage(29, 28, 30, 28, 30);
		sprite3 = new TileImage(298, 24, 24, 6);
		phase = player.row;
		if(side == 0)
			altX = posX - 20;
		else
			altX = posX + 20;
		if(side == 0)
			posX -= 30;
		else
			posX += 30;
		if(animationId == 139) {
			sprite4 = new TileImage(27, 24, 24);
			GameScreen2.addEffect((short)30, 0, posX, player.y - player.height / 2, 500, side, owner);
		} else {
			sprite4 = new TileImage(13, 24, 24);
			GameScreen2.addEffect((short)30, 0, posX, player.y - player.height / 2, 300, side, owner);
		}
	}

	private void initCluster()
	{
		altY = posY;
		posY += player.height / 2;
		maxSpeed = 12;
		sprite3 = new TileImage(298, 24, 24, 6);
		phase = player.row;
		if(side == 0)
			altX = posX - 20;
		else
			altX = posX + 20;
		if(side == 0)
			posX -= 30;
		else
			posX += 30;
		sprite4 = new TileImage(27, 24, 24);
		GameScreen2.addEffect((short)30, 0, posX, player.y - player.height / 2, 500, side, owner);
		layers = new TileImage[3];
		layers[0] = new TileImage(25, 80, 40, 60, 30);
		layers[1] = new TileImage(24, 15, 60);
		layers[2] = new TileImage(81, 24, 24);
	}

	private void initCharm()
	{
		layer = 2;
		maxSpeed = 16;
		scale = 16;
		sprite = new TileImage(31, 70, 70);
		side = (byte)player.direction;
		int range = 300;
		if(animationId == 12) {
			sprite2 = new TileImage(77, 64, 75, 43, 50);
			sprite3 = new TileImage(224, 22, 28);
			sprite4 = new TileImage(78, 22, 28);
			scale = 24;
			range = 600;
		} else
		if(animationId == 188 || animationId == 220 || animationId == 293) {
			sprite2 = new TileImage(282, 64, 75);
			if(animationId == 293) {
				sprite3 = new TileImage(406, 42, 34);
				sprite5 = new TileImage(283, 22, 28);
				sprite2 = new TileImage(412, 64, 75);
			} else
			if(animationId == 220) {
				sprite3 = new TileImage(325, 32, 31);
				sprite5 = new TileImage(224, 22, 28);
			} else
				sprite3 = new TileImage(224, 22, 28);
			sprite4 = new TileImage(283, 22, 28);
			sprite = new TileImage(284, 70, 70);
			scale = 24;
			range = 600;
		} else
		if(animationId == 49) {
			sprite2 = new TileImage(78, 22, 28);
			sprite3 = new TileImage(102, 35, 19);
		} else
		if(animationId == 50) {
			sprite3 = new TileImage(103, 35, 19, 35, 19);
			sprite2 = new TileImage(78, 22, 28);
		}
		anchorX = posX;
		anchorY = player.y;
		// anchorX and anchorY keep the position from before the 16-unit shift toward facing.
		if(side == 0)
			posX -= 16;
		else
			posX += 16;
		GameScreen2.addEffect((short)30, 0, posX, player.y - (player.height / 3 << 1), range, side, owner);
	}

	private void initWave()
	{
		maxSpeed = 16;
		scale = 22;
		side = (byte)player.direction;
		sprite = new TileImage(428, 1);
		anchorX = posX + 30 * dir;
		// All three wave shots share one horizontal step and spread vertically by -7, 0 and +7.
		int dx0 = anchorX - posX;
		bullets.add(computeScaleInto(dx0, 0, new Projectile(), posX, posY, boundX, boundY));
		bullets.add(computeScaleInto(dx0, -7, new Projectile(), posX, posY, boundX, boundY));
		bullets.add(computeScaleInto(dx0, 7, new Projectile(), posX, posY, boundX, boundY));
	}

	private void initAura()
	{
		maxSpeed = 12;
		scale = 20;
		side = (byte)player.direction;
		sprite = new TileImage(429, 4);
		if(animationId == 277)
			sprite = new TileImage(430, 4);
	}

	private void initSlash()
	{
		maxSpeed = 17;
		scale = 14;
		side = (byte)player.direction;
		sprite = new TileImage(75, 1);
		anchorX = posX + 30 * dir;
		int dx0 = anchorX - posX;
		bullets.add(computeScaleInto(dx0, 0, new Projectile(), posX, posY, boundX, boundY));
		GameScreen2.addEffect((short)30, 0, posX + 15 * dir, player.y - (player.height / 3 << 1), 200, side, owner);
	}

	private void initMark()
	{
		scale = 26;
		sprite = new TileImage(426, 2);
		lifeFlag = -1;
	}

	private void initRain()
	{
		scale = 20;
		sprite = new TileImage(176, 3, 25, 1);
		sprite2 = new TileImage(220, 9, 9, 4);
		count = 30;
		if(animationId == 279)
			count = 60;
		// Low-graphics mode always uses 10 drops, overriding the boss-specific count.
		if(GameScreen.isLowGraphics())
			count = 10;
		for(int i = 0; i < count; i++) {
			Particle drop = new Particle();
			initParticle(drop);
			drop.vy = 20;
			bullets.add(drop);
		}
	}

	private Particle initParticle(Particle drop)
	{
		drop.kind = MathUtil.random(5);
		if(animationId == 279) {
			drop.x = MathUtil.randomOffset(60);
			// Drops start 10 to 70 units above the origin.
			drop.y = -10 - MathUtil.random(60);
			drop.variant = MathUtil.random(6);
		} else {
			drop.x = MathUtil.randomOffset(40);
			drop.y = -10 - MathUtil.random(60);
			drop.variant = 2;
		}
		return drop;
	}

	private void initCast()
	{
		scale = 12;
		if(animationId == 15)
			scale = 15;
	}

	private void initFreeze()
	{
		sprite3 = new TileImage(71, 64, 25);
		sprite = new TileImage(88, 32, 70);
		scale = 20;
		maxSpeed = 12;
	}

	private void initWait()
	{
		maxSpeed = 12;
		posY = player.y + 5;
	}

	private void initDash()
	{
		sprite = new TileImage(8, 40, 47, 40, 47);
		player.hidden = true;
		if(player.controller != null)
			player.controller.setMode((byte)1);
		posX = player.x;
		posY = player.y;
		boundX = target.x;
		boundY = target.y;
		maxSpeed = 20;
		int a1 = MathUtil.angleOf(boundX - posX, boundY - posY);
		// Dash target is a fixed 90 units from the start toward the target; cos and sin here are
		// divided by 1000, so they are treated as scaled by 1000.
		boundX = posX + (90 * MathUtil.cos(a1)) / 1000;
		boundY = posY + (90 * MathUtil.sin(a1)) / 1000;
		int dx0 = boundX - posX;
		int dy0;
		// Zero deltas are bumped to 1 so the path always has a nonzero length in both axes.
		if((dy0 = boundY - posY) == 0)
			dy0 = 1;
		if(dx0 == 0)
			dx0 = 1;
		int steps;
		// Step count is the 90-unit dash length divided by lifetime, forced to at least 1 so the
		// per-step division below never divides by zero; e.g. distance 90 with lifetime 20 gives 4
		// steps of about 22 units.
		if((steps = Actor.distance(dx0, dy0) / maxSpeed) == 0)
			steps = 1;
		int sx = dx0 / steps;
		int sy = dy0 / steps;
		// Clamp so a single step never overshoots the whole delta.
		if(MathUtil.abs(sx) > MathUtil.abs(dx0))
			sx = dx0;
		if(MathUtil.abs(sy) > MathUtil.abs(dy0))
			sy = dy0;
		velX = sx;
		velY = sy;
		scale = steps;
		if(scale > 0)
			speedCount = (byte)(scale / 2);
	}

	private void initLink()
	{
		if(player == GameScreen2.gameData)
			GameScreen2.setCameraLocked(true);
		scale = 11;
		if(!checkTarget(3)) {
			// The player is moved next to the target at a distance of bt * 21, on the side set by
			// facing.
			player.x = target.x + player.speed * 3 * 7;
			if(side == 2)
				player.x = target.x - player.speed * 3 * 7;
			player.y = target.y;
		}
		sprite = new TileImage(4, 20, 20);
		sprite2 = new TileImage(8, 40, 47, 40, 47);
	}

	private void initBurst()
	{
		side = (byte)player.direction;
		for(int i = 0; i < 2; i++) {
			int span = 25;
			// Vertical spark spread follows half the player's height, or 25 when bs is 1 or less.
			if(player.height > 1)
				span = player.height / 2;
			Particle spark = new Particle(posX + MathUtil.randomOffset(20), posY + MathUtil.randomOffset(span));
			bullets.add(spark);
		}
		scale = 16;
		if(side == 0)
			posX -= 20;
		else
			posX += 20;
		sprite2 = new TileImage(299, 26, 26, 2);
		sprite = new TileImage(273, 24, 24, 4);
		phase = player.row;
	}

	private void initStun()
	{
		scale = 20;
		maxSpeed = 10;
		anchorX = posX;
		if(player.facing == 0)
			posX -= 20;
		else
			posX += 20;
		phase = player.row;
		if(animationId == 31) {
			sprite = new TileImage(83, 14, 14);
			sprite2 = new TileImage(298, 24, 24, 6);
		} else
		if(animationId == 55 || animationId == 56 || animationId == 191 || animationId == 223 || animationId == 313) {
			sprite = new TileImage(81, 24, 24);
			sprite2 = new TileImage(299, 26, 26, 2);
			sprite3 = new TileImage(27, 24, 24);
			if(animationId == 56 || animationId == 191 || animationId == 223 || animationId == 313) {
				GameScreen2.addEffect((short)30, 0, posX, player.y - (player.height / 3 << 1), 1000, side, owner);
				scale = 26;
			}
		}
	}

	private void initCurse()
	{
		scale = 16;
		if(side == 0)
			posX -= 20;
		else
			posX += 20;
		phase = player.row;
		sprite2 = new TileImage(298, 24, 24, 6);
		if(animationId == 51)
			sprite = new TileImage(299, 26, 26, 2);
	}
}
