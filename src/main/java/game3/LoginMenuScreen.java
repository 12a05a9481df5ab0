/*
 * Builds and runs the login menu: a set of MenuItem buttons for account, new player, login and
 * world choice, laid out around Screen2.centerX and kept in items, which paint, onTick and release
 * all walk in order. Pressing a button sends its action id to onAction. Depending on the id,
 * onAction starts a login on GameScreen.shopScene, sends server addresses to Network2, or swaps
 * items for a world picker and back. The chosen world is kept in the shared
 * GameScreen.pendingSceneId, an index into GameScreen.worldNames[GameScreen.serverMode], and
 * rebuildButtons clamps both indexes before every layout. Keyboard focus is tracked in
 * selectedIndex and copied into each item's hovered flag only when pointer input is absent or
 * extended.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class LoginMenuScreen extends BaseScreen {
    /**
     * Buttons currently shown. Their order is the keyboard order, and rebuildButtons or the world
     * picker replace the whole contents.
     */
    private ElementList items = new ElementList();
    /**
     * Index into items of the keyboard-focused button; rebuildButtons and open set it back to 0.
     */
    private int selectedIndex = 0;
    /**
     * Half the width of the world picker row. Buttons sit 76 apart, so n worlds span (n-1)*76 and
     * this holds (n-1)*38; with 3 worlds it is 76, which places them at centerX-76, centerX and
     * centerX+76.
     */
    private int itemOffset = 0;
    private MenuItem selectionLabel;
    private MenuItem rightButton;
    private MenuItem leftButton;
    /**
     * Added to items only when DataLogger.label is non-empty; its action id 0 makes pressing it
     * run the saved-login path in onAction.
     */
    public MenuItem headerLabel;

    public static MessageDialog serverList;
    public static MenuItem loginButton;
    /**
     * User name read from the saved first-login record; set to an empty string when reading the
     * record fails.
     */
    private static String savedUser;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        savedUser = "";
    }

    public LoginMenuScreen() {
        this.headerLabel = new MenuItem(Texts.accountLabel, 0, 0, this);
        // Label starts empty, so unless loading the last user fills it, rebuildButtons picks the
        // three-button layout without the account header.
        DataLogger.label = "";
        if (MathUtil.loadRecord("MAIN_user_last") != null) {
            DataLogger.loadLastUser();
        } else {
            // With no saved last user, the last world in the current mode's list is the default.
            GameScreen.pendingSceneId = GameScreen.worldNames[GameScreen.serverMode].length - 1;
        }
        // Clamps a restored world index that points past the list; for example, index 5 with 3
        // worlds becomes 2.
        if (GameScreen.pendingSceneId >= GameScreen.worldNames[GameScreen.serverMode].length) {
            GameScreen.pendingSceneId = GameScreen.worldNames[GameScreen.serverMode].length - 1;
        }
        // Action 3 reads the serverList fields, so serverList must be set before this button is
        // pressed.
        loginButton = new MenuItem(Texts.serverText, 3, this);
        // Action 4 opens the world picker; rebuildButtons rewrites this label text on every
        // rebuild.
        selectionLabel = new MenuItem(new StringBuffer(String.valueOf(Texts.worldLabel)).append("\n").append(GameScreen.worldNames[GameScreen.serverMode][GameScreen.pendingSceneId]).toString(), 4, this);
        itemOffset = (GameScreen.worldNames[GameScreen.serverMode].length - 1) * 38;
        rebuildButtons();
        // A zero mode is replaced by the default mode.
        if (PacketSender.mode == 0) {
            PacketSender.mode = PacketSender.defaultMode;
        }
    }

    public final void open() {
        if (GameScreen2.activeList != null) {
            GameScreen2.activeList.close();
        }
        // The UI layer is created once and reused, but it is reset on every open.
        if (GameScreen.uiLayerA == null) GameScreen.uiLayerA = new UiLayer();
        GameScreen.uiLayerA.reset();
        GameScreen2.session = null;
        AccountService.getInstance().clear();

        this.selectedIndex = 0;
        // Hover flags are set only for keyboard navigation; with plain pointer input the loop is
        // skipped.
        if (!GameScreen.hasPointerEvents || GameScreen.isExtendedInput()) {
            for (int i = 0; i < items.size(); i++) {
                MenuItem item = (MenuItem) items.get(i);
                if (i == selectedIndex) {
                    item.hovered = true;
                } else {
                    item.hovered = false;
                }
            }
        }
        // Packet state is kept when no scene is current or the current scene is the shop or menu
        // scene; any other scene resets it.
        if (GameScreen.currentScene != null && GameScreen.currentScene != GameScreen.shopScene && GameScreen.currentScene != GameScreen.menuScene) {
            PacketSender.reset();
        }
        super.open();
    }

    public final void resetState() {
        GameScreen.textOffsetX = 2;
    }

    public final void submitLogin() {
        // When a saved password record exists, login goes straight through with mode 0, using the
        // shop scene's user and password field texts. Otherwise the saved user name is loaded and
        // login starts with mode 1.
        if (MathUtil.loadRecord("MAIN_user_pass") != null) {
            GameScreen.shopScene.open();
            GameScreen.shopScene.login(true, (byte) 0,
                    GameScreen.shopScene.userField.getText(),
                    GameScreen.shopScene.passwordField.getText());
        } else {
            loadSavedLogin(false);
            // Rebuild after the login call so the world label shows any world index read from the
            // record.
            rebuildButtons();
        }
    }

    /**
     * Record layout is a modified-UTF string (the user name), optionally followed by one byte
     * holding the world index; the byte is read only when bytes remain after the string. With
     * forceShow true and no record, data is null, so building the stream throws. The catch then
     * leaves savedUser empty, and login still runs with an empty user.
     */
    public static void loadSavedLogin(boolean forceShow) {
        byte[] data;
        if ((data = MathUtil.loadRecord("MAIN_frist_login")) != null || forceShow) {
            GameList.selectedIndex = -1;
            savedUser = "";
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bis);
                savedUser = dis.readUTF();
                if (dis.available() > 0) {
                    GameScreen.pendingSceneId = dis.readByte();
                }
            } catch (Exception e) {
                // Any read failure, such as a truncated string, discards the partial name.
                savedUser = "";
            }
            // Mode 1 with an empty password; only the user name is passed from the record.
            GameScreen.shopScene.login(true, (byte) 1, savedUser, "");
        }
    }

    public final void onAction(int actionId, int arg) {
        switch (actionId) {
            // Same record parsing as loadSavedLogin, except that login runs whether or not the
            // record exists.
            case 0: {
                GameList.selectedIndex = -1;
                savedUser = "";
                byte[] savedData;
                if ((savedData = MathUtil.loadRecord("MAIN_frist_login")) != null) {
                    try {
                        ByteArrayInputStream bis = new ByteArrayInputStream(savedData);
                        DataInputStream dis = new DataInputStream(bis);
                        savedUser = dis.readUTF();
                        if (dis.available() > 0) {
                            GameScreen.pendingSceneId = dis.readByte();
                        }
                    } catch (Exception e) {
                        savedUser = "";
                    }
                }
                GameScreen.shopScene.login(true, (byte) 1, savedUser, "");
                break;
            }
            case 1:
                GameScreen.shopScene.open();
                break;
            // New-player button: login mode 1 with both user and password empty.
            case 2:
                GameScreen.shopScene.login(true, (byte) 1, "", "");
                break;
            case 3: {
                // Copies each server field's text into the address array by position, so the array
                // length always equals the number of fields.
                String[] addresses = new String[serverList.fields.length];
                for (int i = 0; i < addresses.length; i++) {
                    if (serverList.fields[i].getText().length() > 0) {
                        addresses[i] = serverList.fields[i].getText();
                    } else {
                        addresses[i] = "";
                    }
                }
                Network2.getInstance().setServerAddresses(addresses);
                break;
            }
            case 4: {
                // A single world leaves nothing to choose, and returning here also skips
                // super.onAction.
                if (GameScreen.worldNames[GameScreen.serverMode].length == 1) {
                    return;
                }
                this.items.clear();
                for (int i = 0; i < GameScreen.worldNames[GameScreen.serverMode].length; i++) {
                    // Each world button carries action 5 with its own index as arg and is placed
                    // at centerX - itemOffset + i*76, at height-60.
                    MenuItem worldButton;
                    (worldButton = new MenuItem(new StringBuffer(String.valueOf(Texts.worldLabel)).append("\n").append(GameScreen.worldNames[GameScreen.serverMode][i]).toString(), 5, i, this)).setLabelAt(Screen2.centerX - this.itemOffset + i * 76, Screen2.height - 60, null, worldButton.label);
                    worldButton.wrapText();
                    items.add(worldButton);
                }
                break;
            }
            case 5: {
                // arg is the index given to the world button in case 4; rebuildButtons clamps it
                // and restores the normal layout.
                GameScreen.pendingSceneId = arg;
                this.rebuildButtons();
                break;
            }
        }
        // Every action reaches the superclass after local handling, except the single-world return
        // in case 4.
        super.onAction(actionId, arg);
    }

    private void rebuildButtons() {
        this.items.clear();
        // Resets a serverMode outside worldNames to 0 before it is used to index worldNames.
        if (GameScreen.serverMode > GameScreen.worldNames.length - 1) {
            GameScreen.serverMode = 0;
        }
        if (GameScreen.pendingSceneId > GameScreen.worldNames[GameScreen.serverMode].length - 1) {
            GameScreen.pendingSceneId = GameScreen.worldNames[GameScreen.serverMode].length - 1;
        }
        // Account known: a 2x2 grid. Header and new player share row height-98, login and world
        // share row height-46, and the columns are at centerX-38 and centerX+38. The insertion
        // order (header, new player, login, world) sets the keyboard order.
        if (DataLogger.label.length() > 0) {
            this.headerLabel.label = new StringBuffer(String.valueOf(Texts.accountLabel)).append("\n ").append(DataLogger.label).toString();
            this.headerLabel.setLabelAt(Screen2.centerX - 38, Screen2.height - 98, null, this.headerLabel.label);
            this.headerLabel.wrapText();
            items.add(this.headerLabel);
            this.rightButton = new MenuItem(Texts.newPlayerText, 2, 0, this);
            this.rightButton.setLabelAt(Screen2.centerX + 38, Screen2.height - 98, null, this.rightButton.label);
            this.rightButton.wrapText();
            items.add(this.rightButton);
            this.leftButton = new MenuItem(Texts.loginText, 1, 0, this);
            this.leftButton.setLabelAt(Screen2.centerX - 38, Screen2.height - 46, null, this.leftButton.label);
            this.leftButton.wrapText();
            items.add(this.leftButton);
            this.selectionLabel.label = new StringBuffer(String.valueOf(Texts.worldLabel)).append("\n").append(GameScreen.worldNames[GameScreen.serverMode][GameScreen.pendingSceneId]).toString();
            this.selectionLabel.setLabelAt(Screen2.centerX + 38, Screen2.height - 46, null, this.selectionLabel.label);
            this.selectionLabel.wrapText();
            items.add(this.selectionLabel);
        } else {
            // No account: one row at height-60, with new player, login and world at centerX-76,
            // centerX and centerX+76.
            this.rightButton = new MenuItem(Texts.newPlayerText, 2, 0, this);
            this.rightButton.setLabelAt(Screen2.centerX - 76, Screen2.height - 60, null, this.rightButton.label);
            this.rightButton.wrapText();
            items.add(this.rightButton);
            this.leftButton = new MenuItem(Texts.loginText, 1, 0, this);
            this.leftButton.setLabelAt(Screen2.centerX, Screen2.height - 60, null, this.leftButton.label);
            this.leftButton.wrapText();
            items.add(this.leftButton);
            this.selectionLabel.label = new StringBuffer(String.valueOf(Texts.worldLabel)).append("\n").append(GameScreen.worldNames[GameScreen.serverMode][GameScreen.pendingSceneId]).toString();
            this.selectionLabel.setLabelAt(Screen2.centerX + 76, Screen2.height - 60, null, this.selectionLabel.label);
            this.selectionLabel.wrapText();
            items.add(this.selectionLabel);
        }
        // Focus always returns to the first item after a rebuild, since the old index may no
        // longer exist.
        this.selectedIndex = 0;
        if (!GameScreen.hasPointerEvents || GameScreen.isExtendedInput()) {
            for (int i = 0; i < items.size(); i++) {
                MenuItem item = (MenuItem) items.get(i);
                if (i == selectedIndex) {
                    item.hovered = true;
                } else {
                    item.hovered = false;
                }
            }
        }
    }

    public final void paint(Painter g) {
        // Layers are drawn back to front, then the packet sender's background and foreground, then
        // the clipped buttons; super.paint runs last so its output sits on top.
        if (GameScreen.uiLayerA != null) {
            GameScreen.uiLayerA.paintBack(g);
            GameScreen.uiLayerA.paintMiddle(g);
            GameScreen.uiLayerA.paintFront(g);
        }
        PacketSender.paintBackground(g);
        PacketSender.paintForeground(g, Screen2.centerX);
        GameScreen.setupClip(g);

        int index;
        MenuItem item;

        for (index = 0; index < this.items.size(); ++index) {
            (item = (MenuItem) this.items.get(index)).render(g, item.anchorX, item.anchorY);
        }

        super.paint(g);
    }

    public final void update() {
        // Mode is forced back to the default every frame before the update.
        PacketSender.setMode(PacketSender.defaultMode);
        PacketSender.update();
    }

    public final void onTick() {
        int itemCount = this.items.size();

        if (!GameScreen.hasPointerEvents || GameScreen.isExtendedInput()) {
            if (itemCount > 0) {
                int oldIndex = this.selectedIndex;

                // Key group 0 moves focus back and group 2 moves it forward; each group is
                // released right after use.
                if (GameScreen.isKeyGroupActive(0)) {
                    --this.selectedIndex;
                    GameScreen.releaseKeyGroup(0);
                } else if (GameScreen.isKeyGroupActive(2)) {
                    ++this.selectedIndex;
                    GameScreen.clearKeyHold(6);
                    GameScreen.releaseKeyGroup(2);
                }

                this.selectedIndex = PacketHandlerBase.clampIndex(this.selectedIndex, itemCount - 1, false);

                // Hover flags are rewritten only when the index actually changed.
                if (oldIndex != this.selectedIndex && (!GameScreen.hasPointerEvents || GameScreen.isExtendedInput())) {
                    for (int i = 0; i < itemCount; i++) {
                        MenuItem item = (MenuItem) this.items.get(i);
                        if (i == this.selectedIndex) {
                            item.hovered = true;
                        } else {
                            item.hovered = false;
                        }
                    }
                }
            }
        }

        // Flag 5 presses the focused item. It is cleared before the press, and the size check
        // skips the press when the index is at or past the end of items.
        if (GameScreen.keyHeldFlags[5]) {
            GameScreen.clearKeyHold(5);
            if (this.items != null && this.selectedIndex < this.items.size()) {
                ((MenuItem) this.items.get(this.selectedIndex)).press();
            }
        }

        super.onTick();
        this.updatePointer();
    }

    public final void release() {
        // Calls update on every item in order, then releases the superclass; the loop ends only
        // through the return.
        int index = 0;

        while (true) {
            if (index >= this.items.size()) {
                super.release();
                return;
            }

            MenuItem item;
            (item = (MenuItem) this.items.get(index)).update();
            ++index;
        }
    }

    public static void clears() {
        // Drops the static references; savedUser stays null until cinitclone or a saved-login read
        // sets it again.
        savedUser = null;
        serverList = null;
        loginButton = null;
    }
}
