package unnamed;

import Team.MA2.core.CCanvas;

/**
 * The chat icon of the battle screen: opens the chat input. When the keyboard closes,
 * BattleScreen.sendChat sends the text.
 */
final class MenuCallback_openchat implements Action {
    MenuCallback_openchat(BattleScreen screen) {
    }

    @Override
    public final void run() {
        BattleScreen.inputActive = true;
        CCanvas.iconSet.chatInput.show();
    }
}
