/*
 * Binds a TravelActivity's two RecyclerViews and four TextViews (duration, speeding, acc, braking)
 * to its fields by id, and nulls them on unbind, which may happen only once.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class TravelActivity_ViewBinding implements Unbinder {
  private TravelActivity target;

  @UiThread
  public TravelActivity_ViewBinding(TravelActivity target) {
    // The decor view is the search root, so the activity's layout must be in place before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TravelActivity_ViewBinding(TravelActivity target, View source) {
    this.target = target;

    // The field recyclerView is filled from the view with id R.id.recycle, not R.id.recyclerView,
    // so renaming that id in the layout needs the same change here.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
    target.data_stream = Utils.findRequiredViewAsType(source, R.id.data_stream, "field 'data_stream'", RecyclerView.class);
    target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tv_duration'", TextView.class);
    target.tv_speeding = Utils.findRequiredViewAsType(source, R.id.tv_speeding, "field 'tv_speeding'", TextView.class);
    target.tv_acc = Utils.findRequiredViewAsType(source, R.id.tv_acc, "field 'tv_acc'", TextView.class);
    target.tv_braking = Utils.findRequiredViewAsType(source, R.id.tv_braking, "field 'tv_braking'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TravelActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // After this line a second unbind throws; the fields below are cleared through the local copy.
    this.target = null;

    target.recyclerView = null;
    target.data_stream = null;
    target.tv_duration = null;
    target.tv_speeding = null;
    target.tv_acc = null;
    target.tv_braking = null;
  }
}
