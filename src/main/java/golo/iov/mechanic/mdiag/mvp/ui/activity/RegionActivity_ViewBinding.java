/*
 * Looks up the three views that RegionActivity marks with @BindView and stores them in its fields;
 * unbind sets those fields back to null. The one-argument constructor searches the window's decor
 * view, so the activity's layout must already be set when the binding is created.
 * findRequiredViewAsType fails if an id is missing from the layout or belongs to a view of a
 * different type, and the quoted field name appears in that error.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class RegionActivity_ViewBinding implements Unbinder {
  private RegionActivity target;

  @UiThread
  public RegionActivity_ViewBinding(RegionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegionActivity_ViewBinding(RegionActivity target, View source) {
    this.target = target;

    target.edit_input_region = Utils.findRequiredViewAsType(source, R.id.edit_input_region, "field 'edit_input_region'", EditText.class);
    target.img_delete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'img_delete'", ImageView.class);
    target.recyclerView_region = Utils.findRequiredViewAsType(source, R.id.recyclerView_region, "field 'recyclerView_region'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegionActivity target = this.target;
    // The first unbind clears target, so a second call throws instead of silently clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_input_region = null;
    target.img_delete = null;
    target.recyclerView_region = null;
  }
}
