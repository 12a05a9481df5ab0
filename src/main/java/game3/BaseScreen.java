package game3;

/**
 * Common base class for full-screen menus.
 *
 * {@link #open()} makes this screen the current scene;
 * {@link #openFrom(BaseScreen)} does the same and remembers the given
 * screen as {@link #parent}. Both clear the pressed keys, close other
 * screens, reset the button cooldowns and call {@link #resetState()}.
 *
 * {@link #setMode(byte)} and {@link #isMode(byte)} work on the mode byte
 * of whichever of the three main panels is the current scene.
 */
public class BaseScreen extends PacketHandlerBase
{
    public static Animation cursor;

    /** Parent screen when pushed on top; null at the root of a menu stack. */
    public BaseScreen parent;

    static {
        Static.regClass( 106 );
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public BaseScreen()
    {
    }

    /**
     * Top-level open: no parent; clears every transient UI state so the
     * new screen starts from a clean slate.
     */
    public void open()
    {
        GameScreen.clearPressedKeys();
        // Marks the popup layer not ready so it is not shown over the new screen.
        GameScreen.popupLayer.ready = false;
        GameScreen.closeAllScreens();
        // Scene is set before clearing screens here, but after in openFrom; keep each order if
        // editing either.
        GameScreen.currentScene = this;
        clearSlots();
        resetState();
    }

    /**
     * Push this screen on top of {@code fromScr}.
     */
    public void openFrom( BaseScreen fromScr )
    {
        // A null fromScr leaves any earlier parent in place.
        if ( fromScr != null ) {
            this.parent = fromScr;
        }
        GameScreen.clearPressedKeys();
        GameScreen.currentScene = this;
        GameScreen.closeAllScreens();
        clearSlots();
        resetState();
    }

    /**
     * Per-subclass state reset hook, run by {@link #open()} and
     * {@link #openFrom(BaseScreen)}.
     */
    public void resetState()
    {
        GameScreen.textOffsetX = 2;
    }

    /**
     * Clear the button cooldown counters.
     */
    public final void clearSlots()
    {
        if ( this.primaryPanel != null ) {
            this.primaryPanel.cooldown = 0;
        }
        if ( this.fallbackFocus != null ) {
            this.fallbackFocus.cooldown = 0;
        }
        if ( this.tertiaryPanel != null ) {
            this.tertiaryPanel.cooldown = 0;
        }
    }

    public void paint( Painter g )
    {
        super.paint( g );
    }

    public void update()
    {
    }

    /**
     * Empty hook for subclasses.
     */
    public void onTab( int index )
    {
    }

    /**
     * Sets the mode byte of the main panel that is the current scene.
     */
    public static void setMode( byte mode )
    {
        // Only the panel that is the current scene is changed; when another scene is current,
        // nothing happens.
        if ( GameScreen.currentScene == GameScreen.mainPanel ) {
            GameScreen.mainPanel.mode = mode;
        }
        if ( GameScreen.currentScene == GameScreen.chatPanel ) {
            GameScreen.chatPanel.mode = mode;
        }
        if ( GameScreen.currentScene == GameScreen.friendPanel ) {
            GameScreen.friendPanel.mode = mode;
        }
    }

    /**
     * Whether the current scene is one of the three main panels and its
     * mode is 1; the argument is not used.
     */
    public static boolean isMode( byte mode )
    {
        if ( GameScreen.currentScene == GameScreen.mainPanel
                && GameScreen.mainPanel.mode == 1 ) {
            return true;
        }
        if ( GameScreen.currentScene == GameScreen.chatPanel
                && GameScreen.chatPanel.mode == 1 ) {
            return true;
        }
        if ( GameScreen.currentScene == GameScreen.friendPanel
                && GameScreen.friendPanel.mode == 1 ) {
            return true;
        }
        return false;
    }

	public static void clears() {
		cursor = null;
		
	}
}
