package unnamed;

/**
 * The menu icon at the top left of the battle screen: opens the battle menu.
 */
final class MenuCallback_openLocalBattleMenu implements Action {
    private BattleScreen screen;

    MenuCallback_openLocalBattleMenu(BattleScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        BattleScreen.openMenu(this.screen);
    }
}
