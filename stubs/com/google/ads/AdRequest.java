// Stands in for the ad SDK's ad request; ads are not rebuilt, so nothing is sent.
package com.google.ads;

import android.location.Location;

public class AdRequest {
	// no targeting: the location is not sent anywhere
	public void setLocation(Location location) {
	}
}
