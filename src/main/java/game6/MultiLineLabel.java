/*
 * Draws an item as a 20x20 icon region followed by one or more text lines, each drawn with the
 * byte held in vocation as a style argument.
 */
package game6;

// =====================
// Multi-line Label

public final class MultiLineLabel extends Item
{
	public String[] lines = null;
	public int offsetX;
	public int offsetY;
	public int spacing;
	
	/**
	 * The rarity argument is kept in vocation, which render passes to every drawText call.
	 */
	public MultiLineLabel(String name, byte category, short iconId, short level, byte rarity)
	{
		this.baseName = name;
		this.category = category;
		this.iconId = iconId;
		this.level = level;
		this.vocation = rarity;
	}
	
	public final void drawItem(GameGraphics gr, int x, int y, int index)
	{
		gr.drawImage(Draw.frameImage, x, y, 3);
		super.drawItem(gr, x, y, index);
		drawLevel(gr, x, y, 3);
	}
	
	public final void render(GameGraphics g, int x, int y)
	{
		SpriteFrame img;
		if ((img = getIcon()) != null && img.source != null) {
			g.drawRegion(img.source, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
		}
		if (this.lines != null) {
			// A single line is drawn 4 pixels lower than the first of several; multiple lines are
			// stacked 13 pixels apart.
			if (this.lines.length == 1) {
				Draw.drawText(g, this.lines[0], x + 30, 
					y + 4 + 4, 0, this.vocation);
			} else {
				int startY = y + 4;
				for (int i = 0; i < this.lines.length; i++) {
					Draw.drawText(g, this.lines[i], x + 30, startY, 0, this.vocation);
					startY += 13;
				}
			}
		}
	}
}
