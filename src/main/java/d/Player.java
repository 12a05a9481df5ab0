/*
 * Runs the locally controlled character once per frame. update() chains movement, path following,
 * position reports, target choice, automatic potion use, auto-attack, item pickup, buff timers and
 * a return-home state machine, then calls the superclass update. Most state sits in static fields
 * that the HUD, screens and network sender read, so it outlives any one instance until clears()
 * nulls it and cinitclone() refills it. Casts start in useSlot, castFirstReady, autoAttack or the
 * auto-skill loop, all ending in castSkill, which gathers targets, builds a Command and runs it
 * through a UnitMover; results come back through onSkillResult. Separate update routines drive the
 * lane-run minigame, the walk-out sequence and riding.
 */
package d;

import java.util.Enumeration;

/**
 * Instance fields hold per-character lane, riding, potion and key-order state; the static fields
 * are shared game-wide and are reset together by clears().
 */
public final class Player extends Creature {
  /* flags */
  public static boolean initialized;
  /**
   * When true, useSlot records ghost inputs instead of casting, update skips potions, auto-attack
   * and pickup, handleInput skips movement, and updateFrame pins the animation frame to 0.
   */
  public static boolean inMenu;

  /**
   * Zero means auto-attack is off; setAutoAttack(true) copies defaultAttackMode here, and a value
   * of 2 makes update call autoAttack in retarget mode.
   */
  public static byte attackMode;
  public static byte skillSet;
  public static byte mode;
  public static byte defaultAttackMode;
  /**
   * Non-zero makes a dead character request a respawn each time respawnTimer runs out.
   */
  public static byte autoMode;
  public static byte pendingSlot;

  /**
   * Pixel radius used by autoSelectTarget, nextTarget and item pickup; autoSelectTarget drops a
   * target that drifts beyond this plus 60.
   */
  public static int attackRange;
  public static int comboCount;
  public static int maxSkillSlots;
  public static int lastAction;

  public static ObjectList inventory;
  public static ObjectList chest;
  public static ObjectList clanInventory;
  public static ObjectList maxLevelAttributes;
  /**
   * Ids that isAttackable treats as hostile when this character's owner value is 1; replaced
   * wholesale from pendingTargetIds inside update.
   */
  public static short[] targetIds;
  /**
   * Staging array: update copies it into a new targetIds array and then nulls it, so the copy is
   * taken once per assignment.
   */
  public static short[] pendingTargetIds;
  public static byte[] slotKeys;
  public static byte[] slotStates;
  /**
   * Two rows of six slots, indexed by skillSet then slot; built by the constructor rather than
   * cinitclone, so it stays null until a Player is created.
   */
  public static SkillSlot[][] skillBar;
  /**
   * Six slots filled only by rebuildQuickBar in touch mode; entries may be null.
   */
  public static SkillSlot[] quickBar;
  /**
   * Buffs keyed by String; update subtracts real elapsed time from each buff's remaining value.
   */
  public static StatMap buffMap;
  public static ActorSlot[] actorSlots;
  public static short[] ignoreIds;
  public static ObjectList skillList;
  public static ObjectList questList;
  public static ObjectList ghostInputs;
  public static ObjectList uniforms;
  public static byte tier;
  public static byte maxTier;
  public static byte subTier;
  public static byte lastTier;
  public static String lastMessage;
  /**
   * Accumulates one line per completed return home, appended by the autoState machine and shown in
   * the message box.
   */
  public static String chatLog;
  public static boolean hidden;
  public static short level;
  public static short targetIndex2;
  public static DialogInfo currentQuest;
  public static EffectSlot[] effects;
  /**
   * wander reuses this as the index of the last chosen spawn point so the next pick can differ
   * from it.
   */
  public static int lastEffect;
  /**
   * Inventory size at or above which update sets inventoryFull.
   */
  public static int maxAttribute;
  public static int maxGhosts;
  public static int lastPartner;
  public static int lastSelection;
  public static short minAttack;
  public static short minDefense;
  public static short minSpeed;
  public static short minLuck;
  public static short minHealth;
  public static short minMana;
  public static ObjectList partyList;
  public static ObjectList friendList;
  public static ObjectList eventList;
  private static boolean resetFlagStatic;
  /**
   * Counts update calls until resetFlagStatic latches; it stops counting once the flag is set.
   */
  private static int resetTimer;
  public static int[][] levelCaps;
  public static String[] chatNames;
  public static boolean canAttack;
  public static boolean canMove;
  /**
   * Position captured when setAutoAttack turns auto-attack on; autoAttack leashes to it and
   * autoState 1 plans a path back to it.
   */
  public static int homeX;
  public static int homeY;
  /**
   * Set when the character has strayed too far from home; while set, autoAttack walks home instead
   * of casting.
   */
  private static boolean moveFlag;
  /**
   * Leash radius around home; autoAttack also uses this plus 100 and plus 200 as further
   * thresholds.
   */
  private static int attackRadius;
  public static short partyBonus;
  public static short partyBonusTotal;
  /**
   * Per-mille cut applied to cooldowns in startCooldown, rebuilt by updatePartyBonus.
   */
  private static short partyBonusCache;
  /**
   * Counts down one per update frame while dead with autoMode on; reset to 100 after each respawn
   * request.
   */
  private static short respawnTimer;
  /**
   * Per-mille increase applied to every MP cost by mpCost.
   */
  public static short skillDamageBonus;

  /**
   * Counts consecutive findNearestMonster calls that found no monster; a hit resets it to 0.
   */
  private int resetFlag = 0;

  /**
   * Grows each update while isIdle; past 87 update stops the main screen and sends a status
   * message each frame.
   */
  public int idleTicks = 0;

  public boolean isIdle = false;
  /**
   * Movement built from the first party member's actor for riding; shared statically and drawn in
   * layers by renderDetails.
   */
  public static Movement attachedMover;
  /**
   * Lane index in the lane-run minigame; updateLaneRun moves it one step at a time and bounces
   * rows 0 and 3 inward, keeping it in 0..3.
   */
  public int targetRow = 2;

  public int currentRow = 2;

  /**
   * Frames left in a row-change hop; when it reaches 0 the vertical speed stops and posY snaps
   * onto the row's line.
   */
  private int hopTicks = 0;

  /**
   * Blocks random row changes for 50 frames after each hop.
   */
  private int hopCooldown = 0;

  /**
   * Counts lane-run frames spent with walkState 2; more than 100 ends the run.
   */
  public int rowChanges = 0;

  /**
   * Lane-run behaviour selector: 0 and 2 dodge obstacles by hopping rows, 1 stops at the first
   * obstacle.
   */
  public int moveState = 0;
  public static boolean jumpPending;
  /**
   * Minigame stage shared by updateLaneRun and updateWalkOut; the results are sent when it moves
   * to 11 or 22.
   */
  public static int walkState;
  /**
   * Chooses the movement rule in both updateRiding methods.
   */
  public int walkMode = 0;
  public Item2 potion1;
  public Item2 potion2;

  /**
   * Frames since the last potion lookup; after 500 update runs findPotion again even if the held
   * potion still has stock.
   */
  private int potionTimer1 = 0;

  private int potionTimer2 = 0;
  public static boolean inventoryFull;

  /**
   * False until wander has planned its first path, which makes every frame eligible for a pick
   * until then.
   */
  public boolean wanderDone = false;

  /**
   * slotCounter hands out increasing press stamps; slotCooldowns holds one stamp per direction
   * key, -1 while the key is up, so handleInput can follow the newest held key.
   */
  private int slotCounter = 0;
  private int[] slotCooldowns = new int[] { -1, -1, -1, -1 };

  /**
   * Rotating start offset for the autoSelectTarget scan, so equal candidates are not always met in
   * the same order.
   */
  private int targetScanIndex = 0;

  /**
   * Time of the last auto cast; autoAttack waits until more than 1000 has passed since it.
   */
  private long lastAutoTime = 0L;
  /**
   * Next skill bar index for autoAttack's round robin; the modulo in autoAttack keeps out-of-range
   * values usable.
   */
  public static int lastSkillSlot;
  /**
   * Target of the last single-target or area cast; autoAttack skips the leash check while the
   * current target is still this one.
   */
  private Actor lastTarget = null;

  /**
   * Counts autoAttack calls made while moveFlag is set; above 200 the flag is dropped.
   */
  private int moveBlockCount = 0;
  /**
   * Last computed distance from home, written by autoAttack.
   */
  private static int distance;
  /**
   * Experience value shown by the HUD, stepped towards the real exp in update.
   */
  public static long lastChargeTime;

  /**
   * Amount lastChargeTime drops per frame while it catches up; 0 means no catch-up is under way.
   */
  private static long chargeStep;
  /**
   * Return-home state: 0 decide, 1 plan a path, 2 walk, 5 hunt and recheck, 4 done; update also
   * skips the machine in states 3 and 6.
   */
  public static byte autoState;

  /**
   * Counts update frames spent in autoState 5; a recheck runs each time it reaches a multiple of
   * 200.
   */
  private static int autoTicks;

  static {
    // Registers the class with Static before the starting values are assigned.
    Static.regClass(26);
    cinitclone();
  }

  /**
   * Assigns the starting values of all shared fields; after clears() it must run again before the
   * class is used, since clears() leaves the lists null.
   */
  public static void cinitclone() {
    // Static field initialization
    initialized = true;
    inMenu = false;
    attackMode = 0;
    skillSet = 0;
    mode = 0;
    defaultAttackMode = 1;
    autoMode = 0;
    pendingSlot = -1;
    attackRange = 140;
    maxSkillSlots = 10;
    lastAction = 0;
    inventory = new ObjectList("Player.vecInventory");
    chest = new ObjectList("Player.vecChest");
    clanInventory = new ObjectList("Player.vecInvenClan");
    maxLevelAttributes = new ObjectList("Player.vecMaxLevelAttri");
    targetIds = new short[5];
    slotKeys = new byte[4];
    slotStates = new byte[4];
    buffMap = new StatMap();
    actorSlots = new ActorSlot[5];
    skillList = new ObjectList("Player.vecListSkill");
    questList = new ObjectList("Player.vecQuest");
    ghostInputs = new ObjectList("Player.vecGhostInput");
    uniforms = new ObjectList("Player.vecUniform");
    tier = 0;
    maxTier = 10;
    subTier = 0;
    lastMessage = "";
    chatLog = "";
    hidden = false;
    level = 0;
    targetIndex2 = -1;
    currentQuest = null;
    effects = new EffectSlot[2];
    lastEffect = 0;
    maxAttribute = 40;
    maxGhosts = 10;
    lastPartner = -1;
    lastSelection = -1;
    minAttack = 0;
    minDefense = 0;
    minSpeed = 0;
    minLuck = 0;
    minHealth = 0;
    minMana = 0;
    partyList = new ObjectList("Player.vecParty");
    friendList = new ObjectList("Player.vecFriendList");
    eventList = new ObjectList("Player.vecEvent");
    // Two rows of seven; the second row starts as all zeros.
    levelCaps = new int[][] { new int[] { 0, 2, 3, 4, 10, 11, 14 }, new int[7] };
    chatNames = new String[] { "", "", "", "", "", "" };
    canAttack = true;
    canMove = true;
    moveFlag = false;
    attackRadius = 200;
    partyBonus = 0;
    partyBonusTotal = 0;
    partyBonusCache = 0;
    respawnTimer = (short)100;
    skillDamageBonus = 0;
    attachedMover = null;
    jumpPending = false;
    walkState = 0;
    inventoryFull = false;
    lastSkillSlot = 0;
    distance = 0;
    autoState = 0;
    autoTicks = 0;
  }

  /**
   * Places the character at the screen centre with 100 HP and MP, and replaces the static skillBar
   * and quickBar, so a new Player discards the previous slot assignments. quickBar entries start
   * null.
   */
  public Player() {
    this.width = (short)52;
    this.height = (short)26;
    this.setHitbox(7, 7);
    this.posX = Screen.width / 2;
    this.posY = Screen.height / 2;
    this.hp = 100;
    this.mp = 100;
    this.maxHp = 100;
    this.maxMp = 100;
    this.cooldown = 0;
    this.shield = 0;
    this.state = 0;
    // Each skillBar row gets six fresh empty SkillSlots, so useSlot and castFirstReady can read
    // slot fields without null checks.
    skillBar = new SkillSlot[2][];
    quickBar = new SkillSlot[6];
    for (int i = 0;i < skillBar.length; i++) {
      skillBar[i] = new SkillSlot[6];
      for (int j = 0;j < skillBar[i].length; j++) skillBar[i][j] = new SkillSlot();
    }
    this.shieldSprite = new short[] { 4, 5, 6, 7 };
    this.shakeY = new int[2];
    this.elapsedTicks = 0;
  }

  /**
   * Draws the character on the map, skipping everything while GameScreen.mode is 1. In state 4, a
   * character not flagged dead shows a corpse image and name tag; one flagged dead is drawn over
   * by the animated death effect.
   */
  public final void render(ScreenGraphics g) {
    if (GameScreen.mode == 1) return;
    if (this.state == 4) {
      if (!this.dead) {
        g.drawImage(Actor.corpseImage, this.drawX + 1, this.drawY, 3);
        this.drawNameTag(g, this.drawX, this.drawY - this.lineHeight);
      } else {
        if (GameState2.mapType != 4) this.renderPlayer(g, this.posX);
        // The frame advances every 5 ticks and wraps: animFrame 23 with 4 frames gives 23/5=4,
        // 4%4=0. The strip's height grows by chargeTicks/10 pixels.
        g.drawImageRegion(Draw.deathEffect.image, 0, this.animFrame / 5 % Draw.deathEffect.frameCount * Draw.deathEffect.frameHeight, Draw.deathEffect.frameWidth, Draw.deathEffect.frameHeight - 2 + this.chargeTicks / 10, 0, this.posX - 4, this.posY - this.hitY, 36);
      }
    } else this.drawBody(g, 0);
    // The status overlay is hidden in menus and when the status mode is 1.
    if (!inMenu && GameScreen.statusMode != 1) this.drawStatus(g, (byte)0, 0);
    if (GameScreen.showCoords) Fonts.smallFont.drawText(g, new StringBuffer(String.valueOf(this.posX)).append(" - ").append(this.posY).toString(), this.posX, this.posY + 5, 2);
  }

  /**
   * Draws back to front: base, mover back layer, mover middle or the body, then shadow, auras, the
   * other actors in the list, name tag, mover front, overlay and HUD, so the mover frames the
   * rider.
   */
  public final void renderDetails(ScreenGraphics g) {
    this.renderBase(g, 0);
    int y = this.posY - this.hitY;
    if (attachedMover != null) {
      attachedMover.renderBack(g);
      // While riding with no hit offset, the anchor used by the later layers rises by
      // chargeTicks/10 pixels.
      if (this.hitY == 0) y = this.posY - this.chargeTicks / 10;
      attachedMover.renderMiddle(g);
    } else if (!this.invisible) this.renderPlayer(g, this.posX - this.travelX);
    if (!this.invisible) {
      this.drawShadow(g, this.posX - this.travelX, y);
      this.drawAuras(g);
      int count = GameScreen.actors.size();
      // Other actors take the player's facing and are stacked 7 px apart, from the end of the
      // list: with 3 actors including this one, the first other is drawn at +21 and the next at
      // +14. This actor is skipped without changing the offset.
      for (int i1 = GameScreen.actors.size() - 1; i1 >= 0; i1--) {
        Actor other;
        if ((other = (Actor)GameScreen.actors.elementAt(i1)) == this) continue;
        other.facing = this.facing;
        other.drawAt(g, this.posX - this.travelX + count * 7, y);
        count--;
      }
      this.drawNameTag(g, this.posX - this.travelX, y);
    }
    if (attachedMover != null) attachedMover.renderFront(g);
    if (!this.invisible) {
      this.drawOverlay(g, this.posX - this.travelX, y);
      this.drawHud(g);
    }
  }

  /**
   * Per-frame logic. The order matters: busy handling runs before path following, death handling
   * before potions, and super.update() runs last so it sees this frame's velocities and state.
   */
  public final void update() {
    Player self;
    // Any non-zero moveMode clears stun before the base update.
    if (this.moveMode != 0) this.clearStun();
    this.updateBase();
    // isBusy means status type 1 or 8 or an active binding. The character is frozen, walking drops
    // back to idle, and an unfinished action is cancelled with a 150 short cooldown. idleTimer is
    // set to 20 only if that cooldown had already run out.
    if (this.isBusy()) {
      this.velX = 0;
      this.velY = 0;
      if (this.state == 1) this.state = 0;
      if (this.activeAction != null)
        if (this.activeAction.done) this.activeAction = null;
        else {
          this.activeAction.cancel();
          if (this.cooldownShort <= 0) this.idleTimer = 20;
          this.cooldownShort = 150;
        }
      if (this.pendingPath != null) this.pendingPath = null;
      // Status type 1 also restores lastState from nextState.
      if (this.hasSkill((short)1)) this.lastState = this.nextState;
    }
    this.syncMove();
    // Targets are not scanned in state 2 or while returning.
    if (this.state != 2 && !this.returning) this.scanTargets(true);
    self = this;
    if (GameState2.mapType == 3) self.wander();
    // HP at or below zero is clamped to 0 together with MP. The clean-up block repeats each frame
    // until state becomes 4. From 40 dead ticks on, the attacker is cleared.
    if (self.hp <= 0) {
      self.hp = 0;
      self.mp = 0;
      if (self.state != 4) {
        if (self.pendingAction != null) self.pendingAction = null;
        if (self.activeAction != null) self.activeAction.done = true;
        if (self.pendingPath != null) self.pendingPath = null;
        setAutoAttack(false);
        Hud.buffItems.removeAllElements();
        self.updateCommands();
        self.deadTicks += 1L;
        if (self.deadTicks >= 40L) self.setAttacker((Actor)null);
      }
      // With respawnTimer starting at 100, the request goes out on the 101st dead frame, and the
      // timer is then rearmed.
      if (autoMode != 0)
        if (respawnTimer <= 0) {
          ActionSender.getInstance().requestRespawn((byte)1);
          respawnTimer = (short)100;
        } else respawnTimer--;
    }
    // A path waypoint counts as reached when both axes are within moveSpeed of destX and destY;
    // only then is the next cell loaded.
    if (self.pendingPath != null) {
      Player p2 = self;
      if (MathUtil.abs(self.posX - p2.destX) <= p2.moveSpeed && MathUtil.abs(p2.posY - p2.destY) <= p2.moveSpeed) {
        // Past the last entry the path is dropped and the per-step deltas cleared, which ends
        // followPath's movement.
        if (p2.pathIndex > p2.pendingPath.length - 1) {
          p2.pathIndex = 0;
          p2.pendingPath = null;
          p2.pathStepX = 0;
          p2.pathStepY = 0;
        } else {
          // Each entry packs the cell x in the high byte and y in the low byte, and the
          // destination is the cell centre: 0x0305 with tileSize 24 gives (84,132). The byte casts
          // limit cells to 0..127 for non-negative results.
          byte cellX = (byte)(p2.pendingPath[p2.pathIndex] >> 8);
          byte cellY = (byte)p2.pendingPath[p2.pathIndex];
          p2.destX = cellX * GameState2.tileSize + GameState2.tileSize / 2;
          p2.destY = cellY * GameState2.tileSize + GameState2.tileSize / 2;
          p2.pathIndex++;
        }
      }
      self.followPath();
    } else if (!Player.initialized) {
      Player.initialized = true;
      self.prevX = self.posX;
      self.prevY = self.posY;
    }
    int moved;
    // The position is reported after 50 px of movement, after more than 20 idle frames, or when
    // blockedTicks reaches exactly 0. Setting both counters to -1 stops repeat reports:
    // handleInput only counts idleCount up from 0, and updateFrame only decrements positive
    // blockedTicks.
    if ((moved = Actor.distance(self.prevX, self.prevY, self.posX, self.posY)) >= 50 || self.idleCount > 20 || self.blockedTicks == 0) {
      self.prevX = self.posX;
      self.prevY = self.posY;
      if (self.idleCount > 20) self.idleCount = -1;
      if (self.blockedTicks == 0) self.blockedTicks = -1;
      // No report is sent while busy, on map type 3, or with a non-zero moveMode.
      if (Player.initialized && !self.isBusy() && GameState2.mapType != 3 && self.moveMode == 0) ActionSender.getInstance().sendPosition((short)self.posX, (short)self.posY);
    }
    // A new array is built so that readers holding the old targetIds are not affected midway.
    if (Player.pendingTargetIds != null) {
      targetIds = new short[Player.pendingTargetIds.length];
      for (int i = 0;i < Player.pendingTargetIds.length; i++) targetIds[i] = Player.pendingTargetIds[i];
      Player.pendingTargetIds = null;
    }
    // On map type 4, every 20 frames, standing actors whose sprites overlap the player's are
    // pushed aside.
    if (GameState2.mapType == 4 && self.sprite != null)
      if (self.sprite.id == self.id && Game.frameCount % 20 == 0) {
        Actor selfActor = self;
        self.sprite.updateBounds(0, 0);
        for (int i = 0;i < GameScreen.actors.size(); i++) {
          Actor other;
          if ((other = (Actor)GameScreen.actors.elementAt(i)) == selfActor || other.sprite == null || other.sprite.id != other.id || other.velX != 0 || other.velY != 0) continue;
          other.sprite.updateBounds(0, 0);
          if (MathUtil.overlaps(selfActor.sprite, other.sprite))
            if (MathUtil.abs(other.lastX - other.posX) < 48 && MathUtil.abs(other.lastY - other.posY) < 48) {
              other.destX = other.lastX;
              other.destY = other.lastY;
              other.lastX = other.posX;
              other.lastY = other.posY;
            } else {
              int newX = 0;
              int newY = 0;
              for (int i3 = 0;i3 < 4; i3++) {
                newX = other.posX + MathUtil.randomRange(24, 48);
                newY = other.posY + MathUtil.randomRange(24, 48);
                int tile;
                if (!GameState2.isBlocked(tile = Game.map.tileAt(newX, newY))) break;
              }
              other.destX = newX;
              other.destY = newY;
              other.lastX = other.posX;
              other.lastY = other.posY;
            }
        }
      }
    // A target is picked before updateCommands so the soft keys reflect it this frame.
    this.autoSelectTarget(false);
    this.updateCommands();
    Player self2 = this;
    // Potion timers count every frame, even while the potion block below is skipped.
    self2.potionTimer1++;
    self2.potionTimer2++;
    label: {
            // Automation runs only for a living character outside menus; otherwise auto-attack is
            // switched off. break label leaves the block early.
            if (self2.state != 4 && self2.hp > 0 && !Player.inMenu) {
              if (Player.canAttack) {
                // Each potion type is looked up again when the held one is gone, empty or 500
                // frames old; use() is tried every frame the threshold holds.
                if (self2.needsPotion((byte)1)) {
                  if (self2.potion1 == null || self2.potion1.level <= 0 || self2.potionTimer1 >= 500) {
                    self2.potion1 = findPotion((byte)1);
                    self2.potionTimer1 = 0;
                  }
                  if (self2.potion1 != null && self2.potion1.level > 0) self2.potion1.use();
                }
                if (self2.needsPotion((byte)2)) {
                  if (self2.potion2 == null || self2.potion2.level <= 0 || self2.potionTimer2 >= 500) {
                    self2.potion2 = findPotion((byte)2);
                    self2.potionTimer2 = 0;
                  }
                  if (self2.potion2 != null && self2.potion2.level > 0) self2.potion2.use();
                }
              }
              // attackMode 2 runs autoAttack in retarget mode, which tries a single slot per call.
              if (Player.attackMode > 0 && self2.state != 2 && Hud.autoEnabled) {
                self2.autoAttack(Player.attackMode == 2);
                // On frames where frameCount%5 is 1, with mode 1, the loop has an empty body. Its
                // condition stops at the first auto-skill row that is flagged 1, resolves, is
                // affordable and ready, and casts successfully, so at most one skill fires per
                // pass.
                if (Player.mode == 1 && ExMap.autoSkills != null && Game.frameCount % 5 == 1) {
                  Player self3 = self2;
                  SkillInfo skill1;
                  for (int i = 0;i < ExMap.autoSkills.length && (ExMap.autoSkills[i][1] != 1 || (skill1 = SkillInfo.get(ExMap.autoSkills[i][0])) == null || mpCost(skill1.mpCost) > self3.mp || !Buff.get(skill1.cooldownId).isReady() || !self3.castSkill(skill1)); i++);
                }
              }
              if (Player.canMove) {
                Actor self4 = self2;
                // Every 200 frames: if inventoryFull is already set, a warning shows and pickup is
                // skipped for that frame; otherwise the flag is set once the size reaches
                // maxAttribute. In this class only clears() resets it.
                if (Game.frameCount % 200 == 0) {
                  if (Player.inventoryFull) {
                    Hud.showMessage(Strings.inventoryFullText, Fonts.warningFont);
                    break label;
                  }
                  int count;
                  if ((count = Player.inventory.size()) >= Player.maxAttribute) Player.inventoryFull = true;
                }
                // pick up nearby drops that pass the pickup filters
                for (int i = 0;i < GameScreen.actors.size(); i++) {
                  Actor other;
                  if ((other = (Actor)GameScreen.actors.elementAt(i)) == null || other.removed || other.ridingEntity != null) continue;
                  boolean want = false;
                  if (other.name != "") want = false;
                  else if (other.kind != 5 && other.kind != 7) {
                    if (other.kind == 4 || other.kind == 3) {
                      Actor o3 = other;
                      boolean ok;
                      if (other.kind == 4) {
                        // Kind 4: tier 5 depends on filter slot 2 being 0. Otherwise filter slot 1
                        // decides: 3 takes none, 0 takes all, 2 takes tier 4 only, 1 takes tier 6
                        // only.
                        if (o3.tier == 5) ok = ItemGridScreen.pickupFilters[2] == 0;
                        else if (ItemGridScreen.pickupFilters[1] == 3) ok = false;
                        else if (ItemGridScreen.pickupFilters[1] == 0) ok = true;
                        else if (o3.tier == 4 && ItemGridScreen.pickupFilters[1] == 2) ok = true;
                        else if (o3.tier == 6 && ItemGridScreen.pickupFilters[1] == 1) ok = true;
                        else ok = false;
                      } else if (o3.kind == 3 && !Player.inventoryFull && ItemGridScreen.pickupFilters[0] != 3) {
                        if (ItemGridScreen.pickupFilters[0] == 0) ok = true;
                        else if (o3.tier > ItemGridScreen.pickupFilters[0]) ok = true;
                        else ok = false;
                      } else ok = false;
                      if (ok) want = true;
                    }
                  } else want = true;
                  // The local removed flag stops the same drop from being requested again on the
                  // next frame before the server answers.
                  if (want && Actor.distance(self4.posX, self4.posY, other.posX, other.posY) < Player.attackRange) {
                    ActionSender.getInstance().sendPickUp(other.id, other.kind);
                    other.removed = true;
                  }
                }
              }
            } else setAutoAttack(false);
        }
    // While returning, the character steps towards destX/destY, discards any path, and stops
    // returning within moveSpeed on both axes. Otherwise an action runs only when no path is
    // pending.
    if (this.returning) {
      this.moveStep();
      if (this.pendingPath != null) this.pendingPath = null;
      if (MathUtil.abs(this.posX - this.destX) < this.moveSpeed && MathUtil.abs(this.posY - this.destY) < this.moveSpeed) this.returning = false;
    } else if (this.pendingPath == null && this.activeAction != null)
      if (this.activeAction.done) this.activeAction = null;
      else this.activeAction.run();
    // Each buff's remaining value drops by the real time since its last stamp, and the stamp moves
    // forward. A buff at 500 with 120 elapsed goes to 380. Buffs at or below -150 are no longer
    // touched.
    Enumeration enumeration = Player.buffMap.keys();
    while (enumeration.hasMoreElements()) {
      String key = (String)enumeration.nextElement();
      Buff buff;
      if ((buff = (Buff)Player.buffMap.get(key)).remaining > -150) {
        buff.remaining = (int)(buff.remaining - (Game.currentTime - buff.startTime));
        buff.startTime = Game.currentTime;
      }
    }
    // The latch sets once the counter passes 60, that is on the 61st call, and stays set because
    // the short-circuit stops further counting.
    if (!Player.resetFlagStatic && ++Player.resetTimer > 60) {
      Player.resetFlagStatic = true;
      Player.resetTimer = 0;
    }
    // A pending action flag only survives while the character is in state 2.
    if (GameScreen.actionPending && this.state != 2) GameScreen.actionPending = false;
    Actor self5 = this;
    // step the shown value towards the real one
    if (Player.lastChargeTime > self5.exp) {
      Hud.expBarTimer = 60;
      Hud.expBarFrame = 0;
      // Only drops are animated. The first frame takes a tenth of the gap as the step, at least
      // 100, and later frames subtract it until exp is reached. Shown 5000 over real 3000 gives
      // steps of 200 for ten frames; a gap of 300 gives 100 per frame for three.
      if (Player.chargeStep == 0L) {
        if ((Player.chargeStep = (Player.lastChargeTime - self5.exp) / 10L) < 100L) Player.chargeStep = 100L;
      } else if ((Player.lastChargeTime -= Player.chargeStep) <= self5.exp) {
        Player.lastChargeTime = self5.exp;
        Player.chargeStep = 0L;
      }
    } else {
      Player.lastChargeTime = self5.exp;
      Player.chargeStep = 0L;
    }
    // autoState 0 decides; 1 plans the path home; 2 waits for it to finish; 5 rechecks every 200
    // frames.
    if (Player.autoState != 4 && Player.autoState != 3 && Player.autoState != 6) {
      Player self6 = this;
      // Going home needs a non-peaceful map and both home coordinates non-zero; otherwise the
      // machine ends at 4.
      if (Player.autoState == 0) {
        Player.autoTicks = 0;
        if (!Game.map.isPeaceful())
          if (Player.homeX != 0 && Player.homeY != 0) Player.autoState = 1;
          else Player.autoState = 4;
        else Player.autoState = 4;
      } else if (Player.autoState == 1) {
        // destX/destY are pinned to the current spot so path following loads the first waypoint at
        // once. The search limit is 200.
        GameScreen.player.destX = GameScreen.player.posX;
        GameScreen.player.destY = GameScreen.player.posY;
        self6.pendingPath = Game.map.findPath(Player.homeX / GameState2.tileSize, Player.homeY / GameState2.tileSize, self6.posX / GameState2.tileSize, self6.posY / GameState2.tileSize, 200, self6);
        Player.autoState = 2;
      } else if (Player.autoState == 2) {
        // A null path also covers findPath having failed, so the machine moves on either way.
        if (self6.pendingPath == null) {
          self6.findNearestMonster();
          setAutoAttack(true);
          Player.autoState = 5;
          String s = Player.chatLog;
          // The return line and time are appended to chatLog and the whole log is shown in the
          // message box.
          Player.chatLog = new StringBuffer(String.valueOf(s)).append(Strings.returnText).append(Game.timeString()).append("\n").toString();
          Game.messageBox.show(Strings.returnTitle, "", Player.chatLog, (byte)1, false);
        }
      } else if (Player.autoState == 5 && ++Player.autoTicks % 200 == 0) {
        // If auto-attack has been switched away from its default mode, up to 10 scans look for a
        // kind 1 target before auto-attack is turned back on. If it is still on the default, the
        // machine ends at 4.
        if (Player.attackMode != Player.defaultAttackMode) {
          int i = 0;
          do {
            i++;
            self6.findNearestMonster();
          } while (i != 10 && (GameScreen.target == null || GameScreen.target.kind != 1));
          setAutoAttack(true);
          Player.autoTicks = 0;
        } else Player.autoState = 4;
      }
    }
    // Above 87 idle ticks the main screen stops and the status message is sent every frame after
    // that.
    if (this.isIdle) {
      this.idleTicks++;
      if (this.idleTicks > 87) {
        Game.mainScreen.setRunning(false);
        ActionSender.getInstance().sendStatus((byte)1, (byte)1, (byte)3);
      }
    }
    // The base update runs last so it applies this frame's changes.
    super.update();
  }

  /**
   * Lane-run minigame step. Rows sit 24 px apart at laneBaseY-48+row*24, so row 0 is 48 px above
   * the base and row 3 is 24 px below it.
   */
  public final void updateLaneRun() {
    if (this.sprite != null) {
      this.posY += this.velY;
      this.posX += this.velX;
      if (this.hopCooldown > 0) this.hopCooldown--;
      // A row change moves ±4 px for 6 frames, 24 px in all, which matches the row spacing, and
      // then blocks random hops for 50 frames.
      if (this.targetRow != this.currentRow) {
        this.hopTicks = 6;
        if (this.targetRow > this.currentRow) this.velY = 4;
        else this.velY = -4;
        this.currentRow = this.targetRow;
        this.hopCooldown = 50;
      }
      // A pending jump snaps onto the current row when no hop is under way, then picks a
      // neighbouring row: rows 0 and 3 bounce inward and the middle rows pick up or down at
      // random.
      if (Player.jumpPending) {
        // Snapping here keeps the row line exact before the new hop starts.
        if (this.hopTicks == 0) this.posY = Timer.laneBaseY - 48 + this.currentRow * 24;
        if (this.targetRow == 0) this.targetRow = 1;
        else if (this.targetRow == 3) this.targetRow = 2;
        else if (MathUtil.random(2) == 0) this.targetRow++;
        else this.targetRow--;
        Player.jumpPending = false;
      }
      if (this.sprite != null) this.sprite.setPosition(this.posX, this.posY, 0, (byte)this.facing);
      if (this.velY != 0) this.sprite.animate();
      // When the hop ends, posY is snapped so that leftover speed cannot drift the character off
      // the row line.
      if (this.hopTicks > 0) {
        this.hopTicks--;
        if (this.hopTicks == 0) {
          this.velY = 0;
          this.posY = Timer.laneBaseY - 48 + this.currentRow * 24;
        }
      }
      // Three trail layers are added at different rates: every 8th frame, on 1 in 4 random frames,
      // and every 6th frame.
      if (Game.frameCount % 8 == 0) this.sprite.addTrail(this.posX, this.posY, -1, (byte)this.facing, -3);
      if (MathUtil.random(4) == 0) this.sprite.addTrail(this.posX, this.posY, 0, (byte)(this.facing == 0 ? 2 : 0), -3);
      if (Game.frameCount % 6 == 0) this.sprite.addTrail(this.posX, this.posY, 2, (byte)this.facing, -3);
      if (this.sprite != null) this.sprite.tick();
      // Random row changes happen on about 1 frame in 120, only when settled and with moveState 0.
      if (this.hopCooldown <= 0 && MathUtil.random(120) == 0 && this.currentRow == this.targetRow && this.moveState == 0)
        if (this.targetRow == 0) this.targetRow = 1;
        else if (this.targetRow == 3) this.targetRow = 2;
        else if (MathUtil.random(2) == 0) this.targetRow++;
        else this.targetRow--;
      // Dodging: an obstacle in the target row between scrollX+80 and +120 requests a jump and
      // returns early, which also skips updateAnimation for that frame.
      if (this.moveState == 0 || this.moveState == 2) {
        for (int i = 0;i < Timer.obstacles.size(); i++) {
          Particle particle;
          if ((particle = (Particle)Timer.obstacles.elementAt(i)).lane == this.targetRow && particle.x + particle.offsetX > Timer.scrollX + 80 && particle.x + particle.offsetX < Timer.scrollX + 120) {
            Player.jumpPending = true;
            return;
          }
        }
        // In walkState 2 the run ends when no obstacles remain or after 100 frames: scrolling
        // stops and the character walks right at 5 px per frame.
        if (Player.walkState == 2) {
          this.rowChanges++;
          if (Timer.obstacles.size() == 0 || this.rowChanges > 100) {
            Player.walkState = 12;
            Timer.scrollSpeed = 0;
            GameScreen.player.velX = 5;
          }
        }
        // Reaching within 50 px of the right edge finishes the run through Timer.finish.
        if (Player.walkState == 12 && this.posX > Screen.width - 50) Timer.finish();
      } else if (this.moveState == 1)
        if (Player.walkState == 0) {
          // Stopping: an obstacle in the target row between scrollX+50 and +65 halts scrolling and
          // walks the character left, drifting down from rows 0-1 or up from rows 2-3.
          for (int i = 0;i < Timer.obstacles.size(); i++) {
            Particle particle;
            if ((particle = (Particle)Timer.obstacles.elementAt(i)).lane == this.targetRow && particle.x + particle.offsetX > Timer.scrollX + 50 && particle.x + particle.offsetX < Timer.scrollX + 65) {
              Player.walkState = 1;
              Timer.scrollSpeed = 0;
              GameScreen.player.velX = -3;
              if (this.currentRow < 2) GameScreen.player.velY = 1;
              else GameScreen.player.velY = -1;
              return;
            }
          }
        } else if (Player.walkState == 1 && this.posX < 0) {
          // Once the character is off the left edge, the result is sent and walkState moves to 11
          // so it is sent once.
          ActionSender.getInstance().sendMinigameResult((byte)1, (byte)0);
          Player.walkState = 11;
        }
    }
    this.updateAnimation();
    this.setSpriteTicks(this.stateTimer);
  }

  /**
   * Walks the character right at 3 px per frame. On about 1 in 4 of every tenth frame, the
   * vertical speed toggles between 0 and 1, so any drift is downward.
   */
  public final void updateWalkOut() {
    this.velX = 3;
    // The toggle needs both the 10-frame tick and the random roll.
    if (Game.frameCount % 10 == 0 && MathUtil.random(4) == 0)
      if (this.velY == 0) this.velY = 1;
      else this.velY = 0;
    this.posY += this.velY;
    this.posX += this.velX;
    if (this.sprite != null) this.sprite.setPosition(this.posX, this.posY, 0, (byte)this.facing);
    if (this.sprite != null && this.velY != 0) this.sprite.animate();
    if (this.sprite != null && Game.frameCount % 8 == 0) this.sprite.addTrail(this.posX, this.posY, -1, (byte)this.facing, -3);
    if (this.sprite != null && MathUtil.random(4) == 0) this.sprite.addTrail(this.posX, this.posY, 0, (byte)(this.facing == 0 ? 2 : 0), -3);
    if (this.sprite != null && Game.frameCount % 6 == 0) this.sprite.addTrail(this.posX, this.posY, 2, (byte)this.facing, -3);
    if (this.sprite != null) this.sprite.tick();
    this.updateAnimation();
    this.setSpriteTicks(this.stateTimer);
    // The result is sent once, because walkState moves from 12 to 22.
    if (Player.walkState == 12 && this.posX > Screen.width - 50) {
      ActionSender.getInstance().sendMinigameResult((byte)2, (byte)0);
      Player.walkState = 22;
    }
  }

  /**
   * Riding step with camera follow. The mover is built from the actor matching the first party
   * entry.
   */
  public final void updateRiding() {
    if (attachedMover == null || !attachedMover.ready) {
      for (int i = GameScreen.actors.size() - 1; i >= 0; i--) {
        Actor other = (Actor)GameScreen.actors.elementAt(i);
        Item3 item;
        // ready becomes true only when the mover is created on this pass and the actor has both
        // shieldSprite and guild; a mover that already existed is refreshed but marked not ready.
        if (Player.partyList.size() > 0 && (item = (Item3)Player.partyList.elementAt(0)).actorId == other.id) {
          boolean flag = true;
          if (attachedMover == null) attachedMover = new Movement(other.id, other.posX, other.posY, 0, (byte)other.facing); else flag = false;
          if (other.shieldSprite != null) attachedMover.setParts(other.shieldSprite, other.team); else flag = false;
          if (other.guild != null) attachedMover.emblem = other.guild.emblem; else flag = false;
          attachedMover.ready = flag;
        }
      }
    }
    if (attachedMover != null) {
      if (attachedMover != null) attachedMover.setPosition(this.posX, this.posY, 0, (byte)this.facing);
      if (this.velY != 0) attachedMover.animate();
      // Trails are skipped in walkMode 2, the falling mode.
      if (this.walkMode != 2) {
        if (Game.frameCount % 8 == 0) attachedMover.addTrail(this.posX, this.posY, -1, (byte)this.facing, -3);
        if (MathUtil.random(4) == 0) attachedMover.addTrail(this.posX, this.posY, 0, (byte)(this.facing == 0 ? 2 : 0), -3);
        if (Game.frameCount % 6 == 0) attachedMover.addTrail(this.posX, this.posY, 2, (byte)this.facing, -3);
      }
      attachedMover.tick();
    }
    // Modes 0, 1 and 3 step towards the destination and then apply velocity. Mode 2 falls, with
    // velY growing by 1 per frame up to 10.
    if (this.walkMode == 0) {
      this.moveStep();
      this.posY += this.velY;
      this.posX += this.velX;
    } else if (this.walkMode == 1) {
      this.moveStep();
      this.posY += this.velY;
      this.posX += this.velX;
    } else if (this.walkMode == 2) {
      this.posY += this.velY;
      this.posX += this.velX;
      if (this.velY < 10) this.velY++;
    } else if (this.walkMode == 3) {
      this.moveStep();
      this.posY += this.velY;
      this.posX += this.velX;
    }
    // Unless frozen, the camera keeps the player at two thirds of the screen height: with a height
    // of 320, 320/3<<1 is 212, so the camera top is posY-212.
    if (!Music.cameraFrozen) Camera2.main.setPosition(GameScreen.player.posX - Screen.width / 2, GameScreen.player.posY - (Screen.height / 3 << 1));
    this.updateAnimation();
    this.updateFacing();
    this.updateState2();
  }

  /**
   * Riding step without camera follow. In walkMode 2, a flag of 0 walks normally and any other
   * value falls. walkMode 3 slides right, gaining 1 px per frame up to 4, without moveStep.
   */
  public final void updateRiding(byte flag) {
    if (attachedMover == null || !attachedMover.ready) {
      for (int i = GameScreen.actors.size() - 1; i >= 0; i--) {
        Actor other = (Actor)GameScreen.actors.elementAt(i);
        Item3 item;
        if (Player.partyList.size() > 0 && (item = (Item3)Player.partyList.elementAt(0)).actorId == other.id) {
          boolean flag1 = true;
          if (attachedMover == null) attachedMover = new Movement(other.id, other.posX, other.posY, 0, (byte)other.facing); else flag1 = false;
          if (other.shieldSprite != null) attachedMover.setParts(other.shieldSprite, other.team); else flag1 = false;
          if (other.guild != null) attachedMover.emblem = other.guild.emblem; else flag1 = false;
          attachedMover.ready = flag1;
        }
      }
    }
    if (attachedMover != null) {
      if (attachedMover != null) attachedMover.setPosition(this.posX, this.posY, 0, (byte)this.facing);
      if (this.velY != 0) attachedMover.animate();
      if (this.walkMode != 2) {
        if (Game.frameCount % 8 == 0) attachedMover.addTrail(this.posX, this.posY, -1, (byte)this.facing, -3);
        if (MathUtil.random(4) == 0) attachedMover.addTrail(this.posX, this.posY, 0, (byte)(this.facing == 0 ? 2 : 0), -3);
        if (Game.frameCount % 6 == 0) attachedMover.addTrail(this.posX, this.posY, 2, (byte)this.facing, -3);
      }
      attachedMover.tick();
    }
    if (this.walkMode == 0) {
      this.moveStep();
      this.posY += this.velY;
      this.posX += this.velX;
    } else if (this.walkMode == 1) {
      this.moveStep();
      this.posY += this.velY;
      this.posX += this.velX;
    } else if (this.walkMode == 2) {
      if (flag == 0) {
        this.moveStep();
        this.posY += this.velY;
        this.posX += this.velX;
      } else {
        this.posY += this.velY;
        this.posX += this.velX;
        if (this.velY < 10) this.velY++;
      }
    } else if (this.walkMode == 3) {
      // Mode 3 here speeds up horizontally and does not step towards the destination.
      this.posY += this.velY;
      this.posX += this.velX;
      if (this.velX < 4) this.velX++;
    }
    this.updateAnimation();
    this.updateFacing();
    this.updateState2();
  }

  /**
   * Compares the whole-number percentage with the configured threshold: HP 30 of 200 is 15%, which
   * triggers at a threshold of 20. maxHp and maxMp must be non-zero for the division.
   */
  private boolean needsPotion(byte potionType) {
    if (potionType == 1) {
      // HP potions are never used on maps 985 and 986.
      if (Game.map.mapId == 986 || Game.map.mapId == 985) return false;
      if (this.hp * 100 / this.maxHp <= GameConfig.hpPotionPercent) return true;
    } else if (potionType == 2 && this.mp * 100 / this.maxMp <= GameConfig.mpPotionPercent) return true;
    return false;
  }

  /**
   * Returns the inventory potion to use for the given type, or null. It matches category 4, a
   * tradable value equal to the type, and stock above zero.
   */
  private static Item2 findPotion(byte type) {
    Item2 best = null;
    for (int i = 0;i < Player.inventory.size(); i++) {
      Item2 item;
      // potionOrder 0 prefers the smallest delay, 1 the largest; ties keep the earlier item, and
      // other values keep the first match.
      if ((item = (Item2)Player.inventory.elementAt(i)).category == 4 && type == item.tradable && item.level > 0)
        if (best == null || GameConfig.potionOrder == 0 && item.delay < best.delay || GameConfig.potionOrder == 1 && item.delay > best.delay) best = item;
    }
    return best;
  }

  /**
   * Automated roaming on map type 3. When no path is pending, auto-attack is turned on, including
   * on the same frame a path search fails.
   */
  public final void wander() {
    // The alternative soft commands are restored whenever either side differs, and the menu
    // command is cleared.
    if (Game.mainScreen.leftCommand != Game.mainScreen.altLeftCommand || Game.mainScreen.rightCommand != Game.mainScreen.altRightCommand) {
      Game.mainScreen.leftCommand = Game.mainScreen.altLeftCommand;
      Game.mainScreen.rightCommand = Game.mainScreen.altRightCommand;
      this.menuCommand = null;
    }
    // A heartbeat goes out every 125 frames.
    if (Game.frameCount % 125 == 0) ActionSender.getInstance().sendHeartbeat((byte)0);
    // A new roam target is picked on about 1 in 3 eligible frames: every 75th frame, or every
    // frame before the first pick, and never in state 2.
    if ((Game.frameCount % 75 == 0 || !this.wanderDone) && MathUtil.random(3) == 0 && this.state != 2) {
      GameScreen.player.destX = GameScreen.player.posX;
      GameScreen.player.destY = GameScreen.player.posY;
      if (GameScreen.player.pendingPath != null) GameScreen.player.pathIndex = 1;
      // Up to 10 random spawn points are tried for one that differs from the last; if all ten
      // repeat it, the last point is reused.
      for (int i = 0;i < 10; i++) {
        int pick;
        if ((pick = MathUtil.random(Actor.spawnPoints.length)) != Player.lastEffect) {
          Player.lastEffect = pick;
          break;
        }
      }
      this.pendingPath = Game.map.findPath(Actor.spawnPoints[Player.lastEffect][0], Actor.spawnPoints[Player.lastEffect][1], GameScreen.player.posX / GameState2.tileSize, GameScreen.player.posY / GameState2.tileSize, 200, this);
      Player.attackMode = 0;
      this.wanderDone = true;
    }
    if (this.pendingPath == null) setAutoAttack(true);
  }

  /**
   * Reads keys for movement, targeting, skill slots and menus. Nothing runs on map type 3 or with
   * a non-zero moveMode.
   */
  public final void handleInput() {
    if (GameState2.mapType == 3) return;
    if (this.moveMode != 0) return;
    if (!Player.inMenu) {
      boolean moving = false;
      if (this.state != 4 && this.state != 2 && this.state != 3 && Player.initialized && this.pendingPath == null && this.hp > 0) {
        this.velX = 0;
        this.velY = 0;
        Player self = this;
        // remember the order in which the direction keys were pressed
        for (int i1 = 0;i1 < 4; i1++)
          if (Game.isKeyHeld(i1)) {
            if (self.slotCooldowns[i1] == -1) {
              self.slotCooldowns[i1] = self.slotCounter;
              self.slotCounter++;
            }
          } else self.slotCooldowns[i1] = -1;
        // The direction with the highest press stamp wins, so the newest held key steers. Hold
        // left (stamp 0), then right (stamp 1), and the character moves right; release right and
        // it moves left again.
        int best = -1;
        int bestSlot = -1;
        for (int i3 = 0;i3 < self.slotCooldowns.length; i3++)
          if (self.slotCooldowns[i3] > best) {
            best = self.slotCooldowns[i3];
            bestSlot = i3;
          }
        if (bestSlot >= 0) {
          Actor self2 = self;
          // Horizontal cases also record lastState for facing. Vertical cases use runSpeed on map
          // type 4.
          switch (bestSlot){
            case 0:
            self2.state = 1;
            self2.lastState = 0;
            self2.velX = -self2.moveSpeed;
            self2.velY = 0;
            break;
            case 1:
            self2.state = 1;
            if (GameState2.mapType == 4) self2.velY = -self2.runSpeed;
            else self2.velY = -self2.moveSpeed;
            self2.velX = 0;
            break;
            case 2:
              self2.state = 1;
            self2.lastState = 2;
            self2.velX = self2.moveSpeed;
            self2.velY = 0;
            break;
            case 3:
              self2.state = 1;
            if (GameState2.mapType == 4) self2.velY = self2.runSpeed;
            else self2.velY = self2.moveSpeed;
            self2.velX = 0;
            default: {}
            }
        } else self.slotCounter = 0;
        // idleCount grows while standing unless it is -1 after a report. Any movement resets it,
        // turns auto-attack off and drops the active action.
        if (this.velX == 0 && this.velY == 0) {
          if (this.idleCount != -1) this.idleCount++;
        } else {
          moving = true;
          this.idleCount = 0;
          setAutoAttack(false);
        }
      }
      if (moving) this.activeAction = null;
      // The target menu opens only on non-peaceful maps; the key is consumed either way.
      if (Game.wasKeyPressed(6) && GameScreen.target != null) {
        Game.clearKey(6);
        if (!Game.map.isPeaceful()) GameScreen.targetMenu.open(2);
      }
      if (Game.wasKeyPressed(8)) {
        Game.clearKey(8);
        Game.mainScreen.key8Command.perform();
      }
    }
    // Keys 1, 3, 5, 7 and 9 map to slots 0 to 4; only one fires per frame.
    if (Game.wasKeyPressed(1)) this.useSlot(0); else if (Game.wasKeyPressed(3)) this.useSlot(1); else if (Game.wasKeyPressed(5)) this.useSlot(2); else if (Game.wasKeyPressed(7)) this.useSlot(3); else if (Game.wasKeyPressed(9)) this.useSlot(4);
    if (Game.wasKeyPressed(10)) {
      Game.clearKey(10);
      Game.mainScreen.key10Command.perform();
    }
    // In touch mode, keys 12 and 13 also fire the soft commands and are released.
    if (Game.keyStates[40] || Game.touchMode && Game.keyStates[12]) {
      Game.releaseKey(40);
      Game.releaseKey(12);
      Game.mainScreen.leftSoftCommand.perform();
    }
    if (Game.keyStates[41] || Game.touchMode && Game.keyStates[13]) {
      Game.releaseKey(41);
      Game.releaseKey(13);
      Game.mainScreen.rightSoftCommand.perform();
    }
    if (Game.wasKeyPressed(4)) {
      Game.clearKey(4);
      if (Game.touchMode) Hud.openTouchMenu(); else this.openMenu((byte)4);
    }
    // The menu shortcut keys below work only on devices with a keypad, and only one per frame.
    if (!Game.hasKeypad()) return;
    if (Game.wasKeyPressed(11)) {
      Game.clearKey(11);
      this.openMenu((byte)11);
    } else if (Game.wasKeyPressed(12)) {
      Game.clearKey(12);
      this.openMenu((byte)12);
    } else if (Game.wasKeyPressed(13)) {
      Game.clearKey(13);
      this.openMenu((byte)13);
    } else if (Game.wasKeyPressed(14)) {
      Game.clearKey(14);
      this.openMenu((byte)14);
    } else if (Game.wasKeyPressed(16)) {
      Game.clearKey(16);
      this.openMenu((byte)16);
    } else if (Game.wasKeyPressed(15)) {
      Game.clearKey(15);
      Game.mainScreen.key15Command.perform();
    }
  }

  /**
   * Notifies the server, resets chat mode, parents the menu to the main screen and clears keys.
   * The tab is chosen only if the menu screen is already current.
   */
  private void openMenu(byte key) {
    ActionSender.getInstance().sendMenuOpen();
    Game.chatBox.setMode((byte)0);
    Game.menuScreen.setParent(Game.mainScreen);
    this.reset();
    Game.resetKeys();
    // Key 4 selects tab 5 only when exactly six tabs exist; otherwise the tab is left as it was.
    if (Game.currentScreen == Game.menuScreen) {
      if (key == 11) Game.menuScreen.selectedTab = 0;
      else if (key == 12) Game.menuScreen.selectedTab = 4;
      else if (key == 13) Game.menuScreen.selectedTab = 2;
      else if (key == 14) Game.menuScreen.selectedTab = 3;
      else if (key == 16) Game.menuScreen.selectedTab = 1;
      else if (key == 4 && Game.menuScreen.tabs.size() == 6) Game.menuScreen.selectedTab = 5;
      Game.menuScreen.refresh();
      Game.menuScreen.openCommand.perform();
    }
  }

  /**
   * Keeps or picks GameScreen.target. A dead kind 1 target, or any target beyond attackRange+60,
   * is dropped first; no new pick is made in states 2 and 4 or while a target remains.
   */
  public final void autoSelectTarget(boolean retarget) {
    if (GameScreen.target != null)
      if (GameScreen.target.kind == 1 && (GameScreen.target.state == 4 || GameScreen.target.dead) || Actor.distance(GameScreen.target.posX, GameScreen.target.posY, this.posX, this.posY) > Player.attackRange + 60) {
        GameScreen.target = null;
        Game.mainScreen.centerCommand = null;
        if (Hud.targetLocked) Hud.targetLocked = false;
      }
    if (this.state == 2 || this.state == 4) return;
    if (GameScreen.target != null) return;
    int count = GameScreen.actors.size();
    // The scan start index is kept within the list when actors have been removed. With an empty
    // list it becomes 0, and the loop then does not run.
    if (this.targetScanIndex > count - 1) this.targetScanIndex = Math.max(0, count - 1);
    // bestKind starts at -1, so even actors of unranked kinds can be picked when nothing better is
    // in range.
    int bestDist = 1000;
    int bestKind = -1;
    Actor best = null;
    for (int i2 = 0;i2 < count; i2++) {
      Actor cand;
      int dist;
      // The scan starts at the rotating offset and wraps, visiting each actor once. Only actors
      // within attackRange count.
      if ((dist = Actor.distance((cand = (Actor)GameScreen.actors.elementAt((i2 + this.targetScanIndex) % count)).posX, cand.posY, this.posX, this.posY)) <= Player.attackRange) {
        byte kind = cand.kind;
        int rank = -1;
        // Ranks by kind: 0 lowest, then 1, then 3 and 4, with 2 highest; other kinds rank -1.
        switch (kind){
          case 0:
          rank = 0;
          break;
          case 1:
          rank = 1;
          break;
          case 2:
            rank = 3;
          break;
          case 3:
          case 4:
          rank = 2;
        }
        int kindRank = rank;
        // A candidate wins when it is closer or of a higher rank. A kind 0 actor at 50 px loses to
        // a kind 1 at 120 px, which in turn loses to a kind 1 at 80 px.
        if (rank >= bestKind) {
          if (isExcluded(cand)) continue;
          // Retarget mode never picks kind 2 actors.
          if (cand.kind == 2 && retarget) continue;
          if (dist < bestDist || kindRank > bestKind) {
            best = cand;
            bestDist = dist;
            this.targetScanIndex = i2;
            bestKind = kindRank;
          }
        }
      }
    }
    if (best != null) {
      GameScreen.target = best;
      if (!Game.touchMode) Game.mainScreen.centerCommand = GameScreen.target.getCommand();
    }
  }

  /**
   * Excludes the player, dead or state-4 actors other than kind 0, untargetable actors, the
   * current target and kind 10.
   */
  private static boolean isExcluded(Actor actor) {
    if (actor == GameScreen.player || (actor.state == 4 || actor.dead) && actor.kind != 0 || actor.untargetable) return true;
    if (GameScreen.target != null && actor == GameScreen.target) return true;
    if (actor.kind == 10) return true;
    return false;
  }

  /**
   * Cycles to the next actor in range after the current target, wrapping to the list start, and
   * turns auto-attack off. Distances must be strictly below attackRange.
   */
  public final void nextTarget() {
    setAutoAttack(false);
    if (this.state == 2) return;
    int index = -1;
    // The current target's list index is the starting point; -1 means there is no target.
    if (GameScreen.target != null)
      for (int i1 = 0;i1 < GameScreen.actors.size(); i1++) {
        Actor cand;
        if ((cand = (Actor)GameScreen.actors.elementAt(i1)) == GameScreen.target) {
          index = i1;
          break;
        }
      }
    // With owner 0 and a target, kind 0 actors from the target onward are tried first. With no
    // target, the index is set to the list size so the forward pass does nothing and the wrap pass
    // covers the whole list.
    if (this.owner == 0) {
      if (index >= 0) {
        for (int i1 = index;i1 < GameScreen.actors.size(); i1++) {
          Actor cand;
          if ((cand = (Actor)GameScreen.actors.elementAt(i1)).kind != 0 || isExcluded(cand)) continue;
          if (Actor.distance(cand.posX, cand.posY, this.posX, this.posY) < Player.attackRange) {
            GameScreen.target = cand;
            if (!Game.touchMode) Game.mainScreen.centerCommand = GameScreen.target.getCommand();
            return;
          }
        }
      } else index = GameScreen.actors.size();
    }
    // The forward pass then accepts any kind except kind 0 under owner 0; the current target
    // itself is excluded by isExcluded.
    if (index >= 0) {
      for (int i1 = index;i1 < GameScreen.actors.size(); i1++) {
        Actor cand;
        if (isExcluded(cand = (Actor)GameScreen.actors.elementAt(i1))) continue;
        if (this.owner == 0 && cand.kind == 0) continue;
        if (Actor.distance(cand.posX, cand.posY, this.posX, this.posY) < Player.attackRange) {
          GameScreen.target = cand;
          if (!Game.touchMode) Game.mainScreen.centerCommand = GameScreen.target.getCommand();
          return;
        }
      }
    } else index = GameScreen.actors.size();
    // The wrap pass covers the actors before the starting index with the same rules.
    for (int i1 = 0;i1 < index; i1++) {
      Actor cand;
      if (isExcluded(cand = (Actor)GameScreen.actors.elementAt(i1))) continue;
      if (this.owner == 0 && cand.kind == 0) continue;
      if (Actor.distance(cand.posX, cand.posY, this.posX, this.posY) < Player.attackRange) {
        GameScreen.target = cand;
        if (!Game.touchMode) Game.mainScreen.centerCommand = GameScreen.target.getCommand();
        return;
      }
    }
  }

  /**
   * Targets the closest kind 1 actor that is not in state 4 or removed, within one and a half
   * times attackRange. A range of 140 gives a limit of 210, strict.
   */
  private void findNearestMonster() {
    int best = Player.attackRange * 3 / 2;
    Actor bestActor = null;
    for (int i1 = 0;i1 < GameScreen.actors.size(); i1++) {
      Actor cand;
      int dist;
      if ((cand = (Actor)GameScreen.actors.elementAt(i1)) == null || cand.state == 4 || cand.removed || cand.kind == 10 || cand.kind != 1) continue;
      if ((dist = Actor.distance(this.posX, this.posY, cand.posX, cand.posY)) < best) {
        best = dist;
        bestActor = cand;
      }
    }
    // A miss leaves the existing target in place and only counts up resetFlag.
    if (bestActor != null) {
      GameScreen.target = bestActor;
      this.resetFlag = 0;
    } else this.resetFlag++;
  }

  /**
   * Fires skill bar slot `slot` of the active set.
   */
  public final void useSlot(int slot) {
    Game.resetKeys();
    // In menus the press is recorded as a ghost input, keeping the newest 4, and sent to the
    // server instead of acting.
    if (Player.inMenu) {
      Projectile input = new Projectile();
      input.key = slot;
      Player.ghostInputs.addElement(input);
      if (Player.ghostInputs.size() > 4) Player.ghostInputs.removeElementAt(0);
      ActionSender.getInstance().sendGhostInput((byte)slot);
      return;
    }
    if (this.state == 2 || this.state == 4) return;
    if (this.hp <= 0) return;
    SkillSlot slotRef;
    // An item in the slot takes priority over any skill.
    if ((slotRef = Player.skillBar[Player.skillSet][slot]).item != null) {
      slotRef.item.use();
      return;
    }
    // Self-cast skills that canCastDirect accepts fire without a target on non-peaceful maps.
    // Anything else is handed to the current target's castOn with the slot index; with no target
    // nothing happens.
    if (slotRef.skill != null && slotRef.skill.selfCast && !Game.map.isPeaceful() && this.canCastDirect(slotRef)) {
      this.castSlotSkill(slotRef);
      return;
    }
    if (GameScreen.target != null) GameScreen.target.castOn(slot);
  }

  /**
   * Quick bar slots only cast directly castable skills; there is no target fallback.
   */
  public final void useQuickSlot(int i) {
    Game.resetKeys();
    if (this.state == 2 || this.state == 4) return;
    if (this.hp <= 0) return;
    SkillSlot slotRef;
    if ((slotRef = Player.quickBar[i]) == null) return;
    if (slotRef.skill != null && !Game.map.isPeaceful() && this.canCastDirect(slotRef)) this.castSlotSkill(slotRef);
  }

  /**
   * A skill is directly castable only when its target type is 2 and its target mode is 1 or 2, or
   * mode 3 with an attackable current target.
   */
  private boolean canCastDirect(SkillSlot slot) {
    SkillInfo skill1;
    if ((skill1 = SkillInfo.get(slot.skill.skillId)).targetType == 2) {
      if (skill1.targetMode == 1 || skill1.targetMode == 2) return true;
      if (skill1.targetMode == 3) return this.isAttackable(GameScreen.target);
    }
    return false;
  }

  /**
   * Casts the first skill in the active set that is off cooldown and affordable.
   */
  public final void castFirstReady() {
    if (this.state == 4 || this.hp <= 0) return;
    for (int i = 0;i < Player.skillBar[0].length; i++) {
      int i1 = i;
      // Visit order is 2, 0, 1, 3, 4, 5: index 0 maps to 2, and 1 and 2 map to 0 and 1.
      if (i == 0) i1 = 2; else if (i <= 2) i1 = i - 1;
      SkillSlot slotRef;
      SkillInfo skill1;
      Buff buff;
      if ((slotRef = Player.skillBar[Player.skillSet][i1]).skill == null || !(buff = Buff.get((skill1 = SkillInfo.get(slotRef.skill.skillId)).cooldownId)).isReady() || this.mp < mpCost(skill1.mpCost)) continue;
      this.castSlotSkill(slotRef);
      return;
    }
  }

  /**
   * Validates and starts one cast. It returns true only when a UnitMover was started with at least
   * one target. Auto-attack is turned on even when the cast then fails.
   */
  private boolean castSkill(SkillInfo skill1) {
    if (skill1 == null) return false;
    setAutoAttack(true);
    Buff buff;
    if (!(buff = Buff.get(skill1.cooldownId)).isReady()) return false;
    // The area warning is only a message; the cast carries on.
    if (GameState2.mapType == 4 && skill1.targetType == 1 || GameState2.mapType != 4 && skill1.targetType == 4) Hud.showMessage(Strings.skillAreaText, Fonts.warningFont);
    if (this.mp < mpCost(skill1.mpCost)) {
      Hud.showMessage(Strings.notEnoughMpText, Fonts.warningFont);
      return false;
    }
    Actor self = this;
    int i = 0;
    boolean blocked;
    // Status types 1 or 5, or any binding in state 1, block casting.
    while (true) {
      if (i >= self.statusList.size()) {
        int i2 = 0;
        while (true) {
          if (i2 >= self.bindings.size()) {
            blocked = false;
            break;
          }
          Binary binary;
          if ((binary = (Binary)self.bindings.elementAt(i2)) != null && binary.state == 1) {
            blocked = true;
            break;
          }
          i2++;
        }
        break;
      }
      Scene status;
      if ((status = (Status)self.statusList.elementAt(i)).type == 1 || status.type == 5) {
        blocked = true;
        break;
      }
      i++;
    }
    if (blocked) return false;
    new ObjectList();
    SkillInfo skillRef = skill1;
    Player self2 = this;
    ObjectList targets = new ObjectList();
    // Skills with a target type other than 2 need a current target.
    if (skillRef.targetType != 2 && GameScreen.target == null) return false;
    if (skillRef.targetType != 2) {
      // The target comes first. Actors of the same kind that are attackable and within 120 px of
      // it are then added until maxTargets is reached: with maxTargets 3, the target plus two
      // neighbours. Even maxTargets 0 still yields the target.
      targets.addElement(new SpawnEntry(GameScreen.target.id, GameScreen.target.kind));
      byte kind = GameScreen.target.kind;
      for (int i2 = 0;i2 < GameScreen.actors.size() && targets.size() < skillRef.maxTargets; i2++) {
        Actor cand;
        if ((cand = (Actor)GameScreen.actors.elementAt(i2)).kind == kind && cand != GameScreen.target && self2.isAttackable(cand) && Actor.distance(GameScreen.target.posX, GameScreen.target.posY, cand.posX, cand.posY) <= 120) targets.addElement(new SpawnEntry(cand.id, kind));
      }
    } else {
      // Target type 2: modes 1 and 2 include the caster. Mode 2 with a kind 0 target, or mode 3
      // with any target, adds the current target.
      if (skillRef.targetMode == 1 || skillRef.targetMode == 2 || skillRef.targetMode == 2) targets.addElement(new SpawnEntry(self2.id, self2.kind));
      if (GameScreen.target != null && (skillRef.targetMode == 2 && GameScreen.target.kind == 0 || skillRef.targetMode == 3)) targets.addElement(new SpawnEntry(GameScreen.target.id, GameScreen.target.kind));
    }
    ObjectList targets2 = targets;
    // On map type 3 each entry is preset locally: maxHp 500 and hp 300 give values of 50 and 250.
    if (GameState2.mapType == 3)
      for (int i2 = 0;i2 < targets2.size(); i2++) {
        SpawnEntry entry;
        Actor cand;
        if ((cand = Actor.findActor((int)(entry = (SpawnEntry)targets2.elementAt(i2)).actorId, entry.kind)) != null) entry.setValues(cand.maxHp / 10, cand.hp - cand.maxHp / 10, 0);
      }
    SkillInfo skillItem = skill1;
    Command cmd;
    if (skill1 == null) cmd = null;
    else {
      Command cmd2 = new Command(skillItem.category, skillItem.skillId);
      if (skillItem.targetType == 2) cmd2.addEffect((byte)1, (short)46, (short)0);
      cmd2.range = skillItem.range;
      cmd2.power = skillItem.power;
      cmd2.cooldownId = skillItem.cooldownId;
      cmd2.mpCost = skillItem.mpCost;
      cmd2.delay = skillItem.delay;
      cmd2.effectLevel = skillItem.effectLevel;
      cmd = cmd2;
    }
    Command cmd3 = cmd;
    if (cmd != null && targets2.size() != 0) {
      // Only target types 1 and 4 update lastTarget, which autoAttack's leash check compares
      // against.
      if (skill1.targetType == 1 || skill1.targetType == 4) this.lastTarget = GameScreen.target;
      this.activeAction = new UnitMover(this, targets2, cmd3);
      this.activeAction.run();
      // With status type 8 the action is marked done right after its first run.
      if (this.hasSkill((short)8)) this.activeAction.done = true;
      return true;
    }
    return false;
  }

  /**
   * Raises a base MP cost by skillDamageBonus per mille, truncating: 40 with 250 gives 50, while 3
   * with 250 stays 3.
   */
  private static int mpCost(int i) {
    return i + i * Player.skillDamageBonus / 1000;
  }

  /**
   * Casts slot i of the active skill set through the normal cast checks.
   */
  public final void castSlot(int i) {
    this.castSlotSkill(Player.skillBar[Player.skillSet][i]);
  }

  private void castSlotSkill(SkillSlot slot) {
    if (slot.skill == null) return;
    this.castSkill(SkillInfo.get(slot.skill.skillId));
  }

  /**
   * Sets the soft-key and centre commands of the main screen to match the map type, death state
   * and touch mode.
   */
  private void updateCommands() {
    if (GameScreen.mode == 0) {
      if (Game.currentScreen != Game.mainScreen) return;
      if (GameState2.mapType == 3) {
        if (Game.mainScreen.leftCommand != Game.mainScreen.altLeftCommand || Game.mainScreen.rightCommand != Game.mainScreen.altRightCommand) {
          Game.mainScreen.leftCommand = Game.mainScreen.altLeftCommand;
          Game.mainScreen.rightCommand = Game.mainScreen.altRightCommand;
          this.menuCommand = null;
        }
      } else if (this.state == 4) {
        // Dead on map types other than 1, 2, 10 and 11: keypad devices get the dead command on the
        // left key; touch devices get it in the centre.
        if ((GameState2.mapType != 1 && GameState2.mapType != 2 && GameState2.mapType != 10 && GameState2.mapType != 11 ? 1 : 0) != 0) if (!Game.touchMode) {
          if (Game.mainScreen.leftCommand != Game.mainScreen.deadCommand) Game.mainScreen.leftCommand = Game.mainScreen.deadCommand;
        } else if (Game.mainScreen.centerCommand != Game.mainScreen.deadCommand) {
          Game.mainScreen.centerCommand = Game.mainScreen.deadCommand;
          Game.mainScreen.deadCommand = Draw.decorate(Game.mainScreen.deadCommand, 0);
        }
      } else if (!Game.touchMode) {
        if (Game.mainScreen.leftCommand != Game.mainScreen.leftSoftCommand) Game.mainScreen.leftCommand = Game.mainScreen.leftSoftCommand;
        if (Game.mainScreen.rightCommand != Game.mainScreen.rightSoftCommand) Game.mainScreen.rightCommand = Game.mainScreen.rightSoftCommand;
      } else if (Game.mainScreen.centerCommand == Game.mainScreen.deadCommand || Game.mainScreen.centerCommand == Game.mainScreen.extraCommand) Game.mainScreen.centerCommand = null;
    } else if (GameScreen.mode == 1) {
      if (Game.mainScreen.leftCommand != Game.mainScreen.modeLeftCommand) Game.mainScreen.leftCommand = Game.mainScreen.modeLeftCommand;
      if (Game.mainScreen.rightCommand != Game.mainScreen.modeRightCommand) Game.mainScreen.rightCommand = Game.mainScreen.modeRightCommand;
      if (Game.mainScreen.centerCommand != null) Game.mainScreen.centerCommand = null;
    }
  }

  /**
   * Decides whether target may be hit. Later rules apply only when earlier ones did not decide, so
   * the order matters.
   */
  public final boolean isAttackable(Actor target) {
    if (target == null || target.isProtected() || target.state == 4) return false;
    if (Game.map.isPeaceful()) return false;
    // Kind 1 is attackable unless it is friendly and shares this character's owner value; kind 2
    // never is.
    if (target.kind == 1) {
      if (target.isFriendly() && this.owner == target.owner) return false;
      return true;
    }
    if (target.kind == 2) return false;
    // Team rules apply only when this character has a team: same team with this character as
    // master is off limits, teams 0 and 1 may hit team 2, and team 2 may hit any team.
    if (this.team != -1) {
      if (target.team == this.team && target.masterId == this.id) return false;
      if ((this.team == 0 || this.team == 1) && target.team == 2) return true;
      if (this.team == 2 && target.team != -1) return true;
    }
    // Negative karma protects the target from the owner rules below.
    if (target.karma < 0) return false;
    if (this.owner == 0) return true;
    if (target.owner == 0) return true;
    if (target.owner == 1) return true;
    if (this.owner == 2 && target.owner >= 0) return true;
    // Owner 3 may hit non-negative owners unless both have guilds with equal ids; a missing guild
    // counts as a different guild.
    if (this.owner == 3) {
      Actor t2 = target;
      if ((this.guild == null ? 0 : t2.guild == null ? 0 : this.guild.guildId != t2.guild.guildId ? 0 : 1) == 0 && target.owner >= 0) return true;
    }
    // Owner 4 and above hit other non-negative owners unless the target's protectState is 2 or 3.
    if (this.owner >= 4 && target.owner >= 0 && target.owner != this.owner && target.protectState != 2 && target.protectState != 3) return true;
    // Owner 1 hits only ids listed in targetIds.
    if (this.owner == 1) {
      for (int i = 0;i < Player.targetIds.length; i++)
        if (target.id == Player.targetIds[i]) return true;
      return false;
    }
    return false;
  }

  /**
   * Handles a cast result: it schedules a position report, updates kill-quest progress, triggers a
   * matching scene and spawns the result effects.
   */
  public final void onSkillResult(Command cmd, ObjectList targets) {
    // updateFrame counts this down, and update sends a position report when it reaches 0.
    this.blockedTicks = 70;
    if (GameScreen.controlMode == 2) Navigator.setActive(false);
    if (targets != null) {
      SpawnEntry entry;
      // The loop stops at the first entry whose kind is not 1, so kills listed after it are not
      // counted.
      for (int i = 0;i < targets.size() && (entry = (SpawnEntry)targets.elementAt(i)).kind == 1; i++) {
        // Exceptions during quest lookup, such as casts of list elements, are swallowed so the
        // result still reaches the scene and effect steps.
        if (entry.hp <= 0) try {
          short id;
          Monster monster;
          if ((monster = (Monster)Actor.findActor((int)(id = entry.actorId), (byte)1)) != null) {
            DialogInfo found = null;
            boolean done = false;
            // Among active quests with an unfinished kill goal for this monster's template, the
            // first of type 1 wins at once; if none is type 1, the last match wins.
            for (int i2 = 0;i2 < Player.questList.size() && !done; i2++) {
              DialogInfo quest;
              if ((quest = (DialogInfo)Player.questList.elementAt(i2)).status == 1)
                for (int i3 = 0;i3 < quest.goals.size(); i3++) {
                  ItemEntry3 goal;
                  if ((goal = (ItemEntry3)quest.goals.elementAt(i3)).type == 1 && goal.targetId == monster.templateId && goal.progress < goal.required) {
                    found = quest;
                    if (quest.type == 1) done = true;
                    break;
                  }
                }
            }
            // Only one goal in the chosen quest advances by one per kill.
            if (found != null)
              for (int i2 = 0;i2 < found.goals.size(); i2++) {
                ItemEntry3 goal;
                if ((goal = (ItemEntry3)found.goals.elementAt(i2)).type == 1 && goal.targetId == monster.templateId && goal.progress < goal.required) {
                  goal.progress++;
                  break;
                }
              }
          }
        } catch (Exception e) {}
      }
    }
    // The first idle scene owned by the player with a matching command type and no fixed target
    // takes the targets. z1 tells Effect2.spawn whether no scene took them.
    boolean z1 = true;
    for (int i = 0;i < GameScreen.scenes.size(); i++) {
      Scene scene;
      if ((scene = (Scene)GameScreen.scenes.elementAt(i)).state != 0 || scene.triggered || scene.finished || scene.type != cmd.type || scene.targetId != -1 || scene.owner == null || scene.owner != GameScreen.player) continue;
      scene.setTargets(targets);
      scene.waiting = false;
      scene.triggered = true;
      z1 = false;
      break;
    }
    Effect2.spawn(targets, this, z1);
  }

  /**
   * A command takes priority over an item; with both null the slot is left unchanged. The bar is
   * not refreshed on map type 4.
   */
  public static void assignSlot(int i, Command cmd, Item2 item) {
    if (cmd != null) Player.skillBar[Player.skillSet][i].setSkill(cmd, cmd.icon); else if (item != null) Player.skillBar[Player.skillSet][i].setItem(item);
    if (GameState2.mapType != 4) GameFlow.refreshSkillBar();
  }

  /**
   * Touch mode only: clears the quick bar, then fills it in skill-list order with learned skills
   * of target type 2, up to six; the rest stay null.
   */
  public static void rebuildQuickBar() {
    if (!Game.touchMode) return;
    if (Player.skillList == null) return;
    if (Player.quickBar == null) Player.quickBar = new SkillSlot[6];
    for (int i = 0;i < Player.quickBar.length; i++) Player.quickBar[i] = null;
    int i = 0;
    for (int i1 = 0;i1 < Player.skillList.size(); i1++) {
      SkillInfo skill1;
      // A learnedLevel of 0 counts as learned. The Command carries only the cooldown id besides
      // category and skill id.
      if ((skill1 = (SkillInfo)Player.skillList.elementAt(i1)).learnedLevel >= 0 && skill1.targetType == 2) {
        Command cmd = new Command(skill1.category, skill1.skillId);
        Player.quickBar[i] = new SkillSlot();
        cmd.cooldownId = skill1.cooldownId;
        Player.quickBar[i].setSkill(cmd, skill1.icon);
        i++;
      }
      if (i == 6) return;
    }
  }

  /**
   * Arms the cooldown buff i for c1. Unless ignoreReduction is set, status type 8 adds half and
   * partyBonusCache then cuts per mille: 4000 becomes 6000, then 5400 with a bonus of 100.
   */
  public static void startCooldown(int i, int c1, boolean ignoreReduction, byte type) {
    Buff buff = Buff.get(i);
    if (!ignoreReduction) {
      if (GameScreen.player.hasSkill((short)8)) c1 += c1 / 2;
      c1 -= c1 * Player.partyBonusCache / 1000;
    }
    // Results below 1000 are raised to 1000, so even reduced or zero cooldowns last at least that
    // long.
    if (c1 < 1000) c1 = 1000;
    buff.startTime = Game.currentTime;
    buff.remaining = c1;
    buff.duration = c1;
    buff.type = type;
  }

  /**
   * Deducts the cost after the skillDamageBonus increase, the same value castSkill checks.
   */
  public final void consumeMp(int amount) {
    this.mp -= mpCost(amount);
  }

  /**
   * Periodic auto-attack. It runs only on every 5th frame, more than 1000 after the last auto cast
   * and with no action running.
   */
  public final void autoAttack(boolean retarget) {
    if (Game.frameCount % 5 == 0 && Game.currentTime - this.lastAutoTime > 1000L && this.activeAction == null) {
      Player self = this;
      // While moveFlag is set, the character paths home with a limit of 80, drops any longer path,
      // and clears the flag within two tiles of home.
      if (Player.moveFlag) {
        if (Actor.distance(self.posX, self.posY, Player.homeX, Player.homeY) <= GameState2.tileSize << 1) Player.moveFlag = false;
        if (self.pendingPath == null && self.state == 0) {
          GameScreen.player.destX = GameScreen.player.posX;
          GameScreen.player.destY = GameScreen.player.posY;
          self.pendingPath = Game.map.findPath(Player.homeX / GameState2.tileSize, Player.homeY / GameState2.tileSize, self.posX / GameState2.tileSize, self.posY / GameState2.tileSize, 80, self);
          if (self.pendingPath != null && self.pendingPath.length > 80) self.pendingPath = null;
        }
      } else if (self.lastTarget == null || GameScreen.target == null || self.lastTarget != GameScreen.target)
        if ((Player.distance = Actor.distance(self.posX, self.posY, Player.homeX, Player.homeY)) <= Player.attackRadius + 200) {
          // The leash is checked only when the target has changed. With attackRadius 200 and maxHp
          // 1000: beyond 400 it always heads home; from 301 to 400 it stays only for an in-combat
          // target at HP 100 or less; from 201 to 300 only for an in-combat target at HP 950 or
          // less.
          if (Player.distance > Player.attackRadius + 100 && (GameScreen.target == null || GameScreen.target.hp > GameScreen.target.maxHp / 10 || GameScreen.target.combatState == 0)) Player.moveFlag = true; else if (Player.distance > Player.attackRadius && (GameScreen.target == null || GameScreen.target.hp > GameScreen.target.maxHp - GameScreen.target.maxHp / 20 || GameScreen.target.combatState == 0)) Player.moveFlag = true;
        } else Player.moveFlag = true;
      // Blocked calls are counted; after 200 of them the flag is dropped so attacks can resume.
      if (Player.moveFlag) {
        this.moveBlockCount++;
        if (this.moveBlockCount > 200) Player.moveFlag = false;
        return;
      }
      this.moveBlockCount = 0;
      Actor target;
      // A kind 0 target, with no earlier target or an earlier kind 0 one, is kept only while
      // attackable; otherwise auto-attack switches off.
      if ((target = GameScreen.target) != null && target.kind == 0 && (this.lastTarget == null || this.lastTarget.kind == 0)) {
        if (!this.isAttackable(target)) {
          Player.attackMode = 0;
          return;
        }
      } else {
        // Otherwise the character needs a living monster: it looks for the nearest one, marks it
        // with effect 24 and locks it.
        if (target == null || target.isProtected() || target.kind != 1 || target.dead || target.hp <= 0) {
          this.findNearestMonster();
          if (GameScreen.target != null) {
            if (GameScreen.target.kind != 1) return;
            GameScreen.addEffect((short)24, 0, GameScreen.target.posX, GameScreen.target.posY, GameScreen.target.id, GameScreen.target.kind, (byte)0, null);
            Hud.targetLocked = true;
          }
        }
        Actor target2;
        if ((target2 = GameScreen.target) == null || target2.kind != 1) return;
      }
      // Round robin from lastSkillSlot over attack skills that are ready and affordable, excluding
      // target type 2. With 6 slots and lastSkillSlot 4, it tries 4, 5, 0, 1, 2, 3; a cast from
      // slot 5 sets it to 6, which wraps to 0 next time.
      int length = Player.skillBar[0].length;
      for (int i = 0;i < length; i++) {
        int i1 = (i + Player.lastSkillSlot) % length;
        // Retarget mode tries only slot lastSkillSlot mod length, sets lastSkillSlot to 2, and
        // returns after that single try.
        if (retarget) {
          i1 = Player.lastSkillSlot % length;
          Player.lastSkillSlot = 2;
        }
        SkillSlot slotRef;
        SkillInfo skill1;
        if ((slotRef = Player.skillBar[Player.skillSet][i1]).skill != null && Buff.get(slotRef.skill.cooldownId).isReady() && (skill1 = SkillInfo.get(slotRef.skill.skillId)) != null && skill1.targetType != 2 && mpCost(skill1.mpCost) <= this.mp) {
          GameScreen.target.castOn(i1);
          this.lastAutoTime = Game.currentTime;
          if (!retarget) Player.lastSkillSlot = i1 + 1;
          return;
        }
        if (retarget) return;
      }
    }
  }

  /**
   * Home is recorded only when the mode actually changes, so repeated enabling does not move it.
   * Disabling sets attackMode to 0.
   */
  public static void setAutoAttack(boolean flag) {
    if (flag) {
      if (Player.attackMode != Player.defaultAttackMode) {
        Player.attackMode = Player.defaultAttackMode;
        Player.homeX = GameScreen.player.posX;
        Player.homeY = GameScreen.player.posY;
      }
    } else if (Player.attackMode > 0) Player.attackMode = 0;
  }

  /**
   * Returns whether any entry in statusList has a type equal to the given id.
   */
  private boolean hasSkill(short skillId) {
    for (int i = 0;i < this.statusList.size(); i++) {
      Status status;
      if ((status = (Status)this.statusList.elementAt(i)).type == skillId) return true;
    }
    return false;
  }

  /**
   * Busy means a status of type 1 or 8, or a binding in state 1. castSkill's block uses types 1
   * and 5 instead.
   */
  private boolean isBusy() {
    for (int i = 0;i < this.statusList.size(); i++) {
      Scene scene;
      if ((scene = (Status)this.statusList.elementAt(i)).type == 1 || scene.type == 8) return true;
    }
    for (int i = 0;i < this.bindings.size(); i++) {
      Binary binary;
      if ((binary = (Binary)this.bindings.elementAt(i)) != null && binary.state == 1) return true;
    }
    return false;
  }

  /**
   * Paths to a point near the spawn, accepting only paths of at most 20 entries. moveMode 1 tries
   * 24 px below, left and then right; moveMode 3 tries 48 px above. Failing both, the character is
   * placed on the left-hand point. Other modes only reset the destination.
   */
  public final void walkToSpawn() {
    this.destX = this.posX;
    this.destY = this.posY;
    if (this.moveMode == 1) {
      int i = this.spawnX - 24;
      int i1 = this.spawnY + 24;
      this.pendingPath = Game.map.findPath(i / GameState2.tileSize, i1 / GameState2.tileSize, this.posX / GameState2.tileSize, this.posY / GameState2.tileSize, 20, this);
      if (this.pendingPath == null || this.pendingPath.length > 20) {
        int i2 = this.spawnX + 24;
        int i3 = this.spawnY + 24;
        this.pendingPath = Game.map.findPath(i2 / GameState2.tileSize, i3 / GameState2.tileSize, this.posX / GameState2.tileSize, this.posY / GameState2.tileSize, 20, this);
      }
      if (this.pendingPath == null || this.pendingPath.length > 20) {
        this.pendingPath = null;
        this.posX = this.spawnX - 24;
        this.posY = this.spawnY + 24;
      }
    } else if (this.moveMode == 3) {
      int i = this.spawnX - 24;
      int i1 = this.spawnY - 48;
      this.pendingPath = Game.map.findPath(i / GameState2.tileSize, i1 / GameState2.tileSize, this.posX / GameState2.tileSize, this.posY / GameState2.tileSize, 20, this);
      if (this.pendingPath == null || this.pendingPath.length > 20) {
        int i2 = this.spawnX + 24;
        int i3 = this.spawnY - 48;
        this.pendingPath = Game.map.findPath(i2 / GameState2.tileSize, i3 / GameState2.tileSize, this.posX / GameState2.tileSize, this.posY / GameState2.tileSize, 20, this);
      }
      if (this.pendingPath == null || this.pendingPath.length > 20) {
        this.pendingPath = null;
        this.posX = this.spawnX - 24;
        this.posY = this.spawnY - 48;
      }
    }
  }

  /**
   * Paths to the spawn point within 20 entries; otherwise the character is placed there directly.
   */
  public final void walkHome() {
    this.destX = this.posX;
    this.destY = this.posY;
    int spawnX = this.spawnX;
    int spawnY = this.spawnY;
    this.pendingPath = Game.map.findPath(spawnX / GameState2.tileSize, spawnY / GameState2.tileSize, this.posX / GameState2.tileSize, this.posY / GameState2.tileSize, 20, this);
    GameScreen.player.pathIndex = 1;
    if (this.pendingPath == null || this.pendingPath.length > 20) {
      this.pendingPath = null;
      this.posX = this.spawnX;
      this.posY = this.spawnY;
    }
  }

  /**
   * Plays the queued sound looping or once, as PacketHandler.loopSound says, and clears the
   * pending flag.
   */
  public final void playSound() {
    if (PacketHandler.loopSound) Game.sound.playLoop(Game.sound.soundId, Game.sound.volume); else Game.sound.play(Game.sound.soundId, Game.sound.volume);
    this.pendingSound = 0;
  }

  /**
   * Converts the pixel target to a tile and asks for a path of up to 30 entries. A null result
   * leaves the character standing.
   */
  public final void moveTo(int x, int y) {
    this.destX = this.posX;
    this.destY = this.posY;
    this.pendingPath = Game.map.findPath(x / GameState2.tileSize, y / GameState2.tileSize, this.posX / GameState2.tileSize, this.posY / GameState2.tileSize, 30, this);
    GameScreen.player.pathIndex = 1;
  }

  /**
   * Sends every category 7 inventory item with action code 1; sendChestItems does the same for the
   * chest with code 2.
   */
  public static void sendInventoryItems(byte flag) {
    for (int i = 0;i < Player.inventory.size(); i++) {
      Item2 item;
      if ((item = (Item2)Player.inventory.elementAt(i)).category == 7) ActionSender.getInstance().sendItemAction((byte)1, item.itemId, item.category, item.level);
    }
  }

  public static void sendChestItems(byte flag) {
    for (int i = 0;i < Player.chest.size(); i++) {
      Item2 item;
      if ((item = (Item2)Player.chest.elementAt(i)).category == 7) ActionSender.getInstance().sendItemAction((byte)2, item.itemId, item.category, item.level);
    }
  }

  /**
   * Sends category 4 items with ids 44 to 79 or 362 to 367, code 1 for the inventory and 2 for the
   * chest.
   */
  public static void sendInventoryPotions() {
    for (int i = 0;i < Player.inventory.size(); i++) {
      Item2 item;
      if ((item = (Item2)Player.inventory.elementAt(i)).category == 4 && (item.itemId >= 44 && item.itemId <= 79 || item.itemId >= 362 && item.itemId <= 367)) ActionSender.getInstance().sendItemAction((byte)1, item.itemId, item.category, item.level);
    }
  }

  public static void sendChestPotions() {
    for (int i = 0;i < Player.chest.size(); i++) {
      Item2 item;
      if ((item = (Item2)Player.chest.elementAt(i)).category == 4 && (item.itemId >= 44 && item.itemId <= 79 || item.itemId >= 362 && item.itemId <= 367)) ActionSender.getInstance().sendItemAction((byte)2, item.itemId, item.category, item.level);
    }
  }

  /**
   * Forgets the held-key press stamps so that keys held across the reset start a fresh order.
   */
  public final void reset() {
    this.slotCooldowns = new int[] { -1, -1, -1, -1 };
    super.reset();
  }

  /**
   * Counts blockedTicks down to 0, which feeds update's position report, wraps the frame index
   * back to 0, and holds frame 0 while in a menu.
   */
  public final void updateFrame() {
    if (this.blockedTicks > 0) this.blockedTicks--;
    if (this.animFrame > this.animFrames.length - 1) this.animFrame = 0;
    if (Player.inMenu) this.animFrame = 0;
    this.spriteFrame = this.animFrames[this.animFrame];
  }

  /**
   * The party part is zeroed when there is no party; the cache is the sum, so 50 plus 30 gives an
   * 8% cooldown cut.
   */
  public static void updatePartyBonus() {
    if (Player.partyList.size() == 0) Player.partyBonusTotal = 0;
    Player.partyBonusCache = (short)(Player.partyBonusTotal + Player.partyBonus);
  }

  /**
   * Drains one energy point per call while more than 1000 has passed since the stamp. The stamp
   * advances by exactly 1000, so after a gap of 3500 the next three calls each drain a point.
   */
  public final void updateEnergy() {
    int elapsed;
    if (this.energy > 0 && (elapsed = (int)(Game.currentTime - this.energyStamp)) > 1000) {
      this.energy--;
      this.energyStamp += 1000L;
    }
  }

  /**
   * Applies an effect to this character locally: the running action is cancelled, and a single
   * self entry with current HP is passed with a category -1 command to applyResult.
   */
  public final void applySelfEffect(byte flag, short skill, short extra) {
    if (this.activeAction != null) this.activeAction.cancel();
    ObjectList targets = new ObjectList();
    SpawnEntry entry;
    (entry = new SpawnEntry(this.id, this.kind)).setValues(0, this.hp, 0);
    targets.addElement(entry);
    Command cmd;
    (cmd = new Command((short)-1, skill)).addEffect(flag, skill, extra);
    this.applyResult(cmd, targets);
  }

  /**
   * Replaces any effect with the same id, adds the new one with its HUD icon, and starts its
   * countdown.
   */
  public final void addEffect(Effect effect) {
    for (int i = 0;i < this.effectList.size(); i++) {
      Effect other;
      if ((other = (Effect)this.effectList.elementAt(i)).id == effect.id) {
        this.effectList.removeElementAt(i);
        short effectId = effect.id;
        for (int i1 = 0;i1 < Hud.buffItems.size(); i1++) {
          Item2 item;
          if ((item = (Item2)Hud.buffItems.elementAt(i1)).category == 9 && item.itemId == effectId) item.removed = true;
        }
        // Stepping back keeps the scan at the element that slid into the removed position.
        i--;
      }
    }
    effect.attach(this);
    this.effectList.addElement(effect);
    Item2 item2;
    // The HUD entry's cooldown ignores reductions but still gets the 1000 minimum from
    // startCooldown.
    Hud.addBuffItem(item2 = new Npc(effect.iconId, effect.id, 1000));
    startCooldown(item2.cooldownId, effect.duration, true, (byte)0);
  }

  /**
   * Zeroes, nulls and clears every static field. Several values, such as attackRange,
   * defaultAttackMode and canAttack, differ from cinitclone's starting values, so cinitclone must
   * run before the class is used again.
   */
  public static void clears() {
    Player.initialized = false;
    Player.inMenu = false;
    Player.attackMode = 0;
    Player.skillSet = 0;
    Player.mode = 0;
    Player.defaultAttackMode = 0;
    Player.autoMode = 0;
    Player.pendingSlot = 0;
    Player.attackRange = 0;
    Player.comboCount = 0;
    Player.maxSkillSlots = 0;
    Player.lastAction = 0;
    Player.inventory = null;
    Player.chest = null;
    Player.clanInventory = null;
    Player.maxLevelAttributes = null;
    Player.targetIds = null;
    Player.pendingTargetIds = null;
    Player.slotKeys = null;
    Player.slotStates = null;
    Player.skillBar = null;
    Player.quickBar = null;
    Player.buffMap = null;
    Player.actorSlots = null;
    Player.ignoreIds = null;
    Player.skillList = null;
    Player.questList = null;
    Player.ghostInputs = null;
    Player.uniforms = null;
    Player.tier = 0;
    Player.maxTier = 0;
    Player.subTier = 0;
    Player.lastTier = 0;
    Player.lastMessage = null;
    Player.chatLog = null;
    Player.hidden = false;
    Player.level = 0;
    Player.targetIndex2 = 0;
    Player.currentQuest = null;
    Player.effects = null;
    Player.lastEffect = 0;
    Player.maxAttribute = 0;
    Player.maxGhosts = 0;
    Player.lastPartner = 0;
    Player.lastSelection = 0;
    Player.minAttack = 0;
    Player.minDefense = 0;
    Player.minSpeed = 0;
    Player.minLuck = 0;
    Player.minHealth = 0;
    Player.minMana = 0;
    Player.partyList = null;
    Player.friendList = null;
    Player.eventList = null;
    Player.resetFlagStatic = false;
    Player.resetTimer = 0;
    Player.levelCaps = null;
    Player.chatNames = null;
    Player.canAttack = false;
    Player.canMove = false;
    Player.homeX = 0;
    Player.homeY = 0;
    Player.moveFlag = false;
    Player.attackRadius = 0;
    Player.partyBonus = 0;
    Player.partyBonusTotal = 0;
    Player.partyBonusCache = 0;
    Player.respawnTimer = 0;
    Player.skillDamageBonus = 0;
    Player.attachedMover = null;
    Player.jumpPending = false;
    Player.walkState = 0;
    Player.inventoryFull = false;
    Player.lastSkillSlot = 0;
    Player.distance = 0;
    Player.lastChargeTime = 0L;
    Player.chargeStep = 0L;
    Player.autoState = 0;
    Player.autoTicks = 0;
  }
}
