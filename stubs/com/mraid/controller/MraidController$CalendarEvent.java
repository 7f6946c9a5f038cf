// Stands in for the MRAID SDK's calendar event data, read from a Parcel.
package com.mraid.controller;

import android.os.Parcel;

public class MraidController$CalendarEvent {
	public final String description, location;
	public final long start, end;

	public MraidController$CalendarEvent(Parcel in) {
		description = in.readString();
		location = in.readString();
		start = in.readLong();
		end = in.readLong();
	}
}
