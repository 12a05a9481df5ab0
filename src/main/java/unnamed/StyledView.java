package unnamed;

/**
 * Holds a renderer from AccountService.create() and a PacketReader built from a style byte;
 * render() draws with that reader.
 */
public class StyledView
{

    private Renderer renderer;
    protected PacketReader style;

    public final void render()
    {
        renderer.draw(style);
    }

    public final void setStyle(byte byte0)
    {
        style = new PacketReader(byte0);
    }

    public StyledView()
    {
        renderer = AccountService.create();
    }
}
