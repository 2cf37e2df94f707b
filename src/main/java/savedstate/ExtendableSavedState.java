/*
 * Carries a map from string keys to Bundles through a Parcel, next to the parent view state.
 * writeToParcel writes the parent state, the entry count, an array of keys and a typed array of
 * Bundles. The private Parcel constructor reads them back in exactly that order, pairing key i
 * with Bundle i. CREATOR sends both createFromParcel forms to that constructor, passing null when
 * no class loader is given.
 */
package savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
  public final SimpleArrayMap<String, Bundle> savedStates;

  public ExtendableSavedState(Parcelable superState) {
    super(superState);
    savedStates = new SimpleArrayMap<>();
  }

  private ExtendableSavedState(Parcel source, ClassLoader loader) {
    super(source, loader);
    // The count read first sizes both arrays, so the keys and values must have been written with
    // that same length.
    int size = source.readInt();
    String[] savedStateKeys = new String[size];
    source.readStringArray(savedStateKeys);
    Bundle[] savedStateValues = new Bundle[size];
    source.readTypedArray(savedStateValues, Bundle.CREATOR);
    savedStates = new SimpleArrayMap<>(size);
    for (int i = 0; i < size; i++) {
      savedStates.put(savedStateKeys[i], savedStateValues[i]);
    }
  }

  public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
      new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(@NonNull Parcel source, @Nullable ClassLoader loader) {
          return new ExtendableSavedState(source, loader);
        }

        @Override
        public ExtendableSavedState createFromParcel(@NonNull Parcel source) {
          return new ExtendableSavedState(source, /*loader=*/ null);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
          return new ExtendableSavedState[size];
        }
      };

  @Override
  @NonNull
  public String toString() {
    return "ExtendableSavedState{"
        + Integer.toHexString(System.identityHashCode(this))
        + " states="
        + savedStates
        + "}";
  }

  @Override
  public void writeToParcel(@NonNull Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // keyAt and valueAt walk the map by index so the two arrays stay aligned; an empty map writes
    // a count of 0 and two empty arrays.
    int size = savedStates.size();
    dest.writeInt(size);
    String[] savedStateKeys = new String[size];
    Bundle[] savedStateValues = new Bundle[size];
    for (int i = 0; i < size; i++) {
      savedStateKeys[i] = savedStates.keyAt(i);
      savedStateValues[i] = savedStates.valueAt(i);
    }
    dest.writeStringArray(savedStateKeys);
    dest.writeTypedArray(savedStateValues, 0);
  }
}
