/*
 * Starts the main activity under Robolectric and replays synthetic touches on it, with the main
 * looper advanced only by hand. start runs setup, flushes due main-thread tasks, gives the drawing
 * surface a shadow surface, and dismisses the latest dialog if it is a HowToDialog. It then
 * flushes again before returning, so tests can go straight on with touch, drag and idle.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import dorranix.drawit.DrawItMainActivity;
import dorranix.drawit.SurfaceShadow;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the README's start does, and plays a person's touches on it.
 */
public class App {
	public static DrawItMainActivity start() {
		DrawItMainActivity activity = Robolectric.buildActivity(DrawItMainActivity.class).setup().get();
		idle(0);
		SurfaceShadow.create((SurfaceView) activity.findViewById(ResourceIds.drawingSurface));
		if (ShadowDialog.getLatestDialog() instanceof HowToDialog)
			ShadowDialog.getLatestDialog().dismiss();
		idle(0);
		return activity;
	}

	public static void idle(long millis) {
		// idleFor(0) runs only tasks already due; a positive value also moves the looper clock
		// forward and runs timers that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	public static void touch(View view, int action, float x, float y) {
		// Down time and event time are both the current uptime, and metaState is 0; the event is
		// recycled after dispatch, so a view must not keep it.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A drag of the given number of moves, each one a committed line. */
	public static void drag(View view, int moves) {
		touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		// x steps by 5 while y cycles through 10, 13, … 28 and back to 10; six moves end at (40,
		// 28), and UP repeats that point.
		for (int i = 1; i <= moves; i++)
			touch(view, MotionEvent.ACTION_MOVE, 10 + 5 * i, 10 + 3 * (i % 7));
		touch(view, MotionEvent.ACTION_UP, 10 + 5 * moves, 10 + 3 * (moves % 7));
	}
}
