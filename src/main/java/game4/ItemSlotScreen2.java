/*
 * A popup that draws a figure built from layered icon sprites, each entry showing a frame picked
 * by server data. It also has buttons that send commands 0 and 1 and a close button. layout must
 * run before paint or setEntryData, because it creates entryTable and entryFrames and clears the
 * item list. setEntryData stores frame indices and decides whether the final animated entry
 * appears, and paint reads both.
 */
package game4;

public final class ItemSlotScreen2 extends PopupDialog
{
	private int[][] entryTable;
	private int[] entryFrames;
	private Widget prevButton;
	private Widget nextButton;
	private boolean hasEntryData = false;

	public ItemSlotScreen2()
	{
	}// ItemSlotScreen2()

	public void layout()
	{
		panelWidth = 160;
		panelHeight = 150;
		panelX = Screen.halfWidth - panelWidth / 2;
		panelY = Screen.halfHeight - panelHeight / 2 - Widget.defaultHeight / 2;
		// Each row's offsets are relative to the anchor point set in paint. The first entry's
		// frame stays 0, because frame data starts at the second entry.
		entryTable = (new int[][] {new int[] {
			//imageId, frameCount, xOffset, yOffset, anchor; the last column is not used here
			50, 1, 0, -8, 33, -1
		}, new int[] {
			51, 2, 0, -103, 3, 0
		}, new int[] {
			52, 2, -12, -74, 3, 0
		}, new int[] {
			53, 2, 4, -58, 3, 0
		}, new int[] {
			54, 2, -30, -28, 3, 0
		}, new int[] {
			55, 2, 30, -28, 3, 0
		}, new int[] {
			56, 2, 10, -83, 3, 1
		}, new int[] {
			57, 2, 22, -53, 3, 1
		}, new int[] {
			58, 2, -19, -47, 3, 1
		}, new int[] {
			59, 2, 0, -25, 3, 1
		}, new int[] {
			60, 2, -18, -8, 3, 2
		}, new int[] {
			61, 2, 21, -12, 3, 2
		}, new int[] {
			62, 2, 0, -120, 3, 3
		}, new int[] {
			63, 3, 0, -8, 33, -1
		}
		});
		items.clear();
		entryFrames = new int[entryTable.length];
		prevButton = new Widget(Strings.prevLabel, 0, this);
		nextButton = new Widget(Strings.nextLabel, 1, this);
		closeButton = new Widget(Strings.closeLabel, -1, this);
		// In touch mode the buttons sit below the panel, with next left of centre and prev right
		// of it, and get focus links. Otherwise they are assigned to the soft-key slots.
		if(canvas.touchMode)
		{
			closeButton.setLayout(panelX + panelWidth - 13, panelY + 13, Labels.sheetA, "");
			items.add(closeButton);
			if(nextButton != null)
			{
				nextButton.setLayout((panelX + panelWidth / 2) - Widget.defaultWidth / 2 - 2, (panelY + panelHeight) + Widget.defaultHeight, null, nextButton.label);
				items.add(nextButton);
			}
			if(prevButton != null)
			{
				prevButton.setLayout(panelX + panelWidth / 2 + Widget.defaultWidth / 2 + 2, (panelY + panelHeight) + Widget.defaultHeight, null, prevButton.label);
				items.add(prevButton);
			}
			closeFocus = closeButton;
			rightFocus = nextButton;
			leftFocus = prevButton;
			return;
		} else
		{
			leftButton = prevButton;
			rightButton = nextButton;
			closeSlot = closeButton;
			return;
		}
	}// layout()

	public void handleAction(int action, int extra)
	{
		// Action -1 closes every screen, and actions 0 and 1 send the matching command.
		switch(action)
		{
		default:
			return;

		case -1:
			canvas.clearScreens();
			break;

		case 0:
			ActionSender.getInstance().sendCommand((byte)0);
			break;

		case 1:
			ActionSender.getInstance().sendCommand((byte)1);
			break;
		}
	}// handleAction(int, int)

	public void paint(ScreenGraphics g)
	{
		canvas.clipScreen(g);
		// Entries are placed relative to the panel's horizontal centre, 140 pixels below its top.
		int i = panelY + 140;
		int j = panelX + panelWidth / 2;
		drawPanelFrame(g, panelX - 5, panelY, maxWidth + 10, panelHeight, maxWidth + 10);
		for(int k = 0; k < entryTable.length; k++)
		{
			ScrollMetrics sprite;
			if((sprite = ImageLoader.load((short)entryTable[k][0], ImageLoader.iconBank, (short)9000)) == null)
				continue;
			int rowHeight;
			if(k == entryTable.length - 1)
			{
				// the last entry is animated and only shown once every entry has data
				if(sprite.source != null && hasEntryData)
				{
					// The last entry animates by frame slot modulo its frame count, so slot 7 with
					// 3 frames shows frame 1.
					rowHeight = sprite.totalCount / entryTable[k][1];
					g.drawImageRegion(sprite.source, 0, (canvas.frameSlot % entryTable[k][1]) * rowHeight, sprite.visibleCount, rowHeight, 0, j + entryTable[k][2], i + entryTable[k][3], entryTable[k][4]);
				}
				continue;
			}
			if(sprite.source == null)
				continue;
			// Frame height is the sprite's total height divided by the frame count. With height 40
			// and 2 frames, frame 1 is read from y 20 with height 20.
			rowHeight = sprite.totalCount / entryTable[k][1];
			g.drawImageRegion(sprite.source, 0, entryFrames[k] * rowHeight, sprite.visibleCount, rowHeight, 0, j + entryTable[k][2], i + entryTable[k][3], entryTable[k][4]);
		}

		canvas.clipScreen(g);
		if(items != null)
		{
			for(int idx = 0; idx < items.size(); idx++)
			{
				Widget widget;
				(widget = (Widget)items.get(idx)).draw(g, widget.posX, widget.posY);
			}
		}
		super.paintOverlay(g);
	}// paint(ScreenGraphics)

	public void update()
	{
		super.update();
	}// update()

	public void setEntryData(byte[] data)
	{
		boolean flag = true;
		// Null or empty data leaves the previous frames and visibility unchanged.
		if(data == null || data.length == 0)
		{
			return;
		}
		// frames are filled from the second entry on; any zero byte hides the last entry
		for(int i = 0; i < data.length; i++)
		{
			// Bytes beyond the last entry are not stored as frames but still count in the zero
			// check.
			if(i + 1 < entryFrames.length)
			{
				byte value = data[i];
				entryFrames[i + 1] = value;
			}
			if(data[i] == 0)
				flag = false;
		}

		hasEntryData = flag;
		return;
	}// setEntryData(byte[])
}// ItemSlotScreen2
