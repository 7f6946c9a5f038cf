// Stands in for the MRAID SDK's resize properties, read from a Parcel.
package com.mraid.controller;

import android.os.Parcel;

public class MraidController$ResizeProperties {
	public final int width, height, offsetX, offsetY;
	public final boolean allowOffscreen;

	public MraidController$ResizeProperties(Parcel in) {
		width = in.readInt();
		height = in.readInt();
		offsetX = in.readInt();
		offsetY = in.readInt();
		allowOffscreen = in.readInt() != 0;
	}
}
