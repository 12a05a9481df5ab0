package game5;

public final class BossStage extends Effect2 {
	private ObjectList2 bullets;
	private ObjectList2 particles;
	private int anchorX;
	private int anchorY;

	private void renderBricks(Graphics2 g) {
		for (int i = 0; i < bullets.size(); i++) {
			Projectile2 pro = (Projectile2) bullets.get(i);
			frameSheet.drawFrame(0, pro.x, pro.y, 0, 3, g);
		}

		for (int i = 0; i < particles.size(); i++) {
			Particle p = (Particle) particles.get(i);
			frameSheet.drawFrame(p.frame, p.x, p.y, 0, 3, g);
		}
	}

	private void renderBullets(Graphics2 g) {
		// frame / 3 holds each animation frame for three ticks. The modulo wraps it to the sheet's
		// frame count.
		for (int i = 0; i < particles.size(); i++) {
			Particle p = (Particle) particles.get(i);
			// On stage id 244, layer-0 particles take their frames from backSheet.
			if (p.layer == 0 && stageId == 244)
				backSheet.drawFrameAlt((p.frame / 3) % backSheet.frameCount, p.x, p.y, drawFlags, 33, g);
			else
				frameSheet.drawFrameAlt((p.frame / 3) % frameSheet.frameCount, p.x, p.y, drawFlags, 33, g);
		}
	}

	private void renderCounter(Graphics2 g) {
		if (stage > 20 && frameSheet.getImage() != null) {
			// both images are shown through a centred window that widens as the stage advances
			int clipX = 0;
			int clipW = frameSheet.imageWidth;
			int scale = 1;
			// Below stage 24 the window is a third of the width, below 27 a half, and after that
			// the full image. With imageWidth 90 and scale 3, clipW is 30 and clipX is 45 - 15 =
			// 30, so the middle third shows.
			if (stage < 24) {
				scale = 3;
				clipW = frameSheet.imageWidth / scale;
				clipX = (frameSheet.imageWidth / 2) - (clipW / 2);
			} else if (stage < 27) {
				scale = 2;
				clipW = frameSheet.imageWidth / scale;
				clipX = (frameSheet.imageWidth / 2) - (clipW / 2);
			}

			g.drawRegion(frameSheet.getImage(), clipX, 0, clipW, frameSheet.imageHeight, 0,
					Camera2.activeScreen.x + centerX, Camera2.activeScreen.y + centerY, 3);
			// scale is kept from the branch above, so backSheet gets the same fraction as
			// frameSheet. Only backSheet is reset to full width from stage 27 on; frameSheet keeps
			// its starting full width.
			if (stage < 24) {
				clipW = backSheet.imageWidth / scale;
				clipX = (backSheet.imageWidth / 2) - (clipW / 2);
			} else if (stage < 27) {
				clipW = backSheet.imageWidth / scale;
				clipX = (backSheet.imageWidth / 2) - (clipW / 2);
			} else {
				clipX = 0;
				clipW = backSheet.imageWidth;
			}

			g.drawRegion(backSheet.getImage(), clipX, 0, clipW, backSheet.imageHeight, 0,
					Camera2.activeScreen.x + anchorX, Camera2.activeScreen.y + anchorY, 3);
		}
	}

	private void renderEnemies(Graphics2 g) {
		if (stage <= threshold) {
			frameSheet.drawFrame(0, centerX, centerY, 0, 3, g);
		}

		// Everything in bullets must be a Particle here. Other methods cast it to Projectile2, and
		// a mismatch throws ClassCastException.
		for (int i = 0; i < bullets.size(); i++) {
			Particle p = (Particle) bullets.get(i);
			frameSheet.drawFrame(p.frame, p.x, p.y, 0, 3, g);
		}
	}

	private void renderPattern(Graphics2 g) {
		if (phase == 0) {
			frameSheet.drawFrameAlt(4, centerX - scale * 4, (centerY + 14) - 4 - 8, drawFlags, 33, g);
			frameSheet.drawFrameAlt(4, centerX + scale * 4, (centerY + 14) - 2 - 8, drawFlags, 33, g);
			frameSheet.drawFrameAlt(5, centerX + scale * 8, (centerY + 14) - 8, drawFlags, 33, g);
			frameSheet.drawFrameAlt(5, centerX + scale * 12, (centerY + 14) + 2 - 8, drawFlags, 33, g);
		} else if (phase == 1) {
			frameSheet.drawFrameAlt(2, centerX - scale * 5, (centerY - 6) - 24, drawFlags, 33, g);
			frameSheet.drawFrameAlt(2, centerX + scale * 5, (centerY - 3) - 16, drawFlags, 33, g);
			frameSheet.drawFrameAlt(3, centerX + scale * 15, (centerY + 2) - 10, drawFlags, 33, g);
			frameSheet.drawFrameAlt(3, centerX + scale * 25, (centerY + 13) - 10, drawFlags, 33, g);
		} else if (phase == 2) {
			frameSheet.drawFrameAlt(0, centerX - scale * 5, (centerY - 6) - 24, drawFlags, 33, g);
			frameSheet.drawFrameAlt(0, centerX + scale * 5, (centerY - 3 - 6) - 10, drawFlags, 33, g);
			frameSheet.drawFrameAlt(0, centerX + scale * 15, (centerY + 2) - 10, drawFlags, 33, g);
			frameSheet.drawFrameAlt(0, centerX + scale * 25, (centerY + 13) - 10, drawFlags, 33, g);
		}

		if (stage >= 10 && stage < 14) {
			if (!checkTarget(1)) {
				// Stages 10 to 13 give frames 2, 2, 3 and 3.
				backSheet.drawFrameAlt(2 + (stage - 10) / 2, Player.playerX + scale * 20, Player.playerY - 50,
						drawFlags, 3, g);
			}
		}
	}

	private void renderOverlay(Graphics2 g) {
		// Walking back to front draws the last entry first, so earlier entries end up on top.
		for (int i = bullets.size() - 1; i >= 0; i--) {
			Particle p = (Particle) bullets.get(i);
			frameSheet.drawFrame(p.layer, p.x, p.y, drawFlags, 33, g);
		}
	}

	private void renderTrail(Graphics2 g) {
		// This local value flips only the stage < 6 backSheet frame. The loop below reads the
		// field through this.drawFlags.
		int drawFlags = 0;
		if (!checkTarget(1) && Player.playerState == 2) {
			drawFlags = 2;
		}

		if (stage < 6) {
			backSheet.drawFrameAlt((stage / 2) % backSheet.frameCount, centerX - 10 * scale, centerY, drawFlags, 3,
					g);
		}

		// Walking back to front draws the last projectile first, so earlier ones end up on top.
		for (int i = bullets.size() - 1; i >= 0; i--) {
			Projectile2 pro = (Projectile2) bullets.get(i);
			frameSheet.drawFrame((pro.tick / 2) % frameSheet.frameCount, pro.x, pro.y, this.drawFlags, 3, g);
		}
	}

	private void renderSparks(Graphics2 g) {
		for (int i = 0; i < bullets.size(); i++) {
			Particle p = (Particle) bullets.get(i);
			frameSheet.drawFrame(2 + (p.frame % 3), p.x, p.y, drawFlags, 33, g);
		}
	}

	private void renderMarkers(Graphics2 g) {
		// Marker positions are held at ten times screen scale; x 250 draws at 25.
		for (int i = 0; i < particles.size(); i++) {
			Particle p = (Particle) particles.get(i);
			backSheet.drawFrame(p.frame % backSheet.frameCount, p.x / 10, p.y / 10, 0, 33, g);
		}

		if (stage <= 2) {
			frameSheet.drawFrame(stage, centerX, centerY, 0, 33, g);
		}

		// Stages 10, 11 and 12 show frames 2, 1 and 0, so the intro frames play in reverse.
		if (stage >= 10 && stage <= 12) {
			frameSheet.drawFrame(12 - stage, centerX, centerY, 0, 33, g);
		}
	}

	private void renderBanner(Graphics2 g) {
		if (stage > 2 && stage < 5) {
			frameSheet.drawFrame(stage - 13, Player.playerX, Player.playerY - 10, drawFlags, 33, g);
		} else if (stage > 12 && stage < 15) {
			frameSheet.drawFrame(stage - 23, Player.playerX, Player.playerY - 10, drawFlags, 33, g);
		} else if (stage > 18 && stage < 21) {
			frameSheet.drawFrame(stage - 29, Player.playerX, Player.playerY - 10, drawFlags, 33, g);
		}
	}

}
