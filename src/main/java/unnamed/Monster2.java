/*
 * Draws a scrollable list of crafting formulas and scrolls it with touch drags. addEntry fills
 * entries. setScreen stores the given screen in menu, resets the scroll and switches to this one.
 * render lays each formula out top to bottom inside a clipped frame, shifted up by scrollOffset.
 * update turns vertical drags inside the frame into changes of scrollOffset, using lastTouchY to
 * measure each step.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import java.util.Vector;

/**
 * The crafting formula list of message -18, opened over the chest or special-item screen (menu).
 * Each formula shows its result item, the materials with "owned/needed" counts and the ingredient
 * lines; dragging scrolls the list. Back returns to menu.
 */
public final class Monster2 extends GameMenu {
    /**
     * The frame is inset 5 pixels from each side and starts just below the title image. Its height
     * leaves 44 logical pixels at the bottom. All four values are computed once, when the class
     * loads.
     */
    private static int listLeft = 5;
    private static int listTop = scaledHeight(task1Image) + 5;
    private static int listWidth = CCanvas.logicalWidth - 10;
    private static int listHeight = CCanvas.logicalHeight - 44 - scaledHeight(task1Image);

    public Vector entries = new Vector();
    public GameScreen menu;
    private int scrollOffset;
    /**
     * Touch y from the previous frame of a drag, or 0 between drags. While it is 0, a touch only
     * records its position.
     */
    private int lastTouchY;

    public Monster2() {
        children[0] = new TouchButton(backImage, new RefreshMenuAction(null));
        children[0].pressedImage = backFocusImage;
        children[0].x = titleX;
        children[0].y = titleY;
        rightButton = children[0];
    }

    public final void addEntry(FormulaEntry formula) {
        this.entries.addElement(formula);
    }

    public final FormulaEntry getFormula(int index) {
        return (FormulaEntry) this.entries.elementAt(index);
    }

    /**
     * Each opening starts scrolled to the top.
     */
    public final void setScreen(GameScreen screen) {
        this.menu = screen;
        this.scrollOffset = 0;
        this.switchTo(screen);
    }

    @Override
    public final void render(CanvasRenderer g) {
        drawTitleBox(g, infoX, rightEdgeX, CCanvas.logicalHeight - 10 - scaledHeight(coinImage));
        TrainingScreen.drawBackground(g);
        drawFrame(g, listLeft, listTop, listWidth, listHeight);
        drawMenu(g);
        // The clip cuts half the tab image off both the top and the bottom of the frame, so
        // scrolled entries disappear under its edges.
        CanvasRenderer.setClip(listLeft, listTop + scaledHeight(tab7Image) / 2, listWidth, listHeight - scaledHeight(tab7Image));
        g.translate(0, -this.scrollOffset);
        int y = listTop + scaledHeight(tab7Image) / 2 + 5;
        for (int i = 0; i < this.entries.size(); ++i) {
            FormulaEntry formula = this.getFormula(i);
            formula.resultItem.drawIcon(g, listLeft + 25, y + 12);
            (formula.finished ? TextRenderer.styleWhiteSubpixel : TextRenderer.styleBlackMedium).drawText(g, formula.resultItem.label, listLeft + 45, y, 0);
            for (int j = 0; j < formula.labels.length; ++j) {
                int x = listLeft + 45 + j * 60;
                if (formula.icons[j] != null) {
                    CanvasRenderer.drawScaledAnchored(formula.icons[j], x + 8, y + 30, 3);
                }
                TextRenderer.styleWhitePlain.drawText(g, formula.labels[j], x + 20, y + 24, 0);
            }
            // An entry takes 45 for its name and material row, plus formula.height + 10. The
            // ingredient lines are spaced 18 apart, so height decides how much room they get.
            y += 45;
            for (int j = 0; j < formula.ingredients.length; ++j) {
                TextRenderer.styleBlackMedium.drawText(g, formula.ingredients[j], listLeft + 25, y + j * 18, 0);
            }
            y += formula.height + 10;
        }
        super.render(g);
    }

    @Override
    public final void update() {
        super.update();
        if (CCanvas.touchDown && CCanvas.isTouchInside(listLeft, listTop, listWidth, listHeight)) {
            if (this.lastTouchY != 0) {
                // Dragging down lowers the offset. For example, touchY 110 after 100 at scale 2
                // subtracts 20, and the offset stops at 0.
                this.scrollOffset -= (CCanvas.touchY - this.lastTouchY) * CCanvas.scale;
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                }
            }
            this.lastTouchY = CCanvas.touchY;
        } else {
            this.lastTouchY = 0;
        }
        resetInput();
    }
}
