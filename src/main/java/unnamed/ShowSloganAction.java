/*
 * Calls lowerTab on CCanvas.rightButton; in MemberListScreen that reloads the current tab and
 * shows a notice.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ShowSloganAction implements Action
{
    ShowSloganAction(final MemberListScreen memberListScreen) {
    }
    
    @Override
    public final void run() {
        CCanvas.rightButton.lowerTab();
    }
}
