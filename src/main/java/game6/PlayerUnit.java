/*
 * Drives one unit on the tile map. move slides a blocked unit around obstacles, stops mounted
 * units from pushing into each other in game mode 4, and moves a stopped unit out to a nearby free
 * tile. enterMode starts one of four scripted sequences (modes 1 to 4), which updateState advances
 * on each call through a jump arc and a closing phase; resetOnTimeout abandons a sequence once
 * stateTimer passes 120. think either sends the unit to a random spawn point or queues an attack
 * on a nearby side-1 player. Several helpers write drawX and drawY separately from the real
 * position in x and y.
 */
package game6;

public class PlayerUnit extends Player2 {
	/**
	 * Six rows of three pairs of shorts. initTable fills it from the static initialiser, and
	 * clearTable drops it until initTable runs again.
	 */
	public static short[][][] table;
	public int lives = 0;
	/**
	 * Counts think calls; on reaching 81 with attacks set, it triggers a scan for a target and
	 * resets to 0.
	 */
	private int idleTimer;
	/**
	 * Index into attacks for the next queued attack; it wraps back to 0 at attacks.length.
	 */
	private int spawnIndex;
	public int kills = 0;
	public int startX;
	public int startY;
	public ObjectList allInfo = new ObjectList("MainPlayer.vecAllInfo");
	public ObjectList allInfoParty = new ObjectList("MainPlayer.vecAllInfoParty");
	/**
	 * Zeroed by enterMode, incremented at the end of every updateState and read by resetOnTimeout.
	 */
	private int stateTimer;

	static {
		Static.regClass(39);
		initTable();
	}

	public static void initTable() {
		table = new short[][][] {
				{ { 4, 11 }, { 16, 10 }, { 24, 10 } },
				{ { 9, 9 }, { 16, 7 }, { 23, 8 } },
				{ { 11, 9 }, { 20, 8 }, { 16, 7 } },
				{ { 7, 9 }, { 15, 13 }, { 24, 10 } },
				{ { 11, 11 }, { 16, 9 }, { 21, 12 } },
				{ { 10, 11 }, { 17, 10 }, { 23, 12 } } };
	}

	public final void move(boolean z) {
		if (this.mode != 0) {
			return;
		}
		int tile;
		// Tile 1 blocks the step; only tiles 0 and 2 count as passable in the slide checks below.
		if ((tile = GameState.mapData.tileAt(this.x + this.dx, this.y + this.dy)) == 1) {
			Player2 self = this;
			int pt = GameState.mapData.tileIndex(this.x + this.dx, this.y + this.dy);
			// A blocked vertical move tries one cell left, then one cell right. Both the diagonal
			// cell and the cell beside the current row must be passable, and pt % width keeps the
			// slide off the map's first and last columns. If neither side is open, only the
			// vertical motion stops.
			if (self.dy != 0) {
				if (pt % GameState.mapData.width > 0
						&& (GameState.mapData.tileAt(
								self.x + self.dx - BlockChecker.cellSize,
								self.y + self.dy) == 0 || GameState.mapData.tileAt(
								self.x + self.dx - BlockChecker.cellSize,
								self.y + self.dy) == 2)
						&& (GameState.mapData.tileAt(self.x + self.dx
								- BlockChecker.cellSize, self.y) == 0 || GameState.mapData
								.tileAt(self.x + self.dx
										- BlockChecker.cellSize, self.y) == 2)) {
					self.dx = -self.speed;
					self.facing = 0;
					self.dy = 0;
				} else if (pt % GameState.mapData.width < GameState.mapData.width - 1
						&& (GameState.mapData.tileAt(
								self.x + self.dx + BlockChecker.cellSize,
								self.y + self.dy) == 0 || GameState.mapData.tileAt(
								self.x + self.dx + BlockChecker.cellSize,
								self.y + self.dy) == 2)
						&& (GameState.mapData.tileAt(self.x + self.dx
								+ BlockChecker.cellSize, self.y) == 0 || GameState.mapData
								.tileAt(self.x + self.dx
										+ BlockChecker.cellSize, self.y) == 2)) {
					self.dx = self.speed;
					self.facing = 2;
					self.dy = 0;
				} else {
					self.dy = 0;
				}
			} else if (self.dx != 0) {
				// Upward path blocked: try sliding down instead
				if ((GameState.mapData.tileAt(self.x + self.dx, self.y + self.dy
						- BlockChecker.cellSize) != 0 && GameState.mapData.tileAt(
						self.x + self.dx,
						self.y + self.dy - BlockChecker.cellSize) != 2)
						|| (GameState.mapData.tileAt(self.x, self.y + self.dy
								- BlockChecker.cellSize) != 0 && GameState.mapData
								.tileAt(self.x, self.y + self.dy
										- BlockChecker.cellSize) != 2)) {
					// Down is taken only when both cells one row below are passable; otherwise dy
					// stays 0 and the unit stops once dx is cleared.
					if ((GameState.mapData.tileAt(self.x + self.dx,
							self.y + self.dy + BlockChecker.cellSize) == 0 || GameState.mapData
							.tileAt(self.x + self.dx,
									self.y + self.dy + BlockChecker.cellSize) == 2)
							&& (GameState.mapData.tileAt(self.x, self.y + self.dy
									+ BlockChecker.cellSize) == 0 || GameState.mapData
									.tileAt(self.x, self.y + self.dy
											+ BlockChecker.cellSize) == 2)) {
						self.dy = self.speed;
						self.facing = 3;
					}
				} else {
					// Up wins whenever both cells one row above are passable, so it is tried
					// before down.
					self.dy = -self.speed;
					self.facing = 1;
				}
				self.dx = 0;
			}
			// State 4 survives a stop; any other state falls back to 0 when both velocities end at
			// zero.
			if (self.dx == 0 && self.dy == 0 && self.state != 4) {
				self.state = 0;
			}
		} else if (BlockChecker.gameMode == 4) {
			Player2 self = this;
			Player2 self2 = this;
			// Only a unit whose mount has its own id drives that mount. Every other self-mounted
			// player within range has its mount halted.
			if (self.mount != null && self.id == self.mount.id) {
				self.mount.setVelocity(self.dx, self.dy);
				for (int i = 0; i < GameScreen.players.size(); i++) {
					Player2 other;
					if ((other = (Player2) GameScreen.players.get(i)) != self
							&& other.mount != null && other.id == other.mount.id) {
						if (Player2.isInRange(other.x, other.y, 50, 50)) {
							other.mount.setVelocity(0, 0);
							if (MathUtil.collides(self.mount, other.mount)) {
								// The unit stops only when it moves toward the other unit on its
								// axis of motion, so it can still move away from an overlap.
								// Example: with dx > 0 and self.x = 100, other.x = 130 stops it
								// but other.x = 80 does not. The first such block ends the scan.
								if ((self.dx > 0 && self.x < other.x)
										|| (self.dx < 0 && self.x > other.x)
										|| (self.dy > 0 && self.y <= other.y)
										|| (self.dy < 0 && self.y > other.y)) {
									if (self2.state != 4) {
										self2.state = 0;
									}
									self2.dx = 0;
									self2.dy = 0;
									break;
								}
							}
						}
					}
				}
			}
		}
		int tileId;
		// A stopped unit on a tile that BlockChecker.isWalkable accepts is moved to the first tile
		// 0 or 2 found on rings around it.
		if (this.dx == 0 && this.dy == 0
				&& BlockChecker.isWalkable(tileId = GameState.mapData.tileAt(this.x,
						this.y))) {
			// Search outward in growing circles for a free tile
			int radius = 24;

			// Coordinates are scaled by 1000 so that the trig offsets are added in integer
			// arithmetic and then divided back down.
			int baseX = this.x * 1000;
			int baseY = this.y * 1000;

			int angle = 0;
			int found;
			do {
				found = 0;
				int candidateX = baseX + MathUtil.cos(angle) * radius;
				int candidateY = baseY + MathUtil.sin(angle) * radius;

				// Negative candidates are skipped, so rings that cross the left or top edge are
				// only partly sampled.
				if (candidateX >= 0 && candidateY >= 0) {
					int tid = GameState.mapData.tileAt(candidateX / 1000, candidateY
							/ 1000);
					if (tid == 0 || tid == 2) {
						this.x = candidateX / 1000;
						this.y = candidateY / 1000;
						resetTarget();
						found = 1;
					}
				}

				// Each ring samples nine angles (0, 44, … 352). The next step reaches 396, which
				// starts a new ring 24 wider, and the loop ends only when a free tile is found.
				angle += 44;
				if (angle >= 360) {
					angle = 0;
					radius += 24;
				}
			} while (found == 0);
		}
	}

	/**
	 * Cancels movement and points drawX/drawY at the current position. States 2 and 4 are kept;
	 * any other state becomes 0.
	 */
	public void resetTarget() {
		this.dy = 0;
		this.dx = 0;
		this.drawX = this.x;
		this.drawY = this.y;
		if (this.state != 2 && this.state != 4) {
			this.state = 0;
		}
	}

	/**
	 * State 2 is set after activateTask, so the unit is in state 2 when this returns whatever
	 * activateTask does.
	 */
	public final void startTask(Attack cmd, ObjectList recipients) {
		this.task = new MessageProcessor(cmd, this, recipients);
		activateTask();
		this.state = 2;
	}

	/**
	 * The queue is appended to, not cleared; only the running task is cancelled.
	 */
	public void queueCommand(Attack cmd, ObjectList recipients) {
		if (this.currentTask != null) {
			this.currentTask.cancel();
		}
		this.taskQueue.add(new Dialog(this, recipients, cmd));
	}

	public void think() {
		// Fires every 75 frames, staggered per unit by frameOffset, and only when
		// MathUtil.random(3) gives 0. A unit with a current task outside state 2 is then sent to a
		// random spawn point and skips the idle logic for this call.
		if ((GameState.frameCount + this.frameOffset) % 75 == 0
				&& MathUtil.random(3) == 0
				&& this.state != 2
				&& this.currentTask != null) {
			int index = MathUtil.random(Player2.spawnPoints.length);
			this.drawX = Player2.spawnPoints[index][0];
			this.drawY = Player2.spawnPoints[index][1];
			return;
		}
		this.idleTimer++;
		if (this.idleTimer > 80 && this.attacks != null) {
			this.idleTimer = 0;
			this.drawX = this.x;
			this.drawY = this.y;
			ObjectList list = new ObjectList();
			for (int i = 0; i < GameScreen.players.size(); i++) {
				Player2 other = (Player2) GameScreen.players.get(i);
				// Only side-1 players within Player.attackRange qualify, and the return below
				// means only the first one found is attacked.
				if (Player2.distance(this.x, this.y, other.x, other.y) < Player.attackRange
						&& other.side == 1) {
					ItemRecord record;
					(record = new ItemRecord(other.id, other.side)).setStats(
							other.gold / 10, other.total - other.gold / 10, 0);
					list.add(record);
					// Attacks are used in rotation: with three entries the order is 0, 1, 2, 0,
					// and so on.
					queueCommand(new Attack((short) -1, this.attacks[this.spawnIndex]),
							list);
					this.spawnIndex++;
					if (this.spawnIndex >= this.attacks.length) {
						this.spawnIndex = 0;
					}
					return;
				}
			}
			return;
		}
	}

	public final void updateState() {
		if (this.mode == 1) {
			PlayerUnit self = this;
			if (this.phase == 0) {
				if (self.state == 5) {
					// Jump height by stepIndex: steps 0 and 1 give 5 and 10, steps 2 and 3 give
					// 12, step 4 gives 7, step 5 gives 2. At step 6 the height is zeroed on
					// landing.
					if (self.stepIndex < 2) {
						self.jumpHeight = (self.stepIndex + 1) * 5;
					} else if (self.stepIndex == 2 || self.stepIndex == 3) {
						self.jumpHeight = 12;
					} else if (self.stepIndex > 3) {
						self.jumpHeight = 12 - (self.stepIndex - 3) * 5;
					}
					// On landing the unit sits exactly at home, shrinks to 3 by 3 and binds to the
					// boat that carries its id. With no such boat the unit is marked done.
					if (self.stepIndex == 6) {
						self.x = self.homeX;
						self.y = self.homeY;
						self.drawX = self.x;
						self.drawY = self.y;
						self.jumpHeight = 0;
						self.state = 0;
						self.dx = 0;
						self.dy = 0;
						self.phase = 1;
						self.setSize(3, 3);
						for (int i = 0; i < GameScreen.boats.size(); i++) {
							Pet pet;
							if ((pet = (Pet) GameScreen.boats.get(i)).id == self.id) {
								pet.bound = false;
								self.mount = pet;
								break;
							}
						}
						if (self.mount == null) {
							self.markDone();
						}
					}
					self.sprite = 2;
					self.facing = 2;
				} else {
					self.timer++;
					// The jump starts with no target once the unit is within 48 of home or has
					// waited more than 40 calls. Velocity is a sixth of the gap: home 120 to the
					// right gives dx = 20.
					if (self.target == null
							&& (Player2.distance(self.x, self.y, self.homeX,
									self.homeY) <= 48 || self.timer > 40)) {
						self.dx = (self.homeX - self.x) / 6;
						self.dy = (self.homeY - self.y) / 6;
						self.stepIndex = 0;
						self.state = 5;
						self.sprite = 2;
						self.facing = 2;
						self.timer = 0;
					}
				}
			} else if (self.phase == 1) {
				self.timer++;
				// Phase 1 moves drawX 120 to the right at call 20 and marks the unit done at call
				// 50.
				if (self.timer == 20) {
					self.setPosition(self.x + 120, self.y);
				}
				if (self.timer == 50) {
					self.markDone();
				}
			}
		} else if (this.mode == 2) {
			PlayerUnit self = this;
			if (this.phase == 0) {
				if (self.state == 5) {
					// Mode 2 lands at step 5, before any arc height is set for that step. The unit
					// returns to size 7 and drawX/drawY point back at the position saved by
					// enterMode.
					if (self.stepIndex == 5) {
						self.jumpHeight = 0;
						self.state = 0;
						self.dx = 0;
						self.dy = 0;
						self.phase = 1;
						self.setSize(7, 7);
						self.setPosition(self.prevX, self.prevY);
					} else if (self.stepIndex < 2) {
						self.jumpHeight = (self.stepIndex + 1) * 5;
					} else if (self.stepIndex == 2 || self.stepIndex == 3) {
						self.jumpHeight = 12;
					} else if (self.stepIndex > 3) {
						self.jumpHeight = 12 - (self.stepIndex - 3) * 5;
					}
				} else if (self.target == null) {
					self.timer++;
					// The jump goes straight down (dy 6) after 10 calls or within 72 of home, and
					// the mount is released as it begins.
					if (Player2.distance(self.x, self.y, self.homeX, self.homeY) <= 72
							|| self.timer >= 10) {
						self.dx = 0;
						self.dy = 6;
						self.stepIndex = 0;
						self.state = 5;
						self.sprite = 2;
						self.facing = 2;
						if (self.mount != null) {
							GameScreen.releaseMount(self.mount, true);
							self.mount = null;
						}
					}
				}
			} else if (self.phase == 1 && self.target == null
					&& Player2.distance(self.x, self.y, self.prevX, self.prevY) <= 48) {
				// Control returns to move once the unit is back within 48 of its saved position
				// with no target.
				self.mode = 0;
			}
		} else if (this.mode == 3) {
			PlayerUnit self = this;
			if (this.phase == 0) {
				if (self.state == 5) {
					if (self.stepIndex < 2) {
						self.jumpHeight = (self.stepIndex + 1) * 5;
					} else if (self.stepIndex == 2 || self.stepIndex == 3) {
						self.jumpHeight = 12;
					} else if (self.jumpHeight > 3) {
						self.jumpHeight = 12 - (self.stepIndex - 3) * 5;
					}
					if (self.stepIndex == 6) {
						self.x = self.homeX;
						self.y = self.homeY;
						self.jumpHeight = 0;
						self.state = 0;
						self.dx = 0;
						self.dy = 0;
						self.phase = 1;
						self.setSize(3, 3);
						for (int i = 0; i < GameScreen.boats.size(); i++) {
							Pet pet;
							if ((pet = (Pet) GameScreen.boats.get(i)).id == self.id) {
								pet.bound = false;
								self.mount = pet;
								break;
							}
						}
						if (self.mount == null) {
							self.markDone();
						}
					}
					self.sprite = 2;
					self.facing = 2;
				} else {
					self.timer++;
					if (self.target == null
							&& (Player2.distance(self.x, self.y, self.homeX,
									self.homeY) <= 72 || self.timer > 40)) {
						self.dx = (self.homeX - self.x) / 6;
						self.dy = (self.homeY - self.y) / 6;
						self.stepIndex = 0;
						self.state = 5;
						self.sprite = 2;
						self.facing = 2;
						self.timer = 0;
					}
				}
			} else if (self.phase == 1) {
				self.timer++;
				if (self.timer == 20) {
					self.setPosition(self.x + 120, self.y);
				}
				if (self.timer == 50) {
					self.markDone();
				}
			}
		} else if (this.mode == 4) {
			PlayerUnit self = this;
			if (this.phase == 0) {
				if (self.state == 5) {
					if (self.stepIndex < 2) {
						self.jumpHeight = (self.stepIndex + 1) * 5;
					} else if (self.stepIndex == 2 || self.stepIndex == 3) {
						self.jumpHeight = 12;
					} else if (self.jumpHeight > 3) {
						self.jumpHeight = 12 - (self.stepIndex - 3) * 5;
					}
					if (self.stepIndex == 5) {
						self.jumpHeight = 0;
						self.state = 0;
						self.dx = 0;
						self.dy = 0;
						self.phase = 1;
						self.setSize(7, 7);
						self.setPosition(self.prevX, self.prevY);
					}
				} else if (self.target == null
						&& Player2.distance(self.x, self.y, self.homeX,
								self.homeY) <= 48) {
					self.dx = 0;
					// Mode 4 needs the unit within 48 of home with no target; there is no timer
					// fallback, and the jump goes up.
					self.dy = -12;
					self.stepIndex = 0;
					self.state = 5;
					self.sprite = 2;
					self.facing = 2;
					if (self.mount != null) {
						GameScreen.releaseMount(self.mount, true);
						self.mount = null;
					}
				}
			} else if (self.phase == 1 && self.target == null
					&& Player2.distance(self.x, self.y, self.prevX, self.prevY) <= 48) {
				self.mode = 0;
			}
		}
		// Counts every call in every mode, giving resetOnTimeout the age of the current mode.
		this.stateTimer++;
	}

	/**
	 * The homeX and homeY arguments are used only by modes 2 and 4; modes 1 and 3 take home from
	 * the boat that carries the unit's id.
	 */
	public final void enterMode(byte mode, int homeX, int homeY) {
		this.mode = mode;
		this.timer = 0;
		this.target = null;
		this.phase = 0;
		this.homeX = 0;
		this.homeY = 0;
		this.stateTimer = 0;
		if (this.mode == 1) {
			for (int i = 0; i < GameScreen.boats.size(); i++) {
				Pet pet;
				if ((pet = (Pet) GameScreen.boats.get(i)).id == this.id) {
					// Home is offset from the boat by pet.offset against its facing: pet.x 300
					// with offset 20 gives 280 when facing 2, otherwise 320.
					this.homeX = pet.x
							- (pet.facing == 2 ? pet.offset : -pet.offset);
					this.homeY = pet.y;
					break;
				}
			}
			// Zero marks "not found", so a boat with x or y equal to 0 also ends the unit.
			if (this.homeX == 0 || this.homeY == 0) {
				markDone();
				this.mode = 0;
				return;
			}
			updateOffset();
			return;
		}
		if (this.mode == 2) {
			this.homeX = homeX;
			this.homeY = homeY;
			this.prevX = this.x;
			this.prevY = this.y;
			this.y = this.homeY;
			// The unit starts 80 left of home with a fresh Pet carrying its id and sprite, and any
			// existing boat with that id leaves GameScreen.boats.
			this.x = this.homeX - 80;
			this.mount = new Pet(this.id, this.x, this.y, 0, (byte) this.sprite);
			this.mount.setShake(this.shakeX, this.shakeY);
			snapToTarget();
			for (int i = 0; i < GameScreen.boats.size(); i++) {
				Pet pet;
				if ((pet = (Pet) GameScreen.boats.get(i)).id == this.id) {
					GameScreen.boats.remove(pet);
					break;
				}
			}
			setSize(3, 3);
			this.moveState = 4;
			return;
		}
		if (this.mode == 3) {
			for (int i = 0; i < GameScreen.boats.size(); i++) {
				Pet pet;
				if ((pet = (Pet) GameScreen.boats.get(i)).id == this.id) {
					this.homeX = pet.x
							- (pet.facing == 2 ? pet.offset : -pet.offset);
					this.homeY = pet.y;
					break;
				}
			}
			if (this.homeX == 0 || this.homeY == 0) {
				markDone();
				this.mode = 0;
				return;
			}
			updateOffset();
			return;
		}
		if (this.mode == 4) {
			this.homeX = homeX;
			this.homeY = homeY;
			this.prevX = this.x;
			this.prevY = this.y;
			this.y = this.homeY;
			this.x = this.homeX - 80;
			snapToTarget();
			this.mount = new Pet(this.id, this.x, this.y, 0, (byte) this.sprite);
			this.mount.setShake(this.shakeX, this.shakeY);
			for (int i = 0; i < GameScreen.boats.size(); i++) {
				Pet pet;
				if ((pet = (Pet) GameScreen.boats.get(i)).id == this.id) {
					GameScreen.boats.remove(pet);
					break;
				}
			}
			setSize(3, 3);
			this.moveState = 4;
			return;
		}
	}

	/**
	 * Gives up on a sequence that has held a mount for more than 120 updateState calls, except in
	 * game mode 4. Modes 1 and 3 end the unit, while modes 2 and 4 drop the mount and regain size
	 * 7.
	 */
	public final void resetOnTimeout() {
		if (this.mount != null && BlockChecker.gameMode != 4
				&& this.stateTimer > 120) {
			if (this.mode == 1 || this.mode == 3) {
				markDone();
			} else if (this.mode == 2 || this.mode == 4) {
				setSize(7, 7);
				this.mount = null;
				this.stateTimer = 0;
			}
			this.mode = 0;
		}
	}

	public void snapToTarget() {
		this.drawX = this.homeX;
		this.drawY = this.homeY;
	}

	public void markDone() {
		this.done = true;
	}

	/**
	 * Mode 1 aims 24 left of and 12 above home, and mode 3 aims 24 left of and 12 below it. Other
	 * modes leave drawX/drawY unchanged.
	 */
	public void updateOffset() {
		if (this.mode == 1) {
			this.drawX = this.homeX - 24;
			this.drawY = this.homeY - 12;
			return;
		}
		if (this.mode == 3) {
			this.drawX = this.homeX - 24;
			this.drawY = this.homeY + 12;
		}
	}

	/**
	 * Writes only drawX/drawY; x and y are left as they are.
	 */
	public void setPosition(int x, int y) {
		this.drawX = x;
		this.drawY = y;
	}

	/**
	 * Returns the shared GameScreen.overlay while the map reports its overlay as active, otherwise
	 * null.
	 */
	public final Widget2 getOverlay() {
		if (GameState.mapData.isOverlayActive()) {
			return GameScreen.overlay;
		}
		return null;
	}

	public static void clearTable() {
		table = null;
	}
}
