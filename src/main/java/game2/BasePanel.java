/*
 * Base for panels that keep a screen rectangle and place a list of Widget buttons in a centred
 * two-column grid. The grid can sit against the panel's own bottom edge or against the bottom of
 * the screen. Both layout methods use listX and listGap as scratch values and recompute them on
 * every call, so left, top, width and height must be set before either is called.
 */
package game2;

public class BasePanel extends NavScreen
{
	public byte kind;
	public int left;
	public int top;
	public int width;
	public int height;
	public int rowHeight;
	private int listX;
	private int listGap;

	public BasePanel(final byte kind) {
		this.kind = kind;
	}

	public final void applyDefaults() {
		MainCanvas.scrollY = 2;
	}

	/**
	 * Places each widget at row i/2 and column i%2, and centres a lone third widget on its own
	 * row. Rows are defaultHeight+5 apart, and buttonMargin shifts the whole block up or down.
	 * Without pointer support the first widget starts hovered, so keys have a focus.
	 */
	public void layoutRow(final int buttonMargin, final ObjectList list) {
		if (list == null) {
			return;
		}
		if (list.size() > 0) {
			final int count = list.size();
			if (count == 1) {
				this.listX = this.left + this.width / 2;
				this.listGap = 0;
			}
			else {
				// The two columns are symmetric about the centre: with left 0, width 200 and
				// defaultWidth 60, listX is 100 - 5 - 30 = 65 and the second column is at 65 + 70
				// = 135.
				this.listGap = 10;
				this.listX = this.left + this.width / 2 - this.listGap / 2 - Widget.defaultWidth / 2;
			}
			for (int i = 0; i < count; ++i) {
				final Widget b = (Widget)list.get(i);
				b.hovered = false;
				if (count == 3 && i == 2) {
					b.setTextAndBounds(this.left + this.width / 2, this.top + this.height - Widget.defaultHeight - (count - 1) / 2 * (Widget.defaultHeight + 5) + Widget.defaultHeight / 2 + 2 + i / 2 * (Widget.defaultHeight + 5) + buttonMargin - 5, null, b.text);
				}
				else {
					b.setTextAndBounds(this.listX + i % 2 * (Widget.defaultWidth + this.listGap), this.top + this.height - Widget.defaultHeight / 2 - ((count - 1) / 2 * Widget.defaultHeight + 5) + 2 + i / 2 * (Widget.defaultHeight + 5) + buttonMargin - 5, null, b.text);
				}
				if (i == 0 && !MainCanvas.pointerSupported) {
					b.hovered = true;
				}
			}
		}
	}

	/**
	 * Same column layout as layoutRow, but the block is anchored so that its last row sits at the
	 * bottom edge of the screen.
	 */
	public final void layoutBottom(final ObjectList list) {
		if (list == null) {
			return;
		}
		if (list.size() > 0) {
			final int count = list.size();
			if (count == 1) {
				this.listX = this.left + this.width / 2;
				this.listGap = 0;
			}
			else {
				this.listGap = 10;
				this.listX = this.left + this.width / 2 - this.listGap / 2 - Widget.defaultWidth / 2;
			}
			for (int i = 0; i < count; ++i) {
				final Widget b = (Widget)list.get(i);
				b.hovered = false;
				if (count == 3 && i == 2) {
					// The row offset ((count-1)/2 - i/2) is zero on the last row, so with four
					// widgets row 0 is lifted defaultHeight+5 above row 1.
					b.setTextAndBounds(this.left + this.width / 2, Screen.height - Widget.defaultHeight / 2 + 2 - ((count - 1) / 2 - i / 2) * (Widget.defaultHeight + 5), null, b.text);
				}
				else {
					b.setTextAndBounds(this.listX + i % 2 * (Widget.defaultWidth + this.listGap), Screen.height - Widget.defaultHeight / 2 + 2 - ((count - 1) / 2 - i / 2) * (Widget.defaultHeight + 5), null, b.text);
				}
				if (i == 0 && !MainCanvas.pointerSupported) {
					b.hovered = true;
				}
			}
		}
	}

	public void onAction(final int action, final int pressed) {
	}

	public void draw(final Painter g) {
	}
}
