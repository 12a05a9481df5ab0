package game5;

public final class BossStage extends Effect2 {
	private ObjectList2 bullets;
	private ObjectList2 particles;
	private int anchorX;
	private int anchorY;

	private void renderBricks(Painter g) {
		for (int i = 0; i < bullets.size(); i++) {
			Projectile pro = (Projectile) bullets.get(i);
			sprite.drawFrame(0, pro.x, pro.y, 0, 3, g);
		}

		for (int i = 0; i < particles.size(); i++) {
			Particle p = (Particle) particles.get(i);
			sprite.drawFrame(p.frame, p.x, p.y, 0, 3, g);
		}
	}

	private void renderBullets(Painter g) {
		// frame / 3 holds each animation frame for three ticks. The modulo wraps it to the sheet's
		// frame count.
		for (int i = 0; i < particles.size(); i++) {
			Particle p = (Particle) particles.get(i);
			// On stage id 244, layer-0 particles take their frames from backSheet.
			if (p.layer == 0 && animationId == 244)
				sprite2.drawGrid((p.frame / 3) % sprite2.frameCount, p.x, p.y, side, 33, g);
			else
				sprite.drawGrid((p.frame / 3) % sprite.frameCount, p.x, p.y, side, 33, g);
		}
	}

	private void renderCounter(Painter g) {
		if (tickCount > 20 && sprite.getImage() != null) {
			// both images are shown through a centred window that widens as the stage advances
			int clipX = 0;
			int clipW = sprite.frameWidth;
			int scale = 1;
			// Below stage 24 the window is a third of the width, below 27 a half, and after that
			// the full image. With imageWidth 90 and scale 3, clipW is 30 and clipX is 45 - 15 =
			// 30, so the middle third shows.
			if (tickCount < 24) {
				scale = 3;
				clipW = sprite.frameWidth / scale;
				clipX = (sprite.frameWidth / 2) - (clipW / 2);
			} else if (tickCount < 27) {
				scale = 2;
				clipW = sprite.frameWidth / scale;
				clipX = (sprite.frameWidth / 2) - (clipW / 2);
			}

			g.drawRegion(sprite.getImage(), clipX, 0, clipW, sprite.frameHeight, 0,
					BaseScreen.activeScreen.x + posX, BaseScreen.activeScreen.y + posY, 3);
			// scale is kept from the branch above, so backSheet gets the same fraction as
			// frameSheet. Only backSheet is reset to full width from stage 27 on; frameSheet keeps
			// its starting full width.
			if (tickCount < 24) {
				clipW = sprite2.frameWidth / scale;
				clipX = (sprite2.frameWidth / 2) - (clipW / 2);
			} else if (tickCount < 27) {
				clipW = sprite2.frameWidth / scale;
				clipX = (sprite2.frameWidth / 2) - (clipW / 2);
			} else {
				clipX = 0;
				clipW = sprite2.frameWidth;
			}

			g.drawRegion(sprite2.getImage(), clipX, 0, clipW, sprite2.frameHeight, 0,
					BaseScreen.activeScreen.x + anchorX, BaseScreen.activeScreen.y + anchorY, 3);
		}
	}

	private void renderEnemies(Painter g) {
		if (tickCount <= limit) {
			sprite.drawFrame(0, posX, posY, 0, 3, g);
		}

		// Everything in bullets must be a Particle here. Other methods cast it to Projectile2, and
		// a mismatch throws ClassCastException.
		for (int i = 0; i < bullets.size(); i++) {
			Particle p = (Particle) bullets.get(i);
			sprite.drawFrame(p.frame, p.x, p.y, 0, 3, g);
		}
	}

	private void renderPattern(Painter g) {
		if (subtype == 0) {
			sprite.drawGrid(4, posX - dir * 4, (posY + 14) - 4 - 8, side, 33, g);
			sprite.drawGrid(4, posX + dir * 4, (posY + 14) - 2 - 8, side, 33, g);
			sprite.drawGrid(5, posX + dir * 8, (posY + 14) - 8, side, 33, g);
			sprite.drawGrid(5, posX + dir * 12, (posY + 14) + 2 - 8, side, 33, g);
		} else if (subtype == 1) {
			sprite.drawGrid(2, posX - dir * 5, (posY - 6) - 24, side, 33, g);
			sprite.drawGrid(2, posX + dir * 5, (posY - 3) - 16, side, 33, g);
			sprite.drawGrid(3, posX + dir * 15, (posY + 2) - 10, side, 33, g);
			sprite.drawGrid(3, posX + dir * 25, (posY + 13) - 10, side, 33, g);
		} else if (subtype == 2) {
			sprite.drawGrid(0, posX - dir * 5, (posY - 6) - 24, side, 33, g);
			sprite.drawGrid(0, posX + dir * 5, (posY - 3 - 6) - 10, side, 33, g);
			sprite.drawGrid(0, posX + dir * 15, (posY + 2) - 10, side, 33, g);
			sprite.drawGrid(0, posX + dir * 25, (posY + 13) - 10, side, 33, g);
		}

		if (tickCount >= 10 && tickCount < 14) {
			if (!checkTarget(1)) {
				// Stages 10 to 13 give frames 2, 2, 3 and 3.
				sprite2.drawGrid(2 + (tickCount - 10) / 2, player.x + dir * 20, player.y - 50,
						side, 3, g);
			}
		}
	}

	private void renderOverlay(Painter g) {
		// Walking back to front draws the last entry first, so earlier entries end up on top.
		for (int i = bullets.size() - 1; i >= 0; i--) {
			Particle p = (Particle) bullets.get(i);
			sprite.drawFrame(p.layer, p.x, p.y, side, 33, g);
		}
	}

	private void renderTrail(Painter g) {
		// This local value flips only the stage < 6 backSheet frame. The loop below reads the
		// field through this.drawFlags.
		int side = 0;
		if (!checkTarget(1) && player.direction == 2) {
			side = 2;
		}

		if (tickCount < 6) {
			sprite2.drawGrid((tickCount / 2) % sprite2.frameCount, posX - 10 * dir, posY, side, 3,
					g);
		}

		// Walking back to front draws the last projectile first, so earlier ones end up on top.
		for (int i = bullets.size() - 1; i >= 0; i--) {
			Projectile pro = (Projectile) bullets.get(i);
			sprite.drawFrame((pro.age / 2) % sprite.frameCount, pro.x, pro.y, this.side, 3, g);
		}
	}

	private void renderSparks(Painter g) {
		for (int i = 0; i < bullets.size(); i++) {
			Particle p = (Particle) bullets.get(i);
			sprite.drawFrame(2 + (p.frame % 3), p.x, p.y, side, 33, g);
		}
	}

	private void renderMarkers(Painter g) {
		// Marker positions are held at ten times screen scale; x 250 draws at 25.
		for (int i = 0; i < particles.size(); i++) {
			Particle p = (Particle) particles.get(i);
			sprite2.drawFrame(p.frame % sprite2.frameCount, p.x / 10, p.y / 10, 0, 33, g);
		}

		if (tickCount <= 2) {
			sprite.drawFrame(tickCount, posX, posY, 0, 33, g);
		}

		// Stages 10, 11 and 12 show frames 2, 1 and 0, so the intro frames play in reverse.
		if (tickCount >= 10 && tickCount <= 12) {
			sprite.drawFrame(12 - tickCount, posX, posY, 0, 33, g);
		}
	}

	private void renderBanner(Painter g) {
		if (tickCount > 2 && tickCount < 5) {
			sprite.drawFrame(tickCount - 13, player.x, player.y - 10, side, 33, g);
		} else if (tickCount > 12 && tickCount < 15) {
			sprite.drawFrame(tickCount - 23, player.x, player.y - 10, side, 33, g);
		} else if (tickCount > 18 && tickCount < 21) {
			sprite.drawFrame(tickCount - 29, player.x, player.y - 10, side, 33, g);
		}
	}

}
