// Stand-in for the EpMedia library: an image drawn over a video.
package VideoHandle;

public class EpDraw {
    private String picPath;
    private int picX, picY;
    private float picWidth, picHeight;
    private boolean isAnimation;
    private String picFilter = "";
    private String time = "";

    public EpDraw(String picPath, int picX, int picY, float picWidth, float picHeight, boolean isAnimation) {
        this.picPath = picPath;
        this.picX = picX;
        this.picY = picY;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        this.isAnimation = isAnimation;
    }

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

    // A filter chain applied to the picture before scaling, e.g. "rotate=0.5".
    public void setPicFilter(String picFilter) {
        this.picFilter = picFilter + ",";
    }

    // Follows "overlay=X:Y" in the graph; commas escaped for the graph parser.
    public String getTime() {
        return time;
    }

    public void setTime(float start, float end) {
        time = ":enable=between(t\\," + start + "\\," + end + ")";
    }
}
