/*
 * Draws a stats panel over the shared backgrounds. It shows a heading, the player name from
 * TerrainMidlet.mainConfig with an optional avatar, a cup with the level, the title, a rank and
 * points line, a bonus line, and a filled bar labelled hp/maxHp. Callers fill the public fields
 * before the panel is drawn, and render reads them each time. The rows hang off contentY in
 * 20-pixel steps. The only child is a back button whose ReturnCallback re-enters CCanvas.panel.
 * onShow and update only delegate to GameScreen.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import android.graphics.Bitmap;

public final class BonusPanel extends GameScreen {
	private int contentY;
	public String title;
	public int level;
	public int rank;
	public int points;
	public int bonusPercent;
	public int baseBonus;
	public int hp;
	public int maxHp;
	public Bitmap avatar;
	
	public BonusPanel() {
		// Top of the stats block; rows are drawn at contentY, +20, +40, +60, +80 and +98.
		this.contentY = 60;
		this.children[0] = new TouchButton(GameScreen.backImage, new ReturnCallback(this));
		this.children[0].pressedImage = GameScreen.backFocusImage;
		// Centres the back button 5 pixels in from the top-left corner: half its scaled width or
		// height, plus 5.
		this.children[0].x = scaledWidth(GameScreen.backImage) / 2 + 5;
		this.children[0].y = scaledHeight(GameScreen.backImage) / 2 + 5;
		// rightButton refers to the same back button as children[0].
		this.rightButton = this.children[0];
	}
	
	@Override
	public final void render(final CanvasRenderer canvasRenderer) {
		Init.drawBackground(canvasRenderer);
		TrainingScreen.drawBackground(canvasRenderer);
		TextRenderer.styleWhiteHuge.drawText(canvasRenderer, "TH\u00c0NH T\u00cdCH", CCanvas.logicalWidth / 2, 10, 2);
		final String name = TerrainMidlet.mainConfig.name;
		// The avatar sits 20 pixels left of the centred name's left edge; e.g. logicalWidth 320
		// and a name 60 wide put it at 160 - 30 - 20 = 110.
		if (this.avatar != null) {
			CanvasRenderer.drawScaledAnchored(this.avatar, CCanvas.logicalWidth / 2 - TextRenderer.styleWhitePlain.measureWidth(name) / 2 - 20, 41, 0);
		}
		TextRenderer.styleWhitePlain.drawText(canvasRenderer, name, CCanvas.logicalWidth / 2, 40, 2);
		CanvasRenderer.drawScaledAnchored(GameScreen.cupImage, CCanvas.logicalWidth / 2 - 20, this.contentY, 0);
		// The level is left-anchored 3 pixels right of centre, beside the cup drawn from 20 pixels
		// left of centre.
		TextRenderer.styleWhitePlain.drawText(canvasRenderer, new StringBuilder(String.valueOf(this.level)).toString(), CCanvas.logicalWidth / 2 + 3, this.contentY + 20, 0);
		TextRenderer.styleWhitePlain.drawText(canvasRenderer, "(" + this.title + ")", CCanvas.logicalWidth / 2, this.contentY + 40, 2);
		TextRenderer.styleBlackLarge.drawText(canvasRenderer, new StringBuilder(String.valueOf(this.rank)).append(Strings.getRankLabel()).append(" - ").append(this.points).append(Strings.getPointsLabel()).toString(), CCanvas.logicalWidth / 2, this.contentY + 60, 2);
		final Progress mainConfig = TerrainMidlet.mainConfig;
		// The bonus line prints mainConfig.score, not this.points.
		final String string = String.valueOf(Strings.getBonusLabel()) + ": " + mainConfig.score;
		String s;
		// The sign depends on bonusPercent, which is the value printed. A
		// negative value prints its own minus.
		if (this.bonusPercent >= 0) {
			s = " +";
		}
		else {
			s = " ";
		}
		TextRenderer.styleWhitePlain.drawText(canvasRenderer, String.valueOf(string) + s + this.bonusPercent + "%", CCanvas.logicalWidth / 2, this.contentY + 80, 2);
		// Bar: a 102x17 outer rectangle from 50 left of centre, a 100x15 inner one inset by 1
		// pixel, then a fill whose width is mainConfig.timeLeft. A value of 40 fills 40 of the 100
		// inner pixels.
		canvasRenderer.setColor(-15255234);
		canvasRenderer.fillRect(CCanvas.logicalWidth / 2 - 50, this.contentY + 98, 102, 17);
		canvasRenderer.setColor(-14399123);
		canvasRenderer.fillRect(CCanvas.logicalWidth / 2 - 50 + 1, this.contentY + 99, 100, 15);
		final int n = mainConfig.timeLeft * 100 / 100;
		canvasRenderer.setColor(-9399);
		canvasRenderer.fillRect(CCanvas.logicalWidth / 2 - 50 + 1, this.contentY + 99, n, 15);
		// The hp/maxHp text is centred over the bar, though the fill width comes from timeLeft.
		TextRenderer.styleWhitePlain.drawText(canvasRenderer, new StringBuilder(String.valueOf(this.hp)).append("/").append(this.maxHp).toString(), CCanvas.logicalWidth / 2, this.contentY + 100, 2);
		// The base render runs last, so the back button draws over the panel.
		super.render(canvasRenderer);
	}
	
	@Override
	public final void onShow() {
		super.onShow();
	}
	
	@Override
	public final void update() {
		super.update();
	}
}
