package themes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeContextHelper {

    /**
     * Order matters: getThemeResId reads index 0 as android:theme and index 1 as the fallback.
     */
    private final static int[] themeAttrs = new int[]{android.R.attr.theme, R.attr.theme};
    private final static int[] overlayAttrs = new int[]{R.attr.materialThemeOverlay};

    private static int getThemeResId(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);

        // check if the styling is in android:theme
        int themeResId = a.getResourceId(0, 0);
        // otherwise fall back to the second theme attribute
        int appResId = a.getResourceId(1, 0);
        a.recycle();
        // android:theme wins when both are set, and 0 means neither is.
        return (themeResId != 0) ? themeResId : appResId;
    }

    private static int getThemeOverlayResId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only this lookup uses defStyleAttr and defStyleRes. The theme lookup reads the layout
        // attributes alone.
        TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int overlayResId = a.getResourceId(0, 0);
        a.recycle();
        return overlayResId;
    }

    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final int overlayId = getThemeOverlayResId(context, attrs, defStyleAttr, defStyleRes);
        final boolean alreadyContainsTheme = (context instanceof ContextThemeWrapper) &&
                ((ContextThemeWrapper) context).getThemeResId() == overlayId;
        // only wrap when the context does not already carry this theme,
        // so that themed contexts are not nested
        if (overlayId != 0 && !alreadyContainsTheme) {
            Context wrappedContext = new ContextThemeWrapper(context, overlayId);
            // apply the theme given in the layout attributes on top of it
            int themeResId = getThemeResId(context, attrs);
            if (themeResId != 0) {
                // force = true lets the layout's theme override values already set by overlayId.
                wrappedContext.getTheme().applyStyle(themeResId, true);
            }
            return wrappedContext;
        } else {
            return context;
        }
    }
}
