/*
 * Shows one fragment, named by class in its intent, in the container of activity_main, under a
 * banner ad that hosted fragments reload as their views appear. createIntent builds the intent
 * that onCreate reads.
 */
package com.LorlaRel.SquareVideoVideoEditor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.LorlaRel.SquareVideoVideoEditor.R;
import com.LorlaRel.SquareVideoVideoEditor.base.BaseActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Hosts the one fragment named in its intent, with its arguments.
 */
public class SubActivity extends BaseActivity {

    /**
     * onCreate reads both extras back under these keys; name must be a Fragment class name.
     */
    public static Intent createIntent(Context context, String name, Bundle args) {
        Intent intent = new Intent(context, SubActivity.class);
        intent.putExtra("fragment", name);
        intent.putExtra("args", args);
        return intent;
    }

    public void updateAdVisibility() {
        // Loads a new banner ad through onFragmentShown.
        onFragmentShown();
    }

    /**
     * Called by each hosted fragment as its view is made; the banner loads then.
     */
    public void onFragmentShown() {
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // On recreation the fragment manager restores the fragment already shown, so it is added
        // only on first creation; with no back stack name, Back closes the activity.
        if (savedInstanceState == null) {
            showFragment(getIntent().getStringExtra("fragment"), null,
                    getIntent().getBundleExtra("args"));
        }
    }
}
