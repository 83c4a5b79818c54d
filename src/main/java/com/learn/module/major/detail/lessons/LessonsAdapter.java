/*
 * Drives a RecyclerView list of course series groups (view type 0) that expand and collapse to
 * show their lesson rows (view type 1), with each lesson row drawn by its resourceType: 1 for
 * lectures, 2 for practice exams, anything else for downloadable courseware. Courseware downloads
 * run as OkDownload tasks keyed by the lesson URL, and the download record in DownloadManager for
 * that URL is what every bind reads to draw the ProgressView. Listeners registered on each task
 * turn download events into a single-row refresh by looking the URL up in mData, the flat list of
 * groups and their currently expanded lessons. Taps on the ProgressView come back through the
 * ProgressListener methods to start, pause, resume or open a download, while row taps go to
 * onClick and on to the LessonClickListener. unregisterProgressListeners removes the listeners by
 * the same task tag they were registered under.
 */
package com.learn.module.major.detail.lessons;

import android.graphics.Color;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvenia.lib.common.bean.CourseSeriesBean;
import com.renvenia.lib.common.bean.ExamBean;
import com.renvenia.lib.common.bean.LessonBean;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.renvenia.lib.view.progress.ProgressListener;
import com.renvenia.lib.view.progress.ProgressView;
import com.learn.module.major.R;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 讲课计划 Adapter 讲课计划RV
 */
public class LessonsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> implements View.OnClickListener, ProgressListener {

    /**
     * Optional receiver for lecture and exam taps; each use in onClick checks it for null, so with
     * none set those taps do nothing.
     */
    private LessonClickListener clickListener;
    private int selectedPosition;

    /**
     * Callbacks for row taps: onLessonClick gets the LessonBean of a lecture of type 1 to 3, and
     * onExamClick gets an ExamBean built from a practice row.
     */
    public interface LessonClickListener {
        void onLessonClick(LessonBean lesson);

        void onExamClick(ExamBean exam);
    }

    /**
     * The ids passed to addItemType must match the item types the entities report, 0 for groups
     * and 1 for lessons, or bindEntity's casts fail.
     */
    public LessonsAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.lessons_rv_item_group);
        addItemType(1, R.layout.lessons_rv_item);

        // Attaches row-refresh listeners to download tasks that already exist, so rows of
        // downloads started earlier keep updating.
        registerProgressListeners();
    }

    /**
     * Full bind of one row; every view that some branch hides or changes is set again, because
     * recycled holders keep whatever state the previous item left.
     */
    protected void bindEntity(final BaseViewHolder holder, MultiItemEntity entity) {
        // item内容绑定
        switch (holder.getItemViewType()) {
            case 0:
                final CourseSeriesBean group = (CourseSeriesBean) entity;
                holder.setText(R.id.lessons_rv_item_group_name_iv, group.getName());
                final ImageView iv = holder.getView(R.id.lessons_rv_item_group_iv);
                iv.setImageResource(group.isExpanded() ? R.drawable.group_open : R.drawable.group_close);
                final ImageView arrowIV = holder.getView(R.id.lessons_rv_item_group_arrow_iv);
                arrowIV.setImageResource(group.isExpanded() ? R.drawable.group_open_arrow : R.drawable.group_close_arrow);

                // The position is read from the holder at tap time, not bind time, since expanding
                // or collapsing other groups shifts positions after this bind.
                holder.itemView.setOnClickListener((View v) -> toggleGroup(holder, group, iv, arrowIV, v));
                break;
            case 1:
                final LessonBean lesson = (LessonBean) entity;
                // Decides whether taps on the ProgressView reach this adapter's ProgressListener
                // methods; only replay, non-status-1 on-demand lectures and courseware set it.
                boolean toRegister = false;

                ImageView typeIV = holder.getView(R.id.lessons_rv_item_type_iv);
                final TextView contentTV = holder.getView(R.id.lessons_rv_item_content_tv);
                TextView questionAmountTV = holder.getView(R.id.lessons_rv_item_question_amount_tv);
                AppCompatRatingBar studyStateRatingBar = holder.getView(R.id.lessons_rv_item_study_state_ratingBar);
                ProgressView progressView = holder.getView(R.id.lessons_rv_item_state_pv);
                TextView stateTV = holder.getView(R.id.lessons_rv_item_state_tv);

                final int resourceType = lesson.getResourceType();
                LinearLayout ll = holder.getView(R.id.lessons_rv_item_ll);

                TextView tv = holder.getView(R.id.lessons_rv_item_name_tv);
                tv.setText(lesson.getName());

                // Lecture rows: the video icon, a text line, a status text and, for live lectures,
                // a status image.
                if (resourceType == 1) {
                    stateTV.setText(lesson.getStatusText());
                    final int type = lesson.getType();
                    final int status = lesson.getStatus();
                    // 状态字体颜色
                    switch (status) {
                        case 1:
                            stateTV.setTextColor(Color.parseColor("#80E00000"));
                            break;
                        case 2:
                            stateTV.setTextColor(Color.parseColor("#FF9300"));
                            break;
                        case 3:
                            stateTV.setTextColor(Color.parseColor("#2E59FF"));
                            break;
                        case 4:
                            stateTV.setTextColor(Color.parseColor("#E00000"));
                            break;
                        case 5:
                            stateTV.setTextColor(Color.parseColor("#DB2EFF"));
                            break;
                        case 6:
                            stateTV.setTextColor(Color.parseColor("#323335"));
                            break;
                        default:
                            stateTV.setTextColor(Color.parseColor("#323335"));
                            break;
                    }

                    typeIV.setImageResource(R.drawable.video_icon);
                    questionAmountTV.setVisibility(View.GONE);
                    studyStateRatingBar.setVisibility(View.GONE);
                    contentTV.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                    stateTV.setVisibility(View.VISIBLE);

                    // Prefix naming the lecture type: 1 live, 2 replay, 3 on-demand, 4 offline;
                    // any other type leaves it empty.
                    String head = "";
                    switch (type) {
                        case 1:
                            head = "直播  ";
                            // Only statuses 2 and 3 keep the ProgressView visible, showing a live
                            // image. Every other status hides it. A row reused from courseware
                            // drops the download state it showed, so the live image is drawn.
                            progressView.setCurrentState(Progress.NONE);
                            switch (status) {
                                case 1:
                                    progressView.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    progressView.setImageResource(R.drawable.live_prepare, false);
                                    break;
                                case 3:
                                    progressView.setImageResource(R.drawable.live_underway, false);
                                    break;
                                case 4:
                                    progressView.setVisibility(View.GONE);
                                    break;
                                default:
                                    progressView.setVisibility(View.GONE);
                                    break;
                            }
                            break;
                        case 2:
                            // 如果是回放
                            head = "回放  ";
                            // Replay rows hide the ProgressView but still register this adapter as
                            // its listener.
                            toRegister = true;
                            progressView.setVisibility(View.GONE);
                            break;
                        case 3:
                            head = "点播  ";
                            progressView.setVisibility(View.GONE);
                            // On-demand rows register only when the status is not 1.
                            if (status == 1) {
                                toRegister = false;
                            } else {
                                toRegister = true;
                            }
                            break;
                        // Offline lectures never register, and onClick answers their taps with a
                        // toast.
                        case 4:
                            head = "线下课  ";
                            progressView.setVisibility(View.GONE);
                            break;
                    }
                    // A live lecture gives, for example, "直播  " then the start date, two spaces
                    // and the teacher name.
                    contentTV.setText(head + lesson.getStartDate() + "  " + lesson.getTeacher());
                } else if (resourceType == 2) {
                    typeIV.setImageResource(R.drawable.practice_icon);
                    questionAmountTV.setVisibility(View.VISIBLE);
                    studyStateRatingBar.setVisibility(View.VISIBLE);
                    contentTV.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    stateTV.setVisibility(View.VISIBLE);

                    questionAmountTV.setText(lesson.getAmount() + "题");
                    // A negative grade means the practice is not done and hides the rating; a
                    // grade of 2 shows as 2 out of 3.
                    studyStateRatingBar.setMax(3);
                    int grade = lesson.getGrade();
                    stateTV.setTextColor(Color.parseColor("#D0021B"));
                    if (grade < 0) {
                        stateTV.setText("未完成");
                        studyStateRatingBar.setVisibility(View.GONE);
                    } else {
                        stateTV.setText("已完成");
                        studyStateRatingBar.setVisibility(View.VISIBLE);
                        studyStateRatingBar.setProgress(grade);
                    }
                } else {
                    // 课件
                    typeIV.setImageResource(R.drawable.course_ware_icon);
                    // A row reused from a live lecture gets the download icon and its taps back.
                    progressView.setImageResource(com.renvenia.lib.view.R.mipmap.download_icon, true);
                    questionAmountTV.setVisibility(View.GONE);
                    studyStateRatingBar.setVisibility(View.GONE);
                    contentTV.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    stateTV.setVisibility(View.GONE);

                    // 这里有进度
                    toRegister = true;
                    // 更新进度
                    Progress progress = DownloadManager.getInstance().get(lesson.getUrl());
                    // LOADING shows a percentage, so a fraction of 0.42 draws 42; any other status
                    // is handed to the view as its state, and no record at all means nothing has
                    // been downloaded.
                    if (progress != null) {
                        if (progress.status == Progress.LOADING) {
                            int p = (int) (progress.fraction * 100);
                            progressView.setProgress(p);
                        } else {
                            progressView.setCurrentState(progress.status);
                        }
                    } else {
                        progressView.setCurrentState(Progress.NONE);
                    }
                }

                // The tag lets the ProgressListener methods recover the lesson; a row that does
                // not register drops the listener a recycled holder may still carry.
                if (toRegister) {
                    progressView.setTag(lesson);
                    progressView.setOnProgressListener(this);
                } else {
                    progressView.setOnProgressListener(null);
                }

//             设置背景
                ll.setTag(lesson);
                ll.setOnClickListener(this);
                // The common_dp_5 dimension, truncated to whole pixels, is used both as the corner
                // radius and the shadow size.
                int leftTopRadius = (int) mContext.getResources().getDimension(R.dimen.common_dp_5);
                int bgColor = Color.parseColor("#FFFFFF");
                int shadowColor = Color.parseColor("#264569ff");
                com.view.shadow.ShadowDrawable.setShadowDrawable(ll, bgColor, leftTopRadius, shadowColor, leftTopRadius, 0, 0);

                View circleView = holder.getView(R.id.lessons_rv_item_circle);
                View lineView = holder.getView(R.id.lessons_rv_item_line);
                // Index in mData of the group holding this lesson, or -1 when none is found.
                int parentPosition = getParentPosition(lesson);

                boolean isLast = false;
                // With a parent found, the lesson's index in its group's full list decides whether
                // it is the last one; a group of 4 lessons has lastIndex 3.
                if (mData.size() >= parentPosition && parentPosition >= 0) {
                    List<LessonBean> groupLessons = ((CourseSeriesBean) mData.get(parentPosition)).getList();
                    int index = groupLessons.indexOf(lesson);
                    int lastIndex = groupLessons.size() - 1;
                    isLast = index == lastIndex;
                }
                // The last lesson ends the timeline with a circle, and its line becomes INVISIBLE
                // rather than GONE so the row keeps its layout.
                circleView.setVisibility(isLast ? View.VISIBLE : View.GONE);
                lineView.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);

                break;
        }
    }

    /**
     * expand and collapse change the group's expanded flag and insert or remove its lessons in
     * mData, so the icons are chosen after the call from the new state.
     */
    private void toggleGroup(BaseViewHolder holder, CourseSeriesBean group, ImageView iv, ImageView arrowIV, View v) {
        int position = holder.getAdapterPosition();
        if (group.isExpanded()) {
            collapse(position);
        } else {
            expand(position);
        }
        iv.setImageResource(group.isExpanded() ? R.drawable.group_open : R.drawable.group_close);
        arrowIV.setImageResource(group.isExpanded() ? R.drawable.group_open_arrow : R.drawable.group_close_arrow);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        bindEntity(holder, item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        bindPayload(holder, position, payloads);
    }

    /**
     * An empty payload list means a full bind; a non-empty one refreshes only the changing parts
     * of a lesson row, and group rows are left as they are.
     */
    public void bindPayload(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            MultiItemEntity item = getItem(position);
            bindEntity(holder, item);
        } else {
            switch (holder.getItemViewType()) {
                case 1:
                    LessonBean lesson = (LessonBean) getItem(position);
                    int groupPosition = getParentPositionInAll(position);
                    mData.get(groupPosition);
                    ProgressView progressView = holder.getView(R.id.lessons_rv_item_state_pv);
                    // item内容绑定
                    int resourceType = lesson.getResourceType();
                    // Partial refresh of a courseware row uses the same record-to-state mapping as
                    // the full bind.
                    if (resourceType == 3) {
                        Progress progress = DownloadManager.getInstance().get(lesson.getUrl());
                        if (progress != null) {
                            if (progress.status == Progress.LOADING) {
                                int p = (int) (progress.fraction * 100);
                                progressView.setProgress(p);
                            } else {
                                progressView.setCurrentState(progress.status);
                            }
                        } else {
                            progressView.setCurrentState(Progress.NONE);
                        }
                    } else if (resourceType == 1) {
                        // Partial refresh of a lecture row redraws the status text and color with
                        // the same mapping as the full bind.
                        String stateText = lesson.getStatusText();
                        TextView stateTV = holder.getView(R.id.lessons_rv_item_state_tv);
                        stateTV.setText(stateText);

                        final int status = lesson.getStatus();
                        // 状态字体颜色
                        switch (status) {
                            case 1:
                                stateTV.setTextColor(Color.parseColor("#80E00000"));
                                break;
                            case 2:
                                stateTV.setTextColor(Color.parseColor("#FF9300"));
                                break;
                            case 3:
                                stateTV.setTextColor(Color.parseColor("#2E59FF"));
                                break;
                            case 4:
                                stateTV.setTextColor(Color.parseColor("#E00000"));
                                break;
                            case 5:
                                stateTV.setTextColor(Color.parseColor("#DB2EFF"));
                                break;
                            case 6:
                                stateTV.setTextColor(Color.parseColor("#323335"));
                                break;
                            default:
                                stateTV.setTextColor(Color.parseColor("#323335"));
                                break;
                        }

                        int type = lesson.getType();
                        ProgressView pv = holder.getView(R.id.lessons_rv_item_state_pv);
                        // A live lecture makes the view visible first, then statuses other than 2
                        // and 3 hide it again; the other lecture types always hide it.
                        if (type == 1) {
                            pv.setVisibility(View.VISIBLE);
                            switch (status) {
                                case 1:
                                    pv.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    pv.setImageResource(R.drawable.live_prepare, false);
                                    break;
                                case 3:
                                    pv.setImageResource(R.drawable.live_underway, false);
                                    break;
                                case 4:
                                    pv.setVisibility(View.GONE);
                                    break;
                                default:
                                    pv.setVisibility(View.GONE);
                                    break;
                            }
                        } else if (type == 2) {
                            pv.setVisibility(View.GONE);
                        } else if (type == 3) {
                            pv.setVisibility(View.GONE);
                        } else if (type == 4) {
                            pv.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onStart(ProgressView progressView) {
        LessonBean lesson = (LessonBean) progressView.getTag();
        int resourceType = lesson.getResourceType();
        if (resourceType == 3) {
            String url = lesson.getUrl();
            if (OkDownload.getInstance().hasTask(url)) {
                OkDownload.getInstance().getTask(url).start();
                registerProgressListeners();
            } else {
                OkDownload.request(url, com.lzy.okgo.OkGo.get(url)).save().start();

                registerProgressListeners();
            }
        }
    }

    @Override
    public void onPause(ProgressView progressView) {
        LessonBean lesson = (LessonBean) progressView.getTag();
        int resourceType = lesson.getResourceType();
        if (resourceType == 3) {
            String url = lesson.getUrl();
            if (OkDownload.getInstance().hasTask(url)) {
                OkDownload.getInstance().getTask(url).pause();
            }
        }
    }

    @Override
    public void onOpen(ProgressView progressView) {
        LessonBean lesson = (LessonBean) progressView.getTag();
        int resourceType = lesson.getResourceType();
        if (resourceType == 3) {
            String url = lesson.getUrl();
            Progress progress = DownloadManager.getInstance().get(url);
            if (progress == null) {
                return;
            }
            String filePath = progress.filePath;
            ARouter.getInstance().build("/file/activity").withString("filePath", filePath)
                    .withString("tempPath", progress.folder).withString("fileName", progress.fileName).navigation();
        }
    }

    @Override
    public void onResume(ProgressView progressView) {
        LessonBean lesson = (LessonBean) progressView.getTag();
        int resourceType = lesson.getResourceType();
        if (resourceType == 3) {
            String url = lesson.getUrl();
            if (OkDownload.getInstance().hasTask(url)) {
                OkDownload.getInstance().getTask(url).restart();
                registerProgressListeners();
            } else {
                OkDownload.request(url, com.lzy.okgo.OkGo.get(url)).save().start();

                registerProgressListeners();
            }
        }
    }

    // 从所有的数据中取，位置不能变化
    private void registerProgressListeners() {
        Map<String, DownloadTask> map = OkDownload.getInstance().getTaskMap();
        for (DownloadTask task : map.values()) {
            task.register(new com.lzy.okserver.download.DownloadListener(task.progress.tag) {
                @Override
                public void onStart(Progress progress) {
                    String url = progress.tag;
                    // The position is the index in mData and can be -1 when no visible lesson has
                    // this URL.
                    int position = findPositionByUrl(url);
                    notifyItemRangeChanged(position, 1);
                }

                @Override
                public void onProgress(Progress progress) {
                    String url = progress.tag;
                    int position = findPositionByUrl(url);
                    Log.e("pos", "" + position);
                    notifyItemRangeChanged(position, 1);
                }

                @Override
                public void onError(Progress progress) {
                    String url = progress.tag;
                    int position = findPositionByUrl(url);
                    notifyItemRangeChanged(position, 1);
                }

                @Override
                public void onFinish(File file, Progress progress) {
                    String url = progress.tag;
                    int position = findPositionByUrl(url);
                    notifyItemRangeChanged(position, 1);
                }
            });
        }
    }

    /**
     * Linear scan of mData for the first lesson whose URL equals the given one; TextUtils.equals
     * also matches two null values. With mData of [group, lesson A, lesson B] and B's URL it
     * returns 2, and lessons of collapsed groups are not in mData, so they give -1.
     */
    private int findPositionByUrl(String url) {
        int position = -1;
        for (MultiItemEntity data : mData) {
            if (!(data instanceof LessonBean)) {
                continue;
            }
            LessonBean lesson = (LessonBean) data;
            if (TextUtils.equals(url, lesson.getUrl())) {
                position = mData.indexOf(lesson);
                break;
            }
        }
        return position;
    }

    /**
     * Removes from every task the listener stored under that task's tag.
     */
    public void unregisterProgressListeners() {
        Map<String, DownloadTask> map = OkDownload.getInstance().getTaskMap();
        for (DownloadTask task : map.values()) {
            task.unRegister(task.progress.tag);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        LessonBean lesson = (LessonBean) v.getTag();
        if (lesson == null) {
            return;
        }
        // 如果是讲堂课
        final int resourceType = lesson.getResourceType();
        // Lecture types 1 to 3 go to the listener, type 4 shows a toast, and any other type does
        // nothing.
        if (resourceType == 1) {
            final int type = lesson.getType();
            switch (type) {
                case 1:
                    if (clickListener != null) {
                        clickListener.onLessonClick(lesson);
                    }
                    break;
                case 2:
                    if (clickListener != null) {
                        clickListener.onLessonClick(lesson);
                    }
                    break;
                case 3:
                    if (clickListener != null) {
                        clickListener.onLessonClick(lesson);
                    }
                    break;
                case 4:
                    ToastUtils.show("线下课无法打开哦");
                    break;
            }
        } else if (resourceType == 2) {
            // The exam passed on is a new ExamBean filled from the practice row's name, group id,
            // question count and grade.
            ExamBean exam = new ExamBean();
            exam.setName(lesson.getName());
            exam.setExamGroupId(lesson.getExamItemGroupId());
            exam.setExamCount(lesson.getAmount());
            exam.setGrade(lesson.getGrade());
            if (clickListener != null) {
                clickListener.onExamClick(exam);
            }
        } else if (resourceType == 3) {
            // Courseware rows open the file on a row tap only once the download has finished; in
            // any other state the tap is ignored.
            ProgressView progressView = v.findViewById(R.id.lessons_rv_item_state_pv);
            if (progressView.getCurrentState() == Progress.FINISH) {
                onOpen(progressView);
            }
        }
    }

    /**
     * May be set at any time; null turns lecture and exam taps into no-ops.
     */
    public void setOnLessonClickListener(LessonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
