/*
 * Routes each incoming packet to its handler by the packet's signed command code, and shows or
 * hides a disconnect dialog through show() and hide(). One lazily created instance is shared
 * through getInstance; clearStatics drops it so the next call builds a new one. handle() splits
 * the work between the instance held in Game.gameHandler and static methods of MessageHandler, and
 * a few codes share one handler. The switch keeps no state between packets, so each packet is
 * routed on its command alone.
 */
package game2;

public final class PacketDispatcher extends Dispatcher implements Callback {
	private PacketHandler handler = new PacketHandler();
	private static PacketDispatcher instance;

	/**
	 * Builds the instance on first use and returns the same one until clearStatics resets it.
	 */
	public static PacketDispatcher getInstance() {
		if (instance == null) {
			instance = new PacketDispatcher();
		}
		return instance;
	}

	/**
	 * Does nothing while the login screen is current. Otherwise it shows a modal dialog with one
	 * OK button attached to the main view.
	 */
	public final void show() {
		if (Game.currentScreen != Game.loginScreen) {
			String message = Strings.disconnectMessage;
			// A stored error replaces the stock disconnect text only if it is longer than 10
			// characters. It is then emptied so the same error is not shown twice.
			if ((Game.lastError != null) && (Game.lastError.length() > 10)) {
				message = Game.lastError;
				Game.lastError = "";
			}
			GameScreen.dialogButton = new Button(Strings.okLabel, 46, Game.mainView);
			Game.showDialog(message, GameScreen.dialogButton, true);
		}
	}

	/**
	 * Closes whatever dialog Game is showing, not only the one opened by show().
	 */
	public final void hide() {
		Game.closeDialog();
	}

	/**
	 * Only the command code picks the target; the payload is read by the handler, never here.
	 * Game.gameHandler is read on each call, so whichever handler instance is current at that
	 * moment gets the packet.
	 */
	public final void handle(Packet packet) {
		switch (packet.command) {
			case -108:
				Game.gameHandler.onCommandMinus108(packet);
				break;
			case -105:
				MessageHandler.onCommandMinus105(packet);
				break;
			case -104:
				MessageHandler.onCommandMinus104(packet);
				break;
			case -103:
				MessageHandler.onCommandMinus103(packet);
				break;
			// Codes -51 and -101 both go to the same handler, which must tell them apart from the
			// packet if they differ.
			case -51:
			case -101:
				Game.gameHandler.onCommandMinus101(packet);
				break;
			case -100:
				MessageHandler.onCommandMinus100(packet);
				break;
			case -97:
				MessageHandler.onCommandMinus97(packet);
				break;
			case -96:
				MessageHandler.onCommandMinus96(packet);
				break;
			case -95:
				MessageHandler.onCommandMinus95(packet);
				break;
			case -94:
				Game.gameHandler.onCommandMinus94(packet);
				break;
			// Codes -92 and -93 share one handler.
			case -92:
			case -93:
				Game.gameHandler.onCommandMinus93(packet);
				break;
			case -91:
				MessageHandler.onCommandMinus91(packet);
				break;
			case -90:
				MessageHandler.onCommandMinus90(packet);
				break;
			case -89:
				Game.gameHandler.onCommandMinus89(packet);
				break;
			// This handler takes no packet, so any payload sent with -88 is ignored at this point.
			case -88:
				MessageHandler.onCommandMinus88();
				break;
			case -86:
				MessageHandler.onCommandMinus86(packet);
				break;
			case -85:
				MessageHandler.onCommandMinus85(packet);
				break;
			case -84:
				MessageHandler.onCommandMinus84(packet);
				break;
			case -83:
				Game.gameHandler.onCommandMinus83(packet);
				break;
			case -82:
				MessageHandler.onCommandMinus82(packet);
				break;
			case -81:
				MessageHandler.onCommandMinus81(packet);
				break;
			case -80:
				MessageHandler.onCommandMinus80(packet);
				break;
			case -79:
				MessageHandler.onCommandMinus79(packet);
				break;
			case -78:
				MessageHandler.onCommandMinus78(packet);
				break;
			case -77:
				Game.gameHandler.onCommandMinus77(packet);
				break;
			case -75:
				MessageHandler.onCommandMinus75(packet);
				break;
			case -74:
				MessageHandler.onCommandMinus74(packet);
				break;
			case -73:
				MessageHandler.onCommandMinus73(packet);
				break;
			case -72:
				MessageHandler.onCommandMinus72(packet);
				break;
			case -71:
				MessageHandler.onCommandMinus71(packet);
				break;
			case -70:
				MessageHandler.onCommandMinus70(packet);
				break;
			case -69:
				MessageHandler.onCommandMinus69(packet);
				break;
			case -67:
				MessageHandler.onCommandMinus67(packet);
				break;
			case -66:
				MessageHandler.onCommandMinus66(packet);
				break;
			case -64:
				MessageHandler.onCommandMinus64(packet);
				break;
			case -63:
				MessageHandler.onCommandMinus63(packet);
				break;
			case -62:
				MessageHandler.onCommandMinus62(packet);
				break;
			case -61:
				MessageHandler.onCommandMinus61(packet);
				break;
			case -60:
				MessageHandler.onCommandMinus60(packet);
				break;
			case -59:
				MessageHandler.onCommandMinus59(packet);
				break;
			case -58:
				MessageHandler.onCommandMinus58(packet);
				break;
			case -57:
				MessageHandler.onCommandMinus57(packet);
				break;
			case -56:
				MessageHandler.onCommandMinus56(packet);
				break;
			case -55:
				MessageHandler.onCommandMinus55(packet);
				break;
			case -54:
				Game.gameHandler.onCommandMinus54(packet);
				break;
			case -53:
				MessageHandler.onCommandMinus53(packet);
				break;
			case -52:
				Game.gameHandler.onCommandMinus52(packet);
				break;
			case -50:
				Game.gameHandler.onCommandMinus50(packet);
				break;
			case -49:
				Game.gameHandler.onCommandMinus49(packet);
				break;
			case -48:
				Game.gameHandler.onCommandMinus48(packet);
				break;
			case -47:
				MessageHandler.onCommandMinus47(packet);
				break;
			case -45:
				MessageHandler.onCommandMinus45(packet);
				break;
			case -44:
				MessageHandler.onCommandMinus44(packet);
				break;
			case -42:
				Game.gameHandler.onCommandMinus42(packet);
				break;
			case -41:
				MessageHandler.onCommandMinus41(packet);
				break;
			// Like -88, code -40 is handled without its packet.
			case -40:
				MessageHandler.onCommandMinus40();
				break;
			case -39:
				MessageHandler.onCommandMinus39(packet);
				break;
			case -37:
				MessageHandler.onCommandMinus37(packet);
				break;
			case -35:
				MessageHandler.onCommandMinus35(packet);
				break;
			case -34:
				MessageHandler.onCommandMinus34(packet);
				break;
			case -33:
				MessageHandler.onCommandMinus33(packet);
				break;
			case -32:
				Game.gameHandler.onCommandMinus32(packet);
				break;
			case -31:
				MessageHandler.onCommandMinus31(packet);
				break;
			case -30:
				Game.gameHandler.onCommandMinus30(packet);
				break;
			case -29:
				Game.gameHandler.onCommandMinus29(packet);
				break;
			case -28:
				Game.gameHandler.onCommandMinus28(packet);
				break;
			case -26:
				MessageHandler.onCommandMinus26(packet);
				break;
			case -25:
				MessageHandler.onCommandMinus25(packet);
				break;
			case -24:
				MessageHandler.onCommandMinus24(packet);
				break;
			case -23:
				Game.gameHandler.onCommandMinus23(packet);
				break;
			case -20:
				Game.gameHandler.onCommandMinus20(packet);
				break;
			case -19:
				Game.gameHandler.onCommandMinus19(packet);
				break;
			case -15:
				Game.gameHandler.onCommandMinus15(packet);
				break;
			case -13:
				MessageHandler.onCommandMinus13(packet);
				break;
			case -12:
				Game.gameHandler.onCommandMinus12(packet);
				break;
			case -11:
				Game.gameHandler.onCommandMinus11(packet);
				break;
			case -10:
				Game.gameHandler.onCommandMinus10(packet);
				break;
			case -7:
				Game.gameHandler.onCommandMinus7(packet);
				break;
			case -6:
				MessageHandler.onCommandMinus6(packet);
				break;
			case -5:
				Game.gameHandler.onCommandMinus5(packet);
				break;
			case -4:
				MessageHandler.onCommandMinus4(packet);
				break;
			// Code -2 is handled without its packet.
			case -2:
				MessageHandler.onCommandMinus2();
				break;
			// Code 0 belongs to the game handler instance; there is no case for -1, so it falls to
			// the default branch.
			case 0:
				Game.gameHandler.onCommand0(packet);
				break;
			case 1:
				MessageHandler.onCommand1(packet);
				break;
			case 2:
				MessageHandler.onCommand2(packet);
				break;
			case 3:
				MessageHandler.onCommand3(packet);
				break;
			case 4:
				MessageHandler.onCommand4(packet);
				break;
			case 5:
				MessageHandler.onCommand5(packet);
				break;
			case 6:
				MessageHandler.onCommand6(packet);
				break;
			case 7:
				MessageHandler.onCommand7(packet);
				break;
			// There is no case for 8; it falls to the default branch along with other gaps in the
			// numbering.
			case 9:
				MessageHandler.onCommand9(packet);
				break;
			case 10:
				MessageHandler.onCommand10(packet);
				break;
			case 11:
				MessageHandler.onCommand11(packet);
				break;
			case 12:
				MessageHandler.onCommand12(packet);
				break;
			case 13:
				MessageHandler.onCommand13(packet);
				break;
			case 14:
				MessageHandler.onCommand14(packet);
				break;
			case 15:
				MessageHandler.onCommand15(packet);
				break;
			case 16:
				MessageHandler.onCommand16(packet);
				break;
			case 17:
				MessageHandler.onCommand17(packet);
				break;
			case 18:
				MessageHandler.onCommand18(packet);
				break;
			case 19:
				Game.gameHandler.onCommand19(packet);
				break;
			case 20:
				MessageHandler.onCommand20(packet);
				break;
			case 21:
				MessageHandler.onCommand21(packet);
				break;
			case 22:
				MessageHandler.onCommand22(packet);
				break;
			case 23:
				MessageHandler.onCommand23(packet);
				break;
			case 24:
				MessageHandler.onCommand24(packet);
				break;
			case 25:
				MessageHandler.onCommand25(packet);
				break;
			case 26:
				MessageHandler.onCommand26(packet);
				break;
			case 27:
				MessageHandler.onCommand27(packet);
				break;
			case 28:
				MessageHandler.onCommand28(packet);
				break;
			case 29:
				MessageHandler.onCommand29(packet);
				break;
			// Codes 30, 50 and 61 are also handled without their packets.
			case 30:
				MessageHandler.onCommand30();
				break;
			case 31:
				MessageHandler.onCommand31(packet);
				break;
			case 32:
				MessageHandler.onCommand32(packet);
				break;
			case 33:
				MessageHandler.onCommand33(packet);
				break;
			// There is no case for 34, so that code reaches no handler.
			case 35:
				Game.gameHandler.onCommand35(packet);
				break;
			case 36:
				MessageHandler.onCommand36(packet);
				break;
			case 37:
				MessageHandler.onCommand37(packet);
				break;
			case 38:
				MessageHandler.onCommand38(packet);
				break;
			case 39:
				MessageHandler.onCommand39(packet);
				break;
			case 40:
				MessageHandler.onCommand40(packet);
				break;
			case 41:
				MessageHandler.onCommand41(packet);
				break;
			case 42:
				MessageHandler.onCommand42(packet);
				break;
			// Codes 43 and 46 have no case and reach no handler.
			case 44:
				Game.gameHandler.onCommand44(packet);
				break;
			case 45:
				Game.gameHandler.onCommand45(packet);
				break;
			case 47:
				MessageHandler.onCommand47(packet);
				break;
			case 48:
				MessageHandler.onCommand48(packet);
				break;
			case 49:
				MessageHandler.onCommand49(packet);
				break;
			case 50:
				MessageHandler.onCommand50();
				break;
			case 51:
				MessageHandler.onCommand51(packet);
				break;
			case 52:
				MessageHandler.onCommand52(packet);
				break;
			case 53:
				MessageHandler.onCommand53(packet);
				break;
			case 54:
				MessageHandler.onCommand54(packet);
				break;
			case 55:
				Game.gameHandler.onCommand55(packet);
				break;
			case 57:
				MessageHandler.onCommand57(packet);
				break;
			case 58:
				MessageHandler.onCommand58(packet);
				break;
			case 59:
				MessageHandler.onCommand59(packet);
				break;
			case 60:
				MessageHandler.onCommand60(packet);
				break;
			case 61:
				MessageHandler.onCommand61();
				break;
			case 62:
				MessageHandler.onCommand62(packet);
				break;
			case 63:
				MessageHandler.onCommand63(packet);
				break;
			case 64:
				MessageHandler.onCommand64(packet);
				break;
			case 65:
				MessageHandler.onCommand65(packet);
				break;
			case 66:
				Game.gameHandler.onCommand66(packet);
				break;
			case 67:
				MessageHandler.onCommand67(packet);
				break;
			case 69:
				MessageHandler.onCommand69(packet);
				break;
			case 70:
				MessageHandler.onCommand70(packet);
				break;
			case 71:
				MessageHandler.onCommand71(packet);
				break;
			case 72:
				MessageHandler.onCommand72(packet);
				break;
			case 73:
				MessageHandler.onCommand73(packet);
				break;
			// Codes 76 and 74 share one handler.
			case 76:
			case 74:
				MessageHandler.onCommand74(packet);
				break;
			case 75:
				MessageHandler.onCommand75(packet);
				break;
			case 77:
				MessageHandler.onCommand77(packet);
				break;
			case 79:
				MessageHandler.onCommand79(packet);
				break;
			case 80:
				Game.gameHandler.onCommand80(packet);
				break;
			case 81:
				Game.gameHandler.onCommand81(packet);
				break;
			case 82:
				MessageHandler.onCommand82(packet);
				break;
			// Nothing between 83 and 98 has a case, so those codes reach no handler.
			case 99:
				MessageHandler.onCommand99(packet);
				break;
			case 100:
				MessageHandler.onCommand100(packet);
				break;
			case 101:
				Game.gameHandler.onCommand101(packet);
				break;
			// Any code without a case lands here and reaches no handler; the packet is dropped
			// without touching game state.
			default:
				new StringBuffer(">>>>>>>>client k co cmd=").append(packet.command).toString();
		}
	}

	/**
	 * Nothing to set up; the instance is built lazily by getInstance.
	 */
	public static void initStatics() {
	}

	/**
	 * Forgets the shared instance, so the next getInstance call creates a fresh dispatcher with a
	 * new PacketHandler.
	 */
	public static void clearStatics() {
		instance = null;
	}

	static {
		// Registers the class when it loads, then runs the empty start-up hook.
		Static.regClass(123);
		PacketDispatcher.initStatics();
	}
}
