package unnamed;

import Team.MA2.core.CCanvas;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import standin.Device;
import standin.GameServer;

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
        device = Device.start(server.port());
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
}
