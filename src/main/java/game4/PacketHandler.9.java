/*
 * Decodes server packets from a StreamBuffer's input and applies them to shared static client
 * state: dialogs, the current map scene, actors, inventory panels, upgrade screens and the trade
 * window. Each handler reads its fields in a fixed order, so the order of reads must match the
 * packet layout, and an exception partway through leaves the rest of that packet unread.
 * handleChoice either holds a map change back in packet and sequence and sets ready when
 * tryUsePortal accepts the map id, or passes it straight to loadScene. handleShopWindow decodes
 * item lists through readEquipment and readItem.
 */
package game4;

public final class PacketHandler extends PacketHandler2
{   
    // packet held back while a portal request is pending
    public StreamBuffer packet = null;  
    public short sequence = 0; // map id of the held-back packet
    
    /**
     * Cleared to 0 by handleChoice at the start of every map change.
     */
    public static byte mode;
    /**
     * Set to true only when handleChoice keeps a map-change packet back in packet and sequence.
     */
    public static boolean ready;
    private static short lastId;
    
    public static int pendingCount;
    public static byte statusByte;

		/**
		  * Opens the choice dialog; option 1 adds the secondary text.
		  * @param stream incoming packet
		  */
    public static void openWindow( StreamBuffer stream )
	{
		// Any read or UI failure is swallowed silently, so a short packet simply shows no dialog.
		try {
			byte option = stream.getInput().readByte();
			// The header widget and the dialog are kept in LoginScreen statics, which replaces
			// whatever dialog those fields held before.
			LoginScreen.headerLabel = new Widget( Strings.dialogTitle, 3, MainCanvas.battleState );
			LoginScreen.serverList = new MessageDialog();
			LoginScreen.serverList.showChoices( Strings.dialogMessage, Strings.okLabel, (short)0, LoginScreen.headerLabel, Strings.dialogCaption );
			if ( option == 1 )
			{
				// Only option 1 adds the secondary text; every other byte value shows the dialog
				// with its primary message alone.
				LoginScreen.serverList.setChoiceTexts( Strings.secondaryMessage );
			}
			// Opened last, so any secondary text is already set when the dialog appears.
			MainCanvas.openDialog( LoginScreen.serverList );
        } catch ( final Exception exception ) {    }
	}
    
    /**
     * Handler for change map; the packet is kept back while a portal request is pending.
     * @param stream incoming packet
     */
    public final void handleChoice( StreamBuffer stream )
	{
		try {
			mode = 0;
			// Saves the current map id before loadScene overwrites currentId, so the previous map
			// can still be found after the switch.
			MainCanvas.menuManager.lastId = MainCanvas.menuManager.currentId;
			short mapId = stream.getInput().readShort();						// contains next map
			// When tryUsePortal accepts the id, the stream is stored with its read position just
			// past the map id, so a later loadScene on it can go on from the next field. The id
			// itself has been consumed, which is why it is kept in sequence.
			if ( tryUsePortal( mapId ) ) {
				this.sequence = mapId;
				this.packet = stream;
				ready = true;
				return;
			}
			
			// The map id has already been read here, so loadScene starts at the field that follows
			// it.
			this.loadScene( stream, mapId );
		} catch ( final Exception exception ) {
			Exception e = exception;
			e.printStackTrace();
		}
	}
    
    /**
     * Main handle change map
     * @param p incoming packet
     * @param id_Temp id of the new map
     */
    public final void loadScene(StreamBuffer p, short id_Temp) {
        try {
        	// The selection screen and combat are reset before the map lookup, so they are reset
        	// even when the map is missing and the method returns early.
        	MainCanvas.selectScreen.reset();
        	//Setup new map
        	GameScreen.resetCombat();
        	// The cache key is the id as a decimal string, for example id 157 gives the key "157".
        	MapData map = (MapData)MapData.maps.get(id_Temp + "");
        	if (map == null) {
        		//If cannot find(load) the new map -> ask server
        		ActionSender.getInstance().requestMap(id_Temp);
        		return;
        	}
        	//Reset data
        	MainCanvas.menuManager.currentId = id_Temp;
        	Hud.title = "";
        	
        	// Field order read from here on: index byte, direction byte, x and y shorts, hp, mp,
        	// maxHp and maxMp ints, a load flag byte, the new game mode byte, three message bytes,
        	// then extra data in mode 3 only.
        	MainCanvas.selectScreen.index = p.getInput().readByte();
        	final byte direction = p.getInput().readByte();
        	GameScreen.localPlayer.npcData = null;
        	GameScreen.localPlayer.posX = p.getInput().readShort();
        	GameScreen.localPlayer.posY = p.getInput().readShort();
            // The walk target is set to the new position so the player does not walk toward a
            // target left over from the previous map.
            GameScreen.localPlayer.targetX = GameScreen.localPlayer.posX;
            GameScreen.localPlayer.targetY = GameScreen.localPlayer.posY;
            GameScreen.localPlayer.hp = p.getInput().readInt();
            GameScreen.localPlayer.mp = p.getInput().readInt();
            GameScreen.localPlayer.maxHp = p.getInput().readInt();
            GameScreen.localPlayer.maxMp = p.getInput().readInt();
        	byte isLoad = p.getInput().readByte();
        	// leaving the previous mode
        	if (GameState2.gameMode == 3) {
        		GameScreen.localPlayer.visible = false;
        	} else if (GameState2.gameMode == 4) {
        		UiRefresher.refresh(UiRefresher.pending);
        	}
        	GameState2.gameMode = p.getInput().readByte();
            // The 60 respawn timer is set only when the new mode is 1 and isDungeonLevel agrees.
            if (GameState2.gameMode == 1 && isDungeonLevel()) {
                GameScreen.respawnTimer = 60;
            }
        	//If map spawn -> isLoad(map)
        	if (isLoad == 1) {
        		GameState2.sceneActive = true;
        		MainCanvas.menuManager.loadMap( map.tileData );
        		MainCanvas.selectScreen.savedState = map.background;
        		GameState2.particles.update();
                // Maps 157, 159 and 161 get the tile data and background but none of their
                // particle objects.
                if (MainCanvas.menuManager.currentId != 157 && MainCanvas.menuManager.currentId != 159 && MainCanvas.menuManager.currentId != 161) {
    		        for (int i = 0; i < map.objects.size(); ++i) {
    		            final Particle particle = (Particle) map.objects.get(i);
    		            GameState2.particles.add(particle);
    		        }
                }
    	    }
        	// A load flag of 0 marks the scene inactive and starts the module for the new mode: 5
        	// scroll tiles, 8 music, 12 the axe minigame. A flag that is neither 0 nor 1 takes
        	// neither branch.
        	if (isLoad == 0) {
        		GameState2.sceneActive = false;
        		if (GameState2.gameMode == 5) {
        			PacketHandler.buildScrollTiles(false);
        		} else if (GameState2.gameMode == 8) {
                    Music.init();
                } else if (GameState2.gameMode == 12) {
                    AxeMinigame.init();
                }
        	}
        	// The map's spawn coordinates are copied into GameState3 for every map that is found,
        	// whatever the load flag says.
        	GameState3.mode = map.spawnX;
        	GameState3.stage = map.spawnY;
        	GameState3.isActive = true;
        	// The world screen opens only for a loaded scene and gets the direction byte read
        	// earlier.
        	if (isLoad == 1) {
        		MainCanvas.worldScreen.open(direction);
        	}
        	// Load message dialog
        	final byte messageType = p.getInput().readByte();
            final byte messageDirection = p.getInput().readByte();
            GameState3.actionType = p.getInput().readByte();
            // A negative message type, or low graphics, clears the prompt so a prompt from the
            // previous map does not carry over. The three message bytes are read either way, which
            // keeps the stream aligned.
            if (messageType >= 0 && !MainCanvas.lowGraphics) {
                GameScreen.promptDialog = new Dialog2(messageType, messageDirection);
            }
            else {
                GameScreen.promptDialog = null;
            }
        	//Setup module here
        	if (GameState2.gameMode == 3) {
        		ActionSender.getInstance().sendStatus((byte)0);
        		Player.attackMode = Player.defaultAttackMode;
        		// In mode 3 a point count byte is followed by count×2 coordinate bytes and then a
        		// UTF string; for example, 3 points consume 6 bytes before the string.
        		final byte pointCount = p.getInput().readByte();
        		Actor.routePoints = ArrayUtil.create2D(pointCount, 2);
                for (int i = 0; i < pointCount; ++i) {
                    for (int j = 0; j < 2; ++j) {
                    	Actor.routePoints[i][j] = p.getInput().readByte();
                    }
                }
                Player.lastMessage = p.getInput().readUTF();
        	}
        	//Display special map description
        	Hud.title = map.title;
        	if (GameState2.gameMode == 4) {
        		// Mode 4 starts a movement at the player's current position and facing and sets
        		// state (4, 3); the overlay dialog is skipped on low graphics.
        		GameScreen.localPlayer.movement = new Movement(GameScreen.localPlayer.worldId, GameScreen.localPlayer.posX, GameScreen.localPlayer.posY, 0, (byte)GameScreen.localPlayer.facing);
        		GameScreen.localPlayer.setState(4, 3);
        		GameScreen.localPlayer.stage = 4;
        		if (!MainCanvas.lowGraphics) {
        			GameScreen.dialogOverlay = new Dialog2((byte)4, (byte)0);
        		}
        	} else if (GameState2.sceneActive && GameState2.gameMode != 5){
                // For an active scene outside modes 4 and 5, the movement and overlay are dropped
                // and the player is set to state (7, 7).
                GameScreen.localPlayer.movement = null; 
                GameScreen.localPlayer.setState(7, 7);
                GameScreen.dialogOverlay = null;
			}
        } catch (Exception exception2) {
        	// A failure prints the trace and leaves whatever state was already applied before the
        	// failing read.
        	Exception e = exception2;
            e.printStackTrace();
        }
    }
    
    /**
     * Handle Player change status
     * @param stream incoming packet
     */
    public static void handleStatus( StreamBuffer stream )
	{
		try {
			// The single status byte goes straight to the HUD, and read errors are ignored.
			Hud.setStatus( stream.getInput().readByte() );
        } catch ( final Exception exception ) {    }
	}
    
    /**
     * Handle list item common on shop
     * @param p incoming packet
     */
    public static void handleItemList(StreamBuffer p) {
        try {
        	// The subtype byte chooses between building a new list dialog (0) and updating one
        	// entry of the open dialog (1); other values are ignored.
        	final byte item = p.getInput().readByte();
	        switch(item) {
	        	case 0: {
		            //Set data for list dialog
		        	final String tranhorse = p.getInput().readUTF();
		        	final byte size = p.getInput().readByte();
		        	final ObjectList lists = new ObjectList();
		        	for (int i = 0; i < size; ++i) {
		        		// Java evaluates arguments from left to right, so each entry is read as
		        		// two UTF strings, two ints, a short and a byte, in that order.
		        		lists.add(new MenuItem(p.getInput().readUTF(), p.getInput().readUTF(), p.getInput().readInt(), p.getInput().readInt(), p.getInput().readShort()
		        				, p.getInput().readByte()));
		        	}
		        	final Dialog dialog = MainCanvas.createTextBox(tranhorse, lists);
		            MainCanvas.openDialog(dialog);
	        		break;
	        	}
	        	case 1: {
	        		//Update number item for a list dialog
		        	final byte slot = p.getInput().readByte();
		        	// A slot outside the open dialog's range, or no open dialog, returns before
		        	// the value byte is read.
		        	if (Dialog.instance == null || slot < 0 || slot >= Dialog.instance.size()) {
		                return;
		            }
		        	final MenuItem comp = (MenuItem) Dialog.instance.get(slot);
		        	// Stores the next byte in the entry's slot field.
		        	comp.slot = p.getInput().readByte();
	        		break;
	        	}
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Reads text entries and shows them in a list dialog.
     * @param p incoming packet
     */
    public static void handleMenuEntries(StreamBuffer p) {
    	try {
    		final ObjectList lists = new ObjectList();
			final byte count = p.getInput().readByte();
			for (int i = 0; i < count; i++) {
				TextList item = new TextList();
				item.type = p.getInput().readByte();
				// Types 0 and 2 carry two strings and type 1 carries four; any other type reads no
				// strings and leaves lines unset, and the selected index byte follows in every
				// case.
				if (item.type == 0 || item.type == 2) {
					item.lines = new String[2];
					item.lines[0] = p.getInput().readUTF();
					item.lines[1] = p.getInput().readUTF();
				} else if (item.type == 1) {
					item.lines = new String[4];
					item.lines[0] = p.getInput().readUTF();
					item.lines[1] = p.getInput().readUTF();
					item.lines[2] = p.getInput().readUTF();
					item.lines[3] = p.getInput().readUTF();
				}
				item.selectedIndex = p.getInput().readByte();
				lists.add(item);
				// The dialog is created and opened inside the loop, once for each entry, each time
				// with the list built so far; a count of 0 opens nothing. Read errors end the
				// method silently.
				final ListDialog dialog = MainCanvas.createList(lists);
				MainCanvas.openDialog(dialog);
			}
    	} catch (Exception e) {
			return;
		}
    }
    
    /**
     * Reads an inventory block and stores it in the registry under its id.
     * @param p incoming packet
     */
    public static void handleSkillTable(StreamBuffer p) {
        try {
            final short sharedId = p.getInput().readShort();
            final byte size = p.getInput().readByte();
            // Entries are read for the length of the block's entries array; each takes 4 bytes: a
            // short item id, a byte quantity and a byte slot.
            final InventoryBlock block = new InventoryBlock(size);
            for (int i = 0; i < block.entries.length; ++i) {
                block.entries[i] = new InventoryEntry();
                block.entries[i].itemId = p.getInput().readShort();
                block.entries[i].quantity = p.getInput().readByte();
                block.entries[i].slot = p.getInput().readByte();
            }
            // The block is stored under the decimal string of its id, for example id 12 under
            // "12".
            ItemRegistry.registry.put(new StringBuffer().append(sharedId).toString(), block);
        }catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Updates damage and animation state of an actor.
     * @param p incoming packet
     */
    public static void updateItemState(StreamBuffer p) {
        try {
        	final short id = p.getInput().readShort();
        	// The actor is looked up with type 0; if it is not found, the method returns before
        	// reading damage or state.
        	final Actor current = Actor.find(id, (byte)0);
            if (current == null) {
                return;
            }
            current.animState = 0;
            current.damage = p.getInput().readInt();
            final byte state = p.getInput().readByte();
            // Mapping of the state byte: 1 gives animation 6, 2 or 3 gives 1, values above 10 keep
            // 0, and every other value gives 4. Bytes are signed, so for example -5 or 7 gives 4.
            if (state == 1) {
	            current.animState = 6;
	            return;
            } else if (state == 2 || state == 3) {
	            current.animState = 1;
	            return;
            }
            if (state > 10) return;
            current.animState = 4;
        } catch (Exception exception) {
        	Exception e = exception;
			return;
        }
    }

    /**
     * Shows a yes/no dialog, a question popup or a message.
     * @param stream incoming packet
     */
    public static void handleMenu2( StreamBuffer stream )
	{
		try {
			// The content string is read for every dialog type, so a type outside 0–2 consumes it
			// and shows nothing.
			final byte nameDialog = stream.getInput().readByte();	// 0: yes/no dialog, 1: question popup, 2: message
			final String content = stream.getInput().readUTF();
			switch ( nameDialog ) {
				case 0:			// YES / NO dialog
					final ObjectList choices = new ObjectList();
					choices.add( ShopTab.yesButton );
					choices.add( ShopTab.noButton );
					MainCanvas.showDialog( content, choices, true );
					break;
				case 1:
					final ObjectList lists = new ObjectList();
					final byte count = stream.getInput().readByte();
					// Each option is a byte, a UTF name and a short; the loop index becomes the
					// option's second constructor value, so options are numbered 0, 1, 2 in
					// arrival order.
					for ( int i = 0; i < count; i++ ) {
						final byte b1 = stream.getInput().readByte();
						final String name = stream.getInput().readUTF();
						final short s1 = stream.getInput().readShort();
						final Equipment item = new Equipment( b1, (short)i, s1, (short)0, (byte)0, (byte)0 );
						item.name = name;
						lists.add( item );
					}
					PopupDialog confirmDialog = new PopupDialog();
					confirmDialog.showQuestion( content, lists, null, true );
					MainCanvas.showPopup( confirmDialog );
					break;
				case 2:		//Popup
					// The world screen is reset only when another world is current, then the
					// message is shown.
					if ( MainCanvas.currentWorld != MainCanvas.worldScreen ) {
						MainCanvas.worldScreen.reset();
					}
					MainCanvas.showMessage( content );
					break;
			}
        } catch ( final Exception exception ) {
			Exception e = exception;
			e.printStackTrace();
		}
	}
    
    /**
     * Change item skin player 
     * @param p incoming packet
     */
    public static void handleItemFlag(StreamBuffer p) {
        try {
            final short id = p.getInput().readShort();
            // The flag is read before the null check, so the packet is fully consumed even when no
            // actor of type 2 matches.
            final Actor current = Actor.find(id, (byte)2);
            final byte flag = p.getInput().readByte();
            if (current == null) {
                return;
            }
            // The flag byte is stored as the actor's dead value and the animation restarts to show
            // it.
            current.dead = flag;
            current.resetAnim();
        }catch (Exception e) {
			return;
		}
    }
    
    /**
     * Sets the drop data of an actor.
     * @param p incoming packet
     */
    public static void handleItemDrop(StreamBuffer p) {
        try {
            final short targetType = p.getInput().readShort();
        	final byte id = p.getInput().readByte();
            final Actor current = Actor.find(targetType, id);
            // All four fields are read before the null check, so the stream ends up at the same
            // position whether or not the actor exists.
            final short dropId = p.getInput().readShort();
            final String dropOwner = p.getInput().readUTF();
            if (current == null) {
                return;
            }
            current.dropId = dropId;
            // A drop id of -1 is still stored in dropId but leaves dropType at its previous value.
            if (dropId != -1) {
                current.dropType = dropId;
            }
            // The time comes from the canvas's last tick rather than the system clock.
            current.dropTime = MainCanvas.lastTickMillis;
            current.dropOwner = dropOwner;
            new StringBuffer("item drop id cat ").append(targetType).append(" - ").append(id).append(" namePlayer =").append(dropOwner).append("!").toString();
        }
        catch (Exception e) {
			return;
		}
    }
    
    /**
     * Applies a value to an actor: type 0 sets the bonus of the local player's actors, type 6 applies it.
     * @param p incoming packet
     */
    public static void handleItemUpdate2(StreamBuffer p) {
        try {
        	final short playerId = p.getInput().readShort();
        	final byte status = p.getInput().readByte();
            // The status byte is used as the actor type in the lookup; a missing actor returns
            // before the type and value are read.
            final Actor target = Actor.find(playerId, status);
            if (target == null) {
                return;
            }
            final byte type = p.getInput().readByte();
            final short value = p.getInput().readShort();
            // Type 0 sets the bonus only on actors owned by the local player's owner id; type 6
            // applies the value to any actor, and other types change nothing.
            if (target.ownerId == GameScreen.localPlayer.ownerId && type == 0) {
            	target.bonus = value;
            }
            if (type != 6)
            	return;
            target.applyBonus(value);
        }
        catch (Exception e) {
			return;
		}
    }
    
    /**
     * Builds or fills the inventory panel according to a type byte: 2 creates the tabbed panel
     * with a shop tab, 3 and 9 fill one tab with decoded items, and 8 shows a blob. Types 3 and 9
     * do nothing until type 2 has created the panel.
     */
    public final void handleShopWindow( StreamBuffer stream )
	{
		try {
			final byte shopType = stream.getInput().readByte();
			switch ( shopType ) {
				case 2:		//Show item inventory
					// The panel's x is the screen width minus half of the menu width plus 130,
					// clamped at 0; for example, width 240 with a menu width of 150 gives 240 -
					// 140 = 100.
					int w = Screen.width - ( ActionMenu2.width + 130 ) / 2;
					if ( w < 0 ) w = 0;

					MainCanvas.uiPanel =  new Panel( w, (byte)0 );

					ObjectList tabs = new ObjectList();
					// Tab ids run 0, 1, 2, 5, 6, 3 in display order, and the shop tab is added
					// last.
					tabs.add( new InventoryPanel( Strings.menuItemA, null, MainCanvas.uiPanel, (byte)0 ) );
					MainCanvas.uiPanel.add( tabs );
					tabs.add( new InventoryPanel( Strings.menuItemB, null, MainCanvas.uiPanel, (byte)1 ) );
					tabs.add( new InventoryPanel( Strings.menuItemC, null, MainCanvas.uiPanel, (byte)2 ) );
					tabs.add( new InventoryPanel( Strings.menuItemD, null, MainCanvas.uiPanel, (byte)5 ) );
					tabs.add( new InventoryPanel( Strings.menuItemE, null, MainCanvas.uiPanel, (byte)6 ) );
					tabs.add( new InventoryPanel( Strings.menuItemF, null, MainCanvas.uiPanel, (byte)3 ) );

					MainCanvas.shopTab = new ShopTab( Strings.shopLabel, Player.inventory, (byte)5, w );
					MainCanvas.shopTab.initTab();
					tabs.add( MainCanvas.shopTab );

					MainCanvas.uiPanel.selected = 0;
					MainCanvas.uiPanel.openFrom( MainCanvas.worldScreen );
					MainCanvas.uiPanel.show();
					break;
				case 3:		//Set item inventory
					if ( MainCanvas.uiPanel == null ) return;
					byte menuId = stream.getInput().readByte();
					short itemNum = stream.getInput().readShort();
					
					ObjectList itemList = new ObjectList();
					for ( int i = 0; i < itemNum; i++ ) {
						// Every item in type 3 is decoded by readEquipment and is followed by a
						// weight int, a rank int and a stack type byte.
						Equipment item = PacketHandler.readEquipment( stream );
						item.weight = stream.getInput().readInt();
						item.setRank( stream.getInput().readInt() );
						item.stackType = stream.getInput().readByte();
						itemList.add( item );
					}
					
					MainCanvas.uiPanel.setItems( menuId, itemList );
					break;
				case 8:
					// Only the length byte is read, and the blob is loaded with that many zero
					// bytes; no content bytes are taken from the stream.
					byte[] blobInfo = new byte[ stream.getInput().readByte() ];
					for ( int i = 0; i < blobInfo.length; i++ ) {
						blobInfo[i] = 0;
					}
					ByteBlob blob = new ByteBlob();
					blob.load( blobInfo, (byte)1 );
					MainCanvas.showBlob( blob );
					break;
				case 9:		//Set item server info
					if ( MainCanvas.uiPanel == null ) return;
					// get inventory tab
					menuId = stream.getInput().readByte();
					// get item count
					itemNum = stream.getInput().readShort();
					itemList = new ObjectList();
					for ( int i = 0; i < itemNum; i++ ) {
						byte itemType = stream.getInput().readByte();
						Equipment item = null;
						// In type 9 each item has a leading type byte: 3 is decoded by
						// readEquipment and every other type by readItem, and each is followed by
						// the same weight, rank and stack type fields as in type 3.
						if ( itemType == 3 ) {
							item = PacketHandler.readEquipment( stream );
						} else {
							item = PacketHandler.readItem( stream, itemType );
						}
						item.weight = stream.getInput().readInt();
						item.setRank( stream.getInput().readInt() );
						item.stackType = stream.getInput().readByte();
						itemList.add( item );
					}
					// Set item to inventory tab
					MainCanvas.uiPanel.setItems( menuId, itemList );
					break;
			}
		} catch( Exception exception ) {
			Exception e = exception;
			e.printStackTrace();
		}
	}
	
    /**
     * Reads an item of type 4 or 7; other types give null.
     * @param stream incoming packet
     * @param type item type
     */
	private static Equipment readItem( StreamBuffer stream, byte type )
	{
		try {
			Equipment item = null;
			// The three shorts are read for every type, so the stream moves 6 bytes even when the
			// type is not 4 or 7 and null is returned.
			short powerId = stream.getInput().readShort();
			short effectId = stream.getInput().readShort();
			short enhanceLvl = stream.getInput().readShort();
			if ( type == 4 ) {
				GemItem gemItem = GemItem.find( effectId );
				item = new Equipment( type, gemItem.spriteId, effectId );
				item.vitBonus = powerId;
				item.level = enhanceLvl;
				item.name = gemItem.name;
				item.displayName = gemItem.name;

				// A gem with an effect tries to load its description from the effect id; if that
				// returns false, the item is added to GemItem.pool. Otherwise the gem's plain
				// description is added.
				if ( gemItem.hasEffect ) {
					if ( !item.loadDescription( gemItem.effectId ) ) {
						GemItem.pool.add( item );
					}
				} else {
					item.addDescription( gemItem.description );
				}
			}
			else if (type == 7) {
				// Equipment definitions are looked up in the cache by the effect id as a decimal
				// string.
				EquipItem equipment = (EquipItem)Equipment.equipCache.get(effectId + "");
				item = new Equipment(type, equipment.spriteId, effectId);
				item.vitBonus = powerId;
				item.level = enhanceLvl;
				item.name = equipment.name;
				item.displayName = equipment.name;
				item.addDescription( equipment.description );
				return item;
			}
			return item;
		} catch( Exception exception ) {
			// Any failure, such as an unknown gem or a missing cache entry, returns null.
			Exception e = exception;
		}
		return null;
	}

	/*=== BLOB ACTION HANDLER ===*/
	public final void handleCommand( StreamBuffer stream )
	{
		try {
			// Cases 20 and 21 drive UpgradeScreen, 13 to 19 drive ActionSlot and the shared slot
			// array, and 8 to 12 drive SkillUpgradeScreen. Cases 14 and 9 both write into
			// UpgradeScreen.items, and cases 15 and 10 both clear it.
			final byte cmdID = stream.getInput().readByte();
			switch ( cmdID ) {
				case 20:			//Set item upgrade
				{
					try {
						final String textUpgrade = stream.getInput().readUTF();
						final byte itemLength = stream.getInput().readByte();
						// One extra slot holds the result; for example, 2 input items give an
						// array of 3 with the result at index 2.
						Equipment items[] = new Equipment[itemLength + 1];
						for ( int i = 0; i < itemLength; i++ ) {
							short itemId = stream.getInput().readShort();
							short maxUpgrade = stream.getInput().readShort();
							byte stackType = stream.getInput().readByte();
							short dlID = stream.getInput().readShort();		//Sprite item

							Equipment equipItem = new Equipment( stackType, dlID, itemId );
							equipItem.maxLevel = maxUpgrade;
							items[i] = equipItem;

							// Set upgrade level item base
							Equipment item = null;
							// An input takes its current level from the matching inventory item
							// when one exists; otherwise it keeps the level it was built with.
							if ( ( item = Equipment.findItem( stackType, itemId, Player.inventory ) ) != null ) {
								equipItem.level = item.level;
							}
						}
						int coin = stream.getInput().readInt();
						short upgradeRate = stream.getInput().readShort();
						int requiredCoin = stream.getInput().readInt();

						// Get result item info
						short resultId = stream.getInput().readShort();
						short rate = stream.getInput().readShort();
						byte stackType = stream.getInput().readByte();
						short dlID = stream.getInput().readShort();		//Sprite item
						byte upgradeMode = stream.getInput().readByte();

						Equipment equipItem = new Equipment( stackType, dlID, resultId );
						// The result's rate value is kept in its level field.
						equipItem.level = rate;		// result item

						// result item goes in the last slot
						items[ items.length - 1 ] = equipItem;

						UpgradeScreen.instance = new UpgradeScreen( (byte)20, itemLength );
						UpgradeScreen.setStats( upgradeMode, coin, upgradeRate, requiredCoin );
						UpgradeScreen.instance.setItemArray( items );
						UpgradeScreen.instance.title = textUpgrade;
						UpgradeScreen.instance.open(MainCanvas.worldScreen);
					} catch ( Exception e ) {
						e.printStackTrace();
					}
					break;
				}
				case 21:			//Show blob upgrade
				{
					byte isSuccessUpgrade = stream.getInput().readByte();
					final String blobTitle = stream.getInput().readUTF();
					// This case relies on case 20 having created UpgradeScreen.instance; 1 means
					// success and any other byte means failure (state 2).
					UpgradeScreen.instance.message = blobTitle;
					if ( isSuccessUpgrade == 1 ) {
						UpgradeScreen.instance.state = 1;		// Upgrade success
					} else {
						UpgradeScreen.instance.state = 2;		// Upgrade failed
					}
					break;
				}
				case 13:
				{
					ActionSlot.instance = new ActionSlot( (byte)8, -1 );
					ActionSlot.instance.open( MainCanvas.worldScreen );
					break;
				}
				case 14:			//Set item
				{
					byte position = stream.getInput().readByte();
					short itemId = stream.getInput().readShort();
					byte stackType = stream.getInput().readByte();
					short dlID = stream.getInput().readShort();		//Sprite item

					Equipment item = null;
					if ( ( item = Equipment.findItem( stackType, itemId, Player.inventory ) ) != null ) {
						// Only stack type 3 keeps the inventory item's tier as its worth; every
						// other type uses 5. Nothing is placed if the item is not in the
						// inventory.
						byte worth = item.tier;
						if ( stackType != 3 ) {
							worth = 5;
						}

						item = new Equipment( stackType, item.itemId, item.spriteId, dlID, worth, item.enhanceLevel );
						UpgradeScreen.items[position] = item;
					}
					break;
				}
				case 15:
				{
					for ( int i = 0; i < UpgradeScreen.items.length; i++ ) {
						UpgradeScreen.items[i] = null;
					}
					break;
				}
				case 16:
				{
					String message = stream.getInput().readUTF();
					MainCanvas.showMessage( message );
					break;
				}
				case 17:
				{
					byte state = stream.getInput().readByte();
					String blobTitle = stream.getInput().readUTF();
					// This case relies on case 13 having created ActionSlot.instance; 1 sets state
					// 1 and any other byte sets state 3.
					ActionSlot.instance.message = blobTitle;
					if ( state == 1 ) {
						ActionSlot.instance.state = 1;
					} else {
						ActionSlot.instance.state = 3;
					}
					break;
				}
				case 19:
				{
					byte _percent = stream.getInput().readByte();
					ActionSlot.instance.percent = _percent;
					break;
				}
				case 8:			//Show blob Composite
				{
					SkillUpgradeScreen.instance = new SkillUpgradeScreen();
					SkillUpgradeScreen.instance.allocSlots();
					SkillUpgradeScreen.instance.openFrom( MainCanvas.worldScreen );
					break;
				}
				case 9:			//Set item Composite
				{
					byte id = stream.getInput().readByte();
					short itemId = stream.getInput().readShort();
					byte stackType = stream.getInput().readByte();
					short dlID = stream.getInput().readShort();		//Sprite item

					Equipment item = null;
					// Stack type 104 is taken from Item.get with worth 0 instead of from the
					// inventory; other types follow the same rule as case 14.
					if ( stackType == 104 ) {
						final Equipment td = Item.get( itemId );
						item = new Equipment( stackType, td.itemId, td.spriteId, dlID, (byte)0, td.enhanceLevel);
						UpgradeScreen.items[id] = item;
					} else if ( ( item = Equipment.findItem( stackType, itemId, Player.inventory ) ) != null ) {
						byte worth = item.tier;
						if ( stackType != 3 ) {
							worth = 5;
						}

						item = new Equipment( stackType, item.itemId, item.spriteId, dlID, worth, item.enhanceLevel );
						UpgradeScreen.items[id] = item;
					}
					break;
				}
				case 10:
				{
					for ( int i = 0; i < UpgradeScreen.items.length; i++ ) {
						UpgradeScreen.items[i] = null;
					}
					break;
				}
				case 11:
				{
					String message = stream.getInput().readUTF();
					MainCanvas.showMessage( message );
					break;
				}
				case 12:
				{
					byte state = stream.getInput().readByte();
					String blobTitle = stream.getInput().readUTF();
					// This case relies on case 8 having created SkillUpgradeScreen.instance; 1
					// sets state 1 and any other byte sets state 3.
					SkillUpgradeScreen.instance.message = blobTitle;
					if ( state == 1 ) {
						SkillUpgradeScreen.instance.state = 1;
					} else {
						SkillUpgradeScreen.instance.state = 3;
					}
					break;
				}
			}
		} catch ( final Exception exception ) {
			Exception e = exception;
			e.printStackTrace();
		}
	}

	/*=== cmdEvent ===*/
	public static void handleCmdEvent(StreamBuffer stream)
	{
		try {
			byte action = stream.getInput().readByte();
			new StringBuffer( " cmdEvent action = " ).append( action ).toString();

			switch ( action ) {
				// The trade window is created and initialised only if it is absent, then a length
				// byte is read followed by that many data bytes.
				case 2: {			// fill the trade window
					if ( MainCanvas.tradeWindow == null ) {
						MainCanvas.tradeWindow = new TradeWindow();
						MainCanvas.tradeWindow.init();
					}

					byte[] blobInfo = new byte[ stream.getInput().readByte() ];
					for ( int i = 0; i < blobInfo.length; i++ ) {
						blobInfo[i] = stream.getInput().readByte();
					}
					MainCanvas.tradeWindow.setData( blobInfo );
					break;
				}
				// Show trade window
				case 3: {
					if ( MainCanvas.tradeWindow == null ) {
						MainCanvas.tradeWindow = new TradeWindow();
					}
					// init runs even on an existing window, so reopening resets it before it is
					// shown.
					MainCanvas.tradeWindow.init();
					MainCanvas.openDialog( MainCanvas.tradeWindow );
					break;
				}
				case 1: {
					// Action 1 clears the screens; unknown actions and read errors are ignored
					// silently.
					MainCanvas.clearScreens();
					break;
				}
			}
		} catch ( Exception e ) {
		}
	}
	/*=== END CMDEVENT ===*/
}
