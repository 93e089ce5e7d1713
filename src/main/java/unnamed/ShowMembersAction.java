/*
 * Shows the loading message, then requests the members of the team held by CCanvas.leftButton,
 * passing its tab and team id.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ShowMembersAction implements Action
{
    ShowMembersAction(final MemberListScreen memberListScreen) {
    }
    
    @Override
    public final void run() {
        CCanvas.showFailure(Strings.loadingText());
        Network.getInstance().requestMembers(CCanvas.leftButton.tab, CCanvas.leftButton.team.id);
    }
}
