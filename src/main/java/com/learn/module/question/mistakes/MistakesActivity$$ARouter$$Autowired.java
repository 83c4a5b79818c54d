/*
 * Copies MistakesActivity's two route arguments from its launching Intent into the activity's
 * fields, for ARouter.inject to run before those fields are read.
 */
package com.learn.module.question.mistakes;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvenia.lib.common.bean.SectionBean;

public class MistakesActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MistakesActivity substitute = (MistakesActivity)target;
    // With no majorId extra the field keeps its current value, 0 on a fresh activity.
    substitute.majorId = substitute.getIntent().getIntExtra("majorId", substitute.majorId);
    // A missing sectionBean extra leaves the field null.
    substitute.sectionBean = (SectionBean) substitute.getIntent().getSerializableExtra("sectionBean");
  }
}
