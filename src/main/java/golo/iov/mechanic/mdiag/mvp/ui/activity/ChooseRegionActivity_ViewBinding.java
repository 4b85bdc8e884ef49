/*
 * Binds ChooseRegionActivity's region row, region label, Next button and registered link to its
 * fields, and nulls them on unbind. The one-argument constructor uses the window decor view as the
 * source. The other constructor accepts any view that contains these ids.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhy.autolayout.AutoRelativeLayout;

import golo.iov.mechanic.mdiag.R;

public class ChooseRegionActivity_ViewBinding implements Unbinder {
  private ChooseRegionActivity target;

  @UiThread
  public ChooseRegionActivity_ViewBinding(ChooseRegionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseRegionActivity_ViewBinding(ChooseRegionActivity target, View source) {
    this.target = target;

    // A required lookup throws at bind time, naming the field, if an id is missing or has the
    // wrong view type. After a successful bind the @NonNull fields are therefore set.
    target.layout_region = Utils.findRequiredViewAsType(source, R.id.layout_region, "field 'layout_region'", AutoRelativeLayout.class);
    target.txt_region = Utils.findRequiredViewAsType(source, R.id.txt_region, "field 'txt_region'", TextView.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
    target.txt_registered = Utils.findRequiredViewAsType(source, R.id.txt_registered, "field 'txt_registered'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ChooseRegionActivity target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_region = null;
    target.txt_region = null;
    target.btn_next = null;
    target.txt_registered = null;
  }
}
