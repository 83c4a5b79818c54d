// Stand-in for youth banner's OnBannerListener: a tap on a page.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: 0-based index into the banner's list. */
    void OnBannerClick(int position);
}
