/*
 * A base screen that becomes Game.currentScene when opened, after clearing input flags, closing
 * other scenes, resetting soft-button press states and restoring the scroll mode. openFrom also
 * records a parent screen, which subclasses such as ChatPanel paint and tick underneath
 * themselves. Static helpers set or test the mode of whichever of three known panels is current.
 */
package unnamed;

public class Screen2 extends Draw
{

    public Screen2 parentScreen;
    public static ScreenCache screenCache;

    public Screen2()
    {
    }

    public void open()
    {
        Game.clearAllFlags();
        Game.touchBuffer.ready = false;
        Game.closeAllScenes();
        Game.currentScene = this;
        resetCursors();
        resetMode();
    }

    /**
     * A null parent leaves any previously recorded parentScreen in place.
     */
    public void openFrom(Screen2 parent)
    {
        if(parent != null)
            parentScreen = parent;
        Game.clearAllFlags();
        Game.currentScene = this;
        Game.closeAllScenes();
        resetCursors();
        resetMode();
    }

    public void resetMode()
    {
        // Subclasses can override this to set their own starting scroll state.
        Game.scrollY = 2;
    }

    public final void resetCursors()
    {
        if(leftSoftButton != null)
            leftSoftButton.pressState = 0;
        if(rightSoftButton != null)
            rightSoftButton.pressState = 0;
        if(centerSoftButton != null)
            centerSoftButton.pressState = 0;
    }

    public void paint(Graphics2 g)
    {
        super.paint(g);
    }

    public void tick()
    {
    }

    public void onKey(int i)
    {
    }

    /**
     * Nothing changes if the current scene is none of the three panels.
     */
    public static void setAllModes(byte mode)
    {
        if(Game.currentScene == Game.mainPanel)
            Game.mainPanel.mode = mode;
        if(Game.currentScene == Game.chatPanel)
            Game.chatPanel.mode = mode;
        if(Game.currentScene == Game.friendPanel)
            Game.friendPanel.mode = mode;
    }

    public static boolean isActiveMode(byte mode)
    {
        if(Game.currentScene == Game.mainPanel && Game.mainPanel.mode == 1)
            return true;
        if(Game.currentScene == Game.chatPanel && Game.chatPanel.mode == 1)
            return true;
        return Game.currentScene == Game.friendPanel && Game.friendPanel.mode == 1;
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        screenCache = null;
    }

    static 
    {
        Static.regClass(106);
        cinitclone();
    }
}
