/*
 * Shows the stored nickname and user id, a fixed four-entry menu and, in a collapsible header, the
 * user's service records with status 1. Every server call posts through OkGo and is adapted to an
 * RxJava Observable that works on the io scheduler and delivers on the main thread. Each call
 * hands its Disposable to addDisposable. Dialogs are built once in initView and reused by the
 * click handlers. The version entry can lead to an APK download through OkDownload and then an
 * install, which from Android 8 may first detour through the unknown-sources settings and resume
 * in onActivityResult.
 */
package com.learn.module.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.lib.common.base.BaseFragment;
import com.renvenia.lib.common.bean.BindBean;
import com.renvenia.lib.common.bean.ServiceBean;
import com.renvenia.lib.common.bean.VersionBean;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.utils.AppUtils;
import com.renvenia.lib.common.utils.CacheCleaner;
import com.renvenia.lib.common.utils.CacheUtils;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.lib.view.loading.LoadingView;
import com.flyco.callback.DialogActionListener;
import com.flyco.sample.ExitDialog;
import com.flyco.sample.LoadingDialog;
import com.flyco.sample.MistakesDialog;
import com.flyco.sample.ProgressDialog;
import com.flyco.sample.VersionDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableBody;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/mine/fragment")
public class MineFragment extends BaseFragment {
    @BindView(R.id.mine_name_tv)
    TextView mNameTv;
    @BindView(R.id.mine_userId_tv)
    TextView mUserIdTv;
    @BindView(R.id.mine_rv)
    RecyclerView mRv;
    @BindView(R.id.mine_refresh)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.mine_loadingView)
    LoadingView mLoadingView;
    private MineAdapter mineAdapter;
    private ExitDialog exitDialog;
    private LoadingDialog loadingDialog;
    private MistakesDialog mistakesDialog;
    private VersionDialog versionDialog;
    private ProgressDialog progressDialog;
    /**
     * Holds the downloaded APK while the user is away granting install permission, so
     * onActivityResult can resume the install with the same file.
     */
    private File apkFile;
    private ServiceAdapter serviceAdapter;
    /**
     * Shared by both header click handlers. Each click flips it and then sets the icon and the
     * list visibility from the new value, so the two stay in step.
     */
    private boolean isServiceListOpen = false;
    /**
     * This single instance is handed to ServiceAdapter, and loadServices mutates it in place
     * before notifying, so reassigning the field would leave the adapter showing a stale list.
     */
    private List<ServiceBean> serviceList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        loadUserInfo();
        initDialogs();
        // Order matters here: initMenu must run before initHeader, because initHeader adds its
        // view to mineAdapter. initHeader in turn creates serviceAdapter, which the callback in
        // loadServices notifies.
        initMenu();

        initListeners();
        initHeader();
        loadServices();
    }

    private void initListeners() {
        mRefresh.setOnRefreshListener(this::onRefresh);
        mLoadingView.setOnRetryClickListener(this::onRetry);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadServices();
    }

    private void onRetry() {
        loadServices();
    }

    private void loadServices() {
        // The state is captured before the request is sent, so the callbacks know whether this
        // load came from a pull-to-refresh. That decides between finishing the refresh and
        // updating the loading view.
        final RefreshState refreshState = mRefresh.getState();
        PostRequest<HttpResult<List<ServiceBean>>> request = OkGo.<HttpResult<List<ServiceBean>>>post(ApiUrls.serviceRecord)
                .converter(new JsonResponseConverter<HttpResult<List<ServiceBean>>>() {
                });
        // map unwraps the data field of the HttpResult. The request and map run on io, and the
        // observer runs on the main thread, where views may be touched.
        Observable<List<ServiceBean>> observable = request
                .adapt(new ObservableBody<HttpResult<List<ServiceBean>>>())
                .map(MineFragment::extractServiceList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Observer<List<ServiceBean>> observer = new Observer<List<ServiceBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(List<ServiceBean> list) {
                showServices(list);
            }

            @Override
            public void onError(Throwable e) {
                // A failed pull-to-refresh is ended with success false. A failed first load or
                // retry shows the loading view's error state, whose retry button calls
                // loadServices again.
                if (refreshState == RefreshState.Refreshing) {
                    mRefresh.finishRefresh(false);
                } else {
                    mLoadingView.showError();
                }
            }

            @Override
            public void onComplete() {
            }

            public void showServices(List<ServiceBean> serviceList) {
                // Only a load started as a refresh clears the shown list before the new rows are
                // added; other loads append to what is already there.
                if (refreshState == RefreshState.Refreshing) {
                    MineFragment.this.serviceList.clear();
                    mRefresh.finishRefresh();
                } else {
                    mLoadingView.hideAll();
                }
                if (serviceList != null) {
                    // only services with status 1 are shown
                    for (int i = 0; i < serviceList.size(); i++) {
                        // Removing an element shifts the later ones down, so i is stepped back to
                        // look at the same index again. For example, statuses [1,2,2,1] lose index
                        // 1 twice, leaving [1,1].
                        if (serviceList.get(i).getStatus() != 1) {
                            serviceList.remove(i);
                            i--;
                        }
                    }
                    // The filtered rows are copied into the list ServiceAdapter already holds,
                    // rather than handing the adapter a new list.
                    MineFragment.this.serviceList.addAll(serviceList);
                }
                serviceAdapter.notifyDataSetChanged();
            }
        };
        observable.subscribe(observer);
    }

    /**
     * In RxJava 2 a null returned from map ends the stream with an error, so a response without
     * data reaches onError rather than onNext.
     */
    private static List<ServiceBean> extractServiceList(HttpResult<List<ServiceBean>> result) {
        return result.data;
    }

    private void initHeader() {
        // Inflated with a null parent, so the layout_ attributes on the header's root in the XML
        // are not applied.
        View headLayout = LayoutInflater.from(getActivity()).inflate(R.layout.mine_head_layout, null);
        final ImageView openIv = headLayout.findViewById(R.id.mine_rv_item_open_iv);
        final RecyclerView serviceRv = headLayout.findViewById(R.id.mine_service_rv);
        // The whole header and the open image both toggle the same flag. A tap on the image is
        // consumed by the image's own listener, so it flips the flag once, not twice.
        headLayout.setOnClickListener(v -> onHeaderClick(openIv, serviceRv, v));
        openIv.setOnClickListener(v -> toggleServiceList(openIv, serviceRv, v));
        initServiceList(serviceRv);
        // The header sits above the menu rows in mRv. BaseQuickAdapter subtracts the header count
        // from click positions, so positions 0 to 3 in onMenuItemClick still match the four menu
        // entries.
        mineAdapter.addHeaderView(headLayout);
    }

    private void onHeaderClick(ImageView openIv, RecyclerView serviceRv, View v) {
        isServiceListOpen = !isServiceListOpen;
        openIv.setImageResource(isServiceListOpen ? R.drawable.mine_open : R.drawable.mine_close);
        serviceRv.setVisibility(isServiceListOpen ? View.VISIBLE : View.GONE);
    }

    private void toggleServiceList(ImageView openIv, RecyclerView serviceRv, View v) {
        isServiceListOpen = !isServiceListOpen;
        openIv.setImageResource(isServiceListOpen ? R.drawable.mine_open : R.drawable.mine_close);
        serviceRv.setVisibility(isServiceListOpen ? View.VISIBLE : View.GONE);
    }

    private void initServiceList(RecyclerView serviceRv) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        serviceRv.setLayoutManager(layoutManager);

        serviceAdapter = new ServiceAdapter(serviceList);
        serviceRv.setAdapter(serviceAdapter);
    }

    private void initDialogs() {
        exitDialog = new ExitDialog(getActivity());
        // Confirming the exit dialog starts requestLogout.
        exitDialog.setExitListener(this::requestLogout);
        loadingDialog = new LoadingDialog(getActivity());
        mistakesDialog = new MistakesDialog(getActivity());
        mistakesDialog.setCancelText("\u53d6\u6d88");
        mistakesDialog.setConfirmText("\u6e05\u7406");
        mistakesDialog.setListener(new DialogActionListener() {
            @Override
            public void onConfirm() {
                // Confirming clears both the cache and the data through CacheCleaner; cancelling
                // does nothing beyond closing.
                CacheCleaner.clearCache();
                CacheCleaner.clearData();
            }

            @Override
            public void onCancel() {

            }
        });
        versionDialog = new VersionDialog(getActivity());
        progressDialog = new ProgressDialog(getActivity());
    }

    private void requestLogout() {
        final Observable<Object> observable = OkGo
                .<HttpResult<Object>>post(ApiUrls.logout)
                .converter(new JsonResponseConverter<HttpResult<Object>>() {
                })
                .adapt(new ObservableBody<HttpResult<Object>>())
                .map(MineFragment::extractData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Success and failure both end in clearAccountAndExit, so the user is signed out locally
        // even when the server call fails.
        final Observer<Object> observer = new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object object) {

            }

            @Override
            public void onError(Throwable e) {
                clearAccountAndExit();
            }

            @Override
            public void onComplete() {
                clearAccountAndExit();
            }
        };
        observable.subscribe(observer);
    }

    /**
     * A null data field makes map fail under RxJava 2, which still ends in clearAccountAndExit
     * through onError.
     */
    private static Object extractData(HttpResult<Object> result) {
        return result.data;
    }

    private void clearAccountAndExit() {
        // keep the account name so the login screen can prefill it
        String account = SpUtils.getInstance().getString("user_account");
        // clear wipes every stored preference, including haveNewVersion and the nickname and id
        // that loadUserInfo reads.
        SpUtils.getInstance().clear();
        SpUtils.getInstance().put("user_account", account);
        ARouter.getInstance().build("/login/activity").navigation();
        // Finishing the host activity removes this screen, so back from the login screen does not
        // return to it.
        getActivity().finish();
    }

    private void initMenu() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        // onMenuItemClick relies on this order by position. Only the last entry has type 1, so
        // MineAdapter gives it the version label and the new-version dot.
        List<MineMenuItem> data = new ArrayList<>();
        data.add(new MineMenuItem(R.drawable.mine_change_phone, "\u66f4\u6539\u624b\u673a\u53f7"));
        data.add(new MineMenuItem(R.drawable.mine_change_password, "\u4fee\u6539\u5bc6\u7801"));
        data.add(new MineMenuItem(R.drawable.mine_clean_cache, "\u6e05\u7406\u7f13\u5b58"));
        data.add(new MineMenuItem(R.drawable.mine_version, "\u5f53\u524d\u7248\u672c", 1));

        mineAdapter = new MineAdapter(data);
        mRv.setAdapter(mineAdapter);
        mineAdapter.setOnItemClickListener((adapter, view, position) -> onMenuItemClick(adapter, view, position));
    }

    private void onMenuItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (ClickUtils.isFastClick()) return;
        if (position == 0) {
            changePhone();
        } else if (position == 1) {
            ARouter.getInstance().build("/changePw/activity").navigation();
        } else if (position == 2) {
            // The prompt is rebuilt on every tap, so it shows the cache size at that moment.
            mistakesDialog.setContent("\u786e\u8ba4\u6e05\u7406\u7f13\u5b58" + CacheUtils.getCacheSize() + "\uff1f");
            mistakesDialog.show();
        } else if (position == 3) {
            checkVersion();
        }
    }

    private void changePhone() {
        Observer<BindBean> observer = new Observer<BindBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(BindBean bindBean) {
                int isBind = bindBean.getIsBind();
                // An isBind of 1 opens the change-phone screen; any other value opens the
                // bind-phone screen.
                if (isBind == 1) {
                    ARouter.getInstance().build("/changePhone/activity").navigation();
                } else {
                    ARouter.getInstance().build("/bindPhone/activity").navigation();
                }
            }

            // The loading dialog is dismissed on both terminal events, so it does not stay up
            // after an error.
            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }
        };

        PostRequest<HttpResult<BindBean>> request = OkGo.<HttpResult<BindBean>>post(ApiUrls.phoneIsBind)
                .converter(new JsonResponseConverter<HttpResult<BindBean>>() {
                });
        Observable<BindBean> observable = request
                .adapt(new ObservableBody<HttpResult<BindBean>>())
                .map(MineFragment::extractBindBean)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLoading)
                .observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(observer);
    }

    private static BindBean extractBindBean(HttpResult<BindBean> result) {
        return result.data;
    }

    private void showLoading(Disposable disposable) {
        loadingDialog.show();
    }

    private void checkVersion() {
        final Observer<VersionBean> observer = new Observer<VersionBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(VersionBean versionBean) {
                showUpdateDialog(versionBean);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        };

        PostRequest<HttpResult<VersionBean>> request = OkGo.<HttpResult<VersionBean>>post(ApiUrls.appVersion)
                .params("device", "android")
                .converter(new JsonResponseConverter<HttpResult<VersionBean>>() {
                });
        Observable<VersionBean> observable = request
                .adapt(new ObservableBody<HttpResult<VersionBean>>())
                .map(MineFragment::extractVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(observer);
    }

    private static VersionBean extractVersion(HttpResult<VersionBean> result) {
        return result.data;
    }

    private void showUpdateDialog(VersionBean data) {
        // Under RxJava 2 a null data field already ends in onError, so this guard only runs on
        // values that reached onNext.
        if (data == null) return;
        int versionCode = data.getVersionCode();
        int localVersionCode = AppUtils.getVersionCode();
        // The dialog appears only when the server's code is strictly higher: with local 12 and
        // server 12 it returns, and with server 13 it goes on.
        if (localVersionCode >= versionCode) return;
        //有新版本
        SpUtils.getInstance().put("haveNewVersion", true);
        versionDialog.setVersionName(data.getVersionName());
        versionDialog.setVersionDesc(data.getDesc());
        // Copied into finals for the listener. With status 0, onCancel does not dismiss the
        // version dialog, so the only way onward is to confirm.
        final int status = data.getStatus();
        final String url = data.getUrl();
        versionDialog.setListener(new DialogActionListener() {
            @Override
            public void onConfirm() {
                downloadApk(url);
            }

            @Override
            public void onCancel() {
                if (status != 0) {
                    versionDialog.dismiss();
                }
            }
        });
        versionDialog.show();
    }

    private void downloadApk(String url) {
        // OkDownload keys tasks by url, so confirming again for the same url reuses the existing
        // task. A finished task installs its saved file, and a task in any other state is started
        // again.
        if (OkDownload.getInstance().hasTask(url)) {
            versionDialog.dismiss();
            DownloadTask task = OkDownload.getInstance().getTask(url);
            Progress progress = task.progress;
            if (progress != null && progress.status == Progress.FINISH) {
                String filePath = progress.filePath;
                File apkFile = new File(filePath);
                installApk(apkFile);
            } else {
                task.start();
            }
        } else {
            GetRequest<File> getRequest = OkGo.get(url);
            // save records the task with OkDownload, so a later hasTask for this url finds it even
            // after this listener is gone.
            final DownloadTask task = OkDownload.request(url, getRequest).save();
            task.start();
            // Listens under the url as tag. The version dialog is swapped for the progress dialog
            // in onStart, and each terminal callback unregisters the listener so it does not
            // outlive the download.
            task.register(new DownloadListener(url) {
                @Override
                public void onStart(Progress progress) {
                    versionDialog.dismiss();
                    progressDialog.show();
                }

                @Override
                public void onProgress(Progress progress) {
                    float fraction = progress.fraction;
                    // fraction runs from 0 to 1, and the cast truncates, so 0.457 becomes 45.
                    int percent = (int) (fraction * 100);
                    progressDialog.setProgress(percent);
                }

                @Override
                public void onFinish(File file, Progress progress) {
                    task.unRegister(this);
                    progressDialog.dismiss();
                    installApk(file);
                }

                @Override
                public void onError(Progress progress) {
                    task.unRegister(this);
                    progressDialog.dismiss();
                }
            });
        }
    }

    private void installApk(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 the app needs the user's permission to install packages. Without it,
            // the file is kept in apkFile and this app's unknown-sources settings page is opened.
            boolean hasInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
            if (hasInstallPermission) {
                startInstall(file);
            } else {
                apkFile = file;
                Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                // Request code 1 is the one onActivityResult checks to resume the install.
                startActivityForResult(intent, 1);
            }
        } else {
            startInstall(file);
        }
    }

    private void startInstall(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android 7 a file Uri cannot be passed to another app, so the APK is exposed through
        // a FileProvider with this authority and the installer gets a read grant. The authority
        // must match a provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(getActivity(), "com.learn.assistant.fileProvider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, and that request is only made on Android 8 and later. If
        // the user left the permission off, nothing happens and apkFile stays set.
        if (requestCode == 1 && getActivity().getPackageManager().canRequestPackageInstalls()) {
            installApk(apkFile);
        }
    }

    private void loadUserInfo() {
        String nickname = SpUtils.getInstance().getString("user_nickName");
        int length = nickname.length();
        // Only the last two characters are shown: a five-character name keeps its fourth and
        // fifth, and names of two characters or fewer appear whole.
        if (length > 2) {
            nickname = nickname.substring(length - 2, length);
        }
        mNameTv.setText(nickname);

        long userId = SpUtils.getInstance().getLong("user_id");
        mUserIdTv.setText("ID:  " + userId);
    }

    @OnClick(R.id.mine_exit_iv)
    public void onViewClicked() {
        // The binding's DebouncingOnClickListener already filters clicks, and isFastClick adds a
        // second check before the exit dialog opens.
        if (ClickUtils.isFastClick()) return;
        exitDialog.show();
    }
}
