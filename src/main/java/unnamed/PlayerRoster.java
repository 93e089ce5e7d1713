/*
 * Holds the battle's participants in the static players array, indexed by seat. initPlayers fills
 * seats from CCanvas.iconSet.players and sets BattleScreen.myTankIndex to the local player's seat.
 * addPlayers then appends monsters from CCanvas.iconSet.pendingList after the last counted seat.
 * setNextPlayer hands the turn to a seat and resets per-turn state, and syncPositions copies
 * coordinates into posX and posY. movePlayer, placePlayer and setPlayerPosition index players
 * directly, so the seat must hold a non-null entry.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

public final class PlayerRoster {
	private int joinedCount;
	/**
	 * Next free index for addPlayers. initPlayers sets it to the seat count, and each addPlayers
	 * call advances it by the pending-list size.
	 */
	private int playerTotal;
	public static Gunner[] players;
	public static int maxPlayers;
	/**
	 * Seat whose turn it is; setNextPlayer sets it, and isLocalTurn compares it with
	 * BattleScreen.myTankIndex.
	 */
	public static byte currentPlayer;
	public static int frameCounter;
	/**
	 * initPlayers sets targetSeat and linkedSeat to -1 for each seat, and seatOrder to the
	 * identity order.
	 */
	public static int[] targetSeat;
	public static int[] linkedSeat;
	public static int[] seatOrder;
	public static short[] posX;
	public static short[] posY;
	public static int mapWidth;
	public static int mapHeight;

	
	/**
	 * Adds monsters starting at index playerTotal. spawnX[n] pairs with pendingList element n, and
	 * a value of -1 leaves that slot null. For example, with playerTotal 8 and two entries, slots
	 * 8 and 9 are filled and the total becomes 10.
	 */
	public final void addPlayers(final short[] spawnX, final short[] spawnY) {
		MiscUtils.log("BOSS NUMBER SEND= " + spawnX.length);
		MiscUtils.log("ALL COUNT = " + this.playerTotal);
		for (int n = 0; n < spawnX.length; ++n) {
			MiscUtils.log("HERE 1");
			players[this.playerTotal + n] = null;
			MiscUtils.log("HERE 2");
			if (spawnX[n] != -1) {
				final Progress progress = (Progress)CCanvas.iconSet.pendingList.elementAt(n);
				MiscUtils.log("HERE 3");
				// flag is true when the entry's selected id differs from the local player's.
				final boolean flag = TerrainMidlet.mainConfig.selected != progress.selected;
				// Every appended Monster is built with seat byte 1 and argument 2, not its index.
				// Its hp and maxHp both start at the entry's bonus.
				PlayerRoster.players[n + this.playerTotal] = new Monster(progress.selected, (byte)1, spawnX[n], spawnY[n], flag, 2, progress.levelIndex, progress.bonus);
				MiscUtils.log("HERE 4");
				PlayerRoster.players[this.playerTotal + n].name = progress.name;
				PlayerRoster.players[this.playerTotal + n].hp = progress.bonus;
				PlayerRoster.players[this.playerTotal + n].maxHp = progress.bonus;
				PlayerRoster.players[this.playerTotal + n].facingLeft = false;
				PlayerRoster.players[this.playerTotal + n].teamId = (byte) progress.clanId;
				MiscUtils.log("HERE 5");
			}
		}
		MiscUtils.log("HERE 6");
		// This must run before removeAllElements, because the increment is pendingList.size(), not
		// spawnX.length.
		this.playerTotal += CCanvas.iconSet.pendingList.size();
		MiscUtils.log("HERE 7");
		CCanvas.iconSet.pendingList.removeAllElements();
		for (int i = 0; i < PlayerRoster.players.length; ++i) {
			if (PlayerRoster.players[i] != null) {
				MiscUtils.log("i player= " + i);
			}
		}
	}
	
	/**
	 * Passes the new target to the Gunner's setTarget.
	 */
	public static void movePlayer(final int n, final short n2, final short n3) {
		PlayerRoster.players[n].setTarget(n2, n3);
	}
	
	/**
	 * Teleports a seat: the current, previous and last-sent coordinates all become the given
	 * point. Only the local tank also records it with rememberPosition.
	 */
	public static void placePlayer(final int n, final short curX, final short curY) {
		PlayerRoster.players[n].posX = curX;
		PlayerRoster.players[n].posY = curY;
		PlayerRoster.players[n].prevX = curX;
		PlayerRoster.players[n].lastSentX = curX;
		PlayerRoster.players[n].lastSentY = curY;
		if (n == BattleScreen.myTankIndex) {
			PlayerRoster.players[n].rememberPosition(curX, curY);
		}
	}
	
	public final void initPlayers(final short[] positions, final short[] w, final short[] h) {
		this.joinedCount = 0;
		this.playerTotal = 0;
		int seatCount;
		// Pending lobby action 7 uses maxPlayers seats; every other case uses eight. All three
		// arrays need at least that many entries.
		if (LobbyRoomScreen.pendingAction == 7) {
			seatCount = PlayerRoster.maxPlayers;
		}
		else {
			seatCount = 8;
		}
		for (int n = 0; n < seatCount; ++n) {
			PlayerRoster.players[n] = null;
			// A position of -1 marks an empty seat, which stays null.
			if (positions[n] != -1) {
				final Progress progress = (Progress)CCanvas.iconSet.players.elementAt(n);
				MiscUtils.log("IDDB= " + progress.selected + " my IDDB= " + TerrainMidlet.mainConfig.selected + " i=" + n);
				// flag is false only for the entry whose id matches the local selection. That seat
				// receives the slot states and becomes BattleScreen.myTankIndex.
				final boolean flag = TerrainMidlet.mainConfig.selected != progress.selected;
				// Non-boss entries become Gunners with their icon as bubble image, and boss
				// entries become Monsters. Odd seats pass 0 and even seats pass 2.
				if (!progress.bossFlag) {
					PlayerRoster.players[n] = new Gunner(progress.selected, (byte)n, positions[n], w[n], flag, (n % 2 != 0) ? 0 : 2, progress.levelIndex, progress.normalCell, h[n]);
					PlayerRoster.players[n].bubbleImage = progress.icon;
				}
				else {
					PlayerRoster.players[n] = new Monster(progress.selected, (byte)n, positions[n], w[n], flag, (n % 2 != 0) ? 0 : 2, progress.levelIndex, h[n]);
				}
				PlayerRoster.players[n].name = progress.name;
				PlayerRoster.players[n].statusIcon = progress.rank;
				if (!flag) {
					PlayerRoster.players[n].slots = CCanvas.iconSet.getSlotStates();
					BattleScreen.myTankIndex = (byte)n;
				}
			}
			// Counted for every seat, empty or not. With eight seats and three of them empty,
			// joinedCount and playerTotal are still 8, and monsters are appended from index 8.
			++this.joinedCount;
		}
		MiscUtils.log("PLAYER COUNT= " + this.joinedCount);
		this.playerTotal = this.joinedCount;
		for (int i = 0; i < seatCount; ++i) {
			PlayerRoster.targetSeat[i] = -1;
			PlayerRoster.linkedSeat[i] = -1;
			PlayerRoster.seatOrder[i] = i;
		}
	}
	
	/**
	 * Matches on idNum rather than seat index and scans every seat. An unknown id yields "".
	 */
	public static String getPlayerName(final int n) {
		for (int i = 0; i < PlayerRoster.players.length; ++i) {
			if (PlayerRoster.players[i] != null && PlayerRoster.players[i].idNum == n) {
				return PlayerRoster.players[i].name;
			}
		}
		return "";
	}
	
	/**
	 * The whole turn switch is skipped unless BattleScreen.resultMessage is the empty literal.
	 */
	public static void setNextPlayer(final byte currentPlayer) {
		MiscUtils.log("SET NEXT PLAYER " + currentPlayer);
		if (BattleScreen.resultMessage == "") {
			PlayerRoster.players[currentPlayer].canAim = true;
			Gunner.inputBlocked = false;
			// A player in state 8 keeps that state and facing; any other state returns to 0.
			if (PlayerRoster.players[currentPlayer].state != 8) {
				PlayerRoster.players[currentPlayer].state = 0;
				PlayerRoster.players[currentPlayer].updateFacing();
			}
			PlayerRoster.players[currentPlayer].moveCount = 0;
			PlayerRoster.players[currentPlayer].pendingItem = -1;
			if (PlayerRoster.players[currentPlayer].itemUsed) {
				PlayerRoster.players[currentPlayer].itemUsed = false;
			}
			// Every gun type except 15 sets airborne for the new turn.
			if (PlayerRoster.players[currentPlayer].gunType != 15) {
				PlayerRoster.players[currentPlayer].airborne = true;
			}
			// Clears ready for every player, and clears canFire except for those in state 5. The
			// local tank resets its position and sends it once, guarded by moved.
			for (int i = 0; i < PlayerRoster.players.length; ++i) {
				if (PlayerRoster.players[i] != null) {
					PlayerRoster.players[i].hasFired = false;
					if (PlayerRoster.players[i].state != 5) {
						PlayerRoster.players[i].canFire = false;
					}
					// bulletCount is zeroed inside the loop, once per occupied seat.
					ShootController.bulletCount = 0;
					if (i == BattleScreen.myTankIndex) {
						PlayerRoster.players[i].resetPosition();
						if (!PlayerRoster.players[i].moved) {
							Network.getInstance().sendPosition((short)PlayerRoster.players[i].posX, (short)PlayerRoster.players[i].posY);
							PlayerRoster.players[i].moved = true;
						}
					}
				}
			}
			// Turn state, the current index and the camera target change only after every player
			// has been reset.
			BattleScreen.turnState.reset();
			PlayerRoster.currentPlayer = currentPlayer;
			BattleScreen.cameraControl.followIndex(currentPlayer);
			MiscUtils.log("Next Player");
		}
	}
	
	/**
	 * Sets a destination: prevX and lastSentY take the target, returning is raised, stuckTicks
	 * restarts at 0 and home is recorded. posX and posY are not touched here.
	 */
	public static void setPlayerPosition(final int n, final short destX, final short destY) {
		PlayerRoster.players[n].prevX = destX;
		PlayerRoster.players[n].lastSentY = destY;
		PlayerRoster.players[n].returning = true;
		PlayerRoster.players[n].stuckTicks = 0;
		PlayerRoster.players[n].homeX = destX;
		PlayerRoster.players[n].homeY = destY;
		if (n == BattleScreen.myTankIndex) {
			PlayerRoster.players[n].rememberPosition(destX, destY);
		}
	}
	
	/**
	 * Writes -1 for empty seats; posX and posY need at least players.length entries, and
	 * coordinates are narrowed to short.
	 */
	public static void syncPositions() {
		for (int i = 0; i < PlayerRoster.players.length; ++i) {
			if (PlayerRoster.players[i] != null) {
				PlayerRoster.posX[i] = (short)PlayerRoster.players[i].posX;
				PlayerRoster.posY[i] = (short)PlayerRoster.players[i].posY;
			}
			else {
				PlayerRoster.posX[i] = -1;
				PlayerRoster.posY[i] = -1;
			}
		}
	}
	
	public static boolean isLocalTurn() {
		return PlayerRoster.currentPlayer == BattleScreen.myTankIndex;
	}
	
	/**
	 * Yields null when the current seat is empty.
	 */
	public static Gunner getCurrentPlayer() {
		return (PlayerRoster.players[PlayerRoster.currentPlayer] != null) ? PlayerRoster.players[PlayerRoster.currentPlayer] : null;
	}
}
