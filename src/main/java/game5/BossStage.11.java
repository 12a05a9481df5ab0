package game5;

public final class BossStage extends Effect3 {
    private int savedX;
    private int savedY;
    private int[][] offsets2;
    private Actor target;
    private ObjectList2 bullets;
    private ObjectList2 particles;
    private int anchorX;
    private int anchorY;

    private void prepareSwing() {
        // Direction tests across this class use facing 0 in some methods and facing 2 in others.
        // They agree only while facing is 0 or 2.
        if (this.side == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        this.posY -= 15;
        this.sprite = new TileImage(116, 38, 53);
        this.sprite2 = new TileImage(117, 38, 22);
        this.scale = 10;
        int effectX = this.posX;
        if (this.side == 0) {
            effectX += 45;
        } else {
            effectX -= 45;
        }

        GameScreen2.addEffect((short) 30, 0, effectX, this.posY - 30, 300, this.side, this.owner);
    }

    private void prepareCharge() {
        if (this.side == 0) {
            this.posX -= 26;
        } else {
            this.posX += 26;
        }

        this.posY -= 15;
        this.sprite = new TileImage(116, 38, 53);
        this.scale = 2;
    }

    private void prepareHurt() {
        if (this.side == 0) {
            this.posX -= 14;
        } else {
            this.posX += 14;
        }

        this.posY -= 10;
        this.scale = 6;
        if (this.animationId == 73) {
            this.sprite = new TileImage(115, 34, 27);
        } else {
            this.sprite = new TileImage(35, 34, 27);
        }
    }

    private void prepareJump() {
        if (this.side == 0) {
            this.posX -= 14;
        } else {
            this.posX += 14;
        }

        this.anchorX = this.posX;
        this.anchorY = this.posY - 10;
        this.maxSpeed = 14;
        this.sprite = new TileImage(47, 41, 14);
        this.sprite2 = new TileImage(35, 34, 27);
        this.computeScale(this.boundX - this.posX, this.boundY - this.posY, null);
        // Starts at a random frame of the sub sprite.
        this.stateIndex = MathUtil.nextInt(this.sprite2.frameCount);
    }

    private void prepareStrike() {
        if (this.side == 0) {
            this.posX -= 25;
        } else {
            this.posX += 25;
        }

        this.maxSpeed = 14;
        this.sprite = new TileImage(20, 10, 10);
        this.computeScale(this.boundX - this.posX, this.boundY - this.posY, null);
        GameScreen2.addEffect((short) 3, 0, this.posX, this.posY, this.side, this.owner);
    }

    private void prepareByType() {
        this.maxSpeed = 12;
        if (this.animationId == 145) {
            this.sprite = new TileImage(60, 15, 15);
        } else if (this.animationId == 146) {
            this.sprite = new TileImage(59, 23, 23);
        } else if (this.animationId == 147) {
            // Type 147 shares the small sprite used by strike; type 148 also switches to move mode
            // 2.
            this.sprite = new TileImage(20, 10, 10);
        } else if (this.animationId == 148) {
            this.sprite = new TileImage(73, 20, 20);
            this.frameDivisor = 2;
            this.maxSpeed = 14;
        } else {
            this.sprite = new TileImage(114, 21, 14);
        }

        this.computeScale(this.boundX - this.posX, this.boundY - this.posY, null);
        // Aim lock is released after the shot is aimed.
        this.player.aimLocked = false;
    }

    private void prepareBlock() {
        this.scale = 44;
        this.maxSpeed = 12;
        this.sprite = new TileImage(8, 40, 47, 40, 47);
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 300, this.side, this.owner);
    }

    private void prepareRecover() {
        this.scale = 50;
        this.maxSpeed = 12;
        this.sprite = new TileImage(88, 32, 70);
        this.posY = this.player.y;
    }

    private void prepareDodge() {
        this.scale = 16;
        // Types 183 and 215 use state 18 instead of 16. Only 215 changes the sprite.
        if (this.animationId == 183 || this.animationId == 215) {
            this.scale = 18;
        }

        this.maxSpeed = 12;
        this.sprite = new TileImage(88, 32, 70);
        if (this.animationId == 215) {
            this.sprite = new TileImage(319, 32, 70);
        }

        this.posY = this.player.y;
    }

    private void fireDoubleShot() {
        this.scale = 20;
        this.maxSpeed = 18;
        this.sprite = new TileImage(422, 32, 70);
        this.posY = this.player.y;
        // The anchor sits 30 ahead along sign, so offsetX passed to both shots is always 30*sign.
        this.anchorX = this.posX + 30 * this.dir;
        this.sprite3 = new TileImage(417, 3);
        int offsetX = this.anchorX - this.posX;

        // Two shots leave from above the player's head, 20 and 15 over its height, both aimed at
        // the same target.
        this.particles.add(this.computeScaleInto(offsetX, 0, new Projectile(), this.posX, this.posY - this.player.height - 20, this.boundX, this.boundY));
        this.particles.add(this.computeScaleInto(offsetX, 0, new Projectile(), this.posX, this.posY - this.player.height - 15, this.boundX, this.boundY));
    }

    private void prepareStance() {
        this.flag = -1;
        this.scale = 30;
        if (this.animationId == 182) {
            this.sprite = new TileImage(276, 90, 50);
        } else if (this.animationId == 214 || this.animationId == 273) {
            this.sprite = new TileImage(317, 90, 50);
            // Only types 214 and 273 clear the flag to 0; all others leave it at -1.
            this.flag = 0;
        } else {
            this.sprite = new TileImage(1, 80, 40);
        }

        this.sprite2 = new TileImage(27, 24, 32);
        this.sprite3 = new TileImage(8, 40, 47, 40, 47);
        // The stage takes the player's facing here, so later direction tests follow the player.
        this.side = (byte) this.player.facing;
    }

    private void prepareRetreat() {
        // The screen flag is set only when this stage belongs to the local player.
        if (this.player == GameScreen2.gameData) {
            GameScreen2.setCameraLocked(true);
        }

        // Repositions the player beside the target only when both exist and are alive. Facing 2
        // puts the player 30 to the target's left, any other facing 30 to the right.
        if (!this.checkTarget(3)) {
            this.player.x = this.target.x + 30;
            if (this.side == 2) {
                this.player.x = this.target.x - 30;
            }

            this.player.y = this.target.y;
        }

        int offsetX = -15;
        if (this.side == 0) {
            offsetX = 15;
        }

        GameScreen2.addEffect((short) 30, 0, this.posX + offsetX, this.posY, 300, this.side, this.owner);
        this.sprite = new TileImage(4, 20, 20);
        this.sprite2 = new TileImage(8, 40, 47, 40, 47);
        this.sprite3 = new TileImage(11, 40, 50);
        this.scale = 34;
    }

    private void prepareSpecialRetreat() {
        if (this.player == GameScreen2.gameData) {
            GameScreen2.setCameraLocked(true);
        }

        // Same repositioning as the plain retreat: only when player and target are both present
        // and alive.
        if (!this.checkTarget(3)) {
            this.player.x = this.target.x + 30;
            if (this.side == 2) {
                this.player.x = this.target.x - 30;
            }

            this.player.y = this.target.y;
        }

        this.sprite = new TileImage(4, 20, 20);
        this.sprite2 = new TileImage(8, 40, 47, 40, 47);
        this.sprite3 = new TileImage(11, 40, 50);
        if (this.animationId == 213 || this.animationId == 272) {
            this.sprite4 = new TileImage(316, 44, 47);
        }

        this.scale = 24;
    }

    private void prepareDash() {
        if (this.side == 0) {
            this.anchorX = this.posX - 10;
            this.posX -= 20;
        } else {
            this.anchorX = this.posX + 10;
            this.posX += 20;
        }

        this.anchorY = this.posY - 12;
        this.sprite = new TileImage(114, 16, 13);
        this.sprite2 = new TileImage(35, 34, 27);
        this.scale = 6;
        this.speed = 3 * this.dir;
    }

    private void prepareShortHop() {
        this.scale = 5;
        this.sprite = new TileImage(120, 50, 25);
        if (this.animationId == 143) {
            this.sprite = new TileImage(2, 53, 29);
        }

        if (this.animationId == 149) {
            this.sprite = new TileImage(68, 28, 44);
        }

        this.frameDivisor = 1;
        if (this.side == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }

        if (this.side == 0) {
            this.speed = -8;
        } else {
            this.speed = 8;
        }
    }

    private void prepareLunge() {
        this.frameDivisor = 1;
        if (this.side == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }

        if (this.side == 0) {
            this.velX = -12;
        } else {
            this.velX = 12;
        }

        this.maxSpeed = 12;
        this.sprite = new TileImage(120, 50, 25);
        if (this.animationId == 144) {
            this.sprite = new TileImage(2, 53, 29);
        }

        this.computeScale(this.boundX - this.posX, this.boundY - this.posY, null);
    }

    private void spawnDrops() {
        this.scale = 26;
        if (this.animationId == 227) {
            this.sprite = new TileImage(317, 90, 50);
            this.sprite2 = new TileImage(334, 75, 42);
        } else {
            this.sprite = new TileImage(1, 80, 40);
            this.sprite2 = new TileImage(62, 48, 34);
        }

        // The player is placed 48 behind the target along sign. The stage is then moved onto the
        // player, so the drops below start from the new position.
        if (!this.checkTarget(3)) {
            this.player.x = this.target.x - this.dir * 48;
            this.player.y = this.target.y;
            this.posX = this.player.x;
            this.posY = this.player.y - this.player.height / 2;
        }

        // Two drops launch 15 ahead of posX along sign. Each has horizontal speed 5 or 6 in the
        // facing direction and a life of 6 to 8; about one in three gets kind 0.
        for (int index = 0; index < 2; ++index) {
            Particle particle;
            (particle = new Particle()).x = this.posX + this.dir * 15;
            particle.y = this.posY;
            particle.vx = this.dir * (5 + MathUtil.nextInt(2));
            particle.vy = MathUtil.nextSign(2);
            particle.life = 6 + MathUtil.nextInt(3);
            particle.kind = MathUtil.nextInt(3) == 0 ? 0 : 1;
            this.bullets.add(particle);
        }

    }

    private void prepareTurn() {
        int offsetX = 20;
        if (this.side == 2) {
            offsetX = -20;
        }

        GameScreen2.addEffect((short) 30, 0, this.posX + offsetX, this.posY, 300, this.side, this.owner);
        this.scale = 8;
    }

    private void prepareBackstep() {
        this.scale = 5;
        this.sprite = new TileImage(186, 19, 22);
        this.sprite2 = new TileImage(187, 20, 20);
        this.sprite3 = new TileImage(120, 50, 25);
        this.maxSpeed = 14;
        int offsetX = -14;
        if (this.side == 2) {
            offsetX = 14;
        }

        this.posX += offsetX;
    }

    private void prepareLeap() {
        this.sprite = new TileImage(125, 60, 44, 60, 44);
        this.sprite2 = new TileImage(126, 45, 45);
        this.sprite3 = new TileImage(3, 30, 50);
        this.sprite4 = new TileImage(128, 16, 16);
        this.maxSpeed = 24;
        int offsetX = -14;
        if (this.side == 2) {
            offsetX = 14;
        }

        this.anchorX = this.posX + offsetX;
        this.anchorY = this.posY + 14;
        this.scale = 49;
    }

    private void prepareRecoil() {
        this.scale = 5;
        int offsetX = -25;
        if (this.side == 2) {
            offsetX = 25;
        }

        this.posX += offsetX;
        this.sprite = new TileImage(124, 27, 22);
        this.maxSpeed = 10;
    }

    private void prepareRecoilAlt() {
        this.scale = 8;
        this.sprite = new TileImage(120, 50, 25);
        int offsetX = -25;
        if (this.side == 2) {
            offsetX = 25;
        }

        this.posX += offsetX;
        this.posY += 10;
    }

    private void prepareFall() {
        this.sprite = new TileImage(45, 80, 25);
        this.sprite2 = new TileImage(8, 40, 47, 40, 47);
        this.scale = 18;
        // Movement is locked here and released by the slam, roar or target handling.
        this.player.inputLocked = true;
        this.boundY = this.target.y;
        this.posY = this.player.y;
    }

    private void prepareRetreatStep() {
        this.scale = 5;
        this.sprite = new TileImage(131, 20, 10);
        this.sprite2 = new TileImage(27, 12, 12);
        this.sprite3 = new TileImage(120, 50, 25);
        this.maxSpeed = 14;
        int offsetX = -14;
        if (this.side == 2) {
            offsetX = 14;
        }

        this.posX += offsetX;
    }

    private void prepareAim() {
        this.sprite = new TileImage(120, 50, 25);
        this.scale = 27;
        this.anchorX = -15;
        if (this.side == 2) {
            this.anchorX = 15;
        }

        // Speed is one fifth of the gap from the offset point to the target. A gap of 100 gives
        // 20; integer division truncates toward zero.
        this.speed = (this.boundX - (this.posX + this.anchorX)) / 5;
    }

    private void prepareStretch() {
        this.sprite = new TileImage(130, 48, 39);
        this.scale = 12;
        // One fifth of the gap, measured from posX with no offset.
        this.speed = (this.boundX - this.posX) / 5;
    }

    private void prepareStepBack() {
        this.scale = 10;
        this.sprite = new TileImage(120, 50, 25);
        int offsetX = -14;
        if (this.side == 2) {
            offsetX = 14;
        }

        this.posX += offsetX;
    }

    private void prepareSlide() {
        this.sprite = new TileImage(129, 40, 80);
        this.sprite2 = new TileImage(76, 32, 70);
        this.boundY = this.target.y;
        this.scale = 15;
    }

    private void prepareThrow() {
        this.scale = 32;
        this.sprite = new TileImage(144, 37, 55);
        this.anchorX = -30;
        if (this.side == 2) {
            this.anchorX = 30;
        }

        this.posY -= 5;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 300, this.side, this.owner);
    }

    private void prepareShootAndStep() {
        this.maxSpeed = 14;
        this.sprite = new TileImage(20, 10, 10);
        this.scale = 40;
        this.posY -= 5;
        int offsetX = 10;
        if (this.side == 2) {
            offsetX = -10;
        }

        this.posX += offsetX;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 300, this.side, this.owner);
    }

    private void prepareStepForward() {
        this.maxSpeed = 14;
        this.sprite = new TileImage(20, 10, 10);
        this.scale = 20;
        this.posY -= 5;
        int offsetX = 10;
        if (this.side == 2) {
            offsetX = -10;
        }

        this.posX += offsetX;
    }

    private void prepareTransform() {
        this.maxSpeed = 14;
        this.sprite = new TileImage(81, 24, 24);
        if (this.animationId == 150) {
            this.sprite = new TileImage(83, 14, 14);
        } else if (this.animationId == 151) {
            this.sprite = new TileImage(80, 30, 15);
            this.stateIndex = 0;
        } else if (this.animationId == 152) {
            this.sprite = new TileImage(80, 30, 15);
            this.stateIndex = 1;
        } else if (this.animationId == 153) {
            this.sprite = new TileImage(80, 30, 15);
            this.stateIndex = 2;
        }

        // Only type 113 keeps state 24 and gets the long effect. Every other type switches to
        // state 8 with anim speed 16.
        this.scale = 24;
        this.posY -= 10;
        int offsetX = 10;
        if (this.side == 2) {
            offsetX = -10;
        }

        if (this.animationId == 113) {
            GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 600, this.side, this.owner);
        } else {
            this.scale = 8;
            this.maxSpeed = 16;
        }

        // The shift is applied after the effect spawns, so type 113's effect appears at the
        // pre-move position.
        this.posX += offsetX;
    }

    private void prepareSpin() {
        this.scale = 30;
        this.sprite = new TileImage(137, 75, 65);
        this.offsets2 = new int[2][];
        this.offsets2[0] = new int[2];
        this.offsets2[1] = new int[2];
        this.offsets2[0][0] = 0;
        this.offsets2[0][1] = -37;
        this.offsets2[1][0] = -28;
        this.offsets2[1][1] = -28;
        int offsetX = 25;
        // Facing 2 mirrors the second offset to 28 and flips the effect side to -25. The first
        // offset has x 0 and needs no mirroring.
        if (this.side == 2) {
            this.offsets2[1][0] = 28;
            offsetX = -25;
        }

        GameScreen2.addEffect((short) 30, 0, this.posX + offsetX, this.posY, 300, this.side, this.owner);
    }

    private void prepareWeaveA() {
        this.sprite = new TileImage(134, 30, 42);
        this.sprite2 = new TileImage(135, 20, 20);
        this.maxSpeed = 12;
        int offsetX = 10;
        this.anchorX = 15;
        this.step = -10;
        if (this.side == 0) {
            offsetX = -10;
            this.anchorX = -15;
            this.step = 10;
        }

        this.posX += offsetX;
        this.posY -= 5;
        this.scale = 22;
    }

    private void prepareWeaveB() {
        this.sprite = new TileImage(134, 30, 42);
        this.sprite2 = new TileImage(136, 16, 12);
        this.sprite3 = new TileImage(131, 20, 10);
        this.maxSpeed = 8;
        int offsetX = 10;
        this.anchorX = 15;
        this.step = -10;
        if (this.side == 0) {
            offsetX = -10;
            this.anchorX = -15;
            this.step = 10;
        }

        this.posX += offsetX;
        this.posY -= 5;
        this.scale = 22;
        // The position is saved after the weave shift, so it holds the moved coordinates.
        this.savedX = this.posX;
        this.savedY = this.posY;
    }

    private void spawnTwinShots() {
        // Aim lock is released before the twin shots spawn.
        this.player.aimLocked = false;
        this.scale = 30;
        this.sprite = new TileImage(133, 36, 44);
        int offsetY = 3;
        this.speed = -8;
        if (this.side == 2) {
            offsetY = -3;
            this.speed = 8;
        }

        Particle particle1;
        // The two shots sit 15 on each side with opposite vertical offsets. For facing 2 the
        // offsets swap sign and the speed turns positive.
        Particle particle = particle1 = new Particle(this.posX - 15, this.posY + offsetY);
        particle1.variant = 0;
        particle.kind = 4;
        this.bullets.add(particle);
        Particle particle2;
        particle = particle2 = new Particle(this.posX + 15, this.posY - offsetY);
        particle2.variant = 1;
        particle.kind = 4;
        this.bullets.add(particle);
    }

    private void prepareHop() {
        this.sprite = new TileImage(132, 60, 35);
        int offsetX = 25;
        int offsetY = 10;
        if (this.side == 0) {
            offsetX = -25;
        }

        // Types 65 and 70 use a wider 28 shift and a 13 drop and clear the flag. Only 70 adds a
        // sub sprite and faster animation.
        if (this.animationId == 65 || this.animationId == 70) {
            this.sprite = new TileImage(215, 60, 35);
            if (this.animationId == 70) {
                this.maxSpeed = 16;
                this.sprite2 = new TileImage(216, 18, 18);
            }

            offsetX = 28;
            if (this.side == 0) {
                offsetX = -28;
            }

            offsetY = 13;
            this.flag = -1;
        }

        this.scale = 6;
        this.posX += offsetX;
        this.posY += offsetY;
    }

    private void spawnPair() {
        this.scale = 34;
        this.maxSpeed = 12;
        this.sprite = new TileImage(78, 22, 28);
        this.sprite2 = new TileImage(20, 10, 10);
        Particle particle1;
        Particle particle = particle1 = new Particle(this.posX - 18, this.posY - 10);
        particle1.variant = MathUtil.nextInt(3);
        this.bullets.add(particle);
        Particle particle2;
        particle = particle2 = new Particle(this.posX + 18, this.posY - 10);
        particle2.variant = MathUtil.nextInt(3);
        this.bullets.add(particle);
    }

    private void prepareKnockback() {
        this.scale = 10;
        int offsetX = 15;
        if (this.side == 0) {
            offsetX = -15;
        }

        // The effect spawns on the side opposite the move, before posX shifts by offsetX.
        GameScreen2.addEffect((short) 30, 0, this.posX - offsetX, this.posY, 300, this.side, this.owner);
        this.posX += offsetX;
    }

    private void prepareCharge2() {
        this.sprite = new TileImage(45, 80, 25);
        this.sprite2 = new TileImage(8, 40, 47, 40, 47);
        this.scale = 38;
        this.posY = this.player.y;
        this.anchorX = this.posX;
        this.anchorY = this.posY;
    }

    private void prepareSlam() {
        this.sprite = new TileImage(148, 104, 85);
        this.sprite2 = new TileImage(149, 73, 73);
        this.sprite3 = new TileImage(150, 66, 70, 42, 45);
        this.player.inputLocked = false;
        this.offsets2 = new int[5][];
        this.offsets2[0] = new int[2];
        this.offsets2[1] = new int[2];
        this.offsets2[2] = new int[2];
        this.offsets2[3] = new int[2];
        this.offsets2[4] = new int[2];
        this.offsets2[0][0] = -15;
        this.offsets2[0][1] = -30;
        this.offsets2[1][0] = -30;
        this.offsets2[1][1] = 10;
        this.offsets2[2][0] = 38;
        this.offsets2[2][1] = -30;
        this.offsets2[3][0] = -30;
        this.offsets2[3][1] = -20;
        this.offsets2[4][0] = -20;
        this.offsets2[4][1] = 20;
        // Only the x offsets are mirrored for facing 2. This must happen before the effect below
        // reads offsets2[2].
        if (this.side == 2) {
            for (int index = 0; index < this.offsets2.length; ++index) {
                this.offsets2[index][0] = -this.offsets2[index][0];
            }
        }

        // The effect spawns at the third offset: 38,-30 for facing 0, or -38,-30 once mirrored.
        GameScreen2.addEffect((short) 30, 0, this.posX + this.offsets2[2][0], this.posY + this.offsets2[2][1], 350, this.side, this.owner);
        // The earlier state value is replaced here; only 20 stays.
        this.scale = 20;
    }

    private void prepareRoar() {
        this.sprite = new TileImage(146, 96, 24);
        this.sprite2 = new TileImage(147, 48, 12);
        this.sprite3 = new TileImage(256, 80, 40);
        this.player.inputLocked = false;
        this.scale = 40;
        this.maxSpeed = 30;
    }

    private void handleTargets() {
        this.sprite = new TileImage(145, 80, 80, 60, 60);
        this.scale = 12;
        this.player.inputLocked = false;
        // With more than one roster entry, each resolvable actor gets a particle at its
        // mid-height. Otherwise the stage only shifts.
        if (this.spareN2.size() > 1) {
            for (int index = 0; index < this.spareN2.size(); ++index) {
                ItemData item;
                Actor actor;
                // Null entries and ids that find no actor are skipped without a particle.
                if ((item = (ItemData) this.spareN2.get(index)) != null && (actor = Actor.find((int) item.id, item.type)) != null) {
                    Particle particle = new Particle(actor.x, actor.y - actor.height / 2);
                    // Kind 2 when the actor is to the right of the stage, 0 otherwise, including
                    // directly level.
                    if (this.posX < particle.x) {
                        particle.kind = 2;
                    } else {
                        particle.kind = 0;
                    }

                    this.bullets.add(particle);
                }
            }

        } else {
            int offsetX = -15;
            if (this.side == 2) {
                offsetX = 15;
            }

            this.posX += offsetX;
            this.posY -= 10;
        }
    }

    private void prepareDash2() {
        this.sprite = new TileImage(144, 37, 55);
        this.scale = 30;
        this.anchorX = -25;
        this.anchorY = -25;
        if (this.side == 2) {
            this.anchorX = 25;
        }

        // Same fifth-of-gap rule as the aim, measured from the point offset 25 toward the facing
        // side.
        this.speed = (this.boundX - (this.posX + this.anchorX)) / 5;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 300, this.side, this.owner);
    }

    private void spawnDebris() {
        this.scale = 40;
        this.sprite = new TileImage(179, 54, 25);

        for (int index = 0; index < 5; ++index) {
            Particle particle;
            (particle = new Particle()).y = -MathUtil.nextInt(30);
            particle.vy = MathUtil.nextRange(3, 8);
            particle.variant = MathUtil.nextInt(3);
            this.bullets.add(particle);
        }

    }

    private void prepareTimedJump() {
        this.step = 4;
        this.count = 6;
        int riseHeight = 0;
        // Sums 1..count times step, so the total rise is negative (upward): -84 for step 4 and
        // count 6.
        for (int i1 = 1; i1 <= this.count; ++i1) {
            riseHeight -= i1 * this.step;
        }

        this.sprite = new TileImage(83, 14, 14);
        this.sprite2 = new TileImage(51, 9, 9);
        this.sprite3 = new TileImage(52, 5, 5);
        this.posX = this.player.x;
        this.posY = this.player.y - this.player.height / 2;
        // Horizontal position is kept scaled by 1000 so that velX can carry a fractional per-tick
        // move. anchorY stays unscaled.
        this.anchorX = this.posX * 1000;
        this.anchorY = this.posY;
        // Remaining height after the rise. With step 4 and count 6 the rise is -(1+2+3+4+5+6)*4 =
        // -84; subtracting the drop to the target gives how much further the fall must go.
        int remaining = riseHeight - (this.boundY - this.posY);
        // This is never below 5, so the divide for velX never hits zero. A target level with the
        // start leaves remaining -84, which ends at extra 6 with steps 11.
        int steps = this.count - 1;
        // extend the flight until the fall covers the height difference to the target
        if (remaining < 0) {
            // The loop is capped at 59 extra ticks. If the sum never reaches the target, steps
            // stays at count-1 and the jump lands short.
            for (int extra = 1; extra < 60; ++extra) {
                remaining += extra * this.step;
                if (remaining >= 0) {
                    steps += extra;
                    break;
                }
            }
        }

        // The launch speed equals the largest rise step, 4*6 = 24 upward.
        this.velY = -(this.step * this.count);
        // Scaled by 1000 to match anchorX. A 120 pixel gap over 12 steps gives 10000, which is 10
        // pixels per tick.
        this.velX = (this.boundX - this.posX) * 1000 / steps;
        // The state holds the flight length in ticks rather than a fixed state code.
        this.scale = steps;
    }

    private void prepareShoot() {
        this.sprite = new TileImage(165, 27, 50);
        this.sprite2 = new TileImage(167, 78, 22);
        this.sprite3 = new TileImage(166, 50, 60);
        this.scale = 36;
        this.maxSpeed = 12;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 500, this.side, this.owner);
        int offsetX = -15;
        this.anchorX = this.posX + 15;
        this.anchorY = this.player.y - 22;
        if (this.side == 2) {
            offsetX = 15;
            this.anchorX = this.posX - 63;
        }

        this.posX += offsetX;
        this.posY -= 5;
    }

    private void prepareShootAlt() {
        this.sprite = new TileImage(165, 27, 50);
        this.scale = 30;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 400, this.side, this.owner);
        int offsetX = -15;
        if (this.side == 2) {
            offsetX = 15;
        }

        this.posX += offsetX;
        this.posY -= 5;
    }

    private void prepareFollow() {
        this.sprite = new TileImage(188, 9, 16);
        this.maxSpeed = 12;
        // Height is taken from the target while y comes from the player.
        this.posY = this.player.y - this.target.height / 2;
        if (this.side == 0) {
            this.posX -= 15;
        } else {
            this.posX += 15;
        }

        this.computeScale(this.boundX - this.posX, this.boundY - this.posY, null);
    }

    private void prepareProjectile() {
        this.maxSpeed = 12;
        this.scale = 34;
        GameScreen2.addEffect((short) 30, 0, this.posX + this.dir * 25, this.posY - 5, 400, this.side, this.owner);
        this.sprite = new TileImage(185, 55, 25);
        if (this.animationId == 193) {
            this.sprite2 = new TileImage(285, 111, 90);
            this.curveTable = new int[]{0, 1, 2, 1};
        } else if (this.animationId == 225) {
            this.scale = 40;
            this.sprite = new TileImage(333, 55, 25);
            this.sprite2 = new TileImage(332, 111, 90);
            this.curveTable = new int[]{0, 1, 2, 1};
        } else if (this.animationId == 302) {
            this.sprite = new TileImage(419, 2);
            this.sprite2 = new TileImage(404, 3);
            this.curveTable = new int[]{0, 1, 2, 1};
            this.sprite4 = new TileImage(405, 3);
            // Type 302 fires a projectile 50 pixels back against sign, level with the stage.
            int endX = this.posX - 50 * this.dir;
            int offsetX = endX - this.posX;
            this.bullets.add(this.computeScaleInto(offsetX, 0, new Projectile(), this.posX, this.posY, endX, this.posY));
        } else {
            this.sprite2 = new TileImage(184, 111, 70, 79, 50);
            this.curveTable = new int[]{0, 1};
        }

        this.sprite3 = new TileImage(251, 52, 21);
    }

    private void prepareBombA() {
        this.sprite = new TileImage(53, 9, 9);
        this.sprite2 = new TileImage(183, 20, 54);
        this.maxSpeed = 24;
        this.scale = 25;
        this.posY -= 6;
        if (this.side == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }

        // The projectile is aimed from the already shifted position. The player position is saved
        // afterwards.
        Projectile projectile = this.computeScale(this.boundX - this.posX, this.boundY - this.posY, new Projectile());
        projectile.mode = 1;
        GameScreen2.addEffect((short) 1, 0, this.posX, this.posY, this.side, this.owner);
        this.bullets.add(projectile);
        this.savedX = this.player.x;
        this.savedY = this.player.y;
    }

    private void prepareBombB() {
        this.sprite = new TileImage(53, 9, 9);
        this.sprite2 = new TileImage(183, 20, 54);
        this.maxSpeed = 24;
        this.scale = 16;
        this.posY -= 6;
        if (this.side == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }

        // Same launch as bomb A but starts in state 16.
        Projectile projectile = this.computeScale(this.boundX - this.posX, this.boundY - this.posY, new Projectile());
        projectile.mode = 1;
        GameScreen2.addEffect((short) 1, 0, this.posX, this.posY, this.side, this.owner);
        this.bullets.add(projectile);
        this.savedX = this.player.x;
        this.savedY = this.player.y;
    }

    private void prepareWaitA() {
        this.posY = this.player.y;
        this.sprite = new TileImage(183, 20, 54);
        this.scale = 44;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY - this.player.height / 2, 300, this.side, this.owner);
    }

    private void prepareWaitB() {
        this.posY = this.player.y;
        this.sprite = new TileImage(183, 20, 54);
        this.scale = 24;
    }

    private void prepareSpawnFx() {
        this.sprite = new TileImage(183, 20, 54);
        if (this.animationId == 177) {
            this.sprite = new TileImage(265, 20, 54);
        }

        this.scale = 50;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 300, this.side, this.owner);
    }

    private void prepareWaitC() {
        this.sprite = new TileImage(183, 20, 54);
        this.scale = 16;
    }

    // mode 1 checks the player, 2 the target, 3 both; true when a checked actor is missing or dead
    private boolean checkTarget(int mode) {
        if (mode == 1 && (this.player == null || this.player.isDead())) {
            return true;
        } else if (mode == 2 && (this.target == null || this.target.isDead())) {
            return true;
        } else {
            return mode == 3 && (this.player == null || this.player.isDead() || this.target == null || this.target.isDead());
        }
    }

    private void prepareFireMode() {
        // Types 259, 260 and 261 map to variants 1, 2 and 3 and tint all three sprites. Other
        // types use untinted sprites, with extra ones only for 228.
        if (this.animationId != 259 && this.animationId != 260 && this.animationId != 261) {
            this.sprite = new TileImage(7, 34, 64, 2);
            if (this.animationId == 228) {
                this.sprite2 = new TileImage(336, 74, 30, 3);
                this.sprite3 = new TileImage(78, 22, 28, 5);
            }
        } else {
            if (this.animationId == 259) {
                this.subtype = 1;
            } else if (this.animationId == 260) {
                this.subtype = 2;
            } else if (this.animationId == 261) {
                this.subtype = 3;
            }

            this.sprite2 = new TileImage(336, 74, 30, (byte) 3, this.subtype);
            this.sprite3 = new TileImage(78, 22, 28, (byte) 5, this.subtype);
            this.sprite = new TileImage(7, 34, 64, (byte) 2, this.subtype);
        }

        this.scale = 30;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 250, this.side, this.owner);
        this.boundY = this.target.y;
    }

    private void prepareVariant() {
        // Types 262 to 264 map to variants 1 to 3; every other type uses variant 0.
        this.subtype = 0;
        if (this.animationId == 262) {
            this.subtype = 1;
        } else if (this.animationId == 263) {
            this.subtype = 2;
        } else if (this.animationId == 264) {
            this.subtype = 3;
        }

        this.sprite = new TileImage(32, 45, 45, (byte) 5, this.subtype);
        this.sprite2 = new TileImage(78, 22, 28, (byte) 5, this.subtype);
        this.sprite3 = new TileImage(224, 22, 28, (byte) 5, this.subtype);
        this.sprite4 = new TileImage(38, 50, 80, (byte) 3, this.subtype);
        this.scale = 30;
        this.maxSpeed = 12;
        this.posY = this.player.y;
        GameScreen2.addEffect((short) 30, 0, this.posX, this.posY - this.player.height / 2, 1200, this.side, this.owner);
    }
}
