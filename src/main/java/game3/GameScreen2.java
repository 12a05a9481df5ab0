/*
 * Runs the main in-game screen: it owns the static lists of actors, effects, floating numbers,
 * boats, queued movement reports and queued combat packets, and it ticks and draws them every
 * frame. Each update() first turns queued movement reports into spawned or steered actors and
 * applies queued combat packets, then updates actors, sprites and effects, moves the camera, and
 * moves ready pending effects into the live effect list. paint() then draws map layers, actors
 * merged in depth order with layer-3 objects, effects and the HUD. onAction turns menu command ids
 * into network requests and popups. Nearly all state is static: cinitclone() builds it from the
 * static initializer and clears() nulls it, so cinitclone() has to run again before the screen is
 * used after a clears().
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

/**
 * A single instance drives the world view, but because the collections and flags are static, the
 * static helpers below can be called from anywhere without a reference to it.
 */
public final class GameScreen2 extends BaseScreen {

    /**
     * The local player, which cinitclone() creates. Actors are compared to it by identity
     * throughout, for example to exempt its effects from the effect cap and to keep it when the
     * actor list is reset.
     */
    public static Player session;
    /**
     * The selected actor. Its label can be refreshed with command 9, and paint draws it with a
     * tint or icon. update() clears it, together with the active command, as soon as it reports
     * dead.
     */
    public static Actor2 currentTarget;
    /**
     * The actor that the context-menu commands act on (trade, gift, whisper, report and so on).
     * While it is null, those cases do nothing.
     */
    public static Actor2 hoverTarget;
    /**
     * In targetMode, update() fills this with the first side-0 actor that is not the session, and
     * only while it is null. paint hands it to the player panel.
     */
    public static Actor2 nearestEnemy;
    public static ElementList players;
    /**
     * A staging queue. The add* effect helpers append here, and update() later moves each ready
     * entry into effects, reusing a free slot when one exists.
     */
    private static ElementList pendingEffects;
    /**
     * Live effects. Entries flagged active are treated as free slots: update and paint skip them,
     * and findFreeSlot hands them out again.
     */
    public static ElementList effects;
    /**
     * Floating labels and values. Free slots are reused the same way as in effects.
     */
    public static ElementList numbers;
    /**
     * Boats, which are also kept in Config.layers[3] so that they draw in depth order with the
     * actors.
     */
    public static ElementList boats;
    /**
     * A FIFO of Projectile movement reports. update() drains it from the head every tick, and
     * setMode can mark entries dirty so that they are dropped without effect.
     */
    public static ElementList movingObjects;
    /**
     * A FIFO of combat Packets. update() parses and removes each one, except that draining pauses
     * while the network is inactive.
     */
    public static ElementList fireObjects;
    /**
     * Binary animations, updated each tick and removed once finished.
     */
    private static ElementList sprites;
    /**
     * Read positions into players and into Config.layers[3] while paint merges the two lists into
     * one draw order.
     */
    private int entityIndex;
    private int objectIndex;
    private Actor2 currentEntity;
    /**
     * A sentinel actor. paint sets its screenY to 10000 and uses it once the players list is
     * exhausted, so that every remaining layer-3 object wins the depth comparison.
     */
    private Actor2 idleEntity = new Actor2();
    private static MapObject currentObj;
    /**
     * A sentinel object with screenY 10000, used once layer 3 is exhausted, so that the remaining
     * actors draw after every real object.
     */
    private static MapObject idleObj;
    public static Controller controller;
    public MenuItem infoButton;
    public MenuItem helpButton;
    public MenuItem dialogButton;
    public MenuItem noticeButton;
    public MenuItem profileButton;
    public MenuItem friendButton;
    public MenuItem guildButton;
    public MenuItem statusButton;
    public MenuItem tradeButton;
    public MenuItem dailyButton;
    private MenuItem inviteButton;
    public MenuItem partyButton;
    public MenuItem whisperButton;
    public MenuItem itemsButton;
    public MenuItem skillsButton;
    public MenuItem lootButton;
    public MenuItem mailButton;
    public MenuItem equipButton;
    public MenuItem touchButton;
    public MenuItem shopButton;
    public MenuItem accountButton;
    public MenuItem closeButton;
    public MenuItem nearbyButton;
    public MenuItem logoutButton;
    public MenuItem resetButton;
    public MenuItem nameButton;
    public MenuItem giftButton;
    public MenuItem levelInfoButton;
    private MenuItem pairButton;
    private MenuItem tagButton;
    public MenuItem partyBuildButton;
    public MenuItem blockButton;
    public MenuItem contactButton;
    private MenuItem dropButton;
    private MenuItem timerButton;
    private MenuItem alarmToggle;
    private MenuItem soundToggle;
    private MenuItem musicToggle;
    private MenuItem backButton;
    public MenuItem petButton;
    public MenuItem rewardButton;
    public MenuItem rankListButton;
    public MenuItem lockChatButton;
    private MenuItem pvpButton;
    private MenuItem gachaButton;
    public MenuItem ignoreButton;
    public MenuItem wiggleButton;
    private MenuItem whisperToggle;
    private MenuItem teamChatToggle;
    public MenuItem levelButton;
    public MenuItem reportButton;
    public MenuItem exitPromptButton;
    public static MenuItem rankButton;
    private static MenuItem autoPlayButton;
    public static MenuItem menuButton;
    public static MenuItem questButton;

    /**
     * The number of active Buff entries in the network task list, recounted by countReadyItems().
     */
    public static int readyCount;
    /**
     * Free-camera panning state for a non-zero viewMode. The camera is aimed at (dragStartX -
     * dragOffsetX, dragStartY - dragOffsetY), so raising an offset moves the view left or up.
     */
    public static boolean dragging;
    public static boolean autoDrive;
    public static boolean targetMode;

    public static int dragOffsetX;
    public static int dragOffsetY;
    public static int dragStartX;
    public static int dragStartY;
    public static int dragStep;
    public static int dragCount;

    public static DialogLayer2 overlayDialog;
    public static DialogLayer2 subDialog;

    /**
     * Camera and HUD mode. 0 follows the session and shows the full HUD. Any other value lets the
     * keys pan the view freely, or centres it on focusPoint, and swaps the soft keys; see
     * setRegion.
     */
    public static byte viewMode;
    /**
     * In a non-zero viewMode, the actor the camera centres on. Command 31 picks it and command 32
     * clears it. When it is null, the drag position is used.
     */
    public static Actor2 focusPoint;
    public static boolean hasFocus;
    public static boolean pausedFlag;
    /**
     * Toggled by command 55 and shown with an on/off marker on pvpButton in the options list.
     */
    public static boolean chatEnabled;
    /**
     * While false, paint skips every effect, sprite and floating-number pass except the storm
     * scene's own. Command 60 toggles it.
     */
    public static boolean whisperEnabled;
    /**
     * While false, side-0 actors other than the session are drawn with renderAlt instead of
     * render. Command 61 toggles it.
     */
    public static boolean teamChatEnabled;
    private MessageDialog nameDialog;
    private MessageDialog pairDialog;
    public static ElementList dialogList;

    /**
     * The current scene. Scenes 10, 14, 15 and 16 make command 6 show the HudPanel again after
     * leaving. cinitclone() starts it at -1.
     */
    public static int sceneId;
    public static int tutorialStep;
    /**
     * A countdown decremented once per update. While it is positive and there is more than one
     * actor, the camera looks at another actor. If it reaches zero while the back button is the
     * active command, that command is cleared.
     */
    public static int returnTimer;
    /**
     * A vertical shift applied to the HUD info panels and the boss bars.
     */
    public static int offsetY;

    /**
     * BossBar entries, updated every tick and drawn both in the world pass and as panels at the
     * right edge.
     */
    public static ElementList bigBossGraden;

    public static boolean hudVisible;
    public static boolean debugFlag;
    /**
     * Toggled by command 43. optionsList shows it with an on/off marker on dropButton.
     */
    public static boolean touchControls;
    public static boolean disableFlag;
    /**
     * Visibility switches that isLayerHidden reads. hideAll overrides the other three.
     */
    public static boolean showPlayers;
    public static boolean showNpcs;
    public static boolean hideAll;
    public static boolean showObjects;
    public static boolean lockCamera;
    public static boolean showPrompt;
    public static boolean freezeMap;
    public static boolean lowDetail;
    public static boolean beta;
    public static Rank selectedRank;
    public static boolean suspended;

    /**
     * A highlight overlay drawn over the map. When highlightFull is set, the whole map (width and
     * height times 24) is shaded; otherwise a rectangle is filled when highlightW is positive.
     * resetPlayers() clears it.
     */
    public int highlightX;
    public int highlightY;
    public int highlightW;
    public int highlightH;
    public int highlightColor;
    public boolean highlightFull = false;

    /**
     * While non-zero, paint draws the storm scene (a band plus weather particles and only storm
     * actors) in place of the map.
     */
    public static byte stormState;
    /**
     * Per-frame screen shake offsets, recomputed at the start of every paint from
     * Config.shakeTimer.
     */
    public static int shakeX;
    public static int shakeY;
    private static ElementList weatherParticles;
    /**
     * Half-height of the storm band, set to Display.height / 6 in cinitclone(). The band is
     * centred at three quarters of the screen height.
     */
    private static int bandHeight;

    /**
     * The number of live, non-free effects counted in the last update(). isAllowedEffect()
     * compares it with the cap.
     */
    private static int visibleCount;

    /**
     * Ticks counted while a gacha prompt is pending. At 50 it opens the gacha item.
     */
    private static int idleTicks;
    /**
     * Puff particles from addSmoke. addSmoke caps the list at 100 entries, and update() ages and
     * removes them.
     */
    private static ElementList smokeParticles;

    /**
     * Entry point when the screen is shown. It clears the soft commands on the shared playerData
     * screen and resets the controller mode before super.open(). It then re-applies the current
     * view mode and drops stale smoke.
     */
    public final void open() {
        Screen2.playerData.leftCommand = null;
        Screen2.playerData.rightCommand = null;
        Screen2.playerData.activeCommand = null;
        Controller.mode = 0;
        super.open();
        Screen2.savedScreen = null;
        setRegion(viewMode);
        smokeParticles.clear();
        if (Screen2.worldMap.isReady()) {
            // sellFlag acts as two bits: 1 or 3 redraws the body, and 2 or 3 refreshes levels. The
            // value 3 does both.
            if (Player.sellFlag == 1 || Player.sellFlag == 3) {
                Player.drawBody((byte) 7);
            }
            if (Player.sellFlag == 2 || Player.sellFlag == 3) {
                Player.refreshLevels();
            }
        }
        // Clearing the back button here lets update() create a fresh one the next time returnTimer
        // focuses another actor.
        backButton = null;
        countReadyItems();
        // The flag is raised as soon as one guild chat tab has unread messages, and the method
        // returns at that first match.
        TabbedWindow.needsRefresh = false;
        if (session.guild != null && Screen2.guildScreen != null) {
            for (int i = 0; i < Screen2.guildScreen.tabs.size(); i++) {
                ChatTab tab = (ChatTab) Screen2.guildScreen.tabs.get(i);
                if (tab.hasUnread) {
                    TabbedWindow.needsRefresh = true;
                    return;
                }
            }
        }
    }

    /**
     * Sets the session's auto flag and also zeroes its regionId. When auto mode is on,
     * autoPlayButton becomes the active command, which processKeys fires when alert 5 is raised.
     */
    public final void setAutoMode(boolean flag) {
        session.autoFlag = flag;
        session.regionId = 0;
        if (flag) {
            activeCommand = autoPlayButton;
        } else {
            activeCommand = null;
        }
    }

    public final void resetState() {
        Screen2.textOffsetX = 2;
    }

    /**
     * Leaves readyCount at 0 when there is no network task or no task list yet.
     */
    public static void countReadyItems() {
        readyCount = 0;
        Buff task;
        if (Screen2.networkTask == null || Screen2.networkTask.tasks == null) {
            return;
        }
        for (int i = 0; i < Screen2.networkTask.tasks.size(); i++) {
            task = (Buff) Screen2.networkTask.tasks.get(i);
            if (task.active) {
                readyCount++;
            }
        }
    }

    /**
     * Every MenuItem carries the command id that onAction switches on, and some also carry a param
     * (the third number). Items that share an id, such as dailyButton and resetButton (13), run
     * the same case.
     */
    public GameScreen2() {
        infoButton = new MenuItem(Texts.infoLabel, 0, this);
        helpButton = new MenuItem(Texts.helpLabel, 1, this);
        accountButton = new MenuItem(Texts.accountLabel, 2, 0, this);
        dialogButton = new MenuItem(Texts.dialogLabel, 3, 1, this);
        noticeButton = new MenuItem(Texts.defaultLabel, 27, 2, this);
        closeButton = new MenuItem(Texts.closeLabel, 28, this);
        profileButton = new MenuItem(Texts.profileLabel, 6, 0, this);
        friendButton = new MenuItem(Texts.friendLabel, 7, 0, this);
        guildButton = new MenuItem(Texts.guildLabel, 8, 0, this);
        rankButton = new MenuItem(Texts.rankLabel, 9, 0, this);
        statusButton = new MenuItem(Texts.statusLabel, 10, 0, this);
        tradeButton = new MenuItem(Texts.tradeLabel, 11, 0, this);
        questButton = new MenuItem(Texts.questLabel, 12, 0, this);
        dailyButton = new MenuItem(Texts.dailyLabel, 13, 0, this);
        resetButton = new MenuItem(Texts.defaultLabel, 13, 0, this);
        inviteButton = new MenuItem(Texts.partyLabel, 14, 0, this);
        partyButton = new MenuItem(Texts.partyLabel, 15, 0, this);
        whisperButton = new MenuItem(Texts.whisperLabel, 16, 0, this);
        itemsButton = new MenuItem(Texts.itemsLabel, 17, 0, this);
        skillsButton = new MenuItem(Texts.skillsLabel, 20, this);
        lootButton = new MenuItem(Texts.lootLabel, 21, this);
        mailButton = new MenuItem(Texts.mailLabel, 22, this);
        equipButton = new MenuItem(Texts.equipLabel, 23, this);
        equipButton.showBadge = true;
        touchButton = new MenuItem(Texts.touchOnLabel, 24, this);
        shopButton = new MenuItem(Texts.shopLabel, 26, this);
        nearbyButton = new MenuItem(Texts.whisperLabel, 29, this);
        // On pointer devices the nearby button is replaced by a decorated copy, so later
        // references use the decorated item.
        if (Screen2.hasPointerEvents) {
            nearbyButton = Images.decorate(nearbyButton, 1);
        }
        logoutButton = new MenuItem(Texts.defaultLabel, 30, this);
        nameButton = new MenuItem(Texts.nameLabel, 33, this);
        giftButton = new MenuItem(Texts.giftLabel, 35, this);
        levelInfoButton = new MenuItem(Texts.levelPrefix + " " + Texts.levelSuffix, 36, this);
        pairButton = new MenuItem(Texts.pairLabel, 37, this);
        new MenuItem(Texts.defaultLabel, 38, this);
        tagButton = new MenuItem(Texts.tagLabel, 39, this);
        partyBuildButton = new MenuItem(Texts.partyBuildLabel, 40, this);
        contactButton = new MenuItem(Texts.contactLabel, 41, this);
        blockButton = new MenuItem(Texts.blockLabel, 42, this);
        dropButton = new MenuItem(Texts.dropLabel, 43, this);
        backButton = new MenuItem(Texts.closeLabel, 47, this);
        petButton = new MenuItem(Texts.petLabel, 48, this);
        rewardButton = new MenuItem(Texts.rewardLabel, 49, this);
        rankListButton = new MenuItem(Texts.rankLabel, 52, this);
        lockChatButton = new MenuItem("LockChat", 53, this);
        pvpButton = new MenuItem(Texts.pvpLabel, 55, this);
        gachaButton = new MenuItem(Texts.gachaLabel, 57, this);
        ignoreButton = new MenuItem(Texts.ignoreLabel, 58, this);
        wiggleButton = new MenuItem(Texts.wiggleLabel, 59, this);
        whisperToggle = new MenuItem(Texts.whisperToggleLabel, 60, this);
        teamChatToggle = new MenuItem(Texts.teamChatLabel, 61, this);
        autoPlayButton = new MenuItem(Texts.autoPlayLabel, 62, this);
        levelButton = new MenuItem(Texts.levelLabel, 63, this);
        reportButton = new MenuItem(Texts.reportLabel, 64, this);
        exitPromptButton = new MenuItem(Texts.exitPromptLabel, 65, this);
        // Devices without pointer events get info and profile as the default right and left soft
        // keys.
        if (!Screen2.hasPointerEvents) {
            rightCommand = infoButton;
            leftCommand = profileButton;
        }
        new BattleStage();
    }

    /**
     * Dispatches a menu command by its id. param is the value stored in the MenuItem that fired,
     * and it is often narrowed to a byte for the network call. Many cases just build a popup whose
     * items fire another case here, such as 7 to 5, 33 to 34, 36 to 37, 26 to 54 and 29 to 31 or
     * 32.
     */
    public final void onAction(int commandId, int param) {
        ElementList v;
        MenuItem item;
        switch (commandId) {
            case 0:
                // The death request is sent only while a target is selected and still alive.
                if (currentTarget != null && !currentTarget.isDead()) {
                    session.sendDeath();
                    break;
                }
                break;
            case 1:
                // The help panel offers a new item (command 2, param 1) together with
                // accountButton (command 2, param 0).
                v = new ElementList();
                v.add(new MenuItem(Texts.helpLabel, 2, 1, this));
                v.add(accountButton);
                Screen2.showPanel(Texts.helpTitle, v, true);
                break;
            case 2:
                // param 0 only asks for confirmation, with a button that fires command 2 with
                // param 2. Params 1 and 2 send flag 1 or flag 0 respectively and close every
                // screen. Any other param does nothing.
                if (param == 0) {
                    Screen2.showMessageWithButton(Texts.accountTitle, new MenuItem(Texts.accountLabel, 2, 2, this), true);
                    break;
                }
                if (param == 1) {
                    Network2.getInstance().sendFlag((byte) 1);
                    Screen2.closeAllScreens();
                    break;
                }
                if (param == 2) {
                    Network2.getInstance().sendFlag((byte) 0);
                    Screen2.closeAllScreens();
                    break;
                }
                break;
            case 3:
                Network2.getInstance().sendState((byte) param);
                break;
            case 4:
                Screen2.secondaryPopup.show(menuItems(), 2, Texts.profileLabel);
                break;
            case 5:
                Network2.getInstance().sendAction((byte) param, (byte) 0);
                Screen2.closeAllScreens();
                break;
            case 6:
                Network2.getInstance().sendLeave();
                Screen2.inventoryPanel.setTab((byte) 0);
                Screen2.mainPanel.openFrom(this);
                session.resetMotion();
                Screen2.resetInputState();
                // The HudPanel is shown again only for scenes 10, 14, 15 and 16. Any other scene
                // stops after the panel switch.
                if (sceneId != 10 && sceneId != 14 && sceneId != 15 && sceneId != 16) {
                    break;
                }
                HudPanel.setVisible(true);
                break;
            case 7:
                if (session.hp <= 0) {
                    Screen2.showMessage(Texts.noGemsMessage);
                    break;
                }
                v = new ElementList();
                // The loop starts at -1 so that the cancel item (param -1) comes first. Each later
                // i gives param and label index i + 3 and icon frame (i + 3) * 3; for example, i =
                // 0 gives param 3 and frame 9. That makes six icon items with params 3 to 8.
                for (int i = -1; i < 6; i++) {
                    if (i == -1) {
                        item = new MenuItem(Texts.cancelLabel, 5, -1, this);
                    } else {
                        item = new MenuItem(Texts.iconLabels[i + 3], 5, i + 3, this);
                        item.setIconFrames(Images.iconSheet, 3, (i + 3) * 3, 0);
                    }
                    v.add(item);
                }
                Screen2.secondaryPopup.show(v, 2, Texts.friendLabel);
                break;
            case 8:
                if (session.hp <= 0) {
                    Screen2.showMessage(Texts.noGemsMessage);
                    break;
                } else {
                    // Guild rank 0 sends action -1 with a prepare notice. Any other rank sends
                    // action 0 with a start notice.
                    if (session.guildRank == 0) {
                        Network2.getInstance().sendAction((byte) -1, (byte) 0);
                        Controller.showNotice(Texts.prepareMessage, Fonts.tinyFont);
                    } else {
                        Network2.getInstance().sendAction((byte) 0, (byte) 0);
                        Controller.showNotice(Texts.startMessage, Fonts.tinyFont);
                    }
                }
                break;
            case 9:
                if (currentTarget != null) {
                    currentTarget.updateLabel();
                    break;
                }
                break;
            case 10:
                if (Player.partyList.size() <= 0) {
                    break;
                } else {
                    UiManager.get().clear();
                    UiManager.get().open(Screen2.playerData);
                    break;
                }
            case 11:
                if (hoverTarget != null) {
                    Network2.getInstance().sendTarget((byte) 0, hoverTarget.id);
                    break;
                }
                break;
            case 12:
                Screen2.statusBar.reset();
                // Text in the message field sends a chat. An empty field instead resets the battle
                // input.
                if (Screen2.statusBar.messageField.getText().length() > 0) {
                    Screen2.statusBar.sendChat(false, (byte) 0, Screen2.statusBar.messageField.getText(), Screen2.statusBar.nameField.getText());
                    break;
                } else {
                    Screen2.battle.input.reset();
                    break;
                }
            case 13:
                GameList.selectedIndex = -1;
                Screen2.statusBar.reset();
                break;
            case 14:
                Screen2.chatPanel.openFrom(Screen2.playerData);
                break;
            case 15:
                if (hoverTarget != null) {
                    showChatMessage(hoverTarget.name);
                    break;
                }
                break;
            case 16:
                v = optionsList();
                Screen2.secondaryPopup.show(v, 2, Texts.whisperLabel);
                break;
            case 17:
                // The text input panel opens only when this screen is the active scene and no
                // popup, overlay or Player panel is open.
                if (Screen2.playerScene == this && !Screen2.popupLayer.active && Screen2.overlay == null && !Player.isOpen) {
                    TextInputScreen.getInstance().togglePanel();
                    break;
                }
                break;
            case 18:
                // When whisperOff is already set, a press clears it, stops the session and
                // rebuilds the open options popup so that the label flips. Otherwise the press
                // opens the auto dialog.
                if (Player.whisperOff) {
                    Player.whisperOff = false;
                    GameFlow.stopSession();
                    toggleMenu();
                    break;
                } else {
                    AutoDialog dlg = new AutoDialog();
                    dlg.init();
                    Screen2.setActiveOverlay(dlg);
                    break;
                }
            case 19:
                ItemMenu menu = new ItemMenu();
                menu.setup();
                Screen2.setActiveOverlay(menu);
                break;
            case 20:
                if (hoverTarget != null) {
                    Network2.getInstance().sendTargetAction((byte) 0, hoverTarget.id);
                    break;
                }
                break;
            case 21:
                if (Camera.follow) {
                    Camera.getInstance().follow(this);
                    break;
                } else {
                    Network2.getInstance().sendTargetAction((byte) 2, 0);
                    break;
                }
            case 22:
                Network2.getInstance().sendAction3((byte) 2, (byte) 2, (byte) 0);
                break;
            case 23:
                Screen2.networkTask.attach(this);
                break;
            case 24:
                // Flips touchType between 0 and 1. Any value other than 0 becomes 0.
                if (Controller.touchType == 0) {
                    Controller.touchType = 1;
                } else {
                    Controller.touchType = 0;
                }
                touchButton.label = Texts.touchOnLabel;
                if (Controller.touchType == 0) {
                    touchButton.label = Texts.touchOffLabel;
                    Controller.showNotice(Texts.touchOffMessage, Fonts.tinyFont);
                } else {
                    Controller.showNotice(Texts.touchOnMessage, Fonts.tinyFont);
                }
                // The new touch type is stored as a one-byte record. A failure is only printed, so
                // the option and label refreshes below still run.
                try {
                    MathUtil.sendRaw("SUB_TYPETOUCH", new byte[]{
                        Controller.touchType
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Controller.refreshOptions();
                Controller.refreshLabels();
                break;
            case 25:
                // Mirrors case 18 for alarmOff: when the flag is set, clear it, start the session
                // and refresh the popup; otherwise open the settings menu.
                if (Player.alarmOff) {
                    Player.alarmOff = false;
                    GameFlow.startSession();
                    toggleMenu();
                    break;
                } else {
                    SettingsMenu settingsDialog = new SettingsMenu();
                    settingsDialog.setup();
                    Screen2.setActiveOverlay(settingsDialog);
                    break;
                }
            case 26:
                v = new ElementList();
                v.add(new MenuItem(Texts.ownerLabel, 54, 0, this));
                v.add(new MenuItem(Texts.guestLabel, 54, 1, this));
                Screen2.secondaryPopup.show(v, 2, Texts.shopLabel);
                break;
            case 27:
                Screen2.showMessageWithButton(Texts.dailyTitle, dailyButton, true);
                break;
            case 28:
                if (hoverTarget != null) {
                    String targetName = hoverTarget.name;
                    Network2.getInstance().sendWhisper(targetName);
                    break;
                }
                break;
            case 29:
                // Only in a non-zero viewMode. The first entry (command 32) clears the camera
                // focus, and each actor with a non-zero groupId adds an entry (command 31) that
                // carries its id.
                if (viewMode == 0) {
                    break;
                } else {
                    v = new ElementList();
                    v.add(new MenuItem(Texts.noticeTitle, 32, this));
                    int i;
                    Actor2 obj;
                    for (i = 0; i < players.size(); i++) {
                        obj = (Actor2) players.get(i);
                        if (obj.groupId != 0) {
                            v.add(new MenuItem(Texts.playerPrefix + obj.name, 31, obj.id, this));
                        }
                    }
                    Screen2.secondaryPopup.show(v, 2, Texts.whisperMenuTitle);
                    break;
                }
            case 30:
                if (viewMode == 0) {
                    break;
                } else {
                    Network2.getInstance().sendRefresh();
                    break;
                }
            case 31:
                // Looks up the actor with type 0. If none is found, focusPoint becomes null and
                // the camera falls back to the drag position.
                focusPoint = Actor2.find(param, (byte) 0);
                break;
            case 32:
                focusPoint = null;
                break;
            case 33:
                // The name dialog is created once, with a button that fires command 34. Later
                // opens reuse it and only empty its text field.
                if (nameDialog == null) {
                    nameDialog = new MessageDialog();
                    item = new MenuItem(Texts.itemsLabel, 34, this);
                    nameDialog.showMessage(Texts.nameInputTitle, item, false, Texts.nameLabel);
                } else {
                    nameDialog.textField.setText("");
                }
                Screen2.setActiveOverlay(nameDialog);
                break;
            case 34:
                Network2.getInstance().sendText((byte) 0, nameDialog.textField.getText());
                break;
            case 35:
                if (hoverTarget != null) {
                    Network2.getInstance().sendGift((byte) 6, hoverTarget.id, hoverTarget.side, 0, "");
                    break;
                }
                break;
            case 36:
                // When the alternate feature is disabled, the server list is shown instead. Server
                // mode 1 refuses with a message. Otherwise a dialog is built whose pairButton
                // fires command 37.
                if (Screen2.isAltFeatureDisabled()) {
                    refreshMenu();
                    break;
                } else {
                    if (Screen2.serverMode == 1) {
                        Screen2.showMessage(Texts.levelTooLow);
                        break;
                    }
                    pairDialog = Screen2.createDialog(Texts.levelChangeTitle, Texts.pairLabel, pairButton);
                    Screen2.setActiveOverlay(pairDialog);
                    break;
                }
            case 37:
                // Depends on case 36 having created pairDialog. The request is sent only when at
                // least two fields exist, but the done message is shown either way.
                if (pairDialog.textFields != null) {
                    String[] names = new String[pairDialog.textFields.length];
                    for (int i = 0; i < pairDialog.textFields.length; i++) {
                        names[i] = pairDialog.textFields[i].getText();
                    }
                    if (names.length >= 2) {
                        Network2.getInstance().sendPair(names[0], names[1]);
                    }
                }
                Screen2.showMessage(Texts.pairDoneMessage);
                break;
            case 38:
                Screen2.showMessageWithButton(Texts.resetMessage, resetButton, true);
                break;
            case 39:
                v = new ElementList();
                v.add(Screen2.playerData.friendButton);
                v.add(Screen2.playerData.guildButton);
                Screen2.secondaryPopup.show(v, 2, Texts.tagLabel);
                break;
            case 40:
                // Any partyState other than 1 sends request 9, shows a waiting message and resets
                // the state to 0. With state 1 and a guild, the guild window is created on first
                // use and then opened.
                if (Player.partyState != 1) {
                    Network2.getInstance().sendRequest((byte) 9, "", 0, (byte) 0);
                    Screen2.showTimedMessage(Texts.partyWaitMessage, true);
                    Player.partyState = 0;
                    break;
                } else if (session.guild == null) {
                    break;
                } else {
                    if (Screen2.guildScreen == null) {
                        Screen2.guildScreen = new TabbedWindow(session.guild);
                    }
                    Screen2.guildScreen.openFrom(this);
                    break;
                }
            case 41:
                if (hoverTarget != null) {
                    Network2.getInstance().sendRequest((byte) 10, "", hoverTarget.id, (byte) 0);
                    break;
                }
                break;
            case 42:
                if (hoverTarget == null || hoverTarget.guild == null) {
                    break;
                } else {
                    Network2.getInstance().sendRequest((byte) 11, "", hoverTarget.guild.id, (byte) 0);
                    break;
                }
            case 43:
                touchControls = !touchControls;
                break;
            case 44:
                Network2.getInstance().sendOption((byte) 0, (byte) param);
                break;
            case 45:
                Network2.getInstance().sendOption((byte) 1, (byte) param);
                break;
            case 46:
                String info = "";
                try {
                    info = GameMidlet.loadText(GameMidlet.getInfoPath());
                } catch (Exception e) {
                }
                // The loader may throw, and that is ignored, leaving the empty string. Any text of
                // 10 characters or fewer, or null, shows the copy-failure message.
                if (info != null && info.length() > 10) {
                    Screen2.showMessage(info);
                    break;
                } else {
                    Screen2.showMessage(Texts.copyFailMessage);
                    break;
                }
            case 47:
                // Whispers only the first actor in list order that is not the session; the inner
                // break ends the search.
                for (int i = 0; i < players.size(); i++) {
                    Actor2 obj1 = (Actor2) players.get(i);
                    if (obj1 != session) {
                        String targetName = obj1.name;
                        Network2.getInstance().sendWhisper(targetName);
                        break;
                    }
                }
                break;
            case 48:
                // With exactly one uniform, that one is released. With more than one, entries in
                // state 0 are released and the others are reset to state 0. For example, states
                // [0, 1] release the first on this press and the second on the next.
                if (Player.uniformList.size() == 0) {
                    Screen2.showMessage(Texts.noUniformMessage);
                    break;
                } else if (Player.uniformList.size() == 1) {
                    for (int i = 0; i < Player.uniformList.size(); i++) {
                        Squad s = (Squad) Player.uniformList.get(i);
                        s.release();
                    }
                    break;
                } else {
                    for (int i = 0; i < Player.uniformList.size(); i++) {
                        Squad s = (Squad) Player.uniformList.get(i);
                        if (s.state == 0) {
                            s.release();
                        } else {
                            s.state = 0;
                        }
                    }
                    break;
                }
            case 49:
                // Game mode 10 offers the chat lines (command 50). Any other mode offers the chat
                // texts (command 51).
                if (Config.gameMode == 10) {
                    v = chatOptionsList();
                } else {
                    v = chatTabList();
                }
                Screen2.secondaryPopup.show(v, 2, Texts.rewardLabel);
                break;
            case 50:
                // Uses channel 3, or channel 4 when maxBuyMode is 0. The line is also added to the
                // local chat log at once, so the sender sees it without waiting for the server.
                int chatChannel = 3;
                if (Player.maxBuyMode == 0) {
                    chatChannel = 4;
                }
                Network2.getInstance().sendChatTo((byte) 2, (byte) param, (byte) chatChannel, session.name);
                ChatMessage cm = new ChatMessage(session.name + ": " + Texts.chatLines[param], (byte) chatChannel);
                Controller.chatLog.addMessage(cm, 0);
                break;
            case 51:
                // Out-of-range indexes are ignored. A valid one becomes the session's status and
                // is sent as a string.
                if (param >= 0 && param < Texts.chatTexts.length) {
                    session.status = Texts.chatTexts[param];
                    Network2.getInstance().sendString(Texts.chatTexts[param]);
                    break;
                }
                break;
            case 52:
                if (hoverTarget != null) {
                    Network2.getInstance().sendRelation(PacketHandler.mode, hoverTarget.id, hoverTarget.side);
                    break;
                }
                break;
            case 53:
                if (hoverTarget != null) {
                    Network2.getInstance().sendString("ops lockchat " + hoverTarget.name);
                    break;
                }
                break;
            case 54:
                if (hoverTarget != null) {
                    Network2.getInstance().sendVisit((byte) 0, hoverTarget.id, (byte) param);
                    break;
                }
                break;
            case 55:
                chatEnabled = !chatEnabled;
                GameFlow.toggleSession();
                break;
            case 56:
                if (param >= 0 && param < GameMidlet.serverAddresses.length) {
                    break;
                }
                break;
            case 57:
                SpamPanel panel = new SpamPanel();
                panel.init();
                Screen2.setSecondaryOverlay(panel);
                break;
            case 58:
                if (hoverTarget != null) {
                    Network2.getInstance().sendRelation((byte) 2, hoverTarget.id, hoverTarget.side);
                    break;
                }
                break;
            case 59:
                Network2.getInstance().sendSpecial((byte) -91, (byte) 0);
                break;
            case 60:
                whisperEnabled = !whisperEnabled;
                break;
            case 61:
                teamChatEnabled = !teamChatEnabled;
                break;
            case 62:
                // The third flag encodes the region band: 1 for regions 63 to 65, 2 for 66 to 87,
                // and 0 otherwise. It is computed before setAutoMode(false), because that call
                // resets regionId to 0.
                if (session.regionId >= 63 && session.regionId <= 65) {
                    Network2.getInstance().sendFlags3((byte) 1, (byte) 1, (byte) 1);
                } else if (session.regionId >= 66 && session.regionId <= 87) {
                    Network2.getInstance().sendFlags3((byte) 1, (byte) 1, (byte) 2);
                } else {
                    Network2.getInstance().sendFlags3((byte) 1, (byte) 1, (byte) 0);
                }
                Screen2.playerData.setAutoMode(false);
                break;
            case 63:
                Screen2.rankScreen = new ChatPanel(session.chatBuffer);
                break;
            case 64:
                if (hoverTarget != null) {
                    Network2.getInstance().sendReport((byte) 19, "", hoverTarget.id, (byte) 0);
                    break;
                }
                break;
            case 65:
                Network2.getInstance().sendNotify((byte) 3);
                break;
            default:
                break;
        }
    }

    /**
     * Lists every configured server name as an item that fires command 56 with its index as the
     * param.
     */
    private void refreshMenu() {
        ElementList v = new ElementList();
        for (int i = 0; i < GameMidlet.serverNames.length; i++) {
            MenuItem item = new MenuItem(GameMidlet.serverNames[i], 56, i, this);
            item.setIconFrames(Images.serverIconSheet, 1, 7, 2);
            v.add(item);
        }
        Screen2.secondaryPopup.show(v, 2, Texts.pairLabel);
    }

    private ElementList chatOptionsList() {
        ElementList v = new ElementList();
        for (int i = 0; i < Texts.chatLines.length; i++) {
            v.add(new MenuItem(Texts.chatLines[i], 50, i, this));
        }
        return v;
    }

    private ElementList chatTabList() {
        ElementList v = new ElementList();
        for (int i = 0; i < Texts.chatTexts.length; i++) {
            v.add(new MenuItem(Texts.chatTexts[i], 51, i, this));
        }
        return v;
    }

    /**
     * Rebuilds the options items on every call, so labels always match the current flags. Each
     * toggle gets an on or off marker prefix, and the timer and alarm items are also enabled only
     * while their flag is set.
     */
    private ElementList optionsList() {
        ElementList v = new ElementList();
        alarmToggle = new MenuItem(Texts.offMarker + Texts.timerSuffix, 25, this);
        if (Player.alarmOff) {
            alarmToggle.label = Texts.onMarker + Texts.timerSuffix;
            alarmToggle.enabled = true;
        }
        timerButton = new MenuItem(Texts.offMarker + Texts.autoSuffix, 18, this);
        if (Player.whisperOff) {
            timerButton.label = Texts.onMarker + Texts.autoSuffix;
            timerButton.enabled = true;
        }
        if (touchControls) {
            dropButton.label = Texts.onMarker + Texts.dropLabel;
        } else {
            dropButton.label = Texts.offMarker + Texts.dropLabel;
        }
        v.add(new MenuItem(Texts.settingsLabel, 19, this));
        v.add(timerButton);
        v.add(alarmToggle);
        v.add(gachaButton);
        v.add(dropButton);
        // The param for command 44 is 1 when soundOff is 0 and 0 otherwise. Music follows the same
        // pattern with command 45, but its item appears only when Player.partyLevel is not
        // negative.
        soundToggle = new MenuItem(Texts.onMarker + Texts.bellSuffix, 44, 1, this);
        if (session.soundOff != 0) {
            soundToggle = new MenuItem(Texts.offMarker + Texts.bellSuffix, 44, 0, this);
        }
        if (Player.partyLevel >= 0) {
            musicToggle = new MenuItem(Texts.onMarker + Texts.musicSuffix, 45, 1, this);
            if (session.musicOff != 0) {
                musicToggle = new MenuItem(Texts.offMarker + Texts.musicSuffix, 45, 0, this);
            }
            v.add(musicToggle);
        }
        v.add(soundToggle);
        if (chatEnabled) {
            pvpButton.label = Texts.onMarker + Texts.pvpLabel;
        } else {
            pvpButton.label = Texts.offMarker + Texts.pvpLabel;
        }
        v.add(pvpButton);
        if (whisperEnabled) {
            whisperToggle.label = Texts.onMarker + Texts.whisperToggleLabel;
        } else {
            whisperToggle.label = Texts.offMarker + Texts.whisperToggleLabel;
        }
        v.add(whisperToggle);
        if (teamChatEnabled) {
            teamChatToggle.label = Texts.onMarker + Texts.teamChatLabel;
        } else {
            teamChatToggle.label = Texts.offMarker + Texts.teamChatLabel;
        }
        v.add(teamChatToggle);
        return v;
    }

    /**
     * Swaps the open popup's items for a freshly built options list, so that toggled labels update
     * in place.
     */
    private void toggleMenu() {
        Screen2.popupLayer.setItems(optionsList());
    }

    /**
     * Also resets the session's motion before building the list. The status entry is added only
     * with a party, and the party-build entry only when the session has a guild.
     */
    public final ElementList menuItems() {
        session.resetMotion();
        ElementList v = new ElementList();
        v.add(lootButton);
        v.add(mailButton);
        v.add(petButton);
        v.add(rewardButton);
        v.add(levelButton);
        v.add(exitPromptButton);
        v.add(wiggleButton);
        v.add(equipButton);
        v.add(tagButton);
        if (Player.partyList.size() > 0) {
            v.add(statusButton);
        }
        if (session.guild != null) {
            v.add(partyBuildButton);
        }
        v.add(inviteButton);
        v.add(whisperButton);
        v.add(nameButton);
        v.add(dailyButton);
        return v;
    }

    /**
     * Draws one frame. The painter is translated by the shake offset and then by minus the camera
     * position, so world coordinates are drawn as they are and screen-filling rectangles must add
     * cursor.x and cursor.y. controller.drawAll is always drawn last, in every branch.
     */
    public final void paint(Painter2 gg) {
        shakeX = 0;
        shakeY = 0;
        // A timer above 100 jitters only vertically, and reaching 101 forces it to 0 before the
        // decrement. For example, 103 shakes on three frames and then stops. A timer from 1 to 100
        // jitters on both axes until it runs out.
        if (Config.shakeTimer > 0) {
            if (Config.shakeTimer > 100) {
                shakeY = MathUtil.nextInt(3);
                if (Config.shakeTimer == 101) {
                    Config.shakeTimer = 0;
                }
            } else {
                shakeY = MathUtil.nextInt(3);
                shakeX = MathUtil.nextRange(0, 2);
            }
            Config.shakeTimer--;
        }
        gg.translate(shakeX, shakeY);
        gg.translate(-cursor.x, -cursor.y);
        // The storm scene replaces the map: bands are stacked around the line at 3/4 of the screen
        // height, with 1-pixel lines every 12 px across the band, and the fill colours are given
        // as packed int values.
        if (stormState != 0) {
            gg.setColor(-13499120);
            gg.fillRect(cursor.x, cursor.y, Display.width, Display.height);
            gg.setColor(-697986);
            gg.fillRect(cursor.x, cursor.y + Display.height / 4 * 3 - bandHeight, Display.width, bandHeight << 1);
            gg.setColor(-690283);
            gg.fillRect(cursor.x, cursor.y + Display.height / 4 * 3 - bandHeight / 2, Display.width, bandHeight);
            gg.setColor(-3534275);
            gg.fillRect(cursor.x, cursor.y + Display.height / 4 * 3 - bandHeight - 8, Display.width, 8);
            gg.fillRect(cursor.x, cursor.y + Display.height / 4 * 3 + bandHeight, Display.width, 8);
            gg.setColor(-5238730);
            gg.fillRect(cursor.x, cursor.y + Display.height / 4 * 3 - bandHeight - 12, Display.width, 4);
            gg.fillRect(cursor.x, cursor.y + Display.height / 4 * 3 + bandHeight + 8, Display.width, 4);
            gg.setColor(-814166);
            for (int i = Display.height / 4 * 3 - bandHeight - 12; i < Display.height / 4 * 3 + bandHeight + 12; i += 12) {
                gg.fillRect(cursor.x, cursor.y + i, Display.width, 1);
            }
            for (int i = 0; i < weatherParticles.size(); i++) {
                Particle db = (Particle) weatherParticles.get(i);
                // Only particles with mode 0 or 1 are visible. randomizeParticle draws modes 0 to
                // 3 inside the band and 0 to 9 outside it, so particles show more often in the
                // band.
                if (db.mode <= 1) {
                    gg.setColor(db.color);
                    gg.fillRect(cursor.x + db.x - db.width / 2, cursor.y + db.y - db.height / 2, db.width, db.height);
                }
            }
            // Only the session's own effects are drawn in the storm: layer -1 before the actors
            // and layers 0 and up after them. Only actors flagged inStorm, plus the session, are
            // drawn.
            for (int i = 0; i < effects.size(); i++) {
                Effect effect = (Effect) effects.get(i);
                if (effect != null && effect.owner != null && effect.owner == session && effect.layer == -1 && !effect.dead && !effect.active) {
                    effect.render(gg);
                }
            }
            MathUtil.sortDrawOrder(players);
            for (int i = 0; i < players.size(); i++) {
                Actor2 obj = (Actor2) players.get(i);
                if (!obj.removed && (obj.inStorm || obj == session)) {
                    obj.render(gg);
                }
            }
            for (int i = 0; i < effects.size(); i++) {
                Effect effect = (Effect) effects.get(i);
                if (effect != null && effect.owner != null && effect.owner == session && effect.layer >= 0 && !effect.dead && !effect.active) {
                    effect.render(gg);
                }
            }
        } else if (Config.inGame) {
            if (Screen2.uiLayerA != null) {
                Screen2.uiLayerA.render(gg);
            }
            // Boss bars are drawn in the world pass with the camera x. The HUD pass further down
            // draws them again as panels.
            for (int i = 0; i < bigBossGraden.size(); i++) {
                BossBar bar = (BossBar) bigBossGraden.get(i);
                bar.render(gg, cursor.x);
            }
            renderLayer(gg, 0);
            renderLayer(gg, 1);
            Screen2.worldMap.paint(gg);
            // The full highlight covers the map's whole extent (width and height times 24).
            // Otherwise a partial rectangle is drawn only when its width is positive.
            if (highlightFull) {
                gg.fillShadeRect(0, 0, Screen2.worldMap.width * 24, Screen2.worldMap.height * 24, highlightColor);
            } else if (highlightW > 0) {
                gg.fillColorRect(highlightX, highlightY, highlightW, highlightH, highlightColor);
            }
            if (Screen2.uiLayerA != null) {
                Screen2.uiLayerA.drawTop(gg);
            }
            if (subDialog != null) {
                subDialog.drawTop(gg);
            }
            // Only style-0 smoke is drawn, with frame stage * 3 + phase, so phase advances the
            // animation within a stage.
            for (int i = 0; i < smokeParticles.size(); i++) {
                Particle ds = (Particle) smokeParticles.get(i);
                if (ds.style == 0) {
                    Images.tileSheet.drawFrame(ds.stage * 3 + ds.phase, ds.x, ds.y, ds.mode, 3, gg);
                }
            }
            Controller.drawTopEffects(gg);
            // In game mode 10, when graphics are not reduced, every on-screen actor without its
            // own sprite gets the shared overlay image. The image is loaded once and drawn twice,
            // half a tile left and right of the icon point, with transforms 0 and 2.
            if (Config.gameMode == 10 && !Screen2.lowGraphics) {
                for (int i = 0; i < players.size(); i++) {
                    Actor2 obj = (Actor2) players.get(i);
                    if (obj.isOnscreen() && !obj.hasSprite) {
                        if (Controller.overlaySprite == null) {
                            Controller.overlaySprite = Sprite.loadFromResource("/interface/lol11.png");
                            Controller.overlaySprite.measure();
                        }
                        gg.drawRegion(Controller.overlaySprite, 0, 0, Controller.overlaySprite.tileWidth, Controller.overlaySprite.tileHeight, 0, obj.iconX - Controller.overlaySprite.tileWidth / 2, obj.iconY, 3);
                        gg.drawRegion(Controller.overlaySprite, 0, 0, Controller.overlaySprite.tileWidth, Controller.overlaySprite.tileHeight, 2, obj.iconX + Controller.overlaySprite.tileWidth / 2, obj.iconY, 3);
                    }
                }
            }
            renderLayer(gg, 2);
            // Everything in this block depends on whisperEnabled, so the inner whisperEnabled test
            // always passes and every layer -1 effect is drawn.
            if (whisperEnabled) {
                for (int i = 0; i < effects.size(); i++) {
                    Effect effect = (Effect) effects.get(i);
                    if (effect != null && (whisperEnabled || effect.target != null && effect.target.id == session.id) && effect.layer == -1 && !effect.dead && !effect.active) {
                        effect.render(gg);
                    }
                }
                for (int i = 0; i < sprites.size(); i++) {
                    Binary b = (Binary) sprites.get(i);
                    if (b != null) {
                        b.renderBack(gg);
                    }
                }
            }
            // Actors are sorted before the merge. Each step draws whichever comes first of the
            // next actor and the next layer-3 object.
            MathUtil.sortDrawOrder(players);
            entityIndex = 0;
            objectIndex = 0;
            idleEntity.screenY = 10000;
            idleObj.screenY = 10000;
            // merge players and layer-3 objects so they are drawn in depth order
            while (entityIndex < players.size() || objectIndex < Config.layers[3].size()) {
                try {
                    currentEntity = idleEntity;
                    currentObj = idleObj;
                    if (entityIndex < players.size()) {
                        currentEntity = (Actor2) players.get(entityIndex);
                    }
                    if (objectIndex < Config.layers[3].size()) {
                        currentObj = (MapObject) Config.layers[3].get(objectIndex);
                    }
                    // The object is drawn first when the actor's bottom edge (screenY + height) is
                    // at or below the object's screenY plus Config.range; for layer-1 objects the
                    // comparison uses screenY without the range. For example, an actor with
                    // screenY 100 and height 40 has its bottom at 140, and an object with screenY
                    // 120 and range 10 gives 130, so the object is drawn first.
                    boolean drawNextObj
                            = currentObj != null
                            && (currentObj.layer == 1 || currentEntity.screenY + currentEntity.height >= currentObj.screenY + Config.range)
                            && (currentObj.layer != 1 || currentEntity.screenY + currentEntity.height >= currentObj.screenY);
                    if (drawNextObj) {
                        // Both indexes advance before rendering, so an exception thrown by render
                        // is swallowed by the catch without stalling the loop.
                        objectIndex++;
                        if (currentObj.isVisible()) {
                            currentObj.render(gg);
                        }
                        continue;
                    }
                    entityIndex++;
                    // A null entry in layer 3 is skipped together with the actor, so the object
                    // index still advances.
                    if (currentObj == null) {
                        objectIndex++;
                    }
                    Actor2 entity = currentEntity;
                    // With reduced graphics, actors other than the current target that are 120 px
                    // or more from the session are drawn with the cheaper renderDistant.
                    boolean drawSimple
                            = !Screen2.lowGraphics ? false
                            : entity == null ? false
                            : currentTarget != null && entity == currentTarget ? false
                            : Actor2.distance(entity.screenX, entity.screenY, session.screenX, session.screenY) < 120 ? false
                            : true;
                    if (drawSimple) {
                        currentEntity.renderDistant(gg);
                        continue;
                    }
                    if (isDrawable(currentEntity)) {
                        if (currentEntity.id != session.id && currentEntity.side == 0 && !teamChatEnabled) {
                            currentEntity.renderAlt(gg);
                            continue;
                        }
                        currentEntity.render(gg);
                    }
                } catch (Exception e) {
                }
            }
            if (overlayDialog != null) {
                overlayDialog.render(gg);
            }
            for (int i = 0; i < Config.smokeList.size(); i++) {
                Particle ds = (Particle) Config.smokeList.get(i);
                // Each entry is offset by (frameCounter % 6) times its drift, so the icon and its
                // label repeat a short six-frame slide.
                gg.drawRegion(Images.spriteSheet, 0, 0, 12, 16, Config.overlayIcons[ds.mode], ds.x + Screen2.frameCounter % 6 * ds.driftX, ds.y + Screen2.frameCounter % 6 * ds.driftY, 3);
                Images.drawLabel(gg, ds.label, ds.labelX + Screen2.frameCounter % 6 * ds.driftX, ds.labelY + Screen2.frameCounter % 6 * ds.driftY, ds.counter);
            }
            if (whisperEnabled) {
                for (int i = 0; i < effects.size(); i++) {
                    Effect effect = (Effect) effects.get(i);
                    if (effect != null && (whisperEnabled || effect.target != null && effect.target.id == session.id) && effect.layer == 0 && !effect.dead && !effect.active) {
                        effect.render(gg);
                    }
                }
                for (int i = 0; i < sprites.size(); i++) {
                    Binary b = (Binary) sprites.get(i);
                    if (b != null) {
                        b.render(gg);
                    }
                }
                for (int i = 0; i < numbers.size(); i++) {
                    Effect text = (Effect) numbers.get(i);
                    if (text != null && text.layer == 0 && !text.dead && !text.active) {
                        text.render(gg);
                    }
                }
                for (int i = 0; i < numbers.size(); i++) {
                    Effect text = (Effect) numbers.get(i);
                    if (text != null && text.layer == 1 && !text.dead && !text.active) {
                        text.render(gg);
                    }
                }
            }
            if (Screen2.uiLayerB != null) {
                Screen2.uiLayerB.render(gg);
            }
            renderLayer(gg, 4);
            renderLayer(gg, 5);
            if (whisperEnabled) {
                for (int i = 0; i < effects.size(); i++) {
                    Effect effect = (Effect) effects.get(i);
                    if (effect != null && (whisperEnabled || effect.target != null && effect.target.id == session.id) && effect.layer == 1 && !effect.dead && !effect.active) {
                        effect.render(gg);
                    }
                }
            }
            // The selected target is redrawn with its tint when its side is 0 or 2, and gets an
            // icon when its side is 0 or 1 and its kind is not 4, but only in view mode 0 with
            // player layers shown.
            if (!isLayerHidden((byte) 1) && currentTarget != null && viewMode == 0) {
                if (currentTarget.side == 0 || currentTarget.side == 2) {
                    currentTarget.render(gg, currentTarget.tint, 1);
                }
                if (currentTarget.kind != 4 && (currentTarget.side == 0 || currentTarget.side == 1)) {
                    currentTarget.drawIcon(gg);
                }
            }
            if (!isLayerHidden((byte) 2)) {
                for (int i = 0; i < players.size(); i++) {
                    Actor2 obj = (Actor2) players.get(i);
                    if ((obj != session || !Player.isOpen) && obj.chatMark != null) {
                        obj.chatMark.render(gg);
                    }
                }
            }
            Controller.drawChatLayer(gg, true);
            // The HUD is drawn only while this screen is the active scene. View mode 0 shows the
            // full HUD, and any other mode shows only the status bar when no popup or overlay is
            // open.
            if (Screen2.playerScene == this) {
                if (viewMode == 0) {
                    if (Config.gameMode != 3 && !isLayerHidden((byte) 1)) {
                        Controller.drawLeft(gg);
                    }
                    Screen2.setupClip(gg);
                    if (Screen2.playerScene == Screen2.playerData && Config.gameMode != 3 && !isLayerHidden((byte) 1) && !Screen2.popupLayer.active && Screen2.overlay == null && Screen2.secondaryOverlay == null) {
                        Controller.drawBottom(gg, 0, 0);
                        controller.drawMinimap(gg);
                        Controller.drawBottomBar(gg);
                    }
                    // Game mode 3 replaces the usual side panels with a status panel and a title.
                    // Otherwise targetMode swaps the right panel for a panel comparing the session
                    // with nearestEnemy.
                    if (Config.gameMode == 3) {
                        Controller.drawHudPanel(gg, Config.statusX, Config.statusY, Display.rightX - 47, Display.height / 8, 100, 12, 15);
                        Fonts.bigFont.drawText(gg, Player.titleText, Display.rightX, Display.height / 8 - 10, 2);
                    } else if (!isLayerHidden((byte) 1)) {
                        if (!targetMode) {
                            Controller.drawRight(gg);
                            boolean deferName = true;
                            // On small screens the name is drawn inline instead of deferred.
                            if (Screen2.smallScreen) {
                                deferName = false;
                            }
                            Controller.drawPanel(gg, 3, 3 + offsetY, deferName, Fonts.smallFont);
                        } else {
                            Controller.drawPlayerPanel(gg, session, nearestEnemy);
                        }
                    }
                } else if (Screen2.playerScene == Screen2.playerData && !Screen2.popupLayer.active && Screen2.overlay == null) {
                    Screen2.setupClip(gg);
                    Controller.drawStatusBar(gg);
                    if (Screen2.hasPointerEvents) {
                        superDrawNavBar(gg);
                    }
                }
                Screen2.setupClip(gg);
                if (!isLayerHidden((byte) 1)) {
                    controller.drawFooter(gg);
                }
                if (Screen2.overlay == null && Screen2.secondaryOverlay == null && !Screen2.popupLayer.active) {
                    if (Screen2.hasPointerEvents) {
                        drawNavBar(gg);
                    } else {
                        drawMainBar(gg);
                    }
                }
                Controller.drawBanner(gg);
                if (Controller.titleBar == null) {
                    Controller.drawPanel(gg, Display.rightX - Controller.titleWidth / 2, 0 + offsetY, false, Controller.titleFont);
                }
                if (!isLayerHidden((byte) 1)) {
                    // Each boss bar becomes a 26 px panel two pixels from the right edge. Its icon
                    // cycles through three frames every three frames: state 0 uses frames 12 to 14
                    // and other states 15 to 17. For example, frameCounter 7 gives 7 / 3 % 3 = 2,
                    // which is frame 14 in state 0. The HP bar sits 13 px below the top and the MP
                    // bar 5 px below that.
                    for (int i = 0; i < bigBossGraden.size(); i++) {
                        BossBar bar = (BossBar) bigBossGraden.get(i);
                        int barY = bar.y + offsetY;
                        int barX = Display.width - bar.width - 2;
                        int titleWidth = Fonts.bigFont.stringWidth(bar.title);
                        Images.drawPanel(gg, barX, barY - 1, bar.width, 26);
                        if (bar.state == 0) {
                            Images.iconSheet.drawFrame(12 + Screen2.frameCounter / 3 % 3, barX + bar.width / 2 - titleWidth / 2 - 4, barY + 6, 0, 3, gg);
                        } else {
                            Images.iconSheet.drawFrame(15 + Screen2.frameCounter / 3 % 3, barX + bar.width / 2 - titleWidth / 2 - 4, barY + 6, 0, 3, gg);
                        }
                        Images.drawLabel(gg, bar.title, barX + bar.width / 2 + 6, barY, 2);
                        barY += 13;
                        Controller.drawBar(gg, (byte) 1, bar.hp, bar.maxHp, barX + (bar.width - 44) / 2, barY, 10, 4, 44, -1, false, 0, false, 0);
                        barY += 5;
                        Controller.drawBar(gg, (byte) 2, bar.mp, bar.maxMp, barX + (bar.width - 44) / 2, barY, 10, 4, 44, -1, false, 0, false, 0);
                    }
                }
            }
        } else {
            // Outside the world, only the mini-game for the current mode is drawn.
            if (Config.gameMode == 5) {
                GameTimer.render(gg);
            }
            if (Config.gameMode == 8) {
                Music.render(gg);
            }
            if (Config.gameMode == 12) {
                AxeStage.render(gg);
            }
        }
        controller.drawAll(gg);
    }

    /**
     * An actor counts as drawable when it is selectable or on screen. update() also uses this test
     * to age off-screen side-0 actors.
     */
    private static boolean isDrawable(Actor2 obj) {
        if (obj == null) {
            return false;
        }
        if (Actor2.isSelectable(obj)) {
            return true;
        }
        if (obj.isOnscreen()) {
            return true;
        }
        return false;
    }

    /**
     * Draws every visible object in one map layer, in list order. It uses the shared currentObj
     * field as its loop variable.
     */
    private static void renderLayer(Painter2 gg, int layer) {
        for (int i = 0; i < Config.layers[layer].size(); i++) {
            currentObj = (MapObject) Config.layers[layer].get(i);
            if (currentObj.isVisible()) {
                currentObj.render(gg);
            }
        }
    }

    /**
     * Advances one tick. In a mini-game only its timer or queue is handled. In the world, queued
     * movement and combat data are applied before actors update, so that changes take effect in
     * the same tick, and the camera is positioned after actors move.
     */
    public final void update() {
        if (!Config.inGame) {
            if (Config.gameMode == 5) {
                GameTimer.update();
            }
            // Mini-game modes 8 and 12 still drain the movement queue, so reports cannot pile up
            // outside the world.
            if (Config.gameMode == 8) {
                Music.reset();
                while (0 < movingObjects.size()) {
                    Projectile proj = (Projectile) movingObjects.get(0);
                    if (!proj.dirty) {
                        spawnProjectile(proj);
                    }
                    movingObjects.removeAt(0);
                }
            }
            if (Config.gameMode == 12) {
                AxeStage.reset();
                while (0 < movingObjects.size()) {
                    Projectile proj = (Projectile) movingObjects.get(0);
                    if (!proj.dirty) {
                        spawnProjectile(proj);
                    }
                    movingObjects.removeAt(0);
                }
                return;
            }
            return;
        }
        if (Screen2.uiLayerB != null) {
            Screen2.uiLayerB.update();
        }
        for (int i = 0; i < bigBossGraden.size(); i++) {
            BossBar bar = (BossBar) bigBossGraden.get(i);
            bar.update();
        }
        if (Controller.mode > -5) {
            Controller.tickPanel();
        }
        if (Screen2.uiLayerA != null) {
            Screen2.uiLayerA.reset();
            Screen2.uiLayerA.update();
        }
        for (int i = 0; i < Config.layers[3].size(); i++) {
            MapObject obj = (MapObject) Config.layers[3].get(i);
            if (obj.layer == 1 || obj.layer == 1) {
                obj.update();
            }
        }
        // Each report is removed whether or not it was applied. Dirty ones, marked by setMode, are
        // simply discarded.
        while (0 < movingObjects.size()) {
            Projectile proj = (Projectile) movingObjects.get(0);
            if (!proj.dirty) {
                spawnProjectile(proj);
            }
            movingObjects.removeAt(0);
        }
        try {
            while (0 < fireObjects.size()) {
                Packet packet = (Packet) fireObjects.get(0);
                try {
                    Actor2 obj;
                    // The packet is left at the head of the queue, and the whole drain stops, while
                    // the network is inactive. A packet whose actor is unknown, or (in low
                    // graphics) is another player 240 px or more from the session, is dropped,
                    // since its id and type were already read from its stream at that point.
                    if (!NetStatus.active) {
                        break;
                    }
                    // The packet is read as: short actor id, byte type, int hp, int maxHp, short
                    // skill, byte item count, then for each item a short id, a byte type, int x,
                    // an int y only when packet.mode is 0, int z, a byte level count, and three
                    // shorts per level.
                    if ((obj = Actor2.find((int) packet.getDataInput().readShort(), packet.getDataInput().readByte())) == null
                            || Screen2.lowGraphics && session != obj && Actor2.distance(session.screenX, session.screenY, obj.screenX, obj.screenY) >= 240) {
                        fireObjects.removeAt(0);
                        continue;
                    }
                    // effectFrame restarts at 20 only when the previous effect has run out.
                    // effectTicks is refilled to 150 on every hit.
                    if (obj.effectTicks <= 0) {
                        obj.effectFrame = 20;
                    }
                    obj.effectTicks = 150;
                    obj.hp = packet.getDataInput().readInt();
                    obj.maxHp = packet.getDataInput().readInt();
                    short skillId = packet.getDataInput().readShort();
                    byte itemCount = packet.getDataInput().readByte();
                    // With no items, only hp and maxHp are applied and the packet is dropped.
                    if (itemCount <= 0) {
                        fireObjects.removeAt(0);
                        continue;
                    }
                    ElementList v = new ElementList();
                    for (int ii = 0; ii < itemCount; ii++) {
                        short itemId = packet.getDataInput().readShort();
                        byte itemType = packet.getDataInput().readByte();

                        ItemData item = new ItemData(itemId, itemType);

                        int px = packet.getDataInput().readInt();
                        int py = 0;
                        if (packet.mode == 0) {
                            py = packet.getDataInput().readInt();
                        }
                        int pz = packet.getDataInput().readInt();

                        byte levelCount = packet.getDataInput().readByte();
                        item.levelIds = new int[levelCount];
                        item.costs = new int[levelCount];
                        item.tags = new int[levelCount];
                        for (int level = 0; level < levelCount; level++) {
                            item.levelIds[level] = packet.getDataInput().readShort();
                            item.costs[level] = packet.getDataInput().readShort();
                            item.tags[level] = packet.getDataInput().readShort();
                        }
                        // The position is set as x, z, y, which matches the order the setter takes
                        // here.
                        item.setPosition(px, pz, py);
                        v.add(item);
                    }
                    obj.addEffect(new Command((short) -1, skillId), v);
                } catch (Exception e) {
                }
                // Reached after a parse exception as well, so a malformed packet is removed
                // instead of being retried forever.
                fireObjects.removeAt(0);
            }
        } catch (Exception e) {
        }
        for (int i = 0; i < players.size(); i++) {
            Actor2 obj = (Actor2) players.get(i);
            if (obj != null && !obj.removed) {
                obj.update();
                // baseY caches the actor's bottom edge for later depth work.
                obj.baseY = obj.screenY + obj.height;
                if (obj.side == 0) {
                    // A side-0 actor that stays undrawable for 1000 consecutive updates is marked
                    // removed. Becoming drawable resets the count.
                    if (isDrawable(obj)) {
                        obj.idleTicks = 0;
                    } else {
                        obj.idleTicks++;
                        if (obj.idleTicks >= 1000) {
                            obj.removed = true;
                        }
                    }
                    if (targetMode && obj != session && nearestEnemy == null) {
                        nearestEnemy = obj;
                    }
                }
            } else if (Screen2.lowGraphics) {
                players.removeAt(i);
                i--;
            } else if (obj != null && obj.respawnTicks > 0) {
                obj.respawnTicks--;
                obj.update();
                obj.baseY = obj.screenY + obj.height;
            } else {
                players.removeAt(i);
                i--;
            }
        }
        for (int i = 0; i < sprites.size(); i++) {
            Binary b = (Binary) sprites.get(i);
            if (b != null) {
                b.update();
                if (b.finished) {
                    sprites.removeAt(i);
                }
            }
        }
        visibleCount = 0;
        // Null and dead effects are removed. Active ones are free slots, so they are neither
        // updated nor counted. The count becomes the basis for the effect cap.
        for (int i = 0; i < effects.size(); i++) {
            Effect eff = (Effect) effects.get(i);
            if (eff != null && !eff.dead) {
                if (!eff.active) {
                    visibleCount++;
                    eff.update();
                }
            } else {
                effects.removeAt(i);
                i--;
            }
        }
        for (int i = 0; i < numbers.size(); i++) {
            Effect text = (Effect) numbers.get(i);
            if (text != null && !text.dead && !text.active) {
                text.update();
            }
        }
        // The pre-decrement means the check fires exactly on the tick the timer reaches zero.
        if (returnTimer > 0 && --returnTimer == 0 && activeCommand == backButton) {
            activeCommand = null;
        }
        if (dragging) {
            cursor.focusAt(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isFollowing());
        } else if (viewMode == 0) {
            if (!autoDrive) {
                boolean focused = false;
                // While returnTimer runs, the camera looks at the first actor other than the
                // session, or on map 59 at the first side-1 actor. The back button is created only
                // once per run, and never on map 59.
                if (returnTimer > 0 && players.size() > 1) {
                    for (int i = 0; i < players.size(); i++) {
                        Actor2 obj = (Actor2) players.get(i);
                        if (Screen2.worldMap.mapId == 59) {
                            if (obj.side == 1) {
                                cursor.focusAt(obj.screenX - Display.width / 2, obj.screenY - (Display.height / 3 << 1));
                                focused = true;
                                break;
                            }
                        } else if (obj != session) {
                            cursor.focusAt(obj.screenX - Display.width / 2, obj.screenY - (Display.height / 3 << 1));
                            focused = true;
                            break;
                        }
                    }
                    if (backButton == null && Screen2.worldMap.mapId != 59) {
                        backButton = new MenuItem(Texts.closeLabel, 47, this);
                        Screen2.playerData.activeCommand = Screen2.playerData.backButton;
                        Screen2.playerData.backButton = Images.decorate(Screen2.playerData.backButton, 0);
                    }
                }
                // By default the session sits horizontally centred and two thirds of the way down
                // the screen. For example, with height 320, 320 / 3 = 106 and 106 << 1 = 212. Game
                // mode 7 uses four fifths instead: 64 << 2 = 256.
                if (!focused) {
                    if (Config.gameMode == 7) {
                        cursor.focusAt(session.screenX - Display.width / 2, session.screenY - (Display.height / 5 << 2));
                    } else {
                        cursor.focusAt(session.screenX - Display.width / 2, session.screenY - (Display.height / 3 << 1));
                    }
                }
            }
        } else if (focusPoint == null) {
            cursor.focusAt(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isFollowing());
        } else {
            cursor.focusAt(focusPoint.screenX - Display.width / 2, focusPoint.screenY - (Display.height / 3 << 1));
        }
        // Clamping after every focus keeps the camera inside the map, whatever the source of the
        // focus.
        cursor.clamp();
        if (currentTarget != null && currentTarget.isDead()) {
            currentTarget = null;
            activeCommand = null;
        }
        // The count is taken before the loop, and the head is removed each pass. An entry that is
        // not ready when drained is dropped, not retried. A ready one fills the first free slot,
        // or is appended when findFreeSlot returns the list size.
        int drained = pendingEffects.size();
        for (int i = 0; i < drained; i++) {
            Effect eff = (Effect) pendingEffects.get(0);
            if (eff.isReady()) {
                int idx = findFreeSlot(effects);
                if (idx == effects.size()) {
                    effects.add(eff);
                } else {
                    effects.set(eff, idx);
                }
            }
            pendingEffects.removeAt(0);
        }
        Controller.tickChat();
        Controller.tickTips();
        Controller.tickNotices();
        if (overlayDialog != null) {
            overlayDialog.tick();
        }
        if (subDialog != null) {
            subDialog.update();
        }
        for (int i = 0; i < smokeParticles.size(); i++) {
            Particle ds = (Particle) smokeParticles.get(i);
            ds.counter++;
            if (ds.style == 0) {
                // Phase 1 starts at 4/6 of the lifetime and phase 2 at 5/6. For example, a
                // lifetime of 18 switches at counts 12 and 15.
                if (ds.counter == ds.lifetime / 6 << 2) {
                    ds.phase = 1;
                }
                if (ds.counter == ds.lifetime / 6 * 5) {
                    ds.phase = 2;
                }
                // A particle is removed once its lifetime is over if more than 20 exist, otherwise
                // after 1.5 times its lifetime, and always by 100 ticks. For example, a lifetime
                // of 18 with few particles lasts until count 28.
                if (ds.counter >= ds.lifetime && smokeParticles.size() > 20 || ds.counter > ds.lifetime + ds.lifetime / 2 || ds.counter >= 100) {
                    smokeParticles.remove(ds);
                    i--;
                }
            }
        }
        if (stormState != 0) {
            for (int i = 0; i < weatherParticles.size(); i++) {
                Particle ds = (Particle) weatherParticles.get(i);
                ds.tick();
                // A particle that drifts past 10 px off the left edge re-enters off the right
                // edge. Its row comes from its index (5 + 10 * i plus a small jitter), and its
                // look is re-rolled.
                if (ds.x < -10) {
                    ds.x = Display.width + MathUtil.nextBelow(Display.width / 4);
                    ds.y = 5 + i * 10 + MathUtil.nextInt(4);
                    randomizeParticle(ds);
                }
            }
        }
        if (Screen2.gachaPrompt == 1) {
            if (Screen2.overlay == null && Screen2.playerScene == this) {
                idleTicks++;
            }
            if (idleTicks >= 50) {
                Screen2.gachaPrompt = 0;
                Screen2.playerData.gachaButton.activate();
            }
        }
        // Housekeeping runs on a 4000-frame cycle: resource groups are switched at frames 1000,
        // 2000, 3000 and 3999, and the actor list is reported at frame 2100.
        int tick = Screen2.frameCounter % 4000;
        if (tick == 3999) {
            showBanner(1);
        } else if (tick == 1000) {
            showBanner(2);
        } else if (tick == 2000) {
            showBanner(3);
        } else if (tick == 3000) {
            showBanner(4);
        } else if (tick == 2100) {
            Network2.getInstance().sendPlayers(players);
        }
        // During a countdown the map refreshes whenever the tick counter reaches 1000. When the
        // countdown reaches 10, it refreshes and resorts every layer, and the rest of the tick is
        // skipped.
        if (PacketHandler.countdown > 0) {
            if (Config.tickCounter == 1000) {
                Config.tickCounter = 0;
                Screen2.worldMap.refresh();
            }
            if (--PacketHandler.countdown == 10) {
                Screen2.worldMap.refresh();
                for (int i = 0; i < Config.layers.length; i++) {
                    MathUtil.sortDrawOrder(Config.layers[i]);
                }
                return;
            }
        }
    }

    /**
     * The limit is 20 effects with reduced graphics and 100 otherwise, using the count from the
     * last update, so it can be passed by effects added within the same tick.
     */
    private static boolean isAllowedEffect() {
        if (Screen2.lowGraphics && visibleCount > 20 || visibleCount > 100) {
            return false;
        }
        return true;
    }

    /**
     * Marks every queued type-0 report for that id as dirty, so the next drain discards it instead
     * of moving the actor.
     */
    public static void setMode(short id, byte mode) {
        for (int i = 0; i < movingObjects.size(); i++) {
            Projectile proj = (Projectile) movingObjects.get(i);
            if (id == proj.id && proj.type == 0) {
                proj.dirty = true;
            }
        }
    }

    public static void showBanner(int chatColor) {
        if (chatColor == 0 || chatColor == 1) {
            ResourceBank.release(Binary.bankA, 120, false);
            ResourceBank.reserve(ResourceBank.bankB, 120, false);
            ResourceBank.reserve(ResourceBank.bankC, 120, false);
            ResourceBank.reserve(ResourceBank.bankD, 120, false);
            for (int i = 0; i < effects.size(); i++) {
                Effect eff = (Effect) effects.get(i);
                if (eff.active) {
                    // Setting dead lets the next update() remove the entry from effects.
                    eff.dead = true;
                }
            }
        } else if (chatColor != 0 && chatColor != 2) {
            if (chatColor == 0 || chatColor == 3) {
                ResourceBank.reserve(ResourceBank.bankE, 120, false);
                ResourceBank.reserve(ResourceBank.bankF, 120, false);
                ResourceBank.reserve(ResourceBank.bankG, 120, false);
                ResourceBank.reserve(ResourceBank.bankH, 120, false);
                for (int i = 0; i < numbers.size(); i++) {
                    Effect eff = (Effect) numbers.get(i);
                    if (eff.active) {
                        eff.dead = true;
                    }
                }
            } else if (chatColor == 0 || chatColor == 4) {
                ResourceBank.reserve(ResourceBank.bankI, 120, false);
                ResourceBank.reserve(ResourceBank.bankJ, 120, false);
                ResourceBank.reserve(ResourceBank.bankK, 120, false);
                ResourceBank.reserve(ResourceBank.bankL, 120, false);
            }
        } else {
            ResourceBank.reserve(ResourceBank.bankM, 120, false);
            ResourceBank.reserve(ResourceBank.bankN, 120, false);
            CharPartLoader.evict(CharPartLoader.partId, 240);
            ResourceBank.reserve(ResourceBank.bankO, 120, false);
        }
        System.gc();
    }

    /**
     * An unknown id creates an actor: type 1 becomes a Monster, and types 0 and 2 an
     * OtherPlayerSprite facing direction 0 or 2 at random. The new id is sent to the network and
     * the spawn time is stamped. Other types are ignored.
     */
    private static void spawnProjectile(Projectile proj) {
        Actor2 obj = Actor2.find((int) proj.id, proj.type);
        if (obj == null) {
            if (proj.type == 1) {
                Actor2 spawned;
                Monster monster = (Monster) (spawned = new Monster(proj.id, proj.x, proj.y));
                players.add(monster);
                Network2.getInstance().sendMonster(proj.id);
                spawned.spawnTime = Screen2.time;
                return;
            }
            if (proj.type == 0 || proj.type == 2) {
                Actor2 spawned = new OtherPlayerSprite(proj.id, proj.type, "", proj.x, proj.y);
                spawned.direction = MathUtil.nextBelow(2) == 0 ? 0 : 2;
                players.add(spawned);
                Network2.getInstance().sendSpawn(proj.id);
                spawned.spawnTime = Screen2.time;
                return;
            }
        } else if (Actor2.distance(obj.homeX, obj.homeY, proj.x, proj.y) >= obj.range) {
            if (obj == session) {
                obj.homeX = proj.x;
                obj.homeY = proj.y;
                obj.moved = true;
                return;
            }
            if (obj.kind != 2 && obj.kind != 4 && obj.owner == null) {
                // The first delay is set from frameCounter % 10 + 1, giving 1 to 10, so that
                // several actors do not all start moving on the same tick.
                if (obj.moveDelay < 0) {
                    obj.moveDelay = Screen2.frameCounter % 10 + 1;
                }
                obj.moveToX = proj.x;
                obj.moveToY = proj.y;
            }
        }
    }

    public final void processKeys() {
        // In auto mode, a raised alert 5 is shown, cleared, and then fires the active command.
        if (session.autoFlag && Screen2.flags[5] && activeCommand != null) {
            Screen2.showAlert(5);
            Screen2.clearAlert(5);
            activeCommand.activate();
        }
        if (viewMode == 0) {
            if (session != null) {
                session.handleInput();
            }
        } else {
            boolean updated = false;
            // Only one direction is handled per frame, in the order 0, 2, 1, 3, and each moves the
            // view by 10 px.
            if (Screen2.isKeyActive(0)) {
                dragOffsetX += 10;
                updated = true;
            } else if (Screen2.isKeyActive(2)) {
                dragOffsetX -= 10;
                updated = true;
            } else if (Screen2.isKeyActive(1)) {
                dragOffsetY += 10;
                updated = true;
            } else if (Screen2.isKeyActive(3)) {
                dragOffsetY -= 10;
                updated = true;
            }
            if (updated) {
                dragStep = 40;
                // The first pan only records the camera position and zeroes the offsets, so the
                // key press that starts the drag does not move the view.
                if (!dragging) {
                    dragStartX = cursor.x;
                    dragStartY = cursor.y;
                    dragOffsetX = 0;
                    dragOffsetY = 0;
                    dragging = true;
                } else {
                    // Later pans clamp the offsets so that the target stays between 0 and
                    // cursor.maxX or maxY. For example, dragStartX 200 with offset 210 gives -10,
                    // so the offset becomes 200 and the target becomes 0.
                    if (dragStartX - dragOffsetX <= 0) {
                        dragOffsetX = dragStartX;
                    }
                    if (dragStartX - dragOffsetX >= cursor.maxX) {
                        dragOffsetX = dragStartX - cursor.maxX;
                    }
                    if (dragStartY - dragOffsetY <= 0) {
                        dragOffsetY = dragStartY;
                    }
                    if (dragStartY - dragOffsetY >= cursor.maxY) {
                        dragOffsetY = dragStartY - cursor.maxY;
                    }
                }
            }
        }
        super.processKeys();
    }

    /**
     * In mini-game modes 5, 8 and 12 the timer is reset. In the world, with playerData active, the
     * controller is told to enter or leave according to whether view mode 0 is on.
     */
    public final void onResume() {
        super.onResume();
        if (!Config.inGame) {
            if (Config.gameMode == 5 || Config.gameMode == 8 || Config.gameMode == 12) {
                GameTimer.reset();
            }
            return;
        }
        if (Screen2.playerScene == Screen2.playerData) {
            if (viewMode == 0) {
                controller.onEnter();
                return;
            }
            controller.onLeave();
        }
    }

    /**
     * The boat goes into both the boat list and layer 3. Callers adding several boats can pass
     * false and sort once at the end.
     */
    public static void addBoat(Boat boat, boolean sort) {
        boats.add(boat);
        Config.layers[3].add(boat);
        if (sort) {
            MathUtil.sortDrawOrder(Config.layers[3]);
        }
    }

    public static void removeBoat(Boat boat) {
        boats.remove(boat);
        Config.layers[3].remove(boat);
    }

    public static void addPlayer(Actor2 obj) {
        players.add(obj);
    }

    public static MapObject createSign(String title, String text) {
        SignObject sign = new SignObject(text);
        return sign;
    }

    /**
     * Marks every actor removed except the session and side-10 actors owned by it; update() then
     * drops the marked actors. The boat list and the highlight overlay are also cleared.
     */
    public static void resetPlayers() {
        for (int i = 0; i < players.size(); i++) {
            Actor2 obj = (Actor2) players.get(i);
            if (obj != session && (obj.side != 10 || obj.ownerId != session.id)) {
                obj.removed = true;
            }
        }
        boats.clear();
        Screen2.playerData.highlightColor = 0;
        Screen2.playerData.highlightX = 0;
        Screen2.playerData.highlightY = 0;
        Screen2.playerData.highlightW = 0;
        Screen2.playerData.highlightH = 0;
        Screen2.playerData.highlightFull = false;
    }

    public static void removeBoats() {
        // Removes every side-2 actor from the actor list immediately, with i-- so the shifted
        // element is not skipped.
        for (int i = 0; i < players.size(); i++) {
            Actor2 obj = (Actor2) players.get(i);
            if (obj.side == 2) {
                players.remove(obj);
                i--;
            }
        }
    }

    /**
     * Returns the index of the first active, not-dead entry, which counts as reusable. Otherwise
     * it returns the size, which callers treat as "append".
     */
    public static int findFreeSlot(ElementList v) {
        int k = v.size();
        for (int i = 0; i < v.size(); i++) {
            Effect item = (Effect) v.get(i);
            if (item.active && !item.dead) {
                return i;
            }
        }
        return k;
    }

    /**
     * Effects owned by the session are always queued. Any other owner, including null, is subject
     * to the effect cap.
     */
    public static void addSprite(short idx, int d, int y, int l, int r, byte mode, Actor2 obj) {
        if (obj != session && !isAllowedEffect()) {
            return;
        }
        SkillEffect eff = new SkillEffect(idx, (byte) d, y, l, r, mode, obj);
        pendingEffects.add(eff);
    }

    public static void addEffectA(short m, int phase, int stage, int windSpeed, byte sw, Actor2 obj) {
        if (obj != session && !isAllowedEffect()) {
            return;
        }
        SkillEffect eff = new SkillEffect(m, (byte) phase, stage, windSpeed, sw, obj);
        pendingEffects.add(eff);
    }

    public static void addEffectB(short n, int time, int x, int y, int size, int icon, byte width, Actor2 obj) {
        if (obj != session && !isAllowedEffect()) {
            return;
        }
        SkillEffect eff = new SkillEffect(n, (byte) time, x, y, size, icon, width, obj);
        pendingEffects.add(eff);
    }

    public static void addEffectC(short m, int layer, int frame, int state, short itemId, byte itemCount, byte mode, Actor2 obj) {
        if (obj != session && !isAllowedEffect()) {
            return;
        }
        SkillEffect eff = new SkillEffect(m, (byte) layer, frame, state, itemId, itemCount, mode, obj, 0);
        pendingEffects.add(eff);
    }

    /**
     * Builds an effect without queuing it. The caller decides where it goes.
     */
    public static Effect createEffect(short n, int time, int x, int y, short size, byte icon, byte width, Actor2 obj) {
        SkillEffect newEff = new SkillEffect(n, (byte) time, x, y, size, icon, width, obj, 0);
        return newEff;
    }

    public static void addEffectD(short n, int time, int x, int y, short size, byte icon, byte width, Actor2 obj, int targetId) {
        if (obj != session && !isAllowedEffect()) {
            return;
        }
        SkillEffect eff = new SkillEffect(n, (byte) time, x, y, size, icon, width, obj, targetId);
        pendingEffects.add(eff);
    }

    /**
     * Battle effects skip the effect cap and always queue.
     */
    public static void addBattle(Command mv, Actor2 target, ElementList items) {
        BattleStage eff = new BattleStage(mv.id, 0, target, items);
        pendingEffects.add(eff);
    }

    public static void addSkill(short id, Actor2 item, ItemData popupData, int preserve, int crafting) {
        ElementList v = new ElementList();
        v.add(popupData);
        BattleStage eff = new BattleStage(-1, 0, item, v, preserve, crafting);
        pendingEffects.add(eff);
    }

    public static void addMoving(Command mv, Actor2 target) {
        BattleStage eff = new BattleStage(mv, target, mv.offsetX, mv.offsetY, mv.param);
        pendingEffects.add(eff);
    }

    /**
     * The label reuses a free slot in numbers, or is appended when there is none.
     */
    public static void addFloatingText(String l, int xs, int ys, byte tier) {
        FloatingLabel newEff = new FloatingLabel(l, xs, ys, tier);
        int ff = findFreeSlot(numbers);
        if (ff == numbers.size()) {
            numbers.add(newEff);
            return;
        }
        numbers.set(newEff, ff);
    }

    public static void addFloatingIconText(String l, int preference, int jo, byte duration, Icon se, int balance) {
        FloatingLabel newEff = new FloatingLabel(l, preference, jo, duration, se, balance);
        int ff = findFreeSlot(numbers);
        if (ff == numbers.size()) {
            numbers.add(newEff);
            return;
        }
        numbers.set(newEff, ff);
    }

    public static void addFloatingValue(int value, int intensity, int chance, int wait, byte state) {
        FloatingLabel newEff = new FloatingLabel(value, intensity, chance, wait, state);
        int ff = findFreeSlot(numbers);
        if (ff == numbers.size()) {
            numbers.add(newEff);
            return;
        }
        numbers.set(newEff, ff);
    }

    /**
     * These factories only construct and return an effect. Nothing is queued.
     */
    public static Effect createEffectA(short id, int icon, int magicMax, int meta, byte wins, Actor2 target) {
        SkillEffect newEff = new SkillEffect(id, (byte) 0, magicMax, meta, wins, null);
        return newEff;
    }

    public static Effect createEffectB(short id, int str, int atk, int mag, int type, int qualify) {
        SkillEffect newEff = new SkillEffect(id, (byte) str, atk, mag, type, qualify, (byte) 0, null);
        return newEff;
    }

    public static Effect createEffectC(short eff, int bd, int hd, int scale, int par, byte ned, Actor2 tar) {
        SkillEffect newEff = new SkillEffect((short) 144, (byte) 1, hd, scale, 2300, (byte) 0, null);
        return newEff;
    }

    /**
     * Ending the storm clears the particles and every actor's inStorm flag, so paint returns to
     * the map path.
     */
    public static void clearStorm() {
        stormState = 0;
        weatherParticles.clear();
        for (int i = 0; i < players.size(); i++) {
            Actor2 obj = (Actor2) players.get(i);
            if (obj.inStorm) {
                obj.inStorm = false;
            }
        }
    }

    public static void startStorm() {
        // Creates one particle per 10 px of screen height. For example, a 320 px screen gets 32
        // particles.
        int count = Display.height / 10;
        stormState = 1;
        weatherParticles.clear();
        for (int i = 0; i < count; i++) {
            Particle db = new Particle();
            randomizeParticle(db);
            weatherParticles.add(db);
        }
    }

    /**
     * Sets a leftward drift of 25 to 35 and a width of 16 to 30. The height is half of a
     * randomRange(2, 7) value, rounded down. One roll in four takes the alternate colour.
     */
    private static Particle randomizeParticle(Particle db) {
        db.driftX = -MathUtil.randomRange(25, 35);
        db.width = MathUtil.randomRange(16, 30);
        db.height = MathUtil.randomRange(2, 7) / 2;
        db.color = -806463;
        if (MathUtil.nextBelow(4) == 3) {
            db.color = -985749;
        }
        if (db.y >= Display.height / 4 * 3 - bandHeight - 12 && db.y <= Display.height / 4 * 3 + bandHeight + 12) {
            db.mode = MathUtil.nextBelow(4);
        } else {
            db.mode = MathUtil.nextBelow(10);
        }
        return db;
    }

    /**
     * Switching modes always cancels any drag. A non-zero mode releases focusPoint, swaps the soft
     * keys to nearby and logout, and starts the drag from the camera's focus on the session.
     */
    public final void setRegion(byte mode) {
        viewMode = mode;
        dragging = false;
        dragOffsetX = 0;
        dragOffsetY = 0;
        if (viewMode != 0) {
            hasFocus = true;
            focusPoint = null;
            activeCommand = null;
            leftCommand = nearbyButton;
            rightCommand = logoutButton;
            cursor.focusAt(session.screenX - Display.width / 2, session.screenY - (Display.height / 3 << 1));
            dragStartX = cursor.focusX;
            dragStartY = cursor.focusY;
        }
    }

    public static void setAutoDrive(boolean ad) {
        autoDrive = ad;
    }

    public static void addSmoke(byte id, int x, int y, int mode, byte hw) {
        // No smoke is made with reduced graphics or once 100 particles exist. From 50 particles
        // on, new ones live only 8 to 15 ticks instead of 15 to 25.
        if (!Screen2.lowGraphics && smokeParticles.size() <= 100) {
            Particle ds = new Particle(x + MathUtil.nextInt(2), y + MathUtil.nextInt(2));
            ds.style = 0;
            ds.stage = hw % 2;
            if (smokeParticles.size() < 50) {
                ds.lifetime = MathUtil.randomRange(15, 25);
            } else {
                ds.lifetime = MathUtil.randomRange(8, 15);
            }
            ds.mode = mode;
            smokeParticles.add(ds);
        }
    }

    /**
     * Queues the fixed effect 157 with a null owner, so the effect cap applies.
     */
    public static void addHitEffect(short id, int x, int y, int stayDur) {
        addEffectA((short) 157, 0, x, y, (byte) stayDur, null);
    }

    public static void addHudPanel(int ph, int id) {
        HudPanel cc = new HudPanel(ph, id);
        dialogList.add(cc);
    }

    public static void sendWhisper(String msg) {
        Network2.getInstance().sendWhisper(msg);
    }

    /**
     * The message is added to the chat panel, with an extra "ignored" line when it is blocked. It
     * is also recorded as a Buff entry, and the panel is opened.
     */
    public static void showChatMessage(String msg) {
        Screen2.chatPanel.addMessageNow(msg, "", "", (byte) 0, true);
        if (SpamPanel.isBlocked(1, msg)) {
            Screen2.chatPanel.addMessageNow(msg, "", Texts.ignoredMessage, (byte) 0, true);
        }
        Buff.add(-1, (byte) 2, msg, "", 0, 0);
        Screen2.chatPanel.openFrom(Screen2.playerData);
    }

    /**
     * hideAll hides every type. Otherwise type 0 depends on showObjects, 1 on showPlayers and 2 on
     * showNpcs, and unknown types are shown.
     */
    public static boolean isLayerHidden(byte type) {
        if (hideAll) {
            return true;
        }
        if (type == 0 && !showObjects) {
            return true;
        }
        if (type == 1 && !showPlayers) {
            return true;
        }
        if (type == 2 && !showNpcs) {
            return true;
        }
        return false;
    }

    /**
     * True only on maps 100 and 101. The free camera passes this to focusAt.
     */
    private static boolean isFollowing() {
        if (Screen2.worldMap.mapId != 100 && Screen2.worldMap.mapId != 101) {
            return false;
        }
        return true;
    }

    /**
     * A hostile current target wins. Otherwise the result is the first non-removed hostile actor
     * in list order within 160 px of the session, not necessarily the closest, or -1 if there is
     * none.
     */
    public static short findNearestPlayerId() {
        if (currentTarget != null && currentTarget.hostility > 0) {
            return currentTarget.id;
        }
        for (int i = 0; i < players.size(); i++) {
            Actor2 obj = (Actor2) players.get(i);
            if (!obj.removed && obj.hostility > 0) {
                int d = Actor2.distance(session.screenX, session.screenY, obj.screenX, obj.screenY);
                if (d <= 160) {
                    return obj.id;
                }
            }
        }
        return -1;
    }

    public static void addBinary(short id, int x, int y) {
        Binary b = new Binary(id, x, y);
        sprites.add(b);
    }

    /**
     * Skips entries already marked dirty, so a cancelled report is never returned.
     */
    public static Projectile findProjectile(short id, byte ty) {
        for (int i = 0; i < movingObjects.size(); i++) {
            Projectile proj = (Projectile) movingObjects.get(i);
            if (!proj.dirty && proj.id == id && proj.type == ty) {
                return proj;
            }
        }
        return null;
    }

    public static Actor2 findPlayer(short id) {
        for (int i = 0; i < players.size(); i++) {
            Actor2 obj = (Actor2) players.get(i);
            if (obj != null && obj.id == id) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Nulls or zeroes every static field. The lists become null, so cinitclone() must run before
     * the screen is used again.
     */
    public static void clears() {
        session = null;
        currentTarget = null;
        hoverTarget = null;
        nearestEnemy = null;
        players = null;
        pendingEffects = null;
        effects = null;
        numbers = null;
        boats = null;
        movingObjects = null;
        fireObjects = null;
        sprites = null;
        currentObj = null;
        idleObj = null;
        controller = null;
        rankButton = null;
        autoPlayButton = null;
        menuButton = null;
        questButton = null;
        readyCount = 0;
        dragging = false;
        autoDrive = false;
        targetMode = false;
        dragOffsetX = 0;
        dragOffsetY = 0;
        dragStartX = 0;
        dragStartY = 0;
        dragStep = 0;
        dragCount = 0;
        overlayDialog = null;
        subDialog = null;
        viewMode = 0;
        focusPoint = null;
        hasFocus = false;
        pausedFlag = false;
        chatEnabled = false;
        whisperEnabled = false;
        teamChatEnabled = false;
        dialogList = null;
        sceneId = 0;
        tutorialStep = 0;
        returnTimer = 0;
        offsetY = 0;
        bigBossGraden = null;
        hudVisible = false;
        debugFlag = false;
        touchControls = false;
        disableFlag = false;
        showPlayers = false;
        showNpcs = false;
        hideAll = false;
        showObjects = false;
        lockCamera = false;
        showPrompt = false;
        freezeMap = false;
        lowDetail = false;
        beta = false;
        selectedRank = null;
        suspended = false;
        stormState = 0;
        shakeX = 0;
        shakeY = 0;
        weatherParticles = null;
        bandHeight = 0;
        visibleCount = 0;
        idleTicks = 0;
        smokeParticles = null;
    }

    /**
     * Calls BaseScreen's nav bar directly, bypassing any override of drawNavBar.
     */
    private void superDrawNavBar(Painter2 gg) {
        super.drawNavBar(gg);
    }

    static {
        Static.regClass(113);
        cinitclone();
    }

    /**
     * Builds fresh lists and defaults. The chat toggles and the visibility switches start on,
     * sceneId starts at -1, and bandHeight is taken from the current Display.height, so the
     * display size needs to be known when this runs.
     */
    public static void cinitclone() {
        session = new Player();
        currentTarget = null;
        nearestEnemy = null;
        players = new ElementList("GameScreen.vecPlayers");
        pendingEffects = new ElementList("GameScreen.vecEffTam");
        effects = new ElementList("GameScreen.vecEffect");
        numbers = new ElementList("GameScreen.vecNum");
        boats = new ElementList("GameScreen.vecBoat");
        movingObjects = new ElementList("GameScreen.vecObjMove");
        fireObjects = new ElementList("GameScreen.vecObjFire");
        sprites = new ElementList();
        idleObj = new MapObject();
        controller = new Controller();
        readyCount = 0;
        dragging = false;
        autoDrive = false;
        targetMode = false;
        dragCount = 0;
        viewMode = 0;
        focusPoint = null;
        hasFocus = false;
        pausedFlag = false;
        chatEnabled = true;
        whisperEnabled = true;
        teamChatEnabled = true;
        sceneId = -1;
        tutorialStep = 0;
        offsetY = 0;
        bigBossGraden = new ElementList("GameScreen.vecBigBossLittleGraden");
        new ElementList("GameScreen.getItemLittle");
        hudVisible = true;
        debugFlag = false;
        touchControls = true;
        disableFlag = false;
        showPlayers = true;
        showNpcs = true;
        hideAll = false;
        showObjects = true;
        lockCamera = false;
        showPrompt = false;
        freezeMap = false;
        lowDetail = false;
        beta = false;
        stormState = 0;
        shakeX = 0;
        shakeY = 0;
        weatherParticles = new ElementList();
        bandHeight = Display.height / 6;
        idleTicks = 0;
        smokeParticles = new ElementList();
    }
}
