/*
 * Tests the home list of videos saved under Movies/No_Crop_Video. It covers newest-first order,
 * the empty state, the storage permission flow, and selection with deletion. The helper start
 * writes a.mp4 with a fixed old modification time and b.mp4 with the current one, then launches
 * MainActivity with or without storage. The list helper waits up to 5000 for rows to appear. The
 * confirm and delete helpers run the main looper so that menu and dialog effects are applied
 * before the test reads them.
 */
package com.LorlaRel.SquareVideoVideoEditor.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.*;
import android.provider.*;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.*;

import com.LorlaRel.SquareVideoVideoEditor.Host;
import com.LorlaRel.SquareVideoVideoEditor.R;

import org.junit.*;
import org.junit.rules.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.function.*;

// The home list shows the saved videos newest first, or txtEmpty.
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsSavedVideosNewestFirst() throws Exception {
        MainActivity m = start(true);
        RecyclerView l = list(m);
        assertEquals(2, l.getChildCount());
        // Each row's text starts with the file name and a newline, and the newer b.mp4 comes
        // first.
        assertTrue(((TextView) l.getChildAt(0)).getText().toString().startsWith("b.mp4\n"));
        assertTrue(((TextView) l.getChildAt(1)).getText().toString().startsWith("a.mp4\n"));
        assertEquals(View.GONE, m.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void emptyFolderShowsTxtEmpty() throws Exception {
        MainActivity activity = Host.launch(tmp.newFolder("Movies"), true).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
    }

    // Refused storage opens nothing; granting it replays ACTION_HOME (101) and the list shows.
    @Test
    public void storageRefusedThenGranted() throws Exception {
        MainActivity m = start(false);
        // Refusing storage returns request code 101 and leaves HomeFragment unopened.
        assertEquals(101, Host.answerPermissions(m, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(m.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()));
        assertEquals(101, Host.answerPermissions(m, true));
        assertEquals(2, list(m).getChildCount());
    }

    // Long press shows delete; Cancel keeps, OK deletes file, row, entry, menu; back clears;
    // deleting the last shows txtEmpty; back ends.
    @Test
    public void selectDeleteBack() throws Exception {
        MainActivity m = start(true);
        RecyclerView l = list(m);
        l.getChildAt(0).performLongClick();
        // A long press selects the row and makes the toolbar's delete item visible.
        assertTrue(delete(m).isVisible());
        confirm(m, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(b.exists());
        confirm(m, AlertDialog.BUTTON_POSITIVE);
        // OK removes b from disk and hides the delete item.
        assertFalse(delete(m).isVisible() || b.exists());
        assertEquals(View.VISIBLE, l.getVisibility());
        assertEquals(1, l.getAdapter().getItemCount());
        // Counts every row in the external MediaStore files collection, so b's entry must be gone.
        assertEquals(1, m.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null).getCount());
        l.getChildAt(0).performLongClick();
        m.onBackPressed();
        // With a row selected, back only clears the selection.
        assertFalse(delete(m).isVisible() || m.isFinishing());
        l.getChildAt(0).performLongClick();
        confirm(m, AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, m.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals(View.GONE, l.getVisibility());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    /**
     * Opens delete from the toolbar menu, presses the given button of the confirmation dialog,
     * then lets the result run.
     */
    private void confirm(MainActivity m, int button) {
        ((Toolbar) m.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MenuItem delete(MainActivity m) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) m.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete);
    }

    /**
     * The newer video, which is the row deleted in selectDeleteBack.
     */
    private File b;

    // a.mp4 and newer b.mp4 (row 0) saved
    private MainActivity start(boolean storage) throws Exception {
        File saved = new File(tmp.newFolder("Movies"), "No_Crop_Video");
        // The fixed time is far older than b's, so a always sorts second.
        Host.makeVideo(new File(saved, "a.mp4"), "160x90", 1, false).setLastModified(1000000000000L);
        b = Host.makeVideo(new File(saved, "b.mp4"), "160x90", 1, false);
        // Launches on the Movies folder, the parent of No_Crop_Video.
        return Host.launch(saved.getParentFile(), storage).get();
    }

    private RecyclerView list(final MainActivity m) throws Exception {
        Host.awaitIdle(() -> {
            RecyclerView l = m.findViewById(R.id.recycler_view);
            // The view may not exist yet, or may have no rows.
            return l != null && l.getChildCount() > 0;
        }, 5000);
        return m.findViewById(R.id.recycler_view);
    }
}
