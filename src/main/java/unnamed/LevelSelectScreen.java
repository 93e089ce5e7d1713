/*
 * Shows a scrollable list of level entries, each with a title, a cost range and an amount, and
 * lets the player pick one by tap or long press. handleInput turns touch drags into a target
 * offset (scrollOffset) and a drawn offset (smoothOffset). update eases the drawn offset toward
 * the target and runs flings, and render draws the rows shifted by the drawn offset. A pick sets
 * selectedRow and arms pendingSelectDelay; when that runs out, update puts up to two option
 * buttons into the list box, and their callbacks ask for confirmation. setEntries must be called
 * before show, render or input, because all of them read entries.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import java.util.Vector;

// Screen showing the list of available levels.
public final class LevelSelectScreen extends GameMenu {

	/**
	 * Scroll values are static and counted in touch pixels times CCanvas.scale. scrollOffset is
	 * the target and stays within 0..maxScroll; smoothOffset is what render uses, and it may
	 * overshoot while dragging.
	 */
	private static int scrollOffset, smoothOffset, scrollVelocity, scrollAccel, maxScroll;
	/**
	 * These are used as x, y, width and height, so listTop + listBottom is the list's lower edge
	 * in the touch and button checks.
	 */
	public static int listLeft, listTop, listRight, listBottom;

	private boolean wasFlicked;
	private int pendingSelectDelay, flingVelocity;
	private boolean touchHandled;

	private int contentHeight;
	// The bottom button strip under the list, as in listBottom.
	private static final int bottomMargin = 44;
	private int dragFrames, pressY;
	private boolean dragging;
	/**
	 * Index into entries, or -1 when nothing is picked; any finger movement during a drag resets
	 * it to -1.
	 */
	int selectedRow;
	public boolean hasSelection;

	private Vector entries;
	private TouchButton confirmButton, cancelButton;

	private int rowHeight;
	private int highlightHeight;
	// Recent touch Y positions, newest first, used to compute the fling speed.
	private int[] dragHistory;

	static {
		listLeft = 5;
		listTop = scaledHeight(GameScreen.task1Image) + 5;
		listRight = CCanvas.logicalWidth - 10;
		listBottom = CCanvas.logicalHeight - 44 - scaledHeight(GameScreen.task1Image);
	}

	public LevelSelectScreen() {
		rowHeight = 74;
		highlightHeight = (CCanvas.screenTier == 0 ? 56 : 62);
		dragHistory = new int[3];
		initButtons();
	}

	private void initButtons() {
		super.children[0] = new TouchButton(backImage, new ReloadCallback(this));
		super.children[0].pressedImage = backFocusImage;
		super.children[0].x = titleX;
		super.children[0].y = titleY;
		super.rightButton = super.children[0];
	}

	@Override
	public final void update() {
		ScrollingBackground.scroll();
		// Each fling frame moves the target by flingVelocity / 100 and keeps 90% of the speed,
		// stopping once the speed is below 100. A fling of 2000 moves the target 20, then 18, then
		// 16; at either end the target is clamped and the spring below moves smoothOffset.
		if (flingVelocity != 0 && !dragging) {
			if ((scrollOffset += flingVelocity / 100) < 0)
				scrollOffset = 0;
			else if (scrollOffset > maxScroll)
				scrollOffset = maxScroll;
			else
				smoothOffset = scrollOffset;
			flingVelocity = (flingVelocity * 9) / 10;
			if (flingVelocity < 100 && flingVelocity > -100)
				flingVelocity = 0;
		}
		// The gap is shifted left by 2 (the shift binds looser than the minus), added to the
		// velocity, and a sixteenth of the velocity moves smoothOffset; after that only the
		// velocity's low four bits are kept. A gap of 100 from rest moves 25, then 18.
		if (smoothOffset != scrollOffset && !dragging) {
			scrollAccel = scrollOffset - smoothOffset << 2;
			scrollVelocity += scrollAccel;
			smoothOffset += scrollVelocity >> 4;
			scrollVelocity &= 15;
		}
		handleInput();
		if (pendingSelectDelay > 0) {
			pendingSelectDelay--;
			// Runs only when the finger is below the list top and a row is picked. A button is
			// made only for a limit other than -1, and the other field is set to null; if both
			// limits are -1, the list box gets an empty vector.
			if (pendingSelectDelay == 0 && CCanvas.touchY > listTop && selectedRow != -1) {
				Vector buttons = new Vector();
				if (selectedRow != -1) {
					confirmButton = new TouchButton(
							(CCanvas.scale < 2 ? Strings.lowOptionLabelSmall() : Strings.lowOptionLabelLarge()),
							new AltConfirmCallback(this));
					confirmButton.x = listLeft + scaledWidth(GameScreen.cornerFrame4) / 2
							+ scaledWidth(GameScreen.buttonImage) / 2;
					confirmButton.y = listTop + listBottom - scaledHeight(GameScreen.cornerFrame7) / 2;
					cancelButton = new TouchButton(
							(CCanvas.scale < 2 ? Strings.highOptionLabelSmall() : Strings.highOptionLabelLarge()),
							new ConfirmCallback(this));
					cancelButton.x = listLeft + listRight - scaledWidth(GameScreen.cornerFrame4) / 2
							- scaledWidth(GameScreen.buttonImage) / 2;
					cancelButton.y = listTop + listBottom - scaledHeight(GameScreen.cornerFrame7) / 2;
					if (getSelectedEntry().lowLimit != -1)
						buttons.addElement(confirmButton);
					else
						confirmButton = null;
					if (getSelectedEntry().highLimit != -1)
						buttons.addElement(cancelButton);
					else
						cancelButton = null;
				}
				CCanvas.listBox.setItemsHorizontal(buttons, 0);
			}
		}
	}

	@Override
	public final void render(CanvasRenderer jobjcanvas) {
		CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
		drawTitleBox(jobjcanvas, super.infoX + 5, super.rightEdgeX - 5,
				CCanvas.logicalHeight - 10 - scaledHeight(GameScreen.coinImage) + 40);
		TrainingScreen.drawBackground(jobjcanvas);
		drawFrame(jobjcanvas, listLeft, listTop, listRight, listBottom);
		super.drawMenu(jobjcanvas);
		// Rows are clipped to the list interior and shifted up by smoothOffset; the first row
		// starts half a corner frame below the list top.
		CanvasRenderer.setClip(listLeft, listTop + 10, listRight,
				listBottom - scaledHeight(GameScreen.cornerFrame7));
		jobjcanvas.translate(0, -smoothOffset);
		int height = listTop + 5 + scaledHeight(GameScreen.cornerFrame7) / 2;
		for (int i = 0; i < entries.size(); i++) {
			LevelEntry entry = (LevelEntry) entries.elementAt(i);
			String l = entry.title;
			if (i == selectedRow && hasSelection) {
				jobjcanvas.setColor(-16761498);
				jobjcanvas.fillRect(listLeft + scaledWidth(GameScreen.tab4Image) / 2, height - 2,
						listRight - scaledWidth(GameScreen.tab4Image), highlightHeight);
			}
			TextRenderer.styleWhitePlain.drawText(jobjcanvas, "Level: " + (int) entry.level + ": " + l, 30, height, 0);
			String cost = "";
			// The cost reads "low - high" when both limits exist, shows only the one that is
			// present otherwise, and stays empty when both are -1.
			if (entry.lowLimit != -1 && entry.highLimit != -1)
				cost = cost + (entry.lowLimit + Strings.lowLimitSuffix() + " - " + entry.highLimit + " "
						+ Strings.highLimitSuffix());
			else {
				if (entry.lowLimit != -1)
					cost = cost + (entry.lowLimit + Strings.lowLimitSuffix());
				if (entry.highLimit != -1)
					cost = cost + (entry.highLimit + Strings.highLimitSuffix());
			}
			if (i != selectedRow) {
				TextRenderer.styleBlackMedium.drawText(jobjcanvas, Strings.requirementLabel() + ": " + cost, 30,
						height + 20, 0);
				TextRenderer.styleBlackMedium.drawText(jobjcanvas,
						Strings.amountLabel() + ": " + entry.amount + " " + Strings.amountSuffix(),
						30, height + 40, 0);
			} else {
				TextRenderer.styleBlackLarge.drawText(jobjcanvas, Strings.requirementLabel() + ": " + cost, 30,
						height + 20, 0);
				TextRenderer.styleBlackLarge.drawText(jobjcanvas,
						Strings.amountLabel() + ": " + entry.amount + " " + Strings.amountSuffix(), 30,
						height + 40, 0);
			}
			height += rowHeight;
		}
		CanvasRenderer.setClip(0, 0, 2000, 2000);
		jobjcanvas.translate(0, -jobjcanvas.getOffsetY());
	}

	public final void setEntries(Vector levels) {
		entries = levels;
		contentHeight = levels.size() * 50
				- (CCanvas.logicalHeight - (topMargin + bottomMargin)) + 10;
		if (contentHeight < 0)
			contentHeight = 0;
	}

	@Override
	public final void handleInput() {
		// Menu items get input only while no touch that landed in the list is being held.
		if (!touchHandled)
			updateItems();
		if (CCanvas.touchDown) {
			if (CCanvas.isTouchInside(listLeft, listTop, listRight, listBottom))
				touchHandled = true;
			// A drag starts only when the touch begins above the bottom band, which is 40 times
			// scale pixels tall; a drag that is already running keeps updating anywhere.
			if (dragging || CCanvas.touchY >= listTop + listBottom - CCanvas.scale * 40) {
				if (dragging) {
					dragFrames++;
					// A long press needs more than 5 frames held at exactly the start Y, with no
					// fling running when the touch began; setting pressY to -1000 makes it fire
					// only once.
					if (dragFrames > 5 && pressY == CCanvas.touchY && !wasFlicked) {
						pressY = -1000;
						if (CCanvas.touchY > listTop && CCanvas.touchY < listTop + listBottom) {
							// Finds the row under the finger: with scale 1, scrollOffset 100,
							// touchY 150 and listTop 50, (100 + 100) / 74 gives row 2, which is
							// then clamped to the entries.
							selectedRow = (scrollOffset / CCanvas.scale + CCanvas.touchY - listTop) / rowHeight;
							if (selectedRow < 0)
								selectedRow = 0;
							if (selectedRow > entries.size() - 1)
								selectedRow = entries.size() - 1;
							hasSelection = true;
						}
					}
					// Movement since the last frame, times scale; dragging down lowers the target.
					// smoothOffset moves half as far once it is past either end, and the spring in
					// update pulls it back after release.
					int velocity = (CCanvas.touchY - dragHistory[0]) * CCanvas.scale;
					if (velocity != 0 && selectedRow != -1)
						selectedRow = -1;
					for (int j = dragHistory.length - 1; j > 0; j--)
						dragHistory[j] = dragHistory[j - 1];
					dragHistory[0] = CCanvas.touchY;
					if ((scrollOffset -= velocity) < 0)
						scrollOffset = 0;
					if (scrollOffset > maxScroll)
						scrollOffset = maxScroll;
					int drag = velocity;
					if (smoothOffset < 0 || smoothOffset > maxScroll)
						drag /= 2;
					smoothOffset -= drag;
				}
			} else {
				for (int l = 0; l < dragHistory.length; l++)
					dragHistory[l] = CCanvas.touchY;
				pressY = CCanvas.touchY;
				dragging = true;
				wasFlicked = flingVelocity != 0;
			}
		}
		if (CCanvas.touchUp && dragging) {
			int velocity = (CCanvas.touchY - dragHistory[0]) * CCanvas.scale;
			CCanvas.touchUp = false;
			touchHandled = false;
			// A tap means little movement in the last frame and less than 20 times scale from the
			// press point. It stops any fling, sets the target to the drawn offset and shows the
			// buttons after 5 frames.
			if (Math.abs(velocity) < CCanvas.scale * 20
					&& Math.abs(CCanvas.touchY - pressY) < CCanvas.scale * 20 && !wasFlicked) {
				flingVelocity = 0;
				scrollOffset = smoothOffset;
				pressY = -1000;
				if (CCanvas.touchY > listTop && CCanvas.touchY < listTop + listBottom) {
					selectedRow = (scrollOffset / CCanvas.scale + CCanvas.touchY - listTop) / rowHeight;
					if (selectedRow < 0)
						selectedRow = 0;
					if (selectedRow > entries.size() - 1)
						selectedRow = entries.size() - 1;
					hasSelection = true;
				}
				dragFrames = 0;
				pendingSelectDelay = 5;
			} else if (selectedRow != -1 && dragFrames > 5) {
				dragFrames = 0;
				pendingSelectDelay = 1;
			} else if (selectedRow == -1) {
				// A release past either end aims the target at that end, and the spring pulls the
				// list back; otherwise the list flings.
				if (smoothOffset < 0)
					scrollOffset = 0;
				else if (smoothOffset > maxScroll)
					scrollOffset = maxScroll;
				else {
					// The three terms add up to touchY - dragHistory[2], the movement over the
					// last three frames. At scale 1, an upward move of 15 gives -15, so flingDir
					// is -20 and flingVelocity is 2000, which scrolls toward maxScroll.
					int totalDrag = CCanvas.touchY - dragHistory[0]
							+ (dragHistory[0] - dragHistory[1])
							+ (dragHistory[1] - dragHistory[2]);
					int flingDir = totalDrag > CCanvas.scale * 10 ? CCanvas.scale * 20
							: totalDrag < CCanvas.scale * -10 ? CCanvas.scale * -20 : 0;
					flingVelocity = -(flingDir * 100);
				}
			}
			dragging = false;
			dragFrames = 0;
			CCanvas.touchUp = false;
		}
	}

	// Return the highlighted level entry.
	public final LevelEntry getSelectedEntry() {
		// Valid only while selectedRow lies within entries; Vector.elementAt throws on -1, so
		// callers check selectedRow first.
		return (LevelEntry) entries.elementAt(selectedRow);
	}

	@Override
	public final void show() {
		GameMenu.menuTitle = "";
		GameMenu.selectedItemIndex = 3;
		selectedRow = -1;
		hasSelection = false;
		initButtons();
		// The scroll range is one extra row beyond the entries, minus the visible height, times
		// scale. For 5 entries, logicalHeight 320, a frame 40 tall and scale 2: (444 - 255) × 2 =
		// 378.
		if ((maxScroll = ((entries.size() + 1) * rowHeight
				- (CCanvas.logicalHeight - 25 - scaledHeight(GameScreen.frameImage)))
				* CCanvas.scale) < 0)
			maxScroll = 0;
		CCanvas.clearScene();
		super.show();
	}

}
