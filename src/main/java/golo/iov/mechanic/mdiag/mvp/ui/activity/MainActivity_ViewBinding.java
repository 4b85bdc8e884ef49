/*
 * Binds the main screen's list, the defaultt_serino label and the rl_default_serino layout to the
 * activity's fields by id under a root view, and nulls them on unbind.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhy.autolayout.AutoRelativeLayout;

import golo.iov.mechanic.mdiag.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The list id recler is also used by AccountActivity's binding for its list.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recler, "field 'recyclerView'", RecyclerView.class);
    target.defaultt_serino = Utils.findRequiredViewAsType(source, R.id.defaultt_serino, "field 'defaultt_serino'", TextView.class);
    // The view must be an AutoRelativeLayout, or construction throws. A plain RelativeLayout at
    // this id would fail the type check.
    target.rl_default_serino = Utils.findRequiredViewAsType(source, R.id.rl_default_serino, "field 'rl_default_serino'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.defaultt_serino = null;
    target.rl_default_serino = null;
  }
}
