/*
 * Copies the route extras of a ScoreActivity's launch Intent into its fields when ARouter injects
 * that activity; ScoreActivity calls this at the start of initView, before anything reads the
 * fields.
 */
package com.learn.module.question.score;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.renvenia.lib.common.bean.ExamBean;

public class ScoreActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ScoreActivity substitute = (ScoreActivity)target;
    // Each int field is passed as its own default, so a missing extra leaves the field's current
    // value in place; examBean has no default and is cast from the serializable extra.
    substitute.questionGroupId = substitute.getIntent().getIntExtra("questionGroupId", substitute.questionGroupId);
    substitute.score = substitute.getIntent().getIntExtra("score", substitute.score);
    substitute.majorId = substitute.getIntent().getIntExtra("majorId", substitute.majorId);
    substitute.examBean = (ExamBean) substitute.getIntent().getSerializableExtra("examBean");
  }
}
