/*
 * Shows and edits the current hero's five skill rows, each with a level, a stat preview and two
 * touch controls that move one point at a time between the global pool
 * TerrainMidlet.mainConfig.points and that row. switchTo calls loadState, which snapshots the pool
 * into savedPoints and resets levels to the hero's defaultRow; increaseLevel and decreaseLevel
 * then change the pool, levels and pendingUpgrades together. The button and dialog actions reach
 * this state through CCanvas.team to revert, confirm or send the pending counts. render and update
 * use the same per-tier row spacing, so a touched row matches a drawn row, and the hero arrows
 * only ask Network to switch to another unlocked hero.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

public final class SkillUpgradePage extends GameMenu {
    int savedPoints; // points available when the page was loaded
    /**
     * Hero index in the range 0 to 9 stepped by the arrows; loadState seeds it from
     * mainConfig.levelIndex.
     */
    private int selectedHero;
    /**
     * Row index 0 to 4: the keys wrap it around, and a touch clamps it.
     */
    private int selectedRow;
    /**
     * Displayed level per row, starting at defaultRow and moved one step at a time by
     * increaseLevel and decreaseLevel.
     */
    private short[] levels;
    /**
     * Points spent on each row since loading; it changes in step with levels, and revertPoints
     * subtracts it back out of levels.
     */
    byte[] pendingUpgrades;
    private String[] labels;
    /**
     * Set for every row while points remain and cleared for all rows once the pool reaches zero;
     * decreaseLevel also sets the row it refunds.
     */
    byte[] pendingFlags;
    /**
     * 1 while a row sits above its base level; render then draws that level in the green style
     * instead of the yellow one.
     */
    byte[] upgradedFlags;
    // Layout of the upgrade panel
    public static int marginLeft = 10;
    /**
     * Half the logical width plus 70, narrowed by 40 on tiers 0 and 2; for example, width 320 on
     * tier 0 gives 160 + 70 - 40 = 190.
     */
    public static int panelWidth = CCanvas.logicalWidth / 2 + 70 - (CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? 0 : 40);
    /**
     * Panel height is the screen height minus the scaled header image and a 35-pixel allowance.
     */
    public static int panelHeight = CCanvas.logicalHeight - 35 - GameScreen.scaledHeight(GameScreen.task1Image);
    /**
     * Centres the panel in the space below the header image, then lifts it by 5 * scale. Example:
     * height 240, header 40, scale 1 gives panelHeight 165 and top 40 + 100 - 82 - 5 = 53.
     */
    public static int panelTop = GameScreen.scaledHeight(GameScreen.task1Image) + (CCanvas.logicalHeight - GameScreen.scaledHeight(GameScreen.task1Image)) / 2 - panelHeight / 2 - CCanvas.scale * 5;
    private int leftArrowX;
    private int rightArrowX;
    private int leftArrowY;
    private int rightArrowY;
    private int plusIconX;
    private int plusIconY;
    private int arrowIconX;
    private int arrowIconY;
    /**
     * Stat numbers shown per row: copies of equipment.statValues, with a preview added by
     * refreshValues.
     */
    private int[] displayValues;
    /**
     * Kept outside children so that onShow can insert it into slot 2 or leave slot 2 empty.
     */
    private TouchButton applyButton;

    public SkillUpgradePage() {
        // The hero arrows sit symmetrically about the centre of the area right of the panel, 50
        // pixels out on tiers 1, 3 and 4 and 27 on tiers 0 and 2. Example: width 320, tier 0,
        // panel edge 200: centre 260, arrows at 233 and 287.
        leftArrowX = marginLeft + panelWidth + (CCanvas.logicalWidth - (marginLeft + panelWidth)) / 2 - (CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? 50 : 27);
        rightArrowX = marginLeft + panelWidth + (CCanvas.logicalWidth - (marginLeft + panelWidth)) / 2 + (CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? 50 : 27);
        // Both arrows share one y: 150 below the panel top, or 110 on tiers 0 and 2, and tier 2
        // raises them a further 10.
        leftArrowY = panelTop + (CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? 150 : 110) - (CCanvas.screenTier == 2 ? 10 : 0);
        rightArrowY = panelTop + (CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? 150 : 110) - (CCanvas.screenTier == 2 ? 10 : 0);
        selectedRow = 0;
        levels = new short[5];
        pendingUpgrades = new byte[5];
        labels = new String[]{Strings.firstSkillName(), Strings.secondSkillName(), Strings.thirdSkillName(), Strings.fourthSkillName(), Strings.fifthSkillName()};
        pendingFlags = new byte[5];
        upgradedFlags = new byte[5];
        // plusIconX/Y mark the column drawn with leftImage, whose touch area lowers a level;
        // arrowIconX/Y mark the rightImage column, which raises one.
        plusIconX = marginLeft + (CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? 180 : 120);
        plusIconY = panelTop + (CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? 30 : 18);
        arrowIconX = marginLeft + (CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? 260 : 165);
        arrowIconY = panelTop + (CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? 30 : 18);
        displayValues = new int[5];
        BitmapLoader.loadBitmap("/ability");
        BitmapLoader.loadBitmap("/plus");
        BitmapLoader.loadBitmap("/arrow1");
        cursorX = CCanvas.logicalWidth / 2 - 85;
        cursorY = (CCanvas.logicalHeight - GameScreen.rowHeight) / 2 - 120;
        cursorSize = 240;
        // The back button's action reverts spent points and then clears the upgrade markers; it is
        // also installed as rightButton.
        children[0] = new TouchButton(backImage, new RevertAndResetAction(this));
        children[0].pressedImage = backFocusImage;
        children[0].x = titleX;
        children[0].y = titleY;
        rightButton = children[0];
        // The apply action asks CCanvas.team to open the save or cancel dialog.
        applyButton = new TouchButton("\u00c1p d\u1ee5ng", new ConfirmAction2(this));
        applyButton.x = marginLeft + panelWidth / 2;
        // Centres the button vertically on the panel's bottom edge using the cornerFrame7 height,
        // and lowers it 3 pixels on tier 2.
        applyButton.y = panelTop + panelHeight - GameScreen.scaledHeight(GameScreen.cornerFrame7) / 2 - 5 + (CCanvas.screenTier == 2 ? 3 : 0);
        cursorStep = 5;
    }

    /**
     * Draws a bordered bar with kills/hits text. The bar height comes from the tier (9, 10, 10, 12
     * or 14, otherwise 0), and the widths are multiplied by scale.
     */
    public static void drawInfoBox(CanvasRenderer g, int x, int y, int scale) {
        int height;
        switch(CCanvas.screenTier) {
            case 0:
                height = 9;
                break;
            case 1:
            case 2:
                height = 10;
                break;
            case 3:
                height = 12;
                break;
            case 4:
                height = 14;
                break;
            default:
                height = 0;
        }

        int barHeight = height;
        Progress data = TerrainMidlet.mainConfig;
        g.setColor(-15255234);
        // The outer rectangle is one unit wider and 2 pixels taller than the inner one drawn at
        // +1,+1, leaving a one-pixel border; for example, tier 3 at scale 2 gives 122x14 outside
        // and 120x12 inside.
        g.fillRect(x, y, (CCanvas.screenTier == 0 ? 41 : 61) * scale, 2 + barHeight);
        g.setColor(-14399123);
        g.fillRect(x + 1, y + 1, (CCanvas.screenTier == 0 ? 40 : 60) * scale, barHeight);
        int timeLeft = data.timeLeft;
        // The text x is the box's midpoint, half of the 61- or 41-unit width times scale.
        TextRenderer.styleWhiteLarge.drawText(g, new StringBuilder(String.valueOf(data.kills)).append("/").append(data.hits).toString(), x + (CCanvas.screenTier != 0 ? 61 : 41) * scale / 2, y, 2);
    }

    /**
     * Reloads npc cells and stores the current hero's cell in normalCell or alternateCell, chosen
     * by that hero's entry in TerrainMidlet.flags; render picks its cell using the same flag.
     */
    public static void syncHeroStats() {
        CCanvas.npc.loadCells();
        if(!TerrainMidlet.flags[TerrainMidlet.mainConfig.levelIndex]) {
            TerrainMidlet.mainConfig.normalCell = CCanvas.npc.cells[TerrainMidlet.mainConfig.levelIndex];
        } else {
            TerrainMidlet.mainConfig.alternateCell = CCanvas.npc.cells[TerrainMidlet.mainConfig.levelIndex];
        }

    }

    /**
     * Spends one point on the selected row only when the pool is positive; pendingUpgrades is a
     * byte, so a row holds at most 127 pending points.
     */
    private void increaseLevel() {
        if(TerrainMidlet.mainConfig.points > 0) {
            pendingUpgrades[selectedRow]++;
            TerrainMidlet.mainConfig.points--;
            ++levels[selectedRow];
            upgradedFlags[selectedRow] = (byte)1;
        }

        // Runs even when nothing was spent, so an empty pool always clears every pendingFlags
        // entry; for example, points 1 becomes 0 after one spend and all flags clear.
        if(TerrainMidlet.mainConfig.points == 0) {
            for(int i = 0; i < 5; ++i) {
                pendingFlags[i] = (byte)0;
            }

        }
    }

    /**
     * Refunds one point only while the row is above the hero's defaultRow, so a level can never
     * drop below its base. Example: base 3, level 4 becomes 3, the pool gains 1 and the green
     * marker clears.
     */
    private void decreaseLevel() {
        short baseLevel = TerrainMidlet.mainConfig.defaultRow[selectedRow];
        if(levels[selectedRow] > baseLevel) {
            pendingUpgrades[selectedRow]--;
            TerrainMidlet.mainConfig.points++;
            levels[selectedRow]--;
            pendingFlags[selectedRow] = (byte)1;
        }

        if(levels[selectedRow] == baseLevel) {
            upgradedFlags[selectedRow] = (byte)0;
        }

        // Any remaining points reopen all rows, undoing the clearing done by increaseLevel at
        // zero.
        if(TerrainMidlet.mainConfig.points > 0) {
            for(int i = 0; i < 5; ++i) {
                pendingFlags[i] = (byte)1;
            }

        }
    }

    /**
     * Rebuilds the preview from the current equipment stats, adding pending points only to the
     * selected row; the other rows show the plain stats.
     */
    private void refreshValues() {
        for(int i = 0; i < 5; ++i) {
            displayValues[i] = CCanvas.equipment.statValues[i];
        }

        short altFrames = GlassBoard.findGroup(TerrainMidlet.mainConfig.levelIndex).maxDamage;
        if(selectedRow == 0) {
            displayValues[0] += pendingUpgrades[0] * 10;
        }

        if(selectedRow == 1) {
            // Row 1 replaces its stat with the group's maxDamage raised by pending/3 percent,
            // using integer division. Example: maxDamage 200 with 6 pending gives 200 * 102 / 100
            // = 204, while 1 or 2 pending add nothing.
            displayValues[1] = altFrames * (pendingUpgrades[1] / 3 + 100) / 100;
        }

        if(selectedRow == 2) {
            displayValues[2] += pendingUpgrades[2] * 10;
        }

        if(selectedRow == 3) {
            displayValues[3] += pendingUpgrades[3] * 10;
        }

        if(selectedRow == 4) {
            displayValues[4] += pendingUpgrades[4] * 10;
        }

    }

    @Override
    public final void onShow() {
        super.onShow();
        // Slot 2 holds the apply button while the pool is zero or more, and is emptied otherwise.
        if(TerrainMidlet.mainConfig.points >= 0) {
            children[2] = this.applyButton;
        } else {
            children[2] = null;
        }

    }

    @Override
    public final void switchTo(GameScreen screen) {
        super.switchTo(screen);
        menuTitle = "";
        // Each entry reloads the snapshot, so edits from an earlier visit never carry over.
        this.loadState();
    }

    @Override
    public final void render(CanvasRenderer g) {
        // Draw title box
        if(CCanvas.scale < 2) {
            // Below scale 2 the title box moves 5 pixels further right; its y sits one coin-image
            // height above the panel bottom.
            drawTitleBox(g, infoX + 5, rightEdgeX + 5, panelTop + panelHeight - GameScreen.scaledHeight(GameScreen.coinImage) - 5);
        } else {
            drawTitleBox(g, infoX + 5, rightEdgeX, panelTop + panelHeight - GameScreen.scaledHeight(GameScreen.coinImage) - 5);
        }
        TrainingScreen.drawBackground(g);
        // Draw inner panel
        drawFrame(g, marginLeft - 5, panelTop - 5, panelWidth, panelHeight);
        // Draw menu items
        drawMenu(g);
        Progress data = TerrainMidlet.mainConfig;
        // Draw each upgrade row
        for(int row = 0; row < 5; ++row) {
            // Below scale 2, rows use fixed spacing: 27 pixels with 23-pixel icons on tier 0, or
            // 40 with 31-pixel icons. At larger scales the spacing is item1Height / scale, and
            // update uses the same values for touch rows.
            if(CCanvas.scale < 2) {
                if(CCanvas.screenTier != 0) {
                    // item1Image is a vertical strip holding one 31x31 icon per row, so row r
                    // reads its source from y = 31 * r.
                    CanvasRenderer.drawTransformedScaled(GameScreen.item1Image,
                        0, 31 * row, 31, 31,
                        0,
                        marginLeft + GameScreen.scaledWidth(GameScreen.cornerFrame4) / 2,
                        panelTop + 25 + 40 * row - GameScreen.scaledHeight(GameScreen.buttonImage) / 2,
                        0);
                } else {
                    CanvasRenderer.drawTransformedScaled(GameScreen.item1Image, 0, 23 * row, 23, 23, 0, marginLeft + GameScreen.scaledWidth(GameScreen.cornerFrame4) / 2, panelTop + 15 + 27 * row - GameScreen.scaledHeight(GameScreen.buttonImage) / 2, 0);
                }

                TextRenderer.styleBlackMedium.drawText(g, this.labels[row], marginLeft + (CCanvas.screenTier == 0 ? 34 : 45), panelTop + (CCanvas.screenTier == 0 ? 20 : 35) + (CCanvas.screenTier == 0 ? 27 : 40) * row - GameScreen.scaledHeight(GameScreen.buttonImage) / 2, 0);
                short level = this.levels[row];
                if(this.upgradedFlags[row] == 1) {
                    TextRenderer.styleGreenMedium.drawText(g, new StringBuilder(String.valueOf(level)).toString(), marginLeft + (CCanvas.screenTier == 0 ? 170 : 227), panelTop + (CCanvas.screenTier == 0 ? 20 : 35) + (CCanvas.screenTier == 0 ? 27 : 40) * row - GameScreen.scaledHeight(GameScreen.buttonImage) / 2, 2);
                } else {
                    TextRenderer.styleYellowTiny.drawText(g, new StringBuilder(String.valueOf(level)).toString(), marginLeft + (CCanvas.screenTier == 0 ? 148 : 227), panelTop + (CCanvas.screenTier == 0 ? 20 : 35) + (CCanvas.screenTier == 0 ? 27 : 40) * row - GameScreen.scaledHeight(GameScreen.buttonImage) / 2, 2);
                }

                CanvasRenderer.drawScaledAnchored(GameScreen.leftImage, this.plusIconX, this.plusIconY + (CCanvas.screenTier == 0 ? 27 : 40) * row - GameScreen.scaledHeight(GameScreen.buttonImage) / 2, 0);
                CanvasRenderer.drawScaledAnchored(GameScreen.rightImage, this.arrowIconX, this.arrowIconY + (CCanvas.screenTier == 0 ? 27 : 40) * row - GameScreen.scaledHeight(GameScreen.buttonImage) / 2, 0);
                // The stat preview from displayValues goes in the middle column, between the label
                // and the controls.
                TextRenderer.styleWhitePlain.drawText(g, new StringBuilder(String.valueOf(this.displayValues[row])).toString(), marginLeft + (CCanvas.screenTier == 0 ? 98 : 130), panelTop + (CCanvas.screenTier == 0 ? 18 : 35) + (CCanvas.screenTier == 0 ? 27 : 40) * row - GameScreen.scaledHeight(GameScreen.buttonImage) / 2, 2);
            } else {
                // Icon cells are item1Width x item1Height, stepped down by item1Height / scale per
                // row; changing this step without changing rowGap in update would misalign
                // touches.
                CanvasRenderer.drawTransformedScaled(GameScreen.item1Image,
                    0, item1Height * row,
                    item1Width, item1Height,
                    0,
                    marginLeft + GameScreen.scaledWidth(GameScreen.cornerFrame4) / 2,
                    panelTop + (CCanvas.screenTier == 2 ? 19 : 30) + item1Height * row / CCanvas.scale - GameScreen.scaledHeight(GameScreen.buttonImage) / 2,
                    0);
                TextRenderer.styleBlackMedium.drawText(g, this.labels[row], marginLeft + item1Width / 2 + 25, panelTop + (CCanvas.screenTier == 2 ? 24 : 40) + item1Height * row / CCanvas.scale - GameScreen.scaledHeight(GameScreen.buttonImage) / 2, 0);
                short level = this.levels[row];
                if(this.upgradedFlags[row] == 1) {
                    TextRenderer.styleGreenMedium.drawText(g, new StringBuilder(String.valueOf(level)).toString(), marginLeft + (CCanvas.screenTier == 2 ? 140 : 227) + 50, panelTop + (CCanvas.screenTier == 2 ? 24 : 45) + item1Height * row / CCanvas.scale - GameScreen.scaledHeight(GameScreen.buttonImage) / 2, 2);
                } else {
                    TextRenderer.styleYellowTiny.drawText(g, new StringBuilder(String.valueOf(level)).toString(), marginLeft + (CCanvas.screenTier == 2 ? 130 : 227) + 50, panelTop + (CCanvas.screenTier == 2 ? 24 : 45) + item1Height * row / CCanvas.scale - GameScreen.scaledHeight(GameScreen.buttonImage) / 2, 2);
                }

                CanvasRenderer.drawScaledAnchored(GameScreen.leftImage, this.plusIconX + (CCanvas.screenTier == 2 ? 30 : 50), item1Height * row / CCanvas.scale + this.plusIconY + (CCanvas.screenTier == 2 ? 1 : 5) - GameScreen.scaledHeight(GameScreen.buttonImage) / 2, 0);
                CanvasRenderer.drawScaledAnchored(GameScreen.rightImage, this.arrowIconX + (CCanvas.screenTier == 2 ? 30 : 50), item1Height * row / CCanvas.scale + this.arrowIconY + (CCanvas.screenTier == 2 ? 1 : 5) - GameScreen.scaledHeight(GameScreen.buttonImage) / 2, 0);
                TextRenderer.styleWhitePlain.drawText(g, new StringBuilder(String.valueOf(this.displayValues[row])).toString(), marginLeft + (CCanvas.screenTier == 2 ? 80 : 130) + 40, panelTop + (CCanvas.screenTier == 2 ? 24 : 45) + item1Height * row / CCanvas.scale - GameScreen.scaledHeight(GameScreen.buttonImage) / 2, 2);
            }
        }

        byte yShift;
        if(CCanvas.screenTier == 2) {
            yShift = 10;
        } else {
            yShift = 0;
        }

        // Draw info header (points, level)
        GlassBoard cell = TerrainMidlet.flags[data.levelIndex] ? data.alternateCell : data.normalCell;
        TextRenderer.styleWhiteSubpixel.drawText(g, "Point: " + (int)data.points, marginLeft + panelWidth + (CCanvas.logicalWidth - (marginLeft + panelWidth)) / 2, panelTop + (CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? 90 : 70) - yShift, 2);
        TextRenderer.styleWhiteSubpixel.drawText(g, "LEVEL: " + TerrainMidlet.mainConfig.score + " +" + TerrainMidlet.mainConfig.timeLeft + "%", marginLeft + panelWidth + (CCanvas.logicalWidth - (marginLeft + panelWidth)) / 2, panelTop + 15 - yShift, 2);
        // Passes scale 2 to drawInfoBox, so on tiers other than 0 the 122-wide box is centred by
        // the 61 offset.
        drawInfoBox(g, marginLeft + panelWidth + (CCanvas.logicalWidth - (marginLeft + panelWidth)) / 2 - (CCanvas.screenTier == 0 ? 31 : 61), panelTop + 40 - yShift, 2);
        // Draw character
        byte heroIndex = TerrainMidlet.mainConfig.levelIndex;
        // Frame 5 shows when frameOffset % 5 is 3 or 4, and frame 4 otherwise, giving a two-frame
        // animation on a 5-tick cycle.
        int frame = CCanvas.frameOffset % 5 > 2 ? 5 : 4;
        int centerX = marginLeft + panelWidth + (CCanvas.logicalWidth - (marginLeft + panelWidth)) / 2;
        int gunY = panelTop + (CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? 160 : 120) - yShift;
        Gunner.drawGun(heroIndex, frame, centerX, gunY, 0, cell, g);
        // Draw navigation arrows
        CanvasRenderer.drawScaledAnchored(GameScreen.leftImage, this.leftArrowX, this.leftArrowY, 3);
        CanvasRenderer.drawScaledAnchored(GameScreen.rightImage, this.rightArrowX, this.rightArrowY, 3);
        // Draw character name
        TextRenderer.styleWhitePlain.drawText(g, Strings.heroNames[TerrainMidlet.mainConfig.levelIndex], marginLeft + panelWidth + (CCanvas.logicalWidth - (marginLeft + panelWidth)) / 2, this.leftArrowY + (CCanvas.screenTier != 0 && CCanvas.screenTier != 2 ? 30 : 22), 2);
        // The menu is painted a second time, over the panel contents drawn since the first pass.
        drawMenu(g);
    }

    @Override
    public final void update() {
        // Keyboard navigation
        if(GameScreen.keyStates[2]) {
            // Clearing the key state consumes the press, so one press moves one step; unlike the
            // touch path, key presses do not refresh displayValues or recompute stats.
            GameScreen.keyStates[2] = false;
            --this.selectedRow;
            if(this.selectedRow < 0) {
                this.selectedRow = 4;
            }
        }

        if(GameScreen.keyStates[8]) {
            GameScreen.keyStates[8] = false;
            ++this.selectedRow;
            if(this.selectedRow > 4) {
                this.selectedRow = 0;
            }
        }

        if(GameScreen.keyStates[4]) {
            GameScreen.keyStates[4] = false;
            this.decreaseLevel();
        }

        if(GameScreen.keyStates[6]) {
            GameScreen.keyStates[6] = false;
            this.increaseLevel();
        }

        // Touch handling
        if(CCanvas.touchUp) {
            // Row selection by touch: rows spaced as drawn, each from the top of its button boxes
            int rowGap = CCanvas.scale < 2 ? (CCanvas.screenTier == 0 ? 27 : 40) : item1Height / CCanvas.scale;
            // Any touch-up, even on the hero arrows, picks a row from the y offset to plusIconY
            // plus 10 * scale, divided by the row gap. Example: scale 1, tier 1, touch 85 below
            // plusIconY gives (85 + 10) / 40 = row 2.
            this.selectedRow = (CCanvas.touchY - this.plusIconY + CCanvas.scale * 10) / rowGap;
            if(this.selectedRow < 0) {
                this.selectedRow = 0;
            }

            if(this.selectedRow > 4) {
                this.selectedRow = 4;
            }
            // Minus button (decrease upgrade)
            if(CCanvas.isTouchInside(this.plusIconX - CCanvas.scale * 5, this.plusIconY - CCanvas.scale * 10 + this.selectedRow * rowGap, CCanvas.scale * 40, 40)) {
                this.decreaseLevel();
                this.refreshValues();
                CCanvas.equipment.computeStats();
            }
            // Plus button (increase upgrade)
            if(CCanvas.isTouchInside(this.arrowIconX - CCanvas.scale * 5, this.arrowIconY - CCanvas.scale * 10 + this.selectedRow * rowGap, CCanvas.scale * 40, 40)) {
                this.increaseLevel();
                this.refreshValues();
                CCanvas.equipment.computeStats();
            }
            // Previous character arrow
            if(CCanvas.isTouchInside(this.leftArrowX - CCanvas.scale * 5, this.leftArrowY - CCanvas.scale * 10, CCanvas.scale * 40, CCanvas.scale * 40)) {
                --this.selectedHero;
                if(this.selectedHero < 0) {
                    this.selectedHero = 9;
                }

                // Steps back over heroes whose lockStates entry is not 1.
                while(LevelSelect.lockStates[this.selectedHero] != 1) {
                    --this.selectedHero;
                    if(this.selectedHero < 0) {
                        break;
                    }
                }

                CCanvas.showNotice(Strings.changingHeroNotice());
                // The page does not change levelIndex itself; it only shows a notice and sends the
                // hero choice to the server.
                Network.getInstance().selectHero((byte)this.selectedHero);
            }
            // Next character arrow
            if(CCanvas.isTouchInside(this.rightArrowX - CCanvas.scale * 5, this.rightArrowY - CCanvas.scale * 10, CCanvas.scale * 40, CCanvas.scale * 40)) {
                ++this.selectedHero;
                if(this.selectedHero > 9) {
                    this.selectedHero = 0;
                }

                // Wraps around while skipping heroes whose lockStates entry is not 1, so it only
                // ends if some hero among 0 to 9 has state 1.
                while(LevelSelect.lockStates[this.selectedHero] != 1) {
                    ++this.selectedHero;
                    if(this.selectedHero > 9) {
                        this.selectedHero = 0;
                    }
                }

                CCanvas.showNotice(Strings.changingHeroNotice());
                Network.getInstance().selectHero((byte)this.selectedHero);
            }
        }

        updateItems();
    }

    public final void loadState() {
        // Takes the snapshot that revertPoints later restores: the pool goes into savedPoints and
        // every level returns to defaultRow.
        CCanvas.drawables.removeAllElements();
        this.savedPoints = TerrainMidlet.mainConfig.points;
        int i;
        for(i = 0; i < 5; ++i) {
            this.levels[i] = TerrainMidlet.mainConfig.defaultRow[i];
            this.upgradedFlags[i] = (byte)0;
        }

        // A new zeroed array replaces the old one, and SaveUpgradesAction reads the field at run
        // time, so it sees these zeros.
        this.pendingUpgrades = new byte[5];
        // pendingFlags is set only when points remain; with an empty pool it keeps its earlier
        // values.
        if(TerrainMidlet.mainConfig.points > 0) {
            for(i = 0; i < 5; ++i) {
                this.pendingFlags[i] = (byte)1;
            }
        }

        this.selectedHero = TerrainMidlet.mainConfig.levelIndex;
        // Stats are recomputed before they are copied, so the first preview matches the current
        // equipment.
        CCanvas.equipment.computeStats();
        for(i = 0; i < 5; ++i) {
            this.displayValues[i] = CCanvas.equipment.statValues[i];
        }

    }

    /**
     * Clears every row's upgraded marker, then passes CCanvas.panel to CCanvas.music.show; the
     * back action calls this after revertPoints.
     */
    public final void resetFlags() {
        for(int i = 0; i < 5; ++i) {
            this.upgradedFlags[i] = 0;
            this.upgradedFlags[i] = 0;
        }

        CCanvas.music.show(CCanvas.panel);
    }

    public final void showConfirm() {
        // Offers save (send the pending counts) or cancel (roll them back).
        CCanvas.showTwoButtonDialog(Strings.saveUpgradesPrompt(), new SaveUpgradesAction(this), new CancelAction2(this));
    }

    public final void revertPoints() {
        // Restores the pool from the snapshot; levels are rolled back only when that snapshot is
        // nonzero. Example: savedPoints 3 with 2 spent on row 1 gives points 3 and levels[1]
        // lowered by 2.
        TerrainMidlet.mainConfig.points = this.savedPoints;
        if(this.savedPoints != 0) {
            for(int i = 0; i < 5; ++i) {
                this.levels[i] -= this.pendingUpgrades[i];
                this.pendingUpgrades[i] = (byte)0;
                this.upgradedFlags[i] = (byte)0;
                this.pendingFlags[i] = (byte)1;
            }

            for(int i = 0; i < 5; ++i) {
                // Drops the preview by copying the stored stats back without recomputing them.
                this.displayValues[i] = CCanvas.equipment.statValues[i];
            }

        }
    }
}
