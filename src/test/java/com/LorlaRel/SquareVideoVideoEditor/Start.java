/*
 * Launches MainActivity on the directory given by the "movies" property, with storage granted. It
 * then renders the whole decor view into an ARGB_8888 bitmap, writes it as a PNG (by default
 * target/screen.png) and prints each visible non-empty text depth-first, in child order.
 */
package com.LorlaRel.SquareVideoVideoEditor;

import android.app.*;
import android.graphics.*;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;

import java.io.*;

// The start command: mvn -q test -Dtest=Start -Dmovies=DIR [-Dpng=FILE]
// Opens MainActivity on DIR (the device's Movies folder), saves a picture of the screen and prints its texts.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Needs -Dmovies; without it, new File(null) throws a NullPointerException.
        Activity activity = Host.launch(new File(System.getProperty("movies")), true).get();
        View screen = activity.getWindow().getDecorView();
        // Uses the window's size after setup. NATIVE graphics mode makes draw produce real pixels
        // for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        print(screen);
    }

    private static void print(View view) {
        // isShown also checks ancestors, so hidden views and their whole subtrees are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
