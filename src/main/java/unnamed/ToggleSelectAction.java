package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Action that calls toggleSelected on CCanvas.clock when run, flipping the current cell.
 */
final class ToggleSelectAction implements Action {

  ToggleSelectAction(LevelListScreen screen) {
  }

  @Override
  public final void run() {
    CCanvas.clock.toggleSelected();
  }
}
