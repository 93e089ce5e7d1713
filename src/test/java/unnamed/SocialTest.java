package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Team.MA2.core.CCanvas;
import org.junit.Test;

public class SocialTest extends AppTest {
    @Test
    public void friendsAddRefusesShortAndUnknownNamesDeletesAfterConfirmingAndMessages() throws Exception {
        logIn("alice", "secret");
        server.addAccount("bobby", "pw");
        FriendListScreen friends = openFriends();
        addFriend(friends, "bob");
        expectMessage(Strings.nameTooShort());
        press(CCanvas.messageBox.middleButton);
        addFriend(friends, "nobody");
        expectMessage("No player is called nobody.");
        press(CCanvas.messageBox.middleButton);
        addFriend(friends, "bobby");
        await("bobby in the friend list", () -> friends.items.size() == 1);
        assertEquals("bobby", ((Progress) friends.items.elementAt(0)).name);
        tapRow(friends, 0);
        choice(0);
        answer("hello bob");
        expectMessage(Strings.sentNotice());
        press(CCanvas.messageBox.middleButton);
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

    private FriendListScreen openFriends() throws Exception {
        choose(5);
        choose(2);
        await("the friend list", () -> CCanvas.gameState == CCanvas.inventory && CCanvas.inventory.mode == 2);
        return CCanvas.inventory;
    }

    private void addFriend(FriendListScreen friends, String name) throws Exception {
        press(friends.children[1]);
        answer(name);
    }

    /**
     * Types into the open DialogBox and taps Yes. Its field is tapped near its left end: with the
     * placeholder frame images the box is drawn small, and its buttons lie over the field's middle.
     */
    private void answer(String text) throws Exception {
        TextField f = CCanvas.screen.inputField;
        device.tap((f.posX + 15) * CCanvas.scale, f.posY * CCanvas.scale);
        device.type(text);
        assertEquals(text, f.getText());
        press(CCanvas.screen.leftButton);
    }

    /** Taps entry i of the open popup list (CCanvas.listBox). */
    private void choice(int i) throws Exception {
        ScrollableList l = CCanvas.listBox;
        device.tap((l.left + l.maxWidth / 2) * CCanvas.scale, (l.top + i * l.itemHeight + l.itemHeight / 2) * CCanvas.scale);
        await("the choice to run", () -> !CCanvas.listBox.visible);
    }

    /** Taps row i of a FriendListScreen and waits for its choice buttons. */
    private void tapRow(FriendListScreen list, int i) throws Exception {
        java.lang.reflect.Field f = FriendListScreen.class.getDeclaredField("listY");
        f.setAccessible(true);
        int y = f.getInt(null) + 20 + i * 47;
        device.tap(CCanvas.logicalWidth / 2 * CCanvas.scale, y * CCanvas.scale);
        await("the row's choices", () -> CCanvas.listBox.visible);
    }

    /** Taps slot i of the main menu's sliding panel once it has stopped moving. */
    private void choose(int slot) throws Exception {
        TrainingScreen p = CCanvas.panel;
        await("the menu panel", () -> {
            try {
                return CCanvas.gameState == p && CCanvas.currentScene == null && !AppTest.<Boolean>field(p, "opening") && !AppTest.<Boolean>field(p, "closing");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        int[] x = field(p, "columnX"), y = field(p, "rowY");
        int i = TrainingScreen.screenMode != 0 && TrainingScreen.subMode == TrainingScreen.stateUpgrade ? slot + 1 : slot;
        int tx = i == 0 ? x[0] : x[i] + GameScreen.menuNameWidth / CCanvas.scale / 2;
        int ty = i == 0 ? y[0] : y[i] + GameScreen.menuNameHeight / CCanvas.scale / 2;
        device.tap(tx * CCanvas.scale, ty * CCanvas.scale);
    }
}
