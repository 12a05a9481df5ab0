package game5;

public class Actor {
    public short id;
    public byte type;
    public int kind;
    public String name;
    public byte nameColor;
    public int x;
    public int y;
    public int dx;
    public int dy;
    public int speed = 4;
    public int verticalSpeed = 3;
    public int width;
    public int height;
    public int heightOffset;
    public int offsetX;
    public int offsetY;
    public int targetX;
    public int targetY;
    public int destX;
    public int destY;
    public int homeX;
    public int homeY;
    public int returnX;
    public int returnY;
    public byte state;
    public byte mode;
    public byte phase;
    public byte pose;
    public byte facing;
    public byte team;
    public int frame;
    public int stateTimer;
    public int waitCounter;
    public int tickOffset;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int hitStun;
    public int knockback;
    public int aggro;
    public boolean removed;
    public boolean dead;
    public Actor target;
    public Cart cart;
    public short imageId;
    public String title;
    public String ownerName = "";
    public DroppedItem[] menuOptions;
    public int sortY;
    public int sortOffset;
    public int bobOffset;
    public int floatStep;
    public int floatOffset;
    public int nameWidth;
    public int spriteFrames;
    public int tickRate;
    public int countdown;
    public long countdownTime;
    public int lifetime;
    public boolean highlighted;
    public byte questState;
    public byte posture;
    public byte animState;
    public int alertLevel;
    public short badgeId;
    public short headPart;
    public short bodyPart;
    public short legPart;
    public Actor followTarget;
    public Actor flyTarget;
    public String label;
    public int attack;
    public int timer;
    public int prevX;
    public int prevY;
    public boolean shaking;
    public boolean marked;
    public boolean inactive;
    public short animId;
    public byte frameId;
    public byte actionState;
    public int action;
    public short[] path;
    public int pathIndex;
    public int pathTick;
    public int pathRetry;
    public int pathRetryX;
    public int pathRetryY;
    public boolean walking;
    public int pendingCommand;
    public int markTimer;
    public boolean hidden;
    public boolean inputLocked;
    public boolean attacking;
    public boolean aimLocked;
    public boolean airborne;
    public boolean active;
    public boolean defeated;
    public boolean stunned;
    public boolean hittable = true;
    public boolean teleporting;
    public boolean moving;
    public boolean finished;
    public boolean actionReleased;
    public boolean hideHud;
    public int hitLock;
    public int direction;
    public int classId;
    public int row;
    public int animIndex;
    public int energy;
    public int glow;
    public int tint;
    public int charger;
    public int dimLevel;
    public int bodyOffset;
    public int moveStep;
    public int drawX;
    public int drawY;
    public int shape;
    public boolean flag;
    public int hitsLeft;
    public short effectId;
    public short lastEffectId;
    public Object heldItem;
    public ObjectList2 buffs = new ObjectList2();
    public ObjectList2 statuses = new ObjectList2();
    public ObjectList2 ailments = new ObjectList2();
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    public int frameIndex;
    public int[][] frameTable = AnimSet.defaultAnim;
    public int statusFlags;
    public int auraFrame;
    public short iconId;
    public boolean visible = true;
    public int spriteX;
    public int spriteY;
    public int safeX;
    public int safeY;
    public byte defaultNameColor;
    public int actionMode;
    public int triggerRange;
    public boolean mounted;
    public long lastRequestTime;
    public int flipMode;
    public int transform;
    public int pathStep;
    public int hoverHeight;
    public int linkMode;
    public Actor linkedSlot;
    public Effect currentEffect;
    public ObjectList2 effectQueue = new ObjectList2();
    public int gateX;
    public int gateY;
    public int gateState;
    public int syncTimer;
    public int idleCounter;
    public int lastSentX;
    public int lastSentY;
    public boolean knockedBack;
    public boolean invisible;
    public boolean ghostMode;
    public boolean pickedUp;
    public long cooldownStart;
    public int cooldownCount;
    public int stunTimer;
    public int stunFlash;
    public int deathTicks;
    public int actionFrame;
    public int speedBonus;
    public int pkMode;
    public int pkPoints;
    public int pendingRequest;
    public int zoneFlag;
    public int frozenDirection;
    public int drawLift;
    public int currentFrame;
    public int bodyWidth;
    public int bodyHeight;
    public int auraId;
    public int karma;
    public int subKind;
    public long exp;
    public short leaderId;
    public short templateId;
    public short emblem;
    public boolean ready;
    public int figureHeight;
    public short[] parts;
    public int[] partColors;
    public int[] frames = AnimSet.character[0];
    public Object claim;
    public Object menuCache;
    public Object interaction;
    public SpeechBubble bubble;
    public ClanData clan;
    public ScaledImage portrait;
    public MessageHandler messageHandler;
    public short[] commands;
    public int shakeX;
    public int shakeY;
    public int pauseTicks;
    public short facePart = -1;
    public short hatPart = -1;
    public short weaponPart = -1;
    public byte sex;
    public byte colorIndex;
    public int animTick;
    public int castTicks;
    public byte lastState;
    public int moveDelay = -1;
    public int nextX;
    public int nextY;
    public int moveThreshold = 12;
    public boolean destChanged;
    public Actor moveTarget;
    public long spawnTime;
    public int depth;
    public int idleFrames;
    public int fadeTicks;
    public InventoryItem effectInfo;
    public Actor controller;
    // Values the message handler stores on a unit as the server sends them.
    public int level, value, status, playerType, variant, side, stance, hasOwnerData, animMode, sideIndex, posLimit;
    public int effectType, effectLevel, effectCount, effectArg, pendingHits, newMaxHp, flags, actorId, ptX, ptY, ptZ;
    public int expireTime, fullSet, remainingTime, timerState, objectId, power, ownerId, lookDir, moveType, deathTimer;
    public int job, jobId, extra, pcode, stat, role, typeId, xpBonus, xpValue, deathState, dir, sub, tileX, tileY, gold;
    public int pickupDelay, pickupTimer, displayValue, statusFlag, statType, statValue, statMax, secondaryValue, category;
    public int magic, luck, armor, defense;
    public short itemKey;
    public byte dropType;
    public byte skin;
    public boolean spawned, locked, dropped;
    public long idleStart, moveTime, dropTime, timerStart;
    // The span of the move the server starts on the unit at moveTime (message -71).
    public int moveSpan;
    public String chatText, speech;
    public short[] itemIds, wearIds, slotIds;
    public ObjectList2 items = new ObjectList2();
    public Effect3 effect;
    public ItemInfo params;
    public Actor attackTarget;
    public EventBoss eventBoss;
    public Cache equipment = new Cache();
    public static String[] dialogLines;
    public static int dialogLineIndex;
    public static byte[][] tableData, teamSlots;
    public static short[] entityIds, seqA, seqB, seqC, seqD;
    public static int[][] wanderTargets;
    // World screen state: caught in the storm (painted while it lasts), no team marker over the
    // head, the point above the head (set when the figure is drawn), hp bar display after a hit
    // (barTimer ticks, fading in over barFade), non-zero when the unit can be watched.
    public boolean inStorm, hideMarker;
    public int headX, headY, barTimer, barFade, watchable;
    // Tile points of the arena entry (TileMap.mode 3); filled by the map that uses them.
    public static int[][] spawnPoints;

    public static ScaledImage groundShadow = ScaledImage.loadResource("/interface/groundShadow.png");

    /**
     * Draws the actor on the map: its figure with its buffs, then its name. Player2, OtherPlayer,
     * MapObject and DroppedItem draw themselves their own way.
     */
    public void paint(Painter g) {
        if (!this.visible) {
            return;
        }
        drawCharacter(g, 0);
        paintName(g, this.nameColor, 0);
    }

    /** Far away in low detail: only the shadow and the marker over the spot. */
    public void paintLite(Painter g) {
        drawShadow(g, this.x);
        if (View.markerImage != null) {
            g.drawImage(View.markerImage, this.x, this.y - 3, 3);
        }
    }

    /** Another player while the team view is off: drawn as usual. */
    public void paintShadow(Painter g) {
        paint(g);
    }

    /**
     * The name above the head in the given colour; flag 1 draws it outlined (the selected target).
     */
    public void paintName(Painter g, byte color, int flag) {
        if (this.name == null || this.name.length() == 0) {
            return;
        }
        // The name sits 4 above the top of the sprite, or of a 52-high figure while its height is
        // unknown.
        int top = this.y - this.heightOffset - (this.frameHeight > 0 ? this.frameHeight : 52) - 4;
        if (flag == 1) {
            View.drawOutlinedText(g, this.name, this.x, top, 2, color, 7);
        } else {
            View.drawText(g, this.name, this.x, top, 2, color);
        }
    }

    /** The name as a list label at x, y. */
    public void drawLabel(Painter g, int x, int y) {
        View.drawText(g, this.name, x, y, 0, this.nameColor);
    }

    /** The small figure of the actor at x, y (head, body and legs). */
    public void renderIcon(Painter g, int x, int y, int anchor) {
        drawCharacterIcon(g, this.headPart, this.bodyPart, this.legPart, x, y, anchor);
    }

    /**
     * One tick of the actor: the knock-back push while hurt, the velocity, the hurt and action
     * timers and the speech bubble. Subclasses set the velocity first (move, input, routes).
     */
    public void update() {
        // The push is tried only while hurt (state 3), and only when the tile it would end on is
        // not solid. Only the sideways shift is tested, so the knock-back never pushes into a wall
        // even though dx, dy are added after it unchecked.
        if (this.state == 3 && this.knockback != 0 && !TileMap.isSolid(GameScreen.tileMap.tileAt(this.x + this.knockback, this.y))) {
            this.x += this.knockback;
        }
        this.x += this.dx;
        this.y += this.dy;
        // The hurt timer counts down here. On the tick it reaches 0 the push stops, and a unit
        // still in state 3 stands again. A unit whose state changed meanwhile (casting, dead)
        // keeps that state.
        if (this.hitStun > 0 && --this.hitStun == 0) {
            this.knockback = 0;
            if (this.state == 3) {
                this.state = 0;
            }
        }
        if (this.state == 2) {
            updateCast();
        }
        if (this.bubble != null && this.bubble.isExpired()) {
            this.bubble = null;
        }
        if (this.barTimer > 0) {
            this.barTimer--;
        }
        if (this.barFade > 0) {
            this.barFade--;
        }
    }

    /**
     * The running command of state 2: a skill starts its effect on the first tick and the actor
     * returns to standing when its cast time (the command delay, at least the cast frames) is
     * over. A lock set by an effect (command 9999) holds the actor until the effect's 200 ticks
     * have passed.
     */
    public void updateCast() {
        if (this.messageHandler == null) {
            this.state = 0;
            return;
        }
        ItemInfo command = this.messageHandler.command;
        // castTicks 0 marks the first tick of the command, so the effect is started exactly once.
        // A command with points starts its area form; otherwise the targeted form starts, except
        // for the lock (9999), which starts nothing.
        if (this.castTicks == 0) {
            this.frames = AnimSet.character[2];
            if (command.points != null && command.points.size() > 0) {
                GameScreen2.addSkillEffect(command, this);
            } else if (command.effectId != 9999) {
                GameScreen2.addSkillEffect(command, this, this.messageHandler.targets);
            }
        }
        // Past the end of the cast sequence the last entry is held, so a long cast rests on its
        // final pose instead of reading beyond the array.
        this.currentFrame = this.frames[this.castTicks < this.frames.length ? this.castTicks : this.frames.length - 1];
        this.castTicks++;
        // The delay is in milliseconds and a tick is 50 of them: a delay of 1000 gives 20 ticks.
        // The result is raised to the length of the cast sequence, so even a delay of 0 plays the
        // whole cast.
        int length = command.effectId == 9999 ? 200 : command.delay / 50;
        if (length < AnimSet.character[2].length) {
            length = AnimSet.character[2].length;
        }
        // Only here does a cast end by itself. It drops the handler so the next command starts
        // again from castTicks 0.
        if (this.castTicks >= length) {
            this.castTicks = 0;
            this.messageHandler = null;
            this.state = 0;
        }
    }

    /** Sea bobbing: the float offset swings between 0 and -50 by floatStep. */
    public void bob() {
        // The turn is tested before the step, so the offset overshoots each bound by one step.
        // With floatStep 2 starting at 0 it runs 0, 2, 0, ... -50, -52, -50. floatStep 0 never
        // moves.
        if ((this.floatOffset > 0 && this.floatStep > 0) || (this.floatOffset < -50 && this.floatStep < 0)) {
            this.floatStep = -this.floatStep;
        }
        this.floatOffset += this.floatStep;
    }

    /** Tapping the actor does what its main key (2) does. */
    public void onSelect() {
        handleAction(2);
    }

    /** The main key (2) on a targeted actor asks the server to interact with it. */
    public void handleAction(int button) {
        if (button == 2) {
            Network.getInstance().talkTo(this.id);
        }
    }

    /** The centre soft key shown while this actor is the target; a plain actor offers none. */
    public MenuItem createTargetCommand() {
        return null;
    }

    /**
     * Gone from play: lying dead (dead) or taken off the map (removed). A unit whose hp a hit
     * brought to 0 is not yet gone: the effect that hit it lets it fall (die) when it lands.
     */
    public boolean isDead() {
        return this.dead || this.removed;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The target point follows the new spot, so the actor does not head back to an old target.
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        this.targetX = x;
        this.targetY = y;
    }

    public void applyCommand(ItemInfo command, ObjectList2 targets) {
        this.messageHandler = new MessageHandler(command, this, targets);
        this.castTicks = 0;
        // The motion and frame are cleared before the state becomes 2, so the cast starts from
        // rest on its first frame.
        refreshState();
        this.state = 2;
    }

    public void setVelocity(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public void setShake(int shakeX, int shakeY) {
        this.shakeX = shakeX;
        this.shakeY = shakeY;
    }

    public void resetMotion() {
        this.dx = 0;
        this.dy = 0;
        this.targetX = this.x;
        this.targetY = this.y;
    }

    public void refreshState() {
        this.dx = 0;
        this.dy = 0;
        this.frame = 0;
    }

    /**
     * Heads for the destination (destX, destY): the velocity points there at most speed a tick
     * (update adds it), the actor turns that way and walks (state 1), and stands (state 0) once
     * there.
     */
    public void move() {
        int stepX = this.destX - this.x;
        int stepY = this.destY - this.y;
        // Each axis is clamped to speed separately. With speed 4 and the destination 10 right and
        // 3 down, dx is 4 and dy is 3, so a diagonal step is longer than speed.
        this.dx = stepX > this.speed ? this.speed : (stepX < -this.speed ? -this.speed : stepX);
        this.dy = stepY > this.speed ? this.speed : (stepY < -this.speed ? -this.speed : stepY);
        // At the destination the actor stands. Only walking (state 1) is turned back to standing,
        // so hurt or casting is left alone.
        if (this.dx == 0 && this.dy == 0) {
            this.walking = false;
            if (this.state == 1) {
                this.state = 0;
            }
            return;
        }
        // The mirror side changes only on a sideways step. A purely vertical walk keeps the last
        // left/right look.
        if (this.dx != 0) {
            this.direction = this.dx < 0 ? 0 : 2;
        }
        // Facing follows the longer axis, and a tie goes to the side.
        if (MathUtil.abs(stepX) >= MathUtil.abs(stepY)) {
            this.facing = (byte) (this.dx < 0 ? 0 : 2);
        } else {
            this.facing = (byte) (this.dy < 0 ? 1 : 3);
        }
        // Only a standing actor starts to walk; a hurt actor still drifts but keeps state 3.
        if (this.state == 0) {
            this.state = 1;
        }
    }

    /**
     * Death: no hp, state 4, no motion or running action; the body stays where the actor fell
     * (drawX, drawY) and its animation starts over.
     */
    public void die(Actor killer) {
        this.hp = 0;
        this.state = 4;
        this.dx = 0;
        this.dy = 0;
        this.frame = 0;
        this.frameIndex = 0;
        this.deathTicks = 0;
        // The fallen body is drawn at the death spot from here on, even if x, y change later.
        this.drawX = this.spriteX = this.x;
        this.drawY = this.spriteY = this.y;
        this.path = null;
        this.messageHandler = null;
        // The effect running on the actor is cancelled so it does not finish on a dead unit.
        if (this.currentEffect != null) {
            this.currentEffect.cancel();
            this.currentEffect = null;
        }
    }

    public void addStatus(short type, short value) {
        this.statuses.add(new Status(type, value));
    }

    public void showText(String text, boolean dismissable) {
        // One bubble is kept and reused; new text replaces the old one.
        if (this.bubble == null) {
            this.bubble = new SpeechBubble();
        }
        this.bubble.setText(text, dismissable);
    }

    /** A hit lands: the actor stops where it is and its hurt frames start. */
    public void onHurt() {
        this.dx = 0;
        this.dy = 0;
        this.path = null;
        this.frame = 0;
    }

    public int getAction() {
        return this.state;
    }

    // ---- routes and animation ----

    /**
     * A move the server reported (nextX, nextY) becomes the destination once its start delay
     * (moveDelay, staggered by GameScreen2) has run out, or at once when forced.
     */
    public void updateRoute(boolean force) {
        // moveDelay -1 means no move is waiting. With force the countdown is skipped and not
        // decremented. Otherwise the decrement comes first, so a delay of 1 (or 0) takes effect on
        // the first call.
        if (this.moveDelay >= 0 && (force || --this.moveDelay <= 0)) {
            this.destX = this.nextX;
            this.destY = this.nextY;
            this.moveDelay = -1;
        }
    }

    /**
     * Sprite-sheet animation (frameTable rows by state): frame counts the ticks of the state,
     * frameIndex steps through the state's row every third tick.
     */
    public void updateAnimation() {
        this.frame++;
        if (++this.animTick >= 3) {
            this.animTick = 0;
            this.frameIndex++;
        }
        // A state without its own row in frameTable uses row 0, so frameTable needs at least one
        // row.
        int row = this.state < this.frameTable.length ? this.state : 0;
        if (this.frameIndex >= this.frameTable[row].length) {
            this.frameIndex = 0;
        }
    }

    /**
     * Figure animation: the frame sequence follows the state and advances one entry a tick;
     * without looping it stops on its last entry.
     */
    public void updateAnimation(boolean loop) {
        updateFrame();
        if (++this.frame >= this.frames.length) {
            this.frame = loop ? 0 : this.frames.length - 1;
        }
        this.currentFrame = this.frames[this.frame];
    }

    /** Advances the figure animation one entry every ticksPerFrame ticks (0: every tick). */
    public void updateAnimation(int ticksPerFrame) {
        // A rate of 0 or 1 advances every tick. animTick is shared with updateAnimation(), so
        // mixing the two forms on one actor shifts the timing.
        if (ticksPerFrame <= 1 || ++this.animTick >= ticksPerFrame) {
            this.animTick = 0;
            if (++this.frame >= this.frames.length) {
                this.frame = 0;
            }
        }
        // The modulo keeps the index in range when frames was swapped for a shorter sequence since
        // the last step.
        this.currentFrame = this.frames[this.frame % this.frames.length];
    }

    /** Picks the figure's frame sequence for its state (walking while it moves); a new sequence starts over. */
    public void updateFrame() {
        int row = this.state;
        // A standing actor that still has velocity shows the walk sequence, without changing its
        // state.
        if (row == 0 && (this.dx != 0 || this.dy != 0)) {
            row = 1;
        }
        // States beyond the character table fall back to the standing sequence. The comparison is
        // by reference, so the same array keeps its frame count and only a different one restarts
        // at 0.
        int[] sequence = AnimSet.character[row < AnimSet.character.length ? row : 0];
        if (this.frames != sequence) {
            this.frames = sequence;
            this.frame = 0;
        }
    }

    /** A new unit stands where it was placed, on the first frame of standing. */
    public void initState() {
        this.state = 0;
        this.frame = 0;
        this.frames = AnimSet.character[0];
        this.destX = this.x;
        this.destY = this.y;
    }

    /**
     * Sets the movement mode (0 free; CombatUnit's boarding modes 1-4); SkillEffect switches the
     * actor steering a caster (controller) to 1 while the caster is out of sight and back to 0.
     */
    public void setMode(byte mode) {
        this.mode = mode;
    }

    /** Counts the ticks the actor has spent in its state; a new state counts from 0. */
    public void updateState() {
        // On the first tick of a new state stateTimer is 0, then it counts up by one per tick.
        if (this.state != this.lastState) {
            this.lastState = this.state;
            this.stateTimer = 0;
        } else {
            this.stateTimer++;
        }
    }

    /** True while the unit has no sprite-sheet form: it is a figure made of parts. */
    public boolean isFigure() {
        return this.frameCount == 0;
    }

    /** A figure's tick: it follows its route, walks unless busy or dead, and animates. */
    public void updateFigure() {
        updateRoute(false);
        // Casting (2) and dead (4) units do not walk. Their velocity is zeroed so update does not
        // carry the last step on.
        if (this.state != 2 && this.state != 4) {
            move();
        } else {
            this.dx = 0;
            this.dy = 0;
        }
        updateAnimation(true);
    }

    /** Ticks the buffs on the actor and drops the finished ones. */
    public void updateBuffs() {
        // After removeAt the index steps back, so the element that moved into slot i is checked
        // too.
        for (int i = 0; i < this.buffs.size(); i++) {
            BuffEffect buff = (BuffEffect) this.buffs.get(i);
            buff.update();
            if (buff.finished) {
                this.buffs.removeAt(i);
                i--;
            }
        }
    }

    /** The tile effects of the last step are undone before the next tile is applied. */
    public void resetMoveState() {
        this.bodyOffset = 0;
    }

    /** Standing on a tile of kind 2 (shallow water, tall grass) sinks the figure by 4. */
    public void applyTile(int tile) {
        // The sink is never undone here. resetMoveState must run before each tile so leaving the
        // tile restores the figure.
        if (tile == 2) {
            this.bodyOffset = 4;
        }
    }

    /** Invulnerable while a skill of its own takes it out of reach (SkillEffect clears hittable). */
    public boolean isInvulnerable() {
        return !this.hittable;
    }

    /** A monster that follows a player (leaderId set) is friendly to that player's side. */
    public boolean isFriendly() {
        return this.leaderId > 0;
    }

    /** A unit on the own player's side in a team mode (team set and equal): marked and kept visible. */
    public boolean isTeammate() {
        // The own player is never its own teammate. Team 0 means no team, so two units without a
        // team do not match.
        return this != GameScreen2.gameData && this.team != 0 && GameScreen2.gameData != null && this.team == GameScreen2.gameData.team;
    }

    // ---- drawing ----

    /** The ground shadow under the figure at x. */
    public void drawShadow(Painter g, int x) {
        if (groundShadow != null) {
            g.drawImage(groundShadow, x, this.y, 3);
        }
    }

    /**
     * The whole figure where it stands: buffs behind, shadow, parts (sunk by the tile), buffs in
     * front.
     */
    public void drawCharacter(Painter g, int layer) {
        int bodyY = this.y - this.heightOffset + this.bodyOffset;
        drawEffectsBehind(g, layer);
        drawShadow(g, this.x - this.offsetX);
        drawAt(g, this.x - this.offsetX, bodyY, this.currentFrame, this.direction == 2 ? 2 : 0, true);
        drawEffectsFront(g);
        this.headX = this.x - this.offsetX;
        this.headY = bodyY - (this.frameHeight > 0 ? this.frameHeight : 52);
    }

    /** The figure without its surroundings, for the companion row beside the player. */
    public void drawCompanion(Painter g, int x, int y) {
        drawAt(g, x, y, this.currentFrame, this.facing == 2 ? 2 : 0, true);
    }

    /** The figure at x, y in menus and previews; animated shows the running frame, else the first. */
    public void drawPreview(Painter g, int x, int y, boolean animated) {
        drawAt(g, x, y, animated ? this.currentFrame : 0, 0, true);
    }

    public void drawBody(Painter g) {
        drawAt(g, this.x, this.y - this.heightOffset, this.currentFrame, this.direction == 2 ? 2 : 0, true);
    }

    public void drawName(Painter g) {
        paintName(g, this.nameColor, 0);
    }

    /** The hp bar over the head (red on a dark frame), while hp is known. */
    public void drawHealth(Painter g) {
        // Without a known maximum nothing is drawn. This also keeps the width below from dividing
        // by zero.
        if (this.maxHp <= 0) {
            return;
        }
        int top = this.y - this.heightOffset - (this.frameHeight > 0 ? this.frameHeight : 52) - 8;
        g.setColor(0x202020);
        g.fillRect(this.x - 13, top, 26, 4);
        g.setColor(0xe02020);
        // The red part is hp scaled to 24 pixels: 30 of 120 hp gives 6 pixels, inside the 26-wide
        // frame.
        g.fillRect(this.x - 12, top + 1, this.hp * 24 / this.maxHp, 2);
    }

    /** The unit's level and defence lines, centred on centerX from y down (the player-info popup). */
    public void drawStats(Painter g, int y, int centerX) {
        Fonts.normal.drawString(g, new StringBuffer(String.valueOf(Strings.levelLabel)).append(": ").append(this.level).toString(), centerX, y, 2);
        Fonts.normal.drawString(g, new StringBuffer(String.valueOf(Strings.defenseLabel)).append(": ").append(this.defense).toString(), centerX, y + GameScreen.lineHeight, 2);
    }

    /** The buffs on the actor, back and front layers together. */
    public void drawEffects(Painter g) {
        drawEffectsBehind(g, 0);
        drawEffectsFront(g);
    }

    /** The main layer of each buff, drawn before the figure. */
    public void drawEffectsBehind(Painter g, int layer) {
        for (int i = 0; i < this.buffs.size(); i++) {
            ((BuffEffect) this.buffs.get(i)).draw(g, this.x, this.y - this.heightOffset);
        }
    }

    /** The lower strip of each buff, drawn over the figure. */
    public void drawEffectsFront(Painter g) {
        for (int i = 0; i < this.buffs.size(); i++) {
            ((BuffEffect) this.buffs.get(i)).drawOverlay(g, this.x, this.y - this.heightOffset);
        }
    }

    /**
     * One frame of the one-shot aura at x, lift pixels above the feet; auraFrame runs through the
     * strip and rests at -1.
     */
    public void drawAura(Painter g, int x, int lift, int frame) {
        TileImage aura = View.shadowFrame;
        // Past the last frame of the strip, or without the image, the aura ends and auraFrame
        // rests at -1 until someone sets it again.
        if (aura == null || frame >= aura.frameCount) {
            this.auraFrame = -1;
            return;
        }
        aura.drawFrame(frame, x, this.y - lift, 0, 33, g);
        this.auraFrame = frame + 1;
    }

    public void drawLegs(Painter g, int x, int y) {
        drawPart(g, this.legPart, this.currentFrame, x, y, this.direction == 2 ? 2 : 0);
    }

    /** The held weapon, behind the body. */
    public void drawWeapon(Painter g) {
        drawPart(g, this.weaponPart, this.currentFrame, this.x - this.offsetX, this.y - this.heightOffset, this.direction == 2 ? 2 : 0);
    }

    /** The body; alone it is also the fallen body of a dead figure. */
    public void drawBodyAt(Painter g, int x, int y) {
        drawPart(g, this.bodyPart, this.currentFrame, x, y, this.direction == 2 ? 2 : 0);
    }

    public void drawHeadAt(Painter g, int x, int y) {
        int flip = this.direction == 2 ? 2 : 0;
        drawPart(g, this.headPart, this.currentFrame, x, y, flip);
        drawPart(g, this.facePart, this.currentFrame, x, y, flip);
        drawPart(g, this.hatPart, this.currentFrame, x, y, flip);
    }

    /**
     * The figure at x, y (its feet) from its parts at the given part frame, mirrored when flip is
     * 2: legs, the weapon (when asked), body, head with face and hat.
     */
    public void drawAt(Painter g, int x, int y, int frame, int flip, boolean withWeapon) {
        drawPart(g, this.legPart, frame, x, y, flip);
        if (withWeapon) {
            drawPart(g, this.weaponPart, frame, x, y, flip);
        }
        drawPart(g, this.bodyPart, frame, x, y, flip);
        drawPart(g, this.headPart, frame, x, y, flip);
        drawPart(g, this.facePart, frame, x, y, flip);
        drawPart(g, this.hatPart, frame, x, y, flip);
    }

    /**
     * One character part (CharPartTable: image id and x, y offset per frame) at the feet point
     * x, y; the image comes from the server through AssetLoader. A negative id is no part.
     */
    public static void drawPart(Painter g, int partId, int frame, int x, int y, int flip) {
        short[] part;
        // A part entry is a list of triples: image id, x offset, y offset per frame. An unknown id
        // or a list shorter than one triple draws nothing.
        if (partId < 0 || (part = (short[]) CharPartTable.parts.get(String.valueOf(partId))) == null || part.length < 3) {
            return;
        }
        // The frame wraps over the part's own frames, and a negative one counts as 0. A list of 9
        // values has 3 frames, so frame 4 reads the triple at index 3.
        int i = (frame < 0 ? 0 : frame) % (part.length / 3) * 3;
        SlotLayout image = AssetLoader.load(part[i], (short) 0);
        // The image may not have arrived yet; the part is skipped until it has.
        if (image.template == null) {
            return;
        }
        int width = ScaledImage.getTileWidth(image.template.image);
        int height = ScaledImage.getTileHeight(image.template.image);
        // Mirroring reflects the image around the feet point. With an x offset of -5 and width 20,
        // the part covers x-5 to x+15 unmirrored and x-15 to x+5 mirrored.
        int offsetX = flip == 2 ? -part[i + 1] - width : part[i + 1];
        g.drawRegion(image.template, 0, 0, width, height, flip, x + offsetX, y + part[i + 2], 20);
    }

    /**
     * Measures the figure: figureHeight is how far its highest part (of legs, body, head, hat)
     * reaches above the feet, 52 when its parts are not known yet.
     */
    public void refreshFigure() {
        int top = 0;
        short[] ids = {this.legPart, this.bodyPart, this.headPart, this.hatPart};
        for (int i = 0; i < ids.length; i++) {
            short[] part;
            // Only each part's first-frame y offset counts. Offsets above the feet are negative,
            // so the highest part gives the largest -y.
            if (ids[i] >= 0 && (part = (short[]) CharPartTable.parts.get(String.valueOf(ids[i]))) != null && part.length >= 3 && -part[2] > top) {
                top = -part[2];
            }
        }
        // Without any measurable part the height is 52, the same default the name and the hp bar
        // use.
        this.figureHeight = top > 0 ? top : 52;
    }

    /** A small standing figure from its head, body and legs parts (roster rows, NPC icons). */
    public static void drawCharacterIcon(Painter g, short head, short body, short legs, int x, int y, int anchor) {
        drawPart(g, legs, 0, x, y, 0);
        drawPart(g, body, 0, x, y, 0);
        drawPart(g, head, 0, x, y, 0);
    }

    // ---- what the server changes on a unit ----

    /** One of the four parts of the unit's boat or mount (Cart parts 0-3); the ridden cart takes it at once. */
    public void setPart(int slot, short id) {
        // The four slots are made on first use with -1 (no part) in each. The slot must be 0-3.
        if (this.parts == null) {
            this.parts = new short[] {-1, -1, -1, -1};
        }
        this.parts[slot] = id;
        // The ridden cart gets the whole array with the unit's team each time, not just the
        // changed slot.
        if (this.cart != null) {
            this.cart.setParts(this.parts, this.team);
        }
    }

    /** The ids of the items the unit wears, by slot. */
    public void setEquipment(short[] ids) {
        this.wearIds = ids;
    }

    /** The ids of the unit's bag slots, by slot. */
    public void setSlots(short[] ids) {
        this.slotIds = ids;
    }

    /** The sprite size is measured again from its image on the next draw. */
    public void refreshSprite() {
        this.frameWidth = 0;
        this.frameHeight = 0;
    }

    /** Faces the given way (0 left, 1 up, 2 right, 3 down); left and right also set the side. */
    public void setFacing(byte facing) {
        this.facing = facing;
        if (facing == 0 || facing == 2) {
            this.direction = facing;
        }
    }

    /** The name plate is sized again for the name. */
    public void refreshName() {
        // The plate is 8 pixels wider than the name; a missing name gives 8.
        this.nameWidth = (this.name == null ? 0 : Fonts.normal.stringWidth(this.name)) + 8;
    }

    /** A unit that has not been taken off for good. */
    public boolean isAlive() {
        return !this.dead && !this.removed;
    }

    /** Struck by attacker: it turns to it and flinches unless busy or fallen. */
    public void hitBy(Actor attacker) {
        // An attacker straight above or below, or none, leaves the facing as it was.
        if (attacker != null && attacker.x != this.x) {
            setFacing((byte) (attacker.x < this.x ? 0 : 2));
        }
        // A cast or a death is not broken off by a hit. Any other state flinches for 12 ticks,
        // which update counts down.
        if (this.state != 2 && this.state != 4) {
            this.state = 3;
            this.hitStun = 12;
        }
    }

    /** The running action ends and the unit stands. */
    public void stopAction() {
        this.messageHandler = null;
        this.castTicks = 0;
        if (this.state == 2) {
            this.state = 0;
        }
    }

    /** Back on its feet after the server gave it hp again. */
    public void revive() {
        this.state = 0;
        this.dead = false;
        this.deathTicks = 0;
        this.frame = 0;
        initState();
    }

    /** The buff of that type comes off. */
    public void clearEffect(short type) {
        for (int i = 0; i < this.buffs.size(); i++) {
            // Every buff of that type is taken off, not just the first.
            if (((BuffEffect) this.buffs.get(i)).effectType == type) {
                this.buffs.removeAt(i);
                i--;
            }
        }
    }

    /** New hp after a hit: a unit with none left falls, any other flinches. */
    public void applyHit(int hp, int maxHp, byte code, byte hitType) {
        this.hp = hp;
        this.maxHp = maxHp;
        // A hit to 0 or below kills the unit at once here, with no killer, and without the flinch.
        if (this.hp <= 0) {
            die(null);
        } else {
            hitBy(null);
        }
    }

    /** A buff put on the unit replaces one of the same type and is placed for its size. */
    public void attachEffect(BuffEffect buff) {
        // Clearing first keeps at most one buff per type. It is aligned to this unit before it is
        // added, so its first draw is already placed.
        clearEffect(buff.effectType);
        buff.alignToItem(this);
        this.buffs.add(buff);
    }

    /** A command the server says the unit carries out; CombatUnit queues it behind its walk. */
    public void queueAction(ItemInfo command, ObjectList2 targets) {
        applyCommand(command, targets);
    }

    /**
     * The unit casts on itself: a command whose only target is the unit (at its own hp) carrying
     * the one effect (type, id, value), e.g. the server's action 1/2 of message -15 or the cast pose
     * of a buff's caster (message 20).
     */
    public void castOnSelf(byte effectType, short effectId, short value) {
        // A running effect is cancelled before the new cast so the two do not play together.
        if(currentEffect != null)
            currentEffect.cancel();
        ObjectList2 targets = new ObjectList2();
        // The only target is the unit itself, placed at its current hp, so the cast changes no hp.
        ItemData data;
        (data = new ItemData(id, type)).setPosition(0, hp, 0);
        targets.add(data);
        ItemInfo cast;
        (cast = new ItemInfo((short)-1, effectId)).addEffect(effectType, effectId, value);
        // The cast goes through queueAction, so a subclass that queues commands behind its walk
        // also queues this one.
        queueAction(cast, targets);
    }

    /** The hp block of message -83 gave a new maximum (newMaxHp): it goes on and the hp bar shows. */
    public void applyMaxHp() {
        // Hp above the new maximum is cut down to it, so the bar never overflows its frame.
        this.maxHp = this.newMaxHp;
        if (this.hp > this.maxHp) {
            this.hp = this.maxHp;
        }
        // The bar fades in only when it is not already showing; a new hit while it shows just
        // restarts its 150 ticks.
        if (this.barTimer <= 0) {
            this.barFade = 20;
        }
        this.barTimer = 150;
    }

    /**
     * The look follows the costume buff on the unit (message 20 with trailer 3: a hidden buff that
     * carries head, body and leg parts); the figure is measured again.
     */
    public void refreshCostume() {
        // Only hidden buffs carry a costume. When there are several, the last one in the list
        // wins. Without one the parts stay as they are.
        for (int i = 0; i < this.buffs.size(); i++) {
            BuffEffect buff = (BuffEffect) this.buffs.get(i);
            if (buff.hidden) {
                this.headPart = buff.headPart;
                this.bodyPart = buff.bodyPart;
                this.legPart = buff.legPart;
            }
        }
        refreshFigure();
    }

    /** An NPC's quest marker (questState 1 or 2) is placed again for its sprite after the quests change. */
    public void updateQuestMarker() {
        if (this instanceof MapObject) {
            ((MapObject) this).findMarkerRow();
        }
    }

    /** The effect of an hp change (message 28), played on the unit. */
    public void applyHpEffect(short effectId, short param) {
        GameScreen2.addEffect(effectId, param, this.x, this.y, this.id, this.type, (byte) this.direction, this);
    }

    /** The item (id and type) the monster carries, to drop again after time seconds (message -80). */
    public void setDrop(short time, short itemId, byte itemType) {
        this.itemKey = itemId;
        this.dropType = itemType;
        // time is in seconds. The sum is in milliseconds as a long, so 5 gives lastTimeMillis +
        // 5000.
        this.dropTime = GameScreen.lastTimeMillis + time * 1000L;
        this.dropped = false;
    }

    /** The state the server sets on the unit (message -104, index 6); its motion and frames start over. */
    public void applyState(short state) {
        // Only the low 8 bits of the value are kept. refreshState then clears the velocity and
        // frame so the new state starts from rest.
        this.state = (byte) state;
        refreshState();
    }

    /** A status of the unit the server changes (message 64): the entry of that id takes the value, kind 0 takes it off. */
    public void updateStatus(short statusId, byte kind, short value) {
        // Kind 0 removes the entry. Any other kind sets it, replacing an earlier entry of the same
        // id.
        if (kind != 0) {
            setStatus(statusId, value);
        } else {
            removeStatus(statusId);
        }
    }

    /** The status of that type holds the value from now on (buff 2057 sets status 3 to its duration). */
    public void setStatus(short type, int value) {
        // Removing first keeps one entry per type. The value is cut to a short.
        removeStatus(type);
        addStatus(type, (short) value);
    }

    private void removeStatus(short type) {
        for (int i = 0; i < this.statuses.size(); i++) {
            if (((Status) this.statuses.get(i)).type == type) {
                this.statuses.removeAt(i);
                i--;
            }
        }
    }

    public static Actor find(int id, byte type) {
        Actor actor;
        // The own player is checked before the list, so a unit in the list with the same id and
        // type is never returned in its place.
        if ((actor = GameScreen2.gameData) != null && actor.id == id && actor.type == type) {
            return actor;
        }
        // A live match comes before a removed one (message 4 flags the old unit removed and adds a new one with its id).
        Actor removed = null;
        for (int i = 0; i < GameScreen2.players.size(); i++) {
            if ((actor = (Actor) GameScreen2.players.get(i)) != null && actor.id == id && actor.type == type) {
                if (!actor.removed) {
                    return actor;
                }
                // The first removed match is kept in case no live one follows.
                if (removed == null) {
                    removed = actor;
                }
            }
        }
        return removed;
    }

    public static int distance(int dx, int dy) {
        // Both components are squared as int, so they must stay under 46341 for the sum to hold.
        return MathUtil.sqrt(dx * dx + dy * dy);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        return distance(x2 - x1, y2 - y1);
    }

    public static boolean collides(int x, int y, int width, int height) {
        // True when the box overlaps the active screen. x is the centre of the box and y its
        // bottom (the feet), the box reaching height up from it.
        return x + width / 2 >= BaseScreen.activeScreen.x && x - width / 2 <= BaseScreen.activeScreen.x + Screen.screenWidth && y >= BaseScreen.activeScreen.y && y - height <= BaseScreen.activeScreen.y + Screen.screenHeight;
    }

    public static boolean isOccupied(Actor actor) {
        // Before the first draw the frame size may still be 0, so the unit is tested as a single
        // point.
        return collides(actor.x, actor.y, actor.frameWidth, actor.frameHeight);
    }

    public static boolean inRange(int x, int y, int rangeX, int rangeY) {
        // The own player must exist; the test is a box of rangeX by rangeY around it, not a
        // circle.
        Actor self = GameScreen2.gameData;
        return MathUtil.abs(x - self.x) <= rangeX && MathUtil.abs(y - self.y) <= rangeY;
    }
}
