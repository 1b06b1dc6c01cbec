/*
 * Draws an anti-aliased stroked oval inside its bounds, rotated about its center and painted with
 * a vertical gradient made from four colors composited over a tint color. Setting colors, width or
 * tint, and any bounds change, marks the shader dirty, and draw rebuilds it once before drawing.
 * State changes resolve a new tint color from the tint list, and only a changed color forces a
 * rebuild. The constant state hands back this same instance.
 */
package com.google.android.material.internal;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BorderDrawable extends Drawable {
    /**
     * The stroke width is borderWidth times this factor, so a width of 3 gives a stroke of about
     * 4.0. Padding uses the unscaled width.
     */
    private static final float STROKE_WIDTH_SCALE = 1.3333F;
    @Dimension
    float borderWidth;
    final Rect rect = new Rect();
    final RectF rectF = new RectF();
    final BorderState borderState = new BorderState();
    /**
     * Starts true so the first draw builds a shader. It is cleared only in draw after a rebuild.
     */
    private boolean shaderDirty = true;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @ColorInt
    private int startColor;
    @ColorInt
    private int startColorMid;
    @ColorInt
    private int endColorMid;
    @ColorInt
    private int endColor;
    private ColorStateList tint;
    /**
     * Color resolved from the tint for the current state. It also serves as the fallback in
     * getColorForState and as the background every gradient color is composited over.
     */
    @ColorInt
    private int tintCurrentColor;
    /**
     * Degrees of rotation applied about the oval's center in draw.
     */
    @FloatRange(
            from = 0.0D,
            to = 360.0D
    )
    private float rotation;

    public BorderDrawable() {
        // STROKE makes drawOval outline the oval instead of filling it.
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Nullable
    public ConstantState getConstantState() {
        // newDrawable on this state returns this drawable itself, not a new copy.
        return this.borderState;
    }

    /**
     * Colors run from the top of the gradient to the bottom. This always marks the shader dirty,
     * even when the values are unchanged.
     */
    public void setColors(@ColorInt int startColor, @ColorInt int startColorMid, @ColorInt int endColorMid, @ColorInt int endColor) {
        this.startColor = startColor;
        this.startColorMid = startColorMid;
        this.endColorMid = endColorMid;
        this.endColor = endColor;
        this.shaderDirty = true;
        this.invalidateSelf();
    }

    public void setBorderWidth(@Dimension float width) {
        if (this.borderWidth != width) {
            this.borderWidth = width;
            this.paint.setStrokeWidth(width * STROKE_WIDTH_SCALE);
            this.shaderDirty = true;
            this.invalidateSelf();
        }

    }

    public void draw(Canvas canvas) {
        if (this.shaderDirty) {
            this.paint.setShader(this.buildShader());
            this.shaderDirty = false;
        }

        // Insets the oval by half the stroke so the whole stroke stays inside the bounds. For
        // example, 100x100 bounds with a 4px stroke give an oval from 2 to 98.
        float halfStroke = this.paint.getStrokeWidth() / 2.0F;
        RectF oval = this.rectF;
        this.copyBounds(this.rect);
        oval.set(this.rect);
        oval.left += halfStroke;
        oval.top += halfStroke;
        oval.right -= halfStroke;
        oval.bottom -= halfStroke;
        // save and restore keep the rotation from leaking into later drawing on the same canvas.
        canvas.save();
        canvas.rotate(this.rotation, oval.centerX(), oval.centerY());
        canvas.drawOval(oval, this.paint);
        canvas.restore();
    }

    public boolean getPadding(Rect padding) {
        // Rounds the unscaled width, so 2.6 gives 3 pixels on every side. It always reports that
        // padding exists.
        int inset = Math.round(this.borderWidth);
        padding.set(inset, inset, inset, inset);
        return true;
    }

    public void setAlpha(@IntRange(
            from = 0L,
            to = 255L
    ) int alpha) {
        // Alpha goes straight onto the paint, so the shader is not rebuilt.
        this.paint.setAlpha(alpha);
        this.invalidateSelf();
    }

    public void setBorderTint(ColorStateList tint) {
        // A null tint keeps the last resolved color. A non-null tint resolves for the current
        // state, falling back to the previous color.
        if (tint != null) {
            this.tintCurrentColor = tint.getColorForState(this.getState(), this.tintCurrentColor);
        }

        this.tint = tint;
        this.shaderDirty = true;
        this.invalidateSelf();
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        this.invalidateSelf();
    }

    public int getOpacity() {
        // Any positive width reports translucent. Zero or negative reports transparent.
        return this.borderWidth > 0.0F ? PixelFormat.TRANSLUCENT : PixelFormat.TRANSPARENT;
    }

    public final void setRotation(float rotation) {
        if (rotation != this.rotation) {
            this.rotation = rotation;
            this.invalidateSelf();
        }

    }

    protected void onBoundsChange(Rect bounds) {
        // The gradient depends on the bounds' top, bottom and height, so it must be rebuilt.
        // Invalidation is left to the caller.
        this.shaderDirty = true;
    }

    public boolean isStateful() {
        return this.tint != null && this.tint.isStateful() || super.isStateful();
    }

    protected boolean onStateChange(int[] state) {
        if (this.tint != null) {
            int newColor = this.tint.getColorForState(state, this.tintCurrentColor);
            if (newColor != this.tintCurrentColor) {
                this.shaderDirty = true;
                this.tintCurrentColor = newColor;
            }
        }

        if (this.shaderDirty) {
            this.invalidateSelf();
        }

        // Also returns true if an earlier setter left the shader dirty before any draw.
        return this.shaderDirty;
    }

    // Vertical gradient whose colors fade to transparent at the middle of the ring
    private Shader buildShader() {
        Rect bounds = this.rect;
        this.copyBounds(bounds);
        // The border width as a fraction of the height. A width of 10 on a height of 100 gives
        // 0.1, so the stops are 0, 0.1, 0.5, 0.5, 0.9 and 1.
        float edge = this.borderWidth / (float) bounds.height();
        // The third and fourth colors are the mid colors with zero alpha, so compositing them
        // yields the tint color alone. Both halves therefore meet at the tint color at 0.5.
        int[] colors = new int[]{ColorUtils.compositeColors(this.startColor, this.tintCurrentColor), ColorUtils.compositeColors(this.startColorMid, this.tintCurrentColor), ColorUtils.compositeColors(ColorUtils.setAlphaComponent(this.startColorMid, 0), this.tintCurrentColor), ColorUtils.compositeColors(ColorUtils.setAlphaComponent(this.endColorMid, 0), this.tintCurrentColor), ColorUtils.compositeColors(this.endColorMid, this.tintCurrentColor), ColorUtils.compositeColors(this.endColor, this.tintCurrentColor)};
        float[] positions = new float[]{0.0F, edge, 0.5F, 0.5F, 1.0F - edge, 1.0F};
        // x is fixed at 0, so color varies only with y. CLAMP extends the end colors past the top
        // and bottom, which matters once the canvas is rotated.
        return new LinearGradient(0.0F, (float) bounds.top, 0.0F, (float) bounds.bottom, colors, positions, Shader.TileMode.CLAMP);
    }

    private class BorderState extends ConstantState {
        private BorderState() {
        }

        @NonNull
        public Drawable newDrawable() {
            return BorderDrawable.this;
        }

        public int getChangingConfigurations() {
            // Reports no configuration changes that would affect this state.
            return 0;
        }
    }
}
