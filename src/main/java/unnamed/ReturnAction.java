package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Back action that unlocks input on CCanvas.clock, then calls reenter on CCanvas.panel.
 */
final class ReturnAction implements Action {

  ReturnAction(LevelListScreen screen) {
  }

  @Override
  public final void run() {
    CCanvas.clock.inputLocked = false;
    CCanvas.panel.reenter();
  }
}
