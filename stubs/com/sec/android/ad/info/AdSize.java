// Stands in for the AdHub SDK's banner sizes (width and height in dp).
package com.sec.android.ad.info;

public enum AdSize {
	BANNER_320x50(320, 50), TABLET_728x90(728, 90);

	public final int width, height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
