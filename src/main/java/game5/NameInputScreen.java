package game5;

// Classe encarregada da tela de entrada de texto.
public final class NameInputScreen extends View {

	// Campo de texto da entrada.
	public TextField inputField = new TextField();
	private static NameInputScreen instance;
	
	// Indica se o teclado está visível.
	public static boolean keyboardVisible;
	
	static {
		
		Static.regClass(22);
		cinitclone();
		
	}
	
	
	
	public static void cinitclone() {
		
		keyboardVisible = false;
		
	}
	
	public static NameInputScreen getInstance() {
		
		// A lazy single instance. clears() resets it so the next call builds a fresh one.
		if (instance == null) {
		
			instance = new NameInputScreen();
			return instance;
		
		}
		else
			return instance;
		
	}
	
		
	
	public final void toggleKeyboard() {
		
		// Showing the field happens only on the transition to visible. Hiding does not touch the
		// field.
		keyboardVisible = !keyboardVisible;
		
		if (keyboardVisible)
			inputField.show();
		
	}
	
	
	
	public final void onCommand(int command, int param) {
		
		switch (command) {
		
			case 0:
				
				// Cancel releases held keys, clears the text and closes the keyboard.
				GameScreen.resetAllKeys();
								
				inputField.setText("");
				keyboardVisible = false;
				
				if (! GameScreen.hasPointerEvents)
					inputField.setActive(true);
			
			break;
			
			case 1:
				
				submit();
				
			break;
			
			default:
			break;
			
		}
		
	}

	
	
	// Construtor.
	protected NameInputScreen() {
		
		inputField.showBorder = false;
		inputField.setActive(true);
						
		// Controle da posição na tela.
		inputField.y = Screen.screenHeight - MenuItem.defaultHeight - inputField.height - 5;
		inputField.width = Screen.screenWidth - 20;
		// The field is centred: width is the screen width minus 20, so x is always 10.
		inputField.x = (Screen.screenWidth - inputField.width) / 2;
		
		// Tamanho máximo do texto que será digitado.
		inputField.setMaxLength(70);
		inputField.setTitle(Strings.inputTitle);
		
		// Buttons and keypad are made only without pointer events, so code using them must check
		// hasPointerEvents.
		if (! GameScreen.hasPointerEvents) {
		
			// Cria os botões e o teclado.
			leftButton = new MenuItem(Strings.nameLabel, 0);
			rightButton = new MenuItem(Strings.inputTitle, 1);
			centerButton = inputField.control;
		
		}
		else
			inputField.doneItem = new MenuItem(Strings.inputTitle, 1);
		
	}
	
	
	
	// Define o modo de entrada do campo.
	public final void setInputMode(int accessMode) {
		
		inputField.handleKey(accessMode);
		
	}
	
	
	
	// Atualiza o campo de texto.	 
	public final void handleInput() {
		
		inputField.update();
		super.handleInput();
		
	}
	
	
	
	// Pinta o canvas.
	public final void paint(Painter g) {
		
		super.paint(g);
		inputField.paint(g);
		
	}
	
	
	
	// Passa os toques ao campo de texto.
	public final void handleTouch() {
		
		inputField.handleTouch();
		
		super.handleTouch();
		
	}
	
	
	
	// Envia o texto digitado, se houver, e limpa o campo.
	public final void submit() {
		
		// Empty text is neither stored nor sent. The field is cleared only after a send.
		if (inputField.getText().length() > 0) {
		
			GameScreen2.gameData.lastMessage = inputField.getText();
			Network.getInstance().sendChatLine(inputField.getText());
			inputField.setText("");
		
		}
		
		// With pointer events the keyboard closes on every submit, even when nothing was sent.
		if (GameScreen.hasPointerEvents)
			keyboardVisible = false;
		
	}
	
	
	
	public static void clears() {
		
		instance = null;
		keyboardVisible = false;
		
	}
	
}
