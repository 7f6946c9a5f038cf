/*
 * Unparcels expand-property objects for Android: each Creator callback hands off to a typed
 * method, so all field reading stays in the property class's Parcel constructor and arrays come
 * back typed.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.mraid.controller.MraidController$ExpandProperties;

public class ExpandPropertiesCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createExpandProperties(source);
    }

    public MraidController$ExpandProperties createExpandProperties(Parcel source) {
        return new MraidController$ExpandProperties(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newExpandPropertiesArray(size);
    }

    /**
     * A negative size makes this allocation throw NegativeArraySizeException; zero yields an empty
     * array.
     */
    public MraidController$ExpandProperties[] newExpandPropertiesArray(int size) {
        return new MraidController$ExpandProperties[size];
    }
}
