/*
 * Lets the user pick a range in one clip with two seek bars spanning the clip's duration, while a
 * looping VideoView previews the moved position. The shared listener keeps the start at or before
 * the end and enables Trim only for a non-empty range. trim hands the range to FfmpegEditor. On
 * success it sets the new file's Uri as the activity result and finishes the host; on failure the
 * screen stays open for another try.
 */
package com.LorlaRel.SquareVideoVideoEditor.ui;

import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.LorlaRel.SquareVideoVideoEditor.R;
import com.LorlaRel.SquareVideoVideoEditor.base.BaseActivity;
import com.LorlaRel.SquareVideoVideoEditor.media.FfmpegEditor;
import com.LorlaRel.SquareVideoVideoEditor.utils.AppSetup;
import com.LorlaRel.SquareVideoVideoEditor.utils.FileHelper;

import java.io.File;

/**
 * Picks a start and an end in one clip and cuts that range into a new file, which goes back to
 * the caller as the result's data Uri.
 */
public class VideoTrimFrag extends Fragment {

    VideoView videoView;
    SeekBar sbStart, sbEnd;
    TextView tvRange;
    Button btnTrim;
    private String path;

    /**
     * Builds the arguments onCreate expects, with the clip path under "path".
     */
    public static Bundle createArguments(String path, boolean flag) {
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putBoolean("flag", flag);
        return args;
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The end never goes before the start: moving one past the other pushes it along.
            if (seekBar == sbStart && progress > sbEnd.getProgress()) sbEnd.setProgress(progress);
            if (seekBar == sbEnd && progress < sbStart.getProgress()) sbStart.setProgress(progress);
            // Only the bar the user moved seeks the video; the setProgress calls above rerun this
            // listener with fromUser false, so the pushed bar does not seek. The bars count in the
            // milliseconds seekTo takes.
            if (fromUser) videoView.seekTo(progress);
            showRange();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private void showRange() {
        AppSetup appUtils = AppSetup.getInstance();
        tvRange.setText(appUtils.formatTime(sbStart.getProgress()) + " - " + appUtils.formatTime(sbEnd.getProgress()));
        // An empty range disables Trim; with both bars at 3000 it stays off.
        btnTrim.setEnabled(sbEnd.getProgress() > sbStart.getProgress());
    }

    private void trim() {
        // The preview stops so it does not run during the cut.
        videoView.pause();
        // The activity is captured now, so the callbacks that arrive later still reach it.
        final Activity activity = getActivity();
        final TextView statusText = ((BaseActivity) activity).getProgressText();
        statusText.setText(R.string.trim_progress);
        final File out = FileHelper.getInstance(activity).createOutputFile(activity, ".mp4");
        // Start and end go to ffmpeg in the bars' units, the same ones getDuration returned.
        FfmpegEditor.getInstance().trimVideo(activity, path, sbStart.getProgress(), sbEnd.getProgress(), out.getPath(), new OnEditorListener() {
            @Override
            public void onSuccess() {
                ((BaseActivity) activity).hideProgress();
                // RESULT_OK carries the output as a file Uri; finish then closes the host and
                // returns to the caller.
                activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(out)));
                activity.finish();
            }

            @Override
            public void onFailure() {
                ((BaseActivity) activity).hideProgress();
                // The activity stays open, so the user can change the range and trim again.
                Toast.makeText(activity, R.string.trim_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(float progress) {
                // Adds the percent under the status text; 0.42 becomes 42%.
                statusText.setText(activity.getString(R.string.trim_progress) + "\n" + (int) (progress * 100) + "%");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments with a "path" entry, as built by createArguments.
        path = getArguments().getString("path");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The casts need a SubActivity host with a support action bar set.
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.show();
        actionBar.setTitle(getString(R.string.trim_title));
        ((SubActivity) getActivity()).onFragmentShown();
        return inflater.inflate(R.layout.frag_trim, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.videoView);
        sbStart = view.findViewById(R.id.sbStart);
        sbEnd = view.findViewById(R.id.sbEnd);
        tvRange = view.findViewById(R.id.tvRange);
        btnTrim = view.findViewById(R.id.btnTrim);

        int duration = FfmpegEditor.getInstance().getDuration(path);
        // The max is set before the progress because progress is clamped to the max; the end then
        // starts at the clip's end, so the first range is the whole clip.
        sbStart.setMax(duration);
        sbEnd.setMax(duration);
        sbEnd.setProgress(duration);
        // Listeners are attached after the starting values so setup does not seek; showRange is
        // called once by hand for the first label.
        sbStart.setOnSeekBarChangeListener(seekListener);
        sbEnd.setOnSeekBarChangeListener(seekListener);
        showRange();

        videoView.setVideoPath(path);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Loops so the preview keeps playing while the bars move.
                mp.setLooping(true);
            }
        });
        videoView.start();

        btnTrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trim();
            }
        });
    }
}
