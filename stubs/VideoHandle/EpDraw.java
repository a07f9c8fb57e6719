// Stand-in for the EpMedia library: an image drawn over a video.
package VideoHandle;

public class EpDraw {
    private String picPath;
    private int picX, picY;
    private float picWidth, picHeight;
    private boolean isAnimation;
    private String picFilter = "";
    private String time = "";

    public String getPicPath() {
        return picPath;
    }

    public int getPicX() {
        return picX;
    }

    public int getPicY() {
        return picY;
    }

    public float getPicWidth() {
        return picWidth;
    }

    public float getPicHeight() {
        return picHeight;
    }

    public boolean isAnimation() {
        return isAnimation;
    }

    public String getPicFilter() {
        return picFilter;
    }

    // Follows "overlay=X:Y" in the graph.
    public String getTime() {
        return time;
    }
}
