package com.LorlaRel.SquareVideoVideoEditor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.LorlaRel.SquareVideoVideoEditor.R;

public class HomeFragment_ViewBinding implements Unbinder {

    public HomeFragment_ViewBinding(HomeFragment target, View source) {

        // The field recyclerView is bound to R.id.recycler_view, so both names must change
        // together.
        target.recyclerView = c_2.c(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.txtEmpty = c_2.c(source, R.id.txtEmpty, "field 'txtEmpty'", TextView.class);
        target.camera = c_2.c(source, R.id.camera, "field 'camera'", TextView.class);
        target.gallery = c_2.c(source, R.id.gallery, "field 'gallery'", TextView.class);

    }

}
