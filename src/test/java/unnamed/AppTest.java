package unnamed;

import Team.MA2.core.CCanvas;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import standin.Device;
import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Starts the stand-in server and TerrainMidlet on the stand-in device, as the start script does. */
@RunWith(FreshProcessRunner.class)
@Config(qualifiers = "w960dp-h640dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected GameServer server;
    protected Device device;

    @Before
    public void startApp() throws Exception {
        server = GameServer.start(0);
        prepareDevice();
        device = Device.start(server.port());
    }

    /** Device settings a test needs before the app starts. */
    protected void prepareDevice() {
    }

    @After
    public void stopApp() {
        if (!device.activity().isDestroyed()) {
            device.controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Runs frames until the condition holds; fails after 20 s. */
    protected void await(String what, java.util.function.BooleanSupplier condition) throws Exception {
        assertTrue("timed out waiting for " + what, device.until(condition, 20000));
    }

    /** Taps the middle of a button, converted from logical units to screen pixels. */
    protected void press(TouchButton b) throws Exception {
        int y = b.state == 1 ? b.y - b.height / 2 : b.y;
        device.tap(b.x * CCanvas.scale, y * CCanvas.scale);
    }

    protected void toServerPicker() throws Exception {
        await("the server picker", () -> CCanvas.gameState == CCanvas.talk);
    }

    /** Server picker, first server: the login screen. */
    protected LoginScreen toLogin() throws Exception {
        toServerPicker();
        device.tap(240, 320);
        await("the login screen", () -> CCanvas.gameState == CCanvas.setting);
        return CCanvas.setting;
    }

    /** Taps a text field and types into the edit view it opens. */
    protected void fill(TextField field, String text) throws Exception {
        device.tap((field.posX + field.width / 2) * CCanvas.scale, field.posY * CCanvas.scale);
        device.type(text);
        assertEquals(text, field.getText());
    }

    /** Logs in from the start to the main menu, with the data packs loaded. */
    protected void logIn(String user, String pass) throws Exception {
        server.addAccount(user, pass);
        LoginScreen login = toLogin();
        fill(login.userField, user);
        fill(login.passField, pass);
        press(login.children[0]);
        awaitMainMenu();
    }

    protected void awaitMainMenu() throws Exception {
        await("the main menu", () -> CCanvas.gameState == CCanvas.panel && CCanvas.panel != null);
    }

    /** A private field of the game's, read as the screen holds it. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** The text of the message box while one shows, else null. */
    protected static String message() {
        try {
            return CCanvas.currentScene == CCanvas.messageBox ? String.join(" ", AppTest.<String[]>field(CCanvas.messageBox, "dialogText")) : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the message box to show this text. */
    protected void expectMessage(String text) throws Exception {
        device.until(() -> text.equals(message()), 20000);
        // The reader thread sets the text before the buttons: let it finish.
        device.frames(2);
        assertEquals(text, message());
    }

    /** Types into the open dialog's field and confirms it. */
    protected void answer(String text) throws Exception {
        await("the dialog", () -> CCanvas.currentScene == CCanvas.screen);
        fill(CCanvas.screen.inputField, text);
        press(CCanvas.screen.leftButton);
    }
}
