/*
 * Binds and clears the RecyclerView field of DeleteLoaclSoftActivity with ButterKnife. The
 * constructor finds the view by id under a root view, and unbind nulls the field again.
 * loading_layout is not handled here.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class DeleteLoaclSoftActivity_ViewBinding implements Unbinder {
  private DeleteLoaclSoftActivity target;

  @UiThread
  public DeleteLoaclSoftActivity_ViewBinding(DeleteLoaclSoftActivity target) {
    // Without an explicit root, the lookup searches the window's decor view, which covers the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeleteLoaclSoftActivity_ViewBinding(DeleteLoaclSoftActivity target, View source) {
    this.target = target;

    // Throws if no view with this id exists or if it is not a RecyclerView; the quoted field name
    // appears in the error message.
    target.local_soft_list = Utils.findRequiredViewAsType(source, R.id.local_soft_list, "field 'local_soft_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteLoaclSoftActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.local_soft_list = null;
  }
}
