/*
 * Drag-and-fling scrolling along one axis. trackVertical or trackHorizontal follow the pointer
 * while it is pressed, moving position, clamped to 0..maxPosition, and offset, which may overshoot
 * the ends at half speed. On release a drag either becomes a tap, is kept in place, or turns the
 * last three pointer steps into a velocity. applyMomentum, called each frame, decays that velocity
 * and eases offset toward position. Both track methods share every field, so one instance drives
 * one axis.
 */
package game4;

public final class ScrollPhysics {
	//设置进度条的位置x,y,和它的宽高
	private int areaWidth, originX, originY, axisLock;
	public int areaHeight;
	/**
	 * position is the clamped target; offset is the displayed value and may pass the ends while
	 * dragging.
	 */
	public int position; // 控制进度条的位置可控制显示范围
	public int offset;
	public int maxPosition; // 最大位置
	private int idleFrames, anchor;
	/**
	 * The last three pointer coordinates, newest first, used for drag deltas and fling momentum.
	 */
	private int[] history = new int[3];
	// 是否下压
	public boolean dragging;
	private boolean wasDragging;
	private int velocity;

	private int delta;
	private int fraction;

	public ScrollPhysics() {
	}

	public ScrollPhysics(int x,int y,int width,int height,int extraX,int extraY,int maxHeight,boolean flag) {
		originX = x;
		originY = y;
		areaWidth = width;
		areaHeight = height;
		maxPosition = maxHeight;
		if (flag && maxPosition < 0) {
			maxPosition = 0;
		}
	}
	// 处理touch滑动的竖向手动滑动
	public final void trackVertical() {
		int deltaY;
		if (Game.pointerPressed) {
			// A press inside the area starts a drag. If it starts while a fling is still moving,
			// wasDragging records this, and that later rules out both tap handling and a new
			// fling.
			if (!dragging && Game.isPointerInRect(originX, originY, areaWidth, areaHeight)) {
				for (int index = 0; index < history.length; index++) {
					history[index] = Game.pointerY;
				}
				anchor = Game.pointerY;
				dragging = true;
				wasDragging = velocity != 0;
				velocity = 0;
			} else if (dragging) {
				idleFrames += 1;
				// After more than 5 frames with the pointer still at the anchor, the anchor is
				// moved to -1000 so the release is not taken as a tap.
				if (idleFrames > 5 && anchor == Game.pointerY && !wasDragging) {
					anchor = -1000;
				}
				if ((deltaY=Game.pointerY - history[0]) != 0 && axisLock != -1) {
					axisLock = -1;
				}
				for (int s = history.length - 1; s > 0; s--) {
					history[s] = history[s - 1];
				}
				history[0] = Game.pointerY;

				position -= deltaY;
				if (position < 0) {
					position = 0;
				}
				if (position > maxPosition) {
					position = maxPosition;
				}
				// Beyond the ends, offset moves by half the pointer delta, so a 10-pixel drag past
				// the top moves it 5.
				if (offset < 0 || offset > maxPosition) {
					deltaY /= 2;
				}
				offset -= deltaY;
			}
		}
		// 处理释放的事情
		if (Game.pointerEndFlag && dragging) {
			int mom = Game.pointerY - history[0];
			Game.pointerEndFlag = false;
			// A release within 20 pixels of both the last sample and the anchor, with
			// pointerReleased set, counts as a tap: motion stops and position jumps to offset.
			if ((MathUtil.abs(mom) < 20) && (MathUtil.abs(Game.pointerY - anchor) < 20) && !wasDragging && Game.pointerReleased) {
				velocity = 0;
				position = offset;
				anchor = -1000;
				idleFrames = 0;
			} else if (axisLock != -1 && idleFrames > 5) {
				idleFrames = 0;
			} else if (axisLock == -1 && !wasDragging) {
				if (offset < 0) {
					position = 0;
				} else if (offset > maxPosition) {
					position = maxPosition;
				} else {
					// Sums the last three steps. The sum is cut to ±10 when beyond that and zeroed
					// otherwise, so only fast flings move: steps of -5, -4 and -3 sum to -12,
					// giving momentum -10 and velocity 1000.
					int momentum = Game.pointerY - history[0] + (history[0] - history[1]) + (history[1] - history[2]);
					if (momentum > 10) {
						momentum = 10;
					} else if (momentum < -10) {
						momentum = -10;
					} else {
						momentum = 0;
					}
					velocity = -momentum * 100;
				}
			}
			dragging = false;
			idleFrames = 0;
			Game.pointerEndFlag = false;
		}
	}
	// 处理touch滑动的横向手动滑动
	public final void trackHorizontal() {
		int deltaX;
		if (Game.pointerPressed) {
			if (!dragging && Game.isPointerInRect(originX, originY, areaWidth, areaHeight)) {
				for (int index = 0; index < history.length; index++) {
					history[index] = Game.pointerX;
				}
				anchor = Game.pointerX;
				dragging = true;
				wasDragging = velocity != 0;
				velocity = 0;
			} else if (dragging) {
				idleFrames += 1;
				if (idleFrames > 5 && anchor == Game.pointerX && !wasDragging) {
					anchor = -1000;
				}
				if ((deltaX=Game.pointerX - history[0]) != 0 && axisLock != -1) {
					axisLock = -1;
				}
				for (int s = history.length - 1; s > 0; s--) {
					history[s] = history[s - 1];
				}
				history[0] = Game.pointerX;
				position -= deltaX;
				if (position < 0) {
					position = 0;
				}
				if (position > maxPosition) {
					position = maxPosition;
				}
				if (offset < 0 || offset > maxPosition) {
					deltaX /= 2;
				}
				offset -= deltaX;
			}
		}
		if (Game.pointerEndFlag && dragging) {
			int mom = Game.pointerX - history[0];
			Game.pointerEndFlag = false;
			if ((MathUtil.abs(mom) < 20) && (MathUtil.abs(Game.pointerX - anchor) < 20) && !wasDragging && Game.pointerReleased) {
				velocity = 0;
				position = offset;
				anchor = -1000;
				idleFrames = 0;
			} else if (axisLock != -1 && idleFrames > 5) {
				idleFrames = 0;
			} else if (axisLock == -1 && !wasDragging) {
				if (offset < 0) {
					position = 0;
				} else if (offset > maxPosition) {
					position = maxPosition;
				} else {
					// Same fling rule as the vertical case, applied to pointerX.
					int momentum = Game.pointerX - history[0] + (history[0] - history[1]) + (history[1] - history[2]);
					if (momentum > 10) {
						momentum = 10;
					} else if (momentum < -10) {
						momentum = -10;
					} else {
						momentum = 0;
					}
					velocity = -momentum * 100;
				}
			}
			dragging = false;
			idleFrames = 0;
			Game.pointerEndFlag = false;
		}
	}
	// 松手后的惯性滚动以及平滑跟随
	public final void applyMomentum() {
		if (velocity != 0 && !dragging) {
			position += (velocity / 100);
			if (position < 0) {
				position = 0;
			} else if (position > maxPosition) {
				position = maxPosition;
			} else {
				offset = position;
			}
			// Velocity is stored times 100. Each frame adds velocity / 100 to position and keeps
			// 9/10 of the velocity, stopping once its magnitude is below 100: 1000 moves 10, then
			// 900 moves 9, then 810 moves 8.
			velocity = velocity * 9 / 10;
			if ((velocity < 100) && (velocity > -100)) {
				velocity = 0;
			}
		}
		if (offset != position && !dragging) {
			// Eases in sixteenths: four times the gap is added to fraction, the whole part of
			// fraction / 16 goes to offset and the remainder is kept, so offset covers about a
			// quarter of the gap per frame. A gap of 40 gives delta 160, moving offset by 10.
			delta = position - offset << 2;
			fraction += delta;
			offset += fraction >> 4;
			fraction &= 15;
		}
	}

	/**
	 * Clamps n into 0..maxPosition; offset is left for applyMomentum to ease toward the new
	 * position.
	 */
	public final void setPosition(int n) {
		// 限制在 0 到最大值之间
		if (n < 0) {
			n = 0;
		}
		if (n > maxPosition) {
			n = maxPosition;
		}
		position = n;
	}
}
