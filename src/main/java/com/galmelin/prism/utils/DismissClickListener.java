/*
 * Click handler that dismisses the shared APPContext.promptDialog and clears the reference.
 */
package com.galmelin.prism.utils;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
  @Override
  public void onClick(View view) {
    APPContext.promptDialog.dismiss();
    APPContext.promptDialog = null;
  }
}
