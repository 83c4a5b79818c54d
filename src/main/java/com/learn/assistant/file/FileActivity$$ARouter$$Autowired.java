/*
 * Copies the String extras filePath, tempPath and fileName from a FileActivity's launching Intent
 * into its fields of the same names; it runs when FileActivity calls
 * ARouter.getInstance().inject(this).
 */
package com.learn.assistant.file;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FileActivity substitute = (FileActivity)target;
    // These keys must match both the @Autowired names in FileActivity and the extras the caller
    // puts on the route.
    substitute.filePath = substitute.getIntent().getStringExtra("filePath");
    substitute.tempPath = substitute.getIntent().getStringExtra("tempPath");
    substitute.fileName = substitute.getIntent().getStringExtra("fileName");
  }
}
