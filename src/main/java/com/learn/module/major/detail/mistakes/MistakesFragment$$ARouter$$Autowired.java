/*
 * Copies the "majorId" int from the fragment's arguments Bundle into its majorId field when
 * ARouter injects it.
 */
package com.learn.module.major.detail.mistakes;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MistakesFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MistakesFragment substitute = (MistakesFragment)target;
    // Throws if the fragment has no arguments Bundle; if the key is absent, Bundle.getInt returns
    // 0.
    substitute.majorId = substitute.getArguments().getInt("majorId");
  }
}
