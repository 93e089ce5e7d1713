package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Team.MA2.core.CCanvas;
import java.io.DataInputStream;
import org.junit.Test;
import standin.Peer;

/** Playing: rooms, boards, the waiting room, battles and training, each reached from the main menu. */
public class PlayTest extends AppTest {

    @Test
    public void quickPlayByModeJoinsABoardOfThatMode() throws Exception {
        logIn("alice", "secret");
        menu(0);
        menu(0);
        menu(3);                                           // 2 VS 2
        awaitLobby();
        assertEquals(1, playersShown());
        Peer bob = new Peer(server, "bob", "pw");
        bob.quickPlay(2);
        await("bob on the same board", () -> playersShown() == 2 && !CCanvas.iconSet.getPlayerName(bob.id).isEmpty());
    }

    @Test
    public void aLockedBoardAsksForItsPasswordAndRefusesAWrongOne() throws Exception {
        Peer bob = new Peer(server, "bob", "pw");
        bob.join(0, 0, "");
        bob.expect(8);
        bob.password("letmein");
        logIn("alice", "secret");
        toRooms();
        room(1);                                           // Beginner 1
        await("the board list", () -> CCanvas.gameState == CCanvas.player && CCanvas.currentScene == null);
        assertTrue(((BoardEntry) RoomListScreen.rooms.elementAt(0)).locked);
        press(CCanvas.player.children[1]);                 // Refresh, above the list, joins no board
        device.frames(20);
        assertTrue(CCanvas.gameState == CCanvas.player && CCanvas.currentScene == null);
        board(0);
        answer("nope");
        expectMessage("Wrong password.");
        press(CCanvas.messageBox.middleButton);            // OK: back to the room list
        room(1);
        board(0);
        answer("letmein");
        awaitLobby();
        assertEquals("bob", CCanvas.iconSet.getPlayerName(bob.id));
        bob.expect(12);
    }

    @Test
    public void theHostStartsOnlyWhenEveryoneIsReady() throws Exception {
        Peer bob = new Peer(server, "bob", "pw");
        hostWith(bob);
        press(field(CCanvas.iconSet, "startButton"));
        expectMessage("bob is not ready yet.");
        device.key("back");
        startWith(bob);
    }

    @Test
    public void aGuestGetsReady() throws Exception {
        Peer bob = new Peer(server, "bob", "pw");
        bob.join(0, 0, "");
        bob.expect(8);
        logIn("alice", "secret");
        toRooms();
        room(1);
        board(0);
        awaitLobby();
        assertTrue(field(CCanvas.iconSet, "readyButton") == CCanvas.iconSet.children[1]);
        press(CCanvas.iconSet.children[1]);
        assertEquals(TerrainMidlet().selected, bob.expect(16).readInt());
        await("my seat ready", () -> ready(TerrainMidlet().selected));
    }

    @Test
    public void theHostSetsBetNameAndTeamSize() throws Exception {
        Peer bob = new Peer(server, "bob", "pw");
        hostWith(bob);
        int limit = TerrainMidlet().gems;
        hostMenu(0);                                       // bet
        answer(String.valueOf(limit + 1));
        expectMessage(Strings.maxLevelMessage() + limit);
        press(CCanvas.messageBox.middleButton);
        hostMenu(0);
        answer(String.valueOf(limit - 10));
        DataInputStream bet = bob.expect(19);
        bet.skipBytes(2);
        assertEquals(limit - 10, bet.readInt());
        await("the bet shown", () -> readInt(CCanvas.iconSet, "requiredScore") == limit - 10);
        hostMenu(2);                                       // board name
        answer("Fun board");
        DataInputStream title = bob.expect(76);
        title.skipBytes(2);
        assertEquals("Fun board", title.readUTF());
        expectMessage(Strings.nameSavedMessage());
        press(CCanvas.messageBox.middleButton);
        hostMenu(3);                                       // team size
        listItem(3);                                       // 1 vs 1
        Peer carol = new Peer(server, "carol", "pw");
        carol.join(0, 0, "");
        assertEquals("This board is full.", carol.expect(4).readUTF());
    }

    @Test
    public void theHostPicksTheSecondMapWhereItIsDrawn() throws Exception {
        logIn("alice", "secret");
        toRooms();
        room(1);
        board(0);
        awaitLobby();
        int x = readInt(CCanvas.iconSet, "mapCenterX"), y = readInt(CCanvas.iconSet, "mapY");
        device.tap(x * CCanvas.scale, y * CCanvas.scale);  // the map preview
        await("the map list", () -> CCanvas.gameState == CCanvas.mapSelect);
        device.frames(20);                                 // the list slides in
        MapSelectScreen maps = CCanvas.mapSelect;          // the first row is drawn 80 x scale down
        device.tap((readInt(maps, "gridStartX") + 4 * readInt(maps, "columnWidth")) * CCanvas.scale, 80 * CCanvas.scale * CCanvas.scale);
        device.frames(15);                                 // a cell past the maps picks none
        assertTrue(CCanvas.gameState == CCanvas.mapSelect);
        device.tap((readInt(maps, "gridStartX") + readInt(maps, "columnWidth")) * CCanvas.scale, 80 * CCanvas.scale * CCanvas.scale);
        device.frames(15);                                 // it is confirmed a few frames later
        awaitLobby();
        await("the second map", () -> LobbyRoomScreen.selectedMapIndex == 1);
    }

    @Test
    public void startingAloneIsRefusedButABossRoomPlaysItsBosses() throws Exception {
        logIn("alice", "secret");
        toRooms();
        room(1);
        board(0);
        awaitLobby();
        press(field(CCanvas.iconSet, "startButton"));
        expectMessage("You need at least one opponent to start a match in this room.");
        press(CCanvas.messageBox.middleButton);
        press(CCanvas.iconSet.children[5]);                // leave: back to the board list
        await("the board list", () -> CCanvas.gameState == CCanvas.player);
        press(CCanvas.player.children[0]);                 // back to the room list
        await("the room list", () -> CCanvas.gameState == CCanvas.partyList && CCanvas.currentScene == null);
        room(8);                                           // Boss hunt
        board(0);
        awaitLobby();
        press(field(CCanvas.iconSet, "startButton"));
        await("the battle", () -> CCanvas.gameState == CCanvas.gameData && CCanvas.currentScene == null);
        await("the bosses", () -> PlayerRoster.players[4] instanceof Monster);
        await("my turn", () -> PlayerRoster.currentPlayer == BattleScreen.myTankIndex && PlayerRoster.players[BattleScreen.myTankIndex].canAim);
        battleMenu(Strings.getLimitedMenuText());          // skip: the bosses play
        await("a boss's turn", () -> PlayerRoster.currentPlayer >= 4);
        await("the boss's shot", () -> ShootController.shooting);
        await("my turn again", () -> PlayerRoster.currentPlayer == BattleScreen.myTankIndex);
    }

    @Test
    public void aBattleMoveFireItemSkipHpTurnsWinAndBackToTheWaitingRoom() throws Exception {
        Peer bob = new Peer(server, "bob", "pw");
        int first = startMatchWith(bob);
        int me = BattleScreen.myTankIndex, him = 1 - me;
        boolean bobShot = false;
        if (first == him) {
            bobShootsHimself(bob, him);
            bobShot = true;
        }
        await("my turn", () -> PlayerRoster.currentPlayer == me && PlayerRoster.players[me].canAim);
        int x0 = PlayerRoster.players[me].posX;
        device.hold(50, 590, 15);                          // Move (left)
        DataInputStream move = bob.expect(21);
        assertEquals(me, move.readByte());
        assertTrue(move.readShort() < x0);
        device.hold(875, 560, 40);                         // Fire, with the power of 40 frames
        DataInputStream shot = bob.expect(22);
        shot.skipBytes(2);
        assertEquals(me, shot.readByte());
        await("bob's turn", () -> PlayerRoster.currentPlayer == him);
        if (bobShot) bob.skip();
        else bobShootsHimself(bob, him);
        await("my turn again", () -> PlayerRoster.currentPlayer == me && PlayerRoster.players[me].canAim);
        battleMenu(Strings.getTurnMenuText());             // items: the bar of this match's items
        int x = readInt(CCanvas.gameData, "aimBarX"), y = readInt(CCanvas.gameData, "aimBarY");
        device.tap((x + 8 + GameScreen.scaledWidth(GameScreen.frameImage) / 2) * CCanvas.scale,
                (y + GameScreen.scaledHeight(GameScreen.frameImage) / 2) * CCanvas.scale);
        DataInputStream item = bob.expect(26);
        assertEquals(me, item.readByte());
        battleMenu(Strings.getLimitedMenuText());          // skip the turn
        assertEquals(him, bob.expect(24).readByte());
        bob.leaveMatch();
        await("the result", () -> Strings.getWinResult().equals(BattleScreen.resultMessage));
        device.tap(480, 300);
        await("back in the waiting room", () -> CCanvas.gameState == CCanvas.iconSet);
    }

    @Test
    public void aLuckyGiftAfterTheMatch() throws Exception {
        Peer bob = new Peer(server, "bob", "pw");
        startMatchWith(bob);
        bob.leaveMatch();
        await("the result", () -> Strings.getWinResult().equals(BattleScreen.resultMessage));
        device.tap(480, 300);
        await("the lucky gift", () -> CCanvas.gameState == CCanvas.ranking);
        int xu = TerrainMidlet().gems;
        int gx = readInt(CCanvas.ranking, "gridX"), gy = readInt(CCanvas.ranking, "gridY");
        device.tap(gx * CCanvas.scale, gy * CCanvas.scale);    // the first box: choose it ...
        device.tap(gx * CCanvas.scale, gy * CCanvas.scale);    // ... and take it
        await("the gift", () -> CCanvas.ranking.slots[0] != null && CCanvas.ranking.slots[0].label != null);
        String gift = CCanvas.ranking.slots[0].label;
        if (gift.endsWith("xu")) await("the xu", () -> TerrainMidlet().gems > xu);
        press(CCanvas.ranking.children[1]);                 // open all boxes
        await("back in the waiting room", () -> CCanvas.gameState == CCanvas.iconSet);
    }

    @Test
    public void leavingTheMatchGoesToTheRoomList() throws Exception {
        Peer bob = new Peer(server, "bob", "pw");
        startMatchWith(bob);
        battleMenu(Strings.getGeneralMenuText());          // Rời trận
        await("the room list", () -> CCanvas.gameState == CCanvas.partyList && CCanvas.currentScene == null);
        assertEquals(TerrainMidlet().selected, bob.expect(14).readInt());
    }

    @Test
    public void chatInTheWaitingRoomAndInBattle() throws Exception {
        Peer bob = new Peer(server, "bob", "pw");
        hostWith(bob);
        press(CCanvas.iconSet.children[6]);                // Chat
        device.type("hello");
        DataInputStream said = bob.expect(9);
        assertEquals(TerrainMidlet().selected, said.readInt());
        assertEquals("hello", said.readUTF());
        bob.chat("hi there");
        await("bob's bubble", () -> bubble("hi there"));
        startWith(bob);
        press(CCanvas.gameData.children[1]);               // the chat icon
        device.type("gg");
        said = bob.expect(9);
        said.readInt();
        assertEquals("gg", said.readUTF());
        bob.chat("wp");
        await("bob's line", () -> PlayTest.<java.util.Vector<?>>fieldOf(CCanvas.gameData, "messageList").contains("bob: wp"));
    }

    @Test
    public void theHostInvitesAPlayerAndKicksOne() throws Exception {
        Peer carol = new Peer(server, "carol", "pw");
        logIn("alice", "secret");
        toRooms();
        room(1);
        board(0);
        awaitLobby();
        press(CCanvas.iconSet.children[0]);                // Invite
        listItem(0);                                       // find players
        await("the players to invite", () -> CCanvas.gameState == CCanvas.inventory && CCanvas.currentScene == null);
        device.frames(20);                                 // the list slides in
        device.tap(200 * CCanvas.scale, (staticInt(FriendListScreen.class, "listY") + 20) * CCanvas.scale);
        device.frames(10);                                 // the row acts a few frames after the tap
        DataInputStream invitation = carol.expect(78);
        assertTrue(!invitation.readBoolean());
        assertTrue(invitation.readUTF().startsWith("alice invites you"));
        expectMessage("Invitation sent to carol.");
        press(CCanvas.messageBox.middleButton);
        press(CCanvas.inventory.children[0]);              // back to the waiting room
        Peer bob = new Peer(server, "bob", "pw");
        bob.join(0, 0, "");
        await("bob in the waiting room", () -> !CCanvas.iconSet.getPlayerName(bob.id).isEmpty());
        awaitLobby();
        int[] sx = field(CCanvas.iconSet, "slotX"), sy = field(CCanvas.iconSet, "slotY");
        device.tap(sx[1] * CCanvas.scale, sy[1] * CCanvas.scale);   // bob's seat
        listItem(1);                                       // Kick..
        DataInputStream kick = bob.expect(11);
        kick.skipBytes(2);
        assertEquals(bob.id, kick.readInt());
        assertEquals("", CCanvas.iconSet.getPlayerName(bob.id));
    }

    @Test
    public void anInvitationIsAcceptedFromTheMainMenu() throws Exception {
        Peer bob = new Peer(server, "bob", "pw");
        bob.join(0, 2, "");
        bob.expect(8);
        logIn("alice", "secret");
        bob.invite(TerrainMidlet().selected);
        await("the invitation", () -> message() != null && message().startsWith("bob invites you"));
        press(CCanvas.messageBox.leftButton);              // yes
        awaitLobby();
        assertEquals("bob", CCanvas.iconSet.getPlayerName(bob.id));
        bob.expect(12);
    }

    @Test
    public void battleItemsArePickedPerSlotWithinTheirLimit() throws Exception {
        server.addAccount("alice", "secret");
        server.giveItem("alice", 4, 3);
        logIn("alice", "secret");
        toRooms();
        room(1);
        board(0);
        awaitLobby();
        int pitch = GameScreen.scaledWidth(GameScreen.frameImage) + 8;
        device.tap((CCanvas.iconSet.mapTitleY + 2 * pitch) * CCanvas.scale, CCanvas.iconSet.chatY * CCanvas.scale);   // slot 2 as drawn
        await("the item chooser", () -> CCanvas.iconSet.inGame);
        assertEquals(2, CCanvas.iconSet.selectedSlot);
        device.frames(10);
        ScrollableGrid grid = LobbyRoomScreen.statusPanel;
        int x = readInt(grid, "startX"), y = readInt(grid, "originY"), cell = readInt(grid, "rowHeight");
        device.tap(x * CCanvas.scale, y * CCanvas.scale);  // item 0: already in slots 0 and 1, its limit
        expectMessage(Strings.slotLimitPrefix() + 2 + Strings.slotLimitSuffix());
        assertEquals(1, CCanvas.iconSet.slotStates[2]);
        press(CCanvas.messageBox.middleButton);
        device.tap((x + 4 * cell) * CCanvas.scale, y * CCanvas.scale);   // the fifth item: three in stock
        await("item 4 in slot 2", () -> CCanvas.iconSet.slotStates[2] == 4);
    }

    @Test
    public void trainingFromTheSetupMenuAndLeavingIt() throws Exception {
        logIn("alice", "secret");
        menu(0);
        menu(5);                                           // training
        await("the training match", () -> CCanvas.gameState == CCanvas.gameData && BattleScreen.gameRunning);
        await("the turn counter at its tier's size", () -> TextRenderer.styleYellowOutlined.textSize > 0);
        okPrompt(Strings.getLandingPrompt());
        device.hold(170, 590, 30);                         // walk right, towards the middle
        okPrompt(Strings.getSkipPrompt());
        okPrompt(Strings.selectPromptText());
        okPrompt(Strings.getPhaseMessage());
        okPrompt(Strings.getReadyPrompt());
        device.drag(600, 300, 640, 200);                   // aim
        device.hold(875, 560, 30);                         // a shot
        await("the shot", () -> ShootController.shooting);
        await("the shot over", () -> !ShootController.shooting && !Gunner.busy && CCanvas.currentScene == null);
        battleMenu(Strings.getTurnMenuText());             // the first item heals 30: 70 -> 100 HP
        int x = readInt(CCanvas.gameData, "aimBarX"), y = readInt(CCanvas.gameData, "aimBarY");
        device.tap((x + 8 + GameScreen.scaledWidth(GameScreen.frameImage) / 2) * CCanvas.scale,
                (y + GameScreen.scaledHeight(GameScreen.frameImage) / 2) * CCanvas.scale);
        okPrompt(Strings.getFinishPrompt());
        awaitMainMenu();
        assertTrue(!BattleScreen.gameRunning);
    }

    /** The wheel's result holds the game's messages until the wheel stops; then they go on. */
    @Test
    public void messagesGoOnOnceTheLuckyWheelHasStopped() throws Exception {
        logIn("alice", "secret");
        menu(0);
        menu(3);                                           // the lucky wheel
        await("the wheel", () -> CCanvas.gameState == CCanvas.shop && CCanvas.currentScene == null);
        device.frames(15);
        device.hold(480, 300, 40);                         // charge, release: spin
        await("the slow-down", () -> PlayTest.<Boolean>fieldOf(CCanvas.shop, "slowingDown"));
        press(field(CCanvas.shop, "spinButton"));          // Back does not leave a turning wheel
        device.frames(5);
        assertTrue(CCanvas.gameState == CCanvas.shop);
        await("the wheel stopped", () -> message() != null);
        press(CCanvas.messageBox.middleButton);
        server.broadcast(4, "After the wheel");
        expectMessage("After the wheel");
    }

    // ---- helpers

    private static boolean bubble(String text) {
        for (Object o : CCanvas.drawables.toArray())
            if (o instanceof Settings && text.equals(String.join(" ", PlayTest.<String[]>fieldOf(o, "lines")))) return true;
        return false;
    }

    private static <T> T fieldOf(Object owner, String name) {
        try {
            return AppTest.<T>field(owner, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the training prompt and confirms it. */
    private void okPrompt(String text) throws Exception {
        expectMessage(text);
        press(CCanvas.messageBox.middleButton);
    }

    /** Alice logs in and hosts board 1 of the first room; bob joins it. */
    private void hostWith(Peer bob) throws Exception {
        logIn("alice", "secret");
        toRooms();
        room(1);
        board(0);
        awaitLobby();
        bob.join(0, 0, "");
        await("bob in the waiting room", () -> !CCanvas.iconSet.getPlayerName(bob.id).isEmpty());
    }

    /** Alice hosts board 1 of the first room, bob joins and gets ready, alice starts; the first turn. */
    private int startMatchWith(Peer bob) throws Exception {
        hostWith(bob);
        return startWith(bob);
    }

    /** Bob gets ready, alice starts; the first turn. */
    private int startWith(Peer bob) throws Exception {
        bob.ready(true);
        await("bob ready", () -> ready(bob.id));
        press(field(CCanvas.iconSet, "startButton"));
        await("the battle", () -> CCanvas.gameState == CCanvas.gameData && CCanvas.currentScene == null);
        bob.expect(20);
        int first = bob.expect(24).readByte();
        await("the first turn", () -> PlayerRoster.currentPlayer == first && !Gunner.busy);   // busy: taps go unread
        return first;
    }

    /** Bob fires straight down at his feet and reports the shot settled: his HP drops. */
    private void bobShootsHimself(Peer bob, int him) throws Exception {
        Gunner g = PlayerRoster.players[him];
        bob.fire(g.posX, g.posY, 270, 2);
        await("bob's HP down", () -> PlayerRoster.players[him].hp < 1000);
    }

    /** Opens the battle menu and taps its entry with this label. */
    private void battleMenu(String label) throws Exception {
        press(CCanvas.gameData.children[0]);
        await("the battle menu", () -> CCanvas.listBox.visible);
        for (int i = 0; i < CCanvas.listBox.items.size(); i++)
            if (label.equals(((TouchButton) CCanvas.listBox.items.elementAt(i)).label)) {
                listItem(i);
                return;
            }
        throw new AssertionError("no entry " + label);
    }

    private static int readInt(Object owner, String name) {
        try {
            return AppTest.<Integer>field(owner, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The waiting room's menu button (host settings), then its entry. */
    private void hostMenu(int entry) throws Exception {
        await("the waiting room", () -> CCanvas.currentScene == null);
        press(CCanvas.iconSet.children[3]);
        listItem(entry);
    }

    /** Taps an entry of the open list box (vertical rows from the top, horizontal ones centred). */
    private void listItem(int i) throws Exception {
        await("the list", () -> CCanvas.listBox.visible);
        ScrollableList l = CCanvas.listBox;
        int y = l.horizontal ? l.top + l.itemHeight * i + l.itemHeight / 2
                : 15 + (l.itemHeight + GameScreen.topMargin) * i + l.itemHeight / 2;
        device.tap((l.left + l.maxWidth / 2) * CCanvas.scale, y * CCanvas.scale);
        device.frames(8);                                  // the entry runs a few frames after the release
    }

    private static Progress TerrainMidlet() { return Team.MA2.core.TerrainMidlet.mainConfig; }

    private boolean ready(int playerId) {
        for (Object o : CCanvas.iconSet.players) if (((Progress) o).selected == playerId) return ((Progress) o).ready;
        return false;
    }

    private int playersShown() {
        int n = 0;
        for (Object o : CCanvas.iconSet.players) if (((Progress) o).selected != -1) n++;
        return n;
    }


    private void awaitLobby() throws Exception {
        await("the waiting room", () -> CCanvas.gameState == CCanvas.iconSet && CCanvas.currentScene == null);
        device.frames(15);                                 // the screen slides in
    }

    /** Main menu: Setup, join a room. */
    private void toRooms() throws Exception {
        menu(0);
        menu(1);
        await("the room list", () -> CCanvas.gameState == CCanvas.partyList && CCanvas.currentScene == null);
    }

    /** Taps a row of the room list (headers count as rows), scrolling it up first if it is below. */
    private void room(int row) throws Exception {
        int top = staticInt(PartyListScreen.class, "listX");
        if (row > 5) {
            device.drag(400, 500, 400, 100);
            device.frames(40);
            top -= AppTest.<Integer>field(CCanvas.partyList, "targetOffset") / CCanvas.scale;
        }
        tapRow(row, top, 38);
        await("the board list", () -> CCanvas.gameState == CCanvas.player);
    }

    private void board(int row) throws Exception {
        await("the board list", () -> CCanvas.gameState == CCanvas.player && CCanvas.currentScene == null);
        tapRow(row, staticInt(RoomListScreen.class, "listY"), 45);
    }

    private void tapRow(int row, int top, int rowHeight) throws Exception {
        device.tap(200 * CCanvas.scale, (top + rowHeight * row + rowHeight / 2) * CCanvas.scale);
    }

    private static int staticInt(Class<?> c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(null);
    }

    /** Taps a slot of the main menu once its panel has slid open. */
    private void menu(int slot) throws Exception {
        TrainingScreen m = CCanvas.panel;
        await("the menu open", () -> {
            try {
                return CCanvas.gameState == m && CCanvas.currentScene == null
                        && !AppTest.<Boolean>field(m, "opening") && !AppTest.<Boolean>field(m, "closing");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        int[] x = field(m, "columnX"), y = field(m, "rowY");
        int w = GameScreen.menuNameWidth / CCanvas.scale, h = GameScreen.menuNameHeight / CCanvas.scale;
        if (slot == 0) device.tap(x[0] * CCanvas.scale, y[0] * CCanvas.scale);
        else device.tap((x[slot] + w / 2) * CCanvas.scale, (y[slot] + h / 2) * CCanvas.scale);
    }
}
