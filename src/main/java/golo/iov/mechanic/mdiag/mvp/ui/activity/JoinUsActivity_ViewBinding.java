/*
 * Binds the sign-up button and terms label to the activity's fields by id under a root view, and
 * nulls both on unbind. JoinUsActivity's initData subscribes to clicks on these fields, so they
 * must be bound before it runs.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class JoinUsActivity_ViewBinding implements Unbinder {
  private JoinUsActivity target;

  @UiThread
  public JoinUsActivity_ViewBinding(JoinUsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JoinUsActivity_ViewBinding(JoinUsActivity target, View source) {
    this.target = target;

    target.btn_sign_up_email = Utils.findRequiredViewAsType(source, R.id.btn_sign_up_email, "field 'btn_sign_up_email'", Button.class);
    target.txt_terms = Utils.findRequiredViewAsType(source, R.id.txt_terms, "field 'txt_terms'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    JoinUsActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_sign_up_email = null;
    target.txt_terms = null;
  }
}
