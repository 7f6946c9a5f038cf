// Stands in for the ad SDK's MRAID display bridge: view, maximum and screen sizes in dp, and the rotation.
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mraid.view.MraidView;

public class DisplayBridge {
	private final MraidView view;
	private final Context context;
	private int maxWidth = -1, maxHeight = -1;

	public DisplayBridge(MraidView view, Context context) {
		this.view = view;
		this.context = context;
	}

	/** Sets the maximum size in pixels; a negative width means the screen size. */
	public void setDisplaySize(int width, int height) {
		maxWidth = width;
		maxHeight = height;
	}

	public String getSize() {
		return dp(view.getWidth(), view.getHeight());
	}

	public String getMaxSize() {
		return maxWidth < 0 ? getScreenSize() : dp(maxWidth, maxHeight);
	}

	public String getScreenSize() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return dp(metrics.widthPixels, metrics.heightPixels);
	}

	public int getOrientation() {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
	}

	// nothing is held open
	public void close() {
	}

	private String dp(int width, int height) {
		float density = context.getResources().getDisplayMetrics().density;
		return "{ width: " + (int) (width / density) + ", height: " + (int) (height / density) + " }";
	}
}
