/*
 * Binds the RecyclerView field of BuySoftPackageActivity, searching the window's decor view when
 * no root is given. The lookup is optional, so a layout without that id leaves the field null
 * instead of failing. unbind nulls the field and throws IllegalStateException if it is called a
 * second time.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class BuySoftPackageActivity_ViewBinding implements Unbinder {
  private BuySoftPackageActivity target;

  @UiThread
  public BuySoftPackageActivity_ViewBinding(BuySoftPackageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuySoftPackageActivity_ViewBinding(BuySoftPackageActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_buy_softpackage, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuySoftPackageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
