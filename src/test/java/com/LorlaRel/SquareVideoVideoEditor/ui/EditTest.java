/*
 * Runs EditFrag on a 1 s 160x90 clip and a 2 s 90x160 clip with sound, opened through
 * MainActivity.onFilesPicked before each test. The open method idles 100 ms and finds the fragment
 * by its class-name tag. The helper idle advances the main looper's clock, which is how playback
 * time passes in these tests. Expected times come from FfmpegEditor.getDuration on the files
 * rather than from the nominal lengths.
 */
package com.LorlaRel.SquareVideoVideoEditor.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.LorlaRel.SquareVideoVideoEditor.Host;
import com.LorlaRel.SquareVideoVideoEditor.R;
import com.LorlaRel.SquareVideoVideoEditor.media.*;
import com.LorlaRel.SquareVideoVideoEditor.utils.*;

import org.junit.*;
import org.junit.rules.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;

import java.time.*;
import java.util.*;
import java.util.function.*;

// EditFrag on two clips of different sizes.
@RunWith(RobolectricTestRunner.class)
public class EditTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept so that settingsBlurOffShowsColour can pause and resume MainActivity.
     */
    ActivityController<MainActivity> c;
    EditFrag f;
    /**
     * Paths of the 160x90 clip (a) and the 90x160 clip (b).
     */
    String a, b;

    @Before
    public void open() throws Exception {
        a = Host.makeVideo(tmp.newFile("a.mp4"), "160x90", 1, false).getPath();
        b = Host.makeVideo(tmp.newFile("b.mp4"), "90x160", 2, true).getPath();
        c = Host.launch(tmp.newFolder("Movies"), true);
        c.get().onFilesPicked(new ArrayList<>(Arrays.asList(a, b)));
        idle(100);
        f = (EditFrag) c.get().getSupportFragmentManager().findFragmentByTag(EditFrag.class.getName());
    }

    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int ms(String path) {
        return FfmpegEditor.getInstance().getDuration(path);
    }

    // the clip playing, and the play/pause icon
    private void is(String clip, boolean on) {
        // Checks the shadow's recorded path, the playing state, and that the icon's resource
        // matches it: pause while playing, play while paused.
        assertEquals(clip, shadowOf(f.videoView).getVideoPath());
        assertEquals(on, f.videoView.isPlaying());
        assertEquals(on ? R.mipmap.pause : R.mipmap.play,
                shadowOf(f.ivPlayPause.getDrawable()).getCreatedFromResId());
    }

    private View edit() {
        // Row 1 of videolayout belongs to clip b, so this is b's edit button.
        return f.videolayout.getChildAt(1).findViewById(R.id.edit);
    }

    @Test
    public void playsInTurnTogglesAndSwitches() {
        assertEquals(View.GONE, f.progressBar.getVisibility());
        is(a, true);
        int total = ms(a) + ms(b);
        // With a at about 1000 ms and b at about 2000 ms, the seek bar spans both, about 3000.
        assertEquals(total, f.sbVideoHandler.getMax());
        assertEquals(AppSetup.getInstance().formatTime(total), f.tvDuration.getText().toString());
        // The extra 50 ms carries the clock past a's end, so b takes over. After b, playback wraps
        // to a.
        idle(ms(a) + 50);
        is(b, true);
        idle(ms(b) + 50);
        is(a, true);
        f.ivPlayPause.performClick();
        is(a, false);
        long t = SystemClock.uptimeMillis();
        f.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        f.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // A single tap counts only once the double-tap timeout has passed. Here it resumes the
        // paused clip.
        idle(ViewConfiguration.getDoubleTapTimeout() + 50);
        is(a, true);
        f.videolayout.getChildAt(1).performClick();
        idle(20);
        is(b, true);
    }

    @Test
    public void settingsBlurOffShowsColour() {
        Bitmap blurred = ((BitmapDrawable) f.ivBlurBg.getDrawable()).getBitmap();
        // The first clip is scaled to a width of 720, keeping its aspect: 160x90 times 4.5 gives
        // 720x405.
        assertEquals("720x405", blurred.getWidth() + "x" + blurred.getHeight());
        f.fabReset.performClick();
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), i.getComponent().getClassName());
        SubActivity s = Robolectric.buildActivity(SubActivity.class, i).setup().get();
        s.findViewById(R.id.swBlur).performClick();
        s.findViewById(R.id.rgColors).findViewWithTag("#F44336").performClick();
        // The fragment picks up the changed settings only after a pause and resume.
        c.pause().resume();
        assertNull(((BitmapDrawable) f.ivBlurBg.getDrawable()).getBitmap());
        // The tag "#F44336" parsed with full alpha gives 0xFFF44336.
        assertEquals(0xFFF44336, ((ColorDrawable) f.flMain.getBackground()).getColor());
    }

    @Test
    public void trimReplacesSecondClipUnlessCancelled() throws Exception {
        edit().performClick();
        ActivityController<Activity> s = Host.startedForResult(c.get());
        s.get().onBackPressed();
        // Backing out of the trim screen is delivered as its result, and b stays in place.
        Host.finishResult(c.get(), s);
        assertEquals(b, f.paths.get(1));
        edit().performClick();
        final ActivityController<Activity> t = Host.startedForResult(c.get());
        ((SeekBar) t.get().findViewById(R.id.sbStart)).setProgress(500);
        ((SeekBar) t.get().findViewById(R.id.sbEnd)).setProgress(1500);
        t.get().findViewById(R.id.btnTrim).performClick();
        Host.awaitIdle(() -> t.get().isFinishing(), 20000);
        Host.finishResult(c.get(), t);
        String n = f.paths.get(1);
        assertNotEquals(b, n);
        // Trimming 500 to 1500 keeps about 1000 ms of b's roughly 2000 ms, within 150 ms to allow
        // for keyframe cuts.
        assertTrue(ms(b) > 1900 && Math.abs(ms(n) - 1000) < 150);
        assertEquals(n, shadowOf(f.videoView).getVideoPath());
    }
}
