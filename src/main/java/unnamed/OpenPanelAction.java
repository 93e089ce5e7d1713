/*
 * Shows a selection dialog with the select prompt; its callback is an OpenNextPhaseCallback bound
 * to the stored BattleScreen.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class OpenPanelAction implements Action
{
    private BattleScreen panel;
    
    OpenPanelAction(final BattleScreen screen) {
        this.panel = screen;
    }
    
    @Override
    public final void run() {
        CCanvas.showSelectDialog(Strings.selectPromptText(), new OpenNextPhaseCallback(this.panel));
    }
}
