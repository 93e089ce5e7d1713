package unnamed;

import Team.MA2.core.TerrainMidlet;

final class SmsConfirmAction implements Action {
    private final String text;
    private final String number;

    SmsConfirmAction(GameScreen2 actor, String text, String number) {
        this.text = text;
        this.number = number;
    }

    @Override
    public final void run() {
        TerrainMidlet.sendSms(this.text, new StringBuilder("sms://").append(this.number).toString(), new ShowFirstMessageAction(this), new ShowSecondMessageAction(this));
    }
}
