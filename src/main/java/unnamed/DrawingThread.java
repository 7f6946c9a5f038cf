/*
 * Runs a render loop while the surface reports itself ready: it repaints when needsRedraw is set,
 * then sleeps 50 ms. Frames are drawn into an off-screen bitmap held by the DrawingSurface, which
 * is created at the view's size on first use. The stroke history is replayed into that bitmap, and
 * the bitmap is copied onto the locked canvas. setRunning changes the same ready flag the loop
 * tests, so clearing it ends the loop after the current pass.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;

import dorranix.drawitlib.DrawingSurface;

public class DrawingThread extends Thread {
	private SurfaceHolder _surfaceHolder;
	final DrawingSurface surface;

	public DrawingThread(DrawingSurface surface, SurfaceHolder surfaceHolder) {
		this.surface = surface;
		_surfaceHolder = surfaceHolder;
	}

	public void setRunning(boolean run) {
		DrawingSurface.setSurfaceReady(surface, run);
	}

	@Override
	public void run() {
		Canvas c = null;
		while (DrawingSurface.getSurfaceReady(surface)) {

			// Nothing is drawn unless needsRedraw is set, so any change to the history needs this
			// flag to appear on screen.
			if (surface.needsRedraw) {
				try {
					c = _surfaceHolder.lockCanvas(null);
					// The bitmap is sized once from the surface's width and height at that moment
					// and reused for every later frame.
					if (DrawingSurface.getBitmap(surface)==null) {

						int bmpW = surface.getWidth();
						int bmpH = surface.getHeight();

						DrawingSurface.setBitmap(surface, Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888));

					}

					Canvas bufferCanvas = new Canvas(DrawingSurface.getBitmap(surface));


					// When capturing is set, the buffer is filled with the tiled paper texture
					// instead of being cleared, so the frame gets an opaque background. The flag
					// is reset so only this one frame gets it.
					if (surface.capturing) {
						Bitmap tile = BitmapFactory.decodeResource(surface.getResources(), DrawableIds.paper_tile_center);
						BitmapDrawable background = new BitmapDrawable(tile);
						background.setBounds(0, 0, surface.getWidth(), surface.getHeight());
						background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						background.draw(bufferCanvas);
						surface.capturing = false;
					}
					else {
						// In CLEAR mode the color has no effect; the buffer and the screen canvas
						// both become fully transparent before the history is drawn again.
						int eraseColor = 0x888888;
						bufferCanvas.drawColor(eraseColor, PorterDuff.Mode.CLEAR);
						c.drawColor(eraseColor, PorterDuff.Mode.CLEAR);
					}


					DrawingSurface.getHistory(surface).draw(bufferCanvas);
					c.drawBitmap(DrawingSurface.getBitmap(surface), 0, 0,null);
					
				} finally {
					// Posting happens only if lockCanvas returned a canvas, and it still happens
					// when drawing throws.
					if (c != null) {
						_surfaceHolder.unlockCanvasAndPost(c);
					}
				}
				surface.needsRedraw = false;
			} 

			// The sleep paces the loop even when nothing needs drawing; an interrupt is only
			// printed and the loop carries on.
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
}
