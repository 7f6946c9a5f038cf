/*
 * Keeps the session's GameInfo and a private preferences file in static fields, and saves settings
 * and recent drawings there. init must run first, because every other method uses prefs or
 * gameInfo. Drawings are stored as Base64 strings under zero-padded keys, in numbered slots from
 * firstSavedDrawing to lastSavedDrawing. loadDrawing leaves the word index and time of the slot it
 * reads in savedWordIdx and savedTime.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import dorranix.drawitlib.GameInfo;

public class DrawSession {
	protected static Context context;
	
	public static GameInfo gameInfo;
	/**
	 * These hold the results of the last loadDrawing call, and are -1 before any load or when the
	 * slot has no entry.
	 */
	public static int savedWordIdx = -1;
	public static long savedTime = -1;

	protected static SharedPreferences prefs;

	public static void init(Context c, GameInfo gi) {
		context = c;
		gameInfo = gi;
		prefs = context.getSharedPreferences("DrawItPrefs", Context.MODE_PRIVATE);
	}

	public static void saveSettings() {
		SharedPreferences.Editor e = prefs.edit();
		e.putString("nick", gameInfo.nick);
		e.putLong("turnTime", gameInfo.turnTime);
		e.putInt("linkMode", gameInfo.linkMode);
		e.putInt("firstRun", gameInfo.firstRun);
		e.putInt("quickPlayLocale", gameInfo.quickPlayLocale);
		e.putInt("firstSavedDrawing", gameInfo.firstSavedDrawing);
		e.putInt("lastSavedDrawing", gameInfo.lastSavedDrawing);
		e.putInt("drawingIdx", gameInfo.drawingIdx);		
		e.putInt("sharingOn", gameInfo.sharingOn);
		e.commit();
	}

	/**
	 * Each absent key falls back to a default, e.g. nick anonymous and turnTime 120000.
	 */
	public static void loadSettings() {
		gameInfo.nick = prefs.getString("nick", "anonymous");
		gameInfo.turnTime = prefs.getLong("turnTime", 120000L);
		gameInfo.linkMode = prefs.getInt("linkMode", 0);
		gameInfo.firstRun = prefs.getInt("firstRun", 0);
		gameInfo.quickPlayLocale = prefs.getInt("quickPlayLocale", 0);
		gameInfo.firstSavedDrawing = prefs.getInt("firstSavedDrawing", 0);
		gameInfo.lastSavedDrawing = prefs.getInt("lastSavedDrawing", 0);
		gameInfo.drawingIdx = prefs.getInt("drawingIdx", 0);
		gameInfo.sharingOn = prefs.getInt("sharingOn", 0);
	}

	/**
	 * A null array is stored as the empty string, and getBytes turns that back into null; an empty
	 * array also encodes to the empty string, so it reads back as null too.
	 */
	public static void putBytes(String key, byte[] data) {
		// put bytes;
		SharedPreferences.Editor e = prefs.edit();
		e.putString(key, (data == null) ? "" : Base64.encodeToString(data, Base64.DEFAULT));
		e.commit();
	}

	public static byte[] getBytes(String key) {
		String prefVal = prefs.getString(key,"");
		return (prefVal.contentEquals("") ? null : Base64.decode(prefVal,Base64.DEFAULT));
	}
	
	public static void remove(String key) {
		SharedPreferences.Editor e = prefs.edit();
		e.remove(key);
		e.commit();
	}
	
	/**
	 * Pads the decimal value with zeros on the left to eight characters and appends it to the
	 * prefix: makeKey("png", 42) gives png00000042. Longer numbers keep only their last eight
	 * characters, and a minus sign stays inside the padding, e.g. -5 gives 000000-5.
	 */
	public static String makeKey(String prefix, int value) {
		
		String sValue = "00000000" + Integer.toString(value).trim();
		sValue = sValue.substring(sValue.length()-8);
		
		return prefix+sValue; 
	}

	public static String pngKey(int idx) {
		return makeKey("png",idx);
	}

	public static String wordsKey(int idx) {
		return makeKey("words",idx);
	}

	public static String timeKey(int idx) {
		return makeKey("time",idx);
	}

	/**
	 * Writes the image, word index and draw time into the next slot. Once lastSavedDrawing passes
	 * 20, each save also deletes the oldest slot. Example: with first 0 and last 20, a save makes
	 * last 21 and first 1, removes slot 1 and keeps slots 2 to 21. remove commits its deletions at
	 * once, before this editor is committed at the end.
	 */
	public static void saveDrawing(byte[] imgData) {
		
		SharedPreferences.Editor e = prefs.edit();
		gameInfo.lastSavedDrawing++; // point to the new slot.
		e.putString(pngKey(gameInfo.lastSavedDrawing), Base64.encodeToString(imgData, Base64.DEFAULT));
		// The word index is stored as -1 when gameState is GAME_STATE_NONE.
		e.putInt(wordsKey(gameInfo.lastSavedDrawing), (gameInfo.gameState == GameInfo.GAME_STATE_NONE ? -1 : gameInfo.currentWordIdx));
		// The stored time is drawEndTime minus drawStartTime.
		e.putLong(timeKey(gameInfo.lastSavedDrawing), (gameInfo.drawEndTime-gameInfo.drawStartTime));
		e.putInt("lastSavedDrawing", gameInfo.lastSavedDrawing);
		
		if (gameInfo.lastSavedDrawing>20) {
			// firstSavedDrawing is incremented before it is used as the key of the slot to remove, so it
			// stays the empty slot just before the 20 kept.
			remove(pngKey(++gameInfo.firstSavedDrawing));
			remove(wordsKey(gameInfo.firstSavedDrawing));
			remove(timeKey(gameInfo.firstSavedDrawing));
			e.putInt("firstSavedDrawing", gameInfo.firstSavedDrawing);			
		}
		
		e.commit();
	}
	
	/**
	 * A missing word or time entry reads as -1, and a missing image comes back as null through
	 * getBytes.
	 */
	public static byte[] loadDrawing(int drawingIdx) {
		savedWordIdx = prefs.getInt(wordsKey(drawingIdx), -1);
		savedTime = prefs.getLong(timeKey(drawingIdx), -1);
		return getBytes(pngKey(drawingIdx));
	}


}
