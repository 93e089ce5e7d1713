/*
 * Loads the touch button images from the button image bank and computes screen positions for the
 * arrow, fire, keypad and pause controls. The constructor lays the buttons out once, and
 * layoutButtons can be called again to recompute the positions.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;
import android.graphics.Point;

public final class TouchControls {

	private Point fireBtnPos;
	private Point keypadBtnPos;
	private Point leftArrowPos;
	private Point pausePos;
	private Point rightArrowPos;
	public boolean touchEnabled = false;
	private boolean wasHeld = false, isDragging = false;
	private Bitmap arrowBtnImage, fireBtnImage, keypadBtnImage;

	public TouchControls() {
		ImageBank gui = new ImageBank("button");
		arrowBtnImage = gui.loadImage("arrow_btn1.png");
		gui.loadImage("arrow_btn2.png");
		fireBtnImage = gui.loadImage("fire_btn1.png");
		gui.loadImage("fire_btn2.png");
		keypadBtnImage = gui.loadImage("keypad_btn.png");
		gui.loadImage("keypad_btn2.png");
		layoutButtons();
	}

	// Position the touch controls.
	public final void layoutButtons() {
		if (BattleScreen.controlEnabled) {
			// The compact layout is used when the logical width is 400 or less and scale is not 2.
			// Both layouts measure from the bottom of the view, and pause is also measured from
			// its right edge.
			if (CCanvas.logicalWidth <= 400 && CCanvas.scale != 2) {
				leftArrowPos = new Point(10, GameScreen.viewHeight - 90);
				rightArrowPos = new Point(78, GameScreen.viewHeight - 90);
				fireBtnPos = new Point(40, GameScreen.viewHeight - 120);
				keypadBtnPos = new Point(40, GameScreen.viewHeight - 54);
				pausePos = new Point(GameScreen.viewWidth - 60, GameScreen.viewHeight - 104);
			} else {
				leftArrowPos = new Point(30, GameScreen.viewHeight - 110);
				rightArrowPos = new Point(95, GameScreen.viewHeight - 110);
				fireBtnPos = new Point(60, GameScreen.viewHeight - 140);
				keypadBtnPos = new Point(60, GameScreen.viewHeight - 80);
				pausePos = new Point(GameScreen.viewWidth - 80, GameScreen.viewHeight - 120);
			}
		} else {
			// Without battle controls, only the arrows and pause are placed, the arrows at the
			// bottom corners of the logical screen; the fire and keypad positions keep their
			// earlier values.
			leftArrowPos = new Point(70, CCanvas.logicalHeight - 28);
			rightArrowPos = new Point(CCanvas.logicalWidth - 95, CCanvas.logicalHeight - 28);
			pausePos = new Point(GameScreen.viewWidth - 80, GameScreen.viewHeight - 120);
		}
	}
}
