/*
 * Touch drawing view that turns finger movement into short straight segments. Each segment is kept
 * twice: as a LineInfo in units of the view width, and as a pixel PathStroke in the StrokeHistory.
 * Lines from elsewhere enter through addLine and drawLine, which scale the units back to pixels. A
 * DrawingThread built over the surface holder shares the needsRedraw flag, and captureBitmap uses
 * that flag to wait for a fresh frame. The line list is written to DrawSession when the surface is
 * destroyed and read back when it is created. The mode value gates touch input, drawing capture
 * and forwarding to the activity.
 */
package dorranix.drawitlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DrawItActivity;
import unnamed.DrawSession;
import unnamed.DrawingThread;
import unnamed.LinePathDrawer;
import unnamed.LineRedrawer;
import unnamed.MessageCodec;
import unnamed.PathDrawer;
import unnamed.PathStroke;
import unnamed.StrokeHistory;

public class DrawingSurface extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Segments in view-width units, so they can be redrawn at any view size; saveHistory and
     * loadHistory carry them across surface rebuilds.
     */
    private List<LineInfo> lines;
    private List<MotionEvent> pendingEvents;
    private StrokeHistory history;
    private Paint paint;
    private PathDrawer pathBuilder;
    private PathStroke currentStroke;
    /**
     * One object is reused for every touch segment; lines receives clones, so later edits to it
     * leave stored entries unchanged.
     */
    private LineInfo currentLine;
    DrawItActivity drawItActivity;
    private Bitmap bitmap;
    /**
     * Stays 0 until onSizeChanged sees a positive size.
     */
    private float scale = 0; // scaling from drawit line size to canvas:
    private Boolean surfaceReady;

    public static Boolean getSurfaceReady(DrawingSurface ds) {
        return ds.surfaceReady;
    }

    public static void setSurfaceReady(DrawingSurface ds, Boolean surfaceReady) {
        ds.surfaceReady = surfaceReady;
    }

    protected DrawingThread drawingThread = null;

    public DrawingSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public DrawingSurface(Context context) {
        super(context);
        initialize();
    }

    public static void setBitmap(DrawingSurface ds, Bitmap bitmap) {
        ds.bitmap = bitmap;
    }

    public static Bitmap getBitmap(DrawingSurface ds) {
        return ds.bitmap;
    }

    public static StrokeHistory getHistory(DrawingSurface ds) {
        return ds.history;
    }

    public static List getLines(DrawingSurface ds) {
        return ds.lines;
    }

    /**
     * Shared by both constructors. The drawing thread is only built here and is started in
     * surfaceCreated.
     */
    protected void initialize() {
        getHolder().addCallback(this);
        history = new StrokeHistory();
        if (drawingThread == null) {
            drawingThread = new DrawingThread(this, getHolder());
        }

        createPaint();

        // line holder:
        lines = new ArrayList<LineInfo>();

        pathBuilder = new LinePathDrawer();
        currentLine = new LineInfo();
        // With the transparent format, the surface sits above the window and shows what lies
        // behind wherever nothing is drawn.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        pendingEvents = Collections.synchronizedList(new ArrayList<MotionEvent>());
    }

    public void setDrawItActivity(DrawItActivity drawItActivity) {
        this.drawItActivity = drawItActivity;
    }

    public void saveHistory() {
        // The whole list is serialized under the key "lineHistory", which loadHistory reads back.
        DrawSession.putBytes("lineHistory", MessageCodec.serialize(lines));
    }

    public void loadHistory() {
        byte[] data = DrawSession.getBytes("lineHistory");
        // With no saved bytes, the current list is kept. A null result from deserialize is
        // replaced by an empty list below.
        if (data != null) {
            lines = (ArrayList<LineInfo>) MessageCodec.deserialize(data);
        }

        if (lines == null) {
            lines = new ArrayList<LineInfo>();
        }

        createPaint();
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        // The pixel strokes are dropped, and a LineRedrawer is posted 2000 ms later, after the
        // view has had time to settle its size.
        resetWithDelay();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A non-square size is clamped to 70% of the screen's other dimension and made square. For
        // example, in landscape with screenWidth 1000 and h 800: 800*100/1000 = 80 > 70, so h
        // becomes 700 and w becomes 700.
        if (w != h && w > 0 && h > 0) {
            if (DrawItActivity.isLandscape) {
                if (h * 100 / DrawItActivity.screenWidth > 70) {
                    h = 70 * DrawItActivity.screenWidth / 100;
                }
                w = h;
            } else {
                if (w * 100 / DrawItActivity.screenHeight > 70) {
                    w = 70 * DrawItActivity.screenHeight / 100;
                }
                h = w;
            }

            // scale is the square's side, so a touch at x 300 on a 600-wide view is stored as 0.5
            // and redrawn at 400 on an 800-wide view.
            scale = w;
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.width = w;
            params.height = h;
            // The new size comes back square, and the w != h check then leaves its size alone.
            this.setLayoutParams(params);
        } else if (w > 0 && h > 0) {
            // The view is already square, so only scale needs updating.
            scale = w;
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void addLine(LineInfo line) {
        // A clone is stored, so the caller may reuse its object.
        lines.add(line.clone());
        drawLine(line);
    }

    private int strokeColor = Color.argb(0xff, 0x33, 0x33, 0xbb);
    private float strokeWidth = 3;

    public void drawLine(LineInfo line) {
        int color = line.color;
        float width = line.width;
        // -1 marks a line with no style of its own; it gets the same defaults the stroke fields
        // start with.
        if (color == -1) {
            color = Color.argb(0xff, 0x33, 0x33, 0xbb);
        }
        if (width == -1) {
            width = 3;
        }

        // A new Paint is made only on a change. Strokes already drawn keep the old Paint object
        // and so keep their own style. Later touch strokes take this line's style.
        if (color != strokeColor || width != strokeWidth) {
            if (color != strokeColor) {
                strokeColor = color;
            }

            if (width != strokeWidth) {
                strokeWidth = width;
            }

            createPaint();
        }

        currentStroke = new PathStroke();
        currentStroke.paint = paint;
        currentStroke.path = new Path();
        // Stored units are multiplied by scale to get the current pixel positions.
        pathBuilder.moveTo(currentStroke.path, scale * line.x1, scale * line.y1);
        pathBuilder.lineTo(currentStroke.path, scale * line.x2, scale * line.y2);

        // add to history:
        history.addStroke(currentStroke);

        needsRedraw = true;
    }

    private int mode = 0;

    /**
     * With 20 or more segments, and mode not 2, the finished picture is captured and saved as PNG
     * with its end time. In every case the lines and strokes are then cleared, and a new start
     * time is set.
     */
    public void flushLines() {
        int len = lines.size();
        int max = 20;

        if (len >= max && mode != 2) {
            try {
                // get end time:
                DrawSession.gameInfo.drawEndTime = System.currentTimeMillis();

                Bitmap bitmap = captureBitmap();
                // savebitmap:
                int size = this.getWidth() * this.getHeight();
                // The width*height size is only an initial buffer capacity; the stream grows as
                // needed.
                ByteArrayOutputStream outStream = new ByteArrayOutputStream(size);
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

                DrawSession.saveDrawing(outStream.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        lines.clear();
        history.clear();

        // refresh start time:
        DrawSession.gameInfo.drawStartTime = System.currentTimeMillis();
        needsRedraw = true;
    }

    protected void resetWithDelay() {
        history.clear();
        // The Handler is bound to the calling thread's looper, so the redraw runs on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new LineRedrawer(this), 2000);
    }

    public int getLineCount() {
        return lines.size();
    }

    public int getHistoryCount() {
        return history.size();
    }

    public boolean appendStroke(PathStroke stroke) {
        boolean retVal = true;
        // Segments with a width-unit length below 0.001 are rejected, so a tap or a tiny move adds
        // nothing.
        if (currentLine.size() < 0.001f) {
            retVal = false;
        } else {
            // The segment's index is its position in lines at the moment it is added.
            currentLine.i = lines.size();
            lines.add(currentLine.clone());
            history.addStroke(stroke);

            // Only in mode 1 does each accepted segment also go to the activity.
            if (mode == 1) {
                drawItActivity.addLine(currentLine);
            }
        }
        return retVal;
    }

    /**
     * Sends every stored segment from idx to the end to the activity; an idx at or beyond the size
     * sends nothing.
     */
    public void replayFrom(int idx) {
        for (int i = idx; i < lines.size(); i++) {
            drawItActivity.addLine(lines.get(i));
        }

    }

    /**
     * Returns false when the history runs out before steps undos are done. A steps value of 0 or
     * less undoes nothing and returns true.
     */
    public boolean undoSteps(int steps) {
        int i = 0;
        boolean ret = true;
        for (i = 0; i < steps; i++) {
            if (!history.hasStrokes()) {
                ret = false;
                break;
            }
            history.undo();
            needsRedraw = true;
        }
        return ret;
    }

    public void rewindTo(int lineCount) {
        if (history.hasStrokes()) {
            history.undoTo(lineCount);
            needsRedraw = true;
        }

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The bitmap is rebuilt at each surface size; ARGB_8888 takes 4 bytes per pixel.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A finished Thread cannot be started again, so a new one replaces it.
        if (drawingThread.getState() == Thread.State.TERMINATED) {
            drawingThread = new DrawingThread(this, getHolder());
        }
        drawingThread.setRunning(true);

        // start throws IllegalThreadStateException when the thread is already running; that is
        // ignored, so the live thread carries on.
        try {
            drawingThread.start();
        } catch (IllegalThreadStateException e) {
        }
        // The saved lines are reloaded each time the surface is created, and are redrawn after the
        // delay in resetWithDelay.
        loadHistory();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        drawingThread.setRunning(false);
        // Lines are saved before the join, so they are stored even while the wait goes on.
        saveHistory();

        // Waiting for the thread to end keeps it from drawing on a surface that is going away.
        while (retry) {
            try {
                drawingThread.join();
                retry = false;
            } catch (InterruptedException e) {
                // we will try it again and again...
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In mode 2, touches are consumed but nothing is drawn.
        if (mode != 2) {
            int action = event.getActionMasked();
            float x = event.getX();
            float y = event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    currentStroke = new PathStroke();
                    currentStroke.paint = paint;
                    currentStroke.path = new Path();
                    pathBuilder.moveTo(currentStroke.path, x, y);
                    // Pixel positions are divided by scale to get view-width units.
                    currentLine.x1 = x / scale;
                    currentLine.y1 = y / scale;
                    break;
                case MotionEvent.ACTION_UP:
                    currentLine.x2 = x / scale;
                    currentLine.y2 = y / scale;

                    // sync brush:
                    currentLine.color = paint.getColor();
                    currentLine.width = paint.getStrokeWidth();

                    if (appendStroke(currentStroke)) {
                        pathBuilder.quadTo(currentStroke.path, x, y);
                        needsRedraw = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentLine.x2 = x / scale;
                    currentLine.y2 = y / scale;

                    // sync brush:
                    currentLine.color = strokeColor;
                    currentLine.width = strokeWidth;

                    // An accepted move closes the segment and starts the next one at the same
                    // point. A rejected move keeps the old start, so small moves add up until they
                    // reach 0.001.
                    if (appendStroke(currentStroke)) {
                        pathBuilder.quadTo(currentStroke.path, x, y);
                        currentLine.x1 = currentLine.x2;
                        currentLine.y1 = currentLine.y2;
                        needsRedraw = true;
                        currentStroke = new PathStroke();
                        currentStroke.paint = paint;
                        currentStroke.path = new Path();
                        pathBuilder.moveTo(currentStroke.path, x, y);
                    }
                // A move falls through to default, which only breaks.
                default:
                    break;
            }
        }
        // Returning true keeps the view receiving the rest of the gesture, in every mode.
        return true;
    }

    /**
     * The Paint is rebuilt only when the width or the color actually changes.
     */
    public void setStrokeStyle(int color, float width) {
        if (strokeWidth != width || strokeColor != color) {
            strokeWidth = width;
            strokeColor = color;
            createPaint();
        }
    }

    // redraw:
    public volatile boolean needsRedraw = true;

    /**
     * A fresh object on each call, so strokes holding the previous Paint keep their look.
     */
    public void createPaint() {
        // paint initialization:
        paint = new Paint();
        paint.setDither(true);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    public float getCurrentWidth() {
        return strokeWidth;

    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean capturing = false;

    /**
     * Blocks the caller, checking every 50 ms, until needsRedraw is false. It returns a copy of
     * the bitmap, so later frames do not change the result.
     */
    public Bitmap captureBitmap() {
        // tell thread to redraw:
        capturing = true;
        needsRedraw = true; // will set it to false by the thread

        // wait until the job is done:
        while (needsRedraw) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // clone:
        return Bitmap.createBitmap(bitmap);
    }
}
