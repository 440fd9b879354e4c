/*
 * Draws a preview of one lamp ring: a gray base circle plus colored arcs whose layout depends on
 * the ring type. The size comes from the ring drawable decoded in each constructor, so the view
 * measures to that bitmap and uses its width as the circle's diameter. The adapter pushes type,
 * colors, jump count, direction and trailing settings through the setters and then calls refresh;
 * only setColorCount and setColorAt redraw on their own. onDraw rebuilds the paint on every pass
 * and, for the trailing type, the sweep gradients too.
 */
package com.galmelin.prism.lamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.galmelin.prism.R;

public class LampRingView extends View {
    private Context context;
    private final String logTag = "PRISM_LampRingView";

    private Paint paint;
    /*セグメント配色*/
    private int[] colors;
    /**
     * How many entries of colors to draw; while it is 0 or colors is null, onDraw draws only the
     * base circle.
     */
    private int colorCount;
    /*Ring type*/
    private int ringType;
    /*Ring flow direction*/
    private int direction = 0;
    /*Horse Taiji parameter*/
    private int trailingWay = 0;
    private int trailingLength = 0;
    /*horse increase parameter*/
    private int jumpCount = 0;
    private int lampCount = 3;
    /*Ring images bitmap*/
    private Bitmap ringBitmap;
    private int bitmapWidth, bitmapHeight;
    private RectF ringRect;
    /**
     * Gradients for the trailing ring type, rebuilt before each trailing draw; the two-segment
     * form sets only the first two.
     */
    private SweepGradient gradient1, gradient2, gradient3, gradient4;

    public LampRingView(Context context) {
        super(context);
        this.context = context;
        loadBitmap();
    }

    public LampRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadBitmap();
    }

    public LampRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadBitmap();
    }

    /**
     * Only the bitmap's width and height are read afterwards, to size the view and the drawing
     * rectangle.
     */
    private void loadBitmap() {
        ringBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.house_race_lamp_icon_ring);
        bitmapWidth = ringBitmap.getWidth();
        bitmapHeight = ringBitmap.getHeight();
    }

    /**
     * Runs at the start of each onDraw, so every draw starts from a gray stroke with no shader or
     * round cap left over. The rectangle is inset by 15, half of the 30-pixel stroke, so the
     * stroke stays inside the bitmap's bounds.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(30);
        ringRect = new RectF(15, 15, bitmapWidth - 15, bitmapHeight - 15);
    }

    /**
     * Each half gets a sweep from one color to 0, which is fully transparent as an ARGB int;
     * direction % 2 picks which end holds the color, so direction 0 starts bright and fades,
     * direction 1 the reverse. With one color both halves use colors[0].
     */
    private void buildTwoSegmentGradients() {
        int color_pos =0, color_nul = 0;
        if (colorCount > 0) {
            color_pos = colors[0];
            int[] grad1 = new int[2];
            grad1[direction % 2] = color_pos;
            grad1[(direction + 1) % 2] = color_nul;

            if (colorCount > 1) {
                int[] grad2 = new int[2];
                color_pos = colors[1];
                grad2[direction % 2] = color_pos;
                grad2[(direction + 1) % 2] = color_nul;

                // The center uses the width for both x and y, matching the base circle; positions
                // {0, 0.5} and {0.5, 1} spread each two-stop gradient over one half of the sweep.
                gradient1 = new SweepGradient(bitmapWidth / 2, bitmapWidth / 2, grad1, new float[] {0f, 0.5f});
                gradient2 = new SweepGradient(bitmapWidth / 2, bitmapWidth / 2, grad2, new float[] {0.5f, 1f});
            } else {
                gradient1 = new SweepGradient(bitmapWidth / 2, bitmapWidth / 2, grad1, new float[] {0f, 0.5f});
                gradient2 = new SweepGradient(bitmapWidth / 2, bitmapWidth / 2, grad1, new float[] {0.5f, 1f});
            }
        }
    }

    /**
     * Splits the ring into quarters: grad2 is grad1 reversed, so with direction 0 colors[0] fades
     * out over the first quarter and back in over the second, and colors[1] does the same over the
     * second half; with one color the second half repeats the first.
     */
    private void buildFourSegmentGradients() {
        int color_pos =0, color_nul = 0;
        int[] grad1 = new int[2];
        int[] grad2 = new int[2];
        if (colorCount > 0) {
            color_pos = colors[0];
            grad1[direction % 2] = color_pos;
            grad1[(direction + 1) % 2] = color_nul;
            grad2[direction % 2] = color_nul;
            grad2[(direction + 1) % 2] = color_pos;

            if (colorCount > 1) {
                int[] grad3 = new int[2];
                int[] grad4 = new int[2];

                color_pos = colors[1];
                grad3[direction % 2] = color_pos;
                grad3[(direction + 1) % 2] = color_nul;
                grad4[direction % 2] = color_nul;
                grad4[(direction + 1) % 2] = color_pos;

                gradient1 = new SweepGradient(bitmapWidth / 2, bitmapWidth / 2, grad1, new float[] {0f, 0.25f});
                gradient2 = new SweepGradient(bitmapWidth / 2, bitmapWidth / 2, grad2, new float[] {0.25f, 0.5f});
                gradient3 = new SweepGradient(bitmapWidth / 2, bitmapWidth / 2, grad3, new float[] {0.5f, 0.75f});
                gradient4 = new SweepGradient(bitmapWidth / 2, bitmapWidth / 2, grad4, new float[] {0.75f, 1f});
            } else {
                gradient1 = new SweepGradient(bitmapWidth / 2, bitmapWidth / 2, grad1, new float[] {0f, 0.25f});
                gradient2 = new SweepGradient(bitmapWidth / 2, bitmapWidth / 2, grad2, new float[] {0.25f, 0.5f});
                gradient3 = new SweepGradient(bitmapWidth / 2, bitmapWidth / 2, grad1, new float[] {0.5f, 0.75f});
                gradient4 = new SweepGradient(bitmapWidth / 2, bitmapWidth / 2, grad2, new float[] {0.75f, 1f});
            }
        }
    }

    /**
     * postInvalidate schedules a redraw and may be called from any thread.
     */
    public void refresh() {
        postInvalidate();
    }

    /*メソッド:setColorCount*/
    public void setColorCount(int count) {
        colorCount =count;
        refresh();
    }

    /*メソッド:setColorAt*/
    public void setColorAt(int position, int color) {
        // Ignored unless position is below both the color count and the array length, so it never
        // grows the palette.
        if (position < colorCount && position < colors.length) {
            colors[position] = color;
            refresh();
        }
    }

    /*メソッド:setColors*/
    public void setColors(int[] color, int colorNum) {
        // Stores the caller's array itself and does not redraw; the adapter calls refresh after
        // its setters.
        colors = color;
        colorCount = colorNum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initPaint();

        /*draw background ring circle*/
        canvas.drawCircle(bitmapWidth / 2, bitmapWidth / 2, bitmapWidth / 2 - 15, paint);

        if (colorCount > 0 && colors != null && colors.length > 0) {
            /* Draw Ring Pattern*/
            switch (ringType) {
                /*Colorful ring*/
                case 0:
                    // Colorful ring: three groups starting at 0, 120 and 240 degrees, each color a
                    // 10-degree arc after the previous one. Example: 4 colors fill 0-40, 120-160
                    // and 240-280 degrees.
                    for (int i = 0; i < 3; i ++) {
                        for (int j = 0; j < colorCount; j ++) {
                            paint.setColor(colors[j]);
                            /*draw a sectoriform*/
                            canvas.drawArc(ringRect, i * 360 / 3 + j * 10, 10, false, paint);
                        }
                    }
                    break;
                /*Horse ring*/
                case 1:
                    // Way 0 draws two 160-degree arcs (10-170 and 190-350); any other value draws
                    // four 80-degree arcs starting at 10, 90, 190 and 270 degrees, each with its
                    // own gradient.
                    if (trailingWay == 0) {
                        buildTwoSegmentGradients();
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setShader(gradient1);
                        canvas.drawArc(ringRect, 10, 160, false, paint);
                        paint.setShader(gradient2);
                        canvas.drawArc(ringRect, 190, 160, false, paint);
                    } else {
                        buildFourSegmentGradients();
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setShader(gradient1);
                        canvas.drawArc(ringRect, 10, 80, false, paint);
                        paint.setShader(gradient2);
                        canvas.drawArc(ringRect, 90, 80, false, paint);
                        paint.setShader(gradient3);
                        canvas.drawArc(ringRect, 190, 80, false, paint);
                        paint.setShader(gradient4);
                        canvas.drawArc(ringRect, 270, 80, false, paint);
                    }
                    break;
                /*halo Ring*/
                case 2:
                    if (colorCount >0) {
                        // Halo ring: equal arcs by integer division. Example: 3 colors give 120
                        // degrees each; 7 colors give 51 each, covering 357 degrees.
                        int angle = 360 / colorCount;
                        for (int j = 0; j < colorCount; j ++) {
                            paint.setColor(colors[j]);
                            /*draw a sectoriform*/
                            canvas.drawArc(ringRect, angle * j, angle, false, paint);
                        }
                    }
                    break;
                /*Increase Ring*/
                case 3:
                    if (jumpCount > 0 && colorCount > 0) {
                        // Jump ring: the circle is cut into jumpCount times colorCount equal arcs,
                        // with the colors repeating once per jump. Example: jumpCount 2 and 3
                        // colors give 60-degree arcs in the order c0, c1, c2, c0, c1, c2.
                        float per_angle = 360.0f / jumpCount / colorCount;
                        for (int i = 0; i < jumpCount; i++) {
                            for (int j = 0; j < colorCount; j ++) {
                                paint.setColor(colors[j]);
                                /*draw sectoriform*/
                                canvas.drawArc(ringRect, (i * colorCount + j) * per_angle, per_angle, false, paint);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        // The bitmap size takes precedence over the measure spec whenever it is nonzero; a zero
        // bitmap height falls back to the chosen width, keeping the view square.
        width = bitmapWidth != 0 ? bitmapWidth : width;
        height = bitmapHeight != 0 ? bitmapHeight : width;
        setMeasuredDimension(width, height);
    }

    /*メソッド:set Ring Direction*/
    public void setDirection(int direction) {
        // Only the trailing type reads direction, through the gradient builders, which reduce it
        // with % 2.
        this.direction = direction;
    }

    /*メソッド:set Ring jumpCount*/
    public void setJumpCount(int jumpCount) {
        this.jumpCount = jumpCount;
    }

    /*メソッド:set Ring lampCount*/
    public void setLampCount(int lampCount) {
        this.lampCount = lampCount;
    }

    /*メソッド:set Ring trailingLength*/
    public void setTrailingLength(int trailingLength) {
        this.trailingLength = trailingLength;
    }

    /*メソッド:set Ring shapeway*/
    public void setTrailingWay(int trailingWay) {
        this.trailingWay = trailingWay;
    }

    /*メソッド:set Ring type*/
    public void setType(int type) {
        ringType = type;
    }
}
