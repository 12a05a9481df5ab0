/*
 * Builds an Item of kind 105 from the given ids and texts, with the label equal to the name. It
 * draws its own icon and picks the action list offered for it from its position fields and level.
 */
package game5;

public final class RewardSlot extends Item {
   public RewardSlot(short typeId, short iconId, String name, String description, short[] extraIds) {
      this.typeId = typeId;
      this.iconId = iconId;
      this.kind = 105;
      this.name = name;
      this.description = description;
      this.label = name;
      this.extraIds = extraIds;
   }

   /**
    * Draws the level frame, then the item's sprite. Without a sprite it falls back to the coin
    * animation frame at frameCounter mod frameCount, and a positive bonus is shown as "+N" near
    * the corner.
    */
   public final void drawIcon(Painter painter, int x, int y, int flags) {
      SlotLayout sprite = this.getSprite();
      this.drawLevelFrame(painter, x, y, flags);
      if (sprite != null && sprite.template != null) {
         this.drawAnimated(painter, sprite, x, y);
      } else {
         View.coinSprite.drawFrame(GameScreen.frameCounter % View.coinSprite.frameCount, x, y, 0, 3, painter);
      }

      if (this.bonus > 0) {
         View.drawText(painter, (new StringBuffer("+")).append(this.bonus).toString(), x + TabPanel.rowHeight / 2 - 2, y + TabPanel.rowHeight / 2 - 9 - 2, 1, 6, 0);
      }

   }

   /**
    * Context 114 with posX and minValue both 0 gives an empty list. Other contexts with both at 0
    * give confirmAltAction at level 4, else confirmAction, and any nonzero posX or minValue gives
    * optionOne.
    */
   public final ObjectList2 getActions(byte context) {
      ObjectList2 actions = new ObjectList2();
      if (context != 114 || this.posX != 0 || this.minValue != 0) {
         if (this.posX == 0 && this.minValue == 0) {
            if (this.level == 4) {
               actions.add(ActionPanel.confirmAltAction);
            } else {
               actions.add(ActionPanel.confirmAction);
            }
         } else {
            actions.add(ActionPanel.optionOne);
         }
      }

      return actions;
   }
}
