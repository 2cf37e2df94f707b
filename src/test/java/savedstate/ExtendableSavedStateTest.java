/*
 * Checks that an ExtendableSavedState keeps each named Bundle, in the same key order, when written
 * to a Parcel and read back through its CREATOR. It also checks that the super state it was built
 * with survives this round trip.
 */
package savedstate;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    private static Parcel write(ExtendableSavedState state) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel so that the caller reads from the start of what was just written;
        // otherwise reading would begin at the end.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void parcelRoundTripKeepsStatesAndSuperState() {
        Bundle superState = new Bundle();
        superState.putString("view", "super");
        ExtendableSavedState state = new ExtendableSavedState(superState);
        Bundle first = new Bundle();
        first.putInt("n", 7);
        Bundle second = new Bundle();
        second.putString("t", "texte");
        state.savedStates.put("first", first);
        state.savedStates.put("second", second);

        Parcel parcel = write(state);
        ExtendableSavedState read = ExtendableSavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(2, read.savedStates.size());
        // Keys are compared by index, so the test also expects the order of savedStates to survive
        // the round trip.
        for (int i = 0; i < 2; i++) {
            String key = state.savedStates.keyAt(i);
            assertEquals(key, read.savedStates.keyAt(i));
            Bundle value = read.savedStates.valueAt(i);
            if (key.equals("first")) {
                assertEquals(7, value.getInt("n"));
            } else {
                assertEquals("texte", value.getString("t"));
            }
        }

        // The super state is written first: read it back from a second round.
        Parcel again = write(read);
        Bundle readSuper = again.readParcelable(Bundle.class.getClassLoader());
        again.recycle();
        // This passes only if the first round carried the super state, since read was rebuilt from
        // that first parcel alone.
        assertEquals("super", readSuper.getString("view"));
    }
}
