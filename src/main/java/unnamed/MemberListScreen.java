/*
 * Shows either a scrolling list of teams (mode 0) or one team's detail with its timed items (mode
 * 1), both driven by one scroll model. setMembers stores the list and requests every team's icon;
 * switchTo prepares the state for the mode and calls onHide, which builds the buttons in children.
 * Each frame, update turns key and touch input into scrollTarget, selectedRow and a delayed open,
 * and onShow runs updateSpring to ease scrollOffset toward scrollTarget. render then draws the
 * content shifted by -scrollOffset. The static purchased flag, set when a list row is opened, and
 * confirmed are read by the back actions.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import java.util.Vector;

public final class MemberListScreen extends GameMenu
{
    private static int panelX;
    private static int panelY;
    /**
     * Set by switchTo: full width minus 10 in list mode, narrower in detail mode so the item
     * column fits to the right of the panel.
     */
    private static int panelWidth;
    private static int panelHeight;
    /**
     * Frames left before the selected row is opened. onShow counts it down and runs teamButton's
     * action at 0; a tap sets 5 and a long hold sets 1.
     */
    private int delayTicks;
    /**
     * Index into members of the highlighted row, or -1 for none. Any finger movement during a drag
     * resets it to -1.
     */
    private int selectedRow;
    public static boolean confirmed;
    public static boolean purchased;
    /**
     * TeamInfo entries; setMembers replaces this reference with the one it is given.
     */
    private Vector members;
    /**
     * Used as an oscillator: x is the current pixel offset of over-wide text and y is the step, +1
     * or -1.
     */
    private Rect nameShake;
    private Rect sloganShake;
    /**
     * Not placed in children; only its listener is used, run by onShow when delayTicks expires.
     */
    private TouchButton teamButton;
    /**
     * Height of one list row in logical pixels; it is also the divisor that maps a touch y to a
     * row index.
     */
    private int rowHeight3;
    /**
     * Used as the height of the selection highlight, not as a text position: 50 on screen tier 0,
     * 56 otherwise.
     */
    private int rowTextY;
    /**
     * Vertical shrink per detail line, 10 on tiers 0 and 2: the k-th line under the name moves up
     * by k times this.
     */
    private int smallGap;
    /**
     * Width of one of three columns across the area right of the back image. colX is the centre of
     * the first column, and the members button sits in the third.
     */
    private int colWidth;
    private int colX;
    public byte tab;
    /**
     * Per item, startTimes first holds the milliseconds at switchTo, then on each render the
     * current second. endTimes is the expiry in epoch seconds, or 0 once it has passed.
     */
    private long[] startTimes;
    private long[] endTimes;
    private int[] durations;
    /**
     * Last formatted remaining time per item; it stays unchanged once the item's endTimes is 0.
     */
    private String[] timeTexts;
    /**
     * Team shown in mode 1. It must be set before switchTo in that mode, which reads its
     * itemDurations and itemNames.
     */
    public TeamInfo team;
    /**
     * scrollOffset saved at the first frame of a detail-mode press; scrollSaved marks that it was
     * taken for the current press.
     */
    private int scrollBase;
    private boolean scrollSaved;
    private int scrollOffset;
    /**
     * Where the spring is heading. scrollOffset can overshoot the ends while the list is dragged,
     * and updateSpring pulls it back toward this.
     */
    private int scrollTarget;
    /**
     * Largest scroll value: content height minus visible height, times CCanvas.scale, floored at
     * 0.
     */
    private int maxScroll;
    /**
     * Set when a list-mode press lands inside the panel and cleared on release; while it is set,
     * update skips updateItems.
     */
    private boolean touchCancelled;
    /**
     * Fixed-point carry of the spring: its low 4 bits keep fractions of a pixel between frames.
     */
    private int springAcc;
    private int springVel2;
    /**
     * Last three touch y values, newest first. Their differences give the per-frame movement and
     * the fling speed.
     */
    private int[] dragHistory;
    /**
     * Scroll speed times 100; it loses a tenth each frame and snaps to 0 between -100 and 100.
     */
    private int flingVelocity;
    /**
     * Touch y at the start of a press; set to -1000 once a row is picked so the hold test cannot
     * fire again in that press.
     */
    private int dragStartY;
    private int dragFrames;
    private boolean dragging;
    /**
     * True if the press began while a fling was still moving; such a press never selects a row.
     */
    private boolean dragLocked;
    /**
     * 0 for the team list and 1 for one team's detail; it chooses the layout, input handling and
     * buttons.
     */
    public int mode;
    
    static {
        // The panel runs from 5 pixels below the task1Image height down to 40 pixels above the
        // screen bottom. For example, a logical height of 320 and an image height of 30 give
        // panelY 35 and panelHeight 245.
        MemberListScreen.panelX = 5;
        MemberListScreen.panelY = GameScreen.scaledHeight(GameMenu.task1Image) + 5;
        MemberListScreen.panelHeight = CCanvas.logicalHeight - 45 - GameMenu.scaledHeight(GameMenu.task1Image);
    }
    
    // Moves the offset back and forth so that text wider than the panel scrolls into view.
    private static Rect advanceOscillator(final Rect rect, final int n) {
        rect.x += rect.y;
        // Moving left (step -1), the offset turns once it passes -n, after n extra pixels have
        // scrolled off; moving right, it turns past 5. For n = 30 the offset sweeps between -31
        // and 6.
        if (rect.y == -1 && Math.abs(rect.x) > n) {
            rect.y = -rect.y;
        }
        if (rect.y == 1 && rect.x > 5) {
            rect.y = -rect.y;
        }
        return rect;
    }
    
    /**
     * Builds only per-instance layout values; panelWidth, scroll limits and buttons come later
     * from setMembers, switchTo and onHide.
     */
    public MemberListScreen(final int mode) {
        this.members = new Vector();
        this.nameShake = new Rect(0, 1);
        new Rect(0, 1);
        new Rect(0, 1);
        this.sloganShake = new Rect(0, 1);
        this.rowHeight3 = 75;
        this.rowTextY = ((CCanvas.screenTier == 0) ? 50 : 56);
        this.smallGap = ((CCanvas.screenTier == 0 || CCanvas.screenTier == 2) ? 10 : 0);
        // For example, a logical width of 480 and a back image 40 wide give colWidth (480-40-10)/3
        // = 143 and colX 40+10+71 = 121.
        this.colWidth = (CCanvas.logicalWidth - GameMenu.scaledWidth(GameMenu.backImage) - 10) / 3;
        this.colX = GameMenu.scaledWidth(GameMenu.backImage) + 10 + this.colWidth / 2;
        this.scrollBase = 0;
        this.scrollSaved = false;
        this.dragHistory = new int[3];
        this.mode = mode;
    }
    
    @Override
    public final void onShow() {
        super.onShow();
        ScrollingBackground.scroll();
        if (this.delayTicks > 0) {
            --this.delayTicks;
            // Reaching 0 opens the selected row through teamButton's CloseScreenAction2; while
            // delayTicks is 0, nothing happens here.
            if (this.delayTicks == 0) {
                this.teamButton.listener.run();
            }
        }
        this.updateSpring();
    }
    
    /**
     * b becomes tab, which lowerTab and raiseTab use to request the same list or the next one.
     */
    public final void setMembers(final byte b, final Vector members) {
        this.members = members;
        this.tab = b;
        // Requests every team's icon; render draws an icon only once its TeamInfo.icon is
        // non-null.
        for (int i = 0; i < this.members.size(); ++i) {
            final TeamInfo teamInfo = (TeamInfo)this.members.elementAt(i);
            Network.getInstance().requestIcon(teamInfo.id);
        }
        // Leaves one row of slack below the last team. With 10 teams, rows of 75, a logical height
        // of 320 and scale 2: (11*75 - 285)*2 = 1080. When all rows fit, it is floored at 0.
        this.maxScroll = ((this.members.size() + 1) * this.rowHeight3 - (CCanvas.logicalHeight - 35)) * CCanvas.scale;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
    }
    
    @Override
    public final void switchTo(final GameScreen gameScreen) {
        super.switchTo(gameScreen);
        if (this.mode == 1) {
            this.durations = new int[this.team.itemDurations.length];
            this.startTimes = new long[this.team.itemDurations.length];
            this.endTimes = new long[this.team.itemDurations.length];
            this.timeTexts = new String[this.team.itemDurations.length];
            for (int i = 0; i < this.team.itemDurations.length; ++i) {
                this.durations[i] = this.team.itemDurations[i];
                this.startTimes[i] = System.currentTimeMillis();
                // Expiry in whole seconds since the epoch; render subtracts the current second
                // from it.
                this.endTimes[i] = System.currentTimeMillis() / 1000L + this.durations[i];
            }
            // Counts 30 pixels per item plus 125 for the header. For example, 5 items, a logical
            // height of 320, rowHeight 40 and scale 1 give 150+125-268 = 7.
            this.maxScroll = (this.team.itemNames.length * 30 + 125 - (CCanvas.logicalHeight - GameMenu.rowHeight - 12)) * CCanvas.scale;
            if (this.maxScroll < 0) {
                this.maxScroll = 0;
            }
            // Tier 0 keeps 140 pixels to the right of the panel for the item column; other tiers
            // keep 240.
            MemberListScreen.panelWidth = CCanvas.logicalWidth - ((CCanvas.screenTier == 0) ? 140 : 240);
        }
        else {
            this.selectedRow = 0;
            this.scrollTarget = 0;
            this.scrollOffset = 0;
            MemberListScreen.panelWidth = CCanvas.logicalWidth - 10;
        }
        this.selectedRow = -1;
        this.onHide();
    }
    
    @Override
    public final void render(final CanvasRenderer canvasRenderer) {
        CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
        this.drawTitleBox(canvasRenderer, this.infoX, this.rightEdgeX, CCanvas.logicalHeight - 10 - GameScreen.scaledHeight(GameScreen.coinImage));
        TrainingScreen.drawBackground(canvasRenderer);
        this.drawFrame(canvasRenderer, MemberListScreen.panelX, MemberListScreen.panelY, MemberListScreen.panelWidth, MemberListScreen.panelHeight);
        this.drawMenu(canvasRenderer);
        if (this.mode == 0) {
            CanvasRenderer.setClip(MemberListScreen.panelX, MemberListScreen.panelY + GameScreen.scaledHeight(GameScreen.cornerFrame7) / 2, MemberListScreen.panelWidth, MemberListScreen.panelHeight - GameScreen.scaledHeight(GameScreen.cornerFrame7));
            canvasRenderer.translate(0, -this.scrollOffset);
            // n is the top y of each row; it starts inside the frame corner and grows by
            // rowHeight3. Every row is drawn and the clip hides those outside the panel.
            for (int n = MemberListScreen.panelY + 5 + GameScreen.scaledHeight(GameScreen.cornerFrame7) / 2, i = 0; i < this.members.size(); ++i, n += this.rowHeight3) {
                if (i == this.selectedRow) {
                    canvasRenderer.setColor(-16761498);
                    canvasRenderer.fillRect(MemberListScreen.panelX + GameScreen.scaledWidth(GameScreen.tab4Image) / 2, n - 2, MemberListScreen.panelWidth - GameScreen.scaledWidth(GameScreen.tab4Image), this.rowTextY);
                }
                final TeamInfo teamInfo = (TeamInfo)this.members.elementAt(i);
                if (teamInfo.icon != null) {
                    CanvasRenderer.drawScaledAnchored(teamInfo.icon, GameScreen.scaledWidth(GameScreen.cornerFrame4) / 2 + 19, n + 5, 3);
                }
                final String b = teamInfo.name;
                final String string = "Level: " + teamInfo.level + "+" + teamInfo.levelPercent + "% .Tiền: " + teamInfo.gemFunds + Strings.gemUnit();
                final String s = String.valueOf(Strings.leaderLabel()) + ": " + teamInfo.leader;
                // The selected row draws its name, funds and leader lines in the white subpixel
                // style over the highlight; the other rows use the plain and medium styles.
                if (i != this.selectedRow) {
                    TextRenderer.styleWhitePlain.drawText(canvasRenderer, b, GameScreen.scaledWidth(GameScreen.cornerFrame4) / 2 + 30, n, 0);
                }
                else {
                    TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, b, GameScreen.scaledWidth(GameScreen.cornerFrame4) / 2 + 30, n, 0);
                }
                if (i != this.selectedRow) {
                    TextRenderer.styleBlackMedium.drawText(canvasRenderer, string, GameScreen.scaledWidth(GameScreen.cornerFrame4) / 2 + 17, n + 34, 0);
                }
                else {
                    TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, string, GameScreen.scaledWidth(GameScreen.cornerFrame4) / 2 + 17, n + 34, 0);
                }
                if (i != this.selectedRow) {
                    TextRenderer.styleBlackMedium.drawText(canvasRenderer, s, GameScreen.scaledWidth(GameScreen.cornerFrame4) / 2 + 17, n + 17, 0);
                }
                else {
                    TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, s, GameScreen.scaledWidth(GameScreen.cornerFrame4) / 2 + 17, n + 17, 0);
                }
                CanvasRenderer.drawScaledAnchored(GameMenu.cupBitmap, MemberListScreen.panelX + MemberListScreen.panelWidth - 5 - GameScreen.scaledWidth(GameMenu.cupBitmap) - GameScreen.scaledWidth(GameScreen.cornerFrame4) / 2, n + 5, 0);
                TextRenderer.styleBlackMedium.drawText(canvasRenderer, new StringBuilder(String.valueOf(teamInfo.cups)).toString(), CCanvas.logicalWidth - 10 - GameScreen.scaledWidth(GameScreen.cornerFrame4) / 2 - GameScreen.scaledWidth(GameMenu.cupBitmap), n + 15, 1);
            }
        }
        if (this.mode == 1) {
            CanvasRenderer.setClip(MemberListScreen.panelX + 5, MemberListScreen.panelY, MemberListScreen.panelWidth - 10, MemberListScreen.panelHeight - GameScreen.scaledHeight(GameScreen.cornerFrame7) / 2);
            canvasRenderer.translate(0, -this.scrollOffset);
            // Measures the name and the slogan so over-wide text can swing. Each oscillator moves
            // one pixel per render, so the swing speed follows the frame rate.
            final int width = TextRenderer.styleWhiteHuge.measureWidth(this.team.name);
            final int width2 = TextRenderer.styleWhiteSubpixel.measureWidth("( " + this.team.slogan + " )");
            if (width > CCanvas.logicalWidth - 10) {
                // The name swings by its overflow beyond logicalWidth - 20; the slogan below uses
                // panelWidth as its limit.
                advanceOscillator(this.nameShake, width - (CCanvas.logicalWidth - 20));
            }
            if (width2 > CCanvas.logicalWidth - 10) {
                advanceOscillator(this.sloganShake, width2 - MemberListScreen.panelWidth);
            }
            final int x = this.nameShake.x;
            final int x2 = this.sloganShake.x;
            TextRenderer.styleBlackMedium.drawText(canvasRenderer, "Tên đội :", MemberListScreen.panelX + 17, MemberListScreen.panelY + 10, 0);
            TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, this.team.name, MemberListScreen.panelX + 85 + x, MemberListScreen.panelY + 10, 0);
            // A null or empty slogan falls through to the fixed placeholder text.
            if (this.team.slogan != null && !this.team.slogan.equals("")) {
                if (width2 > CCanvas.logicalWidth - 20) {
                    TextRenderer.styleBlackMedium.drawText(canvasRenderer, "( " + this.team.slogan + " )", MemberListScreen.panelX + 17 + x2, MemberListScreen.panelY + 35 - this.smallGap, 0);
                }
                else {
                    TextRenderer.styleBlackMedium.drawText(canvasRenderer, "( " + this.team.slogan + " )", MemberListScreen.panelX + 17 + x2, MemberListScreen.panelY + 35 - this.smallGap, 0);
                }
            }
            else {
                TextRenderer.styleBlackMedium.drawText(canvasRenderer, "Slogan: không có", MemberListScreen.panelX + 17 + x2, MemberListScreen.panelY + 35 - this.smallGap, 0);
            }
            if (this.team.icon != null) {
                TextRenderer.styleBlackMedium.drawText(canvasRenderer, "Icon đội: ", MemberListScreen.panelX + 17, MemberListScreen.panelY + 60 - this.smallGap * 2, 0);
                CanvasRenderer.drawScaledAnchored(this.team.icon, MemberListScreen.panelX + 85 + GameScreen.scaledWidth(this.team.icon), MemberListScreen.panelY + 70 - this.smallGap * 2, 3);
            }
            CanvasRenderer.drawScaledAnchored(GameMenu.cupBitmap, MemberListScreen.panelX + 17, MemberListScreen.panelY + 80 - this.smallGap * 3, 0);
            TextRenderer.styleWhitePlain.drawText(canvasRenderer, new StringBuilder(String.valueOf(this.team.cups)).toString(), MemberListScreen.panelX + 40 + 17, MemberListScreen.panelY + 85 + TextRenderer.styleWhitePlain.textSize / 2 - this.smallGap * 3, 0);
            final String string = String.valueOf(String.valueOf(Strings.memberCountLabel())) + ": " + this.team.memberCount + "/" + this.team.maxMembers;
            final String string2 = String.valueOf(Strings.leaderLabel()) + ": " + this.team.leader;
            final String string3 = String.valueOf(Strings.fundsLabel()) + ": " + this.team.gemFunds + Strings.gemUnit() + " - " + this.team.goldFunds + Strings.goldUnit();
            final String string4 = "Lvl: " + this.team.level + "+" + this.team.levelPercent + "%";
            final String string5 = String.valueOf(Strings.noteLabel()) + ": " + this.team.note;
            // Each later line moves up by one more smallGap, and densityTier adds 2 pixels per
            // tier.
            TextRenderer.styleBlackMedium.drawText(canvasRenderer, string, MemberListScreen.panelX + 17, MemberListScreen.panelY + 110 + CCanvas.densityTier * 2 - this.smallGap * 4, 0);
            TextRenderer.styleBlackMedium.drawText(canvasRenderer, string3, MemberListScreen.panelX + 17, MemberListScreen.panelY + 135 + CCanvas.densityTier * 2 - this.smallGap * 5, 0);
            TextRenderer.styleBlackMedium.drawText(canvasRenderer, string4, MemberListScreen.panelX + 17, MemberListScreen.panelY + 160 + CCanvas.densityTier * 2 - this.smallGap * 6, 0);
            canvasRenderer.setColor(1521982);
            // The experience bar is 122 pixels wide with a 1-pixel border. Its fill is
            // levelPercent of 122, so 50% gives 61.
            canvasRenderer.fillRect(MemberListScreen.panelX + 100, MemberListScreen.panelY + 156, 122, 20);
            canvasRenderer.setColor(2378093);
            canvasRenderer.fillRect(MemberListScreen.panelX + 101, MemberListScreen.panelY + 1 + 156, 120, 18);
            final int n2 = this.team.levelPercent * 122 / 100;
            canvasRenderer.setColor(16767817);
            canvasRenderer.fillRect(MemberListScreen.panelX + 101, MemberListScreen.panelY + 1 + 156, n2, 18);
            TextRenderer.styleTeal.drawText(canvasRenderer, String.valueOf(this.team.exp) + "/" + this.team.maxExp, MemberListScreen.panelX + MemberListScreen.panelWidth - 10, MemberListScreen.panelY + 160 + CCanvas.densityTier * 2 - this.smallGap * 6, 1);
            TextRenderer.styleBlackMedium.drawText(canvasRenderer, string5, MemberListScreen.panelX + 17, MemberListScreen.panelY + 185 - this.smallGap * 7, 0);
            // Resets the clip so the item column to the right of the panel is not cut off.
            CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
            if (this.team.itemNames.length == 0) {
                final String noItems = Strings.noItemsText();
                // With no items a centred hint is shown; tier 0 uses a fixed text instead of
                // Strings.noItemsText().
                if (CCanvas.screenTier == 0) {
                    TextRenderer.styleBlackLarge.drawText(canvasRenderer, "Mua thêm Item ở cửa hàng", (CCanvas.logicalWidth - (MemberListScreen.panelX + MemberListScreen.panelWidth)) / 2 + (MemberListScreen.panelX + MemberListScreen.panelWidth), (CCanvas.logicalHeight - 40) / 2, 2);
                }
                else {
                    TextRenderer.styleBlackLarge.drawText(canvasRenderer, noItems, (CCanvas.logicalWidth - (MemberListScreen.panelX + MemberListScreen.panelWidth)) / 2 + (MemberListScreen.panelX + MemberListScreen.panelWidth), (CCanvas.logicalHeight - 40) / 2, 2);
                }
            }
            else {
                // Entries start at 0, so each becomes the seconds left, endTimes minus the current
                // second.
                final int[] array = new int[this.team.itemNames.length];
                for (int j = 0; j < this.team.itemNames.length; ++j) {
                    // Counts down the remaining seconds of each item.
                    if (this.endTimes[j] != 0L) {
                        this.startTimes[j] = System.currentTimeMillis() / 1000L;
                        // Once past expiry both times become 0, so the item is skipped from then
                        // on and keeps its last text.
                        if (this.startTimes[j] > this.endTimes[j]) {
                            this.startTimes[j] = 0L;
                            this.endTimes[j] = 0L;
                        }
                        final int[] array2 = array;
                        final int n3 = j;
                        // For example, an end of 1000 and a current second of 940 give 60 seconds
                        // left.
                        array2[n3] = (int)-(this.startTimes[j] - this.endTimes[j]) + array2[n3];
                        this.timeTexts[j] = MiscUtils.formatTime(array[j], true);
                    }
                    // Items are stacked 40 pixels apart, centred in the space to the right of the
                    // panel.
                    TextRenderer.styleWhitePlain.drawText(canvasRenderer, this.team.itemNames[j], (CCanvas.logicalWidth - (MemberListScreen.panelX + MemberListScreen.panelWidth)) / 2 + (MemberListScreen.panelX + MemberListScreen.panelWidth), j * 40 + (MemberListScreen.panelY + 5), 2);
                    TextRenderer.styleBlackLarge.drawText(canvasRenderer, String.valueOf(Strings.remainingTimeLabel()) + ": " + this.timeTexts[j], (CCanvas.logicalWidth - (MemberListScreen.panelX + MemberListScreen.panelWidth)) / 2 + (MemberListScreen.panelX + MemberListScreen.panelWidth), j * 40 + (MemberListScreen.panelY + 25), 2);
                }
            }
        }
        // Cancels the current translation, whatever it is, before the base class draws.
        canvasRenderer.translate(-canvasRenderer.getOffsetX(), -canvasRenderer.getOffsetY());
        super.render(canvasRenderer);
    }
    
    /**
     * Linear search by TeamInfo.id; returns the first match, or null when no team has that id.
     */
    public final TeamInfo findMember(final int n) {
        for (int i = 0; i < this.members.size(); ++i) {
            final TeamInfo teamInfo = (TeamInfo)this.members.elementAt(i);
            if (teamInfo.id == n) {
                return teamInfo;
            }
        }
        return null;
    }
    
    @Override
    public final void update() {
        if (!this.touchCancelled) {
            this.updateItems();
        }
        super.update();
        if (this.mode == 1) {
            if (GameScreen.keyStatesPrev[8]) {
                this.scrollTarget += 20;
                if (this.scrollTarget > this.maxScroll) {
                    this.scrollTarget = this.maxScroll;
                }
            }
            if (GameScreen.keyStatesPrev[2]) {
                this.scrollTarget -= 20;
                if (this.scrollTarget < 0) {
                    this.scrollTarget = 0;
                }
            }
            if (CCanvas.touchDown) {
                // The first frame of a press saves scrollOffset so the drag is measured from where
                // the content was.
                if (!this.scrollSaved) {
                    this.scrollBase = this.scrollOffset;
                    this.scrollSaved = true;
                }
                // Dragging up raises scrollTarget: moving the finger 30 pixels up at scale 2 adds
                // 60, clamped to 0..maxScroll.
                this.scrollTarget = this.scrollBase + (CCanvas.touchDownY - CCanvas.touchY) * CCanvas.scale;
                if (this.scrollTarget > this.maxScroll) {
                    this.scrollTarget = this.maxScroll;
                }
                if (this.scrollTarget < 0) {
                    this.scrollTarget = 0;
                }
            }
            else {
                this.scrollSaved = false;
            }
        }
        // List input needs at least one team, which keeps the row clamp at size - 1 a valid index.
        if (this.mode == 0 && this.members.size() > 0) {
            if (CCanvas.touchDown) {
                // A press inside the panel blocks updateItems until release.
                if (CCanvas.isTouchInside(MemberListScreen.panelX, MemberListScreen.panelY, MemberListScreen.panelWidth, MemberListScreen.panelHeight)) {
                    this.touchCancelled = true;
                }
                // A new drag starts only above the bottom 40 pixels of the panel. The history is
                // filled with the press y, so the first difference is 0.
                if (!this.dragging && CCanvas.touchY < MemberListScreen.panelY + MemberListScreen.panelHeight - 40) {
                    for (int i = 0; i < this.dragHistory.length; ++i) {
                        this.dragHistory[i] = CCanvas.touchY;
                    }
                    this.dragStartY = CCanvas.touchY;
                    this.dragging = true;
                    // A press that begins during a fling is locked against selecting.
                    this.dragLocked = (this.flingVelocity != 0);
                }
                else if (this.dragging) {
                    ++this.dragFrames;
                    // Holding still for a few frames selects the row under the finger.
                    if (this.dragFrames > 5 && this.dragStartY == CCanvas.touchY && !this.dragLocked) {
                        this.dragStartY = -1000;
                        // The row index adds the scrolled distance to the touch offset within the
                        // panel. For example, scrollTarget 300, scale 2, touch 200 and panelY 35
                        // give (150+165)/75 = 4, clamped to the last row.
                        if (CCanvas.touchY > 40 && CCanvas.touchY < CCanvas.logicalHeight - 40) {
                            this.selectedRow = (this.scrollTarget / CCanvas.scale + CCanvas.touchY - MemberListScreen.panelY) / this.rowHeight3;
                            if (this.selectedRow < 0) {
                                this.selectedRow = 0;
                            }
                            if (this.selectedRow > this.members.size() - 1) {
                                this.selectedRow = this.members.size() - 1;
                            }
                        }
                    }
                    // n is the movement since the last frame; any movement drops the selection.
                    final int n = CCanvas.touchY - this.dragHistory[0];
                    if (n != 0 && this.selectedRow != -1) {
                        this.selectedRow = -1;
                    }
                    for (int j = this.dragHistory.length - 1; j > 0; --j) {
                        this.dragHistory[j] = this.dragHistory[j - 1];
                    }
                    this.dragHistory[0] = CCanvas.touchY;
                    // Moves only inside the panel. scrollTarget is clamped, while scrollOffset
                    // follows the finger fully inside the range and at half speed past an end, so
                    // the list stretches beyond its ends.
                    if (CCanvas.isTouchInside(MemberListScreen.panelX, MemberListScreen.panelY, MemberListScreen.panelWidth, MemberListScreen.panelHeight)) {
                        this.scrollTarget -= n;
                        if (this.scrollTarget < 0) {
                            this.scrollTarget = 0;
                        }
                        if (this.scrollTarget > this.maxScroll) {
                            this.scrollTarget = this.maxScroll;
                        }
                        final int scrollOffset = this.scrollOffset;
                        int n2;
                        if (this.scrollOffset >= 0 && this.scrollOffset <= this.maxScroll) {
                            n2 = n;
                        }
                        else {
                            n2 = n / 2;
                        }
                        this.scrollOffset -= n2;
                    }
                }
            }
            // touchUp is cleared here so this release is handled once.
            if (CCanvas.touchUp && this.dragging) {
                final int n3 = CCanvas.touchY - this.dragHistory[0];
                CCanvas.touchUp = false;
                this.touchCancelled = false;
                // A tap moves less than 20 pixels in the last frame and from the press point. It
                // stops any fling, selects the row under the finger and opens it after 5 ticks;
                // outside the middle band no row is picked, and the delayed open finds none.
                if (MiscUtils.abs(n3) < 20 && MiscUtils.abs(CCanvas.touchY - this.dragStartY) < 20 && !this.dragLocked) {
                    this.flingVelocity = 0;
                    this.scrollTarget = this.scrollOffset;
                    this.dragStartY = -1000;
                    if (CCanvas.touchY > 40 && CCanvas.touchY < CCanvas.logicalHeight - 40) {
                        this.selectedRow = (this.scrollTarget / CCanvas.scale + CCanvas.touchY - MemberListScreen.panelY) / this.rowHeight3;
                        if (this.selectedRow < 0) {
                            this.selectedRow = 0;
                        }
                        if (this.selectedRow > this.members.size() - 1) {
                            this.selectedRow = this.members.size() - 1;
                        }
                    }
                    this.dragFrames = 0;
                    this.delayTicks = 5;
                }
                else if (this.selectedRow != -1 && this.dragFrames > 5) {
                    this.dragFrames = 0;
                    this.delayTicks = 1;
                }
                else if (this.selectedRow == -1) {
                    if (this.scrollOffset < 0) {
                        this.scrollTarget = 0;
                    }
                    else if (this.scrollOffset > this.maxScroll) {
                        this.scrollTarget = this.maxScroll;
                    }
                    else {
                        // n4 equals touchY minus dragHistory[2]. Beyond ±10*scale it gives a fixed
                        // velocity, otherwise 0: a finger moving down 25 at scale 2 gives -4000,
                        // so scrollTarget first drops by 40 per frame.
                        final int n4 = CCanvas.touchY - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]) + (this.dragHistory[1] - this.dragHistory[2]);
                        this.flingVelocity = -(((n4 > CCanvas.scale * 10) ? (CCanvas.scale * 20) : ((n4 < CCanvas.scale * -10) ? (CCanvas.scale * -20) : 0)) * 100);
                    }
                }
                this.dragging = false;
                this.dragFrames = 0;
                CCanvas.touchUp = false;
            }
        }
    }
    
    /**
     * Requests the highlighted team's detail and sets purchased so BackAction later returns to
     * this list; with no selection it does nothing.
     */
    public final void purchaseSelected() {
        if (this.selectedRow != -1) {
            final TeamInfo teamInfo = (TeamInfo)this.members.elementAt(this.selectedRow);
            Network.getInstance().requestTeamDetail(teamInfo.id);
            MemberListScreen.purchased = true;
        }
    }
    
    /**
     * Requests the team list for tab + 1; tab itself is updated when setMembers receives a list.
     */
    protected final void raiseTab() {
        Network.getInstance().requestTeamList((byte)(this.tab + 1));
    }
    
    /**
     * Requests the current tab again and shows the reload notice.
     */
    protected final void lowerTab() {
        Network.getInstance().requestTeamList(this.tab);
        CCanvas.showInfo(Strings.reloadText());
    }
    
    @Override
    public final void onHide() {
        if (this.mode == 0) {
            final TouchButton rightButton = new TouchButton(GameMenu.backImage, new TeamCallbackAction(this));
            rightButton.pressedImage = GameMenu.backFocusImage;
            rightButton.x = GameMenu.titleX;
            rightButton.y = GameMenu.titleY;
            this.children[0] = rightButton;
            // Held only for its listener, which onShow runs after a tap or hold on a row.
            this.teamButton = new TouchButton(Strings.openTeamLabel(), new CloseScreenAction2(this));
            final TouchButton touchButton = new TouchButton(GameScreen.refreshImage, new ShowSloganAction(this));
            touchButton.pressedImage = GameScreen.refreshFocusImage;
            touchButton.x = CCanvas.logicalWidth - 10 - GameScreen.scaledWidth(GameMenu.backImage) * 2 - GameScreen.scaledWidth(GameScreen.refreshImage) / 2;
            touchButton.y = GameMenu.titleY;
            this.children[1] = touchButton;
            final TouchButton touchButton2 = new TouchButton(GameScreen.nextImage, new RefreshAction(this));
            touchButton2.pressedImage = GameScreen.nextFocusImage;
            touchButton2.x = CCanvas.logicalWidth - 5 - GameScreen.scaledWidth(GameScreen.nextImage) / 2;
            touchButton2.y = GameMenu.titleY;
            this.children[2] = touchButton2;
            this.rightButton = rightButton;
        }
        if (this.mode == 1) {
            // Requests the team icon each time the detail buttons are built.
            Network.getInstance().requestIcon(this.team.id);
            final TouchButton rightButton2 = new TouchButton(GameMenu.backImage, new BackAction(this));
            rightButton2.pressedImage = GameMenu.backFocusImage;
            rightButton2.x = GameMenu.titleX;
            rightButton2.y = GameMenu.titleY;
            this.children[0] = rightButton2;
            this.rightButton = rightButton2;
            final TouchButton touchButton3 = new TouchButton("Thành viên", new ShowMembersAction(this));
            touchButton3.disabled = true;
            touchButton3.x = this.colX + this.colWidth * 2;
            touchButton3.y = GameScreen.scaledHeight(GameScreen.taskButtonFocus) / 2 + 3;
            this.children[2] = touchButton3;
            // Only members of the shown team can donate to it.
            if (this.team.id == TerrainMidlet.mainConfig.clanId) {
                (this.children[3] = new TouchButton("Góp xu", new DonateGemAction(this))).x = MemberListScreen.panelX + GameScreen.scaledWidth(GameScreen.tab4Image) / 2 + GameScreen.scaledWidth(GameMenu.buttonImage) / 2;
                this.children[3].y = MemberListScreen.panelY + MemberListScreen.panelHeight - GameScreen.scaledHeight(GameMenu.tab7Image) / 2;
                (this.children[4] = new TouchButton("Góp lượng", new DonateGoldAction(this))).x = MemberListScreen.panelX + MemberListScreen.panelWidth - GameScreen.scaledWidth(GameScreen.tab4Image) / 2 - GameScreen.scaledWidth(GameMenu.buttonImage) / 2;
                this.children[4].y = MemberListScreen.panelY + MemberListScreen.panelHeight - GameScreen.scaledHeight(GameMenu.tab7Image) / 2;
            }
            else {
                // Clears the donation slots so buttons from an earlier team do not remain.
                this.children[3] = null;
                this.children[4] = null;
            }
        }
    }
    
    // Applies fling momentum, then eases the drawn offset towards the scroll target.
    @Override
    public final void updateSpring() {
        if (this.flingVelocity != 0 && !this.dragging) {
            // A fling moves the target by velocity/100 per frame. Inside the range the drawn
            // offset jumps straight to the target; at an end the target is clamped and the spring
            // below eases the offset in.
            this.scrollTarget += this.flingVelocity / 100;
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
            else if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
            else {
                this.scrollOffset = this.scrollTarget;
            }
            // Decays 4000 to 3600, then 3240, and so on until it drops below 100 and stops.
            this.flingVelocity = this.flingVelocity * 9 / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }
        if (this.scrollOffset != this.scrollTarget && !this.dragging) {
            // Each frame covers about a quarter of the gap: four times the gap is added to
            // springAcc and its sixteenths are applied. A gap of 100 moves 25; the next gap of 75
            // moves 18 and carries 12.
            this.springVel2 = this.scrollTarget - this.scrollOffset << 2;
            this.springAcc += this.springVel2;
            this.scrollOffset += this.springAcc >> 4;
            this.springAcc &= 0xF;
        }
    }
}
