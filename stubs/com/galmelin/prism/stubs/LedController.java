/*
 * Stand-in for the LED controller (a Bluetooth LE device this machine does not have). It plays the
 * peripheral behind the GATT connection that Robolectric gives the app: it offers service
 * 0000ffe0 with characteristic 0000ffe1 (write + notify, descriptor 2902), gathers the app's
 * writes (at most 20 bytes each) into frames, answers the LED-count (0x10), status (0x41) and
 * heartbeat (0x43) queries from its own state, and keeps and prints every frame it receives.
 * While away (out of the phone's reach) it answers no connection attempt: the phone reports the
 * failure a few seconds later, as it does for a device out of range.
 */
package com.galmelin.prism.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class LedController implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** LED count per app channel P1, P2, R1, R2. */
    public final int[] ledCounts = {30, 0, 12, 0};
    /** Battery voltage the controller reports. */
    public float volts = 12.6f;
    public boolean print = true;
    /** Out of the phone's reach: connection attempts fail after FAIL_AFTER_MS; the scan still lists it. */
    public boolean away;
    static final int FAIL_AFTER_MS = 3000;
    /** Every frame received; the app writes from its own thread while a test reads. */
    public final List<byte[]> frames = new CopyOnWriteArrayList<>();
    public BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic characteristic;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private int heartbeat;

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        service.addCharacteristic(characteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        shadow.setGattCallback(new Link());
    }

    /** Drops the link as a controller that lost power would. */
    public void drop() {
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** The frames received of one type. */
    public List<byte[]> framesOfType(int type) {
        List<byte[]> found = new ArrayList<>();
        for (byte[] frame : frames) {
            if ((frame[1] & 0xff) == type) {
                found.add(frame);
            }
        }
        return found;
    }

    /** App channels a wire channel byte names: 3 - c, or a reversed mask after 0x80; none for 255. */
    public static List<Integer> channels(int wire) {
        List<Integer> list = new ArrayList<>();
        if (wire == 0xff) {
            return list;
        }
        if ((wire & 0x80) != 0) {
            for (int bit = 0; bit < 4; bit++) {
                if ((wire & (1 << bit)) != 0) {
                    list.add(3 - bit);
                }
            }
        } else if (wire < 4) {
            list.add(3 - wire);
        }
        return list;
    }

    static String describe(byte[] f) {
        StringBuilder s = new StringBuilder(String.format("type 0x%02x", f[1] & 0xff));
        List<String> names = new ArrayList<>();
        for (int c : channels(f[5] & 0xff)) {
            names.add(new String[] {"P1", "P2", "R1", "R2"}[c]);
        }
        s.append(" channel ").append(names.isEmpty() ? "none" : String.join("+", names));
        s.append(" value ").append(f[6] & 0xff).append(" data");
        for (int i = 7; i < f.length; i++) {
            s.append(String.format(" %02x", f[i] & 0xff));
        }
        return s.toString();
    }

    private void receive(byte[] chunk) {
        if (chunk == null) {
            return;
        }
        pending.write(chunk, 0, chunk.length);
        byte[] buf = pending.toByteArray();
        while (buf.length >= 4 && buf[0] == 0x11) {
            int length = (buf[2] & 0xff) << 8 | (buf[3] & 0xff);
            if (length < 7 || buf.length < length) {
                break;
            }
            byte[] frame = java.util.Arrays.copyOf(buf, length);
            buf = java.util.Arrays.copyOfRange(buf, length, buf.length);
            frames.add(frame);
            if (print) {
                System.out.println("[controller] " + describe(frame));
            }
            answer(frame);
        }
        pending.reset();
        if (buf.length > 0 && buf[0] == 0x11) {
            pending.write(buf, 0, buf.length);
        }
    }

    private void answer(byte[] frame) {
        int type = frame[1] & 0xff;
        int wire = frame[5] & 0xff;
        if (type == 0x10 && wire < 4) {
            notifyApp(reply(0x30, wire, ledCounts[3 - wire], 1, 0, 2));
        } else if (type == 0x41) {
            int hundredths = Math.round((volts - 1.3f) * 10f);
            notifyApp(reply(0x42, 0, 0, hundredths / 100, hundredths % 100));
        } else if (type == 0x43) {
            notifyApp(reply(0x44, 0, heartbeat++ & 0xff));
        }
    }

    static byte[] reply(int type, int channel, int value, int... params) {
        byte[] f = new byte[7 + params.length];
        f[0] = 0x11;
        f[1] = (byte) type;
        f[3] = (byte) f.length;
        f[5] = (byte) channel;
        f[6] = (byte) value;
        for (int i = 0; i < params.length; i++) {
            f[7 + i] = (byte) params[i];
        }
        byte sum = 0;
        for (byte b : f) {
            sum ^= b;
        }
        f[4] = sum;
        return f;
    }

    private void notifyApp(byte[] reply) {
        characteristic.setValue(reply);
        // Notifications go to the app whether or not it has written the 2902 descriptor; a BLE
        // peripheral that keeps the GATT rules notifies only after the client enables
        // notifications there.
        app.onCharacteristicChanged(gatt, characteristic);
    }

    /** Passes every callback on to the app and reads what the app writes. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (away && newState == BluetoothProfile.STATE_CONNECTED) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!shadowOf(g).isClosed()) {
                        app.onConnectionStateChange(g, BluetoothGatt.GATT_CONNECTION_TIMEOUT, BluetoothProfile.STATE_DISCONNECTED);
                    }
                }, FAIL_AFTER_MS);
                return;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            receive(c.getValue());
            app.onCharacteristicWrite(g, c, status);
        }
    }
}
