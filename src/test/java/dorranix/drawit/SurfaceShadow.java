package dorranix.drawit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part that Robolectric leaves undone: a surface whose canvas draws into a bitmap of the
 * view's size, and the holder's callbacks called as Android calls them.
 */
@Implements(SurfaceView.class)
public class SurfaceShadow extends ShadowSurfaceView {
	/**
	 * One holder per view. getHolder always returns it, so callbacks the app adds end up here.
	 */
	public final BitmapHolder holder = new BitmapHolder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class BitmapHolder extends FakeSurfaceHolder {
		public Bitmap bitmap;

		@Override
		public void emitSurfaceChanged(int format, int width, int height) {
			// A new bitmap of the new size, made before the callbacks run, so they lock a canvas
			// of that size.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			super.emitSurfaceChanged(format, width, height);
		}

		@Override
		public Canvas lockCanvas() {
			// bitmap is set by create or emitSurfaceChanged, so lock only after one of them.
			return new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// The dirty rectangle is ignored. The whole bitmap can be drawn.
			return lockCanvas();
		}
	}

	/** The surface is created once the view is laid out, as on start. */
	public static BitmapHolder create(SurfaceView view) {
		BitmapHolder holder = ((SurfaceShadow) Shadow.extract(view)).holder;
		holder.bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		// Created first, then changed, in the order Android uses.
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		return holder;
	}

	/** The surface goes, as on stop. */
	public static void destroy(SurfaceView view) {
		BitmapHolder holder = ((SurfaceShadow) Shadow.extract(view)).holder;
		// The bitmap is kept. A later create replaces it.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceDestroyed(holder);
	}
}
