/*
 * Opens CCanvas.effects with the current screen as its parent, then zeroes the menu's pending
 * count.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class CloseAction implements Action {
   CloseAction(GameScreen screen) {
   }

   @Override
   public final void run() {
      CCanvas.effects.switchTo(CCanvas.gameState);
      CCanvas.menu.pendingCount = 0;
   }
}
