/*
 * Runs when ServerHandler.sendSms succeeds and shows the SMS-sent info text.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SmsSendSuccess implements Action {
    SmsSendSuccess(final ServerHandler arg) {
    }

    @Override
    public final void run() {
        CCanvas.showInfo(Strings.smsSentText());
    }
}
