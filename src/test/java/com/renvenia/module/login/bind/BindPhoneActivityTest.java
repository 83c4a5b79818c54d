/*
 * Robolectric tests of the bind-phone screen, opened at /bindPhone/activity after a login. One
 * test binds a new number with the code the test server sent, then checks the stored phone, the
 * user id and the server's own record. The other test walks the form's checks in order, with one
 * toast per failing click, and ends with the server refusing a code it never sent.
 */
package com.renvenia.module.login.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.module.login.LoginTestCase;
import com.renvenia.module.login.R;

import org.junit.Test;

public class BindPhoneActivityTest extends LoginTestCase {

    @Test
    public void bindsTheNewPhoneAndStoresIt() {
        launch();
        login("student02", "abc123");
        BindPhoneActivity screen = (BindPhoneActivity) open("/bindPhone/activity");
        type(screen, R.id.phone_new_et, "13900000002");
        TextView codeButton = screen.findViewById(R.id.phone_new_request_code_tv);
        click(codeButton);
        // Once the code request starts the countdown, the label reads 60s and the button stays
        // disabled while it counts.
        assertShows("60s", codeButton);
        assertFalse(codeButton.isEnabled());
        type(screen, R.id.phone_code_again_et, server.codeFor("13900000002"));
        click(screen.findViewById(R.id.phone_confirm_btn));

        assertTrue(waitFor(screen::isFinishing));
        assertEquals("13900000002", SpUtils.getInstance().getString("phone"));
        assertEquals(10002L, SpUtils.getInstance().getLong("user_id"));
        // student02 logs in as a type 2 account (see PhonePopupTest). After binding, the server's
        // login answer gives type 1, so the change reached the server and not only SpUtils.
        assertEquals(1, server.login("student02", "abc123").get("type").getAsInt());
    }

    @Test
    public void theNewPhoneAndItsCodeAreChecked() {
        launch();
        login("student01", "123456");
        BindPhoneActivity screen = (BindPhoneActivity) open("/bindPhone/activity");
        int confirm = R.id.phone_confirm_btn;
        int getCode = R.id.phone_new_request_code_tv;

        click(screen.findViewById(confirm));
        assertToast("新手机号还未填写哦");
        click(screen.findViewById(getCode));
        assertToast("新手机号还未填写哦");
        type(screen, R.id.phone_new_et, "139000000");
        click(screen.findViewById(confirm));
        assertToast("新手机号输入有误哦");
        click(screen.findViewById(getCode));
        assertToast("新手机号输入有误哦");
        // 13800000001 is student01's current phone, so the code request is refused as the same
        // number.
        type(screen, R.id.phone_new_et, "13800000001");
        click(screen.findViewById(getCode));
        assertToast("新手机号和旧手机号一样哦");
        click(screen.findViewById(confirm));
        assertToast("新手机验证码还未填写哦");
        // The server refuses a code it did not send.
        type(screen, R.id.phone_new_et, "13900000002");
        type(screen, R.id.phone_code_again_et, "000000");
        click(screen.findViewById(confirm));
        assertToast("验证码错误或已失效");
        assertFalse(screen.isFinishing());
        // The stored phone is still the old one, so a refused confirm writes nothing locally.
        assertEquals("13800000001", SpUtils.getInstance().getString("phone"));

        click(screen.findViewById(R.id.common_back_iv));
        assertTrue(screen.isFinishing());
    }
}
