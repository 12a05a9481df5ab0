package game4;

/**
 * The FloatingText class renders text labels to the canvas. A label scrolls
 * horizontally when it is wider than the ticker area, and is marked finished
 * after a number of frames or once it has scrolled past. It can be rendered
 * with a given font or with one chosen by its kind.
 */
public final class FloatingText2 {

	/**
	 * The string of text which is the message that will be displayed as the floating text
	 */
	public String text;

	/**
	 * Flags if the ticker is complete and ready to be removed
	 */
	public boolean finished = false;

	/**
	 * Flags if the ticker is animating (scrolling) or paused.
	 */
	public boolean animating = true;

	/**
	 * The index of the icon shown with the text, or -1 for none
	 */
	public short iconIndex = -1;

	/**
	 * Font used to render the text label
	 */
	public Assets font = Assets.defaultFont;

	/**
	 * The width of the text
	 */
	private int textWidth;

	/**
	 * The x position of the text
	 */
	public int posX;

	/**
	 * X speed of the text
	 */
	private int speedX;

	/**
	 * Fade value, counted down to zero while the text is shown
	 */
	public int fade;

	/**
	 * An incrementing value used to control the animation of the floatingText
	 */
	public int frame = 0;

	/**
	 * The final frame of the floatingText in the animation cycle
	 */
	private int lifetime;

	/**
	 * The byte id which determines the style which the floatingText is to be rendered in
	 */
	public byte kind;

	/**
	 * Constructor for the floatingText which accepts the string of text which
	 * is the message of the floatingText and the id corresponding to the style which the floatingText is to be rendered in.
	 */
	public FloatingText2(String text, byte kind) {
		this.text = text;
		this.kind = kind;
	}

	/**
	 * Method which is used to start the rendering of the floatingText
	 */
	public final void start(Assets f) {
		// A null or empty text is marked finished right away and never gets a font, width or
		// lifetime.
		if (text == null || text.length()==0) {
			finished = true;
			return;
		} else
			finished = false;

		frame = 0;
		applyFont(f);
		// Kind 10 is shown fixed for 70 frames. It returns before textWidth and fade are set, so
		// it keeps the values from any earlier start.
		if(kind ==10) {
			speedX = 0;
			lifetime = 70;
			posX = Hud.tickerWidth / 2;
			return;
		}
		
		textWidth = font.stringWidth(text);
		//leave room for the icon
		if (iconIndex >= 0) {
			// The icon adds 30 pixels of width, which can turn a short text into a scrolling one.
			textWidth += 30;
		}
		posX = 0;
		lifetime = 500;
		fade = 25;
		// Example: with a ticker width of 200 and text 100 wide, the text stays still at posX 250
		// for 150 frames. Text at least as wide as the ticker scrolls 2 pixels per frame for up to
		// 500 frames.
		if (textWidth < Hud.tickerWidth) { //if text is too short then just display it, no scrolling
			speedX = 0;
			lifetime = 150;
			posX = Hud.tickerWidth / 2 + textWidth / 2;
		} else {
			speedX = 2;
		}
	}

	/**
	 * Method used to apply a font to the Floating Text: the given font if there is one,
	 * else one based on the kind id
	 */
	public final void applyFont(Assets f){
		if (f != null) 
			font = f;
		else {
			switch (kind) {
			case 1:
				font = Assets.highlightFont;
				break;

			case 0:
				font = Assets.defaultFont;
				break;

			case 2:
				font = Assets.systemFont;
				break;
			case 5:
				 font=Assets.highlightFont;
				break;
			case 10:
				 font=Assets.defaultFont;
				 break;
			default:
				break;	
			}
			
		}
	}
	
	
	/**
	 * Advances the animation by one frame and marks the text finished
	 * once its lifetime is over or it has scrolled past.
	 */
	public final void step() {
		if (animating) {
			frame++;
			posX += speedX;
		}
		// Scrolling text ends once posX passes textWidth + tickerWidth. Text that is paused still
		// ends when its frame count runs past the lifetime.
		if(frame > lifetime ||  posX > textWidth + Hud.tickerWidth) {
			finished = true;
			return;
		}

		if (fade > 0) {
			// The fade starts at 25 and steps 25, 15, 5, 0, so it is gone within three frames.
			fade -= 10;
			if (fade < 0)
				fade = 0;
		}
	}

}
