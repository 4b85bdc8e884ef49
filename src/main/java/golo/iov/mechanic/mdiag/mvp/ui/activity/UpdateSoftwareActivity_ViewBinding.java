/*
 * Binds UpdateSoftwareActivity's RecyclerView field to the recycler_update_gridView view and
 * clears it again on unbind. The one-argument constructor searches the window's decor view, so the
 * content layout must already be set.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class UpdateSoftwareActivity_ViewBinding implements Unbinder {
  private UpdateSoftwareActivity target;

  @UiThread
  public UpdateSoftwareActivity_ViewBinding(UpdateSoftwareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateSoftwareActivity_ViewBinding(UpdateSoftwareActivity target, View source) {
    this.target = target;

    // A required lookup: it throws if the view is missing or is not a RecyclerView, so the layout
    // must contain it.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_update_gridView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateSoftwareActivity target = this.target;
    // The first unbind nulls target, so any second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
