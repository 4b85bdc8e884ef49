/*
 * Binds img_big_head_portrait from a view tree into a HeadPortraitActivity and clears it again on
 * unbind. The one-argument constructor uses the window's decor view as the root.
 * findRequiredViewAsType fails when the id is missing or the view is not an ImageView.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import golo.iov.mechanic.mdiag.R;

public class HeadPortraitActivity_ViewBinding implements Unbinder {
  private HeadPortraitActivity target;

  @UiThread
  public HeadPortraitActivity_ViewBinding(HeadPortraitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HeadPortraitActivity_ViewBinding(HeadPortraitActivity target, View source) {
    this.target = target;

    target.img_big_head_portrait = Utils.findRequiredViewAsType(source, R.id.img_big_head_portrait, "field 'img_big_head_portrait'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeadPortraitActivity target = this.target;
    // Nulling target after the first call makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_big_head_portrait = null;
  }
}
