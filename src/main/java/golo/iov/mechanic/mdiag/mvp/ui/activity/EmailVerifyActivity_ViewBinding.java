/*
 * Binds the e-mail verification screen's next button and code input to the activity's fields by
 * id, and nulls both on unbind. The decor-view constructor needs the activity's layout already
 * set. A missing id or wrong view type makes construction throw.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class EmailVerifyActivity_ViewBinding implements Unbinder {
  private EmailVerifyActivity target;

  @UiThread
  public EmailVerifyActivity_ViewBinding(EmailVerifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmailVerifyActivity_ViewBinding(EmailVerifyActivity target, View source) {
    this.target = target;

    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
    // The description string names the field in the exception message when this lookup fails.
    target.edit_input_verification_code = Utils.findRequiredViewAsType(source, R.id.edit_input_verification_code, "field 'edit_input_verification_code'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    EmailVerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_next = null;
    target.edit_input_verification_code = null;
  }
}
