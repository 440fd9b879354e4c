/*
 * Walks the first launch from the splash screen. Two notice confirmations and the Bluetooth enable
 * request come first, and the permission answer then decides whether Quick opens or a settings
 * dialog appears. Each test builds its own Phone.
 */
package com.galmelin.prism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.galmelin.prism.stubs.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notice, Bluetooth, permissions, then the Quick screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void noticeBluetoothAndPermissionsLeadToQuickScreen() {
        Phone phone = new Phone();
        phone.launch();
        assertTrue(phone.top() instanceof SplashActivity);
        // Two OK taps pass the notice before the system Bluetooth request appears.
        phone.tap("textOk");
        phone.tap("textOk");
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, phone.systemRequest.getAction());
        phone.answer(true);
        assertTrue(phone.adapter.isEnabled());
        // The second answer grants the permissions.
        phone.answer(true);
        assertTrue(phone.top() instanceof QuickActivity);
        assertTrue(phone.screen().contains("quickRide TextView \"Ride\""));
    }

    @Test
    public void deniedPermissionsShowSettingsDialogWhoseCancelCloses() {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("textOk");
        phone.tap("textOk");
        phone.answer(true);
        // Refusing keeps the splash screen. Back then shows a dialog whose button2, Android's
        // negative-button id, closes the app.
        phone.answer(false);
        assertTrue(phone.top() instanceof SplashActivity);
        phone.back();
        assertTrue(phone.screen().contains("button2"));
        phone.tap("button2");
        assertNull(phone.top());
    }
}
