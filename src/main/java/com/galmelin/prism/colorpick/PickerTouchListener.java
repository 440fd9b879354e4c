/*
 * Moves the touched picker by the finger's raw movement while its sample point stays inside the
 * wheel. At each such point it samples the bitmap, amplifies the color and reports it on the
 * channel that matches the picker view. Wheel geometry is stored on the picker view on the first
 * touch. The drag origin and the last sample point and distance stay in this listener, and
 * ACTION_UP reuses them. Returning false lets the view's own touch handling run as well.
 */
package com.galmelin.prism.colorpick;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags a picker over the color wheel and reports the color under it.
 */
class PickerTouchListener implements View.OnTouchListener {
    final MultiColorPickerView pickerView;
    int deltaX;
    int deltaY;
    int left;
    int right;
    int top;
    int bottom;
    int pixelX;
    int pixelY;
    float distance;
    int downX;
    int downY;

    PickerTouchListener(MultiColorPickerView pickerView) {
        this.pickerView = pickerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Measured lazily because the wheel has no size until it is laid out. Example: height 600,
        // right 700 and bottom 900 give rangeRadius 300, centerX 400 and centerY 600.
        if (pickerView.rangeRadius==0) {
            //the range geometry is read on the first touch
            pickerView.rangeRadius = pickerView.colorRange.getHeight() / 2;
            pickerView.centerX = pickerView.colorRange.getRight() - pickerView.rangeRadius;
            //center Y is the bottom minus half the height
            pickerView.centerY =  pickerView.colorRange.getBottom() - pickerView.colorRange.getHeight()/2;
            pickerView.updatePickerRadius();
            // Example: with pickerRadius 30, a range of 300 becomes 290.
            if (1 == pickerView.mode) {
                //in separate-picker mode the range shrinks by a third of the picker radius
                pickerView.rangeRadius -= pickerView.pickerRadius / 3;
                Log.d("MultiColorPickerView", "for seperate picker, minus range radius value:" + pickerView.pickerRadius / 3);
            }
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen coordinates are used, so the drag delta does not depend on the
                // picker's own moving position.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                // Stops ancestor views from taking over the gesture while a picker is being
                // dragged.
                pickerView.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_UP: {

                // Uses the sample point and distance stored by the last accepted or rejected move,
                // not the position of the up event.
                if (distance<= pickerView.rangeRadius && pixelX>= pickerView.colorRange.getLeft() && pixelY>= pickerView.colorRange.getTop()) {
                    int pickColor =  MultiColorPickerView.amplifyColor( pickerView.colorBitmap.getPixel(pixelX- pickerView.colorRange.getLeft(), pixelY- pickerView.colorRange.getTop()));
                    if ( pickerView.colorChangedListener != null) {
                        // The single picker and picker1 both report channel 0.
                        if (v ==  pickerView.picker) {
                            pickerView.colorChangedListener.onColorChangeEnd(0, pickColor);
                        } else if (v ==  pickerView.picker1) {
                            pickerView.colorChangedListener.onColorChangeEnd(0, pickColor);
                        } else if (v ==  pickerView.picker2) {
                            pickerView.colorChangedListener.onColorChangeEnd(1, pickColor);
                        } else if (v ==  pickerView.picker3) {
                            pickerView.colorChangedListener.onColorChangeEnd(2, pickColor);
                        } else if (v ==  pickerView.picker4) {
                            pickerView.colorChangedListener.onColorChangeEnd(3, pickColor);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The origin advances only on accepted moves, so rejected moves add up and the
                // picker jumps to the finger once the point is back inside.
                deltaX = (int) event.getRawX() - downX;
                deltaY = (int) event.getRawY() - downY;
                left = v.getLeft() + deltaX;
                top = v.getTop() + deltaY;
                right = v.getRight() + deltaX;
                bottom = v.getBottom() + deltaY;

                // The sample point is the picker's right and bottom edge minus its radius, in
                // parent coordinates like the wheel's bounds. Example: right 460 with radius 30
                // gives pixelX 430.
                pixelX = right -  pickerView.pickerRadius;
                pixelY = bottom -  pickerView.pickerRadius;

                distance = (float) Math.sqrt((pickerView.centerY - pixelY) * (pickerView.centerY - pixelY) + (pickerView.centerX - pixelX) * (pickerView.centerX - pixelX));

                // Adds half the picker radius as a margin from the rim. Example: a raw distance of
                // 275 with radius 30 becomes 290, which a range of 300 accepts.
                distance += pickerView.pickerRadius / 2;

                // Only the left and top edges are checked here; the circle test limits the other
                // sides.
                if (distance<= pickerView.rangeRadius &&  pixelX>=pickerView.colorRange.getLeft() &&  pixelY>=pickerView.colorRange.getTop()) {
                    v.layout(left, top, right, bottom);
                    int pickColor =  MultiColorPickerView.amplifyColor( pickerView.colorBitmap.getPixel(pixelX -  pickerView.colorRange.getLeft(), pixelY -  pickerView.colorRange.getTop()));

                    if ( pickerView.colorChangedListener != null) {
                        if (v == pickerView.picker)  pickerView.colorChangedListener.onColorChanged(0, pickColor);
                        else if (v ==  pickerView.picker1)  pickerView.colorChangedListener.onColorChanged(0, pickColor);
                        else if (v ==  pickerView.picker2)  pickerView.colorChangedListener.onColorChanged(1, pickColor);
                        else if (v ==  pickerView.picker3)  pickerView.colorChangedListener.onColorChanged(2, pickColor);
                        else if (v ==  pickerView.picker4)  pickerView.colorChangedListener.onColorChanged(3, pickColor);
                    }
                    // Resets the origin so the next delta is measured from this accepted position.
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                }
                // Repeated on every move so that ancestors keep leaving the gesture to the picker.
                pickerView.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
        }
        return false;
    }
}
