/*
 * Provides file utilities for the editor: copying the content behind a Uri into the app cache,
 * choosing unused cache file names, the public Movies/No_Crop_Video save folder, deleting files
 * and their MediaStore rows, and bitmap scaling and subsampled decoding. copyUriToFile takes its
 * target from createOutputFile, and handleActivityResult is copyUriToFile with a ".jpg" extension.
 * getInstance ignores its Context.
 */
package com.LorlaRel.SquareVideoVideoEditor.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {
    private static FileHelper instance;
    public static FileHelper getInstance(Context context) {
        if (instance == null) instance = new FileHelper();
        return instance;
    }

    // Copies the content behind uri into a new file of the app's own, returns its path.
    public String copyUriToFile(Context context, Uri uri, String ext) {
        File file = createOutputFile(context, ext);
        // Try-with-resources closes both streams on every path. An IOException returns null and
        // leaves any partly written file in the cache.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (IOException e) {
            return null;
        }
        return file.getPath();
    }

    // A name not yet taken in the app's cache folder; the file itself is not created.
    public File createOutputFile(Context context, String ext) {
        File file;
        do {
            // ext must carry its own dot: ".jpg" gives "video_<nanos>.jpg". The loop retries until
            // the name is free, but it only checks the name and does not reserve it.
            file = new File(context.getCacheDir(), "video_" + System.nanoTime() + ext);
        } while (file.exists());
        return file;
    }

    public File getSavedDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "No_Crop_Video");
        // mkdirs does nothing when the folder already exists, and the folder is returned either
        // way.
        dir.mkdirs();
        return dir;
    }

    public boolean deleteFile(String path) {
        // Returns false when the file is absent or cannot be removed.
        return new File(path).delete();
    }

    public void removeFromGallery(ContentResolver resolver, File file) {
        // Deletes the MediaStore row whose _data column equals the absolute path; the file on disk
        // is left alone.
        resolver.delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
    }

    public Bitmap scaleBitmap(Bitmap bitmap, int maxW, int maxH) {
        // Takes the smaller ratio so both bounds hold and the aspect ratio is kept; small bitmaps
        // are enlarged. For example, 400x200 into 100x100 gives scale 0.25 and a 100x50 result.
        float scale = Math.min(1f * maxW / bitmap.getWidth(), 1f * maxH / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    public Bitmap decodeBitmap(String path, int reqW, int reqH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image's size, not its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until both sides fit. For example, 4000x3000 with 1000x1000
        // tries 1, then 2 (2000x1500), then 4 (1000x750) and stops at 4.
        while (options.outWidth / options.inSampleSize > reqW || options.outHeight / options.inSampleSize > reqH) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // This second pass decodes pixels at 1/inSampleSize per side.
        return BitmapFactory.decodeFile(path, options);
    }

    // Result of request 201: the returned picture is copied into the app's files.
    public String handleActivityResult(Activity activity, Intent data) {
        return copyUriToFile(activity, data.getData(), ".jpg");
    }
}
