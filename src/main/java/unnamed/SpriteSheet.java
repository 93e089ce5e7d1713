/*
 * Draws animation frames from one bitmap in one of two layouts, chosen by the constructor. The
 * frame-count constructor treats the whole image as one sprite shown at evenly spaced rotation
 * angles, and pre-rotates only the non-right angles through CCanvas.rotateBitmap. The frame-size
 * constructor treats the image as a vertical strip of equal frames. drawFrame picks the path from
 * the rotating flag and hands the source rectangle to CanvasRenderer.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

public final class SpriteSheet {

    private Bitmap image;

    public int frameWidth;
    public int frameHeight;
    public int frameCount;

    private int sheetHeight;
    private boolean rotating;

    private int[] rowOffsets;
    /**
     * Indexed by frame number. Slots whose angle is 0, 90, 180 or 270 stay null, and drawFrame
     * sends those angles to other draw calls instead of reading them.
     */
    private Bitmap[] rotatedFrames;

    public SpriteSheet(Bitmap _image, int _frameCount) {
        image = _image;
        frameWidth = image.getWidth();
        frameHeight = image.getHeight();
        frameCount = _frameCount;

        rotatedFrames = new Bitmap[frameCount];

        rotating = true;

        // Integer step between frames. With 8 frames it is 45, so frames 2, 4 and 6 (90, 180 and
        // 270 degrees) are skipped and frames 1, 3, 5 and 7 are pre-rotated. With 7 frames the
        // step is 51, and only frame 0 is a right angle. A frame count of 0 throws
        // ArithmeticException here.
        final int offs = 360 / _frameCount;

        for (int i = 1; i < frameCount; i++) {
            final int angle = offs * i;

            // Right angles are drawn with transforms instead of pre-rotated frames.
            if (angle == 0 || angle == 90 || angle == 180 || angle == 270) {
                continue;
            }

            rotatedFrames[i] = CCanvas.rotateBitmap(_image, offs * i, null, -1, -1, false);
        }
    }

    public SpriteSheet(Bitmap _image, int frameW, int frameH) {
        image = _image;
        frameWidth = frameW;
        frameHeight = frameH;
        // The rotating flag stays false in this constructor, so drawFrame uses the row offsets.
        sheetHeight = _image.getHeight();

        // Integer division drops any partial frame: a 100-pixel sheet with 32-pixel frames gives 3
        // frames at offsets 0, 32 and 64.
        frameCount = sheetHeight / frameH;
        rowOffsets = new int[frameCount];

        for (int i = 0; i < frameCount; i++) {
            rowOffsets[i] = i * frameH;
        }
    }

    public final void drawFrame(int _frame, int _x, int _y, int _transform, int _alignment, CanvasRenderer _renderer) {
        if (rotating) {
            if (_frame >= 0 && _frame < frameCount) {
                // Recomputes the same angle as the constructor, so right-angle frames, whose slots
                // are null, go to transformed draws of the unrotated image. Angle 0 ignores the
                // transform and alignment arguments.
                final int angle = (360 / frameCount) * _frame;

                if (angle == 0) {
                    CanvasRenderer.drawScaledAnchored(image, _x, _y, 3);
                } else if (angle == 90) {
                    CanvasRenderer.drawTransformedScaled(image, 0, 0, frameWidth, frameHeight, 5, _x, _y, _alignment);
                } else if (angle == 270) {
                    CanvasRenderer.drawTransformedScaled(image, 0, 0, frameWidth, frameHeight, 6, _x, _y, _alignment);
                } else if (angle == 180) {
                    CanvasRenderer.drawTransformedScaled(image, 0, 0, frameWidth, frameHeight, 3, _x, _y, _alignment);
                } else {
                    CanvasRenderer.drawTransformedScaled(rotatedFrames[_frame], 0, 0, frameWidth, frameHeight, _transform, _x, _y, _alignment);
                }
            }
        } else {
            // Frame indexes outside 0 to frameCount-1 draw nothing in both layouts.
            if (_frame >= 0 && _frame < frameCount) {
                CanvasRenderer.drawTransformedScaled(image, 0, rowOffsets[_frame], frameWidth, frameHeight, _transform, _x, _y, _alignment);
            }
        }
    }

    public final void drawTile(int _tileType, int _x, int _y, int _hValue, int _vValue, CanvasRenderer _renderer, int _w, int _h) {
        final int width = image.getWidth();
        final int height = image.getWidth();

        // Source y is width times (_tileType + _w * _h), so tiles are read as a vertical stack
        // with a stride of the image width. For example, tile type 2 with _w 1 and _h 3 starts 5
        // widths down.
        CanvasRenderer.drawTransformedScaled(image, 0, width * (_tileType + _w * _h), width, height, 0, _x, _y, 3);
    }
}
