// Stands in for the MRAID SDK's media player properties, read from a Parcel.
package com.mraid.controller;

import android.os.Parcel;

public class MraidController$PlayerProperties {
	public final boolean autoPlay, showControls, loop, muted;

	public MraidController$PlayerProperties(Parcel in) {
		autoPlay = in.readInt() != 0;
		showControls = in.readInt() != 0;
		loop = in.readInt() != 0;
		muted = in.readInt() != 0;
	}
}
