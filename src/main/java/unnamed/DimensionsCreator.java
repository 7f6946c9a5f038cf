/*
 * Android Parcelable factory for dimension objects: createFromParcel delegates to
 * createDimensions, which reads one object through its Parcel constructor, and newArray delegates
 * to a typed array allocation.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.mraid.controller.MraidController$Dimensions;

public class DimensionsCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createDimensions(source);
    }

    public MraidController$Dimensions createDimensions(Parcel source) {
        return new MraidController$Dimensions(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newDimensionsArray(size);
    }

    /**
     * Callers using this method directly get a typed array and need no cast from Object[].
     */
    public MraidController$Dimensions[] newDimensionsArray(int size) {
        return new MraidController$Dimensions[size];
    }
}
