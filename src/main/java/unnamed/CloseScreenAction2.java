/*
 * Calls purchaseSelected on CCanvas.rightButton; in MemberListScreen that requests the highlighted
 * team's detail.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class CloseScreenAction2 implements Action
{
    CloseScreenAction2(final MemberListScreen memberListScreen) {
    }
    
    @Override
    public final void run() {
        CCanvas.rightButton.purchaseSelected();
    }
}
