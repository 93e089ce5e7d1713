/*
 * Handles the back button on a team's detail view. If the team was not opened from the list
 * (purchased is false), it reenters CCanvas.panel. Otherwise it puts the owner back in list mode 0
 * and switches to the parent screen.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class BackAction implements Action
{
    private MemberListScreen owner;
    
    BackAction(final MemberListScreen owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if (!MemberListScreen.purchased) {
            CCanvas.panel.reenter();
        }
        else {
            this.owner.mode = 0;
            CCanvas.rightButton.switchTo(MemberListScreen.parentScreen);
        }
    }
}
