/*
 * Only stores its size; both ShapeFactory paths create it with 0.
 */
package shape;

/** A straight edge, for rounded corners. */
public class FlatEdgeTreatment extends EdgeTreatment {

  final float size;

  public FlatEdgeTreatment(float size) {
    this.size = size;
  }
}
