/*
 * Shows purchase info and sends request 0 for CCanvas.camera's selected row index, with final byte
 * 1.
 */
package unnamed;

import Team.MA2.core.CCanvas;

public final class BuyConfirmListener implements Action
{
    public BuyConfirmListener(FarmScreen farmMenu)
    {

    }

    @Override
    public final void run()
    {
        CCanvas.showInfo(Strings.purchaseInfo());

        Network.getInstance().sendRequest((byte)0, null, (short)CCanvas.camera.getSelectedItem().listIndex, (byte)1);
    }
}
