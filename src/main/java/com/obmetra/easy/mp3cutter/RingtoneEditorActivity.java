/*
 * onCreate reads the file named by the intent into song and runs walkFrames without an output to
 * get the length, which is shown and prefilled as End. save() checks the two fields, runs
 * walkFrames again into a byte stream, inserts a ringtone row in MediaStore and writes the bytes
 * through its URI. Each refused input shows a toast and keeps the activity open; success returns
 * the URI and finishes.
 */
package com.obmetra.easy.mp3cutter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Cuts the MP3 frames that start between Start and End (seconds), without decoding, and saves them
 * as a ringtone in the Ringtones folder. The intent's data is the song's raw path.
 */
public class RingtoneEditorActivity extends Activity {

    /** Layer III kbit/s: MPEG 1, then MPEG 2 and 2.5. */
    private static final int[][] BITRATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    /** MPEG 1 sample rates; halved for MPEG 2, quartered for 2.5. */
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private byte[] song;
    private double songLength;
    private String title;
    private EditText startField;
    private EditText endField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_editor);
        // The intent's data string is used as a file path as it stands, not resolved as a URI.
        File file = new File(getIntent().getDataString());
        // Drops only the last extension: "a.b.mp3" gives "a.b Ringtone", and a name without a dot
        // is kept whole.
        title = file.getName().replaceFirst("\\.[^.]*$", "") + " Ringtone";
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            song = new byte[(int) file.length()];
            in.readFully(song);
            in.close();
        } catch (IOException e) {
            song = new byte[0]; // an unreadable file is one in which no frame is found
        }
        // With no stream nothing is written, so this pass only sums frame durations; 0 means no
        // frame was found.
        songLength = walkFrames(0, 0, null);

        ((TextView) findViewById(R.id.tv_songName)).setText(file.getName());
        ((TextView) findViewById(R.id.tv_songLength)).setText(getString(R.string.song_length, songLength));
        startField = findViewById(R.id.et_start);
        endField = findViewById(R.id.et_end);
        startField.setText("0");
        endField.setText(String.format(Locale.US, "%.2f", songLength));
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * Walks the frames after any ID3v2 tag, passing over bytes that form no frame, and writes those
     * that start within [start, end) seconds to cut, if given. Returns the frames' total length.
     */
    private double walkFrames(double start, double end, ByteArrayOutputStream cut) {
        double time = 0;
        int pos = 0;
        // The size in bytes 6 to 9 is synchsafe, 7 bits per byte. A size of 0,0,0,10 with no
        // footer flag sets pos to 10 + 10 = 20, the first byte after the tag.
        if (song.length >= 10 && song[0] == 'I' && song[1] == 'D' && song[2] == '3') {
            pos = ((song[5] & 0x10) != 0 ? 20 : 10) + ((song[6] & 0x7f) << 21 | (song[7] & 0x7f) << 14
                    | (song[8] & 0x7f) << 7 | (song[9] & 0x7f)); // header, footer if flagged, then the tag
        }
        while (pos + 4 <= song.length) {
            int header = (song[pos] & 0xff) << 24 | (song[pos + 1] & 0xff) << 16
                    | (song[pos + 2] & 0xff) << 8 | (song[pos + 3] & 0xff);
            int version = header >>> 19 & 3; // 3: MPEG 1, 2: MPEG 2, 0: MPEG 2.5
            int bitrate = header >>> 12 & 15;
            int rate = header >>> 10 & 3;
            int samples = version == 3 ? 1152 : 576;
            // length stays 0 unless the header passes. The mask keeps the 11 sync bits and the two
            // layer bits, and 0xffe20000 asks for all sync bits set with layer 01.
            int length = 0;
            // Sync bits and Layer III; reserved version, free or bad bitrate and reserved rate fail.
            if ((header & 0xffe60000) == 0xffe20000 && version != 1 && bitrate % 15 != 0 && rate != 3) {
                rate = SAMPLE_RATES[rate] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
                // Bytes = samples / 8 * bitrate / sample rate, truncated, plus the padding byte.
                // At MPEG 1, 128 kbit/s and 44100 Hz, 144 * 128 * 1000 / 44100 = 417, or 418 when
                // padded.
                length = samples / 8 * BITRATES[version == 3 ? 0 : 1][bitrate] * 1000 / rate
                        + (header >>> 9 & 1);
            }
            // This is not a header, or the frame runs past the end, so the walk moves one byte and
            // tries again; junk, a trailing ID3v1 tag and a cut-off last frame are passed over
            // this way.
            if (length == 0 || pos + length > song.length) {
                pos++;
                continue;
            }
            // A frame is taken by its start time alone, so one starting just before end is written
            // whole and the cut can run slightly past end.
            if (cut != null && time >= start && time < end) {
                cut.write(song, pos, length);
            }
            // Time grows for every frame, taken or not, so the return value is always the whole
            // song's length.
            time += (double) samples / rate;
            pos += length;
        }
        return time;
    }

    private void save() {
        double start;
        double end;
        try {
            // Double.parseDouble skips leading and trailing whitespace; an empty field throws and
            // gives the not-a-number toast.
            start = Double.parseDouble(startField.getText().toString());
            end = Double.parseDouble(endField.getText().toString());
        } catch (NumberFormatException e) {
            toast(R.string.error_not_a_number);
            return;
        }
        // The checks run in this order, so a file without frames is refused before its range is
        // looked at.
        if (songLength == 0) {
            toast(R.string.error_no_frames);
            return;
        }
        if (end <= start) {
            toast(R.string.error_end_not_after_start);
            return;
        }
        if (start >= songLength) {
            toast(R.string.error_start_past_length);
            return;
        }
        ByteArrayOutputStream cut = new ByteArrayOutputStream();
        walkFrames(start, end, cut);

        ContentValues values = new ContentValues();
        values.put(Media.TITLE, title);
        values.put(Media.MIME_TYPE, "audio/mpeg");
        values.put(Media.IS_RINGTONE, true);
        // From Android Q the MediaStore places the file by RELATIVE_PATH; before that, DATA holds
        // the full path and the folder is made here first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(Media.DISPLAY_NAME, title + ".mp3");
            values.put(Media.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
        } else {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
            folder.mkdirs();
            values.put(Media.DATA, new File(folder, title + ".mp3").getPath());
        }
        Uri uri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream out = getContentResolver().openOutputStream(uri);
            cut.writeTo(out);
            out.close();
        } catch (IOException e) {
            toast(R.string.error_save);
            return;
        }
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }

    private void toast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
