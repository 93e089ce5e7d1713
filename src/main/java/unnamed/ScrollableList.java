/*
 * Shows a pop-up list of TouchButton items, laid out as a full-height column at the origin or, in
 * horizontal mode, as a box centered on the screen. update maps touches to selectedIndex, drops
 * the selection on a vertical drag, closes the list on a release outside it and sets pressed on a
 * release over an item. tickAnimation then runs that item's listener after five calls. Once
 * pressed is set, update ignores input until a setItems method clears it.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import java.util.Vector;

public final class ScrollableList {
    public Vector items;
    public boolean visible;
    public int selectedIndex;
    private static int lastIndex;

    /**
     * Counts tickAnimation calls toward the periodic highlight reset.
     */
    private int idleTicks;
    /**
     * Counts tickAnimation calls since the press, toward running the listener on the fifth.
     */
    private int pressTicks;
    /**
     * Set by a release over an item. While it is set, update does nothing, and only
     * setItemsVertical or setItemsHorizontal clears it.
     */
    private boolean pressed = false;

    public boolean horizontal;
    /**
     * True while a touch is held without dragging. A release while it is false is ignored.
     */
    public boolean scrollable;

    public int left;
    public int top;
    public int maxWidth;
    public int viewHeight;
    public int itemHeight;
    public int itemSize;
    public int itemSpacing;
    public int itemOffset;

    public int lineOffset;
    public int contentStart;
    private boolean dragged;

    public ScrollableList() {
        this.horizontal = false;
        this.scrollable = false;
        this.dragged = false;
    }

    public final void update() {
        if (!this.pressed) {
            // A set keyStates[13] hides the list, but touch handling below still runs in this
            // call.
            if (GameScreen.keyStates[13]) {
                this.visible = false;
            }
            if (CCanvas.touchDown) {
                // A vertical drag beyond the threshold cancels item selection
                if (MiscUtils.abs(CCanvas.touchY - CCanvas.touchDownY) > 20 && !this.dragged) {
                    this.dragged = true;
                }
                if (this.dragged) {
                    this.scrollable = false;
                } else {
                    this.scrollable = true;
                }
                if (CCanvas.isTouchInside(this.left, this.top, this.maxWidth, this.viewHeight)) {
                    if (!this.horizontal) {
                        // Rows are taken as itemHeight + topMargin apart, starting at y 15. With
                        // itemHeight 30 and topMargin 10, touchY 135 gives 120 / 40 = 3. Integer
                        // division truncates toward zero, so a touch slightly above y 15 still
                        // gives 0.
                        this.selectedIndex = (CCanvas.touchY - 15) / (this.itemHeight + GameScreen.topMargin);
                    } else {
                        // Rows are drawn itemHeight apart from top. For example, top 100 and
                        // touchY 160 give 60/30 = 2.
                        this.selectedIndex = (CCanvas.touchY - this.top) / this.itemHeight;
                    }
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = -1;
                    }
                    // A touch below the last item gives -1, so the release selects nothing.
                    if (this.selectedIndex > this.items.size() - 1) {
                        this.selectedIndex = -1;
                    }
                } else {
                    this.selectedIndex = -1;
                }
            }
            // A release outside the list closes it. The horizontal list also clears the owning
            // screen's row highlight when that screen has a selection.
            if (CCanvas.touchUp) {
                // The drag flag clears on every release, before the early return below.
                this.dragged = false;
                if (!this.scrollable) {
                    // This return comes before resetInput, so a release that ends a drag leaves
                    // the input state as it is for this call.
                    return;
                }
                if (CCanvas.isTouchInside(this.left, this.top, this.maxWidth, this.viewHeight)) {
                    if (this.selectedIndex != -1) {
                        this.pressed = true;
                    }
                } else if (!this.horizontal) {
                    this.visible = false;
                } else {
                    this.visible = false;
                    if (CCanvas.gameState == CCanvas.effects) {
                        if (CCanvas.effects.selectedMessage != -1) {
                            CCanvas.effects.selecting = false;
                        }
                    } else if (CCanvas.gameState == CCanvas.inventory && CCanvas.inventory.selectedRow != -1) {
                        CCanvas.inventory.hasSelection = false;
                    }
                }
            }
            // Runs on every call while not pressed, even with no touch, except after the
            // drag-release return above.
            GameScreen.resetInput();
        }
    }

    /**
     * Builds the column layout. maxWidth is the widest label in the subpixel style, clamped by
     * tier: at least 120 on tier 0, at most 240 on tier 4, at least 160 on the others. itemSize is
     * half the screen height divided by the larger of the item count and 4. With logicalHeight
     * 480, six items give 40 and two items give 60.
     */
    public final void setItemsVertical(Vector items, int length) {
        this.pressed = false;
        this.horizontal = false;
        this.items = items;
        this.maxWidth = 0;
        this.viewHeight = CCanvas.logicalHeight;
        for (int i = 0; i < this.items.size(); i++) {
            TouchButton button = (TouchButton) this.items.elementAt(i);
            int width = TextRenderer.styleWhiteSubpixel.measureWidth(button.label);
            if (width > this.maxWidth) {
                this.maxWidth = width;
            }
        }
        if (CCanvas.screenTier == 0) {
            if (this.maxWidth < 120) {
                this.maxWidth = 120;
            }
        } else if (CCanvas.screenTier == 4) {
            if (this.maxWidth > 240) {
                this.maxWidth = 240;
            }
        } else if (this.maxWidth < 160) {
            this.maxWidth = 160;
        }
        this.left = 0;
        this.top = 0;
        if (this.items.size() < 4) {
            this.itemSize = (this.viewHeight / 4) / 2;
        } else {
            this.itemSize = (this.viewHeight / this.items.size()) / 2;
        }
        this.itemSpacing = (this.itemSize / 2) + (TextRenderer.styleBlackMedium.textSize / 4);
        this.lineOffset = this.itemSize;
        // Because lineOffset equals itemSize here, contentStart comes down to the subpixel text
        // size minus 2.
        this.contentStart = (this.lineOffset - this.itemSize) + TextRenderer.styleWhiteSubpixel.textSize - 2;
        if (CCanvas.screenTier != 4) {
            // Rows are 23 tall on tiers 0 and 2 and 30 on the others, multiplied by scale except
            // on tier 2. Tier 1 at scale 2 gives 60, and on tier 4 rows are itemSize tall.
            this.itemHeight = (CCanvas.screenTier == 0 || CCanvas.screenTier == 2 ? 23 : 30) * (CCanvas.screenTier == 2 ? 1 : CCanvas.scale);
        } else {
            this.itemHeight = this.itemSize;
        }
        this.visible = true;
        this.selectedIndex = 0;
        lastIndex = 0;
        this.selectedIndex = -1;
    }

    public final void tickAnimation() {
        this.idleTicks++;
        // Every 5 calls, clears the current screen's row highlight; the friend list keeps it in
        // mode 3.
        if (this.idleTicks >= 5) {
            if (CCanvas.gameState == CCanvas.effects) {
                CCanvas.effects.selecting = false;
            } else if (CCanvas.gameState == CCanvas.skill) {
                CCanvas.skill.hasSelection = false;
            } else if (CCanvas.gameState == CCanvas.inventory && CCanvas.inventory.mode != 3) {
                CCanvas.inventory.hasSelection = false;
            }
            this.idleTicks = 0;
        }
        // Run the selected item's action after a short press delay
        if (this.pressed && this.selectedIndex != -1) {
            this.pressTicks++;
            if (this.pressTicks == 5) {
                this.pressTicks = 0;
                // Guards against an empty list. selectedIndex was already checked against the size
                // when it was set.
                if (this.items.size() > 0) {
                    ((TouchButton) this.items.elementAt(this.selectedIndex)).listener.run();
                }
            }
        }
    }

    /**
     * Stacks fixed 30-pixel rows from top in a box centered on the screen. Four items make a box
     * 120 tall that starts at y 180 when logicalHeight is 480.
     */
    public final void setItemsHorizontal(Vector items, int scrollable) {
        this.pressed = false;
        this.horizontal = true;
        this.items = items;
        this.itemHeight = 30;
        this.viewHeight = this.items.size() * this.itemHeight;
        this.maxWidth = 0;
        for (int i = 0; i < this.items.size(); i++) {
            TouchButton button = (TouchButton) this.items.elementAt(i);
            int width = TextRenderer.styleBlackHuge.measureWidth(button.label);
            // Label widths are doubled at scale 1. maxWidth is reset above, so only this list's
            // labels count.
            int scaledWidth = (CCanvas.scale == 1 ? 2 : 1) * width;
            if (scaledWidth > this.maxWidth) {
                this.maxWidth = scaledWidth;
            }
        }
        if (CCanvas.screenTier == 0 && this.maxWidth < 120) {
            this.maxWidth = 120;
        }
        GameScreen.scaledWidth(GameScreen.tab4Image);
        this.itemOffset = this.itemHeight / 2;
        // Centers on maxWidth: logicalWidth 320 with maxWidth 200 gives left 60.
        this.left = (CCanvas.logicalWidth / 2) - (this.maxWidth / 2);
        this.top = (CCanvas.logicalHeight / 2) - (this.viewHeight / 2);
        this.visible = true;
        lastIndex = 0;
        this.selectedIndex = -1;
    }
}
