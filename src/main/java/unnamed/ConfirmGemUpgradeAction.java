package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

final class ConfirmGemUpgradeAction implements Action
{
    ConfirmGemUpgradeAction(final LevelSelect levelSelect) {
    }
    
    @Override
    public final void run() {
        // The price is scores[selectedCharacter] (the xu price), checked against the xu balance. The server gets the slot
        // minus slotGap. Payment type 0 means xu.
        if (TerrainMidlet.mainConfig.gems >= LevelSelect.scores[LevelSelect.selectedCharacter]) {
            Network.getInstance().requestBuy((byte)(LevelSelect.selectedCharacter - LevelSelect.slotGap), (byte)0);
            CCanvas.showNotice(Strings.purchaseSuccessText());
            // The success notice does not wait for a reply. The selection is cleared on both
            // paths.
            LevelSelect.selectedCharacter = -1;
        }
        else {
            CCanvas.showInfo(Strings.notEnoughMoneyText());
            LevelSelect.selectedCharacter = -1;
        }
    }
}
