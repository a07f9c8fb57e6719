package com.LorlaRel.SquareVideoVideoEditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorlaRel.SquareVideoVideoEditor.Host;
import com.LorlaRel.SquareVideoVideoEditor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

// J1: the home list shows the saved videos newest first, or txtEmpty.
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsSavedVideosNewestFirst() throws Exception {
        File movies = tmp.newFolder("Movies");
        File saved = new File(movies, "No_Crop_Video");
        Host.makeVideo(new File(saved, "old.mp4"), "160x90", 1, false).setLastModified(1000000000000L);
        Host.makeVideo(new File(saved, "new.mp4"), "90x160", 1, true).setLastModified(2000000000000L);
        MainActivity activity = Host.launch(movies, true).get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("new.mp4\n"));
        assertTrue(((TextView) list.getChildAt(1)).getText().toString().startsWith("old.mp4\n"));
        assertEquals(View.GONE, activity.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void emptyFolderShowsTxtEmpty() throws Exception {
        MainActivity activity = Host.launch(tmp.newFolder("Movies"), true).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
    }
}
