/*
 * Robolectric tests drive the activities through their lifecycles and check the intents they
 * start, the views they fill and the files they write. The music-list tests first insert four rows
 * into MediaStore through the test's content resolver, then build MusicListActivity; row() lays
 * out its RecyclerView so that rows can be read. The ringtone tests build MPEG frames in memory,
 * write them at the path the editor intent names, press Save and compare the saved file byte for
 * byte. The ad test relies on the stub SDKs, in which every load fails.
 */
package com.obmetra.easy.mp3cutter.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.easy.mp3cutter.R;
import com.obmetra.easy.mp3cutter.RingtoneEditorActivity;
import com.startapp.android.publish.StartAppAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Set by musicList() and read by row() and text(), so those need musicList() first in the same
     * test.
     */
    private RecyclerView list;

    /**
     * Pops the next started intent and checks its target class; if nothing was started the intent
     * is null and the test fails here.
     */
    private static Intent started(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the list on four songs in the MediaStore; flags: alarm, music, notification, ringtone. */
    private MusicListActivity musicList(boolean setup) {
        // The activity is built but not created yet: get() only lends a Context, so the rows are
        // in MediaStore before onCreate queries them.
        ActivityController<MusicListActivity> controller = Robolectric.buildActivity(MusicListActivity.class);
        String[] names = {"Lovely.mp3", "zed.mp3", "banana.mp3", "Apple.mp3"};
        // Taking the first flag set in alarm, music, notification, ringtone order: Lovely is
        // MUSIC, zed NOTIFICATION, banana ALARM, and Apple has no type.
        int[][] flags = {{0, 1, 0, 1}, {0, 0, 1, 1}, {1, 1, 0, 0}, {0, 0, 0, 0}};
        String[] types = {Media.IS_ALARM, Media.IS_MUSIC, Media.IS_NOTIFICATION, Media.IS_RINGTONE};
        for (int i = 0; i < names.length; i++) {
            ContentValues values = new ContentValues();
            values.put(Media.DISPLAY_NAME, names[i]);
            values.put(Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
            values.put(Media.ARTIST, "Singer of " + names[i]);
            values.put(Media.ALBUM, "Album of " + names[i]);
            for (int j = 0; j < types.length; j++) {
                values.put(types[j], flags[i][j]);
            }
            controller.get().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        }
        // create() runs onCreate only; setup() also starts, resumes and shows the activity.
        MusicListActivity activity = (setup ? controller.setup() : controller.create()).get();
        list = activity.findViewById(R.id.my_recycler_view);
        return activity;
    }

    private View row(int position) {
        // RecyclerView makes row views only during layout, so it is measured and laid out in a 480
        // by 800 area before a row is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void firstLaunchStoresFlagAndLaterLaunchGoesToSplash() {
        // Each test starts with empty SharedPreferences, so the first launch finds no flag, stays
        // open and stores it; the second launch in the same test sees it.
        FirstActivityMPCutter first = Robolectric.setupActivity(FirstActivityMPCutter.class);
        assertFalse(first.isFinishing());
        assertTrue(first.getSharedPreferences("ActivityPREF", 0).getBoolean("activity_executed", false));
        FirstActivityMPCutter later = Robolectric.setupActivity(FirstActivityMPCutter.class);
        started(later, SplashActivity.class);
        assertTrue(later.isFinishing());
    }

    @Test
    public void privacyPolicyButtonShowsThePolicy() throws Exception {
        FirstActivityMPCutter first = Robolectric.setupActivity(FirstActivityMPCutter.class);
        first.findViewById(R.id.accept_priv_btn).performClick();
        Intent intent = started(first, WebViewActivityMPCutter.class);
        Activity policy = Robolectric.buildActivity(WebViewActivityMPCutter.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        // open() throws if the page is not in the assets, so this checks that the loaded URL has a
        // file behind it.
        policy.getAssets().open("privacy_policy.html").close();
    }

    @Test
    public void continueOpensSplashWhichOpensTheList() {
        FirstActivityMPCutter first = Robolectric.setupActivity(FirstActivityMPCutter.class);
        first.findViewById(R.id.button_continuetoapp).performClick();
        Intent intent = started(first, SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Nothing starts before the delay; advancing the clock by SPLASH_MILLIS runs the posted
        // Runnable.
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_MILLIS, TimeUnit.MILLISECONDS);
        started(splash, MusicListActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void listsMediaStoreAudioSortedByNameWithTypeIcons() {
        musicList(true);
        assertEquals(4, list.getAdapter().getItemCount());
        // Case is ignored in this order: a plain String compare would put Lovely before banana.
        String[] names = {"Apple.mp3", "banana.mp3", "Lovely.mp3", "zed.mp3"};
        int[] icons = {0, R.drawable.type_alarm, R.drawable.type_music, R.drawable.type_notification};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(i, R.id.tv_songName));
            assertEquals("Singer of " + names[i], text(i, R.id.tv_singerName));
            assertEquals("Album of " + names[i], text(i, R.id.tv_movieName));
            ImageView icon = row(i).findViewById(R.id.iv_musicIcon);
            assertEquals(icons[i], i == 0 ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void searchFiltersByNameAndClearingShowsAll() {
        MusicListActivity activity = musicList(true);
        activity.findViewById(R.id.action_search).performClick();
        // Upper-case LOVE matching Lovely.mp3 shows that the filter ignores case. submit is false,
        // so the list follows the text as it is set.
        activity.searchView.setQuery("LOVE", false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Lovely.mp3", text(0, R.id.tv_songName));
        activity.searchView.setQuery("", false);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void adErrorsKeepBannerCollapsedAndBringStartAppAdAfter500ms() {
        MusicListActivity activity = musicList(false);
        final int[] shown = {0};
        // Replaced before the looper runs, so the counter sees the delayed call; showAd returns
        // false as if no ad were ready.
        activity.startAppAd = new StartAppAd(activity) {
            @Override
            public boolean showAd() {
                shown[0]++;
                return false;
            }
        };
        ViewGroup banner = activity.findViewById(R.id.fbadd_1);
        // At 499 ms the stub banner's posted onError has run but the delayed showAd has not; one
        // more millisecond brings it.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertEquals(0, shown[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, shown[0]);
        assertEquals(0, banner.getLayoutParams().height);
    }

    @Test
    public void playSendsContentUriWithReadGrant() {
        MusicListActivity activity = musicList(true);
        // Row 2 after sorting is Lovely.mp3.
        row(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_playSong).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        String song = new File(activity.musicFilesVector.get(2).filePath).getName();
        // The player gets a content URI of the app's provider, with the file name under
        // external/Music, instead of the raw path, plus a read grant.
        assertEquals("content://com.obmetra.easy.mp3cutter.provider/external/Music/" + song, play.getDataString());
        assertEquals("audio/*", play.getType());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void createRingtoneOpensTheEditorWhichSavesTheChosenSeconds() throws Exception {
        MusicListActivity activity = musicList(true);
        // Row 0 after sorting is Apple.mp3.
        row(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_createRingtone).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MusicListActivity.REQUEST_CODE_EDIT, edit.requestCode);
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertEquals(activity.musicFilesVector.get(0).filePath, edit.intent.getDataString());

        // Frames 39 to 114 start within [1 s, 3 s).
        File ringtone = ringtone(save(edit.intent, frames(0, 160), "1", "3"));
        // Apple.mp3 gives Apple Ringtone; only the start of the saved name is checked.
        String song = new File(edit.intent.getDataString()).getName().replace(".mp3", " Ringtone");
        assertTrue(ringtone.getName().startsWith(song));
        // Frame n starts at n * 1152 / 44100 s. Frame 38, at 0.993 s, is too early; 39, at 1.019
        // s, is the first taken; 114, at 2.978 s, is the last; and 115, at 3.004 s, is out.
        assertArrayEquals(frames(39, 115), Files.readAllBytes(ringtone.toPath()));
    }

    /** MPEG 1 Layer III frames from..to-1, 128 kbit/s, 44.1 kHz (1152/44100 s each), odd ones padded. */
    private static byte[] frames(int from, int to) {
        ByteArrayOutputStream song = new ByteArrayOutputStream();
        for (int i = from; i < to; i++) {
            // 417 bytes, or 418 for odd frames, which is the length walkFrames computes from the
            // header below.
            byte[] frame = new byte[417 + i % 2];
            // Every frame is filled with its own index, so a missing or misplaced frame breaks the
            // byte comparison.
            Arrays.fill(frame, (byte) i);
            // 0xff 0xfb means sync, MPEG 1, Layer III and no CRC. 0x90 gives bitrate index 9 (128
            // kbit/s) and rate index 0 (44100 Hz). Bit 1 of the third byte is padding.
            frame[0] = (byte) 0xff;
            frame[1] = (byte) 0xfb;
            frame[2] = (byte) (0x90 | (i % 2) << 1);
            song.write(frame, 0, frame.length);
        }
        return song.toByteArray();
    }

    /** Writes the song at the intent's path, opens the editor, sets Start and End, saves. */
    private static Activity save(Intent edit, byte[] song, String start, String end) throws Exception {
        File file = new File(edit.getDataString());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), song);
        // setup() runs onCreate, which reads the file, so the song must be written first.
        Activity editor = Robolectric.buildActivity(RingtoneEditorActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_start)).setText(start);
        ((EditText) editor.findViewById(R.id.et_end)).setText(end);
        editor.findViewById(R.id.btn_save).performClick();
        return editor;
    }

    /** The result's file, checked to be a MediaStore ringtone in the Ringtones folder. */
    private static File ringtone(Activity editor) {
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Cursor cursor = editor.getContentResolver().query(shadowOf(editor).getResultIntent().getData(),
                new String[]{Media.DATA, Media.IS_RINGTONE}, null, null, null);
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(1));
        File file = new File(cursor.getString(0));
        cursor.close();
        assertEquals(Environment.DIRECTORY_RINGTONES, file.getParentFile().getName());
        return file;
    }

    private static Intent edit() {
        // Uri.parse keeps a plain path as it is, so getDataString gives the path back for the
        // editor to open.
        return new Intent(Intent.ACTION_EDIT, Uri.parse(Environment.getExternalStorageDirectory() + "/Song.mp3"));
    }

    @Test
    public void skipsId3TagsAndBytesThatFormNoFrame() throws Exception {
        // The tag header below says version 4, no flags and size 0,0,0,10, so walkFrames starts at
        // byte 20. The tag body begins with a valid frame header, which would be read as a frame
        // if the tag were not skipped.
        ByteArrayOutputStream song = new ByteArrayOutputStream();
        // An ID3v2 tag whose 10 bytes begin like a frame, frames, junk, frames, an ID3v1 tag.
        song.write(Arrays.copyOf(new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0, 0, 10, -1, (byte) 0xfb, (byte) 0x90}, 20));
        song.write(frames(0, 5));
        song.write(new byte[]{1, 2, 3});
        song.write(frames(5, 10));
        // An ID3v1 tag: TAG and 125 zero bytes, none of which starts a frame.
        song.write(Arrays.copyOf("TAG".getBytes(), 128));
        Activity editor = save(edit(), song.toByteArray(), "0", "9");
        // Ten frames of 1152/44100 s make 0.2612 s, shown rounded as 0.26.
        assertEquals("Length: 0.26 s", ((TextView) editor.findViewById(R.id.tv_songLength)).getText().toString());
        // Start 0 and End 9 take every frame; both tags and the junk are left out of the saved
        // file.
        assertArrayEquals(frames(0, 10), Files.readAllBytes(ringtone(editor).toPath()));
    }

    @Test
    public void refusesEndNotAfterStartAndFilesWithoutFrames() throws Exception {
        // The first case has End equal to Start. The second has no frame at all, so songLength is
        // 0, and that check comes before the range checks.
        Object[][] cases = {{frames(0, 10), "0.2", "0.2", R.string.error_end_not_after_start},
                {"no audio".getBytes(), "0", "1", R.string.error_no_frames}};
        for (Object[] c : cases) {
            Activity editor = save(edit(), (byte[]) c[0], (String) c[1], (String) c[2]);
            assertEquals(editor.getString((Integer) c[3]), ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());
        }
    }
}
