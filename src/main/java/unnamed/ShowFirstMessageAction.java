/*
 * Action that shows the first SMS notice string as an info message on the canvas.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ShowFirstMessageAction implements Action {
    ShowFirstMessageAction(SmsConfirmAction action) {
    }

    @Override
    public final void run() {
        CCanvas.showInfo(Strings.firstSmsNotice());
    }
}
