/*
 * Binds five TextViews of a TravelHolder (acc, time, duration, braking, speed) from the given view
 * by id, and unbind nulls them again; a second unbind throws.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class TravelHolder_ViewBinding implements Unbinder {
  private TravelHolder target;

  @UiThread
  public TravelHolder_ViewBinding(TravelHolder target, View source) {
    this.target = target;

    // Each lookup here is required and throws, naming the field, when its id is missing.
    target.tv_acc = Utils.findRequiredViewAsType(source, R.id.tv_acc, "field 'tv_acc'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tv_duration'", TextView.class);
    target.tv_braking = Utils.findRequiredViewAsType(source, R.id.tv_braking, "field 'tv_braking'", TextView.class);
    // tv_speed comes from the id R.id.speed, not R.id.tv_speed, so the layout's id and this line
    // must change together.
    target.tv_speed = Utils.findRequiredViewAsType(source, R.id.speed, "field 'tv_speed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TravelHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tv_acc = null;
    target.tv_time = null;
    target.tv_duration = null;
    target.tv_braking = null;
    target.tv_speed = null;
  }
}
