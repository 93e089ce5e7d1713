package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

// Builds the client's requests and queues them on the connection. A request mostly carries the
// type of the reply it asks for. "Type chosen" marks a type that no code in the tree shows.
public final class Network {
    public static Network instance;
    public Connection connection;

    public static Network getInstance() {
        if (instance == null) {
            instance = new Network();
        }
        return instance;
    }

    // Writes each field by its type: Byte, Short, Integer, Boolean, String (UTF; null writes
    // nothing) or byte[]
    private void send(int command, Object... fields) {
        Packet packet = new Packet((byte) command);
        DataOutputStream out = packet.writer();
        try {
            for (Object field : fields) {
                if (field instanceof Byte) {
                    out.writeByte((Byte) field);
                } else if (field instanceof Short) {
                    out.writeShort((Short) field);
                } else if (field instanceof Integer) {
                    out.writeInt((Integer) field);
                } else if (field instanceof Boolean) {
                    out.writeBoolean((Boolean) field);
                } else if (field instanceof String) {
                    out.writeUTF((String) field);
                } else if (field instanceof byte[]) {
                    out.write((byte[]) field);
                }
            }
        } catch (IOException e) {
        }
        this.connection.sendMessage(packet);
        packet.finish();
    }

    // Type chosen: 13
    public void sendProvider(byte provider) {
        send(13, provider);
    }

    // Type chosen: 15
    public void sendAgent(String agent) {
        send(15, agent);
    }

    // Type chosen: 30
    public void startSession() {
        send(30);
    }

    // Registration. Type chosen: 2, next to the login (1)
    public void sendCredentials(String user, String pass) {
        send(2, user, pass);
    }

    // Sent on the login reply. Type chosen: 31
    public void resetSession() {
        send(31);
    }

    // Resource file; the reply is the long frame 90. Type chosen: 90
    public void sendRequest(byte fileType, byte version) {
        send(90, fileType, version);
    }

    // Equipment shop: 0 buy (id, currency 0 gold / 1 gem), 2 from the chest screen; the name
    // goes only when given. Type chosen: 104, the reply
    public void sendRequest(byte action, String name, short id, byte currency) {
        send(104, action, name, id, currency);
    }

    // Missions: 0 list (reply -23; the menu entry is "NHIỆM VỤ"), 1 claim the mission id.
    // Type chosen: -23
    public void sendCommand(byte action, byte missionId) {
        send(-23, action, missionId);
    }

    // 5 asks for the hotline number. Type chosen: 47, the reply
    public void sendCommand(byte type, String text) {
        send(47, type, text);
    }

    // Squad shop: 0 list (reply -12), 1 buy the entry id at the low (0) or high (1) price
    public void sendQuery(byte action, byte option, byte id) {
        send(-12, action, option, id);
    }

    // Special items: 0 list (reply -3), 1 equip (1) / unequip (0) the item id in the slot
    public void sendItemCommand(byte action, byte equip, byte id, byte slot) {
        send(-3, action, equip, id, slot);
    }

    // Equipment shop list
    public void reconnect() {
        send(103);
    }

    // Room list
    public void sendRefresh() {
        send(6);
    }

    // Board list of a room
    public void requestSlot(byte roomId) {
        send(7, roomId);
    }

    public void joinRoom(byte roomId, int boardId, String pass) {
        send(8, roomId, (byte) boardId, pass);
    }

    // Leave the board; the others get 14. Type chosen: 14
    public void disconnect() {
        send(14);
    }

    // Leave a running battle. Type chosen: 35
    public void closeStreams() {
        send(35);
    }

    public void sendChat(String text) {
        send(9, text);
    }

    // true: list of players to invite; false: invite the player id
    public void sendToggle(boolean list, int playerId) {
        send(78, list, playerId);
    }

    // Add a friend
    public void sendSelected(int playerId) {
        send(32, playerId);
    }

    // Player info (own profile from the Personal menu, a seat's player in the lobby). Type
    // chosen: 34, the reply
    public void rejectPlayer(int playerId) {
        send(34, playerId);
    }

    // Item id per battle slot, one byte each (-1, -2: none)
    public void sendSlots(int[] slots) {
        byte[] items = new byte[slots.length];
        for (int i = 0; i < slots.length; i++) {
            items[i] = (byte) slots[i];
        }
        send(94, items);
    }

    public void useItem(byte itemId) {
        send(26, itemId);
    }

    public void sendPosition(short x, short y) {
        send(53, x, y);
    }

    // Type chosen: 37
    public void sendFallDie(short x, short y) {
        send(37, x, y);
    }

    // Leave training
    public void sendReset(byte mode) {
        send(83, mode);
    }

    // Icon for target 0 equipment, 1 special item, 2 tile, 3 gift, 4 formula material
    public void requestImage(byte target, int iconId, int index) {
        send(126, target, (byte) iconId, (byte) index);
    }

    public void requestBigImage(byte imageId) {
        send(120, imageId);
    }

    // Clan or player icon
    public void requestIcon(int id) {
        send(115, (short) id);
    }

    // Friend list page. Type chosen: 29, the reply
    public void sendIndex(int page) {
        send(29, page);
    }

    // Answer to a -25 question
    public void sendIndex(byte answer, int index) {
        send(-25, answer, index);
    }

    // Rankings of a type (-1: the tab count only)
    public void sendAction(byte type, int page) {
        send(-14, type, (byte) page);
    }

    // Sent on a new map while a result is shown. Type chosen: 38
    public void sendAction(byte value) {
        send(38, value);
    }

    // Friend list
    public void close() {
        send(29);
    }

    // Private message
    public void sendMessage(int playerId, String text) {
        send(5, playerId, text);
    }

    // Consumable: currency 0/1, item, count
    public void sendPurchase(byte currency, byte item, byte count) {
        send(72, currency, item, count);
    }

    // Character: slot, currency 0 gem / 1 gold
    public void requestBuy(byte slot, byte currency) {
        send(74, slot, currency);
    }

    public void selectHero(byte index) {
        send(69, index);
    }

    // VIP slot item off (0) / on (1)
    public void sendItemChange(byte on, int itemId) {
        send(-2, on, itemId);
    }

    // Use a special item; reply 27
    public void sendUse(byte id, byte count, byte target) {
        send(27, id, count, target);
    }

    // 0 combine the picked items (count, then id and amount each), 1 confirm; reply 17 / 27.
    // Type chosen: 17
    public void sendSelection(byte action, byte count, int[] ids, byte[] amounts) {
        Object[] fields = new Object[2 + Math.max(count, 0) * 2];
        fields[0] = action;
        fields[1] = count;
        for (int i = 0; i < count; i++) {
            fields[2 + i * 2] = ids[i];
            fields[3 + i * 2] = amounts[i];
        }
        send(17, fields);
    }

    // Wheel spin of kind 0/1
    public void sendMode(byte kind) {
        send(110, kind);
    }

    // Lucky gift: open one (index) or all (-2)
    public void sendGiftRequest(byte index) {
        send(-17, index);
    }

    public void requestTeamList(byte page) {
        send(116, page);
    }

    public void requestTeamDetail(int clanId) {
        send(117, (short) clanId);
    }

    public void requestMembers(byte page, int clanId) {
        send(118, page, (short) clanId);
    }

    // Top-up row: 1 asks for its SMS details (reply 122)
    public void sendItem(byte action, String id) {
        send(122, action, id);
    }

    // Clan donation: currency 0 gem / 1 gold
    public void donate(byte currency, int amount) {
        send(-22, currency, amount);
    }

    // Type chosen: 39
    public void sendExit(byte value) {
        send(39, value);
    }

    // Type chosen: 40
    public void sendStart(byte value, String text) {
        send(40, value, text);
    }

    // Type chosen: 41
    public void sendClose() {
        send(41);
    }
}
