/*
 * Lays out and draws a framed game panel, item cards and small HUD boxes, and tracks a
 * per-instance cooldown. Panel size, position, cellSize and rowHeight are static and shared by
 * every instance, and all drawing methods read them, so updateLayout sets them before panels are
 * drawn. drawUnitCard draws an item's name, marks, gem slots and text lines, and it auto-scrolls
 * the lines when the text is taller than the card. The scroll state and the timers are static too.
 * cinitclone fills in the defaults and clears() sets every static back to zero or null.
 */
package unnamed;

public class CombatPanel extends PacketHandlerBase{
  public String name;
  public int status;
  public byte kind;
  public int index;
  /**
   * Set by updateLayout to 20, 24, 28 or 32; it sets the grid size and the content offset of
   * layout 1 cards.
   */
  public static int cellSize;
  public static int panelX;
  public static int panelWidth;
  public static int panelHeight;
  public static int panelY;
  public static int rowHeight;
  public static int activeTab;
  private int defaultWidth;
  private int defaultHeight;
  public int anchorX;
  public int anchorY;
  public int bodyX;
  public int titleX;
  public int titleY;
  public int innerWidth;
  public int innerHeight;
  public int padding;
  public int scrollOffset;
  public byte selectionIndex;
  public boolean ready;
  public boolean largeScreen;
  public byte closeTimer;
  public static byte closeDelay;
  public static int menuX;
  public static int menuRows;
  public static ResourceLoader[] frameImages;
  public static Sprite mainRenderer;
  public static Sprite frameRenderer;
  public static Sprite iconRenderer;
  public static Sprite textRenderer;
  public static CountdownTimer tickerA;
  public static CountdownTimer tickerB;
  public static CountdownTimer tickerC;
  public static CountdownTimer tickerD;
  public static CountdownTimer tickerE;
  /**
   * Scroll step shared by every card drawn; -1 means no scrolling, and every 3 steps move the text
   * up 2 pixels.
   */
  private static int blinkCounter;
  /**
   * Counts frames before scrolling starts; negative values are the pause after the text has
   * scrolled to its end.
   */
  private static int blinkPhase;
  private static int borderColor;
  private static int fillColor;
  public static int pulseTick;
  public static int pulseFrame;
  
  static {
Static.regClass(115);
cinitclone();
  }
  
  /**
   * Sets the default 225x194 panel, creates the five timers and sets blinkCounter to -1 so that no
   * card starts scrolled; clears() undoes all of this.
   */
  public static void cinitclone() {
panelWidth = 225;
panelHeight = 194;
activeTab = 0;
closeDelay = (byte) 0;
tickerA = new CountdownTimer();
tickerB = new CountdownTimer();
tickerC = new CountdownTimer();
tickerD = new CountdownTimer();
tickerE = new CountdownTimer();
blinkCounter = -1;
borderColor = -9809615;
fillColor = -399954;
pulseTick = 0;
pulseFrame = 0;
  }
  
  /**
   * menuX, menuRows and closeDelay are static, so each new instance rewrites them for all panels;
   * titleX/titleY use whatever panelX/panelY hold at construction time, e.g. innerWidth = 225 - 70
   * = 155 with the defaults.
   */
  public CombatPanel() {
kind = (byte) (index = 0);
scrollOffset = 0;
selectionIndex = (byte) -1;
ready = true;
largeScreen = false;
closeTimer = (byte) 0;
if(ScreenSize.height >= 300 && MainGameCanvas.hasPointer)largeScreen = true;
menuX = ScreenSize.width - 77;
menuRows = 4;

padding = 5;

defaultWidth = 100;
defaultHeight = 40;
innerWidth = panelWidth - 70;
innerHeight = panelHeight - 32;
titleX = panelX + panelWidth / 2 - innerWidth / 2 + 10;
titleY = panelY + 32;
closeDelay = 15;
  }
  
  /**
   * Order matters: size first, then row and cell sizes, then grid counts, and position last
   * because it centres the final size. Example: pointer, not largeScreen, 225x194 panel: cellSize
   * 28, gridColumns (225-60)/28 = 5, gridRows (194-10)/28 = 6.
   */
  public final void updateLayout() {
// Without a large screen the current static size is kept, so results of earlier calls carry over.
if(largeScreen) {
  panelHeight = 240;
  panelWidth = 260;
}
if(panelWidth > ScreenSize.width)panelWidth = ScreenSize.width;
// Keeps the panel at least 55 pixels plus baseCursorY shorter than the screen.
if(panelHeight > ScreenSize.height - 55 - MainGameCanvas.baseCursorY)panelHeight = ScreenSize.height - 55 - MainGameCanvas.baseCursorY;
if(MainGameCanvas.largeFont) {
  panelHeight = panelHeight + 30;
}
rowHeight = 28;
// 28 << 3 is 224, so a panel shorter than eight 28-pixel rows gets panelHeight / 8, e.g. 194 / 8 =
// 24.
if(28 << 3 > panelHeight)rowHeight = panelHeight / 8;
if(MainGameCanvas.smallScreen)rowHeight = 16;

if(MainGameCanvas.hasPointer) {
  if(largeScreen) {
  cellSize = 32;
  rowHeight = 30;
  }
  else {
  cellSize = 28;
  rowHeight = 28;
  }
  
  // With a pointer six rows must fit, e.g. panelHeight 150 gives rowHeight 25.
  if(rowHeight * 6 > panelHeight)
  rowHeight = panelHeight / 6;
}
else {
  if(MainGameCanvas.smallScreen) {
  cellSize = 20;
  }
  else {
  cellSize = 24;
  }
}

// Both counts are capped at 6, e.g. 260 wide with cellSize 32 gives (260-60)/32 = 6, and
// (240-10)/32 = 7 rows is cut to 6.
if((Tab.gridColumns = (panelWidth - 60) / cellSize) > 6)Tab.gridColumns = 6;
if((Tab.gridRows = (panelHeight - (padding << 1)) / cellSize) > 6)Tab.gridRows = 6;


panelX = ScreenSize.centerX - panelWidth / 2;
// The +25 and the half baseCursorY shift the centre; largeFont lifts it 15, half of the 30 pixels
// it added.
panelY = ScreenSize.centerY + 25 - MainGameCanvas.baseCursorY / 2 - panelHeight / 2;
if(MainGameCanvas.largeFont)panelY = panelY - 15;

  }
  
  /**
   * These hooks do nothing in this class and getOwner returns null.
   */
  public void setItems(ObjectList items) {

  }
  
  public void onIndex(int index) {

  }
  
  public void onActivate() {

  }
  
  public void onDeactivate() {

  }
  
  public void onShow() {

  }
  
  public void onClose() {

  }
  
  public void paint(Graphics2 g) {
super.paint(g);

  }
  
  public void update() {
super.update();

  }
  
  public void onEvent(short type, byte action) {

  }
  
  public void refresh() {
super.refresh();
  }
  
  public Widget getOwner() {
return null;
  }
  
  /**
   * The layout argument is ignored and 0 is always passed; the 100x40 defaults are replaced by the
   * item's size whenever item is non-null.
   */
  public final void drawUnit(Graphics2 g, Item item, ObjectList extras, byte layout, int x, int y, boolean showLevel, Actor viewer, int bonusLevel) {
drawUnitCard(g, item, extras, (byte)0, x, y, defaultWidth, defaultHeight, showLevel, viewer, bonusLevel);
  }
  
  /**
   * Fields of item are read unguarded after the scroll step, so callers pass a non-null item.
   * Height is cardHeight minus overflowHeight, the part hidden until it scrolls into view.
   */
  public static void drawUnitCard(Graphics2 g, Item item, ObjectList extras, byte layout, int x, int y, int cardWidth, int cardHeight, boolean showLevel, Actor viewer, int bonusLevel) {
int w = cardWidth;
int h = cardHeight;

// text taller than the card scrolls by itself: wait, scroll, pause at the end, start over
if(item != null) {
	w = item.cardWidth;
	h = item.cardHeight - item.overflowHeight;
	
	int scrollDelay, scrollPixels, overflow;
	overflow = item.overflowHeight;
	scrollDelay = 40;
	// Cards with an icon wait 100 calls instead of 40 before scrolling.
	if(item.iconId >= 0)scrollDelay = 100;
	
	if(overflow > 0) {
		// Trace with overflow 30, lineHeight 14: phase counts up while counter stays 0; past the
		// delay counter rises, and at counter 57 scrollPixels 38 passes 37, so phase jumps to -70.
		// Counter then holds while phase climbs, and at -10 (about 60 calls later) both reset to 0
		// to start over.
		if(blinkPhase >= scrollDelay)blinkCounter++;
		else if(blinkPhase >= 0)blinkCounter = 0;

		scrollPixels = (blinkCounter << 1) / 3;

		if(scrollPixels > overflow + MainGameCanvas.lineHeight / 2) {
		if(blinkPhase > 0)blinkPhase = -70; 
		else if(blinkPhase >= -10) {
		blinkCounter = 0;
		blinkPhase = 0; 
		}
		}

		blinkPhase++;

	}
	else {
	blinkCounter = -1;
	blinkPhase = 0; 
	}
}
else {
blinkCounter = -1;
blinkPhase = 0;
}

// The box border sits 2 pixels outside the card on each side.
PacketHandlerBase.drawBox(g, x - 2, y - 2, w + 4, h + 4, (byte) 1, 6);

int markCount = 0;
int nameOffset = 0;

// Title mark alone shifts the name 4 right, grade alone 4 left, and both keep it centred with one
// mark on each side.
if(item.markType == 1) {
	nameOffset = 4;
	markCount = 1;
}

if(item.grade > 0 && item.grade <= 5) {
	if(item.markType == 1) {
		nameOffset = 0;
		markCount = 2;
	}
	else {
		nameOffset = -4;
		markCount = 1;
	}
}

if(showLevel) {
	PacketHandlerBase.drawText(g, new StringBuffer(String.valueOf(item.name)).append(" ").append(Strings.levelLabel).append(".").append(item.level).toString(), x + w / 2 + nameOffset, y, 2, item.nameColor);
}
else {
	if(item.specialFlag == 1 && item.iconId >= 0 || item.nameColor == 9) {
	PacketHandlerBase.drawText(g, item.name, x + w / 2 + nameOffset, y, 2, 7);
	}
	else {
	PacketHandlerBase.drawText(g, item.name, x + w / 2 + nameOffset, y, 2, item.nameColor);
	}
}

int nameWidth = 0;
// nameOffset becomes the gap between name edge and mark: 8 with two marks, else 4.
if(markCount > 0) {
	nameWidth = Fonts.nameFont.stringWidth(item.name);
	if(markCount == 2)nameOffset = 8;
	else nameOffset = RandomUtil.abs(nameOffset);
}


if(item.markType == 1) {
	g.drawImage(PacketHandlerBase.titleMarkImage, x + w / 2 - nameWidth / 2 - nameOffset, y + 5, 3);
}

if(item.grade > 0 && item.grade <= 5) {
	// Grade icons are 15x15 frames stacked vertically, so grade 3 reads from y 30.
	g.drawRegion(PacketHandlerBase.gradeImages, 0, (item.grade - 1) * 15, 15, 15, 0, x + w / 2 + nameWidth / 2 + nameOffset, y + 5, 3);
}

int contentHeight;
int contentY;
// Layout 1 starts the content one cell below the name, other layouts one text line below.
if(layout == 1) {
	contentY = y + cellSize;
	contentHeight = h - cellSize;
}
else {
	contentY = y + MainGameCanvas.lineHeight;
	contentHeight = h - MainGameCanvas.lineHeight;
	}


if(item.specialFlag == 1) {
	g.drawImage(PacketHandlerBase.specialMarkImage, x + w / 2, contentY + 4, 3);
	contentY = contentY + 14;
	contentHeight = contentHeight - 14;
}

if(item.gemIds != null && item.slotCount > 0) {
	// Slots are 22 pixels apart and centred: 3 slots give gemStart 22 and offsets -22, 0 and 22.
	// The last markedSlotCount slots use the lower 20-pixel frame of the slot image.
	int gemStart = (item.slotCount - 1) * 22 / 2;

	for(int slot = 0; slot < item.slotCount; slot++) {
		if(slot >= item.slotCount - item.markedSlotCount) {g.drawRegion(PacketHandlerBase.gemSlotImage, 0, 20, 20, 20, 0, x + w / 2 + slot * 22 - gemStart, contentY + 10, 3);
		} else {g.drawRegion(PacketHandlerBase.gemSlotImage, 0, 0, 20, 20, 0, x + w / 2 + slot * 22 - gemStart, contentY + 10, 3);
		}

		// Only slots with a gem id get a gem, and gems not yet loaded are skipped this frame.
		if(item.gemIds != null && slot <= item.gemIds.length - 1) {
			GemItem gem = GemItem.get(item.gemIds[slot]);
			if(gem.loaded)gem.draw(g, x + w / 2 + slot * 22 - gemStart, contentY + 10, 20);

		}
	}

	// contentY moves 24 but the height shrinks only 22.
	contentY = contentY + 24;
	contentHeight = contentHeight - 22;
}

// While scrolling, the lines are clipped to the content area and shifted up by the same
// (counter*2)/3 pixels used for the end test.
if(blinkCounter >= 0) {
	g.setClip(x, contentY - 2, w, contentHeight);
	g.translate(0, -((blinkCounter << 1)/3));
}

for(int line = 0; line < item.lines.size(); line++) {

	Effect entry = (Effect)item.lines.elementAt(line);
	int indent = 0;

	// Only the first line gets the icon, loaded as iconId + 400; it indents that line by 12.
	if(item.iconId > 0 && line == 0) {
	DataMessage msg = Debug.loadImage((short)(item.iconId + 400), Debug.itemIcons, (short)4500);

	if(msg != null && msg.image != null) {
	g.drawImage(msg.image, x + 6, contentY+5, 3);
	indent = 12;
	}
	}

	// Upgraded items of category 105 draw their second-to-last line in font 5.
	if(item.category == 105 && item.upgradeLevel > 0 && line == item.lines.size() - 2) {
		PacketHandlerBase.font(5).drawString(g, entry.getText(), x + indent + 4, contentY, 0);
	} 
	else {
		if(entry.kind >= Effect.requirementKind) {
			// Font 1 is used when viewer.level + 100 reaches kind, e.g. level 30 covers kinds up
			// to 130.
			if( viewer != null && viewer.level + 100 >= entry.kind) {PacketHandlerBase.font(1).drawString(g, entry.getText(), x + indent + 4, contentY, 0);
			} 
			else {PacketHandlerBase.font(entry.fontIndex).drawString(g, entry.getText(),x + indent + 4, contentY, 0);
			}
		}
		else if(entry.kind == Effect.centeredKind) {
		PacketHandlerBase.font(entry.fontIndex).drawString(g, entry.getText(), x + indent + w / 2, contentY, 2);
		}
		else if(entry.kind == Effect.upgradeKind) {
			int bonus = 0;

			// A positive bonusLevel overrides the item's own upgradeLevel.
			if(bonusLevel > 0)bonus = bonusLevel;
			else if(item != null) bonus = item.upgradeLevel;

			PacketHandlerBase.font(entry.fontIndex).drawString(g, new StringBuffer(String.valueOf(entry.getText())).append("+").append(bonus).append(" ---").toString(), x + indent + w / 2, contentY, 2);
		}
		else {
			if(entry.kind == Effect.attributeKind) {
			int bonus = 0;
			String attributeText;

			if(bonusLevel > 0)bonus = bonusLevel;
			else if(item != null) bonus = item.upgradeLevel;

			// A negative attributeId means the raw text is shown without formatting.
			if(entry.attributeId < 0) {
			attributeText = entry.text;
			}
			else {
			attributeText = Item.formatAttribute((short)entry.attributeId, entry.attributeValue, bonus, item.upgradeLevel);
			}

			PacketHandlerBase.font(entry.fontIndex).drawString(g, attributeText, x + indent + 4, contentY, 0);

			// Extras match lines by index; their x is the font 6 width of the attribute text plus
			// 7 from the card's left edge, without the icon indent.
			if(extras != null && line < extras.size()) {
				Effect extra = (Effect)extras.elementAt(line);
				int extraX = PacketHandlerBase.font(6).stringWidth(attributeText) + 7;
				PacketHandlerBase.font(extra.fontIndex).drawString(g, extra.text, x + extraX, contentY, 0);
			}
			}
			else PacketHandlerBase.font(entry.fontIndex).drawString(g, entry.getText(), x + indent + 4, contentY, 0);
		}
	}

	// Every line advances one lineHeight whatever was drawn.
	contentY += MainGameCanvas.lineHeight;
}

if(blinkCounter >= 0) {
	MainGameCanvas.resetClip(g);
}
  }
  
  /**
   * With largeFont outside screen 118 only the compact cursor is drawn and the main menu is left
   * out. Otherwise the cursor and the main menu at the right are drawn. frameStyle 0 picks the
   * framed panel and other values a plain background.
   */
  public static void drawHud(Graphics2 g, int x, boolean showBattleStats, byte frameStyle) {
boolean stats = showBattleStats;
Graphics2 target = g;

if(MainGameCanvas.largeFont && Tab.currentScreen.screenId != 118) {
Cursor.drawCompact(target, ScreenSize.centerX - 160, 3 + GameScreen.hudOffset);
}
else {
Cursor.draw(target, 3, 3 + GameScreen.hudOffset, true, Fonts.hudFont);
drawMainMenu(target, ScreenSize.width - 78, 4 + GameScreen.hudOffset, stats);
}


if(frameStyle == 0)drawFrame(g, x, panelY, panelWidth, panelHeight);		
else PacketHandlerBase.drawBackground(g, x, panelY, panelWidth, panelHeight, 0);

  }
  
  /**
   * Side pieces are 20x40 tiles repeated every 40 pixels. For h 194 the loop draws offsets 0 to
   * 120, and the 34-pixel rest is cut from the tile at y + 160.
   */
  public static void drawFrame(Graphics2 g, int x, int y, int w, int h) {
g.setColor(fillColor);
g.fillRect(x + 9, y, w - 18, h);
for(int offset = 0; offset < h - 39; offset += 40) {
	g.drawRegion(frameImages[0], 0, 0, 20, 40, 2, x, y + offset, 0);
	g.drawImage(frameImages[0], x + w, y + offset, 24);
}

if(h % 40 != 0) {
	g.drawRegion(frameImages[0], 0, 0, 20, h % 40, 2, x, y + h - h % 40, 0);
	g.drawRegion(frameImages[0], 0, 0, 20, h % 40, 0, x + w, y + h - h % 40, 24);
}

g.setColor(borderColor);
g.fillRect(x + 9, y - 1, w - 18, 1);
g.fillRect(x + 9, y + h, w - 18, 1);

// Four 9x3 corner pieces from frameImages[1] close the top and bottom borders.
g.drawRegion(frameImages[1], 0, 0, 9, 3, 3, x, y - 3, 0);
g.drawRegion(frameImages[1], 0, 0, 9, 3, 1, x + w, y - 3, 24);
g.drawRegion(frameImages[1], 0, 0, 9, 3, 2, x, y + h, 0);
g.drawRegion(frameImages[1], 0, 0, 9, 3, 0, x + w, y + h, 24);


  }
  
  /**
   * Draws a title bar and one icon per entry in a column from x + 22, rowHeight apart; a null
   * queue draws only the bar.
   */
  public static void drawQueue(Graphics2 g, int x, ObjectList queue, int selectedIndex) {
DataMessage msg;
int iconX = x + 22;
int iconY = panelY + 36;
CombatPanel t;


// A list taller than the panel is centred instead: height 194, rowHeight 28, 7 entries gives
// 36+196 > 194+14, so iconY = panelY + 97 - 98 + 14 = panelY + 13.
if(queue != null && iconY + queue.size() * rowHeight > panelY + panelHeight + rowHeight / 2)iconY = panelY + panelHeight / 2 - queue.size() * rowHeight / 2 + rowHeight / 2;

g.setColor(-2573687);
if( Screen2.isActiveMode((byte)1))g.setColor(-805042);
g.fillRoundRect(iconX + (panelWidth - 22) / 2 - panelWidth / 4 * 3 / 2, panelY + 7, panelWidth / 4 * 3, 16, 4, 4);

if(queue == null) return;

for(int row = 0; row < queue.size(); row++) {
	t = (CombatPanel)queue.elementAt(row);
	// Icon ids are 200 + kind, 260 + kind on small screens, and 230 + kind for the selected
	// overlay.
	short id = (short) (200 + t.kind);
	
	if(MainGameCanvas.smallScreen) id = (short) (260 + t.kind);

	msg = Debug.loadImage(id, Debug.menuIcons, (short)9000);
	if(msg != null && msg.image != null)
	g.drawImage(msg.image, iconX, iconY + row * rowHeight, 3);
	
	if(selectedIndex == row) {
		
		// In mode 1 the selected overlay is steady; otherwise it shows for 7 of every 16 pulseTick
		// values.
		if(Screen2.isActiveMode((byte)1) || pulseTick % 16 < 7) {
		msg = Debug.loadImage((short) (230 + t.kind), Debug.menuIcons, (short)9000);
		if(msg != null && msg.image != null)
		g.drawImage(msg.image, iconX, iconY + row * rowHeight, 3);
		}

		if(t.kind != 2) {
		if(Screen2.isActiveMode((byte)1))PacketHandlerBase.drawOutlinedText(g, t.name, iconX + (panelWidth - 22) / 2, panelY + 9, 2, 6, 5);
		else Fonts.titleFont.drawString(g, t.name, iconX + (panelWidth - 22) / 2, panelY + 9, 2);
		}
	}

	// Kinds 2, 3, 4 and 6 get a badge that blinks 8 of every 10 frames while their own flag or
	// count is set.
	if(t.kind == 2) {
		if(PlayerUnit.pendingCount > 0 && MainGameCanvas.frameCounter % 10 < 8) {
		g.drawImage(Icons.alertIcon, iconX + 10, iconY - 10 + row * rowHeight, 3);
		}
	}
	else if(t.kind == 3) {
		if(PlayerUnit.hasPending && MainGameCanvas.frameCounter % 10 < 8) {
		g.drawImage(Icons.alertIcon, iconX + 10, iconY - 10 + row * rowHeight, 3);
		}
	}
	else if(t.kind == 4) {
		if(ClientFlags.hasNotice && MainGameCanvas.frameCounter % 10 < 8) {
		g.drawImage(Icons.alertIcon, iconX + 10, iconY - 10 + row * rowHeight, 3);
		}
	}
	else if(t.kind == 6) {
		if(GameScreen.readyItemCount > 0 && MainGameCanvas.frameCounter % 10 < 8) {
		g.drawImage(Icons.alertIcon, iconX + 10, iconY - 10 + row * rowHeight, 3);
		}
	}
}


  }
  
  /**
   * The box is 74x54 with rows 13 pixels apart and a line under each. In battle mode the first two
   * rows show battle values, or nothing if battleStats is null, and the energy and ticket rows are
   * left out.
   */
  public static void drawMainMenu(Graphics2 g, int x, int y, boolean showBattleStats) {

	int rowY = y;
	PacketHandlerBase.drawBox(g, x, y, 74, 54, (byte) 1, 2);
	g.setColor(-8690870);
	PacketHandlerBase.statIcons.draw(0, x + 13, y + 7, 0, 3, g);

	if(showBattleStats) {
		if(GameScreen.gameState.battleStats != null)Fonts.statFont.drawString(g, PacketHandlerBase.formatNumber(GameScreen.gameState.battleStats.primaryValue), x + 20, y + 2, 0);
	}
	else Fonts.statFont.drawString(g, PacketHandlerBase.formatNumber(PlayerUnit.coins), x + 20, y + 2, 0);
	rowY = rowY + 13;
	g.fillRect(x + 5, rowY, 64, 1);
	PacketHandlerBase.statIcons.draw(1, x + 13, rowY + 7, 0, 3, g);

	if(showBattleStats) {
		if(GameScreen.gameState.battleStats != null)Fonts.statFont.drawString(g, PacketHandlerBase.formatNumber(GameScreen.gameState.battleStats.secondaryValue), x + 20, rowY + 2, 0);
	}
	else Fonts.crystalFont.drawString(g, PacketHandlerBase.formatNumber(GameScreen.gameState.crystals), x + 20, rowY + 2, 0);
	rowY = rowY + 13;
	g.fillRect(x + 5, rowY, 64, 1);

	if(!showBattleStats) {
	
		PacketHandlerBase.statIcons.draw(7, x + 12, rowY + 7, 0, 3, g);
		Fonts.energyFont.drawString(g, PacketHandlerBase.formatNumber(GameScreen.gameState.energy), x + 20, rowY + 2, 0);
		rowY = rowY + 13;
		g.fillRect(x + 5, rowY, 64, 1);
		
		PacketHandlerBase.statIcons.draw(9, x + 12, rowY + 7, 0, 3, g);
		Fonts.statFont.drawString(g, PacketHandlerBase.formatNumber(GameScreen.gameState.tickets), x + 20, rowY + 2, 0);
	}
	
  }
  
  /**
   * Always draws four rows: coins, crystals, energy and honor.
   */
  public static void drawSubMenu(Graphics2 g, int x, int y) {
int rowY = y;
PacketHandlerBase.drawBox(g, x, y, 74, 54, (byte) 1, 2);
g.setColor(-8690870);
PacketHandlerBase.statIcons.draw(0, x + 13, y + 7, 0, 3, g);
Fonts.statFont.drawString(g, PacketHandlerBase.formatNumber(PlayerUnit.coins), x + 20, y + 2, 0);
rowY = rowY + 13;
g.fillRect(x + 5, rowY, 64, 1);
PacketHandlerBase.statIcons.draw(1, x + 13, rowY + 7, 0, 3, g);
Fonts.crystalFont.drawString(g, PacketHandlerBase.formatNumber(GameScreen.gameState.crystals), x + 20, rowY + 2, 0);
rowY = rowY + 13;
g.fillRect(x + 5, rowY, 64, 1);


PacketHandlerBase.statIcons.draw(7, x + 12, rowY + 7, 0, 3, g);

Fonts.energyFont.drawString(g, PacketHandlerBase.formatNumber(GameScreen.gameState.energy), x + 20, rowY + 2, 0);
rowY = rowY + 13;
g.fillRect(x + 5, rowY, 64, 1);
PacketHandlerBase.statIcons.draw(8, x + 12, rowY + 7, 0, 3, g);

Fonts.honorFont.drawString(g, PacketHandlerBase.formatNumber(GameScreen.gameState.honor), x + 20, rowY + 2, 0);

  }
  
  public static void tickAnimations() {
// pulseFrame cycles 0 to 119.
pulseFrame = MainGameCanvas.frameCounter % 120;

tickerA.tick();
tickerB.tick();
tickerC.tick();
tickerD.tick();

  }
  
  /**
   * While not ready, counts calls and after closeDelay of them (15 once constructed) sets ready
   * and calls onCooldownEnd once; while ready the count stays 0.
   */
  public void updateCooldown() {
if(!ready) {
	this.closeTimer++;
	if(this.closeTimer >= closeDelay) {
	ready = true;
	onCooldownEnd();
	}
}
else closeTimer = (byte) 0;

  }
  
  public void onCooldownEnd() {

  }
  
  /**
   * status becomes 0 when sound is allowed, else -1.
   */
  public void beginCooldown() {
ready = false;
if(MainGameCanvas.isSoundAllowed()) {
status = 0;
}
else status = -1;

  }
  
  /**
   * Centres a card of the item's size on centerX. Example: width 100, centerX 230, screen 240
   * gives anchorX 180, clamped to 136. The left clamp of 8 runs last and wins on narrow screens,
   * and the bottom clamp runs after the top one and wins vertically.
   */
  public final void placeNear(Item item, int centerX, int y) {

int w = defaultWidth;
int h = defaultHeight;

if(item != null) {
w = item.cardWidth;
h = item.cardHeight - item.overflowHeight;
}

anchorX = centerX - w / 2;

if(anchorX + w > ScreenSize.width - 4)anchorX = ScreenSize.width - w - 4;
if(anchorX < 8)anchorX = 8;

anchorY = y;
if(anchorY < panelY + MainGameCanvas.baseCursorY)anchorY = panelY + MainGameCanvas.baseCursorY;
if(anchorY + h > ScreenSize.height - MainGameCanvas.baseCursorY - 8)anchorY = ScreenSize.height - MainGameCanvas.baseCursorY - h - 8;

  }
  
  /**
   * blinkCounter becomes 0 rather than -1 and the timers become null, so tickAnimations needs them
   * recreated as cinitclone does.
   */
  public static void clears() {
cellSize = 0;
panelX = 0;
panelWidth = 0;
panelHeight = 0;
panelY = 0;
rowHeight = 0;
activeTab = 0;
closeDelay = 0;
menuX = 0;
menuRows = 0;
frameImages = null;
mainRenderer = null;
frameRenderer = null;
iconRenderer = null;
textRenderer = null;
tickerA = null;
tickerB = null;
tickerC = null;
tickerD = null;
tickerE = null;
blinkCounter = 0;
blinkPhase = 0;
borderColor = 0;
fillColor = 0;
pulseTick = 0;
pulseFrame = 0;
  }
}
