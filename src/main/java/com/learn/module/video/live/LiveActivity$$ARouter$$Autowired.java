/*
 * Copies the launching intent's extras into LiveActivity when ARouter injects it: the serializable
 * extra "codeBean" becomes liveCodeBean and the string extra "videoName" becomes videoName.
 * LiveActivity.injectExtras runs this before joinRoom reads both fields.
 */
package com.learn.module.video.live;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvenia.lib.common.bean.LiveCodeBean;

public class LiveActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LiveActivity substitute = (LiveActivity)target;
    substitute.liveCodeBean = (LiveCodeBean)substitute.getIntent().getSerializableExtra("codeBean");
    substitute.videoName = substitute.getIntent().getStringExtra("videoName");
  }
}
