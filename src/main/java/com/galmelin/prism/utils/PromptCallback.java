/*
 * Close callback that passes the notification close on to APPContext.instance.onClear; the
 * constructor argument is unused.
 */
package com.galmelin.prism.utils;

import com.galmelin.prism.notification.CloseCallback;

class PromptCallback implements CloseCallback {
  @Override
  public void onClose() {
    APPContext.instance.onClear();
  }

  PromptCallback(APPContext ctx) {
  }
}
