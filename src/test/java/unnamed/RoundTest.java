/*
 * Plays a two-player round: this device is p_1, and the test sends p_2's messages. enterRoom signs
 * in, starts a quick game and answers the waiting room with OK. from wraps a typed DrawItMessage
 * in a single final chunk and lets 100 ms of looper time pass. sent decodes every chunk the games
 * client recorded for p_2. The tests follow ready, turn, line, rewind, timeout, right and chat
 * messages, plus word-list scrolling, spoken guesses and the score dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorranix.drawit.SurfaceShadow;
import dorranix.drawitlib.DrawItMessage;
import dorranix.drawitlib.GameInfo;
import dorranix.drawitlib.HorizontialListView;
import dorranix.drawitlib.LineInfo;
import dorranix.drawitlib.PlayerInfo;
import dorranix.gamelinklibrary.MsgChunk;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A round of the game between this device (p_1) and the room's other player (p_2), whose messages
 * come from the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
public class RoundTest {
	DrawItActivity activity = App.start();
	/**
	 * p_2's chunk counter: it starts at 0, and from raises it for each message, so the fragment
	 * sees them in order.
	 */
	int counter = 0;

	/** Sign in, quick game, and the waiting room's OK. */
	void enterRoom() {
		activity.findViewById(ViewIds.signInButton).performClick();
		App.idle(0);
		activity.findViewById(ViewIds.quickGameButton).performClick();
		App.idle(0);
		Intent waitingRoom = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(waitingRoom, Activity.RESULT_OK, null);
	}

	void from(String type, Serializable data) {
		// Part -1 makes the one chunk both first and last, so no reassembly waits on it.
		byte[] message = MessageCodec.serialize(new DrawItMessage(type, data));
		activity.roomSession.onRealTimeMessageReceived(new RealTimeMessage("p_2",
				MessageCodec.serialize(new MsgChunk(-1, message, counter++))));
		App.idle(100);
	}

	/** What the other player has received, once the send thread has paced it out. */
	List<DrawItMessage> sent(int atLeast) throws InterruptedException {
		List<DrawItMessage> messages = new ArrayList<DrawItMessage>();
		// Each pass rebuilds the list from every recorded message, for up to 100 passes of 50 ms.
		// If time runs out, the shorter list is returned. Each recorded message is read as one
		// chunk holding one DrawItMessage.
		for (int wait = 0; wait < 100 && messages.size() < atLeast; wait++) {
			Thread.sleep(50);
			messages.clear();
			for (byte[] bytes : activity.roomSession.getGamesClient().getSentMessages("p_2"))
				messages.add((DrawItMessage) MessageCodec.deserialize(((MsgChunk) MessageCodec.deserialize(bytes)).data));
		}
		return messages;
	}

	DrawItMessage last(int count) throws InterruptedException {
		// Callers pass the running total of messages sent to p_2, so the newest one is the message
		// just caused.
		List<DrawItMessage> messages = sent(count);
		return messages.get(messages.size() - 1);
	}

	void startTwoPlayerGame() throws InterruptedException {
		enterRoom();
		// Entering the room sends "ready" and counts this device. p_2's ready starts play, and
		// readyCount goes back to 0.
		assertEquals("ready", last(1).msgType);
		assertEquals(1, activity.readyCount);
		from("ready", new PlayerInfo("p_2", "Bob"));
		assertEquals(GameInfo.GAME_STATE_PLAYING, activity.gameInfo.gameState);
	}

	@Test
	public void readyPlayersStartTheGameAndAWaitThatTimesOutLeavesTheRoom() throws Exception {
		startTwoPlayerGame();
		assertEquals(0, activity.readyCount);
		// Once playing, 31 s of looper time changes nothing. A fresh activity whose room gets no
		// ready leaves after 30 s with a "Timeout!" toast, game state NONE and no room.
		App.idle(31000);
		assertEquals(GameInfo.GAME_STATE_PLAYING, activity.gameInfo.gameState);

		activity = App.start();
		enterRoom();
		App.idle(30000);
		assertEquals(0, activity.readyCount);
		assertEquals(GameInfo.GAME_STATE_NONE, activity.gameInfo.gameState);
		assertNull(activity.roomSession.room);
		assertEquals("Timeout!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void turnsGoInIdOrderAndTheTimerEndsEachAndTheScoresCloseTheGame() throws Exception {
		startTwoPlayerGame();
		// This device is index 0 and draws first; message 2 is "turn", whose second int is the
		// current word index shown in the status text.
		assertEquals(0, activity.gameInfo.myIdx);
		assertEquals(GameInfo.TURN_STATE_DRAWING, activity.gameInfo.turnState);
		DrawItMessage turn = last(2);
		assertEquals("turn", turn.msgType);
		assertEquals(activity.gameInfo.currentWordIdx, ((int[]) turn.data)[1]);
		assertTrue(((TextView) activity.findViewById(ResourceIds.statusText)).getText().toString()
				.contains(activity.wordLines[activity.gameInfo.currentWordIdx]));

		SettingsTest.openSettings(activity).findViewById(ResourceIds.okButton).performClick();
		// Three moves send "line" messages 3 to 5; one rewind press and release sends message 6
		// with data 2, the three strokes less one.
		App.drag(activity.drawingSurface, 3);
		assertEquals("line", last(5).msgType);
		App.touch(activity.findViewById(ResourceIds.rewindButton), MotionEvent.ACTION_DOWN, 1, 1);
		App.touch(activity.findViewById(ResourceIds.rewindButton), MotionEvent.ACTION_UP, 1, 1);
		assertEquals(2, last(6).data);

		// After the full turnTime, "timeout" is message 7, the turn state becomes guessing, and
		// player 1 draws.
		App.idle(activity.gameInfo.turnTime);
		assertEquals("timeout", last(7).msgType);
		assertEquals(GameInfo.TURN_STATE_GUESSING, activity.gameInfo.turnState);
		assertEquals(1, activity.gameInfo.currentPlayer);

		from("turn", new int[] { 1, 4 });
		// A "line" whose data is not a LineInfo is ignored and a LineInfo is drawn, giving one
		// line. Rewind to 0 empties the history. While guessing, local touches add no line.
		from("line", "no line");
		from("line", new LineInfo());
		assertEquals(1, activity.drawingSurface.getLineCount());
		from("rewind", 0);
		assertEquals(0, activity.drawingSurface.getHistoryCount());
		App.touch(activity.drawingSurface, MotionEvent.ACTION_DOWN, 5, 5);
		App.touch(activity.drawingSurface, MotionEvent.ACTION_UP, 50, 50);
		assertEquals(1, activity.drawingSurface.getLineCount());

		// p_2's timeout ends the game and shows the chat dialog.
		from("timeout", null);
		assertTrue(activity.chatDialog.isShowing());
		assertEquals(GameInfo.GAME_STATE_FINISHED, activity.gameInfo.gameState);
	}

	int wordPosition(int wordIdx) {
		// Position of the word with this index in sortedWords, or -1 if none has it.
		for (int i = 0; i < activity.sortedWords.size(); i++)
			if (activity.sortedWords.get(i).index == wordIdx)
				return i;
		return -1;
	}

	@Test
	public void guessesByTapAndByVoiceScoreRightOnesAndTellWrongOnes() throws Exception {
		startTwoPlayerGame();
		App.idle(activity.gameInfo.turnTime);
		from("turn", new int[] { 1, 8 });
		HorizontialListView words = (HorizontialListView) activity.findViewById(ResourceIds.wordList);
		// 5 pixels inside the second item, so the tap picks sortedWords.get(1), and the
		// wrong-guess toast names that word.
		int x = HorizontialListView.getItemStarts(words)[1] + 5;
		App.touch(words, MotionEvent.ACTION_DOWN, x, 5);
		App.touch(words, MotionEvent.ACTION_UP, x, 5);
		App.idle(500);
		assertEquals("Not " + activity.sortedWords.get(1).word + ", guess again", ShadowToast.getTextOfLatestToast());

		activity.findViewById(ResourceIds.voiceButton).performClick();
		assertTrue(activity.listening);
		// "banana" is a wrong guess, and a NO_MATCH error shows error_speech; both end listening.
		ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		recognizer.triggerOnResults(heard("banana"));
		assertFalse(activity.listening);
		assertEquals("Not banana, guess again", ShadowToast.getTextOfLatestToast());
		activity.findViewById(ResourceIds.voiceButton).performClick();
		recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		assertFalse(activity.listening);
		assertEquals(activity.getString(StringIds.error_speech), ShadowToast.getTextOfLatestToast());

		activity.findViewById(ResourceIds.voiceButton).performClick();
		// One of the alternatives counts as the word, so "right" is message 4, the guesser (player
		// 0) gets a guess point and the drawer (player 1) a draw point.
		recognizer.triggerOnResults(heard("hose", "Ice cream "));
		assertEquals("right", last(4).msgType);
		assertEquals(1, activity.players.get(0).guessScore);
		assertEquals(1, activity.players.get(1).drawScore);
		App.idle(100);
		// The thumb shows within 100 ms and is gone 3 s later, when the chat dialog is showing.
		assertEquals(View.VISIBLE, activity.thumbImage.getVisibility());
		App.idle(3000);
		assertEquals(View.GONE, activity.thumbImage.getVisibility());
		assertTrue(activity.chatDialog.isShowing());
	}

	static Bundle heard(String... alternatives) {
		Bundle results = new Bundle();
		// The alternatives go in the order given, under RESULTS_RECOGNITION.
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(alternatives)));
		return results;
	}

	@Test
	public void wordListScrollsFlingsToItsEndAndATouchStopsIt() {
		HorizontialListView words = (HorizontialListView) activity.findViewById(ResourceIds.wordList);
		// Dragging 100 pixels left scrolls at least 50.
		App.touch(words, MotionEvent.ACTION_DOWN, 200, 5);
		App.touch(words, MotionEvent.ACTION_MOVE, 150, 5);
		App.touch(words, MotionEvent.ACTION_MOVE, 100, 5);
		App.idle(20);
		assertTrue(words.scrollPos >= 50);
		// dragged back past its start, it still flings to its end
		App.touch(words, MotionEvent.ACTION_MOVE, 300, 5);
		App.idle(20);
		// Even after a drag back past the start, a -8000 fling still moves. A DOWN stops it, and
		// scrollPos then stays put for a second.
		words.fling(null, null, -8000, 0);
		App.idle(50);
		App.touch(words, MotionEvent.ACTION_DOWN, 100, 5);
		int stopped = words.scrollPos;
		App.idle(1000);
		assertEquals(stopped, words.scrollPos);
		words.fling(null, null, -20000, 0);
		App.idle(5000);
		int[] starts = HorizontialListView.getItemStarts(words);
		int last = starts.length - 1;
		// A -20000 fling rests at the largest scroll: the last item's start plus its width, less
		// the view width.
		assertEquals(starts[last] + HorizontialListView.getItemWidths(words)[last] - words.getWidth(), words.scrollPos);
	}

	@Test
	@Config(qualifiers = "w2000dp")
	public void wordListNarrowerThanTheScreenStaysAtItsStart() {
		HorizontialListView words = (HorizontialListView) activity.findViewById(ResourceIds.wordList);
		App.touch(words, MotionEvent.ACTION_DOWN, 200, 5);
		App.touch(words, MotionEvent.ACTION_MOVE, 100, 5);
		App.idle(20);
		// On a 2000dp screen all words fit, so the drag leaves scrollPos at 0 and the first item
		// at left 0.
		assertEquals(0, words.scrollPos);
		assertEquals(0, HorizontialListView.getItemViews(words)[0].getLeft());
	}

	@Test
	public void wordListShowsItsWordsAgainWhenTheyChange() {
		HorizontialListView words = (HorizontialListView) activity.findViewById(ResourceIds.wordList);
		// After "ant" is put first and the adapter is notified, the first item view shows it, is a
		// child of the list and has been laid out.
		activity.sortedWords.add(0, new DrawingEntry("ant", 20));
		((DrawingListAdapter) words.getAdapter()).notifyDataSetChanged();
		App.idle(20);
		View first = HorizontialListView.getItemViews(words)[0];
		assertEquals("ant", ((TextView) first).getText().toString());
		assertEquals(words, first.getParent());
		assertTrue(first.getWidth() > 0);
	}

	@Test
	public void wordListTakesANewAdapterWithFewerWords() {
		HorizontialListView words = (HorizontialListView) activity.findViewById(ResourceIds.wordList);
		// A new adapter over three words leaves three item starts and three children.
		words.setAdapter(new DrawingListAdapter(activity, activity.sortedWords.subList(0, 3), null));
		App.idle(20);
		assertEquals(3, HorizontialListView.getItemStarts(words).length);
		assertEquals(3, words.getChildCount());
	}

	@Test
	public void scoresCrownTheTopTotalsAndTheChatKeepsItsProGate() throws Exception {
		startTwoPlayerGame();
		// Equal totals of 2 are a tie: both rows get six children, and row 1 shows Bob's name.
		activity.players.get(0).guessScore = 2;
		activity.players.get(1).drawScore = 2;
		App.idle(activity.gameInfo.turnTime);
		from("timeout", null);
		ChatDialog scores = activity.chatDialog;
		LinearLayout rows = (LinearLayout) scores.findViewById(ResourceIds.scoresLayout);
		for (int i = 0; i < 2; i++)
			assertEquals("tie: both rows get the winner icon", 6, ((LinearLayout) rows.getChildAt(i)).getChildCount());
		assertEquals("Bob", ((TextView) ((LinearLayout) rows.getChildAt(1)).getChildAt(0)).getText().toString());

		// The first chat line becomes row 2 in 0xFF800000 and goes out as "anonymous: hi all"
		// (message 4). A second line shows an AlertDialog and adds no row. Bob's incoming line is
		// 0xFF000000.
		scores.chatEdit.setText("hi all");
		scores.findViewById(ResourceIds.typeImage).performClick();
		TextView mine = (TextView) rows.getChildAt(2);
		assertEquals(0xFF800000, mine.getCurrentTextColor());
		assertEquals("anonymous: hi all", last(4).data);
		scores.chatEdit.setText("again");
		scores.findViewById(ResourceIds.typeImage).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
		assertEquals(3, rows.getChildCount());
		from("chat", "Bob: hello");
		assertEquals(0xFF000000, ((TextView) rows.getChildAt(3)).getCurrentTextColor());

		ImageView voice = (ImageView) scores.findViewById(ResourceIds.voiceMsgButton);
		voice.performClick();
		// Three bytes are written to voiceFile() between two taps; the second tap sends message 5
		// carrying those 3 bytes.
		java.nio.file.Files.write(activity.voiceFile().toPath(), new byte[] { 1, 2, 3 });
		voice.performClick();
		assertEquals(3, ((byte[]) last(5).data).length);

		// Play again closes the dialog and sends "ready" (message 6). Back from the dialog shown
		// again leaves the room and resets the game state to NONE.
		scores.findViewById(ResourceIds.playagainButton).performClick();
		assertFalse(scores.isShowing());
		assertEquals("ready", last(6).msgType);
		activity.chatDialog.show();
		scores.findViewById(ResourceIds.backButton).performClick();
		App.idle(0);
		assertNull(activity.roomSession.room);
		assertEquals(GameInfo.GAME_STATE_NONE, activity.gameInfo.gameState);
	}
}
