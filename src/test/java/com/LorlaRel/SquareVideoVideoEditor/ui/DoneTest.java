/*
 * Tests DoneFragment in two settings. One opens it from the home list on a saved 1 s video and
 * checks the path label, looping, the share intents and the home and back buttons. The other
 * builds SubActivity directly with a PNG and checks that the image is shown and that every share
 * button starts nothing. Both tests go through click and keep the current activity in the field a
 * so that click can find views and started intents.
 */
package com.LorlaRel.SquareVideoVideoEditor.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.LorlaRel.SquareVideoVideoEditor.Host;
import com.LorlaRel.SquareVideoVideoEditor.R;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.*;
import java.util.concurrent.*;

// DoneFragment loops the video, shares it, goes home or back; shows an image
@RunWith(RobolectricTestRunner.class)
public class DoneTest {
    /**
     * Set by each test before click is used.
     */
    Activity a;

    // clicks after ButterKnife's debounce; the intent started or null
    Intent click(int id) {
        ShadowLooper.idleMainLooper();
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // The intent is taken off the queue, so each click sees only the intent it caused.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void savedVideoFromHomeList() throws Exception {
        File movies = new File(RuntimeEnvironment.getTempDirectory().create("d").toFile(), "Movies");
        Host.makeVideo(new File(movies, "No_Crop_Video/v.mp4"), "160x90", 1, false);
        // Opens the home list, whose first row is the video made above.
        a = Host.launch(movies, true).get();
        ((ViewGroup) a.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(("" + a.<TextView>findViewById(R.id.tvPath).getText()).endsWith("/No_Crop_Video/v.mp4"));
        // The clip lasts 1 s, so still playing after 3 s shows that it restarted.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // past its end
        assertTrue(a.<VideoView>findViewById(R.id.imageView).isPlaying());
        // c is the chooser, and s is the ACTION_SEND intent wrapped inside it as EXTRA_INTENT.
        Intent c = click(R.id.share), s = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertTrue(s.getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .startsWith("content://com.LorlaRel.SquareVideoVideoEditor.provider/"));
        // Registering the package makes WhatsApp resolvable, so its button starts an intent aimed
        // at that package. Instagram is not registered, so its button starts nothing and shows the
        // not_installed snackbar.
        shadowOf(a.getPackageManager()).addPackage("com.whatsapp");
        assertEquals("com.whatsapp", click(R.id.sharewhatsapp).getPackage());
        assertNull(click(R.id.shareInsta));
        assertEquals(a.getString(R.string.not_installed, "Instagram"),
                "" + a.<TextView>findViewById(com.google.android.material.R.id.snackbar_text).getText());
        assertNull(click(R.id.privacy)); // nothing resolves the link
        // Intent does not override equals, so the two intents are compared through their URI
        // strings.
        assertEquals(new Intent(a, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).toUri(0),
                click(R.id.fabHome).toUri(0));
        click(R.id.fabBack);
        // Back returns to the home list instead of finishing.
        assertTrue(a.findViewById(R.id.recycler_view).isShown());
    }

    @Test
    public void imageIsOnlyShown() throws Exception {
        File png = new File(Environment.getExternalStorageDirectory(), "i.png");
        Host.run(("ffmpeg -f lavfi -i color=red:s=1600x1000 -frames:v 1 " + png).split(" "));
        a = Robolectric.buildActivity(SubActivity.class, SubActivity.createIntent(RuntimeEnvironment.getApplication(),
                DoneFragment.class.getName(), DoneFragment.createArguments("" + png, null, null, false))).setup().get();
        // The 1600x1000 PNG reports an intrinsic width of 800, half its pixel width.
        assertEquals(800, a.<ImageView>findViewById(R.id.imageView1).getDrawable().getIntrinsicWidth());
        for (int id : new int[]{R.id.share, R.id.shareInsta, R.id.sharewhatsapp, R.id.shareFacebook, R.id.shareTwitter})
            assertNull(click(id));
        click(R.id.fabBack);
        // SubActivity was started on its own here, so back finishes it.
        assertTrue(a.isFinishing());
    }
}
