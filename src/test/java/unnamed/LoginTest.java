package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import standin.Device;

public class LoginTest extends AppTest {
    /**
     * Read by prepareDevice, but still false when startApp first runs, so the absent SIM applies
     * only after a test sets it and starts a new device.
     */
    private boolean noSim;

    @Override
    protected void prepareDevice() {
        if (noSim) {
            TelephonyManager t = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(t).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        }
    }

    @Test
    public void logsInLoadsTheDataPacksAndOpensTheMainMenu() throws Exception {
        logIn("alice", "secret");
        assertNotNull(TerrainMidlet.mainConfig);
        assertTrue(Config.mapCount > 0);
        assertNotNull(CCanvas.npc);
    }

    @Test
    public void emptyFieldsShowTheScreensMessageAndAWrongPasswordTheServers() throws Exception {
        server.addAccount("alice", "secret");
        LoginScreen login = toLogin();
        press(login.children[0]);
        expectMessage(Strings.emptyLoginMessage());
        device.key("back");
        fill(login.userField, "alice");
        press(login.children[0]);
        // A user name with no password gets the register prompt rather than the empty-fields
        // message.
        expectMessage(Strings.registerPromptMessage());
        device.key("back");
        fill(login.passField, "wrong");
        press(login.children[0]);
        // With both fields filled, the text shown is the server's reply, and the game stays on the
        // login state.
        expectMessage("Wrong password.");
        assertTrue(CCanvas.gameState == CCanvas.setting);
    }

    @Test
    public void aRememberedAccountIsFilledInOnTheNextStart() throws Exception {
        server.addAccount("alice", "secret");
        LoginScreen login = toLogin();
        // The private rememberBox is a TextField; tapping ten units inside its left edge must set
        // LoginScreen.rememberFlag to 1.
        TextField check = field(login, "rememberBox");
        device.tap((check.posX + 10) * CCanvas.scale, check.posY * CCanvas.scale);
        assertEquals(1, LoginScreen.rememberFlag);
        fill(login.userField, "alice");
        fill(login.passField, "secret");
        press(login.children[0]);
        awaitMainMenu();
        // The app is destroyed and a new device started on the same server, so the fields checked
        // below hold what the new launch filled in.
        device.controller.pause().stop().destroy();
        device = Device.start(server.port());
        assertEquals("alice", CCanvas.setting.userField.getText());
        assertEquals("secret", CCanvas.setting.passField.getText());
    }

    @Test
    public void registeringChecksTheConfirmationAndTheNewAccountLogsIn() throws Exception {
        LoginScreen login = toLogin();
        press(login.children[1]);
        // children[1] switches the screen to registering, which sets hasAccount.
        assertTrue(login.hasAccount);
        fill(login.userField, "bob");
        fill(login.passField, "pw1");
        // While registering, rememberBox takes the password confirmation; pw2 differs from pw1 to
        // raise the mismatch message.
        fill(field(login, "rememberBox"), "pw2");
        press(login.children[1]);
        expectMessage(Strings.mismatchMessage());
        device.key("back");
        fill(login.passField, "pw1");
        fill(field(login, "rememberBox"), "pw1");
        press(login.children[1]);
        expectMessage("Account bob created. Send the confirming SMS?");
        device.key("back");
        // The first press of children[0] leaves registering (hasAccount false); the second logs
        // the new account in.
        press(login.children[0]);
        assertTrue(!login.hasAccount);
        press(login.children[0]);
        awaitMainMenu();
    }

    @Test
    public void withoutAUsableSimRegisteringShowsTheSmsInstructions() throws Exception {
        // startApp already launched with the SIM present, so that device is torn down and a new
        // one started after noSim is set and the SIM marked absent.
        device.controller.pause().stop().destroy();
        noSim = true;
        prepareDevice();
        device = Device.start(server.port());
        LoginScreen login = toLogin();
        press(login.children[1]);
        fill(login.userField, "carol");
        fill(login.passField, "pw");
        fill(field(login, "rememberBox"), "pw");
        press(login.children[1]);
        expectMessage("Account carol created. Send the confirming SMS?");
        // Accepting the SMS offer without a usable SIM shows the text to send by hand instead.
        press(CCanvas.messageBox.leftButton);
        expectMessage("Soạn Tin nhắn: DK carol gửi tới 8077 để đăng ký tài khoản!");
    }

    @Test
    public void theHotlineTextAsksForTheNumberThenCallsIt() throws Exception {
        LoginScreen login = toLogin();
        device.tap(940, 30);
        // The first tap fetches the number; the message is checked once supportNumber is no longer
        // empty.
        await("the hotline number", () -> !login.supportNumber.isEmpty());
        expectMessage(Strings.currentInfoText());
        press(CCanvas.messageBox.middleButton);
        // After the box is closed with its middle button, a second tap starts a dial intent for
        // the fetched number.
        device.tap(940, 30);
        Intent call = shadowOf(device.activity()).getNextStartedActivity();
        assertEquals("tel:19001234", call.getDataString());
    }

    @Test
    public void aLostConnectionShowsAMessageAndReturnsToTheServerPicker() throws Exception {
        logIn("alice", "secret");
        // Stopping the server drops the connection under a logged-in session.
        server.stop();
        expectMessage(Strings.resetScreensText());
        assertTrue(CCanvas.gameState == CCanvas.talk);
    }

    @Test
    public void backOnTheMainMenuReturnsToTheServerPicker() throws Exception {
        logIn("alice", "secret");
        // Back on the main menu ends in the same message and state as a lost connection.
        device.key("back");
        expectMessage(Strings.resetScreensText());
        assertTrue(CCanvas.gameState == CCanvas.talk);
    }
}
