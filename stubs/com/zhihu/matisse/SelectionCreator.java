// Stand-in for the Matisse picker: the picker options (the static spec the picker screen reads).
// Options that only change the grid's look have no effect here.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {
    public static SelectionCreator spec;
    private final Activity activity;
    public final Set<MimeType> types;
    public Filter filter;
    public int theme;
    public int max = 1;

    SelectionCreator(Activity activity, Set<MimeType> types) {
        this.activity = activity;
        this.types = types;
        spec = this;
    }

    public SelectionCreator theme(int themeRes) {
        theme = themeRes;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        // Keeps only the last filter, whereas Matisse adds each filter to a list and applies all
        // of them.
        this.filter = filter;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // No check here, whereas Matisse throws IllegalArgumentException when maxSelectable is
        // below one.
        max = maxSelectable;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean single) { return this; }
    public SelectionCreator countable(boolean countable) { return this; }
    public SelectionCreator capture(boolean enable) { return this; }
    public SelectionCreator showPreview(boolean show) { return this; }
    public SelectionCreator gridExpectedSize(int size) { return this; }
    public SelectionCreator restrictOrientation(int orientation) { return this; }
    public SelectionCreator thumbnailScale(float scale) { return this; }
    public SelectionCreator imageEngine(GlideEngine engine) { return this; }
    public SelectionCreator originalEnable(boolean enable) { return this; }
    public SelectionCreator maxOriginalSize(int size) { return this; }
    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) { return this; }

    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
    }
}
