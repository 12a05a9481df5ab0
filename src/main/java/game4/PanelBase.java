package game4;

/**
 * Base class that keeps an animation buffer and hands it to a shared callback.
 */
public class PanelBase {

	/**
	 * Callback that receives the animation buffer
	 */
	private Callback painter;

	/**
	 * animation
	 */
	protected StreamBuffer animation;

	/**
	 * Constructor.
	 * Gets the callback used to apply the animation.
	 */
	public PanelBase(){
		// The callback is taken once, when the object is built; later changes to Network's
		// callback do not reach an object that already exists.
		painter = Network.getCallback();
	}

	/**
	 * Passes the animation to the callback.
	 */
	public final void applyAnimation() {
		// Calling this before setAnimation passes a null buffer to the callback.
		painter.handle(animation);
	}

	/**
	 * Sets the animation.
	 * 
	 * @param i value the new buffer is created with
	 */
	public final void setAnimation(byte i) {
		animation = new StreamBuffer(i);
	}

}
