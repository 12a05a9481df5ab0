/*
 * Shows a modal dialog overlay: a wrapped message, one or more buttons, and extra content chosen
 * by `type`. The extras are a spinner, a countdown, a gift list, quest details, a scrollable item
 * description or a player stat sheet. Each show method calls `reset`, sets `type`, builds `items`,
 * works out size and position from `Screen`, and then places the buttons. `tick` animates `width`
 * toward `targetWidth`, or shrinks it once `closing` is set, then runs timers, input and the
 * effects. `render` draws the layout for the current `type`. Effects, anchors and `autoRefresh`
 * are static, so every instance shares them.
 */
package game2;

import game2.com.silvershield.onepiece.GameMidlet;

public class Dialog extends Layer
{
	/**
	 * Index into `items` of the button that key navigation focuses. `layoutButtons` sets it,
	 * `handleInput` moves it, and it is kept no higher than `count - 1`.
	 */
	public int selectedIndex;
	public ObjectList items = new ObjectList();
	/**
	 * Shared by all dialogs. `cinitclone` creates it, `reset` empties it and `clears` nulls it, so
	 * `cinitclone` must run again before `reset`, `tick` or `addEffect` can use it.
	 */
	private static ObjectList dialogEffects;
	public ObjectList giftEffects = new ObjectList("MsgShowGift.vecEffUni");
	/**
	 * Usually the close button. Each show method that creates it also makes it `activeButton`.
	 */
	public Widget focusButton;
	public Widget altButton;
	public Fonts font = Fonts.FONT_MAIN;
	public static SpriteSheet frames;
	public static SpriteSheet image;

	/**
	 * Counts ticks. Types 1 and 8 use it for a 1200-tick timeout and for the spinner frame; type 9
	 * uses it for a 500-tick refresh.
	 */
	private int timer = 0;
	public int rowHeight;
	public int spacing;
	public static int margin;

	private InventoryItem pendingInfo;

	public boolean closing = false;
	private boolean hasTitle = false;
	public SwipeScroller scroll = new SwipeScroller();
	public String title = "";

	/**
	 * Screen point where `addEffect` places new effects. `showTitled` and `showPlayer` set it.
	 */
	private static int anchorX;

	private static int anchorY;

	/**
	 * Text of the hint shown under the dialog. It is drawn only while non-empty.
	 */
	private String hintText = "";
	private int hintWidth = 0;
	private int hintTimer = 0;

	/**
	 * Countdown used by type 6. `showItems` creates it only when given a positive time.
	 */
	private CountdownTimer giftView;
	private ObjectList giftItems;
	public static boolean autoRefresh;

	private PlayerData playerInfo;
	private String pendingText = "";

	/**
	 * Current animated width. `render` draws the background centred on `Screen.centerX` at this
	 * width and clips content to it, so the content appears as the width grows.
	 */
	public int width;
	public int targetWidth = 160;

	/**
	 * Pixels added or removed per tick. It grows by 15 each step up to 100, and drops back to 15
	 * whenever `width` is clamped.
	 */
	private int speed = 6;
	private SkillItem selectedItem;
	/**
	 * Pixel widths of the stat labels, measured in `showPlayer`. `render` type 10 uses them to
	 * place each value after its label.
	 */
	private int[] labelWidths;
	/**
	 * Centre x of the left button column and the gap between columns, both set by `layoutButtons`.
	 */
	private int colX;
	private int colGap;
	public int padding = 5;
	/**
	 * Animation state for the weapon icon on the player sheet: the counter value of the last frame
	 * change, and the current frame.
	 */
	private int lastAnimTick = 0;
	private int frameIndex = 0;

	/**
	 * Runs once at class load so that the static effect list exists before any dialog is shown.
	 */
	static
	{
		Static.regClass(1);
		cinitclone();
	}

	/**
	 * Recreates the shared effect list and turns off auto refresh. `clears` leaves these null or
	 * false, so this must be called again afterwards.
	 */
	public static void cinitclone()
	{
		dialogEffects = new ObjectList("MsgDialog.vecEff");
		autoRefresh = false;
	}

	/**
	 * Handles the command ids given to the Widgets built in this class. Input is reset first so
	 * that the press which fired the command is not handled again.
	 */
	public void onCommand(int commandId, int param)
	{
		MainCanvas.resetInput();
		switch (commandId)
		{

			case 0:

					// The link target comes from `showMessage`. If it is empty, the link button
					// does nothing.
					if (pendingText.length() > 0)
					{
						GameMidlet.openUrl(pendingText);
						return;
					}
					break;
				
			case 1:

					// Confirm exists only in `showInfo`, which sets `pendingInfo`. Without it the
					// command is ignored.
					if (pendingInfo == null)
						return;
					Audio.getInstance().playSound((byte)2, pendingInfo.id);
					MainCanvas.closeAllOverlays();
					return;
				
			case 2:

					// Close does not remove the dialog at once. It sets `closing`, and `tick` then
					// shrinks the width until `back` drops the overlay.
					closing = true;
					if (type == 2 && GameScreen.screenId == 18)
						HudPanel.setVisible(false);
					return;
				
			case 10:

					MainCanvas.closeOverlay();
					// The skill fires only if `activeSlot` still equals the active skill's slot.
					// Afterwards `activeSlot` is set to -1 so that the same selection cannot fire
					// it again.
					if (Player.activeSkill != null && Player.activeSlot == Player.activeSkill.slot)
					{
						MainCanvas.menu.enabled = false;
						MainCanvas.menu.current = null;
						Player.activeSkill.useSkill((short)Player.activeSkill.slot);
						Player.activeSlot = -1;
					}
					break;
				
			case 5:

					// This comes from the Use button in `showItemMenu`, which sets `selectedItem`.
					if (selectedItem != null)
					{
						Audio.getInstance().playEffect((byte)0, selectedItem.id);
						MainCanvas.closeAllOverlays();
					}
					return;
				
			case 15:

					MainCanvas.closeAllOverlays();
					SpamBlockPanel.sendSpamStatus();
					break;
				
			case 11:

					if (Message.current != null)
						Audio.getInstance().playSound(Message.current.id);
					MainCanvas.closeAllOverlays();
					return;
				
			case 14:

					Audio.getInstance().stopSound((byte)param);
					return;
				
			case -1:

					MainCanvas.closeAllOverlays();
					return;
				
		}
	}

	/**
	 * Clears the three Layer buttons, the title flag, the button list and the shared effects. It
	 * also flushes `GameScreen.saveQueue` when that exists. Every show method except `showResults`
	 * on empty input begins here.
	 */
	public final void reset()
	{
		primaryButton = null;
		secondaryButton = null;
		tertiaryButton = null;
		hasTitle = false;
		items.clear();
		dialogEffects.clear();
		if (GameScreen.saveQueue != null)
			GameScreen.saveQueue.flush();
	}

	/**
	 * Keeps `s2` for command 0, then shows one link button plus a close button.
	 */
	public final void showMessage(String text, String s2)
	{
		pendingText = s2;
		ObjectList list;
		(list = new ObjectList()).add(new Widget(Strings.linkLabel, 0, this));
		showList(text, list, true, (byte)0);
	}

	/**
	 * Shared layout for plain message dialogs with buttons placed by `layoutButtons`. Type 9 turns
	 * on `autoRefresh` unless `Player.autoState` is 6.
	 */
	public final void showList(String text, ObjectList list, boolean addCloseButton, byte type)
	{
		reset();
		this.type = type;
		if (type == 9 && Player.autoState != 6)
			autoRefresh = true;
		if (null != list)
			items = list;
		else
			items = new ObjectList();
		if (addCloseButton)
		{
			focusButton = new Widget(Strings.closeLabel, 2, this);
			items.add(focusButton);
			activeButton = focusButton;
		}

		// A null list with no close button leaves nothing to show, so every overlay is closed and
		// no sizing is done.
		if (items.size() == 0)
		{
			MainCanvas.closeAllOverlays();
			return;
		}
		// The width is the screen width minus 30, capped at 200. For example, a 176-px screen
		// gives 146 and a 240-px screen gives 200.
		dialogWidth = Screen.width - 30;
		if (dialogWidth > 200)
			dialogWidth = 200;
		targetWidth = dialogWidth;
		// When no overlay is showing yet, the dialog starts 5 px wide so that `grow` animates it
		// open. Otherwise it appears at full width at once.
		if (MainCanvas.overlay == null)
			width = 5;
		else
			width = targetWidth;
		int i = items.size();
		// Text wraps 20 px narrower than the dialog, leaving 10 px on each side.
		lines = font.wrapText(text, dialogWidth - 20);

		// One button row is reserved per pair of buttons. For example, 3 buttons give (3-1)/2 + 1
		// = 2 rows of `defaultHeight + 5`, and 2 buttons give 1 row.
		dialogHeight = MainCanvas.lineHeight * lines.length + margin + (i - 1) / 2 * (Widget.defaultHeight + 5) + (Widget.defaultHeight + 5);

		dialogX = Screen.centerX - dialogWidth / 2;

		// The bottom edge sits 5 px above the screen height minus twice `topMargin`.
		dialogY = Screen.height - (MainCanvas.topMargin + MainCanvas.topMargin) - dialogHeight - 5;

		layoutButtons(0, false);
	}

	/**
	 * Type 7. The first entry of `list` is drawn in the title bar and the rest as rows under the
	 * text. Only a close button is added.
	 */
	public final void showGift(String text, ObjectList list, ObjectList buttons, boolean somePref)
	{
		reset();
		type = 7;
		hasTitle = true;
		giftItems = list;
		items = new ObjectList();
		focusButton = new Widget(Strings.closeLabel, 2, this);
		items.add(focusButton);
		activeButton = focusButton;
		if (items.size() == 0)
		{
			MainCanvas.closeAllOverlays();
			return;
		}
		// Height in pixels of each gift row and of each gift icon slot.
		rowHeight = 22;
		dialogWidth = Screen.width - 30;
		if (dialogWidth > 180)
			dialogWidth = 180;
		targetWidth = dialogWidth;
		if (MainCanvas.overlay == null)
			width = 5;
		else
			width = targetWidth;

		int i = items.size();
		lines = font.wrapText(text, dialogWidth - 20);

		// Only `giftItems.size() - 1` rows are reserved, because the first gift sits in the title.
		// For example, 4 gifts add 3 × 22 = 66 px.
		dialogHeight = MainCanvas.lineHeight * lines.length + (giftItems.size() - 1) * rowHeight + (((i - 1) / 2 + 1) * (Widget.defaultHeight + 5) + 5);

		dialogX = Screen.centerX - dialogWidth / 2;

		dialogY = Screen.height - (MainCanvas.topMargin + MainCanvas.topMargin) - dialogHeight - 5;

		layoutButtons(0, false);
	}

	/**
	 * On pointer devices, all buttons go in one centred row and the close button becomes a
	 * textless icon near the top right. Without pointer support it falls back to `showList`. Both
	 * paths set the effect anchor.
	 */
	public final void showTitled(String text, ObjectList list, boolean addCloseButton, String title)
	{

		if (MainCanvas.pointerSupported)
		{
			reset();
			hasTitle = true;
			this.title = title;
			type = 0;
			if (null != list)
				items = list;
			else
				items = new ObjectList();
			dialogWidth = Screen.width - 30;
			if (dialogWidth > 200)
				dialogWidth = 200;
			targetWidth = dialogWidth;
			if (MainCanvas.overlay == null)
				width = 5;
			else
				width = targetWidth;
			int i = items.size();
			lines = font.wrapText(text, dialogWidth - 20);

			// Space for only one button row is reserved, because these buttons share a single row.
			dialogHeight = MainCanvas.lineHeight * lines.length + margin + (Widget.defaultHeight + 5);

			dialogX = Screen.centerX - dialogWidth / 2;

			dialogY = Screen.height - (MainCanvas.topMargin + MainCanvas.topMargin) - dialogHeight - 5;

			int b = 0;
			int s = Widget.defaultWidth;
			// The x of button k is `centerX - (n/2)·s + k·s + b`. With s = 50: for n = 2, b = 25
			// gives centerX-25 and centerX+25. For n = 3, b = 0 gives centerX-50, centerX and
			// centerX+50.
			if (i % 2 == 0)
				b = s / 2;
			for (int i2 = 0; i2 < i; i2++)
			{
				Widget widget;
				(widget = (Widget)items.get(i2)).hovered = false;
				widget.setTextAndBounds(Screen.centerX - items.size() / 2 * s + i2 * s + b, dialogY + dialogHeight - MainCanvas.topMargin, null, widget.text);
				if (i2 == 0 && MainCanvas.usesTouchControls())
					widget.hovered = true;
			}

			if (addCloseButton)
			{
				focusButton = new Widget(Strings.closeLabel, 2, this);
				// The close icon is placed right of centre, near the top of the dialog. Its empty
				// text is what `handleInput` checks when it moves focus off it.
				focusButton.setTextAndBounds(Screen.centerX + (dialogWidth - 50) / 2, dialogY - MainCanvas.topMargin / 2 + 7, ActionPanel.fontLarge, "");
				items.add(focusButton);
				activeButton = focusButton;
			}

		}
		else
		{
			showList(text, list, addCloseButton, (byte)0);
		}
		// Effects start at the horizontal centre, three `topMargin`s above the dialog bottom.
		anchorX = dialogX + dialogWidth / 2;
		anchorY = dialogY + dialogHeight - MainCanvas.topMargin * 3;
	}

	/**
	 * Like `showList`, but the width is set to full at once and there is no empty-list check. A
	 * positive `timeSeconds` adds a countdown used by type 6.
	 */
	public final void showItems(String text, ObjectList list, boolean addCloseButton, byte type, int timeSeconds)
	{
		reset();
		this.type = type;
		if (null != list)
			items = list;
		else
			items = new ObjectList();
		if (addCloseButton)
		{
			focusButton = new Widget(Strings.closeLabel, 2, this);
			items.add(focusButton);
			activeButton = focusButton;
		}

		dialogWidth = Screen.width - 30;
		if (dialogWidth > 200)
			dialogWidth = 200;
		targetWidth = dialogWidth;

		width = targetWidth;

		lines = font.wrapText(text, dialogWidth - 20);

		// Below the text, 28 px are reserved for the spinner frame of types 1 and 8. The close
		// button's height is added only when it exists.
		dialogHeight = MainCanvas.lineHeight * lines.length + (addCloseButton ? Widget.defaultHeight : 0) + 28 + margin;

		// The countdown needs another 24 px. `tick` closes type 6 when the countdown reaches 0, or
		// at once if no countdown was made.
		if (timeSeconds > 0)
		{
			dialogHeight += 24;
			giftView = new CountdownTimer();
			giftView.setRemaining(timeSeconds);
		}
		dialogX = Screen.centerX - dialogWidth / 2;

		dialogY = Screen.height - (MainCanvas.topMargin + MainCanvas.topMargin) - dialogHeight - 5;
		int i = items.size();
		int b = 0;
		int s = Widget.defaultWidth;
		if (i % 2 == 0)
			b = s / 2;
		for (int i2 = 0; i2 < i; i2++)
		{
			Widget widget;
			(widget = (Widget)items.get(i2)).hovered = false;
			widget.setTextAndBounds(Screen.centerX - items.size() / 2 * s + i2 * s + b, dialogY + dialogHeight - MainCanvas.topMargin, null, widget.text);
			if (i2 == 0 && MainCanvas.usesTouchControls())
				widget.hovered = true;
		}
		layoutButtons(0, false);
	}

	/**
	 * Type 2 shows quest details, centred on the screen. Confirm (command 1) is added before Close
	 * only for a non-zero type and status when it is not hidden. `layoutButtons(0, true)` then
	 * focuses the last button, which is always Close.
	 */
	public final void showInfo(InventoryItem pendingInfo, boolean hideConfirm)
	{
		this.pendingInfo = pendingInfo;
		font = Fonts.FONT_MAIN;
		reset();
		type = 2;
		items = new ObjectList();
		focusButton = new Widget(Strings.closeLabel, 2, this);
		focusButton.style = 1;
		if (pendingInfo.type != 0 && pendingInfo.status != 0 && !hideConfirm)
		{
			Widget confirmButton;
			(confirmButton = new Widget(Strings.confirmLabel, 1, this)).style = 1;
			items.add(confirmButton);
		}
		items.add(focusButton);
		activeButton = focusButton;
		dialogWidth = Screen.width - 30;
		if (dialogWidth > 160)
			dialogWidth = 160;
		targetWidth = dialogWidth;
		if (MainCanvas.overlay == null)
			width = 5;
		else
			width = targetWidth;
		int i = items.size();
		title = Strings.infoTitle;
		String text;
		// Status 0 builds an accept prompt. Status 2 appends a finished header. Any other status
		// lists progress for objectives of kind 1 or 2.
		if (pendingInfo.status != 0)
		{
			if (pendingInfo.status == 2)
			{
				text = (new StringBuffer(String.valueOf(pendingInfo.baseName))).append("\n").append(pendingInfo.description).toString();
				boolean listed = false;
				// The loop stops at the first countable objective, because only the header and
				// target line depend on it.
				for (int idx = 0; idx < pendingInfo.objectives.size(); idx++)
				{
					Objective objective;
					if ((objective = (Objective)pendingInfo.objectives.get(idx)).kind == 2 || objective.kind == 1)
					{
						text = (new StringBuffer(String.valueOf(text))).append("\n ").append(Strings.finishedHeader).toString();
						listed = true;
						break;
					}
				}
				if (listed)
				{
					text = (new StringBuffer(String.valueOf(text))).append("\n ").append(Strings.targetPrefix).append(pendingInfo.targetName).toString();
				}
			}
			else
			{
				text = (new StringBuffer(String.valueOf(pendingInfo.baseName))).append("\n").append(pendingInfo.description).toString();
				boolean listed = false;
				for (int idx = 0; idx < pendingInfo.objectives.size(); idx++)
				{
					Objective objective;
					if ((objective = (Objective)pendingInfo.objectives.get(idx)).kind == 2 || objective.kind == 1)
					{
						// the header is written once, before the first progress line
						if (!listed)
						{
							// The limit is appended in parentheses after the description, except
							// for types 2 and 3. It appears once, before the objectives header.
							if (pendingInfo.type != 2 && pendingInfo.type != 3)
							{
								text = (new StringBuffer(String.valueOf(text))).append("(").append(TextUtil.format(pendingInfo.limit)).append(")").toString();
							}
							text = (new StringBuffer(String.valueOf(text))).append("\n ").append(Strings.objectivesHeader).toString();
							listed = true;
						}
						if (objective.kind == 2)
						{
							text = (new StringBuffer(String.valueOf(text))).append("\n  ").append(objective.label).append(": ").append(objective.current).append("/").append(objective.required).toString();
						}
						if (objective.kind == 1)
						{
							// A kind-1 objective loads its label only when the label is an empty,
							// non-null string.
							if (objective.label != null && objective.label.length() == 0)
								objective.loadLabel();
							text = (new StringBuffer(String.valueOf(text))).append("\n  ").append(objective.label).append(": ").append(objective.current).append("/").append(objective.required).toString();
						}
					}
				}
			}
		}
		else
		{
			// The available label is added to the title only for type 0. Other types show just the
			// prefix.
			title = (new StringBuffer(String.valueOf(Strings.acceptTitlePrefix))).append(pendingInfo.type == 0 ? pendingInfo.availableLabel() : "").toString();
			text = GameMidlet.format(Strings.acceptTemplate, pendingInfo.targetName);
		}
		lines = font.wrapText(text, dialogWidth - 20);

		dialogHeight = MainCanvas.lineHeight * lines.length + margin + ((i - 1) / 2 + 1) * (Widget.defaultHeight + 5);
		dialogHeight += MainCanvas.topMargin;

		dialogX = Screen.centerX - dialogWidth / 2;

		// Unlike the list dialogs, which sit near the bottom, this dialog is centred vertically.
		dialogY = Screen.height / 2 - dialogHeight / 2;

		layoutButtons(0, true);
	}

	/**
	 * Type 4 shows an item description with Use (command 5) and Close (command -1). Text that is
	 * too tall scrolls inside the dialog instead of growing past the screen.
	 */
	public final void showItemMenu(SkillItem selectedItem)
	{
		this.selectedItem = selectedItem;
		font = Fonts.FONT_MAIN;
		reset();
		type = 4;
		items = new ObjectList();
		Widget useButton;
		(useButton = new Widget(Strings.useLabel, 5, this)).style = 1;
		items.add(useButton);
		focusButton = new Widget(Strings.closeLabel, -1, this);
		focusButton.style = 1;
		items.add(focusButton);
		activeButton = focusButton;
		dialogWidth = Screen.width - 30;
		if (dialogWidth > 160)
			dialogWidth = 160;
		targetWidth = dialogWidth;
		int i = items.size();
		selectedItem.wrapLines(dialogWidth);

		dialogHeight = MainCanvas.lineHeight * selectedItem.descriptionLines.size() + margin + ((i - 1) / 2 + 1) * (Widget.defaultHeight + 5);
		dialogHeight += MainCanvas.topMargin;

		// text taller than the screen scrolls by the overflow
		int overflow = 0;
		// Height is capped at the screen height minus two `topMargin`s. For example, with a 320-px
		// screen and a 20-px margin the cap is 280, so a 330-px layout gets a scroll range of 50.
		if (dialogHeight > Screen.height - (MainCanvas.topMargin << 1))
		{
			overflow = dialogHeight - (Screen.height - (MainCanvas.topMargin << 1));
			dialogHeight = Screen.height - (MainCanvas.topMargin << 1);
		}
		dialogX = Screen.centerX - dialogWidth / 2;

		dialogY = Screen.centerY - dialogHeight / 2;
		// Without overflow, a fresh empty scroller replaces the old one so that an earlier scroll
		// offset does not carry over.
		if (overflow > 0)
			scroll = new SwipeScroller(dialogX, dialogY, dialogWidth, dialogHeight, 0, 0, overflow, true);
		else
			scroll = new SwipeScroller();
		width = targetWidth;
		layoutButtons(0, false);
		// Close also becomes `backButton`.
		backButton = focusButton;
	}

	/**
	 * Type 5 shows one line per reward from `Item.describe`. Null or empty input returns before
	 * `reset`, leaving the current dialog as it is.
	 */
	public final void showResults(ObjectList newItems)
	{
		if (newItems == null || newItems.size() == 0)
			return;
		reset();
		font = Fonts.FONT_SMALL;
		title = Strings.resultsTitle;
		type = 5;
		focusButton = new Widget(Strings.closeLabel, 2, this);
		items.add(focusButton);
		activeButton = focusButton;
		dialogWidth = Screen.width - 30;
		if (dialogWidth > 160)
			dialogWidth = 160;
		targetWidth = dialogWidth;
		if (MainCanvas.overlay == null)
			width = 5;
		else
			width = targetWidth;
		int i = items.size();
		lines = new String[newItems.size()];
		for (int idx = 0; idx < newItems.size(); idx++)
		{
			RewardEntry entry = (RewardEntry)newItems.get(idx);
			lines[idx] = Item.describe(entry);
		}

		// Each button row here gets 15 px of spacing instead of 5.
		dialogHeight = MainCanvas.lineHeight * lines.length + margin + ((i - 1) / 2 + 1) * (Widget.defaultHeight + 15);
		// On pointer devices the close button is an icon, so only 20 px are added below the lines
		// and `layoutButtons` is skipped.
		if (MainCanvas.pointerSupported)
			dialogHeight = MainCanvas.lineHeight * lines.length + margin + 20;

		dialogX = Screen.centerX - dialogWidth / 2;

		dialogY = Screen.centerY - dialogHeight / 2;
		if (MainCanvas.pointerSupported)
		{
			focusButton.setTextAndBounds(dialogX + dialogWidth - 25, dialogY + 4 + 8, ActionPanel.fontLarge, "");
			return;
		}
		layoutButtons(0, false);
	}

	/**
	 * Type 10 is a fixed 120-px stat sheet. Label widths are measured before `reset`. The close
	 * button is an icon on pointer devices and a styled button otherwise.
	 */
	public final void showPlayer(PlayerData playerInfo)
	{
		this.playerInfo = playerInfo;
		labelWidths = new int[Strings.statNames.length];
		// Each stat row is 4 px taller than a text line. For example, with a 14-px line the rows
		// start at `dialogY` + 24, 42, 60, 78 and 96.
		rowHeight = MainCanvas.lineHeight + 4;
		for (int i = 0; i < Strings.statNames.length; i++)
		{
			labelWidths[i] = Fonts.FONT_SMALL.stringWidth(Strings.statNames[i]);
		}
		reset();
		hasTitle = true;
		title = (new StringBuffer(String.valueOf(Strings.playerTitlePrefix))).append(" ").append(playerInfo.name).toString();
		type = 10;
		items = new ObjectList();
		dialogWidth = Screen.width - 30;
		if (dialogWidth > 180)
			dialogWidth = 180;
		targetWidth = dialogWidth;
		if (MainCanvas.overlay == null)
			width = 5;
		else
			width = targetWidth;
		dialogHeight = 120;
		dialogX = Screen.centerX - dialogWidth / 2;
		dialogY = Screen.height / 2 - dialogHeight / 2 - 5;
		focusButton = new Widget(Strings.closeLabel, 2, this);
		if (MainCanvas.pointerSupported)
			focusButton.setTextAndBounds(Screen.centerX + (dialogWidth - 50) / 2, dialogY + 4 + 7, ActionPanel.fontLarge, "");
		else
			focusButton = Images.styleButton(focusButton, 2);
		items.add(focusButton);
		activeButton = focusButton;
		anchorX = dialogX + dialogWidth / 2;
		anchorY = dialogY + dialogHeight - MainCanvas.topMargin * 3;
	}

	/**
	 * Anchors buttons to the dialog bottom in two columns, pairing them by index. `offsetY` shifts
	 * the whole block. Touch controls focus the first button, or the last when `selectLast` is
	 * true.
	 */
	public final void layoutButtons(int offsetY, boolean selectLast)
	{
		selectedIndex = 0;
		if (items.size() > 0)
		{
			int count;
			// One button is centred. Otherwise the columns are centred 10 px apart, at `centre - 5
			// - W/2` and `centre + 5 + W/2`.
			if ((count = items.size()) == 1)
			{
				colX = dialogX + dialogWidth / 2;
				colGap = 0;
			}
			else
			{
				colGap = 10;
				colX = dialogX + dialogWidth / 2 - colGap / 2 - Widget.defaultWidth / 2;
			}
			// buttons sit in two columns; a third one is centred below
			for (int idx = 0; idx < count; idx++)
			{
				Widget button;
				(button = (Widget)items.get(idx)).hovered = false;
				if (count == 3 && idx == 2)
				{
					// Only when there are exactly three buttons is the third one centred. Its y
					// matches the other rows, because `-H + H/2` equals `-H/2`.
					button.setTextAndBounds(dialogX + dialogWidth / 2, dialogY + dialogHeight - Widget.defaultHeight - (count - 1) / 2 * (Widget.defaultHeight + 5) + Widget.defaultHeight / 2 + 2 + idx / 2 * (Widget.defaultHeight + 5) + offsetY - 8, null, button.text);
				}
				else
				{
					// Button k goes in column k%2 and row k/2. Rows count up from the top, so the
					// last row always sits `H/2 + 6 - offsetY` above the bottom.
					button.setTextAndBounds(colX + idx % 2 * (Widget.defaultWidth + colGap), dialogY + dialogHeight - Widget.defaultHeight / 2 - (count - 1) / 2 * (Widget.defaultHeight + 5) + 2 + idx / 2 * (Widget.defaultHeight + 5) + offsetY - 8, null, button.text);
				}
				if (selectLast)
				{
					if (idx == count - 1 && MainCanvas.usesTouchControls())
					{
						button.hovered = true;
						selectedIndex = idx;
					}
				}
				else if (idx == 0 && MainCanvas.usesTouchControls())
				{
					button.hovered = true;
					selectedIndex = 0;
				}
			}
		}
	}

	/**
	 * Draws the layout chosen by `type`. Background sizes use the animated `width`, and the clip
	 * keeps content inside it while it grows.
	 */
	public void render(Painter g)
	{
		MainCanvas.resetClip(g);
		int b = 0;
		switch (type)
		{
			case 0:
			case 9:

				if (hasTitle)
					b = MainCanvas.topMargin;
				// Titled dialogs extend their background up by `topMargin` to hold the title bar
				// above the text.
				drawBackground(g, Screen.centerX - width / 2, dialogY - padding - b, width, dialogHeight + (padding << 1) + b, 0);
				g.setClip(Screen.centerX - width / 2, 0, width, Screen.height);
				if (hasTitle)
				{
					g.setColor(-805042);

					g.fillRoundRect(dialogX + 25, dialogY - b + 12, dialogWidth - 50, 16, 4, 4);
					Images.drawText(g, title, dialogX + dialogWidth / 2, dialogY + 15 - b, 2, 6, 5);
				}

				for (int idx = 0; idx < lines.length; idx++)
				{
					font.drawText(g, lines[idx], Screen.width / 2, dialogY + 10 + idx * MainCanvas.lineHeight, 2);
				}
				for (int e2 = 0; e2 < dialogEffects.size(); e2++)
				{
					Actor2 effect;
					(effect = (Actor2)dialogEffects.get(e2)).render(g);
				}
				if (items != null)
				{
					for (int idx = 0; idx < items.size(); idx++)
					{
						Widget widget;
						(widget = (Widget)items.get(idx)).draw(g, widget.posX, widget.posY);
					}
				}
				return;
			case 1:
			case 6:
			case 8:

				drawBackground(g, Screen.centerX - width / 2, dialogY - padding, width, dialogHeight + (padding << 1), 0);
				g.setClip(Screen.centerX - width / 2, 0, width, Screen.height);
				for (int idx = 0; idx < lines.length; idx++)
				{
					font.drawText(g, lines[idx], Screen.width / 2, dialogY + 10 + idx * MainCanvas.lineHeight, 2);
				}
				if (type == 1 || type == 8)
				{
					// The spinner advances one frame every two ticks and wraps at the sheet's
					// frame count.
					frames.drawFrame(timer / 2 % frames.frameCount, Screen.centerX, dialogY + 22 + lines.length * MainCanvas.lineHeight, 0, 3, g);
				}
				else if (type == 6 && giftView != null)
				{
					giftView.draw(g, Fonts.FONT_BOLD, Screen.centerX, dialogY + 12 + lines.length * MainCanvas.lineHeight, 2);
				}
				if (items != null)
				{
					for (int idx = 0; idx < items.size(); idx++)
					{
						Widget widget;
						(widget = (Widget)items.get(idx)).draw(g, widget.posX, widget.posY);
					}
				}
				return;
			case 2:

				drawBackground(g, Screen.centerX - width / 2, dialogY, width, dialogHeight, 0);

				MainCanvas.resetClip(g);
				g.setClip(Screen.centerX - width / 2, 0, width, Screen.height);
				g.setColor(-805042);
				g.fillRoundRect(dialogX + 10, dialogY + 12, dialogWidth - 20, 16, 4, 4);
				if (pendingInfo != null)
					Images.drawText(g, title, dialogX + dialogWidth / 2, dialogY + 15, 2, 6, 5);

				for (int idx = 0; idx < lines.length; idx++)
				{
					// With a non-zero status, the first line, the quest name, is bold and centred.
					// The remaining lines are left-aligned 10 px in.
					if (idx == 0 && pendingInfo.status != 0)
						Fonts.FONT_BOLD.drawText(g, lines[idx], Screen.width / 2, dialogY + MainCanvas.topMargin + 10 + idx * MainCanvas.lineHeight, 2);
					else
						font.drawText(g, lines[idx], dialogX + 10, dialogY + MainCanvas.topMargin + 10 + idx * MainCanvas.lineHeight, 0);
				}
				if (items != null)
				{
					for (int idx = 0; idx < items.size(); idx++)
					{
						Widget widget;
						(widget = (Widget)items.get(idx)).draw(g, widget.posX, widget.posY);
					}
				}
				return;
			case 4:

				drawBackground(g, Screen.centerX - width / 2, dialogY, width, dialogHeight, 0);
				g.setColor(-2573687);
				g.fillRoundRect(dialogX + 10, dialogY + 12, dialogWidth - 20, 16, 4, 4);
				if (selectedItem != null)
				{
					Images.drawTitle(g, selectedItem.quality, selectedItem.baseName, dialogX + dialogWidth / 2, dialogY + 15, 2, 3, 5);
					// The description is clipped between the title bar and the buttons, then
					// shifted up by the scroller's target to scroll it.
					g.setClip(dialogX, dialogY + MainCanvas.topMargin + 10, dialogWidth, dialogHeight - (MainCanvas.topMargin + Widget.defaultHeight + 20));
					if (scroll != null)
						g.translate(0, -scroll.target);
					for (int idx = 0; idx < selectedItem.descriptionLines.size(); idx++)
					{
						MenuEntry mi;
						mi = (MenuEntry)selectedItem.descriptionLines.get(idx);
						font.drawText(g, mi.text, dialogX + 12, dialogY + MainCanvas.topMargin + 10 + idx * MainCanvas.lineHeight, 0);
					}

				}
				MainCanvas.resetClip(g);
				if (items != null)
				{
					for (int idx = 0; idx < items.size(); idx++)
					{
						Widget w;
						(w = (Widget)items.get(idx)).draw(g, w.posX, w.posY);
					}
				}
				break;
			case 7:
				if (hasTitle)
					b = MainCanvas.topMargin;
				drawBackground(g, Screen.centerX - width / 2, dialogY - padding - b, width, dialogHeight + (padding << 1) + b, 0);
				g.setClip(Screen.centerX - width / 2, 0, width, Screen.height);
				if (giftItems != null)
				{
					int ih;
					if (hasTitle)
					{
						g.setColor(-805042);

						g.fillRoundRect(dialogX + 25, dialogY - b + 10, dialogWidth - 50, 20, 4, 4);
						Item firstGift;
						// The first gift's icon is placed half the name's width left of centre, so
						// that icon and name read as one centred title.
						int tw = Fonts.FONT_BOLD.stringWidth((firstGift = (Item)giftItems.get(0)).baseName);
						firstGift.drawItemSlotDefault(g, dialogX + dialogWidth / 2 - tw / 2, dialogY + 9 + rowHeight / 2 - b, rowHeight, 0, (byte)0);
						Images.drawText(g, firstGift.baseName, dialogX + dialogWidth / 2 + rowHeight / 2, dialogY + 15 - b, 2, 6, 5);
					}
					ih = dialogY + 10;
					for (int idx = 0; idx < lines.length; idx++)
					{
						font.drawText(g, lines[idx], Screen.width / 2, ih, 2);
						ih += MainCanvas.lineHeight;
					}
					// The other gifts start at index 1, one per `rowHeight`, below the last text
					// line.
					for (int idx = 1; idx < giftItems.size(); idx++)
					{
						Item gi;
						(gi = (Item)giftItems.get(idx)).drawItemSlotDefault(g, dialogX + 10 + rowHeight / 2, ih + 5 + (idx - 1) * rowHeight, rowHeight, 0, (byte)0);
						Fonts.FONT_BOLD.drawText(g, gi.baseName, dialogX + 11 + rowHeight, ih + (idx - 1) * rowHeight, 0);
					}
				}
				if (items != null)
				{
					for (int idx = 0; idx < items.size(); idx++)
					{
						Widget widget;
						(widget = (Widget)items.get(idx)).draw(g, widget.posX, widget.posY);
					}
				}
				return;
			case 5:

				// Results use a panel instead of the plain background, drawn 5 px shorter.
				Images.drawPanel(g, Screen.centerX - width / 2, dialogY - padding, width, dialogHeight + (padding << 1) - 5, (byte)1, 4);
				g.setClip(Screen.centerX - width / 2, 0, width, Screen.height);
				g.setColor(-805042);

				g.fillRoundRect(dialogX + 25, dialogY + 4, dialogWidth - 50, 16, 4, 4);
				Images.drawText(g, title, dialogX + dialogWidth / 2, dialogY + 7, 2, 6, 5);

				for (int idx = 0; idx < lines.length; idx++)
				{
					font.drawText(g, lines[idx], dialogX + 4, dialogY + 27 + idx * MainCanvas.lineHeight, 0);
				}
				if (items != null)
				{
					for (int idx = 0; idx < items.size(); idx++)
					{
						Widget widget;
						(widget = (Widget)items.get(idx)).draw(g, widget.posX, widget.posY);
					}
				}
				return;
			case 10:

				drawBackground(g, Screen.centerX - width / 2, dialogY - padding, width, dialogHeight + (padding << 1), 0);
				g.setClip(Screen.centerX - width / 2, 0, width, Screen.height);
				g.setColor(-805042);

				g.fillRoundRect(dialogX + 25, dialogY + 4, dialogWidth - 50, 16, 4, 4);
				Images.drawText(g, title, dialogX + dialogWidth / 2, dialogY + 7, 2, 6, 5);
				int y = dialogY + 10 + MainCanvas.lineHeight;
				int x = dialogX + 10;
				// Rows 1 to 5 of `statNames` are drawn; entry 0 is skipped.
				for (int idx = 1; idx < 6; idx++)
				{
					Fonts.FONT_MAIN.drawText(g, Strings.statNames[idx], x, y, 0);
					if (idx == 1)
					{
						Fonts.FONT_NUMBER.drawText(g, playerInfo.className, x + labelWidths[idx], y, 0);
					}
					else if (idx == 2)
					{
						ValueTracker it;
						// A ratio of -1 means the frame count has not been worked out yet. With 1
						// or fewer frames the image is drawn whole. Otherwise it is a vertical
						// strip of square frames, `current` px on a side.
						if ((it = Item2.findById(playerInfo.weaponId)) != null && it.source != null)
						{
							if (it.ratio == -1)
								it.refreshRatio();
							if (it.ratio <= 1)
							{
								g.drawImage(it.source, x + labelWidths[idx] + 14, y + 4, 3);
							}
							else
							{
								// the last frame is held longer than the others
								int frameDelay = (frameIndex >= it.ratio - 1) ? 15 : 3;
								// A frame changes only after more than `frameDelay` counter ticks.
								// For ratio 4, frames 0 to 2 last more than 3 ticks each and frame
								// 3 more than 15, then it wraps to 0.
								if (MathUtil.abs(MainCanvas.frameCounter - lastAnimTick) > frameDelay)
								{
									frameIndex++;
									if (frameIndex >= it.ratio)
									{
										frameIndex = 0;
									}
									lastAnimTick = MainCanvas.frameCounter;
								}
								g.drawRegion(it.source, 0, frameIndex * it.current, it.current, it.current, 0, x + labelWidths[idx] + 14, y + 4, 3);
							}
						}
					}
					else if (idx == 3)
					{
						Fonts.FONT_NUMBER.drawText(g, (new StringBuffer(String.valueOf(playerInfo.level))).toString(), x + labelWidths[3], y, 0);
					}
					else if (idx == 4)
					{
						Fonts.FONT_NUMBER.drawText(g, (new StringBuffer(String.valueOf(playerInfo.hp))).append("/").append(playerInfo.maxHp).toString(), x + labelWidths[4], y, 0);
					}
					else if (idx == 5)
					{
						Fonts.FONT_NUMBER.drawText(g, (new StringBuffer(String.valueOf(playerInfo.gold))).toString(), x + labelWidths[5], y, 0);
					}
					y += rowHeight;
				}
				if (items != null)
				{
					for (int idx = 0; idx < items.size(); idx++)
					{
						Widget widget_1;
						(widget_1 = (Widget)items.get(idx)).draw(g, widget_1.posX, widget_1.posY);
					}
				}
				break;
		}
	}

	/**
	 * Widens by `speed` and speeds up each tick. From width 5 and speed 6 toward 160: 11, 32, 68,
	 * 119, then 185 is clamped to 160, with speed set to 15 and then raised to 30.
	 */
	public final void grow()
	{
		if (width < targetWidth)
		{
			width += speed;
			if (width > targetWidth)
			{
				width = targetWidth;
				speed = 15;
			}
			if (speed < 100)
			{
				speed += 15;
				if (speed > 100)
					speed = 100;
			}
		}
	}

	/**
	 * Narrows with the same acceleration and never goes below 5. Once the width is 5 or less, each
	 * call runs `back` to drop the overlay. For example, from 160 at speed 30: 130, 85, 25, 5,
	 * then `back`.
	 */
	public final void shrink()
	{
		if (width > 0)
		{
			if (width <= 5)
				back();
			width -= speed;
			if (width < 5)
			{
				width = 5;
				speed = 15;
			}
			if (speed < 100)
			{
				speed += 15;
				if (speed > 100)
					speed = 100;
			}
		}
	}

	public void tick()
	{
		// While closing, only the shrink runs; input, timers and effects are skipped.
		if (closing)
		{
			shrink();
			return;
		}

		// After 1200 ticks, types 1 and 8 close. The chat message is shown if not logged in or on
		// the quests or party scene; otherwise the reconnect notice is shown.
		if (type == 1 || type == 8)
		{
			if (++timer > 1200)
			{
				back();
				if (!AccountService.getInstance().isLoggedIn() || MainCanvas.currentScene == MainCanvas.quests || MainCanvas.currentScene == MainCanvas.partyPanel)
					MainCanvas.showChatMessage();
				else
					MainCanvas.showNotice(Strings.reconnectMessage);
			}
		}
		else if (type == 6)
		{
			if (giftView != null)
			{
				giftView.tick();
				if (giftView.remaining <= 0)
				{
					back();
				}
			}
			else
			{
				back();
			}
		}
		else if (type == 9 && ++timer >= 500 && autoRefresh)
		{
			GameScreen.syncer.restart();
			timer = 0;
		}
		// Type 4 is already full width, so it updates its scroller instead of growing.
		if (type == 4)
		{
			if (scroll != null)
				scroll.updateAxisU();
		}
		else
		{
			grow();
		}
		handleInput();
		updateItems();
		// Finished effects are removed, and `idx` is stepped back so the next effect is not
		// skipped.
		for (int idx = 0; idx < dialogEffects.size(); idx++)
		{
			Actor2 pe2;
			(pe2 = (Actor2)dialogEffects.get(idx)).tick();
			if (pe2.done)
			{
				dialogEffects.remove(pe2);
				idx--;
			}
		}
	}

	public void handleInput()
	{
		if (closing)
			return;

		// In type 4, up and down keys scroll the description by one text line.
		if (type == 4 && scroll != null)
		{
			if (MainCanvas.isActionHeld(1))
			{
				MainCanvas.releaseActionKeys(1);
				scroll.setPosition(scroll.position - MainCanvas.lineHeight);
			}
			else if (MainCanvas.isActionHeld(3))
			{
				MainCanvas.releaseActionKeys(3);
				scroll.setPosition(scroll.position + MainCanvas.lineHeight);
			}
		}
		if (null != items)
		{
			int count = items.size();
			// Left and right move focus by one button. Up and down move it by two, one row, but
			// only when no scroller range uses those keys.
			if (MainCanvas.usesTouchControls() && count > 0)
			{
				int before = selectedIndex;
				if (MainCanvas.isActionHeld(0))
				{
					selectedIndex--;
					MainCanvas.releaseActionKeys(0);
				}
				else if (MainCanvas.isActionHeld(2))
				{
					selectedIndex++;
					MainCanvas.releaseActionKeys(2);
				}
				if (scroll == null || scroll.max <= 0)
				{
					if (MainCanvas.isActionHeld(1))
					{
						MainCanvas.releaseActionKeys(1);
						selectedIndex -= 2;
					}
					else if (MainCanvas.isActionHeld(3))
					{
						MainCanvas.releaseActionKeys(3);
						selectedIndex += 2;
					}
				}
				// The index is passed to `Images.clampIndex` with `count - 1` as its bound.
				selectedIndex = Images.clampIndex(selectedIndex, count - 1, false);
				if (before != selectedIndex && MainCanvas.usesTouchControls())
				{
					Widget selectedItemWidget;
					// Landing on a textless button, the close icon, moves focus back to index 0.
					if ((selectedItemWidget = (Widget)items.get(selectedIndex)).text.length() == 0)
					{
						selectedIndex = 0;
					}
					for (int i = 0; i < count; i++)
					{
						Widget option = (Widget)items.get(i);
						if (i == selectedIndex)
						{
							option.hovered = true;
						}
						else
						{
							option.hovered = false;
						}
					}
				}
			}
		}
		// The size check stops a stale index from reading past a list that has shrunk.
		if (MainCanvas.keyHeld[5] && items != null && selectedIndex < items.size())
		{
			((Widget)items.get(selectedIndex)).activate();
			MainCanvas.releaseHeldKey(5);
		}
		// Layer's own input and selection update run after this dialog's navigation.
		super.handleInput();
		updateSelection();
	}

	/**
	 * Updates button hover states, and for type 4 the scroller, which `showItemMenu` always sets
	 * to a non-null instance.
	 */
	public void updateItems()
	{
		if (closing)
			return;
		if (type == 4)
			scroll.update();
		if (items != null)
		{
			for (int idx = 0; idx < items.size(); idx++)
			{
				Widget button;
				(button = (Widget)items.get(idx)).updateHover();
			}
		}
	}

	/**
	 * Static: clears the primary overlay if one is set, otherwise the secondary one, whichever
	 * dialog calls it.
	 */
	public static void back()
	{
		if (MainCanvas.overlay != null)
			MainCanvas.overlay = null;
		else
			MainCanvas.secondaryOverlay = null;
	}

	/**
	 * A null effect is ignored. A new effect starts at the shared anchor set by the last titled or
	 * player dialog.
	 */
	public static void addEffect(Actor2 pe)
	{
		if (pe != null)
		{
			pe.x = anchorX;
			pe.y = anchorY;
			dialogEffects.add(pe);
		}
	}

	public final void setHint(String text)
	{
		hintText = text;
		// The hint box is 6 px wider than its text and lasts 100 `tickHint` calls.
		hintWidth = Fonts.FONT_SMALL.stringWidth(text) + 6;
		hintTimer = 100;
	}

	public final void paintHint(Painter g)
	{
		if (hintText.length() > 0)
		{
			Cursor.drawCursor(g, dialogX + dialogWidth / 2, dialogY + dialogHeight + 5, hintWidth);
			Fonts.FONT_SMALL.drawText(g, hintText, dialogX + dialogWidth / 2, dialogY + dialogHeight + 10, 2);
		}
	}

	public final void tickHint()
	{
		if (hintText.length() > 0)
		{
			// The hint clears when its count reaches exactly 0. An empty hint never counts down.
			hintTimer--;
			if (hintTimer == 0)
			{
				hintText = "";
			}
		}
	}

	/**
	 * Runs only Layer's input handling, without this dialog's focus and scroll keys.
	 */
	public final void updateBase()
	{
		super.handleInput();
	}

	/**
	 * Resets all static state. The effect list stays null until `cinitclone` runs again.
	 */
	public static void clears()
	{
		dialogEffects = null;
		frames = null;
		image = null;
		margin = 0;
		anchorX = 0;
		anchorY = 0;
		autoRefresh = false;
	}
}
