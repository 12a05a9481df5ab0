/*
 * Holds one menu entry's name, label, value, frame count, id and slot, and at construction
 * measures how far the label's rendered width overruns the space left on screen. The static kind
 * codes get their values from cinitclone() when the class loads, and clears() sets all four to 0.
 */
package game4;

public final class MenuItem {

    public String name;
    public String label;
    public int value;
    public int frameCount;
    public int labelWidth;
    public short id;
    public byte slot = -1;
    public static byte kindNone;
    public static byte kindNormal;
    public static byte kindBoat;
    public static byte kindSpecial;

    static {
        Static.regClass(59);
        cinitclone();
    }

    public MenuItem() {
    }

    public MenuItem(String name, String label, int frameCount, int price, short id, byte slot) {
        this.name = name;
        this.label = label;
        this.value = price;
        this.frameCount = frameCount;
        this.id = id;
        this.slot = slot;
        // Room for the label is min(screen width, 260) minus 130. On a 240-wide screen that leaves
        // 110, so a 150-pixel label gives 40, padded to 70; a label that fits gives zero or less
        // and is not padded.
        int maxWidth = 260 > Screen.screenWidth ? Screen.screenWidth : 260;
        maxWidth -= 130;

        this.labelWidth = Assets.font.textWidth(label) - maxWidth;
        if (this.labelWidth > 0) {
            this.labelWidth += 30;
        }

    }

    public static void  clears() {
        kindNone = 0;
        kindNormal = 0;
        kindBoat = 0;
        kindSpecial = 0;
    }
    public static void cinitclone() {
    kindNone = -1;
    kindNormal = 0;
    kindBoat = 1;
    kindSpecial = 2;
    }

}
