/*
 * Runs the singleton chat input bar shown along the bottom of the screen. toggleVisible and the
 * static visible flag control whether it is active, and updateLogic and paint forward work to the
 * wrapped text field. Submitting sends non-empty text as chat and records it as the local player's
 * last message. On pointer devices the bar closes after sending; on key devices it stays open,
 * with soft keys for close and send.
 */
package game2;

public final class TextInputScreen extends Images {

    public TextField inputBox = new TextField();

    private static TextInputScreen instance;
    public static boolean visible;
    static {
        Static.regClass(22);
        initStatics();
    }

    public static void initStatics() {
        visible = false;
    }

    /**
     * Lazily creates the shared instance; clearStatics drops it so the next call builds a fresh
     * one.
     */
    public static TextInputScreen getInstance() {
        if (instance == null) {
            instance = new TextInputScreen();
            return instance;
        }
        return instance;
    }

    public final void toggleVisible() {
        // Flips the flag and shows the field only when it turns on; turning it off does not hide
        // the field here.
        if (visible = !visible) {
            this.inputBox.show();
        }
    }

    public final void onSoftKey(int index, int state) {
        switch (index) {
            case 0: {
                // Close: clears input and text and hides the bar; key devices refocus the field so
                // it can take typing when reopened.
                MainCanvas.resetInput();
                this.inputBox.setText("");
                visible = false;
                if (!MainCanvas.pointerSupported) {
                    this.inputBox.setFocused(true);
                }
                return;
            }
            case 1: {
                this.submit();
                return;
            }
        }
    }

    protected TextInputScreen() {
        this.inputBox.framed = false;
        this.inputBox.setFocused(true);
        // Sits just above the bottom widget row, with 10 px side margins, and takes at most 70
        // characters.
        this.inputBox.y = Screen.height - Widget.defaultHeight - this.inputBox.height - 5;
        this.inputBox.width = Screen.width - 20;
        this.inputBox.x = (Screen.width - this.inputBox.width) / 2;
        this.inputBox.setMaxLength(70);
        this.inputBox.setTitle(Strings.sendLabel);
        if (!MainCanvas.pointerSupported) {
            this.leftKey = new Widget(Strings.closeLabel, 0);
            this.rightKey = new Widget(Strings.sendLabel, 1);
            this.centerKey = this.inputBox.getActionButton();
        }
    }

    public final void setInputType(int n) {
        this.inputBox.setInputMode(n);
    }

    public final void updateLogic() {
        this.inputBox.update();
        super.updateLogic();
    }

    public final void paint(Painter g) {
        super.paint(g);
        this.inputBox.paint(g);
    }

    public final void onHide() {
        this.inputBox.hide();
        super.onHide();
    }

    public final void submit() {
        // Requires GameScreen.localPlayer to be set, since the non-empty text is stored on it
        // before sending.
        if (this.inputBox.getText().length() > 0) {
            GameScreen.localPlayer.lastChat = this.inputBox.getText();
            Network.getInstance().sendChat(this.inputBox.getText());
            this.inputBox.setText("");
        }
        if (MainCanvas.pointerSupported) {
            visible = false;
        }
    }

    public static void clearStatics() {
        instance = null;
        visible = false;
    }
}
