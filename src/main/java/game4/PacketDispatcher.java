/*
 * Routes each incoming StreamBuffer to a handler chosen by its type. Handlers are either static
 * PacketHandler methods or methods of the Game.packetHandler2 instance. A single lazily created
 * instance is shared through getInstance, and clears drops it so the next call builds a fresh one
 * with its own PacketStore. onShow raises a notice dialog when the current level differs from the
 * last one. onHide sends the game back to login. handleEvent does no parsing itself: each handler
 * reads the buffer it is given.
 */
package game4;

public final class PacketDispatcher extends BaseScreen implements WheelListener { static { Static.regClass(123); cinitclone(); }

    /**
     * Each instance makes its own store, so after clears the next instance starts with a new,
     * empty one.
     */
    private PacketStore store = new PacketStore();
    private static PacketDispatcher instance;
    /**
     * Creates the instance on first call and returns the same one until clears resets the static
     * field.
     */
    public static PacketDispatcher getInstance() {
        if (instance == null) {
            instance = new PacketDispatcher();
        }

        return instance;
    }



    /**
     * Acts only when Game.currentLevel differs from Game.lastLevel. A pending message replaces the
     * default notice only when it is non-null and longer than 10 characters, and it is then reset
     * to an empty string so the next show falls back to the default. A 5-character pending message
     * is skipped and left in place.
     */
    public final void onShow() {
        if (Game.currentLevel != Game.lastLevel) {
            String msg = Strings.defaultNotice;
            if (Game.pendingMessage != null && Game.pendingMessage.length() > 10) {
                msg = Game.pendingMessage;
                Game.pendingMessage = "";
            }
            // A new title widget is built on every qualifying show, replacing GameScreen.titleBox
            // before the dialog uses it.
            GameScreen.titleBox = new Widget(Strings.dialogButtonLabel, 46, Game.uiManager);
            Game.showDialog(msg, GameScreen.titleBox, true);

        }
    }
    /**
     * Every hide calls Game.exitToLogin, whatever state the screen is in.
     */
    public final void onHide() {


        Game.exitToLogin();

    }







    /**
     * Selects exactly one handler per type and returns after it. Exceptions from a handler are not
     * caught here, so they reach the caller. A type with no case falls to the default branch,
     * which calls no handler.
     */
    public final void handleEvent(StreamBuffer data) {
        switch (data.type) {
            // Handlers called on Game.packetHandler2 depend on that instance, while PacketHandler
            // ones are static calls.
            case -108: Game.packetHandler2.handleSudoMessage(data); break;
            case -104: PacketHandler.handleItemUpdate2(data); break;
            case -103: PacketHandler.openWindow(data); break;
            // Types -101 and -51 share one handler. The buffer still carries its type, which is
            // the only value here that separates them.
            case -101: case -51: Game.packetHandler2.handleDataPacket(data); break;
            case -100: PacketHandler.storeRawData(data); break;
            case -97: PacketHandler.readRubyList(data); break;
            case -96: PacketHandler.readFqList(data); break;
            case -95: PacketHandler.handleShop(data); break;
            case -94: Game.packetHandler2.handleStatusUpdate(data); break;
            // This label sits out of numeric order. Switch labels match by value, so its position
            // has no effect on dispatch.
            case -105: PacketHandler.storeNamedValue(data); break;
            // Types -93 and -92 reach the same skill-data handler.
            case -93: case -92: Game.packetHandler2.handleSkillData(data); break;
            case -91: PacketHandler.handleShopData(data); break;
            case -90: PacketHandler.handleBoxData(data); break;
            case -89: Game.packetHandler2.handleEventData(data); break;
            // This handler receives no buffer, so nothing in this packet's payload is read by this
            // dispatch.
            case -88: PacketHandler.resetState(); break;
            case -86: PacketHandler.updateSlotTable(data); break;
            case -85: PacketHandler.handleCounterUpdate(data); break;
            case -84: PacketHandler.applyStringUpdate(data); break;
            case -83: Game.packetHandler2.handleUnitStat(data); break;
            case -82: PacketHandler.handleSkillTable(data); break;
            case -81: PacketHandler.handleMenuOptions(data); break;
            case -80: PacketHandler.handleInventoryUpdate(data); break;
            case -79: PacketHandler.handleBuffList(data); break;
            case -78: PacketHandler.readSkillGroups(data); break;
            case -77: Game.packetHandler2.handlePetUpdate(data); break;
            case -75: PacketHandler.handleStatsUpdate(data); break;
            case -74: PacketHandler.onPartyUpdate(data); break;
            case -73: PacketHandler.handleTeamInfo(data); break;
            case -72: PacketHandler.onTemplateData(data); break;
            case -71: PacketHandler.onUnitCounter(data); break;
            case -70: PacketHandler.onSetLevelInfo(data); break;
            case -69: PacketHandler.onSystemMessage(data); break;
            case -67: PacketHandler.onNpcDialog(data); break;
            case -66: PacketHandler.onStatsUpdate(data); break;
            case -64: PacketHandler.onNoticeMessage(data); break;
            case -63: PacketHandler.onBattleState(data); break;
            case -62: PacketHandler.onSlotUpdate(data); break;
            case -61: PacketHandler.onCounterUpdate(data); break;
            case -60: PacketHandler.onAchievementEvent(data); break;
            case -59: PacketHandler.onAccountInfo(data); break;
            case -58: PacketHandler.onServerList(data); break;
            case -57: PacketHandler.saveTeamName(data); break;
            case -56: PacketHandler.onMapObjectsUpdate(data); break;
            case -55: PacketHandler.onLoginResult(data); break;
            case -54: Game.packetHandler2.handleTextNotice(data); break;
            case -53: PacketHandler.handleNotice2(data); break;
            case -52: Game.packetHandler2.handleProgress(data); break;
            case -50: Game.packetHandler2.handleMenuOpen(data); break;
            case -49: Game.packetHandler2.handleTradeOpen(data); break;
            case -48: Game.packetHandler2.handleShopMenuOpen(data); break;
            case -47: PacketHandler.handleScreenEvent(data); break;
            case -45: PacketHandler.setCoinCount(data); break;
            case -44: PacketHandler.loadResourceBlock(data); break;
            case -42: Game.packetHandler2.handleTitleInfo(data); break;
            case -41: PacketHandler.showLocalizedText(data); break;
            // Called without the buffer; the packet's type alone triggers it.
            case -40: PacketHandler.showStartup(); break;
            case -39: PacketHandler.receiveFile(data); break;
            case -37: PacketHandler.updateItemTime(data); break;
            case -35: PacketHandler.handleNotice(data); break;
            case -34: PacketHandler.handleDialog(data); break;
            case -33: PacketHandler.handleExtraData(data); break;
            case -32: Game.packetHandler2.handleSlotInfo(data); break;
            case -31: PacketHandler.handleServerInfo(data); break;
            case -30: Game.packetHandler2.handleBattleRound(data); break;
            case -29: Game.packetHandler2.handleBattleEnd(data); break;
            case -28: Game.packetHandler2.handleBattleStart(data); break;
            case -26: PacketHandler.readMessage(data); break;
            case -25: PacketHandler.onSkillList(data); break;
            case -24: PacketHandler.onEntityUpdate(data); break;
            case -23: Game.packetHandler2.handleQuestInfo(data); break;
            case -20: Game.packetHandler2.handleQuestStart(data); break;
            case -19: Game.packetHandler2.handleEquipEvent(data); break;
            case -15: Game.packetHandler2.handleStatsDisplay( data); break;
            case -13: PacketHandler.removeItem(data); break;
            case -12: Game.packetHandler2.handleRoundSelect(data); break;
            case -11: Game.packetHandler2.handleStatusFrame(data); break;
            case -10: Game.packetHandler2.handleSaveData(data); break;
            case -7: Game.packetHandler2.handleExitGame(data); break;
            case -6: PacketHandler.handleDataVersions(data); break;
            case -5: Game.packetHandler2.handleFlagUpdate(data); break;
            case -4: PacketHandler.loadObjects2(data); break;
            // Called without the buffer, like the other no-argument handlers in this switch.
            case -2: PacketHandler.resetSession(); break;
            case 0: Game.packetHandler2.handleSceneChange(data); break;
            case 1: PacketHandler.readProjectiles(data); break;
            case 2: PacketHandler.enqueueMessage(data); break;
            case 3: PacketHandler.onMonsterAction(data); break;
            case 4: PacketHandler.onCharUpdate(data); break;
            case 5: PacketHandler.resetEntity(data); break;
            case 6: PacketHandler.updatePosition(data); break;
            case 7: PacketHandler.onHitResult(data); break;
            case 9: PacketHandler.setViewBounds(data); break;
            case 10: PacketHandler.addExp(data); break;
            case 11: PacketHandler.readDropItems(data); break;
            case 12: PacketHandler.showHitEffect(data); break;
            case 13: PacketHandler.markDead(data); break;
            case 14: PacketHandler.updatePlayerState(data); break;
            case 15: PacketHandler.updateRecentIds(data); break;
            case 16: PacketHandler.loadObjects(data); break;
            case 17: PacketHandler.onChatMessage(data); break;
            case 18: PacketHandler.handleChat(data); break;
            case 19: Game.packetHandler2.handleCharState(data); break;
            case 20: PacketHandler.handleEquipment(data); break;
            case 21: PacketHandler.readPlayerState(data); break;
            case 22: PacketHandler.readItemSlots(data); break;
            case 23: PacketHandler.readByteBlob(data); break;
            case 24: PacketHandler.clearTarget(data); break;
            case 25: PacketHandler.showLevelMessage(data); break;
            case 26: PacketHandler.applyItemEffect(data); break;
            case 27: PacketHandler.handleSkill(data); break;
            case 28: PacketHandler.updateHp(data); break;
            case 29: PacketHandler.setSelectedIds(data); break;
            // Called without the buffer; the type alone resets the timers.
            case 30: PacketHandler.resetTimers(); break;
            case 31: PacketHandler.onCaptionUpdate(data); break;
            case 32: PacketHandler.onInventoryUpdate(data); break;
            case 33: PacketHandler.setEquipmentEffect(data); break;
            case 35: Game.packetHandler2.handleChoice(data); break;
            case 36: PacketHandler.handleStatus(data); break;
            case 37: PacketHandler.handleItemList(data); break;
            case 38: PacketHandler.handleMenuEntries(data); break;
            case 39: PacketHandler.updateItemState(data); break;
            case 40: PacketHandler.handleMenu2(data); break;
            case 41: PacketHandler.handleItemFlag(data); break;
            case 42: PacketHandler.handleItemDrop(data); break;
            case 44: Game.packetHandler2.handleShopWindow2(data); break;
            case 45: Game.packetHandler2.handleCommandList(data); break;
            case 47: PacketHandler.handleCmdEvent(data); break;
            case 48: PacketHandler.dispatchDataPacket(data); break;
            case 49: PacketHandler.updateItemList(data); break;
            // Called without the buffer; any payload is ignored by this dispatch.
            case 50: PacketHandler.refreshPanel(); break;
            case 51: PacketHandler.handleStatusPacket(data); break;
            case 52: PacketHandler.applyNameString(data); break;
            case 53: PacketHandler.updateItemStats(data); break;
            case 54: PacketHandler.handleMenuData(data); break;
            case 55: Game.packetHandler2.handleHitResult2(data); break;
            case 57: PacketHandler.handleEffectEvent(data); break;
            case 58: PacketHandler.addSpawnEntry(data); break;
            case 59: PacketHandler.readAuthInfo(data); break;
            case 60: PacketHandler.handleDialogOpen(data); break;
            // Called without the buffer; receiving this type alone triggers it.
            case 61: PacketHandler.exitGame(); break;
            case 62: PacketHandler.handleRankList(data); break;
            case 63: PacketHandler.handleSelfInfo(data); break;
            case 64: PacketHandler.handleSkillBatch(data); break;
            case 65: PacketHandler.handleSkillUpdate(data); break;
            case 66: Game.packetHandler2.handleBuyMenu(data); break;
            case 67: PacketHandler.ignoreByte(data); break;
            case 69: PacketHandler.handleDialogWithItem(data); break;
            case 70: PacketHandler.addSkillExp(data); break;
            case 71: PacketHandler.setItemState(data); break;
            case 72: PacketHandler.readShortArrays(data); break;
            case 73: PacketHandler.readStatusPacket(data); break;
            // Types 74 and 76 share one reader.
            case 74: case 76: PacketHandler.readSpecialPacket(data); break;
            case 75: PacketHandler.readMapUpdate(data); break;
            case 77: PacketHandler.handleInventoryUpdate2(data); break;
            case 79: PacketHandler.handleJourney(data); break;
            case 80: Game.packetHandler2.handleSessionPacket(data); break;
            case 81: Game.packetHandler2.handleUpgradeSkin(data); break;
            case 82: PacketHandler.handleEnterArea(data); break;
            case 99: PacketHandler.ignoreText(data); break;
            case 100: PacketHandler.handleQueuedPacket(data); break;
            case 101: Game.packetHandler2.handleNoticeList(data); break;
            // Unknown types only build a message string that goes nowhere, so they are dropped
            // silently.
            default: new StringBuffer(">>>>>>>>client k co cmd="+data.type).toString();
        }

    }

    /**
     * Has no statics to reset, but the static block still calls it during class setup.
     */
    public static void cinitclone() {}

    /**
     * Only forgets the shared instance; the next getInstance creates a new one.
     */
    public static void clears() {
        instance = null;
    }
}
