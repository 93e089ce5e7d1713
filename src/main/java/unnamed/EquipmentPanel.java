/*
 * Runs the equipment screen: a scrollable grid of the current level's items, five equipped-slot
 * frames with a character preview, and a stats panel comparing the selected item with the one worn
 * in its zone. refresh() snapshots the worn gear, rebuilds equipList from allItems by level, works
 * out maxScroll, and then calls loadSlotItems, computeStats and computeStatDiff in that order.
 * update() turns touches into drags, flings, taps and long presses, which move scrollOffset or set
 * selectedIndex. Each onShow call carries a fling forward and eases scrollPos toward scrollOffset.
 * render draws everything from these fields and from TerrainMidlet.mainConfig, whose normalCell
 * slots and hitCounts, missCounts, typeFlags and modeFlags computeStatDiff and useSelected write.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import android.graphics.Bitmap;

import java.util.Vector;

/**
 * Layout values shared by every instance are static and fixed when the class loads; per-screen
 * touch, selection and button state lives in instance fields.
 */
public final class EquipmentPanel extends GameMenu {
    /**
     * Items of every level; refresh keeps only those whose type equals the current levelIndex,
     * addToEquip and addEquipped append to it, and consumeItem removes from it.
     */
    public static Vector allItems = new Vector();
    public static int marginLeft = 5;
    /**
     * Half the logical width plus 20, less 40 on tier 0; a 320-wide tier-0 screen gives 160 + 20 -
     * 40 = 140.
     */
    public static int listWidth =  + (CCanvas.logicalWidth / 2) + 20 - (CCanvas.screenTier == 0 ? 40 : 0);
    /**
     * The space below the header image, less 55 for the bottom button row and margins.
     */
    public static int listViewHeight = CCanvas.logicalHeight - 55 - GameScreen.scaledHeight(task1Image);
    /**
     * Centres a list of listViewHeight in the area below the header, 5 pixels higher on tier 2.
     */
    public static int listTop = GameScreen.scaledHeight(task1Image) + (CCanvas.logicalHeight - GameScreen.scaledHeight(task1Image)) / 2 - listViewHeight / 2 - (CCanvas.screenTier == 2 ? 5 : 0);
    /**
     * Bottom edge of the scrolling area, kept above the bottom buttons; render clips to it, draws
     * the separator there, and refresh uses it to size the viewport for maxScroll.
     */
    private static int listBottom = listTop + listViewHeight - GameScreen.scaledHeight(buttonImage) - CCanvas.scale * 4 - scaledHeight(cornerFrame7) / 2 - 4;
    /**
     * Scroll target in pixels, kept within 0..maxScroll; drags and flings move it.
     */
    private static int scrollOffset;
    /**
     * Scroll position that render translates by; it eases toward scrollOffset and can briefly go
     * past the bounds while dragging.
     */
    private static int scrollPos;
    /**
     * Fraction left over from easing, in sixteenths of a pixel, so slow approaches still add up to
     * whole-pixel steps.
     */
    private static int scrollRemainder;
    private static int scrollDelta;
    /**
     * Largest scrollOffset allowed; refresh sets it from the row count and it is never below 0.
     */
    private static int maxScroll;

    /**
     * Top of the stats panel, set in the constructor just below the slot frames.
     */
    private static int panelY;
    /**
     * Passed as the stats frame's width in render and used to centre it in panelX, despite the
     * name; 142 or 190 pixels.
     */
    private static int panelHeight;
    /**
     * Height of the stats frame: five stat rows plus padding.
     */
    private static int listHeight;
    private static int panelX;

    /**
     * Cell pitch of the item grid when scale is 2 or more: listWidth split evenly across the
     * columns.
     */
    private static int slotWidth;

    private TouchButton altUseButton;
    private TouchButton useButton, confirmButton, combineButton, equipButton;

    private int selectedCount;

    /**
     * Picks which of the bottom buttons is active (children[4] when set, children[3] otherwise)
     * and which use button a repeat tap runs; computeStatDiff also compares the selected item with
     * itself when set.
     */
    boolean flipped;
    /**
     * While true, the quantity overlay is drawn and gets the touches, and the grid ignores them.
     */
    boolean detailMode;

    /**
     * Index into equipList of the highlighted cell, or -1 once a drag moves the finger; values
     * past the end are possible and getSelected returns null for them.
     */
    private int selectedIndex;
    private int pageCount;
    /**
     * Frames the finger has stayed down during a drag; more than 5 frames in place count as a long
     * press.
     */
    private int pressFrames;
    /**
     * Holds the touch Y, not X, at the start of a drag; set to -1000 after a long-press selection
     * so that selection does not repeat and the release is not taken as a tap.
     */
    private int pressStartX;
    /**
     * True from the first touch-down frame above the bottom button margin until the release; it
     * pauses the fling and easing in onShow.
     */
    private boolean dragging;
    /**
     * Whether a fling was running when the finger went down; such a touch only stops scrolling and
     * never selects.
     */
    private boolean wasScrolling;
    /**
     * Set to 10 after a tap and to 1 after a long press, and counted down in onShow.
     */
    private int cooldown;
    /**
     * Fling speed in hundredths of a pixel per onShow call; the sign gives the direction, and
     * onShow decays it toward 0.
     */
    private int flingVelocity;
    /**
     * Set when a touch lands in the list above the button margin and cleared on release; while
     * set, update skips updateItems.
     */
    private boolean pressed;
    /**
     * The button whose listener runs when the already-selected cell is tapped again; onShow picks
     * it from flipped.
     */
    private TouchButton activeButton;
    public static Bitmap frameBitmap;

    private int screenWidth;
    private int detailWidth, detailHeight, detailX, detailY;
    /**
     * Quantity shown in the overlay, between 0 and the item's upgradeLevel; the arrows in update
     * change it.
     */
    private int detailQuantity = 1;
    /**
     * The five stat totals from computeStats, drawn in the first column of the stats panel.
     */
    public int[] statValues;

    /**
     * Only its x is touched here, set to -1 after each stat comparison.
     */
    private Rect selection;
    /**
     * Table entries for the five worn slots, from loadSlotItems; drawSlots shows each one's icon,
     * or a placeholder when null.
     */
    private ItemStats[] slotItems;
    /**
     * The last three touch Y samples, newest at index 0; drag deltas and the fling use the
     * differences between them.
     */
    private int[] pressHistory;

    /**
     * Horizontal spacing of the five slot frames, one fifth of the width right of the list.
     */
    private int slotSpacing;

    private int slotStartX;
    private int slotY;

    /**
     * Cell pitch of the grid when scale is below 2, 30 or 40 logical pixels times scale.
     */
    private int cellWidth;
    /**
     * Grid columns: 4 on tiers 0 and 2, 5 otherwise; it also sets the row wrap and the page count.
     */
    private int columns;
    /**
     * Offsets that centre the scale-below-2 grid in the list; cells are drawn at their centres.
     */
    private int gridOffsetX;
    private int gridOffsetY;

    /**
     * Draws the quantity overlay as a framed box: a blue fill, four corner images, then each edge
     * tiled along a strip clipped to the box side so the last tile is cut off; the title, arrows,
     * quantity and yes image use detailX and detailY, so callers pass those for x and y.
     */
    private void drawDetail(int x, int y, CanvasRenderer g) {
        int w = detailWidth;
        int h = detailHeight;
        g.setColor(0xFF279BDE);
        g.fillRect(x, y, w, h);
        // The clip covers the box plus its border so the corner images outside the fill are drawn.
        CanvasRenderer.setClip(x - scaledWidth(tab1Image), y - scaledHeight(tab3Image), w + scaledWidth(tab6Image)*2, h + scaledHeight(tab7Image)*2);
        CanvasRenderer.drawBitmapScaled(tab1Image, x - scaledWidth(tab1Image), y - scaledHeight(tab1Image));
        CanvasRenderer.drawBitmapScaled(tab3Image, x + w, y - scaledHeight(tab3Image));
        CanvasRenderer.drawBitmapScaled(tab6Image, x - scaledWidth(tab6Image), y + h);
        CanvasRenderer.drawBitmapScaled(tab8Image, x + w, y + h);

        
        CanvasRenderer.setClip(x, y - scaledHeight(tab3Image), w, scaledHeight(tab2Image));
        // One more tile than fit whole covers the rest; with w = 100 and a 16-pixel tile, 6 + 1 =
        // 7 tiles span 112 pixels and the clip trims them to 100.
        for (int i = 0; i < w / scaledWidth(tab2Image) + 1; i++) {
            CanvasRenderer.drawBitmapScaled(tab2Image, x + scaledWidth(tab2Image)*i, y - scaledHeight(tab1Image));
        }
        CanvasRenderer.setClip(x, y + h, w, scaledHeight(tab7Image));
        for (int i = 0; i < w / scaledWidth(tab7Image) + 1; i++) {
            CanvasRenderer.drawBitmapScaled(tab7Image, x + scaledWidth(tab7Image)*i, y + h);
        }
        CanvasRenderer.setClip(x - scaledWidth(tab4Image), y, scaledWidth(tab4Image), h);
        for (int i = 0; i < h / scaledHeight(tab4Image) + 1; i++) {
            CanvasRenderer.drawBitmapScaled(tab4Image, x - scaledWidth(tab1Image), y + scaledHeight(tab4Image)*i);
        }
        CanvasRenderer.setClip(x + w, y, scaledWidth(tab5Image), h);
        for (int i = 0; i < h / scaledHeight(tab5Image) + 1; i++) {
            CanvasRenderer.drawBitmapScaled(tab5Image, x + w, y + scaledHeight(tab5Image)*i);
        }
        // The clip goes back to the whole framed area because the title sits on the top border and
        // would be cut by the last edge clip.
        CanvasRenderer.setClip(x - scaledWidth(tab1Image), y - scaledHeight(tab3Image), w + scaledWidth(tab6Image)*2, h + scaledHeight(tab7Image)*2);
        TextRenderer.styleBlackMedium.drawText(g, Strings.getPanelTitle(), detailX + w / 2, detailY - scaledHeight(tab7Image)/4, 2);
        
        
        // The left and right arrows sit at the box's inner edges, centred vertically; update tests
        // touches in 40 * scale squares near these points.
        CanvasRenderer.drawScaledAnchored(leftImage, detailX + scaledWidth(leftImage)/2, detailY + h / 2, 3);
        CanvasRenderer.drawScaledAnchored(rightImage, detailX + w - scaledWidth(rightImage)/2, detailY + h / 2, 3);
        // The text is raised by half the text size so the quantity sits near the vertical middle.
        TextRenderer.styleBlackMedium.drawText(g, String.valueOf(detailQuantity)+" " + Strings.getCountLabel(), detailX + w / 2, detailY + h / 2 - TextRenderer.styleBlackMedium.textSize / 2, 2);
        
        // Bottom-anchored a quarter of the border height below the box; update's yes test targets
        // this area.
        CanvasRenderer.drawScaledAnchored(CCanvas.yesImage, CCanvas.logicalWidth/2, detailY+h + scaledHeight(tab7Image) / 4, CanvasRenderer.BOTTOM | CanvasRenderer.HCENTER);
    }

    /**
     * Allocates the five-entry arrays that match the five equipment zones and works out the rest
     * of the layout from the screen tier and scale.
     */
    public EquipmentPanel() {
        items = new Vector();
        equipIds = new int[5];
        equipList = new Vector();
        equipTypes = new short[5];
        savedList = new Vector();
        savedEquip = new ItemStats[5];
        screenWidth = CCanvas.logicalWidth;
        // The box width scales with CCanvas.scale but the height is a fixed 100 or 130, so the box
        // is centred from these values.
        detailWidth = 100 * CCanvas.scale;
        detailHeight = CCanvas.screenTier == 0 ? 100 : 130;
        detailX = screenWidth / 2 - detailWidth / 2;
        detailY = CCanvas.logicalHeight / 2 - detailHeight / 2;
        statValues = new int[5];
        new Rect(0, 1);
        selection = new Rect(0, 1);
        slotItems = new ItemStats[5];
        pressHistory = new int[3];
        createButtons();
        cursorX = CCanvas.logicalWidth / 2 - 75;
        cursorY = (CCanvas.logicalHeight - rowHeight) / 2 - 120;
        // With logicalWidth 320, listWidth 140 and marginLeft 5, (320 - 145) / 5 = 35 pixels per
        // slot.
        slotSpacing = (CCanvas.logicalWidth - (marginLeft + listWidth)) / 5;
        // The first slot's centre: half a spacing past the list edge plus 2, so 140 + 5 + 2 + 17 =
        // 164 in the example above.
        slotStartX = listWidth + marginLeft + 2 + slotSpacing / 2;
        // Tiers 0 and 2 move the slot row up 5 pixels.
        slotY = listTop + scaledHeight(frameImage) / 2 - (CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? 0 : 5);
        // The stats panel starts under the character preview, about two slot-frame heights below
        // the slot row.
        panelY = slotY + scaledHeight(frameImage) * 2 - scaledHeight(coinImage) / 2 - 5*CCanvas.scale + (CCanvas.screenTier == 0 ? 3 : 0);
        panelHeight = CCanvas.screenTier == 0 || CCanvas.screenTier == 2 ? 142 : 190;
        // Below scale 2 the height is fixed per tier; otherwise it is five scaled item2 rows plus
        // 10.
        listHeight = CCanvas.scale < 2 ? (CCanvas.screenTier == 0 ? 100 : 133) : item2Height / CCanvas.scale * 5 + 10;
        // Centres a panel panelHeight wide in the area right of the list.
        panelX = listWidth + marginLeft + (CCanvas.logicalWidth - (listWidth + marginLeft + panelHeight)) / 2;
        // Maps zones 0..4 to equipIds positions one to one; useSelected stores a chosen item's id
        // at the position whose type matches its zone.
        slotTypes = new int[]{0, 1, 2, 3, 4};
        Strings.init();
        this.cursorStep = 6;
        int vx = CCanvas.screenTier;
        cellWidth = ( vx == 0 ? 30 : 40) * CCanvas.scale;
        columns = vx == 0 || vx == 2 ? 4 : 5;
        // With listWidth 140, cellWidth 30 and 4 columns: (140 - 120) / 2 + 15 = 25, centring the
        // grid and then moving to the first cell's centre.
        gridOffsetX = (listWidth - cellWidth * columns) / 2 + cellWidth / 2;
        gridOffsetY = 28*CCanvas.scale;
        // Cell pitch of the layout used when scale is 2 or more.
        slotWidth =  listWidth/columns;
    }

    /**
     * Items that setItemBitmap searches for icons and consumeItem removes used-up items from.
     */
    public Vector items;
    /**
     * Ids sendChangeEquip writes, one per zone; -1 marks a zone with nothing chosen.
     */
    int[] equipIds;
    public Vector equipList;
    /**
     * Item ids of the worn slots as loadEquipment read them, -1 for empty.
     */
    public short[] equipTypes;
    /**
     * The list saveEquipment puts back into equipList; refresh sets it.
     */
    private Vector savedList;
    /**
     * Copies of the worn items taken by loadEquipment and written back into the slots by
     * saveEquipment.
     */
    public ItemStats[] savedEquip;
    private int[] slotTypes;

    /**
     * Replaces the shared list with the caller's vector itself, so later changes through either
     * reference are seen by both.
     */
    public static void setAllItems(Vector vobjects) {
        allItems = new Vector();
        allItems = vobjects;
    }

    /**
     * Draws the level name at the left of the header area and the score at its right, the five
     * slot frames, and the character preview below them.
     */
    private void drawSlots(CanvasRenderer g) {
        // A 2000 by 2000 clip from the origin lifts any clip left by earlier drawing.
        CanvasRenderer.setClip(0, 0, 2000, 2000);
        Progress config = TerrainMidlet.mainConfig;
        TextRenderer.styleBlackLarge.drawText(g,
                Strings.levelNames[(byte) config.levelIndex],
                listWidth  + marginLeft + 5,
                scaledHeight(task1Image) + (CCanvas.screenTier == 0 || CCanvas.screenTier == 2 ? 2 : 5), 0);
        // Anchor 1 places the score text against the right screen edge, 10 pixels in.
        TextRenderer.styleBlackLarge.
                drawText(g, "Level: " + config.score, CCanvas.logicalWidth - 10,
                        scaledHeight(task1Image) + (CCanvas.screenTier == 0 || CCanvas.screenTier == 2 ? 2 : 5), 1);

        for (int i = 0; i < 5; i++) {

            CanvasRenderer.drawScaledAnchored(GameScreen.frameImage, slotStartX + slotSpacing * i, slotY, 3);
            if (slotItems[i] != null) {
                slotItems[i].drawIcon(g, slotStartX + slotSpacing * i, slotY);
                // A worn slot shows its icon and skips the placeholder drawn below.
                continue;
            }
            // Empty slots show a 16 by 16 (times scale) region from the top-left of the item
            // sheet.
            CanvasRenderer.drawTransformedScaled(BattleScreen.itemImage, 0, 0, 16*CCanvas.scale, 16*CCanvas.scale, 0, slotStartX + slotSpacing * i, slotY, 3);
        }
        byte balAnim = (byte) config.levelIndex;
        // The level's flag picks which cell the preview is drawn with: alternateCell when set,
        // normalCell otherwise.
        GlassBoard fishTable = TerrainMidlet.flags[config.levelIndex] ? config.alternateCell : config.normalCell;
        // Switches between 4 and 5 as frameOffset advances: remainders 0 to 2 give 4, and 3 and 4
        // give 5, so frame 7 gives 4 and frame 8 gives 5.
        int n1 = CCanvas.frameOffset%5 > 2 ? 5 : 4;
        // Horizontal centre of the area right of the list, where the preview stands.
        int view = listWidth + marginLeft + (CCanvas.logicalWidth - (listWidth + marginLeft)) / 2;
        int viewY = slotY + scaledHeight(frameImage)+ scaledHeight(frameImage) / 2 - 5 * CCanvas.scale + (CCanvas.screenTier == 0 ? 5 : 0);
       Gunner.drawGun(balAnim, n1
               , view
               , viewY
               , 0
               , fishTable, g);
    }

    /**
     * Reloads the npc cells and stores the current level's cell into normalCell or alternateCell,
     * depending on the level's flag.
     */
    public static void syncEquipment() {
        CCanvas.npc.loadCells();
        if (!TerrainMidlet.flags[TerrainMidlet.mainConfig.levelIndex]) {
            TerrainMidlet.mainConfig.normalCell = CCanvas.npc.cells[TerrainMidlet.mainConfig.levelIndex];
            return;
        }
        TerrainMidlet.mainConfig.alternateCell = CCanvas.npc.cells[TerrainMidlet.mainConfig.levelIndex];
    }

    /**
     * For each worn slot, looks up its table entry by level, slot index and animation id; empty
     * slots are skipped and their slotItems entry is left as it was.
     */
    private void loadSlotItems() {
        for (int i = 0; i < 5; i++) {
            Progress currConfig = TerrainMidlet.mainConfig;
            if (currConfig.normalCell.slots[i] == null) {
                continue;
            }
            // The key is level, slot index and animation id, in that order, each cut to a byte.
            byte[] esItem = new byte[3];
            esItem[2] = (byte) currConfig.normalCell.slots[i].animationId;
            esItem[1] = (byte) i;
            esItem[0] = (byte) currConfig.levelIndex;
            byte[] entryKey = esItem;
            slotItems[i] = GlassBoard.findEntry(entryKey[0], entryKey[1], entryKey[2]);
        }
    }

    /**
     * Compares the selected item with what is worn in its zone, writing base-stat differences to
     * hitCounts and percent differences to missCounts, with a sign flag for each: 0 equal, 1
     * higher, 2 lower. render shows flag 0 in yellow, 1 in green with a plus and 2 in red with a
     * minus. For example, a selected base of 12 against a worn 8 gives 4 with flag 1, shown as
     * "+4".
     */
    private void computeStatDiff() {
        ItemStats item;
        int i;
        // An empty list or no valid selection leaves the previous differences in place.
        if (equipList.size() == 0) {
            return;
        }
        Progress currConfig = TerrainMidlet.mainConfig;
        ItemStats selectedItem = this.getSelected();
        if (selectedItem == null) {
            return;
        }
        GlassBoard.findEntry((byte) currConfig.levelIndex, (byte) selectedItem.zone, currConfig.normalTable[currConfig.levelIndex][selectedItem.zone]);
        item = currConfig.normalCell.slots[selectedItem.zone];
        // Icon items, slot-1 items and the flipped mode compare the item with itself, so every
        // difference is 0 and every flag is 0.
        if (selectedItem.hasIcon || this.flipped || selectedItem.slot == 1) {
            item = selectedItem;
        }
        byte[] selectedBase = selectedItem.baseValues;
        byte[] itemBase = null;
        byte[] selectedBonus = selectedItem.scaleValues;
        byte[] itemBonus = null;
        if (item != null) {
            itemBase = item.baseValues;
            itemBonus = item.scaleValues;
        }
        i = 0;
        while (i < 5) {
            byte selectedVal = 0;
            byte selectedBonusVal = 0;
            if (selectedItem != null) {
                selectedVal = selectedBase[i];
                selectedBonusVal = selectedBonus[i];
            }
            byte itemVal = 0;
            byte itemBonusVal = 0;
            if (item != null) {
                itemVal = itemBase[i];
                itemBonusVal = itemBonus[i];
            }


            // An empty zone is compared with a new zeroed item; as item is no longer null
            // afterwards, later stats take the else branch against those zeros.
            if (item == null) {
                item = new ItemStats();
                int n = 0;
                while (n < 5) {
                    item.baseValues[i] = 0;
                    item.scaleValues[i] = 0;
                    ++n;
                }
                itemBase = item.baseValues;
                currConfig.hitCounts[i] = selectedVal - itemBase[i];
                itemBonus = item.scaleValues;
                currConfig.missCounts[i] = selectedBonusVal - itemBonus[i];
            } else {
                currConfig.hitCounts[i] = selectedVal - itemVal;
                currConfig.missCounts[i] =
                        selectedBonusVal - itemBonusVal;
            }
            if (currConfig.hitCounts[i] == 0) {
                currConfig.typeFlags[i] = 0;
            } else if (currConfig.hitCounts[i] > 0) {
                currConfig.typeFlags[i] = 1;
            } else {
                currConfig.typeFlags[i] = 2;
            }
            if (currConfig.missCounts[i] == 0) {
                currConfig.modeFlags[i] = 0;
            } else if (currConfig.missCounts[i] > 0) {
                currConfig.modeFlags[i] = 1;
            } else {
                currConfig.modeFlags[i] = 2;
            }
            ++i;
        }
        // The description text and the renew button are refreshed for the new selection.
        updateDetails();
        selection.x = -1;
    }

    /**
     * Each call advances the fling, eases the shown scroll toward its target, counts down the
     * cooldown, sets which bottom button is enabled and which one a repeat tap runs, and reads the
     * level's maxLevel.
     */
    @Override
    public final void onShow() {
        // Inertial scrolling after a fling.
        if (this.flingVelocity != 0 && !dragging) {
            // At a velocity of 2000 the target moves 20 pixels this call, and the decay below
            // gives 1800, 1620 and so on.
            EquipmentPanel.scrollOffset += this.flingVelocity / 100;
            if (EquipmentPanel.scrollOffset < 0) {
                EquipmentPanel.scrollOffset = 0;
            } else if (EquipmentPanel.scrollOffset > EquipmentPanel.maxScroll) {
                EquipmentPanel.scrollOffset = EquipmentPanel.maxScroll;
            } else {
                // Inside the bounds the shown position jumps to the target; at a bound it is left
                // to the easing below, which brings it back smoothly.
                EquipmentPanel.scrollPos = EquipmentPanel.scrollOffset;
            }
            this.flingVelocity = this.flingVelocity * 9 / 10;
            // Below 100 a step would round to zero pixels, so the fling stops.
            if (this.flingVelocity < 100 && this.flingVelocity > - 100) {
                this.flingVelocity = 0;
            }
        }
        if (EquipmentPanel.scrollPos != EquipmentPanel.scrollOffset && !dragging) {
            // The gap times 4, in sixteenths of a pixel, moves scrollPos a quarter of the gap per
            // call: offset 100 and position 60 give 160, a 10-pixel step and no remainder, then a
            // gap of 30 gives 120, a 7-pixel step and 8 left over.
            EquipmentPanel.scrollDelta = EquipmentPanel.scrollOffset - EquipmentPanel.scrollPos << 2;
            EquipmentPanel.scrollRemainder += EquipmentPanel.scrollDelta;
            EquipmentPanel.scrollPos += EquipmentPanel.scrollRemainder >> 4;
            // The arithmetic shift floors negative steps and the mask keeps the remainder between
            // 0 and 15 in both directions.
            EquipmentPanel.scrollRemainder &= 15;
        }
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        // Flipped enables children[4] and disables children[3]; otherwise the reverse.
        if (this.flipped) {
            if (this.children[3] != null) {
                this.children[3].disabled = true;
            }
            if (this.children[4] != null) {
                this.children[4].disabled = false;
            }
        } else {
            if (this.children[4] != null) {
                this.children[4].disabled = true;
            }
            if (this.children[3] != null) {
                this.children[3].disabled = false;
            }
        }
        // Counts items marked for combining (stackable); any marked item puts the confirm button
        // in slot 3, otherwise the combine button.
        int n = 0;
        EquipmentPanel equipCanvas = CCanvas.equipment;
        int n3 = 0;
        while (n3 < equipCanvas.equipList.size()) {
            if (((ItemStats) equipCanvas.equipList.elementAt(n3)).stackable) {
                n++;
            }
            n3++;
        }
        if (n > 0) {
            this.children[3] = this.confirmButton;
        } else {
            this.children[3] = this.combineButton;
        }
        super.onShow();
        this.equipList.size();
        // Outside the overlay, the use button matching the mode becomes the repeat-tap action;
        // inside it, slot 1 is cleared.
        if (!this.detailMode) {
            if (this.flipped) {
                this.activeButton = this.altUseButton;
            } else {
                this.activeButton = this.useButton;
            }
        } else {
            this.children[1] = null;
        }
        Progress currConfig = TerrainMidlet.mainConfig;
        int localConfig = currConfig.levelIndex;

        // The second entry of the level's alternate table becomes maxLevel, which render and
        // useSelected compare with animation ids.
        Progress.maxLevel = currConfig.alternateTable[localConfig][1];
    }

    /**
     * Gives the image to every icon item in items with that animation id; equipList entries are
     * only reached if they are the same objects.
     */
    public final void setItemBitmap(byte icId, Bitmap img) {
        for (int i = 0; i < this.items.size(); i++) {
            ItemStats item = (ItemStats) this.items.elementAt(i);
            if (!item.hasIcon || item.animationId != icId) {
                continue;
            }
            item.iconImage = img;
        }
    }

    public final void addItem(ItemStats vobjElem) {
        this.items.addElement(vobjElem);
    }

    /**
     * Merges an icon item into an existing one with the same animation id: a non-fresh merge adds
     * 1 to upgradeLevel and a fresh one adds the new item's upgradeLevel, so 3 plus a fresh 2
     * gives 5. Items without icons never merge and are always appended.
     */
    public final void addToEquip(ItemStats newItem, boolean fresh) {
        boolean hit = true;
        int i = 0;
        while (i < this.equipList.size()) {
            ItemStats existing = (ItemStats) this.equipList.elementAt(i);
            if (!existing.hasIcon || existing.animationId != newItem.animationId) {
                ++i;
                continue;
            }

            if (!fresh) {
                existing.upgradeLevel++;
            } else {
                existing.upgradeLevel += newItem.upgradeLevel;

            }
            hit = false;
            break;
        }
        if (hit) {
            // A new item takes a registered bitmap at once if there is one; otherwise an image
            // request goes out and the icon stays unset until it arrives.
            if (BitmapRegistry.contains( newItem.animationId)) {
                newItem.iconImage = BitmapRegistry.findBitmap( newItem.animationId);
            } else {
                Network.getInstance().requestImage((byte) 0, (byte) newItem.animationId, -1);
            }
            EquipmentPanel.allItems.addElement (newItem);
            this.equipList.addElement(newItem);
        }
    }

    /**
     * Draws in a fixed order, later layers on top: title box, background, item grid, stats panel,
     * slots, menu, the overlay when open, then the base class.
     */
    @Override
    public final void render(CanvasRenderer canvas) {
        this.drawTitleBox(canvas, EquipmentPanel.panelX + 5, EquipmentPanel.panelX + EquipmentPanel.panelHeight, EquipmentPanel.panelY + EquipmentPanel.listHeight + 5);


        int  i2,  i3;

        TrainingScreen.drawBackground(canvas);
        // The list frame starts 5 pixels above listTop so its top border clears the first row.
        this.drawFrame(canvas, EquipmentPanel.marginLeft, EquipmentPanel.listTop - 5, EquipmentPanel.listWidth, EquipmentPanel.listViewHeight);

        i2 =  EquipmentPanel.marginLeft;
        i3 =  EquipmentPanel.listTop + 4;

        // Rows are visible only between listTop + 10 and listBottom, keeping them off the bottom
        // buttons.
        CanvasRenderer.setClip(EquipmentPanel.marginLeft, EquipmentPanel.listTop + 10, EquipmentPanel.listWidth, EquipmentPanel.listBottom - (EquipmentPanel.listTop + 10));
        // Shifting by -scrollPos scrolls the content; the same translation is undone by
        // translating by the negated offset before anything else is drawn.
        canvas.translate(0, - scrollPos);
        // Leaving this block by break, when normalCell is null, first resets the clip and
        // translation and then skips the separator line.
        stopOk:
        {
            // Below scale 2 the grid uses cellWidth and the centring offsets; otherwise it uses
            // slotWidth starting half a cell in.
            if (CCanvas.scale < 2) {
                int col = 0;
                int row = 0;
                for (int i = 0; i < this.equipList.size(); i++) {
                    ItemStats item = (ItemStats) this.equipList.elementAt(i);
                    // Item 6 with 4 columns is column 2, row 1; with cellWidth 30, marginLeft 5
                    // and offset 25, its centre x is 60 + 5 + 25 = 90.
                    int drawX = this.cellWidth * col + i2 + gridOffsetX;
                    int drawY = this.cellWidth * row + i3 + gridOffsetY;
                    if (i != this.selectedIndex) {
                        CanvasRenderer.drawScaledAnchored(GameScreen.frameImage, drawX, drawY, 3);
                    } else {
                        CanvasRenderer.drawScaledAnchored(GameScreen.selectImage, drawX, drawY, 3);
                    }
                    if (item != null) {
                        Progress config = TerrainMidlet.mainConfig;
                        if (config.normalCell == null) {
                            CanvasRenderer.setClip(0, 0, 2000, 2000);
                            canvas.translate(0, - canvas.getOffsetY());
                            break stopOk;
                        }
                        // A blue ring marks the item worn in its zone, matched by itemId.
                        if (config.normalCell.slots[item.zone] != null && item.itemId == config.normalCell.slots[item.zone].itemId) {
                            CanvasRenderer.drawScaledAnchored(GameScreen.focusBlueImage, drawX, drawY, 3);
                        }
                        // Slot-1 items get a green ring, plus a second blue ring when the level
                        // flag is set and the animation id equals maxLevel.
                        if (item.slot == 1) {
                            CanvasRenderer.drawScaledAnchored(GameScreen.focusGreenImage, drawX, drawY, 3);
                            if (TerrainMidlet.flags[config.levelIndex]) {
                                if (item.animationId == Progress.maxLevel) {
                                    CanvasRenderer.drawScaledAnchored(GameScreen.focusBlue2Image, drawX, drawY, 3);
                                }
                            }
                        }
                        // Non-icon slot-0 items get 3 - tier yellow dots 6 pixels apart above the
                        // centre, so tier 1 shows 2 dots and tier 3 or higher none.
                        if (!item.hasIcon && item.slot == 0) {
                            int q = 0;
                            while (q < 3 - item.tier) {
                                canvas.setColor(0xFFF9E82D);
                                canvas.fillRect((q * 6) + drawX, drawY - 8, 3, 3);
                                q++;
                            }
                        }
                        if (this.selectedIndex == i) {
                            ItemStats slot = (ItemStats) this.equipList.elementAt(this.selectedIndex);
                            if (item != null) {
                                for (int n = 0; n < this.slotTypes.length; n++) {
                                    byte zone = slot.zone;
                                    int[] types = this.slotTypes;
                                }
                            }
                        }
                        // A white ring marks items chosen for combining.
                        if (item.stackable) {

                            CanvasRenderer.drawScaledAnchored(GameScreen.focusWhiteImage, drawX, drawY, 3);
                        }
                        // The icon goes last so it sits on top of the rings.
                        item.drawIcon(canvas, drawX, drawY);
                    }

                    // The column wraps at columns, moving to the next row.
                    col++;
                    if (col == columns) {
                        row++;
                        col = 0;
                    }

                }


            } else {
                // The first cell's centre is half a slot in from the list's top-left corner.
                int startX = i2 + EquipmentPanel.slotWidth / 2;
                int startY = i3 + EquipmentPanel.slotWidth / 2;
                int col = 0;
                int row = 0;
                for (int i = 0; i < this.equipList.size(); i++) {
                    ItemStats item = (ItemStats) this.equipList.elementAt(i);
                    int drawX = startX + slotWidth * col;
                    int drawY = startY + slotWidth * row;
                    if (i != this.selectedIndex) {
                        CanvasRenderer.drawScaledAnchored(GameScreen.frameImage, drawX, drawY, 3);
                    } else {
                        CanvasRenderer.drawScaledAnchored(GameScreen.selectImage, drawX, drawY, 3);
                    }
                    if (item != null) {
                        Progress config = TerrainMidlet.mainConfig;
                        if (config.normalCell == null) {
                            CanvasRenderer.setClip(0, 0, 2000, 2000);
                            canvas.translate(0, - canvas.getOffsetY());
                            break stopOk;
                        }
                        if (config.normalCell.slots[item.zone] != null && item.itemId == config.normalCell.slots[item.zone].itemId) {
                            CanvasRenderer.drawScaledAnchored(GameScreen.focusBlueImage, drawX, drawY, 3);
                        }
                        if (item.slot == 1) {
                            CanvasRenderer.drawScaledAnchored(GameScreen.focusGreenImage, drawX, drawY, 3);
                            if (TerrainMidlet.flags[config.levelIndex]) {
                                if (item.animationId == Progress.maxLevel) {
                                    CanvasRenderer.drawScaledAnchored(GameScreen.focusBlue2Image, drawX, drawY, 3);
                                }
                            }
                        }
                        if (!item.hasIcon && item.slot == 0) {
                            int q = 0;
                            while (q < 3 - item.tier) {
                                canvas.setColor(0xFFF9E82D);
                                canvas.fillRect((q * 6) + drawX, drawY - 8, 3, 3);
                                q++;
                            }
                        }
                        if (this.selectedIndex == i) {
                            ItemStats slot = (ItemStats) this.equipList.elementAt(this.selectedIndex);
                            if (item != null) {
                                for (int n = 0; n < this.slotTypes.length; n++) {
                                    byte zone = slot.zone;
                                    int[] types = this.slotTypes;
                                }
                            }
                        }
                        if (item.stackable) {

                            CanvasRenderer.drawScaledAnchored(GameScreen.focusWhiteImage, drawX, drawY, 3);
                        }
                        item.drawIcon(canvas, drawX, drawY);
                    }
                    col++;
                    if (col == columns) {
                        row++;
                        col = 0;
                    }

                }
            }

            CanvasRenderer.setClip(0, 0, 2000, 2000);
            canvas.translate(0, - canvas.getOffsetY());
            // A 2-pixel dark line at listBottom, inset 13 pixels on each side, divides the grid
            // from the bottom buttons.
            canvas.setColor(0xFF07527D);
            canvas.fillRect(EquipmentPanel.marginLeft +13 , EquipmentPanel.listBottom , EquipmentPanel.listWidth -13*2, 2);
        }
        // Stats frame: panelHeight is the width and listHeight the height.
        this.drawFrame(canvas, EquipmentPanel.panelX, EquipmentPanel.panelY, EquipmentPanel.panelHeight, EquipmentPanel.listHeight);

        // On tier 0 every stat text line moves up 3 pixels.
        int col = CCanvas.screenTier == 0 ? 3 : 0;
        // Each of the five rows shows an icon, the total from statValues, the base difference, and
        // the percent difference.
        for (int i = 0; i < 5; i++) {
            // Below scale 2, row icons are 22-pixel cells from the sheet (17 on tier 0) with a 25-
            // or 19-pixel row pitch.
            if (CCanvas.scale < 2 ) {
                if (CCanvas.screenTier != 0) {
                    CanvasRenderer.drawTransformedScaled(GameScreen.item2Image, 0, 22 * i, 22, 22, 0, EquipmentPanel.panelX + 10, EquipmentPanel.panelY + 5 + i * 25
                            +(CCanvas.scale == 1 ? 1 : 0) , 0);
                } else {
                    CanvasRenderer.drawTransformedScaled(GameScreen.item2Image, 0, 17 * i, 17, 17, 0, EquipmentPanel.panelX + 10, EquipmentPanel.panelY + 3 + i * 19
                            + (CCanvas.scale == 1 ? 1 : 0) , 0);
                }
                Progress defaultValues = TerrainMidlet.mainConfig;
                // Absolute values are shown; the sign comes from the prefix and colour chosen by
                // the flags.
                String s5 = String.valueOf(Math.abs(defaultValues.hitCounts[i]));
                String s6 = String.valueOf(Math.abs(defaultValues.missCounts[i]));
                int computedX = this.statValues[i];
                if (TerrainMidlet.flags[TerrainMidlet.mainConfig.levelIndex]) {
                    // With the level flag set, the total is raised by 5 percent, rounded down:
                    // 1000 shows as 1050.
                    computedX = this.statValues[i] + this.statValues[i] * 5 / 100;
                }
                // The total column starts at 38 or 50 pixels in, and the two difference columns at
                // 86 or 115 and 124 or 165.
                TextRenderer.styleWhitePlain.drawText(canvas, String.valueOf(computedX), EquipmentPanel.panelX + (CCanvas.screenTier == 0 ? 38 : 50), EquipmentPanel.panelY + (CCanvas.screenTier == 0 ? 5 : 7)
                        + (CCanvas.screenTier == 0 ? 19 : 25) * i  -
                                (CCanvas.scale == 1 ? 2 : 0) + TextRenderer.styleWhitePlain.textSize / 2 - col, 0);
                // Flag 0 means no change and is shown in yellow without a sign, flag 2 in red with
                // a minus, flag 1 in green with a plus; the percent column adds a percent sign.
                if (defaultValues.typeFlags[i] == 0) {
                    TextRenderer.styleYellowTiny.drawText(canvas, s5, EquipmentPanel.panelX + (CCanvas.screenTier == 0 ? 86 : 115), EquipmentPanel.panelY +
                            (CCanvas.screenTier == 0 ? 5 : 7)+ (CCanvas.screenTier == 0 ? 19: 25) * i  -
                            (CCanvas.scale == 1 ? 2 : 0) + TextRenderer.styleWhitePlain.textSize / 2  -col, 2);
                }
                if (defaultValues.typeFlags[i] == 2) {
                    TextRenderer.styleRed.drawText(canvas, "-" + s5, EquipmentPanel.panelX + (CCanvas.screenTier == 0 ? 86 : 115), EquipmentPanel.panelY +
                            (CCanvas.screenTier == 0 ? 5 : 7)+ (CCanvas.screenTier == 0 ? 19: 25) * i  -
                            (CCanvas.scale == 1 ? 2 : 0) + TextRenderer.styleWhitePlain.textSize / 2  -col, 2);
                }
                if (defaultValues.typeFlags[i] == 1) {
                    TextRenderer.styleGreenMedium.drawText(canvas, "+" + s5, EquipmentPanel.panelX + (CCanvas.screenTier == 0 ? 86 : 115), EquipmentPanel.panelY +
                            (CCanvas.screenTier == 0 ? 5 : 7) + (CCanvas.screenTier == 0 ? 19: 25) * i  -
                            (CCanvas.scale == 1 ? 2 : 0) + TextRenderer.styleWhitePlain.textSize / 2  -col, 2);
                }
                if (defaultValues.modeFlags[i] == 0) {
                    TextRenderer.styleYellowTiny.drawText(canvas, s6, EquipmentPanel.panelX + (CCanvas.screenTier == 0 ? 124 : 165), EquipmentPanel.panelY + (CCanvas.screenTier == 0 ? 5 : 7) + (CCanvas.screenTier == 0 ? 19: 25) * i  -
                            (CCanvas.scale == 1 ? 2 : 0) + TextRenderer.styleWhitePlain.textSize / 2  -col, 2);
                }
                if (defaultValues.modeFlags[i] == 2) {
                    TextRenderer.styleRed.drawText(canvas, "-" + s6 + "" + '%', EquipmentPanel.panelX + (CCanvas.screenTier == 0 ? 124 : 165), EquipmentPanel.panelY +
                            (CCanvas.screenTier == 0 ? 5 : 7) + (CCanvas.screenTier == 0 ? 19: 25) * i  -
                            (CCanvas.scale == 1 ? 2 : 0) + TextRenderer.styleWhitePlain.textSize / 2  -col, 2);
                }
                if (defaultValues.modeFlags[i] == 1) {
                    TextRenderer.styleGreenMedium.drawText(canvas, "+" + s6 + "" + '%', EquipmentPanel.panelX + (CCanvas.screenTier == 0 ? 124 : 165), EquipmentPanel.panelY + (CCanvas.screenTier == 0 ? 5 : 7) + (CCanvas.screenTier == 0 ? 19: 25) * i  -
                            (CCanvas.scale == 1 ? 2 : 0) + TextRenderer.styleWhitePlain.textSize / 2  -col, 2);
                }
            }else {
                // From scale 2 up, rows are one scaled item2 cell apart, and tier 2 rather than
                // tier 0 picks the tighter offsets.
                CanvasRenderer.drawTransformedScaled(GameScreen.item2Image, 0, item2Height * i, item2Width, item2Height, 0, EquipmentPanel.panelX + 10, EquipmentPanel.panelY + 5 + item2Height / CCanvas.scale * i
                        ,  0);
                Progress defaultValues = TerrainMidlet.mainConfig;

                String s5 = String.valueOf(Math.abs(defaultValues.hitCounts[i]));
                String s6 = String.valueOf(Math.abs(defaultValues.missCounts[i]));
                int computedX = this.statValues[i];
                if (TerrainMidlet.flags[TerrainMidlet.mainConfig.levelIndex]) {
                    computedX = this.statValues[i] + this.statValues[i] * 5 / 100;
                }
                TextRenderer.styleWhitePlain.drawText(canvas, String.valueOf(computedX), EquipmentPanel.panelX + (CCanvas.screenTier == 2 ? 38 : 50), EquipmentPanel.panelY + (CCanvas.screenTier == 2 ? 7 : 12)
                        + (item2Height/CCanvas.scale) * i
                        , 0);
                if (defaultValues.typeFlags[i] == 0) {
                    TextRenderer.styleYellowTiny.drawText(canvas, s5, EquipmentPanel.panelX + (CCanvas.screenTier == 2 ? 86 : 115), EquipmentPanel.panelY +
                            (CCanvas.screenTier == 2 ? 7 : 12) + (item2Height/CCanvas.scale) * i
                            , 2);
                }
                if (defaultValues.typeFlags[i] == 2) {
                    TextRenderer.styleRed.drawText(canvas, "-" + s5, EquipmentPanel.panelX + (CCanvas.screenTier == 2 ? 86 : 115), EquipmentPanel.panelY +
                            (CCanvas.screenTier == 2 ? 7 : 12) + (item2Height/CCanvas.scale) * i
                            , 2);
                }
                if (defaultValues.typeFlags[i] == 1) {
                    TextRenderer.styleGreenMedium.drawText(canvas, "+" + s5, EquipmentPanel.panelX + (CCanvas.screenTier == 2 ? 86 : 115), EquipmentPanel.panelY +
                            (CCanvas.screenTier == 2 ? 7 : 12) + (item2Height/CCanvas.scale) * i
                            , 2);
                }
                if (defaultValues.modeFlags[i] == 0) {
                    TextRenderer.styleYellowTiny.drawText(canvas, s6, EquipmentPanel.panelX + (CCanvas.screenTier == 2 ? 124 : 165), EquipmentPanel.panelY + (CCanvas.screenTier == 2 ? 7 : 12) + (item2Height/CCanvas.scale) * i
                            , 2);
                }
                if (defaultValues.modeFlags[i] == 2) {
                    TextRenderer.styleRed.drawText(canvas, "-" + s6 + "" +'%', EquipmentPanel.panelX + (CCanvas.screenTier == 2 ? 124 : 165), EquipmentPanel.panelY +
                            (CCanvas.screenTier == 2 ? 7 : 12) + (item2Height/CCanvas.scale) * i
                            , 2);
                }
                if (defaultValues.modeFlags[i] == 1) {
                    TextRenderer.styleGreenMedium.drawText(canvas, "+" + s6 + "" +'%', EquipmentPanel.panelX + (CCanvas.screenTier == 2 ? 124 : 165), EquipmentPanel.panelY + (CCanvas.screenTier == 2 ? 7 : 12) + (item2Height/CCanvas.scale) * i
                            , 2);
                }
            }
        }

        this.drawSlots(canvas);
        this.drawMenu(canvas);
        // The overlay is drawn after the menu so it covers the grid and panel.
        if (this.detailMode) {
            this.drawDetail(detailX, detailY, canvas);
        }
        super.render(canvas);

    }

    /**
     * Opens a two-button dialog; one button resets the game through this panel and the other
     * closes the dialog.
     */
    public final void showDialog(String message) {
        CCanvas.showTwoButtonDialog(message, new ResetGameAction(this), new CloseDialogAction(this));
    }

    /**
     * Linear scan of equipList for the first item with that id; returns null when none matches.
     */
    public final ItemStats findItemById(int itemId) {
        for (int i = 0; i < this.equipList.size(); i++) {
            ItemStats item = (ItemStats) this.equipList.elementAt(i);
            if (item.itemId == itemId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Handles one frame of input: with the overlay open, only its taps; otherwise drags, flings,
     * taps and long presses on the grid.
     */
    @Override
    public final void update() {

        // Items are not updated while the overlay is open or a finger is down in the list.
        if (detailMode || pressed) {

        } else {
            this.updateItems();
        }
        // With an empty list no touch is handled.
        if (this.equipList.size() == 0) {

        } else if (this.detailMode) {
            ItemStats sorted = this.getSelected();
            if (CCanvas.touchUp) {
                // A release outside the framed box closes the overlay and clears the item's count
                // and mark, and the renew button slot is cleared too.
                if (!CCanvas.isTouchInside(detailX - scaledWidth(tab4Image), detailY - scaledHeight(tab7Image), detailWidth + scaledWidth(tab4Image)*2, detailHeight + scaledHeight(tab7Image)*2)) {
                    this.detailMode = false;
                    sorted.count = 0;
                    sorted.stackable = false;
                    this.children[5]= null;
                }
                    // The left arrow steps by 5 when the item has more than 5 and by 1 otherwise;
                    // with upgradeLevel 12 a quantity of 6 goes to 1, then to -4, which is clamped
                    // to 0 and unmarks the item.
                    if (CCanvas.isTouchInside(detailX + scaledWidth(leftImage)/2, detailY + detailHeight /  2 - scaledHeight(leftImage), 40 * CCanvas.scale, 40 * CCanvas.scale)) {

                        if (sorted.upgradeLevel > 5) {
                            this.detailQuantity-=5;
                        } else {
                            this.detailQuantity--;
                        }
                        if (detailQuantity<=0) {
                            sorted.stackable = false;
                            this.detailQuantity=0;
                        }
                        sorted.count = detailQuantity;
                    }
                    // With more than 5 held, the right arrow steps 1 to 5 and then by 5, going
                    // back one step when it would pass the total, so 12 held gives 1, 5, 10, 10;
                    // with 5 or fewer it rises by 1 up to the total.
                    if (CCanvas.isTouchInside(detailX + detailWidth - scaledWidth(rightImage)/2, detailY + detailHeight / 2 - scaledHeight(rightImage), 40 * CCanvas.scale, 40 * CCanvas.scale)) {

                        if (sorted.upgradeLevel > 5) {
                            this.detailQuantity+=detailQuantity ==  1 ? 4 : 5;
                            if(this.detailQuantity > sorted.upgradeLevel){
                                this.detailQuantity -= 5;
                            }
                        } else if (this.detailQuantity >= sorted.upgradeLevel){
                            this.detailQuantity = sorted.upgradeLevel;
                        } else {
                            this.detailQuantity++;
                        }
                        sorted.count = detailQuantity;
                        // A right-arrow tap always marks the item, even after a left tap had
                        // unmarked it.
                        sorted.stackable = true;
                    }
                    // The yes area closes the overlay through CCanvas.equipment and keeps the
                    // chosen count and mark.
                    if (CCanvas.isTouchInside(CCanvas.logicalWidth/2 - scaledWidth(CCanvas.yesImage)/2, detailY + detailHeight - scaledHeight(tab7Image), 40 * CCanvas.scale, 40 * CCanvas.scale)) {

                        CCanvas.equipment.detailMode = false;

                    }
            }
        } else {
            if (CCanvas.touchDown) {
                // Only where a drag starts (below, the same 40 * scale margin), since only the
                // drag's release clears it; the buttons above the margin must stay live.
                if (CCanvas.isTouchInside(EquipmentPanel.marginLeft, EquipmentPanel.listTop, EquipmentPanel.listWidth, EquipmentPanel.listViewHeight - 40 * CCanvas.scale)) {
                    pressed = true;

                }
                // A drag starts only above the bottom button margin; the history is filled with
                // the start Y so the first delta is 0, and a fling in progress is noted.
                if (!this.dragging && CCanvas.touchY < EquipmentPanel.listTop + EquipmentPanel.listViewHeight - 40 * CCanvas.scale) {
                    for (int i = 0; i < this.pressHistory.length; i++) {
                        this.pressHistory[i] = CCanvas.touchY;
                    }
                    this.pressStartX = CCanvas.touchY;
                    this.dragging = true;
                    this.wasScrolling = this.flingVelocity != 0;


                } else if (this.dragging) {
                    if (pressed) {
                        // More than 5 frames with the finger still at its start Y is a long press
                        // that selects the cell under it, unless a fling was running.
                        this.pressFrames++;
                        if (this.pressFrames > 5) {
                            if (this.pressStartX == CCanvas.touchY) {
                                if (!this.wasScrolling) {
                                    if (CCanvas.isTouchInside(marginLeft, listTop, listWidth, listViewHeight)) {
                                        pressStartX = -1000;
                                        // Grid cell under the touch point, accounting for scroll.
                                        if (CCanvas.scale < 2) {
                                            // With scale 1, scroll 0, listTop 40, touch (80, 95),
                                            // marginLeft 5 and cellWidth 30: row (95 - 40 - 10) /
                                            // 30 = 1, column (80 - 5 - 15) / 30 = 2, so 4 columns
                                            // give index 6.
                                            this.selectedIndex = ((scrollOffset / CCanvas.scale + CCanvas.touchY - listTop + 10 * CCanvas.scale - 20*CCanvas.scale)/ cellWidth) * columns +
                                                    (CCanvas.touchX - marginLeft - cellWidth/2) / cellWidth;
                                        } else {
                                            this.selectedIndex = ((scrollOffset / CCanvas.scale + CCanvas.touchY - listTop)/ slotWidth) * columns +
                                                    (CCanvas.touchX - marginLeft ) / slotWidth;
                                        }


                                    }
                                }
                            }
                        }
                        // Change since the last frame; any movement drops the selection so a drag
                        // never leaves a cell highlighted.
                        int dt = CCanvas.touchY - this.pressHistory[0];

                        if (dt != 0) {
                            if (this.selectedIndex != -1) {
                                this.selectedIndex = -1;
                            }
                        }
                        // Shifts the samples one place older and stores the current Y as the
                        // newest.
                        int i = this.pressHistory.length - 1;
                        while (i > 0) {
                            this.pressHistory[i] = this.pressHistory[i - 1];
                            i--;
                        }
                        this.pressHistory[0] = CCanvas.touchY;
                        if (CCanvas.isTouchInside(marginLeft, listTop, listWidth, listViewHeight)) {
                            // Subtracting the delta moves the content with the finger; the target
                            // is clamped to 0..maxScroll.
                            EquipmentPanel.scrollOffset -= dt;
                            if (EquipmentPanel.scrollOffset < 0) {
                                EquipmentPanel.scrollOffset = 0;
                            }
                            if (EquipmentPanel.scrollOffset > EquipmentPanel.maxScroll) {
                                EquipmentPanel.scrollOffset = EquipmentPanel.maxScroll;
                            }
                            // Past a bound, the shown position follows at half speed as rubber
                            // banding: a 10-pixel drag moves it 5.
                            if (EquipmentPanel.scrollPos < 0) {

                                dt /= 2;
                            } else if (EquipmentPanel.scrollPos > EquipmentPanel.maxScroll) {
                                dt /= 2;
                            }
                            EquipmentPanel.scrollPos -= dt;
                        }
                    }
                }
            }
            if (CCanvas.touchUp) {
                if (this.dragging) {
                    // Movement in the last frame only.
                    int r = CCanvas.touchY - this.pressHistory[0];
                    pressed = false;
                    // The release is consumed here so no other handler acts on it.
                    CCanvas.touchUp = false;


                    // A tap moves less than 20 * scale both in the last frame and since the press,
                    // and starts with no fling; the -1000 set by a long press fails the second
                    // test.
                    if (MiscUtils.abs(r) < 20 * CCanvas.scale && MiscUtils.abs(CCanvas.touchY - this.pressStartX) < 20 * CCanvas.scale && !this.wasScrolling) {

                        this.flingVelocity = 0;
                        // Stopping the scroll where it is shown makes the tap hit the row the user
                        // sees.
                        scrollOffset = scrollPos;
                        int sel = -1;

                        pressStartX = -1000;
                        if (CCanvas.scale < 2) {
                            sel = ((scrollOffset / CCanvas.scale + CCanvas.touchY - listTop + 10 * CCanvas.scale - 20*CCanvas.scale)/ cellWidth) * columns  +
                                    (CCanvas.touchX - marginLeft ) / cellWidth;
                        } else {
                            sel = ((scrollOffset / CCanvas.scale + CCanvas.touchY - listTop)/ slotWidth) * columns +
                                    (CCanvas.touchX - marginLeft) / slotWidth;
                        }

                        // A tap on a new cell selects it and recomputes the stat differences; a
                        // tap on the already-selected cell runs the active button's action.
                        if (isInRect(CCanvas.touchX, CCanvas.touchY, marginLeft, listTop, listWidth, listViewHeight)) {
                            if (this.selectedIndex != sel) {
                                this.selectedIndex = sel;
                                this.computeStatDiff();
                            } else if (this.activeButton != null) {
                                this.activeButton.listener.run();
                            }
                        }
                        pressFrames = 0;
                        this.cooldown = 10;

                    } else if (this.selectedIndex != -1) {
                        if (this.pressFrames > 5) {
                            this.pressFrames = 0;
                            this.cooldown = 1;
                        }
                    } else if (this.selectedIndex == -1) {
                        // A drag let go past a bound snaps the target to that bound, and the
                        // easing in onShow brings the view back.
                        if (EquipmentPanel.scrollPos < 0) {
                            EquipmentPanel.scrollOffset = 0;

                        } else if (EquipmentPanel.scrollPos > EquipmentPanel.maxScroll) {
                            EquipmentPanel.scrollOffset = EquipmentPanel.maxScroll;
                        } else {
                            // The sum equals the movement over the last three frames, touchY minus
                            // the oldest sample.
                            int i5 = (CCanvas.touchY - this.pressHistory[0])
                                    + (this.pressHistory[0] - this.pressHistory[1])
                                    + (this.pressHistory[1] - this.pressHistory[2]);


                            // The fling speed is fixed rather than proportional: with scale 1,
                            // more than 10 pixels down gives -2000, more than 10 up gives 2000,
                            // and anything smaller gives 0.
                            this.flingVelocity = -((i5 > CCanvas.scale * 10 ? CCanvas.scale * 20 : i5 < CCanvas.scale * -10 ? CCanvas.scale * -20 : 0)) * 100;
                        }

                    }
                    dragging = false;
                    this.pressFrames = 0;


                    CCanvas.touchUp = false;

                }
            }
        }
    }

    /**
     * Appends to both lists with no merging and no icon lookup, unlike addToEquip.
     */
    public final void addEquipped(ItemStats vobjElem) {
        this.equipList.addElement(vobjElem);
        EquipmentPanel.allItems.addElement(vobjElem);
    }

    /**
     * Builds the bottom buttons and the back button; the use, confirm and alternate use buttons
     * are new on every call, while combine and equip are made once and then reused.
     */
    public final void createButtons() {
        this.useButton = new TouchButton(Strings.getUseLabel(), new PrimaryAction(this));
        this.useButton.alternate = true;
        // Confirm and combine share the bottom-left position; onShow swaps them in slot 3
        // depending on whether any item is marked.
        this.confirmButton = new TouchButton("Xác nhận", new ConfirmEquipAction(this));
        this.confirmButton.x = EquipmentPanel.marginLeft + scaledWidth(cornerFrame4) / 2 + scaledWidth(taskButton) / 2;
        this.confirmButton.y = EquipmentPanel.listTop + EquipmentPanel.listViewHeight - scaledHeight(cornerFrame7)/2 - scaledHeight(taskButton);
        this.confirmButton.alternate = true;
        this.altUseButton = new TouchButton(Strings.getUseLabel(), new PaintRefreshAction(this));
        this.altUseButton.alternate = true;
        // The back button at the title position is also the right soft button.
        this.children[0] = new TouchButton(backImage, new SyncCheckAction(this));
        this.children[0].pressedImage = backFocusImage;
        this.children[0].x = titleX;
        this.children[0].y = titleY;
        this.rightButton = this.children[0];
        // Only the first call puts combine into slot 3; after that, onShow chooses what slot 3
        // holds.
        if (this.combineButton == null) {
            this.combineButton = new TouchButton("Kết hợp", new CombineAction(this));
            this.combineButton.x = EquipmentPanel.marginLeft + scaledWidth(cornerFrame4) / 2 + scaledWidth(taskButton) / 2;
            this.combineButton.y = EquipmentPanel.listTop + EquipmentPanel.listViewHeight - scaledHeight(cornerFrame7)/2 - scaledHeight(taskButton);
            this.children[3] = this.combineButton;
            this.children[3].alternate = true;
        }

        // The equip button sits at the bottom-right, mirroring combine.
        if (this.equipButton == null) {
            this.equipButton = new TouchButton("Trang bị", new EquipAction(this));
            this.equipButton.x = EquipmentPanel.marginLeft + EquipmentPanel.listWidth - scaledWidth(cornerFrame4) / 2 - scaledWidth(taskButton) / 2;
            this.equipButton.y = EquipmentPanel.listTop + EquipmentPanel.listViewHeight - scaledHeight(cornerFrame7)/2 - scaledHeight(taskButton);
            this.children[4] = this.equipButton;
            this.children[4].alternate = true;
        }


    }

    /**
     * Sends every marked item with its chosen count: icon items by animation id and others by item
     * id, in list order. Two marked items, an icon item with animation 7 and count 3 and a gear
     * item with id 40 and count 1, give ids [7, 40] and counts [3, 1]. Marks and counts are
     * cleared afterwards.
     */
    public final void sendSelection() {
        if (this.equipList.size() == 0) {
            return;
        }
        int ctr;
        int i;
        for (i = 0; i < this.equipList.size(); i++) {
            if (!((ItemStats) this.equipList.elementAt(i)).stackable) {
                continue;
            }
            selectedCount++;
        }
        // The arrays are sized by selectedCount, which clearSelection sets back to 0 after each
        // send.
        int[] itemIds = new int[selectedCount];
        byte[] stackable = new byte[selectedCount];
        ctr = 0;
        i = 0;
        while (i < this.equipList.size()) {
            ItemStats item = (ItemStats) this.equipList.elementAt(i);
            if (item.stackable) {
                if (item.hasIcon) {
                    itemIds[ctr] = item.animationId;
                } else {
                    itemIds[ctr] = item.itemId;
                }
                // Counts are cut to a byte for the packet.
                stackable[ctr] = (byte) item.count;
                ctr++;
                item.stackable =false;
            }
            i++;
        }
        Network.getInstance().sendSelection((byte) 0, (byte) selectedCount, itemIds, stackable);
        this.clearSelection();
    }

    /**
     * Unmarks every item, sets every count to 0, and resets selectedCount so the next send counts
     * from 0.
     */
    public final void clearSelection() {
        for (int i = 0; i < this.equipList.size(); i++) {
            ((ItemStats) this.equipList.elementAt(i)).stackable =false;
           ((ItemStats) this.equipList.elementAt(i)).count =0;


        }
        selectedCount = 0;
    }

    /**
     * Takes qty off the first matching item, matched by item id for plain items and by animation
     * id for icon items, and removes it from every list when nothing is left: upgradeLevel 3 minus
     * 3 removes it.
     */
    public final void consumeItem(int itemId, int qty) {


        for (int i = 0; i < this.equipList.size(); i++) {
            ItemStats item = (ItemStats) this.equipList.elementAt(i);
            if (!item.hasIcon ) {

                if (item.itemId == itemId) {
                    item.upgradeLevel-= qty;
                    if (item.upgradeLevel <= 0) {
                        EquipmentPanel.allItems.removeElement(item);
                        this.equipList.removeElement(item);
                        this.items.removeElement(item);
                        CCanvas.clock.items.removeElement(item);
                    }
                    break;
                }
            } else  {

                if (item.animationId == itemId) {
                    item.upgradeLevel -= qty;
                    if (item.upgradeLevel <= 0) {
                        EquipmentPanel.allItems.removeElement(item);
                        CCanvas.clock.items.removeElement(item);
                        this.equipList.removeElement(item);
                        this.items.removeElement(item);
                    }
                    break;
                }
            }
        }


    }

    /**
     * Puts the scroll back at the top, rebuilds the buttons, and clears the menu title.
     */
    @Override
    public final void reenter() {
        EquipmentPanel.scrollOffset = 0;
        EquipmentPanel.scrollPos = 0;
        super.reenter();
        this.createButtons();
        GameMenu.menuTitle = "";
        byte b;
        Progress fileId = TerrainMidlet.mainConfig;
        b= (byte) (fileId.levelIndex);
    }

    /**
     * Returns to the main panel and then writes the snapshot of worn items back into the slots.
     */
    public final void close() {
        CCanvas.panel.reenter();
        CCanvas.clearScene();
        this.saveEquipment();
    }

    /**
     * Shows a message, then sends a type-102 packet with the five zone ids in zone order.
     */
    public final void sendChangeEquip() {
        CCanvas.showFailure(Strings.getErrorMessage());
        Network network = Network.getInstance();


        int[] equip = this.equipIds;

        MiscUtils.log("CHANGE EQUIP");

        Packet packet = new Packet((byte) 102);
        try {
            int q = 0;
            while (q < equip.length) {
                packet.writer().writeInt(equip[q]);
                MiscUtils.log("qweqwdasdsad= "+equip[q]);
                q++;
            }

        } catch (Exception ex) {
            // A write failure is only printed, and the packet is still sent with whatever was
            // written.
            ex.printStackTrace();
        }
        network.connection.sendMessage(packet);

    }

    /**
     * A stack of more than one opens the quantity overlay at 1 and marks the item; a single item
     * toggles its mark with count 1.
     */
    public final void openDetail() {
        if (this.equipList.size() == 0) {
            return;
        }
        ItemStats item = this.getSelected();
        if (item == null) {

        } else {
            if (item.upgradeLevel > 1) {
                item.count=1;
                detailMode = true;
                detailQuantity=1;
                item.stackable = true;
                TouchButton closeButton = new TouchButton(CCanvas.yesImage, new SyncCheckAction(this));

            } else {
                item.count=1;
                item.stackable = !item.stackable;
            }
        }
    }

    public final void useSelected() {

        if (this.equipList.size() == 0) {

        } else if (this.getSelected() != null && this.getSelected().hasIcon) {

            // Icon items whose description starts with the marker are used over the network; other
            // icon items only show their description.
            if (this.getSelected().description.startsWith(Strings.getMarkerPrefix())) {
                CCanvas.showInfo(Strings.getErrorMessage());
                Network.getInstance().sendUse((byte) (getSelected().animationId), (byte) 1, (byte) -1);
            } else {
                CCanvas.showInfo(getSelected().description);
            }
        } else {
            Progress progress;
            int i;
            Progress p;
            progress = TerrainMidlet.mainConfig;

            ItemStats equippedItem = this.getSelected();
            if (equippedItem == null) {
                return;
            }

            // Slot-1 items send an item change of kind 1, except the one matching maxLevel, which
            // sends kind 0 when the level flag is set and also toggles its locked flag.
            if (equippedItem.slot == 1) {
                if (equippedItem.animationId != Progress.maxLevel) {
                    Network.getInstance().sendItemChange((byte) 1, equippedItem.itemId);
                } else {
                    if (TerrainMidlet.flags[progress.levelIndex]) {
                        Network.getInstance().sendItemChange((byte) 0, equippedItem.itemId);
                    } else {
                        Network.getInstance().sendItemChange((byte) 1, equippedItem.itemId);
                    }

                    equippedItem.locked = !equippedItem.locked ? true : false;
                }

                return;

            }
            // Gear is worn only when its rarity is at most the player's score; otherwise the
            // rarity message is shown.
            if (equippedItem != null && equippedItem.rarity <= progress.score) {
                i = 0;
                while (i < 5) {
                    // An item already worn in any slot is left as it is.
                    if (progress.normalCell.slots[i] != null && equippedItem.itemId == progress.normalCell.slots[i].itemId) {
                        return;
                    }
                    ++i;
                }
                // Records the item id at the zone's position so sendChangeEquip carries it.
                for (int i2 = 0; i2 < this.slotTypes.length; i2++) {
                    if (equippedItem.zone == this.slotTypes[i2]) {
                        this.equipIds[i2] = equippedItem.itemId;
                    }
                }

                // The level's table entry for the zone is copied and passed to resetFrom together
                // with the chosen item.
                short shortid = progress.normalTable[progress.levelIndex][equippedItem.zone];

                progress.resetFrom(equippedItem, GlassBoard.copyEntry((byte) progress.levelIndex, (byte) equippedItem.zone, shortid));
                p = TerrainMidlet.mainConfig;

                ItemStats copyItem = this.getSelected();
                // The zone gets a copy of the item's table entry, so the table keeps its own, and
                // the item is copied into it. The slot icons and stats are recomputed afterward.
                p.normalCell.slots[copyItem.zone] =
                        GlassBoard.copyEntry(copyItem.type, copyItem.zone, copyItem.animationId);
                p.normalCell.slots[copyItem.zone].copyAllFrom(copyItem);
                // The slot icons are reloaded before the stats because computeStats reads the
                // updated slots.
                this.loadSlotItems();
                this.computeStats();
            } else {
                CCanvas.showInfo(Strings.getRarityPrefix() + equippedItem.rarity + Strings.getRaritySuffix());

            }
        }
    }

    /**
     * Returns null when selectedIndex is negative or past the end, which happens after a drag or a
     * tap below the last item.
     */
    public final ItemStats getSelected() {
        if (this.equipList.size() < 0 || this.selectedIndex < 0 || this.selectedIndex > this.equipList.size() - 1) {
            return null;
        }
        return (ItemStats) this.equipList.elementAt(this.selectedIndex);
    }

    /**
     * Puts a fresh copy of each saved item back into its slot; slots with no saved item are left
     * as they are.
     */
    public final void saveEquipment() {
        Progress currConfig = TerrainMidlet.mainConfig;
        int i = 0;
        while (i < this.savedEquip.length) {
            if (this.savedEquip[i] != null) {
                currConfig.normalCell.slots[i] = new ItemStats();
                currConfig.normalCell.slots[i].copyAllFrom(this.savedEquip[i]);
            }
            ++i;
        }
        this.equipList = this.savedList;
    }

    /**
     * Takes independent copies of the equipped items, so later edits to the slots do not change
     * the snapshot, and writes their ids into the level's table, which the character screen draws
     * from. An empty slot records -1. Nothing happens without a normalCell.
     */
    public final void loadEquipment() {
        Progress config = TerrainMidlet.mainConfig;
        if (config.normalCell != null) {
            for (int i = 0; i < 5; i++) {
                if (config.normalCell.slots[i] != null) {
                    // Item ids go to equipTypes while the table gets animation ids.
                    this.equipTypes[i] = (short) config.normalCell.slots[i].itemId;
                    config.normalTable[config.levelIndex][i] = (short) config.normalCell.slots[i].animationId;
                    this.savedEquip[i] = new ItemStats();
                    this.savedEquip[i].copyAllFrom(config.normalCell.slots[i]);
                } else {
                    this.equipTypes[i] = -1;

                }
                this.equipIds[i] = this.equipTypes[i];
            }
        }
    }

    /**
     * Rebuilds the screen for the current level: snapshot, stat rows, filtered item list, icon
     * requests, scroll range, slot icons, totals and differences, in that order; selectedIndex 0
     * set first gives computeStatDiff an item to compare.
     */
    public final void refresh() {


        this.selectedIndex = 0;
        this.savedList = this.equipList;
        this.loadEquipment();
        this.updateDetails();
        Progress currConfig = TerrainMidlet.mainConfig;
        // The current row starts from the reset values, and each worn slot's currentValues, after
        // updateValues, is added to it column by column.
        currConfig.resetRows();
        int zi = 0;
        while (zi < 5) {
            if (currConfig.normalCell.slots[zi] != null) {
                currConfig.normalCell.slots[zi].updateValues();
                ItemStats z = currConfig.normalCell.slots[zi];
                int r = 0;
                while (r < 5) {
                    currConfig.currentRow[r] += z.currentValues[r];
                    ++r;
                }
            }
            ++zi;
        }

        // Clearing the ids after loadEquipment means a later change-equip packet carries -1 for
        // every zone not set in useSelected.
        for (int i = 0; i < 5; i++) {
            this.equipIds[i] = -1;
            this.equipTypes[i] = -1;
        }
        // Keeps only items whose type equals the current level.
        this.equipList.removeAllElements();
        int i = 0;
        while (i < EquipmentPanel.allItems.size()) {
            ItemStats item = (ItemStats) EquipmentPanel.allItems.elementAt(i);

            if (item.type == TerrainMidlet.mainConfig.levelIndex) {
                this.equipList.addElement(item);

            }
            i++;

        }
        // Only a change of animation id from the previous item can start a request, so a run of
        // items sharing an id asks for the image at most once.
        byte animId = -1;
        int i5 = 0;
        while (i5 < this.items.size()) {
            ItemStats item2 = (ItemStats) this.items.elementAt(i5);
            if (animId != (byte) item2.animationId) {
                animId = (byte) item2.animationId;
                if (item2.iconImage == null) {
                    Network.getInstance().requestImage((byte) 0, animId, -1);

                }
            }
            ++i5;
        }


        // Rows rounded up: 9 items in 4 columns give 3 rows.
        this.pageCount = this.equipList.size() / columns;
        if (this.equipList.size() % columns != 0){
            this.pageCount++;
        }
        Progress config = TerrainMidlet.mainConfig;
        for (i = 0; i < this.equipList.size(); i++) {
            ItemStats item = (ItemStats) this.equipList.elementAt(i);
            // A listed item worn in its zone has its values copied onto the slot's item after the
            // slot values are reset.
            if (config.normalCell != null && config.normalCell.slots[item.zone] != null && config.normalCell.slots[item.zone].itemId == item.itemId) {
                config.normalCell.slots[item.zone].resetValues();
                ItemStats piece = config.normalCell.slots[item.zone];
                piece.copyValuesFrom(item);

            }
        }
        // One extra row of height is allowed beyond the content; 3 rows of 30 pixels give 120,
        // less a 100-pixel viewport leaves 20.
        EquipmentPanel.maxScroll = (this.pageCount + 1) * this.cellWidth - (EquipmentPanel.listBottom - (EquipmentPanel.listTop + 10));

        // Content shorter than the viewport gives 0, so it cannot scroll.
        if (EquipmentPanel.maxScroll < 0) {
            maxScroll

                    = 0;
        }

        this.loadSlotItems();
        this.computeStats();
        this.computeStatDiff();
    }

    /**
     * Adds up flat and percent bonuses over the worn slots and combines them with the level's
     * default row into five totals; a null normalCell leaves the totals as they were.
     */
    public final void computeStats() {
        Progress config = TerrainMidlet.mainConfig;
        int[] flatBonus = new int[5];
        int[] ratioBonus = new int[5];
        if (config.normalCell == null) {
            return;
        }
        for (int i = 0; i < 5; i++) {
            ItemStats item = config.normalCell.slots[i];
            if (item != null) {
                for (int j = 0; j < 5; j++) {
                    flatBonus[j] += item.baseValues[j];
                    ratioBonus[j] =
                            (ratioBonus[j] + item.scaleValues[j]);
                }
            }
        }
        // With default 50, flat 20 and percent 10: 500 + 1000 + 200 = 1700, then plus 1050 * 10 /
        // 100 = 105, giving 1805.
        this.statValues[0] = 10 * config.defaultRow[0] + 1000 + flatBonus[0] * 10;
        this.statValues[0] = this.statValues[0] + (1000 + config.defaultRow[0]) * ratioBonus[0] / 100;
        short p = GlassBoard.findGroup((byte) config.levelIndex).maxDamage;
        int i = flatBonus[1] + config.defaultRow[1];
        int j = flatBonus[2] + config.defaultRow[2];
        int k = flatBonus[3] + config.defaultRow[3];
        int d = flatBonus[4] + config.defaultRow[4];
        // The level group's maxDamage scaled by a third of the flat total plus the percent: 200 *
        // (30 / 3 + 100 + 5) / 100 = 230.
        this.statValues[1] = p * (i / 3 + 100 + ratioBonus[1]) / 100;
        // Stats 2 to 4 are ten times the flat total, then raised by their percent: 15 gives 150,
        // and 20 percent makes it 180.
        this.statValues[2] = j * 10;
        this.statValues[2] = this.statValues[2] + this.statValues[2] * ratioBonus[2] / 100;
        this.statValues[3] = k * 10;
        this.statValues[3] = this.statValues[3] + this.statValues[3] * ratioBonus[3] / 100;
        this.statValues[4] = d * 10;
        this.statValues[4] = this.statValues[4] + this.statValues[4] * ratioBonus[4] / 100;
    }

    /**
     * Builds the selected item's description and adds or removes the renew button; nothing happens
     * without a selection.
     */
    public final void updateDetails() {
        ItemStats item = getSelected();
        if (item != null) {
            TextRenderer.styleBlackMedium.measureWidth(item.label);
            String inputText = item.label;
            if (item.hasIcon) {
                inputText = item.description;
            } else {
                // For plain items, each nonzero base stat is listed as "+n", and for slot 0 each
                // nonzero percent too; other slots add the durability note instead.
                inputText = "";
                if (item.baseValues[0] != 0) {
                    inputText = String.valueOf(inputText) + Strings.getStatName0() + " +" + item.baseValues[0] + ".";
                }
                if (item.baseValues[1] != 0) {
                    inputText = String.valueOf(inputText) + " " + Strings.getStatName1() + " +" + item.baseValues[1] + ".";
                }
                if (item.baseValues[2] != 0) {
                    inputText = String.valueOf(inputText) + " " + Strings.getStatName2() + " +" + item.baseValues[2] + ".";
                }
                if (item.baseValues[3] != 0) {
                    inputText = String.valueOf(inputText) + " " + Strings.getStatName3() + " +" + item.baseValues[3] + ".";
                }
                if (item.baseValues[4] != 0) {
                    inputText = String.valueOf(inputText) + " " + Strings.getStatName4() + " +" + item.baseValues[4] + ".";
                }
                if (item.slot == 0) {
                    if (item.scaleValues[0] != 0) {
                        inputText = String.valueOf(inputText) + " " + Strings.getStatName0() + " +" + item.scaleValues[0] + '%' + ".";
                    }
                    if (item.scaleValues[1] != 0) {
                        inputText = String.valueOf(inputText) + " " + Strings.getStatName1() + " +" + item.scaleValues[1] + '%' + ".";
                    }
                    if (item.scaleValues[2] != 0) {
                        inputText = String.valueOf(inputText) + " " + Strings.getStatName2() + " +" + item.scaleValues[2] + '%' + ".";
                    }
                    if (item.scaleValues[3] != 0) {
                        inputText = String.valueOf(inputText) + " " + Strings.getStatName3() + " +" + item.scaleValues[3] + '%' + ".";
                    }
                    if (item.scaleValues[4] != 0) {
                        inputText = String.valueOf(inputText) + " " + Strings.getStatName4() + " +" + item.scaleValues[4] + '%' + ".";
                    }
                } else {
                    inputText = String.valueOf(inputText) + " " + Strings.getDurabilityNote();
                }
                // A nonzero quality is listed with its label; 0 adds a fixed notice.
                if (item.quality != 0) {
                    inputText = String.valueOf(inputText) + " " + Strings.getQualityLabel() + ": " + item.quality + ".";
                } else {
                    inputText = String.valueOf(inputText) + " Hết hạn sử dụng.";
                }
                inputText = String.valueOf(inputText) + " " + Strings.getTierLabel() + " " + item.tier + ".";
            }
            // An item with 0 days left (quality) gets a renew button in slot 5, and the use and bottom
            // buttons are hidden while it is selected. Any other item removes the renew button.
            if (getSelected().quality ==0) {
                TouchButton renewBtn = new TouchButton("Gia hạn", new RenewAction(this));

                renewBtn.alternate =true;
                renewBtn.x = marginLeft + listWidth - scaledWidth(cornerFrame4) / 2 - scaledWidth(taskButton) / 2;
                // The renew button takes the equip button's bottom-right spot, and the confirm
                // button's y is set to the same bottom row.
                renewBtn.y = confirmButton.y = listTop + listViewHeight - scaledHeight(cornerFrame7)/2 - scaledHeight(taskButton);
                this.children[5] = renewBtn;
                this.children[1] =this.children[3] = this.children[4]= null;
            } else this.children[5] = null;
        }
    }


}
