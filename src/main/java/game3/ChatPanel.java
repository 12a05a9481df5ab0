/*
 * Builds and drives a clan window whose tabs are a member list and a clan view, drawn over an
 * optional parent screen. The constructor fits the window to the screen, gives every content view
 * the same bounds, hands the clan data to the views and sends two network requests. Each frame,
 * handleInput moves the tab index with keys 4 and 6, and handleClick updates the buttons and turns
 * a tap on the tab strip into a column. Both paths go through selectTab, which swaps currentTab,
 * rebuilds the widget list and opens the tab. update and paint forward to the parent first, so the
 * screen below keeps running and is drawn underneath.
 */
package game3;

/**
 * Clan panel with a strip of tabs. The active tab is changed with keys 4
 * and 6 or by tapping the strip; the button with action 5 opens
 * {@link GameScreen#playerData}.
 */
public final class ChatPanel extends  ChatTabScreen
{
	/** Button with action 5, shared by every tab. */
    private static MenuItem submitButton;

    /** Clan data handed to the tabs, or null. */
    private ClanData clan;

    /** Built with the clan's chat lines; not added to the tab list. */
    private ClanChatTab header;

    /** Tab: member list. */
    private ItemListTab list;

    /** Tab: receives the clan data as its callback. */
    private ShopScreen scrollbar;

    /** Built with the clan's achievements; not added to the tab list. */
    private ChatPanel2 footer;
    

    /**
     * Buttons painted and updated by this panel; refreshWidgets rebuilds it so that it holds only
     * the close button.
     */
    private ElementList widgets = new ElementList();

    static {
        Static.regClass( 104 );
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public ChatPanel( ClanData clan )
    {
    	this.clan = clan;

        //-- Shared window geometry
        this.width   = 240;
        this.height  = 220;
        this.tabIndex = 0;
        if ( this.width > Screen2.screenWidth ) {
            this.width = Screen2.screenWidth;
        }
        // Keeps the window clear of the bottom margin plus 10 pixels; e.g. on a 200-pixel-high
        // screen with a margin of 20, the height drops from 220 to 170.
        int margin = GameScreen.bottomMargin + 10;
        if ( this.height > Screen2.screenHeight - margin ) {
            this.height = Screen2.screenHeight - margin;
        }

        //-- Centre the panel; without pointer events it is raised by half
        //   the bottom margin.
        this.processInput = Screen2.centerX - this.width / 2;
        if ( GameScreen.hasPointerEvents ) {
            this.top = Screen2.centerY - this.height / 2;
        } else {
            this.top = Screen2.centerY - this.height / 2 - GameScreen.bottomMargin / 2;
        }
        this.headerSize = 24;
        // Content starts one header size plus the padding inside the left edge, and the width
        // below loses one header size on each side.
        this.contentX = this.processInput + this.headerSize
                + this.padding;
        this.contentY = this.top + this.headerSize + this.padding;
        // The height loses the header, one padding at the top and two more at the bottom.
        this.contentHeight = this.height - this.headerSize - this.padding
                - ( this.padding << 1 );
        this.contentWidth = this.width - ( this.headerSize << 1 )
                - ( this.padding << 1 );
        // Tab width is a quarter of the content width plus both paddings, and the content width is
        // then rebuilt from it as an exact multiple. E.g. a 230-pixel screen with padding 4 gives
        // 230-48-8 = 174, tabWidth 182/4 = 45, and content 45*4-8 = 172, so the remainder is
        // dropped.
        this.tabWidth = ( this.contentWidth + ( this.padding << 1 ) )
                / 4;
        this.contentWidth = ( this.tabWidth << 2 ) - ( this.padding << 1 );
        // Rows that fit in the content height, plus two.
        this.visibleCount = this.contentHeight / GameScreen.lineHeight + 2;

        //-- Clan chat view
        this.header = new ClanChatTab( Texts.clanChatTitle, (byte) 3 );
        this.header.setBounds( this.contentX, this.contentY,
                this.contentWidth, this.contentHeight, this.padding,
                this.visibleCount );

        //-- Tab: member list
        this.list = new ItemListTab( Texts.membersTitle, (byte) 4 );
        this.list.setBounds( this.contentX, this.contentY, this.contentWidth,
                this.contentHeight, this.padding, this.visibleCount );
        // The list is cleared first, so the member list is tab 0 and the clan view is tab 1; this
        // order decides which index each key press and tap reaches.
        this.tabs.clear();
        this.tabs.add( this.list );

        //-- Tab: clan view
        this.scrollbar = new ShopScreen( Texts.clanTitle,
                (byte) 5, GameScreen2.session.chatData );
        this.scrollbar.setBounds( this.contentX, this.contentY,
                this.contentWidth, this.contentHeight, this.padding,
                this.visibleCount );
        this.tabs.add( this.scrollbar );
        
        footer = new ChatPanel2(Texts.clanTitle,
                (byte) 5);
        footer.setBounds(
                this.contentX,this.contentY,this.contentWidth,this.contentHeight,
                this.padding, this.visibleCount );
        this.tabs.size();
        this.tabs.size();
        // The constructor itself never calls selectTab, so currentTab is only set when selectTab
        // runs; update, paint and handleInput skip a null currentTab.
        this.tabIndex = 0;

        //-- Close button
        this.submitButton = new MenuItem( Texts.closeLabel, 5, this );
        // With pointer events the button sits 13 pixels in from the right edge and down from the
        // top. Otherwise it is wrapped and becomes fallbackFocus, so that it can be reached by
        // keys.
        if ( GameScreen.hasPointerEvents ) {
            this.submitButton.setLabelAt( this.processInput + this.width
                    - 13, this.top + 13, BattlePanel.panelBuffer, "" );
        } else {
            this.submitButton = PacketHandlerBase.wrap(
                    this.submitButton, 2 );
            this.fallbackFocus = this.submitButton;
        }
        // Puts the close button into widgets so that it is painted and updated from the first
        // frame.
        refreshWidgets( null, (byte) -1 );
        // Without a clan, the views get no source and the clan view gets no callback.
        if ( this.clan != null ) {
        	this.list.source = this.clan.members;
            this.scrollbar.callback = this.clan;
            this.header.source = this.clan.chatClan;
            this.footer.source = this.clan.achievements;
        
        }
        this.initialFocus = this.submitButton;
        // Both requests go out every time a panel is constructed.
        Network2.getInstance().request( (byte) 2 );
        Network2.getInstance().request( (byte) 3 );
    }

    public final void handleAction( int id, int sub_id )
    {
        switch ( id )
        {
            case 5: // close
                GameScreen.playerData.open();
                return;
            default:
                return;
        }
    }

    public final void paint(Painter g) {
        // The parent is drawn first so that this window paints over it.
        if (this.parent != null) {
            this.parent.paint(g);
        }
        
        GameScreen.setupClip(g);
        
        // Draw the main panel border
        BattlePanel.drawFrame(g, this.processInput, this.top, this.width, this.height);
        
        // Draw the inner panel content area
        int contentBoxX = this.contentX - this.padding;
        int contentBoxY = this.contentY - this.padding;
        int contentBoxW = this.contentWidth + (this.padding << 1) - 1;
        int contentBoxH = this.contentHeight + (this.padding << 1);
        PacketHandlerBase.drawPanel(g, contentBoxX, contentBoxY, contentBoxW, contentBoxH, (byte) 0, 4);

        // Clip the tab-area and draw the clickable top tabs
        g.setClip(this.processInput + this.headerSize / 2, this.top, this.width - this.headerSize, (this.padding << 1) + this.headerSize);
        for (int i = 0; i < this.tabs.size(); i++) {
            Panel2 currentTab = (Panel2) this.tabs.get(i);
            int stripFrame = 0;
            // The active tab uses the second 19-pixel row of the strip image.
            if (i == this.tabIndex) {
                stripFrame = 1;
            }
            
            // Tab background strip: left end and mirrored right end
            int tabStartX = contentBoxX + i * this.tabWidth;
            int tabNextEndX = tabStartX + this.tabWidth;
            int tabY = this.top + this.headerSize - 18;
            g.drawRegion(PacketHandlerBase.tabStripImage, 0, stripFrame * 19, 25, 19, 0, tabStartX, tabY, 0);
            g.drawRegion(PacketHandlerBase.tabStripImage, 0, stripFrame * 19, 25, 19, 2, tabNextEndX - 25, tabY, 0);
            
            // Tab icon frame
            int iconFrame;
            // Tab 1 uses icon frames 8 or 9; any other tab uses 2*(i+1) plus the active flag, so
            // tab 0 uses frames 2 or 3.
            if (i == 1) {
                iconFrame = stripFrame + 8;
            } else {
                iconFrame = (i + 1 << 1) + stripFrame;
            }
            PacketHandlerBase.tabIcons.drawFrame(
                    iconFrame,
                    tabStartX + this.tabWidth / 2,
                    this.top + this.headerSize / 2 + 3,
                    0, 3, g);
            
            // Marker for tabs with new content
            if (currentTab.hasUnread) {
                g.drawImage(Icons.newMarker, contentBoxX + i * this.tabWidth + 5, this.top + 7, 0);
            }
        }

        // Draw the active tab's content
        GameScreen.setupClip(g);
        if (this.currentTab != null) {
            GameScreen.setupClip(g);
            this.currentTab.paint(g);
        }

        //-- Widgets are painted only when no other screen is active.
        if (!GameScreen.hasActiveScreen()) {
            for (int i = 0; i < this.widgets.size(); i++) {
                MenuItem widget = (MenuItem) this.widgets.get(i);
                widget.render(g, widget.anchorX, widget.anchorY);
            }
        }
    }

    public final void update()
    {
        if ( this.parent != null ) {
            this.parent.update();
        }
        if ( this.currentTab != null ) {
            this.currentTab.update();
            // Opening a tab clears its unread flag on the next update, so the new-content marker
            // shows only on tabs that are not open.
            if ( this.currentTab.hasUnread ) {
                this.currentTab.hasUnread = false;
            }
        }
        BattlePanel.decals.update();
    }

    public final void handleInput()
    {
        // Kept so that selectTab runs only when the index really changed; a press at either end
        // leaves the index alone and does not reopen the tab.
        int prevTabIndex = this.tabIndex;
        // Key 4 is checked before key 6, and the hold is cleared, so each press moves at most one
        // tab.
        if ( GameScreen.keyHeldFlags[ 4 ] ) {
            GameScreen.clearKeyHold( 4 );
            if ( this.tabIndex > 0 ) {
                this.tabIndex--;
            }
        } else if ( GameScreen.keyHeldFlags[ 6 ] ) {
            GameScreen.clearKeyHold( 6 );
            if ( this.tabIndex < this.tabs.size() - 1 ) {
                this.tabIndex++;
            }
        }

        if ( prevTabIndex != this.tabIndex ) {
            selectTab( this.tabIndex );
        }

        if ( this.currentTab != null ) {
            this.currentTab.handleInput();
        }

        processInput();
        refreshLayout();
    }

    public final void handleClick()
    {
        //-- Update the buttons and the active tab.
        if ( this.widgets != null ) {
            for ( int i = 0; i < this.widgets.size(); i++ ) {
                MenuItem w = (MenuItem) this.widgets
                        .get( i );
                w.update();
            }
        }
        if ( this.currentTab != null ) {
            this.currentTab.handleClick();
        }

        // The hit area starts at the content box's left edge, 24 pixels above the bottom of the
        // header, and is 28 pixels high and as wide as the content box.
        if ( GameScreen.pointerReleased
                && GameScreen.isPointerInRect( this.contentX - this.padding,
                        this.top + this.headerSize - 24,
                        this.contentWidth + ( this.padding << 1 ), 28 ) ) {
            // E.g. with tabWidth 45, a tap 100 pixels into the strip gives column 2, which is not
            // below the tab count of 2. That tap changes nothing, but the release is still
            // consumed.
            int col = ( GameScreen.pointerX - ( this.contentX - this.padding ) )
                    / this.tabWidth;
            if ( col >= 0 && col < this.tabs.size() ) {
                new StringBuffer( "click tab " )
                        .append( col ).append( " vecTabChat.size() " )
                        .append( this.tabs.size() ).toString();
                this.tabIndex = col;
                selectTab( this.tabIndex );
            }
            // Any release inside the strip is consumed so that no other handler acts on it.
            GameScreen.pointerReleased = false;
        }
    }

    public final void selectTab( int index )
    {
        this.tabIndex = index;
        // tabIndex is stored before the range check. refreshWidgets runs before the tab's open().
        if ( index >= 0 && index <= this.tabs.size() ) {
            this.currentTab = (Panel2) this.tabs.get( index );
            refreshWidgets( null, (byte) -1 );
            this.currentTab.open();
        }
    }

    private void refreshWidgets( MenuItem selected, byte hidden )
    {
        // Cleared and refilled each time, so the list never holds the close button twice.
        this.widgets.clear();
        this.widgets.add( this.submitButton );
    }

    public static void clears()
    {
        submitButton = null;
    }

}
