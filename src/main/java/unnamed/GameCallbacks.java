/*
 * Gathers the screen-side hooks into one interface: result display, group, room, party and rank
 * lists, task progress, login outcome, messages and alerts, SMS and URL confirmations, and
 * server-list handling, so the message-handling code can reach whichever screen implements it.
 */
package unnamed;

import java.util.Vector;

// What GameScreen2 asks of the screens when a message arrives (ServerHandler)
public interface GameCallbacks {
    void showResultByMode(byte mode);

    void startGroupReply(byte type, byte position, Vector items, String label);

    void startRoomReply(byte position, Vector rooms);

    void onTaskProgress(int value);

    void onTaskByte(int value1, byte value2);

    void onTaskFlag(int slotId, boolean active);

    void onTaskEvent(MenuEntry menuItem);

    void showMessage(String msg);

    void showTextAt(String text, int index);

    void sendSms(String body, String phone);

    void confirmChoice(String msg, String url, byte mode);

    void confirmSms(String body, boolean retry, String phone);

    void startListReply(Vector partyMembers);

    void onLoginResult(byte success);

    void showNotice(String msg);

    void confirmOpenUrl(String msg, String url);

    void fetchServerList();

    void showError(String msg);

    /**
     * Takes the whole server list as one Vector rather than entry by entry.
     */
    void handleServerList(Vector serverList);

    void showCurrentInfo();

    void showAlert(String msg);

    void showRankList(Vector rankings);

    void resetScreens();

    void saveCredentialsAndLogin();
}
