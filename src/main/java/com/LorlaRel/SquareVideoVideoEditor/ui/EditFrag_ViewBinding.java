package com.LorlaRel.SquareVideoVideoEditor.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.LorlaRel.SquareVideoVideoEditor.R;

/**
 * Binds the EditFrag layout into the fragment's fields and sends clicks on four controls to
 * target.onClick. The four clickable views are also kept in fields of this binding.
 */
public class EditFrag_ViewBinding implements Unbinder {
  private View fabBackView;

  private View fabDoneView;

  private View fabResetView;

  private View playPauseView;

  public EditFrag_ViewBinding(final EditFrag target, View view) {
    target.flMain = Utils.findRequiredViewAsType(view, R.id.flMain, "field 'flMain'", FrameLayout.class);
    target.videoView = Utils.findRequiredViewAsType(view, R.id.videoView, "field 'videoView'", VideoView.class);
    target.progressBar = Utils.findRequiredView(view, R.id.progressBar, "field 'progressBar'");
    target.sbVideoHandler = Utils.findRequiredViewAsType(view, R.id.sbVideoHandler, "field 'sbVideoHandler'", SeekBar.class);
    target.tvProgressTime = Utils.findRequiredViewAsType(view, R.id.tvProgressTime, "field 'tvProgressTime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(view, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    // Each clickable control is fetched once into view2. That same view is stored in the typed
    // field, kept in a field here, and given the listener, so all three refer to one view.
    View view2 = Utils.findRequiredView(view, R.id.fabBack, "field 'fabBack' and method 'onClick'");
    target.fabBack = Utils.castView(view2, R.id.fabBack, "field 'fabBack'", ImageView.class);
    fabBackView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on, so one onClick must tell fabBack, fabDone, fabReset and
        // ivPlayPause apart by that view.
        target.onClick(v);
      }
    });
    // view2 is reused for the next control. The earlier view stays reachable through fabBackView.
    view2 = Utils.findRequiredView(view, R.id.fabDone, "field 'fabDone' and method 'onClick'");
    target.fabDone = Utils.castView(view2, R.id.fabDone, "field 'fabDone'", ImageView.class);
    fabDoneView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.fabReset, "field 'fabReset' and method 'onClick'");
    target.fabReset = Utils.castView(view2, R.id.fabReset, "field 'fabReset'", ImageView.class);
    fabResetView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view2 = Utils.findRequiredView(view, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view2, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    playPauseView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivBlurBg = Utils.findRequiredViewAsType(view, R.id.ivBlurBg, "field 'ivBlurBg'", ImageView.class);
    target.videolayout = Utils.findRequiredViewAsType(view, R.id.videolayout, "field 'videolayout'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Drops the click listeners and the views kept for them.
    fabBackView.setOnClickListener(null);
    fabBackView = null;
    fabDoneView.setOnClickListener(null);
    fabDoneView = null;
    fabResetView.setOnClickListener(null);
    fabResetView = null;
    playPauseView.setOnClickListener(null);
    playPauseView = null;
  }
}
