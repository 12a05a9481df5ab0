/*
 * Shows a single text box for typing a chat line and sends it through ActionSender. One shared
 * instance is made lazily by getInstance, and the static visible flag tells callers whether the
 * box is shown. In touch mode the box hides itself after each submit. In key mode, back and OK
 * soft keys drive onAction, where id 0 cancels and id 1 submits. clears drops the instance and
 * hides the box, so the next getInstance builds a fresh box sized for the current screen.
 */
package game4;

public final class ChatInputScreen extends PacketHandler2
{
    public Settings inputBox;
    private static ChatInputScreen instance;
    public static boolean visible;

    public static ChatInputScreen getInstance()
    {
        // Lazily creates the single shared instance; after clears() the next call builds a new
        // one.
        if(instance == null)
            return instance = new ChatInputScreen();
        else
            return instance;
    }

    public final void toggle()
    {
        // Assigns and tests in one step: focus moves to the box only when this call makes it
        // visible.
        if(visible = !visible)
            inputBox.focus();
    }

    public final void onAction(int actionId, int value)
    {
        switch(actionId)
        {
        // Cancel: empties both the pending input and the typed text, then hides the box.
        case 0: // '\0'
            MainCanvas.clearAllInput();
            inputBox.setText("");
            visible = false;
            // In key mode the box is re-enabled and the method returns early; touch mode just
            // falls out of the switch.
            if(!MainCanvas.touchMode)
            {
                inputBox.setEnabled(true);
                return;
            }
            break;

        case 1: // '\001'
            submitChat();
            break;
        }
    }

    protected ChatInputScreen()
    {
        inputBox = new Settings();
        inputBox.editable = false;
        inputBox.setEnabled(true);
        ChatInputScreen self = this;
        // Sits the box just above the bottom soft-key row, with a 5-pixel gap.
        inputBox.y = Screen.height - Widget.defaultHeight - self.inputBox.buttonHeight - 5;
        self.inputBox.width = Screen.width - 20;
        // Width is Screen.width - 20, so this centres the box with a 10-pixel margin on each side.
        inputBox.x = (Screen.width - inputBox.width) / 2;
        inputBox.setMaxLength(70);
        inputBox.setTitle(Strings.okText);
        if(!MainCanvas.touchMode)
        {
            // The ids 0 and 1 given to these buttons are the actionIds that onAction switches on.
            backButton = new Widget(Strings.backText, 0);
            okButton = new Widget(Strings.okText, 1);
            focusedWidget = inputBox.getNode();
        }
    }

    public final void setPosition(int pos)
    {
        inputBox.setCursor(pos);
    }

    public final void handleInput()
    {
        // The box consumes its keys first, before the base class handles the soft keys.
        inputBox.update();
        super.handleInput();
    }

    public final void paint(ScreenGraphics g)
    {
        super.paint(g);
        inputBox.paint(g);
    }

    public final void onLeave()
    {
        inputBox.onLeave();
        super.onLeave();
    }

    public final void submitChat()
    {
        // Empty text sends nothing, but in touch mode the box still hides.
        if(inputBox.getText().length() > 0)
        {
            // Copies the text into lastChat before the box is cleared below.
            GameScreen.localPlayer.lastChat = inputBox.getText();
            ActionSender.getInstance().sendText(inputBox.getText());
            inputBox.setText("");
        }
        if(MainCanvas.touchMode)
            visible = false;
    }

    public static void clears()
    {
        instance = null;
        visible = false;
    }

    static 
    {
        Static.regClass(22);
        cinitclone();
    }

	public static void cinitclone() {
		visible = false;
	}
}
