// Stand-in for the Matisse picker: one MediaStore item.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public final class Item {
    public final String mimeType;
    private final Uri uri;

    public Item(String mimeType, Uri uri) {
        this.mimeType = mimeType;
        this.uri = uri;
    }

    public Uri getContentUri() { return uri; }
}
