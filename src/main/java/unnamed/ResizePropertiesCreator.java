/*
 * Parcelable factory for resize-property objects: createFromParcel and newArray forward to typed
 * methods, which call the Parcel constructor or allocate an array of the given length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.mraid.controller.MraidController$ResizeProperties;

public class ResizePropertiesCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createResizeProperties(source);
    }

    public MraidController$ResizeProperties createResizeProperties(Parcel source) {
        return new MraidController$ResizeProperties(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newResizePropertiesArray(size);
    }

    /**
     * The slots of the returned array start null; no objects are read from a parcel here.
     */
    public MraidController$ResizeProperties[] newResizePropertiesArray(int size) {
        return new MraidController$ResizeProperties[size];
    }
}
