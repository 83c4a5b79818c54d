/*
 * Shows the dialog over a Robolectric activity, checks its content text, and taps the cancel view
 * and then the confirm view. Each tap is expected to dismiss the dialog and call the matching
 * listener method once, in order.
 */
package com.flyco.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.flyco.dialog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MistakesDialogTest {

    @Test
    public void cancelCallsAAndConfirmCallsB() {
        // setup takes the activity to resumed, so the dialog has a live window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        MistakesDialog dialog = new MistakesDialog(activity);
        dialog.setContent("保存本次答题吗？");
        dialog.setListener(new com.flyco.callback.DialogActionListener() {
            @Override
            public void onCancel() {
                calls.append("cancel ");
            }

            @Override
            public void onConfirm() {
                calls.append("confirm ");
            }
        });

        dialog.show();
        TextView content = dialog.findViewById(R.id.dialog_mistakes_content_tv);
        assertEquals("保存本次答题吗？", content.getText().toString());
        dialog.findViewById(R.id.dialog_mistakes_cancel_tv).performClick();
        // Runs anything the click posted, such as the dismissal, before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // The same dialog instance is shown again to exercise the confirm view.
        dialog.show();
        dialog.findViewById(R.id.dialog_mistakes_confirm_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Each method appends its word and a space, so the string records both calls and their
        // order.
        assertEquals("cancel confirm ", calls.toString());
    }
}
