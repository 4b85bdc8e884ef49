/*
 * Connects MainHolder's image and title fields to the row's views and clears them on unbind; a
 * missing or mistyped view fails at construction, and a second unbind throws.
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

public class MainHolder_ViewBinding implements Unbinder {
  private MainHolder target;

  @UiThread
  public MainHolder_ViewBinding(MainHolder target, View source) {
    this.target = target;

    // The field is bound from the img_shop id, so the layout must hold an ImageView under that id.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_shop, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.title = null;
  }
}
