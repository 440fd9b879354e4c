/*
 * Drives the theme page of a connected app through Phone by view id, then checks three things: the
 * theme frames LedController gathered from the app's Bluetooth writes, the rows ThemeDbUtils
 * returns, and what Phone.screen prints. The page tests reach the page through themePage and read
 * new frames through themeFrames, which empties the controller's list so each call sees only
 * frames sent since the previous call. The last test needs no screen: it calls PrismCommand
 * directly to pin down the frame layout and the XOR checksum that LedController.reply also builds.
 */
package com.galmelin.prism;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galmelin.prism.db.ThemeDbUtils;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.stubs.LedController;
import com.galmelin.prism.stubs.Phone;
import com.galmelin.prism.theme.ThemeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The theme page and the theme editor, reached through a quick mode's preset editor. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    @After
    public void end() {
        Flow.end();
    }


    /**
     * Two taps from the screen Flow.connected leaves open reach the page; the first test expects
     * exactly one theme frame after its first tap, so no frame of type 0x05 may be pending from
     * the earlier steps.
     */
    private static Phone themePage() {
        Phone phone = Flow.connected();
        phone.tap("rageEdit");
        phone.tap("radioTheme");
        return phone;
    }

    /** The theme frames the controller received since the last call. */
    private static List<byte[]> themeFrames(Phone phone) {
        // Three 100 ms steps of Phone.waitFor let the app's writes reach the controller before the
        // list is read.
        phone.waitFor(0.3);
        // 0x05 is compared with byte 1 of each frame; the third test shows that setColorCycle
        // writes this type there.
        List<byte[]> frames = phone.controller.framesOfType(0x05);
        phone.controller.frames.clear();
        return frames;
    }

    /**
     * Names keep the order getAllThemes returns, so the expected lists in the tests must follow
     * that same order.
     */
    private static List<String> storedNames(Phone phone) throws Exception {
        List<String> names = new ArrayList<>();
        for (Object theme : ThemeDbUtils.getAllThemes(phone.app)) {
            names.add(((ThemeBean) theme).getName());
        }
        return names;
    }

    /** A tap sends the theme to the ticked channels; the bars resend it; a long press deletes it. */
    @Test
    public void tapSendsThemeBarsResendBoxesChooseLongPressDeletes() throws Exception {
        Phone phone = themePage();
        List<String> names = storedNames(phone);
        phone.tap("layoutItem", 1);
        List<byte[]> sent = themeFrames(phone);
        assertEquals(1, sent.size());
        // channels walks mask bits 0 to 3 and adds 3 - bit, so a 0x80 mask with bits 1 and 3 set
        // yields [2, 0] in this order, and list equality depends on that order.
        assertEquals(Arrays.asList(2, 0), LedController.channels(sent.get(0)[5] & 0xff));
        assertArrayEquals(new byte[] {4, 4, (byte) 255, 1, (byte) 0xf4, (byte) 0xc9, 0x2f, 3},
                Arrays.copyOfRange(sent.get(0), 7, 15));
        assertTrue(phone.find("layoutItem", 1).isSelected());

        phone.seek("seekBarSpeed", 5);
        // Only the first frame after the seek is checked: the bar's 5 must arrive as 20 at byte 7.
        assertEquals(5 * 4, themeFrames(phone).get(0)[7]);
        phone.tap("imageSelect");
        phone.seek("seekBarBrightness", 100);
        assertEquals(100, themeFrames(phone).get(0)[9]);

        // The tap unticks R1, which is app channel 2 in LedController's P1, P2, R1, R2 order, so
        // the next theme goes to channel 0 alone.
        phone.tap("checkboxR1");
        phone.tap("layoutItem", 2);
        sent = themeFrames(phone);
        assertEquals(Arrays.asList(0), LedController.channels(sent.get(0)[5] & 0xff));
        assertEquals(0x45, sent.get(0)[11] & 0xff);

        // Row 2 was the selected row, so deleting it must leave no row marked selected.
        phone.longPress("layoutItem", 2);
        phone.tap("textDelete");
        String screen = phone.screen();
        // The test expects row 2 to hold the stored theme at index 1; remove(1) both gives the
        // name that must vanish from the screen and updates the expected database list.
        assertFalse(screen.contains("\"" + names.remove(1) + "\""));
        assertFalse(screen.contains("[selected]"));
        assertEquals(names, storedNames(phone));
    }

    /** An empty name is refused; style, colours and name are saved as a new theme, and an edit updates its row. */
    @Test
    public void editorRefusesEmptyNameSavesNewThemeAndUpdatesEditedOne() throws Exception {
        Phone phone = themePage();
        List<String> names = storedNames(phone);
        phone.tap("layoutItem", 0);
        // An empty name is refused before anything is stored: screen() prints the latest toast
        // once and resets it, and the editor must still be on top.
        phone.type("editName", "");
        phone.tap("textSave");
        assertTrue(phone.screen().contains("toast: " + phone.app.getString(R.string.text_name_can_not_null)));
        assertTrue(phone.top() instanceof ThemeDetailActivity);

        phone.tap("layoutStyle");
        assertTrue(phone.find("layoutItem", 1).isSelected());
        phone.tap("image", 3);
        assertFalse(phone.screen().contains("image4 ImageView"));
        phone.tap("textDelete");
        phone.tap("textDelete");
        phone.tap("layoutAdd");
        // The 40 px drag on the picker must change the first colour, so the saved row is checked
        // against the value read back from the activity rather than against a constant.
        phone.drag("iv_color_picker", 40, 0);
        int picked = ((ThemeDetailActivity) phone.top()).theme.getColors()[0];
        assertNotEquals(0xffe14fc4, picked);
        phone.type("editName", "Sunset");
        phone.tap("textSave");
        // Saving finishes the editor, and Phone.settle closes it and brings ThemeActivity back to
        // the top.
        assertTrue(phone.top() instanceof ThemeActivity);

        List<?> stored = ThemeDbUtils.getAllThemes(phone.app);
        // The new theme is expected as the last row that getAllThemes returns.
        ThemeBean saved = (ThemeBean) stored.get(stored.size() - 1);
        assertEquals("Sunset", saved.getName());
        assertEquals(3, saved.getMode());
        assertEquals(3, saved.getColorCount());
        assertEquals(picked, saved.getColors()[0]);

        // Editing the first stored theme renames it in place, so the expected list keeps its rows,
        // changes only index 0 and gains Sunset at the end.
        phone.tap("imageEdit", 0);
        phone.type("editName", "Dawn");
        phone.tap("textSave");
        assertTrue(phone.screen().contains("textName TextView \"Dawn\""));
        names.set(0, "Dawn");
        names.add("Sunset");
        assertEquals(names, storedNames(phone));
    }

    /** The theme frame: colours of count n in 5-byte blocks, brightness, speed (at least 1); none for no colour or channel 255. */
    @Test
    public void themeFrameCarriesColoursBrightnessAndSpeedAndRefusesNoColourOrNoChannel() {
        int[] colors = {0xff102030, 0xff405060, 0xff708090};
        // The length is 7 header bytes, plus 3, plus 5 per colour of the count: 7 + 3 + 3 * 5 =
        // 25. The count argument therefore decides how many colours are encoded.
        int length = PrismCommand.setColorCycle(0x85, 7, colors, 3, 200, 0);
        assertEquals(7 + 3 + 3 * 5, length);
        // copyOf cuts the buffer to exactly length bytes, so the checks and the XOR below cover
        // only the frame.
        byte[] frame = Arrays.copyOf(PrismCommand.finalizePacket(length), length);
        assertEquals(0x11, frame[0]);
        assertEquals(5, frame[1]);
        // LedController.receive reads the length big-endian from bytes 2 and 3; a length under 256
        // can therefore be checked in byte 3 alone.
        assertEquals(length, frame[3]);
        assertEquals(Arrays.asList(2, 0), LedController.channels(frame[5] & 0xff));
        assertArrayEquals(new byte[] {3, 3, (byte) 200, 1, 0x10, 0x20, 0x30, 7, 1, 0x40, 0x50, 0x60, 7, 1, 0x70, (byte) 0x80, (byte) 0x90, 7},
                Arrays.copyOfRange(frame, 7, length));
        // Byte 4 holds the XOR of all the other bytes, as LedController.reply builds it, so the
        // XOR over the whole frame must be 0.
        byte sum = 0;
        for (byte b : frame) {
            sum ^= b;
        }
        assertEquals(0, sum);

        // A returned length of 0 means no frame was built, both for a colour count of 0 and for
        // channel 255.
        assertEquals(0, PrismCommand.setColorCycle(2, 7, colors, 0, 200, 5));
        assertEquals(0, PrismCommand.setColorCycle(255, 7, colors, 3, 200, 5));
    }
}
