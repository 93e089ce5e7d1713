/*
 * Button action that calls sendSelected on CCanvas.clock when run.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ApplySelectAction implements Action {

  ApplySelectAction(LevelListScreen screen) {
  }

  @Override
  public final void run() {
    CCanvas.clock.sendSelected();
  }
}
