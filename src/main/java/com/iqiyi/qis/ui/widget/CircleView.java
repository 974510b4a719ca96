/*
 * Draws a 12-hour dial with a fixed size of 240 by 260 dp. It draws an outer ring, a middle ring,
 * an inner disc labelled with a count, and a 30-degree highlighted arc for one hour. Hour labels
 * sit at the top, right, bottom and left, and a time-range text appears in the 20 dp strip below
 * the dial. Callers set the hour and count through setMostLoginTime, which triggers a redraw. One
 * Paint object is shared by every drawing step, so each step sets the color and style it needs,
 * and later steps rely on the text alignment and style left by earlier ones.
 */
package com.iqiyi.qis.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;

import java.text.DecimalFormat;

public class CircleView extends View {

    /**
     * The multiply applies before the cast, so only the product is truncated: 1.5 gives 30*1.5 = 45 px and
     * 2.75 gives 30*2.75 = 82 px.
     */
    private int circleWidth = (int) (30 * getResources().getDisplayMetrics().density);//外圆宽度
    private int middleCircleWidth = (int) (70 * getResources().getDisplayMetrics().density);//中圆宽度
    private int innerCircleWidth = (int) (50 * getResources().getDisplayMetrics().density);//内圆宽度
    private int sectorWidth = (int) (70 * getResources().getDisplayMetrics().density);
    private int width = (int) (240 * getResources().getDisplayMetrics().density);
    private int height = (int) (260 * getResources().getDisplayMetrics().density);
    private int circleColor = QISApp.getContext().getResources().getColor(R.color.qis_grey_separet_line);
    private int middleCircleColor = QISApp.getContext().getResources().getColor(R.color.qis_grey_bg);
    private int sectorColor = QISApp.getContext().getResources().getColor(R.color.qis_grass_green);
    private int TimeTextColor = QISApp.getContext().getResources().getColor(R.color.qis_grey_hint);
    /**
     * Used by clearCanvas as the fill color at the start of every draw.
     */
    private int backgroundColor = 0;
    private final int textSize = (int) (16 * QISApp.getContext().getResources().getDisplayMetrics().density);//字体大小
    private final int timeTextSize = (int) (14 * QISApp.getContext().getResources().getDisplayMetrics().density);
    private Paint paint = new Paint();
    private int center = 0;//画布中心
    private int innerRadius = 0;//圆环半径
    /**
     * Shown in the inner disc as the count followed by 次.
     */
    private int count = 0;//统计次数
    /**
     * Hour value; 0 to 11 reads as AM and 12 to 23 as PM in time2Gap, and a negative value hides
     * the sector.
     */
    private long time  = 0;
    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureHeight(heightMeasureSpec);
        measureWidth(widthMeasureSpec);
        // The view always takes its fixed dp size, whatever the parent's measure specs allow.
        setMeasuredDimension(width, height);
        center = width / 2;//画布中心
        // At density 2 this gives center 240 px and innerRadius 70 + 50 = 120 px, which is where
        // the outer ring is centered.
        innerRadius = middleCircleWidth / 2 + innerCircleWidth / 2;//圆环半径
    }

    private int measureWidth(int measureSpec) {
        int defaultSize = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int width = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                defaultSize = getWidth();
                break;
            case MeasureSpec.EXACTLY:
                defaultSize = width;
                break;
            default:
                break;
        }
        return defaultSize;
    }


    private int measureHeight(int measureSpec) {
        int defaultSize = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int height = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.AT_MOST:
                defaultSize = height;
                break;
            case MeasureSpec.EXACTLY:
                defaultSize = height;
                break;
            default:
                break;
        }
        return defaultSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initBackGround(canvas);
    }

    /*
    * 画扇形
    * */
    private void drawSector(Canvas canvas) {

        if (time >= 0) {
            // Canvas angles start at 3 o'clock and run clockwise, so subtracting 3 hours puts hour
            // h at the matching clock position. For time 14: 14 % 12 = 2, so delta = -1 and start
            // = -30, and the arc spans from 2 to 3 o'clock.
            long delta = time%12-3;
            long start = delta*30;
            paint.setColor(middleCircleColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(innerCircleWidth);
            // First lays down a 34-degree band in the middle-ring color, starting 2 degrees early.
            // The green 30-degree arc drawn next then sits inside it, with 2 degrees of that color
            // on each side.
            canvas.drawArc(new RectF(center - innerCircleWidth, center - innerCircleWidth, center + innerCircleWidth, center + innerCircleWidth),
                    start-2, 2*17, false, paint);//画内圆
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(sectorColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(innerCircleWidth);
            canvas.drawArc(new RectF(center - innerCircleWidth, center - innerCircleWidth, center + innerCircleWidth, center + innerCircleWidth),
                    start, 30, false, paint);//画内圆
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /*
     * 画背景
     * */
    private void initBackGround(Canvas canvas) {
        // The order sets the layering: rings go first, the sector is painted over them, and the
        // text goes last so it stays on top.
        clearCanvas(canvas);
        drawBackCircle(canvas);//画外环
        drawMiddleCircle(canvas);//画中环
        drawInnerCircle(canvas);
        drawSector(canvas);//画扇形
        drawTime(canvas);
        drawTimeView(canvas);
    }

    /*
     * 画外环
     * */
    private void drawBackCircle(Canvas canvas) {
        paint.setColor(circleColor);
        paint.setStrokeWidth(circleWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center, center, innerRadius, paint);
    }

    /*
    * 画中环
    * */
    private void drawMiddleCircle(Canvas canvas) {
        paint.setColor(middleCircleColor);
        paint.setStrokeWidth(middleCircleWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center, center, innerCircleWidth / 2, paint);
    }

    /*
     * 画内环
     * */
    private void drawInnerCircle(Canvas canvas) {
        // Fills the center disc in the outer-ring color, then centers the count text in the disc's
        // bounding square.
        paint.setColor(circleColor);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        canvas.drawCircle(center, center, innerCircleWidth / 2, paint);
        Rect rect = new Rect(center - innerCircleWidth / 2, center - innerCircleWidth / 2, center + innerCircleWidth / 2, center + innerCircleWidth / 2);
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        Paint.Align align = Paint.Align.CENTER;
        paint.setTextAlign(align);
        drawSingleTime(canvas, rect, count+"次");
    }
    /*
    * 画时间
    * */
    private void drawTime(Canvas canvas) {
        paint.setTextSize(timeTextSize);
        paint.setColor(Color.BLACK);
        Paint.Align align = Paint.Align.CENTER;
        paint.setTextAlign(align);
        // Each label box runs from the view edge to the outer edge of the ring, at innerRadius +
        // circleWidth/2 from the center. At density 2 that is 120 + 30 = 150 px, so the top label
        // sits in rows 0 to 90.
        Rect rectT = new Rect(0, 0, center*2, center-innerRadius-circleWidth/2);
        drawSingleTime(canvas, rectT, "12:00");
        Rect rectE = new Rect(center + innerRadius+circleWidth/2,0 , center*2, center*2);
        drawSingleTime(canvas, rectE, "03:00");
        Rect rectF = new Rect(0, center +innerRadius+circleWidth/2, center*2, center*2);
        drawSingleTime(canvas, rectF, "06:00");
        Rect rectN = new Rect(0,0, center-innerRadius-circleWidth/2, center*2);
        drawSingleTime(canvas, rectN, "09:00");
    }

    /*
    * 画下方的时间
    * */
    private void drawTimeView(Canvas canvas) {
        // Relies on the CENTER alignment set in drawTime, which runs just before it.
        paint.setTextSize(textSize);
        paint.setColor(sectorColor);
        // The strip below the square dial: at density 2 it spans rows 480 to 520.
        Rect rect = new Rect(0, center*2, center*2, height);
        drawSingleTime(canvas, rect, time2Gap());
    }

    /*
     * 画矩形内的居中文字
     * */
    private void drawSingleTime(Canvas canvas, Rect rect, String str) {
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Centers the text vertically, since top is negative and bottom is positive relative to
        // the baseline. For a box from 0 to 40 with top -30 and bottom 8, the baseline is (40 - 8
        // + 30) / 2 = 31, so the glyphs span rows 1 to 39.
        int baseLine = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(str, rect.centerX(), baseLine, paint);
    }

    /*
     * 画布置空
     * */
    private void clearCanvas(Canvas canvas) {
        canvas.drawColor(backgroundColor);
    }


    public void setMostLoginTime(long time,int count) {
        this.time = time;
        this.count = count;
        // invalidate schedules onDraw, which reads both new values.
        invalidate();
    }

    /*
    * 时间0-11 对应的时间段转换
    * */
    private String time2Gap() {
        // For time 14 this gives PM with startTime 2, formatted as "2.00PM-3.00PM"; the decimal
        // separator follows the default locale.
        String isPM = time/12>0?"PM":"AM";
        long startTime = time%12;
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(startTime) + isPM + "-" + df.format(startTime + 1) +isPM;
    }
}
