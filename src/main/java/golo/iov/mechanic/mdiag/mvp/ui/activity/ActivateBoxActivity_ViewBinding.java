/*
 * ButterKnife binding for ActivateBoxActivity. The constructor finds each bound view under a root
 * view and stores it in the activity's field. unbind nulls those fields, and it may succeed only
 * once per binding.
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

public class ActivateBoxActivity_ViewBinding implements Unbinder {
  private ActivateBoxActivity target;

  @UiThread
  public ActivateBoxActivity_ViewBinding(ActivateBoxActivity target) {
    // With no root view given, the window's decor view is searched, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivateBoxActivity_ViewBinding(ActivateBoxActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted field name appears in that error.
    target.edit_serial_number = Utils.findRequiredViewAsType(source, R.id.edit_serial_number, "field 'edit_serial_number'", EditText.class);
    target.edit_verification_code = Utils.findRequiredViewAsType(source, R.id.edit_verification_code, "field 'edit_verification_code'", EditText.class);
    target.txt_error_hint = Utils.findRequiredViewAsType(source, R.id.txt_error_hint, "field 'txt_error_hint'", TextView.class);
    target.btn_activate_box = Utils.findRequiredViewAsType(source, R.id.btn_activate_box, "field 'btn_activate_box'", Button.class);
    target.purchase_box = Utils.findRequiredViewAsType(source, R.id.purchase_box, "field 'purchase_box'", TextView.class);
    target.btn_repair_box = Utils.findRequiredViewAsType(source, R.id.btn_repair_box, "field 'btn_repair_box'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivateBoxActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding no longer
    // holds the activity.
    this.target = null;

    target.edit_serial_number = null;
    target.edit_verification_code = null;
    target.txt_error_hint = null;
    target.btn_activate_box = null;
    target.purchase_box = null;
    target.btn_repair_box = null;
  }
}
