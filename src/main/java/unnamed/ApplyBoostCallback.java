package unnamed;

import Team.MA2.core.CCanvas;

final class ApplyBoostCallback implements Action {
    ApplyBoostCallback(BattleScreen screen) {
    }

    /**
     * Sends a boost of 100 and applies the same values locally at once: full power, angle 0, shot
     * type 0 and flying.
     */
    @Override
    public final void run() {
        Network network = Network.getInstance();
        network.useItem((byte)100);
        PlayerRoster.getCurrentPlayer().itemUsed = true;
        PlayerRoster.getCurrentPlayer().power = 100;
        PlayerRoster.getCurrentPlayer().aimAngle = 0;
        PlayerRoster.getCurrentPlayer().shotType = 0;
        PlayerRoster.getCurrentPlayer().flying = true;
        CCanvas.listBox.open = false;
    }
}
