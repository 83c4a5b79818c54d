/*
 * Horizontal tab bar in which each tab is a text label with a top icon, an optional hidden red
 * dot, and one Fragment shown in a container. Callers chain setupFragments, then addTab or
 * addTabFromResource for each tab, then setDefaultTab, which attaches the tab views and selects
 * the starting fragment. A tap runs selectTab, which recolours labels, animates the tab, and hides
 * the previous fragment while adding or showing the new one. The tap then records the position and
 * notifies the listener.
 */
package com.renvenia.lib.view.bottombar;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.lib.view.R;
import com.renvenia.lib.view.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BottomBar extends LinearLayout {

    private float textSize;
    private int textNormalColor;
    private int textSelectColor;
    private float iconSize;

    /**
     * textViews, tabLayouts and tabFragments each gain one entry per added tab in the same order,
     * so a tab's index is its position in tabLayouts.
     */
    private List<TextView> textViews = new ArrayList<>();
    private List<RelativeLayout> tabLayouts = new ArrayList<>();
    /**
     * Keyed by textViews.size() after the tab's text view is added, so the key for the tab at
     * index i is i + 1.
     */
    private HashMap<Integer, ImageView> redDotViews = new HashMap<>();

    private int tabIdBase;
    private int redDotIdBase;
    private int nextTextId;

    /**
     * The fragment currently shown; null until the first selection, which adds it without hiding
     * anything.
     */
    private Fragment currentFragment;
    private int containerId;
    private FragmentManager fragmentManager;
    private HashMap<View, Fragment> tabFragments = new HashMap<>();

    private int selectPosition = -1;
    private OnBottomBarSelectListener selectListener;
    private final Context context;

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setOnBottomBarSelectListener(OnBottomBarSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.readAttributes(attrs);
        // The bitwise AND keeps only bits that are set in the constant 100000, so the starting
        // text id is never above 100000; red dot ids start 100000 above it.
        this.nextTextId = (int) System.currentTimeMillis() & 100000;
        this.redDotIdBase = this.nextTextId + 100000;
        // The same masking with 10000 keeps tab ids starting between 0 and 10000, counting up by
        // index.
        this.tabIdBase = (int) System.currentTimeMillis() & 10000;
    }

    private void readAttributes(AttributeSet attrs) {
        if(attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
            float textSize = array.getDimension(R.styleable.BottomBar_textSize, 0);
            // Stored in sp because createTabLayout applies it with COMPLEX_UNIT_SP; without attrs
            // the text size, both colours and the icon size all stay 0.
            this.textSize = DensityUtil.px2sp(context, textSize);
            textNormalColor = array.getColor(R.styleable.BottomBar_textNormalColor, 0);
            textSelectColor = array.getColor(R.styleable.BottomBar_textSelectColor, 0);
            iconSize = array.getDimension(R.styleable.BottomBar_iconSize, 0);
            array.recycle();
        }

        setOrientation(HORIZONTAL);
    }

    public BottomBar setupFragments(FragmentManager manager, int containerId) {

        this.fragmentManager = manager;
        this.containerId = containerId;
        return this;
    }

    public BottomBar addTab(String text, int iconId, Fragment fragment, boolean isShowRedIcon) {

        final RelativeLayout tabLayout = createTabLayout(text, iconId, isShowRedIcon);
        // The id is the tab index plus tabIdBase; the tag holds the same index for the click
        // handler.
        tabLayout.setId(tabLayouts.size() + tabIdBase);
        // Width 0 with weight 1 gives every tab an equal share of the bar's width.
        LayoutParams layoutParams = new LayoutParams(
                0, LayoutParams.MATCH_PARENT, 1);
        tabLayout.setLayoutParams(layoutParams);
        tabLayout.setTag(tabLayouts.size());
        tabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // selectTab runs before selectPosition changes; a tap on the current tab returns
                // early there but still updates the position and notifies the listener.
                selectTab((RelativeLayout) view,true);
                view.setSelected(true);
                int position = (int) tabLayout.getTag();
                selectPosition = position;

                if(selectListener != null) {
                    selectListener.onSelect(view, position);
                }
            }
        });

        tabLayouts.add(tabLayout);
        tabFragments.put(tabLayout, fragment);
        return this;
    }

    public BottomBar addTabFromResource(@StringRes int textId, int iconId, Fragment fragment, boolean isShowRedIcon) {
        String text = this.context.getString(textId);
        addTab(text, iconId, fragment, isShowRedIcon);
        return this;
    }

    private void selectTab(RelativeLayout layout, boolean anim) {

        // Identity check: tapping the tab whose fragment is already shown changes nothing, not
        // even colours or animation.
        Fragment fragment = tabFragments.get(layout);
        if(fragment == currentFragment) {
            return;
        }
        // Requires setupFragments to have run, since fragmentManager is used for every switch to a
        // different fragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only previously selected tabs are reset to the normal colour; getChildAt(0) is the text
        // view because createTabLayout adds it first.
        for(RelativeLayout other : tabLayouts) {
            if(other != layout && other.isSelected()) {
                TextView textView = (TextView) other.getChildAt(0);
                other.setSelected(false);
                textView.setTextColor(textNormalColor);
            }
        }

        // 弹性动画
        if(anim) {
            animateTab(layout);
        }
        TextView textView = (TextView) layout.getChildAt(0);
        layout.setSelected(true);
        textView.setTextColor(textSelectColor);
        // 底部 View 处理
        if(currentFragment == null) {
            transaction.add(containerId, fragment).commit();
            currentFragment = fragment;
        } else {
            // Fragments are hidden rather than replaced, so each keeps its state. A fragment not
            // yet added is added on its first visit, e.g. tapping tab 2 for the first time adds
            // its fragment and hides tab 0's.
            if(!fragment.isAdded()) {
                transaction.hide(currentFragment).add(containerId, fragment).commit();
            } else {
                transaction.hide(currentFragment).show(fragment).commit();
            }
            currentFragment = fragment;
        }
    }

    private void animateTab(RelativeLayout layout) {

        // Scales the tab from full size to 80% and back over 250 ms, with the overshoot
        // interpolator bouncing slightly past the end values.
        PropertyValuesHolder scaleXAn = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f, 1.0f);
        PropertyValuesHolder scaleYAn = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f, 1.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(layout, scaleXAn, scaleYAn);
        animator.setDuration(250);
        animator.setInterpolator(new OvershootInterpolator());
        animator.start();
    }

    private RelativeLayout createTabLayout(String text, int iconId, boolean isShowRedIcon) {

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(textNormalColor);
        textView.setId(nextTextId);
        textViews.add(textView);

        Drawable drawable = ContextCompat.getDrawable(context, iconId);
        // A positive iconSize gives a square icon of that many pixels; otherwise the drawable's
        // minimum size is used. setCompoundDrawables draws only drawables whose bounds are set.
        if(iconSize > 0 && drawable != null) {
            int size = (int) iconSize;
            drawable.setBounds(0, 0, size , size);
        } else if(iconSize <= 0 && drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setCompoundDrawablePadding(5);

        RelativeLayout item = new RelativeLayout(context);
        RelativeLayout.LayoutParams itemLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        item.addView(textView, itemLp);

        if(isShowRedIcon) {
            ImageView redDot = new ImageView(context);
            // The dot is placed at the label's top-right through nextTextId, which is incremented
            // only after this, so it matches the id just given to the label.
            redDot.setId(redDotIdBase + tabLayouts.size());
            redDot.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.red_dot_circle));
            RelativeLayout.LayoutParams dotLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dotLp.addRule(RelativeLayout.ALIGN_RIGHT, nextTextId);
            dotLp.addRule(RelativeLayout.ALIGN_TOP, nextTextId);
            item.addView(redDot, dotLp);
            redDot.setVisibility(View.GONE);
            redDotViews.put(textViews.size(), redDot);
        }

        nextTextId ++;
        return item;
    }

    public void setDefaultTab(int tabIndex) {
        // Tab views are attached to the bar only here, so every addTab call must come first; this
        // should run only once, since adding an already attached child throws.
        for(int i = 0; i < tabLayouts.size(); i++) {
            addView(tabLayouts.get(i));
        }
        RelativeLayout layout = null;
        try {
            // An out-of-range index is caught and logged, leaving layout null. selectTab then gets
            // a null fragment, which on first use equals the null currentFragment, so it returns
            // without selecting anything.
            layout = tabLayouts.get(tabIndex);
            selectPosition = tabIndex;
        } catch (Exception e) {
            Log.e("BottomBar", "Not founded fragment");
        }
        selectTab(layout, false);
    }

    public void clickTab(int tabIndex) {
        if(tabIndex >= 0 && tabIndex < tabLayouts.size()) {
            RelativeLayout layout = tabLayouts.get(tabIndex);
            // performClick runs the same listener as a tap, so selection, animation and the
            // listener callback all happen; out-of-range indexes are ignored.
            layout.performClick();
        }
    }

}
