package unnamed;

import com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends PacketHandlerBase
{
	public short					index				= 0;
	private static short			lastId;
	public static int				state;
	public static int				count;

	public static void handleJourney(PacketReader packetReader) {
		try {
			// Every handler reads the action byte first; the fields after it are read in strict
			// wire order, so reordering or dropping any read shifts all later fields and corrupts
			// the rest of the packet.
			byte _action = packetReader.stream().readByte();
			new StringBuffer("Hanh_Trinh>>>>>>>>>>> action=").append(_action).toString();
			// Actions are compared as (_action & 0xFF), so a negative byte such as -1 reads as 255
			// and matches no branch.
			if ((_action & 0xFF) == 0) {
				short _minimapID = packetReader.stream().readShort();
				String _mapName = packetReader.stream().readUTF();
				byte _itemQuantity = packetReader.stream().readByte();
				new StringBuffer("minimap=").append(_minimapID).append(" size=").append(_itemQuantity).append(" ten map=").append(_mapName).toString();
				ObjectList _shipItems = new ObjectList();
				// The count is a signed byte, so a wire value above 127 is negative and the loop
				// runs zero times without reading the items that follow.
				for (byte i = 0; i < _itemQuantity; i++) {
					String _itemName;
					byte _itemCategory;
					short _itemID;
					short _itemIcon;
					_itemName = packetReader.stream().readUTF();
					_itemCategory = packetReader.stream().readByte();
					_itemID = packetReader.stream().readShort();
					// This byte is read and thrown away to keep the stream aligned; action 1 has
					// no such byte between the id and the icon, so the two loops cannot share one
					// reader.
					packetReader.stream().readByte();
					_itemIcon = packetReader.stream().readShort();
					Item _gemItem = new GemItem(_itemCategory, _itemID, _itemIcon, "", (byte) 0);
					_gemItem.name = _itemName;
					_gemItem.info = packetReader.stream().readUTF();
					_gemItem.applyInfo(_gemItem.info);
					_shipItems.add(_gemItem);
					new StringBuffer("item ").append(_itemID).append(" icon ").append(_itemIcon).append(" info ").append(_gemItem.info).toString();
				}
				// Action 0 builds a fresh JourneyScreen; actions 1 to 3 dereference
				// JourneyScreen.instance and throw if action 0 has not come first, and the catch
				// below only prints that.
				JourneyScreen.instance = new JourneyScreen((byte) 21, -1);
				JourneyScreen.instance.items = _shipItems;
				// items must be assigned before initialize(), and minimapId and mapName are only
				// set afterwards, so initialize() runs with the values the fields held before they
				// were set here.
				JourneyScreen.instance.initialize();
				JourneyScreen.instance.minimapId = _minimapID;
				JourneyScreen.instance.mapName = _mapName;
				JourneyScreen.instance.show(MainGameCanvas.playerData);
				return;
			}
			if ((_action & 0xFF) == 1) {
				byte _itemQuantity = packetReader.stream().readByte();
				new StringBuffer("size=").append(_itemQuantity).toString();
				ObjectList _stoneItems = new ObjectList();
				for (byte i = 0; i < _itemQuantity; i++) {
					String _itemName;
					byte _itemCategory;
					short _itemID;
					short _itemIcon;
					_itemName = packetReader.stream().readUTF();
					_itemCategory = packetReader.stream().readByte();
					_itemID = packetReader.stream().readShort();
					_itemIcon = packetReader.stream().readShort();
					Item _gemItem = new GemItem(_itemCategory, _itemID, _itemIcon, "", (byte) 0);
					_gemItem.name = _itemName;
					_gemItem.info = packetReader.stream().readUTF();
					_gemItem.applyInfo(_gemItem.info);
					_stoneItems.add(_gemItem);
				}
				JourneyScreen.instance.inventoryItems = _stoneItems;
				// Slot 0 holds the first stone of the new list, or is emptied when the list is
				// empty, so a stale selection is never kept after a refresh.
				if (_itemQuantity == 0) {
					ItemSlots.slots[0] = null;
				}
				else {
					ItemSlots.slots[0] = (Item) _stoneItems.get(0);
				}
				JourneyScreen.instance.refresh();
				return;
			}
			if ((_action & 0xFF) == 2) {
				short _itemID = packetReader.stream().readShort();
				new StringBuffer("xoa da id = ").append(_itemID).toString();
				JourneyScreen.instance.removeItem(_itemID);
				return;
			}
			if ((_action & 0xFF) == 3) {
				String _itemName;
				byte _itemCategory;
				short _itemID;
				short _itemIcon;
				_itemName = packetReader.stream().readUTF();
				_itemCategory = packetReader.stream().readByte();
				_itemID = packetReader.stream().readShort();
				packetReader.stream().readByte();
				_itemIcon = packetReader.stream().readShort();
				Item _gemItem = new GemItem(_itemCategory, _itemID, _itemIcon, "", (byte) 0);
				_gemItem.name = _itemName;
				_gemItem.info = packetReader.stream().readUTF();
				_gemItem.applyInfo(_gemItem.info);
				JourneyScreen.instance.items.add(_gemItem);
				new StringBuffer("item ").append(_itemID).append(" icon ").append(_itemIcon).append(" info ").append(_gemItem.info).toString();
				// A newly added ship item always clears slot 0 before the screen refreshes.
				ItemSlots.slots[0] = null;
				JourneyScreen.instance.refresh();
				return;
			}
			if ((_action & 0xFF) == 4) {
				NameListScreen.instance = new NameListScreen();
				NameListScreen.instance.title = packetReader.stream().readUTF();
				byte _entryQuantity = packetReader.stream().readByte();
				new StringBuffer("size=").append(_entryQuantity).toString();
				// The names and values arrays are sized from the same count, so index i in one
				// always pairs with index i in the other.
				NameListScreen.instance.names = new String[_entryQuantity];
				NameListScreen.instance.values = new short[_entryQuantity];
				for (byte i = 0; i < _entryQuantity; i++) {
					NameListScreen.instance.names[i] = packetReader.stream().readUTF();
					NameListScreen.instance.values[i] = packetReader.stream().readShort();
				}
				NameListScreen.instance.show(MainGameCanvas.playerData);
			}
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	public static void handleTaskList(PacketReader packetReader) {
		try {
			byte _action;
			// Action 0 opens the dialog and then asks the server with request 3, whose reply is
			// handled by the action 3 branch below and fills DialogScreen.items.
			if (((_action = packetReader.stream().readByte()) & 0xFF) == 0) {
				DialogScreen.instance = new DialogScreen();
				DialogScreen.instance.show(MainGameCanvas.playerData);
				DialogScreen.instance.selectedItem = null;
				NetworkSender.getInstance().sendTaskRequest((byte) 3);
				// The shared items list is replaced only after the request is sent; a reply
				// handled before this line runs would clear the old list and the new empty one
				// would replace it.
				DialogScreen.items = new ObjectList();
				return;
			}
			if ((_action & 0xFF) == 1 || (_action & 0xFF) == 2) {
				byte _recQuantity;
				// full becomes 1 only when exactly 9 records arrive; any other count, including
				// more than 9, leaves it at 0.
				DialogScreen.instance.full = (byte) ((_recQuantity = packetReader.stream().readByte()) == 9 ? 1 : 0);
				DialogScreen.instance.mode = 1;
				DialogScreen.instance.cursor = 0;
				Projectile2[] _picOperations = new Projectile2[_recQuantity];
				// Records fill the array from the last index down, so the first record on the wire
				// ends up at the highest index; with 3 records the order read is 2, 1, 0.
				for (int i = _recQuantity - 1; i >= 0; i--) {
					byte _picCategory;
					String _picName;
					short _picIdentification;
					int _picTime;
					byte _picVisual;
					_picCategory = packetReader.stream().readByte();
					_picName = packetReader.stream().readUTF();
					_picIdentification = packetReader.stream().readShort();
					_picTime = packetReader.stream().readInt();
					_picVisual = packetReader.stream().readByte();
					// The Projectile2 id is the array index, not the id read from the wire.
					_picOperations[i] = new Projectile2((short) i, _picCategory, _picName, 0, 0, _picIdentification, _picVisual);
					_picOperations[i].value = _picTime;
				}

				DialogScreen.instance.setEntries(_picOperations);
				return;
			}
			else {
				if ((_action & 0xFF) == 3) {
					DialogScreen.items.clear();
					byte _itemQuantity = packetReader.stream().readByte();
					// The loop index is passed to Item as its slot, so the slots run 0, 1, 2 in
					// wire order.
					for (short i = 0; i < _itemQuantity; i++) {
						byte _itemCategory;
						short _itemID;
						_itemCategory = packetReader.stream().readByte();
						_itemID = packetReader.stream().readShort();
						Item _item = new Item(_itemCategory, _itemID, i);

						DialogScreen.items.add(_item);
					}

					DialogScreen.instance.refreshItems();
				}
			}
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	public static void handleEnterDungeon(PacketReader packetReader) {
		try {
			byte _action = packetReader.stream().readByte();
			new StringBuffer("vao nao>>>>>>>>>>> action=").append(_action).toString();
			if ((_action & 0xFF) == 0) {
				// This mirrors handleTaskList for Dungeon, sending request 3 and sharing
				// DialogScreen.items for the item reply.
				Dungeon.instance = new Dungeon();
				Dungeon.instance.show(MainGameCanvas.playerData);
				Dungeon.instance.selectedItem = null;
				NetworkSender.getInstance().sendDungeonRequest((byte) 3);
				DialogScreen.items = new ObjectList();
				return;
			}
			if ((_action & 0xFF) == 1 || (_action & 0xFF) == 2) {
				byte _recQuantity;
				Dungeon.instance.full = (byte) ((_recQuantity = packetReader.stream().readByte()) == 9 ? 1 : 0);
				Dungeon.instance.mode = 1;
				Dungeon.instance.cursor = 0;
				Projectile2[] _picOperations = new Projectile2[_recQuantity];
				for (int i = _recQuantity - 1; i >= 0; i--) {
					byte _picCategory;
					String _picName;
					short _picIdentification;
					int _picTime;
					byte _picVisual;
					_picCategory = packetReader.stream().readByte();
					_picName = packetReader.stream().readUTF();
					_picIdentification = packetReader.stream().readShort();
					_picTime = packetReader.stream().readInt();
					_picVisual = packetReader.stream().readByte();
					_picOperations[i] = new Projectile2((short) i, _picCategory, _picName, 0, 0, _picIdentification, _picVisual);
					_picOperations[i].value = _picTime;
				}

				Dungeon.instance.setEntries(_picOperations);
				return;
			}
			else {
				if ((_action & 0xFF) == 3) {
					DialogScreen.items.clear();
					byte _itemQuantity = packetReader.stream().readByte();
					new StringBuffer("vao nao>>>>>>>>>>> size=").append(_itemQuantity).toString();
					for (short i = 0; i < _itemQuantity; i++) {
						byte _itemCategory;
						short _itemID;
						_itemCategory = packetReader.stream().readByte();
						_itemID = packetReader.stream().readShort();
						new StringBuffer("vao nao>>>>>>>>>>> cat=").append(_itemCategory).toString();
						new StringBuffer("vao nao>>>>>>>>>>> id=").append(_itemID).toString();
						Item _item = new Item(_itemCategory, _itemID, i);

						DialogScreen.items.add(_item);
					}
					Dungeon.instance.refreshItems();
					return;
				}
				else {
					if ((_action & 0xFF) == 4) {
						// The three counts are read in this fixed order and only stored; nothing
						// here refreshes the screen.
						Dungeon.instance.firstCount = packetReader.stream().readShort();
						Dungeon.instance.secondCount = packetReader.stream().readShort();
						Dungeon.instance.thirdCount = packetReader.stream().readShort();
						new StringBuffer("nhan ").append(Dungeon.instance.firstCount).append(" ").append(Dungeon.instance.secondCount).append(" ").append(Dungeon.instance.thirdCount).toString();
					}
				}
			}
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	public static void handleTradeUpdate(PacketReader packetReader) {
		try {
			byte _id;
			if (((_id = packetReader.stream().readByte()) & 0xFF) == 0) {
				LuckyWheel.instance = new LuckyWheel();
				LuckyWheel.instance.title = packetReader.stream().readUTF();
				LuckyWheel.instance.show(MainGameCanvas.playerData);
				LuckyWheel.instance.selectedItem = null;
				// The wheel asks for data with request 1; the action 1 reply below fills
				// DialogScreen.items and the per-item states.
				NetworkSender.getInstance().sendWheelRequest((byte) 1);
				DialogScreen.items = new ObjectList();

				return;
			}
			if ((_id & 0xFF) == 1) {
				DialogScreen.items.clear();
				byte _tradeNum;
				// The count is one signed byte, so _itemState and the number of list items stay
				// equal when it is 0 to 127, and a negative count throws when the array is
				// created.
				byte[] _itemState = new byte[_tradeNum = packetReader.stream().readByte()];
				for (short i = 0; i < _tradeNum; i++) {
					byte _tradeSlot;
					byte _tradeCat1;
					short _tradeID1;
					int _tradeValue;
					_tradeSlot = packetReader.stream().readByte();
					_tradeCat1 = packetReader.stream().readByte();
					_tradeID1 = packetReader.stream().readShort();
					_tradeValue = packetReader.stream().readInt();
					Item _item = new Item(_tradeCat1, _tradeID1, _tradeSlot, _tradeValue);

					DialogScreen.items.add(_item);
					// Each state byte comes after that item's value, so it must be read inside the
					// loop and not in a separate pass.
					_itemState[i] = packetReader.stream().readByte();
				}

				LuckyWheel.instance.setStates(_itemState);
				LuckyWheel.instance.refreshItems();
				return;
			}
			if ((_id & 0xFF) == 2) {
				byte _tradeID = packetReader.stream().readByte();
				// Action 2 needs LuckyWheel.instance from an earlier action 0.
				LuckyWheel.instance.spinTo(_tradeID);
			}
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	public final void handleListMessage(PacketReader packetReader) {
		try {
			ObjectList _userOperations = new ObjectList();
			byte _userAction;
			if (((_userAction = packetReader.stream().readByte()) & 0xFF) == 0) {
				byte _userQuantity = packetReader.stream().readByte();
				for (int i = 0; i < _userQuantity; i++) {
					short _userID;
					String _userName;
					short _userPicID;
					short _userLevel;
					_userID = packetReader.stream().readShort();
					// Names of 15 characters or more are cut to their first 12 plus "...", 15 in
					// all; a 14-character name is kept whole.
					if ((_userName = packetReader.stream().readUTF()).length() >= 15) {
						_userName = new StringBuffer(String.valueOf(_userName.substring(0, 12))).append("...").toString();
					}
					_userPicID = packetReader.stream().readShort();
					_userLevel = packetReader.stream().readShort();
					// The widget gets this handler as its listener, which is why this method is
					// not static.
					Widget _widget = new Widget(new StringBuffer(String.valueOf(_userName)).append(" ").append(Strings.levelLabel).append(" ").append(_userLevel).toString(), 11, _userID, this);
					_widget.setIcon(_userPicID);
					_userOperations.add(_widget);
				}

				MainGameCanvas.secondaryTouchBuffer.showList(_userOperations, 2, Strings.userListTitle);
			}
			else {
				if ((_userAction & 0xFF) == 4) {
					String _notiOperations = packetReader.stream().readUTF();
					MainGameCanvas.showMessage(_notiOperations);
				}
				else {
					if ((_userAction & 0xFF) == 5) {
						byte _picIdentification;
						short _notiID;
						String _notiName;
						short _notiLevel;
						_notiID = packetReader.stream().readShort();
						if ((_notiName = packetReader.stream().readUTF()).length() >= 15) {
							_notiName = new StringBuffer(String.valueOf(_notiName.substring(0, 12))).append("...").toString();
						}
						_notiLevel = packetReader.stream().readShort();
						_picIdentification = packetReader.stream().readByte();
						ChatMessage.showNotice(_notiID, (byte) 7, new StringBuffer(String.valueOf(_notiName)).append(" ").append(Strings.levelLabel).append(" ").append(_notiLevel).toString(), Strings.requestTitle, 5, _picIdentification);
					}
					else {
						if ((_userAction & 0xFF) == 6) {
							byte _notiQuantity = packetReader.stream().readByte();
							for (int i = 0; i < _notiQuantity; i++) {
								short _categories1;
								String _CatName1;
								short _CatLevel1;
								_categories1 = packetReader.stream().readShort();
								_CatName1 = packetReader.stream().readUTF();
								_CatLevel1 = packetReader.stream().readShort();
								ChatMessage _widget = new ChatMessage(_categories1);
								_widget.name = _CatName1;
								_widget.detail = new StringBuffer(String.valueOf(Strings.levelLabel)).append(_CatLevel1).toString();
								// The loop index is kept so a selected entry maps back to its
								// position in the received list.
								_widget.index = i;
								_userOperations.add(_widget);
							}
							Screen.instance = new Screen((byte) 15, _userOperations, Strings.memberListTitle, (byte) 0);
							Screen.instance.show(MainGameCanvas.playerData);
							// closable is set after show(), so show() runs with the screen's
							// earlier value for it.
							Screen.instance.closable = false;
						}
					}
				}
			}
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	public static void handleDialogOpen(PacketReader packetReader) {
		try {
			Dialog dialog = new Dialog();
			String _id;
			String _name;
			byte _count;
			_id = packetReader.stream().readUTF();
			_name = packetReader.stream().readUTF();
			// A negative count makes the array allocation throw before any record is read.
			Projectile2[] _taskID = new Projectile2[_count = packetReader.stream().readByte()];
			for (int i = 0; i < _count; i++) {
				byte _Cate;
				String _Name;
				short _taskName;
				byte _count1;
				_Cate = packetReader.stream().readByte();
				_Name = packetReader.stream().readUTF();
				_taskName = packetReader.stream().readShort();
				_count1 = packetReader.stream().readByte();
				_taskID[i] = new Projectile2((short) i, _Cate, _Name, 0, 0, _taskName, _count1);
				// value and state are read after the record is built, in this order, closing each
				// record.
				_taskID[i].value = packetReader.stream().readShort();
				_taskID[i].state = packetReader.stream().readByte();
			}

			dialog.setup((byte) 0, _id, _taskID, (byte) 0, _name, null);
			MainGameCanvas.openDialog(dialog);
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	public static void handleDialogOpenWithItem(PacketReader packetReader) {
		try {
			Dialog dialog = new Dialog();
			byte _type;
			String _id;
			String _name;
			byte _count;
			_id = packetReader.stream().readUTF();
			_name = packetReader.stream().readUTF();
			Projectile2[] _taskID = new Projectile2[_count = packetReader.stream().readByte()];
			for (int i = 0; i < _count; i++) {
				byte _Cate;
				String _Name;
				short _taskName;
				byte _count1;
				_Cate = packetReader.stream().readByte();
				_Name = packetReader.stream().readUTF();
				_taskName = packetReader.stream().readShort();
				_count1 = packetReader.stream().readByte();
				_taskID[i] = new Projectile2((short) i, _Cate, _Name, 0, 0, _taskName, _count1);
				_taskID[i].value = packetReader.stream().readShort();
				_taskID[i].state = packetReader.stream().readByte();
			}

			// The item id and its type come after all records; the item gets -1 as its id and the
			// item id as its third argument, with the dialog id as its caption.
			short _itemID = packetReader.stream().readShort();
			_type = packetReader.stream().readByte();
			Item _item = new Item(_type, (short) -1, _itemID);
			_item.caption = _id;
			dialog.setup((byte) 1, _id, _taskID, (byte) 0, _name, _item);

			MainGameCanvas.openItemDialog(dialog);
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	public static void exitApp() {
		GameMidlet.exitGame();
	}

	public static void handleFriendList(PacketReader packetReader) {
		try {
			ObjectList _temp = new ObjectList();
			byte _number = packetReader.stream().readByte();
			for (int i = 0; i < _number; i++) {
				PlayerInfo _userOperations = new PlayerInfo();
				_userOperations.name = packetReader.stream().readUTF();
				_userOperations.avatar = packetReader.stream().readShort();
				_userOperations.points = packetReader
						.stream().readInt();
				_temp.add(_userOperations);
			}
			// The old list is cleared before it is replaced, so anything else holding that list
			// also sees it empty; on a read error the exception is swallowed and the old list is
			// kept as it was.
			Chat.friends.clear();
			Chat.friends = _temp;
		}
		catch (Exception ex) {}
	}

	public static void handleFriendInfo(PacketReader packetReader) {
		try {
			GameScreen.friendInfo = new PlayerInfo();
			GameScreen.friendInfo.id = packetReader.stream().readShort();
			GameScreen.friendInfo.avatar = packetReader.stream().readShort();
			GameScreen.friendInfo.name = packetReader.stream().readUTF();
			GameScreen.friendInfo.description = packetReader.stream().readUTF();
			GameScreen.friendInfo.level = packetReader.stream().readShort();
			GameScreen.friendInfo.classType = packetReader.stream().readByte();
			GameScreen.friendInfo.onlineState = packetReader.stream().readByte();
			GameScreen.friendInfo.experience = packetReader.stream().readInt();
		}
		catch (Exception ex) {}
	}

	public static void handleObjectState(final PacketReader packetReader) {
		try {
			// Java evaluates arguments left to right, so the short id is read before the byte
			// type, as the wire order requires.
			Actor ch1 = Actor.find((int) packetReader.stream().readShort(), packetReader.stream().readByte());
			if (ch1 == null) {
				return;
			}
			// Removed actors are skipped before their three status bytes are read; the rest of the
			// packet is left unread.
			if (ch1.isRemoved()) {
				return;
			}
			ch1.status = packetReader.stream().readByte();
			ch1.effectType = packetReader.stream().readByte();
			ch1.effectLevel = packetReader.stream().readByte();
		}
		catch (Exception ex) {}
	}

	public static void handleObjectUpdates(final PacketReader packetReader) {
		try {
			Actor screen;
			byte _Count = packetReader.stream().readByte();
			for (int i = 0; i < _Count; i++) {
				// All three fields are read even when no actor is found, keeping the stream
				// aligned for the next entry.
				screen = Actor.find((int) packetReader.stream().readShort(), (byte) 0);

				short CountAll = packetReader.stream()
						.readShort();
				// Masking with 0xFF and casting back to byte gives the same value as the raw byte,
				// so iddx can still be negative.
				byte iddx = (byte) (packetReader.stream()
						.readByte() & 0xFF);
				short dam = (short) (packetReader.stream().readShort() & 0xFFFF);

				if (screen != null) {
					screen.applyUpdate(CountAll, iddx, dam);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void skipString(PacketReader packetReader) {
		try {
			packetReader.stream().readUTF();
		}
		catch (Exception e) {
		}
	}

	public static void skipByte(PacketReader packetReader) {
		try {
			packetReader.stream().readByte();
		}
		catch (Exception e) {
		}
	}

	public static void handleShopItems(PacketReader packetReader) {
		try {
			byte _categories;
			// Action 0 is compared without a mask and action 1 with one; both tests give the same
			// result for these values.
			if ((_categories = packetReader.stream().readByte()) == 0) {
				byte _size1 = packetReader.stream().readByte();
				ObjectList _sizes = new ObjectList();
				for (int i = 0; i < _size1; i++) {
					int _baseValue;
					int _bonusValue;
					int _maxValue;
					byte _size2;
					String _shopName;
					short _attribute;
					short _attribute2;
					byte _shopLevel;
					byte _grade;
					byte _categories1;
					_categories1 = packetReader.stream().readByte();
					ChatMessage _shopSize = new ChatMessage(_categories1);
					_baseValue = packetReader.stream().readInt();
					_bonusValue = packetReader.stream().readInt();
					_maxValue = packetReader.stream().readInt();
					_size2 = packetReader.stream().readByte();
					_shopName = packetReader.stream().readUTF();
					_attribute = packetReader.stream().readShort();
					_attribute2 = packetReader.stream().readShort();
					_shopLevel = packetReader.stream().readByte();
					_grade = packetReader.stream().readByte();

					_shopSize.attribute = new Attribute(_shopName, _size2, _attribute,
							_attribute2, _shopLevel);
					_shopSize.attribute.baseValue = _baseValue;
					_shopSize.attribute.bonusValue = _bonusValue;
					_shopSize.attribute.maxValue = _maxValue;
					_shopSize.grade = _grade;
					_sizes.add(_shopSize);
				}

				ShopScreen.instance = new ShopScreen(_sizes);
				ShopScreen.instance.show(MainGameCanvas.playerData);
				return;
			}
			else if ((_categories & 0xFF) == 1) {
				// The four arguments are read left to right in wire order: byte, short, int, int.
				ShopScreen.instance.updateItem(packetReader.stream().readByte(), packetReader.stream().readShort(), packetReader.stream().readInt(), packetReader.stream().readInt());
			}
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}


	public static void handleSkillTree(PacketReader packetReader) {
		try {
			byte _categories;
			if ((_categories = packetReader.stream().readByte()) == 0) {
				int _value;
				int _shopName;
				byte _size1;
				_shopName = packetReader.stream().readInt();
				_size1 = packetReader.stream().readByte();
				ObjectList _sizes = new ObjectList();
				for (int i = 0; i < _size1; i++) {
					short _shopSize2;
					byte _shopLevel;
					byte _categories1;
					_categories1 = packetReader.stream().readByte();
					ChatMessage _shopSize = new ChatMessage(_categories1);
					_value = packetReader.stream().readInt();
					_shopLevel = packetReader.stream().readByte();
					_shopSize2 = packetReader.stream().readShort();

					_shopSize
							.skill = new Skill(_value, _shopLevel, _shopSize2);
					ObjectList _sizes2 = new ObjectList();
					// The number of attributes comes from the skill header, and each attribute is
					// read field by field in argument order.
					for (int j = 0; j < _shopSize2; j++) {
						_sizes2.add(new Attribute(packetReader.stream().readUTF(), packetReader.stream().readByte(),
								packetReader.stream().readShort(), packetReader.stream().readShort(), packetReader.stream().readByte()));
					}
					_shopSize.skill.attributes = _sizes2;

					_sizes.add(_shopSize);
				}

				SkillScreen.instance = new SkillScreen(_sizes, _shopName);
				SkillScreen.instance.show(MainGameCanvas.playerData);
			}
			else if ((_categories & 0xFF) == 2) {
				byte _itemType1;
				_itemType1 = packetReader.stream().readByte();
				SkillScreen.instance.select(_itemType1);
			}
		}
		catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

}
