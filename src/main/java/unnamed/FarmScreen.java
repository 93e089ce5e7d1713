/*
 * Shows a scrollable grid of shop items filtered to one type, with a detail panel for the selected
 * one. setItems filters the incoming vector by TerrainMidlet.mainConfig.levelIndex into the static
 * items list, sets the row count and maxScrollY, and fills the panel from item 0. update turns
 * touches into drags, taps, hold-selects and flings by writing scrollY, oScrollY, speedY,
 * selectedCell and time. onShow then decays the fling, eases oScrollY toward scrollY and calls
 * loadSelectedItem when time runs out. render draws the grid shifted by oScrollY plus the panel,
 * and needs selectedItem set first. Scroll state and items are static, so all instances share
 * them.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import java.util.Vector;

public final class FarmScreen extends GameMenu
{
    private static int speedY;      // scroll velocity
    private static int acc;         // scroll animation
    private static int scroll_diff; // scroll animation
    private static int maxScrollY;  // maximum scroll Y
    private static int row;         // number of rows
    private static int boxSize;     // item cell size
    private static int gridStartX;  // first column item offset
    private static int gridStartY;  // first row item offset
    /**
     * Cell pitch used when CCanvas.scale is 2 or more: boxW divided by the column count, set in
     * the constructor.
     */
    private static int blockSize;
    /**
     * Height of the info panel frame, picked per screen tier in the constructor; being static, one
     * value serves every instance.
     */
    private static int infoPanelY;
    private static boolean scroll_flag;  // touch drag in progress
    private static boolean scroll_flag2; // drag started while still flinging
    private static int time;             // frames left before the selected item is loaded
    private static int oScrollY;         // animated scroll Y
    public static int scrollY;           // target scroll Y
    /**
     * Vector last passed to setItems, unfiltered. setItems empties the previous one before
     * replacing it, so a caller's earlier vector is cleared too.
     */
    private static Vector itemSource = new Vector();
    /**
     * Columns per grid row; the constructor replaces this default with 4 or 6.
     */
    private static int itemPerRow = 8;
    public static int boxX = 5;
    /**
     * Width of the grid frame: half the logical width plus 20, minus 40 on tiers 0 and 2. With a
     * logical width of 320 on tier 1 that is 180.
     */
    public static int boxW = (CCanvas.logicalWidth/2) + 20
                             - (CCanvas.screenTier==0
                               || CCanvas.screenTier==2? 40 : 0);
    /**
     * Grid frame height: the logical height less two transTable heights and 20*scale, taller by 20
     * on tier 2 and by 45 on tier 4.
     */
    public static int boxH = (CCanvas.logicalHeight - GameScreen.scaledHeight
                             (GameMenu.transTable)*2 - 20*CCanvas.scale)
                             + (CCanvas.screenTier==2? 20 : 0)
                             + (CCanvas.screenTier==4? 45 : 0);
    /**
     * Centres the box in the area below task1Image, then lifts it by half the coinImage height
     * plus 5.
     */
    public static int boxY = GameScreen.scaledHeight(task1Image)
                             + (CCanvas.logicalHeight
                               - GameScreen.scaledHeight(task1Image))/2
                             - boxH/2 - GameScreen.scaledHeight(coinImage)/2 - 5;
    /**
     * Bottom edge of the visible grid area, kept above the buy button and the frame corner; render
     * clips to it and draws a separator line there.
     */
    private static int scrollMaxY = boxY + boxH - GameScreen.scaledHeight(buttonImage) - 4*CCanvas.scale - GameScreen.scaledHeight(cornerFrame7)/2 - 4;
    private static int itemMarginX = 6;
    private static int itemMarginY = CCanvas.screenTier==2? 5 : (CCanvas.screenTier==4? 4 : 7);
    /**
     * Info panel width: five item1 icon widths plus the product of both margins times scale. With
     * item1Width 40 at scale 1 and margin 7 that is 200 + 42 = 242.
     */
    private static int itemTotalW = item1Width/CCanvas.scale*5 + itemMarginX*itemMarginY*CCanvas.scale;
    /**
     * Centres the info panel in the space to the right of the grid box.
     */
    private static int infoPanelX = boxX + boxW + (CCanvas.logicalWidth - (boxX + boxW + itemTotalW))/2;
    private static int infoPanelY1 = boxY;
    /**
     * Items of the current type, shown in the grid; selectedCell indexes this list.
     */
    private static Vector items = new Vector();
    /**
     * Index into items of the chosen cell, or -1 when nothing is chosen; any drag movement clears
     * it.
     */
    int selectedCell;
    /**
     * Counts update calls while a drag is held: above 2 a still touch selects, and above 5 a
     * release loads the panel at once.
     */
    private int dir;
    private int scroll_synA; // touch Y where the drag started
    /**
     * True from a touch inside the grid, above its bottom 40*scale strip, until release;
     * updateItems is skipped meanwhile.
     */
    private boolean pressed;
    ItemStats selectedItem;
    private int viewHeight2;

    private Rect itemsX;
    private Rect itemsY;

    private String titleText;
    private String levelText;
    private String statusText;
    private String priceText;

    /**
     * Last three touch Y samples, newest first. Drag steps use the newest, and the fling uses the
     * spread across all three.
     */
    private int[] oldY;

    public FarmScreen()
    {
        this.viewHeight2 = CCanvas.logicalWidth;
        BattleScreen.itemImage.getHeight();

        this.itemsX = new Rect(0, 1);
        this.itemsY = new Rect(0, 1);

        this.titleText = "";
        this.levelText = "";
        this.statusText = "";
        this.priceText = "";

        this.oldY = new int[3];

        // Tiers 0 and 2 size the info panel from the box height; other tiers use a fixed 200.
        if (CCanvas.screenTier==0)
        {
            this.infoPanelY = boxH - GameScreen.scaledHeight(buttonImage);
        }
        else if (CCanvas.screenTier==2)
        {
            this.infoPanelY = boxH - GameScreen.scaledHeight(buttonImage)+10;
        }
        else
        {
            this.infoPanelY = 200;
        }

        // Back button at the title position. Its action re-enters CCanvas.panel, and it also
        // serves as rightButton.
        this.children[0] = new TouchButton(backImage, new FarmRefreshListener(this));
        this.children[0].pressedImage = backFocusImage;
        this.children[0].x = GameMenu.titleX;
        this.children[0].y = GameMenu.titleY;

        this.cursorX = this.viewHeight2/2 - 52 -1;
        this.cursorY = (CCanvas.logicalHeight - GameScreen.rowHeight)/2 - 60;
        this.cursorStep = 6;
        this.cursorSize = 119*CCanvas.scale;

        // Tiers 0 and 2 use four columns, the others six.
        int col = 6;

        if(CCanvas.screenTier==0 || CCanvas.screenTier==2)
        col = 4;

        FarmScreen.itemPerRow = col;
        // Cell size is 30 on tiers 0 and 2, 40 otherwise, times scale. gridStartX centres the row:
        // with boxW 300, six columns and boxSize 40 it is (300-240)/2 + 20 = 50, the centre of the
        // first cell.
        this.boxSize = (((CCanvas.screenTier == 0) || (CCanvas.screenTier == 2) ? 30 : 40)) * CCanvas.scale;
        this.gridStartX = (FarmScreen.boxW - this.boxSize * col) / 2 + this.boxSize / 2;
        this.gridStartY = CCanvas.scale * 23;
        this.rightButton = this.children[0];
        // With boxW 300 and six columns each block is 50 wide.
        this.blockSize = FarmScreen.boxW / col;
    }

    /**
     * Shows message in CCanvas.messageBox with btn in the middle slot and makes the box the
     * current scene; onShow then hides rightButton.
     */
    public static void openDialogWithBack(String message, TouchButton btn)
    {
        CCanvas.messageBox.setText(message);
        CCanvas.messageBox.setButtons(null, btn, null);
        CCanvas.currentScene = CCanvas.messageBox;
    }

    /**
     * Like openDialogWithBack, but fills the left and right slots and leaves the middle empty.
     */
    public static void openDialog(String message, TouchButton leftBtn, TouchButton rightBtn)
    {
        CCanvas.messageBox.setText(message);
        CCanvas.messageBox.setButtons(leftBtn, null, rightBtn);
        CCanvas.currentScene = CCanvas.messageBox;
    }

    public static void backToPlayScreen()
    {
        CCanvas.panel.reenter();
    }

    /**
     * Builds a new buy button at the bottom centre of the grid box; with no selection, children[1]
     * keeps whatever it held.
     */
    private void addAcceptButton()
    {
        if(this.selectedCell != -1)
        {
            TouchButton buyBtn = new TouchButton("Mua", new BuyMenuListener(this));
            buyBtn.x = FarmScreen.boxX + FarmScreen.boxW/2;
            buyBtn.y = FarmScreen.boxY + FarmScreen.boxH - GameScreen.scaledHeight(cornerFrame7)/2;
            this.children[1] = buyBtn;
        }
    }

    /**
     * Copies the item at selectedCell into selectedItem and rebuilds the panel strings from it;
     * does nothing for -1.
     */
    private void loadSelectedItem()
    {
        // fill the info panel from the selected item
        if(this.selectedCell != -1)
        {
            // selectedCell must lie within items here.
            this.selectedItem = (ItemStats)this.items.elementAt(this.selectedCell);
            this.selectedItem.describeBonuses();

            // Types 0 to 9 map to a name; any other type leaves title null, which the
            // concatenation below prints as "null".
            String title = null;
            if(this.selectedItem.type == 0)
            {
                title = "Gunner";
            }

            if(this.selectedItem.type == 1)
            {
                title = "Miss 6";
            }

            if(this.selectedItem.type == 2)
            {
                title = "Electician";
            }

            if(this.selectedItem.type == 3)
            {
                title = "KingKong";
            }

            if (this.selectedItem.type == 4)
            {
                title = "Rocketer";
            }

            if (this.selectedItem.type == 5)
            {
                title = "Granos";
            }

            if (this.selectedItem.type == 6)
            {
                title = "Chicken";
            }

            if (this.selectedItem.type == 7)
            {
                title = "Tarzan";
            }

            if (this.selectedItem.type == 8)
            {
                title = "Apache";
            }

            if (this.selectedItem.type == 9)
            {
                title = "Magenta";
            }

            this.titleText = title + ": " + this.selectedItem.label;

            // Rarity 0 shows the label with no number.
            this.levelText =  "Level: " + ((this.selectedItem.rarity == 0)
                             ? "" : new StringBuilder().append(selectedItem.rarity).toString());

            // The maxHp text gets a leading minus when durability is also present, and either part
            // becomes empty at -1. With durability 100 and maxHp 50 the price line reads the price
            // label, then 100 with the durability unit, then -50 with the maxHp unit.
            String desc1 = ((this.selectedItem.durability != -1) ? "-" : "")
                          + this.selectedItem.maxHp + Strings.maxHpUnit();

            desc1 = (selectedItem.maxHp == -1)? "" : desc1;

            String desc2 = this.selectedItem.durability + Strings.durabilityUnit();
            desc2 = (selectedItem.durability == -1)? "" : desc2;

            String desc3 = new StringBuilder().append(this.selectedItem.quality)
                          .append(" ngày").toString();

            this.priceText = Strings.priceLabel() + ": " + desc2 + desc1;
            this.statusText = Strings.qualityLabel() + ": " + desc3;

            // Re-creates the buy button for the new selection.
            this.addAcceptButton();

            this.itemsX.x = 0;
            this.itemsY.x = 0;
        }
    }

    /**
     * Maps the touch point to an item index from the grid geometry and scrollY, dividing scrollY
     * by scale to get back to screen units.
     */
    private static int findItemIndexAtTouch()
    {
        int idx = 0;
        if (CCanvas.scale<2)
        {
            // At scale 1, with boxY 40, scrollY 0, touchY 150 and boxSize 40, the row is
            // (150-40-20)/40 = 2, so col holds 12 at six per row. With boxX 5, gridStartX 50,
            // frame width 30 and touchX 120, row gets (120-5-50+15)/40 = 2, giving index 14.
            int rawIdx = CCanvas.touchY + (FarmScreen.scrollY/CCanvas.scale)
                         - FarmScreen.boxY - 20*CCanvas.scale;
            int col = (rawIdx/FarmScreen.boxSize)*FarmScreen.itemPerRow;
            int x = CCanvas.touchX - FarmScreen.boxX - FarmScreen.gridStartX
                    + GameScreen.frameImage.getWidth()/2;
            int row = x/FarmScreen.boxSize;
            idx = col + row;
        }
        else
        {
            // Larger scales use blockSize on both axes, with no start offsets.
            int rawIdx = CCanvas.touchY + (FarmScreen.scrollY/CCanvas.scale)
                         - FarmScreen.boxY;
            int col = (rawIdx/FarmScreen.blockSize)*FarmScreen.itemPerRow;
            int x = CCanvas.touchX - FarmScreen.boxX;
            int row = x/FarmScreen.blockSize;
            idx = col + row;
        }
        // Both layouts clamp the index to 0..size-1: a tap on an empty cell picks the last item.
        idx = (idx < 0) ? 0 : idx;
        idx = (idx > (FarmScreen.items.size()-1)) ? FarmScreen.items.size()-1 : idx;

        return idx;
    }

    @Override
    public void onShow()
    {
        super.onShow();
        // Fling: while not dragging, scrollY moves by speedY/100 and is clamped, and inside the
        // range oScrollY jumps along with it. speedY loses a tenth per call and stops once below
        // 100 in size, so -2000 moves -20, then -18, and so on.
        if (FarmScreen.speedY != 0 && !FarmScreen.scroll_flag)
        {
            FarmScreen.scrollY += FarmScreen.speedY/100;
            if (FarmScreen.scrollY < 0)
            {
                FarmScreen.scrollY = 0;
            }
            else if (FarmScreen.scrollY > FarmScreen.maxScrollY)
            {
                FarmScreen.scrollY = FarmScreen.maxScrollY;
            }
            else
            {
                FarmScreen.oScrollY = FarmScreen.scrollY;
            }
            FarmScreen.speedY = FarmScreen.speedY*9/10;
            if (FarmScreen.speedY < 100 && FarmScreen.speedY>-100)
            {
                FarmScreen.speedY = 0;
            }
        }
        // Eases oScrollY toward scrollY by about a quarter of the gap per call: acc gains four
        // times the gap, oScrollY moves by acc/16 and the low four bits stay in acc. From 0 toward
        // 100 the steps are 25, then 18 with 12 kept.
        if (FarmScreen.oScrollY != FarmScreen.scrollY && !FarmScreen.scroll_flag)
        {
            FarmScreen.scroll_diff = ((FarmScreen.scrollY - FarmScreen.oScrollY) << 2);
            FarmScreen.acc += FarmScreen.scroll_diff;
            FarmScreen.oScrollY += FarmScreen.acc >> 4;
            FarmScreen.acc &= 15;
        }
        // time is set by a release in update; the panel loads when it counts down to zero.
        if (FarmScreen.time > 0 && (--FarmScreen.time == 0))
        {
            this.loadSelectedItem();
        }

        // Hides the back button while a dialog scene is showing.
        if(CCanvas.currentScene != null)
        {
            this.rightButton = null;
        }
        else
        {
            this.rightButton = this.children[0];
        }
    }

    @Override
    public void switchTo(GameScreen preScreen)
    {
        super.switchTo(preScreen);
        GameMenu.menuTitle = "";
        // Scrolling restarts at the top.
        FarmScreen.scrollY = 0;
        FarmScreen.oScrollY = 0;
        // Rebuilds the button and the panel for the previous selectedCell, then clears the
        // selection, so the panel keeps that item while no cell is highlighted.
        this.addAcceptButton();
        this.loadSelectedItem();
        this.selectedCell = -1;
    }

    @Override
    public void render(CanvasRenderer g)
    {
        drawTitleBox(g, FarmScreen.infoPanelX + 5,
                        FarmScreen.infoPanelX + FarmScreen.itemTotalW -5,
                        FarmScreen.infoPanelY1 + this.infoPanelY + 5);

        TrainingScreen.drawBackground(g);

        drawFrame(g, FarmScreen.boxX, FarmScreen.boxY, FarmScreen.boxW, FarmScreen.boxH);
        drawMenu(g);
        int startX = FarmScreen.boxX;
        int startY = FarmScreen.boxY + 10;
        Vector items = FarmScreen.items;
        int selectedIndex = this.selectedCell;
        // From scale 2 up, cells are drawn centred half a block in.
        startX += (CCanvas.scale > 1) ? this.blockSize/2 : 0;
        startY += (CCanvas.scale > 1) ? this.blockSize/2 : 0;
        // Clips to the grid area between boxY+10 and scrollMaxY and shifts by oScrollY, so
        // scrolled cells outside the box are cut off.
        CanvasRenderer.setClip(FarmScreen.boxX, FarmScreen.boxY + 10, FarmScreen.boxW, FarmScreen.scrollMaxY - (FarmScreen.boxY + 10));
        g.translate(0, -FarmScreen.oScrollY);
        g.setColor(-9399);
        // Each cell draws its frame, then the select overlay when it is the chosen one, then a
        // highlight overlay for stackable items, then the icon; itemX wraps at itemPerRow and
        // moves to the next row.
        if (CCanvas.scale < 2) {
            int itemX = 0;
            int itemY = 0;
            for (int i = 0; i < items.size(); ++i) {
                ItemStats item = (ItemStats)items.elementAt(i);
                int posX = startX + FarmScreen.boxSize * itemX + FarmScreen.gridStartX;
                int posY = startY + FarmScreen.boxSize * itemY + FarmScreen.gridStartY;
                CanvasRenderer.drawScaledAnchored(GameScreen.frameImage, posX, posY, 3);
                if (i == selectedIndex)
                    CanvasRenderer.drawScaledAnchored(GameScreen.selectImage, posX, posY, 3);
                if (item.stackable) {
                    g.setColor(-11164430);
                    CanvasRenderer.drawScaledAnchored(GameScreen.focusWhiteImage, posX, posY, 3);
                }
                item.drawIcon(g, posX, posY);
                ++itemX;
                if (itemX != FarmScreen.itemPerRow)
                    continue;
                ++itemY;
                itemX = 0;
            }
        }
        else
        {
            int itemX = 0;
            int itemY = 0;
            for (int i = 0; i < items.size(); ++i)
            {
                ItemStats item = (ItemStats)items.elementAt(i);
                int posX = startX + this.blockSize * itemX;
                int posY = startY + this.blockSize * itemY;
                CanvasRenderer.drawScaledAnchored(GameScreen.frameImage, posX, posY, 3);
                if (i == selectedIndex)
                    CanvasRenderer.drawScaledAnchored(GameScreen.selectImage, posX, posY, 3);
                if (item.stackable) {
                    g.setColor(-11164430);
                    CanvasRenderer.drawScaledAnchored(GameScreen.focusWhiteImage, posX, posY, 3);
                }
                item.drawIcon(g, posX, posY);
                ++itemX;
                if (itemX != FarmScreen.itemPerRow)
                    continue;
                ++itemY;
                itemX = 0;
            }
        }

        // Undoes the clip and the scroll translation before drawing the fixed panel.
        CanvasRenderer.setClip(0,0,2000,2000);
        g.translate(0,-g.getOffsetY());
        g.setColor(-16297347);
        g.fillRect(FarmScreen.boxX+13, FarmScreen.scrollMaxY, FarmScreen.boxW -
                   26, 2);

        drawFrame(g, FarmScreen.infoPanelX, FarmScreen.infoPanelY1, FarmScreen.itemTotalW, this.infoPanelY);

        // size tightens the text rows: the level, price and status rows sit 15, 30 and 45 below
        // their base on tiers 0 and 2, and 20, 40 and 60 elsewhere.
        int size = (CCanvas.screenTier == 0 || CCanvas.screenTier == 2) ? 10 : 5;

        TextRenderer.styleBlackMedium.drawText(g, this.titleText, FarmScreen.infoPanelX + 5 + GameScreen.scaledHeight(cornerFrame4)/2, FarmScreen.infoPanelY1 + GameScreen.scaledHeight(cornerFrame7)/2, 0);
        TextRenderer.styleBlackMedium.drawText(g, this.levelText, FarmScreen.infoPanelX + 5 + GameScreen.scaledHeight(cornerFrame4)/2, FarmScreen.infoPanelY1 + 25 + GameScreen.scaledHeight(cornerFrame4)/2 - size, 0);
        TextRenderer.styleBlackMedium.drawText(g, this.priceText, FarmScreen.infoPanelX + 5 + GameScreen.scaledHeight(cornerFrame4) / 2, FarmScreen.infoPanelY1 + 50 + GameScreen.scaledHeight(cornerFrame4) / 2 - size * 2, 0);
        TextRenderer.styleBlackMedium.drawText(g, this.statusText, FarmScreen.infoPanelX + 5 + GameScreen.scaledHeight(cornerFrame4) / 2, FarmScreen.infoPanelY1 + 75 + GameScreen.scaledHeight(cornerFrame4) / 2 - size * 3, 0);

        CanvasRenderer.setClip(0,0,2000,2000);

        // Needs selectedItem set, by setItems or loadSelectedItem. The text for column i is
        // centred under icon i, at infoPanelX plus i icon widths, (i+1) margins times scale and
        // half an icon; flat bonuses go on one line and percentages on the line below.
        for(int i = 0; i < 5; i++)
        {
            if(this.selectedItem.flatBonus[i] == 0)
            {
                TextRenderer.styleWhitePlain.drawText(g, this.selectedItem.flatBonus[i] + "", FarmScreen.infoPanelX + item1Width/CCanvas.scale*i + (i + 1)*FarmScreen.itemMarginY*CCanvas.scale + item1Width/CCanvas.scale/2, FarmScreen.infoPanelY1+ 175 - size*8 + ((CCanvas.scale > 1)? 8 : 0), 2);
            }
            else
            {
                TextRenderer.styleWhitePlain.drawText(g, this.selectedItem.flatBonus[i] + "", FarmScreen.infoPanelX + item1Width/CCanvas.scale*i + (i + 1)*FarmScreen.itemMarginY*CCanvas.scale + item1Width/CCanvas.scale/2, FarmScreen.infoPanelY1+ 175 - size*8 + ((CCanvas.scale > 1)? 8 : 0), 2);
            }

            if(this.selectedItem.percentBonus[i] == 0)
            {
                TextRenderer.styleWhitePlain.drawText(g, this.selectedItem.percentBonus[i] + "%", FarmScreen.infoPanelX + item1Width/CCanvas.scale*i + (i + 1)*FarmScreen.itemMarginY*CCanvas.scale + item1Width/CCanvas.scale/2, FarmScreen.infoPanelY1+ 210 - size*10 + ((CCanvas.scale > 1)? 8 : 0), 2);
            }
            else
            {
                TextRenderer.styleWhitePlain.drawText(g, this.selectedItem.percentBonus[i] + "%", FarmScreen.infoPanelX + item1Width/CCanvas.scale*i + (i + 1)*FarmScreen.itemMarginY*CCanvas.scale + item1Width/CCanvas.scale/2, FarmScreen.infoPanelY1+ 210 - size*10 + ((CCanvas.scale > 1)? 8 : 0), 2);
            }
        }

        // Icon i is row i of the item1Image strip, taken at y = item1Height*i.
        for(int i = 0; i < 5; i++)
        {
            CanvasRenderer.drawTransformedScaled(GameScreen.item1Image, 0, item1Height*i, item1Width, item1Height, 0, FarmScreen.infoPanelX + item1Width/CCanvas.scale*i + (i + 1)*FarmScreen.itemMarginY*CCanvas.scale, FarmScreen.infoPanelY1+ 130 - size*6, 0);
        }
    }

    /**
     * Replaces the source list, keeps only items whose type equals
     * TerrainMidlet.mainConfig.levelIndex, and selects the first. At least one item must match, or
     * elementAt(0) below throws.
     */
    public void setItems(Vector vector)
    {
        this.selectedCell = 0;
        FarmScreen.itemSource.removeAllElements();
        FarmScreen.itemSource = vector;

        FarmScreen.items.removeAllElements();

        // keep only the items of the current character type
        for (int i = 0; i < FarmScreen.itemSource.size(); i++)
        {
            ItemStats item = (ItemStats) FarmScreen.itemSource.elementAt(i);
            if(item.type == TerrainMidlet.mainConfig.levelIndex)
            FarmScreen.items.addElement(item);
        }

        int total = FarmScreen.items.size();
        // The row count rounds up: 13 items at six per row give 2, plus 1 for the remainder, so 3.
        FarmScreen.row = (FarmScreen.items.size()/FarmScreen.itemPerRow);
        if(FarmScreen.items.size()%FarmScreen.itemPerRow!=0 ||
           (FarmScreen.row==(FarmScreen.items.size()/FarmScreen.itemPerRow) &&
           FarmScreen.items.size()%FarmScreen.itemPerRow!=0))
        {
            ++FarmScreen.row;
        }
        // Content height minus viewport height, in pixels as scrollY is; tier 2 shrinks the
        // viewport further. It is 0 when everything fits.
        FarmScreen.maxScrollY = (FarmScreen.row*((CCanvas.scale < 2)? FarmScreen.boxSize : FarmScreen.blockSize) - (this.scrollMaxY - ((CCanvas.screenTier==2)? (GameScreen.frameImage.getHeight()*2 + blockSize*2): 0) - (FarmScreen.boxY + 10))) * CCanvas.scale;
        // With three rows of 40 at scale 1 and a 100-pixel viewport the limit is 20; negative
        // results become 0.
        FarmScreen.maxScrollY = (FarmScreen.maxScrollY < 0)? 0 : FarmScreen.maxScrollY;

        this.selectedItem = (ItemStats)FarmScreen.items.elementAt(this.selectedCell);
        this.selectedItem.describeBonuses();

        // Unlike loadSelectedItem, this title has no type name, and the price shows durability and
        // quality together.
        this.titleText = this.selectedItem.label;

        this.priceText = "Giá: " + this.selectedItem.durability +
                        Strings.durabilityUnit() + "(" +
                        (int) this.selectedItem.quality + "ngày" + ")";
    }

    /**
     * Turns touch state into selection and scrolling; onShow plays out the motion this sets up.
     */
    @Override
    public void update()
    {
        if(!this.pressed)
        {
            this.updateItems();
        }
        if (CCanvas.touchDown)
        {
            // The bottom 40*scale strip of the box holds the buy button and does not count as a
            // press.
            if (CCanvas.isTouchInside(FarmScreen.boxX, FarmScreen.boxY, FarmScreen.boxW, FarmScreen.boxH-40*CCanvas.scale))
            {
                this.pressed = true;
            }
            // First touch-down of a drag: seeds the history with the current Y and notes whether a
            // fling was running, which blocks tap and hold selection for this touch.
            if (!FarmScreen.scroll_flag && CCanvas.touchY < FarmScreen.boxY
                                                            + FarmScreen.boxH
                                                            - 40*CCanvas.scale)
            {
                for (int i=0; i<this.oldY.length; ++i)
                {
                    this.oldY[i] = CCanvas.touchY;
                }
                this.scroll_synA = CCanvas.touchY;
                FarmScreen.scroll_flag = true;
                FarmScreen.scroll_flag2 = (FarmScreen.speedY != 0);
            }
            else if (FarmScreen.scroll_flag && this.pressed)
            {
                ++this.dir;
                // a touch held still for a few frames selects the item under it
                if (this.dir > 2 && this.scroll_synA == CCanvas.touchY && !FarmScreen.scroll_flag2 && CCanvas.isTouchInside(FarmScreen.boxX, FarmScreen.boxY, FarmScreen.boxW, FarmScreen.boxH))
                {
                    // -1000 keeps the equality test from firing again for this touch.
                    this.scroll_synA = -1000;
                    this.selectedCell = this.findItemIndexAtTouch();
                }
                // Movement since the last sample, times scale to match scrollY units; any movement
                // drops the selection.
                int newY = (CCanvas.touchY - this.oldY[0])*CCanvas.scale;
                if (newY != 0 && this.selectedCell != -1)
                {
                    this.selectedCell = -1;
                }
                for (int i=this.oldY.length-1; i>0; --i)
                {
                    this.oldY[i] = this.oldY[i - 1];
                }
                this.oldY[0] = CCanvas.touchY;
                if (CCanvas.isTouchInside(FarmScreen.boxX,FarmScreen.boxY,FarmScreen.boxW,FarmScreen.boxH))
                {
                    // scrollY is clamped, but oScrollY follows the finger past the ends at half
                    // speed, and the release pulls it back.
                    FarmScreen.scrollY -= newY;
                    if (FarmScreen.scrollY < 0)
                    {
                        FarmScreen.scrollY = 0;
                    }
                    if (FarmScreen.scrollY > FarmScreen.maxScrollY)
                    {
                        FarmScreen.scrollY = FarmScreen.maxScrollY;
                    }
                    // dragging past the ends moves at half speed
                    if (FarmScreen.oScrollY < 0 || FarmScreen.oScrollY > FarmScreen.maxScrollY)
                    {
                        newY /= 2;
                    }
                    FarmScreen.oScrollY -= newY;
                }
            }
        }
        if (CCanvas.touchUp && FarmScreen.scroll_flag)
        {
            final int newY = (CCanvas.touchY - this.oldY[0])*CCanvas.scale;
            CCanvas.touchUp = false;
            this.pressed = false;
            // A tap needs little movement overall and no fling at touch-down. It freezes scrolling
            // where it is, selects the cell under the finger and loads it after five onShow calls.
            // A hold-select has already set scroll_synA to -1000, which fails this test.
            if (MiscUtils.abs(newY) < 20*CCanvas.scale && MiscUtils.abs(CCanvas.touchY - this.scroll_synA) < 20*CCanvas.scale &&
                !FarmScreen.scroll_flag2)
            {
                FarmScreen.speedY = 0;
                FarmScreen.scrollY = FarmScreen.oScrollY;
                this.scroll_synA = -1000;

                if(isInRect(CCanvas.touchX,CCanvas.touchY, FarmScreen.boxX, FarmScreen.boxY, FarmScreen.boxW, FarmScreen.boxH))
                this.selectedCell = this.findItemIndexAtTouch();

                this.dir = 0;
                this.time = 5;
            }
            else if(this.selectedCell != -1 && this.dir > 5)
            {
                this.dir = 0;
                this.time = 1;
            }
            else if (this.selectedCell == -1)
            {
                // Past an end, scrollY returns to that end and easing brings oScrollY back.
                if (FarmScreen.oScrollY < 0)
                {
                    FarmScreen.scrollY = 0;
                }
                else if (FarmScreen.oScrollY > FarmScreen.maxScrollY)
                {
                    FarmScreen.scrollY = FarmScreen.maxScrollY;
                }
                else
                {
                    // fling with a fixed speed when the last moves were fast enough
                    final int j = CCanvas.touchY - this.oldY[0] + (this.oldY[0] - this.oldY[1]) + (this.oldY[1] - this.oldY[2]);
                    // The sum telescopes to touchY - oldY[2]. More than 10*scale gives speedY
                    // -2000*scale, less than -10*scale gives +2000*scale, and anything else stops.
                    FarmScreen.speedY = -((j > CCanvas.scale*10) ? CCanvas.scale*20
                                          : ((j < CCanvas.scale*-10) ? CCanvas.scale*-20 : 0))*100;
                }
            }
            // Ends the drag; touchUp is cleared so the release is handled once.
            FarmScreen.scroll_flag = false;
            this.dir = 0;
            CCanvas.touchUp = false;
        }
    }

    /**
     * BuyConfirmListener reads this through CCanvas.camera for the row index it sends.
     */
    public ItemStats getSelectedItem()
    {
        // selectedCell must be within items; -1 makes elementAt throw.
        return (ItemStats)FarmScreen.items.elementAt(this.selectedCell);
    }
}
