/*
 * Connects the four @BindView fields of DiagAutoSelectSoftWareActivity to their views with
 * ButterKnife, and disconnects them again. The constructor resolves every field by id under one
 * root view. unbind nulls the same four fields and allows only a single call.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class DiagAutoSelectSoftWareActivity_ViewBinding implements Unbinder {
  private DiagAutoSelectSoftWareActivity target;

  @UiThread
  public DiagAutoSelectSoftWareActivity_ViewBinding(DiagAutoSelectSoftWareActivity target) {
    // Without an explicit root, the decor view of the window is searched, so ids anywhere in the
    // activity layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiagAutoSelectSoftWareActivity_ViewBinding(DiagAutoSelectSoftWareActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type. The first failure
    // stops binding, leaving the later fields unset.
    target.mSoftwareListview = Utils.findRequiredViewAsType(source, R.id.toolsoftwareListview, "field 'mSoftwareListview'", ExpandableListView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.next, "field 'closeBtn'", Button.class);
    target.software_check = Utils.findRequiredViewAsType(source, R.id.software_check, "field 'software_check'", Button.class);
    target.mDownloadToastView = Utils.findRequiredViewAsType(source, R.id.tv_download_toast, "field 'mDownloadToastView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiagAutoSelectSoftWareActivity target = this.target;
    // Guards against a second unbind; target is cleared before the fields so this check trips on
    // repeat calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field bound in the constructor, so the activity no longer holds these views.
    target.mSoftwareListview = null;
    target.closeBtn = null;
    target.software_check = null;
    target.mDownloadToastView = null;
  }
}
