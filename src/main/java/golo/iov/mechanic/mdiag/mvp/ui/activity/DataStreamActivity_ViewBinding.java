/*
 * Binds DataStreamActivity's recycler view to its field and nulls it on unbind. A second unbind
 * throws. The one-argument constructor searches the window decor view.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class DataStreamActivity_ViewBinding implements Unbinder {
  private DataStreamActivity target;

  @UiThread
  public DataStreamActivity_ViewBinding(DataStreamActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataStreamActivity_ViewBinding(DataStreamActivity target, View source) {
    this.target = target;

    // A required lookup throws at bind time if recycler_data is missing or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    DataStreamActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
