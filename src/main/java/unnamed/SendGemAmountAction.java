package unnamed;

import Team.MA2.core.CCanvas;

final class SendGemAmountAction implements Action
{
    SendGemAmountAction(final MemberListScreen memberListScreen) {
    }
    
    @Override
    public final void run() {
        // Null or empty input is ignored and the dialog stays open. Input that is not a number, or
        // that overflows an int, makes parseInt throw before clearScene runs, and is ignored too.
        if (CCanvas.screen.inputField.getText() != null && !CCanvas.screen.inputField.getText().equals("")) {
            // Type 0 donates gems.
            try {
                Network.getInstance().donate((byte)0, Integer.parseInt(CCanvas.screen.inputField.getText()));
                CCanvas.clearScene();
            } catch (NumberFormatException e) {
            }
        }
    }
}
