/*
 * Fills MajorDetailActivity.courseBean from the launching intent when ARouter injection runs on
 * that activity.
 */
package com.learn.module.major.detail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvenia.lib.common.bean.CourseBean;

public class MajorDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MajorDetailActivity substitute = (MajorDetailActivity)target;
    // A missing "courseBean" extra leaves the field null, and an extra of another Serializable
    // type throws ClassCastException.
    substitute.courseBean = (CourseBean) substitute.getIntent().getSerializableExtra("courseBean");
  }
}
