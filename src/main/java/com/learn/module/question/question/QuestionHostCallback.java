/*
 * Calls the hosting activity must provide; QuestionFragment casts getActivity() to this type.
 */
package com.learn.module.question.question;

import com.renvenia.lib.common.bean.QuestionRecord;

public interface QuestionHostCallback {

  void showNextOrSubmit(boolean next);

  void setAnswerShown(boolean shown);

  void updateRecord(int questionPosition, QuestionRecord record);

  void goToNextQuestion();
}
