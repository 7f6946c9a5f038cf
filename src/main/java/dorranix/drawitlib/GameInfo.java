/*
 * Serializable game state: sync mode, player identity, state codes, turn timing and indexes of
 * saved drawings. DrawingSurface writes drawStartTime and drawEndTime on the shared instance held
 * by DrawSession.
 */
package dorranix.drawitlib;

import java.io.Serializable;

/**
 * With an explicit serialVersionUID, Java serialization can still read stored instances after
 * fields are added.
 */
public class GameInfo implements Serializable {
    public int firstRun = 0;
    // sync mode:
    public int gameSyncMode = 0;
    /**
     * Values for gameSyncMode, from 0 to 2.
     */
    public static final int GAME_SYNC_MODE_NONE = 0;
    public static final int GAME_SYNC_MODE_CHORD = 1;
    public static final int GAME_SYNC_MODE_WIFI = 2;
    // user nick for sync games:
    public String nick = "anonymous";
    // user id:
    public String id = "";
    // game name:
    public String gameName = "";
    /**
     * Values for gameState, from 0 to 12; gameState starts at GAME_STATE_NONE.
     */
    public static final int GAME_STATE_NONE = 0;
    public static final int GAME_STATE_NEWGAME = 1;
    public static final int GAME_STATE_JOINGAME = 2;
    public static final int GAME_STATE_JOINED = 3;
    public static final int GAME_STATE_JOINEDACK = 4;

    public static final int GAME_STATE_STARTING_NEWGAME = 5;
    public static final int GAME_STATE_STARTING_JOINGAME = 6;
    public static final int GAME_STATE_MASTERING = 7;
    public static final int GAME_STATE_PLAYING = 8;
    public static final int GAME_STATE_PAUSING = 9;
    public static final int GAME_STATE_PAUSED = 10;

    public static final int GAME_STATE_FINISHED = 11;
    public static final int GAME_STATE_FIRSTRUN = 12;
    /**
     * Turn states are 0, 1 and 2. turnState can use TURN_STATE_NONE before its declaration because
     * it is a compile-time constant.
     */
    public static final int TURN_STATE_DRAWING = 1;

    public int gameState = GAME_STATE_NONE;
    public int turnState = TURN_STATE_NONE;

    public static final int TURN_STATE_NONE = 0;
    public static final int TURN_STATE_GUESSING = 2;

    public int numPlayers = 0;
    public int myNumber = 0;
    public int currentPlayer = 0;
    public int currentWordIdx = 0;
    // time per draw:
    public long turnTime = 120000;
    // current time left:
    public long currentTurnLeft = 0;
    // drawing node:
    public String drawingNode = "";
    // save drawing links mode:
    public int linkMode = 0;

    // index to my player:
    public int myIdx = 0;
    public int quickPlayLocale = 0;

    public int firstSavedDrawing = 0;
    public int lastSavedDrawing = 0;

    public long turnStartTime = 0;
    /**
     * drawStartTime and drawEndTime hold System.currentTimeMillis values, set when drawing is
     * cleared and when a finished drawing is saved.
     */
    public long drawStartTime = 0;
    public long drawEndTime = 0;

    public int drawingIdx = 0;

    /**
     * Values for sharingOn, from 1 to 3; sharingOn starts at 0, which matches none of them.
     */
    public static final int SHARING_ON_GPLUS = 1;
    public static final int SHARING_ON_FACEBOOK = 2;
    public static final int SHARING_ON_TWITTER = 3;

    public int sharingOn = 0;

    private static final long serialVersionUID = -7660551769221982926L;
}
