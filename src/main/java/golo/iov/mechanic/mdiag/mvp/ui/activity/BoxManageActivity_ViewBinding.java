/*
 * Binds the three @BindView fields of BoxManageActivity to their views and clears them again on
 * unbind. The one-argument constructor searches the window's decor view. Each lookup is required,
 * so a missing id or a wrong view type fails at binding time instead of later in the activity.
 * unbind may run only once: it drops the target and nulls the fields.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class BoxManageActivity_ViewBinding implements Unbinder {
  private BoxManageActivity target;

  @UiThread
  public BoxManageActivity_ViewBinding(BoxManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoxManageActivity_ViewBinding(BoxManageActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_box_list, "field 'mRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb, "field 'progressBar'", ProgressBar.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoxManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first, so a repeated unbind call hits the check above and
    // throws IllegalStateException.
    this.target = null;

    target.mRecyclerView = null;
    target.progressBar = null;
    target.tv_progress = null;
  }
}
