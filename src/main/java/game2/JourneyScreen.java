/*
 * Draws a journey map: a 260 by 215 box with a title, twelve fixed points joined by red lines, a
 * marker at each point, and a label above or below it. states chooses the marker frame and, when
 * not -1, names an item looked up in ItemTable whose image is drawn on the point. labels and
 * states must hold at least twelve entries before draw runs. The only button is a close button
 * with id -1, which returns to the parent's parent or closes the menu.
 */
package game2;

public final class JourneyScreen extends NavScreen {

	public String journeyText = "";

	private int left, top, width, height;

	/**
	 * Offsets from the box's top-left corner, in pixels, in path order; shared by all instances.
	 */
	private static int[][] pathPoints;

	private SpriteSheet animSprite;
	private Widget closeButton;
	public String[] labels;
	public short[] states;
	private ObjectList buttons = new ObjectList();
	public static JourneyScreen instance;

	static {
		Static.regClass(11);
		cinitclone();
	}

	public static void cinitclone() {
		pathPoints = new int[][] { { 50, 55 }, { 60, 105 }, { 45, 155 },
				{ 90, 175 }, { 110, 125 }, { 100, 75 }, { 150, 45 },
				{ 210, 55 }, { 165, 95 }, { 210, 125 }, { 160, 155 },
				{ 210, 180 } };
	}

	public JourneyScreen() {

		this.width = 260;
		this.height = 215;

		this.left = Screen.centerX - this.width / 2;
		this.top = Screen.centerY - this.height / 2;

		closeButton = new Widget(Strings.defaultText, -1, this);

		buttons.add(closeButton);
		if (MainCanvas.pointerSupported) {
			closeButton.setTextAndBounds(this.left + this.width - 13,
					this.top + 13, ActionPanel.fontLarge, "");
		} else {
			softKeyLeft = closeButton;
		}
	}

	public final void draw(Painter g) {

		if (parentScreen != null) {
			parentScreen.draw(g);
		}

		MainCanvas.resetClip(g);
		Images.drawBox(g, left, top, width, height, 0);
		Images.drawTitle(g, journeyText, Screen.centerX, top - 20, 2, 6, 0x05);
        for (int i = 1; i < pathPoints.length; i++) {
            g.setColor(0xffff0000);
            g.drawLine(left + pathPoints[i][0],
            		top + pathPoints[i][1],
            		left + pathPoints[i - 1][0],
					top + pathPoints[i - 1][1]);
        }
		for (int i = 0; i < pathPoints.length; ++i) {
			// The sprite sheet is loaded during the first draw, so on that frame point 0 gets no
			// marker.
			if (animSprite == null) {
				animSprite = new SpriteSheet(
						SpriteImage.loadResource("/interface/kham_hanh_trinh.png"), 2);
			} else if (states[i] == -1) {
				animSprite.drawFrame(1, this.left + pathPoints[i][0],
						this.top + pathPoints[i][1], 0,
						3, g);
			} else {
				animSprite.drawFrame(0, this.left + pathPoints[i][0],
						this.top + pathPoints[i][1], 0,
						3, g);
			}
			ValueTracker ct;
			if(states[i] != -1 && (ct = ItemTable.findEntry(states[i],ItemTable.fallbackId,(short)2000)) != null && ct.source != null){
				g.drawImage(ct.source, left + pathPoints[i][0],
							top + pathPoints[i][1],
							3);
			}
			// Points at y 175 or lower on screen (y 175 and 180) have their label below; all
			// others have it above.
			if (pathPoints[i][1] >= 175) {
				Fonts.labelRenderer.drawText(g, labels[i],
						this.left + pathPoints[i][0], this.top
								+ pathPoints[i][1] + 13, 0x02);
			} else {
				Fonts.labelRenderer.drawText(g, labels[i],
						this.left + pathPoints[i][0], this.top
								+ pathPoints[i][1] - 23, 0x02);
			}
		}
		for (int i = 0; i < buttons.size(); ++i) {
			Widget tmp = (Widget) buttons.get(i);
			tmp.draw(g, tmp.posX,tmp.posY);
		}
	}

	public final void onButton(int buttonId, int param2) {
		switch (buttonId) {
		case -1:
			if (parentScreen != null) {
				parentScreen.openChild(parentScreen.parentScreen);

			} else {
				MainCanvas.player.closeMenu();
			}
			break;
		}
	}
	
	public final void handleClick() {
			if(buttons != null) {
				for (int i = 0; i < buttons.size(); i++) {
					Widget btn = (Widget)buttons.get(i);
					btn.updateHover();
				}
			}
		super.handleClick();
	}
	
	public static void clears(){
		instance = null;
		pathPoints = null;
	}
}
