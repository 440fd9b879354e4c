/*
 * An ImageView that draws a bitmap through a single Matrix, lets the user drag and pinch-zoom it,
 * and reports the pixel color under a pick marker. setBitmap and size changes call fitImage, which
 * resets the matrix and records the on-screen image area in imageBounds. onTouchEvent moves the
 * marker on a press, pans on one-finger moves and zooms on two-finger moves; after a zoom,
 * constrainImage pulls the image back against the view edges. matrixValues caches the matrix and
 * is refreshed after each matrix change, because every screen-to-bitmap conversion reads from it.
 */
package com.galmelin.prism.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galmelin.prism.R;

import java.util.Arrays;

public class PictureColorPicker extends ImageView {
    private Bitmap bitmap;
    private Paint paint;
    private Matrix matrix;
    /**
     * A copy of the matrix's nine entries. Scale and translation are read from here rather than
     * from the matrix.
     */
    private float[] matrixValues;
    /**
     * The zoom factor for one pinch event, not the total zoom; the total is
     * matrixValues[MSCALE_X].
     */
    private float scale = 1.0f;
    /**
     * Limits on total zoom, enforced in the pinch branch: at a total of 2.8, a step of 1.1 would
     * give 3.08, so the step is cut to 3/2.8 ≈ 1.071.
     */
    private float maxScale = 3.0f;
    private float minScale = 0.5f;
    /**
     * The screen area where presses and drags count as touching the image; written by fitImage and
     * constrainImage.
     */
    private RectF imageBounds;
    /**
     * 0 when idle, 1 after a one-finger press on the image, 2 once a second finger is down.
     */
    private int touchState = 0;
    private ColorSelectCallback colorListener;
    /**
     * -1 means there is no previous move point, so the first move of a drag only records a
     * position.
     */
    private int lastTouchX = -1;
    private int lastTouchY = -1;
    private Bitmap pickIcon;
    /**
     * The marker position in view coordinates; it is also the point whose bitmap pixel is sampled.
     */
    private float touchX;
    private float touchY;
    /**
     * The finger midpoint from the previous move. (0,0) means there is no earlier pinch sample, so
     * the zoom step is skipped once.
     */
    private Point pinchCenter;
    private double lastPinchDistance = 0;
    /**
     * 0代表图片小于控件，1代表宽度大于控件宽度，2代表高度大于控件，3代表宽高都大于控件
     */
    private int fitMode = 0;

    public PictureColorPicker(Context context) {
        super(context);
        initialize();
    }

    public PictureColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PictureColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Shared by all three constructors. matrixValues starts as the identity values of the new
     * matrix.
     */
    private void initialize() {
        pickIcon = BitmapFactory.decodeResource(getResources(), R.drawable.camera_icon_pickup_point);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.0f);
        paint.setColor(Color.GREEN);
        pinchCenter = new Point();
        imageBounds = new RectF();
        matrix = new Matrix();
        matrixValues = new float[9];
        matrix.getValues(matrixValues);
    }

    /**
     * 图片铺满控件
     */
    private void fitImage() {
        // Clears any scale, centers the marker, and picks one of four layouts by comparing the
        // bitmap's pixel size with the view. The four conditions cover every case and never
        // overlap, so exactly one branch runs. A 300x200 bitmap in a 1080x1920 view gets left 390
        // and top 860.
        matrix.reset();
        touchX = getWidth() / 2;
        touchY = getHeight() / 2;
        // if shorter than part's calculate size,just center image.
        if (bitmap.getWidth() < getWidth() && bitmap.getHeight() < getHeight()) {
            int left = (getWidth() - bitmap.getWidth()) / 2;
            int top = (getHeight() - bitmap.getHeight()) / 2;
            imageBounds.set(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
            fitMode = 0;
            matrix.postTranslate(left, top);
        }
        // if larger than part's width, then fill the width
        if (bitmap.getWidth() >= getWidth() && bitmap.getHeight() < getHeight()) {
            int left = 0;
            int top = (getHeight() - bitmap.getHeight()) / 2;
            // The bounds span the view's width, because the unscaled bitmap starts at 0 and
            // reaches past the right edge.
            imageBounds.set(left, top, left + getWidth(), top + bitmap.getHeight());
            fitMode = 1;
            matrix.postTranslate(left, top);
        }
        // if larger than part's height,then fill the height
        if (bitmap.getWidth() < getWidth() && bitmap.getHeight() >= getHeight()) {
            int left = (getWidth() - bitmap.getWidth()) / 2;
            int top = 0;
            imageBounds.set(left, top, left + bitmap.getWidth(), top + getHeight());
            fitMode = 2;
            matrix.postTranslate(left, top);
        }
        // if both width and height are larger than part's,then fill the whole
        // part
        if (bitmap.getWidth() >= getWidth() && bitmap.getHeight() >= getHeight()) {
            // With no translation, the bitmap's top-left corner sits at the view's top-left and
            // the rest of the bitmap extends beyond the view.
            imageBounds.set(0, 0, getWidth(), getHeight());
            fitMode = 3;
        }
        // Refreshes the cache so later touches convert through the reset values.
        matrix.getValues(matrixValues);
    }

    /**
     * 拉伸之后调整图片的位置
     */
    private void constrainImage() {
        // The scaled size comes from the cache, so matrixValues must already hold the post-zoom
        // matrix, as the pinch branch ensures.
        float currentScaleWidth = bitmap.getWidth() * matrixValues[Matrix.MSCALE_X];
        float currentScaleHeight = bitmap.getHeight() * matrixValues[Matrix.MSCALE_Y];
        //当前缩放状况下，图片都小于控件，则居中显示图片
        if (currentScaleWidth < getWidth() && currentScaleHeight < getHeight()) {
            int left = (int) ((getWidth() - currentScaleWidth) / 2);
            int top = (int) ((getHeight() - currentScaleHeight) / 2);
            // A scaled size of 540x360 in a 1080x1920 view is centered at 270, 780.
            matrixValues[Matrix.MTRANS_X] = left;
            matrixValues[Matrix.MTRANS_Y] = top;
            imageBounds.set(left, top, left + currentScaleWidth, top + currentScaleHeight);
            fitMode = 0;
            // Writes the adjusted cache back, so drawing and later conversions use the same
            // values.
            matrix.setValues(matrixValues);
        }
        //当前缩放状况下，图片宽大于控件。高小于控件，则高居中，宽充满控件，防止被拖走，此时图片不存在拖出有效区的可能
        if (currentScaleWidth >= getWidth() && currentScaleHeight < getHeight()) {
            int left = 0;
            int top = (int) ((getHeight() - currentScaleHeight) / 2);

            //如果左侧与控件左边有空白，调整为和左边接轨
            if (matrixValues[Matrix.MTRANS_X] > 0) {
                matrixValues[Matrix.MTRANS_X] = left;
                //如果右侧与控件右边有空白，调整为和右边接轨
            } else if (matrixValues[Matrix.MTRANS_X] < getWidth() - currentScaleWidth) {
                matrixValues[Matrix.MTRANS_X] = getWidth() - currentScaleWidth;
            }
            matrixValues[Matrix.MTRANS_Y] = top;
            imageBounds.set(left, top, left + getWidth(), top + currentScaleHeight);
            fitMode = 1;
            matrix.setValues(matrixValues);
        }
        //当前缩放状况下，图片宽小于控件，高大于控件，则宽居中，高充满控件，防止被拖走，此时图片不存在拖出有效区的可能
        if (currentScaleWidth < getWidth() && currentScaleHeight >= getHeight()) {
            int left = (int) ((getWidth() - currentScaleWidth) / 2);
            int top = 0;

            if (matrixValues[Matrix.MTRANS_Y] > 0) {
                matrixValues[Matrix.MTRANS_Y] = top;
            } else if (matrixValues[Matrix.MTRANS_Y] < getHeight() - currentScaleHeight) {
                matrixValues[Matrix.MTRANS_Y] = getHeight() - currentScaleHeight;
            }
            matrixValues[Matrix.MTRANS_X] = left;
            imageBounds.set(left, top, left + currentScaleWidth, top + getHeight());
            fitMode = 2;
            matrix.setValues(matrixValues);
        }
        //当前缩放状况下，图片宽高都大于控件
        if (currentScaleWidth >= getWidth() && currentScaleHeight >= getHeight()) {
            // Each axis is clamped so no gap opens at an edge: the translation stays between (view
            // size − scaled size) and 0. A width of 1080 with a scaled width of 1620 allows
            // MTRANS_X from -540 to 0.
            if (matrixValues[Matrix.MTRANS_X] > 0) {
                matrixValues[Matrix.MTRANS_X] = 0;
            } else if (matrixValues[Matrix.MTRANS_X] < getWidth() - currentScaleWidth) {
                matrixValues[Matrix.MTRANS_X] = getWidth() - currentScaleWidth;
            }
            if (matrixValues[Matrix.MTRANS_Y] > 0) {
                matrixValues[Matrix.MTRANS_Y] = 0;
            } else if (matrixValues[Matrix.MTRANS_Y] < getHeight() - currentScaleHeight) {
                matrixValues[Matrix.MTRANS_Y] = getHeight() - currentScaleHeight;
            }
            imageBounds.set(0, 0, getWidth(), getHeight());
            fitMode = 3;
            matrix.setValues(matrixValues);
        }
        // 取色点不在图片区域内时，重置到控件中心
        if (!imageBounds.contains(touchX, touchY)) {
            touchX = getWidth() / 2;
            touchY = getHeight() / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // The marker bitmap is centered on touchX/touchY by offsetting it by half its own
            // size.
            canvas.drawBitmap(bitmap, matrix, paint);
            canvas.drawBitmap(pickIcon, touchX - pickIcon.getWidth() / 2, touchY - pickIcon.getHeight() / 2, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (bitmap != null) {
            // Every measure pass refits, returning the matrix to its unzoomed layout.
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A bitmap set before layout was fitted to a 0x0 view; fit it again to the laid-out size.
        if (bitmap != null) {
            fitImage();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The ImageView's own handling runs first but its result is ignored. Once a bitmap is set,
        // true is returned for every event, so the view keeps receiving the gesture.
        super.onTouchEvent(event);
        if (bitmap == null) {
            return false;
        }
        int action = event.getAction();
        // Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
        // any finger.
        int actionCode = action & MotionEvent.ACTION_MASK;
        if (actionCode == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            postInvalidate();
            // A press outside the image area neither moves the marker nor starts a drag.
            if (imageBounds.contains(x, y)) {
                touchState = 1;
                touchX = x;
                touchY = y;
                if (colorListener != null) {
                    // Screen to bitmap pixel, e.g. touchX 600, MTRANS_X 100 and MSCALE_X 2 give
                    // column 250. The marker moves to the touch first, so the pixel under it is
                    // sampled.
                    int currentColorX = (int) ((touchX - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X]);
                    int currentColorY = (int) ((touchY - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y]);
                    int color = bitmap.getPixel(currentColorX, currentColorY);
                    colorListener.onColorSelected(color);
                }
            }
        } else if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger switches to zoom. The drag branch requires touchState 1 and only
            // ACTION_UP resets it, so panning stays off for the rest of the gesture.
            touchState = 2;

        } else if (actionCode == MotionEvent.ACTION_MOVE) {
            int currentX = (int) event.getX();
            int currentY = (int) event.getY();

            //拖动
            if (touchState == 1 && event.getPointerCount() == 1 && imageBounds.contains(currentX, currentY)) {
                //初始化位置
                if (lastTouchX == -1) {
                    lastTouchX = (int) event.getX();
                    lastTouchY = (int) event.getY();
                } else {
                    int xOffset = currentX - lastTouchX;
                    int yOffset = currentY - lastTouchY;
                    // fitMode 0 has no branch, so an image smaller than the view cannot be
                    // dragged. Mode 1 pans horizontally, mode 2 vertically, and mode 3 on both
                    // axes.
                    if (fitMode == 1) {
                        int leftOffset;
                        int left = (int) (matrixValues[Matrix.MTRANS_X] + xOffset);
                        if (left > 0) {
                            // 设置为和边缘只相差0的距离，也就是紧贴边缘,目的是防止拖走bitmap中央这一段出现的滑动后的空白部分
                            leftOffset = (int) (0 - matrixValues[Matrix.MTRANS_X]);
                        } else if (left < getWidth() - bitmap.getWidth() * matrixValues[Matrix.MSCALE_X]) {
                            // This clamps the right edge to the view's right edge. With a view of
                            // 1080, scaled width 1620, MTRANS_X -500 and xOffset -100, left is
                            // -600 < -540, so the offset becomes -40.
                            leftOffset = (int) (getWidth() - bitmap.getWidth() * matrixValues[Matrix.MSCALE_X] - matrixValues[Matrix.MTRANS_X]);
                        } else {
                            leftOffset = xOffset;
                        }
                        matrix.postTranslate(leftOffset, 0);
                    } else if (fitMode == 2) {
                        int topOffset;
                        int top = (int) (matrixValues[Matrix.MTRANS_Y] + yOffset);
                        if (top > 0) {
                            topOffset = (int) (0 - matrixValues[Matrix.MTRANS_Y]);
                        } else if (top < getHeight() - bitmap.getHeight() * matrixValues[Matrix.MSCALE_Y]) {
                            topOffset = (int) (getHeight() - bitmap.getHeight() * matrixValues[Matrix.MSCALE_Y] - matrixValues[Matrix.MTRANS_Y]);
                        } else {
                            topOffset = yOffset;
                        }
                        matrix.postTranslate(0, topOffset);
                    } else if (fitMode == 3) {
                        int leftOffset;
                        int topOffset;
                        int left = (int) (matrixValues[Matrix.MTRANS_X] + xOffset);
                        if (left > 0) {
                            leftOffset = (int) (0 - matrixValues[Matrix.MTRANS_X]);
                        } else if (left < getWidth() - bitmap.getWidth() * matrixValues[Matrix.MSCALE_X]) {
                            leftOffset = (int) (getWidth() - bitmap.getWidth() * matrixValues[Matrix.MSCALE_X] - matrixValues[Matrix.MTRANS_X]);
                        } else {
                            leftOffset = xOffset;
                        }

                        int top = (int) (matrixValues[Matrix.MTRANS_Y] + yOffset);
                        if (top > 0) {
                            topOffset = (int) (0 - matrixValues[Matrix.MTRANS_Y]);
                        } else if (top < getHeight() - bitmap.getHeight() * matrixValues[Matrix.MSCALE_Y]) {
                            topOffset = (int) (getHeight() - bitmap.getHeight() * matrixValues[Matrix.MSCALE_Y] - matrixValues[Matrix.MTRANS_Y]);
                        } else {
                            topOffset = yOffset;
                        }
                        matrix.postTranslate(leftOffset, topOffset);
                    }
                    // The cache is refreshed before sampling, because the sample converts through
                    // the new translation.
                    matrix.getValues(matrixValues);
                    Log.d("PRISM_PictureColorPicker", "PictureColorPicker scale" + Arrays.toString(matrixValues));
                    // The marker stays fixed on screen while the image slides, so each drag step
                    // samples a different pixel under the same marker.
                    if (colorListener != null) {
                        int currentColorX = (int) ((touchX - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X]);
                        int currentColorY = (int) ((touchY - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y]);
                        int color = bitmap.getPixel(currentColorX, currentColorY);
                        colorListener.onColorSelected(color);
                    }
                    postInvalidate();
                    // The last position only advances on a processed move, so offsets are measured
                    // from the previous handled event.
                    lastTouchX = currentX;
                    lastTouchY = currentY;
                }
            }
            //缩放
            if (touchState == 2 && event.getPointerCount() > 1) {
                float xDistance = event.getX(0) - event.getX(1);
                float yDistance = event.getY(0) - event.getY(1);
                // The finger separation in view pixels.
                double currentPinchDistance = Math.sqrt(xDistance * xDistance + yDistance * yDistance);

                //允许缩放图片
                if (pinchCenter.x != 0 && pinchCenter.y != 0) {
                    //控件宽度
                    int defaultWidth = getWidth();
                    //每次缩放移动的百分比
                    float scaleBy = (float) ((currentPinchDistance - lastPinchDistance) / defaultWidth);
                    // Fingers moving from 300 to 408 apart in a 1080-wide view give scaleBy 0.1,
                    // so this event scales by 1.1.
                    scale = 1.0f + scaleBy;
                    if (matrixValues[Matrix.MSCALE_X] * scale > maxScale) {
                        scale = maxScale / matrixValues[Matrix.MSCALE_X];
                    }
                    if (matrixValues[Matrix.MSCALE_X] * scale < minScale) {
                        scale = minScale / matrixValues[Matrix.MSCALE_X];
                    }
                    // 根据中点，缩放图片
                    matrix.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
                    // The cache is refreshed before constrainImage, which reads the scaled size
                    // and translation from it.
                    matrix.getValues(matrixValues);
                    // Clamping adjusts the translation and recenters the marker if it no longer
                    // lies inside the image area.
                    constrainImage();
                    Log.d("PRISM_PictureColorPicker", "PictureColorPicker scale" + Arrays.toString(matrixValues));
                    if (colorListener != null) {
                        int currentColorX = (int) ((touchX - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X]);
                        int currentColorY = (int) ((touchY - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y]);
                        int color = bitmap.getPixel(currentColorX, currentColorY);
                        colorListener.onColorSelected(color);
                    }
                    invalidate();
                }
                // Distance and center are stored after the zoom, so the next move scales only by
                // the change since this one.
                lastPinchDistance = currentPinchDistance;
                // The coordinate sums are truncated to int and then halved on the next line to
                // give the midpoint.
                int centerX = (int) (event.getX(0) + event.getX(1));
                int centerY = (int) (event.getY(0) + event.getY(1));
                pinchCenter.set(centerX / 2, centerY / 2);
            }
        } else if (actionCode == MotionEvent.ACTION_UP) {
            // Lifting the last finger ends the gesture, so the next drag starts by recording a
            // fresh position.
            lastTouchX = -1;
            lastTouchY = -1;
            touchState = 0;

        } else if (actionCode == MotionEvent.ACTION_POINTER_UP) {
            // Clearing the center makes the next two-finger move only record a new center and
            // distance, so a changed finger pair does not cause a jump in zoom.
            if (touchState == 2)
                pinchCenter.set(0, 0);
        }
        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and the previous image stays. The fit uses the current view
        // size; if this runs before layout, onSizeChanged fits again.
        if (bitmap != null) {
            this.bitmap = bitmap;
            fitImage();
            postInvalidate();
        }
    }

    public void setOnColorChangedListener(ColorSelectCallback listener) {
        // The callback receives the sampled pixel color on each press, drag step and zoom step.
        this.colorListener = listener;
    }
}
