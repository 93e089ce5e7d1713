package unnamed;

/**
 * The battle screen's back key: opens the battle menu.
 */
final class MenuCallback_openmenu implements Action {
    private BattleScreen screen;

    MenuCallback_openmenu(BattleScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        BattleScreen.openMenu(this.screen);
    }
}
