/*
 * Ignores the bounds entirely, so a size of 8 gives 8 on every rect, large or small.
 */
package shape;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/** A corner size in pixels, whatever the bounds. */
public class AbsoluteCornerSize implements CornerSize {

  private final float size;

  public AbsoluteCornerSize(float size) {
    this.size = size;
  }

  @Override
  public float getCornerSize(@NonNull RectF bounds) {
    return size;
  }
}
