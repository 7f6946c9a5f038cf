/*
 * Rebuilds player-property objects for Android's Parcelable mechanism: the generic Creator methods
 * delegate to typed helpers, which construct an object from the Parcel or allocate a typed array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.mraid.controller.MraidController$PlayerProperties;

public class PlayerPropertiesCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createPlayerProperties(source);
    }

    public MraidController$PlayerProperties createPlayerProperties(Parcel source) {
        return new MraidController$PlayerProperties(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newPlayerPropertiesArray(size);
    }

    /**
     * A negative size throws NegativeArraySizeException; a size of zero returns an empty array.
     */
    public MraidController$PlayerProperties[] newPlayerPropertiesArray(int size) {
        return new MraidController$PlayerProperties[size];
    }
}
