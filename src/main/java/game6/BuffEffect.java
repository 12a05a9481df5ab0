/*
 * Runs one visual buff effect: the constructor picks sprite sheets, animation timing and an
 * initial particle list from typeId, and the other methods all switch on that same id. update()
 * moves, recycles, spawns or removes particles in effectList once per tick, and sets finished once
 * MainCanvas.lastInputTime has passed startTime by more than duration. draw() and drawReflection()
 * render the same particles or the frame chosen from MainCanvas.frameCounter at a screen position.
 * start() sets the timing window; without it startTime and duration stay 0, so finished is set on
 * the first update after lastInputTime becomes positive. For type 2054, draw() records the screen
 * origin that the following update() uses to place new particles.
 */
package game6;

public final class BuffEffect {

   /**
    * Selects the behaviour in every switch of this class; an id with no case gets no sprite, draws
    * nothing and only runs the finish timer.
    */
   public short typeId;
   public short subType;
   /**
    * Set to -1 for several types and 0 otherwise; only the 2017 branch of update() changes it
    * afterwards.
    */
   public byte phase;
   /**
    * Compared against MainCanvas.lastInputTime minus startTime, so it uses the same units as that
    * value.
    */
   public int duration;
   /**
    * Vertical shift added to screenY by the single-sprite draw paths; set in the constructor or by
    * applyItemOffset().
    */
   private int yOffset;
   /**
    * Fill colour passed to setColor for the square particles of types 1019 to 1023.
    */
   private int color;
   /**
    * Counts update() calls for types 2028, 2032, 2054 and 2059 and drives their spawn schedules;
    * it is never reset.
    */
   private int tick;
   /** Number of particles that are recycled; particles beyond this index are removed. */
   private int persistCount = 0;
   /**
    * Copy of MainCanvas.lastInputTime taken by start().
    */
   private long startTime;
   /**
    * Number of frameCounter steps each animation frame stays on screen; the constructor overrides
    * this initial 1 with 6 before any type-specific value. With interval 6, counter 50 gives
    * animation step 50 / 6 = 8.
    */
   private byte frameInterval = 1;
   private SpriteSheet sprite;
   private SpriteSheet secondarySprite;
   /**
    * One sheet per animation step, used only by type 2053.
    */
   private SpriteSheet[] sprites;
   public boolean finished = false;
   public boolean visible = false;
   public ObjectList infoAttrs = new ObjectList("MainBuff.vecInfoAtt");
   /**
    * Holds Particle objects; every read casts the element back to Particle.
    */
   private ObjectList effectList = new ObjectList("MainBuff.vecEffBuff");
   public short pivotX;
   public short pivotY;
   public short pivotZ;
   /**
    * Maps an animation step to a frame index (2042) or to an index into sprites (2053).
    */
   private int[] frameSequence;
   /**
    * originX, originY and drift are used only by type 2054 and hold screen coordinates, not
    * offsets.
    */
   private int originX;
   private int originY;
   private int drift;

   /**
    * Applies defaults of phase 0 and frameInterval 6, then per-type setup; particle types build 16
    * particles, or half that when low graphics is on (12 or 6 for type 1002).
    */
   public BuffEffect(short typeId) {
      this.typeId = typeId;
      this.phase = 0;
      this.frameInterval = 6;
      // Despite its name this holds the number of particles to create for the current type.
      int halfTeamMembers;
      Particle particle;
      switch(this.typeId) {
      case 1003:
         this.sprite = new SpriteSheet(90, 26, 19);
         break;
      case 1010:
      case 1011:
      case 1012:
      case 1013:
      case 1014:
         this.sprite = new SpriteSheet(176, 3, 25, 1);
         halfTeamMembers = 16;
         if (MainCanvas.isLowGraphicsOn()) {
            halfTeamMembers = 8;
         }
         // Equals the number of initial particles, so each of them is recycled at the top of its
         // climb instead of being removed.
         this.persistCount = halfTeamMembers;

         for(int i = 0; i < halfTeamMembers; ++i) {
            particle = new Particle();
            this.resetParticle(particle);
            // Set after resetParticle so every particle rises 5 pixels per update until it reaches
            // -90 and is recycled.
            particle.dy = -5;
            this.effectList.add(particle);
         }
         break;
      case 1019:
      case 1020:
      case 1021:
      case 1022:
      case 1023:
         // Only the colour differs between these five types; movement and recycling are shared.
         if(this.typeId == 1019) {
            this.color = -7886265;
         } else if(this.typeId == 1020) {
            this.color = -4816733;
         } else if(this.typeId == 1021) {
            this.color = -1992897;
         } else if(this.typeId == 1022) {
            this.color = -9466447;
         } else if(this.typeId == 1023) {
            this.color = -4970203;
         }

         halfTeamMembers = 16;
         if (MainCanvas.isLowGraphicsOn()) {
            halfTeamMembers = 8;
         }
         this.persistCount = halfTeamMembers;

         for(int i = 0; i < halfTeamMembers; ++i) {
            particle = new Particle();
            particle.x = MathUtil.randomSigned(15);
            particle.y = 10 - MathUtil.randomInt(40);
            // kind doubles as the side length of the square drawn for this particle.
            particle.kind = 1 + MathUtil.randomInt(3);
            particle.dy = -4;
            this.effectList.add(particle);
         }
         break;
      case 1002:
         this.sprite = new SpriteSheet(110, 5, 5);
         halfTeamMembers = 12;
         if (MainCanvas.isLowGraphicsOn()) {
            halfTeamMembers = 6;
         }

         for(int i = 0; i < halfTeamMembers; ++i) {
            particle = new Particle(MathUtil.randomSigned(22), 8 - MathUtil.randomInt(18));
            // A random start frame keeps the particles from animating in step, since draw adds age
            // to this frame.
            particle.frame = MathUtil.randomInt(this.sprite.frameCount);
            // The start position is stored because update() snaps the particle back to it when its
            // age reaches lifetime.
            particle.startX = particle.x;
            particle.startY = particle.y;
            particle.dx = 0;
            particle.dy = -MathUtil.randomRange(2, 4);
            particle.lifetime = MathUtil.randomRange(15, 20);
            this.effectList.add(particle);
         }
         break;
      case 2008:
         this.sprite = new SpriteSheet(105, 5, 5);
         halfTeamMembers = 16;
         if (MainCanvas.isLowGraphicsOn()) {
            halfTeamMembers = 8;
         }

         for(int i = 0; i < halfTeamMembers; ++i) {
            particle = new Particle();
            particle.frame = MathUtil.randomInt(4);
            // Lays particles out in columns 8 pixels apart: i % 8 = 0..7 gives x = -16, -8, -8, 0,
            // 0, 8, 8, 16, e.g. i = 5 gives (6 / 2) << 3 = 24, so x = 8.
            particle.x = -(4 * 4) + ((i % 8 + 1) / 2 << 3);
            particle.y = 0;
            // Odd indexes start 50 pixels up and fall (dy 3) while even ones start at 0 and rise
            // (dy -3), so most columns hold one rising and one falling particle.
            if(i % 2 == 1) {
               particle.y = -50;
            }

            particle.startX = particle.x;
            particle.startY = particle.y;
            particle.dx = 0;
            if(i % 2 == 1) {
               particle.dy = 3;
            } else {
               particle.dy = -3;
            }

            particle.lifetime = 20;
            // The second eight start mid-path at y -25 with age half the lifetime, offsetting them
            // half a cycle; the stored startY still returns them to 0 or -50 on reset. With low
            // graphics only eight exist, so no particle is offset.
            if(i >= 8) {
               particle.y = -25;
               particle.age = particle.lifetime / 2;
            }

            this.effectList.add(particle);
         }
         break;
      case 2010:
         this.sprite = new SpriteSheet(105, 5, 5);
         this.secondarySprite = new SpriteSheet(110, 5, 5);
         halfTeamMembers = 16;
         if (MainCanvas.isLowGraphicsOn()) {
            halfTeamMembers = 8;
         }

         for(int i = 0; i < halfTeamMembers; ++i) {
            particle = new Particle();
            // Pairs share a column: i = 0,1 give -16; 2..5 give -8; 6..9 give 0; 10..13 give 8;
            // 14,15 give 16, e.g. i = 4 gives (2 + 1) / 2 = 1, so x = -8.
            particle.x = -(4 * 4) + ((i / 2 + 1) / 2 << 3);
            particle.y = 0;
            // kind picks the sheet in draw(): odd particles fall from -50 using secondarySprite,
            // even ones rise from 0 using sprite.
            if(i % 2 == 1) {
               particle.kind = 1;
               particle.y = -50;
               particle.frame = MathUtil.randomInt(this.secondarySprite.frameCount);
            } else {
               particle.kind = 0;
               particle.frame = MathUtil.randomInt(this.sprite.frameCount);
            }

            particle.startX = particle.x;
            particle.startY = particle.y;
            particle.dx = 0;
            if(i % 2 == 1) {
               particle.dy = 5;
            } else {
               particle.dy = -5;
            }

            particle.lifetime = 10;
            this.effectList.add(particle);
         }
         break;
      case 2017:
         // The 2017 animation has one extra blank step per cycle, handled in draw() and update().
         this.frameInterval = 2;
         this.yOffset = 5;
         this.sprite = new SpriteSheet(180, 32, 63);
         break;
      case 2018:
      case 2019:
      case 2020:
         // Types 2018 to 2020 share one sheet and take turns in a 24-tick cycle in draw().
         this.phase = -1;
         this.frameInterval = 3;
         this.sprite = new SpriteSheet(203, 33, 24);
         break;
      case 2028:
         this.sprite = new SpriteSheet(249, 42, 19);
         this.phase = -1;
         break;
      case 2032:
         this.sprite = new SpriteSheet(248, 40, 15);
         this.phase = -1;
         break;
      case 2035:
         this.sprite = new SpriteSheet(308, 43, 30);
         this.frameInterval = 2;
         this.phase = -1;
         break;
      case 2042:
         this.sprite = new SpriteSheet(250, 57, 57);
         this.frameInterval = 4;
         // Plays frames forward and back: 0, 1, 2, 1, then repeats.
         this.frameSequence = new int[]{0, 1, 2, 1};
         this.yOffset = 10;
         break;
      case 2053:
         // draw() shows frame 0 of the selected sheet and drawReflection() shows frame 1.
         this.sprites = new SpriteSheet[]{
            new SpriteSheet(360, 32, 40),
            new SpriteSheet(361, 32, 40),
            new SpriteSheet(362, 32, 40),
            new SpriteSheet(363, 32, 40),
            new SpriteSheet(364, 32, 40),
            new SpriteSheet(365, 32, 40)
         };
         this.frameInterval = 2;
         this.phase = -1;
         this.frameSequence = new int[]{0, 1, 2, 3, 4, 5};
         break;
      case 2054:
         // Loads its images by resource path instead of by numeric id.
         sprite = new SpriteSheet(SpriteImage.loadResource("/eff/n2.png"),66,15,55, 1);
         secondarySprite = new SpriteSheet(SpriteImage.loadResource("/eff/n3.png"),67, 3,25, 1);
         // originX and originY are still 0 here, so this first burst starts around the origin
         // until draw() records a screen position.
         spawnDrops();
         return;
      case 2057:
         // Sets up nothing, so draw() and update() have no case for it and it only runs the finish
         // timer.
         return;
      case 2059:
         this.sprite = new SpriteSheet(401, 46, 21);
         this.phase = -1;
         break;
      case 2067:
         this.sprite = new SpriteSheet(425, 5);
         this.frameInterval = 3;
         this.phase = -1;
         break;
      case 2070:
         this.sprite = new SpriteSheet(424, 3);
         this.frameInterval = 3;
         this.phase = -1;
         break;
      }

   }

   /**
    * Adds ten kind-0 particles scattered horizontally within a random signed 20 of originX and
    * vertically around originY, each rising at 2 plus a random amount per step, with a random
    * start frame and lifetime. Positions are absolute screen coordinates because draw() does not
    * add screenX for type 2054.
    */
   private void spawnDrops() {
      for (int i = 0; i < 10; i++) {
         Particle p = new Particle(originX + MathUtil.randomSigned(20), originY - MathUtil.randomInt(30) + 10);
         p.dy = -2 - MathUtil.randomInt(4);
         p.kind = 0;
         p.frame = MathUtil.randomInt(secondarySprite.frameCount);
         p.lifetime = MathUtil.randomRange(12, 20);
         effectList.add(p);
      }
   }

   /**
    * Example: started when lastInputTime is 1000 with duration 3000, the effect finishes on the
    * first update() after lastInputTime exceeds 4000.
    */
   public final void start(int duration) {
      this.startTime = MainCanvas.lastInputTime;
      this.duration = duration;
   }

   /**
    * A null player leaves yOffset unchanged.
    */
   public final void applyItemOffset(Player2 player) {
      if(player != null) {
         switch(this.typeId) {
         case 1002:
            this.yOffset = 0;
            break;
         case 1003:
            // Unary minus applies before the division: height 40 gives -20 + 5 = -15, and height
            // 41 gives -41 / 2 = -20 (truncated toward zero), so also -15.
            this.yOffset = -player.height / 2 + 5;
            break;
         case 2053:
            this.yOffset = -player.height / 2 + 5;
         }
      }

   }

   /**
    * Must be called with the same screen position each frame for type 2054, because it stores that
    * position as the spawn origin for update().
    */
   public final void draw(GameGraphics graphics, int screenX, int screenY) {
      int index;
      Particle p;
      switch(this.typeId) {
         case 1002:
         case 2008:
            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               // Each particle steps through the sheet from its own start frame: frame 3, age 4 on
               // a five-frame sheet shows frame 2.
               sprite.drawFrame((p.frame + p.age) % sprite.frameCount, screenX + p.x, screenY + p.y, 0, 3, graphics);
            }
            break;
         case 1003:
            // Frame comes from the global counter: counter 50 with interval 6 and 19 frames shows
            // frame 8.
            sprite.drawFrame(MainCanvas.frameCounter / frameInterval % sprite.frameCount, screenX, screenY + yOffset, 0, 3, graphics);
            break;
         case 1010:
         case 1011:
         case 1012:
         case 1013:
         case 1014:
            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               // kind selects a row of five frames in the indexed sheet: kind 3 with frame 2 draws
               // index 17.
               sprite.drawIndexed(p.frame + p.kind * 5, screenX + p.x, screenY + p.y, 0, 3, graphics);
            }
            break;
         case 1019:
         case 1020:
         case 1021:
         case 1022:
         case 1023:
            graphics.setColor(color);
            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               graphics.fillRect(screenX + p.x, screenY + p.y, p.kind, p.kind);
            }
            break;
         case 2010:
            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               if (p.kind == 0) {
                  sprite.drawFrame((p.frame + p.age) % sprite.frameCount, screenX + p.x, screenY + p.y, 0, 3, graphics);
               } else {
                  secondarySprite.drawFrame((p.frame + p.age) % secondarySprite.frameCount, screenX + p.x, screenY + p.y, 0, 3, graphics);
               }
            }
            break;
         case 2017:
            int frame;
            // The cycle has frameCount + 1 steps and nothing is drawn on the last one, leaving a
            // one-step gap; with 63 frames, step 63 is blank.
            if ((frame = MainCanvas.frameCounter / frameInterval % (sprite.frameCount + 1)) < sprite.frameCount) {
               sprite.drawFrame(frame, screenX, screenY + yOffset, 0, 33, graphics);
            }
            break;
         case 2018:
            // Within each 24-tick cycle 2018 shows in ticks 0 to 7, 2020 in 8 to 15 and 2019 in 16
            // to 23, each alternating between its own pair of frames.
            if (MainCanvas.frameCounter % 24 < 8) {
               sprite.drawFrame(MainCanvas.frameCounter / frameInterval % 2, screenX, screenY + yOffset, 0, 3, graphics);
            }
            break;
         case 2019:
            if (MainCanvas.frameCounter % 24 >= 16) {
               sprite.drawFrame(4 + MainCanvas.frameCounter / frameInterval % 2, screenX, screenY + yOffset, 0, 3, graphics);
            }
            break;
         case 2020:
            if (MainCanvas.frameCounter % 24 >= 8 && MainCanvas.frameCounter % 24 < 16) {
               sprite.drawFrame(2 + MainCanvas.frameCounter / frameInterval % 2, screenX, screenY + yOffset, 0, 3, graphics);
            }
            break;
         case 2028:
            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               if (sprite.getImage() != null) {
                  // Draws only the top 10 pixel rows of the particle's frame; drawReflection()
                  // draws the 9 rows below them.
                  graphics.drawRegion(sprite.getImage(), 0, p.frame * sprite.frameHeight, sprite.frameWidth, 10, 0, screenX + p.x, screenY + p.y - 9 + 3, 33);
               }
            }
            break;
         case 2032:
            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               if (sprite.getImage() != null) {
                  // Top 8 rows here; drawReflection() draws the next 7.
                  graphics.drawRegion(sprite.getImage(), 0, p.frame * sprite.frameHeight, sprite.frameWidth, 8, 0, screenX + p.x, screenY + p.y - 7 + 3, 33);
               }
            }
            break;
         case 2035:
         case 2067:
         case 2070:
            sprite.drawFrame(MainCanvas.frameCounter / frameInterval % sprite.frameCount, screenX, screenY + yOffset, 0, 3, graphics);
            break;
         case 2042:
            // Counter 20 with interval 4 gives step 5 % 4 = 1, so frame 1 of the ping-pong
            // sequence is shown.
            index = MainCanvas.frameCounter / frameInterval % frameSequence.length;
            sprite.drawFrame(frameSequence[index], screenX, screenY + yOffset, 0, 33, graphics);
            break;
         case 2053:
            index = MainCanvas.frameCounter / frameInterval % frameSequence.length;
            // The step chooses which sheet to draw rather than which frame.
            sprites[frameSequence[index]].drawFrame(0, screenX, screenY + yOffset, 0, 3, graphics);
            break;
         case 2054:
            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               if (p.kind == 1) {
                  // kind 1 is the single head particle animated by age; kind 0 particles are drops
                  // offset by their random start frame. Both are drawn at absolute positions.
                  sprite.drawIndexed(p.age / 2 % sprite.frameCount, p.x, p.y, 0, 33, graphics);
               } else if (p.kind == 0) {
                  secondarySprite.drawIndexed((p.frame + p.age / 2) % secondarySprite.frameCount, p.x, p.y, 0, 3, graphics);
               }
            }
            // set origin
            originX = screenX;
            // Storing the position here means particles spawned by the next update() follow the
            // effect's current screen location.
            originY = screenY;
            break;
         case 2059:
            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               if (sprite.getImage() != null) {
                  // Top 10 rows here; drawReflection() draws the next 11, starting 5 pixels lower.
                  graphics.drawRegion(sprite.getImage(), 0, p.frame * sprite.frameHeight, sprite.frameWidth, 10, 0, screenX + p.x, screenY + p.y - 5, 33);
               }
            }
            break;
      }

   }

   /**
    * Handles only types 2028, 2032, 2053 and 2059, drawing the part of each frame that draw()
    * leaves out; other types draw nothing here.
    */
   public final void drawReflection(GameGraphics graphics, int screenX, int screenY) {
      int index;
      Particle p;
      switch(this.typeId) {
         case 2028:
            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               if (sprite.getImage() != null) {
                  graphics.drawRegion(sprite.getImage(), 0, p.frame * sprite.frameHeight + 10, sprite.frameWidth, 9, 0, screenX + p.x, screenY + p.y + 3, 33);
               }
            }
            return;
         case 2032:
            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               if (sprite.getImage() != null) {
                  graphics.drawRegion(sprite.getImage(), 0, p.frame * sprite.frameHeight + 8, sprite.frameWidth, 7, 0, screenX + p.x, screenY + p.y + 3, 33);
               }
            }
            return;
         case 2053:
            index = MainCanvas.frameCounter / frameInterval % frameSequence.length;
            sprites[frameSequence[index]].drawFrame(1, screenX, screenY + yOffset, 0, 3, graphics);
            return;
         case 2059:
            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               if (sprite.getImage() != null) {
                  graphics.drawRegion(sprite.getImage(), 0, p.frame * sprite.frameHeight + 10, sprite.frameWidth, 11, 0, screenX + p.x, screenY + p.y + 5, 33);
               }
            }
      }

   }

   public final void update() {
      Particle p;
      int index;
      switch(this.typeId) {
         case 1002:
         case 2008:
         case 2010:
            // After Particle.update(), a particle whose age has reached its lifetime restarts at
            // its stored start position with age 0, so the particle count stays fixed.
            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               p.update();
               if (p.age >= p.lifetime) {
                  p.age = 0;
                  p.x = p.startX;
                  p.y = p.startY;
               }
            }
            break;
         case 1010:
         case 1011:
         case 1012:
         case 1013:
         case 1014:
            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               p.x += p.dx;
               p.y += p.dy;
               if (p.y <= -90) {
                  // Particles past persistCount are removed and index is stepped back so the
                  // element shifted into this slot is not skipped.
                  if (index >= persistCount) {
                     effectList.removeAt(index);
                     --index;
                  } else {
                     resetParticle(p);
                  }
               }
            }
            break;
         case 1019:
         case 1020:
         case 1021:
         case 1022:
         case 1023:
            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               p.x += p.dx;
               p.y += p.dy;
               // These particles turn over at -70 instead of -90 and are re-randomised in place,
               // including a new square size.
               if (p.y <= -70) {
                  if (index >= persistCount) {
                     effectList.removeAt(index);
                     --index;
                  } else {
                     p.x = MathUtil.randomSigned(15);
                     p.y = 10 - MathUtil.randomInt(40);
                     p.kind = 1 + MathUtil.randomInt(3);
                  }
               }
            }
            break;
         case 2017:
            // On each update made while the counter sits on the blank step of the cycle, phase
            // flips between -1 and 0.
            if (MainCanvas.frameCounter / frameInterval % (sprite.frameCount + 1) == sprite.frameCount) {
               if (phase != -1) {
                  phase = -1;
               } else {
                  phase = 0;
               }
            }
            break;
         case 2028:
         case 2032:
            ++tick;

            // Only kind 1 particles age and expire; after remove(p) the index is stepped back so
            // the next element is still visited.
            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               if (p.kind == 1) {
                  p.age++;
                  if (p.age >= p.lifetime) {
                     effectList.remove(p);
                     --index;
                  }
               }
            }

            // Every second tick adds one layer of a 12-tick column, each higher with a shorter
            // lifetime: y 4, -2, -8, -14, -20, -26 with lifetimes 8 down to 3. Example: tick 14
            // gives 14 % 12 = 2, so y -2 and lifetime 7; odd ticks add nothing.
            if (tick % 12 == 0) {
               p = new Particle();
               p.y = 4;
               p.frame = 0;
               p.kind = 1;
               p.lifetime = 8;
               effectList.add(p);
            } else if (tick % 12 == 2) {
               p = new Particle();
               p.y = -2;
               p.frame = 0;
               p.kind = 1;
               p.lifetime = 7;
               effectList.add(p);
            } else if (tick % 12 == 4) {
               p = new Particle();
               p.y = -8;
               p.frame = 1;
               p.kind = 1;
               p.lifetime = 6;
               effectList.add(p);
            } else if (tick % 12 == 6) {
               p = new Particle();
               p.y = -14;
               p.frame = 2;
               p.kind = 1;
               p.lifetime = 5;
               effectList.add(p);
            } else if (tick % 12 == 8) {
               p = new Particle();
               p.y = -20;
               p.frame = 3;
               p.kind = 1;
               p.lifetime = 4;
               effectList.add(p);
            } else if (tick % (12) == 10) {
               p = new Particle();
               p.y = -26;
               p.frame = 3;
               p.kind = 1;
               p.lifetime = 3;
               effectList.add(p);
            }
            break;
         case 2054:
            tick++;
            // Adds a ten-drop burst whenever the global counter is a multiple of 5, independent of
            // tick.
            if (MainCanvas.frameCounter % 5 == 0) {
               spawnDrops();
            }
            // drift is 0 until tick 8, then -25, so from then on the origin moves 25 pixels left
            // on each update.
            originX += drift;
            // The head particle is created once, on the sixth update, at the current origin.
            if (tick == 6) {
               Particle head = new Particle(originX, originY);
               head.dy = 0;
               head.kind = 1;
               head.frame = 0;
               head.lifetime = 10;
               effectList.add(head);
            }
            if (tick == 8) {
               drift = -25;
            }
            for (int i = 0; i < effectList.size(); i++) {
               Particle tp = (Particle) effectList.get(i);
               tp.update();
               // Each update copies drift into the head's dy before the expiry check.
               if (tp.kind == 1) tp.dy = drift;
               if (tp.age >= tp.lifetime) {
                  effectList.remove(tp);
                  --i;
               }
            }
            // Adds four extra drops on ticks 2, 5 and 8 only.
            if (tick < 10 && tick % 3 == 2) {
               for (int i = 0; i < 4; i++) {
                  Particle bubble = new Particle(originX + MathUtil.randomSigned(20), originY - MathUtil.randomInt(30) + 10);
                  bubble.dy = -2 - MathUtil.randomInt(4);
                  bubble.kind = 0;
                  bubble.frame = MathUtil.randomInt(secondarySprite.frameCount);
                  bubble.lifetime = MathUtil.randomRange(12, 20);
                  effectList.add(bubble);
               }
            }
            break;
         case 2059:
            // Same 12-tick schedule as 2028 and 2032, but every layer spawns at y 4 and only frame
            // and lifetime vary.
            ++tick;

            for (index = 0; index < effectList.size(); index++) {
               p = (Particle) effectList.get(index);
               if (p.kind == 1) {
                  p.age++;
                  if (p.age >= p.lifetime) {
                     effectList.remove(p);
                     --index;
                  }
               }
            }

            if (tick % 12 == 0) {
               p = new Particle();
               p.y = 4;
               p.frame = 0;
               p.kind = 1;
               p.lifetime = 8;
               effectList.add(p);
            } else if (tick % 12 == 2) {
               p = new Particle();
               p.y = 4;
               p.frame = 0;
               p.kind = 1;
               p.lifetime = 7;
               effectList.add(p);
            } else if (tick % 12 == 4) {
               p = new Particle();
               p.y = 4;
               p.frame = 1;
               p.kind = 1;
               p.lifetime = 6;
               effectList.add(p);
            } else if (tick % 12 == 6) {
               p = new Particle();
               p.y = 4;
               p.frame = 2;
               p.kind = 1;
               p.lifetime = 5;
               effectList.add(p);
            } else if (tick % 12 == 8) {
               p = new Particle();
               p.y = 4;
               p.frame = 3;
               p.kind = 1;
               p.lifetime = 4;
               effectList.add(p);
            } else if (tick % (12) == 10) {
               p = new Particle();
               p.y = 4;
               p.frame = 3;
               p.kind = 1;
               p.lifetime = 3;
               effectList.add(p);
            }
            break;
      }

      // Strictly greater than, so the effect is still live on an update where exactly duration has
      // elapsed.
      if (MainCanvas.lastInputTime - startTime > duration) {
         finished = true;
      }

   }

   /**
    * Chooses a random frame among five and sets kind to the row of the indexed sheet for this
    * type: 1010→0, 1011→1, 1012→3, 1013→2, 1014→4. The particle is returned as well as changed in
    * place.
    */
   private Particle resetParticle(Particle p) {
      p.frame = MathUtil.randomInt(5);
      p.x = MathUtil.randomSigned(15);
      p.y = 10 - MathUtil.randomInt(40);
      if (typeId == 1010) p.kind = 0;
      else if (typeId == 1011) p.kind = 1;
      else if (typeId == 1012) p.kind = 3;
      else if (typeId == 1013) p.kind = 2;
      else if (typeId == 1014) p.kind = 4;
      return p;
   }
}
