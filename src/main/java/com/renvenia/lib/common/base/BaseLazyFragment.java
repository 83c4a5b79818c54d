/*
 * Runs lazyLoad once the view exists and the fragment is both marked visible to the user and not
 * hidden. hidden is then set, so later calls do nothing until setLazyVisible(true) re-arms it.
 */
package com.renvenia.lib.common.base;

import android.os.Bundle;
import android.view.View;

/**
 * 懒加载的Fragment基类
 *
 */

public abstract class BaseLazyFragment extends BaseFragment {

    private boolean viewCreated;
    private boolean hidden;

    public void setLazyVisible(boolean visible) {
        this.hidden = !visible;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    public abstract void lazyLoad();

    private void tryLazyLoad() {
        // A visibility hint that arrives before the view exists is skipped, and onActivityCreated
        // checks again.
        if (viewCreated && getUserVisibleHint() && !hidden) {
            lazyLoad();
            hidden = true;
        }
    }
}
