/*
 * Binds the optional grid RecyclerView into the activity's mRecyclerView field and sets it back to
 * null on unbind. Without an explicit source view, the window's decor view is searched.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class SpecialToolsActivity_ViewBinding implements Unbinder {
  private SpecialToolsActivity target;

  @UiThread
  public SpecialToolsActivity_ViewBinding(SpecialToolsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpecialToolsActivity_ViewBinding(SpecialToolsActivity target, View source) {
    this.target = target;

    // Optional lookup: a missing recycler_diag_gridView leaves mRecyclerView null instead of
    // throwing.
    target.mRecyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_diag_gridView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialToolsActivity target = this.target;
    // Nulling target before clearing fields makes a repeated unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
