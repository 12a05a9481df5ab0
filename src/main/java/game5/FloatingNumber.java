/*
 * Draws short-lived floating labels and numbers that drift away from a start point and expire. The
 * text constructors pick a font, rise speed and lifetime by style through setup. The numeric
 * constructor uses the shared spawnCount to vary sideways drift and when the rise slows. Each
 * update moves the effect by its velocity and sets finished once frame reaches duration. paint
 * chooses a drawing routine by style from the fields the constructors filled.
 */
package game5;

public final class FloatingNumber extends Effect3 {

	private String text;
	private int style;
	private int holdTimer;
	private int value;
	private int badge;
	/**
	 * Number of updates, counted by age, before a rising number starts to slow: 6 to 8 from the
	 * spawn pattern, or 8 for styles 16 and 25.
	 */
	private int delay;
	private int age;
	private int shownValue;
	private int countStep;
	/**
	 * Counts updates after the count-up has reached value; from 6 on, update holds velY at -1.
	 */
	private int blinkTicks;

	private Fonts font;
	private boolean fading = false;
	private boolean countsUp = false;

	/**
	 * Shared by every instance and only incremented by the numeric constructor; clears and class
	 * loading reset it to 0, which restarts the sideways pattern.
	 */
	private static int spawnCount;

	public static void clears() {
		spawnCount = 0;
	}

	public FloatingNumber(String text, int x, int y, int style, TileImage sprite, int frameIndex) {
		if (sprite != null) {
			this.sprite = sprite;
			this.param = frameIndex;
		}

		setup(text, x, y, style);
	}

	public FloatingNumber(int damage, int badgeValue, int x, int y, int style) {
		spawnCount++;
		this.state = 1;
		this.fading = false;
		this.holdTimer = 0;
		this.age = 0;
		this.posX = x;
		this.posY = y;
		this.style = style;
		this.value = damage;
		this.badge = badgeValue;

		this.velY = -MathUtil.randomRange(7, 9);
		this.duration = MathUtil.randomRange(26, 30);
		int variant;
		// variant is spawnCount % 9. Variants 0, 3 and 6 keep the inherited velX; the others move
		// 3 right or left by the parity of spawnCount % 5. For example, spawnCount 4 gives variant
		// 4, velX -3 and delay 7.
		if ((variant = spawnCount % 9) % 3 != 0) {
			if (spawnCount % 5 % 2 == 1) {
				this.velX = 3;
			} else {
				this.velX = -3;
			}
		}

		this.delay = 6 + variant / 3;
		if (this.style == 16 || this.style == 25) {
			this.shownValue = damage;
			this.delay = 8;
			if (damage >= 1000000) {
				// Large values count up towards the final number.
				this.countsUp = true;
				this.shownValue = 500000;
				// Step is a tenth of the gap above 500000, capped at 300000: damage 2000000 gives
				// 150000, while damage 5000000 is capped at 300000.
				this.countStep = (damage - this.shownValue) / 10;
				if (this.countStep > 300000) {
					this.countStep = 300000;
				}

				this.phase = 1;
				this.duration += 20;
			}
		}
	}

	public FloatingNumber(String text, int x, int y, int style) {
		this.setup(text, x, y, style);
	}

	private void setup(String text, int x, int y, int style) {
		this.state = 1;
		this.fading = false;
		this.holdTimer = 0;
		this.text = text;
		this.posX = x;
		this.posY = y;
		this.style = style;
		this.font = Fonts.normal;
		// Negative styles only choose a font from -style, then take the default rise of -2 over 20
		// updates.
		if (this.style < 0) {
			this.font = View.fontFor(-style);
		} else {
			// Styles 1, 10 and 24 return early so the default motion below does not overwrite
			// theirs; style 10 keeps the normal font.
			switch (style) {
			case 1:
				this.velY = -2;
				this.duration = 16;
				this.font = Fonts.large;
				return;
			case 5:
				this.font = Fonts.small;
				break;
			case 8:
				this.font = View.styleFont(style);
				break;
			case 10:
				this.velY = -1;
				this.duration = MathUtil.randomRange(25, 35);
				return;
			case 24:
				this.velY = -2;
				this.duration = 16;
				this.font = Fonts.highlight;
				return;
			}
		}

		this.velY = -2;
		this.duration = 20;
	}

	public final void paint(Painter g) {
		int xOffset = 0;
		if (this.sprite != null) {
			// With a sprite, the text shifts right by half a frame width. The sprite frame sits
			// left of posX by half the text width, measured in the normal font whatever font the
			// text uses.
			xOffset = this.sprite.frameWidth / 2;
			int halfTextWidth = Fonts.normal.stringWidth(this.text) / 2;
			this.sprite.drawFrame(this.param, this.posX - halfTextWidth, this.posY + 5, 0, 3, g);
		}

		int baseX, baseY;
		switch (this.style) {
		case 1:
			baseX = this.posX;
			baseY = this.posY;
			Fonts shadowFont = Fonts.shadow;
			// Styles 1 and 24 draw a shadow copy one pixel over in x and y, then fall through to
			// the final drawString in their own font.
			shadowFont.drawString(g, this.text, baseX + xOffset + 1, baseY + 1, 2);
			break;
		case 2:
			baseX = this.posX;
			baseY = this.posY;
			View.drawOutlined(g, this.text, baseX + xOffset, baseY, 2);
			return;
		case 3:
			baseX = this.posX;
			baseY = this.posY;
			View.drawColored(g, this.text, baseX + xOffset, baseY, 2, 1, 7);
			return;
		case 4:
			baseX = this.posX;
			baseY = this.posY;
			View.drawColored(g, this.text, baseX + xOffset, baseY, 2, 4, 7);
			return;
		case 5:
			baseX = this.posX;
			baseY = this.posY;
			View.drawStyled(g, this.text, baseX + xOffset, baseY, 2, (byte) 1);
			return;
		case 6:
			baseX = this.posX;
			baseY = this.posY;
			Fonts accentFont = Fonts.accent;
			accentFont.drawString(g, this.text, baseX + xOffset, baseY, 2);
			return;
		case 7:
			baseX = this.posX;
			baseY = this.posY;
			View.drawStyled(g, this.text, baseX + xOffset, baseY, 2, (byte) 5);
			return;
		case 9:
			baseX = this.posX;
			baseY = this.posY;
			View.drawStyled(g, this.text, baseX + xOffset, baseY, 2, (byte) 6);
			return;
		case 10:
			baseX = this.posX;
			baseY = this.posY;
			Fonts.large.drawString(g, this.text, baseX + xOffset, baseY, 2);
			return;
		case 13:
		case 14:
		case 15:
		case 20:
			DamageNumbers.drawNumber(g, this.value, this.posX + xOffset, this.posY, this.style);
			if (this.badge > 0) {
				DamageNumbers.drawNumber(g, this.badge, this.posX + xOffset + 12, this.posY + 12, 19);
			}

			return;
		case 16:
			// Once shownValue has reached value, the number is drawn in style 23. Style 25 draws
			// value directly, so its count only affects motion through blinkTicks.
			if (this.countsUp && this.shownValue == this.value) {
				if (this.blinkTicks % 4 <= 3 || this.blinkTicks >= 8) {
					DamageNumbers.drawNumber(g, this.shownValue, this.posX + xOffset, this.posY, 23);
				}
			} else {
				DamageNumbers.drawNumber(g, this.shownValue, this.posX + xOffset, this.posY, this.style);
			}

			if (this.badge > 0) {
				DamageNumbers.drawNumber(g, this.badge, this.posX + xOffset + 12, this.posY + 16, 19);
			}

			return;
		case 17:
			DamageNumbers.drawSymbol(g, this.posX + xOffset, this.posY, this.style);
			if (this.badge > 0) {
				DamageNumbers.drawNumber(g, this.badge, this.posX + xOffset + 12, this.posY + 14, 19);
			}

			return;
		case 21:
		case 22:
		case 25:
			DamageNumbers.drawNumber(g, this.value, this.posX + xOffset, this.posY, this.style);
			return;
		case 24:
			baseX = this.posX;
			baseY = this.posY;
			Fonts.shadow.drawString(g, this.text, baseX + xOffset + 1, baseY + 1, 2);
		default:
			break;
		}

		// Reached by styles 1, 8, 24, negative styles and any unlisted style, using the font
		// chosen by setup.
		baseX = this.posX;
		baseY = this.posY;
		this.font.drawString(g, this.text, baseX + xOffset, baseY, 2);
	}

	public final void update() {
		// Position moves before velocity changes below, so each change takes effect on the next
		// update.
		++this.frame;
		this.posX += this.velX;
		this.posY += this.velY;
		if (this.frame >= this.duration) {
			this.finished = true;
		}

		if (this.countsUp) {
			if (this.shownValue < this.value) {
				// Adds countStep plus random(10) * 100 each update, and the clamp below stops
				// exactly at value; 500000 reaches 2000000 in roughly ten steps of 150000.
				this.shownValue += this.countStep + MathUtil.random(10) * 100;
			} else {
				++this.blinkTicks;
			}

			if (this.shownValue > this.value) {
				this.shownValue = this.value;
			}
		}

		if (this.holdTimer > 0) {
			--this.holdTimer;
		}

		++this.age;
		if (this.style != 14 && this.style != 13 && this.style != 15 && this.style != 20 && this.style != 21
				&& this.style != 22 && this.style != 17 && this.style != 16 && this.style != 25) {
			if (this.velY == 0 && this.holdTimer == 0) {
				this.holdTimer = 5;
			}
		} else if (this.style != 16 && this.frame > this.duration - 6) {
			this.velY = 3;
		} else if (this.age >= this.delay && this.velY < 0) {
			int step;
			// Slows the rise by half its speed, but by at least 2 per update: velY -8 goes to -4,
			// then -2, then 0. Reaching 0 also stops the sideways drift.
			if ((step = MathUtil.abs(this.velY) / 2) < 2) {
				step = 2;
			}

			this.velY += step;
			if (this.velY >= 0) {
				this.velY = 0;
				this.velX = 0;
			}
		}

		if (this.blinkTicks >= 6) {
			this.velY = -1;
		}

	}

	static {
		Static.regClass(116);
		cinitclone();
    }

    public static void cinitclone() {
	spawnCount = 0;
    }
}
