/*
 * Connects PurchaseHistoryHolder's six text fields, both divider views included, to the row layout
 * and releases them on unbind; each view is required and must be a TextView, and a second unbind
 * throws.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class PurchaseHistoryHolder_ViewBinding implements Unbinder {
  private PurchaseHistoryHolder target;

  @UiThread
  public PurchaseHistoryHolder_ViewBinding(PurchaseHistoryHolder target, View source) {
    this.target = target;

    target.txt_car_series = Utils.findRequiredViewAsType(source, R.id.txt_car_series, "field 'txt_car_series'", TextView.class);
    target.txt_create_time = Utils.findRequiredViewAsType(source, R.id.txt_create_time, "field 'txt_create_time'", TextView.class);
    target.txt_purchase_type = Utils.findRequiredViewAsType(source, R.id.txt_purchase_type, "field 'txt_purchase_type'", TextView.class);
    target.txt_software_price = Utils.findRequiredViewAsType(source, R.id.txt_software_price, "field 'txt_software_price'", TextView.class);
    // Both dividers are bound as TextView, so the layout must declare them as TextView or a
    // subclass.
    target.txt_div_short = Utils.findRequiredViewAsType(source, R.id.txt_div_short, "field 'txt_div_short'", TextView.class);
    target.txt_div_long = Utils.findRequiredViewAsType(source, R.id.txt_div_long, "field 'txt_div_long'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseHistoryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields after the target check leaves the holder without view references once the
    // row is released.
    target.txt_car_series = null;
    target.txt_create_time = null;
    target.txt_purchase_type = null;
    target.txt_software_price = null;
    target.txt_div_short = null;
    target.txt_div_long = null;
  }
}
