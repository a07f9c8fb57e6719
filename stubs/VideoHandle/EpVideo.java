// Stand-in for the EpMedia library: a video with its clip, overlays and filters.
package VideoHandle;

import java.util.ArrayList;

public class EpVideo {
    private String videoPath;
    private boolean isClip;
    private float clipStart, clipDuration;
    private ArrayList<EpDraw> epDraws = new ArrayList<EpDraw>();
    private StringBuilder filters;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    // Start and duration in seconds.
    public EpVideo clip(float start, float duration) {
        isClip = true;
        clipStart = start;
        clipDuration = duration;
        return this;
    }

    public boolean getVideoClip() {
        return isClip;
    }

    public float getClipStart() {
        return clipStart;
    }

    public float getClipDuration() {
        return clipDuration;
    }

    public ArrayList<EpDraw> getEpDraws() {
        return epDraws;
    }

    public StringBuilder getFilters() {
        return filters;
    }
}
