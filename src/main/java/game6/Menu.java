/*
 * Shows and drives a pop-up menu in one of three modes (menuMode): a scrollable item list or
 * horizontal strip (0), a text panel with buttons (1), and a drag-only mode (2). Each open method
 * clears state with reset, lays out size and position, sets ready and calls MainCanvas.showMenu.
 * After that the canvas is expected to call update for input, tick for animation and delayed
 * selection, and draw each frame. Touch fields are shared by the vertical drag code in update and
 * by handleTouch, and menuMode, ready and inputEnabled are static, so the most recent open call
 * sets the mode for every instance.
 */
package game6;

public class Menu extends PacketHandler2 {
    static {
        // The class is registered first, then cinitclone turns the static input and ready flags on
        // before any instance exists.
        Static.regClass(17);
        cinitclone();
    }

    /**
     * Ticks left before repeated input is allowed. update counts it down by one per call, and a
     * touch selection or a hold over a row sets it to 5.
     */
    public byte cooldown = 0;
    /**
     * Holds the rows or buttons that are shown. Most open methods replace this with the caller's
     * list and then append defaultItem to it, so the caller's list grows by one entry.
     */
    public ObjectList menuItems = new ObjectList("Menu.menuItems");
    /**
     * Rebuilt by every reset. Depending on the layout, it is either appended as the last list
     * entry or placed as the close icon in the title bar.
     */
    public Widget2 defaultItem;
    /**
     * Index into menuItems. -1 means no row is selected, which is what key-only screens start with
     * and what any drag movement sets.
     */
    public int selectedIndex;
    public int posX;
    public int posY;
    public int itemHeight;
    public int height;
    /**
     * Y position the panel is drawn at. tick moves it toward posY by half the remaining gap each
     * frame.
     */
    public int drawY;
    private int lineHeight;
    /**
     * Logical scroll position, kept within 0..maxScroll. scrollTarget is the position actually
     * drawn: it eases toward scrollOffset and can overshoot the bounds while dragging.
     */
    public int scrollOffset;
    public int scrollTarget;
    /**
     * Largest scroll value, in pixels. Example: 10 rows of 32 with 6 visible gives (10-6)*32 =
     * 128.
     */
    private int maxScroll;
    /**
     * Halved on every tick from 50 down to 0, taking seven ticks.
     */
    private int scrollDecay;
    /**
     * Placement code: -1 is the horizontal strip, 0 is bottom left, 1 is bottom right, 2 and 4 are
     * centred, and 3 is top left. See layoutPosition.
     */
    private int layout;
    public int visibleCount;
    private String title = "";
    private String[] wrappedLines;
    public TextScroller textView;
    /**
     * Sent together with actionId and the row index when an item with kind 2 or 3 is activated.
     */
    public int actionCode;
    private int actionId;
    private byte subType;
    /**
     * Positive values grow animOffset, negative values shrink it and end in close(), and 0 means
     * idle.
     */
    private byte closeState = 0;
    private int animOffset;
    private int textScroll;
    private int centerOffset;
    public int width;
    private int holdTicks;
    private int pressValue;
    /**
     * The last three pointer coordinates on the drag axis, newest at index 0. A fling uses the
     * movement across them.
     */
    private int[] touchHistory = new int[3];
    private boolean touching;
    /**
     * Set when a new press lands while a fling is still running. The press then only stops the
     * scroll and never selects a row.
     */
    private boolean wasFlinging;
    private int pendingSelectTicks;
    /**
     * Scroll speed in hundredths of a pixel per tick. tickScroll applies it and decays it.
     */
    private int flingVelocity;
    /**
     * Ticks the pointer must stay in place before a vertical-list press selects the row under it.
     */
    private int holdThreshold = 2;
    private int scrollDelta;
    private int scrollVelocity;
    public boolean active;
    private int padding = 10;
    /**
     * Static switches, shared by all menus. clears turns them off and cinitclone turns them back
     * on.
     */
    private static boolean inputEnabled;
    private static boolean ready;
    private static byte menuMode;

    /**
     * Puts the selection state back to empty and builds a new defaultItem. Each open method calls
     * this first, so no item or text panel from an earlier menu survives.
     */
    public final void reset() {
        defaultItem = new Widget2(Strings.closeLabel, (byte) 1, this);
        // The flag stays false until the caller's layout is finished, so draw and tick skip a
        // half-built menu.
        ready = false;
        pendingSelectTicks = 0;
        textView = null;
        focusItem = null;
        selectedIndex = 0;
        menuItems.clear();
        defaultFocus = defaultItem;
    }

    /**
     * Opens a list menu from items. layoutDir -1 builds a horizontal strip of 60-pixel cells
     * across the bottom of the screen, and any other value builds a vertical list placed by
     * layoutPosition. A null or empty list returns right after reset, with active left unchanged
     * and ready still false.
     */
    public final void open(ObjectList items, int layoutDir, String titleText) {
        reset();
        menuMode = 0;
        title = titleText;
        layout = layoutDir;
        if (items == null || items.size() == 0) {
            return;
        }
        menuItems = items;
        active = true;
        int layoutType = layoutDir;
        if (layoutType == -1) {
            // menuItems and items are the same list, so defaultItem is counted in the label loop
            // and in width below.
            menuItems.add(defaultItem);

            lineHeight = 0;
            itemHeight = 60;
            height = 60;

            for (int i = 0; i < items.size(); i++) {

                Widget2 item = (Widget2) items.get(i);
                // A label wider than the cell minus an 8-pixel margin is wrapped into item.lines
                // to fit 52 pixels.
                if (Fonts.labelFont.stringWidth(item.label) > itemHeight - 8) {
                    item.lines = Fonts.wrapper.wrap(item.label, itemHeight - 8);
                }

            }
            // Example: 5 cells give 5*60-1 = 299. On a 240-pixel screen this is capped to 238, and
            // posX becomes centerX-119.
            width = (items.size() * itemHeight) - 1;
            if (width > Config2.screenWidth - 2) {
                width = Config2.screenWidth - 2;
            }

            posX = Config2.centerX - (width / 2);
            if (posX <= 0) {
                posX = 1;
            }

            posY = Config2.screenHeight - height - (MainCanvas.baseHeight + 1);
            if (MainCanvas.hasPointerEvents) {
                posY -= 3;
            }
            posY += 27;
            drawY = posY;
            // Example: 5 cells of 60 on a 240-pixel screen give 300-240 = 60 pixels of horizontal
            // scroll.
            maxScroll = (menuItems.size() * itemHeight) - Config2.screenWidth;
            if (maxScroll < 0) {
                maxScroll = 0;
            }
            scrollOffset = 0;
            scrollTarget = 0;

            scrollDecay = 50;
        } else {

            itemHeight = MainCanvas.baseHeight;
            if (MainCanvas.hasPointerEvents) {
                itemHeight = 32;
            }
            // Rows that fit in three quarters of the screen, minus one. Example: height 320 with
            // 32-pixel rows gives 240/32-1 = 6.
            visibleCount = ((Config2.screenHeight / 4) * 3) / itemHeight - 1;
            width = (Config2.screenWidth) / 3;
            // The panel is at least a third of the screen wide and wide enough for the title plus
            // 30 pixels.
            if (width < Fonts.textFont.stringWidth(title) + 30) {
                width = Fonts.textFont.stringWidth(title) + 30;
            }
            lineHeight = MainCanvas.baseHeight;
            int baseWidth = 120;
            for (int i = 0; i < items.size(); i++) {

                Widget2 item = (Widget2) items.get(i);
                int itemWidth = Fonts.textFont.stringWidth(item.label) + 30;
                if (itemWidth > baseWidth) {
                    baseWidth = itemWidth;
                }
                // An item with its own extra width reserves that space beside its label.
                if (item.width > 0 && itemWidth + item.width > baseWidth) {
                    baseWidth = itemWidth + item.width;
                }
            }
            if (width < baseWidth) {
                width = baseWidth;
            }
            if (width > Config2.screenWidth) {
                width = Config2.screenWidth;
            }

            scrollOffset = 0;
            scrollTarget = 0;
            // With pointer input the default item becomes a close button in the title bar
            // instead of a list entry.
            Widget2 additional = null;
            if (MainCanvas.hasPointerEvents) {
                additional = defaultItem;
            } else {
                menuItems.add(defaultItem);
            }
            // items is also menuItems, so the count already includes defaultItem when it was
            // appended above. Example: 10 rows with 6 visible gives height 6*32+8 = 200.
            if (items.size() > visibleCount) {
                height = (visibleCount) * itemHeight + 8;
                maxScroll = (items.size() - visibleCount) * itemHeight;
            } else {
                height = ((items.size()) * itemHeight) + 8;
                maxScroll = 0;
            }

            layoutPosition();
            drawY = posY;
            if (additional != null) {
                // Placed near the top-right corner of the panel, level with the title bar that
                // sits lineHeight above posY.
                additional.place(posX + width - 11, posY - lineHeight + (MainCanvas.baseHeight / 2) + 1 + 3, Images.closeIcon, "");
                focusItem = additional;
            }
        }
        // Pointer mode starts with the first row highlighted, and key mode starts with nothing
        // selected.
        if (MainCanvas.isPointerMode()) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }
        ready = true;
        resetTouch();
        // The menu hands itself to the canvas only after ready is true and touch state is cleared.
        MainCanvas.showMenu(MainCanvas.pendingMenu);
    }

    public final void setItems(ObjectList items) {
        menuItems = items;
    }

    /**
     * Opens a vertical list whose rows report back to the server. Every item is given kind 2 and
     * this menu as its target, so activating any of them calls onAction(2), which sends actionId,
     * targetType and selectedIndex. The width is fitted to the widest of the title and the labels.
     */
    public final void openAt(ObjectList items, int layout, int targetType, int targetId, String title) {
        reset();
        if (items == null) {
            return;
        }
        this.title = title;
        menuMode = 0;
        actionCode = targetType;
        actionId = targetId;
        this.layout = layout;
        active = true;
        menuItems = new ObjectList();

        itemHeight = MainCanvas.baseHeight;
        if (MainCanvas.hasPointerEvents) {
            itemHeight = 32;
        }
        visibleCount = ((Config2.screenHeight / 4) * 3) / itemHeight - 1;
        width = (Config2.screenWidth) / 3;
        lineHeight = MainCanvas.baseHeight;
        int baseWidth = 120;
        // The title needs 15 more pixels of margin here than in open, which leaves room for the
        // close icon.
        if (baseWidth < Fonts.textFont.stringWidth(title) + 45) {
            baseWidth = Fonts.textFont.stringWidth(title) + 45;
        }

        for (int i = 0; i < items.size(); i++) {
            Widget2 item = (Widget2) items.get(i);
            item.kind = 2;
            item.target = this;
            int itemWidth = Fonts.textFont.stringWidth(item.label);
            itemWidth += 30;
            // Example: a label 70 pixels wide with a 16-pixel icon and an image needs 70+30+16+20
            // = 136 pixels.
            if (item.icon != null) {
                itemWidth += item.icon.width;
            }
            if (item.image != null) {
                itemWidth += 20;
            }
            if (itemWidth > baseWidth) {
                baseWidth = itemWidth;
            }
        }
        menuItems = items;
        Widget2 additional = null;
        if (MainCanvas.hasPointerEvents) {
            additional = defaultItem;
        } else {
            menuItems.add(defaultItem);
        }

        width = baseWidth;
        if (width > Config2.screenWidth) {
            width = Config2.screenWidth;
        }
        // Unlike open, this counts menuItems after defaultItem has been appended, so in key mode
        // the close entry is included in the scroll range.
        if (menuItems.size() > visibleCount) {
            height = (visibleCount) * itemHeight + 8;
            maxScroll = (menuItems.size() - visibleCount) * itemHeight;
        } else {
            height = ((menuItems.size()) * itemHeight) + 8;
            maxScroll = 0;
        }

        scrollOffset = 0;
        scrollTarget = 0;
        layoutPosition();
        drawY = posY;
        if (additional != null) {
            // The close icon sits 3 pixels further right than in open.
            additional.place(posX + width - 8, posY - lineHeight + (MainCanvas.baseHeight / 2) + 1 + 3, Images.closeIcon, "");
            focusItem = additional;
        }

        if (MainCanvas.isPointerMode()) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }
        ready = true;
        resetTouch();
        MainCanvas.showMenu(MainCanvas.pendingMenu);
    }

    /**
     * Opens a text panel (mode 1): the title is word-wrapped into a TextScroller in a panel at
     * most 300 pixels wide, with the items and defaultItem as a row of buttons along the bottom.
     * When closeMenu is true, each item gets kind 3 and its own index, so pressing it sends that
     * index through onAction(3). selectedSkin is stored in textScroll and passed to the text view
     * when it is drawn.
     */
    public final void openTextWithItems(ObjectList items, String title, int targetId, byte style, boolean isPrivate, int selectedSkin, boolean closeMenu) {
        reset();
        menuMode = 1;
        this.title = title;
        actionId = targetId;
        subType = style;
        textScroll = selectedSkin;

        if (items == null || items.size() == 0) {
            menuItems = new ObjectList();
        } else {
            menuItems = items;
        }
        for (int i = 0; i < menuItems.size(); i++) {

            Widget2 item = (Widget2) menuItems.get(i);
            if (!isPrivate) {
                item.wrapText();
            }
            if (closeMenu) {

                item.kind = 3;
                item.index = i;
                item.target = this;
            }
            // In key mode the first button starts hovered, so there is a visible focus before any
            // key is pressed.
            if (i == 0 && !MainCanvas.hasPointerEvents) {
                item.hovered = true;
            }
        }
        active = true;
        itemHeight = MainCanvas.baseHeight;
        if (MainCanvas.hasPointerEvents) {
            itemHeight = 32;
        }
        visibleCount = 0;
        width = Config2.screenWidth - 10;
        if (width > 300) {
            width = 300;
        }

        wrappedLines = Fonts.splitter.wrap(title, width - 20);

        lineHeight = MainCanvas.baseHeight;
        scrollOffset = 0;
        scrollTarget = 0;
        int lineCount = wrappedLines.length;
        Widget2 item = defaultItem;
        if (!isPrivate) {
            item.wrapText();
        }
        menuItems.add(item);
        // Two extra text lines of space plus one button height plus 5 pixels. Example: 3 wrapped
        // lines give 5*lineSpacing + selectedHeight + 5.
        this.height = ((lineCount + 2) * MainCanvas.lineSpacing) + Widget2.selectedHeight + 5;
        maxScroll = 0;
        posX = Config2.centerX - (width / 2);
        posY = Config2.screenHeight - this.height - 10;
        drawY = posY;
        textView = new TextScroller();
        // The text starts 10 pixels inside the panel and one line below its top, and is wrapped to
        // the same width - 20 that was used for wrappedLines.
        textView.start(title, 0, posX + 10, (posY + 10) + MainCanvas.lineSpacing, width - 20, Fonts.font);

        int selectedHeight = Widget2.selectedHeight;

        {
            Menu menu = this;
            int count = menu.menuItems.size();
            // Buttons are laid out in a centred row along the bottom edge.
            menu.centerOffset = count * ((Widget2.defaultWidth + 6) / 2) - 3;

            for (int i = 0; i < count; i++) {
                item = (Widget2) menu.menuItems.get(i);
                // Each button centre is the panel centre minus centerOffset plus half a button,
                // stepping by width+6. Example: width 300 and buttons of 60 give centres at
                // posX+117 and posX+183, 5 pixels above the bottom edge.
                item.place(menu.posX + (Widget2.defaultWidth / 2) + (menu.width / 2) - menu.centerOffset + i * (Widget2.defaultWidth + 6), (menu.posY + menu.height) - (selectedHeight / 2) - 5, null, item.label);
                if (MainCanvas.isPointerMode()) {
                    if (i == 0) {
                        item.hovered = true;
                    }
                }
            }
        }
        if (MainCanvas.isPointerMode()) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }
        ready = true;
        resetTouch();

        MainCanvas.showMenu(MainCanvas.pendingMenu);
    }

    /**
     * Opens a mode-1 text panel without a bottom button row. The panel is sized to at least three
     * text lines, and every given item is anchored at the bottom-right corner with the whole panel
     * as its area. defaultItem is not added, and textScroll is fixed at 0.
     */
    public final void openTextOnly(ObjectList items, String title, int targetId, byte style, boolean isPrivate, int selectedSkin) {
        reset();
        menuMode = 1;
        this.title = title;
        actionId = targetId;
        subType = style;
        textScroll = 0;
        if (items == null || items.size() == 0) {
            menuItems = new ObjectList();
        } else {
            menuItems = items;
        }

        active = true;

        itemHeight = MainCanvas.baseHeight;
        if (MainCanvas.hasPointerEvents) {
            itemHeight = 32;
        }
        visibleCount = 0;
        width = Config2.screenWidth - 10;
        if (width > 300) {
            width = 300;
        }

        wrappedLines = Fonts.splitter.wrap(title, width - 20);

        lineHeight = MainCanvas.baseHeight;
        scrollOffset = 0;
        scrollTarget = 0;
        int count = wrappedLines.length;
        // Short texts still get a three-line panel. Example: 2 lines give (3+2)*lineSpacing +
        // defaultHeight/2.
        if (count < 3) {
            count = 3;
        }
        this.height = (count + 2) * MainCanvas.lineSpacing + (Widget2.defaultHeight / 2);
        maxScroll = 0;
        posX = Config2.centerX - (width / 2);
        posY = Config2.screenHeight - this.height - 10;
        drawY = posY;

        textView = new TextScroller();
        textView.start(title, 0, posX + 10, (posY + 10) + MainCanvas.lineSpacing, width - 20, Fonts.font);

        for (int i = 0; i < menuItems.size(); i++) {

            Widget2 item = (Widget2) menuItems.get(i);
            // Each item is centred on the panel's bottom-right corner, so its button straddles the
            // border.
            item.place((posX + width) - (Widget2.defaultWidth / 2), (posY + this.height) - (Widget2.defaultHeight / 2), null, item.label);
            item.setArea(posX, posY, width, this.height);
            item.setAnchored(true);

        }
        if (MainCanvas.isPointerMode()) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }
        ready = true;
        resetTouch();
        MainCanvas.showMenu(MainCanvas.pendingMenu);
    }

    /**
     * Puts a new item list into a mode-0 menu without computing any layout. It relies on height
     * and itemHeight already set by an earlier open call, and it does not call
     * MainCanvas.showMenu.
     */
    public final void openList(ObjectList items) {
        reset();
        menuMode = 0;
        selectedIndex = 0;

        menuItems = items;

        active = true;

        lineHeight = MainCanvas.baseHeight;
        visibleCount = (height / itemHeight);
        scrollOffset = 0;
        scrollTarget = 0;
        // The list scrolls once it has at least visibleCount-1 items, and the range is clamped
        // below to 0.
        if (visibleCount - 1 < (menuItems.size())) {
            maxScroll = (menuItems.size() * itemHeight) - height;
        } else {
            maxScroll = 0;
        }
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        if (MainCanvas.isPointerMode()) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }
        ready = true;
        resetTouch();
    }

    /**
     * Ends any press, hold or fling in progress. It also clears closeState, so a close animation
     * that has started is dropped.
     */
    public final void resetTouch() {
        for (int i = 0; i < touchHistory.length; i++) {
            touchHistory[i] = 0;
        }
        holdTicks = 0;
        pressValue = 0;
        touching = false;
        wasFlinging = false;
        pendingSelectTicks = 0;
        flingVelocity = 0;
        closeState = 0;
        if (Network.session != null) {
            Network.session.resetInput();
        }
    }

    /**
     * Sets posX and posY from layout, width and height. An unlisted layout value, such as -1,
     * leaves both unchanged.
     */
    private void layoutPosition() {

        switch (layout) {
            case 0: {
                posX = 2;
                posY = (Config2.screenHeight - MainCanvas.baseHeight - height - 2);
                if (MainCanvas.hasPointerEvents) {
                    // With pointer input, the bottom row of height baseHeight is not reserved, so
                    // the panel sits that much lower.
                    posY += MainCanvas.baseHeight;
                }
                break;
            }
            case 1: {
                // Right-aligned with a 2-pixel margin. Example: screen width 240 and panel width
                // 100 give posX 138.
                posX = (Config2.screenWidth - width - 2);
                posY = (Config2.screenHeight - MainCanvas.baseHeight - height - 2);
                if (MainCanvas.hasPointerEvents) {
                    posY += MainCanvas.baseHeight;
                }

                break;
            }
            case 2:
            case 4: {
                posX = Config2.centerX - (width / 2);
                // Centred vertically, then shifted by half a row plus 6 and up by half a base
                // line, which makes room for the title bar above posY.
                posY = (Config2.screenHeight / 2) - (height / 2) - 2 + (itemHeight / 2) + 6 - MainCanvas.baseHeight / 2;
                break;
            }
            case 3: {
                posX = 2;
                posY = 2;
                break;
            }
        }
    }

    /**
     * Handles a widget action, where state is the widget's kind. 0 activates the selected row, 1
     * closes, 2 sends the selected row index, and 3 sends the index the widget carries. The
     * superclass handler always runs afterwards.
     */
    public void onAction(int state, int index) {
        Widget2 widget;
        switch (state) {

            case 0:
                widget = (Widget2) menuItems.get(selectedIndex);
                // Activating a non-selected row also deactivates this menu.
                if (!widget.selected) {
                    active = false;
                }
                activateItem(widget);
                break;
            case 1:
                close();
                break;
            case 2:

                // The values are narrowed to short and byte, so an index above 127 is sent as a
                // negative byte. For example, 200 becomes -56.
                Connection.getInstance().sendMenuSelection((short) actionId, (byte) actionCode, (byte) selectedIndex);
                active = false;
                MainCanvas.pointerPressed = false;

                break;
            case 3:

                Connection.getInstance().sendMenuSelection((short) actionId, (byte) actionCode, (byte) index);
                active = false;
                MainCanvas.pointerPressed = false;

                break;
        }

        super.onAction(state, index);
    }

    /**
     * Handles one frame of input for the current mode. Key groups move the selection, and pointer
     * drags, taps and flings scroll and pick rows. The menu closes when a press lands outside it.
     * Nothing happens while input is disabled or the menu is inactive.
     */
    public void update() {
        if (!inputEnabled) {
            return;
        }
        if (!active) {
            return;
        }
        if (cooldown > 0) {
            cooldown--;
        }
        int prevIndex = selectedIndex;
        boolean itemChanged = false;

        if (menuMode == 1) {
            prevIndex = selectedIndex;

            // Groups 0 and 1 step back and groups 2 and 3 step forward. Each group is released, so
            // a held key moves the selection only once.
            if (MainCanvas.isGroupPressed(0) || MainCanvas.isGroupPressed(1)) {
                selectedIndex--;
                MainCanvas.releaseGroup(0);
                MainCanvas.releaseGroup(1);
            } else if (MainCanvas.isGroupPressed(2) || MainCanvas.isGroupPressed(3)) {
                selectedIndex++;
                MainCanvas.releaseGroup(2);
                MainCanvas.releaseGroup(3);
            }

            // The index is bounded against the last button before any hover flags change.
            selectedIndex = PacketHandler2.clamp(selectedIndex, menuItems.size() - 1, false);
            if (prevIndex != selectedIndex) {
                if (MainCanvas.isPointerMode()) {
                    for (int i = 0; i < menuItems.size(); i++) {
                        Widget2 item = (Widget2) menuItems.get(i);
                        if (i == selectedIndex) {
                            item.hovered = true;
                        } else {
                            item.hovered = false;
                        }
                    }
                }
            }
            // The confirm key activates the selected button only when the index is inside the
            // list.
            if (MainCanvas.heldKeys[5]) {
                MainCanvas.releaseKeyGroup(5);
                if (selectedIndex < menuItems.size() && selectedIndex >= 0) {
                    Widget2 item = (Widget2) menuItems.get(selectedIndex);
                    item.activate();
                }
            }
        } else if (menuMode == 0) {

            if (layout == -1) {

                // The strip moves with groups 0 and 2, and the vertical list with groups 1 and 3.
                // Both wrap around the ends. From -1, stepping back gives -2, which wraps to the
                // last row, and stepping forward gives 0.
                if (MainCanvas.isGroupPressed(0)) {
                    itemChanged = true;
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = menuItems.size() - 1;
                    }
                    MainCanvas.releaseGroup(0);
                } else if (MainCanvas.isGroupPressed(2)) {
                    itemChanged = true;
                    selectedIndex++;
                    if (selectedIndex > menuItems.size() - 1) {
                        selectedIndex = 0;
                    }
                    MainCanvas.releaseGroup(2);
                }

            } else {

                if (MainCanvas.isGroupPressed(1)) {
                    itemChanged = true;
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = menuItems.size() - 1;
                    }
                    MainCanvas.releaseGroup(1);
                } else if (MainCanvas.isGroupPressed(3)) {
                    itemChanged = true;
                    selectedIndex++;
                    if (selectedIndex > menuItems.size() - 1) {
                        selectedIndex = 0;
                    }
                    MainCanvas.releaseGroup(3);
                }

            }

        }

        if (itemChanged) {

            if (layout == -1) {
                // Centres the selected cell on the screen. Example: index 3 with 60-pixel cells on
                // a 240-pixel screen gives 180+60-120 = 120, which is then clamped to maxScroll.
                scrollOffset = (selectedIndex * itemHeight) + itemHeight - (Config2.screenWidth / 2);
            } else {
                // Centres the selected row in the panel. Example: index 5, rows of 32 and height
                // 200 give 192-100 = 92.
                scrollOffset = ((selectedIndex + 1) * itemHeight) - (height / 2);
            }
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
            // Only at the first or last row does the drawn position jump at once. Otherwise
            // tickScroll eases scrollTarget toward the new offset.
            if (selectedIndex == menuItems.size() - 1 || selectedIndex == 0) {
                scrollTarget = scrollOffset;
            }

        }

        if (menuMode == 0) {
            if (layout == -1) {
                handleTouch();
            } else {
                // Key 5 and key 12 act the same way: they clear all key state and then activate
                // the selected row, if there is one.
                if (MainCanvas.pressedKeys[5]) {
                    MainCanvas.clearKeyFlags();
                    MainCanvas.clearAllKeys();
                    // selectedIndex can be -1 here when no row is selected in key mode, so the
                    // row is read only when an index is set.
                    Widget2 item = selectedIndex >= 0 ? (Widget2) menuItems.get(selectedIndex) : null;
                    if (item != null && !item.selected) {
                        close();
                    }
                    activateItem(item);
                } else if (MainCanvas.pressedKeys[12]) {
                    MainCanvas.clearKeyFlags();
                    MainCanvas.clearAllKeys();
                    Widget2 item = selectedIndex >= 0 ? (Widget2) menuItems.get(selectedIndex) : null;
                    if (item != null && !item.selected) {
                        close();
                    }
                    activateItem(item);
                }

                // Vertical drag scrolling of the item list.
                if (MainCanvas.pointerHeld) {
                    // A press counts only when it starts inside the panel. It fills the whole
                    // history with the start Y, so the first delta is 0.
                    if (!touching && MainCanvas.isPointerInArea(posX, posY, width, height)) {
                        for (int i = 0; i < touchHistory.length; i++) {
                            touchHistory[i] = MainCanvas.pointerY;
                        }
                        pressValue = MainCanvas.pointerY;
                        touching = true;

                        wasFlinging = flingVelocity != 0;
                        flingVelocity = 0;
                    } else if (touching) {
                        holdTicks++;
                        // Holding still for more than holdThreshold ticks selects the row under
                        // the pointer. Example: scrollOffset 64 and a pointer 50 pixels below posY
                        // with 32-pixel rows give row 114/32 = 3. Setting pressValue to -1000
                        // marks the press as used.
                        if (holdTicks > holdThreshold && pressValue == MainCanvas.pointerY && !wasFlinging) {
                            pressValue = -1000;
                            selectedIndex = (scrollOffset + MainCanvas.pointerY - posY) / itemHeight;
                        }

                        int delta = 0;
                        delta = MainCanvas.pointerY - touchHistory[0];
                        // Any movement drops the selection, so a drag never activates a row.
                        if (delta != 0 && selectedIndex != -1) {
                            selectedIndex = -1;
                        }
                        for (int i = touchHistory.length - 1; i > 0; --i) {
                            touchHistory[i] = touchHistory[i - 1];
                        }
                        touchHistory[0] = MainCanvas.pointerY;

                        // scrollOffset stays within bounds, but scrollTarget follows the finger
                        // past the ends at half speed. That gives the stretch at the edges that
                        // tickScroll then pulls back.
                        scrollOffset -= delta;
                        if (scrollOffset < 0) {
                            scrollOffset = 0;
                        }
                        if (scrollOffset > maxScroll) {
                            scrollOffset = maxScroll;
                        }
                        if (scrollTarget < 0 || scrollTarget > maxScroll) {
                            delta /= 2;
                        }
                        scrollTarget -= delta;
                    }
                }

                if (MainCanvas.pointerReleased && touching) {
                    int delta = MainCanvas.pointerY - touchHistory[0];
                    MainCanvas.pointerReleased = false;
                    // A tap moves less than 20 pixels both since the last sample and since the
                    // press. It snaps the drawn position, picks the row under the pointer, and
                    // leaves activation to tick one frame later through pendingSelectTicks.
                    if (MathUtil.abs(delta) < 20 && MathUtil.abs(MainCanvas.pointerY - pressValue) < 20 && !wasFlinging && MainCanvas.pointerPressed) {
                        flingVelocity = 0;
                        scrollOffset = scrollTarget;
                        pressValue = -1000;
                        selectedIndex = (scrollOffset + MainCanvas.pointerY - posY) / itemHeight;
                        holdTicks = 0;
                        pendingSelectTicks = 1;
                    } else if (selectedIndex != -1 && holdTicks > holdThreshold) {
                        holdTicks = 0;
                        pendingSelectTicks = 1;
                    } else if (selectedIndex == -1 && !wasFlinging) {
                        cooldown = 0;
                        // After an overscroll, only scrollOffset is set to the bound it passed,
                        // and tickScroll eases the drawn position back.
                        if (scrollTarget < 0) {
                            this.scrollOffset = 0;
                        } else if (scrollTarget > maxScroll) {
                            this.scrollOffset = maxScroll;
                        } else {

                            // The terms add up to the movement over the last three samples. Beyond
                            // 10 pixels in either direction this gives a fling of 1000 with the
                            // opposite sign. Example: a 25-pixel drag down gives flingVelocity
                            // -1000, which scrolls back toward the top.
                            int move = (MainCanvas.pointerY - touchHistory[0]) + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2]);
                            int vel = 0;
                            if (move > 10) {
                                vel = 10;
                            } else if (move < -10) {
                                vel = -10;
                            }
                            flingVelocity = -(vel * 100);
                        }
                    }
                    touching = false;
                    holdTicks = 0;
                }
                // While a row is held without dragging, cooldown stays at 5.
                if (selectedIndex != -1 && MainCanvas.pointerHeld && !MainCanvas.pointerDragged) {
                    cooldown = 5;
                }

                if (MainCanvas.pointerCancelled && touching) {
                    touching = false;
                }
            }

            // Only the active menu closes on an outside press. The hit area includes the title bar
            // above drawY and a 5-pixel margin.
            if (MainCanvas.pointerPressed && MainCanvas.activeMenu == this) {
                if (!MainCanvas.isPointInRect(posX - 5, drawY - 5 - lineHeight, width + 10, height + 10 + lineHeight)) {
                    close();
                }
            }
        } else if (menuMode == 2) {
            handleTouch();

            if (MainCanvas.pointerPressed) {
                if (!MainCanvas.isPointInRect(posX - 5, posY - 5, width + 10, height + 10)) {
                    // In mode 2, an outside press starts the close animation instead of closing at
                    // once.
                    closeState = -1;
                }
            }
        }
        // The superclass input and the child widgets run after the menu's own handling, in every
        // mode.
        super.updateInput();
        updateChildren();
    }

    // Horizontal drag scrolling, used by the strip layout and mode 2.
    private void handleTouch() {
        // Works like the vertical drag code in update, but on X, with a fixed hold of 5 ticks, and
        // without the pointerPressed test on tap.
        if (MainCanvas.pointerHeld) {
            if (!touching && MainCanvas.isPointerInArea(posX, posY, width, height)) {
                for (int i = 0; i < touchHistory.length; i++) {
                    touchHistory[i] = MainCanvas.pointerX;
                }
                pressValue = MainCanvas.pointerX;
                touching = true;

                wasFlinging = flingVelocity != 0;
                flingVelocity = 0;
            } else if (touching) {
                holdTicks++;
                if (holdTicks > 5 && pressValue == MainCanvas.pointerX && !wasFlinging) {
                    pressValue = -1000;
                    // Example: scrollOffset 60 and a pointer 100 pixels right of posX with
                    // 60-pixel cells give cell 160/60 = 2.
                    selectedIndex = (this.scrollOffset + MainCanvas.pointerX - posX) / itemHeight;
                }

                int delta = 0;
                delta = MainCanvas.pointerX - touchHistory[0];
                if (delta != 0 && selectedIndex != -1) {
                    selectedIndex = -1;
                }
                for (int i = touchHistory.length - 1; i > 0; --i) {
                    touchHistory[i] = touchHistory[i - 1];
                }
                touchHistory[0] = MainCanvas.pointerX;

                this.scrollOffset -= delta;
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                }
                if (this.scrollOffset > maxScroll) {
                    this.scrollOffset = maxScroll;
                }
                if (scrollTarget < 0 || scrollTarget > maxScroll) {
                    delta /= 2;
                }
                scrollTarget -= delta;
            }
        }

        if (MainCanvas.pointerReleased && touching) {
            int delta = MainCanvas.pointerX - touchHistory[0];
            MainCanvas.pointerReleased = false;
            // A tap needs the same under-20-pixel test as the vertical list, and selection again
            // waits one tick through pendingSelectTicks.
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(MainCanvas.pointerX - pressValue) < 20 && !wasFlinging) {
                flingVelocity = 0;
                scrollOffset = scrollTarget;
                pressValue = -1000;
                selectedIndex = (this.scrollOffset + MainCanvas.pointerX - posX) / itemHeight;
                holdTicks = 0;
                pendingSelectTicks = 1;
            } else if (selectedIndex != -1 && holdTicks > 5) {
                holdTicks = 0;
                pendingSelectTicks = 1;
            } else if (selectedIndex == -1 && !wasFlinging) {
                if (scrollTarget < 0) {
                    this.scrollOffset = 0;
                } else if (scrollTarget > maxScroll) {
                    this.scrollOffset = maxScroll;
                } else {
                    // The same three-sample fling as in update, measured horizontally.
                    int move = (MainCanvas.pointerX - touchHistory[0]) + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2]);
                    int vel = 0;
                    if (move > 10) {
                        vel = 10;
                    } else if (move < -10) {
                        vel = -10;
                    }
                    flingVelocity = -(vel * 100);
                }

            }
            touching = false;
            holdTicks = 0;
            MainCanvas.pointerReleased = false;
        }
        if (MainCanvas.pointerCancelled && touching) {
            touching = false;
        }
    }

    /**
     * Draws the current mode. Mode 1 draws the panel, the speaker image, the scrolling text and
     * the buttons. Mode 0 draws the frame and title, and for layouts other than -1 it also draws
     * the clipped, scrolled rows with separators, a selection bar and a scroll bar.
     */
    public void draw(Graphics2 g) {
        MainCanvas.resetClip(g);

        if (!ready) {
            return;
        }
        if (menuMode == 1) {

            Menu menu = this;
            int left = menu.posX + 6;
            int top = menu.posY + 8;

            PacketHandler2.drawPanel(g, menu.posX, menu.drawY, menu.width, menu.height, (byte) 2, 4);
            // The image is looked up from actionId and subType. When no match is found, drawing
            // stops after the panel, so neither the text nor the buttons appear.
            Player2 player = Player2.find(menu.actionId, menu.subType);
            if (player == null) {
                return;
            }
            PacketHandler2.drawImage(g, player.image, left + 10, top, 0);

            if (menu.textView != null) {
                menu.textView.draw(g, menu.textScroll);
            }

            MainCanvas.resetClip(g);
            for (int i = 0; i < menu.menuItems.size(); i++) {
                Widget2 item = (Widget2) menu.menuItems.get(i);
                item.render(g, item.posX, item.posY);
            }
        } else if (menuMode == 0) {
            // The box extends padding pixels on each side and baseHeight above drawY, to hold the
            // title bar.
            drawBox(g, posX - padding, drawY - MainCanvas.baseHeight, width + (padding << 1), height + MainCanvas.baseHeight + padding, height + MainCanvas.baseHeight + padding);
            g.setColor(-805042);
            g.fillRoundRect(posX + padding, drawY - MainCanvas.baseHeight + 3 + (padding / 2), width - (padding << 1), 16, 4, 4);
            PacketHandler2.drawText(g, title, posX + width / 2, drawY - lineHeight + (MainCanvas.baseHeight / 4) + 1 + 3, 2, 6, 5);
            if (!inputEnabled) {
                return;
            }
            if (layout != -1) {
                // Rows are clipped to 3 pixels inside the panel and shifted up by the drawn scroll
                // position, so they are laid out at their unscrolled list positions.
                g.setClip(posX + 3, posY + 3, width - 6, height - 6);

                g.translate(0, -scrollTarget);
                g.setColor(PacketHandler2.colors[4]);
                if (layout == 2 || layout == 4 || layout == 0) {
                    // One separator goes between each pair of rows, so n rows get n-1 separators.
                    for (int i = 0; i < menuItems.size() - 1; i++) {

                        g.setColor(PacketHandler2.colors[4]);
                        g.fillRect(posX + 8, posY + 3 + itemHeight + i * itemHeight - 1, width - 16, 2);
                        g.fillRect(posX + 8 + 1, posY + 3 + itemHeight + i * itemHeight - 2, width - 16 - 2, 4);
                    }
                }
                // Only rows near the view are drawn. Example: scrollTarget 128, 32-pixel rows, 6
                // visible and 10 rows give the range 3..11, which is capped to 10 and shifted back
                // to start at 2, so rows 2 to 9 are drawn.
                int firstItemIndex = (scrollTarget / itemHeight) - 1;

                if (firstItemIndex < 0) {
                    firstItemIndex = 0;
                }
                int lastItemIndex = firstItemIndex + visibleCount + 2;
                if (lastItemIndex > menuItems.size()) {
                    lastItemIndex = menuItems.size();
                    firstItemIndex = lastItemIndex - visibleCount - 2;

                    if (firstItemIndex < 0) {
                        firstItemIndex = 0;
                    }
                }
                if (selectedIndex >= 0) {
                    drawSelection(g, posX + 10, posY + 7 + selectedIndex * itemHeight, width - 20, itemHeight - 8);
                }
                for (int i = firstItemIndex; i < lastItemIndex; i++) {
                    Widget2 item = (Widget2) menuItems.get(i);
                    boolean active = false;
                    if (selectedIndex == i) {
                        active = true;
                    }
                    if (layout == 2) {
                        // The alignment argument follows the layout: centred for 2, left for 0, 3
                        // and 4, and right for 1.
                        item.drawAligned(g, posX + (width / 2), posY + 6 + itemHeight / 4 + i * itemHeight, 2, active);
                    } else if (layout == 0 || layout == 3) {
                        item.drawAligned(g, posX + 12, posY + 6 + itemHeight / 4 + i * itemHeight, 0, active);
                    } else if (layout == 1) {
                        item.drawAligned(g, posX + width - 6, posY + 6 + itemHeight / 4 + i * itemHeight, 1, active);
                    } else if (layout == 4) {
                        item.drawAligned(g, posX + 12, posY + 6 + itemHeight / 4 + i * itemHeight, 0, active);
                    }
                }

                MainCanvas.resetClip(g);
                drawScrollBar(g);
            }
        }
    }

    /**
     * Asks the canvas to close the menu through pendingClose. It clears active only if this is the
     * active menu, and it drops pending pointer press and release events so they are not handled
     * again.
     */
    public final void close() {
        if (this == MainCanvas.activeMenu) {
            active = false;
        }
        MainCanvas.pointerPressed = false;
        MainCanvas.pointerReleased = false;
        MainCanvas.pendingClose = true;
    }

    /**
     * Advances the open or close animation, eases scrolling, slides the panel into place and fires
     * a selection that was put off by one tick. Example: width 300 and height 100 take animOffset
     * through 100, 200, 300 before the animation stops.
     */
    public void tick() {
        if (closeState > 0) {
            closeState++;
            if (animOffset < width) {
                animOffset += height;

                if (animOffset >= width) {
                    animOffset = width;
                    closeState = 0;
                }
            }
        } else if (closeState < 0) {
            closeState--;
            if (animOffset > 0) {
                animOffset -= height;

                // When the closing slide reaches 0, the menu actually closes.
                if (animOffset <= 0) {
                    animOffset = 0;
                    closeState = 0;
                    close();
                }
            }
        }
        if (!ready) {
            return;
        }
        tickScroll();
        if (menuMode == 1) {
            if (textView != null) {
                textView.tick();
            }
            for (int i = 0; i < menuItems.size(); i++) {
                Widget2 item = (Widget2) menuItems.get(i);
                item.updateHover();
            }
        } else if (menuMode == 2) {
            // Hover in mode 2 is tracked only when not dragging and not animating, and hit tests
            // are offset by the drawn scroll.
            if (!MainCanvas.pointerDragged && closeState == 0) {
                for (int i = 0; i < menuItems.size(); i++) {
                    Widget2 item = (Widget2) menuItems.get(i);
                    item.updateHoverHit(scrollTarget, 0);
                }
            }
        }
        // Slide the menu towards its resting position.
        if (drawY > posY) {
            // Each frame moves half the gap, and at least 1 pixel. Example: a gap of 40 closes in
            // steps of 20, 10, 5, 2, 1, 1, 1.
            int xv = (drawY - posY) >> 1;
            if (xv <= 0) {
                xv = 1;
            }
            drawY -= xv;
        }
        if (scrollDecay != 0) {
            scrollDecay >>= 1;
            if (scrollDecay < 0) {
                scrollDecay = 0;
            }
        }
        // Tap and hold selections set this to 1, so the row is activated on the next tick and not
        // during the input pass that picked it.
        if (pendingSelectTicks > 0) {
            pendingSelectTicks--;
            if (pendingSelectTicks == 0) {
                if (selectedIndex >= 0 && selectedIndex < menuItems.size()) {
                    Widget2 item = (Widget2) menuItems.get(selectedIndex);
                    if (!item.selected) {
                        // The active menu is only deactivated, and any other menu is closed. In
                        // both cases activateItem still runs on the row.
                        if (this == MainCanvas.activeMenu) {
                            active = false;
                        } else {
                            close();
                        }
                    }
                    activateItem(item);
                    cooldown = 5;
                    MainCanvas.clearKeyFlags();
                    MainCanvas.clearAllKeys();
                    MainCanvas.pendingClose = true;
                    MainCanvas.pointerPressed = false;
                } else {
                    if (this == MainCanvas.activeMenu) {
                        active = false;
                    } else {
                        close();
                    }
                }
            }
        }
        super.animate();
    }

    private void tickScroll() {
        Menu menu = this;
        // The fling stops while a finger is down. Example: -1000 moves 10 pixels per tick, decays
        // by a tenth each tick (900, 810, ...) and is zeroed once below 100, after 22 ticks.
        if (menu.flingVelocity != 0 && !menu.touching) {
            menu.scrollOffset += menu.flingVelocity / 100;
            if (menu.scrollOffset < 0) {
                menu.scrollOffset = 0;
            } else if (menu.scrollOffset > menu.maxScroll) {
                menu.scrollOffset = menu.maxScroll;
            } else {
                // scrollTarget follows a fling only while it stays in range. At a bound, the
                // easing below takes over.
                menu.scrollTarget = menu.scrollOffset;
            }

            menu.flingVelocity = (menu.flingVelocity * 9) / 10;
            if (menu.flingVelocity < 100 && menu.flingVelocity > -100) {
                menu.flingVelocity = 0;
            }
        }
        // Ease the drawn scroll position towards the logical one in 1/16 steps.
        if (menu.scrollTarget != menu.scrollOffset && !menu.touching) {
            // The gap, times 4, is added to an accumulator of sixteenths, and the low 4 bits are
            // kept as a remainder. Example: a gap of 100 gives 400, so the view moves 25 pixels, a
            // quarter of the gap.
            menu.scrollDelta = (menu.scrollOffset - menu.scrollTarget) << 2;

            menu.scrollVelocity += menu.scrollDelta;
            menu.scrollTarget += (menu.scrollVelocity) >> 4;

            menu.scrollVelocity = menu.scrollVelocity & 0xf;
        }
    }

    /**
     * Dispatches item.kind and item.index to item.target, and only for items that have no owner.
     * Any item that is not null clears the pending pointer press, even when nothing is dispatched.
     */
    private static void activateItem(Widget2 item) {
        if (item != null) {
            if (item.owner == null && item.target != null) {
                item.target.onAction(item.kind, item.index);
            }
            MainCanvas.pointerPressed = false;
        }

    }

    /**
     * Turns the shared input and ready flags back on for all menus.
     */
    public static void cinitclone() {
        inputEnabled = true;
        ready = true;
    }

    /**
     * Turns off input and drawing for all menus and resets the shared mode to the list mode.
     */
    public static void clears() {
        inputEnabled = false;
        ready = false;
        menuMode = 0;
    }

}
