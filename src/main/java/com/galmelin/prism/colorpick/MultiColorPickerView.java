/*
 * Inflates a color wheel with either one shared picker or four per-channel pickers. A single
 * PickerTouchListener reads this view's fields (bitmap, center, radii, mode) and reports sampled
 * colors to the registered OnColorChangedListener. setupPickers must run before getView or any
 * touch, because it inflates the layout and assigns the bitmap and the picker views. The wheel
 * geometry is measured later, on the first touch, and every sampled color passes through
 * amplifyColor.
 */
package com.galmelin.prism.colorpick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmelin.prism.R;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.utils.APPContext;

/**
 * Color wheel with one picker for all channels or one picker per channel.
 */
public class MultiColorPickerView extends FrameLayout {
    private Context context;
    private View rootView;

    public void setColorChangedListener(OnColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }

    public OnColorChangedListener getColorChangedListener() {
        return colorChangedListener;
    }

    /**
     * Receives the channel index and color. When it is null, pickers still move but nothing is
     * reported.
     */
    OnColorChangedListener colorChangedListener;

    ImageView colorRange;
    ImageView picker;
    ImageView picker1;
    ImageView picker2;
    ImageView picker3;
    ImageView picker4;

    /**
     * Any nonzero value shows the per-channel pickers, but only the value 1 makes the touch
     * listener shrink the range.
     */
    int mode; //0:single picker for all;otherwise one picker for each channel

    private RelativeLayout rootLayout;
    /**
     * Half a picker's width; it turns the picker's right and bottom edges into the sample point.
     */
    int pickerRadius;
    /**
     * Zero until the first touch, and the touch listener treats zero as the signal to measure the
     * wheel.
     */
    int rangeRadius;
    /**
     * Sampled at offsets from the wheel view's top-left corner, which are used directly as bitmap
     * pixel positions.
     */
    Bitmap colorBitmap;
    /**
     * Wheel center in the parent's coordinates, set on the first touch.
     */
    int centerX,centerY;

    public MultiColorPickerView(Context context) {
        super(context);
        this.context=context;
    }

    public MultiColorPickerView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
    }

    /**
     * In per-channel mode it takes the first nonzero width from pickers 1 to 4, so a hidden or not
     * yet laid out picker is skipped; if none has width, it falls back to 50. Mode 0 uses the
     * single picker's width even when that is 0. Example: a width of 60 gives a radius of 30.
     */
    final void updatePickerRadius() {
        if (mode==0){
            pickerRadius = picker.getWidth() / 2;
        }else{
            if (picker1!=null) {
                pickerRadius = picker1.getWidth() / 2;
                Log.d("MultiColorPickerView","picker1 radius");
            }
            if (pickerRadius == 0 && picker2 != null) {
                pickerRadius = picker2.getWidth() / 2;
                Log.d("MultiColorPickerView","picker2 radius");
            }
            if (pickerRadius ==0 && picker3!=null) {
                pickerRadius = picker3.getWidth() / 2;
            }
            if (pickerRadius ==0 && picker4!=null) {
                pickerRadius = picker4.getWidth() / 2;
            }
            if (pickerRadius ==0) {
                pickerRadius =50;
            }
        }
        Log.d("MultiColorPickerView","updatePickerRadius to "+pickerRadius);
    }

    /**
     * Amplifies the differences between the channels: each channel is scaled
     * by the square of its ratio to the strongest channel.
     */
    public static int amplifyColor(int color) {
        // The strongest channel keeps its value and weaker ones drop by the cube of their ratio.
        // Example: (200,100,0) gives max 200 and factors 1, 0.5 and 0, so green becomes 100×0.25 =
        // 25, giving (200,25,0). Color.rgb makes the result opaque.
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int max;
        if (r < g) {
            max = g;
        } else {
            max = r;
        }
        if (max < b) {
            max = b;
        }
        if (max != 0) {//black is left unchanged, which also avoids dividing by zero.
            float factorR = (float) r / max;
            float factorG = (float) g / max;
            float factorB = (float) b / max;
            int rNew=(int)(r*(factorR*factorR));
            int gNew=(int)(g*(factorG*factorG));
            int bNew=(int)(factorB*factorB*b);
            color = Color.rgb(rNew, gNew,bNew);
            Log.d("MultiColorPickerView","after AmplifyColorDifference, new color:"+color);
        }
        return color;
    }

    /**
     * @param mode 0:single picker for all;otherwise one picker for each enabled channel
     */
    public void setupPickers(int mode){
        this.mode=mode;
        // Inflates into this FrameLayout itself, and getView returns that same root.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_multi_color_picker, this);
        colorRange =(ImageView) rootView.findViewById(R.id.iv_color_range);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        // The wheel's drawable is read as a BitmapDrawable so its pixels can be sampled.
        BitmapDrawable drawable = (BitmapDrawable) colorRange.getDrawable();
        colorBitmap = drawable.getBitmap();

        picker =(ImageView) rootView.findViewById(R.id.iv_color_picker);
        picker1 =(ImageView) rootView.findViewById(R.id.iv_color_picker_p1);
        picker2 =(ImageView) rootView.findViewById(R.id.iv_color_picker_p2);
        picker3 =(ImageView) rootView.findViewById(R.id.iv_color_picker_p3);
        picker4 =(ImageView) rootView.findViewById(R.id.iv_color_picker_p4);

        updatePickerVisibility(mode);
    }

    /**
     * Can be called again to re-check which channels are shown. In mode 0 the four channel pickers
     * are left as the layout defines them.
     */
    public void updatePickerVisibility(int mode) {
        if (mode==0){
            picker.setVisibility(View.VISIBLE);
            picker.setOnTouchListener(touchListener);
        }else{
            // A channel picker appears and takes touches only when the channel is enabled, has a
            // value above 0 and its switch is on. Other pickers are hidden and lose their touch
            // listener.
            if (PrismCommand.isChannelReady(0)&&PrismCommand.getLedNum(0)>0&&APPContext.getInstance().isChannelSwitchOn(0)) {
                picker1.setVisibility(View.VISIBLE);
                picker1.setOnTouchListener(touchListener);
            }else{
                picker1.setVisibility(View.GONE);
                picker1.setOnTouchListener(null);
            }
            if ( PrismCommand.isChannelReady(1)&&PrismCommand.getLedNum(1)>0&&APPContext.getInstance().isChannelSwitchOn(1)) {
                picker2.setVisibility(View.VISIBLE);
                picker2.setOnTouchListener(touchListener);
            }else{
                picker2.setVisibility(View.GONE);
                picker2.setOnTouchListener(null);
            }
            if ( PrismCommand.isChannelReady(2)&&PrismCommand.getLedNum(2)>0&&APPContext.getInstance().isChannelSwitchOn(2)) {
                picker3.setVisibility(View.VISIBLE);
                picker3.setOnTouchListener(touchListener);
            }else{
                picker3.setVisibility(View.GONE);
                picker3.setOnTouchListener(null);
            }
            if ( PrismCommand.isChannelReady(3)&&PrismCommand.getLedNum(3)>0&&APPContext.getInstance().isChannelSwitchOn(3)) {
                picker4.setVisibility(View.VISIBLE);
                picker4.setOnTouchListener(touchListener);
            }else{
                picker4.setVisibility(View.GONE);
                picker4.setOnTouchListener(null);
            }
        }
        // Before the first layout every width is 0, which gives 0 in mode 0 and 50 otherwise; the
        // touch listener calls this again on the first touch.
        updatePickerRadius();
    }

    /**
     * One instance serves every picker, so the drag origin and last sample point are shared among
     * them. It is set during construction, before setupPickers attaches it.
     */
    private View.OnTouchListener touchListener = new PickerTouchListener(this);

    /**
     * Returns null until setupPickers has run.
     */
    public View getView() {
        return rootView;
    }
}
