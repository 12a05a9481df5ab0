/*
 * Routes every incoming packet to its handler: onResult switches on the packet's type and hands
 * the buffer either to a static PacketHandler method or to a method of the object currently in
 * GameMain.handler2. A single instance is created lazily through getInstance, and clears() drops
 * it so the next call builds a fresh one. As a list screen, onStart shows a loading scene with a
 * progress widget unless the home view is current, and onClose quits the game. A few types share
 * one handler, and a few handlers take no packet at all.
 */
package game6;

/**
 * 网络路由
 *
 */
public final class NetRouter extends ListScreenBase implements ActionListener {

	/**
	 * 实例对象
	 */
	private static NetRouter instance;
	/**
	 * 创建对象
	 * @return NetRouter
	 */
	public static NetRouter getInstance() {
		// Returns the same object on every call until clears() sets the field back to null.
		if (instance == null) {
			instance = new NetRouter();
		}

		return instance;
	}

	static {
		// Registers the class under id 123 when it first loads, then runs the empty cinitclone.
		Static.regClass(123);
		cinitclone();
	}
	public NetRouter() {

	}

	private Handler handler = new Handler();

	public final void onStart() {
		// Does nothing while the home view is current, so no loading scene covers it.
		if (GameMain.currentView != GameMain.homeView) {
			String _title = Texts.defaultTitle;
			// A pending title is used only if it is longer than 10 characters, and it is then
			// emptied so it is shown once; an 8-character title is ignored and left in place.
			if (GameMain.pendingTitle != null && GameMain.pendingTitle.length() > 10) {
				_title = GameMain.pendingTitle;
				GameMain.pendingTitle = "";
			}
			// The widget is stored in World.progressWidget before the scene is shown with it, so
			// that field holds the same widget the scene displays.
			World.progressWidget = new Widget2(Texts.loadingText, 46, GameMain.gameView);
			GameMain.showScene(_title, World.progressWidget, true);
		}
	}

	public final void onClose() {
		// Closing this screen ends the whole game through GameMain.quit.
		GameMain.quit();
	}
	/**
	 * 初始化
	 */
	public static void cinitclone() {
	}

	/**
	 * 清理静态引用
	 */
	public static void clears() {
		// Only drops the reference; any object still holding the old router keeps it.
		instance = null;
	}


	/**
	 * 网络返回
	 * 处理封包数据
	 * @param pk 封包
	 */
	public final void onResult(final ByteBuffer pk) {
		// Every case returns right after handing off the packet, so no packet reaches more than
		// one handler. handler2 is read from GameMain at each dispatch, so whatever object is
		// stored there at that moment receives the packet.
		switch (pk.type) {
			case -108:
				GameMain.handler2.onCommandNeg108(pk);
				return;
			case -105:
				PacketHandler.onCommandNeg105(pk);
				return;
			case -104:
				PacketHandler.onCommandNeg104(pk);
				return;
			case -103:
				PacketHandler.onCommandNeg103(pk);
				return;
			case -101:
			// Types -101 and -51 share one handler, which can still tell them apart by pk.type.
			case -51:
				GameMain.handler2.onCommandNeg101(pk);
				return;
			case -100:
				PacketHandler.onCommandNeg100(pk);
				return;
			case -97:
				PacketHandler.onCommandNeg97(pk);
				return;
			case -96:
				PacketHandler.onCommandNeg96(pk);
				return;
			case -95:
				PacketHandler.onCommandNeg95(pk);
				return;
			case -94:
				GameMain.handler2.onCommandNeg94(pk);
				return;
			case -93:
			// Types -93 and -92 share the -93 handler.
			case -92:
				GameMain.handler2.onCommandNeg93(pk);
				return;
			case -91:
				PacketHandler.onCommandNeg91(pk);
				return;
			case -90:
				PacketHandler.onCommandNeg90(pk);
				return;
			case -89:
				GameMain.handler2.onCommandNeg89(pk);
				return;
			case -88:
				// This handler takes no argument, so the packet's payload is not passed on.
				PacketHandler.onCommandNeg88();
				return;
			case -86:
				PacketHandler.onCommandNeg86(pk);
				return;
			case -85:
				PacketHandler.onCommandNeg85(pk);
				return;
			case -84:
				PacketHandler.onCommandNeg84(pk);
				return;
			case -83:
				GameMain.handler2.onCommandNeg83(pk);
				return;
			case -82:
				PacketHandler.onCommandNeg82(pk);
				return;
			case -81:
				PacketHandler.onCommandNeg81(pk);
				return;
			case -80:
				PacketHandler.onCommandNeg80(pk);
				return;
			case -79:
				PacketHandler.onCommandNeg79(pk);
				return;
			case -78:
				PacketHandler.onCommandNeg78(pk);
				return;
			case -77:
				GameMain.handler2.onCommandNeg77(pk);
				return;
			case -75:
				PacketHandler.onCommandNeg75(pk);
				return;
			case -74:
				PacketHandler.onCommandNeg74(pk);
				return;
			case -73:
				PacketHandler.onCommandNeg73(pk);
				return;
			case -72:
				PacketHandler.onCommandNeg72(pk);
				return;
			case -71:
				PacketHandler.onCommandNeg71(pk);
				return;
			case -70:
				PacketHandler.onCommandNeg70(pk);
				return;
			case -69:
				PacketHandler.onCommandNeg69(pk);
				return;
			case -67:
				PacketHandler.onCommandNeg67(pk);
				return;
			case -66:
				PacketHandler.onCommandNeg66(pk);
				return;
			case -64:
				PacketHandler.onCommandNeg64(pk);
				return;
			case -63:
				PacketHandler.onCommandNeg63(pk);
				return;
			case -62:
				PacketHandler.onCommandNeg62(pk);
				return;
			case -61:
				PacketHandler.onCommandNeg61(pk);
				return;
			case -60:
				PacketHandler.onCommandNeg60(pk);
				return;
			case -59:
				PacketHandler.onCommandNeg59(pk);
				return;
			case -58:
				PacketHandler.onCommandNeg58(pk);
				return;
			case -57:
				PacketHandler.onCommandNeg57(pk);
				return;
			case -56:
				PacketHandler.onCommandNeg56(pk);
				return;
			case -55:
				PacketHandler.onCommandNeg55(pk);
				return;
			case -54:
				GameMain.handler2.onCommandNeg54(pk);
				return;
			case -53:
				PacketHandler.onCommandNeg53(pk);
				return;
			case -52:
				GameMain.handler2.onCommandNeg52(pk);
				return;
			case -50:
				GameMain.handler2.onCommandNeg50(pk);
				return;
			case -49:
				GameMain.handler2.onCommandNeg49(pk);
				return;
			case -48:
				GameMain.handler2.onCommandNeg48(pk);
				return;
			case -47:
				PacketHandler.onCommandNeg47(pk);
				return;
			case -45:
				PacketHandler.onCommandNeg45(pk);
				return;
			case -44:
				PacketHandler.onCommandNeg44(pk);
				return;
			case -42:
				GameMain.handler2.onCommandNeg42(pk);
				return;
			case -41:
				PacketHandler.onCommandNeg41(pk);
				return;
			case -40:
				// Type -40 is handled without the packet.
				PacketHandler.onCommandNeg40();
				return;
			case -39:
				PacketHandler.onCommandNeg39(pk);
				return;
			case -37:
				PacketHandler.onCommandNeg37(pk);
				return;
			case -35:
				PacketHandler.onCommandNeg35(pk);
				return;
			case -34:
				PacketHandler.onCommandNeg34(pk);
				return;
			case -33:
				PacketHandler.onCommandNeg33(pk);
				return;
			case -32:
				GameMain.handler2.onCommandNeg32(pk);
				return;
			case -31:
				PacketHandler.onCommandNeg31(pk);
				return;
			case -30:
				GameMain.handler2.onCommandNeg30(pk);
				return;
			case -29:
				GameMain.handler2.onCommandNeg29(pk);
				return;
			case -28:
				GameMain.handler2.onCommandNeg28(pk);
				return;
			case -26:
				PacketHandler.onCommandNeg26(pk);
				return;
			case -25:
				PacketHandler.onCommandNeg25(pk);
				return;
			case -24:
				PacketHandler.onCommandNeg24(pk);
				return;
			case -23:
				GameMain.handler2.onCommandNeg23(pk);
				return;
			case -20:
				GameMain.handler2.onCommandNeg20(pk);
				return;
			case -19:
				GameMain.handler2.onCommandNeg19(pk);
				return;
			case -15:
				GameMain.handler2.onCommandNeg15(pk);
				return;
			case -13:
				PacketHandler.onCommandNeg13(pk);
				return;
			case -12:
				GameMain.handler2.onCommandNeg12(pk);
				return;
			case -11:
				GameMain.handler2.onCommandNeg11(pk);
				return;
			case -10:
				GameMain.handler2.onCommandNeg10(pk);
				return;
			case -7:
				GameMain.handler2.onCommandNeg7(pk);
				return;
			case -6:
				PacketHandler.onCommandNeg6(pk);
				return;
			case -5:
				GameMain.handler2.onCommandNeg5(pk);
				return;
			case -4:
				PacketHandler.onCommandNeg4(pk);
				return;
			case -2:
				// Type -2 is handled without the packet.
				PacketHandler.onCommandNeg2();
				return;
			case 0:
				// Type 0 goes to handler2, while types 1 to 7 go to PacketHandler.
				GameMain.handler2.onCommand0(pk);
				return;
			case 1:
				PacketHandler.onCommand1(pk);
				return;
			case 2:
				PacketHandler.onCommand2(pk);
				return;
			case 3:
				PacketHandler.onCommand3(pk);
				return;
			case 4:
				PacketHandler.onCommand4(pk);
				return;
			case 5:
				PacketHandler.onCommand5(pk);
				return;
			case 6:
				PacketHandler.onCommand6(pk);
				return;
			case 7:
				PacketHandler.onCommand7(pk);
				return;
			case 9:
				PacketHandler.onCommand9(pk);
				return;
			case 10:
				PacketHandler.onCommand10(pk);
				return;
			case 11:
				PacketHandler.onCommand11(pk);
				return;
			case 12:
				PacketHandler.onCommand12(pk);
				return;
			case 13:
				PacketHandler.onCommand13(pk);
				return;
			case 14:
				PacketHandler.onCommand14(pk);
				return;
			case 15:
				PacketHandler.onCommand15(pk);
				return;
			case 16:
				PacketHandler.onCommand16(pk);
				return;
			case 17:
				PacketHandler.onCommand17(pk);
				return;
			case 18:
				PacketHandler.onCommand18(pk);
				return;
			case 19:
				GameMain.handler2.onCommand19(pk);
				return;
			case 20:
				PacketHandler.onCommand20(pk);
				return;
			case 21:
				PacketHandler.onCommand21(pk);
				return;
			case 22:
				PacketHandler.onCommand22(pk);
				return;
			case 23:
				PacketHandler.onCommand23(pk);
				return;
			case 24:
				PacketHandler.onCommand24(pk);
				return;
			case 25:
				PacketHandler.onCommand25(pk);
				return;
			case 26:
				PacketHandler.onCommand26(pk);
				return;
			case 27:
				PacketHandler.onCommand27(pk);
				return;
			case 28:
				PacketHandler.onCommand28(pk);
				return;
			case 29:
				PacketHandler.onCommand29(pk);
				return;
			case 30:
				// Type 30 is handled without the packet.
				PacketHandler.onCommand30();
				return;
			case 31:
				PacketHandler.onCommand31(pk);
				return;
			case 32:
				PacketHandler.onCommand32(pk);
				return;
			case 33:
				PacketHandler.onCommand33(pk);
				return;
			case 35:
				GameMain.handler2.onCommand35(pk);
				return;
			case 36:
				PacketHandler.onCommand36(pk);
				return;
			case 37:
				PacketHandler.onCommand37(pk);
				return;
			case 38:
				PacketHandler.onCommand38(pk);
				return;
			case 39:
				PacketHandler.onCommand39(pk);
				return;
			case 40:
				PacketHandler.onCommand40(pk);
				return;
			case 41:
				PacketHandler.onCommand41(pk);
				return;
			case 42:
				PacketHandler.onCommand42(pk);
				return;
			case 44:
				GameMain.handler2.onCommand44(pk);
				return;
			case 45:
				GameMain.handler2.onCommand45(pk);
				return;
			case 47:
				PacketHandler.onCommand47(pk);
				return;
			case 48:
				PacketHandler.onCommand48(pk);
				return;
			case 49:
				PacketHandler.onCommand49(pk);
				return;
			case 50:
				// Type 50 is handled without the packet.
				PacketHandler.onCommand50();
				return;
			case 51:
				PacketHandler.onCommand51(pk);
				return;
			case 52:
				PacketHandler.onCommand52(pk);
				return;
			case 53:
				PacketHandler.onCommand53(pk);
				return;
			case 54:
				PacketHandler.onCommand54(pk);
				return;
			case 55:
				GameMain.handler2.onCommand55(pk);
				return;
			case 57:
				PacketHandler.onCommand57(pk);
				return;
			case 58:
				PacketHandler.onCommand58(pk);
				return;
			case 59:
				PacketHandler.onCommand59(pk);
				return;
			case 60:
				PacketHandler.onCommand60(pk);
				return;
			case 61:
				// Type 61 is handled without the packet.
				PacketHandler.onCommand61();
				return;
			case 62:
				PacketHandler.onCommand62(pk);
				return;
			case 63:
				PacketHandler.onCommand63(pk);
				return;
			case 64:
				PacketHandler.onCommand64(pk);
				return;
			case 65:
				PacketHandler.onCommand65(pk);
				return;
			case 66:
				GameMain.handler2.onCommand66(pk);
				return;
			case 67:
				PacketHandler.onCommand67(pk);
				return;
			case 69:
				PacketHandler.onCommand69(pk);
				return;
			case 70:
				PacketHandler.onCommand70(pk);
				return;
			case 71:
				PacketHandler.onCommand71(pk);
				return;
			case 72:
				PacketHandler.onCommand72(pk);
				return;
			case 73:
				PacketHandler.onCommand73(pk);
				return;
			case 74:
			// Types 74 and 76 share the 74 handler, while 75 between them has its own.
			case 76:
				PacketHandler.onCommand74(pk);
				return;
			case 75:
				PacketHandler.onCommand75(pk);
				return;
			case 77:
				PacketHandler.onCommand77(pk);
				return;
			case 79:
				PacketHandler.onCommand79(pk);
				return;
			case 80:
				GameMain.handler2.onCommand80(pk);
				return;
			case 81:
				GameMain.handler2.onCommand81(pk);
				return;
			case 82:
				PacketHandler.onCommand82(pk);
				return;
			case 99:
				PacketHandler.onCommand99(pk);
				return;
			case 100:
				PacketHandler.onCommand100(pk);
				return;
			case 101:
				GameMain.handler2.onCommand101(pk);
				return;
			default:
				// Reached by any type without a case, for example 8, 34, 43, -1 or -3, or anything
				// below -108 or above 101; no handler runs for these.
				new StringBuffer(">>>>>>>>client k co cmd=").append(pk.type).toString();
		}
	}

}
