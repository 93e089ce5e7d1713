package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Cancel action that clears the current scene and sets CCanvas.clock.selectedCell back to zero.
 */
final class ResetAction implements Action {

  ResetAction(LevelListScreen screen) {
  }

  @Override
  public final void run() {
    CCanvas.clearScene();
    CCanvas.clock.selectedCell = 0;
  }
}
