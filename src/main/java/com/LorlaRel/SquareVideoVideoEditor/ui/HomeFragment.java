package com.LorlaRel.SquareVideoVideoEditor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.LorlaRel.SquareVideoVideoEditor.R;
import com.LorlaRel.SquareVideoVideoEditor.adapter.GalleryAdapter;
import com.LorlaRel.SquareVideoVideoEditor.base.BaseActivity;
import com.LorlaRel.SquareVideoVideoEditor.model.VideoItem;
import com.LorlaRel.SquareVideoVideoEditor.utils.FileHelper;
import com.LorlaRel.SquareVideoVideoEditor.utils.ItemActionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists videos from Movies/No_Crop_Video, newest first, and handles selecting, opening and
 * deleting them.
 */
public class HomeFragment extends Fragment {

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.txtEmpty) TextView txtEmpty;
    @BindView(R.id.camera) TextView camera;
    @BindView(R.id.gallery) TextView gallery;
    /**
     * endsWith is case-sensitive. Each entry differs in letter case, so a file name matches at
     * most one entry and is added once. The matched index is passed to VideoItem.
     */
    String[] videoExtensions = {".mp4","MP4","mP4","Mp4"};
    private GalleryAdapter adapter;
    private ArrayList<VideoItem> videoList;
    /**
     * Started on a plain worker thread from onViewCreated, so loadVideos must not touch views directly.
     */
    private Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            loadVideos();
        }
    };
    /**
     * Posted to the UI thread after loading. It returns early when getActivity() is null so a detached
     * fragment is not updated.
     */
    private Runnable updateViewTask = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) return;
            updateView();
        }
    };

    private ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onSelectionChanged(Object item) {
            boolean hasSelectedItems =
                    (adapter.selectedItems != null && adapter.selectedItems.size() != 0);
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).setSelectionMenuVisible(hasSelectedItems);
        }

        @Override
        public void onItemClick(Object item) {
            VideoItem data = (VideoItem) item;
            Bundle args = new Bundle();
            // indexOfVideo falls back to 0 when no path matches, so an unknown item opens the
            // first video.
            String video = videoList.get(indexOfVideo(data)).getPath();
            args.putParcelableArrayList("list", videoList);
            if (video != null) {
                ((BaseActivity) getActivity()).showFragment(DoneFragment.class.getName(), getTag(), DoneFragment.createArguments(video, null, null, true));
            }
        }
    };


    /**
     * Rebuilds videoList in place, clearing it rather than replacing it. A missing directory or a
     * null listing leaves the list empty, which shows txtEmpty.
     */
    private void loadVideos() {
        File directory =new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
            "No_Crop_Video");
        final ArrayList<VideoItem> found = new ArrayList<>();

        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                // newest first
                try{
                    // Descending by lastModified: files stamped 2000 and 1000 come out 2000 first.
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File object1, File object2) {
                            return Long.compare(object2.lastModified(),object1.lastModified());
                        }
                    });
                } catch (Exception   e) {
                    e.printStackTrace();
                }

                for (File f : files) {

                    // Subdirectories are skipped, so only files directly inside the folder are
                    // listed.
                    if (f.isDirectory()) continue;
                    for (int i = 0; i < videoExtensions.length; i++) {
                        if (f.getAbsolutePath().endsWith(videoExtensions[i])) {
                            Log.e("lastmodified",f.lastModified()+"");
                            String path = f.getAbsolutePath();
                            long date = f.lastModified();
                            found.add(new VideoItem(i, date, path));
                        }
                    }

                }
            }
        }
        // the fragment may have been detached while loading ran in the background
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // videoList changes only here on the UI thread, where the adapter reads it.
                    if (videoList == null) {
                        videoList = new ArrayList<>();
                    } else {
                        videoList.clear();
                    }
                    videoList.addAll(found);
                    updateViewTask.run();
                }
            });
        }
    }



    /**
     * Matches on path rather than object identity. It returns 0, not -1, when nothing matches.
     */
    private int indexOfVideo(VideoItem v) {
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getPath().equals(v.getPath())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Must run on the UI thread. The adapter is created once and attached only when the
     * RecyclerView has none. Later runs call adapter.notifyDataSetChanged() on the one already attached.
     */
    private void updateView() {
        if (videoList != null && videoList.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            if (adapter == null) {
                adapter = new GalleryAdapter(getActivity(), videoList, itemListener);
            }
            if (recyclerView.getAdapter() == null){
                recyclerView.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void onDeleteRequested() {
        showDeleteConfirmation();
    }

    /**
     * For each selected item, deletes the file, drops it from videoList and removes it from the
     * gallery. It then clears the selection and hides the selection menu.
     */
    private void showDeleteConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.do_you_want_to_delete));
        builder.setMessage(getString(R.string.this_photo_will_deleted_permanently));
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (VideoItem v: adapter.selectedItems) {
                    FileHelper.getInstance(getActivity()).deleteFile(v.getPath());
                    videoList.remove(v);
                    adapter.notifyDataSetChanged();
                    FileHelper.getInstance(getActivity()).removeFromGallery(getActivity().getContentResolver(),
                            new File(v.getPath()));
                }
                // Cleared only after the loop, because the loop iterates over selectedItems
                // itself.
                adapter.selectedItems.clear();
                itemListener.onSelectionChanged(null);
                updateView();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // AlertDialog creates its buttons only once shown, so the styling must come after
        // dialog.show().
        Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNegative.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        btnNegative.setBackgroundColor(Color.TRANSPARENT);
        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPositive.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        btnPositive.setBackgroundColor(Color.TRANSPARENT);
    }
    /**
     * With nothing selected, the call goes on to getActivity().finish(). Otherwise every selected item is
     * unmarked, and that back press only clears the selection.
     */
    public void clearSelection() {
        if (adapter == null || adapter.selectedItems == null || adapter.selectedItems.size() <= 0) {
            getActivity().finish();
        } else {
            for (VideoItem item:adapter.selectedItems){
                item.selected = false;
            }
            adapter.selectedItems.clear();
            adapter.notifyDataSetChanged();
            itemListener.onSelectionChanged(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The directory listing runs off the UI thread. Results return through runOnUiThread in
        // loadVideos.
        Thread thread = new Thread(reloadTask);
        thread.start();

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).handleAction("CAMERA");
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).handleAction("ACTION_VIDEO");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            ((BaseActivity) getActivity()).getSupportActionBar().show();
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
            ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setSelectionMenuVisible(false);
                ((MainActivity) getActivity()).setSecondaryMenuVisible(false);
                ((MainActivity) getActivity()).updateAdVisibility();
            } else if (getActivity() instanceof SubActivity) {
                ((SubActivity) getActivity()).updateAdVisibility();
            }

        View v = inflater.inflate(R.layout.frag_gallery, container, false);
        ButterKnife.bind(this, v);
        return v;

    }
}
