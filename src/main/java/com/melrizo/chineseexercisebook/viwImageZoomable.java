/*
 * Keeps one Matrix for the image. fncFitImage resets it to a centred fit whenever the drawable or
 * the view size changes, and takes the zoom limits from that fit. Touches feed a
 * ScaleGestureDetector that scales around the fingers within those limits, and one-finger drags
 * translate the matrix. After either step, fncFixTranslation pulls the image back so no gap opens
 * at an edge while the image is larger than the view. Each change is applied with setImageMatrix.
 */
package com.melrizo.chineseexercisebook;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

//ImageView that fits its image at first, then zooms (two fingers) and pans (drag) it
public class viwImageZoomable extends AppCompatImageView {

    /**
     * The live image transform; zoom and pan both post onto it.
     */
    Matrix mtxImage;
    /**
     * Scratch buffer for fncGetScale, reused instead of allocating on each gesture step.
     */
    float[] fltaValues = new float[9];
    /**
     * Both limits start at 1 until a fit with a real view size replaces them.
     */
    float fltMinScale = 1f;
    float fltMaxScale = 1f;
    /**
     * Last touch point, so each move translates by the distance since the previous event.
     */
    PointF pntLast = new PointF();
    ScaleGestureDetector sgdScale;

    public viwImageZoomable(Context context) {
        super(context);
        fncInit(context);
    }

    public viwImageZoomable(Context context, AttributeSet attrs) {
        super(context, attrs);
        fncInit(context);
    }

    public viwImageZoomable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fncInit(context);
    }

    private void fncInit(Context pcntContext) {
        mtxImage = new Matrix();
        // Without MATRIX the view would ignore setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        sgdScale = new ScaleGestureDetector(pcntContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float fltScale = fncGetScale();
                float fltFactor = detector.getScaleFactor();
                // Clamps the factor so the new scale lands exactly on a limit: scale 2 with a
                // minimum of 2 and a factor of 0.8 becomes factor 1.
                if (fltScale * fltFactor < fltMinScale) fltFactor = fltMinScale / fltScale;
                if (fltScale * fltFactor > fltMaxScale) fltFactor = fltMaxScale / fltScale;
                // Scaling about the focus keeps the point between the fingers still.
                mtxImage.postScale(fltFactor, fltFactor, detector.getFocusX(), detector.getFocusY());
                fncFixTranslation();
                return true;
            }
        });
        // Usually returns early here, since the view has no size yet; onSizeChanged does the first
        // real fit.
        fncFitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable resets any zoom and pan.
        fncFitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fncFitImage();
    }

    //Fit-center: the smallest zoom; the largest is four times the size that fills the view
    private void fncFitImage() {
        Drawable drwImage = getDrawable();
        //setImageDrawable also runs from the super constructor, before mtxImage exists
        if (mtxImage == null || drwImage == null || getWidth() == 0 || getHeight() == 0) return;
        int intWidth = drwImage.getIntrinsicWidth();
        int intHeight = drwImage.getIntrinsicHeight();
        // Drawables without an intrinsic size, such as plain colours, keep the old matrix.
        if (intWidth <= 0 || intHeight <= 0) return;

        mtxImage.setRectToRect(new RectF(0, 0, intWidth, intHeight), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        fltMinScale = fncGetScale();
        // Example: a 500x500 image in a 1000x2000 view fits at scale 2 (the smaller ratio) and
        // fills at 4 (the larger), so zoom runs from 2 to 16.
        fltMaxScale = Math.max(getWidth() / (float) intWidth, getHeight() / (float) intHeight) * 4;
        setImageMatrix(mtxImage);
    }

    private float fncGetScale() {
        mtxImage.getValues(fltaValues);
        // Only the X scale is read; every step here scales both axes alike, so it stands for both.
        return fltaValues[Matrix.MSCALE_X];
    }

    //Keeps the image centred where it is smaller than the view, and its edges at the view's otherwise
    private void fncFixTranslation() {
        Drawable drwImage = getDrawable();
        if (drwImage == null) return;
        RectF rctImage = new RectF(0, 0, drwImage.getIntrinsicWidth(), drwImage.getIntrinsicHeight());
        mtxImage.mapRect(rctImage);

        float fltDX = 0;
        float fltDY = 0;
        // Example: an image 800 px wide in a 1000 px view is shifted so its left edge sits at 100.
        if (rctImage.width() <= getWidth()) fltDX = (getWidth() - rctImage.width()) / 2 - rctImage.left;
        else if (rctImage.left > 0) fltDX = -rctImage.left;
        else if (rctImage.right < getWidth()) fltDX = getWidth() - rctImage.right;
        if (rctImage.height() <= getHeight()) fltDY = (getHeight() - rctImage.height()) / 2 - rctImage.top;
        else if (rctImage.top > 0) fltDY = -rctImage.top;
        else if (rctImage.bottom < getHeight()) fltDY = getHeight() - rctImage.bottom;

        mtxImage.postTranslate(fltDX, fltDY);
        setImageMatrix(mtxImage);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can start or continue a pinch.
        sgdScale.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pntLast.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch under way, so a pinch does not also drag
                // the image.
                if (!sgdScale.isInProgress() && event.getPointerCount() == 1) {
                    mtxImage.postTranslate(event.getX() - pntLast.x, event.getY() - pntLast.y);
                    fncFixTranslation();
                }
                // Updated on every move, even during a pinch, so a drag that follows a pinch
                // starts without a jump.
                pntLast.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_POINTER_UP:
                //Go on dragging with the finger that stays down
                int intIndex = event.getActionIndex() == 0 ? 1 : 0;
                pntLast.set(event.getX(intIndex), event.getY(intIndex));
                break;
        }

        // Returning true claims the whole gesture, so the later moves arrive here.
        return true;
    }
}
