/*
 * Shows one course's detail page. The header fields come from a CourseBean passed in the launch
 * intent, and four tabbed fragments are filled from a single POST request for the major module.
 * initView fixes the order of setup. The adapter, the pager listener and showDetail all read the
 * fragments and pageTitles lists by the same index. Results reach the fragments on the main
 * thread, and the LoadingView switches to hidden, empty or error, with a retry that sends the
 * request again.
 */
package com.learn.module.major.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.RequestOptions;
import com.renvenia.lib.common.base.BaseActivity;
import com.renvenia.lib.common.base.BaseFragment;
import com.renvenia.lib.common.bean.CourseBean;
import com.renvenia.lib.common.bean.CourseSeriesBean;
import com.renvenia.lib.common.bean.CourseWareBean;
import com.renvenia.lib.common.bean.ExamBean;
import com.renvenia.lib.common.bean.LessonBean;
import com.renvenia.lib.common.bean.MajorDetailBean;
import com.renvenia.lib.common.bean.SectionBean;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.common.glide.GlideApp;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.lib.view.loading.LoadingView;
import com.learn.module.major.R;
import com.learn.module.major.detail.courseware.CourseWareFragment;
import com.learn.module.major.detail.lessons.LessonsFragment;
import com.learn.module.major.detail.mistakes.MistakesFragment;
import com.learn.module.major.detail.practice.PracticeFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableBody;
import com.lzy.widget.HeaderScrollHelper;
import com.lzy.widget.HeaderViewPager;
import com.view.shadow.ShadowDrawable;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers navigate to this path and are expected to pass the CourseBean as the "courseBean" extra,
 * which MajorDetailActivity$$ARouter$$Autowired reads.
 */
@Route(path = "/majorDetail/activity")
public class MajorDetailActivity extends BaseActivity {

    @BindView(R.id.vp)
    ViewPager mVp;
    @BindView(R.id.scrollableLayout)
    HeaderViewPager scrollableLayout;

    @BindView(R.id.common_title_tv)
    TextView mTitleTv;

    @BindView(R.id.detail_cover_iv)
    ImageView mCoverIv;
    @BindView(R.id.detail_code_tv)
    TextView mCodeTv;
    @BindView(R.id.detail_name_tv)
    TextView mNameTv;
    @BindView(R.id.detail_grade_state_tv)
    TextView mGradeStateTv;
    @BindView(R.id.detail_study_state_ratingBar)
    AppCompatRatingBar mRatingBar;

    @BindView(R.id.detail_exam_type_tv)
    TextView mExamTypeTv;
    @BindView(R.id.detail_exam_date_tv)
    TextView mlExamDateTv;
    @BindView(R.id.detail_exam_tv)
    TextView mExamTv;
    @BindView(R.id.detail_exam_score_tv)
    TextView mExamScoreTv;
    @BindView(R.id.detail_study_state_tv)
    TextView mStudyStateTv;

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.detail_loadingView)
    LoadingView mLoadingView;

    /**
     * Set by injectExtras from the "courseBean" intent extra and null if that extra is missing.
     * bindData, initFragments and loadMajorDetail all dereference it, so the page needs it.
     */
    @Autowired
    CourseBean courseBean;
    /**
     * Tab titles parallel to fragments: the entry at index i titles the fragment at index i.
     */
    private List<String> pageTitles = new ArrayList<>();
    /**
     * Filled in a fixed order: 0 lessons, 1 practice, 2 courseware, 3 mistakes. showDetail and the
     * pager listener cast entries by these indexes.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_major_detail;
    }

    @Override
    public void initView() {
        // Order matters: injectExtras fills courseBean, which bindData and initFragments read. The
        // fragments must exist before initViewPager builds the adapter and reads index 0. The
        // request goes out once the pager has laid out its pages, so showDetail finds all four
        // fragments with their views.
        injectExtras();
        bindData();
        initPageTitles();
        initFragments();
        initViewPager();
        mVp.post(this::loadMajorDetail);
    }


    private void initFragments() {

        int majorId = courseBean.getMajorId();
        // One Bundle with the major id under "majorId" is shared by three fragments.
        // CourseWareFragment gets no arguments and receives its data only through addCourseWares
        // in showDetail.
        Bundle bundle = new Bundle();
        bundle.putInt("majorId", majorId);

        LessonsFragment lessonsFragment = new LessonsFragment();
        lessonsFragment.setArguments(bundle);
        fragments.add(lessonsFragment);

        PracticeFragment practiceFragment = new PracticeFragment();
        practiceFragment.setArguments(bundle);
        fragments.add(practiceFragment);

        CourseWareFragment courseWareFragment = new CourseWareFragment();
        fragments.add(courseWareFragment);

        MistakesFragment mistakesFragment = new MistakesFragment();
        mistakesFragment.setArguments(bundle);
        fragments.add(mistakesFragment);
    }

    private void loadMajorDetail() {
        int majorId = courseBean.getMajorId();
        // Posts the major id as the "major_module_id" field, and the converter parses the body
        // into HttpResult<MajorDetailBean>.
        PostRequest<HttpResult<MajorDetailBean>> request = OkGo.<HttpResult<MajorDetailBean>>post(ApiUrls.majorModuleDetail)
                .params("major_module_id", majorId)
                .converter(new JsonResponseConverter<HttpResult<MajorDetailBean>>() {
                });
        // Parsing runs on an io thread. extractMajorDetail and the views run after observeOn
        // switches to the main thread, in onNext, as RxJava 2's map may not return null.
        request.adapt(new ObservableBody<HttpResult<MajorDetailBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<MajorDetailBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription with addDisposable; each retry registers
                        // another one.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HttpResult<MajorDetailBean> result) {
                        // A response whose data field is null yields a null MajorDetailBean here,
                        // which showDetail turns into the empty state.
                        showDetail(extractMajorDetail(result));
                    }

                    // Not an Observer callback: it is called only from onNext, on the main thread,
                    // and it hides the loading view before handing each list to its fragment.
                    public void showDetail(MajorDetailBean result) {
                        if (result != null) {
                            mLoadingView.hideAll();

                            List<CourseSeriesBean> courseSeries = result.getCourseSeries();
                            // Each cast depends on the index at which initFragments added that
                            // fragment.
                            LessonsFragment lessonsFragment = (LessonsFragment) fragments.get(0);
                            lessonsFragment.showLessons(courseSeries);

                            List<CourseWareBean> attachment = result.getAttachment();
                            CourseWareFragment courseWareFragment = (CourseWareFragment) fragments.get(2);
                            courseWareFragment.addCourseWares(attachment);

                            List<ExamBean> exam = result.getExam();
                            PracticeFragment practiceFragment = (PracticeFragment) fragments.get(1);
                            practiceFragment.showExamList(exam);

                            List<SectionBean> sections = result.getSections();
                            MistakesFragment mistakesFragment = (MistakesFragment) fragments.get(3);
                            mistakesFragment.setSections(sections);

                        } else {
                            // Reached when the response carries no data object.
                            mLoadingView.showEmpty();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parse failures arrive here. The retry listener set in
                        // initViewPager then sends the request again.
                        mLoadingView.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Copies each series' lesson list into its subItems, so every series carries its own lessons.
     * A null data field, a null series list or a null series entry is skipped. The data argument
     * itself must not be null.
     */
    private static MajorDetailBean extractMajorDetail(HttpResult<MajorDetailBean> data) {
        // 派发sBeans的subItem

        MajorDetailBean majorDetailBean = data.data;
        if (majorDetailBean != null) {
            List<CourseSeriesBean> sBeans = majorDetailBean.getCourseSeries();
            if (sBeans != null) {
                for (CourseSeriesBean sBean : sBeans) {
                    if (sBean != null) {
                        List<LessonBean> cBeans = sBean.getList();
                        // For example, a series whose getList() returns three lessons has those
                        // three lessons passed to setSubItems; a null list is passed on as null.
                        sBean.setSubItems(cBeans);
                    }
                }
            }
        }
        // Returns data.data even when it is null, and onNext relies on that to choose the empty
        // state.
        return majorDetailBean;
    }


    private void initViewPager() {
        // The adapter keeps references to the fragments and pageTitles lists, so both must be
        // filled before it is built and keep their order afterwards.
        DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager(),
                fragments, pageTitles);
        mVp.setAdapter(pagerAdapter);

        // Page 0 is shown first, so its fragment is the starting scroll container. Every fragment
        // in the list must implement HeaderScrollHelper.ScrollableContainer, or this cast and the
        // one in onPageSelected throw ClassCastException.
        scrollableLayout.setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) fragments.get(0));
        mVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                HeaderScrollHelper.ScrollableContainer container =
                        (HeaderScrollHelper.ScrollableContainer) fragments.get(position);
                // Points the header layout at the fragment of the newly selected page.
                scrollableLayout.setCurrentScrollableContainer(container);
            }
        });
        // Tabs take their labels from DetailPagerAdapter.getPageTitle, so each tab shows the
        // pageTitles entry at its index.
        mTabLayout.setupWithViewPager(mVp);

        // With four pages, any limit of 3 or more keeps all four fragments' views alive at once.
        // That lets showDetail reach pages the user has not opened yet.
        mVp.setOffscreenPageLimit(4);

        // Retry reuses the same four fragment instances, so each successful response refills them.
        mLoadingView.setOnRetryClickListener(() -> reloadMajorDetail());
    }

    private void reloadMajorDetail() {
        loadMajorDetail();
    }

    private void initPageTitles() {
        // Titles must stay in the fragment order used in initFragments, because the adapter reads
        // both lists by the same index.
        pageTitles.add("课程列表");
        pageTitles.add("题库习题");
        pageTitles.add("学科资料");
        pageTitles.add("错题记录");

    }

    private void injectExtras() {
        // ARouter runs this activity's Autowired injector, which sets courseBean. It must run
        // before anything reads courseBean.
        ARouter.getInstance().inject(this);
    }

    private void bindData() {
        mTitleTv.setText(courseBean.getName());

        mCodeTv.setText(courseBean.getMajorCode());
        mNameTv.setText(courseBean.getName());
        int state = courseBean.getState();
        // A state of -1 appends the not-started label and hides the rating bar with INVISIBLE,
        // which keeps its space in the layout. Any other state leaves the label ending at the
        // colon and shows the bar.
        mGradeStateTv.setText("习题综合：" + (state == -1 ? "未开始" : ""));
        mRatingBar.setVisibility(state == -1 ? View.INVISIBLE : View.VISIBLE);
        // The bar's maximum is 3, so getStar() is measured on a three-step scale; for example, a
        // star value of 2 fills two thirds of the bar.
        mRatingBar.setMax(3);
        mRatingBar.setProgress(courseBean.getStar());
        mStudyStateTv.setText(courseBean.getStudyState());

        // Each optional exam field follows the same rule. Null or empty text hides its view with
        // GONE, so the row collapses; otherwise the view is shown and filled.
        String examType = courseBean.getExamType();
        if (TextUtils.isEmpty(examType)) {
            mExamTypeTv.setVisibility(View.GONE);
        } else {
            mExamTypeTv.setVisibility(View.VISIBLE);
            mExamTypeTv.setText(examType);
        }

        String examDate = courseBean.getExamDate();
        if (TextUtils.isEmpty(examDate)) {
            mlExamDateTv.setVisibility(View.GONE);
        } else {
            mlExamDateTv.setVisibility(View.VISIBLE);
            mlExamDateTv.setText(examDate);
        }

        String examMode = courseBean.getExamMode();
        if (TextUtils.isEmpty(examMode)) {
            mExamTv.setVisibility(View.GONE);
        } else {
            mExamTv.setVisibility(View.VISIBLE);
            mExamTv.setText(examMode);
        }

        String score = courseBean.getScore();
        if (TextUtils.isEmpty(score)) {
            mExamScoreTv.setVisibility(View.GONE);
        } else {
            mExamScoreTv.setVisibility(View.VISIBLE);
            mExamScoreTv.setText(score);
        }

        RequestOptions options = new RequestOptions()
                .error(R.drawable.common_error_icon);
        // Loads the cover from getPicUrl(), and Glide shows common_error_icon if the load fails.
        GlideApp.with(this).load(courseBean.getPicUrl()).apply(options).into(mCoverIv);

        // getDimension returns pixels as a float, and the cast truncates it. The same value serves
        // as both the corner radius and the shadow radius.
        int cornerRadius = (int) getResources().getDimension(R.dimen.common_dp_5);
        int background = Color.parseColor("#FFFFFF");
        // Color.parseColor reads eight hex digits with alpha first, so the 0x26 alpha makes the
        // shadow mostly transparent over the opaque white background.
        int shadowColor = Color.parseColor("#264569ff");
        int shadowRadius = cornerRadius;
        int dx = 0;
        int dy = 0;
        // The shadow goes on mCodeTv's parent, so the card holding the code text gets rounded
        // corners and a shadow with no offset, since dx and dy are 0.
        ShadowDrawable.setShadowDrawable((View) mCodeTv.getParent(), background, cornerRadius, shadowColor, shadowRadius, dx, dy);

    }

    @OnClick(R.id.common_back_iv)
    public void onViewClicked() {
        // When ClickUtils reports a fast click, the tap is dropped and the activity stays open.
        if (ClickUtils.isFastClick()) {
            return;
        }
        finish();
    }

}
