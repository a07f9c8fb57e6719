// Stand-in for the RenderScript support library: ARGB pixels of a bitmap.
package androidx.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    int width, height;
    int[] pixels;

    /**
     * The rs argument is ignored in this stub, unlike RenderScript, which validates that context
     * first.
     */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        Allocation a = new Allocation();
        a.width = b.getWidth();
        a.height = b.getHeight();
        a.pixels = new int[a.width * a.height];
        b.getPixels(a.pixels, 0, a.width, 0, 0, a.width, a.height);
        return a;
    }

    public void copyTo(Bitmap b) {
        b.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public void destroy() {
        pixels = null;
    }
}
