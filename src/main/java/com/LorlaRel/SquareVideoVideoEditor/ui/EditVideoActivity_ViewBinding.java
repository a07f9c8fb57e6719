package com.LorlaRel.SquareVideoVideoEditor.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.LorlaRel.SquareVideoVideoEditor.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

/**
 * Assigns EditVideoActivity's view fields from the given source view and keeps the activity in
 * target.
 */
public class EditVideoActivity_ViewBinding implements Unbinder {
    private EditVideoActivity target;

    public EditVideoActivity_ViewBinding(EditVideoActivity target, View source) {
        this.target = target;

        // Several field names differ from their layout ids, such as colorsrecycle from
        // R.id.colors. Renaming either side means updating this mapping by hand.
        target.colorsrecycle = Utils.findRequiredViewAsType(source, R.id.colors, "field 'colorsrecycle'", RecyclerView.class);
        target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", RecyclerView.class);
        target.textcolor = Utils.findRequiredViewAsType(source, R.id.textcolor, "field 'textcolor'", RecyclerView.class);
        target.textstyle = Utils.findRequiredViewAsType(source, R.id.textstyle, "field 'textstyle'", RecyclerView.class);
        target.textwidth = Utils.findRequiredViewAsType(source, R.id.textwidth, "field 'textwidth'", SeekBar.class);
        target.paintwidth = Utils.findRequiredViewAsType(source, R.id.paintwidth, "field 'paintwidth'", SeekBar.class);
        target.stickerview = Utils.findRequiredViewAsType(source, R.id.stickerview, "field 'stickerview'", LinearLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.sliding_tabs = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'sliding_tabs'", TabLayout.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {}
}
