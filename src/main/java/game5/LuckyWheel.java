/*
 * Runs a prize-wheel panel. The spin buttons send a spin through Network and flip the step
 * direction. setSelected then records the slot the spin must stop on and starts a timed sequence
 * that tick advances and drawWheel draws. The phases run 1 (an effect flies from the pressed
 * button to the hub), 2 (hub animation), 3 and 4 (the selection steps round the ring until it
 * reaches the pending slot), 5 (prize reveal) and then 0 (idle). slotStates and remaining record
 * which slots are already won; won slots are skipped by the stepping and drawn with a separate
 * image.
 */
package game5;

public final class LuckyWheel extends MissionPanel {
   public static LuckyWheel instance;
   private MenuItem okButton;
   /**
    * Slot index the current spin must stop on; it is -1 until setSelected gives a new value.
    */
   private byte pendingId = -1;
   /**
    * Step direction used by advanceSelection; it flips on every spin command.
    */
   private boolean clockwise = false;
   private static ScaledImage highlightImage;
   private static ScaledImage backgroundImage;
   /**
    * One entry per slot, where 1 marks a won slot; read by drawWheel, advanceSelection and the end
    * of phase 5.
    */
   private byte[] slotStates;
   public String message = "";
   /**
    * Count of unwon slots: raised by setSlotStates and lowered by setSelected.
    */
   private int remaining = 0;
   /**
    * Cached inventory item whose count is printed on the wheel background.
    */
   private Item marker;


   public LuckyWheel() {
      this.width = 280;
      this.height = 230;
      // The height is capped so the panel fits the screen, and every position below derives from
      // it; at height 230, rowSpacing = 205/5+5 = 46.
      if (this.height > Screen.screenHeight) {
         this.height = Screen.screenHeight;
      }

      this.left = Screen.halfWidth - this.width / 2;
      this.top = Screen.halfHeight - this.height / 2;
      this.wheelX = this.left + 110;
      this.wheelY = this.top + this.height / 2 + 6;
      this.rowSpacing = (this.height - 25) / 5 + 5;
      this.buttonX = this.left + this.width - 50;
      this.buttonY = this.top + 22 + this.rowSpacing;
      this.images = null;
      this.loadWheelImages();
      this.closeButton = new MenuItem(Strings.closeLabel, -1, this);
      this.okButton = new MenuItem("", 1, 4, this);
      this.cancelButton = new MenuItem("", 1, 3, this);
      // The cancel button sits rowSpacing-5 pixels below the ok button, which is 41 pixels at
      // height 230.
      this.okButton.placeAt(this.buttonX, this.buttonY + this.rowSpacing + 30, this.okImage, "");
      this.cancelButton.placeAt(this.buttonX, this.buttonY + (this.rowSpacing << 1) + 25, this.cancelImage, "");
      this.widgets = new ObjectList2();
      this.widgets.add(this.okButton);
      this.widgets.add(this.cancelButton);
      this.widgets.add(this.closeButton);
      // With pointer input, the close button goes to the panel's top right corner, held at
      // screenWidth-9 or less. Otherwise it becomes the right soft button, and focus starts at
      // index 1.
      if (GameScreen.hasPointerEvents) {
         int closeX;
         if ((closeX = this.left + this.width - 13) > Screen.screenWidth - 9) {
            closeX = Screen.screenWidth - 9;
         }

         this.closeButton.placeAt(closeX, this.top + 13, TabPanel.panelImageA, "");
      } else {
         View.addButton(this.closeButton, 2);
         this.rightButton = this.closeButton;
         this.focusIndex = 1;
         this.cancelButton.blinkOnOpen = true;
      }

      this.setupButtons();
      this.selectedItem = null;
      this.clockwise = false;
   }

   /**
    * Command -1 closes the panel, returning to the parent's parent or to the game screen. Command
    * 1 sends value as a byte and records resultKind: 4 when value is 4, else 3. In phase 1, tick
    * uses resultKind to pick the button the flying effect starts from.
    */
   public final void onCommand(int command, int value) {
      switch (command) {
         case -1:
            if (this.parent != null) {
               this.parent.enter(this.parent.parent);
               return;
            }

            GameScreen.gameScreen.show();
            return;
         case 1:
            Network.getInstance().sendSpin((byte)value);
            this.clockwise = !this.clockwise;
            if (value == 4) {
               this.resultKind = 4;
               return;
            }

            this.resultKind = 3;
         default:
      }
   }

   /**
    * Stores x in rowIndex and y in colIndex, dividing the MathUtil sine and cosine by 1000. Outer
    * slots sit at radius 66 with integer angles; slot 1 gets 360/16, which truncates to 22.
    */
   public final void layoutSlots() {
      // the first 16 slots form the outer ring, the rest the inner ring
      for(int i = 0; i < this.items.size(); ++i) {
         Item slot = (Item)this.items.get(i);
         if (i < 16) {
            slot.rowIndex = this.wheelX + MathUtil.cos(MathUtil.wrapAngle(i * 360 / 16)) * 66 / 1000;
            slot.colIndex = this.wheelY + MathUtil.sin(MathUtil.wrapAngle(i * 360 / 16)) * 66 / 1000;
         } else {
            // Inner slots sit at radius 32, one pixel right of the hub, starting at 30 plus i*60
            // degrees; slot 16 passes 990 into wrapAngle.
            slot.rowIndex = this.wheelX + 1 + (MathUtil.cos(MathUtil.wrapAngle(30 + i * 360 / 6)) << 5) / 1000;
            slot.colIndex = this.wheelY + (MathUtil.sin(MathUtil.wrapAngle(30 + i * 360 / 6)) << 5) / 1000;
         }
      }
   }

   /**
    * Loads lucky0 to lucky5 only while images is null. The three button tiles reload only if
    * okImage is null.
    */
   public final void loadWheelImages() {
      if (this.images == null) {
         this.images = new ScaledImage[6];

         for(int i = 0; i < this.images.length; ++i) {
            this.images[i] = ScaledImage.loadResource(new StringBuffer("/interface/lucky").append(i).append(".png").toString());
         }
      }

      if (this.okImage == null) {
         this.okImage = new TileImage(ScaledImage.loadResource("/interface/oc_sen.png"), 28, 27);
         this.cancelImage = new TileImage(ScaledImage.loadResource("/interface/lucky6.png"), 40, 42);
         this.altImage = new TileImage(ScaledImage.loadResource("/interface/lucky7.png"), 40, 42);
      }

   }

   /**
    * The parent is drawn first so this panel overlays it; the message sits 20 pixels above the
    * panel.
    */
   public final void drawScreen(Painter painter) {
      if (this.parent != null) {
         this.parent.drawScreen(painter);
      }

      GameScreen.resetClip(painter);
      if (!GameScreen.smallScreen) {
         View.drawBackground(painter, this.left, this.top, this.width, this.height, 0);
      }

      View.drawText(painter, this.message, Screen.halfWidth, this.top - 20, 2, 6, 5);
      this.drawWheel(painter);

      MenuItem button;
      for(int i = 0; i < this.widgets.size(); ++i) {
         (button = (MenuItem)this.widgets.get(i)).render(painter, button.x, button.y);
      }

      TabPanel.drawMenu(painter, Screen.screenWidth - 78, 4 + GameScreen2.focusCountdown, false);
      this.renderEffects(painter, 0);
   }

   /**
    * If images are missing, it loads them and draws nothing this frame. The background (asset 800)
    * is cached in a static field until clears.
    */
   public final void drawWheel(Painter painter) {
      if (this.images == null) {
         this.loadWheelImages();
      } else {
         SlotLayout frame;
         if (backgroundImage == null && (frame = AssetLoader.load((short)800, AssetLoader.bank23000, (short)23000)) != null) {
            backgroundImage = frame.template;
         }

         if (backgroundImage != null) {
            painter.drawImage(backgroundImage, this.buttonX, this.buttonY, 3);
         }

         View.drawString(painter, (new StringBuffer()).append(this.getMarkerX()).toString(), this.buttonX + 1, this.buttonY + 13, 2, 5);
         int i;
         // In phases 3 and 4, three slots are stacked at the hub: the previous slot 14 pixels
         // below, the selected slot and the next slot above. Indexes wrap, so with 10 items and
         // selectedIndex 0 they are 9, 0 and 1.
         if ((this.phase == 3 || this.phase == 4) && this.items != null) {
            for(i = -1; i < 2; ++i) {
               int index;
               if ((index = this.selectedIndex + i) < 0) {
                  index = this.items.size() + index;
               } else if (index >= this.items.size()) {
                  index -= this.items.size();
               }

               Item slot;
               (slot = (Item)this.items.get(index)).drawItemBasic(painter, this.wheelX, this.wheelY - i * 14, 24, 0, (byte)0);
            }
         }

         // i and row pick the wheel strip column and the centre cell row; they are taken from
         // cellColumns and cellRows in phase 5, and are 0 otherwise.
         i = 0;
         int row = 0;
         if (this.phase == 5) {
            i = this.cellColumns[this.frameIndex];
            row = this.cellRows[this.frameIndex];
         }

         // The same 95-pixel strip is drawn left of the hub and again with transform 2 to its
         // right.
         painter.drawRegion(this.images[0], i * 95, 0, 95, 190, 0, this.wheelX - 94, this.wheelY - 94, 0);
         painter.drawRegion(this.images[0], i * 95, 0, 95, 190, 2, this.wheelX, this.wheelY - 94, 0);
         painter.drawRegion(this.images[1], 0, row * 99, 99, 99, 0, this.wheelX, this.wheelY, 3);
         // The hub uses row 33 of images[4] in phases 0 and 1. In phase 2 it plays frameRows
         // frames from images[2] while timer is 23 or less, then draws both rows one pixel apart.
         // All other phases use row 0.
         if (this.phase != 1 && this.phase != 0) {
            if (this.phase == 2) {
               i = this.wheelY;
               if (this.timer <= 23) {
                  painter.drawRegion(this.images[2], 0, this.frameRows[this.frameIndex] * 33, 33, 33, 0, this.wheelX, i, 3);
               } else {
                  painter.drawRegion(this.images[4], 0, 33, 33, 33, 0, this.wheelX, this.wheelY + 1, 3);
                  painter.drawRegion(this.images[4], 0, 0, 33, 33, 0, this.wheelX, this.wheelY, 3);
               }
            } else {
               painter.drawRegion(this.images[4], 0, 0, 33, 33, 0, this.wheelX, this.wheelY, 3);
            }
         } else {
            painter.drawRegion(this.images[4], 0, 33, 33, 33, 0, this.wheelX, this.wheelY, 3);
         }

         // Outside phase 5, odd outer slots get a dot, the selected slot gets the cached highlight
         // (asset 801), and won slots show images[3] in place of the item.
         if (this.phase != 5) {
            for(i = 0; i < this.items.size(); ++i) {
               Item slot = (Item)this.items.get(i);
               if (i < 16 && i % 2 != 0) {
                  View.dotSprite.drawFrame(0, slot.rowIndex, slot.colIndex, 0, 3, painter);
               }

               if (i == this.selectedIndex) {
                  SlotLayout highlightFrame;
                  if (highlightImage == null && (highlightFrame = AssetLoader.load((short)801, AssetLoader.bank23000, (short)23000)) != null) {
                     highlightImage = highlightFrame.template;
                  }

                  if (highlightImage != null) {
                     painter.drawRegion(highlightImage, 0, 0, 27, 27, 0, slot.rowIndex, slot.colIndex, 3);
                  }
               }

               if (this.slotStates != null && this.slotStates[i] == 1) {
                  painter.drawRegion(this.images[3], 0, 0, 33, 33, 0, slot.rowIndex, slot.colIndex, 3);
               } else {
                  slot.drawItemBasic(painter, slot.rowIndex, slot.colIndex, 24, 0, (byte)0);
               }
            }
         }

         // The highlight appears only on even frameIndex values, so it blinks as tick advances
         // frameIndex every 4 ticks.
         if (this.phase == 5) {
            painter.drawRegion(this.images[2], 0, this.frameRows[this.frameIndex] * 33, 33, 33, 0, this.wheelX, this.wheelY, 3);
            if (this.frameIndex % 2 == 0) {
               SlotLayout highlightFrame;
               if (highlightImage == null && (highlightFrame = AssetLoader.load((short)801, AssetLoader.bank23000, (short)23000)) != null) {
                  highlightImage = highlightFrame.template;
               }

               if (highlightImage != null) {
                  painter.drawImage(highlightImage, this.wheelX, this.wheelY, 3);
               }
            }

            Item slot;
            (slot = (Item)this.items.get(this.selectedIndex)).drawItemBasic(painter, this.wheelX, this.wheelY, 24, 0, (byte)0);
         }

      }
   }

   /**
    * timer rises before each phase check. A phase change sets a negative timer to delay the next
    * phase's stepping; phase 2 starts at -10, so its frames begin on the tenth tick.
    */
   public final void tick() {
      ++this.timer;
      if (this.phase == 1) {
         // setSelected has already lowered remaining, so picking the last unwon slot jumps
         // straight to phase 4 at timer 20 and skips the flight and hub animation.
         if (this.remaining <= 0) {
            this.phase = 4;
            this.timer = 20;
            return;
         }

         // At tick 5 the effect flies from the ok button when resultKind is 4, else from the
         // cancel button, to 5 pixels up and left of the hub.
         if (this.timer == 5) {
            if (this.resultKind == 4) {
               this.effects.add(GameScreen2.createEffect((short)78, 1, this.okButton.x, this.okButton.y, this.wheelX - 5, this.wheelY - 5));
            } else {
               this.effects.add(GameScreen2.createEffect((short)78, 2, this.cancelButton.x, this.cancelButton.y, this.wheelX - 5, this.wheelY - 5));
            }
         }

         if (this.timer == 33) {
            this.phase = 2;
            this.timer = -10;
            this.frameIndex = 0;
            this.effects.add(GameScreen2.createEffect((short)53, 0, this.wheelX, this.wheelY, this.wheelX, this.wheelY));
         }

         if (this.timer >= 100) {
            this.phase = 2;
            this.timer = -10;
            this.frameIndex = 0;
            this.effects.add(GameScreen2.createEffect((short)53, 0, this.wheelX, this.wheelY, this.wheelX, this.wheelY));
         }
      } else if (this.phase == 2) {
         // frameIndex steps each tick from timer 0 and holds on the last frameRows entry. Phase 2
         // ends at timer 30, so it lasts 40 ticks.
         if (this.timer >= 0) {
            ++this.frameIndex;
         }

         if (this.frameIndex >= this.frameRows.length) {
            this.frameIndex = this.frameRows.length - 1;
         }

         if (this.timer >= 30) {
            this.phase = 3;
            this.timer = -5;
            this.frameIndex = 0;
         }
      } else if (this.phase == 3) {
         // the spin slows down as the timer grows
         if (this.timer >= 0) {
            // Steps every 6 ticks while timer is 0 to 11, every 4 while it is 12 to 19, and every
            // 3 from 20 on; at 100 it hands over to phase 4.
            if (this.timer >= 12) {
               if (this.timer >= 20) {
                  if (this.timer % 3 == 0) {
                     this.advanceSelection();
                  }
               } else if (this.timer % 4 == 0) {
                  this.advanceSelection();
               }
            } else if (this.timer % 6 == 0) {
               this.advanceSelection();
            }
         }

         if (this.timer >= 100) {
            this.phase = 4;
            this.timer = 0;
         }
      } else if (this.phase == 4) {
         // Steps every 4 ticks below 10, then every 6. From timer 16 on, the first landing on
         // pendingId bursts there, sends an effect to the hub and enters phase 5.
         if (this.timer >= 0) {
            if (this.timer < 10) {
               if (this.timer % 4 == 0) {
                  this.advanceSelection();
               }
            } else if (this.timer % 6 == 0) {
               this.advanceSelection();
            }
         }

         if (this.timer > 15 && this.selectedIndex == this.pendingId) {
            Item slot = (Item)this.items.get(this.pendingId);
            this.effects.add(GameScreen2.createEffect((short)53, 0, slot.rowIndex, slot.colIndex, slot.rowIndex, slot.colIndex));
            this.phase = 5;
            this.effects.add(GameScreen2.createEffect((short)78, 1, slot.rowIndex, slot.colIndex, this.wheelX, this.wheelY));
            this.timer = 0;
         }

         if (this.frameIndex % 15 == 0) {
            ;
         }
      } else if (this.phase == 5) {
         // frameIndex steps every 4 ticks, clamped to the last cellColumns entry. A burst plays at
         // tick 24, and at tick 34 the prize sprite is shown with " x " and its count. The
         // sprite's frames are counted first if frameCount is still -1.
         if (this.timer >= 0 && this.timer % 4 == 0) {
            ++this.frameIndex;
         }

         if (this.frameIndex >= this.cellColumns.length) {
            this.frameIndex = this.cellColumns.length - 1;
         }

         if (this.timer == 24) {
            this.effects.add(GameScreen2.createEffect((short)53, 0, this.wheelX, this.wheelY, this.wheelX, this.wheelY));
         }

         Item prize;
         SlotLayout sprite;
         if (this.timer == 34 && (sprite = (prize = (Item)this.items.get(this.pendingId)).findSprite()) != null && sprite.template != null) {
            if (sprite.frameCount == -1) {
               sprite.countFrames();
            }

            this.drawLabelWithIcon((new StringBuffer(" x ")).append(Hud.formatNumber(prize.count)).toString(), this.wheelX, this.wheelY, (byte)3, new TileImage(sprite.template, sprite.frameCount), 0);
         }

         // At tick 70 the wheel goes idle and marks the pending slot won if its index is in range.
         // If slots remain, it steps off the won slot.
         if (this.timer == 70) {
            this.phase = 0;
            this.timer = 0;
            if (this.pendingId >= 0 && this.pendingId < this.slotStates.length) {
               this.slotStates[this.pendingId] = 1;
            }

            if (this.remaining > 0) {
               this.advanceSelection();
            }
         }
      }

      // Keeps selectedIndex inside the item list for the draw code.
      if (this.items != null) {
         if (this.selectedIndex >= this.items.size()) {
            this.selectedIndex = 0;
         }

         if (this.selectedIndex < 0) {
            this.selectedIndex = this.items.size() - 1;
         }
      }

   }

   /**
    * Adds the number of 0 entries to remaining without resetting it; for example, {0,1,0,0} adds
    * 3.
    */
   public final void setSlotStates(byte[] states) {
      this.slotStates = states;

      for(int i = 0; i < this.slotStates.length; ++i) {
         if (this.slotStates[i] == 0) {
            ++this.remaining;
         }
      }

   }

   /**
    * A repeat of the current pendingId is ignored, so remaining drops once per new id; a new id
    * restarts phase 1 at timer 0.
    */
   public final void setSelected(byte id) {
      if (this.pendingId == id) {
         return;
      }

      this.pendingId = id;
      --this.remaining;
      this.phase = 1;
      this.timer = 0;
   }

   // moves to the next slot that has not been won yet
   private void advanceSelection() {
      // Steps one slot in the clockwise direction, wrapping between size-1 and 0, and repeats
      // while the slot's state is 1. It needs slotStates set, with some entry other than 1.
      do {
         this.selectedIndex += this.clockwise ? 1 : -1;
         if (this.selectedIndex >= this.items.size()) {
            this.selectedIndex = 0;
         }

         if (this.selectedIndex < 0) {
            this.selectedIndex = this.items.size() - 1;
         }
      } while(this.slotStates[this.selectedIndex] == 1);

   }

   /**
    * Rescans the inventory for the first item of kind 4 and typeId 441 when there is no cached
    * item or needsRefresh is set. The flag is cleared only when the item is found, so while it is
    * absent each call rescans. Returns that item's count, or 0.
    */
   public final int getMarkerX() {
      if (this.marker == null || MissionPanel.needsRefresh) {
         this.marker = null;
         for(int i = 0; i < Player2.vecInventory.size(); ++i) {
            Item item;
            if ((item = (Item)Player2.vecInventory.get(i)).kind == 4 && item.typeId == 441) {
               this.marker = item;
               MissionPanel.needsRefresh = false;
               break;
            }
         }
      }

      return this.marker != null ? this.marker.count : 0;
   }

   public static void initStatics() {
   }

   /**
    * Dropping the static images makes the next drawWheel reload assets 800 and 801.
    */
   public static void clears() {
      instance = null;
      highlightImage = null;
      backgroundImage = null;
   }

   static {
      // Registers under 108 with Static when the class loads, then runs initStatics.
      Static.regClass(108);
      initStatics();
   }
}
