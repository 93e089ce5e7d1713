/*
 * Asks the player to confirm a gold purchase in a two-button dialog that shows the current gold
 * balance. Confirming runs ConfirmGoldUpgradeAction and cancelling runs ResetSelectionAction, and
 * both clear LevelSelect.selectedCharacter.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

final class BuyByGoldAction implements Action
{
    private LevelSelect owner;
    
    BuyByGoldAction(final LevelSelect owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        CCanvas.showTwoButtonDialog(String.valueOf(Strings.buyConfirmPrefix()) + TerrainMidlet.mainConfig.gold + Strings.goldUnit(), new ConfirmGoldUpgradeAction(this.owner), new ResetSelectionAction(this.owner));
    }
}
