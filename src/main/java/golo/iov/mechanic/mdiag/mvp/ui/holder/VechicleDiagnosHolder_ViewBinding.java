/*
 * Binds the auto-fitting grid text and the update image of a VechicleDiagnosHolder by id, and
 * clears both on unbind.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import common.widget.AutofitTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class VechicleDiagnosHolder_ViewBinding implements Unbinder {
  private VechicleDiagnosHolder target;

  @UiThread
  public VechicleDiagnosHolder_ViewBinding(VechicleDiagnosHolder target, View source) {
    this.target = target;

    // grid_item is optional and stays null if the layout lacks that id, while imageView, taken
    // from R.id.img_update, is required.
    target.grid_item = Utils.findOptionalViewAsType(source, R.id.grid_item, "field 'grid_item'", AutofitTextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_update, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VechicleDiagnosHolder target = this.target;
    // Unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grid_item = null;
    target.imageView = null;
  }
}
