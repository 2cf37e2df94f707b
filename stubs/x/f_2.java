// Stand-in for the AndroidX resources helper: returns a drawable for the given theme.
package x;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class f_2 {
    public static Drawable b(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
