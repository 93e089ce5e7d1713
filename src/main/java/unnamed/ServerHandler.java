package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public final class ServerHandler implements GameCallbacks {

    public static ServerHandler instance;
    private static boolean fetched;

    static {
        ServerHandler.instance = new ServerHandler();
        ServerHandler.fetched = false;
    }

    public ServerHandler() {
    }

    public static ServerHandler getInstance() {
        if (ServerHandler.instance == null) {
            ServerHandler.instance = new ServerHandler();
        }
        return ServerHandler.instance;
    }

    public static void setBitmap(final short itemId, final Bitmap bitmap) {
        if (CCanvas.gameState == CCanvas.rightButton) {
            CCanvas.rightButton.findMember(itemId).icon = bitmap;
        }
        if (CCanvas.gameState == CCanvas.leftButton) {
            CCanvas.leftButton.team.icon = bitmap;
        }
        if (CCanvas.gameState == CCanvas.inventory) {
            CCanvas.inventory.setItemImage(itemId, bitmap);
        }
        if (CCanvas.gameState == CCanvas.iconSet) {
            CCanvas.iconSet.setPlayerImage(itemId, bitmap);
        }
        if (CCanvas.gameState == CCanvas.bag) {
            CCanvas.bag.avatar = bitmap;
        }
    }

    private static byte[] loadRms(final String name, final Activity activity) {
        try {
            final FileInputStream in = activity.openFileInput(name);
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            final byte[] bytes = out.toByteArray();
            in.close();
            System.out.println("load rms '" + name + "' suscess!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            return bytes;
        } catch (Exception ex) {
            System.out.println("load rms '" + name + "' error!");
            ex.printStackTrace();
            return null;
        }
    }

    public static String readServerInfo() {
        final byte[] shipArray = loadRms("ARMY2", CCanvas.activity);
        return (shipArray == null) ? null : new String(shipArray);
    }

    public static void openResultScreen(final Vector results) {
        CCanvas.clearScene();
        CCanvas.inventory.busy = true;
        CCanvas.inventory.openForRemoval(3, results);
        if (CCanvas.gameState == CCanvas.iconSet) {
            CCanvas.inventory.switchTo(CCanvas.iconSet);
        } else if (CCanvas.gameState == CCanvas.panel) {
            CCanvas.inventory.switchTo(CCanvas.panel);
        }
    }

    @Override
    public void showResultByMode(final byte mode) {
        if (mode == 0) {
            CCanvas.showInfo(Strings.resultZeroText());
            if (CCanvas.gameState == CCanvas.inventory && CCanvas.inventory.mode == 2) {
                Network.getInstance().close();
            }
        } else if (mode == 2) {
            CCanvas.showInfo(Strings.resultTwoText());
        } else {
            CCanvas.showInfo(Strings.resultDefaultText());
        }
    }

    @Override
    public void startGroupReply(final byte type, final byte position, final Vector items, final String label) {
        if (CCanvas.inventory == null) {
            CCanvas.inventory = new FriendListScreen();
        }
        CCanvas.clearScene();
        CCanvas.inventory.unitLabel = label;
        CCanvas.inventory.position = position;
        CCanvas.inventory.open(type, items);
        CCanvas.inventory.busy = true;
        CCanvas.inventory.switchTo(CCanvas.panel);
    }

    @Override
    public void startRoomReply(final byte position, final Vector rooms) {
        CCanvas.clearScene();
        CCanvas.inventory.position = position;
        CCanvas.inventory.open(5, rooms);
        CCanvas.inventory.busy = true;
        CCanvas.inventory.switchTo(CCanvas.leftButton);
    }

    @Override
    public void onTaskProgress(final int value) {
        CCanvas.iconSet.removePlayer(value);
        if (value == TerrainMidlet.mainConfig.selected) {
            CCanvas.iconSet.inputLocked = true;
            CCanvas.showSelectDialog(Strings.ownProgressText(), new ReturnToListAction(this));
        }
    }

    @Override
    public void onTaskByte(final int value1, final byte value2) {
        CCanvas.clearScene();
        CCanvas.iconSet.moveSlot(value1, value2);
    }

    @Override
    public void onTaskFlag(final int slotId, final boolean active) {
        if (slotId == TerrainMidlet.mainConfig.selected) {
            CCanvas.clearScene();
        }
        CCanvas.iconSet.setReady(slotId, active);
    }

    @Override
    public void onTaskEvent(final MenuEntry menuItem) {
        if (CCanvas.gameState != CCanvas.effects) {
            ++CCanvas.menu.pendingCount;
            CCanvas.menu.show();
        }
        CCanvas.effects.addMessage(menuItem);
    }

    @Override
    public void showMessage(final String msg) {
        CCanvas.showInfo(msg);
    }

    @Override
    public void showTextAt(final String text, final int index) {
        if (CCanvas.iconSet.isCurrent()) {
            if (LobbyRoomScreen.pendingAction != 7) {
                CCanvas.iconSet.showChatBubble(index, text, 90);
            }
        } else if (CCanvas.gameData.isCurrent()) {
            CCanvas.gameData.addDamageText(index, text);
        }
    }

    @Override
    public void sendSms(final String body, final String phone) {
        TerrainMidlet.sendSms(body, "sms://" + phone, new SmsSendSuccess(this), new SmsSendFailure(this));
    }

    @Override
    public void confirmChoice(final String msg, String url, final byte mode) {
        if (TerrainMidlet.mainConfig != null && TerrainMidlet.mainConfig.username != null) {
            url = TextRenderer.replace(url, "@username", TerrainMidlet.mainConfig.username);
        }
        CCanvas.showTwoButtonDialog(msg, new ChoiceAction(this, mode, url), new CloseScreenAction(this));
    }

    @Override
    public void confirmSms(final String body, final boolean retry, final String phone) {
        if (!retry) {
            CCanvas.showInfo(Strings.smsUnavailableText());
        } else {
            TerrainMidlet.sendSms(body, "sms://" + phone, new SmsRetryNotice(this), new SmsRetryFailure(this));
        }
    }

    @Override
    public void startListReply(final Vector partyMembers) {
        CCanvas.clearScene();
        CCanvas.inventory.open(2, partyMembers);
        CCanvas.inventory.switchTo(CCanvas.panel);
    }

    @Override
    public void onLoginResult(final byte success) {
        if (success == 0) {
            CCanvas.showInfo(Strings.loginSuccessText());
            Network.getInstance().close();
        } else {
            CCanvas.showInfo(Strings.loginFailureText());
        }
    }

    @Override
    public void showNotice(final String msg) {
        CCanvas.worldMap.addMessage(msg);
        CCanvas.worldMap.show();
    }

    @Override
    public void confirmOpenUrl(final String msg, final String url) {
        CCanvas.showSelectDialog(msg,new OpenUrlAction(this,url));
    }

    @Override
    public void fetchServerList() {
        if (!ServerHandler.fetched) {
            try {
                final HttpURLConnection con = (HttpURLConnection) new URL("https://gameserver.example/srvip/army2.txt")
                        .openConnection();
                try {
                    final int responseCode = con.getResponseCode();
                    if (responseCode == 200) {
                        final InputStream in = con.getInputStream();
                        final int length = con.getContentLength();
                        String data = "";
                        try {
                            if (length != -1) {
                                final byte[] buf = new byte[length];
                                int off = 0;
                                int n;
                                while (off < length && (n = in.read(buf, off, length - off)) != -1) {
                                    off += n;
                                }
                                data = new String(buf, 0, off);
                            }
                        } finally {
                            in.close();
                        }
                        final String ship = data;
                        final byte[] array = ship.getBytes();
                        final String name = "ARMY2";
                        final Activity activity = CCanvas.activity;
                        try {
                            final FileOutputStream out = activity.openFileOutput(name, Context.MODE_PRIVATE);
                            out.write(array);
                            out.close();
                            System.out.println("save rms '" + name + "' suscess!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        } catch (Exception ex) {
                            System.out.println("save rms '" + name + "' error!");
                        }
                        // The downloaded text has the form "host:port"
                        final int seperater = ship.indexOf(":");
                        if (seperater < 0) {
                            throw new IOException("invalid server address");
                        }
                        final String host = ship.substring(0, seperater);
                        final int port = Integer.parseInt(ship.substring(seperater + 1));
                        NetworkConnection.getInstance().disconnect();
                        NetworkConnection.getInstance().connect(host, port);
                        ServerHandler.fetched = true;
                    }
                } finally {
                    con.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            CCanvas.showInfo(Strings.fetchResetText());
            ServerHandler.fetched = false;
        }
    }

    @Override
    public void showError(final String msg) {
        CCanvas.showInfo(msg);
    }

    @Override
    public void handleServerList(final Vector serverList) {
        if (serverList.size() > 0) {
            for (int i = 0; i < serverList.size(); ++i) {
                final Progress server = (Progress) serverList.elementAt(i);
                if (server.name.equals(CCanvas.screen.inputField.getText())) {
                    CCanvas.showFailure(String.valueOf(Strings.serverMatchPrefix()) + " " + server.name + " "
                            + Strings.serverMatchSuffix());
                    Network.getInstance().sendSelected(server.selected);
                }
            }
        } else {
            CCanvas.showInfo(Strings.noServerText());
        }
    }

    @Override
    public void showCurrentInfo() {
        CCanvas.showFailure(Strings.currentInfoText());
    }

    @Override
    public void showAlert(final String msg) {
        CCanvas.showInfo(msg);
    }

    @Override
    public void showRankList(final Vector rankings) {
        CCanvas.clearScene();
        CCanvas.quest.setItems(rankings);
        CCanvas.quest.reenter();
    }

    @Override
    public void resetScreens() {
        CCanvas.showInfo(Strings.resetScreensText());
        if (CCanvas.equipment != null) {
            EquipmentPanel.allItems.removeAllElements();
            CCanvas.equipment.equipList.removeAllElements();
        }
        CCanvas.talk.reenter();
    }

    @Override
    public void saveCredentialsAndLogin() {
        if (LoginScreen.rememberFlag == 1) {
            TerrainMidlet.mainConfig.username = CCanvas.setting.userField.getText();
            MiscUtils.saveString("caroun", CCanvas.setting.userField.getText());
            MiscUtils.saveString("caropass", CCanvas.setting.passField.getText());
        } else {
            TerrainMidlet.mainConfig.username = CCanvas.setting.userField.getText();
            MiscUtils.saveString("caroun", "");
            MiscUtils.saveString("caropass", "");
        }
        CCanvas.clearScene();
        CCanvas.panel = new TrainingScreen();
        CCanvas.panel.reenter();
    }
}
