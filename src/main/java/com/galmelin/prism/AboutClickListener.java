/*
 * Click listener that holds the AboutActivity passed to it at construction; its onClick takes no
 * action for any view.
 */
package com.galmelin.prism;

import android.view.View;

class AboutClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutClickListener(AboutActivity activity){
        this.activity =activity;
    }

    @Override
    public void onClick(View v) {

    }
}
