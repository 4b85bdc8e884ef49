/*
 * Looks up the about-version screen's version label and clear-data button by resource id under a
 * root view and stores them in the activity's fields. Unbind sets those fields back to null. The
 * one-argument constructor uses the window's decor view as that root.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class AboutVersionActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. Unbind sets this to null, which is how a second unbind
   * is detected.
   */
  private AboutVersionActivity target;

  @UiThread
  public AboutVersionActivity_ViewBinding(AboutVersionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutVersionActivity_ViewBinding(AboutVersionActivity target, View source) {
    this.target = target;

    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.clean = Utils.findRequiredViewAsType(source, R.id.btn_clear_data, "field 'clean'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutVersionActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.version = null;
    target.clean = null;
  }
}
