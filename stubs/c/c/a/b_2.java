// Stand-in for the Matisse picker: the mime types it can list.
package c.c.a;

import java.util.EnumSet;
import java.util.Set;

public enum b_2 {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp"), WEBP("image/webp"),
    MPEG("video/mpeg"), MP4("video/mp4"), QUICKTIME("video/quicktime"), THREEGPP("video/3gpp"),
    MKV("video/x-matroska"), WEBM("video/webm"), AVI("video/avi");

    private final String mime;

    b_2(String mime) {
        this.mime = mime;
    }

    public String a() {
        return mime;
    }

    // true when the given mime string is this type
    public boolean b(String type) {
        return mime.equals(type);
    }

    public static Set<b_2> o() {
        return EnumSet.range(MPEG, AVI);
    }

    public static Set<b_2> n(boolean gif) {
        Set<b_2> set = EnumSet.of(JPEG, PNG, BMP, WEBP);
        if (gif) {
            set.add(GIF);
        }
        return set;
    }
}
