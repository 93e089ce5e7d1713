/*
 * Runs after a retried SMS send succeeds and shows the SMS-sent text.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SmsRetryNotice implements Action {
    SmsRetryNotice(final ServerHandler arg) {
    }

    @Override
    public final void run() {
        CCanvas.showInfo(Strings.smsSentText());
    }
}
