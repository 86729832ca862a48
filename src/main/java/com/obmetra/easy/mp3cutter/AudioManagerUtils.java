/*
 * Queries MediaStore's external audio table once, with no selection and no sort order, so every
 * audio row comes back in the provider's default order. Each row is copied into a MusicFileDO. The
 * four IS_* flags decide its single fileType: the first one set, in the order of TYPES, wins.
 */
package com.obmetra.easy.mp3cutter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;

import java.util.Vector;

/** Reads the device's audio files from the MediaStore. */
public class AudioManagerUtils {

    /** Columns 4 to 7 are the type flags, in the order tried: the first one set names the type. */
    private static final String[] COLUMNS = {Media.DISPLAY_NAME, Media.ARTIST, Media.ALBUM,
            Media.DATA, Media.IS_ALARM, Media.IS_MUSIC, Media.IS_NOTIFICATION, Media.IS_RINGTONE};
    /**
     * TYPES[i] is picked by column 4 + i, so this array and COLUMNS must keep the same order.
     */
    private static final String[] TYPES = {"ALARM", "MUSIC", "NOTIFICATION", "RINGTONE"};

    /** Every audio file on external storage; empty, never null, without a cursor. */
    public static Vector<MusicFileDO> getAllAudioFiles(Context context) {
        Vector<MusicFileDO> files = new Vector<MusicFileDO>();
        Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, COLUMNS,
                null, null, null);
        if (cursor == null) {
            return files;
        }
        while (cursor.moveToNext()) {
            MusicFileDO file = new MusicFileDO();
            file.fileName = cursor.getString(0);
            file.fileArtistName = cursor.getString(1);
            file.fileAlbumName = cursor.getString(2);
            file.filePath = cursor.getString(3);
            file.fileType = "";
            // The loop stops at the first nonzero flag. A row with music and ringtone set becomes
            // MUSIC, and with none set fileType stays empty.
            for (int i = 0; i < TYPES.length && file.fileType.isEmpty(); i++) {
                if (cursor.getInt(4 + i) != 0) {
                    file.fileType = TYPES[i];
                }
            }
            files.add(file);
        }
        cursor.close();
        return files;
    }
}
