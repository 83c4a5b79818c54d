/*
 * Copies the url and title extras from a WebViewActivity's launching Intent into pageUrl and
 * pageTitle when that activity calls ARouter's inject.
 */
package com.learn.assistant.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebViewActivity substitute = (WebViewActivity)target;
    // The extra keys are url and title, not the field names, so callers must use these keys.
    substitute.pageUrl = substitute.getIntent().getStringExtra("url");
    substitute.pageTitle = substitute.getIntent().getStringExtra("title");
  }
}
