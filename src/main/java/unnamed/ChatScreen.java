/*
 * Runs a chat input screen that is created once and then reused. The constructor places a Config
 * text field near the bottom of the screen. tick, draw and onDestroy each pass the call to that
 * field and to the base class. Action 0 clears the text and ends editing. Action 1 sends non-empty
 * text and then clears it. The static editing flag is shared, flipped by toggleEdit and reset by
 * clears and the static initializer.
 */
package unnamed;

public final class ChatScreen extends PacketHandlerBase {
   public static boolean editing = false;
   public Config inputField = new Config();
   private static ChatScreen instance;

   protected ChatScreen() {
      this.inputField.enabled = false;
      this.inputField.setActive(true);
      ChatScreen screen;
      (screen = this).inputField.posY = ScreenSize.screenHeight - Widget.defaultHeight - this.inputField.height - 5;
      screen.inputField.width = ScreenSize.screenWidth - 20;
      this.inputField.posX = (ScreenSize.screenWidth - this.inputField.width) / 2;
      this.inputField.setLineHeight(70);
      this.inputField.setHint(Strings.sendText);
      if(!MainGameCanvas.hasPointer) {
         // Without a pointer, these buttons carry action ids 0 and 1, which onAction handles as
         // close and send.
         this.okButton = new Widget(Strings.closeText, 0);
         this.cancelButton = new Widget(Strings.sendText, 1);
         this.buttonList = this.inputField.createButtons();
      }

   }

   public static ChatScreen getInstance() {
      // clears() sets instance to null, so the next call builds a new screen.
      return instance == null?(instance = new ChatScreen()):instance;
   }

   public final void setMaxLength(int maxLength) {
      this.inputField.setMaxLength(maxLength);
   }

   public final void tick() {
      this.inputField.tick();
      super.tick();
   }

   public final void draw(GameGraphics graphics) {
      super.draw(graphics);
      this.inputField.draw(graphics);
   }

   public final void onDestroy() {
      this.inputField.dispose();
      super.onDestroy();
   }

   public final void toggleEdit() {
      // The assignment flips the flag, and startEditing runs only when it has just become true.
      if(editing = !editing) {
         this.inputField.startEditing();
      }

   }

   public final void onAction(int action, int value) {
      switch(action) {
      case 0:
         MainGameCanvas.resetInputState();
         this.inputField.setText("");
         editing = false;
         if(!MainGameCanvas.hasPointer) {
            this.inputField.setActive(true);
         }

         return;
      case 1:
         this.submit();
      // Case 1 falls through into an empty default.
      default:
      }
   }

   public final void submit() {
      if(this.inputField.getText().length() > 0) {
         // The same text is also stored as GameScreen's pendingChat before it is sent.
         GameScreen.instance.pendingChat = this.inputField.getText();
         NetworkSender.getInstance().sendMessage(this.inputField.getText());
         this.inputField.setText("");
      }

      if(MainGameCanvas.hasPointer) {
         editing = false;
      }

   }

   public static void clears() {
      instance = null;
      editing = false;
   }

   public static void cinitclone() {
      editing = false;
   }

   static {
      Static.regClass(22);
      cinitclone();
   }
}
