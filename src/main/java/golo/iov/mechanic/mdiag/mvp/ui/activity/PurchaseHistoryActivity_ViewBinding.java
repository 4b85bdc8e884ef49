/*
 * Binds the purchase_list RecyclerView of a PurchaseHistoryActivity and clears it on unbind. The
 * one-argument constructor searches the activity's whole decor view. unbind can succeed only once
 * per binding.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class PurchaseHistoryActivity_ViewBinding implements Unbinder {
  private PurchaseHistoryActivity target;

  @UiThread
  public PurchaseHistoryActivity_ViewBinding(PurchaseHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchaseHistoryActivity_ViewBinding(PurchaseHistoryActivity target, View source) {
    this.target = target;

    // Required lookup: a missing id or a view of another type fails here at bind time, which
    // matches the field's non-null annotation.
    target.purchase_list = Utils.findRequiredViewAsType(source, R.id.purchase_list, "field 'purchase_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseHistoryActivity target = this.target;
    // target is nulled by the first unbind, so any second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.purchase_list = null;
  }
}
