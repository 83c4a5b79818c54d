/*
 * Pages a ViewPager through a list of MistakeFragment, one page per entry, letting the state
 * adapter save and drop off-screen fragments.
 */
package com.learn.module.question.mistakes;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MistakePagerAdapter extends FragmentStatePagerAdapter {

  private List<MistakeFragment> fragments;

  public MistakePagerAdapter(FragmentManager fm, List<MistakeFragment> fragments) {
    super(fm);
    // The list is held by reference, so entries the owner adds later appear after
    // notifyDataSetChanged.
    this.fragments = fragments;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    // A null list counts as zero pages.
    return fragments == null ? 0 : fragments.size();
  }
}
