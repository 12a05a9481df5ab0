/*
 * Holds one line of message text and times its display. layout picks a colour, position, speed and
 * lifetime from the kind and the measured width. tick, called once per frame, then advances age
 * and position and sets done when the text passes its lifetime or scrolls off.
 */
package game6;

public final class FloatingText2 {
	public String name;
	public boolean done;
	public boolean active;
	public short slot;
	public Fonts tint;
	public int age;
	public int x;
	public int fade;
	private int textWidth;
	private int speed;
	private int lifetime;
	public byte kind;

public FloatingText2(final String name, final byte kind) {
		this.done = false;
		this.active = true;
		this.slot = -1;
		this.tint = Fonts.normal;
		this.age = 0;
		this.name = name;
		this.kind = kind;
	}

public final void layout(Fonts font) {
		if ((this.name == null) || (this.name.length() == 0)) {
			this.done = true;
			return;
		}
		this.age = 0;
		this.done = false;
		this.applyColor(font);
		// Kind 10 stays fixed at screen centre for 70 ticks and keeps its previous fade and width.
		if (this.kind == 10) {
			this.speed = 0;
			this.lifetime = 70;
			this.x = Hud.screenWidth / 2;
		} else {
			this.textWidth = this.tint.stringWidth(this.name);
			if (this.slot >= 0) {
				this.textWidth += 30;
			}

			this.x = 0;
			this.lifetime = 500;
			this.fade = 25;
			// text that fits stays centred, longer text scrolls
			if (this.textWidth < Hud.screenWidth) {
				this.speed = 0;
				this.lifetime = 150;
				// x marks the right edge of centred text: width 100 on a 240 screen gives 120 + 50
				// = 170.
				this.x = Hud.screenWidth / 2 + this.textWidth / 2;
				return;
			}

			// Wide text moves 2 pixels per tick from x 0; width 300 on a 240 screen ends when x
			// passes 540, after 271 ticks, before the 500-tick lifetime.
			this.speed = 2;
		}

	}

	public final void applyColor(Fonts font) {
		if (font != null) {
			this.tint = font;
		} else {
			// Kinds 3, 4 and 6 to 9 keep the current tint, Fonts.normal unless an earlier call set
			// another.
			switch (kind) {

			case 1:
			case 5:
				this.tint = Fonts.accent;
				break;

			case 2:
				this.tint = Fonts.alert;
				break;

			case 0:
			case 10:
				this.tint = Fonts.normal;
				break;

			case 3:
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
			}

		}
	}

	public final void tick() {
		// An inactive text neither ages nor moves, so it finishes only if it is already past its
		// limits.
		if (this.active) {
			++this.age;
			this.x += this.speed;
		}
		if (this.age <= this.lifetime && this.x <= this.textWidth + Hud.screenWidth) {
			if (this.fade > 0) {
				// Fade steps 25, 15, 5, 0 and then stays at 0.
				this.fade -= 10;
				if (this.fade < 0) {
					this.fade = 0;
				}
			}

		} else {
			this.done = true;
		}

	}

}
