/*
 * Multiplies the fraction by the shorter side, so 0.5 on a 200 by 80 rect gives 40; nothing limits
 * the fraction to 0..1.
 */
package shape;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/** A corner size as a fraction of the smaller side of the bounds. */
public class RelativeCornerSize implements CornerSize {

  private final float percent;

  public RelativeCornerSize(float percent) {
    this.percent = percent;
  }

  @Override
  public float getCornerSize(@NonNull RectF bounds) {
    return percent * Math.min(bounds.width(), bounds.height());
  }
}
