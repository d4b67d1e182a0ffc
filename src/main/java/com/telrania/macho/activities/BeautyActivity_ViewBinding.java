/*
 * Binds a BeautyActivity to its layout. The constructor finds each required view under the given
 * root and stores the typed references in the activity's fields. It also attaches debounced click
 * listeners that forward to the activity's handler methods, and reads two color resources into the
 * activity. Every view that gets a listener is also kept in this object's own fields, so that
 * unbind can detach those listeners later. unbind may succeed only once: it clears the activity's
 * view fields and listeners, and a second call throws.
 */
package com.telrania.macho.activities;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.telrania.macho.R;
import com.telrania.macho.view.ContainerLayout;
import com.telrania.macho.view.DrawView;

import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BeautyActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a repeated unbind call is
   * detected.
   */
  private BeautyActivity target;

  /**
   * Views held only so unbind can remove their click listeners; each one is assigned here right
   * after its listener is attached.
   */
  private View view7f090233;

  private View view7f0901c7;

  private View view7f0901cb;

  private View view7f0901d8;

  private View view7f0901e9;

  private View view7f0901ba;

  private View view7f0901e8;

  private View view7f09012e;

  public BeautyActivity_ViewBinding(BeautyActivity activity) {
    // Uses the window's decor view as the lookup root, so every bound id must already be in the
    // activity's content; this constructor only works after setContentView.
    this(activity, activity.getWindow().getDecorView());
  }

  public BeautyActivity_ViewBinding(final BeautyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field description, if the id is missing or the
    // view has another type. A layout change that drops or retypes one of these ids therefore
    // fails at construction.
    target.rlRootView = Utils.findRequiredViewAsType(source, R.id.rl_rootview_beauty, "field 'rlRootView'", RelativeLayout.class);
    target.rvBeauty = Utils.findRequiredViewAsType(source, R.id.rv_beauty, "field 'rvBeauty'", RecyclerView.class);
    target.finalImage = Utils.findRequiredViewAsType(source, R.id.finalImage, "field 'finalImage'", ImageView.class);
    target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main_beauty, "field 'clMain'", ContainerLayout.class);
    target.mDrawingView = Utils.findRequiredViewAsType(source, R.id.dv_beauty, "field 'mDrawingView'", DrawView.class);
    // This view is both stored in a field and given a click handler, so it is found untyped first,
    // cast for the field, and the same object then receives the listener.
    view = Utils.findRequiredView(source, R.id.original, "field 'original' and method 'originalClick'");
    target.original = Utils.castView(view, R.id.original, "field 'original'", ImageView.class);
    view7f090233 = view;
    // The debouncing listener suppresses clicks that arrive in quick succession, so a fast double
    // tap calls originalClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.originalClick();
      }
    });
    target.beutybar = Utils.findRequiredViewAsType(source, R.id.beutybar, "field 'beutybar'", SeekBar.class);
    // The activity keeps no field for these clickable views; they are bound only for their
    // handlers.
    view = Utils.findRequiredView(source, R.id.ll_foundation, "method 'foundationClick'");
    view7f0901c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.foundationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_hairdye, "method 'hairDyeCick'");
    view7f0901cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hairDyeCick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_remove, "method 'removeClick'");
    view7f0901d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_zoom, "method 'zoomClick'");
    view7f0901e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.zoomClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_blemish, "method 'blemishClick'");
    view7f0901ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.blemishClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_whitning, "method 'whitningClick'");
    view7f0901e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.whitningClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_done, "method 'doneClick'");
    view7f09012e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doneClick();
      }
    });

    // Colors are resolved through the source view's context, so they follow that context's theme
    // and configuration.
    Context context = source.getContext();
    target.mActiveColor = ContextCompat.getColor(context, R.color.blue);
    target.mDeactiveColor = ContextCompat.getColor(context, R.color.black);
  }

  @Override
  public void unbind() {
    BeautyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call hits the guard above and throws.
    this.target = null;

    target.rlRootView = null;
    target.rvBeauty = null;
    target.finalImage = null;
    target.clMain = null;
    target.mDrawingView = null;
    target.original = null;
    target.beutybar = null;

    // Each anonymous listener captures target, so removing it stops the view from keeping the
    // activity reachable. The field is then nulled for the same reason.
    view7f090233.setOnClickListener(null);
    view7f090233 = null;
    view7f0901c7.setOnClickListener(null);
    view7f0901c7 = null;
    view7f0901cb.setOnClickListener(null);
    view7f0901cb = null;
    view7f0901d8.setOnClickListener(null);
    view7f0901d8 = null;
    view7f0901e9.setOnClickListener(null);
    view7f0901e9 = null;
    view7f0901ba.setOnClickListener(null);
    view7f0901ba = null;
    view7f0901e8.setOnClickListener(null);
    view7f0901e8 = null;
    view7f09012e.setOnClickListener(null);
    view7f09012e = null;
  }
}
