// Stands in for the ad SDK's internal logger: d and a write to the Android log.
package com.google.ads.util;

import android.util.Log;

public final class b {
	public static void d(String message) {
		Log.d("Ads", message);
	}

	public static void a(String message) {
		Log.e("Ads", message);
	}
}
