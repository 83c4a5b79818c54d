/*
 * Tests the login screen. A good login opens the main screen, finishes the login screen and stores
 * the account, id, token, nickname, phone and ID card number in SpUtils; with the token blanked,
 * the next launch prefills the last account. The second test covers the account hint that changes
 * with focus, the input filter, field errors that clear on typing, and the toast for a refused
 * login.
 */
package com.renvenia.module.login.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.learn.module.main.main.view.MainActivity;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.module.login.LoginTestCase;
import com.renvenia.module.login.R;

import org.junit.Test;

public class LoginActivityTest extends LoginTestCase {

    @Test
    public void aGoodLoginStoresTheUserAndOpensTheMainScreen() {
        LoginActivity screen = (LoginActivity) launch();
        type(screen, R.id.login_account_et, "student01");
        type(screen, R.id.login_password_et, "123456");
        click(screen.findViewById(R.id.login_commit_btn));

        assertTrue(nextScreen() instanceof MainActivity);
        assertTrue(screen.isFinishing());
        SpUtils sp = SpUtils.getInstance();
        assertEquals("student01", sp.getString("user_account"));
        assertEquals(10001L, sp.getLong("user_id"));
        assertFalse(sp.getString("user_token").isEmpty());
        assertEquals("张明", sp.getString("user_nickName"));
        assertEquals("13800000001", sp.getString("phone"));
        assertEquals("440101199001010011", sp.getString("cardNumber"));

        // Signed out, the next start offers the last account.
        sp.put("user_token", "");
        LoginActivity again = (LoginActivity) launch();
        assertEquals("student01", ((EditText) again.findViewById(R.id.login_account_et)).getText().toString());
    }

    @Test
    public void theFieldsAreCheckedAndTheServersRefusalIsToasted() {
        LoginActivity screen = (LoginActivity) launch();
        EditText account = screen.findViewById(R.id.login_account_et);
        EditText password = screen.findViewById(R.id.login_password_et);
        TextInputLayout accountLayout = screen.findViewById(R.id.login_account_inputLayout);
        TextInputLayout passwordLayout = screen.findViewById(R.id.login_password_inputLayout);

        // The long prompt only while the field is empty and not focused.
        account.requestFocus();
        assertEquals("账户名", accountLayout.getHint().toString());
        password.requestFocus();
        // When focus leaves the empty account field, the hint changes to the long prompt; while
        // the field is focused, it shows the short label.
        assertEquals("请输入您的证件号或者手机号", accountLayout.getHint().toString());
        // What is typed keeps only letters and digits.
        account.getText().append("stu dent-01@");
        assertEquals("student01", account.getText().toString());
        account.requestFocus();
        password.requestFocus();
        // Focus leaves a field that is not empty, so the short label stays.
        assertEquals("账户名", accountLayout.getHint().toString());

        account.setText("");
        click(screen.findViewById(R.id.login_commit_btn));
        assertEquals("账号不能为空哦", accountLayout.getError().toString());
        account.setText("student01");
        // Typing into the field clears its error.
        assertNull(accountLayout.getError());
        click(screen.findViewById(R.id.login_commit_btn));
        // Errors appear on the TextInputLayout rather than as toasts, and the account is checked
        // before the password.
        assertEquals("密码不能为空哦", passwordLayout.getError().toString());
        password.setText("654321");
        assertNull(passwordLayout.getError());

        click(screen.findViewById(R.id.login_commit_btn));
        assertToast("账号或密码错误");
        assertFalse(screen.isFinishing());
        // The refused login leaves the token empty and starts no activity.
        assertEquals("", SpUtils.getInstance().getString("user_token"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
