/*
 * Draws one frame of an animated visual effect, choosing the drawing routine from the inherited
 * effectType. render reads the inherited frame counter, ticksPerFrame, duration, position and
 * sprite fields together with the per-effect fields declared here, and draws up to four sprites
 * plus the entries of the particle lists. Depending on the type, the particles list holds
 * Particle, Projectile or MovingRect objects, so whatever fills it must store the class that the
 * matching branch casts to. renderOffset handles types 95, 100, 144 and 145, which are drawn
 * shifted by a caller-supplied offset. render writes to state for types 121, 140 and 167, so
 * drawing also changes effect state.
 */
package game3;

public final class AnimationEffect extends Effect
{

	/**
	 * Variant selector read by many branches: it picks a tile row (kind * columns or kind << 2),
	 * caps a frame index (type 27) or picks which sprites are drawn (types 25, 40, 54, 60).
	 */
	private byte kind = 0;
	/**
	 * Per-effect moving elements; each branch casts entries to Particle, Projectile or MovingRect,
	 * so what is stored must match the effectType.
	 */
	private ElementList particles = new ElementList();
	/**
	 * Read only by type 54, which draws these entries with secondSprite after the main particles.
	 */
	private ElementList trailParticles = new ElementList();
	/**
	 * Meaning depends on type: a frame-index offset in types 13 and 23, the transform in type 20,
	 * and a shift of the frame window in type 161.
	 */
	private int delay = 0;
	/**
	 * Row of grid that type 161 reads its tile sequence from.
	 */
	private int counter = 0;
	/**
	 * Length, in frames, of type 161's second-sprite window that follows frame 20 - delay.
	 */
	private int baseY;
	/**
	 * Actor the effect follows; types 69, 70 and 83 read it without a null check, while types 101,
	 * 130 and 131 skip drawing when it is null.
	 */
	private Actor target;
	/**
	 * When false, type 22 draws only its particles and leaves out the main sprite.
	 */
	private boolean showMain = true;
	/**
	 * Per-frame lookup indexed by frame (or by particle tick in type 119); holds tile indices for
	 * most types, but colors in type 121, and types 139 and 152 skip negative entries.
	 */
	private int[] frameSteps;
	/**
	 * Type 136 layers every tile in grid[frame]; type 161 reads grid[counter] as a tile sequence.
	 */
	private int[][] grid;
	/**
	 * Per-frame upward offsets subtracted from y by type 127 while frame is inside the array.
	 */
	private int[] lengths;
	/**
	 * Line colors, indexed by particle index / 2 (types 30, 85, 144, 145) or cycled by frame %
	 * colors.length (types 154, 155).
	 */
	private int[] colors;

	// Draws the current frame of this effect according to its type.
	public final void render(Painter g)
	{
		// Any exception from a branch, such as a failed cast, a null sprite or an array index past
		// its end, is caught below so one effect cannot stop the rest of the frame from drawing.
		try
		{
			switch (effectType)
			{
				case 0:
				case 1:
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
				case 61:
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
					// Cycles the main sprite, holding each frame for ticksPerFrame ticks; e.g.
					// frame 7, ticksPerFrame 2, frameCount 3 gives 7 / 2 = 3 and 3 % 3 = 0.
					mainSprite.drawFrame(frame / ticksPerFrame % mainSprite.frameCount, x, y, transform, 3, g);
					break;
				case 2:
					// During frames 0 to 3 the main sprite shows frames 0, 0, 1, 1, drawn 5 pixels
					// above the second sprite.
					if (frame < 4)
						mainSprite.drawFrame(frame / 2, x, y - 5, 0, 3, g);
					secondSprite.drawFrame(frame, x, y, 0, 33, g);
					break;
				case 6:
					// Kind 3 also draws a trail tile behind each particle, taken from the same row
					// as the main tile.
					if (kind == 3)
					{
						for (int i = 0; i < particles.size(); i++)
						{
							Particle particle = (Particle) particles.get(i);
							// Tile index = row * columns + column; e.g. frameRow 2, columns 4 and
							// tick 5 give 2 * 4 + 5 % 4 = 9.
							thirdSprite.drawTile(frameRow * mainSprite.columns + particle.tick % mainSprite.columns, particle.x / 100, particle.y / 100, 0, 3, g);
						}
					}
					// This type keeps x and y at 100 times pixel scale, so they are divided by 100
					// before drawing.
					mainSprite.drawTile(frameRow * mainSprite.columns + frame / ticksPerFrame % mainSprite.columns, x / 100, y / 100, transform, 3, g);
					if (secondSprite != null)
						secondSprite.drawFrame(MathUtil.random(secondSprite.frameCount), x / 100, y / 100, transform, 3, g);
					break;
				case 7:
					for (int i = 0; i < particles.size(); i++)
					{
						// This type stores Projectile objects, and each one's state is passed to
						// paintSprite as the frame.
						Projectile projectile = (Projectile) particles.get(i);
						paintSprite(g, mainSprite, projectile.state, projectile.x, projectile.y);
					}
					break;
				case 9:
				case 45:
				case 52:
				case 58:
				case 65:
				case 68:
				case 170:
					mainSprite.drawFrame(frame / ticksPerFrame % mainSprite.frameCount, x, y, transform, 33, g);
					break;
				case 11:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// Each particle carries its own sprite, so particles in one effect can
						// show different animations.
						NinjaSprite animation = particle.sprite;
						animation.drawFrame(particle.tick / ticksPerFrame % animation.frameCount, particle.x, particle.y, 0, 3, g);
					}
					break;
				case 13:
					if (secondSprite != null)
					{
						for (int i = 0; i < particles.size(); i++)
						{
							Particle particle = (Particle) particles.get(i);
							secondSprite.drawFrame(particle.tick % secondSprite.frameCount, particle.x, particle.y, transform, 3, g);
						}
					}
					// The main sprite is drawn only up to duration; after that only the particles
					// remain.
					if (frame <= duration)
					{
						// delay offsets the starting frame, so effects of the same type can run
						// out of phase.
						mainSprite.drawFrame((frame / ticksPerFrame + delay) % mainSprite.frameCount, x, y, transform, 3, g);
						if (thirdSprite != null)
							thirdSprite.drawFrame(frame % thirdSprite.frameCount, x, y, transform, 3, g);
					}
					break;
				case 14:
					if (frame < 4)
						mainSprite.drawFrame(frame / ticksPerFrame, x, y, 0, 33, g);
					break;
				case 16:
					// The column comes from MathUtil.pickFrame(kind) and does not depend on frame.
					mainSprite.drawTile(frameRow * mainSprite.columns + MathUtil.pickFrame(kind), x, y, transform, 3, g);
					break;
				case 17:
				{
					// Rises to frame 2 and holds it until duration, then counts back down one
					// frame every 3 ticks; e.g. duration 10, frame 13 gives 2 - 3 / 3 = 1.
					int j = frame;
					if (frame >= duration)
						j = 2 - (frame - duration) / 3;
					else if (j > 2)
						j = 2;
					mainSprite.drawFrame(j, x, y, 0, 3, g);
					break;
				}
				case 19:
					if (frame < 6)
						mainSprite.drawFrame(frame / ticksPerFrame % mainSprite.frameCount, x, y, transform, 3, g);
					// Division binds before subtraction, so the offset is 2 / ticksPerFrame:
					// ticksPerFrame 1 gives frame - 2, and ticksPerFrame 2 gives frame - 1.
					if (frame > 1)
						secondSprite.drawFrame((frame - 2 / ticksPerFrame) % secondSprite.frameCount, x, y, transform, 3, g);
					break;
				case 20:
					// delay is passed as the transform here, not as a frame offset.
					mainSprite.drawFrame(frame / ticksPerFrame % mainSprite.frameCount, x, y, delay, 3, g);
					break;
				case 21:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						mainSprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, g);
					}
					if (frame < 6)
						secondSprite.drawFrame(frame / ticksPerFrame % secondSprite.frameCount, x, y, transform, 3, g);
					break;
				case 22:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						secondSprite.drawFrame(particle.tick / ticksPerFrame % secondSprite.frameCount, particle.x, particle.y, transform, 3, g);
					}
					// The main sprite is drawn after the particles, so it stays on top of them.
					if (showMain)
						mainSprite.drawFrame(frame / ticksPerFrame % mainSprite.frameCount, x, y, transform, 3, g);
					break;
				case 23:
					// The third sprite plays at the origin point during the first 6 frames, while
					// the main sprite plays at the current position.
					if (frame < 6)
						thirdSprite.drawFrame((frame / ticksPerFrame + delay) % thirdSprite.frameCount, originX, originY, transform, 3, g);
					if (frame <= duration)
						mainSprite.drawFrame((frame / ticksPerFrame + delay) % mainSprite.frameCount, x, y, transform, 3, g);
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						secondSprite.drawFrame(particle.tick / ticksPerFrame % secondSprite.frameCount, particle.x, particle.y, transform, 3, g);
					}
					break;
				case 25:
					mainSprite.drawFrame(frame / ticksPerFrame % mainSprite.frameCount, x, y, transform, 3, g);
					// Kinds other than 1, 2 and 3 draw only the looping main sprite.
					if (kind != 1 && kind != 2 && kind != 3)
						break;
					if (frame < 4)
						secondSprite.drawFrame(frame % secondSprite.frameCount, originX, y, transform, 3, g);
					if (kind == 2)
					{
						for (int i = 0; i < particles.size(); i++)
						{
							Particle particle = (Particle) particles.get(i);
							thirdSprite.drawFrame(particle.tick % thirdSprite.frameCount, particle.x, particle.y, transform, 3, g);
						}
					}
					break;
				case 26:
					// Draws the current step and the previous step mirrored: transform 0 becomes 2
					// and any other value becomes 0. The second check lets the previous step still
					// be drawn for one frame after the last step.
					if (frame < frameSteps.length)
						mainSprite.drawFrame(frameSteps[frame], x, y, transform, 33, g);
					if (frame > 0 && frame < frameSteps.length + 1)
					{
						mainSprite.drawFrame(frameSteps[frame - 1], x, y, transform == 0 ? 2 : 0, 33, g);
					}
					break;
				case 27:
					if (frame <= duration)
					{
						// Advances one frame every 2 ticks but stops at kind; e.g. kind 1 and
						// frame 6 give min(3, 1) = 1.
						int i = frame / 2;
						if (i > kind)
							i = kind;
						mainSprite.drawFrame(i, x, y, transform, 3, g);
					}
					if (kind == 2)
					{
						for (int i = 0; i < particles.size(); i++)
						{
							Particle particle = (Particle) particles.get(i);
							secondSprite.drawFrame(particle.tick % secondSprite.frameCount, particle.x, particle.y, transform, 3, g);
						}
					}
					break;
				case 29:
					// The first 4 frames show main frames 0, 0, 1, 1 at the origin; the second
					// sprite then holds frame 0 at the current position until duration.
					if (frame >= 0 && frame < 4)
						mainSprite.drawFrame(frame / 2, originX, originY, transform, 3, g);
					if (frame < duration && frame > 1)
					{
						secondSprite.drawFrame(0, x, y, transform, 3, g);
					}
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						thirdSprite.drawFrame(particle.tick % thirdSprite.frameCount, particle.x, particle.y, transform, 3, g);
					}
					break;
				case 30:
					for (int i = 0; i < particles.size(); i++)
					{
						// This type stores MovingRect objects with coordinates at 1000 times pixel
						// scale.
						MovingRect rect = (MovingRect) particles.get(i);
						if (rect != null)
						{
							int color = 0;
							// Two consecutive rects share a color; rects past the end of colors
							// use 0.
							if ((i / 2) < colors.length)
								color = colors[i / 2];
							g.setColor(color);
							g.drawLine(rect.left / 1000, rect.top / 1000, rect.right / 1000, rect.bottom / 1000);
							// An active rect gets a second line one pixel to the right, making the
							// stroke two pixels wide.
							if (rect.active)
								g.drawLine(rect.left / 1000 + 1, rect.top / 1000, rect.right / 1000 + 1, rect.bottom / 1000);
						}
					}
					break;
				case 31:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// mode 1 particles use the main sprite and mode 0 particles use the second
						// sprite; particles with any other mode are not drawn.
						if (particle.mode == 1)
							mainSprite.drawTile(particle.tick / 2 % mainSprite.frameCount, particle.x, particle.y, 0, 33, g);
						else if (particle.mode == 0)
							secondSprite.drawTile((particle.frame + particle.tick / 2) % secondSprite.frameCount, particle.x, particle.y, 0, 3, g);
					}
					break;
				case 32:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// Same as type 31, but the main sprite plays backwards; the frameCount
						// check comes before the modulo, so a zero count draws nothing instead of
						// dividing by zero.
						if (mainSprite.frameCount != 0)
						{
							if (particle.mode == 1)
								mainSprite.drawTile(mainSprite.frameCount - 1 - particle.tick / 2 % mainSprite.frameCount, particle.x, particle.y, 0, 33, g);
							else if (particle.mode == 0)
								secondSprite.drawTile((particle.frame + particle.tick / 2) % secondSprite.frameCount, particle.x, particle.y, 0, 3, g);
						}
					}
					break;
				case 35:
					mainSprite.drawFrame(frame / ticksPerFrame % mainSprite.frameCount, x, y, transform, 3, g);
					break;
				case 37:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						thirdSprite.drawFrame(particle.tick % thirdSprite.frameCount, particle.x, particle.y, transform, 3, g);
					}
					if (frame >= 0 && frame < 6)
						mainSprite.drawFrame(frame / 2, originX, originY, transform, 3, g);
					if (frame < duration && frame > 1)
					{
						// The second-sprite frame rises every 2 ticks and stops at 2.
						int j = frame / 2;
						if (j > 2)
							j = 2;
						secondSprite.drawFrame(j, x, y, transform, 3, g);
						break;
					}
					break;
				case 38:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						mainSprite.drawFrame(particle.tick % mainSprite.frameCount, particle.x, particle.y, transform, 3, g);
					}
					break;
				case 39:
				{
					int j = frame;
					// After frame 2 the index becomes 2 plus a random value, so the last frames
					// flicker.
					if (j > 2)
						j = 2 + MathUtil.random(2);
					mainSprite.drawFrame(j, x, y, transform, 3, g);
					break;
				}
				case 40:
					// On even frames, thirdSprite tiles are drawn 14 pixels lower per frame (y +
					// 12 + frame * 14). Kinds 1 and 2 draw a pair 12 pixels to either side, and
					// kind 2 uses tile 1 for the right one.
					if (frame % 2 == 0)
						secondSprite.drawFrame(0, x, y + 12, transform, 3, g);
					mainSprite.drawFrame(3, x, y, transform, 3, g);
					if (frame % 2 == 0)
					{
						if (kind != 1 && kind != 2)
						{
							thirdSprite.drawTile(0, x, y + 12 + frame * 14, transform, 33, g);
						}
						else
						{
							thirdSprite.drawTile(0, x - 12, y + 12 + frame * 14, transform, 33, g);
							if (kind == 2)
								thirdSprite.drawTile(1, x + 12, y + 12 + frame * 14, transform, 33, g);
							else
								thirdSprite.drawTile(0, x + 12, y + 12 + frame * 14, transform, 33, g);
						}
					}
					break;
				case 46:
					// The main sprite blinks, showing when frame % 3 is 0 or 1, then stays visible
					// from frame 6. Over frames 2 to 7 the second sprite shows (frame - 2) / 3,
					// which is 0, 0, 0, 1, 1, 1.
					if (frame % 3 <= 1 || frame >= 6)
						mainSprite.drawFrame(0, x, y, transform, 33, g);
					if (frame >= 2 && frame <= 7)
						secondSprite.drawFrame((frame - 2) / 3, x, y + 5, transform, 33, g);
					break;
				case 47:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						mainSprite.drawFrame(particle.tick / ticksPerFrame % mainSprite.frameCount, particle.x, particle.y, 0, 3, g);
					}
					break;
				case 48:
				case 50:
					if (frame < 10)
						mainSprite.drawFrame(frame / 2, x, y, transform, 3, g);
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// particle.frame picks which sprite a particle uses: below 2 the second
						// sprite, otherwise the third.
						if (particle.frame < 2)
							secondSprite.drawFrame(particle.tick / 2 % secondSprite.frameCount, particle.x, particle.y, 0, 3, g);
						else
							thirdSprite.drawFrame(particle.tick / 2 % secondSprite.frameCount, particle.x, particle.y, 0, 3, g);
					}
					break;
				case 49:
					paintSprite(g, mainSprite, state, x, y);
					break;
				case 51:
					if (frame < duration)
					{
						secondSprite.drawFrame(frame % secondSprite.frameCount, x, y, transform, 3, g);
						if (mainSprite != null)
							mainSprite.drawFrame(MathUtil.random(mainSprite.frameCount), x, y, transform, 3, g);
						break;
					}
					break;
				case 54:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// kind picks the tile choice: a fixed frame 3, a row from state, a row
						// alternating between 2 and 3 by particle index, a row alternating between
						// state and state + 1, or the particle's tick.
						if (kind == 1 || kind == 3 || kind == 10 || kind == 11 || kind == 12)
							mainSprite.drawFrame(3, particle.x, particle.y, transform, 3, g);
						else if (kind >= 4 && kind <= 7)
							mainSprite.drawTile(state * mainSprite.columns + particle.tick % mainSprite.columns, particle.x, particle.y, transform, 3, g);
						else if (kind == 8)
							mainSprite.drawTile((2 + i % 2) * mainSprite.columns + particle.tick % mainSprite.columns, particle.x, particle.y, transform, 3, g);
						else if (kind == 9)
							mainSprite.drawTile((state + i % 2) * mainSprite.columns + particle.tick % mainSprite.columns, particle.x, particle.y, transform, 3, g);
						else
							mainSprite.drawFrame(particle.tick % mainSprite.frameCount, particle.x, particle.y, transform, 3, g);
					}
					if (secondSprite != null)
					{
						for (int i = 0; i < trailParticles.size(); i++)
						{
							Particle particle = (Particle) trailParticles.get(i);
							secondSprite.drawFrame(particle.tick / 2 % secondSprite.frameCount, particle.x, particle.y, transform, 33, g);
						}
					}
					break;
				case 56:
					// Frames 0 to 2 play forward at the end point, then 5 - frame plays back at
					// the start point; e.g. frame 3 gives 2 and frame 5 gives 0.
					if (frame < 3)
						mainSprite.drawFrame(frame, endX, endY, transform, 33, g);
					else
						mainSprite.drawFrame(5 - frame, x, y, transform, 33, g);
					break;
				case 59:
				case 107:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						mainSprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, g);
					}
					break;
				case 60:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						mainSprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, g);
					}
					if (kind == 2)
					{
						// Kind 2 keeps the second sprite visible for as many ticks as it has
						// frames; other kinds keep it for 6 ticks.
						if (frame < secondSprite.frameCount)
							secondSprite.drawFrame(frame / ticksPerFrame % secondSprite.frameCount, x, y, transform, 3, g);
					}
					else if (frame < 6)
						secondSprite.drawFrame(frame / ticksPerFrame % secondSprite.frameCount, x, y, transform, 3, g);
					break;
				case 62:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						int j = particle.frame;
						// During the last 4 frames before duration, each particle's frame index
						// moves 3 ahead, into a separate set of ending frames.
						if (frame > duration - 4)
							j += 3;
						mainSprite.drawFrame(j, particle.x, particle.y, transform, 3, g);
					}
					break;
				case 63:
					renderPose(g);
					break;
				case 64:
					// Drawn twice, with transforms 0 and 2, to give a mirrored pair.
					mainSprite.drawFrame(frame / ticksPerFrame, x, y, 0, 3, g);
					mainSprite.drawFrame(frame / ticksPerFrame, x, y, 2, 3, g);
					break;
				case 66:
				{
					// Frames 0 and 1 use column 1, middle frames use column 0, and the end ramps
					// up; e.g. duration 10: frame 7 gives 2 - 3 / 2 = 1 and frame 9 gives 2. The
					// row comes from kind, 3 tiles per row.
					int j = 0;
					if (frame < 2)
						j = 1;
					else if (frame > duration - 4)
						j = 2 - (duration - frame) / 2;
					mainSprite.drawTile(kind * 3 + j, x, y, transform, 3, g);
					break;
				}
				case 69:
				case 70:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// Particles follow target horizontally and use only their own y as a
						// vertical offset, so target must be set for this type.
						mainSprite.drawFrame(particle.frame, target.x, target.y + particle.y, transform, 33, g);
					}
					break;
				case 72:
					mainSprite.drawFrame(MathUtil.pickFrame(kind), x, y, transform, 3, g);
					break;
				case 73:
					// Draws a plain line from the current position to the end point, with color 0
					// here and -1 in type 74.
					g.setColor(0);
					g.drawLine(x, y, endX, endY);
					break;
				case 74:
					g.setColor(-1);
					g.drawLine(x, y, endX, endY);
					break;
				case 75:
				case 78:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						if (particle.frame == 0)
							secondSprite.drawFrame(particle.tick % secondSprite.frameCount, particle.x, particle.y, 0, 3, g);
						else
							thirdSprite.drawFrame(particle.tick % thirdSprite.frameCount, particle.x, particle.y, 0, 3, g);
					}
					// The main sprite alternates frames 0 and 1 every 2 ticks, and lasts 10 ticks
					// past duration.
					if (frame < duration + 10)
						mainSprite.drawFrame(frame / 2 % 2, x, y, 0, 3, g);
					break;
				case 76:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						if (particle.frame == 0)
							mainSprite.drawFrame(particle.tick % mainSprite.frameCount, particle.x, particle.y, 0, 3, g);
						else
							secondSprite.drawFrame(particle.tick % secondSprite.frameCount, particle.x, particle.y, 0, 3, g);
					}
					break;
				case 79:
					// Blinks on even frames during the first 7 frames, then stays visible.
					if (frame > 6 || frame % 2 == 0)
						mainSprite.drawFrame(state, x, y, 0, 3, g);
					break;
				case 82:
					// The second sprite runs 3 frames ahead of the first, which shows only for the
					// first 4 ticks.
					secondSprite.drawFrame((frame / ticksPerFrame + 3) % secondSprite.frameCount, x, y, transform, 33, g);
					if (frame < 4)
						mainSprite.drawFrame(frame / ticksPerFrame % mainSprite.frameCount, x, y, transform, 33, g);
					break;
				case 83:
					if (frame < 6)
						secondSprite.drawFrame(frame, target.x, target.y - target.height / 2, transform, 3, g);
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						mainSprite.drawFrame(particle.frame, target.x, target.y + particle.y, transform, 33, g);
					}
					break;
				case 84:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// Each particle's mode is used as its transform, so particles can be
						// mirrored one by one.
						mainSprite.drawFrame(particle.frame, particle.x, particle.y, particle.mode, 3, g);
					}
					break;
				case 85:
					for (int i = 0; i < particles.size(); i++)
					{
						MovingRect rect = (MovingRect) particles.get(i);
						if (rect != null)
						{
							// A rect's phase sets its look: below 4 a main-sprite frame, 4 to 7 a
							// second-sprite frame, and 8 or more a line colored as in type 30.
							if (rect.phase < 4)
								mainSprite.drawFrame(rect.tick % mainSprite.frameCount, rect.left / 1000, rect.top / 1000, 0, 3, g);
							else if (rect.phase < 8)
								secondSprite.drawFrame(rect.tick % secondSprite.frameCount, rect.left / 1000, rect.top / 1000, 0, 3, g);
							else
							{
								int color = 0;
								if ((i / 2) < colors.length)
									color = colors[i / 2];
								g.setColor(color);
								g.drawLine(rect.left / 1000, rect.top / 1000, rect.right / 1000, rect.bottom / 1000);
								if (rect.active)
									g.drawLine(rect.left / 1000 + 1, rect.top / 1000, rect.right / 1000 + 1, rect.bottom / 1000);
							}
						}
					}
					break;
				case 87:
					// Draws frame kind * 3 + 2 at the position stored at 100 times pixel scale.
					mainSprite.drawFrame(kind * 3 + 2, x / 100, y / 100, transform, 3, g);
					break;
				case 88:
					if (frame < frameSteps.length && mainSprite.getImage() != null)
					{
						// Cuts frame frameSteps[frame] directly out of the sprite image, taking
						// one frame width per step.
						g.drawRegion(mainSprite.getImage(), frameSteps[frame] * mainSprite.frameWidth, 0, mainSprite.frameWidth, mainSprite.frameHeight, 0, x, y, 33);
					}
					break;
				case 91:
				case 92:
					if (frame < frameSteps.length)
						mainSprite.drawFrame(frameSteps[frame], x, y, transform, 3, g);
					break;
				case 93:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						mainSprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, g);
					}
					break;
				case 96:
					for (int i = 0; i < particles.size(); i++)
					{
						Projectile projectile = (Projectile) particles.get(i);
						// Every projectile shows the same frame, stepping through 0 to 2 every 3
						// ticks.
						mainSprite.drawFrame(frame / 3 % 3, projectile.x, projectile.y, 0, 3, g);
					}
					break;
				case 97:
					// Odd frames draw the second sprite and even frames draw the main one, so the
					// two alternate.
					if (frame % 2 == 1)
						secondSprite.drawFrame(0, x, y, transform, 33, g);
					else
						mainSprite.drawFrame(0, x, y, transform, 33, g);
					break;
				case 98:
					if (frame < 12)
						mainSprite.drawTile(frame / 3, x, y, 0, 33, g);
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// Particle frames come from tick % 5, not from the sprite's frame count.
						secondSprite.drawFrame(particle.tick % 5, particle.x, particle.y, 0, 3, g);
					}
					break;
				case 99:
					if (frame < 8)
					{
						secondSprite.drawTile(frame / 2, x, y, 0, 33, g);
						mainSprite.drawFrame(frame / 2, x, y, 0, 33, g);
					}
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						thirdSprite.drawFrame(particle.tick % 5, particle.x, particle.y, 0, 3, g);
					}
					break;
				case 101:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						if (target != null)
							mainSprite.drawFrame(particle.tick, target.x + particle.x, target.y + particle.y, 0, 3, g);
					}
					break;
				case 102:
					if (frame < 10)
						mainSprite.drawFrame(frame / 2 % mainSprite.frameCount, x, y, 0, 3, g);
					else if (frame < 26)
						secondSprite.drawFrame(frame / 2 % 3, x, y, 0, 3, g);
					else
						secondSprite.drawFrame(3 + frame / 2 % 2, x, y, 0, 3, g);
					break;
				case 103:
					if (frame < frameSteps.length && frame >= 0)
						mainSprite.drawFrame(frameSteps[frame], x, y, transform, 33, g);
					break;
				case 104:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// x is relative to GameScene.cursor.x while y is used as is.
						mainSprite.drawFrame(particle.tick, GameScene.cursor.x + particle.x, particle.y, 0, 3, g);
					}
					break;
				case 105:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						mainSprite.drawFrame(particle.frame, GameScene.cursor.x + particle.x, particle.y, 0, 3, g);
					}
					break;
				case 106:
					mainSprite.drawFrame(frame / 2 % mainSprite.frameCount, x, y, 0, 33, g);
					break;
				case 108:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// Any nonzero mode selects the second sprite; kind << 2 picks a row of 4
						// tiles.
						if (particle.mode != 0)
							secondSprite.drawTile(particle.frame + (((int) (kind)) << 2), particle.x, particle.y, 0, 3, g);
						else
							mainSprite.drawTile(particle.frame + (((int) (kind)) << 2), particle.x, particle.y, 0, 3, g);
					}
					break;
				case 109:
					// Same as the common case, but with 0 as the last drawFrame argument instead
					// of 3.
					mainSprite.drawFrame(frame / ticksPerFrame % mainSprite.frameCount, x, y, transform, 0, g);
					break;
				case 110:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// Layer 1 particles use rows of 3 tiles (kind * 3); others use rows of 4
						// (kind << 2).
						if (particle.layer == 1)
							secondSprite.drawTile(kind * 3 + particle.frame, particle.x, particle.y, 0, 3, g);
						else
							mainSprite.drawTile((((int) (kind)) << 2) + particle.frame, particle.x, particle.y, 0, 3, g);
					}
					break;
				case 111:
					// Stacks 5 copies of main frame 0 upward, one frameHeight apart, each with a
					// random transform built by shifting a random value left one bit.
					for (int i = 0; i < 5; i++)
					{
						mainSprite.drawFrame(0, x, y - i * mainSprite.frameHeight + 5, MathUtil.random(2) << 1, 33, g);
					}
					thirdSprite.drawFrame(frame / 2 % thirdSprite.frameCount, x, y + 9, 0, 33, g);
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						secondSprite.drawTile(particle.frame, x + particle.x, y + particle.y, transform, 33, g);
					}
					break;
				case 112:
					mainSprite.drawTile((((int) (kind)) << 2) + state, x, y, transform, 3, g);
					break;
				case 113:
					// Walks the list backwards, so earlier particles are drawn last and end up on
					// top.
					for (int i = particles.size() - 1; i >= 0; i--)
					{
						Particle particle = (Particle) particles.get(i);
						secondSprite.drawTile(particle.frame * secondSprite.columns + particle.tick / 3 % secondSprite.columns, particle.x / 1000, particle.y / 1000, 0, 33, g);
					}
					// The main sprite plays once, one frame per 3 ticks, and stops when it runs
					// out of frames.
					if (frame / 3 < mainSprite.frameCount)
						mainSprite.drawFrame(frame / 3, x, y, transform, 33, g);
					break;
				case 115:
					secondSprite.drawFrame(0, x, y, 0, 33, g);
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						mainSprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, g);
					}
					break;
				case 116:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						mainSprite.drawFrame(particle.tick % mainSprite.frameCount, particle.x, particle.y, 0, 3, g);
					}
					break;
				case 117:
					if (frame > duration - 2 && frame <= duration)
						mainSprite.drawFrame(duration - frame, x, y, 0, 3, g);
					else
						mainSprite.drawFrame(0, x, y, 0, 3, g);
					break;
				case 119:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						if (particle.tick < frameSteps.length)
						{
							mainSprite.drawTile(frameSteps[particle.tick], particle.x, particle.y, 0, 3, g);
						}
					}
					break;
				case 120:
					if (frame < 10)
						mainSprite.drawFrame(frame / 2, x, y, transform, 3, g);
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						if (particle.frame < 2)
							secondSprite.drawTile(particle.row * secondSprite.columns + particle.tick / 2 % secondSprite.columns, particle.x, particle.y, 0, 3, g);
						else
							thirdSprite.drawTile(particle.row * thirdSprite.columns + particle.tick / 2 % thirdSprite.columns, particle.x, particle.y, 0, 3, g);
					}
					break;
				case 121:
					// Writes state: the color index advances every 2 ticks and stops at the last
					// entry of frameSteps.
					state = frame / 2;
					if (state >= frameSteps.length)
						state = frameSteps.length - 1;
					// Flashes a full-screen fill: solid for the first 10 ticks, then only on even
					// ticks.
					if (frame < 10 || frame % 2 == 0)
					{
						g.setColor(frameSteps[state]);
						// The fill starts at GameScene.cursor and spans GameCanvas.screenWidth by
						// screenHeight.
						g.fillRect(GameScene.cursor.x, GameScene.cursor.y, GameCanvas.screenWidth, GameCanvas.screenHeight);
					}
					break;
				case 122:
					mainSprite.drawTile(frame / ticksPerFrame, x, y, transform, 3, g);
					break;
				case 123:
					mainSprite.drawTile(kind * mainSprite.columns + frame / ticksPerFrame, x, y, transform, 3, g);
					break;
				case 124:
					// Step value 5 is drawn as two 30 by 21 regions from the image, placed 15
					// pixels left and right of x; every other step is drawn as a normal tile.
					if (frameSteps[frame] == 5)
					{
						if (mainSprite.getImage() != null)
						{
							g.drawRegion(mainSprite.getImage(), 0, 0, 30, 21, 0, x - 15, y, 3);
							g.drawRegion(mainSprite.getImage(), 19, 0, 30, 21, 0, x + 15, y, 3);
						}
					}
					else
						mainSprite.drawTile(frameSteps[frame], x, y, 0, 3, g);
					break;
				case 125:
				{
					int j = x;
					// Shakes horizontally by a random offset during frames 0 to 2 and 11 to 13.
					if (frame < 3 || (frame > 10 && frame < 14))
						j = x + MathUtil.randomOffset(3);
					mainSprite.drawTile(frameSteps[frame], j, y, 0, 33, g);
					break;
				}
				case 126:
					// Each state has a frame pair: direction 0 or 3 uses state * 2, and other
					// directions use state * 2 + 1.
					if (direction == 0 || direction == 3)
						mainSprite.drawFrame(state << 1, x / 100, y / 100, transform, 3, g);
					else
						mainSprite.drawFrame((state << 1) + 1, x / 100, y / 100, transform, 3, g);
					if (state == 1)
						secondSprite.drawFrame(state / 2 % secondSprite.frameCount, originX, originY, transform, 3, g);
					for (int i = 0; i < particles.size(); i++)
					{
						Projectile projectile = (Projectile) particles.get(i);
						// Projectile state 0 plays the second sprite; state 1 shows the third
						// sprite's first frame.
						if (projectile.state == 0)
							secondSprite.drawFrame(projectile.tick / 2 % secondSprite.frameCount, projectile.x, projectile.y, transform, 3, g);
						if (projectile.state == 1)
							thirdSprite.drawFrame(0, projectile.x, projectile.y, transform, 3, g);
					}
					break;
				case 127:
				{
					int j = y;
					// Lifts the sprite by lengths[frame]; once frame passes the end of lengths,
					// the sprite rests at y.
					if (frame < lengths.length)
						j -= lengths[frame];
					// Kinds whose last digit is 4, 5, 6, 8 or 9 swap between the two tiles of the
					// state pair every 3 ticks; other kinds hold the first tile.
					if (kind % 10 > 3 && kind % 10 != 7)
					{
						mainSprite.drawTile((state << 1) + frame / 3 % 2, x, j, 0, 3, g);
					}
					else
						mainSprite.drawTile(state << 1, x, j, 0, 3, g);
					break;
				}
				case 128:
					mainSprite.drawFrame(state << 1, x / 100, y / 100, transform, 3, g);
					break;
				case 130:
					if (target != null)
						for (int i = 0; i < particles.size(); i++)
						{
							Particle particle = (Particle) particles.get(i);
							mainSprite.drawTile(particle.frame, target.x + particle.x, target.y + particle.y, 0, 33, g);
						}
					break;
				case 131:
					if (target != null)
					{
						mainSprite.drawTile(3 + frame / 2 % mainSprite.columns, target.x, target.y + 4, 0, 33, g);
					}
					break;
				case 132:
					// Kind 1 shows a random tile from its row; other kinds count down columns 3 -
					// frame.
					if (kind == 1)
						mainSprite.drawTile(kind * mainSprite.columns + MathUtil.random(3), x, y, 0, 3, g);
					else
						mainSprite.drawTile(kind * mainSprite.columns + (3 - frame), x, y, 0, 3, g);
					break;
				case 133:
				{
					int j = 1;
					// Column 1 is shown between the first 2 frames and the last 3; column 0 is
					// shown at both ends.
					if (frame < 2 || frame > duration - 3)
						j = 0;
					mainSprite.drawFrame(j, x, y, 0, 3, g);
					break;
				}
				case 134:
					if (frame >= 2 && frame <= duration - 3)
					{
						mainSprite.drawFrame(1, x, y, 0, 3, g);
						// During the middle frames a random tile from the second sprite's kind row
						// is added at a fixed offset up and to the left.
						secondSprite.drawTile(kind * secondSprite.columns + MathUtil.random(3), x - 38, y - 40, 0, 0, g);
					}
					else
						mainSprite.drawFrame(0, x, y, 0, 3, g);
					break;
				case 136:
					if (frame < grid.length)
					{
						// Each frame's grid row lists the tiles stacked at the same spot, in
						// drawing order.
						for (int i = 0; i < grid[frame].length; i++)
							mainSprite.drawTile(grid[frame][i], x, y, 0, 3, g);
					}
					break;
				case 137:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						mainSprite.drawFrame(particle.tick / 4 % mainSprite.frameCount, particle.x, particle.y, transform, 33, g);
					}
					break;
				case 138:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// particle.frame << 2 picks a row of 4 tiles, to which the tick offset is
						// added.
						mainSprite.drawTile((((int) (particle.frame)) << 2) + particle.tick % mainSprite.frameCount, particle.x, particle.y, transform, 3, g);
					}
					break;
				case 139:
					// Negative entries in frameSteps mean nothing is drawn that frame.
					if (frameSteps[frame] >= 0)
						mainSprite.drawTile(frameSteps[frame], x, y, 0, 33, g);
					break;
				case 140:
				case 167:
				{
					// Starts from a random particle so the flicker does not always begin at the same one
					int j = MathUtil.random(2);
					for (int i = 0; i < particles.size(); i++)
					{
						// k wraps to 0 only once; with an offset of 0 or 1, every index is still
						// visited exactly once.
						int k = i + j;
						if (k >= particles.size())
							k = 0;
						Particle particle = (Particle) particles.get(k);
						if (particle.frame == 1)
						{
							// Writes state: a random tile while running, fixed at tile 3 for the
							// last frames.
							if (frame > duration - 2)
								state = 3;
							else
								state = MathUtil.random(3);
							// Type 167 skips drawing particles whose frame is 1, and moves the
							// others 10 pixels down and 10 pixels sideways according to transform.
							if (effectType == 140)
								mainSprite.drawTile(state, particle.x, particle.y, 0, 33, g);
						}
						else
						{
							if (frame > duration - 2)
								state = 3;
							else
								state = MathUtil.random(3);
							int dx = 0;
							int dy = 0;
							if (effectType == 167)
							{
								if (transform == 0)
									dx = 10;
								else if (transform == 2)
									dx = -10;
								dy = 10;
							}
							secondSprite.drawTile(state, particle.x + dx, particle.y + dy, 0, 33, g);
						}
					}
					break;
				}
				case 141:
					// Columns 2 and 3 are drawn as normal tiles; columns 0 and 1 go through
					// drawFlipped.
					if (frame / ticksPerFrame % 4 > 1)
						mainSprite.drawTile(frame / ticksPerFrame % 4, x, y, transform, 33, g);
					else
						mainSprite.drawFlipped(frame / ticksPerFrame % 4, x, y, transform, 33, g);
					break;
				case 142:
					if (frame < frameSteps.length && mainSprite.getImage() != null)
					{
						// Step 4 draws only the lower half of the frame; other steps draw the
						// whole frame.
						if (frameSteps[frame] == 4)
							g.drawRegion(mainSprite.getImage(), frameSteps[frame] * mainSprite.frameWidth, mainSprite.frameHeight - mainSprite.frameHeight / 2, mainSprite.frameWidth, mainSprite.frameHeight / 2, 0, x,
									y, 33);
						else
							g.drawRegion(mainSprite.getImage(), frameSteps[frame] * mainSprite.frameWidth, 0, mainSprite.frameWidth, mainSprite.frameHeight, 0, x, y, 33);
					}
					break;
				case 146:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// Particle coordinates here are at 1000 times pixel scale; frames cycle
						// through 3, 4 and 5.
						mainSprite.drawFrame(3 + particle.tick % 3, particle.x / 1000, particle.y / 1000, transform, 3, g);
					}
					break;
				case 147:
					renderBurst(g);
					break;
				case 148:
					mainSprite.drawTile(0, x, y, 0, 3, g);
					break;
				case 149:
					mainSprite.drawTile(frame / ticksPerFrame % mainSprite.frameCount, x, y, transform, 33, g);
					break;
				case 151:
					mainSprite.drawTile(kind * mainSprite.columns + frame / ticksPerFrame % mainSprite.columns, x, y, transform, 3, g);
					break;
				case 152:
					// frameSteps repeats because of the modulo, and negative entries skip the
					// draw.
					if (frameSteps[frame % frameSteps.length] >= 0)
						mainSprite.drawFrame(frameSteps[frame % frameSteps.length], x, y, transform, 33, g);
					break;
				case 153:
					mainSprite.drawFrame(state, x, y, 0, 33, g);
					// The second sprite flickers with a random frame just above the main one.
					secondSprite.drawFrame(MathUtil.random(4), x, y - 4, 0, 33, g);
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// Each particle shows on about half the draws, with a random tile from a
						// row of 4 picked by particle.frame.
						if (MathUtil.random(2) == 0)
							thirdSprite.drawTile(MathUtil.random(4) + ((int) (particle.frame) << 2), particle.x, particle.y, transform, 3, g);
					}
					break;
				case 154:
					// The color cycles through colors as frame advances, and colors must not be
					// empty.
					g.setColor(colors[frame % colors.length]);
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						Particle next;
						// Connects each particle to the next one and the last back to the first,
						// forming a closed outline.
						if (i < particles.size() - 1)
							next = (Particle) particles.get(i + 1);
						else
							next = (Particle) particles.get(0);
						g.drawLine(particle.x, particle.y, next.x, next.y);
					}
					break;
				case 155:
					g.setColor(colors[frame % colors.length]);
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						mainSprite.drawTile(particle.tick % 9 + frame % mainSprite.frameCount, particle.x, particle.y, 0, 3, g);
					}
					break;
				case 156:
					// The frame comes from the global GameClock.tick rather than from this
					// effect's frame counter.
					mainSprite.drawFrame(GameClock.tick, x, y + originY, transform, 33, g);
					break;
				case 157:
					// Frames 0 to 9 loop tiles 0 to 2; from frame 10 the tile rises every 2 ticks
					// starting at 3.
					if (frame >= 10)
						mainSprite.drawTile(3 + (frame - 10) / 2, x, y, transform, 33, g);
					else
						mainSprite.drawTile(frame / 2 % 3, x, y, transform, 33, g);
					break;
				case 158:
					// facing mirrors the horizontal offsets of the origin sprites; the fourth
					// sprite rises one pixel every 8 ticks until frame 30.
					if (frame < 35)
						secondSprite.drawFrame(0, originX - facing * 3, originY + 12, transform, 33, g);
					mainSprite.drawFrame(frame / 3 % mainSprite.frameCount, x, y + 5, transform, 33, g);
					if (frame < 30)
						fourthSprite.drawFrame(MathUtil.random(4), originX - facing * 13, originY + 6 - frame / 8, transform, 3, g);
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						if (MathUtil.random(2) == 0)
							thirdSprite.drawTile(MathUtil.random(4) + ((int) (particle.frame) << 2), particle.x, particle.y, transform, 3, g);
					}
					break;
				case 159:
					if (frame % 3 <= 1 || frame >= 6)
						mainSprite.drawFrame(0, x, y, transform, 33, g);
					if (frame >= 2 && frame <= 7)
						secondSprite.drawFrame((frame - 2) / 3, x, y + 5, transform, 33, g);
					break;
				case 160:
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// Hidden particles are skipped; each visible one uses its mode as its
						// transform.
						if (!particle.hidden)
							mainSprite.drawTile(kind * mainSprite.columns + particle.frame, particle.x, particle.y, particle.mode, 3, g);
					}
					break;
				case 161:
					// Three phases: a main tile before 20 - delay, then baseY ticks of tiles read
					// from grid[counter]. E.g. delay 5 and baseY 4: ticks 0 to 14 show the main
					// tile, and ticks 15 to 18 show grid[counter][0] to [3].
					if (frame < 20 - delay)
						mainSprite.drawTile(kind * mainSprite.columns + state, x, y, 0, 3, g);
					else if (frame < 20 + baseY - delay)
						secondSprite.drawTile(kind * secondSprite.columns + grid[counter][frame - (20 - delay)], x, y, 0, 3, g);

					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						// Particle coordinates in this type are at 100 times pixel scale.
						mainSprite.drawTile(kind * mainSprite.columns + particle.frame, particle.x / 100, particle.y / 100, 0, 3, g);
					}
					break;
				case 162:
					if (frame > 115 && frame < 165)
						mainSprite.drawFrame(frame / 3 % mainSprite.columns, x / 100, y / 100, transform, 3, g);
					// The second sprite is revealed top-down, 30 + (frame - 20) * 15 pixels tall:
					// 30 at frame 20, 90 at frame 24, and the full 90 from frame 25.
					if (frame >= 20 && frame < 25)
					{
						if (secondSprite.getImage() != null)
							g.drawRegion(secondSprite.getImage(), 0, 0, secondSprite.frameWidth, 30 + (frame - 20) * 15, 0, originX, originY, 33);
					}
					else if (frame >= 25)
						g.drawRegion(secondSprite.getImage(), 0, 0, secondSprite.frameWidth, 90, 0, originX, originY, 33);
					thirdSprite.drawFrame(frame / 3 % thirdSprite.columns, originX, originY + 5, transform, 33, g);
					if (frame < 60)
						fourthSprite.drawFrame(0, x + MathUtil.randomOffset(2), y, transform, 3, g);
					break;
				case 163:
					mainSprite.drawFrame(frame / 3 % mainSprite.columns, originX, originY - 6, transform, 33, g);
					break;
				case 164:
					break;
				case 165:
					// Shows the single frame iconFrame above the middle of anchor, using
					// anchor.height / 2.
					mainSprite.drawFrame(iconFrame, anchor.x, anchor.y - anchor.height / 2, 0, 3, g);
					break;
				case 166:
					break;
				case 168:
					if (frame < 10)
						mainSprite.drawFrame(frame / 2, x, y, transform, 3, g);
					for (int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						if (particle.frame < 2)
							secondSprite.drawTile(particle.row * secondSprite.columns + particle.tick / 2 % secondSprite.columns, particle.x, particle.y, 0, 3, g);
						else
							thirdSprite.drawTile(particle.row * thirdSprite.columns + particle.tick / 2 % thirdSprite.columns, particle.x, particle.y, 0, 3, g);
					}
					break;
				case 169:
					if (frame < 10)
						mainSprite.drawFrame(frame / 2, x, y, transform, 3, g);
					break;
				case 172:
					mainSprite.drawTile(frame / 3, x, y, 0, 33, g);
					break;
				case 173:
					mainSprite.drawFrame(frame / 2, x, y, transform, 3, g);
					break;
				case 174:
					mainSprite.drawFrame(frame / 2 % mainSprite.frameCount, anchor.x, anchor.y, 0, 33, g);
					break;
				case 175:
					// The fourth sprite is drawn 83 pixels below the position; both it and the
					// third sprite get a random transform on each draw.
					fourthSprite.drawFrame(frame / 2 % fourthSprite.frameCount, x, y + 73 + 10, MathUtil.random(2) << 1, 33, g);
					thirdSprite.drawFrame(0, x, y, MathUtil.random(2) << 1, 17, g);
					if (frame % 2 == 0)
						secondSprite.drawFrame(0, x, y + 12, transform, 3, g);
					mainSprite.drawFrame(3, x, y, transform, 3, g);
					break;
				case 176:
					mainSprite.drawFrame(frame, x, y, transform, 3, g);
					break;
				case 177:
					if (frame > 6 || frame % 2 == 0)
						mainSprite.drawFrame(state, x, y, 0, 3, g);
					break;
				case 178:
					if (frame > 15)
						mainSprite.drawFrame(frame % mainSprite.frameCount, endX, endY - 50, 0, 3, g);
					thirdSprite.drawFrame(0, endX, endY, 0, 3, g);
					secondSprite.drawFrame(frame % secondSprite.frameCount, x, y, 0, 3, g);
					break;
				default:
					break;
			}
		}
		catch (Exception ex)
		{
			new StringBuffer("loi End typeeff=").append(effectType).toString();
			ex.printStackTrace();
		}
	}

	/**
	 * Draws every particle as a tile offset by 6, adding a random second-sprite tile under each
	 * one when state is 1. Until duration, it also draws the tile frameSequence[frame] at the
	 * effect position, so frameSequence must hold at least duration entries.
	 */
	private void renderBurst(Painter g)
	{
		if (state == 1)
		{
			for (int i = 0; i < particles.size(); i++)
			{
				Particle particle = (Particle) particles.get(i);
				if (secondSprite != null && secondSprite.image != null)
					secondSprite.drawTile(MathUtil.random(secondSprite.columns), particle.x, particle.y, 0, 3, g);
				mainSprite.drawTile(6 + particle.frame, particle.x, particle.y, 0, 3, g);
			}
		}
		else
		{
			for (int i = 0; i < particles.size(); i++)
			{
				Particle particle = (Particle) particles.get(i);
				mainSprite.drawTile(6 + particle.frame, particle.x, particle.y, 0, 3, g);
			}
		}
		if (frame < duration)
		{
			mainSprite.drawTile(6 + frameSequence[frame], x, y, transform, 3, g);
		}
	}

	/**
	 * Same ramp as type 66 (column 1 for frames 0 and 1, column 0 in the middle, rising toward 2
	 * over the last frames), but the row comes from state instead of kind.
	 */
	private void renderPose(Painter g)
	{
		int j = 0;
		if (frame < 2)
			j = 1;
		else if (frame > duration - 4)
			j = 2 - (duration - frame) / 2;
		mainSprite.drawTile(state * 3 + j, x, y, transform, 3, g);
	}

	// Draws the effect types that are rendered shifted by the given offset.
	public final void renderOffset(Painter g, int dx, int dy)
	{
		// The offset is added to every drawn coordinate, so these types can be drawn relative to a
		// shifted view.
		switch (effectType)
		{
			case 95:
				for (int i = 0; i < particles.size(); i++)
				{
					Particle particle = (Particle) particles.get(i);
					// Each particle is a 1-pixel-wide vertical bar whose height is particle.mode.
					g.setColor(-1767416);
					g.fillRect(particle.x + dx, particle.y + dy, 1, particle.mode);
				}
				break;
			case 100:
				mainSprite.drawFrame(frame / ticksPerFrame % mainSprite.frameCount, x + dx, y + dy, transform, 3, g);
				break;
			case 144:
			case 145:
				for (int i = 0; i < particles.size(); i++)
				{
					MovingRect rect = (MovingRect) particles.get(i);
					if (rect != null)
					{
						// Same two-rect-per-color rule as type 30, with coordinates at 1000 times
						// pixel scale plus the offset.
						int color = 0;
						if ((i / 2) < colors.length)
							color = colors[i / 2];
						g.setColor(color);
						g.drawLine(dx + rect.left / 1000, dy + rect.top / 1000, dx + rect.right / 1000, dy
								+ rect.bottom / 1000);
						if (rect.active)
							g.drawLine(dx + rect.left / 1000 + 1, dy + rect.top / 1000, dx + rect.right / 1000 + 1,
									dy + rect.bottom / 1000);
					}
				}
				break;
			default:
				break;
		}
	}
}
