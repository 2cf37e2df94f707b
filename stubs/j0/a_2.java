// Stand-in for the AndroidX saved-state base: a Parcelable that carries its super state.
package j0;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class a_2 implements Parcelable {
    private final Parcelable superState;

    protected a_2(Parcelable superState) {
        this.superState = superState;
    }

    protected a_2(Parcel source, ClassLoader loader) {
        superState = source.readParcelable(loader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(superState, flags);
    }
}
