/*
 * Shows rooms grouped under tier headings, scrolls them by touch, and on a tap asks the server for
 * a slot in the chosen room. buildList must run before render, and before confirmSelection touches
 * items. It sorts the given units with sortByTier, inserts the header rows and resets scrolling.
 * update turns touches into a drag, a fling or a selectedRow. onShow runs each frame for the
 * fling, the spring and the delayed confirmSelection. reenter clears selection and cached data.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

import java.util.Vector;

public final class PartyListScreen extends GameMenu
{

    /**
     * Last three touch Y values, newest first; used for the release fling.
     */
    private int touchHistory[];
    private int lastTapX;
    /**
     * True while a press is in progress, from touch down to touch up.
     */
    private boolean wasDragging;
    /**
     * True when the press began during a fling; such a press can never become a tap.
     */
    private boolean flinging;
    private int actionDelay;
    private int scrollOffset;
    private int targetOffset;
    private int velocity;
    private int accel;
    private int flingVelocity;
    /**
     * Set once a press is inside the list frame. Only then does movement scroll, and super.update
     * is skipped.
     */
    private boolean dragging;
    private int maxScroll;
    private int tapCount;
    private int rowOffset;
    /**
     * Index into items, header rows included, or -1 for none.
     */
    public int selectedRow;
    /**
     * Unscaled height of one list row in pixels.
     */
    private int rowHeight7;
    
    private int selectionHeight;
    /**
     * Rendered rows in order: a header Unit with status -1 before each tier, then that tier's
     * units.
     */
    public Vector items;
    /**
     * Header text for each tier, indexed by the header's tier value.
     */
    public static String itemNames[] = null;
    // BattleScreen's "mode.png": one icon per room mode, stacked vertically. Square rows are a
    // guess; the number of modes is not in this client.
    private static Bitmap modeIconImage = BattleScreen.modeImage;
    private static int modeIconWidth = modeIconImage.getWidth();
    private static int modeIconHeight = modeIconWidth;
    /**
     * The list frame sits 5 px in from the sides, just under the title, and stops 44 px above the
     * bottom.
     */
    private static int padding = 5,
            listX = scaledHeight(task1Image) + 5,
            listWidth = CCanvas.logicalWidth - 10,
            listHeight = CCanvas.logicalHeight - 44 - scaledHeight(task1Image);

    public PartyListScreen()
    {
        rowOffset = 0;
        rowHeight7 = 38;
        // Highlight bar height: 30 on tier 0 screens, 32 otherwise.
        selectionHeight = CCanvas.screenTier != 0 ? 32 : 30;
        touchHistory = new int[3];
        Bitmap statImage = BattleScreen.statImage;
        Bitmap transImage = BattleScreen.transImage;
        Bitmap iconImage = BattleScreen.iconImage;
        new TouchButton(Strings.addLabel(), new PartyBackAction(this));
        // Top-right icon. Its action runs leaveParty, which sends a refresh request.
        children[1] = new TouchButton(refreshImage, new PartyConfirmAction(this));
        children[1].pressedImage = refreshFocusImage;
        children[1].x = CCanvas.logicalWidth - scaledWidth(refreshImage) / 2 - 5;
        children[1].y = titleY;
        // Back arrow; its action re-enters CCanvas.panel, and it doubles as rightButton.
        children[0] = new TouchButton(backImage, new PartyRefreshAction(this));
        children[0].pressedImage = backFocusImage;
        children[0].x = titleX;
        children[0].y = titleY;
        rightButton = children[0];
    }

    // Quicksort of the units by tier, in place
    private static void sortByTier(Vector vector, int i, int j)
    {
        // Partitions around the last element's tier. It recurses on the left part and loops on the
        // right part. The left scan stops at the pivot itself and the right scan stops at 0. Order
        // within a tier is not kept; buildList fixes the order by status afterwards.
        while(j - i > 0) 
        {
            int pivot = ((Unit)vector.elementAt(j)).tier;
            int left = i - 1;
            for(int right = j; left <= right;)
            {
                do
                    left++;
                while(((Unit)vector.elementAt(left)).tier < pivot);
                do
                    right--;
                while(right > 0 && ((Unit)vector.elementAt(right)).tier > pivot);
                if(left >= right)
                {
                    swap(vector, left, j);
                    sortByTier(vector, i, left - 1);
                    i = left + 1;
                    break;
                }
                swap(vector, left, right);
            }

        }
    }

    /**
     * Sends a refresh request, then shows the confirmed message through the failure display.
     */
    public static void leaveParty()
    {
        Network.getInstance().sendRefresh();
        CCanvas.showFailure(Strings.confirmedMessage());
    }

    private static void swap(Vector vector, int i, int j)
    {
        Object obj = vector.elementAt(j);
        vector.setElementAt(vector.elementAt(i), j);
        vector.setElementAt(obj, i);
    }

    /**
     * Runs the base spring and the background scroll first. The fling then decays by 10% a frame
     * and stops under ±100; the spring adds four times the gap to velocity and moves by velocity /
     * 16.
     */
    @Override
    public final void onShow()
    {
        super.updateSpring();
        ScrollingBackground.scroll();
        if(flingVelocity != 0 && !dragging)
        {
            scrollOffset = scrollOffset + flingVelocity / 100;
            if(scrollOffset < 0)
                scrollOffset = 0;
            else
            if(scrollOffset > maxScroll)
                scrollOffset = maxScroll;
            else
                targetOffset = scrollOffset;
            flingVelocity = (flingVelocity * 9) / 10;
            if(flingVelocity < 100 && flingVelocity > -100)
                flingVelocity = 0;
        }
        if(targetOffset != scrollOffset && !dragging)
        {
            accel = scrollOffset - targetOffset << 2;
            velocity += accel;
            targetOffset += velocity >> 4;
            velocity &= 15;
        }
        // Reaching zero calls confirmSelection directly, 10 frames after a tap or 1 after a hold.
        if(actionDelay > 0)
        {
            actionDelay--;
            if(actionDelay == 0)
                confirmSelection();
        }
    }

    /**
     * The index counts header rows, so it must match the position in items, not in the vector
     * given to buildList.
     */
    public final void setItemName(int i, String s)
    {
        ((Unit)items.elementAt(i)).label = s;
    }

    @Override
    public final void render(CanvasRenderer graphics)
    {
        // Horizontal slide offset from the base spring; it stays in effect for the whole frame.
        graphics.translate(springOffset, 0);
        drawTitleBox(graphics, infoX, rightEdgeX, CCanvas.logicalHeight - 5 - scaledHeight(coinImage));
        TrainingScreen.drawBackground(graphics);
        drawFrame(graphics, padding, listX, listWidth, listHeight);
        drawMenu(graphics);
        TextRenderer.styleWhiteHuge.drawText(graphics, "DANH SÁCH PHÒNG", CCanvas.logicalWidth / 2, GameScreen.scaledHeight(GameScreen.task1Image) / 2 - TextRenderer.styleWhiteHuge.textSize / 2 - TextRenderer.styleWhiteHuge.textSize / 4, 2);
        // Rows are clipped inside the frame, less half a corner image at the top and bottom.
        CanvasRenderer.setClip(padding, listX + scaledHeight(cornerFrame7) / 2, listWidth, listHeight - scaledHeight(cornerFrame7));
        graphics.translate(0, -targetOffset);
        // Y of the first row. Each row adds rowHeight7 below.
        int i1 = listX + scaledHeight(cornerFrame7) / 2 + 3;
        for(int i = 0; i < items.size(); i++)
        {
            Unit unit = (Unit)items.elementAt(i);
            // Header rows are never highlighted, even when selected.
            if(i == selectedRow && unit.status != -1)
            {
                graphics.setColor(-16761498);
                graphics.fillRect(padding + scaledWidth(tab4Image) / 2, (i1 - selectionHeight / 2 + TextRenderer.styleWhiteSubpixel.textSize / 2) + (CCanvas.screenTier != 0 ? 1 : 0), listWidth - scaledWidth(tab4Image), selectionHeight);
            }
            if(unit.status == -1)
            {
                TextRenderer.styleWhitePlain.drawText(graphics, itemNames[unit.tier], padding + 20, i1, 0);
            } else
            {
                // Shows the label, or the level label when there is none, followed by the status
                // number. The selected row uses the white style, shifted 2 px.
                if(unit.label != null && !unit.label.equals(""))
                {
                    if(i != selectedRow)
                        TextRenderer.styleBlackMedium.drawText(graphics, unit.label + " " + unit.status, padding + 20 + 15, i1, 0);
                    else
                        TextRenderer.styleWhiteSubpixel.drawText(graphics, unit.label + " " + unit.status, padding + 20 + 15 + 2, i1, 0);
                } else
                if(i != selectedRow)
                    TextRenderer.styleBlackMedium.drawText(graphics, Strings.levelLabel() + " " + unit.status, padding + 20 + 15, i1, 0);
                else
                    TextRenderer.styleWhiteSubpixel.drawText(graphics, Strings.levelLabel() + " " + unit.status, padding + 20 + 15 + 2, i1, 0);
                // Picks the mode's icon from the vertical strip: the source Y is mode times the
                // icon height. It is drawn at the frame's right side.
                CanvasRenderer.drawTransformedScaled(modeIconImage, 0, unit.mode * modeIconHeight, modeIconWidth, modeIconHeight, 0, listWidth - scaledWidth(tab4Image) / 2 - scaledWidth(modeIconImage), i1, 1);
            }
            i1 += rowHeight7;
        }

        // Undoes only the vertical scroll; springOffset stays for super.render.
        graphics.translate(0, -graphics.getOffsetY());
        super.render(graphics);
    }
 
    // Sorts the units by tier and inserts a header row before each tier
    public final void buildList(Vector vector)
    {
        // The vector passed in is sorted in place. Header rows are new Units with status -1 that
        // carry the tier.
        items = new Vector();
        sortByTier(vector, 0, vector.size() - 1);
        byte lastTier = -1;
        for(int i = 0; i < vector.size(); i++)
        {
            Unit unit = (Unit)vector.elementAt(i);
            byte tier = unit.tier;
            // The input is sorted, so each tier gets exactly one header, when the tier first
            // rises.
            if(lastTier < tier)
            {
                items.addElement(new Unit((byte)-1, (byte)0, (byte)0, (byte)tier));
                lastTier = tier;
            }
            // Insertion within the tier: it walks back past rows with a larger status and stops at
            // the header or at index 0. Example: [H, 3, 7] plus status 5 becomes [H, 3, 5, 7].
            // Equal statuses keep their arrival order.
            int j = items.size() - 1;
            do
            {
                if(j <= 0)
                    break;
                Unit other = (Unit)items.elementAt(j);
                if(other.status == -1 || other.status <= unit.status)
                    break;
                j--;
            } while(true);
            items.insertElementAt(unit, j + 1);
        }

        targetOffset = 0;
        scrollOffset = 0;
        selectedRow = -1;
        // Total row height minus the visible span, scaled; it is 0 when all rows fit.
        maxScroll = (items.size() * rowHeight7 - (listX + listHeight - GameScreen.scaledHeight(GameScreen.task1Image) * 2)) * CCanvas.scale;
        if(maxScroll < 0)
            maxScroll = 0;
    }

    @Override
    public final void update()
    {
        // Buttons get no input while a drag is inside the list.
        if(!dragging)
            super.update();
        if(CCanvas.touchDown)
        {
            if(CCanvas.isTouchInside(padding, listX, listWidth, listHeight))
                dragging = true;
            // A press is ignored until buildList has created items.
            if(!wasDragging && CCanvas.touchY < CCanvas.logicalHeight && items!=null)
            {
                for(int i = 0; i < touchHistory.length; i++)
                    touchHistory[i] = CCanvas.touchY;

                lastTapX = CCanvas.touchY;
                wasDragging = true;
                flinging = flingVelocity != 0;
            } else
            if(wasDragging && dragging)
            {
                tapCount++;
                if(tapCount > 5 && lastTapX == CCanvas.touchY && !flinging)
                {
                    lastTapX = -1000;
                    // Example: with targetOffset 0, listX 30 and touch Y 106, the row is 76 / 38 =
                    // 2, the third row.
                    selectedRow = (targetOffset / CCanvas.scale + CCanvas.touchY - listX) / rowHeight7;
                }
                int delta = (CCanvas.touchY - touchHistory[0]) * CCanvas.scale;
                if(delta != 0 && selectedRow != -1)
                    selectedRow = -1;
                for(int k = touchHistory.length - 1; k > 0; k--)
                    touchHistory[k] = touchHistory[k - 1];

                touchHistory[0] = CCanvas.touchY;
                // Scrolls only while the finger is inside the frame. Past either end, the drawn
                // offset takes half the step.
                if(CCanvas.isTouchInside(padding, listX, listWidth, listHeight))
                {
                    scrollOffset -= delta;
                    if(scrollOffset < 0)
                        scrollOffset = 0;
                    if(scrollOffset > maxScroll)
                        scrollOffset = maxScroll;
                    int step = delta;
                    if(targetOffset < 0 || targetOffset > maxScroll)
                        step = delta / 2;
                    targetOffset -= step;
                    if(targetOffset < 0 || targetOffset > CCanvas.logicalHeight)
                    {
                        ;
                    }
                }
            }
        }
        if(CCanvas.touchUp && wasDragging)
        {
            int delta = (CCanvas.touchY - touchHistory[0]) * CCanvas.scale;
            CCanvas.touchUp = false;
            dragging = false;
            // Tap thresholds grow with scale. A tap schedules confirmSelection 10 frames later.
            if(MiscUtils.abs(delta) < 20 * CCanvas.scale && MiscUtils.abs(CCanvas.touchY - lastTapX) < 20 * CCanvas.scale && !flinging)
            {
                flingVelocity = 0;
                scrollOffset = targetOffset;
                lastTapX = -1000;
                // A tap in the bottom 40 px leaves the selection as it was, but the confirm is
                // still scheduled.
                if(CCanvas.touchY < CCanvas.logicalHeight - 4 * 10)
                    selectedRow = ((targetOffset / CCanvas.scale + CCanvas.touchY - listX) / rowHeight7);
                tapCount = 0;
                actionDelay = 10;
            } else
            if(selectedRow != -1 && tapCount > 5)
            {
                tapCount = 0;
                actionDelay = 1;
            } else
            if(selectedRow == -1)
                if(targetOffset < 0)
                    scrollOffset = 0;
                else
                if(targetOffset > maxScroll)
                {
                    scrollOffset = maxScroll;
                } else
                {
                    // Equals touchY minus the oldest sample. More than 10 * scale px down gives a
                    // fling of -2000 * scale, which scrolls up.
                    int travel = ((CCanvas.touchY - touchHistory[0]) + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2]));
                    int fling = (travel > 10 * CCanvas.scale ? 20 * CCanvas.scale : (travel < -10 * CCanvas.scale ? -20 * CCanvas.scale : 0));
                    flingVelocity = -(fling * 100);
                }
            wasDragging = false;
            tapCount = 0;
            CCanvas.touchUp = false;
        }
    }

    protected final void confirmSelection()
    {
        // Out-of-range rows and header rows (status -1) do nothing.
        if(selectedRow >= 0 && selectedRow <= items.size() - 1)
        {
            byte roomId = ((Unit)items.elementAt(selectedRow)).status;
            if(roomId == -1)
                return;
            Network networkManager = Network.getInstance();
            // The row's status is sent as the room id. The list state of RoomListScreen is reset,
            // and the row's tier is stored in pendingAction.
            networkManager.requestSlot(roomId);
            CCanvas.showFailure(Strings.confirmedMessage());
            RoomListScreen.scrollPos = 0;
            RoomListScreen.scrollTarget = 0;
            RoomListScreen.selected = 0;
            LobbyRoomScreen.pendingAction = ((Unit)items.elementAt(selectedRow)).tier;
            return;
        }
    }

    @Override
    public final void reenter()
    {
        // Clears scrolling, selection, gameData and Config.cache before the base reenter.
        Settings.enabled = false;
        targetOffset = 0;
        scrollOffset = 0;
        selectedRow = -1;
        CCanvas.gameData = null;
        Config.cache.removeAllElements();
        super.reenter();
    }
}
