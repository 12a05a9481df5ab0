/*
 * Runs the start screen from which the player picks a login path and a server. The constructor
 * restores the last user and server index from stored records. rebuildButtons then lays out either
 * a 2×2 grid (continue, new login, login, server) or a single row without the continue button.
 * Keyboard devices move a hover index through the widgets list in updateLogic and activate the
 * hovered widget. handleAction turns each widget's action code into a login start, a quest-screen
 * open, a field send, or a switch to a one-button-per-server list whose choice rebuilds the main
 * buttons.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class LoginMenu extends NavScreen {

    public Widget headerText;
    private Widget nextButton;
    private Widget potionText;
    private Widget backButton;
    /**
     * Widgets currently on screen, in the order that keyboard selection walks them; the server
     * picker swaps this list out.
     */
    private ObjectList widgets = new ObjectList();
    /**
     * User name read from the first-login record; initStatics resets it to empty, and clearStatics
     * sets it to null.
     */
    private static String savedUser;
    public static DialogBox serverList;
    public static Widget titleWidget;
    /**
     * Horizontal offset that centers the server picker row, which uses 76 px spacing between
     * buttons.
     */
    private int listOffset = 0;
    /**
     * Index into widgets of the keyboard-hovered button; it is reset to 0 whenever the list is
     * rebuilt.
     */
    private int selectedIndex = 0;

    static {
        Static.regClass(21);
        initStatics();
    }

    public static void initStatics() {
        savedUser = "";
    }
     
    public LoginMenu() {
        this.headerText = new Widget(Strings.continueLabel, 0, 0, this);
        
        GameFlow.lastUser = "";
        // With a stored last-user record the saved state is restored; without one, the last server
        // in the current game mode is selected by default.
        if (MathUtil.loadRecord(("MAIN_user_last")) != null) {
            GameFlow.loadLastUser();
        } else {
            MainCanvas.serverIndex = MainCanvas.worldNames[MainCanvas.gameMode].length - 1;
        }
        // Clamps a restored server index that points past the current mode's server list.
        if (MainCanvas.serverIndex >= MainCanvas.worldNames[MainCanvas.gameMode].length) {
            MainCanvas.serverIndex = MainCanvas.worldNames[MainCanvas.gameMode].length - 1;
        }
        LoginMenu.titleWidget = new Widget(Strings.titleLabel, 3, this);
        this.potionText = new Widget(Strings.serverLabel + "\n" + MainCanvas.worldNames[MainCanvas.gameMode][MainCanvas.serverIndex], 4, this);
        // Half the width of the picker row: with 3 servers it is 76, so the buttons land at
        // centerX-76, centerX and centerX+76.
        this.listOffset = (MainCanvas.worldNames[MainCanvas.gameMode].length - 1) * 38;
        rebuildButtons();
        // A zero speed is replaced with the default before any tick runs.
        if (PacketSender.speed == 0) {
            PacketSender.speed = PacketSender.defaultSpeed;
        }
    }

    public final void open() {
        if (GameScreen.activeDialog != null) {
            GameScreen.activeDialog.close();
        }
        if (MainCanvas.bufferA == null) {
            MainCanvas.bufferA = new Backdrop();
        }
        // The backdrop is created on first use and reset on every open; the local player and
        // account state are cleared so the next login starts fresh.
        MainCanvas.bufferA.reset();
        GameScreen.localPlayer = null;
        AccountService.getInstance().reset();
        this.selectedIndex = 0;
        // Keyboard devices start with the first widget highlighted; pointer-only devices show no
        // hover until touched.
        if (!MainCanvas.pointerSupported || MainCanvas.usesKeyboardInput()) {
            for (int i = 0; i < this.widgets.size(); ++i) {
                Widget btn = (Widget) this.widgets.get(i);
                if (i == this.selectedIndex) {
                    btn.hovered = true;
                } else {
                    btn.hovered = false;
                }
            }
        }
        // Packet sender state is kept when returning from the quest or battle scene and reset when
        // coming from anywhere else.
        if (MainCanvas.currentScene != null && MainCanvas.currentScene != MainCanvas.quests && MainCanvas.currentScene != MainCanvas.battle) {
            PacketSender.reset();
        }
        super.open();
    }

    public final void applyDefaults() {
        MainCanvas.scrollY = 2;
    }

    public final void onConfirm() {
        // With a stored password, login proceeds at once using the quest screen's user and
        // password fields; otherwise the saved first-login user is tried.
        if (MathUtil.loadRecord("MAIN_user_pass") != null) {
            MainCanvas.quests.open();
            MainCanvas.quests.startLogin(true, (byte) 0, MainCanvas.quests.userField.getText(), MainCanvas.quests.passField.getText());
        } else {
            loadSavedLogin(false);
            this.rebuildButtons();
        }
    }

    public static void loadSavedLogin(boolean bl) {
        byte[] data;
        // The record holds a UTF user name, optionally followed by one byte for the server index.
        // With bl true and no record, data is null and the stream constructor throws; the catch
        // empties the name and login still starts.
        if ((data = MathUtil.loadRecord(("MAIN_frist_login"))) != null || bl) {
            GameList.selectedIndex = -1;
            savedUser = "";
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                savedUser = in.readUTF();
                if (in.available() > 0) {
                    MainCanvas.serverIndex = in.readByte();
                }
            } catch (Exception e) {
                savedUser = "";
            }
            MainCanvas.quests.startLogin(true, (byte) 1, savedUser, "");
        }
    }

    public final void handleAction(int action, int index) {
        switch (action) {
            // Continue: repeats loadSavedLogin's record parsing, but starts the login even when no
            // record exists.
            case 0: {
                GameList.selectedIndex = -1;
                savedUser = "";
                byte[] data;
                if ((data = MathUtil.loadRecord(("MAIN_frist_login"))) != null) {
                    try {
                        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                        savedUser = in.readUTF();
                        if (in.available() > 0) {
                            MainCanvas.serverIndex = in.readByte();
                        }
                    } catch (Exception e) {
                        savedUser = "";
                    }
                }
                MainCanvas.quests.startLogin(true, (byte) 1, savedUser, "");
                break;
            }
            case 1: {
                MainCanvas.quests.open();
                break;
            }
            case 2: {
                MainCanvas.quests.startLogin(true, (byte) 1, "", "");
                break;
            }
            case 3: {
                // Collects the dialog's field texts in order, storing "" for an empty field.
                String[] ipParts = new String[serverList.inputFields.length];
                for (int i = 0; i < ipParts.length; ++i) {
                    ipParts[i] = serverList.inputFields[i].getText().length() > 0 ? serverList.inputFields[i].getText() : "";
                }
                Network.getInstance().sendFields(ipParts);
                break;
            }
            case 4: {
                // With a single server there is nothing to pick, so this returns before
                // super.handleAction runs.
                if (MainCanvas.worldNames[MainCanvas.gameMode].length == 1) {
                    return;
                }
                this.widgets.clear();
                this.selectedIndex = 0;
                for (int i = 0; i < MainCanvas.worldNames[MainCanvas.gameMode].length; ++i) {
                    // Each picker button carries code 5 and its position i, which case 5 uses as
                    // the new server index.
                    Widget btn = new Widget(Strings.serverLabel + "\n" + MainCanvas.worldNames[MainCanvas.gameMode][i], 5, i, this);
                    // Buttons sit 76 px apart starting at centerX - listOffset, so the row is
                    // centered on the screen.
                    btn.setTextAndBounds(Screen.centerX - this.listOffset + i * 76, Screen.height - 60, null, btn.text);
                    btn.wrapText();
                    if (!MainCanvas.pointerSupported || MainCanvas.usesKeyboardInput()) {
                        btn.hovered = i == this.selectedIndex;
                    }
                    this.widgets.add(btn);
                }
                break;
            }
            case 5: {
                MainCanvas.serverIndex = index;
                this.rebuildButtons();
                break;
            }
        }
        super.handleAction(action, index);
    }

    private void rebuildButtons() {
        this.widgets.clear();
        // An out-of-range game mode falls back to 0 before it is used to index worldNames.
        if (MainCanvas.gameMode > MainCanvas.worldNames.length - 1) {
            MainCanvas.gameMode = 0;
        }
        if (MainCanvas.serverIndex > MainCanvas.worldNames[MainCanvas.gameMode].length - 1) {
            MainCanvas.serverIndex = MainCanvas.worldNames[MainCanvas.gameMode].length - 1;
        }
        // A remembered user adds the continue button and gives a 2×2 grid 76 px wide at heights
        // -98 and -46. With no user, three buttons form one row at -76, 0 and +76 from center.
        if (GameFlow.lastUser.length() > 0) {
            this.headerText.text = Strings.continueLabel + "\n " + GameFlow.lastUser;
            this.headerText.setTextAndBounds(Screen.centerX - 38, Screen.height - 98, null, this.headerText.text);
            this.headerText.wrapText();
            this.widgets.add(this.headerText);
            this.backButton = new Widget(Strings.newLoginLabel, 2, 0, this);
            this.backButton.setTextAndBounds(Screen.centerX + 38, Screen.height - 98, null, this.backButton.text);
            this.backButton.wrapText();
            this.widgets.add(this.backButton);
            this.nextButton = new Widget(Strings.loginLabel, 1, 0, this);
            this.nextButton.setTextAndBounds(Screen.centerX - 38, Screen.height - 46, null, this.nextButton.text);
            this.nextButton.wrapText();
            this.widgets.add(this.nextButton);
            this.potionText.text = Strings.serverLabel + "\n" + MainCanvas.worldNames[MainCanvas.gameMode][MainCanvas.serverIndex];
            this.potionText.setTextAndBounds(Screen.centerX + 38, Screen.height - 46, null, this.potionText.text);
            this.potionText.wrapText();
            this.widgets.add(this.potionText);
        } else {
            this.backButton = new Widget(Strings.newLoginLabel, 2, 0, this);
            this.backButton.setTextAndBounds(Screen.centerX - 76, Screen.height - 60, null, this.backButton.text);
            this.backButton.wrapText();
            this.widgets.add(this.backButton);
            this.nextButton = new Widget(Strings.loginLabel, 1, 0, this);
            this.nextButton.setTextAndBounds(Screen.centerX, Screen.height - 60, null, this.nextButton.text);
            this.nextButton.wrapText();
            this.widgets.add(this.nextButton);
            this.potionText.text = Strings.serverLabel + "\n" + MainCanvas.worldNames[MainCanvas.gameMode][MainCanvas.serverIndex];
            this.potionText.setTextAndBounds(Screen.centerX + 76, Screen.height - 60, null, this.potionText.text);
            this.potionText.wrapText();
            this.widgets.add(this.potionText);
        }
        // Highlights the first widget again on keyboard devices, since the widget list was just
        // replaced.
        this.selectedIndex = 0;
        if (!MainCanvas.pointerSupported || MainCanvas.usesKeyboardInput()) {
            for (int i = 0; i < this.widgets.size(); ++i) {
                Widget btn = (Widget) this.widgets.get(i);
                if (i == this.selectedIndex) {
                    btn.hovered = true;
                } else {
                    btn.hovered = false;
                }
            }
        }
    }

    public final void paint(Painter g) {
        // The backdrop layers are drawn back to front, then the sender's layers, then the buttons
        // on top.
        if (MainCanvas.bufferA != null) {
            MainCanvas.bufferA.drawBack(g);
            MainCanvas.bufferA.drawMiddle(g);
            MainCanvas.bufferA.drawFront(g);
        }
        PacketSender.drawBackground(g);
        PacketSender.drawForeground(g, Screen.centerX);
        MainCanvas.resetClip(g);
        for (int i = 0; i < this.widgets.size(); ++i) {
            Widget btn = (Widget) this.widgets.get(i);
            btn.draw(g, btn.posX, btn.posY);
        }
        super.paint(g);
    }

    public final void tick() {
        PacketSender.update(PacketSender.defaultSpeed);
        PacketSender.advance();
    }

    public final void updateLogic() {
        int n = this.widgets.size();
        // Up and down actions move the hover index and release their keys so one press moves one
        // step; clamp keeps the index inside the widget list.
        if ((!MainCanvas.pointerSupported || MainCanvas.usesKeyboardInput()) && n > 0) {
            int oldIndex = this.selectedIndex;
            if (MainCanvas.isActionHeld(0)) {
                --this.selectedIndex;
                MainCanvas.releaseActionKeys(0);
            } else if (MainCanvas.isActionHeld(2)) {
                ++this.selectedIndex;
                MainCanvas.releaseHeldKey(6);
                MainCanvas.releaseActionKeys(2);
            }
            this.selectedIndex = Images.clamp(this.selectedIndex, n - 1, false);
            // Hover flags are rewritten only when the index actually changed.
            if (oldIndex != this.selectedIndex && (!MainCanvas.pointerSupported || MainCanvas.usesKeyboardInput())) {
                for (int i = 0; i < n; ++i) {
                    Widget btn = (Widget) this.widgets.get(i);
                    if (i == this.selectedIndex) {
                        btn.hovered = true;
                        continue;
                    }
                    btn.hovered = false;
                }
            }
        }
        // Key 5 is released before activation so a held key fires the widget only once; the size
        // check guards against a list replaced by the server picker.
        if (MainCanvas.keyHeld[5]) {
            MainCanvas.releaseHeldKey(5);
            if (this.widgets != null && this.selectedIndex < this.widgets.size()) {
                ((Widget) this.widgets.get(this.selectedIndex)).activate();
            }
        }
        super.updateLogic();
        updateKeys();
    }

    public final void onHide() {
        // Each widget refreshes its hover state before the base screen hides.
        for (int i = 0; i < this.widgets.size(); ++i) {
            Widget btn = (Widget) this.widgets.get(i);
            btn.updateHover();
        }
        super.onHide();
    }

    public static void clearStatics() {
        savedUser = null;
        serverList = null;
        titleWidget = null;
    }
}
