// Stand-in for the Material attribute ids; the attributes are the app's own (res/values/attrs.xml).
package w0;

import online.dalvalor.numerologie3.R;

public final class b_2 {
    /** The theme attribute read after android:theme. */
    public static final int E = R.attr.theme;
    /** The theme overlay attribute. */
    public static final int u = R.attr.materialThemeOverlay;
}
