// Stands in for the AdHub SDK's banner view: a plain "Ad" box of the banner size, no network.
package com.sec.android.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.sec.android.ad.info.AdSize;

public class AdHubView extends TextView {
	public AdHubView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}

	public void init(Context context, String inventoryId, AdSize size) {
		float density = context.getResources().getDisplayMetrics().density;
		setMinWidth((int) (size.width * density));
		setMinHeight((int) (size.height * density));
	}

	// no targeting: the location is not sent anywhere
	public void setLocation(double latitude, double longitude) {
	}

	public void setGeoCoder() {
	}

	public void startAd() {
		setText("Ad");
	}
}
