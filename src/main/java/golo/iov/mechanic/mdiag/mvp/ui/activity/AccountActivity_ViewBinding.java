/*
 * Fills the account screen's total label, date label, calendar icon and list with views found by
 * id under a root view, and nulls them on unbind. The one-argument constructor searches the decor
 * view, so it must run after the activity's layout is set. A required id that is missing or holds
 * a view of the wrong type makes construction throw.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity target, View source) {
    this.target = target;

    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.account_total, "field 'mTvAccount'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.require_date, "field 'mTvDate'", TextView.class);
    target.mImgCalender = Utils.findRequiredViewAsType(source, R.id.calender, "field 'mImgCalender'", ImageView.class);
    // The RecyclerView comes from the id recler, which MainActivity's binding also uses for its
    // list.
    target.listView = Utils.findRequiredViewAsType(source, R.id.recler, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTvAccount = null;
    target.mTvDate = null;
    target.mImgCalender = null;
    target.listView = null;
  }
}
