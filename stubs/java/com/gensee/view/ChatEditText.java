// Stand-in for the Gensee SDK's ChatEditText: the chat input box (plain text, no emoticons).
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {
    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getChatText() {
        return getText().toString();
    }

    /** Without emoticons the rich text is the plain text. */
    public String getRichText() {
        return getChatText();
    }

    /** The text to send, read through getChatText(). */
    public ChatEditText getSendText() {
        return this;
    }
}
