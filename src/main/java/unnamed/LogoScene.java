/*
 * Shows the drifting-particle backdrop as a splash scene. The first onShow turns drawing on; each
 * later call, once TerrainMidlet.inited is set, re-enters CCanvas.talk and returns before counting
 * a frame. Re-entering this scene starts the game through TerrainMidlet.startGame.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

public final class LogoScene extends GameScreen {
    private boolean logoShown;
    private int frameCount = 0;
    private boolean firstFrame;

    public LogoScene() {
        viewWidth = CCanvas.logicalWidth;
        viewHeight = CCanvas.logicalHeight;
        this.firstFrame = true;
        BitmapLoader.loadBitmap("logo_icon");
    }

    @Override
    public final void onShow() {
        // The particles advance on every call, including the one that hands over to the next
        // scene.
        ParticleMenuScene.updateParticles();
        if (this.firstFrame) {
            this.firstFrame = false;
            this.logoShown = true;
        } else if (TerrainMidlet.inited) {
            CCanvas.talk.reenter();
            return;
        }

        ++this.frameCount;
    }

    @Override
    public final void render(CanvasRenderer r) {
        if (this.logoShown) {
            ParticleMenuScene.drawParticles(r);
        }
    }

    @Override
    public final void reenter() {
        super.reenter();
        TerrainMidlet.startGame();
    }
}
