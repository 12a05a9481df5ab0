package game5;

/**
 * The character list shown after login: store holds the
 * account's characters as the server sent them, selectedRow the one picked (-1 none). Play
 * enters the world with the picked character, New opens character creation, Back returns to
 * the login form.
 */
public final class CharacterSelectScreen extends BaseScreen {
    public static ObjectList2 store = new ObjectList2("GameList.store");
    public static int selectedRow = -1;
    private static CharacterSelectScreen instance;
    public MenuItem playButton;
    public MenuItem newButton;
    public MenuItem backButton;

    public static CharacterSelectScreen getInstance() {
        if (instance == null) {
            instance = new CharacterSelectScreen();
        }
        return instance;
    }

    public CharacterSelectScreen() {
        this.playButton = new MenuItem(Strings.okLabel, 0, this);
        this.newButton = new MenuItem(Strings.create, 1, this);
        this.backButton = new MenuItem(Strings.backText, 2, this);
        this.leftButton = this.playButton;
        this.centerButton = this.newButton;
        this.rightButton = this.backButton;
    }

    /** Shows the list with its first character picked. */
    public final void open() {
        // An empty list leaves nothing picked, so Play then does nothing.
        selectedRow = store.size() > 0 ? 0 : -1;
        this.show();
    }

    private int rowTop() {
        // Centres the rows vertically, each taking lineHeight + 8 pixels. With 3 rows and a
        // lineHeight of 12 the block is 60 pixels tall and starts 30 above halfHeight.
        return Screen.halfHeight - store.size() * (GameScreen.lineHeight + 8) / 2;
    }

    public void onCommand(int type, int argument) {
        switch (type) {
        case 0:
            // Play acts only on a row inside the current list. The list is public and static, so
            // its size can differ from when the row was picked.
            if (selectedRow >= 0 && selectedRow < store.size()) {
                Network.getInstance().selectCharacter(((Actor) store.get(selectedRow)).id);
            }
            break;
        case 1:
            CreateCharScreen.getInstance().enter(this);
            break;
        case 2:
            // The pick is cleared so that coming back to this screen starts with no row picked
            // until open() runs.
            selectedRow = -1;
            GameScreen.loginScreen.show();
            break;
        }
    }

    public void handleInput() {
        // Slot 1 moves up and slot 3 moves down, stopping at the first and last rows without
        // wrapping. Each slot is released so one press moves one row.
        if (GameScreen.isSkillSlotHeld(1) && selectedRow > 0) {
            GameScreen.releaseSkillSlot(1);
            selectedRow--;
        } else if (GameScreen.isSkillSlotHeld(3) && selectedRow < store.size() - 1) {
            GameScreen.releaseSkillSlot(3);
            selectedRow++;
        }
        super.handleInput();
    }

    public void handleTouch() {
        // A tap on a row picks it; a tap on the picked row plays it.
        if (GameScreen.pointerUp) {
            int top = this.rowTop();
            for (int i = 0; i < store.size(); i++) {
                // The hit box is as wide and tall as the highlight drawn for the row.
                if (GameScreen.isTouchInRect(Screen.halfWidth - 80, top + i * (GameScreen.lineHeight + 8), 160, GameScreen.lineHeight + 6)) {
                    // The tap is consumed so the base screen does not act on it as well.
                    GameScreen.pointerUp = false;
                    if (selectedRow == i) {
                        this.onCommand(0, 0);
                    } else {
                        selectedRow = i;
                    }
                    return;
                }
            }
        }
        super.handleTouch();
    }

    public void drawScreen(Painter g) {
        g.setColor(0);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        Renderer.drawBackground(g);
        View.drawText(g, Strings.footerText, Screen.halfWidth, 10, 2);
        int top = this.rowTop();
        for (int i = 0; i < store.size(); i++) {
            Actor actor = (Actor) store.get(i);
            int y = top + i * (GameScreen.lineHeight + 8);
            if (i == selectedRow) {
                this.drawHighlight(g, Screen.halfWidth - 80, y - 2, 160, GameScreen.lineHeight + 6);
            }
            View.drawText(g, actor.name, Screen.halfWidth - 70, y, 0);
            // A kind outside the class name table draws the name alone.
            if (actor.kind >= 0 && actor.kind < Strings.classNames.length) {
                View.drawText(g, Strings.classNames[actor.kind], Screen.halfWidth + 70, y, 1);
            }
        }
        super.drawScreen(g);
    }
}
