/*
 * Binds the four views of a report row into ReportItemHolder's fields on construction and releases
 * them in unbind. The fields must be bound before ReportItemHolder.setData runs, because it
 * dereferences them without checks.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class ReportItemHolder_ViewBinding implements Unbinder {
  private ReportItemHolder target;

  @UiThread
  public ReportItemHolder_ViewBinding(ReportItemHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout, so a report row layout must contain
    // all four ids.
    target.img_report = Utils.findRequiredViewAsType(source, R.id.img_report, "field 'img_report'", ImageView.class);
    target.txt_car_series = Utils.findRequiredViewAsType(source, R.id.txt_car_series, "field 'txt_car_series'", TextView.class);
    target.txt_create_time = Utils.findRequiredViewAsType(source, R.id.txt_create_time, "field 'txt_create_time'", TextView.class);
    target.img_is_write = Utils.findRequiredViewAsType(source, R.id.img_is_write, "field 'img_is_write'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportItemHolder target = this.target;
    // unbind may run only once per binding; a repeat call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_report = null;
    target.txt_car_series = null;
    target.txt_create_time = null;
    target.img_is_write = null;
  }
}
