/*
 * Shows the items from CCanvas.equipment.items as a touch-scrollable grid on the left, next to a
 * detail panel with the chosen item's label, level, quality and five flat and percent bonus
 * columns. The static block fixes list and panel geometry once per screen tier, and reenter sets
 * the columns, cell sizes, buttons and scrollLimit that drawing and hit tests read. update turns
 * touches into drags, flings and taps. A tap sets pendingSelect, and the next onShow call loads
 * that cell into the panel and flips its stackable flag, which marks the item as chosen. onShow
 * also eases scrollOffset toward scrollPos, sendSelected transmits the flagged items, and
 * consumeItem decrements or removes one item.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import java.util.Vector;

public final class LevelListScreen extends GameMenu {

  public static int listX = 5;
  public static int listY;
  /**
   * Half the logical width plus 20, minus 40 more on tiers 0 and 2; for example, width 320 on tier
   * 0 gives 160 + 20 - 40 = 140.
   */
  public static int listWidth = CCanvas.logicalWidth / 2 + 20
      - (CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? 0 : 40);
  public static int listHeight;
  /**
   * Index of the highlighted cell, or -1 for none; reenter starts it at -1.
   */
  int selectedCell;
  /**
   * Number of items whose stackable flag is set; toggleSelected and consumeItem keep it equal to
   * that count.
   */
  int selectedCount;

  private static int cellWidth;
  /**
   * Target scroll position, clamped to 0..scrollLimit; scrollOffset is the value actually drawn
   * and eases toward it.
   */
  private static int scrollPos;
  private static int scrollOffset;
  /**
   * Carries the sub-step remainder of the easing in sixteenths between onShow calls.
   */
  private static int scrollAccel;
  /**
   * Gaps around the five bonus icons: one before each icon and one after the last.
   */
  private static int gapCount = 6;
  private static int columnSpacing = CCanvas.screenTier == 2 ? 5
      : CCanvas.screenTier == 4 ? 4 : 7;
  private static int scrollVelocity;
  /**
   * Largest scroll position, computed in reenter from the row count.
   */
  private static int scrollLimit;
  /**
   * Lowest visible grid line; grid drawing is clipped to it, and a divider is drawn there.
   */
  private static int listBottom;
  private static int panelWidth;
  private static int panelHeight;
  private static int panelX;
  private static int panelY;

  public Vector items;
  private int itemCount2 = 0;
  private int cellHeight;
  private int columns = 8;
  private ItemStats selectedLevel;
  private String nameText;
  private String infoText;
  private String levelText;
  private int pageCount;
  private int holdCounter;
  private int touchStartX;
  private boolean dragging;
  private boolean wasFlung;
  /**
   * Countdown set to 1 by a release; when onShow brings it to zero, the selected cell is loaded
   * and toggled.
   */
  private int pendingSelect;
  /**
   * Fling speed times 100; onShow adds a hundredth of it to scrollPos on each call.
   */
  private int flingVelocity;
  private int cellOffsetX;
  private int cellOffsetY;
  private boolean touchInside;
  private Rect scroller;
  /**
   * The last three touch Y values, newest at index 0, used for drag deltas and fling speed.
   */
  private int[] touchHistory;

  static {
    // Height left after twice the task1Image height and 20*scale; tier 2 gets 20 back and tier 4
    // adds 45 more to listHeight.
    int scrollBarHeight = CCanvas.logicalHeight - scaledHeight(task1Image) * 2
        - CCanvas.scale * 20 + (CCanvas.screenTier == 2 ? 20 : 0);
    listHeight = (CCanvas.screenTier == 4 ? 45 : 0) + scrollBarHeight;
    // Centres the list in the area below task1Image, lifted by half the coin image height and by 5
    // more on tier 2.
    listY = scaledHeight(task1Image) + (CCanvas.logicalHeight - scaledHeight(task1Image)) / 2
        - listHeight / 2 - scaledHeight(coinImage) / 2
        - (CCanvas.screenTier != 2 ? 0 : 5);
    listBottom = listY + listHeight - GameScreen.scaledHeight(buttonImage) - CCanvas.scale * 4
        - scaledHeight(cornerFrame7) / 2 - 4;
    // Five icons of item2Width/scale plus six gaps of columnSpacing*scale; item2Width 20, scale 1
    // and spacing 7 give 100 + 42 = 142.
    panelWidth = (item2Width / CCanvas.scale) * 5
        + gapCount * columnSpacing * CCanvas.scale;
    // Centres the panel in the space right of the list; a list edge at 145, panelWidth 142 and
    // width 320 give 145 + 33/2 = 161.
    panelX = listX + listWidth + (CCanvas.logicalWidth - (listX + listWidth + panelWidth)) / 2;
    panelY = listY;
  }

  public LevelListScreen() {
    itemCount2 = 0;
    columns = 8;
    items = new Vector();
    new Vector();
    scroller = new Rect(0, 1);
    new Rect(0, 1);
    touchHistory = new int[3];

    // panelHeight is static but set per construction: tiers 0 and 2 take it from listHeight minus
    // the button height, other tiers use a fixed 200.
    if (CCanvas.screenTier == 0) {
      panelHeight = listHeight - GameScreen.scaledHeight(buttonImage);
    } else if (CCanvas.screenTier == 2) {
      panelHeight = listHeight - GameScreen.scaledHeight(buttonImage) + 10;
    } else {
      panelHeight = 200;
    }

    cursorX = CCanvas.logicalWidth / 2 - 52 - 1;
    cursorY = (CCanvas.logicalHeight - GameScreen.scaledHeight(CCanvas.yesImage)) / 2 - 60;
    this.cursorStep = 6;
    cursorSize = 238;
    Strings.init();
    // These column and cell sizes are provisional; reenter overwrites columns, cellHeight and
    // cellWidth.
    columns = 5;
    cellHeight = 40;
    cellWidth = listWidth / columns;
  }

  /**
   * Draws the background and frames, then either the empty message or the clipped, scrolled grid
   * followed by the detail panel.
   */
  @Override
  public final void render(CanvasRenderer g) {
    // Draw selected item panel (right side)
    drawTitleBox(g, (panelX + 5), (panelX + panelWidth - 5), (panelY + panelHeight + 5));
    TrainingScreen.drawBackground(g);
    drawFrame(g, listX, (listY - 5), listWidth, (listHeight + 5));
    drawMenu(g);

    // With no items, only the centred message is drawn, and the detail panel is skipped.
    if (items.size() == 0) {
      TextRenderer.styleBlackLarge.drawText(g, "Chưa có đồ trong rương",
          ((listX + listWidth) / 2), ((listY + listHeight) / 2), 2);
    } else {
      int baseX = listX;
      int baseY = listY + 5;

      Vector selectList = items;
      int selectedIdx = selectedCell;

      // On scaled screens the grid origin moves half a cell inward on both axes.
      if (CCanvas.scale > 1) {
        baseX += cellWidth / 2;
        baseY += cellWidth / 2;
      }

      // The clip keeps scrolled rows between the list top and listBottom, and translating by
      // -scrollOffset moves content up as the scroll grows.
      CanvasRenderer.setClip(listX, (listY + 5), listWidth, (listBottom - (listY + 5)));
      g.translate(0, -scrollOffset);
      g.setColor(0xffdb49);

      // Unscaled screens step by cellHeight and add the cellOffsetX/Y centring from reenter;
      // scaled screens step by cellWidth. With 4 columns, item 7 lands at column 3, row 1.
      if (CCanvas.scale < 2) {
        int posCol = 0;
        int posRow = 0;
        for (int i = 0; i < items.size(); i++) {
          ItemStats item = (ItemStats) selectList.elementAt(i);
          int drawX = baseX + posCol * this.cellHeight + cellOffsetX;
          int drawY = baseY + posRow * this.cellHeight + cellOffsetY;
          CanvasRenderer.drawScaledAnchored(GameScreen.frameImage, drawX, drawY, 3);

          // A set stackable flag means the item was chosen with toggleSelected, so it gets the
          // white overlay.
          if (item.stackable) {
            CanvasRenderer.drawScaledAnchored(GameScreen.focusWhiteImage, drawX, drawY, 3);
          }

          if (i == selectedIdx) {
            CanvasRenderer.drawScaledAnchored(GameScreen.selectImage, drawX, drawY, 3);
          }

          item.drawIcon(g, drawX, drawY);
          posCol++;
          if (posCol == columns) {
            posCol = 0;
            posRow++;
          }
        }
      } else {
        int posCol = 0;
        int posRow = 0;
        for (int i = 0; i < items.size(); i++) {
          ItemStats item = (ItemStats) selectList.elementAt(i);
          int drawX = baseX + posCol * cellWidth;
          int drawY = baseY + posRow * cellWidth;
          CanvasRenderer.drawScaledAnchored(GameScreen.frameImage, drawX, drawY, 3);
          if (item.stackable) {
            CanvasRenderer.drawScaledAnchored(GameScreen.focusWhiteImage, drawX, drawY, 3);
          }

          if (i == selectedIdx) {
            CanvasRenderer.drawScaledAnchored(GameScreen.selectImage, drawX, drawY, 3);
          }

          // draw each item icon here
          item.drawIcon(g, drawX, drawY);
          posCol++;
          if (posCol == columns) {
            posCol = 0;
            posRow++;
          }
        }
      }
      // Widens the clip and translates back by the renderer's Y offset so the panel is drawn
      // unscrolled.
      CanvasRenderer.setClip(0, 0, 2000, 2000);
      g.translate(0, -g.getOffsetY());

      g.setColor(0xff07527d);
      g.fillRect((listX + 13), listBottom, listWidth - 26, 2);

      drawFrame(g, panelX, panelY, panelWidth, panelHeight);
      int yOffset = 0;
      // Text rows move up by multiples of yOffset; on tier 0 the value row sits at panelY + 175 -
      // 90 = panelY + 85.
      if (CCanvas.screenTier == 0 || CCanvas.screenTier == 2) {
        yOffset = 10;
      } else {
        yOffset = 5;
      }

      // draw overall item description here
      TextRenderer.styleBlackMedium.drawText(g,
          Strings.labels[TerrainMidlet.mainConfig.levelIndex] + " :" + nameText,
          panelX + 15, panelY + 10, 0);

      TextRenderer.styleBlackMedium.drawText(g, infoText, panelX + 15, panelY + 60 - yOffset * 2,
          0);
      TextRenderer.styleBlackMedium.drawText(g, levelText, panelX + 15, panelY + 35 - yOffset,
          0);

      CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);

      // draw level bonus stats here
      if (selectedLevel == null) {
        // Without a selection, every column shows 0 and 0%.
        for (int i = 0; i < 5; i++) {
          // Column i starts at panelX + (i+1)*spacing*scale + i*iconWidth, and the text is centred
          // half an icon further. With spacing 7, scale 1 and icon width 20, column 2 is centred
          // at panelX + 21 + 40 + 10 = panelX + 71.
          TextRenderer.styleWhitePlain.drawText(g, "0",
              panelX + (((i + 1) * columnSpacing) * CCanvas.scale + ((item2Width
                  / CCanvas.scale) * i)) + (item2Width
                      / CCanvas.scale) / 2,
              panelY + 175 - 9 * yOffset + ((CCanvas.scale > 1) ? 5 : 0),
              2);

          TextRenderer.styleWhitePlain.drawText(g, "0%",
              panelX + (((i + 1) * columnSpacing) * CCanvas.scale + ((item2Width
                  / CCanvas.scale) * i)) + (item2Width
                      / CCanvas.scale) / 2,
              panelY + 210 - 11 * yOffset + ((CCanvas.scale > 1) ? 5 : 0),
              2);
        }
      } else {
        // The upper row shows flatBonus[i] and the lower row percentBonus[i] with a percent sign;
        // both arrays need at least five entries.
        for (int i = 0; i < 5; i++) {
          if (selectedLevel.flatBonus[i] == 0) {
            TextRenderer.styleWhitePlain.drawText(g, "" + selectedLevel.flatBonus[i],
                panelX + (((i + 1) * columnSpacing) * CCanvas.scale + ((item2Width
                    / CCanvas.scale) * i)) + (item2Width
                        / CCanvas.scale) / 2,
                panelY + 175 - 9 * yOffset + ((CCanvas.scale > 1) ? 5 : 0),
                2);
          } else {
            TextRenderer.styleWhitePlain.drawText(g, "" + selectedLevel.flatBonus[i],
                panelX + (((i + 1) * columnSpacing) * CCanvas.scale + ((item2Width
                    / CCanvas.scale) * i)) + (item2Width
                        / CCanvas.scale) / 2,
                panelY + 175 - 9 * yOffset + ((CCanvas.scale > 1) ? 5 : 0),
                2);
          }
          if (selectedLevel.percentBonus[i] == 0) {
            TextRenderer.styleWhitePlain.drawText(g, selectedLevel.percentBonus[i] + "%",
                panelX + (((i + 1) * columnSpacing) * CCanvas.scale + ((item2Width
                    / CCanvas.scale) * i)) + (item2Width
                        / CCanvas.scale) / 2,
                panelY + 210 - 11 * yOffset + ((CCanvas.scale > 1) ? 5 : 0),
                2);
          } else {
            TextRenderer.styleWhitePlain.drawText(g, selectedLevel.percentBonus[i] + "%",
                panelX + (((i + 1) * columnSpacing) * CCanvas.scale + ((item2Width
                    / CCanvas.scale) * i)) + (item2Width
                        / CCanvas.scale) / 2,
                panelY + 210 - 11 * yOffset + ((CCanvas.scale > 1) ? 5 : 0),
                2);
          }
        }
      }

      // draw level bonus icon here
      for (int i = 0; i < 5; i++) {
        // Icon i is row i of bagItemImage, item2Height tall. It is drawn at the left edge of its
        // text column.
        CanvasRenderer.drawTransformedScaled(GameScreen.item2Image, 0, 0 + i * item2Height,
            item2Width, item2Height, 0,
            panelX + (((i + 1) * columnSpacing) * CCanvas.scale + ((item2Width
                / CCanvas.scale) * i)),
            panelY + 130 - ((CCanvas.scale > 1) ? 8 : 7) * yOffset, 0);
      }

    }
  }

  // show confirmation dialog
  public final void showConfirm(String itemName) {
    // ConfirmAction runs on the confirming button and ResetAction on the other.
    CCanvas.showTwoButtonDialog(itemName, new ConfirmAction(this),
        new ResetAction(this));
  }

  @Override
  public final void onShow() {
    super.onShow();
    // Re-reads the shared item list on each call, so removals elsewhere show up at once.
    items = CCanvas.equipment.items;
    itemCount2 = items.size();
    if (itemCount2 == 0) {
      // no items
    } else {
      if (pendingSelect > 0) {
        pendingSelect--;
        if (pendingSelect == 0) {
          selectLevel();
          toggleSelected();
        }
      }

      if (flingVelocity != 0 && !dragging) {
        scrollPos += flingVelocity / 100;
        // When clamped, scrollOffset is left to the easing below to carry it to the edge.
        if (scrollPos < 0) {
          scrollPos = 0;
        } else if (scrollPos > scrollLimit) {
          scrollPos = scrollLimit;
        } else {
          scrollOffset = scrollPos;
        }
        // Decays by a tenth per call until the magnitude falls under 100; a 2000 fling moves 20,
        // then 18, then 16 and so on.
        flingVelocity = flingVelocity * 9 / 10;
        if (flingVelocity < 100 && flingVelocity > -100) {
          flingVelocity = 0;
        }
      }

      // Moves a quarter of the gap in sixteenths: a gap of 40 moves 10 at once, while a gap of 3
      // moves 0 (keeping 12) and then 1 (keeping 8).
      if (scrollOffset != scrollPos && !dragging) {
        scrollVelocity = (scrollPos - scrollOffset) << 2;
        scrollAccel += scrollVelocity;
        scrollOffset += scrollAccel >> 4;
        scrollAccel &= 0xf;
      }
    }
  }

  @Override
  public final void update() {
    int delta;

    // Item handling from updateItems is skipped while the last touch was inside the grid.
    if (!touchInside)
      updateItems();

    if (CCanvas.touchDown) {
      // The grid hit area leaves out the bottom strip of 40*scale.
      if (CCanvas.isTouchInside(listX, listY, listWidth, listHeight - CCanvas.scale * 40)) {
        touchInside = true;
      } else {
        touchInside = false;
      }

      // A touch in the bottom strip never starts a drag; a touch elsewhere goes to the else
      // branch, which starts one.
      if (dragging || CCanvas.touchY >= (listY + listHeight - CCanvas.scale * 40)) {
        if (dragging && touchInside) {
          holdCounter++;
          // Long press: after more than five calls with the finger still at its start Y (stored in
          // touchStartX), the cell under it is selected once, because -1000 stops it from matching
          // again.
          if (holdCounter > 5 && touchStartX == CCanvas.touchY && !wasFlung) {
            touchStartX = -1000; // touched
            selectedCell = indexAtTouch();
          }

          // Any movement clears the selection, so a drag never leaves a highlighted cell.
          delta = (CCanvas.touchY - touchHistory[0]);
          if (delta != 0) {
            if (selectedCell != -1)
              selectedCell = -1;
          }

          for (int i = touchHistory.length - 1; i > 0; i--) {
            touchHistory[i] = touchHistory[i - 1];
          }
          touchHistory[0] = CCanvas.touchY;

          // scrollPos stays clamped, but scrollOffset follows the finger at half speed past either
          // edge; after release the easing in onShow pulls it back.
          scrollPos -= delta;
          if (scrollPos < 0)
            scrollPos = 0;
          if (scrollPos > scrollLimit)
            scrollPos = scrollLimit;

          if ((scrollOffset < 0) || (scrollOffset > scrollLimit)) {
            delta = delta / 2;
          }

          scrollOffset -= delta;
        }
      } else {
        // Seeding all three slots makes the first delta and the fling sum start at zero.
        for (int i = 0; i < touchHistory.length; i++) {
          touchHistory[i] = CCanvas.touchY;
        }
        touchStartX = CCanvas.touchY;
        dragging = true;
        // A touch that stops a running fling is not treated as a tap.
        wasFlung = (flingVelocity != 0);
      }
    }

    if (CCanvas.touchUp && dragging) {
      delta = CCanvas.touchY - touchHistory[0];
      CCanvas.touchUp = false;

      // Tap: last step and total travel both under 20*scale, with no fling before. It stops
      // scrolling, selects the cell if inside, and sets pendingSelect so the next onShow toggles
      // it.
      if ((MiscUtils.abs(delta) < (CCanvas.scale * 20)
          && MiscUtils.abs(CCanvas.touchY - touchStartX) < (CCanvas.scale * 20))
          && !wasFlung) {
        // touched
        flingVelocity = 0;
        scrollPos = scrollOffset;
        touchStartX = -1000;

        if (touchInside)
          selectedCell = indexAtTouch();

        holdCounter = 0;
        if (touchInside)
          pendingSelect = 1;
      } else if (selectedCell != -1 && holdCounter > 5) {
        holdCounter = 0;
        pendingSelect = 1;
      } else if (selectedCell == -1) {
        // fling
        if (scrollOffset < 0) {
          scrollPos = 0;
        } else if (scrollOffset > scrollLimit) {
          scrollPos = scrollLimit;
        } else { // Fling
          // The sum telescopes to touchY - touchHistory[2], the travel over the last three
          // samples.
          int totalDelta = (CCanvas.touchY - touchHistory[0]) + ((touchHistory[0] - touchHistory[1]))
              + ((touchHistory[1] - touchHistory[2]));

          // Travel beyond 10*scale gives a fixed speed of 2000*scale against the finger's
          // direction; for example, scale 1 and travel 15 give -2000, so scrollPos first drops by
          // 20.
          flingVelocity = -(totalDelta > (CCanvas.scale * 10)
              ? (CCanvas.scale * 20)
              : (totalDelta < (CCanvas.scale * -10) ? (CCanvas.scale * -20) : 0))
              * 100;
        }
      }
      dragging = false;
      holdCounter = 0;
      CCanvas.touchUp = false;
    }
  }

  /**
   * Unscaled: row (scrollPos/scale + touchY - listY - 15)/cellHeight times columns, plus the
   * column from touchX. With cellHeight 30, listY 40, touchY 100 and scroll 0, the row is 45/30 =
   * 1. Only this branch clamps the result to 0..size-1, and an empty list yields -1.
   */
  private int indexAtTouch() {
    int index = 0;
    if (CCanvas.scale < 2) {
      index = ((scrollPos / CCanvas.scale + CCanvas.touchY) - listY - 15) / cellHeight
          * columns + (CCanvas.touchX - listX - cellOffsetX + GameScreen.frameImage.getWidth() / 2)
              / cellHeight;
      if (index < 0)
        index = 0;
      if (index > items.size() - 1)
        index = items.size() - 1;
    } else {
      index = ((scrollPos / CCanvas.scale + CCanvas.touchY) - listY) / cellWidth * columns
          + (CCanvas.touchX - listX) / cellWidth;
    }
    return index;
  }

  /**
   * Ignores -1 and out-of-range cells, so the panel keeps its previous item.
   */
  private void selectLevel() {
    if (selectedCell == -1 || selectedCell >= items.size())
      return;
    selectedLevel = (ItemStats) items.elementAt(selectedCell);
    levelText = "Level :" + (int) selectedLevel.rarity;
    nameText = selectedLevel.label;
    infoText = Strings.getQualityLabel() + ": " + selectedLevel.quality;
    scroller.x = 0;
  }

  /**
   * Flips the chosen flag and moves selectedCount by one in the same direction, keeping the two in
   * step.
   */
  public final void toggleSelected() {
    if (selectedCell == -1)
      return;
    if (items.size() == 0)
      return;
    if (selectedCell >= items.size())
      return;
    ItemStats it = (ItemStats) items.elementAt(selectedCell);
    it.stackable = !it.stackable;
    if (it.stackable)
      selectedCount += 1;
    else
      selectedCount -= 1;
  }

  /**
   * The arrays are sized from selectedCount, so that counter must equal the number of flagged
   * items. Each flagged item contributes its animationId and its count cast to a byte.
   */
  public final void sendSelected() {
    if (items.size() == 0)
      return;
    int[] indexItems = new int[this.selectedCount];
    byte[] quality = new byte[this.selectedCount];
    int pos = 0;

    for (int i = 0; i < items.size(); i++) {
      ItemStats itemCheck = (ItemStats) items.elementAt(i);
      if (itemCheck.stackable) {
        indexItems[pos] = itemCheck.animationId;
        quality[pos] = (byte) itemCheck.count;
        pos++;
      }
    }

    for (int i = 0; i < indexItems.length; i++) {
      System.out.println("ind ind ind  :" + indexItems[i]);
    }
    Network.getInstance().sendSelection((byte) 0, (byte) this.selectedCount, indexItems, quality);
  }

  /**
   * Handles only the first match, by itemId for items without an icon and by animationId
   * otherwise. Reaching zero removes the item and drops selectedCount if it was flagged; the break
   * makes removing inside the loop harmless.
   */
  public final void consumeItem(int itemId, int count) {
    for (int c = 0; c < items.size(); c++) {
      ItemStats it = (ItemStats) items.elementAt(c);
      if (!it.hasIcon) {
        if (it.itemId == itemId) {
          it.upgradeLevel -= count;
          if (it.upgradeLevel <= 0) {
            it.upgradeLevel = 0;
            if (it.stackable)
              selectedCount -= 1;
            items.removeElement(it);
          }
          break;
        }
      } else {
        if (it.animationId == itemId) {
          it.upgradeLevel -= count;
          if (it.upgradeLevel <= 0) {
            it.upgradeLevel = 0;
            if (it.stackable)
              selectedCount -= 1;
            items.removeElement(it);
          }
          break;
        }
      }
    }
  }

  @Override
  public final void reenter() {
    super.reenter();
    GameMenu.menuTitle = "";
    inputLocked = false;

    // Only the drawn offset is reset here; scrollPos keeps its value.
    LevelListScreen.scrollOffset = 0;

    items = CCanvas.equipment.items;

    selectedCell = -1;

    new TouchButton(Strings.getSelectLabel(), new ToggleSelectAction(this));
    // The apply button is centred under the list, and the back button sits at the title position
    // and also serves as rightButton.
    children[1] = new TouchButton(Strings.getApplyLabel(), new ApplySelectAction(this));
    children[1].x = listX + listWidth / 2;
    children[1].y = listY + listHeight - scaledHeight(cornerFrame7) / 2;
    children[0] = new TouchButton(backImage, new ReturnAction(this));
    children[0].pressedImage = backFocusImage;
    children[0].x = titleX;
    children[0].y = titleY;

    rightButton = children[0];

    this.cursorStep = 6;
    cursorSize = 238;

    // Four columns on tiers 0 and 2, six on the rest.
    if (CCanvas.screenTier == 0 || CCanvas.screenTier == 2)
      columns = 4;
    else
      columns = 6;

    // Row count, rounded up: 10 items in 4 columns give 3.
    pageCount = items.size() / columns;
    if (items.size() % columns != 0) {
      pageCount++;
    }

    if (CCanvas.screenTier == 0)
      this.cellHeight = (30 * CCanvas.scale);
    else
      this.cellHeight = (40 * CCanvas.scale);

    // Centres the grid horizontally: listWidth 140, cellHeight 30 and 4 columns give (140 - 120)/2
    // + 15 = 25.
    this.cellOffsetX = (listWidth - this.cellHeight * columns) / 2 + this.cellHeight / 2;
    this.cellOffsetY = (23 * CCanvas.scale);
    cellWidth = listWidth / columns;

    if (items.size() != 0) {

      selectLevel();

      // Content height minus the visible height, floored at 0; an empty list keeps the previous
      // limit.
      this.scrollLimit = this.pageCount * this.cellHeight - (this.listBottom - (this.listY + 10));
      if (this.scrollLimit < 0) {
        this.scrollLimit = 0;
      }
    }
  }
}
