/*
 * Binds the grid RecyclerView of a PurchaseSoftwareActivity and releases it on unbind. The
 * single-argument constructor binds against the window's decor view. Calling unbind twice throws.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class PurchaseSoftwareActivity_ViewBinding implements Unbinder {
  private PurchaseSoftwareActivity target;

  @UiThread
  public PurchaseSoftwareActivity_ViewBinding(PurchaseSoftwareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchaseSoftwareActivity_ViewBinding(PurchaseSoftwareActivity target, View source) {
    this.target = target;

    // Optional lookup: when the id is absent the field becomes null rather than failing, which
    // matches its nullable annotation.
    target.mRecyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_diag_gridView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseSoftwareActivity target = this.target;
    // The first unbind clears target, so reaching this with null means the bindings were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
