/*
 * Draws a circular download control whose look depends on an integer state: in state 2 it strokes
 * a progress arc from the top with a centred percentage, and in states 0, 1, 3, 4 and 5 it draws
 * the matching bitmap scaled into the middle half of the view. The view is its own click listener,
 * and a click moves the state along a small machine and reports start, resume, pause or open to
 * the ProgressListener. Callers drive it from outside through setProgress, which forces state 2,
 * and setCurrentState, and both trigger a redraw.
 */
package com.renvenia.lib.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.renvenia.lib.view.R;

public class ProgressView extends View implements View.OnClickListener {

    private Paint paint;
    private DisplayMetrics displayMetrics;
    /**
     * Decoded once per instance in readAttributes; normalIcon can be replaced later through
     * setImageResource.
     */
    private Bitmap normalIcon, waitIcon, pauseIcon, completeIcon, errorIcon;

    // 绘制相关
    private int textColor, textSize;
    /**
     * Any value outside 0 to 5 leaves the view blank, and a click then only redraws.
     */
    private int state = 0; // 0:未下载 1:等待中 2:下载中 3:暂停下载 4:下载失败 5:下载完成

    /**
     * Percent shown in state 2; setProgress stores it as given, without clamping.
     */
    private int progress = 0;
    /**
     * When false, onClick returns at once, so neither the state nor the listener is touched.
     */
    private boolean clickable = true;

    // 回调
    private ProgressListener listener;


    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);

        initPaint();
        initListener();
    }

    private void initListener(){
        this.setOnClickListener(this);
    }

    // 设置监听
    public void setOnProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    private void initPaint() {
        displayMetrics = getResources().getDisplayMetrics();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Stroke style draws the arc as an outline 1 px wide; the same paint also draws the text
        // and bitmaps.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setTextSize(24);
        paint.setFakeBoldText(false);// 字体不加粗
        // The final text size is textSize in sp, so 6 at a scaledDensity of 3 gives 18 px.
        paint.setTextSize(textSize * displayMetrics.scaledDensity);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ProgressView);

        int defColor = Color.parseColor("#FD402D");
        // Defaults when an attribute is absent: red text and a size of 6, which initPaint treats
        // as sp.
        if (a != null) {
            textColor = a.getColor(R.styleable.ProgressView_pv_textColor, defColor);
            textSize = a.getInt(R.styleable.ProgressView_pv_textSize, 6);
            a.recycle();
        } else {
            textColor = defColor;
            textSize = 6;
        }

        // 初始化图片资源
        normalIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.download_icon);

        waitIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.download_wait_icon);

        pauseIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.download_pause_icon);

        completeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.download_complete_icon);

        errorIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.download_error_icon);
    }

    // 测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获得控件的测量模式和模式指定的大小
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 设定默认宽高
        int defW = (int) (displayMetrics.density * 30);
        // 30 dp in pixels: at density 2 this is 60, so a wrap_content control measures 60 by 60.
        int defH = (int) (displayMetrics.density * 30);

        // 如果是AT_MOST模式，设置默认的宽高，否则设置指定的大小
        int width = widthModel == MeasureSpec.AT_MOST ? defW : widthSize;
        int height = heightModel == MeasureSpec.AT_MOST ? defH : heightSize;

        // 将最终确定的宽高设置给父类
        setMeasuredDimension(width, height);
    }

    // 绘制控件
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 如果是正在下载状态，就绘制下载进度
        if (state == 2) {
            paint.setColor(textColor);

            // 进度圆弧的绘制范围
            RectF rect = new RectF();
            // The arc's oval fills the view minus its padding, so a non-square view draws an
            // ellipse.
            rect.left = 0 + getPaddingStart();
            rect.top = 0 + getPaddingTop();
            rect.right = getWidth() - getPaddingEnd();
            rect.bottom = getHeight() - getPaddingBottom();
            // A start of -90 degrees is twelve o'clock, and the sweep uses integer math, for
            // example progress 45 gives 45 * 360 / 100 = 162 degrees clockwise.
            canvas.drawArc(rect, -90, progress * 360 / 100, false, paint);// 绘制当前进度

            // 居中绘制进度字体
            String text = progress + "%";
            float textWidth = paint.measureText(text);
            int w = (int) (getWidth() - textWidth) / 2;
            // Ascent is negative, so subtracting ascent and descent and halving centres the text
            // vertically; height 60, ascent -14 and descent 4 give a baseline of (60 + 14 - 4) / 2
            // = 35.
            int h = (int) (getHeight() - paint.ascent() - paint
                    .descent()) / 2;
            // 绘制进度文本
            canvas.drawText(text, w, h, paint);
        } else {
            Bitmap icon = null;

            // 如果是准备下载状态，就绘制下载图标
            if (state == 0) {
                icon = normalIcon;
            } else if (state == 1) {
                icon = waitIcon;
            } else if (state == 3) {
                icon = pauseIcon;
            } else if (state == 4) {
                icon = errorIcon;
            } else if (state == 5) {
                icon = completeIcon;
            }

            if (icon == null) {
                return;
            }

            // 图标的大小为宽高各为自带宽高的二分之一
            int w = getWidth();
            int h = getHeight();
            // Integer division: a 60 px view maps the icon to 15 to 45 on each axis.
            RectF rect = new RectF(w / 4, h / 4, w / 4 * 3, h / 4 * 3);// 指定图片的矩形范围
            canvas.drawBitmap(icon, null, rect, paint); // 绘制图片
        }
    }

    public void setProgress(int progress) {
        // Any progress update forces the downloading state, even from paused or complete.
        state = 2;
        this.progress = progress;
        invalidate();
    }

    public int getCurrentState(){
        return state;
    }

    public void setCurrentState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    public void onClick(View view) {
        if (!clickable) {
            return;
        }

        // 点击下载，点击继续，点击重试，这三种形式的点击都会让当前下载状态变为等待响应的状态
        switch (state) {
            case 0:    // 准备状态点击 - start
                // The state changes before the listener runs, so getCurrentState inside the
                // callback already returns 1.
                state = 1;
                if (listener != null) {
                    listener.onStart(this);
                }
                break;
            case 1:    // 等待响应点击与下面的条件一样
            case 3:    // 点击暂停状态 - resume
            case 4:    // 下载失败点击重试 - resume
                state = 1;
                if (listener != null) {
                    listener.onResume(this);
                }
                break;
            case 2:
                // Tapping while downloading pauses, and the redraw below swaps the arc for the
                // pause icon.
                state = 3;
                if (listener != null) {
                    listener.onPause(this);
                }
                break;
            case 5: // 下载完成状态点击 - open
                // Completed stays completed; only onOpen is reported.
                if (listener != null) {
                    listener.onOpen(this);
                }
                break;
        }

        invalidate();
    }

    public void setImageResource(int res, boolean clickable) {
        // Only the state 0 icon changes, and with the listener cleared, later clicks change state
        // without callbacks until setOnProgressListener is called again.
        normalIcon = BitmapFactory.decodeResource(getResources(), res);
        listener = null;
        this.clickable = clickable;
        invalidate();
    }

}
