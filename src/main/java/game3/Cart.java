/*
 * Models a bobbing boat-like map object built from four part sprites, a carried-item icon, an
 * animated wake strip and short-lived particle effects. update moves the particles, counts down
 * the cooldown, advances the bob and refreshes sortY. render draws in three passes: particles
 * behind the hull with part 0, then parts 1–2 with the item icon and overlay, then part 3, the
 * wake and the front particles. The sprites are static and shared by every instance, so they must
 * be assigned before any render call. clears nulls them, and cinitclone restores bodyOffsetY.
 */
package game3;

public final class Cart extends MapObject {
        public short itemId;
        private boolean effectsDirty;
        public boolean enabled;
        public boolean visible2;
        public int halfWidth;
        public static int bodyOffsetY = 12;
        private byte overlayType;
        public static Sprite boatImage;
        public static Sprite normalImage;
        public static Sprite damagedImage;
        public static Sprite altImage;
        public static TileSheet sprite;
        public static TileSheet effectSprite;
        public static TileSheet smokeSprite;
        public static TileSheet waterSprite;
        public static TileSheet altSprite;
        public ElementList effects;
        public int textX;
        public int textY;
        public int textLife;
        public int textSpeed;
        public short[] partIds;
        private int cooldown;
        private int lastFrameTick;
        private int frameIndex;

        /**
         * Any direction other than 2 is treated as 0. x is shifted halfWidth toward the facing
         * side, so direction 2 gives x + 12 and anything else gives x - 12. sortY starts at y -
         * 50.
         */
        public Cart(short objectId, int x, int y, int offset, byte direction) {
             this.itemId = -1;
             this.effectsDirty = true;
             this.enabled = true;
             this.visible2 = false;
             this.halfWidth = 12;
             this.overlayType = 2;
             this.effects = new ElementList("Boat.vecEff");
             this.partIds = new short[]{0, 1, 2, 3};
             this.cooldown = 40;
             this.lastFrameTick = 0;
             this.frameIndex = 0;
             super.width = 100;
             super.height = 70;
             super.sortOffset = -50;
             super.bobSpeed = 3;
             super.objectId = objectId;
             super.y = y;
             super.sortY = super.y + super.sortOffset;
             super.bobOffset = 0;
             super.facing = (byte)(direction == 2 ? 2 : 0);
             super.x = x + (direction == 2 ? this.halfWidth : -this.halfWidth);
             super.objectType = 1;
             this.refreshItemId();
        }

        /**
         * Keeps the previous itemId, initially -1, when no actor is found, the actor has no
         * profile, or the game state is noItemState.
         */
        public final void refreshItemId() {
             Actor2 actor;
             if ((actor = Actor2.find((int) super.objectId, (byte)0)) != null && actor.profile != null && GameScreen.state != GameScreen.noItemState) {
                  this.itemId = actor.profile.itemId;
             }

        }

        /**
         * The array is stored as given. The draw methods read indexes 0 to 3, so a non-null array
         * needs at least four entries, while null skips every part and the item icon.
         */
        public final void setParts(short[] parts, byte overlay) {
             this.partIds = parts;
             this.overlayType = overlay;
        }

        /**
         * The order matters because later calls paint over earlier ones: back particles and part
         * 0, then parts 1–2 and the icon, then part 3, the wake and the front particles.
         */
        public final void render(Painter painter) {
             if (this.enabled) {
                  this.drawObjects(painter);
                  this.drawItemFrame(painter);
                  this.drawMain(painter);
             }

        }

        public final void update() {
             this.updateEffects();
             this.updateBob();
             if (this.cooldown <= 0) {
                  Cart cart = this;
                  // Once the cooldown set by the constructor or moveTo has counted down to zero, y
                  // is taken from PacketHandler.counter each tick.
                  super.y = PacketHandler.counter;
             }

             super.sortY = super.y + super.sortOffset;
        }

        /**
         * Applies the same direction and halfWidth rule as the constructor, re-anchors the label
         * at the new position and restarts the 40-tick cooldown.
         */
        public final void moveTo(int x, int y, int bobOffset, byte direction) {
             super.y = y;
             super.bobOffset = bobOffset;
             super.facing = (byte)(direction == 2 ? 2 : 0);
             super.x = x + (direction == 2 ? this.halfWidth : -this.halfWidth);
             this.setLabel(0, 0);
             this.cooldown = 40;
        }

        public final void drawObjects(Painter painter) {
             // Effects on layer -1 are drawn behind the boat
             for(int i = 0; i < this.effects.size(); ++i) {
                  Particle particle;
                  if ((particle = (Particle)this.effects.get(i)).layer == -1) {
                       if (particle.type == 2) {
                            // The frame is age / frameDelay wrapped by the frame count, so age 7,
                            // frameDelay 3 and 4 frames gives frame 2.
                            effectSprite.drawFrame(particle.age / particle.frameDelay % effectSprite.frameCount, particle.x, particle.y, particle.facing, 3, painter);
                       } else if (particle.type == -1) {
                            TileSheet sheet = sprite;
                            if (GameFlags.altStyle) {
                                 sheet = altSprite;
                            }

                            // Type -1 particles ignore their stored position and follow the boat,
                            // 37 px toward the facing side and at half the bob offset.
                            sheet.drawFrame(particle.age / particle.frameDelay % sheet.frameCount, (super.x + (super.facing == 2 ? 37 : -37)), super.y + super.bobOffset / 2 + bodyOffsetY - 3, super.facing, 3, painter);
                       } else {
                            TileSheet sheet = sprite;
                            if (GameFlags.altStyle) {
                                 sheet = altSprite;
                            }

                            sheet.drawFrame(particle.age / particle.frameDelay % sheet.frameCount, particle.x, particle.y, particle.facing, 3, painter);
                       }
                  }
             }

             if (this.partIds != null) {
                  MapItem.drawItem(painter, this.partIds[0], 0, super.x, super.y, super.bobOffset, super.facing);
             }

        }

        public final void drawItemFrame(Painter painter) {
             short currentItemId = this.itemId;
             Painter target = painter;
             Cart cart = this;
             if (this.partIds != null) {
                  MapItem.drawItem(painter, this.partIds[1], 1, super.x, super.y, super.bobOffset, super.facing);
                  MapItem.drawItem(target, cart.partIds[2], 2, cart.x, cart.y, cart.bobOffset, cart.facing);
                  if (currentItemId >= 0) {
                       ProgressTracker tracker;
                       if ((tracker = BasicItem.get(currentItemId)) != null && tracker.image != null) {
                            // blink alternates between 0 and 1 every 6 ticks, so the icon sits 16
                            // or 15 px to the left of x, or to the right when facing 2.
                            int blink = GameScreen.tick / 6 % 2;
                            int iconOffset = -(16 - blink);
                            if (cart.facing == 2) {
                                 iconOffset = 16 - blink;
                            }

                            // A frameCount of -1 means the frames have not been counted yet, so
                            // they are counted once here before use.
                            if (tracker.frameCount == -1) {
                                 tracker.countFrames();
                            }

                            int delay;
                            if (tracker.frameCount <= 1) {
                                 target.drawImage(tracker.image, cart.x + iconOffset, cart.y - 30 - cart.bobOffset, 3);
                            } else {
                                 // The last frame is held longer than the others
                                 if (cart.frameIndex >= tracker.frameCount - 1) {
                                      delay = 15;
                                 } else {
                                      delay = 3;
                                 }

                                 // A frame advances only after more than delay ticks have passed,
                                 // so ordinary frames last 4 ticks and the last frame 16. The
                                 // absolute value still advances the frame if tick moves
                                 // backwards.
                                 if (MathUtil.abs(GameScreen.tick - cart.lastFrameTick) > delay) {
                                      ++cart.frameIndex;
                                      if (cart.frameIndex >= tracker.frameCount) {
                                           cart.frameIndex = 0;
                                      }

                                      cart.lastFrameTick = GameScreen.tick;
                                 }

                                 // Frames are square cells stacked vertically in the image, so
                                 // frame i starts at y = i * frameSize.
                                 target.drawRegion(tracker.image, 0, cart.frameIndex * tracker.frameSize, tracker.frameSize, tracker.frameSize, 0, cart.x + iconOffset, cart.y - 30 - cart.bobOffset, 3);
                            }
                       }
                  }

                  byte overlay = cart.overlayType;
                  // An overlay type of -1 is drawn as overlay 3.
                  if (cart.overlayType == -1) {
                       overlay = 3;
                  }

                  // Overlay slots are numbered from 100, so the default overlay type 2 is drawn as
                  // slot 102.
                  MapItem.drawItem(target, (short)0, overlay + 100, cart.x, cart.y, cart.bobOffset, cart.facing);
             }

        }

        public final void drawBody(Painter painter) {
             // Draws the fixed 59×39 top-left region of boatImage at the body offset, raised by
             // the bob offset.
             painter.drawRegion(boatImage, 0, 0, 59, 39, super.facing, super.x, super.y + bodyOffsetY - 6 - super.bobOffset, 33);
        }

        public final void drawMain(Painter painter) {
             byte layer = 0;
             // The layer stays 0 unless the screen overlay exists and is active, and it decides
             // both the wake image and whether front particles are drawn.
             if (GameScreen.overlay != null && GameScreen.overlay.active) {
                  layer = GameScreen.overlayLayer;
             }

             this.drawBoatAndEffects(painter, layer);
        }

        public final void drawBoatAndEffects(Painter painter, byte layer) {
             if (this.partIds != null) {
                  MapItem.drawItem(painter, this.partIds[3], 3, super.x, super.y, super.bobOffset, super.facing);
             }

             Actor2 self;
             if (!GameScreen.lowGraphics) {
                  byte current = layer;
                  Painter target = painter;
                  self = this;
                  if (current == 0) {
                       if (GameFlags.altStyle) {
                            if (GameScreen2.session.mode != 2) {
                                 // The wake is a 78×12 strip that alternates between two rows
                                 // every 12 ticks, at source y 0 or 12. In alt style it is left
                                 // out entirely when the session mode is 2.
                                 target.drawRegion(altImage, 0, 12 * (GameScreen.tick / 12 % 2), 78, 12, self.facing, self.x, self.y + bodyOffsetY + 2, 3);
                            }
                       } else {
                            target.drawRegion(normalImage, 0, 12 * (GameScreen.tick / 12 % 2), 78, 12, self.facing, self.x, self.y + bodyOffsetY + 2, 3);
                       }
                  } else {
                       // Any non-zero layer uses the damaged wake image.
                       target.drawRegion(damagedImage, 0, 12 * (GameScreen.tick / 12 % 2), 78, 12, self.facing, self.x, self.y + bodyOffsetY + 2, 3);
                  }
             }

             // Front particles, those with layer 0 or above, are skipped when the drawing layer
             // equals the overlay layer.
             if (layer != GameScreen.overlayLayer) {
                  for(int i = 0; i < this.effects.size(); ++i) {
                       Particle particle;
                       if ((particle = (Particle)this.effects.get(i)).layer >= 0) {
                            if (particle.type == 2) {
                                 effectSprite.drawFrame(particle.age / particle.frameDelay % effectSprite.frameCount, particle.x, particle.y, particle.facing, 3, painter);
                            } else if (particle.type == -1) {
                                 TileSheet sheet = sprite;
                                 if (GameFlags.altStyle) {
                                      sheet = altSprite;
                                 }

                                 sheet.drawFrame(particle.age / particle.frameDelay % sheet.frameCount, (super.x + (super.facing == 2 ? 37 : -37)), super.y + super.bobOffset / 2 + bodyOffsetY - 3, super.facing, 3, painter);
                            } else {
                                 TileSheet sheet = sprite;
                                 if (GameFlags.altStyle) {
                                      sheet = altSprite;
                                 }

                                 sheet.drawFrame(particle.age / particle.frameDelay % sheet.frameCount, particle.x, particle.y, particle.facing, 3, painter);
                            }
                       }
                  }
             }

        }

        /**
         * Each particle moves by speedX and ages by one tick. It is removed once its age reaches
         * lifetime, which spawnEffect sets to seven animation frames.
         */
        public final void updateEffects() {
             for(int i = 0; i < this.effects.size(); ++i) {
                  Particle particle;
                  (particle = (Particle)this.effects.get(i)).x += particle.speedX;
                  ++particle.age;
                  if (particle.age >= particle.lifetime) {
                       this.effects.remove(particle);
                  }
             }

             if (this.cooldown > 0) {
                  --this.cooldown;
             }

        }

        /**
         * Each tick has a 1-in-40 chance of picking a random bob direction of ±3.
         */
        public final void updateBob() {
             if (MathUtil.random(40) == 0) {
                  if (MathUtil.random(2) == 0) {
                       super.bobSpeed = 3;
                  } else {
                       super.bobSpeed = -3;
                  }
             }

             // The phase turns back once it rises above 0 or falls below -30, so it stays within
             // about -33 to 3.
             if (super.bobPhase > 0 && super.bobSpeed > 0) {
                  super.bobSpeed = -3;
             } else if (super.bobPhase < -30 && super.bobSpeed < 0) {
                  super.bobSpeed = 3;
             }

             super.bobPhase += super.bobSpeed;
             // Integer division truncates toward zero, so phase -27 gives an offset of -2 and the
             // offset ranges from about -3 to 0.
             super.bobOffset = super.bobPhase / 10;
        }

        /**
         * effectsDirty is set even in low-graphics mode, where no particle is created.
         */
        public final void spawnEffect(int originX, int originY, int type, byte flip, int speedX) {
             this.effectsDirty = true;
             if (!GameScreen.lowGraphics) {
                  Particle particle;
                  (particle = new Particle()).type = type;
                  int offset;
                  if (type == -1) {
                       // Type -1 starts at the boat origin, but drawing always re-anchors it to
                       // the boat.
                       particle.x = super.x;
                       particle.y = super.y;
                       particle.speedX = speedX;
                       particle.frameDelay = 3;
                  } else if (type == 0) {
                       // Type 0 spray starts a random distance, from MathUtil.randomBetween(20,
                       // 48), ahead of originX toward the facing side.
                       offset = MathUtil.randomBetween(20, 48);
                       particle.x = originX + (super.facing == 2 ? offset : -offset);
                       particle.y = originY + bodyOffsetY - 3 + super.bobOffset / 2;
                       particle.speedX = speedX;
                       particle.frameDelay = 2;
                  } else if (type == 1) {
                       offset = MathUtil.randomOffset(30);
                       // Type 1 starts halfWidth toward the facing side, plus a random offset from
                       // MathUtil.randomOffset(30).
                       particle.x = originX + (super.facing == 2 ? this.halfWidth : -this.halfWidth) + offset;
                       particle.y = originY + bodyOffsetY - 3 + super.bobOffset / 2;
                       particle.speedX = speedX;
                       particle.frameDelay = 3;
                  } else if (type == 2) {
                       particle.x = originX + (super.facing == 2 ? this.halfWidth : -this.halfWidth);
                       particle.y = originY + bodyOffsetY - 4 + super.bobOffset / 2;
                       particle.speedX = speedX;
                       particle.frameDelay = 3;
                       // Type 2 is placed on layer -1, so it is drawn behind the hull by
                       // drawObjects. Any other type keeps the particle's default position and
                       // delay.
                       particle.layer = -1;
                  }

                  particle.facing = flip;
                  // With frameDelay 2 a particle lives 14 ticks, and with frameDelay 3 it lives
                  // 21, which is seven animation frames in both cases.
                  particle.lifetime = 7 * particle.frameDelay;
                  this.effects.add(particle);
             }
        }

        public final void hideEffects() {
             // Only when effects were spawned since the last call are all current particles moved
             // to layer -1, behind the hull. The flag is then cleared in every case.
             if (this.effectsDirty) {
                  for(int i = 0; i < this.effects.size(); ++i) {
                       Particle particle;
                       (particle = (Particle)this.effects.get(i)).layer = -1;
                  }
             }

             this.effectsDirty = false;
        }

        public final void setLabel(int dx, int dy) {
             // Facing 2 places the label at x - 32 + dx, and any other facing at x - 28 + dx. It
             // lasts 60 ticks at speed 8.
             this.textX = super.x - (super.facing == 2 ? this.halfWidth - 10 : -this.halfWidth + 10) - 30 + dx;
             this.textLife = 60;
             this.textY = super.y + dy;
             this.textSpeed = 8;
        }

        public final void setLabelLarge() {
             // Facing 2 places the large label at x - 17, and any other facing at x - 11. It sits
             // 6 px above y and lasts 90 ticks at speed 12.
             this.textX = super.x - (super.facing == 2 ? this.halfWidth - 15 : -this.halfWidth + 15) - 14;
             this.textLife = 90;
             this.textY = super.y - 6;
             this.textSpeed = 12;
        }

        public final boolean isOnScreen() {
             // The bounding box is width wide and centred on x + offsetX. It extends height upward
             // from y + bobOffset + 10, and the object counts as on screen if this box overlaps
             // the camera rectangle at all.
             return super.x + super.offsetX + super.width / 2 >= Camera2.cursor.x && super.x + super.offsetX - super.width / 2 <= Camera2.cursor.x + Screen2.width && super.y + super.bobOffset + 10 >= Camera2.cursor.y && super.y + super.bobOffset + 10 - super.height <= Camera2.cursor.y + Screen2.height;
        }

        public static void clears() {
             // Resets every static field to zero or null, so cinitclone and fresh sprite
             // assignments are needed before drawing again.
             bodyOffsetY = 0;
             boatImage = null;
             normalImage = null;
             damagedImage = null;
             altImage = null;
             sprite = null;
             effectSprite = null;
             smokeSprite = null;
             waterSprite = null;
             altSprite = null;
        }

        static {
             // Registers the class under id 58 before the static defaults are applied.
             Static.regClass(58);
             cinitclone();
        }

        public static void cinitclone() {
             bodyOffsetY = 12;
        }
}
