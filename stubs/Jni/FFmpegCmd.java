// Stand-in for the EpMedia library's native ffmpeg: runs Debian's ffmpeg in a background thread.
package Jni;

import VideoHandle.OnEditorListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegCmd {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.?\\d*)");

    // cmds[0] is "ffmpeg"; duration in microseconds, progress is the fraction of it reached.
    public static void exec(String[] cmds, final long duration, final OnEditorListener listener) {
        final List<String> args = new ArrayList<String>();
        args.add("ffmpeg");
        args.add("-nostdin");
        args.add("-y");
        args.addAll(Arrays.asList(cmds).subList(1, cmds.length));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process p = new ProcessBuilder(args)
                            .redirectInput(new File("/dev/null"))
                            .redirectOutput(new File("/dev/null")).start();
                    BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                    String line;
                    // ffmpeg ends its status lines with \r, which readLine also splits on.
                    while ((line = err.readLine()) != null) {
                        Matcher m = TIME.matcher(line);
                        if (m.find() && duration > 0) {
                            double us = (Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                                    + Double.parseDouble(m.group(3))) * 1e6;
                            listener.onProgress((float) (us / duration));
                        }
                    }
                    if (p.waitFor() == 0) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                } catch (Exception e) {
                    listener.onFailure();
                }
            }
        }).start();
    }
}
