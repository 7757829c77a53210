/*
 * An ImageView that owns a single Matrix. fitImage resets the matrix to fit-and-centre at zoom 1
 * whenever the drawable or the view size changes. The pinch listener composes scale steps onto the
 * same matrix, and onTouchEvent adds drag offsets. zoom tracks the total scale relative to the
 * fitted size and is kept between 1 and maxZoom.
 */
package com.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the user zooms by pinching (from fitted into the view up to the maximum zoom) and moves by
 * dragging while zoomed in. It uses ScaleType.MATRIX.
 */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float maxZoom = 3f;
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The step is clamped so zoom stays within 1 to maxZoom. At zoom 2.5 with maxZoom
                // 3, a pinch factor of 1.5 becomes 1.2 and zoom ends at 3.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), maxZoom / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                if (zoom <= 1f) {
                    // back at the fitted size: back at the fitted, centred place too
                    fitImage();
                }
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Returns early before layout, when the width is 0, or for drawables without a size.
        // onSizeChanged calls it again once the view is measured.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio keeps the whole image visible. A 500x500 image in a 1000x500 view gets
        // scale 1 and is shifted 250 px right to centre it.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2, (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !scaleDetector.isInProgress() && zoom > 1f) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // These are updated on every event, including the first touch, so the first move's offset
        // is measured from the touch-down point.
        lastX = event.getX();
        lastY = event.getY();
        // while zoomed in, a drag moves the image instead of turning the page
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        // Consuming every event keeps the rest of the gesture arriving here.
        return true;
    }
}
