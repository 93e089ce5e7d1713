/*
 * Runs a three-level tile menu on touch screens: level 0 shows the seven tabs, level 1 the setup,
 * upgrade or squad submenu, and level 2 the mode or skill submenu. The static screenMode, subMode
 * and selected values hold the current level, the submenu row in menuTexts and the touched tile,
 * and render, update and handleSelect all read them. update hit-tests touches and, on release,
 * starts the close slide. onShow animates camStart and panelHeight, and when the slide ends it
 * calls handleSelect, which descends a level, opens another screen or sends a packet, and then
 * reruns layoutItems. Static helpers set up a two-tank training match, open web pages, draw the
 * scrolling cloud background and send lobby requests.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.SoundManager;
import Team.MA2.core.TerrainMidlet;

import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.util.Vector;

public final class TrainingScreen extends GameScreen {
    private static int lastTab;
    /**
     * One slot per item on the current level. Its length drives the item loops in render, update
     * and layoutItems, and setScreen fills every slot with half the logical width.
     */
    public static int[] itemX;
    /**
     * Shared by both background painters. Each painter adds 2 per call, and the far and near cloud
     * layers scroll at one eighth and one quarter of this value.
     */
    private static int scrollTick;
    /**
     * The address that openUrl receives when top-level tab 2 is chosen.
     */
    public static String pendingUrl;
    public static String pendingText;
    /**
     * The menu level: 0 for the tabs, 1 for a submenu, 2 for a second-level submenu.
     */
    public static int screenMode;
    public static boolean pendingFlag;
    /**
     * The index of the tile under the finger. update sets it to -1 when the finger drifts away
     * from where it went down.
     */
    public static int selected = 0;
    /**
     * A row index into menuTexts, holding one of the state values below. It chooses both the
     * labels and the tile layout used at levels 1 and 2.
     */
    public static int subMode = 0;
    /**
     * Set when setup item 5 sends its request.
     */
    public static boolean exitRequested = false;
    public static String title = "SỰ KIỆN";
    /**
     * Eight rows indexed by the state values. The constructor fills the setup, squad, mode and
     * upgrade rows.
     */
    public static String[][] menuTexts = new String[8][];
    /**
     * The seven top-level labels in tile order: 0 is the centre button, 1 to 3 the left column and
     * 4 to 6 the right column. reenter can replace entry 2.
     */
    public static String[] tabNames = { Strings.mainStartText(), Strings.mainUpgradeText(), Strings.mainLinkText(), Strings.mainPanelText(), Strings.mainStoreText(), Strings.mainSquadText(), Strings.mainExitText() };
    /**
     * The state values are assigned 0 to 5 in the static block and are used as indexes into
     * menuTexts.
     */
    public static int stateHome;
    public static int stateUpgrade;
    public static int stateSquad;
    public static int stateSetup;
    public static int stateMode;
    public static int stateSkill;
    public static boolean locked;
    /**
     * Space reserved above the panel. layoutItems sets it to 120 before working out how many rows
     * fit.
     */
    private int topOffset;
    /**
     * Rows that fit on screen, capped by layoutItems at the item count and again by onShow at 7.
     */
    private int maxRows;
    /**
     * Read when the close slide ends: true runs handleSelect on the chosen tile, false moves up
     * one level instead.
     */
    private boolean closeAfter;
    /**
     * springVelocity, springDamping and springTarget are read and written only by updateSpring,
     * which decays springVelocity toward zero.
     */
    private int springVelocity;
    private int springDamping;
    private int springTarget;
    /**
     * The visible panel height, which trails camStart by 30 and is clamped to zero or to the full
     * row height while sliding.
     */
    private int panelHeight;
    private int contentLeft;
    /**
     * When this is true as a close slide ends, onShow does not restart the open slide, so the
     * panel stays shut while another screen or dialog is in front.
     */
    public boolean backEnabled;
    /**
     * The animated slide position, moved by camMax/4 per onShow call between a floor of 38 and the
     * ceiling camMax.
     */
    private int camStart;
    private int camMax;
    /**
     * Half a tile height in unscaled units. rowY divides it by the scale, while rowShift divides
     * first and then scales.
     */
    private int halfRow = GameScreen.menuNameHeight / 2;
    private int rowShift = GameScreen.menuNameHeight / 2 / CCanvas.scale;
    /**
     * Seven tile Y positions that pair with columnX. Slot 0 is centred, slots 1 to 3 and 4 to 6
     * form the top, middle and bottom rows of the two columns, and rows are one tile height plus
     * 10 apart. Example: height 480, tile height 60, scale 1 gives halfRow 30 and rowShift 30, so
     * slot 0 is 270 and slots 1, 2 and 3 are 170, 240 and 310.
     */
    private int[] rowY = { CCanvas.logicalHeight / 2 + rowShift, CCanvas.logicalHeight / 2 - halfRow / CCanvas.scale - GameScreen.menuNameHeight / CCanvas.scale - 10 + rowShift,
            CCanvas.logicalHeight / 2 - halfRow / CCanvas.scale + rowShift, CCanvas.logicalHeight / 2 + halfRow / CCanvas.scale + 10 + rowShift,
            CCanvas.logicalHeight / 2 - halfRow / CCanvas.scale - GameScreen.menuNameHeight / CCanvas.scale - 10 + rowShift, CCanvas.logicalHeight / 2 - halfRow / CCanvas.scale + rowShift,
            CCanvas.logicalHeight / 2 + halfRow / CCanvas.scale + 10 + rowShift };
    private boolean closing = false;
    private boolean opening = false;
    /**
     * Set by sendRequest and cleared when the screen is entered again.
     */
    public boolean sentRequest = false;
    /**
     * True while the finger stays within 20 units of where it went down. It lights the focus frame
     * in render, and only a release while it is true starts a selection.
     */
    private boolean pressed;
    /**
     * The touch point that last hit a tile. It is the centre of the 20-unit box that keeps a press
     * alive.
     */
    private int touchStartX;
    private int touchStartY;
    private TouchButton backButton;
    /**
     * The height of one panel row: 32 when CCanvas.running is set, otherwise 20. layoutItems and
     * onShow multiply it by the row count.
     */
    private int rowStep;
    /**
     * The X of each tile slot: the centre for slot 0, a left margin for slots 1 to 3, and the
     * screen width minus a tile width minus the same margin for slots 4 to 6.
     */
    private int[] columnX;
    /**
     * Used as a horizontal inset: the icon centre sits this far inside the tile's outer edge, and
     * text starts twice this far in.
     */
    private int itemHeightPadding;
    /**
     * Used as the vertical distance from a tile's top to its icon centre, not as an X offset.
     */
    private int menuItemOffsetX;
    /**
     * Extra horizontal text indent added after twice itemHeightPadding. Level 2 in the mode
     * submenu uses a fixed 15 instead.
     */
    private int menuTextOffsetY;

    static {
        new Vector<>();
        // The state values double as menuTexts row numbers. stateHome being 0 is what update's
        // subMode != 0 test relies on.
        TrainingScreen.stateHome = 0;
        TrainingScreen.stateUpgrade = 1;
        TrainingScreen.stateSquad = 2;
        TrainingScreen.stateSetup = 3;
        TrainingScreen.stateMode = 4;
        TrainingScreen.stateSkill = 5;
        TrainingScreen.locked = false;
    }

    
    /**
     * Fills the submenu label rows, shows the top level, attaches the back button, builds the own
     * progress cells and picks rowStep and tile positions for the current screen tier.
     */
    public TrainingScreen() {
        new Rect(0, 1);
        this.pressed = false;

        // Setup, squad and mode rows have seven labels, one per tile slot. The upgrade row has
        // five, which render and update shift to slots 1 to 5.
        TrainingScreen.menuTexts[TrainingScreen.stateSetup] = new String[] { Strings.setupChooseText(), Strings.setupJoinText(), Strings.setupPanelText(), Strings.setupStoreText(), Strings.setupRankText(), Strings.setupLocalText(), Strings.backText() };
        TrainingScreen.menuTexts[TrainingScreen.stateSquad] = new String[] { "", Strings.squadPanelText(), Strings.squadOpenText(), Strings.squadRenameText(), "NHIỆM VỤ", Strings.squadSubText(), Strings.backText() };
        TrainingScreen.menuTexts[TrainingScreen.stateMode] = new String[] { Strings.modeRandomText(), Strings.modeFreeText(), "1 VS 1", "2 VS 2", "3 VS 3", "4 VS 4", Strings.backText() };
        TrainingScreen.menuTexts[TrainingScreen.stateUpgrade] = new String[] { Strings.upgradePanelText(), Strings.upgradeItemText(), Strings.upgradeExtraText(), Strings.mainStoreText(), Strings.backText() };
        viewWidth = CCanvas.logicalWidth;
        viewHeight = CCanvas.logicalHeight;
        TrainingScreen.screenMode = 0;
        TrainingScreen.lastTab = 0;
        // itemX has to be sized here, before anything calls render or update, because both loop
        // over its length.
        this.setScreen(TrainingScreen.screenMode, 0);
        (this.backButton = new TouchButton("", new SettingsCursorAction(this))).x = 0;
        this.backButton.y = -scaledHeight(GameScreen.backImage);
        // Registering the button as child 0 and as rightButton lets the base screen route its
        // input and key presses.
        this.children[0] = this.backButton;
        this.rightButton = this.backButton;
        final Progress mainConfig = TerrainMidlet.mainConfig;
        // The normal cell is built in every case. The alternate cell is added only when the flag
        // for the config's level index is set.
        mainConfig.buildNormalCell();
        if (TerrainMidlet.flags[mainConfig.levelIndex]) {
            mainConfig.buildAlternateCell();
        }
        this.inputLocked = true;
        if (CCanvas.running) {
            this.rowStep = 32;
        }
        else {
            this.rowStep = 20;
        }
        // Tiers 0, 1 and 3, 2, and 4 differ only in margin (5, 25, 10, 25) and in icon inset and
        // text indent. Example: width 800, tile width 300 and tier 1 give left tiles at x 25 and
        // right tiles at 800 - 300 - 25 = 475.
        switch (CCanvas.screenTier) {
            case 0: {
                final int n = CCanvas.logicalWidth / 2;
                final int n2 = 5;
                final int n3 = 5;
                final int n4 = 5;
                final int n5 = CCanvas.logicalWidth - GameScreen.scaledWidth(GameScreen.menuNameImage) - 5;
                final int n6 = CCanvas.logicalWidth - GameScreen.scaledWidth(GameScreen.menuNameImage) - 5;
                final int n7 = CCanvas.logicalWidth - GameScreen.scaledWidth(GameScreen.menuNameImage) - 5;
                this.columnX = new int[] { n, n2, n3, n4, n5, n6, n7 };
                this.itemHeightPadding = 17;
                this.menuItemOffsetX = 17;
                this.menuTextOffsetY = 5;
                break;
            }
            case 1:
            case 3: {
                final int n8 = CCanvas.logicalWidth / 2;
                final int n9 = 25;
                final int n10 = 25;
                final int n11 = 25;
                final int n12 = CCanvas.logicalWidth - GameScreen.scaledWidth(GameScreen.menuNameImage) - 25;
                final int n13 = CCanvas.logicalWidth - GameScreen.scaledWidth(GameScreen.menuNameImage) - 25;
                final int n14 = CCanvas.logicalWidth - GameScreen.scaledWidth(GameScreen.menuNameImage) - 25;
                this.columnX = new int[] { n8, n9, n10, n11, n12, n13, n14 };
                // Grows with scale: scale 2 gives an inset of 2*6+20 = 32.
                this.itemHeightPadding = CCanvas.scale * 6 + 20;
                this.menuItemOffsetX = CCanvas.scale * 6 + 20;
                this.menuTextOffsetY = 15;
                break;
            }
            case 2: {
                final int n15 = CCanvas.logicalWidth / 2;
                final int n16 = 10;
                final int n17 = 10;
                final int n18 = 10;
                final int n19 = CCanvas.logicalWidth - GameScreen.scaledWidth(GameScreen.menuNameImage) - 10;
                final int n20 = CCanvas.logicalWidth - GameScreen.scaledWidth(GameScreen.menuNameImage) - 10;
                final int n21 = CCanvas.logicalWidth - GameScreen.scaledWidth(GameScreen.menuNameImage) - 10;
                this.columnX = new int[] { n15, n16, n17, n18, n19, n20, n21 };
                this.itemHeightPadding = 23;
                this.menuItemOffsetX = 23;
                this.menuTextOffsetY = 5;
                break;
            }
            case 4: {
                final int n22 = CCanvas.logicalWidth / 2;
                final int n23 = 25;
                final int n24 = 25;
                final int n25 = 25;
                final int n26 = CCanvas.logicalWidth - GameScreen.scaledWidth(GameScreen.menuNameImage) - 25;
                final int n27 = CCanvas.logicalWidth - GameScreen.scaledWidth(GameScreen.menuNameImage) - 25;
                final int n28 = CCanvas.logicalWidth - GameScreen.scaledWidth(GameScreen.menuNameImage) - 25;
                this.columnX = new int[] { n22, n23, n24, n25, n26, n27, n28 };
                this.itemHeightPadding = CCanvas.scale * 6 + 17;
                this.menuItemOffsetX = CCanvas.scale * 6 + 17;
                this.menuTextOffsetY = 15;
                break;
            }
        }
    }
    
    
    /**
     * Sets up a two-entry training match at the main config's level: the local player first, then
     * "Enemy". This order makes the player index 0, which myTankIndex and players[0] below rely
     * on. b is not read. b2 and the first three arrays go to gameData.startGame. array4 must hold at
     * least five values; they are copied into the level row of both entries.
     */
    public static void startTraining(final byte b, final byte b2, final short[] array, final short[] array2, final short[] array3, final short[] array4) {
        // The roster is emptied first, so the two entries added below are the only players and
        // take indexes 0 and 1.
        CCanvas.iconSet.players.removeAllElements();
        MiscUtils.log("DO TRAINING");
        final Progress progress = new Progress();
        progress.name = "";
        // The own entry carries the own id: initPlayers makes it the local, not an AI-driven, tank.
        progress.selected = TerrainMidlet.mainConfig.selected;
        progress.levelIndex = TerrainMidlet.mainConfig.levelIndex;
        // The five values go into the level row before buildNormalCell, so the cell is built from
        // them.
        for (int i = 0; i < 5; ++i) {
            progress.normalTable[progress.levelIndex][i] = array4[i];
        }
        progress.buildNormalCell();
        // The own entry's score is the level index and the enemy's is 1. updateRank runs after
        // each score is set so the rank follows it.
        progress.score = TerrainMidlet.mainConfig.levelIndex;
        progress.updateRank();
        CCanvas.iconSet.players.addElement(progress);
        final Progress progress2 = new Progress();
        progress2.name = "Enemy";
        progress2.levelIndex = TerrainMidlet.mainConfig.levelIndex;
        progress2.score = 1;
        progress2.updateRank();
        for (int j = 0; j < 5; ++j) {
            progress2.normalTable[progress2.levelIndex][j] = array4[j];
        }
        progress2.buildNormalCell();
        CCanvas.iconSet.players.addElement(progress2);
        // The match is started only once both roster entries exist, because the player setup reads
        // them.
        CCanvas.gameData.startGame(b2, array, array2, array3, 0);
        CCanvas.gameData.reenter();
        BattleScreen.gameRunning = true;
        Camera.cameraMode = 0;
        // Hands the first turn to index 0, the local tank, and then fixes its aim flag, start time
        // and 70 hit points before the battle phase starts at 0.
        PlayerRoster.setNextPlayer((byte)0);
        PlayerRoster.players[0].canAim = false;
        PlayerRoster.players[0].startTick = LobbyRoomScreen.currentTime();
        BattleScreen.phase = 0;
        PlayerRoster.players[0].hp = 70;
        BattleScreen.myTankIndex = 0;
    }

    /**
     * Opens a fixed web address through an Android VIEW intent and ignores s. Music stops and the
     * scene is cleared before the activity starts. Afterwards it resets both level values to 0,
     * clears backEnabled and reruns handleSelect on the current selected index. Any exception in
     * these steps is caught and dropped.
     */
    static void openHomePage(final TrainingScreen screen, final String s) {
        try {
            final Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("http://portal.example/"));
            SoundManager.stopMusic();
            CCanvas.clearScene();
            CCanvas.activity.startActivity(intent);
            TrainingScreen.screenMode = 0;
            TrainingScreen.subMode = 0;
            screen.backEnabled = false;
            screen.handleSelect();
        }
        catch (Exception ex) {}
    }
    
    static void openUrl(final String s) {
        // While the hero screen is enabled, that screen is reentered and no browser opens.
        // Otherwise s is parsed as a Uri and opened with a VIEW intent after stopping music and
        // clearing the scene.
        if (CCanvas.hero.enabled) {
            CCanvas.hero.reenter();
        }
        else {
            final Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(s));
            SoundManager.stopMusic();
            CCanvas.clearScene();
            CCanvas.activity.startActivity(intent);
        }
    }
    
    public static void drawBackground(final CanvasRenderer canvasRenderer) {
        // Each layer's offset is the tick, shifted and wrapped to one image width. Example: tick
        // 800 and width 200 give (800>>3)%200 = 100, so tiles are drawn at -100, 100, 300 and so
        // on. The near layer, shifted by 2, moves twice as fast.
        final int n = (TrainingScreen.scrollTick >> 3) % GameScreen.scaledWidth(GameScreen.cloudImage2);
        final int n2 = (TrainingScreen.scrollTick >> 2) % GameScreen.scaledWidth(GameScreen.cloudImage1);
        for (int i = 0; i < 100; ++i) {
            // Tiles are drawn only if they start left of the right edge and end right of the left
            // edge. The 100-tile loop bounds how wide a screen can be covered.
            if (-n + GameScreen.scaledWidth(GameScreen.cloudImage2) * i < CCanvas.logicalWidth && -n + GameScreen.cloudImage2.getWidth() * i > -GameScreen.cloudImage2.getWidth()) {
                // On tiers 2 and 4 the clouds sit 22 units lower than the bottom-aligned position.
                CanvasRenderer.drawScaledAnchored(GameScreen.cloudImage2, -n + GameScreen.scaledWidth(GameScreen.cloudImage2) * i, CCanvas.logicalHeight - GameScreen.scaledHeight(GameScreen.cloudImage2) + ((CCanvas.screenTier == 2 || CCanvas.screenTier == 4) ? 22 : 0), 0);
            }
        }
        for (int j = 0; j < 100; ++j) {
            if (-n2 + GameScreen.scaledWidth(GameScreen.cloudImage1) * j < CCanvas.logicalWidth && -n2 + GameScreen.scaledWidth(GameScreen.cloudImage1) * j > -GameScreen.scaledWidth(GameScreen.cloudImage1)) {
                CanvasRenderer.drawScaledAnchored(GameScreen.cloudImage1, -n2 + GameScreen.scaledWidth(GameScreen.cloudImage1) * j, CCanvas.logicalHeight - GameScreen.scaledHeight(GameScreen.cloudImage1) + ((CCanvas.screenTier == 2 || CCanvas.screenTier == 4) ? 22 : 0), 0);
            }
        }
        // Calling this together with drawBackgroundAlt in one frame advances the tick by 4, which
        // doubles the scroll speed.
        TrainingScreen.scrollTick += 2;
    }
    
    /**
     * The same two scrolling layers as drawBackground, but each cloud's top sits a quarter of its
     * height above the bottom edge, and no tier offset is applied.
     */
    public static void drawBackgroundAlt(final CanvasRenderer canvasRenderer) {
        final int n = (TrainingScreen.scrollTick >> 3) % GameScreen.scaledWidth(GameScreen.cloudImage2);
        final int n2 = (TrainingScreen.scrollTick >> 2) % GameScreen.scaledWidth(GameScreen.cloudImage1);
        for (int i = 0; i < 100; ++i) {
            if (-n + GameScreen.scaledWidth(GameScreen.cloudImage2) * i < CCanvas.logicalWidth && -n + GameScreen.cloudImage2.getWidth() * i > -GameScreen.cloudImage2.getWidth()) {
                CanvasRenderer.drawScaledAnchored(GameScreen.cloudImage2, -n + GameScreen.scaledWidth(GameScreen.cloudImage2) * i, CCanvas.logicalHeight - GameScreen.scaledHeight(GameScreen.cloudImage2) / 4, 0);
            }
        }
        for (int j = 0; j < 100; ++j) {
            if (-n2 + GameScreen.scaledWidth(GameScreen.cloudImage1) * j < CCanvas.logicalWidth && -n2 + GameScreen.scaledWidth(GameScreen.cloudImage1) * j > -GameScreen.scaledWidth(GameScreen.cloudImage1)) {
                CanvasRenderer.drawScaledAnchored(GameScreen.cloudImage1, -n2 + GameScreen.scaledWidth(GameScreen.cloudImage1) * j, CCanvas.logicalHeight - GameScreen.scaledHeight(GameScreen.cloudImage1) / 4, 0);
            }
        }
        TrainingScreen.scrollTick += 2;
    }
    
    /**
     * Disconnects, resets the current screen and clears the scene before the listener's
     * onDisconnect runs, so the callback sees the cleared state.
     */
    protected static void leaveGame() {
        NetworkConnection.getInstance().disconnect();
        CCanvas.screen.reset();
        CCanvas.clearScene();
        NetworkConnection.getInstance().listener.onDisconnect();
    }
    
    /**
     * Clears the member list confirmation and shows a waiting notice before sending the exit
     * request with argument 0.
     */
    public static void exitRoom() {
        MemberListScreen.confirmed = false;
        CCanvas.showInfo(Strings.waitingText());
        Network.getInstance().sendExit((byte)0);
    }
    
    /**
     * Sends the start request with argument 0 and an empty string, then shows the waiting text
     * through showFailure.
     */
    public static void sendStart() {
        Network.getInstance().sendStart((byte)0, "");
        CCanvas.showFailure(Strings.waitingText());
    }
    
    public static void sendClose() {
        Network.getInstance().sendClose();
    }
    
    /**
     * Acts on selected for the current level and submenu. A branch goes one level deeper through
     * setScreen, shows another screen on the shared panel, sends a request, or runs the back
     * action. It is called from onShow once a close slide ends, and that caller reopens the panel
     * only if backEnabled is false afterwards. The trailing layoutItems sizes rows for whatever
     * item count the new level has.
     */
    final void handleSelect() {
        if (TrainingScreen.screenMode == 0) {
            switch (TrainingScreen.selected) {
                case 0:
                    // backEnabled is cleared before descending so the panel slides open again on
                    // the submenu.
                    this.backEnabled = false;
                    TrainingScreen.subMode = TrainingScreen.stateSetup;
                    this.setScreen(1, TrainingScreen.selected);
                    break;
                case 1:
                    this.backEnabled = false;
                    TrainingScreen.subMode = TrainingScreen.stateUpgrade;
                    this.setScreen(1, TrainingScreen.selected);
                    break;
                case 2:
                    // Tab 2 opens pendingUrl, or reenters the hero screen when that is enabled.
                    TrainingScreen.openUrl(TrainingScreen.pendingUrl);
                    break;
                case 3:
                    this.backEnabled = true;
                    // Tab 3 sets backEnabled so the panel stays shut behind the shown screen. Tab
                    // 4 shows the same screen without setting it.
                    CCanvas.music.show(CCanvas.panel);
                    break;
                case 4:
                    CCanvas.music.show(CCanvas.panel);
                    break;
                case 5:
                    TrainingScreen.subMode = TrainingScreen.stateSquad;
                    this.setScreen(1, TrainingScreen.selected);
                    break;
                case 6:
                    // The last tab runs the same action as the back button.
                    new SettingsCursorAction(this).run();
                    break;
                default:
                    break;
            }
        }
        else if (TrainingScreen.screenMode == 1) {
            if (TrainingScreen.subMode == TrainingScreen.stateSetup) {
                // Within the setup submenu backEnabled starts true, so the panel stays closed
                // unless a branch clears it again, as item 0 does.
                this.backEnabled = true;
                switch (TrainingScreen.selected) {
                    case 0:
                        this.backEnabled = false;
                        TrainingScreen.subMode = TrainingScreen.stateMode;
                        this.setScreen(2, TrainingScreen.selected);
                        break;
                    case 1:
                        // Item 1 opens menu 5 at its first entry, clears the room flag, asks the
                        // server for a refresh and shows the waiting text until the answer
                        // arrives.
                        GameMenu.selectedItemIndex = 0;
                        GameMenu.openMenu(5);
                        LobbyRoomScreen.roomFlag = false;
                        Network.getInstance().sendRefresh();
                        CCanvas.showFailure(Strings.waitingText());
                        break;
                    case 2:
                        CCanvas.music.show(CCanvas.panel);
                        break;
                    case 3:
                        CCanvas.music.show(CCanvas.panel);
                        break;
                    case 4:
                        CCanvas.music.show(CCanvas.panel);
                        break;
                    case 5: {
                        // Item 5 marks the exit request and the running game, then sends a bare
                        // packet of type -6. As in sendRequest, finish is called only after
                        // sendMessage.
                        TrainingScreen.exitRequested = true;
                        CCanvas.showNotice(Strings.waitingText());
                        BattleScreen.gameRunning = true;
                        final Network network = Network.getInstance();
                        final Packet packet = new Packet((byte)(-6));
                        network.connection.sendMessage(packet);
                        packet.finish();
                        break;
                    }
                    case 6:
                        new SettingsCursorAction(this).run();
                        break;
                    default:
                        break;
                }
            }
            else if (TrainingScreen.subMode == TrainingScreen.stateSquad) {
                this.backEnabled = true;
                switch (TrainingScreen.selected) {
                    case 0:
                        CCanvas.music.show(CCanvas.panel);
                        break;
                    case 1:
                        TrainingScreen.subMode = TrainingScreen.stateSkill;
                        // Descends to the skill submenu at level 2. setScreen does not use the 7
                        // there, so selected keeps its current value.
                        this.setScreen(2, 7);
                        break;
                    case 2:
                        CCanvas.music.show(CCanvas.panel);
                        break;
                    case 3: {
                        // The three-slot array starts empty and is handed to RenameStartAction
                        // together with the title, prompt and hint texts. The dialog is shown
                        // first and then activated.
                        final String[] array2 = new String[3];
                        final String[] array3 = { Strings.renameTitleText(), Strings.renamePromptText(), Strings.renameHintText() };
                        CCanvas.screen.show(array3[0], new RenameStartAction(this, array2, array3), new SettingsRefreshAction(this), 2);
                        CCanvas.screen.activate();
                        break;
                    }
                    case 4:
                        CCanvas.music.show(CCanvas.panel);
                        break;
                    case 5: {
                        final TrainingScreen panel = CCanvas.panel;
                        CCanvas.effects.show(panel);
                        break;
                    }
                    case 6:
                        new SettingsCursorAction(this).run();
                        break;
                    default:
                        break;
                }
            }
            else if (TrainingScreen.subMode == TrainingScreen.stateUpgrade) {
                // In the upgrade submenu backEnabled is set before each choice, so the panel stays
                // closed behind whatever is shown. Item 4, the last of five, runs the back action.
                this.backEnabled = true;
                switch (TrainingScreen.selected) {
                    case 0:
                        CCanvas.music.show(CCanvas.panel);
                        break;
                    case 1:
                        this.backEnabled = true;
                        CCanvas.music.show(CCanvas.panel);
                        break;
                    case 2:
                        this.backEnabled = true;
                        CCanvas.music.show(CCanvas.panel);
                        break;
                    case 3:
                        this.backEnabled = true;
                        CCanvas.music.show(CCanvas.panel);
                        break;
                    case 4:
                        new SettingsCursorAction(this).run();
                        break;
                    default:
                        break;
                }
            }
        }
        else if (TrainingScreen.screenMode == 2) {
            // At level 2 every tile shows the same screen on the panel.
            CCanvas.music.show(CCanvas.panel);
        }
        this.layoutItems();
    }
    
    private void clearLayout() {
    }
    
    @Override
    public final void onShow() {
        // Nudges the camera 3 units on each call, before the spring step and slide logic.
        Camera.cameraX += 3;
        this.updateSpring();
        // Slide the panel open
        if (this.opening) {
            // Example: rowStep 32 and 7 rows cap panelHeight at 224. With camMax 259, camStart
            // climbs by 64 per call (38, 102, 166, 230, 294), so the fourth call clamps it to 259
            // and ends the slide.
            if (this.maxRows > 7) {
                this.maxRows = 7;
            }
            final int n = this.maxRows * this.rowStep;
            this.camStart += this.camMax / 4;
            this.panelHeight = this.camStart - 30;
            if (this.panelHeight > n) {
                this.panelHeight = n;
            }
            if (this.camStart > this.camMax) {
                this.camStart = this.camMax;
                this.panelHeight = n;
                this.opening = false;
            }
        }
        // Slide the panel closed, then act on the selection or go back one level
        if (this.closing) {
            // Each call takes camMax/4 off camStart. A panel under 40 tall is hidden outright, and
            // reaching the floor of 38 triggers the selection or the step up.
            this.camStart -= this.camMax / 4;
            this.panelHeight = this.camStart - 30;
            if (this.panelHeight < 40) {
                this.panelHeight = 0;
            }
            if (this.camStart < 38) {
                this.camStart = 38;
                this.panelHeight = 0;
                if (this.closeAfter) {
                    this.handleSelect();
                }
                else {
                    final int screenMode = TrainingScreen.screenMode - 1;
                    // Going up from level 0 stays at level 0, and the first item becomes selected.
                    this.setScreen(screenMode < 0 ? 0 : screenMode, 0);
                    this.layoutItems();
                }
                this.closing = false;
                // Panels that handleSelect left with backEnabled set stay closed. All others slide
                // open again for the new level.
                if (!this.backEnabled) {
                    this.opening = true;
                }
            }
        }
        super.onShow();
    }
    
    final void sendRequest(final byte b) {
        // The room flag is set only for request type 5 and cleared for any other type.
        if (b == 5) {
            LobbyRoomScreen.roomFlag = true;
        }
        else {
            LobbyRoomScreen.roomFlag = false;
        }
        final Network network = Network.getInstance();
        // Packet type 28 carries just the one byte. If writing it throws, the exception is dropped
        // and the packet is still sent.
        final Packet packet = new Packet((byte)28);
        try {
            packet.writer().writeByte(b);
        }
        catch (IOException ex) {}
        network.connection.sendMessage(packet);
        packet.finish();
        this.sentRequest = true;
    }
    
    @Override
    public final void render(final CanvasRenderer canvasRenderer) {
        // The whole screen is shifted by springOffset. The translate at the end returns the origin
        // to zero.
        canvasRenderer.translate(this.springOffset, 0);
        Init.drawBackground(canvasRenderer);
        drawBackground(canvasRenderer);
        // The logo is centred horizontally, 5 units from the top.
        CanvasRenderer.drawBitmapScaled(GameScreen.logoImage, CCanvas.logicalWidth / 2 - scaledWidth(GameScreen.logoImage) / 2, 5);
        this.contentLeft = 152;
        // Each level draws its tiles by slot. Left tiles (slots 1 to 3) use the second frame of
        // the tile sheet and left-aligned text, right tiles use frame 0 and text anchored to end
        // inside the right edge. Slot 6 shows the change arrow instead of an icon, and slot 0 is a
        // centred button whose pressed frame is drawn over it. The focus frame appears only while
        // that tile is selected and pressed.
        for (int i = 0; i < TrainingScreen.itemX.length; ++i) {
            if (TrainingScreen.screenMode == 0) {
                if (i == 1 || i == 2 || i == 3) {
                    CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, GameScreen.menuNameHeight, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                    // The text top sits a quarter of a tile height down, minus half the text size.
                    // Example: tile height 60 and text size 20 put it at rowY + 15 - 10 = rowY +
                    // 5.
                    TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.tabNames[i], this.columnX[i] + (this.itemHeightPadding << 1) + this.menuTextOffsetY, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 0);
                    // The icon frame is i-1, so slot 1 uses frame 0 and slot 5 frame 4, and the
                    // icon is centred (anchor 3).
                    CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu1Image, 0, (i - 1) * GameScreen.iconMenu1Height, GameScreen.iconMenu1Width, GameScreen.iconMenu1Height, 0, this.columnX[i] + this.itemHeightPadding, this.rowY[i] + this.menuItemOffsetX, 3);
                }
                if (i == 4 || i == 5) {
                    CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, 0, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                    TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.tabNames[i], this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - (this.itemHeightPadding << 1) - this.menuTextOffsetY, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 1);
                    CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu1Image, 0, (i - 1) * GameScreen.iconMenu1Height, GameScreen.iconMenu1Width, GameScreen.iconMenu1Height, 0, this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - this.itemHeightPadding, this.rowY[i] + this.menuItemOffsetX, 3);
                }
                if (i == 6) {
                    CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, 0, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                    TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.tabNames[i], this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - (this.itemHeightPadding << 1) - this.menuTextOffsetY, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 1);
                    // The arrow sits one inset in from the tile's right edge, moved a further 5
                    // per density tier, or just 5 on tier 4.
                    CanvasRenderer.drawScaledAnchored(GameScreen.changeLeftImage, this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - this.itemHeightPadding - ((CCanvas.screenTier == 4) ? 1 : CCanvas.densityTier) * 5, this.rowY[i] + this.menuItemOffsetX, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
                }
                if (i == 0) {
                    CanvasRenderer.drawTransformedScaled(GameScreen.beginImage, 0, 0, GameScreen.beginWidth, GameScreen.beginHeight, 0, this.columnX[0], this.rowY[0], 3);
                    if (i == TrainingScreen.selected && this.pressed) {
                        CanvasRenderer.drawTransformedScaled(GameScreen.beginImage, 0, GameScreen.beginHeight, GameScreen.beginWidth, GameScreen.beginHeight, 0, this.columnX[0], this.rowY[0], 3);
                    }
                }
            }
            else if (TrainingScreen.screenMode == 1) {
                if (TrainingScreen.subMode == TrainingScreen.stateSetup) {
                    if (i == 1 || i == 2) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, GameScreen.menuNameHeight, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + (this.itemHeightPadding << 1) + this.menuTextOffsetY, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 0);
                        CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu2Image, 0, (i - 1) * GameScreen.iconMenu2Height, GameScreen.iconMenu2Width, GameScreen.iconMenu2Height, 0, this.columnX[i] + this.itemHeightPadding, this.rowY[i] + this.menuItemOffsetX, 3);
                    }
                    if (i == 3) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, GameScreen.menuNameHeight, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + (this.itemHeightPadding << 1) + this.menuTextOffsetY, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 0);
                        // Slot 3 in the setup submenu uses icon frame 5 rather than frame 2.
                        CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu2Image, 0, GameScreen.iconMenu2Height * 5, GameScreen.iconMenu2Width, GameScreen.iconMenu2Height, 0, this.columnX[i] + this.itemHeightPadding, this.rowY[i] + this.menuItemOffsetX, 3);
                    }
                    if (i == 4 || i == 5) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, 0, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - (this.itemHeightPadding << 1) - this.menuTextOffsetY, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 1);
                        CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu2Image, 0, (i - 1) * GameScreen.iconMenu2Height, GameScreen.iconMenu2Width, GameScreen.iconMenu2Height, 0, this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - this.itemHeightPadding, this.rowY[i] + this.menuItemOffsetX, 3);
                    }
                    if (i == 6) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, 0, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - (this.itemHeightPadding << 1) - this.menuTextOffsetY, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 1);
                        CanvasRenderer.drawScaledAnchored(GameScreen.changeLeftImage, this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - this.itemHeightPadding - ((CCanvas.screenTier == 4) ? 1 : CCanvas.densityTier) * 5, this.rowY[i] + this.menuItemOffsetX, 3);
                    }
                    if (i == 0) {
                        CanvasRenderer.drawTransformedScaled(GameScreen.chooseImage, 0, 0, GameScreen.chooseWidth, GameScreen.chooseHeight, 0, this.columnX[0], this.rowY[0], 3);
                        if (i == TrainingScreen.selected && this.pressed) {
                            CanvasRenderer.drawTransformedScaled(GameScreen.chooseImage, 0, GameScreen.chooseHeight, GameScreen.chooseWidth, GameScreen.chooseHeight, 0, this.columnX[0], this.rowY[0], 3);
                        }
                    }
                }
                if (TrainingScreen.subMode == TrainingScreen.stateUpgrade) {
                    if (i == 0 || i == 1 || i == 2) {
                        // The five upgrade items are drawn one slot later, at i+1, so items 0 to 2
                        // fill the left column and items 3 and 4 the top two right tiles. Their
                        // icon frame is i.
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, GameScreen.menuNameHeight, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i + 1], this.rowY[i + 1], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i + 1] + (this.itemHeightPadding << 1) + this.menuTextOffsetY, this.rowY[i + 1] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 0);
                        CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu5Image, 0, GameScreen.iconMenu5Height * i, GameScreen.iconMenu5Width, GameScreen.iconMenu5Height, 0, this.columnX[i + 1] + this.itemHeightPadding, this.rowY[i + 1] + this.menuItemOffsetX, 3);
                    }
                    if (i == 3) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, 0, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i + 1], this.rowY[i + 1], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i + 1] + GameScreen.scaledWidth(GameScreen.menuNameImage) - (this.itemHeightPadding << 1) - this.menuTextOffsetY, this.rowY[i + 1] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 1);
                        CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu5Image, 0, GameScreen.iconMenu5Height * i, GameScreen.iconMenu5Width, GameScreen.iconMenu5Height, 0, this.columnX[i + 1] + GameScreen.scaledWidth(GameScreen.menuNameImage) - this.itemHeightPadding, this.rowY[i + 1] + this.menuItemOffsetX, 3);
                    }
                    if (i == 4) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, 0, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i + 1], this.rowY[i + 1], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i + 1] + GameScreen.scaledWidth(GameScreen.menuNameImage) - (this.itemHeightPadding << 1) - this.menuTextOffsetY, this.rowY[i + 1] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 1);
                        CanvasRenderer.drawScaledAnchored(GameScreen.changeLeftImage, this.columnX[i + 1] + GameScreen.scaledWidth(GameScreen.menuNameImage) - this.itemHeightPadding - ((CCanvas.screenTier == 4) ? 1 : CCanvas.densityTier) * 5, this.rowY[i + 1] + this.menuItemOffsetX, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
                    }
                }
                if (TrainingScreen.subMode == TrainingScreen.stateSquad) {
                    if (i == 1 || i == 2) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, GameScreen.menuNameHeight, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + (this.itemHeightPadding << 1) + this.menuTextOffsetY, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 0);
                        CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu3Image, 0, (i - 1) * GameScreen.iconMenu3Height, GameScreen.iconMenu3Width, GameScreen.iconMenu3Height, 0, this.columnX[i] + this.itemHeightPadding, this.rowY[i] + this.menuItemOffsetX, 3);
                    }
                    if (i == 3) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, GameScreen.menuNameHeight, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + (this.itemHeightPadding << 1) + this.menuTextOffsetY, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 0);
                        CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu3Image, 0, GameScreen.iconMenu3Height * 5, GameScreen.iconMenu3Width, GameScreen.iconMenu3Height, 0, this.columnX[i] + this.itemHeightPadding, this.rowY[i] + this.menuItemOffsetX, 3);
                    }
                    if (i == 4 || i == 5) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, 0, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - (this.itemHeightPadding << 1) - this.menuTextOffsetY, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 1);
                        CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu3Image, 0, (i - 1) * GameScreen.iconMenu3Height, GameScreen.iconMenu3Width, GameScreen.iconMenu3Height, 0, this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - this.itemHeightPadding, this.rowY[i] + this.menuItemOffsetX, 3);
                    }
                    if (i == 6) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, 0, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - (this.itemHeightPadding << 1) - this.menuTextOffsetY, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 1);
                        CanvasRenderer.drawScaledAnchored(GameScreen.changeLeftImage, this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - this.itemHeightPadding - ((CCanvas.screenTier == 4) ? 1 : CCanvas.densityTier) * 5, this.rowY[i] + this.menuItemOffsetX, 3);
                    }
                    if (i == 0) {
                        CanvasRenderer.drawTransformedScaled(GameScreen.ownImage, 0, 0, GameScreen.ownWidth, GameScreen.ownHeight, 0, this.columnX[0], this.rowY[0], 3);
                        if (i == TrainingScreen.selected && this.pressed) {
                            CanvasRenderer.drawTransformedScaled(GameScreen.ownImage, 0, GameScreen.ownHeight, GameScreen.ownWidth, GameScreen.ownHeight, 0, this.columnX[0], this.rowY[0], 3);
                        }
                    }
                }
            }
            else if (TrainingScreen.screenMode == 2) {
                if (TrainingScreen.subMode == TrainingScreen.stateMode) {
                    if (i == 1) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, GameScreen.menuNameHeight, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        // In the mode submenu the text indent is a fixed 15 in place of
                        // menuTextOffsetY, and slot 1 uses icon frame 5.
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + (this.itemHeightPadding << 1) + 15, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 0);
                        CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu6Image, 0, GameScreen.iconMenu6Height * 5, GameScreen.iconMenu6Width, GameScreen.iconMenu6Height, 0, this.columnX[i] + this.itemHeightPadding, this.rowY[i] + this.menuItemOffsetX, 3);
                    }
                    if (i == 2 || i == 3) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, GameScreen.menuNameHeight, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + (this.itemHeightPadding << 1) + 15, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 0);
                        CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu6Image, 0, (i - 1) * GameScreen.iconMenu6Height, GameScreen.iconMenu6Width, GameScreen.iconMenu6Height, 0, this.columnX[i] + this.itemHeightPadding, this.rowY[i] + this.menuItemOffsetX, 3);
                    }
                    if (i == 4 || i == 5) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, 0, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - (this.itemHeightPadding << 1) - 15, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 1);
                        CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu6Image, 0, (i - 1) * GameScreen.iconMenu6Height, GameScreen.iconMenu6Width, GameScreen.iconMenu6Height, 0, this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - this.itemHeightPadding, this.rowY[i] + this.menuItemOffsetX, 3);
                    }
                    if (i == 6) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, 0, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - (this.itemHeightPadding << 1) - 15, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 1);
                        CanvasRenderer.drawScaledAnchored(GameScreen.changeLeftImage, this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - this.itemHeightPadding - ((CCanvas.screenTier == 4) ? 1 : CCanvas.densityTier) * 5, this.rowY[i] + this.menuItemOffsetX, 3);
                    }
                    if (i == 0) {
                        CanvasRenderer.drawTransformedScaled(GameScreen.randomImage, 0, 0, GameScreen.randomWidth, GameScreen.randomHeight, 0, this.columnX[0], this.rowY[0], 3);
                        if (i == TrainingScreen.selected && this.pressed) {
                            CanvasRenderer.drawTransformedScaled(GameScreen.randomImage, 0, GameScreen.randomHeight, GameScreen.randomWidth, GameScreen.randomHeight, 0, this.columnX[0], this.rowY[0], 3);
                        }
                    }
                }
                if (TrainingScreen.subMode == TrainingScreen.stateSkill) {
                    if (i == 1 || i == 2) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, GameScreen.menuNameHeight, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + (this.itemHeightPadding << 1) + this.menuTextOffsetY, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 0);
                        CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu4Image, 0, (i - 1) * GameScreen.iconMenu4Height, GameScreen.iconMenu4Width, GameScreen.iconMenu4Height, 0, this.columnX[i] + this.itemHeightPadding, this.rowY[i] + this.menuItemOffsetX, 3);
                    }
                    if (i == 3) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, GameScreen.menuNameHeight, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + (this.itemHeightPadding << 1) + this.menuTextOffsetY, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 0);
                        // Slot 3 in the skill submenu borrows frame 2 of the third icon sheet.
                        CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu3Image, 0, GameScreen.iconMenu3Height * 2, GameScreen.iconMenu3Width, GameScreen.iconMenu3Height, 0, this.columnX[i] + this.itemHeightPadding, this.rowY[i] + this.menuItemOffsetX, 3);
                    }
                    if (i == 4 || i == 5) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, 0, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - (this.itemHeightPadding << 1) - this.menuTextOffsetY, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 1);
                        CanvasRenderer.drawTransformedScaled(GameScreen.iconMenu4Image, 0, (i - 1) * GameScreen.iconMenu4Height, GameScreen.iconMenu4Width, GameScreen.iconMenu4Height, 0, this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - this.itemHeightPadding, this.rowY[i] + this.menuItemOffsetX, 3);
                    }
                    if (i == 6) {
                        CanvasRenderer.drawTransformedScaled((i == TrainingScreen.selected && this.pressed) ? GameScreen.menuNameFocusImage : GameScreen.menuNameImage, 0, 0, GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0, this.columnX[i], this.rowY[i], 0);
                        TextRenderer.styleWhiteSubpixel.drawText(canvasRenderer, TrainingScreen.menuTexts[TrainingScreen.subMode][i], this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - (this.itemHeightPadding << 1) - this.menuTextOffsetY, this.rowY[i] + GameScreen.scaledHeight(GameScreen.menuNameImage) / 4 - TextRenderer.styleWhiteSubpixel.textSize / 2, 1);
                        CanvasRenderer.drawScaledAnchored(GameScreen.changeLeftImage, this.columnX[i] + GameScreen.scaledWidth(GameScreen.menuNameImage) - this.itemHeightPadding - ((CCanvas.screenTier == 4) ? 1 : CCanvas.densityTier) * 5, this.rowY[i] + this.menuItemOffsetX, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
                    }
                    if (i == 0) {
                        CanvasRenderer.drawTransformedScaled(GameScreen.markImage, 0, 0, GameScreen.markWidth, GameScreen.markHeight, 0, this.columnX[0], this.rowY[0], 3);
                        if (i == TrainingScreen.selected && this.pressed) {
                            CanvasRenderer.drawTransformedScaled(GameScreen.markImage, 0, GameScreen.markHeight, GameScreen.markWidth, GameScreen.markHeight, 0, this.columnX[0], this.rowY[0], 3);
                        }
                    }
                }
            }
        }
        super.render(canvasRenderer);
        // Subtracting the current offset rather than springOffset also cancels any translation
        // that super.render left behind.
        canvasRenderer.translate(-canvasRenderer.getOffsetX(), -canvasRenderer.getOffsetY());
    }
    
    @Override
    public final void update() {
        // Touches are ignored while the panel is sliding, so a selection cannot start
        // mid-animation.
        if (!this.opening && !this.closing) {
            if (CCanvas.touchDown) {
                for (int i = 0; i < TrainingScreen.itemX.length; ++i) {
                    // Only the upgrade submenu passes this test (stateHome is 0). Its hit boxes
                    // are shifted to slot i+1 to match where render draws its five items.
                    if (TrainingScreen.subMode != 0 && TrainingScreen.subMode != TrainingScreen.stateSetup && TrainingScreen.subMode != TrainingScreen.stateMode && TrainingScreen.subMode != TrainingScreen.stateSkill && TrainingScreen.subMode != TrainingScreen.stateSquad) {
                        if (isInRectAnchored(CCanvas.touchX, CCanvas.touchY, this.columnX[i + 1], this.rowY[i + 1], GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0)) {
                            this.touchStartX = CCanvas.touchX;
                            this.touchStartY = CCanvas.touchY;
                            TrainingScreen.selected = i;
                        }
                    }
                    else if (i == 0) {
                        // Slot 0 is tested as a centred box the size of the begin button. The
                        // other slots use the tile size anchored at the top-left.
                        if (isInRectAnchored(CCanvas.touchX, CCanvas.touchY, this.columnX[i], this.rowY[i], GameScreen.beginWidth, GameScreen.beginHeight, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER)) {
                            this.touchStartX = CCanvas.touchX;
                            this.touchStartY = CCanvas.touchY;
                            TrainingScreen.selected = i;
                        }
                    }
                    else if (isInRectAnchored(CCanvas.touchX, CCanvas.touchY, this.columnX[i], this.rowY[i], GameScreen.menuNameWidth, GameScreen.menuNameHeight, 0)) {
                        this.touchStartX = CCanvas.touchX;
                        this.touchStartY = CCanvas.touchY;
                        TrainingScreen.selected = i;
                    }
                }
                // The press survives while the finger stays within 20 units of the tile hit.
                // Example: a start at (100, 200) and a move to (125, 200) is 25 away, so the press
                // is dropped and selected becomes -1.
                if (CCanvas.touchX >= this.touchStartX - 20 && CCanvas.touchX <= this.touchStartX + 20 && CCanvas.touchY >= this.touchStartY - 20 && CCanvas.touchY <= this.touchStartY + 20) {
                    this.pressed = true;
                }
                else {
                    this.pressed = false;
                    TrainingScreen.selected = -1;
                }
            }
            // A release while pressed starts the close slide with closeAfter set, so onShow runs
            // handleSelect once the panel has closed.
            if (CCanvas.touchUp && this.pressed) {
                this.pressed = false;
                this.backEnabled = false;
                this.closing = true;
                this.closeAfter = true;
            }
            super.update();
            // Input is reset after the base update so the same touch-up is not handled twice.
            this.resetInput();
        }
    }
    
    public final void layoutItems() {
        this.topOffset = 120;
        this.maxRows = (CCanvas.logicalHeight - 20) / this.rowStep;
        // Rows fit into the height left after topOffset, the inherited rowHeight and a 10-unit
        // gap. Example: height 480, rowHeight 40 and rowStep 32 give 310/32 = 9 rows, which the
        // cap cuts to 7 items.
        this.maxRows = (CCanvas.logicalHeight - this.topOffset - this.rowHeight - 10) / this.rowStep;
        if (this.maxRows >= TrainingScreen.itemX.length) {
            this.maxRows = TrainingScreen.itemX.length;
        }
        // The slide ceiling is the rows' height plus 35, capped so it fits below topOffset. With 7
        // rows of 32 it is 259, under the cap of 480 - 40 + 55 - 120 = 375.
        this.camMax = this.maxRows * this.rowStep + 35;
        if (this.camMax > CCanvas.logicalHeight - this.rowHeight + 55 - this.topOffset) {
            this.camMax = CCanvas.logicalHeight - this.rowHeight + 55 - this.topOffset;
        }
    }
    
    /**
     * Closes the sliding panel at once, as a finished close slide leaves it, without acting on the
     * selection or changing level. The dialog actions call it while a screen shows the panel.
     */
    public final void hide() {
        this.opening = false;
        this.closing = false;
        this.camStart = 38;
        this.panelHeight = 0;
    }

    /**
     * Starts an open slide from 50 with backEnabled cleared, so the next onShow calls grow the
     * panel.
     */
    public final void resetSpring() {
        this.backEnabled = false;
        this.opening = true;
        this.camStart = 50;
    }
    
    /**
     * The levels are stored before setScreen because setScreen sizes itemX from
     * menuTexts[subMode]. The same subMode value is also passed as the selection, which only level
     * 0 keeps.
     */
    public final void enter(final int screenMode, final int subMode) {
        TrainingScreen.screenMode = screenMode;
        TrainingScreen.subMode = subMode;
        LoginScreen.introShown = true;
        this.sentRequest = false;
        this.backEnabled = false;
        this.setScreen(TrainingScreen.screenMode, TrainingScreen.subMode);
        this.layoutItems();
        this.resetSpring();
        Settings.enabled = false;
        super.reenter();
    }
    
    @Override
    public final void reenter() {
        // While the hero screen is enabled, tab 2 shows its title. If the title plus "..." is
        // wider than 75 scaled units, the first line of the title wrapped to that width is shown
        // with "..." added. Example: scaleCopy 2 sets the limit at 150.
        if (CCanvas.hero.enabled) {
            final String label = CCanvas.hero.title;
            final String s2 = TextRenderer.styleWhiteSubpixel.measureWidth(new StringBuilder(String.valueOf(label)).append("...").toString()) > CCanvas.scaleCopy * 75
                    ? new StringBuilder(String.valueOf(TextRenderer.styleWhiteSubpixel.wrapText(label, CCanvas.scaleCopy * 75)[0])).append("...").toString() : label;
            TrainingScreen.tabNames = new String[] { Strings.mainStartText(), Strings.mainUpgradeText(), s2, Strings.mainPanelText(), Strings.mainStoreText(), Strings.mainSquadText(), Strings.mainExitText() };
        }
        // Whatever level was showing, reentering returns to the top-level tabs and starts a fresh
        // open slide.
        TrainingScreen.screenMode = 0;
        TrainingScreen.subMode = 0;
        LoginScreen.introShown = true;
        this.sentRequest = false;
        this.backEnabled = false;
        this.setScreen(TrainingScreen.screenMode, TrainingScreen.subMode);
        this.layoutItems();
        this.resetSpring();
        Settings.enabled = false;
        super.reenter();
    }
    
    public final void setScreen(final int screenMode, final int selected) {
        // Level 0 sizes itemX from tabNames and levels 1 and 2 from the current subMode row, so
        // subMode has to be set before the call. Any other level keeps the old array but still
        // stores the new level.
        if (screenMode == 0) {
            TrainingScreen.itemX = new int[TrainingScreen.tabNames.length];
        }
        else if (screenMode == 1) {
            TrainingScreen.itemX = new int[TrainingScreen.menuTexts[TrainingScreen.subMode].length];
        }
        else if (screenMode == 2) {
            TrainingScreen.itemX = new int[TrainingScreen.menuTexts[TrainingScreen.subMode].length];
        }
        TrainingScreen.screenMode = screenMode;
        for (int i = 0; i < TrainingScreen.itemX.length; ++i) {
            TrainingScreen.itemX[i] = CCanvas.logicalWidth >> 1;
        }
        // Only the top menu keeps the passed selection. Level 1 resets it to 0, and level 2 leaves
        // selected and rightButton as they were.
        if (screenMode == 0) {
            TrainingScreen.selected = selected;
            this.clearLayout();
            this.rightButton = this.backButton;
        }
        else if (screenMode == 1) {
            TrainingScreen.selected = 0;
            this.clearLayout();
            this.rightButton = this.backButton;
        }
    }
    
    @Override
    public final void updateSpring() {
        // Runs only while the velocity is non-zero. Damping gains -4 times the velocity, the
        // velocity takes the damping divided by 16, and the low four bits carry over as a
        // fraction. Example: velocity 8 gives damping -32, velocity 6 and remainder 0, and later
        // steps reach 4, 3, 2 and 1 before stopping at 0.
        if (this.springVelocity != 0) {
            // Unary minus binds tighter than the shift, so this is (0 - velocity) << 2.
            this.springTarget = 0 - this.springVelocity << 2;
            this.springDamping += this.springTarget;
            this.springVelocity += this.springDamping >> 4;
            this.springDamping &= 0xF;
        }
    }
    
    public final void requestJoin() {
        final Progress mainConfig = TerrainMidlet.mainConfig;
        // A positive clan id fetches that team's details and marks the member list confirmed.
        // Otherwise a two-button dialog asks first.
        if (mainConfig.clanId > 0) {
            Network.getInstance().requestTeamDetail(mainConfig.clanId);
            MemberListScreen.confirmed = true;
        }
        else {
            CCanvas.showTwoButtonDialog(Strings.joinConfirmText(), new SettingsResetAction(this), new SettingsCloseAction(this));
        }
    }
    
    public final void openEquipment() {
        // The equipment screen is refreshed before it is shown, so it opens with current data.
        CCanvas.equipment.refresh();
        CCanvas.equipment.show(this);
    }
    
    final void openNpc() {
        CCanvas.npc.show(this);
    }
    
    final void openBattle() {
        // Shop counts are reset before the battle screen is shown.
        ShopScreen.resetCounts();
        CCanvas.battle.show(this);
    }
    
    public final void openCamera() {
        CCanvas.camera.show(this);
    }
}
