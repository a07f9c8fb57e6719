/*
 * Loads and saves two settings through the AdManager singleton: whether blur is on, and which
 * background colour to use. Each control is first set from the saved value and only then given its
 * listener, so opening the screen writes nothing back, and every later change is saved at once.
 * The host must be a SubActivity, which is told to load its banner when the view is made.
 */
package com.LorlaRel.SquareVideoVideoEditor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.LorlaRel.SquareVideoVideoEditor.R;
import com.LorlaRel.SquareVideoVideoEditor.base.BaseActivity;
import com.LorlaRel.SquareVideoVideoEditor.utils.AdManager;

/**
 * Blur on/off and the background colour used when blur is off, kept by AdManager.
 */
public class SettingsFrag extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The casts need a SubActivity host whose support action bar has been set.
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.show();
        actionBar.setTitle(getString(R.string.trim_settings));
        ((SubActivity) getActivity()).onFragmentShown();
        return inflater.inflate(R.layout.frag_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final AdManager settings = AdManager.getInstance();
        SwitchCompat swBlur = view.findViewById(R.id.swBlur);
        // Set before the listener is attached, so this starting value is not saved again.
        swBlur.setChecked(settings.isBlurEnabled(getActivity()));
        swBlur.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                settings.setBlurEnabled(getActivity(), checked);
            }
        });

        // Each swatch carries its colour as its tag; the saved one is checked.
        RadioGroup rgColors = view.findViewById(R.id.rgColors);
        int color = settings.getBackgroundColor(getActivity());
        for (int i = 0; i < rgColors.getChildCount(); i++) {
            View swatch = rgColors.getChildAt(i);
            // Tags must be colour strings Color.parseColor accepts, such as "#FFFFFF"; if no tag
            // equals the saved colour, no swatch is checked.
            if (Color.parseColor((String) swatch.getTag()) == color)
                rgColors.check(swatch.getId());
        }
        rgColors.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // The checked swatch's tag is parsed again and saved as an int colour.
                settings.setBackgroundColor(getActivity(), Color.parseColor((String) group.findViewById(id).getTag()));
            }
        });
    }
}
