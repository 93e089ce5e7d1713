/*
 * Holds one on-screen button and handles both its drawing and its touch input, read from the
 * CCanvas touch state. draw sets state to 1 for text-only buttons and to 0 for image or disabled
 * buttons, and updateState uses the state from the latest draw to choose its hit box; state is 0
 * until the first draw. A tap released inside the box with little vertical drag runs the listener.
 * pressed tracks whether a touch is held over the button and selects the pressed art. Label
 * buttons default to 80 by 25, and bitmap buttons take the bitmap size divided by CCanvas.scale.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

public final class TouchButton
{
    /**
     * Horizontal center in every mode, including text buttons whose image is anchored
     * bottom-center.
     */
    public int x;
    /**
     * Vertical center for image and disabled buttons, but the bottom edge for text-only buttons
     * (state 1).
     */
    public int y;
    /**
     * Width and height are in logical units: 80 by 25 by default, or the bitmap size divided by
     * CCanvas.scale.
     */
    public int width;
    public int height;
    public Bitmap image;
    public Bitmap pressedImage;
    public String label;
    /**
     * Run by updateState when a tap is released inside the hit box.
     */
    public Action listener;
    /**
     * Set while a touch is held inside the hit box; draw uses it to choose the pressed image.
     */
    public boolean pressed;
    /**
     * When true, draw shows task button art and the label instead of the normal images.
     */
    public boolean disabled;
    /**
     * Only read while disabled: picks taskButton when true and taskButtonFocus otherwise.
     */
    public boolean active;
    /**
     * Hit-box mode written by draw: 1 for text-only buttons, 0 otherwise.
     */
    public int state;
    /**
     * Makes text-only buttons use the task button images instead of the normal ones.
     */
    public boolean alternate;

    /**
     * Label constructors keep the default 80 by 25 size.
     */
    public TouchButton(final String label, final Action listener, final int x, final int y) {
        this.width = 80;
        this.height = 25;
        this.image = null;
        this.pressedImage = null;
        this.pressed = false;
        this.disabled = false;
        this.active = false;
        this.label = label;
        this.listener = listener;
        this.x = x;
        this.y = y;
    }
    
    /**
     * The position stays 0,0 until x and y are assigned.
     */
    public TouchButton(final String label, final Action listener) {
        this.width = 80;
        this.height = 25;
        this.image = null;
        this.pressedImage = null;
        this.pressed = false;
        this.disabled = false;
        this.active = false;
        this.label = label;
        this.listener = listener;
    }

    /**
     * image must be non-null because its size is read here; for example, a 160 by 50 bitmap with
     * scale 2 gives 80 by 25.
     */
    public TouchButton(final Bitmap image, final Action listener, final int x, final int y) {
        this.width = 80;
        this.height = 25;
        this.image = null;
        this.pressedImage = null;
        this.pressed = false;
        this.disabled = false;
        this.active = false;
        this.listener = listener;
        this.x = x;
        this.y = y;
        this.image = image;
        this.width = this.image.getWidth() / CCanvas.scale;
        this.height = this.image.getHeight() / CCanvas.scale;
    }
    
    /**
     * Same sizing as above, with the position left at 0,0 and no label.
     */
    public TouchButton(final Bitmap image, final Action listener) {
        this.width = 80;
        this.height = 25;
        this.image = null;
        this.pressedImage = null;
        this.pressed = false;
        this.disabled = false;
        this.active = false;
        this.image = image;
        this.listener = listener;
        this.width = this.image.getWidth() / CCanvas.scale;
        this.height = this.image.getHeight() / CCanvas.scale;
    }
    
    /**
     * Bitmap button with a label and a pressed image, and no position yet.
     */
    public TouchButton(final Bitmap image, final Bitmap pressedImage, final String label, final Action listener) {
        this.width = 80;
        this.height = 25;
        this.image = null;
        this.pressedImage = null;
        this.pressed = false;
        this.disabled = false;
        this.active = false;
        this.label = label;
        this.image = image;
        this.pressedImage = pressedImage;
        this.listener = listener;
        this.width = this.image.getWidth() / CCanvas.scale;
        this.height = this.image.getHeight() / CCanvas.scale;
    }
    
    public TouchButton(final Bitmap image, final Bitmap pressedImage, final Action listener, final int x, final int y) {
        this.width = 80;
        this.height = 25;
        this.image = null;
        this.pressedImage = null;
        this.pressed = false;
        this.disabled = false;
        this.active = false;
        this.listener = listener;
        this.x = x;
        this.y = y;
        this.image = image;
        this.pressedImage = pressedImage;
        this.width = this.image.getWidth() / CCanvas.scale;
        this.height = this.image.getHeight() / CCanvas.scale;
    }
    
    public TouchButton(final Bitmap image, final Bitmap pressedImage, final Action listener) {
        this.width = 80;
        this.height = 25;
        this.image = null;
        this.pressedImage = null;
        this.pressed = false;
        this.disabled = false;
        this.active = false;
        this.image = image;
        this.pressedImage = pressedImage;
        this.listener = listener;
        this.width = this.image.getWidth() / CCanvas.scale;
        this.height = this.image.getHeight() / CCanvas.scale;
    }
    
    /**
     * Each frame, checks for a completed tap first, then refreshes pressed from the current touch.
     */
    public final void updateState() {
        switch (this.state) {
            case 0: {
                if (CCanvas.touchUp) {
                    // Only vertical drag counts, so horizontal movement does not cancel a tap.
                    final int dragDistance = Math.abs(CCanvas.touchDownY - CCanvas.touchY);
                    // The hit box is centered on x,y and is 5 units larger on each side; for
                    // example, 80 by 25 at (100, 50) covers x 55 to 145 and y 33 to 68. A release
                    // inside with drag under 10 runs the listener.
                    if (CCanvas.isTouchInside(this.x - this.width / 2 - 5, this.y - this.height / 2 - 5, this.width + 10, this.height + 10) && dragDistance < 10) {
                        this.pressed = true;
                        this.listener.run();
                    }
                }
                // pressed is recomputed here, so it is cleared whenever no touch is down, even
                // right after a tap fired.
                if (CCanvas.touchDown) {
                    if (CCanvas.isTouchInside(this.x - this.width / 2 - 5, this.y - this.height / 2 - 5, this.width + 10, this.height + 10)) {
                        this.pressed = true;
                    }
                    else {
                        this.pressed = false;
                    }
                }
                else {
                    this.pressed = false;
                }
                break;
            }
            case 1: {
                // Text-only buttons are anchored at the bottom and get a wider touch area
                if (CCanvas.touchUp) {
                    final int dragDistance = Math.abs(CCanvas.touchDownY - CCanvas.touchY);
                    // The box reaches upward from the bottom edge y and is 10 units wider on each
                    // side; for example, 80 by 25 at (100, 200) covers x 50 to 150 and y 165 to
                    // 210, and the drag must be under 20.
                    if (CCanvas.isTouchInside(this.x - this.width / 2 - 10, this.y - this.height - 10, this.width + 20, this.height + 20) && dragDistance < 20) {
                        this.pressed = true;
                        this.listener.run();
                    }
                }
                if (CCanvas.touchDown) {
                    if (CCanvas.isTouchInside(this.x - this.width / 2 - 10, this.y - this.height - 10, this.width + 20, this.height + 20)) {
                        this.pressed = true;
                    }
                    else {
                        this.pressed = false;
                    }
                }
                else {
                    this.pressed = false;
                }
                break;
            }
        }
    }
    
    public final void draw(final CanvasRenderer g) {
        // Undoes any translation left by earlier drawing and opens the clip to the whole logical
        // screen, so the button is drawn in absolute coordinates.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
        if (!this.disabled) {
            if (this.image == null) {
                if (this.label != "") {
                    Bitmap btnFocus = null;
                    Bitmap btnNormal = null;
                    if (!this.alternate) {
                        btnFocus = GameScreen.buttonFocusImage;
                    }
                    else {
                        btnFocus = GameScreen.taskButtonFocus;
                    }
                    if (!this.alternate) {
                        btnNormal = GameScreen.buttonImage;
                    }
                    else {
                        btnNormal = GameScreen.taskButton;
                    }
                    // Switches updateState to the bottom-anchored hit box.
                    this.state = 1;
                    if (this.pressed) {
                        CanvasRenderer.drawScaledAnchored(btnFocus,this.x,this.y, CanvasRenderer.BOTTOM | CanvasRenderer.HCENTER);
                        // The text is raised from the bottom edge by half the image height plus
                        // three quarters of the text size; for example, image height 40 and text
                        // size 20 give y - 20 - 10 - 5 = y - 35.
                        TextRenderer.styleBlackMedium.drawText(g, this.label, this.x,this.y -GameScreen.scaledHeight(btnFocus) / 2 -TextRenderer.styleBlackMedium.textSize / 2 -TextRenderer.styleBlackMedium.textSize / 4, 2);
                    }
                    else {
                        CanvasRenderer.drawScaledAnchored(btnNormal,this.x,this.y, CanvasRenderer.BOTTOM | CanvasRenderer.HCENTER);
                        TextRenderer.styleBlackMedium.drawText(g, this.label, this.x,this.y -GameScreen.scaledHeight(btnNormal) / 2 -TextRenderer.styleBlackMedium.textSize / 2 -TextRenderer.styleBlackMedium.textSize / 4, 2);
                    }
                }
            }
            else {
                // Image buttons use the centered hit box.
                this.state = 0;
                if (this.pressedImage != null) {
                    if (this.pressed) {
                        CanvasRenderer.drawScaledAnchored(this.pressedImage,this.x,this.y,CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
                        if (this.label != "") {
                            // The pressed label sits 1 unit higher (-3 against -2); the offset
                            // uses the large style's size even though the medium style draws the
                            // text.
                            TextRenderer.styleBlackMedium.drawText(g,this.label,this.x,this.y -TextRenderer.styleBlackLarge.textSize / 2 -3,2);
                        }
                    }
                    else {
                        CanvasRenderer.drawScaledAnchored(this.image,this.x,this.y,CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
                        if (this.label != "") {
                            TextRenderer.styleBlackMedium.drawText(g,this.label,this.x,this.y -TextRenderer.styleBlackLarge.textSize / 2 -2,2);
                        }
                    }
                }
                else {
                    CanvasRenderer.drawScaledAnchored(this.image,this.x,this.y,CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
                    if (this.label != "") {
                        TextRenderer.styleBlackMedium.drawText(g,this.label,this.x,this.y -TextRenderer.styleBlackLarge.textSize / 2 -2,2);
                    }
                }
            }
        }
        else {
            // Disabled buttons also use the centered hit box, and their label is drawn over the
            // task art.
            this.state = 0;
            if (this.active) {
                // Centered on x,y by subtracting half of the scaled size on each axis.
                CanvasRenderer.drawBitmapScaled(GameScreen.taskButton,this.x -GameScreen.scaledWidth(GameScreen.taskButton) / 2,this.y -GameScreen.scaledHeight(GameScreen.taskButton) / 2);
            }
            else {
                CanvasRenderer.drawBitmapScaled(GameScreen.taskButtonFocus,this.x -GameScreen.scaledWidth(GameScreen.taskButtonFocus) / 2,this.y -GameScreen.scaledHeight(GameScreen.taskButtonFocus) / 2);
            }
            TextRenderer.styleBlackMedium.drawText(g,this.label,this.x,this.y -TextRenderer.styleBlackLarge.textSize / 2 -2,2);
        }
    }
}
