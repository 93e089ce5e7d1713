package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

final class ConfirmGemUpgradeAction implements Action
{
    ConfirmGemUpgradeAction(final LevelSelect levelSelect) {
    }
    
    @Override
    public final void run() {
        // The price is scores[selectedIndex2] (the xu price), checked against the xu balance. The server gets the slot
        // minus slotGap. Payment type 0 means xu.
        if (TerrainMidlet.mainConfig.startTime >= LevelSelect.scores[LevelSelect.selectedIndex2]) {
            Network.getInstance().requestBuy((byte)(LevelSelect.selectedIndex2 - LevelSelect.slotGap), (byte)0);
            CCanvas.showNotice(Strings.purchaseSuccessText());
            // The success notice does not wait for a reply. The selection is cleared on both
            // paths.
            LevelSelect.selectedIndex2 = -1;
        }
        else {
            CCanvas.showInfo(Strings.notEnoughMoneyText());
            LevelSelect.selectedIndex2 = -1;
        }
    }
}
