/*
 * Action that sets the shared battle phase to 2 when run.
 */
package unnamed;

final class SetMatchPhase2Callback implements Action {
    SetMatchPhase2Callback(BattleScreen screen) {
    }

    @Override
    public final void run() {
        BattleScreen.phase = 2;
    }
}
