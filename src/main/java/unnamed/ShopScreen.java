/*
 * Shop screen in which a static vector of GridTile items backs a ScrollableGrid, and every update
 * rebuilds two buy buttons whose listeners call purchase or send requests directly. purchase
 * totals the cost of the chosen quantity plus other pending extra counts, checks the prices
 * against the gems and gold in TerrainMidlet.mainConfig, then sends the order through Network. The
 * item vector is shared with LobbyRoomScreen through getItem, updateCounts and adjustAvailability.
 * setItems must run before render or update, since getSelectedItem reads itemList.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import android.graphics.Bitmap;

import java.util.Vector;

public final class ShopScreen extends GameMenu {

	private static Vector items = new Vector(); ///< danh sach vat pham trong shop
	private static ScrollableGrid itemList; ///< danh sach vat pham trong store
	public static int margin = 5;
	public static int panelWidth;
	public static int panelHeight;
	public static int panelY;
	private static int panelTop;
	private static int rowHeight6;
	private static int panelLeft;
	private static int panelX;
	/**
	 * Sum from the last purchase call, cleared by resetCounts; a request is sent only when it is
	 * positive.
	 */
	private static int totalCost;
	/**
	 * Quantity stored by the buy listeners and sent again by them while busy.
	 */
	public static int buyAmount;
    /**
     * Cleared by both buy listeners and by a purchase that passes the funds check.
     */
    public boolean pending;
    // Set by the buy listeners while a purchase is in progress; taps then resend it.
    public boolean busy;

    static {
        // Panel sizes are fixed when the class loads; rowHeight6 serves as the info frame's width
        // and panelLeft as its height. Example at width 480, scale 1 and tier 1: panelWidth 290,
        // rowHeight6 170 and panelX = 5 + 290 + 7 = 302.
        int halfWidth = CCanvas.logicalWidth / 2;
        int extra = CCanvas.screenTier == 2 ? 10 : (CCanvas.screenTier == 4 ? 20 : 50);
        panelWidth = halfWidth + (extra * CCanvas.scale);
        panelHeight = CCanvas.logicalHeight - (CCanvas.screenTier == 0 ? 44 : 55) - GameScreen.scaledHeight(task1Image);
        // The list panel is centred in the height below task1Image, raised by half a coin image,
        // and on tier 0 raised by another half.
        panelTop = panelY = scaledHeight(task1Image) + (CCanvas.logicalHeight - scaledHeight(task1Image)) / 2 - panelHeight / 2 - scaledHeight(coinImage) / 2 - (CCanvas.screenTier == 0 ? scaledHeight(coinImage) / 2 : 0);
        rowHeight6 = CCanvas.logicalWidth - panelWidth - 20;
        panelLeft = CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? scaledHeight(cornerFrame7) + 122 : 110;
        panelX = margin + panelWidth + (CCanvas.logicalWidth - (margin + panelWidth + rowHeight6)) / 2;
    }

    /**
     * The back button takes slot 0 and is also rightButton; update fills slots 1 and 2.
     */
    public ShopScreen() {
        this.okButton = new TouchButton(backImage, new CloseListener(this));
        this.okButton.pressedImage = backFocusImage;
        children[0] = this.okButton;
        children[0].x = titleX;
        children[0].y = titleY;
        rightButton = this.okButton;
    }

    /**
     * Sets variant for the first count entries, using ids as item indices, and stores the two
     * limits as gems and gold for purchase to check. count must not exceed the length of either
     * array.
     */
    public static void applyItemStats(byte count, byte[] ids, byte[] values, int limitV, int limitW) {
        for (int i = 0; i < count; i++)
            getItem(ids[i]).variant = values[i];
        TerrainMidlet.mainConfig.gems = limitV;
        TerrainMidlet.mainConfig.gold = limitW;
    }

    /**
     * Replaces the shared vector and builds two separate grids over the same item types, one for
     * this screen and one stored in LobbyRoomScreen.statusPanel.
     */
    public static void setItems(Vector arr) {
        items = arr;
        int size = arr.size();
        MiscUtils.log("item size= " + size);
        int[] types = new int[size];
        for (int i = 0; i < size; i++) {
            types[i] = getItem(i).type;
        }
        itemList = new ScrollableGrid(types, 4, 6);
        int[] types2 = new int[size];
        for (int i = 0; i < size; i++) {
            types2[i] = getItem(i).type;
        }
        LobbyRoomScreen.statusPanel = new ScrollableGrid(types2, 4, 6);
    }

    /**
     * The grid is drawn 10 pixels below y and receives the counts from getPurchaseCounts.
     */
    private static void drawItemList(ScrollableGrid grid, int x, int y,CanvasRenderer g) {
        grid.draw(x, y + 10,g, true, getPurchaseCounts());
    }

    /**
     * Recomputes each item's state as the number of slots holding its index, skipping negative
     * slots: states {3, 3, -1} leave item 3 at 2 and every other item at 0.
     */
    public static void updateCounts(int[] states) {
        for (int i = 0; i < items.size(); i++)
            getItem(i).state = 0;
        for (int i = 0; i < states.length; i++) {
            if (states[i] >= 0)
                getItem(states[i]).state++;
        }
    }

    /**
     * Negative ids give null, and ids past the end throw from elementAt.
     */
    public static GridTile getItem(int id) {
        return id >= 0 ? (GridTile) items.elementAt(id) : null;
    }

    /**
     * Rewrites the slot array in place and returns it. The last four slots are tied to items 12 to
     * 15: -2 when that item's variant is above 0, otherwise -1. The array needs at least four
     * entries and the vector at least 16 items.
     */
    public static int[] adjustAvailability(int[] slots) {
        if (getItem(12).variant > 0)
            slots[slots.length - 4] = -2;
        else
            slots[slots.length - 4] = -1;
        if (getItem(13).variant > 0)
            slots[slots.length - 3] = -2;
        else
            slots[slots.length - 3] = -1;
        if (getItem(14).variant > 0)
            slots[slots.length - 2] = -2;
        else
            slots[slots.length - 2] = -1;
        if (getItem(15).variant > 0)
            slots[slots.length - 1] = -2;
        else
            slots[slots.length - 1] = -1;
        // Any slot holding an item index whose variant is 0 or less becomes -2. The last four are
        // then set to -1 again when their item is out, so that rule wins for them.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] >= 0 && getItem(slots[i]).variant <= 0) {
                slots[i] = -2;
            }
            if (i == slots.length - 1 && getItem(15).variant <= 0) {
                slots[i] = -1;
            } else if (i == slots.length - 2 && getItem(14).variant <= 0) {
                slots[i] = -1;
            } else if (i == slots.length - 3 && getItem(13).variant <= 0) {
                slots[i] = -1;
            } else if (i == slots.length - 4 && getItem(12).variant <= 0) {
                slots[i] = -1;
            }
        }
        return slots;
    }

    /**
     * Reads itemList.selectedIndex, so setItems must have built itemList first.
     */
    public static GridTile getSelectedItem() {
        return (GridTile) items.elementAt(itemList.selectedIndex);
    }

    /**
     * Each count is the item's variant, except items 0 and 1, which are forced to -1; with exactly
     * one item, the write to counts[1] throws.
     */
    public static int[] getPurchaseCounts() {
        int[] counts = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            counts[i] = getItem(i).variant;
            counts[0] = -1;
            counts[1] = -1;
        }
        return counts;
    }

    /**
     * Clears every pending extra count and the running total; purchase calls it after sending.
     */
    public static void resetCounts() {
        for (int i = 0; i < items.size(); i++)
            getItem(i).extra = 0;
        totalCost = 0;
    }

    @Override
    public final void onShow() {
        super.onShow();
        itemList.scroll();
    }

    public final void purchase(byte mode, byte itemIndex, byte qty) {
        totalCost = 0;
        // The total is the cost of qty of itemIndex plus the pending extra count of every other
        // item. Each is priced by cellX, or by cellY when cellX is -1; for example, cellX 100 and
        // qty 3 add 300.
        for (int i = 0; i < items.size(); i++) {
            if (i == itemIndex) {
                int cost = getItem(i).cellX * qty;
                if (getItem(i).cellX == -1) {
                    cost = getItem(i).cellY * qty;
                }
                totalCost += cost;
            } else if (getItem(i).extra > 0) {
                int cost = getItem(i).extra * getItem(i).cellX;
                if (getItem(i).cellX == -1) {
                    cost = getItem(i).extra * getItem(i).cellY;
                }
                totalCost += cost;
            }
        }
        // Both prices are multiplied by qty and compared with gems and gold. A price of -1 gives a
        // negative product, which passes, so only the real price is checked: cellX -1, cellY 50
        // and qty 2 need at least 100 gold.
        if (getItem(itemIndex).cellX * qty <= TerrainMidlet.mainConfig.gems
            && getItem(itemIndex).cellY * qty <= TerrainMidlet.mainConfig.gold) {
            getSelectedItem().extra += qty;
            if (ShopScreen.totalCost > 0) {
                // The request is sent only while cursorStep is positive, and switchTo sets it to
                // 10; otherwise the scene is only cleared.
                if (cursorStep > 0) {
                    System.out.println(" mua bbbbbbbb");
                    Network.getInstance().sendPurchase(mode, itemIndex, qty);
                    resetCounts();
                    CCanvas.clearScene();
                } else {
                    System.out.println("mua ccccccc");
                    CCanvas.clearScene();
                }
            }
            if (pending) {
                pending = false;
            }
        } else {
            CCanvas.showInfo(Strings.insufficientFundsText());
        }
    }

    /**
     * Resets the menu title and the cursor values, then reenters through the parent.
     */
    @Override
    public final void switchTo(GameScreen previous) {
        GameMenu.menuTitle = "";
        cursorX = 10;
        cursorY = 50;
        cursorStep = 10;
        cursorSize = CCanvas.scale * 230;
        Bitmap[] icons = LobbyRoomScreen.rankIcons;
        Bitmap[] iconsCopy = LobbyRoomScreen.rankIcons;
        super.reenter();
    }

    @Override
    public final void render(CanvasRenderer g) {
        // Tiers 0 and 2 move the second line up 10 pixels and the third line up 20.
        int lineShift = CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? 0 : 10;
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        if (CCanvas.scale < 2) {
            drawPlayerInfo(g, panelX + rowHeight6 - 5, panelTop + panelLeft + 5);
        } else {
            drawTitleBox(
                g,
                panelX + 5,
                panelX + rowHeight6 - 5,
                panelTop + panelLeft + 5 + (CCanvas.screenTier == 0 ? scaledHeight(coinImage) / 2 + 2 : 0)
            );
        }
        TrainingScreen.drawBackground(g);
        drawFrame(g, margin, panelY, panelWidth, panelHeight);
        drawFrame(g, panelX, panelTop, rowHeight6, panelLeft);
        // Non-special items show the cellX price with the primary label and the cellY price with
        // the secondary label. A price of -1 is left out, and the two are joined by a dash only
        // when both exist; cellX 100 with cellY -1 gives 100 followed by the primary label.
        // Special items show a fixed title and text.
        priceText = !getSelectedItem().isSpecial
            ? (getSelectedItem().cellX != -1 ? getSelectedItem().cellX + Strings.primaryCurrencyLabel() : "")
            + (getSelectedItem().cellY != -1
            ? (getSelectedItem().cellX != -1 ? "-" : "") + getSelectedItem().cellY + " " + Strings.secondaryCurrencyLabel()
            : "")
            : Strings.specialPriceTitle() + ": " + Strings.specialPriceText();
        g.setColor(-14267536);
        TextRenderer.styleBlackMedium.drawText(g, getItem(itemList.selectedIndex).label, panelX + 5 + scaledHeight(cornerFrame4) / 2, panelTop + scaledHeight(cornerFrame7) / 2, 0);
        TextRenderer.styleBlackMedium.drawText(g, priceText, panelX + 5 + scaledHeight(cornerFrame4) / 2, panelTop + 25 + scaledHeight(cornerFrame7) / 2 - lineShift, 0);
        // The quantity line appears only when variant is 0 or more.
        TextRenderer.styleBlackMedium.drawText(
            g,
            getSelectedItem().variant >= 0 ? Strings.quantityLabel() + ": " + getSelectedItem().variant + " " + Strings.quantityUnit() : "",
            panelX + 5 + scaledHeight(cornerFrame4) / 2,
            panelTop + 50 + scaledHeight(cornerFrame7) / 2 - lineShift * 2,
            0
        );
        drawMenu(g);
        // Translation is reset again after drawMenu. Below scale 2 the grid starts half a frame
        // image down the panel, otherwise a cornerFrame2 height down.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        if (CCanvas.scale < 2) {
            drawItemList(itemList, margin, panelY + GameScreen.scaledWidth(frameImage) / 2, g);
        } else {
            drawItemList(itemList, margin, panelY + scaledHeight(cornerFrame2), g);
        }
    }

    /**
     * Both buttons are rebuilt every frame, the first one row above the second. With one price missing, only the
     * matching button is shown. With both missing, slots 1 and 2 keep their previous contents.
     */
    @Override
    public final void update() {
        itemList.update();
        // Both listeners receive this screen so they can clear its pending flag.
        TouchButton buyMax = new TouchButton(
            CCanvas.scale < 2 ? Strings.firstButtonShortLabel() : Strings.firstButtonLabel(), new BuyMaxListener(this)
        );
        buyMax.x = panelX + rowHeight6 / 2;
        buyMax.y = panelTop + panelLeft - scaledHeight(cornerFrame7) / 2;
        TouchButton buyOne = new TouchButton(
            CCanvas.scale < 2 ? Strings.secondButtonShortLabel() : Strings.secondButtonLabel(), new BuyOneListener(this)
        );
        buyOne.x = panelX + rowHeight6 / 2;
        buyOne.y = panelTop + panelLeft - scaledHeight(cornerFrame7) / 2;
        buyMax.y -= buyMax.height + 10;
        if (getSelectedItem().cellX == -1 || getSelectedItem().cellY == -1) {
            if (getSelectedItem().cellX != -1) {
                children[1] = buyMax;
                children[2] = null;
            } else if (getSelectedItem().cellY != -1) {
                children[1] = null;
                children[2] = buyOne;
            }
        } else {
            children[1] = buyMax;
            children[2] = buyOne;
        }
        // The buttons are placed before updateItems runs, and resetInput runs last.
        updateItems();
        resetInput();
    }

    private TouchButton okButton;
    /**
     * Rebuilt on every render from the selected item.
     */
    private String priceText;
}
