/*
 * Ignores its LevelSelect argument and only calls back() on CCanvas.npc.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class CloseCanvasAction implements Action
{
    CloseCanvasAction(final LevelSelect levelSelect) {
    }
    
    @Override
    public final void run() {
        CCanvas.npc.back();
    }
}
