/*
 * Wires MainActivity's views and animations. The constructor finds each required view by id in the
 * source hierarchy and stores it in the activity's fields. It attaches a click listener to the
 * start button that calls menClick, and loads two animations using the source view's context.
 * unbind undoes the view bindings: it nulls the fields, detaches the listener, and throws if
 * called a second time.
 */
package com.telrania.macho.activities;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.telrania.macho.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View btnMenStart;

  /**
   * The window's decor view is used as the source, so every lookup searches the activity's whole
   * layout.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredView call throws if the id is missing from source, naming the field in the
    // message, so a layout mismatch fails here rather than at first use.
    target.mRvBanner = Utils.findRequiredViewAsType(source, R.id.rv_banner_main, "field 'mRvBanner'", RecyclerView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView_main, "field 'mRootView'", NestedScrollView.class);
    target.mTxtMoreApps = Utils.findRequiredViewAsType(source, R.id.txt_moreapps_main, "field 'mTxtMoreApps'", TextView.class);
    target.mPromoBtn = Utils.findRequiredViewAsType(source, R.id.btn_promo, "field 'mPromoBtn'", ImageView.class);
    target.btn_promo_text = Utils.findRequiredViewAsType(source, R.id.btn_promo_text, "field 'btn_promo_text'", TextView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_men_start, "method 'menClick'");
    // The button is kept in a field only so unbind can detach its listener later.
    btnMenStart = view;
    // The debouncing listener drops rapid repeat taps, so menClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.menClick();
      }
    });
    Context context = source.getContext();
    target.mAnimScale = AnimationUtils.loadAnimation(context, R.anim.scale);
    target.mAnimSlideRight = AnimationUtils.loadAnimation(context, R.anim.slide_right);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind throw instead of repeating the cleanup.
    this.target = null;

    target.mRvBanner = null;
    target.mRootView = null;
    target.mTxtMoreApps = null;
    target.mPromoBtn = null;
    target.btn_promo_text = null;
    target.bottom = null;

    btnMenStart.setOnClickListener(null);
    btnMenStart = null;
  }
}
