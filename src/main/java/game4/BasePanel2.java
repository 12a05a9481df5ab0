/*
 * Base scene for full-screen panels: open and openFrom make this panel the current scene of Game
 * after clearing pressed keys and closing other screens, then reset button cooldowns and panel
 * state. openFrom also records the panel it came from. The static helpers set or query a status
 * byte on whichever of three known panels is the current scene.
 */
package game4;

public class BasePanel2 extends PacketHandler2 {

	public static SharedState sharedState;
	public BasePanel2 parentPanel;

	/**
	 * Unlike openFrom, this also hides the popup layer.
	 */
	public void open() {
		Game.clearPressedKeys();
		Game.popupLayer.visible = false;
		Game.closeAllScreens();
		Game.currentScene = this;
		resetSubPanels();
		resetState();
	}

	public void openFrom(BasePanel2 parent) {
		// A null parent keeps whatever parentPanel was already set.
		if (parent != null) {
			parentPanel = parent;
		}
		Game.clearPressedKeys();
		Game.currentScene = this;
		Game.closeAllScreens();
		resetSubPanels();
		resetState();
	}

	public void resetState() {
		Game.textOffsetX = 2;
	}

	/**
	 * Zeroes the cooldown of each of the three buttons that exists; null buttons are skipped.
	 */
	public final void resetSubPanels() {
		if (primaryButton != null) {
			primaryButton.cooldown = 0;
		}
		if (focusButton != null) {
			focusButton.cooldown = 0;
		}
		if (cancelButton != null) {
			cancelButton.cooldown = 0;
		}
	}

	public void draw(ScreenGraphics graphics) {
		super.draw(graphics);
	}

	public void tick() {
	}

	public void onSelect(int selection) {
	}

	/**
	 * Writes the status only when the current scene is one of the three panels; for any other
	 * scene nothing changes.
	 */
	public static void setStatus(byte status) {
		if (Game.currentScene == Game.mainPanel) {
			Game.mainPanel.status = status;
		}
		if (Game.currentScene == Game.chatPanel) {
			Game.chatPanel.status = status;
		}
		if (Game.currentScene == Game.friendPanel) {
			Game.friendPanel.status = status;
		}
	}

	public static boolean hasStatus(byte status) {
		if ((Game.currentScene == Game.mainPanel) && (Game.mainPanel.status == (byte) 1)) {
			return true;
		}
		if ((Game.currentScene == Game.chatPanel) && (Game.chatPanel.status == (byte) 1)) {
			return true;
		}
		if ((Game.currentScene == Game.friendPanel) && (Game.friendPanel.status == (byte) 1)) {
			return true;
		}
		return false;
	}

	static {
		Static.regClass(106);
		cinitclone();
	}
	public static void cinitclone(){
		
	}
	public static void clears(){
		sharedState=null;
	}
}
