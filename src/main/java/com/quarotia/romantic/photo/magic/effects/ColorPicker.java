/*
 * Draws a square hue-and-value picker and edits one HSV color held in the hsv array. onSizeChanged
 * derives every radius from the view width, renders the hue/saturation disc into an off-screen
 * bitmap and builds the two half-ring paths, so it must run before onDraw uses them. onDraw paints
 * the disc, a left half ring filled with the current color and a right half ring shaded from black
 * to the current hue, then adds the pointers. onTouchEvent maps touches back into hsv and
 * invalidates, and the saved instance state carries hsv across recreation.
 */
package com.quarotia.romantic.photo.magic.effects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

    private Paint wheelPaint;
    /**
     * Off-screen copy of the hue/saturation disc, 2 × triangleRadius square, rebuilt on every size
     * change and drawn centered each frame.
     */
    private Bitmap wheelBitmap;
    private RectF outerRect;
    private RectF innerRect;
    private Paint satValPaint;
    /**
     * Left half of the ring between innerRadius and outerRadius, filled with the current color;
     * innerPath is the right half, where the value pointer moves.
     */
    private Path outerPath;
    private Path innerPath;
    private Paint trianglePaint;
    private Path markerPath;
    private RectF pointerRect;
    private Paint indicatorPaint;
    private Paint markerPaint;
    private Paint pointerStrokePaint;
    /**
     * Rotates the value gradient by 270 degrees about the center so its start sits at the top of
     * the ring, where value 0 is drawn.
     */
    private Matrix rotationMatrix;

    private int ringWidth;
    private int padding;
    private int markerSize;
    private final int markerOffset = 10;
    private final int markerHalfWidth = 4;
    private final int pointerRadius = 5;
    private int outerRadius;
    private int innerRadius;
    private int triangleRadius;
    private int triangleMargin;
    /**
     * Hue in degrees, then saturation and value in 0..1; starts as white.
     */
    private float[] hsv = new float[]{0f, 0f, 1f};
    private final int strokeWidth = 2;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        pointerStrokePaint = new Paint();
        pointerStrokePaint.setStyle(Paint.Style.STROKE);
        pointerStrokePaint.setStrokeWidth(strokeWidth);
        pointerStrokePaint.setARGB(128, 0, 0, 0);

        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(strokeWidth);

        markerPaint = new Paint();

        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);

        satValPaint = new Paint();
        satValPaint.setAntiAlias(true);
        satValPaint.setDither(true);

        trianglePaint = new Paint();
        trianglePaint.setAntiAlias(true);

        outerPath = new Path();
        innerPath = new Path();
        markerPath = new Path();

        outerRect = new RectF();
        innerRect = new RectF();
        pointerRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Actual view size
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        final int cX = getWidth() / 2;
        final int cY = getHeight() / 2;

        canvas.drawBitmap(wheelBitmap, cX - triangleRadius, cY - triangleRadius, null);

        trianglePaint.setColor(Color.HSVToColor(hsv));
        canvas.drawPath(outerPath, trianglePaint);

        // Black through the current hue to white
        final float[] sv = new float[]{hsv[0], hsv[1], 1};
        // A null positions array spreads the colors evenly; after rotationMatrix, black sits at
        // the top and the hue color at the bottom, so the visible right half runs from black down
        // to the hue.
        SweepGradient sweepGradient = new SweepGradient(cX, cY,
                new int[]{0xFF000000, Color.HSVToColor(sv), 0xFFFFFFFF}, null);
        sweepGradient.setLocalMatrix(rotationMatrix);
        satValPaint.setShader(sweepGradient);
        canvas.drawPath(innerPath, satValPaint);

        // The negated cos and sin put hue 0 left of center, matching the disc, where hue equals
        // screen angle plus 180; saturation scales the distance, so saturation 0.5 with
        // triangleRadius 290 puts the pointer 145 px from center.
        float hueRadians = (float) Math.toRadians(hsv[0]);
        int x = (int) (-Math.cos(hueRadians) * hsv[1] * triangleRadius) + cX;
        int y = (int) (-Math.sin(hueRadians) * hsv[1] * triangleRadius) + cY;
        float size = 0.075f * triangleRadius;
        float left = (int) (x - size / 2F);
        float top = (int) (y - size / 2F);
        pointerRect.set(left, top, left + size, top + size);

        canvas.drawOval(pointerRect, pointerStrokePaint);

        // The line is a gray that inverts the value: white over the dark top of the ring, black
        // near the bottom.
        indicatorPaint.setColor(Color.HSVToColor(new float[]{0f, 0f, 1f - hsv[2]}));
        // Maps value 0..1 to -90..+90 degrees on the right side: 0 at the top, 0.5 straight right,
        // 1 at the bottom; onTouchEvent applies the inverse.
        double pointerAngle = (hsv[2] - 0.5f) * Math.PI;
        float startPointX = (float) Math.cos(pointerAngle);
        float startPointY = (float) Math.sin(pointerAngle);
        float endPointX = startPointX;
        float endPointY = startPointY;
        startPointX *= innerRadius;
        startPointY *= innerRadius;
        endPointX *= outerRadius;
        endPointY *= outerRadius;
        canvas.drawLine(startPointX + cX, startPointY + cY,
                endPointX + cX, endPointY + cY, indicatorPaint);

        // Builds a triangle with its tip on the outer edge at pointerAngle and its base markerSize
        // further out, spread a small fixed angle to each side. It is filled with the current
        // color and then outlined in black.
        if (markerSize > 0) {
            double angle1 = pointerAngle + 0.032724923474893676d;
            double angle2 = pointerAngle - 0.032724923474893676d;
            double x1 = Math.cos(pointerAngle) * outerRadius;
            double y1 = Math.sin(pointerAngle) * outerRadius;
            double x2 = Math.cos(angle1) * (outerRadius + markerSize);
            double y2 = Math.sin(angle1) * (outerRadius + markerSize);
            double x3 = Math.cos(angle2) * (outerRadius + markerSize);
            double y3 = Math.sin(angle2) * (outerRadius + markerSize);
            markerPath.reset();
            markerPath.moveTo((float) x1 + cX, (float) y1 + cY);
            markerPath.lineTo((float) x2 + cX, (float) y2 + cY);
            markerPath.lineTo((float) x3 + cX, (float) y3 + cY);
            markerPath.lineTo((float) x1 + cX, (float) y1 + cY);
            markerPaint.setColor(Color.HSVToColor(hsv));
            markerPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(markerPath, markerPaint);
            markerPaint.setStyle(Paint.Style.STROKE);
            markerPaint.setStrokeJoin(Paint.Join.ROUND);
            markerPaint.setColor(Color.BLACK);
            canvas.drawPath(markerPath, markerPaint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        int centerX = width / 2;
        int centerY = height / 2;

        // Every size is a percentage of the width. For width 1000: margin 50, padding 20, marker
        // 40 and ring 100, giving outerRadius 440, innerRadius 340 and triangleRadius 290.
        triangleMargin = (5 * width) / 100;
        padding = (2 * width) / 100;
        markerSize = (4 * width) / 100;
        ringWidth = (10 * width) / 100;

        outerRadius = centerX - padding - markerSize;
        innerRadius = outerRadius - ringWidth;
        triangleRadius = innerRadius - triangleMargin;

        outerRect.set(centerX - outerRadius, centerY - outerRadius,
                centerX + outerRadius, centerY + outerRadius);
        innerRect.set(centerX - innerRadius, centerY - innerRadius,
                centerX + innerRadius, centerY + innerRadius);

        // Needs a width that keeps triangleRadius positive, since the bitmap is 2 × triangleRadius
        // on a side (580 px in the example above).
        wheelBitmap = Bitmap.createBitmap(triangleRadius * 2, triangleRadius * 2, Bitmap.Config.ARGB_8888);
        float[] hueHSV = new float[]{0f, 1f, 1f};
        int[] hueColors = new int[13];
        // Hues in 30 degree steps, starting at 180
        for (int i = 0; i < hueColors.length; i++) {
            hueHSV[0] = (i * 30 + 180) % 360;
            hueColors[i] = Color.HSVToColor(hueHSV);
        }
        // The last entry matches the first, so the sweep closes without a seam at angle 0, where
        // hue 180 sits.
        hueColors[hueColors.length - 1] = hueColors[0];
        SweepGradient sweepGradient = new SweepGradient(wheelBitmap.getWidth() / 2,
                wheelBitmap.getHeight() / 2, hueColors, null);
        // White fading to transparent across the disc lightens the hue sweep toward the center, so
        // saturation runs from 0 at the center to full at the rim, as onTouchEvent reads it.
        RadialGradient radialGradient = new RadialGradient(wheelBitmap.getWidth() / 2,
                wheelBitmap.getHeight() / 2, triangleRadius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
        wheelPaint.setShader(composeShader);
        Canvas wheelCanvas = new Canvas(wheelBitmap);
        wheelCanvas.drawCircle(wheelBitmap.getWidth() / 2, wheelBitmap.getHeight() / 2, triangleRadius,
                wheelPaint);

        rotationMatrix = new Matrix();
        rotationMatrix.preRotate(270, centerX, centerY);
        outerPath.reset();
        innerPath.reset();
        // Angles run clockwise from the positive x axis, so 270 is the top: outerPath goes down
        // the left of the outer circle and back up the left of the inner one, and innerPath
        // mirrors this on the right.
        outerPath.arcTo(outerRect, 270, -180);
        outerPath.arcTo(innerRect, 90, 180);
        innerPath.arcTo(outerRect, 270, 180);
        innerPath.arcTo(innerRect, 90, -180);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX() - (getWidth() / 2);
                int y = (int) event.getY() - (getHeight() / 2);
                double center = Math.sqrt((x * x) + (y * y));
                // Inside the disc the angle sets hue and the distance sets saturation. A touch 145
                // px straight left of center, with a radius of 290, gives atan2 180 degrees, hue
                // 360 and saturation 0.5.
                if (center <= triangleRadius) {
                    hsv[0] = (float) (Math.toDegrees(Math.atan2(y, x)) + 180f);
                    hsv[1] = Math.max(0f, Math.min(1f, (float) (center / triangleRadius)));
                    invalidate();
                } else if (((int) event.getX() >= getWidth() / 2) && (center >= innerRadius)) {
                    // Inverse of pointerAngle in onDraw: straight up gives -0.5 + 0.5 = 0,
                    // straight right 0.5, straight down 1, clamped to 0..1.
                    hsv[2] = (float) Math.max(0.0, Math.min(1.0, Math.atan2(y, x) / Math.PI + 0.5));
                    invalidate();
                }
                break;
            default:
                // Only down and move edit the color; other actions, such as up, go to the View
                // default.
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // hsv is stored under "color" and the parent state under "super", the same keys
        // onRestoreInstanceState reads.
        Bundle bundle = new Bundle();
        bundle.putFloatArray("color", hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            hsv = bundle.getFloatArray("color");
            Parcelable superState = bundle.getParcelable("super");
            super.onRestoreInstanceState(superState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
