/*
 * Attaches the five text views of a download row to SoftwareDownloadHolder's fields and detaches
 * them in unbind. All lookups are optional, so a field stays null wherever the layout has no such
 * id.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class SoftwareDownloadHolder_ViewBinding implements Unbinder {
  private SoftwareDownloadHolder target;

  @UiThread
  public SoftwareDownloadHolder_ViewBinding(SoftwareDownloadHolder target, View source) {
    this.target = target;

    // The field name is used only to build the error message when a found view is not a TextView.
    target.txt_software_name = Utils.findOptionalViewAsType(source, R.id.txt_software_name, "field 'txt_software_name'", TextView.class);
    target.txt_software_version = Utils.findOptionalViewAsType(source, R.id.txt_software_version, "field 'txt_software_version'", TextView.class);
    target.txt_software_size = Utils.findOptionalViewAsType(source, R.id.txt_software_size, "field 'txt_software_size'", TextView.class);
    target.txt_download_speed = Utils.findOptionalViewAsType(source, R.id.txt_download_speed, "field 'txt_download_speed'", TextView.class);
    target.txt_download_progress = Utils.findOptionalViewAsType(source, R.id.txt_download_progress, "field 'txt_download_progress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoftwareDownloadHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before nulling the fields ensures the binding cannot be reused once
    // it has been cleared.
    this.target = null;

    // After this point, the holder's view fields stay null until a new binding is created for it.
    target.txt_software_name = null;
    target.txt_software_version = null;
    target.txt_software_size = null;
    target.txt_download_speed = null;
    target.txt_download_progress = null;
  }
}
