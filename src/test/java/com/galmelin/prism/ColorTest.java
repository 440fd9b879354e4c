/*
 * Robolectric tests that drive the colour screens through the Phone helper and read back the
 * colour frames the controller received. They also check MultiColorPickerView and
 * PictureColorPicker directly on hand-sized layouts. Helpers turn raw frames into short strings,
 * build single and two-finger touch events, and paint a half red, half blue picture.
 */
package com.galmelin.prism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galmelin.prism.color.ColorItem;
import com.galmelin.prism.color.ColorSelectCallback;
import com.galmelin.prism.color.PictureColorPicker;
import com.galmelin.prism.colorpick.MultiColorPickerView;
import com.galmelin.prism.colorpick.OnColorChangedListener;
import com.galmelin.prism.db.CollectionDbUtils;
import com.galmelin.prism.stubs.LedController;
import com.galmelin.prism.stubs.Phone;
import com.galmelin.prism.stubs.PhoneCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

/** The colour page, the colour collection and the camera picker, and the colour rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ColorTest {
    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void end() {
        Flow.end();
    }


    /** The distinct colour frames the controller got since the last call, as "type [app channels]: data", then forgotten. */
    private static List<String> sent(Phone phone) {
        // The half-second wait lets frames still in flight reach the controller before it is read.
        phone.waitFor(0.5);
        // LinkedHashSet keeps first-seen order and drops repeats, so a colour sent many times
        // during a drag appears once.
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for (byte[] f : phone.controller.frames) {
            // Byte 1 is the frame type. Only types 1 and 2 are kept; other frames are skipped here
            // but still cleared below.
            if (f[1] == 1 || f[1] == 2) {
                // f[5] & 0xff reads byte 5 as 0..255. LedController.channels maps it to channel
                // numbers, which TreeSet sorts, giving for example "01 [0, 2]: c8 01 01".
                StringBuilder s = new StringBuilder(String.format("%02x %s:", f[1], new TreeSet<>(LedController.channels(f[5] & 0xff))));
                // Colour bytes start at index 7 and run to the frame's end, each as two hex
                // digits.
                for (int i = 7; i < f.length; i++) {
                    s.append(String.format(" %02x", f[i]));
                }
                set.add(s.toString());
            }
        }
        // Clearing means the next call sees only frames sent after this one.
        phone.controller.frames.clear();
        return new ArrayList<>(set);
    }

    /** The Colour page as the app reaches it: Rage's edit icon, then Color (30#0#12#0 LEDs: P1 and R1). */
    private static Phone colourPage() {
        Phone phone = Flow.connected();
        phone.tap("rageEdit");
        phone.tap("radioColor");
        // Frames sent while reaching the page are discarded, so each test's first sent() holds
        // only its own action.
        sent(phone);
        return phone;
    }

    /** One finger (x, y) or two (x0, y0, x1, y1) on a view, in its own coordinates, 150 ms after the last touch. */
    private static void touch(View v, int action, float... xy) throws InterruptedException {
        Thread.sleep(150);
        // Coordinates come in pairs, so two floats make one pointer and four make two.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the index, 0 and 1, matching the pointer index 1 packed into the
            // second finger's down and up actions.
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now. Meta and button state are 0, precision is 1 by 1,
        // and device, edge flags, source and flags are 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * A down then an up at the same point on the first view with this id, so the view sees a tap
     * with no movement.
     */
    private static void tapAt(Phone phone, String id, float x, float y) throws InterruptedException {
        View v = phone.find(id, 0);
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    private static int rows(Phone phone) {
        // Each row begins a line with two spaces and layoutItem, so pieces minus one is the row
        // count. The -1 limit keeps a trailing empty piece, so a row at the very end still counts.
        return phone.screen().split("\n  layoutItem ", -1).length - 1;
    }

    /**
     * The colour of a view's background, which must be a ColorDrawable or the cast fails.
     */
    private static int shown(Phone phone, String id) {
        return ((ColorDrawable) phone.find(id, 0).getBackground()).getColor();
    }

    /** Each channel's picker sends its colour; gradient and strobe modes; both bars resend; the boxes choose channels; a channel recounted at 0 loses its picker. */
    @Test
    public void wheelSendsEachChannelsColourInEachModeToTheCheckedChannels() {
        Phone phone = colourPage();
        String screen = phone.screen();
        // Pickers are numbered 1 to 4 for channels 0 to 3. With LEDs only on P1 and R1, only p1
        // and p3 exist.
        assertTrue(screen.contains("iv_color_picker_p1") && screen.contains("iv_color_picker_p3"));
        assertFalse(screen.contains("iv_color_picker_p2") || screen.contains("iv_color_picker_p4"));
        phone.drag("iv_color_picker_p1", 40, 0);
        // A drag on picker p1 goes to channel 0 alone, as a type 1 frame with three colour bytes.
        assertEquals(Collections.singletonList("01 [0]: ff 07 07"), sent(phone));
        phone.drag("iv_color_picker_p3", 0, -40);
        assertEquals(Collections.singletonList("01 [2]: ff 07 07"), sent(phone));
        // Brightness 128 resends both channels with lower bytes: ff 07 07 becomes 80 04 04.
        phone.seek("brightSeekBar", 128);
        assertEquals(Arrays.asList("01 [0]: 80 04 04", "01 [2]: 80 04 04"), sent(phone));
        phone.tap("radioGradient");
        // Gradient switches to type 2 frames with two more bytes after the colour. The speed seek
        // changes the last byte to 05, and strobe changes the one before it to 03.
        assertEquals(Arrays.asList("02 [0]: ff 07 07 02 01", "02 [2]: ff 07 07 02 01"), sent(phone));
        phone.seek("speedSeekBar", 5);
        assertEquals(Arrays.asList("02 [0]: ff 07 07 02 05", "02 [2]: ff 07 07 02 05"), sent(phone));
        phone.tap("radioStrobe");
        assertEquals(Arrays.asList("02 [0]: ff 07 07 03 05", "02 [2]: ff 07 07 03 05"), sent(phone));
        // Unticking R1 leaves only channel 0 in the next send.
        phone.tap("checkboxR1");
        phone.seek("speedSeekBar", 7);
        assertEquals(Collections.singletonList("02 [0]: ff 07 07 03 07"), sent(phone));
        // Channel 2's LED count goes to 0 before drop(). After three seconds p3 must be gone while
        // p1 remains.
        phone.controller.ledCounts[2] = 0;
        phone.controller.drop();
        phone.waitFor(3);
        assertTrue(phone.screen().contains("iv_color_picker_p1"));
        assertFalse(phone.screen().contains("iv_color_picker_p3"));
    }

    /** Eight colours; a tap applies one to the channels, a second tap edits it in the picker, add and delete store. */
    @Test
    public void collectionAppliesEditsAddsAndDeletesColours() {
        Phone phone = colourPage();
        phone.tap("imageCollection");
        assertTrue(phone.top() instanceof ColorCollectActivity);
        // The collection starts with eight stored colours.
        assertEquals(8, rows(phone));
        // The first tap on row 1 applies its colour to both ticked channels.
        phone.tap("layoutItem", 1);
        assertEquals(Arrays.asList("01 [0]: ff 7a 00", "01 [2]: ff 7a 00"), sent(phone));
        // A second tap on the same row opens it for editing, and the drag stores a new colour for
        // row 1 in the database.
        phone.tap("layoutItem", 1);
        phone.drag("iv_color_picker", 0, 50);
        assertEquals(0xffff0707, ((ColorItem) CollectionDbUtils.loadColors(phone.app).get(1)).getColor());
        phone.back();
        // Add gives a ninth row on screen and a ninth stored colour.
        phone.tap("textAdd");
        assertEquals(9, rows(phone));
        assertEquals(9, CollectionDbUtils.loadColors(phone.app).size());
        // Delete removes the selected row, here the one edited above, so its colour is absent from
        // the eight left.
        phone.tap("textDelete");
        List<Integer> stored = new ArrayList<>();
        for (Object item : CollectionDbUtils.loadColors(phone.app)) {
            stored.add(((ColorItem) item).getColor());
        }
        assertEquals(8, stored.size());
        assertFalse(stored.contains(0xffff0707));
    }

    /** The preview's colour is shown and sent, the preview fits its box, the flash toggles, an album picture is picked by tap, drag and pinch, live returns. */
    @Test
    public void cameraAndAlbumPicturePickColoursForTheCheckedChannels() throws InterruptedException {
        Phone phone = colourPage();
        phone.tap("imageCamera");
        // Granting the camera permission opens CameraPickerActivity.
        phone.answer(true);
        assertTrue(phone.top() instanceof CameraPickerActivity);
        // The sent bytes differ from the scene (c8 01 01 against c8 28 28), while viewCurrentColor
        // shows the scene unchanged.
        PhoneCamera.scene = 0xffc82828;
        assertEquals(Collections.singletonList("01 [0, 2]: c8 01 01"), sent(phone));
        assertEquals(0xffc82828, shown(phone, "viewCurrentColor"));
        View preview = ((CameraPickerActivity) phone.top()).previewView;
        View box = phone.find("frameLayoutContainer", 0);
        assertTrue(preview.getWidth() <= box.getWidth() && preview.getHeight() <= box.getHeight());
        // Each flash tap toggles the opened camera between torch and off.
        phone.tap("imageFlash");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, PhoneCamera.opened().getParameters().getFlashMode());
        phone.tap("imageFlash");
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, PhoneCamera.opened().getParameters().getFlashMode());
        phone.tap("imageAlbum");
        // The album answer returns a 640 by 960 picture. Once it is shown, no camera is open.
        phone.albumWidth = 640;
        phone.albumHeight = 960;
        phone.answer(true);
        assertNull(PhoneCamera.opened());
        // Frames from the switch are dropped so the tap's frame stands alone.
        sent(phone);
        // A tap at (300, 100) picks red, ff 00 00, for both channels.
        tapAt(phone, "pictureColorPicker", 300, 100);
        assertEquals(Collections.singletonList("01 [0, 2]: ff 00 00"), sent(phone));
        View picture = phone.find("pictureColorPicker", 0);
        // Dragging from x 300 to x 200 sends red then blue, so the pick follows the finger.
        touch(picture, MotionEvent.ACTION_DOWN, 300, 100);
        touch(picture, MotionEvent.ACTION_MOVE, 300, 100);
        touch(picture, MotionEvent.ACTION_MOVE, 200, 100);
        touch(picture, MotionEvent.ACTION_UP, 200, 100);
        assertEquals(Arrays.asList("01 [0, 2]: ff 00 00", "01 [0, 2]: 00 00 ff"), sent(phone));
        touch(picture, MotionEvent.ACTION_DOWN, 200, 100);
        // The second finger's down packs pointer index 1 into the action bits. The pinch then
        // moves that finger from y 400 to y 240.
        touch(picture, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 100, 200, 400);
        touch(picture, MotionEvent.ACTION_MOVE, 200, 100, 200, 400);
        touch(picture, MotionEvent.ACTION_MOVE, 200, 100, 200, 240);
        touch(picture, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 100, 200, 240);
        touch(picture, MotionEvent.ACTION_UP, 200, 100);
        // After the pinch, red and blue were both sent again, and the current colour box ends on
        // blue.
        assertEquals(Arrays.asList("01 [0, 2]: ff 00 00", "01 [0, 2]: 00 00 ff"), sent(phone));
        assertEquals(0xff0000ff, shown(phone, "viewCurrentColor"));
        // Going back to real time sends the new scene and removes the picture view.
        PhoneCamera.scene = 0xff28c828;
        phone.tap("textRealTime");
        assertEquals(Collections.singletonList("01 [0, 2]: 01 c8 01"), sent(phone));
        assertEquals(0xff28c828, shown(phone, "viewCurrentColor"));
        assertFalse(phone.screen().contains("pictureColorPicker"));
        phone.back();
        // opened() is null after leaving, so the camera was closed with the screen.
        assertNull(PhoneCamera.opened());
    }

    /** amplifyColor; the wheel takes touches only inside its circle; picture pixels under the marker, larger and smaller than the view. */
    @Test
    public void amplifyWheelBoundsAndPicturePixelMapping() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // The 200 channel keeps its value while 100 and 50 shrink to 25 and 3. Black stays black.
        assertEquals(Color.rgb(200, 25, 3), MultiColorPickerView.amplifyColor(Color.rgb(200, 100, 50)));
        assertEquals(Color.BLACK, MultiColorPickerView.amplifyColor(Color.BLACK));

        MultiColorPickerView wheel = new MultiColorPickerView(app);
        wheel.setupPickers(0);
        List<Integer> ends = new ArrayList<>();
        wheel.setColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int chn, int selectedColor) {
            }

            @Override
            public void onColorChangeEnd(int chn, int selectedColor) {
                ends.add(selectedColor);
            }
        });
        FrameLayout frame = new FrameLayout(app);
        frame.addView(wheel);
        // The wheel is laid out at 200 by 200, so the drags below touch it at known offsets.
        frame.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 200, 200);
        View picker = wheel.findViewById(R.id.iv_color_picker);
        // Each drag starts at the picker's origin. A drag 94 down and one 70 left and up (about 99
        // away) end nothing; a drag 92 down ends with one colour.
        drag(picker, 0, 94);
        drag(picker, -70, -70);
        assertTrue(ends.isEmpty());
        drag(picker, 0, 92);
        assertEquals(Collections.singletonList(0xffff0707), ends);

        List<Integer> picked = new ArrayList<>();
        PictureColorPicker picture = new PictureColorPicker(app);
        picture.setOnColorChangedListener(new ColorSelectCallback() {
            @Override
            public void onColorSelected(int intColor) {
                picked.add(intColor);
            }
        });
        // The view is 300 by 400 and the picture 100 by 80, so the picture is smaller than the
        // view.
        picture.layout(0, 0, 300, 400);
        picture.setBitmap(album(100, 80));
        // Of four touches only two pick: x 140 gives red and x 160 blue, while (90, 200) and (150,
        // 150) pick nothing.
        touch(picture, MotionEvent.ACTION_DOWN, 140, 200);
        touch(picture, MotionEvent.ACTION_DOWN, 160, 200);
        touch(picture, MotionEvent.ACTION_DOWN, 90, 200);
        touch(picture, MotionEvent.ACTION_DOWN, 150, 150);
        assertEquals(Arrays.asList(0xffff0000, 0xff0000ff), picked);
        picked.clear();
        // A 500 by 500 picture is larger than the view. A touch near the top at x 240 gives red,
        // and one near the bottom at x 260 gives blue.
        picture.setBitmap(album(500, 500));
        touch(picture, MotionEvent.ACTION_DOWN, 240, 10);
        touch(picture, MotionEvent.ACTION_DOWN, 260, 399);
        // With a 300 by 200 picture, (10, 150) gives red and (10, 50) gives nothing.
        picture.setBitmap(album(300, 200));
        touch(picture, MotionEvent.ACTION_DOWN, 10, 150);
        touch(picture, MotionEvent.ACTION_DOWN, 10, 50);
        assertEquals(Arrays.asList(0xffff0000, 0xff0000ff, 0xffff0000), picked);
    }

    /**
     * A down at the view's origin, one move by (dx, dy), then an up there, all in the view's own
     * coordinates.
     */
    private static void drag(View v, int dx, int dy) throws InterruptedException {
        touch(v, MotionEvent.ACTION_DOWN, 0, 0);
        touch(v, MotionEvent.ACTION_MOVE, dx, dy);
        touch(v, MotionEvent.ACTION_UP, dx, dy);
    }

    /** A picture as the phone's album holds it: left half red, right half blue. */
    private static Bitmap album(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Columns below width / 2 are red, so with an odd width the middle column is blue:
                // width 5 gives red columns 0 and 1, blue 2 to 4.
                bitmap.setPixel(x, y, x < width / 2 ? 0xffff0000 : 0xff0000ff);
            }
        }
        return bitmap;
    }
}
