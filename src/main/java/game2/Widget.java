/*
 * Implements a tappable on-screen button or label that holds text, an optional icon, item or
 * image, a position and a style code. Per-frame update methods test the pointer and taps against a
 * padded hit box, set state and hovered, and call activate on a tap. activate sends actionCode and
 * actionArg to the handler or else to the first overlay, input screen or scene that is present.
 * The draw methods paint a sprite frame or a flashing box, then the label. They also count down
 * cooldown and advance the message countdown, so each one should run once per frame.
 */
package game2;

public final class Widget {
   /**
    * Layout sizes and style codes are shared by every widget; initStatics sets them when the class
    * loads, and clearStatics sets them back to zero.
    */
   public static int defaultWidth;
   public static int defaultHeight;
   public static int tallHeight;
   public static byte defaultMode;
   private static byte styleLines;
   private static byte styleSelect;
   private static byte styleDanger;
   private static byte styleBold;
   public String text;
   public String[] lines;
   /**
    * A position of -1 means not placed; isPlaced needs both coordinates to be zero or more, and
    * draw falls back to the caller's coordinates until then.
    */
   public int posX = -1;
   public int posY = -1;
   public int width;
   private int height;
   private int textWidth;
   public int boxWidth;
   private int boxHeight;
   private Sprite sizeHint;
   /**
    * Frame index for the sizeHint sprite: 1 while the pointer is over the widget, 0 otherwise.
    */
   public int state;
   /**
    * Each stack makes the hit box and the drawn box 6 pixels narrower.
    */
   public int stacks = 0;
   /**
    * Set to 5 by activate and lowered by one on each draw; while above zero the box flashes as if
    * hovered.
    */
   public int cooldown;
   public boolean animated = false;
   public boolean visible = false;
   private byte style = 0;
   private boolean blink = false;
   public int actionCode;
   public int actionArg = -1;
   public Images handler;
   public Item attachment;
   public Container parent;
   private short imageId = -1;
   public boolean hovered = false;
   private Fonts textRenderer;
   public Sprite icon;
   private int iconFrames;
   private int iconFrameBase;
   private CountdownTimer messageQueue = new CountdownTimer();
   public boolean showBadge = false;
   public boolean highlight = false;
   private int rectX;
   private int rectY;
   private int rectW;
   private int rectH;
   private int iconOffset = 0;

   public static void initStatics() {
      defaultWidth = 70;
      defaultHeight = 30;
      tallHeight = 46;
      defaultMode = 0;
      styleLines = 1;
      styleSelect = 2;
      styleDanger = 3;
      styleBold = 4;
   }

   public Widget(String text, Container container) {
      this.text = text;
      this.parent = container;
   }

   public Widget(String text, int actionCode) {
      this.text = text;
      // The byte cast keeps actionCode in byte range, so a code of 200 is stored as -56; the
      // four-argument constructor stores it unchanged.
      this.actionCode = (byte)actionCode;
   }

   public Widget(String text, int actionCode, Images handler) {
      this.text = text;
      this.actionCode = (byte)actionCode;
      this.handler = handler;
   }

   public Widget(String text, int actionCode, int actionArg, Images handler) {
      this.text = text;
      this.actionCode = actionCode;
      this.actionArg = actionArg;
      this.handler = handler;
   }

   public final void wrapText() {
      // Wraps to defaultWidth - 4 (66 pixels with the defaults) and switches to the lines style,
      // which makes drawLabel draw this.lines instead of text.
      this.lines = Fonts.wrapFont.wrap(this.text, defaultWidth - 4);
      this.style = styleLines;
   }

   public final void setStyleBold() {
      this.style = styleBold;
   }

   public final void setStyleDanger() {
      this.style = styleDanger;
   }

   public final void setStyle(byte style) {
      this.style = style;
   }

   public final void setBlink(boolean enabled) {
      this.blink = enabled;
   }

   public final void setTextRenderer(Fonts renderer) {
      this.textRenderer = renderer;
   }

   public final void queueMessage(int remaining) {
      this.messageQueue.setRemaining(remaining);
   }

   /**
    * Sets a 20x20 slot with a 4-pixel lift and measures the text in the font drawCaption will use,
    * because the image is placed half the text width to the left of centre.
    */
   public final void setImage(short imageId) {
      this.imageId = imageId;
      this.width = 20;
      this.height = 20;
      this.iconOffset = 4;
      if(MainCanvas.smallScreen) {
         this.textWidth = Fonts.altFont.textWidth(this.text);
      } else {
         this.textWidth = Fonts.wrapFont.textWidth(this.text);
      }

   }

   /**
    * Uses the same 20x20 slot as setImage; the first drawLabel may widen width to the attachment
    * sprite's real size.
    */
   public final void setAttachment(Item attachment) {
      this.attachment = attachment;
      this.width = 20;
      this.height = 20;
      this.iconOffset = 4;
      if(MainCanvas.smallScreen) {
         this.textWidth = Fonts.altFont.textWidth(this.text);
      } else {
         this.textWidth = Fonts.wrapFont.textWidth(this.text);
      }

   }

   // Switches to the select style, which only reacts to taps inside the given rectangle.
   public final void setTapArea(int x, int y, int w, int h) {
      this.rectX = x;
      this.rectY = y;
      this.rectW = w;
      this.rectH = h;
      this.style = styleSelect;
   }

   /**
    * Shows every frame of the sprite, starting at frame 0; the sprite must have at least one frame
    * because drawing takes animFrame modulo iconFrames.
    */
   public final void setIcon(Sprite icon) {
      this.icon = icon;
      this.width = this.icon.frameWidth;
      this.height = this.icon.frameHeight;
      this.iconFrames = this.icon.frameCount;
      this.iconFrameBase = 0;
      if(MainCanvas.smallScreen) {
         this.textWidth = Fonts.altFont.textWidth(this.text);
      } else {
         this.textWidth = Fonts.wrapFont.textWidth(this.text);
      }

   }

   /**
    * Animates only frames frameBase to frameBase + frames - 1 and lifts the icon by offset pixels;
    * frames must not be zero.
    */
   public final void setIconFrame(Sprite icon, int frames, int frameBase, int offset) {
      this.icon = icon;
      this.width = this.icon.frameWidth;
      this.height = this.icon.frameHeight;
      this.iconOffset = offset;
      this.iconFrames = frames;
      this.iconFrameBase = frameBase;
      if(MainCanvas.smallScreen) {
         this.textWidth = Fonts.altFont.textWidth(this.text);
      } else {
         this.textWidth = Fonts.wrapFont.textWidth(this.text);
      }

   }

   /**
    * Passes the image's tiles-wide value and half its tiles-high value to the new Sprite; the last
    * argument is ignored.
    */
   public final void setLabel(int x, int y, SpriteImage image, String text, int unused) {
      this.setTextAndBounds(x, y, new Sprite(image, SpriteImage.getTilesWide(image.image), SpriteImage.getTilesHigh(image.image) / 2), text);
   }

   /**
    * A sprite makes the hit box the size of one frame, at least 28x28. Without one, the box uses
    * the defaults (70x30), or 46 high if the lines style is already set, so wrapText must come
    * before this call to get the tall box.
    */
   public final void setTextAndBounds(int x, int y, Sprite sizeHint, String text) {
      this.text = text;
      this.posX = x;
      this.posY = y;
      this.sizeHint = sizeHint;
      if(this.sizeHint != null) {
         this.boxWidth = this.sizeHint.frameWidth;
         this.boxHeight = this.sizeHint.frameHeight;
         if(this.boxWidth < 28) {
            this.boxWidth = 28;
         }

         if(this.boxHeight < 28) {
            this.boxHeight = 28;
         }
      } else {
         this.boxWidth = defaultWidth;
         this.boxHeight = defaultHeight;
         if(this.style == styleLines) {
            this.boxHeight = tallHeight;
         }
      }

   }

   public final void setPosition(int x, int y) {
      this.posX = x;
      this.posY = y;
   }

   /**
    * A widget with a parent only clears input here. Without a handler, the action goes to the
    * first of: overlay, visible text input screen, secondary overlay, current scene. Only the
    * overlay branch clears the tap and key state before returning.
    */
   public final void activate() {
      this.cooldown = 5;
      if(this.parent == null) {
         if(this.handler == null) {
            if(MainCanvas.overlay != null) {
               MainCanvas.overlay.onAction(this.actionCode, this.actionArg);
               MainCanvas.tapped = false;
               MainCanvas.clearHeldKeys();
               MainCanvas.clearPressedKeys();
               return;
            }

            if(TextInputScreen.visible) {
               TextInputScreen.getInstance().onAction(this.actionCode, this.actionArg);
               return;
            }

            if(MainCanvas.secondaryOverlay != null) {
               MainCanvas.secondaryOverlay.onAction(this.actionCode, this.actionArg);
               return;
            }

            MainCanvas.currentScene.onAction(this.actionCode, this.actionArg);
            return;
         } else {
            this.handler.onAction(this.actionCode, this.actionArg);
         }
      }

      MainCanvas.tapped = false;
      MainCanvas.clearHeldKeys();
      MainCanvas.clearPressedKeys();
   }

   /**
    * Draws at the stored position once placed, otherwise at x,y. The label sits 6 pixels above
    * centre.
    */
   public final void draw(Painter painter, int x, int y) {
      if(this.cooldown > 0) {
         --this.cooldown;
      }

      int frame = this.state;
      if(this.animated && this.state == 0) {
         // An animated widget at rest alternates frames every 8 ticks: frameCounter 0 to 7 gives
         // 0, 8 to 15 gives 1.
         frame = MainCanvas.frameCounter / 8 % 2;
      }

      if(this.isPlaced()) {
         if(this.sizeHint != null) {
            this.sizeHint.drawFrame(frame, this.posX, this.posY, 0, 3, painter);
         } else {
            this.drawBackground(painter, this.posX, this.posY);
         }

         this.drawLabel(painter, this.posX, this.posY - 6, 2);
      } else {
         if(this.sizeHint != null) {
            this.sizeHint.drawFrame(frame, x, y, 0, 3, painter);
         } else {
            this.drawBackground(painter, x, y);
         }

         this.drawLabel(painter, x, y - 6, 2);
      }
   }

   /**
    * Always draws at the stored position. Frame 0 needs a sizeHint sprite; any other frame draws a
    * 52x20 box centred on the position.
    */
   public final void drawSelected(Painter painter) {
      if(this.cooldown > 0) {
         --this.cooldown;
      }

      int frame = this.state;
      if(this.animated && this.state == 0) {
         frame = MainCanvas.frameCounter / 8 % 2;
      }

      if(frame == 0) {
         this.sizeHint.drawFrame(frame, this.posX, this.posY, 0, 3, painter);
      } else {
         int x = this.posX;
         int y = this.posY;
         // When hovered or cooling down, frameCounter % 20 of 0-3 picks box style 0, 4-7 picks 1,
         // and 8-19 picks 2; otherwise the box uses style 0.
         Images.drawBox(painter, x - 26, y - 10, 52, 20, this.hovered || this.cooldown > 0?(MainCanvas.frameCounter % 20 < 4?0: (MainCanvas.frameCounter % 20 < 8?1: 2)):0);
      }

      this.drawLabel(painter, this.posX, this.posY - 6, 2);
   }

   public final void drawAt(Painter painter, int x, int y) {
      if(this.cooldown > 0) {
         --this.cooldown;
      }

      int frame = this.state;
      if(this.animated && this.state == 0) {
         frame = MainCanvas.frameCounter / 8 % 2;
      }

      if(this.sizeHint != null) {
         this.sizeHint.drawFrame(frame, x, y, 0, 3, painter);
      } else {
         this.drawBackground(painter, x, y);
      }

      this.drawLabel(painter, x, y - 6, 2);
   }

   /**
    * Draws only the label, centred on x,y with no 6-pixel lift, and no background.
    */
   public final void drawText(Painter painter, int x, int y) {
      this.drawLabel(painter, x, y, 2);
   }

   private void drawLabel(Painter painter, int x, int y, int align) {
      // Blinking labels are hidden for part of every 20-frame cycle.
      if(this.blink && MainCanvas.frameCounter % 20 > 15) {
         return;
      }

      if(this.style == styleLines) {
         int count = this.lines.length;
         for(int line = 0; line < count; ++line) {
            // With tallHeight 46, three lines use a step of 92/7 = 13 from y - 12, giving y-12,
            // y+1 and y+14. Other counts use a step of 92/5 = 18 from y - 9*(count-1), so two
            // lines sit at y-9 and y+9.
            if(count == 3) {
               Images.drawText(painter, this.lines[line], x, y - tallHeight / 7 * (count - 1) + line * ((tallHeight << 1) / 7), 2, (byte)0);
            } else {
               Images.drawText(painter, this.lines[line], x, y - tallHeight / 5 * (count - 1) + line * ((tallHeight << 1) / 5), 2, (byte)0);
            }
         }

         return;
      }

      int offset = 0;
      if(this.icon != null) {
         // The icon sits half the text width to the left of x, and the text then moves right by
         // half the icon width plus one.
         this.icon.drawFrame(this.iconFrameBase + MainCanvas.animFrame % this.iconFrames, x - this.textWidth / 2 - 1, y + this.height / 2 - 1 - this.iconOffset, 0, 3, painter);
         offset = this.width / 2 + 1;
      } else if(this.attachment != null) {
         this.attachment.drawItemSlotDefault(painter, x - this.textWidth / 2 - 1, y + this.height / 2 - 1 - this.iconOffset, 0, 0, (byte)7);
         // The first draw swaps the placeholder width of 20 for the sprite's real width. A result
         // of exactly 20 becomes 21 so this lookup does not run on every frame.
         if(this.width == 20 && this.attachment.findSprite() != null && this.attachment.findSprite().source != null) {
            this.width = SpriteImage.getTilesWide(this.attachment.findSprite().source.image);
            if(this.width == 20) {
               this.width = 21;
            }
         }

         offset = this.width / 2 + 1;
      }

      String label = this.text;
      // While the countdown runs, its formatted time replaces the text, and it ticks once on each
      // label draw.
      if(this.messageQueue.remaining > 0) {
         label = CountdownTimer.formatTime(this.messageQueue.remaining);
         this.messageQueue.tick();
      }

      // Styles pick a colour code: bold 1, danger 6, select 5, default 0. The small-screen font is
      // used for every other style and overrides highlight.
      if(this.style == styleBold) {
         Images.drawText(painter, label, x + offset, y, 2, (byte)1);
      } else if(this.style == styleDanger) {
         Images.drawText(painter, label, x + offset, y, 2, (byte)6);
      } else if(this.style == styleSelect) {
         Images.drawText(painter, label, x + offset, y, 2, (byte)5);
      } else if(MainCanvas.smallScreen) {
         Fonts.altFont.drawText(painter, label, x + offset, y, 2);
      } else if(this.highlight) {
         Images.drawText(painter, label, x + offset, y, 2, (byte)5);
      } else {
         Images.drawText(painter, label, x + offset, y, 2, (byte)0);
      }
   }

   /**
    * Align 2 puts the icon, item or image left of centred text and moves the text right by half
    * its width plus one. Align 0 puts the picture at x and starts the text width + 6 further
    * right. Any other align shows text only.
    */
   public final void drawCaption(Painter painter, int x, int y, int align, boolean outlined) {
      if (this.text != null) {
            int offset = 0;
            if (this.icon != null) {
                  if (align == 2) {
                     this.icon.drawFrame(this.iconFrameBase + MainCanvas.animFrame % this.iconFrames, x - this.textWidth / 2 - 1, y + this.height / 2 - 1 - this.iconOffset, 0, 3, painter);
                     offset = this.width / 2 + 1;
                  } else if (align == 0) {
                     this.icon.drawFrame(this.iconFrameBase + MainCanvas.animFrame % this.iconFrames, x + this.width / 2, y + this.height / 2 - 1 - this.iconOffset, 0, 3, painter);
                     offset = this.width + 6;
                  }
            } else if (this.attachment != null) {
                  if (align == 2) {
                     this.attachment.drawItemSlotDefault(painter, x - this.textWidth / 2 - 1, y + this.height / 2 - 1 - this.iconOffset, 0, 0, (byte)7);
                     offset = this.width / 2 + 1;
                  } else if (align == 0) {
                     this.attachment.drawItemSlotDefault(painter, x + this.width / 2, y + this.height / 2 - 1 - this.iconOffset, 0, 0, (byte)7);
                     offset = this.width + 6;
                  }
            } else {
                  // Used only when no icon or attachment is set; the id must be positive and
                  // Item2.findById must return an image for anything to be drawn.
                  if (this.imageId > 0) {
                        ValueTracker tracker = Item2.findById(this.imageId);
                        if (tracker != null && tracker.source != null) {
                           if (align == 2) {
                              painter.drawImage(tracker.source, x - this.textWidth / 2 - 1, y + this.height / 2 - 1 - this.iconOffset, 3);
                              offset = this.width / 2 + 1;
                           } else if (align == 0) {
                              painter.drawImage(tracker.source, x + this.width / 2, y + this.height / 2 - 1 - this.iconOffset, 3);
                              offset = this.width + 6;
                           }
                        }
                  }
            }
            if (MainCanvas.smallScreen) {
                  Fonts.boldFont.drawText(painter, this.text, x + offset, y - 1, align);
            } else if (outlined) {
                  Fonts.outlineFont.drawText(painter, this.text, x + offset, y - 1, align);
            } else {
                  if (this.textRenderer != null) {
                        this.textRenderer.drawText(painter, this.text, x + offset, y - 1, align);
                  } else {
                        Fonts.mainFont.drawText(painter, this.text, x + offset, y - 1, align);
                  }

                  // The badge shows only on the plain-font path while effectTimer runs, blinking 8
                  // of every 10 frames. Its place uses mainFont's width even when a custom
                  // renderer drew the text.
                  if (this.showBadge && GameScreen.effectTimer > 0 && MainCanvas.frameCounter % 10 < 8) {
                        int captionWidth = Fonts.mainFont.textWidth(this.text);
                        painter.drawImage(Icons.marker, x + captionWidth / 2 + 4, y, 3);
                  }
            }
      }
   }

   public final void drawIcon(Painter painter, int x, int y, byte frame) {
      // Unlike drawLabel, the frame is chosen by the caller and not by the global animFrame.
      this.icon.drawFrame(this.iconFrameBase + frame % this.iconFrames, x, y, 0, 3, painter);
   }

   /**
    * Does nothing when the pointer is not supported. The select style reacts only to taps in its
    * own rectangle. Other styles pad the box by 5 pixels on each side: boxWidth 70 with 2 stacks
    * gives a hit width of 58 and a 68-pixel zone from posX - 34.
    */
   public final void updateHover() {
      if(MainCanvas.pointerSupported) {
         if(this.style == styleSelect) {
            if(MainCanvas.isTapInside(this.rectX, this.rectY, this.rectW, this.rectH)) {
               this.activate();
               MainCanvas.tapped = false;
               this.state = 0;
               return;
            }
         } else {
            int hitWidth = this.boxWidth;
            if(this.stacks > 0) {
               hitWidth -= this.stacks * 6;
            }

            if(MainCanvas.pointerHeld || MainCanvas.dragging) {
               if(MainCanvas.isPointerInRect(this.posX - hitWidth / 2 - 5, this.posY - this.boxHeight / 2 - 5, hitWidth + 10, this.boxHeight + 10)) {
                  this.state = 1;
                  this.hovered = true;
               } else {
                  this.state = 0;
                  this.hovered = false;
               }
            } else if(!MainCanvas.usesKeyboardInput()) {
               this.hovered = false;
               this.state = 0;
            }

            if(MainCanvas.isTapInside(this.posX - hitWidth / 2 - 5, this.posY - this.boxHeight / 2 - 5, hitWidth + 10, this.boxHeight + 10)) {
               this.activate();
               MainCanvas.tapped = false;
               this.state = 0;
            }
         }
      }

   }

   /**
    * Works like updateHover, but the zone moves up by scrollY to follow scrolled content.
    */
   public final void updateHoverOffset(int scrollY) {
      if(MainCanvas.pointerSupported) {
         if(this.style == styleSelect) {
            if(MainCanvas.isTapInside(this.rectX, this.rectY, this.rectW, this.rectH)) {
               this.activate();
               MainCanvas.tapped = false;
               this.state = 0;
               return;
            }
         } else {
            int hitWidth = this.boxWidth;
            if(this.stacks > 0) {
               hitWidth -= this.stacks * 6;
            }

            if(MainCanvas.pointerHeld || MainCanvas.dragging) {
               if(MainCanvas.isPointerInRect(this.posX - hitWidth / 2 - 5, this.posY - scrollY - this.boxHeight / 2 - 5, hitWidth + 10, this.boxHeight + 10)) {
                  this.state = 1;
                  this.hovered = true;
               } else {
                  this.state = 0;
                  this.hovered = false;
               }
            } else if(!MainCanvas.usesKeyboardInput()) {
               this.hovered = false;
               this.state = 0;
            }

            if(MainCanvas.isTapInside(this.posX - hitWidth / 2 - 5, this.posY - scrollY - this.boxHeight / 2 - 5, hitWidth + 10, this.boxHeight + 10)) {
               this.activate();
               MainCanvas.tapped = false;
               this.state = 0;
            }
         }
      }

   }

   /**
    * Works on caller-given coordinates with a fixed row height of 20. Hover follows the pointer
    * only while it is held without dragging, and any drag clears hover even in keyboard mode.
    */
   public final void updateFocus(int x, int y) {
      byte rowHeight = 20;
      int hitWidth = this.boxWidth;
      if(this.stacks > 0) {
         hitWidth -= this.stacks * 6;
      }

      if(MainCanvas.pointerHeld && !MainCanvas.dragging) {
         if(MainCanvas.isPointerInRect(x - hitWidth / 2 - 5, y - rowHeight / 2 - 5, hitWidth + 10, rowHeight + 10)) {
            this.state = 1;
            this.hovered = true;
         } else {
            this.state = 0;
            this.hovered = false;
         }
      } else if(!MainCanvas.usesKeyboardInput() || MainCanvas.dragging) {
         this.hovered = false;
         this.state = 0;
      }

      if(MainCanvas.isTapInside(x - hitWidth / 2 - 5, y - rowHeight / 2 - 5, hitWidth + 10, rowHeight + 10)) {
         this.activate();
         MainCanvas.tapped = false;
         this.state = 0;
      }

   }

   /**
    * Sets only state, with 3 pixels of padding and the box moved left by scrollX. It never changes
    * hovered and never activates.
    */
   public final void updateHitArea(int scrollX, int unused) {
      if(this.isPlaced()) {
         if(MainCanvas.pointerHeld || MainCanvas.dragging) {
            if(MainCanvas.isPointerInRect(this.posX - this.boxWidth / 2 - 3 - scrollX, this.posY - this.boxHeight / 2 - 3, this.boxWidth + 6, this.boxHeight + 6)) {
               this.state = 1;
               return;
            }

            this.state = 0;
            return;
         }

         this.state = 0;
      }

   }

   private void drawBackground(Painter painter, int x, int y) {
      // The select style has no background; its look comes only from the label colour.
      if(this.style == styleSelect) {
         return;
      }

      // The box is 24 high (defaultHeight 30 does not lower it) or 46 for lines, and defaultWidth
      // - 2 = 68 wide minus 6 per stack.
      int boxH = 24;
      int boxW = defaultWidth - 2;
      if(this.stacks > 0) {
         boxW -= 6 * this.stacks;
      }

      if(this.style == styleLines) {
         boxH = tallHeight;
      } else if(boxH > defaultHeight) {
         boxH = defaultHeight;
      }

      Images.drawBox(painter, x - boxW / 2, y - boxH / 2, boxW, boxH, this.hovered || this.cooldown > 0?(MainCanvas.frameCounter % 20 < 4?0: (MainCanvas.frameCounter % 20 < 8?1: 2)):0);
   }

   public final boolean isPlaced() {
      return this.posX >= 0 && this.posY >= 0;
   }

   static {
      // Class registration runs before initStatics, so the sizes and style codes are set before
      // any widget is built.
      Static.regClass(109);
      initStatics();
   }

   public static void clearStatics() {
      defaultWidth = 0;
      defaultHeight = 0;
      tallHeight = 0;
      defaultMode = 0;
      styleLines = 0;
      styleSelect = 0;
      styleDanger = 0;
      styleBold = 0;
   }
}
