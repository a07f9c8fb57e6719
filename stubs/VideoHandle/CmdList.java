// Stand-in for the EpMedia library: an ffmpeg argument list.
package VideoHandle;

import java.util.ArrayList;

public class CmdList extends ArrayList<String> {
    public CmdList append(String s) {
        add(s);
        return this;
    }

    public CmdList append(int i) {
        return append(String.valueOf(i));
    }

    public CmdList append(float f) {
        return append(String.valueOf(f));
    }

    // Empty strings (e.g. from splitting " -r 30") are skipped.
    public CmdList append(String[] ss) {
        for (String s : ss) {
            if (!s.isEmpty()) add(s);
        }
        return this;
    }
}
