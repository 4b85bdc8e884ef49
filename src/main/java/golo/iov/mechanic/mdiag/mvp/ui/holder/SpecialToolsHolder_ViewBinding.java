/*
 * Wires the tool cell's icon, name and state views into SpecialToolsHolder and clears them on
 * unbind. The lookups are optional, so absent views are left null.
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

public class SpecialToolsHolder_ViewBinding implements Unbinder {
  private SpecialToolsHolder target;

  @UiThread
  public SpecialToolsHolder_ViewBinding(SpecialToolsHolder target, View source) {
    this.target = target;

    // Binding happens in the constructor, so a cell's views are ready as soon as the binding
    // object exists.
    target.im_tools_icon = Utils.findOptionalViewAsType(source, R.id.im_tools_icon, "field 'im_tools_icon'", ImageView.class);
    target.txt_tools_name = Utils.findOptionalViewAsType(source, R.id.txt_tools_name, "field 'txt_tools_name'", TextView.class);
    target.im_tools_state = Utils.findOptionalViewAsType(source, R.id.im_tools_state, "field 'im_tools_state'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialToolsHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.im_tools_icon = null;
    target.txt_tools_name = null;
    target.im_tools_state = null;
  }
}
