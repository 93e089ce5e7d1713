/*
 * Shows a line of text, with an optional item icon in a framed box below it, starting near the
 * bottom centre of the screen and rising two units per update. Nothing moves or draws until a
 * caller sets active. After 80 active updates it removes itself from CCanvas.gameData.damageTexts.
 */
package unnamed;

import Team.MA2.core.CCanvas;

public final class FloatingText {

    private String text;
    private ItemStats icon;

    private int offsetX;
    private int posY;
    private int timer = 0;

    public boolean active;

    public FloatingText(String text, ItemStats icon) {
        this.text = text;
        this.icon = icon;
        offsetX = CCanvas.logicalWidth / 2;
        posY = CCanvas.logicalHeight - 50;
    }

    public final void update() {
        if (active) {
            timer++;
            posY -= 2;
            if (timer == 80) {
                timer = 0;
                CCanvas.gameData.damageTexts.removeElement(this);
            }
        }
    }

    public final void draw(CanvasRenderer g) {

        if (active) {

            if (this.icon == null) {
                TextRenderer.styleWhitePlain.drawText(g, this.text,
                        Camera.cameraX + this.offsetX, Camera.cameraY + this.posY,
                        3);
            }

            if (this.icon != null) {

                TextRenderer.styleWhitePlain.drawText(g, this.text,
                        Camera.cameraX + this.offsetX, Camera.cameraY + this.posY,
                        3);

                // The icon's x comes from the screen centre rather than offsetX, and the icon sits
                // 17 units under the text. A rounded frame is drawn from 2 units outside its
                // corner and a fill from 1 unit outside it.
                int xIcon = (CCanvas.logicalWidth / 2) + Camera.cameraX;
                int yIcon = Camera.cameraY + this.posY + 17;
                g.setColor(0xFF3F6C9B);
                g.fillRoundRect(xIcon - 2, yIcon - 2, 20, 20, 4, 4);
                g.setColor(0xFFFFF584);
                g.fillRect(xIcon - 1, yIcon - 1, 18, 18);

                this.icon.drawIcon(g, xIcon, yIcon);
            }
        }
    }
}
