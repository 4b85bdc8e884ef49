/*
 * Binds the change-password form to the activity's fields by resource id: the three password
 * inputs, the confirm button and the error hint label. Unbind nulls the fields so the activity no
 * longer holds the views. The two-argument constructor accepts any root view. The one-argument
 * form uses the decor view, so the activity's layout must already be set.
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

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    target.edit_current_password = Utils.findRequiredViewAsType(source, R.id.edit_current_password, "field 'edit_current_password'", EditText.class);
    target.edit_new_password = Utils.findRequiredViewAsType(source, R.id.edit_new_password, "field 'edit_new_password'", EditText.class);
    target.edit_confirm_password = Utils.findRequiredViewAsType(source, R.id.edit_confirm_password, "field 'edit_confirm_password'", EditText.class);
    target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    target.txt_error_hint = Utils.findRequiredViewAsType(source, R.id.txt_error_hint, "field 'txt_error_hint'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating. The local copy still
    // lets the fields below be nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_current_password = null;
    target.edit_new_password = null;
    target.edit_confirm_password = null;
    target.btn_confirm = null;
    target.txt_error_hint = null;
  }
}
