/*
 * Tests of the change-password screen at /changePw/activity for student01. The first test makes a
 * change and checks it against the test server's logins. The second shows that a success reply
 * with no data part still closes the screen. The third walks the form's checks in order until the
 * server rejects a wrong old password.
 */
package com.renvenia.module.login.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.renvenia.module.login.LoginTestCase;
import com.renvenia.module.login.R;

import org.junit.Test;

public class ChangePwActivityTest extends LoginTestCase {

    @Test
    public void changesThePassword() {
        launch();
        login("student01", "123456");
        ChangePwActivity screen = (ChangePwActivity) open("/changePw/activity");
        assertEquals("修改密码", ((TextView) screen.findViewById(R.id.common_title_tv)).getText().toString());
        type(screen, R.id.pw_old_et, "123456");
        type(screen, R.id.pw_new_et, "654321");
        type(screen, R.id.pw_new_again_et, "654321");
        click(screen.findViewById(R.id.pw_confirm_btn));

        assertTrue(waitFor(screen::isFinishing));
        // The old password no longer logs in and the new one does, so the server took the change,
        // not only the screen.
        assertNull(server.login("student01", "123456"));
        assertNotNull(server.login("student01", "654321"));
    }

    @Test
    public void aSuccessWithoutDataFinishes() {
        launch();
        login("student01", "123456");
        ChangePwActivity screen = (ChangePwActivity) open("/changePw/activity");
        // The server's next answer on this path is replaced by ret 0 with no data field. The
        // screen still finishes, so it does not depend on a data part to count a reply as success.
        server.replyNext("/api/v1/student/modify_pwd", "{\"ret\":0,\"res_info\":\"成功\"}");
        type(screen, R.id.pw_old_et, "123456");
        type(screen, R.id.pw_new_et, "654321");
        type(screen, R.id.pw_new_again_et, "654321");
        click(screen.findViewById(R.id.pw_confirm_btn));

        assertTrue(waitFor(screen::isFinishing));
    }

    @Test
    public void theFieldsAndTheOldPasswordAreChecked() {
        launch();
        login("student01", "123456");
        ChangePwActivity screen = (ChangePwActivity) open("/changePw/activity");
        int confirm = R.id.pw_confirm_btn;

        click(screen.findViewById(confirm));
        assertToast("旧密码还未填写哦");
        type(screen, R.id.pw_old_et, "111111");
        click(screen.findViewById(confirm));
        assertToast("新密码还未填写哦");
        type(screen, R.id.pw_new_et, "654321");
        click(screen.findViewById(confirm));
        // With only the first new-password field filled, the same empty-field toast appears, so
        // both new fields fall under one message.
        assertToast("新密码还未填写哦");
        type(screen, R.id.pw_new_again_et, "654322");
        click(screen.findViewById(confirm));
        assertToast("新密码输入不一致哦");
        type(screen, R.id.pw_new_again_et, "654321");
        click(screen.findViewById(confirm));
        // 111111 passes every local check; only the server finds that it is not the old password,
        // and the account keeps 123456.
        assertToast("原密码错误");
        assertFalse(screen.isFinishing());
        assertNotNull(server.login("student01", "123456"));

        click(screen.findViewById(R.id.common_back_iv));
        assertTrue(screen.isFinishing());
    }
}
