// Stand-in for the AndroidX themed context wrapper: a ContextThemeWrapper that tells its theme.
package h;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class d_2 extends ContextThemeWrapper {
    private final int themeResId;

    public d_2(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }

    /** The theme this wrapper was made with. */
    public int c() {
        return themeResId;
    }
}
