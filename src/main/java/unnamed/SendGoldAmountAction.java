/*
 * Confirm handler of the gold donation dialog: sends the typed amount with type 1 and then closes
 * the dialog.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SendGoldAmountAction implements Action
{
    SendGoldAmountAction(final MemberListScreen memberListScreen) {
    }
    
    @Override
    public final void run() {
        if (CCanvas.screen.inputField.getText() != null && !CCanvas.screen.inputField.getText().equals("")) {
            try {
                Network.getInstance().donate((byte)1, Integer.parseInt(CCanvas.screen.inputField.getText()));
            } catch (final NumberFormatException e) {
                // Input that is not a number or overflows an int returns here, so nothing is sent
                // and the dialog stays open.
                return;
            }
            CCanvas.clearScene();
        }
    }
}
