/*
 * Binds SoftPackageSelectActivity's list and two text views to views found by id, and clears those
 * fields again on unbind. Every lookup is optional, so a missing id leaves its field null. unbind
 * may be called only once.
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

public class SoftPackageSelectActivity_ViewBinding implements Unbinder {
  private SoftPackageSelectActivity target;

  @UiThread
  public SoftPackageSelectActivity_ViewBinding(SoftPackageSelectActivity target) {
    // The activity's window decor view is the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SoftPackageSelectActivity_ViewBinding(SoftPackageSelectActivity target, View source) {
    this.target = target;

    // The field-name text labels the view in the error raised if the found view has the wrong
    // type.
    target.mListView = Utils.findOptionalViewAsType(source, R.id.select_soft_Listview, "field 'mListView'", ListView.class);
    target.mTxt_info = Utils.findOptionalViewAsType(source, R.id.txt_info, "field 'mTxt_info'", TextView.class);
    target.mTxt_count = Utils.findOptionalViewAsType(source, R.id.txt_count, "field 'mTxt_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoftPackageSelectActivity target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mTxt_info = null;
    target.mTxt_count = null;
  }
}
