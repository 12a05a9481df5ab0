/*
 * Holds the data for a placeable map object: sprite and icon ids, a pixel offset, a frame matrix,
 * a group, and an active flag. update and draw are empty hooks. isOnScreen measures the object's
 * extent from its icon sprite the first time the sprite is available. It then tests whether the
 * extent box around the offset world position overlaps the screen-sized view at the current menu's
 * x and y.
 */
package game6;

public class MapObject extends Player2
{

    public MapObject()
    {
        active = true;
    }

    /**
     * Builds a placeholder with an empty 0-by-2 frame matrix, icon and group set to -1, zero
     * offset, and the object left inactive.
     */
    public MapObject(short spriteId)
    {
        active = true;
        this.spriteId = spriteId;
        frames = ArrayUtil.newMatrix(0, 2);
        iconId = -1;
        group = -1;
        offsetX = 0;
        offsetY = 0;
        active = false;
    }

    public MapObject(short spriteId, short iconId, int offsetX, int offsetY, int frames[][], byte group)
    {
        active = true;
        this.spriteId = spriteId;
        this.iconId = iconId;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.frames = frames;
        this.group = group;
        active = true;
    }

    public void update()
    {
    }

    public void draw(GameGraphics gamegraphics)
    {
    }

    public boolean isOnScreen()
    {
        // the extent is taken from the icon sprite once it is available
        if(extentY == 0 || extentX == 0)
        {
            // Objects in state 1 never load their extent. A sprite whose source is still null
            // leaves both extents at 0, so the lookup repeats on the next call.
            if(state != 1)
            {
                SpriteFrame sprite = Resources.GetSprite (iconId, Resources.TILE_GROUP, (short)0);
                if(sprite.source != null)
                {
                    extentX = SpriteImage.tileWidth(sprite.source.image);
                    extentY = SpriteImage.tileHeight(sprite.source.image);
                }
            }
        }
        // Off screen means no overlap on either axis. For example, with worldX + offsetX = 500,
        // extentX 16, view x 200 and width 240: 516 is not below 200, but 484 is beyond 440, so
        // the result is false.
        if(worldX + offsetX + extentX < ScreenBase.currentMenu.x || worldX + offsetX - extentX > ScreenBase.currentMenu.x + Config2.screenWidth || worldY + offsetY + extentY < ScreenBase.currentMenu.y || worldY + offsetY - extentY > ScreenBase.currentMenu.y + Config2.screenHeight)
            return false;
        else
            return true;
    }

    public boolean active;
    public byte state;
    public byte group;
    public short spriteId;
    public short iconId;
    public int frames[][];
}
