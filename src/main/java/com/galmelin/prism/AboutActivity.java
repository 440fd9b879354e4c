/*
 * Shows the about screen: a version label made of the fixed app version plus the MCU version the
 * device reported, and a hidden row with a switch for the LED query flag. onCreate binds the views
 * and wires click listeners to the image, the version row and the switch. It then sets the label
 * and the row's visibility from the static click counter. The counter is shared by all instances,
 * and onResume and onPause reset it to 0.
 */
package com.galmelin.prism;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmelin.prism.utils.LedChannelUtils;

public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Each lookup stores the view in a package-visible field, so the click listeners given
        // `this` can reach it.
        this.aboutImage = (ImageView) this.findViewById(R.id.aboutImage);
        this.aboutImage.setOnClickListener(new AboutClickListener(this));

        this.textVersion = (TextView) this.findViewById(R.id.textVersion);
        this.versionLayout = (LinearLayout) this.findViewById(R.id.versionLayout);
        this.versionLayout.setOnClickListener(new AboutVersionClickListener(this));

        this.bluetoothKeeperLayout = (LinearLayout) this.findViewById(R.id.bluetoothKeeperLayout);
        this.bluetoothKeeperSwitch = (ImageView) this.findViewById(R.id.bluetoothKeeperSwitch);
        // The keeper switch shows whether the LED queries are on.
        this.bluetoothKeeperSwitch.setSelected(LedChannelUtils.queryEnabled);
        this.bluetoothKeeperSwitch.setOnClickListener(new AboutToggleClickListener(this));

        // Both run after every view is bound, because each writes into fields set above.
        this.updateVersionText();
        this.updateBluetoothKeeperVisibility();
    }

    private void updateVersionText() {
        // The suffix is added only when mcuVersion is non-empty. For example, mcuVersion "abc"
        // gives "V<version>-abc", and an empty one gives "V<version>".
        if (LedChannelUtils.mcuVersion.isEmpty()) {
            // With mcuVersion empty the label is just the prefix and the app version.
            textVersion.setText(String.format("%s%s", new Object[] { "V", "1.0.17" }));
        }
        else {
            textVersion.setText(String.format("%s%s-%s", new Object[] { "V", "1.0.17", LedChannelUtils.mcuVersion }));
        }
    }

    @Override
       protected void onResume() {
           super.onResume();
           // Resetting here and again in onPause means taps count toward the threshold only within
           // one visible session. Without the reset, the static counter would carry taps over
           // between instances.
           AboutActivity.clickCount = 0;
       }

       @Override
       protected void onPause() {
           super.onPause();
           AboutActivity.clickCount = 0;
       }

    // The keeper row is only shown once the click counter reaches 5
    final void updateBluetoothKeeperVisibility() {
        if (AboutActivity.clickCount >= 5) {
            // At 5 or more taps the row stays visible until this method runs again with a lower
            // count.
            this.bluetoothKeeperLayout.setVisibility(View.VISIBLE);
        }
        else {
            this.bluetoothKeeperLayout.setVisibility(View.GONE);
        }
    }

    LinearLayout bluetoothKeeperLayout;
    ImageView bluetoothKeeperSwitch;

    ImageView aboutImage;

    LinearLayout versionLayout;
    TextView textVersion;
    /**
     * Static, so every AboutActivity instance reads and writes the same count.
     */
    static int clickCount = 0;
}
