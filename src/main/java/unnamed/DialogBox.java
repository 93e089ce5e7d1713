/*
 * Shows a modal prompt: wrapped text, a text input field and yes/no buttons inside a framed box
 * centered on the screen. show computes all geometry from the text and screen tier, and it must
 * run before update or draw, since draw reads dialogText. Each update turns a short tap on the
 * input band into opening the field, then lays out the buttons again. activate makes this panel
 * the current scene and hides the shared list box.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.myEditText;

public final class DialogBox extends Panel {
    public TextField inputField = new TextField(CCanvas.gameState);
    private int boxHeight;
    private int boxLeft;
    private int boxTop;
    private int boxWidth;
    private int buttonPressX;
    private int buttonPressY;
    private String[] dialogText;
    private int lineCount;
    private Action onNo;
    private Action onYes;
    private int contentHeight;

    /**
     * Puts the left button at one third and the right button at two thirds of the box width. For
     * example, boxLeft 40 and boxWidth 240 give x 120 and x 200. Each y is the box bottom minus
     * half a cornerFrame7 height, minus the height of the image the button currently shows, so the
     * pressed image's height is used while active.
     */
    private void layoutButtons() {
        if (myEditText.showing) {
            if (this.rightButton != null) {
                this.rightButton.x = this.boxLeft + ((this.boxWidth << 1) / 3);
                this.rightButton.y = (this.boxTop + this.boxHeight) - (GameScreen.scaledHeight(GameScreen.cornerFrame7) / 2);
                this.rightButton.y -= this.rightButton.active ? GameScreen.scaledHeight(this.rightButton.pressedImage) : GameScreen.scaledHeight(this.rightButton.image);
            }
            if (this.leftButton != null) {
                this.leftButton.x = this.boxLeft + (this.boxWidth / 3);
                this.leftButton.y = (this.boxTop + this.boxHeight) - (GameScreen.scaledHeight(GameScreen.cornerFrame7) / 2);
                this.leftButton.y -= this.leftButton.active ? GameScreen.scaledHeight(this.leftButton.pressedImage) : GameScreen.scaledHeight(this.leftButton.image);
                return;
            }
            return;
        }
        if (this.rightButton != null) {
            this.rightButton.x = this.boxLeft + ((this.boxWidth << 1) / 3);
            this.rightButton.y = (this.boxTop + this.boxHeight) - (GameScreen.scaledHeight(GameScreen.cornerFrame7) / 2);
            this.rightButton.y -= this.rightButton.active ? GameScreen.scaledHeight(this.rightButton.pressedImage) : GameScreen.scaledHeight(this.rightButton.image);
        }
        if (this.leftButton != null) {
            this.leftButton.x = this.boxLeft + (this.boxWidth / 3);
            this.leftButton.y = (this.boxTop + this.boxHeight) - (GameScreen.scaledHeight(GameScreen.cornerFrame7) / 2);
            this.leftButton.y -= this.leftButton.active ? GameScreen.scaledHeight(this.leftButton.pressedImage) : GameScreen.scaledHeight(this.leftButton.image);
        }
    }

    @Override
    public final void update() {
        // Records the press point only when the press lands in the input field's band, which is
        // centered on posY with goctImage1's scaled height, as the field is drawn.
        if (CCanvas.touchDown && CCanvas.isTouchInside(this.inputField.posX, this.inputField.posY - (GameScreen.scaledHeight(GameScreen.goctImage1) / 2), this.inputField.width, GameScreen.scaledHeight(GameScreen.goctImage1))) {
            this.buttonPressX = CCanvas.touchX;
            this.buttonPressY = CCanvas.touchY;
        }
        // Treat as a tap only if the release stays close to the press point
        if (CCanvas.touchUp && CCanvas.isTouchInside(this.inputField.posX, this.inputField.posY - (GameScreen.scaledHeight(GameScreen.goctImage1) / 2), this.inputField.width, GameScreen.scaledHeight(GameScreen.goctImage1)) && CCanvas.touchX >= this.buttonPressX - 20 && CCanvas.touchX <= this.buttonPressX + 20 && CCanvas.touchY >= this.buttonPressY - 10 && CCanvas.touchY <= this.buttonPressY + 10) {
            this.inputField.show();
            this.inputField.tick();
        }
        // Runs on every update because a button's active flag, and with it the height used for its
        // y, can change between frames.
        layoutButtons();
        super.update();
    }

    @Override
    public final void draw(CanvasRenderer g) {
        GameScreen.drawFrame(g, this.boxTop, 10, this.lineCount + 1);
        int numLines = this.dialogText.length;
        int offset = this.boxTop + GameScreen.scaledHeight(GameScreen.cornerFrame7);
        // Each line moves down by 20 plus the large style's text size. With offset 200 and text
        // size 16, lines land at 200, 236 and 272.
        for (int i = 0; i < this.dialogText.length; i++) {
            TextRenderer.styleBlackXL.drawText(g, this.dialogText[i], CCanvas.centerX, (i * 20) + offset, 2);
            offset += TextRenderer.styleBlackLarge.textSize;
        }
        // Resets the translation so the input field and the panel's own drawing start in screen
        // coordinates.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        this.inputField.paint(g);
        super.draw(g);
    }

    /**
     * Clears and configures the input field, then wraps the text to the screen width minus 80
     * scaled units. It builds fresh yes/no buttons bound to the given actions. lineCount is the
     * wrapped line count plus one, and boxHeight has one more tab4Image row than contentHeight.
     */
    public final void show(String text, Action yesAction, Action noAction, int inputType) {
        this.inputField.setText("");
        this.inputField.setInputType(inputType);
        this.dialogText = TextRenderer.styleWhiteSubpixel.wrapText(text, CCanvas.logicalWidth - (CCanvas.scale * 80));
        this.onYes = yesAction;
        this.onNo = noAction;
        this.lineCount = this.dialogText.length + 1;
        this.contentHeight = GameScreen.scaledHeight(GameScreen.tab1Image) + GameScreen.scaledHeight(GameScreen.tab6Image) + (this.lineCount * GameScreen.scaledHeight(GameScreen.tab4Image));
        this.boxHeight = GameScreen.scaledHeight(GameScreen.tab1Image) + GameScreen.scaledHeight(GameScreen.tab6Image) + ((this.lineCount + 1) * GameScreen.scaledHeight(GameScreen.tab4Image));
        this.boxTop = 0;
        int leftWidth = GameScreen.scaledWidth(GameScreen.cornerFrame1);
        // The box is sixteen corner widths wide. With a corner width of 15 and logicalWidth 320,
        // the box is 240 wide and starts at x 40.
        this.boxWidth = (leftWidth * 2) + (leftWidth * 14);
        this.boxLeft = (CCanvas.logicalWidth / 2) - (this.boxWidth / 2);
        int adjust = CCanvas.screenTier == 2 ? 30 : 50;
        // The box sits above the screen midline by 30 scaled units on tier 2 or 50 otherwise, plus
        // 40 on tier 4. For logicalHeight 480, scale 1 and tier 0 this gives 240 - 50 = 190.
        this.boxTop = ((CCanvas.logicalHeight / 2) - (CCanvas.scale * adjust)) + (CCanvas.screenTier == 4 ? 40 : 0);
        this.leftButton = new TouchButton(CCanvas.yesImage, this.onYes);
        this.leftButton.pressedImage = CCanvas.yesFocusImage;
        this.rightButton = new TouchButton(CCanvas.noImage, this.onNo);
        this.rightButton.pressedImage = CCanvas.noFocusImage;
        this.inputField.cursorVisible = true;
        // The field is 225 wide on tier 0 and 300 otherwise. Its posX subtracts 113 or 150, about
        // half that width, from the screen center.
        this.inputField.width = CCanvas.screenTier == 0 ? 225 : 300;
        this.inputField.height = GameScreen.topMargin + 2;
        this.inputField.posX = (CCanvas.logicalWidth / 2) - (CCanvas.screenTier == 0 ? 113 : 150);
        // Uses boxTop before the raise below, which is why the field does not move with the frame.
        this.inputField.posY = this.boxTop + (this.contentHeight / 2) + this.inputField.height;
        // A prompt of more than two lines raises the frame and buttons once, by one button
        // height, or two in battle; the input field stays.
        if (this.dialogText.length > 2) {
            this.boxTop -= GameScreen.scaledHeight(CCanvas.yesImage) * (CCanvas.gameState == CCanvas.gameData ? 2 : 1);
        }
        // Places the new buttons at once, so they are in position before the first update.
        layoutButtons();
    }

    /**
     * Empties the input field, as show does before each prompt.
     */
    public final void reset() {
        this.inputField.setText("");
    }

    /**
     * Hides the shared list box so it does not stay over the prompt.
     */
    public final void activate() {
        CCanvas.listBox.visible = false;
        CCanvas.currentScene = this;
    }
}
