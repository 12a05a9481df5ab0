/*
 * Builds an Equipment of itemType 105 from ids, texts and extra icon ids, draws it over a badge
 * with its animated sprite or a fallback piece animation, and chooses which command its buy list
 * offers.
 */
package game3;

public final class PrizeSprite extends Equipment {

    
    public PrizeSprite(short itemid, short f, String s, String s1, short sprites[])
    {
        itemId = itemid;
        iconId = f;
        itemType = 105;
        name = s;
        description = s1;
        displayName = name;
        extraIcons = sprites;
    }
    
    /**
     * Without a loaded sprite, the fallback cycles frames by GameScreen.frameCounter; an enhance
     * level above 0 adds a "+N" label offset from the item position by half a row height.
     */
    public final void drawItem(Painter painter, int i, int j, int _puk)
    {
            SpriteFrame frame = findSprite();
            drawBadge(painter, i, j, _puk);
            if(frame != null && frame.image != null)
            {
                drawAnimated(painter, frame, i, j);
            } else
            {
                  Draw.pieceSprite.drawFrame(GameScreen.frameCounter % Draw.pieceSprite.frameCount, i, j, 0, 3, painter);
            }
            if(enhanceLevel > 0) 
                    Draw.drawText(painter, (new StringBuffer("+")).append(enhanceLevel).toString(), (i + Labels.rowHeight / 2) - (2), (j + Labels.rowHeight / 2) - (9 + 2), 1, 6, 0);
    }    

    /**
     * With _flag 114 and both rank and power 0 the list stays empty; otherwise nonzero rank or
     * power gives cmdDialog, variant 4 gives cmdSelectAlt and any other variant gives cmdSelect.
     */
    public final ElementList getBuyList(byte _flag)
    {
        ElementList list = new ElementList();
        if(_flag != 114 || rank != 0 || power != 0)
          if(rank != 0 || power != 0)
            list.add(Structure.cmdDialog);
          else
          if(variant == 4)
            list.add(Structure.cmdSelectAlt);
          else list.add(Structure.cmdSelect);
        return list;
    }

}
