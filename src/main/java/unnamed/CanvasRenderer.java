/*
 * Draws rectangles, ovals, lines, text, bitmaps and bitmap regions onto one static Android Canvas,
 * so setCanvas must be called before any drawing method. Most methods multiply incoming
 * coordinates by CCanvas.scale before drawing, while drawAnchored, drawTransformed and translate
 * use their arguments as given. Anchored placement takes bit-flag constants combined from the
 * TOP/BOTTOM/VCENTER/LEFT/RIGHT/HCENTER fields. The instance Paint carries the colour and style
 * shared by the shape methods, so each shape call resets the style it needs.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

public final class CanvasRenderer {

	/**
	 * Shared by every instance and by the static methods; it stays null until setCanvas assigns
	 * it.
	 */
	private static Canvas canvas;

	/**
	 * Anchor bits, combined with OR, for example LEFT | TOP = 0x04 | 0x10 = 20, the value the
	 * anchor switches test.
	 */
	public static int TOP = 0x10;
	public static int BOTTOM = 0x20;
	public static int VCENTER = 0x02;
	public static int LEFT = 0x04;
	public static int RIGHT = 0x08;
	public static int HCENTER = 0x1;

	/**
	 * Running sum of every translate call on this instance, kept in unscaled units because
	 * translate does not multiply by CCanvas.scale.
	 */
	private int offsetX = 0;
	private int offsetY = 0;

	public Paint paint;
	private Paint bitmapPaint = new Paint();

	public CanvasRenderer() {
		paint = new Paint();
		bitmapPaint.setDither(true);
	}

	public final int getOffsetX() {

		return offsetX;
	}

	/**
	 * The values 0 and 1 are mapped to opaque black and white, so they never reach the paint as
	 * raw ARGB; any other int is used as an ARGB colour.
	 */
	public final void setColor(int color) {

		if (color == 0)
			color = Color.BLACK;
		else if (color == 1)
			color = Color.WHITE;
		paint.setColor(color);
	}

	public final void translate(int x, int y) {

		// The canvas and the stored offsets move together, so getOffsetX and getOffsetY report the
		// total shift applied through this object.
		canvas.translate(x, y);
		offsetX += x;
		offsetY += y;
	}

	public final void setRgb(int r, int g, int b) {

		paint.setARGB(0, r, g, b);
	}

	public final void fillRect(int x, int y, int w, int h) {
		int sx = x * CCanvas.scale;
		int sy = y * CCanvas.scale;
		int sw = w * CCanvas.scale;
		int sh = h * CCanvas.scale;
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(sx, sy, sx + sw, sy + sh, paint);
	}

	public static Bitmap getFrame(Bitmap buffer, int frm) {
		return CCanvas.rotateBitmap(buffer, frm, CCanvas.graphics,0,0,false);
	}
	/**
	 * The arc is always drawn from 0 over 360 degrees, giving a full filled ellipse inside the
	 * scaled bounds.
	 */
	public final void fillOval(int xCord, int yCord, int width, int height,
			int startAngle, int arcAngle) {
		int sX = xCord * CCanvas.scale;
		int sY = yCord * CCanvas.scale;
		int sW = width * CCanvas.scale;
		int sH = height * CCanvas.scale;
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		RectF rectF = new RectF(sX, sY, sX + sW, sY + sH);
		canvas.drawArc(rectF, 0, 360, true, paint);
	}

	public final void drawBitmap(Bitmap buffer, int x, int y) {
		int sX = x * CCanvas.scale;
		int sY = y * CCanvas.scale;
		canvas.drawBitmap(buffer, sX, sY, bitmapPaint);
	}

	/**
	 * Anchor values other than the nine listed leave dx and dy at 0, placing the bitmap as LEFT |
	 * TOP would. Example: anchor 3 with a 40x30 bitmap at scaled point (100,100) gives dx=20,
	 * dy=15 and draws at (80,85).
	 */
	public static void drawScaledAnchored(Bitmap mg, int x, int y, int anchor) {
		x *= CCanvas.scale;
		y *= CCanvas.scale;
		int width = mg.getWidth(), height = mg.getHeight();
		int dx = 0, dy = 0;
		switch (anchor) {
		case 3:// HCENTER | VCENTER
			dx = width / 2;
			dy = height / 2;
			break;

		case 6:// LEFT | VCENTER
			dy = height / 2;
			break;

		case 10:// RIGHT | VCENTER
			dx = width;
			dy = height / 2;
			break;

		case 17:// HCENTER | TOP
			dx = width / 2;
			break;

		case 20:// LEFT | TOP
			// nothing to do...
			break;

		case 24:// RIGHT | TOP
			dx = width;
			break;

		case 33:// HCENTER | BOTTOM
			dx = width / 2;
			dy = height;
			break;

		case 36:// LEFT | BOTTOM
			dy = height;
			break;

		case 40:// RIGHT | BOTTOM
			dx = width;
			dy = height;
			break;
		}
		canvas.drawBitmap(mg, x - dx, y - dy, null);
	}

	/**
	 * Same as drawTransformed except that x and y are multiplied by CCanvas.scale first; iX, iY,
	 * sW and sH stay unscaled.
	 */
	public static void drawTransformedScaled(Bitmap imgs, int iX, int iY, int sW,
			int sH, int type, int x, int y, int anchor) {
		canvas.save();
		x *= CCanvas.scale;
		y *= CCanvas.scale;

		int dx = 0, dy = 0;
		int dw = sW, dh = sH;

		switch (anchor) {
		case 3: // HCENTER | VCENTER
			dx = sW / 2;
			dy = sH / 2;
			break;

		case 6: // LEFT | VCENTER
			dy = sH / 2;
			break;

		case 10: // RIGHT | VCENTER
			dx = sW;
			dy = sH / 2;
			break;

		case 17: // HCENTER | TOP
			dx = sW / 2;
			break;

		case 20: // LEFT | TOP
			// nothing to do...
			break;

		case 24: // RIGHT | TOP
			dx = sW;
			break;

		case 33: // HCENTER | BOTTOM
			dx = sW / 2;
			dy = sH;
			break;

		case 36: // LEFT | BOTTOM
			dy = sH;
			break;

		case 40: // RIGHT | BOTTOM
			dx = sW;
			dy = sH;
			break;
		}

		x = x - dx;
		y = y - dy;

		// mirror and/or rotate around the anchored corner
		switch (type) {
		case 1: // mirror, rotate 180

			canvas.scale(-1f, 1f, x, y);
			canvas.rotate(180f, x, y);
			y -= sH;
			break;

		case 2: // mirror

			canvas.scale(-1f, 1f, x, y);
			x -= sW;
			break;

		case 3: // rotate 180

			canvas.rotate(180f, x, y);
			y -= sH;
			x -= sW;
			break;

		case 4: // mirror, rotate 90

			canvas.scale(-1f, 1f, x, y);
			canvas.rotate(90f, x, y);
			break;

		case 5: // rotate 90

			canvas.rotate(90f, x, y);
			y -= sH;
			break;

		case 6: // rotate 270

			canvas.rotate(270f, x, y);
			x -= sW;
			break;

		case 7: // mirror, rotate 270

			canvas.scale(-1f, 1f, x, y);
			canvas.rotate(270f, x, y);
			y -= sH;
			x -= sW;
			break;

		case 0:
		default:
			break;
		}
		canvas.clipRect(x, y, x + dw, y + dh);
		canvas.drawBitmap(imgs, x - iX, y - iY, null);
		canvas.restore();
	}

	/**
	 * Must be called before any drawing method, since every method dereferences the static canvas.
	 */
	public static void setCanvas(Canvas c) {
		canvas = c;
	}

	/**
	 * The passed paint is changed in place: its alignment and anti-aliasing stay set after the
	 * call.
	 */
	public static void drawString(String value, int x, int y, int align,
			Paint paint) {
        x *= CCanvas.scale;
        y *= CCanvas.scale;
        value.trim();
        // Only one trailing newline is removed; "a\n\n" becomes "a\n".
        if(value.endsWith("\n"))
            value = value.substring(0, value.length() - 1);
        switch(align){
        case 0:
            // Left
            paint.setTextAlign(Paint.Align.LEFT);
            break;
        case 1:
            // Right
            paint.setTextAlign(Paint.Align.RIGHT);
            break;
        case 2:
            // Center
            paint.setTextAlign(Paint.Align.CENTER);
            break;
        default:
            paint.setTextAlign(Paint.Align.LEFT);
        }
        paint.setAntiAlias(true);
        canvas.drawText(value, x, y, paint);
    }

	public static void drawPixels(int[] argbData, int offset, int x, int y,
			int width, int height, boolean hasAlpha) {
		x *= CCanvas.scale;
		y *= CCanvas.scale;

		// Row stride equals width, so argbData must hold at least offset + width*height entries;
		// width and height are not scaled.
		canvas.drawBitmap(argbData, offset, width, x, y, width, height, true, null);
	}

	public static void drawBitmapScaled(Bitmap image, int x, int y) {
		x *= CCanvas.scale;
		y *= CCanvas.scale;

		canvas.drawBitmap(image, x, y, null);
	}

	/**
	 * Anchoring works as in drawScaledAnchored, but x and y are used without multiplying by
	 * CCanvas.scale.
	 */
	public static void drawAnchored(Bitmap image, int x, int y, int anchor) {
		int width = image.getWidth(), height = image.getHeight();

		int dx = 0, dy = 0;

		switch (anchor) {
		case 3: // HCENTER | VCENTER
			dx = width / 2;
			dy = height / 2;
			break;

		case 6: // LEFT | VCENTER
			dy = height / 2;
			break;

		case 10: // RIGHT | VCENTER
			dx = width;
			dy = height / 2;
			break;

		case 17: // HCENTER | TOP
			dx = width / 2;
			break;

		case 20: // LEFT | TOP
			// nothing to do...
			break;

		case 24: // RIGHT | TOP
			dx = width;
			break;

		case 33: // HCENTER | BOTTOM
			dx = width / 2;
			dy = height;
			break;

		case 36: // LEFT | BOTTOM
			dy = height;
			break;

		case 40: // RIGHT | BOTTOM
			dx = width;
			dy = height;
			break;
		}
		canvas.drawBitmap(image, x - dx, y - dy, null);
	}

	/**
	 * Draws the sW x sH region of imgs starting at (iX,iY), anchored at (x,y), after an optional
	 * mirror or rotation picked by type; save and restore keep the transform and clip local to
	 * this call.
	 */
	public static void drawTransformed(Bitmap imgs, int iX, int iY, int sW, int sH,
			int type, int x, int y, int anchor) {

		canvas.save();
		int dx = 0, dy = 0;
		int dw = sW, dh = sH;

		switch (anchor) {
		case 3: // HCENTER | VCENTER
			dx = sW / 2;
			dy = sH / 2;
			break;

		case 6: // LEFT | VCENTER
			dy = sH / 2;
			break;

		case 10: // RIGHT | VCENTER
			dx = sW;
			dy = sH / 2;
			break;

		case 17: // HCENTER | TOP
			dx = sW / 2;
			break;

		case 20: // LEFT | TOP
			// nothing to do...
			break;

		case 24: // RIGHT | TOP
			dx = sW;
			break;

		case 33: // HCENTER | BOTTOM
			dx = sW / 2;
			dy = sH;
			break;

		case 36: // LEFT | BOTTOM
			dy = sH;
			break;

		case 40: // RIGHT | BOTTOM
			dx = sW;
			dy = sH;
			break;
		}

		// From here (x,y) is the top-left corner of the destination area, and each mirror or
		// rotation below turns around this point.
		x = x - dx;
		y = y - dy;

		// mirror and/or rotate around the anchored corner
		switch (type) {
		case 1: // mirror, rotate 180

			canvas.scale(-1f, 1f, x, y);
			canvas.rotate(180f, x, y);
			y -= sH;
			break;

		case 2: // mirror

			canvas.scale(-1f, 1f, x, y);
			x -= sW;
			break;

		case 3: // rotate 180

			// Rotating 180 degrees about (x,y) maps the area (x-sW,y-sH)..(x,y) onto
			// (x,y)..(x+sW,y+sH) on screen, which is why both coordinates are moved back by the
			// region size.
			canvas.rotate(180f, x, y);
			y -= sH;
			x -= sW;
			break;

		case 4: // mirror, rotate 90

			canvas.scale(-1f, 1f, x, y);
			canvas.rotate(90f, x, y);
			break;

		case 5: // rotate 90

			canvas.rotate(90f, x, y);
			y -= sH;
			break;

		case 6: // rotate 270

			canvas.rotate(270f, x, y);
			x -= sW;
			break;

		case 7: // mirror, rotate 270

			canvas.scale(-1f, 1f, x, y);
			canvas.rotate(270f, x, y);
			y -= sH;
			x -= sW;
			break;

		case 0:
		default:
			break;
		}
		// dw and dh hold the region size from before the switch, so the clip covers exactly sW x
		// sH in the transformed space.
		canvas.clipRect(x, y, x + dw, y + dh);
		// Shifting the bitmap by (-iX,-iY) puts its pixel (iX,iY) at the clip corner, so only the
		// requested region shows through the clip.
		canvas.drawBitmap(imgs, x - iX, y - iY, null);
		canvas.restore();
	}

	public final void drawRect(int xRect, int yRect, int areaW, int areaH) {
		int sXRect = xRect * CCanvas.scale;
		int sYRect = yRect * CCanvas.scale;
		int sAreaW = areaW * CCanvas.scale;
		int sAreaH = areaH * CCanvas.scale;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		canvas.drawRect(sXRect, sYRect, sXRect + sAreaW, sYRect + sAreaH, paint);
	}

	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth,
			int arcHeight) {
		int sX = x * CCanvas.scale;
		int sY = y * CCanvas.scale;
		int sW = width * CCanvas.scale;
		int sH = height * CCanvas.scale;
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.FILL);
		RectF rectf = new RectF(sX, sY, sX + sW, sY + sH);
		// Position and size are scaled, but arcWidth and arcHeight are passed to drawRoundRect
		// unscaled.
		canvas.drawRoundRect(rectf, arcWidth, arcHeight, paint);
	}

	public static void setClip(int x, int y, int width, int height) {
		int sX = x * CCanvas.scale;
		int sY = y * CCanvas.scale;
		int sW = width * CCanvas.scale;
		int sH = height * CCanvas.scale;
		// Region.Op.REPLACE discards the previous clip instead of intersecting with it, so calls
		// do not narrow one another.
		canvas.clipRect(sX, sY, sX + sW, sY + sH, Region.Op.REPLACE);
	}

	public final int getOffsetY() {

		return offsetY;
	}

	public final void drawLine(int xBegin, int yBegin, int xEnd, int yEnd) {
		canvas.drawLine(xBegin * CCanvas.scale, yBegin * CCanvas.scale, xEnd
				* CCanvas.scale, yEnd * CCanvas.scale, paint);
	}

}
