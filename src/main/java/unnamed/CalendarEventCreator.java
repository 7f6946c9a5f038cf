/*
 * Lets Android rebuild calendar events from a Parcel: the untyped Parcelable.Creator methods
 * forward to typed helpers that build one event through its Parcel constructor or allocate an
 * event array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.mraid.controller.MraidController$CalendarEvent;

public class CalendarEventCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createEvent(source);
    }

    public MraidController$CalendarEvent createEvent(Parcel source) {
        return new MraidController$CalendarEvent(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newEventArray(size);
    }

    public MraidController$CalendarEvent[] newEventArray(int size) {
        // Every slot starts null; no events are built by this call.
        return new MraidController$CalendarEvent[size];
    }
}
