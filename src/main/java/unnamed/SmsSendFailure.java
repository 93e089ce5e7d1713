/*
 * Runs when ServerHandler.sendSms fails and shows the SMS-failed info text.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SmsSendFailure implements Action {
    SmsSendFailure(final ServerHandler n) {
    }

    @Override
    public final void run() {
        CCanvas.showInfo(Strings.smsFailedText());
    }
}
