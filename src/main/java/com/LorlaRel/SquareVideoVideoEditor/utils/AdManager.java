/*
 * Stores two editor settings, a blur switch and a background colour, in the private "settings"
 * SharedPreferences, and builds and loads an interstitial ad. AdManager is a lazily created
 * singleton. Each settings accessor takes a Context and reads or writes the store again, so no
 * setting is cached in the object.
 */
package com.LorlaRel.SquareVideoVideoEditor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.LorlaRel.SquareVideoVideoEditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps the editor settings and loads the interstitial ad.
 */
public class AdManager {
    private static AdManager instance;
    private InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    /**
     * Every accessor goes through this one preferences file, so the blur and colour keys sit side
     * by side.
     */
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean isBlurEnabled(Context context) {
        // Defaults to true, so blur stays on until setBlurEnabled(context, false) has been stored.
        return prefs(context).getBoolean("blur", true);
    }

    public void setBlurEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("blur", enabled).apply();
    }

    public int getBackgroundColor(Context context) {
        // Falls back to opaque black until a colour is stored; the value is a packed ARGB int.
        return prefs(context).getInt("bgColor", Color.BLACK);
    }

    public void setBackgroundColor(Context context, int color) {
        prefs(context).edit().putInt("bgColor", color).apply();
    }

    // The ads stand-in loads nothing, so there is never an ad to show.
    public void loadAd(Activity activity, boolean show) {
        // Each call builds a new ad object and replaces the previous one held in the field.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.add_idntra));
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice(activity.getString(R.string.testDeviceId));
        interstitialAd.loadAd(builder.build());
    }
}
