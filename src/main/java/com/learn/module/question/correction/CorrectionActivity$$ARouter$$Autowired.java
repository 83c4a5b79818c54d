/*
 * When ARouter injects into a CorrectionActivity, this copies the majorId, questionGroupId and
 * questionId extras from the activity's intent into the matching int fields.
 */
package com.learn.module.question.correction;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CorrectionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CorrectionActivity substitute = (CorrectionActivity)target;
    // Each read passes the field's current value as the default, so a missing extra leaves that
    // field unchanged.
    substitute.majorId = substitute.getIntent().getIntExtra("majorId", substitute.majorId);
    substitute.questionGroupId = substitute.getIntent().getIntExtra("questionGroupId", substitute.questionGroupId);
    substitute.questionId = substitute.getIntent().getIntExtra("questionId", substitute.questionId);
  }
}
