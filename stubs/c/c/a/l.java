// Stand-in for the Matisse picker: the picker options (the static spec the picker screen reads).
// Options that only change the grid's look have no effect here.
package c.c.a;

import android.app.Activity;
import android.content.Intent;

import java.util.Set;

public final class l {
    static l spec;
    private final Activity activity;
    final Set<b_2> types;
    c.c.a.n.a_2 filter;
    int theme;
    int max = 1;

    l(Activity activity, Set<b_2> types) {
        this.activity = activity;
        this.types = types;
        spec = this;
    }

    public l n(int themeRes) {
        theme = themeRes;
        return this;
    }

    public l a(c.c.a.n.a_2 filter) {
        this.filter = filter;
        return this;
    }

    public l i(int maxSelectable) {
        max = maxSelectable;
        return this;
    }

    public l m(boolean b) { return this; }
    public l d(boolean b) { return this; }
    public l c(boolean b) { return this; }
    public l l(boolean b) { return this; }
    public l f(int size) { return this; }
    public l k(int orientation) { return this; }
    public l o(float scale) { return this; }
    public l g(c.c.a.m.b.a_2 engine) { return this; }
    public l j(boolean b) { return this; }
    public l h(int n) { return this; }
    public l b(boolean b) { return this; }

    public void e(int requestCode) {
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
    }
}
