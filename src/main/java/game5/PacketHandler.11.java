package unnamed;

import com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends PacketHandlerBase
{

	// Fields
	private static short lastCode;
	public short index = 0;
	public static int count;
	private static short slotA;
	private static short armorSlotId;
	public static byte channel;

	/**
	 * Dispatches on a leading sub-type byte: 0 and 2 set the current target, 1 stores refresh
	 * values, 3 sets the second target, 4 and 5 set a target with offsets. Unknown sub-types
	 * consume nothing further.
	 */
	public static void readPlayerInfo(PacketReader paramMessage) 
	{
		
		try
		{
			byte b=paramMessage.getStream().readByte();
			if(b==0||b==2)
			{
				short idC=paramMessage.getStream().readShort();
				String name=paramMessage.getStream().readUTF();
				Chat.currentTarget.setId(idC);
				Chat.currentTarget.name=name;
				Chat.currentTarget.type=b;
					
			}
			
			else if(b==1)
			{
				Chat.refreshId=paramMessage.getStream().readInt();
				Chat.refreshValue=paramMessage.getStream().readInt();
				
			}
			else if(b==3)
			{
				
				short idC=paramMessage.getStream().readShort();
				String name=paramMessage.getStream().readUTF();
				Chat.secondTarget.setId(idC);
				Chat.secondTarget.name=name;
				Chat.secondTarget.type=b;
				
			}
			else if(b==4)
			{
				
				Chat.currentTarget.type=b;
				short idC=paramMessage.getStream().readShort();
				
				byte xF=paramMessage.getStream().readByte();
				byte yF=paramMessage.getStream().readByte();
				Chat.currentTarget.setId(idC);
				Chat.currentTarget.offsetX=xF;
				Chat.currentTarget.offsetY=yF;
				
				
			}
                        else if(b==5)
			{
				
				// Type 5 is kept only on screens at least 300 wide; narrower screens fall back to
				// type 4, but the trailing extraType byte is still read either way so the stream
				// stays aligned.
				if (ScreenSize.width >= 300) {
					GameScreen.wideScreen = true;
					Chat.currentTarget.type=b;
				} else {
					Chat.currentTarget.type=4;
				}
				short idC=paramMessage.getStream().readShort();
				
				byte xF=paramMessage.getStream().readByte();
				byte yF=paramMessage.getStream().readByte();
				Chat.currentTarget.setId(idC);
				Chat.currentTarget.offsetX=xF;
				Chat.currentTarget.offsetY=yF;
                                
                                Chat.extraType =paramMessage.getStream().readByte();
				
				
			}
		}
		catch (Exception localException1)
		{
			localException1.printStackTrace();
		}
	}

	public static void readLevelInfo(PacketReader paramReadMessage)
	{
	
		try
		{
	    	// Fields are read in wire order; updateBonus runs after level and levelBase are set
	    	// but before levelBonus is read, so it sees the previous levelBonus. Any read failure
	    	// is swallowed, leaving earlier fields already updated.
	    	PlayerUnit.level=paramReadMessage.getStream().readShort();
			PlayerUnit.levelBase=paramReadMessage.getStream().readShort();
			PlayerUnit.updateBonus();
			PlayerUnit.levelBonus=paramReadMessage.getStream().readShort();
		}
		catch(Exception e){
		}
	
	}
	
	/**
	 * Each branch must read exactly the fields the server sends for that sub-type, in order; a
	 * skipped read shifts every later field. Unknown sub-types return without reading.
	 */
	public final void handleActionPacket(PacketReader paramMessage)
	{
		try
		{
			
			byte bActId=paramMessage.getStream().readByte();
			if (bActId == 0) // clan id and name
			{
			
				// First clan packet creates the clan record and returns; later ones overwrite id
				// and name in place.
				if(GameScreen.gameState.clanInfo == null)
				{
					GameScreen.gameState.clanInfo = new PlayerInfo(paramMessage.getStream().readShort(), paramMessage.getStream().readUTF());
					return;
				}
				GameScreen.gameState.clanInfo.id=paramMessage.getStream().readShort(); 
				GameScreen.gameState.clanInfo.name=paramMessage.getStream().readUTF(); 
			}
			
			else if(bActId == 1) // member position
			{
			// Without clan info the client sends request 9 and drops the rest of the packet
			// unread.
			if(GameScreen.gameState.clanInfo == null)
				{
					NetworkSender.getInstance().send((byte)9, "",0,(byte)0);
					return;
				}
				String name = paramMessage.getStream().readUTF();
                byte typePeace = paramMessage.getStream().readByte();
                
                ChatMessage chatp = TabbedMenu.findItemByName(name);
				if(chatp != null )
				{
					chatp.position = typePeace;
					if (chatp.name.compareTo(GameScreen.gameState.name)==0)
					{
						PlayerUnit.clanRank = typePeace;
					}
				}
				
			}
			else if (bActId == 2) // clan details
			{
				
				if(GameScreen.gameState.clanInfo == null)
				{
					NetworkSender.getInstance().send((byte)9, "",0,(byte)0);
					return;
				}
				PlayerInfo p=GameScreen.gameState.clanInfo;
				
				p.level=paramMessage.getStream().readShort();
				p.title=paramMessage.getStream().readUTF();
				p.members=paramMessage.getStream().readShort();
				p.experience=paramMessage.getStream().readInt();
				p.maxExperience=paramMessage.getStream().readInt();
				p.badge=paramMessage.getStream().readByte();
				p.badgeColor=paramMessage.getStream().readByte();
				p.funds=paramMessage.getStream().readInt();
				
				String clanName = paramMessage.getStream().readUTF();
				p.notice = GameMidlet.formatText(clanName);
				// The clan menu is opened only once while noClick is 0; setting it to 1 stops
				// later detail packets from reopening it, and leaving the clan sets it to -1.
				if(PlayerUnit.noClick == 0)
				{
					
						if(MainGameCanvas.clanMenu == null)
						{
							MainGameCanvas.clanMenu = new TabbedMenu(GameScreen.gameState.clanInfo);
						}
						MainGameCanvas.clanMenu.show(MainGameCanvas.playerData);
						PlayerUnit.noClick = 1;					
					
				}
			
				// Position and points come after the notice on the wire, so they are read after
				// the menu may already have been shown.
				GameScreen.gameState.clanInfo.position = paramMessage.getStream().readByte();
				
				GameScreen.gameState.clanInfo.points = paramMessage.getStream().readInt();
			}
			else if (bActId == 3) // member list
			{
				if(GameScreen.gameState.clanInfo == null)
				{
					NetworkSender.getInstance().send((byte)9, "",0,(byte)0);
					return;
				}
				byte numPlayer = paramMessage.getStream().readByte();
				// The count is a signed byte, so a value above 127 arrives negative and the loop
				// reads no entries.
				for(int i=0 ; i< numPlayer;i++ )
				readCharacterEntry(paramMessage);
						// The screen state becomes 10 even when the list was empty.
						ScreenState.state= 10;
			}
			
			else if (bActId == 4) // upgrade materials
			{       
				

				if(GameScreen.gameState.clanInfo == null)
				{
					NetworkSender.getInstance().send((byte)9, "",0,(byte)0);
					return;
				}
				short id = paramMessage.getStream().readShort();
				short numberM = paramMessage.getStream().readShort();
									
				// Always exactly five material ids follow, regardless of numberM.
				short[] requestMeterials = new short[5];
				for(int i=0;i<requestMeterials.length;i++)
				{
					requestMeterials[i]= paramMessage.getStream().readShort();
				}
				
				GameScreen.gameState.clanInfo.materialCount = numberM;
				GameScreen.gameState.clanInfo.upgradeItemId = id;

				GameScreen.gameState.clanInfo.materials = requestMeterials;
				
			}
			else if (bActId == 5) // clan data of an actor
			{
				
				short p_id = paramMessage.getStream().readShort();
				
				   Actor g1;
				
				// The level, id and rank fields and the emblem byte are read only when the actor
				// is found; for an unknown actor they stay unread in the stream.
				if ((g1 = Actor.findActor(p_id, (byte) 0)) != null) {
					
					short p_lv = paramMessage.getStream().readShort();
					short p_nc = paramMessage.getStream().readShort();
					byte p_js = paramMessage.getStream().readByte();
					   if(g1.clanInfo==null)
					   {
						    g1.clanInfo=new PlayerInfo(p_lv,p_nc,p_js);
					   }
					   else
					   {
						   // The constructor order is (id, level, rank), matching these
						   // assignments: p_lv is the id and p_nc the level.
						   g1.clanInfo.id = p_lv;
						   g1.clanInfo.level=p_nc;
						   g1.clanInfo.rank=p_js;
					   }
					   
					   // Identity comparison: only the local player's own actor updates the global
					   // clan rank.
					   if(g1 == GameScreen.gameState)
					   {
									PlayerUnit.clanRank = p_js;
					   }
					   byte typeBIu = paramMessage.getStream().readByte();
					   g1.clanInfo.emblem = typeBIu;
						
				}
				
				if (g1 != null && g1.label != null) {
					g1.label.refresh();
				}
			}
			else if (bActId == 8) // clan chat
			{
				if(GameScreen.gameState.clanInfo == null || MainGameCanvas.clanMenu == null)
				return;
				readChatMessage(paramMessage,0);
				MainGameCanvas.clanMenu.selectTab(MainGameCanvas.clanMenu.chatTab);
			}
			else if (bActId == 7)
			{
			
				ChatMessage.addNotice(paramMessage.getStream().readInt(), (byte) 6,
						paramMessage.getStream().readUTF(), Strings.noticeTitle, 0, 0);
						
			}
			else if (bActId==9) // reload clan chat
			{
				if(GameScreen.gameState.clanInfo == null || MainGameCanvas.clanMenu == null)
					return;
					// Old messages are cleared before the count is read, so a failed read leaves
					// an empty chat.
					GameScreen.gameState.clanInfo.messages.clear();
					short count=paramMessage.getStream().readShort();
					for(int i=0;i<count;i++)
						readChatMessage(paramMessage,0);
			}
			else if (bActId==11)
			{
			
				if(GameScreen.gameState.clanInfo == null || MainGameCanvas.clanMenu == null)
					return;
					short idMem=paramMessage.getStream().readShort();
						MainGameCanvas.clanMenu.chatTab.removeById(idMem);
			}
			else if (bActId==10) // actor left the clan
			{
	
				Actor g1;
				// The id is read before the lookup, so the stream stays aligned whether or not the
				// actor exists.
				if ((g1 = Actor.findActor((int) paramMessage.getStream().readShort(), (byte) 0)
		                ) != null)
		        {
		            if (g1.clanInfo != null)
		               g1.clanInfo=null;
		        }
				// If the actor was not found g1 is null and never equals the player, so nothing
				// closes.
				if (g1 == GameScreen.gameState) {
					  if (MainGameCanvas.currentScreen == MainGameCanvas.clanMenu) {
						
						MainGameCanvas.playerData.reset();
						MainGameCanvas.clanMenu =null;
						PlayerUnit.noClick = -1;
				
					}
				}
			}
			else if (bActId == 12) // member added or removed
			{
				if(GameScreen.gameState.clanInfo == null || MainGameCanvas.clanMenu == null)
				return;
				byte actType = paramMessage.getStream().readByte();
					if(actType==0) // them thanh vien
					{	
						// Sub-type 0 adds or refreshes a member; sub-type 1 removes by name.
						// Either way the member tab is selected afterwards.
						readCharacterEntry(paramMessage);
					}
					else if(actType == 1)
					{
						String name = paramMessage.getStream().readUTF();
						TabbedMenu.removeItemByName(name);
						
					}
					MainGameCanvas.clanMenu.selectTab(MainGameCanvas.clanMenu.memberTab);
			}
			else if (bActId == 13) // donation
			{
				
				int yen = paramMessage.getStream().readInt();
                HeLabels.tickerE.setValue(yen);
                
                int ruby = paramMessage.getStream().readInt();
                
                ChatMessage chatG = TabbedMenu.findItemById(GameScreen.gameState.id);
                if (chatG != null)
                {
                	chatG.numdo = ruby;
                	
                }
			}
			else if (bActId == 14) // clan notice
			{
				if(GameScreen.gameState.clanInfo == null || MainGameCanvas.clanMenu == null)
				return;
					String noticeC = paramMessage.getStream().readUTF();
					GameScreen.gameState.clanInfo.notice=noticeC;
					MainGameCanvas.clanMenu.noticeTab.setText(noticeC, MainGameCanvas.clanMenu.noticeTab.width-6);
			  		MainGameCanvas.clanMenu.selectTab(MainGameCanvas.clanMenu.noticeTab);
			}
			else if (bActId==15) // skill bar ids
			{
				
				short[] skillMartial = new short[5];
				for(int i = 0 ; i< 5 ; i++)
				{
				 skillMartial[i] = paramMessage.getStream().readShort();
				}
				 		
				// Bars beyond the five received ids keep their previous skill.
				for (int i = 0; i < PlayerUnit.skillBars.length; i++) {
                    SkillBar kb = PlayerUnit.skillBars[i];
                    if (i < skillMartial.length) {
                        kb.skillId = skillMartial[i];
                    }
                }
				
			}
			else if (bActId==16)
			{
				
				if(GameScreen.gameState.clanInfo == null)
				return;
				GameScreen.gameState.clanInfo.tier = paramMessage.getStream().readByte();
				GameScreen.gameState.clanInfo.experience= paramMessage.getStream().readInt();
				
			}
			else if (bActId==17)
			{
				if(GameScreen.gameState.clanInfo == null)
				return;
				GameScreen.gameState.clanInfo.progress = paramMessage.getStream().readInt();
				GameScreen.gameState.clanInfo.progressMax= paramMessage.getStream().readInt();
			}
			else if(bActId==19){
					readExtraBag(paramMessage);
                } else if (bActId == 20) { // private messages
				if(GameScreen.gameState.clanInfo == null || MainGameCanvas.clanMenu == null)
					return;
				
				MainGameCanvas.clanMenu.privateTab.messages.clear();
				// Private messages carry no count; entries are read until the stream is exhausted,
				// so any trailing data would be parsed as a message.
				while(paramMessage.getStream().available() > 0)
				{
						readChatMessage(paramMessage,1);	
				}
				MainGameCanvas.clanMenu.selectTab(MainGameCanvas.clanMenu.privateTab);
				
			}
			else if (bActId==21)
			{
					String cmd=paramMessage.getStream().readUTF();
		  			if(MainGameCanvas.currentScreen==MainGameCanvas.petScreen)
		  			{
						MainGameCanvas.playerData.reset();
						
					}
		  			MainGameCanvas.showMessage(cmd);
				
			}
			else
			{
				return;
			}
	      
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Looks up the member by name and reuses the entry if present; only new entries are appended
	 * to the member list, so repeats update in place instead of duplicating.
	 */
	private static void readCharacterEntry(PacketReader paramMessage) 
	{
		try
		{
			short idpc = paramMessage.getStream().readShort();
			String name = paramMessage.getStream().readUTF();
			ChatMessage chat = TabbedMenu.findItemByName(name);
			boolean newEnter = false;
			if(chat == null)
				{
				newEnter = true;
				chat = new ChatMessage(idpc);
				}
			
			short lv = paramMessage.getStream().readShort();
			byte chusv = paramMessage.getStream().readByte();
			short numdo = paramMessage.getStream().readShort();
			short numruby = paramMessage.getStream().readShort();
			short numq = paramMessage.getStream().readShort();
			int congHien = paramMessage.getStream().readInt();
			chat.name=name;
			chat.level = lv;
			chat.position = chusv;
			chat.numdo = numdo;
			chat.numruby = numruby;
			chat.numq = numq;
			chat.congHien=congHien;
			// The built string is never used; the appends cost time but read nothing from the
			// stream.
			StringBuffer sb = new StringBuffer();
			sb.append("name=");
			sb.append(name);
			sb.append(" lv=");
			sb.append(lv);
			sb.append("chucvu=");
			sb.append(chat.position);
			sb.append("numdo=");
			sb.append(numdo);
			sb.append("numq=");
			sb.append(numq);
			sb.append("numruby=");
			sb.append(numruby);
			sb.append("congHien=");
			sb.append(congHien);
			// Arguments are evaluated left to right, so the three shorts are passed in wire order.
			chat.setAppearance(paramMessage.getStream().readShort(),paramMessage.getStream().readShort(),paramMessage.getStream().readShort());
			chat.status=paramMessage.getStream().readByte();
			if(newEnter)
			{
				GameScreen.gameState.clanInfo.memberList.add(chat);
			}
			// When the entry is the local player, the global clan rank follows its position.
			if(name.compareTo(GameScreen.gameState.name)==0)
			{
				PlayerUnit.clanRank = chat.position;
			}
			if(MainGameCanvas.clanMenu == null)
				return;
			MainGameCanvas.clanMenu.memberTab.reload();
			
		}
		catch (Exception localException1)
		{
			localException1.printStackTrace();
		}
	}
	/**
	 * typeMess 0 writes to the clan chat tab, 1 to the private tab; both tabs must already exist.
	 * Message types other than -4, -3, -2, -1 and 1 are read and dropped.
	 */
	private static void readChatMessage(PacketReader paramMessage,int typeMess) 
	{
		try
		{
			byte b = paramMessage.getStream().readByte();
			short origId= paramMessage.getStream().readShort();
			short chID = paramMessage.getStream().readShort();
			String from = paramMessage.getStream().readUTF();
			String message = paramMessage.getStream().readUTF();
			// The server timestamp is shifted by the client's stored offset before display.
			long timeS = paramMessage.getStream().readLong() - MainGameCanvas.timeOffset;
			if(typeMess == 0)
			{
				ChatLog log = MainGameCanvas.clanMenu.chatTab;
				ChatMessage chatClan = TabbedMenu.findItemByName(from);
				String chClan = "";
				if (chatClan != null) {
					chClan = ChatMessage.positionName(chatClan.position);
				}
				if (b == -1) {
					// own messages are shown differently
					if (chID == GameScreen.gameState.id) {
						log.addMessage(origId, message, from, chClan, (byte) 1, (byte) -1, chID, timeS);
					} else {
						log.addMessage(origId, message, from, chClan, (byte) 0, (byte) -1, chID, timeS);
					}
				} else if (b == 1) {
					log.addMessage(origId, message, from, "", (byte) 3, (byte) 1, chID, timeS);
				} else if (b == -2) {
					log.addMessage(origId, message, from, "", (byte) 2, (byte) -1, chID, timeS);
				} else if (b == -3) {
					// For type -3 the sender field is replaced by the server name and the original
					// sender is shown as the tag.
					log.addMessage(origId, message, Strings.serverName, from, (byte) 3, (byte) -1, chID, timeS);
				} else if (b == -4) {
					log.addMessage(origId, message, from, chClan, (byte) 5, (byte) -1, chID, timeS);
				}
				
			}
			else if (typeMess == 1)
			{
				InfoPanel infoPan= MainGameCanvas.clanMenu.privateTab;
				ChatMessage chat= TabbedMenu.findItemByName(from);
				String chClan="";
				if(chat != null)
				{
					chClan=ChatMessage.positionName(chat.position);
				}
				infoPan.addMessage(origId,message, from,chClan, (byte)9, (byte)-1,chID,timeS);
			}
		}
		catch (Exception localException1)
		{
			localException1.printStackTrace();
		}
	}
	
	
	public final void handlePetUpdate(PacketReader paramReadMessage)
	{
		try
		{
			byte com = paramReadMessage.getStream().readByte();
			// Every non-zero command needs a current slot, so one is created if missing; command 0
			// always replaces it and shows it.
			if (com != 0) {
				if (Slot.current == null) {
					Slot.current = new Slot((byte) 7, -1);
				}
			}
			if (com == 0) {
				Slot.current = new Slot((byte) 7, -1);
				Slot.current.show(MainGameCanvas.playerData);
			} else if (com == 1) {
				byte t = paramReadMessage.getStream().readByte();
				short idItem = paramReadMessage.getStream().readShort();
				Item i = Item.find((byte) 3, idItem,
						PlayerUnit.items);
				if (i != null) {
					// t selects the slot: 0 records the first item, 1 the armor item. t also
					// indexes UpgradeScreen.items, so it must be within that array.
					if (t == 0) {
						slotA = idItem;

					} else if (t == 1) {
						armorSlotId = idItem;
					}
					// A one-count copy is placed in the slot so the inventory item itself is not
					// altered.
					Item eqI = new Item((byte) 3, i.itemId, i.iconId, (short) 1,
							i.state, i.title);
					UpgradeScreen.items[t] = eqI;
				}

			}
			else if(com == 3){
							String punchTime=paramReadMessage.getStream().readUTF();
							Slot.current.inviteTime=punchTime;
							channel=paramReadMessage.getStream().readByte();
							Slot.current.inviteState=1;
							
			} 
			else if(com == 2){
				short idPet=paramReadMessage.getStream().readShort();
				Slot.current.inviteId=idPet;
				ObjectList obj2 = new ObjectList();
				// The confirm button shows the inviter id and uses the default action; the prompt
				// is built from the same id.
				Widget okB = new Widget(""+Slot.current.inviteId,4,this);
				okB.setAction(defaultAction,1,1,0);
				obj2.add(okB);
				Widget cancelId=new Widget(Strings.cancelLabel,1,0,this);
				obj2.add(cancelId);
				MainGameCanvas.createFrame(Strings.invitePrompt+Slot.current.inviteId+" "+Strings.inviteQuestion+"?",obj2,false);
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	public static void readBuffUpdate(PacketReader paramReadMessage) { 
		try {
			

			byte status = paramReadMessage.getStream().readByte();
			// Sub-types: 0 adds a buff, 1 stores new timing on the first buff of that type, 2
			// moves it to state 1 with the remaining time, 3 moves it to state 3. Updates touch
			// only the first match, so duplicate types beyond the first are left unchanged.
			if (status == 0)// add
			{
				byte idType = paramReadMessage.getStream().readByte();
				int appearTime = paramReadMessage.getStream().readInt();
				int durationTime = paramReadMessage.getStream().readInt();
				
                Buff eff = new Buff(idType);
                eff.appearTime = appearTime;
                eff.durationTime = durationTime;
                GameScreen.bigBossList.add(eff);
            }
			else if (status == 1)// update
			{
				byte idType = paramReadMessage.getStream().readByte();
				int appearTime = paramReadMessage.getStream().readInt();
				int durationTime = paramReadMessage.getStream().readInt();

				for (int i = 0; i < GameScreen.bigBossList.size(); i++) {
					Buff eff = (Buff) GameScreen.bigBossList.get(i);
					if (eff.type == idType) {
						eff.updatedAppearTime = appearTime;
						eff.updatedDurationTime = durationTime;
						break;
					}
				}

			} else if (status == 2)// stop
			{
				byte idType = paramReadMessage.getStream().readByte();
				int tmp = paramReadMessage.getStream().readInt();
				
				   for (int i = 0; i < GameScreen.bigBossList.size(); i++) {
                        Buff eff = (Buff) GameScreen.bigBossList.get(i);
                        if (eff.type == idType) {
                            eff.setState((byte) 1);
                            eff.remainingTime = tmp;
                            break;
                        }
                    }
				
			} else if (status == 3)// delete
			{
				  byte idTypeBuff = paramReadMessage.getStream().readByte();
                   
                    for (int i = 0; i < GameScreen.bigBossList.size(); i++) {
                        Buff eff = (Buff) GameScreen.bigBossList.get(i);
                        if (eff.type == idTypeBuff) {
                            eff.setState((byte) 3);
                            break;
                        }
                    }
                   
			}
		} catch (Exception localException1) {

		}
	 }

	public static void handleInventoryPacket(PacketReader paramReadMessage) {
		
		try{
			byte typeAct=paramReadMessage.getStream().readByte();
			if(typeAct==0)
			{
				short timeRefresh=paramReadMessage.getStream().readShort();
				short idMon=paramReadMessage.getStream().readShort();
				short idItem=paramReadMessage.getStream().readShort();
				byte typeItem=paramReadMessage.getStream().readByte();
				// If the monster is not known yet the drop is queued as pending, to be applied
				// when it appears.
				Actor go=Actor.findMonster(idMon);
				if(go==null)
				{
					PendingItem  p=new PendingItem(timeRefresh,idMon,idItem,typeItem);
					GameScreen.addPending(p);
				} else
				{
					go.setDrop(timeRefresh,idItem,typeItem);
				}
				
			}
			else if(typeAct==1)
			{
				short timeRefresh=paramReadMessage.getStream().readShort();
				short idMon=paramReadMessage.getStream().readShort();
				Actor go=Actor.findMonster(idMon);
				if(go!=null)
				{
					go.dropped=true;
				}
				
			}
			// Plain if, not else-if, but typeAct 0 and 1 never reach 3 or 4, so behaviour matches
			// a chain.
			if(typeAct==3)
			{
				
				short idPlayer=paramReadMessage.getStream().readShort();
				
				ObjectList arrBag=new ObjectList();
				
				// The short read into idPlayer is the number of pet bag entries that follow.
				for(int i=0;i<idPlayer;i++)
				{
					short id=paramReadMessage.getStream().readShort();
					String name=paramReadMessage.getStream().readUTF();
					String descIdPet = paramReadMessage.getStream().readUTF();
					short idIcon=paramReadMessage.getStream().readShort();
					byte typeBag=paramReadMessage.getStream().readByte();
					StringBuffer sb = new StringBuffer();
						sb.append("PET_INVEN ");
						sb.append(id);
						sb.append(" ");
						sb.append(idIcon);
						sb.append(" ");
						sb.append(typeBag);
						sb.toString();
					Item itemE=new Item(typeBag, id,idIcon, name, (byte)0);
					itemE.displayName=name;
					itemE.description=descIdPet;
					byte active = paramReadMessage.getStream().readByte();
					if(active == 1)
					{
						itemE.setStateLabel(Strings.activeLabel, (byte) 1);
						itemE.state=1;
					}
					byte cItem=paramReadMessage.getStream().readByte();
					// cItem is signed; values above 127 read as negative and add no options.
					for(int j=0;j<cItem;j++)
					{
						itemE.addOption(paramReadMessage.getStream().readByte(), paramReadMessage.getStream().readShort(), ItemConstants.optionColor, (byte) 1);
					}
					arrBag.add(itemE);
					
				}
				
				// The pet screen and its inventory tab are rebuilt on every list, replacing
				// earlier instances.
				MainGameCanvas.petScreen =new TabScreen(HeLabels.panelWidth,(byte)0);
				ObjectList b = new ObjectList();
				
        		MainGameCanvas.petScreen.showClose=false;
        		MainGameCanvas.petInventory= new InventoryTab(Strings.petBagTitle,arrBag,(byte) 7, HeLabels.panelWidth);
        		   
        		MainGameCanvas.petInventory.init();
        		b.add(MainGameCanvas.petInventory);
        		
        		MainGameCanvas.petScreen.setTabs(b);
        		
        		MainGameCanvas.petScreen.selectedTab=0;
        		MainGameCanvas.petScreen.show(MainGameCanvas.playerData);
        		MainGameCanvas.petScreen.displayMode=1;
        		MainGameCanvas.petScreen.refresh();
				return;
        		
			}
			
        if (typeAct== 4) {
            
            short idItem = paramReadMessage.getStream().readShort();

            new StringBuffer("action use idIcon ").append(idItem).toString();
            // Requires petInventory from a prior list packet; otherwise the null access is
            // swallowed by the catch.
            MainGameCanvas.petInventory.useIcon(idItem);
        }
		}catch(Exception e){
			
		}	
	}
	 
	 

	 public static void readOptionMenu(PacketReader paramReadMessage) { 
			try
			{

				short id = paramReadMessage.getStream().readShort();
				String s = paramReadMessage.getStream().readUTF();
				// The option count is a signed byte; a negative value makes the array allocation
				// throw, and the menu is not shown.
				String options[] = new String[paramReadMessage.getStream().readByte()];
				for (int i = 0; i < options.length; i++)
				{
					options[i] = paramReadMessage.getStream().readUTF();
				}

				MainGameCanvas.currentDialog = MainGameCanvas.createMenu(options,s,id);

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
}
