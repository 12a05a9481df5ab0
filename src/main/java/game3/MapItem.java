/*
 * An Equipment subtype of item type 102 whose icon id is its rarity plus 500. It offers one
 * command in its buy list and has a static helper that draws an item sprite beside an avatar,
 * choosing the offset, frame and animation from a rarity code and the rotation.
 */
package game3;

public final class MapItem extends Equipment
{

    public MapItem(short newItemId, short rarity, short maxPower, String displayName, byte weightClass)
    {
        itemId = newItemId;
        // Example: rarity 3 gives icon 503, which getSprite and drawItem look up in the item
        // images.
        iconId = (short)(rarity + 500);
        this.maxPower = maxPower;
        itemType = 102;
        name = displayName;
        this.displayName = displayName;
        this.weightClass = weightClass;
    }

    public final ProgressTracker getSprite()
    {
        ProgressTracker temp;
        return temp = Config.getImage(iconId, Config.itemImages, (short)8000);
    }


    public final ElementList getBuyList(byte what)
    {
        ElementList itemButtons = new ElementList();
        // Select is offered when both durability and power are 0, and Info otherwise.
        if(durability == 0 && power == 0)
            itemButtons.add(Structure.cmdSelect);
        else
            itemButtons.add(Structure.cmdInfo);
        return itemButtons;
    }



    public static void drawItem(Painter g, short iconId, int rarity, int x, int y, int z, int rotation)
    {
        int z2 = 0;
        // Codes of 100 and up draw avatar-renderer frame (code - 100) * 2 plus 0 or 1, switching
        // every 6 ticks. Example: code 101 at frameCounter 7 gives 2 + 1 = 3.
        if(rarity >= 100)
        {
            int index = GameScreen.instance.frameCounter / 6 % 2;
            int backpackFrame = rarity - 100;
            if(rotation == 2)
                z2 = 4;
            else
                z2 = -4;
            Avatar.renderer.drawFrame((backpackFrame << 1) + index, x + z2, y + Avatar.offsetY - 57 - z, rotation, 33, g);
            return;
        }
        ProgressTracker img = null;
        img = Config.getImage(iconId, Config.itemImages, (short)8000);
        if(img != null && img.source != null)
        {
            // Rotation 2 puts the sprite 11 px to the right; any other rotation puts it 11 px to
            // the left.
            if(rotation == 2)
                z2 = 11;
            else
                z2 = -11;
            if(rarity == 0)
                g.drawRegion(img.source, 0, 0, img.unitCount, img.totalCount + z, rotation, x, y + Avatar.offsetY, 33);
            if(rarity == 1)
                g.drawRegion(img.source, 0, 0, img.unitCount, img.totalCount, rotation, x + z2, y + Avatar.offsetY - 15 - z, 33);
            if(rarity == 2)
            {
                int index = GameScreen.instance.frameCounter / 6 % 2;
                // Code 2 shows the top or bottom half of the image, switching every 6 ticks,
                // raised 23 px plus z.
                g.drawRegion(img.source, 0, img.totalCount / 2 * index, img.unitCount, img.totalCount / 2, rotation, x + z2, y + Avatar.offsetY - 23 - z, 33);
            }
            if(rarity == 3)
                g.drawRegion(img.source, 0, 0, img.unitCount, img.totalCount + z, rotation, x, y + Avatar.offsetY, 33);
        }
    }
}
