/*
 * Finishes itself during onCreate, so it sets no layout and shows nothing.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.os.Bundle;

public class BlankActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
