/*
 * Tests the device screen under Robolectric by driving the UI with Phone taps and simulated time,
 * then checking the screen text, the frames the LedController received, APPContext's link state
 * and the stored offline devices. To make a link fail, outOfReach wraps the GATT callback the app
 * registered, so a chosen number of attempts report status 133 and disconnected before later
 * attempts reach the controller. ledCountReply builds checksummed replies that go straight into
 * PrismCommand's parser without a link. The app keeps its state in statics, so every test ends
 * with Flow.end.
 */
package com.galmelin.prism;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;

import com.galmelin.prism.bean.BleDevice;
import com.galmelin.prism.db.OfflineDeviceDBUtils;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.stubs.LedController;
import com.galmelin.prism.stubs.Phone;
import com.galmelin.prism.utils.APPContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Scan, connect, disconnect, channel switches and auto-connect on the device screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Each test sets this, either through Flow or through startWithLastDevice, which assigns the
     * field itself so the Quick-screen tests can use it after the helper returns.
     */
    private Phone phone;

    /** The app's statics and tables outlive a test in this JVM: the next test starts unlinked, with no device stored. */
    @After
    public void end() {
        // Without this, isDeviceConnected or loadLastConnected could carry a link or a stored
        // device into the next test.
        Flow.end();
    }

    /** The controller answers no connection attempt for the next n tries (state 133, disconnected), then links as before. */
    private static List<BluetoothGatt> outOfReach(Phone phone, int n) {
        // A one-element array lets the lambda count down, because a captured local must be
        // effectively final. Each connection attempt uses one count, so with n = 2 the first two
        // attempts fail and the third links.
        int[] left = {n};
        shadowOf(phone.adapter.getRemoteDevice(Phone.CONTROLLER)).setGattConnectionInterceptor(gatt -> {
            // The post-decrement tests the old value: with 1 left this attempt fails and leaves 0,
            // and the next attempt sees 0 and goes to the controller. Every attempt after that
            // also links.
            if (left[0]-- <= 0) {
                phone.controller.onNewGattConnection(gatt);
                return;
            }
            // The app's own callback is kept so the forced failure can be passed on to it.
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            // Once the callback is replaced, other callbacks land on the empty
            // BluetoothGattCallback defaults and never reach the app.
            shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                    // The app gets status 133 with STATE_DISCONNECTED whatever state the shadow
                    // reports.
                    app.onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED);
                }
            });
        });
        // The shadow adds one gatt to this list per connection attempt, and the tests read its
        // size after later attempts, so the size counts the attempts made.
        return shadowOf(phone.adapter.getRemoteDevice(Phone.CONTROLLER)).getBluetoothGatts();
    }

    /** A 0x30 reply for a wire channel, 10 bytes with its XOR checksum in byte 4. */
    private static byte[] ledCountReply(int wire, int count) {
        // Byte 1 is the 0x30 type, byte 3 the declared length of 10, byte 5 the wire channel and
        // byte 6 the count. Byte 4 stays zero while the sum runs, so it does not count itself.
        byte[] f = {0x11, 0x30, 0, 10, 0, (byte) wire, (byte) count, 1, 0, 2};
        byte sum = 0;
        for (byte b : f) {
            sum ^= b;
        }
        // For wire 3 and count 50 the XOR is 0x11^0x30^0x0A^0x03^0x32^0x01^0x02 = 0x19, which goes
        // into byte 4, so the XOR of the whole frame is zero.
        f[4] = sum;
        return f;
    }

    /** A scan lists only the controller, as PRISM-1234, and stops after 5 s; while connected it is refused. */
    @Test
    public void scanListsControllerStopsAfterFiveSecondsAndIsRefusedWhileConnected() {
        phone = Flow.quick();
        phone.tap("imageMenu");
        phone.tap("textScan");
        String screen = phone.screen();
        assertTrue(screen.contains("textDeviceName TextView \"PRISM-1234\""));
        assertFalse(screen.contains("Speaker"));
        assertTrue(screen.contains("textScan TextView \"Stop\""));
        // At 4.8 s the scan is still just inside the 5 s limit; the extra 0.3 s takes it past.
        phone.waitFor(4.8);
        assertTrue(phone.screen().contains("textScan TextView \"Stop\""));
        phone.waitFor(0.3);
        assertTrue(phone.screen().contains("textScan TextView \"Scan\""));
        phone.tap("layoutDeviceItem");
        // Two seconds lets the link and the LED-count exchange finish, so the next Scan tap
        // happens while connected.
        phone.waitFor(2);
        phone.tap("textScan");
        screen = phone.screen();
        assertTrue(screen.contains("toast: Disconnect the device before scanning"));
        // A refused scan leaves the button reading Scan, not Stop.
        assertTrue(screen.contains("textScan TextView \"Scan\""));
    }

    /** With Bluetooth off when the device screen opened, Scan does nothing; once it is on again, Scan lists the controller. */
    @Test
    public void scanAfterBluetoothTurnedBackOnListsController() {
        phone = Flow.quick();
        // Scan-always-available is cleared along with the enabled flag and the state, so none of
        // them reports the adapter as usable.
        shadowOf(phone.adapter).setBleScanAlwaysAvailable(false);
        shadowOf(phone.adapter).setEnabled(false);
        shadowOf(phone.adapter).setState(BluetoothAdapter.STATE_OFF);
        phone.tap("imageMenu");
        phone.tap("textScan");
        // Scan is tapped with Bluetooth off, and the button never switches to Stop.
        assertTrue(phone.screen().contains("textScan TextView \"Scan\""));
        shadowOf(phone.adapter).setEnabled(true);
        shadowOf(phone.adapter).setState(BluetoothAdapter.STATE_ON);
        // The second tap happens on the same screen, which is not reopened after Bluetooth comes
        // back.
        phone.tap("textScan");
        assertTrue(phone.screen().contains("textDeviceName TextView \"PRISM-1234\""));
    }

    /** Tapping the row links, queries the LED counts, shows 30#0#12#0 with P1 and R1, and stores the device. */
    @Test
    public void tapOnRowConnectsQueriesLedCountsAndStoresDevice() {
        phone = Flow.quick();
        phone.tap("imageMenu");
        phone.tap("textScan");
        phone.tap("layoutDeviceItem");
        phone.waitFor(2);
        String screen = phone.screen();
        // There is one count per channel in channel order, joined by #. Only the two channels with
        // LEDs get P1 and R1 icons.
        assertTrue(screen.contains("textDeviceLampNum TextView \"30#0#12#0\""));
        assertTrue(screen.contains("imageP1 ImageView [selected]") && screen.contains("imageR1 ImageView [selected]"));
        assertFalse(screen.contains("imageP2") || screen.contains("imageR2") || screen.contains("Connecting"));
        // There is one 0x10 query per channel, sent in order. Byte 5 holds a channel mask, and
        // LedController.channels decodes it to exactly channel c.
        List<byte[]> queries = phone.controller.framesOfType(0x10);
        assertEquals(4, queries.size());
        for (int c = 0; c < 4; c++) {
            assertEquals(Collections.singletonList(c), LedController.channels(queries.get(c)[5] & 0xff));
        }
        // The device is stored both as the last connected one and as the only offline entry, which
        // shows displayName.
        assertEquals(Phone.CONTROLLER, OfflineDeviceDBUtils.loadLastConnected(phone.app).address);
        List<BleDevice> offline = OfflineDeviceDBUtils.queryDevices(phone.app);
        assertEquals(1, offline.size());
        assertEquals("PRISM-1234", offline.get(0).displayName);
    }

    /** Cancel in the connecting dialog ends the pending link, and after a failed attempt it stops the retry. */
    @Test
    public void cancelInConnectingDialogDisconnectsAndStopsRetry() {
        phone = Flow.quick();
        phone.tap("imageMenu");
        phone.tap("textScan");
        // The list is taken before any attempt, so its size later counts every attempt.
        List<BluetoothGatt> gatts = shadowOf(phone.adapter.getRemoteDevice(Phone.CONTROLLER)).getBluetoothGatts();
        // This interceptor never hands the gatt to the controller and passes on only disconnected
        // events, so the link stays pending and the dialog stays open.
        shadowOf(phone.adapter.getRemoteDevice(Phone.CONTROLLER)).setGattConnectionInterceptor(gatt -> {
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                    if (state == BluetoothProfile.STATE_DISCONNECTED) {
                        app.onConnectionStateChange(g, status, state);
                    }
                }
            });
        });
        phone.tap("layoutDeviceItem");
        assertTrue(phone.screen().contains("textMsg TextView \"Connecting to AA:BB:CC:DD:12:34\""));
        // In this dialog textOk acts as cancel; it must close the gatt, not just hide the dialog.
        phone.tap("textOk");
        assertFalse(phone.screen().contains("Connecting"));
        assertFalse(shadowOf(gatts.get(0)).isConnected());
        assertTrue(shadowOf(gatts.get(0)).isClosed());
        // This replaces the earlier interceptor: the next attempt fails once with 133, and any
        // attempt after that would link.
        outOfReach(phone, 1);
        phone.tap("layoutDeviceItem");
        assertTrue(phone.screen().contains("Connecting to"));
        phone.tap("textOk");
        phone.waitFor(1.5);
        // 1.5 s is past the 1 s retry gap, so a retry would have made a third gatt; only two
        // exist.
        assertEquals(2, gatts.size());
        assertFalse(APPContext.getInstance().isDeviceConnected());
    }

    /** With the controller out of reach the connecting dialog stays through 3 retries, 1 s apart, then closes. */
    @Test
    public void connectingDialogRetriesThreeTimesThenCloses() {
        phone = Flow.quick();
        phone.tap("imageMenu");
        phone.tap("textScan");
        // Nine failures are more than the app will attempt, so every attempt fails.
        List<BluetoothGatt> gatts = outOfReach(phone, 9);
        phone.tap("layoutDeviceItem");
        phone.waitFor(2.5);
        // At 2.5 s there has been the first attempt plus retries at 1 s and 2 s, which makes 3
        // gatts.
        assertEquals(3, gatts.size());
        assertTrue(phone.screen().contains("Connecting to"));
        phone.waitFor(1);
        // The third retry at 3 s brings the count to 4, and once it fails the dialog closes with
        // no link.
        assertEquals(4, gatts.size());
        assertFalse(phone.screen().contains("Connecting to") || APPContext.getInstance().isDeviceConnected());
    }

    /** Tapping the connected row disconnects and shows the notice; the offline list's row links it again. */
    @Test
    public void connectedRowDisconnectsWithNoticeAndOfflineRowLinksAgain() {
        phone = Flow.connected();
        phone.tap("imageMenu");
        phone.tap("layoutDeviceItem");
        String screen = phone.screen();
        assertTrue(screen.contains("textMsg TextView \"Disconnect from AA:BB:CC:DD:12:34\""));
        // The link is already down while the notice is still showing, before OK is tapped.
        assertFalse(APPContext.getInstance().isDeviceConnected());
        phone.tap("textOk");
        screen = phone.screen();
        assertFalse(screen.contains("Disconnect from") || screen.contains("\"Connected\""));
        // Index 1 is the second layoutDeviceItem, the offline list's row.
        phone.tap("layoutDeviceItem", 1);
        phone.waitFor(2);
        assertTrue(phone.screen().contains("textDeviceLampNum TextView \"30#0#12#0\""));
        assertTrue(APPContext.getInstance().isDeviceConnected());
    }

    /** A dropped link is tried again up to 3 times, 1 s apart, and then the state is reset. */
    @Test
    public void droppedLinkRetriesThreeTimesThenResets() {
        phone = Flow.connected();
        // The first two reconnect attempts fail with 133 and the third links.
        List<BluetoothGatt> gatts = outOfReach(phone, 2);
        // Gatts from the first connection are already in the list, so later counts are taken
        // relative to this value.
        int before = gatts.size();
        phone.controller.drop();
        phone.waitFor(3.5);
        // 3.5 s covers three attempts 1 s apart, and the last one is the live link.
        assertEquals(before + 3, gatts.size());
        assertTrue(shadowOf(gatts.get(before + 2)).isConnected() && APPContext.getInstance().isDeviceConnected());
        // Three failures use up every retry, so this drop ends in a reset.
        outOfReach(phone, 3);
        phone.controller.drop();
        phone.waitFor(4);
        assertEquals(before + 6, gatts.size());
        assertFalse(APPContext.getInstance().isDeviceConnected());
        // After the reset the LED count goes back to -1 and the channel switch is off.
        assertEquals(-1, PrismCommand.getLedNum(0));
        assertFalse(APPContext.getInstance().isChannelSwitchOn(0));
    }

    /** Switching R1 off on the connected row sends it black; switching it on again sends nothing. */
    @Test
    public void channelSwitchOffSendsBlackToThatChannel() {
        phone = Flow.connected();
        phone.tap("imageMenu");
        // R1 is channel 2, as the decoded mask below shows.
        phone.tap("imageR1");
        phone.waitFor(0.5);
        List<byte[]> frames = phone.controller.framesOfType(0x01);
        assertEquals(1, frames.size());
        assertEquals(Collections.singletonList(2), LedController.channels(frames.get(0)[5] & 0xff));
        // The three bytes at 7..9 of the 0x01 frame are all zero.
        assertArrayEquals(new byte[3], Arrays.copyOfRange(frames.get(0), 7, 10));
        assertFalse(APPContext.getInstance().isChannelSwitchOn(2));
        phone.tap("imageR1");
        phone.waitFor(0.5);
        // The count stays at 1: switching the channel back on adds no 0x01 frame.
        assertEquals(1, phone.controller.framesOfType(0x01).size());
        assertTrue(APPContext.getInstance().isChannelSwitchOn(2));
    }

    /** A phone that linked to the controller on an earlier run, started to the Quick screen with the controller out of reach n times. */
    private List<BluetoothGatt> startWithLastDevice(int n) {
        BleDevice last = new BleDevice();
        last.name = "Q-Blue";
        last.displayName = "PRISM-1234";
        last.address = Phone.CONTROLLER;
        phone = new Phone();
        // The device is saved before launch so the app finds it at start.
        OfflineDeviceDBUtils.saveDevice(phone.app, last);
        // The interceptor is set before launch so that the automatic first attempt already fails n
        // times.
        List<BluetoothGatt> gatts = outOfReach(phone, n);
        // These are Flow.quick's steps written out, because the device has to be saved between
        // construction and launch.
        phone.launch();
        phone.tap("textOk");
        phone.tap("textOk");
        phone.answer(true);
        phone.answer(true);
        return gatts;
    }

    /** The Quick screen connects the last device 1 s after start, showing its dialog through the retries. */
    @Test
    public void quickScreenConnectsLastDeviceAfterOneSecond() {
        List<BluetoothGatt> gatts = startWithLastDevice(1);
        phone.waitFor(0.9);
        // At 0.9 s no attempt has been made; the first comes at 1 s.
        assertEquals(0, gatts.size());
        phone.waitFor(0.2);
        assertEquals(1, gatts.size());
        // This dialog names the device by displayName, while the scan path shows the address.
        assertTrue(phone.screen().contains("textMsg TextView \"Connecting to PRISM-1234\""));
        phone.waitFor(3);
        // One failure, then a retry 1 s later links. The 3 s wait also lets the four LED-count
        // queries go out.
        assertEquals(2, gatts.size());
        assertFalse(phone.screen().contains("Connecting"));
        assertTrue(APPContext.getInstance().isDeviceConnected());
        assertEquals(4, phone.controller.framesOfType(0x10).size());
    }

    /** Cancel in the Quick screen's connecting dialog stops the retry after a failed attempt. */
    @Test
    public void cancelInQuickConnectingDialogStopsRetry() {
        List<BluetoothGatt> gatts = startWithLastDevice(1);
        phone.waitFor(1.1);
        assertTrue(phone.screen().contains("Connecting to PRISM-1234"));
        // Cancel comes after the first attempt has failed; the 1.5 s that follows passes the retry
        // time without a second gatt.
        phone.tap("textOk");
        phone.waitFor(1.5);
        assertEquals(1, gatts.size());
        assertFalse(APPContext.getInstance().isDeviceConnected());
    }

    /** The parser drops a frame with a bad checksum, a short one and one shorter than it declares; a count over 100 keeps the old count but switches the channel on. */
    @Test
    public void parserDropsBrokenFramesAndKeepsOldCountForOneOver100() {
        phone = Flow.connected();
        byte[] badChecksum = ledCountReply(3, 50);
        // Flipping one bit makes the XOR of the frame non-zero.
        badChecksum[4] ^= 1;
        byte[] declaresMore = ledCountReply(3, 50);
        // The frame declares 11 bytes but carries only 10.
        declaresMore[3] = 11;
        PrismCommand.parseBluetoothData(badChecksum);
        PrismCommand.parseBluetoothData(Arrays.copyOf(ledCountReply(3, 50), 6));
        PrismCommand.parseBluetoothData(declaresMore);
        // A reply for wire 3 updates getLedNum(0), and none of the three broken frames moved it
        // from the 30 it had after connecting.
        assertEquals(30, PrismCommand.getLedNum(0));
        PrismCommand.parseBluetoothData(ledCountReply(3, 50));
        assertEquals(50, PrismCommand.getLedNum(0));
        // A valid count for channel 0 leaves channel 1's switch off.
        assertFalse(APPContext.getInstance().isChannelSwitchOn(1));
        PrismCommand.parseBluetoothData(ledCountReply(2, 120));
        // A count of 120 is over 100, so channel 1 keeps its old count of 0 yet becomes ready and
        // switched on.
        assertEquals(0, PrismCommand.getLedNum(1));
        assertTrue(PrismCommand.isChannelReady(1) && APPContext.getInstance().isChannelSwitchOn(1));
    }
}
