/*
 * Checks the border drawable through a recording Canvas subclass. It keeps translate and rotate
 * calls and, on drawOval, the oval and the paint's style, stroke width and alpha. It also reads
 * the gradient shader's colours, stops and end points by reflection. One test fixes geometry,
 * gradient, alpha, padding and opacity. The other sets a state-dependent tint and finds the change
 * in the gradient's two middle stops. Only drawOval is recorded, so drawing done another way
 * leaves the record empty.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BorderDrawableTest {
    private static final int TINT = 0xFF336699;
    private static final int[] PRESSED = {android.R.attr.state_pressed};

    /**
     * The ring is an oval stroked 1.3333 times the border width, inset by half the stroke and turned about its
     * centre; its vertical gradient runs start, start-mid, (transparent), end-mid, end, each laid over the tint
     * colour, the outer bands as deep as the border. Padding is the rounded width; opacity depends on the width.
     */
    @Test
    public void drawsTheRotatedRingWithItsGradientAlphaAndPadding() {
        BorderDrawable ring = new BorderDrawable();
        ring.setColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        assertEquals(PixelFormat.TRANSPARENT, ring.getOpacity());
        ring.setBorderWidth(3f);
        ring.setBounds(0, 0, 100, 60);
        ring.setRotation(45f);
        ring.setAlpha(128);

        Drawn drawn = draw(ring);
        // Stroke 3 × 1.3333 = 3.9999, so the oval is inset by about 2.0 on each side of the 100 ×
        // 60 bounds.
        float half = 3f * 1.3333f / 2f;
        assertEquals(new RectF(half, half, 100 - half, 60 - half), drawn.oval);
        // Rotation about the centre (50, 30) of the bounds: move there, rotate, move back.
        assertEquals(List.of("translate 50.0,30.0", "rotate 45.0", "translate -50.0,-30.0"), drawn.moves);
        assertEquals(Paint.Style.STROKE, drawn.style);
        assertEquals(3f * 1.3333f, drawn.strokeWidth, 1e-5f);
        assertEquals(128, drawn.alpha);
        // With no tint set, the clear middle pair stays 0.
        assertArrayEquals(new int[]{Color.RED, Color.GREEN, 0, 0, Color.BLUE, Color.YELLOW}, drawn.colors);
        // 0.05 and 0.95 because the outer bands are as deep as the border: 3 of the 60-pixel
        // height.
        assertArrayEquals(new float[]{0f, 0.05f, 0.5f, 0.5f, 0.95f, 1f}, drawn.positions, 1e-6f);
        // The gradient runs from the top of the bounds to the bottom, 0 to 60.
        assertEquals(List.of(0f, 60f), drawn.gradientY);

        Rect padding = new Rect();
        ring.setBorderWidth(2.5f);
        assertTrue(ring.getPadding(padding));
        // A width of 2.5 rounds half up to 3 on all four sides.
        assertEquals(new Rect(3, 3, 3, 3), padding);
        assertEquals(PixelFormat.TRANSLUCENT, ring.getOpacity());
        // The constant state hands back the same instance, not a new one.
        assertSame(ring, ring.getConstantState().newDrawable());
    }

    /** A stateful tint follows the drawable's state: the new tint colour shows through the gradient's clear middle. */
    @Test
    public void theTintFollowsTheStateAndShowsThroughTheMiddle() {
        BorderDrawable ring = new BorderDrawable();
        ring.setColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        ring.setBorderWidth(3f);
        ring.setBounds(0, 0, 100, 60);
        // Not stateful until a tint list that varies by state is set.
        assertFalse(ring.isStateful());
        ring.setBorderTint(new ColorStateList(new int[][]{PRESSED, {}}, new int[]{TINT, Color.TRANSPARENT}));
        assertTrue(ring.isStateful());
        assertArrayEquals(new int[]{Color.RED, Color.GREEN, 0, 0, Color.BLUE, Color.YELLOW}, draw(ring).colors);

        // True because pressing changes the tint colour that is in use.
        assertTrue(ring.setState(PRESSED));
        assertArrayEquals(new int[]{Color.RED, Color.GREEN, TINT, TINT, Color.BLUE, Color.YELLOW}, draw(ring).colors);
        // Adding enabled still matches the pressed entry, so the tint is unchanged and no change
        // is reported.
        assertFalse(ring.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}));
    }

    private static Drawn draw(BorderDrawable ring) {
        Drawn drawn = new Drawn();
        ring.draw(drawn);
        return drawn;
    }

    /** Records what the drawable draws. */
    private static class Drawn extends Canvas {
        final List<String> moves = new ArrayList<>();
        RectF oval;
        Paint.Style style;
        float strokeWidth;
        int alpha;
        int[] colors;
        float[] positions;
        List<Float> gradientY;

        @Override
        public void translate(float dx, float dy) {
            moves.add("translate " + dx + "," + dy);
        }

        @Override
        public void rotate(float degrees) {
            moves.add("rotate " + degrees);
        }

        @Override
        public void drawOval(RectF rect, Paint paint) {
            // Copied so that later changes to the passed rect do not alter the record.
            oval = new RectF(rect);
            style = paint.getStyle();
            strokeWidth = paint.getStrokeWidth();
            alpha = paint.getAlpha();
            LinearGradient gradient = (LinearGradient) paint.getShader();
            // The shader keeps colours as color longs; they are turned back into ARGB ints so they
            // can be compared with Color constants.
            long[] colorLongs = ReflectionHelpers.getField(gradient, "mColorLongs");
            colors = Arrays.stream(colorLongs).mapToInt(Color::toArgb).toArray();
            positions = ReflectionHelpers.getField(gradient, "mPositions");
            gradientY = List.of(ReflectionHelpers.<Float>getField(gradient, "mY0"), ReflectionHelpers.getField(gradient, "mY1"));
        }
    }
}
