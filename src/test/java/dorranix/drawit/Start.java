/*
 * Runs DrawItMainActivity through setup, then creates the drawing surface by hand once the first
 * idle has laid out the views. A second idle lets the first frame be drawn. The view tree is
 * printed depth first, two spaces per level, skipping hidden or zero-width views. The decor view
 * is drawn into an ARGB bitmap that is saved as a PNG.
 */
package dorranix.drawit;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: launches the app in the Robolectric host as Android would, prints the visible
 * views of its main screen and writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class, qualifiers = "w360dp-h640dp")
public class Start {
	@Test
	public void start() throws Exception {
		ActivityController<DrawItMainActivity> controller = Robolectric.buildActivity(DrawItMainActivity.class).setup();
		DrawItMainActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// create takes the view's laid-out size, so it must follow the first idle.
		SurfaceShadow.create((android.view.SurfaceView) activity.findViewById(com.unnamed.R.id.drawingSurface));
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		print(root, "");
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/start.png");
		// The quality argument of 100 has no effect for PNG, which is lossless.
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/start.png");
	}

	static void print(View view, String indent) {
		// A hidden or zero-width view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0)
			return;
		String id = "";
		// Ids with no resource name throw, and such views are printed without a name.
		try {
			id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		} catch (Exception e) {
		}
		// Only TextViews and their subclasses show text, in quotes.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
