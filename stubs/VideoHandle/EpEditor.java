// Stand-in for the EpMedia library: puts music under a video with Debian's ffmpeg.
package VideoHandle;

import Jni.FFmpegCmd;
import Jni.TrackUtils;
import Jni.VideoUitls;

import android.media.MediaExtractor;

import java.io.IOException;

public class EpEditor {
    // Mixes the video's sound (videoVolume) with the audio file (audioVolume); the video is copied.
    public static void music(String videoin, String audioin, String output, float videoVolume,
                             float audioVolume, OnEditorListener listener) {
        MediaExtractor extractor = new MediaExtractor();
        int audioIdx;
        try {
            extractor.setDataSource(videoin);
            audioIdx = TrackUtils.selectAudioTrack(extractor);
        } catch (IOException e) {
            listener.onFailure();
            return;
        } finally {
            extractor.release();
        }
        String filter = audioIdx == -1
                // No sound in the video: the padded music ends with the video (-shortest).
                ? "[1:a]volume=" + audioVolume + ",apad[a]"
                : "[0:a]volume=" + videoVolume + "[a0];[1:a]volume=" + audioVolume
                + "[a1];[a0][a1]amix=inputs=2:duration=first:normalize=0[a]";
        CmdList cmd = new CmdList();
        cmd.append("ffmpeg").append("-y").append("-i").append(videoin).append("-i").append(audioin)
                .append("-filter_complex").append(filter).append("-map").append("0:v").append("-map")
                .append("[a]").append("-c:v").append("copy").append("-c:a").append("aac")
                .append("-shortest").append(output);
        FFmpegCmd.exec(cmd.toArray(new String[cmd.size()]), VideoUitls.getDuration(videoin), listener);
    }
}
