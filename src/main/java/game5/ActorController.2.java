package game5;

public final class ActorController extends Effect3 {
    private static int[][] cache;

    private byte variant = 0;
    private int elapsed = 0;
    private ObjectList2 particles = new ObjectList2();
    private int frameIndex;
    private ObjectList2 bubbles = new ObjectList2();
    private boolean active = true;
    private long startTime;
    private int[] bonusTable;
    private int frameCount = 0;
    private int[] frames;
    private int burstCount = 0;
    private int[] frames2;
    private int counter;
    private int hitCount;
    private int spread;
    private int group;
    private int speed;
    private int[] colors;
    private Actor target;
    private int[][] patterns;

    /**
     * Sets up per-kind state when the effect starts. Each case picks sprites, lifetime
     * (hoverTarget), movement mode and start position from kind, variant and side. Several cases
     * read target or camera fields without a null check, so those kinds need that actor set before
     * this runs.
     */
    private void configureState() {
        // Offsets from the current position to the target, taken before the switch. Cases 13 and
        // 27 move targetX/targetY onto the target actor first, so they compute these again.
        int targetDx = targetX - posX;
        int targetDy = targetY - posY;

        switch (kind) {
            case 31: {
                spawnSwarm();
                break;
            }
            case 176: {
                sprite = new TileImage(71, 5);
                hoverTarget = 5;
                break;
            }
            case 70: {
                hoverTarget = 40;
                spawnRing(5);
                break;
            }
            case 102: {
                initTargetPosition();
                break;
            }
            case 41: {
                hoverTarget = 4;
                sprite = new TileImage(93, 64, 48, 41, 31);
                break;
            }
            case 153: {
                sprite = new TileImage(369, 37, 59);
                sprite2 = new TileImage(370, 14, 16);
                sprite3 = new TileImage(221, 5, 5, 4);
                hoverTarget = 250;
                // Locks the target into state 2 and attaches a status handler for item 256 while
                // this effect runs. target must be non-null here.
                target.state = 2;
                ItemInfo freeze = new ItemInfo((short) 9999, (short) 256);
                target.statusEffect = new MessageHandler(freeze, target, null);
                // Puts the effect 3 pixels behind or ahead of the target, depending on which way
                // it faces.
                posX = target.direction == 0 ? target.posX - 3 : target.posX + 3;
                break;
            }
            case 121: {
                frames = new int[] {-1448732, -659216, -198408, -1, -1};
                hoverTarget = 16;
                break;
            }
            case 47: {
                spawnDropWave();
                break;
            }
            case 131: {
                sprite = new TileImage(306, 38, 22, 3);
                break;
            }
            case 8: {
                sprite = new TileImage(30, 38, 38);
                moveMode = 2;
                hoverTarget = 6;
                break;
            }
            case 80: {
                sprite = new TileImage(11, 40, 50);
                hoverTarget = 4;
                moveMode = 2;
                break;
            }
            case 156: {
                sprite = new TileImage(381, 64, 35);
                offsetY = -6;
                // Anchors the effect at the top of the target (posY minus its height). Needs a
                // non-null target.
                posY = target.posY - target.height;
                altY = 0;
                hoverTarget = 1000;
                break;
            }
            case 69: {
                source = MakeItem.currentTime;
                spawnRing(2);
                timer = 3000;
                break;
            }
            case 71: {
                sprite = new TileImage(190, 30, 30);
                hoverTarget = 6;
                moveMode = 2;
                break;
            }
            case 13: {
                if (target != null) {
                    targetX = target.posX;
                    targetY = target.posY - target.height / 2;
                }
                targetDx = targetX - posX;
                targetDy = targetY - posY;
                if (variant == 3 || variant == 4 || variant == 5) {
                    sprite2 = new TileImage(69, 14, 48);
                    sprite3 = new TileImage(27, 24, 32);
                    sprite = new TileImage(275, 35, 25);
                    if (variant == 4 || variant == 5) {
                        sprite = new TileImage(318, 35, 25);
                    }
                    if (variant == 5) {
                        sprite2 = new TileImage(410, 3);
                    }
                } else {
                    if (variant == 1 || variant == 2) {
                        sprite2 = new TileImage(69, 14, 48);
                        if (variant == 2) {
                            sprite3 = new TileImage(27, 24, 32);
                        }
                    }
                    sprite = new TileImage(44, 25, 15);
                }
                moveMode = 1;
                param = 12;
                spawnAt(targetDx, targetDy, null);
                // Starts the animation on a random frame of the chosen sprite, so this must run
                // after the variant checks above have settled which sprite is used.
                frameCount = MathUtil.randomInt(sprite.frameCount);
                break;
            }
            case 118: {
                sprite = new TileImage(144, 37, 55);
                moveMode = 3;
                hoverTarget = 6;
                break;
            }
            case 143: {
                // Only variants 0..11 have an image (indices 338..349). Any other value ends the
                // effect without assigning a sprite.
                if (variant < 0 || variant > 11) {
                    done = true;
                    break;
                }
                // For example, variant 4 uses image 342.
                sprite = new TileImage(338 + variant, 1);
                hoverTarget = 30;
                // The vertical offset is -9 plus or minus up to 3, so each spawn sits at a
                // slightly different height.
                offsetY = -9 + MathUtil.randomPlusMinus(3);
                break;
            }
            case 72: {
                hoverTarget = 3;
                sprite = new TileImage(191, 60, 17);
                moveMode = 2;
                velocityX = -3;
                if (side == 2) {
                    velocityX = 3;
                }
                break;
            }
            case 113: {
                sprite = new TileImage(252, 62, 64, 40, 41);
                sprite2 = new TileImage(174, 40, 40, 4);
                param = 12;
                if (variant == 2) {
                    // Variant 2 uses a different param than the default 12.
                    param = 14;
                }
                hoverTarget = 10;
                // Random start rotation, so overlapping copies do not look identical.
                rotation = MathUtil.randomInt(90);
                break;
            }
            case 132: {
                sprite = new TileImage(309, 78, 70, 4);
                hoverTarget = 4;
                moveMode = 1;
                // A non-zero variant travels faster (16 against 6) and lives longer. Side 2 flips
                // the direction.
                if (variant != 0) {
                    hoverTarget = 16;
                    velocityX = -16;
                    if (side == 2) {
                        velocityX = 16;
                    }
                } else {
                    velocityX = -6;
                    if (side == 2) {
                        velocityX = 6;
                    }
                }
                break;
            }
            case 155: {
                initFromTarget();
                break;
            }
            case 178: {
                sprite = new TileImage(ScaledImage.loadResource("/eff/goal.png"), 4);
                hoverTarget = 30;
                sprite3 = new TileImage(ScaledImage.loadResource("/eff/khungthanh.png"), 1);
                sprite2 = new TileImage(ScaledImage.loadResource("/eff/ball.png"), 4);
                // The goal effect starts on the target and aims 200 pixels ahead and 30 up.
                // spawnAt adds a random extra rise to the aim.
                posX = target.posX;
                posY = target.posY;
                targetX = posX + 200;
                targetY = posY - 30;
                velocityX = 5;
                offsetY = -1;
                param = 10;
                spawnAt(targetX - posX, targetY - posY - MathUtil.randomInt(20), null);
                hoverTarget = 40;
                // Puts the target into action state 2 and state 2, with a status handler for item
                // 280. target must be non-null.
                target.actionState = 2;
                target.state = 2;
                ItemInfo goal = new ItemInfo((short) 9999, (short) 280);
                target.statusEffect = new MessageHandler(goal, target, null);
                break;
            }
            case 103: {
                initSpeedRandom();
                break;
            }
            case 163: {
                sprite = new TileImage(392, 101, 44);
                lifeFlag = -1;
                hoverTarget = 190;
                altX = posX;
                altY = posY + 24;
                source = MakeItem.currentTime;
                break;
            }
            case 164: {
                spawnRing2();
                lifeFlag = -1;
                break;
            }
            case 77: {
                moveMode = 2;
                sprite = new TileImage(85, 34, 34, 28, 28);
                hoverTarget = 12;
                break;
            }
            case 29: {
                altX = posX;
                altY = posY;
                hoverTarget = 20;
                sprite = new TileImage(74, 60, 74);
                sprite2 = new TileImage(75, 82, 25);
                sprite3 = new TileImage(18, 20, 21);
                break;
            }
            case 4: {
                sprite = new TileImage(19, 50, 54, 35, 38);
                if (variant > 0) {
                    sprite = new TileImage(107, 50, 54, 38, 41);
                    // A positive variant also spawns effect 47 with variant - 1, so variant 1
                    // passes 0 along.
                    GameScreen2.spawnEffect((short) 47, (byte) (variant - 1), posX, posY, side, camera);
                }
                moveMode = 1;
                hoverTarget = 5;
                break;
            }
            case 63: {
                lifeFlag = -1;
                // Variants 0..2 pick a random subtype. Higher variants are used directly as the
                // subtype.
                if (variant <= 2) {
                    subtype = MathUtil.randomInt(3);
                } else {
                    subtype = variant;
                }
                sprite = new TileImage(245, 25, 21, 3);
                hoverTarget = MathUtil.randomRange(30, 50);
                break;
            }
            case 3: {
                sprite = new TileImage(18, 20, 21);
                moveMode = 1;
                hoverTarget = 4;
                break;
            }
            case 23: {
                param = 14;
                initLayout();
                spawnAt(targetDx, targetDy, null);
                break;
            }
            case 2: {
                sprite = new TileImage(195, 40, 27, 40, 27);
                sprite2 = new TileImage(32, 45, 45, 34, 34);
                hoverTarget = 5;
                break;
            }
            case 0: {
                moveMode = 2;
                hoverTarget = 6;
                sprite = new TileImage(3, 30, 50);
                break;
            }
            case 6: {
                param = 100;
                sprite = new TileImage(298, 24, 24, 6);
                if (variant == 1 || variant == 2 || variant == 3) {
                    if (variant == 2 || variant == 3) {
                        // Variants 2 and 3 replace the default sprite. Variant 1 keeps the default
                        // one but still gets sprite2.
                        sprite = new TileImage(299, 26, 26, 2);
                    }
                    sprite2 = new TileImage(27, 24, 24);
                    if (variant == 3) {
                        sprite3 = new TileImage(326, 26, 26, 3);
                    }
                }
                // Copies the owner's attack only when a camera actor exists. Otherwise ownerAttack
                // keeps its earlier value.
                if (camera != null) {
                    ownerAttack = camera.attack;
                }
                moveMode = 1;
                hoverTarget = MathUtil.randomRange(12, 20);
                // Position becomes fixed point scaled by 100 (the same factor as param). It must
                // be scaled before initSpeed runs. For example, x 37 becomes 3700.
                posX *= 100;
                posY *= 100;
                initSpeed();
                break;
            }
            case 88: {
                sprite = new TileImage(46, 70, 100, 49, 70);
                // One entry per tick. Unset entries default to 0. The lifetime equals the table
                // length, so here it is 21 ticks.
                frames = new int[21];
                frames[3] = 1;
                frames[4] = 1;
                frames[5] = 1;
                frames[6] = 2;
                frames[7] = 2;
                frames[8] = 2;
                frames[9] = 2;
                frames[10] = 2;
                frames[11] = 2;
                frames[12] = 2;
                frames[13] = 3;
                frames[14] = 3;
                frames[15] = 3;
                frames[16] = 4;
                frames[17] = 4;
                frames[18] = 4;
                frames[19] = 4;
                frames[20] = 4;
                // Lifetime follows the table, so changing the table length changes how long the
                // effect lasts.
                hoverTarget = frames.length;
                GameScreen2.spawnEffect((short) 17, MathUtil.randomRange(20, 30), posX, posY, side, camera);
                break;
            }
            case 158: {
                // Takes the side from the target's facing, so the checks below for side 0 and 2
                // follow the target.
                side = (byte) target.direction;
                sprite = new TileImage(385, 15, 27);
                sprite2 = new TileImage(386, 12, 22);
                sprite3 = new TileImage(221, 5, 5, 4);
                sprite4 = new TileImage(18, 20, 21);
                hoverTarget = 130;
                // Locks the target into state 2 with a status handler for item 257. target must be
                // non-null.
                target.state = 2;
                ItemInfo invuls = new ItemInfo((short) 9999, (short) 257);
                posY = posY - 15;
                target.statusEffect = new MessageHandler(invuls, target, null);
                // Places the effect 25 pixels to one side of the target, with altX 14 pixels back
                // toward it.
                posX = target.posX + 25;
                altX = posX - 14;
                if (side == 0) {
                    posX = target.posX - 25;
                    altX = posX + 14;
                }
                // dir is -1 only for side 2. Every other side moves with +1.
                dir = 1;
                altY = posY;
                if (side == 2) {
                    dir = -1;
                }
                break;
            }
            case 104: {
                initChase();
                break;
            }
            case 142: {
                sprite = new TileImage(46, 70, 100, 49, 70);
                if (variant == 1) {
                    // Variant 1 has a 15-entry table. The others have 11 entries, so variant 1
                    // lives longer.
                    frames = new int[15];
                    frames[2] = 1;
                    frames[3] = 1;
                    frames[4] = 1;
                    frames[5] = 1;
                    frames[6] = 1;
                    frames[7] = 1;
                    frames[8] = 1;
                    frames[9] = 1;
                    frames[10] = 1;
                    frames[11] = 1;
                    frames[12] = 1;
                    frames[13] = 4;
                    frames[14] = 4;
                } else {
                    frames = new int[11];
                    frames[9] = 4;
                    frames[10] = 4;
                }
                hoverTarget = frames.length;
                GameScreen2.spawnEffect((short) 17, MathUtil.randomRange(20, 30), posX, posY, side, camera);
                break;
            }
            case 96: {
                initPathSteps();
                break;
            }
            case 82: {
                sprite = new TileImage(198, 40, 40);
                sprite2 = new TileImage(85, 34, 34, 28, 28);
                hoverTarget = 6;
                moveMode = 2;
                break;
            }
            case 150: {
                sprite = new TileImage(367, 35, 14);
                hoverTarget = 1000;
                moveMode = 2;
                posY = target.posY - target.height;
                break;
            }
            case 16: {
                hoverTarget = 3;
                // variant is a signed byte, so a negative variant selects the taller alternate
                // sprite.
                if (variant >= 0) {
                    sprite = new TileImage(300, 80, 25, 3);
                } else {
                    sprite = new TileImage(301, 80, 32, 3);
                }
                if (camera != null) {
                    ownerAttack = camera.attack;
                }
                moveMode = 2;
                velocityX = -4;
                if (side == 2) {
                    velocityX = 4;
                }
                break;
            }
            case 46: {
                initSharedEffect();
                break;
            }
            case 133: {
                if (variant == 1) {
                    sprite = new TileImage(314, 96, 39);
                } else {
                    sprite = new TileImage(312, 121, 77);
                }
                hoverTarget = 30;
                lifeFlag = -1;
                break;
            }
            case 107: {
                spawnVariantWave();
                break;
            }
            case 115:
            case 110: {
                // Low graphics marks the effect done, but the wave setup below still runs.
                if (MakeItem.isLowGraphics()) {
                    done = true;
                }
                spawnVariantWave();
                break;
            }
            case 92: {
                hoverTarget = 4;
                frames = new int[] { 4, 4, 5, 5 };
                sprite = new TileImage(85, 34, 34, 28, 28);
                break;
            }
            case 64: {
                if (variant == 1) {
                    sprite = new TileImage(279, 70, 70);
                } else if (variant == 2) {
                    sprite = new TileImage(420, 70, 70);
                } else {
                    sprite = new TileImage(169, 52, 60, 40, 46);
                }
                moveMode = 1;
                hoverTarget = 4;
                break;
            }
            case 108: {
                if (MakeItem.isLowGraphics()) {
                    done = true;
                }
                initFlankWave();
                break;
            }
            case 141: {
                // The variant is passed to the sprite as its variant index.
                spriteVariant = variant;
                sprite = new TileImage(335, 80, 80, (byte) 2, spriteVariant);
                hoverTarget = 8;
                moveMode = 2;
                break;
            }
            case 61: {
                moveMode = 1;
                hoverTarget = 4;
                sprite = new TileImage(143, 38, 38);
                break;
            }
            case 98: {
                sprite = new TileImage(92, 64, 126, 45, 89, 1);
                sprite2 = new TileImage(99, 32, 32);
                hoverTarget = 16;
                break;
            }
            case 161: {
                initShapes();
                break;
            }
            case 26: {
                if (variant == 2) {
                    sprite = new TileImage(278, 70, 70);
                } else if (variant == 3) {
                    sprite = new TileImage(279, 70, 70);
                } else if (variant == 4) {
                    sprite = new TileImage(420, 70, 70);
                } else {
                    sprite = new TileImage(70, 52, 60, 36, 41);
                }
                moveMode = 1;
                hoverTarget = 6;
                frames = new int[5];
                frames[1] = 1;
                frames[2] = 2;
                frames[4] = 3;
                if (variant == 1) {
                    hoverTarget = 4;
                    frames = new int[3];
                    frames[1] = 2;
                }
                break;
            }
            case 154: {
                initFromTarget();
                break;
            }
            case 56: {
                sprite = new TileImage(8, 40, 47, 40, 47);
                hoverTarget = 4;
                // Marks the target unless it is in state 4. A null target is skipped.
                if (target != null && target.state != 4) {
                    target.marked = true;
                }
                break;
            }
            case 119: {
                initAltLayout();
                break;
            }
            case 91: {
                hoverTarget = 4;
                frames = new int[4];
                frames[0] = 4;
                frames[1] = 3;
                frames[2] = 2;
                sprite = new TileImage(121, 32, 32);
                break;
            }
            case 89: {
                sprite = new TileImage(34, 62, 64, 45, 46);
                hoverTarget = 6;
                moveMode = 2;
                break;
            }
            case 79: {
                // The level-up image is loaded once and shared through this static field by every
                // later effect of this kind.
                if (PacketHandler2.levelUpImage == null) {
                    PacketHandler2.levelUpImage = new TileImage(ScaledImage.loadResource("/interface/levelup.png"), 115, 35);
                }
                sprite = PacketHandler2.levelUpImage;
                offsetY = -3;
                // Odd variants sit one pixel lower. A negative odd variant gives -1 from the %
                // operation, so it keeps -3.
                if (variant % 2 == 1) {
                    offsetY = -2;
                }
                hoverTarget = 18;
                subtype = variant;
                break;
            }
            case 66: {
                lifeFlag = -1;
                sprite = new TileImage(226, 13, 11, 3);
                hoverTarget = MathUtil.randomRange(15, 20);
                break;
            }
            case 37: {
                altX = posX;
                altY = posY;
                hoverTarget = 20;
                sprite = new TileImage(69, 14, 48);
                if (variant == 1) {
                    sprite2 = new TileImage(103, 35, 19, 35, 19);
                    sprite3 = new TileImage(18, 20, 21);
                } else {
                    sprite2 = new TileImage(102, 35, 19);
                }
                break;
            }
            case 116: {
                if (variant == 1) {
                    lifeFlag = -1;
                }
                sprite = new TileImage(268, 24, 32);
                hoverTarget = 20;
                break;
            }
            case 140:
            case 167: {
                spawnWaveLine();
                break;
            }
            case 90: {
                if (variant == 1) {
                    sprite = new TileImage(195, 40, 27, 40, 27);
                } else {
                    sprite = new TileImage(26, 40, 20);
                }
                moveMode = 2;
                hoverTarget = 4;
                break;
            }
            case 170: {
                sprite = new TileImage(414, 8);
                hoverTarget = 16;
                lifeFlag = -1;
                break;
            }
            case 105: {
                initScaledBurst();
                break;
            }
            case 34: {
                sprite = new TileImage(104, 30, 30);
                moveMode = 2;
                hoverTarget = 6;
                break;
            }
            case 95: {
                // Spawns 5 to 8 rising particles, each remembering its start height.
                int n = MathUtil.randomRange(5, 8);
                for (int i = 0; i < n; i++) {
                    Particle p = new Particle(MathUtil.randomPlusMinus(20), MathUtil.randomInt(10));
                    p.startY = p.posY;
                    p.velocityY = -MathUtil.randomRange(2, 4);
                    particles.add(p);
                }
                break;
            }
            case 32: {
                spawnBossEntrance();
                break;
            }
            case 122: {
                hoverTarget = 10;
                moveMode = 2;
                sprite = new TileImage(289, 60, 60, 3);
                break;
            }
            case 38: {
                hoverTarget = 5;
                if (variant == 1) {
                    sprite = new TileImage(104, 30, 30);
                } else if (variant == 2) {
                    sprite = new TileImage(243, 36, 36);
                } else if (variant == 3) {
                    sprite = new TileImage(82, 30, 30);
                } else {
                    sprite = new TileImage(82, 30, 30);
                }
                break;
            }
            case 152: {
                sprite = new TileImage(368, 56, 92);
                hoverTarget = 1000;
                // Entries set to -1 are placed at the start of the table. The lifetime is 1000
                // ticks, longer than the 14-entry table.
                frames = new int[14];
                frames[0] = -1;
                frames[1] = -1;
                frames[6] = 1;
                frames[7] = 1;
                frames[8] = 1;
                frames[9] = 1;
                frames[10] = 1;
                frames[11] = 1;
                frames[12] = 1;
                frames[13] = 1;
                // Anchors the effect 4 pixels below the target's position. Needs a non-null
                // target.
                posY = target.posY + 4;
                break;
            }
            case 85: {
                // Positions are stored in altX/altY scaled by 1000. For example, x 25 becomes
                // 25000. spawnArcs receives param, spread, group and burstCount.
                speed = variant;
                altX = posX * 1000;
                altY = posY * 1000;
                hoverTarget = MathUtil.randomRange(4, 6);
                param = 5;
                spread = 10;
                group = 20;
                burstCount = 4;
                spawnArcs(param, spread, group, 10, burstCount);
                sprite = new TileImage(51, 9, 9);
                sprite2 = new TileImage(52, 5, 5);
                break;
            }
            case 127: {
                initPursuit();
                break;
            }
            case 10: {
                sprite = new TileImage(15 + MathUtil.randomInt(3), 55, 55, 40, 40);
                moveMode = 2;
                hoverTarget = 6;
                break;
            }
            case 65: {
                sprite = new TileImage(171, 153, 84, 100, 54);
                moveMode = 2;
                hoverTarget = 8;
                lifeFlag = -1;
                break;
            }
            case 54: {
                spawnSpecialWave();
                break;
            }
            case 60: {
                spawnSecondaryWave();
                break;
            }
            case 74: {
                param = 2;
                // Lifetime is the horizontal distance divided by the step of 2, plus 1, so a zero
                // distance still gives one tick. For example, distance 41 gives 21.
                hoverTarget = MathUtil.abs(targetX - posX) / param + 1;
                lifeFlag = -1;
                break;
            }
            case 139: {
                if (variant == 1) {
                    sprite = new TileImage(407, 52, 199, 1);
                } else {
                    sprite = new TileImage(327, 38, 198, 1);
                }
                if (variant == 1) {
                    // Variant 1 uses a 10-entry table, other variants a 9-entry one. Entries of -1
                    // are placed between the positive ones.
                    frames = new int[10];
                    frames[2] = -1;
                    frames[3] = 1;
                    frames[4] = -1;
                    frames[7] = -1;
                    frames[8] = 1;
                    frames[9] = 1;
                } else {
                    frames = new int[9];
                    frames[2] = -1;
                    frames[3] = 1;
                    frames[4] = -1;
                    frames[5] = 2;
                    frames[6] = 2;
                    frames[7] = -1;
                    frames[8] = 3;
                }
                hoverTarget = frames.length;
                break;
            }
            case 50: {
                spawnSpreadWave();
                break;
            }
            case 124: {
                sprite = new TileImage(246, 49, 21, 4);
                // 28 ticks: 3 and 1 at the start, a long run of 5 in the middle, then 1, 2, 3 at
                // the end. Entries 2 and 24 stay 0.
                frames = new int[28];
                frames[0] = 3;
                frames[1] = 1;
                frames[3] = 5;
                frames[4] = 5;
                frames[5] = 5;
                frames[6] = 5;
                frames[7] = 5;
                frames[8] = 5;
                frames[9] = 5;
                frames[10] = 5;
                frames[11] = 5;
                frames[12] = 5;
                frames[13] = 5;
                frames[14] = 5;
                frames[15] = 5;
                frames[16] = 5;
                frames[17] = 5;
                frames[18] = 5;
                frames[19] = 5;
                frames[20] = 5;
                frames[21] = 5;
                frames[22] = 5;
                frames[23] = 5;
                frames[25] = 1;
                frames[26] = 2;
                frames[27] = 3;
                hoverTarget = frames.length;
                lifeFlag = -1;
                break;
            }
            case 12: {
                sprite = new TileImage(36, 28, 28);
                if (variant == 1) {
                    sprite = new TileImage(106, 28, 28);
                    // Variant 1 also spawns effect 36 at the same position.
                    GameScreen2.spawnEffect((short) 36, 0, posX, posY, side, camera);
                }
                moveMode = 2;
                hoverTarget = 6;
                break;
            }
            case 5: {
                sprite = new TileImage(21, 20, 21);
                moveMode = 1;
                hoverTarget = 4;
                break;
            }
            case 58: {
                sprite = new TileImage(138, 62, 64, 47, 48);
                hoverTarget = 8;
                moveMode = 2;
                GameScreen2.spawnEffect((short) 63, 0, posX, posY, side, camera);
                break;
            }
            case 100: {
                sprite = new TileImage(144, 37, 55);
                moveMode = 3;
                hoverTarget = 6;
                break;
            }
            case 120: {
                spawnCircleWave();
                break;
            }
            case 147: {
                initActor();
                break;
            }
            case 101: {
                spawnTrailWave();
                break;
            }
            case 135: {
                sprite = new TileImage(320, 62, 44);
                hoverTarget = 4;
                moveMode = 2;
                velocityX = -20;
                if (side == 2) {
                    velocityX = 20;
                }
                break;
            }
            case 7: {
                // The effect follows the camera actor, which must be non-null because its position
                // is read below.
                player = camera;
                sprite = new TileImage(12, 15, 15);
                param = 24;
                hoverTarget = 20;
                // This posY adjustment is overwritten at the end of the case, since posY is then
                // set from the player.
                posY = posY - 6;
                if (side == 0) {
                    posX = posX - 20;
                } else {
                    posX = posX + 20;
                }
                posY = player.posY - player.height / 2;
                break;
            }
            case 162: {
                configureFrames();
                break;
            }
            case 62: {
                lifeFlag = -1;
                if (GameConfig.mode == 2) {
                    sprite = new TileImage(154, 20, 15);
                } else {
                    sprite = new TileImage(151, 20, 15);
                }
                // Lifetime grows with distance and is forced odd. For example, distance 55 gives
                // 25, while distance 60 gives 26, which is bumped to 27.
                hoverTarget = MathUtil.abs(targetX - posX) / 10 + 20;
                if (hoverTarget % 2 == 0) {
                    hoverTarget++;
                }
                // Moves 10 pixels per tick toward targetX.
                velocityX = 10;
                if (targetX < posX) {
                    velocityX = -10;
                }
                break;
            }
            case 11: {
                // If randomInt(2) returns 0 or 1, variant becomes 14 or 16, and it is used
                // directly as the image index below.
                variant = (byte) (14 + (MathUtil.randomInt(2) << 1));
                Particle p = new Particle();
                p.posX = posX;
                p.posY = posY;
                p.kind = 6;
                // Image 14 is built without the extra size arguments that image 16 gets.
                if (variant == 14) {
                    p.sprite = new TileImage(variant, 55, 55);
                } else {
                    p.sprite = new TileImage(variant, 55, 55, 40, 40);
                }
                particles.add(p);
                moveMode = 2;
                hoverTarget = 6;
                GameScreen2.spawnEffect((short) 93, 0, posX, posY, side, camera);
                break;
            }
            case 20: {
                sprite = new TileImage(49, 70, 70, 50, 50);
                moveMode = 2;
                hoverTarget = 6;
                frameCount = MathUtil.randomInt(8);
                break;
            }
            case 128: {
                initScaledSpray();
                break;
            }
            case 145: {
                speed = variant;
                lifeFlag = -1;
                altX = posX * 1000;
                altY = posY * 1000;
                hoverTarget = MathUtil.randomRange(4, 6);
                param = 5;
                spread = 10;
                group = 15;
                burstCount = 4;
                spawnArcs(param, spread, group, 0, burstCount);
                break;
            }
            case 25: {
                if (variant == 4) {
                    sprite = new TileImage(281, 29, 50);
                } else {
                    sprite = new TileImage(68, 28, 44);
                    if (variant == 1 || variant == 2 || variant == 3) {
                        sprite2 = new TileImage(69, 14, 48);
                        if (variant == 2 || variant == 3) {
                            sprite3 = new TileImage(27, 24, 32);
                        }
                    }
                }
                // altX sits 5 pixels to one side, mirrored for side 0.
                altX = posX - 5;
                if (side == 0) {
                    altX = posX + 5;
                }
                moveMode = 2;
                hoverTarget = 6;
                // Variant 3 lives 4 ticks instead of 6.
                if (variant == 3) {
                    hoverTarget = 4;
                }
                break;
            }
            case 175: {
                hoverTarget = 15;
                // Hovers 20 pixels above the target's head when there is a target. Otherwise it
                // keeps the spawn position.
                if (target != null) {
                    posX = target.posX;
                    posY = target.posY - target.height - 20;
                }
                sprite = new TileImage(25, 80, 40);
                sprite2 = new TileImage(329, 56, 31);
                sprite3 = new TileImage(238, 30, 73);
                sprite4 = new TileImage(195, 2);
                break;
            }
            case 114: {
                velocityX = 3;
                if (side == 0) {
                    velocityX = -3;
                }
                sprite = new TileImage(259, 30, 14);
                hoverTarget = 4;
                moveMode = 2;
                break;
            }
            case 73: {
                param = 2;
                hoverTarget = MathUtil.abs(targetX - posX) / param + 1;
                break;
            }
            case 151: {
                sprite = new TileImage(87, 35, 35, 5);
                hoverTarget = 5;
                moveMode = 1;
                posY = target.posY - target.height / 2;
                break;
            }
            case 160: {
                spawnParticles();
                break;
            }
            case 149: {
                sprite = new TileImage(327, 38, 198, 1);
                hoverTarget = 4;
                moveMode = 1;
                posY = target.posY;
                break;
            }
            case 1: {
                moveMode = 1;
                hoverTarget = 4;
                sprite = new TileImage(6, 38, 38);
                break;
            }
            case 111: {
                hoverTarget = 60;
                sprite = new TileImage(238, 30, 73);
                sprite2 = new TileImage(67, 3, 25, 1);
                sprite3 = new TileImage(239, 38, 22, 38, 22);
                for (int i = 0; i < 3; i++) {
                    // Three particles start near the origin with fast upward speeds (12..20) and
                    // random frames of sprite2.
                    Particle p = new Particle(MathUtil.randomPlusMinus(20), -5 + MathUtil.randomInt(10));
                    p.velocityY = -MathUtil.randomRange(12, 20);
                    p.frame = MathUtil.randomInt(sprite2.frameCount);
                    particles.add(p);
                }
                break;
            }
            case 166: {
                break;
            }
            case 40: {
                hoverTarget = 6;
                if (target != null) {
                    posX = target.posX;
                    posY = target.posY - target.height - 20;
                }
                if (variant == 2) {
                    sprite = new TileImage(328, 38, 27);
                    sprite2 = new TileImage(329, 56, 31);
                } else {
                    sprite = new TileImage(95, 32, 27);
                    sprite2 = new TileImage(97, 56, 31);
                }
                sprite3 = new TileImage(96, 28, 79, 1);
                break;
            }
            case 45: {
                lifeFlag = -1;
                sprite = new TileImage(168, 112, 69, 89, 55);
                hoverTarget = 8;
                moveMode = 2;
                break;
            }
            case 157: {
                sprite = new TileImage(382, 58, 80, 3);
                // Random horizontal drift, mirrored for side 0.
                velocityX = MathUtil.randomInt(3);
                if (side == 0) {
                    velocityX = -velocityX;
                }
                // Raises the spawn by 0..18 pixels in steps of 2, following the frame counter, so
                // successive spawns are staggered. For example, counter 137 gives 14.
                posY -= (MakeItem.frameCounter % 10) << 1;
                hoverTarget = 15;
                phase = MathUtil.randomInt(4);
                lifeFlag = -1;
                break;
            }
            case 169: {
                spawnSmallWave();
                break;
            }
            case 136: {
                sprite = new TileImage(321, 52, 70, 3);
                moveMode = 1;
                // One row per tick, and the lifetime equals the row count (20). Empty rows hold no
                // entries for that tick.
                patterns = new int[20][];
                patterns[0] = new int[] { 0 };
                patterns[1] = new int[] { 3 };
                patterns[2] = new int[] {};
                patterns[3] = new int[] {};
                patterns[4] = new int[] {};
                patterns[5] = new int[] { 1 };
                patterns[6] = new int[] { 4 };
                patterns[7] = new int[] {};
                patterns[8] = new int[] {};
                patterns[9] = new int[] {};
                patterns[10] = new int[] { 2 };
                patterns[11] = new int[] { 5 };
                patterns[12] = new int[] {};
                patterns[13] = new int[] { 3, 2, 1 };
                patterns[14] = new int[] { 0, 2, 4 };
                patterns[15] = new int[] { 3, 5, 4 };
                patterns[16] = new int[] {};
                patterns[17] = new int[] { 3, 2, 1 };
                patterns[18] = new int[] { 0, 2, 4 };
                patterns[19] = new int[] { 3, 5, 4 };
                hoverTarget = patterns.length;
                break;
            }
            case 75: {
                param = 5;
                sprite = new TileImage(192, 25, 25);
                sprite2 = new TileImage(51, 9, 9);
                sprite3 = new TileImage(52, 5, 5);
                spawnAt(targetX - posX, targetY - posY, null);
                break;
            }
            case 53: {
                sprite = new TileImage(121, 32, 32);
                hoverTarget = 12;
                moveMode = 2;
                break;
            }
            case 55: {
                sprite = new TileImage(100, 15, 20);
                hoverTarget = 10;
                moveMode = 2;
                if (target != null) {
                    posX = target.posX;
                    posY = target.posY;
                }
                break;
            }
            case 18: {
                sprite = new TileImage(33, 62, 42, 40, 27);
                hoverTarget = 10;
                moveMode = 2;
                offsetY = -2;
                break;
            }
            case 123: {
                hoverTarget = 8;
                moveMode = 2;
                sprite = new TileImage(290, 60, 60, 4);
                // Variants above 3 are clamped to 3.
                if (variant > 3) {
                    variant = 3;
                }
                break;
            }
            case 134: {
                sprite = new TileImage(314, 96, 39);
                sprite2 = new TileImage(315, 77, 54, 3);
                hoverTarget = 30;
                lifeFlag = -1;
                break;
            }
            case 106: {
                hoverTarget = 10;
                sprite = new TileImage(101, 40, 47);
                break;
            }
            case 9: {
                sprite = new TileImage(34, 62, 64, 45, 46);
                hoverTarget = 6;
                moveMode = 2;
                break;
            }
            case 30: {
                speed = variant;
                altX = posX * 1000;
                altY = posY * 1000;
                hoverTarget = MathUtil.randomRange(4, 6);
                param = 5;
                spread = 10;
                group = 20;
                burstCount = 4;
                spawnArcs(param, spread, group, 0, burstCount);
                break;
            }
            case 78: {
                param = 8;
                sprite = new TileImage(192, 25, 25);
                sprite2 = new TileImage(51, 9, 9);
                sprite3 = new TileImage(52, 5, 5);
                spawnAt(targetX - posX, targetY - posY, null);
                break;
            }
            case 39: {
                hoverTarget = 8;
                if (target != null) {
                    posX = target.posX;
                    posY = target.posY - target.height - 20;
                }
                if (variant == 3) {
                    sprite = new TileImage(25, 80, 40);
                } else if (variant == 2) {
                    sprite = new TileImage(328, 38, 27);
                } else {
                    sprite = new TileImage(95, 32, 27);
                }
                break;
            }
            case 137: {
                spawnFlankWave();
                break;
            }
            case 83: {
                spawnCrossWave();
                break;
            }
            case 76: {
                spawnDenseWave();
                break;
            }
            case 99: {
                sprite = new TileImage(201, 64, 50, 45, 35);
                sprite2 = new TileImage(202, 40, 92, 30, 69, 1);
                sprite3 = new TileImage(99, 32, 32);
                hoverTarget = 12;
                break;
            }
            case 35: {
                sprite = new TileImage(89, 28, 44);
                moveMode = 2;
                hoverTarget = 6;
                break;
            }
            case 148: {
                sprite = new TileImage(312, 121, 77);
                hoverTarget = 20;
                lifeFlag = -1;
                break;
            }
            case 52: {
                sprite = new TileImage(118, 62, 64, 47, 48);
                hoverTarget = 8;
                moveMode = 2;
                GameScreen2.spawnEffect((short) 63, 0, posX, posY, side, camera);
                break;
            }
            case 159: {
                initSharedEffect();
                break;
            }
            case 130: {
                spawnRainFall();
                break;
            }
            case 24: {
                initOnTarget();
                break;
            }
            case 93: {
                spawnBurst();
                break;
            }
            case 19: {
                // Variants other than 0 and 1 leave sprite and sprite2 unassigned here.
                if (variant == 0) {
                    sprite = new TileImage(14, 55, 55);
                    sprite2 = new TileImage(15, 55, 55, 40, 40);
                } else if (variant == 1) {
                    sprite = new TileImage(16, 55, 55, 40, 40);
                    sprite2 = new TileImage(17, 55, 55, 40, 40);
                }
                hoverTarget = 8;
                moveMode = 2;
                break;
            }
            case 42: {
                sprite = new TileImage(98, 78, 70, 56, 50);
                hoverTarget = 4;
                break;
            }
            case 125: {
                frames = new int[18];
                frames[1] = 1;
                frames[2] = 2;
                frames[3] = 3;
                frames[4] = 4;
                frames[5] = 4;
                frames[6] = 4;
                frames[7] = 4;
                frames[8] = 4;
                frames[9] = 4;
                frames[10] = 4;
                frames[11] = 4;
                frames[12] = 4;
                frames[13] = 4;
                frames[14] = 3;
                frames[15] = 2;
                frames[16] = 1;
                hoverTarget = frames.length;
                sprite = new TileImage(294, 57, 57, 3);
                break;
            }
            case 22: {
                initByKind();
                break;
            }
            case 81: {
                sprite = new TileImage(106, 28, 28);
                hoverTarget = 6;
                moveMode = 2;
                break;
            }
            case 129: {
                break;
            }
            case 171: {
                sprite = new TileImage(408, 4);
                hoverTarget = 8;
                moveMode = 2;
                break;
            }
            case 172: {
                sprite = new TileImage(402, 4);
                hoverTarget = 12;
                break;
            }
            case 177: {
                // Variants other than 0 and 1 leave the sprite unassigned here.
                if (variant == 0) {
                    sprite = new TileImage(ScaledImage.loadResource("/interface/pvp3_e.png"), 1);
                } else if (variant == 1) {
                    sprite = new TileImage(ScaledImage.loadResource("/interface/pvp4_e.png"), 1);
                }
                offsetY = -3;
                if (variant % 2 == 1) {
                    offsetY = -2;
                }
                hoverTarget = 18;
                subtype = 0;
                break;
            }
            case 126: {
                initPatternShapes();
                break;
            }
            case 173: {
                sprite = new TileImage(403, 2);
                hoverTarget = 4;
                break;
            }
            case 174: {
                sprite = new TileImage(411, 3);
                hoverTarget = 12;
                break;
            }
            case 109: {
                if (MakeItem.isLowGraphics()) {
                    done = true;
                }
                sprite = new TileImage(223, 19, 15);
                moveMode = 2;
                // Lifetime is frameCount ticks times 2, because moveMode is 2 and is set on the
                // line above.
                hoverTarget = sprite.frameCount * moveMode;
                // Shifts up by one frame height, and for side 2 left by one frame width, so the
                // sprite's corner lands on the spawn point.
                posY = posY - sprite.frameHeight;
                if (side == 2) {
                    posX = posX - sprite.frameWidth;
                }
                break;
            }
            case 21: {
                initScatter();
                break;
            }
            case 168: {
                spawnBossWave();
                break;
            }
            case 59: {
                spawnVariantWave();
                break;
            }
            case 87: {
                // Same fixed-point setup as kind 6: scale by 100 before initSpeed.
                param = 100;
                sprite = new TileImage(80, 30, 15);
                moveMode = 2;
                hoverTarget = MathUtil.randomRange(6, 12);
                posX *= 100;
                posY *= 100;
                initSpeed();
                break;
            }
            case 27: {
                // Aims at the target's feet. A null target keeps the earlier targetX/targetY.
                if (target != null) {
                    targetX = target.posX;
                    targetY = target.posY;
                }
                targetDx = targetX - posX;
                targetDy = targetY - posY;
                sprite = new TileImage(72, 32, 60);
                sprite2 = new TileImage(27, 24, 32);
                moveMode = 2;
                param = 12;
                spawnAt(targetDx, targetDy, null);
                break;
            }
            case 28: {
                moveMode = 1;
                sprite = new TileImage(9, 63, 21);
                hoverTarget = 24;
                offsetY = -3;
                // player may be null here. In that case the spawn position stays where it was.
                if (player != null) {
                    posX = player.posX;
                    posY = player.posY - player.height / 2;
                }
                GameScreen2.spawnEffect((short) 50, 0, posX, posY, side, camera);
                break;
            }
            case 51: {
                // Needs a non-null camera, since its position is read below.
                player = camera;
                hoverTarget = 16;
                if (side == 0) {
                    posX = posX - 20;
                } else {
                    posX = posX + 20;
                }
                posY = player.posY - player.height / 2;
                sprite2 = new TileImage(23, 24, 24);
                sprite = new TileImage(27, 24, 24);
                break;
            }
            case 48: {
                spawnGroupWave();
                break;
            }
            case 97: {
                initTargetEncounter();
                break;
            }
            case 15: {
                player = camera;
                hoverTarget = 15;
                break;
            }
            case 44: {
                hoverTarget = 9;
                player = camera;
                break;
            }
            case 84: {
                spawnPillarWave();
                break;
            }
            case 117: {
                lifeFlag = -1;
                sprite = new TileImage(269, 24, 10);
                // About one spawn in three gets subtype 1, if randomInt(3) returns 0, 1 or 2.
                if (MathUtil.randomInt(3) == 0) {
                    subtype = 1;
                }
                hoverTarget = MathUtil.randomRange(16, 30);
                break;
            }
            case 36: {
                if (variant == 1) {
                    sprite = new TileImage(283, 22, 28);
                } else {
                    sprite = new TileImage(78, 22, 28);
                }
                velocityX = MathUtil.randomPlusMinus(2);
                offsetY = -3;
                hoverTarget = MathUtil.randomRange(7, 12);
                break;
            }
            case 49: {
                aimAtTarget();
                break;
            }
            case 57: {
                sprite = new TileImage(107, 50, 54, 38, 41);
                hoverTarget = 10;
                moveMode = 2;
                break;
            }
            case 33: {
                hoverTarget = 8;
                player = camera;
                break;
            }
            case 86: {
                moveMode = 2;
                hoverTarget = 6;
                sprite = new TileImage(84, 64, 40);
                break;
            }
            case 17: {
                sprite = new TileImage(39, 53, 28);
                // Lifetime comes straight from the variant, a signed byte, so values above 127 are
                // not possible.
                hoverTarget = variant;
                lifeFlag = -1;
                break;
            }
            case 68: {
                sprite = new TileImage(177, 48, 56, 40, 47);
                hoverTarget = 8;
                moveMode = 2;
                // Spawns effect 59 10 pixels above this effect.
                GameScreen2.spawnEffect((short) 59, 0, posX, posY - 10, side, camera);
                break;
            }
            case 14: {
                sprite = new TileImage(42, 53, 48);
                offsetY = 4;
                hoverTarget = 4;
                moveMode = 2;
                break;
            }
            case 112: {
                lifeFlag = -1;
                sprite = new TileImage(246, 49, 21, 35, 15, 4);
                hoverTarget = 40;
                break;
            }
            case 138: {
                hoverTarget = 5;
                sprite = new TileImage(243, 36, 36, 4);
                break;
            }
            case 144: {
                speed = variant;
                lifeFlag = -1;
                altX = posX * 1000;
                altY = posY * 1000;
                hoverTarget = MathUtil.randomRange(4, 6);
                param = 7;
                spread = 15;
                group = 20;
                burstCount = 8;
                spawnArcs(param, spread, group, 0, burstCount);
                break;
            }
            case 146: {
                sprite = new TileImage(85, 34, 34, 28, 28);
                // Four slower particles at uneven angles, then four faster ones at right angles.
                int angle = 30;
                for (int i = 0; i < 4; i++) {
                    // Positions are scaled by 1000, matching the velocities from cos/sin times the
                    // speed.
                    Particle p = new Particle(posX * 1000, posY * 1000);
                    p.velocityX = MathUtil.cos(angle) * 7;
                    p.velocityY = MathUtil.sin(angle) * 7;
                    particles.add(p);
                    // Steps of 120, 60, 120 from 30 give the angles 30, 150, 210 and 330.
                    if (i != 0 && i != 2) {
                        angle += 60;
                    } else {
                        angle += 120;
                    }
                }
                int crossAngle = 0;
                for (int i = 0; i < 4; i++) {
                    Particle p = new Particle(posX * 1000, posY * 1000);
                    p.velocityX = MathUtil.cos(crossAngle) * 12;
                    p.velocityY = MathUtil.sin(crossAngle) * 12;
                    particles.add(p);
                    // Four directions at 0, 90, 180 and 270, faster (12) than the first four (7).
                    crossAngle += 90;
                }
                hoverTarget = 10;
                break;
            }
        }
    }

}
