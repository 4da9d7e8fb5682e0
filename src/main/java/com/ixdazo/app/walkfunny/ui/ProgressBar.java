/*
 * Replaces the drawing of the platform progress bar with a custom horizontal bar: a rounded track
 * in progressColor, tick marks at the quarter points, a fill in backgroundColor from the left edge
 * to progress/max, and number labels under the ticks. The constructor reads colours and sizes from
 * the nodeProgressStyle attributes into the paints, onMeasure picks a default size for
 * wrap_content, and onDraw paints everything each frame. The static dpToPx is also used by
 * AutoScrollView.
 */
package com.ixdazo.app.walkfunny.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zljh.walk.gs2.R;

public class ProgressBar extends android.widget.ProgressBar {

    //控制水平进度条两端圆角补丁宽度；
    public Path mFillet;
    //进度条画笔
    public Paint mPaint = new Paint();
    //进度颜色
    public int progressColor;
    //背景色(已走过的距离)
    public int backgroundColor;
    //进度条高度
    public int barHeight;
    //进度条两端圆角范围；
    public float[] arg = new float[]{30, 30, 30, 30, 30, 30, 30, 30};
    //节点线
    public int lineWidth;
    //字体颜色
    public int textColor;
    //字体大小
    public int textSize;
    //文本画笔
    public Paint mPaint1 = new Paint();
    //刻度
    public int maxValue;

    public ProgressBar(Context context) {
        this(context,null);
    }

    public ProgressBar(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.nodeProgressStyle);
        progressColor = typedArray.getColor(R.styleable.nodeProgressStyle_progressColor, Color.GREEN);
        backgroundColor = typedArray.getColor(R.styleable.nodeProgressStyle_barBackgroundColor, Color.WHITE);
        barHeight = (int) typedArray.getDimension(R.styleable.nodeProgressStyle_barHeight, dpToPx(getContext(), 10f));
        lineWidth = (int) typedArray.getDimension(R.styleable.nodeProgressStyle_lineWidth, dpToPx(getContext(), 10f));
        textColor = typedArray.getColor(R.styleable.nodeProgressStyle_textColor, Color.WHITE);
        textSize = (int) typedArray.getDimension(R.styleable.nodeProgressStyle_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getContext().getResources().getDisplayMetrics()));
        typedArray.getDimension(R.styleable.nodeProgressStyle_nodeRadius, 10);
        // With the default of 10000 the labels read 2500, 5000 and 7500.
        maxValue= typedArray.getInteger(R.styleable.nodeProgressStyle_maxValue, 10000);
        typedArray.recycle();
        mPaint.setTextSize(textSize);//字体大小

        mPaint.setColor(textColor);//字体颜色

        // Labels use this fixed 30 px bold paint; the textSize attribute only goes to mPaint,
        // which sizes the wrap_content height and draws the bar.
        mPaint1.setTextSize(30);//字体大小
        mPaint1.setColor(textColor);//字体颜色
        mPaint1.setTypeface(Typeface.DEFAULT_BOLD);
        mFillet = new Path();
        mPaint.setAntiAlias(true);
    }


    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;

        //测量控件的宽度
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // EXACTLY uses the given width; otherwise 100dp, capped by the parent's limit under
        // AT_MOST.
        if (widthMode == MeasureSpec.EXACTLY) {
            //Mastch_parent or a fixed value
            width = widthSize;
        } else {
            //WARP_CONTENT
            width = dpToPx(getContext(), 100f);
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }

        int height = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {//给定确定值，直接使用;
            height = heightSize;
        } else {//wrap_content
            int textHeight = (int) (mPaint.descent() - mPaint.ascent());
            int mostHeight = Math. max(textHeight,Math.max(barHeight, lineWidth));
            height=getPaddingTop()+ mostHeight+getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {//以绘制范围为准
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    public static int dpToPx(Context context, float dp) {
        // Truncates toward zero, e.g. 10dp at density 2.75 is 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    //水平进度条两端为不涂色为圆形的补丁
    @SuppressLint("ResourceType")
    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Moves y=0 to the vertical centre, so rectangles spanning -barHeight/2 to barHeight/2 sit
        // centred when top padding is 0.
        canvas.translate( 0,getHeight() / 2);
        // Example: progress 3000 of max 10000 gives 0.3, and on a 500 px view the fill ends at
        // x=150.
        float ratio = getProgress() * 1.0f / getMax();
        float progressX = ratio * getWidth();
        RectF rectF = new RectF(getPaddingLeft(), getPaddingTop() - barHeight / 2, getWidth(), barHeight / 2);

        mFillet.addRoundRect(rectF, arg, Path.Direction.CW);
        // Everything drawn until restore is clipped to the rounded shape, which rounds the track
        // and fill ends.
        canvas.clipPath(mFillet);
        mPaint.setColor(progressColor);
        mPaint.setStrokeWidth(lineWidth);
        RectF rectF1 = new RectF(getPaddingLeft(), getPaddingTop() - lineWidth / 2, getWidth(), lineWidth / 2);
        canvas.drawRect(rectF1, mPaint);


        mPaint.setColor(getResources().getColor(R.color.main_pro));
        mPaint.setStrokeWidth(lineWidth);

        // Label values are the quarter multiples of maxValue, using integer division, so 10 gives
        // 0, 2, 5, 7, 10.
        int[] locations = new int[5];
        int parts = maxValue/4;
        for(int i=0;i<=4;i++){
            locations[i]= parts*i;
        }

        for (int i = 0; i < 5; i++) {
            // Ticks sit at quarter widths; the two end positions are skipped, leaving three ticks
            // each 6 px wide.
            int pos = (int) ((float) getWidth() / 4 * i);
            if (i == 0 || i == 4) {
            } else {
                RectF rectFPoint = new RectF(pos - 3, getPaddingTop() - barHeight / 2, pos + 3, lineWidth / 2);
                canvas.drawRect(rectFPoint, mPaint);
            }
        }

        mPaint.setColor(backgroundColor);
        mPaint.setStrokeWidth(barHeight);

        // Fill from the left padding to progressX, drawn last so it covers the track and ticks.
        RectF rectFGb = new RectF(getPaddingLeft(), getPaddingTop() - barHeight / 2, (int) progressX, barHeight / 2);
        canvas.drawRect(rectFGb, mPaint);


        // Restoring undoes the translate and clip, so labels use plain view coordinates and may
        // fall outside the bar.
        canvas.restore();

        for (int i = 0; i < 5; i++) {
            if (i == 0 || i == 4) {

            } else {
                String locationText = locations[i] + "";
                int pos = getWidth() / 4 * i;
                // Each label starts 30 px left of its tick and sits lineWidth + 10 px below the
                // centre line.
                canvas.drawText(locationText, pos - 30, getHeight() / 2 + lineWidth + 10, mPaint1);
            }
        }
    }
}
