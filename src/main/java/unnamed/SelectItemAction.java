/*
 * Action that stores typeId in LobbyRoomScreen.characterNames, sets the room list title from
 * subType and payload, then asks Network to join that room with an empty string.
 */
package unnamed;

final class SelectItemAction implements Action {
    private final byte typeId;
    private final byte subType;
    private final String payload;

    SelectItemAction(GameScreen2 actor, byte typeId, byte subType, String payload) {
        this.typeId = typeId;
        this.subType = subType;
        this.payload = payload;
    }

    @Override
    public final void run() {
        LobbyRoomScreen.characterNames = this.typeId;
        RoomListScreen.setTitle(this.subType, this.payload);
        Network.getInstance().joinRoom(this.typeId, this.subType, "");
    }
}
