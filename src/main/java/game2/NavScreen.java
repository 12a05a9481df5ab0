/*
 * Base screen for navigation. open makes this screen the current scene after clearing pressed keys
 * and closing the menu and overlays. openChild does the same but leaves the menu flag alone and
 * records the calling screen in parentScreen. Both then reset the softkeys' press state and call
 * applyDefaults, which subclasses can override. The static helpers act only on whichever of the
 * three MainCanvas menus is current.
 */
package game2;

public class NavScreen extends Images
{
  public NavScreen parentScreen;
  public static DialogData pendingDialog;

  public void open()
  {
    MainCanvas.clearPressedKeys();

    MainCanvas.menu.isOpen = false;
    MainCanvas.closeAllOverlays();

    MainCanvas.currentScene = this;
    resetScrollers();

    applyDefaults();
  }

  public void openChild(NavScreen parent)
  {
    // A null parent leaves any earlier parentScreen in place.
    if (parent != null) {
      this.parentScreen = parent;
    }
    MainCanvas.clearPressedKeys();
    MainCanvas.currentScene = this;
    MainCanvas.closeAllOverlays();
    resetScrollers();

    applyDefaults();
  }

  public void applyDefaults()
  {
    MainCanvas.scrollY = 2;
  }

  public final void resetScrollers() {
    if (leftSoftkey != null) this.leftSoftkey.pressState = 0;
    if (centerSoftkey != null) this.centerSoftkey.pressState = 0;
    if (rightSoftkey != null) this.rightSoftkey.pressState = 0;
  }

  public void draw(Painter painter) {
    super.draw(painter);
  }

  public void tick()
  {
  }

  public void onAction(int action)
  {
  }

  public static void setModeAll(byte mode) {
    if (MainCanvas.currentScene == MainCanvas.mainMenu) MainCanvas.mainMenu.mode = mode;
    if (MainCanvas.currentScene == MainCanvas.listMenu) MainCanvas.listMenu.mode = mode;
    if (MainCanvas.currentScene == MainCanvas.chatMenu) MainCanvas.chatMenu.mode = mode;
  }

  public static boolean isModeSet(byte mode) {
    // Returns true only when the current scene is one of the three menus and that menu's mode is
    // 1.
    if ((MainCanvas.currentScene == MainCanvas.mainMenu) && (MainCanvas.mainMenu.mode == 1)) return true;
    if ((MainCanvas.currentScene == MainCanvas.listMenu) && (MainCanvas.listMenu.mode == 1)) return true;
    if ((MainCanvas.currentScene == MainCanvas.chatMenu) && (MainCanvas.chatMenu.mode == 1)) return true;
    return false;
  }

  static
  {
    Static.regClass(106);
    cinitclone();
  }

  public static void cinitclone()
  {
  }

  public static void clears()
  {
    // clears drops pendingDialog.
    pendingDialog = null;
  }
}
