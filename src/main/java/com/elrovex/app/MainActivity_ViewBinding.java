/*
 * Binds the bnv_main field of MainActivity to its BottomNavigationView found under a source view,
 * and clears that field again on unbind.
 */
package com.elrovex.app;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // With no source given, the lookup runs over the activity window's decor view, so the layout
    // must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.bnv_main = Utils.findRequiredViewAsType(source, R.id.bnv_main, "field 'bnv_main'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bnv_main = null;
  }
}
