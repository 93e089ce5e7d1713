/*
 * Cancel handler for the donation dialogs: clears the scene and ignores its constructor argument.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class CloseDialogAction implements Action
{
    CloseDialogAction(final GameScreen memberListScreen) {
    }
    
    @Override
    public final void run() {
        CCanvas.clearScene();
    }
}
