/*
 * Lists rooms in a clipped, scrollable column and joins the one the user picks. setRooms installs
 * the rooms vector and its scroll limit. update turns touches into drags, flings and row
 * selections. On each call, onShow applies fling decay, eases scrollPos toward scrollTarget and
 * counts down pendingAction, whose expiry runs scrollBar's listener. render draws the frame and,
 * through drawList, the rows shifted by scrollPos. selected, scrollPos, scrollTarget, rooms and
 * busy are static, so the callbacks share them with this screen.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

import java.util.Vector;

public final class RoomListScreen extends GameMenu {
	public byte roomId;
	/**
	 * Row pitch used for drawing, hit testing and maxScroll.
	 */
	private int rowHeight2;
	public static Vector rooms;
	private static Vector menuItems2;
	/**
	 * Index of the highlighted room, -1 when none. Taps and long presses set it, and any drag
	 * movement clears it.
	 */
	public static int selected;
	/**
	 * scrollPos is the drawn offset and scrollTarget is where it eases to. A drag can push
	 * scrollPos outside [0, maxScroll], and release springs it back.
	 */
	public static int scrollPos;
	public static int scrollTarget;
	/**
	 * Countdown in onShow calls; reaching zero runs scrollBar's listener. A tap sets it to 10, and
	 * releasing a long press sets it to 1.
	 */
	private int pendingAction;
	/**
	 * Fling velocity in hundredths of a pixel per onShow call; its sign is opposite to the
	 * finger's motion.
	 */
	private int flingSpeed;
	/**
	 * Easing state: scrollAccel is four times the remaining distance, and scrollMomentum carries
	 * the low 4 bits between calls.
	 */
	private static int scrollAccel;
	private static int scrollMomentum;
	/**
	 * Touch Y of the last three frames, newest at index 0; it feeds the per-frame deltas and the
	 * fling speed.
	 */
	private int[] touchHistory;
	/**
	 * Largest scrollTarget, set by setRooms. It is negative when the rows fit, and the drag and
	 * release clamps then use 0.
	 */
	private static int maxScroll;
	private static boolean showList;
	private static int listX;
	private static int listY;
	private static int listWidth;
	private static int listHeight;
	public static String title;
	private TouchButton scrollBar;
	static boolean busy;
	/**
	 * True while a touch that began inside the list box is held; it keeps super.update from
	 * running, so buttons ignore the drag.
	 */
	private boolean pressed;
	/**
	 * Touch Y where the drag started, or -1000 once a long press or tap has used it.
	 */
	private int lastTouchX;
	/**
	 * Frames the current drag has lasted; more than 5 without movement counts as a long press.
	 */
	private int dragFrames;
	private boolean dragging;
	/**
	 * Set when the touch began during a fling; such a touch is not treated as a tap or long press.
	 */
	private boolean wasFlinging;
	private int margin;
	private int savedFocus;
	private int headerHeight;
	
	public RoomListScreen() {
		this.rowHeight2 = 45;
		// Highlight bar height: 30 on screen tier 0, otherwise 36.
		this.headerHeight = ((CCanvas.screenTier == 0) ? 30 : 36);
		this.touchHistory = new int[3];
		final Bitmap modeImage = BattleScreen.modeImage;
		final Bitmap lockImage2 = BattleScreen.lockImage2;
		this.margin = CCanvas.logicalWidth / 55;
		final int logicalWidth = CCanvas.logicalWidth;
		// scrollBar is kept outside children; onShow runs its listener when pendingAction expires.
		this.scrollBar = new TouchButton(Strings.getMusicLabel(), new CreateCallback(this));
		this.children[1] = new TouchButton(GameScreen.refreshImage, new RefreshCallback(this));
		this.children[1].pressedImage = GameScreen.refreshFocusImage;
		// Refresh sits at the right edge, 5 pixels plus half its width in, level with the title;
		// back sits at titleX.
		this.children[1].x = CCanvas.logicalWidth - 5 - scaledWidth(GameScreen.refreshImage) / 2;
		this.children[1].y = GameMenu.titleY;
		this.children[0] = new TouchButton(GameScreen.backImage, new ExitCallback(this));
		this.children[0].pressedImage = GameScreen.backFocusImage;
		this.children[0].x = GameMenu.titleX;
		this.children[0].y = GameMenu.titleY;
		this.savedFocus = GameScreen.viewWidth;
		// rightButton refers to the same back button as children[0].
		this.rightButton = this.children[0];
	}
	
	public static void setTitle(final int n, final String str) {
		// Prefers the label. A null or empty label falls back to the number, so n 12 with a null
		// label gives the room prefix followed by ": 12".
		if (str != null && !str.equals("")) {
			RoomListScreen.title = String.valueOf(Strings.getRoomPrefix()) + ": " + str;
		}
		else {
			RoomListScreen.title = String.valueOf(Strings.getRoomPrefix()) + ": " + n;
		}
	}
	
	public static void leaveRoom() {
		GameMenu.openMenu(5);
		// Sends a refresh request through Network, then shows the error text as a failure notice.
		Network.getInstance().sendRefresh();
		CCanvas.showFailure(Strings.getErrorText());
	}
	
	@Override
	public final void reenter() {
		Settings.enabled = false;
		this.parentScreen = CCanvas.partyList;
		super.reenter();
		// Clears the cached config entries and the game data, and drops any selection.
		Config.cache.removeAllElements();
		CCanvas.gameData = null;
		RoomListScreen.selected = -1;
		// Starting target derived from the margins, then clamped upper bound first, so a negative
		// maxScroll also ends at 0. With topMargin 10 and centerY 120: -10 - 100 = -110, clamped
		// to 0.
		RoomListScreen.scrollTarget = this.topMargin * -1 - (CCanvas.centerY - this.topMargin * 2);
		if (RoomListScreen.scrollTarget > RoomListScreen.maxScroll) {
			RoomListScreen.scrollTarget = RoomListScreen.maxScroll;
		}
		if (RoomListScreen.scrollTarget < 0) {
			RoomListScreen.scrollTarget = 0;
		}
		// selected was just set to -1, so this test matches only an empty rooms vector, where
		// size() - 1 is -1. Otherwise scrollPos eases to the target in onShow. rooms must not be
		// null here.
		if (RoomListScreen.selected == RoomListScreen.rooms.size() - 1 || RoomListScreen.selected == 0) {
			RoomListScreen.scrollPos = RoomListScreen.scrollTarget;
		}
	}
	
	private void drawList(final CanvasRenderer canvasRenderer) {
		// Clips to the list box less half the corner image's height at top and bottom, then shifts
		// by -scrollPos so rows scroll under the clip.
		CanvasRenderer.setClip(RoomListScreen.listX, RoomListScreen.listY + scaledHeight(GameScreen.cornerFrame7) / 2, RoomListScreen.listWidth, RoomListScreen.listHeight - scaledHeight(GameScreen.cornerFrame7));
		canvasRenderer.translate(0, -RoomListScreen.scrollPos);
		// Row tops start 5 pixels plus half the corner height below listY and advance rowHeight2
		// per room. listY 40 with a corner half of 5 puts row 0 at 50 and row 1 at 95.
		int n = RoomListScreen.listY + 5;
		n += scaledHeight(GameScreen.cornerFrame7) / 2;
		for (int i = 0; i < RoomListScreen.rooms.size(); ++i) {
			// Only the selected row gets the bar, inset by half a tab image on each side, and
			// white text shifted 2 pixels right.
			if (i == RoomListScreen.selected) {
				canvasRenderer.setColor(-16761498);
				canvasRenderer.fillRect(RoomListScreen.listX + scaledWidth(GameScreen.tab4Image) / 2, n, RoomListScreen.listWidth - scaledWidth(GameScreen.tab4Image), this.headerHeight);
			}
			final BoardEntry boardEntry = (BoardEntry)RoomListScreen.rooms.elementAt(i);
			// An empty label falls back to the room prefix and the id.
			String string = String.valueOf(Strings.getRoomPrefix()) + " " + boardEntry.id;
			if (!boardEntry.label.equals("")) {
				string = boardEntry.label;
			}
			if (i != RoomListScreen.selected) {
				TextRenderer.styleBlackMedium.drawText(canvasRenderer, string, RoomListScreen.listX + 20, n + scaledHeight(GameScreen.lockImage) / 2, 0);
			}
			else {
				TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, string, RoomListScreen.listX + 20 + 2, n + scaledHeight(GameScreen.lockImage) / 2, 0);
			}
			// Each row shows occupancy as count/capacity, then the rank, then a lock icon when
			// locked.
			TextRenderer.styleWhitePlain.drawText(canvasRenderer, String.valueOf(boardEntry.count) + "/" + boardEntry.capacity, RoomListScreen.listWidth - scaledWidth(GameScreen.tab4Image) - 100, n + scaledHeight(GameScreen.lockImage) / 2, 1);
			final TextRenderer styleWhitePlain = TextRenderer.styleWhitePlain;
			final String str = new StringBuilder(String.valueOf(boardEntry.rank)).append(Strings.getRankLabel()).toString();
			final int cursorX = this.cursorX;
			styleWhitePlain.drawText(canvasRenderer, str, cursorX + RoomListScreen.listWidth - scaledWidth(GameScreen.tab4Image), n + scaledHeight(GameScreen.lockImage) / 2, 1);
			if (((BoardEntry)RoomListScreen.rooms.elementAt(i)).locked) {
				CanvasRenderer.drawScaledAnchored(GameScreen.lockImage, this.cursorX + CCanvas.logicalWidth - 160, n + scaledHeight(GameScreen.lockImage) / 2, 3);
			}
			n += this.rowHeight2;
		}
		// Translates by minus the current Y offset so later drawing is not shifted by scrollPos.
		canvasRenderer.translate(0, -canvasRenderer.getOffsetY());
	}
	
	@Override
	public final void render(final CanvasRenderer canvasRenderer) {
		canvasRenderer.translate(this.springOffset, 0);
		this.drawTitleBox(canvasRenderer, this.infoX, this.rightEdgeX, CCanvas.logicalHeight - 5 - scaledHeight(GameScreen.coinImage));
		TrainingScreen.drawBackground(canvasRenderer);
		GameMenu.drawFrame(canvasRenderer, RoomListScreen.listX, RoomListScreen.listY, RoomListScreen.listWidth, RoomListScreen.listHeight);
		this.drawMenu(canvasRenderer);
		if (CCanvas.partyList.selectedRow != -1) {
			final byte status = ((Unit)RoomListScreen.menuItems2.elementAt(CCanvas.partyList.selectedRow)).status;
		}
		TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, String.valueOf(Strings.getTitleLabel()) + " " + this.roomId, CCanvas.logicalWidth / 2, scaledHeight(GameScreen.task1Image) / 2 - TextRenderer.styleWhiteHuge.textSize / 2, 2);
		// Rows draw after the frame and menu, and super.render draws the child buttons last, on
		// top.
		if (RoomListScreen.showList) {
			this.drawList(canvasRenderer);
		}
		super.render(canvasRenderer);
	}
	
	@Override
	public final void onShow() {
		super.updateSpring();
		// fling: apply decaying velocity to the scroll target
		if (this.flingSpeed != 0 && !this.dragging) {
			// Each call moves the target by flingSpeed/100 and cuts the speed by a tenth. 2000
			// moves 20, then 1800 moves 18, then 1620 moves 16, until the speed is within ±100 and
			// is set to 0.
			RoomListScreen.scrollTarget += this.flingSpeed / 100;
			if (RoomListScreen.scrollTarget < 0) {
				RoomListScreen.scrollTarget = 0;
			}
			else if (RoomListScreen.scrollTarget > RoomListScreen.maxScroll) {
				RoomListScreen.scrollTarget = RoomListScreen.maxScroll;
			}
			else {
				// Inside the bounds the position jumps with the target; at a bound only the target
				// is clamped and easing takes over.
				RoomListScreen.scrollPos = RoomListScreen.scrollTarget;
			}
			this.flingSpeed = this.flingSpeed * 9 / 10;
			if (this.flingSpeed < 100 && this.flingSpeed > -100) {
				this.flingSpeed = 0;
			}
		}
		// ease the scroll position towards the target in fixed point (4 fractional bits)
		if (RoomListScreen.scrollPos != RoomListScreen.scrollTarget && !this.dragging) {
			// With 100 pixels to go: accel is 400, the step is 400>>4 = 25 and the remainder 0.
			// Next, 75 to go: accel is 300, the step is 18 and 12 is carried.
			RoomListScreen.scrollAccel = RoomListScreen.scrollTarget - RoomListScreen.scrollPos << 2;
			RoomListScreen.scrollMomentum += RoomListScreen.scrollAccel;
			RoomListScreen.scrollPos += RoomListScreen.scrollMomentum >> 4;
			RoomListScreen.scrollMomentum &= 0xF;
		}
		// A tap's listener therefore runs 10 onShow calls after release, and a long press's runs
		// on the next call.
		if (this.pendingAction > 0) {
			--this.pendingAction;
			if (this.pendingAction == 0) {
				this.scrollBar.listener.run();
			}
		}
	}
	
	@Override
	public final void update() {
		// While a list touch is held the base update is skipped, so child buttons do not react to
		// the drag.
		if (!this.pressed) {
			super.update();
		}
		if (CCanvas.touchDown) {
			// Only touches inside the list box set pressed, and only pressed drags scroll below.
			if (CCanvas.isTouchInside(RoomListScreen.listX, RoomListScreen.listY, RoomListScreen.listWidth, RoomListScreen.listHeight)) {
				this.pressed = true;
			}
			// A new drag starts for a touch above the bottom cursor strip once rooms is set. The
			// history is filled with the start Y so the first delta is 0.
			if (!this.dragging && CCanvas.touchY < CCanvas.logicalHeight - this.cursorSize && RoomListScreen.rooms != null) {
				for (int i = 0; i < this.touchHistory.length; ++i) {
					this.touchHistory[i] = CCanvas.touchY;
				}
				final int touchY = CCanvas.touchY;
				this.lastTouchX = touchY;
				this.dragging = true;
				this.wasFlinging = (this.flingSpeed != 0);
			}
			else if (this.dragging && this.pressed) {
				++this.dragFrames;
				// Long press: more than 5 frames at the start Y. The row is (scrollPos/scale +
				// touchY - listY - 5 - corner half) / rowHeight2; at scale 1, scrollPos 90, touchY
				// 100, listY 40 and corner half 5 this gives 140/45 = 3. lastTouchX -1000 stops it
				// repeating.
				if (this.dragFrames > 5 && this.lastTouchX == CCanvas.touchY && !this.wasFlinging) {
					this.lastTouchX = -1000;
					RoomListScreen.selected = (RoomListScreen.scrollPos / CCanvas.scale + CCanvas.touchY - RoomListScreen.listY - 5 - scaledHeight(GameScreen.cornerFrame7) / 2) / this.rowHeight2;
				}
				final int n = CCanvas.touchY - this.touchHistory[0];
				// Any movement since the previous frame drops the selection.
				if (n != 0 && RoomListScreen.selected != -1) {
					RoomListScreen.selected = -1;
				}
				for (int j = this.touchHistory.length - 1; j > 0; --j) {
					this.touchHistory[j] = this.touchHistory[j - 1];
				}
				final int touchY2 = CCanvas.touchY;
				this.touchHistory[0] = touchY2;
				if (CCanvas.isTouchInside(RoomListScreen.listX, RoomListScreen.listY, RoomListScreen.listWidth, RoomListScreen.listHeight)) {
					// The target moves opposite to the finger and is clamped to [0, maxScroll], or
					// to 0 when maxScroll is negative.
					RoomListScreen.scrollTarget -= n;
					if (RoomListScreen.scrollTarget < 0) {
						RoomListScreen.scrollTarget = 0;
					}
					if (RoomListScreen.scrollTarget > RoomListScreen.maxScroll) {
						RoomListScreen.scrollTarget = (RoomListScreen.maxScroll > 0) ? RoomListScreen.maxScroll : 0;
					}
					int n2;
					// scrollPos is not clamped; once outside the range it follows at half the
					// finger's motion, and release springs it back.
					if (RoomListScreen.scrollPos < 0 || RoomListScreen.scrollPos > RoomListScreen.maxScroll) {
						n2 = n / 2;
					}
					else {
						n2 = n;
					}
					RoomListScreen.scrollPos -= n2;
				}
			}
		}
		if (CCanvas.touchUp && this.dragging) {
			final int n3 = CCanvas.touchY - this.touchHistory[0];
			CCanvas.touchUp = false;
			this.pressed = false;
			// Tap: the last-frame movement and the total movement from the start are both under
			// 20×scale, and no fling was interrupted. After a long press lastTouchX is -1000, so
			// release fails this test and reaches the next branch, which sets the 1-call
			// countdown.
			if (MiscUtils.abs(n3) < CCanvas.scale * 20 && MiscUtils.abs(CCanvas.touchY - this.lastTouchX) < CCanvas.scale * 20 && !this.wasFlinging) {
				this.flingSpeed = 0;
				RoomListScreen.scrollTarget = RoomListScreen.scrollPos;
				this.lastTouchX = -1000;
				// Touches in the bottom 40 pixels or above the list select nothing; otherwise the
				// row is computed as for a long press and the 10-call countdown starts.
				if (CCanvas.touchY < CCanvas.logicalHeight - 40 && CCanvas.touchY >= RoomListScreen.listY) {
					RoomListScreen.selected = (RoomListScreen.scrollPos / CCanvas.scale + CCanvas.touchY - RoomListScreen.listY - 5 - scaledHeight(GameScreen.cornerFrame7) / 2) / this.rowHeight2;
					this.dragFrames = 0;
					this.pendingAction = 10;
				}
			}
			else if (RoomListScreen.selected != -1 && this.dragFrames > 5) {
				this.dragFrames = 0;
				this.pendingAction = 1;
			}
			else if (RoomListScreen.selected == -1) {
				// With no selection, an overscrolled list springs back to the nearest bound;
				// otherwise a fling may start.
				if (RoomListScreen.scrollPos < 0) {
					RoomListScreen.scrollTarget = 0;
				}
				else if (RoomListScreen.scrollPos > RoomListScreen.maxScroll) {
					RoomListScreen.scrollTarget = (RoomListScreen.maxScroll > 0) ? RoomListScreen.maxScroll : 0;
				}
				else {
					// The three deltas add up to touchY - touchHistory[2]. Beyond ±10×scale the
					// speed is a fixed ∓2000×scale: at scale 1, 15 pixels down gives -2000,
					// cutting the target by 20 on the first call. A smaller movement sets the
					// speed to 0.
					final int n4 = CCanvas.touchY - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2]);
					int n5 = 0;
					if (n4 > CCanvas.scale * 10) {
						n5 = CCanvas.scale * 20;
					}
					else if (n4 < CCanvas.scale * -10) {
						n5 = CCanvas.scale * -20;
					}
					this.flingSpeed = -n5 * 100;
				}
			}
			this.dragging = false;
			this.dragFrames = 0;
			CCanvas.touchUp = false;
		}
	}
	
	/**
	 * An out-of-range or null selection returns to CCanvas.partyList. A locked room asks for text
	 * before joining. An open room joins with an empty string.
	 */
	public final void selectRoom() {
		if (RoomListScreen.selected < 0 || RoomListScreen.selected > RoomListScreen.rooms.size() - 1) {
			this.parentScreen = CCanvas.partyList;
			CCanvas.partyList.reenter();
		}
		else {
			final BoardEntry entry = (BoardEntry)RoomListScreen.rooms.elementAt(RoomListScreen.selected);
			if (entry == null) {
				this.parentScreen = CCanvas.partyList;
				CCanvas.partyList.reenter();
			}
			else {
				// The title is set from the chosen entry before either join path.
				setTitle(entry.id, entry.label);
				if (entry.locked) {
					// Locked: the prompt's confirm action is a JoinCallback bound to this entry,
					// with BackCallback as the other action.
					CCanvas.screen.show(String.valueOf(Strings.getConfirmPrompt()) + ":", new JoinCallback(this, entry), new BackCallback(this), 0);
					CCanvas.screen.activate();
				}
				else {
					// Open rooms join directly with this screen's roomId and empty text, after
					// LobbyRoomScreen.characterNames takes roomId.
					LobbyRoomScreen.characterNames = this.roomId;
					Network.getInstance().joinRoom(this.roomId, entry.id, "");
				}
			}
		}
	}
	
	public final void setRooms(final Vector rooms) {
		RoomListScreen.menuItems2 = CCanvas.partyList.items;
		RoomListScreen.rooms = rooms;
		// The rows' height plus one spare row, minus the visible height (logicalHeight less two
		// tab7 heights), then scaled. 10 rooms, logicalHeight 320 and tab7 30 give 495 - 260 =
		// 235, or 470 at scale 2. Few rooms give a negative value.
		RoomListScreen.maxScroll = (rooms.size() + 1) * this.rowHeight2 - (CCanvas.logicalHeight - scaledHeight(GameScreen.tab7Image) * 2);
		RoomListScreen.maxScroll *= CCanvas.scale;
	}
	
	public final void joinRoom() {
		CCanvas.showNotice(Strings.getErrorText());
		// Shows the error text as a notice, then requests a slot in this screen's roomId through
		// Network.
		Network.getInstance().requestSlot(this.roomId);
	}
	
	static {
		// Runs once at class initialization with the CCanvas size current then: 5-pixel side
		// margins, a top just below the task1 header, and a height of the screen less 44 pixels
		// and the header.
		RoomListScreen.showList = true;
		RoomListScreen.listX = 5;
		RoomListScreen.listY = scaledHeight(GameScreen.task1Image) + 5;
		RoomListScreen.listWidth = CCanvas.logicalWidth - 10;
		RoomListScreen.listHeight = CCanvas.logicalHeight - 44 - scaledHeight(GameScreen.task1Image);
	}
}
