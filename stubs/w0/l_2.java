// Stand-in for the Material styleables of a shape; the attributes are the app's own
// (res/values/attrs.xml).
package w0;

import online.dalvalor.numerologie3.R;

public final class l_2 {
    /** The shape appearance and its indexes. */
    public static final int[] t2 = R.styleable.ShapeAppearance;
    public static final int u2 = R.styleable.ShapeAppearance_cornerFamily;
    public static final int x2 = R.styleable.ShapeAppearance_cornerFamilyTopLeft;
    public static final int y2 = R.styleable.ShapeAppearance_cornerFamilyTopRight;
    public static final int w2 = R.styleable.ShapeAppearance_cornerFamilyBottomRight;
    public static final int v2 = R.styleable.ShapeAppearance_cornerFamilyBottomLeft;
    public static final int z2 = R.styleable.ShapeAppearance_cornerSize;
    public static final int C2 = R.styleable.ShapeAppearance_cornerSizeTopLeft;
    public static final int D2 = R.styleable.ShapeAppearance_cornerSizeTopRight;
    public static final int B2 = R.styleable.ShapeAppearance_cornerSizeBottomRight;
    public static final int A2 = R.styleable.ShapeAppearance_cornerSizeBottomLeft;
    /** The shape attributes of a view and their indexes. */
    public static final int[] O1 = R.styleable.ShapeView;
    public static final int P1 = R.styleable.ShapeView_shapeAppearance;
    public static final int Q1 = R.styleable.ShapeView_shapeAppearanceOverlay;
}
