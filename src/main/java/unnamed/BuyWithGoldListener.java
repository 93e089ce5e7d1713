package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Sends the purchase request with final byte 0.
 */
public final class BuyWithGoldListener implements Action
{
    private FarmScreen farm;

    public BuyWithGoldListener(FarmScreen farmMenu)
    {
        this.farm = farmMenu;
    }

    @Override
    public final void run()
    {
        // Sends only when the given screen has a selection; the shop row comes from CCanvas.camera.
        if (this.farm.selectedCell != -1)
        {
            CCanvas.showInfo(Strings.purchaseInfo());
            Network.getInstance().sendRequest((byte)0, null, (short)CCanvas.camera.getSelectedItem().listIndex, (byte)0);
        }
    }
}
