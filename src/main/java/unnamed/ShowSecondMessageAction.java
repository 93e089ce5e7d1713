/*
 * Action that shows the second SMS notice string as an info message on the canvas.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ShowSecondMessageAction implements Action {
    ShowSecondMessageAction(SmsConfirmAction action) {
    }

    @Override
    public final void run() {
        CCanvas.showInfo(Strings.secondSmsNotice());
    }
}
