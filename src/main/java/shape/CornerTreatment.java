package shape;

/** A plain corner; ShapeModel.isRoundRect asks for exactly this class. */
public class CornerTreatment {
}
