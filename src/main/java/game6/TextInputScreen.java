/*
 * Provides a single shared text-entry bar along the bottom of the screen that sends what is typed
 * over the network. getInstance creates it lazily, and the constructor sizes the field from
 * Config2. On non-touch devices it also adds Clear (command 0) and Send (command 1) buttons, which
 * handleCommand maps to clearing and submitText. The static editing flag is flipped by
 * toggleEditing and cleared after a clear, and after a send on touch screens.
 */
package game6;

public final class TextInputScreen extends PacketHandler2 {
	public Config textInput = new Config();
	private static TextInputScreen instance = null; 
	public static boolean editing = false;
	
	static {
		Static.regClass(22);
		cinitclone();
	}
	
	public static void cinitclone() {
		editing = false;
	}

	public static TextInputScreen getInstance() {
		if (instance == null) {
			return instance = new TextInputScreen();
		} else
			return instance;
	}
	
	public final void toggleEditing() {
		// The assignment flips the flag, and editing starts only when it becomes true.
		if (editing = !editing) {
			textInput.startEditing();
		}
	}
	
	public final void handleCommand(int command, int arg) {
		switch (command) {
		case 0:
			Game.resetInput();
			textInput.setText("");
			editing = false;
			if (!Game.touchScreen) textInput.setVisible(true);
			break;
		case 1:
			submitText();
			break;
		default:
		}
	}

	protected TextInputScreen() {
		textInput.active = false;
		textInput.setVisible(true);
		// Sits above a default-height widget row with a 5px margin.
		textInput.y = Config2.screenHeight
				- Widget2.defaultHeight - textInput.height - 5;
		textInput.width = Config2.screenWidth - 20;
		// Centred, leaving 10px on each side.
		textInput.x = (Config2.screenWidth - textInput.width) / 2;
		textInput.setMaxLength(70);
		textInput.setTitle(Strings.sendText);

		if (!Game.touchScreen) {
			leftButton = new Widget2(Strings.clearText, 0);
			this.rightButton = new Widget2(Strings.sendText, 1);
			this.inputHeight = textInput.getTotalHeight();
		}
	}

	public final void setMode(int mode) {
		textInput.setMode(mode);
	}

	public final void update() {
		textInput.update();
		super.update();
	}

	public final void paint(GameGraphics g) {
		super.paint(g);
		textInput.paint(g);
	}

	public final void handlePointer() {
		textInput.handlePointer();
		super.handlePointer();
	}

	public final void submitText() {
		// Empty text is not sent. Otherwise the text is recorded in the session, sent and then
		// cleared, so GameScreen.session must be set.
		if (textInput.getText().length() > 0) {
			GameScreen.session.lastSentText = textInput
					.getText();
			Network.getInstance().sendText(textInput.getText());
			textInput.setText("");
		}
		// On touch screens editing ends even when nothing was sent.
		if (Game.touchScreen) editing = false;
	}
	
	/**
	 * The next getInstance builds a fresh instance.
	 */
	public static void clears() {
		instance = null;
		editing  = false;
	}
}
