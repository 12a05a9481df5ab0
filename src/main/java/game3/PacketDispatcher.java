/*
 * Sends each incoming packet to the handler for its kind and shows a titled message box when
 * started. onResult switches on packet.kind and calls exactly one handler per known kind, either a
 * static method on PacketHandler or a method on the shared GameScreen.protocol object; every case
 * returns at once, so there is no fall-through except where two labels share a handler. Unknown
 * kinds are dropped. A single instance is created lazily by getInstance, and clears drops it so
 * the next call makes a new one.
 */
package game3;

public final class PacketDispatcher extends HandlerBase implements WheelListener {

    private EffectConstants handler = new EffectConstants();
    private static PacketDispatcher instance;

    /**
     * Builds the instance on first use and returns the same one afterwards, until clears sets it
     * back to null.
     */
    public static PacketDispatcher getInstance() {
        if (instance == null) {
            instance = new PacketDispatcher();
        }

        return instance;
    }

    /**
     * Does nothing when the current scene is otherScene. Otherwise the title is the default text
     * unless the chat buffer holds more than 10 characters, in which case the buffer becomes the
     * title and is emptied so it is only used once. The new title menu is stored in GameScreen2
     * before the message box is shown with it.
     */
    public final void onStart() {
        if (GameScreen.currentScene != GameScreen.otherScene) {
            String title = Texts.defaultTitle;
            if (GameScreen.chatBuffer != null && GameScreen.chatBuffer.length() > 10) {
                title = GameScreen.chatBuffer;
                GameScreen.chatBuffer = "";
            }
            GameScreen2.titleMenu = new MenuItem(Texts.menuTitle, 46, GameScreen.playerData);
            GameScreen.showMessageWithButton(title, GameScreen2.titleMenu, true);
        }

    }

    /**
     * Stopping only sends the chat message.
     */
    public final void onStop() {
        GameScreen.sendChatMessage();
    }

    /**
     * Kinds go to one of two receivers. These go to GameScreen.protocol: -108, -101, -94, -93,
     * -92, -89, -83, -77, -54, -52, -51, -50, -49, -48, -42, -32, -30, -29, -28, -23, -20, -19,
     * -15, -12, -11, -10, -7, -5, 0, 19, 35, 44, 45, 55, 66, 80, 81 and 101. Every other known
     * kind goes to a static PacketHandler method. Both receivers read the packet, so each handler
     * must use the body layout its kind is sent with.
     */
    public final void onResult(Packet packet) {
        switch(packet.kind) {
            // Kind -108 uses only the protocol object and reads a string from the packet without
            // using it here.
            case -108:
                GameScreen.protocol.skipString(packet);
                return;
            case -105:
                PacketHandler.handleTradeData(packet);
                return;
            case -104:
                PacketHandler.handleNotice(packet);
                return;
            case -103:
                PacketHandler.handleCommandMinus103(packet);
                return;
            // -101 and -51 share one reader, so any change to the layout readServerList expects
            // affects both kinds.
            case -101:
            case -51:
                GameScreen.protocol.readServerList(packet);
                return;
            case -100:
                PacketHandler.handleCommandMinus100(packet);
                return;
            case -97:
                PacketHandler.handleStoredString(packet);
                return;
            case -96:
                PacketHandler.handleDialogOpen(packet);
                return;
            case -95:
                PacketHandler.handleCommandMinus95(packet);
                return;
            case -94:
                GameScreen.protocol.handleShopStock(packet);
                return;
            // -93 and -92 share handleBoxList in the same way, so that handler has to accept both
            // kinds' bodies.
            case -93:
            case -92:
                GameScreen.protocol.handleBoxList(packet);
                return;
            case -91:
                PacketHandler.handleStatusBytes(packet);
                return;
            case -90:
                PacketHandler.handleSpawnUpdate(packet);
                return;
            case -89:
                GameScreen.protocol.handleCommandMinus89(packet);
                return;
            // The handler for -88 takes no packet, so any body sent with this kind is ignored
            // here; the same holds for -40, -2, 30, 50 and 61.
            case -88:
                PacketHandler.handleCommandMinus88();
                return;
            case -86:
                PacketHandler.handleSlotUpdate(packet);
                return;
            case -85:
                PacketHandler.handleSkillUpdate(packet);
                return;
            case -84:
                PacketHandler.readRawData(packet);
                return;
            case -83:
                GameScreen.protocol.handleTextBlock(packet);
                return;
            case -82:
                PacketHandler.handleBuffList(packet);
                return;
            case -81:
                PacketHandler.handleCharacterSetup(packet);
                return;
            case -80:
                PacketHandler.handleCommandAction(packet);
                return;
            case -79:
                PacketHandler.setPlayerGold(packet);
                return;
            case -78:
                PacketHandler.handleChatMessage(packet);
                return;
            case -77:
                GameScreen.protocol.readIndexTable(packet);
                return;
            case -75:
                PacketHandler.readBuffList(packet);
                return;
            case -74:
                PacketHandler.handleCommandMinus74(packet);
                return;
            case -73:
                PacketHandler.handleNotice2(packet);
                return;
            case -72:
                PacketHandler.handleShopUpdate(packet);
                return;
            case -71:
                PacketHandler.handleCommandMinus71(packet);
                return;
            case -70:
                PacketHandler.readGroups(packet);
                return;
            case -69:
                PacketHandler.handleCommandMinus69(packet);
                return;
            // -68 and -65 have no case, so they fall to the default branch and are dropped.
            case -67:
                PacketHandler.readSessionInfo(packet);
                return;
            case -66:
                PacketHandler.handleCommandMinus66(packet);
                return;
            case -64:
                PacketHandler.skipByte(packet);
                return;
            case -63:
                PacketHandler.updateStats(packet);
                return;
            case -62:
                PacketHandler.handleRankUpdate(packet);
                return;
            case -61:
                PacketHandler.handleNoticeMode(packet);
                return;
            case -60:
                PacketHandler.handleCommandMinus60(packet);
                return;
            case -59:
                PacketHandler.showScoreUpdate(packet);
                return;
            case -58:
                PacketHandler.handleCommandMinus58(packet);
                return;
            case -57:
                PacketHandler.handleCommandMinus57(packet);
                return;
            case -56:
                PacketHandler.handleTeamUpdate(packet);
                return;
            case -55:
                PacketHandler.handleSessionReply(packet);
                return;
            case -54:
                GameScreen.protocol.handlePartyUpdate(packet);
                return;
            case -53:
                PacketHandler.handleMapLoad(packet);
                return;
            case -52:
                GameScreen.protocol.applyTileData(packet);
                return;
            case -50:
                GameScreen.protocol.handleCommandMinus50(packet);
                return;
            case -49:
                GameScreen.protocol.handleQuestUpdate2(packet);
                return;
            case -48:
                GameScreen.protocol.handleShopData(packet);
                return;
            case -47:
                PacketHandler.handleDialogList(packet);
                return;
            case -45:
                PacketHandler.handleBossSpawn(packet);
                return;
            case -44:
                PacketHandler.handleQuestUpdate(packet);
                return;
            case -42:
                GameScreen.protocol.handleEquipUpdate(packet);
                return;
            case -41:
                PacketHandler.handleCommandMinus41(packet);
                return;
            // Like -88, kind -40 calls a handler without the packet.
            case -40:
                PacketHandler.handleCommandMinus40();
                return;
            case -39:
                PacketHandler.handleServerInfo(packet);
                return;
            case -37:
                PacketHandler.handleEventPrompt(packet);
                return;
            case -35:
                PacketHandler.handleServerInfo2(packet);
                return;
            case -34:
                PacketHandler.handleCommandMinus34(packet);
                return;
            case -33:
                PacketHandler.updateItemTimer(packet);
                return;
            case -32:
                GameScreen.protocol.handleSpawn(packet);
                return;
            case -31:
                PacketHandler.applyStatus(packet);
                return;
            case -30:
                GameScreen.protocol.handleCommandMinus30(packet);
                return;
            case -29:
                GameScreen.protocol.handleCounterUpdate(packet);
                return;
            case -28:
                GameScreen.protocol.loadResourceData(packet);
                return;
            case -26:
                PacketHandler.readObjectList(packet);
                return;
            case -25:
                PacketHandler.handleCommandMinus25(packet);
                return;
            case -24:
                PacketHandler.handleCommandMinus24(packet);
                return;
            case -23:
                GameScreen.protocol.handleCommandMinus23(packet);
                return;
            // Kinds -22 and -21 have no case and go to the default branch.
            case -20:
                GameScreen.protocol.dispatchEventToHandlers(packet);
                return;
            case -19:
                GameScreen.protocol.handleDataBlock(packet);
                return;
            case -15:
                GameScreen.protocol.handleRequestEnd(packet);
                return;
            case -13:
                PacketHandler.handleDataUpdate(packet);
                return;
            case -12:
                GameScreen.protocol.handleTimerUpdate(packet);
                return;
            case -11:
                GameScreen.protocol.handleRoomUpdate(packet);
                return;
            case -10:
                GameScreen.protocol.readMobs(packet);
                return;
            case -7:
                GameScreen.protocol.handleCommandMinus7(packet);
                return;
            case -6:
                PacketHandler.handlePlayerUpdate(packet);
                return;
            case -5:
                GameScreen.protocol.onItemRemove(packet);
                return;
            case -4:
                PacketHandler.despawn(packet);
                return;
            // Kind -2 calls its handler without the packet; -1, -3, -8 and -9 have no case and are
            // dropped.
            case -2:
                PacketHandler.handleCommandMinus2();
                return;
            // Kind 0 is read by the protocol object; kind 8 has no case of its own.
            case 0:
                GameScreen.protocol.handleAlert(packet);
                return;
            case 1:
                PacketHandler.gainXp(packet);
                return;
            case 2:
                PacketHandler.handleCommand2(packet);
                return;
            case 3:
                PacketHandler.handleCommand3(packet);
                return;
            case 4:
                PacketHandler.handleDialogOpen2(packet);
                return;
            case 5:
                PacketHandler.handleCounterInfo(packet);
                return;
            case 6:
                PacketHandler.handleMonsterAction(packet);
                return;
            case 7:
                PacketHandler.handleCommand7(packet);
                return;
            case 9:
                PacketHandler.handleCharSpawn(packet);
                return;
            case 10:
                PacketHandler.handleStatUpdate(packet);
                return;
            case 11:
                PacketHandler.handleAttackResult2(packet);
                return;
            case 12:
                PacketHandler.clearCharacterTarget(packet);
                return;
            case 13:
                PacketHandler.handleCommand13(packet);
                return;
            case 14:
                PacketHandler.handleStats(packet);
                return;
            case 15:
                PacketHandler.handleCharacterEquip(packet);
                return;
            case 16:
                PacketHandler.handleCommand16(packet);
                return;
            case 17:
                PacketHandler.handleCommand17(packet);
                return;
            case 18:
                PacketHandler.handleCommand18(packet);
                return;
            case 19:
                GameScreen.protocol.handleCommand19(packet);
                return;
            case 20:
                PacketHandler.handleCommand20(packet);
                return;
            case 21:
                PacketHandler.handleQueuedPacket(packet);
                return;
            case 22:
                PacketHandler.gainSkillXp(packet);
                return;
            case 23:
                PacketHandler.onPlayerState(packet);
                return;
            case 24:
                PacketHandler.handleEnterAction(packet);
                return;
            case 25:
                PacketHandler.handleCommand25(packet);
                return;
            case 26:
                PacketHandler.handleInventoryUpdate2(packet);
                return;
            case 27:
                PacketHandler.handleCommand27(packet);
                return;
            case 28:
                PacketHandler.onHit(packet);
                return;
            case 29:
                PacketHandler.readShopUpdate(packet);
                return;
            // Kind 30 calls its handler without the packet.
            case 30:
                PacketHandler.handleCommand30();
                return;
            case 31:
                PacketHandler.handleItemState2(packet);
                return;
            case 32:
                PacketHandler.loadLoginData(packet);
                return;
            case 33:
                PacketHandler.onChatMessage(packet);
                return;
            case 35:
                GameScreen.protocol.handleCommand35(packet);
                return;
            case 36:
                PacketHandler.handleCommand36(packet);
                return;
            case 37:
                PacketHandler.handleCommand37(packet);
                return;
            case 38:
                PacketHandler.handleDialogOpenWithItem(packet);
                return;
            case 39:
                PacketHandler.handleItemCount(packet);
                return;
            case 40:
                PacketHandler.readBuffUpdate(packet);
                return;
            case 41:
                PacketHandler.handleAttackResult(packet);
                return;
            case 42:
                PacketHandler.handleJourneyMap(packet);
                return;
            case 44:
                GameScreen.protocol.handleCommand44(packet);
                return;
            case 45:
                GameScreen.protocol.handleDropNotice(packet);
                return;
            case 47:
                PacketHandler.handleStorageOpen(packet);
                return;
            case 48:
                PacketHandler.handleCommand48(packet);
                return;
            case 49:
                PacketHandler.handleCommand49(packet);
                return;
            // Kind 50 calls its handler without the packet.
            case 50:
                PacketHandler.handleCommand50();
                return;
            case 51:
                PacketHandler.handleAuxData(packet);
                return;
            case 52:
                PacketHandler.applyPlayerStatus(packet);
                return;
            case 53:
                PacketHandler.handleCommand53(packet);
                return;
            case 54:
                PacketHandler.handleCommand54(packet);
                return;
            case 55:
                GameScreen.protocol.handleCommand55(packet);
                return;
            case 57:
                PacketHandler.handleCommand57(packet);
                return;
            case 58:
                PacketHandler.handleCommand58(packet);
                return;
            case 59:
                PacketHandler.handleCommand59(packet);
                return;
            case 60:
                PacketHandler.handleCommand60(packet);
                return;
            // Kind 61 calls its handler without the packet.
            case 61:
                PacketHandler.handleCommand61();
                return;
            case 62:
                PacketHandler.handleCommand62(packet);
                return;
            case 63:
                PacketHandler.handleItemState(packet);
                return;
            case 64:
                PacketHandler.handleCommand64(packet);
                return;
            case 65:
                PacketHandler.handleCommand65(packet);
                return;
            case 66:
                GameScreen.protocol.handleCommand66(packet);
                return;
            case 67:
                PacketHandler.handlePlayerInfo(packet);
                return;
            case 69:
                PacketHandler.handleCommand69(packet);
                return;
            case 70:
                PacketHandler.showServerMessage(packet);
                return;
            case 71:
                PacketHandler.handleCommand71(packet);
                return;
            case 72:
                PacketHandler.handleCommand72(packet);
                return;
            case 73:
                PacketHandler.handleCommand73(packet);
                return;
            // 74 and 76 share handleCommand74 while 75, listed between them, has its own handler.
            case 74:
            case 76:
                PacketHandler.handleCommand74(packet);
                return;
            case 75:
                PacketHandler.handleCommand75(packet);
                return;
            case 77:
                PacketHandler.handleCommand77(packet);
                return;
            case 79:
                PacketHandler.handleCommand79(packet);
                return;
            case 80:
                GameScreen.protocol.handleCommand80(packet);
                return;
            case 81:
                GameScreen.protocol.handleCommand81(packet);
                return;
            case 82:
                PacketHandler.handleCommand82(packet);
                return;
            // Kinds 83 to 98 have no cases, so this block jumps straight from 82 to 99.
            case 99:
                PacketHandler.handleCommand99(packet);
                return;
            case 100:
                PacketHandler.handleCommand100(packet);
                return;
            case 101:
                GameScreen.protocol.handleEventReply(packet);
                return;
            // Reached for any kind without a case: -107, -106, -102, -99, -98, -87, -76, -68, -65,
            // -46, -43, -38, -36, -27, -22, -21, -18, -17, -16, -14, -9, -8, -3, -1, 8, 34, 43,
            // 46, 56, 68, 78, 83 to 98, and anything below -108 or above 101. The packet is
            // neither read nor passed on.
            default:
                // unknown command: the message is built but never shown
                (new StringBuffer(">>>>>>>>client k co cmd=")).append(packet.kind).toString();
                return;
        }
    }

    static {
        // Registers this class with Static under 123; cinitclone has no body here.
        Static.regClass(123);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Dropping the instance makes the next getInstance call build a new dispatcher.
     */
    public static void clears() {
        instance = null;
    }
}
