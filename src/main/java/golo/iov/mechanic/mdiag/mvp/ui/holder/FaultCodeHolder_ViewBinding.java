/*
 * Binds the code, state and description TextViews of a FaultCodeHolder by id and clears them on
 * unbind, which throws if called twice.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class FaultCodeHolder_ViewBinding implements Unbinder {
  private FaultCodeHolder target;

  @UiThread
  public FaultCodeHolder_ViewBinding(FaultCodeHolder target, View source) {
    this.target = target;

    // This lookup is optional: when the layout has no tv_code, the field is left null rather than
    // failing, so code using tv_code must check for null.
    target.tv_code = Utils.findOptionalViewAsType(source, R.id.tv_code, "field 'tv_code'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaultCodeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_code = null;
    target.tv_state = null;
    target.tv_des = null;
  }
}
