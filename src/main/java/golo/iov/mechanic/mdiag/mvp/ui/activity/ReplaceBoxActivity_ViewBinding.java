/*
 * Looks up the four views that ReplaceBoxActivity marks with @BindView, two inputs, the hint text
 * and the button, and stores them in its fields; unbind nulls all four. The one-argument
 * constructor searches the window's decor view, so the layout must be set before the binding is
 * created. findRequiredViewAsType fails when an id is missing or the view has another type, and it
 * names the field in its error message.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class ReplaceBoxActivity_ViewBinding implements Unbinder {
  private ReplaceBoxActivity target;

  @UiThread
  public ReplaceBoxActivity_ViewBinding(ReplaceBoxActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assigning the fields before initData runs matters because initData subscribes to
   * btn_replace_box and reads both inputs.
   */
  @UiThread
  public ReplaceBoxActivity_ViewBinding(ReplaceBoxActivity target, View source) {
    this.target = target;

    target.edit_serial_number = Utils.findRequiredViewAsType(source, R.id.edit_serial_number, "field 'edit_serial_number'", EditText.class);
    target.edit_verification_code = Utils.findRequiredViewAsType(source, R.id.edit_verification_code, "field 'edit_verification_code'", EditText.class);
    target.txt_error_hint = Utils.findRequiredViewAsType(source, R.id.txt_error_hint, "field 'txt_error_hint'", TextView.class);
    target.btn_replace_box = Utils.findRequiredViewAsType(source, R.id.btn_replace_box, "field 'btn_replace_box'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplaceBoxActivity target = this.target;
    // target is cleared on the first call, so any repeat call throws instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_serial_number = null;
    target.edit_verification_code = null;
    target.txt_error_hint = null;
    target.btn_replace_box = null;
  }
}
