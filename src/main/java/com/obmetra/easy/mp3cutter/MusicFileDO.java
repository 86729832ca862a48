/*
 * Plain holder that AudioManagerUtils fills from one MediaStore row; nothing here checks or copies
 * its fields.
 */
package com.obmetra.easy.mp3cutter;

/** An audio file of the device. fileType: "ALARM", "MUSIC", "NOTIFICATION", "RINGTONE" or "". */
public class MusicFileDO {
    public String fileName;
    public String fileArtistName;
    public String fileAlbumName;
    public String filePath;
    public String fileType;
}
