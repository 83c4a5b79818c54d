package com.learn.module.question.question;

/**
 * Set on QuestionAdapter by QuestionFragment. nonEmpty drives the previous button, and isFirst
 * true reports that all questions are answered.
 */
public interface OptionAdapterCallback {

  void onSelectChanged(boolean nonEmpty);

  void onFirstOrLast(boolean isFirst);
}
