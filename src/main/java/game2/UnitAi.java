/*
 * Moves a character into range of a target and then carries out an order for it. The constructor
 * finds the target from the first waypoint entry, and callers drive the unit through start or step
 * until finished is set. finish applies melee spacing, charges and reports the hero's action, and
 * runs the order on the character. Orders whose type is not 0 skip the approach and go straight to
 * finish, except type 2, which first walks to the order's point.
 */
package game2;

public class UnitAi
{
	private Character self;
	public Character target;
	public ObjectList waypoints;
	public Dialogue order;
	public boolean finished;
	/**
	 * Set when the hero's path to the probe spot is longer than 16; the next step then marks the
	 * order finished without running it.
	 */
	private boolean gaveUp;
	/**
	 * Approach tries so far: step finishes once it reaches 2, and start treats 1 as a move already
	 * made.
	 */
	private int attempts;

	public UnitAi(final Character self, final ObjectList waypoints, final Dialogue order) {
		this.finished = false;
		this.gaveUp = false;
		this.attempts = 0;
		this.self = self;
		this.waypoints = waypoints;
		this.order = order;
		// The first waypoint entry is read before any check, so the list needs at least one entry;
		// its typeId and rarity find the target.
		final SpawnEntry sp = (SpawnEntry)this.waypoints.get(0);
		this.target = Character.find((int)sp.typeId, sp.rarity);
		if (this.order.type != 0) {
			return;
		}
		// A dead or missing unit or target marks a type 0 order finished without running it.
		if (this.self == null || this.self.isDead() || (this.waypoints == null || this.waypoints.size() == 0) && this.order.type != 3 || this.target == null || this.target.isDead()) {
			this.finished = true;
			return;
		}
		if (this.self != GameScreen.hero) {
			this.order.begin();
			self.pendingCommand = -1;
		}
	}

	public final void step() {
		if (this.order.type != 0) {
			this.finish();
			return;
		}
		if (this.target != null && !this.gaveUp) {
			final int dist = Character.distance(this.self.x, this.self.y, this.target.x, this.target.y);
			final int angle = MathUtil.angleOf(this.self.x - this.target.x, this.self.y - this.target.y);
			// Finishes when within range, roughly level with the target and not on a path, or
			// after two tries; isHorizontal accepts normalized angles in [135, 225], at most 45 or
			// at least 315.
			if ((MathUtil.sqrt(dist) < this.order.range && isHorizontal(angle) && this.self.path == null) || this.attempts >= 2) {
				this.finish();
				return;
			}
			++this.attempts;
			int pathAttempts = 0;
			int randomAngle = 0;
			int randomDistance = 64;
			if (randomDistance > this.order.range - 8) {
				randomDistance = this.order.range - 8;
			}
			// The start angle depends on which side of the target the unit stands, and it flips
			// after six probes.
			int startAngle = 360;
			if (this.self.x < this.target.x) {
				startAngle = 180;
			}
			int rx = 0;
			int ry = 0;
			// probe positions around the target until one is on a free tile
			while (true) {
				rx = this.target.x + randomDistance * MathUtil.cos(MathUtil.normalizeAngle(startAngle + randomAngle)) / 1000;
				ry = this.target.y + randomDistance * MathUtil.sin(MathUtil.normalizeAngle(startAngle + randomAngle)) / 1000;
				int tileAt;
				if (pathAttempts % 2 == 0) {
					tileAt = MainCanvas.market.tileAt(rx, ry);
					// Offsets alternate in sign and grow: probes run at 0, +7, -14, +21, -28 and
					// +35, then restart at 0 on the other side with radius 40.
					randomAngle = (pathAttempts % 6 + 1) * 7;
				}
				else {
					tileAt = MainCanvas.market.tileAt(rx, ry);
					randomAngle = -(pathAttempts % 6 + 1) * 7;
				}
				++pathAttempts;
				if (pathAttempts == 6) {
					randomDistance = 40;
					if (randomDistance > this.order.range - 8) {
						randomDistance = this.order.range - 8;
					}
					if (startAngle == 180) {
						startAngle = 360;
					}
					else {
						startAngle = 180;
					}
					randomAngle = 0;
				}
				// After more than 12 probes the search stops, falls back to angle 0 at the current
				// radius and clears the path.
				if (pathAttempts > 12) {
					rx = this.target.x + randomDistance * MathUtil.cos(MathUtil.normalizeAngle(0)) / 1000;
					ry = this.target.y + randomDistance * MathUtil.sin(MathUtil.normalizeAngle(0)) / 1000;
					this.self.path = null;
					break;
				}
				// Every second probe widens the radius by half a tile while it stays below range
				// minus 8 minus half a tile.
				if (pathAttempts % 2 == 0 && randomDistance < this.order.range - 8 - Constants.tileSize / 2) {
					randomDistance += Constants.tileSize / 2;
				}
				// Tile values -1 and 1 reject a probe; any other value ends the search.
				if (tileAt != -1 && tileAt != 1) {
					break;
				}
			}
			if (this.self == GameScreen.hero) {
				this.target.highlightTimer = 10;
				GameScreen.hero.stepX = 0;
				GameScreen.hero.stepY = 0;
				GameScreen.hero.destX = GameScreen.hero.x;
				GameScreen.hero.destY = GameScreen.hero.y;
				GameScreen.hero.pathMode = 0;
				if (GameScreen.hero.path != null) {
					GameScreen.hero.pathMode = 1;
				}
				GameScreen.hero.path = MainCanvas.market.findPath(rx / Constants.tileSize, ry / Constants.tileSize, GameScreen.hero.x / Constants.tileSize, GameScreen.hero.y / Constants.tileSize, 16, GameScreen.hero);
				if (GameScreen.hero.path != null && GameScreen.hero.path.length > 16) {
					this.gaveUp = true;
					GameScreen.hero.path = null;
				}
				else {
					// With no path, the hero walks straight to the spot, or snaps onto it and
					// finishes when closer than twice its speed.
					if (GameScreen.hero.path == null) {
						GameScreen.hero.destX = rx;
						GameScreen.hero.destY = ry;
						if (Character.distance(GameScreen.hero.x, GameScreen.hero.y, GameScreen.hero.destX, GameScreen.hero.destY) < GameScreen.hero.speed << 1) {
							GameScreen.hero.x = rx;
							GameScreen.hero.y = ry;
							this.finish();
						}
						else {
							GameScreen.hero.moving = true;
						}
					}
					if (rx <= GameScreen.hero.x) {
						GameScreen.hero.facing = 0;
						return;
					}
					GameScreen.hero.facing = 2;
				}
			}
			else {
				this.self.destX = rx;
				this.self.destY = ry;
			}
			return;
		}
		this.finished = true;
	}

	private static boolean isHorizontal(final int degree) {
		return (MathUtil.normalizeAngle(degree) <= 225 && MathUtil.normalizeAngle(degree) >= 135) || MathUtil.normalizeAngle(degree) >= 315 || MathUtil.normalizeAngle(degree) <= 45;
	}

	public final void finish() {
		if (this.self == null) {
			this.finished = true;
			return;
		}
		// Type 3 orders run at once and skip the spacing, cost and reporting steps.
		if (this.order.type == 3) {
			this.self.executeOrder(this.order, this.waypoints);
			this.finished = true;
			return;
		}
		if (this.order.type == 0 && Constants.mapType != 4 && this.target != null) {
			final int dist = Character.distance(this.self.x, this.self.y, this.target.x, this.target.y);
			// Within 32 (48 for kind 5): if MathUtil.random(8) returns 0, the unit jumps to the
			// target's far side, flips direction and spawns effect 56. Otherwise kind 5 steps back
			// to 48 on its own side, and other kinds push the target 32 away.
			if (dist <= 32 || (dist <= 48 && this.self.kind == 5)) {
				if (MathUtil.random(8) == 0) {
					if (this.self.kind == 5) {
						if (this.self.x < this.target.x) {
							this.self.x = this.target.x + 48;
						}
						else {
							this.self.x = this.target.x - 48;
						}
					}
					else if (this.self.x < this.target.x) {
						this.self.x = this.target.x + 32;
					}
					else {
						this.self.x = this.target.x - 32;
					}
					this.self.moveDirection = ((this.self.moveDirection == 0) ? 2 : 0);
					GameScreen.spawnEffect((short)56, 0, this.self.x, this.self.y, this.self.spriteId, this.self.id, (byte)this.self.moveDirection, this.self);
				}
				else if (this.self.kind == 5) {
					if (this.self.x < this.target.x) {
						this.self.x = this.target.x - 48;
					}
					else {
						this.self.x = this.target.x + 48;
					}
				}
				else if (this.self.x < this.target.x) {
					this.target.x = this.self.x + 32;
				}
				else {
					this.target.x = this.self.x - 32;
				}
			}
		}
		// Only the hero, outside map type 3, pays the cost, records the action and reports it:
		// type 0 sends its position and then the melee action, and other types send the skill
		// action.
		if (this.self == GameScreen.hero && Constants.mapType != 3) {
			GameScreen.hero.consume(this.order.cost);
			GameState.recordAction(this.order.skillId, this.order.level, this.order.targetType, (byte)1);
			if (this.order.type != 0) {
				if (this.target != null) {
					Audio.getInstance().sendSkillAction(this.order.actionId, this.target.id, this.waypoints);
				}
			}
			else {
				if (this.target != null) {
					Audio.getInstance().sendPosition((short)GameScreen.hero.x, (short)GameScreen.hero.y);
					Audio.getInstance().sendMeleeAction(this.order.actionId, this.target.id, this.waypoints);
				}
				// Combo index 0 starts a new action sequence number and resets the chat step.
				if (this.order.comboIndex == 0) {
					Chat.lastActionSeq = ++GameState.actionSeq;
					Chat.actionStep = 0;
				}
			}
		}
		this.self.executeOrder(this.order, this.waypoints);
		this.finished = true;
	}

	public final void start() {
		// Type 2 takes two calls: the first sets the destination to the order's point; the next
		// spawns effect 56 there if the unit is still 24 or more away, then finishes.
		if (this.order.type != 0) {
			if (this.order.type == 2) {
				if (this.attempts == 0) {
					this.attempts = 1;
					this.self.destX = this.order.targetX;
					this.self.destY = this.order.targetY;
				}
				else {
					if (Character.distance(this.self.x, this.self.y, this.order.targetX, this.order.targetY) >= 24) {
						GameScreen.spawnEffect((short)56, 0, this.order.targetX, this.order.targetY, this.self.spriteId, this.self.id, (byte)this.self.facing, this.self);
					}
					this.finish();
				}
			}
			else {
				this.finish();
			}
			return;
		}
		if (this.target == null) {
			this.finished = true;
			return;
		}
		// A second call, or queued actions, finishes at once and stops the unit where it stands.
		if (this.attempts == 1 || this.self.pendingActions.size() > 0) {
			this.finish();
			this.self.destX = this.self.x;
			this.self.destY = this.self.y;
			return;
		}
		final int dist = Character.distance(this.self.x, this.self.y, this.target.x, this.target.y);
		final int angle = MathUtil.angleOf(this.self.x - this.target.x, this.self.y - this.target.y);
		if (MathUtil.sqrt(dist) < this.order.range && isHorizontal(angle)) {
			this.finish();
			return;
		}
		this.attempts = 1;
		// Picks side 0 or 180 at random and aims at range minus 5 from the target; attempts
		// becomes 1, so the next call finishes.
		int startAngle = 180;
		int randomDistance = this.order.range - 5;
		if (MathUtil.random(2) == 0) {
			startAngle = 0;
		}
		final int rx = this.target.x + randomDistance * MathUtil.cos(MathUtil.normalizeAngle(startAngle)) / 1000;
		final int ry = this.target.y + randomDistance * MathUtil.sin(MathUtil.normalizeAngle(startAngle)) / 1000;
		this.self.destX = rx;
		this.self.destY = ry;
	}

	public UnitAi() {
		this.finished = false;
		this.gaveUp = false;
		this.attempts = 0;
	}
}
