/*
 * A single Robolectric test starts the app through App.start and checks that the main activity
 * reaches RESUMED, with a DrawingSurface, a word list whose adapter holds 20 entries, a visible
 * sign-in button and six toolbar buttons that are shown.
 */
package unnamed;

import android.view.View;

import dorranix.drawit.DrawItMainActivity;
import dorranix.drawit.SurfaceShadow;
import dorranix.drawitlib.DrawingSurface;
import dorranix.drawitlib.HorizontialListView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
public class StartTest {
	@Test
	public void appResumesOnItsMainScreen() {
		DrawItMainActivity activity = App.start();
		assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
		assertTrue(activity.findViewById(ResourceIds.drawingSurface) instanceof DrawingSurface);
		assertEquals(20, ((HorizontialListView) activity.findViewById(ResourceIds.wordList)).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(ViewIds.signInButton).getVisibility());
		// isShown, unlike a visibility check on the view alone, also requires every ancestor to be
		// visible, so a button inside a hidden container fails here.
		for (int id : new int[] { ResourceIds.galleryButton, ResourceIds.newPageButton, ResourceIds.rewindButton,
				ResourceIds.settingsButton, ResourceIds.helpButton, ResourceIds.voiceButton })
			assertTrue(activity.findViewById(id).isShown());
	}
}
