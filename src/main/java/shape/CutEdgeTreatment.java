/*
 * Only stores its size; ShapeFactory always creates it with 0.
 */
package shape;

/** An edge cut across its corner. */
public class CutEdgeTreatment extends EdgeTreatment {

  final float size;

  public CutEdgeTreatment(float size) {
    this.size = size;
  }
}
