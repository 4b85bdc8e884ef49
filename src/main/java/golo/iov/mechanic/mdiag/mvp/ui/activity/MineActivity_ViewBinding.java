/*
 * Butter Knife binding for MineActivity. The constructors look up seven views by ID, in the
 * window's decor view by default, and assign them to the activity's fields; unbind sets those
 * fields back to null. findRequiredViewAsType throws when a view is absent or of the wrong type,
 * so the layout must contain every listed ID with the expected class.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class MineActivity_ViewBinding implements Unbinder {
  private MineActivity target;

  @UiThread
  public MineActivity_ViewBinding(MineActivity target) {
    // Searches the whole decor view, so the activity's content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineActivity_ViewBinding(MineActivity target, View source) {
    this.target = target;

    target.img_my_box = Utils.findRequiredViewAsType(source, R.id.img_my_box, "field 'img_my_box'", ImageView.class);
    target.img_my_purchase_history = Utils.findRequiredViewAsType(source, R.id.img_my_purchase_history, "field 'img_my_purchase_history'", ImageView.class);
    target.img_change_password = Utils.findRequiredViewAsType(source, R.id.img_change_password, "field 'img_change_password'", ImageView.class);
    target.img_delete_soft = Utils.findRequiredViewAsType(source, R.id.img_delete_soft, "field 'img_delete_soft'", ImageView.class);
    target.img_about_version = Utils.findRequiredViewAsType(source, R.id.img_about_version, "field 'img_about_version'", ImageView.class);
    target.img_contact_us = Utils.findRequiredViewAsType(source, R.id.img_contact_us, "field 'img_contact_us'", ImageView.class);
    target.btn_log_out = Utils.findRequiredViewAsType(source, R.id.btn_log_out, "field 'btn_log_out'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_my_box = null;
    target.img_my_purchase_history = null;
    target.img_change_password = null;
    target.img_delete_soft = null;
    target.img_about_version = null;
    target.img_contact_us = null;
    target.btn_log_out = null;
  }
}
