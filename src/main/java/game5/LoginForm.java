package game5;

/**
 * The login form: account and password fields and the button that logs in. login keeps the
 * account to log in with; without a connection it connects to the server (GameScreen.serverIp),
 * and once connected (the message handler calls login again when the server has answered the
 * connection) it sends the login message.
 */
public final class LoginForm extends BaseScreen {
    /**
     * Both fields are 120 wide and centred; the password field sits 40 pixels below the account
     * field.
     */
    public TextField userField = new TextField(Screen.halfWidth - 60, Screen.halfHeight - 25, 120);
    public TextField passField = new TextField(Screen.halfWidth - 60, Screen.halfHeight + 15, 120);
    public MenuItem okButton;
    /** 0 logs in with account and password, 1 with the saved first-login name only. */
    public byte loginType;
    // Set by the message handler once the data versions after login are handled.
    public static boolean enabled;

    public LoginForm() {
        this.okButton = new MenuItem(Strings.login, 0, this);
        this.centerButton = this.okButton;
        // On a touch UI the account field starts active.
        if (GameScreen.isTouchUi()) {
            this.userField.setActive(true);
        }
    }

    /** Opens the form, with the fields as they were left. */
    public final void reset() {
        this.show();
    }

    /**
     * Logs in: fills the fields, opens the form when asked, and connects, or sends the login
     * when the connection is already there.
     */
    public final void login(boolean open, byte type, String user, String password) {
        this.userField.setText(user);
        this.passField.setText(password);
        this.loginType = type;
        if (open) {
            this.show();
        }
        // Without a connection the login is not sent here; it is sent when login runs again after
        // the server answers.
        if (ServerConnection.getInstance().isConnected()) {
            Network.getInstance().login(type, user, password);
        } else {
            GameScreen.connectWithSetIp();
        }
    }

    /** The OK button logs in with what the fields hold. */
    public void onCommand(int type, int argument) {
        if (type == 0) {
            // The account is saved before the login is tried, so it is kept even if the login
            // fails.
            SavedData.saveAccount(this.userField.getText(), this.passField.getText());
            this.login(false, (byte) 0, this.userField.getText(), this.passField.getText());
        }
    }

    public void drawScreen(Painter g) {
        g.setColor(0);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        Fonts.normal.drawString(g, Strings.account, Screen.halfWidth, Screen.halfHeight - 40, 2);
        this.userField.paint(g);
        Fonts.normal.drawString(g, Strings.password, Screen.halfWidth, Screen.halfHeight, 2);
        this.passField.paint(g);
        super.drawScreen(g);
    }

    public void tickScreen() {
        this.userField.update();
        this.passField.update();
    }

    /** Up and down move the typing between the two fields. */
    public void handleInput() {
        if (GameScreen.keyHeld[2] || GameScreen.keyHeld[8]) {
            // Both flags are cleared so that a held key moves the typing only once.
            GameScreen.clearSecondaryFlag(2);
            GameScreen.clearSecondaryFlag(8);
            // After these two lines exactly one field is active. If neither was active, the
            // account field becomes the active one.
            this.passField.setActive(this.userField.isActive());
            this.userField.setActive(!this.passField.isActive());
        }
        super.handleInput();
    }

    /** A tap on a field opens the phone's editor on it; the other field stops taking keys. */
    public void handleTouch() {
        // The field that was active before the tap is remembered. If both end up active, that one
        // stops, so the newly tapped field keeps the typing.
        boolean typingPassword = this.passField.isActive();
        this.userField.handleTouch();
        this.passField.handleTouch();
        if (this.userField.isActive() && this.passField.isActive()) {
            (typingPassword ? this.passField : this.userField).setActive(false);
        }
        super.handleTouch();
    }

    /** A typed key goes to the field being typed in. */
    public void onSelect(int key) {
        // Both fields receive every key; which one takes it depends on its active state.
        this.userField.handleKey(key);
        this.passField.handleKey(key);
    }
}
