/*
 * Connects ProductsHolder's eleven view fields to its row layout and clears them on unbind. Every
 * lookup is required, so a layout missing any of these ids, or holding a view of another type
 * there, fails when the binding is made rather than later in setData; unbind may run once only and
 * a second call throws.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhy.autolayout.AutoLinearLayout;

import golo.iov.mechanic.mdiag.R;

public class ProductsHolder_ViewBinding implements Unbinder {
  private ProductsHolder target;

  @UiThread
  public ProductsHolder_ViewBinding(ProductsHolder target, View source) {
    this.target = target;

    target.tx_product_type = Utils.findRequiredViewAsType(source, R.id.tx_product_type, "field 'tx_product_type'", TextView.class);
    target.tx_serial_number = Utils.findRequiredViewAsType(source, R.id.tx_serial_number, "field 'tx_serial_number'", TextView.class);
    target.tx_activate_time = Utils.findRequiredViewAsType(source, R.id.tx_activate_time, "field 'tx_activate_time'", TextView.class);
    // Field names do not always match ids: al_fw_ver uses al_firm_version, tv_version uses
    // tx_fw_ver and al_update_firm uses rl_update_firm, so trace layout changes by id.
    target.al_fw_ver = Utils.findRequiredViewAsType(source, R.id.al_firm_version, "field 'al_fw_ver'", AutoLinearLayout.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tx_fw_ver, "field 'tv_version'", TextView.class);
    target.al_default = Utils.findRequiredViewAsType(source, R.id.al_default, "field 'al_default'", AutoLinearLayout.class);
    target.iv_set_default = Utils.findRequiredViewAsType(source, R.id.iv_set_default, "field 'iv_set_default'", ImageView.class);
    target.tv_set_default = Utils.findRequiredViewAsType(source, R.id.tv_set_default, "field 'tv_set_default'", TextView.class);
    target.al_replace_box = Utils.findRequiredViewAsType(source, R.id.al_replace_box, "field 'al_replace_box'", AutoLinearLayout.class);
    // Although the id starts with rl, the lookup casts to AutoLinearLayout, so the view under that
    // id must be that layout type.
    target.al_update_firm = Utils.findRequiredViewAsType(source, R.id.rl_update_firm, "field 'al_update_firm'", AutoLinearLayout.class);
    // The separator is kept as a plain View, so no type cast is made and any view type under this
    // id works.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the holder outlive its row without keeping the row's views.
    target.tx_product_type = null;
    target.tx_serial_number = null;
    target.tx_activate_time = null;
    target.al_fw_ver = null;
    target.tv_version = null;
    target.al_default = null;
    target.iv_set_default = null;
    target.tv_set_default = null;
    target.al_replace_box = null;
    target.al_update_firm = null;
    target.line = null;
  }
}
