/*
 * Shows the help screen as a full-screen dialog. onCreate inflates the layout, then may add
 * banners to adLayout: an AdMobView when DrawItActivity.adsEnabled is set and an AdHubView when
 * DrawItActivity.useAdHub is set. After that it applies the shared typeface to the help and
 * credits text views. Last, it wires the back button and the two logo images to listeners that
 * each hold this dialog, and through it the activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.info.AdSize;

public class HowToDialog extends AlertDialog {
    DrawItActivity activity;
    private ImageButton backButton;
    private Typeface typeface;
    View.OnClickListener backClickListener = new BackClickListener(this);
    private LinearLayout adLayout;
    private AdHubView adHubView;
    private AdMobView adView;
    View.OnClickListener developerLogoListener = new DeveloperLogoClickListener(this);
    View.OnClickListener partnerLogoListener = new PartnerLogoClickListener(this);

    public HowToDialog(DrawItActivity activity, Typeface typeface) {
        super(activity);
        this.activity = activity;
        this.typeface = typeface;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Every findViewById below searches this layout, so inflating it must come first.
        this.setContentView(LayoutIds.howto_dialog);
        this.adLayout = (LinearLayout)this.findViewById(ResourceIds.adLayout);
        if (DrawItActivity.adsEnabled) {
            // The ad unit id is assembled from reversed parts
            StringBuilder builder = new StringBuilder(new StringBuffer("-bup-ppa-ac").reverse().toString());
            builder.append(new StringBuffer("0000000000000000").reverse().toString());
            builder.append("/");
            String adUnitId = String.valueOf(builder.append(new StringBuffer("0000000000").reverse().toString()).toString());
            // The banner takes the activity as its context, not the dialog.
            this.adView = new AdMobView(this.activity, AdConfig.BANNER, adUnitId);
            AdRequest request = new AdRequest();
            // The static last known location goes into the request as it is; only the AdHub branch
            // below checks it for null.
            request.setLocation(DrawItActivity.lastLocation);
            this.adLayout.addView(this.adView);
            this.adView.loadAd(request);
        }

        // This flag is checked separately from adsEnabled, so both banners can end up stacked in
        // adLayout.
        if (DrawItActivity.useAdHub) {
            this.adHubView = new AdHubView(this.activity);
            this.adHubView.init(this.activity, "ADHUB_INVENTORY_ID", AdSize.BANNER_320x50);
            // With no last location, AdHub gets no coordinates and setGeoCoder is not called.
            if (DrawItActivity.lastLocation != null) {
                this.adHubView.setLocation(DrawItActivity.lastLocation.getLatitude(), DrawItActivity.lastLocation.getLongitude());
                this.adHubView.setGeoCoder();
            }

            this.adLayout.addView(this.adHubView);
            this.adHubView.startAd();
        }

        Window window = this.getWindow();
        WindowManager.LayoutParams l = new WindowManager.LayoutParams();
        // Copying the current attributes keeps the window's other settings while the size is
        // replaced.
        l.copyFrom(window.getAttributes());
        // The dialog fills the screen.
        l.width = WindowManager.LayoutParams.MATCH_PARENT;
        l.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(l);
        this.backButton = (ImageButton)this.findViewById(ResourceIds.backButton);
        // The back listener only dismisses the dialog.
        this.backButton.setOnClickListener(this.backClickListener);
        TextView howtoTextView = (TextView)this.findViewById(ResourceIds.howtoTextView);
        howtoTextView.setTypeface(this.typeface);
        ((TextView)this.findViewById(ResourceIds.howto_0)).setTypeface(this.typeface);
        ((TextView)this.findViewById(ResourceIds.howto_1)).setTypeface(this.typeface);
        ((TextView)this.findViewById(ResourceIds.howto_2)).setTypeface(this.typeface);
        ((TextView)this.findViewById(ResourceIds.howto_3)).setTypeface(this.typeface);
        ((TextView)this.findViewById(ResourceIds.howto_4)).setTypeface(this.typeface);
        ((TextView)this.findViewById(ResourceIds.howto_5)).setTypeface(this.typeface);
        ((TextView)this.findViewById(ResourceIds.howto_6)).setTypeface(this.typeface);
        ((TextView)this.findViewById(ResourceIds.howto_7)).setTypeface(this.typeface);
        ((TextView)this.findViewById(ResourceIds.howto_8)).setTypeface(this.typeface);
        ((TextView)this.findViewById(ResourceIds.howto_9)).setTypeface(this.typeface);
        ((TextView)this.findViewById(ResourceIds.howto_10)).setTypeface(this.typeface);
        ((TextView)this.findViewById(ResourceIds.howto_11)).setTypeface(this.typeface);
        ((TextView)this.findViewById(ResourceIds.howto_12)).setTypeface(this.typeface);
        ((TextView)this.findViewById(ResourceIds.credits1)).setTypeface(this.typeface);
        ((TextView)this.findViewById(ResourceIds.credits2)).setTypeface(this.typeface);
        // The developer and partner logos each get their own listener built with this dialog.
        this.findViewById(ResourceIds.logobytesinarow).setOnClickListener(this.developerLogoListener);
        this.findViewById(ResourceIds.logoquellion).setOnClickListener(this.partnerLogoListener);
    }
}
