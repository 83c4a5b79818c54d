/*
 * Inflates the main activity's layout in a bare FragmentActivity and builds the BottomBar as a
 * screen would: setupFragments with the fragment manager and container id, chained addTab calls,
 * then setDefaultTab. The looper is idled after each step so pending fragment transactions have
 * run before isAdded or isHidden is read. Tests then read the tab views by position, each tab a
 * group holding its text first and its dot second.
 */
package com.renvenia.lib.view.bottombar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.lib.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BottomBarTest {

    @Test
    public void selectingATabShowsItsFragmentAndTellsTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        BottomBar bar = activity.findViewById(R.id.main_bottomBar);
        Fragment home = new Fragment();
        Fragment mine = new Fragment();
        StringBuilder selected = new StringBuilder();
        bar.setupFragments(activity.getSupportFragmentManager(), R.id.main_container)
                .addTab("首页", R.drawable.main_tab_home, home, false)
                .addTab("我的", R.drawable.main_tab_mine, mine, false)
                .setOnBottomBarSelectListener((view, position) -> selected.append(position));
        // Selecting the default tab adds its fragment without calling the listener, which stays
        // empty.
        bar.setDefaultTab(0);
        idle();
        assertTrue(home.isAdded());
        assertEquals("", selected.toString());

        // clickTab(1) reports position 1 to the listener once, shows the second fragment and hides
        // the first rather than removing it.
        bar.clickTab(1);
        idle();

        assertEquals("1", selected.toString());
        assertEquals(1, bar.getSelectPosition());
        assertTrue(mine.isAdded() && !mine.isHidden());
        assertTrue(home.isHidden());
        TextView mineText = (TextView) ((ViewGroup) bar.getChildAt(1)).getChildAt(0);
        // The selected tab's text takes common_theme_color.
        assertEquals(activity.getResources().getColor(R.color.common_theme_color), mineText.getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theDefaultTabIsSelectedAndItsIconAndRedDotSitOnItsText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        BottomBar bar = activity.findViewById(R.id.main_bottomBar);
        bar.setupFragments(activity.getSupportFragmentManager(), R.id.main_container)
                .addTab("首页", R.drawable.main_tab_home, new Fragment(), true)
                .addTab("我的", R.drawable.main_tab_mine, new Fragment(), true);
        bar.setDefaultTab(1);
        idle();

        assertEquals(1, bar.getSelectPosition());
        // Compound drawable index 1 is the top slot, so the icon is drawn above the text.
        ViewGroup tab = (ViewGroup) bar.getChildAt(1);
        TextView text = (TextView) tab.getChildAt(0);
        View dot = tab.getChildAt(1);
        // app:iconSize="24dp" at density 2.
        assertEquals(48, text.getCompoundDrawables()[1].getBounds().width());
        // The dot needs an id of its own and is anchored with ALIGN_RIGHT to the text's id, so it
        // sits at the text's right edge.
        assertNotEquals(text.getId(), dot.getId());
        assertEquals(text.getId(), ((RelativeLayout.LayoutParams) dot.getLayoutParams()).getRules()[RelativeLayout.ALIGN_RIGHT]);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
