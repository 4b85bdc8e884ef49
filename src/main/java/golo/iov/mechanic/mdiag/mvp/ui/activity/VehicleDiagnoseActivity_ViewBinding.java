/*
 * Binds VehicleDiagnoseActivity's mRecyclerView to the recycler_diag_gridView view and clears it
 * on unbind. The one-argument constructor searches the window's decor view, so the content layout
 * must already be set.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class VehicleDiagnoseActivity_ViewBinding implements Unbinder {
  private VehicleDiagnoseActivity target;

  @UiThread
  public VehicleDiagnoseActivity_ViewBinding(VehicleDiagnoseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VehicleDiagnoseActivity_ViewBinding(VehicleDiagnoseActivity target, View source) {
    this.target = target;

    // An optional lookup: if the layout has no such view, the field is set to null instead of
    // throwing, matching its @Nullable declaration.
    target.mRecyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_diag_gridView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleDiagnoseActivity target = this.target;
    // target is nulled by the first unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
