/*
 * Runs FfmpegEditor operations on real media made with ffmpeg in a temporary folder and checks the
 * results with ffprobe. Before each test it makes a 4 s video with sound and a 3 s silent video,
 * both 160x90, plus a 6 s sine track and an 8x8 red PNG. The listener sets done, and check idles
 * the looper until it is set, asserts success, resets it and compares o's streams and duration.
 * Because check resets done, one test can run several operations in a row on the same output path.
 */
package com.LorlaRel.SquareVideoVideoEditor.media;

import static org.junit.Assert.*;

import android.app.*;
import com.LorlaRel.SquareVideoVideoEditor.Host;
import com.LorlaRel.SquareVideoVideoEditor.model.*;
import org.junit.*;
import org.junit.rules.*;
import org.junit.runner.*;
import org.robolectric.*;
import java.io.*;
import java.util.*;
import java.util.function.*;

import VideoHandle.OnEditorListener;

// Each call makes a real file.
@RunWith(RobolectricTestRunner.class)
public class FfmpegEditorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    FfmpegEditor ed = FfmpegEditor.getInstance();
    Activity a;
    EditParams snd, mute;
    String o, m;
    /**
     * Set by the listener, which may run on another thread while awaitIdle polls on the test
     * thread: 0 while pending, 1 on success, -1 on failure.
     */
    volatile int done;
    /**
     * Holds the highest progress value seen, checked in clippedExportProgress.
     */
    float max;
    OnEditorListener l = new OnEditorListener() {
        public void onSuccess() { done = 1; }
        public void onFailure() { done = -1; }
        public void onProgress(float v) { max = Math.max(max, v); }
    };

    @Before
    public void make() throws Exception {
        a = Robolectric.buildActivity(Activity.class).setup().get();
        snd = p(4, true);
        mute = p(3, false);
        Host.run("ffmpeg", "-f", "lavfi", "-i", "sine=duration=6", m = f("m.m4a"));
        Host.run("ffmpeg", "-f", "lavfi", "-i", "color=red:s=8x8", "-frames:v", "1", f("o.png"));
        o = f("o.mp4");
    }

    String f(String n) {
        return new File(tmp.getRoot(), n).getPath();
    }

    EditParams p(int s, boolean au) {
        // Makes an s-second 160x90 video named after s, so 4.mp4 and 3.mp4, with or without sound.
        return new EditParams(Host.makeVideo(new File(f(s + ".mp4")), "160x90", s, au).getPath(), 0, 160, 90, 0, null);
    }

    // waits; o's streams, seconds
    void check(String streams, double sec) throws Exception {
        Host.awaitIdle(() -> done != 0, 60000);
        assertEquals(1, done);
        done = 0;
        // csv=p=0 prints one line per stream and then the format duration. For example,
        // "video\naudio\n4.000000" splits at the last newline into "video\naudio" and 4.0, and
        // parseDouble ignores the leading newline.
        String s = new String(Host.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "csv=p=0", o)).trim();
        int i = s.lastIndexOf('\n');
        assertEquals(streams, s.substring(0, i));
        assertEquals(sec, Double.parseDouble(s.substring(i)), 0.2);
    }

    // music keeps 4 s; a 6 s track is cut to the 3 s video
    @Test
    public void addMusicAndAudioTrack() throws Exception {
        ed.addMusic(a, snd, m, o, 1, 0.5f, l);
        check("video\naudio", 4);
        ed.addAudioTrack(a, mute, m, o, l);
        check("video\naudio", 3);
    }

    // the red PNG at the top left
    @Test
    public void overlayVideo() throws Exception {
        ed.overlayVideo(a, snd, f("o.png"), o, l);
        check("video\naudio", 4);
        byte[] px = Host.run("ffmpeg", "-i", o, "-vf", "crop=2:2:0:0", "-pix_fmt", "rgb24",
                "-f", "rawvideo", "-");
        // rgb24 puts the red byte first and green second, so the top-left pixel must be strongly
        // red.
        assertTrue((px[0] & 255) > 200 && (px[1] & 255) < 60);
    }

    // speed 2 halves the length; no sound: changeVideoSpeed; a comma locale
    @Test
    public void changeSpeed() throws Exception {
        // The German default locale uses a comma as the decimal separator for number formatting.
        Locale.setDefault(Locale.GERMANY);
        ed.changeSpeed(a, snd, o, 2, l);
        check("video\naudio", 2);
        ed.changeSpeed(a, mute, o, 2, l);
        // The 3 s silent video at speed 2 must come out as 1.5 s with only a video stream.
        check("video", 1.5);
    }

    @Test
    public void sizesAndNull() {
        String s = "";
        for (FfmpegEditor.Orientation r : FfmpegEditor.Orientation.values()) {
            ed.setOrientation(r);
            s += ed.getOutputSize();
        }
        // Orientation values in declared order must give these output sizes, written with Point's
        // toString.
        assertEquals("Point(720, 1280)Point(720, 720)Point(1280, 720)", s);
        try {
            ed.changeSpeed(a, null, o, 2, l);
            fail();
        } catch (RuntimeException e) {
            // A null EditParams must throw this message at once instead of reaching the listener.
            assertEquals("No Video Found", e.getMessage());
        }
    }

    // a 2 s clip's progress ends near 1, not past
    @Test
    public void clippedExportProgress() throws Exception {
        snd.video.clip(1, 2);
        ed.concatVideos(a, false, "black", Arrays.asList(snd), new FfmpegEditor.EncodeOptions(o), l);
        check("video\naudio", 2);
        // Progress must get close to 1 without going far past it; max holds the peak reported for
        // the 2 s output.
        assertTrue(max > 0.9 && max < 1.2);
    }
}
