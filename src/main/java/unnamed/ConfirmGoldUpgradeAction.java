package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

final class ConfirmGoldUpgradeAction implements Action
{
    ConfirmGoldUpgradeAction(final LevelSelect levelSelect) {
    }
    
    @Override
    public final void run() {
        // The price is levels[selectedCharacter] (the lượng price). The server gets the slot minus slotGap, so with
        // slot 7 and gap 4 it gets 3. Payment type 1 means lượng.
        if (TerrainMidlet.mainConfig.gold >= LevelSelect.levels[LevelSelect.selectedCharacter]) {
            Network.getInstance().requestBuy((byte)(LevelSelect.selectedCharacter - LevelSelect.slotGap), (byte)1);
            CCanvas.showNotice(Strings.purchaseSuccessText());
            // The success notice appears as soon as the request is sent. The selection is cleared
            // on both paths.
            LevelSelect.selectedCharacter = -1;
        }
        else {
            CCanvas.showInfo(Strings.notEnoughMoneyText());
            LevelSelect.selectedCharacter = -1;
        }
    }
}
