// Stand-in for the Matisse picker: one MediaStore item.
package c.c.a.o.a;

import android.net.Uri;

public final class d_2 {
    public final long id;
    private final String mime;
    private final Uri uri;

    public d_2(long id, String mime, Uri uri) {
        this.id = id;
        this.mime = mime;
        this.uri = uri;
    }

    public Uri a() { return uri; }
    public String b() { return mime; }
}
