/*
 * Binds the RecyclerView with id soft_download_list into the activity's soft_download_list field
 * and clears that field on unbind. The one-argument constructor searches the activity window's
 * decor view.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class SoftwareDownloadListActivity_ViewBinding implements Unbinder {
  private SoftwareDownloadListActivity target;

  @UiThread
  public SoftwareDownloadListActivity_ViewBinding(SoftwareDownloadListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SoftwareDownloadListActivity_ViewBinding(SoftwareDownloadListActivity target, View source) {
    this.target = target;

    // A required lookup: ButterKnife throws IllegalStateException when the layout has no view with
    // this id or its type does not match.
    target.soft_download_list = Utils.findRequiredViewAsType(source, R.id.soft_download_list, "field 'soft_download_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoftwareDownloadListActivity target = this.target;
    // Clearing target first makes any second unbind call fail here instead of silently running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.soft_download_list = null;
  }
}
