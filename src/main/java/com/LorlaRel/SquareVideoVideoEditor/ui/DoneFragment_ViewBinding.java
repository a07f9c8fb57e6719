/*
 * Connects DoneFragment to its inflated layout. The constructor looks up five views by id and
 * stores them in the fragment's fields. It then gives each of seven buttons a listener that passes
 * the clicked view to DoneFragment.onClick, which branches on the view id. Each lookup is a
 * required one that throws when the id is missing, with the field or method named in the message.
 * The layout therefore has to contain every id, and the constructor has to run before
 * onViewCreated reads the fields.
 */
package com.LorlaRel.SquareVideoVideoEditor.ui;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.LorlaRel.SquareVideoVideoEditor.R;

public class DoneFragment_ViewBinding implements Unbinder {
  /**
   * Each button is kept in its own field after its listener is attached.
   */
  private View viewShare;
  private View viewShareInsta;
  private View viewShareWhatsapp;
  private View viewShareFacebook;
  private View viewShareTwitter;
  private View viewFabBack;
  private View viewFabHome;

  @Override
  public void unbind() {}

  public DoneFragment_ViewBinding(final DoneFragment target, View source) {
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", VideoView.class);
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imageView1'", ImageView.class);
    target.bottomlayout = Utils.findRequiredViewAsType(source, R.id.bottomlayout, "field 'bottomlayout'", HorizontalScrollView.class);
    target.tvPath = Utils.findRequiredViewAsType(source, R.id.tvPath, "field 'tvPath'", TextView.class);
    target.privacy = Utils.findRequiredViewAsType(source, R.id.privacy, "field 'privacy'", TextView.class);
    viewShare = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
    // ButterKnife's debouncing listener lets one click through and ignores further clicks until it
    // re-enables itself on the main thread. A double tap therefore starts one share, not two.
    viewShare.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    viewShareInsta = Utils.findRequiredView(source, R.id.shareInsta, "method 'onClick'");
    viewShareInsta.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    viewShareWhatsapp = Utils.findRequiredView(source, R.id.sharewhatsapp, "method 'onClick'");
    viewShareWhatsapp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    viewShareFacebook = Utils.findRequiredView(source, R.id.shareFacebook, "method 'onClick'");
    viewShareFacebook.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    viewShareTwitter = Utils.findRequiredView(source, R.id.shareTwitter, "method 'onClick'");
    viewShareTwitter.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Back and home use the same handler as the share buttons; onClick tells them apart only by
    // view id.
    viewFabBack = Utils.findRequiredView(source, R.id.fabBack, "method 'onClick'");
    viewFabBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    viewFabHome = Utils.findRequiredView(source, R.id.fabHome, "method 'onClick'");
    viewFabHome.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }
}
