/*
 * Drives the app's social features end to end against a local test server: friends, inbox,
 * rankings, missions, password change, server notices, news links and clans. Each test logs in and
 * steers the UI the way a user would, through taps converted from logical to device pixels, then
 * waits on the shared static `CCanvas` state. Private fields such as row positions and lists are
 * read by reflection. A `SecondPlayer` opens a separate socket to the same server to send and
 * receive traffic as another account, so each test checks both sides of a conversation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;
import org.junit.Test;

/**
 * Uses the inherited `server`, `device` and UI helpers, and reads the app's global static state in
 * `CCanvas`, so tests depend on one app instance per run.
 */
public class SocialTest extends AppTest {
    @Test
    public void friendsAddRefusesShortAndUnknownNamesDeletesAfterConfirmingAndMessages() throws Exception {
        logIn("alice", "secret");
        // The long name passes the length check that rejects "bob" below, and it exists on the
        // server, unlike "nobody".
        server.addAccount("bobbythebravestknightofall", "pw");
        FriendListScreen friends = openFriends();
        addFriend(friends, "bob");
        expectMessage(Strings.nameTooShort());
        press(CCanvas.messageBox.middleButton);
        addFriend(friends, "nobody");
        expectMessage("No player is called nobody.");
        press(CCanvas.messageBox.middleButton);
        addFriend(friends, "bobbythebravestknightofall");
        // Adding a friend is answered by the server, so the list fills asynchronously and must be
        // awaited rather than checked at once.
        await("bobby in the friend list", () -> friends.items.size() == 1);
        assertEquals("bobbythebravestknightofall", ((Progress) friends.items.elementAt(0)).name);
        tapRow(friends, 0);
        choice(0);
        await("the prompt", () -> CCanvas.currentScene == CCanvas.screen);
        // Ten extra frames give any layout animation time to move the box; an unchanged `boxTop`
        // shows the prompt did not shift.
        int top = field(CCanvas.screen, "boxTop");          // a prompt of three lines stays put
        device.frames(10);
        assertEquals(top, (int) field(CCanvas.screen, "boxTop"));
        answer("hello bob");
        expectMessage(Strings.sentNotice());
        press(CCanvas.messageBox.middleButton);
        // Logging in as the recipient afterwards still delivers the message, which the test reads
        // straight from the socket.
        try (SecondPlayer bobby = new SecondPlayer(server.port(), "bobbythebravestknightofall", "pw")) {
            assertEquals("hello bob", bobby.awaitMessage(5));
        }
        tapRow(friends, 0);
        choice(1);
        expectMessage("Bạn có thực sự muốn xóa ?");
        press(CCanvas.messageBox.leftButton);
        await("the emptied friend list", () -> friends.items.isEmpty());
    }

    @Test
    public void ownProfileOpensTheBonusPanelWithTheServersRecord() throws Exception {
        logIn("alice", "secret");
        choose(5);
        choose(0);
        await("the own profile", () -> CCanvas.gameState == CCanvas.bag);
        assertEquals("no clan", CCanvas.bag.title);
        assertEquals(1, CCanvas.bag.baseBonus);
    }

    @Test
    public void messagesFromAnotherPlayerAndTheClanRaiseTheCountAndAreReadRepliedDeletedAndCleared() throws Exception {
        // Both accounts join clan 1, so the clan chat line from the second account reaches this
        // client too.
        server.addAccount("alice", "secret");
        server.addAccount("bob", "pw");
        server.joinClan("alice", 1);
        server.joinClan("bob", 1);
        logIn("alice", "secret");
        try (SecondPlayer bob = new SecondPlayer(server.port(), "bob", "pw")) {
            assertTrue(server.clanChat("bob", "clan hello"));
            // A clan line counts as one pending item, and the two private messages below raise the
            // count from 1 to 3.
            await("the clan chat line", () -> CCanvas.menu.pendingCount == 1);
            bob.send(5, TerrainMidlet.mainConfig.selected, "hi alice");
            bob.send(5, TerrainMidlet.mainConfig.selected, "second");
            await("the unread count", () -> CCanvas.menu.pendingCount == 3);
            choose(5);
            choose(5);
            await("the inbox", () -> CCanvas.gameState == CCanvas.effects);
            // Opening the inbox resets the pending count to zero, while all three entries stay
            // listed.
            assertEquals(0, CCanvas.menu.pendingCount);
            assertEquals(3, CCanvas.effects.messages.size());
            tapInboxRow(1);
            choice(0);
            expectMessage("hi alice");
            press(CCanvas.messageBox.leftButton);
            answer("hi bob");
            expectMessage(Strings.messageSent());
            press(CCanvas.messageBox.middleButton);
            assertEquals("hi bob", bob.awaitMessage(5));
            tapInboxRow(0);
            choice(1);
            assertEquals(2, CCanvas.effects.messages.size());
            assertEquals("bob", ((MenuEntry) CCanvas.effects.messages.elementAt(0)).title);
            // After row 0 is deleted, the private entry is listed first and the clan entry, titled
            // with the team suffix, is listed second.
            assertEquals("bob " + Strings.getTeamSuffix(), ((MenuEntry) CCanvas.effects.messages.elementAt(1)).title);
            tapInboxRow(0);
            choice(2);
            assertTrue(CCanvas.effects.messages.isEmpty());
        }
    }

    @Test
    public void rankingTabsListThePlayersByTheirValueAndPageOn() throws Exception {
        // Eleven added accounts plus the logged-in player give the twelve ranked entries the
        // assertions expect: ten on page one and two on page two.
        for (int i = 0; i < 11; i++) server.addAccount("player" + i, "pw");
        logIn("alice", "secret");
        choose(5);
        choose(1);
        assertEquals("CAO THỦ", TrainingScreen.menuTexts[TrainingScreen.stateSkill][1]);
        choose(2);
        await("the xu ranking", () -> CCanvas.gameState == CCanvas.inventory && CCanvas.inventory.mode == -2);
        FriendListScreen ranking = CCanvas.inventory;
        assertEquals("xu", ranking.unitLabel);
        assertEquals(10, ranking.items.size());
        assertEquals(1, ((Progress) ranking.items.elementAt(0)).combo);
        press(ranking.children[2]);
        // `children[2]` moves to page index 1; its second row carries `combo` 12, the last of the
        // twelve.
        await("the second page", () -> CCanvas.inventory.position == 1 && CCanvas.inventory.items.size() == 2);
        assertEquals(12, ((Progress) CCanvas.inventory.items.elementAt(1)).combo);
        press(ranking.children[0]);
        awaitMainMenu();
        choose(1);
        await("the level ranking", () -> CCanvas.gameState == CCanvas.inventory && CCanvas.inventory.mode == -1);
        assertEquals("level", CCanvas.inventory.unitLabel);
    }

    @Test
    public void aFinishedMissionIsClaimedOnceForItsReward() throws Exception {
        logIn("alice", "secret");
        server.addAccount("bobby", "pw");
        server.addAccount("carol", "pw");
        FriendListScreen friends = openFriends();
        addFriend(friends, "bobby");
        await("one friend", () -> friends.items.size() == 1);
        addFriend(friends, "carol");
        await("two friends", () -> friends.items.size() == 2);
        press(friends.children[0]);
        choose(4);
        await("the missions", () -> CCanvas.gameState == CCanvas.mission);
        // The missions list is private, so it is fetched by reflection; entry 2 is the two-friends
        // mission made claimable by the two adds above.
        java.util.Vector<?> missions = field(CCanvas.mission, "items");
        ItemInfo twoFriends = (ItemInfo) missions.elementAt(2);
        assertEquals("Make 2 friends", twoFriends.title);
        assertTrue(twoFriends.selected);
        int luong = TerrainMidlet.mainConfig.gold;
        // Targets row index 2 of a list whose rows are 75 logical pixels apart, offset 20 plus 30
        // pixels below `listY`, then scales to device pixels.
        device.tap(CCanvas.logicalWidth / 2 * CCanvas.scale, (staticInt(ListScreen.class, "listY") + 20 + 2 * 75 + 30) * CCanvas.scale);
        expectMessage("Mission done: +2 lượng.");
        // The reward is applied locally, and the mission's `selected` flag clears so it cannot be
        // claimed twice.
        assertEquals(luong + 2, TerrainMidlet.mainConfig.gold);
        assertTrue(!((ItemInfo) AppTest.<java.util.Vector<?>>field(CCanvas.mission, "items").elementAt(2)).selected);
    }

    @Test
    public void changingThePasswordChecksTheConfirmationBeforeSending() throws Exception {
        logIn("alice", "secret");
        choose(5);
        choose(3);
        answer("secret");
        answer("newpw");
        answer("other");
        expectMessage(Strings.inputsDoNotMatch());
        press(CCanvas.messageBox.middleButton);
        // A mismatched confirmation must not reach the server, so logging in with the new password
        // still gets frame type 4 here, against 3 once the change goes through.
        try (SecondPlayer check = new SecondPlayer(server.port(), "alice", "newpw")) {
            assertEquals(4, check.nextFrame());
        }
        choose(3);
        answer("secret");
        answer("newpw");
        answer("newpw");
        expectMessage("Your password was changed.");
        try (SecondPlayer check = new SecondPlayer(server.port(), "alice", "newpw")) {
            assertEquals(3, check.nextFrame());
        }
    }

    @Test
    public void yesOnAPromptOpensNoEditFieldSoBackClosesTheNextPrompt() throws Exception {
        logIn("alice", "secret");
        choose(5);
        choose(3);
        answer("secret");                                  // taps the drawn Yes
        await("the new password prompt", () -> CCanvas.currentScene == CCanvas.screen);
        device.frames(10);
        device.key("back");
        assertNull(CCanvas.currentScene);
    }

    @Test
    public void theLinkEntryOpensTheEventsLinkAndOnceTheServerSentANewsPageThatPage() throws Exception {
        logIn("alice", "secret");
        choose(2);
        // Robolectric records the started browser intent instead of launching it, so it can be
        // peeked and then consumed below.
        await("the browser", () -> shadowOf(device.activity()).peekNextStartedActivity() != null);
        assertEquals("http://events.example/?user=alice", shadowOf(device.activity()).getNextStartedActivity().getDataString());
        server.setNews("Cup week", "Double cups all week.");
        // Once the server pushes news, the page is enabled and the same menu slot opens it instead
        // of the browser.
        await("the news page", () -> CCanvas.hero.enabled);
        choose(2);
        await("the news page", () -> CCanvas.gameState == CCanvas.hero);
        assertEquals("Cup week", CCanvas.hero.title);
        press(CCanvas.hero.children[0]);
        awaitMainMenu();
        assertTrue(TrainingScreen.tabNames[2].startsWith("Cup week"));
    }

    @Test
    public void serverNoticesAlertsQuestionsAndLinkPromptsAreShownAndAnswered() throws Exception {
        logIn("alice", "secret");
        server.broadcast(46, "Maintenance at noon");
        // The ticker list is private; the reflective read throws a checked exception, which is
        // wrapped so it can be thrown from the lambda.
        await("the notice ticker", () -> {
            try {
                return AppTest.<java.util.Vector<?>>field(CCanvas.worldMap, "messages").contains("Maintenance at noon");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        server.broadcast(10, "An alert");
        expectMessage("An alert");
        press(CCanvas.messageBox.middleButton);
        server.broadcast(45, "An error");
        expectMessage("An error");
        press(CCanvas.messageBox.middleButton);
        int question = server.ask("alice", "Join the cup?");
        expectMessage("Join the cup?");
        press(CCanvas.messageBox.leftButton);
        expectMessage("Thank you, your answer was received.");
        assertEquals("yes", server.answerOf(question));
        press(CCanvas.messageBox.middleButton);
        // The server fills the user name into the link, and the assertion expects the logged-in
        // name in the opened address.
        server.offerLink("See the cup page", "http://cup.example/?u=@username", 2);
        expectMessage("See the cup page");
        press(CCanvas.messageBox.leftButton);
        assertEquals("http://cup.example/?u=alice", shadowOf(device.activity()).getNextStartedActivity().getDataString());
        assertTrue(!device.activity().isFinishing());
        // With a last argument of -1, pressing the middle button opens the link and the activity
        // then finishes, unlike the link offered with 2 above.
        server.offerLink("A new version is out", "http://update.example/", -1);
        expectMessage("A new version is out");
        press(CCanvas.messageBox.middleButton);
        assertEquals("http://update.example/", shadowOf(device.activity()).getNextStartedActivity().getDataString());
        assertTrue(device.activity().isFinishing());
    }

    @Test
    public void outsideAClanTheEntryAsksFirstAndTheClanRankingPagesAndOpensAClan() throws Exception {
        logIn("alice", "secret");
        choose(4);
        expectMessage(Strings.joinConfirmText());
        press(CCanvas.messageBox.rightButton);
        awaitMainMenu();
        choose(5);
        choose(1);
        choose(3);
        MemberListScreen clans = CCanvas.rightButton;
        // The list counts as ready only when it is the active state, holds three clans and its
        // next-page button exists.
        await("the clan list", () -> CCanvas.gameState == clans && clans(clans).size() == 3 && clans.children[2] != null);
        await("the clan icons", () -> CCanvas.gameScreen.hasEntry(((TeamInfo) clans(clans).elementAt(0)).id));
        TeamInfo first = (TeamInfo) clans(clans).elementAt(0);
        // Taps 30 logical pixels below `panelY`, inside the first clan row, which opens that
        // clan's detail.
        device.tap(CCanvas.logicalWidth / 2 * CCanvas.scale, (staticInt(MemberListScreen.class, "panelY") + 30) * CCanvas.scale);
        await("the clan's detail", () -> CCanvas.gameState == CCanvas.leftButton && CCanvas.leftButton.children[0] != null);
        assertEquals(first.name, CCanvas.leftButton.team.name);
        assertTrue(CCanvas.leftButton.children[3] == null);
        press(CCanvas.leftButton.children[0]);
        await("the clan list again", () -> CCanvas.gameState == clans);
        press(clans.children[2]);
        await("the next page", () -> clans.tab == 1 && clans(clans).isEmpty());
        java.util.Vector<?> page = clans(clans);
        press(clans.children[1]);                          // reload: the same page is asked again
        // Reload asks for the same page again; a new Vector instance, compared by reference, shows
        // fresh data arrived while `tab` stays 1.
        await("the page reloaded", () -> clans(clans) != page);
        assertEquals(1, clans.tab);
    }

    @Test
    public void aClanMemberSeesItsClanAndMembersAndDonatesBothCurrencies() throws Exception {
        server.addAccount("alice", "secret");
        server.addAccount("bob", "pw");
        server.joinClan("alice", 2);
        server.joinClan("bob", 2);
        logIn("alice", "secret");
        choose(4);
        // A member's clan entry opens the clan detail directly, and the test waits until button 4,
        // the second donation button, exists.
        await("the own clan", () -> CCanvas.gameState == CCanvas.leftButton && CCanvas.leftButton.children[4] != null);
        MemberListScreen clan = CCanvas.leftButton;
        assertEquals("Blue Sharks", clan.team.name);
        assertEquals(2, clan.team.memberCount);
        await("the clan's buttons", () -> clan.children[3] != null && clan.children[4] != null);
        press(clan.children[3]);                           // Góp xu: 5000 xu in hand
        answer("6000");
        expectMessage("You do not have that much xu.");
        press(CCanvas.messageBox.middleButton);
        press(clan.children[3]);
        answer("99999999999");                             // past an int: the prompt stays
        assertTrue(CCanvas.currentScene == CCanvas.screen);
        device.key("back");
        press(clan.children[3]);
        answer("1000");
        // Donating 1000 of 5000 xu leaves 4000, and the clan's `gemFunds` rise by the same amount
        // once the server confirms.
        await("the xu in the clan funds", () -> clan.team.gemFunds == 1000);
        assertEquals(4000, TerrainMidlet.mainConfig.gems);
        press(clan.children[4]);                           // Góp lượng
        answer("20");
        await("the lượng in the clan funds", () -> clan.team.goldFunds == 20);
        // After donating 20 lượng, 30 remain, so the account started with 50.
        assertEquals(30, TerrainMidlet.mainConfig.gold);
        press(clan.children[2]);
        await("the members", () -> CCanvas.gameState == CCanvas.inventory && CCanvas.inventory.mode == 5);
        assertEquals(2, CCanvas.inventory.items.size());
    }

    private void tapInboxRow(int i) throws Exception {
        // Inbox rows are 42 logical pixels apart; the extra 20 lands inside the row, so row 1 is
        // tapped at `listTop` + 62.
        int y = staticInt(MessageListScreen.class, "listTop") + 20 + i * 42;
        device.tap(CCanvas.logicalWidth / 2 * CCanvas.scale, y * CCanvas.scale);
        await("the message's choices", () -> CCanvas.listBox.visible);
    }

    /**
     * Wraps the checked reflection failure in an unchecked exception so this can be called inside
     * `await` lambdas.
     */
    private static java.util.Vector<?> clans(MemberListScreen list) {
        try {
            return field(list, "members");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads a private static int by reflection; `getInt(null)` works because the field is static.
     */
    private static int staticInt(Class<?> c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(null);
    }

    /** A second player: a small client speaking the protocol (handshake -27, XOR key, frames). */
    private static final class SecondPlayer implements AutoCloseable {
        private final java.net.Socket socket;
        private final java.io.DataInputStream in;
        private final java.io.DataOutputStream out;
        /**
         * Rolling XOR key from the handshake; it stays empty until the constructor has read it.
         */
        private byte[] key;
        /**
         * Separate positions into the key for each direction, each wrapping at the key length, so
         * reads and writes stay in step with the server independently.
         */
        private int readIdx, writeIdx;

        SecondPlayer(int port, String user, String pass) throws Exception {
            socket = new java.net.Socket("127.0.0.1", port);
            socket.setSoTimeout(20000);
            in = new java.io.DataInputStream(new java.io.BufferedInputStream(socket.getInputStream()));
            out = new java.io.DataOutputStream(socket.getOutputStream());
            // Opens the handshake with type -27 and a zero length; the reply's first byte and
            // two-byte length are read and ignored.
            out.write(new byte[] {-27, 0, 0});
            in.readByte();
            in.readUnsignedShort();
            key = new byte[in.readUnsignedByte()];
            // Key bytes arrive chained: each one is XOR-ed with the previous decoded byte, so
            // received bytes 5 and 3 give a key of 5 and 6.
            for (int i = 0; i < key.length; i++) key[i] = (byte) (in.readByte() ^ (i == 0 ? 0 : key[i - 1]));
            // Logs in as soon as the key is known; every later frame, sent or read, must go
            // through the same key positions.
            send(1, user, pass, "2.3.0");
        }

        /** Sends a frame of ints and strings, XOR-ed with the key. */
        void send(int cmd, Object... fields) throws Exception {
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream d = new java.io.DataOutputStream(b);
            for (Object f : fields) {
                if (f instanceof Integer) d.writeInt((Integer) f); else d.writeUTF((String) f);
            }
            byte[] data = b.toByteArray();
            // Frame layout is one type byte, a two-byte big-endian length, then the payload; a
            // 300-byte payload gives length bytes 1 and 44.
            byte[] frame = new byte[3 + data.length];
            frame[0] = (byte) cmd;
            frame[1] = (byte) (data.length >> 8);
            frame[2] = (byte) data.length;
            System.arraycopy(data, 0, frame, 3, data.length);
            // The whole frame, header included, is XOR-ed byte by byte, continuing from where the
            // previous write stopped in the key.
            for (int i = 0; i < frame.length; i++) { frame[i] ^= key[writeIdx]; writeIdx = (writeIdx + 1) % key.length; }
            out.write(frame);
            out.flush();
        }

        /**
         * Decodes one byte and masks it to 0..255 so lengths are built from unsigned values.
         */
        private int next() throws Exception { int v = (in.readByte() ^ key[readIdx]) & 0xFF; readIdx = (readIdx + 1) % key.length; return v; }

        /** The type of the next frame from the server. */
        int nextFrame() throws Exception {
            // The cast back to byte restores negative frame types; Java evaluates operands left to
            // right, so the high length byte is read first. The payload is decoded and dropped to
            // keep the key position aligned.
            int c = (byte) next(), len = next() << 8 | next();
            for (int i = 0; i < len; i++) next();
            return c;
        }

        /** Reads frames until a private message (5) arrives; its text. */
        String awaitMessage(int cmd) throws Exception {
            while (true) {
                // Each skipped frame is still fully decoded, since dropping bytes unread would
                // desynchronise `readIdx`.
                int c = (byte) next(), len = next() << 8 | next();
                byte[] data = new byte[len];
                for (int i = 0; i < len; i++) data[i] = (byte) next();
                // No other exit exists, but the 20-second socket timeout makes a read throw if no
                // matching frame arrives.
                if (c == cmd) {
                    java.io.DataInputStream d = new java.io.DataInputStream(new java.io.ByteArrayInputStream(data));
                    // The payload holds an int and a string before the text; both are read only to
                    // move past them.
                    d.readInt();
                    d.readUTF();
                    return d.readUTF();
                }
            }
        }

        @Override
        public void close() throws Exception { socket.close(); }
    }

    /**
     * Opens the friend list from the main menu and hands back the shared screen once it reaches
     * mode 2.
     */
    private FriendListScreen openFriends() throws Exception {
        choose(5);
        choose(2);
        await("the friend list", () -> CCanvas.gameState == CCanvas.inventory && CCanvas.inventory.mode == 2);
        return CCanvas.inventory;
    }

    /**
     * Opens the add prompt and types the name; the server's reply has to be awaited by the caller.
     */
    private void addFriend(FriendListScreen friends, String name) throws Exception {
        press(friends.children[1]);
        answer(name);
    }


    /** Taps entry i of the open popup list (CCanvas.listBox). */
    private void choice(int i) throws Exception {
        // The tap lands at the row's horizontal centre; for example, with `top` 100 and
        // `itemHeight` 30, entry 1 is tapped at y 140 in logical pixels.
        ScrollableList l = CCanvas.listBox;
        // In the upper half of the drawn row: a row index counted half a row off picks the one above.
        device.tap((l.left + l.maxWidth / 2) * CCanvas.scale, (l.top + i * l.itemHeight + l.itemHeight / 3) * CCanvas.scale);
        await("the choice to run", () -> !CCanvas.listBox.visible);
    }

    /** Taps row i of a FriendListScreen and waits for its choice buttons. */
    private void tapRow(FriendListScreen list, int i) throws Exception {
        // Friend rows are 47 logical pixels apart, with the same offset of 20 into the row used
        // for the inbox.
        int y = staticInt(FriendListScreen.class, "listY") + 20 + i * 47;
        device.tap(CCanvas.logicalWidth / 2 * CCanvas.scale, y * CCanvas.scale);
        await("the row's choices", () -> CCanvas.listBox.visible);
    }

    /** Taps slot i of the main menu's sliding panel once it has stopped moving. */
    private void choose(int slot) throws Exception {
        TrainingScreen p = CCanvas.panel;
        // Tapping while the panel slides or a prompt is open would miss, so this waits for a still
        // panel with no scene on top.
        await("the menu panel", () -> {
            try {
                return CCanvas.gameState == p && CCanvas.currentScene == null && !AppTest.<Boolean>field(p, "opening") && !AppTest.<Boolean>field(p, "closing");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        int[] x = field(p, "columnX"), y = field(p, "rowY");
        // In a non-zero screen mode with the upgrade submode, slots shift by one cell, so `slot`
        // is converted to the drawn cell index.
        int i = TrainingScreen.screenMode != 0 && TrainingScreen.subMode == TrainingScreen.stateUpgrade ? slot + 1 : slot;
        // `menuNameWidth` is in device pixels, so it is divided by the scale before halving to
        // reach the cell centre; slot 0 is tapped at its own stored point.
        int tx = i == 0 ? x[0] : x[i] + GameScreen.menuNameWidth / CCanvas.scale / 2;
        int ty = i == 0 ? y[0] : y[i] + GameScreen.menuNameHeight / CCanvas.scale / 2;
        device.tap(tx * CCanvas.scale, ty * CCanvas.scale);
    }
}
