/*
 * Shows a modal popup panel that can hold wrapped text with button rows, a quest reward summary, a
 * scrollable rank description, a list of item cards or a clan's stats. Each show method starts
 * from reset, sets dialogType, fills items with MenuItems, sizes the panel and places the buttons.
 * The MenuItems carry numbers that match the cases of onCommand. paint switches on dialogType to
 * draw the matching layout. update runs the open and close animation of currentHeight, the
 * per-type timeouts, input and button clicks, and the static effect list that addEffect anchors at
 * titleX and titleY.
 */
package game5;

import game5.com.silvershield.onepiece.GameMidlet;

public class PopupDialog extends Panel2 {
   /**
    * The dialog's buttons, in layout order; selectedIndex indexes into this list and paint draws
    * each entry at its own x and y.
    */
   public ObjectList2 items;
   /**
    * Shared by every dialog instance, so reset on any dialog empties it; only paint types 0 and 9
    * draw these effects, while update advances them for every type.
    */
   private static ObjectList2 effects;
   public ObjectList2 effectList;
   public MenuItem okButton;
   public MenuItem cancelButton;
   /**
    * Keyboard or touch selection within items; handleInput moves it and activates that button on
    * key 5, and layoutButtons sets it back to 0.
    */
   public int selectedIndex;
   public Fonts textStyle;
   public static TileImage giftAnim;
   public static TileImage iconAnim;
   /**
    * Update counter for dialog types 1, 8 and 9, where it drives the timeouts in update; types 1
    * and 8 also use it to pick the gift animation frame.
    */
   private int tick;
   public int itemHeight;
   public int itemSpacing;
   /**
    * Extra height in pixels that most layouts add below the text lines; clears sets it to zero.
    */
   public static int lineHeight;
   /**
    * The quest passed to showReward; command 1 sends its id, and paint type 2 reads its category.
    */
   private Quest rewardInfo;
   /**
    * Once true, update only shrinks the panel and skips input, clicks and effects until
    * clearCommand detaches it.
    */
   public boolean closing;
   private boolean showTitleBar;
   /**
    * Only showRank gives this a nonzero scroll range; paint type 4 shifts the attribute rows by
    * its target.
    */
   public ScrollPhysics scrollBar;
   public String title;
   /**
    * Anchor point for effects added through addEffect; showTitled and showPlayerInfo set it near
    * the panel's lower middle.
    */
   private static int titleX;
   private static int titleY;
   /**
    * Bubble text shown under the panel; setMessage fills it, and tickMessage empties it after 100
    * calls.
    */
   private String message;
   private int messageWidth;
   private int messageTimer;
   /**
    * Countdown created by showWithTimer when duration is positive; dialog type 6 closes itself
    * when it reaches zero or when it is absent.
    */
   private CountdownTimer richText;
   /**
    * Cards for dialog type 7: entry 0 is drawn in the title bar, and the remaining entries are
    * drawn one row each below the text.
    */
   private ObjectList2 cardList;
   public static boolean autoClose;
   /** The dialog kept open across scenes; a new scene drops it. */
   public static PopupDialog current;
   private ClanData playerInfo;
   /**
    * Passed to GameMidlet.openCommand by command 0, but only when it is non-empty.
    */
   private String commandText;
   public int currentHeight;
   /**
    * Target for currentHeight; the show methods set it to the panel width, and growPanel stops
    * there.
    */
   public int maxHeight;
   /**
    * Step that growPanel and shrinkPanel apply per update; it grows by 15 each call up to 100, and
    * drops back to 15 when a limit is hit.
    */
   private int scrollSpeed;
   private SkillInfo selectedRank;
   /**
    * Pixel width of each entry of Strings.statLabels in the small font, used in type 10 to start
    * each value just after its label.
    */
   private int[] labelWidths;
   /**
    * Centre x of the left button column, or of the only button when there is one.
    */
   private int colX;
   private int colGap;
   /**
    * Padding that paint adds above and below the content, so the frame is 2 * borderWidth taller
    * than height.
    */
   public int borderWidth;
   /**
    * frameCounter value at the last frame step of the clan icon animation in paint type 10.
    */
   private int lastBlinkTick;
   private int blinkFrame;

   /**
    * maxHeight 160 and scrollSpeed 6 are only starting values; every show method overwrites
    * maxHeight with the width, and currentHeight stays 0 until a show method sets it.
    */
   public PopupDialog() {
      this.items = new ObjectList2();
      this.effectList = new ObjectList2("MsgShowGift.vecEffUni");
      this.textStyle = Fonts.largeFont;
      this.tick = 0;
      this.closing = false;
      this.showTitleBar = false;
      this.scrollBar = new ScrollPhysics();
      this.title = "";
      this.message = "";
      this.messageWidth = 0;
      this.messageTimer = 0;
      this.commandText = "";
      this.maxHeight = 160;
      this.scrollSpeed = 6;
      this.borderWidth = 5;
      this.lastBlinkTick = 0;
      this.blinkFrame = 0;
   }

   public void onCommand(int command, int arg) {
      // Runs before the switch, so even command 1's early return leaves the keys reset.
      GameScreen.resetAllKeys();
      switch(command) {
      // Command -1 comes from the OK button built by showRank.
      case -1:
         GameScreen.resetScreen();
         break;
      // Command 0 comes from the confirm button built by showMessage.
      case 0:
         if(this.commandText.length() > 0) {
            GameMidlet.openCommand(this.commandText);
         }
         break;
      // Command 1 comes from the extra button of showReward and needs the stored quest; without
      // one nothing is sent and the dialog stays.
      case 1:
         if(this.rewardInfo == null) {
            return;
         }

         Network.getInstance().sendRewardRequest((byte)2, this.rewardInfo.id);
         GameScreen.resetScreen();
         break;
      // Command 2 comes from the OK buttons; it only starts the shrink animation, and clearCommand
      // later detaches the panel. A reward dialog in scene 18 also hides the HUD panel.
      case 2:
         this.closing = true;
         if(this.dialogType == 2 && GameScreen2.sceneId == 18) {
            HudPanel.setVisible(false);
         }
         break;
      case 5:
         if(this.selectedRank != null) {
            Network.getInstance().sendRankRequest((byte)0, this.selectedRank.code);
            GameScreen.resetScreen();
         }
         break;
      // Abandons the current quest only when it is also the selected one, then closes the menu
      // text box and clears the selection so it cannot be abandoned twice.
      case 10:
         GameScreen.clearScreen();
         if(Player2.currentQuest != null && Player2.selectedQuestIndex == Player2.currentQuest.id) {
            GameScreen.menuView.active = false;
            GameScreen.menuView.textBox = null;
            Player2.currentQuest.abandon(Player2.currentQuest.id);
            Player2.selectedQuestIndex = -1;
         }
         break;
      case 11:
         if(Message.activeMessage != null) {
            Network.getInstance().sendMessageRequest(Message.activeMessage.messageId);
         }

         GameScreen.resetScreen();
         break;
      case 14:
         // arg is narrowed to a byte, so only values from -128 to 127 arrive unchanged.
         Network.getInstance().sendOptionRequest((byte)arg);
         break;
      case 15:
         GameScreen.resetScreen();
         SpamFilterPanel.sendSpamFlags();
      }

   }

   /**
    * Clears the soft buttons, the title bar flag and both the instance buttons and the shared
    * static effects. Fields such as tick, title, lines and the stored quest or rank are left as
    * they were, so each show method sets what its layout reads.
    */
   public final void reset() {
      this.leftButton = null;
      this.centerButton = null;
      this.rightButton = null;
      this.showTitleBar = false;
      this.items.clear();
      effects.clear();
      if(GameScreen2.gameData != null) {
         GameScreen2.gameData.resetMotion();
      }

   }

   /**
    * The confirm button plus the OK that showList appends gives a two-button type 0 dialog; the
    * confirm button runs the stored command text through command 0.
    */
   public final void showMessage(String text, String command) {
      this.commandText = command;
      ObjectList2 buttons = new ObjectList2();
      buttons.add(new MenuItem(Strings.confirmLabel, 0, this));
      this.showList(text, buttons, true, (byte)0);
   }

   /**
    * A null buttons list gives a fresh list, and withOk appends an OK button (command 2) that
    * takes focus. With no buttons at all the screen is reset instead of showing an empty dialog.
    */
   public final void showList(String text, ObjectList2 buttons, boolean withOk, byte type) {
      this.reset();
      this.dialogType = type;
      // autoClose is only ever set here and never cleared by reset, so once set it stays on until
      // clears or cinitclone runs.
      if(type == 9 && Player2.autoState != 6) {
         autoClose = true;
      }

      if(buttons != null) {
         this.items = buttons;
      } else {
         this.items = new ObjectList2();
      }

      if(withOk) {
         this.okButton = new MenuItem(Strings.okLabel, 2, this);
         this.items.add(this.okButton);
         this.focusedItem = this.okButton;
      }

      if(this.items.size() == 0) {
         GameScreen.resetScreen();
      } else {
         // Example: a 176-pixel screen gives width 146, while any screen wider than 230 is capped
         // at 200.
         this.width = Screen.screenWidth - 30;
         if(this.width > 200) {
            this.width = 200;
         }

         // currentHeight animates the panel's on-screen width, not its height. paint draws the
         // frame currentHeight wide around Screen.halfWidth. Setting maxHeight to width makes
         // the fully open frame exactly as wide as the content.
         this.maxHeight = this.width;
         // With no panel already active, the frame opens from 5 pixels wide; otherwise it replaces
         // the active panel at full width with no animation.
         if(GameScreen.activePanel == null) {
            this.currentHeight = 5;
         } else {
            this.currentHeight = this.maxHeight;
         }

         int count = this.items.size();
         // Wraps 20 pixels narrower than the panel, leaving a 10-pixel margin on each side.
         this.lines = this.textStyle.wrap(text, this.width - 20);
         // Buttons go two per row, so (count - 1) / 2 + 1 rows are reserved. Example: 3 text lines
         // at lineHeight 14 with 3 buttons gives 42 + lineHeight + 2 * (defaultHeight + 5).
         this.height = GameScreen.lineHeight * this.lines.length + lineHeight + ((count - 1) / 2 + 1) * (MenuItem.defaultHeight + 5);
         this.left = Screen.halfWidth - this.width / 2;
         // Anchors the panel to the bottom: its lower edge sits 5 pixels plus two panel margins
         // above the screen bottom.
         this.top = Screen.screenHeight - (GameScreen.panelMargin << 1) - this.height - 5;
         this.layoutButtons(0, false);
      }
   }

   /**
    * Builds dialog type 7 with only an OK button; the others list is not read. cards must hold at
    * least one entry, because paint draws entry 0 in the title bar.
    */
   public final void showItems(String text, ObjectList2 cards, ObjectList2 others, boolean withOk) {
      this.reset();
      this.dialogType = 7;
      this.showTitleBar = true;
      this.cardList = cards;
      this.items = new ObjectList2();
      this.okButton = new MenuItem(Strings.okLabel, 2, this);
      this.items.add(this.okButton);
      this.focusedItem = this.okButton;
      if(this.items.size() == 0) {
         GameScreen.resetScreen();
      } else {
         this.itemHeight = 22;
         this.width = Screen.screenWidth - 30;
         if(this.width > 180) {
            this.width = 180;
         }

         this.maxHeight = this.width;
         if(GameScreen.activePanel == null) {
            this.currentHeight = 5;
         } else {
            this.currentHeight = this.maxHeight;
         }

         int count = this.items.size();
         this.lines = this.textStyle.wrap(text, this.width - 20);
         // Reserves rows for all but the first card, since that card sits in the title bar and not
         // below the text.
         this.height = GameScreen.lineHeight * this.lines.length + (this.cardList.size() - 1) * this.itemHeight + (((count - 1) / 2 + 1) * (MenuItem.defaultHeight + 5) + 5);
         this.left = Screen.halfWidth - this.width / 2;
         this.top = Screen.screenHeight - (GameScreen.panelMargin << 1) - this.height - 5;
         this.layoutButtons(0, false);
      }
   }

   /**
    * The title bar and the title are only set on the low-graphics path; the other path hands off
    * to showList, whose type 0 layout then draws no title bar.
    */
   public final void showTitled(String text, ObjectList2 buttons, boolean withOk, String titleText) {
      if(GameScreen.lowGraphics) {
         this.reset();
         this.showTitleBar = true;
         this.title = titleText;
         this.dialogType = 0;
         if(buttons != null) {
            this.items = buttons;
         } else {
            this.items = new ObjectList2();
         }

         this.width = Screen.screenWidth - 30;
         if(this.width > 200) {
            this.width = 200;
         }

         this.maxHeight = this.width;
         if(GameScreen.activePanel == null) {
            this.currentHeight = 5;
         } else {
            this.currentHeight = this.maxHeight;
         }

         int count = this.items.size();
         this.lines = this.textStyle.wrap(text, this.width - 20);
         this.height = GameScreen.lineHeight * this.lines.length + lineHeight + (MenuItem.defaultHeight + 5);
         this.left = Screen.halfWidth - this.width / 2;
         this.top = Screen.screenHeight - (GameScreen.panelMargin << 1) - this.height - 5;
         // Places the buttons in one centred row. Example with button width W and 3 buttons: x is
         // half - W, half and half + W. With 2 buttons the half-W offset gives half - W/2 and half
         // + W/2.
         int buttonWidth = MenuItem.defaultWidth;
         int offset = 0;
         if(count % 2 == 0) {
            offset = buttonWidth / 2;
         }

         for(int index = 0; index < count; ++index) {
            MenuItem button;
            (button = (MenuItem)this.items.get(index)).hovered = false;
            // Each button's y is one panel margin above the panel's bottom edge.
            button.placeAt(Screen.halfWidth - this.items.size() / 2 * buttonWidth + index * buttonWidth + offset, this.top + this.height - GameScreen.panelMargin, null, button.label);
            if(index == 0 && GameScreen.isTouchUi()) {
               button.hovered = true;
            }
         }

         // The OK button is placed after the row loop, at the panel's top right, with the panel
         // image and no label, so it is not part of the centred row.
         if(withOk) {
            this.okButton = new MenuItem(Strings.okLabel, 2, this);
            this.okButton.placeAt(Screen.halfWidth + (this.width - 50) / 2, this.top - GameScreen.panelMargin / 2 + 7, TabPanel.panelImageA, "");
            this.items.add(this.okButton);
            this.focusedItem = this.okButton;
         }
      } else {
         this.showList(text, buttons, withOk, (byte)0);
      }

      // Runs on both paths, so effects added later appear near the lower middle of whichever panel
      // was built.
      titleX = this.left + this.width / 2;
      titleY = this.top + this.height - GameScreen.panelMargin * 3;
   }

   /**
    * Opens at full width right away because currentHeight starts at maxHeight. No empty-list check
    * is made here, unlike showList.
    */
   public final void showWithTimer(String text, ObjectList2 buttons, boolean withOk, byte type, int duration) {
      this.reset();
      this.dialogType = type;
      if(buttons != null) {
         this.items = buttons;
      } else {
         this.items = new ObjectList2();
      }

      if(withOk) {
         this.okButton = new MenuItem(Strings.okLabel, 2, this);
         this.items.add(this.okButton);
         this.focusedItem = this.okButton;
      }

      this.width = Screen.screenWidth - 30;
      if(this.width > 200) {
         this.width = 200;
      }

      this.maxHeight = this.width;
      this.currentHeight = this.maxHeight;
      this.lines = this.textStyle.wrap(text, this.width - 20);
      // withOk reserves a button's height, and the constant 28 plus lineHeight adds padding under
      // the text.
      this.height = GameScreen.lineHeight * this.lines.length + (withOk?MenuItem.defaultHeight:0) + 28 + lineHeight;
      int count;
      // A positive duration adds 24 pixels for the countdown row drawn by paint type 6.
      if(duration > 0) {
         this.height += 24;
         this.richText = new CountdownTimer();
         this.richText.setRemaining(duration);
      }

      this.left = Screen.halfWidth - this.width / 2;
      this.top = Screen.screenHeight - (GameScreen.panelMargin << 1) - this.height - 5;
      count = this.items.size();
      int buttonWidth = MenuItem.defaultWidth;
      int offset = 0;
      if(count % 2 == 0) {
         offset = buttonWidth / 2;
      }

      for(int index = 0; index < count; ++index) {
         MenuItem button;
         (button = (MenuItem)this.items.get(index)).hovered = false;
         button.placeAt(Screen.halfWidth - this.items.size() / 2 * buttonWidth + index * buttonWidth + offset, this.top + this.height - GameScreen.panelMargin, null, button.label);
         if(index == 0 && GameScreen.isTouchUi()) {
            button.hovered = true;
         }
      }

      // layoutButtons runs after the row loop above and places the same buttons again, so its
      // two-column positions are the ones that stay.
      this.layoutButtons(0, false);
   }

   /**
    * The extra button (command 1) is added before OK only when the quest has a reward type and a
    * category and hideExtra is false. That makes OK the last button, which layoutButtons(0, true)
    * highlights on touch screens.
    */
   public final void showReward(Quest reward, boolean hideExtra) {
      this.rewardInfo = reward;
      this.textStyle = Fonts.largeFont;
      this.reset();
      this.dialogType = 2;
      this.items = new ObjectList2();
      this.okButton = new MenuItem(Strings.okLabel, 2, this);
      this.okButton.indent = 1;
      if(reward.rewardType != 0 && reward.category != 0 && !hideExtra) {
         MenuItem extraButton;
         (extraButton = new MenuItem(Strings.extraLabel, 1, this)).indent = 1;
         this.items.add(extraButton);
      }

      this.items.add(this.okButton);
      this.focusedItem = this.okButton;
      this.width = Screen.screenWidth - 30;
      if(this.width > 160) {
         this.width = 160;
      }

      this.maxHeight = this.width;
      if(GameScreen.activePanel == null) {
         this.currentHeight = 5;
      } else {
         this.currentHeight = this.maxHeight;
      }

      int count = this.items.size();
      this.title = Strings.defaultTitle;
      String text;
      // Category 0 gets a short title-plus-amount text. Category 2 gets the title, the description
      // and, if any objective is of type 1 or 2, a notice and a loot line. Every other category
      // lists each such objective with its progress.
      if(reward.category != 0) {
         QuestObjective attr;
         boolean found;
         int index;
         if(reward.category == 2) {
            text = new StringBuffer(String.valueOf(reward.title)).append("\n").append(reward.description).toString();
            found = false;

            // Stops at the first qualifying objective, because the notice and loot lines are added
            // only once.
            for(index = 0; index < reward.objectives.size(); ++index) {
               if((attr = (QuestObjective)reward.objectives.get(index)).type == 2 || attr.type == 1) {
                  text = new StringBuffer(String.valueOf(text)).append("\n ").append(Strings.notice).toString();
                  found = true;
                  break;
               }
            }

            if(found) {
               text = new StringBuffer(String.valueOf(text)).append("\n ").append(Strings.lootLabel).append(reward.amount).toString();
            }
         } else {
            text = new StringBuffer(String.valueOf(reward.title)).append("\n").append(reward.description).toString();
            found = false;

            for(index = 0; index < reward.objectives.size(); ++index) {
               if((attr = (QuestObjective)reward.objectives.get(index)).type == 2 || attr.type == 1) {
                  // Once per quest, before the first objective line, the item name in parentheses
                  // is added (unless rewardType is 2 or 3), followed by the requirement header.
                  if(!found) {
                     if(reward.rewardType != 2 && reward.rewardType != 3) {
                        text = new StringBuffer(String.valueOf(text)).append("(").append(TileMap.formatName(reward.itemId)).append(")").toString();
                     }

                     text = new StringBuffer(String.valueOf(text)).append("\n ").append(Strings.requireLabel).toString();
                     found = true;
                  }

                  if(attr.type == 2) {
                     text = new StringBuffer(String.valueOf(text)).append("\n  ").append(attr.label).append(": ").append(attr.progress).append("/").append(attr.required).toString();
                  }

                  if(attr.type == 1) {
                     // An empty label on a type 1 objective is filled in by resolveLabel before it
                     // is printed; a null label is printed as it is.
                     if(attr.label != null && attr.label.length() == 0) {
                        attr.resolveLabel();
                     }

                     text = new StringBuffer(String.valueOf(text)).append("\n  ").append(attr.label).append(": ").append(attr.progress).append("/").append(attr.required).toString();
                  }
               }
            }
         }
      } else {
         // Only rewardType 0 puts the quest name after the title prefix; other types show the
         // prefix alone.
         this.title = new StringBuffer(String.valueOf(Strings.titlePrefix)).append(reward.rewardType == 0?reward.getName():"").toString();
         text = GameMidlet.format(Strings.formatText, reward.amount);
      }

      this.lines = this.textStyle.wrap(text, this.width - 20);
      this.height = GameScreen.lineHeight * this.lines.length + lineHeight + ((count - 1) / 2 + 1) * (MenuItem.defaultHeight + 5);
      // Adds one panel margin because paint type 2 draws the text that far below the title strip.
      this.height += GameScreen.panelMargin;
      this.left = Screen.halfWidth - this.width / 2;
      // Centred vertically on the screen, unlike showList, which anchors to the bottom.
      this.top = Screen.screenHeight / 2 - this.height / 2;
      this.layoutButtons(0, true);
   }

   /**
    * Action (command 5) and OK (command -1) buttons, with OK also set as the right soft button.
    * buildDescription fills rank.attributes at this width, and the height counts one line per
    * attribute.
    */
   public final void showRank(SkillInfo rank) {
      this.selectedRank = rank;
      this.textStyle = Fonts.largeFont;
      this.reset();
      this.dialogType = 4;
      this.items = new ObjectList2();
      MenuItem actionButton;
      (actionButton = new MenuItem(Strings.actionLabel, 5, this)).indent = 1;
      this.items.add(actionButton);
      this.okButton = new MenuItem(Strings.okLabel, -1, this);
      this.okButton.indent = 1;
      this.items.add(this.okButton);
      this.focusedItem = this.okButton;
      this.width = Screen.screenWidth - 30;
      if(this.width > 160) {
         this.width = 160;
      }

      this.maxHeight = this.width;
      int count = this.items.size();
      rank.buildDescription(this.width);
      this.height = GameScreen.lineHeight * rank.attributes.size() + lineHeight + ((count - 1) / 2 + 1) * (MenuItem.defaultHeight + 5);
      this.height += GameScreen.panelMargin;
      // Content taller than the screen becomes scrollable
      int overflow = 0;
      if(this.height > Screen.screenHeight - (GameScreen.panelMargin << 1)) {
         // Example: on a 208-pixel screen with panelMargin 10 the cap is 188, so a 230-pixel
         // height becomes 188 and a scroll range of 42.
         overflow = this.height - (Screen.screenHeight - (GameScreen.panelMargin << 1));
         this.height = Screen.screenHeight - (GameScreen.panelMargin << 1);
      }

      this.left = Screen.halfWidth - this.width / 2;
      this.top = Screen.halfHeight - this.height / 2;
      if(overflow > 0) {
         this.scrollBar = new ScrollPhysics(this.left, this.top, this.width, this.height, 0, 0, overflow, true);
      } else {
         this.scrollBar = new ScrollPhysics();
      }

      // Opens at full width because update never calls growPanel for type 4.
      this.currentHeight = this.maxHeight;
      this.layoutButtons(0, false);
      this.rightButton = this.okButton;
   }

   public final void showCards(ObjectList2 cards) {
      // A null or empty list leaves the current dialog untouched.
      if(cards != null && cards.size() != 0) {
         this.reset();
         this.textStyle = Fonts.smallFont;
         this.title = Strings.statusTitle;
         this.dialogType = 5;
         this.okButton = new MenuItem(Strings.okLabel, 2, this);
         this.items.add(this.okButton);
         this.focusedItem = this.okButton;
         this.width = Screen.screenWidth - 30;
         if(this.width > 160) {
            this.width = 160;
         }

         this.maxHeight = this.width;
         if(GameScreen.activePanel == null) {
            this.currentHeight = 5;
         } else {
            this.currentHeight = this.maxHeight;
         }

         int count = this.items.size();
         this.lines = new String[cards.size()];

         for(int index = 0; index < cards.size(); ++index) {
            ItemRef ref = (ItemRef)cards.get(index);
            // One line per card, from its type description, so text is not wrapped here.
            this.lines[index] = Item.describeType(ref);
         }

         // Button rows get 15 pixels of spacing here instead of 5. In low graphics the height
         // drops to a fixed 20 pixels for buttons, since the OK button then sits in the top
         // corner.
         this.height = GameScreen.lineHeight * this.lines.length + lineHeight + ((count - 1) / 2 + 1) * (MenuItem.defaultHeight + 15);
         if(GameScreen.lowGraphics) {
            this.height = GameScreen.lineHeight * this.lines.length + lineHeight + 20;
         }

         this.left = Screen.halfWidth - this.width / 2;
         this.top = Screen.halfHeight - this.height / 2;
         if(GameScreen.lowGraphics) {
            this.okButton.placeAt(this.left + this.width - 25, this.top + 4 + 8, TabPanel.panelImageA, "");
         } else {
            this.layoutButtons(0, false);
         }
      }
   }

   public final void showPlayerInfo(ClanData info) {
      this.playerInfo = info;
      // The label widths are measured before reset, which does not touch labelWidths, so they
      // survive it.
      this.labelWidths = new int[Strings.statLabels.length];
      this.itemHeight = GameScreen.lineHeight + 4;

      for(int index = 0; index < Strings.statLabels.length; ++index) {
         this.labelWidths[index] = Fonts.smallFont.measure(Strings.statLabels[index]);
      }

      this.reset();
      this.showTitleBar = true;
      this.title = new StringBuffer(String.valueOf(Strings.rankPrefix)).append(" ").append(this.playerInfo.name).toString();
      this.dialogType = 10;
      this.items = new ObjectList2();
      this.width = Screen.screenWidth - 30;
      if(this.width > 180) {
         this.width = 180;
      }

      this.maxHeight = this.width;
      if(GameScreen.activePanel == null) {
         this.currentHeight = 5;
      } else {
         this.currentHeight = this.maxHeight;
      }

      // Fixed height of 120 pixels, covering the title row and five stat rows at itemHeight
      // spacing.
      this.height = 120;
      this.left = Screen.halfWidth - this.width / 2;
      this.top = Screen.screenHeight / 2 - this.height / 2 - 5;
      this.okButton = new MenuItem(Strings.okLabel, 2, this);
      if(GameScreen.lowGraphics) {
         this.okButton.placeAt(Screen.halfWidth + (this.width - 50) / 2, this.top + 4 + 7, TabPanel.panelImageA, "");
      } else {
         // Outside low graphics, View.createButton returns the OK button that is stored and added.
         this.okButton = View.createButton(this.okButton, 2);
      }

      this.items.add(this.okButton);
      this.focusedItem = this.okButton;
      titleX = this.left + this.width / 2;
      titleY = this.top + this.height - GameScreen.panelMargin * 3;
   }

   /**
    * Places the buttons in two columns, one row per pair, with the last row ending near the panel
    * bottom. offsetY shifts every button; selectLast highlights the last button instead of the
    * first on touch screens.
    */
   public final void layoutButtons(int offsetY, boolean selectLast) {
      this.selectedIndex = 0;
      if(this.items.size() > 0) {
         int count;
         if((count = this.items.size()) == 1) {
            this.colX = this.left + this.width / 2;
            this.colGap = 0;
         } else {
            this.colGap = 10;
            // Example: left 10, width 200, defaultWidth 60 gives colX 75 and a right column at 75
            // + 60 + 10 = 145, centred on 110.
            this.colX = this.left + this.width / 2 - this.colGap / 2 - MenuItem.defaultWidth / 2;
         }

         // Buttons are laid out in two columns; a third button is centred below
         for(int index = 0; index < count; ++index) {
            MenuItem button;
            (button = (MenuItem)this.items.get(index)).hovered = false;
            if(count == 3 && index == 2) {
               // With three buttons the third is centred on the panel in the second row; its y
               // works out to the same row offset as the two-column formula.
               button.placeAt(this.left + this.width / 2, this.top + this.height - MenuItem.defaultHeight - (count - 1) / 2 * (MenuItem.defaultHeight + 5) + MenuItem.defaultHeight / 2 + 2 + index / 2 * (MenuItem.defaultHeight + 5) + offsetY - 8, null, button.label);
            } else {
               // Example: index 2 of 4 is in row 1 (index / 2) and the left column (index % 2 ==
               // 0).
               button.placeAt(this.colX + index % 2 * (MenuItem.defaultWidth + this.colGap), this.top + this.height - MenuItem.defaultHeight / 2 - (count - 1) / 2 * (MenuItem.defaultHeight + 5) + 2 + index / 2 * (MenuItem.defaultHeight + 5) + offsetY - 8, null, button.label);
            }

            if(selectLast) {
               if(index == count - 1 && GameScreen.isTouchUi()) {
                  button.hovered = true;
                  this.selectedIndex = index;
               }
            } else if(index == 0 && GameScreen.isTouchUi()) {
               button.hovered = true;
               this.selectedIndex = 0;
            }
         }
      }

   }

   /**
    * Every layout draws its frame currentHeight wide around the screen centre, and most clip to
    * that band, so content is revealed as growPanel widens it.
    */
   public void paint(Painter painter) {
      GameScreen.resetClip(painter);
      int titleOffset = 0;
      switch(this.dialogType) {
      case 0:
      case 9:
         if(this.showTitleBar) {
            titleOffset = GameScreen.panelMargin;
         }

         drawPanel(painter, Screen.halfWidth - this.currentHeight / 2, this.top - this.borderWidth - titleOffset, this.currentHeight, this.height + (this.borderWidth << 1) + titleOffset, 0);
         painter.setClip(Screen.halfWidth - this.currentHeight / 2, 0, this.currentHeight, Screen.screenHeight);
         if(this.showTitleBar) {
            painter.setColor(-805042);
            painter.fillRoundRect(this.left + 25, this.top - titleOffset + 12, this.width - 50, 16, 4, 4);
            View.drawTextAligned(painter, this.title, this.left + this.width / 2, this.top + 15 - titleOffset, 2, 6, 5);
         }

         for(int line = 0; line < this.lines.length; ++line) {
            this.textStyle.drawText(painter, this.lines[line], Screen.screenWidth / 2, this.top + 10 + line * GameScreen.lineHeight, 2);
         }

         // Shared effects are drawn only in dialog types 0 and 9.
         for(int index = 0; index < effects.size(); ++index) {
            Effect3 effect;
            (effect = (Effect3)effects.get(index)).paint(painter);
         }

         if(this.items != null) {
            for(int index = 0; index < this.items.size(); ++index) {
               MenuItem button;
               (button = (MenuItem)this.items.get(index)).render(painter, button.x, button.y);
            }
         }
         break;
      case 1:
      case 6:
      case 8:
         drawPanel(painter, Screen.halfWidth - this.currentHeight / 2, this.top - this.borderWidth, this.currentHeight, this.height + (this.borderWidth << 1), 0);
         painter.setClip(Screen.halfWidth - this.currentHeight / 2, 0, this.currentHeight, Screen.screenHeight);
         for(int line = 0; line < this.lines.length; ++line) {
            this.textStyle.drawText(painter, this.lines[line], Screen.screenWidth / 2, this.top + 10 + line * GameScreen.lineHeight, 2);
         }

         if(this.dialogType == 1 || this.dialogType == 8) {
            // Cycles the gift animation one frame every two updates, using tick modulo the frame
            // count.
            giftAnim.drawFrame(this.tick / 2 % giftAnim.frameCount, Screen.halfWidth, this.top + 22 + this.lines.length * GameScreen.lineHeight, 0, 3, painter);
         } else if(this.dialogType == 6 && this.richText != null) {
            this.richText.draw(painter, Fonts.headerFont, Screen.halfWidth, this.top + 12 + this.lines.length * GameScreen.lineHeight, 2);
         }

         if(this.items != null) {
            for(int index = 0; index < this.items.size(); ++index) {
               MenuItem button;
               (button = (MenuItem)this.items.get(index)).render(painter, button.x, button.y);
            }
         }
         break;
      case 2:
         drawPanel(painter, Screen.halfWidth - this.currentHeight / 2, this.top, this.currentHeight, this.height, 0);
         GameScreen.resetClip(painter);
         painter.setClip(Screen.halfWidth - this.currentHeight / 2, 0, this.currentHeight, Screen.screenHeight);
         painter.setColor(-805042);
         painter.fillRoundRect(this.left + 10, this.top + 12, this.width - 20, 16, 4, 4);
         if(this.rewardInfo != null) {
            View.drawTextAligned(painter, this.title, this.left + this.width / 2, this.top + 15, 2, 6, 5);
         }

         for(int line = 0; line < this.lines.length; ++line) {
            if(line == 0 && this.rewardInfo.category != 0) {
               Fonts.headerFont.drawText(painter, this.lines[line], Screen.screenWidth / 2, this.top + GameScreen.panelMargin + 10 + line * GameScreen.lineHeight, 2);
            } else {
               this.textStyle.drawText(painter, this.lines[line], this.left + 10, this.top + GameScreen.panelMargin + 10 + line * GameScreen.lineHeight, 0);
            }
         }

         if(this.items != null) {
            for(int index = 0; index < this.items.size(); ++index) {
               MenuItem button;
               (button = (MenuItem)this.items.get(index)).render(painter, button.x, button.y);
            }
         }
         break;
      case 4:
         drawPanel(painter, Screen.halfWidth - this.currentHeight / 2, this.top, this.currentHeight, this.height, 0);
         painter.setColor(-2573687);
         painter.fillRoundRect(this.left + 10, this.top + 12, this.width - 20, 16, 4, 4);
         if(this.selectedRank != null) {
            View.drawTitle(painter, this.selectedRank.name, this.selectedRank.description, this.left + this.width / 2, this.top + 15, 2, 3, 5);
            // Clips to the body between the title strip and the button area, then shifts the rows
            // up by the scroll target so attributes scroll inside that window.
            painter.setClip(this.left, this.top + GameScreen.panelMargin + 10, this.width, this.height - (GameScreen.panelMargin + MenuItem.defaultHeight + 20));
            if(this.scrollBar != null) {
               painter.translate(0, -this.scrollBar.target);
            }

            for(int index = 0; index < this.selectedRank.attributes.size(); ++index) {
               DisplayValue detail = (DisplayValue)this.selectedRank.attributes.get(index);
               this.textStyle.drawText(painter, detail.label, this.left + 12, this.top + GameScreen.panelMargin + 10 + index * GameScreen.lineHeight, 0);
            }
         }

         // Resets the clip before drawing the buttons, so they stay visible outside the scroll
         // window.
         GameScreen.resetClip(painter);
         if(this.items != null) {
            for(int index = 0; index < this.items.size(); ++index) {
               MenuItem button;
               (button = (MenuItem)this.items.get(index)).render(painter, button.x, button.y);
            }
         }
         break;
      case 5:
         // Type 5 uses a box in place of drawPanel, 5 pixels shorter than the others.
         View.drawBox(painter, Screen.halfWidth - this.currentHeight / 2, this.top - this.borderWidth, this.currentHeight, this.height + (this.borderWidth << 1) - 5, (byte)1, 4);
         painter.setClip(Screen.halfWidth - this.currentHeight / 2, 0, this.currentHeight, Screen.screenHeight);
         painter.setColor(-805042);
         painter.fillRoundRect(this.left + 25, this.top + 4, this.width - 50, 16, 4, 4);
         View.drawTextAligned(painter, this.title, this.left + this.width / 2, this.top + 7, 2, 6, 5);

         for(int line = 0; line < this.lines.length; ++line) {
            this.textStyle.drawText(painter, this.lines[line], this.left + 4, this.top + 27 + line * GameScreen.lineHeight, 0);
         }

         if(this.items != null) {
            for(int index = 0; index < this.items.size(); ++index) {
               MenuItem button;
               (button = (MenuItem)this.items.get(index)).render(painter, button.x, button.y);
            }
         }
         break;
      case 7:
         if(this.showTitleBar) {
            titleOffset = GameScreen.panelMargin;
         }

         drawPanel(painter, Screen.halfWidth - this.currentHeight / 2, this.top - this.borderWidth - titleOffset, this.currentHeight, this.height + (this.borderWidth << 1) + titleOffset, 0);
         painter.setClip(Screen.halfWidth - this.currentHeight / 2, 0, this.currentHeight, Screen.screenHeight);
         if(this.cardList != null) {
            // The first card is shown in the title bar, the rest as a list below the text
            if(this.showTitleBar) {
               painter.setColor(-805042);
               painter.fillRoundRect(this.left + 25, this.top - titleOffset + 10, this.width - 50, 20, 4, 4);
               Item firstCard = (Item)this.cardList.get(0);
               int nameWidth = Fonts.headerFont.measure(firstCard.name);
               // Centres the icon and name as a pair: the icon goes half the name width left of
               // centre, and the name half an item height right of it.
               firstCard.drawItemBasic(painter, this.left + this.width / 2 - nameWidth / 2, this.top + 9 + this.itemHeight / 2 - titleOffset, this.itemHeight, 0, (byte)0);
               View.drawTextAligned(painter, firstCard.name, this.left + this.width / 2 + this.itemHeight / 2, this.top + 15 - titleOffset, 2, 6, 5);
            }

            int rowY = this.top + 10;

            for(int line = 0; line < this.lines.length; ++line) {
               this.textStyle.drawText(painter, this.lines[line], Screen.screenWidth / 2, rowY, 2);
               rowY += GameScreen.lineHeight;
            }

            // Starts at 1 because entry 0 is in the title bar; each card takes one itemHeight row
            // under the last text line.
            for(int index = 1; index < this.cardList.size(); ++index) {
               Item card;
               (card = (Item)this.cardList.get(index)).drawItemBasic(painter, this.left + 10 + this.itemHeight / 2, rowY + 5 + (index - 1) * this.itemHeight, this.itemHeight, 0, (byte)0);
               Fonts.headerFont.drawText(painter, card.name, this.left + 11 + this.itemHeight, rowY + (index - 1) * this.itemHeight, 0);
            }
         }

         if(this.items != null) {
            for(int index = 0; index < this.items.size(); ++index) {
               MenuItem button;
               (button = (MenuItem)this.items.get(index)).render(painter, button.x, button.y);
            }
         }
         break;
      case 10:
         drawPanel(painter, Screen.halfWidth - this.currentHeight / 2, this.top - this.borderWidth, this.currentHeight, this.height + (this.borderWidth << 1), 0);
         painter.setClip(Screen.halfWidth - this.currentHeight / 2, 0, this.currentHeight, Screen.screenHeight);
         painter.setColor(-805042);
         painter.fillRoundRect(this.left + 25, this.top + 4, this.width - 50, 16, 4, 4);
         View.drawTextAligned(painter, this.title, this.left + this.width / 2, this.top + 7, 2, 6, 5);
         int rowY = this.top + 10 + GameScreen.lineHeight;
         int left = this.left + 10;

         // Draws stat rows 1 to 5; entry 0 of Strings.statLabels is not drawn here.
         for(int row = 1; row < 6; ++row) {
            Fonts.largeFont.drawText(painter, Strings.statLabels[row], left, rowY, 0);
            SlotLayout icon;
            if(row == 1) {
               Fonts.valueFont.drawText(painter, this.playerInfo.leader, left + this.labelWidths[row], rowY, 0);
            } else if(row == 2) {
               icon = AssetLoader.loadIcon(this.playerInfo.iconId);
               if(icon != null && icon.template != null) {
                  // A frame count of -1 means the frames are not counted yet, so they are counted
                  // once on first use.
                  if(icon.frameCount == -1) {
                     icon.countFrames();
                  }

                  if(icon.frameCount <= 1) {
                     painter.drawImage(icon.template, left + this.labelWidths[row] + 14, rowY + 4, 3);
                  } else {
                     // Animated icon: the last frame is held longer before looping
                     int delay;
                     if(this.blinkFrame >= icon.frameCount - 1) {
                        delay = 15;
                     } else {
                        delay = 3;
                     }

                     // Taking the absolute value keeps the step working if frameCounter goes back
                     // or wraps. Frames are square cells stacked downward in the template, so
                     // frame n starts at y = n * cellWidth.
                     if(MathUtil.abs(GameScreen.frameCounter - this.lastBlinkTick) > delay) {
                        ++this.blinkFrame;
                        if(this.blinkFrame >= icon.frameCount) {
                           this.blinkFrame = 0;
                        }

                        this.lastBlinkTick = GameScreen.frameCounter;
                     }

                     painter.drawRegion(icon.template, 0, this.blinkFrame * icon.cellWidth, icon.cellWidth, icon.cellWidth, 0, left + this.labelWidths[row] + 14, rowY + 4, 3);
                  }
               }
            } else if(row == 3) {
               Fonts.valueFont.drawText(painter, (new StringBuffer(String.valueOf(this.playerInfo.level))).toString(), left + this.labelWidths[3], rowY, 0);
            } else if(row == 4) {
               Fonts.valueFont.drawText(painter, (new StringBuffer(String.valueOf(this.playerInfo.memberCount))).append("/").append(this.playerInfo.maxMembers).toString(), left + this.labelWidths[4], rowY, 0);
            } else if(row == 5) {
               Fonts.valueFont.drawText(painter, (new StringBuffer(String.valueOf(this.playerInfo.score))).toString(), left + this.labelWidths[5], rowY, 0);
            }

            rowY += this.itemHeight;
         }

         if(this.items != null) {
            for(int index = 0; index < this.items.size(); ++index) {
               MenuItem button;
               (button = (MenuItem)this.items.get(index)).render(painter, button.x, button.y);
            }
         }
      }

   }

   /**
    * Example with maxHeight 200 and a starting speed of 6: widths 5, 11, 32, 68, 119, 185, then
    * 200. At the clamp the speed resets to 15 and then becomes 30.
    */
   public final void growPanel() {
      if(this.currentHeight < this.maxHeight) {
         this.currentHeight += this.scrollSpeed;
         if(this.currentHeight > this.maxHeight) {
            this.currentHeight = this.maxHeight;
            this.scrollSpeed = 15;
         }

         if(this.scrollSpeed < 100) {
            this.scrollSpeed += 15;
            if(this.scrollSpeed > 100) {
               this.scrollSpeed = 100;
            }
         }
      }

   }

   public final void shrinkPanel() {
      if(this.currentHeight > 0) {
         // At the 5-pixel floor, the next call detaches the panel through clearCommand. Because
         // the floor keeps currentHeight above 0, every later call while still updated calls
         // clearCommand again.
         if(this.currentHeight <= 5) {
            clearCommand();
         }

         this.currentHeight -= this.scrollSpeed;
         // Example from 200 at speed 30: 170, 125, 65, then clamped to 5.
         if(this.currentHeight < 5) {
            this.currentHeight = 5;
            this.scrollSpeed = 15;
         }

         if(this.scrollSpeed < 100) {
            this.scrollSpeed += 15;
            if(this.scrollSpeed > 100) {
               this.scrollSpeed = 100;
            }
         }
      }

   }

   public void update() {
      // While closing, only the shrink runs; input, button clicks, timeouts and effects all pause.
      if(this.closing) {
         this.shrinkPanel();
      } else {
         if(this.dialogType != 1 && this.dialogType != 8) {
            if(this.dialogType == 6) {
               // A type 6 dialog with no countdown is detached on its first update.
               if(this.richText != null) {
                  this.richText.tick();
                  if(this.richText.remaining <= 0) {
                     clearCommand();
                  }
               } else {
                  clearCommand();
               }
            } else if(this.dialogType == 9) {
               ++this.tick;
               // A type-9 dialog logs in again (the retry button) every 500 updates, but only
               // while autoClose is set. autoClose is set in showList only when autoState is not 6.
               if(this.tick >= 500 && autoClose) {
                  GameScreen2.rewardButton.activate();
                  this.tick = 0;
               }
            }
         } else {
            ++this.tick;
            // Types 1 and 8 close on their own after 1200 updates. After that they show the logout
            // prompt when logged in outside the shop and quest scenes, and show the connection-lost popup
            // otherwise.
            if(this.tick > 1200) {
               clearCommand();
               if(ServerConnection.getInstance().isConnected() && GameScreen.currentScreen != GameScreen.loginScreen && GameScreen.currentScreen != GameScreen.session) {
                  GameScreen.openMessage(Strings.logoutPrompt);
               } else {
                  GameScreen.showConnectionLost();
               }
            }
         }

         // Type 4 steps the scroll physics instead of the open animation.
         if(this.dialogType == 4) {
            if(this.scrollBar != null) {
               this.scrollBar.updateHorizontal();
            }
         } else {
            this.growPanel();
         }

         this.handleInput();
         this.updateItems();

         // Stepping index back after a removal keeps the next effect from being skipped.
         for(int index = 0; index < effects.size(); ++index) {
            Effect3 effect;
            (effect = (Effect3)effects.get(index)).update();
            if(effect.finished) {
               effects.remove(effect);
               --index;
            }
         }

      }
   }

   /**
    * For type 4, slots 1 and 3 scroll the rank text by one line. On touch screens, slots 0 and 2
    * move the selection by one button, and slots 1 and 3 move it by a row of two, but only when
    * there is no scroll range. Each slot is released after use, so one press moves one step.
    */
   public void handleInput() {
      if(!this.closing) {
         if(this.dialogType == 4 && this.scrollBar != null) {
            if(GameScreen.isSkillSlotHeld(1)) {
               GameScreen.releaseSkillSlot(1);
               this.scrollBar.setPosition(this.scrollBar.position - GameScreen.lineHeight);
            } else if(GameScreen.isSkillSlotHeld(3)) {
               GameScreen.releaseSkillSlot(3);
               this.scrollBar.setPosition(this.scrollBar.position + GameScreen.lineHeight);
            }
         }

         if(this.items != null) {
            int count = this.items.size();
            if(GameScreen.isTouchUi() && count > 0) {
               int previous = this.selectedIndex;
               if(GameScreen.isSkillSlotHeld(0)) {
                  --this.selectedIndex;
                  GameScreen.releaseSkillSlot(0);
               } else if(GameScreen.isSkillSlotHeld(2)) {
                  ++this.selectedIndex;
                  GameScreen.releaseSkillSlot(2);
               }

               if(this.scrollBar == null || this.scrollBar.maxPosition <= 0) {
                  if(GameScreen.isSkillSlotHeld(1)) {
                     GameScreen.releaseSkillSlot(1);
                     this.selectedIndex -= 2;
                  } else if(GameScreen.isSkillSlotHeld(3)) {
                     GameScreen.releaseSkillSlot(3);
                     this.selectedIndex += 2;
                  }
               }

               // View.wrapIndex gets count - 1 as the upper bound for the index.
               this.selectedIndex = View.wrapIndex(this.selectedIndex, count - 1, false);
               if(previous != this.selectedIndex && GameScreen.isTouchUi()) {
                  // Moving onto an icon-only button with an empty label, such as the corner OK in
                  // low graphics, sends the selection back to the first button.
                  if(((MenuItem)this.items.get(this.selectedIndex)).label.length() == 0) {
                     this.selectedIndex = 0;
                  }

                  for(int index = 0; index < count; ++index) {
                     MenuItem button = (MenuItem)this.items.get(index);
                     if(index == this.selectedIndex) {
                        button.hovered = true;
                     } else {
                        button.hovered = false;
                     }
                  }
               }
            }
         }

         // Key 5 activates the selected button; the bound check keeps a stale index from reading
         // past the list.
         if(GameScreen.keyPressed[5] && this.items != null && this.selectedIndex < this.items.size()) {
            ((MenuItem)this.items.get(this.selectedIndex)).activate();
            GameScreen.clearSecondaryFlag(5);
         }

         // Runs the base panel input, then updates focus.
         super.handleInput();
         this.updateFocus();
      }
   }

   public void updateItems() {
      if(!this.closing) {
         if(this.dialogType == 4) {
            // Type 4 also steps the scroll physics vertically here, so update calls them twice per
            // frame.
            this.scrollBar.updateVertical();
         }

         if(this.items != null) {
            for(int index = 0; index < this.items.size(); ++index) {
               MenuItem button;
               (button = (MenuItem)this.items.get(index)).handleClick();
            }
         }

      }
   }

   /**
    * Detaches only one panel per call: the active panel if there is one, otherwise the secondary
    * panel.
    */
   public static void clearCommand() {
      if(GameScreen.activePanel != null) {
         GameScreen.activePanel = null;
      } else {
         GameScreen.secondaryPanel = null;
      }

   }

   /**
    * Places the effect at the anchor set by the last showTitled or showPlayerInfo call; a null
    * effect is ignored.
    */
   public static void addEffect(Effect3 effect) {
      if(effect != null) {
         effect.posX = titleX;
         effect.posY = titleY;
         effects.add(effect);
      }

   }

   public final void setMessage(String text) {
      this.message = text;
      // Adds 6 pixels to the measured text width to pad the bubble.
      this.messageWidth = Fonts.smallFont.measure(text) + 6;
      this.messageTimer = 100;
   }

   public final void paintMessage(Painter painter) {
      if(this.message.length() > 0) {
         // The bubble sits 5 pixels under the panel bottom, and its text 10 pixels under it.
         Hud.drawBubble(painter, this.left + this.width / 2, this.top + this.height + 5, this.messageWidth);
         Fonts.smallFont.drawText(painter, this.message, this.left + this.width / 2, this.top + this.height + 10, 2);
      }

   }

   public final void tickMessage() {
      if(this.message.length() > 0) {
         // Counts down one per call only while a message is shown; after setMessage it clears on
         // the 100th call.
         --this.messageTimer;
         if(this.messageTimer == 0) {
            this.message = "";
         }
      }

   }

   /**
    * Runs only the base panel input, skipping this dialog's selection, scrolling and key 5
    * handling.
    */
   public final void updateBase() {
      super.handleInput();
   }

   /**
    * Returns every static to zero, false or null; cinitclone recreates the effect list.
    */
   public static void clears() {
      effects = null;
      giftAnim = null;
      iconAnim = null;
      lineHeight = 0;
      titleX = 0;
      titleY = 0;
      autoClose = false;
   }

   static {
      // Registers the class, then creates the shared effect list and clears autoClose through
      // cinitclone.
      Static.regClass(1);
      cinitclone();
   }

   public static void cinitclone() {
      effects = new ObjectList2("MsgDialog.vecEff");
      autoClose = false;
   }
}
