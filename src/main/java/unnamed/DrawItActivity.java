/*
 * Runs the game screen. onCreate loads settings through DrawSession, wires the buttons and fills
 * the word list. From onResume to onPause, a tick every 100 ms pulls queued room messages into
 * onMessageReceived, repeats a held rewind and updates the turn clock. A round follows this order:
 * startGame announces the local player as ready, onPlayerReady collects the others, beginGame
 * fixes a shared player order, and nextTurn gives each player one turn at drawing while the rest
 * guess. Turns, lines, rewinds and guesses are all sent as DrawItMessage objects with a string
 * type.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dorranix.drawitlib.DrawItMessage;
import dorranix.drawitlib.DrawingSurface;
import dorranix.drawitlib.GameInfo;
import dorranix.drawitlib.HorizontialListView;
import dorranix.drawitlib.LineInfo;
import dorranix.drawitlib.PlayerInfo;

import com.facebook.Session;
import com.facebook.SessionState;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The game's screen: free drawing, the saved-drawings gallery and its shares, settings and help,
 * and the draw-and-guess round played over the room that BaseLinkActivity links.
 */
public class DrawItActivity extends BaseLinkActivity {

	/**
	 * Static, so these are shared by every instance; onCreate sets the screen size and location,
	 * and the others are only read here.
	 */
	public static boolean adsEnabled = false;
	public static boolean useAdHub = false;
	public static boolean isPro = false;
	public static boolean isLandscape = false;
	public static Location lastLocation = null;
	public static int screenWidth = 1, screenHeight = 1;

	/**
	 * Ten ticks a second; after startGame the round waits up to 30 s for every participant to
	 * report ready.
	 */
	static final long TICK_MILLIS = 100, READY_TIMEOUT_MILLIS = 30000;

	/**
	 * Read and cleared by the next tick, so one request shows at most one interstitial.
	 */
	public boolean interstitialPending = false;
	public String[] wordLines;
	public List<DrawingEntry> sortedWords;
	public String proWebUrl;
	public GameInfo gameInfo = new GameInfo();
	public ImageView thumbImage;
	/**
	 * Eleven frames; onRightGuess sets frameCounter to 0 and frameStep to 1 before it posts
	 * thumbsUpRunnable.
	 */
	public int[] thumbsUpIcons = { DrawableIds.thumbsup0, DrawableIds.thumbsup1, DrawableIds.thumbsup2,
			DrawableIds.thumbsup3, DrawableIds.thumbsup4, DrawableIds.thumbsup5, DrawableIds.thumbsup6,
			DrawableIds.thumbsup7, DrawableIds.thumbsup8, DrawableIds.thumbsup9, DrawableIds.thumbsup10 };
	public int frameCounter = 0;
	public int frameStep = 1;
	public Handler delayHandler = new Handler();
	public Runnable thumbsUpRunnable = new ThumbsUpRunnable(this);
	Runnable readyTimeoutRunnable = new ReadyTimeoutRunnable(this);
	/**
	 * Kept equal to readyPlayers.size() and set back to 0 whenever that list is cleared.
	 */
	public int readyCount = 0;
	public ImageView voiceButton;
	public ImageView voiceMsgButton;
	public boolean listening = false;
	/**
	 * While this is above zero each tick undoes one stroke, so holding the button undoes about ten
	 * strokes a second.
	 */
	public int rewindHeld = 0;
	/**
	 * Set once a chat message is sent; without pro the next one is refused.
	 */
	public boolean paused = false;

	DrawingSurface drawingSurface;
	TextView statusText;
	Typeface typeface = Typeface.DEFAULT_BOLD;
	DrawingDialog drawingDialog;
	ChatDialog chatDialog;
	/**
	 * Replaced in beginGame by a sorted copy of the ready players; currentPlayer and myIdx are
	 * indexes into this list.
	 */
	List<PlayerInfo> players = new ArrayList<PlayerInfo>();
	/**
	 * Filled by onPlayerReady with at most one entry per player id.
	 */
	List<PlayerInfo> readyPlayers = new ArrayList<PlayerInfo>();
	SpeechRecognizer speechRecognizer;
	MediaRecorder recorder;
	Random random = new Random();

	/**
	 * Reposts itself after each run; onResume starts it and onPause removes it, so it runs only
	 * while the activity is in the foreground and only once at a time.
	 */
	final Runnable gameTick = new Runnable() {
		public void run() {
			tick();
			delayHandler.postDelayed(this, TICK_MILLIS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		isLandscape = screenWidth > screenHeight;
		// The lookup may fail, for example without location permission; any exception just leaves
		// lastLocation null.
		try {
			lastLocation = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			lastLocation = null;
		}
		proWebUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();

		// Settings must be loaded before the code below reads gameInfo.quickPlayLocale and
		// gameInfo.firstRun.
		DrawSession.init(this, gameInfo);
		DrawSession.loadSettings();

		// The layout must be in place before initLinkPanel and the findViewById calls below look
		// up its buttons.
		setContentView(LayoutIds.main);
		initLinkPanel();

		drawingSurface = (DrawingSurface) findViewById(ResourceIds.drawingSurface);
		drawingSurface.setDrawItActivity(this);
		statusText = (TextView) findViewById(ResourceIds.statusText);
		thumbImage = (ImageView) findViewById(ResourceIds.thumbImage);
		voiceButton = (ImageView) findViewById(ResourceIds.voiceButton);
		voiceButton.setOnClickListener(new VoiceClickListener(this));
		voiceMsgButton = (ImageView) findViewById(ResourceIds.voiceMsgButton);
		voiceMsgButton.setOnClickListener(new VoiceMessageClickListener(this));
		findViewById(ResourceIds.paletteButton).setOnClickListener(new PaletteClickListener(this));
		findViewById(ResourceIds.rewindButton).setOnTouchListener(new RewindTouchListener(this));
		findViewById(ResourceIds.galleryButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDrawings();
			}
		});
		findViewById(ResourceIds.newPageButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				drawingSurface.flushLines();
				// Only the drawer broadcasts the new page, so the guessers' surfaces are cleared
				// to match.
				if (gameInfo.turnState == GameInfo.TURN_STATE_DRAWING)
					roomSession.sendObject(null, new DrawItMessage("page", null));
			}
		});
		findViewById(ResourceIds.settingsButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final int gameState = gameInfo.gameState;
				GameSettingsDialog settings = new GameSettingsDialog(DrawItActivity.this, gameInfo, typeface);
				// The dialog marks the game state when it shows; it goes back once the dialog closes.
				settings.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (gameInfo.gameState == GameInfo.GAME_STATE_NEWGAME)
							gameInfo.gameState = gameState;
					}
				});
				settings.show();
			}
		});
		findViewById(ResourceIds.helpButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new HowToDialog(DrawItActivity.this, typeface).show();
			}
		});

		// Each entry keeps its index in wordLines, so a word picked from the sorted list can still
		// be compared with currentWordIdx.
		wordLines = getResources().getStringArray(com.unnamed.R.array.words);
		sortedWords = new ArrayList<DrawingEntry>();
		for (int i = 0; i < wordLines.length; i++)
			sortedWords.add(new DrawingEntry(wordLines[i], i));
		Collections.sort(sortedWords);
		HorizontialListView wordList = (HorizontialListView) findViewById(ResourceIds.wordList);
		wordList.setAdapter(new DrawingListAdapter(this, sortedWords, typeface));
		wordList.setOnItemClickListener(new WordClickListener(this));

		// With quickPlayLocale above 0 the locale number from resources becomes the room variant;
		// otherwise the variant is -1.
		setQuickPlayLocale(gameInfo.quickPlayLocale > 0 ? Integer.parseInt(getString(StringIds.localeNumber)) : -1);

		if (gameInfo.firstRun == 0) {
			// firstRun is saved before the help is shown, so the help appears only on the first
			// launch, even if the app is closed while it is open.
			gameInfo.firstRun = 1;
			DrawSession.saveSettings();
			new HowToDialog(this, typeface).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		delayHandler.post(gameTick);
	}

	@Override
	protected void onPause() {
		delayHandler.removeCallbacks(gameTick);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		// Back asks first; returning true consumes the key, so the activity finishes only from the
		// dialog's OK button.
		new AlertDialog.Builder(this).setMessage(com.unnamed.R.string.quit_question)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton(android.R.string.cancel, new QuitCancelListener(this)).show();
		return true;
	}

	/**
	 * Runs every TICK_MILLIS: messages from the room, the held rewind, the turn's clock and a
	 * pending interstitial.
	 */
	void tick() {
		// Queued room messages are handled here on the main thread, at most 100 ms after they
		// arrive.
		if (roomSession != null)
			roomSession.deliverQueuedMessages();
		if (rewindHeld > 0)
			rewindStep();
		if (interstitialPending) {
			interstitialPending = false;
			// An interstitial is built only when ads are on and the app is not pro; otherwise the
			// request is simply dropped.
			if (adsEnabled && !isPro) {
				InterstitialAd interstitial = new InterstitialAd(this, String.valueOf(new StringBuffer("-bup-ppa-ac").reverse())
						+ String.valueOf(new StringBuffer("0000000000000000").reverse()) + "/"
						+ String.valueOf(new StringBuffer("0000000000").reverse()));
				interstitial.loadAd(new AdRequest());
				interstitial.show();
			}
		}
		if (gameInfo.gameState == GameInfo.GAME_STATE_PLAYING) {
			// Time left is the turn length minus the time since the turn began: with turnTime
			// 60000 and 45500 ms gone, 14500 remain and the status shows 14; a negative value
			// shows 0.
			gameInfo.currentTurnLeft = gameInfo.turnTime - (SystemClock.uptimeMillis() - gameInfo.turnStartTime);
			String who = players.get(gameInfo.currentPlayer).nick;
			statusText.setText((gameInfo.turnState == GameInfo.TURN_STATE_DRAWING
					? getString(com.unnamed.R.string.draw_the_word, wordLines[gameInfo.currentWordIdx])
					: getString(com.unnamed.R.string.guess_the_word, who))
					+ "  " + Math.max(0, gameInfo.currentTurnLeft / 1000));
			// Only the drawer acts on its own clock; guessers move on when its "timeout" message
			// arrives, so each device advances once per turn.
			if (gameInfo.currentTurnLeft <= 0 && gameInfo.turnState == GameInfo.TURN_STATE_DRAWING) {
				roomSession.sendObject(null, new DrawItMessage("timeout", null));
				nextTurn();
			}
		}
	}

	/**
	 * One rewind step: takes the last stroke back, and the others' pages too while drawing for them.
	 */
	public void rewindStep() {
		// The drawer sends the count of strokes left, not "undo one", so the guessers rewind to
		// that same count.
		drawingSurface.undoSteps(1);
		if (gameInfo.turnState == GameInfo.TURN_STATE_DRAWING)
			roomSession.sendObject(null, new DrawItMessage("rewind", drawingSurface.getHistoryCount()));
	}

	public void addLine(LineInfo line) {
		// The room gets a clone, not the line object the surface keeps.
		roomSession.sendObject(null, new DrawItMessage("line", line.clone()));
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	// Gallery and sharing

	void showDrawings() {
		// Created once and reused; if it is already open, its show listener runs again to refresh
		// the contents instead of opening it a second time.
		if (drawingDialog == null)
			drawingDialog = new DrawingDialog(this, gameInfo, typeface);
		if (drawingDialog.isShowing())
			drawingDialog.showListener.onShow(drawingDialog);
		else
			drawingDialog.show();
	}

	public void onDrawingLoaded() {
		DrawSession.saveSettings();
	}

	public void onDrawingsDismissed() {
		// Closing the gallery drops any share that was waiting for a sign-in.
		gameInfo.sharingOn = 0;
		DrawSession.saveSettings();
	}

	String shareText() {
		return getString(com.unnamed.R.string.share_text) + " " + proWebUrl;
	}

	/**
	 * Waits for a sign-in first: sharingOn keeps the share, and the gallery shows again when the
	 * sign-in is done.
	 */
	void waitForSignIn(int sharingOn) {
		gameInfo.sharingOn = sharingOn;
		DrawSession.saveSettings();
	}

	void share(Intent intent) {
		gameInfo.sharingOn = 0;
		DrawSession.saveSettings();
		startActivity(Intent.createChooser(intent, getString(com.unnamed.R.string.share_text)));
	}

	public void shareImageAndText() {
		// With no connected plus client the share is marked pending and sign-in starts;
		// onSignInSucceeded reopens the gallery when sharingOn is the Google+ value.
		if (getPlusClient() == null || !getPlusClient().isConnected()) {
			waitForSignIn(GameInfo.SHARING_ON_GPLUS);
			roomSession.signIn();
			return;
		}
		try {
			// The drawing goes into a fixed file in the external cache, overwritten each time; any
			// failure is only printed and nothing is shared.
			File file = new File(getExternalCacheDir(), "drawing.png");
			FileOutputStream out = new FileOutputStream(file);
			out.write(DrawSession.loadDrawing(drawingDialog.currentDrawing));
			out.close();
			Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.putExtra(Intent.EXTRA_TEXT, shareText());
			share(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shareDrawingText() {
		Session session = Session.getActiveSession();
		// With no open session, one is opened; without publish_actions, that permission is asked
		// for; both mark the share pending. Only with both in place is the text shared.
		if (session == null || !session.isOpened()) {
			waitForSignIn(GameInfo.SHARING_ON_FACEBOOK);
			Session.openActiveSession(this, true, roomSession.sessionCallback);
		} else if (!session.getPermissions().contains("publish_actions")) {
			waitForSignIn(GameInfo.SHARING_ON_FACEBOOK);
			roomSession.requestPublishPermissions(Arrays.asList("publish_actions"));
		} else {
			share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText()));
		}
	}

	public void shareOnTwitter() {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(getString(com.unnamed.R.string.twitter_tweet_url) + Uri.encode(shareText()))));
	}

	public void requestTwitterAuth() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(com.unnamed.R.string.twitter_auth_url))));
	}

	@Override
	public void onFacebookSessionStateChanged(Session session, SessionState state, Exception exception) {
		// Reopens the gallery once the session opens, but only when a Facebook share was pending.
		if (session.isOpened() && gameInfo.sharingOn == GameInfo.SHARING_ON_FACEBOOK)
			showDrawings();
	}

	@Override
	public void onSignInSucceeded() {
		super.onSignInSucceeded();
		// Loads achievements after every sign-in; AchievementsLoadedCallback gets this activity.
		roomSession.getGamesClient().loadAchievements(new AchievementsLoadedCallback(this), false);
		if (gameInfo.sharingOn == GameInfo.SHARING_ON_GPLUS)
			showDrawings();
	}

	/**
	 * Unlocks what the game has counted and the service doesn't hold as unlocked yet.
	 */
	public void checkAchievements(AchievementBuffer achievements) {
		// Collects the achievement ids the game has earned: first drawing once lastSavedDrawing is
		// above 0, first guess once the local player's guessScore is above 0.
		List<String> earned = new ArrayList<String>();
		if (gameInfo.lastSavedDrawing > 0)
			earned.add(getString(com.unnamed.R.string.achievement_first_drawing));
		for (PlayerInfo p : players)
			if (p.id.equals(gameInfo.id) && p.guessScore > 0)
				earned.add(getString(com.unnamed.R.string.achievement_first_guess));
		for (int i = 0; i < achievements.getCount(); i++) {
			Achievement a = achievements.get(i);
			// Ids the service already lists as unlocked are taken out, so only new ones are
			// unlocked.
			if (a.getState() == Achievement.STATE_UNLOCKED)
				earned.remove(a.getAchievementId());
		}
		for (String id : earned)
			roomSession.getGamesClient().unlockAchievement(id);
	}

	// Settings, pro and store

	public void setQuickPlayLocale(int variant) {
		// The variant is later passed to createRoomWithVariant by the private quick-game button.
		roomSession.variant = variant;
	}

	public void openStorePage() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	public void showProDialog(int messageId) {
		new AlertDialog.Builder(this).setTitle(com.unnamed.R.string.pro_title).setMessage(messageId)
				.setPositiveButton(com.unnamed.R.string.buy_pro, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openStorePage();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	// Voice

	public void startVoiceRecognition() {
		// Created on first use and kept for later calls.
		if (speechRecognizer == null) {
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
			speechRecognizer.setRecognitionListener(new RecognitionCallback(this));
		}
		listening = true;
		speechRecognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
				.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
	}

	/**
	 * A word heard that is in the word list, compared as the list orders it, is a guess; anything
	 * else is a wrong one.
	 */
	public void onRecognized(ArrayList<String> results) {
		// A null or empty result list counts as neither a right nor a wrong guess.
		if (results == null || results.isEmpty())
			return;
		for (String heard : results) {
			// The probe gets index -1; a match uses DrawingEntry.compareTo, so a word counts as
			// equal when the list's own ordering says it is.
			DrawingEntry spoken = new DrawingEntry(heard.trim(), -1);
			for (DrawingEntry entry : sortedWords)
				if (entry.compareTo(spoken) == 0) {
					guessWord(entry.word, entry.index);
					return;
				}
		}
		// With no match the first result is reported as a wrong guess; index -1 never equals a
		// currentWordIdx drawn from random.nextInt.
		guessWord(results.get(0), -1);
	}

	File voiceFile() {
		return new File(getCacheDir(), "voicemsg.3gp");
	}

	/**
	 * The first tap records, the second stops and sends the message to the room.
	 */
	public void toggleVoiceRecording(ImageView button) {
		try {
			// A null recorder means nothing is recording, so this tap starts; a non-null one means
			// this tap stops and sends.
			if (recorder == null) {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(voiceFile().getPath());
				recorder.prepare();
				recorder.start();
				button.setImageResource(DrawableIds.voicemsgrec);
			} else {
				recorder.stop();
				recorder.release();
				recorder = null;
				button.setImageResource(DrawableIds.voicemsg);
				// The array is sized from the file's length, and readFully fills it whole or
				// throws.
				byte[] voice = new byte[(int) voiceFile().length()];
				DataInputStream in = new DataInputStream(new FileInputStream(voiceFile()));
				in.readFully(voice);
				in.close();
				roomSession.sendObject(null, new DrawItMessage("voice", voice));
			}
		} catch (Exception e) {
			e.printStackTrace();
			recorder = null;
			button.setImageResource(DrawableIds.voicemsg);
		}
	}

	void playVoice(byte[] voice) {
		try {
			// Incoming messages share one cache file, overwritten each time.
			File file = new File(getCacheDir(), "voicein.3gp");
			FileOutputStream out = new FileOutputStream(file);
			out.write(voice);
			out.close();
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(file.getPath());
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The round

	@Override
	protected void startGame() {
		// Closes the previous game's chat and score dialog before a new round begins.
		if (chatDialog != null && chatDialog.isShowing())
			chatDialog.dismiss();
		gameInfo.id = roomSession.findLocalParticipantId();
		PlayerInfo me = new PlayerInfo(gameInfo.id, gameInfo.nick);
		gameInfo.gameState = GameInfo.GAME_STATE_STARTING_NEWGAME;
		// The ready message goes out first, then a 30 s timeout is set, then the local player is
		// counted through the same path as a remote one.
		roomSession.sendObject(null, new DrawItMessage("ready", me));
		delayHandler.postDelayed(readyTimeoutRunnable, READY_TIMEOUT_MILLIS);
		onPlayerReady(me);
	}

	void onPlayerReady(PlayerInfo player) {
		// A repeated ready from the same id is ignored, so it cannot push the count past the
		// number of participants.
		for (PlayerInfo p : readyPlayers)
			if (p.id.equals(player.id))
				return;
		readyPlayers.add(player);
		readyCount = readyPlayers.size();
		// The round starts when ready players reach the room's participant count, self included:
		// in a room of 3, the local entry plus two ready messages.
		if (gameInfo.gameState == GameInfo.GAME_STATE_STARTING_NEWGAME && roomSession.room != null
				&& readyCount >= roomSession.room.getParticipants().size())
			beginGame();
	}

	public void cancelReadyWait() {
		delayHandler.removeCallbacks(readyTimeoutRunnable);
	}

	void beginGame() {
		cancelReadyWait();
		// Sorting gives every device the same player order, so a turn index names the same player
		// everywhere.
		players = new ArrayList<PlayerInfo>(readyPlayers);
		Collections.sort(players);
		readyPlayers.clear();
		readyCount = 0;
		gameInfo.numPlayers = players.size();
		for (int i = 0; i < players.size(); i++)
			if (players.get(i).id.equals(gameInfo.id))
				gameInfo.myIdx = i;
		gameInfo.gameState = GameInfo.GAME_STATE_PLAYING;
		// Starts at -1 so the increment in nextTurn makes player 0 the first drawer.
		gameInfo.currentPlayer = -1;
		nextTurn();
	}

	/**
	 * Ends the page and passes the turn on; the next drawer picks the word and tells the others.
	 */
	void nextTurn() {
		drawingSurface.flushLines();
		// Each player draws once in order: with 3 players, turns go 0, 1 and 2, and the next call
		// reaches 3 and ends the game.
		gameInfo.currentPlayer++;
		gameInfo.turnStartTime = SystemClock.uptimeMillis();
		if (gameInfo.currentPlayer >= gameInfo.numPlayers) {
			gameOver();
		} else if (gameInfo.currentPlayer == gameInfo.myIdx) {
			// Only the drawer picks the word, then sends the player and word index so guessers can
			// score against it.
			gameInfo.currentWordIdx = random.nextInt(wordLines.length);
			gameInfo.turnState = GameInfo.TURN_STATE_DRAWING;
			drawingSurface.setMode(1);
			roomSession.sendObject(null, new DrawItMessage("turn", new int[] { gameInfo.currentPlayer, gameInfo.currentWordIdx }));
		} else {
			gameInfo.turnState = GameInfo.TURN_STATE_GUESSING;
			drawingSurface.setMode(2);
		}
	}

	/**
	 * A guess of the word at index in wordLines, by tap or by voice.
	 */
	public void guessWord(String word, int index) {
		// Guesses outside the guessing state, including the drawer's own, are ignored.
		if (gameInfo.turnState != GameInfo.TURN_STATE_GUESSING)
			return;
		if (index == gameInfo.currentWordIdx) {
			// A right guess is sent to the others and also applied here, so scores and the turn
			// advance on every device.
			roomSession.sendObject(null, new DrawItMessage("right", gameInfo.id));
			onRightGuess(gameInfo.id);
		} else {
			showMessage(getString(com.unnamed.R.string.wrong_guess, word));
		}
	}

	void onRightGuess(String guesserId) {
		// The guesser gets a guess point and the current drawer a draw point for each right guess.
		for (PlayerInfo p : players)
			if (p.id.equals(guesserId)) {
				p.guessScore++;
				showMessage(getString(com.unnamed.R.string.right_guess, p.nick, wordLines[gameInfo.currentWordIdx]));
			}
		players.get(gameInfo.currentPlayer).drawScore++;
		frameCounter = 0;
		frameStep = 1;
		delayHandler.post(thumbsUpRunnable);
		nextTurn();
	}

	void gameOver() {
		gameInfo.gameState = GameInfo.GAME_STATE_FINISHED;
		gameInfo.turnState = GameInfo.TURN_STATE_NONE;
		drawingSurface.setMode(0);
		statusText.setText(com.unnamed.R.string.game_over);
		// The chat dialog gets the final players list for the end of the game.
		chatDialog = new ChatDialog(this, players, gameInfo, typeface);
		chatDialog.show();
		if (isSignedIn())
			roomSession.getGamesClient().loadAchievements(new AchievementsLoadedCallback(this), false);
	}

	public void sendChat(String message) {
		roomSession.sendObject(null, new DrawItMessage("chat", gameInfo.nick + ": " + message));
	}

	public void leaveRoom() {
		roomSession.leaveRoom();
		resetGame();
	}

	@Override
	public void onDisconnectedFromRoom() {
		resetGame();
	}

	public void resetGame() {
		// The pending ready timeout is cancelled along with the ready list, so it cannot fire
		// after a reset.
		cancelReadyWait();
		readyPlayers.clear();
		readyCount = 0;
		gameInfo.gameState = GameInfo.GAME_STATE_NONE;
		gameInfo.turnState = GameInfo.TURN_STATE_NONE;
		drawingSurface.setMode(0);
		statusText.setText("");
	}

	/**
	 * A whole message from another player in the room.
	 */
	@Override
	public void onMessageReceived(String sender, Serializable object, long time) {
		// Anything other than a DrawItMessage is dropped; unknown message types fall through every
		// branch and do nothing.
		if (!(object instanceof DrawItMessage))
			return;
		DrawItMessage message = (DrawItMessage) object;
		String type = message.msgType;
		if (type.equals("ready")) {
			onPlayerReady((PlayerInfo) message.data);
		} else if (type.equals("turn")) {
			// Sets who draws, the word and the start of the clock; the turn state itself comes
			// from this device's own nextTurn.
			int[] turn = (int[]) message.data;
			gameInfo.currentPlayer = turn[0];
			gameInfo.currentWordIdx = turn[1];
			gameInfo.turnStartTime = SystemClock.uptimeMillis();
		} else if (type.equals("line")) {
			drawingSurface.addLine((LineInfo) message.data);
		} else if (type.equals("rewind")) {
			// Rewinds to the drawer's stroke count, not by a fixed step.
			drawingSurface.rewindTo((Integer) message.data);
		} else if (type.equals("page")) {
			drawingSurface.flushLines();
		} else if (type.equals("right")) {
			// Scores the guess and advances the turn, just as the guesser's own device did.
			onRightGuess((String) message.data);
		} else if (type.equals("timeout")) {
			nextTurn();
		} else if (type.equals("chat")) {
			// Chat goes into the open chat dialog if there is one, else it shows as a toast.
			if (chatDialog != null && chatDialog.isShowing())
				chatDialog.addMessage((String) message.data, false);
			else
				showMessage((String) message.data);
		} else if (type.equals("voice")) {
			playVoice((byte[]) message.data);
		}
	}
}
