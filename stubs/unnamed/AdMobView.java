// Stands in for the ad SDK's banner view: a plain "Ad" box of the configured size, no network.
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.google.ads.AdRequest;

public class AdMobView extends TextView {
	public AdMobView(Context context, AdConfig config, String adId) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		setMinWidth((int) (config.width * density));
		setMinHeight((int) (config.height * density));
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
	}
}
