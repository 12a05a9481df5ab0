/*
 * Shows the player's skill and item list as a scrolling panel split into three sections
 * (consumable types 1, 2 and 4, then type 3 under an "unlocked" header, then the rest) and lets
 * the player use an entry or bind it to a hotbar slot. updateVisibility must run before drawing,
 * because it computes the section counts and scroll range that draw, refresh and updateState all
 * use to turn list indexes into line positions. Each tick, reset scrolls and advances the name
 * marquee, updateState handles key movement, and refresh handles taps and action widgets.
 * handleCommand receives the widget commands 0 to 4, which chain into each other: use, quantity
 * entry, confirm, slot menu and bind.
 */
package game6;

public final class ItemListScreen extends PlayerPanel
{

    /**
     * The text scroller is built twice; the second one gets the width of the name column, which is
     * the panel width minus the icon column (one rowHeight), two margins and 3 pixels. The widget
     * created with command 0 is not stored here.
     */
    public ItemListScreen(String s)
    {
        actions = new ObjectList();
        listPanel = new TextScroller2(0);
        highlightBar = new ScrollBar();
        label = s;
        new Widget2(Strings.useLabel, 0, this);
        backButton = new Widget2(Strings.assignLabel, 3, this);
        scroller = new DragScroller();
        kind = 3;
        rowHeight = 32;
        if(largeLayout)
            rowHeight = 36;
        listPanel = new TextScroller2(innerWidth - (rowHeight + (margin << 1) + 3));
    }

    public static void cinitclone()
    {
        // Resets the count of consumable-type entries that marks where the first section ends.
        consumableCount = 0;
    }

    public final void updateVisibility()
    {
        selected = null;
        // Maximum scroll is the content height minus the view height. The content is a title row,
        // one row per entry and two header rows, plus three margins. For example, 5 entries,
        // rowHeight 32, innerHeight 200 and margin 4 give 6*32 - 200 + 12 + 64 = 68.
        int i = (Player.skillList.size() + 1) * rowHeight - innerHeight + margin * 3 + (rowHeight << 1);
        scroller = new DragScroller(panelX, panelY, innerWidth, innerHeight, 0, 0, i, true);
        highlightBar.setBounds(panelX + innerWidth + margin, panelY + margin / 2, innerHeight - (margin << 1), -7967666);
        consumableCount = 0;
        rowCount = 0;
        unlockableCount = 0;
        // rowCount counts entries of types 1 to 4, while unlockableCount counts only unused type-3
        // entries (quantity at least 0 and rank3 equal to 0). Drawing and hit testing assume the
        // list is already ordered by these groups.
        for(int j = 0; j < Player.skillList.size(); j++)
        {
            SkillInfo skill;
            if((skill = (SkillInfo)Player.skillList.get(j)).skillType == 1 || skill.skillType == 4 || skill.skillType == 2)
                consumableCount++;
            else
            if(skill.skillType == 3)
            {
                if(skill.quantity >= 0 && skill.rank3 == 0)
                    unlockableCount++;
            } else
            {
                continue;
            }
            rowCount++;
        }

        detailVisible = false;
        // In pointer mode the first entry is selected straight away. Otherwise nothing is
        // highlighted and the soft commands are cleared.
        if(MainCanvas.isPointerMode())
        {
            visibility = 0;
            selectCurrent();
        } else
        {
            visibility = -1;
            setActions(null);
        }
    }

    public final void handleCommand(int i, int k)
    {
        switch(i)
        {
        case 0: // '\0'
            // If the bound level has reached the maximum, the entry's options are put back as
            // actions. If aoeRange is above 1, a quantity dialog opens whose OK sends command 1
            // with k=0. If aoeRange is exactly 1, the confirm dialog (command 2) opens instead,
            // and its button sends command 1 with k=1. If aoeRange is 0 or less, nothing happens.
            if(selected != null)
            {
                if(Player.keyBindings[selected.slot] >= SkillInfo.maxLevel)
                {
                    MainCanvas.showMessage(Strings.maxLevelMessage);
                    actions = selected.getOptions();
                    return;
                }
                if(Player.aoeRange > 1)
                {
                    overlayDialog = MainCanvas.createPopup(Strings.quantityTitle, new Widget2(Strings.okLabel, 1, 0, this), true, Strings.useLabel);
                    MainCanvas.activeDialog = overlayDialog;
                    return;
                }
                if(Player.aoeRange == 1)
                    handleCommand(2, 0);
            }
            return;

        case 1: // '\001'
            if(selected != null)
            {
                // When k is 0, the amount typed into the dialog is used. Negative or unparsable
                // text becomes 1, zero passes through unchanged, and the value is narrowed to
                // short when it is sent.
                if(k == 0)
                {
                    int j;
                    try
                    {
                        j = Integer.parseInt(overlayDialog.textField.getText());
                        if(j < 0)
                            j = 1;
                    }
                    catch(Exception _ex)
                    {
                        j = 1;
                    }
                    Network.get().useSlot(selected.slot, (short)j);
                    MainCanvas.clearScreens();
                    return;
                } else
                {
                    Network.get().useSlot(selected.slot, (short)1);
                    MainCanvas.clearScreens();
                    return;
                }
            }
            break;

        case 2: // '\002'
            MainCanvas.showMenuDialog(Strings.useConfirmText, new Widget2(Strings.useLabel, 1, 1, this), true);
            return;

        case 3: // '\003'
            if(selected != null && selected.quantity > 0)
            {
                // Refuses the bind when the hotbar slot type and the skill type don't match: type
                // 1 cannot go into a type-4 slot, and type 4 can only go into one.
                if(selected != null && (Hotbar.slotType == 4 && selected.skillType == 1 || Hotbar.slotType != 4 && selected.skillType == 4))
                {
                    MainCanvas.showMessage(Strings.wrongSlotMessage);
                    return;
                }
                ObjectList actionButons = new ObjectList();
                // Slot 2 is always skipped and slot 5 is offered only with pointer events. With a
                // pointer the buttons read 1, 2, 4, 5, 6 (l+1). Without one they read 1, 3, 7, 9
                // from 2l+1, unless alternative key names are configured. Each button sends
                // command 4 with its slot index as k.
                for(int l = 0; l < 6; l++)
                {
                    if(l == 2 || !MainCanvas.hasPointerEvents && l == 5)
                        continue;
                    Widget2 widget;
                    if(MainCanvas.hasPointerEvents)
                        widget = new Widget2((new StringBuffer()).append(Strings.slotLabel).append(" ").append(l + 1).toString(), 4, l, this);
                    else
                        if(Config.useAltLabels)
                            widget = new Widget2((new StringBuffer()).append(Strings.slotLabel).append(" ").append(Strings.slotKeyNames[l]).toString(), 4, l, this);
                        else
                            widget = new Widget2((new StringBuffer()).append(Strings.slotLabel).append(" ").append((l << 1) + 1).toString(), 4, l, this);
                    actionButons.add(widget);
                }

                MainCanvas.backOverlay.showOptionMenu(actionButons, 2, Strings.assignLabel);
            }
            return;

        case 4: // '\004'
            if(selected != null)
            {
                // The queued command uses -1 as its second value and carries the entry's slot and
                // rank. Its flag is true only for type 2. k is the hotbar slot chosen in the menu.
                Command command;
                (command = new Command(selected.itemId, (short)-1)).slot = selected.slot;
                command.rank = selected.rank;
                command.typeFlag = selected.skillType == 2;
                Player.queueCommand(k, command, null);
                Hud.holdTicks = 100;
            }
            break;
        }
    }

    public final void draw(GameGraphics g)
    {
        MainCanvas.draw(g);
        PacketHandler2.drawPanel(g, panelX, panelY, innerWidth, innerHeight - margin, (byte)0, 4);
        drawFrame(g);
        int i = margin;
        int k = 0;
        PacketHandler2.drawText(g, Strings.listTitle, i, k + rowHeight / 2 - 2, 0);
        int j = k + rowHeight;
        // Draws a one-pixel outline around the highlighted entry as four thin rectangles: left,
        // right, top and bottom edges.
        if(visibility >= 0 && visibility < Player.skillList.size() && ScreenBase.isTabActive((byte)1))
        {
            // outline the selected row, shifted by the section headers above it
            int top = rowHeight;
            if(visibility >= consumableCount)
                top += rowHeight;
            if(visibility >= rowCount)
                top += rowHeight;
            g.setColor(-330796);
            g.fillRect(margin / 2, top + visibility * rowHeight, 1, rowHeight);
            g.fillRect(innerWidth - margin / 2 - 1, top + visibility * rowHeight, 1, rowHeight);
            g.fillRect(margin / 2 + 1, top + visibility * rowHeight - 1, innerWidth - margin - 1, 1);
            g.fillRect(margin / 2 + 1, top + visibility * rowHeight + rowHeight, innerWidth - margin - 1, 1);
        }
        // The visible index window is widened by two rows to cover the header lines that shift
        // entries down. For example, scrollY 100, rowHeight 32 and innerHeight 200 give rows 1 to
        // 8.
        int firstVisible = scroller.scrollY / rowHeight - 2;
        int lastVisible = innerHeight / rowHeight + 1 + firstVisible;
        for(int l = 0; l < Player.skillList.size(); l++)
        {
            if(l >= firstVisible && l <= lastVisible)
            {
                SkillInfo si;
                String s = (si = (SkillInfo)Player.skillList.get(l)).displayName;
                if(si.quantity == -1)
                {
                    PacketHandler2.iconSheet.drawTile(3, i + rowHeight / 2, j + rowHeight / 2, 0, 3, g);
                    s = Strings.emptyName;
                } else
                {
                    si.drawIcon(g, i + rowHeight / 2, j + rowHeight / 2);
                }
                if(si.quantity == SkillInfo.maxLevel)
                    s = (new StringBuffer()).append(si.displayName).append(Strings.maxedSuffix).toString();
                // Empty entries use the title font and never scroll. The selected name scrolls
                // horizontally inside a clip of the name column only when it overflows, and
                // drawFrame then reapplies the panel clip and translation.
                if(si.quantity < 0)
                    Fonts.title.drawString(g, s, i + rowHeight + margin, j + margin / 2 + 1, 0);
                else
                if(visibility == l && ScreenBase.isTabActive((byte)1) && listPanel.overflowing)
                {
                    g.setClip(i + rowHeight + margin, j, listPanel.width - 1, rowHeight);
                    Fonts.body.drawString(g, s, (i + rowHeight + margin) - listPanel.offset, j + margin / 2 + 1, 0);
                    drawFrame(g);
                } else
                {
                    Fonts.body.drawString(g, s, i + rowHeight + margin, j + margin / 2 + 1, 0);
                }
                if(si.quantity == -1)
                {
                    Fonts.caption.drawString(g, Strings.emptyHint, i + rowHeight + margin, (j + margin / 2 + MainCanvas.lineHeight) + 1, 0);
                } else
                {
                    // The second line shows, in priority order: an active status when rank3 is 1,
                    // the level with a type name for types 2 and 3, the max-level text, and
                    // finally the level with subType2. subType2 is shown as formatted text in
                    // text-only mode, or otherwise as a gauge out of 100.
                    if(si.rank3 == 1)
                    {
                        String s1;
                        if(si.skillType == 1)
                            s1 = Strings.activeStatusType1;
                        else
                        if(si.skillType == 3)
                            s1 = Strings.activeStatusType3;
                        else
                            s1 = Strings.activeStatusOther;
                        Fonts.detail.drawString(g, s1, i + rowHeight + margin, (j + margin / 2 + MainCanvas.lineHeight) + 1, 0);
                    } else
                    if(si.skillType == 3 || si.skillType == 2)
                        Fonts.detail.drawString(g, (new StringBuffer()).append(Strings.levelLabel).append(": ").append(si.quantity).append(" ").append(si.getTypeName()).toString(), i + rowHeight + margin, (j + margin / 2 + MainCanvas.lineHeight) + 1, 0);
                    else
                    if(si.quantity >= SkillInfo.maxLevel)
                        Fonts.detail.drawString(g, Strings.maxLevelText, i + rowHeight + margin, (j + margin / 2 + MainCanvas.lineHeight) + 1, 0);
                    else
                    if(MainCanvas.textOnlyStats)
                    {
                        Fonts.detail.drawString(g, (new StringBuffer()).append(Strings.levelLabel).append(": ").append(si.quantity).append("+").append(Item.formatValue(si.subType2, (byte)1)).toString(), i + rowHeight + margin, (j + margin / 2 + MainCanvas.lineHeight) + 1, 0);
                    } else
                    {
                        Fonts.detail.drawString(g, (new StringBuffer()).append(Strings.levelLabel).append(": ").append(si.quantity).toString(), i + rowHeight + margin, (j + margin / 2 + MainCanvas.lineHeight) + 1, 0);
                        Hud.drawGauge(g, (byte)3, si.subType2, 100, i + (rowHeight << 1), (j + margin / 2 + MainCanvas.lineHeight) + 1, 0, margin << 1, innerWidth / 2, 1, false, 0, false, 0);
                    }
                    if(si.stackCount > 0)
                    {
                        int barHeight;
                        // Converts stackCount into a fill height from 1 to 22 pixels: stackCount/5
                        // plus one below 20, and 22 from 20 upward. For example, 37 gives 7 + 1 =
                        // 8. It then draws that many pixels taken from the bottom of a
                        // 22-pixel-tall frame image.
                        if((barHeight = si.stackCount / 5) < 20)
                            barHeight++;
                        else
                        if(barHeight == 20)
                            barHeight += 2;
                        else
                            barHeight = 22;
                        g.drawRegion(PacketHandler2.frameImage, 0, 22 - barHeight, 22, barHeight, 0, i + rowHeight / 2, j + rowHeight / 2 + 11, 33);
                    }
                }
            }
            // j advances for every entry, drawn or not, so that rows below stay at their full-list
            // positions. A header line is inserted after the last entry of each of the first two
            // sections.
            j += rowHeight;
            if(l == consumableCount - 1)
            {
                PacketHandler2.drawText(g, (new StringBuffer()).append(Strings.unlockedHeader).append(": ").append(unlockableCount).append("/").append(Player.unlockLimit).toString(), i, j + rowHeight / 2 - 6, 0);
                j += rowHeight;
            }
            if(l == rowCount - 1)
            {
                PacketHandler2.drawText(g, Strings.otherHeader, i, j + rowHeight / 2 - 6, 0);
                j += rowHeight;
            }
        }

        MainCanvas.draw(g);
        // Overlays such as the scroll bar, detail popup and action widgets are drawn only while
        // tab 1 is active.
        if(ScreenBase.isTabActive((byte)1))
        {
            if(scroller.maxScroll > 0)
                highlightBar.draw(g);
            if(detailVisible && selected != null)
            {
                boolean flag = false;
                if(selected.skillType == 1 || selected.skillType == 4)
                    flag = true;
                drawRow(g, selected, null, (byte)0, posX, posY, flag, null, 0);
            }
            if(actions != null && MainCanvas.isBusy())
            {
                for(int n = 0; n < actions.size(); n++)
                {
                    Widget2 widget;
                    (widget = (Widget2)actions.get(n)).render(g, widget.x, widget.y);
                }

            }
            super.draw(g);
        }
    }

    /**
     * Leaves the graphics clipped to the panel interior, just inside its border and above the
     * bottom margin, and translated so that list coordinates are relative to the panel, shifted up
     * by the scroll offset.
     */
    private void drawFrame(GameGraphics g)
    {
        MainCanvas.draw(g);
        g.setClip(panelX + 2, panelY + 1, innerWidth - 4, innerHeight - 1 - margin - 1);
        g.translate(panelX, panelY);
        g.translate(0, -scroller.scrollY);
    }

    public final void reset()
    {
        int i = scroller.scrollY;
        scroller.update();
        highlightBar.setScroll(scroller.scrollY, scroller.maxScroll);
        // Any scroll movement or drag hides the detail popup. The selection cooldown only advances
        // while the list is still.
        if(scroller.scrollY != i || scroller.dragging)
            detailVisible = false;
        else
        if(selected != null)
            tickCooldown();
        listPanel.tick();
    }

    public final void updateState()
    {
        boolean flag = false;
        // Keys 1 and 3 move the highlight up or down one entry. Keys 0 and 2 leave the tab by
        // setting the tab state to 0.
        if(MainCanvas.isKeyHeld(1))
        {
            flag = true;
            visibility--;
            MainCanvas.releaseKey(1);
        } else
        if(MainCanvas.isKeyHeld(3))
        {
            flag = true;
            visibility++;
            MainCanvas.releaseKey(3);
        }
        if(MainCanvas.isKeyHeld(0) || MainCanvas.isKeyHeld(2))
        {
            ScreenBase.setTabState((byte)0);
            MainCanvas.releaseKey(0);
            MainCanvas.releaseKey(2);
        }
        if(flag)
        {
            visibility = PacketHandler2.clamp(visibility, Player.skillList.size() - 1, false);
            if(visibility >= 0)
            {
                if(MainCanvas.isPointerMode())
                {
                    // Scrolls so that the selected row sits near mid-view, adding one row for each
                    // section header above it. For example, visibility 4, rowHeight 32,
                    // innerHeight 200, consumableCount 3 and rowCount 6 give 6*32 - 100 + 32 =
                    // 124.
                    int i = (visibility + 2) * rowHeight - innerHeight / 2;
                    if(visibility >= consumableCount)
                        i += rowHeight;
                    if(visibility >= rowCount)
                        i += rowHeight;
                    scroller.scrollTo(i);
                }
                selectCurrent();
                detailVisible = false;
            } else
            {
                selected = null;
            }
        }
        super.updateState();
        refreshCooldown();
    }

    public final void refresh()
    {
        scroller.handleInput();
        if(MainCanvas.pointerReleased && Player.skillList.size() > 0 && MainCanvas.isPointInRect(panelX, panelY, innerWidth, innerHeight))
        {
            int i;
            // map the tapped line to a list index, skipping the title and section header lines
            if((i = (MainCanvas.pointerY - panelY + scroller.scrollY) / rowHeight) != 0 && i != consumableCount + 1 && i != rowCount + 2)
            {
                if(i > rowCount + 2)
                    i -= 3;
                else
                if(i > consumableCount)
                    i -= 2;
                else
                    i--;
                if(i != visibility && i >= 0 && i < Player.skillList.size())
                {
                    visibility = i;
                    selectCurrent();
                }
            }
            // The release is consumed even when it misses an entry, so it isn't handled a second
            // time.
            MainCanvas.pointerReleased = false;
        }
        if(actions != null)
        {
            for(int j = 0; j < actions.size(); j++)
            {
                Widget2 widget;
                (widget = (Widget2)actions.get(j)).activate();
            }

        }
        super.refresh();
    }

    private void selectCurrent()
    {
        if(visibility >= 0 && visibility < Player.skillList.size())
        {
            SkillInfo si;
            if((si = (SkillInfo)Player.skillList.get(visibility)).quantity == -1)
            {
                selected = null;
                return;
            }
            // Actions and the name marquee are rebuilt only when the selection actually changes.
            // An empty entry clears the selection but leaves the previous actions in place.
            if(selected == null || selected != si)
            {
                selected = si;
                if(selected != null)
                    setActions(selected.getOptions());
                listPanel.setText(si.displayName, Fonts.header);
            }
        }
    }

    public final void onCooldownEnd()
    {
        if(selected.quantity == -1)
            return;
        // Restores the entry's base rank, then redraws its row relative to the panel using the
        // unscrolled row offset (visibility + 1) * rowHeight minus the scroll.
        if(selected != null)
            selected.setRank(selected.baseRank);
        drawRowAt(selected, panelX + PlayerPanel.popupOffsetX, (panelY + (visibility + 1) * rowHeight) - scroller.scrollY + 1 + (margin << 1));
    }

    private void setActions(ObjectList actionButons)
    {
        rightCommand = null;
        leftCommand = null;
        // clear() empties whatever list actions currently points to; after a pointer-mode call
        // that is the list that was passed in. A null argument leaves no actions and no soft
        // commands.
        actions.clear();
        if(actionButons == null)
            return;
        // With pointer events the given widgets become on-screen buttons, and the placed versions
        // of the first two are kept. Without them the first two become the left and right soft
        // commands.
        if(MainCanvas.hasPointerEvents)
        {
            actions = actionButons;
            for(int i = 0; i < actions.size(); i++)
            {
                Widget2 widget;
                Widget2 widget2 = PacketHandler2.placeButton(widget = (Widget2)actions.get(i), i);
                if(i == 0)
                    backSlotWidget = widget2;
                if(i == 1)
                    frontSlot = widget2;
            }

        } else
        {
            for(int i = 0; i < actionButons.size(); i++)
            {
                Widget2 widget = (Widget2)actionButons.get(i);
                if(i == 0)
                    leftCommand = widget;
                if(i == 1)
                    rightCommand = widget;
            }

        }
    }

    public static void clears()
    {
        // Resets the static button and the section counts shared by every instance.
        backButton = null;
        consumableCount = 0;
        rowCount = 0;
        unlockableCount = 0;
    }

    /**
     * Currently chosen entry. It is never an empty entry (quantity -1) and is null when nothing
     * usable is selected.
     */
    private SkillInfo selected;
    /**
     * Action widgets that are drawn and activated each tick in pointer mode.
     */
    private ObjectList actions;
    public static Widget2 backButton;
    private ChoiceDialog2 overlayDialog;
    private DragScroller scroller;
    private TextScroller2 listPanel;
    private ScrollBar highlightBar;
    /**
     * Section boundaries as entry counts. Consumable entries occupy indexes 0 to
     * consumableCount-1, and the second section ends at index rowCount-1.
     */
    private static int consumableCount;
    private static int rowCount;
    public static int unlockableCount;

    static
    {
        // Registers the class under id 10 and then resets the static counts.
        Static.regClass(10);
        cinitclone();
    }
}
