/*
 * Fills a DataStreamPartHolder's name and value TextViews from the given view by id, and sets them
 * to null on unbind.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class DataStreamPartHolder_ViewBinding implements Unbinder {
  private DataStreamPartHolder target;

  @UiThread
  public DataStreamPartHolder_ViewBinding(DataStreamPartHolder target, View source) {
    this.target = target;

    // Fails with an exception naming the field if tv_name is absent from the source or is not a
    // TextView; the same holds for tv_value.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_value = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tv_value'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataStreamPartHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tv_name = null;
    target.tv_value = null;
  }
}
