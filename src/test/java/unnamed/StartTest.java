/*
 * These tests drive the app from its logo scene to the server picker and then check the picker,
 * the quit dialog and the volume keys. Each test calls the inherited toServerPicker first, sends
 * taps or keys through device, and reads the results from static fields of CCanvas, TerrainMidlet
 * and ParticleMenuScene.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;
import android.content.Context;
import android.media.AudioManager;
import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void showsTheLogoThenTheServerPickerFromTheStoredList() throws Exception {
        assertTrue(CCanvas.gameState instanceof LogoScene);
        toServerPicker();
        assertTrue(TerrainMidlet.inited);
        // Index 1 is the second stored entry, and its code must equal the test server's port.
        assertEquals("Server 2", ParticleMenuScene.mapLabels[1]);
        assertEquals(server.port(), ParticleMenuScene.mapCodes[1]);
    }

    @Test
    public void pickingAServerOpensTheLoginScreenForIt() throws Exception {
        toServerPicker();
        // This tap must land on entry 1, as the selectedIndex check below requires.
        device.tap(720, 320);
        await("the login screen", () -> CCanvas.gameState == CCanvas.setting);
        assertEquals(1, ParticleMenuScene.selectedIndex);
        assertEquals("127.0.0.1", TerrainMidlet.serverIp);
        assertEquals(server.port(), TerrainMidlet.serverPort);
    }

    @Test
    public void backOnTheServerPickerAsksToQuitAndYesCloses() throws Exception {
        toServerPicker();
        device.key("back");
        assertSame(CCanvas.messageBox, CCanvas.currentScene);
        press(CCanvas.messageBox.leftButton);
        assertTrue(device.activity().isFinishing());
    }

    @Test
    public void backClosesADialogAndVolumeKeysChangeTheMusicVolume() throws Exception {
        toServerPicker();
        // The first back opens the quit dialog and the second dismisses it without quitting.
        device.key("back");
        device.key("back");
        assertNull(CCanvas.currentScene);
        assertSame(CCanvas.talk, CCanvas.gameState);
        AudioManager audio = (AudioManager) device.activity().getSystemService(Context.AUDIO_SERVICE);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        device.key("volup");
        // Each volume key press must move the music stream by exactly one step.
        assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        device.key("voldown");
        assertEquals(before, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(device.activity().isFinishing());
    }
}
