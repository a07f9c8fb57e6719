// Stand-in for the EpMedia library: video duration.
package Jni;

import android.media.MediaMetadataRetriever;

public class VideoUitls {
    // Duration in microseconds.
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (Exception e) {
        }
        return ms == null ? 0 : Long.parseLong(ms) * 1000;
    }
}
