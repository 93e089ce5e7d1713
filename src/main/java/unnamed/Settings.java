package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Chat bubble drawn above a lobby seat for a number of frames. Clearing enabled removes every
 * bubble on the next frame (leaving the room or starting a match does this).
 */
public final class Settings extends Element {
    public static boolean enabled;
    private int ticks;
    private int x;
    private int y;
    private String[] lines;

    public final void show(int ticks, int x, int y, String text) {
        this.ticks = ticks;
        this.x = x;
        this.y = y;
        this.lines = TextRenderer.styleBlackMedium.wrapText(text, 100);
        enabled = true;
        super.show();
    }

    @Override
    public final void onStart() {
        if (--this.ticks <= 0 || !enabled) {
            CCanvas.drawables.removeElement(this);
        }
    }

    @Override
    public final void draw(CanvasRenderer g) {
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        int lineHeight = TextRenderer.styleBlackMedium.textSize + 2;
        int h = this.lines.length * lineHeight + 4;
        g.setColor(1);
        g.fillRoundRect(this.x - 54, this.y - h, 108, h, 6, 6);
        for (int i = 0; i < this.lines.length; ++i) {
            TextRenderer.styleBlackMedium.drawText(g, this.lines[i], this.x, this.y - h + 2 + i * lineHeight, 2);
        }
    }
}
