// Stands in for the MRAID SDK's expand properties, read from a Parcel.
package com.mraid.controller;

import android.os.Parcel;

public class MraidController$ExpandProperties {
	public final int width, height;
	public final boolean useCustomClose, isModal;

	public MraidController$ExpandProperties(Parcel in) {
		width = in.readInt();
		height = in.readInt();
		useCustomClose = in.readInt() != 0;
		isModal = in.readInt() != 0;
	}
}
