package game5;

/**
 * Builds and drives one short-lived visual effect: each init method picks sprites, a lifetime in
 * count and a starting set of particles for one kind or subtype of effect.
 */
public final class ActorController extends Effect3 {
   private byte subtype = 0;
   private ObjectList2 particles = new ObjectList2();
   private ObjectList2 extraParticles = new ObjectList2();
   private int timer = 0;
   private int elapsed = 0;
   private int waitTime;
   private Actor targetActor;
   private boolean active = true;
   private int[] frameSequence;
   private int[][] frameTable;
   private long startTime;
   private int savedCount;
   private int[] arcHeights;
   private int particleCount = 0;
   private int[] extraFrames;
   private int index;
   private static int[][] sharedTable;
   private int[] indices;
   private int startX;
   private int startY;
   private int step;

   private void initFallingDebris() {
      this.count = Utils.randomRange(24, 40);
      this.image = new Sprite(139, 10, 10);
      int total = Utils.randomRange(4, 8);
      this.count = Utils.randomRange(34, 60);
      if(this.kind == 107) {
         this.image = new Sprite(162, 10, 20);
         total = Utils.randomRange(3, 5);
         this.count = Utils.randomRange(10, 16);
      } else if(this.kind == 110) {
         this.image = new Sprite(227, 10, 10, 4);
         this.image2 = new Sprite(226, 13, 11, 3);
         this.count = Utils.randomRange(34, 60);
      } else if(this.kind == 115) {
         total = Utils.randomRange(10, 14);
         this.image = new Sprite(262, 20, 15);
         this.image2 = new Sprite(261, 61, 33);
         this.count = Utils.randomRange(104, 130);
      }

      for(int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.posX + Utils.randomSpread(5);
         particle.y = this.posY + Utils.randomSpread(7);
         particle.frame = Utils.randomInt(this.image.frameCount);
         particle.delay = Utils.randomRange(12, 16);
         particle.style = Utils.randomInt(2);
         // The -6 offset biases every particle upward at launch, whatever the random sign.
         particle.velocityY = Utils.randomSigned(2, 5) - 6;
         particle.velocityX = Utils.randomInt(5);
         particle.life = this.count;
         if(this.kind == 110) {
            particle.frame = Utils.randomInt(4);
            particle.life = this.count;
         } else if(this.kind == 115) {
            particle.y -= 15;
            // Only the first particle of kind 115 gets frame 3. The rest draw from frames 0 to 2.
            if(i == 0) {
               particle.frame = 3;
            } else {
               particle.frame = Utils.randomInt(3);
            }

            particle.delay = Utils.randomRange(8, 12);
            // For kind 115 the lifetime includes the start delay, so each particle is visible for
            // 70 to 100 steps after it appears.
            particle.life = particle.delay + Utils.randomRange(70, 100);
            particle.velocityX = 1 + Utils.randomInt(5);
            // Every debris particle of kind 115 sets state to -1, so the effect-level state
            // changes as soon as one particle is made.
            this.state = -1;
         } else if(this.kind == 107) {
            particle.style = Utils.randomInt(2);
            particle.velocityY = Utils.randomSigned(2, 5);
            particle.velocityX = Utils.randomRange(2, 5);
         }

         // Even-indexed particles get a negated horizontal speed, so the spray splits roughly half
         // left and half right. The same rule is used in the other burst initialisers below.
         if(i % 2 == 0) {
            particle.velocityX = -particle.velocityX;
         }

         this.particles.add(particle);
      }

   }

   private void initScatterBurst() {
      this.count = Utils.randomRange(10, 14);
      int total = Utils.randomRange(5, 9);
      if(this.subtype == 1) {
         total = Utils.randomRange(3, 7);
         this.count = Utils.randomRange(6, 10);
         this.image2 = new Sprite(79, 25, 25);
         this.image = new Sprite(142, 10, 10);
      } else if(this.subtype == 2) {
         this.image2 = new Sprite(87, 35, 35, 28, 28);
         this.image = new Sprite(214, 8, 8);
      } else {
         this.image2 = new Sprite(141, 50, 54, 36, 39);
         this.image = new Sprite(142, 10, 10);
      }

      for(int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.posX + Utils.randomSpread(20);
         particle.y = this.posY + Utils.randomSpread(20);
         particle.frame = Utils.randomInt(this.image.frameCount);
         particle.style = Utils.randomInt(2);
         particle.velocityY = Utils.randomSigned(1, 4);
         particle.velocityX = Utils.randomRange(1, 4);
         if(i % 2 == 0) {
            particle.velocityX = -particle.velocityX;
         }

         this.particles.add(particle);
      }
   }

   private void initTrail() {
      this.image = new Sprite(27, 24, 32);
      this.count = 10;
      // On low graphics every subtype of 4 or more falls back to the plain subtype 0 look,
      // including 8 to 13.
      if(this.game.isLowGraphics() && this.subtype >= 4) {
         this.subtype = 0;
      }

      if(this.subtype != 1 && this.subtype != 11 && this.subtype != 12) {
         if(this.subtype == 2) {
            this.image = new Sprite(225, 24, 32);
         } else if(this.subtype == 3) {
            this.image = new Sprite(85, 34, 34, 28, 28);
         } else if(this.subtype >= 4 && this.subtype <= 7) {
            // Subtypes 4 to 7 map to variants 0 to 3 of the same four-frame sheet.
            this.variant = this.subtype - 4;
            this.image = new Sprite(273, 24, 24, 4);
         } else if(this.subtype == 8) {
            this.image = new Sprite(273, 24, 24, 4);
         } else if(this.subtype == 9) {
            this.variant = 2;
            this.image = new Sprite(273, 24, 24, 4);
         } else if(this.subtype == 10) {
            this.image = new Sprite(99, 32, 32);
         } else if(this.subtype == 13) {
            this.image = new Sprite(104, 3);
         }
      } else {
         this.image = new Sprite(99, 32, 32);
         this.image2 = new Sprite(138, 62, 64, 47, 48);
         this.count = 14;
      }

      for(int i = 0; i < 3; ++i) {
         Particle particle = new Particle(this.posX + Utils.randomSpread(15), this.posY + Utils.randomSpread(15));
         this.particles.add(particle);
      }

   }

   private void initSplash() {
      this.image = new Sprite(113, 25, 25);
      this.image2 = new Sprite(52, 5, 5);
      this.count = 16;
      this.mode = 2;

      for(int i = 0; i < 10; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + Utils.randomSpread(3), this.posY + Utils.randomSpread(3))).velocityX = Utils.randomSpread(5);
         particle.velocityY = -5 + Utils.randomSpread(5);
         particle.phase = Utils.randomInt(4);
         this.particles.add(particle);
      }

   }

   private void initAimedShot() {
      this.image = new Sprite(112, 20, 14);
      this.speed = 12;
      int dx = this.targetX - this.posX;
      int dy = this.targetY - this.posY;
      this.setDirection(dx, dy, null);
      this.variant = this.toDirection(Utils.angle(dx, dy));
   }

   private void initBigSplash() {
      if(this.subtype == 1) {
         this.image = new Sprite(107, 50, 54, 38, 41);
      } else {
         this.image = new Sprite(108, 38, 38, 32, 32);
      }

      this.image2 = new Sprite(110, 5, 5);
      this.image3 = new Sprite(109, 9, 9);
      this.count = 30;
      this.mode = 2;

      for(int i = 0; i < 30; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + Utils.randomSpread(3), this.posY + Utils.randomSpread(3))).velocityX = Utils.randomSpread(5);
         particle.velocityY = -5 + Utils.randomSpread(5);
         particle.phase = Utils.randomInt(4);
         if(this.variant == 1) {
            particle.frame = Utils.randomInt(this.image2.frameCount);
         } else {
            // Outside variant 1, the frame range grows with subtype, giving 2 + subtype possible
            // frames.
            particle.frame = Utils.randomInt(2 + this.subtype);
         }

         this.particles.add(particle);
      }

   }

   private void initRandomSplash() {
      if(this.subtype == 1) {
         this.variant = 1;
      } else if(this.subtype == 2) {
         this.variant = 0;
      } else {
         // Subtypes 1 and 2 force a variant. Any other subtype picks one of the two at random.
         this.variant = Utils.randomInt(2);
      }

      if(this.variant == 0) {
         this.image = new Sprite(108, 38, 38, 32, 32);
         this.image2 = new Sprite(110, 5, 5);
         this.image3 = new Sprite(109, 9, 9);
      } else {
         this.image = new Sprite(113, 25, 25);
         this.image2 = new Sprite(221, 5, 5, 4);
         this.image3 = new Sprite(220, 9, 9, 4);
      }

      this.count = 30;
      this.mode = 2;

      for(int i = 0; i < 30; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + Utils.randomSpread(3), this.posY + Utils.randomSpread(3))).velocityX = Utils.randomSpread(6);
         particle.velocityY = -7 + Utils.randomSpread(5);
         particle.phase = Utils.randomInt(4);
         // Only variant 1 staggers its particles with a start delay of 0 to 8 steps.
         if(this.variant == 1) {
            particle.delay = Utils.randomInt(9);
         }

         particle.frame = Utils.randomInt(3);
         this.particles.add(particle);
      }

   }

   private void initVariantSplash() {
      if(this.subtype != 0) {
         // A non-zero subtype is used directly as the variant. Any value other than 1 or 2 falls
         // to the last sprite set.
         this.variant = this.subtype;
      } else {
         this.variant = Utils.randomInt(3);
      }

      if(this.variant == 1) {
         this.image = new Sprite(19, 5);
         this.image2 = new Sprite(110, 5, 5);
         this.image3 = new Sprite(109, 9, 9);
      } else if(this.variant == 2) {
         this.image = new Sprite(50, 3);
         this.image2 = new Sprite(109, 9, 9);
         this.image3 = new Sprite(220, 9, 9, 4);
      } else {
         this.image = new Sprite(113, 25, 25);
         this.image2 = new Sprite(221, 5, 5, 4);
         this.image3 = new Sprite(51, 9, 9);
      }

      this.count = 30;
      this.mode = 2;

      for(int i = 0; i < 30; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + Utils.randomSpread(3), this.posY + Utils.randomSpread(3))).velocityX = Utils.randomSpread(6);
         particle.velocityY = -7 + Utils.randomSpread(5);
         particle.phase = Utils.randomInt(4);
         if(this.variant == 1) {
            particle.delay = Utils.randomInt(9);
         }

         particle.frame = Utils.randomInt(3);
         this.particles.add(particle);
      }

   }

   private void initSingleFrame() {
      this.variant = Utils.randomInt(3);
      if(this.variant == 0) {
         this.image = new Sprite(108, 5);
      } else if(this.variant == 1) {
         this.image = new Sprite(50, 3);
      } else {
         this.image = new Sprite(113, 5);
      }

      this.count = 10;
   }

   private void initCrossPair() {
      this.image = new Sprite(78, 22, 28);
      int spreadX = Utils.randomSigned(1, 4);
      Particle first;
      (first = new Particle(this.posX, this.posY)).velocityX = spreadX;
      first.velocityY = -3;
      first.life = Utils.randomRange(7, 12);
      this.particles.add(first);
      Particle second;
      (second = new Particle(this.posX, this.posY)).velocityX = -spreadX;
      second.velocityY = 3;
      second.life = Utils.randomRange(7, 12);
      this.particles.add(second);
      if(this.subtype == 1) {
         Particle third;
         (third = new Particle(this.posX, this.posY)).velocityX = -spreadX;
         third.velocityY = -3;
         third.life = Utils.randomRange(10, 14);
         this.particles.add(third);
         Particle fourth;
         (fourth = new Particle(this.posX, this.posY)).velocityX = spreadX;
         fourth.velocityY = 3;
         fourth.life = Utils.randomRange(10, 14);
         this.particles.add(fourth);
      }

   }

   private void initSmallSparks() {
      if(this.game.isLowGraphics()) {
         // On low graphics no sprite and no particles are created. The effect relies on isSpawn
         // alone.
         this.isSpawn();
      } else {
         if(this.subtype == 3) {
            this.image = new Sprite(109, 4);
         } else if(this.subtype == 2) {
            this.image = new Sprite(110, 5, 5);
         } else if(this.subtype == 1) {
            this.image = new Sprite(52, 5, 5);
         } else {
            this.image = new Sprite(54, 5, 5);
         }

         int total = Utils.randomRange(4, 7);

         for(int i = 0; i < total; ++i) {
            Particle particle;
            (particle = new Particle(this.posX + Utils.randomSpread(5), this.posY + Utils.randomSpread(5))).velocityX = Utils.randomSigned(1, 5);
            particle.velocityY = -7 + Utils.randomRange(1, 4);
            particle.life = Utils.randomRange(10, 14);
            particle.frame = Utils.randomInt(this.image.frameCount);
            this.particles.add(particle);
         }

      }
   }

   private void initDrop() {
      this.count = 15;
      this.image = new Sprite(66, 15, 55, 1);
      this.image2 = new Sprite(67, 3, 25, 1);
      // The drop starts 150 above the given point. At a speed of 30 it covers that height in 5
      // steps.
      this.posY -= 150;
      this.velocityY = 30;
      Particle particle;
      (particle = new Particle(this.posX, this.posY)).velocityY = this.velocityY;
      particle.style = 1;
      particle.frame = 0;
      particle.life = 10;
      this.particles.add(particle);
   }

   private void initRising() {
      this.count = 15;
      this.image = new Sprite(66, 15, 55, 1);
      this.image2 = new Sprite(67, 3, 25, 1);

      for(int i = 0; i < 10; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + Utils.randomSpread(20), this.posY - Utils.randomInt(30) + 10)).velocityY = -2 - Utils.randomInt(4);
         particle.style = 0;
         particle.frame = Utils.randomInt(this.image2.frameCount);
         particle.life = Utils.randomRange(12, 20);
         this.particles.add(particle);
      }

   }

   private void initPuff() {
      this.image = new Sprite(199, 30, 16);
      this.count = 10;

      for(int i = 0; i < 4; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.posX + Utils.randomSpread(10);
         particle.y = this.posY + Utils.randomSpread(5);
         // The shift alternates the base speed: even i gives -2 and odd i gives +2, before the
         // random spread. The four puffs therefore drift in pairs to each side.
         particle.velocityX = -2 + (i % 2 << 2) + Utils.randomSpread(2);
         particle.velocityY = -1 + Utils.randomSpread(3);
         particle.frame = Utils.randomInt(2);
         particle.life = Utils.randomRange(6, 10);
         this.particles.add(particle);
      }

   }

   private void initOverlay() {
      this.camera = this.game.camera;
      this.image = new Sprite(179, 54, 25);
      this.image2 = new Sprite(121, 32, 32);
      this.speedLimit = 1000;

      for(int i = 0; i < 3; ++i) {
         Particle particle;
         (particle = new Particle()).y = -Utils.randomInt(30);
         particle.velocityY = Utils.randomSigned(3, 8);
         particle.frame = 3 + Utils.randomInt(3);
         this.particles.add(particle);
      }

   }

   private void initShower() {
      this.image = new Sprite(51, 9, 9);
      this.image2 = new Sprite(52, 5, 5);
      int total = Utils.randomRange(25, 40);

      for(int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + Utils.randomSpread(6), this.posY + Utils.randomSpread(6))).life = Utils.randomRange(20, 30);
         particle.velocityX = Utils.randomSigned(1, 6);
         particle.velocityY = Utils.randomSigned(1, 6);
         particle.frame = Utils.randomInt(3);
         this.particles.add(particle);
      }

   }

   private void initSpray() {
      this.count = Utils.randomRange(12, 18);
      this.image2 = new Sprite(220, 9, 9, 4);
      this.image = new Sprite(221, 5, 5, 4);
      int total = Utils.randomRange(8, 12);

      for(int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.posX + Utils.randomSpread(3);
         particle.y = this.posY + Utils.randomSpread(5);
         particle.frame = Utils.randomInt(4);
         particle.style = Utils.randomInt(3);
         particle.velocityY = Utils.randomSigned(1, 4) - 5;
         particle.velocityX = Utils.randomInt(6);
         if(i % 2 == 0) {
            particle.velocityX = -particle.velocityX;
         }

         this.particles.add(particle);
      }

   }

   private void initScreenBurst() {
      if(this.subtype == 0) {
         // This position is in screen terms, measured from the screen's centre. It replaces
         // whatever posX and posY the effect was given. initScreenRise places itself the same way.
         this.posX = Screen.width / 2 - 60;
      } else {
         this.posX = Screen.width / 2 + 100;
      }

      this.posY = 40;
      this.count = Utils.randomRange(16, 22);
      this.image = new Sprite(139, 10, 10);
      int total = Utils.randomRange(5, 9);

      for(int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.posX + Utils.randomSpread(5);
         particle.y = this.posY + Utils.randomSpread(7);
         particle.frame = Utils.randomInt(this.image.frameCount);
         particle.style = Utils.randomInt(2);
         particle.velocityY = -Utils.randomRange(6, 9);
         particle.velocityX = Utils.randomRange(1, 4);
         if(i % 2 == 0) {
            particle.velocityX = -particle.velocityX;
         }

         this.particles.add(particle);
      }

   }

   private void initScreenRise() {
      if(this.subtype == 0) {
         this.posX = Screen.width / 2 - 60;
      } else {
         this.posX = Screen.width / 2 + 100;
      }

      this.posY = 40;
      this.image = new Sprite(204, 7, 7);
      this.count = 12;

      for(int i = 0; i < 6; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + Utils.randomSpread(30), this.posY + Utils.randomSpread(10))).life = Utils.randomRange(8, 11);
         particle.velocityY = -Utils.randomRange(5, 7);
         this.particles.add(particle);
      }

   }

   private void initFrameSequence() {
      this.image = new Sprite(210, 63, 75, 44, 52);
      // Indices 0, 1, 17, 18 and 19 stay at the default frame 0. The animation rises to frame 2 in
      // the middle, and count equals the table length of 20.
      this.frameSequence = new int[20];
      this.frameSequence[2] = 1;
      this.frameSequence[3] = 1;
      this.frameSequence[4] = 1;
      this.frameSequence[5] = 2;
      this.frameSequence[6] = 2;
      this.frameSequence[7] = 2;
      this.frameSequence[8] = 2;
      this.frameSequence[9] = 2;
      this.frameSequence[10] = 2;
      this.frameSequence[11] = 2;
      this.frameSequence[12] = 2;
      this.frameSequence[13] = 2;
      this.frameSequence[14] = 2;
      this.frameSequence[15] = 1;
      this.frameSequence[16] = 1;
      this.count = this.frameSequence.length;
   }

   private void initAttachedGlow() {
      this.image = new Sprite(207, 14, 14);
      this.image2 = new Sprite(78, 22, 28);
      this.count = 30;
      // Without a target the glow stays at the position it was given. With one, it sits 6 to
      // either side of the target, 14 below its mid-height.
      if(this.targetActor != null) {
         if(this.subtype == 0) {
            this.posX = this.targetActor.posX + 6;
         } else {
            this.posX = this.targetActor.posX - 6;
         }

         this.posY = this.targetActor.posY - this.targetActor.height / 2 + 14;
      }

   }

   private void initRise() {
      this.image = new Sprite(204, 7, 7);
      this.count = 12;

      for(int i = 0; i < 4; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + Utils.randomSpread(20), this.posY + Utils.randomSpread(10))).life = Utils.randomRange(8, 11);
         particle.velocityY = -Utils.randomRange(5, 7);
         this.particles.add(particle);
      }
   }

   private void initChargeAtTarget() {
      this.speed = 18;
      // targetActor is dereferenced without a null check, so this kind must only be created with a
      // target.
      this.setDirection(this.targetActor.posX - this.posX, this.targetActor.posY - this.posY, null);
      this.image = new Sprite(10, 40, 47);
      this.image2 = new Sprite(183, 20, 54);
   }

   private void initProjectileAtTarget() {
      // Without a target the effect marks itself finished and creates nothing, so no other field
      // is set up.
      if(this.targetActor != null) {
         this.posY -= 25;
         this.speed = 16;
         this.image = new Sprite(188, 9, 16);
         Projectile projectile = new Projectile();
         int dx = this.targetActor.posX - this.posX;
         // The aim point is the middle of the target's height. The target's offsetY is taken off
         // the launcher's own y, so the height difference is measured in the target's frame.
         int dy = this.targetActor.posY - this.targetActor.height / 2 - (this.posY - this.targetActor.offsetY);
         Projectile launched;
         launched = this.createProjectile(dx, dy, projectile, this.posX, this.posY, this.targetActor.posX, this.targetActor.posY - this.targetActor.height / 2);
         this.particles.add(launched);
      } else {
         this.finished = true;
      }

   }

   private void initPillar() {
      this.count = 8;
      // Kind 159 uses a different pillar image. Both forms send the same follow-up effect at the
      // pillar's position.
      if(this.kind == 159) {
         this.image = new Sprite(387, 24, 240);
         this.image2 = new Sprite(26, 40, 20);
      } else {
         this.image = new Sprite(24, 15, 240);
         this.image2 = new Sprite(26, 40, 20);
      }

      this.effectSender.send((short)59, 0, this.posX, this.posY, this.facing, this.owner);
   }

   private void initDoubleSpark() {
      this.image = new Sprite(283, 22, 28);
      // Kind 140 uses the default frame count for the second image. Other kinds ask for 5 frames.
      if(this.kind == 140) {
         this.image2 = new Sprite(78, 22, 28);
      } else {
         this.image2 = new Sprite(78, 22, 28, 5);
      }

      // The whole effect is jittered by up to 5 before its two particles are jittered again around
      // it.
      this.posX += Utils.randomSpread(5);
      this.posY += Utils.randomSpread(5);
      Particle first = new Particle(this.posX + Utils.randomSpread(3), this.posY + Utils.randomSpread(3));
      first.frame = 0;
      this.particles.add(first);
      Particle second = new Particle(this.posX + Utils.randomSpread(3), this.posY + Utils.randomSpread(3));
      second.frame = 1;
      this.particles.add(second);
      this.count = Utils.randomRange(8, 20);
   }

   private void initSlashWave() {
      // The wave moves 10 per step to the left unless facing is 2.
      this.velocityX = -10;
      if(this.facing == 2) {
         this.velocityX = 10;
      }

      if(this.subtype == 1) {
         this.image = new Sprite(423, 32, 60);
      } else {
         this.image = new Sprite(322, 32, 60);
      }

      this.mode = 1;
      this.count = 12;
      int i;
      Particle particle;
      if(this.subtype == 0) {
         for(i = 0; i < 3; ++i) {
            // The particles stagger vertically by 15, or by 14 for subtype 1. Each lower one is
            // pushed 6 further back against the direction of travel.
            particle = new Particle(this.posX, this.posY - 15 + i * 15);
            if(this.facing == 2) {
               particle.x -= i * 6;
            } else {
               particle.x += i * 6;
            }

            particle.life = 12;
            this.particles.add(particle);
            int lineX;
            lineX = particle.x;
            if(this.facing == 2) {
               lineX += 10;
            } else {
               lineX -= 10;
            }

            // Each line is sent to end 12 steps of velocity ahead of its start, which matches the
            // lifetime of 12. For example, facing 2 gives an end point of lineX + 120.
            this.effectSender.send((short)62, 0, lineX, particle.y - 17, lineX + 12 * this.velocityX, particle.y - 17, this.facing, this.owner);
         }
      } else if(this.subtype == 1) {
         for(i = 0; i < 4; ++i) {
            particle = new Particle(this.posX, this.posY - 21 + i * 14);
            if(this.facing == 2) {
               particle.x -= i * 6;
            } else {
               particle.x += i * 6;
            }

            particle.life = 12;
            this.particles.add(particle);
            int lineX;
            lineX = particle.x;
            if(this.facing == 2) {
               lineX += 10;
            } else {
               lineX -= 10;
            }

            this.effectSender.send((short)62, 0, lineX, particle.y - 17, lineX + 12 * this.velocityX, particle.y - 17, this.facing, this.owner);
         }
      }

   }

   private void initRain() {
      this.image = new Sprite(307, 4, 5, 6);
      int total = 20;
      if(this.game.isLowGraphics()) {
         total = 10;
      }

      // The number of rain particles is kept, so later code knows how many exist: 20 normally, 10
      // on low graphics.
      this.particleCount = total;

      for(int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = Utils.randomSpread(15);
         particle.y = 10 - Utils.randomInt(40);
         particle.style = 1 + Utils.randomInt(3);
         particle.velocityY = -4;
         particle.frame = Utils.randomInt(12);
         this.particles.add(particle);
      }

   }

   private void initBouncingShard() {
      this.image = new Sprite(302, 16);
      this.image2 = new Sprite(192, 25, 25);
      this.image3 = new Sprite(303, 49, 25);
      this.count = 40;
      // From here on, position and velocity are in hundredths of a pixel. For example, a velocityX
      // of 300 moves 3 pixels per step. initBouncingChip uses the same scale.
      this.posX *= 100;
      this.posY *= 100;
      this.velocityX = Utils.randomSigned(100, 300);
      this.velocityY = -Utils.randomRange(600, 700);
      this.speed = 50;
      // Only the last decimal digit of subtype chooses the variant. For example, subtype 23 gives
      // variant 3.
      this.variant = this.subtype % 10;
   }

   private void initBouncingChip() {
      this.image = new Sprite(302, 16);
      this.count = Utils.randomRange(10, 16);
      this.posX *= 100;
      this.posY *= 100;
      this.velocityX = Utils.randomSigned(200, 500);
      this.velocityY = -Utils.randomRange(400, 600);
      this.speed = 50;
      this.variant = this.subtype % 10;
   }

   private void initThrownArc() {
      this.image = new Sprite(302, 16);
      this.count = 40;
      this.speed = 8;
      // Needs both owner and targetActor to be non-null. Neither is checked here. The launch point
      // sits 6 above the middle of the owner's height.
      this.posY = this.owner.posY - this.owner.height / 2 + 6;
      this.variant = this.subtype % 10;
      this.owner.action = 33;
      // The owner turns to face the target along with the effect, and the start point moves 10
      // toward that side.
      if(this.targetActor.posX < this.owner.posX) {
         this.facing = 0;
         this.owner.facing = 0;
         this.posX -= 10;
      } else {
         this.facing = 2;
         this.owner.facing = 2;
         this.posX += 10;
      }

      this.setDirection(this.targetActor.posX - this.posX, this.targetActor.posY - 10 - this.posY, null);
      // setDirection may change count, and the height table below writes element 0
      // unconditionally. This keeps its length at least 1 so that write cannot go out of bounds.
      if(this.count <= 0) {
         this.count = 1;
      }

      // heights climb by 3 up to the middle of the flight, then drop by 3 without going below zero
      this.arcHeights = new int[this.count];
      this.arcHeights[0] = 3;
      // Integer division, so the peak index is count / 2 rounded down. Every index up to and
      // including it climbs.
      int half = this.count / 2;

      for(int i = 1; i < this.arcHeights.length; ++i) {
         if(i <= half) {
            this.arcHeights[i] = this.arcHeights[i - 1] + 3;
         } else {
            int height;
            // The descent clamps at zero, so a long flight flattens out at ground level instead of
            // going negative.
            if((height = this.arcHeights[i - 1] - 3) < 0) {
               height = 0;
            }

            this.arcHeights[i] = height;
         }
      }

   }

   private void initWave() {
      this.image = new Sprite(274, 22, 74, 3);
      this.mode = 1;
      this.count = 7;
      Particle particle;
      (particle = new Particle()).x = this.posX;
      particle.y = this.posY;
      if(this.facing == 0) {
         particle.velocityX = -6;
      } else {
         particle.velocityX = 6;
      }

      if(this.subtype == 1) {
         // Subtypes 1 and 2 shorten count to their table. The other tables have 7 entries, which
         // matches the default count of 7.
         this.frameSequence = new int[]{3, 4, 4, 4, 3};
         this.count = this.frameSequence.length;
      } else if(this.subtype == 2) {
         this.frameSequence = new int[]{3, 4, 4, 3};
         this.count = this.frameSequence.length;
      } else if(this.subtype == 3) {
         this.frameSequence = new int[]{0, 4, 2, 6, 2, 4, 0};
         if(this.facing == 0) {
            particle.velocityX = -8;
         } else {
            particle.velocityX = 8;
         }
      } else if(this.subtype == 4) {
         this.frameSequence = new int[]{3, 10, 5, 11, 5, 10, 3};
         if(this.facing == 0) {
            particle.velocityX = -4;
         } else {
            particle.velocityX = 4;
         }
      } else {
         this.frameSequence = new int[]{0, 1, 2, 2, 2, 1, 0};
      }

      // The particle's lifetime always equals the length of the chosen frame table, so it runs
      // through every entry exactly once.
      particle.life = this.frameSequence.length;
      this.particles.add(particle);
   }

   private void initRing() {
      this.count = 25;
      this.speed = 5;

      // sixteen particles spread evenly around a full circle, positions kept in thousandths
      for(int i = 0; i < 16; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.posX * 1000;
         particle.y = this.posY * 1000;
         particle.velocityX = 2 * Utils.cos(i * 225 / 10) * this.speed;
         particle.velocityY = 1 * Utils.sin(i * 225 / 10) * this.speed;
         particle.phase = 0;
         this.particles.add(particle);
      }

   }

   /**
    * Drops the static table shared by all instances, so it is rebuilt the next time it is needed.
    */
   public static void clears() {
      sharedTable = null;
   }
}
