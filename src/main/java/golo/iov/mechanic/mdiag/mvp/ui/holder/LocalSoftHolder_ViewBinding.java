/*
 * Connects LocalSoftHolder's three text fields to the views of its row and releases them again.
 * The constructor looks each id up in the source view and fails at once if one is absent or of the
 * wrong type; unbind clears the fields and the held target so the holder no longer references the
 * views, and it can run only once.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class LocalSoftHolder_ViewBinding implements Unbinder {
  private LocalSoftHolder target;

  @UiThread
  public LocalSoftHolder_ViewBinding(LocalSoftHolder target, View source) {
    this.target = target;

    // The string names the field in the error raised when the view is missing, so a broken layout
    // can be traced to the field.
    target.soft_name = Utils.findRequiredViewAsType(source, R.id.soft_name, "field 'soft_name'", TextView.class);
    target.soft_version = Utils.findRequiredViewAsType(source, R.id.soft_version, "field 'soft_version'", TextView.class);
    target.tx_delete = Utils.findRequiredViewAsType(source, R.id.tx_delete, "field 'tx_delete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalSoftHolder target = this.target;
    // A second unbind throws rather than doing nothing, because the target reference is already
    // gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.soft_name = null;
    target.soft_version = null;
    target.tx_delete = null;
  }
}
