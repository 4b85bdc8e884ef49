/*
 * Finds the seven views PayActivity marks with BindView under a root view, casts each to its field
 * type and assigns it, and nulls them all in unbind. The one-argument constructor takes the root
 * from the activity's window decor view, so it has to run after the layout is attached or the
 * lookups fail. A binding can be unbound once; a second call throws IllegalStateException because
 * target is already cleared.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import common.widget.AutofitTextView;

import golo.iov.mechanic.mdiag.R;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  @UiThread
  public PayActivity_ViewBinding(PayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayActivity_ViewBinding(PayActivity target, View source) {
    this.target = target;

    target.img_software_icon = Utils.findRequiredViewAsType(source, R.id.img_software_icon, "field 'img_software_icon'", ImageView.class);
    target.txt_software_name = Utils.findRequiredViewAsType(source, R.id.txt_software_name, "field 'txt_software_name'", TextView.class);
    target.txt_software_language = Utils.findRequiredViewAsType(source, R.id.txt_software_language, "field 'txt_software_language'", TextView.class);
    target.txt_software_version = Utils.findRequiredViewAsType(source, R.id.txt_software_version, "field 'txt_software_version'", TextView.class);
    target.txt_software_price = Utils.findRequiredViewAsType(source, R.id.txt_software_price, "field 'txt_software_price'", TextView.class);
    target.btn_pay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btn_pay'", Button.class);
    // soft_name must be an AutofitTextView under the root, not just any TextView, because the
    // lookup checks the type as well as the id.
    target.soft_name = Utils.findRequiredViewAsType(source, R.id.soft_name, "field 'soft_name'", AutofitTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.img_software_icon = null;
    target.txt_software_name = null;
    target.txt_software_language = null;
    target.txt_software_version = null;
    target.txt_software_price = null;
    target.btn_pay = null;
    target.soft_name = null;
  }
}
