/*
 * Shows a home feed: a RecyclerView whose header holds an auto-playing image banner and an
 * empty-state block, inside a SmartRefreshLayout that handles pull-to-refresh and load-more.
 * initView builds the list, header and listeners, then requests the first page of articles and the
 * banner images. Article pages are paged by the lastId cursor: zero asks for the first page, and
 * each non-empty page stores the cursor for the next load-more. Each request records the refresh
 * layout's state when it starts, and uses it on arrival to pick which finish call to make and
 * whether to clear the list.
 */
package com.learn.module.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.lib.common.base.BaseFragment;
import com.renvenia.lib.common.bean.BannerBean;
import com.renvenia.lib.common.bean.HomeBean;
import com.renvenia.lib.common.bean.HomeResponse;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.common.utils.ScreenUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.renvenia.lib.common.glide.GlideImageLoader;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.lib.view.loading.LoadingView;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/home/fragment")
public class HomeFragment extends BaseFragment {
    @BindView(R.id.home_rv)
    RecyclerView mRv;
    @BindView(R.id.home_refreshLayout)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.home_loadingView)
    LoadingView mLoading;

    /**
     * Paging cursor sent as last_id. A value of 0 means there is no cursor, so the param is left
     * out. It is set from each non-empty response and reset to 0 by refresh and retry.
     */
    private int lastId = 0;
    /**
     * Backing list shared with the adapter. It is changed in place and then notifyDataSetChanged
     * is called, so the list object must not be replaced.
     */
    private List<HomeBean> homeList = new ArrayList<HomeBean>();
    private List<BannerBean> bannerList = new ArrayList<>();
    private HomeAdapter adapter;
    private Banner banner;
    private LinearLayout emptyLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * initRecycler must run before initHeader, which calls setHeaderView on the adapter it
     * creates. The two loads start before any refresh gesture, so their captured state is neither
     * Refreshing nor Loading and they report through mLoading.
     */
    @Override
    public void initView() {
        initRecycler();
        initHeader();
        initRefresh();
        loadHomeList();
        loadBanners();
    }

    private void initHeader() {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.home_head_layout, null);
        banner = header.findViewById(R.id.home_banner);
        emptyLayout = header.findViewById(R.id.common_empty_ll);
        // INVISIBLE keeps the empty block's space until a result decides. An empty first page
        // shows the block, and a page with items sets it GONE.
        emptyLayout.setVisibility(View.INVISIBLE);

        ImageView emptyIv = header.findViewById(R.id.common_empty_iv);
        emptyIv.setImageResource(R.drawable.home_empty);
        TextView emptyTv = header.findViewById(R.id.common_empty_tv);
        emptyTv.setText("这里什么也没有!");

        adjustBannerSize(banner);
        initBanner();
        adapter.setHeaderView(header);
    }

    private void initBanner() {
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerStyle(1);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(position -> onBannerClick(position));
        // The banner starts with a list that is still empty here. Images arrive later through
        // banner.update in loadBanners.
        banner.setImages(bannerList);
        banner.start();
    }

    private void onBannerClick(int position) {
        // Returns early when ClickUtils.isFastClick reports true, so no route opens for that tap.
        if(ClickUtils.isFastClick()){
            return;
        }

        BannerBean bb = bannerList.get(position);
        ARouter.getInstance()
                .build("/webView/activity")
                .withString("url", bb.getUrl())
                .withString("title", bb.getName())
                .navigation();
    }

    private void adjustBannerSize(Banner banner) {
        int screenWidth = ScreenUtils.getScreenWidth();
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.width = screenWidth;
        // The height keeps a fixed 7:4 ratio to the screen width, using integer division. For
        // example, a width of 1080 px gives 1080*4/7 = 617 px.
        params.height = (screenWidth * 4 / 7);
        banner.setLayoutParams(params);
    }

    private void initRefresh() {
        // Load-more keeps lastId, so the next page follows the last one loaded. Refresh resets
        // lastId and also reloads the banners.
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadHomeList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                lastId = 0;
                loadHomeList();
                loadBanners();
            }
        });

        mLoading.setOnRetryClickListener(() -> onRetry());
    }

    private void onRetry() {
        lastId = 0;
        loadHomeList();
        loadBanners();
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        adapter = new HomeAdapter(homeList);
        mRv.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(adapter1, view, position));
    }

    private void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
        if(ClickUtils.isFastClick()){
            return;
        }

        HomeBean bean = homeList.get(position);
        // Only items of type 1 open the web view. A tap on any other type is ignored.
        if(bean.getType() != 1){
            return;
        }
        ARouter.getInstance()
                .build("/webView/activity")
                .withString("url", bean.getUrl())
                .withString("title", bean.getTitle())
                .navigation();
    }

    /**
     * things:
     * 1.加载轮播图
     */
    private void loadBanners() {
        // Captured before the request, so the callbacks act on the state that started this load
        // even if the state has changed by the time the reply arrives.
        RefreshState state = mRefresh.getState();
        // The empty anonymous subclass of JsonResponseConverter keeps the full generic response
        // type in its superclass signature. The request runs on the io scheduler and the callbacks
        // run on the main thread, where views may be touched.
        OkGo.<HttpResult<List<BannerBean>>>post(ApiUrls.carouselGet)
                .converter(new JsonResponseConverter<HttpResult<List<BannerBean>>>() {
                })
                .adapt(new ObservableBody<HttpResult<List<BannerBean>>>())
                .map(HomeFragment::extractBannerList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BannerBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<BannerBean> bannerBeans) {
                        showBanners(bannerBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getMessage());
                        // loadBanners and loadHomeList both finish the same refresh, so whichever
                        // reply comes first calls finishRefresh.
                        if (state == RefreshState.Refreshing) {
                            mRefresh.finishRefresh();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void showBanners(List<BannerBean> bannerBeans) {
                        if (state == RefreshState.Refreshing) {
                            mRefresh.finishRefresh();
                        }
                        banner.update(bannerBeans);
                    }
                });
    }

    /**
     * If data is null, the RxJava 2 map operator fails with a NullPointerException, so the
     * observer gets onError instead of onNext.
     */
    private static List<BannerBean> extractBannerList(HttpResult<List<BannerBean>> response) {
        return response.data;
    }

    /**
     * things:
     * 1.加载首页列表
     */
    private void loadHomeList() {
        RefreshState state = mRefresh.getState();

        Map<String, String> params = new HashMap<>();
        // last_id is only sent after a page has set lastId, so the first page, refresh and retry
        // send no params.
        if(lastId != 0){
            params.put("last_id", String.valueOf(lastId));
        }

        OkGo.<HttpResult<HomeResponse>>post(ApiUrls.articleList)
                .params(params)
                .converter(new JsonResponseConverter<HttpResult<HomeResponse>>() {})
                .adapt(new ObservableBody<HttpResult<HomeResponse>>())
                .map(HomeFragment::extractHomeResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HomeResponse response) {
                        showHomeList(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The captured state picks how a failure is reported. A failed refresh or
                        // load-more finishes with false, while the initial load or a retry shows
                        // the loading view's error state, whose retry click calls onRetry.
                        if(state == RefreshState.Refreshing){
                            mRefresh.finishRefresh(false);
                        } else if(state == RefreshState.Loading){
                            mRefresh.finishLoadMore(false);
                        } else{
                            mLoading.showError();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void showHomeList(HomeResponse response) {
                        // A refresh clears the old items before the new page is appended, so the
                        // list then holds only the fresh first page.
                        if(state == RefreshState.Refreshing){
                            homeList.clear();
                            adapter.notifyDataSetChanged();
                            mRefresh.finishRefresh();
                        } else if(state == RefreshState.Loading){
                            mRefresh.finishLoadMore();
                        } else{
                            mLoading.hideAll();
                        }

                        if(response != null){
                            List<HomeBean> list = response.getList();
                            // An empty page during load-more means there is nothing further, so it
                            // only shows a toast. On the first load or a refresh, an empty page
                            // shows the empty block instead. In both cases lastId is left
                            // unchanged.
                            if(list == null || list.isEmpty()){
                                if(state == RefreshState.Loading){
                                    ToastUtils.show("没有更多了");
                                } else {
                                    //表示已无内容 显示emptyView
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // The cursor only moves when items arrived, so after an empty
                                // reply the next load-more sends the same last_id again.
                                lastId = response.getLastId();
                                emptyLayout.setVisibility(View.GONE);
                                homeList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Follows the same null rule as extractBannerList: a null data field ends in onError, so
     * showHomeList never runs and the list is left as it was.
     */
    private static HomeResponse extractHomeResponse(HttpResult<HomeResponse> response) {
        return response.data;
    }

}
