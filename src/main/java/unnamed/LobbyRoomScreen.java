/*
 * A multiplayer room lobby screen. The left panel shows eight player seats, in two 2×2 blocks,
 * each holding a gun sprite, a name and a ready label. Below the seats is a row of slot-state
 * tiles. To the right are the map preview, room title, required score and gold. Network callbacks
 * fill and change `players`, a Vector of `Progress` indexed by seat, and find entries by their
 * `selected` id. `update` turns taps into option lists, map selection and sends of ready, start
 * and kick packets. When `inGame` is set, `render` draws `statusPanel` in a central chat box over
 * the lobby, and `update` sends touches to that box.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;
import Team.MA2.core.myEditText;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.Vector;

/**
 * Layout fields `panelX` to `panelHeight` are static but are recomputed by every constructor call.
 * `render` reads `mapImages` and `mapFrame`, which `loadMapImages` fills. `drawPlayers` reads
 * seats 0 to 7 with `elementAt`, so `players` must hold at least eight entries before the first
 * render.
 */
public final class LobbyRoomScreen extends GameMenu {

    /**
     * Drawn inside the chat box only while `inGame` is set, and scrolled on every `onShow`.
     */
    public static ScrollableGrid statusPanel;
    /**
     * Sized for nine icons, but `loadImages2` fills only indices 0 to 4, from the battle explosion
     * frames.
     */
    public static Bitmap[] rankIcons;
    public static boolean roomFlag;

    /**
     * `startGame` sets the map selector's `hasOffset` only when this equals 5.
     */
    public static byte pendingAction;
    /**
     * Set by `setPlayers` and `resetReadyFlags`. Going ready or starting needs at least this many
     * gems, and it is drawn under the map only when non-zero.
     */
    private int requiredScore;
    /**
     * Index is the seat number. Entries stay in place when a player leaves: `removePlayer` blanks
     * them instead of removing them, so seat indices never shift.
     */
    public Vector players;
    public Vector pendingList;
    /**
     * Seat of the local player (`mainConfig.selected`). It stays -1 until `setPlayers` finds that
     * id; `moveSlot` also updates it. `toggleReady` reads this seat.
     */
    public int ownSlotIndex;
    /**
     * When this equals the local id, `onShow` offers the start button instead of ready, and map
     * taps, settings, invites and the "Kick.." option become available. The player with this id is
     * marked ready and labelled with `Strings.bN()` rather than "ok".
     */
    public int myPlayerId;
    /**
     * Holds `maxSlots` entries, drawn as the tile row and sent with `sendSlots` on ready and
     * start.
     */
    public int[] slotStates;
    /**
     * Counts down once per `onShow`. `toggleReady` ignores calls until it reaches 0.
     */
    public int actionCooldown;
    /**
     * While true, leave and start/ready are hidden, the chat box is drawn over the lobby, and seat
     * taps open no menus.
     */
    public boolean inGame;
    /**
     * When true, `sendChat` still sends but shows no local bubble and starts no cooldown.
     */
    public boolean chatLocked;
    /**
     * While true, `onShow` hides the leave and start/ready buttons.
     */
    public boolean locked;
    public int scrollX;
    /**
     * Despite its name, this is the x where the slot-state tile row starts. It is passed as `x` to
     * `drawPlayerSlots` and used as the x origin of the tile hit test in `update`.
     */
    public int mapTitleY;
    /**
     * Vertical position of the slot-state tile row; the item numbers are drawn 6 px below it.
     */
    public int chatY;
    /**
     * Index of the tapped slot-state tile, highlighted by `drawTileRow`. `reenter` resets it to
     * -1.
     */
    public int selectedSlot;
    /**
     * Counts down once per `onShow`. It is set to 30 after a local chat bubble, and `sendChat`
     * does nothing until it returns to 0.
     */
    private int chatCooldown;
    /**
     * Counts `update` calls while `inGame`; at 5, `startConfirmed` is set and touches start going
     * to the chat box.
     */
    private int readyCounter;
    private int touchCount;
    boolean startConfirmed;
    private boolean buttonState2;
    /**
     * Where the finger went down on a seat. A release counts as a tap only within 10 px of this
     * point on both axes.
     */
    private int touchStartX;
    private int touchStartY;
    /**
     * Last seat whose frame received a touch-down. It stays -1 until the first such touch.
     */
    private int selectedButtonIndex;
    private static int panelX;
    private static int panelY;
    private static int panelWidth;
    private static int panelHeight;
    /**
     * Centre x of the map preview; `mapY` is its centre y.
     */
    private int mapCenterX;
    private int mapY;
    private static String[] modeNames;
    /**
     * One bitmap per map, indexed like `Config.mapNames` and `selectedMapIndex`.
     */
    public static Bitmap[] mapImages;
    public static Bitmap mapFrame;
    /**
     * Source bytes for the `ImageBank` that `loadMapImages` reads map images from; it must be set
     * before that call.
     */
    public static byte[] resourceData;
    public static byte[] packedData;
    public static byte[] packedIndex;
    /**
     * Non-null only during `loadMapImages`.
     */
    private static ImageBank imageLoader;
    /**
     * Sizes `slotX` and `slotY`. The constructor writes indices 0 to 7, so it must be at least 8.
     */
    private static byte slotCount;
    /**
     * The map preview and its captions are drawn only when this is within 0 to `mapImages.length -
     * 1`.
     */
    public static byte selectedMapIndex;
    /**
     * A byte drawn as a number after `Strings.cQ()` under the map.
     */
    public static byte characterNames;
    /**
     * Sizes `slotStates` in the constructor and in `createSlotStates`.
     */
    public static byte maxSlots;
    /**
     * The four chat box values are computed once, in the static initializer, from the `CCanvas`
     * metrics at class-load time.
     */
    public static int chatBoxWidth;
    public static int chatBoxHeight;
    public static int chatBoxX;
    public static int chatBoxY;
    public TextField chatInput;
    /**
     * Seat entry chosen by the last tap on another player's seat; the kick and reject actions act
     * on its `selected` id.
     */
    private Progress selectedPlayer;
    /**
     * Centres of the eight seat frames, used for drawing, hit tests and chat bubble positions.
     */
    private int[] slotX;
    private int[] slotY;
    private TouchButton leaveButton;
    private TouchButton startButton;
    private TouchButton readyButton;
    private TouchButton inviteButton;
    private TouchButton backButton;
    /**
     * Its listener runs whenever a slot-state tile is tapped outside `inGame`.
     */
    public TouchButton touchArea;
    private TouchButton kickButton;
    private TouchButton settingsButton;
    private TouchButton chatButton;
    private TouchButton chatQuickButton;


    /**
     * Builds the seat layout, the tile row position, the chat input and the task-bar buttons. It
     * writes the static panel fields, so the latest instance sets them for all.
     */
    public LobbyRoomScreen() {
        players = new Vector();
        pendingList = new Vector();
        ownSlotIndex = -1;
        // `initSlotStates` below needs at least four entries here.
        slotStates = new int[maxSlots];
        inGame = false;
        locked = false;
        scrollX = 0;
        mapTitleY = 0;
        chatY = 0;
        new Settings();
        chatCooldown = 0;
        readyCounter = 0;
        startConfirmed = false;
        selectedButtonIndex = -1;

        panelX = 5;
        // The panel starts just under the task bar, 5 px higher than its image height.
        panelY = scaledHeight(task1Image) - 5;
        // Example: logicalWidth 480, densityTier 1, screenTier 1 gives 240 + 90 + 4 = 334. Tier 2
        // takes away 35 and tier 0 takes away 40.
        panelWidth = CCanvas.logicalWidth / 2 + 90 + 4 * CCanvas.densityTier - (CCanvas.screenTier == 2 ? 35 : 0) - (CCanvas.screenTier == 0 ? 40 : 0);
        // The panel fills the height below the task bar, less 35 px at the bottom.
        panelHeight = CCanvas.logicalHeight - 35 - scaledHeight(task1Image);

        // Map preview sits centred in the area right of the player panel
        mapCenterX = panelX + panelWidth + (CCanvas.logicalWidth - panelX - panelWidth) / 2;
        mapY = panelY + 55;

        // Centres the tile row in the panel. On tier 0 (scale below 2) or tier 2 (scale 2 and up)
        // it simply starts half a frame plus 2 px from `panelX`. Otherwise it is centred against a
        // 320 px row, or against eight tiles of GameScreen frame width plus 8 px.
        if (CCanvas.scale < 2) {
            if (CCanvas.screenTier == 0) {
                mapTitleY = panelX + scaledWidth(frameImage) / 2 + 2;
            } else {
                mapTitleY = panelX + (panelX + panelWidth - 320) / 2 + scaledWidth(frameImage) / 2;
            }
        } else {
            if (CCanvas.screenTier == 2) {
                mapTitleY = panelX + scaledWidth(frameImage) / 2 + 2;
            } else {
                mapTitleY = panelX + (panelX + panelWidth - (GameScreen.scaledWidth(GameScreen.frameImage) + 8) * 8) / 2 + scaledWidth(frameImage) / 2 + 4;
            }
        }

        // The tile row sits 28 px above the panel bottom, or 20 px on tier 2.
        chatY = panelHeight + panelY - (CCanvas.screenTier == 2 ? 20 : 28);
        slotX = new int[slotCount];
        slotY = new int[slotCount];

        // Even slots form the left column, odd slots the right column
        slotX[0] = panelX + panelWidth / 4 - scaledWidth(frameImage) / 2 - 20;
        // Slots 0 to 3 share the upper row and 4 to 7 the lower row, half a frame plus 20 px on
        // each side of the panel's vertical middle, less the panel's bottom 50 px. Example: frame
        // width 40, panelWidth 334 on tier 1 gives slotX[0] = 5 + 83 − 20 − 20 = 48 and slotX[2] =
        // 5 + 83 + 20 + 20 = 128.
        slotY[0] = panelY + (panelHeight - 50) / 2 - scaledHeight(frameImage) / 2 - (CCanvas.screenTier == 2 ? 10 : 20);
        // On tiers 0 and 2, the inner slots 2, 6, 1 and 5 move 20 px toward the panel's middle
        // line.
        slotX[2] = panelX + panelWidth / 4 + scaledWidth(frameImage) / 2 + 20 - (CCanvas.screenTier == 0 || CCanvas.screenTier == 2 ? 20 : 0);
        slotY[2] = panelY + (panelHeight - 50) / 2 - scaledHeight(frameImage) / 2 - (CCanvas.screenTier == 2 ? 10 : 20);
        slotX[4] = panelX + panelWidth / 4 - scaledWidth(frameImage) / 2 - 20;
        slotY[4] = panelY + (panelHeight - 50) / 2 + scaledHeight(frameImage) / 2 + 20;
        slotX[6] = panelX + panelWidth / 4 + scaledWidth(frameImage) / 2 + 20 - (CCanvas.screenTier == 0 || CCanvas.screenTier == 2 ? 20 : 0);
        slotY[6] = panelY + (panelHeight - 50) / 2 + scaledHeight(frameImage) / 2 + 20;

        slotX[1] = panelX + 3 * panelWidth / 4 - scaledWidth(frameImage) / 2 - 20 + (CCanvas.screenTier == 0 || CCanvas.screenTier == 2 ? 20 : 0);
        slotY[1] = panelY + (panelHeight - 50) / 2 - scaledHeight(frameImage) / 2 - (CCanvas.screenTier == 2 ? 10 : 20);
        slotX[3] = panelX + 3 * panelWidth / 4 + scaledWidth(frameImage) / 2 + 20;
        slotY[3] = panelY + (panelHeight - 50) / 2 - scaledHeight(frameImage) / 2 - (CCanvas.screenTier == 2 ? 10 : 20);
        slotX[5] = panelX + 3 * panelWidth / 4 - scaledWidth(frameImage) / 2 - 20 + (CCanvas.screenTier == 0 || CCanvas.screenTier == 2 ? 20 : 0);
        slotY[5] = panelY + (panelHeight - 50) / 2 + scaledHeight(frameImage) / 2 + 20;
        slotX[7] = panelX + 3 * panelWidth / 4 + scaledWidth(frameImage) / 2 + 20;
        slotY[7] = panelY + (panelHeight - 50) / 2 + scaledHeight(frameImage) / 2 + 20;
        initSlotStates();
        chatInput = new TextField();
        chatInput.posX = 69;
        chatInput.posY = CCanvas.logicalHeight - topMargin - 36;
        chatInput.width = CCanvas.logicalWidth - 140;
        chatInput.height = GameScreen.topMargin + 6;
        chatInput.setInputType(0);
        chatInput.cursorVisible = true;
        // Ready and start share one position; `onShow` puts only one of them into `children[1]`.
        readyButton = new TouchButton(Strings.be(), new ShopRestartAction(this));
        readyButton.alternate = true;
        readyButton.pressedImage = taskButtonFocus;
        readyButton.x = scaledWidth(taskButton) / 2 + 20 + scaledWidth(backImage) + 10;
        readyButton.y = scaledHeight(task1Image) - (CCanvas.screenTier == 0 ? 5 : 8);
        startButton = new TouchButton(Strings.ar(), new CloseListAction(this));
        startButton.pressedImage = taskButtonFocus;
        startButton.alternate = true;
        startButton.x = readyButton.x;
        startButton.y = readyButton.y;
        inviteButton = new TouchButton(Strings.cV(), new ShopRepairAction(this));
        inviteButton.alternate = true;
        inviteButton.pressedImage = taskButtonFocus;
        inviteButton.x = scaledWidth(taskButton) + 20 + scaledWidth(taskButton) / 2 + 10 + scaledWidth(backImage) + 10;
        inviteButton.y = scaledHeight(task1Image) - (CCanvas.screenTier == 0 ? 5 : 8);
        backButton = new TouchButton(iconMenuImage, new ShopMenuAction(this));
        backButton.pressedImage = iconMenuFocusImage;
        backButton.x = CCanvas.logicalWidth - 5 - scaledWidth(iconMenuImage) / 2;
        backButton.y = titleY;
        chatButton = new TouchButton("Chat", new ShopStockAction(this));
        chatButton.alternate = true;
        chatButton.pressedImage = taskButtonFocus;
        chatButton.x = scaledWidth(taskButton) / 2 + 20 + (scaledWidth(taskButton) + 10) * 2 + scaledWidth(backImage) + 10;
        chatButton.y = scaledHeight(task1Image) - (CCanvas.screenTier == 0 ? 5 : 8);
        chatQuickButton = new TouchButton("Chat", new ShopStockAction(this));
        chatQuickButton.alternate = true;
        chatQuickButton.pressedImage = taskButtonFocus;
        chatQuickButton.x = CCanvas.logicalWidth / 2;
        chatQuickButton.y = CCanvas.logicalHeight - 5 - scaledHeight(taskButton);
        kickButton = new TouchButton(Strings.cb(), new ShopPageAction(this));
        settingsButton = new TouchButton(Strings.cU(), new ShopStaticResetAction(this));
        leaveButton = new TouchButton(GameScreen.backImage, new ShopEquipCheckAction(this));
        leaveButton.pressedImage = backFocusImage;
        leaveButton.x = titleX;
        leaveButton.y = titleY;
        new TouchButton(Strings.cM(), new ShopEquipCheckAction(this));

        // `children` positions: 0 invite, 1 start or ready, 3 back, 5 leave, 6 chat. The right
        // soft key reuses the leave button.
        children[5] = leaveButton;
        this.touchArea = new TouchButton("", new UseItemListener(this));
        this.children[0] = inviteButton;
        this.children[3] = backButton;
        this.children[6] = chatButton;
        this.rightButton = this.children[5];
    }

    @Override
    public void onShow() {
        this.updateSpring();
        if (this.actionCooldown > 0) {
            --this.actionCooldown;
        }
        if (this.chatCooldown > 0) {
            --this.chatCooldown;
        }

        buttonState2 = false;

        // Slot 2 is cleared on every frame.
        this.children[2] = null;
        this.children[0] = inviteButton;
        if (this.myPlayerId == TerrainMidlet.mainConfig.selected) {
            this.children[1] = this.startButton;
            this.startButton.label = Strings.ar();
        } else {
            this.children[1] = this.readyButton;
            this.readyButton.label = Strings.be();

            // The label changes to `Strings.ai()` once the local player's seat is marked ready.
            for (int i = 0; i < this.players.size(); ++i) {
                Progress player = (Progress) this.players.elementAt(i);
                if (player.selected == TerrainMidlet.mainConfig.selected && player.ready) {
                    this.readyButton.label = Strings.ai();
                }
            }
        }

        // Leave and start/ready are shown only when the room is neither locked nor in game.
        if (!this.locked && !this.inGame) {
            this.children[5] = this.leaveButton;
        } else {
            this.children[5] = null;
            this.children[1] = null;
        }

        this.chatInput.tick();
        statusPanel.scroll();
        ScrollingBackground.scroll();
        super.onShow();
    }

    @Override
    public final void onKey(int keyCode) {
        super.onKey(keyCode);
    }

    private void startGame() {
        // The offset flag is reset on every call, so only the case 5 leaves it on.
        if (pendingAction == 5) {
            CCanvas.mapSelect.hasOffset = true;
        } else {
            CCanvas.mapSelect.hasOffset = false;
        }

        // The menu is opened before the map selector switches in, with this screen passed to it.
        GameMenu.openMenu(9);
        CCanvas.mapSelect.switchTo(this);
    }

    /**
     * The given Vector is stored as it is, not copied. `setMyPlayerId` runs on the new list before
     * the local seat is searched, so that id's entry is marked ready. If the local id is absent,
     * `ownSlotIndex` keeps its previous value.
     */
    public final void setPlayers(int playerId, int score, Vector playerList) {
        this.requiredScore = score;
        this.players = playerList;
        this.setMyPlayerId(playerId);

        for (int i = 0; i < playerList.size(); ++i) {
            if (((Progress) playerList.elementAt(i)).selected == TerrainMidlet.mainConfig.selected) {
                this.ownSlotIndex = i;
                break;
            }
        }
    }

    /**
     * `index` must be below `players.size()`; the entry is replaced, not inserted.
     */
    public final void setPlayer(int index, Progress player) {
        this.players.setElementAt(player, index);
    }

    /**
     * Marks the matching entry ready but clears no other flags; `refreshReadyFlags` does both.
     */
    public final void setMyPlayerId(int index) {
        this.myPlayerId = index;

        for (int i = 0; i < this.players.size(); ++i) {
            Progress player = (Progress) this.players.elementAt(i);
            if (player.selected == this.myPlayerId) {
                player.ready = true;
            }
        }
    }

    /**
     * `sourceIndex` is a player id, not a seat, and must belong to a seated player. The player's
     * entry is copied to seat `targetIndex`, and the old seat receives a fresh `Progress`.
     */
    public final void moveSlot(int sourceIndex, byte targetIndex) {
        int playerIndex = this.findPlayerSlot(sourceIndex);
        this.players.setElementAt(this.players.elementAt(playerIndex), targetIndex);
        this.players.setElementAt(new Progress(), playerIndex);
        if (sourceIndex == TerrainMidlet.mainConfig.selected) {
            this.ownSlotIndex = targetIndex;
        }

    }

    /**
     * Matches on the player id held in `selected` and blanks every entry with that id in place,
     * keeping the seat in the list.
     */
    public final void removePlayer(int playerIndex) {
        for (int i = 0; i < this.players.size(); ++i) {
            Progress player = (Progress) this.players.elementAt(i);
            if (player.selected == playerIndex) {
                player.selected = -1;
                player.name = "";
                player.ready = false;
            }
        }

    }

    /**
     * Returns the first seat whose `selected` equals the id, or -1 when no seat matches.
     */
    private int findPlayerSlot(int playerIndex) {
        for (int i = 0; i < players.size(); ++i) {
            if (((Progress) players.elementAt(i)).selected == playerIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The id must be seated, because the seat found indexes `slotX` and `slotY`. The bubble is
     * placed 30 px above the seat centre, with a fixed 90 passed to `show`. `priority` is not
     * read.
     */
    public final void showChatBubble(int playerIndex, String message, int priority) {
        int playerSlot = this.findPlayerSlot(playerIndex);
        new Settings().show(90, slotX[playerSlot], slotY[playerSlot] - 30, message);
    }

    /**
     * Clears every ready flag, the local player's included, and stores the new required score.
     */
    public final void resetReadyFlags(int score) {
        this.requiredScore = score;
        for (int i = 0; i < players.size(); ++i) {
            ((Progress) players.elementAt(i)).ready = false;
        }
    }

    public final void setReady(int playerIndex, boolean ready) {
        for (int i = 0; i < players.size(); ++i) {
            Progress player = (Progress) players.elementAt(i);
            if (player.selected == playerIndex) {
                player.ready = ready;
            }
        }
    }

    /**
     * Sends one icon request per entry, empty seats included, keyed by `clanId`. `setPlayerImage`
     * assigns icons by the same key.
     */
    public final void requestAvatars() {
        for (int i = 0; i < players.size(); ++i) {
            Progress player = (Progress) players.elementAt(i);
            Network.getInstance().requestIcon(player.clanId);
        }
    }

    /**
     * Afterwards exactly those entries whose id equals `myPlayerId` are ready.
     */
    public final void refreshReadyFlags() {
        for (int i = 0; i < players.size(); ++i) {
            Progress player = (Progress) players.elementAt(i);
            if (player.selected == this.myPlayerId) {
                player.ready = true;
            } else {
                player.ready = false;
            }
        }
    }

    @Override
    public final void reenter() {
        super.reenter();
        GameMenu.menuTitle = "";
        this.slotStates = ShopScreen.adjustAvailability(this.slotStates);
        Gunner.busy = false;
        this.selectedSlot = -1;
        Config.cache.removeAllElements();
        CCanvas.gameData = null;
        this.inGame = false;
        this.chatLocked = false;
    }

    /**
     * With eight entries the result is [0, 0, 1, 1, −2, −2, −2, −2]. The array needs at least four
     * entries.
     */
    public final void initSlotStates() {
        for (int i = 0; i < this.slotStates.length; ++i) {
            this.slotStates[i] = -2;
        }

        this.slotStates[0] = 0;
        this.slotStates[1] = 0;
        this.slotStates[2] = 1;
        this.slotStates[3] = 1;
    }

    /**
     * Returns a copy, so changes by the caller do not reach `slotStates`.
     */
    public final int[] getSlotStates() {
        int[] states = new int[this.slotStates.length];

        for (int i = 0; i < states.length; ++i) {
            states[i] = this.slotStates[i];
        }

        return states;
    }

    @Override
    public final void render(CanvasRenderer g) {
        int offset = 15;
        g.translate(0, 0);
        int titleX;
        int titleW;
        if (CCanvas.screenTier == 0) {
            titleX = infoX + 10;
            titleW = this.rightEdgeX;
        } else {
            titleX = infoX + (CCanvas.screenTier == 2 ? 15 : 10);
            titleW = this.rightEdgeX;
            if (CCanvas.screenTier != 2) {
                offset = 10;
            }
        }
        // The title box height stops above the coin image at the panel bottom. Its width gets 15
        // px extra, or 10 px on tiers other than 0 and 2.
        int titleH = panelY + panelHeight - 5 - scaledHeight(coinImage);
        drawTitleBox(g, titleX, titleW + offset, titleH);
        TrainingScreen.drawBackground(g);
        drawFrame(g, panelX, panelY + 5, panelWidth, panelHeight);

        // The middle divider runs from the upper row's centre to the lower row's centre.
        int i = slotY[6] - slotY[0];
        g.setColor(0);
        g.fillRect(panelX + panelWidth / 2, slotY[0], 2, i);
        // Example: score 12 and timeLeft 5 give "LEVEL 12 +5%"; the plus sign is added whatever
        // the sign of timeLeft.
        TextRenderer.styleBlackMedium.drawText(g, "LEVEL " + TerrainMidlet.mainConfig.score + " +" + TerrainMidlet.mainConfig.timeLeft + "%", panelX + panelWidth - 100, CCanvas.logicalHeight - 32 + 2, 1);
        drawPlayers(g);
        drawPlayerSlots(g, mapTitleY, this.chatY);

        int offsetX;
        // On tiers 0 and 2, the caption offsets below are scaled by 4 px steps; on other tiers
        // they are zero.
        if (CCanvas.screenTier != 0 && CCanvas.screenTier != 2) {
            offsetX = 0;
        } else {
            offsetX = 4;
        }

        CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
        g.setColor(1);
        g.fillRect(mapCenterX - scaledWidth(mapFrame) / 2 + 2, this.mapY - scaledHeight(mapFrame) / 2 + 2, scaledWidth(mapFrame) - 4, scaledHeight(mapFrame) - 4);
        // The frame, cup and gold below are drawn even when the index is out of range or the image
        // is missing. Only the preview and its captions are skipped.
        if (selectedMapIndex >= 0 && selectedMapIndex <= mapImages.length - 1) {
            if (mapImages[selectedMapIndex] != null) {
                CanvasRenderer.drawScaledAnchored(mapImages[selectedMapIndex], mapCenterX, this.mapY + 2, 3);
                // Captions number maps from 1, so index 0 shows "1. " plus the first map name.
                TextRenderer.styleWhiteSubpixel.drawText(g, selectedMapIndex + 1 + ". " + Config.mapNames[selectedMapIndex], mapCenterX, this.mapY + 40 - offsetX * 2, 2);
                StringBuilder charText = new StringBuilder()
                        .append(Strings.cQ()).append(": ")
                        .append(LobbyRoomScreen.characterNames);
                TextRenderer.styleWhiteSubpixel.drawText(g, charText.toString(), panelX + panelWidth + (CCanvas.logicalWidth - panelX - panelWidth) / 2, this.mapY + 60 - offsetX * 2, 2);
                String cs = RoomListScreen.title;
                // The room title is cut when it would exceed 70 px on tier 0, or 120 px times
                // scale otherwise. It is then replaced by its first line wrapped at 95 px times
                // scale, followed by "...".
                if (TextRenderer.styleWhiteSubpixel.measureWidth(cs + "...") > (CCanvas.screenTier == 0 ? 70 : CCanvas.scale * 120)) {
                    cs = TextRenderer.styleWhiteSubpixel.wrapText(cs, CCanvas.scale * 95)[0] + "...";
                }

                TextRenderer.styleWhiteSubpixel.drawText(g, cs, panelX + panelWidth + (CCanvas.logicalWidth - panelX - panelWidth) / 2, this.mapY + 80 - offsetX * 2, 2);
                if (this.requiredScore != 0) {
                    TextRenderer.styleWhiteSubpixel.drawText(g, this.requiredScore + " " + Strings.R(), panelX + panelWidth + (CCanvas.logicalWidth - panelX - panelWidth) / 2, this.mapY + 100 - offsetX * 4, 2);
                }
            } else {
                System.out.println("map image null");
            }
        }

        CanvasRenderer.drawScaledAnchored(mapFrame, mapCenterX, this.mapY + 2, 3);
        CanvasRenderer.drawScaledAnchored(cupBitmap, mapCenterX - 15, (CCanvas.screenTier == 0 ? 150 : 140) + this.mapY - offsetX * 5, 3);
        TextRenderer.styleWhiteSubpixel.drawText(g, "" + TerrainMidlet.mainConfig.gold, mapCenterX + 5, (CCanvas.screenTier == 0 ? 143 : 133) + this.mapY - offsetX * 5, 0);
        drawMenu(g);
        if (this.inGame) {
            g.translate(0, 0);
            int tabWidth = scaledWidth(tab1Image);
            int inputWidth = scaledWidth(tab3Image) + scaledWidth(tab2Image);
            int tabHeight = scaledHeight(tab1Image);
            int inputHeight = scaledHeight(tab6Image);
            int buttonHeight = scaledHeight(tab4Image);
            drawFrameAlt(g, chatBoxX, chatBoxY, chatBoxWidth, chatBoxHeight);
            statusPanel.draw(chatBoxX, scaledHeight(tab2Image) + chatBoxY, g, true, ShopScreen.getPurchaseCounts());
        }
    }

    /**
     * Draws the tile row at (x, y) with the selected tile highlighted. The item numbers below use
     * the `chatY` field directly, not `y`.
     */
    private void drawPlayerSlots(CanvasRenderer g, int x, int y) {
        if (!this.inGame) {
        }

        GridTile.drawTileRow(g, this.slotStates, x, y, this.selectedSlot);

        // The last four columns get the owned counts of shop items 12 to 15 in order. With 8 states,
        // column 4 shows item 12 and column 7 shows item 15. Columns are spaced frame width plus 2
        // px on tier 0, or plus 8 px elsewhere.
        for (int i = 0; i < this.slotStates.length; ++i) {
            if (i == this.slotStates.length - 1) {
                byte iconId = ShopScreen.getItem(15).variant;
                drawNumber(iconId, ((CCanvas.screenTier == 0 ? 2 : 8) + scaledWidth(frameImage)) * i + x, chatY + 6, g);
            }

            if (i == this.slotStates.length - 2) {
                byte iconId = ShopScreen.getItem(14).variant;
                drawNumber(iconId, ((CCanvas.screenTier == 0 ? 2 : 8) + scaledWidth(frameImage)) * i + x, chatY + 6, g);
            }

            if (i == this.slotStates.length - 3) {
                byte iconId = ShopScreen.getItem(13).variant;
                drawNumber(iconId, ((CCanvas.screenTier == 0 ? 2 : 8) + scaledWidth(frameImage)) * i + x, chatY + 6, g);
            }

            if (i == this.slotStates.length - 4) {
                byte iconId = ShopScreen.getItem(12).variant;
                drawNumber(iconId, ((CCanvas.screenTier == 0 ? 2 : 8) + scaledWidth(frameImage)) * i + x, chatY + 6, g);
            }
        }

    }

    /**
     * Icons 0 to 4 reuse the battle explosion frames. Any exception from the three bitmap loads is
     * ignored.
     */
    public static void loadImages2() {
        rankIcons = new Bitmap[9];
        rankIcons[0] = BattleScreen.explosionFrames[0];
        rankIcons[1] = BattleScreen.explosionFrames[1];
        rankIcons[2] = BattleScreen.explosionFrames[2];
        rankIcons[3] = BattleScreen.explosionFrames[3];
        rankIcons[4] = BattleScreen.explosionFrames[4];
        Bitmap quanham = BattleScreen.quanhamImage;
        Bitmap gunIcon = Bullet.gunIcon;

        try {
            BitmapLoader.loadBitmap("/randommap");
            BitmapLoader.loadBitmap("/line");
            BitmapLoader.loadBitmap("/iconchat");
        } catch (Exception e) {
        }
    }

    /**
     * Draws the value as decimal text in the yellow plain style.
     */
    private static void drawNumber(int value, int x, int y, CanvasRenderer g) {
        TextRenderer.styleYellowPlain.drawText(g, new StringBuilder(String.valueOf(value)).toString(), x, y, 2);
    }

    /**
     * Treats the rank image as a vertical strip. Frame 3 reads the source rectangle starting at y
     * = 3 × frame height, one frame tall and the full width.
     */
    public static void drawSprite(int frame, int x, int y, int anchor, CanvasRenderer g) {
        CanvasRenderer.drawTransformedScaled(BattleScreen.quanhamImage, 0, BattleScreen.quanhamFrameHeight * frame, BattleScreen.quanhamWidth, BattleScreen.quanhamFrameHeight, 0, x, y, anchor);
    }

    /**
     * Returns `maxSlots` zeros: the first six are set explicitly, and any others keep Java's
     * default of 0.
     */
    public static int[] createSlotStates() {

        int[] slots = new int[maxSlots];

        slots[0] = 0;
        slots[1] = 0;
        slots[2] = 0;
        slots[3] = 0;
        slots[4] = 0;
        slots[5] = 0;

        return slots;
    }

    /**
     * Every seat with a matching `clanId` gets the bitmap; players with no match are left
     * unchanged.
     */
    public final void setPlayerImage(short playerId, Bitmap iconBitmap) {
        for (int i = 0; i < this.players.size(); ++i) {
            Progress player = (Progress) this.players.elementAt(i);
            if (player.clanId == playerId) {
                player.icon = iconBitmap;
            }
        }
    }

    /**
     * Seat frames are drawn first so the guns and text sit on top. Any null entry or any seat with
     * id -1 is drawn as an empty frame.
     */
    private void drawPlayers(CanvasRenderer g) {
        for (int i = 0; i < 8; ++i) {
            CanvasRenderer.drawScaledAnchored(GameScreen.frameImage, this.slotX[i], this.slotY[i], 3);
        }
        g.setColor(287902);
        g.fillRect(panelX + 10, panelY + panelHeight - 50, panelWidth - 20, 2);
        g.fillRect(panelX + (panelX + panelWidth) / 2, panelY + 5, 2, panelHeight - 55);
        for (int i = 0; i < 8; ++i) {
            // Even seats get facing 0 and pass 2 to `drawGun`; odd seats pass 0.
            int facing = i % 2 == 0 ? 0 : 1;

            Progress player = (Progress) this.players.elementAt(i);

            if (player != null && player.selected != -1) {

                Gunner.drawGun(player.levelIndex, 5, slotX[i], slotY[i] + 10, facing == 0 ? 2 : 0, player.normalCell, g);
                if (player.ready && player.selected != myPlayerId) {
                    // On tiers 0 and 2 the outer seats 0, 3, 4 and 7 show the label 25 px above
                    // the centre. All other cases show it 15 px below.
                    if (CCanvas.screenTier != 0 && CCanvas.screenTier != 2) {
                        TextRenderer.styleWhitePlain.drawText(g, "ok", this.slotX[i], this.slotY[i] + 15, 2);
                    } else if (i != 0 && i != 3 && i != 4 && i != 7) {
                        TextRenderer.styleWhitePlain.drawText(g, "ok", this.slotX[i], this.slotY[i] + 15, 2);
                    } else {
                        TextRenderer.styleWhitePlain.drawText(g, "ok", this.slotX[i], this.slotY[i] - 25, 2);
                    }
                }

                if (player.selected == myPlayerId) {
                    if (CCanvas.screenTier != 0 && CCanvas.screenTier != 2) {
                        TextRenderer.styleWhitePlain.drawText(g, Strings.bN(), slotX[i], slotY[i] + 15, 2);
                    } else if (i != 0 && i != 3 && i != 4 && i != 7) {
                        TextRenderer.styleWhitePlain.drawText(g, Strings.bN(), slotX[i], slotY[i] + 15, 2);
                    } else {
                        TextRenderer.styleWhitePlain.drawText(g, Strings.bN(), slotX[i], slotY[i] - 25, 2);
                    }
                }
                String cs = player.name;
                // On tiers other than 0 and 2, names go 37 px above the centre. On tiers 0 and 2,
                // the inner seats put them 25 px above, and the outer seats put them under the
                // frame.
                if (CCanvas.screenTier != 0 && CCanvas.screenTier != 2) {
                    TextRenderer.styleBlackTiny.drawText(g, cs, slotX[i], slotY[i] - 37, 2);
                } else if (i != 0 && i != 3 && i != 4 && i != 7) {
                    TextRenderer.styleBlackTiny.drawText(g, cs, slotX[i], slotY[i] - 25, 2);
                } else if (TextRenderer.styleBlackMedium.measureWidth(cs) > (CCanvas.screenTier == 2 ? 75 : 55)) {
                    // Long names are shifted towards the panel centre
                    TextRenderer.styleBlackTiny.drawText(g, cs, slotX[i] + (i != 0 && i != 4 ? -scaledWidth(frameImage) / 2 : scaledWidth(frameImage) / 2), slotY[i] + scaledHeight(frameImage) / 2 + 2, 2);
                } else {
                    TextRenderer.styleBlackTiny.drawText(g, cs, slotX[i], slotY[i] + scaledHeight(frameImage) / 2 + 2, 2);
                }
            }
        }
        // Widens the clip again after the seat drawing.
        CanvasRenderer.setClip(0, 0, 2000, 2000);

        if (CCanvas.screenTier == 2) {
            // Unlike the panel caption, the plus sign here appears only for timeLeft of 0 or more:
            // timeLeft −3 gives "Level 12-3%". Each tier gets its own x offset and info box size
            // argument.
            TextRenderer.styleWhiteLarge.drawText(g, "Level " + TerrainMidlet.mainConfig.score + (TerrainMidlet.mainConfig.timeLeft >= 0 ? "+" : "") + TerrainMidlet.mainConfig.timeLeft + "%", CCanvas.logicalWidth - 80, TextRenderer.styleWhiteLarge.textSize / 2 + panelY + 3, 1);
            SkillUpgradePage.drawInfoBox(g, CCanvas.logicalWidth - 70, panelY + 10, 1);
        } else if (CCanvas.screenTier == 4) {
            TextRenderer.styleWhiteLarge.drawText(g, "Level " + TerrainMidlet.mainConfig.score + (TerrainMidlet.mainConfig.timeLeft >= 0 ? "+" : "") + TerrainMidlet.mainConfig.timeLeft + "%", CCanvas.logicalWidth - 130, TextRenderer.styleWhiteLarge.textSize / 2 + panelY + 3, 1);
            SkillUpgradePage.drawInfoBox(g, CCanvas.logicalWidth - 125, panelY + 10, 2);
        } else {
            TextRenderer.styleWhiteLarge.drawText(g, "Level " + TerrainMidlet.mainConfig.score + (TerrainMidlet.mainConfig.timeLeft >= 0 ? "+" : "") + TerrainMidlet.mainConfig.timeLeft + "%", CCanvas.logicalWidth - (CCanvas.scale > 1 ? 140 : (CCanvas.screenTier == 0 ? 45 : 80)), TextRenderer.styleWhiteLarge.textSize / 2 + (CCanvas.screenTier == 0 ? 5 : 3) + panelY, 1);
            SkillUpgradePage.drawInfoBox(g, CCanvas.logicalWidth - (CCanvas.scale > 1 ? 130 : (CCanvas.screenTier == 0 ? 42 : 70)), panelY + 10, CCanvas.scale);
        }
    }

    /**
     * Returns "" when no seat holds the id.
     */
    public final String getPlayerName(int playerIndex) {
        for (int i = 0; i < this.players.size(); ++i) {
            Progress player = (Progress) this.players.elementAt(i);
            if (player.selected == playerIndex) {
                return player.name;
            }
        }
        return "";
    }

    /**
     * The invite option is listed only when `myPlayerId` equals the local id; otherwise nothing is
     * shown.
     */
    public final void showInviteMenu() {
        Vector items = new Vector();
        TouchButton inviteOption = new TouchButton(Strings.as(), new ShopStaticReloadAction(this));
        if (this.myPlayerId == TerrainMidlet.mainConfig.selected) {
            items.addElement(inviteOption);
            CCanvas.listBox.setItemsVertical(items, 0);
        }

    }

    @Override
    public final void update() {
        if (CCanvas.touchDown) {
            for (int touchLeft = 0; touchLeft < 8; ++touchLeft) {
                // A seat counts only inside the panel area above the tile row strip (frame height
                // plus tab7 height). If several seats contain the touch, the highest index wins.
                if (CCanvas.isTouchInside(panelX, panelY, panelWidth, panelHeight - scaledHeight(GameScreen.frameImage) - scaledHeight(GameScreen.tab7Image))
                        && CCanvas.isTouchInside(this.slotX[touchLeft] - GameScreen.frameImage.getWidth() / 2, this.slotY[touchLeft] - GameScreen.frameImage.getHeight() / 2, GameScreen.frameImage.getWidth(), GameScreen.frameImage.getHeight())) {
                    this.selectedButtonIndex = touchLeft;
                    this.touchStartX = CCanvas.touchX;
                    this.touchStartY = CCanvas.touchY;
                    ++this.touchCount;
                }
            }
        }

        if (CCanvas.touchUp) {
            this.touchCount = 0;

            for (int playerIndex = 0; playerIndex < 8; ++playerIndex) {
                // A tap counts only if the finger stayed within 10 pixels of where it went down
                if (CCanvas.isTouchInside(panelX, panelY, panelWidth, panelHeight - scaledHeight(GameScreen.frameImage) - scaledHeight(GameScreen.tab7Image)) && CCanvas.isTouchInside(this.slotX[playerIndex] - scaledWidth(GameScreen.frameImage) / 2, this.slotY[playerIndex] - scaledHeight(GameScreen.frameImage) / 2, scaledWidth(GameScreen.frameImage), scaledHeight(GameScreen.frameImage)) && Math.abs(CCanvas.touchX - this.touchStartX) < 10 && Math.abs(CCanvas.touchY - this.touchStartY) < 10 && this.selectedButtonIndex != -1) {
                    // The menu is built from the seat that received the touch-down, not the loop's
                    // seat.
                    Progress player = (Progress) this.players.elementAt(this.selectedButtonIndex);

                    if (!this.inGame) {
                        if (player.selected != -1) {
                            this.selectedPlayer = player;
                            // Tapping your own seat opens nothing.
                            if (this.selectedPlayer.selected != TerrainMidlet.mainConfig.selected) {
                                Vector canKickPlayer = new Vector();
                                TouchButton kickOption = new TouchButton("Kick..", new ShopCloseAction(this));
                                boolean hasOthers = false;

                                for (int j = 0; j < this.players.size(); ++j) {
                                    Progress other = (Progress) this.players.elementAt(j);
                                    // Looks for any occupied seat other than the local one. When
                                    // none exists, an empty list is shown.
                                    if (other.selected != TerrainMidlet.mainConfig.selected && other.selected != -1) {
                                        hasOthers = true;
                                        break;
                                    }
                                }

                                if (hasOthers) {
                                    canKickPlayer.addElement(this.kickButton);
                                }

                                // "Kick.." is offered only when `myPlayerId` equals the local id;
                                // the other two options need only another occupied seat.
                                if (hasOthers && this.myPlayerId == TerrainMidlet.mainConfig.selected) {
                                    canKickPlayer.addElement(kickOption);
                                }

                                if (hasOthers) {
                                    canKickPlayer.addElement(new TouchButton(Strings.ak(), new ShopRefreshAction(this)));
                                }

                                CCanvas.listBox.setItemsHorizontal(canKickPlayer, 0);
                            }
                        } else {
                            Vector options = new Vector();
                            // An empty seat offers settings only when `myPlayerId` equals the
                            // local id.
                            if (this.myPlayerId == TerrainMidlet.mainConfig.selected) {
                                options.addElement(this.settingsButton);
                                CCanvas.listBox.setItemsHorizontal(options, 0);
                            }
                        }
                    }
                }
            }

            // The slots are picked where drawTileRow draws them: one frame plus its gap apart from
            // mapTitleY, on the row at chatY.
            int pitch = scaledWidth(GameScreen.frameImage) + (CCanvas.screenTier == 0 ? 2 : 8);
            if (!this.inGame && CCanvas.isTouchInside(mapTitleY - pitch / 2, this.chatY - scaledHeight(GameScreen.frameImage) / 2, pitch * this.slotStates.length, scaledHeight(GameScreen.frameImage))
                    && CCanvas.isTouchInside(panelX, panelY, panelWidth, panelHeight)) {
                // Example: mapTitleY 30, pitch 40 and touchX 75 give (75 − 30 + 20) / 40 = 1, the
                // second tile.
                int teamIndex = (CCanvas.touchX - mapTitleY + pitch / 2) / pitch;
                if (this.selectedSlot != teamIndex) {
                    this.selectedSlot = teamIndex;
                }
                // The listener runs on every tap inside the row, even when the tile was already
                // selected.
                if (this.selectedSlot != -1 && this.selectedSlot < this.slotStates.length) {
                    this.touchArea.listener.run();
                }
            }

            // A release in the top-left corner, 20 × scale by 25 px, switches the team screen to
            // `CCanvas.iconSet` when the player has points.
            if (CCanvas.isTouchInside(0, 0, CCanvas.scale * 20, 25)
                    && TerrainMidlet.mainConfig.points > 0) {
                CCanvas.team.switchTo(CCanvas.iconSet);
            }
        }

        if (this.inGame) {
            // For the first five updates after `inGame` is set, nothing returns early and the
            // normal lobby handling below still runs.
            if (!this.startConfirmed) {
                ++this.readyCounter;
            }

            if (this.readyCounter == 5) {
                this.startConfirmed = true;
                this.readyCounter = 0;
            }

            if (this.startConfirmed) {
                // Once confirmed, touches inside the chat box go to `statusPanel`. A release
                // anywhere else clears `inGame` on `CCanvas.iconSet` and puts back its leave
                // button. Both paths return before `super.update` and `resetInput`.
                if (CCanvas.isTouchInside(chatBoxX, chatBoxY, chatBoxWidth, chatBoxHeight)) {
                    statusPanel.update();
                    return;
                }
                if (CCanvas.touchUp) {
                    CCanvas.iconSet.inGame = false;
                    CCanvas.iconSet.children[5] = CCanvas.iconSet.leaveButton;
                }
                return;
            }
        }

        // A released tap on the map frame opens map selection, only when `myPlayerId` equals the
        // local id.
        if (CCanvas.touchUp && CCanvas.isTouchInside(mapCenterX - scaledWidth(mapFrame) / 2, this.mapY + 2 - scaledHeight(mapFrame) / 2, scaledWidth(mapFrame), scaledHeight(mapFrame)) && this.myPlayerId == TerrainMidlet.mainConfig.selected) {
            this.startGame();
        }

        CCanvas.isTouchInside(CCanvas.scale * 25, 0, CCanvas.scale * 25, CCanvas.scale * 25);
        super.update();
        this.resetInput();
    }

    /**
     * Sends an empty packet of type 71; `finish` runs after the send. The failure message
     * `Strings.cx()` follows.
     */
    public static void sendSlotRequest() {
        Network network = Network.getInstance();
        Packet packet = new Packet((byte) 71);
        network.connection.sendMessage(packet);
        packet.finish();
        CCanvas.showFailure(Strings.cx());
    }

    /**
     * Disconnects first, then re-enters the panel screen if it had sent a request, or the player
     * screen otherwise.
     */
    public static void syncGameScreen() {
        Network.getInstance().disconnect();
        if (CCanvas.panel.sentRequest) {
            CCanvas.panel.enter(0, 0);
            CCanvas.panel.reenter();
        } else {
            CCanvas.player.reenter();
        }

    }

    /**
     * Hides the option list and opens menu 12 before sending the toggle and showing
     * `Strings.cx()`.
     */
    public static void exitRoom() {
        CCanvas.listBox.visible = false;
        GameMenu.openMenu(12);
        Network.getInstance().sendToggle(true, -1);
        CCanvas.showInfo(Strings.cx());
    }

    /**
     * Each option passes the total seat count, twice the per-team size, to `SendResetAction`.
     */
    public final void showTeamSizeMenu() {
        Vector teamOptions = new Vector();
        teamOptions.addElement(new TouchButton("4 vs 4", new SendResetAction(this, 8)));
        teamOptions.addElement(new TouchButton("3 vs 3", new SendResetAction(this, 6)));
        teamOptions.addElement(new TouchButton("2 vs 2", new SendResetAction(this, 4)));
        teamOptions.addElement(new TouchButton("1 vs 1", new SendResetAction(this, 2)));
        CCanvas.listBox.setItemsVertical(teamOptions, 0);
    }

    /**
     * This also replaces CCanvas.mapSelect with a new MapSelectScreen. One image is loaded per entry
     * in Config.mapCodes, for Config.mapCount entries.
     */
    public static void loadMapImages() {
        CCanvas.mapSelect = new MapSelectScreen();
        mapImages = new Bitmap[Config.mapCount];
        byte mapCount = Config.mapCount;

        imageLoader = new ImageBank(resourceData);

        for (int i = 0; i < Config.mapCount; ++i) {
            // `Config.mapCodes` must have at least `Config.mapCount` entries, and `resourceData`
            // must already be set.
            mapImages[i] = imageLoader.loadImage(Config.mapCodes[i] + ".png");
        }

        mapFrame = imageLoader.loadImage("khungmap.png");
        // The frame is scaled by 1 on tier 2 and by `CCanvas.scale` elsewhere.
        mapFrame = CCanvas.scaleBitmap(mapFrame, (CCanvas.screenTier == 2) ? 1 : CCanvas.scale, 1.0F);
        imageLoader = null;
    }

    public static void emptyHook() {
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * While the cooldown is above 0 the call does nothing at all, and the editor stays up.
     * Otherwise the editor flags are cleared. Text that is blank after trimming is neither sent
     * nor cleared from the field.
     */
    public final void sendChat() {
        if (this.chatCooldown == 0) {
            String text = this.chatInput.getText();
            myEditText.showing = false;
            BattleScreen.inputActive = false;
            if (!text.trim().equals("")) {
                this.chatInput.setText("");
                Network.getInstance().sendChat(text);
                if (!this.chatLocked) {
                    showChatBubble(TerrainMidlet.mainConfig.selected, text, 90);
                    this.chatCooldown = 30;
                }
            }

        }
    }

    /**
     * Needs a valid `ownSlotIndex`. It requests the opposite of the local seat's current ready
     * flag but does not change that flag here.
     */
    public final void toggleReady() {
        if (this.actionCooldown == 0) {
            boolean ready;
            if (((Progress) this.players.elementAt(this.ownSlotIndex)).ready) {
                ready = false;
            } else {
                ready = true;
            }

            // Going ready needs gems at least `requiredScore`; otherwise it shows `Strings.bg()`
            // and returns before any cooldown or send. Going unready skips both the check and the
            // cooldown.
            if (ready) {
                if (TerrainMidlet.mainConfig.gems < this.requiredScore) {
                    CCanvas.showInfo(Strings.bg());
                    return;
                }

                this.actionCooldown = 30;
            }

            CCanvas.showFailure(Strings.bf());
            // Slot states are sent only when going ready, before packet 16 carries the requested
            // flag as a boolean.
            if (ready) {
                Network.getInstance().sendSlots(this.slotStates);
            }

            Network network = Network.getInstance();
            Packet packet = new Packet((byte) 16);
            try {
                packet.writer().writeBoolean(ready);
            } catch (IOException e) {
            }
            network.connection.sendMessage(packet);
            packet.finish();
        }
    }

    public final void showConfirmDialog() {
        // The three prompts differ in their text, their action pair and the last argument to
        // `show`.
        CCanvas.screen.show(Strings.bd(), new SetLevelAction(this), new CloseDialogAction2(this), 1);
        CCanvas.screen.activate();
    }

    public final void showLeavePrompt() {
        CCanvas.screen.show(Strings.cp(), new SendNameAction2(this), new CloseDialogTwoAction(this), 3);
        CCanvas.screen.activate();
    }

    public final void showStartPrompt() {
        CCanvas.screen.show(Strings.cm(), new SubmitNameAction(this), new CloseDialogThreeAction(this), 0);
        CCanvas.screen.activate();
    }

    /**
     * Sends the chosen seat's id with `sendSelected` and hides the list; it needs `selectedPlayer`
     * to be set by a seat tap first.
     */
    public final void confirmKick() {
        Network.getInstance().sendSelected(this.selectedPlayer.selected);
        CCanvas.listBox.visible = false;
    }

    /**
     * Sends the chosen seat's id with `rejectPlayer` and hides the list; it needs `selectedPlayer`
     * to be set by a seat tap first.
     */
    public final void cancelKick() {
        Network.getInstance().rejectPlayer(this.selectedPlayer.selected);
        CCanvas.listBox.visible = false;
    }

    public final void startMatch() {
        for (int i = 0; i < this.players.size(); ++i) {
            Progress player = (Progress) this.players.elementAt(i);
            if (player.selected != TerrainMidlet.mainConfig.selected && player.selected != -1) {
                boolean ready = player.ready;
            }

            int selected = player.selected;
        }

        // The start is refused only when `requiredScore` is above the gem count; equal amounts
        // pass.
        if (this.requiredScore > TerrainMidlet.mainConfig.gems) {
            CCanvas.showInfo(Strings.aZ());
            return;
        }

        CCanvas.showFailure(Strings.aY());

        // Slot states go out before the start packet of type 20, which has no body.
        Network.getInstance().sendSlots(this.slotStates);
        Network network = Network.getInstance();
        Packet packet = new Packet((byte) 20);
        network.connection.sendMessage(packet);
        packet.finish();
    }

    /**
     * A ready target is not kicked, but the list is hidden either way. Otherwise packet 11 carries
     * the target id as an int, and the seat is blanked locally right after sending.
     */
    public final void kickPlayer() {
        if (!this.selectedPlayer.ready) {
            Network network = Network.getInstance();
            int targetId = this.selectedPlayer.selected;
            Packet packet = new Packet((byte) 11);

            try {
                packet.writer().writeInt(targetId);
            } catch (IOException e) {
            }

            network.connection.sendMessage(packet);
            packet.finish();
            MiscUtils.log("SendM Kick: ID" + targetId);
            this.selectedPlayer.selected = -1;
            this.selectedPlayer.name = "";
        }

        CCanvas.listBox.visible = false;
    }

    static {
        modeNames = new String[]{"GUNNER", "MISS 6", "ELECTICIAN", "KING KONG", "ROCKETER", "GRANOS", "CHICKY", "TARZAN", "APACHE", "MAGENTA", "LASER GIRL", "COW GIRL"};
        slotCount = (byte) 8;
        selectedMapIndex = (byte) 0;
        maxSlots = (byte) 8;
        // Example: logicalWidth 480, screenTier 1 and scale 1 give a width of 240 + 50 = 290, and
        // chatBoxX = 240 − 145 = 95. Tiers 2 and 4 add 20 instead of 50, and tier 2 ignores scale.
        chatBoxWidth = CCanvas.logicalWidth / 2 + (CCanvas.screenTier == 2 || CCanvas.screenTier == 4 ? 20 : 50) * (CCanvas.screenTier == 2 ? 1 : CCanvas.scale);
        chatBoxHeight = CCanvas.logicalHeight - 55 - GameScreen.scaledHeight(task1Image);
        chatBoxX = CCanvas.logicalWidth / 2 - chatBoxWidth / 2;
        // Centres the chat box vertically in the area below the task bar, raised by half the coin
        // image height.
        chatBoxY = scaledHeight(task1Image) + (CCanvas.logicalHeight - scaledHeight(task1Image)) / 2 - chatBoxHeight / 2 - scaledHeight(coinImage) / 2;
    }
}
