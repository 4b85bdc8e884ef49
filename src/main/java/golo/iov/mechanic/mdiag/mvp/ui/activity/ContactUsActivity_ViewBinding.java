/*
 * Binds the contact screen's e-mail, telephone and web icons to the activity's fields by id under
 * a root view and nulls them on unbind. Each id must exist in the layout as an ImageView, or
 * construction throws.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class ContactUsActivity_ViewBinding implements Unbinder {
  private ContactUsActivity target;

  @UiThread
  public ContactUsActivity_ViewBinding(ContactUsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactUsActivity_ViewBinding(ContactUsActivity target, View source) {
    this.target = target;

    target.img_email = Utils.findRequiredViewAsType(source, R.id.img_email, "field 'img_email'", ImageView.class);
    target.img_tel = Utils.findRequiredViewAsType(source, R.id.img_tel, "field 'img_tel'", ImageView.class);
    target.img_web = Utils.findRequiredViewAsType(source, R.id.img_web, "field 'img_web'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactUsActivity target = this.target;
    // A null target means unbind already ran, and a repeated call is rejected here before any
    // field is touched.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.img_email = null;
    target.img_tel = null;
    target.img_web = null;
  }
}
