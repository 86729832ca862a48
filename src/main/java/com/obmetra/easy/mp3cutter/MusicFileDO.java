package com.obmetra.easy.mp3cutter;

/**
 * One audio file of the device, as the music list shows it. fileType is "ALARM", "MUSIC",
 * "NOTIFICATION", "RINGTONE" or "" when the MediaStore marks it as none of them.
 */
public class MusicFileDO {
    public String fileName;
    public String fileArtistName;
    public String fileAlbumName;
    public String filePath;
    public String fileType;
}
