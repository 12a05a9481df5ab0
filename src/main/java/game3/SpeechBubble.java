package game3;

/**
 * Floating speech bubble anchored at a point.
 *
 * A bubble holds one of several payloads:
 * <ul>
 *   <li>A word-wrapped text body.</li>
 *   <li>An animated icon from the sprite bank.</li>
 *   <li>An {@link Equipment} avatar.</li>
 * </ul>
 *
 * Every instance draws a small rounded rectangle with a tail pointing at
 * the anchor. The paint call also ticks the {@link #fadeTimer} so the
 * bubble slides into place while appearing.
 */

public final class SpeechBubble extends PacketHandlerBase
{
    /** Anchor X for the tail tip. */
    private int x;

    /** Anchor Y for the tail tip. */
    private int y;

    /** Countdown for the pop-in animation (decays by 2 per frame). */
    private int fadeTimer;

    /** Bubble body height in pixels. */
    private int height;

    /** Bubble body width in pixels. */
    public int width;

    /** Remaining active lifetime in frames. */
    private int lifetime;

    private int margin;

    private short iconId;

    /** Wrapped text lines for the text kind. */
    private String[] lines;

    /** Shared bubble frame set, indexed by segment row. */
    public static Sprite[] frames;

    /** When true, {@link #isExpired()} reports expiry once the lifetime runs out. */
    private boolean autoHide;

    /** 0 = text, 1 = icon, 2 = avatar. */
    private byte kind;

    private Equipment avatar;

    /** Outer and inner fill colours. */
    private int[] colors;

    static {
        Static.regClass( 107 );
        cinitclone();
    }

    public static void cinitclone()
    {
        frames = new Sprite[ 2 ];
    }

    public SpeechBubble()
    {
    	x = Screen2.centerX;
    	y = Screen2.centerY;
    	margin = 0;
    	autoHide = true;
    	kind = 0;
        int[] colors={ 0xFF331C34,0xFFFFBE6C };
        this.colors = colors;
    }

    public final void setText( String randomText, boolean autoHide )
    {
        this.autoHide = autoHide;
        this.kind = 0;
        // The width is measured on trimmed text and held to 20..100 px; the wrapped line count
        // sets the height.
        String s = randomText.trim();
        this.width = Fonts.font.measureText( s );
        if ( this.width > 100 ) {
            this.width = 100;
        } else if ( this.width < 20 ) {
            this.width = 20;
        }
        this.fadeTimer = 8;
        this.lines = Fonts.font.wrapText( s,
                this.width );
        this.height = this.lines.length * GameScreen.lineHeight;
        // Bubbles with more than two lines stay for 160 frames instead of 100.
        if ( this.lines.length > 2 ) {
            this.lifetime = 160;
            return;
        }
        this.lifetime = 100;
    }

    public final void setIcon( short iconId )
    {
        this.autoHide = true;
        this.kind = 1;
        this.width = 22;
        this.height = 22;
        this.fadeTimer = 8;
        this.iconId = iconId;
        this.lifetime = 200;
    }

    public final void setAvatar( short id, byte slotType, short face )
    {
        this.autoHide = true;
        this.kind = 2;
        this.width = 22;
        this.height = 22;
        this.fadeTimer = 8;
        this.avatar = new Equipment( slotType, id, id );
        this.avatar.level = face;
        this.lifetime = 100;
    }

    public final void paint( Painter g )
    {
        int x, y, width, height;
    
        // The pop-in starts 8 px low and rises 2 px per paint, so it settles after 4 frames.
        if ( this.fadeTimer > 0 ) {
            this.fadeTimer -= 2;
        }

        try {
            x = this.x - this.width / 2;
            y = this.y - this.height + this.fadeTimer;
            width = this.width;
            height = this.height;
            // Two crossed rectangles per colour give a 3 px outline around a 2 px inset fill, with
            // cut corners; the corner tiles then round them off.
            g.setColor( this.colors[ 0 ] );
            g.fillRect( x - 3, y, width + 6, height );
            g.fillRect( x, y - 3, width, height + 6 );
            g.setColor( this.colors[ 1 ] );
            g.fillRect( x, y - 2, width, height + 4 );
            g.fillRect( x - 2, y, width + 4, height );
            g.drawRegion( frames[ 0 ], 0, 0, 3, 3, 0, x - 3, y - 3, 0 );
            g.drawRegion( frames[ 0 ], 0, 3, 3, 3, 0, x + width, y - 3, 0 );
            g.drawRegion( frames[ 0 ], 0, 9, 3, 3, 0, x - 3, y + height, 0 );
            g.drawRegion( frames[ 0 ], 0, 6, 3, 3, 0, x + width,
                    y + height, 0 );
            g.drawImage( frames[ 1 ], x + width / 2 - 3, y + height + 2, 0 );
        
            if ( this.kind != 0 ) {
                if ( this.kind == 1 ) {
                    ProgressTracker pi;
                    // The strip's frame count is worked out once, on first draw while ratio is -1,
                    // as image height / 24.
                    if ( ( pi = SpriteBank.find(
                            this.iconId, SpriteBank.fallbackBank,
                            (short) 9000 ) ).source != null
                            && pi.ratio == -1 ) {
                        int frameSize = 24;
                        ProgressTracker pi2 = pi;
                        if ( pi.source != null ) {
                            pi2.totalCount = (short) Sprite.tilesHigh(
                                    pi2.source.image );
                            pi2.unitCount = (short) Sprite.tilesWide( pi2.source.image );
                            pi2.ratio = (short) ( pi2.totalCount / 24 );
                        }
                    }
                    int frameCount;
                    // A ratio of -1 would give zero frames, so at least one frame is used to avoid
                    // dividing by zero.
                    if ( ( frameCount = pi.ratio + 1 ) == 0 ) {
                        frameCount = 1;
                    }
                    // The animation steps every 8 frames and is clamped to the last valid frame.
                    int frame = GameScreen.frameCounter / 8 % frameCount;
                    if ( frame >= pi.ratio ) {
                        frame = pi.ratio - 1;
                    }
                    g.drawRegion( pi.source, 0, frame * 24, 24, 24, 0,
                            x + this.width / 2, y + this.height / 2, 3 );
                    return;
                } else if ( this.kind == 2 && this.avatar != null ) {
                    this.avatar.drawSimple( g,
                            x + this.width / 2, y + this.height / 2, 22, 0, (byte) 0 );
                    return;
                } else {
                    return;
                }
            }
            if ( this.lines != null ) {
                int i = 0;
                while ( i < this.lines.length ) {
                    Fonts.font.draw( g,
                            this.lines[ i ], x + this.width / 2,
                            y + 1 + i * GameScreen.lineHeight,
                            2 );
                    i++;
                }
                return;
            }
            return;
        } catch ( Exception e ) {
            e.printStackTrace();
            return;
        }
    }

    public final void setPosition( int x, int y )
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Each call uses up one frame of lifetime, so call it once per frame. Bubbles without autoHide
     * never expire.
     */
    public final boolean isExpired()
    {
        this.lifetime--;
        if ( this.lifetime <= 0 && this.autoHide ) {
            return true;
        }
        return false;
    }

	public static void clears() {
		frames = null;
		
	}

}
