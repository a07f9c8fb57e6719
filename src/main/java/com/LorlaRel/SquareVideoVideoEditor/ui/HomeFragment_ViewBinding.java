package com.LorlaRel.SquareVideoVideoEditor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.LorlaRel.SquareVideoVideoEditor.R;

public class HomeFragment_ViewBinding implements Unbinder {

    public HomeFragment_ViewBinding(HomeFragment target, View source) {

        // The field recyclerView is bound to R.id.recycler_view, so both names must change
        // together.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txtEmpty, "field 'txtEmpty'", TextView.class);
        target.camera = Utils.findRequiredViewAsType(source, R.id.camera, "field 'camera'", TextView.class);
        target.gallery = Utils.findRequiredViewAsType(source, R.id.gallery, "field 'gallery'", TextView.class);

    }

    @Override
    public void unbind() {}
}
