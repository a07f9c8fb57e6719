// Stand-in for the RenderScript support library: the pixel type (always ARGB 8888 here).
package androidx.renderscript;

public class Element {
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
