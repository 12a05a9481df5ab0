/*
 * A modal message layer that sizes, places, paints and animates several dialog variants, chosen by
 * layerType. Each show method calls reset(), sets layerType, fills items with Widget buttons
 * (usually adding a close button with id 2), wraps the text into lines, then computes width,
 * height, x and y and positions the buttons. paint() draws whichever variant layerType selects.
 * update() runs per-frame timers, the width animation, input, button hover and the static effects
 * list. Button activations return through onButton with the widget's id. clears() sets the static
 * effects list to null, so cinitclone() must run again before reset, paint, update or addEffect
 * use it.
 */
package unnamed;

import com.silvershield.onepiece.GameMidlet;

public class MessageDialog extends Layer {
   /**
    * Width of the frame as it is currently drawn. expand() grows it toward maxWidth and shrink()
    * lowers it to a floor of 5. paint centers the frame and a horizontal clip on Screen.centerX at
    * this width, so content appears as the dialog opens.
    */
   public int currentWidth;
   /**
    * Frame counter for types 1 and 8, which close after 1200 updates and pick their frameAnim
    * frame from it. Type 9 also uses it, opening the team menu every 500 updates while warnPending
    * is set.
    */
   private int timer;
   
   /**
    * Fixed extra height added to most dialog height formulas; clears() sets it to 0.
    */
   public static int baseHeight;
   /**
    * Animation drawn below the text for types 1 and 8, at frame (timer / 2) modulo its frameCount.
    */
   public static Sprite frameAnim;
   
   public static Sprite iconAnim;
   
   /**
    * Static list shared by every dialog. addEffect positions each entry at centerX/centerY,
    * update() steps each entry and drops finished ones, paint draws them only for types 0 and 9,
    * and any reset() empties it.
    */
   private static ObjectList effects;
   
   /**
    * Buttons in layout order. selectedIndex points into this list, and key flag 5 activates the
    * selected entry.
    */
   public ObjectList items;
   public int selectedIndex;
   public Widget button;
   /**
    * Created only by showWithCounter when seconds > 0. For type 6, update() dismisses the layer
    * when its seconds reach 0, or at once if it is null.
    */
   private CountdownTimer countdown;
   public ObjectList uniEffects;
   /**
    * Items listed by showChoices. Element 0 is drawn in the title bar and the rest one per row, so
    * the list must hold at least one entry.
    */
   private ObjectList choices;
   public Widget extraButton;
   /**
    * Skill shown by showDetail; button id 5 sends skillRequest with its id.
    */
   private SkillItem selectedItem;
   /**
    * Quest shown by showItemInfo; button id 1 sends questRequest with its id and does nothing
    * while this is null.
    */
   private Quest itemInfo;
   private GameState2 playerInfo;
   /**
    * x passed to setBounds for the left button column. The right column sits btnWidth + columnGap
    * further right.
    */
   private int columnX;
   private int columnGap;
   /**
    * Pixel widths of Strings.playerInfoLabels in Fonts.secondary. Type 10 draws each value this
    * far to the right of its label.
    */
   private int[] itemOffsets;
   
   public int maxWidth = 160;

   private static int centerX = 0;
   private static int centerY = 0;

   /**
    * Pixels that currentWidth changes per animation step. It rises by 15 each step up to 100 and
    * is set to 15 when a width limit is reached, then raised again in the same step.
    */
   private int animSpeed = 6;
   
   public int borderSize = 5;
   
   public int itemHeight;
   
   /**
    * URL opened by button id 0; showMessage sets it.
    */
   private String link = "";
   
   private String hintText = "";
   
   /**
    * Hint bubble width, which is the text width plus 6 px of padding.
    */
   private int hintWidth = 0;

   /**
    * Calls to tickHint() left before the hint text is cleared.
    */
   private int hintTimer = 0;
   /**
    * Animation state for the player icon in type 10. lastTickTime is the GameCanvas.frameCounter
    * value at the last frame advance, and frameIndex is the frame currently drawn.
    */
   private int lastTickTime = 0;
   private int frameIndex = 0;
   public int gapX;
   private boolean showTitle;
   public Fonts font = Fonts.regular;
   /**
    * Set by button id 2. While set, update() only shrinks the frame, and handleInput and
    * updateButtons return at once.
    */
   public boolean dismissed = false;
   /**
    * Tooltip scroller for type 4. paint translates by its displayed value, and handleInput moves
    * its offset by one line per key press.
    */
   public SmoothScroller scroll = new SmoothScroller();
   public String title = "";

   /**
    * Starts empty. A show method must run before paint, because paint reads lines, which only the
    * show methods assign.
    */
   public MessageDialog() {
      showTitle = false;
      items = new ObjectList();
      uniEffects = new ObjectList("MsgShowGift.vecEffUni");
   }
   
   /**
    * Dispatches on the id given to the Widget constructor: -1 closes all scenes, 0 opens link, 1
    * sends a quest request, 2 starts dismissal, 5 sends a skill request, 10 confirms a pending
    * target, 11 sends the current selection, 14 sends fromCenter as an option byte, and 15 closes
    * all scenes and saves the filter. Any other id only resets the input state.
    */
   public void onButton(int buttonId, int fromCenter) {
      // Input state is reset before any action, including for ids that have no case.
      GameCanvas.resetInputState();
      switch(buttonId) {
         case -1:{
            GameCanvas.closeAllScenes();
            return;

         }case 0:{
            // An empty link opens nothing; only showMessage sets it.
            if(link.length() > 0) {
               GameMidlet.openUrl(link);
            }
            return;

         }case 1:{
            if(itemInfo == null) {
               return;
            }

            Requests.getInstance().questRequest((byte) 2, itemInfo.id);
            GameCanvas.closeAllScenes();
            return;

         }case 2:{
            // Setting dismissed makes update() call shrink() each frame. shrink() calls
            // dismissLayer() once the width has reached 5.
            dismissed = true;
            // For the quest dialog (type 2), the tutorial guide is also switched off when
            // MainScreen.focusTimer equals 18.
            if(layerType == 2) {
               if(MainScreen.focusTimer == 18) {
                  TutorialGuide.setActive(false);
               }
            }
            return;

         }case 5:{
            if(selectedItem != null) {
               Requests.getInstance().skillRequest((byte) 0, selectedItem.id);
               GameCanvas.closeAllScenes();
            }
            return;

         }case 10:{
            GameCanvas.closeCurrentScene();
            // The target is confirmed only if it exists and its id still equals pendingId.
            // pendingId is then set to -1, so a second press cannot confirm it again.
            if(SceneState.pendingTarget == null || SceneState.pendingId != SceneState.pendingTarget.id) {
               return;
            }

            GameCanvas.targetMarker.visible = false;
            GameCanvas.targetMarker.target = null;
            SceneState.pendingTarget.confirm((short) SceneState.pendingTarget.id);
            SceneState.pendingId = -1;
            return;

         }case 11:{
            if(Selection.current != null) {
               Requests.getInstance().selectionRequest(Selection.current.id);
            }

            GameCanvas.closeAllScenes();
            return;

         }case 14:{
            Requests.getInstance().optionRequest((byte) fromCenter);
            return;

         }case 15:{
            GameCanvas.closeAllScenes();
            FilterStore.saveFilter();
            return;
         }
      }
   }

   /**
    * Clears the soft-key commands, the title flag, the current items list and the shared static
    * effects list. The effects are static, so resetting any dialog also removes effects added for
    * another one. gameState.refresh() is skipped while MainScreen.gameState is null.
    */
   public final void reset() {
      leftCommand = null;
      centerCommand = null;
      rightCommand = null;
      showTitle = false;
      items.clear();
      effects.clear();
      if(MainScreen.gameState != null) {
         MainScreen.gameState.refresh();
      }
   }

   /**
    * Wraps showList with a single "open link" button (id 0) plus the close button, as type 0.
    * Pressing the button opens url through onButton.
    */
   public final void showMessage(String msg, String url) {
      link = url;
      ObjectList objectlist = new ObjectList();
      Widget button = new Widget(Strings.openLinkLabel, 0, this);
      objectlist.add(button);
      showList(msg, objectlist, true, (byte) 0);
   }

   /**
    * Buttons sit two per row, so the height reserves ((numItems - 1) / 2 + 1) rows of
    * defaultHeight + 5. One or two buttons take one row, and three or four take two. The dialog is
    * bottom aligned, leaving 2 * baseCursorY plus 5 px below it.
    */
   public final void showList(String message, ObjectList buttonList, boolean closeButton, byte layerType) {
      reset();
      this.layerType = layerType;
      // warnPending makes update() open the team menu every 500 frames. It is set only for type 9,
      // and only when SceneState.mode is not 6.
      if(layerType == 9 && SceneState.mode != 6) {
         warnPending = true;
      }

      if(buttonList != null) {
         items = buttonList;
      } else {
         items = new ObjectList();
      }

      if(closeButton) {
         button = new Widget(Strings.closeLabel, 2, this);
         items.add(button);
         closeCommand = button;
      }
      // This is reached only when no list was given and closeButton is false. In that case all
      // scenes close and nothing is laid out.
      if(items.size() == 0) {
         GameCanvas.closeAllScenes();
         return;
      }

      // Screen width minus 30, capped at 200. A 176 px screen gives 146, and a 320 px screen gives
      // 200.
      width = Screen.width - 30;
      if(width > 200) {
         width = 200;
      }

      maxWidth = width;
      // The opening animation from width 5 runs only when no dialog is current. If a dialog is
      // already showing, the new one appears at full width.
      if(GameCanvas.currentDialog == null) {
         currentWidth = 5;
      } else {
         currentWidth = maxWidth;
      }
      int numItems = items.size();
      // Wrapping at width - 20 leaves a 10 px margin on each side.
      lines = font.wrapText(message, width - 20);
      height = (GameCanvas.lineHeight * lines.length + baseHeight + ((numItems - 1) / 2 + 1) * (Widget.defaultHeight + 5));

      x = Screen.centerX - width / 2;
      y = Screen.height - (GameCanvas.baseCursorY << 1) - height - 5;
      layoutButtons(0, false);
   }

   /**
    * Shows a message with a list of choice entries (icon and name) drawn as text, plus only a
    * close button. The choices are not selectable buttons. choiceList must be non-null, because
    * its size is read for the height and paint reads element 0.
    */
   public final void showChoices(String message, ObjectList choiceList, ObjectList extraList, boolean flag) {
      reset();
      layerType = 7;
      showTitle = true;
      choices = choiceList;
      items = new ObjectList();
      button = new Widget(Strings.closeLabel, 2, this);
      items.add(button);
      closeCommand = button;
      if(items.size() == 0) {
         GameCanvas.closeAllScenes();
         return;
      }

      // Row height for each choice below the text, also used as the icon size. With 3 choices, two
      // rows are added below the text, 44 px in total.
      itemHeight = 22;
      width = Screen.width - 30;
      if(width > 180) {
         width = 180;
      }

      maxWidth = width;
      if(GameCanvas.currentDialog == null) {
         currentWidth = 5;
      } else {
         currentWidth = maxWidth;
      }
      int numItems = items.size();
      lines = font.wrapText(message, width - 20);
      // the first choice is drawn in the title bar, the rest one per row below the text
      height = GameCanvas.lineHeight * lines.length + (choices.size() - 1) * itemHeight + (((numItems - 1) / 2 + 1) * (Widget.defaultHeight + 5) + 5);

      x = Screen.centerX - width / 2;
      y = Screen.height - (GameCanvas.baseCursorY << 1) - height - 5;
      layoutButtons(0, false);
   }

   /**
    * Without a pointer device this is plain showList as type 0 and the title is not shown. With a
    * pointer, all buttons sit in one centered row and the close button goes to the title bar.
    */
   public final void showTitled(String message, ObjectList buttonList, boolean closeButton, String title) {
      if (!GameCanvas.hasPointer) {
         showList(message, buttonList, closeButton, (byte) 0);
      } else {
         reset();
         showTitle = true;
         this.title = title;
         layerType = 0;
         if (buttonList != null) {
            items = buttonList;
         } else {
            items = new ObjectList();
         }
         width = Screen.width - 30;
         if (width > 200) {
            width = 200;
         }

         maxWidth = width;
         if (GameCanvas.currentDialog == null) {
            currentWidth = 5;
         } else {
            currentWidth = maxWidth;
         }
         int count = items.size();
         lines = font.wrapText(message, width - 20);
         height = (GameCanvas.lineHeight * lines.length + baseHeight + (Widget.defaultHeight + 5));

         x = Screen.centerX - width / 2;
         y = Screen.height - (GameCanvas.baseCursorY << 1) - height - 5;
         int bw = Widget.defaultWidth;
         int spacing = 0;
         // With an even count, half a button width is added so the row stays centered. With bw 40,
         // two buttons land at centerX - 20 and centerX + 20, and three buttons at centerX - 40,
         // centerX and centerX + 40.
         if (count % 2 == 0) {
            spacing = bw / 2;
         }

         // buttons in a single row, centered
         for (int i = 0; i < count; i++) {
            Widget widget = (Widget) items.get(i);
            widget.hovered = false;
            widget.setBounds(Screen.centerX - items.size() / 2 * bw + i * bw + spacing, y + height - GameCanvas.baseCursorY, null, widget.label);
            // Only the first button is pre-hovered, and only when GameCanvas.isSoundAllowed() is
            // true. The same check gates key navigation in handleInput.
            if (i == 0 && GameCanvas.isSoundAllowed()) {
               widget.hovered = true;
            }
         }

         if (closeButton) {
            button = new Widget(Strings.closeLabel, 2, this);
            // The close button gets an empty label, so handleInput sends selection back to index 0
            // whenever navigation lands on it.
            button.setBounds(Screen.centerX + (width - 50) / 2, y - GameCanvas.baseCursorY / 2 + 7, CombatPanel.mainRenderer, "");
            items.add(button);
            closeCommand = button;
         }
      }
      // Anchor for addEffect. Only showTitled and showPlayerInfo set it, so other variants keep
      // the last anchor stored.
      centerX = x + width / 2;
      centerY = y + height - GameCanvas.baseCursorY * 3;
   }

   /**
    * Opens at full width at once, with no growing animation. The height reserves 28 px plus
    * baseHeight, the close button height when there is one, and 24 px more for a countdown when
    * seconds > 0.
    */
   public final void showWithCounter(String message, ObjectList buttonList, boolean closeButton, byte layerType, int seconds) {
      reset();
      this.layerType = layerType;
      if(buttonList != null) {
         items = buttonList;
      } else {
         items = new ObjectList();
      }

      if(closeButton) {
         button = new Widget(Strings.closeLabel, 2, this);
         items.add(button);
         closeCommand = button;
      }
      width = Screen.width - 30;
      if(width > 200) {
         width = 200;
      }

      maxWidth = width;
      currentWidth = maxWidth;
      lines = font.wrapText(message, width - 20);
      // 28 px plus baseHeight below the text, plus the close button height when one is added.
      height = GameCanvas.lineHeight * lines.length + (closeButton ? Widget.defaultHeight : 0) + 28 + baseHeight;

      if (seconds > 0) {
         height += 24;
         countdown = new CountdownTimer();
         countdown.setSeconds(seconds);
      }
      x = Screen.centerX - width / 2;
      y = Screen.height - (GameCanvas.baseCursorY << 1) - height - 5;
      int bw = Widget.defaultWidth;
      int offset = 0;
      // The centered single-row placement below is replaced by layoutButtons at the end, which
      // sets the bounds of every button again in two columns.
      if (items.size() % 2 == 0) {
         offset = bw / 2;
      }
      int count = items.size();
      for (int i = 0; i < count; i++) {
         Widget widget = (Widget) items.get(i);
         widget.hovered = false;
         widget.setBounds(Screen.centerX - items.size() / 2 * bw + i * bw + offset, y + height - GameCanvas.baseCursorY, null, widget.label);
         if (i == 0 && GameCanvas.isSoundAllowed()) {
            widget.hovered = true;
         }
      }
      layoutButtons(0, false);
   }

   /**
    * itemInfo is stored before reset(), because reset does not touch it. The action button (id 1)
    * is added only when kind and status are both non-zero and the quest is not equipped.
    * layoutButtons(0, true) pre-hovers the last button, which is close.
    */
   public final void showItemInfo(Quest itemInfo, boolean equipped) {
      this.itemInfo = itemInfo;
      font = Fonts.regular;
      reset();
      layerType = 2;
      items = new ObjectList();
      button = new Widget(Strings.closeLabel, 2, this);
      button.shrinkLevel = 1;
      if (itemInfo.kind != 0 && itemInfo.status != 0 && !equipped) {
         Widget extra = new Widget(Strings.questActionLabel, 1, this);
         extra.shrinkLevel = 1;
         items.add(extra);
      }
      items.add(button);
      closeCommand = button;
      width = Screen.width - 30;
      if (width > 160) {
         width = 160;
      }
      maxWidth = width;
      if (GameCanvas.currentDialog == null) {
         currentWidth = 5;
      } else {
         currentWidth = maxWidth;
      }
      int count = items.size();
      title = Strings.questInfoTitle;
      String text;
      // Status 0 is an offer: the title gets the kind label when kind is 0, and the body is the
      // reward formatted into questOfferFormat. Status 2 shows name, description, a completed
      // header and the reward line when any target has type 1 or 2. Any other status lists
      // progress lines instead.
      if (itemInfo.status != 0) {
         if (itemInfo.status == 2) {
            text = new StringBuffer(String.valueOf(itemInfo.name)).append("\n").append(itemInfo.description).toString();
            boolean hasEffect = false;
            for (int i = 0; i < itemInfo.targets.size(); i++) {
               ItemEntry3 effect = (ItemEntry3) itemInfo.targets.get(i);
               if (effect.type == 2 || effect.type == 1) {
                  text = new StringBuffer(String.valueOf(text)).append("\n ").append(Strings.completedHeader).toString();
                  hasEffect = true;
                  break;
               }
            }
            if (hasEffect) {
               text = new StringBuffer(String.valueOf(text)).append("\n ").append(Strings.rewardPrefix).append(itemInfo.reward).toString();
            }
         } else {
            text = new StringBuffer(String.valueOf(itemInfo.name)).append("\n").append(itemInfo.description).toString();
            boolean hasEffect = false;
            for (int i = 0; i < itemInfo.targets.size(); i++) {
               ItemEntry3 effect = (ItemEntry3) itemInfo.targets.get(i);
               if (effect.type == 2 || effect.type == 1) {
                  // header once, before the first progress line
                  if (!hasEffect) {
                     if (itemInfo.kind != 2 && itemInfo.kind != 3) {
                        // The time limit in parentheses is appended to the end of the description
                        // line, except for kinds 2 and 3.
                        text = new StringBuffer(String.valueOf(text)).append("(").append(TextFormat.formatValue(itemInfo.timeLimit)).append(")").toString();
                     }
                     text = new StringBuffer(String.valueOf(text)).append("\n ").append(Strings.progressHeader).toString();
                     hasEffect = true;
                  }

                  if (effect.type == 2) {
                     text = new StringBuffer(String.valueOf(text)).append("\n  ").append(effect.name).append(": ").append(effect.current).append("/").append(effect.required).toString();
                  }

                  if (effect.type == 1) {
                     // resolveName() is called only for a non-null, empty name. A null name is
                     // appended as the text "null".
                     if (effect.name != null && effect.name.length() == 0) {
                        effect.resolveName();
                     }
                     text = new StringBuffer(String.valueOf(text)).append("\n  ").append(effect.name).append(": ").append(effect.current).append("/").append(effect.required).toString();
                  }
               }
            }
         }
      } else {
         title = new StringBuffer(String.valueOf(Strings.newQuestTitle)).append(itemInfo.kind == 0 ? itemInfo.kindLabel():"").toString();

         text = GameMidlet.formatText(Strings.questOfferFormat, itemInfo.reward);
      }
      lines = font.wrapText(text, width - 20);
      height = (GameCanvas.lineHeight * lines.length + baseHeight + (((count - 1) / 2 + 1) * (Widget.defaultHeight + 5)));
      // Adds one baseCursorY of height for the title bar drawn at the top. The dialog is then
      // centered vertically rather than bottom aligned.
      height += GameCanvas.baseCursorY;
      x = Screen.centerX - width / 2;
      y = Screen.height / 2 - height / 2;
      layoutButtons(0, true);
   }

   /**
    * Detail view for a skill with an action button (id 5) and a close button whose id -1 closes
    * all scenes. It opens at full width, is centered on Screen.centerY, and scrolls when the
    * tooltip is taller than the screen.
    */
   public final void showDetail(SkillItem skill) {
      selectedItem = skill;
      font = Fonts.regular;
      reset();
      layerType = 4;
      items = new ObjectList();
      Widget action = new Widget(Strings.skillActionLabel, 5, this);
      action.shrinkLevel = 1;
      items.add(action);
      button = new Widget(Strings.closeLabel, -1, this);
      button.shrinkLevel = 1;
      items.add(button);
      closeCommand = button;
      width = Screen.width - 30;
      if (width > 160) {
         width = 160;
      }
      maxWidth = width;
      int count = items.size();
      // Fills skill.tooltipLines for this width; both the height below and paint read that list.
      skill.buildTooltip(width);
      height = (GameCanvas.lineHeight * skill.tooltipLines.size() + baseHeight + (((count - 1) / 2 + 1) * (Widget.defaultHeight + 5)));
      height += GameCanvas.baseCursorY;
      // text taller than the screen becomes scrollable
      int overflow = 0;
      // The height is limited to the screen minus 2 * baseCursorY. With a 208 px screen and
      // baseCursorY 20 the limit is 168, so a 200 px dialog is cut to 168 with 32 px of scroll
      // range.
      if (height > Screen.height - (GameCanvas.baseCursorY << 1)) {
         overflow = height - (Screen.height - (GameCanvas.baseCursorY << 1));
         height = Screen.height - (GameCanvas.baseCursorY << 1);
      }
      x = Screen.centerX - width / 2;
      y = Screen.centerY - height / 2;
      // When nothing overflows, scroll is a fresh SmoothScroller without range. updateButtons()
      // calls scroll.updateX() without a null check, so scroll must never be null for type 4.
      if (overflow > 0) {
         scroll = new SmoothScroller(x, y, width, height, 0, 0, overflow, true);
      } else {
         scroll = new SmoothScroller();
      }
      currentWidth = maxWidth;
      layoutButtons(0, false);
      // Soft-key focus goes to the close button.
      focusCommand = button;
   }

   /**
    * A null or empty list shows nothing and leaves the dialog as it was. Each slot becomes one
    * line through Item.describe, with no wrapping.
    */
   public final void showItemList(ObjectList items) {
      if (items != null && items.size() != 0) {
         reset();
         font = Fonts.secondary;
         title = Strings.itemListTitle;
         layerType = 5;
         button = new Widget(Strings.closeLabel, 2, this);
         // reset() emptied this.items, so the close button is its only entry.
         this.items.add(button);
         closeCommand = button;
         width = Screen.width - 30;
         if (width > 160) {
            width = 160;
         }
         maxWidth = width;
         if (GameCanvas.currentDialog == null) {
            currentWidth = 5;
         } else {
            currentWidth = maxWidth;
         }
         int count = this.items.size();
         lines = new String[items.size()];
         for (int i = 0; i < items.size(); i++) {
            ItemSlot slot = (ItemSlot) items.get(i);
            lines[i] = Item.describe(slot);
         }

         // Rows here use defaultHeight + 15. On pointer devices this is replaced by a fixed 20 px,
         // and the close button moves to the top-right corner.
         height = (GameCanvas.lineHeight * lines.length + baseHeight + ((count - 1) / 2 + 1) * (Widget.defaultHeight + 15));

         if (GameCanvas.hasPointer) {
            height = GameCanvas.lineHeight * lines.length + baseHeight + 20;
         }
         x = Screen.centerX - width / 2;
         y = Screen.centerY - height / 2;

         if (GameCanvas.hasPointer) {
            button.setBounds(x + width - 25, y + 4 + 8, CombatPanel.mainRenderer, "");
         }
         else
            layoutButtons(0, false);
      }

   }

   /**
    * itemOffsets and itemHeight are computed before reset(), which does not touch them. The height
    * is fixed at 120 for the five label rows drawn by paint. The close button is a top-right icon
    * on pointer devices and a soft key otherwise.
    */
   public final void showPlayerInfo(GameState2 playerInfo) {
      this.playerInfo = playerInfo;
      itemOffsets = new int[Strings.playerInfoLabels.length];
      itemHeight = GameCanvas.lineHeight + 4;
      for (int i = 0; i < Strings.playerInfoLabels.length; i++) {
         itemOffsets[i] = Fonts.secondary.stringWidth(Strings.playerInfoLabels[i]);
      }
      reset();
      showTitle = true;
      title = (new StringBuffer(String.valueOf(Strings.playerInfoTitle))).append(" ").append(this.playerInfo.name).toString();
      layerType = 10;
      items = new ObjectList();
      width = Screen.width - 30;
      if (width > 180) {
         width = 180;
      }
      maxWidth = width;
      if (GameCanvas.currentDialog == null) {
         currentWidth = 5;
      } else {
         currentWidth = maxWidth;
      }
      height = 120;
      x = Screen.centerX - width / 2;
      y = (Screen.height / 2 - height / 2 - 5);

      button = new Widget(Strings.closeLabel, 2, this);
      if (GameCanvas.hasPointer) {
         button.setBounds(Screen.centerX + (width - 50) / 2, y + 4 + 7, CombatPanel.mainRenderer, "");
      } else
         button = Draw.placeSoftKey(button, 2);

      items.add(button);
      closeCommand = button;
      centerX = x + width / 2;
      centerY = y + height - GameCanvas.baseCursorY * 3;
   }
   
   /**
    * Places the items in two columns centered on x + width / 2 with a 10 px gap. With btnWidth 60,
    * the left column center is at centerX - 35 and the right at centerX + 35. startX is added to
    * every button's y. A single button is centered, and with exactly three buttons the third is
    * centered on the second row. selectedIndex always returns to 0 unless startAtLast hovers the
    * last button.
    */
   public final void layoutButtons(int startX, boolean startAtLast) {
      selectedIndex = 0;
      if(items.size() <= 0) {
         return;
      }
      int count = items.size();
      int btnWidth = Widget.defaultWidth, btnHeight = Widget.defaultHeight;
      // buttons are laid out in two columns
      if (count == 1) {
         columnX = x + width / 2;
         columnGap = 0;
      } else {
         columnGap = 10;
         columnX = (x + width / 2 - columnGap / 2 - btnWidth / 2);
      }
      for (int i = 0; i < count; i++) {
         Widget button = (Widget) items.get(i);

         button.hovered = false;
         if (count == 3 && i == 2) {
            // With btnHeight 20 and three buttons, this gives y + height - 16, the same row as the
            // two-column formula gives for i / 2 == 1, only horizontally centered.
            button.setBounds(x + width / 2, y + height - btnHeight - ((count - 1) / 2) * (btnHeight + 5) + btnHeight / 2 + 2 + (i / 2) * (btnHeight + 5) + startX - 8, null, button.label);
         } else {
            // Row y with btnHeight 20 and four buttons: row 0 at y + height - 41 and row 1 at y +
            // height - 16. Each earlier row moves up by btnHeight + 5.
            button.setBounds(columnX + i % 2 * (btnWidth + columnGap), y + height - (btnHeight / 2) - ((count - 1) / 2) * (btnHeight + 5) + 2 + (i / 2) * (btnHeight + 5) + startX - 8, null, button.label);
         }
         if (startAtLast) {
            if (i == count - 1 && GameCanvas.isSoundAllowed()) {
               button.hovered = true;
               selectedIndex = i;
            }
         } else if (i == 0 && GameCanvas.isSoundAllowed()) {
            button.hovered = true;
            selectedIndex = 0;
         }
      }
   }

   public void paint(Graphics2 g) {
      GameCanvas.resetClip(g);
      int titleHeight = 0;
      // Types 0 and 9 share a layout, as do 1, 6 and 8. Types 2, 4, 5, 7 and 10 each have their
      // own, and any other type draws nothing.
      switch (layerType) {
         case 0:
         case 9 :
            if (showTitle) {
               titleHeight = GameCanvas.baseCursorY;
            }
            // The frame extends by borderSize on each side and upward by titleHeight when a title
            // is shown.
            drawFrame(g, Screen.centerX - currentWidth / 2, y - borderSize - titleHeight, currentWidth, height + (borderSize << 1) + titleHeight, 0);

            // The horizontal clip follows currentWidth, so text and buttons are revealed as the
            // frame grows.
            g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
            if (showTitle) {
               g.setColor(-805042);
               g.fillRoundRect(x + 25, y - titleHeight + 12, width - 50, 16, 4, 4);
               Draw.drawOutlinedText(g, title, x + width / 2, y + 15 - titleHeight, 2, 6, 5);
            }
            int messageY = y + 10;
            for (int i = 0; i < lines.length; i++) {
               font.drawString(g, lines[i], Screen.width / 2, messageY + i * GameCanvas.lineHeight, 2);
            }
            for (int i = 0; i < effects.size(); i++) {
               BaseEffect effect = (BaseEffect) effects.get(i);
               effect.draw(g);
            }

            if (items != null) {
               for (int i = 0; i < items.size(); i++) {
                  Widget button = (Widget) items.get(i);
                  button.draw(g, button.posX, button.posY);
               }
            }
            break;
         case 1:
         case 6:
         case 8:
            drawFrame(g, Screen.centerX - currentWidth / 2, y - borderSize, currentWidth, height + (borderSize << 1), 0);
            g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
            messageY = y + 10;
            for (int i = 0; i < lines.length; i++) {
               font.drawString(g, lines[i], Screen.width / 2, messageY + i * GameCanvas.lineHeight, 2);
            }
            if (layerType == 1 || layerType == 8) {
               // With frameCount 4 and timer 9, 9 / 2 = 4 and 4 % 4 = 0, so frame 0 is drawn.
               frameAnim.drawFrame(timer / 2 % frameAnim.frameCount, Screen.centerX, y + 22 + lines.length * GameCanvas.lineHeight, 0, 3, g);
            } else if (layerType == 6 && countdown != null) {
               countdown.draw(g, Fonts.highlight, Screen.centerX, y + 12 + lines.length * GameCanvas.lineHeight, 2);
            }
            if (items != null) {
               for (int i = 0; i < items.size(); i++) {
                  Widget button = (Widget) items.get(i);
                  button.draw(g, button.posX, button.posY);
               }
            }
            break;
         case 2:
            drawFrame(g, Screen.centerX - currentWidth / 2, y, currentWidth, height, 0);
            GameCanvas.resetClip(g);
            g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
            g.setColor(-805042);
            g.fillRoundRect(x + 10, y + 12, width - 20, 16, 4, 4);
            if (itemInfo != null)
            {
               Draw.drawOutlinedText(g, title, x + width / 2, y + 15, 2, 6, 5);
            }
            // first line centered in the highlight font, the rest left aligned
            for (int i = 0; i < lines.length; i++) {
               // The highlight font is used only when status is non-zero, where the first line is
               // the quest name. Offers draw every line in the regular font.
               if (i == 0 && itemInfo.status != 0) {
                  Fonts.highlight.drawString(g, lines[i], Screen.width / 2, (y + GameCanvas.baseCursorY + 10 + i * GameCanvas.lineHeight), 2);
               } else {
                  font.drawString(g, lines[i], x + 10, (y + GameCanvas.baseCursorY + 10 + i * GameCanvas.lineHeight), 0);
               }
            }
            if (items != null) {
               for (int i = 0; i < items.size(); i++) {
                  Widget button = (Widget) items.get(i);
                  button.draw(g, button.posX, button.posY);
               }
            }
            break;
         case 4:
            drawFrame(g, Screen.centerX - currentWidth / 2, y, currentWidth, height, 0);
            g.setColor(-2573687);
            g.fillRoundRect(x + 10, y + 12, width - 20, 16, 4, 4);
            if (selectedItem != null) {
               Draw.drawStyledText(g, selectedItem.namePrefix, selectedItem.name, x + width / 2, y + 15, 2, 3, 5);
               // The clip limits the tooltip to the area between the title bar and the buttons.
               // The translate then shifts the lines up by the scroller's displayed offset.
               g.setClip(x, y + GameCanvas.baseCursorY + 10, width, height - (GameCanvas.baseCursorY + Widget.defaultHeight + 20));

               if (scroll != null) {
                  g.translate(0, -scroll.displayed);
               }
               for (int i = 0; i < selectedItem.tooltipLines.size(); i++) {
                  Effect notice = (Effect) selectedItem.tooltipLines.get(i);

                  font.drawString(g, notice.text, x + 12, y + GameCanvas.baseCursorY + 10 + i * GameCanvas.lineHeight, 0);
               }
            }

            // The clip is reset before the buttons are drawn, so they are not cut by the tooltip
            // area.
            GameCanvas.resetClip(g);

            if (items != null) {
               for (int i = 0; i < items.size(); i++) {
                  Widget button = (Widget) items.get(i);
                  button.draw(g, button.posX, button.posY);
               }
            }
            break;
         case 5:
            // Type 5 uses Draw.drawPanel instead of drawFrame, and is 5 px shorter than the border
            // sum.
            Draw.drawPanel(g, Screen.centerX - currentWidth / 2, y - borderSize, currentWidth, height + (borderSize << 1) - 5, (byte) 1, 4);
            g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
            g.setColor(-805042);
            g.fillRoundRect(x + 25, y + 4, width - 50, 16, 4, 4);
            Draw.drawOutlinedText(g, title, x + width / 2, y + 7, 2, 6, 5);
            for (int i = 0; i < lines.length; i++) {
               font.drawString(g, lines[i], x + 4, y + 27 + i * GameCanvas.lineHeight, 0);
            }
            if (items != null) {
               for (int i = 0; i < items.size(); i++) {
                  Widget button = (Widget) items.get(i);
                  button.draw(g, button.posX, button.posY);
               }
            }
            break;
         case 7:
            if (showTitle) {
               titleHeight = GameCanvas.baseCursorY;
            }

            drawFrame(g, Screen.centerX - currentWidth / 2, y - borderSize - titleHeight, currentWidth, height + (borderSize << 1) + titleHeight, 0);
            g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
            if (choices != null) {
               // the first choice is shown in the title bar
               if (showTitle) {
                  g.setColor(-805042);
                  g.fillRoundRect(x + 25, y - titleHeight + 10, width - 50, 20, 4, 4);
                  Item choice = (Item) choices.get(0);

                  int choiceOffsetX = Fonts.highlight.stringWidth(choice.name);

                  // The icon sits left of the centered name. The name is shifted right by half an
                  // icon so that icon and name together stay centered.
                  choice.drawIcon(g, x + width / 2 - choiceOffsetX / 2, ((y + 9) + (this.itemHeight / 2)) - titleHeight, this.itemHeight, 0, (byte) 0);
                  Draw.drawOutlinedText(g, choice.name, x + width / 2 + this.itemHeight / 2, y + 15 - titleHeight, 2, 6, 5);
               }
               messageY = y + 10;
               for (int i = 0; i < lines.length; i++) {
                  font.drawString(g, lines[i], Screen.width / 2, messageY, 2);
                  messageY += GameCanvas.lineHeight;
               }
               // Choices from index 1 are drawn one row of itemHeight each, below the last text
               // line.
               for (int i = 1; i < choices.size(); i++) {
                  Item choice = (Item) choices.get(i);
                  choice.drawIcon(g, x + 10 + this.itemHeight / 2, messageY + 5 + (i - 1) * this.itemHeight, this.itemHeight, 0, (byte) 0);

                  Fonts.highlight.drawString(g, choice.name, x + 11 + this.itemHeight, messageY + (i - 1) * this.itemHeight, 0);
               }
            }
            if (items != null) {
               for (int i = 0; i < items.size(); i++) {
                  Widget button = (Widget) items.get(i);
                  button.draw(g, button.posX, button.posY);
               }
            }
            break;
         case 10:
            drawFrame(g, Screen.centerX - currentWidth / 2, y - borderSize, currentWidth, height + (borderSize << 1), 0);
            g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
            g.setColor(-805042);
            g.fillRoundRect(x + 25, y + 4, width - 50, 16, 4, 4);
            Draw.drawOutlinedText(g, title, x + width / 2, y + 7, 2, 6, 5);
            messageY = y + 10 + GameCanvas.lineHeight;
            int infoX = x + 10;
            // Draws labels 1 to 5, so Strings.playerInfoLabels needs at least six entries. Each
            // value is placed at itemOffsets[i] to the right of its label.
            for (int i = 1; i < 6; i++) {
               Fonts.regular.drawString(g, Strings.playerInfoLabels[i], infoX, messageY, 0);
               if (i == 1) {
                  Fonts.accent.drawString(g, playerInfo.rankName, infoX + itemOffsets[i], messageY, 0);
               } else if (i == 2) {
                  DataMessage frame = GemItem.findIcon(playerInfo.iconId);
                  if (frame != null && frame.image != null) {
                     // A frameCount of -1 means the frames have not been counted yet, so
                     // countFrames() runs once, on the first paint.
                     if (frame.frameCount == -1) {
                        frame.countFrames();
                     }
                     if (frame.frameCount <= 1) {
                        g.drawImage(frame.image, infoX + itemOffsets[i] + 14, (messageY + 4), 3);
                     } else {
                        // animated icon: hold longer on the last frame
                        int frameSpeed;
                        if (frameIndex >= frame.frameCount - 1) {
                           frameSpeed = 15;
                        } else {
                           frameSpeed = 3;
                        }

                        // The difference goes through RandomUtil.abs, so the frame also advances
                        // if frameCounter moved backwards. With frameSpeed 3, the frame advances
                        // once more than 3 counter ticks have passed.
                        if (RandomUtil.abs(GameCanvas.frameCounter - lastTickTime) > frameSpeed) {
                           frameIndex++;
                           if (frameIndex >= frame.frameCount) {
                              frameIndex = 0;
                           }

                           lastTickTime = GameCanvas.frameCounter;
                        }
                        // Frames are square and stacked vertically in the image, so frame n starts
                        // at y = n * frameSize.
                        g.drawRegion(frame.image, 0, frameIndex * frame.frameSize, frame.frameSize, frame.frameSize, 0, infoX + itemOffsets[i] + 14, (messageY + 4), 3);
                     }
                  }

               } else if (i == 3) {
                  Fonts.accent.drawString(g, new StringBuffer(String.valueOf(playerInfo.level)).toString(), infoX + itemOffsets[3], messageY, 0);
               } else if (i == 4) {
                  Fonts.accent.drawString(g, (new StringBuffer(String.valueOf(playerInfo.currentValue))).append("/").append(playerInfo.maxValue).toString(), infoX + itemOffsets[4], messageY, 0);
               } else if (i == 5) {
                  Fonts.accent.drawString(g, new StringBuffer(String.valueOf(playerInfo.points)).toString(), infoX + itemOffsets[5], messageY, 0);
               }
               messageY += itemHeight;
            }
            if (items != null) {
               for (int i = 0; i < items.size(); i++) {
                  Widget button = (Widget) items.get(i);
                  button.draw(g, button.posX, button.posY);
               }
            }
            break;
      }
   }

   /**
    * One step of the opening animation. With maxWidth 160, starting at 5 with speed 6, the widths
    * are 11, 32, 68, 119, then 185 clamped to 160. The speed is reset to 15 and raised to 30,
    * which is the speed shrink() later starts from.
    */
   public final void expand() {
      if (currentWidth < maxWidth) {
         currentWidth += animSpeed;

         if (currentWidth > maxWidth) {
            currentWidth = maxWidth;
            animSpeed = 15;
         }
         if (animSpeed < 100) {
            animSpeed += 15;

            if (animSpeed > 100) {
               animSpeed = 100;
            }
         }

         return;
      }
   }

   /**
    * One step of the closing animation. dismissLayer() runs on the call after the width first
    * reaches 5. From 160 at speed 30, the widths are 130, 85, 25, then 5, and the next call
    * dismisses.
    */
   public final void shrink() {
      if (currentWidth > 0) {

         if (currentWidth <= 5) {
            // dismissLayer is static and clears whichever dialog slot is filled, not necessarily
            // the one holding this instance.
            dismissLayer();
         }
         currentWidth -= animSpeed;

         if (currentWidth < 5) {
            currentWidth = 5;
            animSpeed = 15;
         }
         if (animSpeed < 100) {
            animSpeed += 15;

            if (animSpeed > 100) {
               animSpeed = 100;
            }
         }
      }
   }

   /**
    * While dismissed, only the shrink animation runs. Otherwise the type-specific timers run
    * first, then either the scroll step (type 4) or the width animation, then input, button hover
    * and the shared effects.
    */
   public void update() {
      if(dismissed) {
         shrink();
         return;
      }
      if(layerType == 1 || layerType == 8) {
         // close automatically after a while
         timer++;
         if(timer > 1200) {
            dismissLayer();
            // The timeout message is shown only while the session is active and the current scene
            // is neither guild nor quest data. Otherwise the current title is shown again.
            if(Session.getInstance().isActive() && GameCanvas.currentScene != GameCanvas.guildData && GameCanvas.currentScene != GameCanvas.questData) {
               GameCanvas.showMessage(Strings.timeoutMessage);
            } else {
               GameCanvas.showCurrentTitle();
            }
         }
      }
      else if (layerType != 6) {
         if (layerType == 9) {
            // timer is set back to 0 after each opening, so the team menu opens again every 500
            // frames while warnPending stays set.
            timer++;
            if(timer >= 500 && warnPending) {
               MainScreen.teamMenu.open();
               timer = 0;
            }
         }
      }
      else {
         if(countdown != null) {
            countdown.tick();

            if(countdown.seconds <= 0) {
               dismissLayer();
            }
         }
         else {
            dismissLayer();
         }
      }
      // Type 4 already opens at full width, so it steps its scroller instead of the width
      // animation.
      if(layerType == 4) {
         if(scroll != null) {
            scroll.step();
         }
      } else {
         expand();
      }
      handleInput();
      updateButtons();
      int offset;
      BaseEffect effect;
      for (offset = 0; offset < effects.size(); offset++) {
         effect = (BaseEffect) effects.get(offset);
         effect.update();
         if (effect.finished) {
            effects.remove(effect);
            // The index is decremented after a removal, so the element that moved into this slot
            // is not skipped.
            offset--;
         }
      }
   }

   /**
    * Handles keys 1 and 3, which scroll a type 4 dialog, and keys 0 and 2, which step the
    * selection by one. Keys 1 and 3 step it by a row of two only when nothing scrolls. The new
    * selection is passed to Draw.wrapIndex with count - 1 as the upper bound. Key flag 5 activates
    * the selected button, and the base Layer input and finishInput run last.
    */
   public void handleInput() {
      if (dismissed) {
         return;
      }

      if (layerType == 4 && scroll != null) {
         if (GameCanvas.isKeyDown(1)) {
            GameCanvas.releaseKey(1);
            scroll.setOffset(scroll.offset - GameCanvas.lineHeight);
         } else if (GameCanvas.isKeyDown(3)) {
            GameCanvas.releaseKey(3);
            scroll.setOffset(scroll.offset + GameCanvas.lineHeight);
         }
      }

      if (items != null) {
         int count = items.size();
         if (GameCanvas.isSoundAllowed()) {

            if (count > 0) {
               int lastIndex = selectedIndex;

               // left/right move by one button, up/down by one row of two
               if (GameCanvas.isKeyDown(0)) {
                  selectedIndex--;
                  GameCanvas.releaseKey(0);
               } else if (GameCanvas.isKeyDown(2)) {
                  selectedIndex++;
                  GameCanvas.releaseKey(2);
               }

               // In a scrollable detail view the up and down keys scroll the text, so they are not
               // also used for selection.
               if (scroll == null || scroll.maxOffset <= 0) {
                  if (GameCanvas.isKeyDown(1)) {
                     GameCanvas.releaseKey(1);
                     selectedIndex -= 2;
                  } else if (GameCanvas.isKeyDown(3)) {
                     GameCanvas.releaseKey(3);
                     selectedIndex += 2;
                  }
               }

               selectedIndex = Draw.wrapIndex(selectedIndex, count - 1, false);
               if (lastIndex != selectedIndex && GameCanvas.isSoundAllowed()) {

                  Widget button = (Widget) items.get(selectedIndex);

                  // An empty label marks a pointer-only close icon. Landing on it sends the
                  // selection back to the first button.
                  if (button.label.length() == 0) {
                     selectedIndex = 0;
                  }
                  for (int i = 0; i < count; i++) {
                     Widget buttons = (Widget) items.get(i);

                     if (i == selectedIndex)
                        buttons.hovered = true;
                     else
                        buttons.hovered = false;
                  }
               }

            }


         }

         // The index is checked against the current size before activation, because activation may
         // replace or clear items.
         if(GameCanvas.keyFlags[5] && items != null && this.selectedIndex < items.size()) {
            ((Widget) items.get(this.selectedIndex)).activate();
            GameCanvas.clearKeyFlagB(5);
         }
      }

      super.handleInput();
      finishInput();
   }
   
   public void updateButtons() {
      if (dismissed) {
         return;
      }

      if (layerType == 4) {
         scroll.updateX();
      }

      if (items != null) {
         for (int i = 0; i < items.size(); i++) {
            Widget button = (Widget) items.get(i);
            button.updateHover();
         }
      }

   }
   
   /**
    * Clears GameCanvas.currentDialog when it is set, otherwise GameCanvas.overlayDialog.
    */
   public static void dismissLayer() {
      if (GameCanvas.currentDialog != null) {
         GameCanvas.currentDialog = null;
      } else {
         GameCanvas.overlayDialog = null;
      }
   }

   /**
    * A null effect is ignored. The effect is placed at the centerX/centerY stored by the last
    * showTitled or showPlayerInfo call.
    */
   public static void addEffect(BaseEffect effect) {
      if (effect != null) {
         effect.x = centerX;
         effect.y = centerY;
         effects.add(effect);
      }
   }
   
   /**
    * Set by showList for type 9 unless SceneState.mode is 6; update() reads it to open the team
    * menu.
    */
   public static boolean warnPending;
   /**
    * The hint lasts 100 calls to tickHint(). The bubble is 6 px wider than the text measured in
    * Fonts.secondary.
    */
   public final void setHint(String text) {
      hintText = text;
      hintWidth = (Fonts.secondary.stringWidth(text) + 6);
      hintTimer = 100;
   }
   
   public final void drawHint(Graphics2 g) {
      if (hintText.length() > 0) {
         // The bubble is centered 5 px below the dialog, and the text 10 px below it.
         Cursor.drawBubble(g, x + width / 2, y + height + 5, hintWidth);
         Fonts.secondary.drawString(g, hintText, x + width / 2, y + height + 10, 2);
      }
   }
   
   public final void tickHint() {
      if (hintText.length() > 0) {
         hintTimer--;
         // The text clears exactly when the counter reaches 0; a new setHint sets the counter back
         // to 100.
         if (hintTimer == 0) {
            hintText = "";
         }
      }
   }
   
   /**
    * Runs only the base Layer input, without the button navigation and activation done in
    * handleInput.
    */
   public final void updateBase() {
      super.handleInput();
   }

   
   /**
    * Sets all static state back to its initial values and sets effects to null. cinitclone() must
    * run before reset, paint, update or addEffect use the effects list again.
    */
   public static void clears() {
      effects = null;
      frameAnim = null;
      iconAnim = null;
      baseHeight = 0;
      centerX = 0;
      centerY = 0;
      warnPending = false;
   }
   
   static {
      // Registers the class with Static.regClass(1) and creates the static effects list when the
      // class loads.
      Static.regClass(1);
      cinitclone();
   }

   /**
    * Creates a new static effects list and clears warnPending. Together with clears() it resets
    * the static state for a new run.
    */
   public static void cinitclone() {
      effects = new ObjectList("MsgDialog.vecEff");
      warnPending = false;
   }
}
