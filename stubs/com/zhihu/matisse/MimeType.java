// Stand-in for the Matisse picker: the mime types it can list.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp"), WEBP("image/webp"),
    MPEG("video/mpeg"), MP4("video/mp4"), QUICKTIME("video/quicktime"), THREEGPP("video/3gpp"),
    MKV("video/x-matroska"), WEBM("video/webm"), AVI("video/avi");

    private final String mime;

    MimeType(String mime) {
        this.mime = mime;
    }

    // true when the given mime string is this type
    public boolean matches(String type) {
        return mime.equals(type);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.range(MPEG, AVI);
    }

    public static Set<MimeType> ofImage(boolean gif) {
        Set<MimeType> set = EnumSet.of(JPEG, PNG, BMP, WEBP);
        if (gif) {
            set.add(GIF);
        }
        return set;
    }
}
