/*
 * Tests drawing, rewind, new page, the saved-drawing gallery and sharing on an activity built by
 * App.start. Results are read from the surface's counts, the activity's game info and
 * DrawSession's static fields. Saving and loading go through DrawSession's static methods.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import dorranix.drawit.SurfaceShadow;
import dorranix.drawitlib.DrawingSurface;
import dorranix.drawitlib.GameInfo;
import dorranix.drawitlib.LineInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drawing, saved drawings and sharing, through the app as it joins itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
public class DrawingTest {
	/**
	 * Field initialisers run for each test instance, and JUnit makes one instance per test method,
	 * so every test gets a fresh activity.
	 */
	DrawItActivity activity = App.start();
	DrawingSurface surface = activity.drawingSurface;

	/**
	 * Returns true at the first non-zero pixel in rows 0 to 39 across the full width; App.drag
	 * keeps y between 10 and 28.
	 */
	static boolean drawn(Bitmap bitmap) {
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < 40; y++)
				if (bitmap.getPixel(x, y) != 0)
					return true;
		return false;
	}

	@Test
	public void dragDrawsLinesThatTheThreadRenders() throws Exception {
		SurfaceShadow.BitmapHolder holder = SurfaceShadow.create(surface);
		App.drag(surface, 6);
		// Six moves give six lines and six history entries, so each MOVE adds one, and the DOWN
		// and UP add none.
		assertEquals(6, surface.getLineCount());
		assertEquals(6, surface.getHistoryCount());
		// Rendering happens off the test thread, so the bitmap is polled up to 40 times, 50 ms
		// apart (about two seconds), before the assertion.
		for (int i = 0; i < 40 && !drawn(holder.bitmap); i++)
			Thread.sleep(50);
		assertTrue(drawn(holder.bitmap));
	}

	@Test
	public void aSurfaceFirstLaidOutSquareKeepsTouchesAsFractionsOfItsSide() {
		// This surface is not in the activity's layout; laid out 200 square, x=50 is stored as
		// 50/200=0.25 and x=150 as 0.75.
		DrawingSurface square = new DrawingSurface(activity);
		square.layout(0, 0, 200, 200);
		App.touch(square, MotionEvent.ACTION_DOWN, 50, 100);
		App.touch(square, MotionEvent.ACTION_UP, 150, 100);
		LineInfo line = (LineInfo) DrawingSurface.getLines(square).get(0);
		assertEquals(0.25f, line.x1, 0.001f);
		assertEquals(0.75f, line.x2, 0.001f);
	}

	@Test
	public void heldRewindTakesOneStrokeEachTickButNotWhileGuessing() {
		App.drag(surface, 10);
		View rewind = activity.findViewById(ResourceIds.rewindButton);
		// The press removes one stroke at once (10 to 9), and 300 ms more held removes three more
		// (to 6). After release, time removes nothing, and in the guessing state a press removes
		// nothing.
		App.touch(rewind, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(9, surface.getHistoryCount());
		App.idle(300);
		assertEquals(6, surface.getHistoryCount());
		App.touch(rewind, MotionEvent.ACTION_UP, 5, 5);
		App.idle(300);
		assertEquals(6, surface.getHistoryCount());

		activity.gameInfo.turnState = GameInfo.TURN_STATE_GUESSING;
		App.touch(rewind, MotionEvent.ACTION_DOWN, 5, 5);
		App.idle(300);
		assertEquals(6, surface.getHistoryCount());
	}

	@Test
	public void newPageSavesTwentyLinesOrMoreAndDropsFewer() {
		// Nineteen lines are cleared without a save; twenty lines are saved as drawing 1, with the
		// history emptied, savedWordIdx -1 and savedTime not negative.
		App.drag(surface, 19);
		activity.findViewById(ResourceIds.newPageButton).performClick();
		assertEquals(0, surface.getLineCount());
		assertEquals(0, activity.gameInfo.lastSavedDrawing);

		App.drag(surface, 20);
		activity.findViewById(ResourceIds.newPageButton).performClick();
		assertEquals(0, surface.getLineCount());
		assertEquals(0, surface.getHistoryCount());
		assertEquals(1, activity.gameInfo.lastSavedDrawing);
		assertNotNull(DrawSession.loadDrawing(1));
		assertEquals(-1, DrawSession.savedWordIdx);
		assertTrue(DrawSession.savedTime >= 0);
	}

	@Test
	public void pageOutlivesTheSurface() {
		App.idle(2000);
		App.drag(surface, 5);
		// After the surface is destroyed and created again, the history starts at zero and is back
		// to five lines within two seconds of looper time.
		SurfaceShadow.destroy(surface);
		SurfaceShadow.create(surface);
		assertEquals(0, surface.getHistoryCount());
		App.idle(2000);
		assertEquals(5, surface.getLineCount());
		assertEquals(5, surface.getHistoryCount());
	}

	@Test
	public void savedWindowKeepsTheLastTwentyAndTheGalleryWrapsInIt() {
		byte[] png = { 1 };
		for (int i = 0; i < 4; i++)
			DrawSession.saveDrawing(png);
		activity.findViewById(ResourceIds.galleryButton).performClick();
		App.idle(0);
		DrawingDialog dialog = activity.drawingDialog;
		View image = dialog.findViewById(R.id.imageViewDraw);
		assertEquals(4, dialog.currentDrawing);
		swipe(image, 50);
		assertEquals(1, dialog.currentDrawing);
		swipe(image, -50);
		assertEquals(4, dialog.currentDrawing);

		for (int i = 4; i < 22; i++)
			DrawSession.saveDrawing(png);
		// firstSavedDrawing reads 2, loadDrawing(2) is null and loadDrawing(3) is not, so after 22
		// saves the kept drawings are 3 to 22, twenty in all.
		assertEquals(2, activity.gameInfo.firstSavedDrawing);
		assertEquals(22, activity.gameInfo.lastSavedDrawing);
		assertNull(DrawSession.loadDrawing(2));
		assertNotNull(DrawSession.loadDrawing(3));

		activity.findViewById(ResourceIds.galleryButton).performClick();
		App.idle(0);
		assertEquals(22, dialog.currentDrawing);
		swipe(image, 50);
		assertEquals(3, dialog.currentDrawing);
		swipe(image, -50);
		assertEquals(22, dialog.currentDrawing);
	}

	/**
	 * A DOWN then an UP dX pixels across with a 2-pixel vertical drift and no MOVE between them.
	 */
	static void swipe(View view, float dX) {
		App.touch(view, MotionEvent.ACTION_DOWN, 60, 10);
		App.touch(view, MotionEvent.ACTION_UP, 60 + dX, 12);
	}

	@Test
	public void galleryCaptionsFreeDrawingsAndWordsAndItsBackEndsAShare() {
		SettingsTest.openSettings(activity).findViewById(ResourceIds.okButton).performClick();
		App.idle(0);
		App.drag(surface, 20);
		activity.findViewById(ResourceIds.newPageButton).performClick();
		activity.gameInfo.gameState = GameInfo.GAME_STATE_FINISHED;
		activity.gameInfo.currentWordIdx = 2;
		activity.gameInfo.drawStartTime = 0;
		activity.gameInfo.drawEndTime = 12500;
		DrawSession.saveDrawing(new byte[] { 1 });

		activity.findViewById(ResourceIds.galleryButton).performClick();
		App.idle(0);
		DrawingDialog dialog = activity.drawingDialog;
		TextView caption = (TextView) dialog.findViewById(R.id.textViewComment);
		// 12500 ms between drawStartTime and drawEndTime shows as 12 seconds, so the seconds are
		// cut, not rounded. Drawing 1, saved outside a game, gets the infreedrawing caption.
		assertEquals("For the word \"" + activity.wordLines[2] + "\" in 12 seconds", caption.getText().toString());
		dialog.loadDrawing(1);
		assertEquals(activity.getString(R.string.infreedrawing), caption.getText().toString());

		// With a Twitter share pending, back closes the dialog and clears sharingOn to 0.
		activity.gameInfo.sharingOn = GameInfo.SHARING_ON_TWITTER;
		dialog.findViewById(R.id.backButton).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, activity.gameInfo.sharingOn);
	}

	@Test
	public void sharesWaitForTheirSignInThenLeaveThroughIntents() {
		App.drag(surface, 20);
		activity.findViewById(ResourceIds.newPageButton).performClick();
		activity.findViewById(ResourceIds.galleryButton).performClick();
		App.idle(0);
		DrawingDialog dialog = activity.drawingDialog;
		ShadowActivity shadow = shadowOf(activity);

		// The first Google+ tap signs in and records a pending share. The second, now connected,
		// starts a chooser wrapping an image/png send with a stream extra and clears the pending
		// share.
		dialog.findViewById(R.id.imageViewGPlus).performClick();
		App.idle(0);
		assertTrue(activity.getPlusClient().isConnected());
		assertEquals(GameInfo.SHARING_ON_GPLUS, activity.gameInfo.sharingOn);
		dialog.findViewById(R.id.imageViewGPlus).performClick();
		Intent chooser = shadow.getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", share.getType());
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(0, activity.gameInfo.sharingOn);

		dialog.findViewById(R.id.plus_one_button).performClick();
		// The +1 button starts an activity for a result whose "url" extra is proWebUrl.
		assertEquals(activity.proWebUrl, shadow.getNextStartedActivityForResult().intent.getStringExtra("url"));

		dialog.findViewById(R.id.shareItTextView).performClick();
		App.idle(0);
		share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.proWebUrl));

		// The Twitter tap opens a URL that starts with twitter_tweet_url; the palette button then
		// opens twitter_auth_url.
		dialog.findViewById(R.id.imageViewTwitter).performClick();
		assertTrue(shadow.getNextStartedActivity().getDataString().startsWith(activity.getString(R.string.twitter_tweet_url)));
		activity.findViewById(ResourceIds.paletteButton).performClick();
		assertEquals(activity.getString(R.string.twitter_auth_url), shadow.getNextStartedActivity().getDataString());
	}

	@Test
	public void undoRunsOutWithTheHistory() {
		App.drag(surface, 3);
		// Three lines give three history entries. Undoing five empties the history and returns
		// false, and undoing on an empty history also returns false.
		assertFalse(surface.undoSteps(5));
		assertEquals(0, surface.getHistoryCount());
		assertFalse(surface.undoSteps(1));
	}
}
