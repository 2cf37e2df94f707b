/*
 * Implementations turn the shape's bounds into one length, fixed in AbsoluteCornerSize and
 * proportional in RelativeCornerSize.
 */
package shape;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/** The size of a corner, resolved against the bounds of the shape. */
public interface CornerSize {
  float getCornerSize(@NonNull RectF bounds);
}
