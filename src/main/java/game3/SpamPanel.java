package game3;

/**
 * Spam filter screen: one check box per entry of
 * {@link Texts#spamFilterLabels}, toggled with key 5 or with a tap on the
 * row.
 *
 * {@link #isBlocked(int, String)} tells inbound message handlers whether a
 * message on a channel is filtered; {@link #saveFlags()} stores the last
 * flag under the key "SUB_SPAM".
 */

public final class SpamPanel extends  Screen
{
	/** Per-channel flags; null until {@link #initLayout()} runs. */
    private static int[] flags;

    /** Vertical spacing between rows. */
    private int rowHeight;

    /** True once the request in {@link #isBlocked(int, String)} has been sent. */
    public static boolean spamWarned;

    static {
        Static.regClass( 105 );
        cinitclone();
    }

    public static void cinitclone()
    {
        spamWarned = false;
    }

    /**
     * Runs once per layout; it rebuilds the static flags, so each layout resets the filter to the
     * default.
     */
    public final void initLayout()
    {
        //-- Seven flags; every one except flag 0 starts set.
        flags = new int[ 7 ];
        for ( int i = 0; i < flags.length; i++ ) {
            if ( i != 0 ) {
                flags[ i ] = 1;
            }
        }

        //-- Panel metrics
        this.panelWidth = 180;
        this.windowWidth = this.panelWidth;
        this.rowHeight = 24;
        this.labelGap = 26;
        // With panelWidth fixed at 180, labelGap is always 20.
        if ( this.panelWidth < 210 ) {
            this.labelGap = 20;
        }
        this.panelHeight = 190;
        this.panelX = Screen2.centerX
                - this.panelWidth / 2;
        this.panelY = Screen2.centerY
                           - this.panelHeight / 2 + 10;
        if ( GameScreen.hasPointerEvents ) {
            this.indent = 28;
        }

        this.buttons = new ElementList();
        MenuItem back = new MenuItem( Texts.backLabel, 15, this );
        if ( GameScreen.hasPointerEvents ) {
            
            back.setLabelAt( this.panelX + this.panelWidth + 3 ,  this.panelY - 5, BattlePanel.panelBuffer, "" );
            this.initialFocus = back;
        } else {
        	back = PacketHandlerBase.wrap( back, 2 );
        	this.fallbackFocus = back;
        }
        this.buttons.add( back );
    }

    public final void paint( Painter g )
    {
        int x, y;
    
        GameScreen.setupClip( g );
        y = this.panelY + this.rowHeight / 2;
        x = this.panelX + 15;
        int DispCx = Screen2.centerX
                - this.frameWidth / 2 ;
        int Dispy =this.panelY  - 7 ;
        drawBackground(g,DispCx,Dispy,this.frameWidth,this.panelHeight,0);
        g.setClip(Screen2.centerX
                - this.frameWidth / 2, 0, this.frameWidth, Screen2.screenHeight);
        // The highlight bar is drawn under the selected row only in pointer mode.
        if ( GameScreen.usesPointerInput() ) {
            int hlY = y - this.rowHeight / 4 - 1;
            int hlW = this.panelWidth - 36;
            int hlX = x + 3;
            g.setColor( 0xFFFFF666 );
            g.fillRect( hlX - this.indent, hlY + this.selectedRow
                    * this.rowHeight, hlW + ( this.indent << 1 ), this.rowHeight );
        }
        int i = 0;
        while ( i < Texts.spamFilterLabels.length ) {
            int optionX = x + 5;
            Fonts.labelFont.draw( g, Texts.spamFilterLabels[ i ],
                    optionX + 14, y, 0 );

            g.drawRegion( PacketHandlerBase.checkBoxImage, 0, 0, 20, 20, 0, optionX, y + 6, 3 );
            // Checkmark frame 2 means set and frame 1 means clear.
            if ( flags[ i ] == 1 ) {
                PacketHandlerBase.checkMarks.drawFrame( 2, optionX, y + 5, 0, 3, g );
            } else {
                PacketHandlerBase.checkMarks.drawFrame( 1, optionX, y + 5, 0, 3, g );
            }
            y += this.rowHeight;
            i++;
        }
        drawTitle( g);
        GameScreen.setupClip( g );
        if ( this.buttons != null ) {
            for ( int i1 = 0; i1 < this.buttons.size(); i1++ ) {
                MenuItem w = (MenuItem) this.buttons
                        .get( i1 );
                w.render( g, w.anchorX, w.anchorY );
            }
        }
    }

    public final void handleInput()
    {
        if ( GameScreen.isKeyGroupActive( 1 ) ) {
            if ( this.selectedRow > 0 ) {
                this.selectedRow--;
            }
            GameScreen.releaseKeyGroup( 1 );
        } else if ( GameScreen.isKeyGroupActive( 3 ) ) {
            // Row movement is bounded by the number of flags, not by the label count.
            if ( this.selectedRow < flags.length - 1 ) {
                this.selectedRow++;
            }
            GameScreen.releaseKeyGroup( 3 );
        } else if ( GameScreen.keyHeldFlags[ 5 ] ) {
            GameScreen.clearKeyHold( 5 );
            if ( flags[ this.selectedRow ] == 1 ) {
                flags[ this.selectedRow ] = 0;
            } else {
                flags[ this.selectedRow ] = 1;
            }
        }
    }

    public final void handleClick()
    {
        // The hit rows start 5 px under panelY, while painting starts half a row down; the two are
        // laid out separately.
        int y = this.panelY + 5;
        int startX = this.panelX;
        int i = 0;
        while ( i < flags.length ) {
            int x = startX + 5;
            int rowWidth =  this.panelWidth - 25;
            if ( GameScreen.isReleaseInRect( x, y,
                    rowWidth, this.rowHeight ) ) {
                if ( flags[ i ] == 1 ) {
                    flags[ i ] = 0;
                } else {
                    flags[ i ] = 1;
                }
                GameScreen.pointerReleased = false;
                select( Texts.spamFilterMessages[ i ] );
                this.selectedRow = i;
                return;
            }
            y += this.rowHeight;
            i++;
        }
        // A tap outside every row goes to the default handling.
        super.handleClick();
    }

    /**
     * Static filter used by inbound message handlers to decide whether a
     * message from the given channel / sender combination is shown.
     *
     * @param chanIndex flag index of the channel
     * @param senderName the sender's name
     * @return true when the message must not be shown
     */
    public static boolean isBlocked( int chanIndex, String senderName )
    {
        if ( flags == null ) {
            return false;
        }
        if ( chanIndex < 0 || chanIndex >= flags.length ) {
            return false;
        }
        //-- Flag 0 filters every channel.
        if ( flags[ 0 ] == 1 ) {
            return true;
        }
        //-- A set flag lets the channel through.
        if ( flags[ chanIndex ] == 1 ) {
            return false;
        } else if ( chanIndex == 1 ) {

            //-- Channel 1: only senders found in the list pass; until the
            //   list is loaded everything is filtered and it is requested once.
            int i;
            // Only the first unloaded check sends a request; later calls filter silently until the
            // list is loaded. clears() re-arms this.
            if ( ListCache.loaded ) {
                i= 0;
                while ( i < Player.castSkill.size() ) {
                    Buff buff = (Buff)Player.castSkill
                            .get( i );
                    if ( buff.name.compareTo( senderName ) == 0 ) {
                        return false;
                    }
                    i++;
                }
                return true;
            } else {
                if ( !spamWarned ) {
                    Network2.getInstance().send( (byte) 2, 0 );
                    spamWarned = true;
                }
                return true;
            }
        } else {

            //-- Any other channel is only allowed when its flag is set.
            if ( flags[ chanIndex ] == 0 ) {
                return true;
            }
            return false;
        }
    }

    /**
     * Stores the last entry of {@link #flags} under the key "SUB_SPAM".
     */
    public static void saveFlags()
    {
        if ( flags == null ) {
            return;
        }
        // Only the last flag (index 6) is saved, as a single byte.
        byte[] data = new byte[ 1 ];
        int m = flags.length - 1;
        data[ 0 ] = (byte) flags[ m ];
        MathUtil.save( "SUB_SPAM", data );
    }

	public static void clears() {
		flags = null;
        spamWarned = false;
	}

}
