package game5;

/**
 * A layer shown over the current screen: the canvas keeps up to three of them
 * (GameScreen.activePanel, secondaryPanel, tertiaryPanel), updates and paints the top one and
 * hands it the keys. PopupDialog and ChoiceDialog2 are layers.
 */
public class Panel2 extends PacketHandler2 {

    /**
     * Called with each key code pressed while this layer is on top; the key flags themselves are
     * read in update.
     */
    public void keyPress(int keyCode) {
    }
}
