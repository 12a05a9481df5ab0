/*
 * Animates short-lived text or number labels that drift away from a point on screen and expire
 * after a set number of update ticks. The two text constructors share setup, which picks the font,
 * rising speed and lifetime from the kind code. The numeric constructor uses a shared static
 * counter to fan successive labels sideways and stagger when they settle. updateMotion moves the
 * label each tick, grows large values toward their final number and marks it finished. paint then
 * draws it in the style chosen by the same kind code.
 */
package game4;

public final class FloatingText extends Scene {
	static {
		Static.regClass(116);
		// Zeroes the shared spread counter as soon as the class is loaded.
		cinitclone();
	}

	public static void cinitclone() {
		counter = 0;
	}

	public FloatingText(String str, int x, int y, int t) {
		setup(str, x, y, t);
	}

	/**
	 * The icon and its frame are stored only when a sprite is given; otherwise paint draws the
	 * text with no icon and no extra offset.
	 */
	public FloatingText(String str, int x, int y, int t, Sprite sprite, int frame) {
		if (sprite != null) {
			this.sprite = sprite;
			spriteFrame = frame;
		}

		setup(str, x, y, t);
	}

	/**
	 * Rises at 7 to 9 pixels per tick and lives 26 to 30 ticks. For counter 4, off is 4, 4 % 3 is
	 * 1, and 4 % 5 % 2 is 0, so dx is -3 and delay is 6 + 4 / 3 = 7. For counter 3, off % 3 is 0,
	 * so dx is not set here and delay is 7.
	 */
	public FloatingText(int value, int damage, int x, int y, int type) {
		super.layer = 1;
		hidden = false;
		flashTimer = 0;
		age = 0;

		posX = x;
		posY = y;
		kind = type;
		this.value = value;
		this.damage = damage;

		dy = -MathUtil.randomBetween(7, 9);
		lifetime = MathUtil.randomBetween(26, 30);

		counter++;

		// spreads consecutive numbers sideways and staggers when they stop rising
		int off = counter % 9;

		if (off % 3 != 0) {
			if (counter % 5 % 2 == 1)
				dx = 3;
			else {
				dx = -3;
			}
		}

		delay = 6 + off / 3;

		// These two kinds count up toward a large value. Example: value 2,000,000 starts width at
		// 500,000 with growth (2,000,000 - 500,000) / 10 = 150,000 per tick. Value 5,000,000 gives
		// 450,000, which is capped to 300,000. Big labels also live 20 ticks longer.
		if ((kind == 16) || (kind == 25)) {
			width = value;
			delay = 8;

			if (value >= 1000000) {
				big = true;
				width = 500000;

				growth = ((value - width) / 10);

				if (growth > 300000)
					growth = 300000;

				priority = 1;

				lifetime += 20;
			}
		}
	}

	private void setup(String str, int x, int y, int t) {
		super.layer = 1;
		hidden = false;
		flashTimer = 0;

		text = str;
		posX = x;
		posY = y;
		kind = t;
		font = Assets.font;

		// A negative kind selects the font by its negated value. Kinds 1, 10 and 24 return early
		// with their own speed and lifetime; every other kind falls to dy -2 and a lifetime of 20.
		if (kind < 0) {
			font = PacketHandler2.getSprite(-t);
		} else {
			switch (kind) {
			case 5:
				font = Assets.boldFont;
				break;

			case 8:
				font = PacketHandler2.getTypeFont(t);
				break;

			case 1:
				dy = -2;
				lifetime = 16;
				font = Assets.titleFont;
				return;

			case 10:
				dy = -1;
				lifetime = MathUtil.randomBetween(25, 35);
				return;

			default:
				break;

			case 24:
				dy = -2;
				lifetime = 16;
				font = Assets.highlightFont;
				return;
			}

		}

		dy = -2;
		lifetime = 20;
	}

	public final void paint(ScreenGraphics g) {
		int extra = 0;

		// When an icon is present it is drawn left of the text's centre, and the text is pushed
		// right by half the icon's frame width.
		if (sprite != null) {
			extra = sprite.frameWidth / 2;
			int width = Assets.font.measure(text) / 2;
			sprite.draw(spriteFrame, posX - width, posY + 5, 0, 3, g);
		}

		switch (kind) {
		case 2:
			PacketHandler2.drawText(g, text, posX + extra, posY, 2);
			break;

		case 6:
			Assets.largeFont.drawText(g, text, posX + extra, posY, 2);
			break;

		case 5:
			PacketHandler2.drawStyledText(
					g,
					text,
					posX + extra,
					posY,
					2,
					(byte) 1);
			break;

		case 10:
			Assets.titleFont.drawText(g, text, posX
					+ extra, posY, 2);
			break;

		case 14:
		case 20:
		case 15:
		case 13:
			Sprites.drawValue(
					g,
					value,
					posX + extra,
					posY,
					kind);

			if (damage > 0)
				Sprites.drawValue(
						g,
						damage,
						posX + extra + 12,
						posY + 12,
						19);
			break;

		case 17:
			Sprites.drawIcon(g, posX + extra, posY, kind);

			if (damage > 0)
				Sprites.drawValue(
						g,
						damage,
						posX + extra + 12,
						posY + 14,
						19);
			break;

		case 21:
		case 22:
		case 25:
			Sprites.drawValue(g, value, posX + extra, posY, kind);
			break;

		case 16:
			// While a big number is still growing it is drawn in its own style. Once width has
			// reached value it switches to style 23.
			if (big && width == value) {
				if (frame % 4 <= 3 || frame >= 8)
					Sprites.drawValue(g, width, posX + extra, posY, 23);
			} else {
				Sprites.drawValue(g, width, posX + extra, posY, kind);
			}

			if (damage > 0)
				Sprites.drawValue(
						g,
						damage,
						posX + extra + 12,
						posY + 16,
						19);
			break;

		case 3:
			PacketHandler2.drawOutlinedText(
					g,
					text,
					posX + extra,
					posY,
					2,
					1,
					7);
			break;

		case 4:
			PacketHandler2.drawOutlinedText(
					g,
					text,
					posX + extra,
					posY,
					2,
					4,
					7);
			break;

		case 7:
			PacketHandler2.drawStyledText(
					g,
					text,
					posX + extra,
					posY,
					2,
					(byte) 5);
			break;

		case 9:
			PacketHandler2.drawStyledText(
					g,
					text,
					posX + extra,
					posY,
					2,
					(byte) 6);

			break;

		// Kinds 24 and 1 deliberately fall through: a shadow copy is drawn one pixel down-right,
		// then the normal text is drawn over it.
		case 24:

		case 1:
			Assets.shadowFont.drawText(g, text, posX + extra + 1, posY + 1, 2);

		default:
			font.drawText(g, text, posX + extra, posY, 2);
		}
	}

	public final void updateMotion() {
		elapsed += 1;

		posX += dx;
		posY += dy;

		if (elapsed >= lifetime)
			finished = true;

		// Each tick adds growth plus a random 0 to 900, clamped so width never passes value. After
		// that, frame counts ticks spent at the final value.
		if (big) {
			if (width < value) {
				int multi = MathUtil.randomBelow(10) * 100;
				width += growth + multi;
			} else {
				frame++;
			}

			if (width > value) {
				width = value;
			}
		}

		if (flashTimer > 0) {
			flashTimer -= 1;
		}

		age += 1;

		// Number kinds brake once age reaches delay by adding half of |dy|, at least 2. From -8
		// this goes -4, -2, 0, and at 0 sideways drift stops too. Except for kind 16, they drop at
		// 3 pixels per tick in their last 6 ticks.
		if ((kind == 14) || (kind == 13) || (kind == 15)
				|| (kind == 20) || (kind == 21) || (kind == 22)
				|| (kind == 17) || (kind == 16) || (kind == 25)) {
			if ((kind != 16) && (elapsed > lifetime - 6))
				dy = 3;
			else if ((age >= delay) && (dy < 0)) {
				int g = MathUtil.abs(dy) / 2;

				if (g < 2) {
					g = 2;
				}

				dy += g;

				if (dy >= 0) {
					dy = 0;
					dx = 0;
				}
			}
		} else if ((dy == 0) && (flashTimer == 0)) {
			flashTimer = 5;
		}

		// A big number that has sat at its final value for 6 ticks resumes rising slowly.
		if (frame >= 6)
			dy = -1;
	}

	/**
	 * Restarts the sideways spread pattern for the next batch of labels.
	 */
	public static void clears() {
		counter = 0;
	}

	private String text;
	private int kind;
	private int frame;
	private Assets font;
	/**
	 * For big numbers, the value currently shown while counting up toward value.
	 */
	private int width;
	private int value;
	private int damage;
	private int delay;
	private int age;
	private int growth;
	private boolean hidden = false;
	private boolean big = false;
	private int flashTimer;
	/**
	 * Shared by all instances and incremented per numeric label; it drives both dx and delay.
	 */
	private static int counter;
}
