package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Vector;

/**
 * Draws and measures text in a set of fixed styles. Each style is one of the static instances
 * below, told apart by reference. Every instance owns its own Paint, so settings made for one
 * style never reach another.
 */
public final class TextRenderer {

    private Paint paint = new Paint();

    public static TextRenderer styleWhiteLarge;
    public static TextRenderer styleTeal;
    public static TextRenderer styleOrangePlain;
    public static TextRenderer styleYellowPlain;
    public static TextRenderer styleBlackLarge;
    public static TextRenderer styleGreenMedium;
    public static TextRenderer styleRed;
    public static TextRenderer styleYellowTiny;
    public static TextRenderer styleWhiteSubpixel;
    public static TextRenderer styleWhitePlain;
    public static TextRenderer styleBlackSmall;
    public static TextRenderer styleBlackMedium;
    public static TextRenderer styleBlackTiny;
    public static TextRenderer styleGreenPlain;
    public static TextRenderer styleCyanPlain;

    public static TextRenderer styleWhiteOutlined;
    public static TextRenderer styleYellowOutlined;

    public static TextRenderer styleWhiteHuge;
    public static TextRenderer styleBlackXL;
    public static TextRenderer styleBlackHuge;

    public static TextRenderer styleOrangeHuge;

    /**
     * Unscaled size chosen by the last applyStyle call. drawText adds it to _y as a vertical
     * offset, so the offset does not grow with CCanvas.scale.
     */
    public int textSize;

    /**
     * Every instance loads its own copy of the typeface, so TerrainMidlet.assets must be set
     * before the first style is created.
     */
    public TextRenderer() {
        Typeface fontTf = Typeface.createFromAsset(TerrainMidlet.assets, "fonts/Font2.ttf");
        paint.setTypeface(fontTf);
    }

    /**
     * Replaces every non-overlapping match, scanning left to right. For example, replace("a-b-c",
     * "-", "+") gives "a+b+c", and replace("aaa", "aa", "b") gives "ba". Text with no match comes
     * back as an unchanged copy. _searchStr must be non-empty, because an empty match never moves
     * startPos forward.
     */
    public static String replace(String _text, String _searchStr, String _replacementStr) {
        StringBuffer sb = new StringBuffer();
        int searchStringPos = _text.indexOf(_searchStr);
        int startPos = 0;
        int searchStringLength = _searchStr.length();

        while (searchStringPos != -1) {
            // Copies the text between the previous match and this one, then the replacement, and
            // resumes after the match.
            sb.append(_text.substring(startPos, searchStringPos)).append(_replacementStr);
            startPos = searchStringPos + searchStringLength;
            searchStringPos = _text.indexOf(_searchStr, startPos);
        }
        // Appends whatever follows the last match, or the whole text if there was no match.
        sb.append(_text.substring(startPos, _text.length()));
        return sb.toString();
    }

    /**
     * Sets this style's color and size from CCanvas.screenTier. Only tiers 0 to 4 are handled; any
     * other tier keeps the previous textSize, which starts at 0. A renderer that matches no branch
     * keeps its paint unchanged, so new instances outside the static fields get no style here.
     */
    private void applyStyle() {
        final int screenTier = CCanvas.screenTier;

        if (this == TextRenderer.styleWhiteLarge) {
            paint.setColor(0xffffffff);

            switch (screenTier) {
                case 0:
                    textSize = 9;
                    break;
                case 1:
                    textSize = 10;
                    break;
                case 2:
                    textSize = 10;
                    break;
                case 3:
                    textSize = 12;
                    break;
                case 4:
                    textSize = 14;
                    break;
            }

            // The paint size is the tier size times CCanvas.scale. For example, tier 3 gives 12,
            // and with a scale of 2 the paint size is 24.
            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleTeal) {
            paint.setColor(0xff214a73);

            switch (screenTier) {
                case 0:
                case 1:
                    textSize = 8;
                    break;
                case 2:
                    textSize = 8;
                    break;
                case 3:
                    textSize = 10;
                    break;
                case 4:
                    textSize = 12;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleOrangePlain) {
            paint.setColor(0xfffbacac);

            switch (screenTier) {
                case 0:
                case 1:
                    textSize = 8;
                    break;
                case 2:
                    textSize = 8;
                    break;
                case 3:
                    textSize = 10;
                    break;
                case 4:
                    textSize = 12;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleYellowPlain) {
            paint.setColor(0xffffff00);

            switch (screenTier) {
                case 0:
                case 1:
                    textSize = 8;
                    break;
                case 2:
                    textSize = 8;
                    break;
                case 3:
                    textSize = 10;
                    break;
                case 4:
                    textSize = 12;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleBlackLarge) {
            paint.setColor(0xff000000);

            switch (screenTier) {
                case 0:
                    textSize = 10;
                    break;
                case 1:
                    textSize = 12;
                    break;
                case 2:
                    textSize = 11;
                    break;
                case 3:
                    textSize = 14;
                    break;
                case 4:
                    textSize = 16;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleGreenMedium) {
            paint.setColor(0xff00ff00);

            switch (screenTier) {
                case 0:
                    textSize = 8;
                    break;
                case 1:
                    textSize = 10;
                    break;
                case 2:
                    textSize = 10;
                    break;
                case 3:
                    textSize = 12;
                    break;
                case 4:
                    textSize = 14;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleRed) {
            paint.setColor(0xffff0000);

            switch (screenTier) {
                case 0:
                    textSize = 10;
                    break;
                case 1:
                    textSize = 10;
                    break;
                case 2:
                    textSize = 10;
                    break;
                case 3:
                    textSize = 12;
                    break;
                case 4:
                    textSize = 14;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleGreenPlain || this == TextRenderer.styleCyanPlain || this == TextRenderer.styleWhiteOutlined || this == TextRenderer.styleYellowOutlined) {
            paint.setColor(0xffffff00);

            switch (screenTier) {
                case 0:
                    textSize = 8;
                    break;
                case 1:
                    textSize = 10;
                    break;
                case 2:
                    textSize = 10;
                    break;
                case 3:
                    textSize = 12;
                    break;
                case 4:
                    textSize = 14;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleWhiteSubpixel) {

            paint.setColor(0xffffffff);

            switch (screenTier) {
                case 0:
                    textSize = 10;
                    break;
                case 1:
                    textSize = 12;
                    break;
                case 2:
                    textSize = 11;
                    break;
                case 3:
                    textSize = 14;
                    break;
                case 4:
                    textSize = 16;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);

            // Only this style turns on subpixel text. The setting is never cleared, but it stays
            // on this instance's own paint.
            paint.setSubpixelText(true);
        } else if (this == TextRenderer.styleWhitePlain) {
            paint.setColor(0xffffffff);

            switch (screenTier) {
                case 0:
                    textSize = 10;
                    break;
                case 1:
                    textSize = 12;
                    break;
                case 2:
                    textSize = 11;
                    break;
                case 3:
                    textSize = 14;
                    break;
                case 4:
                    textSize = 16;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleBlackSmall) {
            paint.setColor(0xff000000);

            switch (screenTier) {
                case 0:
                    textSize = 6;
                    break;
                case 1:
                    textSize = 8;
                    break;
                case 2:
                    textSize = 8;
                    break;
                case 3:
                    textSize = 10;
                    break;
                case 4:
                    textSize = 12;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleBlackMedium) {
            paint.setColor(0xff000000);

            switch (screenTier) {
                case 0:
                    textSize = 10;
                    break;
                case 1:
                    textSize = 12;
                    break;
                case 2:
                    textSize = 11;
                    break;
                case 3:
                    textSize = 14;
                    break;
                case 4:
                    textSize = 16;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleBlackTiny) {
            paint.setColor(0xff000000);

            switch (screenTier) {
                case 0:
                    textSize = 9;
                    break;
                case 1:
                    textSize = 8;
                    break;
                case 2:
                    textSize = 8;
                    break;
                case 3:
                    textSize = 10;
                    break;
                case 4:
                    textSize = 12;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleYellowTiny) {
            paint.setColor(0xffffff00);

            switch (screenTier) {
                case 0:
                    textSize = 6;
                    break;
                case 1:
                    textSize = 10;
                    break;
                case 2:
                    textSize = 10;
                    break;
                case 3:
                    textSize = 11;
                    break;
                case 4:
                    textSize = 12;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleWhiteHuge) {
            paint.setColor(0xffffffff);

            switch (screenTier) {
                case 0:
                    textSize = 16;
                    break;
                case 1:
                    textSize = 18;
                    break;
                case 2:
                    textSize = 18;
                    break;
                case 3:
                    textSize = 20;
                    break;
                case 4:
                    textSize = 22;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleBlackHuge) {
            paint.setColor(0xff000000);

            switch (screenTier) {
                case 0:
                    textSize = 16;
                    break;
                case 1:
                    textSize = 18;
                    break;
                case 2:
                    textSize = 18;
                    break;
                case 3:
                    textSize = 20;
                    break;
                case 4:
                    textSize = 22;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleOrangeHuge) {
            paint.setColor(0xfffbacac);

            switch (screenTier) {
                case 0:
                    textSize = 16;
                    break;
                case 1:
                    textSize = 18;
                    break;
                case 2:
                    textSize = 18;
                    break;
                case 3:
                    textSize = 20;
                    break;
                case 4:
                    textSize = 22;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        } else if (this == TextRenderer.styleBlackXL) {
            paint.setColor(0xff000000);

            switch (screenTier) {
                case 0:
                    textSize = 13;
                    break;
                case 1:
                    textSize = 15;
                    break;
                case 2:
                    textSize = 15;
                    break;
                case 3:
                    textSize = 17;
                    break;
                case 4:
                    textSize = 19;
                    break;
            }

            paint.setTextSize(textSize * CCanvas.scale);
        }
    }

    /**
     * Returns 0 for null or for the literal "". Otherwise this style is applied first, so the
     * width matches the size this style draws at, with fractions dropped.
     */
    public final int measureWidth(String _text) {
        int totalWidth = 0;

        if ((_text != null) && (_text != "")) {
            _text.trim();

            applyStyle();

            totalWidth = (int) paint.measureText(_text);
        }

        return totalWidth;
    }

    private char currentChar;

    /**
     * Draws _text at (_x, _y) in this style. Each style picks its own vertical offset from _y,
     * either a fixed number or textSize. Null text draws nothing.
     */
    public final void drawText(CanvasRenderer _renderer, String _text, int _x, int _y, int _alignment) {
        if (_text != null) {
            // Must run before any drawing. The outline branches below leave the paint in their
            // fill or outline color, and this call restores the style's own color and size.
            applyStyle();

            _text.trim();

            // Outlined styles draw uppercase text. Black copies go at the eight positions around
            // (_x, _y + 7), then the fill is drawn last at the center so it sits on top.
            if (this == TextRenderer.styleWhiteOutlined) {
                paint.setColor(0xff000000);
                CanvasRenderer.drawString(_text.toUpperCase(), _x + 1, _y + 8, _alignment, paint);
                CanvasRenderer.drawString(_text.toUpperCase(), _x - 1, _y + 6, _alignment, paint);
                CanvasRenderer.drawString(_text.toUpperCase(), _x - 1, _y + 8, _alignment, paint);
                CanvasRenderer.drawString(_text.toUpperCase(), _x + 1, _y + 6, _alignment, paint);
                CanvasRenderer.drawString(_text.toUpperCase(), _x, _y + 8, _alignment, paint);
                CanvasRenderer.drawString(_text.toUpperCase(), _x, _y + 6, _alignment, paint);
                CanvasRenderer.drawString(_text.toUpperCase(), _x - 1, _y + 7, _alignment, paint);
                CanvasRenderer.drawString(_text.toUpperCase(), _x + 1, _y + 7, _alignment, paint);

                // The fill must come after the black copies, or the outline would cover it.
                paint.setColor(0xff00ffff);

                CanvasRenderer.drawString(_text.toUpperCase(), _x, _y + 7, _alignment, paint);
            } else if (this == TextRenderer.styleYellowOutlined) {
                paint.setColor(0xff000000);
                CanvasRenderer.drawString(_text.toUpperCase(), _x + 1, _y + 8, _alignment, paint);
                CanvasRenderer.drawString(_text.toUpperCase(), _x - 1, _y + 6, _alignment, paint);
                CanvasRenderer.drawString(_text.toUpperCase(), _x - 1, _y + 8, _alignment, paint);
                CanvasRenderer.drawString(_text.toUpperCase(), _x + 1, _y + 6, _alignment, paint);
                CanvasRenderer.drawString(_text.toUpperCase(), _x, _y + 8, _alignment, paint);
                CanvasRenderer.drawString(_text.toUpperCase(), _x, _y + 6, _alignment, paint);
                CanvasRenderer.drawString(_text.toUpperCase(), _x - 1, _y + 7, _alignment, paint);
                CanvasRenderer.drawString(_text.toUpperCase(), _x + 1, _y + 7, _alignment, paint);

                paint.setColor(0xffffff00);

                CanvasRenderer.drawString(_text.toUpperCase(), _x, _y + 7, _alignment, paint);
            } else if (this == TextRenderer.styleBlackLarge || this == TextRenderer.styleTeal) {
                // Here the vertical offset is textSize, so the offset depends on the tier. For
                // example, at tier 4 styleBlackLarge draws at _y + 16.
                CanvasRenderer.drawString(_text, _x, _y + textSize, _alignment, paint);
            } else if (this == TextRenderer.styleRed) {
                // This style puts black copies only at the four diagonal corners around _y + 10,
                // not the full eight-way ring.
                paint.setColor(0xff000000);
                CanvasRenderer.drawString(_text, _x + 1, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 9, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x + 1, _y + 9, _alignment, paint);

                paint.setColor(0xffff0000);
                CanvasRenderer.drawString(_text, _x, _y + 10, _alignment, paint);
            } else if (this == TextRenderer.styleYellowTiny) {
                paint.setColor(0xff000000);
                CanvasRenderer.drawString(_text, _x + 1, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 9, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x + 1, _y + 9, _alignment, paint);

                paint.setColor(0xffffff00);
                CanvasRenderer.drawString(_text, _x, _y + 10, _alignment, paint);
            } else if (this == TextRenderer.styleGreenMedium) {
                paint.setColor(0xff000000);
                CanvasRenderer.drawString(_text, _x + 1, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 9, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x + 1, _y + 9, _alignment, paint);

                paint.setColor(0xff00ff00);
                CanvasRenderer.drawString(_text, _x, _y + 10, _alignment, paint);
            } else if (this == TextRenderer.styleWhiteSubpixel) {
                CanvasRenderer.drawString(_text, _x, _y + textSize, _alignment, paint);
            } else if (this == TextRenderer.styleWhitePlain) {
                // Empty text is skipped only for this style; other styles still call
                // CanvasRenderer.drawText with it.
                if (_text.length() != 0) {
                    _renderer.paint.setColor(0xff000000);
                    _renderer.paint.setAlpha(100);

                    measureWidth(_text);

                    // A grey halo at the four side positions around _y + 11, with white drawn last
                    // on top.
                    paint.setColor(0xff6f6666);

                    CanvasRenderer.drawString(_text, _x - 1, _y + 11, _alignment, paint);
                    CanvasRenderer.drawString(_text, _x + 1, _y + 11, _alignment, paint);
                    CanvasRenderer.drawString(_text, _x, _y + 12, _alignment, paint);
                    CanvasRenderer.drawString(_text, _x, _y + 10, _alignment, paint);

                    paint.setColor(0xffffffff);
                    CanvasRenderer.drawString(_text, _x, _y + 11, _alignment, paint);
                }
            } else if (this == TextRenderer.styleBlackSmall) {
                // This style uses a fixed offset of 10 rather than textSize.
                CanvasRenderer.drawString(_text, _x, _y + 10, _alignment, paint);
            } else if (this == TextRenderer.styleBlackMedium) {
                CanvasRenderer.drawString(_text, _x, _y + textSize, _alignment, paint);
            } else if (this == TextRenderer.styleBlackTiny) {
                CanvasRenderer.drawString(_text, _x, _y + textSize, _alignment, paint);
            } else if (this == TextRenderer.styleWhiteLarge) {
                CanvasRenderer.drawString(_text, _x, _y + textSize, _alignment, paint);
            } else if (this == TextRenderer.styleYellowPlain) {
                // Full eight-way black outline around (_x, _y + 10) before the colored fill.
                paint.setColor(0xff000000);
                CanvasRenderer.drawString(_text, _x + 1, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 9, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x + 1, _y + 9, _alignment, paint);
                CanvasRenderer.drawString(_text, _x, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x, _y + 9, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 10, _alignment, paint);
                CanvasRenderer.drawString(_text, _x + 1, _y + 10, _alignment, paint);

                paint.setColor(0xffffff00);
                CanvasRenderer.drawString(_text, _x, _y + 10, _alignment, paint);
            } else if (this == TextRenderer.styleOrangePlain) {
                paint.setColor(0xff000000);
                CanvasRenderer.drawString(_text, _x + 1, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 9, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x + 1, _y + 9, _alignment, paint);
                CanvasRenderer.drawString(_text, _x, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x, _y + 9, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 10, _alignment, paint);
                CanvasRenderer.drawString(_text, _x + 1, _y + 10, _alignment, paint);

                paint.setColor(0xfffbacac);
                CanvasRenderer.drawString(_text, _x, _y + 10, _alignment, paint);
            } else if (this == TextRenderer.styleGreenPlain) {
                paint.setColor(0xff000000);
                CanvasRenderer.drawString(_text, _x + 1, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 9, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x + 1, _y + 9, _alignment, paint);
                CanvasRenderer.drawString(_text, _x, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x, _y + 9, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 10, _alignment, paint);
                CanvasRenderer.drawString(_text, _x + 1, _y + 10, _alignment, paint);

                paint.setColor(0xff00ff00);
                CanvasRenderer.drawString(_text, _x, _y + 10, _alignment, paint);
            } else if (this == TextRenderer.styleCyanPlain) {
                paint.setColor(0xff000000);
                CanvasRenderer.drawString(_text, _x + 1, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 9, _alignment, paint);
                CanvasRenderer.drawString(_text, _x - 1, _y + 11, _alignment, paint);
                CanvasRenderer.drawString(_text, _x + 1, _y + 9, _alignment, paint);

                paint.setColor(0xff00ffff);
                CanvasRenderer.drawString(_text, _x, _y + 10, _alignment, paint);
            } else if (this == TextRenderer.styleWhiteHuge) {
                CanvasRenderer.drawString(_text, _x, _y + textSize, _alignment, paint);
            } else if (this == TextRenderer.styleBlackXL) {
                // Replaces the pure black set by applyStyle with a dark grey for this style only.
                paint.setColor(0xff2e2d2d);
                CanvasRenderer.drawString(_text, _x, _y + textSize, _alignment, paint);
            } else if (this == TextRenderer.styleBlackHuge) {
                paint.setColor(0xff000000);
                CanvasRenderer.drawString(_text, _x, _y + textSize, _alignment, paint);
            } else if (this == TextRenderer.styleOrangeHuge) {
                // A four-way black outline around the textSize offset, with the colored fill drawn
                // last.
                paint.setColor(0xff000000);
                CanvasRenderer.drawString(_text, _x - 1, _y + textSize, _alignment, paint);
                CanvasRenderer.drawString(_text, _x + 1, _y + textSize, _alignment, paint);
                CanvasRenderer.drawString(_text, _x, _y + textSize - 1, _alignment, paint);
                CanvasRenderer.drawString(_text, _x, _y + textSize + 1, _alignment, paint);

                paint.setColor(0xfffbacac);
                CanvasRenderer.drawString(_text, _x, _y + textSize, _alignment, paint);
            } else {

                // Used by any renderer that matched none of the styles above.
                final int lenText = _text.length();
                // Alignment 0 keeps _x. Alignment 1 moves _x left by the full width. Any other
                // value moves it left by half the width; for example, a width of 40 moves it 20 to
                // the left.
                switch (_alignment) {
                    case 0:
                        // left
                        break;
                    case 1:
                        // right
                        _x -= measureWidth(_text);
                        break;

                    default:
                        // center
                        _x -= measureWidth(_text) >> 1;
                }

                // Render characters.
                String str = null;
                byte[] bytes = null;
                Bitmap fontImage = null;

                for (int characterNum = 0; characterNum < lenText; characterNum++) {
                    currentChar = _text.charAt(characterNum);

                    if (currentChar == ' ') {
                        _x += bytes[0] >> 1;
                    } else {
                        int charNumber = str.indexOf(currentChar);

                        if (charNumber == -1) {
                            charNumber = 0;
                        }

                        if (charNumber >= 0) {
                            CanvasRenderer.drawTransformedScaled(null, 0, 0, fontImage.getWidth(), 0, 0, _x, _y, 20);
                        }
                        _x += bytes[charNumber];
                    }
                }
            }
        }
    }

    /**
     * Splits _str into lines no wider than about _paragraphWidth under this style. Characters are
     * added one at a time until the measured width reaches the limit or a newline follows. The
     * break then moves back to the last space so words stay whole. A null _str throws.
     */
    public final String[] wrapText(String _str, int _paragraphWidth) {
        Vector charBuffer;
        final int strLength = _str.length();

        // Detect if string fits in width or not- if not, determine where to split
        // the text.
        if (strLength > 1) {
            // Holds the finished lines in order; they are copied into an array at the end.
            charBuffer = new Vector();

            String bufferString = "";

            // Character number for detecting where to start (startCharNum) and stop
            // (stopCharNum) copying characters.
            int charNumber = 0;
            int startCharNum = 0;

            // Each pass of this loop produces one line, from startCharNum to charNumber inclusive.
            while (1 == 1) {
                // measureWidth applies this style each time, so the width grows with the tier
                // size.
                if (measureWidth(bufferString) < _paragraphWidth) {
                    bufferString += _str.charAt(charNumber);

                    charNumber++;

                    // A new line ends the current line immediately.
                    if (_str.charAt(charNumber) != '\n') {
                        if (charNumber < strLength - 1) {
                            continue;
                        } else {
                            charNumber = strLength - 1;
                        }
                    }
                }

                // Now determine where to split.
                if (charNumber != strLength - 1 && _str.charAt(charNumber + 1) != ' ') {
                    // Detect last blank space.
                    int lastSpacePos = charNumber;

                    // Stop backtracking on a new line or blank space.
                    while (1 == 1) {
                        // Backtracking stops at a newline, at the end of a word (a space following
                        // a non-space), or at the start of the line.
                        if (_str.charAt(lastSpacePos + 1) == '\n' || (_str.charAt(lastSpacePos + 1) == ' ' && _str.charAt(lastSpacePos) != ' ') || lastSpacePos == startCharNum) {
                            break;
                        }

                        lastSpacePos--;
                    }

                    // If no break point was found since the line start, the line is cut mid-word
                    // at the width limit.
                    if (lastSpacePos != startCharNum) {
                        charNumber = lastSpacePos;
                    }
                }

                charBuffer.addElement(_str.substring(startCharNum, charNumber + 1));

                if (charNumber == strLength - 1) {
                    // Text content has reached end.
                    break;
                }

                bufferString = "";

                // Skip blank spaces.
                charNumber++;

                // Spaces after a break are skipped, so the next line never starts with a space.
                while (charNumber != strLength - 1 && _str.charAt(charNumber) == ' ') {
                    charNumber++;
                }

                if (charNumber == strLength - 1) {
                    if (_str.charAt(charNumber) != ' ') {
                        charBuffer.addElement(_str.substring(charNumber));
                    }
                    break;
                }

                startCharNum = charNumber;
            }
        } else {
            // Strings of length 0 or 1 are returned as a single line without measuring.
            charBuffer = new Vector();
            charBuffer.addElement(_str);
        }

        // The result always has at least one element.
        final int numLines = charBuffer.size();
        String[] wrappedTextList = new String[numLines];

        // Copy buffer.
        for (int lineNum = 0; lineNum < numLines; lineNum++) {
            wrappedTextList[lineNum] = (String) charBuffer.elementAt(lineNum);
        }

        return wrappedTextList;
    }
}
