/*
 * Shows maps as a scrollable grid of thumbnails, lets a tap pick one and sends that choice to the
 * server. switchTo sizes the grid, clears the selection, sets the scroll limits and installs the
 * buttons. update turns touches into drags, flings or a selected cell. onShow runs each frame: it
 * decays the fling, eases the drawn offset toward the scroll offset and fires the delayed confirm.
 * hasOffset chooses the range: when false, the first mapCount minus packedData.length maps; when
 * true, the last packedData.length maps.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

import java.io.IOException;

public final class MapSelectScreen
extends GameMenu {
    private TouchButton backButton;
    private static int[] snapPoints;
    private static int itemLimit;
    /**
     * Index of the chosen cell within the shown range, or -1 for none. Adding the map offset gives
     * the map id. It is static, so every instance shares it.
     */
    private static int selectedMap;
    /**
     * switchTo fills the first itemLimit entries with multiples of itemSpacing2 (0, 100, 200 and
     * so on). The array is sized to Config.mapCount, so itemLimit may not exceed that.
     */
    private static int[] itemPositions;
    private static int itemSpacing2;
    private int itemTotal;
    private int gridStartX;
    private int rowCount;
    private int columns;
    private int columnWidth;
    /**
     * The last three touch Y values, newest first. On release, their differences set the fling
     * direction.
     */
    private int[] touchHistory;
    /**
     * Holds the Y where the press began. It is set to -1000 once a tap has been used, so that tap
     * cannot match again.
     */
    private int lastTapX;
    public boolean hasOffset;
    /**
     * Bottom edge of the grid's clip area; taps below it select nothing.
     */
    private static int listBottom;
    private boolean dragging;
    /**
     * True when a press landed while a fling was still moving. Such a press only pauses the fling
     * and is never taken as a tap.
     */
    private boolean wasDragging;
    private int tapCount;
    /**
     * Frames left before the confirm button's action runs; 0 means nothing is pending.
     */
    private int actionDelay;
    /**
     * The wanted scroll position, always kept within 0..maxScroll. targetOffset is the offset
     * actually drawn: it springs toward this value and may overshoot while dragging.
     */
    private int scrollOffset;
    private int targetOffset;
    /**
     * Fling speed in hundredths of a pixel per frame.
     */
    private int flingVelocity;
    private int maxScroll;
    /**
     * Keeps the low four bits of the spring sum between frames, so slow movement is not lost to
     * the shift.
     */
    private int velocity;
    private int accel;

    /**
     * Only allocates the three-slot touch history; all grid sizes are set in switchTo.
     */
    public MapSelectScreen() {
        this.touchHistory = new int[3];
        Bitmap mapPos = BattleScreen.mapPosImage;
        Bitmap unused = BattleScreen.unusedImage;
        Bitmap arrowRed = BattleScreen.arrowRedImage;
    }

    /**
     * Lays the items out row by row, filling columns cells per row. The view is shifted up by
     * targetOffset and clipped between the title band and listBottom. Example at scale 1, column
     * 2, row 1: x is gridStartX + 180 and y is 80 + 57 = 137.
     */
    private void drawGrid(CanvasRenderer graphics) {
        CanvasRenderer.setClip(0, GameScreen.scaledHeight(GameScreen.task1Image) + 10, CCanvas.logicalWidth, listBottom);
        graphics.translate(0, - this.targetOffset);
        int mapOffset = 0;
        // The same offset that render uses, so thumbnails and names come from the same map range.
        if (this.hasOffset) {
            mapOffset = Config.mapCount - LobbyRoomScreen.packedData.length;
        }
        int column = 0;
        int row = 0;
        int i = 0;
        while (i < this.itemTotal) {
            int x;
            int rowY;
            int rowScale;
            if (CCanvas.scale < 2) {
                x = this.gridStartX + column * 90 * CCanvas.scale;
                rowY = row * 57 * CCanvas.scale;
                rowScale = CCanvas.scale;
            } else {
                x = this.gridStartX + this.columnWidth * column;
                rowY = (CCanvas.screenTier != 2 && CCanvas.screenTier != 4 ? CCanvas.scale : 1) * (row * 57);
                rowScale = CCanvas.screenTier == 2 || CCanvas.screenTier == 4 ? 1 : CCanvas.scale;
            }
            int y = rowScale * 80 + rowY;
            // The selected cell gets a coloured border 5 px wide, drawn behind the white frame.
            if (i == selectedMap) {
                graphics.setColor(-16761498);
                graphics.fillRect(x - GameScreen.scaledWidth(LobbyRoomScreen.mapFrame) / 2 - 5, y - GameScreen.scaledHeight(LobbyRoomScreen.mapFrame) / 2 - 5, GameScreen.scaledWidth(LobbyRoomScreen.mapFrame) + 10, GameScreen.scaledHeight(LobbyRoomScreen.mapFrame) + 10);
            }
            graphics.setColor(-1);
            graphics.fillRect(x - GameScreen.scaledWidth(LobbyRoomScreen.mapFrame) / 2, y - GameScreen.scaledHeight(LobbyRoomScreen.mapFrame) / 2, GameScreen.scaledWidth(LobbyRoomScreen.mapFrame), GameScreen.scaledHeight(LobbyRoomScreen.mapFrame));
            // When a thumbnail is missing, only the white box is left.
            if (LobbyRoomScreen.mapImages[i + mapOffset] != null) {
                CanvasRenderer.drawScaledAnchored(LobbyRoomScreen.mapImages[i + mapOffset], x, y, 3);
                CanvasRenderer.drawScaledAnchored(LobbyRoomScreen.mapFrame, x, y, 3);
            }
            if (++column == this.columns) {
                column = 0;
                ++row;
            }
            ++i;
        }
        // Resets the clip and the translation, so the buttons drawn afterwards by render are
        // neither shifted nor cut off.
        CanvasRenderer.setClip(0, 0, 2000, 2000);
        graphics.translate(- graphics.getOffsetX(), - graphics.getOffsetY());
    }

    @Override
    public final void onShow() {
        // Each frame the fling moves scrollOffset by velocity / 100, then keeps 90% of the
        // velocity; under ±100 it stops. Example: 2000 moves 20 px, then 1800 moves 18 px. When it
        // hits a bound, scrollOffset is clamped and targetOffset is left to the spring.
        if (this.flingVelocity != 0 && !this.dragging) {
            this.scrollOffset = this.scrollOffset + this.flingVelocity / 100;
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            } else if (this.scrollOffset > this.maxScroll) {
                this.scrollOffset = this.maxScroll;
            } else {
                this.targetOffset = this.scrollOffset;
            }
            this.flingVelocity = this.flingVelocity * 9 / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > - 100) {
                this.flingVelocity = 0;
            }
        }
        // Spring step: velocity gains four times the gap, and targetOffset moves by velocity / 16.
        // Example: a gap of 10 gives velocity 40, a step of 2 and a carried remainder of 8.
        if (this.targetOffset != this.scrollOffset && !this.dragging) {
            this.accel = this.scrollOffset - this.targetOffset << 2;
            this.velocity += this.accel;
            this.targetOffset = this.targetOffset + (this.velocity >> 4);
            this.velocity &= 15;
        }
        // Counts down the delay set by a tap or hold. At zero it runs the confirm button's action,
        // which confirms on CCanvas.mapSelect.
        if (this.actionDelay > 0 && --this.actionDelay == 0) {
            this.backButton.listener.run();
        }
    }

    @Override
    public final void switchTo(GameScreen parent) {
        MapSelectScreen.parentScreen = parent;
        // The two ranges together cover all mapCount maps, with packedData.length going to the
        // offset side.
        this.itemTotal = !this.hasOffset ? Config.mapCount - LobbyRoomScreen.packedData.length : LobbyRoomScreen.packedData.length;
        itemLimit = this.itemTotal;
        // At small scales it fits as many 90 px columns as the width allows and centres them.
        // Example: width 240 gives 2 columns and gridStartX = 30 + 45 = 75.
        if (CCanvas.scale < 2) {
            this.columns = CCanvas.logicalWidth / 90;
            this.gridStartX = (CCanvas.logicalWidth - this.columns * 90) / 2 + 45;
        } else {
            // At larger scales there are three equal columns. gridStartX centres the frame in the
            // first one, at about half a column.
            this.columns = 3;
            this.columnWidth = CCanvas.logicalWidth / this.columns;
            this.gridStartX = (this.columnWidth - GameScreen.scaledWidth(LobbyRoomScreen.mapFrame)) / 2 + GameScreen.scaledWidth(LobbyRoomScreen.mapFrame) / 2;
        }
        BattleScreen.cameraControl = new Camera();
        for (int i = 0; i < itemLimit; ++i) {
            MapSelectScreen.itemPositions[i] = i * MapSelectScreen.itemSpacing2;
        }
        selectedMap = -1;
        if (MapSelectScreen.snapPoints == null) {
            int[] weights = new int[3];
            weights[1] = 1;
            weights[2] = 1;
            MapSelectScreen.snapPoints = new int[]{-50, 100, 190};
            int[] margins = new int[3];
            margins[0] = -20;
            margins[2] = 130;
        }
        // Rounds up to whole rows: 10 maps in 3 columns give 4 rows.
        this.rowCount = this.itemTotal / this.columns;
        if (this.itemTotal % this.columns != 0) {
            ++this.rowCount;
        }
        // Scroll limit is the content height minus the visible height; a negative result means
        // everything fits, and it is clamped to 0 below. Tiers 2 and 4 use 45 * scale per row
        // against the list's own height.
        if (CCanvas.screenTier != 4 && CCanvas.screenTier != 2) {
            this.maxScroll = (this.rowCount + 1) * 57 * CCanvas.scale - (CCanvas.logicalHeight - 45 * CCanvas.scale);
            this.maxScroll *= CCanvas.scale;
        } else {
            this.maxScroll = this.rowCount * 45 * CCanvas.scale - (MapSelectScreen.listBottom - (10 + GameScreen.scaledHeight(GameScreen.task1Image)));
        }
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        // selectedMap was just set to -1, and with two or more columns -1 / columns is 0 in
        // integer division. That leaves 60 minus (half the height minus topMargin), clamped to
        // 0..maxScroll next.
        this.scrollOffset = 60 + 57 * (MapSelectScreen.selectedMap / this.columns) - (CCanvas.logicalHeight / 2 - topMargin);
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
        }
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
        }
        // With selectedMap at -1 this holds only when itemTotal is 0. Otherwise onShow's spring
        // carries targetOffset to scrollOffset over the next frames.
        if (MapSelectScreen.selectedMap == this.itemTotal - 1 || MapSelectScreen.selectedMap == 0) {
            this.targetOffset = this.scrollOffset;
        }
        // Kept out of children, so it is never drawn or pressed. It runs only through actionDelay.
        this.backButton = new TouchButton(Strings.confirmLabel(), new MapSelectAction(this));
        // The back arrow in the title bar; it also becomes rightButton.
        this.children[0] = new TouchButton(GameMenu.backImage, new MapRefreshAction(this));
        this.children[0].pressedImage = GameMenu.backFocusImage;
        this.children[0].x = GameMenu.titleX;
        this.children[0].y = GameMenu.titleY;
        this.rightButton = this.children[0];
        super.reenter();
    }

    @Override
    public final void render(CanvasRenderer graphics) {
        GameMenu.drawTitleBox(graphics, this.infoX, this.rightEdgeX, CCanvas.logicalHeight - GameScreen.scaledHeight(GameScreen.transTable) - GameScreen.scaledHeight(GameScreen.coinImage));
        super.drawMenu(graphics);
        int mapOffset = 0;
        if (this.hasOffset) {
            mapOffset = Config.mapCount - LobbyRoomScreen.packedData.length;
        }
        // Title shows the 1-based number and the name. Example: selectedMap 0 with offset 0 shows
        // "1. " followed by mapNames[0]. With no valid selection it shows the fixed heading.
        if (MapSelectScreen.selectedMap != -1 && MapSelectScreen.selectedMap < this.itemTotal) {
            TextRenderer.styleWhiteHuge.drawText(graphics, String.valueOf(MapSelectScreen.selectedMap + 1) + ". " + Config.mapNames[mapOffset + MapSelectScreen.selectedMap], MapSelectScreen.viewWidth >> 1, GameScreen.scaledHeight(GameScreen.task1Image) / 2 - TextRenderer.styleWhiteHuge.textSize / 2 - TextRenderer.styleWhiteHuge.textSize / 4, 2);
        } else {
            TextRenderer.styleWhiteHuge.drawText(graphics, "CHỌN MAP", MapSelectScreen.viewWidth >> 1, GameScreen.scaledHeight(GameScreen.task1Image) / 2 - TextRenderer.styleWhiteHuge.textSize / 2 - TextRenderer.styleWhiteHuge.textSize / 4, 2);
        }
        // The grid is drawn before super.render, so the buttons stay on top.
        this.drawGrid(graphics);
        super.render(graphics);
    }

    @Override
    public final void update() {
        super.update();
        if (CCanvas.touchDown) {
            // A press counts only above the bottom cursorSize band. Filling the history with one Y
            // makes the first delta 0.
            if (!this.dragging && CCanvas.touchY < CCanvas.logicalHeight - this.cursorSize) {
                for (int i = 0; i < this.touchHistory.length; ++i) {
                    this.touchHistory[i] = CCanvas.touchY;
                }
                this.lastTapX = CCanvas.touchY;
                this.dragging = true;
                this.wasDragging = this.flingVelocity != 0;
            } else if (this.dragging) {
                // Hold: more than five frames at exactly the starting Y, with no fling running,
                // selects the cell under the finger. Setting lastTapX to -1000 stops this from
                // repeating.
                ++this.tapCount;
                if (this.tapCount > 5 && this.lastTapX == CCanvas.touchY && !this.wasDragging) {
                    this.lastTapX = -1000;
                    if (CCanvas.touchY > GameScreen.scaledHeight(GameScreen.task1Image) + 10 && CCanvas.touchY < MapSelectScreen.listBottom) {
                        int row = (this.scrollOffset / CCanvas.scale + CCanvas.touchY - 52 * (CCanvas.screenTier != 2 && CCanvas.screenTier != 4 ? CCanvas.scale : 1)) / (57 * (CCanvas.screenTier != 2 && CCanvas.screenTier != 4 ? CCanvas.scale : 1));
                        MapSelectScreen.selectedMap = (45 * CCanvas.scale + CCanvas.touchX - this.gridStartX) / (90 * CCanvas.scale) + this.columns * row;
                    }
                }
                // Any movement clears the selection. The history then shifts and scrollOffset
                // follows the scaled delta, clamped.
                int delta = (CCanvas.touchY - this.touchHistory[0]) * CCanvas.scale;
                if (delta != 0 && MapSelectScreen.selectedMap != -1) {
                    MapSelectScreen.selectedMap = -1;
                }
                for (int j = this.touchHistory.length - 1; j > 0; --j) {
                    this.touchHistory[j] = this.touchHistory[j - 1];
                }
                this.touchHistory[0] = CCanvas.touchY;
                this.scrollOffset = this.scrollOffset - delta;
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                }
                if (this.scrollOffset > this.maxScroll) {
                    this.scrollOffset = this.maxScroll;
                }
                // Past either end the drawn offset moves only half the finger's distance, which
                // gives the drag resistance.
                int step = delta;
                if (this.targetOffset < 0 || this.targetOffset > this.maxScroll) {
                    step = delta / 2;
                }
                this.targetOffset = this.targetOffset - step;
                if (this.targetOffset < 0 || this.targetOffset > CCanvas.logicalHeight) {
                }
            }
        }
        if (CCanvas.touchUp && this.dragging) {
            int delta = (CCanvas.touchY - this.touchHistory[0]) * CCanvas.scale;
            CCanvas.touchUp = false;
            // Under 20 px of movement counts as a tap. It selects the cell and confirms 10 frames
            // later. Rows are picked as drawGrid draws them: 57 apart from a centre 80 down, both
            // times scale except on tiers 2 and 4, so each row starts 52 (times that) down.
            if (MiscUtils.abs(delta) < 20 && MiscUtils.abs(CCanvas.touchY - this.lastTapX) < 20 && !this.wasDragging) {
                this.flingVelocity = 0;
                this.scrollOffset = this.targetOffset;
                this.lastTapX = -1000;
                if (CCanvas.touchY > GameScreen.scaledHeight(GameScreen.task1Image) + 10 && CCanvas.touchY < MapSelectScreen.listBottom) {
                    MapSelectScreen.selectedMap = (this.scrollOffset / CCanvas.scale + CCanvas.touchY - 52 * (CCanvas.screenTier != 2 && CCanvas.screenTier != 4 ? CCanvas.scale : 1)) / (57 * (CCanvas.screenTier != 2 && CCanvas.screenTier != 4 ? CCanvas.scale : 1)) * this.columns + (CCanvas.touchX - this.gridStartX + 45 * CCanvas.scale) / (90 * CCanvas.scale);
                }
                this.tapCount = 0;
                this.actionDelay = 10;
            } else if (MapSelectScreen.selectedMap != -1 && this.tapCount > 5) {
                this.tapCount = 0;
                this.actionDelay = 1;
            } else if (MapSelectScreen.selectedMap == -1) {
                if (this.targetOffset < 0) {
                    this.scrollOffset = 0;
                } else if (this.targetOffset > this.maxScroll) {
                    this.scrollOffset = this.maxScroll;
                } else {
                    int travel = CCanvas.touchY - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2]);
                    this.flingVelocity = - ((travel > 10 * CCanvas.scale ? 20 * CCanvas.scale : (travel < -10 * CCanvas.scale ? -20 * CCanvas.scale : 0)) * 100);
                }
            }
            this.dragging = false;
            this.tapCount = 0;
            CCanvas.touchUp = false;
        }
    }

    /**
     * Silently ignores a selection outside 0..itemTotal-1.
     */
    protected final void confirmSelection() {
        final int mapOffset = this.hasOffset ? Config.mapCount - LobbyRoomScreen.packedData.length : 0;
        if (MapSelectScreen.selectedMap >= this.itemTotal || MapSelectScreen.selectedMap < 0) {
            return;
        }
        final byte mapId;
        // The cast wraps, so a sum of 255 becomes -1 and shows the failure message instead of
        // sending.
        if ((mapId = (byte) (mapOffset + MapSelectScreen.selectedMap)) == -1) {
            CCanvas.showFailure(Strings.selectFailedMessage());
            return;
        }
        final Network networkManager = Network.getInstance();
        // Packet type 75 carries the map id as one byte. finish is called only after sending.
        final Packet packet = new Packet((byte) 75);
        try {
            packet.writer().writeByte(mapId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        networkManager.connection.sendMessage(packet);
        packet.finish();
        CCanvas.showNotice(Strings.confirmedMessage());
    }

    static {
        // itemLimit starts at the full map count; switchTo narrows it.
        itemLimit = Config.mapCount;
        selectedMap = 0;
        itemPositions = new int[Config.mapCount];
        itemSpacing2 = 100;
        // Computed once when the class loads, so the screen size and images must already be known
        // then.
        listBottom = CCanvas.logicalHeight - GameScreen.scaledHeight(GameScreen.task1Image) * 2 - GameScreen.scaledHeight(GameScreen.coinImage) - 20;
    }
}
