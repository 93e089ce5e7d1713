/*
 * Shows a title and word-wrapped text in a framed box that can be dragged and flung. setText wraps
 * the text, and reenter resets scroll and works out maxScroll from the line count. update turns
 * touch motion into scrollPos and a fling velocity, and onShow moves the drawn offset through
 * updateSpring. render draws the lines shifted by scrollOffset, and the close button re-enters
 * CCanvas.panel.
 */
package unnamed;

import Team.MA2.core.CCanvas;

public final class TextScrollScreen extends GameMenu {
	private int[] touchHistory = new int[3];
	private boolean dragging, flinging;
	/**
	 * scrollPos is the clamped target; scrollOffset is the drawn offset easing toward it;
	 * scrollAccel carries the easing remainder.
	 */
	private int maxScroll, scrollPos, scrollOffset, scrollAccel, lastTouchY, tapCount;
	private String lines[];
	private int lineHeight = 20;
	/**
	 * Fling speed times 100, losing a tenth on each updateSpring.
	 */
	private int velocity;
	public String title;
	private int textX;
	public boolean enabled = false;
	private TouchButton closeButton;
	private static int listX = 5, listY = scaledHeight(task1Image) + 5, listWidth = CCanvas.logicalWidth - 10, listHeight = CCanvas.logicalHeight - (44) - scaledHeight(task1Image);
	private int scrollDelta;

	public TextScrollScreen() {
		// Used in render as the Y of the first line: the list top plus half the corner frame
		// height.
		textX = listY + scaledHeight(cornerFrame7) / 2;
		initButton();
	}

	/**
	 * Runs again on each reenter, so the close button is rebuilt and reassigned every time.
	 */
	private void initButton() {
		closeButton = new TouchButton(backImage, backFocusImage, new RefreshScreenAction(this));
		closeButton.x = titleX;
		closeButton.y = titleY;
		children[0] = closeButton;
		rightButton = closeButton;
	}

	@Override
	public final void onShow() {
		updateSpring();
	}

	@Override
	public final void render(CanvasRenderer g) {
		Init.drawBackground(g);
		TrainingScreen.drawBackground(g);
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
		// Tiles the title strip across the width, with one extra tile to cover the remainder.
		for (int i = 0; i < CCanvas.logicalWidth / GameScreen.scaledWidth(GameScreen.task3Image) + 1; ++i)
			CanvasRenderer.drawBitmapScaled(GameScreen.task3Image, GameScreen.scaledWidth(GameScreen.task3Image) * i, 0);
		TextRenderer.styleWhiteHuge.drawText(g, title, CCanvas.logicalWidth / 2, GameScreen.scaledHeight(GameScreen.task1Image) / 2 - TextRenderer.styleWhiteHuge.textSize / 2 - TextRenderer.styleWhiteHuge.textSize / 4,  2);
		drawFrame(g, listX, listY, listWidth, listHeight);
		CanvasRenderer.setClip(listX, listY + scaledHeight(cornerFrame7) / 2, listWidth, listHeight - scaledHeight(cornerFrame7));
		// Lines are clipped to the frame interior and shifted up by scrollOffset; each line sits
		// textSize+20 pixels below the one before.
		g.translate(0, -scrollOffset);
		if (lines != null) {
			for (int i = 0; i < lines.length; ++i)
				TextRenderer.styleWhitePlain.drawText(g, lines[i],  CCanvas.centerX, textX + (TextRenderer.styleWhitePlain.textSize + lineHeight) * i, 2);
		}

		super.render(g);
	}

	@Override
	public final void updateSpring() {
		if (velocity != 0 && !dragging) {
			scrollPos += velocity / 100;
			if (scrollPos < 0)
				scrollPos = 0;
			else if (scrollPos > maxScroll)
				scrollPos = maxScroll;
			else
				scrollOffset = scrollPos;
			velocity = velocity * 9 / 10;
			if (velocity < 100 && velocity > -100)
				velocity = 0;
		}
		// ease the drawn offset toward the target position
		if (scrollOffset != scrollPos && !dragging) {
			// Same 4-bit fixed-point easing as the friend list: four times the gap accumulates,
			// the sum divided by 16 moves scrollOffset, and the low bits carry over.
			scrollDelta = (scrollPos - scrollOffset) << 2;
			scrollAccel += scrollDelta;
			scrollOffset += scrollAccel >> 4;
			scrollAccel &= 15;
		}
	}

	public final void setText(String title, String text, String scroll) {
		this.title = title;
		// Wrap width is the list width minus two corner frames, times scale.
		lines = TextRenderer.styleWhitePlain.wrapText(text, (listWidth - scaledWidth(cornerFrame4) * 2) * CCanvas.scale);
	}

	@Override
	public final void update() {
		super.update();
		if (CCanvas.touchDown) {
			// A touch starting inside the list begins a drag. If a fling was running, flinging is
			// set, which skips the hold check below.
			if (!dragging && CCanvas.touchY >= listY && CCanvas.touchY < listY + listHeight) {
				for (int i = 0; i < touchHistory.length; ++i)
					touchHistory[i] = CCanvas.touchY;
				lastTouchY = CCanvas.touchY;
				dragging = true;
				flinging = velocity != 0;
			} else if (dragging) {
				++tapCount;
				if (tapCount > 5 && lastTouchY == CCanvas.touchY && !flinging)
					lastTouchY = -1000;
				int diff = CCanvas.touchY - touchHistory[0];
				for (int i = touchHistory.length - 1; i > 0; --i)
					touchHistory[i] = touchHistory[i - 1];
				touchHistory[0] = CCanvas.touchY;
				// scrollPos is clamped while scrollOffset may overshoot, moving at half speed past
				// either end.
				if ((scrollPos -= diff) < 0)
					scrollPos = 0;
				if (scrollPos > maxScroll)
					scrollPos = maxScroll;
				if (scrollOffset < 0 || scrollOffset > maxScroll)
					diff = diff / 2;
				scrollOffset -= diff;
			}
		}
		if (CCanvas.touchUp && dragging) {
			int diff = CCanvas.touchY - touchHistory[0];
			int history[] = touchHistory;
			CCanvas.touchUp = false;
			// The release speed sums the last three steps; only beyond 10*scale does it fling, at
			// a fixed 20*scale per step against the finger.
			diff = CCanvas.touchY - touchHistory[0] + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2]);
			velocity = -(diff > 10 * CCanvas.scale ? 20 * CCanvas.scale
					: diff < -10 * CCanvas.scale ? -20 * CCanvas.scale : 0) * 100;
			// Overshoot snaps back through easing.
			if (scrollOffset < 0)
				scrollPos = 0;
			else if (scrollOffset > maxScroll)
				scrollPos = maxScroll;
			dragging = false;
			tapCount = 0;
			CCanvas.touchUp = false;
		}
	}

	@Override
	public final void reenter() {
		initButton();
		scrollOffset = scrollPos = 0;
		// setText must run first, because a null lines throws here. Example: 30 lines, 480 height,
		// 40-pixel tab, text size t: (31*(20+t)-400)*scale.
		maxScroll = ((lines.length + 1) * (TextRenderer.styleWhitePlain.textSize + lineHeight) - (CCanvas.logicalHeight - scaledHeight(tab7Image) * 2)) * CCanvas.scale;
		if (maxScroll < 0)
			maxScroll = 0;
		super.reenter();
	}
}
