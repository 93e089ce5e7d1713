/*
 * Shows a scrollable list of Progress rows and lets the user drag, fling, hold or tap a row. It
 * then sends network requests about the picked row. A caller runs open or openForRemoval to set
 * mode and items, and switchTo then works out the scroll limit and asks for each row's icon, which
 * arrives later through setItemImage. update turns touch state into scrollPos, a fling speed and
 * selectedRow. onShow runs updateSpring to move the drawn offset, and when clickDelay runs out it
 * either runs the removal action or pops up the row's buttons. render draws the rows shifted by
 * scrollY.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

import java.util.Vector;

public final class FriendListScreen extends GameMenu {
	/**
	 * Picks layout and network calls: 2, 3 and 5 are handled specially below, and a value at or
	 * below zero is sent negated by sendAction.
	 */
	public int mode;
	public int position;
	/**
	 * Each element is cast to Progress, so the vector must hold only Progress rows; its index is
	 * the row number.
	 */
	Vector items;
	/**
	 * The last three touch Y values, newest at index 0, used for the drag step and the fling
	 * speed.
	 */
	private int touchHistory[];
	private boolean dragging, flinging;
	/**
	 * scrollPos is the target offset, clamped to 0..maxScroll; scrollY is the drawn offset that
	 * eases toward it and may overshoot while dragging; scrollVelocity is in hundredths per step;
	 * scrollOffset keeps the easing remainder.
	 */
	private int maxScroll, scrollPos, scrollY, scrollVelocity, scrollOffset, scrollAccel, lastTouchY, tapCount;
	/**
	 * -1 means no row is picked; a touch that picks a row clamps it to 0..items.size()-1.
	 */
	public int selectedRow;
	/**
	 * itemHeight is the row pitch in logical pixels; highlightY is the height of the selection
	 * fill.
	 */
	private int itemHeight, highlightY;
	/**
	 * active is set by sendSelect and cleared by sendCancel, and switchTo reads it. touchActive is
	 * set when a touch lands inside the list and suspends updateItems until release.
	 */
	private boolean active, touchActive;
	/**
	 * Counts down in onShow; the pending tap is acted on when it reaches zero.
	 */
	private int clickDelay;
	/**
	 * Lowercased after each row's detail text, so it must be set before any row with detail is
	 * drawn.
	 */
	public String unitLabel;
	public boolean hasSelection, busy;
	private TouchButton viewButton, editButton, refreshButton, selectButton, removeButton, deleteButton;
	/**
	 * Static list rectangle under the title image with a 5-pixel margin, leaving 45 pixels at the
	 * bottom; computed once when the class loads.
	 */
	private static int listX = 5, listY = scaledHeight(task1Image) + 5, listWidth = CCanvas.logicalWidth - 10, listHeight = CCanvas.logicalHeight - (45) - scaledHeight(task1Image);
	
	public FriendListScreen() {
		Strings.load();
		touchHistory = new int[3];
		// Khoi tao
		itemHeight = 40;
		viewButton = new TouchButton(GameScreen.refreshImage, new HideWindowAction(this));
		viewButton.pressedImage = GameScreen.refreshFocusImage;
		// Two back-button widths in from the right edge, centred on the refresh image's own width.
		viewButton.x = CCanvas.logicalWidth - 10 - scaledWidth(backImage) * 2 - scaledWidth(GameScreen.refreshImage) / 2;
		viewButton.y = titleY;

		editButton = new TouchButton(GameScreen.nextImage, new WindowCloseAction(this));
		editButton.pressedImage = GameScreen.nextFocusImage;
		editButton.x = CCanvas.logicalWidth - 5 - scaledWidth(nextImage) / 2;
		editButton.y = titleY;

		refreshButton = new TouchButton(GameScreen.addFriendImage, new OpenMenuAction(this));
		refreshButton.pressedImage = GameScreen.addFriendFocusImage;
		refreshButton.x = CCanvas.logicalWidth - 5 - scaledWidth(addFriendImage) / 2;
		refreshButton.y = titleY;

		deleteButton = new TouchButton("Xóa bạn", new ClosePopupAction(this));
	}

	/**
	 * Resets the selection, sets the highlight height and the back and select buttons, and fills
	 * the child slots by mode; mode 2 puts the add button in slot 1 and empties slot 2.
	 */
	public final void open(int mode, Vector items) {
		this.mode = mode;
		this.items = items;
		selectedRow = -1;

		// Mode 5 rows hold two extra text lines, so the highlight is 70 or 75 pixels tall
		// depending on screen tier.
		if (mode == 5)
			highlightY = CCanvas.screenTier == 0 ? 70 : 75;
		else
			highlightY = 36;

		selectButton = new TouchButton(Strings.selectText(), new HidePopupAction(this));
		TouchButton button = new TouchButton(backImage, new ExitScreenAction(this));
		button.pressedImage = backFocusImage;
		button.x = titleX;
		button.y = titleY;
		rightButton = button;
		
		if (mode != 2) {
			children[1] = viewButton;
			viewButton.x = CCanvas.logicalWidth - 10 - scaledWidth(backImage) * 2 - scaledWidth(GameScreen.refreshImage) / 2;
			children[2] = editButton;
			children[0] = button;
		} else {
			children[0] = button;
			children[1] = refreshButton;
			children[2] = null;
		}

		if (mode == 5) {
			GameMenu.openMenu(13);
			// switchTo later sets itemHeight from scratch, so this added height only lasts until
			// then.
			itemHeight += 20;
		}
	}

	/**
	 * Forces mode 3 whatever mode is passed, resets scroll, and puts the view button at the right
	 * edge. The removal button made here is the one onShow runs after a tap.
	 */
	public final void openForRemoval(int mode, Vector items) {
		this.mode = 3;
		this.items = items;
		selectedRow = -1;
		scrollPos = scrollY = 0;
		highlightY = 36;
		removeButton = new TouchButton(Strings.removeText(), new ShowWindowAction(this));
		children[1] = viewButton;
		children[1].x = CCanvas.logicalWidth - 5 - scaledWidth(backImage) / 2;
		children[1].y = titleY;
		TouchButton button = new TouchButton(backImage, new ExitScreenAction(this));
		button.x = titleX;
		button.y = titleY;
		children[0] = button;
	}

	@Override
	public final void switchTo(GameScreen from) {
		// Keeps row 0 picked after a selection was sent. hasSelection is still cleared, so no
		// highlight is drawn until the next touch.
		if (active)
			selectedRow = 0;
		hasSelection = false;
		scrollPos = scrollY = 0;
		// Rows are 47 pixels, or 87 in mode 5.
		itemHeight = (mode == 5 ? 40 : 0) + 47;
		// The extra row lets the last row scroll fully into view. Example: 10 items, listHeight
		// 300, scale 2 gives (11*47-300)*2 = 434. A short list gives a negative value, which is
		// clamped to 0.
		maxScroll = ((items.size() + 1) * itemHeight - listHeight) * CCanvas.scale;
		if (maxScroll < 0)
			maxScroll = 0;
		for (int i = 0; i < items.size(); ++i) {
			Progress progress = (Progress) items.elementAt(i);
			// Asks for each row's icon by clan id; the reply is expected through setItemImage.
			Network.getInstance().requestIcon(progress.clanId);
		}

		super.switchTo(from);
	}

	@Override
	public final void onShow() {
		super.updateSpring();
		super.onShow();
		ScrollingBackground.scroll();
		// clickDelay is 5 after a plain tap and 1 after a hold, so the action fires that many
		// onShow calls later.
		if (clickDelay > 0) {
			--clickDelay;
			if (clickDelay == 0)
				if (mode == 3) {
					if (removeButton != null)
						removeButton.listener.run();
				} else if (CCanvas.touchY > listY && selectedRow != -1) {
					Vector choices = new Vector();
					if (mode == 2) {
						if (selectedRow >= 0 && selectedRow < items.size()) {
							choices.addElement(selectButton);
							choices.addElement(deleteButton);
						}
					} else if (selectedRow >= 0 && selectedRow < items.size())
						choices.addElement(selectButton);
					CCanvas.listBox.setItemsHorizontal(choices, 0);
				}
		}
		updateSpring();
	}

	@Override
	public final void update() {
		// Items update only while no touch that began in the list is in progress.
		if (!touchActive)
			updateItems();
		if (CCanvas.touchDown) {
			if (CCanvas.isTouchInside(listX, listY, listWidth, listHeight))
				touchActive = true;
			// The first touch frame above the list bottom fills the history with the current Y, so
			// the first step is zero. A touch that lands during a fling is marked dragging, which
			// blocks hold and tap selection.
			if (!flinging && CCanvas.touchY < listY + listHeight) {
				for (int i = 0; i < touchHistory.length; ++i)
					touchHistory[i] = CCanvas.touchY;
				lastTouchY = CCanvas.touchY;
				flinging = true;
				dragging = scrollVelocity != 0;
			} else if (flinging && touchActive) {
				++tapCount;
				// a finger held still for a few frames selects the row under it
				if (tapCount > 3 && lastTouchY == CCanvas.touchY && !dragging) {
					lastTouchY = -1000;
					if (CCanvas.touchY > scaledHeight(task1Image) && CCanvas.touchY < CCanvas.logicalHeight - 40) {
						// Example with scrollPos 0, touchY 150, listY 45 and itemHeight 47:
						// (0+150-45+5)/47 = 2.
						selectedRow = (scrollPos / CCanvas.scale + CCanvas.touchY - listY + 5) / itemHeight;
						if (selectedRow < 0)
							selectedRow = 0;
						if (selectedRow > items.size() - 1)
							selectedRow = items.size() - 1;
						hasSelection = true;
					}
				}
				// Any movement since the last frame drops the selection, so a drag never leaves a
				// row picked.
				int diff = CCanvas.touchY - touchHistory[0];
				if (diff != 0 && selectedRow != -1)
					selectedRow = -1;
				for (int i = touchHistory.length - 1; i > 0; --i)
					touchHistory[i] = touchHistory[i - 1];
				touchHistory[0] = CCanvas.touchY;
				// scrollPos is clamped, but scrollY may pass either end, where each step counts
				// half.
				if ((scrollPos -= diff) < 0)
					scrollPos = 0;
				if (scrollPos > maxScroll)
					scrollPos = maxScroll;
				if (scrollY < 0 || scrollY > maxScroll)
					diff = diff / 2;
				scrollY -= diff;
			}
		}
		if (CCanvas.touchUp && flinging) {
			int diff = CCanvas.touchY - touchHistory[0];
			// touchUp is consumed here so later handlers do not see this release.
			CCanvas.touchUp = false;
			touchActive = false;
			// A release within 20 pixels of the previous frame and of the press, on a touch not
			// begun during a fling, counts as a tap: scrolling stops and the row under the finger
			// is picked.
			if (MiscUtils.abs(diff) < 20 && MiscUtils.abs(CCanvas.touchY - lastTouchY) < 20 && !dragging) {
				scrollVelocity = 0;
				scrollPos = scrollY;
				lastTouchY = -1000;
				if (CCanvas.touchY > 40 && CCanvas.touchY < CCanvas.logicalHeight - 40) {
					// The hit position is divided by the row height, as in the hold path.
					selectedRow = (scrollPos / CCanvas.scale + CCanvas.touchY - listY + 5) / itemHeight;
					if (selectedRow < 0)
						selectedRow = 0;
					if (selectedRow > items.size() - 1)
						selectedRow = items.size() - 1;
					hasSelection = true;
				}
				tapCount = 0;
				clickDelay = 5;
			} else if (selectedRow != -1 && tapCount > 5) {
				tapCount = 0;
				clickDelay = 1;
			} else if (selectedRow == -1)
				if (scrollY < 0) {
					scrollPos = 0;
				} else if (scrollY > maxScroll) {
					scrollPos = maxScroll;
				} else {
					diff = CCanvas.touchY - touchHistory[0] + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2]);
					// The sum of the last three steps must pass 10*scale in either direction; the
					// fling is then a fixed 20*scale per step against the finger, stored times
					// 100. Example, scale 1 and sum 15: velocity -2000.
					scrollVelocity = -(diff > 10 * CCanvas.scale ? 20 * CCanvas.scale : diff < -10 * CCanvas.scale ? -20 * CCanvas.scale : 0) * 100;
				}
			flinging = false;
			dragging = false;
			tapCount = 0;
			CCanvas.touchUp = false;
		}
	}

	@Override
	public final void render(CanvasRenderer g) {
		// springOffset slides the whole screen sideways.
		int translation = springOffset;
		g.translate(translation, 0);
		CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
		drawTitleBox(g, infoX, rightEdgeX, CCanvas.logicalHeight - 10 - GameScreen.scaledHeight(GameScreen.coinImage));
		TrainingScreen.drawBackground(g);
		drawFrame(g, listX, listY, listWidth, listHeight);
		drawMenu(g);

		int clipX = listX;
		int clipY = listY + 10;
		int clipWidth = listWidth;
		int clipHeight = listHeight - 10 - scaledHeight(cornerFrame7) / 2;
		// Rows are clipped to the list interior, then shifted up by scrollY.
		CanvasRenderer.setClip(clipX, clipY, clipWidth, clipHeight);
		g.translate(0, -scrollY);
		int textY = 5 + listY + scaledHeight(cornerFrame7) / 2;

		for (int index = 0; index < items.size(); ++index) {
			Progress progress = (Progress) items.elementAt(index);
			String text = progress.name;
			String label = text + " (" + progress.score + "+" + progress.timeLeft + "%)";
			int xOffset = 0;
			if (mode == 2 || mode == 5)
				xOffset = 9;

			if (index == selectedRow && hasSelection) {
				g.setColor(0xFF003D66);
				g.fillRect(listX + scaledWidth(tab4Image) / 2, textY, listWidth - scaledWidth(tab4Image), highlightY);
			}

			// Modes 2 and 3 leave out the combo prefix.
			String rank = (mode == 2 || mode == 3) ? "" : progress.combo + ".";
			// Progress.names is indexed by rank, so rank must fall within that array.
			String displayName = rank + Progress.names[progress.rank];
			if (index != selectedRow)
				TextRenderer.styleWhitePlain.drawText(g, displayName, scaledWidth(cornerFrame4) / 2 + xOffset + 40, textY + 2, 0);
			else
				TextRenderer.styleWhiteSubpixel.drawText(g, displayName, scaledWidth(cornerFrame4) / 2 + xOffset + 40, textY + 2, 0);

			String suffix;
			// Detail text is drawn at the row's right side, in a style that depends on whether the
			// row is picked.
			if (progress.detail != null && !progress.detail.isEmpty())
				if (index != selectedRow) {
					suffix = progress.detail + " " + unitLabel.toLowerCase();
					TextRenderer.styleBlackMedium.drawText(g, suffix, CCanvas.logicalWidth - 20 - scaledWidth(cornerFrame4) / 2, textY + (CCanvas.screenTier == 0 ? 21 : 15), 1);
				} else {
					suffix = progress.detail + " " + unitLabel.toLowerCase();
					TextRenderer.styleWhiteSubpixel.drawText(g, suffix, CCanvas.logicalWidth - 20 - scaledWidth(cornerFrame4) / 2, textY + (CCanvas.screenTier == 0 ? 21 : 15), 1);
				}

			// With an icon, the label moves 15 pixels right to make room for it.
			if (progress.icon != null) {
				CanvasRenderer.drawScaledAnchored(progress.icon, scaledWidth(cornerFrame4) / 2 + 40, textY + 23, 0);
				if (index != selectedRow) {
					TextRenderer.styleBlackTiny.drawText(g, label, scaledWidth(cornerFrame4) / 2 + 40 + 15, textY + 21, 0);
				} else {
					TextRenderer.styleWhiteLarge.drawText(g, label, scaledWidth(cornerFrame4) / 2 + 40 + 15, textY + 21, 0);
				}
			} else if (index != selectedRow) {
				TextRenderer.styleBlackTiny.drawText(g, label, scaledWidth(cornerFrame4) / 2 + 40, textY + 21, 0);
			} else {
				TextRenderer.styleWhiteLarge.drawText(g, label, scaledWidth(cornerFrame4) / 2 + 40, textY + 21, 0);
			}

			Gunner.drawGun(progress.levelIndex, 0, scaledWidth(cornerFrame4) / 2 + 25, 30 + textY + 5, 2, progress.normalCell, g);
			LobbyRoomScreen.drawSprite(progress.rank, scaledWidth(cornerFrame4) / 2 + 25, textY + 5, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER, g);
			if (mode == 2 || mode == 5) {
				// rankIcons index 0 is drawn for unlocked rows, 1 otherwise.
				CanvasRenderer.drawScaledAnchored(LobbyRoomScreen.rankIcons[progress.unlocked ? 0 : 1], scaledWidth(cornerFrame4) / 2 + 43, textY + 12, 3);
			}

			// Mode 5 adds the cup count and two more lines at +41 and +61, which is why its rows
			// are 87 pixels.
			if (mode == 5) {
				CanvasRenderer.drawScaledAnchored(cupBitmap, listX + listWidth - 5 - scaledWidth(cupBitmap) - scaledWidth(cornerFrame4) / 2, textY + 17, 0);
				if (index != selectedRow) {
					TextRenderer.styleBlackTiny.drawText(g, progress.titleText, scaledWidth(cornerFrame4) / 2 + 40, textY + 41, 0);
					TextRenderer.styleBlackTiny.drawText(g, progress.labelText, scaledWidth(cornerFrame4) / 2 + 40, textY + 61, 0);
					TextRenderer.styleBlackMedium.drawText(g, new StringBuilder(String.valueOf(progress.cup)).toString(), CCanvas.logicalWidth - 10 - scaledWidth(cornerFrame4) / 2 - scaledWidth(cupBitmap), textY + 15, 1);
				} else {
					TextRenderer.styleWhiteLarge.drawText(g, progress.titleText, scaledWidth(cornerFrame4) / 2 + 40, textY + 41, 0);
					TextRenderer.styleWhiteLarge.drawText(g, progress.labelText, scaledWidth(cornerFrame4) / 2 + 40, textY + 61, 0);
					TextRenderer.styleWhiteSubpixel.drawText(g, new StringBuilder(String.valueOf(progress.cup)).toString(), CCanvas.logicalWidth - 10 - scaledWidth(cornerFrame4) / 2 - scaledWidth(cupBitmap), textY + 15, 1);
				}
			}
			textY += itemHeight;
		}
		// Undoes both the spring and the scroll translation before the children are drawn.
		g.translate(-g.getOffsetX(), -g.getOffsetY());

		super.render(g);
	}

	@Override
	public final void updateSpring() {
		if (scrollVelocity != 0 && !dragging) {
			// Velocity is stored times 100; each step keeps nine tenths and stops below 100 in
			// size. Example: 2000 moves 20, then 1800 moves 18.
			scrollPos += scrollVelocity / 100;
			// When clamped, scrollY is not set here; the easing step below pulls it in.
			if (scrollPos < 0)
				scrollPos = 0;
			else if (scrollPos > maxScroll)
				scrollPos = maxScroll;
			else
				scrollY = scrollPos;
			scrollVelocity = scrollVelocity * 9 / 10;
			if (scrollVelocity < 100 && scrollVelocity > -100)
				scrollVelocity = 0;
		}
		// ease the drawn offset toward the target position
		if (scrollY != scrollPos && !dragging) {
			// Fixed point with 4 fraction bits: four times the gap accumulates, scrollY gains the
			// sum divided by 16, and the low 4 bits carry over. Example: a gap of 40 adds 160,
			// moving scrollY by 10 with 0 left over.
			scrollAccel = (scrollPos - scrollY) << 2;
			scrollOffset += scrollAccel;
			scrollY += scrollOffset >> 4;
			scrollOffset &= 15;
		}
	}

	/**
	 * SendNameAction sends the entered text and CancelAction backs out.
	 */
	public final void promptNewName() {
		CCanvas.screen.show(Strings.newNamePrompt(), new SendNameAction(this), new CancelAction(this), 3);
		CCanvas.screen.activate();
	}

	protected final void promptRename() {
		if (selectedRow >= 0 && selectedRow < items.size()) {
			// While CCanvas.frameTimer is positive, renaming is refused with a notice.
			if (CCanvas.frameTimer > 0) {
				CCanvas.showInfo(Strings.cannotRename());
			} else {
				Progress progress = (Progress) items.elementAt(selectedRow);
				CCanvas.screen.show(Strings.renamePrefix() + progress.name + ":", new SendSmsAction(this), new CancelAction(this), 0);
				CCanvas.screen.activate();
			}
		}
	}

	/**
	 * The confirm runs ConfirmDeleteAction, which sends packet 33 with the picked row's selected
	 * id.
	 */
	public final void confirmDelete() {
		CCanvas.showConfirm("Bạn có thực sự muốn xóa ?", new ConfirmDeleteAction(this));
	}

	/**
	 * Does nothing without a valid row, then sends toggle false with the row's selected id.
	 */
	public final void removeSelected() {
		if (selectedRow < 0 || selectedRow > items.size() - 1)
			return;
		Progress progress = (Progress) items.elementAt(selectedRow);
		if (progress != null) {
			Network.getInstance().sendToggle(false, progress.selected);
			CCanvas.showInfo(Strings.removedText());
		}
	}

	/**
	 * Sends a cancel for position by mode: at or below zero the negated mode is the action byte;
	 * mode 3 sends toggle true with -1; mode 5 asks for members of the left button's team;
	 * anything else sends the index.
	 */
	public final void sendCancel() {
		active = false;
		if (mode <= 0) {
			Network.getInstance().sendAction((byte) (-mode), position);
		} else if (mode == 3) {
			Network.getInstance().sendToggle(true, -1);
			CCanvas.showFailure(Strings.actionCancelled());
		} else if (mode == 5) {
			Network.getInstance().requestMembers((byte) position, CCanvas.leftButton.team.id);
			CCanvas.showFailure(Strings.actionCancelled());
		} else {
			Network.getInstance().sendIndex(position);
			CCanvas.showFailure(Strings.actionCancelled());
		}
	}

	/**
	 * Sends position+1 through the same channels as sendCancel; modes 2 and 3 set active but send
	 * nothing.
	 */
	public final void sendSelect() {
		active = true;
		if (mode == 2 || mode == 3)
			return;
		if (mode <= 0) {
			Network.getInstance().sendAction((byte) (-mode), position + 1);
		} else if (mode == 5) {
			Network.getInstance().requestMembers((byte) (position + 1), CCanvas.leftButton.team.id);
			CCanvas.showFailure(Strings.actionDone());
		} else {
			Network.getInstance().sendIndex(position + 1);
			CCanvas.showFailure(Strings.actionDone());
		}
	}

	/**
	 * Every row with a matching clan id gets the image, so duplicate ids all share it.
	 */
	public final void setItemImage(short id, Bitmap image) {
		for (int i = 0; i < items.size(); ++i) {
			Progress progress = (Progress) items.elementAt(i);
			if (progress.clanId == id)
				progress.icon = image;
		}
	}
}
