/*
 * Shows a column of TabPanel tabs beside the current tab's contents, drawn over the parent screen.
 * In mode 0, skill slots 1 and 3 step through the tabs and slots 0 or 2 enter one. In mode 1,
 * input goes to the current tab. With pointer events the screen starts in mode 1 and tabs are
 * chosen by touch. selectTab keeps currentTab in step with selectedIndex, and a static list of
 * floating effects filled by addEffect is updated and painted after the tab each frame.
 */
package game5;

public final class TabScreen extends BaseScreen {
    public ObjectList2 tabs = new ObjectList2("TabScreen.vecTabs");
    public int left = 0;
    public int selectedIndex = 0;
    public TabPanel currentTab = null;
    public byte mode = 0;
    public boolean showLabels = false;
    public static boolean refreshPending = false;
    private byte tabStyle;
    private MenuItem button;
    private static ObjectList2 effects;

    public TabScreen(int left, byte style) {
        int[] tabOrder = new int[] { 0, 1, 2, 5, 3, 4 };
        this.left = left;
        this.tabStyle = 0;
        this.button = new MenuItem(Strings.exitLabel, 0, this);
        // The x position is the tab column plus three quarters of the panel width, measured from
        // the panel's centre-left origin. The button is only placed there with pointer events.
        int x = this.left + 22 + (TabPanel.width - 22) / 2 - 3 * (TabPanel.width / 4) / 2 + 3 * (TabPanel.width / 4);
        if (GameScreen.hasPointerEvents != false) {
            this.button.placeAt(x, TabPanel.originY + 7 + 8, TabPanel.panelImageA, "");
        }
        // The exit button starts as both the right soft button and the initial focus.
        this.rightButton = this.button;
        this.initialFocus = this.button;
    }

    /**
     * Without pointer events, the screen opens in tab-picking mode (0). With them, it goes
     * straight into the tab contents (mode 1).
     */
    public final void enter(BaseScreen parentScreen) {
        if (GameScreen.hasPointerEvents == false) {
            this.mode = 0;
            this.selectTab();
            this.refreshButtons();
        } else {
            this.mode = 1;
            this.selectTab();
            this.currentTab.reset();
        }
        super.enter(parentScreen);
    }

    public final void setMode() {
        GameScreen.hintY = 2;
    }

    public final void onCommand(int cmd, int param) {
        switch (cmd) {
        case 0:
            // With pointer events, exit always leaves the screen. At stage 16 it also moves that
            // stage to state 1.
            if (GameScreen.hasPointerEvents != false) {
                this.parent.enter(this.parent.parent);
                if (GameScreen2.sceneId == 16) {
                    GameScreen2.openTab(16, 1);
                }
                return;
            }
            // Without pointer events, exit acts as back. From tab contents it returns to tab
            // picking, and only from tab picking does it leave the screen.
            if (this.mode == 0) {
                this.parent.enter(this.parent.parent);
            } else if (this.mode == 1) {
                this.mode = 0;
            }
            break;
        }
    }

    public final void setTabs(ObjectList2 tabs) {
        this.tabs = tabs;
        // An existing currentTab is kept. Otherwise the first tab is selected, and an empty list
        // leaves currentTab null.
        if (this.currentTab == null && this.tabs.size() > 0) {
            this.currentTab = (TabPanel)this.tabs.get(0);
            this.selectedIndex = 0;
        }
    }

    public final void drawScreen(Painter painter) {
        // The parent is painted first so the side panel, tab list, contents and effects all
        // overlay it.
        if (this.parent != null) {
            this.parent.drawScreen(painter);
        }
        GameScreen.resetClip(painter);
        TabPanel.drawSidePanel(painter, this.left, this.showLabels, this.tabStyle);
        TabPanel.drawPartyList(painter, this.left, this.tabs, this.selectedIndex);
        Hud.draw(painter, -Hud.width + 8, 0);
        super.drawScreen(painter);
        if (this.currentTab != null) {
            this.currentTab.paint(painter);
            // The exit button is rendered only over the tab whose iconIndex is 2, and only with
            // pointer events.
            if (this.currentTab.iconIndex == 2 && GameScreen.hasPointerEvents) {
                this.button.render(painter, this.button.x, this.button.y);
            }
        }
        for(int i = 0; i < effects.size(); ++i) {
            Effect3 eff = (Effect3)effects.get(i);
            // Finished or done effects are skipped here; addEffect may refill their slots through
            // findFreeSlot.
            if (eff != null && eff.finished == false && eff.done == false) {
                eff.paint(painter);
            }
        }
    }

    public final void tickScreen() {
        TabPanel.frameCounter++;
        if (this.parent != null) {
            this.parent.tickScreen();
        }
        if (GameScreen.hasPointerEvents == false) {
            if (this.mode == 0) {
                // The label follows the mode: exit while picking tabs, back inside a tab. The
                // identity check avoids reassigning it every frame.
                if (this.button.label != Strings.exitLabel) {
                    this.button.label = Strings.exitLabel;
                }
            } else if (this.mode == 1) {
                if (this.button.label != Strings.backLabel) {
                    this.button.label = Strings.backLabel;
                }
            }
        }
        if (this.currentTab != null) {
            this.currentTab.update();
            // refreshPending is a one-shot static flag: once set, the current tab's onShow runs on
            // the next tick and the flag clears.
            if (refreshPending) {
                refreshPending = false;
                this.currentTab.onShow();
            }
        }
        for(int i = 0; i < effects.size(); ++i) {
            Effect3 eff = (Effect3)effects.get(i);
            if (eff != null && eff.finished == false && eff.done == false) {
                eff.update();
            }
        }
    }

    public final void handleInput() {
        if (this.mode == 0) {
            int curTab = this.selectedIndex;
            // Slot 1 steps back and slot 3 steps forward, and each slot is released after it is
            // read.
            if (GameScreen.isSkillSlotHeld(1)) {
                this.selectedIndex--;
                GameScreen.releaseSkillSlot(1);
            } else if (GameScreen.isSkillSlotHeld(3)) {
                this.selectedIndex++;
                GameScreen.releaseSkillSlot(3);
            }
            if (GameScreen.isSkillSlotHeld(0) || GameScreen.isSkillSlotHeld(2)) {
                this.mode = 1;
                this.currentTab.reset();
                GameScreen.releaseSkillSlot(0);
                GameScreen.releaseSkillSlot(2);
            }
            // After stepping, the raw index can be -1 or tabs.size(). It goes through
            // View.wrapIndex with the last valid index before selectTab reads the list.
            if (curTab != this.selectedIndex) {
                TabPanel.frameCounter = 0;
                this.selectedIndex = View.wrapIndex(this.selectedIndex, this.tabs.size() - 1, true);
                this.selectTab();
                this.refreshButtons();
                this.currentTab.reset();
            }
        } else {
            if (this.currentTab != null) {
                this.currentTab.handleInput();
            }
            // If the tab's input has switched the mode back to 0, the soft buttons are reset to
            // the tab-picking set.
            if (this.mode == 0) {
                this.refreshButtons();
            }
        }
        super.handleInput();
        this.updateFocus();
    }

    public final void handleTouch() {
        // Each tab gets one itemHeight2 square, stacked down from 36 pixels below originY. If the
        // stack would pass the panel bottom, it is centred in the panel instead. Example:
        // itemHeight2 30, 5 tabs, originY 0, height 160 gives 21 + 150 > 160, so panelY becomes 80
        // - 75 = 5.
        int panelX = this.left + 22 - TabPanel.itemHeight2 / 2;
        int panelY = TabPanel.originY + 36 - TabPanel.itemHeight2 / 2;
        if (panelY + this.tabs.size() * TabPanel.itemHeight2 > TabPanel.originY + TabPanel.height) {
            panelY = TabPanel.originY + TabPanel.height / 2 - this.tabs.size() * TabPanel.itemHeight2 / 2;
        }
        if (GameScreen.isTouchInRect(panelX, panelY, TabPanel.itemHeight2, TabPanel.itemHeight2 * this.tabs.size())) {
            // The row is the touch offset divided by the row height: touchY 70 with panelY 5 and
            // height 30 gives tab 2.
            int touchedItem = (GameScreen.touchY - panelY) / TabPanel.itemHeight2;
            int itemCount = this.tabs.size();
            if (touchedItem >= 0 && touchedItem < itemCount) {
                GameScreen.pointerUp = false;
                if (touchedItem != this.selectedIndex) {
                    this.selectedIndex = touchedItem;
                    this.selectTab();
                    this.currentTab.reset();
                }
                // Touching any tab also sets the base phase to 1 when it is not already in tab
                // contents.
                if (BaseScreen.isInTabContents((byte)1) == false) {
                    BaseScreen.setPhase((byte)1);
                }
            }
        }
        if (this.currentTab != null) {
            this.currentTab.updateItems();
        }
        super.handleTouch();
    }

    public final void selectTab() {
        this.currentTab = (TabPanel)this.tabs.get(this.selectedIndex);
    }

    /**
     * The left button comes from the current tab's resetPlayers, the centre button is cleared, and
     * the right button stays the exit/back button.
     */
    private void refreshButtons() {
        this.leftButton = null;
        this.centerButton = null;
        this.rightButton = this.button;
        if (this.currentTab != null) {
            this.leftButton = this.currentTab.resetPlayers();
        }
    }

    /**
     * Puts a FloatingNumber in the slot that findFreeSlot reports, appending when that slot equals
     * the list size. effects must exist, so this cannot run between clears and cinitclone.
     */
    public static void addEffect(String text, int posX, int posY, byte pos, TileImage images, int amount) {
        FloatingNumber eff = new FloatingNumber(text, posX, posY, 10, images, amount);
        int slot = GameScreen2.findFreeSlot(effects);
        if (slot == effects.size()) {
            effects.add(eff);
        } else {
            effects.set(eff, slot);
        }
    }

    /**
     * targetPlayer is bounds-checked against the tab count, but the tab is found by matching
     * pendingAction, not by index. Only the first match gets content, and no match changes
     * nothing.
     */
    public final void setTabContent(byte targetPlayer, ObjectList2 content) {
        if (targetPlayer < 0 || targetPlayer >= this.tabs.size()) {
            return;
        }
        for(int i = 0; i < this.tabs.size(); ++i) {
            TabPanel p = (TabPanel)this.tabs.get(i);
            if (p.pendingAction == targetPlayer) {
                p.setItems(content);
                return;
            }
        }
    }

    public static void clears() {
        refreshPending = false;
        effects = null;
    }
    
    static {
        Static.regClass(4);
        cinitclone();
    }

    public static void cinitclone() {
        refreshPending = false;
        effects = new ObjectList2("TabScreen.vecEff");
    }
}
