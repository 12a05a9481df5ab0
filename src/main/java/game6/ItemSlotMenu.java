/*
 * Shows a popup with one player's equipment. The constructor sizes the box and computes a screen
 * spot for each equipment slot. paint draws the name bar, clan icon, level, HP, MP and progress
 * bars, the slots with their items, the player figure, the buttons and then an item panel for the
 * chosen slot. The inherited field spare holds the chosen slot, or -1 for none; handleInput and
 * updateButtons change it, and each change resets preview so that update can open the item panel
 * after a delay. The static selectedItem adds a remove button when the shown player owns it.
 */
package game6;

public final class ItemSlotMenu extends PopupDialog
{
    /**
     * Player whose equipment is shown; slots are looked up in unit.equipment using the slot index
     * as a string key.
     */
    private Player2 unit;

    /**
     * Width of the rounded name bar above the box; it is also used to place the close button.
     */
    private int barWidth;

    /**
     * Counts update calls while a preview waits to be shown; the panel opens when it reaches 10.
     */
    private int delayTicks;

    /**
     * Top-left x and y of each slot, indexed by slot number and filled by the constructor.
     */
    private int slotPositions[][];

    private Item preview;

    private int previewX;

    private int previewY;

    /**
     * Adds 15 for each info id copied in update; extraHeight is raised to at least this value.
     */
    private int bonusHeight;

    /**
     * Extra vertical space that moves the details and figure down in paint.
     */
    private int extraHeight;

    private boolean previewShown;

    /**
     * Keeps the player lookup in update to a single run.
     */
    private boolean initialized;

    /**
     * Item picked elsewhere; the close paths, cinitclone and clears all set it back to null.
     */
    public static InventoryItem selectedItem;

    private Widget2 sideButton;

    /**
     * Frame counter value at the last clan icon frame step, used with animFrame to pace the
     * animation.
     */
    private int lastFrame;

    private int animFrame;

    public static void cinitclone()
    {
        selectedItem = null;
    }

    /**
     * With a non-null player, builds the buttons, sizes and centres the box, and fills
     * slotPositions.
     */
    public ItemSlotMenu(Player2 me)
    {
        extraHeight = 0;
        previewShown = false;
        initialized = false;
        barWidth = 120;
        lastFrame = 0;
        animFrame = 0;
        unit = me;
        sideButton = null;
        // A null player returns here with no buttons, box size or slot positions set.
        if (me == null)
        {
            return;
        }
        buttons.clear();
        // Close button with id 1, which onButton handles by clearing the scene and the selection.
        mainButton = new Widget2(Strings.closeLabel, 1, this);
        mainButton = PacketHandler2.applyStyle(mainButton, 2);
        // The remove button (id 2) is added only when the selected item's ownerName equals the
        // shown player's name.
        if (selectedItem != null && selectedItem.ownerName.compareTo(unit.name) == 0)
        {
            sideButton = new Widget2(Strings.removeLabel, 2, this);
            sideButton = PacketHandler2.applyStyle(sideButton, 0);
            sideButton = PacketHandler2.applyStyle(sideButton, 1);
            secondaryButton = sideButton;
        }
        primaryButton = mainButton;
        boxWidth = 160;
        extraHeight = 0;
        // For example, bodyHeight 60 and a positive extraInfo give extraHeight 8 + 15 = 23, so
        // boxHeight becomes 140 + 8 = 148.
        if (me.bodyHeight > 52)
        {
            extraHeight += me.bodyHeight - 52;
        }
        if (me.extraInfo > 0)
        {
            extraHeight += 15;
        }
        boxHeight = 140;
        // The base height already leaves room for one 15-pixel line, so only the amount above 15
        // enlarges the box.
        if (extraHeight > 15)
        {
            boxHeight += extraHeight - 15;
        }
        x = Config2.halfWidth - boxWidth / 2;
        y = Config2.halfHeight - boxHeight / 2;
        lineHeight = 27;
        slotPositions = new int[SlotPanel.slotCount][];
        // With y = 100 and lineHeight 27, startY is 135 and the first slot row begins at 135 - 13
        // = 122.
        int startY = (y + lineHeight) - 7 + 15;
        int startX = x + boxWidth / 6 - lineHeight / 2;
        // Slots fill two columns, with even k on the left and odd k on the right, 108 pixels apart
        // ((53 << 1) + 2); the row is k / 2. For example, k = 5 lands at startX + 108, startY +
        // 41.
        for (int k = 0; k < slotPositions.length; k++)
        {
            slotPositions[k] = new int[2];
            // Slots 8 and 9 use row 4 but move up by 27 - 6 = 21 pixels and inward by 33, so they
            // sit between the columns (startX + 33 and startX + 75) just below row 3.
            if (k == 8)
            {
                slotPositions[k][0] = startX + k % 2 * ((boxWidth / 3 << 1) + 2) + (lineHeight * 5) / 4;
                slotPositions[k][1] = ((startY - lineHeight / 2) + k / 2 * lineHeight) - lineHeight + lineHeight / 4;
            }
            else if (k == 9)
            {
                slotPositions[k][0] = startX + k % 2 * ((boxWidth / 3 << 1) + 2) - (lineHeight * 5) / 4;
                slotPositions[k][1] = ((startY - lineHeight / 2) + k / 2 * lineHeight) - lineHeight + lineHeight / 4;
            }
            else
            {
                slotPositions[k][0] = startX + k % 2 * ((boxWidth / 3 << 1) + 2);
                slotPositions[k][1] = (startY - lineHeight / 2) + k / 2 * lineHeight;
            }
        }

        // With pointer input, nothing starts chosen and the buttons are placed. With key input,
        // the box grows by 10 and preview starts as the item in the current spare slot.
        if (GameCanvas.hasPointerEvents)
        {
            spare = -1;
            // Places the close button at the right end of the name bar.
            mainButton.layout((x + maxWidth / 2) + barWidth / 2, (y - 20) + 8, Labels.panelSprite, "");
            buttons.add(mainButton);
            if (sideButton != null)
            {
                sideButton = PacketHandler2.applyStyle(sideButton, 0);
                buttons.add(sideButton);
            }
        }
        else
        {
            boxHeight += 10;
            previewShown = false;
            preview = (Item)unit.equipment.get(spare + "");
        }
        focusedButton = mainButton;
        initialized = false;
    }
    /**
     * Ids 0 and 1 clear the selection and then go to super.onButton; id 1 also clears the scene.
     * Id 2 returns without calling super.onButton.
     */
    public final void onButton(int id, int com)
    {
        switch (id)
        {
            default:
                break;

            case 0: // '\0'
                selectedItem = null;
                break;

            case 1: // '\001'
                GameCanvas.clearScene();
                selectedItem = null;
                break;

            case 2: // '\002'
                if (selectedItem != null)
                {
                    // The selected item's id is narrowed to short for the command.
                    Network.getInstance().sendItemCommand((byte)1, (short)selectedItem.id, (byte)0);
                    if (GameCanvas.inventory.items != null)
                    {
                        // Removes the first entry that is the same object as selectedItem,
                        // compared by identity; selectedItem itself stays set.
                        for (int k = 0; k < GameCanvas.inventory.items.size(); k++)
                        {
                            InventoryItem s = (InventoryItem)GameCanvas.inventory.items.get(k);
                            if (s == selectedItem)
                            {
                                GameCanvas.inventory.items.remove(s);
                                break;
                            }
                        }

                    }
                }
                return;
        }
        super.onButton(id, com);
    }

    public final void paint(GameGraphics g1)
    {
        GameCanvas.resetClip(g1);
        int mpStartY = y + 4;
        int centreX = x + boxWidth / 2;
        // The frame reaches 32 pixels above the box for the name bar and 12 below it.
        drawFrameBox(g1, x - 5, y - 32, maxWidth + 10, boxHeight + 44, maxWidth + 10);
        g1.setColor(-805042);
        g1.fillRoundRect((x + boxWidth / 2) - barWidth / 2, y - 20, barWidth, 16, 4, 4);
        PacketHandler2.drawOutlinedText(g1, unit.name, x + maxWidth / 2, y - 18, 2, 6, 5);
        // Clips slot, bar and figure drawing to the box until resetClip runs after drawFigure.
        g1.setClip((Config2.halfWidth - maxWidth / 2), y, maxWidth, boxHeight);
        mpStartY += 4;

        if (unit.clan != null)
        {
            ItemMetrics ItemMetrics = Item2.getIcon(unit.clan.iconId);
            if (ItemMetrics != null && ItemMetrics.source != null)
            {
                // Half the clan name width, negated, so the icon sits that far left of centre
                // while the name is drawn at centre + 9.
                int amt = -Fonts.mediumFont.stringWidth(unit.clan.name) / 2;
                int loopTo = 3;
                int w1 = ItemMetrics.height;
                int h1 = ItemMetrics.width;
                // w1 serves as the frame count and h1 as the square frame size; -1 means they are
                // unset, so refreshRows is called and both are read again.
                if (w1 == -1)
                {
                    ItemMetrics.refreshRows();
                    w1 = ItemMetrics.height;
                    h1 = ItemMetrics.width;
                }
                if (w1 > 1)
                {
                    // Animated icon: step a frame every few ticks, holding longer on the last one
                    int elapsed = GameCanvas.frameCounter - lastFrame;
                    // A frame advances once more than 3 counter steps have passed, or more than 15
                    // on the last frame, so the animation pauses before it wraps to frame 0.
                    if (animFrame >= w1 - 1)
                    {
                        loopTo = 15;
                    }
                    if (MathUtil.abs(elapsed) > loopTo)
                    {
                        animFrame++;
                        if (animFrame >= w1)
                        {
                            animFrame = 0;
                        }
                        lastFrame = GameCanvas.frameCounter;
                    }

                    g1.drawRegion(ItemMetrics.source, 0, animFrame * (h1), h1, h1, 0, (x + boxWidth / 2) + amt, mpStartY, 3);
                }
                else
                {
                    g1.drawImage(ItemMetrics.source, (x + boxWidth / 2) + amt, mpStartY, 3);
                }
                Fonts.mediumFont.drawString(g1, unit.clan.name, (x + boxWidth / 2) + 9, mpStartY - 6, 2);
            }
        }
        mpStartY += 15;
        SpriteImage img;
        if (unit.level == 100)
        {
            img = Hud.maxLevelIcon;
        }
        else
        {
            img = Hud.levelIcon;
        }
        g1.drawImage(img, (centreX - 47) + 7, mpStartY, 0);
        Hud.drawBar(g1, (byte)1, unit.hp, unit.maxHp, (centreX - 47) + 18, mpStartY, 0, 9, 66, 0, false, 0, false, unit.hpExtra);
        mpStartY += 11;
        Hud.drawBar(g1, (byte)2, unit.mp, unit.maxMp, (centreX - 47) + 18, mpStartY, 0, 9, 66, 0, false, 0, false, 0);
        mpStartY += 9;
        int xpWidth;
        if (unit.level == 100)
        {
            // Progress is stored in tenths of a percent, so 457 prints as "45,7%".
            Fonts.smallFont.drawString(g1, unit.bonusLevel + " + " + unit.bonusProgress / 10 + "," + unit.bonusProgress % 10 + "%", (centreX - 47) + 20, mpStartY, 0);
            mpStartY += 10;
            // For example, 457 gives (45 * 70) / 100 = 31 pixels of fill on the 65-pixel track.
            xpWidth = (unit.bonusProgress / 10 * 70) / 100;
        }
        else
        {
            Fonts.smallFont.drawString(g1, unit.level + " + " + unit.levelProgress / 10 + "," + unit.levelProgress % 10 + "%", (centreX - 47) + 20, mpStartY, 0);
            mpStartY += 10;
            xpWidth = (unit.levelProgress / 10 * 70) / 100;
        }
        g1.setColor(-15519213);
        g1.fillRect((centreX - 47) + 18, mpStartY, 65, 2);
        if (xpWidth > 0)
        {
            g1.setColor(-13263058);
            g1.fillRect((centreX - 47) + 18, mpStartY, xpWidth, 2);
        }
        // Four white ticks, 13 pixels apart, divide the track into five parts.
        for (int k = 1; k < 5; k++)
        {
            g1.setColor(-1);
            g1.fillRect(((centreX - 47) + 18) + k * 13, mpStartY, 1, 2);
        }

        for (int k = 0; k < SlotPanel.slotCount; k++)
        {
            // Only slots below 8 get a drawn background; slots 8 and 9 show just their item.
            if (k < 8)
            {
                PacketHandler2.drawSlot(g1, slotPositions[k][0] - 1, slotPositions[k][1] - 1, lineHeight - 2, lineHeight - 2, (byte)0, 3);
            }
            Item inv = (Item)unit.equipment.get(k + "");
            if (inv != null)
            {
                inv.drawFrame(g1, slotPositions[k][0] + lineHeight / 2 - 1, slotPositions[k][1] + lineHeight / 2 - 1, lineHeight - 3);
                inv.drawItemFrame(g1, slotPositions[k][0] + lineHeight / 2 - 1, slotPositions[k][1] + lineHeight / 2 - 1, lineHeight, 1);
            }
            // The chosen slot gets a double white outline.
            if (spare == k)
            {
                g1.setColor(-1);
                g1.drawRect(slotPositions[k][0], slotPositions[k][1], lineHeight - 4, lineHeight - 4);
                g1.drawRect(slotPositions[k][0] + 1, slotPositions[k][1] + 1, lineHeight - 6, lineHeight - 6);
            }
        }

        unit.drawDetails(g1, (mpStartY + 26) + extraHeight, centreX);
        unit.drawFigure(g1, centreX, (mpStartY + 50) + extraHeight, true);
        GameCanvas.resetClip(g1);
        if (buttons != null)
        {
            for (int k = 0; k < buttons.size(); k++)
            {
                Widget2 cb = (Widget2)buttons.get(k);
                cb.render(g1, cb.posX, cb.posY);
            }

        }
        // The item panel is drawn after the overlay so nothing covers it.
        super.paintOverlay(g1);
        if (previewShown && preview != null)
        {
            Labels.drawRowContents(g1, preview, null, (byte)0, previewX, previewY, preview.panelWidth, preview.panelHeight, false, unit, 0);
        }
    }

    public final void update()
    {
        if (preview != null && !previewShown)
        {
            delayTicks++;
            if (delayTicks >= 10)
            {
                previewShown = true;
                Item inv = preview;
                // Anchors the panel at the horizontal centre and bottom edge of the chosen slot.
                int centreX = slotPositions[spare][0] + lineHeight / 2;
                int centreY = slotPositions[spare][1] + lineHeight;
                int elStartX = centreX;
                Item inv2 = inv;
                
                ItemSlotMenu itemslotmenu = this;
                int loopTo = 100;
                int startX = 40;
                if (inv2 != null)
                {
                    loopTo = inv2.panelWidth;
                    startX = inv2.panelHeight;
                }
                // The right-edge clamp runs before the left one, so the 8-pixel left margin wins
                // when the panel is wider than the screen minus 16. For example, centre 30 with
                // width 100 gives -20, which becomes 8.
                itemslotmenu.previewX = elStartX - loopTo / 2;
                if (itemslotmenu.previewX + loopTo > Config2.screenWidth - 8)
                {
                    itemslotmenu.previewX = ((Config2.screenWidth - loopTo) - 8);
                }
                if (itemslotmenu.previewX < 8)
                {
                    itemslotmenu.previewX = 8;
                }
                itemslotmenu.previewY = centreY;
                // The bottom limit leaves out GameCanvas.baseHeight plus an 8-pixel margin.
                if (itemslotmenu.previewY + startX > (Config2.screenHeight - GameCanvas.baseHeight) - 8)
                {
                    itemslotmenu.previewY = ((Config2.screenHeight - GameCanvas.baseHeight) - startX) - 8;
                }
                if (itemslotmenu.previewY < 8)
                {
                    itemslotmenu.previewY = 8;
                }
            }
        }
        // Finds the first non-removed entry in GameScreen.players with kind 0 and the same name,
        // and copies its two info ids. Each id that is not negative adds 15 pixels of space.
        if (!initialized)
        {
            initialized = true;
            for (int k = 0; k < GameScreen.players.size(); k++)
            {
                Player2 other = (Player2)GameScreen.players.get(k);
                if (other == null || other.removed || other.kind != 0 || other.name.compareTo(unit.name) != 0)
                {
                    continue;
                }
                unit.firstInfoId = other.firstInfoId;
                unit.secondInfoId = other.secondInfoId;
                if (unit.firstInfoId >= 0)
                {
                    bonusHeight += 15;
                }
                if (unit.secondInfoId >= 0)
                {
                    bonusHeight += 15;
                }
                if (bonusHeight > extraHeight)
                {
                    extraHeight = bonusHeight;
                }
                // Returning here skips super.update for this call.
                return;
            }

        }
        super.update();
    }

    public final void handleInput()
    {
        boolean found = false;
        int os = spare;
        // The first direction press with nothing chosen picks slot 0 and calls clearKeyFlags
        // before the movement checks below.
        if (spare == -1)
        {
            if (GameCanvas.isGroupPressed(0) || GameCanvas.isGroupPressed(2) || GameCanvas.isGroupPressed(1) || GameCanvas.isGroupPressed(3))
            {
                spare = 0;
                found = true;
                GameCanvas.clearKeyFlags();
            }
        }
        // Groups 0 and 2 step by one slot. Groups 1 and 3 step by two slots, one row, and only
        // when the target stays in range. A single step can leave the range; that case is handled
        // below.
        if (GameCanvas.isGroupPressed(0))
        {
            spare--;
            GameCanvas.releaseGroup(0);
            found = true;
        }
        else if (GameCanvas.isGroupPressed(2))
        {
            spare++;
            GameCanvas.releaseGroup(2);
            found = true;
        }
        else if (GameCanvas.isGroupPressed(1))
        {
            if (spare >= 2)
            {
                spare -= 2;
            }
            GameCanvas.releaseGroup(1);
            found = true;
        }
        else if (GameCanvas.isGroupPressed(3))
        {
            if (spare < SlotPanel.slotCount - 2)
            {
                spare += 2;
            }
            GameCanvas.releaseGroup(3);
            found = true;
        }
        if (found)
        {
            // Landing on an empty slot 8 or 9 jumps to the other one. If both are empty, the old
            // slot is restored and the method returns without calling super.handleInput. For
            // example, stepping from 7 to an empty 8 with 9 filled selects 9.
            if (spare == 8)
            {
                Item inv = (Item)unit.equipment.get(spare + "");
                if (inv == null)
                {
                    inv = (Item)unit.equipment.get(9 + "");
                    if (inv == null)
                    {
                        spare = os;
                        return;
                    }
                    spare = 9;
                }
            }
            else if (spare == 9)
            {
                Item inv = (Item)unit.equipment.get(spare + "");
                if (inv == null)
                {
                    inv = (Item)unit.equipment.get(8 + "");
                    if (inv == null)
                    {
                        spare = os;
                        return;
                    }
                    spare = 8;
                }
            }
            // Leaving the range, for example stepping back from slot 0, clears the choice and the
            // preview.
            if (spare < 0 || spare >= SlotPanel.slotCount)
            {
                spare = -1;
                previewShown = false;
                preview = null;
            }
            else if (os != spare)
            {
                // Resetting previewShown makes update wait again before showing the new slot's
                // item, which may be null.
                previewShown = false;
                preview = (Item)unit.equipment.get(spare + "");
            }
        }
        super.handleInput();
    }

    public final void updateButtons()
    {
        if (buttons != null)
        {
            for (int k = 0; k < buttons.size(); k++)
            {
                Widget2 cb = (Widget2)buttons.get(k);
                cb.updateHover();
            }

        }
        // found starts true, meaning the press missed every slot. A hit selects that slot and
        // consumes the press; a miss clears the choice.
        if (GameCanvas.pointerPressed)
        {
            boolean found = true;
            int k = 0;
            do
            {
                if (k >= SlotPanel.slotCount)
                {
                    break;
                }
                // Slots 8 and 9 are skipped when the shown player has nothing in them.
                if ((k == 8 || k == 9) && (Item)unit.equipment.get(k + "") == null)
                {
                    k++;
                    continue;
                }
                // The hit area is a lineHeight square shifted 2 pixels up and left of the slot
                // position.
                if (GameCanvas.isPointerInRect(slotPositions[k][0] - 2, slotPositions[k][1] - 2, lineHeight, lineHeight))
                {
                    found = false;
                    if (k != spare)
                    {
                        spare = k;
                        preview = (Item)unit.equipment.get(spare + "");
                        previewShown = false;
                    }
                    GameCanvas.pointerPressed = false;
                    break;
                }
                k++;
            }
            while (true);
            if (found)
            {
                preview = null;
                previewShown = false;
                spare = -1;
            }
        }
        super.updateButtons();
    }

    public static void clears()
    {
        selectedItem = null;
    }

    static
    {
        // Passes 87 to Static.regClass, then resets the static selection.
        Static.regClass(87);
        cinitclone();
    }
}
