/*
 * Blurs a bitmap with RenderScript's intrinsic blur on a 60% copy, then scales the result back to
 * the original size. The caller's bitmap is recycled whenever a smaller copy was made, so only the
 * returned bitmap should be used afterwards.
 */
package com.LorlaRel.SquareVideoVideoEditor.media;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {

    private static float radius = 10.5f;

    public static Bitmap blurBitmap(Context context, Bitmap image, int blurRadius) {

        // The radius goes into the shared static field and then to setRadius; ScriptIntrinsicBlur
        // accepts values above 0 and up to 25.
        radius = blurRadius;

        int width = image.getWidth();
        int height = image.getHeight();

        // Blurring the smaller copy is cheaper; e.g. 1000x800 becomes 600x480, is blurred, and is
        // scaled back to 1000x800 at the end.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * 0.6f),
                Math.round(image.getHeight() * 0.6f), false);
        if (inputBitmap != image && !image.isRecycled()) {
            image.recycle();
        }

        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        if (!inputBitmap.isRecycled()) inputBitmap.recycle();
        final Bitmap finalBitmap = Bitmap.createScaledBitmap(outputBitmap, width, height, false);
        if (finalBitmap != outputBitmap && !outputBitmap.isRecycled()) {
            outputBitmap.recycle();
        }
        return finalBitmap;
    }
}
