/*
 * Draws a route map in a 260x215 panel centered on the screen: twelve fixed points joined in order
 * by lines, each with an icon, an optional image and a label, plus a back button. paint indexes
 * labels and states for every point, so callers must fill both with at least twelve entries before
 * the screen is painted. The back command reopens the parent screen, or the player data screen
 * when there is none. routePoints is static: cinitclone fills it and clears drops it together with
 * instance.
 */
package unnamed;

public final class RouteMapScreen extends Screen2 {
   public String title = "";
   public static RouteMapScreen instance;
   private int panelX;
   private int panelY;
   private int panelWidth;
   private int panelHeight;
   /**
    * Each pair is an x, y offset from the panel's top-left corner; the array order is the order in
    * which the route is drawn.
    */
   private static int[][] routePoints;
   private Sprite routeIcon;
   private Widget closeButton;
   private ObjectList buttons = new ObjectList();
   public String[] labels;
   /**
    * A state of -1 draws icon frame 1 and no image; any other value draws frame 0 and is looked up
    * with Debug.findFrame for an image.
    */
   public short[] states;

   static {
      // Loading the class registers id 11 and fills the route points.
      Static.regClass(11);
      cinitclone();
   }

   public static void cinitclone() {
      routePoints = new int[][]{
         {50, 55},
         {60, 105},
         {45, 155},
         {90, 175},
         {110, 125},
         {100, 75},
         {150, 45},
         {210, 55},
         {165, 95},
         {210, 125},
         {160, 155},
         {210, 180}
      };
   }

   public RouteMapScreen() {
      this.panelWidth = 260;
      this.panelHeight = 215;
      this.panelX = ScreenSize.centerX - this.panelWidth / 2;
      this.panelY = ScreenSize.centerY - this.panelHeight / 2;
      this.closeButton = new Widget(Strings.back, -1, this);
      this.buttons.add(this.closeButton);
      if (canvas.hasPointer) {
         // With a pointer the back button sits 13 px in from the panel's top-right corner;
         // otherwise it starts as the selected widget.
         this.closeButton.setBounds(this.panelX + this.panelWidth - 13, this.panelY + 13, CombatPanel.mainRenderer, "");
      } else {
         this.selectedWidget = this.closeButton;
      }
   }

   public final void paint(Graphics2 graphics) {
      if (this.parentScreen != null) {
         this.parentScreen.paint(graphics);
      }

      canvas.resetClip(graphics);
      PacketHandlerBase.drawPanel(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0);
      PacketHandlerBase.drawText(graphics, this.title, ScreenSize.centerX, this.panelY - 20, 2, 6, 5);

      Widget button;
      int i;
      // Each point from the second on is joined to the one before it.
      for(i = 1; i < routePoints.length; ++i) {
         graphics.setColor(-65536);
         graphics.drawLine(
            this.panelX + routePoints[i][0], this.panelY + routePoints[i][1], this.panelX + routePoints[i - 1][0], this.panelY + routePoints[i - 1][1]
         );
      }

      for(i = 0; i < routePoints.length; ++i) {
         // The icon sheet is loaded on the first pass; icons are drawn from the next frame on
         if (this.routeIcon == null) {
            this.routeIcon = new Sprite(ResourceLoader.load("/interface/kham_hanh_trinh.png"), 2);
         } else if (this.states[i] == -1) {
            this.routeIcon.draw(1, this.panelX + routePoints[i][0], this.panelY + routePoints[i][1], 0, 3, graphics);
         } else {
            this.routeIcon.draw(0, this.panelX + routePoints[i][0], this.panelY + routePoints[i][1], 0, 3, graphics);
         }

         DataMessage frame;
         if (this.states[i] != -1 && (frame = Debug.findFrame(this.states[i], Debug.table, (short)2000)) != null && frame.image != null) {
            graphics.drawImage(frame.image, this.panelX + routePoints[i][0], this.panelY + routePoints[i][1], 3);
         }

         // Only the two points at y 175 and 180 have their labels placed 13 px below; all the
         // others are 23 px above.
         if (routePoints[i][1] >= 175) {
            Fonts.labelFont.drawText(graphics, this.labels[i], this.panelX + routePoints[i][0], this.panelY + routePoints[i][1] + 13, 2);
         } else {
            Fonts.labelFont.drawText(graphics, this.labels[i], this.panelX + routePoints[i][0], this.panelY + routePoints[i][1] - 23, 2);
         }
      }

      for(i = 0; i < this.buttons.size(); ++i) {
         button = (Widget)this.buttons.get(i);
         button.draw(graphics, button.posX, button.posY);
      }
   }

   public final void handleCommand(int command, int arg) {
      switch(command) {
         // Command -1 belongs to closeButton.
         case -1:
            if (this.parentScreen != null) {
               this.parentScreen.openFrom(this.parentScreen.parentScreen);
               return;
            }

            canvas.playerData.open();
         default:
      }
   }

   public final void handleClick() {
      if (this.buttons != null) {
         // Every button updates its hover state before base click handling.
         for(int i = 0; i < this.buttons.size(); ++i) {
            Widget button;
            (button = (Widget)this.buttons.get(i)).updateHover();
         }
      }

      super.handleClick();
   }

   public static void clears() {
      // After this call cinitclone must run again before the screen is painted.
      instance = null;
      routePoints = null;
   }
}
