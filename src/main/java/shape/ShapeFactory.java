/*
 * Only family 1 gives a CutEdgeTreatment; 0 and every other value fall back to a flat edge. Every
 * treatment made here has size 0.
 */
package shape;

/** Makes the treatments of a corner family: 0 rounded, 1 cut. */
class ShapeFactory {

  static final int CORNER_FAMILY_CUT = 1;

  static EdgeTreatment createDefaultEdgeTreatment() {
    return new FlatEdgeTreatment(0);
  }

  static CornerTreatment createDefaultCornerTreatment() {
    return new CornerTreatment();
  }

  static EdgeTreatment createEdgeTreatment(int cornerFamily) {
    if (cornerFamily == CORNER_FAMILY_CUT) {
      return new CutEdgeTreatment(0);
    }
    return new FlatEdgeTreatment(0);
  }
}
