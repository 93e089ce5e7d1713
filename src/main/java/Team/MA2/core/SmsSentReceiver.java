package Team.MA2.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Action;

/**
 * Hears the "SMS_SENT" broadcast of one sendSms call: runs the first action when the message
 * went out and the second otherwise. Then it lets the next SMS go and unregisters, since sendSms
 * registers a new receiver for each message.
 */
final class SmsSentReceiver extends BroadcastReceiver {
    private Action sentAction;
    private Action failedAction;

    SmsSentReceiver(Action sentAction, Action failedAction) {
        this.sentAction = sentAction;
        this.failedAction = failedAction;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (getResultCode() == Activity.RESULT_OK) {
            sentAction.run();
        } else {
            failedAction.run();
        }
        TerrainMidlet.canSend = true;
        CCanvas.context.unregisterReceiver(this);
    }
}
