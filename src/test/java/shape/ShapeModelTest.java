/*
 * Tests how ShapeModel builders read a corner family and size from a style, from layout attributes
 * and through an overlay, and when isRoundRect holds. assertCut8dp is the shared check: all four
 * edges must be CutEdgeTreatment, and every corner size must resolve to 8dp in pixels. The second
 * test builds models directly and through toBuilder, withCornerSize and transformCornerSizes, and
 * resolves every size against the same bounds.
 */
package shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import online.dalvalor.numerologie3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShapeModelTest {

    /**
     * Every corner size in these tests is resolved against these 100 by 40 bounds.
     */
    private final RectF bounds = new RectF(0, 0, 100, 40);
    private final Context context = RuntimeEnvironment.getApplication();

    private void assertCut8dp(ShapeModel model) {
        // Converts 8dp to whole pixels under the display metrics Robolectric reports, giving 8 at
        // a density of 1 and 16 at a density of 2.
        float px = TypedValue.complexToDimensionPixelSize(
                TypedValue.createComplexDimension(8, TypedValue.COMPLEX_UNIT_DIP),
                context.getResources().getDisplayMetrics());
        assertFalse(model.isRoundRect(bounds));
        EdgeTreatment[] edges = {model.getTopLeftEdge(), model.getTopRightEdge(),
                model.getBottomRightEdge(), model.getBottomLeftEdge()};
        for (EdgeTreatment edge : edges) {
            assertTrue(edge instanceof CutEdgeTreatment);
        }
        CornerSize[] sizes = {model.getTopLeftCornerSize(), model.getTopRightCornerSize(),
                model.getBottomRightCornerSize(), model.getBottomLeftCornerSize()};
        for (CornerSize size : sizes) {
            assertEquals(px, size.getCornerSize(bounds), 0f);
        }
    }

    @Test
    public void readsAppearanceFromStyleAttributesAndOverlay() {
        // The style is read directly, with 0 in the overlay position, which the next calls compare
        // against.
        assertCut8dp(ShapeModel.builderFromStyle(context, R.style.ShapeAppearance_Cut, 0).build());

        // The layout attribute points to the same style, so this path must give the same cut 8dp
        // model as the direct read.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shapeAppearance, "@style/ShapeAppearance.Cut")
                .build();
        assertCut8dp(ShapeModel.builderFromAttributes(context, attrs, 0, 0).build());

        // An overlay without shape attributes lets the base appearance show through...
        assertCut8dp(ShapeModel.builderFromStyle(
                context, R.style.ShapeAppearance_Cut, R.style.AppTheme).build());
        // ...and the overlay's own values win over a base without them.
        AttributeSet overlaid = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shapeAppearance, "@style/AppTheme")
                .addAttribute(R.attr.shapeAppearanceOverlay, "@style/ShapeAppearance.Cut")
                .build();
        assertCut8dp(ShapeModel.builderFromAttributes(context, overlaid, 0, 0).build());

        // Sizes change, the cut edges stay.
        assertFalse(ShapeModel.builderFromStyle(context, R.style.ShapeAppearance_Cut, 0)
                .build().withCornerSize(3f).isRoundRect(bounds));
    }

    @Test
    public void roundRectNeedsRoundCornersOfOneResolvedSize() {
        ShapeModel plain = new ShapeModel();
        // A model built with no arguments is expected to be a round rect; its corners resolve to
        // 0, as checked below.
        assertTrue(plain.isRoundRect(bounds));

        ShapeModel sized = plain.withCornerSize(12f);
        // withCornerSize sets all four corners to 12, so they still agree and the model stays a
        // round rect.
        assertTrue(sized.isRoundRect(bounds));
        assertEquals(12f, sized.getBottomLeftCornerSize().getCornerSize(bounds), 0f);
        // withCornerSize returns a new model, so the original's corners still resolve to 0.
        assertEquals(0f, plain.getBottomLeftCornerSize().getCornerSize(bounds), 0f);
        // Each builder changes a single corner to 3 while the other three stay at 12, which must
        // break isRoundRect for every corner in turn.
        ShapeModel.Builder[] oneCornerDiffers = {sized.toBuilder().setTopLeftCornerSize(3f),
                sized.toBuilder().setTopRightCornerSize(3f),
                sized.toBuilder().setBottomRightCornerSize(3f),
                sized.toBuilder().setBottomLeftCornerSize(3f)};
        for (ShapeModel.Builder builder : oneCornerDiffers) {
            assertFalse(builder.build().isRoundRect(bounds));
        }

        // Half of the smaller side (40) is 20, equal to an absolute 20.
        ShapeModel relative = plain.withCornerSize(new RelativeCornerSize(0.5f));
        assertEquals(20f, relative.getTopRightCornerSize().getCornerSize(bounds), 0f);
        // An absolute 20 matches the other corners' resolved 20, so mixing relative and absolute
        // sizes still counts as a round rect, while 50 does not.
        assertTrue(relative.toBuilder().setTopLeftCornerSize(20f).build().isRoundRect(bounds));
        assertFalse(relative.toBuilder().setTopLeftCornerSize(50f).build().isRoundRect(bounds));

        ShapeModel mixed = ShapeModel.builder().setTopLeftCornerSize(1f).setTopRightCornerSize(2f)
                .setBottomRightCornerSize(3f).setBottomLeftCornerSize(4f).build();
        assertFalse(mixed.isRoundRect(bounds));
        // Every corner passes through the function. Top left, top right, bottom right and bottom
        // left go from 1, 2, 3 and 4 to 2, 4, 6 and 8.
        ShapeModel doubled = mixed.transformCornerSizes(
                size -> new AbsoluteCornerSize(2 * size.getCornerSize(bounds)));
        assertEquals(2f, doubled.getTopLeftCornerSize().getCornerSize(bounds), 0f);
        assertEquals(4f, doubled.getTopRightCornerSize().getCornerSize(bounds), 0f);
        assertEquals(6f, doubled.getBottomRightCornerSize().getCornerSize(bounds), 0f);
        assertEquals(8f, doubled.getBottomLeftCornerSize().getCornerSize(bounds), 0f);
        // Mapping every corner to 5 makes all four corners equal, which turns the mixed model into
        // a round rect.
        assertTrue(mixed.transformCornerSizes(size -> new AbsoluteCornerSize(5f))
                .isRoundRect(bounds));
    }
}
