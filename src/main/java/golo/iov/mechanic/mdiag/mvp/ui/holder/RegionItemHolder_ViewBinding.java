/*
 * Looks up the five views of a region row in the inflated item view and stores them in the
 * holder's fields. On unbind it nulls them all, so the holder no longer references the views.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhy.autolayout.AutoLinearLayout;

import golo.iov.mechanic.mdiag.R;

public class RegionItemHolder_ViewBinding implements Unbinder {
  private RegionItemHolder target;

  @UiThread
  public RegionItemHolder_ViewBinding(RegionItemHolder target, View source) {
    this.target = target;

    // These are required lookups: a layout that lacks any of these ids, or holds a view of another
    // type under one, throws here with a message naming the field.
    target.linear_acronym = Utils.findRequiredViewAsType(source, R.id.linear_acronym, "field 'linear_acronym'", AutoLinearLayout.class);
    target.txt_acronym = Utils.findRequiredViewAsType(source, R.id.txt_acronym, "field 'txt_acronym'", TextView.class);
    target.txt_region = Utils.findRequiredViewAsType(source, R.id.txt_region, "field 'txt_region'", TextView.class);
    target.txt_div_short = Utils.findRequiredViewAsType(source, R.id.txt_div_short, "field 'txt_div_short'", TextView.class);
    target.txt_div_long = Utils.findRequiredViewAsType(source, R.id.txt_div_long, "field 'txt_div_long'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegionItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call fail at the check above instead of silently
    // running again.
    this.target = null;

    target.linear_acronym = null;
    target.txt_acronym = null;
    target.txt_region = null;
    target.txt_div_short = null;
    target.txt_div_long = null;
  }
}
