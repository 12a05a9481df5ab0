package game5;

/**
 * The information tab of the character tabs (GameScreen.mainTabs): the local player's name,
 * class, health, mana and experience.
 */
public final class InfoTab extends TabPanel {

    public InfoTab(String title) {
        this.text = title;
        this.iconIndex = 2;
    }

    /** The hotkey bars the server sent (message -78) become the player's. */
    public static void setBars(UiImages[] bars) {
        Player2.hotkeyItems = bars;
    }

    public void paint(Painter g) {
        Player2 player = GameScreen2.gameData;
        // Until the player data is in, nothing is drawn, not even the tab itself through
        // super.paint.
        if (player == null) {
            return;
        }
        int x = this.labelX;
        int y = this.contentY;
        int barWidth = this.innerWidth - 20;
        View.drawText(g, player.name, x, y, 0, 6);
        // A role outside classNames draws no class name instead of throwing.
        if (player.role >= 0 && player.role < Strings.classNames.length) {
            View.drawText(g, Strings.classNames[player.role], x + this.innerWidth - 20, y, 1);
        }
        y += GameScreen.lineHeight + 6;
        Hud.paintBar(g, (byte) 1, player.hp, player.maxHp, x, y, 0, 10, barWidth, 0, true, 0, true, 0);
        y += 16;
        Hud.paintBar(g, (byte) 2, player.mp, player.maxMp, x, y, 0, 10, barWidth, 0, true, 0, true, 0);
        y += 16;
        // xpValue is in tenths of a percent. For example, 457 shows as "45,7%".
        View.drawText(g, Strings.expLabel + ": " + player.xpValue / 10 + "," + player.xpValue % 10 + "%", x, y, 0);
        super.paint(g);
    }
}
