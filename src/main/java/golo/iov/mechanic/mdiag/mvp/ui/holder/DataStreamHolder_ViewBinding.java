/*
 * Binds the name, value and unit TextViews inside a DataStreamHolder's view to its fields, and
 * clears them again on unbind.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class DataStreamHolder_ViewBinding implements Unbinder {
  private DataStreamHolder target;

  @UiThread
  public DataStreamHolder_ViewBinding(DataStreamHolder target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_value = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tv_value'", TextView.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataStreamHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A repeated unbind is refused here.
    this.target = null;

    target.tv_name = null;
    target.tv_value = null;
    target.tv_unit = null;
  }
}
