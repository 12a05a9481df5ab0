/*
 * Configures one effect instance, a BaseEffect subclass, through a set of private setup routines,
 * one per pattern. Each routine reads the inherited position, stageId or the byte kind, then picks
 * sprites and a step count and often fills the shared particles list with Particle objects. Those
 * objects are placed and given velocities around posX and posY. Some routines instead aim the
 * effect itself with aimAt, emit helper effects through effectSender, or scale position and
 * velocity by 100 or 1000. Fields such as kind, stageId, target, variant and the sprites must
 * already hold their values when a routine runs, because routines branch on them. The static
 * palettes table is shared by every instance and is released through clears.
 */
package unnamed;

public final class BossAI extends BaseEffect {

   /**
    * Sub-pattern selector that most routines branch on; the values tested run from 0 to 13. The
    * field routines use only its last decimal digit. buildBossPattern may reset it to 0 while
    * trading.
    */
   private byte kind = 0;
   /**
    * Every routine that spawns pieces appends to this list; setupTrackingShot appends the
    * Projectile returned by spawnProjectile.
    */
   private ObjectList particles = new ObjectList();
   private ObjectList sparks = new ObjectList();
   private int frameOffset = 0;
   private int counter = 0;
   private int tick;
   /**
    * Actor that the aiming routines use. setupRetreatPattern and setupOrbitRing dereference it
    * without a check, so it must be set before they run. setupTargetChase and setupTrackingShot
    * test it for null first.
    */
   private Actor target;
   private boolean active = true;
   /**
    * Per-step frame ids. Its length sets count in setupPatternArray and a particle's life in
    * setupWedgeFan.
    */
   private int[] frameIds;
   private int[][] frameTable;
   private long startTime;
   private int angleStep;
   /**
    * Per-step values built by setupOrbitRing, one entry for each of count steps.
    */
   private int[] offsets;
   /**
    * Records how many rain drops setupRainDrops created: 20 normally, 10 while trading.
    */
   private int burstCount = 0;
   private int[] frames;
   private int frameIndex;
   /**
    * Static, so one table is shared across all instances until clears sets it to null.
    */
   private static int[][] palettes;
   private int[] colors;
   private int palette;
   private int fanWidth;
   private int limit;

   /**
    * Chooses sprite, piece count and shared count by stageId; stages other than 107, 110 and 115
    * keep the defaults. The count drawn first is overwritten two lines later, so only the second
    * draw and any stage branch decide the result.
    */
   private void generateCraterParticles()
   {
      this.count = RandomUtil.range(24, 40);
      this.mainSprite = new Sprite(139, 10, 10);
      int amount = RandomUtil.range(4, 8);
      this.count = RandomUtil.range(34, 60);
      // Stage 107 uses a taller sprite, fewer pieces (3 to 5) and a much shorter count (10 to 16).
      // Stage 115 uses more pieces (10 to 14) and a count of 104 to 130.
      if(this.stageId == 107)
      {
         this.mainSprite = new Sprite(162, 10, 20);
         amount = RandomUtil.range(3, 5);
         this.count = RandomUtil.range(10, 16);
      }
      else if(this.stageId == 110)
      {
         this.mainSprite = new Sprite(227, 10, 10, 4);
         this.sideSprite = new Sprite(226, 13, 11, 3);
         this.count = RandomUtil.range(34, 60);
      }
      else if(this.stageId == 115)
      {
         amount = RandomUtil.range(10, 14);
         this.mainSprite = new Sprite(262, 20, 15);
         this.sideSprite = new Sprite(261, 61, 33);
         this.count = RandomUtil.range(104, 130);
      }

      for(int i = 0; i < amount; ++i)
      {
         Particle particle;
         (particle = new Particle()).x = this.posX + RandomUtil.spread(5);
         particle.y = this.posY + RandomUtil.spread(7);
         // The frame is drawn from mainSprite's frame count, which is why the sprite has to be
         // chosen above, before the loop.
         particle.type = RandomUtil.nextInt(this.mainSprite.frameCount);
         particle.phase = RandomUtil.range(12, 16);
         particle.animFrame = RandomUtil.nextInt(2);
         // The -6 pushes the drift leftward on top of the signed draw. Stage 107 replaces velX
         // further down and drops that offset.
         particle.velX = RandomUtil.signedRange(2, 5) - 6;
         particle.velY = RandomUtil.nextInt(5);
         // By default a piece lives as long as the effect's count. Stage 115 recomputes life
         // below.
         particle.life = this.count;
         if(this.stageId == 110)
         {
            // Stage 110 draws the type from a fixed 4 instead of the sprite's frame count.
            particle.type = RandomUtil.nextInt(4);
            particle.life = this.count;
         }
         else if(this.stageId == 115)
         {
            particle.y -= 15;
            // Only the first stage-115 piece is forced to type 3; every later one draws with
            // nextInt(3).
            if(i == 0)
            {
               particle.type = 3;
            }
            else
            {
               particle.type = RandomUtil.nextInt(3);
            }

            particle.phase = RandomUtil.range(8, 12);
            // Life is the phase plus an extra draw. For example, phase 10 with a draw of 80 gives
            // a life of 90, which can be shorter than the 104 to 130 count.
            particle.life = particle.phase + RandomUtil.range(70, 100);
            particle.velY = 1 + RandomUtil.nextInt(5);
            // Reset on every stage-115 piece, before any drawing uses it.
            this.lastIndex = -1;
         }
         else if(this.stageId == 107)
         {
            particle.animFrame = RandomUtil.nextInt(2);
            particle.velX = RandomUtil.signedRange(2, 5);
            particle.velY = RandomUtil.range(2, 5);
         }

         // Even indices flip the vertical speed, so the burst splits up and down. With 5 pieces,
         // indices 0, 2 and 4 are flipped.
         if(i % 2 == 0)
         {
            particle.velY = -particle.velY;
         }

         this.particles.add(particle);
      }

   }

   /**
    * Kind 1 gives a smaller, shorter burst with its own side sprite. Kind 2 swaps both sprites.
    * Any other kind, including 0 and 3 upward, takes the else-if branch with sprite 141.
    */
   private void buildWavesForType()
   {
      this.count = RandomUtil.range(10, 14);
      int amount = RandomUtil.range(5, 9);
      if(this.kind == 1)
      {
         amount = RandomUtil.range(3, 7);
         this.count = RandomUtil.range(6, 10);
         this.sideSprite = new Sprite(79, 25, 25);
         this.mainSprite = new Sprite(142, 10, 10);
      }
      else if(this.kind != 2)
      {
         this.sideSprite = new Sprite(141, 50, 54, 36, 39);
         this.mainSprite = new Sprite(142, 10, 10);
      }
      else
      {
         this.sideSprite = new Sprite(87, 35, 35, 28, 28);
         this.mainSprite = new Sprite(214, 8, 8);
      }

      // Pieces scatter within spread(20) of the anchor. The type is drawn from the frames of the
      // mainSprite picked above.
      for(int i = 0; i < amount; ++i)
      {
         Particle particle;
         (particle = new Particle()).x = this.posX + RandomUtil.spread(20);
         particle.y = this.posY + RandomUtil.spread(20);
         particle.type = RandomUtil.nextInt(this.mainSprite.frameCount);
         particle.animFrame = RandomUtil.nextInt(2);
         particle.velX = RandomUtil.signedRange(1, 4);
         particle.velY = RandomUtil.range(1, 4);
         if(i % 2 == 0)
         {
            particle.velY = -particle.velY;
         }

         this.particles.add(particle);
      }

   }

   private void buildBossPattern()
   {
      this.mainSprite = new Sprite(27, 24, 32);
      this.count = 10;
      // While trading, kinds 4 and above collapse to kind 0, so they get the default sprite below.
      if(this.game.isTrading() && this.kind >= 4)
      {
         this.kind = 0;
      }

      // Kinds 1, 11 and 12 share one sprite set and a longer count of 14. The other kinds keep
      // count 10.
      if(this.kind == 1 || this.kind == 11 || this.kind == 12)
      {
         this.mainSprite = new Sprite(99, 32, 32);
         this.sideSprite = new Sprite(138, 62, 64, 47, 48);
         this.count = 14;
      }
      else if(this.kind == 2)
      {
         this.mainSprite = new Sprite(225, 24, 32);
      }
      else if(this.kind == 3)
      {
         this.mainSprite = new Sprite(85, 34, 34, 28, 28);
      }
      else if(this.kind >= 4 && this.kind <= 7)
      {
         // Kinds 4 to 7 map to variants 0 to 3; for example, kind 6 gives variant 2. Kind 8 leaves
         // variant as it was, and kind 9 forces 2.
         this.variant = this.kind - 4;
         this.mainSprite = new Sprite(273, 24, 24, 4);
      }
      else if(this.kind == 8)
      {
         this.mainSprite = new Sprite(273, 24, 24, 4);
      }
      else if(this.kind == 9)
      {
         this.variant = 2;
         this.mainSprite = new Sprite(273, 24, 24, 4);
      }
      else if(this.kind == 10)
      {
         this.mainSprite = new Sprite(99, 32, 32);
      }
      else if(this.kind == 13)
      {
         this.mainSprite = new Sprite(104, 3);
      }

      // Regardless of kind, three pieces are placed within spread(15) of the anchor, with no
      // velocity set here.
      for(int i = 0; i < 3; ++i)
      {
         Particle particle = new Particle(this.posX + RandomUtil.spread(15), this.posY + RandomUtil.spread(15));
         this.particles.add(particle);
      }

   }

   /**
    * Ten pieces start within spread(3) of the anchor. The -5 on velX biases them leftward, and
    * flag gets a 0 to 3 draw.
    */
   private void setupSwarmPattern()
   {
      this.mainSprite = new Sprite(113, 25, 25);
      this.sideSprite = new Sprite(52, 5, 5);
      this.count = 16;
      this.spawnMode = 2;

      for(int i = 0; i < 10; ++i)
      {
         Particle particle;
         (particle = new Particle(this.posX + RandomUtil.spread(3), this.posY + RandomUtil.spread(3))).velY = RandomUtil.spread(5);
         particle.velX = -5 + RandomUtil.spread(5);
         particle.flag = RandomUtil.nextInt(4);
         this.particles.add(particle);
      }

   }

   private void setupAimedAttack()
   {
      this.mainSprite = new Sprite(112, 20, 14);
      this.speed = 12;
      int dx = this.destX - this.posX;
      int dy = this.destY - this.posY;
      // speed is set first because aimAt runs after it, and the same dx and dy also derive the
      // angle index stored in variant.
      this.aimAt(dx, dy, null);
      this.variant = this.angleToIndex(RandomUtil.angle(dx, dy));
   }

   /**
    * variant is read here but never assigned, so its earlier value decides how each type is drawn.
    */
   private void setupRingFormation()
   {
      if(this.kind == 1)
      {
         this.mainSprite = new Sprite(107, 50, 54, 38, 41);
      }
      else
      {
         this.mainSprite = new Sprite(108, 38, 38, 32, 32);
      }

      this.sideSprite = new Sprite(110, 5, 5);
      this.bodySprite = new Sprite(109, 9, 9);
      this.count = 30;
      this.spawnMode = 2;

      for(int i = 0; i < 30; ++i)
      {
         Particle particle;
         (particle = new Particle(this.posX + RandomUtil.spread(3), this.posY + RandomUtil.spread(3))).velY = RandomUtil.spread(5);
         particle.velX = -5 + RandomUtil.spread(5);
         particle.flag = RandomUtil.nextInt(4);
         if(this.variant == 1)
         {
            particle.type = RandomUtil.nextInt(this.sideSprite.frameCount);
         }
         else
         {
            // Outside variant 1, the type range grows with kind; kind 1, for example, draws with
            // nextInt(3).
            particle.type = RandomUtil.nextInt(2 + this.kind);
         }

         this.particles.add(particle);
      }

   }

   /**
    * Kind 1 forces variant 1, kind 2 forces variant 0, and any other kind picks either at random.
    * The variant then selects the sprite triple.
    */
   private void setupMixedFormation()
   {
      if(this.kind == 1)
      {
         this.variant = 1;
      }
      else if(this.kind == 2)
      {
         this.variant = 0;
      }
      else
      {
         this.variant = RandomUtil.nextInt(2);
      }

      if(this.variant == 0)
      {
         this.mainSprite = new Sprite(108, 38, 38, 32, 32);
         this.sideSprite = new Sprite(110, 5, 5);
         this.bodySprite = new Sprite(109, 9, 9);
      }
      else
      {
         this.mainSprite = new Sprite(113, 25, 25);
         this.sideSprite = new Sprite(221, 5, 5, 4);
         this.bodySprite = new Sprite(220, 9, 9, 4);
      }

      this.count = 30;
      this.spawnMode = 2;

      for(int i = 0; i < 30; ++i)
      {
         Particle particle;
         (particle = new Particle(this.posX + RandomUtil.spread(3), this.posY + RandomUtil.spread(3))).velY = RandomUtil.spread(6);
         // A stronger leftward push than the swarm: a base of -7 instead of -5, with a vertical
         // spread of 6.
         particle.velX = -7 + RandomUtil.spread(5);
         particle.flag = RandomUtil.nextInt(4);
         // Only variant 1 gets a random phase; the others keep whatever Particle sets by default.
         if(this.variant == 1)
         {
            particle.phase = RandomUtil.nextInt(9);
         }

         particle.type = RandomUtil.nextInt(3);
         this.particles.add(particle);
      }
   }

   private void setupChoiceFormation()
   {
      // A nonzero kind becomes the variant directly, so kind 3 and up fall into the final else
      // sprite set, just like variant 0.
      if(this.kind != 0)
      {
         this.variant = this.kind;
      }
      else
      {
         this.variant = RandomUtil.nextInt(3);
      }

      if(this.variant == 1)
      {
         this.mainSprite = new Sprite(19, 5);
         this.sideSprite = new Sprite(110, 5, 5);
         this.bodySprite = new Sprite(109, 9, 9);
      }
      else if(this.variant == 2)
      {
         this.mainSprite = new Sprite(50, 3);
         this.sideSprite = new Sprite(109, 9, 9);
         this.bodySprite = new Sprite(220, 9, 9, 4);
      }
      else
      {
         this.mainSprite = new Sprite(113, 25, 25);
         this.sideSprite = new Sprite(221, 5, 5, 4);
         this.bodySprite = new Sprite(51, 9, 9);
      }

      this.count = 30;
      this.spawnMode = 2;

      for(int i = 0; i < 30; ++i)
      {
         Particle particle;
         (particle = new Particle(this.posX + RandomUtil.spread(3), this.posY + RandomUtil.spread(3))).velY = RandomUtil.spread(6);
         particle.velX = -7 + RandomUtil.spread(5);
         particle.flag = RandomUtil.nextInt(4);
         if(this.variant == 1)
         {
            particle.phase = RandomUtil.nextInt(9);
         }

         particle.type = RandomUtil.nextInt(3);
         this.particles.add(particle);
      }

   }

   /**
    * Only picks one of three sprites at random and sets count 10; no pieces are spawned.
    */
   private void setupSimpleSpread()
   {
      this.variant = RandomUtil.nextInt(3);
      if(this.variant == 0)
      {
         this.mainSprite = new Sprite(108, 5);
      }
      else if(this.variant == 1)
      {
         this.mainSprite = new Sprite(50, 3);
      }
      else
      {
         this.mainSprite = new Sprite(113, 5);
      }

      this.count = 10;
   }

   private void setupPairedShots()
   {
      this.mainSprite = new Sprite(78, 22, 28);
      // One signed speed is shared by both shots. The first moves left with +s, the second right
      // with -s, so the pair travel along mirrored diagonals.
      int shotSpeed = RandomUtil.signedRange(1, 4);
      Particle shot;
      (shot = new Particle(this.posX, this.posY)).velY = shotSpeed;
      shot.velX = -3;
      shot.life = RandomUtil.range(7, 12);
      this.particles.add(shot);
      (shot = new Particle(this.posX, this.posY)).velY = -shotSpeed;
      shot.velX = 3;
      shot.life = RandomUtil.range(7, 12);
      this.particles.add(shot);
      // Kind 1 adds the opposite diagonals with a longer 10 to 14 life, covering all four diagonal
      // directions.
      if(this.kind == 1)
      {
         (shot = new Particle(this.posX, this.posY)).velY = -shotSpeed;
         shot.velX = -3;
         shot.life = RandomUtil.range(10, 14);
         this.particles.add(shot);
         (shot = new Particle(this.posX, this.posY)).velY = shotSpeed;
         shot.velX = 3;
         shot.life = RandomUtil.range(10, 14);
         this.particles.add(shot);
      }

   }

   private void setupRandomShots()
   {
      // While trading, the effect ends at once and adds no pieces.
      if(this.game.isTrading())
      {
         this.markFinished();
      }
      else
      {
         // Kinds above 3 fall to the final else and use sprite 54.
         if(this.kind == 3)
         {
            this.mainSprite = new Sprite(109, 4);
         }
         else if(this.kind == 2)
         {
            this.mainSprite = new Sprite(110, 5, 5);
         }
         else if(this.kind == 1)
         {
            this.mainSprite = new Sprite(52, 5, 5);
         }
         else
         {
            this.mainSprite = new Sprite(54, 5, 5);
         }

         int amount = RandomUtil.range(4, 7);

         for(int i = 0; i < amount; ++i)
         {
            Particle particle;
            (particle = new Particle(this.posX + RandomUtil.spread(5), this.posY + RandomUtil.spread(5))).velY = RandomUtil.signedRange(1, 5);
            // velX is -7 plus a 1 to 4 draw, so the shots always move left.
            particle.velX = -7 + RandomUtil.range(1, 4);
            particle.life = RandomUtil.range(10, 14);
            particle.type = RandomUtil.nextInt(this.mainSprite.frameCount);
            this.particles.add(particle);
         }

      }
   }

   private void setupFixedTop()
   {
      this.count = 15;
      this.mainSprite = new Sprite(66, 15, 55, 1);
      this.sideSprite = new Sprite(67, 3, 25, 1);
      // The effect starts 150 above its anchor. velY must be assigned before the piece below,
      // because the piece copies it into velX.
      this.posY -= 150;
      this.velY = 30;
      Particle particle;
      (particle = new Particle(this.posX, this.posY)).velX = this.velY;
      particle.animFrame = 1;
      particle.type = 0;
      particle.life = 10;
      this.particles.add(particle);
   }
   /**
    * Generates scattered top projectiles.
    */
   private void setupScatterFall()
   {
      this.count = 15;
      this.mainSprite = new Sprite(66, 15, 55, 1);
      this.sideSprite = new Sprite(67, 3, 25, 1);

      for(int i = 0; i < 10; ++i)
      {
         Particle particle;
         (particle = new Particle(this.posX + RandomUtil.spread(20), this.posY - RandomUtil.nextInt(30) + 10)).velX = -2 - RandomUtil.nextInt(4);
         particle.animFrame = 0;
         particle.type = RandomUtil.nextInt(this.sideSprite.frameCount);
         particle.life = RandomUtil.range(12, 20);
         this.particles.add(particle);
      }

   }
   /**
    * Spawns side projectiles.
    */
   private void setupSideShots()
   {
      this.mainSprite = new Sprite(199, 30, 16);
      this.count = 10;

      for(int i = 0; i < 4; ++i)
      {
         Particle particle;
         (particle = new Particle()).x = this.posX + RandomUtil.spread(10);
         particle.y = this.posY + RandomUtil.spread(5);
         // (i % 2 << 2) adds 4 on odd indices, so even pieces start at -2 and odd ones at +2
         // before the spread. For example, i = 1 gives -2 + 4 = 2.
         particle.velY = -2 + (i % 2 << 2) + RandomUtil.spread(2);
         particle.velX = -1 + RandomUtil.spread(3);
         particle.type = RandomUtil.nextInt(2);
         particle.life = RandomUtil.range(6, 10);
         this.particles.add(particle);
      }

   }

   private void setupTargetedBurst()
   {
      // Keeps the game's player info on this effect and sets delay to 1000 ms before the pieces
      // are built.
      this.playerInfo = this.game.playerInfo;
      this.mainSprite = new Sprite(179, 54, 25);
      this.sideSprite = new Sprite(121, 32, 32);
      this.delay = 1000;

      for(int i = 0; i < 3; ++i)
      {
         // Only y, velX and type are set. y sits 0 to 29 above zero and the type falls in 3 to 5;
         // x keeps its Particle default.
         Particle particle;
         (particle = new Particle()).y = -RandomUtil.nextInt(30);
         particle.velX = RandomUtil.signedRange(3, 8);
         particle.type = 3 + RandomUtil.nextInt(3);
         this.particles.add(particle);
      }

   }

   private void setupFallingRain()
   {
      this.mainSprite = new Sprite(51, 9, 9);
      this.sideSprite = new Sprite(52, 5, 5);
      // Between 25 and 40 pieces, each with a 20 to 30 life and signed speeds on both axes.
      int amount = RandomUtil.range(25, 40);

      for(int i = 0; i < amount; ++i)
      {
         Particle particle;
         (particle = new Particle(this.posX + RandomUtil.spread(6), this.posY + RandomUtil.spread(6))).life = RandomUtil.range(20, 30);
         particle.velY = RandomUtil.signedRange(1, 6);
         particle.velX = RandomUtil.signedRange(1, 6);
         particle.type = RandomUtil.nextInt(3);
         this.particles.add(particle);
      }

   }

   private void setupHomingGroup()
   {
      this.count = RandomUtil.range(12, 18);
      this.sideSprite = new Sprite(220, 9, 9, 4);
      this.mainSprite = new Sprite(221, 5, 5, 4);
      int amount = RandomUtil.range(8, 12);

      // velX is a signed draw minus 5, giving a leftward bias. Even indices flip velY, as in the
      // other fans.
      for(int i = 0; i < amount; ++i)
      {
         Particle particle;
         (particle = new Particle()).x = this.posX + RandomUtil.spread(3);
         particle.y = this.posY + RandomUtil.spread(5);
         particle.type = RandomUtil.nextInt(4);
         particle.animFrame = RandomUtil.nextInt(3);
         particle.velX = RandomUtil.signedRange(1, 4) - 5;
         particle.velY = RandomUtil.nextInt(6);
         if(i % 2 == 0)
         {
            particle.velY = -particle.velY;
         }

         this.particles.add(particle);
      }

   }
   /**
    * Sends waves from left/right sides.
    */
   private void setupLeftRightWave()
   {
      // Anchors to screen centre: kind 0 sits 60 left and other kinds 100 right. For example, a
      // width of 240 gives x 60 or 220, with y fixed at 40.
      if(this.kind == 0)
      {
         this.posX = GameScreen.width / 2 - 60;
      }
      else
      {
         this.posX = GameScreen.width / 2 + 100;
      }

      this.posY = 40;
      this.count = RandomUtil.range(16, 22);
      this.mainSprite = new Sprite(139, 10, 10);
      int amount = RandomUtil.range(5, 9);

      for(int i = 0; i < amount; ++i)
      {
         Particle particle;
         (particle = new Particle()).x = this.posX + RandomUtil.spread(5);
         particle.y = this.posY + RandomUtil.spread(7);
         particle.type = RandomUtil.nextInt(this.mainSprite.frameCount);
         particle.animFrame = RandomUtil.nextInt(2);
         // velX is always negative, 6 to 9 to the left.
         particle.velX = -RandomUtil.range(6, 9);
         particle.velY = RandomUtil.range(1, 4);
         if(i % 2 == 0)
         {
            particle.velY = -particle.velY;
         }

         this.particles.add(particle);
      }

   }
   /**
    * Choreographs row patterns.
    */
   private void setupRowFormation()
   {
      // Uses the same anchor rule as setupLeftRightWave, then spawns six short-lived leftward
      // pieces within spread(30) by spread(10).
      if(this.kind == 0)
      {
         this.posX = GameScreen.width / 2 - 60;
      }
      else
      {
         this.posX = GameScreen.width / 2 + 100;
      }

      this.posY = 40;
      this.mainSprite = new Sprite(204, 7, 7);
      this.count = 12;

      for(int i = 0; i < 6; ++i)
      {
         Particle particle;
         (particle = new Particle(this.posX + RandomUtil.spread(30), this.posY + RandomUtil.spread(10))).life = RandomUtil.range(8, 11);
         particle.velX = -RandomUtil.range(5, 7);
         this.particles.add(particle);
      }

   }

   private void setupPatternArray()
   {
      this.mainSprite = new Sprite(210, 63, 75, 44, 52);
      // A 20-step schedule: steps 0, 1 and 17 to 19 hold 0; steps 2 to 4, 15 and 16 hold 1; steps
      // 5 to 14 hold 2. count equals the array length, so each step has an entry.
      int[] pattern = new int[20];
      pattern[2] = 1;
      pattern[3] = 1;
      pattern[4] = 1;
      pattern[5] = 2;
      pattern[6] = 2;
      pattern[7] = 2;
      pattern[8] = 2;
      pattern[9] = 2;
      pattern[10] = 2;
      pattern[11] = 2;
      pattern[12] = 2;
      pattern[13] = 2;
      pattern[14] = 2;
      pattern[15] = 1;
      pattern[16] = 1;
      this.frameIds = pattern;
      this.count = this.frameIds.length;
   }

   private void setupTargetChase()
   {
      this.mainSprite = new Sprite(207, 14, 14);
      this.sideSprite = new Sprite(78, 22, 28);
      this.count = 30;
      // With no target the position is left unchanged. Otherwise kind 0 sits 6 right of the target
      // and other kinds 6 left.
      if(this.target != null)
      {
         if(this.kind == 0)
         {
            this.posX = this.target.x + 6;
         }
         else
         {
            this.posX = this.target.x - 6;
         }

         // For example, a target at y 100 with height 40 gives posY 94, that is 14 below its
         // vertical middle.
         this.posY = this.target.y - this.target.height / 2 + 14;
      }

   }

   private void setupLowCluster()
   {
      this.mainSprite = new Sprite(204, 7, 7);
      this.count = 12;

      for(int i = 0; i < 4; ++i)
      {
         Particle particle;
         (particle = new Particle(this.posX + RandomUtil.spread(20), this.posY + RandomUtil.spread(10))).life = RandomUtil.range(8, 11);
         particle.velX = -RandomUtil.range(5, 7);
         this.particles.add(particle);
      }

   }

   private void setupRetreatPattern()
   {
      // speed must be set before aimAt, which uses it. target must already be non-null here.
      this.speed = 18;
      this.aimAt(this.target.x - this.posX, this.target.y - this.posY, null);
      this.mainSprite = new Sprite(10, 40, 47);
      this.sideSprite = new Sprite(183, 20, 54);
   }

   private void setupTrackingShot()
   {
   if(this.target != null)
   {
      // The start is raised 25 before aiming. The dy sent includes how far that new start is from
      // the target's baseY.
      this.posY -= 25;
      this.speed = 16;
      this.mainSprite = new Sprite(188, 9, 16);
      Projectile projectile = new Projectile();
      // For example, target y 120, height 40, baseY 110 and posY 80 give dy = 120 - 20 - (80 -
      // 110) = 130. The aim point is the target's vertical middle.
      Projectile spawned = this.spawnProjectile(
         this.target.x - this.posX, 
         this.target.y - this.target.height / 2 - (this.posY - this.target.baseY), 
         projectile, 
         this.posX, 
         this.posY, 
         this.target.x, 
         this.target.y - this.target.height / 2
      );
      this.particles.add(spawned);
   }
   else
   {
      // Without a target no projectile is made and the effect is flagged as finished.
      this.finished = true;
   }

   }

   private void setupBarrage()
   {
      this.count = 8;
      // Only stage 159 changes the main sprite; both branches use the same side sprite and a count
      // of 8.
      if(this.stageId == 159)
      {
         this.mainSprite = new Sprite(387, 24, 240);
         this.sideSprite = new Sprite(26, 40, 20);
      }
      else
      {
         this.mainSprite = new Sprite(24, 15, 240);
         this.sideSprite = new Sprite(26, 40, 20);
      }
      // Emits companion effect 59 at the current position, direction and screen through
      // effectSender.
      this.effectSender.spawnEffect((short)59, 0, this.posX, this.posY, this.direction, this.screen);
   }

   private void setupSplitOrbs()
   {
   this.mainSprite = new Sprite(283, 22, 28);
   if(this.stageId == 140)
   {
      this.sideSprite = new Sprite(78, 22, 28);
   }
   else
   {
      // Stage 140 builds the side sprite without the fourth argument that other stages pass.
      this.sideSprite = new Sprite(78, 22, 28, 5);
   }
   // The anchor is jittered first, so both pieces then scatter around the moved anchor rather than
   // the original.
   this.posX += RandomUtil.spread(5);
   this.posY += RandomUtil.spread(5);

   Particle first = new Particle(this.posX + RandomUtil.spread(3), this.posY + RandomUtil.spread(3));
   first.type = 0;
   this.particles.add(first);
   Particle second = new Particle(this.posX + RandomUtil.spread(3), this.posY + RandomUtil.spread(3));
   second.type = 1;
   this.particles.add(second);
   this.count = RandomUtil.range(8, 20);
   }

   private void setupSideBursts()
   {
   // A speed of 10 per step, negative by default and positive when direction is 2.
   this.velX = -10;
   if(this.direction == 2)
   {
      this.velX = 10;
   }

   if(this.kind == 1)
   {
      this.mainSprite = new Sprite(423, 32, 60);
   }
   else
   {
      this.mainSprite = new Sprite(322, 32, 60);
   }
   this.spawnMode = 1;
   this.count = 12;
   int i;
   Particle particle;
   // Kind 0 builds 3 rows at posY -15, 0 and +15. Kind 1 builds 4 rows at -21, -7, +7 and +21.
   // Other kinds spawn nothing but still set the sprite and count.
   if(this.kind == 0)
   {
      for(i = 0; i < 3; ++i)
      {
         particle = new Particle(this.posX, this.posY - 15 + i * 15);
         if(this.direction == 2)
         {
            // Each row is staggered 6 per index away from the travel direction, so later rows
            // trail behind.
            particle.x -= i * 6;
         }
         else
         {
            particle.x += i * 6;
         }

         particle.life = 12;
         this.particles.add(particle);
         int startX = particle.x;
         if(this.direction == 2)
         {
            startX += 10;
         }
         else
         {
            startX -= 10;
         }
         // The line starts 10 behind the piece, 17 above it, and ends 12 * velX ahead. With velX
         // -10 that is 120 to the left, matching the count of 12 steps.
         this.effectSender.spawnLineEffect((short)62, 0, startX, particle.y - 17, startX + 12 * this.velX, particle.y - 17, this.direction, this.screen);
      }
   }
   else if(this.kind == 1)
   {
      for(i = 0; i < 4; ++i)
      {
         particle = new Particle(this.posX, this.posY - 21 + i * 14);
         if(this.direction == 2)
         {
            particle.x -= i * 6;
         }
         else
         {
            particle.x += i * 6;
         }

         particle.life = 12;
         this.particles.add(particle);
         int startX = particle.x;
         if(this.direction == 2)
         {
            startX += 10;
         }
         else
         {
            startX -= 10;
         }
         this.effectSender.spawnLineEffect((short)62, 0, startX, particle.y - 17, startX + 12 * this.velX, particle.y - 17, this.direction, this.screen);
      }
   }

   }

   private void setupRainDrops()
   {
      this.mainSprite = new Sprite(307, 4, 5, 6);
      int amount = 20;
      if(this.game.isTrading())
      {
         amount = 10;
      }

      // Kept so later code knows how many drops exist: 20 normally, 10 while trading.
      this.burstCount = amount;

      for(int i = 0; i < amount; ++i)
      {
         Particle particle;
         (particle = new Particle()).x = RandomUtil.spread(15);
         particle.y = 10 - RandomUtil.nextInt(40);
         particle.animFrame = 1 + RandomUtil.nextInt(3);
         particle.velX = -4;
         particle.type = RandomUtil.nextInt(12);
         this.particles.add(particle);
      }

   }

   private void setupSpinningField()
   {
      this.mainSprite = new Sprite(302, 16);
      this.sideSprite = new Sprite(192, 25, 25);
      this.bodySprite = new Sprite(303, 49, 25);
      this.count = 40;
      // position is kept scaled by 100
      this.posX *= 100;
      this.posY *= 100;
      this.velX = RandomUtil.signedRange(100, 300);
      // Velocities share the ×100 scale, so 100 to 300 means 1 to 3 units sideways and -600 to
      // -700 means 6 to 7 upward. Running this twice would scale the position again.
      this.velY = -RandomUtil.range(600, 700);
      this.speed = 50;
      // Only the last digit of kind is kept; for example, kind 13 gives variant 3.
      this.variant = kind % 10;
   }

   private void setupChaseField()
   {
   this.mainSprite = new Sprite(302, 16);
   this.count = RandomUtil.range(10, 16);

   // Same ×100 scale as the spinning field, with wider sideways and slower upward launch speeds.
   this.posX *= 100;
   this.posY *= 100;
   this.velX = RandomUtil.signedRange(200, 500);
   this.velY = -RandomUtil.range(400, 600);

   this.speed = 50;
   this.variant = kind % 10;
   }

   private void setupOrbitRing()
   {
   this.mainSprite = new Sprite(302, 16);
   this.count = 40;

   this.speed = 8;

   // Starts 6 below the top of the screen's body, taking the top as y minus half the height.
   this.posY = this.screen.y - this.screen.height / 2 + 6;

   this.variant = kind % 10;
   this.screen.action = 33;

   // Faces toward the target and nudges posX 10 in that direction, then aims 10 above the target's
   // y.
   if(this.target.x < this.screen.x)
   {
      this.direction = 0;
      this.screen.facing = 0;
      this.posX -= 10;
   }
   else
   {
      this.direction = 2;
      this.screen.facing = 2;
      this.posX += 10;
   }

   this.aimAt(this.target.x - this.posX, this.target.y - 10 - this.posY, null);
   if(this.count <= 0)
   {
      this.count = 1;
   }

   // offsets rise by 3 up to the middle, then fall back by 3 (not below 0)
   offsets = new int[this.count];
   offsets[0] = 3;
   // With count 40, half is 20: offsets climb 3, 6, up to 63 at index 20, then fall by 3 to 6 at
   // index 39, so the zero clamp is not reached.
   int half = this.count / 2;

   for(int index = 1; index < offsets.length; ++index)
   {
      if(index <= half)
      {
         offsets[index] = offsets[index - 1] + 3;
      }
      else
      {
         int value;
         if((value = offsets[index - 1] - 3) < 0)
         {
            value = 0;
         }

         offsets[index] = value;
      }
   }

   }
   /**
    * Organizes bursts into wedge/fan shapes
    */
   private void setupWedgeFan()
   {
   this.mainSprite = new Sprite(274, 22, 74, 3);
   this.spawnMode = 1;
   this.count = 7;
   Particle particle = new Particle();
   particle.x = this.posX;
   particle.y = this.posY;
   // direction 0 sends the piece up and any other direction down. Kinds 3 and 4 replace the speed
   // with 8 and 4.
   if(this.direction == 0)
   {
      particle.velY = -6;
   }
   else
   {
      particle.velY = 6;
   }

   if(this.kind == 1)
   {
      this.frameIds = new int[]{3, 4, 4, 4, 3};
      // Kinds 1 and 2 shorten count to match their 5 and 4 entries; the other branches keep 7 for
      // 7 entries, so count always equals the array length.
      this.count = 5;
   }
   else if(this.kind == 2)
   {
      this.frameIds = new int[]{3, 4, 4, 3};
      this.count = 4;
   }
   else if(this.kind == 3)
   {
      this.frameIds = new int[]{0, 4, 2, 6, 2, 4, 0};
      if(this.direction == 0)
      {
         particle.velY = -8;
      }
      else
      {
         particle.velY = 8;
      }
   }
   else if(this.kind == 4)
   {
      this.frameIds = new int[]{3, 10, 5, 11, 5, 10, 3};
      if(this.direction == 0)
      {
         particle.velY = -4;
      }
      else
      {
         particle.velY = 4;
      }
   }
   else
   {
      this.frameIds = new int[]{0, 1, 2, 2, 2, 1, 0};
   }

   // The piece lives for exactly one schedule pass.
   particle.life = this.frameIds.length;
   this.particles.add(particle);
   }
   /**
    * Creates ring-shaped burst patterns
    */
   private void setupRingBurst()
   {
   this.count = 25;
   this.speed = 5;

   // 16 directions in 22.5 degree steps, positions scaled by 1000
   for(int i = 0; i < 16; ++i)
   {
      Particle particle = new Particle();
      particle.x = this.posX * 1000;
      particle.y = this.posY * 1000;
      // The angle argument uses integer division, so i = 3 gives 675 / 10 = 67. velY is scaled by
      // 2 against 1 for velX, so the ring is twice as tall as wide.
      particle.velY = 2 * RandomUtil.sin(i * 225 / 10) * this.speed;
      particle.velX = 1 * RandomUtil.cos(i * 225 / 10) * this.speed;
      particle.flag = 0;
      this.particles.add(particle);
   }

   }

   /**
    * Static, so calling it drops the palette table for every instance at once.
    */
   public static void clears()
   {
      palettes = null;
   }
}
