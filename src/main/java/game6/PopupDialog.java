/*
 * Implements a modal dialog widget whose `state` field picks one of several layouts: plain text
 * with buttons, a titled box, a card sheet, a scrollable shop entry, an item list, an item-choice
 * box, a timed progress box and a player stat sheet. Each show method first calls reset, then sets
 * `state`, sizes the box from the screen width and the wrapped line count, positions it, and
 * places buttons, usually through layoutButtons. Each frame, update animates the width open with
 * growWidth, or closed with shrinkWidth once `dismissed` is set. It also runs the timers of timed
 * states, handles keys and refreshes button hover. Buttons call back into onAction with their
 * action index. closeTop clears whichever dialog slot is filled, and the static effect list and
 * its anchor point are shared by every instance.
 */
package game6;

import f.com.silvershield.onepiece.GameMidlet;

public class PopupDialog extends Widget {
   /**
    * Index into `buttons` of the key-selected button; layoutButtons sets it back to 0 (or to the
    * last button) and handleInput clamps it to the button range.
    */
   public int selectedIndex = 0;
   public ObjectList buttons = new ObjectList();
   /**
    * Shared by all dialogs: reset empties it, update advances it and drops finished effects, and
    * paint draws it only in states 0 and 9.
    */
   private static ObjectList effects;
   public ObjectList uniEffects = new ObjectList("MsgShowGift.vecEffUni");
   public Widget2 btnClose;
   public Widget2 btnSecondary;
   public Fonts font0 = Fonts.mainFont;
   public static SpriteSheet iconSprite;
   public static SpriteSheet sprite;
   /**
    * Frame counter used for the spinning icon in states 1 and 8 and for the timeouts: 1200 frames
    * in states 1 and 8, and 500 frames between refreshes in state 9.
    */
   private int tick = 0;
   /**
    * Row height in pixels: 22 for the item rows of showItemChoice, and lineSpacing plus 4 for the
    * stat rows of showPlayerStats.
    */
   public int lineHeight;
   public int spare;
   /**
    * Extra vertical space added to most height calculations; static, so one value serves every
    * dialog, and clears sets it to 0.
    */
   public static int padding;
   private CardInfo info;
   /**
    * Once true, update only shrinks the box and handleInput and updateButtons ignore the player;
    * action 2 sets it and reset clears it.
    */
   public boolean dismissed = false;
   private boolean withTitle = false;
   public DragScroller scroll = new DragScroller();
   public String title = "";
   /**
    * Anchor point given to every effect passed to addEffect; showTitled and showPlayerStats set it
    * three base heights above the box bottom.
    */
   private static int centerX;
   private static int centerY;
   private String tipText = "";
   private int tipWidth = 0;
   /**
    * Frames left before tickTip erases the tip; showTip starts it at 100.
    */
   private int tipTimer = 0;
   private ProgressBar progress;
   private ObjectList itemList;
   public static boolean autoRefresh;
   private PlayerInfo player;
   private String command = "";
   /**
    * Animated width used for the background and the horizontal clip. Starting at 5 when no dialog
    * is active makes the box open outward from the screen centre.
    */
   public int currentWidth;
   public int maxWidth = 160;
   /**
    * Pixels of width change per frame: it grows by 15 each call up to 100 and drops back to 15
    * when a width bound is reached.
    */
   private int speed = 6;
   private SkillInfo shopItem;
   /**
    * Pixel width of each stat label, measured in showPlayerStats so each value can be drawn right
    * after its label.
    */
   private int[] labelWidths;
   /**
    * Centre x of the left button column, computed in layoutButtons.
    */
   private int columnX;
   private int columnGap;
   public int margin = 5;
   /**
    * Frame counter value when the animated portrait last advanced; paired with iconFrame to pace
    * the animation.
    */
   private int lastFrameTick = 0;
   private int iconFrame = 0;

   static {
     // The class is registered with Static before cinitclone sets the static fields, so clears
     // followed by cinitclone can rebuild the same starting state.
     Static.regClass(1);
     cinitclone();
   }

   /**
    * Creates the shared effect list and turns auto refresh off; it has to run again after clears
    * before anything touches `effects`.
    */
   public static void cinitclone() {
      PopupDialog.effects = new ObjectList("MsgDialog.vecEff");
      autoRefresh = false;
   }

   /**
    * Handles a button press: `idx` is the action index given to the Widget2 and `arg2` is used
    * only by action 14. Keys are cleared first. Branches that return have finished, usually by
    * closing the dialog; branches that break fall through and leave the dialog open.
    */
   public void onAction(int idx, int arg2) {
      MainCanvas.clearKeys();
      switch(idx) {
        case -1:
          MainCanvas.closeDialog();
          return;
        case 0:
          // Action 0 opens the stored command as a URL only when one was given; otherwise the
          // press does nothing here.
          if(this.command.length() > 0) {
             GameMidlet.openUrl(this.command);
             return;
          }
          break;
        case 1:
          if(this.info == null) {
             return;
          }

          // Action 1 is the card accept button: it sends request 2 carrying the card id, then
          // closes. With no card shown it does nothing.
          Network.getInstance().sendRequest((byte)2, this.info.cardId);
          MainCanvas.closeDialog();
          return;
        case 2:
          // Setting `dismissed` makes the next update calls shrink the box until closeTop removes
          // it.
          this.dismissed = true;
          // Card dialogs (state 2) shown while the screen id is 18 also hide the HUD panel.
          if(this.state == 2 && GameScreen.screenId == 18) {
             HudPanel.setVisible(false);
             return;
          }
          break;
        case 5:
          if(this.shopItem != null) {
             // Action 5 orders the shown shop entry by its class id and closes; without a shop
             // entry the press falls through with no effect.
             Network.getInstance().sendOrder((byte)0, this.shopItem.classId);
             MainCanvas.closeDialog();
             return;
          }
          break;
        case 10:
          MainCanvas.popDialog();
          // After popping the dialog, if the player's last submit matches the current trade, input
          // selection is unlocked, that trade entry is removed and -1 marks that no submit is
          // pending.
          if(Player.currentTrade != null && Player.lastSubmit == Player.currentTrade.tradeId) {
             MainCanvas.inputState.selectionLocked = false;
             MainCanvas.inputState.pending = null;
             Player.currentTrade.removeEntry((short)Player.currentTrade.tradeId);
             Player.lastSubmit = -1;
             return;
          }
          break;
        case 11:
          if(Message.activeMessage != null) {
             // Action 11 sends the active message's id when one exists, and closes the dialog
             // either way.
             Network.getInstance().sendMessageAction(Message.activeMessage.messageId);
          }

          MainCanvas.closeDialog();
          return;
        case 14:
          // Action 14 sends the option byte and keeps the dialog open.
          Network.getInstance().sendOption((byte)arg2);
          return;
        case 15:
          MainCanvas.closeDialog();
          // Action 15 closes the dialog before sending the chat filter settings.
          ChatFilter.sendConfig();
          break;
        default:
          break;
      }

   }

   /**
    * Clears every piece of per-dialog state that a show method rebuilds: hover, press and drag
    * references from the base widget, the title flag, the dismiss flag, the tick count, the
    * scroller, the buttons and the shared effects. `info`, `shopItem`, `itemList` and `progress`
    * are left as they are.
    */
   public final void reset() {
      this.hoverButton = null;
      this.pressedButton = null;
      this.dragButton = null;
      this.withTitle = false;
      this.dismissed = false;
      this.tick = 0;
      this.scroll = new DragScroller();
      // This clears the list object currently held, which may be a list a caller handed to an
      // earlier show call.
      this.buttons.clear();
      effects.clear();
      if(GameScreen.mainScreen != null) {
         GameScreen.mainScreen.reset();
      }

   }

   /**
    * Builds one confirm button with action 0, so pressing it opens `command2` when it is not
    * empty, and adds the usual close button through showChoices.
    */
   public final void showMessage(String message, String command2) {
      this.command = command2;
      ObjectList confirmButtons = new ObjectList();
      confirmButtons.add(new Widget2(Strings.confirmText, 0, this));
      this.showChoices(message, confirmButtons, true, (byte)0);
   }

   /**
    * Lays out wrapped text above a grid of buttons two to a row. When `addClose` is true, a close
    * button with action 2 is appended and gets the focus. `dialogMode` becomes `state`, which
    * selects the paint and update branch.
    */
   public final void showChoices(String text, ObjectList buttonList, boolean addClose, byte dialogMode) {
      this.reset();
      this.state = dialogMode;
      // Mode 9 turns on the periodic world refresh in update, except when the scene type is 6.
      if(dialogMode == 9 && Player.sceneType != 6) {
         autoRefresh = true;
      }

      if(buttonList != null) {
         this.buttons = buttonList;
      } else {
         this.buttons = new ObjectList();
      }

      if(addClose) {
         this.btnClose = new Widget2(Strings.closeText, 2, this);
         this.buttons.add(this.btnClose);
         this.focusButton = this.btnClose;
      }

      // With no buttons at all (a null or empty list and no close button) the dialog is closed
      // straight away.
      if(this.buttons.size() == 0) {
         MainCanvas.closeDialog();
      } else {
         // The width is the screen width minus 30, capped at 200: a 240-wide screen gives 210, cut
         // to 200, with text wrapped to 180.
         this.width = Config2.screenWidth - 30;
         if(this.width > 200) {
            this.width = 200;
         }

         this.maxWidth = this.width;
         // The opening animation only plays when no other dialog is active; replacing a dialog
         // shows the new one at full width.
         if(MainCanvas.activeDialog == null) {
            this.currentWidth = 5;
         } else {
            this.currentWidth = this.maxWidth;
         }

         int buttonCount = this.buttons.size();
         this.lines = this.font0.wrap(text, this.width - 20);
         // Button rows are (count - 1) / 2 + 1, each defaultHeight + 5 tall: 1 or 2 buttons take
         // one row, 3 or 4 take two.
         this.height = (MainCanvas.lineSpacing * this.lines.length + padding + ((buttonCount - 1) / 2 + 1) * (Widget2.defaultHeight + 5));
         this.left = Config2.centerX - this.width / 2;
         // The box is placed so its bottom sits 5 pixels above a band two base heights tall at the
         // screen bottom.
         this.top = Config2.screenHeight - (MainCanvas.baseHeight << 1) - this.height - 5;
         this.layoutButtons(0, false);
      }
   }

   /**
    * Shows a message under a title that holds the first item of `tradeItems`, with the remaining
    * items listed one per row and a single close button; `state` 7 selects this layout in paint.
    */
   public final void showItemChoice(String message, ObjectList tradeItems, ObjectList offerItems, boolean showItem) {
      this.reset();
      this.state = 7;
      this.withTitle = true;
      this.itemList = tradeItems;
      this.buttons = new ObjectList();
      this.btnClose = new Widget2(Strings.closeText, 2, this);
      this.buttons.add(this.btnClose);
      this.focusButton = this.btnClose;
      if(this.buttons.size() == 0) {
         MainCanvas.closeDialog();
      } else {
         this.lineHeight = 22;
         this.width = Config2.screenWidth - 30;
         if(this.width > 180) {
            this.width = 180;
         }

         this.maxWidth = this.width;
         if(MainCanvas.activeDialog == null) {
            this.currentWidth = 5;
         } else {
            this.currentWidth = this.maxWidth;
         }

         int buttonCount = this.buttons.size();
         this.lines = this.font0.wrap(message, this.width - 20);
         // the first item is shown in the title, the others are listed one per row
         this.height = MainCanvas.lineSpacing * this.lines.length + (this.itemList.size() - 1) * this.lineHeight + (((buttonCount - 1) / 2 + 1) * (Widget2.defaultHeight + 5) + 5);
         this.left = Config2.centerX - this.width / 2;
         this.top = Config2.screenHeight - (MainCanvas.baseHeight << 1) - this.height - 5;
         this.layoutButtons(0, false);
      }
   }

   /**
    * When the scene supports titles, draws a title bar over the text, places every given button on
    * one centred row and puts the close button at the title bar's right end with the panel sprite.
    * Otherwise it falls back to showChoices in mode 0. Both paths finish by moving the effect
    * anchor to this box.
    */
   public final void showTitled(String message, ObjectList buttonList, boolean addClose, String titleText) {
      if(MainCanvas.sceneSupportsTitle) {
         this.reset();
         this.withTitle = true;
         this.title = titleText;
         this.state = 0;
         if(buttonList != null) {
            this.buttons = buttonList;
         } else {
            this.buttons = new ObjectList();
         }

         this.width = Config2.screenWidth - 30;
         if(this.width > 200) {
            this.width = 200;
         }

         this.maxWidth = this.width;
         if(MainCanvas.activeDialog == null) {
            this.currentWidth = 5;
         } else {
            this.currentWidth = this.maxWidth;
         }

         int buttonCount = this.buttons.size();
         this.lines = this.font0.wrap(message, this.width - 20);
         // Only a single button row is reserved here, because this layout places every button side
         // by side on one row.
         this.height = (MainCanvas.lineSpacing * this.lines.length + padding + (Widget2.defaultHeight + 5));
         this.left = Config2.centerX - this.width / 2;
         this.top = Config2.screenHeight - (MainCanvas.baseHeight << 1) - this.height - 5;
         int buttonWidth = Widget2.defaultWidth;
         int offset = 0;
         // An even count shifts the row by half a button so it stays centred. With two buttons of
         // width W, the centres land at centerX - W/2 and centerX + W/2; with three, they land at
         // centerX - W, centerX and centerX + W.
         if(buttonCount % 2 == 0) {
            offset = buttonWidth / 2;
         }

         for(int index = 0; index < buttonCount; ++index) {
            Widget2 button = (Widget2)this.buttons.get(index);
            button.hovered = false;
            button.setPlacement(Config2.centerX - this.buttons.size() / 2 * buttonWidth + index * buttonWidth + offset, this.top + this.height - MainCanvas.baseHeight, null, button.label);
            // In pointer mode the first button starts out highlighted.
            if(index == 0 && MainCanvas.isPointerMode()) {
               button.hovered = true;
            }
         }

         if(addClose) {
            this.btnClose = new Widget2(Strings.closeText, 2, this);
            // The close button is placed after the others, so it is left out of the centred row;
            // it sits near the right edge of the title bar, half a base height above the box top.
            this.btnClose.setPlacement(Config2.centerX + (this.width - 50) / 2, this.top - MainCanvas.baseHeight / 2 + 7, PlayerPanel.panelSprite, "");
            this.buttons.add(this.btnClose);
            this.focusButton = this.btnClose;
         }
      } else {
         this.showChoices(message, buttonList, addClose, (byte)0);
      }

      // Effects added later through addEffect appear at the box's horizontal centre, three base
      // heights above its bottom edge.
      centerX = this.left + this.width / 2;
      centerY = this.top + this.height - MainCanvas.baseHeight * 3;
   }

   /**
    * Shows text, optional buttons and, when `duration` is positive, a progress bar. In state 6,
    * update closes the dialog once that bar runs out, or at once if there is no bar. The box
    * appears at full width immediately.
    */
   public final void showWithProgress(String message, ObjectList buttonList, boolean addClose, byte dialogState, int duration) {
      this.reset();
      this.state = dialogState;
      if(buttonList != null) {
         this.buttons = buttonList;
      } else {
         this.buttons = new ObjectList();
      }

      if(addClose) {
         this.btnClose = new Widget2(Strings.closeText, 2, this);
         this.buttons.add(this.btnClose);
         this.focusButton = this.btnClose;
      }

      this.width = Config2.screenWidth - 30;
      if(this.width > 200) {
         this.width = 200;
      }

      this.maxWidth = this.width;
      this.currentWidth = this.maxWidth;
      this.lines = this.font0.wrap(message, this.width - 20);
      // The height reserves one button height only when a close button is added, plus 28 pixels
      // and the shared padding.
      this.height = MainCanvas.lineSpacing * this.lines.length + (addClose?Widget2.defaultHeight:0) + 28 + padding;
      if(duration > 0) {
         // 24 extra pixels make room for the progress bar that paint draws under the text.
         this.height += 24;
         this.progress = new ProgressBar();
         this.progress.start(duration);
      }

      this.left = Config2.centerX - this.width / 2;
      this.top = Config2.screenHeight - (MainCanvas.baseHeight << 1) - this.height - 5;
      int buttonCount = this.buttons.size();
      int buttonWidth = Widget2.defaultWidth;
      int offset = 0;
      if(buttonCount % 2 == 0) {
         offset = buttonWidth / 2;
      }

      // These single-row placements are replaced by the layoutButtons call below, which sets the
      // final positions.
      for(int index = 0; index < buttonCount; ++index) {
         Widget2 button = (Widget2)this.buttons.get(index);
         button.hovered = false;
         button.setPlacement(Config2.centerX - this.buttons.size() / 2 * buttonWidth + index * buttonWidth + offset, this.top + this.height - MainCanvas.baseHeight, null, button.label);
         if(index == 0 && MainCanvas.isPointerMode()) {
            button.hovered = true;
         }
      }

      this.layoutButtons(0, false);
   }

   /**
    * Shows a card sheet in state 2. An accept button (action 1) is added only when both the card's
    * kind and mode are non-zero and `hideAccept` is false, and the close button always comes last.
    * The text depends on the mode: mode 0 shows a formatted reward, mode 2 a completion note with
    * the reward, and other modes list the goals with their progress.
    */
   public final void showCard(CardInfo card, boolean hideAccept) {
      // `info` is set before reset, which does not clear it, so paint and the accept action can
      // read the card.
      this.info = card;
      this.font0 = Fonts.mainFont;
      this.reset();
      this.state = 2;
      this.buttons = new ObjectList();
      this.btnClose = new Widget2(Strings.closeText, 2, this);
      this.btnClose.level = 1;
      if(card.kind != 0 && card.mode != 0 && !hideAccept) {
         Widget2 btnAccept = new Widget2(Strings.acceptText, 1, this);
         btnAccept.level = 1;
         this.buttons.add(btnAccept);
      }

      this.buttons.add(this.btnClose);
      this.focusButton = this.btnClose;
      this.width = Config2.screenWidth - 30;
      if(this.width > 160) {
         this.width = 160;
      }

      this.maxWidth = this.width;
      if(MainCanvas.activeDialog == null) {
         this.currentWidth = 5;
      } else {
         this.currentWidth = this.maxWidth;
      }

      int buttonCount = this.buttons.size();
      this.title = Strings.cardTitleText;
      String text;
      if(card.mode != 0) {
         if(card.mode == 2) {
            text = new StringBuffer(String.valueOf(card.name)).append("\n").append(card.description).toString();
            boolean hasGoals = false;

            // One goal of type 1 or 2 is enough to add the completed line, so the loop stops at
            // the first one found.
            for(int index = 0; index < card.goals.size(); ++index) {
               CardGoal goal = (CardGoal)card.goals.get(index);
               if(goal.type == 2 || goal.type == 1) {
                  text = new StringBuffer(String.valueOf(text)).append("\n ").append(Strings.completedText).toString();
                  hasGoals = true;
                  break;
               }
            }

            // The reward line only follows when the completed line was added.
            if(hasGoals) {
               text = new StringBuffer(String.valueOf(text)).append("\n ").append(Strings.rewardText).append(card.reward).toString();
            }
         } else {
            text = new StringBuffer(String.valueOf(card.name)).append("\n").append(card.description).toString();
            boolean headerAdded = false;

            for(int index = 0; index < card.goals.size(); ++index) {
               CardGoal goal = (CardGoal)card.goals.get(index);
               if(goal.type == 2 || goal.type == 1) {
                  // the goals header is written once, before the first goal
                  if(!headerAdded) {
                     // Kinds 2 and 3 skip the limit shown in parentheses after the description.
                     if(card.kind != 2 && card.kind != 3) {
                        text = new StringBuffer(String.valueOf(text)).append("(").append(TextUtil.format(card.limit)).append(")").toString();
                     }

                     text = new StringBuffer(String.valueOf(text)).append("\n ").append(Strings.goalsText).toString();
                     headerAdded = true;
                  }

                  // Types 2 and 1 use the same line format, name: current/required; for example, 3
                  // of 5 shows as "name: 3/5".
                  if(goal.type == 2) {
                     text = new StringBuffer(String.valueOf(text)).append("\n  ").append(goal.name).append(": ").append(goal.current).append("/").append(goal.required).toString();
                  }

                  if(goal.type == 1) {
                     // A goal of type 1 whose name is empty loads its name before it is shown.
                     if(goal.name != null && goal.name.length() == 0) {
                        goal.loadName();
                     }

                     text = new StringBuffer(String.valueOf(text)).append("\n  ").append(goal.name).append(": ").append(goal.current).append("/").append(goal.required).toString();
                  }
               }
            }
         }
      } else {
         // Mode 0 puts the kind label in the title only when the kind is 0; otherwise the title is
         // the prefix alone.
         this.title = new StringBuffer(String.valueOf(Strings.cardPrefixText)).append(card.kind == 0 ? card.kindLabel() : "").toString();
         text = GameMidlet.formatMessage(Strings.cardFormatText, card.reward);
      }

      this.lines = this.font0.wrap(text, this.width - 20);
      this.height = MainCanvas.lineSpacing * this.lines.length + padding + ((buttonCount - 1) / 2 + 1) * (Widget2.defaultHeight + 5);
      // One more base height makes room for the title band that paint draws near the top of the
      // card.
      this.height += MainCanvas.baseHeight;
      this.left = Config2.centerX - this.width / 2;
      this.top = Config2.screenHeight / 2 - this.height / 2;
      // With the bottom anchor, pointer mode preselects the last button, which is the close
      // button.
      this.layoutButtons(0, true);
   }

   /**
    * Shows a shop entry in state 4. Its description rows come from buildDescription for this
    * width, its action button (5) places an order, and its close button uses action -1, which
    * closes the dialog directly. A description taller than the screen is clipped to fit and
    * scrolled with a DragScroller.
    */
   public final void showShopItem(SkillInfo info) {
      this.shopItem = info;
      this.font0 = Fonts.mainFont;
      this.reset();
      this.state = 4;
      this.buttons = new ObjectList();
      Widget2 btnAction = new Widget2(Strings.actionText, 5, this);
      btnAction.level = 1;
      this.buttons.add(btnAction);
      this.btnClose = new Widget2(Strings.closeText, -1, this);
      this.btnClose.level = 1;
      this.buttons.add(this.btnClose);
      this.focusButton = this.btnClose;
      this.width = Config2.screenWidth - 30;
      if(this.width > 160) {
         this.width = 160;
      }

      this.maxWidth = this.width;
      int buttonCount = this.buttons.size();
      info.buildDescription(this.width);
      this.height = (MainCanvas.lineSpacing * info.descriptionList.size() + padding + ((buttonCount - 1) / 2 + 1) * (Widget2.defaultHeight + 5));
      this.height += MainCanvas.baseHeight;
      // text taller than the screen is clipped and made scrollable
      int excess = 0;
      if(this.height > Config2.screenHeight - (MainCanvas.baseHeight << 1)) {
         // Example: with a 320-pixel screen and a base height of 20 the limit is 280, so a
         // 330-pixel box becomes 280 tall and the scroller covers the remaining 50.
         excess = this.height - (Config2.screenHeight - (MainCanvas.baseHeight << 1));
         this.height = Config2.screenHeight - (MainCanvas.baseHeight << 1);
      }

      this.left = Config2.centerX - this.width / 2;
      this.top = Config2.centerY - this.height / 2;
      if(excess > 0) {
         // Without overflow the scroller keeps the default one set by reset.
         this.scroll = new DragScroller(this.left, this.top, this.width, this.height, 0, 0, excess, true);
      }

      // There is no opening animation; update skips growWidth in state 4 anyway.
      this.currentWidth = this.maxWidth;
      this.layoutButtons(0, false);
      // Registers the close button as the base widget's cancel button.
      this.cancelButton = this.btnClose;
   }

   /**
    * Lists one described item per line under a title, in state 5, using the text font; a null or
    * empty list leaves the current dialog unchanged.
    */
   public final void showList(ObjectList itemList) {
      if(itemList != null && itemList.size() != 0) {
         this.reset();
         this.font0 = Fonts.textFont;
         this.title = Strings.titleText;
         this.state = 5;
         this.btnClose = new Widget2(Strings.closeText, 2, this);
         this.buttons.add(this.btnClose);
         this.focusButton = this.btnClose;
         this.width = Config2.screenWidth - 30;
         if(this.width > 160) {
            this.width = 160;
         }

         this.maxWidth = this.width;
         if(MainCanvas.activeDialog == null) {
            this.currentWidth = 5;
         } else {
            this.currentWidth = this.maxWidth;
         }

         int buttonCount = this.buttons.size();
         this.lines = new String[itemList.size()];

         for(int index = 0; index < itemList.size(); ++index) {
            ItemSpec spec = (ItemSpec)itemList.get(index);
            this.lines[index] = Item.describeDef(spec);
         }

         // Button rows here are defaultHeight + 15 apart, 10 pixels more than in the other
         // layouts.
         this.height = (MainCanvas.lineSpacing * this.lines.length + padding + ((buttonCount - 1) / 2 + 1) * (Widget2.defaultHeight + 15));
         if(MainCanvas.sceneSupportsTitle) {
            // With title support there is no button row, only 20 pixels for the close button
            // placed at the top right below.
            this.height = MainCanvas.lineSpacing * this.lines.length + padding + 20;
         }

         this.left = Config2.centerX - this.width / 2;
         this.top = Config2.centerY - this.height / 2;
         if(MainCanvas.sceneSupportsTitle) {
            this.btnClose.setPlacement(this.left + this.width - 25, this.top + 4 + 8, PlayerPanel.panelSprite, "");
         } else {
            this.layoutButtons(0, false);
         }

      }
   }

   /**
    * Shows a fixed-height (120 pixel) stat sheet for `info` in state 10, with a title built from a
    * prefix and the player's name. Label widths are measured before reset, which leaves them
    * alone, so paint can place each value after its label.
    */
   public final void showPlayerStats(PlayerInfo info) {
      this.player = info;
      this.labelWidths = new int[Strings.statLabels.length];
      this.lineHeight = MainCanvas.lineSpacing + 4;

      for(int index = 0; index < Strings.statLabels.length; ++index) {
         this.labelWidths[index] = Fonts.textFont.stringWidth(Strings.statLabels[index]);
      }

      this.reset();
      this.withTitle = true;
      this.title = new StringBuffer().append(Strings.prefixText).append(" ").append(this.player.name).toString();
      this.state = 10;
      this.buttons = new ObjectList();
      this.width = Config2.screenWidth - 30;
      if(this.width > 180) {
         this.width = 180;
      }

      this.maxWidth = this.width;
      if(MainCanvas.activeDialog == null) {
         this.currentWidth = 5;
      } else {
         this.currentWidth = this.maxWidth;
      }

      this.height = 120;
      this.left = Config2.centerX - this.width / 2;
      this.top = Config2.screenHeight / 2 - this.height / 2 - 5;
      this.btnClose = new Widget2(Strings.closeText, 2, this);
      // Without title support, the close button is passed through wrapButton with 2 instead of
      // being placed at the top right.
      if(MainCanvas.sceneSupportsTitle) {
         this.btnClose.setPlacement(Config2.centerX + (this.width - 50) / 2, this.top + 4 + 7, PlayerPanel.panelSprite, "");
      } else {
         this.btnClose = PacketHandler2.wrapButton(this.btnClose, 2);
      }

      this.buttons.add(this.btnClose);
      this.focusButton = this.btnClose;
      // The effect anchor follows this box, as in showTitled.
      centerX = this.left + this.width / 2;
      centerY = this.top + this.height - MainCanvas.baseHeight * 3;
   }

   /**
    * Places buttons in two columns of defaultWidth with a 10-pixel gap, row by row, so that the
    * last row sits just above the box bottom; `yOffset` shifts every row. It also picks the
    * initially hovered button.
    */
   public final void layoutButtons(int yOffset, boolean useBottomAnchor) {
      this.selectedIndex = 0;
      if(this.buttons.size() > 0) {
         int buttonCount = this.buttons.size();
         if(buttonCount == 1) {
            // A single button is centred with no column gap.
            this.columnX = this.left + this.width / 2;
            this.columnGap = 0;
         } else {
            this.columnGap = 10;
            // Example: a box at left 20 with width 200 and buttons 60 wide gives columnX = 20 +
            // 100 - 5 - 30 = 85, and the second column at 85 + 70 = 155, symmetric about 120.
            this.columnX = this.left + this.width / 2 - this.columnGap / 2 - Widget2.defaultWidth / 2;
         }

         // buttons are laid out two per row; a third button is centred on its own row
         for(int index = 0; index < buttonCount; ++index) {
            Widget2 button = (Widget2)this.buttons.get(index);
            button.hovered = false;
            if(buttonCount == 3 && index == 2) {
               // With exactly three buttons, the third is centred on the box instead of going into
               // the left column of the second row.
               button.setPlacement(this.left + this.width / 2, this.top + this.height - Widget2.defaultHeight - (buttonCount - 1) / 2 * (Widget2.defaultHeight + 5) + Widget2.defaultHeight / 2 + 2 + index / 2 * (Widget2.defaultHeight + 5) + yOffset - 8, null, button.label);
            } else {
               // index % 2 picks the column and index / 2 the row. Subtracting (count - 1) / 2
               // rows of defaultHeight + 5 lifts the first row, so that more buttons grow the grid
               // upward from the bottom.
               button.setPlacement(this.columnX + index % 2 * (Widget2.defaultWidth + this.columnGap), this.top + this.height - Widget2.defaultHeight / 2 - (buttonCount - 1) / 2 * (Widget2.defaultHeight + 5) + 2 + index / 2 * (Widget2.defaultHeight + 5) + yOffset - 8, null, button.label);
            }

            // In pointer mode, the bottom anchor highlights and selects the last button; otherwise
            // the first button is highlighted.
            if(useBottomAnchor) {
               if(index == buttonCount - 1 && MainCanvas.isPointerMode()) {
                  button.hovered = true;
                  this.selectedIndex = index;
               }
            } else if(index == 0 && MainCanvas.isPointerMode()) {
               button.hovered = true;
               this.selectedIndex = 0;
            }
         }

      }
   }

   /**
    * Draws the base screen, then the part that matches `state`. Most layouts draw the background
    * at the animated width and clip to it horizontally, so content is revealed as the box widens.
    * Every branch ends by rendering the buttons at their placed positions.
    */
   public void paint(GameGraphics graphics) {
      MainCanvas.paintBase(graphics);
      int titleOffset = 0;
      Widget2 button;
      switch(this.state) {
         case 0:
         case 9:
            if(this.withTitle) {
               titleOffset = MainCanvas.baseHeight;
            }

            // The background reaches `margin` past the top and bottom and, when there is a title,
            // one more base height above for the title band.
            this.drawBackground(graphics, Config2.centerX - this.currentWidth / 2, this.top - this.margin - titleOffset, this.currentWidth, this.height + (this.margin << 1) + titleOffset, 0);
            graphics.setClip(Config2.centerX - this.currentWidth / 2, 0, this.currentWidth, Config2.screenHeight);
            if(this.withTitle) {
               graphics.setColor(-805042);
               graphics.fillRoundRect(this.left + 25, this.top - titleOffset + 12, this.width - 50, 16, 4, 4);
               PacketHandler2.drawCenteredText(graphics, this.title, this.left + this.width / 2, this.top + 15 - titleOffset, 2, 6, 5);
            }

            for(int row = 0; row < this.lines.length; ++row) {
               // Text lines are centred on the screen and spaced by lineSpacing, starting 10
               // pixels below the box top.
               this.font0.drawString(graphics, this.lines[row], Config2.screenWidth / 2, this.top + 10 + row * MainCanvas.lineSpacing, 2);
            }

            for(int index = 0; index < effects.size(); ++index) {
               Effect effect = (Effect)effects.get(index);
               effect.draw(graphics);
            }

            if(this.buttons != null) {
               for(int index = 0; index < this.buttons.size(); ++index) {
                  button = (Widget2)this.buttons.get(index);
                  button.render(graphics, button.posX, button.posY);
               }

               return;
            }

            return;
         case 1:
         case 6:
         case 8:
            drawBackground(graphics, Config2.centerX - this.currentWidth / 2, this.top - margin, this.currentWidth, this.height + (this.margin << 1), 0);
            graphics.setClip(Config2.centerX - this.currentWidth / 2, 0, this.currentWidth, Config2.screenHeight);

            for(int row = 0; row < this.lines.length; ++row) {
               this.font0.drawString(graphics, this.lines[row], Config2.screenWidth / 2, this.top + 10 + row * MainCanvas.lineSpacing, 2);
            }

            if(this.state == 1 || this.state == 8) {
               // The icon advances one frame every two ticks and wraps at the sprite's frame
               // count.
               iconSprite.drawFrame(this.tick / 2 % iconSprite.frameCount, Config2.centerX, this.top + 22 + this.lines.length * MainCanvas.lineSpacing, 0, 3, graphics);
            } else if(this.state == 6 && this.progress != null) {
               // State 6 draws the progress bar just under the text, in the room reserved by
               // showWithProgress.
               this.progress.draw(graphics, Fonts.smallFont, Config2.centerX, this.top + 12 + this.lines.length * MainCanvas.lineSpacing, 2);
            }

            if(this.buttons != null) {
               for(int index = 0; index < this.buttons.size(); ++index) {
                  button = (Widget2)this.buttons.get(index);
                  button.render(graphics, button.posX, button.posY);
               }

               return;
            }

            return;
         case 2:
            drawBackground(graphics, Config2.centerX - this.currentWidth / 2, this.top, this.currentWidth, this.height, 0);
            MainCanvas.paintBase(graphics);
            graphics.setClip(Config2.centerX - this.currentWidth / 2, 0, this.currentWidth, Config2.screenHeight);
            graphics.setColor(-805042);
            graphics.fillRoundRect(this.left + 10, this.top + 12, this.width - 20, 16, 4, 4);
            if(this.info != null) {
               PacketHandler2.drawCenteredText(graphics, this.title, this.left + this.width / 2, this.top + 15, 2, 6, 5);
            }

            for(int row = 0; row < this.lines.length; ++row) {
               // For cards whose mode is not 0, the first line (the card name) is centred in the
               // small font; the other lines are left-aligned 10 pixels inside the box.
               if(row == 0 && this.info.mode != 0) {
                  Fonts.smallFont.drawString(graphics, this.lines[row], Config2.screenWidth / 2, this.top + MainCanvas.baseHeight + 10 + row * MainCanvas.lineSpacing, 2);
               } else {
                  this.font0.drawString(graphics, this.lines[row], this.left + 10, this.top + MainCanvas.baseHeight + 10 + row * MainCanvas.lineSpacing, 0);
               }
            }

            if(this.buttons != null) {
               for(int index = 0; index < this.buttons.size(); ++index) {
                  button = (Widget2)this.buttons.get(index);
                  button.render(graphics, button.posX, button.posY);
               }

               return;
            }

            return;
         case 4:
            drawBackground(graphics, Config2.centerX - this.currentWidth / 2, this.top, this.currentWidth, this.height, 0);
            graphics.setColor(-2573687);
            graphics.fillRoundRect(this.left + 10, this.top + 12, this.width - 20, 16, 4, 4);
            if(this.shopItem != null) {
               PacketHandler2.drawTitledText(graphics, this.shopItem.displayName, this.shopItem.displaySubtitle, this.left + this.width / 2, this.top + 15, 2, 3, 5);
               // The clip covers only the description area between the title band and the buttons,
               // so scrolled rows outside it are hidden.
               graphics.setClip(this.left, this.top + MainCanvas.baseHeight + 10, this.width, this.height - (MainCanvas.baseHeight + Widget2.defaultHeight + 20));
               if(this.scroll != null) {
                  // The drawing origin moves up by the scroll target, while each row keeps its
                  // unscrolled position.
                  graphics.translate(0, -this.scroll.target);
               }

               for(int row = 0; row < this.shopItem.descriptionList.size(); ++row) {
                  TextValue value = (TextValue)this.shopItem.descriptionList.get(row);
                  this.font0.drawString(graphics, value.text, this.left + 12, this.top + MainCanvas.baseHeight + 10 + row * MainCanvas.lineSpacing, 0);
               }
            }

            MainCanvas.paintBase(graphics);
            if(this.buttons != null) {
               for(int index = 0; index < this.buttons.size(); ++index) {
                  button = (Widget2)this.buttons.get(index);
                  button.render(graphics, button.posX, button.posY);
               }

               return;
            }
            break;
         case 5:
            // State 5 draws a panel instead of drawBackground, 5 pixels shorter than the
            // margin-padded height.
            PacketHandler2.drawPanel(graphics, Config2.centerX - this.currentWidth / 2, this.top - margin, this.currentWidth, this.height + (this.margin << 1) - 5, (byte)1, 4);
            graphics.setClip(Config2.centerX - this.currentWidth / 2, 0, this.currentWidth, Config2.screenHeight);
            graphics.setColor(-805042);
            graphics.fillRoundRect(this.left + 25, this.top + 4, this.width - 50, 16, 4, 4);
            PacketHandler2.drawCenteredText(graphics, this.title, this.left + this.width / 2, this.top + 7, 2, 6, 5);

            for(int row = 0; row < this.lines.length; ++row) {
               this.font0.drawString(graphics, this.lines[row], this.left + 4, this.top + 27 + row * MainCanvas.lineSpacing, 0);
            }

            if(this.buttons != null) {
               for(int index = 0; index < this.buttons.size(); ++index) {
                  button = (Widget2)this.buttons.get(index);
                  button.render(graphics, button.posX, button.posY);
               }

               return;
            }

            return;
         case 7:
            if(this.withTitle) {
               titleOffset = MainCanvas.baseHeight;
            }

            this.drawBackground(graphics, Config2.centerX - this.currentWidth / 2, this.top - margin - titleOffset, this.currentWidth, this.height + (margin << 1) + titleOffset, 0);
            graphics.setClip(Config2.centerX - this.currentWidth / 2, 0, this.currentWidth, Config2.screenHeight);
            if(this.itemList != null) {
               Item item;
               if(this.withTitle) {
                  graphics.setColor(-805042);
                  graphics.fillRoundRect(this.left + 25, this.top - titleOffset + 10, this.width - 50, 20, 4, 4);
                  // The title band shows the first item's icon and name together: the icon moves
                  // left by half the name width and the name right by half a row, so the pair sits
                  // near the centre.
                  item = (Item)this.itemList.get(0);
                  int nameWidth = Fonts.smallFont.stringWidth(item.baseName);
                  item.drawStd(graphics, this.left + this.width / 2 - nameWidth / 2, this.top + 9 + this.lineHeight / 2 - titleOffset, this.lineHeight, 0, (byte)0);
                  PacketHandler2.drawCenteredText(graphics, item.baseName, this.left + this.width / 2 + this.lineHeight / 2, this.top + 15 - titleOffset, 2, 6, 5);
               }

               int rowY = this.top + 10;

               for(int row = 0; row < this.lines.length; ++row) {
                  this.font0.drawString(graphics, this.lines[row], Config2.screenWidth / 2, rowY, 2);
                  rowY += MainCanvas.lineSpacing;
               }

               // Items from the second one on are drawn below the text, one per lineHeight row, as
               // an icon followed by the name in the small font.
               for(int index = 1; index < this.itemList.size(); ++index) {
                  item = (Item)this.itemList.get(index);
                  item.drawStd(graphics, this.left + 10 + this.lineHeight / 2, rowY + 5 + (index - 1) * this.lineHeight, this.lineHeight, 0, (byte)0);
                  Fonts.smallFont.drawString(graphics, item.baseName, this.left + 11 + this.lineHeight, rowY + (index - 1) * this.lineHeight, 0);
               }
            }

            if(this.buttons != null) {
               for(int index = 0; index < this.buttons.size(); ++index) {
                  button = (Widget2)this.buttons.get(index);
                  button.render(graphics, button.posX, button.posY);
               }

               return;
            }

            return;
         case 10:
            drawBackground(graphics, Config2.centerX - this.currentWidth / 2, this.top - this.margin, this.currentWidth, this.height + (this.margin << 1), 0);
            graphics.setClip(Config2.centerX - this.currentWidth / 2, 0, this.currentWidth, Config2.screenHeight);
            graphics.setColor(-805042);
            graphics.fillRoundRect(this.left + 25, this.top + 4, this.width - 50, 16, 4, 4);
            PacketHandler2.drawCenteredText(graphics, this.title, this.left + this.width / 2, this.top + 7, 2, 6, 5);
            int rowY = this.top + 10 + MainCanvas.lineSpacing;
            int colX = this.left + 10;

            // Rows 1 to 5 draw a label followed by a value: the display name, the portrait, the
            // level, current/maximum and the coin count.
            for(int row = 1; row < 6; ++row) {
               Fonts.mainFont.drawString(graphics, Strings.statLabels[row], colX, rowY, 0);
               if(row == 1) {
                  Fonts.boldFont.drawString(graphics, this.player.displayName, colX + this.labelWidths[row], rowY, 0);
               } else if(row == 2) {
                  ItemMetrics metrics;
                  if((metrics = Item2.findMetrics(this.player.portraitId)) != null && metrics.source != null) {
                     // A row count of -1 means it has not been worked out yet, so it is refreshed
                     // before use.
                     if(metrics.rowCount == -1) {
                        metrics.refreshRows();
                     }

                     // A one-row image is drawn whole. Otherwise the source is a vertical strip of
                     // square frames `width` pixels tall, and frame n starts at y = n * width.
                     if(metrics.rowCount <= 1) {
                        graphics.drawImage(metrics.source, colX + this.labelWidths[row] + 14, rowY + 4, 3);
                     } else {
                        // animated portrait: the last frame is held longer than the others
                        int delay;
                        // The last frame waits until the frame counter has moved more than 15 past
                        // the last advance, while the other frames wait for more than 3.
                        if(this.iconFrame >= metrics.rowCount - 1) {
                           delay = 15;
                        } else {
                           delay = 3;
                        }

                        if(MathUtil.abs(MainCanvas.frameCounter - this.lastFrameTick) > delay) {
                           ++this.iconFrame;
                           if(this.iconFrame >= metrics.rowCount) {
                              this.iconFrame = 0;
                           }

                           this.lastFrameTick = MainCanvas.frameCounter;
                        }

                        graphics.drawRegion(metrics.source, 0, this.iconFrame * metrics.width, metrics.width, metrics.width, 0, colX + this.labelWidths[row] + 14, rowY + 4, 3);
                     }
                  }
               } else if(row == 3) {
                  Fonts.boldFont.drawString(graphics, new StringBuffer().append(this.player.level).toString(), colX + this.labelWidths[3], rowY, 0);
               } else if(row == 4) {
                  Fonts.boldFont.drawString(graphics, new StringBuffer().append(this.player.current).append("/").append(this.player.maximum).toString(), colX + this.labelWidths[4], rowY, 0);
               } else if(row == 5) {
                  Fonts.boldFont.drawString(graphics, new StringBuffer().append(this.player.coins).toString(), colX + this.labelWidths[5], rowY, 0);
               }

               rowY += this.lineHeight;
            }

            if(this.buttons != null) {
               for(int index = 0; index < this.buttons.size(); ++index) {
                  Widget2 statsButton = (Widget2)this.buttons.get(index);
                  statsButton.render(graphics, statsButton.posX, statsButton.posY);
               }

            }
            break;
         default:
            break;
      }
   }

   /**
    * Widens the box by `speed`, which starts at 6 and then gains 15 per call up to 100. Example
    * with maxWidth 200, starting from 5: 11, 32, 68, 119, 185, then 266 is clamped to 200. Speed
    * is reset to 15 and immediately raised to 30.
    */
   public final void growWidth() {
      if(this.currentWidth < this.maxWidth) {
         this.currentWidth += this.speed;
         if(this.currentWidth > this.maxWidth) {
            this.currentWidth = this.maxWidth;
            this.speed = 15;
         }

         if(this.speed < 100) {
            this.speed += 15;
            if(this.speed > 100) {
               this.speed = 100;
            }
         }
      }

   }

   /**
    * Narrows the box with the same accelerating speed, but never below 5 pixels. On the call after
    * the width reaches 5, closeTop removes the dialog.
    */
   public final void shrinkWidth() {
      if(this.currentWidth > 0) {
         if(this.currentWidth <= 5) {
            closeTop();
         }

         this.currentWidth -= this.speed;
         if(this.currentWidth < 5) {
            this.currentWidth = 5;
            this.speed = 15;
         }

         if(this.speed < 100) {
            this.speed += 15;
            if(this.speed > 100) {
               this.speed = 100;
            }
         }
      }

   }

   /**
    * Runs once per frame. A dismissed dialog only shrinks. Otherwise the state timers run first,
    * then the width or scroll animation, then input, button hover and the shared effects.
    */
   public void update() {
      if(this.dismissed) {
         this.shrinkWidth();
      } else {
         if(this.state == 1 || this.state == 8) {
            ++this.tick;
            // After 1200 frames in states 1 or 8 the dialog closes by itself. A logged-in player
            // outside the menu and login scenes sees a notice; otherwise the chat dialog opens.
            if(this.tick > 1200) {
               closeTop();
               if(ConnectionSession.getSession().isLoggedIn() && MainCanvas.currentScene != MainCanvas.sceneMenu && MainCanvas.currentScene != MainCanvas.sceneLogin) {
                  MainCanvas.showNotice(Strings.messageText);
               } else {
                  MainCanvas.showChatDialog();
               }
            }
         } else if(this.state == 6) {
            if(this.progress != null) {
               this.progress.tick();
               // State 6 closes once the progress bar's remaining time reaches 0, and at once when
               // no bar was started.
               if(this.progress.remaining <= 0) {
                  closeTop();
               }
            } else {
               closeTop();
            }
         } else if(this.state == 9) {
            ++this.tick;
            // State 9 refreshes the world screen every 500 frames while auto refresh is on,
            // restarting the count each time.
            if(this.tick >= 500 && autoRefresh) {
               GameScreen.worldScreen.refresh();
               this.tick = 0;
            }
         }

         // The shop layout already has its full width, so it only carries on any scroll momentum.
         if(this.state == 4) {
            if(this.scroll != null) {
               this.scroll.applyMomentum();
            }
         } else {
            this.growWidth();
         }

         this.handleInput();
         this.updateButtons();

         for(int index = 0; index < effects.size(); ++index) {
            Effect effect = (Effect)effects.get(index);
            effect.update();
            if(effect.finished) {
               // The index steps back after a removal so the effect that moved into this slot is
               // not skipped.
               effects.remove(effect);
               --index;
            }
         }
      }

   }

   /**
    * Handles keys for a dialog that is not dismissed. In state 4, key groups 1 and 3 scroll the
    * description by one line. In pointer mode, groups 0 and 2 move the selection by one button,
    * and groups 1 and 3 move it by one row of two when there is nothing to scroll. Key 5 activates
    * the selected button. Each handled key group is released so it acts once.
    */
   public void handleInput() {
      if(!this.dismissed) {
         if(this.state == 4 && this.scroll != null) {
            if(MainCanvas.isGroupPressed(1)) {
               MainCanvas.releaseGroup(1);
               this.scroll.setPosition(this.scroll.pos - MainCanvas.lineSpacing);
            } else if(MainCanvas.isGroupPressed(3)) {
               MainCanvas.releaseGroup(3);
               this.scroll.setPosition(this.scroll.pos + MainCanvas.lineSpacing);
            }
         }

         if(this.buttons != null) {
            int buttonCount = this.buttons.size();
            Widget2 button;
            if(MainCanvas.isPointerMode() && buttonCount > 0) {
               int previousIndex = this.selectedIndex;
               if(MainCanvas.isGroupPressed(0)) {
                  --this.selectedIndex;
                  MainCanvas.releaseGroup(0);
               } else if(MainCanvas.isGroupPressed(2)) {
                  ++this.selectedIndex;
                  MainCanvas.releaseGroup(2);
               }

               // up/down move by a row of two buttons unless they scroll the text
               if(this.scroll == null || this.scroll.maxPos <= 0) {
                  if(MainCanvas.isGroupPressed(1)) {
                     MainCanvas.releaseGroup(1);
                     this.selectedIndex -= 2;
                  } else if(MainCanvas.isGroupPressed(3)) {
                     MainCanvas.releaseGroup(3);
                     this.selectedIndex += 2;
                  }
               }

               // The selection is clamped to 0 .. count - 1, so moving two places from the last
               // row cannot leave the button list.
               this.selectedIndex = PacketHandler2.clamp(this.selectedIndex, buttonCount - 1, false);
               if(previousIndex != this.selectedIndex && MainCanvas.isPointerMode()) {
                  button = (Widget2)this.buttons.get(this.selectedIndex);
                  // Landing on a button with an empty label sends the selection back to the first
                  // button.
                  if(button.label.length() == 0) {
                     this.selectedIndex = 0;
                  }

                  // Exactly one button, the selected one, keeps the hover highlight.
                  for(int index = 0; index < buttonCount; ++index) {
                     ((Widget2)this.buttons.get(index)).hovered = index == this.selectedIndex;
                  }
               }
            }

            // The selected button's own action runs, which reaches onAction with its index.
            if(MainCanvas.keyPressed[5] && this.buttons != null && this.selectedIndex < this.buttons.size()) {
               ((Widget2)this.buttons.get(this.selectedIndex)).activate();
               MainCanvas.releaseKeyGroup(5);
            }
         }

         // The base widget's input handling and the focus update run after the button navigation.
         super.handleInput();
         this.updateFocus();
      }
   }

   /**
    * Updates the shop scroller's tracking in state 4 and refreshes every button's hover state,
    * unless the dialog is dismissed.
    */
   public void updateButtons() {
      if(!this.dismissed) {
         if(this.state == 4) {
            this.scroll.trackX();
         }

         if(this.buttons != null) {
            for(int index = 0; index < this.buttons.size(); ++index) {
               ((Widget2)this.buttons.get(index)).updateHover();
            }

         }
      }
   }

   /**
    * Clears only one slot per call: the active dialog when there is one, otherwise the overlay
    * dialog.
    */
   public static void closeTop() {
      if(MainCanvas.activeDialog != null) {
         MainCanvas.activeDialog = null;
      } else {
         MainCanvas.overlayDialog = null;
      }

   }

   /**
    * A null effect is ignored; any other is moved to the shared anchor point and drawn and updated
    * with this dialog until it finishes.
    */
   public static void addEffect(Effect effect) {
      if(effect != null) {
         effect.posX = centerX;
         effect.posY = centerY;
         effects.add(effect);
      }

   }

   public final void showTip(String text) {
      this.tipText = text;
      // The tip frame is 6 pixels wider than the text, and the tip lasts 100 calls to tickTip.
      this.tipWidth = Fonts.textFont.stringWidth(text) + 6;
      this.tipTimer = 100;
   }

   public final void drawTip(GameGraphics graphics) {
      if(this.tipText.length() > 0) {
         // The tip is drawn centred 5 pixels below the box, with its text 10 pixels below.
         Hud.drawTipFrame(graphics, this.left + this.width / 2, this.top + this.height + 5, this.tipWidth);
         Fonts.textFont.drawString(graphics, this.tipText, this.left + this.width / 2, this.top + this.height + 10, 2);
      }

   }

   /**
    * Counts the tip down once per call and erases it when the count reaches exactly 0.
    */
   public final void tickTip() {
      if(this.tipText.length() > 0) {
         --this.tipTimer;
         if(this.tipTimer == 0) {
            this.tipText = "";
         }
      }

   }

   /**
    * Runs only the base widget's input handling, without button navigation or the focus update.
    */
   public final void updateBase() {
      super.handleInput();
   }

   /**
    * Resets every static field; `effects` becomes null, so cinitclone has to run before reset,
    * update, addEffect or a paint in states 0 or 9 uses it again.
    */
   public static void clears() {
      effects = null;
      iconSprite = null;
      sprite = null;
      padding = 0;
      centerX = 0;
      centerY = 0;
      autoRefresh = false;
   }

}
