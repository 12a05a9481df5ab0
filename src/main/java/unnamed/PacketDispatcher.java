/*
 * Routes each incoming packet to one handler chosen by its opcode, and offers two UI callbacks.
 * dispatch() switches on packet.opcode; most cases call static PacketHandler methods, while others
 * call instance methods on the handler held in MainGameCanvas.packetHandler, and a few call
 * handlers that take no packet at all. Every case returns right after its single call, so a packet
 * reaches at most one handler, and opcodes with no case are dropped. One shared instance is
 * created lazily by getInstance() and kept until clears() drops it.
 */
package unnamed;

public final class PacketDispatcher extends BaseService implements MessageHandler {
    public final void showDialog() {
        // Does nothing when the current scene is already the expected one.
        if (MainGameCanvas.currentScene != MainGameCanvas.expectedScene) {
            String title;
            title = Strings.defaultTitle;
            // Pending text longer than 10 characters replaces the default title and is then
            // blanked so it is used only once; shorter text stays in place for later.
            if (MainGameCanvas.pendingText != null && MainGameCanvas.pendingText.length() > 10) {
                title = MainGameCanvas.pendingText;
                MainGameCanvas.pendingText = "";
            }
            // A new chat menu widget is built over pendingPanel, kept in GameScreen.chatMenu, and
            // shown with the chosen title.
            GameScreen.chatMenu = new Widget(Strings.defaultLabel, 46, MainGameCanvas.pendingPanel);
            MainGameCanvas.showWidget(title, GameScreen.chatMenu, true);
        }
    }
    public final void onSave() {
        // Saving only redisplays the current title.
        MainGameCanvas.showCurrentTitle();
    }
    private DataStore store = new DataStore();
    /**
     * Nothing here reads or checks the payload; each handler reads the packet body itself, so the
     * handler chosen for an opcode has to match how that packet was written.
     */
    public final void dispatch(PacketReader packet) {
        switch (packet.opcode) {
        // Cases that call MainGameCanvas.packetHandler need that instance to exist before packets
        // arrive, or the call throws a NullPointerException; the static PacketHandler calls do not
        // depend on it.
        case -108:
            MainGameCanvas.packetHandler.handleSudoPacket(packet);
            return;
        // -107 and -106 have no case and end in the default branch.
        case -105:
            PacketHandler.storeSetting(packet);
            return;
        case -104:
            PacketHandler.handleItemUpdate(packet);
            return;
        case -103:
            PacketHandler.onOpenWindow(packet);
            return;
        // -101 and -51 fall through to the same routePacket() call; -102 has no case.
        case -101:
        case -51:
            MainGameCanvas.packetHandler.routePacket(packet);
            return;
        case -100:
            PacketHandler.storeRawData(packet);
            return;
        // -99 and -98 have no case and are dropped.
        case -97:
            PacketHandler.handleRubyList(packet);
            return;
        case -96:
            PacketHandler.handleItemList(packet);
            return;
        case -95:
            PacketHandler.handleShopBadge(packet);
            return;
        case -94:
            MainGameCanvas.packetHandler.handleUpgradeDial(packet);
            return;
        // -93 and -92 share readPacketData() on the instance handler.
        case -93:
        case -92:
            MainGameCanvas.packetHandler.readPacketData(packet);
            return;
        case -91:
            PacketHandler.handleShopItems(packet);
            return;
        case -90:
            PacketHandler.handleSkillTree(packet);
            return;
        case -89:
            MainGameCanvas.packetHandler.handleEntityUpdate(packet);
            return;
        // setDefaultState() is called without the packet, so any body sent with -88 is left
        // unread; -87 has no case.
        case -88:
            PacketHandler.setDefaultState();
            return;
        case -86:
            PacketHandler.updateShopSlot(packet);
            return;
        case -85:
            PacketHandler.updateCounter(packet);
            return;
        case -84:
            PacketHandler.setAccountName(packet);
            return;
        case -83:
            MainGameCanvas.packetHandler.updateCharStats(packet);
            return;
        case -82:
            PacketHandler.handleStoreBlock(packet);
            return;
        case -81:
            PacketHandler.readOptionMenu(packet);
            return;
        case -80:
            PacketHandler.handleInventoryPacket(packet);
            return;
        case -79:
            PacketHandler.readBuffUpdate(packet);
            return;
        // -76 has no case, so the jump from -77 to -75 drops it.
        case -78:
            PacketHandler.readTypeTable(packet);
            return;
        case -77:
            MainGameCanvas.packetHandler.handlePetUpdate(packet);
            return;
        case -75:
            PacketHandler.readLevelInfo(packet);
            return;
        case -74:
            PacketHandler.handleGuildUpdate(packet);
            return;
        case -73:
            PacketHandler.readPlayerInfo2(packet);
            return;
        case -72:
            PacketHandler.handleMapData(packet);
            return;
        case -71:
            PacketHandler.handleUnitState(packet);
            return;
        case -70:
            PacketHandler.handleTimeUpdate(packet);
            return;
        case -69:
            PacketHandler.handleChatChannel(packet);
            return;
        // -68 has no case, nor does -65 below it.
        case -67:
            PacketHandler.handleNpcUpdate(packet);
            return;
        case -66:
            PacketHandler.handleStatsUpdate(packet);
            return;
        case -64:
            PacketHandler.handleShowDialog(packet);
            return;
        case -63:
            PacketHandler.handleSkillUpdate(packet);
            return;
        case -62:
            PacketHandler.handleItemSlots(packet);
            return;
        case -61:
            PacketHandler.handleCounterUpdate(packet);
            return;
        case -60:
            PacketHandler.handleNotifyAll(packet);
            return;
        case -59:
            PacketHandler.handleLoginResult(packet);
            return;
        case -58:
            PacketHandler.handleServerList(packet);
            return;
        case -57:
            PacketHandler.saveLoginCredentials(packet);
            return;
        case -56:
            PacketHandler.handleRoomObjects(packet);
            return;
        case -55:
            PacketHandler.handleReadyState(packet);
            return;
        case -54:
            MainGameCanvas.packetHandler.handleTextMessage(packet);
            return;
        case -53:
            PacketHandler.handleLoginResult2(packet);
            return;
        case -52:
            MainGameCanvas.packetHandler.handleActionPacket(packet);
            return;
        case -50:
            MainGameCanvas.packetHandler.handleItemSlotUpdate(packet);
            return;
        case -49:
            MainGameCanvas.packetHandler.handleInventoryUpdate(packet);
            return;
        case -48:
            MainGameCanvas.packetHandler.handleShopPanel(packet);
            return;
        // -46 and -43 have no case and are dropped.
        case -47:
            PacketHandler.handleUiState(packet);
            return;
        case -45:
            PacketHandler.updateCoins(packet);
            return;
        case -44:
            PacketHandler.readMapData(packet);
            return;
        case -42:
            MainGameCanvas.packetHandler.readPlayerRecord(packet);
            return;
        case -41:
            PacketHandler.showLocalizedMessage(packet);
            return;
        // -40 resets the connection without passing the packet, so its body is not read.
        case -40:
            PacketHandler.resetConnection();
            return;
        case -39:
            PacketHandler.handleDataBlob(packet);
            return;
        // -38 and -36 have no case.
        case -37:
            PacketHandler.updateTimedEffect(packet);
            return;
        case -35:
            PacketHandler.handleNotice(packet);
            return;
        case -34:
            PacketHandler.handleOptionMenu(packet);
            return;
        case -33:
            PacketHandler.handleByteBlock(packet);
            return;
        case -32:
            MainGameCanvas.packetHandler.readChestContents(packet);
            return;
        case -31:
            PacketHandler.handleServerInfo(packet);
            return;
        case -30:
            MainGameCanvas.packetHandler.readRoomInfo(packet);
            return;
        case -29:
            MainGameCanvas.packetHandler.updateItemList(packet);
            return;
        case -28:
            MainGameCanvas.packetHandler.updateMapItem(packet);
            return;
        // -27 has no case.
        case -26:
            PacketHandler.handleServerText(packet);
            return;
        case -25:
            PacketHandler.readBuffList(packet);
            return;
        case -24:
            PacketHandler.readPlayerInfo(packet);
            return;
        case -23:
            MainGameCanvas.packetHandler.readQuestList(packet);
            return;
        // -22 and -21 have no case, nor do -18 to -16 after -19.
        case -20:
            MainGameCanvas.packetHandler.readMenuOptions(packet);
            return;
        case -19:
            MainGameCanvas.packetHandler.readShopItems(packet);
            return;
        case -15:
            MainGameCanvas.packetHandler.handleMobAction(packet);
            return;
        // -14 has no case.
        case -13:
            PacketHandler.handleItemRemove(packet);
            return;
        case -12:
            MainGameCanvas.packetHandler.readBagContents(packet);
            return;
        case -11:
            MainGameCanvas.packetHandler.readScriptDialog(packet);
            return;
        case -10:
            MainGameCanvas.packetHandler.loadMainCharacter(packet);
            return;
        // -9 and -8 have no case.
        case -7:
            MainGameCanvas.packetHandler.handleDataUpdate(packet);
            return;
        case -6:
            PacketHandler.handleDataVersions(packet);
            return;
        case -5:
            MainGameCanvas.packetHandler.readCharInfo(packet);
            return;
        case -4:
            PacketHandler.loadInventory(packet);
            return;
        // resetFlag() takes no packet; -3 and -1 have no case.
        case -2:
            PacketHandler.resetFlag();
            return;
        // Opcode 0 is handled by the instance handler's receiveRequest().
        case 0:
            MainGameCanvas.packetHandler.receiveRequest(packet);
            return;
        case 1:
            PacketHandler.receiveEntities(packet);
            return;
        case 2:
            PacketHandler.handleQueuedPacket(packet);
            return;
        case 3:
            PacketHandler.handleMobAction2(packet);
            return;
        case 4:
            PacketHandler.handleCharSpawn(packet);
            return;
        case 5:
            PacketHandler.resetEntity(packet);
            return;
        case 6:
            PacketHandler.setEntityPosition(packet);
            return;
        case 7:
            PacketHandler.applyHitResult(packet);
            return;
        // 8 has no case and ends in the default branch.
        case 9:
            PacketHandler.setCameraOffset(packet);
            return;
        case 10:
            PacketHandler.onXpGain(packet);
            return;
        case 11:
            PacketHandler.showItemDrops(packet);
            return;
        case 12:
            PacketHandler.handleEntityInteract(packet);
            return;
        case 13:
            PacketHandler.markEntityDead(packet);
            return;
        case 14:
            PacketHandler.updatePlayerState(packet);
            return;
        case 15:
            PacketHandler.readRecipeList(packet);
            return;
        case 16:
            PacketHandler.loadMapObjects(packet);
            return;
        case 17:
            PacketHandler.readChatMessage(packet);
            return;
        case 18:
            PacketHandler.handleChatMessage(packet);
            return;
        case 19:
            MainGameCanvas.packetHandler.updateCharWearing(packet);
            return;
        case 20:
            PacketHandler.handlePlayerAppearance(packet);
            return;
        case 21:
            PacketHandler.readPlayerStats(packet);
            return;
        case 22:
            PacketHandler.readItemSlots(packet);
            return;
        case 23:
            PacketHandler.readByteBlock(packet);
            return;
        case 24:
            PacketHandler.clearTarget(packet);
            return;
        case 25:
            PacketHandler.showBattleMessage(packet);
            return;
        case 26:
            PacketHandler.applySkill(packet);
            return;
        case 27:
            PacketHandler.handleSkillCast(packet);
            return;
        case 28:
            PacketHandler.updateHpInfo(packet);
            return;
        case 29:
            PacketHandler.readSpawnPoints(packet);
            return;
        // refreshAll() takes no packet; 34 has no case.
        case 30:
            PacketHandler.refreshAll();
            return;
        case 31:
            PacketHandler.handleNameChange(packet);
            return;
        case 32:
            PacketHandler.handleInventoryRefresh(packet);
            return;
        case 33:
            PacketHandler.setEntityModel(packet);
            return;
        case 35:
            MainGameCanvas.packetHandler.readPendingRequest(packet);
            return;
        case 36:
            PacketHandler.handleSetFlag(packet);
            return;
        case 37:
            PacketHandler.handleUpdateEntries(packet);
            return;
        case 38:
            PacketHandler.handleBuildList(packet);
            return;
        case 39:
            PacketHandler.handleSetItemState(packet);
            return;
        case 40:
            PacketHandler.handleOpenForm(packet);
            return;
        // 43 and 46 have no case.
        case 41:
            PacketHandler.handleRefreshItem(packet);
            return;
        case 42:
            PacketHandler.handleItemDrop(packet);
            return;
        case 44:
            MainGameCanvas.packetHandler.handleInventoryPanel(packet);
            return;
        case 45:
            MainGameCanvas.packetHandler.handleSceneCommand(packet);
            return;
        case 47:
            PacketHandler.handlePlayerAction(packet);
            return;
        case 48:
            PacketHandler.dispatchBulkData(packet);
            return;
        case 49:
            PacketHandler.updateQuestList(packet);
            return;
        // refreshPanels() is called without the packet.
        case 50:
            PacketHandler.refreshPanels();
            return;
        case 51:
            PacketHandler.updateStatus(packet);
            return;
        case 52:
            PacketHandler.applyItemText(packet);
            return;
        case 53:
            PacketHandler.updateEntityStats(packet);
            return;
        case 54:
            PacketHandler.handleTaskList(packet);
            return;
        case 55:
            MainGameCanvas.packetHandler.showDamageNumbers(packet);
            return;
        // 56 has no case.
        case 57:
            PacketHandler.handleEffect(packet);
            return;
        case 58:
            PacketHandler.spawnNpc(packet);
            return;
        case 59:
            PacketHandler.setInfoText(packet);
            return;
        case 60:
            PacketHandler.handleDialogOpen(packet);
            return;
        // exitApp() takes no packet; 68 has no case.
        case 61:
            PacketHandler.exitApp();
            return;
        case 62:
            PacketHandler.handleFriendList(packet);
            return;
        case 63:
            PacketHandler.handleFriendInfo(packet);
            return;
        case 64:
            PacketHandler.handleObjectUpdates(packet);
            return;
        case 65:
            PacketHandler.handleObjectState(packet);
            return;
        case 66:
            MainGameCanvas.packetHandler.handleEquipPanel(packet);
            return;
        case 67:
            PacketHandler.skipByte(packet);
            return;
        case 69:
            PacketHandler.handleDialogOpenWithItem(packet);
            return;
        case 70:
            PacketHandler.onSkillXpGain(packet);
            return;
        case 71:
            PacketHandler.updateItemTimer(packet);
            return;
        case 72:
            PacketHandler.readShortArrays(packet);
            return;
        case 73:
            PacketHandler.readPlayerStats2(packet);
            return;
        // 74 and 76 share handleBinaryUpdate(), while 75 between them goes to applyMapData(); 78
        // has no case.
        case 74:
        case 76:
            PacketHandler.handleBinaryUpdate(packet);
            return;
        case 75:
            PacketHandler.applyMapData(packet);
            return;
        case 77:
            PacketHandler.handleTradeUpdate(packet);
            return;
        case 79:
            PacketHandler.handleJourney(packet);
            return;
        case 80:
            MainGameCanvas.packetHandler.handleBattleAction(packet);
            return;
        case 81:
            MainGameCanvas.packetHandler.handleUpgradeSkin(packet);
            return;
        case 82:
            PacketHandler.handleEnterDungeon(packet);
            return;
        // 83 to 98 have no case, so 99 is the next handled opcode after 82.
        case 99:
            PacketHandler.skipString(packet);
            return;
        case 100:
            PacketHandler.queuePacket(packet);
            return;
        case 101:
            MainGameCanvas.packetHandler.handleListMessage(packet);
            return;
        // Any opcode not listed, including everything above 101, calls no handler.
        default:
            new StringBuffer().append(">>>>>>>>client k co cmd=").append(packet.opcode).toString();
            return;
        }
    }
    private static PacketDispatcher instance;
    /**
     * Creates the object on the first call and returns that same object after that; a call made
     * after clears() builds a new one.
     */
    public static PacketDispatcher getInstance() {
        if (instance == null) {
            instance = new PacketDispatcher();
        }
        return instance;
    }
    static {
        // Registers the class with Static and runs cinitclone(), which does nothing.
        Static.regClass(123);
        cinitclone();
    }
    public static void cinitclone() {
    }
    public static void clears() {
        // Drops the shared instance so the next getInstance() call starts a fresh one.
        instance = null;
    }
}
