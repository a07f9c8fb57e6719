/*
 * Drives EditVideoActivity from a generated one-second 320x320 grey clip to a saved copy. The
 * clip's path goes in through the "pathfinal" extra. The test then picks the first child of frame,
 * adds the text "Hi" through the dialog, drags across layer and clicks the first viewpager page.
 * Saving starts DoneFragment with the output path, and the test checks the pixels and file name of
 * that output.
 */
package com.LorlaRel.SquareVideoVideoEditor.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.*;
import com.LorlaRel.SquareVideoVideoEditor.Host;
import com.LorlaRel.SquareVideoVideoEditor.R;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import java.io.*;
import java.util.function.*;

// Save burns the decorations into a copy in No_Crop_Video.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecorateTest {
    @Test
    public void savesDecoratedCopy() throws Exception {
        File movies = RuntimeEnvironment.getTempDirectory().create("Movies").toFile(), in = new File(movies, "in.mp4");
        Host.setMovies(movies);
        Host.run(("ffmpeg -f lavfi -i color=gray:s=320x320:d=1 " + in).split(" "));
        final EditVideoActivity a = Robolectric.buildActivity(EditVideoActivity.class,
                new Intent().putExtra("pathfinal", "" + in)).setup().get();
        a.frame.getChildAt(0).performClick();
        shadowOf(a).clickMenuItem(R.id.action_text);
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Focusing the decor view moves focus to the dialog's first focusable view, which
        // findFocus then returns as the EditText.
        d.requestFocus();
        ((android.widget.EditText) d.findFocus()).setText("Hi");
        d.findViewById(android.R.id.button1).performClick();
        // Running the main looper lets the dialog's OK handler finish before the drag starts.
        ShadowLooper.idleMainLooper();
        // For k = 0, 1, 2 the action k*2%3 is 0, 2, 1 (DOWN, MOVE, UP) and x is 40, 139, 238, all
        // at y 250.
        for (int k = 0; k < 3; k++) // down, move, up
            a.layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, k * 2 % 3, 40 + 99 * k, 250, 0));
        ((ViewGroup) a.viewpager.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(3, a.layer.marks.size());
        shadowOf(a).clickMenuItem(R.id.action_save);
        // Polls until some activity start is recorded, giving up after 9000.
        Host.awaitIdle(() -> shadowOf(a).peekNextStartedActivity() != null, 9000);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(DoneFragment.class.getName(), i.getStringExtra("fragment"));
        // The check below decodes the 2x2 top-left crop at 0.5 s as rgb24, so byte 0 is the red of
        // pixel (0,0), compared with 229 within a delta of 8.
        File out = new File(i.getBundleExtra("args").getString("frameLayout"));
        // corner: red frame over grey
        assertEquals(229, Host.run(("ffmpeg -ss 0.5 -i " + out + " -vframes 1 -vf crop=2:2:0:0 -f rawvideo"
                + " -pix_fmt rgb24 -").split(" "))[0] & 255, 8);
        assertEquals(out.getName(), new File(movies, "No_Crop_Video").list()[0]);
    }
}
