/*
 * Declares three page events: selected position, submit and reset.
 */
package com.learn.module.question.question;

public interface QuestionPageCallback {

  void onPageSelected(int position);

  void onSubmit();

  void onReset();
}
