/*
 * Tests the phone popup a type 2 account gets after login. student02's login shows PhonePopup over
 * a dimmed login screen instead of starting the main screen; closing it restores the screen's
 * alpha, and a second login click shows it again. The code button's checks and its 60-second
 * countdown are walked through with idleFor. A confirmed code then opens the main screen and
 * stores the new phone and the user id.
 */
package com.renvenia.module.login.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.learn.module.main.main.view.MainActivity;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.module.login.LoginTestCase;
import com.renvenia.module.login.R;

import org.junit.Test;

public class PhonePopupTest extends LoginTestCase {

    @Test
    public void aType2AccountBindsItsPhoneInThePopupAndGoesToTheMainScreen() {
        LoginActivity screen = (LoginActivity) launch();
        type(screen, R.id.login_account_et, "student02");
        type(screen, R.id.login_password_et, "abc123");
        click(screen.findViewById(R.id.login_commit_btn));

        PhonePopup popup = (PhonePopup) waitFor(() -> shadowOf(app).getLatestPopupWindow());
        assertTrue(popup.isShowing());
        // The screen's window alpha is 0.7 while the popup shows; the tolerance absorbs float
        // rounding.
        assertEquals(0.7f, screen.getWindow().getAttributes().alpha, 0.001f);
        assertNull(shadowOf(app).getNextStartedActivity());
        View view = popup.getContentView();

        click(view.findViewById(R.id.popup_close_iv));
        assertFalse(popup.isShowing());
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0.001f);
        click(screen.findViewById(R.id.login_commit_btn));
        assertTrue(waitFor(popup::isShowing));

        TextView codeButton = view.findViewById(R.id.popup_request_code_tv);
        click(codeButton);
        assertToast("手机号还未填写哦");
        type(view, R.id.popup_phone_et, "1390000000");
        click(codeButton);
        assertToast("手机号输入有误哦");
        type(view, R.id.popup_phone_et, "13900000002");
        click(codeButton);
        assertShows("60s", codeButton);
        assertFalse(codeButton.isEnabled());
        // idleFor lets looper time pass, and LoginTestCase puts the countdown on that clock, so
        // after 30 of the 60 seconds the label reads 30s.
        idleFor(30_000);
        assertShows("30s", codeButton);
        idleFor(30_000);
        // At zero the label returns to the request text and the button is enabled again.
        assertShows("获取验证码", codeButton);
        assertTrue(codeButton.isEnabled());

        click(view.findViewById(R.id.popup_confirm_btn));
        // An empty code is caught on the popup before anything is sent.
        assertToast("还未输入验证码哦");
        type(view, R.id.popup_code_et, server.codeFor("13900000002"));
        click(view.findViewById(R.id.popup_confirm_btn));
        assertTrue(nextScreen() instanceof MainActivity);
        assertFalse(popup.isShowing());
        assertTrue(screen.isFinishing());
        assertEquals("13900000002", SpUtils.getInstance().getString("phone"));
        // After the bind, the same user id 10002 is stored as in BindPhoneActivityTest.
        assertEquals(10002L, SpUtils.getInstance().getLong("user_id"));
    }
}
