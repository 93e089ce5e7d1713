/*
 * Battle-menu action: reports item 100 to the network, updates the current player's item, energy,
 * shot-mode and doomed fields, then hides the shared list box.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ApplyBoostCallback implements Action {
    ApplyBoostCallback(BattleScreen screen) {
    }

    @Override
    public final void run() {
        Network network = Network.getInstance();
        network.useItem((byte)100);
        PlayerRoster.getCurrentPlayer().itemUsed = true;
        PlayerRoster.getCurrentPlayer().shownEnergy = 100;
        PlayerRoster.getCurrentPlayer().pendingItem = 0;
        PlayerRoster.getCurrentPlayer().shotMode = 0;
        PlayerRoster.getCurrentPlayer().doomed = true;
        CCanvas.listBox.visible = false;
    }
}
