package com.obmetra.easy.mp3cutter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.obmetra.easy.mp3cutter.R;
import com.startapp.android.publish.StartAppAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {

    private ActivityController<MusicListActivity> controller;
    private MusicListActivity activity;
    private RecyclerView list;

    /** Adds a song to the MediaStore, with its type flags: alarm, music, notification, ringtone. */
    private void addSong(String name, int... flags) {
        ContentValues values = new ContentValues();
        values.put(Media.DISPLAY_NAME, name);
        values.put(Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
        values.put(Media.ARTIST, "Singer of " + name);
        values.put(Media.ALBUM, "Album of " + name);
        String[] types = {Media.IS_ALARM, Media.IS_MUSIC, Media.IS_NOTIFICATION, Media.IS_RINGTONE};
        for (int i = 0; i < flags.length; i++) {
            values.put(types[i], flags[i]);
        }
        activity.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MusicListActivity.class);
        activity = controller.get();
        addSong("Lovely.mp3", 0, 1, 0, 1);
        addSong("zed.mp3", 0, 0, 1, 1);
        addSong("banana.mp3", 1, 1, 0, 0);
        addSong("Apple.mp3", 0, 0, 0, 0);
    }

    private void setup() {
        controller.setup();
        list = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
    }

    private View row(int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsMediaStoreAudioSortedByNameWithTypeIcons() {
        setup();
        assertEquals(4, list.getAdapter().getItemCount());
        String[] names = {"Apple.mp3", "banana.mp3", "Lovely.mp3", "zed.mp3"};
        int[] icons = {0, R.drawable.type_alarm, R.drawable.type_music, R.drawable.type_notification};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(i, R.id.tv_songName));
            assertEquals("Singer of " + names[i], text(i, R.id.tv_singerName));
            assertEquals("Album of " + names[i], text(i, R.id.tv_movieName));
            ImageView icon = (ImageView) row(i).findViewById(R.id.iv_musicIcon);
            if (icons[i] == 0) {
                assertNull(icon.getDrawable());
            } else {
                assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void searchFiltersByNameAndClearingShowsAll() {
        setup();
        activity.findViewById(R.id.action_search).performClick();
        activity.searchView.setQuery("LOVE", false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Lovely.mp3", text(0, R.id.tv_songName));
        activity.searchView.setQuery("", false);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void adErrorsKeepBannerCollapsedAndBringStartAppAdAfter500ms() {
        controller.create();
        final int[] shown = {0};
        activity.startAppAd = new StartAppAd(activity) {
            @Override
            public boolean showAd() {
                shown[0]++;
                return false;
            }
        };
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.fbadd_1);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertEquals(0, shown[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, shown[0]);
        assertEquals(0, banner.getLayoutParams().height);
    }

    @Test
    public void playSendsContentUriWithReadGrant() {
        setup();
        row(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_playSong).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        String song = new File(activity.musicFilesVector.get(2).filePath).getName();
        assertEquals("content://com.obmetra.easy.mp3cutter.provider/external/Music/" + song,
                play.getDataString());
        assertEquals("audio/*", play.getType());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
