/*
 * Tracks a block on the battle terrain that, once flagged, checks for ground below it and then
 * falls with growing speed until it lands. Building one spawns an effect at its position. Each
 * update() runs up to three stages in order. First it handles expiry: camera shake, seven effects
 * around the block and removal from the marker list. Next comes the ground check requested by
 * pendingCheck, and last one fall step.
 */
package unnamed;

public final class FallingBlock {
    public int type;
    public int column;
    public int row;
    public boolean expired;
    private int fallSteps;
    public boolean pendingCheck;
    private boolean falling;

    public FallingBlock(int type, int x, int y) {
        this.type = type;
        column = x;
        row = y;
        new Effect(x, y, (byte) 1);
    }

    public final void update() {
        int i;
        if (expired) {
            Camera.shakeType = 2;

            int[][] coords = BattleScreen.buildPolygon(column, row, 7);
            i = 0;
            while (i < 7) {
                new Effect(coords[0][i], coords[1][i], (byte) 7);

                i++;
                continue;
            }
            BattleScreen.markerList.removeElement(this);
        }
        if (pendingCheck) {
            falling = true;

            i = 0;
            // The probe covers 14 columns, column-7 through column+6, on the current row; any
            // solid cell means the block is supported and stays put.
            while (i < 14) {
                if (BattleScreen.terrain.isSolid(this.column - 7 + i, row)) {
                    falling = false;
                    fallSteps = 0;
                    break;
                }

                i++;
                continue;
            }
            pendingCheck = false;
        }
        if (falling) {
            int lastColumn = column;
            int lastRow = row;
            // Speed grows by one each step, so the row advances by 1, then 2, then 3; e.g.
            // starting at row 10 the block visits 11, 13, 16.
            fallSteps++;
            row += fallSteps;
            i = 0;
            while (i < 14) {
                if (BattleScreen.terrain.isSolid(this.column - 7 + i, row)) {
                    falling = false;
                    fallSteps = 0;

                    // snap back to the landing point along the fall path
                    int[] hitResult = Bullet.traceLine(lastColumn, lastRow, column, row);
                    if (hitResult != null) {
                        int targetRow = hitResult[1];
                        row = targetRow;
                    }
                    return;
                }

                i++;
                continue;
            }
        }
    }
}
