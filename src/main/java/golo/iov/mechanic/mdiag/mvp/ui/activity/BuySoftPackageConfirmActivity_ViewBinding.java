/*
 * Binds BuySoftPackageConfirmActivity's list view, price text and confirm text to its fields, and
 * clears them again on unbind. The one-argument constructor searches the activity window's decor
 * view. The other constructor accepts any source view. Unbinding is allowed only once, because the
 * target reference is dropped as soon as it runs.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class BuySoftPackageConfirmActivity_ViewBinding implements Unbinder {
  private BuySoftPackageConfirmActivity target;

  @UiThread
  public BuySoftPackageConfirmActivity_ViewBinding(BuySoftPackageConfirmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuySoftPackageConfirmActivity_ViewBinding(BuySoftPackageConfirmActivity target,
      View source) {
    this.target = target;

    // An optional lookup leaves the field null instead of throwing when the layout lacks this id,
    // so the activity must null-check these three fields before use.
    target.mListView  = Utils.findOptionalViewAsType(source, R.id.buy_soft_listview, "field 'mListView'", ListView.class);
    target.mTxt_price  = Utils.findOptionalViewAsType(source, R.id.txt_price_confirm, "field 'mTxt_price'", TextView.class);
    target.mTxt_buy_confirm  = Utils.findOptionalViewAsType(source, R.id.txt_buy_confirm, "field 'mTxt_buy_confirm'", TextView.class);

  }

  @CallSuper
  @Override
  public void unbind() {
    BuySoftPackageConfirmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any second unbind fail on the check above.
    this.target = null;

      target.mListView = null;
      target.mTxt_price = null;
      target.mTxt_buy_confirm = null;

  }
}
