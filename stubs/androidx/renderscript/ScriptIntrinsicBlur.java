// Stand-in for the RenderScript support library: blurs ARGB pixels in Java (three box blur passes).
package androidx.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation out) {
        int w = input.width, h = input.height;
        // Three box passes of radius r/2 come close to a gaussian of radius r.
        int r = Math.max(1, Math.round(radius / 2));
        int[] a = input.pixels.clone(), b = new int[a.length];
        for (int pass = 0; pass < 3; pass++) {
            box(a, b, w, h, 1, w, r);
            box(b, a, h, w, w, 1, r);
        }
        out.pixels = a;
    }

    public void destroy() {
        input = null;
    }

    // Blurs each line of src (step apart, lines stride apart) into dst, clamping at the edges.
    private static void box(int[] src, int[] dst, int len, int lines, int step, int stride, int r) {
        int n = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * stride;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) add(sum, src[base + clamp(i, len) * step], 1);
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
                add(sum, src[base + clamp(i + r + 1, len) * step], 1);
                add(sum, src[base + clamp(i - r, len) * step], -1);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }

    private static void add(int[] sum, int c, int sign) {
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * (c >> 16 & 255);
        sum[2] += sign * (c >> 8 & 255);
        sum[3] += sign * (c & 255);
    }
}
