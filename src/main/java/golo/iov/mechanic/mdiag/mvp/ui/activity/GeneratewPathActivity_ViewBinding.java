/*
 * Binds five of the screen's views to the activity's fields by id under a root view: the password
 * and confirm inputs, the confirm and ignore buttons, and the web view. Unbind nulls all five, so
 * the activity's fields no longer reference the web view afterwards.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class GeneratewPathActivity_ViewBinding implements Unbinder {
  private GeneratewPathActivity target;

  @UiThread
  public GeneratewPathActivity_ViewBinding(GeneratewPathActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GeneratewPathActivity_ViewBinding(GeneratewPathActivity target, View source) {
    this.target = target;

    // The fields edit_input and edit_confirm come from the ids edit_input_password and
    // edit_confirm_password. ChangePasswordActivity's binding also uses edit_confirm_password and
    // btn_confirm.
    target.edit_input = Utils.findRequiredViewAsType(source, R.id.edit_input_password, "field 'edit_input'", EditText.class);
    target.edit_confirm = Utils.findRequiredViewAsType(source, R.id.edit_confirm_password, "field 'edit_confirm'", EditText.class);
    target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    target.btn_ignore = Utils.findRequiredViewAsType(source, R.id.btn_ignore, "field 'btn_ignore'", Button.class);
    // The view at this id must be an android.webkit.WebView, or the lookup throws.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GeneratewPathActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.edit_input = null;
    target.edit_confirm = null;
    target.btn_confirm = null;
    target.btn_ignore = null;
    target.webView = null;
  }
}
