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
		if(stage >= 10 && stage <= 20) {
			if(spawnIndex < spawns.size()) {
				ItemData entry = (ItemData)spawns.get(spawnIndex);
				spawnIndex++;
				Actor source;
				if(entry != null && (source = Actor.find((int)entry.a, entry.b)) != null) {
					int n = 1 + MathUtil.random(2);
					for(i = 0; i < n; i++) {
						shot = new Projectile();
						// Shots start 300 to one side and 400 above the source, with the side
						// mirrored when facing is 2, and fall onto a jittered point near it.
						shot.c = source.bh + 300;
						if(facing == 2)
							shot.c = source.bh - 300;
						shot.d = source.bi - 400;
						shot.k = source.bh + MathUtil.randomOffset(20);
						shot.l = source.bi + MathUtil.randomOffset(10);
						Projectile p = launchProjectile(shot.k - shot.c, shot.l - shot.d, shot, shot.c, shot.d, shot.k, shot.l);
						p.e = MathUtil.randomBetween(16, 30);
						p.m = MathUtil.randomBetween(10, 25);
						p.h = MathUtil.random(frameSheet.c);
						// Only the first shot per entry is marked, so its impact always makes a
						// particle.
						if(i == 0)
							p.p = 1;
						if(bossId == 238 && MathUtil.random(2) == 0)
							p.q = 1;
						bullets.add(p);
					}
				}
			} else if(!checkTarget(2)) {
				int n = 1 + MathUtil.random(4) / 3;
				for(i = 0; i < n; i++) {
					shot = new Projectile();
					shot.c = target.bh + 300;
					if(facing == 2)
						shot.c = target.bh - 300;
					shot.d = target.bi - 400;
					shot.k = target.bh + MathUtil.randomOffset(160);
					shot.l = target.bi + MathUtil.randomOffset(80);
					Projectile p = launchProjectile(shot.k - shot.c, shot.l - shot.d, shot, shot.c, shot.d, shot.k, shot.l);
					p.e = MathUtil.randomBetween(16, 30);
					p.m = MathUtil.randomBetween(10, 25);
					p.h = MathUtil.random(frameSheet.c);
					if(bossId == 238 && MathUtil.random(2) == 0)
						p.q = 1;
					bullets.add(p);
				}
			}
		}
		// Removing inside the loop shifts later items down, so i is decremented to avoid skipping
		// the next one.
		for(i = 0; i < bullets.size(); i++) {
			shot =	(Projectile)bullets.get(i);
			shot.a();
			// On arrival the shot stops and snaps to its end point; it is then kept alive until g
			// passes f + e so its remaining frames play.
			if(shot.g == shot.f) {
				shot.i = 0;
				shot.j = 0;
				shot.c = shot.k;
				shot.d = shot.l;
				if(MathUtil.random(3) == 0 || shot.p == 1) {
					puff = new Particle();
					// Particle positions are kept at ten times the world scale and divided by 10
					// whenever the tile map or screen is addressed.
					puff.a = shot.c * 10;
					puff.b = shot.d * 10;
					puff.g = MathUtil.randomOffset(30);
					puff.h = MathUtil.randomOffset(30);
					puff.o = 14 + MathUtil.random(6);
					puff.p = shot.q;
					particles.add(puff);
					screen.spawnEffect((short)59, 0, shot.c, shot.d, facing, camera);
				}
				int tile;
				// A tile value of -1 ends the shot at once; any other tile spawns the impact
				// effect.
				if((tile = game.tileMap.tileAt(shot.c, shot.d)) == -1)
					shot.a = true;
				else
					screen.spawnEffect((short)63, 0, shot.c, shot.d, facing, camera);
			}
			if(shot.g % 2 == 0) {
				shot.h++;
				if(shot.h >= frameSheet.d)
					shot.h = 0;
			}
			if(shot.g >= shot.f + shot.e || shot.a) {
				bullets.remove(shot);
				i--;
			}
		}
		for(i = 0; i < particles.size(); i++) {
			puff = (Particle)particles.get(i);
			puff.a();
			int tile;
			// Every eighth tick, a particle over tile 0 or 2 leaves an effect.
			if(puff.n % 8 == 0 && ((tile = game.tileMap.tileAt(puff.a / 10, puff.b / 10)) == 0 || tile == 2))
				screen.spawnEffect((short)63, 0, puff.a / 10, puff.b / 10, facing, camera);
			if(puff.n >= puff.o) {
				particles.remove(puff);
				i--;
			}
		}
		// The effect ends only after stage reaches endStage and every shot and particle has
		// expired, so nothing is cut off mid-flight.
		if(stage >= endStage && bullets.size() == 0 && particles.size() == 0)
			finish();
	}

	private void drawPhase()
	{
		if(stage == 1)
			screen.spawnEffect((short)16, 0, player.bh, player.bi - player.bk - player.bs / 2, facing, camera);
		if(stage == 2)
			screen.spawnEffect((short)26, 1, target.bh, target.bi, (byte)0, camera);
		if(stage == 4) {
			int offset = 10;
			if(facing == 0)
				offset = -10;
			screen.spawnEffect((short)16, 1, player.bh + offset, player.bi - player.bk - player.bs / 2, facing, camera);
		}
		if(stage == 5)
			screen.spawnEffect((short)26, 1, target.bh, target.bi, (byte)2, camera);
		if(stage >= endStage)
			finish();
	}

	public final void stop()
	{
		finish();
	}

	public final void finish()
	{
		if(player == screen.localPlayer && screen.sceneMode == 1)
			screen.clearEffects();
		// Results in spawns are applied only once, when not cleared; dead or missing actors are
		// skipped.
		if(!cleared && spawns != null && spawns.size() != 0) {
			for(int i = 0; i < spawns.size(); i++) {
				ItemData entry = (ItemData)spawns.get(i);
				Actor hit = Actor.find((int)entry.a, entry.b);
				if(hit != null && !hit.isDead()) {
					boolean boosted = applyEffect(entry, hit, player, camera);
					if(hit.cc <= 0 && hit.cp != 4)
						hit.retaliate(player);
					int kind = 15;
					// Damage text kind: 15 by default, 13 for the local player when checkTarget(1)
					// fails, 14 with the value negated when player.cX is 1, and 16 when the effect
					// was boosted; a zero value always uses 17.
					if(!checkTarget(1) && player == screen.localPlayer)
						kind = 13;
					int value = entry.c;
					if(player.cX == 1) {
						kind = 14;
						value = -value;
					}
					// Text and extras are shown only when the local player is involved or the game
					// is offline.
					if(player == screen.localPlayer || hit == screen.localPlayer || !game.online) {
						if(entry.c == 0)
							screen.showDamageText(value, entry.e, hit.bh, hit.bi - hit.bs, (byte)17);
						else {
							if(boosted)
								kind = 16;
							screen.showDamageText(value, entry.e, hit.bh, hit.bi - hit.bs, (byte)kind);
						}
						// look for effect code 1058 on the entry; show its effect and remember the slot
						int idx = -1;
						if(player != null) {
							for(int n = 0; n < entry.f.length; n++) {
								if(entry.f[n] == 1058) {
									screen.spawnEffect((short)20, 0, hit.bh, hit.bi - hit.bs / 2, (byte)hit.cq, camera);
									idx = n;
									break;
								}
							}
						}
						// When an entry carries code 1058, the value in the same slot of g is
						// shown as an extra text if it is positive.
						if(idx >= 0 && entry.g[idx] > 0)
							screen.showDamageText(entry.g[idx], entry.e, hit.bh, hit.bi - hit.bs, (byte)25);
					}
				}
			}
			if(player != screen.localPlayer && player.cc <= 0 && player.cp != 4)
				player.retaliate(player);
		}
		// Cleanup always runs, and stage -1 together with finished marks the effect as done.
		bullets.clear();
		particles.clear();
		finished = true;
		stage = -1;
	}

	private void initMove()
	{
		endStage = 60;
		switch(mode) {
		default:
			break;

		case 0:
			frameSheet = new TileImage(0, 14, 14);
			break;
		}
		lifetime = 8000;
		layer = 2;
		Actor owner = player;
		Effect3 self = this;
		if(owner != null) {
			// Owner direction picks the launch angle; with no owner, angle 0 is used.
			switch(owner.cq) {
			case 0:
				self.angle = 180;
				break;

			case 1:
				self.angle = 270;
				break;

			case 2:
				self.angle = 0;
				break;

			case 3:
				self.angle = 90;
				break;

			default:
				break;
			}
		} else
			self.angle = 0;
		self.scale = 4096;
		self.stepX = 0;
		self.stepY = 0;
		self.offsetZ = 0;
		// Velocity is scale times cos or sin, shifted right by 10 to drop that many fraction bits.
		self.dx = (self.scale * MathUtil.cos(self.angle)) >> 10;
		self.dy = (self.scale * MathUtil.sin(self.angle)) >> 10;
	}

	private void initBoost()
	{
		posY -= 6;
		if(facing == 0)
			posX -= 30;
		else
			posX += 30;
		endStage = 20;
		lifetime = 10;
		layer = 2;
		frameSheet = new TileImage(111, 40, 30, 40, 30);
		screen.spawnEffect((short)30, 0, posX, player.bi - player.bs / 2 - 3, 300, facing, camera);
	}

	private void initSpin()
	{
		posY -= 6;
		posX += 30 * sideSign;
		endStage = 20;
		lifetime = 10;
		layer = 2;
		frameSheet = new TileImage(418, 6);
		screen.spawnEffect((short)53, 0, posX, player.bi - player.bs / 2 - 3, 300, facing, camera);
		screen.spawnEffect((short)30, 0, posX, player.bi - player.bs / 2 - 3, 300, facing, camera);
	}

	private void initRange()
	{
		// Three stages per spawn entry plus 6, but never fewer than 12; e.g. 2 entries give 12, 5
		// entries give 21.
		endStage = spawns.size() * 3 + 6;
		if(endStage < 12)
			endStage = 12;
		frameSheet = new TileImage(1, 80, 40);
		if(bossId == 37)
			backSheet = new TileImage(27, 24, 32);
		if(facing == 0)
			posX -= 20;
		else
			posX += 20;
	}

	private void initDelay()
	{
		posY = player.bi;
		endStage = 12;
	}

	private void initCharge()
	{
		frameSheet = new TileImage(10, 40, 47);
		int dist;
		// Beyond 50 units the approach always takes 5 stages and stops 24 short of the target;
		// between 24 and 50 it moves 5 per stage; within 24 it does not move. E.g. distance 124
		// gives stepX (124-24)/5 = 20.
		if(MathUtil.abs(dist = player.bh - target.bh) > 50) {
			endStage = 5;
			stepX = (MathUtil.abs(dist) - 24) / endStage;
		} else
		if(MathUtil.abs(dist) > 24) {
			stepX = 5;
			endStage = (MathUtil.abs(dist) - 24) / stepX;
		} else {
			endStage = 1;
			stepX = 0;
		}
		// stepX is computed as a magnitude, so its sign is flipped here to match facing 0.
		if(facing == 0) {
			slideX = 20;
			stepX = -stepX;
		} else
			slideX = -20;
	}

	private void initGuard()
	{
		frameSheet = new TileImage(10, 40, 47);
		backSheet = new TileImage(11, 40, 50);
		endStage = 7;
		offsetY = target.bs / 2;
		if(player != null) {
			player.dy = true;
			if(player.cP != null)
				player.cP.a((byte)1);
		}
		if(facing == 0)
			targetX += 30;
		else
			targetX -= 30;
	}

	private void initBlast()
	{
		frameSheet = new TileImage(12, 15, 15);
		lifetime = 24;
		endStage = 15;
		posY -= 6;
		if(facing == 0)
			posX -= 20;
		else
			posX += 20;
		screen.spawnEffect((short)30, 0, posX, player.bi - player.bs / 2, 300, facing, camera);
	}

	private void initShield()
	{
		frameSheet = new TileImage(196, 15, 15);
		lifetime = 24;
		endStage = 20;
		posY -= 6;
		if(facing == 0)
			posX -= 20;
		else
			posX += 20;
	}

	private void initSummon()
	{
		frameSheet = new TileImage(197, 15, 10);
		facing = (byte)player.cr;
		lifetime = 12;
		endStage = 20;
		posY -= 6;
		if(facing == 0)
			posX -= 20;
		else
			posX += 20;
		screen.spawnEffect((short)30, 0, posX, player.bi - player.bs / 2, 600, facing, camera);
	}

	private void initArrow()
	{
		frameSheet = new TileImage(20, 10, 10);
		lifetime = 24;
		if(bossId == 206) {
			resetSprites();
			frameSheet = new TileImage(305, 16, 12);
			backSheet = new TileImage(304, 10, 7);
			lifetime = 16;
		} else
		if(bossId == 207) {
			resetSprites();
			frameSheet = new TileImage(20, 10, 10);
			backSheet = new TileImage(304, 10, 7);
			lifetime = 16;
		}
		endStage = 5;
		posY -= 6;
		if(facing == 0)
			posX -= 30;
		else
			posX += 30;
		int dx0 = targetX - posX;
		int dy0 = targetY - posY;
		aimArc(dx0, dy0, null);
		if(bossId == 206)
			aimAngle = angleOf(MathUtil.angleOf(dx0, dy0));
		screen.spawnEffect((short)3, 0, posX, posY, facing, camera);
		// limit keeps the stage count before endStage is raised to its floor of 5.
		limit = endStage;
		if(endStage < 5)
			endStage = 5;
	}

	private void initBolt()
	{
		frameSheet = new TileImage(53, 9, 9);
		backSheet = new TileImage(20, 10, 10);
		lifetime = 24;
		endStage = 5;
		posY -= 6;
		if(facing == 0)
			posX -= 30;
		else
			posX += 30;
		Projectile shot = aimArc(targetX - posX, targetY - posY, new Projectile());
		shot.h = 1;
		screen.spawnEffect((short)1, 0, posX, posY, facing, camera);
		bullets.add(shot);
	}

	private void initHeal()
	{
		frameSheet = new TileImage(22, 70, 50);
		backSheet = new TileImage(298, 24, 24, 6);
		endStage = 10;
		if(bossId == 53 || bossId == 163)
			frontSheet = new TileImage(27, 24, 24);
		trailLength = player.dq;
		lifetime = 12;
		posY += 5;
		Projectile shot = aimArc(targetX - posX, targetY - posY, new Projectile());
		shot.h = 0;
		bullets.add(shot);
	}

	private void initBuff()
	{
		frameSheet = new TileImage(22, 70, 50);
		backSheet = new TileImage(298, 24, 24, 6);
		if(bossId == 190 || bossId == 222 || bossId == 312) {
			backSheet = new TileImage(299, 26, 26, 2);
			if(bossId == 222 || bossId == 312) {
				frameSheet = new TileImage(324, 70, 50);
				bodySheet = new TileImage(326, 26, 26, 3);
			}
		}
		trailLength = player.dq;
		endStage = 24;
		frontSheet = new TileImage(27, 24, 24);
		lifetime = 12;
		int off;
		if(facing == 0)
			off = 15;
		else
			off = -15;
		screen.spawnEffect((short)30, 0, posX + off, player.bi - player.bs / 2, 500, facing, camera);
	}

	private void initPull()
	{
		offsetY = posY;
		posY += player.bs / 2;
		lifetime = 12;
		frameSheet = new TileImage(28, 46, 50, 46, 50);
		backSheet = new TileImage(29, 28, 30, 28, 30);
		frontSheet = new TileImage(298, 24, 24, 6);
		trailLength = player.dq;
		if(facing == 0)
			slideX = posX - 20;
		else
			slideX = posX + 20;
		if(facing == 0)
			posX -= 30;
		else
			posX += 30;
		if(bossId == 139) {
			bodySheet = new TileImage(27, 24, 24);
			screen.spawnEffect((short)30, 0, posX, player.bi - player.bs / 2, 500, facing, camera);
		} else {
			bodySheet = new TileImage(13, 24, 24);
			screen.spawnEffect((short)30, 0, posX, player.bi - player.bs / 2, 300, facing, camera);
		}
	}

	private void initCluster()
	{
		offsetY = posY;
		posY += player.bs / 2;
		lifetime = 12;
		frontSheet = new TileImage(298, 24, 24, 6);
		trailLength = player.dq;
		if(facing == 0)
			slideX = posX - 20;
		else
			slideX = posX + 20;
		if(facing == 0)
			posX -= 30;
		else
			posX += 30;
		bodySheet = new TileImage(27, 24, 24);
		screen.spawnEffect((short)30, 0, posX, player.bi - player.bs / 2, 500, facing, camera);
		layers = new TileImage[3];
		layers[0] = new TileImage(25, 80, 40, 60, 30);
		layers[1] = new TileImage(24, 15, 60);
		layers[2] = new TileImage(81, 24, 24);
	}

	private void initCharm()
	{
		layer = 2;
		lifetime = 16;
		endStage = 16;
		frameSheet = new TileImage(31, 70, 70);
		facing = (byte)player.cr;
		int range = 300;
		if(bossId == 12) {
			backSheet = new TileImage(77, 64, 75, 43, 50);
			frontSheet = new TileImage(224, 22, 28);
			bodySheet = new TileImage(78, 22, 28);
			endStage = 24;
			range = 600;
		} else
		if(bossId == 188 || bossId == 220 || bossId == 293) {
			backSheet = new TileImage(282, 64, 75);
			if(bossId == 293) {
				frontSheet = new TileImage(406, 42, 34);
				fxSheet = new TileImage(283, 22, 28);
				backSheet = new TileImage(412, 64, 75);
			} else
			if(bossId == 220) {
				frontSheet = new TileImage(325, 32, 31);
				fxSheet = new TileImage(224, 22, 28);
			} else
				frontSheet = new TileImage(224, 22, 28);
			bodySheet = new TileImage(283, 22, 28);
			frameSheet = new TileImage(284, 70, 70);
			endStage = 24;
			range = 600;
		} else
		if(bossId == 49) {
			backSheet = new TileImage(78, 22, 28);
			frontSheet = new TileImage(102, 35, 19);
		} else
		if(bossId == 50) {
			frontSheet = new TileImage(103, 35, 19, 35, 19);
			backSheet = new TileImage(78, 22, 28);
		}
		anchorX = posX;
		anchorY = player.bi;
		// anchorX and anchorY keep the position from before the 16-unit shift toward facing.
		if(facing == 0)
			posX -= 16;
		else
			posX += 16;
		screen.spawnEffect((short)30, 0, posX, player.bi - (player.bs / 3 << 1), range, facing, camera);
	}

	private void initWave()
	{
		lifetime = 16;
		endStage = 22;
		facing = (byte)player.cr;
		frameSheet = new TileImage(428, 1);
		anchorX = posX + 30 * sideSign;
		// All three wave shots share one horizontal step and spread vertically by -7, 0 and +7.
		int dx0 = anchorX - posX;
		bullets.add(launchProjectile(dx0, 0, new Projectile(), posX, posY, targetX, targetY));
		bullets.add(launchProjectile(dx0, -7, new Projectile(), posX, posY, targetX, targetY));
		bullets.add(launchProjectile(dx0, 7, new Projectile(), posX, posY, targetX, targetY));
	}

	private void initAura()
	{
		lifetime = 12;
		endStage = 20;
		facing = (byte)player.cr;
		frameSheet = new TileImage(429, 4);
		if(bossId == 277)
			frameSheet = new TileImage(430, 4);
	}

	private void initSlash()
	{
		lifetime = 17;
		endStage = 14;
		facing = (byte)player.cr;
		frameSheet = new TileImage(75, 1);
		anchorX = posX + 30 * sideSign;
		int dx0 = anchorX - posX;
		bullets.add(launchProjectile(dx0, 0, new Projectile(), posX, posY, targetX, targetY));
		screen.spawnEffect((short)30, 0, posX + 15 * sideSign, player.bi - (player.bs / 3 << 1), 200, facing, camera);
	}

	private void initMark()
	{
		endStage = 26;
		frameSheet = new TileImage(426, 2);
		mark = -1;
	}

	private void initRain()
	{
		endStage = 20;
		frameSheet = new TileImage(176, 3, 25, 1);
		backSheet = new TileImage(220, 9, 9, 4);
		count = 30;
		if(bossId == 279)
			count = 60;
		// Low-graphics mode always uses 10 drops, overriding the boss-specific count.
		if(game.isLowGraphics())
			count = 10;
		for(int i = 0; i < count; i++) {
			Particle drop = new Particle();
			initParticle(drop);
			drop.h = 20;
			bullets.add(drop);
		}
	}

	private Particle initParticle(Particle drop)
	{
		drop.p = MathUtil.random(5);
		if(bossId == 279) {
			drop.a = MathUtil.randomOffset(60);
			// Drops start 10 to 70 units above the origin.
			drop.b = -10 - MathUtil.random(60);
			drop.m = MathUtil.random(6);
		} else {
			drop.a = MathUtil.randomOffset(40);
			drop.b = -10 - MathUtil.random(60);
			drop.m = 2;
		}
		return drop;
	}

	private void initCast()
	{
		endStage = 12;
		if(bossId == 15)
			endStage = 15;
	}

	private void initFreeze()
	{
		frontSheet = new TileImage(71, 64, 25);
		frameSheet = new TileImage(88, 32, 70);
		endStage = 20;
		lifetime = 12;
	}

	private void initWait()
	{
		lifetime = 12;
		posY = player.bi + 5;
	}

	private void initDash()
	{
		frameSheet = new TileImage(8, 40, 47, 40, 47);
		player.dy = true;
		if(player.cP != null)
			player.cP.a((byte)1);
		posX = player.bh;
		posY = player.bi;
		targetX = target.bh;
		targetY = target.bi;
		lifetime = 20;
		int a1 = MathUtil.angleOf(targetX - posX, targetY - posY);
		// Dash target is a fixed 90 units from the start toward the target; cos and sin here are
		// divided by 1000, so they are treated as scaled by 1000.
		targetX = posX + (90 * MathUtil.cos(a1)) / 1000;
		targetY = posY + (90 * MathUtil.sin(a1)) / 1000;
		int dx0 = targetX - posX;
		int dy0;
		// Zero deltas are bumped to 1 so the path always has a nonzero length in both axes.
		if((dy0 = targetY - posY) == 0)
			dy0 = 1;
		if(dx0 == 0)
			dx0 = 1;
		int steps;
		// Step count is the 90-unit dash length divided by lifetime, forced to at least 1 so the
		// per-step division below never divides by zero; e.g. distance 90 with lifetime 20 gives 4
		// steps of about 22 units.
		if((steps = Actor.distance(dx0, dy0) / lifetime) == 0)
			steps = 1;
		int sx = dx0 / steps;
		int sy = dy0 / steps;
		// Clamp so a single step never overshoots the whole delta.
		if(MathUtil.abs(sx) > MathUtil.abs(dx0))
			sx = dx0;
		if(MathUtil.abs(sy) > MathUtil.abs(dy0))
			sy = dy0;
		stepX = sx;
		stepY = sy;
		endStage = steps;
		if(endStage > 0)
			speedCount = (byte)(endStage / 2);
	}

	private void initLink()
	{
		if(player == screen.localPlayer)
			screen.setFlag(true);
		endStage = 11;
		if(!checkTarget(3)) {
			// The player is moved next to the target at a distance of bt * 21, on the side set by
			// facing.
			player.bh = target.bh + player.bt * 3 * 7;
			if(facing == 2)
				player.bh = target.bh - player.bt * 3 * 7;
			player.bi = target.bi;
		}
		frameSheet = new TileImage(4, 20, 20);
		backSheet = new TileImage(8, 40, 47, 40, 47);
	}

	private void initBurst()
	{
		facing = (byte)player.cr;
		for(int i = 0; i < 2; i++) {
			int span = 25;
			// Vertical spark spread follows half the player's height, or 25 when bs is 1 or less.
			if(player.bs > 1)
				span = player.bs / 2;
			Particle spark = new Particle(posX + MathUtil.randomOffset(20), posY + MathUtil.randomOffset(span));
			bullets.add(spark);
		}
		endStage = 16;
		if(facing == 0)
			posX -= 20;
		else
			posX += 20;
		backSheet = new TileImage(299, 26, 26, 2);
		frameSheet = new TileImage(273, 24, 24, 4);
		trailLength = player.dq;
	}

	private void initStun()
	{
		endStage = 20;
		lifetime = 10;
		anchorX = posX;
		if(player.cq == 0)
			posX -= 20;
		else
			posX += 20;
		trailLength = player.dq;
		if(bossId == 31) {
			frameSheet = new TileImage(83, 14, 14);
			backSheet = new TileImage(298, 24, 24, 6);
		} else
		if(bossId == 55 || bossId == 56 || bossId == 191 || bossId == 223 || bossId == 313) {
			frameSheet = new TileImage(81, 24, 24);
			backSheet = new TileImage(299, 26, 26, 2);
			frontSheet = new TileImage(27, 24, 24);
			if(bossId == 56 || bossId == 191 || bossId == 223 || bossId == 313) {
				screen.spawnEffect((short)30, 0, posX, player.bi - (player.bs / 3 << 1), 1000, facing, camera);
				endStage = 26;
			}
		}
	}

	private void initCurse()
	{
		endStage = 16;
		if(facing == 0)
			posX -= 20;
		else
			posX += 20;
		trailLength = player.dq;
		backSheet = new TileImage(298, 24, 24, 6);
		if(bossId == 51)
			frameSheet = new TileImage(299, 26, 26, 2);
	}
}
