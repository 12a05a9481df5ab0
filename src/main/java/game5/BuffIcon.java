package game5;

/**
 * The icon of a buff on the HUD (Hud.buffIcons): an item of category 9 whose type is the buff
 * id and whose cooldown, kept under cooldownBase + id, runs for the buff's duration.
 */
public final class BuffIcon extends Item {

    public BuffIcon(short iconId, short buffId, int cooldownBase) {
        super((byte) 9, iconId, buffId);
        // The cooldown key is the base plus the buff id, so base 500 and buff 3 give key 503.
        this.shortA = (short) (cooldownBase + buffId);
    }

    /** The buff's icon among the server images by its own id (ids below 1000, bank 0). */
    public final SlotLayout findSprite() {
        return AssetLoader.load(this.iconId, (short) 0);
    }
}
