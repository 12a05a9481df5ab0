/*
 * Holds one list entry that is either a plain text label or an index into Equipment.itemTypes with
 * a numeric value; describe chooses between them by the sign of levelIndex. The kind constants are
 * set by cinitclone from the static block and zeroed by clears.
 */
package game4;

public final class ListItem {

   public String label = "";
   public byte kind;
   public static byte KIND_FIRST;
   public static byte KIND_SECOND;
   public static byte KIND_THIRD;
   public static byte KIND_FOURTH;
   public static byte KIND_FIFTH;
   public byte priority = -1;
   public int levelIndex;
   public int value;

   static {
      Static.regClass(65);
      cinitclone();
   }

   public static void cinitclone() {
      KIND_FIRST = -100;
      KIND_SECOND = -99;
      KIND_THIRD = -98;
      KIND_FOURTH = 100;
      KIND_FIFTH = 101;
   }

   public ListItem(int index, int value, String label, byte kind, byte priority) {
      this.label = label;
      // A levelIndex of -1 makes describe return the label text.
      this.levelIndex = -1;
      this.value = value;
      this.kind = kind;
      this.priority = priority;
   }

   public ListItem(int levelIndex, int value, byte kind, byte priority) {
      this.levelIndex = levelIndex;
      this.value = value;
      this.kind = kind;
      this.priority = priority;
   }

   public final String describe() {
      if(this.levelIndex < 0) {
         return this.label;
      } else {
         // levelIndex must be a valid index into Equipment.itemTypes; the value is formatted by
         // that type's valueType.
         String prefix = Equipment.itemTypes[this.levelIndex].name + " ";
         return prefix + Equipment.formatValue(this.value, Equipment.itemTypes[this.levelIndex].valueType);
      }
   }

   public static void clears() {
      // Zeroes the constants; cinitclone must run again to restore them.
      KIND_FIRST = 0;
      KIND_SECOND = 0;
      KIND_THIRD = 0;
      KIND_FOURTH = 0;
      KIND_FIFTH = 0;
   }
}
