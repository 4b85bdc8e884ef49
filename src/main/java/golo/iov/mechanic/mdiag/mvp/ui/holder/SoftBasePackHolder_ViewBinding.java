/*
 * Binds the package row's four text views and its top line into SoftBasePackHolder and clears them
 * on unbind. Every lookup is optional, so a layout that lacks an id leaves that field null.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class SoftBasePackHolder_ViewBinding implements Unbinder {
  private SoftBasePackHolder target;

  @UiThread
  public SoftBasePackHolder_ViewBinding(SoftBasePackHolder target, View source) {
    this.target = target;

    // findOptionalViewAsType still casts: a view that has a matching id but is not a TextView
    // makes it throw.
    target.tv_package_name = Utils.findOptionalViewAsType(source, R.id.tv_package_name, "field 'tv_package_name'", TextView.class);
    target.tv_packType = Utils.findOptionalViewAsType(source, R.id.tv_packType, "field 'tv_packType'", TextView.class);
    target.tv_packPrice = Utils.findOptionalViewAsType(source, R.id.tv_packPrice, "field 'tv_packPrice'", TextView.class);
    target.tv_packAmount = Utils.findOptionalViewAsType(source, R.id.tv_packAmount, "field 'tv_packAmount'", TextView.class);
    // line_top is a plain View, so a direct findViewById needs no cast and yields null when the id
    // is absent.
    target.line_top = source.findViewById(R.id.line_top);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoftBasePackHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_package_name = null;
    target.tv_packType = null;
    target.tv_packPrice = null;
    target.tv_packAmount = null;
    target.line_top = null;
  }
}
