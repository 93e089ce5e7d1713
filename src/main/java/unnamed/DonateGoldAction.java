/*
 * Opens the shared input screen with the gold donation prompt, using SendGoldAmountAction to
 * confirm and CloseDialogAction to cancel. It then activates the screen for typing.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class DonateGoldAction implements Action
{
    private MemberListScreen owner;
    
    DonateGoldAction(final MemberListScreen owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        CCanvas.screen.show(Strings.donateGoldPrompt(), new SendGoldAmountAction(this.owner), new CloseDialogAction(this.owner), 1);
        CCanvas.screen.activate();
    }
}
