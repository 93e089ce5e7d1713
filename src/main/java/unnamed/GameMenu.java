/*
 * Draws and drives the tab bar at the top of the game's menu screens. openMenu(type) fills a
 * static four-slot button array, picks a title for title-only types and spaces the buttons evenly
 * right of the back image. update and updateItems refresh every present button, onShow highlights
 * the one at selectedItemIndex, and drawMenu paints the bar, buttons, base screen and title. A
 * constructor must run before openMenu, because it creates the static actions the buttons bind to.
 * drawFrame and drawFrameAlt tile eight border images around a filled box, and drawPlayerInfo and
 * drawTitleBox paint the gold and gems counters.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

public class GameMenu extends GameScreen {
    /**
     * There are four fixed slots: openMenu clears all of them and fills from index 0, and every
     * loop here skips the slots it leaves null.
     */
    private static TouchButton[] menuItems = new TouchButton[4];

    /**
     * This is the index of the button onShow marks active; ResetMenuAction puts it back to 0.
     */
    public static int selectedItemIndex;
    /**
     * Null means drawMenu draws no title. Types 8 and 16 set an empty string instead, so drawText
     * is still called.
     */
    public static String menuTitle = null;
    /**
     * Holds the last type passed to openMenu, 11 included; drawTitleBox reads it to decide whether
     * to paint the counters.
     */
    private static int menuId = 0;
    /**
     * Matches menuId except for type 11, which leaves the previous type here.
     */
    public static int menuType;
    /**
     * Set once per constructor call from the back and task image sizes; drawMenu centres its title
     * on CCanvas.centerX instead of using these.
     */
    public static int titleX;
    public static int titleY;
    /**
     * Counts the non-null buttons placed by the last openMenu.
     */
    private static int filledCount;
    /**
     * These are static but assigned in the constructor, so buttons made by openMenu bind the
     * actions created by the most recent GameMenu.
     */
    private static Action openTeamAction;
    private static Action openChestAction;
    private static Action openShopAction;
    private static Action openUpgradeAction;
    private static Action openTeamListAction;
    private static Action openTopAction;
    private static Action openItemsAction;
    private static Action openEquipAction;
    private static Action openSpecialAction;
    /**
     * Layout of the last tabbed menu: itemSpacing splits the width right of the back image into
     * itemCount columns, and centerX2 is where the first button sits. Title-only types leave all
     * three unchanged.
     */
    private static int centerX2;
    private static int itemSpacing;
    private static int itemCount;
    public int cursorX;
    public int cursorY;
    public int cursorSize;
    public boolean cursorVisible;
    public int cursorStep = 4;
    /**
     * Holds an x value left of a space wide enough for "1000000" in the large black style, minus a
     * 50 or 65 margin by screen tier.
     */
    public int infoX;
    /**
     * Marks a point 5 units in from the right edge of the logical screen.
     */
    public int rightEdgeX;

    public GameMenu() {
        scaledWidth(backImage);
        scaledHeight(backImage);
        titleX = scaledWidth(backImage) / 2 + 5;
        titleY = scaledHeight(task1Image) / 2 - 2;
        // With logicalWidth 480, a measured width of 70 and screenTier 0, infoX is 480 - 70 - 50 =
        // 360.
        infoX = CCanvas.logicalWidth - TextRenderer.styleBlackLarge.measureWidth("1000000") - (CCanvas.screenTier == 0 ? 50 : 65);
        rightEdgeX = CCanvas.logicalWidth - 5;
        // Type 0 tabs use the items, equip, special and team actions; type 1 uses chest, shop and
        // upgrade; type 3 uses team list and top.
        openItemsAction = new ReconnectAction(this);
        openEquipAction = new ReloadAction(this);
        openSpecialAction = new SendLogoutAction(this);
        openTeamAction = new SendSelectAction(this);
        openChestAction = new ResetPanelAction(this);
        openShopAction = new OpenQuestAction(this);
        openUpgradeAction = new RequestExitAction(this);
        openTeamListAction = new ResetMenuAction(this);
        openTopAction = new OpenTaskAction(this);
    }

    /**
     * Clears the whole screen to one colour, then draws a gold row at y and a gems row one
     * gold-icon height plus 5 below it. Each icon sits left of a column as wide as "10000000" in
     * the large style, measured back from x. The numbers start at a fixed offset from x, so the
     * icons do not move as the values grow.
     */
    public static void drawPlayerInfo(CanvasRenderer r, int x, int y) {
        // The clip is reset to the full logical screen so the fill is not cut short by a clip left
        // over from earlier drawing, such as drawFrame's.
        CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
        r.setColor(-16489313);
        r.fillRect(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
        CanvasRenderer.drawBitmapScaled(goldImage, x - TextRenderer.styleBlackLarge.measureWidth("10000000") / CCanvas.scale - scaledWidth(goldImage) - 10 - CCanvas.densityTier * 2, y);
        TextRenderer.styleWhiteSubpixel.drawText(r, new StringBuilder(String.valueOf(TerrainMidlet.mainConfig.gold)).toString(), x - 5 - TextRenderer.styleBlackLarge.measureWidth("10000000") / CCanvas.scale, scaledHeight(goldImage) / 2 + y - TextRenderer.styleWhiteSubpixel.textSize / 2, 0);
        CanvasRenderer.drawBitmapScaled(coinImage, x - TextRenderer.styleBlackLarge.measureWidth("10000000") / CCanvas.scale - scaledWidth(coinImage) - 10 - CCanvas.densityTier * 2, scaledHeight(goldImage) + y + 5);
        TextRenderer.styleWhiteSubpixel.drawText(r, new StringBuilder(String.valueOf(TerrainMidlet.mainConfig.gems)).toString(), x - 5 - TextRenderer.styleBlackLarge.measureWidth("10000000") / CCanvas.scale, scaledHeight(goldImage) + y + scaledHeight(coinImage) / 2 - TextRenderer.styleWhiteSubpixel.textSize / 2 + 5, 0);
    }

    /**
     * Paints a box grown by 5 on every side: it clips to it, fills it, places four corners and
     * then tiles the top, left, right and bottom edges. Each loop draws the size divided by the
     * tile size, minus 2, tiles after the corner. One more tile is then placed flush against the
     * far corner to cover the remainder that integer division leaves. For example, with w2 = 110
     * and 20-wide top tiles, 3 tiles are drawn after the corner, plus the flush one. The clip
     * stays on the box on return.
     */
    public static void drawFrame(CanvasRenderer r, int x, int y, int w, int h) {
        int i = 0;
        int x2 = x - 5;
        int y2 = y - 5;
        int w2 = w + 10;
        int h2 = h + 10;
        CanvasRenderer.setClip(x2, y2, w2, h2);
        r.setColor(-14181153);
        r.fillRect(x2, y2, w2, h2);
        CanvasRenderer.drawBitmapScaled(cornerFrameA1, x2, y2);
        CanvasRenderer.drawBitmapScaled(cornerFrameA3, (x2 + w2) - scaledWidth(cornerFrameA3), y2);
        CanvasRenderer.drawBitmapScaled(cornerFrameA6, x2, (y2 + h2) - scaledHeight(cornerFrameA6));
        CanvasRenderer.drawBitmapScaled(cornerFrameA8, (x2 + w2) - scaledWidth(cornerFrameA8), (y2 + h2) - scaledHeight(cornerFrameA8));
        for (int i2 = 0; i2 < (w2 / scaledWidth(cornerFrameA2)) - 2; i2++) {
            CanvasRenderer.drawBitmapScaled(cornerFrameA2, x2 + scaledWidth(cornerFrameA1) + (i2 * scaledWidth(cornerFrameA2)), y2);
        }
        CanvasRenderer.drawBitmapScaled(cornerFrameA2, (((x2 + w2) - scaledWidth(cornerFrameA3)) - scaledWidth(cornerFrameA2)), y2);
        for (int i3 = 0; i3 < (h2 / scaledHeight(cornerFrameA4)) - 2; i3++) {
            CanvasRenderer.drawBitmapScaled(cornerFrameA4, x2, y2 + scaledHeight(cornerFrameA1) + (i3 * scaledHeight(cornerFrameA4)));
        }
        CanvasRenderer.drawBitmapScaled(cornerFrameA4, x2, ((y2 + h2) - scaledHeight(cornerFrameA6)) - scaledHeight(cornerFrameA4));
        for (int i4 = 0; i4 < (h2 / scaledHeight(cornerFrameA5)) - 2; i4++) {
            CanvasRenderer.drawBitmapScaled(cornerFrameA5, (x2 + w2) - scaledWidth(cornerFrameA5), y2 + scaledHeight(cornerFrameA1) + (i4 * scaledHeight(cornerFrameA5)));
        }
        CanvasRenderer.drawBitmapScaled(cornerFrameA5, (x2 + w2) - scaledWidth(cornerFrameA5), ((y2 + h2) - scaledHeight(cornerFrameA6)) - scaledHeight(cornerFrameA5));
        while (i < (w2 / scaledWidth(cornerFrameA7)) - 2) {
            CanvasRenderer.drawBitmapScaled(cornerFrameA7, x2 + scaledWidth(cornerFrameA1) + (i * scaledWidth(cornerFrameA2)), (y2 + h2) - scaledHeight(cornerFrameA7));
            i++;
        }
        CanvasRenderer.drawBitmapScaled(cornerFrameA7, ((x2 + w2) - scaledWidth(cornerFrameA1)) - scaledWidth(cornerFrameA8), (y2 + h2) - scaledHeight(cornerFrameA7));
    }

    /**
     * Uses the same border layout as drawFrame with the tab images, but it leaves the clip
     * unchanged. It fills only the inner rectangle inset by one corner size on each side, so the
     * border images are drawn over whatever lies beneath.
     */
    public static void drawFrameAlt(CanvasRenderer r, int x, int y, int w, int h) {
        int i = 0;
        int x2 = x - 5;
        int y2 = y - 5;
        int w2 = w + 10;
        int h2 = h + 10;
        r.setColor(-14181153);
        r.fillRect(x2 + scaledWidth(tab1Image), y2 + scaledHeight(tab1Image), w2 - (scaledWidth(tab1Image) * 2), h2 - (scaledHeight(tab1Image) * 2));
        CanvasRenderer.drawBitmapScaled(tab1Image, x2, y2);
        CanvasRenderer.drawBitmapScaled(tab3Image, (x2 + w2) - scaledWidth(tab3Image), y2);
        CanvasRenderer.drawBitmapScaled(tab6Image, x2, (y2 + h2) - scaledHeight(tab6Image));
        CanvasRenderer.drawBitmapScaled(tab8Image, (x2 + w2) - scaledWidth(tab8Image), (y2 + h2) - scaledHeight(tab8Image));
        for (int i2 = 0; i2 < (w2 / scaledWidth(tab2Image)) - 2; i2++) {
            CanvasRenderer.drawBitmapScaled(tab2Image, x2 + scaledWidth(tab1Image) + (i2 * scaledWidth(tab2Image)), y2);
        }
        CanvasRenderer.drawBitmapScaled(tab2Image, (((x2 + w2) - scaledWidth(tab3Image)) - scaledWidth(tab2Image)), y2);
        for (int i3 = 0; i3 < (h2 / scaledHeight(tab4Image)) - 2; i3++) {
            CanvasRenderer.drawBitmapScaled(tab4Image, x2, y2 + scaledHeight(tab1Image) + (i3 * scaledHeight(tab4Image)));
        }
        CanvasRenderer.drawBitmapScaled(tab4Image, x2, ((y2 + h2) - scaledHeight(tab6Image)) - scaledHeight(tab4Image));
        for (int i4 = 0; i4 < (h2 / scaledHeight(tab5Image)) - 2; i4++) {
            CanvasRenderer.drawBitmapScaled(tab5Image, (x2 + w2) - scaledWidth(tab5Image), y2 + scaledHeight(tab1Image) + (i4 * scaledHeight(tab5Image)));
        }
        CanvasRenderer.drawBitmapScaled(tab5Image, (x2 + w2) - scaledWidth(tab5Image), ((y2 + h2) - scaledHeight(tab6Image)) - scaledHeight(tab5Image));
        while (i < (w2 / scaledWidth(tab7Image)) - 2) {
            CanvasRenderer.drawBitmapScaled(tab7Image, x2 + scaledWidth(tab1Image) + (i * scaledWidth(tab2Image)), (y2 + h2) - scaledHeight(tab7Image));
            i++;
        }
        CanvasRenderer.drawBitmapScaled(tab7Image, ((x2 + w2) - scaledWidth(tab1Image)) - scaledWidth(tab8Image), (y2 + h2) - scaledHeight(tab7Image));
    }

    /**
     * Clears the screen to the same colour as drawPlayerInfo. Only for menu ids below 2 and 8, 9
     * or 10 does it then lay out right to left from rightX: gems text at rightX - 10, the coin
     * icon left of the gems width, gold text further left, and the gold icon left of both widths.
     * The row therefore shifts left as either number grows. x is not used.
     */
    public static void drawTitleBox(CanvasRenderer r, int x, int rightX, int y) {
        int i = 35;
        CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
        r.setColor(-16489313);
        r.fillRect(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
        if (menuId < 2 || menuId == 8 || menuId == 10 || menuId == 9) {
            // Margins are 55, 35 and 30 on screen tier 0 and 75, 50 and 35 otherwise, and icons
            // move a further 5 left per density tier.
            CanvasRenderer.drawBitmapScaled(goldImage, ((rightX - (TextRenderer.styleBlackLarge.measureWidth(new StringBuilder(String.valueOf(TerrainMidlet.mainConfig.gems)).toString()) / CCanvas.scale)) - (TextRenderer.styleBlackLarge.measureWidth(new StringBuilder(String.valueOf(TerrainMidlet.mainConfig.gold)).toString()) / CCanvas.scale)) - (CCanvas.screenTier == 0 ? 55 : 75) - (CCanvas.densityTier * 5), y);
            TextRenderer.styleWhiteSubpixel.drawText(r, new StringBuilder(String.valueOf(TerrainMidlet.mainConfig.gold)).toString(), ((rightX - (TextRenderer.styleBlackLarge.measureWidth(new StringBuilder(String.valueOf(TerrainMidlet.mainConfig.gems)).toString()) / CCanvas.scale)) - (CCanvas.screenTier == 0 ? 35 : 50)), (scaledHeight(goldImage) / 2) + y - (TextRenderer.styleWhiteSubpixel.textSize / 2), 1);
            // For example, with rightX 470, gems measuring 30 at scale 1 and both tiers 0, the
            // coin icon is drawn at x 470 - 30 - 30 = 410.
            CanvasRenderer.drawBitmapScaled(coinImage, ((rightX - (TextRenderer.styleBlackLarge.measureWidth(new StringBuilder(String.valueOf(TerrainMidlet.mainConfig.gems)).toString()) / CCanvas.scale)) - (CCanvas.screenTier == 0 ? 30 : i)) - (CCanvas.densityTier * 5), y);
            TextRenderer.styleWhiteSubpixel.drawText(r, new StringBuilder(String.valueOf(TerrainMidlet.mainConfig.gems)).toString(), rightX - 10, (scaledHeight(coinImage) / 2) + y - (TextRenderer.styleWhiteSubpixel.textSize / 2), 1);
        }
    }

    /**
     * Rebuilds the bar for a menu type: buttons and a fresh column layout for types 0, 1 and 3, or
     * only a title for the title types. Any other type gets neither, because the title was reset
     * to null. Each non-null slot below itemCount is then sized, positioned and counted.
     */
    public static void openMenu(int type) {
        int itemsAdded = 0;
        filledCount = 0;
        menuId = type;
        // Type 11 is recorded only in menuId, so menuType keeps the type that was open before it.
        if (type != 11) {
            menuType = type;
        }
        menuTitle = null;
        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i] = null;
        }
        if (type == 0) {
            menuItems[0] = new TouchButton("Trang b\u1ecb", openItemsAction);
            menuItems[1] = new TouchButton("V\u1eadt ph\u1ea9m", openEquipAction);
            menuItems[2] = new TouchButton("\u0110\u1eb7c bi\u1ec7t", openSpecialAction);
            menuItems[3] = new TouchButton("Bi\u1ec7t \u0111\u1ed9i", openTeamAction);
            itemCount = 4;
            // With logicalWidth 480 and a 40-wide back image, the spacing is (480 - 40 - 10) / 4 =
            // 107 and the first x is 40 + 10 + 53 = 103, giving 103, 210, 317 and 424.
            itemSpacing = (CCanvas.logicalWidth - scaledWidth(backImage) - 10) / itemCount;
            centerX2 = scaledWidth(backImage) + 10 + (itemSpacing / 2);
        }
        if (type == 1) {
            menuItems[0] = new TouchButton("Trang b\u1ecb", openChestAction);
            menuItems[1] = new TouchButton("R\u01b0\u01a1ng \u0111\u1ed1", openShopAction);
            menuItems[2] = new TouchButton("N\u00e2ng c\u1ea5p", openUpgradeAction);
            itemCount = 3;
            itemSpacing = (CCanvas.logicalWidth - scaledWidth(backImage) - 10) / itemCount;
            centerX2 = scaledWidth(backImage) + 10 + (itemSpacing / 2);
        }
        if (type == 2) {
            menuTitle = "B\u1ea0N B\u00c8";
        }
        if (type == 17) {
            menuTitle = "TOP \u0110\u1ed8I";
        }
        if (type == 3) {
            menuItems[0] = new TouchButton("Bi\u1ec7t \u0111\u1ed9i", openTeamListAction);
            menuItems[1] = new TouchButton("Top \u0111\u1ed9i", openTopAction);
            // itemCount is 3 but only two slots are filled; the loop skips the null third slot, so
            // filledCount ends at 2 and the buttons take the first two of three columns.
            itemCount = 3;
            itemSpacing = (CCanvas.logicalWidth - scaledWidth(backImage) - 10) / itemCount;
            centerX2 = scaledWidth(backImage) + 10 + (itemSpacing / 2);
        }
        if (type == 6) {
            menuTitle = "N\u1ea0P TI\u1ec0N";
        }
        if (type == 7) {
            menuTitle = "CH\u1eccN NH\u00c2N V\u1eacT";
        }
        if (type == 8) {
            menuTitle = "";
        }
        if (type == 11) {
            menuTitle = "TIN NH\u1eaeN";
        }
        if (type == 12) {
            menuTitle = "T\u00ccM NG\u01af\u1edcI CH\u01a0I";
        }
        if (type == 13) {
            menuTitle = "TH\u00c0NH VI\u00caN \u0110\u1ed8I";
        }
        if (type == 14) {
            menuTitle = "Danh D\u1ef1";
        }
        if (type == 15) {
            menuTitle = "Danh D\u1ef1";
        }
        if (type == 16) {
            menuTitle = "";
        }
        if (type == 20) {
            menuTitle = "Danh D\u1ef1";
        }
        if (type == 21) {
            menuTitle = "Cao Th\u1ee7";
        }
        if (type == 22) {
            menuTitle = "\u0110\u1ea1i Gia";
        }
        if (type == 24) {
            menuTitle = "Danh D\u1ef1 Tu\u1ea7n";
        }
        if (type == 25) {
            menuTitle = "\u0110\u1ea1i Gia Tu\u1ea7n";
        }
        // The loop bound is itemCount, not the array length. After a title-only type, itemCount
        // keeps its old value but every slot is null, so nothing is placed. Each button is marked
        // disabled, sized to the focus image, put at its column's x and set half its height plus 3
        // from the top.
        while (itemsAdded < itemCount) {
            if (menuItems[itemsAdded] != null) {
                menuItems[itemsAdded].disabled = true;
                menuItems[itemsAdded].width = scaledWidth(taskButtonFocus);
                menuItems[itemsAdded].height = scaledHeight(taskButtonFocus);
                menuItems[itemsAdded].x = (itemSpacing * itemsAdded) + centerX2;
                menuItems[itemsAdded].y = (menuItems[itemsAdded].height / 2) + 3;
                filledCount++;
            }
            itemsAdded++;
        }
    }

    /**
     * Does the same work as update, but is final, so subclasses that override update still have
     * this fixed path.
     */
    public final void updateItems() {
        for (int i = 0; i < menuItems.length; i++) {
            if (menuItems[i] != null) {
                menuItems[i].updateState();
            }
        }
        super.update();
    }

    @Override
    public void onShow() {
        // Marks only the button at selectedItemIndex active. An index outside 0 to 3 leaves every
        // button inactive.
        for (int i = 0; i < menuItems.length; i++) {
            if (menuItems[i] != null) {
                if (i == selectedItemIndex) {
                    menuItems[i].active = true;
                } else {
                    menuItems[i].active = false;
                }
            }
        }
    }

    @Override
    public void switchTo(GameScreen screen) {
        super.switchTo(screen);
    }

    @Override
    public void update() {
        for (int i = 0; i < menuItems.length; i++) {
            if (menuItems[i] != null) {
                menuItems[i].updateState();
            }
        }
        super.update();
    }

    /**
     * Removes any renderer translation so the bar is drawn in screen coordinates, and resets the
     * clip. It tiles task3Image across the top with one extra tile to cover a partial remainder,
     * for example 480 / 100 + 1 = 5 tiles. It then draws the buttons and the base screen, and
     * draws the title last so it sits on top.
     */
    public final void drawMenu(CanvasRenderer r) {
        r.translate(-r.getOffsetX(), -r.getOffsetY());
        CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
        for (int i = 0; i < (CCanvas.logicalWidth / scaledWidth(task3Image)) + 1; i++) {
            CanvasRenderer.drawBitmapScaled(task3Image, i * scaledWidth(task3Image), 0);
        }
        for (int i2 = 0; i2 < menuItems.length; i2++) {
            if (menuItems[i2] != null) {
                menuItems[i2].draw(r);
            }
        }
        super.render(r);
        if (menuTitle != null) {
            // The title's y is half the task1 height minus three quarters of the text size, each
            // term an integer division.
            TextRenderer.styleWhiteHuge.drawText(r, menuTitle, CCanvas.centerX, (scaledHeight(task1Image) / 2) - (TextRenderer.styleWhiteHuge.textSize / 2) - (TextRenderer.styleWhiteHuge.textSize / 4), 2);
        }
    }
}
