package com.renvenia.lib.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpUtilsTest {

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void missingStringIsEmpty() {
        assertEquals("", SpUtils.getInstance().getString("user_token"));
        assertEquals("", SpUtils.getInstance().get("user_account"));
    }

    @Test
    public void putLongIsReadBackAsLong() {
        SpUtils.getInstance().put("user_id", 42L);
        SpUtils.getInstance().put("phone", "13800000000");
        assertEquals(42L, SpUtils.getInstance().getLong("user_id"));
        assertEquals("13800000000", SpUtils.getInstance().getString("phone"));
    }
}
