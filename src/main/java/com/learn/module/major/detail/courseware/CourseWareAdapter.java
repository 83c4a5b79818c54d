/*
 * Shows course-ware items as cards whose ProgressView mirrors an OkDownload task keyed by the
 * item's URL. Each bind reads the saved Progress from DownloadManager to restore the view. The
 * view's callbacks start, pause, restart or open a download, and the start paths then attach
 * listeners to every task in OkDownload's global map. Those listeners look up the row by URL and
 * call notifyItemRangeChanged, which re-binds it with the new progress. removeTaskListeners must
 * be called when the owner goes away, since the task map outlives the adapter.
 */
package com.learn.module.major.detail.courseware;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenia.lib.common.bean.CourseWareBean;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.view.progress.ProgressListener;
import com.renvenia.lib.view.progress.ProgressView;
import com.learn.module.major.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CourseWareAdapter extends BaseQuickAdapter implements View.OnClickListener, ProgressListener {

    public CourseWareAdapter(List data) {
        super(R.layout.course_ware_rv_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item in the data list must be a CourseWareBean, or this cast throws
        // ClassCastException.
        CourseWareBean bean = (CourseWareBean) item;
        helper.setText(R.id.courseWare_rv_item_name_tv, bean.getName());
        View view = helper.getView(R.id.courseWare_rv_item_ll);
        view.setOnClickListener(this);
        // The dimension is read in pixels and truncated to int; the same radius value is passed
        // twice to the shadow helper.
        int radius = (int) mContext.getResources().getDimension(R.dimen.common_dp_5);
        com.view.shadow.ShadowDrawable.setShadowDrawable(view, Color.parseColor("#FFFFFF"), radius, Color.parseColor("#264569ff"), radius, 0, 0);
        ProgressView progressView = helper.getView(R.id.courseWare_rv_item_pv);
         //取出之前的进度状态
        Progress progress = DownloadManager.getInstance().get(bean.getUrl());
        if (progress != null) {
            if (progress.status == Progress.LOADING) {
                // fraction runs from 0 to 1, so a fraction of 0.374 gives 37.4, and the int cast
                // truncates it to 37.
                progressView.setProgress((int) (progress.fraction * 100));
            } else {
                progressView.setCurrentState(progress.status);
            }
        } else {
            progressView.setCurrentState(Progress.NONE);
        }
        // The bean is stored on the view so the ProgressListener callbacks, which only receive the
        // view, can recover the URL.
        progressView.setTag(bean);
        progressView.setOnProgressListener(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((BaseViewHolder) holder, position, payloads);
    }

    public void bindItemWithPayloads(BaseViewHolder helper, int position, List<Object> payloads) {
        // Returns when there are no items, because a row may still be bound while the data list is
        // empty.
        if (mData == null || mData.isEmpty()) return;
        CourseWareBean item = (CourseWareBean) mData.get(position);
        // A change with no payload gets a full bind. Any payload only refreshes the progress view,
        // leaving the name, click listener and shadow untouched.
        if (payloads.isEmpty()) {
            bindItemView(helper,item);
        } else {
            ProgressView progressView = helper.getView(R.id.courseWare_rv_item_pv);
            Progress progress = DownloadManager.getInstance().get(item.getUrl());
            if (progress != null) {
                if (progress.status == Progress.LOADING) {
                    progressView.setProgress((int) (progress.fraction * 100));
                } else {
                    progressView.setCurrentState(progress.status);
                }
            } else {
                progressView.setCurrentState(Progress.NONE);
            }
        }
    }

    protected void bindItemView(BaseViewHolder helper, CourseWareBean bean) {
        helper.setText(R.id.courseWare_rv_item_name_tv, bean.getName());
        View view = helper.getView(R.id.courseWare_rv_item_ll);
        view.setOnClickListener(this);
        int radius = (int) mContext.getResources().getDimension(R.dimen.common_dp_5);
        com.view.shadow.ShadowDrawable.setShadowDrawable(view, Color.parseColor("#FFFFFF"), radius, Color.parseColor("#264569ff"), radius, 0, 0);
        ProgressView progressView = helper.getView(R.id.courseWare_rv_item_pv);
        //取出之前的进度状态
        Progress progress = DownloadManager.getInstance().get(bean.getUrl());
        if (progress != null) {
            if (progress.status == Progress.LOADING) {
                progressView.setProgress((int) (progress.fraction * 100));
            } else {
                progressView.setCurrentState(progress.status);
            }
        } else {
            progressView.setCurrentState(Progress.NONE);
        }
        progressView.setTag(bean);
        progressView.setOnProgressListener(this);
    }

    @Override
    public void onStart(ProgressView v) {
        CourseWareBean tag = (CourseWareBean) v.getTag();
        String url = tag.getUrl();
        // An existing task for this URL is reused. Otherwise a new one keyed by the URL is created
        // and saved. Either way listeners are attached after, as a task kept from a list closed
        // earlier has none for this one.
        if (OkDownload.getInstance().hasTask(url)) {
            OkDownload.getInstance().getTask(url).start();
            registerTaskListeners();
        } else {
            // The URL serves both as the task tag and as the download key; save() stores the
            // record that DownloadManager.get(url) finds on later binds.
            OkDownload.request(url
                    , OkGo.get(url)).save().start();
            registerTaskListeners();
        }
    }

    @Override
    public void onPause(ProgressView v) {
        // Does nothing when no task exists for this URL.
        CourseWareBean tag = (CourseWareBean) v.getTag();
        String url = tag.getUrl();
        if (OkDownload.getInstance().hasTask(url)) {
            OkDownload.getInstance().getTask(url).pause();
        }
    }

    @Override
    public void onOpen(ProgressView v) {
        CourseWareBean tag = (CourseWareBean) v.getTag();
        String url = tag.getUrl();
        Progress progress = DownloadManager.getInstance().get(url);
        // Without a saved record there is no file path, so nothing is opened.
        if (progress == null) return;
        String filePath = progress.filePath;
        // Hands the downloaded file's path, folder and name to whatever is routed at
        // "/file/activity".
        ARouter.getInstance().build("/file/activity")
                .withString("filePath", filePath)
                .withString("tempPath", progress.folder)
                .withString("fileName", progress.fileName)
                .navigation();
    }

    @Override
    public void onResume(ProgressView v) {
        CourseWareBean tag = (CourseWareBean) v.getTag();
        String url = tag.getUrl();
        // Same flow as onStart, except that an existing task is restarted rather than started.
        if (OkDownload.getInstance().hasTask(url)) {
            OkDownload.getInstance().getTask(url).restart();
            registerTaskListeners();
        } else {
            OkDownload.request(url
                    , OkGo.get(url)).save().start();
            registerTaskListeners();
        }
    }

    /**
     * Covers every task in the global map, not just the one for the tapped row. Each listener is
     * tagged with its task's tag, which is the key removeTaskListeners uses to unregister it.
     */
    private void registerTaskListeners() {
        Map<String, DownloadTask> taskMap = OkDownload.getInstance().getTaskMap();
        for (DownloadTask task : taskMap.values()) {
            task.register(new DownloadListener(task.progress.tag) {
                @Override
                public void onStart(Progress progress) {
                    // Tasks whose URL is not in this adapter's list give -1.
                    int position = findPositionByUrl(progress.tag);
                    notifyItemRangeChanged(position, 1);
                }

                @Override
                public void onProgress(Progress progress) {
                    int position = findPositionByUrl(progress.tag);
                    Log.e("pos", position + "");
                    notifyItemRangeChanged(position, 1);
                }

                @Override
                public void onError(Progress progress) {
                    int position = findPositionByUrl(progress.tag);
                    notifyItemRangeChanged(position, 1);
                }

                @Override
                public void onFinish(File file, Progress progress) {
                    int position = findPositionByUrl(progress.tag);
                    notifyItemRangeChanged(position, 1);
                }
            });
        }
    }

    /**
     * Linear scan that returns the index of the first bean whose URL equals the argument, or -1.
     * TextUtils.equals treats two nulls as equal.
     */
    private int findPositionByUrl(String url) {
        for (Object o : mData) {
            CourseWareBean bean = (CourseWareBean) o;
            if (TextUtils.equals(url, bean.getUrl())) {
                return mData.indexOf(bean);
            }
        }
        return -1;
    }

    /**
     * Unregisters, by each task's tag, the listeners registerTaskListeners attached, so downloads
     * that keep running stop notifying this adapter.
     */
    public void removeTaskListeners() {
        Map<String, DownloadTask> taskMap = OkDownload.getInstance().getTaskMap();
        for (DownloadTask task : taskMap.values()) {
            task.unRegister(task.progress.tag);
        }
    }

    @Override public void onClick(View view) {
        // Rapid repeat taps are dropped.
        if(ClickUtils.isFastClick()){
            return;
        }
        // The clicked view is the card, and the progress view is looked up inside it. Only a
        // finished download opens the file here; other states are left to the progress view's own
        // callbacks.
        ProgressView progressView = view.findViewById(R.id.courseWare_rv_item_pv);
        if (progressView.getCurrentState() == Progress.FINISH) {
            onOpen(progressView);
        }
    }
}
