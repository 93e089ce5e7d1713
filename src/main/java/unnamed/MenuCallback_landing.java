package unnamed;

/**
 * Tutorial: the landing prompt was answered; the next prompt (phase 1) follows.
 */
final class MenuCallback_landing implements Action {
    MenuCallback_landing(BattleScreen screen) {
    }

    @Override
    public final void run() {
        BattleScreen.phase = 1;
    }
}
