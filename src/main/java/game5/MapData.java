package game5;

/**
 * A map the player has entered, kept by map id in MapData.store: the raw tile bytes, the overlay
 * bytes, the labelled sprites (Particle entries with name, x and y), the title and the zone. When
 * the player moves to a stored map again the handler rebuilds the scene from this record.
 */
public final class MapData {
    /**
     * The store is keyed by map id.
     */
    public static Cache store = new Cache();

    public byte[] tiles;
    public byte[] overlay;
    public ObjectList2 sprites = new ObjectList2();
    public String title;
    public byte zoneType;
    public short zoneId;

    public final void setTileData(byte[] data) {
        // The array is stored as given, not copied.
        this.tiles = data;
    }

    public final void setOverlayData(byte[] data) {
        this.overlay = data;
    }
}
