/*
 * Shows the player's items as a scrolling grid beside an info panel, with per-frame touch handling
 * for drag, fling, tap-to-select and tap-again-to-use. setEntries copies the items and works out
 * the scroll limit. update turns touches into scroll changes and selection. onShow runs inertia,
 * eases the drawn offset toward the scroll position and fires a delayed selectEntry, and render
 * draws the cells shifted by that eased offset. Layout numbers and both scroll values are static,
 * so every instance shares them; selectEntry fills the three text lines and layoutButtons picks
 * which action buttons appear.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

import java.util.Vector;

public final class ItemListScreen extends GameMenu {
    public int selected; ///< index cua item hien dang duoc chon
    public static int listX = 5; ///< toa do x cua khung chua cac item
    public static int listY; ///< toa do cua khung chua cac item
    public static int listWidth; ///< do rong khung chua cac item
    public static int listHeight; ///< do cao khung chua cac item
    private ItemStats selectedProduct; ///< item hien dang duoc chon
    private Vector products; ///< danh sach item
    private int screenWidth; ///< do rong man hinh
    private static int listBottom; ///< cho duoi khung chua cac item
    private static int columns; ///< so cot cua khung chua cac item
    private static int cellLeft; ///< le trai cua o dau tien
    private static int cellTop; ///< le tren cua o dau tien
    private static int cellWidth; ///< do rong o chua item
    private static int scrollTarget; ///< muc cuon cua khung chua
    /**
     * Frames the current press has lasted while dragging; more than 5 turns a motionless hold into
     * a non-tap.
     */
    private int stillFrames;
    /**
     * Touch y of the last three frames, newest at index 0; it feeds the per-frame drag delta and
     * the flick measured on release.
     */
    private int dragHistory[];
    private static int maxScroll; ///< cuon toi da
    private Rect flingTracker;
    private Rect flingTracker2;
    int layoutMode;
    private String titleText;
    private String subtitleText;
    private String detailText;
    /**
     * Easing state for onShow: springDelta is four times this frame's gap, and springVelocity
     * carries the 0 to 15 remainder left after the shift.
     */
    private static int springVelocity;
    private static int springDelta;
    /**
     * Position set by touches and inertia, in pixels times CCanvas.scale; scrollTarget is the
     * offset actually drawn, and onShow eases it toward this value.
     */
    private static int scrollPos;
    /**
     * Touch y where the press began, or -1000 once the press can no longer count as a tap; the
     * release test compares it with the final y.
     */
    private int tapStartY;
    /**
     * True when the press began while inertia was still running, so that press only stops the list
     * and never selects.
     */
    private boolean wasFlinging;
    private boolean dragging;
    /**
     * Fling speed in hundredths of a scroll step; onShow adds velocity / 100 each frame.
     */
    private int velocity;
    /**
     * Set once a press touches the list area and cleared on release; while set, update skips
     * updateItems and any drag movement clears the selection.
     */
    private boolean insideList;
    /**
     * Frames left before onShow calls selectEntry; 0 means none is pending.
     */
    private int selectDelay;
    private int touchFrames;
    /**
     * Number of grid rows, rounded up, from the last setEntries.
     */
    private static int listTop;
    /**
     * Position and size of the info frame, which is centred in the width left beside the list.
     */
    private static int infoLeft;
    private static int infoTop;
    private static int infoWidth;
    private static int infoHeight;
    /**
     * Vector passed to the last setEntries call.
     */
    private static Vector entries = new Vector();

    static {
        // Layout is fixed once, when the class loads, from CCanvas sizes and image heights, and
        // screen tiers 0, 2 and 4 add their own offsets.
        listWidth = CCanvas.logicalWidth / 2 + CCanvas.scale * 20;
        listHeight = (CCanvas.screenTier == 4 ? 45 : 0) + (CCanvas.logicalHeight - scaledHeight(transTable) * 2 - CCanvas.scale * 20 + (CCanvas.screenTier == 2 ? 20 : 0));
        listY = scaledHeight(task1Image) + (CCanvas.logicalHeight - scaledHeight(task1Image)) / 2 - listHeight / 2 - (CCanvas.screenTier == 0 ? scaledHeight(coinImage) / 2 : 0) - 10;
        infoTop = listY;
        infoWidth = CCanvas.logicalWidth - listWidth - 20;
        // Grid drawing stops here, above the button row and the frame's lower corner: render clips
        // to it and setEntries measures the visible height from it.
        listBottom = listY + listHeight - GameScreen.scaledHeight(buttonImage) - CCanvas.scale * 4 - scaledHeight(cornerFrame7) / 2 - 4;
        infoHeight = scaledHeight(cornerFrame7) + 82;
        // Example: logicalWidth 480, listWidth 260 and infoWidth 200 leave 15 spare pixels, so
        // infoLeft = 5 + 260 + 7 = 272.
        infoLeft = listX + listWidth + (CCanvas.logicalWidth - (listX + listWidth + infoWidth)) / 2;
        // The constructor overwrites this with 6, so grid maths after construction uses 6 columns.
        columns = 8;
    }

    public ItemListScreen() {
        screenWidth = CCanvas.logicalWidth;
        products = new Vector();
        int itemH = BattleScreen.itemImage.getHeight();
        flingTracker = new Rect(0, 1);
        flingTracker2 = new Rect(0, 1);
        titleText = "";
        subtitleText = "";
        detailText = "";
        layoutMode = 1;
        dragHistory = new int[3];
        scrollPos = 0;
        scrollTarget = 0;
        // Slot 0 holds the back button, which is also rightButton; slots 1 and 2 are filled by
        // layoutButtons.
        children[0] = new TouchButton(backImage, new RefreshAction2(this));
        children[0].pressedImage = backFocusImage;
        children[0].x = titleX;
        children[0].y = titleY;
        rightButton = children[0];
        cursorX = screenWidth / 2 - 105;
        cursorY = (CCanvas.logicalHeight - GameScreen.rowHeight) / 2 - 120;
        cursorStep = 6;
        cursorSize = CCanvas.scale * 238;
        columns = 6;
        // Tiers 2 and 4 do not scale the top inset, tiers 2 and 3 not the cell width: their
        // lists hold the 6 columns of 40.
        cellTop = (CCanvas.screenTier != 2 && CCanvas.screenTier != 4 ? CCanvas.scale : 1) * 23;
        cellWidth = (CCanvas.screenTier == 4 ? 20 : 40) * (CCanvas.screenTier != 2 && CCanvas.screenTier != 3 ? CCanvas.scale : 1);
        // The row of cells is centred in listWidth and half a cell is added: listWidth 260,
        // cellWidth 40 and 6 columns give (260 - 240) / 2 + 20 = 30.
        cellLeft = (listWidth - cellWidth * columns) / 2 + cellWidth / 2;
    }

    /**
     * Static shortcut that reenters the menu held in CCanvas.panel.
     */
    public static void backToMenu() {
        CCanvas.panel.reenter();
    }

    /**
     * Builds the UnequipItemAction button at the lower left and the EquipItemAction button at the
     * lower right of the list frame. It then fills child slots 1 and 2 according to which of maxHp
     * and durability are -1 on the selected item.
     */
    private void layoutButtons() {
        TouchButton removeBtn = new TouchButton(CCanvas.scale < 2 ? Strings.firstButtonShortLabel() : Strings.firstButtonLabel(), new UnequipItemAction(this));
        removeBtn.x = listX + scaledWidth(cornerFrame4) / 2 + scaledWidth(buttonImage) / 2;
        removeBtn.y = listY + listHeight - scaledHeight(cornerFrame7) / 2;
        TouchButton equipBtn = new TouchButton(CCanvas.scale < 2 ? Strings.secondButtonShortLabel() : Strings.secondButtonLabel(), new EquipItemAction(this));
        equipBtn.x = listX + listWidth - scaledWidth(cornerFrame4) / 2 - scaledWidth(buttonImage) / 2;
        equipBtn.y = listY + listHeight - scaledHeight(cornerFrame7) / 2;
        // With nothing selected, only slot 1 is set and slot 2 keeps what it held before.
        if (selectedProduct == null)
            children[1] = removeBtn;
        else if (selectedProduct.maxHp == -1 || selectedProduct.durability == -1) {
            // If only durability is -1, just the equip-action button is shown; if maxHp is -1,
            // with or without durability, just the unequip-action button is shown.
            if (selectedProduct.durability == -1 && selectedProduct.maxHp != -1) {
                children[1] = null;
                children[2] = equipBtn;
            } else {
                children[1] = removeBtn;
                children[2] = null;
            }
        } else {
            children[1] = removeBtn;
            children[2] = equipBtn;
        }
    }

    /**
     * Copies the selected item's texts into the three info lines and rebuilds the buttons; it does
     * nothing while selected is -1.
     */
    private void selectEntry() {
        if (selected != -1) {
            selectedProduct = (ItemStats) products.elementAt(selected);
            titleText = selectedProduct.description;
            // Rarity is appended as a level only when it is nonzero.
            subtitleText = selectedProduct.label + (selectedProduct.rarity != 0 ? " (lvl " + (int) selectedProduct.rarity + ")" : "");
            // The detail line holds the durability amount with the primary label, then the maxHp
            // amount with the secondary label, joined by a dash only when both exist, then the
            // quality in parentheses when nonzero. Example: durability 100, maxHp 5 and quality 0
            // give the prefix, then 100 with the primary label, then -5 with the secondary label.
            String part = (selectedProduct.durability != -1 ? "-" : "") + selectedProduct.maxHp + Strings.secondaryCurrencyLabel();
            String maxHpPart = selectedProduct.maxHp == -1 ? "" : part;
            part = selectedProduct.durability + Strings.primaryCurrencyLabel();
            String durabilityPart = selectedProduct.durability == -1 ? "" : part;
            part = "(" + (int) selectedProduct.quality + "ngày)";
            detailText = "Giá: " + durabilityPart + maxHpPart + (selectedProduct.quality == 0 ? "" : part);
            layoutButtons();
            flingTracker.x = 0;
            flingTracker2.x = 0;
        }
    }

    /**
     * Maps the touch point to a product index. The row is the touch y relative to the list, plus
     * scrollPos divided back by scale, floored by cellWidth; the column is the touch x relative to
     * the first cell's left edge, floored the same way. Example on a tier other than 4, with scale
     * 1, scrollPos 0, cellWidth 40 and 6 columns: a touch 95 below listY gives (95 - 15) / 40 = 2,
     * so the row starts at index 12.
     */
    private int indexAt() {
        int index;
        if (CCanvas.screenTier != 4) {
            index = (scrollPos / CCanvas.scale + CCanvas.touchY - listY - CCanvas.scale * 15) / cellWidth * columns + (CCanvas.touchX - listX - cellLeft + scaledWidth(frameImage) / 2) / cellWidth;
        } else {
            index = (scrollPos / CCanvas.scale + CCanvas.touchY - listY) / cellWidth * columns + (CCanvas.touchX - listX - cellLeft + scaledWidth(frameImage) / 2) / cellWidth;
        }
        // The result is clamped to 0 through size - 1, and with no products the upper clamp turns
        // it into -1.
        if (index < 0) {
            index = 0;
        }
        index = index > products.size() - 1 ? products.size() - 1 : index;
        return index;
    }

    @Override
    public final void onShow() {
        super.onShow();
        // quan tinh sau khi vuot danh sach
        if (velocity != 0 && !dragging) {
            // At an edge, scrollPos stops at the limit and scrollTarget is not copied, so the
            // easing below brings the drawn offset there.
            if ((scrollPos += velocity / 100) < 0) {
                scrollPos = 0;
            } else if (scrollPos > maxScroll) {
                scrollPos = maxScroll;
            } else {
                scrollTarget = scrollPos;
            }
            // Speed drops by a tenth each frame and stops under 100: 2000 moves 20, then 1800
            // moves 18, and so on.
            velocity = velocity * 9 / 10;
            if (velocity < 100 && velocity > -100) {
                velocity = 0;
            }
        }
        // lam muot vi tri cuon ve phia dich
        if (scrollTarget != scrollPos && !dragging) {
            // The drawn offset moves about a quarter of the gap per frame. A gap of 40 gives
            // springDelta 160, a step of 10 and a remainder of 0; the masked low four bits carry
            // the fractional part to the next frame.
            springDelta = scrollPos - scrollTarget << 2;
            springVelocity = springVelocity + springDelta;
            scrollTarget += springVelocity >> 4;
            springVelocity &= 15;
        }
        // Counts down the delay set by update on release, and reaching 0 runs selectEntry once.
        if (selectDelay > 0 && --selectDelay == 0) {
            selectEntry();
        }
    }

    /**
     * Gives the bitmap to every product whose animationId equals icon, so products that share an
     * id all change.
     */
    public final void setIcon(byte icon, Bitmap image) {
        for (int i = 0; i < products.size(); i++) {
            ItemStats itemStats = (ItemStats) products.elementAt(i);
            if (itemStats.animationId == icon) {
                itemStats.iconImage = image;
            }
        }
    }

    @Override
    public final void render(CanvasRenderer canvas) {
        // Below scale 2 the player info is drawn instead of the title box; both sit under the info
        // frame.
        if (CCanvas.scale < 2) {
            drawPlayerInfo(canvas, infoLeft + infoWidth - 5, infoTop + infoHeight + 5);
        } else {
            drawTitleBox(canvas, infoLeft + 5, infoLeft + infoWidth - 5, infoTop + infoHeight + 5);
        }
        TrainingScreen.drawBackground(canvas);
        drawFrame(canvas, listX, listY, listWidth, listHeight);
        drawFrame(canvas, infoLeft, infoTop, infoWidth, infoHeight);
        drawMenu(canvas);
        int left = listX;
        int top = listY + 10;
        Vector list = products;
        int current = selected;
        // The grid is clipped to the list area down to listBottom and shifted up by scrollTarget,
        // the eased offset, rather than by scrollPos.
        CanvasRenderer.setClip(listX + 5, listY + 10, listWidth - 10, listBottom - (listY + 10));
        canvas.translate(0, -scrollTarget);
        canvas.setColor(-9399);
        int column = 0;
        int row = 0;
        for (int i = 0; i < list.size(); i++) {
            ItemStats item = (ItemStats) list.elementAt(i);
            // Cells fill row by row and wrap after columns cells, with cellLeft and cellTop
            // placing the first one.
            int cellX = cellWidth * column + left + cellLeft;
            int cellY = cellWidth * row + top + cellTop;
            CanvasRenderer.drawScaledAnchored(frameImage, cellX, cellY, 3);
            if (i == current) {
                CanvasRenderer.drawScaledAnchored(selectImage, cellX, cellY, 3);
            }
            // Stackable items get a filled 16 by 16 square under their icon.
            if (item.stackable) {
                canvas.setColor(-11164430);
                canvas.fillRect(cellX, cellY, 16, 16);
            }
            item.drawIcon(canvas, cellX, cellY);
            column++;
            if (column == columns) {
                column = 0;
                row++;
            }
        }
        // Clip and translation are reset before the separator and texts are drawn, so those stay
        // fixed while the grid scrolls.
        CanvasRenderer.setClip(0, 0, 2000, 2000);
        canvas.translate(0, -canvas.getOffsetY());
        canvas.setColor(-16297347);
        canvas.fillRect(listX + 13, listBottom, listWidth - 26, 2);
        if (selected != -1) {
            CanvasRenderer.setClip(0, 0, 2000, 2000);
            // On screen the subtitle comes first, the title 25 pixels lower and the detail 50
            // pixels lower.
            TextRenderer.styleBlackMedium.drawText(canvas, subtitleText, infoLeft + 5 + scaledHeight(cornerFrame4) / 2, infoTop + scaledHeight(cornerFrame7) / 2, 0);
            TextRenderer.styleBlackMedium.drawText(canvas, detailText, infoLeft + 5 + scaledHeight(cornerFrame4) / 2, infoTop + 50 + scaledHeight(cornerFrame7) / 2, 0);
            TextRenderer.styleBlackMedium.drawText(canvas, titleText, infoLeft + 5 + scaledHeight(cornerFrame4) / 2, infoTop + 25 + scaledHeight(cornerFrame7) / 2, 0);
        }
    }

    public final void setEntries(Vector items) {
        selected = 0;
        // The vector from the previous call is emptied before the new one replaces it. products
        // gets its own copy, so elements the caller later adds or removes do not change the grid.
        entries.removeAllElements();
        entries = items;
        products.removeAllElements();
        for (int i = 0; i < entries.size(); i++) {
            ItemStats item = (ItemStats) entries.elementAt(i);
            products.addElement(item);
        }
        products.size();
        // The row count is size / columns, rounded up: 20 items in 6 columns make 4 rows.
        listTop = products.size() / columns;
        if (products.size() % columns != 0) {
            listTop++;
        }
        // The scroll limit is the grid height beyond the visible area, times scale. Four rows of
        // 40 against 120 visible pixels give 40 times scale, and a grid that fits gives 0.
        if ((maxScroll = (listTop * cellWidth - (listBottom - (listY + 10))) * CCanvas.scale) < 0) {
            maxScroll = 0;
        }
        // Selection starts at the first item, so an empty vector makes elementAt(0) throw. This
        // text uses describeBonuses and shows only the durability price, unlike selectEntry.
        selectedProduct = (ItemStats) products.elementAt(selected);
        titleText = selectedProduct.describeBonuses();
        subtitleText = selectedProduct.label;
        detailText = "Giá: " + selectedProduct.durability + Strings.primaryCurrencyLabel() + (selectedProduct.quality > 0 ? "(" + (int) selectedProduct.quality + "ngày)" : "");
    }

    @Override
    public final void update() {
        if (!insideList) {
            updateItems();
        }
        if (CCanvas.touchDown) {
            touchFrames = touchFrames + 1;
            if (CCanvas.isTouchInside(listX, listY, listWidth, listHeight - CCanvas.scale * 40)) {
                insideList = true;
            }
            // On the first frame of a press above the bottom 40 pixels, the history is filled with
            // the start y so the first delta is 0. A press that begins during a fling is marked so
            // that it cannot count as a tap.
            if (!dragging && CCanvas.touchY < listY + listHeight - 40) {
                for (int i = 0; i < dragHistory.length; i++) {
                    dragHistory[i] = CCanvas.touchY;
                }
                tapStartY = CCanvas.touchY;
                dragging = true;
                wasFlinging = velocity != 0;
            } else if (dragging) {
                stillFrames = stillFrames + 1;
                // Holding still at the start y for more than 5 frames sets tapStartY to -1000,
                // which fails the tap test on release.
                if (stillFrames > 5 && tapStartY == CCanvas.touchY && !wasFlinging) {
                    tapStartY = -1000;
                }
                // delta is this frame's movement times scale. Any movement of a press inside the
                // list clears the selection, which lets the release take the fling branch.
                int delta = (CCanvas.touchY - dragHistory[0]) * CCanvas.scale;
                if (delta != 0 && selected != -1 && insideList) {
                    selected = -1;
                }
                for (int j = dragHistory.length - 1; j > 0; j--) {
                    dragHistory[j] = dragHistory[j - 1];
                }
                dragHistory[0] = CCanvas.touchY;
                if (CCanvas.isTouchInside(listX, listY, listWidth, listHeight - CCanvas.scale * 40)) {
                    scrollPos = scrollPos - delta;
                    if (scrollPos < 0) {
                        scrollPos = 0;
                    }
                    if (scrollPos > maxScroll) {
                        scrollPos = maxScroll;
                    }
                    int step;
                    // Inside the limits the drawn offset follows the finger one to one, and
                    // outside them at half speed. scrollPos stays clamped, so the easing in onShow
                    // pulls the drawn offset back.
                    if (scrollTarget >= 0 && scrollTarget <= maxScroll) {
                        step = delta;
                    } else {
                        step = delta / 2;
                    }
                    scrollTarget = scrollTarget - step;
                }
            }
        }
        if (CCanvas.touchUp && dragging) {
            int delta = (CCanvas.touchY - dragHistory[0]) * CCanvas.scale;
            insideList = false;
            // A tap needs less than 20 times scale of movement both in the last frame and since
            // the press began, and no fling running when the press started.
            if (Math.abs(delta) < CCanvas.scale * 20 && Math.abs(CCanvas.touchY - tapStartY) < CCanvas.scale * 20 && !wasFlinging) {
                velocity = 0;
                // The logical position snaps to the drawn one, so the easing has nothing left to
                // do.
                scrollPos = scrollTarget;
                tapStartY = -1000;
                if (CCanvas.isTouchInside(listX, listY, listWidth, listHeight - 40)) {
                    // Tapping another cell selects it. Tapping the selected cell again sends a use
                    // request for its animationId when its description starts with
                    // Strings.usablePrefix().
                    if (selected != indexAt()) {
                        selected = indexAt();
                    } else {
                        if (currentProduct().description.startsWith(Strings.usablePrefix())) {
                            Network.getInstance().sendUse((byte) currentProduct().animationId, (byte) 1, (byte) -1);
                        }
                    }
                }
                stillFrames = 0;
                // The info panel and buttons change 5 onShow frames later, through selectEntry.
                selectDelay = 5;
            } else if (selected != -1 && stillFrames > 5) {
                stillFrames = 0;
                selectDelay = 1;
            } else if (selected == -1) {
                // Released past an edge, scrollPos goes to the limit and the easing springs back.
                // Otherwise the last three frames' movement, which adds up to touchY minus
                // dragHistory[2], decides the fling.
                if (scrollTarget < 0) {
                    scrollPos = 0;
                } else if (scrollTarget > maxScroll) {
                    scrollPos = maxScroll;
                } else {
                    int flick = CCanvas.touchY - dragHistory[0] + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2]);
                    // A flick beyond 10 times scale gives a fixed speed of 20 times scale against
                    // the finger's direction, and a smaller one gives 0. Example at scale 1: 15
                    // pixels downward gives velocity -2000, so onShow first moves scrollPos by
                    // -20.
                    velocity = -(flick > CCanvas.scale * 10 ? CCanvas.scale * 20 : (flick < CCanvas.scale * -10 ? CCanvas.scale * -20 : 0)) * 100;
                }
            }
            dragging = false;
            stillFrames = 0;
            // The release is consumed so the same touchUp is not handled again.
            CCanvas.touchUp = false;
        }
    }

    /**
     * Throws when selected is -1 or past the end of products.
     */
    public final ItemStats currentProduct() {
        return (ItemStats) products.elementAt(selected);
    }

    @Override
    public final void reenter() {
        GameMenu.menuTitle = "";
        scrollPos = 0;
        scrollTarget = 0;
        layoutButtons();
        // selectEntry runs with the old selection before selected becomes -1, so the last item's
        // texts and buttons remain while no cell is highlighted.
        selectEntry();
        selected = -1;
        super.reenter();
    }
}
