/*
 * Opens the shared input screen with the gem donation prompt, using SendGemAmountAction to confirm
 * and CloseDialogAction to cancel. It then activates the screen for typing.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class DonateGemAction implements Action
{
    private MemberListScreen owner;
    
    DonateGemAction(final MemberListScreen owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        CCanvas.screen.show(Strings.donateGemPrompt(), new SendGemAmountAction(this.owner), new CloseDialogAction(this.owner), 1);
        CCanvas.screen.activate();
    }
}
