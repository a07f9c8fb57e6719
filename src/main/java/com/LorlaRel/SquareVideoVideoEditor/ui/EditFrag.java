/*
 * Previews a list of video files as one continuous sequence and exports them as a single square
 * video. onCreate reads each path's metadata and a blurred thumbnail into clips and sums
 * totalDuration. onViewCreated wires the VideoView: its completion listener moves currentIndex to
 * the next clip, and its prepared listener starts playback and the progress updater. The seek bar
 * and time labels treat all clips as one timeline, mapped through the per-clip durations. Done
 * concatenates the clips into a new .mp4 and opens EditVideoActivity; a trimmed clip comes back
 * through onActivityResult, which rebuilds clips.
 */
package com.LorlaRel.SquareVideoVideoEditor.ui;

import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.LorlaRel.SquareVideoVideoEditor.R;
import com.LorlaRel.SquareVideoVideoEditor.adapter.ImageListAdapter;
import com.LorlaRel.SquareVideoVideoEditor.base.BaseActivity;
import com.LorlaRel.SquareVideoVideoEditor.media.BitmapBlur;
import com.LorlaRel.SquareVideoVideoEditor.media.FfmpegEditor;
import com.LorlaRel.SquareVideoVideoEditor.model.EditParams;
import com.LorlaRel.SquareVideoVideoEditor.utils.AdManager;
import com.LorlaRel.SquareVideoVideoEditor.utils.AppSetup;
import com.LorlaRel.SquareVideoVideoEditor.utils.FileHelper;
import com.LorlaRel.SquareVideoVideoEditor.utils.ItemClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class EditFrag extends Fragment {

    /**
     * A confirmed single tap, fed in by the touch listener on videoView, toggles playback. A
     * double tap does not count as a confirmed single tap.
     */
    final GestureDetector gestureDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    togglePlayPause();
                    return true;
                }
            });
    ImageView ivPlayPause, fabReset, fabBack, fabDone, ivBlurBg;
    VideoView videoView;
    FrameLayout flMain;
    RecyclerView videolayout;
    SeekBar sbVideoHandler;
    TextView tvDuration, tvProgressTime, tvTitle;
    View progressBar;
    ArrayList<String> paths;
    TextView statusText;
    String outputPath;
    private Handler handler;
    private MediaPlayer player;
    /**
     * Holds one EditParams per entry of paths, in the same order. currentIndex indexes both lists
     * and must stay below clips.size().
     */
    private ArrayList<EditParams> clips;
    private int currentIndex;
    private FileHelper mediaHelper;
    private Point videoSize;
    /**
     * Cleared in togglePlayPause, where a set flag makes the next play start from position 0.
     */
    private boolean playbackEnded;
    private int savedPosition;
    private FfmpegEditor videoEditor;
    /**
     * Sum of every clip's duration in milliseconds, recomputed by loadClips. It is used as the
     * seek bar's maximum.
     */
    private int totalDuration;
    private AppSetup appUtils;
    private AdManager settings;
    /**
     * Reposts itself every 10 ms until handler.removeCallbacks removes it. Posting it twice would
     * run two loops, which is why callers remove it before starting it again.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

            int currentPos = videoView.getCurrentPosition();

            //Adding previous clips duration to current position
            for (int i = 0; i < currentIndex; i++) {
                int previousClipDuration = clips.get(i).duration;
                currentPos += previousClipDuration;
            }
            sbVideoHandler.setProgress(currentPos);
            // The maximum is set on every tick, so a new totalDuration after a trim shows without
            // rewiring the bar.
            sbVideoHandler.setMax(totalDuration);
            tvProgressTime.setText(appUtils.formatTime(currentPos));
            tvDuration.setText(appUtils.formatTime(totalDuration));
            handler.postDelayed(this, 10);
        }
    };

    public static Bundle createArguments(ArrayList<String> paths) {
        Bundle args = new Bundle();
        args.putStringArrayList("paths", paths);
        return args;
    }

    /**
     * Returns the largest size with frameSize's aspect ratio that fits inside canvasSize. For a
     * 1280x720 frame in a 1000x500 canvas, width 1000 gives height 562.5, which is too tall.
     * Height then becomes 500 and width 888.9, truncated to 888x500.
     */
    private Point fitSize(Point frameSize, Point canvasSize) {
        float initialRatio = 1.f * frameSize.x / frameSize.y;
        float w = canvasSize.x;
        float h = w / initialRatio;

        if (h > canvasSize.y) {
            h = canvasSize.y;
            w = h * initialRatio;
        }

        return new Point((int)w, (int)h);
    }

    /**
     * Only sets the video source; playback starts later, when preparedListener runs for this clip.
     * The blurred thumbnail is placed behind the video only while blur is enabled.
     */
    private void loadCurrentClip() {
        try {
            videoView.setVideoPath(clips.get(currentIndex).path);
            if (settings.isBlurEnabled(getActivity()))
                ivBlurBg.setImageBitmap(clips.get(currentIndex).blurred);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-empty clips list; otherwise only a toast is shown. Each call creates a new
     * output file and overwrites outputPath.
     */
    private void exportVideo() {

        if (clips != null && clips.size() > 0) {
            int videoWidth = clips.get(0).width;
            int videoHeight = clips.get(0).height;
            System.out.println(videoWidth + " X "+ videoHeight);
            statusText = ((BaseActivity) getActivity()).getProgressText();
            if (statusText != null)
                statusText.setText("Creating Video\nPlease Wait\nInitiating");

            outputPath = mediaHelper.createOutputFile(getActivity(), ".mp4").getPath();

            FfmpegEditor.EncodeOptions encodeOptions = new FfmpegEditor.EncodeOptions(outputPath);

            // The blur flag and the converted background colour are read at export time, so
            // changes made in SettingsFrag apply to the output.
            videoEditor.concatVideos(getActivity(), settings.isBlurEnabled(getActivity()), appUtils.convertColor(settings.getBackgroundColor(getActivity())), clips, encodeOptions, new OnEditorListener() {

                        @Override
                        public void onSuccess() {

                            // Each callback returns early when getActivity() is null, so no UI is touched
                            // afterwards.
                            if (getActivity() == null) return;

                            ((BaseActivity) getActivity()).hideProgress();

                            if (outputPath != null) {
                                Intent intent = new Intent(getActivity(), EditVideoActivity.class);
                                intent.putExtra("pathfinal", outputPath);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), "Editing failed", Toast.LENGTH_SHORT).show();
                            ((BaseActivity) getActivity()).hideProgress();
                        }

                        @Override
                        public void onProgress(float progress) {
                            if (getActivity() == null) return;
                            // progress is a fraction, so 0.37 becomes 37. A product of 2^31 or
                            // more, including infinity, casts to Integer.MAX_VALUE and is skipped.
                            int p = (int) (progress * 100);
                            if(p == Integer.MAX_VALUE) {
                                return;
                            }
                            // Concatenating with "" turns the Spanned from Html.fromHtml into a
                            // plain String, so the status text carries no bold styling.
                            final String text = "" + Html.fromHtml("<b>" + p + "%</b> ");
                            if (statusText != null)
                                statusText.setText("Creating Video\nPlease Wait\n" + text);
                        }
                    }
            );
        } else {
            Toast.makeText(getActivity(), "Add at least one video", Toast.LENGTH_SHORT).show();
        }
    }

    private void goBack() {
        getActivity().onBackPressed();
    }

    /**
     * Pausing stops the progress updater and playing starts it again. When playbackEnded is set,
     * the current clip restarts from 0.
     */
    private void togglePlayPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            handler.removeCallbacks(progressUpdater);
        } else {
            if (playbackEnded) {
                playbackEnded = false;
                videoView.seekTo(0);
            }
            videoView.start();
            startProgressUpdates();
        }
        updatePlayPauseIcon();
    }

    private void finishEditing() {
        // Stops playback and the progress updater before the export begins.
        if (videoView.isPlaying()) {
            togglePlayPause();
        }
        exportVideo();
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // After the last clip the index wraps to 0, so the preview cycles through all clips,
            // and a single clip simply replays. loadCurrentClip then leads to preparedListener,
            // which resumes playback.
            if (currentIndex < (clips.size() - 1))
                currentIndex += 1;
            else currentIndex = 0;
            loadCurrentClip();
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Hiding the loader that onViewCreated showed also lets onClick accept clicks.
            // Removing the updater before starting it keeps only one copy running.
            player = mediaPlayer;
            System.out.println("prepare");

            progressBar.setVisibility(View.GONE);
            videoView.start();
            updatePlayPauseIcon();
            handler.removeCallbacks(progressUpdater);
            startProgressUpdates();
        }
    };

    private void setupClipList(final ArrayList<String> paths) {
        // Builds a new adapter each time, so onActivityResult can call this again after a path
        // changes.
        ImageListAdapter adapter = new ImageListAdapter(getActivity(), paths,
                new ItemClickListener() {

                    @Override
                    public void onItemSelected(Object index) {
                        currentIndex = (int) index;
                        loadCurrentClip();
                    }

                    @Override
                    public void onItemEdit(Object index) {
                        currentIndex = (int) index;
                        // The result returns through onActivityResult with request code 2001. The cast requires
                        // getActivity() to be a MainActivity.
                        String currentPath = paths.get(currentIndex);
                        ((MainActivity) getActivity())
                                .addFragmentForResult(VideoTrimFrag.class.getCanonicalName(), VideoTrimFrag.createArguments(currentPath, false), 2001);
                    }
                });
        videolayout.setAdapter(adapter);
    }

    private void updatePlayPauseIcon() {
        ivPlayPause.setImageResource(videoView.isPlaying() ? R.mipmap.pause : R.mipmap.play);
    }

    /**
     * The listener removes itself on the first layout pass, so the size is taken only once.
     * removeGlobalOnLayoutListener is the older name used below Jelly Bean.
     */
    private void applySizeAfterLayout(final View view) {
        if (view == null) return;
        ViewTreeObserver vto = view.getViewTreeObserver();

        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            videoSize = new Point(view.getWidth(), view.getHeight());
                            applyVideoSize(videoSize);
                        }
                    });
        }
    }

    private void startProgressUpdates() {
        handler.postDelayed(progressUpdater, 10);
    }

    /**
     * Runs synchronously from onCreate and onActivityResult. It opens every file and builds a
     * blurred thumbnail for each, so its cost grows with the number of clips. A missing metadata
     * value makes Integer.parseInt throw.
     */
    private void loadClips(ArrayList<String> paths) {
        if (clips != null && clips.size() > 0) clips.clear();
        totalDuration = 0;
        for (String path: paths) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int videoSourceWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoSourceHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int videoRotation = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Rotation is read only from API 17 on; below that it stays 0 and no width and
                // height swap happens.
                videoRotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            }

            // Rotated clips report width and height swapped
            if (videoRotation == 90 || videoRotation == 270) {
                int rotatedWidth = videoSourceHeight;
                videoSourceHeight = videoSourceWidth;
                videoSourceWidth = rotatedWidth;
            }

            // getFrameAtTime takes microseconds: 900 for clips of at least 1000 ms, 100 for
            // shorter ones.
            long position = duration >= 1000 ? 900 : 100;

            Bitmap bitmap = retriever.getFrameAtTime(position, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The frame is scaled with 720 and 720 and blurred with 8, then stored as the clip's
            // background bitmap.
            bitmap = mediaHelper.scaleBitmap(bitmap, 720, 720);
            bitmap = BitmapBlur.blurBitmap(getActivity(), bitmap, 8);

            clips.add(new EditParams(path, duration, videoSourceWidth, videoSourceHeight, videoRotation, bitmap));
            totalDuration += duration;
        }

        // Set before applyVideoSize reads videoEditor.getOutputSize(), which happens only after
        // layout.
        videoEditor.setOrientation(FfmpegEditor.Orientation.SQUARE);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here and restored in onResume. A value of 0 means there is nothing to seek to.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
        // Like a paused playback, the updater starts again with the next play or prepare.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (savedPosition != 0) {
            videoView.seekTo(savedPosition);
            savedPosition = 0;
        }

        // videoSize stays null until the first layout pass measures flMain.
        if (videoSize != null) {
            applyVideoSize(videoSize);
        }
        updatePlayPauseIcon();

        // Settings are read again on every resume, so blur or colour changes made in SettingsFrag
        // (opened by fabReset) show on return.
        if (!settings.isBlurEnabled(getActivity())) {
            ivBlurBg.setImageBitmap(null);
            flMain.setBackgroundColor(settings.getBackgroundColor(getActivity()));
        } else
            ivBlurBg.setImageBitmap(clips.get(currentIndex).blurred);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videolayout.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        fabReset.setVisibility(View.VISIBLE);

        //Start loader
        progressBar.setVisibility(View.VISIBLE);

        videoView.requestFocus();
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // currentIndex is 0 here, so the first clip loads. The loader stays visible until
        // preparedListener fires.
        loadCurrentClip();

        // The frame size is measured only once; later onResume calls reuse videoSize.
        if (videoSize == null) {
            applySizeAfterLayout(flMain);
        }

        setupClipList(paths);

        sbVideoHandler.setOnSeekBarChangeListener(seekListener);
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            handler.removeCallbacks(progressUpdater);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            handler.removeCallbacks(progressUpdater);
            // The bar spans all clips: the clip holding the position plays from its offset.
            int position = seekBar.getProgress();
            int index = 0;
            // With durations 3000 and 5000 and a progress of 4200, 4200 is at least 3000, so it
            // drops to 1200 at index 1. Index 1 is the last clip, and the last clip takes any
            // remainder.
            while (index < clips.size() - 1 && position >= clips.get(index).duration) {
                position -= clips.get(index).duration;
                index++;
            }
            // The source is reloaded only when the clip changes; otherwise the seek stays within
            // the playing clip.
            if (index != currentIndex) {
                currentIndex = index;
                loadCurrentClip();
            }
            videoView.seekTo(position);
            startProgressUpdates();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2001:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned Uri gives the trimmed file, which replaces the entry of the
                    // edited clip; currentIndex still points to it because onItemEdit set it. All
                    // clips are then reloaded, which recomputes totalDuration and the thumbnails.
                    String newPath = data.getData().getPath();
                    paths.set(currentIndex, newPath);
                    loadClips(paths);
                    loadCurrentClip();
                    setupClipList(paths);
                }
        }
    }

    public void applyVideoSize(Point size) {
        // The output size follows the orientation set in loadClips. flMain is resized to that
        // aspect ratio within the measured size.
        Point newSize = videoEditor.getOutputSize();
        Point fittedSize = fitSize(newSize, size);

        ViewGroup.LayoutParams params = flMain.getLayoutParams();
        params.width = fittedSize.x;
        params.height = fittedSize.y;
        flMain.setLayoutParams(params);
    }

    @OnClick
    void onClick(View view) {
        // Clicks are ignored while progressBar is shown, which is from onViewCreated until a clip is
        // prepared.
        if(progressBar.isShown()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ivPlayPause:
                togglePlayPause();
                break;

            case R.id.fabBack:
                goBack();
                break;
            case R.id.fabDone:
                finishEditing();
                break;
            case R.id.fabReset:
                ((BaseActivity) getActivity()).addFragment(SettingsFrag.class.getName(), null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the Bundle from createArguments. loadClips runs here, before any view exists,
        // so clips and totalDuration are ready when onViewCreated loads the first clip.
        paths = getArguments().getStringArrayList("paths");
        mediaHelper = FileHelper.getInstance(getActivity());
        appUtils = AppSetup.getInstance();
        handler = new Handler();
        clips = new ArrayList<>();
        videoEditor = FfmpegEditor.getInstance();
        settings = AdManager.getInstance();
        loadClips(paths);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        if(getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).updateAdVisibility();
        } else if(getActivity() instanceof SubActivity){
            ((SubActivity)getActivity()).onFragmentShown();
        }
        View view = inflater.inflate(R.layout.frag_edit, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest export's file is deleted, since each export overwrites outputPath.
        if (outputPath != null) {
            File file = new File(outputPath);
            if (file.exists()) file.delete();
        }
    }

}
