/*
 * Shows the inherited items list as Player2 rows 30 px tall, with keyboard and touch selection.
 * Action 0, bound to openButton, opens a PlayerAction screen for the selected entry. Action 1,
 * bound to closeButton, sends a request and sets the static cooldown to 40. While cooldown is
 * positive, drawPanel shows only a spinner, and each tick lowers cooldown by one. Pulling the list
 * down more than one row past the top fires action 1 again once cooldown reaches 0.
 */
package game4;

public final class MemberListPanel extends BasePanel {

   private Widget openButton;
   private Widget closeButton;
   private int rowIndex;
   private int itemCount;
   /**
    * Static, so it is shared by all instances and survives between panels.
    */
   public static int cooldown;

   static {
      Static.regClass(64);
      cinitclone();
   }

   public static void cinitclone() {
      cooldown = 0;
   }

   public MemberListPanel(String title, byte kind) {
      super(title, (byte)4);
   }

   public final void setBounds(int x, int y, int width, int height, int padding, int margin) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.padding = padding;
      this.margin = margin;
      this.rowHeight = 30;
      // Maximum scroll is the total row height minus the viewport; it is negative when the list is
      // shorter than the viewport. Requires items to be non-null.
      this.scroller = new ScrollPhysics(x, y, width, height, this.rowHeight, 0, this.items.size() * this.rowHeight - height, true);
      this.openButton = new Widget(Texts.viewLabel, 0, this);
      this.closeButton = new Widget(Texts.refreshLabel, 1, this);
      // Without touch mode the two widgets go on the soft keys; openButton is the default action
      // in both modes.
      if(!MainCanvas.touchMode) {
         this.leftSoftKey = this.openButton;
         this.rightSoftKey = this.closeButton;
      }

      this.defaultAction = this.openButton;
   }

   public final void resetCooldown() {
      cooldown = 0;
   }

   public final void onAction(int action, int arg) {
      BasePanel panel;
      PlayerAction screen;
      switch(action) {
      case 0:
         panel = this;
         // This check keeps selection below size, as get requires.
         if(this.selection >= 0 && panel.selection < panel.items.size()) {
            // Items are cast to Player2, so the list must hold only that type.
            Player2 entry = (Player2)panel.items.get(panel.selection);
            MainCanvas.openScreen(screen = new PlayerAction(entry));
         }
         return;
      case 1:
         ActionSender.getInstance().send((byte)17, "", 0, (byte)0);
         // Counts down in tick(), so the spinner shows for 40 ticks.
         cooldown = 40;
         break;
      default:
      }

   }

   public final void drawPanel(ScreenGraphics gfx) {
      gfx.setClip(this.x - this.padding, this.y - 2, this.width + (this.padding << 1), this.height + 2);
      gfx.translate(0, -this.scroller.offset);
      this.rowIndex = 0;
      this.itemCount = 0;
      if(this.items != null) {
         this.itemCount = this.items.size();
      }

      if(cooldown > 0) {
         PopupDialog.spinner.drawFrame(MainCanvas.frameCounter / 6 % PopupDialog.spinner.frameCount, this.x + this.width / 2, this.y + this.height / 2, 0, 3, gfx);
      } else {
         // The loop runs to itemCount inclusive, but the bounds check below skips the extra pass.
         for(int index = 0; index <= this.itemCount; ++index) {
            if(index < this.items.size() && index >= 0) {
               Player2 entry = (Player2)this.items.get(index);
               int rowY = this.y + index * this.rowHeight;
               byte style = 4;
               // The row whose name equals the local player's name gets style 5 and its own fill
               // colour.
               if(entry.name.compareTo(GameScreen.localPlayer.name) == 0) {
                  style = 5;
               }

               drawBar(gfx, style, (byte)-1, 0, this.rowHeight - 2, rowY, index == this.selection);
               // Badges are placed from the right edge x + width + 2; e.g. x 10 and width 200 put
               // the level badge at 212 - 47 = 165.
               gfx.drawImage(PacketHandler2.levelBadge, this.x - 2 + this.width + 4 - 47, rowY - 1 + 2, 0);
               int color;
               switch(style) {
               case 4:
                  color = -6790581;
                  break;
               case 5:
                  color = -12537804;
                  break;
               default:
                  color = -6790581;
               }

               gfx.setColor(color);
               gfx.fillRect(this.x - 2 + this.width + 4 - 51, rowY - 1 + 17, 22, 9);
               gfx.drawImage(PacketHandler2.pointsBadge, this.x - 2 + this.width + 4 - 28, rowY - 1 + 1, 0);
               PacketHandler2.drawName(gfx, entry.name, this.x + (this.padding << 1) + 16, rowY + this.padding / 2, 0, 0, 7);
               Assets.titleFont.drawString(gfx, Player2.roleName(entry.role), this.x + (this.padding << 1) + 16 + 6, rowY + MainCanvas.lineHeight - 1, 0);
               Assets.smallFont.drawString(gfx, entry.level + "", this.x - 2 + this.width + 4 - 40, rowY + 15, 2);
               Assets.plainFont.drawString(gfx, entry.points + "", this.x - 2 + this.width + 4 - 15, rowY + 7, 2);
               Actor.drawAvatar(gfx, entry.look, entry.outfit, entry.palette, this.x + (this.padding << 1) + 2, rowY + this.padding + 45, 2);
               PacketHandler2.statusIcons.drawFrame(entry.iconFrame, this.x + (this.padding << 1) + 16 + 1, rowY + this.padding + MainCanvas.lineHeight, 0, 3, gfx);
            }
         }

         // While the spinner shows, the superclass drawing is skipped as well.
         super.drawPanel(gfx);
      }
   }

   public final void tick() {
      this.scroller.applyMomentum();
      if(cooldown > 0) {
         --cooldown;
      }

   }

   public final void handleKeys() {
      int previous = this.selection;
      if(MainCanvas.keyHeldFlags[2]) {
         MainCanvas.releaseKeyHeld(2);
         if(this.selection > 0) {
            --this.selection;
         }
      } else if(MainCanvas.keyHeldFlags[8]) {
         MainCanvas.releaseKeyHeld(8);
         if(this.selection < this.items.size() - 1) {
            ++this.selection;
         }
      }

      BasePanel panel;
      int position;
      if(previous != this.selection) {
         panel = this;
         // Keeps the selected row a quarter of the viewport below the top; e.g. row 5 in a 200 px
         // viewport gives 150 - 50 = 100.
         position = this.selection * panel.rowHeight - panel.height / 4;
         panel.scroller.setPosition(position);
      }

      super.handleKeys();
      this.updateSelection();
   }

   public final void handleClick() {
      this.scroller.trackVertical();
      int index;
      if(MainCanvas.pointerDragged && this.items.size() > 0 && MainCanvas.isPointerInRect(this.x, this.y, this.width, this.height)) {
         MainCanvas.pointerDragged = false;
         // Converts the pointer to a content row; e.g. 70 px below y with offset 40 gives 110 / 30
         // = row 3, which is selected and opened through action 0.
         if((index = (MainCanvas.pointerY - this.y + this.scroller.offset) / this.rowHeight) >= 0 && index < this.items.size()) {
            this.selection = index;
            this.openButton.activate();
         }
      }

      // dragging the list down past one row triggers the second button
      if(MainCanvas.pointerDown && this.scroller.offset < -this.rowHeight && cooldown <= 0) {
         this.closeButton.activate();
         // Clearing pointerDown makes one drag fire only once, and the cooldown check blocks
         // repeats while the spinner runs.
         MainCanvas.pointerDown = false;
      }

   }

   public final void updateScroll() {
      int maxPosition;
      // Only a positive maximum is stored; otherwise the previous maxPosition remains.
      if((maxPosition = this.items.size() * this.rowHeight - this.height) > 0) {
         this.scroller.maxPosition = maxPosition;
      }

   }

   public static void clears() {
      cooldown = 0;
   }
}
