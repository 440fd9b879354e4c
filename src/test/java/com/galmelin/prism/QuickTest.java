/*
 * Checks what the Quick screen sends to a linked controller: each mode's default frames, a
 * nickname set by a second tap, stored Rage presets replayed in place of the default, and
 * microphone capture tied to the screen. sent turns the controller's recorded frames into strings
 * of type, sorted app channels, value and data bytes, then clears them. Each assertion therefore
 * sees only what the last taps produced. The remaining tests call LedChannelUtils and QuickDBUtils
 * directly to pin the channel-code rules and how a saved preset row takes channels from older
 * rows.
 */
package com.galmelin.prism;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galmelin.prism.db.QuickDBUtils;
import com.galmelin.prism.model.PrismItem;
import com.galmelin.prism.music.MusicThread;
import com.galmelin.prism.protocol.PrismCommand;
import com.galmelin.prism.stubs.LedController;
import com.galmelin.prism.stubs.Phone;
import com.galmelin.prism.theme.ThemeBean;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.LedChannelUtils;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/** The quick modes, their names and presets, and the channel rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuickTest {

    /**
     * Set at the start of each UI test by linkedWithR2Off, Flow.quick or Flow.connected; the two
     * static tests leave it unused.
     */
    private Phone phone;

    /**
     * Chill's default frame in sent's format, checked in two tests to show that storing another
     * mode's presets leaves it unchanged.
     */
    private static final String CHILL = "05 [0, 1, 2] 0: 04 04 ff 01 00 00 ff 02 01 00 80 80 02 01 80 00 80 02 01 00 ff 00 02";

    /** The app's link is static and outlives a test in this JVM: each test leaves the controller unlinked. */
    @After
    public void end() {
        Flow.end();
    }

    /** The light frames (single colour, blink, pixel pattern, theme) since the last call, as "type [app channels] value: data". */
    private static List<String> sent(Phone phone) {
        // The 1 s wait lets queued frames reach the controller before they are read.
        phone.waitFor(1);
        List<String> list = new ArrayList<>();
        for (byte[] f : phone.controller.frames) {
            // Byte 1 is the frame type; frames of type 3 or above 5 are skipped.
            if (f[1] == 3 || f[1] > 5) {
                continue;
            }
            // The channels go into a TreeSet so they print sorted, e.g. [0, 1]. Byte 6 prints as
            // an unsigned number, and the bytes from 7 on print as hex.
            StringBuilder s = new StringBuilder(String.format("%02x %s %d:", f[1],
                    new TreeSet<>(LedController.channels(f[5] & 0xff)), f[6] & 0xff));
            for (int i = 7; i < f.length; i++) {
                s.append(String.format(" %02x", f[i]));
            }
            list.add(s.toString());
        }
        // Clearing here makes consecutive calls return separate batches.
        phone.controller.frames.clear();
        return list;
    }

    /** The Quick screen linked to a controller with 30#30#12#12 LEDs, R2 switched off on its row. */
    private void linkedWithR2Off() {
        phone = Flow.quick();
        // Indexes 1 and 3 set to 30 and 12 give the 30#30#12#12 layout.
        phone.controller.ledCounts[1] = 30;
        phone.controller.ledCounts[3] = 12;
        phone.tap("imageMenu");
        // Scans, picks the listed device, then waits 2 s for the link.
        phone.tap("textScan");
        phone.tap("layoutDeviceItem");
        phone.waitFor(2);
        // With R2 off, channel 3 never appears in the frames below.
        phone.tap("imageR2");
        phone.back();
        // Drains the frames from linking so the first assertion starts from empty.
        sent(phone);
    }

    /** Ride, Rage, Rotate, Chill and Custom each send their default light to the switched-on channels only. */
    @Test
    public void eachModeSendsItsDefaultToTheSwitchedOnChannels() {
        linkedWithR2Off();
        phone.tap("quickRide");
        // Ride sends one colour to channels 0 and 1 and another to channel 2, as two frames.
        assertEquals(Arrays.asList("01 [0, 1] 0: ff 19 00", "01 [2] 0: ff 00 00"), sent(phone));
        phone.tap("quickRage");
        assertEquals(Collections.singletonList("05 [0, 1, 2] 0: 1e 03 ff 0a ff 00 00 06 0a ff ff 00 06 0a 00 00 ff 06"),
                sent(phone));
        phone.tap("quickRotate");
        // Rotate sends one frame per group of equal LED count, with the count as the value: 30 for
        // channels 0 and 1, 12 for channel 2.
        List<String> rotate = sent(phone);
        assertEquals(2, rotate.size());
        assertTrue(rotate.get(0).startsWith("04 [0, 1] 30:") && rotate.get(1).startsWith("04 [2] 12:"));
        phone.tap("quickChill");
        assertEquals(Collections.singletonList(CHILL), sent(phone));
        phone.tap("quickCustom");
        assertEquals(Collections.singletonList("01 [0, 1, 2] 0: cc cc cc"), sent(phone));
    }

    /** A second tap on the selected mode opens its name; textSave stores it; it shows again after leaving. */
    @Test
    public void nameEditedBySecondTapIsStoredAndShownAgain() {
        phone = Flow.connected();
        phone.tap("quickChill");
        sent(phone);
        assertFalse(phone.screen().contains("textSave"));
        // A second tap on the already selected Chill sends no frame; it only opens the name for
        // editing.
        phone.tap("quickChill");
        assertTrue(sent(phone).isEmpty());
        assertTrue(phone.screen().contains("textSave TextView"));
        phone.type("quickChill", "Glow");
        phone.tap("textSave");
        // The nickname is stored under mode 3, Chill's number.
        assertEquals("Glow", QuickDBUtils.getNickName(phone.app, 3));
        assertFalse(phone.screen().contains("textSave"));
        phone.tap("chillEdit");
        assertTrue(phone.screen().contains("editType TextView \"Glow\""));
        phone.back();
        assertTrue(phone.screen().contains("quickChill EditText \"Glow\" [selected]"));
    }

    /** A Rage preset of two pages is stored as quick rows and replayed instead of the default; Chill keeps its own. */
    @Test
    public void presetPagesAreStoredAndReplayedByTheirMode() {
        linkedWithR2Off();
        // Page 0 gets colour, strobe and speed 6 with P2 and R1 toggled; page 1 gets the third
        // theme with P1 toggled. Each textSaveReturn stores one page.
        phone.tap("rageEdit");
        phone.tap("radioColor");
        phone.tap("radioStrobe");
        phone.seek("speedSeekBar", 6);
        phone.tap("checkboxP2");
        phone.tap("checkboxR1");
        phone.tap("textSaveReturn");
        phone.tap("radioTheme");
        phone.tap("layoutItem", 2);
        phone.tap("checkboxP1");
        phone.tap("textSaveReturn");
        phone.back();
        assertTrue(phone.top() instanceof QuickActivity);
        // Rage's rows are mode 1. Row 1's code 0x86 is bit 7 plus bits 1 and 2, the mask for
        // channels 1 and 2. Row 0's code 0 is the single channel 0.
        List<PrismItem> rows = QuickDBUtils.findQuickBeans(phone.app, 1);
        assertEquals(2, rows.size());
        assertArrayEquals(new int[] {0, 0, 2, 6}, new int[] {rows.get(0).getPageId(), rows.get(0).getChIdx(),
                rows.get(0).getMode(), rows.get(0).getSpeed()});
        assertArrayEquals(new int[] {1, 0x86, ((ThemeBean) ThemeBean.getThemeList(phone.app).get(2)).getId()},
                new int[] {rows.get(1).getPageId(), rows.get(1).getChIdx(), rows.get(1).getDbIdx()});
        sent(phone);
        phone.tap("quickRage");
        // Replay follows page order: a type-02 frame to channel 0, then a type-05 frame to
        // channels 1 and 2, as decoded from 0x86.
        List<String> replay = sent(phone);
        assertEquals(2, replay.size());
        assertTrue(replay.get(0), replay.get(0).matches("02 \\[0] 0: .. .. .. 03 06"));
        assertTrue(replay.get(1), replay.get(1).startsWith("05 [1, 2] 0: 04 04 ff 01"));
        phone.tap("quickChill");
        assertEquals(Collections.singletonList(CHILL), sent(phone));
    }

    /** A microphone-source Music preset captures sound while Quick plays it, and no longer once Quick is closed. */
    @Test
    public void speakerPresetCaptureEndsWithTheQuickScreen() {
        phone = Flow.connected();
        phone.tap("rageEdit");
        phone.tap("radioMusicHasLamp");
        phone.tap("soundSpeak");
        phone.tap("textSaveReturn");
        phone.back();
        // MusicThread.recording is set while Rage plays the speaker preset. The first back on
        // Quick only warns, so two backs are needed to close it.
        phone.tap("quickRage");
        assertTrue(MusicThread.recording);
        phone.back();
        phone.back();
        assertFalse(MusicThread.recording);
    }

    /** The channel codes: one channel is its index, several a mask with bit 7, none 255; groups of equal LED counts; the wire mirror. */
    @Test
    public void channelCodesCombineDecodeGroupAndMirror() {
        boolean t = true;
        boolean f = false;
        // No channel gives 255 and one channel gives its index, 2. Several give bit 7 plus their
        // bits, so {0, 2} is 0x80 | 0b101 = 0x85.
        assertEquals(255, LedChannelUtils.toCombinedIdx(new boolean[] {f, f, f, f}));
        assertEquals(2, LedChannelUtils.toCombinedIdx(new boolean[] {f, f, t, f}));
        assertEquals(0x85, LedChannelUtils.toCombinedIdx(new boolean[] {t, f, t, f}));
        assertArrayEquals(new boolean[] {f, f, f, f}, LedChannelUtils.decodeChannels(255));
        // 3 decodes to channel 3 alone. 5 as a plain index lies past channel 3 and decodes to
        // none, while the byte 0x85 decodes as the mask for 0 and 2.
        assertArrayEquals(new boolean[] {f, f, f, t}, LedChannelUtils.decodeChannels(3));
        assertArrayEquals(new boolean[] {f, f, f, f}, LedChannelUtils.decodeChannels(5));
        assertArrayEquals(new boolean[] {t, f, t, f}, LedChannelUtils.decodeChannels((byte) 0x85));
        // toChannelFlags reads 5 as bits without bit 7: 0b101 gives channels 0 and 2.
        assertArrayEquals(new boolean[] {t, f, t, f}, LedChannelUtils.toChannelFlags(5));
        // 0x8c is bit 7 plus 0b1100, so the lowest set channel is 2.
        assertEquals(2, LedChannelUtils.getFirstAvailableIdx(0x8c));
        assertEquals(255, LedChannelUtils.getFirstAvailableIdx(255));
        // Mirroring reverses the channel order: index 0 becomes 3, mask 0x83 (channels 0 and 1)
        // becomes 0x8c (channels 3 and 2), and 255 is kept.
        assertEquals(3, LedChannelUtils.mirrorCombineIdx(0));
        assertEquals(0x8c, LedChannelUtils.mirrorCombineIdx((byte) 0x83));
        assertEquals(255, LedChannelUtils.mirrorCombineIdx(255));
        int[][] counts = {{10, 10, 5, 10}, {0, 0, 7, 7}};
        int[][] groups = {{0x8b, 255, 2, 255}, {0, 1, 0x8c, 255}};
        for (int i = 0; i < counts.length; i++) {
            for (int c = 0; c < 4; c++) {
                // setLedNum stores static counts; the second set is still in place for the last
                // assertion.
                PrismCommand.setLedNum(c, counts[i][c]);
            }
            // Equal counts share one code at their first channel, and the others get 255. With 10,
            // 10, 5, 10, channels 0, 1 and 3 give 0x8b and channel 2 keeps 2. With 0, 0, 7, 7, the
            // zero-count channels stay apart as 0 and 1, while 2 and 3 form 0x8c.
            assertArrayEquals(groups[i], LedChannelUtils.computeCombineIndexes(new boolean[] {t, t, t, t}));
        }
        // Unticked channels get 255, and channels 0 and 3 (counts 0 and 7) are not grouped.
        assertArrayEquals(new int[] {0, 255, 255, 3}, LedChannelUtils.computeCombineIndexes(new boolean[] {t, f, f, t}));
    }

    /** A saved preset row takes its channels from the mode's older rows and music mask, dropping a row left with none; mode 0 or channel 255 save nothing. */
    @Test
    public void presetRowTakesItsChannelsFromTheModesOlderRows() {
        Context app = RuntimeEnvironment.getApplication();
        // Channel mode 0 and channel code 255 each store nothing, so neither mode 0 nor mode 3 has
        // rows yet.
        APPContext.getInstance().setChannelMode(0);
        QuickDBUtils.savePageQuick(app, 0, 0, 255, 1, 0xff0000);
        APPContext.getInstance().setChannelMode(3);
        QuickDBUtils.saveChannelQuick(app, 255, 200, 3, 2);
        assertFalse(QuickDBUtils.hasQuickMode(app, 0) || QuickDBUtils.hasQuickMode(app, 3));
        // In mode 3, the channel row 0x87 holds channels 0, 1 and 2. The music mask 0xc claims 2
        // and 3, leaving 0x83. The page row on channel 0 then claims 0, leaving channel 1 alone,
        // listed as 0:1.
        QuickDBUtils.saveChannelQuick(app, 0x87, 200, 3, 2);
        QuickDBUtils.saveMusicQuick(app, 254, 0x10, 0xc, 5, 0xff, null, 7);
        QuickDBUtils.savePageQuick(app, 1, 0, 255, 1, 0xff00);
        assertEquals(Arrays.asList("1:0", "2:254:12", "0:1"), rows(app, 3));
        // The special row 0x89 (channels 0 and 3) empties the page row on channel 0, which is
        // dropped, and takes 3 from the music mask, turning 12 into 4.
        QuickDBUtils.saveSpecialQuick(app, 0x89, 255, 2, 1);
        assertEquals(Arrays.asList("2:254:4", "0:1", "3:137"), rows(app, 3));
    }

    /** A mode's quick rows as page:channel code (music: page:254:mask). */
    private static List<String> rows(Context app, int mode) {
        List<String> list = new ArrayList<>();
        for (PrismItem item : QuickDBUtils.findQuickBeans(app, mode)) {
            // Music rows are page 2; their brightness field is printed because it carries the
            // mask.
            list.add(item.getPageId() + ":" + item.getChIdx() + (item.getPageId() == 2 ? ":" + item.getBrightness() : ""));
        }
        return list;
    }
}
