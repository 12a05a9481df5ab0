package game5;

/**
 * Effect aimed from a start point at a target; the three non-default constructors leave it
 * unprepared when the session is not ready or no target is resolved.
 */
public final class BossStage extends Effect3 {

	private int[][] offsets={{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
	private int mode;
	private int spawnIndex=0;
	private int timer;
	private int duration;
	private int[][] patterns;
	private int[][] paths;
	private int limit=0;

	private TileImage[] layers;
	private boolean active=false;

	private Actor target;

	private ObjectList2 bullets=new ObjectList2();
	private ObjectList2 particles=new ObjectList2();
	// Liste des ancres de départ
	private ObjectList2 effects=new ObjectList2();

	{
		// Table de motifs construite mais jamais conservée
		int[][][] unusedPatterns = {
				{{4, -26, -23}, {1, -10, 20}},
				{{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
				{{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
				{{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}
		};
		new ObjectList2();
	}

	private short[] offsets4={0, 50, 75, 100, 20, 110, 30};

	private int anchorX, anchorY;
	private int bobOffset;

	private int delay, count;
	private int angle;
	private int[] offsets5={0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
	private int angleStep=15, aimX, aimY, animFrame=0;

	private int burstCount;
	private Projectile anchorLeft;
	private Projectile anchorRight;
	private int leap;
	private int blast;
	private int bounceStep=0;

	private short effectId;
	private int altTileRow, gravity, knockback, lift, moveSpeed, pauseTicks, pose, projectileDuration;
	private int scaleFactor, shade, shiftX, shiftY, spacing, spread, step, targetId, velocityY;
	private byte speedCount;
	private int bonus, bounceDir, bounces, driftSpeed, swaySpeed, flag, inputX, inputY, lastVariant;
	private int power, sweepWidth, stage, range, savedRoll, spawnX, spawnY, spreadScale, stageIndex, stateIndex;

	// Constructeurs
	public BossStage() 
	{
		super();
	}	

	public BossStage(ItemInfo el, Actor source, int mx, int my, ObjectList2 targets)	
	{
		super();
		spawnIndex = 0;
		tickCount = 0;

		// Fields set before this return keep their values even when the session is not ready.
		if (!GameSession.ready) return;
		posX = mx;
		posY = my;
		this.effects = targets;
		effectId = el.effectId;

		// Si on a des anchors, récupérer la position de départ
		if (this.effects != null && this.effects.size() > 0) {
			// The first entry of the list must be a Projectile; its position becomes the target.
			Projectile anchor = (Projectile) this.effects.get(0);
			boundX = anchor.x;
			boundY = anchor.y;
		}
		else 
		{
			// Position courante
			boundX = mx;
			boundY = my;
		}

		// Initialiser les paramètres
		scale = -1;
		this.target = source;
		done = false;
		finished = false;
		lifeFlag = -1;
		animationId = el.kind;
		mode = el.mode;
		layer = el.layer;
		speed = el.speed;
		player = source;
		visible = true;
		frameDivisor=1;
	}

	public BossStage( int stage, int mode, Actor source, ObjectList2 items)
	{
		super();
		spawnIndex = 0;
		tickCount = 0;
		if (!GameSession.ready) 
			return;

		scale = -1;
		target = null;
		this.mode = mode;
		done = false;
		finished = false;

		// Ignorer une liste nulle ou vide
		if (items != null && items.size() != 0) 
		{
			// An empty or null list stops construction here, so kind, layer and owner stay unset.
			spareN2 = items;
		}
		else
		{
			return;
		}

		lifeFlag = -1;
		animationId= stage;
		layer = GameScreen.defaultLayer;
		player= source;

		// Only the first item picks the target; a null first item leaves target null and ends
		// construction below.
		ItemData itemData = (ItemData) spareN2.get(0);
		if (itemData != null) 
		{
			// Charger directement l'ennemi comme cible
			target = Actor.find((int) itemData.id, itemData.type);
		}

		// Without both a target and an owner there is nothing to aim from or at, so the effect is
		// left unprepared.
		if (target == null || player == null) return;

		visible = false;

		// Player effects count as player-owned except in game mode 3.
		if (player == GameScreen2.gameData && GameState.mode != 3) 
		{
			visible = true;
		}

		frameDivisor=1;
		// Position de départ
		posX = player.x;
		// Starts at the owner's vertical middle, y minus half the height; y 100 with height 40
		// gives 80.
		posY = player.y - player.height / 2;
		// Position de la cible
		boundX = target.x;
		boundY = target.y - target.height / 2;
		// An owner targeting itself is never prepared and its effect ids stay untouched.
		if (player != target) 
		{
			updateDirection();
			player.lastEffectId = effectId;
			player.effectId = effectId;
		}
	}
	
	public BossStage(int difficulty, int objectType, Actor source, ObjectList2 effects, int x, int y)
	{
		super();
		spawnIndex = 0;
		tickCount = 0;
		if (!GameSession.ready) 
			return;

		scale = -1;
		target = null;
		mode = 0;
		done = false;
		finished = false;
		// Ignorer une liste nulle ou vide
		if (effects != null && effects.size() != 0) 
		{
			spareN2 = effects;
		}
		else
		{
			return;
		}

		lifeFlag = -1;
		animationId= difficulty;
		layer = GameScreen.defaultLayer;
		player= source;

		ItemData itemData = (ItemData) spareN2.get(0);
		if (itemData != null) 
		{
			// Charger directement l'ennemi comme cible
			target = Actor.find((int) itemData.id, itemData.type);
		}
		if (target == null || player == null) return;
		visible = false;

		if (player == GameScreen2.gameData && GameState.mode != 3) 
		{
			visible = true;
		}
		frameDivisor=1;
		// Position de départ
		posX = x;
		posY = y;
		// Position de la cible
		boundX = target.x;
		boundY = target.y - target.height / 2;
		if (player != target) 
		{
			updateDirection();
			player.lastEffectId = effectId;
			player.effectId = effectId;
		}

	}
}
