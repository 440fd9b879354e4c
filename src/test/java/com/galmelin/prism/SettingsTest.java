/*
 * Drives restore defaults, the about page, the notification and the exit path through Phone, then
 * checks voltage parsing and the low-battery rule directly. terminating reads APPContext's private
 * static handler by reflection and reports whether a message 6 is queued, which the exit tests
 * assert on. isBatteryLow is private too and is called by reflection on a fresh
 * BatteryQueryThread. The static voltage offsets are changed and put back to zero within the same
 * test.
 */
package com.galmelin.prism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.widget.TextView;

import com.galmelin.prism.db.BrakeDbUtils;
import com.galmelin.prism.db.LampRingDbUtils;
import com.galmelin.prism.db.ThemeDbUtils;
import com.galmelin.prism.lamp.LampRingBean;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.stubs.Phone;
import com.galmelin.prism.theme.ThemeBean;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.BatteryQueryThread;
import com.galmelin.prism.utils.LedChannelUtils;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Restore defaults, about, the background notice and the exit, and the voltage rules (the battery and brake/turn tests run in JVMs of their own). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    private Phone phone;

    /** The app's statics and tables outlive a test in this JVM: the next test starts unlinked, with no device stored. */
    @After
    public void end() {
        Flow.end();
    }

    /** Cancel keeps an added theme and ring; OK resets every table and cache and says so. */
    @Test
    public void restoreDefaultsResetsTablesAndCaches() throws Exception {
        phone = Flow.quick();
        // Counts are taken before adding, so the checks are relative to whatever defaults exist.
        int themes = ThemeDbUtils.getAllThemes(phone.app).size();
        int rings = LampRingDbUtils.loadRings(phone.app).size();
        ThemeBean.addTheme(phone.app, ThemeBean.createDefaultTheme(phone.app));
        LampRingBean.addRingBean(phone.app, LampRingBean.createDefaultRing());
        // Brake sync is turned off so the reset can be seen turning it back on.
        BrakeDbUtils.setBrakeSync(phone.app, false);
        phone.tap("mainSettings");
        phone.tap("textRecovery");
        phone.tap("textCancel");
        assertEquals(themes + 1, ThemeDbUtils.getAllThemes(phone.app).size());
        assertEquals(rings + 1, LampRingDbUtils.loadRings(phone.app).size());
        phone.tap("textRecovery");
        phone.tap("textOk");
        // After OK the tables hold their original counts, while getThemeList and getRingList each
        // list one more than their table.
        assertEquals(themes, ThemeDbUtils.getAllThemes(phone.app).size());
        assertEquals(themes + 1, ThemeBean.getThemeList(phone.app).size());
        assertEquals(rings, LampRingDbUtils.loadRings(phone.app).size());
        assertEquals(rings + 1, LampRingBean.getRingList(phone.app).size());
        assertTrue(BrakeDbUtils.isBrakeSync(phone.app));
        assertEquals(phone.app.getString(R.string.text_restore_complete), ShadowToast.getTextOfLatestToast());
    }

    /** The version carries the firmware; five taps show the keeper switch, which restarts the LED-count queries. */
    @Test
    public void aboutShowsFirmwareAndKeeperRestartsQueries() {
        phone = Flow.connected();
        phone.tap("mainSettings");
        phone.tap("textAbout");
        assertEquals("V1.0.17-102", ((TextView) phone.find("textVersion", 0)).getText().toString());
        // Four taps are not enough; the switch appears on the fifth.
        for (int i = 0; i < 4; i++) {
            phone.tap("versionLayout");
        }
        assertFalse(phone.screen().contains("bluetoothKeeperSwitch"));
        phone.tap("versionLayout");
        // Clearing first means the four type-0x10 frames counted after 1 s come only from the
        // switch. That tap also clears queryEnabled, and a second tap sets it again.
        phone.controller.frames.clear();
        phone.tap("bluetoothKeeperSwitch");
        phone.waitFor(1);
        assertFalse(LedChannelUtils.queryEnabled);
        assertEquals(4, phone.controller.framesOfType(0x10).size());
        phone.tap("bluetoothKeeperSwitch");
        assertTrue(LedChannelUtils.queryEnabled);
    }

    /** Home shows the background notice, coming back cancels it, its close button ends the app. */
    @Test
    public void backgroundNoticeAndCloseButton() throws Exception {
        phone = Flow.quick();
        phone.home();
        assertEquals(phone.app.getString(R.string.text_running_in_background),
                ((TextView) phone.find("custom_content", 0)).getText().toString());
        // Reopening cancels the notification.
        phone.reopen();
        assertNull(phone.notification());
        phone.home();
        // The close button both removes the notification and queues message 6.
        phone.tap("close");
        assertNull(phone.notification());
        assertTrue(terminating());
    }

    /** The first back press on Quick only warns; the second ends the app. */
    @Test
    public void doubleBackOnQuickEndsApp() throws Exception {
        phone = Flow.quick();
        phone.back();
        assertEquals(phone.app.getString(R.string.text_press_again_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof QuickActivity);
        assertFalse(terminating());
        phone.back();
        assertNull(phone.top());
        assertTrue(terminating());
    }

    /** Voltage rules: reply bytes to volts, and three known samples below 12.45 V, no fewer, count as low. */
    @Test
    public void voltageRules() throws Exception {
        // With zero offsets the parsed reply averages 12.6 V and is shown with two decimals.
        LedChannelUtils.voltageOffsets = new float[4];
        PrismCommand.parseBluetoothData(new byte[] {0x11, 0x42, 0, 9, 0x56, 0, 0, 1, 13});
        assertEquals(12.6f, APPContext.getInstance().batteryQueryThread.averageVoltage(), 0.001f);
        assertEquals("12.60", LedChannelUtils.batteryVoltageText);
        // The offsets are static, so they go back to zero right after the check.
        LedChannelUtils.voltageOffsets = new float[] {0.04f, 0.04f, 0, 0};
        assertEquals(12.68f, LedChannelUtils.computeRealVoltage(1.13f), 0.001f);
        LedChannelUtils.voltageOffsets = new float[4];

        BatteryQueryThread thread = new BatteryQueryThread(APPContext.getInstance());
        Method low = BatteryQueryThread.class.getDeclaredMethod("isBatteryLow", float.class);
        low.setAccessible(true);
        // With no samples the average is the placeholder 999, which is not low.
        assertEquals(999f, thread.averageVoltage(), 0f);
        assertFalse((Boolean) low.invoke(thread, 12.45f));
        thread.addSample(11.9f);
        thread.addSample(11.9f);
        // Two 11.9 V samples average 11.9, below 12.45, yet are not low, because fewer than three
        // never count.
        assertEquals(11.9f, thread.averageVoltage(), 0.001f);
        assertFalse((Boolean) low.invoke(thread, 12.45f));
        thread.addSample(11.9f);
        assertTrue((Boolean) low.invoke(thread, 12.45f));
        // A 12.6 V sample clears the low state although the four-sample average (47.7 / 4 ≈ 12.08
        // V) is still below 12.45, so the average alone does not decide.
        thread.addSample(12.6f);
        assertFalse((Boolean) low.invoke(thread, 12.45f));
        thread.resetSamples();
        assertEquals(999f, thread.averageVoltage(), 0f);
    }

    private static boolean terminating() throws ReflectiveOperationException {
        // Looks the field up by name; if it is renamed, this helper throws NoSuchFieldException.
        Field handler = APPContext.class.getDeclaredField("messageHandler");
        handler.setAccessible(true);
        return ((Handler) handler.get(null)).hasMessages(6);
    }
}
