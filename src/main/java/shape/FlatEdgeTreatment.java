package shape;

/** A straight edge, for rounded corners. */
public class FlatEdgeTreatment extends EdgeTreatment {

  final float a;

  public FlatEdgeTreatment(float size) {
    this.a = size;
  }
}
