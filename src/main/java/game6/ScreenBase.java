/*
 * Base scene: enter and open make this object MainCanvas.currentScene, clear keys and screens,
 * zero the soft-key timers and reset the text position. Subclasses override paint, update and
 * onKey. The static helpers act on whichever of three panels is current.
 */
package game6;

public class ScreenBase extends PacketHandler2 {
    public ScreenBase parent;

    static {
        Static.regClass(106);
        cinitclone();
    }

    public void enter() {
        MainCanvas.clearAllKeys();
        // Unlike open, enter also hides the popup layer and leaves parent as it was.
        MainCanvas.popupLayer.visible = false;
        MainCanvas.clearScreens();
        MainCanvas.currentScene = this;
        resetFields();
        resetState();
    }

    public void open(ScreenBase parentScene) {
        // A null argument keeps the existing parent.
        if (parentScene != null) {
            this.parent = parentScene;
        }
        MainCanvas.clearAllKeys();
        MainCanvas.currentScene = this;
        MainCanvas.clearScreens();
        resetFields();
        resetState();
    }

    public void resetState() {
        MainCanvas.textY = 2;
    }

    public void paint(GameGraphics graphics) {
        super.paint(graphics);
    }

    public void update() {
    }

    public void onKey(int keyCode) {
    }

    public final void resetFields() {
        // Zeroes the timer of each soft key that exists.
        if (leftSoftKey != null) {
            leftSoftKey.timer = 0;
        }
        if (rightSoftKey != null) {
            rightSoftKey.timer = 0;
        }
        if (centerSoftKey != null) {
            centerSoftKey.timer = 0;
        }
    }

    public static MenuScreen currentMenu;

    public static void setTabState(byte state) {
        if (MainCanvas.currentScene == MainCanvas.mainPanel) {
            MainCanvas.mainPanel.tabState = state;
        }
        if (MainCanvas.currentScene == MainCanvas.chatPanel) {
            MainCanvas.chatPanel.tabState = state;
        }
        if (MainCanvas.currentScene == MainCanvas.friendPanel) {
            MainCanvas.friendPanel.tabState = state;
        }
    }

    public static boolean isTabActive(byte state) {
        // True only when the current scene is one of the three panels and that panel's tabState is
        // 1.
        if (MainCanvas.currentScene == MainCanvas.mainPanel && MainCanvas.mainPanel.tabState == 1) {
            return true;
        }
        if (MainCanvas.currentScene == MainCanvas.chatPanel && MainCanvas.chatPanel.tabState == 1) {
            return true;
        }
        if (MainCanvas.currentScene == MainCanvas.friendPanel && MainCanvas.friendPanel.tabState == 1) {
            return true;
        }
        return false;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        currentMenu = null;
    }
}
