package shape;

/** An edge cut across its corner. */
public class CutEdgeTreatment extends EdgeTreatment {

  final float a;

  public CutEdgeTreatment(float size) {
    this.a = size;
  }
}
