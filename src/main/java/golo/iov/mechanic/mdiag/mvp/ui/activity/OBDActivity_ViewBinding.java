/*
 * Looks up four required AutoRelativeLayout views by id under a root view, stores them in the
 * matching fields of an OBDActivity, and clears those fields again on unbind. The one-argument
 * constructor uses the window's decor view as that root. A binding can be unbound only once: a
 * second call finds the stored target already null and throws.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhy.autolayout.AutoRelativeLayout;

import golo.iov.mechanic.mdiag.R;

public class OBDActivity_ViewBinding implements Unbinder {
  private OBDActivity target;

  @UiThread
  public OBDActivity_ViewBinding(OBDActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OBDActivity_ViewBinding(OBDActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is missing under the
    // root or the view found is not an AutoRelativeLayout.
    target.rl_read_code = Utils.findRequiredViewAsType(source, R.id.rl_read_code, "field 'rl_read_code'", AutoRelativeLayout.class);
    target.rl_clear_code = Utils.findRequiredViewAsType(source, R.id.rl_clear_code, "field 'rl_clear_code'", AutoRelativeLayout.class);
    target.rl_data_stream = Utils.findRequiredViewAsType(source, R.id.rl_data_stream, "field 'rl_data_stream'", AutoRelativeLayout.class);
    target.rl_vin = Utils.findRequiredViewAsType(source, R.id.rl_vin, "field 'rl_vin'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OBDActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields is what makes any later unbind call hit the exception
    // above.
    this.target = null;

    target.rl_read_code = null;
    target.rl_clear_code = null;
    target.rl_data_stream = null;
    target.rl_vin = null;
  }
}
