/*
 * Checks fabDone's export from EditFrag by running ffprobe and ffmpeg on the output file. The
 * helper open fills clips and f; export sets out, which the test then decodes. Every output must
 * be 720x720. Its duration is the sum of the 1 s clips, and it carries sound only when all the
 * clips have sound. Blur on or off decides whether the red background colour shows at the corners.
 * A source removed before export gives no started activity and an "Editing failed" toast.
 */
package com.LorlaRel.SquareVideoVideoEditor.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.widget.*;
import com.LorlaRel.SquareVideoVideoEditor.Host;
import com.LorlaRel.SquareVideoVideoEditor.R;
import com.LorlaRel.SquareVideoVideoEditor.utils.*;
import org.junit.*;
import org.junit.rules.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.*;
import java.util.*;
import java.util.function.*;

// fabDone exports the clips to a 720x720 video for EditVideoActivity.
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    MainActivity a;
    EditFrag f;
    String out;
    ArrayList<String> clips = new ArrayList<>();

    // EditFrag playing 1 s clips ("WxH", "a": with sound)
    void open(String... sizes) throws Exception {
        a = Host.launch(tmp.newFolder("Movies"), true).get();
        for (String s : sizes)
            clips.add(Host.makeVideo(tmp.newFile(s + ".mp4"), s.replace("a", ""), 1, s.endsWith("a")).getPath());
        a.onFilesPicked(clips);
        Host.awaitIdle(() -> {
            f = (EditFrag) a.getSupportFragmentManager().findFragmentByTag(EditFrag.class.getName());
            // The fragment may not be added yet, so null means wait.
            return f != null && !f.progressBar.isShown();
        }, 5000);
    }

    // fabDone; ffprobe of the started "pathfinal", or ""
    String export() throws Exception {
        f.fabDone.performClick();
        // An export can take long, so the wait allows up to 60000.
        Host.awaitIdle(() -> !a.findViewById(R.id.progressPanel).isShown(), 60000);
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) return "";
        assertEquals(EditVideoActivity.class.getName(), i.getComponent().getClassName());
        out = i.getStringExtra("pathfinal");
        // csv=p=0 prints bare values, one stream per line, then the format duration, as in
        // "video,720,720", "audio", "2.0…".
        return new String(Host.run(("ffprobe -show_entries stream=codec_type,width,height:format=duration"
                + " -of csv=p=0 " + out).split(" ")));
    }

    @Test
    public void exportsWithBlurOnAndOff() throws Exception {
        open("160x90a", "90x160a");
        AdManager m = AdManager.getInstance();
        m.setBackgroundColor(a, Color.RED);
        for (boolean blur : new boolean[]{true, false}) {
            m.setBlurEnabled(a, blur);
            // Two 1 s clips give a duration that starts with 2.0.
            assertTrue(export().matches("video,720,720\naudio\n2\\.0\\d+\n"));
            // a corner pixel is the red pad only with blur off
            byte[] c = Host.run(("ffmpeg -ss 0.5 -i " + out + " -frames:v 1 -vf crop=2:2:0:0 -f rawvideo -pix_fmt rgb24 -").split(" "));
            // With blur on, the corner shows blurred video instead, so the red byte is expected to
            // be 200 or less.
            assertEquals(!blur, (c[0] & 255) > 200);
        }
        assertTrue(a.<TextView>findViewById(R.id.progressText).getText().toString()
                .matches("Creating Video\nPlease Wait\n\\d+% "));
    }

    @Test
    public void silentClipGivesNoAudio() throws Exception {
        open("160x90a", "90x160");
        // One silent clip out of two leaves the export without any audio stream.
        assertTrue(export().matches("video,720,720\n2\\.0\\d+\n"));
    }

    @Test
    public void removedClipFails() throws Exception {
        open("160x90a");
        new File(clips.get(0)).delete();
        assertEquals("", export());
        assertEquals("Editing failed", ShadowToast.getTextOfLatestToast());
    }
}
