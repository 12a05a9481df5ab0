/*
 * A pop-up menu and dialog panel that opens in one of several layouts, handles key and pointer
 * input each frame, and animates scrolling and closing. Each open method first calls reset, then
 * fills menuItems, works out itemHeight, width, height, maxScroll and the x/y position, picks the
 * starting selection, sets ready and clears touch state. update reads keys and drags, and records
 * either a direct action or a pending selection in selectDelay. tick applies fling momentum, eases
 * the drawn scroll position, slides the panel in and commits the pending selection. The static
 * enabled, ready and mode flags are shared by every Menu instance.
 */
package unnamed;

public class Menu extends PacketHandlerBase {
    /**
     * Gates update. Cleared when an item is chosen or the menu closes, but closeMenu clears it
     * only when this menu is the canvas touchBuffer.
     */
    public boolean active = false;
    /**
     * Holds Widget entries. The open methods usually take over the caller's list rather than
     * copying it, so appending headerItem and reset's removeAllElements both change that list too.
     */
    public ObjectList menuItems = new ObjectList("Menu.menuItems");
    /**
     * Index into menuItems, where -1 means nothing is highlighted. The open methods set it to -1
     * when isSoundAllowed returns false, and any drag movement resets it to -1.
     */
    public int selectedIndex = 0;
    public int x;
    public int y;
    public int itemHeight;
    public int height;
    public int baseY;
    private int titleOffset;
    /**
     * Target scroll amount in pixels, kept within 0..maxScroll. tick moves scrollPosition towards
     * it.
     */
    public int scrollOffset;
    /**
     * Scroll amount actually drawn. paint translates by minus this value. A drag can push it past
     * 0 or maxScroll, and tick then eases it back.
     */
    public int scrollPosition;
    private int maxScroll;
    /**
     * Set to 50 by the horizontal layout and halved on each tick until it reaches 0.
     */
    private int scrollVelocity;
    // -1: horizontal strip, 0: bottom left, 1: bottom right, 2: centered, 3: top left, 4: centered with left-aligned labels
    private int layoutType;
    /**
     * Number of rows that fit in the panel. paint draws that many rows plus two.
     */
    public int visibleItems;

    private String title = "";
    /**
     * Only its line count is used, to size the dialog height.
     */
    private String[] wrappedLines;
    public TypewriterText textBox;

    /**
     * When false, update does nothing and paint stops after the title. clears sets it false and
     * cinitclone sets it back to true.
     */
    private static boolean enabled = true;
    /**
     * False from reset until an open method finishes, so paint and tick skip a half-built menu. An
     * open that returns early leaves it false.
     */
    private static boolean ready = true;
    /**
     * Selects the behaviour branch in update, paint and tick: 0 for list menus, 1 for dialogs and
     * messages, 2 for the touch branch that slides the panel closed.
     */
    private static byte mode = 0;

    /**
     * Counts down once per update. It is set to 5 after a selection is made or while a row is
     * held.
     */
    public byte cooldown = 0;
    
    /**
     * Close entry, rebuilt by each reset. In key mode it is appended as the last row. With a
     * pointer it is instead placed as a close icon near the panel's top right corner and becomes
     * focusedWidget.
     */
    public Widget headerItem;
    public int openArg;
    private int value;
    private byte subType;

    /**
     * Positive while the panel slides open, negative while it slides shut, 0 when idle. tick
     * changes slideOffset by height each step.
     */
    private byte closeState = 0;

    private int slideOffset;
    private int drawArg;
    private int x2;
    public int width;

    private int dragFrames;
    private int dragStart;
    /**
     * Last three pointer coordinates, with index 0 the most recent. It is filled with the press
     * position, so the first movement measured is 0.
     */
    private int[] pointerHistory = new int[3];
    /**
     * True while a press that started inside the panel is being tracked.
     */
    private boolean pressed;
    /**
     * Records that the current press stopped a fling. Such a press never selects a row.
     */
    private boolean hadMomentum;
    /**
     * Set to 1 when a selection is made by touch, so the next tick performs the action.
     */
    private int selectDelay;
    /**
     * Fling speed scaled by 100. tick adds momentum/100 pixels per tick and decays it by 10
     * percent.
     */
    private int momentum;
    /**
     * Number of held frames a vertical press must stay still before it counts as a long press.
     */
    private int dragThreshold = 2;
    private int scrollAccel;
    /**
     * Easing accumulator in sixteenths of a pixel. Only the fractional remainder is carried
     * between ticks.
     */
    private int scrollSpeed;
    private int padding = 10;

    /**
     * Clears ready first so paint and tick skip the menu while it is rebuilt. Note that
     * removeAllElements empties whatever list menuItems still refers to.
     */
    public final void reset() {
    	headerItem = new Widget(Strings.closeLabel, 1, this);
        ready = false;
        selectDelay = 0;
        textBox = null;
        focusedWidget = null;
        selectedIndex = 0;
        menuItems.removeAllElements();
        closeWidget = headerItem;
    }

    /**
     * Shows items either as a horizontal strip of 60-pixel cells (layout -1) or as a vertical list
     * placed by layoutPosition. A null or empty list returns right after reset, which leaves ready
     * false and active unchanged.
     */
    public final void open(ObjectList items, int layout, String title) {
        reset();
        mode = 0;
        this.title = title;
        layoutType = layout;
        if (items == null || items.size() == 0) return;
        menuItems = items;
        active = true;
        if (layout == -1) {
            // The loop below runs over items after headerItem has been appended, because menuItems
            // is the same list. So the close cell is also sized and counted.
            menuItems.addElement(headerItem);
            titleOffset = 0;
            itemHeight = 60;
            height = 60;
            int i;
            for (i = 0; i < items.size(); ++i) {
                Widget item = (Widget) items.elementAt(i);
                int w = Fonts.labelFont.stringWidth(item.label);
                // Labels wider than the cell minus 8 pixels are pre-wrapped with the small font.
                if (w > itemHeight - 8) {
                    item.lines = Fonts.smallFont.wrap(item.label, itemHeight - 8);
                }
            }
            // For example, four items plus the close cell give 5 * 60 - 1 = 299 pixels, which is
            // then limited to the screen width minus 2.
            width = items.size() * itemHeight - 1;
            if (width > ScreenSize.width - 2) {
                width = ScreenSize.width - 2;
            }
            x = ScreenSize.centerX - width / 2;
            if (x <= 0) {
                x = 1;
            }
            y = ScreenSize.height - height - (MainGameCanvas.baseCursorY + 1);
            if (MainGameCanvas.hasPointer) {
                y -= 3;
            }
            y += 27;
            baseY = y;
            // Horizontal scroll range. Five 60-pixel cells on a 240-pixel screen give 300 - 240 =
            // 60.
            maxScroll = menuItems.size() * itemHeight - ScreenSize.width;
            if (maxScroll < 0) {
                maxScroll = 0;
            }
            scrollOffset = 0;
            scrollPosition = 0;
            scrollVelocity = 50;
        }
        else {
            // Vertical list. Rows are 32 pixels high with a pointer; otherwise they use the canvas
            // cursor height.
            itemHeight = MainGameCanvas.baseCursorY;
            if (MainGameCanvas.hasPointer) {
                itemHeight = 32;
            }
            // Uses three quarters of the screen height. For example, 320 / 4 * 3 = 240, 240 / 32 =
            // 7, minus 1 gives 6 rows.
            visibleItems = ScreenSize.height / 4 * 3 / itemHeight - 1;
            width = ScreenSize.width / 3;
            if (width < Fonts.menuFont.stringWidth(title) + 30) {
                width = Fonts.menuFont.stringWidth(title) + 30;
            }
            titleOffset = MainGameCanvas.baseCursorY;
            // Width is at least 120 pixels and wide enough for the longest label plus 30. A widget
            // with a positive width of its own adds that width to its label's.
            int maxWidth = 120;
            for (int i = 0; i < items.size(); ++i) {
                Widget item = (Widget) items.elementAt(i);
                int w = Fonts.menuFont.stringWidth(item.label) + 30;
                if (w > maxWidth) {
                    maxWidth = w;
                }
                if (item.width > 0 && w + item.width > maxWidth) {
                    maxWidth = w + item.width;
                }
            }
            if (width < maxWidth) {
                width = maxWidth;
            }
            if (width > ScreenSize.width) {
                width = ScreenSize.width;
            }
            scrollOffset = 0;
            scrollPosition = 0;
            Widget initialFocus = null;
            // With a pointer, the close entry becomes a corner icon and is not a row. Without one,
            // it is the last row, reachable by keys.
            if (MainGameCanvas.hasPointer) {
                initialFocus = headerItem;
            }
            else {
                menuItems.addElement(headerItem);
            }
            // For example, 10 items with 6 visible and 32-pixel rows give height 6 * 32 + 8 = 200
            // and maxScroll (10 - 6) * 32 = 128.
            if (items.size() > visibleItems) {
            	height = visibleItems * itemHeight + 8;
            	maxScroll = (items.size() - visibleItems) * itemHeight;
            }
            else {
            	height = items.size() * itemHeight + 8;
            	maxScroll = 0;
            }
            // Must run after width and height are final, because layoutPosition derives x and y
            // from them.
            layoutPosition();
            // With baseY equal to y, tick has no slide-in to perform.
            baseY = y;
            if (initialFocus != null) {
                initialFocus.setBounds(x + width - 11, y - titleOffset + MainGameCanvas.baseCursorY / 2 + 1 + 3, Labels.closeIcon, "");
                focusedWidget = initialFocus;
            }
        }
        if (MainGameCanvas.isSoundAllowed()) {
            selectedIndex = 0;
        }
        else {
            selectedIndex = -1;
        }
        ready = true;
        // Clears drag state left over from the previous menu, so the first frame does not treat an
        // old press as a tap.
        resetInput();
        MainGameCanvas.setOverlay(MainGameCanvas.secondaryTouchBuffer);
    }
    
    /**
     * Swaps the list only. itemHeight, height, maxScroll and the selection are not recomputed.
     */
    public final void setItems(ObjectList items) {
        menuItems = items;
    }

    /**
     * Opens a vertical list whose entries report the choice through onAction code 2. That code
     * sends value, openArg and the selected row over the network. A null list returns right after
     * reset with ready still false.
     */
    public final void openChoice(ObjectList items, int layout, int openArg, int value, String title) {
    	reset();
		if (items == null) return;
		this.title = title;
		mode = 0;
        this.openArg = openArg;
        this.value = value;
        layoutType = layout;
        active = true;
        
        menuItems = new ObjectList();
        itemHeight = MainGameCanvas.baseCursorY;
        if (MainGameCanvas.hasPointer) {
            itemHeight = 32;
        }
        visibleItems = ScreenSize.height / 4 * 3 / itemHeight - 1;
        width = ScreenSize.width / 3;
        titleOffset = MainGameCanvas.baseCursorY;
        int maxWidth = 120;
        if (maxWidth < Fonts.menuFont.stringWidth(title) + 45) {
            maxWidth = Fonts.menuFont.stringWidth(title) + 45;
        }
        // Each entry gets actionX 2 and this menu as handler, so performAction on it reaches
        // onAction case 2. Icons add their own width and an overlay adds 20 pixels to the row
        // width.
        for (int j = 0; j < items.size(); ++j) {
            Widget mo = (Widget)items.elementAt(j);
            mo.actionX = 2;
            mo.handler = this;
            int w = Fonts.menuFont.stringWidth(mo.label) + 30;
            if (mo.icon != null) {
                w += mo.icon.width;
            }
            if (mo.overlay != null) {
                w += 20;
            }
            if (w > maxWidth) {
                maxWidth = w;
            }
        }
        menuItems = items;
        Widget initialFocus = null;
        if (MainGameCanvas.hasPointer) {
            initialFocus = headerItem;
        }
        else {
            menuItems.addElement(headerItem);
        }
        width = maxWidth;
        if (width > ScreenSize.width) {
            width = ScreenSize.width;
        }
        // Counts the list after headerItem may have been appended, so in key mode the close row is
        // part of the scroll range.
        if (menuItems.size() > visibleItems) {
        	height = visibleItems * itemHeight + 8;
        	maxScroll = (menuItems.size() - visibleItems) * itemHeight;
        }
        else {
        	height = menuItems.size() * itemHeight + 8;
        	maxScroll = 0;
        }
        scrollOffset = 0;
        scrollPosition = 0;
        layoutPosition();
        baseY = y;
        if (initialFocus != null) {
            initialFocus.setBounds(x + width - 8, y - titleOffset + MainGameCanvas.baseCursorY / 2 + 1 + 3, Labels.closeIcon, "");
            focusedWidget = initialFocus;
        }
        if (MainGameCanvas.isSoundAllowed()) {
            selectedIndex = 0;
        }
        else {
            selectedIndex = -1;
        }
        ready = true;
        resetInput();
        MainGameCanvas.setOverlay(MainGameCanvas.secondaryTouchBuffer);
    }

    /**
     * Opens a dialog: a portrait and typewriter text, with a row of buttons along the bottom. The
     * close button always comes last. If flag is false, every button's label is wrapped. If
     * bindActions is true, button i reports onAction(3, i), which sends i as the choice.
     */
    public final void openDialog(ObjectList items, String text, int actorId, byte actorType, boolean flag, int y2, boolean bindActions) {
    	reset();
		mode = 1;
        title = text;
        value = actorId;
        subType = actorType;
        drawArg = y2;
        if (items != null && items.size() != 0) {
            menuItems = items;
        }
        else {
            menuItems = new ObjectList();
        }
        for (int i = 0; i < menuItems.size(); ++i) {
            Widget item = (Widget)menuItems.elementAt(i);
            if (!flag) {
                item.wrapText();
            }
            if (bindActions) {
                item.actionX = 3;
                item.actionY = i;
                item.handler = this;
            }
            // Without a pointer, the first button starts hovered for key navigation.
            if (i == 0 && !MainGameCanvas.hasPointer) {
                item.hovered = true;
            }
        }
        active = true;
        itemHeight = MainGameCanvas.baseCursorY;
        if (MainGameCanvas.hasPointer) {
            itemHeight = 32;
        }
        visibleItems = 0;
        width = ScreenSize.width - 10;
        if (width > 300) {
            width = 300;
        }
        wrappedLines = Fonts.textFont.wrap(title, width - 20);
        titleOffset = MainGameCanvas.baseCursorY;
        scrollOffset = 0;
        scrollPosition = 0;
        int i2 = wrappedLines.length;
        Widget cancelButton = headerItem;
        if (!flag) {
            cancelButton.wrapText();
        }
        menuItems.addElement(cancelButton);
        // Room for the wrapped text lines plus two extra lines, one compact button row and 5
        // pixels.
        height = (i2 + 2) * MainGameCanvas.lineHeight + Widget.compactHeight + 5;
        maxScroll = 0;
        x = ScreenSize.centerX - width / 2;
        // Anchored 10 pixels above the bottom of the screen and centred horizontally.
        y = ScreenSize.height - height - 10;
        baseY = y;
        textBox = new TypewriterText();
        textBox.setText(title, 0, x + 10, y + 10 + MainGameCanvas.lineHeight, width - 20, Fonts.dialogFont);
        final int h = Widget.compactHeight;
        final int xx = x;
        final int yy = y;
        final int ww = width;
        final int hh = height;
        int j = menuItems.size();
        // half the width of the centered button row
        x2 = j * ((Widget.defaultWidth + 6) / 2) - 3;
        for (int k = 0; k < j; ++k) {
            Widget mo = (Widget)menuItems.elementAt(k);
            mo.setBounds(xx + Widget.defaultWidth / 2 + ww / 2 - x2 + k * (Widget.defaultWidth + 6), yy + hh - h / 2 - 5, null, mo.label);
            if (MainGameCanvas.isSoundAllowed() && k == 0) {
            	mo.hovered = true;
            }
        }
        if (MainGameCanvas.isSoundAllowed()) {
            selectedIndex = 0;
        }
        else {
            selectedIndex = -1;
        }
        ready = true;
        resetInput();
        MainGameCanvas.setOverlay(MainGameCanvas.secondaryTouchBuffer);
    }

    /**
     * Opens a message box with no close button. Each given item is placed at the bottom right
     * corner, gets the whole panel as its region and starts blinking. The text area is at least
     * three lines tall, so short messages keep a fixed height.
     */
    public final void openMessage(ObjectList items, String text, int actorId, byte actorType, boolean flag, int y2) {
    	reset();
		mode = 1;
        title = text;
        value = actorId;
        subType = actorType;
        drawArg = 0;
        if (items != null && items.size() != 0) {
            menuItems = items;
        }
        else {
            menuItems = new ObjectList();
        }
        active = true;
        itemHeight = MainGameCanvas.baseCursorY;
        if (MainGameCanvas.hasPointer) {
            itemHeight = 32;
        }
        visibleItems = 0;
        width = ScreenSize.width - 10;
        if (width > 300) {
            width = 300;
        }
        wrappedLines = Fonts.textFont.wrap(title, width - 20);
        titleOffset = MainGameCanvas.baseCursorY;
        scrollOffset = 0;
        scrollPosition = 0;
        int textLines = wrappedLines.length;
        if (textLines < 3) {
            textLines = 3;
        }
        // For example, two wrapped lines are raised to 3, giving (3 + 2) lines of text height plus
        // half a button height.
        height = (textLines + 2) * MainGameCanvas.lineHeight + Widget.defaultHeight / 2;
        maxScroll = 0;
        x = ScreenSize.centerX - width / 2;
        y = ScreenSize.height - height - 10;
        baseY = y;
        textBox = new TypewriterText();
        textBox.setText(title, 0, x + 10, y + 10 + MainGameCanvas.lineHeight, width - 20, Fonts.dialogFont);
        for (int i = 0; i < menuItems.size(); ++i) {
            Widget item = (Widget)menuItems.elementAt(i);
            item.setBounds(x + width - Widget.defaultWidth / 2, y + height - Widget.defaultHeight / 2, null, item.label);
            item.setRegion(x, y, width, height);
            item.startBlinking(true);
        }
        if (MainGameCanvas.isSoundAllowed()) {
            selectedIndex = 0;
        }
        else {
            selectedIndex = -1;
        }
        ready = true;
        resetInput();
        MainGameCanvas.setOverlay(MainGameCanvas.secondaryTouchBuffer);
    }

    /**
     * Reuses x, y, width, height and itemHeight from an earlier open. itemHeight must therefore
     * already be nonzero, or the division throws. No close entry is added and the overlay is not
     * changed.
     */
    public final void showList(ObjectList items) {
        reset();
        mode = 0;
        selectedIndex = 0;
        menuItems = items;
        active = true;
        titleOffset = MainGameCanvas.baseCursorY;
        visibleItems = height / itemHeight;
        scrollOffset = 0;
        scrollPosition = 0;
        if (visibleItems - 1 < items.size()) {
            // The scroll range is total row height minus panel height. The check below turns a
            // negative result into 0.
            maxScroll = items.size() * itemHeight - height;
        }
        else {
            maxScroll = 0;
        }
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        if (MainGameCanvas.isSoundAllowed()) {
            selectedIndex = 0;
        }
        else {
            selectedIndex = -1;
        }
        ready = true;
        resetInput();
    }

    /**
     * Also resets closeState, which stops any running slide animation.
     */
    public final void resetInput() {
        for (int i = 0; i < pointerHistory.length; ++i) {
            pointerHistory[i] = 0;
        }
        dragFrames = 0;
        dragStart = 0;
        pressed = false;
        hadMomentum = false;
        selectDelay = 0;
        momentum = 0;
        closeState = 0;
        if (GameScreen.gameState != null) {
            GameScreen.gameState.resetPointer();
        }
    }

    /**
     * Places the panel from width, height and layoutType. For layout -1 or unknown values, x and y
     * are left as they were.
     */
    private void layoutPosition() {
        switch (layoutType) {
            case 0: {// bottom left
                x = 2;
                y = ScreenSize.height - MainGameCanvas.baseCursorY - height - 2;
                // With a pointer, the bottom-anchored layouts sit one cursor height lower.
                if (MainGameCanvas.hasPointer) {
                    y += MainGameCanvas.baseCursorY;
                    return;
                }break;
            }
            case 1: {// bottom right
                x = ScreenSize.width - width - 2;
                y = ScreenSize.height - MainGameCanvas.baseCursorY - height - 2;
                if (MainGameCanvas.hasPointer) {
                    y += MainGameCanvas.baseCursorY;
                    return;
                }break;
            }

            case 2:// centered
            case 4: {
                x = ScreenSize.centerX - width / 2;
                y = ScreenSize.height / 2 - height / 2 - 2 + itemHeight / 2 + 6 - MainGameCanvas.baseCursorY / 2;
                return;
            }
            case 3: {// top left
                x = 2;
                y = 2;
                return;
            }
        }
    }

    @Override
	public void onAction(int action, int arg) {
        switch (action) {
            case 0: {
            	Widget item = (Widget)menuItems.elementAt(selectedIndex);
                if (!item.locked) {
                    active = false;
                }
                performAction(item);
                break;
            }
            case 1: {
                closeMenu();
                break;
            }
            case 2: {
                NetworkSender.getInstance().sendMenuChoice((short)value, (byte)openArg, (byte)selectedIndex);
                active = false;
                MainGameCanvas.pointerDragged = false;
                break;
            }
            case 3: {
                NetworkSender.getInstance().sendMenuChoice((short)value, (byte)openArg, (byte)arg);
                active = false;
                MainGameCanvas.pointerDragged = false;
                break;
            }
        }
        super.onAction(action, arg);
    }

    public void update() {
        if (!Menu.enabled) {
            return;
        }
        if (!active) {
            return;
        }
        if (cooldown > 0) {
            --cooldown;
        }
        boolean changed = false;
        // Dialog mode. Groups 0 and 1 move back and groups 2 and 3 move forward. Each matched
        // group is cleared so one press moves only one step.
        if (Menu.mode == 1) {
            int oldSelection = selectedIndex;
            if (MainGameCanvas.checkKeyGroup(0) || MainGameCanvas.checkKeyGroup(1)) {
                --selectedIndex;
                MainGameCanvas.clearKeyGroup(0);
                MainGameCanvas.clearKeyGroup(1);
            }
            else if (MainGameCanvas.checkKeyGroup(2) || MainGameCanvas.checkKeyGroup(3)) {
                ++selectedIndex;
                MainGameCanvas.clearKeyGroup(2);
                MainGameCanvas.clearKeyGroup(3);
            }
            selectedIndex = PacketHandlerBase.clampIndex(selectedIndex, menuItems.size() - 1, false);
            // Hover flags are rewritten only when the selection actually moved, and only when
            // isSoundAllowed is true.
            if (oldSelection != selectedIndex && MainGameCanvas.isSoundAllowed()) {
                for (int j = 0; j < menuItems.size(); ++j) {
                	Widget cursorItem = (Widget)menuItems.elementAt(j);
                    if (j == selectedIndex) {
                    	cursorItem.hovered = true;
                    }
                    else {
                    	cursorItem.hovered = false;
                    }
                }
            }
            // Key flag 5 activates the highlighted button. The bounds check covers a selectedIndex
            // of -1.
            if (MainGameCanvas.keyHeldFlags[5]) {
                MainGameCanvas.clearKeyFlagB(5);
                if (selectedIndex < menuItems.size() && selectedIndex >= 0) {
                    ((Widget)menuItems.elementAt(selectedIndex)).activate();
                }
            }
        }
        else if (Menu.mode == 0) {
            // List mode. The horizontal strip uses groups 0 and 2 and the vertical list uses
            // groups 1 and 3. Both wrap around: with 5 items, stepping back from 0 lands on 4.
            if (layoutType == -1) {
                if (MainGameCanvas.checkKeyGroup(0)) {
                    changed = true;
                    --selectedIndex;
                    if (selectedIndex < 0) {
                        selectedIndex = menuItems.size() - 1;
                    }
                    MainGameCanvas.clearKeyGroup(0);
                }
                else if (MainGameCanvas.checkKeyGroup(2)) {
                    changed = true;
                    ++selectedIndex;
                    if (selectedIndex > menuItems.size() - 1) {
                        selectedIndex = 0;
                    }
                    MainGameCanvas.clearKeyGroup(2);
                }
            }
            else if (MainGameCanvas.checkKeyGroup(1)) {
                changed = true;
                --selectedIndex;
                if (selectedIndex < 0) {
                    selectedIndex = menuItems.size() - 1;
                }
                MainGameCanvas.clearKeyGroup(1);
            }
            else if (MainGameCanvas.checkKeyGroup(3)) {
                changed = true;
                ++selectedIndex;
                if (selectedIndex > menuItems.size() - 1) {
                    selectedIndex = 0;
                }
                MainGameCanvas.clearKeyGroup(3);
            }
        }
        if (changed) {
            if (layoutType == -1) {
                // Keeps the selection near the middle of the view. For example, row 5 with
                // 32-pixel rows in a 200-pixel panel gives 6 * 32 - 100 = 92, then limited to
                // maxScroll.
                scrollOffset = selectedIndex * itemHeight + itemHeight - ScreenSize.width / 2;
            }
            else {
                scrollOffset = (selectedIndex + 1) * itemHeight - height / 2;
            }
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
            // When the selection wraps to either end, the drawn position jumps at once instead of
            // easing across the whole list.
            if (selectedIndex == menuItems.size() - 1 || selectedIndex == 0) {
                scrollPosition = scrollOffset;
            }
        }
        if (Menu.mode == 0) {
            if (layoutType == -1) {
                handleTouch();
            }
            else {
                // Keys 5 and 12 both confirm. The menu closes first unless the item is locked, and
                // performAction ignores a null item.
                if (MainGameCanvas.keyPressedFlags[5]) {
                    MainGameCanvas.clearKeyHeldFlags();
                    MainGameCanvas.clearAllFlags();
                    Widget item = selectedIndex >= 0 && selectedIndex < menuItems.size() ? (Widget)menuItems.elementAt(selectedIndex) : null;
                    if (item != null && !item.locked) {
                        closeMenu();
                    }
                    performAction(item);
                }
                else if (MainGameCanvas.keyPressedFlags[12]) {
                    MainGameCanvas.clearKeyHeldFlags();
                    MainGameCanvas.clearAllFlags();
                    Widget item = selectedIndex >= 0 && selectedIndex < menuItems.size() ? (Widget)menuItems.elementAt(selectedIndex) : null;
                    if (item != null && !item.locked) {
                        closeMenu();
                    }
                    performAction(item);
                }
                // vertical drag scrolling and tap selection
                if (MainGameCanvas.pointerHeld) {
                    if (!pressed && MainGameCanvas.isPressedIn(x, y, width, height)) {
                        for (int j = 0; j < pointerHistory.length; ++j) {
                            pointerHistory[j] = MainGameCanvas.pointerY;
                        }
                        dragStart = MainGameCanvas.pointerY;
                        pressed = true;
                        hadMomentum = (momentum != 0);
                        momentum = 0;
                    }
                    else if (pressed) {
                        ++dragFrames;
                        // A press held still for more than dragThreshold frames selects the row
                        // under the pointer. Setting dragStart to -1000 makes this happen only
                        // once per press.
                        if (dragFrames > dragThreshold && dragStart == MainGameCanvas.pointerY && !hadMomentum) {
                            dragStart = -1000;
                            // The row under the pointer. For example, scrollOffset 64 with the
                            // pointer 50 pixels below y and 32-pixel rows gives 114 / 32 = row 3.
                            selectedIndex = (scrollOffset + MainGameCanvas.pointerY - y) / itemHeight;
                        }
                        final int offset = MainGameCanvas.pointerY - pointerHistory[0];
                        // Any movement cancels a selection made by a long press.
                        if (offset != 0 && selectedIndex != -1) {
                            selectedIndex = -1;
                        }
                        for (int k = pointerHistory.length - 1; k > 0; --k) {
                            pointerHistory[k] = pointerHistory[k - 1];
                        }
                        pointerHistory[0] = MainGameCanvas.pointerY;
                        scrollOffset -= offset;
                        if (scrollOffset < 0) {
                            scrollOffset = 0;
                        }
                        if (scrollOffset > maxScroll) {
                            scrollOffset = maxScroll;
                        }
                        int offset2;
                        // Once past either end, the drawn position follows the finger at half
                        // speed. This gives a stretch that tick eases back into range.
                        if (scrollPosition < 0 || scrollPosition > maxScroll) {
                            offset2 = offset / 2;
                        }
                        else {
                            offset2 = offset;
                        }
                        scrollPosition -= offset2;
                    }
                }
                if (MainGameCanvas.pointerReleased && pressed) {
                    final int offset2 = MainGameCanvas.pointerY - pointerHistory[0];
                    MainGameCanvas.pointerReleased = false;
                    // A short, still release counts as a tap only if it did not stop a fling and
                    // the canvas reports pointerDragged. The tapped row is then performed on the
                    // next tick through selectDelay.
                    if (MathUtil.abs(offset2) < 20 && MathUtil.abs(MainGameCanvas.pointerY - dragStart) < 20 && !hadMomentum && MainGameCanvas.pointerDragged) {
                        momentum = 0;
                        scrollOffset = scrollPosition;
                        dragStart = -1000;
                        selectedIndex = (scrollOffset + MainGameCanvas.pointerY - y) / itemHeight;
                        dragFrames = 0;
                        selectDelay = 1;
                    }
                    else if (selectedIndex != -1 && dragFrames > dragThreshold) {
                        dragFrames = 0;
                        selectDelay = 1;
                    }
                    else if (selectedIndex == -1 && !hadMomentum) {
                        cooldown = 0;
                        // A drag released past either end only sets the target to that edge, and
                        // tick eases back to it.
                        if (scrollPosition < 0) {
                            scrollOffset = 0;
                        }
                        else if (scrollPosition > maxScroll) {
                            scrollOffset = maxScroll;
                        }
                        else {
                            // The three differences add up to pointerY minus pointerHistory[2].
                            // Only a movement of more than 10 pixels over that span starts a
                            // fling, always with momentum 1000 or -1000.
                            final int recentSpeed = MainGameCanvas.pointerY - pointerHistory[0] + (pointerHistory[0] - pointerHistory[1]) + (pointerHistory[1] - pointerHistory[2]);
                            int capped;
                            if (recentSpeed > 10) {
                                capped = 10;
                            }
                            else if (recentSpeed < -10) {
                                capped = -10;
                            }
                            else {
                                capped = 0;
                            }
                            momentum = -capped * 100;
                        }
                    }
                    pressed = false;
                    dragFrames = 0;
                }
                // Holding a row keeps the cooldown at 5.
                if (selectedIndex != -1 && MainGameCanvas.pointerHeld && !MainGameCanvas.moveBlocked) {
                    cooldown = 5;
                }
                // A new press while one is still tracked drops the tracking.
                if (MainGameCanvas.pointerPressed && pressed) {
                    pressed = false;
                }
            }
            // A pointer event outside the panel, its title band and a 5-pixel margin closes the
            // menu, but only while it owns the touch buffer.
            if (MainGameCanvas.pointerDragged && MainGameCanvas.touchBuffer == this && !MainGameCanvas.isPointerIn(x - 5, baseY - 5 - titleOffset, width + 10, height + 10 + titleOffset)) {
                closeMenu();
            }
        }
        else if (Menu.mode == 2) {
            handleTouch();
            // Sets closeState negative so tick slides the panel out. closeMenu is called once
            // slideOffset reaches 0.
            if (MainGameCanvas.pointerDragged && !MainGameCanvas.isPointerIn(x - 5, y - 5, width + 10, height + 10)) {
                closeState = -1;
            }
        }
        // Children are updated after this menu has taken its input, then postUpdate runs.
        super.updateChildren();
        postUpdate();
    }
    
    // horizontal drag scrolling and tap selection
    private void handleTouch() {
        if (MainGameCanvas.pointerHeld) {
            if (!pressed && MainGameCanvas.isPressedIn(x, y, width, height)) {
                for (int k = 0; k < pointerHistory.length; ++k) {
                    pointerHistory[k] = MainGameCanvas.pointerX;
                }
                dragStart = MainGameCanvas.pointerX;
                pressed = true;
                hadMomentum = (momentum != 0);
                momentum = 0;
            }
            else if (pressed) {
                ++dragFrames;
                if (dragFrames > 5 && dragStart == MainGameCanvas.pointerX && !hadMomentum) {
                    dragStart = -1000;
                    // The cell under the pointer. For example, scrollOffset 60 with the pointer 70
                    // pixels right of x and 60-pixel cells gives 130 / 60 = cell 2.
                    selectedIndex = (scrollOffset + MainGameCanvas.pointerX - x) / itemHeight;
                }
                final int offset = MainGameCanvas.pointerX - pointerHistory[0];
                if (offset != 0 && selectedIndex != -1) {
                    selectedIndex = -1;
                }
                for (int l = pointerHistory.length - 1; l > 0; --l) {
                    pointerHistory[l] = pointerHistory[l - 1];
                }
                pointerHistory[0] = MainGameCanvas.pointerX;
                scrollOffset -= offset;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                if (scrollOffset > maxScroll) {
                    scrollOffset = maxScroll;
                }
                int offset2;
                if (scrollPosition < 0 || scrollPosition > maxScroll) {
                    offset2 = offset / 2;
                }
                else {
                    offset2 = offset;
                }
                scrollPosition -= offset2;
            }
        }
        if (MainGameCanvas.pointerReleased && pressed) {
            final int offset2 = MainGameCanvas.pointerX - pointerHistory[0];
            MainGameCanvas.pointerReleased = false;
            if (MathUtil.abs(offset2) < 20 && MathUtil.abs(MainGameCanvas.pointerX - dragStart) < 20 && !hadMomentum) {
                momentum = 0;
                scrollOffset = scrollPosition;
                dragStart = -1000;
                selectedIndex = (scrollOffset + MainGameCanvas.pointerX - x) / itemHeight;
                dragFrames = 0;
                selectDelay = 1;
            }
            else if (selectedIndex != -1 && dragFrames > 5) {
                dragFrames = 0;
                selectDelay = 1;
            }
            else if (selectedIndex == -1 && !hadMomentum) {
                if (scrollPosition < 0) {
                    scrollOffset = 0;
                }
                else if (scrollPosition > maxScroll) {
                    scrollOffset = maxScroll;
                }
                else {
                    final int recentSpeed = MainGameCanvas.pointerX - pointerHistory[0] + (pointerHistory[0] - pointerHistory[1]) + (pointerHistory[1] - pointerHistory[2]);
                    int capped;
                    if (recentSpeed > 10) {
                        capped = 10;
                    }
                    else if (recentSpeed < -10) {
                        capped = -10;
                    }
                    else {
                        capped = 0;
                    }
                    momentum = -capped * 100;
                }
            }
            pressed = false;
            dragFrames = 0;
            MainGameCanvas.pointerReleased = false;
        }
        if (MainGameCanvas.pointerPressed && pressed) {
            pressed = false;
        }
    }

    @Override
	public void paint(final Graphics2 graphics) {
        MainGameCanvas.resetClip(graphics);
        if (!Menu.ready) {
            return;
        }
        int i = 0;
        if (Menu.mode == 1) {
            Graphics2 g = graphics;
            Menu menu = this;
			i = menu.x + 6;
			int i2 = menu.y + 8;
            PacketHandlerBase.drawFrame(g, menu.x, menu.baseY, menu.width, menu.height, (byte)2, 4);
			Actor actor;
            if ((actor = Actor.get(menu.value, menu.subType)) != null) {
            	PacketHandlerBase.drawImage(g, actor.portrait, i + 10, i2, 0);
                if (menu.textBox != null) {
                    menu.textBox.draw(g, menu.drawArg);
                }
                MainGameCanvas.resetClip(g);
				for (int i3 = 0; i3 < menu.menuItems.size(); ++i3) {
					Widget item;
					(item = (Widget) menu.menuItems.elementAt(i3)).draw(g, item.posX, item.posY);
				}
			}
        }
        else if (Menu.mode == 0) {
        	drawPanel(graphics, x - padding, baseY - MainGameCanvas.baseCursorY, width + (padding << 1), height + MainGameCanvas.baseCursorY + padding, height + MainGameCanvas.baseCursorY + padding);
        	graphics.setColor(-805042);
            graphics.fillRoundRect(x + padding, baseY - MainGameCanvas.baseCursorY + padding / 2 + 3, width - (padding << 1), 16, 4, 4);
            PacketHandlerBase.drawText(graphics, title, x + width / 2, baseY - titleOffset + MainGameCanvas.baseCursorY / 4 + 1 + 3, 2, 6, 5);
            if (!Menu.enabled) {
                return;
            }
            if (layoutType == -1) {
                // The horizontal strip draws nothing here beyond the panel and title.
                return;
            }
            // The clip keeps rows inside a 3-pixel border. The translation makes row j appear at y
            // + j * itemHeight minus scrollPosition.
            graphics.setClip(x + 3, y + 3, width - 6, height - 6);
            graphics.translate(0, -scrollPosition);
            graphics.setColor(PacketHandlerBase.palette[4]);
            if (layoutType == 2 || layoutType == 4 || layoutType == 0) {
                // Separators are drawn below every row except the last, and only for layouts 0, 2
                // and 4.
                for (i = 0; i < menuItems.size() - 1; ++i) {
                	Graphics2 g = graphics;
        			Menu menu = this;
        			int index = i;
        			g.setColor(PacketHandlerBase.palette[4]);
        			g.fillRect(menu.x + 8, menu.y + 3 + menu.itemHeight + index * menu.itemHeight - 1, menu.width - 16, 2);
        			g.fillRect(menu.x + 8 + 1, menu.y + 3 + menu.itemHeight + index * menu.itemHeight - 2, menu.width - 16 - 2, 4);
                }
            }
            // Draws visibleItems plus two rows, starting one row above the top of the view. Near
            // the end the window shifts back. For example, scrollPosition 100 with 32-pixel rows
            // gives a first row of 2; with 9 items the last becomes 9 and the first 9 - 8 = 1.
            int firstVisibleIndex = scrollPosition / itemHeight - 1;
            if (firstVisibleIndex < 0) {
                firstVisibleIndex = 0;
            }
            int lastVisibleIndex = firstVisibleIndex + visibleItems + 2;
            if (lastVisibleIndex > menuItems.size()) {
                lastVisibleIndex = menuItems.size();
                firstVisibleIndex = lastVisibleIndex - visibleItems - 2;
                if (firstVisibleIndex < 0) {
                    firstVisibleIndex = 0;
                }
            }
            if (selectedIndex >= 0) {
                // The highlight is drawn before the labels so that it sits behind them.
                drawSelection(graphics, x + 10, y + 7 + selectedIndex * itemHeight, width - 20, itemHeight - 8);
            }
            for (int j = firstVisibleIndex; j < lastVisibleIndex; ++j) {
            	Widget item = (Widget)menuItems.elementAt(j);
            	boolean selected = false;
                if (selectedIndex == j) {
                    selected = true;
                }
                if (layoutType == 2) {
                	// Layout 2 centres labels, layouts 0, 3 and 4 left-align them at x + 12, and
                	// layout 1 right-aligns them 6 pixels from the right edge.
                	item.drawBoxedLabel(graphics, x + width / 2, y + 6 + itemHeight / 4 + j * itemHeight, 2, selected);
                }
                else if (layoutType == 0 || layoutType == 3) {
                	item.drawBoxedLabel(graphics, x + 12, y + 6 + itemHeight / 4 + j * itemHeight, 0, selected);
                }
                else if (layoutType == 1) {
                	item.drawBoxedLabel(graphics, x + width - 6, y + 6 + itemHeight / 4 + j * itemHeight, 1, selected);
                }
                else if (layoutType == 4) {
                	item.drawBoxedLabel(graphics, x + 12, y + 6 + itemHeight / 4 + j * itemHeight, 0, selected);
                }
            }
            MainGameCanvas.resetClip(graphics);
            drawChildren(graphics);
        }
    }
    
    /**
     * Always clears the pending drag and release flags and marks input as consumed. active is
     * cleared only when this menu is the canvas touchBuffer.
     */
    public final void closeMenu() {
    	if (this == MainGameCanvas.touchBuffer) {
    		active = false;
    	}
        MainGameCanvas.pointerDragged = false;
        MainGameCanvas.pointerReleased = false;
        MainGameCanvas.inputConsumed = true;
    }
    
    @Override
	public void tick() {
    	if (closeState > 0) {
            ++closeState;
            if (slideOffset < width) {
            	slideOffset += height;
            	if (slideOffset >= width) {
                    slideOffset = width;
                    closeState = 0;
                }
            }
        }
        else if (closeState < 0) {
            --closeState;
            if (slideOffset > 0) {
            	slideOffset -= height;
            	if (slideOffset <= 0) {
            		slideOffset = 0;
                    closeState = 0;
                    closeMenu();
                }
            }
        }
        if (!Menu.ready) {
            return;
        }
        Menu menu = this;
        if (menu.momentum != 0 && !menu.pressed) {
        	// For example, momentum 1000 moves 10 pixels, then decays to 900, 810, 729 and so on,
        	// and stops once it falls below 100. When the edge is hit, only the target is clamped
        	// and the easing brings scrollPosition along.
        	menu.scrollOffset += menu.momentum / 100;
            if (menu.scrollOffset < 0) {
            	menu.scrollOffset = 0;
            }
            else if (menu.scrollOffset > menu.maxScroll) {
            	menu.scrollOffset = menu.maxScroll;
            }
            else {
            	menu.scrollPosition = menu.scrollOffset;
            }
            menu.momentum = menu.momentum * 9 / 10;
            if (menu.momentum < 100 && menu.momentum > -100) {
            	menu.momentum = 0;
            }
        }
        // ease the drawn position towards the scroll target
        if (menu.scrollPosition != menu.scrollOffset && !menu.pressed) {
        	// The subtraction binds before the shift, so this is the remaining distance times 4.
        	// With the shift by 4 below, each tick covers about a quarter of the gap. For example,
        	// a gap of 64 gives 256 sixteenths, a 16-pixel step, and a remainder of 0.
        	menu.scrollAccel = menu.scrollOffset - menu.scrollPosition << 2;
        	menu.scrollSpeed += menu.scrollAccel;
        	menu.scrollPosition += menu.scrollSpeed >> 4;
        	// Keeps only the sub-pixel remainder, so speed does not build up across ticks.
        	menu.scrollSpeed &= 0xF;
        }
        if (Menu.mode == 1) {
            if (textBox != null) {
                textBox.advance();
            }
            int j = 0;
            while (j < menuItems.size()) {
                final Widget menuItem = (Widget)menuItems.elementAt(j);
                menuItem.updateHover();
                ++j;
            }
        }
        else if (Menu.mode == 2 && !MainGameCanvas.moveBlocked && closeState == 0) {
            // Items get hover and click checks offset by the scroll, except while movement is
            // blocked or the panel is sliding.
            for (int k = 0; k < menuItems.size(); ++k) {
                Widget menuItem = (Widget)menuItems.elementAt(k);
                menuItem.checkMouse(scrollPosition, 0);
            }
        }
        // Slides the panel up by half the remaining gap per tick, with a step of at least 1 pixel.
        // A gap of 40 closes as 20, 10, 5 and so on.
        if (baseY > y) {
            int k = (baseY - y) / 2;
            if (k <= 0) {
                k = 1;
            }
            baseY -= k;
        }
        if (scrollVelocity != 0) {
            scrollVelocity >>= 1;
            if (scrollVelocity < 0) {
                scrollVelocity = 0;
            }
        }
        // Commits a touch selection one tick after it was made. A locked item is performed without
        // closing the menu. An index outside the list just closes the menu.
        if (selectDelay > 0) {
            --selectDelay;
            if (selectDelay == 0) {
                if (selectedIndex >= 0 && selectedIndex < menuItems.size()) {
                	Widget item = (Widget)menuItems.elementAt(selectedIndex);
                    if (!item.locked) {
                        if (this == MainGameCanvas.touchBuffer) {
                            active = false;
                        }
                        else {
                            closeMenu();
                        }
                    }
                    performAction(item);
                    cooldown = 5;
                    MainGameCanvas.clearKeyHeldFlags();
                    MainGameCanvas.clearAllFlags();
                    MainGameCanvas.inputConsumed = true;
                    MainGameCanvas.pointerDragged = false;
                }
                else if (this == MainGameCanvas.touchBuffer) {
                    active = false;
                }
                else {
                    closeMenu();
                }
            }
        }
        super.tickChildren();
    }
    
    /**
     * Calls the item's handler with its own actionX and actionY, but only for items with no owner.
     * pointerDragged is cleared for any non-null item.
     */
    private static void performAction(final Widget item) {
        if (item != null) {
            if (item.owner == null && item.handler != null) {
            	item.handler.onAction(item.actionX, item.actionY);
            }
            MainGameCanvas.pointerDragged = false;
        }
    }
    
    /**
     * Turns off every Menu at once: update returns early, paint stops after the title, and tick
     * stops before the scroll steps. cinitclone turns them back on.
     */
    public static void clears() {
    	Menu.enabled = false;
    	Menu.ready = false;
    	Menu.mode = 0;
    }
    
	static {
		// Registers the class with Static, then sets the shared flags to their starting values.
		Static.regClass(17);
		cinitclone();
	}

	/**
	 * Restores enabled and ready but leaves mode as it is.
	 */
	public static void cinitclone() {
		enabled = true;
		ready = true;
	}
}
