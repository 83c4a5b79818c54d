/*
 * EditText that remembers each TextWatcher added through addTextChangedListener so
 * removeAllWatchers can detach them in one call.
 */
package com.learn.module.question.question;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class CustomEditText extends EditText {

  private List<TextWatcher> watchers = new ArrayList<>();

  public CustomEditText(Context context) {
    super(context);
  }

  public CustomEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void addTextChangedListener(TextWatcher watcher) {
    super.addTextChangedListener(watcher);
    // Recorded after the platform registers it; a watcher removed alone with
    // removeTextChangedListener stays in this list, and removing it again later does nothing.
    watchers.add(watcher);
  }

  /**
   * Removes each watcher added through addTextChangedListener and forgets them.
   */
  public void removeAllWatchers() {
    for (TextWatcher watcher : watchers) {
      removeTextChangedListener(watcher);
    }
    // Clearing keeps the list from holding watchers that are no longer attached.
    watchers.clear();
  }
}
