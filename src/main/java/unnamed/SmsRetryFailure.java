/*
 * Dialog action that shows the SMS-failed text after a retried send fails.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SmsRetryFailure implements Action {
    SmsRetryFailure(final ServerHandler arg) {
    }

    @Override
    public final void run() {
        CCanvas.showInfo(Strings.smsFailedText());
    }
}
