package game5;

/** A map sprite loaded from a resource path (GameScreen2.createSprite); the path names it. */
public final class ResourceSprite extends ItemSprite {

    public ResourceSprite(String path) {
        // Only the name is set here. Everything else is left as ItemSprite leaves it.
        this.name = path;
    }
}
