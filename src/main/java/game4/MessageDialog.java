/*
 * Runs a text-entry dialog in one of two modes, chosen by multiField. showMessage wraps a message
 * above a single inputField. showChoices builds one labelled field per prompt, adds an optional
 * wrapped note, and attaches a ScrollPhysics when the content is taller than the screen allows.
 * paint, typeKey, update, handleNavigation and handleInput each branch on multiField, so one of
 * the show methods must set up the geometry and fields first. onButton closes the dialog on action
 * -1; on action 0 it sends every field's text with the stored action code through ActionSender,
 * then clears the screens.
 */
package game4;

public final class MessageDialog
  extends Component
{
  /**
   * Static and replaced by each constructor; showChoices uses it as the submit button when none is
   * passed. Its action is 0.
   */
  private static Widget cancelButton;
  private boolean multiField;
  private boolean dismissed;
  private ScrollPhysics scrollBar;
  /**
   * Set to defaultHeight + 5 only in touch mode and otherwise left at 0, so without touch input
   * the height formulas add nothing for the button row.
   */
  private static int buttonRowHeight = 0;
  /**
   * Vertical gap used in the height and field placement; it is 15 once any instance exists and 0
   * after clears or cinitclone.
   */
  private static int spacing = 0;
  public Settings[] inputFields;
  public Settings inputField;
  private Widget okButton;
  private String title;
  /**
   * Code sent with the collected texts when action 0 fires.
   */
  private short action;
  /**
   * Wrapped lines of the note passed to showChoices, drawn below the last field; null when there
   * is no note.
   */
  private String[] lines;
  private Assets font;
  
  public MessageDialog()
  {
    this.multiField = false;
    
    this.dismissed = false;
    this.font = Assets.defaultFont;
    // Action -1, which onButton treats as closing the dialog.
    this.okButton = new Widget(Strings.closeLabel, -1);
    cancelButton = new Widget(Strings.confirmLabel, 0);
    spacing = 15;
    if (MainCanvas.touchMode) {
      buttonRowHeight = Widget.defaultHeight + 5;
    }
  }
  
  public final void onButton(int action, int arg)
  {
    String[] texts;
    switch (action) {
    // Closes whichever screen slot holds the dialog, currentScreen if it is set and overlayScreen
    // otherwise.
    case -1: 
    	if(MainCanvas.currentScreen != null)
    		MainCanvas.currentScreen = null;
    	else	MainCanvas.overlayScreen = null;
    	break;
    // Collects every field's text in order, or the single field's text. In single mode with no
    // inputField it returns before super.onButton runs.
    case 0: 
      if (this.multiField) {
        texts = new String[this.inputFields.length];
        for (int i = 0; i < this.inputFields.length; i++) {
          texts[i] = this.inputFields[i].getText();
        }
      } else {
        if (this.inputField == null) {
          return;
        }
        texts = new String[1];
        texts[0] = this.inputField.getText();
      }
      ActionSender.getInstance().sendChoices(this.action, texts);
      MainCanvas.clearScreens();
      MainCanvas.showNotice(Strings.sentNotice, true);
      
      break;
    }
    // Actions other than -1 and 0 reach the base Component as well.
    super.onButton(action, arg);
  }
  
  /**
   * Resets any scrolling and multi-field state, then sizes the dialog: width is screen - 30 capped
   * at 200, and the message is wrapped to width - 20. With 3 lines, a field height of 20,
   * tickLimit 20 and no touch input, height is 45 + 10 + 20 + 20 + 0 + 15 = 110.
   */
  public final void showMessage(String message, Widget button, boolean altMode, String title)
  {
    this.scrollBar = null;
    this.multiField = false;
    this.dismissed = false;
    this.primaryButton = null;
    this.focusedWidget = null;
    this.secondaryButton = null;
    if (button == null) MainCanvas.currentScreen = null;
    this.width = (Screen.width - 30);
    if(this.width > 200) this.width = 200;
    this.labels = this.font.wrap(message, this.width - 20);
    this.title = title;
    this.height = (15 * this.labels.length + 10 + Settings.fieldHeight() + MainCanvas.tickLimit);
    
    if (MainCanvas.touchMode) {
      this.height += buttonRowHeight + spacing;
     
    } else {
      this.height += buttonRowHeight + spacing;
    }
    this.left = (Screen.centerX - this.width / 2);
    // Puts the dialog's bottom 15 pixels below the line two soft-key heights up from the bottom of
    // the screen.
    this.top = (Screen.height - (MainCanvas.tickLimit << 1) - this.height + 15);
    
    if (MainCanvas.touchMode) {
      // The field sits directly above the button row, fieldHeight + 8 above it.
      this.inputField = new Settings(this.left + 10, this.top + this.height - buttonRowHeight - (Settings.fieldHeight() + 8), this.width - 20);
    } else {
      this.inputField = new Settings(this.left + 10, this.top + this.height - buttonRowHeight - (Settings.fieldHeight() + 8), this.width - 20);
      
    }
    this.inputField.setMaxLength(100);
    // altMode switches the field to mode 1 before it is cleared.
    if (altMode) {
      this.inputField.setMode(1);
    }
    this.inputField.setText("");
    // In touch mode the passed button is centred at the bottom as the primary button, okButton
    // becomes a close icon at the top right, and the message doubles as the field's prompt.
    // Without touch input okButton is primary, the passed button is secondary, and the field takes
    // focus.
    if (MainCanvas.touchMode) {
      button.setLayout(this.left + this.width / 2, this.top + this.height - Widget.defaultHeight / 2 - 5, null, button.label);
      
      this.okButton.setLayout(this.left + this.width - 13, this.top + 13, ActionMenu2.sheetA, "");this.focusedWidget = this.okButton;
      this.primaryButton = button;this.inputField.prompt = message;
      if (MainCanvas.useTouchLayout()) {
        this.inputField.setActive(true);
      }
      this.focusOwner = this.focusedWidget;
      this.defaultButton = this.primaryButton;
    } else {
      this.secondaryButton = button;
      this.primaryButton = this.okButton;
      this.inputField.setActive(true);
      this.focusedWidget = this.inputField.widget;
    }
  }
  
  /**
   * Each prompt reserves fieldHeight + 18 pixels, plus a fixed 6, tickLimit and the button row. A
   * non-empty note adds lineHeight for each line after wrapping to width - 10, where width is
   * capped at 160.
   */
  public final void showChoices(String[] prompts, String title, short action, Widget button, String note) {
    if (button == null) {
      button = cancelButton;
    }
    this.scrollBar = null;
    this.lines = null;
    this.action = action;
    this.multiField = true;
    this.dismissed = false;
    this.primaryButton = null;
    this.focusedWidget = null;
    this.secondaryButton = null;
    this.width = (Screen.width - 30);
    if (this.width > 160) {
      this.width = 160;
    }
    this.inputFields = new Settings[prompts.length];
    this.labels = prompts;
    this.title = title;
    if (MainCanvas.touchMode) {
      this.height = ((Settings.fieldHeight() + 18) * this.labels.length + 6 + MainCanvas.tickLimit);
      
    } else {
      this.height = ((Settings.fieldHeight() + 18) * this.labels.length + 6 + MainCanvas.tickLimit);
    }
    if (MainCanvas.touchMode) {
      this.height += buttonRowHeight + spacing;

    } else {
      this.height += buttonRowHeight + spacing;
    }
    if ((note != null) && (note.length() > 0))
    {
      this.lines = Assets.wrapFont.wrap(note, this.width - 10);
      this.height += MainCanvas.lineHeight * this.lines.length;
    }
    // When the content is too tall, i keeps the full height and the dialog is clamped to the
    // screen minus one soft-key height (touch) or two (keys). The excess becomes the scroll range:
    // a 300 content height on a 240 screen with tickLimit 20 and keys gives height 200 and range
    // 100.
    int i = 0;
    if (MainCanvas.touchMode) {
      if (this.height > Screen.height - MainCanvas.tickLimit) {
        i = this.height;
        this.height = (Screen.height - MainCanvas.tickLimit);
      }
    } else if (this.height > Screen.height - (MainCanvas.tickLimit << 1)) {
      i = this.height;
      this.height = (Screen.height - (MainCanvas.tickLimit << 1));
    }
    this.left = (Screen.centerX - this.width / 2);
    this.top = (Screen.height - (MainCanvas.tickLimit << 1) - this.height + 15);
    
    // A clamped dialog in touch mode is moved down by one tickLimit compared with the normal
    // placement.
    if (i > 0)
    {
      if (MainCanvas.touchMode) {
        this.top = (Screen.height - MainCanvas.tickLimit - this.height + 15);
      } else {
        this.top = (Screen.height - (MainCanvas.tickLimit << 1) - this.height + 15);
      }
      this.scrollBar = new ScrollPhysics(this.left, this.top, this.width, this.height, 0, 0, i - this.height, true);
      
    }
    
    // Field j's y is worked out without scrolling; paint translates by the scroll offset and
    // handleInput passes the offset, so hit tests line up with the drawn fields.
    for (int j = 0; j < this.inputFields.length; j++)
    {
      if (MainCanvas.touchMode) {
        this.inputFields[j] = new Settings(this.left + 10, this.top + 8 + (Settings.fieldHeight() + 18) * j + spacing + MainCanvas.tickLimit, this.width - 20);
        
      } else {
        this.inputFields[j] = new Settings(this.left + 10, this.top + 8 + (Settings.fieldHeight() + 18) * j + spacing + MainCanvas.tickLimit, this.width - 20);
       
      }
      this.inputFields[j].setText("");
    }
    // In touch mode the first field is activated, and the focus owner and default button are set,
    // only when useTouchLayout is true.
    if (MainCanvas.touchMode) {
      this.okButton.setLayout(this.left + this.width - 13, this.top + 13, ActionMenu2.sheetA, "");this.focusedWidget = this.okButton;
      button.setLayout(this.left + this.width / 2, this.top + this.height - Widget.defaultHeight / 2 - 3, null, button.label);
      
      this.primaryButton = button;
      if (MainCanvas.useTouchLayout()) {
        this.inputFields[0].setActive(true);
        this.focusOwner = this.focusedWidget;
        this.defaultButton = this.primaryButton;
      }
    } else {
      this.secondaryButton = button;
      this.primaryButton = this.okButton;
    }
    // Without touch input the first field starts active and focused, so prompts must not be empty.
    if (!MainCanvas.touchMode) {
      this.inputFields[0].setActive(true);
      this.focusedWidget = this.inputFields[0].widget;
    }
  }
  
  /**
   * Copies texts into the fields in order. Extra texts are ignored, and fields without a matching
   * text keep their content. Nothing happens while inputFields is null.
   */
  public final void setChoiceTexts(String[] texts) {
    if (this.inputFields != null)
    {
      for (int i = 0; i < this.inputFields.length; i++) {
        if (i < texts.length) {
          this.inputFields[i].setText(texts[i]);
        }
      }
      return;
    }
  }
  
  /**
   * Draws the frame and title bar. i is the top of the content, spacing + tickLimit below the
   * dialog top.
   */
  public final void paint(ScreenGraphics g) {
    
    MainCanvas.clipScreen(g);
    
    Draw.frame(g, this.left, this.top, this.width, this.height, (byte)2, 4);
    g.setColor(-805042);
    g.fillRoundRect(this.left + 15, this.top + 5, this.width - 25, 16, 4, 4);
    Assets.titleFont.drawString(g, this.title, this.left + this.width / 2, this.top + 7, 2);
    
    int i = this.top + spacing + MainCanvas.tickLimit;
    // A scrolling dialog clips to its body and shifts the content up by the current offset.
    if (this.scrollBar != null) {
      if (MainCanvas.touchMode) {
        g.setClip(this.left, i - MainCanvas.tickLimit / 2, this.width, this.height - (MainCanvas.tickLimit << 1) - MainCanvas.tickLimit / 2);
        
      } else {
        g.setClip(this.left, i - MainCanvas.tickLimit / 2, this.width, this.height - MainCanvas.tickLimit - MainCanvas.tickLimit / 2);
        
      }
      g.translate(0, -this.scrollBar.offset);
    }
    int k;
    if (this.multiField) {
      for (int j = 0; j < this.inputFields.length; j++)
      {
        // Each label is centred on the screen 5 pixels above its row, and the rows are fieldHeight
        // + 18 apart.
        this.font.drawString(g, this.labels[j], Screen.width / 2, i - 5 + j * (Settings.fieldHeight() + 18), 2);
        
        this.inputFields[j].drawField(g);
      }
      if (this.lines != null) {
        // The note starts on the row that would follow the last field.
        k = i - 5 + this.inputFields.length * (Settings.fieldHeight() + 18);
        for (int j = 0; j < this.lines.length; j++) {
          Assets.bodyFont.drawString(g, this.lines[j], this.left + 5, k + j * MainCanvas.lineHeight, 0);
        }
      }
    } else {
      for (int j = 0; j < this.labels.length; j++) {
        this.font.drawString(g, this.labels[j], Screen.width / 2, i + j * 15 - 5, 2);
      }
      this.inputField.draw(g);
    }
    if (this.scrollBar != null) {
      MainCanvas.clipScreen(g);
    }
    super.drawChildren(g);
  }
  
  /**
   * In multi-field mode the key goes to the first active field, and it is dropped when no field is
   * active.
   */
  public final void typeKey(int key) {
    if (this.multiField) {
      for (int i = 0; i < this.inputFields.length; i++) {
        if (this.inputFields[i].isActive()) {
          this.inputFields[i].handleKey(key);
          return;
        }
      }
    } else {
    	this.inputField.handleKey(key);
    }
  }
  
  /**
   * Navigation and touch are handled before the fields tick. Without touch input the single
   * field's widget is focused again each update.
   */
  public final void update() {
    
    handleNavigation();
    handleInput();
    
    if (this.multiField) {
      if (this.scrollBar != null) {
        this.scrollBar.applyMomentum();
      }
      for (int i = 0; i < this.inputFields.length; i++) {
        this.inputFields[i].tick();
      }
    } else if (this.inputField != null) {
      this.inputField.tick();
      if ((!MainCanvas.touchMode) && (this.focusedWidget != this.inputField.widget)) {
        this.focusedWidget = this.inputField.widget;
      }
    }
    super.update();
  }
  
  /**
   * Key 8 moves the active field forward, wrapping to the first, and key 2 moves it back, wrapping
   * to the last. The scroll moves so the new field sits a quarter of the height down: field 2 with
   * fieldHeight 20 and height 200 gives 76 - 50 = 26. The held flag is then released so one press
   * moves only one field.
   */
  public final void handleNavigation() {
    int i;
    if (this.multiField) {
      if (MainCanvas.keyHeldFlags[8]) {
        for (i = 0; i < this.inputFields.length; i++) {
          if (this.inputFields[i].isActive())
          {
            this.inputFields[i].setActive(false);
            if (i < this.inputFields.length - 1) {
              this.inputFields[(i + 1)].setActive(true);
              if (!MainCanvas.touchMode) {
                this.focusedWidget = this.inputFields[(i + 1)].widget;
              }
              if (this.scrollBar != null) {
                this.scrollBar.setPosition((i + 1) * (Settings.fieldHeight() + 18) - this.height / 4);
              }
            } else {
              this.inputFields[0].setActive(true);
              if (!MainCanvas.touchMode) {
                this.focusedWidget = this.inputFields[0].widget;
              }
              if (this.scrollBar != null) {
                this.scrollBar.setPosition(0);
              }
            }
            break;
          } }
        MainCanvas.releaseKeyHeld(8);
      } else if (MainCanvas.keyHeldFlags[2]) {
        for (i = 0; i < this.inputFields.length; i++) {
          if (this.inputFields[i].isActive())
          {
            this.inputFields[i].setActive(false);
            if (i > 0) {
              this.inputFields[(i - 1)].setActive(true);
              if (this.scrollBar != null) {
                this.scrollBar.setPosition((i - 1) * (Settings.fieldHeight() + 18) - this.height / 4);
              }
            } else {
              this.inputFields[(this.inputFields.length - 1)].setActive(true);
              if (this.scrollBar != null) {
                this.scrollBar.setPosition(this.scrollBar.maxPosition);
              }
            }
            break;
          } }
        MainCanvas.releaseKeyHeld(2);
      }
    }
    super.handleNavigation();
    refreshFocus();
  }
  
  /**
   * Without scrolling every field handles touches directly. With scrolling the drag is tracked
   * first, and fields get touches, offset by the scroll, only while the pointer is inside the body
   * area.
   */
  public final void handleInput() {
    int i;
    int j;
    
    if (this.multiField) {
      if (this.scrollBar == null) {
        for (i = 0; i < this.inputFields.length; i++) {
          this.inputFields[i].handleTouch();
        }
      } else {
        this.scrollBar.trackVertical();
        j = this.top + spacing + MainCanvas.tickLimit / 2;
       
        if (MainCanvas.isPointerInRect(this.left, j, this.width, this.height - (MainCanvas.tickLimit << 1))) {
          for (i = 0; i < this.inputFields.length; i++) {
            this.inputFields[i].handleTouch(this.scrollBar.offset);
          }
        }
      }
    } else if (this.inputField != null) {
      this.inputField.handleTouch();
    }
    super.handleInput();
  }
  
  /**
   * Clears the shared static state, including the shared cancel button.
   */
  public static void clears() {
    buttonRowHeight = 0;
    spacing = 0;
    cancelButton = null;
  }
  
  public static void cinitclone() {
    buttonRowHeight = 0;
    spacing = 0;
  }
  
  static
  {
    Static.regClass(92);
    cinitclone();
  }
}
