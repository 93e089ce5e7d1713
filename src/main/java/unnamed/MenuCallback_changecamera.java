package unnamed;

/**
 * The camera icon of the battle screen: switches between the free camera (mode 0, moved by
 * dragging) and following the player whose turn it is.
 */
final class MenuCallback_changecamera implements Action {
    MenuCallback_changecamera(BattleScreen screen) {
    }

    @Override
    public final void run() {
        if (Camera.cameraMode != 0) {
            Camera.cameraMode = 0;
        } else {
            BattleScreen.cameraControl.followIndex(PlayerRoster.currentPlayer);
        }
    }
}
