package game5;

/** A map sprite loaded from a resource path (GameScreen2.createSprite); the path names it. */
public final class Decompressor extends ItemSprite {

    public Decompressor(String path) {
        this.name = path;
    }
}
