/*
 * Drives the music screens through Phone and checks the player, the light frames the music source
 * produces, the group and colour-style tables, and the play-mode, level and song-lookup rules
 * behind them. Each UI test starts from musicPage, which links to a controller and opens the music
 * page. lit polls the controller's recorded frames; groups and titles read the song tables. Play
 * state, the song list and the play mode live in APPContext statics, so tests set or read them
 * there. end runs Flow.end after every test so the next one starts unlinked.
 */
package com.galmelin.prism;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galmelin.prism.db.MusicDbUtils;
import com.galmelin.prism.db.MusicStyleDBUtils;
import com.galmelin.prism.lamp.LampRingBean;
import com.galmelin.prism.music.DynamicCircleView;
import com.galmelin.prism.music.MusicGroup;
import com.galmelin.prism.service.MusicServer;
import com.galmelin.prism.stubs.LedController;
import com.galmelin.prism.stubs.Phone;
import com.galmelin.prism.stubs.ShadowMusicVisualizer;
import com.galmelin.prism.utils.APPContext;
import com.galmelin.prism.utils.Song;
import com.galmelin.prism.utils.SongUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The music player, music-reactive light, music groups and colour styles. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @After
    public void end() {
        // Runs even after a failed assertion, so a broken test still leaves the link closed for
        // the next one.
        Flow.end();
    }


    private static Phone musicPage() {
        // Starts linked, then taps rageEdit and radioMusicHasLamp to reach the music page that
        // every UI test below begins on.
        Phone phone = Flow.connected();
        phone.tap("rageEdit");
        phone.tap("radioMusicHasLamp");
        return phone;
    }

    private static String text(Phone phone, String id) {
        return text(phone, id, 0);
    }

    private static String text(Phone phone, String id, int n) {
        // Reads the n-th view with that id as text; a view that is not a TextView throws
        // ClassCastException here.
        return ((TextView) phone.find(id, n)).getText().toString();
    }

    /** The colour (rgb) and app channels of the last single-colour frame, once they match within 3 s, or null. */
    private static String lit(Phone phone, String pattern) {
        // 30 rounds of 0.1 s make up the 3 s limit. Each round keeps only type-0x01 frames and
        // clears the whole buffer, so a later round sees only frames sent since the previous one.
        for (int i = 0; i < 30; i++) {
            phone.waitFor(0.1);
            List<byte[]> frames = phone.controller.framesOfType(0x01);
            phone.controller.frames.clear();
            if (!frames.isEmpty()) {
                // Only the newest frame of a round is tested; an older match in the same batch is
                // ignored.
                byte[] f = frames.get(frames.size() - 1);
                // Bytes 7 to 9 become six hex digits and the channels decoded from byte 5 are
                // appended, e.g. "ffff00[2, 0]". %02x prints a negative byte as its unsigned
                // value, so 0xff shows as ff.
                String light = String.format("%02x%02x%02x", f[7], f[8], f[9]) + LedController.channels(f[5] & 0xff);
                // matches needs the whole string, so each caller's regex must cover both the
                // colour and the channel list.
                if (light.matches(pattern)) {
                    return light;
                }
            }
        }
        // Null after 3 s lets callers fail through assertNotNull.
        return null;
    }

    /** Play/pause, previous/next with wrap-around, the play mode used on completion, seek; the page left stops its progress timer. */
    @Test
    public void playerPlaysPausesStepsCyclesModesAndSeeks() {
        Phone phone = musicPage();
        // The first tap starts the first library song, Amber; the same button then pauses.
        phone.tap("imageMusicPlay");
        assertEquals("Amber", text(phone, "textSongName"));
        assertTrue(APPContext.isMusicPlaying());
        phone.tap("imageMusicPlay");
        assertFalse(APPContext.isMusicPlaying());
        phone.tap("imageMusicNext");
        assertEquals("Blue", text(phone, "textSongName"));
        // From Blue, one step back is Amber and the next wraps to the last song, Coral. Stepping
        // also resumes playback even though the player was paused.
        phone.tap("imageMusicLast");
        phone.tap("imageMusicLast");
        assertEquals("Coral", APPContext.getInstance().getCurrentSong().getTitle());
        assertTrue(APPContext.isMusicPlaying());

        // Each mode tap advances the mode. The completion listener is fired by hand through the
        // Robolectric shadow, and settle lets the song change reach the label. After one tap,
        // completion repeats the same song.
        phone.tap("imageMusicMode");
        shadowOf(APPContext.getMediaPlayer()).invokeCompletionListener();
        phone.settle();
        assertEquals("Coral", text(phone, "textSongName"));
        // After the second tap, completion moves to another song.
        phone.tap("imageMusicMode");
        shadowOf(APPContext.getMediaPlayer()).invokeCompletionListener();
        phone.settle();
        assertNotEquals("Coral", text(phone, "textSongName"));
        // A third tap wraps the mode back to 0, so the three modes cycle.
        phone.tap("imageMusicMode");
        assertEquals(0, APPContext.getInstance().getMusicPlayMode());

        // The seek value is in milliseconds: 60000 lands on second 60, and the elapsed label shows
        // mm:ss, 01:00.
        phone.seek("muiscSeekBar", 60000);
        assertEquals(60, APPContext.getMediaPlayer().getCurrentPosition() / 1000);
        assertEquals("01:00", text(phone, "textNowDuration"));

        // The activity is held before leaving so its label can still be read after imageHome. If
        // the progress timer kept running, the text would change during the 2 s wait.
        MusicActivity music = (MusicActivity) phone.top();
        phone.tap("imageHome");
        String shown = music.nowDurationText.getText().toString();
        phone.waitFor(2);
        assertEquals(shown, music.nowDurationText.getText().toString());
    }

    /** Visualizer and microphone levels turn the circle's colour into frames for the ticked channels. */
    @Test
    public void musicAndSpeakerSourcesLightTheSelectedChannels() {
        Phone phone = musicPage();
        phone.tap("radioMonochrome");
        phone.tap("imageMusicPlay");
        // \1 repeats the first group and is followed by 00, so the pattern needs equal red and
        // green bytes, zero blue and channels [2, 0], e.g. ffff00[2, 0].
        String yellow = lit(phone, "(..)\\100\\[2, 0\\]");
        assertNotNull(yellow);
        // A colour is added and moved with the picker. Back is sent as both a down and an up
        // event, since dialogs act on the key-up of back.
        phone.tap("imageAdd");
        phone.drag("iv_color_picker", -40, -40);
        View picker = phone.find("iv_color_picker", 0).getRootView();
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(picker.isShown());
        // The negative lookahead rejects the yellow result's six hex digits, so only a changed
        // colour on the same channels passes.
        assertNotNull(lit(phone, "(?!" + yellow.substring(0, 6) + ").*\\[2, 0\\]"));

        phone.tap("radioMulticolor");
        // checkboxP1 toggles; afterwards frames go to channel 2 alone.
        phone.tap("checkboxP1");
        // The visualizer amplitude is static and shared. At 8 the frame has zero red and green; at
        // 120 it has equal red and green with zero blue.
        ShadowMusicVisualizer.amplitude = 8;
        assertNotNull(lit(phone, "0000..\\[2\\]"));
        ShadowMusicVisualizer.amplitude = 120;
        String loud = lit(phone, "(..)\\100\\[2\\]");
        assertNotNull(loud);
        // With the range slider at 0, the same level 120 yields a different colour.
        phone.seek("rangeSeekBar", 0);
        assertNotNull(lit(phone, "(?!" + loud.substring(0, 6) + ").*\\[2\\]"));
        phone.back();
        // Clearing after back keeps lit's first round from picking up a frame sent before the
        // source is chosen again.
        phone.controller.frames.clear();
        phone.tap("radioMusicHasLamp");
        assertNotNull(lit(phone, "(?!" + loud.substring(0, 6) + ").*\\[2, 0\\]"));
        phone.tap("checkboxP1");

        // The speaker source pauses the music, and levels then come from the microphone. Amplitude
        // 0 gives the same zero red and green as the quiet visualizer level.
        phone.tap("soundSpeak");
        assertFalse(APPContext.isMusicPlaying());
        assertNotNull(lit(phone, ".*\\[2\\]"));
        phone.microphone.amplitude = 0;
        assertNotNull(lit(phone, "0000..\\[2\\]"));

        // After saving, Rage on the Quick screen replays the music preset on channel 2.
        phone.tap("textSaveReturn");
        phone.back();
        phone.tap("quickRage");
        assertNotNull(lit(phone, ".*\\[2\\]"));
    }

    /** Groups added (not with an empty name) and deleted, songs added from the media library, removed and played. */
    @Test
    public void groupsTakeSongsFromTheLibraryAndPlayThem() {
        Phone phone = musicPage();
        // After the reset one group is listed, so new groups start at index 1.
        MusicDbUtils.resetTable(phone.app);
        phone.tap("imageMusicList");
        phone.tap("textAddGroup");
        // A name made only of a space is refused, and the count stays 1.
        phone.type("editName", " ");
        phone.tap("textOk");
        assertEquals(1, groups(phone).size());
        phone.type("editName", "Road");
        phone.tap("textOk");
        assertEquals("Road", text(phone, "textGroupName", 1));

        phone.tap("textGroupName", 1);
        phone.tap("textAddMusic");
        assertTrue(phone.top() instanceof LocalMusicAllListActivity);
        // Library rows show title — artist; row 2 is Coral.
        assertEquals("Coral — Cy", text(phone, "textName", 2));
        // Rows toggle: ticking 0, 1 and 2 and then 1 again leaves Amber and Coral.
        phone.tap("textName", 0);
        phone.tap("textName", 1);
        phone.tap("textName", 2);
        phone.tap("textName", 1);
        phone.tap("textComplete");
        assertTrue(phone.top() instanceof MusicListActivity);
        MusicGroup road = groups(phone).get(1);
        assertEquals(Arrays.asList("Amber", "Coral"), titles(road.items));

        // The first song's menu removes Amber from the group.
        phone.tap("imageMore", 0);
        phone.tap("textDelete");
        assertEquals(Arrays.asList("Coral"), titles(groups(phone).get(1).items));
        // Playing an item replaces the player's song list with the group's songs.
        phone.tap("layoutItem", 0);
        assertEquals("Coral", APPContext.getInstance().getCurrentSong().getTitle());
        assertTrue(APPContext.isMusicPlaying());
        assertEquals(Arrays.asList("Coral"), titles(APPContext.getInstance().getSongList()));

        phone.tap("textAddGroup");
        phone.type("editName", "Night");
        phone.tap("textOk");
        // A long press deletes Night at index 2, and Road keeps index 1.
        phone.longPress("textGroupName", 2);
        phone.tap("textDelete");
        List<MusicGroup> left = groups(phone);
        assertEquals(2, left.size());
        assertEquals("Road", left.get(1).name);
    }

    @SuppressWarnings("unchecked")
    private static List<MusicGroup> groups(Phone phone) {
        // Reads the groups from the table, not the screen, so assertions see what was stored.
        return MusicDbUtils.loadMusicGroups(phone.app);
    }

    private static List<String> titles(List<?> songs) {
        // Takes List<?> so both group items and the player's song list fit; an element that is not
        // a Song throws ClassCastException.
        List<String> titles = new ArrayList<>();
        for (Object s : songs) {
            titles.add(((Song) s).getTitle());
        }
        return titles;
    }

    /** A colour style is selected for the circle, added, edited and deleted. */
    @Test
    public void colourStylesAreSelectedAddedEditedAndDeleted() {
        Phone phone = musicPage();
        phone.tap("radioMulticolor");
        phone.tap("imageAdd");
        assertTrue(phone.top() instanceof MusicColorStyleActivity);
        // Choosing the first style gives the circle its two ARGB colours, green then red.
        phone.tap("layoutItem", 0);
        phone.tap("textComplete");
        DynamicCircleView circle = (DynamicCircleView) phone.find("dynamicCircle", 0);
        assertArrayEquals(new int[] {0xFF00FF00, 0xFFFF0000}, circle.getColors());

        phone.tap("imageAdd");
        // The new ring Sunset gets an extra colour from layoutAdd and a dragged first colour. It
        // is stored fourth with 4 colours, and its first colour is no longer red.
        phone.tap("addLampRing");
        phone.type("editName", "Sunset");
        phone.tap("layoutAdd");
        phone.drag("iv_color_picker", -40, -40);
        phone.tap("textSave");
        LampRingBean sunset = MusicStyleDBUtils.queryStyles(phone.app).get(3);
        assertEquals("Sunset", sunset.getName());
        assertEquals(4, sunset.getColorCount());
        assertNotEquals(0xFFFF0000, sunset.getColorArray()[0]);
        // Editing the first style renames it Dawn and deletes a colour, leaving one.
        phone.tap("lampRingEdit", 0);
        phone.type("editName", "Dawn");
        phone.tap("textDelete");
        phone.tap("textSave");
        LampRingBean dawn = MusicStyleDBUtils.queryStyles(phone.app).get(0);
        assertEquals("Dawn", dawn.getName());
        assertEquals(1, dawn.getColorCount());
        // Deleting the first style leaves three, so Sunset moves up to list row 2.
        phone.longPress("layoutItem", 0);
        phone.tap("textDelete");
        assertEquals(3, MusicStyleDBUtils.queryStyles(phone.app).size());
        assertEquals("Sunset", text(phone, "RingTextName", 2));
    }

    /** Rules: play-mode order on completion, level to radius and colour, SongUtils look-ups. */
    @Test
    public void playModeOrderLevelToRadiusAndSongLookups() {
        // An unlinked Phone is enough for the static utilities and the service.
        Phone phone = new Phone();
        List<Song> songs = SongUtils.loadSongs(phone.app);
        assertEquals(Arrays.asList("Amber", "Blue", "Coral"), titles(songs));
        // The copy has only its path set, so indexOfSong matches by path and returns 2. A null
        // song gives -1.
        Song copy = new Song();
        copy.setPath(songs.get(2).getPath());
        assertEquals(2, SongUtils.indexOfSong(songs, copy));
        assertEquals(-1, SongUtils.indexOfSong(songs, null));
        assertEquals("Blue", SongUtils.findSongByUrl(songs, "/sdcard/Music/blue.mp3").getTitle());
        // A null list gives null instead of throwing.
        assertNull(SongUtils.findSongByUrl(null, "/sdcard/Music/blue.mp3"));
        assertEquals("03:00", SongUtils.formatTime(songs.get(0).getDuration()));

        // resetTable removes the songs added to Road, so Night, created afterwards at index 1, has
        // no items.
        MusicDbUtils.addSongs(phone.app, MusicDbUtils.addMusicGroup(phone.app, "Road"), new ArrayList<>(songs));
        MusicDbUtils.resetTable(phone.app);
        MusicDbUtils.addMusicGroup(phone.app, "Night");
        assertTrue(groups(phone).get(1).items.isEmpty());

        // onCompletion is called directly with the shared player. From the last song, Coral, mode
        // 0 wraps to Amber, mode 1 repeats Amber, and mode 2 picks a song other than Amber.
        MusicServer server = Robolectric.buildService(MusicServer.class).create().get();
        APPContext.getInstance().setSongList(songs);
        APPContext.getInstance().setCurrentSong(songs.get(2));
        APPContext.getInstance().setMusicPlayMode(0);
        server.onCompletion(APPContext.getMediaPlayer());
        assertEquals("Amber", APPContext.getInstance().getCurrentSong().getTitle());
        APPContext.getInstance().setMusicPlayMode(1);
        server.onCompletion(APPContext.getMediaPlayer());
        assertEquals("Amber", APPContext.getInstance().getCurrentSong().getTitle());
        APPContext.getInstance().setMusicPlayMode(2);
        server.onCompletion(APPContext.getMediaPlayer());
        assertNotEquals("Amber", APPContext.getInstance().getCurrentSong().getTitle());

        DynamicCircleView circle = new DynamicCircleView(phone.app);
        // Gives the view a 400-pixel square size before any radius update.
        circle.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        circle.layout(0, 0, 400, 400);
        // With type 1 and three colours, a level below range (-5) gives the last colour and 100
        // gives the first.
        circle.setTypeAndColors(1, new int[] {0xFFFFFF00, 0xFFFF0000, 0xFF0000FF});
        circle.updateRadius(-5, true);
        assertEquals(0xFF0000FF, circle.getCurrentColor());
        circle.updateRadius(100, true);
        assertEquals(0xFFFFFF00, circle.getCurrentColor());
        // With sensitivity 0 and the flag true, level 100 lands on the middle colour, red. With
        // the flag false the same level still reaches yellow, so only the true case applies the
        // sensitivity.
        circle.setSensitivity(0);
        circle.updateRadius(100, true);
        assertEquals(0xFFFF0000, circle.getCurrentColor());
        // Integer.MIN_VALUE does not wrap to a high level; it gives the last colour.
        circle.updateRadius(Integer.MIN_VALUE, false);
        assertEquals(0xFF0000FF, circle.getCurrentColor());
        circle.updateRadius(100, false);
        assertEquals(0xFFFFFF00, circle.getCurrentColor());
    }
}
