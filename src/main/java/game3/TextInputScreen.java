/*
 * Keeps one lazily created chat input panel. togglePanel flips the shared panelOpen flag and
 * activates the field when opening. Action 0 clears and closes the panel, and action 1 sends the
 * text as chat and keeps it as the session's last message. onTick, paint and release also pass on
 * to the field.
 */
package game3;

public final class TextInputScreen extends PacketHandlerBase {
    private static TextInputScreen instance;
    public static boolean panelOpen;

    static {
        Static.regClass(22);
        cinitclone();
    }

    public static void cinitclone() {
        panelOpen = false;
    }

    public static TextInputScreen getInstance() {
        if (instance == null) {
            instance = new TextInputScreen();
        }
        return instance;
    }

    public final void togglePanel() {
        // The assignment flips panelOpen and the test sees the new value, so the field is
        // activated only when the panel opens.
        if (panelOpen = !panelOpen) {
            this.inputField.activate();
        }
    }
    public InputField inputField = new InputField();

    protected TextInputScreen() {
        this.inputField.showBorder = false;
        this.inputField.setFocused(true);
        TextInputScreen screen = this;
        // Places the field above the bottom command bar with a 5-pixel gap; the width leaves 10
        // pixels on each side, so x works out to 10.
        this.inputField.y = Screen2.height - MenuItem.defaultHeight - screen.inputField.height - 5;
        screen.inputField.width = Screen2.width - 20;
        this.inputField.x = (Screen2.width - this.inputField.width) / 2;
        this.inputField.setMaxLength(70);
        this.inputField.setTitle(Texts.chatText);
        // Softkey commands are created only when pointer events are absent.
        if (!GameScreen.hasPointerEvents) {
            this.leftCommand = new MenuItem(Texts.closeText, 0);
            this.rightCommand = new MenuItem(Texts.chatText, 1);
            this.centerCommand = this.inputField.getActionCommand();
        }
    }

    public final void setMode(int inputType) {
        this.inputField.setInputMode(inputType);
    }

    public final void onTick() {
        this.inputField.update();
        super.onTick();
    }

    public final void paint(Painter painter) {
        super.paint(painter);
        this.inputField.paint(painter);
    }

    public final void release() {
        this.inputField.release();
        super.release();
    }

    public final void onCommand(int actionId, int arg) {
        switch (actionId) {
            case 0:
                GameScreen.resetInputState();
                this.inputField.setText("");
                panelOpen = false;
                // Without pointer input the field is focused again and the method returns.
                if (!GameScreen.hasPointerEvents) {
                    this.inputField.setFocused(true);
                    return;
                }
                break;
            case 1:
                this.submitInput();
                break;
        }
    }

    public final void submitInput() {
        // Empty text sends nothing, and the field is cleared only after a send.
        if (this.inputField.getText().length() > 0) {
            GameScreen2.session.lastMessage = this.inputField.getText();
            Network2.getInstance().sendChat(this.inputField.getText());
            this.inputField.setText("");
        }
        // Only with pointer input does a submit close the panel; otherwise it stays open.
        if (GameScreen.hasPointerEvents) {
            panelOpen = false;
        }
    }

    public static void clears() {
        instance = null;
        panelOpen = false;
    }
}
