/*
 * Full-screen dialog that shows one saved drawing at a time, with a caption, a back button and
 * share buttons. onCreate inflates the portrait or landscape layout, wires the views to listener
 * objects held in fields, stretches the window, and registers the show listener, which picks and
 * loads the first drawing. loadDrawing decodes the stored bytes into bitmap and rebuilds the
 * caption from DrawSession's saved word and time. The touch listener calls it again on swipes,
 * sharing currentDrawing and loading with it. Stopping the dialog sets the activity's
 * interstitialPending flag.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import dorranix.drawitlib.GameInfo;

import com.google.android.gms.plus.PlusOneButton;

import java.io.ByteArrayInputStream;

public class DrawingDialog extends AlertDialog {

	DrawItActivity activity;
	private TextView commentView;
	private ImageView drawingView;
	/**
	 * Index of the drawing on screen, -1 until the show listener picks one.
	 */
	int currentDrawing = -1;
	public Bitmap bitmap = null;
	/**
	 * Set while loadDrawing runs; the touch listener ignores touches while it is true.
	 */
	boolean loading = false;
	private Typeface typeface;
	/**
	 * Where the last touch went down, kept to measure the swipe on release.
	 */
	float touchStartX = 0, touchStartY = 0;
	GameInfo gameInfo;
	PlusOneButton plusOneButton;
	private TextView shareTextView;
	private LinearLayout adLayout;
	private ImageView gPlusView;
	private ImageView facebookView;
	private ImageView twitterView;
	private ScrollView scrollView;

	public DrawingDialog(DrawItActivity ctx, GameInfo gameInfo, Typeface typeface)
	{
		super(ctx);
		this.activity = ctx;
		this.gameInfo = gameInfo;
		this.typeface = typeface;
	}
	
	
	@Override
	protected void onStart() {
	}

	@Override
    protected void onStop() {
        // Set each time the dialog stops, for the activity to act on.
        activity.interstitialPending = true;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState){
	       
        setContentView(DrawItActivity.isLandscape ? R.layout.show_drawings_dialog_landscape : R.layout.show_drawings_dialog);
        
        
        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
        commentView = (TextView) findViewById(R.id.textViewComment);
        commentView.setTypeface(typeface);
        shareTextView = (TextView) findViewById(R.id.shareItTextView);
        shareTextView.setTypeface(typeface);
        shareTextView.setOnClickListener(shareTextListener);
        findViewById(R.id.backButton).setOnClickListener(dismissListener);
        drawingView = (ImageView) findViewById(R.id.imageViewDraw);
        drawingView.setOnTouchListener(drawingTouchListener);
        
        gPlusView = (ImageView) findViewById(R.id.imageViewGPlus);
        gPlusView.setOnClickListener(gPlusListener );
        
        facebookView = (ImageView) findViewById(R.id.imageViewFacebook);
        facebookView.setOnClickListener(facebookListener );

        twitterView = (ImageView) findViewById(R.id.imageViewTwitter);
        twitterView.setOnClickListener(twitterListener );

        scrollView = (ScrollView)findViewById(R.id.scrollView1);
        
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        
        // Copies the current window attributes so only width and height change, making the dialog
        // fill the screen.
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager
           .LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        
        // Loading waits for the show listener, which runs once the dialog is visible.
        setOnShowListener(showListener);
        
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	
	/**
	 * Listener fields are created during construction, before onCreate runs, so they exist when
	 * onCreate wires them; each holds this dialog.
	 */
	DialogInterface.OnShowListener showListener = new ShowListener(this);
	
	
	View.OnTouchListener drawingTouchListener = new DrawingTouchListener(this);

	public void reloadCurrentDrawing() {
		loadDrawing(currentDrawing);
	}
	
	final void loadDrawing(int drawingIdx) {
		// Keeps gameInfo in step with the drawing on screen.
		gameInfo.drawingIdx = drawingIdx;
		loading = true;
        ByteArrayInputStream is = null;
		try {
			byte[] byteArray = DrawSession.loadDrawing(drawingIdx);
	        is = new ByteArrayInputStream(byteArray);
	        // The old bitmap is recycled before decoding so two full images are not held at once;
	        // the view lets go of it first, so a failed decode leaves it empty.
	        if(bitmap != null) {
				drawingView.setImageBitmap(null);
				bitmap.recycle();
				bitmap = null;
	        }
	        bitmap = BitmapFactory.decodeStream(is);
	        is.close();
	        drawingView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
        loading = false;
        

		// A negative savedWordIdx means free drawing, which gets a caption without a word.
		String word = DrawSession.savedWordIdx < 0 ? null : activity.wordLines[DrawSession.savedWordIdx];
		Long secondsLong = 0L;
		if(DrawSession.savedTime >= 0) {
			// Dividing by 1000 truncates, so 65400 becomes 65; a negative savedTime shows as 0.
			secondsLong = DrawSession.savedTime / 1000;
		}
		String commentText = word == null ?
				activity.getString(R.string.infreedrawing)
				: String.format(activity.getString(R.string.fortheword), word, secondsLong);
		commentView.setText(commentText);
    }
	
    View.OnClickListener dismissListener = new DismissClickListener(this);

    PlusOneButton.OnPlusOneClickListener plusOneListener = new PlusOneListener(this);

	View.OnClickListener shareTextListener = new ShareTextClickListener(this);


	View.OnClickListener gPlusListener = new GPlusClickListener(this);

	View.OnClickListener facebookListener = new FacebookClickListener(this);


	View.OnClickListener twitterListener = new TwitterClickListener(this);
	
}
