package unnamed;

import Team.MA2.core.CCanvas;

final class SkipTurnCallback implements Action {
    SkipTurnCallback(BattleScreen screen) {
    }

    /**
     * Only on the local turn does this disable the local player, send packet 49 when gameRunning
     * is false, and stop the turn timer. specialUses drops on every call.
     */
    @Override
    public final void run() {
        CountdownTimer turnState = BattleScreen.turnState;
        PlayerRoster roster = BattleScreen.tankTeam;
        if(PlayerRoster.isLocalTurn()) {
            PlayerRoster currentRoster = BattleScreen.tankTeam;
            PlayerRoster.players[BattleScreen.myTankIndex].canAim = false;
            Network network = Network.getInstance();

            if(!BattleScreen.gameRunning) {
                Packet packet = new Packet((byte)49);
                network.connection.sendMessage(packet);
                packet.finish();
                MiscUtils.log("Send SkipTurn");
            }

            turnState.enabled = false;
        }

        --CCanvas.gameData.specialUses;
        CCanvas.listBox.visible = false;
    }
}
