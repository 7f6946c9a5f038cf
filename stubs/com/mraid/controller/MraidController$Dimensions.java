// Stands in for the MRAID SDK's position and size data, read from a Parcel.
package com.mraid.controller;

import android.os.Parcel;

public class MraidController$Dimensions {
	public final int x, y, width, height;

	public MraidController$Dimensions(Parcel in) {
		x = in.readInt();
		y = in.readInt();
		width = in.readInt();
		height = in.readInt();
	}
}
