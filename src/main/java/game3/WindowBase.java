/*
 * Sends a SerialBuffer view to a factory-made Listener through renderView; the view stays null
 * until createView builds it.
 */
package game3;

public class WindowBase
{

    public WindowBase()
    {
        painter = PainterFactory.create();
    }

    public final void renderView()
    {
        painter.onEvent(view);
    }

    public final void createView(byte val)
    {
        view = new SerialBuffer(val);
    }

    private Listener painter;
    protected SerialBuffer view;
}
