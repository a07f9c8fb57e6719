/*
 * Builds ffmpeg argument lists for joining, trimming, re-timing and overlaying videos and for
 * adding audio, then runs them through FFmpegCmd.exec together with an expected output duration.
 * One shared instance holds the orientation, which getOutputSize turns into the frame size that
 * concatVideos encodes to, so setOrientation must be called before concatVideos for it to apply.
 * Each command built here goes through runCommand, which wraps the caller's listener in UiListener
 * so its callbacks reach the activity's UI thread; addMusic instead hands its listener straight to
 * EpEditor.music.
 */
package com.LorlaRel.SquareVideoVideoEditor.media;

import Jni.FFmpegCmd;
import Jni.TrackUtils;
import Jni.VideoUitls;

import VideoHandle.CmdList;
import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import com.LorlaRel.SquareVideoVideoEditor.model.EditParams;

import android.app.Activity;
import android.graphics.Point;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FfmpegEditor {
    static private FfmpegEditor instance;

    public enum Orientation {
        PORTRAIT,
        SQUARE,
        LANDSCAPE
    }
    private Orientation orientation;
    /**
     * Output settings for concatVideos: frame rate, bitrate and format become extra ffmpeg
     * arguments only when non-zero or non-empty, while width, height and the aspect-ratio code
     * drive scaling, padding and setdar. The output path is fixed at construction and ends the
     * command.
     */
    public static class EncodeOptions {
        public int frameRate = 0;
        public int bitrate = 0;
        public String format = "";
        private int width = 0;
        private int height = 0;
        /**
         * Code read by getAspectRatio; the default 6 matches no case and so yields width/height.
         */
        private int aspectRatio = 6;
        String outputPath;
        public EncodeOptions(String outputPath) {
            this.outputPath = outputPath;
        }
        /**
         * Only options that are set are added, each with a leading space; frameRate 30 and bitrate
         * 10 give " -r 30 -b 10M", and all defaults give an empty string.
         */
        String toArgs() {
            StringBuilder args = new StringBuilder();
            if (frameRate != 0) {
                args.append(" -r ").append(frameRate);
            }
            if (bitrate != 0) {
                args.append(" -b ").append(bitrate).append("M");
            }
            if (!format.isEmpty()) {
                args.append(" -f ").append(format);
            }
            return args.toString();
        }
        /**
         * Codes 1 to 5 map to fixed ratios; 0 and any other code use the stored width and height,
         * e.g. 720 and 1280 give 720/1280.
         */
        public String getAspectRatio() {
            switch (aspectRatio) {
                case 0:
                    return width + "/" + height;
                case 1:
                    return "1/1";
                case 2:
                    return "4/3";
                case 3:
                    return "16/9";
                case 4:
                    return "9/16";
                case 5:
                    return "3/4";
            }
            return width + "/" + height;
        }
        /**
         * Odd values are lowered by one, as in setWidth, so 721 becomes 720 and the stored size is
         * always even.
         */
        public void setHeight(int height) {
            this.height = (height%2 != 0) ? height-1 : height;
        }
        public void setWidth(int width) {
            this.width = (width%2 != 0) ? width-1 : width;
        }
    }
    private FfmpegEditor() {
        setOrientation(Orientation.PORTRAIT);
    }
    /**
     * The logged line joins the arguments with no spaces and is only for the log; the array is
     * what gets executed.
     */
    private void runCommand(Activity activity, CmdList cmd, long duration, OnEditorListener listener) {
        String[] cmdArray = cmd.toArray(new String[cmd.size()]);

        String cmdLine = "";
        for (String arg: cmdArray) {
            cmdLine += arg;
        }
        Log.v("EpMediaF", "cmd:" + cmdLine);

        // Execute command
        FFmpegCmd.exec(cmdArray, duration,  new UiListener(this, activity, listener));
    }
    /**
     * Created on first use and reused afterwards, so an orientation set on it holds for every
     * later call.
     */
    static public FfmpegEditor getInstance() {
        if (instance == null) {
            instance = new FfmpegEditor();
        }
        return instance;
    }
    /**
     * Largest size with the source's aspect ratio inside dest, truncated to whole pixels;
     * 1920x1080 into 720x1280 keeps width 720 and gives height 405, which fits within 1280.
     */
    private Point fitInside(Point src, Point dest) {
        float srcRatio = (float) src.x / src.y;
        float dstWidth = dest.x;
        float dstHeight = dstWidth / srcRatio;
        if (dstHeight > dest.y) {
            dstHeight = dest.y;
            dstWidth = dstHeight * srcRatio;
        }
        return new Point((int) dstWidth, (int) dstHeight);
    }
    /**
     * Smallest size with the source's aspect ratio covering dest; for 1920x1080 over 720x1280 the
     * first height 405 is too short, so height becomes 1280 and width 2275.
     */
    private Point fillOutside(Point src, Point dest) {
        float srcRatio = (float) src.x / src.y;
        float dstWidth = dest.x;
        float dstHeight = dstWidth / srcRatio;
        if (dstHeight < dest.y) {
            dstHeight = dest.y;
            dstWidth = dstHeight * srcRatio;
        }
        return new Point((int) dstWidth, (int) dstHeight);
    }

    // Return true if input media has audio channel
    private boolean hasAudio(String inpPath) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(inpPath);
        // METADATA_KEY_HAS_AUDIO is "yes" when an audio track exists, so a null or other value
        // counts as no audio.
        String hasAudio = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        try {
            retr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hasAudio != null && hasAudio.equals("yes");
    }

    public Orientation getOrientation() {
        return orientation;
    }
    /**
     * Landscape keeps 1280x720, portrait gives 720x1280, and square falls to the else branch for
     * 720x720.
     */
    public Point getOutputSize() {
        int outWidth = 1280, outHeight = 720;
        if (getOrientation() == Orientation.LANDSCAPE) {
        } else if (getOrientation() == Orientation.PORTRAIT) {
            outWidth = 720;
            outHeight = 1280;
        } else {
            outWidth = 720;
            outHeight = 720;
        }
        return new Point(outWidth, outHeight);
    }
    public int getDuration(String inputPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inputPath);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // METADATA_KEY_DURATION is in milliseconds; a missing value makes Long.parseLong throw
        // NumberFormatException.
        return (int) Long.parseLong(duration);
    }
    /**
     * Joins the inputs in list order into one video. Each input is scaled to fit the output frame
     * and then either padded with bgColor or, when blurredBackground is set and its aspect
     * differs, laid over a blurred, cropped copy of itself; its image overlays are stacked on top
     * before concatenation.
     */
    public void concatVideos(Activity activity, boolean blurredBackground, String bgColor, List<EditParams> inputList, EncodeOptions options, OnEditorListener listener) {
        // These values replace whatever the caller set on options for size, frame rate and
        // bitrate.
        Point outSize = getOutputSize();
        options.setWidth( outSize.x );
        options.setHeight( outSize.y );
        options.frameRate = 30;
        options.bitrate = 10;

        // Determine if input has no audio track
        boolean hasNoAudio = false;
        // Audio is all-or-nothing: audio concat needs an [i:a] stream from every input, so one
        // silent input drops audio for the whole output. An unreadable input returns without
        // running anything, after telling the listener of the failure.
        for(EditParams item : inputList) {
            EpVideo source = item.video;
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(source.getVideoPath());
            } catch (IOException e) {
                e.printStackTrace();
                extractor.release();
                listener.onFailure();
                return;
            }
            // A result of -1 is taken as no audio track, and one such input is enough, so the scan
            // stops there.
            int audioIdx = TrackUtils.selectAudioTrack(extractor);
            extractor.release();
            if (audioIdx == -1) {
                hasNoAudio = true;
                break;
            }
        }

        // Process parameters
        options.width = options.width == 0 ? 480 : options.width;
        // Zero sizes fall back to 480x360; after setWidth and setHeight above, every orientation
        // gives non-zero values.
        options.height = options.height == 0 ? 360 : options.height;
        if (inputList == null) {
            throw new RuntimeException("No Video Found");
        }

        // The order of -i arguments fixes the stream indexes in the filter graph: video i is input
        // i, and overlay pictures follow from index inputList.size(), in the same
        // video-then-picture order the lastidx loop walks.
        CmdList args = new CmdList();
        args.append("ffmpeg");
        args.append("-y");
        for(EditParams item : inputList) {
            EpVideo source = item.video;
            // Placed before -i, these options apply only to the next input and trim it to the
            // clip.
            if (source.getVideoClip()) {
                args.append("-ss").append(source.getClipStart());
                args.append("-t").append(source.getClipDuration());
                args.append("-accurate_seek");
            }
            args.append("-i").append(source.getVideoPath());
        }
        for(EditParams item : inputList) {
            ArrayList<EpDraw> overlaysList = item.video.getEpDraws();
            if(overlaysList.size() > 0) {
                for(EpDraw overlayItem : overlaysList) {
                    if(overlayItem.isAnimation()) {
                        // -ignore_loop 0 makes the GIF demuxer follow the file's own loop setting
                        // instead of playing it once.
                        args.append("-ignore_loop").append(0);
                    }
                    args.append("-i").append(overlayItem.getPicPath());
                }
            }
        }
        args.append("-filter_complex");
        StringBuilder complexFilter = new StringBuilder();
        // Each input gets one chain that ends in the label outv plus its index.
        for(int i=0; i<inputList.size(); i++) {

            StringBuilder filters;

            EditParams input = inputList.get(i);

            // Per-video filters run first and are joined to the scale step by a comma.
            if (inputList.get(i).video.getFilters() == null) {
                filters = new StringBuilder("");
            } else {
                filters = new StringBuilder(inputList.get(i).video.getFilters());
                filters.append(",");
            }

            // Apply crop, resize and pad
            int outWidth = options.width;
            int outHeight = options.height;
            Point scaledSize = fitInside(new Point(input.width, input.height), new Point(outWidth, outHeight));
            // Centring offsets for pad; 1920x1080 fitted into 720x1280 is 720x405, giving paddingX
            // 0 and paddingY 437.
            int paddingX = (outWidth - scaledSize.x) / 2;
            int paddingY = (outHeight - scaledSize.y) / 2;
            Point scaledSizeBlurred = fillOutside(new Point(input.width, input.height), new Point(options.width, options.height));
            complexFilter.append("[").append(i).append(":v]").append(filters).append("scale=").append(scaledSize.x).append(":").append(scaledSize.y);
            // Padding is used when no blurred background is asked for, or when the fit and fill
            // sizes match because the input already has the output's aspect ratio.
            if (!blurredBackground || scaledSize.x == scaledSizeBlurred.x && scaledSize.y == scaledSizeBlurred.y) {
                complexFilter
                        .append(", pad=").append(options.width).append(":").append(options.height).append(":").append(paddingX).append(":").append(paddingY).append(":").append(bgColor)
                        .append(",setdar=").append(options.getAspectRatio())
                        .append("[outv").append(i);
            } else {
                // [i:v] is read twice: the fitted copy becomes outv i, and a second copy scaled to
                // fill the frame is box-blurred into outbg i.
                complexFilter
                        .append(",setdar=").append(input.width).append("/").append(input.height)
                        .append("[outv").append(i).append("];")
                        .append("[").append(i).append(":v]")
                        .append("scale=").append(scaledSizeBlurred.x).append(":").append(scaledSizeBlurred.y)
                        .append(",setdar=").append(input.width).append("/").append(input.height);
                Point cropSize = fitInside(new Point(input.width, input.height), new Point(options.width, options.height));
                // For 1920x1080 into 720x1280, fill is 2275x1280 and fit is 720x405, so cropX is
                // 777 and cropY 437; crop, centred by default, then keeps the middle 720x1280,
                // leaving the foreground at x 0, y 437.
                int cropX = (scaledSizeBlurred.x - cropSize.x) / 2;
                int cropY = (scaledSizeBlurred.y - cropSize.y) / 2;
                // The blur radius is a twentieth of the shorter output side, 36 for 720x1280; the
                // escaped comma stops min's arguments from being read as a filter separator.
                complexFilter
                        .append(",boxblur=luma_radius=min(").append(options.width).append("\\,").append(options.height).append(")/20:luma_power=1:chroma_radius=min(").append(options.width).append("\\,").append(options.height).append(")/20:chroma_power=1")
                        .append("[outbg").append(i).append("];")
                        .append("[outbg").append(i).append("]")
                        .append("[outv").append(i).append("]")
                        .append("overlay=").append(cropX).append(":").append(cropY)
                        .append(",crop=").append(options.width).append(":").append(options.height)
                        .append("[outv").append(i);
            }

            // Closes the outv label opened in either branch and ends this input's chain.
            complexFilter.append("];");
        }

        // Picture inputs start right after the last video, counted in the order their -i arguments
        // were added.
        int lastidx=inputList.size();
        for(int i=0; i<inputList.size(); i++) {
            // Each picture is scaled to its set size and labelled p, video index, a, picture
            // index, e.g. p1a0 for the first picture on video 1; getPicFilter's text sits directly
            // before scale=.
            for (int j = 0; j < inputList.get(i).video.getEpDraws().size(); j++) {
                // Apply filters
                complexFilter
                        .append("[")
                        .append(lastidx++)
                        .append(":0]").append(inputList.get(i).video.getEpDraws().get(j).getPicFilter())
                        .append("scale=").append(inputList.get(i).video.getEpDraws().get(j).getPicWidth()).append(":").append(inputList.get(i).video.getEpDraws().get(j).getPicHeight())
                        .append("[p").append(i).append("a").append(j).append("];");
            }
        }

        // Each overlay reads outv a and writes outv a again, so pictures stack on the video in
        // list order; the x and y values and getTime's text follow overlay=.
        for(int a=0; a<inputList.size(); a++) {
            for (int j = 0; j < inputList.get(a).video.getEpDraws().size(); j++) {
                complexFilter
                        .append("[outv").append(a)
                        .append("][p").append(a).append("a").append(j).append("]")
                        .append("overlay=").append(inputList.get(a).video.getEpDraws().get(j).getPicX()).append(":").append(inputList.get(a).video.getEpDraws().get(j).getPicY())
                        .append(inputList.get(a).video.getEpDraws().get(j).getTime());
                // shortest=1 ends this overlay when its shorter input ends, so a looping animation
                // cannot outlast the video.
                if (inputList.get(a).video.getEpDraws().get(j).isAnimation()) {
                    complexFilter
                            .append(":shortest=1");
                }
                complexFilter.append("[outv").append(a).append("];");
            }
        }

        // Concatenates the per-input results in list order, e.g.
        // [outv0][outv1]concat=n=2:v=1:a=0[outv] for two inputs.
        for(int i=0; i<inputList.size(); i++) {
            complexFilter.append("[outv").append(i).append("]");
        }
        complexFilter
                .append("concat=n=").append(inputList.size()).append(":v=1:a=0")
                .append("[outv]");

        // Concat audio track
        if (!hasNoAudio) {
            // Audio is joined in the same order, giving [0:a][1:a]concat=n=2:v=0:a=1[outa] for two
            // inputs.
            complexFilter.append(";");
            for(int i=0; i<inputList.size(); i++) {
                complexFilter.append("[").append(i).append(":a]");
            }
            complexFilter.append("concat=n=").append(inputList.size()).append(":v=0:a=1[outa]");
        }
        if(!complexFilter.toString().equals(""))
            args.append(complexFilter.toString());

        // Only the labelled graph outputs are mapped, so the file holds outv and, when every input
        // has audio, outa.
        args.append("-map").append("[outv]");
        if (!hasNoAudio) {
            args.append("-map").append("[outa]");
        }
        args.append(options.toArgs().split(" "));
        // outputPath is added as a single argument and is the last one passed.
        args.append("-preset").append("ultrafast").append(options.outputPath);

        // Calculate total input video duration
        long totalDur = 0;
        // The expected duration sums each input's length, capped at its clip length when the input
        // is clipped.
        for(EditParams item : inputList) {
            EpVideo source = item.video;
            long duration = VideoUitls.getDuration(source.getVideoPath());

            if (source.getVideoClip()) {
                // -t takes the clip's duration, scaled by 1,000,000; duration 5 gives 5,000,000.
                long userDur = (long) (1000000f * source.getClipDuration());

                if (userDur < duration) {
                    duration = userDur;
                }
            }

            // A zero duration is skipped; later inputs are still counted.
            if (duration == 0) {
                continue;
            }

            totalDur += duration;
        }

        runCommand(activity, args, totalDur, listener);
    }
    public void addMusic(Activity activity, EditParams source, String audioPath, String outputPath, float videoVolume, float audioVolume, OnEditorListener listener){
        if (source == null) {
            throw new RuntimeException("No Video Found");
        }
        EpEditor.music(source.path,audioPath, outputPath, videoVolume, audioVolume, listener);
    }
    public void addAudioTrack(Activity activity, EditParams source, String audioPath, String outputPath, OnEditorListener listener){
        if (source == null) {
            throw new RuntimeException("No Video Found");
        }

        // The audio length in milliseconds is read only to compare it with the video length.
        MediaPlayer mp = MediaPlayer.create(activity, Uri.parse(audioPath));
        int audioDuration = mp.getDuration();
        mp.release();

        int videoDuration = getDuration(source.path);

        CmdList args = new CmdList();
        args.append("ffmpeg");
        args.append("-i");
        args.append(source.path);
        args.append("-i");
        args.append(audioPath);
        // The video stream is copied without re-encoding; only the audio is encoded to AAC.
        args.append("-c:v");
        args.append("copy");
        args.append("-c:a");
        args.append("aac");
        args.append("-strict");
        args.append("experimental");
        // When the audio is not longer than the video, -shortest is left off and the output runs
        // for the whole video.
        if (videoDuration < audioDuration) {
            // Terminate encoding when reaching video's end
            args.append("-shortest");
        }
        args.append(outputPath);

        // Video milliseconds times 1000, the same scale as the other durations; 8000 ms gives
        // 8,000,000.
        runCommand(activity, args, videoDuration * 1000L, listener);
    }
    public void overlayVideo(Activity activity, EditParams source, String overlayPath, String outputPath, OnEditorListener listener){
        if (source == null) {
            throw new RuntimeException("No Video Found");
        }

        // The second input is laid over the first at the top-left corner and encoded as H.264
        // baseline at 3000k with a keyframe every 25 frames, in an MP4 container.
        CmdList args = new CmdList();
        args.append("ffmpeg");
        args.append("-i");
        args.append(source.path);
        args.append("-i");
        args.append(overlayPath);
        args.append("-filter_complex");
        args.append("overlay=0:0");
        args.append("-vcodec");
        args.append("libx264");
        args.append("-profile:v");
        args.append("baseline");
        args.append("-preset");
        args.append("ultrafast");
        args.append("-b:v");
        args.append("3000k");
        args.append("-g");
        args.append("25");
        args.append("-f");
        args.append("mp4");
        args.append(outputPath);

        runCommand(activity, args, VideoUitls.getDuration(source.path), listener);
    }
    /**
     * Cuts startMs..endMs of the source into outputPath, re-encoded so the cut is frame exact.
     */
    public void trimVideo(Activity activity, String inputPath, int startMs, int endMs, String outputPath, OnEditorListener listener) {
        CmdList args = new CmdList();
        args.append("ffmpeg");
        args.append("-y");
        // Milliseconds become seconds: startMs 2500 and endMs 7500 give -ss 2.5 -t 5.0 and an
        // expected duration of 5,000,000.
        args.append("-ss").append(startMs / 1000f);
        args.append("-t").append((endMs - startMs) / 1000f);
        args.append("-i").append(inputPath);
        args.append("-c:v").append("libx264");
        args.append("-preset").append("ultrafast");
        args.append("-c:a").append("aac");
        args.append(outputPath);

        runCommand(activity, args, (endMs - startMs) * 1000L, listener);
    }
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
    /**
     * Speeds video and audio together; a file without audio goes to changeVideoSpeed, because the
     * [0:a] part of this graph needs an audio stream.
     */
    public void changeSpeed(Activity activity, EditParams source, String outputPath, float speedFactor, OnEditorListener listener) {
        if (source == null) {
            throw new RuntimeException("No Video Found");
        }

        // Different conversion command for files that contain only video
        if (!hasAudio(source.path)) {
            changeVideoSpeed(activity, source, outputPath, speedFactor, listener);
            return;
        }

        // Create filter complex command
        String filterComplex = String.format(
                Locale.US,
                "[0:v]setpts=%f*PTS[v];[0:a]atempo=%f[a]",
                1f/speedFactor, speedFactor
        );

        CmdList args = new CmdList();
        args.append("ffmpeg");
        args.append("-y");
        args.append("-i");
        args.append(source.path);
        args.append("-strict");
        args.append("experimental");
        args.append("-filter_complex");
        args.append(filterComplex);
        args.append("-map");
        args.append("[v]");
        args.append("-map");
        args.append("[a]");
        args.append("-preset");
        args.append("ultrafast");
        args.append(outputPath);

        // The expected length is the input length divided by the speed, e.g. half for speedFactor
        // 2.
        long duration = (long) (VideoUitls.getDuration(source.path) * (1f/speedFactor));
        runCommand(activity, args, duration, listener);
    }
    /**
     * Re-times only the video stream with setpts; changeSpeed also calls it for inputs without
     * audio.
     */
    public void changeVideoSpeed(Activity activity, EditParams source, String outputPath, float speedFactor, OnEditorListener listener) {
        if (source == null) {
            throw new RuntimeException("No Video Found");
        }
        // Create filter command
        String filter = String.format(
                Locale.US,
                "setpts=%f*PTS",
                1f/speedFactor
        );

        CmdList args = new CmdList();
        args.append("ffmpeg");
        args.append("-y");
        args.append("-i");
        args.append(source.path);
        args.append("-strict");
        args.append("experimental");
        args.append("-filter:v");
        args.append(filter);
        args.append("-preset");
        args.append("ultrafast");
        args.append(outputPath);

        long duration = (long) (VideoUitls.getDuration(source.path) * (1f/speedFactor));
        runCommand(activity, args, duration, listener);
    }
}
