package com.learn.module.question.question;

/**
 * Set on QuestionAdapter by QuestionFragment. noAnswer is true while nothing is selected or typed;
 * onGraded reports whether the graded answer is right (a revealed answer reports false).
 */
public interface OptionAdapterCallback {

  void onSelectChanged(boolean noAnswer);

  void onGraded(boolean correct);
}
