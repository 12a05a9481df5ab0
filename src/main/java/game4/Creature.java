/*
 * Drives a non-player actor through ordinary tile movement, a small periodic AI, and four scripted
 * sequences that board or leave a cart. updateMovement acts only while kind is 0: it slides around
 * blocked tiles, stops on contact with other slotted actors in game state 4, and relocates the
 * actor when it is stopped. enterState sets kind and prepares the targets, then repeated
 * updateState calls advance an approach, a hop shown through heightOffset, and a follow-up phase.
 * That phase either removes the creature (kinds 1 and 3) or returns it to kind 0 (kinds 2 and 4).
 * checkTimeout reads the timer that updateState increments, and cart lookups match ids in
 * GameScreen.vecBoat.
 */
package game4;

public class Creature extends Actor
{

	/**
	 * Six groups of three two-element short pairs, filled by cinitclone at class load and set to
	 * null by clears.
	 */
	public static short[][][] spawnTable;
	public int hitCount=0;
	/**
	 * Counts updateAi calls between target scans; it is reset once it passes 80, so a scan happens
	 * every 81st call.
	 */
	private int idleCounter;
	/**
	 * Cycles through commandIds, wrapping to 0 at the array length.
	 */
	private int targetIndex;
	public int stuckCount=0;
	public int pendingX;

	public int pendingY;
	public ObjectList vecAllInfo;
	public ObjectList vecAllInfoParty;
	/**
	 * Zeroed by enterState and incremented once per updateState call; checkTimeout compares it
	 * against 120.
	 */
	private int timer;

	public Creature()
	{
		this.vecAllInfo=new ObjectList("MainPlayer.vecAllInfo");
		this.vecAllInfoParty=new ObjectList("MainPlayer.vecAllInfoParty");
	}

	public static void cinitclone()
	{
		spawnTable=new short[][][]{{{4,11},{16,10},{24,10}},{{9,9},{16,7},{23,8}},{{11,9},{20,8},{16,7}},{{7,9},{15,13},{24,10}},{{11,11},{16,9},{21,12}},{{10,11},{17,10},{23,12}}};
		return;
	}

	/**
	 * Tile value 1 is treated as blocked, and 0 or 2 as free. Velocities stay in dx and dy, and a
	 * neighbouring tile is reached by offsetting a coordinate by GameState2.tileSize.
	 */
	public final void updateMovement(boolean flag)
	{
		if(this.kind!=0)
		{
			return;
		}
		int tile=Game.TileMap.getTile(this.tileX+this.dx,this.tileY+this.dy);
		if(tile==1)
		{
			int tileIndex=Game.TileMap.getTileIndex(this.tileX+this.dx,this.tileY+this.dy);
			// Vertical motion into a block is turned sideways. Left is tried first, and the column
			// taken from tileIndex modulo map width keeps the probe off the map edge. A side is
			// chosen only when the tile beside the target and the tile beside the current row are
			// both free. If neither side qualifies, the vertical motion stops.
			if((this.dy)!=0)
			{
				if(tileIndex%Game.TileMap.width>0&&((Game.TileMap.getTile(this.tileX+this.dx-GameState2.tileSize,this.tileY+this.dy)==0)||(Game.TileMap.getTile(this.tileX+this.dx-GameState2.tileSize,this.tileY+this.dy)==2))&&((Game.TileMap.getTile(this.tileX+this.dx-GameState2.tileSize,this.tileY)==0)||(Game.TileMap.getTile(this.tileX+this.dx-GameState2.tileSize,this.tileY)==2)))
				{
					this.dx=-this.speed;
					this.facing=0;
					this.dy=0;
				}
				else if(tileIndex%Game.TileMap.width<Game.TileMap.width-1&&((Game.TileMap.getTile(this.tileX+this.dx+GameState2.tileSize,this.tileY+this.dy)==0)||(Game.TileMap.getTile(this.tileX+this.dx+GameState2.tileSize,this.tileY+this.dy)==2))&&((Game.TileMap.getTile(this.tileX+this.dx+GameState2.tileSize,this.tileY)==0)||(Game.TileMap.getTile(this.tileX+this.dx+GameState2.tileSize,this.tileY)==2)))
				{
					this.dx=this.speed;
					this.facing=2;
					this.dy=0;
				}
				else
				{
					this.dy=0;
				}
			}
			else if((this.dx)!=0)
			{
				// Horizontal motion into a block is turned vertical. Up is taken when both upper
				// probes are free. Otherwise down is taken only if both lower probes are free, and
				// if neither is free the creature stops. dx is cleared in every case.
				if((Game.TileMap.getTile(this.tileX+this.dx,this.tileY+this.dy-GameState2.tileSize)!=0&&Game.TileMap.getTile(this.tileX+this.dx,this.tileY+this.dy-GameState2.tileSize)!=2)||(Game.TileMap.getTile(this.tileX,this.tileY+this.dy-GameState2.tileSize)!=0&&Game.TileMap.getTile(this.tileX,this.tileY+this.dy-GameState2.tileSize)!=2))
				{
					if(((Game.TileMap.getTile(this.tileX+this.dx,this.tileY+this.dy+GameState2.tileSize)==0)||(Game.TileMap.getTile(this.tileX+this.dx,this.tileY+this.dy+GameState2.tileSize)==2))&&((Game.TileMap.getTile(this.tileX,this.tileY+this.dy+GameState2.tileSize)==0)||(Game.TileMap.getTile(this.tileX,this.tileY+this.dy+GameState2.tileSize)==2)))
					{
						this.dy=this.speed;
						this.facing=3;
					}
				}
				else
				{
					this.dy=-this.speed;
					this.facing=1;
				}
				this.dx=0;
			}
			// moveState 4 is kept even when the creature halts.
			if((this.dx)==0&&(this.dy)==0&&this.moveState!=4)
			{
				this.moveState=0;
			}
		}
		else if(GameState2.state==4)
		{
			// Only an actor whose slot id equals its own id takes part. Its slot is shifted by the
			// pending velocity before the overlap tests.
			if((this.slot)!=null&&this.id==this.slot.id)
			{
				this.slot.setOffset(this.dx,this.dy);
				int i=0;
				while(i<GameScreen.vecPlayers.size())
				{
					Actor other=(Actor)GameScreen.vecPlayers.get(i);
					// Each nearby slotted actor has its offset cleared first, so only this
					// creature's slot carries the projected motion.
					if(other!=this&&(other.slot)!=null&&other.id==other.slot.id&&Actor.isInArea(other.tileX,other.tileY,50,50))
					{
						other.slot.setOffset(0,0);
						// Overlap stops the creature only when it is heading toward the other
						// actor. Downward motion also counts an equal tileY, while the other three
						// directions need a strict difference.
						if(MathUtil.overlaps(this.slot,other.slot)&&((this.dx>0&&this.tileX<other.tileX)||(this.dx<0&&this.tileX>other.tileX)||(this.dy>0&&this.tileY<=other.tileY)||(this.dy<0&&this.tileY>other.tileY)))
						{
							if(this.moveState!=4)
							{
								this.moveState=0;
							}
							this.dx=0;
							this.dy=0;
							break;
						}
					}
					++i;
				}
			}
		}
		if((this.dx)==0&&(this.dy)==0&&GameState2.isWalkable(Game.TileMap.getTile(this.tileX,this.tileY)))
		{
			// Search outward in growing circles for the nearest free tile.
			int radius=24;
			// Coordinates are scaled by 1000 so the trigonometric offsets keep sub-tile precision.
			// They are divided back down when a tile is probed.
			int baseX=(this.tileX)*1000;
			int baseY=(this.tileY)*1000;
			int angle=0;
			int found;
			do
			{
				found=0;
				int x=baseX+MathUtil.cos(angle)*radius;
				int y=baseY+MathUtil.sin(angle)*radius;
				int freeTile;
				if(x>=0&&y>=0&&((freeTile=Game.TileMap.getTile(x/1000,y/1000))==0||freeTile==2))
				{
					this.tileX=x/1000;
					this.tileY=y/1000;
					this.stopMoving();
					found=1;
				}
				// Angles 0, 44 and so on up to 352 give nine samples per ring. The next step
				// reaches 396, which resets the angle and widens the radius by 24. The loop runs
				// until a free tile is found.
				angle+=44;
				if(angle>=360)
				{
					angle=0;
					radius+=24;
				}
			}
			while(found==0);
		}
		return;
	}

	/**
	 * Cancels motion and snaps the render target onto the tile position. moveState 2 (a skill in
	 * progress) and moveState 4 survive the stop.
	 */
	public void stopMoving()
	{
		this.dy=0;
		this.dx=0;
		this.renderX=this.tileX;
		this.renderY=this.tileY;
		if((this.moveState==2)||(this.moveState==4))
		{
		}
		else
		{
			this.moveState=0;
		}
		return;
	}

	/**
	 * moveState is set to 2 after startAction runs, and stopMoving leaves state 2 untouched.
	 */
	public final void startSkill(Command cmd, ObjectList target)
	{
		this.currentAction=new ActionState(cmd,this,target);
		this.startAction();
		this.moveState=2;
		return;
	}

	/**
	 * Any running handler is stopped before the new mover is queued.
	 */
	public void sendAction(Command cmd, ObjectList target)
	{
		if(this.handler!=null)
		{
			this.handler.stop();
		}
		this.actionQueue.add(new UnitMover(this,target,cmd));
		return;
	}

	/**
	 * Without an active skill and with a handler present, every 75th frame (shifted per creature
	 * by phaseOffset) gives a one-in-three chance of a random spawn point as the render target.
	 * That wander skips the idle scan for this call.
	 */
	public void updateAi()
	{
		if(((Game.frameCounter+this.phaseOffset)%75==0)&&((MathUtil.random(3)==0)&&!(this.moveState==2)&&!(this.handler==null)))
		{
			int index=MathUtil.random(Actor.spawnPoints.length);
			this.renderX=Actor.spawnPoints[index][0];
			this.renderY=Actor.spawnPoints[index][1];
			return;
		}
		this.idleCounter+=1;
		if((this.idleCounter<=80)||(this.commandIds==null))
		{
		}
		else
		{
			this.idleCounter=0;
			this.renderX=this.tileX;
			this.renderY=this.tileY;
			ObjectList targets=new ObjectList();
			int i=0;
			while(i<GameScreen.vecPlayers.size())
			{
				Actor other;
				// Only the first actor on team 1 within Player.attackRange is taken. The counter
				// was already reset, so a scan that finds nobody waits another 81 calls.
				if((Actor.distance(this.tileX,this.tileY,(other=((Actor)GameScreen.vecPlayers.get(i))).tileX,other.tileY)<Player.attackRange)&&(other.team==1))
				{
					UnitData data=new UnitData(other.id,other.team);
					int depth=0;
					// Example: rawX 250 and rawY 400 give a target position of (25, 375) at depth
					// 0.
					int x=(other.rawX)/10;
					data.setPosition(x,other.rawY-(other.rawX)/10,depth);
					targets.add(data);
					this.sendAction(new Command((short)-1,this.commandIds[this.targetIndex]),targets);
					// With three command ids, successive attacks use indexes 0, 1, 2, then 0
					// again.
					this.targetIndex+=1;
					if(this.targetIndex>=this.commandIds.length)
					{
						this.targetIndex=0;
					}
					return;
				}
				++i;
			}
		}
	}

	/**
	 * Each kind is a two-phase script. The hop uses moveState 5, and its height follows step: 5,
	 * 10, 12, 12, 7, 2. The step counter is read here but never advanced here.
	 */
	public final void updateState()
	{
		if(this.kind==1)
		{
			if((this.phase)==0)
			{
				if((this.moveState)==5)
				{
					if(this.step<2)
					{
						this.heightOffset=(this.step+1)*5;
					}
					else if((this.step!=2)&&(this.step!=3))
					{
						if(this.step>3)
						{
							this.heightOffset=12-(this.step-3)*5;
						}
					}
					else
					{
						this.heightOffset=12;
					}
					// Landing snaps exactly onto the target, which absorbs any remainder lost when
					// the velocity was divided by six.
					if((this.step)==6)
					{
						this.tileX=this.targetX;
						this.tileY=this.targetY;
						this.renderX=this.tileX;
						this.renderY=this.tileY;
						this.heightOffset=0;
						this.moveState=0;
						this.dx=0;
						this.dy=0;
						this.phase=1;
						this.setSize(3,3);
						// The creature attaches to the first cart sharing its id and marks it
						// unparked. With no such cart, the creature is marked removed.
						for(int i=0;i<GameScreen.vecBoat.size();i++)
						{
							Cart cart;
							if((cart=(Cart)GameScreen.vecBoat.get(i)).id==this.id)
							{
								cart.parked=false;
								this.slot=cart;
								break;
							}
						}
						if((this.slot)==null)
						{
							this.markRemoved();
						}
					}
					this.cartType=2;
					this.facing=2;
				}
				else
				{
					// The hop starts when the creature is within 48 of the target or after more
					// than 40 waiting ticks. waitTicks is zeroed then, so phase 1 counts from
					// zero.
					this.waitTicks+=1;
					if(this.targetActor==null&&(Actor.distance(this.tileX,this.tileY,this.targetX,this.targetY)<=48||this.waitTicks>40))
					{
						// Example: a target 100 to the right gives dx 16, so six steps cover 96
						// and the landing snap covers the rest.
						this.dx=(this.targetX-this.tileX)/6;
						this.dy=(this.targetY-this.tileY)/6;
						this.step=0;
						this.moveState=5;
						this.cartType=2;
						this.facing=2;
						this.waitTicks=0;
					}
				}
			}
			else if((this.phase)==1)
			{
				// Twenty ticks after landing, the render target moves 120 to the right, and at
				// tick 50 the creature is removed.
				this.waitTicks+=1;
				if((this.waitTicks)==20)
				{
					this.setPosition(this.tileX+120,this.tileY);
				}
				if((this.waitTicks)==50)
				{
					this.markRemoved();
				}
			}
		}
		else if((this.kind)==2)
		{
			if((this.phase)==0)
			{
				if((this.moveState)==5)
				{
					// Ending the hop restores the 7x7 size and points the render target back at
					// the position saved in enterState.
					if((this.step)==5)
					{
						this.heightOffset=0;
						this.moveState=0;
						this.dx=0;
						this.dy=0;
						this.phase=1;
						this.setSize(7,7);
						this.setPosition(this.prevX,this.prevY);
					}
					else if(this.step<2)
					{
						this.heightOffset=(this.step+1)*5;
					}
					else if((this.step!=2)&&(this.step!=3))
					{
						if(this.step>3)
						{
							this.heightOffset=12-(this.step-3)*5;
						}
					}
					else
					{
						this.heightOffset=12;
					}
				}
				else if((this.targetActor)==null)
				{
					this.waitTicks+=1;
					// Kind 2 hops downward once within 72 of the target or after ten ticks of
					// waiting. It releases its slot at that moment.
					if(!(Actor.distance(this.tileX,this.tileY,this.targetX,this.targetY)<=72)&&this.waitTicks<10)
					{
					}
					else
					{
						this.dx=0;
						this.dy=6;
						this.step=0;
						this.moveState=5;
						this.cartType=2;
						this.facing=2;
						if((this.slot)!=null)
						{
							GameScreen.releaseSlot(this.slot,true);
							this.slot=null;
						}
					}
				}
			}
			else if((this.phase)==1&&(this.targetActor)==null&&Actor.distance(this.tileX,this.tileY,this.prevX,this.prevY)<=48)
			{
				// Back near its saved position, the creature returns to kind 0 and updateMovement
				// applies again.
				this.kind=0;
			}
		}
		else if((this.kind)==3)
		{
			if((this.phase)==0)
			{
				if((this.moveState)==5)
				{
					if(this.step<2)
					{
						this.heightOffset=(this.step+1)*5;
					}
					else if((this.step!=2)&&(this.step!=3))
					{
						if(this.heightOffset>3)
						{
							this.heightOffset=12-(this.step-3)*5;
						}
					}
					else
					{
						this.heightOffset=12;
					}
					if((this.step)==6)
					{
						this.tileX=this.targetX;
						this.tileY=this.targetY;
						this.heightOffset=0;
						this.moveState=0;
						this.dx=0;
						this.dy=0;
						this.phase=1;
						this.setSize(3,3);
						for(int i=0;i<GameScreen.vecBoat.size();i++)
						{
							Cart cart;
							if((cart=(Cart)GameScreen.vecBoat.get(i)).id==this.id)
							{
								cart.parked=false;
								this.slot=cart;
								break;
							}
						}
						if((this.slot)==null)
						{
							this.markRemoved();
						}
					}
					this.cartType=2;
					this.facing=2;
				}
				else
				{
					this.waitTicks+=1;
					// Kind 3 matches kind 1 except that it starts the hop from 72 away and does
					// not snap the render target on landing.
					if(this.targetActor==null&&(Actor.distance(this.tileX,this.tileY,this.targetX,this.targetY)<=72||this.waitTicks>40))
					{
						this.dx=(this.targetX-this.tileX)/6;
						this.dy=(this.targetY-this.tileY)/6;
						this.step=0;
						this.moveState=5;
						this.cartType=2;
						this.facing=2;
						this.waitTicks=0;
					}
				}
			}
			else if((this.phase)==1)
			{
				this.waitTicks+=1;
				if((this.waitTicks)==20)
				{
					this.setPosition(this.tileX+120,this.tileY);
				}
				if((this.waitTicks)==50)
				{
					this.markRemoved();
				}
			}
		}
		else if((this.kind)==4)
		{
			if((this.phase)==0)
			{
				if((this.moveState)==5)
				{
					if(this.step<2)
					{
						this.heightOffset=(this.step+1)*5;
					}
					else if((this.step!=2)&&(this.step!=3))
					{
						if(this.heightOffset>3)
						{
							this.heightOffset=12-(this.step-3)*5;
						}
					}
					else
					{
						this.heightOffset=12;
					}
					// Height is written first and then overwritten to 0 on the final step.
					if((this.step)==5)
					{
						this.heightOffset=0;
						this.moveState=0;
						this.dx=0;
						this.dy=0;
						this.phase=1;
						this.setSize(7,7);
						this.setPosition(this.prevX,this.prevY);
					}
				}
				else if((this.targetActor)==null&&Actor.distance(this.tileX,this.tileY,this.targetX,this.targetY)<=48)
				{
					// Kind 4 waits only on distance, with no tick limit, and hops upward at 12 per
					// step.
					this.dx=0;
					this.dy=-12;
					this.step=0;
					this.moveState=5;
					this.cartType=2;
					this.facing=2;
					if((this.slot)!=null)
					{
						GameScreen.releaseSlot(this.slot,true);
						this.slot=null;
					}
				}
			}
			else if((this.phase)==1&&(this.targetActor)==null&&Actor.distance(this.tileX,this.tileY,this.prevX,this.prevY)<=48)
			{
				this.kind=0;
			}
		}
		this.timer+=1;
		return;
	}

	/**
	 * For kinds 1 and 3 the targetX and targetY arguments are ignored and the target comes from
	 * the matching cart instead.
	 */
	public final void enterState(byte kind, int targetX, int targetY)
	{
		this.kind=kind;
		this.waitTicks=0;
		this.targetActor=null;
		this.phase=0;
		this.targetX=0;
		this.targetY=0;
		this.timer=0;
		if((this.kind)==1)
		{
			for(int i=0;i<GameScreen.vecBoat.size();i++)
			{
				Cart cart;
				if((cart=(Cart)GameScreen.vecBoat.get(i)).id==this.id)
				{
					// Example: cart tileX 300 with offsetX 20 gives targetX 280 when the cart
					// faces 2, and 320 otherwise.
					this.targetX=cart.tileX-(cart.facing==2?cart.offsetX:-cart.offsetX);
					this.targetY=cart.tileY;
					break;
				}
			}
			// A target with either coordinate equal to zero is handled the same as a missing cart:
			// the creature is removed and drops back to kind 0.
			if(this.targetX!=0&&this.targetY!=0)
			{
				this.placeBesideTarget();
				return;
			}
			this.markRemoved();
			this.kind=0;
			return;
		}
		if((this.kind)==2)
		{
			this.targetX=targetX;
			this.targetY=targetY;
			// The start position is saved so that the end of the hop can return to it. The
			// creature is then placed 80 left of the target with a fresh cart slot, and any cart
			// in vecBoat sharing its id is removed.
			this.prevX=this.tileX;
			this.prevY=this.tileY;
			this.tileY=this.targetY;
			this.tileX=this.targetX-80;
			this.slot=new Cart(this.id,this.tileX,this.tileY,0,((byte)this.cartType));
			this.slot.setShake(this.shakeX,this.shakeY);
			this.resetTarget();
			for(int i=0;i<GameScreen.vecBoat.size();i++)
			{
				Cart cart;
				if((cart=(Cart)GameScreen.vecBoat.get(i)).id==this.id)
				{
					GameScreen.vecBoat.remove(cart);
					break;
				}
			}
			this.setSize(3,3);
			this.spawnPhase=4;
			return;
		}
		if((this.kind)==3)
		{
			for(int i=0;i<GameScreen.vecBoat.size();i++)
			{
				Cart cart;
				if((cart=(Cart)GameScreen.vecBoat.get(i)).id==this.id)
				{
					this.targetX=cart.tileX-(cart.facing==2?cart.offsetX:-cart.offsetX);
					this.targetY=cart.tileY;
					break;
				}
			}
			if(this.targetX!=0&&this.targetY!=0)
			{
				this.placeBesideTarget();
				return;
			}
			this.markRemoved();
			this.kind=0;
			return;
		}
		if((this.kind)==4)
		{
			this.targetX=targetX;
			this.targetY=targetY;
			this.prevX=this.tileX;
			this.prevY=this.tileY;
			this.tileY=this.targetY;
			this.tileX=this.targetX-80;
			this.resetTarget();
			this.slot=new Cart(this.id,this.tileX,this.tileY,0,((byte)this.cartType));
			this.slot.setShake(this.shakeX,this.shakeY);
			for(int i=0;i<GameScreen.vecBoat.size();i++)
			{
				Cart cart;
				if((cart=(Cart)GameScreen.vecBoat.get(i)).id==this.id)
				{
					GameScreen.vecBoat.remove(cart);
					break;
				}
			}
			this.setSize(3,3);
			this.spawnPhase=4;
			return;
		}
	}

	/**
	 * This applies only when a slot is held outside game state 4 after more than 120 updates.
	 * Kinds 1 and 3 are removed, while kinds 2 and 4 regain their 7x7 size, drop the slot and
	 * restart the timer. Every case ends in kind 0.
	 */
	public final void checkTimeout()
	{
		if(this.slot!=null&&GameState2.state!=4&&this.timer>120)
		{
			if((this.kind!=1)&&(this.kind!=3))
			{
				if(this.kind==2||this.kind==4)
				{
					this.setSize(7,7);
					this.slot=null;
					this.timer=0;
				}
			}
			else
			{
				this.markRemoved();
			}
			this.kind=0;
		}
		return;
	}

	public void resetTarget()
	{
		this.renderX=this.targetX;
		this.renderY=this.targetY;
		return;
	}

	public void markRemoved()
	{
		this.removed=true;
		return;
	}

	/**
	 * Kind 1 waits 24 left and 12 above the target, kind 3 waits 24 left and 12 below, and any
	 * other kind leaves the render target unchanged.
	 */
	public void placeBesideTarget()
	{
		if((this.kind)==1)
		{
			this.renderX=this.targetX-24;
			this.renderY=this.targetY-12;
			return;
		}
		if((this.kind)==3)
		{
			this.renderX=this.targetX-24;
			this.renderY=this.targetY+12;
		}
		return;
	}

	/**
	 * Only the render target moves; tileX and tileY stay as they are.
	 */
	public void setPosition(int x, int y)
	{
		this.renderX=x;
		this.renderY=y;
		return;
	}

	/**
	 * The fallback button is returned while the tile map reports ready, and null otherwise.
	 */
	public final Widget getPathNode()
	{
		if(Game.TileMap.isReady())
		{
			return GameScreen.fallbackButton;
		}
		return null;
	}

	public static void clears()
	{
		spawnTable=null;
		return;
	}

	static 
	{
		// The class is registered under 39 before the spawn table is built.
		Static.regClass(39);
		Creature.cinitclone();
	}
}
