/*
 * Back-button handler of the team list. When confirmed is set, it loads the player's own team
 * detail and clears purchased, so BackAction later reenters the panel instead of the list.
 * Otherwise it switches the panel back to the parent screen.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

final class TeamCallbackAction implements Action
{
    TeamCallbackAction(final MemberListScreen memberListScreen) {
    }
    
    @Override
    public final void run() {
        if (MemberListScreen.confirmed) {
            CCanvas.showInfo(Strings.loadingText());
            Network.getInstance().requestTeamDetail(TerrainMidlet.mainConfig.clanId);
            MemberListScreen.purchased = false;
        }
        else {
            CCanvas.panel.switchTo(MemberListScreen.parentScreen);
        }
    }
}
