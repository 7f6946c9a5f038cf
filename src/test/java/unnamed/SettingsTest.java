/*
 * Robolectric tests that start the app and drive its main activity through the settings dialog,
 * the pro prompt, the first-run help, the back-key quit prompt and the interstitial that follows a
 * closed dialog, with SurfaceShadow registered as a shadow. The helper openSettings clicks the
 * settings button and hands back the newest recorded dialog, which the settings tests then edit
 * and confirm. Preferences under DrawItPrefs carry over between App.start calls within a test,
 * which is how the restart checks work. The static DrawItActivity.isPro flag is shared by every
 * test and is put back afterwards. Where a click's effect may be posted rather than run at once,
 * the test calls App.idle before checking it.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import dorranix.drawit.DrawItMainActivity;
import dorranix.drawit.SurfaceShadow;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, help, quit, the pro check and ads, through the app as it joins itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
public class SettingsTest {

	/**
	 * Casts the newest dialog Robolectric recorded, so this only works while the settings click
	 * opens a GameSettingsDialog synchronously and no later dialog has appeared.
	 */
	static GameSettingsDialog openSettings(DrawItActivity activity) {
		activity.findViewById(ResourceIds.settingsButton).performClick();
		return (GameSettingsDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void settingsStoreNickAndSecondsAndHandTheVariantOnOnlyWhenTheBoxChanged() {
		DrawItActivity activity = App.start();
		GameSettingsDialog dialog = openSettings(activity);
		assertEquals("anonymous", dialog.nickEdit.getText().toString());
		assertEquals("120", dialog.playerTimeEdit.getText().toString());
		assertFalse(dialog.quickPlayCheckBox.isChecked());
		dialog.nickEdit.setText("Ann");
		dialog.playerTimeEdit.setText("45");
		dialog.quickPlayCheckBox.setChecked(true);
		dialog.findViewById(ResourceIds.okButton).performClick();
		assertFalse(dialog.isShowing());
		// Typing 45 gives a turnTime of 45000, so the field is read in seconds and stored in
		// milliseconds.
		assertEquals(45000, activity.gameInfo.turnTime);
		// Checking the box sets the room variant to the number in the localeNumber string
		// resource, and the preference stores 1 under quickPlayLocale.
		assertEquals(Integer.parseInt(activity.getString(StringIds.localeNumber)), activity.roomSession.variant);
		assertEquals("Ann", activity.getSharedPreferences("DrawItPrefs", 0).getString("nick", null));
		assertEquals(1, activity.getSharedPreferences("DrawItPrefs", 0).getInt("quickPlayLocale", 0));
		// A second start must read the nick and the time back from DrawItPrefs, so the saved
		// values outlive the first activity.
		DrawItActivity restarted = App.start();
		assertEquals("Ann", restarted.gameInfo.nick);
		assertEquals(45000, restarted.gameInfo.turnTime);
		activity = restarted;
		dialog = openSettings(activity);
		// An empty time field must leave the stored 45000 in place rather than fail or zero it.
		dialog.playerTimeEdit.setText("");
		dialog.findViewById(ResourceIds.okButton).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(45000, activity.gameInfo.turnTime);

		// Variant 7 is set by hand to show whether OK rewrites it: with the box left checked it
		// stays 7, and only unchecking the box resets it to -1.
		activity.roomSession.variant = 7;
		dialog = openSettings(activity);
		assertTrue(dialog.quickPlayCheckBox.isChecked());
		dialog.findViewById(ResourceIds.okButton).performClick();
		assertEquals(7, activity.roomSession.variant);
		dialog = openSettings(activity);
		dialog.quickPlayCheckBox.setChecked(false);
		dialog.findViewById(ResourceIds.okButton).performClick();
		assertEquals(-1, activity.roomSession.variant);
	}

	@Test
	public void buyProOpensTheStoreAndIsHiddenForPro() {
		DrawItActivity activity = App.start();
		View buy = openSettings(activity).findViewById(ResourceIds.buttonBuyPro);
		assertEquals(View.VISIBLE, buy.getVisibility());
		buy.performClick();
		// The buy button starts an intent whose data is a market details URI, and the click alone
		// must not set isPro.
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details?id="));
		assertFalse(DrawItActivity.isPro);

		activity.showProDialog(R.string.chat_is_pro);
		AlertDialog pro = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.chat_is_pro), shadowOf(pro).getMessage().toString());
		pro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The store launch from the pro prompt is only checked after idling, so it may be posted
		// rather than run inside the click.
		App.idle(0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		// isPro is static and seen by every test in the run, so the finally block restores false
		// even when the assertion fails.
		DrawItActivity.isPro = true;
		try {
			assertEquals(View.GONE, openSettings(activity).findViewById(ResourceIds.buttonBuyPro).getVisibility());
		} finally {
			DrawItActivity.isPro = false;
		}
	}

	@Test
	public void helpShowsByItselfOnlyOnTheFirstRunAndItsLogosOpenTheirPages() {
		// Built directly instead of through App.start, this activity has had no earlier start in
		// the test, and it must open HowToDialog by itself and record firstRun as 1.
		DrawItActivity first = Robolectric.buildActivity(DrawItMainActivity.class).setup().get();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof HowToDialog && help.isShowing());
		assertEquals(1, first.gameInfo.firstRun);
		// The help dialog is expected to hold an AdMobView as the first child of its ad layout.
		LinearLayout ads = (LinearLayout) help.findViewById(ResourceIds.adLayout);
		assertTrue(ads.getChildAt(0) instanceof AdMobView);
		help.findViewById(ResourceIds.logobytesinarow).performClick();
		assertEquals(first.getString(R.string.developer_url), shadowOf(first).getNextStartedActivity().getDataString());
		help.findViewById(ResourceIds.logoquellion).performClick();
		assertEquals(first.getString(R.string.partner_url), shadowOf(first).getNextStartedActivity().getDataString());
		help.findViewById(ResourceIds.backButton).performClick();
		assertFalse(help.isShowing());

		// After the reset, getLatestDialog stays null unless the second start opens a dialog, so
		// null shows that help does not open once a first run has been recorded.
		ShadowDialog.reset();
		Robolectric.buildActivity(DrawItMainActivity.class).setup();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void backAsksBeforeQuitting() {
		DrawItActivity activity = App.start();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		// Choosing negative must leave the activity running; the check waits for App.idle in case
		// the choice is handled in a posted task.
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.idle(0);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closingADialogShowsOneInterstitialAndMessagesShowAsToasts() {
		DrawItActivity activity = App.start();
		activity.findViewById(ResourceIds.galleryButton).performClick();
		App.idle(0);
		Dialog gallery = ShadowDialog.getLatestDialog();
		gallery.findViewById(R.id.backButton).performClick();
		// Closing the gallery only marks an interstitial as pending; it appears after
		// App.idle(100), when the flag clears.
		assertTrue(activity.interstitialPending);
		App.idle(100);
		assertFalse(activity.interstitialPending);
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad != gallery && ad.isShowing());
		ArrayList<View> found = new ArrayList<View>();
		// The stub InterstitialAd shows a single TextView reading Ad, so exactly one match
		// identifies its dialog.
		ad.getWindow().getDecorView().findViewsWithText(found, "Ad", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		// A further second must bring no second ad, which the identity check against the latest
		// dialog shows.
		App.idle(1000);
		assertTrue(ShadowDialog.getLatestDialog() == ad);

		// showMessage and showToast are both expected to show their text as a Toast.
		activity.showMessage("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		activity.showToast("Timeout!", 1);
		assertEquals("Timeout!", ShadowToast.getTextOfLatestToast());
	}
}
