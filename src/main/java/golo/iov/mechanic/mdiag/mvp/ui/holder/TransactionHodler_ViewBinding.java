/*
 * Looks up the description, coins and date TextViews of a TransactionHodler by id within the given
 * view and stores them in its fields. Unbind nulls them and may run only once.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class TransactionHodler_ViewBinding implements Unbinder {
  private TransactionHodler target;

  @UiThread
  public TransactionHodler_ViewBinding(TransactionHodler target, View source) {
    this.target = target;

    // All three are required, so a missing id or a view of another type stops construction with an
    // exception naming the field.
    target.tv_descrip = Utils.findRequiredViewAsType(source, R.id.tv_descrip, "field 'tv_descrip'", TextView.class);
    target.tv_coins = Utils.findRequiredViewAsType(source, R.id.tv_coins, "field 'tv_coins'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionHodler target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tv_descrip = null;
    target.tv_coins = null;
    target.tv_date = null;
  }
}
