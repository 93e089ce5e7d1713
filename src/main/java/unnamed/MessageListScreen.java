/*
 * Shows received messages in a scrollable list and turns touches into scrolling, row picking and a
 * popup of view, delete and clear actions. update() follows the finger and sets scrollTarget,
 * scrollOffset and flingVelocity; onShow() decays the bounce and pause counters and calls
 * updateSpring(), which applies the fling and then eases scrollOffset toward scrollTarget.
 * render() draws the rows shifted by scrollOffset inside a clip. maxScroll has to be recomputed
 * when the message count changes, as addMessage, switchTo and deleteSelected do. The small action
 * classes reach openSelected, deleteSelected, replySelected and leave through CCanvas.effects.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import java.util.Vector;

/**
 * List of received messages, newest first, with drag scrolling, a fling and a spring that eases
 * the offset back into range. selectedMessage is -1 when no row is picked.
 */
public final class MessageListScreen extends GameMenu {

	/**
	 * Static list rectangle in logical coordinates, computed once at class load from the screen
	 * size and the title image height.
	 */
	private static int listLeft = 5;
	private static int listTop = scaledHeight(task1Image) + 25;
	private static int listWidth = CCanvas.logicalWidth - 10;
	/**
	 * The height leaves room for the title image plus a bottom band of 10 per densityTier and 65
	 * more.
	 */
	private static int listHeight = CCanvas.logicalHeight - (10 * CCanvas.densityTier + 65) - scaledHeight(task1Image);

	public Vector messages = new Vector();
	/**
	 * Index into messages of the picked row, or -1; it is computed from the touch y and is not
	 * bounded by the list size, so its users check the range.
	 */
	public int selectedMessage;
	/**
	 * Row pitch in logical pixels; each row draws its title at y and its subtitle at y + 18.
	 */
	private int rowHeight4 = 42;
	/**
	 * Highlight bar height: 30 on screenTier 0, 36 otherwise.
	 */
	private int highlightHeight;

	private GameScreen owner;
	/**
	 * The picked row is filled with the highlight colour only while this is true.
	 */
	public boolean selecting;
	/**
	 * True when the fling was still moving as this touch began; such a touch is never taken as a
	 * tap.
	 */
	private boolean wasFlinging;
	private boolean dragging;
	private int pauseTicks;
	/**
	 * Fling speed times 100; updateSpring adds a hundredth of it to scrollTarget per call and
	 * decays it by 9/10.
	 */
	private int flingVelocity;

	// Spring scroll state (list scrolling)
	private int dragStartX; // drag start y, set to -1000 once the tap has been handled
	private int bounceOffset;
	/**
	 * Where the spring settles; kept inside 0..maxScroll.
	 */
	private int scrollTarget;
	/**
	 * Position actually drawn; during a drag it may pass 0 or maxScroll, where finger movement is
	 * halved.
	 */
	private int scrollOffset;
	/**
	 * Spring accumulator; only its low 4 bits survive each step as a carry.
	 */
	private int scrollVelocity;
	private int scrollDelta;
	private int[] dragHistory; // last 3 drag y positions
	/**
	 * Largest scroll value, in units multiplied by CCanvas.scale, never below 0.
	 */
	private int maxScroll;

	/**
	 * Frames since the drag began; a still touch held past 2 frames counts as a tap.
	 */
	private int dragTicks;

	public MessageListScreen() {
		highlightHeight = CCanvas.screenTier == 0 ? 30 : 36;
		dragHistory = new int[3];

		new TouchButton(Strings.viewLabel(), new ViewMessageAction(this));
		// The back button runs ResumeAction and also serves as the right soft button.
		children[0] = new TouchButton(backImage, new ResumeAction(this));
		children[0].pressedImage = backFocusImage;
		children[0].x = titleX;
		children[0].y = titleY;
		rightButton = children[0];
	}


	// --- GameScreen overrides ---

	/* Per-frame tick: damps the bounce offset, counts down the pause
	 * and advances the scroll spring. */
	@Override
	public final void onShow() {
		super.updateSpring();
		if (bounceOffset != 0) {
			// Halves bounceOffset toward 0; the shift rounds down, so from -3 it goes -2, -1 and
			// then would stay at -1, which the next check clears.
			bounceOffset += -bounceOffset >> 1;
		}
		if (bounceOffset == -1) {
			bounceOffset = 0;
		}
		if (pauseTicks > 0) {
			pauseTicks = pauseTicks - 1;
		}
		// Runs the override below after the base updateSpring at the top.
		this.updateSpring();
	}

	public final void addMessage(MenuEntry msg) {
		// Newest first, so every existing index shifts up by one.
		messages.insertElementAt(msg, 0);
		// One row more than the messages, minus the visible span, times scale; e.g. 2 messages
		// give 3 * 42 = 126, and a span over 126 makes it negative, clamped to 0.
		maxScroll = ((messages.size() + 1) * rowHeight4 - (listTop + listHeight - scaledHeight(task1Image) - scaledHeight(tab7Image) / 2)) * CCanvas.scale;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
	}

	@Override
	public final void switchTo(GameScreen screen) {
		selecting = false;
		springOffset = 0;
		tabIndex = 0;
		GameMenu.openMenu(11);
		// owner is the screen leave() returns to, so switchTo must run before leave.
		owner = screen;
		CCanvas.drawables.removeAllElements();
		CCanvas.menu.pendingCount = 0;
		selectedMessage = -1;
		maxScroll = ((messages.size() + 1) * rowHeight4 - (listTop + listHeight - scaledHeight(task1Image) - scaledHeight(tab7Image) / 2)) * CCanvas.scale;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		super.switchTo(screen);
	}

	@Override
	public final void render(CanvasRenderer g) {
		drawTitleBox(g, infoX, rightEdgeX, CCanvas.logicalHeight - 10
				- GameScreen.scaledHeight(GameScreen.coinImage));
		TrainingScreen.drawBackground(g);
		drawFrame(g, listLeft, listTop, listWidth, listHeight);
		drawMenu(g);

		TextRenderer.styleWhiteSubpixel.drawText(g, Strings.messagesTitle(), 10, scaledHeight(task1Image) + 5, 0);

		if (messages.size() == 0) {
			TextRenderer.styleBlackMedium.drawText(g, Strings.noMessages(), CCanvas.centerX, listTop + listHeight / 2 - TextRenderer.styleBlackLarge.textSize, 2);
		} else {
			// Clips to the frame inset by half the tab7 image height at top and bottom so scrolled
			// rows stay inside it.
			CanvasRenderer.setClip(listLeft, listTop + scaledHeight(tab7Image) / 2, listWidth, listHeight - scaledHeight(tab7Image));
			g.translate(0, -scrollOffset);
			int y = listTop + scaledHeight(tab7Image) / 2;

			for (int i = 0; i < messages.size(); ++i) {
				// The fill appears only while selecting, but the picked row's text still shifts 5
				// to the right without it.
				if (i == selectedMessage && selecting) {
					g.setColor(0xff003d66);
					g.fillRect(listLeft + scaledWidth(tab4Image) / 2, y, listWidth - scaledWidth(tab4Image), highlightHeight);
				}

				MenuEntry msg = (MenuEntry) messages.elementAt(i);

				TextRenderer.styleWhiteSubpixel.drawText(g, msg.title, scaledWidth(tab4Image) / 2 + listLeft
						+ (i == selectedMessage ? 5 : 0), y, 0);
				TextRenderer subtitleStyle = i != selectedMessage ? TextRenderer.styleBlackMedium : TextRenderer.styleWhiteSubpixel;
				// Only the first wrapped line of the subtitle is shown.
				subtitleStyle.drawText(g,
						TextRenderer.styleWhiteSubpixel.wrapText(msg.subtitle, CCanvas.logicalWidth - CCanvas.scale * 80)[0],
								scaledWidth(tab4Image) / 2 + listLeft + (i == selectedMessage ? 5 : 0), y + 18, 0);
				y += rowHeight4;
			}
		}
		super.render(g);
	}

	/* Touch handling: dragging scrolls the list, a tap selects a row
	 * and releasing on a selected row opens its action menu. */
	@Override
	public final void update() {
		super.update();
		if (CCanvas.touchDown) {
			// A new touch starts a drag only above the bottom cursorSize band.
			if (!dragging && CCanvas.touchY < CCanvas.logicalHeight - cursorSize && messages != null) {
				// Seeding every history slot with the start y makes the first dy 0.
				for (int i = 0; i < dragHistory.length; ++i) {
					dragHistory[i] = CCanvas.touchY;
				}
				dragStartX = CCanvas.touchY;
				dragging = true;
				wasFlinging = flingVelocity != 0;
			} else if (dragging) {
				++dragTicks;
				// A touch that has not moved for more than 2 frames, and did not stop a fling, is
				// a tap; dragStartX = -1000 keeps it from firing twice.
				if (dragTicks > 2 && dragStartX == CCanvas.touchY && !wasFlinging) {
					dragStartX = -1000;
					if (CCanvas.isTouchInside(listLeft, listTop, listWidth, listHeight)) {
						// Row from content y: with scrollOffset 0 and touchY = listTop + 90, 90 /
						// 42 gives row 2, the third row.
						selectedMessage = (scrollOffset / CCanvas.scale + CCanvas.touchY - listTop) / rowHeight4;
						if (selectedMessage != -1) {
							selecting = true;
						}
					}
				}
				// Any movement since the previous frame cancels the row pick.
				int dy = CCanvas.touchY - dragHistory[0];
				if (dy != 0 && selectedMessage != -1) {
					selectedMessage = -1;
				}
				for (int i = dragHistory.length - 1; i > 0; --i) {
					dragHistory[i] = dragHistory[i - 1];
				}
				dragHistory[0] = CCanvas.touchY;
				if (CCanvas.isTouchInside(listLeft, listTop, listWidth, listHeight)) {
					// scrollTarget follows the finger but stays clamped, while scrollOffset moves
					// at half speed once outside 0..maxScroll, giving a stretchy overscroll.
					scrollTarget -= dy;
					if (scrollTarget < 0) {
						scrollTarget = 0;
					}
					if (scrollTarget > maxScroll) {
						scrollTarget = maxScroll;
					}
					int scrollDy = scrollOffset < 0 || scrollOffset > maxScroll ? dy / 2 : dy;
					scrollOffset -= scrollDy;
				}
			}
		}
		if (CCanvas.touchUp && dragging) {
			int dy = CCanvas.touchY - dragHistory[0];
			CCanvas.touchUp = false;
			// A release within 20 * scale of both the last frame's y and the start y is a tap,
			// unless it was already handled during the hold (dragStartX is -1000): it stops the
			// fling, pins the spring and picks the row under the finger.
			if (MiscUtils.abs(dy) < CCanvas.scale * 20 && MiscUtils.abs(CCanvas.touchY - dragStartX) < CCanvas.scale * 20 && !wasFlinging) {
				flingVelocity = 0;
				scrollTarget = scrollOffset;
				dragStartX = -1000;
				selectedMessage = (scrollOffset / CCanvas.scale + CCanvas.touchY - listTop) / rowHeight4;
				dragTicks = 0;
				pauseTicks = 5;
			}
			if (selectedMessage != -1) {
				selecting = true;
				// A release below listTop with a row picked opens the horizontal popup with view,
				// delete and clear-all buttons.
				if (CCanvas.touchY > listTop) {
					Vector popup = new Vector();
					popup.addElement(new TouchButton("Xem", new ViewMessageAction(this)));
					popup.addElement(new TouchButton(Strings.deleteLabel(), new DeleteMessageAction(this)));
					popup.addElement(new TouchButton(Strings.clearAllLabel(), new ClearMessagesAction(this)));
					CCanvas.listBox.setItemsHorizontal(popup, 0);
				}
			} else if (selectedMessage != -1 && dragTicks > 5) {
				dragTicks = 0;
				pauseTicks = 1;
			} else if (selectedMessage == -1) {
				// With nothing picked, an overscrolled list springs back to the nearer end;
				// otherwise the last three moves are summed into a fling.
				if (scrollOffset < 0) {
					scrollTarget = 0;
				} else if (scrollOffset > maxScroll) {
					scrollTarget = maxScroll;
				} else {
					int velocity = CCanvas.touchY - dragHistory[0] + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2]);
					// The fling is quantized: a sum over 10 * scale gives -20 * scale * 100, under
					// -10 * scale gives the positive value, anything else 0; at scale 1 a sum of
					// 15 gives -2000, moving scrollTarget by -20 on the next step.
					flingVelocity = -(velocity > CCanvas.scale * 10 ? CCanvas.scale * 20 : velocity < CCanvas.scale * -10 ? CCanvas.scale * -20 : 0) * 100;
				}
			}
			dragging = false;
			dragTicks = 0;
			CCanvas.touchUp = false;
		}
	}	

	protected final void leave() {
		CCanvas.listBox.visible = false;
		owner.reenter();
		if (owner instanceof GameMenu) {
			GameMenu.openMenu(GameMenu.menuType);
		}
	}	

	/**
	 * Shows the picked message's subtitle in a two-button dialog: ReplyOpenAction starts a reply,
	 * CancelSelectionAction drops the pick; an out-of-range index does nothing.
	 */
	protected final void openSelected() {
		if (selectedMessage >= 0 && selectedMessage < messages.size()) {
			MenuEntry entry = (MenuEntry) messages.elementAt(selectedMessage);
			Action replyOpen = new ReplyOpenAction(this);
			CCanvas.showTwoButtonDialog(entry.subtitle, replyOpen, new CancelSelectionAction(this));
		}
	}


	protected final void clearMessages() {
		messages.removeAllElements();
	}	


	@Override
	public final void updateSpring() {
		if (flingVelocity != 0 && !dragging) {
			// When the fling hits either end, scrollTarget is clamped and the spring brings
			// scrollOffset there; inside the range scrollOffset jumps straight to it.
			scrollTarget += flingVelocity / 100;
			if (scrollTarget < 0) {
				scrollTarget = 0;
			} else if (scrollTarget > maxScroll) {
				scrollTarget = maxScroll;
			} else {
				scrollOffset = scrollTarget;
			}
			// Decays by a tenth per call and stops once its size is under 100, under one step of
			// movement; e.g. 2000, 1800, 1620 and so on.
			flingVelocity = flingVelocity * 9 / 10;
			if (flingVelocity < 100 && flingVelocity > -100) {
				flingVelocity = 0;
			}
		}
		if (scrollOffset != scrollTarget && !dragging) {
			// Velocity gains 4 times the gap and the offset moves by velocity / 16, keeping the
			// low 4 bits; a gap of 10 gives 40, a move of 2, and a carry of 8.
			scrollDelta = scrollTarget - scrollOffset << 2;
			scrollVelocity += scrollDelta;
			scrollOffset += scrollVelocity >> 4;
			scrollVelocity &= 15;
		}
	}
	
	/**
	 * Removes the picked message if its index is valid and recomputes maxScroll in every case.
	 */
	protected final void deleteSelected() {
		if (selectedMessage >= 0 && selectedMessage < messages.size()) {
			messages.removeElementAt(selectedMessage);
		}
		maxScroll = ((messages.size() + 1) * rowHeight4 - (listTop + listHeight - scaledHeight(task1Image) - scaledHeight(tab7Image) / 2)) * CCanvas.scale;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
	}
	
	protected final void replySelected() {
		System.out.println(" selected message " + selectedMessage);
		if (selectedMessage < 0 || selectedMessage >= messages.size())
			return;
			
		// ReplySendAction sets frameTimer to 100 after a send; while it is above 0 only a notice
		// is shown.
		if (CCanvas.frameTimer > 0) {
			CCanvas.showInfo(Strings.replyTooSoon());
			return;
		}
		MenuEntry entry = (MenuEntry) messages.elementAt(selectedMessage);
		// Opens the text input prompting with the sender's title: ReplySendAction sends,
		// CancelSelectionAction backs out.
		CCanvas.screen.show(Strings.replyPrompt() + entry.title + ":",
				new ReplySendAction(this), new CancelSelectionAction(this), 0);
		CCanvas.screen.activate();
	}
}
