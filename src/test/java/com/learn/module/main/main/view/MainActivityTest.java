/*
 * Checks the main screen's bottom bar: four labelled tabs, Home selected and shown on launch, and
 * each tap showing its tab's fragment in the container while hiding the one before. The last step
 * checks that tab fragments are kept and reused rather than replaced, by comparing the Home
 * fragment object before and after switching away.
 */
package com.learn.module.main.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.learn.assistant.R;
import com.learn.assistant.testing.AppTestCase;
import com.learn.module.home.HomeFragment;
import com.learn.module.major.major.view.MajorFragment;
import com.learn.module.mine.MineFragment;
import com.learn.module.trend.TrendFragment;
import com.renvenia.lib.view.bottombar.BottomBar;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

    private MainActivity screen;

    /** The fragment of that type in the tab container (null when none was added yet). */
    private Fragment shown(Class<?> type) {
        // Matching on the container id as well as the type skips fragments of the same class held
        // in another container.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getId() == R.id.main_container) {
                return f;
            }
        }
        return null;
    }

    private static String tabText(BottomBar bar, int i) {
        // Each tab is a view group whose first child is its label.
        return ((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(0)).getText().toString();
    }

    // The Trend and Major tabs (1 and 2) get their fragments from /trend/fragment and /major/fragment, which are not
    // in the build yet (ARouter gives null for them): their taps join this test when they land.
    @Test
    public void opensOnHomeAndTheTabsSwitchTheFragment() {
        login("student01", "123456");
        screen = (MainActivity) launch();
        BottomBar bar = screen.findViewById(R.id.main_bottomBar);
        assertEquals(4, bar.getChildCount());
        assertEquals("首页", tabText(bar, 0));
        assertEquals("最新", tabText(bar, 1));
        assertEquals("专业", tabText(bar, 2));
        assertEquals("我的", tabText(bar, 3));
        assertTrue(bar.getChildAt(0).isSelected());
        // Kept as a reference, so later checks can tell a hidden fragment from a replaced one.
        Fragment home = shown(HomeFragment.class);
        assertTrue(home.isVisible());

        click(bar.getChildAt(1));
        assertTrue(shown(TrendFragment.class).isVisible());
        assertTrue(home.isHidden());
        click(bar.getChildAt(2));
        assertTrue(shown(MajorFragment.class).isVisible());
        assertTrue(shown(TrendFragment.class).isHidden());

        click(bar.getChildAt(3));
        Fragment mine = shown(MineFragment.class);
        assertTrue(mine.isVisible());
        assertTrue(home.isHidden());
        assertTrue(bar.getChildAt(3).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
        // After login the Mine page's name field should be visible.
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.mine_name_tv).getVisibility());

        // Back to Home: the same fragment is shown again, not made anew.
        click(bar.getChildAt(0));
        assertSame(home, shown(HomeFragment.class));
        assertTrue(home.isVisible());
        assertTrue(mine.isHidden());
        assertTrue(bar.getChildAt(0).isSelected());
    }
}
