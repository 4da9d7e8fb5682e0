/*
 * Draws a bitmap resource scaled to targetHeight and scrolls it sideways one pixel per frame,
 * wrapping the start of the image in after its end. Constructors load the image and start
 * scrolling, onMeasure rescales it, and each onDraw crops the visible slice into b1 (plus b2 at
 * the seam), draws it, advances scrollOffset and posts a message whose handler invalidates the
 * view, which closes the loop. Detaching stops the loop and frees the bitmaps, and attaching again
 * reloads them.
 */
package com.ixdazo.app.walkfunny.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zljh.walk.gs2.R;

public class AutoScrollView extends View {
    /**
     * Replaced by a scaled copy in every onMeasure pass.
     */
    public Bitmap sourceBitmap = null;
    public int imageWidth, imageHeight;
    public int targetHeight;
    /**
     * 滚动的像素数
     */
    public int scrollOffset = 0;
    /**
     * 显示一半的图像
     */
    public Bitmap b1, b2;
    public boolean scrolling;
    /**
     * Message 0 calls invalidate, so each frame schedules the next one 1 ms later and the frame
     * rate is bound by drawing speed.
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 0:
                    invalidate();
                    break;
            }
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //停止滚动
        scrolling = false;
        if(b1 != null){
            b1.recycle();
            b1 = null;
        }
        if(b2 != null){
            b2.recycle();
            b2 = null;
        }
        // Recycled but kept as a reference; onAttachedToWindow checks isRecycled to decide whether
        // to reload.
        sourceBitmap.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach the image is recycled: load it again, which restarts scrolling, and
        // measure again to scale it.
        if (sourceBitmap.isRecycled()) {
            loadBitmap();
            requestLayout();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The previous frame's crops are recycled before new ones are cut, so at most two crops
        // exist at a time.
        if(b1!=null){
            b1.recycle();
            b1 = null;
        }
        if(b2!=null){
            b2.recycle();
            b2 = null;
        }

        int left = getLeft();
        int top = getTop();
        int right = getRight();
        int bottom = getBottom();
        int width = right - left;
        int height = bottom - top;

        // Wraps back to the image start once the offset reaches the image width.
        if (scrollOffset >= imageWidth) {
            scrollOffset = 0;
        }
        int b1Width = width;
        // Near the end the first slice shrinks: image 1000 wide, view 400, offset 800 gives
        // b1Width 200, and b2 fills 200–400 from the image start.
        if (scrollOffset + b1Width >= imageWidth) {
            b1Width = imageWidth - scrollOffset;
        }

        b1 = Bitmap.createBitmap(sourceBitmap, scrollOffset, 0, b1Width, Math.min(height, imageHeight));
        Paint paint = new Paint();
        // Drawn with the view's own transform matrix rather than at explicit coordinates.
        canvas.drawBitmap(b1, getMatrix(), paint);

        if (b1Width < width) {
            //超过屏幕
            Rect imageRect = new Rect(b1Width, 0, width, imageHeight);
            b2 = Bitmap.createBitmap(sourceBitmap, 0, 0, width - b1Width, Math.min(height, imageHeight));
            canvas.drawBitmap(b2, null, imageRect, paint);
        }
        // One pixel per frame sets the scroll speed.
        scrollOffset++;
        if (scrolling) {
            scrollHandler.sendEmptyMessageDelayed(0, 1);
        }
    }

    /**
     * This constructor reads no attributes, so targetHeight stays 0.
     */
    public AutoScrollView(Context context) {
        super(context);
        loadBitmap();
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AutoScrollStyle);
        // targetHeight defaults to 100dp.
        targetHeight = (int) typedArray.getDimension(R.styleable.AutoScrollStyle_targetHeight, ProgressBar.dpToPx(getContext(), 100));
        typedArray.recycle();
        loadBitmap();
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AutoScrollStyle);
        targetHeight = (int) typedArray.getDimension(R.styleable.AutoScrollStyle_targetHeight, ProgressBar.dpToPx(getContext(), 100));
        typedArray.recycle();
        loadBitmap();
    }


    /**
     * 获取图像
     */
    public final void loadBitmap() {
        sourceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.main_city_bg);
        imageHeight = sourceBitmap.getHeight();
        imageWidth = sourceBitmap.getWidth();
        // Turning scrolling on here means every reload restarts the frame loop.
        scrolling = true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(targetHeight, heightMode));
        //通过比例设置width
        float scaleT = (float) targetHeight / (float) imageHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleT, scaleT);
        sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, imageWidth, imageHeight, matrix, true);
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
    }
}
