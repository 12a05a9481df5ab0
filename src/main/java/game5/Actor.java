package game5;

public class Actor {
    public short id;
    public byte type;
    public byte kind;
    public String name;
    public byte nameColor;
    public int x;
    public int y;
    public int dx;
    public int dy;
    public int speed;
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
    public int offset;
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
    public Path cart;
    public short imageId;
    public String title;
    public String ownerName;
    public String noticeText;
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
    public boolean hittable;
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
    public int[][] frameTable;
    public int statusFlags;
    public int auraFrame;
    public short iconId;
    public boolean visible = true;
    public int spriteX;
    public int spriteY;
    public int safeX;
    public int safeY;
    public byte overlay;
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
    public int verticalSpeed;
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
    public int[] frames;
    public Object claim;
    public Object menuCache;
    public Object interaction;
    public SpeechBubble bubble;
    public ClanData clan;
    public ScaledImage portrait;
    public MessageHandler messageHandler;
    public ObjectList2 queue = new ObjectList2();
    public short[] commands;
    public int shakeX;
    public int shakeY;
    public int pauseTicks;
    public static int[][] wanderTargets;
    public static ScaledImage groundShadow;

    public void paint(Painter g) {
    }

    public void paintName(Painter g, byte level, int flag) {
    }

    public void drawLabel(Painter g, int layer, int index) {
    }

    public void renderIcon(Painter g, int x, int y, int alpha) {
    }

    public void update() {
    }

    public void updateWander() {
    }

    public void onSelect() {
    }

    public void handleAction(int button) {
    }

    public MenuItem getHeadIcon() {
        return null;
    }

    public boolean isDead() {
        return this.dead || this.hp <= 0;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        this.targetX = x;
        this.targetY = y;
    }

    public void applyCommand(ItemInfo command, ObjectList2 targets) {
        this.messageHandler = new MessageHandler(command, this, targets);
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

    public void move() {
        this.x += this.dx;
        this.y += this.dy;
    }

    public void die(Actor killer) {
        this.hp = 0;
        this.state = 4;
        this.dx = 0;
        this.dy = 0;
    }

    public void addStatus(short type, short value) {
        this.statuses.add(new Skill(type, value));
    }

    public void showText(String text, boolean dismissable) {
        if (this.bubble == null) {
            this.bubble = new SpeechBubble();
        }
        this.bubble.setText(text, dismissable);
    }

    public void onHurt() {
    }

    public int getAction() {
        return this.state;
    }

    public static Actor find(int id, byte type) {
        Actor actor;
        if ((actor = GameScreen2.gameData) != null && actor.id == id && actor.type == type) {
            return actor;
        }
        for (int i = 0; i < GameScreen2.players.size(); i++) {
            if ((actor = (Actor) GameScreen2.players.get(i)) != null && actor.id == id && actor.type == type) {
                return actor;
            }
        }
        return null;
    }

    public static int distance(int dx, int dy) {
        return MathUtil.sqrt(dx * dx + dy * dy);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        return distance(x2 - x1, y2 - y1);
    }

    public static boolean collides(int x, int y, int width, int height) {
        return x + width / 2 >= BaseScreen.activeScreen.x && x - width / 2 <= BaseScreen.activeScreen.x + Screen.screenWidth && y >= BaseScreen.activeScreen.y && y - height <= BaseScreen.activeScreen.y + Screen.screenHeight;
    }

    public static boolean isOccupied(Actor actor) {
        return collides(actor.x, actor.y, actor.frameWidth, actor.frameHeight);
    }

    public static boolean inRange(int x, int y, int rangeX, int rangeY) {
        Actor self = GameScreen2.gameData;
        return MathUtil.abs(x - self.x) <= rangeX && MathUtil.abs(y - self.y) <= rangeY;
    }
}
