/*
 * Action that sets the shared battle phase to 3 when run.
 */
package unnamed;

final class SetMatchPhase3Callback implements Action {
    SetMatchPhase3Callback(BattleScreen screen) {
    }

    @Override
    public final void run() {
        BattleScreen.phase = 3;
    }
}
