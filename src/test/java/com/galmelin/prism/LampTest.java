/*
 * Tests the lamp ring page and its editor by reading the 0x04 pattern frames the controller
 * receives and the rings stored through LampRingDbUtils. It also calls PrismCommand's pattern
 * builders directly with set LED counts, with no link. lampPage sets R1 to 15 LEDs before
 * connecting, so a ring can fit one channel and not the other. patterns() waits, reads and clears
 * the frames, so each call returns only the frames sent since the last one.
 */
package com.galmelin.prism;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galmelin.prism.db.LampRingDbUtils;
import com.galmelin.prism.lamp.LampRingBean;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.stubs.LedController;
import com.galmelin.prism.stubs.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lamp ring page and the lamp ring editor, reached through a quick mode's preset editor. */
@RunWith(RobolectricTestRunner.class)
public class LampTest {
    @After
    public void end() {
        Flow.end();
    }


    /** The lamp page with the controller connected: P1 30 LEDs, R1 15. */
    private static Phone lampPage() {
        Phone phone = Flow.quick();
        // Index 2 is R1. The count is set before the scan so the LED-count reply carries 15.
        phone.controller.ledCounts[2] = 15;
        phone.tap("imageMenu");
        phone.tap("textScan");
        phone.tap("layoutDeviceItem");
        phone.waitFor(2);
        phone.back();
        phone.tap("rageEdit");
        phone.tap("radioHouseRaceLamp");
        // Clearing here keeps connection frames out of the first patterns() call.
        phone.controller.frames.clear();
        return phone;
    }

    /** The pixel-pattern frames the controller received since the last call. */
    private static List<byte[]> patterns(Phone phone) {
        // Half a second lets queued sends reach the controller.
        phone.waitFor(0.5);
        List<byte[]> frames = phone.controller.framesOfType(0x04);
        phone.controller.frames.clear();
        return frames;
    }

    private static List<LampRingBean> stored(Phone phone) {
        List<LampRingBean> rings = new ArrayList<>();
        // loadRings returns plain Objects in stored order, so each is cast.
        for (Object ring : LampRingDbUtils.loadRings(phone.app)) {
            rings.add((LampRingBean) ring);
        }
        return rings;
    }

    private static List<String> names(List<LampRingBean> rings) {
        List<String> names = new ArrayList<>();
        for (LampRingBean ring : rings) {
            names.add(ring.getName());
        }
        return names;
    }

    /** A tap sends the ring to each ticked channel whose LED count fits; again flips it; bars resend; a long press deletes. */
    @Test
    public void tapSendsRingWhereItFitsAgainFlipsBarsResendBoxesChooseLongPressDeletes() {
        Phone phone = lampPage();
        List<String> names = names(stored(phone));
        // Ring 0 fits only channel 0's 30 LEDs, so one frame goes out, with 30 at byte 6 and 0 in
        // the third byte from the end.
        phone.tap("layoutItem", 0);
        List<byte[]> sent = patterns(phone);
        assertEquals(1, sent.size());
        assertEquals(Arrays.asList(0), LedController.channels(sent.get(0)[5] & 0xff));
        assertEquals(30, sent.get(0)[6]);
        assertEquals(0, sent.get(0)[sent.get(0).length - 3]);
        assertTrue(phone.find("layoutItem", 0).isSelected());

        phone.tap("layoutItem", 0);
        // With 30 LEDs the frame is 7 + 90 + 5 = 102 bytes, so byte 99 is that same
        // third-from-last byte, and the repeat tap flips it to 1.
        assertEquals(1, patterns(phone).get(0)[7 + 30 * 3 + 2]);
        assertTrue(phone.find("imageOrientation", 0).isSelected());

        phone.tap("layoutItem", 1);
        sent = patterns(phone);
        assertEquals(2, sent.size());
        // Ring 1 fits both channels, so there is one frame per channel, with 30 and 15 at byte 6.
        assertEquals(Arrays.asList(30, 15), Arrays.asList((int) sent.get(0)[6], (int) sent.get(1)[6]));
        byte[] bright = Arrays.copyOfRange(sent.get(0), 7, 10);
        phone.seek("seekBarBrightness", 100);
        sent = patterns(phone);
        assertEquals(2, sent.size());
        // Moving the brightness bar resends both frames with different bytes at 7..9.
        assertFalse(Arrays.equals(bright, Arrays.copyOfRange(sent.get(0), 7, 10)));
        phone.tap("imageSelect");
        phone.seek("seekBarSpeed", 4);
        sent = patterns(phone);
        // The speed value of 4 lands in the second byte from the end.
        assertEquals(4, sent.get(0)[sent.get(0).length - 2]);

        // Unticking R1 leaves only channel 0 for later sends.
        phone.tap("checkboxR1");
        phone.tap("layoutItem", 1);
        sent = patterns(phone);
        assertEquals(1, sent.size());
        assertEquals(Arrays.asList(0), LedController.channels(sent.get(0)[5] & 0xff));

        phone.longPress("layoutItem", 2);
        phone.tap("textDelete");
        // names.remove(2) both gives the deleted name to check and makes the expected list for the
        // stored rings.
        assertFalse(phone.screen().contains("\"" + names.remove(2) + "\""));
        assertEquals(names, names(stored(phone)));
    }

    /** An empty name is refused; name, type, direction, trailing and colours are saved as a new ring, and an edit updates its row. */
    @Test
    public void editorRefusesEmptyNameSavesNewRingAndUpdatesEditedOne() {
        Phone phone = lampPage();
        List<String> names = names(stored(phone));
        phone.tap("addLampRing");
        phone.tap("textSave");
        // Saving with an empty name shows a toast and keeps the editor on top.
        assertTrue(phone.screen().contains("toast: " + phone.app.getString(R.string.text_name_can_not_null)));
        assertTrue(phone.top() instanceof LampDetailActivity);

        phone.type("editName", "Comet");
        phone.tap("radioJump");
        // Choosing Jump hides the trailing controls.
        assertFalse(phone.screen().contains("layoutTrailing"));
        phone.tap("radioTaiJi");
        phone.tap("imageTrailingAround");
        phone.seek("seekBarLength", 4);
        phone.tap("imageOrientation");
        phone.tap("layoutAdd");
        phone.tap("textDelete");
        phone.drag("iv_color_picker", 40, 0);
        phone.tap("textSave");
        assertTrue(phone.top() instanceof LampActivity);

        // The new ring is appended after the existing ones.
        List<LampRingBean> rings = stored(phone);
        LampRingBean saved = rings.get(rings.size() - 1);
        assertEquals("Comet", saved.getName());
        assertEquals(1, saved.getType());
        assertEquals(1, saved.getDirection());
        assertEquals(1, saved.getOffset());
        assertEquals(4, saved.getTrailingLength());
        assertEquals(3, saved.getColorCount());
        assertNotEquals(0xFFFFFF00, saved.getColors()[0]);
        assertEquals(0xFF0000FF, saved.getColors()[1]);

        // Row 2 is edited, so the expected list renames index 2 and keeps the new ring last.
        phone.tap("lampRingEdit", 2);
        phone.type("editName", "Rain");
        phone.tap("radioJump");
        phone.tap("textSave");
        assertTrue(phone.screen().contains("RingTextName TextView \"Rain\""));
        names.set(2, "Rain");
        names.add("Comet");
        rings = stored(phone);
        assertEquals(names, names(rings));
        assertEquals(3, rings.get(2).getType());
    }

    /** Pattern builders: colours reduced until the LED count fits, colourful and taiji counts refused, trail length, frame layout. */
    @Test
    public void patternBuildersMatchLedCountsTrailLengthAndFrameLayout() {
        // LED counts are set directly, without a connection: 12, 10 and 15.
        PrismCommand.setLedNum(0, 12);
        PrismCommand.setLedNum(1, 10);
        PrismCommand.setLedNum(2, 15);
        int[] colors = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff, 0xff000000, 0, 0, 0};
        // The same colours give results 0 to 3 depending on channel, mode and colour count.
        // Channel 0 with 12 LEDs returns 0 for 4 colours in mode 2 and 1 for 5.
        assertEquals(0, PrismCommand.checkLampLedNumMatch(0, 2, colors, 4));
        assertEquals(1, PrismCommand.checkLampLedNumMatch(0, 2, colors, 5));
        assertEquals(2, PrismCommand.checkLampLedNumMatch(1, 0, colors, 2));
        assertEquals(3, PrismCommand.checkLampLedNumMatch(2, 1, colors, 5));

        // The trail length depends on a level and an LED count: level 0 of 30 gives 3, level 4
        // gives 12, level 10 gives all 30, and level 1 of 8 gives 2.
        assertEquals(3, PrismCommand.computeTrailLen(0, 30));
        assertEquals(12, PrismCommand.computeTrailLen(4, 30));
        assertEquals(30, PrismCommand.computeTrailLen(10, 30));
        assertEquals(2, PrismCommand.computeTrailLen(1, 8));

        int length = PrismCommand.setHorseTaiji(0, colors, 2, 1, 255, 6, 10);
        // The frame is 7 header bytes, 12 LEDs at 3 bytes each and 5 trailing bytes, 48 in all.
        assertEquals(7 + 12 * 3 + 5, length);
        // finalizePacket's buffer is cut down to the returned length before it is checked.
        byte[] frame = Arrays.copyOf(PrismCommand.finalizePacket(length), length);
        assertArrayEquals(new byte[] {0x11, 4, 0, (byte) length}, Arrays.copyOf(frame, 4));
        assertEquals(Arrays.asList(0), LedController.channels(frame[5] & 0xff));
        assertEquals(12, frame[6]);
        // The last five bytes are 4, 0, 1, 6 and 0.
        assertArrayEquals(new byte[] {4, 0, 1, 6, 0}, Arrays.copyOfRange(frame, length - 5, length));
        // 255 / 6 * 5 is 42 * 5 = 210 in integer division, found at byte 22 (LED 5's first colour
        // byte) and byte 41 (LED 11's second).
        assertEquals((byte) (255 / 6 * 5), frame[7 + 5 * 3]);
        assertEquals((byte) (255 / 6 * 5), frame[7 + 11 * 3 + 1]);

        length = PrismCommand.setHorseJump(0, colors, 3, 9, 0, 255, 2);
        frame = Arrays.copyOf(PrismCommand.finalizePacket(length), length);
        assertEquals(7 + 12 * 3 + 5, length);
        // The last byte carries setHorseJump's final argument, 2.
        assertEquals(2, frame[length - 1]);
        // With 255 as the first argument, setHorseTaiji returns 0 and builds no frame.
        assertEquals(0, PrismCommand.setHorseTaiji(255, colors, 2, 1, 255, 6, 10));
        assertEquals(0, PrismCommand.setColorBlocks(0, colors, 0, 0, 255, 6));
    }
}
