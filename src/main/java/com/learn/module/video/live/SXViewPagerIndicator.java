/*
 * Draws a line under a row of TextView tabs and keeps it in step with a ViewPager. After setVp,
 * page scrolls move the line through updateIndicatorOffset, a selected page recolors the tabs and
 * is passed to the TabSelectListener, and a tapped tab switches the pager. The line's length and
 * start are fixed on the first size change.
 */
package com.learn.module.video.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.learn.module.video.R;

public class SXViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private int indicatorWidth,startOffset,scrollOffset,weight=1;
    private ViewPager viewPager;
    /**
     * Guards onSizeChanged so the geometry and path are computed only once, and later resizes keep
     * the first values.
     */
    private boolean needsInit=true;
    private Paint paint;
    private Path path;
    private View firstTab;

    private TabSelectListener pagerSelectListener;

    public SXViewPagerIndicator(Context context) {
        this(context,null);
    }

    public SXViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.common_theme_color));
        paint.setStrokeWidth(9);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Only read when the path is built on the first size change, so it must be set before layout
     * to take effect.
     */
    public void setWeight(int weight) {
        this.weight=weight;
    }

    public void setPagerSelectListener(TabSelectListener pagerSelectListener) {
        this.pagerSelectListener = pagerSelectListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstTab=getChildAt(0);
        for (int i = 0; i<getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
            boolean isSelected=(i==0);
            ((TextView)getChildAt(i)).setTextColor(isSelected?getResources().getColor(R.color.common_theme_color):getResources().getColor(R.color.common_content_text_color));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(!needsInit){
            return;
        }else{
            scrollOffset=0;
            indicatorWidth=firstTab.getMeasuredWidth();
            // Centers the line in the first tab's slot. A width of 900 with 3 tabs gives 300-wide
            // slots, and a 100-wide first tab gives startOffset (300-100)/2 = 100.
            startOffset=(w/getChildCount()-indicatorWidth)/2;
            updatePath();
            needsInit=false;
        }
    }

    private void updatePath() {
        path=new Path();
        // indicatorWidth/weight is integer division. A width of 100 with weight 4 gives offset 25,
        // so the line runs from 25 to 75.
        float offset=weight==1?0:indicatorWidth/weight;
        path.moveTo(offset, 0);
        path.lineTo(indicatorWidth-offset,0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // The line is drawn at y = getHeight(), along the bottom edge, before super.dispatchDraw
        // so that the tabs paint over it.
        canvas.translate(startOffset + scrollOffset, getHeight());
        canvas.drawPath(path, paint);
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    /**
     * 设置指示器位置
     *
     * @param position 当前所在第几页
     * @param offset   偏移百分比
     */
    public void updateIndicatorOffset(int position, float offset) {
        int perIndWidth = getWidth() / getChildCount();
        // Assumes equal-width slots. A width of 900 with 3 tabs, position 1 and offset 0.5 gives
        // 300*0.5 + 300*1 = 450.
        scrollOffset = (int) (perIndWidth * offset + perIndWidth * position);
        invalidate();
    }


    public void setVp(ViewPager vp) {
        if(vp==null){
            return;
        }
        this.viewPager = vp;
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateIndicatorOffset(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        for(int i=0;i<getChildCount();i++){
            boolean isSelected=(position==i);
            ((TextView)getChildAt(i)).setTextColor(isSelected?getResources().getColor(R.color.common_theme_color):getResources().getColor(R.color.common_content_text_color));
        }
        if(pagerSelectListener!=null){
            pagerSelectListener.onTabSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        int index=indexOfChild(view);
        if(viewPager==null){
            return;
        }
        // The tab's child index is used as the page index, so tab order must match page order; a
        // page change then arrives in onPageSelected.
        viewPager.setCurrentItem(index);
    }

    public interface TabSelectListener{
        void onTabSelected(int index);
    }
}
