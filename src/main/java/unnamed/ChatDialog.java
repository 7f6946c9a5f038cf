/*
 * Shows the end-of-game scores dialog, which also holds the chat log. onCreate inflates a portrait
 * or landscape layout and wires the back, send, voice and play-again views to listener objects
 * built from this dialog. It can also add ad views, then lists one score row per player and
 * stretches the window to full screen. addMessage appends chat lines to the same layout as the
 * score rows and scrolls to the bottom. Each time the dialog stops, the activity is marked as
 * having an interstitial pending.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import dorranix.drawitlib.GameInfo;
import dorranix.drawitlib.PlayerInfo;

import com.google.ads.AdRequest;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.info.AdSize;

import java.util.List;

public class ChatDialog extends AlertDialog {

	/**
	 * Activity that owns the dialog; every view created in code here uses it as its context.
	 */
	DrawItActivity game;
	private Typeface typeface;

	private GameInfo gameInfo;

	private List<PlayerInfo> players;

	private TextView gameOverText;

	private LinearLayout scoresLayout;

	private Button playAgainButton;

	private ScrollView scrollView;

	private LinearLayout adLayout;

	private AdMobView adMobView;
	
	/**
	 * Package-visible, unlike most fields here, so other classes in the package can read the typed
	 * chat text.
	 */
	EditText chatEdit;

	private AdHubView adHubView;

	private ImageButton backButton;

	private ImageView typeImage;

	ImageView voiceMsgButton;
	
	public ChatDialog(DrawItActivity game, List<PlayerInfo> players, GameInfo gameInfo, Typeface typeface) {

		super(game);
		this.game = game;
		this.players = players;
		this.gameInfo = gameInfo;
		this.typeface = typeface;
	}

	/**
	 * Overridden with an empty body, so nothing extra runs when the dialog starts.
	 */
	@Override
	protected void onStart() {
	}

	/**
	 * Every stop sets the activity's interstitialPending to true; nothing in this class sets it
	 * back.
	 */
	@Override
	protected void onStop() {
		game.interstitialPending = true;
	}

	/**
	 * The listener fields are created during construction, each holding this dialog, so they
	 * already exist when onCreate attaches them.
	 */
	View.OnClickListener backListener = new LeaveRoomClickListener(this);

	View.OnClickListener typeListener = new SendClickListener(this);
	View.OnClickListener voiceListener = new ChatVoiceMessageClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The activity's static isLandscape flag picks the layout, so every id looked up below
		// must exist in both layouts or the calls on the result fail.
		setContentView(DrawItActivity.isLandscape ? LayoutIds.game_scores_dialog_landscape : LayoutIds.game_scores_dialog);

		backButton = (ImageButton)findViewById(ResourceIds.backButton);
		backButton.setOnClickListener(backListener);
		
		gameOverText = (TextView)findViewById(ResourceIds.gameoverTextView);

		gameOverText.setTypeface(typeface);
		
		chatEdit = (EditText) findViewById(ResourceIds.chatEdit);
		chatEdit.setTypeface(typeface);
		typeImage = (ImageView) findViewById(ResourceIds.typeImage);
		typeImage.setOnClickListener(typeListener);

		voiceMsgButton = (ImageView) findViewById(ResourceIds.voiceMsgButton);
		voiceMsgButton.setOnClickListener(voiceListener);		

		scoresLayout = (LinearLayout)findViewById(ResourceIds.scoresLayout);

		playAgainButton = (Button)findViewById(ResourceIds.playagainButton);
		playAgainButton.setOnClickListener(playAgainListener);

		scrollView = (ScrollView)findViewById(ResourceIds.scrollView1);

		adLayout = (LinearLayout)findViewById(ResourceIds.adLayout);

		// The first ad view is built only when the static adsEnabled flag is set, and its request
		// gets the last location as is, without the null check used for the second view.
		if (DrawItActivity.adsEnabled) { 
			AdConfig adConfig = AdConfig.DEFAULT_CONFIG;
			// the id parts are stored reversed
			String adId=String.valueOf(new StringBuffer("-bup-ppa-ac").reverse())+String.valueOf(new StringBuffer("0000000000000000").reverse())+"/"+String.valueOf(new StringBuffer("0000000000").reverse());
			adMobView = new AdMobView(this.game,adConfig,adId);
			AdRequest adRequest = new AdRequest(); 
			adRequest.setLocation(DrawItActivity.lastLocation);
			adLayout.addView(adMobView);
			adMobView.loadAd(adRequest);
		}

		// This block does not depend on adsEnabled, so both ad views can end up in adLayout
		// together; location is passed only when one is known.
		if (DrawItActivity.useAdHub) {
			adHubView = new AdHubView(this.game);
			adHubView.init(this.game, "ADHUB_APP_ID",AdSize.TABLET_728x90);
			// location
			if (DrawItActivity.lastLocation != null){
				adHubView.setLocation(DrawItActivity.lastLocation.getLatitude(), DrawItActivity.lastLocation.getLongitude());
				adHubView.setGeoCoder();
			}

			adLayout.addView(adHubView);
			adHubView.startAd();
		}
		// Scores are filled in before the resize; the copied window attributes keep every setting
		// except width and height, which become full-screen.
		populateScores();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;

		getWindow().setAttributes(params);
	}

	View.OnClickListener playAgainListener = new PlayAgainClickListener(this);

	/**
	 * Rebuilds the score list in two passes: the first finds the highest drawScore plus
	 * guessScore, the second adds one row per player with nick, draw score and guess score. A row
	 * gets the winner icon when its total equals that maximum, so ties all get it. Example: totals
	 * 5, 8, 8 give a maximum of 8 and two winner icons. Because the maximum starts at 0, all-zero
	 * totals mark every player as winner.
	 */
	protected void populateScores() {
		// This also removes any chat lines added by addMessage, since they live in the same
		// layout.
		scoresLayout.removeAllViews();
		int maxScore = 0, playersCount = players.size();

		for (int i = 0; i < playersCount; i++) {
			int score = (players.get(i).drawScore + players.get(i).guessScore);
			if (score > maxScore) {
				maxScore = score;
			}
		}

		for (int i = 0; i < playersCount; i++) {

			LayoutInflater li = (LayoutInflater) game.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Each row is inflated from the scorerow layout with no parent, then filled with views
			// made in code.
			LinearLayout row = (LinearLayout)li.inflate(LayoutIds.scorerow, null, false);
			TextView tv = new TextView(game);
			tv.setText(players.get(i).nick);
			tv.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
			tv.setTextColor(Color.BLACK);
			tv.setTypeface(typeface);
			tv.setPadding(10, 0, 10, 0);
			row.addView(tv);

			ImageView drawImage = new ImageView(game);
			drawImage.setImageResource(DrawableIds.ic_icon_draw_light);

			row.addView(drawImage);

			tv = new TextView(game);
			tv.setText(Integer.toString(players.get(i).drawScore));
			tv.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
			tv.setTextColor(Color.BLACK);
			tv.setTypeface(typeface);
			tv.setPadding(10, 0, 10, 0);
			row.addView(tv);

			ImageView guessImage = new ImageView(game);
			guessImage.setImageResource(DrawableIds.ic_icon_guess_light);

			row.addView(guessImage);

			tv = new TextView(game);
			tv.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
			tv.setTextColor(Color.BLACK);
			tv.setText(Integer.toString(players.get(i).guessScore));
			tv.setTypeface(typeface);
			tv.setPadding(10, 0, 10, 0);
			row.addView(tv);

			int score = (players.get(i).drawScore + players.get(i).guessScore);

			if (score == maxScore) {
				ImageView winnerImage = new ImageView(game);
				winnerImage.setImageResource(DrawableIds.ic_icon_winner_light);
				row.addView(winnerImage);
			}

			scoresLayout.addView(row);
		}
	}
	
	/**
	 * Appends one chat line below the scores, dark red (0xFF800000) when me is true and black
	 * otherwise.
	 */
	public void addMessage(String message, boolean me) {
		TextView tv;
		tv = new TextView(game);
		tv.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
		tv.setTextColor(me ? 0xFF800000 : Color.BLACK);
		tv.setText(message);
		tv.setTypeface(typeface);
		scoresLayout.addView(tv);
		// Scrolls to the bottom once the message is laid out, so the newest message shows.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

	}

}
