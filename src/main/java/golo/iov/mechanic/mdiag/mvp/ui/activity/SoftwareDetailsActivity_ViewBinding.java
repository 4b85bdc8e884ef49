/*
 * Binds each view field of the activity to its layout view by id, and clears those fields again in
 * unbind. The one-argument constructor searches the activity's window decor view, while the
 * two-argument constructor searches any given root view, so the layout must already be set when
 * either one runs. unbind sets every field back to null and may succeed only once.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import common.widget.AutofitTextView;

import golo.iov.mechanic.mdiag.R;

public class SoftwareDetailsActivity_ViewBinding implements Unbinder {
  private SoftwareDetailsActivity target;

  @UiThread
  public SoftwareDetailsActivity_ViewBinding(SoftwareDetailsActivity target) {
    // The decor view holds the content set by setContentView, so every id in the activity's layout
    // can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SoftwareDetailsActivity_ViewBinding(SoftwareDetailsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, and the quoted
    // field name is used in that error message. The class named in each call must therefore match
    // the field's declared type in the activity.
    target.img_software_icon = Utils.findRequiredViewAsType(source, R.id.img_software_icon, "field 'img_software_icon'", ImageView.class);
    target.txt_software_name = Utils.findRequiredViewAsType(source, R.id.txt_software_name, "field 'txt_software_name'", TextView.class);
    target.soft_name = Utils.findRequiredViewAsType(source, R.id.soft_name, "field 'soft_name'", AutofitTextView.class);
    target.txt_software_language = Utils.findRequiredViewAsType(source, R.id.txt_software_language, "field 'txt_software_language'", TextView.class);
    target.txt_software_version = Utils.findRequiredViewAsType(source, R.id.txt_software_version, "field 'txt_software_version'", TextView.class);
    target.txt_software_price = Utils.findRequiredViewAsType(source, R.id.txt_software_price, "field 'txt_software_price'", TextView.class);
    target.linear_update_notes = Utils.findRequiredViewAsType(source, R.id.linear_update_notes, "field 'linear_update_notes'", AutoRelativeLayout.class);
    target.linear_software_introduce = Utils.findRequiredViewAsType(source, R.id.linear_software_introduce, "field 'linear_software_introduce'", AutoRelativeLayout.class);
    target.linear_software_version_info = Utils.findRequiredViewAsType(source, R.id.linear_software_version_info, "field 'linear_software_version_info'", AutoRelativeLayout.class);
    target.btn_buy = Utils.findRequiredViewAsType(source, R.id.btn_buy, "field 'btn_buy'", Button.class);
    target.ll_check_type = Utils.findRequiredViewAsType(source, R.id.ll_check_type, "field 'll_check_type'", AutoLinearLayout.class);
    target.rl_year = Utils.findRequiredViewAsType(source, R.id.rl_year, "field 'rl_year'", AutoRelativeLayout.class);
    target.rl_month = Utils.findRequiredViewAsType(source, R.id.rl_month, "field 'rl_month'", AutoRelativeLayout.class);
    target.rl_week = Utils.findRequiredViewAsType(source, R.id.rl_week, "field 'rl_week'", AutoRelativeLayout.class);
    target.check_year = Utils.findRequiredViewAsType(source, R.id.check_year, "field 'check_year'", CheckBox.class);
    target.check_month = Utils.findRequiredViewAsType(source, R.id.check_month, "field 'check_month'", CheckBox.class);
    target.check_week = Utils.findRequiredViewAsType(source, R.id.check_week, "field 'check_week'", CheckBox.class);
    target.btn_download = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'btn_download'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoftwareDetailsActivity target = this.target;
    // target is cleared before the fields, so a second call to unbind finds null here and throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From this point any activity code that reads a view field gets null, including click
    // handlers and refreshView.
    target.img_software_icon = null;
    target.txt_software_name = null;
    target.soft_name = null;
    target.txt_software_language = null;
    target.txt_software_version = null;
    target.txt_software_price = null;
    target.linear_update_notes = null;
    target.linear_software_introduce = null;
    target.linear_software_version_info = null;
    target.btn_buy = null;
    target.ll_check_type = null;
    target.rl_year = null;
    target.rl_month = null;
    target.rl_week = null;
    target.check_year = null;
    target.check_month = null;
    target.check_week = null;
    target.btn_download = null;
  }
}
