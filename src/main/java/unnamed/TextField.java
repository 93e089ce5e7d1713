/*
 * Single-line text input: content holds the text, cursorPos the caret index and scrollX the
 * horizontal offset used when painting. setText and deleteChar change content, then rebuildMask
 * (asterisks for input type 2) and adjustScroll keep the drawn string and the caret in view.
 * show() passes editing to a platform myEditText placed in scaled pixels. paint draws the bordered
 * box and the clipped text, and tick advances the blink and flash timers.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;
import Team.MA2.core.myEditText;

public final class TextField {
    private static boolean bool = false;
    private int inputType = 0;
    private boolean active = false;
    public int width = 100;
    public int height = 35;
    private String content = "";
    private String displayText = "";
    private String drawText = "";
    private int cursorPos = 0;
    private GameScreen owner;
    private int blinkTimer = 0;
    private int maxInput = 500;
    private int scrollX = 0;
    private int highlightColor = -1984;
    private int flashTimer = 0;
    private TouchButton btn1;
    private int cursorBlink = 10;
    private int caretStyle = 0;
    private myEditText edt;
    public int posX;
    public int posY;
    public boolean cursorVisible;
    public int textColor;
    private static int spacing;
    private static int textInset;
    private static TextRenderer textStyle;

    static {
        int[] sizes = {18, 14, 11, 9, 6, 4, 2};
        String[] modes = {"abc", "Abc", "ABC", "123"};
        spacing = 11;
        textStyle = TextRenderer.styleBlackMedium;
    }


    public TextField() {
        content = "";
        init();
    }

    public TextField(GameScreen screen) {
        owner = screen;
        content = "";
        init();
    }

    public static boolean isSupported() {
        return true;
    }

    private void init() {

        int size = textStyle.textSize;

        // btn1 deletes one character from this field, and becomes the owning screen's right button
        // when an owner is given.
        btn1 = new TouchButton(Strings.deleteLabel(),new DeleteListener(this), GameScreen.centerX, GameScreen.bottomY);
        new TouchButton(Strings.exitLabel(), new ExitListener(this));
        if(owner!=null){
            owner.rightButton=btn1;
        }
        // textInset is static, so each construction overwrites it with the same value: the width
        // of "ABC" plus 5.
        textInset = textStyle.measureWidth("ABC") + 5;
        // Registers the field in the shared item list and takes a fresh id, which show() copies
        // into the edit widget's ownerId.
        TerrainMidlet.items.add(this);
        textColor = TerrainMidlet.nextId();

    }

    /**
     * Widths here are screen pixels (multiplied by CCanvas.scale). If the text is scrolled left
     * but its end sits well short of the right edge, scrollX is pulled back to align the end. A
     * caret at or left of the box start puts scrollX 40 units in. A caret past the right limit
     * (12*scale and the inset) moves just left of it. scrollX never ends up positive.
     */
    private void adjustScroll() {
        if (inputType == 2) {
            drawText = displayText;
        } else {
            drawText = content;
        }
        if (this.scrollX < 0 && TextRenderer.styleWhiteSubpixel.measureWidth(drawText) + this.scrollX < (((this.width + GameScreen.scaledWidth(GameScreen.goctImage3)) * CCanvas.scale) - 4) - (CCanvas.scale * 13) - textInset) {
            this.scrollX = (((this.width + GameScreen.scaledWidth(GameScreen.goctImage3)) * CCanvas.scale) - (CCanvas.scale * 10) - textInset - TextRenderer.styleWhiteSubpixel.measureWidth(drawText)) / CCanvas.scale;
        }

        if (scrollX + TextRenderer.styleWhiteSubpixel.measureWidth(drawText.substring(0, cursorPos)) <= 0) {
            scrollX = -TextRenderer.styleWhiteSubpixel.measureWidth(drawText.substring(0, cursorPos));
            scrollX += 40;
        } else if (scrollX + TextRenderer.styleWhiteSubpixel.measureWidth(drawText.substring(0, cursorPos)) >= ((this.width + GameScreen.scaledWidth(GameScreen.goctImage3)) * CCanvas.scale - (CCanvas.scale * 12)) - textInset) {
            scrollX = ((this.width + GameScreen.scaledWidth(GameScreen.goctImage3)) * CCanvas.scale - (CCanvas.scale * 10)) - textInset - TextRenderer.styleWhiteSubpixel.measureWidth(drawText.substring(0, cursorPos));
            scrollX -= 8;
            scrollX /= CCanvas.scale;
        }
        if(scrollX > 0){
            scrollX=0;
        }
    }


    /**
     * Only for input type 2: displayText gets one '*' per character of content. While flashTimer
     * is positive and the caret is past the first character, the character before the caret is
     * shown unmasked; e.g. content "abc" with cursorPos 2 gives "*b*".
     */
    private void rebuildMask() {
        if (inputType != 2) {
            return;
        }
        this.displayText = "";
        for (int index = 0; index < content.length(); index++) {
            this.displayText += "*";
        }
        if (flashTimer <= 0 || cursorPos <= 0) {
            return;
        }
        // the most recently typed character stays visible while the flash timer runs
        displayText = displayText.substring(0,cursorPos-1)+content.charAt(cursorPos-1)+displayText.substring(cursorPos, displayText.length());
    }

    /**
     * Builds a new myEditText of width*scale by 30*scale at the scaled position, copies text, type
     * and length limit into it, and registers it with the activity under slot 1.
     */
    public final void show() {

            myEditText.showing = true;
            edt = new myEditText(CCanvas.context, width * CCanvas.scale, 30 * CCanvas.scale);
            edt.setPosition(posX * CCanvas.scale, posY * CCanvas.scale);
            if (content != null)
                edt.setText(content);
            edt.setmyInputType(inputType);
            edt.setMaxTextInput(maxInput);
            edt.setVisible(true);
            edt.ownerId = textColor;
            ((TerrainMidlet) CCanvas.activity).setEditText(1, edt);

    }

    public final void setInputType(int type) {
        this.inputType = type;
    }


    /**
     * Draws the left and right end caps and tiles the middle image across the gap, with one extra
     * tile covering any remainder. It then clips to the box interior and draws the text shifted by
     * scrollX.
     */
    public final void paint(CanvasRenderer g) {

        if (inputType == 2) {
            drawText = displayText;
        } else {
            drawText = content;
        }
        cursorVisible = true;
        cursorVisible = false;
        if (inputType == 2) {
            drawText = displayText;
        } else {
            drawText = content;
        }
        CanvasRenderer.setClip(0, 0,CCanvas.logicalWidth+20, CCanvas.logicalHeight);


        g.setColor(-8947849);
        int left = posX;
        int centerY = posY;
        int fieldWidth = width;
        boolean showCursor = cursorVisible;
        int ABorderHeight = GameScreen.scaledHeight(GameScreen.goctImage1);
        int ABorderWidth = GameScreen.scaledWidth(GameScreen.goctImage1);
        CanvasRenderer.drawScaledAnchored(GameScreen.goctImage1, left, centerY - ABorderHeight / 2, 0);
        CanvasRenderer.drawScaledAnchored(GameScreen.goctImage3, left + fieldWidth - ABorderWidth, centerY - ABorderHeight / 2, 0);

        for (int tile = 0; tile < (fieldWidth - ABorderWidth * 2) / GameScreen.scaledWidth(GameScreen.goctImage2) + 1; tile++) {
            CanvasRenderer.drawScaledAnchored(GameScreen.goctImage2, left + ABorderWidth + GameScreen.scaledWidth(GameScreen.goctImage2) * tile, centerY - GameScreen.scaledHeight(GameScreen.goctImage2) / 2, 0);
        }
        CanvasRenderer.setClip(left+2, centerY-ABorderHeight/2,fieldWidth,GameScreen.scaledHeight(GameScreen.goctImage2));
        TextRenderer.styleWhiteSubpixel.drawText(g, this.drawText,  this.scrollX+4 +left+2, centerY - textStyle.textSize / 2 - (inputType == 2 ? 0 : (textStyle.textSize / 4))+1, 0);
        if (showCursor && flashTimer == 0) {
            if (cursorBlink > 0 || (blinkTimer / 5) % 10 > 4) {
                g.setColor(-6382478);
                g.fillRect((((this.scrollX + 4) + left) + TextRenderer.styleWhiteSubpixel.measureWidth(this.drawText.substring(0, this.cursorPos))) + 4, centerY + 4 - ABorderHeight/2, 2, ABorderHeight - 8);
            }
        }
        CanvasRenderer.setClip(0, 0,2000, 2000);
    }


    public final void setText(String text) {

        if (text != null) {
            content = text;
            drawText = text;
            rebuildMask();
            // The caret moves to the end of the new text before scrolling is recomputed.
            cursorPos = text.length();
            adjustScroll();
        }
    }

    /**
     * Removes the character before the caret and does nothing at position 0 or on empty content.
     */
    public final void deleteChar() {
        if (cursorPos > 0 && content.length() > 0) {
            content = content.substring(0, cursorPos - 1) + content.substring(cursorPos, content.length());
            cursorPos--;
            rebuildMask();
            adjustScroll();
        }
    }


    /**
     * When flashTimer reaches zero, the mask is rebuilt, so the revealed character becomes an
     * asterisk again.
     */
    public final void tick() {
        blinkTimer++;
        if (flashTimer > 0) {
            flashTimer--;
            if (flashTimer == 0) {
                highlightColor = -1984;
                rebuildMask();
            }
        }

        if (cursorBlink > 0) {
            cursorBlink--;
        }
    }

    public final String getText() {
        return content;
    }


}
