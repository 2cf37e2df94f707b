package shape;

/** The treatment of an edge. */
public class EdgeTreatment {
}
