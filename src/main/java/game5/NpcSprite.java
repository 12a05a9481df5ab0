/*
 * An item of fixed kind 5 whose icon comes from asset bank 6000. It can collect styled text lines
 * as display values, and it draws a stack count over its normal icon.
 */
package game5;

public final class NpcSprite extends Item {

    public NpcSprite(byte type, short classId, String item) {
        super((byte) 5, classId, classId, item, (byte) 0);
        sortOrder = 2;
        this.slotA = 1;
        label = item;
    }


    public final void addLineStyled(String data, byte origin, byte alive) {
        effects.add(new DisplayValue(-1, 0, data, origin, alive));
    }


    public final void drawIcon(Painter g, int x, int y, int actorId) {
        super.drawIcon(g, x, y, actorId);
        drawStackCount(g, x, y, actorId);
    }

    public final SlotLayout findSprite() {
        SlotLayout sprite = null;
        try {
            // Any load failure is printed and swallowed, so this returns null and callers must
            // check for it.
            sprite = AssetLoader.load(iconId, AssetLoader.bank6000, (short) 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sprite;
    }

}
