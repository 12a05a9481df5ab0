/*
 * Builds a popup for one player, showing that player's avatar and stats above a column of widgets,
 * and routes each widget's id through handleAction. The constructor picks widgets by whether the
 * player is the local player and by Player.maxTier, then sizes, centers and lays them out. Several
 * actions take two steps: one id opens a confirmation or submenu whose own widget carries the id
 * that sends the request (10→3, 11→9, 15→16, 2 and 8→submenus). update drives expand or shrink,
 * touch-layout key input and per-widget input each frame.
 */
package game4;

/**
 * The Player Action Dialog displays a list of actions that can be performed on or with a selected player. 
 */
public final class PlayerAction extends PopupDialog {

	/**
	 * The player.
	 */
	private Player2 player;

	/**
	 * Widget
	 */
	private Widget attackButton;

	/**
	 * Widget
	 */
	private Widget rewardButton;

	/**
	 * Widget
	 */
	private Widget rankButton;

	/**
	 * Widget
	 */
	private Widget cancelButton;

	/**
	 * Widget
	 */
	private Widget shopButton;

	/**
	 * Widget
	 */
	private Widget sellButton;
	
	/**
	 * Widget 
	 */
	private Widget buyButton;

	/**
	 * Widget
	 */	 
	private Widget eventButton;
	
	/**
	 * Widget
	 */
	private Widget exitButton;
	
	/**
	 * Widget
	 */
	private Widget teamButton;
	
	/**
	 * Widget
	 */
	private Widget moveButton;

	/**
	 * Widget
	 */
	private Widget reportButton;

	/** 
	 * Width of the title bar
	 */
	private int titleWidth=120;
	
	/**
	 * Confirmation dialog for the exit action
	 */
	private MessageDialog confirmDialog;

	/**
	 * Constructor for the Player Action Dialog accepts the player which it is to display the information
	 * of. Initializes and adds the required widgets to the dialog.
	 */
	public PlayerAction(Player2 player) {
		// With a null player the constructor returns before clearing items or building any widget,
		// so no size or layout is set.
		this.player=player;
		if(player==null)
			return;
		items.clear();
		
		// Id 1 just clears the screens; outside touch mode it joins the list before layout, in
		// touch mode it is added after layout and placed on its own.
		focusButton = new Widget(Strings.ok, 1, this);
		// A nonzero compareTo means the names differ, so this branch is for other players; only
		// cancel and attack are listed, the shop, sell, buy, rank and reward widgets wait for the
		// submenu built under id 2.
		if (player.name.compareTo(GameScreen.localPlayer.loginName) != 0) {	//Click on other players
			attackButton = new Widget(Strings.attack, 2, this);
			rewardButton = new Widget(Strings.reward, 10, this);
			cancelButton = new Widget(Strings.cancel, 4, this);
			shopButton = new Widget(Strings.shop, 5, this);
			sellButton = new Widget(Strings.sell, 6, this);
			buyButton = new Widget(Strings.buy, 7, this);
			rankButton = new Widget(Strings.rank, 8, this);
			
			items.add(cancelButton);

			items.add(attackButton);
		} else {	//Click on yourself
			// Tier 0 lists event, exit and report; tier 1 lists event, move and exit; any other
			// tier lists move only; every tier then gets the team widget.
			if(Player.maxTier ==0){
				eventButton = new Widget(Strings.event, 14, this);
				items.add(eventButton);
				
				exitButton = new Widget(Strings.exit, 15, this);
				items.add(exitButton);
				reportButton = new Widget(Strings.report, 17, this);
				items.add(reportButton);
			}
			else if(Player.maxTier == 1)
			{
				eventButton = new Widget(Strings.event, 14, this);
				items.add(eventButton);
				
				moveButton = new Widget(Strings.move, 11, this);
				items.add(moveButton);

				exitButton = new Widget(Strings.exit, 15, this);
				items.add(exitButton);
			}
			else {
				moveButton = new Widget(Strings.move, 11, this);
				items.add(moveButton);
			}

			teamButton = new Widget(Strings.team, 12, this);
			items.add(teamButton);
		}

		//Add the focus button
		if(!MainCanvas.touchMode)
			items.add(focusButton);
		
	
		width=160;
		height=140;
		
		//extra height for the focus button row
		if((Player.maxTier==1)||(Player.maxTier==0)){
			// The extra row is added for tiers 0 and 1 in any mode, and for other tiers only
			// outside touch mode; a tier 2 dialog in touch mode stays 140 high.
			height+=(MainCanvas.tickLimit+10);
		}else if(!MainCanvas.touchMode)
		{
			height+=(MainCanvas.tickLimit+10);
		}
		// Centers the box: with width 160, x is halfWidth minus 80.
		x=Screen.halfWidth-width/2;
		y=Screen.halfHeight-height/2;
		
		int buttonHeight=15;
		buttonSpacing=27;
		
		// Only the items added so far are laid out, which is why the touch-mode focus button is
		// positioned by setLayout afterwards.
		layoutButtons(buttonHeight,false);
		
		if(MainCanvas.touchMode)
		{
			items.add(focusButton);
			//place the center button
			focusButton.setLayout(Screen.halfWidth+(width-50)/2, y-MainCanvas.tickLimit/2, ActionMenu2.sheetA, "");		
		}
		
		scrollTarget = focusButton;
	}

	/**
	 * Handles the action of the widget with the given id.
	 */
	final public void handleAction(int widgetId, int arg) {
		ObjectList menu;

		switch (widgetId) {

		case 3:
			// Reached only from the widget made in case 10, after the reward is confirmed; sends
			// action 1 with the player's name and id.
			ActionSender.getInstance().sendPlayerAction((byte) 1, player.name, (short) player.id, (byte) 0);
			MainCanvas.clearScreens();
			break;

		case 1:
			MainCanvas.clearScreens();
			break;

		case 2:
			// Uses widgets built in the other-player branch of the constructor; rank and reward
			// join only for tiers 0 and 1.
			menu = new ObjectList();
			menu.add(shopButton);	//Shop				
			menu.add(sellButton);	//Sell
			menu.add(buyButton);	//Buy
			if ((Player.maxTier == 0) || (Player.maxTier == 1)) {
				menu.add(rankButton);
				menu.add(rewardButton); //Reward
			}
			MainCanvas.backOverlay.showMenu(menu, 2, player.name);
			break;

		case 13:
			// The rank widgets carry 1, 2 or 10 as their argument, passed here as the last byte.
			ActionSender.getInstance().sendPlayerAction((byte) 3, player.name, (short) player.id, (byte) arg);			
			break;

		case 4:
			ActionSender.getInstance().sendPlayerAction((byte) 2, player.name,
					(short) player.id, (byte) 0);
			break;

		case 5:
			GameScreen.addPlayer(player.name);
			break;

		case 6:
			GameScreen.canDraw(player.name);
			break;

		case 7:
			ActionSender.getInstance().sendIdAction((byte) 0, player.id);
			break;

		case 8:
			menu = new ObjectList();
			Widget receivedButton = null;
			// Tier 0 offers 1, 2 and 10; tier 1 offers 2 and 10; other tiers get an empty menu.
			if(Player.maxTier ==0){				
				receivedButton=new Widget(Strings.rankFirst, 13, 1, this);
				menu.add(receivedButton);
				
				receivedButton=new Widget(Strings.rankSecond, 13, 2, this);
				menu.add(receivedButton);
				
				receivedButton=new Widget(Strings.rankTenth, 13, 10, this);
				menu.add(receivedButton);
				
			} else if (Player.maxTier == 1) {
				receivedButton = new Widget(Strings.rankSecond, 13, 2, this);
				menu.add(receivedButton);
				
				receivedButton = new Widget(Strings.rankTenth, 13, 10, this);
				menu.add(receivedButton);
			}
			MainCanvas.backOverlay.showMenu(menu, 2, player.name);
			break;

		case 9:
			// Reached from the move confirmation opened by case 11; sends an empty name and only
			// the id.
			ActionSender.getInstance().sendPlayerAction((byte) 4, "", (short) player.id, (byte) 0);
			MainCanvas.clearScreens();
			break;

		case 10:
			//Ask for confirmation of the reward
			MainCanvas.showMenuDialog(Strings.confirmPrefix+ player.name +" "+ Strings.confirmSuffix,
					new Widget(Strings.reward, 3, this), true);
			break;
		case 11:
			MainCanvas.showMenuDialog(Strings.confirmPrefix+  Strings.confirmSuffix,
					new Widget(Strings.move, 9, this), true);
			break;
		case 12:
			ActionSender.getInstance().sendAction((byte) 15, "", 0, (byte) 0);
			MainCanvas.clearScreens();
			break;

		case 14:
			MainCanvas.clearScreens();
			// Opens a modal panel with a single shop tab over the clan inventory; initTab runs
			// before the tab is added and the listener is set before open.
			MainCanvas.activePanel = new Panel(ActionMenu2.originX, (byte) 0);
			ObjectList panelList = new ObjectList();
			MainCanvas.activePanel.modal = true;
			MainCanvas.activeTab = new ShopTab(Strings.event, Player.clanInventory,
					(byte) 4, ActionMenu2.originX);
			MainCanvas.activeTab.initTab();
			panelList.add(MainCanvas.activeTab);
			MainCanvas.activePanel.setTabs(panelList);
			MainCanvas.activePanel.selectedTab = 0;
			MainCanvas.activePanel.setListener(MainCanvas.panelListener);
			MainCanvas.activePanel.mode = 1;
			MainCanvas.activePanel.open();
			break;

		case 15:
			// The dialog is built once and reused; on later openings the input field is cleared so
			// earlier text is not sent again.
			if (confirmDialog == null) {
				confirmDialog = new MessageDialog();
				Widget okButton = new Widget(Strings.confirm, 16, this);
				confirmDialog.showMessage(Strings.exitPrompt, okButton, false, Strings.exit);
			}else{
				confirmDialog.inputField.setText("");
			}
			MainCanvas.pushDialog(confirmDialog);
			break;
		case 16:
			// Only reachable through the confirm widget made in case 15, so confirmDialog exists
			// here.
			ActionSender.getInstance().sendTextAction((byte) 1, confirmDialog.inputField.getText());
			MainCanvas.clearScreens();
			break;
		case 17:
			ActionSender.getInstance().sendFlag((byte)-95, (byte)1);
			break;
		}

	}

	/**
	 * Renders the Player Action Dialog to the canvas at the specified location.
	 */
	final public void paint(ScreenGraphics graphics) {
		MainCanvas.clipScreen(graphics);

		int yy, xx, color;
		Widget widget;

		xx = x + 3 * shadowOffset;
		yy = y + 4;
		// The frame reaches 32 pixels above y to hold the title bar and uses maxWidth, not width.
		drawFrame(graphics, x - 5, y - 32, maxWidth + 10, height + 44, maxWidth+10);
			
		color = -805042;
		graphics.setColor(color);
		// The title bar is centered on width while the title text is centered on maxWidth.
		graphics.fillRoundRect(x+width/2-titleWidth/2, y - 20, titleWidth, 16, 4, 4);
		PacketHandler2.drawStyledText(graphics, Strings.playerInfo, x+maxWidth/2, y - 18, 2, 6,
				5);
		Actor.drawAvatar(graphics, player.spriteBody, player.spriteHead, player.spriteWeapon, xx
				+ shadowOffset * 2, yy +shadowOffset+45, 2);
		
		PacketHandler2.drawStyledText(graphics, player.name, xx +shadowOffset * 2
				+ 16, yy+shadowOffset/2, 0, 0,
				7);
		// Rank and lines after it step down by lineHeight per row; the name row sits beside the
		// avatar, the stat rows start at xx.
		Assets.smallFont.drawString(graphics, Player2.rankName(player.rank), xx
				+ shadowOffset * 2 + 16, yy + MainCanvas.lineHeight-1, 0);
		Assets.smallFont.drawString(graphics,  Strings.levelLabel + ": " + player.level, 
				xx, yy + MainCanvas.lineHeight*2-1, 0);
		Assets.smallFont.drawString(graphics,  Strings.hpLabel + ": " + player.hp,  
				xx, yy + MainCanvas.lineHeight*3-1, 0);
		Assets.smallFont.drawString(graphics,  Strings.mpLabel + ": " + player.mp, 
				xx, yy + MainCanvas.lineHeight*4-1, 0);
		Assets.smallFont.drawString(graphics, Strings.team + ": " + player.teamValue + " " + Strings.teamUnit, 
				xx, yy + MainCanvas.lineHeight*5-1, 0);
		Assets.smallFont.drawString(graphics, Strings.pointsLabel + ": " + player.points + " " + Strings.pointsUnit, 
				xx, yy + MainCanvas.lineHeight*6-1, 0);


		if (items != null) {
			for (int index = 0; index < items.size(); index++) {
				widget = (Widget) items.get(index);
				widget.draw(graphics, widget.posX, widget.posY);
			}
		}
	}

	/**
	 * The update method which is inherited from PopupDialog expands the box
	 * if it is not closing, handles input when the touch layout is used, and updates widgets.
	 */
	final public void update() {
		// While closing only shrink runs, so no input is handled.
		if (closing == true) {
			shrink();
		} else {

			expand();

			// Key navigation runs only in the touch layout; updateButtons runs in both.
			if(MainCanvas.useTouchLayout()){
				updateInput();
			}
			updateButtons();
		}
	}

	/**
	 * Moves the selection with the up and down keys and activates the selected widget.
	 */
	final public void updateInput() {
		// Action 0 moves up and action 2 down, both wrapping; with 4 items, up from index 0 goes
		// to 3. Keys are released so one press moves one step.
		if (MainCanvas.isActionPressed(0)) {		
			if (selectedIndex > 0) {
				selectedIndex--;
			} else {
				selectedIndex = items.size() - 1;
			}
			MainCanvas.releaseActionKeys(0);
		} else if (MainCanvas.isActionPressed(2)) {	
			if (selectedIndex < items.size() - 1) {
				selectedIndex++;
			} else {
				selectedIndex = 0;
			}
			MainCanvas.releaseActionKeys(2);
		}
		else if(MainCanvas.keyHeldFlags[5])
		{
			// The held flag is cleared before activation so a held key fires the widget once.
			MainCanvas.releaseKeyHeld(5);
			if(items!=null)
				if(selectedIndex<items.size())
					((Widget)items.get(selectedIndex)).activate();
		}
		if(MainCanvas.useTouchLayout()){
			// If the selected widget has an empty label the selection falls back to 0; then only
			// the selected widget is marked hovered.
			if(selectedIndex>=0 && selectedIndex<items.size()){
				Widget widget=(Widget)items.get(selectedIndex);
				if(widget.label.length()==0)
					selectedIndex=0;
			}
			for (int index = 0; index < items.size(); index++) {
				Widget w = ((Widget) items.get(index));
				if (index == selectedIndex) {
					w.hovered = true;
				} else {
					w.hovered = false;
				}
			}
		}
		updateScroll();
	}
	
	/**
	 * Runs the parent's button update first, then lets each listed widget handle its own input.
	 */
	final public void updateButtons(){
		int index;
		Widget widget;
		super.updateButtons();
		if (items != null) {
			for (index = 0; index < items.size(); index++) {
				widget = (Widget) items.get(index);
				widget.handleInput();
			}
		}

	}

}
