package com.learn.module.question.question;

import com.renvenia.lib.common.bean.QuestionRecord;

/**
 * Must be implemented by the activity hosting QuestionFragment, which casts getActivity() to this
 * type.
 */
public interface QuestionHostCallback {

  void setPrevEnabled(boolean enabled);

  void setNextEnabled(boolean enabled);

  void updateRecord(int questionPosition, QuestionRecord record);

  void onAllAnswered();
}
