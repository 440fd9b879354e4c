/*
 * Draws a round, sound-reactive indicator and drives the connected light strips from the same
 * level. updateRadius turns a level into a gradient-disc radius between minRadius and maxRadius.
 * That radius picks one of the sorted colors, notifies the listener, sends a dimmed single-color
 * packet to the device, and triggers a redraw. onMeasure fixes maxRadius, and onSizeChanged builds
 * the slice bounds and the starting gradient. Both mappings read viewWidth and icon size, so
 * meaningful radii need layout to have happened.
 */
package com.galmelin.prism.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galmelin.prism.R;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.ColorUtils;
import com.galmelin.prism.utils.LedChannelUtils;

import java.util.Arrays;
import java.util.Random;

public class DynamicCircleView extends View {
	static int tick = 0;
	private Bitmap icon;
	private Paint fillPaint;
	private Paint grayPaint;
	private RectF arcBounds;
	private final Handler handler = new Handler();
	private OnColorChangeListener colorListener = null;
	private Context context;
	
	private int viewWidth;
	private int viewHeight;
	private int defaultColor;
	private int[] colors;
	/**
	 * Radius of the gradient disc. onMeasure sets it to half the smaller side, and updateRadius
	 * moves it within minRadius to maxRadius.
	 */
	private int radius;//动画半径
	/**
	 * Equals half the icon width plus padding, the same size as the black center disc drawn in
	 * onDraw.
	 */
	private int minRadius;
	/**
	 * Set in onMeasure to half the smaller measured side.
	 */
	private int maxRadius;
	/**
	 * When a side is not measured EXACTLY, it becomes twice this, 400 px.
	 */
	private int baseSize = 200;
	private float maxScale = 1.0f;//抽搐的最大范围占view最大半径的百分比
	private float minScale = 0.0f;//抽搐的最小范围占view最大半径的百分比
	/**
	 * Music mode only responds between 0 and 50, and any value outside that behaves like 50.
	 */
	private int sensitivity = 50;//灵敏度
	/**
	 * The inner third of the gradient radius shows the center color solid before blending out to
	 * the chosen color.
	 */
	private float[] gradientStops;
	private int padding = 20;
	private int changeMode = 0;
	private RadialGradient shader;
	private int rotationOffset = 0;
	/**
	 * Passed unchanged to the listener, so it can tell which view changed.
	 */
	private int type = 0;
	private Random random;
	/**
	 * The last color picked by a radius update, white before the first one.
	 */
	private int currentColor = Color.WHITE;

	/**
	 * Used when setTypeAndColors gets a null or empty list.
	 */
	public static int[] defaultColors = new int[] { Color.RED, Color.YELLOW, Color.BLUE };
	
	public DynamicCircleView(Context context) {
		super(context);
		this.context = context;
		initData(context);
	}

	public DynamicCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initData(context);
	}
	
	public DynamicCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }
	
	/**
	 * Skipped until the view has a size or when colors is empty. It blends from the theme color to
	 * colors[0], the lowest value after sorting, across half the view width. It runs from both
	 * setTypeAndColors and onSizeChanged, so whichever comes later builds the gradient.
	 */
	private void updateColorGradient() {
		int tempcolors[] = new int[2];
		if (this.viewWidth != 0 && this.viewHeight != 0 && this.colors.length > 0) {
			tempcolors[0] = this.defaultColor;
			tempcolors[1] = this.colors[0];
			shader = new RadialGradient(this.viewWidth / 2, this.viewHeight / 2,
					this.viewWidth / 2, tempcolors, this.gradientStops, Shader.TileMode.CLAMP);
			Log.d("PRISM_DynamicCircleView", "initColorData colors[0]=" + this.colors[0]);
		}
	}
	
	private void initData(Context context) {
		this.icon = BitmapFactory.decodeResource(getResources(), R.drawable.music_icon_ring_add);
		this.gradientStops = new float[] { 0.33f, 1.0f };
		this.random = new Random();
		
		this.defaultColor = getResources().getColor(R.color.theme_color_primary);
		Log.d("PRISM_DynamicCircleView", "defaultColor:" + this.defaultColor);
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(defaultColor);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeWidth(1);
		grayPaint = new Paint();
		grayPaint.setAntiAlias(true);
		grayPaint.setColor(Color.GRAY);
		grayPaint.setStyle(Paint.Style.FILL);
		grayPaint.setStrokeWidth(1);
		
		this.minRadius = icon.getWidth() / 2 + padding;
		
		this.colors = sortColors(defaultColors);
		
		Log.d("PRISM_DynamicCircleView", "initData width:" + getWidth() + " heigth:" + getHeight());
	}
	
	/**
	 * Sorts a copy by signed ARGB int, leaving the input as it was. Opaque colors are negative, so
	 * the defaults come out as BLUE (-16776961), RED (-65536), YELLOW (-256).
	 */
	public static int[] sortColors(int colors[]) {
		int sortedColors[] = new int[colors.length];
		System.arraycopy(colors, 0, sortedColors, 0, colors.length);
		Arrays.sort(sortedColors);
		for (int i = 0; i < sortedColors.length; i++) {
			Log.d("PRISM_DynamicCircleView", "sortedColors[" + i + "]:" + Integer.toHexString(sortedColors[i]));
		}
		return sortedColors;
	}
	
	/**
	 * Dims by how far radius lies between minRadius and maxRadius, e.g. 40..200 with radius 120
	 * gives 255/160*80 ≈ 127. Sends only to channels 0..3 that are connected, have a level above 0
	 * and pass isChannelSelected(2, i).
	 */
	private static void applyAlphaColor(int srcColor, int radius, int minRadius, int maxRadius) {
		int newColor = ColorUtils.dimColor(srcColor, (int) (255.0 / (maxRadius - minRadius) * (radius - minRadius)));
		
		int currentTick = (tick++) % (360 / 9);
        boolean[] leds = new boolean[4];
        for (int i = 0; i < 4; i++) {
        	if (PrismCommand.isChannelReady(i) && PrismCommand.getLedNum(i) > 0
        			&& APPContext.getInstance().isChannelSelected(2, i)) {
				leds[i] = true;
			} else {
				leds[i] = false;
			}
		}
        
        // A non-positive result means no packet was built, so nothing is written to the device.
        int command = PrismCommand.setSingleColor(LedChannelUtils.toCombinedIdx(leds), newColor, 255);
        if (command > 0) {
            byte[] data = PrismCommand.finalizePacket(command);
            APPContext.getInstance().writeToDevice(data, command);
        } else {
        	Log.d("PRISM_DynamicCircleView", "setSingleColor return error, newColor:" + newColor);
        }
	}
	
	public static void setColorForSegment(int color, int radius, int minRadius, int maxRadius) {
		applyAlphaColor(color, radius, minRadius, maxRadius);
	}
	
	/**
	 * Maps a mid-frequency percent onto the span from minRadius to maxRadius. For example, with
	 * min 40, max 200, sensitivity 50 and a percent of 30, the offset is 160/50=3 times 30, which
	 * is 90. That gives a radius of 130 and, with three colors, position 90/53.3=1.
	 */
	private void setMusicModeRadius(int mid_frequency_percent) {
		if (mid_frequency_percent < 0)
			mid_frequency_percent = 0;
		// Sensitivity from 0 to 50 gives a denominator from 100 down to 50. Anything else resets
		// it to 50.
		int denominator = 100 - sensitivity;
		if (denominator < 50 || denominator > 100)
			denominator = 50;
		// The integer division runs before the multiplication, so the step per percent is
		// truncated. For example, 160/100 gives 1, not 1.6.
		mid_frequency_percent = (maxRadius - minRadius) / denominator * mid_frequency_percent;
		if (mid_frequency_percent < (this.maxRadius - this.minRadius) * minScale)
			mid_frequency_percent = 0;
		if (mid_frequency_percent > (this.maxRadius - this.minRadius) * maxScale)
			mid_frequency_percent = this.maxRadius - this.minRadius;
		this.radius = minRadius + mid_frequency_percent;
		if (this.radius < this.minRadius) {
			this.radius = this.minRadius;
		}
		if (this.radius > this.maxRadius) {
			this.radius = this.maxRadius;
		}
		
		//根据半径的大小确定color在colors的position
		float segmentLength = (float) ((maxRadius - minRadius) * 1.0 / colors.length);
		// Because minRadius equals half the icon width plus padding, this is the radius above
		// minRadius divided into equal bands, one per color. The top edge is clamped into the last
		// band.
		int position = (int) ((radius - (this.icon.getWidth() / 2) - padding) / segmentLength);
		if (position >= colors.length) {
			position = colors.length - 1;
		}
		
		int[] tempcolors = new int[2];
		
		tempcolors[1] = colors[position];
		currentColor = tempcolors[1];
		if (colorListener != null) {
			colorListener.onColorChanged(type, tempcolors[1]);
		}
		// Music mode fades from black at the center, while sound mode uses the theme color.
		tempcolors[0] = Color.BLACK;
		this.shader = new RadialGradient(this.viewWidth / 2, this.viewHeight / 2,
				this.radius, tempcolors, this.gradientStops, Shader.TileMode.CLAMP);
		
		// The dimming grows with the radius, so a small radius sends a dark color and maxRadius
		// sends a fully bright one.
		applyAlphaColor(tempcolors[1], radius, minRadius, maxRadius);
		
		invalidate();
	}
	
	/**
	 * Scales viewWidth/2 by level/minPercent. Sensitivity 50 or above makes minPercent levelStep,
	 * and sensitivity 0 makes it levelStep + levelRange, so higher sensitivity gives a larger
	 * radius.
	 */
	private void setSoundRadius(int level) {
		int denominator = sensitivity * MusicThread.levelRange / 50;
		int minPercent = MusicThread.levelStep + MusicThread.levelRange - denominator;
		if (minPercent < MusicThread.levelStep || minPercent > MusicThread.levelStep + MusicThread.levelRange)
			minPercent = MusicThread.levelStep;
		
		// Evaluated left to right in ints. For example, a width of 400, level 30 and minPercent 60
		// give 200*30/60=100.
		this.radius = this.viewWidth / 2 * level / minPercent;
		if (radius < minRadius + (this.maxRadius - this.minRadius) * minScale) {
			this.radius = minRadius;
		}
		if (radius > minRadius + (this.maxRadius - this.minRadius) * maxScale) {
			this.radius = this.maxRadius;
		}
		
		//根据半径的大小确定color在colors的position
		float segmentLength = (float) ((maxRadius - minRadius) * 1.0 / colors.length);
		// The color band is chosen before the two clamps below, so capping the radius at half the
		// width does not change the chosen color.
		int position = (int) ((radius - (this.icon.getWidth() / 2) - padding) / segmentLength);
		if (position >= colors.length) {
			position = colors.length - 1;
		}
		
		if (radius <= 0) {
			this.radius = this.icon.getWidth() / 2 + padding;
		}
		
		if (this.radius > this.viewWidth / 2) {
			this.radius = this.viewWidth / 2;
		}
		
		int[] tempcolors = new int[2];
		tempcolors[1] = colors[position];
		currentColor = tempcolors[1];
		if (colorListener != null) {
			colorListener.onColorChanged(type, tempcolors[1]);
		}
		tempcolors[0] = this.defaultColor;
		this.shader = new RadialGradient(this.viewWidth / 2, this.viewHeight / 2,
				this.radius, tempcolors, this.gradientStops, Shader.TileMode.CLAMP);
		
		applyAlphaColor(tempcolors[1], radius, minRadius, maxRadius);
		
		invalidate();
	}
	
	/**
	 * useMusic selects the mid-frequency mapping, otherwise the sound-level mapping is used. Both
	 * redraw and send a packet to the device.
	 */
	public void updateRadius(int level, boolean useMusic) {
		if (useMusic) {
			setMusicModeRadius(level);
		} else {
			setSoundRadius(level);
		}
	}
	
	/**
	 * Colors are kept sorted by value, so bands and slices follow numeric order rather than the
	 * caller's order.
	 */
	public void setTypeAndColors(int type, int[] colorList) {
		this.type = type;
		
		if (colorList == null || colorList.length == 0) {
			Log.d("PRISM_DynamicCircleView", "setTypeAndColor colorList is null or size=0, colorList:" + colorList);
			this.colors = sortColors(defaultColors);
		} else {
			this.colors = sortColors(colorList);
		}
		
		Log.d("PRISM_DynamicCircleView", "setTypeAndColor width:" + this.viewWidth
				+ " heigth:" + this.viewHeight + " radialPosition:" + gradientStops);
		updateColorGradient();
		invalidate();
	}
	
	public int[] getColors() {
		return colors;
	}
	
	public int getCurrentColor() {
		return this.currentColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The draw order matters. First the theme-colored full disc, then the gradient disc at the
		// current radius, then the color slices, then a black disc over the slice centers, and the
		// icon last.
		fillPaint.setColor(defaultColor);
		grayPaint.reset();
		grayPaint.setAntiAlias(true);
		grayPaint.setColor(Color.GRAY);
		grayPaint.setStyle(Paint.Style.FILL);
		grayPaint.setStrokeWidth(1);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, fillPaint);
		
		// grayPaint is reset on each draw so that only the current shader and settings apply.
		grayPaint.setShader(shader);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, grayPaint);
		
		// Equal slices start at angle 0 and run clockwise, one per sorted color. arcBounds must
		// already exist, which onSizeChanged provides.
		float segmentAngle = 360.0f / colors.length;
		for (int i = 0; i < colors.length; i++) {
			fillPaint.setColor(colors[i]);
			canvas.drawArc(arcBounds, i * segmentAngle, segmentAngle, true, fillPaint);
		}
		
		fillPaint.setColor(Color.BLACK);
		// This disc is padding smaller in radius than arcBounds, so the slices remain visible only
		// as a ring of padding width.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, this.icon.getWidth() / 2 + padding, fillPaint);
		canvas.drawBitmap(icon, getWidth() / 2 - icon.getWidth() / 2, getHeight() / 2 - icon.getHeight() / 2, fillPaint);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the super class do it's thing.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Get the user specified width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Get the user specified height.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            this.viewWidth = width;
        } else {
        	this.viewWidth = baseSize * 2;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            this.viewHeight = height;
        } else {
        	this.viewHeight = baseSize * 2;
        }

        // Finally choose the smaller of the two dimensions and use it as the
        // diameter of the circle.
        radius = Math.min(this.viewWidth, this.viewHeight) / 2;
        // The largest radius either mapping can reach, also reset here on every measure.
        this.maxRadius = radius;

        this.viewWidth = this.radius * 2 + getPaddingLeft() + getPaddingRight();
        this.viewHeight = this.radius * 2 + getPaddingTop() + getPaddingBottom();

        this.setMeasuredDimension(this.viewWidth, this.viewHeight);
        Log.d("PRISM_DynamicCircleView", "onMeasure width:" + this.viewWidth
				+ " height:" + this.viewHeight);
    }
	
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewWidth = width;
        this.viewHeight = height;
        Log.d("PRISM_DynamicCircleView", "onSizeChanged width:" + this.viewWidth
        		+ " height:" + this.viewHeight);
        
        arcBounds = new RectF(width / 2 - icon.getWidth() / 2 - padding * 2,
        		height / 2 - icon.getHeight() / 2 - padding * 2,
        		width / 2 + icon.getWidth() / 2 + padding * 2,
        		height / 2 + icon.getHeight() / 2 + padding * 2);
        
        // The view now has a size, so a gradient skipped earlier in setTypeAndColors is built
        // here.
        updateColorGradient();
    }
	
	public void setChangeTypeMode(int mode) {
		this.changeMode = mode;
	}
	
	public void setOnColorChangeListener(OnColorChangeListener listener) {
		this.colorListener = listener;
	}
	
	/**
	 * Read by both radius mappings on their next call.
	 */
	public void setSensitivity(int sensitivity) {
		this.sensitivity = sensitivity;
	}
}
