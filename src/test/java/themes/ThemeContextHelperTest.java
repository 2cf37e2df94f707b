/*
 * Tests how ThemeContextHelper.createThemedContext wraps a context from layout attributes built by
 * Robolectric. A materialThemeOverlay is expected to give one ContextThemeWrapper on that style.
 * The same overlay again must return the wrapper itself, while a different overlay wraps once
 * more. A theme attribute goes on top, with android:theme preferred over the app's own theme
 * attribute. hasCutFamily reads cornerFamily to tell which style took effect.
 */
package themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;

import online.dalvalor.numerologie3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeContextHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static boolean hasCutFamily(Context themed) {
        TypedValue value = new TypedValue();
        // Returns true only when the theme resolves cornerFamily and its data equals 1, the value
        // that ShapeAppearance.Cut is expected to bring here.
        return themed.getTheme().resolveAttribute(R.attr.cornerFamily, value, true)
                && value.data == 1;
    }

    @Test
    public void wrapsOnceInTheOverlay() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ShapeAppearance.Cut")
                .build();
        Context themed = ThemeContextHelper.createThemedContext(context, attrs, 0, 0);
        assertTrue(themed instanceof ContextThemeWrapper);
        assertEquals(R.style.ShapeAppearance_Cut, ((ContextThemeWrapper) themed).getThemeResId());
        assertSame(context, ((ContextThemeWrapper) themed).getBaseContext());
        assertTrue(hasCutFamily(themed));

        // Wrapping the wrapped context again with the same attributes must return that very
        // object, not a second wrapper.
        assertSame(themed, ThemeContextHelper.createThemedContext(themed, attrs, 0, 0));

        AttributeSet other = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/AppTheme")
                .build();
        Context rewrapped = ThemeContextHelper.createThemedContext(themed, other, 0, 0);
        assertEquals(R.style.AppTheme, ((ContextThemeWrapper) rewrapped).getThemeResId());
        // The new wrapper sits on top of the first one, so the outer theme id is AppTheme and its
        // base still carries the Cut overlay.
        assertSame(themed, ((ContextThemeWrapper) rewrapped).getBaseContext());

        // Without an overlay attribute, the given context comes back unwrapped.
        assertSame(context, ThemeContextHelper.createThemedContext(
                context, Robolectric.buildAttributeSet().build(), 0, 0));
    }

    @Test
    public void appliesLayoutThemeOnTopAndPrefersAndroidTheme() {
        AttributeSet appTheme = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/AppTheme")
                .addAttribute(R.attr.theme, "@style/ShapeAppearance.Cut")
                .build();
        Context themed = ThemeContextHelper.createThemedContext(context, appTheme, 0, 0);
        // The wrapper's theme id stays the overlay, AppTheme; the cut family has to come from the
        // theme attribute applied on top of it.
        assertEquals(R.style.AppTheme, ((ContextThemeWrapper) themed).getThemeResId());
        assertTrue(hasCutFamily(themed));

        AttributeSet both = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/AppTheme")
                .addAttribute(android.R.attr.theme, "@style/AppTheme")
                .addAttribute(R.attr.theme, "@style/ShapeAppearance.Cut")
                .build();
        // When android:theme is set as well, it is used instead of the app theme attribute
        // pointing to Cut, so no cut family appears.
        assertFalse(hasCutFamily(ThemeContextHelper.createThemedContext(context, both, 0, 0)));

        AttributeSet androidTheme = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/AppTheme")
                .addAttribute(android.R.attr.theme, "@style/ShapeAppearance.Cut")
                .build();
        // android:theme on its own is applied just as the app attribute is, so the cut family
        // appears.
        assertTrue(hasCutFamily(ThemeContextHelper.createThemedContext(context, androidTheme, 0, 0)));
    }
}
