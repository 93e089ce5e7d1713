/*
 * Decodes server packets and applies them to the game's shared static state: the screens hung off
 * CCanvas, the player's own Progress in TerrainMidlet.mainConfig, the battle roster in
 * PlayerRoster, and the shop and level tables. Commands are split between two entry points.
 * onGameMessage handles login, lobby, room and battle traffic, and onServerMessage handles
 * resources, inventory, clans, rankings and the login file packs. Each case reads its fields in
 * the exact order the server wrote them, then passes the result to a screen or to the
 * GameCallbacks installed through setCallbacks. Several battle cases block on turnLock after
 * starting an animation, and the file-pack cases chain requests so that resource blocks arrive one
 * after another before login completes.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.SoundManager;
import Team.MA2.core.TerrainMidlet;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.Vector;

/**
 * Used through one lazily created instance. Both message handlers catch every Exception, print it,
 * and drop the rest of that packet. A short or malformed packet therefore keeps whatever state
 * earlier reads in the same case had already written.
 */
public final class GameScreen2 implements NetListener {
    /**
     * Must be installed through setCallbacks before any connection event or packet arrives.
     * onConnectOk, onConnectFail and onDisconnect call it outside any try block, so a null here
     * makes them throw a NullPointerException. Inside the message handlers the same exception is
     * caught and the packet is dropped.
     */
    public static GameCallbacks callbacks;
    public static GameScreen2 instance;
    /**
     * Set when a battle starts (game command 20). The next-turn command (24) clears it and clears
     * the scene once, so the start-of-battle notice disappears at the first turn change.
     */
    public static boolean inBattle = false;
    /**
     * Monitor that battle handlers wait on after handing a move, shot, fly, capture or similar
     * action to the roster. Within this class only the leave-board handler (game command 14) wakes
     * it, with notifyAll, and the exit-training handler (game command 83) wakes it, with notify.
     * Each wait blocks the thread running the handler until some notifier calls one of those
     * methods.
     */
    public static Object turnLock = new Object();
    private static int sequence = 0;

    /**
     * Replaces the receiver of every UI callback used by the handlers below. A later call simply
     * overrides the earlier one.
     */
    public static void setCallbacks(GameCallbacks gameCallbacks) {
        callbacks = gameCallbacks;
    }

    /**
     * Creates the listener on the first call and returns that same object on every later call.
     */
    public static GameScreen2 getInstance() {
        if (instance == null) {
            instance = new GameScreen2();
        }

        return instance;
    }

    /**
     * Guards a length prefix before a byte array of that size is allocated. The length must be
     * non-negative and no larger than the bytes the packet's input still reports as available. For
     * example, with 100 bytes left, a length of 120 or -1 throws IOException, which the caller's
     * catch turns into a dropped packet. The length is returned unchanged so it can wrap the read
     * inline.
     */
    private static int checkedLength(Packet packet, int length) throws IOException {
        if (length < 0 || length > packet.input().available()) {
            throw new IOException("invalid length " + length);
        }

        return length;
    }

    /**
     * Connection-failure hook: asks the callbacks to fetch the server list again, then logs the
     * failure.
     */
    @Override
    public final void onConnectFail() {
        callbacks.fetchServerList();
        MiscUtils.log("connect fail");
    }

    /**
     * Entry point for lobby, room and battle commands, dispatched on packet.command. A null packet
     * is ignored. An InterruptedException from any turnLock.wait below lands in the same catch as
     * parse errors. Commands with no case fall through to default and are ignored without reading
     * their payload.
     */
    @Override
    public final void onGameMessage(Packet packet) {
        try {
            if (packet == null) {
                return;
            }

            MiscUtils.log("msg= " + packet.command);
            switch (packet.command) {
                // Login reply carrying the whole player profile. The client first resets its
                // session and answers with an action and a ping, and only then decodes the
                // profile. The order of the reads below is the wire order, so adding or moving one
                // read shifts every later field.
                case 3: {
                    // The session is reset before anything is sent, so the action and ping below
                    // go out on the fresh session.
                    Network.getInstance().resetSession();
                    Network.getInstance().sendAction((byte) -1, -1);
                    MiscUtils.log("TOI DAY");
                    System.currentTimeMillis();
                    Network network = Network.getInstance();
                    MiscUtils.log("PING 42");
                    // Ping packet with command 42 and a single int payload of 0, sent before any
                    // profile field is read. A failed write of that int is swallowed, so the ping
                    // is still sent.
                    Packet ping = new Packet((byte) 42);

                    try {
                        ping.writer().writeInt(0);
                    } catch (IOException e) {
                    }

                    network.connection.sendMessage(ping);
                    ping.finish();
                    // A new Progress replaces TerrainMidlet.mainConfig. Every later handler that
                    // reads or updates "my" gold, equipment or level works on this object, so this
                    // case must run before them.
                    Progress me = new Progress();
                    TerrainMidlet.mainConfig = me;
                    me.selected = packet.input().readInt();
                    MiscUtils.log("IDDB= A:" + me.selected);
                    me.gold = packet.input().readInt();
                    me.gems = packet.input().readInt();
                    me.levelIndex = packet.input().readByte();
                    me.clanId = packet.input().readShort();
                    MiscUtils.log("CLAN ID= " + me.clanId);
                    // One byte of the profile is read and discarded to keep the stream aligned.
                    packet.input().readByte();

                    // Ten character slots, each led by a flag stored in TerrainMidlet.flags. When
                    // the flag is true, five alternate-table shorts come before the five
                    // normal-table shorts (20 bytes after the flag). When it is false, only the
                    // five normal shorts follow (10 bytes). The server-side VIP equipment command
                    // (-2) later writes the same flag for the active slot.
                    for (int i = 0; i < 10; ++i) {
                        TerrainMidlet.flags[i] = packet.input().readBoolean();
                        if (!TerrainMidlet.flags[i]) {
                            for (int j = 0; j < 5; ++j) {
                                me.normalTable[i][j] = packet.input().readShort();
                            }
                        } else {
                            for (int j = 0; j < 5; ++j) {
                                me.alternateTable[i][j] = packet.input().readShort();
                            }

                            for (int j = 0; j < 5; ++j) {
                                me.normalTable[i][j] = packet.input().readShort();
                            }
                        }
                    }

                    MiscUtils.log("TOI DAY 2");
                    Vector tiles = new Vector<>();

                    // Exactly 36 shop entries follow, each a count byte and two ints (9 bytes).
                    // The loop index becomes the GridTile id, so entry order on the wire fixes
                    // item ids.
                    for (int i = 0; i < 36; ++i) {
                        byte count = packet.input().readByte();
                        int xu = packet.input().readInt();
                        int luong = packet.input().readInt();
                        MiscUtils.log("numI= " + count + "size= 36 xu= " + xu + "luong = " + luong);
                        tiles.addElement(new GridTile((byte) i, count, xu, luong));
                    }

                    ShopScreen.setItems(tiles);
                    MiscUtils.log("TOI DAY 3");

                    // Of the ten level entries, the first three are not on the wire. They are
                    // forced unlocked with zero score and level. Entries 3 to 9 each read a lock
                    // byte, a score short scaled by 1000 (a short of 7 gives 7000) and a level
                    // short.
                    for (int i = 0; i < 10; ++i) {
                        if (i < 3) {
                            LevelSelect.lockStates[i] = 1;
                            LevelSelect.scores[i] = 0;
                            LevelSelect.levels[i] = 0;
                            MiscUtils.log("LUONG= " + LevelSelect.levels[i]);
                        } else {
                            LevelSelect.lockStates[i] = packet.input().readByte();
                            LevelSelect.scores[i] = packet.input().readShort() * 1000;
                            LevelSelect.levels[i] = packet.input().readShort();
                        }
                    }

                    // Three UTF strings close the profile. The first is also used as the name of
                    // training tab 2.
                    TrainingScreen.pendingText = packet.input().readUTF();
                    TrainingScreen.pendingUrl = packet.input().readUTF();
                    TrainingScreen.title = packet.input().readUTF();
                    TrainingScreen.tabNames[2] = TrainingScreen.pendingText;
                    CCanvas.iconSet.initSlotStates();
                    // If the intro has not been shown yet, the main menu opens. Otherwise the
                    // client sends request 5 and saves the credentials to log in, skipping the
                    // menu.
                    if (!LoginScreen.introShown) {
                        CCanvas.openMainMenu();
                    } else {
                        Network.getInstance().sendRequest((byte) 5, (byte) 0);
                        ServerHandler.getInstance().saveCredentialsAndLogin();
                    }
                    break;
                }
                // Plain server message shown through the callbacks.
                case 4:
                    callbacks.showMessage(packet.input().readUTF());
                    break;
                // Chat entry: an int id and two UTF strings are packed into a MenuEntry and handed
                // to onTaskEvent.
                case 5: {
                    System.out.println("CHAT TO");
                    MenuEntry entry = new MenuEntry();
                    entry.id = packet.input().readInt();
                    entry.title = packet.input().readUTF();
                    entry.subtitle = packet.input().readUTF();
                    callbacks.onTaskEvent(entry);
                    break;
                }
                // Party list. Records repeat until the packet is exhausted, each four bytes with
                // the third discarded. An empty payload builds an empty list.
                case 6: {
                    Vector units = new Vector<>();

                    while (packet.input().available() > 0) {
                        Unit unit = new Unit();
                        unit.status = packet.input().readByte();
                        unit.mode = packet.input().readByte();
                        packet.input().readByte();
                        unit.tier = packet.input().readByte();
                        units.addElement(unit);
                    }

                    // The scene is cleared before the party screen is created (if it does not
                    // exist yet), filled and re-entered. Any battle terrain is dropped when a
                    // battle screen exists.
                    CCanvas.clearScene();
                    if (CCanvas.partyList == null) {
                        CCanvas.partyList = new PartyListScreen();
                    }

                    CCanvas.partyList.buildList(units);
                    CCanvas.partyList.reenter();
                    if (CCanvas.gameData != null) {
                        BattleScreen.clearTerrain();
                    }

                    // Acknowledges the list with an empty packet of command -19.
                    Network network = Network.getInstance();
                    Packet reply = new Packet((byte) -19);
                    network.connection.sendMessage(reply);
                    break;
                }
                // Board list. If the room screen is already showing, the payload is ignored and
                // the client returns to the main panel instead.
                case 7: {
                    if (CCanvas.gameState == CCanvas.iconSet) {
                        CCanvas.clearScene();
                        CCanvas.panel.reenter();
                        break;
                    }

                    Vector boards = new Vector<>();
                    // The leading count byte is stored as the player's roomId, not used as a loop
                    // bound. Boards are read until the input runs out, each made of four bytes, an
                    // int, a discarded boolean, a UTF label and a trailing discarded byte.
                    byte count = packet.input().readByte();

                    while (packet.input().available() > 0) {
                        BoardEntry board = new BoardEntry();
                        board.id = packet.input().readByte();
                        board.count = packet.input().readByte();
                        board.capacity = packet.input().readByte();
                        board.locked = packet.input().readBoolean();
                        board.rank = packet.input().readInt();
                        packet.input().readBoolean();
                        board.label = packet.input().readUTF();
                        packet.input().readByte();
                        boards.addElement(board);
                    }

                    CCanvas.clearScene();
                    CCanvas.player.roomId = count;
                    CCanvas.player.setRooms(boards);
                    CCanvas.player.reenter();
                    MiscUtils.log("NhanM_BOARDLIST size: " + boards.size());
                    break;
                }
                // Room state: host id, stake money, two discarded bytes, then one seat record per
                // player until the packet is exhausted.
                case 8: {
                    int hostId = packet.input().readInt();
                    int money = packet.input().readInt();
                    packet.input().readByte();
                    packet.input().readByte();
                    Vector players = new Vector<>();

                    while (packet.input().available() > 0) {
                        Progress player = new Progress();
                        player.selected = packet.input().readInt();
                        // A selected id of -1 marks an empty seat. Only the id is on the wire for
                        // it, and the name is set to an empty string.
                        if (player.selected != -1) {
                            player.clanId = packet.input().readShort();
                            MiscUtils.log("clanID= " + player.clanId);
                            player.name = packet.input().readUTF();
                            player.gold = packet.input().readInt();
                            player.score = packet.input().readUnsignedByte();
                            player.updateRank();
                            player.levelIndex = packet.input().readByte();

                            // The five equipment shorts go into the row of normalTable chosen by
                            // the levelIndex just read. The normal cell is rebuilt after each slot
                            // is written, so it always reflects the latest slot.
                            for (int i = 0; i < 5; ++i) {
                                player.normalTable[player.levelIndex][i] = packet.input().readShort();
                                MiscUtils.log("equip= " + player.normalTable[player.levelIndex][i]);
                                player.buildNormalCell();
                            }

                            player.ready = packet.input().readBoolean();
                        } else {
                            player.name = "";
                        }

                        players.addElement(player);
                    }

                    CCanvas.clearScene();
                    // Receiving a room state ends any running game flag before the room screen is
                    // given the seats.
                    BattleScreen.gameRunning = false;
                    CCanvas.iconSet.setPlayers(hostId, money, players);

                    // The host is marked ready after setPlayers. The same Progress objects that
                    // were passed in are flagged, so the room screen sees the flag through them.
                    for (int i = 0; i < players.size(); ++i) {
                        Progress player = (Progress) players.elementAt(i);
                        if (player.selected == hostId) {
                            player.ready = true;
                        }
                    }

                    CCanvas.iconSet.reenter();
                    CCanvas.iconSet.requestAvatars();
                    break;
                }
                // Positioned text: an int position comes before the string on the wire, although
                // the callback takes them in the opposite order.
                case 9: {
                    int position = packet.input().readInt();
                    String text = packet.input().readUTF();
                    callbacks.showTextAt(text, position);
                    break;
                }
                case 10: {
                    String text = packet.input().readUTF();
                    callbacks.showAlert(text);
                    break;
                }
                // Kick notice: a leading short is discarded, and the kicked player's id goes to
                // onTaskProgress.
                case 11: {
                    packet.input().readShort();
                    int playerId = packet.input().readInt();
                    callbacks.onTaskProgress(playerId);
                    MiscUtils.log("NHAN M KICK id: " + playerId);
                    break;
                }
                // A single player joins at the given seat. The record layout matches a seat in the
                // room state minus gold and the ready flag, and a joining player always starts not
                // ready.
                case 12: {
                    Progress player = new Progress();
                    byte seat = packet.input().readByte();
                    player.selected = packet.input().readInt();
                    player.clanId = packet.input().readShort();
                    player.name = packet.input().readUTF();
                    player.score = packet.input().readUnsignedByte();
                    player.updateRank();
                    player.levelIndex = packet.input().readByte();

                    for (int i = 0; i < 5; ++i) {
                        player.normalTable[player.levelIndex][i] = packet.input().readShort();
                        player.buildNormalCell();
                        MiscUtils.log("ID EQUIP= " + player.normalTable[i]);
                    }

                    player.ready = false;
                    CCanvas.iconSet.setPlayer(seat, player);
                    new StringBuilder(String.valueOf(player.name)).append(" v\u1eeba v\u00e0o b\u00e0n.").toString();
                    LobbyRoomScreen.emptyHook();
                    // Asks for the joiner's clan icon. The image comes back through the clan-icon
                    // server command (115), which caches it.
                    Network.getInstance().requestIcon(player.clanId);
                    MiscUtils.log("<< joinBoard ID " + player.selected);
                    break;
                }
                // A player leaves. The first int is the leaver, and the second is applied as this
                // client's player id on the room screen.
                case 14: {
                    int leaverId = packet.input().readInt();
                    MiscUtils.log("ID leave" + leaverId);
                    int newPlayerId = packet.input().readInt();
                    CCanvas.iconSet.removePlayer(leaverId);
                    CCanvas.iconSet.setMyPlayerId(newPlayerId);
                    // During a battle, the leaver's position in the room's player list is found
                    // and the roster entry at that same index gets state 5. Roster indices
                    // therefore have to line up with the room list order.
                    if (CCanvas.gameState == CCanvas.gameData) {
                        for (int i = 0; i < CCanvas.iconSet.players.size(); ++i) {
                            if (leaverId == ((Progress) CCanvas.iconSet.players.elementAt(i)).selected) {
                                PlayerRoster.players[i].state = 5;
                                break;
                            }
                        }
                    }

                    // notifyAll wakes every thread parked on turnLock, so a battle handler that
                    // was waiting for an animation is released when a player leaves.
                    synchronized (turnLock) {
                        turnLock.notifyAll();
                    }
                    MiscUtils.log("<< LeaveBoard ID : " + leaverId);
                    break;
                }
                // Ready toggle: player id plus a boolean, forwarded to onTaskFlag.
                case 16: {
                    int playerId = packet.input().readInt();
                    boolean ready = packet.input().readBoolean();
                    callbacks.onTaskFlag(playerId, ready);
                    break;
                }
                // Stake change: a leading short is discarded, and the new money value resets the
                // room's ready flags.
                case 19: {
                    packet.input().readShort();
                    int money = packet.input().readInt();
                    CCanvas.iconSet.resetReadyFlags(money);
                    MiscUtils.log("NHAN M - DAT TIEN CUOC: " + money);
                    break;
                }
                // Battle or training start. A new BattleScreen replaces gameData before anything
                // is parsed, and the room's pending boss list is emptied for this round.
                case 20: {
                    CCanvas.gameData = new BattleScreen();
                    System.out.println("START ARMY");
                    CCanvas.iconSet.pendingList.removeAllElements();
                    short[] trainingItems = new short[5];
                    // Five training item shorts are on the wire only when BattleScreen.gameRunning
                    // is already true. Otherwise the map id follows immediately, so this flag must
                    // match the server's mode.
                    if (BattleScreen.gameRunning) {
                        for (int i = 0; i < 5; ++i) {
                            trainingItems[i] = packet.input().readShort();
                        }
                    }

                    byte mapId = packet.input().readByte();
                    byte startIndex = packet.input().readByte();
                    int startValue = packet.input().readUnsignedShort();
                    System.out.println("MAP ID= " + mapId);
                    short[] xs = new short[8];
                    short[] ys = new short[8];
                    short[] values = new short[8];

                    // Eight spawn slots. A slot whose x is -1 is empty and carries only that
                    // short; its y is set to -1 and its value stays 0. Any other slot carries x, y
                    // and a value, 6 bytes in all.
                    for (int i = 0; i < 8; ++i) {
                        xs[i] = packet.input().readShort();
                        if (xs[i] != -1) {
                            ys[i] = packet.input().readShort();
                            values[i] = packet.input().readShort();
                        } else {
                            ys[i] = -1;
                        }

                        System.out.println("X= " + xs[i] + " Y= " + ys[i]);
                    }

                    // A normal battle starts on the new BattleScreen and enters it. In training
                    // mode the same spawn data plus the five item shorts go to TrainingScreen
                    // instead.
                    if (!BattleScreen.gameRunning) {
                        CCanvas.gameData.startGame(startIndex, xs, ys, values, startValue);
                        CCanvas.gameData.reenter();
                    } else {
                        TrainingScreen.startTraining(mapId, startIndex, xs, ys, values, trainingItems);
                    }

                    // Each of room slots 4 to 7 that holds a non-negative state uses up one of
                    // shop items 12 to 15. For example, slotStates[5] = 2 lowers item 13's variant
                    // by one. The four-slot server command (112) overwrites these counts outright.
                    if (CCanvas.iconSet.slotStates[4] >= 0) {
                        --ShopScreen.getItem(12).variant;
                    }

                    if (CCanvas.iconSet.slotStates[5] >= 0) {
                        --ShopScreen.getItem(13).variant;
                    }

                    if (CCanvas.iconSet.slotStates[6] >= 0) {
                        --ShopScreen.getItem(14).variant;
                    }

                    if (CCanvas.iconSet.slotStates[7] >= 0) {
                        --ShopScreen.getItem(15).variant;
                    }

                    // After the scene is cleared, the list box is hidden, leftover bullets are
                    // cleared and a notice is shown. inBattle lets the next-turn command clear
                    // that notice.
                    CCanvas.clearScene();
                    CCanvas.listBox.visible = false;
                    ShootController.clearBullets();
                    CCanvas.showInfo(Strings.getNotice());
                    inBattle = true;
                    break;
                }
                // Movement of roster entry index to a new position.
                case 21: {
                    byte index = packet.input().readByte();
                    short newX = packet.input().readShort();
                    short newY = packet.input().readShort();
                    MiscUtils.log("NHAN MOVE + move= " + index + " x=" + newX + " y=" + newY);
                    // A position equal to the current one is ignored, and no wait on turnLock
                    // happens for it.
                    if (PlayerRoster.players[index].posX == newX && PlayerRoster.players[index].posY == newY) {
                        break;
                    }

                    PlayerRoster.setPlayerPosition(index, newX, newY);
                    // Only another player's unlocked tank makes this handler wait on turnLock. The
                    // wait gives its walk time to play out before the next packet is handled; the
                    // client's own tank or a locked one returns at once.
                    if (index != BattleScreen.myTankIndex && !PlayerRoster.players[index].locked) {
                        synchronized (turnLock) {
                            turnLock.wait();
                        }
                    }
                    break;
                }
                // Shot from a roster entry (commands 22 and 84 share one layout). Some fields are
                // conditional on bulletId, so the conditional reads below must stay in this order.
                case 22:
                case 84: {
                    byte shootType = packet.input().readByte();
                    MiscUtils.log("TYPE SHOOT= " + shootType);
                    byte critical = packet.input().readByte();
                    MiscUtils.log("FIRE ARMY critical= " + critical);
                    byte shooter = packet.input().readByte();
                    byte bulletId = packet.input().readByte();
                    short startX = packet.input().readShort();
                    short startY = packet.input().readShort();
                    short force = packet.input().readShort();
                    MiscUtils.log("AAAAAA");
                    byte extra = 0;
                    MiscUtils.log("BBBBB");
                    // Bullets 17 and 19 carry one extra byte, bullets 14 and 40 an angle and a
                    // weapon type, and bullets 44, 45 and 47 only an angle. Every other bullet
                    // carries none of these, and extra stays 0.
                    if (bulletId == 17 || bulletId == 19) {
                        extra = packet.input().readByte();
                    }

                    if (bulletId == 14 || bulletId == 40) {
                        ShootController.angle = packet.input().readByte();
                        ShootController.weaponType = packet.input().readByte();
                    }

                    if (bulletId == 44 || bulletId == 45 || bulletId == 47) {
                        ShootController.angle = packet.input().readByte();
                        MiscUtils.log("ANGLE= " + ShootController.angle);
                    }

                    byte power = packet.input().readByte();
                    byte bulletCount = packet.input().readByte();
                    ShootController.totalShots = bulletCount;
                    MiscUtils.log("NBULL= " + bulletCount);
                    // Four per-bullet arrays sized by the bullet count. A negative count throws
                    // here and the packet is dropped through the outer catch.
                    short[][] pathXs = new short[bulletCount][];
                    short[][] pathYs = new short[bulletCount][];
                    short[][] extraXs = new short[bulletCount][];
                    short[][] extraYs = new short[bulletCount][];

                    for (int i = 0; i < bulletCount; ++i) {
                        // Each bullet path starts with its point count. The encoding of its points
                        // depends on shootType; for a shootType other than 0 or 1 no points are
                        // read and the path stays all zeros.
                        short length = packet.input().readShort();
                        MiscUtils.log("LENT= " + length);
                        short[] deltaXs = new short[length];
                        short[] deltaYs = new short[length];
                        short[] xs = new short[length];
                        short[] ys = new short[length];
                        // Delta encoding. The first point is an absolute pair of shorts, and every
                        // later point is a pair of signed bytes added to the previous point.
                        if (shootType == 0) {
                            for (int j = 0; j < length; ++j) {
                                if (j == 0) {
                                    deltaXs[j] = packet.input().readShort();
                                    deltaYs[j] = packet.input().readShort();
                                    xs[j] = deltaXs[j];
                                    ys[j] = deltaYs[j];
                                } else {
                                    // For bullet 49 the last point is sent as absolute shorts
                                    // followed by two speed bytes. The break leaves the point
                                    // loop, so no delta pair is read for that point.
                                    if (j == length - 1 && bulletId == 49) {
                                        try {
                                            xs[j] = packet.input().readShort();
                                            ys[j] = packet.input().readShort();
                                            if (bulletId == 49) {
                                                Bullet.speedX = packet.input().readByte();
                                                Bullet.speedY = packet.input().readByte();
                                                // The speed pair is doubled until |speedX| is at
                                                // least 15, keeping the x:y ratio. For example, (4,
                                                // 1) becomes (8, 2) and then (16, 4). A zero speedX
                                                // is skipped because doubling zero would never reach
                                                // 15.
                                                if (Bullet.speedX != 0) {
                                                    while (Math.abs(Bullet.speedX) < 15) {
                                                        Bullet.speedX += Bullet.speedX;
                                                        Bullet.speedY += Bullet.speedY;
                                                    }
                                                }
                                            }
                                            break;
                                        } catch (Exception e) {
                                            MiscUtils.log("error");
                                            break;
                                        }
                                    }

                                    // later points arrive as byte offsets from the previous point
                                    deltaXs[j] = packet.input().readByte();
                                    deltaYs[j] = packet.input().readByte();
                                    // Sums are cast back to short. For example, a previous point
                                    // (100, 200) with deltas (3, -2) gives (103, 198).
                                    xs[j] = (short) (xs[j - 1] + deltaXs[j]);
                                    ys[j] = (short) (ys[j - 1] + deltaYs[j]);
                                }
                            }
                        }

                        // Absolute encoding: every point is a pair of shorts.
                        if (shootType == 1) {
                            for (int j = 0; j < length; ++j) {
                                xs[j] = packet.input().readShort();
                                ys[j] = packet.input().readShort();
                            }
                        }

                        pathXs[i] = xs;
                        pathYs[i] = ys;
                        // Bullet 48 appends its own list of extra points to each path. For every
                        // other bullet the matching extraXs and extraYs entries stay null.
                        if (bulletId == 48) {
                            byte pointCount = packet.input().readByte();
                            short[] pointXs = new short[pointCount];
                            short[] pointYs = new short[pointCount];

                            for (int j = 0; j < pointCount; ++j) {
                                pointXs[j] = packet.input().readShort();
                                pointYs[j] = packet.input().readShort();
                            }

                            extraXs[i] = pointXs;
                            extraYs[i] = pointYs;
                        }
                    }

                    // Target types 1 and 2 carry a target point. Any other type sends none, and
                    // the target stays at (-1, -1).
                    byte targetType = packet.input().readByte();
                    short targetX = -1;
                    short targetY = -1;
                    if (targetType == 1 || targetType == 2) {
                        targetX = packet.input().readShort();
                        targetY = packet.input().readShort();
                    }

                    // The shooter's roster entry receives the full decoded shot.
                    PlayerRoster.players[shooter].applyState(critical, shooter, startX, startY, bulletId, pathXs, pathYs,
                            power, extra, force, extraXs, extraYs, targetX, targetY);
                    // The handler waits on turnLock only while the battle screen is the active
                    // state, holding later packets until the shot animation is done. Outside
                    // battle it returns at once.
                    if (CCanvas.gameState == CCanvas.gameData) {
                        synchronized (turnLock) {
                            turnLock.wait();
                        }
                    }
                    break;
                }
                // Turn change: the next roster index becomes active, the gunner is freed and the
                // wind-control power is zeroed for the new turn.
                case 24: {
                    MiscUtils.log("NEXT TURN");
                    byte next = packet.input().readByte();
                    Gunner.busy = false;
                    PlayerRoster.setNextPlayer(next);
                    BattleScreen.windControl.power = 0;
                    // Only the first turn change after a battle start clears the scene, because
                    // inBattle is reset here.
                    if (inBattle) {
                        inBattle = false;
                        CCanvas.clearScene();
                    }
                    break;
                }
                // New wind vector, two signed bytes.
                case 25: {
                    byte windX = packet.input().readByte();
                    byte windY = packet.input().readByte();
                    BattleScreen.setWind(windX, windY);
                    System.out.println("Nhan Message: CHANGE WIND: " + windX + " : " + windY);
                    break;
                }
                // Roster entry index uses the given item. The true and 0 arguments are the fixed
                // values this handler always passes.
                case 26: {
                    byte index = packet.input().readByte();
                    byte item = packet.input().readByte();
                    MiscUtils.log("USED ITEM = " + item);
                    PlayerRoster.players[index].useItem(item, true, 0);
                    break;
                }
                // Player list read until the packet is exhausted. The ready flag is any non-zero
                // byte, and the five equipment shorts land in the row chosen by the levelIndex
                // read earlier in the record.
                case 29: {
                    Vector players = new Vector<>();

                    while (packet.input().available() > 0) {
                        Progress player = new Progress();
                        player.selected = packet.input().readInt();
                        player.name = packet.input().readUTF();
                        MiscUtils.log("name= " + player.name);
                        player.gold = packet.input().readInt();
                        player.levelIndex = packet.input().readByte();
                        player.clanId = packet.input().readShort();
                        player.ready = packet.input().readByte() != 0;
                        player.score = packet.input().readUnsignedByte();
                        player.timeLeft = packet.input().readByte();
                        player.updateRank();
                        short[] equips = new short[5];

                        for (int i = 0; i < 5; ++i) {
                            equips[i] = packet.input().readShort();
                            player.normalTable[player.levelIndex][i] = equips[i];
                            player.buildNormalCell();
                        }

                        players.addElement(player);
                    }

                    callbacks.startListReply(players);
                    break;
                }
                // A single status byte is handed to showResultByMode.
                case 32: {
                    byte status = packet.input().readByte();
                    callbacks.showResultByMode(status);
                    break;
                }
                // Login result byte forwarded to the callbacks.
                case 33: {
                    byte result = packet.input().readByte();
                    callbacks.onLoginResult(result);
                    break;
                }
                // Profile view of a player.
                case 34:
                    // An id of -1 means there is nothing to show, and only the default message
                    // appears. Otherwise a name, ints and bytes follow, and they are copied onto
                    // the bag screen.
                    if (packet.input().readInt() != -1) {
                        String name = packet.input().readUTF();
                        int low = packet.input().readInt();
                        byte kind = packet.input().readByte();
                        byte subKind = packet.input().readByte();
                        int high = packet.input().readInt();
                        int armor = packet.input().readInt();
                        int speed = packet.input().readInt();
                        int luck = packet.input().readInt();
                        new Progress();
                        // kind and subKind become the bag's base bonus and bonus percent; the ints
                        // are mapped to level, rank, points, hp and maxHp as written.
                        CCanvas.bag.baseBonus = kind;
                        CCanvas.bag.bonusPercent = subKind;
                        CCanvas.bag.level = low;
                        CCanvas.bag.rank = high;
                        CCanvas.bag.points = armor;
                        CCanvas.bag.hp = speed;
                        CCanvas.bag.maxHp = luck;
                        CCanvas.bag.title = packet.input().readUTF();
                        // The bag avatar is the cached clan icon of this client's own profile when
                        // available. Otherwise it is requested, and the clan-icon server command
                        // (115) fills the cache later.
                        if (CCanvas.gameScreen.hasEntry(TerrainMidlet.mainConfig.clanId)) {
                            CCanvas.bag.avatar = CCanvas.gameScreen.getBitmap(TerrainMidlet.mainConfig.clanId);
                        } else {
                            Network.getInstance().requestIcon(TerrainMidlet.mainConfig.clanId);
                        }

                        // Builds a one-line summary. For example, low 5, high 9, kind 2 and
                        // subKind 10 produce "...: 5<points suffix>-9<level suffix>. Level:2+10%".
                        String info = new StringBuilder(String.valueOf(Strings.getNamePrefix())).append(": ").append(name)
                                .append(". ").append(Strings.getLevelLabel()).append(": ").append(low)
                                .append(Strings.getPointsSuffix()).append("-").append(high).append(Strings.getLevelSuffix())
                                .append(". Level:").append(kind).append("+").append(subKind).append("%").toString();
                        // From the room screen the summary is shown as an info popup. From
                        // anywhere else the scene is cleared and the bag screen is entered
                        // instead.
                        if (CCanvas.gameState == CCanvas.iconSet) {
                            CCanvas.showInfo(info);
                        } else {
                            CCanvas.clearScene();
                            CCanvas.bag.reenter();
                        }
                    } else {
                        CCanvas.showInfo(Strings.getDefaultMessage());
                    }
                    break;
                // id/name pairs read until the packet is exhausted and passed to handleServerList.
                case 36: {
                    Vector rooms = new Vector<>();

                    while (packet.input().available() > 0) {
                        Progress player = new Progress();
                        player.selected = packet.input().readInt();
                        player.name = packet.input().readUTF();
                        rooms.addElement(player);
                    }

                    callbacks.handleServerList(rooms);
                    break;
                }
                // Error and notice strings go to their own callbacks.
                case 45:
                    callbacks.showError(packet.input().readUTF());
                    break;
                case 46:
                    callbacks.showNotice(packet.input().readUTF());
                    break;
                case 47:
                    // The hotline number: the next tap on the hotline text calls it.
                    CCanvas.setting.supportNumber = packet.input().readUTF();
                    break;
                // Java evaluates arguments left to right, so the first UTF on the wire becomes the
                // first argument of confirmOpenUrl.
                case 48:
                    callbacks.confirmOpenUrl(packet.input().readUTF(), packet.input().readUTF());
                    break;
                // Round end: winner, result and reward go to the battle screen. The room's ready
                // flags are refreshed and a cooldown of 5 is set on room actions.
                case 50: {
                    byte winner = packet.input().readByte();
                    byte result = packet.input().readByte();
                    int reward = packet.input().readInt();
                    CCanvas.gameData.endRound(winner, result, reward);
                    CCanvas.iconSet.refreshReadyFlags();
                    CCanvas.iconSet.actionCooldown = 5;
                    // The music switch happens only the first time a round ends while
                    // serverNotified is false, because the flag is set here and this handler never
                    // clears it.
                    if (!LoginScreen.serverNotified) {
                        LoginScreen.serverNotified = true;
                        SoundManager.stopSound(15);
                        SoundManager.playMusic(14);
                    }
                    break;
                }
                // HP update for roster entry index. The hp is an unsigned short (0 to 65535) and
                // comes with a pixel byte.
                case 51: {
                    byte index = packet.input().readByte();
                    int nextHp = packet.input().readUnsignedShort();
                    byte pixel = packet.input().readByte();
                    PlayerRoster.players[index].setHp(nextHp, pixel);
                    MiscUtils.log("Nhan Message: UPDATE HP: " + index + " nextHP: " + nextHp + " pixel= " + pixel);
                    break;
                }
                // Bonus money for a player. Only when the id is this client's own does its gold
                // take the new total; the bonus animation shows only while the battle screen is
                // active.
                case 52: {
                    int playerId = packet.input().readInt();
                    MiscUtils.log(new StringBuilder(String.valueOf(playerId)).append(" whoBonus").toString());
                    int bonus = packet.input().readInt();
                    int gold = packet.input().readInt();
                    if (playerId == TerrainMidlet.mainConfig.selected) {
                        TerrainMidlet.mainConfig.gold = gold;
                    }

                    if (CCanvas.gameState == CCanvas.gameData) {
                        CCanvas.gameData.addSmoke(bonus, playerId);
                    }

                    MiscUtils.log("<< BonusMoney ID " + playerId + " Money " + bonus);
                    break;
                }
                // Direct placement of a roster entry. Its pending action id is cleared to -1, so
                // no earlier capture-style action stays queued for it.
                case 53: {
                    MiscUtils.log("UPDATE XY");
                    byte index = packet.input().readByte();
                    short newX = packet.input().readShort();
                    short newY = packet.input().readShort();
                    PlayerRoster.placePlayer(index, newX, newY);
                    PlayerRoster.players[index].pendingActionId = -1;
                    break;
                }
                // Confirm dialog whose action carries the two extra strings read here.
                case 63: {
                    String text = packet.input().readUTF();
                    String data = packet.input().readUTF();
                    String to = packet.input().readUTF();
                    CCanvas.showConfirm(text, new SmsConfirmAction(this, data, to));
                    MiscUtils.log("text: " + text + "    data: " + data + "    to: " + to);
                    break;
                }
                // Static battle tables. The layout is frames, hit shorts, stars, scores, a frame
                // counter, two map arrays of equal length, then the player cap, each array led by
                // its own byte count.
                case 64: {
                    byte frameCount = packet.input().readByte();
                    byte[] frames = new byte[frameCount];
                    packet.input().read(frames, 0, frameCount);
                    byte hitCount = packet.input().readByte();
                    short[] hits = new short[hitCount];

                    for (int i = 0; i < hitCount; ++i) {
                        hits[i] = packet.input().readShort();
                    }

                    byte starCount = packet.input().readByte();
                    byte[] stars = new byte[starCount];
                    packet.input().read(stars, 0, starCount);
                    byte scoreCount = packet.input().readByte();
                    byte[] scores = new byte[scoreCount];
                    packet.input().read(scores, 0, scoreCount);
                    PlayerRoster.frameCounter = packet.input().readByte();
                    byte mapCount = packet.input().readByte();
                    LobbyRoomScreen.packedData = new byte[mapCount];

                    // Both map arrays use the single mapCount read before them, so the second
                    // array has no length byte of its own.
                    for (int i = 0; i < mapCount; ++i) {
                        LobbyRoomScreen.packedData[i] = packet.input().readByte();
                        MiscUtils.log("map boss= " + LobbyRoomScreen.packedData[i]);
                    }

                    LobbyRoomScreen.packedIndex = new byte[mapCount];

                    for (int i = 0; i < mapCount; ++i) {
                        LobbyRoomScreen.packedIndex[i] = packet.input().readByte();
                    }

                    // Assignments happen only after every field is read. A packet that breaks
                    // midway leaves the earlier tables untouched, except the map arrays and
                    // frameCounter, which are written while reading.
                    PlayerRoster.maxPlayers = packet.input().readByte();
                    Bullet.data = frames;
                    // baseAngles and defaultAngles are given the same array object, so writing
                    // through one is visible through the other.
                    Gunner.baseAngles = hits;
                    Gunner.defaultAngles = hits;
                    LevelSelect.stageStars = stars;
                    LevelSelect.stageScores = scores;
                    // The level-select and party screens are recreated after the tables are
                    // installed, so they start from the new data.
                    CCanvas.npc = new LevelSelect();
                    CCanvas.partyList = new PartyListScreen();
                    break;
                }
                // Active character change. A leading int is discarded, and the new level index is
                // applied to this client's profile.
                case 69: {
                    packet.input().readInt();
                    byte levelIndex = packet.input().readByte();
                    CCanvas.clearScene();
                    TerrainMidlet.mainConfig.levelIndex = levelIndex;
                    // The equipment screen or the team screen re-syncs in place when it is
                    // showing. From anywhere else the equipment is synced and refreshed, and the
                    // client returns to the main panel.
                    if (CCanvas.gameState == CCanvas.equipment) {
                        EquipmentPanel.syncEquipment();
                        CCanvas.equipment.refresh();
                    } else if (CCanvas.gameState == CCanvas.team) {
                        SkillUpgradePage.syncHeroStats();
                        CCanvas.team.loadState();
                    } else {
                        EquipmentPanel.syncEquipment();
                        CCanvas.equipment.refresh();
                        CCanvas.panel.reenter();
                    }

                    MiscUtils.log("<< change player " + levelIndex);
                    break;
                }
                // Player id plus a status byte forwarded to onTaskByte.
                case 71: {
                    int playerId = packet.input().readInt();
                    byte status = packet.input().readByte();
                    callbacks.onTaskByte(playerId, status);
                    break;
                }
                // Bought items as id/amount byte pairs.
                case 72: {
                    byte count = packet.input().readByte();
                    MiscUtils.log("nITEM BUY= " + count);
                    byte[] ids = new byte[count];
                    byte[] amounts = new byte[count];

                    for (int i = 0; i < count; ++i) {
                        ids[i] = packet.input().readByte();
                        amounts[i] = packet.input().readByte();
                    }

                    // Two trailing ints follow the pairs. Left-to-right argument evaluation reads
                    // them in wire order.
                    ShopScreen.applyItemStats(count, ids, amounts, packet.input().readInt(), packet.input().readInt());
                    break;
                }
                // Unlocks a stage. The stage byte is offset by LevelSelect.slotGap to index
                // lockStates, and the level-select buttons are rebuilt so the change shows.
                case 74: {
                    byte stage = packet.input().readByte();
                    LevelSelect.lockStates[stage + LevelSelect.slotGap] = 1;
                    CCanvas.npc.createButtons();
                    CCanvas.clearScene();
                    break;
                }
                // Map chosen in the room. The selected index is set and the room screen is forced
                // as the current state.
                case 75: {
                    byte mapId = packet.input().readByte();
                    MiscUtils.log("Map ID = " + mapId);
                    CCanvas.clearScene();
                    LobbyRoomScreen.selectedMapIndex = mapId;
                    CCanvas.gameState = CCanvas.iconSet;
                    CCanvas.iconSet.refreshReadyFlags();
                    // Maps 27 and 100 skip the notice, the cache flush and the terrain load that
                    // every other map id gets.
                    if (mapId != 27 && mapId != 100) {
                        CCanvas.showNotice(Strings.getNotice());
                        Config.cache.removeAllElements();
                        BattleScreen.terrain.loadMap(mapId);
                    }

                    if (BattleScreen.resultMessage != "") {
                        Network.getInstance().sendAction((byte) -3);
                    }
                    break;
                }
                // Board title information. pendingAction is kept in LobbyRoomScreen, and the boss
                // command (89) reads it to decide whether each boss record carries an extra byte.
                case 76: {
                    LobbyRoomScreen.characterNames = packet.input().readByte();
                    byte boardId = packet.input().readByte();
                    String boardName = packet.input().readUTF();
                    LobbyRoomScreen.pendingAction = packet.input().readByte();
                    MiscUtils.log("boardID= " + boardId + " boardName= " + boardName);
                    RoomListScreen.setTitle(boardId, boardName);
                    break;
                }
                // A leading boolean selects one of two layouts. true is a result list of players;
                // false is an invite with text, board, room and password.
                case 78: {
                    if (packet.input().readBoolean()) {
                        byte count = packet.input().readByte();
                        Vector players = new Vector<>();

                        // The result list has an explicit count, unlike most lists here. Every
                        // entry is marked ready before the result screen opens.
                        for (int i = 0; i < count; ++i) {
                            Progress player = new Progress();
                            player.name = packet.input().readUTF();
                            player.selected = packet.input().readInt();
                            player.levelIndex = packet.input().readByte();
                            player.gold = packet.input().readInt();
                            player.score = packet.input().readUnsignedByte();
                            player.timeLeft = packet.input().readByte();

                            for (int j = 0; j < 5; ++j) {
                                player.normalTable[player.levelIndex][j] = packet.input().readShort();
                            }

                            player.updateRank();
                            player.buildNormalCell();
                            player.ready = true;
                            players.addElement(player);
                        }

                        CCanvas.clearScene();
                        ServerHandler.getInstance();
                        ServerHandler.openResultScreen(players);
                        break;
                    }

                    MiscUtils.log("Someone invite ");
                    String text = packet.input().readUTF();
                    byte boardId = packet.input().readByte();
                    byte roomId = packet.input().readByte();
                    String password = packet.input().readUTF();
                    // Invite dialog. Choosing the first button runs SelectItemAction with the
                    // board, room and password; the second runs ExitCanvasAction.
                    CCanvas.showTwoButtonDialog(text, new SelectItemAction(this, boardId, roomId, password),
                            new ExitCanvasAction(this));
                    break;
                }
                // Training exit: back to the main panel, terrain dropped and lobby music restored.
                // notify wakes only one thread waiting on turnLock.
                case 83: {
                    MiscUtils.log("THOAT TRAINING");
                    CCanvas.panel.reenter();
                    BattleScreen.clearTerrain();
                    SoundManager.playMusic(14);
                    synchronized (turnLock) {
                        turnLock.notify();
                    }
                    break;
                }
                // A roster entry flies to a new position while the camera follows it. The handler
                // then waits on turnLock if the battle screen is active.
                case 93: {
                    byte index = packet.input().readByte();
                    short newX = packet.input().readShort();
                    short newY = packet.input().readShort();
                    MiscUtils.log("FLY  x= " + newX + " y= " + newY);
                    PlayerRoster.movePlayer(index, newX, newY);
                    BattleScreen.cameraControl.followIndex(index);
                    if (CCanvas.gameState == CCanvas.gameData) {
                        synchronized (turnLock) {
                            turnLock.wait();
                        }
                    }
                    break;
                }
                // action 0 is a list of key/text/hint triples read until the packet is exhausted,
                // then shown as a rank list. action 2 is an id and content forwarded to sendSms.
                // Other actions read nothing more.
                case 122: {
                    Vector entries = new Vector<>();
                    byte action = packet.input().readByte();
                    MiscUtils.log("action= " + action);
                    if (action == 0) {
                        while (packet.input().available() > 0) {
                            LocalizedText entry = new LocalizedText();
                            entry.key = packet.input().readUTF();
                            entry.text = packet.input().readUTF();
                            entry.hint = packet.input().readUTF();
                            entries.addElement(entry);
                            MiscUtils.log("id= " + entry.key + " content=" + entry.text);
                        }

                        callbacks.showRankList(entries);
                    }

                    if (action == 2) {
                        String id = packet.input().readUTF();
                        String content = packet.input().readUTF();
                        callbacks.sendSms(id, content);
                        MiscUtils.log(" money id= " + id + " content=" + content);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnect hook: every screen is reset through the callbacks.
     */
    @Override
    public final void onDisconnect() {
        callbacks.resetScreens();
    }

    /**
     * Entry point for resource, inventory, clan, ranking and file-pack commands. It follows the
     * same rules as onGameMessage: null is ignored, unknown commands are ignored, and any
     * exception, including an interrupted wait, drops the packet.
     */
    @Override
    public final void onServerMessage(Packet packet) {
        try {
            if (packet == null) {
                return;
            }

            MiscUtils.log("msg= " + packet.command);
            switch (packet.command) {
                // Large image during login. Its int length is bounded by checkedLength before
                // allocation, and the image is decoded into GlassBoard.frames and saved under
                // "bigImage" plus its id.
                case -120: {
                    System.out.println("GET_BIG_HDIMAGE");
                    byte imageId = packet.input().readByte();
                    int length = checkedLength(packet, packet.input().readInt());
                    byte[] data = new byte[length];
                    packet.input().read(data, 0, length);
                    GlassBoard.frames[imageId] = BitmapLoader.decodeBytes(data, length);
                    CCanvas.saveBytes("bigImage" + imageId, data);
                    // The login progress value is the image id plus 90.
                    LoginScreen.screenMode = imageId + 90;
                    // Arrival of the image whose id is itemCount - 1 finishes login. For example,
                    // with 5 items, image 4 triggers it. The trigger depends on that id, not on a
                    // count of received images.
                    if (imageId == CCanvas.itemCount - 1) {
                        LoginScreen.registered = false;
                        Network.getInstance().sendRequest((byte) 6, (byte) 0);
                        CCanvas.clearScene();
                        callbacks.saveCredentialsAndLogin();
                    }
                    break;
                }
                // Three strings for the hero screen, which is enabled afterwards.
                case -100: {
                    String first = packet.input().readUTF();
                    String second = packet.input().readUTF();
                    String third = packet.input().readUTF();
                    CCanvas.hero.setText(first, second, third);
                    CCanvas.hero.enabled = true;
                    break;
                }
                // The agent string and provider byte are kept in TerrainMidlet and also saved, so
                // they persist across restarts.
                case -26: {
                    String agent = packet.input().readUTF();
                    byte provider = packet.input().readByte();
                    MiscUtils.log("agent= " + agent + " provider= " + provider);
                    TerrainMidlet.provider = provider;
                    MiscUtils.saveByte("provider", provider);
                    TerrainMidlet.agent = agent;
                    MiscUtils.saveString("agent", agent);
                    break;
                }
                // Confirm dialog whose action sends back the index read first.
                case -25: {
                    int index = packet.input().readInt();
                    CCanvas.showConfirm(packet.input().readUTF(), new SendIndexAction(this, index));
                    break;
                }
                // New level and cup count. The level popup shows only on this client's own tank,
                // and only while the battle screen is active and that roster slot is filled.
                case -24: {
                    byte level = packet.input().readByte();
                    int cup = packet.input().readInt();
                    MiscUtils.log("curr CUP= " + cup);
                    TerrainMidlet.mainConfig.cup = cup;
                    if (CCanvas.gameState == CCanvas.gameData && PlayerRoster.players[BattleScreen.myTankIndex] != null) {
                        PlayerRoster.players[BattleScreen.myTankIndex].showLevel(level);
                    }
                    break;
                }
                // Mission list read until the packet is exhausted. One byte per record is
                // discarded. Menu 16 is opened before the mission screen is filled and entered.
                case -23: {
                    MiscUtils.log("MISSION");
                    CCanvas.clearScene();
                    Vector missions = new Vector<>();

                    while (packet.input().available() > 0) {
                        ItemInfo mission = new ItemInfo();
                        mission.id = packet.input().readByte();
                        packet.input().readByte();
                        mission.title = packet.input().readUTF();
                        mission.subtitle = packet.input().readUTF();
                        mission.count = packet.input().readInt();
                        mission.level = packet.input().readInt();
                        mission.selected = packet.input().readBoolean();
                        missions.addElement(mission);
                    }

                    GameMenu.openMenu(16);
                    CCanvas.mission.setItems(missions);
                    CCanvas.mission.reenter();
                    break;
                }
                // Clan funds: gems, then gold, written onto the team shown by the left button.
                case -22:
                    CCanvas.leftButton.team.gemFunds = packet.input().readInt();
                    CCanvas.leftButton.team.goldFunds = packet.input().readInt();
                    break;
                // Room renames. Each record gives a room id, a name and an offset, and the
                // party-list index is roomId + offset + 1. For example, room 2 with offset 3
                // renames item 6.
                case -19: {
                    MiscUtils.log("Change room name");
                    byte count = packet.input().readByte();

                    for (int i = 0; i < count; ++i) {
                        byte roomId = packet.input().readByte();
                        String name = packet.input().readUTF();
                        byte offset = packet.input().readByte();
                        CCanvas.partyList.setItemName(roomId + offset + 1, name);
                    }
                    break;
                }
                // Crafting formulas. action 0 shows an info dialog; action 1 rebuilds the formula
                // list from scratch.
                case -18: {
                    byte action = packet.input().readByte();
                    MiscUtils.log("FOMULA= " + action);
                    if (action == 0) {
                        String info = packet.input().readUTF();
                        MiscUtils.log("fInfo= " + info);
                        CCanvas.showSelectDialog(info, new RefreshMenuAction(this));
                    }

                    if (action == 1) {
                        // Existing formula entries are removed first, so the list holds only this
                        // packet's formulas.
                        CCanvas.monster.entries.removeAllElements();
                        CCanvas.clearScene();
                        byte groupId = packet.input().readByte();
                        byte formulaCount = packet.input().readByte();
                        MiscUtils.log(" nFomular= " + formulaCount);

                        for (int i = 0; i < formulaCount; ++i) {
                            FormulaEntry formula = new FormulaEntry();
                            byte itemId = packet.input().readByte();
                            String itemName = packet.input().readUTF();
                            byte required = packet.input().readByte();
                            byte itemClass = packet.input().readByte();
                            byte itemZone = packet.input().readByte();
                            // Both the target item and the result item are copies of GlassBoard
                            // templates chosen by class, zone and id, and then relabelled.
                            formula.item = GlassBoard.copyEntry(itemClass, itemZone, itemId);
                            formula.item.label = itemName;
                            MiscUtils.log("Name equip= " + itemName);
                            formula.required = required;
                            formula.groupId = groupId;
                            byte materialCount = packet.input().readByte();
                            formula.icons = new Bitmap[materialCount];
                            formula.labels = new String[materialCount];
                            formula.hints = new String[materialCount];
                            formula.iconIds = new int[materialCount];

                            for (int j = 0; j < materialCount; ++j) {
                                byte iconId = packet.input().readByte();
                                String hint = packet.input().readUTF();
                                formula.hints[j] = hint;
                                // Material icons come from the registry when present. Otherwise
                                // request type 4 is sent with the formula index i, and the
                                // material-icon command (126, target 4) later finds the formula by
                                // that index and fills every slot whose icon id matches.
                                if (BitmapRegistry.contains(iconId)) {
                                    formula.icons[j] = BitmapRegistry.findBitmap(iconId);
                                } else {
                                    Network.getInstance().requestImage((byte) 4, iconId, (byte) i);
                                }

                                formula.iconIds[j] = iconId;
                                int needed = packet.input().readUnsignedByte();
                                int owned = packet.input().readUnsignedByte();
                                // The material label shows owned over needed. For example, owned 2
                                // and needed 5 give "2/5".
                                formula.labels[j] = new StringBuilder(String.valueOf(owned)).append("/").append(needed)
                                        .toString();
                                MiscUtils.log("Image id= " + iconId + " numMaterial= " + formula.labels[j]);
                            }

                            byte resultId = packet.input().readByte();
                            String resultName = packet.input().readUTF();
                            byte resultLevel = packet.input().readByte();
                            // A non-zero result level is appended after a space. For example,
                            // level 3 gives "<name> 3", while level 0 leaves the name alone.
                            String fullName = new StringBuilder(String.valueOf(resultName))
                                    .append(resultLevel != 0 ? " " + resultLevel : "").toString();
                            boolean have = packet.input().readBoolean();
                            boolean finished = packet.input().readBoolean();
                            byte ingredientCount = packet.input().readByte();
                            formula.ingredients = new String[ingredientCount];

                            for (int j = 0; j < ingredientCount; ++j) {
                                formula.ingredients[j] = packet.input().readUTF();
                            }

                            // Entry height grows by 18 per ingredient line. For example, 3
                            // ingredients give 54.
                            formula.height = ingredientCount * 18;
                            formula.have = have;
                            MiscUtils.log("is Have= " + have);
                            formula.resultItem = GlassBoard.copyEntry(itemClass, itemZone, resultId);
                            formula.resultItem.label = fullName;
                            formula.finished = finished;
                            MiscUtils.log("is Finish= " + finished);
                            CCanvas.monster.addEntry(formula);
                        }

                        // The formula screen remembers which screen opened it, the level list or
                        // the item list, so it can return there.
                        if (CCanvas.gameState == CCanvas.clock) {
                            CCanvas.monster.setScreen(CCanvas.clock);
                        }

                        if (CCanvas.gameState == CCanvas.weather) {
                            CCanvas.monster.setScreen(CCanvas.weather);
                        }
                    }
                    break;
                }
                // Lucky gift. An id of -1 opens a countdown dialog, 0 fills one slot, and -2
                // reveals all twelve slots.
                case -17: {
                    byte giftId = packet.input().readByte();
                    MiscUtils.log("Lucky Gift id= " + giftId);
                    if (giftId == -1) {
                        byte timerValue = packet.input().readByte();
                        String text = packet.input().readUTF();
                        // On narrow screens (logical width under 200) the text is also shown as
                        // info. In every case it is wrapped to width - 80 for the gift screen.
                        if (CCanvas.logicalWidth < 200) {
                            CCanvas.showInfo(text);
                        }

                        ItemGridScreen.labels = TextRenderer.styleBlackLarge.wrapText(text, CCanvas.logicalWidth - 80);
                        (ItemGridScreen.activeDialog = new CountdownTimer()).setValue(timerValue);
                        // The countdown created above is reset before the ranking screen is
                        // entered.
                        ItemGridScreen.activeDialog.reset();
                        CCanvas.ranking.reenter();
                    }

                    if (giftId == 0) {
                        byte index = packet.input().readByte();
                        Tag reward = new Tag();
                        byte mode = packet.input().readByte();
                        byte iconIndex = packet.input().readByte();
                        String label = packet.input().readUTF();
                        reward.kind = index;
                        reward.mode = mode;
                        reward.label = label;
                        reward.iconIndex = iconIndex;
                        reward.active = true;
                        reward.selected = true;
                        CCanvas.ranking.slots[index] = reward;
                        MiscUtils.log("index= " + index + "idIcon= " + reward.iconIndex);
                        // Mode 2 rewards need a downloaded icon. Request type 3 carries the slot
                        // index, which the material-icon command (126, target 3) uses to find the
                        // slot.
                        if (reward.mode == 2) {
                            Network.getInstance().requestImage((byte) 3, reward.iconIndex, index);
                        }
                    }

                    if (giftId == -2) {
                        MiscUtils.log("mo het qua");

                        // All twelve slots are on the wire. A mode of -1 leaves the slot unchanged
                        // and has no further bytes.
                        for (int i = 0; i < 12; ++i) {
                            Tag reward = new Tag();
                            byte mode = packet.input().readByte();
                            MiscUtils.log("type= " + mode);
                            if (mode != -1) {
                                byte iconIndex = packet.input().readByte();
                                String label = packet.input().readUTF();
                                reward.kind = i;
                                reward.mode = mode;
                                reward.label = label;
                                reward.iconIndex = iconIndex;
                                reward.selected = true;
                                reward.active = true;
                                CCanvas.ranking.slots[i] = reward;
                                // Revealed slots get a count of -1.
                                CCanvas.ranking.slotCounts[i] = -1;
                                if (reward.mode == 2) {
                                    Network.getInstance().requestImage((byte) 3, reward.iconIndex, (byte) i);
                                }
                            }
                        }

                        CCanvas.ranking.inDialog = true;
                        CCanvas.ranking.buildButtons();
                    }
                    break;
                }
                // Ranking board. Type -1 only installs the fixed tab labels and returns.
                case -14: {
                    MiscUtils.log("BANG THANH TICH");
                    byte type = packet.input().readByte();
                    MiscUtils.log("TypE= " + type);
                    if (type == -1) {
                        byte count = packet.input().readByte();
                        TrainingScreen.menuTexts[TrainingScreen.stateSkill] = new String[count];
                        TrainingScreen.menuTexts[TrainingScreen.stateSkill] = new String[]{"", "CAO TH\u1ee6", "\u0110\u1ea0I GIA",
                                "TOP \u0110\u1ed8I ", "DANH D\u1ef0 TU\u1ea6N", "\u0110\u1ea0I GIA TU\u1ea6N",
                                Strings.getTabLabel()};
                        break;
                    }

                    // Otherwise a page and title follow, then player records until the packet is
                    // exhausted. The callback receives the type negated, so a wire type of 2 is
                    // passed as -2.
                    byte page = packet.input().readByte();
                    String title = packet.input().readUTF();
                    Vector players = new Vector<>();

                    while (packet.input().available() > 0) {
                        Progress player = new Progress();
                        player.selected = packet.input().readInt();
                        player.name = packet.input().readUTF();
                        player.levelIndex = packet.input().readByte();
                        player.clanId = packet.input().readShort();
                        MiscUtils.log("STT= " + player.combo);
                        player.score = packet.input().readUnsignedByte();
                        player.timeLeft = packet.input().readByte();
                        player.updateRank();
                        player.combo = packet.input().readUnsignedByte();

                        for (int i = 0; i < 5; ++i) {
                            player.normalTable[player.levelIndex][i] = packet.input().readShort();
                        }

                        player.detail = packet.input().readUTF();
                        MiscUtils.log("aa= " + player.detail);
                        player.ready = true;
                        player.buildNormalCell();
                        players.addElement(player);
                    }

                    callbacks.startGroupReply((byte) -type, page, players, title);
                    break;
                }
                // Level shop entries, with an explicit count. The screen is created on first use
                // and then filled and shown.
                case -12: {
                    MiscUtils.log("nhan shop biet doi");
                    if (CCanvas.skill == null) {
                        CCanvas.skill = new LevelSelectScreen();
                    }

                    byte count = packet.input().readByte();
                    MiscUtils.log("nCL+ " + count);
                    Vector entries = new Vector<>();

                    for (int i = 0; i < count; ++i) {
                        LevelEntry entry = new LevelEntry();
                        entry.itemId = packet.input().readByte();
                        entry.title = packet.input().readUTF();
                        MiscUtils.log("name= " + entry.title);
                        entry.lowLimit = packet.input().readInt();
                        entry.highLimit = packet.input().readInt();
                        entry.level = packet.input().readByte();
                        entry.amount = packet.input().readByte();
                        entries.addElement(entry);
                    }

                    CCanvas.skill.setEntries(entries);
                    CCanvas.skill.show();
                    break;
                }
                // Exactly eight item-count bytes fill the key buffer.
                case -10:
                    for (int i = 0; i < 8; ++i) {
                        BattleScreen.keyBuffer[i] = packet.input().readByte();
                        MiscUtils.log("item num= " + BattleScreen.keyBuffer[i]);
                    }
                    break;
                // Database keys for this client's five equipped slots. A key is stored only where
                // a slot exists, but all five ints are always read.
                case -7: {
                    MiscUtils.log("curr equip dbkey");
                    Progress me = TerrainMidlet.mainConfig;

                    for (int i = 0; i < 5; ++i) {
                        int dbKey = packet.input().readInt();
                        if (me.normalCell.slots[i] != null) {
                            me.normalCell.slots[i].itemId = dbKey;
                        }

                        MiscUtils.log("dbkey = " + dbKey);
                    }
                    break;
                }
                // Server-picked map. The notice is shown and the cache is flushed before loading.
                // An active battle state is switched back to the room screen, and a GC is
                // requested after the map load.
                case -6: {
                    MiscUtils.log("RANDOM MAP");
                    byte mapId = packet.input().readByte();
                    CCanvas.showNotice(Strings.getNotice());
                    Config.cache.removeAllElements();
                    if (CCanvas.gameState == CCanvas.gameData) {
                        CCanvas.gameState = CCanvas.iconSet;
                    }

                    BattleScreen.terrain.loadMap(mapId);
                    System.gc();
                    break;
                }
                // Item list read until the packet is exhausted. One trailing byte per item is
                // discarded.
                case -3: {
                    Vector items = new Vector<>();

                    while (packet.input().available() > 0) {
                        byte id = packet.input().readByte();
                        String label = packet.input().readUTF();
                        String description = packet.input().readUTF();
                        int durability = packet.input().readInt();
                        int maxHp = packet.input().readInt();
                        byte quality = packet.input().readByte();
                        packet.input().readByte();
                        ItemStats item = new ItemStats();
                        item.animationId = id;
                        item.label = label;
                        item.description = description;
                        item.durability = durability;
                        item.maxHp = maxHp;
                        item.quality = quality;
                        item.hasIcon = true;
                        // Missing icons are requested with type 1 and index -1. The material-icon
                        // command (126, target 1) then registers them and updates the item list
                        // screen.
                        if (BitmapRegistry.contains(id)) {
                            item.iconImage = BitmapRegistry.findBitmap(id);
                        } else {
                            Network.getInstance().requestImage((byte) 1, id, -1);
                        }

                        items.addElement(item);
                    }

                    CCanvas.clearScene();
                    // The item list screen is created on first use.
                    if (CCanvas.weather == null) {
                        CCanvas.weather = new ItemListScreen();
                    }

                    CCanvas.weather.setEntries(items);
                    CCanvas.weather.reenter();
                    break;
                }
                // VIP equipment for the active character. A non-zero flag means five alternate
                // shorts follow and the slot's flag in TerrainMidlet.flags becomes true. Otherwise
                // the flag is cleared and nothing else is read. Stats are recomputed in both
                // cases.
                case -2: {
                    MiscUtils.log("VIP EQUIP");
                    byte hasVip = packet.input().readByte();
                    Progress me = TerrainMidlet.mainConfig;
                    if (hasVip != 0) {
                        for (int i = 0; i < 5; ++i) {
                            short vipId = packet.input().readShort();
                            MiscUtils.log(" vip ID= " + vipId);
                            me.alternateTable[me.levelIndex][i] = vipId;
                        }

                        me.buildAlternateCell();
                        TerrainMidlet.flags[me.levelIndex] = true;
                    } else {
                        TerrainMidlet.flags[me.levelIndex] = false;
                    }

                    CCanvas.equipment.computeStats();
                    break;
                }
                // A dialog appears only when the leading byte is 0. Any other value reads nothing
                // more.
                case 17:
                    if (packet.input().readByte() == 0) {
                        String text = packet.input().readUTF();
                        CCanvas.equipment.showDialog(text);
                    }
                    break;
                // Batch of inventory changes, each led by an action byte. An action other than 0
                // to 3 reads nothing further, and the following bytes are then misread as the next
                // action.
                case 27: {
                    byte count = packet.input().readByte();
                    MiscUtils.log("inventory Update type= " + count);

                    for (int i = 0; i < count; ++i) {
                        byte action = packet.input().readByte();
                        MiscUtils.log("action= " + action);
                        // action 0 consumes an amount of the item on both the equipment and
                        // level-list screens.
                        if (action == 0) {
                            int itemId = packet.input().readInt();
                            byte amount = packet.input().readByte();
                            CCanvas.equipment.consumeItem(itemId, amount);
                            CCanvas.clock.consumeItem(itemId, amount);
                        } else if (action == 2) {
                            int itemId = packet.input().readInt();
                            byte valueCount = packet.input().readByte();
                            byte[] values = new byte[valueCount];

                            for (int j = 0; j < valueCount; ++j) {
                                values[j] = packet.input().readByte();
                            }

                            byte tier = packet.input().readByte();
                            byte quality = packet.input().readByte();
                            ItemStats item = CCanvas.equipment.findItemById(itemId);
                            if (item != null) {
                                item.parseValues(values);
                                item.tier = tier;
                                item.quality = quality;
                                Progress me = TerrainMidlet.mainConfig;
                                if (me.normalCell.slots[item.zone] != null
                                        && me.normalCell.slots[item.zone].itemId == item.itemId) {
                                    me.normalCell.slots[item.zone] = item;
                                    me.clearCounters();
                                    CCanvas.equipment.computeStats();
                                }
                            }

                            CCanvas.equipment.updateDetails();
                        } else if (action == 1) {
                            byte id = packet.input().readByte();
                            String label = packet.input().readUTF();
                            String description = packet.input().readUTF();
                            ItemStats item = new ItemStats();
                            item.animationId = id;
                            item.label = label;
                            item.description = description;
                            item.hasIcon = true;
                            CCanvas.equipment.addToEquip(item, false);
                        } else if (action == 3) {
                            byte id = packet.input().readByte();
                            byte upgradeLevel = packet.input().readByte();
                            String label = packet.input().readUTF();
                            String description = packet.input().readUTF();
                            ItemStats item = new ItemStats();
                            item.animationId = id;
                            item.upgradeLevel = upgradeLevel;
                            item.label = label;
                            item.description = description;
                            item.hasIcon = true;
                            CCanvas.equipment.addToEquip(item, true);
                        }
                    }

                    // The equipment selection is cleared once, after the whole batch.
                    CCanvas.equipment.clearSelection();
                    break;
                }
                // Enable and disable of a tank at the given roster index.
                case 59: {
                    byte index = packet.input().readByte();
                    BattleScreen.enableTank(index);
                    break;
                }
                case 80: {
                    byte index = packet.input().readByte();
                    BattleScreen.disableTank(index);
                    break;
                }
                // The scene is cleared before the choice text, choice label and type are passed to
                // confirmChoice.
                case 86: {
                    CCanvas.clearScene();
                    String text = packet.input().readUTF();
                    String choice = packet.input().readUTF();
                    byte type = packet.input().readByte();
                    callbacks.confirmChoice(text, choice, type);
                    MiscUtils.log("B= " + choice);
                    break;
                }
                // Sets this client's own display name.
                case 87: {
                    String name = packet.input().readUTF();
                    MiscUtils.log("myName= " + name);
                    TerrainMidlet.mainConfig.name = name;
                    break;
                }
                // Party item names. Each record carries two strings and the second is discarded.
                case 88: {
                    byte count = packet.input().readByte();
                    MiscUtils.log("len= " + count);
                    PartyListScreen.itemNames = new String[count];

                    for (int i = 0; i < count; ++i) {
                        String name = packet.input().readUTF();
                        packet.input().readUTF();
                        PartyListScreen.itemNames[i] = name;
                    }
                    break;
                }
                // Boss spawn. Each boss is added to the room's pending list and its coordinates
                // are collected for the tank team.
                case 89: {
                    MiscUtils.log("SEND BOSS");
                    byte count = packet.input().readByte();
                    short[] xs = new short[count];
                    short[] ys = new short[count];
                    byte lastLevelIndex = -1;

                    for (int i = 0; i < count; ++i) {
                        Progress boss = new Progress();
                        boss.selected = packet.input().readInt();
                        boss.name = packet.input().readUTF();
                        boss.bonus = packet.input().readInt();
                        boss.levelIndex = packet.input().readByte();
                        lastLevelIndex = boss.levelIndex;
                        boss.bossFlag = true;
                        xs[i] = packet.input().readShort();
                        ys[i] = packet.input().readShort();
                        // The extra byte is present only when the board's pendingAction (set by
                        // game command 76) is 7.
                        if (LobbyRoomScreen.pendingAction == 7) {
                            boss.extra = packet.input().readByte();
                        }

                        CCanvas.iconSet.pendingList.addElement(boss);
                    }

                    BattleScreen.tankTeam.addPlayers(xs, ys);
                    // Only when the last boss read has level index 23 or 24 does the handler wait
                    // on turnLock before continuing.
                    if (lastLevelIndex == 23 || lastLevelIndex == 24) {
                        synchronized (turnLock) {
                            turnLock.wait();
                        }
                    }

                    MiscUtils.log("HAS SEND BOSS");
                    break;
                }
                // Login resource packs. The pack type selects the branch, and each branch ends by
                // requesting the next pack. Judging by loginStep, they arrive in the order 2, 0,
                // 1, 3, 4, 5.
                case 90: {
                    System.out.println("NHAN FILE PACK");
                    byte fileType = packet.input().readByte();
                    System.out.println("file type= " + fileType);
                    switch (fileType) {
                        case 0: {
                            byte version = packet.input().readByte();
                            System.out.println("FILE VERSION 1= " + version + " TILEMAPVERSIO= " + CCanvas.tileVersion);
                            // Each pack is fetched only when the server version differs from the
                            // cached one. New data is stored in memory and saved together with its
                            // version, so the next login can skip it.
                            if (version != CCanvas.tileVersion) {
                                int length = checkedLength(packet, packet.input().readInt());
                                System.out.println("Tile lenght= " + length);
                                byte[] data = new byte[length];
                                packet.input().read(data, 0, length);
                                Config.tileData = data;
                                System.out.println("Tile size= " + data.length);
                                CCanvas.saveByte("tileversion2", version);
                                CCanvas.saveBytes("tiledata2", data);
                                System.out.println("LOAD PACK 1");
                            }

                            // loginStep and screenMode drive the login progress display. Every
                            // branch sets both before requesting the next pack.
                            LoginScreen.loginStep = 30;
                            LoginScreen.screenMode = 45;
                            Network.getInstance().sendRequest((byte) 1, CCanvas.iconVersion);
                            break;
                        }
                        case 1: {
                            byte version = packet.input().readByte();
                            if (version != CCanvas.iconVersion) {
                                int length;
                                // For packs 1 and 3 the length field is an int when CCanvas.scale
                                // is not 1 and an unsigned short when it is 1.
                                if (CCanvas.scale != 1) {
                                    length = packet.input().readInt();
                                } else {
                                    length = packet.input().readUnsignedShort();
                                }

                                // The returned length is ignored here, since length already holds
                                // the same value; the call only checks it.
                                checkedLength(packet, length);
                                byte[] data = new byte[length];
                                MiscUtils.log("minimap lent= " + length);
                                packet.input().read(data, 0, length);
                                LobbyRoomScreen.resourceData = data;
                                LobbyRoomScreen.loadMapImages();
                                CCanvas.saveByte("iconversion2", version);
                                CCanvas.saveBytes("icondata2", data);
                                MiscUtils.log("LOAD PACK 2");
                            }

                            LoginScreen.loginStep = 45;
                            LoginScreen.screenMode = 60;
                            Network.getInstance().sendRequest((byte) 3, CCanvas.iconVersion);
                            break;
                        }
                        // Pack 2 marks registration as true when new values arrive and false when
                        // the cached version matches.
                        case 2: {
                            LoginScreen.registered = true;
                            MiscUtils.log("LOAD PACK 3");
                            byte version = packet.input().readByte();
                            if (version != CCanvas.valuesVersion) {
                                int length = packet.input().readUnsignedShort();
                                byte[] data = new byte[length];
                                packet.input().read(data, 0, length);
                                CCanvas.loadDataBlock(data, (byte) 0);
                                CCanvas.saveBytes("valuesdata2", data);
                                CCanvas.saveByte("valuesversion2", version);
                            } else {
                                LoginScreen.registered = false;
                            }

                            LoginScreen.loginStep = 15;
                            LoginScreen.screenMode = 30;
                            Network.getInstance().sendRequest((byte) 1, CCanvas.tileVersion);
                            break;
                        }
                        case 3: {
                            byte version = packet.input().readByte();
                            MiscUtils.log("LOAD PACK 4");
                            if (version != CCanvas.playerVersion) {
                                int length;
                                if (CCanvas.scale != 1) {
                                    length = packet.input().readInt();
                                } else {
                                    length = packet.input().readUnsignedShort();
                                }

                                checkedLength(packet, length);
                                byte[] data = new byte[length];
                                packet.input().read(data, 0, length);
                                Gunner.youData = data;
                                Gunner.loadImages();
                                CCanvas.saveByte("playerVersion2", version);
                                CCanvas.saveBytes("playerdata2", data);
                            }

                            LoginScreen.loginStep = 60;
                            LoginScreen.screenMode = 75;
                            Network.getInstance().sendRequest((byte) 4, CCanvas.equipVersion);
                            break;
                        }
                        case 4: {
                            byte version = packet.input().readByte();
                            MiscUtils.log("LOAD PACK 5");
                            if (version != CCanvas.equipVersion) {
                                int length = checkedLength(packet, packet.input().readInt());
                                MiscUtils.log("file lent= " + length);
                                byte[] data = new byte[length];
                                packet.input().read(data, 0, length);
                                CCanvas.loadDataBlock(data, (byte) 1);
                                CCanvas.saveByte("equipVersion2", version);
                                CCanvas.saveBytes("equipdata2", data);
                            }

                            LoginScreen.loginStep = 75;
                            LoginScreen.screenMode = 90;
                            Network.getInstance().sendRequest((byte) 5, CCanvas.equipVersion);
                            break;
                        }
                        case 5: {
                            byte version = packet.input().readByte();
                            MiscUtils.log("LOAD PACK 6 and get Image");
                            // New level data forces a download of every big image. Login then
                            // completes when the last image arrives through command -120 or 120,
                            // and this branch stops here.
                            if (version != CCanvas.levelVersion) {
                                int length = packet.input().readUnsignedShort();
                                byte[] data = new byte[length];
                                packet.input().read(data, 0, length);
                                CCanvas.loadDataBlock(data, (byte) 2);
                                CCanvas.saveByte("levelCVersion2", version);
                                CCanvas.saveBytes("levelCData2", data);

                                for (int i = 0; i < CCanvas.itemCount; ++i) {
                                    Network.getInstance().requestBigImage((byte) i);
                                }
                                break;
                            }

                            // When the cached level data matches, every big image is decoded from
                            // storage and login completes at once.
                            for (int i = 0; i < CCanvas.itemCount; ++i) {
                                byte[] data = CCanvas.readBytes("bigImage" + i);
                                GlassBoard.frames[i] = BitmapLoader.decodeBytes(data, data.length);
                            }

                            Network.getInstance().sendRequest((byte) 6, (byte) 0);
                            CCanvas.clearScene();
                            callbacks.saveCredentialsAndLogin();
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                // Short table with an explicit short count, replacing Config.shortTable.
                case 92: {
                    short count = packet.input().readShort();
                    Config.shortTable = new short[count];

                    for (int i = 0; i < count; ++i) {
                        Config.shortTable[i] = packet.input().readShort();
                    }
                    break;
                }
                // Replies with the room's current slot states.
                case 94:
                    Network.getInstance().sendSlots(CCanvas.iconSet.slotStates);
                    break;
                // Capture action for a roster entry, followed by a wait on turnLock while the
                // battle screen is active.
                case 95: {
                    MiscUtils.log("CAPTURE");
                    byte index = packet.input().readByte();
                    byte action = packet.input().readByte();
                    PlayerRoster.players[index].setPendingAction(action);
                    if (CCanvas.gameState == CCanvas.gameData) {
                        synchronized (turnLock) {
                            turnLock.wait();
                        }
                    }
                    break;
                }
                // The target is marked armored and protected, and the attacker's action state is
                // set to 3, before the wait.
                case 96: {
                    byte attacker = packet.input().readByte();
                    byte target = packet.input().readByte();
                    PlayerRoster.players[target].armored = true;
                    PlayerRoster.players[target].protectedFlag = true;
                    PlayerRoster.players[attacker].actionState = 3;
                    if (CCanvas.gameState == CCanvas.gameData) {
                        synchronized (turnLock) {
                            turnLock.wait();
                        }
                    }
                    break;
                }
                // Experience gain. mode 0 reads the progress byte before the popup is shown; mode
                // 1 reads level, percent and points after it. The reads must keep this order.
                case 97: {
                    int expAdd = packet.input().readInt();
                    TerrainMidlet.mainConfig.kills = packet.input().readInt();
                    TerrainMidlet.mainConfig.hits = packet.input().readInt();
                    MiscUtils.log("expAdd= " + expAdd);
                    byte mode = packet.input().readByte();
                    if (mode == 0) {
                        TerrainMidlet.mainConfig.timeLeft = packet.input().readByte();
                        MiscUtils.log("percen 0 = " + TerrainMidlet.mainConfig.timeLeft);
                    }

                    if (CCanvas.gameState == CCanvas.gameData && PlayerRoster.players[BattleScreen.myTankIndex] != null) {
                        PlayerRoster.players[BattleScreen.myTankIndex].showExp(expAdd);
                    }

                    if (mode == 1) {
                        byte level = packet.input().readByte();
                        byte percent = packet.input().readByte();
                        short point = packet.input().readShort();
                        TerrainMidlet.mainConfig.points = point;
                        MiscUtils.log("currLevel= " + level + " currPoint= " + point);
                        TerrainMidlet.mainConfig.score = level;
                        TerrainMidlet.mainConfig.timeLeft = percent;
                        MiscUtils.log("percen 1 = " + TerrainMidlet.mainConfig.timeLeft);
                    }
                    break;
                }
                // Full stat refresh for this client: level, progress, points, five default values,
                // then kills, hits and cups. Rows are reset afterwards.
                case 99: {
                    TerrainMidlet.mainConfig.score = packet.input().readUnsignedByte();
                    TerrainMidlet.mainConfig.timeLeft = packet.input().readByte();
                    TerrainMidlet.mainConfig.updateRank();
                    StringBuilder builder = new StringBuilder("level=");
                    MiscUtils.log(builder.append(0).toString());
                    TerrainMidlet.mainConfig.points = packet.input().readShort();

                    for (int i = 0; i < 5; ++i) {
                        TerrainMidlet.mainConfig.defaultRow[i] = packet.input().readShort();
                        MiscUtils.log("my ability= " + TerrainMidlet.mainConfig.defaultRow[i]);
                    }

                    TerrainMidlet.mainConfig.kills = packet.input().readInt();
                    TerrainMidlet.mainConfig.hits = packet.input().readInt();
                    TerrainMidlet.mainConfig.cup = packet.input().readInt();
                    TerrainMidlet.mainConfig.resetRows();
                    // A pending training exit is consumed here. The team page is created if needed
                    // and switched to from the main panel.
                    if (TrainingScreen.exitRequested) {
                        TrainingScreen.exitRequested = false;
                        CCanvas.clearScene();
                        if (CCanvas.team == null) {
                            CCanvas.team = new SkillUpgradePage();
                        }

                        CCanvas.team.switchTo(CCanvas.panel);
                    }
                    break;
                }
                // Lucky explosion on a roster entry. Unlike the other battle waits, this one
                // happens whatever screen is active.
                case 100: {
                    byte index = packet.input().readByte();
                    MiscUtils.log("Lucky " + index);
                    PlayerRoster.players[index].explode();
                    synchronized (turnLock) {
                        turnLock.wait();
                    }
                    break;
                }
                // Full equipment list. A new level list screen replaces CCanvas.clock each time
                // this arrives.
                case 101: {
                    CCanvas.clock = new LevelListScreen();
                    Vector items = new Vector<>();
                    Progress me = TerrainMidlet.mainConfig;
                    byte count = packet.input().readByte();
                    MiscUtils.log("lent byte= " + count);
                    short[] ids = new short[count];
                    String[] names = new String[count];
                    int[] itemIds = new int[count];
                    byte[] types = new byte[count];
                    byte[] zones = new byte[count];
                    byte[] qualities = new byte[count];
                    byte[] tiers = new byte[count];
                    byte[] slots = new byte[count];
                    byte[] levels = new byte[count];

                    for (int i = 0; i < count; ++i) {
                        itemIds[i] = packet.input().readInt();
                        types[i] = packet.input().readByte();
                        zones[i] = packet.input().readByte();
                        ids[i] = packet.input().readShort();
                        names[i] = packet.input().readUTF();
                        byte valueCount = packet.input().readByte();
                        byte[] values = new byte[valueCount];

                        for (int j = 0; j < valueCount; ++j) {
                            values[j] = packet.input().readByte();
                        }

                        qualities[i] = packet.input().readByte();
                        tiers[i] = packet.input().readByte();
                        slots[i] = packet.input().readByte();
                        levels[i] = (byte) packet.input().readUnsignedByte();
                        MiscUtils.log("vip I= " + slots[i] + " level= " + levels[i]);
                        // Each record is built from a GlassBoard template copy. The template's
                        // sprite and frame data are copied onto a fresh ItemStats, and the
                        // server's level, quality, name and values are applied.
                        ItemStats base = GlassBoard.copyEntry(types[i], zones[i], ids[i]);
                        ItemStats item = new ItemStats();
                        // Records with no matching template are dropped, but their bytes have
                        // already been read, so the stream stays aligned.
                        if (base != null) {
                            base.category = levels[i];
                            base.quality = qualities[i];
                            base.label = names[i];
                            item.animationId = base.animationId;
                            item.zone = base.zone;
                            item.bonusCount = base.bonusCount;
                            item.offsetsX = base.offsetsX;
                            item.offsetsY = base.offsetsY;
                            item.frameWidths = base.frameWidths;
                            item.frameHeights = base.frameHeights;
                            item.anchorX = base.anchorX;
                            item.anchorY = base.anchorY;
                            item.spriteId = base.spriteId;
                            item.zone = base.zone;
                            item.type = types[i];
                            item.quality = base.quality;
                            // A non-zero level is appended to the name. For example, level 2 gives
                            // "<name> 2".
                            item.label = new StringBuilder(String.valueOf(base.label))
                                    .append(base.category != 0 ? " " + base.category : "").toString();
                            item.itemId = itemIds[i];
                            item.rarity = base.rarity;
                            MiscUtils.log("tam level= " + item.rarity);
                            item.tier = tiers[i];
                            item.slot = slots[i];
                            me.buildNormalCell();
                            item.parseValues(values);
                            items.addElement(item);
                        }
                    }

                    // Five trailing database keys are applied to the equipped slots and mirrored
                    // into defaultCounts.
                    for (int i = 0; i < 5; ++i) {
                        int dbKey = packet.input().readInt();
                        MiscUtils.log("MY DB KEY= " + dbKey);
                        if (me.normalCell.slots[i] != null) {
                            me.normalCell.slots[i].itemId = dbKey;
                            me.defaultCounts[i] = dbKey;
                        }
                    }

                    // The equipment panel is created on first use before all items are installed.
                    if (CCanvas.equipment == null) {
                        CCanvas.equipment = new EquipmentPanel();
                    }

                    EquipmentPanel.setAllItems(items);
                    break;
                }
                // action 0 saves equipment and action 1 reloads it, both returning to the main
                // panel. action 2 reads 9 rows of 5 shorts (90 bytes) into this client's normal
                // table.
                case 102: {
                    byte action = packet.input().readByte();
                    if (action == 0) {
                        CCanvas.clearScene();
                        CCanvas.equipment.saveEquipment();
                        CCanvas.panel.reenter();
                    }

                    if (action == 1) {
                        MiscUtils.log("TOI DAY HEHHEHEHEHE1111");
                        CCanvas.equipment.loadEquipment();
                        CCanvas.panel.reenter();
                        CCanvas.clearScene();
                    }

                    if (action == 2) {
                        Progress me = TerrainMidlet.mainConfig;

                        for (int i = 0; i < 9; ++i) {
                            for (int j = 0; j < 5; ++j) {
                                me.normalTable[i][j] = packet.input().readShort();
                                if (i == 0) {
                                    MiscUtils.log("my equip= " + me.normalTable[i][j]);
                                }
                            }
                        }

                        // The equipment screen refreshes and switches to the panel unless the
                        // level list screen is active.
                        if (CCanvas.gameState != CCanvas.clock) {
                            CCanvas.equipment.refresh();
                            CCanvas.equipment.switchTo(CCanvas.panel);
                        }
                    }
                    break;
                }
                // Item list with an explicit short count. Entries whose template is missing are
                // skipped, but listIndex keeps the position on the wire. For example, if entry 1
                // is skipped, the next kept entry has listIndex 2.
                case 103: {
                    Vector items = new Vector<>();
                    short count = packet.input().readShort();

                    for (int i = 0; i < count; ++i) {
                        byte type = packet.input().readByte();
                        byte zone = packet.input().readByte();
                        short id = packet.input().readShort();
                        String label = packet.input().readUTF();
                        int durability = packet.input().readInt();
                        int maxHp = packet.input().readInt();
                        byte quality = packet.input().readByte();
                        byte rarity = packet.input().readByte();
                        ItemStats item = GlassBoard.findEntry(type, zone, id);
                        if (item != null) {
                            item.quality = quality;
                            item.label = label;
                            item.durability = durability;
                            item.maxHp = maxHp;
                            item.rarity = rarity;
                            item.type = type;
                            item.stackable = false;
                            item.listIndex = i;
                            items.addElement(item);
                        }
                    }

                    // The camera screen is filled before the panel opens it.
                    CCanvas.camera.setItems(items);
                    CCanvas.panel.openCamera();
                    CCanvas.clearScene();
                    break;
                }
                // action 0 adds one equipped item, action 1 shows a confirmation on the level list
                // screen, and action 2 reads all 10 rows of this client's normal table.
                case 104: {
                    byte action = packet.input().readByte();
                    MiscUtils.log("action= " + action);
                    if (action == 0) {
                        int itemId = packet.input().readInt();
                        byte type = packet.input().readByte();
                        byte zone = packet.input().readByte();
                        short id = packet.input().readShort();
                        String name = packet.input().readUTF();
                        byte valueCount = packet.input().readByte();
                        byte[] values = new byte[valueCount];
                        MiscUtils.log("0");

                        for (int i = 0; i < valueCount; ++i) {
                            values[i] = packet.input().readByte();
                            MiscUtils.log("ability = " + values[i]);
                        }

                        byte quality = packet.input().readByte();
                        MiscUtils.log("1");
                        byte slot = packet.input().readByte();
                        byte level = (byte) packet.input().readUnsignedByte();
                        MiscUtils.log("2 level 2= " + level);
                        ItemStats base = GlassBoard.findEntry(type, zone, id);
                        ItemStats item = null;
                        if (base != null) {
                            // The parsed values are written into the shared template itself, and
                            // its current, base and scale values are then copied into the new
                            // item.
                            base.parseValues(values);
                            item = new ItemStats();
                            Progress me = TerrainMidlet.mainConfig;
                            item.animationId = base.animationId;
                            item.zone = base.zone;
                            item.spriteId = base.spriteId;
                            item.type = base.type;
                            item.offsetsX = base.offsetsX;
                            item.offsetsY = base.offsetsY;
                            item.frameWidths = base.frameWidths;
                            item.frameHeights = base.frameHeights;
                            item.anchorX = base.anchorX;
                            item.anchorY = base.anchorY;
                            item.quality = quality;
                            // A non-zero level is appended after a space, as with other item
                            // labels.
                            item.label = new StringBuilder(String.valueOf(name)).append(level != 0 ? " " + level : "")
                                    .toString();
                            item.itemId = itemId;
                            item.rarity = base.rarity;
                            item.slot = slot;
                            item.tier = 3;

                            for (int i = 0; i < 5; ++i) {
                                item.currentValues[i] = base.currentValues[i];
                                item.baseValues[i] = base.baseValues[i];
                                item.scaleValues[i] = base.scaleValues[i];
                            }

                            // If the matching zone slot holds the same animation, that slot takes
                            // the new database id.
                            if (me.normalCell.slots[item.zone] != null
                                    && me.normalCell.slots[item.zone].animationId == item.animationId) {
                                me.normalCell.slots[item.zone].itemId = itemId;
                            }
                        }

                        if (item != null) {
                            CCanvas.equipment.addEquipped(item);
                        }
                    }

                    if (action == 1) {
                        String name = packet.input().readUTF();
                        CCanvas.clock.showConfirm(name);
                    }

                    if (action == 2) {
                        Progress me = TerrainMidlet.mainConfig;

                        for (int i = 0; i < 10; ++i) {
                            for (int j = 0; j < 5; ++j) {
                                me.normalTable[i][j] = packet.input().readShort();
                            }
                        }
                    }
                    break;
                }
                case 105: {
                    int gold = packet.input().readInt();
                    int gems = packet.input().readInt();
                    TerrainMidlet.mainConfig.gold = gold;
                    TerrainMidlet.mainConfig.gems = gems;
                    break;
                }
                // Tank show and hide pass the second byte as the first argument and the first byte
                // as the second.
                case 106: {
                    byte first = packet.input().readByte();
                    byte second = packet.input().readByte();
                    BattleScreen.setTankVisible(second, first);
                    break;
                }
                case 107: {
                    byte first = packet.input().readByte();
                    byte second = packet.input().readByte();
                    BattleScreen.setTankHidden(second, first);
                    break;
                }
                // Marks the tank at the given roster index as done.
                case 108: {
                    byte index = packet.input().readByte();
                    BattleScreen.markTankDone(index);
                    break;
                }
                // Falling markers: action 0 adds one at an int position and action 1 removes it by
                // id.
                case 109: {
                    byte action = packet.input().readByte();
                    byte id = packet.input().readByte();
                    if (action == 0) {
                        int markerX = packet.input().readInt();
                        int markerY = packet.input().readInt();
                        FallingBlock block = new FallingBlock(id, markerX, markerY);
                        BattleScreen.addMarker(block);
                    }

                    if (action == 1) {
                        MiscUtils.log("BOM EXPLORE id=" + id);
                        BattleScreen.removeMarker((int) id);
                    }
                    break;
                }
                // Exactly ten shop entries plus a lucky number. After the shop is filled, the
                // handler waits on turnLock unconditionally.
                case 110: {
                    Vector entries = new Vector<>();

                    for (int i = 0; i < 10; ++i) {
                        byte itemType = packet.input().readByte();
                        byte itemGroup = packet.input().readByte();
                        int unitPrice = packet.input().readInt();
                        entries.addElement(new ItemEntry(itemType, itemGroup, unitPrice));
                    }

                    byte luckyNumber = packet.input().readByte();
                    MiscUtils.log("LUCKY NUMB= " + luckyNumber);
                    CCanvas.clearScene();
                    CCanvas.shop.setItems(entries, luckyNumber);
                    synchronized (turnLock) {
                        turnLock.wait();
                    }
                    break;
                }
                // Absolute counts for shop items 12 to 15. These replace whatever the battle-start
                // decrement in onGameMessage left.
                case 112:
                    MiscUtils.log("Tra ve 4 Slot");
                    ShopScreen.getItem(12).variant = packet.input().readByte();
                    ShopScreen.getItem(13).variant = packet.input().readByte();
                    ShopScreen.getItem(14).variant = packet.input().readByte();
                    ShopScreen.getItem(15).variant = packet.input().readByte();
                    break;
                // Energy byte for a roster entry.
                case 113: {
                    byte index = packet.input().readByte();
                    byte angry = packet.input().readByte();
                    MiscUtils.log("angry= " + angry);
                    PlayerRoster.players[index].setEnergy(angry);
                    break;
                }
                // Clan icon. Its short length prefix is not passed through checkedLength. The
                // bitmap joins the game-screen cache only when the id is not yet present, while
                // ServerHandler is always given it.
                case 115: {
                    short clanId = packet.input().readShort();
                    short length = packet.input().readShort();
                    byte[] data = new byte[length];
                    packet.input().read(data, 0, length);
                    Bitmap bitmap = BitmapLoader.decodeBytes(data, data.length);
                    KeyedBitmap entry = new KeyedBitmap(clanId, bitmap);
                    if (!CCanvas.gameScreen.hasEntry(entry.key)) {
                        CCanvas.gameScreen.addEntry(entry);
                    }

                    ServerHandler.getInstance();
                    ServerHandler.setBitmap(clanId, bitmap);
                    break;
                }
                // Clan list page read until the packet is exhausted. The right-button screen is
                // switched to from the current state before it receives the page.
                case 116: {
                    CCanvas.clearScene();
                    byte page = packet.input().readByte();
                    Vector entries = new Vector<>();

                    while (packet.input().available() > 0) {
                        TeamInfo entry = new TeamInfo();
                        entry.id = packet.input().readShort();
                        entry.name = packet.input().readUTF();
                        entry.memberCount = (byte) packet.input().readUnsignedByte();
                        entry.maxMembers = (byte) packet.input().readUnsignedByte();
                        entry.leader = packet.input().readUTF();
                        entry.gemFunds = packet.input().readInt();
                        entry.goldFunds = packet.input().readInt();
                        entry.cups = packet.input().readInt();
                        MiscUtils.log("money2= " + entry.goldFunds + " cup= " + entry.cups);
                        entry.level = packet.input().readByte();
                        entry.levelPercent = packet.input().readByte();
                        entry.slogan = packet.input().readUTF();
                        entries.addElement(entry);
                    }

                    CCanvas.rightButton.switchTo(CCanvas.gameState);
                    CCanvas.rightButton.setMembers(page, entries);
                    break;
                }
                // One clan's details, with an item list that has an explicit count. It is
                // installed on the left-button screen, which opens from GameScreen.parentScreen.
                case 117: {
                    CCanvas.clearScene();
                    TeamInfo entry = new TeamInfo();
                    entry.id = packet.input().readShort();
                    entry.name = packet.input().readUTF();
                    entry.memberCount = (byte) packet.input().readUnsignedByte();
                    entry.maxMembers = (byte) packet.input().readUnsignedByte();
                    entry.leader = packet.input().readUTF();
                    entry.gemFunds = packet.input().readInt();
                    entry.goldFunds = packet.input().readInt();
                    entry.cups = packet.input().readInt();
                    entry.exp = packet.input().readInt();
                    entry.maxExp = packet.input().readInt();
                    entry.level = packet.input().readByte();
                    entry.levelPercent = packet.input().readByte();
                    entry.slogan = packet.input().readUTF();
                    entry.note = packet.input().readUTF();
                    byte count = packet.input().readByte();
                    entry.itemNames = new String[count];
                    entry.itemDurations = new int[count];

                    for (int i = 0; i < count; ++i) {
                        entry.itemNames[i] = packet.input().readUTF();
                        entry.itemDurations[i] = packet.input().readInt();
                    }

                    CCanvas.leftButton.team = entry;
                    CCanvas.leftButton.switchTo(GameScreen.parentScreen);
                    break;
                }
                // Room members. A leading string is discarded, and records are read until the
                // packet is exhausted.
                case 118: {
                    byte page = packet.input().readByte();
                    Vector players = new Vector<>();
                    packet.input().readUTF();

                    while (packet.input().available() > 0) {
                        Progress player = new Progress();
                        player.selected = packet.input().readInt();
                        player.name = packet.input().readUTF();
                        MiscUtils.log("name= " + player.name);
                        player.gold = packet.input().readInt();
                        player.levelIndex = packet.input().readByte();
                        player.ready = packet.input().readByte() != 0;
                        player.score = packet.input().readUnsignedByte();
                        player.timeLeft = packet.input().readUnsignedByte();
                        player.combo = packet.input().readUnsignedByte();
                        player.cup = packet.input().readInt();
                        player.updateRank();
                        short[] equips = new short[5];

                        for (int i = 0; i < 5; ++i) {
                            equips[i] = packet.input().readShort();
                            player.normalTable[player.levelIndex][i] = equips[i];
                            player.buildNormalCell();
                        }

                        player.titleText = packet.input().readUTF();
                        player.labelText = packet.input().readUTF();
                        players.addElement(player);
                    }

                    callbacks.startRoomReply(page, players);
                    break;
                }
                // Gift popup over roster entry index. A leading byte is discarded, and the gift
                // type picks the payload. Each payload becomes one floating text on the battle
                // screen.
                case 119: {
                    packet.input().readByte();
                    byte index = packet.input().readByte();
                    byte giftType = packet.input().readByte();
                    MiscUtils.log("Gift= " + giftType);
                    String playerName = PlayerRoster.players[index].name;
                    if (giftType == 0) {
                        // Type 0 shows points, using an unsigned short amount.
                        int amount = packet.input().readUnsignedShort();
                        String text = new StringBuilder(String.valueOf(playerName)).append(": +").append(amount)
                                .append(Strings.getPointsSuffix()).toString();
                        CCanvas.gameData.damageTexts.addElement(new FloatingText(text, null));
                    }

                    if (giftType == 1) {
                        // Type 1 shows a count of a shop tile, named by tileStrings.
                        byte tileIndex = packet.input().readByte();
                        byte amount = packet.input().readByte();
                        String text = new StringBuilder(String.valueOf(playerName)).append(" : +").append(amount)
                                .append("x ").append(GridTile.tileStrings[tileIndex]).toString();
                        CCanvas.gameData.damageTexts.addElement(new FloatingText(text, null));
                    }

                    if (giftType == 2) {
                        // Type 2 looks up an item template from type, zone and id, read left to
                        // right, and shows it next to the text.
                        ItemStats item = GlassBoard.findEntry(packet.input().readByte(), packet.input().readByte(),
                                packet.input().readShort());
                        String text = new StringBuilder(String.valueOf(playerName)).append(" : +")
                                .append(packet.input().readUTF()).toString();
                        CCanvas.gameData.damageTexts.addElement(new FloatingText(text, item));
                    }

                    if (giftType == 3) {
                        byte exp = packet.input().readByte();
                        String text = new StringBuilder(String.valueOf(playerName)).append(" : +").append(exp)
                                .append("xp").toString();
                        CCanvas.gameData.damageTexts.addElement(new FloatingText(text, null));
                    }

                    if (giftType == 4) {
                        String text = packet.input().readUTF();
                        CCanvas.gameData.damageTexts.addElement(new FloatingText("+ " + text, null));
                    }
                    break;
                }
                // Same login image step as command -120, but with an unsigned short length (at
                // most 65535), so it needs no bound check against the int form.
                case 120: {
                    byte imageId = packet.input().readByte();
                    int length = packet.input().readUnsignedShort();
                    byte[] data = new byte[length];
                    packet.input().read(data, 0, length);
                    CCanvas.saveBytes("bigImage" + imageId, data);
                    GlassBoard.frames[imageId] = BitmapLoader.decodeBytes(data, length);
                    MiscUtils.log("idIMg= " + imageId + " nBig= " + CCanvas.itemCount);
                    LoginScreen.screenMode = imageId + 90;
                    if (imageId == CCanvas.itemCount - 1) {
                        LoginScreen.registered = false;
                        Network.getInstance().sendRequest((byte) 6, (byte) 0);
                        CCanvas.clearScene();
                        callbacks.saveCredentialsAndLogin();
                    }
                    break;
                }
                // SMS confirmation: a flag and two strings, passed on in callback order.
                case 121: {
                    boolean confirm = packet.input().readBoolean();
                    String content = packet.input().readUTF();
                    String sms = packet.input().readUTF();
                    MiscUtils.log("conten= " + content + " sms= " + sms);
                    callbacks.confirmSms(content, confirm, sms);
                    break;
                }
                // Team chat. The sender's text is suffixed with the team label before it becomes a
                // MenuEntry.
                case 123: {
                    System.out.println("CHAT TO TEAM");
                    MenuEntry entry = new MenuEntry();
                    entry.title = new StringBuilder(String.valueOf(packet.input().readUTF())).append(" ")
                            .append(Strings.getTeamSuffix()).toString();
                    entry.subtitle = packet.input().readUTF();
                    callbacks.onTaskEvent(entry);
                    break;
                }
                // Melee-style hit. The target index is stored as the attacker's hit damage, and
                // the attacker aims at the target's x from its own x before the battle wait.
                case 124: {
                    byte attacker = packet.input().readByte();
                    byte target = packet.input().readByte();
                    PlayerRoster.players[attacker].setHitDamage((int) target);
                    PlayerRoster.players[attacker].setTarget(PlayerRoster.players[target].posX,
                            PlayerRoster.players[attacker].posX);
                    if (CCanvas.gameState == CCanvas.gameData) {
                        synchronized (turnLock) {
                            turnLock.wait();
                        }
                    }
                    break;
                }
                // Item list, read only when the leading byte is 0. The amount becomes the item's
                // upgrade level, and icons are filled from the registry when present.
                case 125:
                    if (packet.input().readByte() == 0) {
                        byte count = packet.input().readByte();

                        for (int i = 0; i < count; ++i) {
                            byte id = packet.input().readByte();
                            short amount = packet.input().readShort();
                            String name = packet.input().readUTF();
                            String detail = packet.input().readUTF();
                            MiscUtils.log("id= " + id + "numb= " + amount + "nName= " + name + " mDetail= " + detail);
                            ItemStats item = new ItemStats();
                            item.animationId = id;
                            item.label = name;
                            item.description = detail;
                            item.hasIcon = true;
                            item.spriteId = id;
                            item.upgradeLevel = amount;
                            if (item.iconImage == null && BitmapRegistry.contains(id)) {
                                item.iconImage = BitmapRegistry.findBitmap(id);
                            }

                            CCanvas.equipment.addItem(item);
                        }
                    }
                    break;
                // Downloaded icon, routed by target. Targets 0 and 1 answer requestImage types for
                // inventory and items, 2 is a terrain tile scaled 1.5x on screen tier 4, and 3 and
                // 4 read a trailing index that names a gift slot or a formula.
                case 126: {
                    byte target = packet.input().readByte();
                    byte iconId = packet.input().readByte();
                    short length = packet.input().readShort();
                    MiscUtils.log("Get material Icon " + iconId + " lent= " + length);
                    byte[] data = new byte[length];
                    packet.input().read(data, 0, length);
                    Bitmap bitmap = BitmapLoader.decodeBytes(data, length);
                    if (target == 0) {
                        BitmapRegistry.register(new KeyedBitmap(iconId, bitmap));
                        CCanvas.equipment.setItemBitmap(iconId, bitmap);
                    }

                    if (target == 1) {
                        BitmapRegistry.register(new KeyedBitmap(iconId, bitmap));
                        CCanvas.weather.setIcon(iconId, bitmap);
                    }

                    if (target == 2) {
                        float scale;
                        if (CCanvas.screenTier == 4) {
                            scale = 1.5F;
                        } else {
                            scale = 1.0F;
                        }

                        Bitmap scaled = CCanvas.scaleBitmap(bitmap, scale, scale);
                        BattleScreen.terrain.setTileImage(iconId, scaled);
                    }

                    if (target == 3) {
                        byte index = packet.input().readByte();
                        MiscUtils.log("index icon= " + index);
                        CCanvas.ranking.findSlot(index).image = bitmap;
                    }

                    if (target == 4) {
                        byte index = packet.input().readByte();
                        FormulaEntry formula = CCanvas.monster.getFormula(index);

                        // Every material in the formula whose icon id matches receives the bitmap,
                        // so repeated materials are filled together.
                        for (int i = 0; i < formula.icons.length; ++i) {
                            if (formula.iconIds[i] == iconId) {
                                formula.icons[i] = bitmap;
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connection-success hook: the callbacks show the current info, then the event is logged.
     */
    @Override
    public final void onConnectOk() {
        callbacks.showCurrentInfo();
        MiscUtils.log("connect ok");
    }
}
