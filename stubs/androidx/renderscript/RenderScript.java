// Stand-in for the RenderScript support library: a context holder.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {
    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    // Nothing native is held here.
    public void destroy() {
    }
}
