/*
 * Lets the player place owned items into one or two slots and send a request for them, with the
 * request chosen by the screen's mode. initScreen stores the mode, lays out slot coordinates and
 * builds an action button whose action code routes clicks into onButtonClick. onButtonClick checks
 * the slot array items and the auxiliary pick selectedItem3, then sends the request through the
 * ActionSender singleton. Each frame, updateState moves items from slot 0 to slot 1 with effects,
 * driven by state, stateTimer and stateEndTime. renderExtra and renderCostText draw overlays for
 * each mode, and updateState2 decides whether the auxiliary slot is shown.
 */
package game4;

// 아이템 슬롯 작업 화면 (모드별 버튼과 처리)
public final class ActionSlot extends UpgradeScreen {

	/**
	 * In mode 14, when the animation finishes, the category-3 available item with this id is
	 * copied into slot 1.
	 */
	public short targetId = -1;
	/**
	 * Set only by action 9. Action 6 reads the quantity typed into it.
	 */
	private MessageDialog inputField;
	/**
	 * Auxiliary item picked by action 0 in modes 2, 15 and 19 and drawn by renderExtra. It is
	 * cleared by initScreen, by updateState when an animation starts or ends, and by updateState2
	 * in mode 2.
	 */
	private Equipment selectedItem3;
	public int count = 0;
	/**
	 * Set in initScreen for mode 19 and recomputed by updateState2. In modes other than 19,
	 * renderExtra draws the auxiliary frame only while this is true.
	 */
	private boolean showAuxSlot = false;
	/**
	 * Drawn as a percentage by renderCostText in modes 8 and 13.
	 */
	public byte percent = 0;
	public ObjectList buttons2 = new ObjectList();
	public short pendingId = -1;
	public String label = "";

	static {
		// Registers the class under number 120 with Static, then runs the cinitclone hook, which
		// has an empty body.
		Static.regClass(120);
		cinitclone();
	}

	/**
	 * The superclass receives the category and -1. enhanceLevel is not passed on.
	 */
	public ActionSlot(byte category, int enhanceLevel) {
		super(category, -1);
	}
	
	
	/**
	 * If availableItems has an entry at selectedIndex, it becomes the selection and the OK button
	 * gets actionArg 1. Otherwise the earlier selection is kept. The trade actions returned come
	 * from whatever is selected, or null if nothing is.
	 */
	public final ObjectList getSelectedEffects() {
		ObjectList menu = null;
		
		// 선택된 아이템 찾기.
		Equipment foundItem;
		if ((foundItem = (Equipment) availableItems.get(selectedIndex)) != null) {
			// 선택.
			selectedItem = foundItem;
			
			// 버튼.
			buttonOk.label = Strings.okText;
			buttonOk.actionArg = 1;
		}
		
		if (selectedItem != null) {
			menu = selectedItem.getTradeActions();
		}
		
		
		return menu;
	}
	
	// 창 초기화.
	public final void initScreen(byte category, int mimicId) {
		// 모드 설정.
		mode = category;
		
		// 그리드
		int gridStartX = screenX + gridWidth + (screenWidth - padding * 3 - gridWidth) / 6 + 4;
		// The slot row sits half a cell above the vertical centre; for example, screenY 0,
		// screenHeight 200 and cellSize 30 give 85. gridStartX sits one sixth of the free width,
		// plus 4, right of the grid.
		int slotY = screenY + screenHeight / 2 - cellSize / 2;
		
		// 보조 아이템 초기화.
		selectedItem3 = null;
		showAuxSlot = false;

		// 아이템 슬롯의 위치.
		if (category == 21) {
			// Mode 21 uses one slot, shifted 1.5 cells right and 2/3 of a cell down (45 and 20
			// with cellSize 30).
			slotPositions = Grid.newTable(1, 2);
			slotPositions[0][0] = gridStartX + cellSize * 3 / 2;
			slotPositions[0][1] = slotY + cellSize * 2 / 3;
		} else {
			slotPositions = Grid.newTable(2, 2);
			slotPositions[0][0] = gridStartX;
			slotPositions[0][1] = slotY;
			// Slot 1 lies four sixths of the free width right of slot 0, with the division done
			// first. For example, screenWidth 300, padding 10 and gridWidth 150 leave 120 free,
			// giving 120/6*4 = 80.
			slotPositions[1][0] = gridStartX + (screenWidth - padding * 3 - gridWidth) / 6 * 4;
			slotPositions[1][1] = slotY;
			
			// 메인 아이템을 조금 아래로 내려 간격 확보.
			if (category == 19) {
				// Lowering slot 0 by cellSize-5 matters because renderExtra draws the mode-19
				// auxiliary frame 2*cellSize-5 above slot 0. The frame therefore lands exactly at
				// slotY - cellSize.
				slotPositions[0][1] = slotY + cellSize - 5;
			}
		}
		
		// 스크롤.
		columns = gridWidth / cellSize;
		// Ceiling division: with maxAttribute 25 and 5 columns, (24)/5+1 gives 5 rows.
		int rows = (Player.maxAttribute - 1) / columns + 1;
		// Scroll range is the content height minus the visible grid height. It is negative when
		// all rows fit.
		int scrollable = rows * cellSize - gridHeight;
		scrollList = new ScrollPhysics(gridX, gridY, gridWidth, gridHeight, 0, 0, scrollable, true);
		
		
		// 버튼.
		buttonOk = new Widget(Strings.okText, 0, this);
		// Default action button. Categories below that do not replace it keep cancel, which maps
		// to action 1.
		buttonAction = new Widget(Strings.cancelText, 1, this);
		buttonClose = new Widget(Strings.menuTitle, 10, this);
		title = Strings.defaultTitle;

		
		// Each branch sets filterMode, the action button's code and the title. The action code
		// picks the branch of onButtonClick that sends the request.
		if (category == 1) {
			// 소비.
			filterMode = 2;
			buttonAction = new Widget(Strings.useText, 2, this);
			title = Strings.useTitle;
			
			
		} else if (category == 21) {
			filterMode = 1;
			buttonAction = new Widget(Strings.useText, 22, this);
			title = Strings.useTitle;
		} else if (category == 2) {
			filterMode = 4;
			buttonAction = new Widget(Strings.equipText, 3, this);
			title = Strings.equipTitle;
		}
		else if (category == 3) {
			filterMode = 2;
			buttonAction = new Widget(Strings.craftText, 4, this);
			title = Strings.craftTitle;
		} else if (category == 4) {
			// 판매.
			filterMode = 1;
			buttonAction = new Widget(Strings.sellText, 5, this);
			buttonExtra = new Widget(Strings.extraText, 8, this);
			title = Strings.sellTitle;
		} else if (category == 7) {
			filterMode = 3;
			buttonAction = new Widget(Strings.breakText, 7, this);
			title = Strings.breakTitle;
		} else if (category == 8) {
			// 수리.
			buttonAction = new Widget(Strings.repairText, 12, this);
			title = Strings.repairTitle;
			
			
			
		}
		// 젬.
		else if (category == 10) {
			filterMode = 2;
			buttonAction = new Widget(Strings.gemText, 13, this);
			title = Strings.gemTitle;
		} else if (category == 11) {
			filterMode = 2;
			buttonAction = new Widget(Strings.socketText, 14, this);
			title = Strings.socketTitle;
		} else if (category == 12) {
			filterMode = 3;
			buttonAction = new Widget(Strings.enhanceText, 15, this);
			title = Strings.enhanceTitle;
			// 슬롯 하나만 사용.
			slotPositions = Grid.newTable(1, 2);
			slotPositions[0][0] = screenX + gridWidth + (screenWidth - padding * 3 - gridWidth) / 2;
			slotPositions[0][1] = slotY;
			
			
		}
		else if (category == 13) {
			filterMode = 1;
			buttonAction = new Widget(Strings.enhanceText, 18, this);
			title = Strings.enhanceMessage;
		} else if (category == 14) {
			buttonAction = new Widget(Strings.refineText, 19, this);
			title = Strings.refineTitle;

		} else if (category == 15) {
			filterMode = 5;
			buttonAction = new Widget(Strings.equipText, 20, this);
			title = Strings.equipTitle;
		} else if (category == 19) {
			filterMode = 5;
			// Action 3 handles auxiliary ids 339 and 323. In mode 19 it sends any other auxiliary
			// id through sendAction.
			buttonAction = new Widget(Strings.equipText, 3, this); // 액션 코드 3 재사용
			title = Strings.equipTitle;
			// 상단 보조 슬롯 표시
			showAuxSlot = true;
		}
		
		// 메뉴 버튼.
		FieldDraw.setButtonStyle(buttonClose, 2);
		// Modes 19 and 21 get no menu button, which matches getCancelButton returning null for
		// them.
		if (category != 19 && category != 21) {
			buttons.add(buttonClose);
		}
		
		
		// 터치.
		if (AppMain.touchMode) {
			// 버튼.
			buttonAction.setPosition(screenX + gridWidth + (screenWidth - padding * 3 - gridWidth) / 2 + cellSize * 3 / 4, screenY + screenHeight - Widget.defaultHeight / 2 - 10, null, buttonAction.label);
			buttons.add(buttonAction);
		}
		
		
		// 장비의 배치.
		items = new Equipment[slotPositions.length];
		
		// 게임패드.
		if (!AppMain.touchMode) {
			// 가로 스타일.
			FieldDraw.setButtonStyle(buttonAction, 1);
			
			// 버튼.
			buttonBack.label = Strings.countLabel + " " + Strings.countSuffix;
			
			// With a gamepad, focus order is the menu button then the action button. Modes 19 and
			// 21 skip the menu button.
			if (category != 19 && category != 21) {
				firstButton = buttonClose;
			}
			secondButton = buttonAction;
			
			
		}
		
		// 확인.
		if (AppMain.useTouchLayout()) {
			firstTouchButton = buttonBack;
			secondTouchButton = buttonAction;
		}
		
		// 선택된 항목이 있다면 다시 선택합니다.
		if (selectedIndex >= 0 && category != 21) {
			selectIndex();
		}
	}
	
	/**
	 * action is the widget's action code and value is its argument. Most branches check that slots
	 * are filled, show a message otherwise, and send a request whose second byte is a sub-code.
	 */
	public final void onButtonClick(int action, int value) {
		// Action -1 returns to the parent panel, or to the main screen when there is none.
		if (action == -1) {
			// 이전 화면을 엽니다.
			if (parentPanel != null) {
				parentPanel.openFrom(parentPanel.parentPanel);
			} else {
				AppMain.screen.open();
			}
			
		}
		// 확인.
		else if (action == 0) {
			if (selectedItem != null) {
				if (mode == 21) {
					// Mode 21 only fills slot 0 here. The request is sent later by action 22.
					items[0] = selectedItem;
				}
				else if (mode == 0) {
					ActionSender.getInstance().sendAction((byte) 0, (byte) 0, selectedItem.itemId, selectedItem.category, (short) 1);
					
				} else if (mode == 4) {
					// 버튼.
					if (buttonExtra == null) {
						// Created lazily because the sell popup may open before initScreen ran
						// with category 4.
						buttonExtra = new Widget(Strings.extraText, 8, this);
						
					}
					
					// 팝업 메시지 대화.
					ObjectList buttons = new ObjectList();
					buttons.add(buttonExtra);
					buttons.add(new Widget(Strings.sellConfirm, 9, this));
					// The popup offers "all" (action 8) and "enter quantity" (action 9).
					AppMain.showDialog(Strings.popupTitle, buttons, true);
				} else if (mode == 7) {
					ActionSender.getInstance().sendAction((byte) 1, selectedItem.itemId, (short) 0);
				} else if (mode == 8) {
					ActionSender.getInstance().sendRequest((byte) 14, selectedItem.itemId, selectedItem.category, (short) 1);
				} else if(mode == 13) {
					ObjectList buttons = new ObjectList();
					buttons.add(new Widget(Strings.optionOneText, 17, 28, this));
					buttons.add(new Widget(Strings.optionTwoText, 17, 29, this));

					// Both options route to action 17, which sends value 28 or 29 as the sub-code
					// with the selected item.
					AppMain.transitionOverlay.showMenu(buttons, 2, Strings.enhanceMessage);
				} else if (mode == 2) {
					// In mode 2, category-3 items are sent with count value, while category-4
					// items only toggle the auxiliary pick. For example, if 339 is picked,
					// choosing 339 again clears it and choosing 323 replaces it. Other ids are
					// ignored.
					if (selectedItem.category == 3) {
						ActionSender.getInstance().sendRequest(mode, (byte) 1, selectedItem.itemId, selectedItem.category, (short) value);
					}
					// category 4: 보조 아이템 선택만 함
					else if (selectedItem.category == 4) {
						// 같은 아이템을 다시 누르면 선택 해제
						if (selectedItem3 != null && selectedItem.itemId == selectedItem3.itemId) {
							selectedItem3 = null;
						} else if (selectedItem.itemId == 323 || selectedItem.itemId == 339) {
							selectedItem3 = selectedItem;
						}
					}
				} else if (mode == 19) {
					if (selectedItem.category == 3) {
						ActionSender.getInstance().sendRequest(mode, (byte) 1, selectedItem.itemId, selectedItem.category, (short) value);
					}
					// category 4: 보조 아이템 선택만 함
					else if (selectedItem.category == 4) {
						// 같은 아이템을 다시 누르면 선택 해제
						if (selectedItem3 != null && selectedItem.itemId == selectedItem3.itemId) {
							selectedItem3 = null;
						} else if (selectedItem.itemId == 457) {
							selectedItem3 = selectedItem;
						}
					}
				} 
				else if(mode == 15){
					if (selectedItem.category == 3) {
						ActionSender.getInstance().sendRequest(mode, (byte) 1, selectedItem.itemId, selectedItem.category, (short) value);
					} else if (selectedItem.category == -8){
						if (selectedItem3 != null && selectedItem.itemId == selectedItem3.itemId) {
							selectedItem3 = null;
						} else {
							selectedItem3 = selectedItem;
						}
					}
				} 
				 else {
					// 기타.
					ActionSender.getInstance().sendRequest(mode, (byte) 1, selectedItem.itemId, selectedItem.category, (short) value);
					if (mode == 2 || mode == 3 || mode == 4 || mode == 15) {
						if (items[1] != null) {
							items[1] = null;
						}
					}
				}
			}
		}
		else if (action == 1) {
			// 선택이 필요합니다.
			if (items[0] == null) {
				// Action 1 needs slot 0 filled.
				AppMain.showMessage(Strings.needTargetMsg);
				return;
			}
			
			ActionSender.getInstance().sendAction((byte) 0, (byte) 1, items[0].itemId, items[0].category, (short) 1);
		}
		else if (action == 2) {
			if (items[0] == null) {
				AppMain.showMessage(Strings.needItemMsg);
			} else if (items[1] == null) {
				AppMain.showMessage(Strings.needSecondMsg);
			} else {
				// Sub-code 4 carries zero id and category; only the mode identifies the operation.
				ActionSender.getInstance().sendRequest(mode, (byte) 4, (short) 0, (byte) 0, (short) 0);
			}
		}
		else if (action == 3) {
			// 아이템.
			if (items[0] == null) {
				AppMain.showMessage(Strings.needItemMsg);
			} else {
				// Slot 1 is emptied before the request so the next animation can put the new
				// result there.
				if (items[1] != null) {
					items[1] = null;
				}
				
				// 보조 아이템이 선택되었습니까?
				if (selectedItem3 != null) {
					// Sub-code 33 for auxiliary 339 and 34 for 323. In mode 19 another auxiliary
					// is sent with sub-code 7 plus its id. With no auxiliary, sub-code 7 goes
					// through sendRequest.
					if (selectedItem3.itemId == 339) {
						ActionSender.getInstance().sendRequest(mode, (byte) 33, items[0].itemId, items[0].category, (short) 1);
					}
					else if (selectedItem3.itemId == 323) {
						ActionSender.getInstance().sendRequest(mode, (byte) 34, items[0].itemId, items[0].category, (short) 1);
					}
					else if (mode == 19) {
						String text = " potionBua id = " + selectedItem3.itemId;
						ActionSender.getInstance().sendAction(mode, (byte) 7, items[0].itemId, items[0].category, (short) 1, selectedItem3.itemId);
					}
				} else {
					ActionSender.getInstance().sendRequest(mode, (byte) 7, items[0].itemId, items[0].category, (short) 1);
				}
			}
		}
		else if (action == 4) {
			if (items[0] == null) {
				AppMain.showMessage(Strings.needItemMsg);
			} else {
				if (items[1] != null) {
					items[1] = null;
				}
				
				// Action 4 sends sub-code 6 for slot 0.
				ActionSender.getInstance().sendRequest(mode, (byte) 6, items[0].itemId, items[0].category, (short) 1);
			}
		}
		else if (action == 5) {
			if (items[0] == null) {
				AppMain.showMessage(Strings.needItemMsg);
			} else {
				// 다른 항목은 null로 설정합니다.
				if (items[1] != null) {
					items[1] = null;
				}
				
				// The last argument is the slot item's level, the same field useAmount treats as
				// the owned quantity.
				ActionSender.getInstance().sendRequest(mode, (byte) 5, items[0].itemId, items[0].category, items[0].level);
			}
		} 
		// 입력한 수량 사용.
		else if(action == 6) {
			int count = 0;
			
			try {
				// Parsing rules: "-3" and non-numeric text both become 1, while "0" stays 0.
				// useAmount then caps the value.
				count = Integer.parseInt(inputField.inputField.getText());
				
				// 음수입니까?
				if (count < 0) {
					count = 1;
				}
			} catch (Exception e) {
				count = 1;
			}
			
			useAmount(count);
			
			// 팝업 닫기.
			AppMain.clearScreens();
		}
		else if (action == 7) {
			// 선택한 아이템이 2개인지 확인합니다.
			if ((items[0] != null) && (items[1] != null)) {
				// Runs only when both slots are filled; otherwise nothing happens.
				ActionSender.getInstance().sendAction((byte) 2, items[0].itemId, items[1].itemId);
			}
		}
		// 전체 수량 사용.
		else if (action == 8) {
			if (selectedItem != null) {
				// "All" sends the selected item's whole level as the amount.
				useAmount(selectedItem.level);
			}
			
			// 팝업 닫기.
			AppMain.clearScreens();
		}
		// 수량 입력 팝업.
		else if (action == 9) {
			// 대화창 닫기.
			AppMain.clearScreens();
			
			// The confirm button maps to action 6, which reads this popup's text.
			inputField = AppMain.createPopup(Strings.popupTitle, new Widget(Strings.confirmText, 6, 0, this), true, Strings.sellTitle);
			AppMain.overlayScreen = inputField;
		}
		// 메뉴.
		else if (action == 10) {
			// Each entry maps to action 11, whose value becomes the mode byte of the request. An
			// entry is left out when the screen already has that mode.
			UpgradeScreen screen = this;

			// 버튼.
			ObjectList buttons = new ObjectList();
			
			if (!AppMain.touchMode) {
				buttons.add(buttonBack);
			}
			
			if (screen.mode != 1) {
				buttons.add(new Widget(Strings.useTitle, 11, 9, screen));
			}
			if (screen.mode != 4) {
				buttons.add(new Widget(Strings.sellTitle, 11, 12, screen));
			}
			if (screen.mode != 2) {
				buttons.add(new Widget(Strings.equipTitle, 11, 10, screen));
			}
			if (screen.mode != 19) {
				buttons.add(new Widget(Strings.equipTitle, 11, 10, screen));
			}
			if (screen.mode != 3) {
				buttons.add(new Widget(Strings.craftTitle, 11, 13, screen));
			}
			if (screen.mode != 6) {
				buttons.add(new Widget(Strings.assistText, 11, 11, screen));
			}
			if (screen.mode != 15) {
				buttons.add(new Widget(Strings.equipTitle, 11, 10, screen));
			}
			
			
			
			
			
			// 버튼 표시.
			AppMain.transitionOverlay.showMenu(buttons, 2, Strings.menuTitle);
		}
		else if (action == 11) {
			// The widget argument is narrowed to a byte and sent with zero id and category.
			ActionSender.getInstance().sendRequest((byte) value, (short) 0, (byte) 0);
		}
		else if (action == 12) {
			if (items[0] != null && items[1] != null) {
				// Both slots must be filled, yet only slot 0's id, category and level are sent,
				// with sub-code 17.
				ActionSender.getInstance().sendRequest((byte) 17, items[0].itemId, items[0].category, items[0].level);
			}
		}
		else if (action == 13) {
			// 확인.
			if (items[0] == null) {
				AppMain.showMessage(Strings.needItemMsg);
			} else if (items[1] == null) {
				AppMain.showMessage(Strings.needMaterialMsg);
			} else {
				// Gem (action 13) and socket (action 14) both need an item and a material, and
				// send sub-codes 20 and 22.
				ActionSender.getInstance().sendRequest(mode, (byte) 20, (short) 0, (byte) 0, (short) 0);
			}
		}
		else if (action == 14) {
			// 확인.
			if (items[0] == null) {
				AppMain.showMessage(Strings.needItemMsg);
			} else if (items[1] == null) {
				AppMain.showMessage(Strings.needMaterialMsg);
			} else {
				ActionSender.getInstance().sendRequest(mode, (byte) 22, (short) 0, (byte) 0, (short) 0);
			}
		}
		else if (action == 15) {
			// 확인.
			if (items[0] == null) {
				AppMain.showMessage(Strings.needItemMsg);
			} else {
				// Actions 15 and 16 need only slot 0, and send sub-codes 24 and 26.
				ActionSender.getInstance().sendRequest(mode, (byte) 24, (short) 0, (byte) 0, (short) 0);
			}
		}
		else if (action == 16) {
			// 확인.
			if (items[0] == null) {
				AppMain.showMessage(Strings.needItemMsg);
			} else {
				ActionSender.getInstance().sendRequest(mode, (byte) 26, (short) 0, (byte) 0, (short) 0);
			}
		}
		
		else if(action == 17) {
			if(selectedItem != null) {
				ActionSender.getInstance().sendRequest(mode, (byte) value, selectedItem.itemId, selectedItem.category, (short) 0);
			}
		}
		else if(action == 18) {
			if (items[0] == null || items[1] == null) {
				AppMain.showMessage(Strings.needPairMsg);
			} else {
				// Same sub-code 26 as action 16, but both slots are required.
				ActionSender.getInstance().sendRequest(mode, (byte) 26, (short) 0, (byte) 0, (short) 0);
				
			}
		}
		else if(action == 19) {
			if (items[0] == null) {
				AppMain.showMessage(Strings.needPairMsg);
			} else {
				if (items[1] != null) {
					// Slot 1 is hidden, not cleared, before sub-code 31 is sent.
					items[1].isHidden = true;
				}
				ActionSender.getInstance().sendRequest(mode, (byte) 31, (short) 0, (byte) 0, (short) 0);
			}
		}
		else if(action == 20) {
			if(items[0] == null) {
				AppMain.showMessage(Strings.needItemMsg);
			} else {
				if (items[1] != null) {
					items[1] = null;
				}
				
				if(selectedItem3 != null) {
					// The auxiliary id is sent, or -1 when none is picked.
					ActionSender.getInstance().sendRequest(mode, (byte) 7, items[0].itemId, items[0].category, (short) 1,selectedItem3.itemId);
				} else {
					ActionSender.getInstance().sendRequest(mode, (byte) 7, items[0].itemId, items[0].category, (short) 1,(short) -1);
				}
				
				
			}
		}
		else if(action == 22) {
			// 버튼.
			if (items[0] == null) {
				AppMain.showMessage(Strings.needItemMsg);
			} else {
				if (mode == 21) {
					// Sends query 2 for slot 0 and plays effect 53 centred on the slot, with start
					// and end equal.
					ActionSender.getInstance().sendQuery((byte) 2, items[0].itemId);
					addEffect((short) 53, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
				}
			}
		}
		else if(action == 23) {
			if (items[0] != null) {
				if (mode == 21) {
					// Query 3 for slot 0, only in mode 21.
					ActionSender.getInstance().sendQuery((byte) 3, items[0].itemId);
				}
			}
		}
	}
	
	/**
	 * Finds the owned stack matching the selection and caps the amount at its level. For example,
	 * a request for 10 with 4 owned sends 4. Nothing is sent when no stack matches.
	 */
	private void useAmount(int amount) {
		// 보유 중인 아이템 찾기.
		Equipment foundItem = Equipment.findItem(selectedItem.category, selectedItem.itemId, availableItems);
		if (foundItem != null) {
			// 보유 수량으로 제한.
			if (amount > foundItem.level) {
				amount = foundItem.level;
			}
			if (selectedItem != null) {
				ActionSender.getInstance().sendRequest(mode, (byte) 1, selectedItem.itemId, selectedItem.category, (short) amount);
			}
		}
	}
	
	public final void renderCostText(ScreenGraphics graphics) {
		// 판매.
		if (mode == 4) {
			if (items[0] != null) {
				// The index is derived from the id: 50 gives (6)%6+1 = 1, and 223 gives (2)%6+1 =
				// 3. It is drawn only while below unusedTable's length.
				int outcome = (items[0].itemId - 44) % 6;
				if (items[0].itemId >= 221) {
					outcome = (items[0].itemId - 221) % 6;
				}
				outcome += 1;
				
				// 텍스트.
				if (outcome < unusedTable.length) {
					AppAssets.font.drawText(graphics, Strings.percentPrefix + unusedTable[outcome] + "%", titleX, gridY, 0);
				}
			}
		}
		else if (mode == 7) {
			if (state == 0) {
				// 이미지를 아직 불러오지 않았다면 불러옵니다.
				if (FieldDraw.arrowIcon == null) {
					// The frame that starts loading the image draws nothing. The arrow appears
					// from the next frame on.
					FieldDraw.arrowIcon = SpriteImage.loadImage("/interface/muiten.png");
					return;
				}
				
				// Draws the 33x14 region at x 20 of the image, below slot 0.
				graphics.drawImageRegion(FieldDraw.arrowIcon, 20, 0, 33, 14, 0, screenX + gridWidth + (screenWidth - gridWidth) / 2 - 2, slotPositions[0][1] + cellSize, 33);
				
				
			}
		} else if (mode == 8) {
			if (items[0] != null) {
				AppAssets.font.drawText(graphics, Strings.percentPrefix + percent + "%", titleX, gridY, 0);
			}
		}
		// 수리
		else if (mode == 8) {
			if (items[0] != null) {
				AppAssets.font.drawText(graphics, Strings.percentPrefix + percent + "%", titleX, gridY, 0);
			}
		}
		else if (mode == 11 || mode == 10) {
			if (items[1] != null) {
				String t = "< 5";
				// Shows "< 5" unless slot 1 holds id 226, which shows "25".
				if (items[1].itemId == 226) {
					t = "25";
				}
				AppAssets.font.drawText(graphics, Strings.percentPrefix + t + "%", titleX, gridY, 0);
				
				// 레벨 이름을 표시합니다.
				if (items[1].itemId >= 221 && items[1].itemId <= 226) {
					// Ids 221 to 226 map to levelNames entries 0 to 5.
					AppAssets.font.drawText(graphics, Strings.levelPrefix + Strings.levelNames[items[1].itemId - 221], titleX, gridY + AppMain.lineHeight, 0);
				}
			}
		}
		else if (mode == 13) {
			// Mode 13 shows percent only while both slots are filled.
			if (items[0] != null && items[1] != null) {
				AppAssets.font.drawText(graphics, Strings.percentPrefix + percent + "%", titleX, gridY, 0);
			}
		}
		
		
		
		
	}
	
	/**
	 * The mode-19 frame always draws, 2*cellSize-5 above the lowered slot 0. Other modes draw a
	 * frame cellSize+3 above slot 0 only while showAuxSlot is set.
	 */
	public final void renderExtra(ScreenGraphics graphics) {
		if (mode == 19) {
			// 보조 슬롯은 메인 슬롯 두 칸 위.
			int sx = slotPositions[0][0];
			int sy = slotPositions[0][1] - 2 * cellSize + 5;
			FieldDraw.drawSlotFrame(graphics, sx, sy, cellSize, cellSize, (byte) 1, 3);
			if (selectedItem3 != null) {
				selectedItem3.drawItemAt(graphics, sx + cellSize / 2, sy + cellSize / 2, cellSize, 0, selectedItem3.tier, (short) 1);
			}
		}
		else if (showAuxSlot) {
			int sx = slotPositions[0][0];
			int sy = slotPositions[0][1] - cellSize - 3;
			FieldDraw.drawSlotFrame(graphics, sx, sy, cellSize, cellSize, (byte) 1, 3);
			if (selectedItem3 != null) {
				selectedItem3.drawItemAt(graphics, sx + cellSize / 2, sy + cellSize / 2, cellSize, 0, selectedItem3.tier, (short) 1);
			}
		}
	}
	
	public final void renderHighlight(ScreenGraphics graphics, int currentX, int currentY, Equipment item) {
		// Marks the grid cell whose item matches slot 0 by both id and category.
		if (items[0] != null && items[0].itemId == item.itemId && items[0].category == item.category) {
			graphics.drawImage(FieldDraw.highlightIcon, currentX, currentY - cellSize / 2+2, 36);
		}
	}
	
	public final boolean containsItem(short itemId, byte category) {
		// Returns false for every id and category.
		return false;
	}
	
	public final void sendUpgradeRequests() {
		// Clears the busy flag and re-runs selection so the slots reflect the latest state.
		isBusy = false;
		
		selectIndex();
	}
	
	/**
	 * Called once per frame, with the branch chosen by mode. State 1 animates an item moving from
	 * slot 0 to slot 1. Modes in the third branch then hold state 2 for 20 ticks before showing
	 * message.
	 */
	public final void updateState() {
		if (mode == 0) {
			// 애니메이션.
			if (state == 1) {
				stateTimer++;
				// Mode 0 acts only on every fifth tick. The first such tick starts effect 75 and
				// sets the end time. For example, tick 5 with slot distance 80 gives 5+11+80/5 =
				// 32, so the finish runs at tick 35.
				if (stateTimer % 5 == 0) {
					if (stateEndTime == 0) {
						addEffect((short) 75, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2);
						items[0].isHidden = true;
						stateEndTime = stateTimer + 11 + ((screenWidth - padding * 3 - gridWidth) / 6 * 4) / 5;
					} else if (stateTimer >= stateEndTime) {
						addEffect((short) 53, 0, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2);
						state = 0;
						stateTimer = 0;
						stateEndTime = 0;
						
						// Slot 0 is emptied and the slot 1 item is shown again after the move.
						items[0] = null;
						
						if (items[1] != null) {
							items[1].isHidden = false;
						}
					}
				}
			}
		} else if (mode == 1 || mode == 10 || mode == 11 || mode == 13 || mode == 8 || mode == 21) {
			// 이펙트
			updateAnimation();
		}
		else if (mode == 2 || mode == 19 || mode == 3 || mode == 4 || mode == 7 || mode == 14 || mode == 15) {
			// 애니메이션.
			if (state == 1) {
				stateTimer++;
				if (stateEndTime == 0) {
					int offset = 0;
					
					// Mode 7 shifts the effect by a quarter cell and resets the item's idleCounter
					// instead of hiding it.
					if (mode == 7) {
						items[0].idleCounter = 0;
						offset = cellSize / 4;
					} else {
						items[0].isHidden = true;
					}
					
					addEffect((short) 75, 0, slotPositions[0][0] + cellSize / 2 + offset, slotPositions[0][1] + cellSize / 2 + offset, slotPositions[1][0] + cellSize / 2 + offset, slotPositions[1][1] + cellSize / 2 + offset);
					
					// 보조 슬롯
					if (selectedItem3 != null) {
						// A second effect starts cellSize+2 above slot 0 from the auxiliary slot,
						// and the auxiliary pick is consumed.
						addEffect((short) 75, 0, slotPositions[0][0] + cellSize / 2 + offset, slotPositions[0][1] + cellSize / 2 + offset-cellSize-2, slotPositions[1][0] + cellSize / 2 + offset, slotPositions[1][1] + cellSize / 2 + offset);
						
						// 보조 아이템 선택 해제
						selectedItem3 = null;
					}
					
					stateEndTime = stateTimer + 11 + ((screenWidth - offset * 3 - gridWidth) / 6 * 4) / 5;
				} else if (stateTimer >= stateEndTime) {
					int offset = 0;
					if (mode == 7) {
						offset = cellSize / 4;
					}
					
					addEffect((short) 53, 0, slotPositions[1][0] + cellSize / 2 + offset, slotPositions[1][1] + cellSize / 2 + offset, slotPositions[1][0] + cellSize / 2 + offset, slotPositions[1][1] + cellSize / 2 + offset);
					
					// State 2 starts a 20-tick wait before the message is shown.
					state = 2;
					stateTimer = 0;
					stateEndTime = 0;
					
					if (items[0] != null) {
						// Mode 7 copies PacketHandler.chatMode into slot 1's idleCounter. Other
						// modes move slot 0 into slot 1, except mode 4, which keeps slot 1's
						// content, then empty slot 0.
						if (mode == 7) {
							items[1].idleCounter = PacketHandler.chatMode;
						}
						else {
							// 복사.
							if (mode != 4) {
								items[1] = items[0];
							}
							
							if (items[1] != null) {
								items[1].isHidden = false;
							}
							
							items[0] = null;

							// 보조 아이템도 초기화
							selectedItem3 = null;
						}
					}
					
					if (mode == 14) {
						// Mode 14 puts into slot 1 a fresh copy of the category-3 available item
						// whose id is targetId, with 0 as the fourth argument. When several match,
						// the last one wins.
						for (int i = 0; i < availableItems.size(); i++) {
							Equipment item = (Equipment) availableItems.get(i);
							if (item.category == 3 && item.itemId == targetId) {
								Equipment copy = new Equipment((byte) 3, item.itemId, item.spriteId, (short) 0, item.tier, item.idleCounter);
								items[1] = copy;
							}
						}
					}
				}
			} else if (state == 2) {
				stateTimer++;
				if (stateTimer >= 20) {
					state = 0;
					stateTimer = 0;
					stateEndTime = 0;
					
					// 메시지 표시.
					AppMain.showMessage(message);
				}
			}
		}
		else if (mode == 12) {
			// 애니메이션.
			if (state == 1) {
				stateTimer++;
				// Mode 12 plays effects 76 and 53 on its single slot at tick 2, then ends at tick
				// 30 with the message.
				if (stateTimer == 2) {
					addEffect((short) 76, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
					addEffect((short) 53, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
				}
				if (stateTimer >= 30) {
					state = 0;
					stateTimer = 0;
					
					// 메시지 표시.
					AppMain.showMessage(message);
				}
			}
		}
	}
	
	/**
	 * Mode 2 shows the auxiliary slot only when slot 0's hasExtraLine is at least 4, and clears
	 * the pick otherwise. Modes 19 and 15 show it whenever slot 0 is filled. Other modes keep the
	 * current flag.
	 */
	public final void updateState2() {
		if (mode == 2) {
			showAuxSlot = false;
			if(items[0] != null) {
				if(items[0].hasExtraLine >= 4) {
					showAuxSlot = true;
				}else {
					selectedItem3 = null;
				}
			}
		} else if (mode == 19) {
			showAuxSlot = false;
			if(items[0] != null) {
				showAuxSlot = true;
			}
		} else if(mode == 15) {
			showAuxSlot = false;
			if(items[0] != null) {
				showAuxSlot = true;
			}
		}
	}
	
	public final Widget getCancelButton() {
		// Modes 19 and 21 never get a menu button from initScreen, so they return none.
		if (mode == 19 || mode == 21) {
			return null;
		}
		return this.buttonClose;
	}
	
	/**
	 * Removes the first available item with this id, whatever its category.
	 */
	public final void removeItem(short id) {
		for (int i = 0; i < availableItems.size(); i++) {
			Equipment item = (Equipment) availableItems.get(i);
			if (item.itemId == id) {
				availableItems.removeAt(i);
				
				return;
			}
		}
	}
	
	public final void updateButton() {
		// Empty slot 0 means the button runs action 22. A filled slot switches it to action 23
		// with the craft label.
		if (items[0] == null) {
			buttonAction.label = Strings.useText;
			buttonAction.actionCode = 22;
		} else {
			buttonAction.label = Strings.craftText;
			buttonAction.actionCode = 23;
		}
	}
	
	
	public static void cinitclone() {
		
		
	}
	
	public static void clears() {
		// Drops the shared reference so a new screen can be created.
		instance = null;
	}

    /**
     * Shared screen reference, reset to null by clears.
     */
    public static ActionSlot instance;

}
