/*
 * Draws one frame of a boss-fight visual effect by switching on effectType and sending frames from
 * the sprite sheets (constants, sideSprites, bodySprites, armSprites) or filled shapes to the
 * Graphics2 context. Each case turns the tick counter frameIndex, together with frameStep,
 * lastFrame, kind, subIndex and the per-item state in particles, into sheet indices and screen
 * positions. The lists and lookup arrays declared here (particles, sparks, frameIds, frameTable,
 * offsets, colors) must be filled to suit the effect type before draw reads them. drawTail and
 * drawSpecial hold the longer branches of two types. drawAt covers a few types that are drawn with
 * an extra screen offset.
 */
package unnamed;

/**
 * Holds only drawing logic: every method here reads the current effect state and never advances
 * frameIndex itself, so ticking and spawning must happen before draw is called for the frame.
 */
public final class BossAI extends BaseEffect {
	/**
	 * Only case 22 reads this; when false the main constants animation is skipped while its
	 * particles keep drawing.
	 */
	private boolean active = true;
	
	/**
	 * Holds Particle, Projectile or Ray objects depending on the effect type, and each case casts
	 * to the type it expects, so one list must not mix types for a given effect.
	 */
	private ObjectList particles = new ObjectList();
	/**
	 * Read only by case 54, which draws these after the main particles with sideSprites.
	 */
	private ObjectList sparks = new ObjectList();
	
	/**
	 * Row selector into frameTable for effect type 161.
	 */
	private int counter = 0;
	/**
	 * Added to the animation frame in cases 13 and 23, shortens the first phase of case 161, and
	 * is passed in the flip slot by case 20.
	 */
	private int frameOffset = 0;
	/**
	 * Length in ticks of the second, table-driven phase of case 161.
	 */
	private int extraFrames;
	
	/**
	 * Variant selector whose meaning depends on the case, often a row or group base such as kind *
	 * 3 or kind * columns.
	 */
	private byte kind = 0;
	
	/**
	 * Per-tick frame lookup; cases 124, 125 and 139 index it by frameIndex with no bound check, so
	 * for them it needs an entry for every tick drawn, while case 121 stores colors in it.
	 */
	private int[] frameIds;
	/**
	 * Case 161 reads row counter by tick, and case 136 reads row frameIndex as a list of frames
	 * stacked on one spot.
	 */
	private int[][] frameTable;
	/**
	 * Vertical lift per tick for case 127; ticks past its end get no lift.
	 */
	private int[] offsets;
	
	/**
	 * Ray cases pick colors[k / 2], so rays 0 and 1 share colors[0], rays 2 and 3 share colors[1],
	 * and rays beyond the array use color 0.
	 */
	private int[] colors;
	
	/**
	 * Actor that cases 69, 70, 83, 101, 130 and 131 position their sprites on; 101, 130 and 131
	 * skip drawing when it is null.
	 */
	private Actor target;
	
	/**
	 * Renders the effect for the current tick; frame choice depends only on fields, apart from
	 * cases that call RandomUtil and so flicker between calls.
	 */
	public final void draw(Graphics2 gfx) {
		// Any exception from a case, such as a failed cast, an array index out of range or a null
		// sheet, lands in the handler at the end, so one broken effect does not stop the rest of
		// the frame being drawn.
		try {
			switch (effectType) {
			case 2:
				// During ticks 0 to 3 the burst frame is frameIndex / 2, giving 0, 0, 1, 1, drawn
				// 5 pixels above the side sprite, which draws on every tick.
				if (frameIndex < 4) constants.drawFrame(frameIndex / 2, posX, posY - 5, 0, 3, gfx);
				sideSprites.drawFrame(frameIndex, posX, posY, 0, 33, gfx);
				return;
			case 6:
				if (kind == 3)
					for (int k = 0; k < particles.size(); k++) {
						Particle p = (Particle) particles.get(k);
						// Particle coordinates are stored scaled by 100 and divided to pixels; the
						// frame is column seed % columns inside row rowOffset, so each particle
						// keeps a fixed look.
						bodySprites.drawFrameAlt(rowOffset * constants.columns + p.seed % constants.columns, p.x / 100, p.y / 100, 0, 3, gfx);
					}
				// Example: rowOffset 1, columns 4, frameIndex 10, frameStep 2 gives 1 * 4 + (5 %
				// 4) = 5.
				constants.drawFrameAlt(rowOffset * constants.columns + frameIndex / frameStep % constants.columns, posX / 100, posY / 100, flip, 3, gfx);
				if (sideSprites != null) {
					// A random side frame on each call makes this overlay flicker instead of
					// animating in order.
					sideSprites.drawFrame(RandomUtil.nextInt(sideSprites.frameCount), posX / 100, posY / 100, flip, 3, gfx);
					return;
				}
				return;
			case 7:
				for (int k = 0; k < particles.size(); k++) {
					Projectile pr = (Projectile) particles.get(k);
					drawSprite(gfx, constants, pr.kind, pr.x, pr.y);
				}
				return;
			case 13:
				if (sideSprites != null) {
					for (int k = 0; k < particles.size(); k++) {
						Particle p = (Particle) particles.get(k);
						// seed % frameCount gives each particle a fixed frame for its whole life.
						sideSprites.drawFrame(p.seed % sideSprites.frameCount, p.x, p.y, flip, 3, gfx);
					}
				}
				// The body draws through lastFrame and then vanishes while the particles above can
				// still show.
				if (frameIndex <= lastFrame) {
					// frameOffset shifts the starting frame: with frameStep 2, frameOffset 1 and
					// frameCount 4, tick 6 draws (3 + 1) % 4 = 0.
					constants.drawFrame((frameIndex / frameStep + frameOffset) % constants.frameCount, posX, posY, flip, 3, gfx);
					if (bodySprites != null) bodySprites.drawFrame(frameIndex % bodySprites.frameCount, posX, posY, flip, 3, gfx);
				}
				return;
			case 9:
			case 45:
			case 52:
			case 58:
			case 65:
			case 68:
			case 170:
				// These types share a plain looping animation that advances one frame every
				// frameStep ticks and wraps at frameCount.
				constants.drawFrame(frameIndex / frameStep % constants.frameCount, posX, posY, flip, 33, gfx);
				return;
			case 11:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// Each particle's seed acts as its own timer here, and its sprites field lets
					// particles in one effect come from different sheets.
					p.sprites.drawFrame(p.seed / frameStep % p.sprites.frameCount, p.x, p.y, 0, 3, gfx);
				}
				return;
			case 14:
				if (frameIndex < 4) {
					// Draws only during the first four ticks, frame frameIndex / frameStep.
					constants.drawFrame(frameIndex / frameStep, posX, posY, 0, 33, gfx);
				}
				return;
			case 29:
				// Ticks 0 to 3 show frames 0, 0, 1, 1 at the label position, separate from the
				// body position used below.
				if (frameIndex >= 0 && frameIndex < 4) {
					constants.drawFrame(frameIndex / 2, labelX, labelY, flip, 3, gfx);
				}
				// The body sprite shows from tick 2 until one tick before lastFrame.
				if (frameIndex < lastFrame && frameIndex > 1) {
					sideSprites.drawFrame(0, posX, posY, flip, 3, gfx);
				}
				for (int k = 0; k < particles.size(); k++) {
					Particle ph = (Particle) particles.get(k);
					bodySprites.drawFrame(ph.seed % bodySprites.frameCount, ph.x, ph.y, flip, 3, gfx);
				}
				return;
			case 31:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// mode 1 plays constants at half speed and mode 0 plays sideSprites from the
					// particle's frame; any other mode draws nothing.
					if (p.mode == 1) constants.drawFrameAlt(p.seed / 2 % constants.frameCount, p.x, p.y, 0, 33, gfx);
					else if (p.mode == 0) sideSprites.drawFrameAlt((p.frame + p.seed / 2) % sideSprites.frameCount, p.x, p.y, 0, 3, gfx);
				}
				return;
			case 32:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					if (constants.frameCount != 0) {
						// Counting down from frameCount - 1 plays the animation in reverse. When
						// seed / 2 is a multiple of frameCount the result is the last index. The
						// frameCount check above prevents a modulo by
						// zero.
						if (p.mode == 1) constants.drawFrameAlt(constants.frameCount - 1 - p.seed / 2 % constants.frameCount, p.x, p.y, 0, 33, gfx);
						else if (p.mode == 0) sideSprites.drawFrameAlt((p.frame + p.seed / 2) % sideSprites.frameCount, p.x, p.y, 0, 3, gfx);
					}
				}
				return;
			case 35:
				constants.drawFrame(frameIndex / frameStep % constants.frameCount, posX, posY, flip, 3, gfx);
				return;
			case 47:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// seed / frameStep lets each particle run its own animation clock.
					constants.drawFrame(p.seed / frameStep % constants.frameCount, p.x, p.y, 0, 3, gfx);
				}
				return;
			case 49:
				// subIndex picks the sheet frame directly.
				drawSprite(gfx, constants, subIndex, posX, posY);
				return;
			case 54:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// These kinds all show fixed frame 3 for every particle.
					if (kind == 1 || kind == 3 || kind == 10 || kind == 11 || kind == 12) {
						constants.drawFrame(3, p.x, p.y, flip, 3, gfx);
					} else if (kind >= 4 && kind <= 7) {
						// Kinds 4 to 7 use row subIndex, with the column taken from seed.
						constants.drawFrameAlt(subIndex * constants.columns + p.seed % constants.columns, p.x, p.y, flip, 3, gfx);
					} else if (kind == 8) {
						// Kind 8 alternates particles between rows 2 and 3 by list position.
						constants.drawFrameAlt((2 + k % 2) * constants.columns + p.seed % constants.columns, p.x, p.y, flip, 3, gfx);
					} else if (kind == 9) {
						// Kind 9 alternates between row subIndex and the row after it.
						constants.drawFrameAlt((subIndex + k % 2) * constants.columns + p.seed % constants.columns, p.x, p.y, flip, 3, gfx);
					} else {
						constants.drawFrame(p.seed % constants.frameCount, p.x, p.y, flip, 3, gfx);
					}
					
				}
				// Sparks run at half speed from seed, on the side sheet.
				if (sideSprites != null) {
					for (int k = 0; k < sparks.size(); k++) {
						Particle p = (Particle) sparks.get(k);
						sideSprites.drawFrame(p.seed / 2 % sideSprites.frameCount, p.x, p.y, flip, 33, gfx);
					}
				}
				return;
			case 56:
				// Ticks 0 to 2 play frames 0 to 2 at the base point, then ticks 3, 4, 5 draw
				// frames 2, 1, 0 at the current position, playing the animation back.
				if (frameIndex < 3) {
					constants.drawFrame(frameIndex, baseX, baseY, flip, 33, gfx);
				} else {
					constants.drawFrame(5 - frameIndex, posX, posY, flip, 33, gfx);
				}
				return;
			case 59:
			case 107:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// Each particle carries its frame directly in p.frame, so the animation is
					// driven by whatever updates the particles.
					constants.drawFrame(p.frame, p.x, p.y, 0, 3, gfx);
				}
				return;
			case 60:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					constants.drawFrame(p.frame, p.x, p.y, 0, 3, gfx);
				}
				// Kind 2 shows the side animation until frameIndex reaches the side sheet's frame
				// count; other kinds show it only for the first six ticks.
				if (kind == 2) {
					if (frameIndex < sideSprites.frameCount) {
						sideSprites.drawFrame(frameIndex / frameStep % sideSprites.frameCount, posX, posY, flip, 3, gfx);
					}
				} else {
					if (frameIndex < 6) sideSprites.drawFrame(frameIndex / frameStep % sideSprites.frameCount, posX, posY, flip, 3, gfx);
				}
				return;
			case 62:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					int t = p.frame;
					// In the last four ticks every particle jumps 3 frames ahead; with lastFrame
					// 20 that is ticks 17 to 20.
					if (frameIndex > lastFrame - 4) t += 3;
					constants.drawFrame(t, p.x, p.y, flip, 3, gfx);
				}
				return;
			case 64:
				// The same frame is drawn twice, once with flip 0 and once with flip 2, the pair
				// that case 26 toggles between, giving a mirrored copy.
				constants.drawFrame(frameIndex / frameStep, posX, posY, 0, 3, gfx);
				constants.drawFrame(frameIndex / frameStep, posX, posY, 2, 3, gfx);
				return;
			case 74:
				// Color -1 fills a rectangle whose last two arguments come from baseX and baseY;
				// case 73 does the same with color 0.
				gfx.setColor(-1);
				gfx.fillRect(posX, posY, baseX, baseY);
				return;
			case 78:
			case 75:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// p.frame chooses the sheet: 0 uses sideSprites, anything else bodySprites,
					// each with a seed-based frame.
					if (p.frame == 0) sideSprites.drawFrame(p.seed % sideSprites.frameCount, p.x, p.y, 0, 3, gfx);
					else bodySprites.drawFrame(p.seed % bodySprites.frameCount, p.x, p.y, 0, 3, gfx);
				}
				// The core keeps alternating frames 0 and 1 every two ticks for ten ticks past
				// lastFrame.
				if (frameIndex < lastFrame + 10) constants.drawFrame(frameIndex / 2 % 2, posX, posY, 0, 3, gfx);
				return;
			case 76:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					if (p.frame == 0) constants.drawFrame(p.seed % constants.frameCount, p.x, p.y, 0, 3, gfx);
					else sideSprites.drawFrame(p.seed % sideSprites.frameCount, p.x, p.y, 0, 3, gfx);
				}
				return;
			case 63:
				drawSpecial(gfx);
				return;
			case 73:
				gfx.setColor(0x000);
				gfx.fillRect(posX, posY, baseX, baseY);
				return;
			case 157:
				// Before tick 10 frames cycle 0, 0, 1, 1, 2, 2; from tick 10 on it is 3 +
				// (frameIndex - 10) / 2, so tick 14 draws frame 5.
				if (frameIndex >= 10) constants.drawFrameAlt(3 + (frameIndex - 10) / 2, posX, posY, flip, 33, gfx);
				else constants.drawFrameAlt(frameIndex / 2 % 3, posX, posY, flip, 33, gfx);
				return;
			case 158:
				// The side sprite shows for the first 35 ticks, shifted left by three spacings
				// from the label.
				if (frameIndex < 35) sideSprites.drawFrame(0, labelX - spacing * 3, labelY + 12, flip, 33, gfx);
				constants.drawFrame(frameIndex / 3 % constants.frameCount, posX, posY + 5, flip, 33, gfx);
				// For 30 ticks a random arm frame from 0 to 3 rises one pixel every eight ticks.
				if (frameIndex < 30) armSprites.drawFrame(RandomUtil.nextInt(4), labelX - spacing * 13, labelY + 6 - frameIndex / 8, flip, 3, gfx);
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// Each particle draws on about half the calls, with p.frame choosing a group
					// of four frames and a random member of that group.
					if (RandomUtil.nextInt(2) == 0) bodySprites.drawFrameAlt(RandomUtil.nextInt(4) + (p.frame << 2), p.x, p.y, flip, 3, gfx);
				}
				return;
			case 108:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// kind picks a group of four frames and p.frame the member; mode picks which
					// sheet is used.
					if (p.mode != 0) sideSprites.drawFrameAlt(p.frame + (kind << 2), p.x, p.y, 0, 3, gfx);
					else constants.drawFrameAlt(p.frame + (kind << 2), p.x, p.y, 0, 3, gfx);
				}
				return;
			case 109:
				// Same looping animation as the shared cases, but passed anchor 0 instead of 3.
				constants.drawFrame(frameIndex / frameStep % constants.frameCount, posX, posY, flip, 0, gfx);
				return;
			case 113:
				// Walking the list backwards draws index 0 last, so earlier particles end up on
				// top.
				for (int k = particles.size() - 1; k >= 0; k--) {
					Particle p = (Particle) particles.get(k);
					// Coordinates here are scaled by 1000; p.frame picks the row and seed / 3
					// steps through its columns.
					sideSprites.drawFrameAlt(p.frame * sideSprites.columns + p.seed / 3 % sideSprites.columns, p.x / 1000, p.y / 1000, 0, 33, gfx);
				}
				// The core plays once at one frame per three ticks and stops once frameIndex / 3
				// passes the sheet's frame count.
				if (frameIndex / 3 < constants.frameCount) constants.drawFrame(frameIndex / 3, posX, posY, flip, 33, gfx);
				return;
			case 50:
			case 48:
				// The first ten ticks play frames 0 to 4, two ticks each.
				if (frameIndex < 10) constants.drawFrame(frameIndex / 2, posX, posY, flip, 3, gfx);
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// p.frame below 2 draws from sideSprites, otherwise bodySprites, both at half
					// speed from seed.
					if (p.frame < 2) sideSprites.drawFrame(p.seed / 2 % sideSprites.frameCount, p.x, p.y, 0, 3, gfx);
					else bodySprites.drawFrame(p.seed / 2 % sideSprites.frameCount, p.x, p.y, 0, 3, gfx);
				}
				return;
			case 115:
				// Side frame 0 stays under the particles for the whole effect.
				sideSprites.drawFrame(0, posX, posY, 0, 33, gfx);
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					constants.drawFrame(p.frame, p.x, p.y, 0, 3, gfx);
				}
				return;
			case 116:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					constants.drawFrame(p.seed % constants.frameCount, p.x, p.y, 0, 3, gfx);
				}
				return;
			case 126:
				// Pose 0 or 3 uses even frame subIndex * 2 and other poses the odd frame after it;
				// subIndex 2 gives frame 4 or 5.
				if (pose == 0 || pose == 3) constants.drawFrame(subIndex << 1, posX / 100, posY / 100, flip, 3, gfx);
				else constants.drawFrame((subIndex << 1) + 1, posX / 100, posY / 100, flip, 3, gfx);
				// With subIndex 1, subIndex / 2 is 0, so this always draws side frame 0 at the
				// label point.
				if (subIndex == 1) sideSprites.drawFrame(subIndex / 2 % sideSprites.frameCount, labelX, labelY, flip, 3, gfx);
				for (int k = 0; k < particles.size(); k++) {
					Projectile pr = (Projectile) particles.get(k);
					// Projectile kind 0 animates from its phase and kind 1 uses body frame 0;
					// other kinds are not drawn.
					if (pr.kind == 0) sideSprites.drawFrame(pr.phase / 2 % sideSprites.frameCount, pr.x, pr.y, flip, 3, gfx);
					if (pr.kind == 1) bodySprites.drawFrame(0, pr.x, pr.y, flip, 3, gfx);
				}
				return;
			case 102:
				// Ticks 0 to 9 play the core, ticks 10 to 25 cycle side frames 0 to 2, and from
				// tick 26 it alternates side frames 3 and 4.
				if (frameIndex < 10) {
					constants.drawFrame(frameIndex / 2 % constants.frameCount, posX, posY, 0, 3, gfx);
				} else {
					// Before tick 26 the side sheet cycles frames 0 to 2.
					if (frameIndex < 26) sideSprites.drawFrame(frameIndex / 2 % 3, posX, posY, 0, 3, gfx);
					else sideSprites.drawFrame(3 + frameIndex / 2 % 2, posX, posY, 0, 3, gfx);
				}
				return;
			case 125: {
				// Shakes horizontally by a random offset during ticks 0 to 2 and 11 to 13.
				int x = posX;
				if (frameIndex < 3 || (frameIndex > 10 && frameIndex < 14)) {
					x += RandomUtil.nextOffset(3);
				}
				// frameIds maps each tick straight to a sheet frame, so it needs an entry for
				// every tick this case draws.
				constants.drawFrameAlt(frameIds[frameIndex], x, posY, 0, 33, gfx);
				return;
			}
			case 162:
				// The core only shows during ticks 116 to 164.
				if (frameIndex > 115 && frameIndex < 165) {
					constants.drawFrame(frameIndex / 3 % constants.columns, posX / 100, posY / 100, flip, 3, gfx);
				}
				if (frameIndex >= 20 && frameIndex < 25) {
					if (sideSprites.image() != null) {
						// Reveals the side image from the top down: drawn height is 30 +
						// (frameIndex - 20) * 15, so tick 20 shows 30 rows and tick 24 shows 90.
						gfx.drawRegion(sideSprites.image(), 0, 0, sideSprites.frameWidth, 30 + (frameIndex - 20) * 15, 0, labelX, labelY, 33);
					}
				} else {
					if (frameIndex >= 25) {
						// From tick 25 on the image stays at its full 90-row height.
						gfx.drawRegion(sideSprites.image(), 0, 0, sideSprites.frameWidth, 90, 0, labelX, labelY, 33);
					}
				}
				bodySprites.drawFrame(frameIndex / 3 % bodySprites.columns, labelX, labelY + 5, flip, 33, gfx);
				// For the first 60 ticks the arm jitters horizontally at the body position.
				if (frameIndex < 60) {
					armSprites.drawFrame(0, posX + RandomUtil.nextOffset(2), posY, flip, 3, gfx);
				}
				return;
			case 161:
				// Phase one lasts 20 - frameOffset ticks and shows static frame subIndex in row
				// kind; with frameOffset 5 that is ticks 0 to 14.
				if (frameIndex < 20 - frameOffset) {
					constants.drawFrameAlt(kind * constants.columns + subIndex, posX, posY, 0, 3, gfx);
				} else if (frameIndex < 20 + extraFrames - frameOffset) {
					// Phase two runs extraFrames ticks and reads frameTable[counter] by tick
					// within the phase; with frameOffset 5 and extraFrames 6, ticks 15 to 20 read
					// entries 0 to 5.
					sideSprites.drawFrameAlt(kind * sideSprites.columns + frameTable[counter][frameIndex - (20 - frameOffset)], posX, posY, 0, 3, gfx);
				}
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// Particles use the same row kind with their own frame and coordinates scaled
					// by 100.
					constants.drawFrameAlt(kind * constants.columns + p.frame, p.x / 100, p.y / 100, 0, 3, gfx);
				}
				return;
			case 119:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// A seed past the end of frameIds leaves that particle undrawn.
					if (p.seed < frameIds.length) {
						constants.drawFrameAlt(frameIds[p.seed], p.x, p.y, 0, 3, gfx);
					}
				}
				return;
			case 3:
			case 4:
			case 5:
			case 8:
			case 10:
			case 12:
			case 18:
			case 24:
			case 28:
			case 34:
			case 36:
			case 41:
			case 42:
			case 53:
			case 55:
			case 57:
			case 71:
			case 77:
			case 80:
			case 81:
			case 86:
			case 89:
			case 90:
			case 114:
			case 118:
			case 135:
			case 143:
			case 150:
			case 171:
			case 61:
			case 1:
			case 0:
				// Shared looping animation for these types: frameIndex / frameStep wrapped at
				// frameCount.
				constants.drawFrame(frameIndex / frameStep % constants.frameCount, posX, posY, flip, 3, gfx);
				return;
			case 20:
				// frameOffset is passed in the flip slot, so for this type it sets orientation
				// rather than shifting the frame.
				constants.drawFrame(frameIndex / frameStep % constants.frameCount, posX, posY, frameOffset, 3, gfx);
				return;
			case 111:
				// Five copies of frame 0 are stacked upward one frame height apart, each with a
				// random flip of 0 or 2.
				for (int k = 0; k < 5; k++) {
					constants.drawFrame(0, posX, posY - k * constants.frameHeight + 5, RandomUtil.nextInt(2) << 1, 33, gfx);
				}
				bodySprites.drawFrame(frameIndex / 2 % bodySprites.frameCount, posX, posY + 9, 0, 33, gfx);
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// Particle coordinates are relative to the effect position here.
					sideSprites.drawFrameAlt(p.frame, posX + p.x, posY + p.y, flip, 33, gfx);
				}
				return;
			case 19:
				// The core shows for the first six ticks only.
				if (frameIndex < 6) constants.drawFrame(frameIndex / frameStep % constants.frameCount, posX, posY, flip, 3, gfx);
				if (frameIndex > 1) sideSprites.drawFrame((frameIndex - 2 / frameStep) % sideSprites.frameCount, posX, posY, flip, 3, gfx);
				return;
			case 21:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					constants.drawFrame(p.frame, p.x, p.y, 0, 3, gfx);
				}
				// Particles keep their own frames while the side animation shows only for the
				// first six ticks.
				if (frameIndex < 6) {
					sideSprites.drawFrame(frameIndex / frameStep % sideSprites.frameCount, posX, posY, flip, 3, gfx);
				}
				return;
			case 22:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					sideSprites.drawFrame(p.seed / frameStep % sideSprites.frameCount, p.x, p.y, flip, 3, gfx);
				}
				// The main animation can be hidden through active while the particles keep
				// drawing.
				if (active) constants.drawFrame(frameIndex / frameStep % constants.frameCount, posX, posY, flip, 3, gfx);
				return;
			case 30:
				for (int k = 0; k < particles.size(); k++) {
					// Ray endpoints are scaled by 1000 and may be null entries, which are skipped.
					Ray ray = (Ray) particles.get(k);
					if (ray != null) {
						int c = 0;
						if (k / 2 < colors.length) c = colors[k / 2];
						gfx.setColor(c);
						gfx.fillRect(ray.x1 / 1000, ray.y1 / 1000, ray.x2 / 1000, ray.y2 / 1000);
						// Doubled rays get a second rectangle one pixel to the right, making the
						// line twice as thick.
						if (ray.doubled) gfx.fillRect(ray.x1 / 1000 + 1, ray.y1 / 1000, ray.x2 / 1000 + 1, ray.y2 / 1000);
					}
				}
				return;
			case 46:
			case 159:
				// Blinks: ticks where frameIndex % 3 is 0 or 1 draw, so ticks 2 and 5 are skipped,
				// and from tick 6 on it always draws.
				if (frameIndex % 3 <= 1 || frameIndex >= 6) constants.drawFrame(0, posX, posY, flip, 33, gfx);
				// Ticks 2 to 7 draw side frames (frameIndex - 2) / 3, that is 0, 0, 0, 1, 1, 1.
				if (frameIndex >= 2 && frameIndex <= 7) sideSprites.drawFrame((frameIndex - 2) / 3, posX, posY + 5, flip, 33, gfx);
				return;
			case 25:
				constants.drawFrame(frameIndex / frameStep % constants.frameCount, posX, posY, flip, 3, gfx);
				if (kind == 1 || kind == 2 || kind == 3) {
					// Kinds 1 to 3 add four ticks of side animation at the label's x and the
					// body's y.
					if (frameIndex < 4) sideSprites.drawFrame(frameIndex % sideSprites.frameCount, labelX, posY, flip, 3, gfx);
					if (kind == 2) {
						for (int k = 0; k < particles.size(); k++) {
							Particle p = (Particle) particles.get(k);
							bodySprites.drawFrame(p.seed % bodySprites.frameCount, p.x, p.y, flip, 3, gfx);
						}
					}
				}
				return;
			case 26:
				// Draws this tick's frame and, mirrored, the previous tick's; at tick 3 that is
				// frameIds[3] then frameIds[2] flipped, and once frameIndex equals the length only
				// the mirrored previous frame remains.
				if (frameIndex < frameIds.length) constants.drawFrame(frameIds[frameIndex], posX, posY, flip, 33, gfx);
				if (frameIndex > 0 && frameIndex < frameIds.length + 1) {
					constants.drawFrame(frameIds[frameIndex - 1], posX, posY, flip == 0 ? 2 : 0, 33, gfx);
				}
				return;
			case 51:
				if (frameIndex < lastFrame) {
					// The side animation plus a random constants frame, both until lastFrame.
					sideSprites.drawFrame(frameIndex % sideSprites.frameCount, posX, posY, flip, 3, gfx);
					if (constants != null) constants.drawFrame(RandomUtil.nextInt(constants.frameCount), posX, posY, flip, 3, gfx);
				}
				return;
			case 27:
				if (frameIndex <= lastFrame) {
					// Frame advances every two ticks but is capped at kind: with kind 2, tick 6
					// gives 3, clamped to 2.
					int t = frameIndex / 2;
					if (t > kind) t = kind;
					constants.drawFrame(t, posX, posY, flip, 3, gfx);
				}
				if (kind == 2) {
					for (int k = 0; k < particles.size(); k++) {
						Particle p = (Particle) particles.get(k);
						sideSprites.drawFrame(p.seed % sideSprites.frameCount, p.x, p.y, flip, 3, gfx);
					}
				}
				return;
			case 79:
			case 177:
				// During ticks 0 to 6 only even ticks draw, so it blinks, then it stays on.
				if (frameIndex > 6 || frameIndex % 2 == 0) {
					constants.drawFrame(subIndex, posX, posY, 0, 3, gfx);
				}
				return;
			case 82:
				// The side sheet runs three frames ahead of the core, and the core shows only for
				// the first four ticks.
				sideSprites.drawFrame((frameIndex / frameStep + 3) % sideSprites.frameCount, posX, posY, flip, 33, gfx);
				if (frameIndex < 4) constants.drawFrame(frameIndex / frameStep % constants.frameCount, posX, posY, flip, 33, gfx);
				return;
			case 23:
				// The body sprite at the label shows for six ticks, offset by frameOffset like the
				// core.
				if (frameIndex < 6) bodySprites.drawFrame((frameIndex / frameStep + frameOffset) % bodySprites.frameCount, labelX, labelY, flip, 3, gfx);
				if (frameIndex <= lastFrame) constants.drawFrame((frameIndex / frameStep + frameOffset) % constants.frameCount, posX, posY, flip, 3, gfx);
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					sideSprites.drawFrame(p.seed / frameStep % sideSprites.frameCount, p.x, p.y, flip, 3, gfx);
				}
				return;
			case 85:
				for (int k = 0; k < particles.size(); k++) {
					Ray ray = (Ray) particles.get(k);
					if (ray != null) {
						// Ray kind 0 to 3 draws a constants frame, kind 4 to 7 a side frame, both
						// at the start point.
						if (ray.kind < 4) constants.drawFrame(ray.frame % constants.frameCount, ray.x1 / 1000, ray.y1 / 1000, 0, 3, gfx);
						else if (ray.kind < 8) sideSprites.drawFrame(ray.frame % sideSprites.frameCount, ray.x1 / 1000, ray.y1 / 1000, 0, 3, gfx);
						else {
							// Kind 8 and above draw a filled rectangle colored like the plain ray
							// case.
							int c = 0;
							if (k / 2 < colors.length) c = colors[k / 2];
							gfx.setColor(c);
							gfx.fillRect(ray.x1 / 1000, ray.y1 / 1000, ray.x2 / 1000, ray.y2 / 1000);
							if (ray.doubled) gfx.fillRect(ray.x1 / 1000 + 1, ray.y1 / 1000, ray.x2 / 1000 + 1, ray.y2 / 1000);
						}
					}
				}
				return;
			
			case 99:
				if (frameIndex < 8) {
					// The first eight ticks draw both sheets with frames 0 to 3.
					sideSprites.drawFrameAlt(frameIndex / 2, posX, posY, 0, 33, gfx);
					constants.drawFrame(frameIndex / 2, posX, posY, 0, 33, gfx);
				}
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// Particles pick one of five frames fixed by seed.
					bodySprites.drawFrame(p.seed % 5, p.x, p.y, 0, 3, gfx);
				}
				return;
			case 98:
				// The first twelve ticks draw frames 0 to 3, three ticks each.
				if (frameIndex < 12) constants.drawFrameAlt(frameIndex / 3, posX, posY, 0, 33, gfx);
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					sideSprites.drawFrame(p.seed % 5, p.x, p.y, 0, 3, gfx);
				}
				return;
			case 16:
				// Column is taken from RandomUtil.pickIndex(kind) inside row rowOffset, so it can
				// change on every call.
				constants.drawFrameAlt(rowOffset * constants.columns + RandomUtil.pickIndex(kind), posX, posY, flip, 3, gfx);
				return;
			case 124:
				// A frameIds entry of 5 draws two 30 by 21 regions from the sheet image at source
				// x 0 and 19, placed 15 pixels either side of posX, instead of a single frame.
				if (frameIds[frameIndex] == 5) {
					if (constants.image() != null) {
						gfx.drawRegion(constants.image(), 0, 0, 30, 21, 0, posX - 15, posY, 3);
						gfx.drawRegion(constants.image(), 19, 0, 30, 21, 0, posX + 15, posY, 3);
					}
					return;
				}
				constants.drawFrameAlt(frameIds[frameIndex], posX, posY, 0, 3, gfx);
				return;
			case 37:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					bodySprites.drawFrame(p.seed % bodySprites.frameCount, p.x, p.y, flip, 3, gfx);
				}
				// Ticks 0 to 5 draw frames 0 to 2 at the label.
				if (frameIndex >= 0 && frameIndex < 6) constants.drawFrame(frameIndex / 2, labelX, labelY, flip, 3, gfx);
				if (frameIndex < lastFrame && frameIndex > 1) {
					// The body frame grows every two ticks and holds at 2.
					int t = frameIndex / 2;
					if (t > 2) t = 2;
					sideSprites.drawFrame(t, posX, posY, flip, 3, gfx);
				}
				return;
			case 38:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					constants.drawFrame(p.seed % constants.frameCount, p.x, p.y, flip, 3, gfx);
				}
				return;
			case 39: {
				int t = frameIndex;
				// After tick 2 the frame flickers randomly between 2 and 3.
				if (t > 2) t = 2 + RandomUtil.nextInt(2);
				constants.drawFrame(t, posX, posY, flip, 3, gfx);
				return;
			}
			case 138:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// p.frame selects a group of four frames and seed the offset inside it.
					constants.drawFrameAlt((p.frame << 2) + p.seed % constants.frameCount, p.x, p.y, flip, 3, gfx);
				}
				break;
			case 17: {
				int ind12 = frameIndex;
				// With lastFrame 10: ticks 0 to 2 draw frames 0 to 2, ticks 3 to 9 hold 2, then
				// ticks 10, 13 and 16 draw 2, 1 and 0 as it winds back down.
				if (frameIndex >= lastFrame) ind12 = 2 - (frameIndex - lastFrame) / 3;
				else if (ind12 > 2) ind12 = 2;
				constants.drawFrame(ind12, posX, posY, 0, 3, gfx);
				break;
			}
			case 66: {
				int index = 0;
				// Index is 1 for the first two ticks, 0 in the middle, then near the end: with
				// lastFrame 20, ticks 17 and 18 give 2 - 1 = 1 and ticks 19 and 20 give 2.
				if (frameIndex < 2) index = 1;
				else if (frameIndex > lastFrame - 4) index = 2 - (lastFrame - frameIndex) / 2;
				constants.drawFrameAlt(kind * 3 + index, posX, posY, flip, 3, gfx);
				break;
			}
			case 147:
				drawTail(gfx);
				break;
			case 83:
				// The side animation plays for six ticks at the target, half the target's height
				// above its y.
				if (frameIndex < 6) sideSprites.drawFrame(frameIndex, target.x, target.y - target.height / 2, flip, 3, gfx);
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// Each particle keeps the target's x and offsets its y by p.y.
					constants.drawFrame(p.frame, target.x, target.y + p.y, flip, 33, gfx);
				}
				return;
			case 101:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// Particle offsets are relative to the target and use seed as a fixed frame.
					if (target != null) constants.drawFrame(p.seed, target.x + p.x, target.y + p.y, 0, 3, gfx);
				}
				return;
			case 130:
				if (target != null) {
					for (int k = 0; k < particles.size(); k++) {
						Particle p = (Particle) particles.get(k);
						constants.drawFrameAlt(p.frame, target.x + p.x, target.y + p.y, 0, 33, gfx);
					}
				}
				return;
			case 104:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// screenCache.cacheX is added to x only, so p.x is relative to the view's left
					// edge while p.y is absolute.
					constants.drawFrame(p.seed, GameScreen.screenCache.cacheX + p.x, p.y, 0, 3, gfx);
				}
				return;
			case 121:
				// This case writes subIndex while drawing, using it as a color index: every two
				// ticks moves one entry, clamped to the last, so with four entries tick 9 gives 4,
				// clamped to 3.
				subIndex = frameIndex / 2;
				if (subIndex >= frameIds.length) subIndex = frameIds.length - 1;
				// The colored screen border draws on every tick for the first ten, then only on
				// even ticks.
				if (frameIndex < 10 || frameIndex % 2 == 0) {
					gfx.setColor(frameIds[subIndex]);
					gfx.drawRect(GameScreen.screenCache.cacheX, GameScreen.screenCache.cacheY, ScreenSize.width, ScreenSize.height);
				}
				return;
			case 160:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// Hidden particles are skipped and p.mode is used as the flip value.
					if (p.hidden) continue;
					constants.drawFrameAlt(kind * constants.columns + p.frame, p.x, p.y, p.mode, 3, gfx);
				}
				return;
			case 88: {
				if (frameIndex < frameIds.length && constants.image() != null) {
					// Cuts frame frameIds[frameIndex] from the image by column, frame width times
					// the id.
					gfx.drawRegion(constants.image(), frameIds[frameIndex] * constants.frameWidth, 0, constants.frameWidth, constants.frameHeight, 0, posX, posY, 33);
				}
				return;
			}
			case 139: {
				// Negative entries in frameIds mark ticks with nothing drawn.
				if (frameIds[frameIndex] >= 0) {
					constants.drawFrameAlt(frameIds[frameIndex], posX, posY, 0, 33, gfx);
				}
				return;
			}
			case 152:
				// The modulo wraps frameIndex, so the frameIds sequence loops, and negative
				// entries draw nothing.
				if (frameIds[frameIndex % frameIds.length] >= 0) constants.drawFrame(frameIds[frameIndex % frameIds.length], posX, posY, flip, 33, gfx);
				return;
			case 140:
			case 167: {
				// The walk starts at 0 or 1 and wraps to index 0 past the end; with three
				// particles and start 1 the order is 1, 2, 0.
				int nextStart = RandomUtil.nextInt(2);
				for (int k = 0; k < particles.size(); k++) {
					int index1 = k + nextStart;
					if (index1 >= particles.size()) index1 = 0;
					Particle p = (Particle) particles.get(index1);
					if (p.frame == 1) {
						// The last two ticks force frame 3, other ticks pick a random frame 0 to
						// 2, written to the shared subIndex.
						if (frameIndex > lastFrame - 2) subIndex = 3;
						else {
							subIndex = RandomUtil.nextInt(3);
						}
						// Particles with frame 1 are drawn only for type 140; type 167 shows the
						// others alone.
						if (effectType == 140) {
							constants.drawFrameAlt(subIndex, p.x, p.y, 0, 33, gfx);
						}
					} else {
						if (frameIndex > lastFrame - 2) subIndex = 3;
						else {
							subIndex = RandomUtil.nextInt(3);
						}
						int offset12x = 0;
						int offset12y = 0;
						if (effectType == 167) {
							// Type 167 shifts the side sprite 10 pixels along x, with the sign set
							// by flip 0 or 2, and 10 pixels down.
							if (flip == 0) offset12x = 10;
							else if (flip == 2) offset12x = -10;
							offset12y = 10;
						}
						sideSprites.drawFrameAlt(subIndex, p.x + offset12x, p.y + offset12y, 0, 33, gfx);
					}
				}
				return;
			}
			case 141:
				// Frames 2 and 3 of each four-frame cycle use drawFrameAlt and frames 0 and 1 use
				// drawFrameRaw.
				if ((frameIndex / frameStep) % 4 > 1) {
					constants.drawFrameAlt(frameIndex / frameStep % 4, posX, posY, flip, 33, gfx);
				} else {
					constants.drawFrameRaw(frameIndex / frameStep % 4, posX, posY, flip, 33, gfx);
				}
				return;
			case 142: {
				if (frameIndex < frameIds.length && constants.image() != null) {
					// Frame id 4 draws only the lower half of its cell: source y frameHeight -
					// frameHeight / 2 and height frameHeight / 2.
					if (frameIds[frameIndex] == 4) {
						gfx.drawRegion(constants.image(), frameIds[frameIndex] * constants.frameWidth, constants.frameHeight - constants.frameHeight / 2, constants.frameWidth, constants.frameHeight / 2, 0, posX, posY, 33);
					} else {
						gfx.drawRegion(constants.image(), frameIds[frameIndex] * constants.frameWidth, 0, constants.frameWidth, constants.frameHeight, 0, posX, posY, 33);
					}
				}
				break;
			}
			case 120:
			case 168:
				if (frameIndex < 10) constants.drawFrame(frameIndex / 2, posX, posY, flip, 3, gfx);
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// p.row picks the row and seed / 2 steps through its columns; p.frame below 2
					// selects sideSprites, else bodySprites.
					if (p.frame < 2) sideSprites.drawFrameAlt(p.row * sideSprites.columns + p.seed / 2 % sideSprites.columns, p.x, p.y, 0, 3, gfx);
					else bodySprites.drawFrameAlt(p.row * bodySprites.columns + p.seed / 2 % bodySprites.columns, p.x, p.y, 0, 3, gfx);
				}
				return;
			case 40:
				// On even ticks a side sprite shows 12 pixels below the fixed core frame 3.
				if (frameIndex % 2 == 0) sideSprites.drawFrame(0, posX, posY + 12, flip, 3, gfx);
				constants.drawFrame(3, posX, posY, flip, 3, gfx);
				if (frameIndex % 2 == 0) {
					if (kind != 1 && kind != 2) {
						// The falling piece drops 14 pixels per tick; kinds other than 1 and 2
						// draw one centered copy.
						bodySprites.drawFrameAlt(0, posX, posY + 12 + frameIndex * 14, flip, 33, gfx);
						return;
					}
					// Kinds 1 and 2 draw two pieces 12 pixels left and right; kind 2 uses frame 1
					// for the right one.
					bodySprites.drawFrameAlt(0, posX - 12, posY + 12 + frameIndex * 14, flip, 33, gfx);
					if (kind == 2) {
						bodySprites.drawFrameAlt(1, posX + 12, posY + 12 + frameIndex * 14, flip, 33, gfx);
						return;
					}
					bodySprites.drawFrameAlt(0, posX + 12, posY + 12 + frameIndex * 14, flip, 33, gfx);
				}
				return;
			case 69:
			case 70:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// Particles sit on the target's x with a vertical offset from p.y.
					constants.drawFrame(p.frame, target.x, target.y + p.y, flip, 33, gfx);
				}
				return;
			case 72:
				constants.drawFrame(RandomUtil.pickIndex(kind), posX, posY, flip, 3, gfx);
				return;
			case 84:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// p.mode is passed as the flip value for each particle.
					constants.drawFrame(p.frame, p.x, p.y, p.mode, 3, gfx);
				}
				return;
			case 87:
				// Shows the last frame of kind's group of three, at coordinates scaled by 100.
				constants.drawFrame(kind * 3 + 2, posX / 100, posY / 100, flip, 3, gfx);
				return;
			case 91:
			case 92:
				// frameIds drives the frame until the tick runs past its end, then nothing is
				// drawn.
				if (frameIndex < frameIds.length) constants.drawFrame(frameIds[frameIndex], posX, posY, flip, 3, gfx);
				return;
			case 93:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					constants.drawFrame(p.frame, p.x, p.y, 0, 3, gfx);
				}
				return;
			case 96:
				for (int k = 0; k < particles.size(); k++) {
					Projectile pr = (Projectile) particles.get(k);
					// Every projectile shares the same frame from frameIndex / 3 % 3, so they
					// animate in step.
					constants.drawFrame(frameIndex / 3 % 3, pr.x, pr.y, 0, 3, gfx);
				}
				return;
			case 97:
				// Odd ticks show the side sprite and even ticks the core, alternating each tick.
				if (frameIndex % 2 == 1) {
					sideSprites.drawFrame(0, posX, posY, flip, 33, gfx);
					return;
				}
				constants.drawFrame(0, posX, posY, flip, 33, gfx);
				return;
			case 103:
				if (frameIndex < frameIds.length && frameIndex >= 0) constants.drawFrame(frameIds[frameIndex], posX, posY, flip, 33, gfx);
				return;
			case 105:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// Same view-relative x as case 104, but using p.frame as the frame.
					constants.drawFrame(p.frame, GameScreen.screenCache.cacheX + p.x, p.y, 0, 3, gfx);
				}
				return;
			case 106:
				constants.drawFrame(frameIndex / 2 % constants.frameCount, posX, posY, 0, 33, gfx);
				return;
			case 110:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// Layer 1 uses sideSprites groups of three; other layers use constants groups
					// of four, both based on kind.
					if (p.layer == 1) sideSprites.drawFrameAlt(kind * 3 + p.frame, p.x, p.y, 0, 3, gfx);
					else constants.drawFrameAlt((kind << 2) + p.frame, p.x, p.y, 0, 3, gfx);
				}
				return;
			case 112:
				constants.drawFrameAlt((kind << 2) + subIndex, posX, posY, flip, 3, gfx);
				return;
			case 117:
				// During the last two ticks frames count down: lastFrame - 1 draws 1 and lastFrame
				// draws 0.
				if (frameIndex > lastFrame - 2 && frameIndex <= lastFrame) {
					constants.drawFrame(lastFrame - frameIndex, posX, posY, 0, 3, gfx);
					return;
				}
				constants.drawFrame(0, posX, posY, 0, 3, gfx);
				return;
			case 122:
				constants.drawFrameAlt(frameIndex / frameStep, posX, posY, flip, 3, gfx);
				return;
			case 123:
				// kind selects the row and frameIndex / frameStep the column, with no wrap.
				constants.drawFrameAlt(kind * constants.columns + frameIndex / frameStep, posX, posY, flip, 3, gfx);
				return;
			case 127: {
				int drawY = posY;
				// Raises the sprite by the per-tick offset while offsets has an entry for this
				// tick.
				if (frameIndex < offsets.length) drawY -= offsets[frameIndex];
				// When kind % 10 is 4, 5, 6, 8 or 9 the sprite alternates between subIndex * 2 and
				// the next frame every three ticks; other kinds hold subIndex * 2.
				if (kind % 10 > 3 && kind % 10 != 7) {
					constants.drawFrameAlt((subIndex << 1) + frameIndex / 3 % 2, posX, drawY, 0, 3, gfx);
					return;
				}
				constants.drawFrameAlt(subIndex << 1, posX, drawY, 0, 3, gfx);
				return;
			}
			case 128:
				constants.drawFrame(subIndex << 1, posX / 100, posY / 100, flip, 3, gfx);
				return;
			case 131:
				// Frame 3 plus a looping column offset, drawn 4 pixels below the target's y.
				if (target != null) constants.drawFrameAlt(3 + frameIndex / 2 % constants.columns, target.x, target.y + 4, 0, 33, gfx);
				return;
			case 132:
				if (kind == 1) {
					// Kind 1 flickers among the first three frames of its row.
					constants.drawFrameAlt(kind * constants.columns + RandomUtil.nextInt(3), posX, posY, 0, 3, gfx);
					return;
				}
				// Other kinds count down through the row: tick 0 draws column 3 and tick 3 draws
				// column 0.
				constants.drawFrameAlt(kind * constants.columns + (3 - frameIndex), posX, posY, 0, 3, gfx);
				return;
			case 133: {
				int index = 1;
				// Frame 0 shows for the first two ticks and the last three, frame 1 in between.
				if (frameIndex < 2 || frameIndex > lastFrame - 3) index = 0;
				constants.drawFrame(index, posX, posY, 0, 3, gfx);
				return;
			}
			case 134:
				// In the middle of the effect an extra random side frame from row kind is drawn 38
				// pixels left and 40 up, with anchor 0.
				if (frameIndex >= 2 && frameIndex <= lastFrame - 3) {
					constants.drawFrame(1, posX, posY, 0, 3, gfx);
					sideSprites.drawFrameAlt(kind * sideSprites.columns + RandomUtil.nextInt(3), posX - 38, posY - 40, 0, 0, gfx);
					return;
				}
				constants.drawFrame(0, posX, posY, 0, 3, gfx);
				return;
			case 136:
				if (frameIndex < frameTable.length) {
					// Each frameTable row lists frames layered on the same spot for that tick.
					for (int k = 0; k < frameTable[frameIndex].length; k++) {
						constants.drawFrameAlt(frameTable[frameIndex][k], posX, posY, 0, 3, gfx);
					}
				}
				return;
			case 137:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// seed / 4 gives each particle a slow animation of its own.
					constants.drawFrame(p.seed / 4 % constants.frameCount, p.x, p.y, flip, 33, gfx);
				}
				return;
			case 146:
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// Coordinates are scaled by 1000 and frames 3 to 5 are picked by seed.
					constants.drawFrame(3 + p.seed % 3, p.x / 1000, p.y / 1000, flip, 3, gfx);
				}
				return;
			case 148:
				constants.drawFrameAlt(0, posX, posY, 0, 3, gfx);
				return;
			case 149:
				constants.drawFrameAlt(frameIndex / frameStep % constants.frameCount, posX, posY, flip, 33, gfx);
				return;
			case 151:
				constants.drawFrameAlt(kind * constants.columns + frameIndex / frameStep % constants.columns, posX, posY, flip, 3, gfx);
				return;
			case 153:
				constants.drawFrame(subIndex, posX, posY, 0, 33, gfx);
				sideSprites.drawFrame(RandomUtil.nextInt(4), posX, posY - 4, 0, 33, gfx);
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					if (RandomUtil.nextInt(2) == 0) bodySprites.drawFrameAlt(RandomUtil.nextInt(4) + (p.frame << 2), p.x, p.y, flip, 3, gfx);
				}
				return;
			case 154:
				// The color cycles through colors by tick: with three colors, tick 7 uses
				// colors[1].
				gfx.setColor(colors[frameIndex % colors.length]);
				// connect each point to the next one, closing the loop back to the first
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					Particle next;
					if (k < particles.size() - 1) next = (Particle) particles.get(k + 1);
					else next = (Particle) particles.get(0);
					gfx.fillRect(p.x, p.y, next.x, next.y);
				}
				return;
			case 155:
				gfx.setColor(colors[frameIndex % colors.length]);
				for (int k = 0; k < particles.size(); k++) {
					Particle p = (Particle) particles.get(k);
					// seed % 9 gives each particle a base frame and the tick adds a shared
					// animation step.
					constants.drawFrameAlt(p.seed % 9 + frameIndex % constants.frameCount, p.x, p.y, 0, 3, gfx);
				}
				return;
			case 156:
				// The frame comes from anchor.frame, with labelY added as a vertical offset.
				constants.drawFrame(anchor.frame, posX, posY + labelY, flip, 33, gfx);
				return;
			case 163:
				// Loops columns every three ticks, 6 pixels above the label point.
				constants.drawFrame(frameIndex / 3 % constants.columns, labelX, labelY - 6, flip, 33, gfx);
				return;
			// Types 164 and 166 draw nothing.
			case 164:
				return;
			case 165:
				// Drawn at the owner, half its height above its y, using ownerFrame.
				constants.drawFrame(ownerFrame, owner.x, owner.y - owner.height / 2, 0, 3, gfx);
				return;
			case 166:
				return;
			case 169:
				if (frameIndex < 10) constants.drawFrame(frameIndex / 2, posX, posY, flip, 3, gfx);
				return;
			case 172:
				constants.drawFrameAlt(frameIndex / 3, posX, posY, 0, 33, gfx);
				return;
			case 173:
				constants.drawFrame(frameIndex / 2, posX, posY, flip, 3, gfx);
				return;
			case 174:
				constants.drawFrame(frameIndex / 2 % constants.frameCount, owner.x, owner.y, 0, 33, gfx);
				return;
			case 175:
				// The arm sprite loops 83 pixels below the position with a random flip on each
				// call.
				armSprites.drawFrame(frameIndex / 2 % armSprites.frameCount, posX, posY + 73 + 10, RandomUtil.nextInt(2) << 1, 33, gfx);
				bodySprites.drawFrame(0, posX, posY, RandomUtil.nextInt(2) << 1, 17, gfx);
				if (frameIndex % 2 == 0) sideSprites.drawFrame(0, posX, posY + 12, flip, 3, gfx);
				constants.drawFrame(3, posX, posY, flip, 3, gfx);
				return;
			case 176:
				constants.drawFrame(frameIndex, posX, posY, flip, 3, gfx);
				return;
			case 178:
				// After tick 15 an extra animation loops 50 pixels above the base point.
				if (frameIndex > 15) constants.drawFrame(frameIndex % constants.frameCount, baseX, baseY - 50, 0, 3, gfx);
				bodySprites.drawFrame(0, baseX, baseY, 0, 3, gfx);
				// The side animation loops at the current position for the whole effect.
				sideSprites.drawFrame(frameIndex % sideSprites.frameCount, posX, posY, 0, 3, gfx);
				return;
			default:
				return;
		}
		
		} catch (Exception ex) {
			new StringBuffer("loi End typeeff=").append(effectType).toString();
			// The stack trace is printed and the exception goes no further, so the caller's
			// rendering keeps going.
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Draws the tail particles from frame 6 on; subIndex 1 also puts a random overlay column under
	 * each particle when the side sheet has an overlay, and the head uses shiftTable[frameIndex]
	 * until lastFrame.
	 */
	private void drawTail(Graphics2 g) {
		if (subIndex == 1) {
			for (int i = 0; i < particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				
				if (sideSprites != null && sideSprites.overlay != null) {
					sideSprites.drawFrameAlt(RandomUtil.nextInt(sideSprites.columns), particle.x, particle.y, 0, 3, g);
				}
				
				constants.drawFrameAlt(6 + particle.frame, particle.x, particle.y, 0, 3, g);
			}
		} else {
			for (int i = 0; i < particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				
				constants.drawFrameAlt(6 + particle.frame, particle.x, particle.y, 0, 3, g);
			}
		}
		
		if (frameIndex < lastFrame) {
			constants.drawFrameAlt(6 + shiftTable[frameIndex], posX, posY, flip, 3, g);
		}
	}
	
	/**
	 * Chooses the frame for type 63 with the same index rule as type 66 (1 for two ticks, 0 in the
	 * middle, rising to 2 at the end), but with subIndex as the group of three instead of kind.
	 */
	private void drawSpecial(Graphics2 g) {
		int index = 0;
		
		if (frameIndex < 2) {
			index = 1;
		} else if (frameIndex > lastFrame - 4) {
			index = 2 - (lastFrame - frameIndex) / 2;
		}
		
		constants.drawFrameAlt(subIndex * 3 + index, posX, posY, flip, 3, g);
	}
	
	/**
	 * Variant of draw for types 95, 100, 144 and 145 that adds a caller-supplied offset to every
	 * coordinate; other types draw nothing here.
	 */
	public final void drawAt(Graphics2 g, int drawOffsetX, int drawOffsetY) {
		switch (effectType) {
		case 95:
			for (int k = 0; k < particles.size(); k++) {
				Particle p = (Particle) particles.get(k);
				// A fixed color is set for each particle, with p.mode passed as the fourth
				// drawRect argument.
				g.setColor(-1767416);
				g.drawRect(p.x + drawOffsetX, p.y + drawOffsetY, 1, p.mode);
			}
			return;
		case 100:
			// Same looping animation as the shared draw cases, moved by the offset.
			constants.drawFrame(frameIndex / frameStep % constants.frameCount, posX + drawOffsetX, posY + drawOffsetY, flip, 3, g);
			return;
			
		case 144:
		case 145:
			for (int k = 0; k < particles.size(); k++) {
				// Rays behave as in case 30, with the offset added to all four coordinates.
				Ray ray = (Ray) particles.get(k);
				if (ray != null) {
					int c = 0;
					if (k / 2 < colors.length) c = colors[k / 2];
					g.setColor(c);
					g.fillRect(drawOffsetX + ray.x1 / 1000, drawOffsetY + ray.y1 / 1000, drawOffsetX + ray.x2 / 1000, drawOffsetY + ray.y2 / 1000);
					// Doubled rays get a second rectangle one pixel to the right.
					if (ray.doubled) g.fillRect(drawOffsetX + ray.x1 / 1000 + 1, drawOffsetY + ray.y1 / 1000, drawOffsetX + ray.x2 / 1000 + 1, drawOffsetY + ray.y2 / 1000);
				}
			}
			break;
		default:
			break;
		}
	}
}
