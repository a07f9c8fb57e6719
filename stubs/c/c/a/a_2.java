// Stand-in for the Matisse picker: the entry point.
package c.c.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Set;

public final class a_2 {
    static final String EXTRA_RESULT = "extra_result_selection";
    private final Activity activity;

    private a_2(Activity activity) {
        this.activity = activity;
    }

    public static a_2 b(Activity activity) {
        return new a_2(activity);
    }

    public l a(Set<b_2> mimeTypes, boolean mediaTypeExclusive) {
        return new l(activity, mimeTypes);
    }

    public static List<Uri> e(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_RESULT);
    }
}
