/*
 * Binds the holder's optional grid_item view from an inflated item layout and clears it again on
 * unbind, following the Butter Knife Unbinder pattern.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import common.widget.AutofitTextView;

import golo.iov.mechanic.mdiag.R;

public class PurchaseSoftwareHolder_ViewBinding implements Unbinder {
  private PurchaseSoftwareHolder target;

  @UiThread
  public PurchaseSoftwareHolder_ViewBinding(PurchaseSoftwareHolder target, View source) {
    this.target = target;

    // This is an optional lookup, so a layout without a grid_item view leaves the field null
    // instead of failing.
    target.grid_item = Utils.findOptionalViewAsType(source, R.id.grid_item, "field 'grid_item'", AutofitTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseSoftwareHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grid_item = null;
  }
}
