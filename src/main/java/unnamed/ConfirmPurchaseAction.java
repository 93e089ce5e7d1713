package unnamed;

import Team.MA2.core.CCanvas;

final class ConfirmPurchaseAction implements Action
{
    ConfirmPurchaseAction(final LevelSelect levelSelect) {
    }
    
    @Override
    public final void run() {
        // Expects selectedCharacter to be a valid slot. A lock state of 1 asks the server to select
        // the slot. Any other state asks how to pay.
        if (LevelSelect.lockStates[LevelSelect.selectedCharacter] == 1) {
            CCanvas.showFailure(Strings.loadingText());
            Network.getInstance().selectHero((byte)LevelSelect.selectedCharacter);
        }
        else {
            LevelSelect.showDialog("Chọn phương thức mua", CCanvas.npc.startButton, CCanvas.npc.retryButton);
        }
    }
}
