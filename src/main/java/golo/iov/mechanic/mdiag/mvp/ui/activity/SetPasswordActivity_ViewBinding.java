/*
 * Puts the password input, its delete icon, the next button and the registered text of a
 * SetPasswordActivity into its fields by view id. Unbind nulls all four and may run only once.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  @UiThread
  public SetPasswordActivity_ViewBinding(SetPasswordActivity target) {
    // Uses the window's decor view as the search root, and that view holds the content only after
    // the layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPasswordActivity_ViewBinding(SetPasswordActivity target, View source) {
    this.target = target;

    target.edit_input_password = Utils.findRequiredViewAsType(source, R.id.edit_input_password, "field 'edit_input_password'", EditText.class);
    target.img_delete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'img_delete'", ImageView.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
    target.txt_registered = Utils.findRequiredViewAsType(source, R.id.txt_registered, "field 'txt_registered'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind fail at the null check above, while the
    // local copy still lets the fields be cleared.
    this.target = null;

    target.edit_input_password = null;
    target.img_delete = null;
    target.btn_next = null;
    target.txt_registered = null;
  }
}
