/*
 * Gift grid screen with 12 slots laid out 4 per row and centered horizontally. onShow ticks the
 * shared countdown dialog, each slot tag and the battle effect list. render draws the header
 * labels, the cursor highlight, each slot or an empty box, then the effects. update moves
 * cursorIndex by keys or touch, and touching the cell that is already selected runs the help
 * button's action. reenter clears slots, counts and effects and rebuilds the buttons, whose set
 * depends on inDialog.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import java.util.Vector;

public final class ItemGridScreen extends GameScreen {

    public ItemGridScreen() {
        buildButtons();
    }

    /**
     * Header lines drawn one every 20 pixels from y 5; render needs this set to a non-null array.
     */
    public static String[] labels;
    /**
     * Shared timer that onShow ticks and drops once its counter goes negative.
     */
    public static CountdownTimer activeDialog;
    /**
     * Slot tags by grid index; reenter allocates all 12, and it must run before onShow or render,
     * which index the array directly.
     */
    public Tag[] slots;
    private int slotCount = 12;
    /**
     * Sized from slotCount at construction; reenter allocates a fresh array.
     */
    public int[] slotCounts = new int[slotCount];
    public int cursorIndex;
    public boolean inDialog;
    int unusedCount;
    private int rowOffset = 0;
    private TouchButton helpButton;
    /**
     * 40 pixels on screens narrower than 240 logical pixels, otherwise 50.
     */
    private int cellSize = CCanvas.logicalWidth < 240?40:50;
    private int columns = 4;
    /**
     * Center x of the first column: at width 240 with 50-pixel cells, (240 - 200) / 2 + 25 = 45,
     * so columns sit at 45, 95, 145 and 195.
     */
    private int gridX = (CCanvas.logicalWidth - cellSize * columns) / 2 + cellSize / 2;
    /**
     * Center y of the first row, two box heights above mid-screen.
     */
    private int gridY = CCanvas.logicalHeight / 2 - scaledHeight(Monster.boxBitmap) * 2;

    @Override
    public final void onShow() {
        if(activeDialog != null) {
            activeDialog.update();
            if(activeDialog.counter < 0) {
                activeDialog = null;
            }
        }

        // The literal 12 matches the array size reenter allocates.
        for(int slot = 0; slot < 12; ++slot) {
            if(slots[slot] != null) {
                slots[slot].tick();
            }
        }

        for(int effect = 0; effect < BattleScreen.effectList.size(); ++effect) {
            ((Effect)BattleScreen.effectList.elementAt(effect)).update();
        }

        super.onShow();
    }

    @Override
    public final void render(CanvasRenderer renderer) {
        Init.drawBackground(renderer);

        int index;
        for(index = 0; index < labels.length; ++index) {
            TextRenderer.styleWhiteSubpixel.drawText(renderer, labels[index], CCanvas.logicalWidth / 2, index * 20 + 5, 2);
        }

        if(activeDialog != null) {
            CountdownTimer dialog = activeDialog;
        }

        int row = 0;
        int column = 0;

        // Column and row advance in reading order; with 4 columns index 5 lands in row 1, column
        // 1.
        for(index = 0; index < this.slotCount; ++index) {
            int cellX = this.gridX + this.cellSize * column;
            int cellY = this.gridY + this.cellSize * row;
            // The highlight is shown only outside dialog mode and is 4 pixels larger than the box;
            // the box width is used for both sides.
            if(index == this.cursorIndex && !this.inDialog) {
                renderer.setColor(-13402625);
                renderer.fillRoundRect(cellX - 2 - scaledWidth(Monster.boxBitmap) / 2, cellY - 2 - scaledWidth(Monster.boxBitmap) / 2, scaledWidth(Monster.boxBitmap) + 4, scaledWidth(Monster.boxBitmap) + 4, 4, 4);
            }

            if(this.slots[index] != null) {
                this.slots[index].draw(renderer, cellX, cellY);
            } else {
                CanvasRenderer.drawScaledAnchored(Monster.boxBitmap, cellX, cellY, 3);
            }

            ++column;
            if(column == this.columns) {
                ++row;
                column = 0;
            }
        }

        Progress config = TerrainMidlet.mainConfig;

        for(int effect = 0; effect < BattleScreen.effectList.size(); ++effect) {
            ((Effect)BattleScreen.effectList.elementAt(effect)).draw(renderer);
        }

        super.render(renderer);
    }

    /**
     * Returns the first slot whose tag kind matches, or null when none does.
     */
    public final Tag findSlot(int kind) {
        for(int index = 0; index < this.slots.length; ++index) {
            if(this.slots[index] != null && this.slots[index].kind == kind) {
                return this.slots[index];
            }
        }

        return null;
    }

    @Override
    public final void update() {
        super.update();
        if(!this.inDialog) {
            // Each key flag is cleared when used, so one press moves one step; left and right wrap
            // around the 12 cells.
            if(keyStates[4]) {
                keyStates[4] = false;
                --this.cursorIndex;
                if(this.cursorIndex < 0) {
                    this.cursorIndex = this.slotCount - 1;
                }
            }

            if(keyStates[6]) {
                keyStates[6] = false;
                ++this.cursorIndex;
                if(this.cursorIndex > this.slotCount - 1) {
                    this.cursorIndex = 0;
                }
            }

            // Down and up move a whole row and clamp instead of wrapping: from index 10, down
            // gives 14, clamped to 11.
            if(keyStates[8]) {
                keyStates[8] = false;
                this.cursorIndex += this.columns;
                if(this.cursorIndex > this.slotCount - 1) {
                    this.cursorIndex = this.slotCount - 1;
                }
            }

            if(keyStates[2]) {
                keyStates[2] = false;
                this.cursorIndex -= this.columns;
                if(this.cursorIndex < 0) {
                    this.cursorIndex = 0;
                }
            }

            if(CCanvas.touchDown) {
                int touchX = CCanvas.touchX;
                int touchY = CCanvas.touchY;
                // grid cell under the touch point
                int row = (CCanvas.touchY - this.gridY + this.cellSize / 2) / this.cellSize;
                int column = (CCanvas.touchX - this.gridX + this.cellSize / 2) / this.cellSize;
                // The left test uses the raw offset because integer division turns a small
                // negative such as -10 / 50 into column 0.
                if(CCanvas.touchX - this.gridX + this.cellSize / 2 < 0 || column >= this.columns) {
                    return;
                }

                // A touch above the grid gives a negative row; index -1 returns here, other
                // negatives are clamped to 0 below.
                int touched = column + row * this.columns;
                if(touched == -1) {
                    return;
                }

                // The second touch on the selected cell runs the help action before the cursor is
                // reassigned.
                if(touched == this.cursorIndex && this.helpButton != null) {
                    this.helpButton.listener.run();
                }

                this.cursorIndex = touched;
                if(this.cursorIndex < 0) {
                    this.cursorIndex = 0;
                }

                // Touches below the last row clamp to the final cell.
                if(this.cursorIndex > this.slotCount - 1) {
                    this.cursorIndex = this.slotCount - 1;
                }
            }

            if(CCanvas.touchUp) {
                ;
            }

        }
    }

    /**
     * In dialog mode child 0 becomes a back button that also serves as the right soft button;
     * otherwise helpButton is created without being placed in children, child 1 goes at bottom
     * center, and widget 0 is cleared.
     */
    public final void buildButtons() {
        if(this.inDialog) {
            this.children[0] = new TouchButton(backImage, new ReturnToMenuAction(this, this));
            this.children[0].image = backFocusImage;
            this.children[0].x = scaledWidth(backImage) / 2 + 5;
            this.children[0].y = GameMenu.titleY;
            this.rightButton = this.children[0];
        } else {
            this.helpButton = new TouchButton(Strings.getReceiveLabel(), new GiftClaimAction(this, this));
            this.children[1] = new TouchButton("Lật quà", new LeaveGridCallback(this, this));
            this.children[1].x = CCanvas.logicalWidth / 2;
            this.children[1].y = CCanvas.logicalHeight - 5;
            this.widgets[0] = null;
        }
    }

    @Override
    public final void reenter() {
        // A new empty effect list means onShow and render start with no effects.
        BattleScreen.effectList = new Vector();
        this.slotCounts = new int[this.slotCount];
        this.slots = new Tag[12];
        this.inDialog = false;
        this.unusedCount = 0;
        // Runs after inDialog is cleared, so the non-dialog button set is built.
        this.buildButtons();
        super.reenter();
    }
}
