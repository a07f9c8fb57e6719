/*
 * Covers the two ways videos reach EditFrag from MainActivity: the gallery picker and the camera.
 * The picker is started for result. Its content root holds a ListView of the Movies files and, as
 * its second child, a confirm button, and Host.finishResult hands the pick back. The camera flow
 * answers the permission prompts in turn and then replies to the capture with or without a file.
 * The helper edit runs the looper and returns EditFrag, or null if none opened.
 */
package com.LorlaRel.SquareVideoVideoEditor.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.*;
import android.provider.*;
import android.view.*;
import android.widget.*;

import com.LorlaRel.SquareVideoVideoEditor.Host;
import com.LorlaRel.SquareVideoVideoEditor.R;

import org.junit.*;
import org.junit.rules.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

import java.io.*;

// Gallery picker and camera open EditFrag with the chosen videos.
@RunWith(RobolectricTestRunner.class)
public class PickTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // The 0-byte file is refused with fileNotFound, the second video by the maximum (1); the pick comes back as a .mp4 copy.
    @Test
    public void galleryPick() throws Exception {
        File movies = tmp.newFolder("Movies");
        new File(movies, "0.mp4").createNewFile();
        File x = Host.makeVideo(new File(movies, "x.mp4"), "160x90", 1, false);
        Host.makeVideo(new File(movies, "y.mp4"), "90x160", 2, true);
        MainActivity m = Host.launch(movies, true).get();
        m.findViewById(R.id.gallery).performClick();
        ActivityController<Activity> p = Host.startedForResult(m);
        ViewGroup root = (ViewGroup) ((ViewGroup) p.get().findViewById(android.R.id.content)).getChildAt(0);
        ListView l = (ListView) root.getChildAt(0);
        // The 0-byte file is listed too, making three rows.
        assertEquals(3, l.getCount());
        shadowOf(l).performItemClick(0);
        assertEquals(m.getString(R.string.fileNotFound), ShadowToast.getTextOfLatestToast());
        shadowOf(l).performItemClick(1);
        shadowOf(l).performItemClick(2);
        // Clicking y after x leaves only x checked.
        assertTrue(!l.isItemChecked(0) && l.isItemChecked(1) && !l.isItemChecked(2));
        root.getChildAt(1).performClick();
        Host.finishResult(m, p);
        assertEquals(1, edit(m).paths.size());
        assertTrue(edit(m).paths.get(0).endsWith(".mp4") && new File(edit(m).paths.get(0)).length() == x.length());
    }

    // Camera (102) then storage (101) asked and replayed; a cancelled capture opens nothing, a recorded one EditFrag.
    @Test
    public void camera() throws Exception {
        MainActivity m = Host.launch(tmp.newFolder("Movies"), true).get();
        // Revoking storage makes the camera ask for it after the camera permission.
        Host.grant(false, "android.permission.WRITE_EXTERNAL_STORAGE");
        m.findViewById(R.id.camera).performClick();
        assertEquals(102, Host.answerPermissions(m, true));
        assertEquals(101, Host.answerPermissions(m, true));
        // A null file answers the capture as cancelled; the started intent is returned.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, Host.answerCamera(m, null).getAction());
        assertNull(edit(m));
        m.findViewById(R.id.camera).performClick();
        File v = Host.makeVideo(tmp.newFile("v.mp4"), "160x90", 1, true);
        Host.answerCamera(m, v);
        // A recorded file is used at its own path, unlike a gallery pick, which arrives as a copy.
        assertEquals(v.getPath(), edit(m).paths.get(0));
    }

    private EditFrag edit(MainActivity m) {
        shadowOf(Looper.getMainLooper()).idle();
        return (EditFrag) m.getSupportFragmentManager().findFragmentByTag(EditFrag.class.getName());
    }
}
