/*
 * Confirm action that sends request code 2 with null and -1 arguments, shows the no-items notice
 * and zeroes both selection counters on CCanvas.clock.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ConfirmAction implements Action {

  ConfirmAction(LevelListScreen screen) {
  }

  @Override
  public final void run() {
    Network.getInstance().sendRequest((byte) 2, null, (short) -1, (byte) -1);
    CCanvas.showNotice(Strings.getNoItemsMessage());
    CCanvas.clock.selectedCell = 0;
    CCanvas.clock.selectedCount = 0;
  }
}
