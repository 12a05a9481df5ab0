/*
 * Routes each incoming packet by its type to one handler. Handlers are either static methods on
 * PacketHandler or instance methods on GameScreen.packetHandler. As a connection listener, it also
 * shows a popup when the link drops outside the login screen, and calls
 * GameScreen.showConnectionLost() when a connect attempt fails. A single instance is created on
 * first use, and clears() discards it.
 */
package game5;

/**
 * Lazily created singleton that sends each incoming packet type to PacketHandler or
 * GameScreen.packetHandler.
 */
public final class PacketDispatcher extends Dispatcher implements ConnectionListener {

	private Placeholder placeholder = new Placeholder();

	/**
	 * Null until the first getInstance() call; clears() nulls it again.
	 */
	private static PacketDispatcher instance;

	static {
		Static.regClass(123);
		cinitclone();
	}

	/**
	 * The first call builds the instance, and later calls return that same object until clears()
	 * runs.
	 */
	public static PacketDispatcher getInstance() {
		if(instance == null)
			instance = new PacketDispatcher();
		return instance;
	}

	public void onConnectionLost() {
		// No dialog is shown on the login screen; pendingText is used only when it is
		// longer than 10 characters, and it is consumed.
		if(GameScreen.currentScreen != GameScreen.loginScreen) {
			String text = Strings.defaultText;
			// For example, pendingText "Server down" (11 characters) is shown and then emptied,
			// while "timeout" (7 characters) is ignored and left as it is.
			if(GameScreen.pendingText != null && GameScreen.pendingText.length() > 10) {
				text = GameScreen.pendingText;
				GameScreen.pendingText = "";
			}
			// The OK button is stored in GameScreen2.mountButton before the popup opens, and it
			// carries action 46 for the game screen.
			GameScreen2.mountButton = new MenuItem(Strings.okLabel, 46, GameScreen.gameScreen);
			GameScreen.openPopup(text, GameScreen2.mountButton, true);
		}
	}

	/**
	 * Unlike a lost connection, a failed connect is reported even on the login screen.
	 */
	public void onConnectFailed() {
		GameScreen.showConnectionLost();
	}

	/**
	 * Each type reaches exactly one handler. Types routed through GameScreen.packetHandler depend
	 * on that instance being set, while static PacketHandler methods do not.
	 */
	public void onMessage(Packet data) {
		switch(data.type) {
			// Types -108, -107 and -106 are not all handled: -107 and -106 have no case and fall
			// to the default branch.
			case -108:
				GameScreen.packetHandler.onCmdMinus108(data);
				break;
			case -105:
				PacketHandler.onCmdMinus105(data);
				break;
			case -104:
				PacketHandler.onCmdMinus104(data);
				break;
			case -103:
				PacketHandler.onCmdMinus103(data);
				break;
			// Types -101 and -51 share one handler, which must tell them apart itself if they
			// differ.
			case -101:
			case -51:
				GameScreen.packetHandler.onCmdMinus101(data);
				break;
			case -100:
				PacketHandler.onCmdMinus100(data);
				break;
			case -97:
				PacketHandler.onCmdMinus97(data);
				break;
			case -96:
				PacketHandler.onCmdMinus96(data);
				break;
			case -95:
				PacketHandler.onCmdMinus95(data);
				break;
			case -94:
				GameScreen.packetHandler.onCmdMinus94(data);
				break;
			// Types -93 and -92 share onCmdMinus93 on the packetHandler instance.
			case -93:
			case -92:
				GameScreen.packetHandler.onCmdMinus93(data);
				break;
			case -91:
				PacketHandler.onCmdMinus91(data);
				break;
			case -90:
				PacketHandler.onCmdMinus90(data);
				break;
			case -89:
				GameScreen.packetHandler.onCmdMinus89(data);
				break;
			// This handler takes no packet, so any payload sent with type -88 is not read.
			case -88:
				PacketHandler.onCmdMinus88();
				break;
			case -86:
				PacketHandler.onCmdMinus86(data);
				break;
			case -85:
				PacketHandler.onCmdMinus85(data);
				break;
			case -84:
				PacketHandler.onCmdMinus84(data);
				break;
			case -83:
				GameScreen.packetHandler.onCmdMinus83(data);
				break;
			case -82:
				PacketHandler.onCmdMinus82(data);
				break;
			case -81:
				PacketHandler.onCmdMinus81(data);
				break;
			case -80:
				PacketHandler.onCmdMinus80(data);
				break;
			case -79:
				PacketHandler.onCmdMinus79(data);
				break;
			case -78:
				PacketHandler.onCmdMinus78(data);
				break;
			case -77:
				GameScreen.packetHandler.onCmdMinus77(data);
				break;
			case -75:
				PacketHandler.onCmdMinus75(data);
				break;
			case -74:
				PacketHandler.onCmdMinus74(data);
				break;
			case -73:
				PacketHandler.onCmdMinus73(data);
				break;
			case -72:
				PacketHandler.onCmdMinus72(data);
				break;
			case -71:
				PacketHandler.onCmdMinus71(data);
				break;
			case -70:
				PacketHandler.onCmdMinus70(data);
				break;
			case -69:
				PacketHandler.onCmdMinus69(data);
				break;
			case -67:
				PacketHandler.onCmdMinus67(data);
				break;
			case -66:
				PacketHandler.onCmdMinus66(data);
				break;
			case -64:
				PacketHandler.onCmdMinus64(data);
				break;
			case -63:
				PacketHandler.onCmdMinus63(data);
				break;
			case -62:
				PacketHandler.onCmdMinus62(data);
				break;
			case -61:
				PacketHandler.onCmdMinus61(data);
				break;
			case -60:
				PacketHandler.onCmdMinus60(data);
				break;
			case -59:
				PacketHandler.onCmdMinus59(data);
				break;
			case -58:
				PacketHandler.onCmdMinus58(data);
				break;
			case -57:
				PacketHandler.onCmdMinus57(data);
				break;
			case -56:
				PacketHandler.onCmdMinus56(data);
				break;
			case -55:
				PacketHandler.onCmdMinus55(data);
				break;
			case -54:
				GameScreen.packetHandler.onCmdMinus54(data);
				break;
			case -53:
				PacketHandler.onCmdMinus53(data);
				break;
			case -52:
				GameScreen.packetHandler.onCmdMinus52(data);
				break;
			case -50:
				GameScreen.packetHandler.onCmdMinus50(data);
				break;
			case -49:
				GameScreen.packetHandler.onCmdMinus49(data);
				break;
			case -48:
				GameScreen.packetHandler.onCmdMinus48(data);
				break;
			case -47:
				PacketHandler.onCmdMinus47(data);
				break;
			// Types -46 and -43 are absent, so they reach the default branch.
			case -45:
				PacketHandler.onCmdMinus45(data);
				break;
			case -44:
				PacketHandler.onCmdMinus44(data);
				break;
			case -42:
				GameScreen.packetHandler.onCmdMinus42(data);
				break;
			case -41:
				PacketHandler.onCmdMinus41(data);
				break;
			// Like -88 and -2, type -40 calls a handler with no packet argument.
			case -40:
				PacketHandler.onCmdMinus40();
				break;
			case -39:
				PacketHandler.onCmdMinus39(data);
				break;
			case -37:
				PacketHandler.onCmdMinus37(data);
				break;
			case -35:
				PacketHandler.onCmdMinus35(data);
				break;
			case -34:
				PacketHandler.onCmdMinus34(data);
				break;
			case -33:
				PacketHandler.onCmdMinus33(data);
				break;
			case -32:
				GameScreen.packetHandler.onCmdMinus32(data);
				break;
			case -31:
				PacketHandler.onCmdMinus31(data);
				break;
			case -30:
				GameScreen.packetHandler.onCmdMinus30(data);
				break;
			case -29:
				GameScreen.packetHandler.onCmdMinus29(data);
				break;
			case -28:
				GameScreen.packetHandler.onCmdMinus28(data);
				break;
			case -26:
				PacketHandler.onCmdMinus26(data);
				break;
			case -25:
				PacketHandler.onCmdMinus25(data);
				break;
			case -24:
				PacketHandler.onCmdMinus24(data);
				break;
			case -23:
				GameScreen.packetHandler.onCmdMinus23(data);
				break;
			case -20:
				GameScreen.packetHandler.onCmdMinus20(data);
				break;
			case -19:
				GameScreen.packetHandler.onCmdMinus19(data);
				break;
			case -15:
				GameScreen.packetHandler.onCmdMinus15(data);
				break;
			case -13:
				PacketHandler.onCmdMinus13(data);
				break;
			case -12:
				GameScreen.packetHandler.onCmdMinus12(data);
				break;
			case -11:
				GameScreen.packetHandler.onCmdMinus11(data);
				break;
			case -10:
				GameScreen.packetHandler.onCmdMinus10(data);
				break;
			case -7:
				GameScreen.packetHandler.onCmdMinus7(data);
				break;
			case -6:
				PacketHandler.onCmdMinus6(data);
				break;
			case -5:
				GameScreen.packetHandler.onCmdMinus5(data);
				break;
			case -4:
				PacketHandler.onCmdMinus4(data);
				break;
			// Type -1 has no case; type -2 triggers a handler that takes no data.
			case -2:
				PacketHandler.onCmdMinus2();
				break;
			// Type 0 goes to the instance handler, as do 19, 35, 44, 45, 55, 66, 80, 81 and 101
			// among the positive types.
			case 0:
				GameScreen.packetHandler.onCmd0(data);
				break;
			case 1:
				PacketHandler.onCmd1(data);
				break;
			case 2:
				PacketHandler.onCmd2(data);
				break;
			case 3:
				PacketHandler.onCmd3(data);
				break;
			case 4:
				PacketHandler.onCmd4(data);
				break;
			case 5:
				PacketHandler.onCmd5(data);
				break;
			case 6:
				PacketHandler.onCmd6(data);
				break;
			// Type 8 is skipped between 7 and 9 and reaches the default branch.
			case 7:
				PacketHandler.onCmd7(data);
				break;
			case 9:
				PacketHandler.onCmd9(data);
				break;
			case 10:
				PacketHandler.onCmd10(data);
				break;
			case 11:
				PacketHandler.onCmd11(data);
				break;
			case 12:
				PacketHandler.onCmd12(data);
				break;
			case 13:
				PacketHandler.onCmd13(data);
				break;
			case 14:
				PacketHandler.onCmd14(data);
				break;
			case 15:
				PacketHandler.onCmd15(data);
				break;
			case 16:
				PacketHandler.onCmd16(data);
				break;
			case 17:
				PacketHandler.onCmd17(data);
				break;
			case 18:
				PacketHandler.onCmd18(data);
				break;
			case 19:
				GameScreen.packetHandler.onCmd19(data);
				break;
			case 20:
				PacketHandler.onCmd20(data);
				break;
			case 21:
				PacketHandler.onCmd21(data);
				break;
			case 22:
				PacketHandler.onCmd22(data);
				break;
			case 23:
				PacketHandler.onCmd23(data);
				break;
			case 24:
				PacketHandler.onCmd24(data);
				break;
			case 25:
				PacketHandler.onCmd25(data);
				break;
			case 26:
				PacketHandler.onCmd26(data);
				break;
			case 27:
				PacketHandler.onCmd27(data);
				break;
			case 28:
				PacketHandler.onCmd28(data);
				break;
			case 29:
				PacketHandler.onCmd29(data);
				break;
			// Types 30, 50 and 61 call handlers that take no packet.
			case 30:
				PacketHandler.onCmd30();
				break;
			case 31:
				PacketHandler.onCmd31(data);
				break;
			case 32:
				PacketHandler.onCmd32(data);
				break;
			case 33:
				PacketHandler.onCmd33(data);
				break;
			case 35:
				GameScreen.packetHandler.onCmd35(data);
				break;
			case 36:
				PacketHandler.onCmd36(data);
				break;
			case 37:
				PacketHandler.onCmd37(data);
				break;
			case 38:
				PacketHandler.onCmd38(data);
				break;
			case 39:
				PacketHandler.onCmd39(data);
				break;
			case 40:
				PacketHandler.onCmd40(data);
				break;
			case 41:
				PacketHandler.onCmd41(data);
				break;
			case 42:
				PacketHandler.onCmd42(data);
				break;
			case 44:
				GameScreen.packetHandler.onCmd44(data);
				break;
			case 45:
				GameScreen.packetHandler.onCmd45(data);
				break;
			case 47:
				PacketHandler.onCmd47(data);
				break;
			case 48:
				PacketHandler.onCmd48(data);
				break;
			case 49:
				PacketHandler.onCmd49(data);
				break;
			case 50:
				PacketHandler.onCmd50();
				break;
			case 51:
				PacketHandler.onCmd51(data);
				break;
			case 52:
				PacketHandler.onCmd52(data);
				break;
			case 53:
				PacketHandler.onCmd53(data);
				break;
			case 54:
				PacketHandler.onCmd54(data);
				break;
			case 55:
				GameScreen.packetHandler.onCmd55(data);
				break;
			case 57:
				PacketHandler.onCmd57(data);
				break;
			case 58:
				PacketHandler.onCmd58(data);
				break;
			case 59:
				PacketHandler.onCmd59(data);
				break;
			case 60:
				PacketHandler.onCmd60(data);
				break;
			case 61:
				PacketHandler.onCmd61();
				break;
			case 62:
				PacketHandler.onCmd62(data);
				break;
			case 63:
				PacketHandler.onCmd63(data);
				break;
			case 64:
				PacketHandler.onCmd64(data);
				break;
			case 65:
				PacketHandler.onCmd65(data);
				break;
			case 66:
				GameScreen.packetHandler.onCmd66(data);
				break;
			case 67:
				PacketHandler.onCmd67(data);
				break;
			case 69:
				PacketHandler.onCmd69(data);
				break;
			case 70:
				PacketHandler.onCmd70(data);
				break;
			case 71:
				PacketHandler.onCmd71(data);
				break;
			case 72:
				PacketHandler.onCmd72(data);
				break;
			case 73:
				PacketHandler.onCmd73(data);
				break;
			// Types 74 and 76 share onCmd74, while 75 sits between them with its own handler.
			case 74:
			case 76:
				PacketHandler.onCmd74(data);
				break;
			case 75:
				PacketHandler.onCmd75(data);
				break;
			case 77:
				PacketHandler.onCmd77(data);
				break;
			case 79:
				PacketHandler.onCmd79(data);
				break;
			case 80:
				GameScreen.packetHandler.onCmd80(data);
				break;
			case 81:
				GameScreen.packetHandler.onCmd81(data);
				break;
			case 82:
				PacketHandler.onCmd82(data);
				break;
			// Types 83 through 98 have no cases and fall to the default branch.
			case 99:
				PacketHandler.onCmd99(data);
				break;
			case 100:
				PacketHandler.onCmd100(data);
				break;
			case 101:
				GameScreen.packetHandler.onCmd101(data);
				break;
			// Types with no case run no handler, and the packet is dropped without further effect.
			default:
				new StringBuffer(">>>>>>>>client k co cmd=").append(data.type).toString();
		}
	}

	/**
	 * Empty, so the static initializer's call resets nothing.
	 */
	public static void cinitclone() {
	}

	/**
	 * Drops the singleton, so the next getInstance() builds a fresh dispatcher.
	 */
	public static void clears() {
		instance = null;
	}

}
