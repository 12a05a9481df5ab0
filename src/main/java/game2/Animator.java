/*
 * Animator is an Actor2 subclass whose constructors seed per-instance animation state (color index
 * table, frame, position, facing, owner), then set state to 1 and call setupState, so setup runs
 * only after the fields are assigned. The target constructor first binds to a Character found by
 * id and kind and copies its frame size. A static initializer registers the class and fills a
 * cache shared by all instances.
 */
package game2;

public final class Animator extends Actor2 {

	public Animator(short typeId, byte variant, int x, int y, int burst, byte facing, Character owner) {
		// Entry i holds i/3, so the 15 entries fall into five groups of three; entry 7, for
		// example, holds 2.
		this.colors = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
		this.colorSet = 0;
		this.frame = 0;
		this.typeId = typeId;
		this.variant = variant;
		this.x = x;
		this.y = y;
		this.facing = facing;
		this.burst = burst;
		// Only the constructors that take a burst record startTime from Game.x.
		this.startTime = Game.x;
		this.owner = owner;
		this.state = 1;
		// setupState runs last so it sees every field assigned above.
		this.setupState();
	}

	public Animator(short typeId, byte variant, int x, int y, byte facing, Character owner) {
		this.colors = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
		this.colorSet = 0;
		this.frame = 0;
		this.typeId = typeId;
		this.variant = variant;
		this.x = x;
		this.y = y;
		this.facing = facing;
		this.owner = owner;
		this.state = 1;
		this.setupState();
	}

	// The type, variant and facing arguments are ignored; fixed defaults are used instead.
	public Animator(short typeId, byte variant, int x, int y, byte facing) {
		this.colors = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
		this.colorSet = 0;
		this.frame = 0;
		this.typeId = 169;
		this.variant = 0;
		this.x = x;
		this.y = y;
		this.facing = 0;
		this.state = 1;
		this.setupState();
	}

	public Animator(short typeId, byte variant, int x, int y, int width, int height, byte facing, Character owner) {
		this.colors = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
		this.colorSet = 0;
		this.frame = 0;
		this.typeId = typeId;
		this.variant = variant;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.facing = facing;
		this.owner = owner;
		this.state = 1;
		this.setupState();
	}

	// Follows a target looked up by id; deactivates at once if the target does not exist.
	public Animator(short typeId, byte variant, int x, int y, short targetId, byte targetKind, byte facing, Character owner, int burst) {
		this.colors = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
		this.colorSet = 0;
		this.frame = 0;
		this.typeId = typeId;
		this.variant = variant;
		this.x = x;
		this.y = y;
		this.facing = facing;
		this.owner = owner;
		this.target = Character.find(targetId, targetKind);
		if(this.target == null) {
			this.deactivate();
		} else {
			this.burst = burst;
			this.startTime = Game.x;
			this.width = this.target.frameWidth;
			this.height = this.target.frameHeight;
			// setupSize must follow the width and height copied from the target.
			this.setupSize();
			this.state = 1;
			this.setupState();
		}

	}

	private byte variant = 0;
	private ObjectList particles = new ObjectList();
	private ObjectList extras = new ObjectList();
	private int delay = 0;
	private int counter = 0;
	private int extent;
	private Character target;
	private boolean active = true;
	private int[] pattern;
	private int[][] frameGroups;
	private long startTime;
	private int burst;
	private int[] offsets;
	private int burstCount = 0;
	private int[] colors;
	private int level;
	/**
	 * Three rows of three ints, shared by every instance.
	 */
	private static int[][] cache;
	private int[] colors2;
	private int colorSet = 0;
	private int rangeMin;
	private int rangeMax;

	static {
		Static.regClass(86);
		cinitclone();
	}

	/**
	 * A call replaces the whole cache with a fresh array, so later edits to the old one are
	 * dropped.
	 */
	public static void cinitclone() {
		cache = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-14369793, -4790017, -1}};
	}
}
