/*
 * Brings a new Phone to a known screen through the taps a user would make, and clears the app's
 * statics after a test. connected builds on quick, and both return the Phone for the test to drive
 * further.
 */
package com.galmelin.prism;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmelin.prism.db.OfflineDeviceDBUtils;
import com.galmelin.prism.stubs.Phone;
import com.galmelin.prism.utils.APPContext;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Steps that bring the app to a screen the way a person does, on the phone stand-in. */
class Flow {

    /** Notice OK, Bluetooth turned on, permissions granted: the Quick screen. */
    static Phone quick() {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("textOk");
        phone.tap("textOk");
        phone.answer(true);
        phone.answer(true);
        return phone;
    }

    /** The Quick screen with the controller found by a scan and connected (30#0#12#0 LEDs). */
    static Phone connected() {
        Phone phone = quick();
        phone.tap("imageMenu");
        phone.tap("textScan");
        phone.tap("layoutDeviceItem");
        phone.waitFor(2);
        // Going back returns to the Quick screen.
        phone.back();
        // Frames from the connection are cleared so a test counts only the frames its own steps
        // cause.
        phone.controller.frames.clear();
        return phone;
    }

    /** Ends a test unlinked and with no stored device: the app keeps both in statics past the test. */
    static void end() {
        if (APPContext.getInstance().isDeviceConnected()) {
            APPContext.getInstance().disconnectDevice();
            // Idling the main looper for 1 s lets the disconnect callbacks run before the device
            // table is reset.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        OfflineDeviceDBUtils.resetDevices(RuntimeEnvironment.getApplication());
    }
}
