/*
 * A kind of item shown as an icon, with a fixed layer of 102 and a description that repeats its
 * name. The static drawIcon method draws either an animated marker or a frame from the sprite
 * sheet, positioned according to a numeric state.
 */
package unnamed;

public final class IconItem extends Item {

    public IconItem(final short kind, final short image, final short rank, final String name, final byte state) {
        this.kind = kind;
        // Stored image ids are offset by 500, and getViewport looks up frames using that offset
        // id.
        this.image = (short)(image + 500);
        this.rank = rank;
        this.layer = 102;
        this.name = name;
        this.description = name;
        this.state = state;
    }

    @Override
    public DataMessage getViewport() {
        return Debug.loadFrame(this.image, Debug.sheet, (short)8000);
    }

    public static void drawIcon(final Graphics2 g, short image, final int state, final int x, final int y, final int mark, final int facing) {
        // States of 100 and above pick marker frame (state - 100) * 2 + f, where f flips every 6
        // frames. For example, state 101 at frameCounter 13 gives f = 0 and frame 2, and at
        // frameCounter 6 it gives frame 3.
        if (state >= 100) {
            int f = MainGameCanvas.frameCounter / 6 % 2;
            int dx = (facing == 2) ? 4 : -4;
            Monster.markerSprites.draw((state - 100 << 1) + f, x + dx, y + Monster.baseY - 57 - mark, facing, 33, g);
            return;
        }
        final DataMessage v;
        // Nothing is drawn when the frame or its image fails to load.
        if ((v = Debug.loadFrame(image, Debug.sheet, (short)8000)) != null && v.image != null) {
            int f = 0;
            // Shifts the icon 11 pixels, to the right when facing is 2 and to the left otherwise.
            int dx = (facing == 2) ? 11 : -11;
            if (state == 0) {
                g.drawRegion(v.image, 0, 0, v.width, v.height + mark, facing, x, y + Monster.baseY, 33);
            }
            if (state == 1) {
                g.drawRegion(v.image, 0, 0, v.width, v.height, facing, x + dx, y + Monster.baseY - 15 - mark, 33);
            }
            if (state == 2) {
                f = MainGameCanvas.frameCounter / 6 % 2;
                // Draws the top or bottom half of the frame, switching every 6 frames.
                g.drawRegion(v.image, 0, v.height / 2 * f, v.width, v.height / 2, facing, x + dx, y + Monster.baseY - 23 - mark, 33);
            }
            if (state == 3) {
                g.drawRegion(v.image, 0, 0, v.width, v.height + mark, facing, x, y + Monster.baseY, 33);
            }
        }
    }

    @Override
    public ObjectList createOptions(final byte slot) {
        final ObjectList con = new ObjectList();
        // Gives exactly one option: the primary menu entry when stock and reserved are both zero,
        // otherwise the secondary entry.
        if (this.stock == 0 && this.reserved == 0) {
            con.add(ItemScene.menuPrimary);
        }
        else {
            con.add(ItemScene.menuSecondary);
        }
        return con;
    }
}
