/*
 * Sets up a Robolectric device for the app's tests. It points external storage at a real directory
 * and installs a Media provider under the "media" authority that lists the directory's .mp4 files.
 * It also answers permission requests and activity results for tests. The MediaMetadataRetriever,
 * MediaExtractor and MediaPlayer shadows call feed, which probes a real file with ffprobe once and
 * registers its duration, size, rotation and tracks with Robolectric's media shadows. Retriever
 * also renders frames with ffmpeg on demand. Tests chain launch, the answer helpers and awaitIdle,
 * since work finished on other threads only becomes visible once the main looper is idled.
 */
package com.LorlaRel.SquareVideoVideoEditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.*;
import android.net.*;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.*;

import androidx.recyclerview.widget.*;

import com.LorlaRel.SquareVideoVideoEditor.ui.*;

import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.*;
import org.robolectric.util.*;

import java.io.*;
import java.util.*;
import java.util.function.*;
import java.util.regex.*;

// Plays the device in tests: Movies folder and MediaStore, media shadows fed from real files
// (listed in robolectric.properties), permissions, activity results, waiting for ffmpeg.
public class Host {
    // moviesDir (named Movies) is the device's Movies folder, its parent the external storage;
    // the MediaStore lists its videos.
    public static void setMovies(File moviesDir) {
        // The parent of moviesDir becomes both the external storage root and the public directory
        // root. Environment's Movies directory therefore resolves back to moviesDir only when the
        // folder is named "Movies".
        java.nio.file.Path root = moviesDir.getAbsoluteFile().getParentFile().toPath();
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        // Registers Media under the "media" authority, which MediaStore content Uris use, so the
        // app's queries and opens land in this provider.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    // MainActivity on moviesDir; with storage granted it waits for the home list or txtEmpty.
    public static ActivityController<MainActivity> launch(File moviesDir, boolean storage) throws Exception {
        setMovies(moviesDir);
        // Permissions are set before setup, so the activity's first permission check already sees
        // the chosen state.
        grant(storage, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        final ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        if (storage) {
            // Idles the looper for up to 5 s until the list has an adapter or txtEmpty is shown.
            // Without storage nothing is awaited.
            awaitIdle(() -> {
                RecyclerView list = c.get().findViewById(R.id.recycler_view);
                return list != null && (list.getAdapter() != null || c.get().findViewById(R.id.txtEmpty).isShown());
            }, 5000);
        }
        return c;
    }

    public static void grant(boolean granted, String... permissions) {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
    }

    // Answers the activity's last permission request; returns its request code.
    public static int answerPermissions(Activity activity, boolean granted) {
        // Needs a permission request already made by the activity. The shadow's grant state is
        // updated first, so later checkSelfPermission calls agree with the delivered result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        grant(granted, request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        Arrays.fill(results, granted ? 0 : -1);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request.requestCode;
    }

    // Runs the activity that from started for a result.
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> startedForResult(Activity from) throws Exception {
        // Takes the next for-result intent off the shadow's queue, so each call consumes one. That
        // intent must name an explicit component, whose class is built and set up with the same
        // intent.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()),
                intent).setup();
    }

    // Hands the finished activity's result to from, then destroys it.
    public static void finishResult(Activity from, ActivityController<? extends Activity> started) {
        ShadowActivity result = shadowOf(started.get());
        // Delivers the started activity's result code and data to from, matched to the original
        // intent.
        shadowOf(from).receiveResult(started.getIntent(), result.getResultCode(), result.getResultIntent());
        started.pause().stop().destroy();
    }

    // Answers from's next request for a result (the camera) with video, or cancels when null.
    public static Intent answerCamera(Activity from, File video) {
        // Consumes the next for-result request, whatever it asked for, and returns it so the test
        // can check it. A non-null video comes back as RESULT_OK with a file: Uri as the data.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, video == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                video == null ? null : new Intent().setData(Uri.fromFile(video)));
        return request;
    }

    // Idles the main looper until the condition holds (ffmpeg calls back from its own thread).
    public static void awaitIdle(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // idle runs everything queued on the main looper, including callbacks posted there
            // from other threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The timeout is checked only after the condition, so a condition that holds on the
            // last pass still succeeds.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    // size like "160x90": testsrc2 picture, and a sine tone when audio
    public static File makeVideo(File out, String size, double seconds, boolean audio) {
        out.getParentFile().mkdirs();
        // The command is split on spaces, so out's path must contain none. For example, "160x90",
        // 2 seconds and audio give a 15 fps testsrc2 picture encoded as H.264 yuv420p plus a sine
        // tone encoded as AAC.
        run(("ffmpeg -y -f lavfi -i testsrc2=size=" + size + ":rate=15:duration=" + seconds
                + (audio ? " -f lavfi -i sine=duration=" + seconds + " -c:a aac" : "")
                + " -c:v libx264 -preset ultrafast -pix_fmt yuv420p " + out).split(" "));
        return out;
    }

    // stdout of a command that must succeed
    public static byte[] run(String... cmd) {
        try {
            // stderr is discarded and stdin comes from /dev/null so the tool never waits for
            // input. stdout is read in full before waitFor, so a full pipe cannot stall the
            // process.
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD)
                    .redirectInput(new File("/dev/null")).start();
            byte[] out = p.getInputStream().readAllBytes();
            // A non-zero exit raises IllegalStateException, which the catch below wraps in a
            // RuntimeException like any other failure.
            if (p.waitFor() != 0) throw new IllegalStateException("failed: " + Arrays.toString(cmd));
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String path(String source) {
        // file: Uris become their path; plain paths and other strings pass through unchanged.
        return source.startsWith("file:") ? Uri.parse(source).getPath() : source;
    }

    private static String find(String text, String key) {
        // Matches the first line that starts with key= and holds a number, signed or decimal. For
        // example, "duration=4.000000" gives "4.000000". With several streams, the first one that
        // reports the key wins.
        Matcher m = Pattern.compile("(?m)^" + key + "=(-?[\\d.]+)").matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static void meta(DataSource ds, int key, Object value) {
        // The shadow keeps all metadata as strings, so every value is turned into text.
        ShadowMediaMetadataRetriever.addMetadata(ds, key, "" + value);
    }

    // Tells the media shadows about a file (a path or file: Uri), once per test, from ffprobe.
    public static void feed(String source) {
        DataSource ds = DataSource.toDataSource(source);
        // Sources already known, and anything that is not an existing file, are skipped. This
        // makes feed cheap to call from every setDataSource and leaves content Uris to the
        // shadows' own handling.
        if (ShadowMediaPlayer.getMediaInfo(ds) != null || !new File(path(source)).isFile()) return;
        String probe = new String(run("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=codec_type,width,height:stream_side_data=rotation", "-of", "default=nw=1",
                path(source)));
        String duration = find(probe, "duration");
        // Converts seconds to rounded milliseconds: "4.000000" gives 4000, and a missing duration
        // gives 0.
        int ms = duration == null ? 0 : (int) Math.round(Double.parseDouble(duration) * 1000);
        meta(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        // MediaInfo takes the duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(ms, 0));
        String width = find(probe, "width");
        String rotation = find(probe, "rotation");
        // Rotation example: ffprobe's -90 gives (720 + 90) % 360 = 90, and 90 gives 270. Adding
        // 720 keeps the result non-negative for inputs down to -720.
        if (width != null) {
            meta(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
            meta(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, find(probe, "height"));
            // ffprobe turns counter-clockwise, Android clockwise
            meta(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
                    rotation == null ? 0 : (720 - (int) Double.parseDouble(rotation)) % 360);
            // Registers a video/avc track of the probed size with empty sample data, so code sees
            // the track format but no samples.
            ShadowMediaExtractor.addTrack(ds, MediaFormat.createVideoFormat("video/avc",
                    Integer.parseInt(width), Integer.parseInt(find(probe, "height"))), new byte[0]);
        }
        if (probe.contains("codec_type=audio")) {
            meta(ds, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            // Any audio stream is registered as mono 44.1 kHz AAC, whatever the file actually
            // holds.
            ShadowMediaExtractor.addTrack(ds, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);
        }
    }

    private static String source(DataSource ds) {
        // Reads the private dataSource string of DataSource by reflection; it is the path or Uri
        // text the DataSource was made from.
        return ReflectionHelpers.getField(ds, "dataSource");
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private String source;

        @Override
        public void setDataSource(DataSource ds) {
            // Feeding happens before super, so the metadata exists when the shadow looks it up.
            // The source is kept for getFrameAtTime.
            feed(source = source(ds));
            super.setDataSource(ds);
        }

        // ffmpeg takes the frame at the asked time, upright as Android gives it.
        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap frame = super.getFrameAtTime(timeUs, option);
            // Frames already registered are returned as they are. A missing file returns the
            // shadow's null without running ffmpeg.
            if (frame != null || !new File(path(source)).isFile()) return frame;
            // Seeks to timeUs in microseconds, clamping negatives to 0, decodes one frame and
            // writes it as a PNG to stdout.
            byte[] png = run("ffmpeg", "-ss", Math.max(timeUs, 0) + "us", "-i", path(source), "-frames:v", "1",
                    "-f", "image2pipe", "-c:v", "png", "-");
            // Empty output, for example when the time is past the end, means no frame.
            if (png.length == 0) return null;
            // Registers the frame under the requested time, so the super call below and any later
            // call for that time find it.
            addFrame(DataSource.toDataSource(source), timeUs, BitmapFactory.decodeByteArray(png, 0, png.length));
            return super.getFrameAtTime(timeUs, option);
        }
    }

    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        @Implementation
        protected void setDataSource(String path) {
            // Feeding first gives the extractor shadow its tracks before super looks the path up.
            feed(path);
            super.setDataSource(path);
        }
    }

    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Override
        public void doSetDataSource(DataSource ds) {
            // Feeding first gives the player shadow its MediaInfo before the data source is set.
            feed(source(ds));
            super.doSetDataSource(ds);
        }
    }

    // A VideoView that plays through a MediaPlayer like the real one; time runs with the looper clock.
    @Implements(VideoView.class)
    public static class Video extends ShadowVideoView {
        private MediaPlayer player;
        /**
         * True only after onPrepared; every call that would touch the player checks it first.
         */
        private boolean prepared;
        /**
         * Holds the requested play state, which may be set before preparation and is applied in
         * onPrepared.
         */
        private boolean playing;
        /**
         * A seek requested before preparation, applied in onPrepared.
         */
        private int pendingSeek;

        @Implementation
        protected void setVideoPath(String path) {
            super.setVideoPath(path);
            // A new path drops the old player and resets prepared and pendingSeek but keeps
            // playing, so a view that was playing starts the new video once it is prepared.
            release();
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // Seeks even when no seek was requested, which goes to position 0.
                    mp.seekTo(pendingSeek);
                    // The view's own listener runs after the seek and before start.
                    if (getOnPreparedListener() != null) getOnPreparedListener().onPrepared(mp);
                    if (playing) mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playing = false;
                    if (getOnCompletionListener() != null) getOnCompletionListener().onCompletion(mp);
                }
            });
            try {
                player.setDataSource(path);
                // The shadow player prepares asynchronously, so onPrepared only runs when the main
                // looper is idled.
                player.prepareAsync();
            } catch (Exception e) {
                release(); // no such file: it never prepares
            }
        }

        private void release() {
            if (player != null) player.release();
            player = null;
            prepared = false;
            pendingSeek = 0;
        }

        @Implementation
        protected void start() {
            super.start();
            playing = true;
            // Before preparation only the wish is recorded, and onPrepared starts the player.
            if (prepared) player.start();
        }

        @Implementation
        protected void pause() {
            super.pause();
            playing = false;
            // isPlaying is false while unprepared, so an unprepared or released player is never
            // touched here.
            if (isPlaying()) player.pause();
        }

        @Implementation
        protected void seekTo(int ms) {
            // Before preparation the position is stored, and a later seek overwrites an earlier
            // one.
            if (prepared) player.seekTo(ms); else pendingSeek = ms;
        }

        @Implementation
        protected boolean isPlaying() {
            return prepared && player.isPlaying();
        }

        @Implementation
        protected int getCurrentPosition() {
            // Returns 0 until prepared. After that it returns the shadow player's position, which
            // advances with the looper clock.
            return prepared ? player.getCurrentPosition() : 0;
        }
    }

    // The MediaStore: the .mp4 files of the Movies tree, _id a hash of the path.
    public static class Media extends ContentProvider {
        /**
         * The value array built in query follows this order, and projections are mapped onto it by
         * column name.
         */
        private static final List<String> COLUMNS = Arrays.asList("_id", "mime_type", "_display_name", "_data");

        private static String movies() {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath();
        }

        private static long id(File f) {
            // Masks the path hash to a non-negative long; two paths with equal hashes would share
            // an id.
            return f.getPath().hashCode() & 0x7fffffffL;
        }

        // all files, or the one of the Uri's id
        private List<File> files(File dir, String id, List<File> out) {
            // Sorting gives a stable order by name, and recursion includes subfolders. A last
            // segment that is not all digits, such as "media", selects every file; a numeric one
            // selects only the files whose id matches it.
            File[] files = dir.listFiles();
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory()) files(f, id, out);
                else if (f.getName().toLowerCase().endsWith(".mp4")
                        && (!id.matches("\\d+") || id(f) == Long.parseLong(id))) out.add(f);
            }
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A null projection returns all four columns.
            String[] columns = projection == null ? COLUMNS.toArray(new String[0]) : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (File f : files(new File(movies()), uri.getLastPathSegment(), new ArrayList<File>())) {
                Object[] values = {id(f), "video/mp4", f.getName(), f.getPath()};
                Object[] row = new Object[columns.length];
                // Each requested column takes its value by its position in COLUMNS.
                for (int i = 0; i < columns.length; i++) row[i] = values[COLUMNS.indexOf(columns[i])];
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Opens the first file with the Uri's id read-only, whatever mode was asked for.
                // When no file matches, get(0) throws and the error is rethrown as a
                // RuntimeException.
                return ParcelFileDescriptor.open(files(new File(movies()), uri.getLastPathSegment(),
                        new ArrayList<File>()).get(0), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // FileHelper.removeFromGallery ("_data=?") after the file is gone: its entry is gone too.
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The selection is ignored: one deleted row is reported only when no file exists at
            // args[0].
            return new File(args[0]).exists() ? 0 : 1;
        }

        /**
         * The remaining provider operations do nothing: creation succeeds, no type is given, and
         * nothing is inserted or updated.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
