/*
 * Stand-in for the phone around the app under Robolectric: the parts of Android that Robolectric
 * leaves to the caller. It turns on the Bluetooth LE feature with the adapter off, puts one
 * "Q-Blue" LED controller (LedController) and one other device into the scan results, creates the
 * services the app starts, gives media files a duration, holds a media library of three songs
 * (MediaLibrary), a microphone (Microphone) and a back camera (PhoneCamera), and runs the activity
 * stack: it launches what the app starts, finishes what the app finishes, hands results back, and
 * answers the system's own requests (turning Bluetooth on, runtime permissions, an image pick) with
 * allow or deny, pausing the asking screen while the system's screen is up. It
 * also plays the touch screen for the launcher and the tests: tap, long press, typing and seek
 * bars on the top window, found by id name.
 */
package com.galmelin.prism.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Phone {
    public static final String CONTROLLER = "AA:BB:CC:DD:12:34";
    public static final String OTHER = "AA:BB:CC:DD:56:78";

    public final Application app = RuntimeEnvironment.getApplication();
    public final LedController controller = new LedController();
    /** The phone's songs (three); the microphone hears a steady sound until told otherwise. */
    public final MediaLibrary media;
    public final Microphone microphone = new Microphone();
    public final BluetoothAdapter adapter;
    /** A system screen the app asked for (Bluetooth on, settings, image pick), waiting for allow/deny. */
    public Intent systemRequest;
    /** The size of the picture the album hands back. */
    public int albumWidth = 320, albumHeight = 240;
    private int systemRequestCode;
    private Activity systemRequestCaller;
    private final List<Entry> stack = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;

    static class Entry {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;
    }

    /** Sets the phone up; the app's Application has been created, as on a phone before the first screen. */
    public Phone() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        // Every media source reports 180000 ms and no preparation delay here, whatever the file; a
        // real MediaPlayer takes the duration from the file itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        media = Robolectric.setupContentProvider(MediaLibrary.class, "media");
        media.add(1, "Amber", "Ana", "/sdcard/Music/amber.mp3");
        media.add(2, "Blue", "Ben", "/sdcard/Music/blue.mp3");
        media.add(3, "Coral", "Cy", "/sdcard/Music/coral.mp3");
        org.robolectric.shadows.ShadowAudioRecord.setSource(microphone);
        PhoneCamera.install();
        addDevice(CONTROLLER, "Q-Blue");
        addDevice(OTHER, "Speaker");
        shadowOf(adapter.getRemoteDevice(CONTROLLER)).setGattConnectionInterceptor(controller);
        settle();
    }

    private void addDevice(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        byte[] advert = new byte[4 + 2 + name.length()];
        advert[0] = 3;
        advert[1] = 3;
        advert[2] = (byte) 0xe0;
        advert[3] = (byte) 0xff;
        advert[4] = (byte) (name.length() + 1);
        advert[5] = 9;
        System.arraycopy(name.getBytes(), 0, advert, 6, name.length());
        // Each device enters the scan results once, with a fixed strength of -60; a real LE scan
        // reports a device's advert again and again, with varying strength.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advert), -60, 0));
    }

    /** Starts the app from its launcher entry as the phone's home screen does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent, null, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Lets time pass, on the main looper and for the app's own threads alike. */
    public void waitFor(double seconds) {
        long steps = Math.max(1, Math.round(seconds * 10));
        for (long i = 0; i < steps; i++) {
            pause(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowMusicVisualizer.capture();
            PhoneCamera.capture(windows());
            settle();
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs what is due on the main looper and follows the activities the app started or finished. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            pause(30);
            shadowOf(Looper.getMainLooper()).idle();
            startServices();
            tasks();
            boolean changed = false;
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                ShadowActivity.IntentForResult started = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
                open(intent, top(), started != null ? started.requestCode : -1);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.controller.get().isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    private void startServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                for (Service s : services) {
                    if (s.getClass() == cls) {
                        // A service that is already running gets flags 0 and start id 1 on every
                        // start here, whereas Android gives each new start an increasing start id.
                        s.onStartCommand(intent, 0, 1);
                        cls = null;
                        break;
                    }
                }
                if (cls != null) {
                    services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void open(Intent intent, Activity caller, int requestCode) {
        ComponentName component = intent.getComponent();
        // A permission request starts no screen here: permissionAsked reads it back from the
        // activity's shadow, and answer() replies, in place of a system dialog.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            return;
        }
        // An implicit intent, or one for another package, is never resolved. It waits in
        // systemRequest for allow or deny, whereas Android would resolve it and could even choose
        // one of the app's own activities.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            systemRequest = intent;
            systemRequestCode = requestCode;
            systemRequestCaller = caller;
            if (caller != null && caller == top()) {
                stack.get(stack.size() - 1).controller.pause();
            }
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
            // Only singleTask is honoured: the activities above the existing instance are finished
            // and that instance gets the new intent. singleTop, singleInstance and intent flags
            // such as FLAG_ACTIVITY_CLEAR_TOP are ignored here, unlike on Android.
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (int i = 0; i < stack.size(); i++) {
                    if (stack.get(i).controller.get().getClass() == cls) {
                        while (stack.size() > i + 1) {
                            stack.get(stack.size() - 1).controller.get().finish();
                            close(stack.size() - 1);
                        }
                        stack.get(i).controller.newIntent(intent).restart().resume();
                        return;
                    }
                }
            }
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).controller.pause();
            }
            Entry e = new Entry();
            e.controller = Robolectric.buildActivity(cls, intent);
            e.caller = caller;
            e.requestCode = requestCode;
            stack.add(e);
            e.controller.setup();
            if (stack.size() > 1 && !stack.get(stack.size() - 2).controller.get().isFinishing()) {
                stack.get(stack.size() - 2).controller.stop();
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the activity manager reports of the app's task. */
    private void tasks() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).controller.get().getComponentName();
            task.topActivity = top().getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** The home key: the app goes to the background with its activities kept. */
    public void home() {
        // Only pause and stop run; Android would also call onUserLeaveHint and onSaveInstanceState
        // when the app goes home.
        stack.get(stack.size() - 1).controller.pause().stop();
        settle();
    }

    /** The app's launcher icon again: its task comes back to the front. */
    public void reopen() {
        stack.get(stack.size() - 1).controller.restart().resume();
        settle();
    }

    private void close(int index) {
        Entry e = stack.remove(index);
        tasks();
        boolean wasTop = index == stack.size();
        if (wasTop) {
            e.controller.pause();
        }
        // The finished activity is stopped and destroyed before its caller gets onActivityResult
        // and resumes. On Android the caller receives the result and resumes first, and the
        // finished activity is stopped and destroyed afterwards.
        e.controller.stop().destroy();
        if (e.requestCode >= 0 && e.caller != null) {
            ShadowActivity finished = shadowOf(e.controller.get());
            shadowOf(e.caller).callOnActivityResult(e.requestCode, finished.getResultCode(), finished.getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.restart().resume();
        }
    }

    /** Answers the waiting system request, or the last permission request, as the person chose. */
    public void answer(boolean allow) {
        Intent request = systemRequest;
        if (request != null) {
            systemRequest = null;
            Intent data = null;
            // Bluetooth goes straight to STATE_ON, with no STATE_TURNING_ON step as on a real
            // adapter; any other system screen gets only the result code back.
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(request.getAction()) && allow) {
                shadowOf(adapter).setEnabled(true);
                shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
            } else if (Intent.ACTION_PICK.equals(request.getAction()) && allow) {
                data = new Intent().setData(image(albumWidth, albumHeight));
            }
            if (systemRequestCode >= 0 && systemRequestCaller != null) {
                shadowOf(systemRequestCaller).callOnActivityResult(systemRequestCode,
                        allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            }
            if (systemRequestCaller != null && systemRequestCaller == top()) {
                stack.get(stack.size() - 1).controller.resume();
            }
        } else if (permissionAsked() != null) {
            ShadowActivity.PermissionsRequest asked = permissionAsked();
            // Every permission in the request gets the same answer, while Android's dialog lets
            // each one be granted or denied on its own.
            int[] results = new int[asked.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            if (allow) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
            }
            answered = asked;
            top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        settle();
    }

    /** The top activity's permission request that is not answered yet, or null. */
    public ShadowActivity.PermissionsRequest permissionAsked() {
        ShadowActivity.PermissionsRequest asked = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        return asked == answered ? null : asked;
    }

    /** A picture in the phone's album: left half red, right half blue. */
    public Uri image(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < width / 2 ? 0xffff0000 : 0xff0000ff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + width + "x" + height);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** The views of every window, top window last. */
    public List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> list = new ArrayList<>();
            for (Object v : (List<?>) views.get(instance)) {
                if (((View) v).isShown()) {
                    list.add((View) v);
                }
            }
            list.sort((a, b) -> Integer.compare(type(a), type(b)));
            return list;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int type(View window) {
        return window.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) window.getLayoutParams()).type : 0;
    }

    /** The app's notification as the shade shows it, or null. */
    public View notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        if (shown.isEmpty() || shown.get(0).contentView == null) {
            return null;
        }
        return shown.get(0).contentView.apply(app, new android.widget.FrameLayout(app));
    }

    /** The n-th shown view named id, searched from the top window down, then in the notification. */
    public View find(String id, int n) {
        List<View> windows = windows();
        View shade = notification();
        if (shade != null) {
            windows.add(0, shade);
        }
        for (int w = windows.size() - 1; w >= 0; w--) {
            List<View> found = new ArrayList<>();
            collect(windows.get(w), id, found);
            if (found.size() > n) {
                return found.get(n);
            }
        }
        throw new IllegalArgumentException("no view " + id + " [" + n + "] on screen");
    }

    private void collect(View v, String id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() != View.NO_ID && id.equals(name(v))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    public void tap(String id) {
        tap(id, 0);
    }

    /** A touch on a view; a row of a list is tapped as a list item. */
    public void tap(String id, int n) {
        View v = find(id, n);
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        settle();
    }

    /** A long press; a row of a list is long-pressed as a list item. */
    public void longPress(String id, int n) {
        View v = find(id, n);
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView && ((AdapterView<?>) row.getParent()).getOnItemLongClickListener() != null) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        } else {
            v.performLongClick();
        }
        settle();
    }

    public void type(String id, String text) {
        ((EditText) find(id, 0)).setText(text);
        settle();
    }

    /** Drags a seek bar to value as a finger would: start, move, stop. */
    public void seek(String id, int value) {
        SeekBar bar = (SeekBar) find(id, 0);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        if (listener != null) {
            listener.onStartTrackingTouch(bar);
        }
        try {
            Method set = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
            set.setAccessible(true);
            // The bar jumps to value in a single progress change reported as coming from the user,
            // without the intermediate values a real finger drag reports.
            set.invoke(bar, value, true, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            listener.onStopTrackingTouch(bar);
        }
        settle();
    }

    /**
     * A finger down on a view's centre moves by dx, dy pixels in two steps, 120 ms apart, and lifts
     * (a colour wheel's picker, a picture).
     */
    public void drag(String id, int dx, int dy) {
        View v = find(id, 0);
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pause(120);
        // Only two moves are sent, halfway and at the end, where a real finger sends many; dx / 2
        // is integer division, so a dx of 41 moves 20 pixels first.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        pause(120);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    /** Two fingers on a view's centre, side by side, spread from one distance apart to another (a picture). */
    public void pinch(String id, int from, int to) {
        View v = find(id, 0);
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, x - from / 2, y));
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                x - from / 2, y, x + from / 2, y));
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, x - from / 2, y, x + from / 2, y));
        pause(120);
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, x - to / 2, y, x + to / 2, y));
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                x - to / 2, y, x + to / 2, y));
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_UP, x - to / 2, y));
        settle();
    }

    private static MotionEvent fingers(long t, int action, float... xy) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(t, t, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The back key goes to the top window: a dialog or popup over the activity first. */
    public void back() {
        List<View> windows = windows();
        View window = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        if (window != null && type(window) != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (top() != null) {
            // The activity gets onBackPressed directly rather than a key event, so onKeyDown or
            // dispatchKeyEvent overrides in the activity never see this back press, unlike on
            // Android.
            top().onBackPressed();
        }
        settle();
    }

    /** The top window as text: one view a line with id name, class, text and state. */
    public String screen() {
        StringBuilder s = new StringBuilder();
        if (top() != null) {
            s.append("== ").append(top().getClass().getSimpleName()).append('\n');
        }
        List<View> windows = windows();
        if (!windows.isEmpty()) {
            print(windows.get(windows.size() - 1), s);
        }
        View shade = notification();
        if (shade != null) {
            s.append("notification:\n");
            print(shade, s);
        }
        if (ShadowToast.getLatestToast() != null) {
            s.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            // The toast is reset once it is printed, so it appears in one screen only, whereas a
            // real toast stays up for seconds.
            ShadowToast.reset();
        }
        if (systemRequest != null) {
            s.append("system asks: ").append(systemRequest.getAction()).append(" (allow/deny)\n");
        } else if (permissionAsked() != null) {
            s.append("permission asked: ").append(String.join(", ", permissionAsked().requestedPermissions))
                    .append(" (allow/deny)\n");
        }
        return s.toString();
    }

    private void print(View v, StringBuilder s) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() != View.NO_ID || v instanceof TextView) {
            s.append("  ").append(v.getId() == View.NO_ID ? "-" : name(v)).append(' ').append(v.getClass().getSimpleName());
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                s.append(" \"").append(((TextView) v).getText()).append('"');
            }
            if (v instanceof ProgressBar) {
                s.append(" ").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
            }
            if (v.isSelected()) {
                s.append(" [selected]");
            }
            if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) {
                s.append(" [checked]");
            }
            s.append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), s);
            }
        }
    }
}
