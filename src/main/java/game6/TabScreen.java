/*
 * Runs a tabbed player screen drawn over its parent, with a vertical list of PlayerPanel tabs, the
 * active tab's content, and floating text effects. state 0 gives focus to the tab list and state 1
 * sends input to the active tab; key devices open in 0 and pointer devices in 1. open expects
 * setTabs to have supplied tabs, since it selects tabs.get(selectedIndex) and then uses activeTab.
 * update and paint drive the parent first, and the static effects list is shared by every
 * instance.
 */
package game6;

public final class TabScreen extends ScreenBase {
    public ObjectList tabs = new ObjectList("TabScreen.vecTabs");
    /**
     * Created in cinitclone and nulled by clears, so after a clears, cinitclone must run again
     * before addEffect, paint or update use it.
     */
    private static ObjectList effects;
    public PlayerPanel activeTab = null;
    private Widget2 selector;
    /**
     * One-shot flag: the next update consumes it and calls onOpen on the active tab.
     */
    public static boolean needsRefresh;
    /**
     * 0 while the tab list has focus, 1 while the active tab takes input.
     */
    public byte state = 0;
    private byte lastMode;
    public int selectedIndex = 0;
    public boolean highlighted = false;
    public int originX = 0;
    static {
        Static.regClass(4);
        cinitclone();
    }

    public static void cinitclone() {
        needsRefresh = false;
        effects = new ObjectList("TabScreen.vecEff");
    }

    public TabScreen(int originX, byte type) {
        int x;
        this.originX = originX;
        this.lastMode = (byte) 0;
        int[] tabMap = {0, 1, 2, 5, 3, 4};
        this.selector = new Widget2(game6.Strings.tabLabelIdle, 0, this);
        // x lands three quarters of a panel width past the list column: panelWidth 200 gives
        // originX + 22 + 89 − 75 + 150 = originX + 186.
        x = this.originX + 22 + ((PlayerPanel.panelWidth - 22) / 2) - ((PlayerPanel.panelWidth / 4) * 3 / 2) + ((PlayerPanel.panelWidth / 4) * 3);
        // Only pointer devices get the selector placed as a tappable button; on key devices it
        // still serves as the main and fallback widget.
        if (MainCanvas.hasPointerEvents) {
            this.selector.setPlacement(x, PlayerPanel.baseY + 7 + 8, PlayerPanel.panelSprite, "");
        }
        this.mainWidget = this.selector;
        this.fallbackWidget = this.selector;
    }

    @Override // game6.ScreenBase
    public final void open(ScreenBase back) {
        // Key devices open on the tab list and recompute focus, while pointer devices go straight
        // into the active tab.
        if (!MainCanvas.hasPointerEvents) {
            this.state = (byte) 0;
            selectTab();
            refreshSelection();
        } else {
            this.state = (byte) 1;
            selectTab();
            this.activeTab.updateVisibility();
        }
        super.open(back);
    }

    public final void resetState() {
        MainCanvas.textY = 2;
    }

    @Override // game6.ScreenBase
    public final void onAction(int event, int data) {
        switch (event) {
            // On pointer devices, event 0 always closes this screen by reopening the parent with
            // the parent's own parent. It also advances GameScreen step 16 when that is the
            // current step.
            case 0:
                if (MainCanvas.hasPointerEvents) {
                    this.parent.open(this.parent.parent);
                    if (GameScreen.currentStep == 16) {
                        GameScreen.advanceStep(16, 1);
                        return;
                    }
                    return;
                }
                // On key devices, event 0 backs out one level: from the tab content to the list,
                // or from the list out of the screen.
                if (this.state == 0) {
                    this.parent.open(this.parent.parent);
                    return;
                } else {
                    if (this.state == 1) {
                        this.state = (byte) 0;
                        return;
                    }
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Keeps the current activeTab if one is set and selectedIndex is still within the new list,
     * even if that tab is not in the new list.
     */
    public final void setTabs(ObjectList tabs) {
        this.tabs = tabs;
        // An empty list leaves activeTab and selectedIndex unchanged.
        if ((this.activeTab == null || this.selectedIndex >= this.tabs.size()) && this.tabs.size() > 0) {
            this.activeTab = (PlayerPanel) this.tabs.get(0);
            this.selectedIndex = 0;
        }
    }

    public final void paint(GameGraphics g) {
        // The parent is painted first so this screen overlays it.
        if (this.parent != null) {
            this.parent.paint(g);
        }
        MainCanvas.paint(g);
        PlayerPanel.drawHeader(g, this.originX, this.highlighted, this.lastMode);
        PlayerPanel.drawList(g, this.originX, this.tabs, this.selectedIndex);
        Hud.drawAt(g, (-Hud.hudWidth) + 8, 0);
        super.paint(g);
        if (this.activeTab != null) {
            this.activeTab.draw(g);
            // The selector button is drawn only for tabs of kind 2, and only on pointer devices.
            if (this.activeTab.kind == 2 && MainCanvas.hasPointerEvents) {
                this.selector.render(g, this.selector.posX, this.selector.posY);
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            Effect effect = (Effect) effects.get(i);
            // Dead or expired effects stay in the list but are skipped; addEffect fills the slots
            // that GameScreen.findFreeSlot reports.
            if (effect != null && !effect.dead && !effect.expired) {
                effect.draw(g);
            }
        }
    }

    public final void update() {
        // tick counts frames since the last tab change, and handleInput sets it back to 0 when the
        // selection moves.
        PlayerPanel.tick++;
        if (this.parent != null) {
            this.parent.update();
        }
        if (!MainCanvas.hasPointerEvents) {
            if (this.state == 0) {
                // The reference comparison means the label is assigned only when it is not already
                // the wanted string.
                if (this.selector.label != game6.Strings.tabLabelIdle) {
                    this.selector.label = game6.Strings.tabLabelIdle;
                }
            } else if (this.state == 1 && this.selector.label != game6.Strings.tabLabelActive) {
                this.selector.label = game6.Strings.tabLabelActive;
            }
        }
        if (this.activeTab != null) {
            this.activeTab.reset();
            if (needsRefresh) {
                // The flag is cleared before onOpen so the refresh runs once per request.
                needsRefresh = false;
                this.activeTab.onOpen();
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            Effect effect = (Effect) effects.get(i);
            if (effect != null && !effect.dead && !effect.expired) {
                effect.update();
            }
        }
    }

    @Override // game6.ScreenBase
    public final void handleInput() {
        if (this.state == 0) {
            int oldIndex = this.selectedIndex;
            // Because of the else-if, only one of the two moves applies per call, and the pressed
            // group is released after use.
            if (MainCanvas.isGroupPressed(1)) {
                this.selectedIndex--;
                MainCanvas.releaseGroup(1);
            } else if (MainCanvas.isGroupPressed(3)) {
                this.selectedIndex++;
                MainCanvas.releaseGroup(3);
            }
            // Groups 0 or 2 enter the active tab. This check uses the tab selected before any move
            // made in the same call.
            if (MainCanvas.isGroupPressed(0) || MainCanvas.isGroupPressed(2)) {
                this.state = (byte) 1;
                this.activeTab.updateVisibility();
                MainCanvas.releaseGroup(0);
                MainCanvas.releaseGroup(2);
            }
            if (oldIndex != this.selectedIndex) {
                PlayerPanel.tick = 0;
                // The moved index goes through clampIndex with size − 1 as the upper bound before
                // the new tab is selected and focus is rebuilt.
                this.selectedIndex = PacketHandler2.clampIndex(this.selectedIndex, this.tabs.size() - 1, true);
                selectTab();
                refreshSelection();
                this.activeTab.updateVisibility();
            }
        } else {
            if (this.activeTab != null) {
                this.activeTab.updateState();
            }
            // If state is 0 after the tab has handled input, the list focus is rebuilt.
            if (this.state == 0) {
                refreshSelection();
            }
        }
        super.handleInput();
        postInput();
    }

    @Override // game6.ScreenBase
    public final void handleTouch() {
        // The hit box is one itemHeight wide, centred on originX + 22, and starts half an item
        // above baseY + 36.
        int tabX = (this.originX + 22) - (PlayerPanel.itemHeight / 2);
        int listY = (PlayerPanel.baseY + 36) - (PlayerPanel.itemHeight / 2);
        int totalHeight = this.tabs.size() * PlayerPanel.itemHeight;
        // A list taller than the panel is centred on the panel instead. For example, itemHeight
        // 30, baseY 40, panelHeight 200 and 8 tabs move listY from 61 to 20, and a tap at pointerY
        // 95 selects (95 − 20) / 30 = 2.
        if (listY + totalHeight > PlayerPanel.baseY + PlayerPanel.panelHeight) {
            listY = (PlayerPanel.baseY + (PlayerPanel.panelHeight / 2)) - ((this.tabs.size() * PlayerPanel.itemHeight) / 2);
        }
        if (MainCanvas.isInRect(tabX, listY, PlayerPanel.itemHeight, this.tabs.size() * PlayerPanel.itemHeight)) {
            int index = (MainCanvas.pointerY - listY) / PlayerPanel.itemHeight;
            if (index >= 0 && index < this.tabs.size()) {
                // Once a tab row is hit, the pointer is marked as not dragging.
                MainCanvas.pointerDragged = false;
                if (index != this.selectedIndex) {
                    this.selectedIndex = index;
                    selectTab();
                    this.activeTab.updateVisibility();
                }
                // Any tap on a tab forces the shared tab state to 1, even when the index does not
                // change.
                if (!game6.ScreenBase.isTabActive((byte) 1)) {
                    game6.ScreenBase.setTabState((byte) 1);
                }
            }
        }
        if (this.activeTab != null) {
            // The active tab is refreshed on every touch pass, whether or not the list was hit.
            this.activeTab.refresh();
        }
        super.handleTouch();
    }

    /**
     * Expects selectedIndex to lie within tabs, since no bounds check is made here.
     */
    public final void selectTab() {
        this.activeTab = (PlayerPanel) this.tabs.get(this.selectedIndex);
    }

    private void refreshSelection() {
        // Clears the focus and makes the selector the main widget. Focus then goes to the target
        // the active tab reports, or stays null when there is no active tab.
        this.activeFocus = null;
        this.pendingFocus = null;
        this.mainWidget = this.selector;
        if (this.activeTab != null) {
            this.activeFocus = this.activeTab.findTarget();
        }
    }

    public static void addEffect(String text, int startX, int startY, byte direction, game6.SpriteSheet sheet, int frame) {
        FloatingText fx = new FloatingText(text, startX, startY, 10, sheet, frame);
        // If findFreeSlot returns the list size, no slot is reusable and the effect is appended.
        // Otherwise the effect overwrites that slot: size 3 and slot 1 replace the second entry.
        int slot = game6.GameScreen.findFreeSlot(effects);
        if (slot == effects.size()) {
            effects.add((Object) fx);
        } else {
            effects.set(fx, slot);
        }
    }

    public final void setTabContent(byte index, ObjectList items) {
        // Bounds are checked against the tab count, but the tab chosen is the first whose
        // hoverIndex equals index, not the tab at that position. Without a match nothing changes.
        if (index < 0 || index >= this.tabs.size()) return;
        for (int i = 0; i < this.tabs.size(); i++) {
            PlayerPanel tab = (PlayerPanel) this.tabs.get(i);
            if (tab.hoverIndex == index) {
                tab.setItems(items);
                return;
            }
        }
    }

    public static void clears() {
        needsRefresh = false;
        effects = null;
    }
}
