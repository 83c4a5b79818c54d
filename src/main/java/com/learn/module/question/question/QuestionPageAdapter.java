/*
 * Serves a fixed list of QuestionFragment pages to a ViewPager. FragmentStatePagerAdapter asks
 * getItem for a position's fragment.
 */
package com.learn.module.question.question;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class QuestionPageAdapter extends FragmentStatePagerAdapter {

    private List<QuestionFragment> fragments;

    public QuestionPageAdapter(FragmentManager fragmentManager, List<QuestionFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }
}
