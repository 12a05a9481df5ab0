/*
 * Shows a column of CombatPanel tabs beside the selected tab's content, and runs floating text
 * effects over them. In state 0, keys move the highlight through the tab list; in state 1, input
 * goes to currentTab. Pointer devices open straight into state 1, and taps on the column also pick
 * tabs. Selection changes go through selectTab, which sets currentTab from selectedIndex. The
 * effects list is static, so every instance and addEffect share it; clearStatics nulls it until
 * initStatics runs again.
 */
package unnamed;

public final class TabScreen extends Screen2 {
  /**
   * The next tick that has a current tab consumes this flag and calls onShow once.
   */
  public static boolean pendingRefresh;
  public ObjectList tabs;
  private static ObjectList effects;
  public CombatPanel currentTab;
  private Widget backButton;
  public byte state;
  private byte anchor;
  public int selectedIndex;
  public boolean hasFocus;
  public int originX;

  public TabScreen(int x, byte anchor) {
      this.tabs = new ObjectList("TabScreen.vecTabs");
      this.currentTab = null;
      this.state = 0;
      this.selectedIndex = 0;
      this.hasFocus = false;
      this.originX = 0;
      int[] tabOrder = new int[] {0, 1, 2, 5, 3, 4};
      this.originX = x;
      this.anchor = 0;
      this.backButton = new Widget(Strings.tabListButtonLabel, 0, this);
      // The back button is positioned only on pointer devices. Without a pointer it gets no bounds
      // here and serves only as the default and focus widget.
      int buttonX = this.originX + 22 + (CombatPanel.panelWidth - 22) / 2 - CombatPanel.panelWidth / 4 * 3 / 2
          + CombatPanel.panelWidth / 4 * 3;
      if (MainGameCanvas.hasPointer) {
          this.backButton
              .setBounds(buttonX, CombatPanel.panelY + 7 + 8, CombatPanel.mainRenderer, "");
      }

      this.defaultWidget = this.backButton;
      this.focusWidget = this.backButton;
  }

  @Override
  public final void openFrom(Screen2 previous) {
      if (!MainGameCanvas.hasPointer) {
          this.state = 0;
          this.selectTab();
          this.refreshTabState();
      } else {
          this.state = 1;
          this.selectTab();
          this.currentTab.beginCooldown();
      }

      super.openFrom(previous);
  }

  @Override
  public final void resetMode() {
      MainGameCanvas.scrollY = 2;
  }

  @Override
  public final void onKey(int code, int repeatCount) {
      switch (code) {
          case 0:
              // With a pointer, key 0 returns to the screen before the parent, and when focusTimer
              // is 16 it also calls addPoint. Without a pointer, key 0 leaves the same way from
              // the list, but from the content it only steps back to the list.
              if (MainGameCanvas.hasPointer) {
                  this.parentScreen.openFrom(this.parentScreen.parentScreen);
                  if (GameScreen.focusTimer == 16) {
                      GameScreen.addPoint(16, 1);
                      return;
                  }
                  break;
              }

              if (this.state == 0) {
                  this.parentScreen.openFrom(this.parentScreen.parentScreen);
                  return;
              }

              if (this.state == 1) {
                  this.state = 0;
              }
              break;
          default:
              break;
      }
  }

  public final void setTabs(ObjectList tabs) {
      this.tabs = tabs;
      // An existing currentTab is kept. Only when none is set does the first tab become current
      // with index 0.
      if (this.currentTab == null && this.tabs.size() > 0) {
          this.currentTab = (CombatPanel) this.tabs.get(0);
          this.selectedIndex = 0;
      }
  }

  @Override
  public final void paint(Graphics2 g) {
      if (this.parentScreen != null) {
          this.parentScreen.paint(g);
      }

      MainGameCanvas.resetClip(g);
      CombatPanel.drawHud(g, this.originX, this.hasFocus, this.anchor);
      CombatPanel.drawQueue(g, this.originX, this.tabs, this.selectedIndex);
      Cursor.draw(g, -Cursor.width + 8, 0);

      super.paint(g);
      if (this.currentTab != null) {
          this.currentTab.paint(g);
          // The back button is drawn only for tabs of kind 2, and only on pointer devices.
          if (this.currentTab.kind == 2 && MainGameCanvas.hasPointer) {
              this.backButton.draw(g, this.backButton.posX, this
                  .backButton.posY);
          }
      }

      for (int i = 0; i < effects.size(); i++) {
          BaseEffect effect;
          if ((effect = (BaseEffect) effects.get(i)) != null
              && !effect.dead
              && !effect.removed) {
              effect.draw(g);
          }
      }
  }

  public final void tick() {
      CombatPanel.pulseTick++;
      if (this.parentScreen != null) {
          this.parentScreen.tick();
      }

      if (!MainGameCanvas.hasPointer) {
          if (this.state == 0) {
              // Without a pointer, the back button's label names the action for the current state.
              // The reference check only avoids reassigning the same string.
              if (this.backButton.label != Strings.tabListButtonLabel) {
                  this.backButton.label = Strings.tabListButtonLabel;
              }
          } else if (this.state == 1) {
              if (this.backButton.label != Strings.tabContentButtonLabel) {
                  this.backButton.label = Strings.tabContentButtonLabel;
              }
          }
      }

      if (this.currentTab != null) {
          this.currentTab.onActivate();
          if (pendingRefresh) {
              pendingRefresh = false;
              this.currentTab.onShow();
          }
      }

      for (int i = 0; i < effects.size(); i++) {
          BaseEffect effect;
          if ((effect = (BaseEffect) effects.get(i)) != null
              && !effect.dead
              && !effect.removed) {
              effect.update();
          }
      }

  }

  public final void handleInput() {
      if (this.state == 0) {
          int previousIndex = this.selectedIndex;
          // Key group 1 moves the highlight up and group 3 moves it down; groups 0 or 2 enter the
          // tab's content. Each group is cleared after use so one press acts once.
          if (MainGameCanvas.checkKeyGroup(1)) {
              this.selectedIndex--;
              MainGameCanvas.clearKeyGroup(1);
          } else if (MainGameCanvas.checkKeyGroup(3)) {
              this.selectedIndex++;
              MainGameCanvas.clearKeyGroup(3);
          }

          if (MainGameCanvas.checkKeyGroup(0) ||
              MainGameCanvas.checkKeyGroup(2)) {
              this.state = 1;
              this.currentTab.beginCooldown();
              MainGameCanvas.clearKeyGroup(0);
              MainGameCanvas.clearKeyGroup(2);
          }

          // On a change, the pulse animation restarts and the index is clamped against the last
          // tab index before selectTab reads it.
          if (previousIndex != this.selectedIndex) {
              CombatPanel.pulseTick = 0;
              this.selectedIndex = PacketHandlerBase.clamp(this.selectedIndex, this.tabs.size() - 1, true);
              this.selectTab();
              this.refreshTabState();
              this.currentTab.beginCooldown();
          }
      } else {
          if (this.currentTab != null) {
              this.currentTab.update();
          }
          // state is read again after the tab's update; if it is 0 by then, the list's navigation
          // widgets are restored.
          if (this.state == 0) {
              this.refreshTabState();
          }
      }

      super.handleInput();
      this.updateInputState();
  }

  public final void handleClick() {
      int tabX = this.originX + 22 - CombatPanel.rowHeight / 2;
      int tabY;
      // Center the tab column vertically when it would not fit below the panel top.
      if ((tabY = CombatPanel.panelY + 36 - CombatPanel.rowHeight / 2) + this.tabs.size() * CombatPanel.rowHeight
          > CombatPanel.panelY + CombatPanel.panelHeight) {
          // For example, with panelY 0, panelHeight 200, rowHeight 40 and 6 tabs, 16 + 240 = 256
          // exceeds 200, so tabY becomes 100 - 120 = -20.
          tabY = CombatPanel.panelY + CombatPanel.panelHeight / 2 - this.tabs.size() * CombatPanel.rowHeight / 2;
      }

      if (MainGameCanvas.isTapInRect(
          tabX,
          tabY,
          CombatPanel.rowHeight,
          CombatPanel.rowHeight * this.tabs.size())) {
          // The row index is the tap's offset from the column top divided by the row height. With
          // tabY -20 and pointerY 70 it is 90 / 40 = 2.
          int index = (MainGameCanvas.pointerY - tabY) / CombatPanel.rowHeight;
          int count = this.tabs.size();
          if (index >= 0 && index < count) {
              MainGameCanvas.pointerDragged = false;
              if (index != this.selectedIndex) {
                  this.selectedIndex = index;
                  this.selectTab();
                  this.currentTab.beginCooldown();
              }

              if (!Screen2.isActiveMode((byte) 1)) {
                  Screen2.setAllModes((byte) 1);
              }
          }
      }

      if (this.currentTab != null) {
          this.currentTab.handleClick();
      }

      super.handleClick();
  }

  public final void selectTab() {
      this.currentTab =
          (CombatPanel) this.tabs.get(this.selectedIndex);
  }

  private void refreshTabState() {
      this.leftWidget = null;
      this.rightWidget = null;
      this.defaultWidget = this.backButton;
      if (this.currentTab != null) {
          // The left soft key becomes the current tab's owner widget, and the right one is
          // cleared.
          this.leftWidget = this.currentTab.getOwner();
      }

  }

  public static void addEffect(String text, int centerX, int centerY,
      byte duration, Sprite sprite, int style) {
      FloatingText fx = new FloatingText(text, centerX, centerY, 10,
          sprite, style);
      int slot;
      // When indexOfFirstReady returns the list size, the effect is appended. Otherwise it
      // overwrites the returned slot, which stops the list from growing.
      if ((slot = GameScreen.indexOfFirstReady(effects)) == effects.size()) {
          effects.add(fx);
      } else {
          effects.set(fx, slot);
      }
  }

  public final void setTabContent(byte tabId, ObjectList items) {
      // tabId must be below the tab count. The panel that receives the items is the first whose
      // selectionIndex equals tabId, not the one at that position.
      if (tabId >= 0 && tabId < this.tabs.size()) {
          for (int i = 0; i < this.tabs.size(); i++) {
              CombatPanel panel;
              if ((panel = (CombatPanel) this.tabs.get(i)).selectionIndex == tabId) {
                  panel.setItems(items);
                  break;
              }
          }

      }
  }

  public static void clearStatics() {
      pendingRefresh = false;
      effects = null;
  }

  static {
      Static.regClass(4);
      initStatics();
  }

  public static void initStatics() {
      pendingRefresh = false;
      effects = new ObjectList("TabScreen.vecEff");
  }
}
