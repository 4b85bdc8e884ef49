/*
 * Binds the recycler view and the loading layout of a FaultCodeActivity to its fields by looking
 * them up in a given view, which by default is the window's decor view. unbind clears both fields
 * again.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weavey.loading.lib.LoadingLayout;

import golo.iov.mechanic.mdiag.R;

public class FaultCodeActivity_ViewBinding implements Unbinder {
  private FaultCodeActivity target;

  @UiThread
  public FaultCodeActivity_ViewBinding(FaultCodeActivity target) {
    // Uses the decor view so the lookup covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaultCodeActivity_ViewBinding(FaultCodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name is used in that error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'mRecyclerView'", RecyclerView.class);
    target.loading_layout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loading_layout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaultCodeActivity target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.loading_layout = null;
  }
}
