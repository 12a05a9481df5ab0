/*
 * Base screen behaviour: entering a screen makes it GameScreen.currentScreen, clears held keys and
 * screen state, zeroes the soft-button flash timers and then calls the overridable setMode hook.
 * The static helpers act on whichever of the main, shop or trade tab screens is current, and do
 * nothing for any other screen.
 */
package game5;

public class BaseScreen extends View {
    public BaseScreen parent;
    public static Camera activeScreen;

    public void show() {
        GameScreen.clearPressedKeys();
        GameScreen.menuView.active = false;
        GameScreen.resetScreen();
        GameScreen.currentScreen = this;
        this.resetAnimations();
        this.setMode();
    }

    /**
     * Like show, but records the screen being left as parent so that it can be drawn and ticked
     * underneath; a null argument keeps the existing parent. Unlike show, it leaves
     * menuView.active untouched.
     */
    public void enter(BaseScreen previousScreen) {
        if (previousScreen != null) {
            this.parent = previousScreen;
        }
        GameScreen.clearPressedKeys();
        GameScreen.currentScreen = this;
        GameScreen.resetScreen();
        this.resetAnimations();
        this.setMode();
    }

    /**
     * Runs last on every show or enter call; this default only sets GameScreen.hintY to 2.
     */
    public void setMode() {
        GameScreen.hintY = 2;
    }

    public final void resetAnimations() {
        if (this.leftButton != null) {
            this.leftButton.flashTimer = 0;
        }
        if (this.rightButton != null) {
            this.rightButton.flashTimer = 0;
        }
        if (this.centerButton != null) {
            this.centerButton.flashTimer = 0;
        }
    }

    public void drawScreen(Painter g) {
        super.paint(g);
    }

    public void tickScreen() {
    }

    public void onSelect(int index) {
    }

    /**
     * When the current screen is none of the three tab screens, no mode changes.
     */
    public static void setPhase(byte phase) {
        if (GameScreen.currentScreen == GameScreen.mainTabs) {
            GameScreen.mainTabs.mode = phase;
        }
        if (GameScreen.currentScreen == GameScreen.shopTabs) {
            GameScreen.shopTabs.mode = phase;
        }
        if (GameScreen.currentScreen == GameScreen.tradeTabs) {
            GameScreen.tradeTabs.mode = phase;
        }
    }

    /**
     * The phase argument is ignored; this only checks whether the current main, shop or trade
     * tab screen is in its tab contents (mode 1).
     */
    public static boolean isInTabContents(byte phase) {
        if (GameScreen.currentScreen == GameScreen.mainTabs
                && GameScreen.mainTabs.mode == 1) {
            return true;
        }
        if (GameScreen.currentScreen == GameScreen.shopTabs
                && GameScreen.shopTabs.mode == 1) {
            return true;
        }
        return (GameScreen.currentScreen == GameScreen.tradeTabs
                && GameScreen.tradeTabs.mode == 1);
    }

    static {
        Static.regClass(106);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        activeScreen = null;
    }
}
