/*
 * Copies the examBean, majorId and checkPosition intent extras into a QuestionActivity's fields;
 * when an int extra is absent, its field keeps the value it already had.
 */
package com.learn.module.question.question;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvenia.lib.common.bean.ExamBean;

public class QuestionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException unless target is a QuestionActivity.
    QuestionActivity substitute = (QuestionActivity)target;
    // An absent examBean extra leaves the field null, and fetchQuestions needs it to be non-null.
    substitute.examBean = (ExamBean) substitute.getIntent().getSerializableExtra("examBean");
    substitute.majorId = substitute.getIntent().getIntExtra("majorId", substitute.majorId);
    substitute.checkPosition = substitute.getIntent().getIntExtra("checkPosition", substitute.checkPosition);
  }
}
