/*
 * Holds four edge treatments, four corner sizes and four corner treatments for a shape, built
 * either in code through Builder or from theme styles. The style path reads shapeAppearance and
 * shapeAppearanceOverlay ids from view attributes and resolves per-corner family and size
 * attributes, falling back to shared values. The results go to the Builder corner setters. A model
 * is changed by copying: toBuilder copies every field reference, the caller changes some, and
 * build makes a new ShapeModel, so withCornerSize and transformCornerSizes leave the receiver as
 * it was. isRoundRect tests whether the fields describe a plain rounded rectangle for given
 * bounds.
 */
package shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;

import com.google.android.material.R;

/** Represents the model of a shape. */
public class ShapeModel {

  private static final RelativeCornerSize HALF_CORNER_SIZE = new RelativeCornerSize(0.5f);

  /**
   * Twelve slots, one of each kind per corner; both constructors fill every slot.
   */
  EdgeTreatment topLeftEdge;
  EdgeTreatment topRightEdge;
  EdgeTreatment bottomRightEdge;
  EdgeTreatment bottomLeftEdge;
  CornerSize topLeftCornerSize;
  CornerSize topRightCornerSize;
  CornerSize bottomRightCornerSize;
  CornerSize bottomLeftCornerSize;
  CornerTreatment topLeftCorner;
  CornerTreatment topRightCorner;
  CornerTreatment bottomRightCorner;
  CornerTreatment bottomLeftCorner;

  /**
   * Same defaults as a fresh Builder: default edges and corner treatments from ShapeFactory, and
   * zero absolute sizes.
   */
  public ShapeModel() {
    topLeftEdge = ShapeFactory.createDefaultEdgeTreatment();
    topRightEdge = ShapeFactory.createDefaultEdgeTreatment();
    bottomRightEdge = ShapeFactory.createDefaultEdgeTreatment();
    bottomLeftEdge = ShapeFactory.createDefaultEdgeTreatment();
    topLeftCornerSize = new AbsoluteCornerSize(0);
    topRightCornerSize = new AbsoluteCornerSize(0);
    bottomRightCornerSize = new AbsoluteCornerSize(0);
    bottomLeftCornerSize = new AbsoluteCornerSize(0);
    topLeftCorner = ShapeFactory.createDefaultCornerTreatment();
    topRightCorner = ShapeFactory.createDefaultCornerTreatment();
    bottomRightCorner = ShapeFactory.createDefaultCornerTreatment();
    bottomLeftCorner = ShapeFactory.createDefaultCornerTreatment();
  }

  /**
   * Copies the builder's references, so treatments and sizes are shared with the builder rather
   * than duplicated.
   */
  private ShapeModel(@NonNull Builder builder) {
    topLeftEdge = builder.topLeftEdge;
    topRightEdge = builder.topRightEdge;
    bottomRightEdge = builder.bottomRightEdge;
    bottomLeftEdge = builder.bottomLeftEdge;
    topLeftCornerSize = builder.topLeftCornerSize;
    topRightCornerSize = builder.topRightCornerSize;
    bottomRightCornerSize = builder.bottomRightCornerSize;
    bottomLeftCornerSize = builder.bottomLeftCornerSize;
    topLeftCorner = builder.topLeftCorner;
    topRightCorner = builder.topRightCorner;
    bottomRightCorner = builder.bottomRightCorner;
    bottomLeftCorner = builder.bottomLeftCorner;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Uses a default size of 0 pixels for any corner whose size the style leaves unset.
   */
  public static Builder builderFromStyle(
      Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId) {
    return builderFromStyleDefault(context, shapeAppearanceResId, shapeAppearanceOverlayResId, 0);
  }

  private static Builder builderFromStyleDefault(
      Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId, int defaultCornerSize) {
    return builderFromTypedArray(
        context, shapeAppearanceResId, shapeAppearanceOverlayResId, new AbsoluteCornerSize(defaultCornerSize));
  }

  private static Builder builderFromTypedArray(
      Context context,
      int shapeAppearanceResId,
      int shapeAppearanceOverlayResId,
      @NonNull CornerSize defaultCornerSize) {
    // With an overlay, the base style becomes the theme of a wrapper context and the overlay style
    // is the one read, so references in the overlay resolve against the base style. Without an
    // overlay, the base style is read from the given context.
    Context wrappedContext = context;
    // Shape Appearance Style overlay
    if (shapeAppearanceOverlayResId != 0) {
      wrappedContext = new ContextThemeWrapper(context, shapeAppearanceResId);
      shapeAppearanceResId = shapeAppearanceOverlayResId;
    }
    // Resolve Shape Appearance style from shapeAppearanceResId
    TypedArray a =
        wrappedContext.obtainStyledAttributes(shapeAppearanceResId, R.styleable.ShapeAppearance);
    try {
      // Each corner family falls back to cornerFamily, which falls back to 0. For example, with
      // cornerFamily set to 1 and cornerFamilyTopLeft to 0, top left gets 0 and the other three
      // get 1.
      int defaultCornerFamily = a.getInt(R.styleable.ShapeAppearance_cornerFamily, 0);
      int cornerFamilyTopLeft =
          a.getInt(R.styleable.ShapeAppearance_cornerFamilyTopLeft, defaultCornerFamily);
      int cornerFamilyTopRight =
          a.getInt(R.styleable.ShapeAppearance_cornerFamilyTopRight, defaultCornerFamily);
      int cornerFamilyBottomRight =
          a.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomRight, defaultCornerFamily);
      int cornerFamilyBottomLeft =
          a.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomLeft, defaultCornerFamily);
      // Sizes follow the same chain: the per-corner size, else cornerSize, else defaultCornerSize.
      CornerSize cornerSize = readCornerSize(a, R.styleable.ShapeAppearance_cornerSize, defaultCornerSize);
      CornerSize cornerSizeTopLeft =
          readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeTopLeft, cornerSize);
      CornerSize cornerSizeTopRight =
          readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeTopRight, cornerSize);
      CornerSize cornerSizeBottomRight =
          readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeBottomRight, cornerSize);
      CornerSize cornerSizeBottomLeft =
          readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeBottomLeft, cornerSize);
      // Each corner setter sets its edge first and its size second, so the size from the style
      // overrides any size copied from the edge.
      return ShapeModel.builder()
          .setTopLeftCorner(cornerFamilyTopLeft, cornerSizeTopLeft)
          .setTopRightCorner(cornerFamilyTopRight, cornerSizeTopRight)
          .setBottomRightCorner(cornerFamilyBottomRight, cornerSizeBottomRight)
          .setBottomLeftCorner(cornerFamilyBottomLeft, cornerSizeBottomLeft);
    } finally {
      // Runs after the builder is made, and also when a read throws, so the TypedArray is recycled
      // either way.
      a.recycle();
    }
  }

  public static Builder builderFromAttributes(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    return builderFromAttributesDefault(context, attrs, defStyleAttr, defStyleRes, 0);
  }

  public static Builder builderFromAttributesDefault(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes,
      int defaultCornerSize) {
    return builderFromAttributesWithSize(
        context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSize));
  }

  public static Builder builderFromAttributesWithSize(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes,
      CornerSize defaultCornerSize) {
    // Only the two style ids are read here, and the array is recycled before they are resolved; an
    // absent overlay reads as 0, which means no overlay.
    TypedArray a =
        context.obtainStyledAttributes(attrs, R.styleable.ShapeView, defStyleAttr, defStyleRes);
    int shapeAppearanceResId =
        a.getResourceId(R.styleable.ShapeView_shapeAppearance, 0);
    int shapeAppearanceOverlayResId =
        a.getResourceId(R.styleable.ShapeView_shapeAppearanceOverlay, 0);
    a.recycle();
    return builderFromTypedArray(
        context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
  }

  @NonNull
  private static CornerSize readCornerSize(
      TypedArray a, int index, @NonNull CornerSize defaultValue) {
    // peekValue gives null for an attribute the array lacks, which keeps the fallback. A dimension
    // becomes whole pixels through complexToDimensionPixelSize, so 8dp at density 2 gives 16. A
    // fraction becomes a RelativeCornerSize with both bases 1, so "50%" gives 0.5. Any other type,
    // such as a plain integer, also keeps the fallback.
    TypedValue value = a.peekValue(index);
    if (value == null) {
      return defaultValue;
    }
    if (value.type == TypedValue.TYPE_DIMENSION) {
      return new AbsoluteCornerSize(
          TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
    } else if (value.type == TypedValue.TYPE_FRACTION) {
      return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
    } else {
      return defaultValue;
    }
  }

  public CornerTreatment getBottomRightCorner() {
    return bottomRightCorner;
  }

  public EdgeTreatment getBottomLeftEdge() {
    return bottomLeftEdge;
  }

  public CornerSize getBottomLeftCornerSize() {
    return bottomLeftCornerSize;
  }

  public EdgeTreatment getBottomRightEdge() {
    return bottomRightEdge;
  }

  public CornerSize getBottomRightCornerSize() {
    return bottomRightCornerSize;
  }

  public CornerTreatment getBottomLeftCorner() {
    return bottomLeftCorner;
  }

  public CornerTreatment getTopRightCorner() {
    return topRightCorner;
  }

  public CornerTreatment getTopLeftCorner() {
    return topLeftCorner;
  }

  public EdgeTreatment getTopLeftEdge() {
    return topLeftEdge;
  }

  public CornerSize getTopLeftCornerSize() {
    return topLeftCornerSize;
  }

  public EdgeTreatment getTopRightEdge() {
    return topRightEdge;
  }

  public CornerSize getTopRightCornerSize() {
    return topRightCornerSize;
  }

  /**
   * Corners must be exactly CornerTreatment, because getClass().equals rejects subclasses, while
   * edges pass instanceof for FlatEdgeTreatment or any subclass. Sizes are evaluated against the
   * same bounds and compared with float ==, so all four must come out identical.
   */
  public boolean isRoundRect(@NonNull RectF bounds) {
    boolean cornersAreRound =
        (bottomLeftCorner.getClass().equals(CornerTreatment.class)
            && topRightCorner.getClass().equals(CornerTreatment.class)
            && topLeftCorner.getClass().equals(CornerTreatment.class)
            && bottomRightCorner.getClass().equals(CornerTreatment.class));
    float cornerSize = topLeftCornerSize.getCornerSize(bounds);
    boolean cornersHaveSameSize =
        topRightCornerSize.getCornerSize(bounds) == cornerSize
            && bottomLeftCornerSize.getCornerSize(bounds) == cornerSize
            && bottomRightCornerSize.getCornerSize(bounds) == cornerSize;
    boolean edgesAreFlat =
        (topRightEdge instanceof FlatEdgeTreatment)
            && (topLeftEdge instanceof FlatEdgeTreatment)
            && (bottomRightEdge instanceof FlatEdgeTreatment)
            && (bottomLeftEdge instanceof FlatEdgeTreatment);

    return cornersAreRound && cornersHaveSameSize && edgesAreFlat;
  }

  /**
   * The returned builder starts from this model's current references.
   */
  public Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Returns a new model with all four sizes set; edges and corner treatments are carried over from
   * this one.
   */
  public ShapeModel withCornerSize(@Dimension float cornerSize) {
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  public ShapeModel withCornerSize(@NonNull CornerSize cornerSize) {
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /**
   * Passes each current size through the transformer and builds a new model from the results,
   * keeping the edges and corner treatments.
   */
  public ShapeModel transformCornerSizes(CornerSizeTransform transformer) {
      return toBuilder()
        .setTopLeftCornerSize(transformer.transform(getTopLeftCornerSize()))
        .setTopRightCornerSize(transformer.transform(getTopRightCornerSize()))
        .setBottomLeftCornerSize(transformer.transform(getBottomLeftCornerSize()))
        .setBottomRightCornerSize(transformer.transform(getBottomRightCornerSize()))
        .build();
  }

  /**
   * Maps one CornerSize to another; transformCornerSizes calls it once per corner.
   */
  public interface CornerSizeTransform {
    @NonNull
    CornerSize transform(@NonNull CornerSize cornerSize);
  }

  /** Builder for creating {@link ShapeModel} instances. */
  public static final class Builder {
    /**
     * These defaults match the no-argument ShapeModel constructor.
     */
    @NonNull
    private EdgeTreatment topLeftEdge = ShapeFactory.createDefaultEdgeTreatment();
    @NonNull
    private EdgeTreatment topRightEdge = ShapeFactory.createDefaultEdgeTreatment();
    @NonNull
    private EdgeTreatment bottomRightEdge = ShapeFactory.createDefaultEdgeTreatment();
    @NonNull
    private EdgeTreatment bottomLeftEdge = ShapeFactory.createDefaultEdgeTreatment();
    @NonNull
    private CornerSize topLeftCornerSize = new AbsoluteCornerSize(0);
    @NonNull
    private CornerSize topRightCornerSize = new AbsoluteCornerSize(0);
    @NonNull
    private CornerSize bottomRightCornerSize = new AbsoluteCornerSize(0);
    @NonNull
    private CornerSize bottomLeftCornerSize = new AbsoluteCornerSize(0);
    @NonNull
    private CornerTreatment topLeftCorner = ShapeFactory.createDefaultCornerTreatment();
    @NonNull
    private CornerTreatment topRightCorner = ShapeFactory.createDefaultCornerTreatment();
    @NonNull
    private CornerTreatment bottomRightCorner = ShapeFactory.createDefaultCornerTreatment();
    @NonNull
    private CornerTreatment bottomLeftCorner = ShapeFactory.createDefaultCornerTreatment();

    public Builder() {}

    /**
     * Takes every field reference from an existing model, which is what toBuilder relies on.
     */
    public Builder(@NonNull ShapeModel originalShapeModel) {
      this.topLeftEdge = originalShapeModel.topLeftEdge;
      this.topRightEdge = originalShapeModel.topRightEdge;
      this.bottomRightEdge = originalShapeModel.bottomRightEdge;
      this.bottomLeftEdge = originalShapeModel.bottomLeftEdge;
      this.topLeftCornerSize = originalShapeModel.topLeftCornerSize;
      this.topRightCornerSize = originalShapeModel.topRightCornerSize;
      this.bottomRightCornerSize = originalShapeModel.bottomRightCornerSize;
      this.bottomLeftCornerSize = originalShapeModel.bottomLeftCornerSize;
      this.topLeftCorner = originalShapeModel.topLeftCorner;
      this.topRightCorner = originalShapeModel.topRightCorner;
      this.bottomRightCorner = originalShapeModel.bottomRightCorner;
      this.bottomLeftCorner = originalShapeModel.bottomLeftCorner;
    }

    /** Sets the top left corner size in pixels. */
    public Builder setTopLeftCornerSize(@Dimension float cornerSize) {
      topLeftCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    /** Sets the top left corner CornerSize */
    public Builder setTopLeftCornerSize(@NonNull CornerSize cornerSize) {
      this.topLeftCornerSize = cornerSize;
      return this;
    }

    /** Sets the top right corner. */
    public Builder setTopRightCorner(
        @NonNull int cornerFamily, @NonNull CornerSize cornerSize) {
      // Turns the family into an edge with ShapeFactory.createEdgeTreatment and stores it as the
      // top right edge, leaving topRightCorner unchanged. It then sets the size, so the given size
      // wins over any size the edge carried.
      return setTopRightEdge(ShapeFactory.createEdgeTreatment(cornerFamily))
          .setTopRightCornerSize(cornerSize);
    }

    /**
     * Sets the top right edge.
     *
     * <p>If the edge is a {@link FlatEdgeTreatment} or a {@link CutEdgeTreatment}, the top right
     * corner size is set to the size of the edge as well.
     */
    public Builder setTopRightEdge(@NonNull EdgeTreatment edge) {
      this.topRightEdge = edge;
      // A Flat or Cut edge also sets the corner size to the edge's size as an AbsoluteCornerSize;
      // any other edge keeps the current size.
      float edgeSize = edgeSize(edge);
      if (edgeSize != -1) {
        setTopRightCornerSize(edgeSize);
      }
      return this;
    }

    /** Sets the top right corner size in pixels. */
    public Builder setTopRightCornerSize(@Dimension float cornerSize) {
      topRightCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    /** Sets the top right corner CornerSize */
    public Builder setTopRightCornerSize(@NonNull CornerSize cornerSize) {
      this.topRightCornerSize = cornerSize;
      return this;
    }

    /**
     * Returns -1 as the unknown marker, so a Flat or Cut edge whose size is exactly -1 is treated
     * as unknown and leaves the corner size alone.
     */
    private static float edgeSize(EdgeTreatment edge) {
      if (edge instanceof FlatEdgeTreatment) {
        return ((FlatEdgeTreatment) edge).size;
      } else if (edge instanceof CutEdgeTreatment) {
        return ((CutEdgeTreatment) edge).size;
      }
      // Size is unknown
      return -1;
    }

    /**
     * Each call makes a new ShapeModel from the current values, so one builder can produce several
     * models.
     */
    public ShapeModel build() {
      return new ShapeModel(this);
    }

    /** Sets all corner sizes in pixels. */
    public Builder setAllCornerSizes(@Dimension float cornerSize) {
      // Each corner gets its own AbsoluteCornerSize built from the same value.
      return setTopLeftCornerSize(cornerSize)
          .setTopRightCornerSize(cornerSize)
          .setBottomRightCornerSize(cornerSize)
          .setBottomLeftCornerSize(cornerSize);
    }

    /** Sets all corner sizes as a CornerSize */
    public Builder setAllCornerSizes(@NonNull CornerSize cornerSize) {
      // All four corners share the one CornerSize instance passed in.
      return setTopLeftCornerSize(cornerSize)
          .setTopRightCornerSize(cornerSize)
          .setBottomRightCornerSize(cornerSize)
          .setBottomLeftCornerSize(cornerSize);
    }

    /** Sets the bottom left corner. */
    public Builder setBottomLeftCorner(
        @NonNull int cornerFamily, @NonNull CornerSize cornerSize) {
      // Same order as setTopRightCorner: the edge from the family first, then the given size.
      return setBottomLeftEdge(ShapeFactory.createEdgeTreatment(cornerFamily))
          .setBottomLeftCornerSize(cornerSize);
    }

    /**
     * Sets the bottom left edge.
     *
     * <p>If the edge is a {@link FlatEdgeTreatment} or a {@link CutEdgeTreatment}, the bottom left
     * corner size is set to the size of the edge as well.
     */
    public Builder setBottomLeftEdge(@NonNull EdgeTreatment edge) {
      this.bottomLeftEdge = edge;
      // Same rule as setTopRightEdge: a known edge size replaces the bottom left size.
      float edgeSize = edgeSize(edge);
      if (edgeSize != -1) {
        setBottomLeftCornerSize(edgeSize);
      }
      return this;
    }

    /** Sets the bottom left corner size in pixels. */
    public Builder setBottomLeftCornerSize(@Dimension float cornerSize) {
      bottomLeftCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    /** Sets the bottom left corner CornerSize */
    public Builder setBottomLeftCornerSize(@NonNull CornerSize cornerSize) {
      this.bottomLeftCornerSize = cornerSize;
      return this;
    }

    /** Sets the bottom right corner. */
    public Builder setBottomRightCorner(
        @NonNull int cornerFamily, @NonNull CornerSize cornerSize) {
      // Same order as setTopRightCorner: the edge from the family first, then the given size.
      return setBottomRightEdge(ShapeFactory.createEdgeTreatment(cornerFamily))
          .setBottomRightCornerSize(cornerSize);
    }

    /**
     * Sets the bottom right edge.
     *
     * <p>If the edge is a {@link FlatEdgeTreatment} or a {@link CutEdgeTreatment}, the bottom right
     * corner size is set to the size of the edge as well.
     */
    public Builder setBottomRightEdge(@NonNull EdgeTreatment edge) {
      this.bottomRightEdge = edge;
      // Same rule as setTopRightEdge: a known edge size replaces the bottom right size.
      float edgeSize = edgeSize(edge);
      if (edgeSize != -1) {
        setBottomRightCornerSize(edgeSize);
      }
      return this;
    }

    /** Sets the bottom right corner size in pixels. */
    public Builder setBottomRightCornerSize(@Dimension float cornerSize) {
      bottomRightCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    /** Sets the bottom right corner CornerSize */
    public Builder setBottomRightCornerSize(@NonNull CornerSize cornerSize) {
      this.bottomRightCornerSize = cornerSize;
      return this;
    }

    /** Sets the top left corner. */
    public Builder setTopLeftCorner(
        @NonNull int cornerFamily, @NonNull CornerSize cornerSize) {
      // Same order as setTopRightCorner: the edge from the family first, then the given size.
      return setTopLeftEdge(ShapeFactory.createEdgeTreatment(cornerFamily))
          .setTopLeftCornerSize(cornerSize);
    }

    /**
     * Sets the top left edge.
     *
     * <p>If the edge is a {@link FlatEdgeTreatment} or a {@link CutEdgeTreatment}, the top left
     * corner size is set to the size of the edge as well.
     */
    public Builder setTopLeftEdge(@NonNull EdgeTreatment edge) {
      this.topLeftEdge = edge;
      // Same rule as setTopRightEdge: a known edge size replaces the top left size.
      float edgeSize = edgeSize(edge);
      if (edgeSize != -1) {
        setTopLeftCornerSize(edgeSize);
      }
      return this;
    }
  }
}
