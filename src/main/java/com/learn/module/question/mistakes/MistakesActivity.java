/*
 * Shows a section's wrong-answered questions as swipeable pages, one MistakeFragment per question
 * id, and lets the user open a correction screen for the page in view. initView fills the route
 * arguments, sets the title bar, opens a Realm instance and attaches an adapter over the fragments
 * list, then builds the fragments into that same list. The question id list in sectionBean and the
 * fragments list share indices, which the correction tap relies on.
 */
package com.learn.module.question.mistakes;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvenia.lib.common.base.BaseActivity;
import com.renvenia.lib.common.bean.SectionBean;
import com.renvenia.lib.common.utils.ClickUtils;
import com.learn.assistant.R;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本
 */
@Route(path = "/mistakes/activity")
public class MistakesActivity extends BaseActivity {

  @BindView(R.id.common_title_tv)
  TextView mTitleTv;
  @BindView(R.id.common_right_tv)
  TextView mRightTv;
  @BindView(R.id.mistake_vp)
  ViewPager mVp;

  @Autowired(name = "sectionBean")
  SectionBean sectionBean;
  @Autowired(name = "majorId")
  int majorId;

  private List<MistakeFragment> fragments = new ArrayList<>();
  private MistakePagerAdapter pagerAdapter;
  private Realm realm;

  @Override
  public int getLayoutId() {
    return R.layout.activity_mistake;
  }

  @Override
  public void initView() {
    // Order matters: arguments must be injected before loadFragments reads sectionBean and
    // majorId, and the adapter must exist before loadFragments notifies it.
    injectArguments();
    initTitle();
    initRealm();
    initViewPager();

    loadFragments();
  }

  private void initViewPager() {
    pagerAdapter = new MistakePagerAdapter(getSupportFragmentManager(), fragments);
    mVp.setAdapter(pagerAdapter);
  }

  private void injectArguments() {
    ARouter.getInstance().inject(this);
  }

  private void loadFragments() {
    List<Long> questionIds = sectionBean.getQuestionIds();
    if (questionIds == null) {
      return;
    }

    // Page i gets question i and index i; for ids [12, 40] the fragments are built with (majorId,
    // 12, 0) and (majorId, 40, 1).
    for (int i = 0; i < questionIds.size(); i++) {
      long questionId = questionIds.get(i);
      MistakeFragment fragment = MistakeFragment.newInstance(majorId, questionId, i);
      fragments.add(fragment);
    }
    pagerAdapter.notifyDataSetChanged();
  }

  private void initRealm() {
    realm = Realm.getDefaultInstance();
  }

  private void initTitle() {
    mTitleTv.setText("错题记录");
    mRightTv.setVisibility(View.VISIBLE);
    mRightTv.setText("纠错");
  }

  @OnClick({R.id.common_back_iv, R.id.common_right_tv})
  public void onViewClicked(View view) {
    if (ClickUtils.isFastClick()) {
      return;
    }

    int id = view.getId();
    if (id == R.id.common_back_iv) {
      finish();
    } else if (id == R.id.common_right_tv) {
      // The pager index also indexes the id list because loadFragments added one page per id in
      // order; on page 1 of [12, 40] the correction screen gets id 40.
      int currentItem = mVp.getCurrentItem();
      // With no question ids there is no page, so no question to correct.
      if (fragments.isEmpty()) return;
      long questionId = sectionBean.getQuestionIds().get(currentItem);
      // questionGroupId is sent as 0 from this screen.
      ARouter.getInstance()
          .build("/correction/activity")
          .withInt("majorId", this.majorId)
          .withInt("questionGroupId", 0)
          .withInt("questionId", (int) questionId)
          .navigation();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Closes the instance opened by initRealm; the check skips it when none was opened.
    if (realm != null) {
      realm.close();
    }
  }

  /**
   * 移动到下一页
   */
  public void showNextPage() {
    // On the last page the target equals the page count; ViewPager clamps it to the last index, so
    // the page stays put.
    int currentItem = mVp.getCurrentItem() + 1;
    mVp.setCurrentItem(currentItem, true);
  }
}
