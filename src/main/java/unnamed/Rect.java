/*
 * Integer holder used as a point (x, y) or as edges (left, top, right, bottom); each constructor
 * sets one group.
 */
package unnamed;

public final class Rect {
    public int top;
    public int bottom;
    public int left;
    public int right;
    public int x, y;

    public Rect(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
