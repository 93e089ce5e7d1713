/*
 * Calls raiseTab on CCanvas.rightButton; in MemberListScreen that requests the team list for tab +
 * 1.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class RefreshAction implements Action
{
    RefreshAction(final MemberListScreen memberListScreen) {
    }
    
    @Override
    public final void run() {
        CCanvas.rightButton.raiseTab();
    }
}
