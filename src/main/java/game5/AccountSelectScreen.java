package game5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// Classe encarregada dos eventos de interface da tela de seleção de conta.
public final class AccountSelectScreen extends BaseScreen {
	
	// Botão que mostra a mensagem da sessão.
	public MenuItem messageBox;
	
	// Botão de login.
	private MenuItem loginButton;
	
	// Botão do usuário selecionado.
	private MenuItem selectedUserLabel;
	
	// Botão de novo usuário.
	private MenuItem newUserButton;
	
	// Botões exibidos na tela.
	private ObjectList2 widgets = new ObjectList2();
	
	// Usuário salvo ou em uso.
	private static String savedUserName;
	
	// Campos com os nomes dos usuários salvos.
	public static MessageDialog savedUsers;
	
	// Título.
	public static MenuItem titleLabel;
	
	// Deslocamento horizontal da lista de usuários.
	private int listOffset = 0;
	
	// Índice do botão selecionado.
	private int selectedIndex = 0;
	
	static {
		// Registers class id 21 before the static fields are set.
		Static.regClass(21);
		cinitclone();
	}
	
	public static void cinitclone() {
		
		savedUserName = "";
		
	}
	
	// Construtor da tela de seleção de usuário.
	public AccountSelectScreen() {
		
		messageBox = new MenuItem(Strings.accountTitle, 0, 0, this);
		
		// Limpa a mensagem da sessão.
		SavedData.lastUser = "";
		byte[] savedSession = MathUtil.loadRecord("MAIN_user_last");
		
		// Tenta restaurar a sessão salva.
		if (savedSession != null)
			SavedData.restoreSession();
		else 
			// Sem sessão, seleciona o último usuário.
			GameScreen.worldIndex = GameScreen.worldNames[GameScreen.worldMode].length - 1;
		
		// A restored session can point past the user list of the current edition, so the index is
		// pulled back to the last entry.
		if (GameScreen.worldIndex >= GameScreen.worldNames[GameScreen.worldMode].length)
			GameScreen.worldIndex = GameScreen.worldNames[GameScreen.worldMode].length - 1;
				
		// Cria o título.
		titleLabel = new MenuItem(Strings.titleText, 3, this);
				
		selectedUserLabel = new MenuItem(Strings.userPrefix + "\n" + GameScreen.worldNames[GameScreen.worldMode][GameScreen.worldIndex], 4, this);
			
		// Deslocamento da lista de usuários na tela.
		listOffset = (GameScreen.worldNames[GameScreen.worldMode].length - 1) * 38;
			
		// Monta os botões da tela.
		rebuildButtons();
		
		// Mode 0 means unset here and is replaced with the default.
		if (Renderer.speed == 0)
			Renderer.speed = Renderer.defaultSpeed;
			
	}
		
	
	
	// Prepara a tela ao ser exibida.
	public final void show() {
		
		if (GameScreen2.hudElements != null)
			GameScreen2.hudElements.clear();
		
		if (GameScreen.imageCache == null)
			GameScreen.imageCache = new Scenery();
		GameScreen.imageCache.reset();

		GameScreen2.gameData = null;	
		ServerConnection.getInstance().reset();
			
		// Focus restarts at the first widget each time the screen is shown.
		selectedIndex = 0;
		
		if ((!GameScreen.hasPointerEvents || GameScreen.hasKeyInput())) {
		
			for (int num = 0; num < this.widgets.size(); num++) {
					
				MenuItem button = (MenuItem) this.widgets.get(num);
					
				if (num == selectedIndex)
					button.hovered = true;
				else
					button.hovered = false;
					
			}
		
		}
							
		// Atualiza o renderizador quando a cena atual não é a de login nem a de batalha.
		if (GameScreen.currentScreen != null && GameScreen.currentScreen != GameScreen.loginScreen && GameScreen.currentScreen != GameScreen.accountScreen)
			Renderer.reset();
			
		super.show();
			
	}
	
		
	
	public final void setMode() {
		
		GameScreen.hintY = 2;			
		
	}
	
	
	
	// Com senha salva entra direto; senão usa o primeiro login salvo.
	public final void autoLogin() {
		
		byte[] savedPassword = MathUtil.loadRecord("MAIN_user_pass");
		
		// With a stored password, login goes straight through using the login screen's own fields.
		// No buttons are rebuilt in that case.
		if (savedPassword != null) {
		
			GameScreen.loginScreen.reset();
			GameScreen.loginScreen.login(true, (byte) 0, GameScreen.loginScreen.userField.getText(), GameScreen.loginScreen.passField.getText());
			return;
		
		}
		
		loadSavedLogin(false);
		rebuildButtons();
		
	}
	
	
	
	// Lê o nome do primeiro login salvo e abre o login com ele.
	public static void loadSavedLogin(boolean autoLogin) {
		
		byte[] savedName = MathUtil.loadRecord("MAIN_frist_login");
		
		// When autoLogin is true but no record exists, the stream cannot be built over a null
		// array. The catch then leaves the name empty, and login still opens.
		if (savedName != null || autoLogin) {
			
			CharacterSelectScreen.selectedRow = -1;
			savedUserName = "";
		
			DataInputStream stream;
		
			try {
				
				ByteArrayInputStream inputStream = new ByteArrayInputStream(savedName);
				stream = new DataInputStream(inputStream);
				savedUserName = stream.readUTF();
				
				// The record may hold only the name. The trailing byte with the selected user is
				// read only if bytes remain.
				if (stream.available() > 0)
					GameScreen.worldIndex = stream.readByte();
				
			} 
			catch (Exception exception) {
				
				savedUserName = "";
				
			}
			
			// This runs even when reading failed, with an empty name, so the login screen always
			// opens once this branch is entered.
			GameScreen.loginScreen.login(true, (byte)1, savedUserName, "");
		
		}
		
	}
	
	
	
	// Eventos de interação do usuário com a interface.
	public final void onCommand(int action, int value) {
			
		switch (action) {
		
			// Abre o login com o nome salvo.
			case 0:
				
				CharacterSelectScreen.selectedRow = -1;
				savedUserName = "";
					
				// Tenta restaurar usuário salvo.
				byte[] savedName = MathUtil.loadRecord("MAIN_frist_login");
					
				if (savedName != null) {
								
					DataInputStream stream;
					try {
							
						ByteArrayInputStream inputStream = new ByteArrayInputStream(savedName);
						stream = new DataInputStream(inputStream);
						savedUserName = stream.readUTF();
							
						if (stream.available() > 0)
							GameScreen.worldIndex = stream.readByte();
							
						} 
						catch (Exception exception) {
								
							savedUserName = "";
								
						}
							
					}
			
					// This sits outside the record check, so login opens with an empty name when
					// nothing was saved.
					GameScreen.loginScreen.login(true, (byte)1, savedUserName, "");
			
			break;
					
			
					
			// Reinicia a tela de login.
			case 1:
					
				GameScreen.loginScreen.reset();
			
			break;
					
			
			
			// Abre o login sem nome.
			case 2:
					
				GameScreen.loginScreen.login(true, (byte)1, "", "");
					
			break;
					
				
			
			// Envia os nomes dos usuários salvos.				
			case 3:
					
				String[] names = new String[savedUsers.choiceFields.length];
					
				for (int index = 0; index < names.length; index++) {
				
					// Empty fields become "" so every slot in the sent array is a non-null string.
					if (savedUsers.choiceFields[index].getText().length() > 0)					
						names[index] = savedUsers.choiceFields[index].getText();
					else
						names[index] = "";
							
				}
					
				Network.getInstance().sendNames(names);
					
			break;
					
			
					
			// Mostra a lista de usuários para escolha.
			case 4:
					
				// With a single user there is nothing to choose. The return also skips
				// super.onCommand for this action.
				if (GameScreen.worldNames[GameScreen.worldMode].length == 1)
					return;
					
				// The normal buttons are replaced by one item per user, with keyboard focus on the
				// first. Action 5 restores them through rebuildButtons.
				this.widgets.clear();
				selectedIndex = 0;
					
				for (int userIndex = 0; userIndex < GameScreen.worldNames[GameScreen.worldMode].length; userIndex++) {
						
					MenuItem userItem = new MenuItem(Strings.userPrefix + "\n" + GameScreen.worldNames[GameScreen.worldMode][userIndex], 5, userIndex, this);
					userItem.placeAt(Screen.halfWidth - listOffset + userIndex * 76, Screen.screenHeight - 60, null, userItem.label);
					userItem.wrapText();
					if ((!GameScreen.hasPointerEvents || GameScreen.hasKeyInput()))
						userItem.hovered = userIndex == selectedIndex;
					this.widgets.add(userItem);
						
				}
					
			break;
			
					
			// Seleciona o usuário escolhido na lista.
			case 5:
					
				GameScreen.worldIndex = value;
				rebuildButtons();
					
			break;
			
			default:
			break;
				
		}
		
		super.onCommand(action, value);
		
	}
	
	
	
	// Monta os botões da tela.
	private void rebuildButtons() {
		
		this.widgets.clear();
		
		// The edition and user are clamped before indexing userNames. The button labels below read
		// both indices.
		if (GameScreen.worldMode > GameScreen.worldNames.length - 1)
			GameScreen.worldMode = 0;
		
		if (GameScreen.worldIndex > GameScreen.worldNames[GameScreen.worldMode].length - 1)
			GameScreen.worldIndex = GameScreen.worldNames[GameScreen.worldMode].length - 1;
		
		// Com mensagem da sessão, os botões ficam em duas linhas.
		if (SavedData.lastUser.length() > 0) {
			
			messageBox.label = Strings.accountTitle + "\n " + SavedData.lastUser;
			messageBox.placeAt(Screen.halfWidth - 38, Screen.screenHeight - 98, null, messageBox.label);
			messageBox.wrapText();	
			this.widgets.add(messageBox);
			
			// Botão de novo usuário.
			newUserButton = new MenuItem(Strings.newUserText, 2, 0, this);
			newUserButton.placeAt(Screen.halfWidth + 38, Screen.screenHeight - 98, null, newUserButton.label);
			newUserButton.wrapText();
			this.widgets.add(newUserButton);
			
			// Botão de login.
			loginButton = new MenuItem(Strings.loginText, 1, 0, this);
			loginButton.placeAt(Screen.halfWidth - 38, Screen.screenHeight - 46, null, loginButton.label);
			loginButton.wrapText();
			this.widgets.add(loginButton);
			
			// Botão do usuário selecionado.
			selectedUserLabel.label = Strings.userPrefix + "\n" + GameScreen.worldNames[GameScreen.worldMode][GameScreen.worldIndex];
			selectedUserLabel.placeAt(Screen.halfWidth + 38, Screen.screenHeight - 46, null, selectedUserLabel.label);
			selectedUserLabel.wrapText();
			
			// selectedUserLabel is reused, not recreated, so the constructor must build it before
			// the first rebuild.
			this.widgets.add(selectedUserLabel);
			
		}
		else {
			
			// Botão de novo usuário.
			newUserButton = new MenuItem(Strings.newUserText, 2, 0, this);
			newUserButton.placeAt(Screen.halfWidth - 76, Screen.screenHeight - 60, null, newUserButton.label);
			newUserButton.wrapText();
			this.widgets.add(newUserButton);
			
			// Botão de login.
			loginButton = new MenuItem(Strings.loginText, 1, 0, this);
			loginButton.placeAt(Screen.halfWidth, Screen.screenHeight - 60, null, loginButton.label);
			loginButton.wrapText();
			this.widgets.add(loginButton);
			
			// Botão do usuário selecionado.
			selectedUserLabel.label = Strings.userPrefix + "\n" + GameScreen.worldNames[GameScreen.worldMode][GameScreen.worldIndex];
			selectedUserLabel.placeAt(Screen.halfWidth + 76, Screen.screenHeight - 60, null, selectedUserLabel.label);
			selectedUserLabel.wrapText();
			
			this.widgets.add(selectedUserLabel);
			
		}
		
		// Any rebuild resets keyboard focus to the first widget. The hover loop then marks only
		// that widget.
		selectedIndex = 0;
		
		if ((!GameScreen.hasPointerEvents || GameScreen.hasKeyInput())) {
		
			for (int num = 0; num < this.widgets.size(); num++) {
					
				MenuItem button = (MenuItem) this.widgets.get(num);
					
				if (num == selectedIndex)
					button.hovered = true;
				else
					button.hovered = false;
					
			}
		
		}
				
	}
	
	
	
	// Desenha a tela.
	public final void drawScreen(Painter g) {
		
		if (GameScreen.imageCache != null) {
				
			GameScreen.imageCache.drawBase(g);
			GameScreen.imageCache.drawMarkers(g);
			GameScreen.imageCache.drawFrame(g);
				
		}
		
		Renderer.drawBackground(g);
		Renderer.drawTitle(g, Screen.halfWidth);
		GameScreen.resetClip(g);
		
		for (int index = 0; index < this.widgets.size(); index++) {
		    MenuItem button = (MenuItem) this.widgets.get(index);
		    button.render(g, button.x, button.y);
		}
		
		super.drawScreen(g);

	}
	
	
	
	public final void tickScreen() {
		
		Renderer.setSpeed(Renderer.defaultSpeed);
		Renderer.update();
			
	}
	
	
	
	// Trata a navegação e a ativação dos botões pelas teclas.
	public final void handleInput() {
		
		int selectionCount = this.widgets.size();
		
		if ((!GameScreen.hasPointerEvents || GameScreen.hasKeyInput()) && selectionCount > 0) {
			
			int previousIndex = selectedIndex;
			
			if (GameScreen.isSkillSlotHeld(0)) {
				
				selectedIndex--;
				GameScreen.releaseSkillSlot(0);
				
			}
			else if (GameScreen.isSkillSlotHeld(2)) {
				
				selectedIndex++;
				GameScreen.clearSecondaryFlag(6);
				GameScreen.releaseSkillSlot(2);
				
			}
			
			// Up and down move the focus by one. The result is clamped to the current widget
			// count, which changes between the one-row, two-row and user-list layouts.
			selectedIndex = View.clamp(selectedIndex, selectionCount - 1, false);
			
			// Hover flags are rewritten only when focus actually moved.
			if (previousIndex != selectedIndex) {
				
				if ((!GameScreen.hasPointerEvents || GameScreen.hasKeyInput())) {
				
					for (int num = 0; num < selectionCount; num++) {
									
						MenuItem button = (MenuItem) this.widgets.get(num);
									
						if (num == selectedIndex)
							button.hovered = true;
						else
							button.hovered = false;
								
					}
				
				}
				
			}
			
		}
		
	    if (GameScreen.keyHeld[5]) {
	    	
	    	GameScreen.clearSecondaryFlag(5);
	    	
	    	// The bounds check guards against the list shrinking after focus was set.
	    	if (widgets != null && selectedIndex < widgets.size()) {
	    		
	    		MenuItem btn = (MenuItem) widgets.get(selectedIndex);
	    		
	    		btn.activate();
	    		
	    	}
	    	
	    }
		
	    super.handleInput();
		updateFocus();
		
	}
	
	
	
	// Destrói tudo.
	public final void handleTouch() {
		
		// Each widget gets handleClick before the base class handles the soft keys.
		for (int i = 0; i < this.widgets.size(); i++) {
		    MenuItem btn = (MenuItem) this.widgets.get(i);
		    btn.handleClick();
		}
		
		super.handleTouch();
		
	}
	
	
	
	/**
	 * Drops the static references so a new session starts without stale labels or fields.
	 */
	public static void clears() {
		
		savedUserName = null;
		savedUsers = null;
		titleLabel = null;
		
	}

}
