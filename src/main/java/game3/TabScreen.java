/*
 * Screen that shows a column of BattlePanel tabs beside the current tab's content, drawn over its
 * parent screen. In mode 0 the keys move selected through the tab list, and confirm switches to
 * mode 1, where input goes to currentTab until the mode returns to 0. With pointer events the
 * screen opens straight into mode 1, and tabs are picked by tapping the column. A static list of
 * floating labels is updated and drawn above everything else.
 */
package game3;

public final class TabScreen extends BaseScreen {

    private MenuItem tabButton;
    public byte mode = 0;
    public ElementList tabs = new ElementList("TabScreen.vecTabs");
    public BattlePanel currentTab = null;
    public static boolean refreshPending = false;
    public int tabX = 0;
    private byte tabIndex;
    public boolean dirty = false;
    public int selected = 0;
    private static ElementList effects;

    public TabScreen(int left, byte tabIndex) {
        int[] tabOrder = new int[6];
        tabOrder[1] = 1;
        tabOrder[2] = 2;

        tabOrder[3] = 5;
        tabOrder[4] = 3;
        tabOrder[5] = 4;
        tabX = left;
        this.tabIndex = 0;
        tabButton = new MenuItem(Texts.textNormal, 0, this);

        // Horizontal centre of the tab button in the panel header; the button only gets a position
        // when pointer events exist.
        int x = tabX + 22 + (BattlePanel.width - 22) / 2 - BattlePanel.width / 4 * 3 / 2 + BattlePanel.width / 4 * 3;
        if (GameScreen.hasPointerEvents)
            tabButton.setLabelAt(x, BattlePanel.topY + 7 + 8, BattlePanel.panelBuffer, "");

        focusButton = tabButton;
        activeButton = tabButton;
    }

    /**
     * selectTab reads tabs.get(selected), so setTabs must have supplied at least one tab before
     * the screen opens.
     */
    public final void openFrom(BaseScreen parent) {

        if (!GameScreen.hasPointerEvents) {
            mode = 0;
            selectTab();
            updateSelection();
        } else {
            mode = 1;
            selectTab();
            currentTab.open();
        }
        super.openFrom(parent);
    }

    public final void resetState() {
        GameScreen.textOffsetX = 2;
    }

    public final void onKey(int event, int params) {
        switch (event) {

            case 0:

                // With pointer events, the back event always closes to the parent and replays a
                // pending key 16; with keys it first leaves mode 1 and closes only from mode 0.
                if (GameScreen.hasPointerEvents) {
                    parent.openFrom(parent.parent);
                    if (GameScreen2.pendingKey == 16) {
                        GameScreen2.handleKey(16, 1);
                    }
                } else {
                    if (mode == 0) parent.openFrom(parent.parent);
                    else {
                        if (mode == 1) mode = 0;
                    }
                }

                break;
        }
    }

    /**
     * The first tab becomes current only when none is current yet; later calls keep currentTab and
     * selected as they were.
     */
    public final void setTabs(ElementList ve) {
        this.tabs = ve;
        if (currentTab == null && this.tabs.size() > 0) {
            currentTab = (BattlePanel) this.tabs.get(0);
            selected = 0;
        }
    }

    /**
     * The parent is drawn first so this screen overlays it; the tab button shows only for a kind 2
     * tab under pointer input, and effects come last so they sit above the tab.
     */
    public final void paint(Painter g) {
        if (parent != null)
            parent.paint(g);

        GameScreen.setupClip(g);
        BattlePanel.drawHeader(g, tabX, dirty, tabIndex);
        BattlePanel.drawPartyList(g, tabX, this.tabs, selected);

        Controller.drawAt(g, -Controller.offsetX + 8, 0);
        super.paint(g);
        if (currentTab != null) {
            currentTab.paint(g);
            if (currentTab.kind == 2 && GameScreen.hasPointerEvents) {
                tabButton.render(g, tabButton.anchorX, tabButton.anchorY);
            }
        }
        for (int j = 0; j < effects.size(); j++) {
            Actor3 effect = (Actor3) effects.get(j);
            if (effect == null || effect.finished || effect.removed)
                continue;
            effect.render(g);
        }
    }

    public final void update() {
        BattlePanel.frameTick++;
        if (parent != null)
            parent.update();

        if (!GameScreen.hasPointerEvents) {
            if (mode == 0) {
                if (tabButton.label != Texts.textNormal) {
                    tabButton.label = Texts.textNormal;
                }
            } else if (mode == 1) {
                if (tabButton.label != Texts.textActive) {
                    tabButton.label = Texts.textActive;
                }
            }
        }
        if (currentTab != null) {
            currentTab.update();
            // refreshPending is a static request flag, consumed once here to call onFocus on the
            // current tab.
            if (refreshPending) {
                refreshPending = false;
                currentTab.onFocus();
            }
        }

        // Entries that are null, finished or removed are skipped but left in the list.
        for (int j = 0; j < effects.size(); j++) {
            Actor3 effect = (Actor3) effects.get(j);
            if (effect == null || effect.finished || effect.removed)
                continue;
            effect.update();
        }
    }

    public final void handleInput() {
        if (mode == 0) {
            int org = selected;
            if (GameScreen.isKeyGroupActive(1)) {
                selected--;
                GameScreen.releaseKeyGroup(1);
            } else if (GameScreen.isKeyGroupActive(3)) {
                selected++;
                GameScreen.releaseKeyGroup(3);
            }

            // Confirm enters the current tab before any move is applied, so a move and a confirm
            // in the same frame end inside the newly selected tab.
            if (GameScreen.isKeyGroupActive(0) || GameScreen.isKeyGroupActive(2)) {

                mode = 1;
                currentTab.open();
                GameScreen.releaseKeyGroup(0);
                GameScreen.releaseKeyGroup(2);
            }
            if (org != selected) {
                BattlePanel.frameTick = 0;
                // selected is passed to PacketHandlerBase.clamp with the last index before the tab
                // is switched and its focus is rebuilt.
                selected = PacketHandlerBase.clamp(selected, tabs.size() - 1, true);
                selectTab();
                updateSelection();
                currentTab.open();
            }
        } else {
            if (currentTab != null)
                currentTab.handleInput();
            // If mode is back to 0 after the tab's input, focus is rebuilt for the tab list.
            if (mode == 0) updateSelection();
        }

        super.handleInput();
        updateNavigation();
    }

    public final void checkTabClick() {
        // The hit area is a column itemSpacing wide over the tab list; when the rows would run
        // past the panel bottom, the column is centred vertically in the panel.
        int px = tabX + 22 - BattlePanel.itemSpacing / 2;
        int py = BattlePanel.topY + 36 - BattlePanel.itemSpacing / 2;

        if (py + tabs.size() * BattlePanel.itemSpacing > BattlePanel.topY + BattlePanel.height)
            py = BattlePanel.topY + BattlePanel.height / 2 - tabs.size() * BattlePanel.itemSpacing / 2;

        int w = BattlePanel.itemSpacing;
        int h = BattlePanel.itemSpacing * tabs.size();
        if (GameScreen.isReleaseInRect(px, py, w, h)) {
            // Row index from the pointer: with itemSpacing 20 and py 50, a release at y 95 gives
            // (95 - 50) / 20 = 2.
            int index = (GameScreen.pointerY - py) / BattlePanel.itemSpacing;
            int max = tabs.size();
            if (index >= 0 && index < max) {
                GameScreen.pointerReleased = false;
                if (index != selected) {
                    selected = index;
                    selectTab();
                    currentTab.open();
                }
                if (!BaseScreen.isMode((byte) 1))
                    BaseScreen.setMode((byte) 1);
            }
        }
        // onClose runs on every call, whether or not a row was hit.
        if (currentTab != null) currentTab.onClose();
        super.checkTabClick();
    }

    public final void selectTab() {
        currentTab = (BattlePanel) tabs.get(selected);
    }

    private void updateSelection() {

        focusModel = null;
        focusAlt = null;
        focusButton = tabButton;
        if (currentTab != null)
            focusModel = currentTab.getModel();
    }

    /**
     * A new label goes into the slot that findFreeSlot returns, or is appended when that index
     * equals the list size.
     */
    public static void addEffect(String damage, int x, int y, byte count, TileSheet sb, int frameCount) {
        FloatingLabel pa = new FloatingLabel(damage, x, y, 10, sb, frameCount);
        int c;
        if ((c = GameScreen2.findFreeSlot(effects)) == effects.size())
            effects.add(pa);
        else
            effects.set(pa, c);
    }


    public final void setTabContent(byte kind, ElementList contents) {
        // kind is bounded by the tab count but matched against each view's lastIndex; only the
        // first matching view receives the contents.
        if (kind < 0 || kind >= tabs.size()) return;
        for (int i = 0; i < tabs.size(); i++) {
            BattlePanel view = (BattlePanel) tabs.get(i);
            if (view.lastIndex == kind) {
                view.setItems(contents);
                break;
            }
        }
    }

    static {
        Static.regClass(4);
        initStatics();
    }

    /**
     * The effects list is created here and set to null by clearStatics, so addEffect, paint and
     * update need initStatics to have run.
     */
    public static void initStatics() {
        refreshPending = false;
        effects = new ElementList("TabScreen.vecEff");
    }

    public static void clearStatics() {
        refreshPending = false;
        effects = null;
    }

}
