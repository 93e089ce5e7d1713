/*
 * Scrolls queued banner messages right to left, one at a time. The strip sits below the wind
 * indicator in battle and at the screen bottom elsewhere. show adds this element only when no
 * ToastMessage is already in CCanvas.drawables, and onStart moves the text on each call, drops
 * finished messages and removes the element once the queue is empty. draw reads the head message,
 * so add a message before showing.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import java.util.Vector;

public final class ToastMessage extends Element {
    private Vector messages = new Vector();
    private int scrollX;
    /**
     * Holds the negated width of the head message, so the exit check compares scrollX against a
     * negative position.
     */
    private int textWidth;

    @Override
    public final void onStart() {
        // A message 200 wide at scale 2 gives textWidth -200 and a threshold of -100. scrollX then
        // falls by 4 per call from logicalWidth until it drops below -100.
        this.scrollX -= 2 * CCanvas.scale;
        if (this.scrollX < this.textWidth / CCanvas.scale) {
            this.scrollX = CCanvas.logicalWidth;
            this.messages.removeElementAt(0);
            if (this.messages.size() <= 0) {
                CCanvas.drawables.removeElement(this);
            } else {
                this.textWidth = -TextRenderer.styleBlackLarge.measureWidth((String) this.messages.elementAt(0));
            }
        }
    }

    @Override
    public final void draw(CanvasRenderer g) {
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        int y;
        if (CCanvas.gameState == CCanvas.gameData) {
            y = GameScreen.scaledHeight(BattleScreen.windImage) + 5;
        } else {
            y = CCanvas.logicalHeight - GameScreen.scaledHeight(GameScreen.transTable);
        }
        String msg = (String) this.messages.elementAt(0);
        // With logicalWidth 320 and a tile 100 wide, w is 3, and the four tiles cover 400, filling
        // the remaining 20.
        int w = CCanvas.logicalWidth / GameScreen.scaledWidth(GameScreen.transTable);
        // Tile the banner background across the full width
        for (int i = 0; i < w + 1; i++) {
            CanvasRenderer.drawScaledAnchored(GameScreen.transTable, GameScreen.scaledWidth(GameScreen.transTable) * i, y, 0);
        }
        TextRenderer.styleWhiteSubpixel.drawText(g, msg, this.scrollX + 10, ((GameScreen.scaledHeight(GameScreen.transTable) / 2) + y) - (TextRenderer.styleWhiteSubpixel.textSize / 2) - 1, 0);
    }

    public final void addMessage(String message) {
        // Only the first queued message is measured here. Later ones are measured in onStart when
        // they reach the head.
        if (this.messages.size() == 0) {
            this.textWidth = -TextRenderer.styleBlackLarge.measureWidth(message);
        }
        this.messages.addElement(message);
        // The scroll restarts at the right edge only for the first message, so adding to a running
        // queue leaves the current one where it is.
        if (this.messages.size() == 1) {
            this.scrollX = CCanvas.logicalWidth;
        }
    }

    @Override
    public final void show() {
        boolean dup = false;
        for (int i = 0; i < CCanvas.drawables.size(); i++) {
            if (((Element) CCanvas.drawables.elementAt(i)) instanceof ToastMessage) {
                dup = true;
                break;
            }
        }
        if (!dup) {
            super.show();
        }
    }
}
