/*
 * Holds shared helpers: formatting millisecond times as minutes and seconds, writing an Android
 * colour in ffmpeg's hex form, and sharing a video file. Sharing passes the file as a FileProvider
 * content Uri, either through the system chooser or straight to one installed app package. Every
 * share method funnels into send. When the target package is absent, a Snackbar on the given view
 * reports it and nothing is started.
 */
package com.LorlaRel.SquareVideoVideoEditor.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.FileProvider;

import com.LorlaRel.SquareVideoVideoEditor.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.Locale;

public class AppSetup {
    private static AppSetup instance;

    public static void init() {
        instance = new AppSetup();
    }

    public static AppSetup getInstance() {
        if (instance == null) init();
        return instance;
    }

    public String formatTime(int ms) {
        // Minutes are not wrapped into hours. For example, 125000 ms gives 2 and 5, "02:05", and
        // 3600000 ms gives "60:00".
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    // Colour in ffmpeg's 0xRRGGBB form, as pad takes it.
    public String convertColor(int color) {
        // Masking drops the alpha byte, so opaque red 0xFFFF0000 gives "0xFF0000" and black gives
        // "0x000000".
        return String.format(Locale.US, "0x%06X", color & 0xFFFFFF);
    }

    public void share(Activity activity, String path, View v) {
        send(activity, path, v, null, null);
    }

    public void shareInstagram(Activity activity, String path, View v) {
        send(activity, path, v, "com.instagram.android", "Instagram");
    }

    public void shareWhatsapp(Activity activity, String path, View v) {
        send(activity, path, v, "com.whatsapp", "WhatsApp");
    }

    public void shareFacebook(Activity activity, String path, View v) {
        send(activity, path, v, "com.facebook.katana", "Facebook");
    }

    public void shareTwitter(Activity activity, String path, View v) {
        send(activity, path, v, "com.twitter.android", "Twitter");
    }

    // Sends the video to the app pkg, or through the chooser when pkg is null.
    private void send(Activity activity, String path, View v, String pkg, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // getUriForFile turns the path into a content Uri under the given authority, and the read
        // grant flag below lets the receiving app open that Uri.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                "com.LorlaRel.SquareVideoVideoEditor.provider", new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (pkg == null) {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
            return;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that exception serves as the installed check.
            activity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Snackbar.make(v, activity.getString(R.string.not_installed, appName), Snackbar.LENGTH_LONG).show();
            return;
        }
        // setPackage limits the intent to that one app, so no chooser is shown.
        intent.setPackage(pkg);
        activity.startActivity(intent);
    }
}
