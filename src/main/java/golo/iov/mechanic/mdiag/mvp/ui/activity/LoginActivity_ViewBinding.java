/*
 * Binds five login views to the activity's fields by resource id: the e-mail and password inputs,
 * the login button, the help label and the sign-up label. Unbind nulls all five. The one-argument
 * constructor searches the decor view, so it must run after the content view is set. A missing id
 * or a view of the wrong class makes it throw.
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.edit_login_input_email = Utils.findRequiredViewAsType(source, R.id.edit_login_input_email, "field 'edit_login_input_email'", EditText.class);
    target.edit_login_input_password = Utils.findRequiredViewAsType(source, R.id.edit_login_input_password, "field 'edit_login_input_password'", EditText.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
    target.txt_help = Utils.findRequiredViewAsType(source, R.id.txt_help, "field 'txt_help'", TextView.class);
    target.txt_sign_up = Utils.findRequiredViewAsType(source, R.id.txt_sign_up, "field 'txt_sign_up'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The local copy lets the fields be cleared after target is nulled. A repeated unbind throws
    // instead of acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_login_input_email = null;
    target.edit_login_input_password = null;
    target.btn_login = null;
    target.txt_help = null;
    target.txt_sign_up = null;
  }
}
