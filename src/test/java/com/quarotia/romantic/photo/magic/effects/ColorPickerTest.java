/*
 * Drives a ColorPicker with single touch-down events and reads its hue, saturation and value back
 * from the Bundle it saves under the "color" key. Before each test the view is measured at exactly
 * 400 wide, with height capped at 600, and laid out, so the geometry in the class comment applies.
 * The restore test uses a second picker that is never measured.
 */
package com.quarotia.romantic.photo.magic.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * At a side of 400 the centre is (200, 200), the disc's radius 116 and the value ring spans radii
 * 136 to 176.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    private ColorPicker picker;

    @Before
    public void layOut() {
        picker = new ColorPicker(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        picker.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
    }

    private void touch(float x, float y) {
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private static float[] color(ColorPicker view) {
        // Clones the array so each caller holds its own copy, detached from the one inside the
        // Bundle.
        return ((Bundle) view.onSaveInstanceState()).getFloatArray("color").clone();
    }

    @Test
    public void measuresSquareAndDraws() {
        assertEquals(400, picker.getMeasuredWidth());
        assertEquals(400, picker.getMeasuredHeight());
        picker.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void discSetsHueAndSaturationRingSetsValue() {
        // Right of the centre, half way to the disc's edge: hue 180, saturation 0.5.
        touch(258, 200);
        // 58 px out over the disc's 116 px radius gives saturation 0.5; value is still 1 because
        // the ring has not been touched yet.
        assertArrayEquals(new float[]{180f, 0.5f, 1f}, color(picker), 0.001f);
        // Below the centre: hue 270.
        touch(200, 258);
        assertArrayEquals(new float[]{270f, 0.5f, 1f}, color(picker), 0.001f);
        // On the right half-ring, 45 degrees above the horizontal: value 0.25.
        touch(310, 90);
        // (310, 90) lies 110 right of and 110 above the centre, about 155.6 px out, which is
        // inside the 136 to 176 ring.
        assertArrayEquals(new float[]{270f, 0.5f, 0.25f}, color(picker), 0.001f);
    }

    @Test
    public void touchBetweenDiscAndRingOrOnLeftRingChangesNothing() {
        touch(258, 200);
        float[] before = color(picker);
        // 126 px out: past the disc's 116 but short of the ring's 136.
        touch(326, 200);
        // 156 px out, within the ring's radii but left of the centre.
        touch(44, 200);
        assertArrayEquals(before, color(picker), 0f);
    }

    @Test
    public void colorSurvivesSavedState() {
        touch(258, 200);
        touch(310, 90);
        ColorPicker restored = new ColorPicker(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        restored.onRestoreInstanceState(picker.onSaveInstanceState());
        assertArrayEquals(new float[]{180f, 0.5f, 0.25f}, color(restored), 0.001f);
    }
}
