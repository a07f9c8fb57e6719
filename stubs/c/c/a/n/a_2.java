// Stand-in for the Matisse picker: the filter run on each picked item.
package c.c.a.n;

import android.content.Context;

import c.c.a.b_2;
import c.c.a.o.a.c_2;
import c.c.a.o.a.d_2;

import java.util.Set;

public abstract class a_2 {
    protected abstract Set<b_2> a();

    public abstract c_2 b(Context context, d_2 item);

    protected boolean c(Context context, d_2 item) {
        for (b_2 type : a()) {
            if (type.b(item.b())) {
                return true;
            }
        }
        return false;
    }
}
