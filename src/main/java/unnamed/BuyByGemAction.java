/*
 * Asks the player to confirm a gem purchase in a two-button dialog that shows the current gem
 * balance. Confirming runs ConfirmGemUpgradeAction and cancelling runs ResetSelectionAction, and
 * both clear LevelSelect.selectedCharacter.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

final class BuyByGemAction implements Action
{
    private LevelSelect owner;
    
    BuyByGemAction(final LevelSelect owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        CCanvas.showTwoButtonDialog(String.valueOf(Strings.buyConfirmPrefix()) + TerrainMidlet.mainConfig.gems + Strings.gemUnit(), new ConfirmGemUpgradeAction(this.owner), new ResetSelectionAction(this.owner));
    }
}
