/*
 * Builds the login menu from stored records and the per-server account name table in
 * MainGameCanvas, then turns button presses into login calls. The constructor restores the last
 * user and slot, keeps the slot in range and calls layoutButtons to fill the button list.
 * handleInput moves a key-driven selection over that list and activates the selected button, whose
 * action id reaches onAction. Ids 1, 2 and 5 are laid out by layoutButtons, 4 is the account
 * button and 3 sends server list names. Action 4 swaps the list for one option per account, and
 * action 5 records the chosen slot and rebuilds the normal buttons. selectedSlot and serverMode
 * are static state shared with MainGameCanvas.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class MainMenuScreen extends BaseScreen {
   public static Dialog serverList;
   public static Widget titleLabel;
   private ObjectList buttons = new ObjectList();
   /**
    * Set by autoLogin from the "MAIN_frist_login" record. The static initializer resets it to "",
    * and clears() sets it to null.
    */
   private static String firstLoginName = "";
   private int selectedIndex = 0;
   /**
    * Offset that centres the account options, whose x positions are 76 apart. For example, 3 names
    * give (3 - 1) * 38 = 76, so the options sit at halfWidth - 76, halfWidth and halfWidth + 76.
    */
   private int listOffset = 0;
   public Widget lastUserButton = new Widget(Strings.lastUserText, 0, 0, this);
   private Widget quickPlayButton;
   private Widget loginButton;
   private Widget accountButton;

   public MainMenuScreen() {
      // Cleared first so layoutButtons shows the single row unless loadLastUser restores a name.
      DataSaver.lastUser = "";
      byte[] record = RandomUtil.readRecord("MAIN_user_last");
      if(record != null) {
         DataSaver.loadLastUser();
      } else {
         // With no stored last user, the last account slot is selected.
         MainGameCanvas.selectedSlot = MainGameCanvas.accountNames[MainGameCanvas.serverMode].length - 1;
      }

      // Keeps a restored slot inside the name array for the current server mode.
      if(MainGameCanvas.selectedSlot >= MainGameCanvas.accountNames[MainGameCanvas.serverMode].length) {
         MainGameCanvas.selectedSlot = MainGameCanvas.accountNames[MainGameCanvas.serverMode].length - 1;
      }

      titleLabel = new Widget(Strings.titleText, 3, this);
      this.accountButton = new Widget(Strings.accountText + "\n" + MainGameCanvas.accountNames[MainGameCanvas.serverMode][MainGameCanvas.selectedSlot], 4, this);
      this.listOffset = (MainGameCanvas.accountNames[MainGameCanvas.serverMode].length - 1) * 38;
      this.layoutButtons();
      if(PacketSender.pendingState == 0) {
         // A pending state of 0 is replaced by the default state.
         PacketSender.pendingState = PacketSender.defaultState;
      }

   }

   public final void open() {
      if(GameScreen.activePanel != null) {
         GameScreen.activePanel.reset();
      }

      if(MainGameCanvas.overlay == null) {
         MainGameCanvas.overlay = new Overlay();
      }

      MainGameCanvas.overlay.clear();
      GameScreen.instance = null;
      AccountService.getInstance().reset();
      this.selectedIndex = 0;
      // Highlighting applies only in key mode (no pointer, or busy), and the first button starts
      // hovered.
      if(!MainGameCanvas.hasPointer || MainGameCanvas.isBusy()) {
         for(int index = 0; index < this.buttons.size(); ++index) {
            Widget button = (Widget)this.buttons.get(index);
            if(index == this.selectedIndex) {
               button.hovered = true;
            } else {
               button.hovered = false;
            }
         }
      }

      // Pending packets are flushed unless the current scene is guildData or tradeData.
      if(MainGameCanvas.currentScene != null && MainGameCanvas.currentScene != MainGameCanvas.guildData && MainGameCanvas.currentScene != MainGameCanvas.tradeData) {
         PacketSender.flush();
      }

      super.open();
   }

   public final void resetMode() {
      MainGameCanvas.scrollY = 2;
   }

   public final void onLogin() {
      // If a saved password record exists, guildData logs in with its own user and password field
      // text and mode byte 0. Otherwise autoLogin(false) logs in only if a first-login record
      // exists, and the buttons are rebuilt.
      if(RandomUtil.readRecord("MAIN_user_pass") != null) {
         MainGameCanvas.guildData.open();
         MainGameCanvas.guildData.login(true, (byte)0, MainGameCanvas.guildData.userField.getText(), MainGameCanvas.guildData.passField.getText());
      } else {
         autoLogin(false);
         this.layoutButtons();
      }

   }

   public static void autoLogin(boolean force) {
      byte[] record;
      if((record = RandomUtil.readRecord("MAIN_frist_login")) != null || force) {
         // Runs when the record exists or force is true.
         LoginState.step = -1;
         firstLoginName = "";

         // Without a stored record the stream cannot be read and the name stays empty.
         try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
            DataInputStream dataStream;
            firstLoginName = (dataStream = new DataInputStream(byteStream)).readUTF();
            // An optional trailing byte after the name holds the account slot.
            if(dataStream.available() > 0) {
               MainGameCanvas.selectedSlot = dataStream.readByte();
            }
         } catch (Exception e) {
            // Any read failure leaves the name empty, and login still follows.
            firstLoginName = "";
         }

         // Logs in with mode byte 1 and an empty password.
         MainGameCanvas.guildData.login(true, (byte)1, firstLoginName, "");
      }

   }

   public final void onAction(int action, int value) {
   switch(action) {
   case 0:
	  autoLogin(true);
      break;
   case 1:
      MainGameCanvas.guildData.open();
      break;
   case 2:
      MainGameCanvas.guildData.login(true, (byte)1, "", "");
      break;
   case 3:
	   // Builds one entry per server list input and passes an empty string for any blank field.
	   String[] names = new String[serverList.inputs.length];

      for(int index = 0; index < names.length; ++index) {
         if(serverList.inputs[index].getText().length() > 0) {
            names[index] = serverList.inputs[index].getText();
         } else {
            names[index] = "";
         }
      }

      NetworkSender.getInstance().sendNames(names);
      break;
   case 4:
      // With only one account there is nothing to choose. This return also skips super.onAction,
      // which every other case reaches.
      if(MainGameCanvas.accountNames[MainGameCanvas.serverMode].length == 1) {
         return;
      }

      // Replaces the menu buttons with one option per account name. Each option carries action 5
      // and its index as the value, spaced 76 pixels apart on a row 60 pixels above the bottom.
      this.buttons.clear();

      for(int index = 0; index < MainGameCanvas.accountNames[MainGameCanvas.serverMode].length; ++index) {
         Widget option;
         (option = new Widget(Strings.accountText + "\n" + MainGameCanvas.accountNames[MainGameCanvas.serverMode][index], 5, index, this)).setBounds(ScreenSize.halfWidth - this.listOffset + index * 76, ScreenSize.screenHeight - 60, null, option.label);
         option.wrapText();
         this.buttons.add(option);
      }
      break;
   case 5:
      // The value is the option's index, and layoutButtons restores the normal buttons with that
      // account shown.
      MainGameCanvas.selectedSlot = value;
      this.layoutButtons();
      break;
   default:
      break;
   }

      super.onAction(action, value);
   }

   private void layoutButtons() {
      this.buttons.clear();
      // Falls back to server mode 0 when the mode is outside the table, then caps the slot at the
      // last name for that mode.
      if(MainGameCanvas.serverMode > MainGameCanvas.accountNames.length - 1) {
         MainGameCanvas.serverMode = 0;
      }

      if(MainGameCanvas.selectedSlot > MainGameCanvas.accountNames[MainGameCanvas.serverMode].length - 1) {
         MainGameCanvas.selectedSlot = MainGameCanvas.accountNames[MainGameCanvas.serverMode].length - 1;
      }

      // With a remembered user the buttons form a two-by-two grid, otherwise a single row.
      if(DataSaver.lastUser.length() > 0) {
         this.lastUserButton.label = Strings.lastUserText + "\n " + DataSaver.lastUser;
         // Grid columns sit at halfWidth - 38 and + 38, on rows 98 and 46 pixels above the bottom.
         this.lastUserButton.setBounds(ScreenSize.halfWidth - 38, ScreenSize.screenHeight - 98, null, this.lastUserButton.label);
         this.lastUserButton.wrapText();
         this.buttons.add(this.lastUserButton);
         this.quickPlayButton = new Widget(Strings.quickPlayText, 2, 0, this);
         this.quickPlayButton.setBounds(ScreenSize.halfWidth + 38, ScreenSize.screenHeight - 98, null, this.quickPlayButton.label);
         this.quickPlayButton.wrapText();
         this.buttons.add(this.quickPlayButton);
         this.loginButton = new Widget(Strings.loginText, 1, 0, this);
         this.loginButton.setBounds(ScreenSize.halfWidth - 38, ScreenSize.screenHeight - 46, null, this.loginButton.label);
         this.loginButton.wrapText();
         this.buttons.add(this.loginButton);
         this.accountButton.label = Strings.accountText + "\n" + MainGameCanvas.accountNames[MainGameCanvas.serverMode][MainGameCanvas.selectedSlot];
         this.accountButton.setBounds(ScreenSize.halfWidth + 38, ScreenSize.screenHeight - 46, null, this.accountButton.label);
         this.accountButton.wrapText();
         this.buttons.add(this.accountButton);
      } else {
         this.quickPlayButton = new Widget(Strings.quickPlayText, 2, 0, this);
         // The single row places its buttons at halfWidth - 76, halfWidth and halfWidth + 76, 60
         // pixels above the bottom.
         this.quickPlayButton.setBounds(ScreenSize.halfWidth - 76, ScreenSize.screenHeight - 60, null, this.quickPlayButton.label);
         this.quickPlayButton.wrapText();
         this.buttons.add(this.quickPlayButton);
         this.loginButton = new Widget(Strings.loginText, 1, 0, this);
         this.loginButton.setBounds(ScreenSize.halfWidth, ScreenSize.screenHeight - 60, null, this.loginButton.label);
         this.loginButton.wrapText();
         this.buttons.add(this.loginButton);
         this.accountButton.label = Strings.accountText + "\n" + MainGameCanvas.accountNames[MainGameCanvas.serverMode][MainGameCanvas.selectedSlot];
         this.accountButton.setBounds(ScreenSize.halfWidth + 76, ScreenSize.screenHeight - 60, null, this.accountButton.label);
         this.accountButton.wrapText();
         this.buttons.add(this.accountButton);
      }

      // Each rebuild moves the selection back to the first button.
      this.selectedIndex = 0;
      if(!MainGameCanvas.hasPointer || MainGameCanvas.isBusy()) {
         for(int index = 0; index < this.buttons.size(); ++index) {
            Widget button = (Widget)this.buttons.get(index);
            if(index == this.selectedIndex) {
               button.hovered = true;
            } else {
               button.hovered = false;
            }
         }
      }

   }

   public final void paint(GameGraphics graphics) {
      if(MainGameCanvas.overlay != null) {
         // The overlay draws back, effects and front layers, then the background, the shared
         // canvas layer and the buttons go on top.
         MainGameCanvas.overlay.drawBack(graphics);
         MainGameCanvas.overlay.drawEffects(graphics);
         MainGameCanvas.overlay.drawFront(graphics);
      }

      PacketSender.drawBackground(graphics);
      PacketSender.drawCentered(graphics, ScreenSize.halfWidth);
      MainGameCanvas.paintCommon(graphics);

      for(int index = 0; index < this.buttons.size(); ++index) {
         Widget button;
         (button = (Widget)this.buttons.get(index)).draw(graphics, button.posX, button.posY);
      }

      super.paint(graphics);
   }

   public final void tick() {
      PacketSender.setState(PacketSender.defaultState);
      PacketSender.update();
   }

   public final void handleInput() {
	   int count = this.buttons.size();
      // Key groups 0 and 2 move the selection, key 5 activates the selected button.
      if((!MainGameCanvas.hasPointer || MainGameCanvas.isBusy()) && count > 0) {
         int state = this.selectedIndex;
         if(MainGameCanvas.checkKeyGroup(0)) {
            --this.selectedIndex;
            MainGameCanvas.clearKeyGroup(0);
         } else if(MainGameCanvas.checkKeyGroup(2)) {
            ++this.selectedIndex;
            MainGameCanvas.clearKeyFlagB(6);
            MainGameCanvas.clearKeyGroup(2);
         }

         // clamp bounds the new index against the last button, count - 1.
         this.selectedIndex = PacketHandlerBase.clamp(this.selectedIndex, count - 1, false);
         // Hover flags are rewritten only when the selection actually moved.
         if(state != this.selectedIndex && (!MainGameCanvas.hasPointer || MainGameCanvas.isBusy())) {
            for(int index = 0; index < count; ++index) {
               Widget button = (Widget)this.buttons.get(index);
               if(index == this.selectedIndex) {
                  button.hovered = true;
               } else {
                  button.hovered = false;
               }
            }
         }
      }

      if(MainGameCanvas.keyHeldFlags[5]) {
         // The flag is cleared before activation, so one press triggers a single action.
         MainGameCanvas.clearKeyFlagB(5);
         // The bounds check stops activation when the selection points past a list that has since
         // shrunk.
         if(this.buttons != null && this.selectedIndex < this.buttons.size()) {
            ((Widget)this.buttons.get(this.selectedIndex)).activate();
         }
      }

      super.handleInput();
      // postUpdate runs after the base class has handled input.
      this.postUpdate();
   }

   public final void onDestroy() {
      // updateHover is called on each button before base teardown.
      for(int index = 0; index < this.buttons.size(); ++index) {
         Widget button;
         (button = (Widget)this.buttons.get(index)).updateHover();
      }

      super.onDestroy();
   }

   public static void clears() {
      // Releases the static references. The static initializer, through cinitclone, sets
      // firstLoginName back to "".
      firstLoginName = null;
      serverList = null;
      titleLabel = null;
   }

   public static void cinitclone() {
      firstLoginName = "";
   }

   static {
      Static.regClass(21);
      cinitclone();
   }
}
