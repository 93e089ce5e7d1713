/*
 * Cancel handler for the purchase dialogs: clears the scene and sets LevelSelect.selectedCharacter
 * to -1 so no slot stays chosen.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ResetSelectionAction implements Action
{
    ResetSelectionAction(final LevelSelect levelSelect) {
    }
    
    @Override
    public final void run() {
        CCanvas.clearScene();
        LevelSelect.selectedCharacter = -1;
    }
}
