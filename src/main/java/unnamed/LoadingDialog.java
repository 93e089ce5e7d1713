/*
 * Shows either a centered loading spinner with a fixed caption, or a framed, wrapped message with
 * up to three buttons. setText picks the mode from the text's prefix and computes the box and text
 * positions. setButtons must follow it, because it reads the mode flag and that geometry. In
 * spinner mode the frame advances on each draw where CCanvas.frameOffset is even.
 */
package unnamed;

import Team.MA2.core.CCanvas;

public final class LoadingDialog extends Panel {
    private int spinFrame = 0;
    private String[] dialogText;
    /**
     * Set for text with the loading or the notice prefix. While set, setButtons leaves the panel
     * with no buttons.
     */
    private boolean hasError;
    /**
     * Set only for text with the loading prefix. It selects spinner drawing instead of the framed
     * message.
     */
    private boolean isCentered;
    private int lineCount;
    private int boxHeight;
    private int boxTop;
    /**
     * Holds a height, not a y coordinate: one tab4Image row more than boxHeight. Buttons are
     * placed from boxTop + boxBottom.
     */
    private int boxBottom;
    private int boxWidth;
    private int boxLeft;
    private int textY;

    @Override
    public final void update() {
        super.update();
    }

    /**
     * Stores the buttons only when neither prefix matched, yet positions every non-null argument
     * anyway. Yes goes at one third, no at the middle and ok at two thirds of the box width. Each
     * sits above boxTop + boxBottom by half a cornerFrame7 height plus its current image height.
     */
    public final void setButtons(TouchButton yesButton, TouchButton noButton, TouchButton okButton) {
        if (!this.hasError) {
            this.leftButton = yesButton;
            this.middleButton = noButton;
            this.rightButton = okButton;
        } else {
            this.leftButton = null;
            this.rightButton = null;
            this.middleButton = null;
        }
        if (okButton != null) {
            okButton.x = this.boxLeft + ((this.boxWidth << 1) / 3);
            okButton.y = (this.boxTop + this.boxBottom) - (GameScreen.scaledHeight(GameScreen.cornerFrame7) / 2);
            okButton.y -= okButton.active ? GameScreen.scaledHeight(okButton.pressedImage) : GameScreen.scaledHeight(okButton.image);
        }
        if (yesButton != null) {
            yesButton.x = this.boxLeft + (this.boxWidth / 3);
            yesButton.y = (this.boxTop + this.boxBottom) - (GameScreen.scaledHeight(GameScreen.cornerFrame7) / 2);
            yesButton.y -= yesButton.active ? GameScreen.scaledHeight(yesButton.pressedImage) : GameScreen.scaledHeight(yesButton.image);
        }
        if (noButton != null) {
            noButton.x = this.boxLeft + (this.boxWidth / 2);
            noButton.y = (this.boxTop + this.boxBottom) - (GameScreen.scaledHeight(GameScreen.cornerFrame7) / 2);
            noButton.y -= noButton.active ? GameScreen.scaledHeight(noButton.pressedImage) : GameScreen.scaledHeight(noButton.image);
        }
    }

    @Override
    public final void draw(CanvasRenderer g) {
        // A 2000 by 2000 clip leaves smaller screens unclipped, and the translation reset moves
        // drawing to screen coordinates.
        CanvasRenderer.setClip(0, 0, 2000, 2000);
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        if (!this.isCentered) {
            GameScreen gameScreen = CCanvas.gameState;
            BattleScreen battleScreen = CCanvas.gameData;
            GameScreen.drawFrame(g, this.boxTop, 10, this.lineCount + 1);
            int textYPos = this.textY;
            for (int i = 0; i < this.dialogText.length; i++) {
                TextRenderer.styleBlackXL.drawText(g, this.dialogText[i], CCanvas.centerX, (i * 20) + textYPos, 2);
                textYPos += TextRenderer.styleBlackLarge.textSize;
            }
        } else {
            CanvasRenderer.drawScaledAnchored(GameScreen.loadingBorderImage, CCanvas.logicalWidth / 2, CCanvas.logicalHeight / 2, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
            // Draw one of the ten stacked spinner frames
            CanvasRenderer.drawTransformedScaled(GameScreen.loadingImage, 0, (this.spinFrame * GameScreen.loadingImage.getHeight()) / 10, GameScreen.loadingImage.getWidth(), GameScreen.loadingImage.getHeight() / 10, 0, CCanvas.logicalWidth / 2, (CCanvas.logicalHeight / 2) - (GameScreen.scaledHeight(GameScreen.loadingBorderImage) / 4), CanvasRenderer.TOP | CanvasRenderer.HCENTER);
            TextRenderer.styleWhitePlain.drawText(g, "\u0110ang t\u1EA3i d\u1EEF li\u1EC7u...", CCanvas.logicalWidth / 2, ((CCanvas.logicalHeight / 2) + (GameScreen.scaledHeight(GameScreen.loadingBorderImage) / 4)) - TextRenderer.styleWhitePlain.textSize, 2);
            // The spinner source row is spinFrame tenths down the image: a 400-pixel-tall image at
            // frame 3 copies rows 120 to 159. The frame advances only on even frameOffset values
            // and wraps from 9 back to 0.
            if (CCanvas.frameOffset % 2 == 0) {
                this.spinFrame++;
                if (this.spinFrame == 10) {
                    this.spinFrame = 0;
                }
            }
        }
        // Clip and translation are reset again, so super.draw starts from the same state whichever
        // branch ran.
        CanvasRenderer.setClip(0, 0, 2000, 2000);
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        super.draw(g);
    }

    public final void setText(String text) {
        int adjust;
        // Wraps to 180 pixels on tier 0, otherwise to 240 scaled units.
        this.dialogText = TextRenderer.styleWhiteSubpixel.wrapText(text, CCanvas.screenTier == 0 ? 180 : CCanvas.scale * 240);
        if (text.startsWith(Strings.loadingPrefix()) || text.startsWith(Strings.noticePrefix())) {
            this.hasError = true;
            if (text.startsWith(Strings.loadingPrefix())) {
                this.isCentered = true;
            } else {
                this.isCentered = false;
            }
        } else {
            this.hasError = false;
            this.isCentered = false;
        }
        this.lineCount = this.dialogText.length + 1;
        this.boxHeight = GameScreen.scaledHeight(GameScreen.tab1Image) + GameScreen.scaledHeight(GameScreen.tab6Image) + (this.lineCount * GameScreen.scaledHeight(GameScreen.tab4Image));
        this.boxTop = 0;
        this.boxBottom = GameScreen.scaledHeight(GameScreen.tab1Image) + GameScreen.scaledHeight(GameScreen.tab6Image) + ((this.lineCount + 1) * GameScreen.scaledHeight(GameScreen.tab4Image));
        int cornerWidth = GameScreen.scaledWidth(GameScreen.cornerFrame1);
        this.boxWidth = (cornerWidth * 2) + (cornerWidth * 14);
        this.boxLeft = (CCanvas.logicalWidth / 2) - (this.boxWidth / 2);
        // The top sits above the midline by 40 scaled units on tier 2 or 50 otherwise, plus 41 on
        // tier 4. For logicalHeight 480, scale 1 and tier 0 that is 190.
        if (this.hasError) {
            adjust = CCanvas.screenTier == 2 ? 40 : 50;
            this.boxTop = ((CCanvas.logicalHeight / 2) - (CCanvas.scale * adjust)) + (CCanvas.screenTier == 4 ? 41 : 0);
        } else {
            adjust = CCanvas.screenTier == 2 ? 40 : 50;
            this.boxTop = ((CCanvas.logicalHeight / 2) - (CCanvas.scale * adjust)) + (CCanvas.screenTier == 4 ? 41 : 0);
        }
        // In battle the box always rises: by 20 for up to two lines, otherwise by two button
        // heights minus 20 (40 for a 30-pixel button). Elsewhere it rises one button height, and
        // only when there are more than two lines.
        if (CCanvas.gameState == CCanvas.gameData) {
            this.boxTop -= this.dialogText.length > 2 ? (GameScreen.scaledHeight(CCanvas.yesImage) * 2) - 20 : 20;
        } else {
            this.boxTop -= this.dialogText.length > 2 ? GameScreen.scaledHeight(CCanvas.yesImage) : 0;
        }
        // Sets where the text starts from the line count, and an empty wrap result also takes this
        // first branch. With boxTop 190, boxHeight 100 and a 30-pixel button off tier 0: one line
        // gives 240 - 15 = 225, two lines give 210, and three or more give 195.
        if (this.dialogText.length <= 1) {
            this.textY = (this.boxHeight / 2) + this.boxTop;
            if (CCanvas.screenTier == 0) {
                this.textY -= GameScreen.scaledHeight(CCanvas.yesImage) / 4;
            } else {
                this.textY -= GameScreen.scaledHeight(CCanvas.yesImage) / 2;
            }
        } else if (this.dialogText.length == 2) {
            this.textY = (this.boxTop + (this.boxHeight / 2)) - GameScreen.scaledHeight(CCanvas.yesImage);
        } else if (this.dialogText.length > 2) {
            this.textY = ((this.boxTop + (this.boxHeight / 2)) - GameScreen.scaledHeight(CCanvas.yesImage)) - (GameScreen.scaledHeight(CCanvas.yesImage) / 2);
        }
    }
}
