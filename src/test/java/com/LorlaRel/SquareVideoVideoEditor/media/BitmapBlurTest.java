/*
 * Blurs a 100x50 bitmap whose left half is black and right half white, with radius 8, then checks
 * the size and the pixels on row 9.
 */
package com.LorlaRel.SquareVideoVideoEditor.media;

import static org.junit.Assert.*;

import android.graphics.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

// The size stays, a black|white edge becomes a ramp.
@RunWith(RobolectricTestRunner.class)
public class BitmapBlurTest {
    @Test
    public void blurRampsEdge() {
        int[] p = new int[5000];
        // Pixels are row-major, so i % 100 is the column: columns 0 to 49 are black and 50 to 99
        // white (-1 is 0xFFFFFFFF).
        for (int i = 0; i < 5000; i++) p[i] = i % 100 < 50 ? 0xFF000000 : -1;
        Bitmap b = BitmapBlur.blurBitmap(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(p, 100, 50, Bitmap.Config.ARGB_8888), 8);
        assertEquals("100x50", b.getWidth() + "x" + b.getHeight());
        // Reads the blue byte at columns 46 and 53, both within the radius of the 49/50 edge. They
        // must lie strictly between black and white and rise from left to right, while columns 0
        // and 99 stay pure.
        int l = b.getPixel(46, 9) & 255, r = b.getPixel(53, 9) & 255;
        assertTrue(0 < l && l < r && r < 255);
        assertEquals(0, b.getPixel(0, 9) & 255);
        assertEquals(255, b.getPixel(99, 9) & 255);
    }
}
