/*
 * Runs the start menu shown before login, with info, register, login and server/account widgets
 * laid out by rebuildMenu near Config2.halfWidth and the bottom of the screen: two rows when a
 * last user is known, one row otherwise. Game.pausedFlag serves as the index of the chosen entry
 * in Game.serverNames[Game.serverGroup], and rebuildMenu clamps it on every layout. Widgets are
 * built with command numbers that match the cases of onCommand. Those cases open the login form,
 * send account fields, expand the server choices, or store a picked server and rebuild. update,
 * handlePointer and paint all walk the same items list.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class LoginScreen extends ScreenBase {
	/**
	 * Reused across rebuilds: only its label text and placement change, and it joins items only
	 * when a last user exists.
	 */
	public Widget2 infoLabel;
	private Widget2 loginButton;
	private Widget2 accountLabel;
	private Widget2 registerButton;
	/**
	 * The widgets currently shown, in selection order; selectedIndex indexes into this list.
	 */
	private ObjectList items = new ObjectList();
	private static String savedLogin;
	public static ChoiceDialog2 accounts;
	public static Widget2 pickAccountButton;
	/**
	 * Half the width of the expanded server row, so n buttons 76 apart centre on halfWidth; with 3
	 * servers it is 76, giving buttons at halfWidth-76, halfWidth and halfWidth+76.
	 */
	private int offsetX = 0;
	private int selectedIndex = 0;
	public LoginScreen() {
		this.infoLabel = new Widget2(Strings.infoText, 0, 0, this);
		Cursor.lastUser = "";
		if (MathUtil.readRecord("MAIN_user_last") != null) {
			Cursor.loadLastUser();
		} else {
			// Without a saved last-user record, the last server in the group is chosen by default.
			Game.pausedFlag = Game.serverNames[Game.serverGroup].length - 1;
		}
		// Keeps the index used in the label below within the server list when the loaded value is
		// too large.
		if (Game.pausedFlag >= Game.serverNames[Game.serverGroup].length)
			Game.pausedFlag = Game.serverNames[Game.serverGroup].length - 1;
		pickAccountButton = new Widget2(Strings.pickAccountText, 3, this);

		accountLabel = new Widget2(new StringBuffer(String.valueOf(Strings.accountText))
				.append("\n").append(Game.serverNames[Game.serverGroup][Game.pausedFlag])
				.toString(), 4, this);

		offsetX = (Game.serverNames[Game.serverGroup].length - 1) * 38;

		// accountLabel must already exist here because rebuildMenu rewrites its label.
		rebuildMenu();

		// A mode of 0 is replaced by the default mode.
		if (Renderer.currentMode == 0) {
			Renderer.currentMode = Renderer.defaultMode;
		}
	}
	
	public final void enter()
	  {
	    if (GameScreen.commandQueue != null) {
	      GameScreen.commandQueue.clear();
	    }

	    if (Game.background == null) {
	      Game.background = new SceneBackground();
	    }
	    Game.background.reset();

	    // Entering this menu drops the current game session and closes the connection.
	    GameScreen.session = null;
	    Connection2.getInstance().close();

	    this.selectedIndex = 0;
	    // Hover highlighting is shown only under key navigation; touch-only input leaves hover
	    // flags untouched.
	    if ((!(Game.touchScreen)) || 
	      (Game.isKeyNavigation())) {
	      for (int i = 0; i < this.items.size(); ++i) {
	        Widget2 button = (Widget2)this.items.get(i);
	        if (i == this.selectedIndex) {
	          button.hovered = true;
	        }
	        else {
	          button.hovered = false;
	        }
	      }
	    }

	    // The renderer is reset only when arriving from a screen other than the login or account
	    // forms, so switching among those keeps its state.
	    if ((Game.currentScreen != null) && (Game.currentScreen != Game.loginForm) && (Game.currentScreen != Game.accountForm)) {
	      Renderer.reset();
	    }

	    super.enter();
	  }
	
	public final void resetState() {
		Game.menuState = 2;
	}
	
	public final void autoLogin() {
		// A stored password record lets the login form open straight away with the text already in
		// its user and password fields.
		if (MathUtil.readRecord("MAIN_user_pass") != null) {
			Game.loginForm.prepare();
			Game.loginForm.open(true, (byte) 0, Game.loginForm.userField.getText(), Game.loginForm.passwordField.getText());
		} else {
			restoreSavedLogin(false);
			rebuildMenu();
		}
	}

	/**
	 * force opens the login form even without a saved record; reading a missing record then fails
	 * and the form opens with an empty name.
	 */
	public static void restoreSavedLogin(boolean force) {
		byte[] savedBytes;
		if ((savedBytes = MathUtil.readRecord("MAIN_frist_login")) != null || force) {

			NetStatus.state = -1;
			savedLogin = "";
			try {
				// the record holds the login name, optionally followed by the server index
				ByteArrayInputStream input = new ByteArrayInputStream(
						savedBytes);
				DataInputStream data;
				savedLogin = (data = new DataInputStream(input)).readUTF();

				// The server index byte is optional and is read only when bytes remain after the
				// name; otherwise the current index is kept.
				if (data.available() > 0) {
					Game.pausedFlag = data.readByte();
				}

			} catch (Exception ex) {
				// Any read error leaves an empty name rather than a partly read one.
				savedLogin = "";
			}

			Game.loginForm.open(true, (byte) 1, savedLogin, "");
		}
	}

	public final void onCommand(int command, int arg) {
		switch (command) {
		case 0:
			// Same steps as restoreSavedLogin(false), except that the form always opens, with an
			// empty name when no record exists.
			NetStatus.state = -1;
			savedLogin = "";
			byte[] savedBytes;
			if ((savedBytes = MathUtil.readRecord("MAIN_frist_login")) != null) {
				try {
					ByteArrayInputStream input = new ByteArrayInputStream(
							savedBytes);
					DataInputStream data;
					savedLogin = (data = new DataInputStream(input))
							.readUTF();
					if (data.available() > 0) {
						Game.pausedFlag = data.readByte();
					}
				} catch (Exception ex) {
					savedLogin = "";
				}
			}
			Game.loginForm.open(true, (byte) 1, savedLogin, "");
			break;
		case 1:
			Game.loginForm.prepare();
			break;
		case 2:
			Game.loginForm.open(true, (byte) 1, "", "");
			break;
		case 3:
			// Builds one entry per choice field, in field order, with "" for empty fields.
			String[] texts = new String[accounts.choiceFields.length];
			for (int slot = 0; slot < texts.length; slot++) {
				if (accounts.choiceFields[slot].getText().length() > 0) {
					texts[slot] = accounts.choiceFields[slot].getText();
				} else {
					texts[slot] = "";
				}
			}
			Network.getInstance().sendFields(texts);
			break;
		case 4:
			// With a single server there is nothing to pick; this return also skips
			// super.onCommand.
			if (Game.serverNames[Game.serverGroup].length == 1)
				return;

			// Replaces the whole menu with one command-5 button per server, with the slot as its
			// argument, spaced 76 apart on the row at screenHeight-60.
			items.clear();
			for (int slot = 0; slot < Game.serverNames[Game.serverGroup].length; slot++) {
				Widget2 button;
				(button = new Widget2(
						new StringBuffer(String.valueOf(Strings.accountText))
								.append("\n").append(Game.serverNames[Game.serverGroup][slot])
								.toString(), 5, slot, this)).setPlacement(
						Config2.halfWidth - offsetX + slot * 76,
						Config2.screenHeight - 60, null, button.label);
				button.wrapText();
				items.add(button);
			}
			break;
		case 5:
			// Stores the picked slot, then rebuilds the normal layout in place of the server row.
			Game.pausedFlag = arg;
			rebuildMenu();
			break;
		default:
		}
		// Runs after every case except the early return in case 4.
		super.onCommand(command, arg);
	}

	private void rebuildMenu() {
		items.clear();

		// Both indices are brought into range before the labels below use them: an out-of-range
		// group falls back to 0, and an out-of-range server falls back to the group's last entry.
		if (Game.serverGroup > Game.serverNames.length - 1) {
			Game.serverGroup = 0;
		}
		if (Game.pausedFlag > Game.serverNames[Game.serverGroup].length - 1) {
			Game.pausedFlag = Game.serverNames[Game.serverGroup].length - 1;
		}

		// Two-row layout: info and login at halfWidth-38, register and account at halfWidth+38,
		// with rows at screenHeight-98 and screenHeight-46.
		if (Cursor.lastUser.length() > 0) {
			infoLabel.label = new StringBuffer(String.valueOf(Strings.infoText))
					.append("\n ").append(Cursor.lastUser).toString();
			infoLabel.setPlacement(Config2.halfWidth - 38,
					Config2.screenHeight - 98, null, infoLabel.label);
			infoLabel.wrapText();
			items.add(infoLabel);

			registerButton = new Widget2(Strings.registerText, 2, 0, this);
			registerButton.setPlacement(Config2.halfWidth + 38,
					Config2.screenHeight - 98, null, registerButton.label);
			registerButton.wrapText();
			items.add(registerButton);

			loginButton = new Widget2(Strings.loginText, 1, 0, this);
			loginButton.setPlacement(Config2.halfWidth - 38,
					Config2.screenHeight - 46, null, loginButton.label);
			loginButton.wrapText();
			items.add(loginButton);

			accountLabel.label = new StringBuffer(String.valueOf(Strings.accountText))
					.append("\n").append(Game.serverNames[Game.serverGroup][Game.pausedFlag])
					.toString();
			accountLabel.setPlacement(Config2.halfWidth + 38,
					Config2.screenHeight - 46, null, accountLabel.label);
			accountLabel.wrapText();
			items.add(accountLabel);
		} else {
			// Single row at screenHeight-60: register at -76, login at the centre and account at
			// +76 from halfWidth.
			registerButton = new Widget2(Strings.registerText, 2, 0, this);
			registerButton.setPlacement(Config2.halfWidth - 76,
					Config2.screenHeight - 60, null, registerButton.label);
			registerButton.wrapText();
			items.add(registerButton);

			loginButton = new Widget2(Strings.loginText, 1, 0, this);
			loginButton.setPlacement(Config2.halfWidth, Config2.screenHeight - 60,
					null, loginButton.label);
			loginButton.wrapText();
			items.add(loginButton);

			accountLabel.label = new StringBuffer(String.valueOf(Strings.accountText))
					.append("\n").append(Game.serverNames[Game.serverGroup][Game.pausedFlag])
					.toString();
			accountLabel.setPlacement(Config2.halfWidth + 76,
					Config2.screenHeight - 60, null, accountLabel.label);
			accountLabel.wrapText();
			items.add(accountLabel);
		}

		// Each rebuild puts the selection back on the first item.
		selectedIndex = 0;
		if ((!(Game.touchScreen)) || 
		      (Game.isKeyNavigation()))
		  for (int i = 0; i < items.size(); ++i) {
		    Widget2 button = (Widget2)items.get(i);
		    if (i == selectedIndex) {
		      button.hovered = true;
		    }
		    else {
		      button.hovered = false;
		    }
		  }
	}

	public final void paint(GameGraphics g) {
		// Background layers go first and super.paint goes last, so the widgets sit between them.
		if (Game.background != null) {
			Game.background.paintBackLayer(g);
			Game.background.paintMiddleLayer(g);
			Game.background.paintFrontLayer(g);
		}
		Renderer.paintBackground(g);
		Renderer.paintTitle(g, Config2.halfWidth);
		Game.paintOverlay(g);
		
		for (int index = 0; index < items.size(); index++) {
			Widget2 button;
			(button = (Widget2) items.get(index)).render(
					g, button.posX, button.posY);
		}

		super.paint(g);
	}

	public final void prepareFrame() {
		Renderer.setMode(Renderer.defaultMode);
		Renderer.apply();
	}

	public final void update() {
		int count = items.size();
		if ((!(Game.touchScreen)) || (Game.isKeyNavigation()))
		      if (count > 0) {
		        int prevSelector = this.selectedIndex;
		        // Key 0 moves to the previous item and key 2 to the next; releasing the key makes
		        // one press move one step.
		        if (Game.isKeyDown(0)) {
		          --this.selectedIndex;
		          Game.releaseKey(0);
		        }
		        else if (Game.isKeyDown(2)) {
		          ++this.selectedIndex;
		          Game.clearKey(6);
		          Game.releaseKey(2);
		        }

		        // The index is bounded with count-1 as its upper limit.
		        this.selectedIndex = PacketHandler2.clampIndex(this.selectedIndex, count - 1, false);

		        // Hover flags are rewritten only when the selection actually changed.
		        if ((prevSelector != this.selectedIndex) && ((!(Game.touchScreen)) || 
		          (Game.isKeyNavigation()))) {
		          for (int i = 0; i < count; ++i) {
		            Widget2 button = (Widget2)this.items.get(i);
		            if (i == this.selectedIndex) {
		              button.hovered = true;
		            }
		            else {
		              button.hovered = false;
		            }
		          }
		        }
		      }
		// Key 5 activates the selected item even on touch screens; the size check guards an index
		// left over from a larger list.
		if (Game.keyPressed[5]) {
			Game.clearKey(5);
			if (items != null && selectedIndex < items.size()) {
				((Widget2) items.get(selectedIndex))
						.activate();
			}
		}
		super.update();

		// Soft keys are refreshed after the base update has run.
		updateSoftKeys();
	}

	public final void handlePointer() {

		for (int index = 0; index < items.size(); index++) {
			Widget2 button;
			(button = (Widget2) items.get(index)).updateHover();
		}

		super.handlePointer();
	}
	
	/**
	 * Drops the static references so a later run starts without them.
	 */
	public static void clears() {
		savedLogin = null;
		accounts = null;
		pickAccountButton = null;
	}

	static {
		// The class registers itself with Static, then cinitclone sets the initial static value;
		// clears and cinitclone can later restore that state.
		Static.regClass(21);
		cinitclone();
	}
	
	public static void cinitclone() {
		savedLogin = "";
	}
}
