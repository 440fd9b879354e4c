/*
 * One Robolectric scenario for the battery page. It starts with no device, connects through the
 * scan list, reads volts, toggles the saver twice, then lowers the controller's voltage until the
 * app warns and disconnects. Flow.end runs after it.
 */
package com.galmelin.prism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galmelin.prism.db.BatteryDbUtils;
import com.galmelin.prism.stubs.Phone;
import com.galmelin.prism.utils.APPContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** In a JVM of its own: the battery query thread runs on real time beside the threads of earlier tests. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    private Phone phone;

    @After
    public void end() {
        Flow.end();
    }

    /** "--" before a reply, the 0x42 reply in volts, the saver stored and sent; low voltage prompts, then disconnects; the query thread sends 0x45 and 0x47. */
    @Test
    public void batteryVoltageSaverAndLowVoltageDisconnect() {
        // No device has been tapped yet, so the battery page shows the placeholder before any
        // reply.
        phone = Flow.quick();
        phone.tap("mainSettings");
        phone.tap("textBatteryInfo");
        assertEquals("--volts", ((TextView) phone.find("currentyBatteryValue", 0)).getText().toString());
        phone.back();
        phone.tap("imageMenu");
        phone.tap("textScan");
        // Tapping the scanned device connects. The two-second wait lets the link and the first
        // frames go through.
        phone.tap("layoutDeviceItem");
        phone.waitFor(2);
        phone.back();
        phone.tap("textBatteryInfo");
        phone.waitFor(0.5);
        // At least one 0x41 frame must have reached the controller. The shown value has two
        // decimals.
        assertFalse(phone.controller.framesOfType(0x41).isEmpty());
        assertEquals("12.60volts", ((TextView) phone.find("currentyBatteryValue", 0)).getText().toString());
        // The starting state comes from the database, so the two toggles work whichever way it
        // begins and end where they started.
        boolean saver = BatteryDbUtils.isBatterySaver(phone.app);
        for (int i = 0; i < 2; i++) {
            saver = !saver;
            phone.tap("batterySaverSwitch");
            phone.waitFor(0.5);
            List<byte[]> queries = phone.controller.framesOfType(0x10);
            assertEquals(saver, BatteryDbUtils.isBatterySaver(phone.app));
            // Byte 13 of the latest 0x10 frame must match the new state: 1 for on, 0 for off.
            assertEquals(saver ? 1 : 0, queries.get(queries.size() - 1)[13]);
        }
        // The controller now reports 11.9 volts, and the page is reopened three times while it
        // does.
        phone.controller.volts = 11.9f;
        for (int i = 0; i < 3; i++) {
            phone.back();
            phone.tap("textBatteryInfo");
        }
        // Polls once a second, for at most 90 seconds of wall-clock time, until a notification
        // appears.
        long end = System.currentTimeMillis() + 90000;
        while (phone.notification() == null && System.currentTimeMillis() < end) {
            phone.waitFor(1);
        }
        assertTrue(ShadowToast.showedToast(phone.app.getString(R.string.text_low_power_prompt)));
        assertFalse(APPContext.getInstance().isDeviceConnected());
        String notice = phone.app.getString(R.string.text_low_power_disconnect);
        String shown = ((TextView) phone.find("custom_content", 0)).getText().toString();
        // The notice text is followed by the voltage, which is parsed back and compared within
        // 0.001.
        assertEquals(11.9f, Float.parseFloat(shown.substring(notice.length())), 0.001f);
        assertEquals(shown, ((TextView) phone.find("textMsg", 0)).getText().toString());
        assertFalse(phone.controller.framesOfType(0x45).isEmpty());
        List<byte[]> saverCommands = phone.controller.framesOfType(0x47);
        // Some 0x47 frame set byte 7 to 1, and the last one set it back to 0.
        assertTrue(saverCommands.stream().anyMatch(f -> f[7] == 1));
        assertEquals(0, saverCommands.get(saverCommands.size() - 1)[7]);
    }
}
