// Stand-in for youth banner's Transformer: the page animations callers pick; Default is the plain slide.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

    /**
     * Only Default exists here; the library's Transformer also has animations such as Accordion,
     * CubeIn and ZoomOut.
     */
    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // the plain slide: pages keep their look
        }
    }
}
