/*
 * Tests of the forgotten-password screen, which the login screen's link starts for a result with
 * request code 1. The first test resets student01's password by a phone code and feeds the
 * screen's result back to the login activity by hand. It then checks that the account field holds
 * the phone and that logging in with the new password opens the main screen. The second test
 * checks the back button, the code button's checks and the confirm checks in field order.
 */
package com.renvenia.module.login.forget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.learn.module.main.main.view.MainActivity;
import com.renvenia.module.login.LoginTestCase;
import com.renvenia.module.login.R;
import com.renvenia.module.login.login.view.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ForgetPwActivityTest extends LoginTestCase {

    /**
     * Kept in a field so openFromLogin can click the login screen's link and read the start
     * request it recorded.
     */
    private LoginActivity login;
    private ShadowActivity.IntentForResult request;

    private ForgetPwActivity openFromLogin() {
        click(login.findViewById(R.id.login_forget_password_tv));
        ForgetPwActivity screen = (ForgetPwActivity) nextScreen();
        // Each call takes the next recorded start for a result, so every openFromLogin pairs one
        // click with one read.
        request = shadowOf(login).getNextStartedActivityForResult();
        return screen;
    }

    @Test
    public void aResetReturnsToLoginWithThePhoneAsTheAccount() {
        login = (LoginActivity) launch();
        ForgetPwActivity screen = openFromLogin();
        // Request code 1 is the code the result must come back under; the test replays it below.
        assertEquals(1, request.requestCode);
        type(screen, R.id.forget_phone_et, "13800000001");
        TextView codeButton = screen.findViewById(R.id.forget_request_code_tv);
        click(codeButton);
        assertShows("60s", codeButton);
        type(screen, R.id.forget_code_et, server.codeFor("13800000001"));
        type(screen, R.id.forget_password_et, "654321");
        type(screen, R.id.forget_password_again_et, "654321");
        click(screen.findViewById(R.id.forget_confirm_btn));

        assertTrue(waitFor(screen::isFinishing));
        // The result is handed to LoginActivity through receiveResult: the recorded request intent
        // is matched back to request code 1, and the code and data come from what ForgetPwActivity
        // set.
        shadowOf(login).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        EditText account = login.findViewById(R.id.login_account_et);
        // The account field now holds the phone used for the reset instead of the old account.
        assertEquals("13800000001", account.getText().toString());
        // The reloaded account logs in with the new password.
        type(login, R.id.login_password_et, "654321");
        click(login.findViewById(R.id.login_commit_btn));
        // The phone works as the account name with the new password.
        assertTrue(nextScreen() instanceof MainActivity);
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() {
        login = (LoginActivity) launch();
        ForgetPwActivity screen = openFromLogin();
        assertEquals("忘记密码", ((TextView) screen.findViewById(R.id.common_title_tv)).getText().toString());
        click(screen.findViewById(R.id.common_back_iv));
        assertTrue(screen.isFinishing());

        screen = openFromLogin();
        TextView codeButton = screen.findViewById(R.id.forget_request_code_tv);
        click(codeButton);
        assertToast("手机号还未填写哦");
        // 1380000000 has ten digits, one short, so it is refused as malformed and no countdown
        // starts.
        type(screen, R.id.forget_phone_et, "1380000000");
        click(codeButton);
        assertToast("手机号输入有误哦");
        assertTrue(codeButton.isEnabled());

        int confirm = R.id.forget_confirm_btn;
        // Clearing the phone shows that confirm checks the phone first, as the code button does.
        type(screen, R.id.forget_phone_et, "");
        click(screen.findViewById(confirm));
        assertToast("手机号还未填写哦");
        type(screen, R.id.forget_phone_et, "13800000001");
        click(screen.findViewById(confirm));
        assertToast("手验证码还未填写哦");
        type(screen, R.id.forget_code_et, "000000");
        click(screen.findViewById(confirm));
        assertToast("新密码还未填写哦");
        type(screen, R.id.forget_password_et, "654321");
        click(screen.findViewById(confirm));
        assertToast("再次确认新密码还未填写哦");
        type(screen, R.id.forget_password_again_et, "654322");
        click(screen.findViewById(confirm));
        assertToast("密码填写不一致哦");
        // A code the server never sent is refused there.
        type(screen, R.id.forget_password_again_et, "654321");
        click(screen.findViewById(confirm));
        assertToast("验证码错误或已失效");
        assertFalse(screen.isFinishing());
        // student01 still logs in with 123456, so the refused reset changed nothing on the server.
        assertNotNull(server.login("student01", "123456"));
    }
}
