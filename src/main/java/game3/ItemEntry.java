/*
 * Holds the title, text and display sizes of one entry. The constructor also works out how far the
 * text overflows the space available on screen. The static state constants run from -1 to 2 after
 * cinitclone and are all zeroed by clears.
 */
package game3;

public final class ItemEntry {
        public String title;
        public String text;
        public int frameCount;
        public int width;
        public int textOffset;
        public short typeId;
        public byte kind;
        public static byte stateNone;
        public static byte stateIdle;
        public static byte stateActive;
        public static byte stateDone;

        public ItemEntry() {
             this.kind = -1;
        }

        public ItemEntry(String title, String text, int width, int frameCount, short typeId, byte kind) {
             // kind is set to -1 first, as in the no-argument constructor, before the given value
             // replaces it.
             this.kind = -1;
             this.title = title;
             this.text = text;
             this.frameCount = frameCount;
			
             this.width = width;
             this.typeId = typeId;
             this.kind = kind;
             int maxWidth;
             // The available text width is the smaller of 260 and the screen width, minus 130. A
             // 240 px screen leaves 110, so 150 px of text gives 40, raised to 70.
             if ((maxWidth = 260) > Screen2.width) {
                  maxWidth = Screen2.width;
             }

             maxWidth -= 130;
             this.textOffset = FontSet.defaultFont.stringWidth(text) - maxWidth;
             // A positive textOffset means the text overflows, and 30 px of margin is added. Zero
             // or a negative value means it fits.
             if (this.textOffset > 0) {
                  this.textOffset += 30;
             }

        }

        public static void clears() {
             stateNone = 0;
             stateIdle = 0;
             stateActive = 0;
             stateDone = 0;
        }

        static {
             // Registers the class under id 59, then sets the state constants.
             Static.regClass(59);
             cinitclone();
        }

        public static void cinitclone() {
             stateNone = -1;
             stateIdle = 0;
             stateActive = 1;
             stateDone = 2;
        }
}
