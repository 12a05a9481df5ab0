/*
 * A clickable menu entry: it holds a label (or wrapped lines), an optional icon, sprite or frame
 * sheet, a placement anchor or hit rectangle, and a mode byte that picks both the text style and
 * how hits are tested. Each frame a screen calls one of the input methods (update,
 * updateWithOffset, checkHover or checkClick), which read pointer state from GameScreen, set state
 * and hovered, and on a release inside the hit area call activate. Then a render method counts
 * cooldown down and draws the frame or button background, then the text through drawText. The
 * shared sizes and mode codes are static and are set by cinitclone when the class initialises.
 */
package game3;

public final class MenuItem
{
	public String label;
	public String[] lines;
	public ActionTarget target;
	//处理菜单选项事件的对象
	public PacketHandlerBase parent;
	public int posX;
	/**
	 * posX and posY are not used for drawing; they are only passed to onMenuSelected or
	 * onMenuAction when the item is activated.
	 */
	public int posY = -1;
	public boolean hovered = false;
	public int shrink = 0;
	/**
	 * Used as a modulus when picking the icon frame, so it must be nonzero before the icon is
	 * drawn; setIcon and setIconFrames set it.
	 */
	private int frameCount;
	private int frameOffset;
	/**
	 * Set to 5 by activate and lowered by one on each render call, so the button keeps its
	 * flashing highlight for about five draws after a selection.
	 */
	public int cooldown;
	public TileSheet icon;
	private TileSheet frame;
	public int iconWidth;
	private int iconHeight;
	private int textWidth;
	public int width;
	private int height;
	/**
	 * -1 means unplaced; isPlaced needs both values to be non-negative, and placed items draw and
	 * hit-test at the anchor instead of caller coordinates.
	 */
	public int anchorX = -1;
	public int anchorY = -1;
	/**
	 * 1 while the pointer is pressed inside the hit area, else 0; render methods use it as the
	 * frame index of the frame sheet.
	 */
	public int state;
	public static int defaultWidth;
	public static int defaultHeight;
	public static int lineHeight;
	/**
	 * 0 is the plain single-line style; the other values are the static mode codes 1 to 4.
	 */
	private byte mode = 0;
	public static byte defaultMode;
	private static byte modeLines;
	private static byte modeRect;
	private static byte modeHeld;
	private static byte modeDim;
	private boolean blinking = false;
	public boolean showBadge = false;
	public boolean enabled = false;
	public boolean animated = false;
	private FontSet textRenderer;
	public Equipment sprite;
	private short iconId = -1;
	/**
	 * Characters queued by appendChar are shown instead of the label for a single draw, then
	 * cleared.
	 */
	private TextBuffer buffer = new TextBuffer();
	public boolean highlighted = false;
	/**
	 * Hit rectangle used instead of the anchor box when mode is modeRect.
	 */
	private int rectX;
	private int rectY;
	private int rectW;
	private int rectH;
	private int iconYOffset = 0;
	/**
	 * Zeroes every static, including the mode codes, so until cinitclone runs again every mode
	 * code equals the default mode 0.
	 */
	public static void clears()
	{
		defaultWidth = 0;
		defaultHeight = 0;
		lineHeight = 0;
		defaultMode = 0;
		modeLines = 0;
		modeRect = 0;
		modeHeld = 0;
		modeDim = 0;
	}

	public MenuItem(final String str, ActionTarget actionTarget)
	{
		this.label = str;
		target = actionTarget;
	}

	/**
	 * The byte cast wraps values outside -128..127, e.g. 200 becomes -56; the four-argument
	 * constructor keeps the full int.
	 */
	public MenuItem(final String str, int posX)
	{
		this.label = str;
		this.posX = (byte)posX;
	}

	public MenuItem(final String str, int posX, PacketHandlerBase handler)
	{
		this.label = str;
		this.posX = (byte)posX;
		this.parent = handler;
	}

	public MenuItem(final String str, int posX, int posY, PacketHandlerBase handler)
	{
		this.label = str;
		this.posX = posX;
		this.posY = posY;
		this.parent = handler;
	}

	/**
	 * Wraps to defaultWidth - 4 pixels (66 with the default 70). Call it before drawing, since the
	 * lines mode reads lines, and before setLabelAt, which only picks the taller lineHeight box
	 * when the mode is already modeLines.
	 */
	public final void wrapText()
	{
		this.lines = FontSet.menuFont.splitLines(this.label, MenuItem.defaultWidth - 4);
		this.mode = MenuItem.modeLines;
	}

	public final void setModeDim()
	{
		this.mode = MenuItem.modeDim;
	}

	public final void setModeHeld()
	{
		this.mode = MenuItem.modeHeld;
	}

	public final void setMode(final byte mode)
	{
		this.mode = mode;
	}

	public final void setBlinking(final boolean blinking)
	{
		this.blinking = blinking;
	}

	public final void setTextRenderer(final FontSet renderer)
	{
		this.textRenderer = renderer;
	}

	public final void appendChar(final int ch)
	{
		this.buffer.append(ch);
	}

	/**
	 * Uses a fixed 20x20 icon box raised by 4 pixels. textWidth is measured from the current label
	 * with the font chosen by largeFont, so a later label change leaves it stale.
	 */
	public final void setIconId(final short iconId)
	{
		this.iconId = iconId;
		this.iconWidth = 20;
		this.iconHeight = 20;
		this.iconYOffset = 4;
		if (GameScreen.largeFont)
		{
			this.textWidth = FontSet.largeMenuFont.stringWidth(this.label);
		}
		else
		{
			this.textWidth = FontSet.menuFont.stringWidth(this.label);
		}
	}

	public final void setSprite(final Equipment equipment)
	{
		this.sprite = equipment;
		this.iconWidth = 20;
		this.iconHeight = 20;
		this.iconYOffset = 4;
		if (GameScreen.largeFont)
		{
			this.textWidth = FontSet.largeMenuFont.stringWidth(this.label);
		}
		else
		{
			this.textWidth = FontSet.menuFont.stringWidth(this.label);
		}
	}

	/**
	 * Takes size and frame count from the sheet and starts at frame 0; the label must already be
	 * set because its width is measured here.
	 */
	public final void setIcon(final TileSheet icon)
	{
		this.icon = icon;
		this.iconWidth = this.icon.width;
		this.iconHeight = this.icon.height;
		this.frameCount = this.icon.frameCount;
		this.frameOffset = 0;
		if (GameScreen.largeFont)
		{
			this.textWidth = FontSet.largeMenuFont.stringWidth(this.label);
		}
		else
		{
			this.textWidth = FontSet.menuFont.stringWidth(this.label);
		}
	}

	public final void setIconFrames(final TileSheet icon, final int frameCount, final int frameOffset, final int iconYOffset)
	{
		this.icon = icon;
		this.iconWidth = this.icon.width;
		this.iconHeight = this.icon.height;
		this.iconYOffset = iconYOffset;
		this.frameCount = frameCount;
		this.frameOffset = frameOffset;
		if (GameScreen.largeFont)
		{
			this.textWidth = FontSet.largeMenuFont.stringWidth(this.label);
		}
		else
		{
			this.textWidth = FontSet.menuFont.stringWidth(this.label);
		}
	}

	/**
	 * The sheet is built with half of the image's tilesHigh value as its second argument.
	 */
	public final void setLabelFromSprite(final int x, final int y, final Sprite source, final String label, final int style)
	{
		this.setLabelAt(x, y, new TileSheet(source, Sprite.tilesWide(source.image), Sprite.tilesHigh(source.image) / 2), label);
	}

	/**
	 * With a frame the size is the frame size raised to at least 28 each way, e.g. a 20x40 frame
	 * gives 28x40. Without one it is defaultWidth by defaultHeight (70x30), or 70x46 in lines
	 * mode.
	 */
	public final void setLabelAt(final int anchorX, final int anchorY, final TileSheet frame, final String label)
	{
		this.label = label;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.frame = frame;
		if (this.frame != null)
		{
			this.width = this.frame.width;
			this.height = this.frame.height;
			if (this.width < 28)
			{
				this.width = 28;
			}
			if (this.height < 28)
			{
				this.height = 28;
			}
		}
		else
		{
			this.width = MenuItem.defaultWidth;
			this.height = MenuItem.defaultHeight;
			if(mode == modeLines)
			this.height = MenuItem.lineHeight;
		}
	}

	public final void setAnchor(final int anchorX, final int anchorY)
	{
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	/**
	 * Switches hit-testing in update and updateWithOffset to this fixed rectangle; drawBackground
	 * then draws no button.
	 */
	public final void setRectMode(final int rectX, final int rectY, final int rectW, final int rectH)
	{
		this.rectX = rectX;
		this.rectY = rectY;
		this.rectW = rectW;
		this.rectH = rectH;
		this.mode = MenuItem.modeRect;
	}

	/**
	 * With a target set, nothing is dispatched here and only input is reset. Otherwise parent
	 * wins, then dialogScreen, TextInputScreen, overlayScreen and currentScreen. Only the dialog
	 * path and the parent path reset input; the other three return first.
	 */
	public final void activate()
	{
		this.cooldown = 5;
		if (this.target == null)
		{
			if (this.parent == null)
			{
				if (GameScreen.dialogScreen != null)
				{
					//没有指定parent时，交给当前界面处理
					GameScreen.dialogScreen.onMenuSelected(posX, posY);
					GameScreen.inputActive = false;
					GameScreen.resetKeys();
					GameScreen.resetPointer();
					return;
				}
				if (TextInputScreen.active)
				{
					TextInputScreen.getInstance().onMenuSelected(posX, posY);
					return;
				}
				if (GameScreen.overlayScreen != null)
				{
					GameScreen.overlayScreen.onMenuSelected(posX, posY);
					return;
				}
				GameScreen.currentScreen.onMenuSelected(posX, posY);
				return;
			}
			else
			{
				//调用专门处理事件的class调用其中菜单选择事件的处理方法
				this.parent.onMenuAction(posX, posY);
			}
		}
		GameScreen.inputActive = false;
		GameScreen.resetKeys();
		GameScreen.resetPointer();
	}

	/**
	 * A frame sheet must be set, since frame 0 is drawn from it. Any other frame index draws a
	 * 52x20 button centred on the anchor instead.
	 */
	public final void renderBox(final Painter g)
	{
		if (this.cooldown > 0)
		{
			--this.cooldown;
		}
		int frameIndex = this.state;
		// When idle, an animated item swaps frames every 8 ticks: frameCounter 0-7 gives 0, 8-15
		// gives 1.
		if (this.animated && this.state == 0)
		{
			frameIndex = GameScreen.frameCounter / 8 % 2;
		}
		if (frameIndex == 0)
		{
			this.frame.drawFrame(frameIndex, this.anchorX, this.anchorY, 0, 3, g);
		}
		else
		{
			final int x = this.anchorX;
			final int y = this.anchorY;
			final int left = x;
			final Painter painter = g;
			final MenuItem menuItem = this;
			int highlight = 0;
			pickHighlight:
			{
				if (!menuItem.hovered)
				{
					if (menuItem.cooldown <= 0)
					{
						break pickHighlight;
					}
				}
				// Flash cycle over 20 ticks: level 0 for ticks 0-3, 1 for 4-7, 2 for 8-19. It runs
				// only while hovered or cooling down; otherwise the level stays 0.
				if (GameScreen.frameCounter % 20 < 4)
				{
					highlight = 0;
				}
				else if (GameScreen.frameCounter % 20 < 8)
				{
					highlight = 1;
				}
				else
				{
					highlight = 2;
				}
			}
			PacketHandlerBase.drawButton(painter, left - 26, y - 10, 52, 20, highlight);
		}
		this.drawText(g, this.anchorX, this.anchorY - 6, 2);
	}

	/**
	 * A placed item ignores x and y and draws at its anchor; the text sits 6 pixels above the
	 * centre.
	 */
	public final void render(final Painter g, final int x, final int y)
	{
		if (this.cooldown > 0)
		{
			--this.cooldown;
		}
		int frameIndex = this.state;
		if (this.animated && this.state == 0)
		{
			frameIndex = GameScreen.frameCounter / 8 % 2;
		}
		if (this.isPlaced())
		{
			if (this.frame != null)
			{
				this.frame.drawFrame(frameIndex, this.anchorX, this.anchorY, 0, 3, g);
			}
			else
			{
				this.drawBackground(g, this.anchorX, this.anchorY);
			}
			//渲染标签MenuItem.label
			this.drawText(g, this.anchorX, this.anchorY - 6, 2);
		}
		else
		{
			if (this.frame != null)
			{
				this.frame.drawFrame(frameIndex, x, y, 0, 3, g);
			}
			else
			{
				this.drawBackground(g, x, y);
			}
			this.drawText(g, x, y - 6, 2);
		}
	}

	public final void renderAt(final Painter g, final int x, final int y)
	{
		if (this.cooldown > 0)
		{
			--this.cooldown;
		}
		int frameIndex = this.state;
		if (this.animated && this.state == 0)
		{
			frameIndex = GameScreen.frameCounter / 8 % 2;
		}
		if (this.frame != null)
		{
			this.frame.drawFrame(frameIndex, x, y, 0, 3, g);
		}
		else
		{
			this.drawBackground(g, x, y);
		}
		this.drawText(g, x, y - 6, 2);
	}

	public final void renderText(final Painter g, final int x, final int y)
	{
		this.drawText(g, x, y, 2);
	}

	/**
	 * The frame index is frameOffset plus frame modulo frameCount, e.g. offset 4, count 3 and
	 * frame 5 give frame 6.
	 */
	public final void drawIcon(final Painter g, final int x, final int y, final byte frame)
	{
		this.icon.drawFrame(this.frameOffset + frame % this.frameCount, x, y, 0, 3, g);
	}
	//选择显示多行文本,文本框middle
	private void drawText(final Painter g, final int x, final int y, final int style)
	{
		// When blinking, the text is hidden for 4 of every 20 ticks (remainders 16-19).
		if (this.blinking && GameScreen.frameCounter % 20 > 15)
		{
			return;
		}
		//如果MenuItem.mode==modeLines,即文本换行显示,显示多行文本
		if (this.mode == MenuItem.modeLines)
		{
			int i = 0;
			final int length = this.lines.length;
			/*
			 * 以y为中心排列各行:length=3时行距为2*lineHeight/7,
			 * 其他情况行距为2*lineHeight/5
			 */
			while (i < length)
			{
				if (length == 3)
				{
					// With lineHeight 46 and three lines, 46/7 = 6 and 2*46/7 = 13, so lines land
					// at y-12, y+1 and y+14. With two lines, 46/5 = 9 and the step is 18, giving
					// y-9 and y+9.
					PacketHandlerBase.drawStyledText(g, this.lines[i], x, y - MenuItem.lineHeight / 7 * (length - 1) + i * (2 * MenuItem.lineHeight / 7), 2, (byte) 0);
				}
				else
				{
					PacketHandlerBase.drawStyledText(g, this.lines[i], x, y - MenuItem.lineHeight / 5 * (length - 1) + i * (2 * MenuItem.lineHeight / 5), 2, (byte) 0);
				}
				++i;
			}
			return;
		}
		int iconOffset = 0;
		if (this.icon != null)
		{
			// The icon sits left of the centred text at x - textWidth/2 - 1, and the text shifts
			// right by half the icon width plus 1, so icon and text together stay roughly centred.
			this.icon.drawFrame(this.frameOffset + GameScreen.animFrame % this.frameCount, x - this.textWidth / 2 - 1, y + this.iconHeight / 2 - 1 - this.iconYOffset, 0, 3, g);
			iconOffset = this.iconWidth / 2 + 1;
		}
		else if (this.sprite != null)
		{
			this.sprite.drawSimple(g, x - this.textWidth / 2 - 1, y + this.iconHeight / 2 - 1 - this.iconYOffset, 0, 0, (byte) 7);
			// The sprite width is refined on a later draw once its source image exists. 20 is the
			// value setSprite set, and a measured 20 becomes 21 so the check does not run again.
			if (this.iconWidth == 20 && this.sprite.findSprite() != null && this.sprite.findSprite().source != null)
			{
				this.iconWidth = Sprite.tilesWide(this.sprite.findSprite().source.image);
				if (this.iconWidth == 20)
				{
					this.iconWidth = 21;
				}
			}
			iconOffset = this.iconWidth / 2 + 1;
		}
		//菜单项上MenuItem.label字符串标签
		String text;
		//buffer中有字符时改为显示buffer的内容
		if (this.buffer.length > 0)
		{
			text = TextBuffer.textOf(this.buffer.length);
			this.buffer.clear();
		}
		else
		{
			text = this.label;
		}
		// Style priority: modeDim gives style 1, modeHeld 6, modeRect 5. Then the large font
		// overrides, then highlighted gives 5, else 0. Lines mode was handled above.
		if (this.mode == MenuItem.modeDim)
		{
			PacketHandlerBase.drawStyledText(g, text, x + iconOffset, y, 2, (byte) 1);
			return;
		}
		if (this.mode == MenuItem.modeHeld)
		{
			PacketHandlerBase.drawStyledText(g, text, x + iconOffset, y, 2, (byte) 6);
			return;
		}
		if (this.mode == MenuItem.modeRect)
		{
			PacketHandlerBase.drawStyledText(g, text, x + iconOffset, y, 2, (byte) 5);
			return;
		}
		//大字体模式
		if (GameScreen.largeFont)
		{
			FontSet.largeMenuFont.drawString(g, text, x + iconOffset, y, 2);
			return;
		}
		//菜单项的重点标签
		if (this.highlighted)
		{
			PacketHandlerBase.drawStyledText(g, text, x + iconOffset, y, 2, (byte) 5);
			return;
		}
		PacketHandlerBase.drawStyledText(g, text, x + iconOffset, y, 2, (byte) 0);
	}

	/**
	 * anchor 2 centres the icon and text and anchor 0 left-aligns them; other anchors draw no icon
	 * and shift nothing. The font order is large, then bold, then textRenderer, then labelFont.
	 */
	public final void drawLabel(final Painter g, final int x, final int y, final int anchor, final boolean bold)
	{
		if (this.label == null)
		{
			return;
		}
		int iconOffset = 0;
		if (this.icon != null)
		{
			if (anchor == 2)
			{
				this.icon.drawFrame(this.frameOffset + GameScreen.animFrame % this.frameCount, x - this.textWidth / 2 - 1, y + this.iconHeight / 2 - 1 - this.iconYOffset, 0, 3, g);
				iconOffset = this.iconWidth / 2 + 1;
			}
			else if (anchor == 0)
			{
				this.icon.drawFrame(this.frameOffset + GameScreen.animFrame % this.frameCount, x + this.iconWidth / 2, y + this.iconHeight / 2 - 1 - this.iconYOffset, 0, 3, g);
				iconOffset = this.iconWidth + 6;
			}
		}
		else if (this.sprite != null)
		{
			if (anchor == 2)
			{
				this.sprite.drawSimple(g, x - this.textWidth / 2 - 1, y + this.iconHeight / 2 - 1 - this.iconYOffset, 0, 0, (byte) 7);
				iconOffset = this.iconWidth / 2 + 1;
			}
			else if (anchor == 0)
			{
				this.sprite.drawSimple(g, x + this.iconWidth / 2, y + this.iconHeight / 2 - 1 - this.iconYOffset, 0, 0, (byte) 7);
				iconOffset = this.iconWidth + 6;
			}
		}
		else if (this.iconId > 0)
		{
			final ProgressTracker iconInfo;
			if ((iconInfo = BasicItem.findIcon(this.iconId)) != null && iconInfo.source != null)
			{
				if (anchor == 2)
				{
					g.drawImage(iconInfo.source, x - this.textWidth / 2 - 1, y + this.iconHeight / 2 - 1 - this.iconYOffset, 3);
					iconOffset = this.iconWidth / 2 + 1;
				}
				else if (anchor == 0)
				{
					g.drawImage(iconInfo.source, x + this.iconWidth / 2, y + this.iconHeight / 2 - 1 - this.iconYOffset, 3);
					iconOffset = this.iconWidth + 6;
				}
			}
		}
		if (GameScreen.largeFont)
		{
			FontSet.largeLabelFont.drawString(g, this.label, x + iconOffset, y - 1, anchor);
			return;
		}
		if (bold)
		{
			FontSet.boldFont.drawString(g, this.label, x + iconOffset, y - 1, anchor);
			return;
		}
		if (this.textRenderer != null)
		{
			this.textRenderer.drawString(g, this.label, x + iconOffset, y - 1, anchor);
		}
		else
		{
			FontSet.labelFont.drawString(g, this.label, x + iconOffset, y - 1, anchor);
		}
		// Reached only on the textRenderer or labelFont path. The badge shows for 8 of every 10
		// ticks while effectTicks is positive and is placed using the labelFont width even when
		// textRenderer drew the text.
		if (this.showBadge && GameScreen2.effectTicks > 0 && GameScreen.frameCounter % 10 < 8)
		{
			final int labelWidth = FontSet.labelFont.stringWidth(this.label);
			g.drawImage(Icons.badge, x + labelWidth / 2 + 4, y, 3);
		}
	}

	private void drawBackground(final Painter g, final int x, final int y)
	{
		//mode为modeRect时不绘制背景
		if (this.mode == MenuItem.modeRect)
		{
			return;
		}
		// Width is defaultWidth - 2 minus 6 per shrink step, e.g. 68 - 12 = 56 for shrink 2.
		// Height is 24 capped at defaultHeight, or lineHeight (46) in lines mode.
		int height = 24;
		int width = MenuItem.defaultWidth - 2;
		if (this.shrink > 0)
		{
			width -= 6 * this.shrink;
		}
		//多行文本模式下高度与drawText中一样,使用MenuItem.lineHeight
		if (this.mode == MenuItem.modeLines)
		{
			height = MenuItem.lineHeight;
		}
		else if (height > MenuItem.defaultHeight)
		{
			height = MenuItem.defaultHeight;
		}
		int highlight = 0;
		pickHighlight:
		{
			if (!this.hovered)
			{
				if (this.cooldown <= 0)
				{
					break pickHighlight;
				}
			}
			if (GameScreen.frameCounter % 20 < 4)
			{
				highlight = 0;
			}
			else if (GameScreen.frameCounter % 20 < 8)
			{
				highlight = 1;
			}
			else
			{
				highlight = 2;
			}
		}
		PacketHandlerBase.drawButton(g, x - width / 2, y - height / 2, width, height, highlight);
	}

	/**
	 * The hit box is the width plus 10 wide and a fixed 30 tall, starting 15 pixels above y; e.g.
	 * width 70 at (100, 50) covers x 60-140 and y 35-65. A release inside activates whatever the
	 * press branch decided.
	 */
	public final void checkHover(final int x, final int y)
	{
		int width = this.width;
		if (this.shrink > 0)
		{
			width -= this.shrink * 6;
		}
		if (GameScreen.pointerDown && !GameScreen.pointerMoved)
		{
			if (GameScreen.isPressedIn(x - width / 2 - 5, y - 10 - 5, width + 10, 30))
			{
				this.state = 1;
				this.hovered = true;
			}
			else
			{
				this.state = 0;
				this.hovered = false;
			}
		}
		else if (!GameScreen.hasPointerInput() || GameScreen.pointerMoved)
		{
			this.hovered = false;
			this.state = 0;
		}
		if (GameScreen.isReleasedIn(x - width / 2 - 5, y - 10 - 5, width + 10, 30))
		{
			this.activate();
			GameScreen.inputActive = false;
			this.state = 0;
		}
	}

	/**
	 * Only sets the pressed state and never activates. offsetX shifts the box left and the box is
	 * the item size plus 3 on each side.
	 */
	public final void checkClick(final int offsetX, final int offsetY)
	{
		if (!this.isPlaced())
		{
			return;
		}
		if (GameScreen.pointerDown || GameScreen.pointerMoved)
		{
			if (GameScreen.isPressedIn(this.anchorX - this.width / 2 - 3 - offsetX, this.anchorY - this.height / 2 - 3, this.width + 6, this.height + 6))
			{
				this.state = 1;
			}
			else
			{
				this.state = 0;
			}
		}
		else
		{
			this.state = 0;
		}
	}

	//处理指针输入:更新悬停状态,松开时触发菜单项
	public final void update()
	{
		if (GameScreen.touchEnabled)
		{
			//modeRect=2,按设定的矩形区域判断
			if (this.mode == MenuItem.modeRect)
			{
				if (GameScreen.isReleasedIn(this.rectX, this.rectY, this.rectW, this.rectH))
				{
					this.activate();
					GameScreen.inputActive = false;
					this.state = 0;
				}
			}
			else
			{
				int width = this.width;
				if (this.shrink > 0)
				{
					width -= this.shrink * 6;
				}
				if (GameScreen.pointerDown || GameScreen.pointerMoved)
				{
					if (GameScreen.isPressedIn(this.anchorX - width / 2 - 5, this.anchorY - this.height / 2 - 5, width + 10, this.height + 10))
					{
						this.state = 1;
						this.hovered = true;
					}
					else
					{
						this.state = 0;
						this.hovered = false;
					}
				}
				else
				{
					if (!GameScreen.hasPointerInput())
					{
						this.hovered = false;
						this.state = 0;
					}
				}
				if (GameScreen.isReleasedIn(this.anchorX - width / 2 - 5, this.anchorY - this.height / 2 - 5, width + 10, this.height + 10))
				{
					this.activate();
					GameScreen.inputActive = false;
					this.state = 0;
				}
			}
		}
	}

	/**
	 * Same as update, but the box moves up by offsetY, so an item in a scrolled list keeps its
	 * stored anchor.
	 */
	public final void updateWithOffset(final int offsetY)
	{
		if(GameScreen.touchEnabled)
		{
		if (this.mode == MenuItem.modeRect)
		{
			if (GameScreen.isReleasedIn(this.rectX, this.rectY, this.rectW, this.rectH))
			{
				this.activate();
				GameScreen.inputActive = false;
				this.state = 0;
			}
		}
		else
		{
			int width = this.width;
			if (this.shrink > 0)
			{
				width -= this.shrink * 6;
			}
			if (GameScreen.pointerDown || GameScreen.pointerMoved)
			{
				if (GameScreen.isPressedIn(this.anchorX - width / 2 - 5, this.anchorY - offsetY - this.height / 2 - 5, width + 10, this.height + 10))
				{
					this.state = 1;
					this.hovered = true;
				}
				else
				{
					this.state = 0;
					this.hovered = false;
				}
			}
			else if (!GameScreen.hasPointerInput())
			{
				this.hovered = false;
				this.state = 0;
			}
			if (GameScreen.isReleasedIn(this.anchorX - width / 2 - 5, this.anchorY - offsetY - this.height / 2 - 5, width + 10, this.height + 10))
			{
				this.activate();
				GameScreen.inputActive = false;
				this.state = 0;
			}
		}
		}
	}

	/**
	 * Both coordinates must be non-negative; -1 from the field defaults or a negative anchor means
	 * unplaced.
	 */
	public final boolean isPlaced()
	{
		return this.anchorX >= 0 && this.anchorY >= 0;
	}

	/**
	 * Class init registers id 109 and then sets the static defaults, so the mode codes are
	 * distinct before any item is drawn.
	 */
	static
	{
		Static.regClass(109);
	cinitclone();
	}

	/**
	 * Also used to restore the defaults after clears; modes 1-4 are lines, rect, held and dim, and
	 * 0 stays plain.
	 */
	public static void cinitclone()
	{
		MenuItem.defaultWidth = 70;
		MenuItem.defaultHeight = 30;
		MenuItem.lineHeight = 46;
		MenuItem.defaultMode = 0;
		MenuItem.modeLines = 1;
		MenuItem.modeRect = 2;
		MenuItem.modeHeld = 3;
		MenuItem.modeDim = 4;
	}
}
