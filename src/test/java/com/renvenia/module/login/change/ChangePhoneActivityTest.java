/*
 * Tests of the change-phone screen at /changePhone/activity for student01, whose stored phone is
 * 13800000001. The first test requests a code for the old number and one for the new number,
 * confirms, and checks the new phone both in SpUtils and as a login name on the test server. The
 * second test fills the form one field at a time, clicking confirm and the new-code button after
 * each step, which shows the order in which the screen checks its fields before anything is sent.
 */
package com.renvenia.module.login.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.module.login.LoginTestCase;
import com.renvenia.module.login.R;

import org.junit.Test;

public class ChangePhoneActivityTest extends LoginTestCase {

    /**
     * The screen is opened only after logging in, because without a token its route is redirected
     * to login (see LoginInterceptorTest).
     */
    private ChangePhoneActivity openAs(String account, String password) {
        launch();
        login(account, password);
        return (ChangePhoneActivity) open("/changePhone/activity");
    }

    @Test
    public void changesThePhoneWithCodesForTheOldAndTheNewOne() {
        ChangePhoneActivity screen = openAs("student01", "123456");
        assertEquals("更换手机号", ((TextView) screen.findViewById(R.id.common_title_tv)).getText().toString());
        // The old number is shown masked: the fourth to seventh digits of 13800000001 become
        // asterisks, giving 138****0001.
        assertEquals("138****0001", ((TextView) screen.findViewById(R.id.forget_phone_et)).getText().toString());

        TextView oldCode = screen.findViewById(R.id.phone_request_code_tv);
        click(oldCode);
        assertShows("60s", oldCode);
        // The code for the old number is read back from the test server by phone number, so no
        // fixed code is typed.
        type(screen, R.id.phone_code_et, server.codeFor("13800000001"));
        type(screen, R.id.phone_new_et, "13900000009");
        TextView newCode = screen.findViewById(R.id.phone_new_request_code_tv);
        click(newCode);
        assertShows("60s", newCode);
        assertFalse(newCode.isEnabled());
        type(screen, R.id.phone_code_again_et, server.codeFor("13900000009"));
        click(screen.findViewById(R.id.phone_confirm_btn));

        assertTrue(waitFor(screen::isFinishing));
        assertEquals("13900000009", SpUtils.getInstance().getString("phone"));
        // The new number now works as the account name, with the password unchanged.
        assertNotNull(server.login("13900000009", "123456"));
    }

    @Test
    public void theCodesAndTheNewPhoneAreChecked() {
        ChangePhoneActivity screen = openAs("student01", "123456");
        int confirm = R.id.phone_confirm_btn;
        int newCode = R.id.phone_new_request_code_tv;

        click(screen.findViewById(newCode));
        assertToast("新手机号还未填写哦");
        click(screen.findViewById(confirm));
        assertToast("旧手机验证码还未填写哦");
        type(screen, R.id.phone_code_et, "000000");
        click(screen.findViewById(confirm));
        // On confirm the old code is checked before the new phone. The new-code button checks only
        // the phone.
        assertToast("新手机号还未填写哦");
        type(screen, R.id.phone_new_et, "1390000000");
        click(screen.findViewById(confirm));
        assertToast("新手机号输入有误哦");
        click(screen.findViewById(newCode));
        assertToast("新手机号输入有误哦");
        type(screen, R.id.phone_new_et, "13800000001");
        click(screen.findViewById(confirm));
        assertToast("新手机验证码还未填写哦");
        type(screen, R.id.phone_code_again_et, "000000");
        click(screen.findViewById(confirm));
        // On confirm, the same-number check comes only after both codes are filled.
        assertToast("新手机号和旧手机号一样哦");
        click(screen.findViewById(newCode));
        assertToast("新手机号和旧手机号一样哦");
        // Codes the server did not send are refused there.
        type(screen, R.id.phone_new_et, "13900000009");
        // Both codes are 000000, which the server never sent.
        click(screen.findViewById(confirm));
        assertToast("验证码错误或已失效");
        assertFalse(screen.isFinishing());
        assertEquals("13800000001", SpUtils.getInstance().getString("phone"));

        click(screen.findViewById(R.id.common_back_iv));
        assertTrue(screen.isFinishing());
    }

}
